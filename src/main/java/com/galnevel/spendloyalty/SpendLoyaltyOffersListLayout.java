/*
 * Shows the rewards a user can redeem, built from JSON stored in the local database under the
 * current tab's id, with each row showing a title, a cost in points and an image. Loading and list
 * setup run right away from the constructor, so SpendLoyaltyTabsFragment.tabData must already be
 * set, and the context must be a HolderActivity (and so an Activity). On a tap, the cost is
 * checked against the static Utility.userPoints balance, which SpendLoyaltyPointsLayout fills in.
 * If the balance covers it, a message is sent to the activity's handler to open
 * RedeemDetailsFragment.
 */
package com.galnevel.spendloyalty;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.customize.TypeDataAdapter;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

public class SpendLoyaltyOffersListLayout extends LinearLayout {

    private View rootView;
    private Context context;
    /**
     * Starts empty and is replaced by the parsed list. The click listener indexes this list by row
     * position, so it must stay in the same order as the adapter items.
     */
    private ArrayList<SpendLoyaltyGetRedeemsModel> redeems = new ArrayList<>();
    private TypeDataAdapter adapter;

    public SpendLoyaltyOffersListLayout(Context context) {
        super(context);
        init(context);
    }

    public SpendLoyaltyOffersListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors end here. Inflating with this as the root attaches the layout's children
     * to this LinearLayout, so rootView is this view itself.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.spend_loyalty_redeem_layout, this);

        getRedeemsList();
    }

    private void getRedeemsList() {
        GalneVelDatabase manager = GalneVelDatabase.getInstance();
        manager.open();
        try {
            // The stored JSON for the tab is read by the tab's id. Any failure here, whether a
            // null string, bad JSON or a parse error, is caught and printed, and setupList is then
            // skipped, so the list gets no adapter.
            String data = manager.getTableSections().getTabLogoUnselected(SpendLoyaltyTabsFragment.tabData.get_id());
            redeems = ((MyGalneVelApplication) context.getApplicationContext()).getJsonParsingData().setRewardsData(new JSONObject(data));
            setupList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupList() {
        // The models are copied into an ITypeData list because the adapter takes that type. The
        // copy keeps the same order, so a clicked position maps straight back into redeems.
        ArrayList<ITypeData> items = new ArrayList<>();
        items.addAll(redeems);
        ListView listView = rootView.findViewById(R.id.listView);
        adapter = new TypeDataAdapter(items, context);
        adapter.setBinder(new TypeDataAdapter.ItemBinder() {

            // Reassigned on every bind and used only inside that call, so it never carries state
            // from one row to the next.
            SpendLoyaltyGetRedeemsModel redeem;

            @Override
            public View createView(final Context context, TypeDataAdapter.TypeDataItemView itemView) {
                // Inflates the row layout into the adapter's item view as its root. This casts the
                // outer context to Activity.
                return ((Activity) SpendLoyaltyOffersListLayout.this.context).getLayoutInflater().inflate(R.layout.spend_loyalty_redeem_list_item, itemView);
            }

            @Override
            public void bind(View view, ITypeData itemView, int position) {

                redeem = (SpendLoyaltyGetRedeemsModel) itemView;

                TextView titleTV = view.findViewById(R.id.titleTV);
                TextView pointsTV = view.findViewById(R.id.pointsTV);
                ImageView eventIconImageView = view.findViewById(R.id.eventIconImageView);
                RelativeLayout rd = view.findViewById(R.id.rightRL);

                // The points area gets a rounded background with a radius of 7 on all four
                // corners, filled with the top-bar background colour. The text on it uses the
                // top-bar text colour.
                rd.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(7, 7, 7, 7, Color.parseColor("#" + ((MyGalneVelApplication) context.getApplicationContext()).getThemeConfig().getTopBarTheme().getBackground_color())));
                pointsTV.setTextColor(Color.parseColor("#" + ((MyGalneVelApplication) context.getApplicationContext()).getThemeConfig().getTopBarTheme().getText_color()));
                titleTV.setText(redeem.getTitle());
                pointsTV.setText(redeem.getRedemption_points());

                String imgFillUrl = redeem.getImage();
                // The image counts as absent when it is null, the literal text "null" in any case,
                // or empty. In those cases the application's default drawable is shown instead.
                if (imgFillUrl != null && !imgFillUrl.equalsIgnoreCase("null")
                        && !imgFillUrl.equalsIgnoreCase("")) {
                    // Asks for a 150x150 square thumbnail URL, and Glide caches it on disk under
                    // DiskCacheStrategy.ALL.
                    String img_url = Utility.getSquareImageThumbPhotoURL(imgFillUrl, 150, 150);
                    Glide.with(SpendLoyaltyOffersListLayout.this.context).load(img_url)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(eventIconImageView);
                } else {
                    eventIconImageView.setImageDrawable(((MyGalneVelApplication) SpendLoyaltyOffersListLayout.this.context.getApplicationContext()).getDefaultImageDrawable());
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SpendLoyaltyGetRedeemsModel redeemModel = redeems.get(position);

                // A zero balance gets its own message, which names the wallet points label from
                // the app settings. The balance is the static total last computed by
                // SpendLoyaltyPointsLayout.
                if (Utility.userPoints == 0) {
                    String msg = SpendLoyaltyOffersListLayout.this.context.getString(R.string.error_msg_less_points_zero, ((HolderActivity) SpendLoyaltyOffersListLayout.this.context).getMobAppSettings().getWalletPointsLabel());
                    ToastUtils.showShortToast(SpendLoyaltyOffersListLayout.this.context, msg);
                    return;
                }

                // The cost is a string, and Integer.parseInt throws NumberFormatException if it is
                // not an integer. For example, a cost of 500 with a balance of 300 shows the "less
                // points" message with 300 and stops here.
                if (Integer.parseInt(redeemModel.getRedemption_points()) > Utility.userPoints) {
                    String msg = SpendLoyaltyOffersListLayout.this.context.getString(R.string.error_msg_less_points_redeem, String.valueOf(Utility.userPoints), ((HolderActivity) SpendLoyaltyOffersListLayout.this.context).getMobAppSettings().getWalletPointsLabel());
                    ToastUtils.showShortToast(SpendLoyaltyOffersListLayout.this.context, msg);
                    return;
                }

                // arg1 tells the HolderActivity handler to open a child fragment. The handler
                // reads the class name from PROPERTY_FRAGMENT_NAME, and the tab and reward from
                // the bundle placed in obj.
                Message message = new Message();
                message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

                Bundle arguments = new Bundle();
                arguments.putParcelable("HOME_TAB_DATA", SpendLoyaltyTabsFragment.tabData);
                arguments.putString("PROPERTY_FRAGMENT_NAME", RedeemDetailsFragment.class.getName());
                arguments.putParcelable("DATA_BUNDLE_REDEEM_DETAILS", redeemModel);

                message.obj = arguments;
                ((HolderActivity) SpendLoyaltyOffersListLayout.this.context).handler.sendMessage(message);
            }
        });
    }
}

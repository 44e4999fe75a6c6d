/*
 * Shows the user's points history and running total. Construction themes the header, wires the
 * leaderboard button and, when online, asks the backend for the points entries. The async callback
 * hands the raw response to handler, which parses it and adds the signed points into a total. That
 * total is shown and stored in the static Utility.userPoints, which the offers list checks before
 * a redemption. The handler then builds the list: tapping a negative (redeemed) entry opens
 * RedeemDetailsFragment through the HolderActivity handler, and tapping an earned entry shows a
 * dialog.
 */
package com.galnevel.spendloyalty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.BaseActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.customize.TypeDataAdapter;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetPointsModel;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpendLoyaltyPointsLayout extends LinearLayout {

    private Context context;
    private View rootView;
    private RelativeLayout leaderBoardButton;
    private LinearLayout pointsContainer;
    private TypeDataAdapter adapter;
    /**
     * Replaced by a fresh list on each successful parse. The item click listener indexes it by row
     * position, in the same order as the adapter items.
     */
    private ArrayList<SpendLoyaltyGetPointsModel> points = new ArrayList<>();

    public SpendLoyaltyPointsLayout(Context context) {
        super(context);
        init(context);
    }

    public SpendLoyaltyPointsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.spend_loyalty_points_layout, this);
        // The top area gets a flat background (radius 0 on all corners) in the top-bar background
        // colour.
        RelativeLayout linearLayout = (RelativeLayout) rootView.findViewById(R.id.topLinearLayout);
        if (Build.VERSION.SDK_INT < 16) {
            linearLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0, 0, 0, 0, Color.parseColor("#" + ((MyGalneVelApplication) context.getApplicationContext()).getThemeConfig().getTopBarTheme().getBackground_color())));
        } else {
            linearLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0, 0, 0, 0, Color.parseColor("#" + ((MyGalneVelApplication) context.getApplicationContext()).getThemeConfig().getTopBarTheme().getBackground_color())));
        }
        pointsContainer = rootView.findViewById(R.id.ll_points);
        // The dotted background of the points container is tinted with the theme text colour.
        // SRC_ATOP keeps the drawable's shape and replaces its colour.
        Drawable unwrappedDrawable = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.dotted);
        unwrappedDrawable.setColorFilter(Color.parseColor("#" + ((MyGalneVelApplication) context.getApplicationContext()).getThemeConfig().getTopBarTheme().getText_color()), PorterDuff.Mode.SRC_ATOP);
        pointsContainer.setBackground(unwrappedDrawable);

        leaderBoardButton = rootView.findViewById(R.id.rl_leader_board);
        // Opens LeaderBoardActivity using the view's own context.
        leaderBoardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LeaderBoardActivity.class);
                context.startActivity(intent);
            }
        });
        // The network request starts from the constructor, so the list and total appear only after
        // the response reaches handler.
        getPointsDetails();
    }

    private void getPointsDetails() {
        context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        // When offline, only a toast is shown. No request is made, the list is not built and
        // Utility.userPoints keeps its previous value.
        if (Utility.isOnline(context)) {
            String fanId = UserController.getInstance(context).getFanModel(getContext()).getFanId();
            String mobAppId = ((MyGalneVelApplication) context.getApplicationContext()).getMobileAppId();

            // The user, device and app identities are sent as request headers rather than as body
            // fields.
            ApiRequest params = new ApiRequest()
                    .addHeader("fan_id", fanId)
                    .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(context))
                    .addHeader("mobapp_id", mobAppId);

            ResultCallback callback = new ResultCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // The response text goes to handler in a Bundle under "RESULT" with what set
                    // to -1, which is the only value handleMessage acts on.
                    String messageObj = obj.toString();
                    if (handler != null) {
                        Message message = new Message();
                        if (messageObj == null) {
                            message.what = 0;
                        } else {
                            message.what = -1;

                            Bundle bundle = new Bundle();
                            bundle.putString("RESULT", messageObj);
                            message.setData(bundle);
                        }
                        handler.sendMessage(message);
                    }
                }

                // A failure does nothing visible: no message is shown and the list stays unbuilt.
                @Override
                public void onFailure(Object obj) {

                }
            };
            ((MyGalneVelApplication) context.getApplicationContext()).executeAsync((BaseActivity) context, "https://api.backend.example/v1/points/get_points.json", callback, params);
        } else {
            Toast.makeText(context, context.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Set up as a field initializer, so it already exists when the constructor body calls init and
     * the callback can reach it. With no looper given, it uses the looper of the thread that
     * creates this view.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only what == -1 carries a response. Every message returns true, which marks it as
            // handled.
            if (msg.what == -1) {
                String result = msg.getData().getString("RESULT");
                // Keeps the points summed so far if parsing fails; the list is built either way
                int totalPoints = 0;
                try {
                    JSONObject response = new JSONObject(result);
                    // The expected shape is an object with "result", holding "status" and, when
                    // status is the string "1", a "data" array of entries.
                    response = response.getJSONObject("result");
                    String statusCode = response.getString("status");
                    if (statusCode != null && statusCode.equals("1")) {
                        JSONArray data = response.getJSONArray("data");
                        // A fresh list is made before the loop, so a repeated response replaces
                        // the entries instead of adding to them. A JSONException partway through
                        // leaves only the entries parsed before it.
                        points = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject fb = data.getJSONObject(i);
                            SpendLoyaltyGetPointsModel gp = new SpendLoyaltyGetPointsModel();
                            gp.setId(fb.getString("id"));
                            gp.setOrder_id(fb.getString("order_id"));
                            gp.setPoint_id(fb.getString("point_id"));
                            gp.setReward_id(fb.getString("reward_id"));
                            gp.setPoints(fb.getString("points"));
                            gp.setCreated(fb.getString("created"));
                            gp.setRedeem_id(fb.getString("redeem_id"));
                            gp.setBarCode(fb.getString("bar_code"));
                            // Reward and Location are optional. When either is absent its model
                            // stays unset, and the click handler checks the location for null
                            // before using it.
                            if (fb.has("Reward")) {
                                JSONObject r = fb.getJSONObject("Reward");
                                SpendLoyaltyGetRedeemsModel rm = new SpendLoyaltyGetRedeemsModel();
                                rm.setId(r.getString("id"));
                                rm.setTitle(r.getString("title"));
                                rm.setDescription(r.getString("description"));
                                rm.setImage(r.getString("image"));
                                rm.setRedemption_points(r.getString("redemption_points"));
                                gp.setRewadsModel(rm);
                            }

                            if (fb.has("Location")) {
                                JSONObject l = fb.getJSONObject("Location");
                                SpendLoyaltyGetPointsModel.Location lm = gp.createNewLocation();
                                lm.setId(l.getString("id"));
                                lm.setName(l.getString("name"));
                                lm.setBranch(l.getString("branch"));
                                gp.setLocationModel(lm);
                            }
                            // Points are signed strings added after the entry's fields are read.
                            // For example, "100" and "-40" give a total of 60.
                            totalPoints += Integer.parseInt(fb.getString("points"));
                            points.add(gp);
                        }
                    } else {
                        String message = response.getString("message");
                        // The server message is shown in a dialog only when the tabs fragment
                        // exists, is visible, is not being removed and has tab 0 selected. Only in
                        // that case is the list emptied; otherwise the previous entries stay.
                        if (SpendLoyaltyTabsFragment.instance != null && SpendLoyaltyTabsFragment.instance.isVisible() && !SpendLoyaltyTabsFragment.instance.isRemoving() && SpendLoyaltyTabsFragment.instance.selectedTab == 0) {
                            Utility.showDialog(context, SpendLoyaltyTabsFragment.tabData.getTabCustomName(), message);
                            points = new ArrayList<>();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                TextView tv = rootView.findViewById(R.id.totalPointsTV);
                TextView tvTitle = rootView.findViewById(R.id.totalPointsTitleTV);
                tvTitle.setTextColor(Color.parseColor("#" + ((MyGalneVelApplication) context.getApplicationContext()).getThemeConfig().getTopBarTheme().getText_color()));
                tv.setTextColor(Color.parseColor("#" + ((MyGalneVelApplication) context.getApplicationContext()).getThemeConfig().getTopBarTheme().getText_color()));
                tvTitle.setBackgroundColor(Color.parseColor("#" + ((MyGalneVelApplication) context.getApplicationContext()).getThemeConfig().getTopBarTheme().getBackground_color()));
                tv.setBackgroundColor(Color.parseColor("#" + ((MyGalneVelApplication) context.getApplicationContext()).getThemeConfig().getTopBarTheme().getBackground_color()));
                // The total is shown and also stored in the static balance that
                // SpendLoyaltyOffersListLayout checks before opening a redemption.
                tv.setText(totalPoints + "");
                Utility.userPoints = totalPoints;

                ArrayList<ITypeData> items = new ArrayList<ITypeData>();
                items.addAll(points);
                ListView listView = rootView.findViewById(R.id.listView);

                // The header row lives in the layout, not inside the ListView, so click positions
                // are not offset by it. It is set to a single date column taking weight 1, with
                // the status column and both lines hidden, on a fixed dark background.
                View headerView = rootView.findViewById(R.id.headerView);
                TextView dateTV = headerView.findViewById(R.id.dateTV);
                dateTV.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                TextView status = headerView.findViewById(R.id.statusTV);
                status.setVisibility(View.GONE);

                View line1 = headerView.findViewById(R.id.horizLine1);
                View line2 = headerView.findViewById(R.id.horizLine2);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                headerView.setBackgroundColor(Color.parseColor("#151515"));

                adapter = new TypeDataAdapter(items, context);
                adapter.setBinder(new TypeDataAdapter.ItemBinder() {

                    // Reassigned on every bind and read only inside that call.
                    SpendLoyaltyGetPointsModel point;

                    @Override
                    public View createView(final Context context, TypeDataAdapter.TypeDataItemView itemView) {
                        return ((Activity) SpendLoyaltyPointsLayout.this.context).getLayoutInflater().inflate(R.layout.spend_loyalty_points_list_item, itemView);
                    }

                    @Override
                    public void bind(View view, ITypeData itemView, int position) {

                        point = (SpendLoyaltyGetPointsModel) itemView;

                        TextView dateTV = view.findViewById(R.id.dateTV);
                        TextView pointsTV = view.findViewById(R.id.pointsTV);
                        TextView statusTV = view.findViewById(R.id.statusTV);

                        // The created time goes through the utility's timezone conversion and is
                        // shown with the pattern "dd, MMM yyyy".
                        dateTV.setText(Utility.getTimeBasedOnTimeZoneWithGMT(point.getCreated(), "dd, MMM yyyy"));
                        String point_value;
                        // A leading minus marks a redeemed entry, and it is shown without the
                        // sign. For example, "-40" shows 40 with the status "Redeemed", and "100"
                        // shows 100 with the status "Earned".
                        if (point.getPoints().startsWith("-")) {
                            point_value = point.getPoints().substring(1);
                        } else {
                            point_value = point.getPoints();
                        }
                        pointsTV.setText(point_value);

                        statusTV.setText(point.getPoints().startsWith("-") ? "Redeemed" : "Earned");
                    }
                });
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        SpendLoyaltyGetPointsModel pointG = points.get(position);

                        // A redeemed entry opens the details screen with its date, bar code and
                        // redeem id, and with the location as "name, branch" or empty. The reward
                        // model is passed too, and it is unset when the entry had no Reward.
                        if (pointG.getPoints().startsWith("-")) {
                            Bundle arguments = new Bundle();
                            arguments.putParcelable("HOME_TAB_DATA", SpendLoyaltyTabsFragment.tabData);
                            arguments.putString("DATE", pointG.getCreated());
                            arguments.putString("BAR_CODE", pointG.getBarCode());
                            arguments.putString("LOCATION_NAME", pointG.getLocationModel() != null ? (pointG.getLocationModel().getName() + ", " + pointG.getLocationModel().getBranch()) : "");
                            arguments.putString("REDEEM_ID", pointG.getRedeem_id());

                            arguments.putParcelable("DATA_BUNDLE_REDEEM_DETAILS", pointG.getRewadsModel());
                            openFragment(arguments, new RedeemDetailsFragment());
                        } else {
                            // An earned entry shows a dialog such as "You earned 100 points
                            // against Order ID: 55 at Name, Branch". The " at ..." part is left
                            // out when there is no location.
                            Utility.showDialog(context, SpendLoyaltyTabsFragment.tabData.getTabCustomName(), "You earned " + pointG.getPoints() + " points against Order ID: " + pointG.getOrder_id() + (pointG.getLocationModel() != null ? " at " + pointG.getLocationModel().getName() + ", " + pointG.getLocationModel().getBranch() : ""));
                        }
                    }
                });
            }
            return true;
        }
    });

    /**
     * When a bundle is passed it goes into message.obj by reference, so the fragment class name
     * added afterwards still reaches the HolderActivity handler, which opens that fragment for the
     * child-fragment action.
     */
    private void openFragment(Bundle bundle, final Fragment fragment) {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        if (bundle != null) {
            message.obj = bundle;
        } else {
            bundle = new Bundle();
        }
        bundle.putString("PROPERTY_FRAGMENT_NAME", fragment.getClass().getName());
        ((HolderActivity) context).handler.sendMessage(message);
    }
}

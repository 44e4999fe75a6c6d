/*
 * Shows the result screen after a reward is reserved or consumed. onCreate reads the offer, redeem
 * id, bar-code URL, category, location, quantity and reward from the arguments. populateViews then
 * animates the check mark, loads the bar-code image, colors the screen with the activity's colors
 * and fills three detail rows. The rows show name, type and price for a reservation, or name,
 * location and quantity otherwise. A snackbar pointing the user to the notifications appears once
 * the view exists and is dismissed when the fragment is destroyed.
 */
package com.galnevel.sections.cloudbar;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.CoreUtils;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.cloudbar.entity.Reward;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TransactionSuccessFragment extends TopBarScreen {
    private String offerTitle;
    private String rewardId;
    private String barCode;
    private int backgroundColor;
    private int accentColor;
    private String locationName;
    private LinearLayout itemListLayout;
    private String category;
    /**
     * Read from "qty" and 0 when absent; shown only in consume mode.
     */
    private int quantity;

    /**
     * Chooses the heading word and the content of the detail rows.
     */
    private boolean isReserve;

    private String walletMoneyLabel;

    private Reward reward;
    private HomeTabData tabData;

    private Snackbar snackbar;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        // Each string falls back to an empty string when its key is missing; without any arguments
        // the fields stay null, 0 or false.
        if (args != null) {
            offerTitle = args.getString("OFFER_TITLE", "");
            rewardId = args.getString("REWARD_ID", "");
            barCode = args.getString("BAR_CODE", "");
            locationName = args.getString("LOCATION_NAME", "");
            category = getArguments().getString("category", "");
            quantity = getArguments().getInt("qty");
            isReserve = getArguments().getBoolean("is_reserve");
            reward = getArguments().getParcelable("bundle_urbar_reward");
            tabData = getArguments().getParcelable("HOME_TAB_DATA");

        }
        backgroundColor = mActivity.getBackgroundColor();
        // The activity's text color serves as the accent for text, tints, dividers and the border.
        accentColor = mActivity.getTextColor();
        walletMoneyLabel = app.getMobAppSettings().getWalletMoneyLabel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root is not given the container's layout parameters.
        rootView = inflater.inflate(R.layout.frag_cloudbar_trasaction_success, null, false);

        populateViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here rather than in onCreateView so that rootView is already in place; the action
        // button only dismisses the snackbar.
        snackbar = SnackbarUtils
                .showIndefiniteWithAction(
                        rootView,
                        R.string.label_urbar_find_code_in_notifications,
                        R.string.btn_label_yeah_sure,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                snackbar.dismiss();
                            }
                        });
        snackbar.show();
    }

    private void populateViews() {
        ImageView rightMarkImage = (ImageView) rootView.findViewById(R.id.rightMarkIV);

        ImageView circleImage = (ImageView) rootView.findViewById(R.id.circleIV);

        ObjectAnimator animator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.flipping_y);
        animator.setTarget(rightMarkImage);
        // The 2000 ms duration replaces whatever duration the flipping_y animator resource sets.
        animator.setDuration(2000);
        animator.start();

        itemListLayout = (LinearLayout) rootView.findViewById(R.id.frag_success_item_list_layout);

        TextView congratsText = (TextView) rootView.findViewById(R.id.congratsTV);
        TextView showMgrText = (TextView) rootView.findViewById(R.id.lbl_show_mgr);

        // Gives "Reserve <success text>" or "Consume <success text>".
        if (isReserve)
            congratsText.setText(String.format("%s %s", "Reserve", getString(R.string.label_message_success)));
        else
            congratsText.setText(String.format("%s %s", "Consume", getString(R.string.label_message_success)));

        TextView redeemIdText = (TextView) rootView.findViewById(R.id.redeemIDTV);
        redeemIdText.setText(rewardId);

        ImageView barCodeImage = (ImageView) rootView.findViewById(R.id.barCodeIV);
        RequestOptions requestOptions = new RequestOptions();
        // The bar-code image is resized to 120 x 120 and cached on disk in both source and resized
        // form.
        requestOptions.override(120, 120).placeholder(R.drawable.no_image_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this).
                load(barCode)
                .apply(requestOptions).into(barCodeImage);

        // Stores the current time in milliseconds on the app each time the views are filled.
        app.setLastSuccessTime(System.currentTimeMillis());

        rootView.setBackgroundColor(backgroundColor);
        DimensionUtil.tintImage(rightMarkImage, accentColor);
        DimensionUtil.tintImage(circleImage, accentColor);
        congratsText.setTextColor(accentColor);
        showMgrText.setTextColor(accentColor);
        // The redeem id is drawn inverted: accent-colored background with text in the background
        // color.
        redeemIdText.setTextColor(backgroundColor);
        redeemIdText.setBackgroundColor(accentColor);

        styleDetailRows(isReserve);
    }

    /**
     * The colors are the same in both modes and only the row texts differ. For a reservation, a
     * price of "12.50" with the label "Money" shows as "12.50 Money".
     */
    private void styleDetailRows(boolean isReserved) {
        TextView label1 = (TextView) rootView.findViewById(R.id.row_diag_reserve_label1);
        TextView label2 = (TextView) rootView.findViewById(R.id.row_diag_reserve_label2);
        TextView label3 = (TextView) rootView.findViewById(R.id.row_diag_reserve_label3);
        TextView title1 = (TextView) rootView.findViewById(R.id.row_diag_reserve_title1);
        TextView title2 = (TextView) rootView.findViewById(R.id.row_diag_reserve_title2);
        TextView title3 = (TextView) rootView.findViewById(R.id.row_diag_reserve_title3);

        label1.setTextColor(accentColor);
        label2.setTextColor(accentColor);
        label3.setTextColor(accentColor);
        title1.setTextColor(accentColor);
        title2.setTextColor(accentColor);
        title3.setTextColor(accentColor);

        rootView.findViewById(R.id.row_diag_reserve_div0).setBackgroundColor(accentColor);
        rootView.findViewById(R.id.row_diag_reserve_div1).setBackgroundColor(accentColor);
        rootView.findViewById(R.id.row_diag_reserve_div2).setBackgroundColor(accentColor);

        Drawable bg = ContextCompat.getDrawable(mActivity, R.drawable.shape_rectangular_stroke_white);
        DimensionUtil.setDrawableTint(bg, accentColor);
        rootView.findViewById(R.id.frag_success_item_details_view).setBackground(bg);

        if (isReserved) {
            label1.setText("Item Name");
            title1.setText(reward.getTitle());
            label2.setText("Item Type");
            title2.setText(category);
            label3.setText("Price");
            title3.setText(String.format("%s %s", reward.getRedemptionMoney(), walletMoneyLabel));
        } else {
            label1.setText("Item Name");
            title1.setText(reward.getTitle());
            label2.setText("Location");
            title2.setText(locationName);
            label3.setText("Quantity");
            // Without a prefix the quantity shows as the bare number plus a space, for example "3
            // "; otherwise CoreUtils.pluralize formats it with the prefix.
            if (TextUtils.isEmpty(reward.getPrefix())) {
                title3.setText(String.format("%s ", quantity));
            } else {
                title3.setText(CoreUtils.pluralize(mActivity, quantity, reward.getPrefix()));
            }

        }
    }

    /**
     * Dismisses the indefinite snackbar so it does not stay on screen after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }
}

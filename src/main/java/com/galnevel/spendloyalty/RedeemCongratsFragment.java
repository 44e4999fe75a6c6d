/*
 * Shows a redemption confirmation: a flipping check mark, the offer title, the location, the
 * reward id and a barcode image. The text and the barcode source come from the fragment arguments
 * read in onCreate, and the colors come from the host activity's background and accent colors.
 * Building the views also records the current time as the app's last redeem time.
 */
package com.galnevel.spendloyalty;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.DimensionUtil;

/**
 * ObjectAnimator and AnimatorInflater need API level 11, which this annotation declares to lint.
 */
@TargetApi(11)
public class RedeemCongratsFragment extends TopBarScreen {

    private int primaryColor;
    private int accentColor;
    private String offerTitle;
    private String rewardId;
    private String barCode;
    private String locationName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            offerTitle = bundle.getString("OFFER_TITLE");
            rewardId = bundle.getString("REWARD_ID");
            barCode = bundle.getString("BAR_CODE");
            locationName = bundle.getString("LOCATION_NAME");
        }
        // Read in onCreate, so both colors are ready before setupViews uses them.
        primaryColor = mActivity.getBackgroundColor();
        accentColor = mActivity.getAccentColor2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.spend_loyalty_congrats_layout, null, false);
        setupViews();
        return rootView;
    }

    private void setupViews() {
        ImageView tikImageView = (ImageView) rootView.findViewById(R.id.rightMarkIV);
        ImageView circleImageView = (ImageView) rootView.findViewById(R.id.circleIV);

        // The cast requires the flipping_y resource to define an objectAnimator; the duration set
        // here overrides any in the XML, so the flip runs for two seconds.
        ObjectAnimator animator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.flipping_y);
        animator.setTarget(tikImageView);
        animator.setDuration(2000);
        animator.start();

        TextView rewardTextView = (TextView) rootView.findViewById(R.id.youHaveRedeemedValueTV);
        TextView locationTextView = (TextView) rootView.findViewById(R.id.locationNameTV);
        TextView congratsTextView = (TextView) rootView.findViewById(R.id.congratsTV);
        TextView showManagerTextView = (TextView) rootView.findViewById(R.id.lbl_show_mgr);

        // A null or empty location hides the text but keeps its space, since INVISIBLE is used;
        // otherwise "At " is put in front, e.g. "At Main Street".
        if (TextUtils.isEmpty(locationName)) {
            locationTextView.setVisibility(View.INVISIBLE);
        } else {
            locationTextView.setText("At " + locationName);
        }

        TextView idTextView = (TextView) rootView.findViewById(R.id.redeemIDTV);
        idTextView.setText(rewardId);

        ImageView barCodeImageView = (ImageView) rootView.findViewById(R.id.barCodeIV);
        // barCode is the Glide load source, resized to 120 by 120, with a placeholder shown until
        // it loads or if it fails.
        Glide.with(this)
                .load(barCode)
                .apply(new RequestOptions().override(120, 120).placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(barCodeImageView);

        rewardTextView.setText(offerTitle);

        // Set each time the view is built, so a recreated view records the time again.
        app.setLastRedeemTime(System.currentTimeMillis());

        rootView.setBackgroundColor(primaryColor);
        DimensionUtil.tintImage(tikImageView, accentColor);
        DimensionUtil.tintImage(circleImageView, accentColor);
        congratsTextView.setTextColor(accentColor);
        locationTextView.setTextColor(accentColor);
        rewardTextView.setTextColor(accentColor);
        showManagerTextView.setTextColor(accentColor);
        // The id label reverses the scheme: primary-colored text on an accent background.
        idTextView.setTextColor(primaryColor);
        idTextView.setBackgroundColor(accentColor);
    }

}

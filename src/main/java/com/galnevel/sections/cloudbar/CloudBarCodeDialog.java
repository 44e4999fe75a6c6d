/*
 * Shows a dialog confirming a cloud bar reward. show() wraps the caller's Bundle as the fragment
 * arguments, and onCreate reads an image URL, a location string and a Reward parcelable from them.
 * onCreateView then inflates the layout, loads the image with Glide and fills three label/value
 * rows from the Reward. The host must be a HolderActivity: onAttach casts the context to it, and
 * populateLabels reads its settings to decide whether the location row is shown. The single button
 * closes the dialog.
 */
package com.galnevel.sections.cloudbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.CoreUtils;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.sections.cloudbar.entity.Reward;

public class CloudBarCodeDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "c";
    private static String rewardKey = "bundle_key_reward_model";

    private View rootView;
    private String imageUrl;
    private ImageView successImage;
    private Button coolButton;
    private HolderActivity activity;
    private String message;
    private String location;
    private Reward reward;


    /**
     * Window tweaks go here rather than in onCreate because DialogFragment builds the dialog and
     * its window between those callbacks. The zoom animation is set and content behind is dimmed
     * to 85 percent.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    /**
     * The arguments must hold a Reward under "bundle_urbar_reward", since populateLabels reads its
     * fields directly. The fragment tag is the class name.
     */
    public static void show(FragmentManager fm, Bundle bundle) {
        CloudBarCodeDialog fragment = new CloudBarCodeDialog();
        fragment.setArguments(bundle);
        fragment.show(fm, CloudBarCodeDialog.class.getName());
    }

    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException for any other activity type; the reference is later
        // used for drawables, colours, pluralizing and settings.
        activity = (HolderActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // "bundle_url" has no default, so a missing key leaves imageUrl null.
            imageUrl = getArguments().getString("bundle_url");
            message = getArguments().getString("message", "");
            // The location defaults to the empty string, so the "Valid only for" row shows blank
            // text rather than null.
            location = getArguments().getString("location", "");
            reward = getArguments().getParcelable("bundle_urbar_reward");
        }
        // setStyle only takes effect if called before the dialog is created, which is why it sits
        // in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_cloudbar_code_success, null);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        coolButton = (Button) rootView.findViewById(R.id.diag_cloudbar_code_btn_cool);
        successImage = (ImageView) rootView.findViewById(R.id.diag_cloudbar_code_imv_success);
        coolButton.setOnClickListener(this);

        // The no_image_logo placeholder shows while loading, and DiskCacheStrategy.ALL caches both
        // the source and the transformed image.
        Glide.with(this).load(imageUrl)
                .apply(new RequestOptions().placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL)).into(successImage);
        populateLabels();
    }

    private void populateLabels() {
        TextView label1 = (TextView) rootView.findViewById(R.id.diag_cloudbar_code_label1);
        TextView label2 = (TextView) rootView.findViewById(R.id.diag_cloudbar_code_label2);
        TextView label3 = (TextView) rootView.findViewById(R.id.diag_cloudbar_code_label3);

        TextView title1 = (TextView) rootView.findViewById(R.id.diag_cloudbar_code_title1);
        TextView title2 = (TextView) rootView.findViewById(R.id.diag_cloudbar_code_title2);
        TextView title3 = (TextView) rootView.findViewById(R.id.diag_cloudbar_code_title3);

        // The white stroke shape is tinted grey_500 and becomes the background of the details
        // panel.
        Drawable background = ContextCompat.getDrawable(activity, R.drawable.shape_rectangular_stroke_white);
        DimensionUtil.setDrawableTint(background, ContextCompat.getColor(activity, R.color.grey_500));
        View view = rootView.findViewById(R.id.diag_cloudbar_code_details_view);
        view.setBackground(background);


        label1.setText("Item Name");
        title1.setText(reward.getTitle());

        label2.setText("Quantity");
        // Without a prefix, the quantity is shown followed by a space, e.g. 3 becomes "3 ". With a
        // prefix, CoreUtils.pluralize builds the text from the count and the prefix.
        if (TextUtils.isEmpty(reward.getPrefix())) {
            title2.setText(String.format("%s ", reward.getQuantity()));
        } else {
            title2.setText(CoreUtils.pluralize(activity, reward.getQuantity(), reward.getPrefix()));
        }

        // When location-based cloud bar is off, the location row and its divider are set to GONE
        // so they take no space.
        if (activity.getMobAppSettings().isLocationBasedCloudBar()) {
            label3.setText("Valid only for");
            title3.setText(location);
        } else {
            rootView.findViewById(R.id.rlLocationName).setVisibility(View.GONE);
            rootView.findViewById(R.id.dialog_cbar_gift_div3).setVisibility(View.GONE);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // dismissAllowingStateLoss avoids an IllegalStateException if the click arrives after the
        // activity has saved its state.
        switch (v.getId()) {
            case R.id.diag_cloudbar_code_btn_cool: {
                dismissAllowingStateLoss();
                break;
            }
        }
    }
}

/*
 * Confirms a completed gift by showing the redeem code, its QR or bar code image, and a summary
 * box with the reward title and quantity. All values come from the arguments Bundle that
 * ConsumeRewardDialog.handleRedeemResponse builds and passes through showDialog. The share button
 * hands the reward, quantity and code to Utility.shareRewardUrbar and then closes the dialog.
 */
package com.galnevel.sections.cloudbar.redeem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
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
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.CoreUtils;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.cloudbar.entity.Reward;
import com.galnevel.utilities.Utility;

/**
 * Dialog shown after a reward has been gifted successfully.
 */
public class GiftSuccessDialog extends DialogFragment {
    private static final String TAG = "c";
    private String giftCode;
    private String message;
    private String imageUrl;
    private int quantity;

    private Reward reward;
    private int selectedQty;
    private HomeTabData homeTabData;

    private HolderActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    /**
     * The Bundle is used as the arguments unchanged. The keys read in onCreate have to match the
     * ones ConsumeRewardDialog writes.
     */
    public static void showDialog(FragmentManager manager, Bundle bundle) {
        GiftSuccessDialog dialogFragment = new GiftSuccessDialog();
        dialogFragment.setArguments(bundle);
        dialogFragment.show(manager, GiftSuccessDialog.class.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so that it applies before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
        if (getArguments() != null) {
            // quantity feeds the share text and selectedQty feeds the quantity row, and the
            // gifting dialog fills both with the same number.
            giftCode = getArguments().getString("code");
            message = getArguments().getString("message");
            imageUrl = getArguments().getString("bundle_url");
            quantity = getArguments().getInt("quantity");
            reward = getArguments().getParcelable("bundle_urbar_reward");
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            selectedQty = getArguments().getInt("qty");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (HolderActivity) getActivity();
        View view = inflater.inflate(R.layout.dialog_cloudbar_gift_success, container, false);

        TextView codeText = (TextView) view.findViewById(R.id.dialog_cbar_gift_code_tv);
        ImageView codeImage = (ImageView) view.findViewById(R.id.dialog_cbar_gift_code_imv);

        codeText.setText(giftCode);
        // Glide loads the code image at 100 by 100 pixels, shows a placeholder until it arrives
        // and caches it on disk. An empty URL leaves the placeholder in place.
        Glide.with(this).load(imageUrl)
                .apply(new RequestOptions().override(100, 100).placeholder(R.drawable.no_image_logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(codeImage);
        // Sharing passes the literal label Consume along with the reward details, and the dialog
        // closes right after the share call.
        view.findViewById(R.id.dialog_cbar_gift_btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.shareRewardUrbar(activity, reward, quantity, giftCode,
                        homeTabData.getTabCustomName(), "Consume");
                dismiss();
            }
        });

        populateDetails(view);


        return view;
    }

    /**
     * Fills the two label and value rows of the details box: the reward title, then the gifted
     * quantity.
     */
    private void populateDetails(View rootView) {
        TextView label1 = (TextView) rootView.findViewById(R.id.dialog_cbar_gift_label1);
        TextView label2 = (TextView) rootView.findViewById(R.id.dialog_cbar_gift_label2);

        TextView title1 = (TextView) rootView.findViewById(R.id.dialog_cbar_gift_title1);
        TextView title2 = (TextView) rootView.findViewById(R.id.dialog_cbar_gift_title2);

        // Setup background
        Drawable backgroundDrawable = ContextCompat.getDrawable(activity, R.drawable.shape_rectangular_stroke_white);
        // The white stroke shape is tinted grey before it becomes the details box background.
        DimensionUtil.setDrawableTint(backgroundDrawable, ContextCompat.getColor(activity, R.color.grey_500));
        rootView.findViewById(R.id.dialog_cbar_gift_details_view).setBackground(backgroundDrawable);

        label1.setText("Item Name");
        title1.setText(reward.getTitle());

        label2.setText("Quantity");
        // Without a prefix the number is shown with a trailing space, for example "2 ". With a
        // prefix, CoreUtils.pluralize formats the number with it.
        if (TextUtils.isEmpty(reward.getPrefix())) {
            title2.setText(String.format("%s ", selectedQty));
        } else {
            title2.setText(CoreUtils.pluralize(activity, selectedQty, reward.getPrefix()));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}

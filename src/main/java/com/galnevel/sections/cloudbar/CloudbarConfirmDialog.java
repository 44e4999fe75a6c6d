/*
 * Shows a modal confirmation for a reward action, either reserving the reward or consuming a
 * quantity of it, and reports the user's answer through a ResultCallback. showConfirmation builds
 * the dialog with the callback and an argument Bundle. onCreate reads the reward, category, title,
 * quantity and mode from that Bundle, and onCreateView inflates the layout and fills label/value
 * rows through bindItems. onClick reports success for the confirm button or failure for cancel,
 * then dismisses. The callback lives only in a field set by the constructor, so it is not restored
 * when the system recreates the fragment through the no-argument constructor.
 */
package com.galnevel.sections.cloudbar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.CoreUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.cloudbar.entity.ListItem;
import com.galnevel.sections.cloudbar.entity.Reward;
import com.galnevel.sections.cloudbar.redeem.ConsumeRewardDialog;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;

public class CloudbarConfirmDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "a";

    private View rootView;

    private LinearLayout itemContainer;

    private HomeTabData homeTabData;

    private HolderActivity activity;

    private ResultCallback listener;

    private int quantity;

    private Reward reward;

    private String category, title;

    private String walletMoneyLabel;

    private boolean isReserve;

    /**
     * Starts at 1, but onCreate overwrites it with the Bundle's action_id, which reads as 0 when
     * that key is absent.
     */
    private int actionId = 1;

    private final int kindPrimary = 1, kindSecondary = 2, kindTertiary = 3;

    public CloudbarConfirmDialog() {
    }

    public CloudbarConfirmDialog(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (HolderActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point the dialog and its window exist, so the zoom animation and the 85% dim
        // behind the dialog can be applied.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }


    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    /**
     * The callback is passed through the constructor, and the Bundle must carry the keys that
     * onCreate reads. The ConsumeRewardDialog class name serves as the fragment tag.
     */
    public static void showConfirmation(FragmentManager fm, Bundle bundle, ResultCallback callback) {
        CloudbarConfirmDialog frag = new CloudbarConfirmDialog(callback);
        frag.setArguments(bundle);
        frag.show(fm, ConsumeRewardDialog.class.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);

        // Arguments are a precondition here: without them, reward stays null, and bindItems
        // dereferences it. A missing qty or is_reserve key reads as 0 or false, which selects
        // consume mode.
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            reward = getArguments().getParcelable("bundle_urbar_reward");
            category = getArguments().getString("category", "");
            title = getArguments().getString("title", "");
            quantity = getArguments().getInt("qty");
            isReserve = getArguments().getBoolean("is_reserve");
            actionId = getArguments().getInt("action_id");

        }
        // Assumes the application context is MyGalneVelApplication; any other Application class
        // makes this cast fail.
        walletMoneyLabel = ((MyGalneVelApplication) getContext().getApplicationContext()).getMobAppSettings().getWalletMoneyLabel();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_cloudbar_action_confirmation, container, false);

        itemContainer = (LinearLayout) rootView.findViewById(R.id.diag_reserve_list_layout);

        Button btnReserve = (Button) rootView.findViewById(R.id.diag_reserve_btn_reserve);
        Button btnCancel = (Button) rootView.findViewById(R.id.diag_reserve_btn_cancel);
        btnReserve.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        rootView.findViewById(R.id.diag_reserve_btn_cancel).setOnClickListener(this);


        TextView mTitle = (TextView) rootView.findViewById(R.id.diag_reserve_title);
        TextView mTvWarning = (TextView) rootView.findViewById(R.id.diag_reserve_tv_warning);
        mTitle.setText(title);


        // PYRAMID swaps the warning text and relabels both buttons as agree/disagree; otherwise
        // only the warning text changes, and the buttons keep their layout labels.
        if(AppConstants.PYRAMID){
            mTvWarning.setText(activity.getString(R.string.label_i_have_read_carefully));
            btnReserve.setText(activity.getString(R.string.btn_label_i_agree));
            btnCancel.setText(activity.getString(R.string.btn_label_disagree));
        }else{
            mTvWarning.setText(activity.getString(R.string.label_urbar_consume_carefully));
        }

        bindItems(isReserve);


        return rootView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener is cleared after its first call, so a second tap before dismissal
            // cannot report the result twice.
            case R.id.diag_reserve_btn_reserve:
                if (listener != null) {
                    listener.onSuccess(null);
                    listener = null;
                }
                dismissAllowingStateLoss();
                break;
            case R.id.diag_reserve_btn_cancel:
                if (listener != null) {
                    listener.onFailure(null);
                    listener = null;
                }
                dismissAllowingStateLoss();
                break;
        }
    }


    /**
     * The rows are rebuilt from scratch on each call, and removeAllViews stops repeated calls from
     * stacking duplicates. Reserve mode shows the name, the category and a price made of the
     * redemption money plus the wallet label, for example 50 and Coins giving "50 Coins". Consume
     * mode shows the name and either a plain count or a pluralized quantity.
     */
    private void bindItems(boolean isReserve) {
        itemContainer.removeAllViews();
        ArrayList<ListItem> items = new ArrayList<>();

        if (isReserve) {
            items.add(new ListItem("Item Name", reward.getTitle()));
            items.add(new ListItem("Item Type", category));
            items.add(new ListItem("Price", String.format("%s %s", reward.getRedemptionMoney(), walletMoneyLabel)));
        } else {
            items.add(new ListItem("Item Name", reward.getTitle()));
            // A null or empty prefix falls back to a plain Count row with a trailing space, so
            // quantity 3 gives "3 ".
            if (TextUtils.isEmpty(reward.getPrefix()))
                items.add(new ListItem("Count", String.format("%s ", quantity)));
            else {
                items.add(new ListItem("Quantity", CoreUtils.pluralize(activity, quantity, reward.getPrefix())));
            }
        }

        for (int i = 0; i < items.size(); i++) {
            // Each row is inflated without a parent, so the row's root layout attributes are not
            // applied when it is added to the container.
            View view = activity.getLayoutInflater().inflate(R.layout.row_dialog_reserve_consume, null);
            TextView label = (TextView) view.findViewById(R.id.row_diag_reserve_label);
            TextView title = (TextView) view.findViewById(R.id.row_diag_reserve_title);
            label.setText(items.get(i).getLabel());
            title.setText(items.get(i).getTitle());
            itemContainer.addView(view);
        }

    }


}

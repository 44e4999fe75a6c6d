/*
 * Loads one voucher by the id passed as "voucher_data", shows its details and lets the user redeem
 * it. onCreateView reads the id, then onViewCreated binds views, tints the redeem button and
 * fetches the voucher. A successful fetch stores voucherDetails and fills the screen from it.
 * Tapping redeem sends discount and item vouchers through a confirmation and a location picker,
 * whose choice returns through onResult; other types redeem at once. A successful redemption posts
 * a message to the activity's handler that opens RedeemSuccessFragment with the server's response.
 * voucherDetails, locations and selectedLocation are shared across these steps.
 */
package com.galnevel.sections.evouchers;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.DateUtils2;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.evouchers.models.SectionData;
import com.galnevel.sections.evouchers.models.getredeemcode.PojoEVoucherRedeem;
import com.galnevel.sections.evouchers.models.getvoucherbyid.PojoVoucherDetail;
import com.galnevel.sections.evouchers.models.getvoucherbyid.VoucherDetails;
import com.galnevel.sections.events.LocationPickerDialog;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

/**
 * Implementing the wallet dialog ResultCallback lets LocationPickerDialog hand the chosen location
 * back through onResult.
 */
public class VoucherDetailFragment extends TopBarScreen implements com.galnevel.sections.wallet.dialog.ResultCallback {

    private String voucherId;
    /**
     * Filled in populateVoucher only for unredeemed vouchers, and passed to the location picker.
     */
    private ArrayList<LocationDataModel> locations;
    /**
     * Set only in onResult. While it is null, the redeem request omits location_id and the success
     * screen omits "location".
     */
    private LocationDataModel selectedLocation;
    /**
     * Stays null until the fetch succeeds, so the redeem click handler ignores taps made before
     * loading finishes.
     */
    private VoucherDetails voucherDetails;
    private AppCompatButton redeemButton;
    private LinearLayout codeLayout;
    private LinearLayout transactionIdLayout;
    private LinearLayout applicableAtLayout;
    private TextView titleText;
    private TextView voucherCodeText;
    private TextView typeValueText;
    private TextView transactionIdText;
    private TextView descriptionText;
    private TextView dateLabel;
    private TextView itemLabel;
    private TextView itemText;
    private TextView dateText;
    private TextView shareableText;
    private TextView locationText;
    private TextView locationLabel;
    /**
     * Kept so onResult can dismiss the picker once a location arrives.
     */
    private LocationPickerDialog locationDialog;
    private ImageView voucherImage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_evouchers_info, container, false);
        // The id is read before onViewCreated runs fetchVoucher, which sends it as the voucher_id
        // header.
        if(getArguments() != null)
            voucherId = getArguments().getString("voucher_data");
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because applyThemeColors uses redeemButton and the fetch
        // callback writes into the bound views.
        bindViews();
        applyThemeColors();
        fetchVoucher();
    }

    private void applyThemeColors() {
        ViewCompat.setBackgroundTintList(redeemButton, ColorStateList.valueOf(mActivity.getBackgroundColor()));
        redeemButton.setTextColor(mActivity.getTextColor());
    }

    private void bindViews() {
        titleText = rootView.findViewById(R.id.tvVoucherTitle);
        codeLayout = rootView.findViewById(R.id.llVoucherCode);
        descriptionText = rootView.findViewById(R.id.tvVoucherDescription);
        voucherCodeText = rootView.findViewById(R.id.tvVoucherCode);
        voucherImage = rootView.findViewById(R.id.ivVoucherImage);
        shareableText = rootView.findViewById(R.id.tvVoucherShareable);
        locationText = rootView.findViewById(R.id.tvVoucherLocation);
        locationLabel = rootView.findViewById(R.id.tvVoucherLocationLabel);
        transactionIdLayout = rootView.findViewById(R.id.llVoucherTransactionID);
        applicableAtLayout = rootView.findViewById(R.id.llApplicableAt);
        dateLabel = rootView.findViewById(R.id.tvVoucherDateLabel);
        dateText = rootView.findViewById(R.id.tvVoucherDate);
        transactionIdText = rootView.findViewById(R.id.tvVoucherTransactionID);
        itemLabel = rootView.findViewById(R.id.tvVoucherItemLabel);
        typeValueText = rootView.findViewById(R.id.tvVoucherTypeValue);
        itemText = rootView.findViewById(R.id.tvVoucherItem);

        redeemButton = rootView.findViewById(R.id.btnRedeem);
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already-redeemed vouchers and taps before the fetch completes do nothing.
                if(voucherDetails != null && !voucherDetails.is_redeemed) {
                    switch (voucherDetails.voucher_type) {

                        // discount and item vouchers ask for a location before redeeming
                        case "discount":
                        case "item":
                            showLocationDialog();
                            break;
                        // These wallet-style types redeem immediately, with no location step. Any
                        // other type does nothing on click.
                        case "urbar":
                        case "currency":
                        case "balance":
                            redeemVoucher();
                            break;
                    }
                }
            }
        });
    }

    private void fetchVoucher() {
        ApiRequest request = new ApiRequest();
        // The fan and app ids identify the user and app, and voucher_id selects the voucher to
        // load.
        request.addHeader("fan_id", mActivity.getFanId2())
                .addHeader("mobapp_id", mActivity.app.getMobileAppId())
                .addHeader("voucher_id", voucherId);

        app.executeWithProgress((ProgressHandler) mActivity, "https://api.backend.example/v1/micros/get_user_voucher.json", new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The raw result is parsed as JSON, and its voucherDetails replaces any earlier
                // value before the views are filled.
                PojoVoucherDetail response = new Gson().fromJson(result.toString(), PojoVoucherDetail.class);
                voucherDetails = response.result.voucherDetails;
                populateVoucher();
            }

            @Override
            public void onFailure(Object error) {
                // On failure, the back stack is popped before the error toast is
                // shown.
                mActivity.getSupportFragmentManager().popBackStack();
                Toast.makeText(mActivity, "" + error.toString(), Toast.LENGTH_LONG).show();
            }
        }, request);
    }

    private void populateVoucher() {
        titleText.setText(voucherDetails.title);
        itemText.setText(voucherDetails.voucher_value);

        // Description is rendered as HTML, with mode flags on Android N and later and the
        // single-argument form on older versions. An empty description hides the view.
        if (!voucherDetails.description.isEmpty()) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                descriptionText.setText(Html.fromHtml(voucherDetails.description, Html.FROM_HTML_MODE_LEGACY | Html.FROM_HTML_MODE_COMPACT));
            } else {
                descriptionText.setText(Html.fromHtml(voucherDetails.description));
            }
        } else descriptionText.setVisibility(View.GONE);

        if (voucherDetails.image != null && !voucherDetails.image.isEmpty()) {
            // The logo placeholder shows while loading and stays if the load fails.
            Glide.with(mActivity)
                    .load(voucherDetails.image)
                    .apply(new RequestOptions().placeholder(R.drawable.no_image_logo).error(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(voucherImage);
        }

        // Each type sets both the type value and the label of the item row. A type not listed
        // leaves both unchanged.
        switch (voucherDetails.voucher_type) {
            case "discount":
                typeValueText.setText("Discount");
                itemLabel.setText("Discount Type");
                break;
            case "item":
                typeValueText.setText("Free Item");
                itemLabel.setText("Item");
                break;
            case "urbar":
                // shows the custom name of the section with id 35
                GalneVelDatabase mDb = GalneVelDatabase.getInstance();
                // The database is opened before the sections table is queried for the tab with
                // feature id 35.
                mDb.open();
                HomeTabData homeTabData = mDb.getTableSections().getTabByFeatureId(String.valueOf(35));
                typeValueText.setText(homeTabData.getTabCustomName());
                itemLabel.setText("Item");
                break;
            case "balance":
                // Both views get the same text: the voucher's own currencyLabel, or the app's
                // wallet money label when that is empty.
                typeValueText.setText(SnapTextUtil.isEmpty(voucherDetails.currencyLabel) ? mActivity.getMobAppSettings().getWalletMoneyLabel() : voucherDetails.currencyLabel );
                itemLabel.setText(SnapTextUtil.isEmpty(voucherDetails.currencyLabel) ? mActivity.getMobAppSettings().getWalletMoneyLabel() : voucherDetails.currencyLabel );
                break;
            case "currency":
                // Same pattern as balance, but falling back to the wallet points label.
                typeValueText.setText(SnapTextUtil.isEmpty(voucherDetails.currencyLabel) ? mActivity.getMobAppSettings().getWalletPointsLabel() : voucherDetails.currencyLabel );
                itemLabel.setText(SnapTextUtil.isEmpty(voucherDetails.currencyLabel) ? mActivity.getMobAppSettings().getWalletPointsLabel() : voucherDetails.currencyLabel );
                break;
        }

        if(voucherDetails.is_sharable)
            shareableText.setText("Yes");
        else
            shareableText.setText("No");

        // A redeemed voucher hides the redeem button and shows its code, redemption date with
        // time, and transaction id.
        if(voucherDetails.is_redeemed) {
            dateLabel.setText("Redeemed On");
            redeemButton.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            voucherCodeText.setText(voucherDetails.voucher_code);
            dateText.setText(DateUtils2.formatTimestamp(""+voucherDetails.redeemed_date, "dd MMM yyyy, hh:mm a"));

            // Wallet-style types hide the applicable-at row. Discount and item vouchers reuse it
            // to show where they were redeemed.
            if(voucherDetails.voucher_type.equals("urbar") || voucherDetails.voucher_type.equals("currency") || voucherDetails.voucher_type.equals("balance")) {
                applicableAtLayout.setVisibility(View.GONE);
            } else {
                locationText.setText(voucherDetails.redeemed_location);
                locationLabel.setText("Redeemed At");
            }

            transactionIdLayout.setVisibility(View.VISIBLE);
            transactionIdText.setText(voucherDetails.transaction_id);
        } else {
            // An unredeemed voucher shows the redeem button and expiry, and hides the code and
            // transaction rows.
            dateLabel.setText("Valid Till");
            transactionIdLayout.setVisibility(View.GONE);
            redeemButton.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
            // An expire_date of "0" is shown as "-" instead of being formatted.
            if (!voucherDetails.expire_date.equals("0")) dateText.setText(DateUtils2.formatTimestamp("" + voucherDetails.expire_date, "dd MMM yyyy"));
            else dateText.setText("-");
            // The filtered locations are kept for the picker in showLocationDialog.
            locations = Utility.filterLocationBasedOnId(mActivity, voucherDetails.location_id);
            // A location_id of at most two characters shows "All Locations". For example, "12" has
            // length 2, while "123" has length 3 and lists the names from the filtered locations.
            if(voucherDetails.location_id.length() > 2)
                locationText.setText(Utility.getLocationNamesFromList(locations));
            else locationText.setText("All Locations");
        }
    }

    private void showLocationDialog() {
        // Only pressing proceed opens the picker, and cancelling leaves the screen unchanged.
        Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity, "Please carefully select the location where you want to redeem this eVoucher.", new ActionListener() {
            @Override
            public void onConfirm() {
                // The picker gets this fragment as its result callback and the locations filtered
                // in populateVoucher. It is then made non-cancelable.
                locationDialog = new LocationPickerDialog(VoucherDetailFragment.this, locations, true);
                locationDialog.show(mActivity.getFragmentManager(), "loc_dialog");
                locationDialog.setCancelable(false);
            }

            @Override
            public void onCancel() {

            }
        }, app.getString(R.string.btn_lbl_proceed), null);
    }

    @Override
    public void onResult(Object data) {
        // Results that are not a LocationDataModel are ignored.
        if(data instanceof LocationDataModel) {
            selectedLocation = (LocationDataModel)data;
            if(locationDialog != null) {
                // dismissAllowingStateLoss avoids an exception if the activity's state has already
                // been saved. Clearing the field stops a second dismissal.
                locationDialog.dismissAllowingStateLoss();
                locationDialog = null;
            }
            redeemVoucher();
        }
    }

    private void redeemVoucher() {
        ApiRequest request = new ApiRequest();
        // Redemption is keyed by fan_voucher_id from the loaded details, not by the voucherId used
        // to fetch them.
        request.addHeader("fan_id", mActivity.getFanId2())
                .addHeader("mobapp_id", mActivity.app.getMobileAppId())
                .addHeader("fan_voucher_id", voucherDetails.fan_voucher_id);
        if(selectedLocation != null)
            request.addHeader("location_id", String.valueOf(selectedLocation.getId()));

        app.executeWithProgress((ProgressHandler) mActivity, "https://api.backend.example/v1/micros/mobile_voucher_redeem.json", new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                PojoEVoucherRedeem response = new Gson().fromJson(result.toString(), PojoEVoucherRedeem.class);
                // The receipt shows the redeemed voucher of the redeem response, not voucherDetails,
                // which still holds the pre-redemption data.
                openSuccessScreen(response.result.sectionData, response.result.message, response.result.data);
            }

            @Override
            public void onFailure(Object error) {
                // On failure the screen stays as it is, so the user can tap redeem again.
                Toast.makeText(mActivity, "" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        }, request);
    }

    /**
     * Sends the server's section data, message and redeemed voucher to RedeemSuccessFragment,
     * along with the redemption date. The location is added only when one was picked in the
     * dialog.
     */
    private void openSuccessScreen(SectionData sectionData, String message, VoucherDetails redeemed) {
        Bundle args = new Bundle();
        args.putParcelable("section_data", sectionData);
        args.putString("message", message);
        args.putParcelable("voucher_data", redeemed);
        args.putString("date", redeemed.redeemed_date);
        if(selectedLocation != null)
            args.putString("location", redeemed.redeemed_location);

        UiCommandBuilder commandBuilder = new UiCommandBuilder(args)
                .setHomeTabData(mActivity.getHomeTabData())
                .setPropertyFragmentName(RedeemSuccessFragment.class.getName());
        Message uiMessage = new Message();
        uiMessage.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        // The fixed title is set before the builder's bundle becomes the message payload.
        commandBuilder.setTopBarTitle("Redeemed Successfully");
        uiMessage.obj = commandBuilder.getBundle();
        mActivity.handler.sendMessage(uiMessage);
    }
}

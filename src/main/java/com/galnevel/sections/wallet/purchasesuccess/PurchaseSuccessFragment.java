/*
 * Shows the receipt screen after a reward purchase, built from the BoughtItemData, type string and
 * message passed in its arguments. onCreateView inflates the layout and reads the arguments.
 * onViewCreated then binds the views, fills them and tints the top box, in that order, because
 * filling reads the fields that binding sets. Type "4" switches to a ticket layout with dates,
 * quantity and total amount. Every type gets the title, description, transaction ID, code,
 * location text and a QR code made from the item code.
 */
package com.galnevel.sections.wallet.purchasesuccess;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.DateUtils2;
import com.galnevel.sections.wallet.models.buyrewarditems.BoughtItemData;
import com.galnevel.utilities.Utility;

import java.text.MessageFormat;

public class PurchaseSuccessFragment extends TopBarScreen {

    private BoughtItemData boughtItem;
    private String type;
    private String message;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_walet_item_buy_success, container, false);
        // Without arguments, boughtItem and type stay null, and populateViews then throws, since
        // switching on a null String throws NullPointerException.
        if (getArguments() != null) {
            boughtItem = getArguments().getParcelable("data");
            type = getArguments().getString("type");
            message = getArguments().getString("message");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run before populateViews and applyTheme, because both use the view fields
        // it fills.
        bindViews();
        populateViews();
        applyTheme();
    }

    private void bindViews() {
        barcodeView = (ImageView) rootView.findViewById(R.id.ivBarCode);
        itemImageView = (ImageView) rootView.findViewById(R.id.ivItemImage);
        titleView = (TextView) rootView.findViewById(R.id.tvItemTitle);
        pnrView = (TextView) rootView.findViewById(R.id.tvPNR);
        shortDescView= (TextView) rootView.findViewById(R.id.tvItemShortDesc);
        transactionIdView= (TextView) rootView.findViewById(R.id.tvTransactionID);
        voucherTypeView= (TextView) rootView.findViewById(R.id.tvVoucherType);
        itemLabelView= (TextView) rootView.findViewById(R.id.tvItemLabel);
        itemView= (TextView) rootView.findViewById(R.id.tvItem);
        dateLabel1= (TextView) rootView.findViewById(R.id.tvDateLabel1);
        dateLabel2= (TextView) rootView.findViewById(R.id.tvDateLabel2);
        orderDateView= (TextView) rootView.findViewById(R.id.tvOrderDate);
        orderTimeView= (TextView) rootView.findViewById(R.id.tvOrderTime);
        date1View= (TextView) rootView.findViewById(R.id.tvDate1);
        date2View= (TextView) rootView.findViewById(R.id.tvDate2);
        totalLabel= (TextView) rootView.findViewById(R.id.tvTotalLabel);
        totalAmountView= (TextView) rootView.findViewById(R.id.tvTotalAmount);
        voucherTypeLayout= (LinearLayout) rootView.findViewById(R.id.llVoucherType);
        date2Layout= (LinearLayout) rootView.findViewById(R.id.llDate2);
        quantityLayout= (LinearLayout) rootView.findViewById(R.id.llQuantity);
        quantityLabel= (TextView) rootView.findViewById(R.id.tvQuantityLabel);
        quantityView= (TextView) rootView.findViewById(R.id.tvQuantity);
        locationLabel= (TextView) rootView.findViewById(R.id.tvLocationLabel);
        locationView= (TextView) rootView.findViewById(R.id.tvLocation);
        itemLayout= (LinearLayout) rootView.findViewById(R.id.llItem);

    }

    private void populateViews() {

        titleView.setText(boughtItem.rewardItem.title);
        shortDescView.setText(boughtItem.rewardItem.description);
        // For example, redemption_code ABC12 shows as "Transaction ID: ABC12".
        transactionIdView.setText(MessageFormat.format("Transaction ID: {0}", boughtItem.redemption_code));
        pnrView.setText(boughtItem.code);
        int typeIndex;
        // Maps only the exact strings "0" to "4" to an index. Any other value, such as "04" or
        // "7", gives -1 and keeps the default layout.
        switch (type) {
            case "0":
                typeIndex = 0;
                break;
            case "1":
                typeIndex = 1;
                break;
            case "2":
                typeIndex = 2;
                break;
            case "3":
                typeIndex = 3;
                break;
            case "4":
                typeIndex = 4;
                break;
            default:
                typeIndex = -1;
                break;
        }
        // only type "4" shows the ticket layout
        if(typeIndex!=0&&typeIndex!=1&&typeIndex!=2
            &&typeIndex!=3&&typeIndex==4){
            voucherTypeLayout.setVisibility(View.GONE);
            quantityLayout.setVisibility(View.VISIBLE);
            itemLayout.setVisibility(View.GONE);
            // The timestamps are turned into strings by concatenating them with "", then
            // formatted. For example, the start date shows as "dd MMM yyyy, hh:mm a" and the
            // purchase date is split into a date line and a time line.
            date1View.setText(DateUtils2.formatTimestamp(boughtItem.rewardItem.start_date+"","dd MMM yyyy, hh:mm a"));
            orderDateView.setText(DateUtils2.formatTimestamp(boughtItem.purchase_date+"","dd MMM yyyy"));
            orderTimeView.setText(DateUtils2.formatTimestamp(boughtItem.purchase_date+"","hh:mm a"));
            quantityLabel.setText("Ticket Quantity :");
            quantityView.setText(boughtItem.quantity);
            dateLabel1.setText("Date :");
            locationLabel.setText("Location :");
            locationView.setText(getLocationName());
            totalLabel.setText("Total Amount : ");
            // String.valueOf keeps MessageFormat from applying locale number grouping, so an
            // amount of 1250 with the message "points" shows as "1250 points" rather than "1,250
            // points".
            totalAmountView.setText(MessageFormat.format("{0} {1}", String.valueOf(boughtItem.total_amount), message));
            // A positive end date switches to a two-date layout and relabels the first date as the
            // start date. Otherwise the single "Date :" label set above stays.
            if(boughtItem.rewardItem.end_date>0){
                date2Layout.setVisibility(View.VISIBLE);
                date2View.setText(DateUtils2.formatTimestamp(boughtItem.rewardItem.end_date+"","dd MMM yyyy, hh:mm a"));
                dateLabel1.setText("Start Date :");
                dateLabel2.setText("End Date :");
            }
        }

        // Runs for every type and replaces the location text set in the ticket branch. A value of
        // two characters or fewer shows "All Locations". A longer one is matched against the app's
        // locations, and the matching names are shown.
        if(boughtItem.rewardItem.available_location_id.length()>2)
            locationView.setText(Utility.getLocationNamesFromList(Utility.filterLocationBasedOnId(mActivity,boughtItem.rewardItem.available_location_id)));
        else
            locationView.setText("All Locations");

        // The QR code encodes the same item code shown in pnrView, drawn at size 300.
        Utility.setQrCodeBitmap(mActivity,barcodeView, 300, boughtItem.code);
    }

    private void applyTheme() {
        mActivity.getBackgroundColor();
        mActivity.getTextColor();
        // Tints the top box with the activity's background colour, so the receipt matches the
        // host's theme.
        ViewCompat.setBackgroundTintList(rootView.findViewById(R.id.rlTopBox),
                ColorStateList.valueOf(mActivity.getBackgroundColor()));
    }

    //region Cosmetics
    private ImageView barcodeView;
    private ImageView itemImageView;
    private TextView titleView;
    private TextView pnrView;
    private TextView shortDescView;
    private TextView transactionIdView;
    private TextView voucherTypeView;
    private TextView itemLabelView;
    private TextView itemView;
    private TextView dateLabel1;
    private TextView dateLabel2;
    private TextView orderDateView;
    private TextView orderTimeView;
    private TextView date1View;
    private TextView date2View;
    private TextView totalLabel;
    private TextView totalAmountView;
    private LinearLayout voucherTypeLayout;
    private LinearLayout date2Layout;
    private LinearLayout quantityLayout;
    private TextView quantityLabel;
    private TextView quantityView;
    private TextView locationLabel;
    private TextView locationView;
    private LinearLayout itemLayout;
    //endregion

    private String getLocationName(){
        return "";
    }
}

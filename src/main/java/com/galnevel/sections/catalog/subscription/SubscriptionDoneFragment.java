/*
 * Shows the summary of a created subscription: order id, date and time, shipping address, item,
 * price, frequency, delivery slot, start and end dates, and payment mode. The SubscriptionData is
 * read from the "subscription_data" argument in onCreateView. onViewCreated then binds the views,
 * applies the activity's colors and fills the views in. This means the argument must be present
 * before the view is created.
 */
package com.galnevel.sections.catalog.subscription;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.DateUtils2;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.entity.subscriptiondonemodel.Subscription;
import com.galnevel.sections.catalog.entity.subscriptiondonemodel.SubscriptionData;
import com.galnevel.utilities.Utility;

import java.text.MessageFormat;

public class SubscriptionDoneFragment extends TopBarScreen {

    private View rootView;
    private TextView subscriptionIdView,
            orderDateView, orderTimeView,
            shippingAddressView, itemNameView,
            itemPriceView, frequencyView,
            deliverySlotView, startDateView,
            endDateView, paymentModeView, paymentMethodView,
            successLabelView;
    private View topBox, paymentMethodRow;
    private View endDateRow;
    /**
     * Stays null when there are no arguments, yet populateDetails reads it without a check.
     */
    private SubscriptionData subscriptionData;

    public SubscriptionDoneFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscription_done, null);

        if (getArguments() != null) {
            subscriptionData = getArguments().getParcelable("subscription_data");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        populateDetails();
    }

    private void bindViews() {
        subscriptionIdView = (TextView) rootView.findViewById(R.id.tvSubscriptionId);
        orderDateView = (TextView) rootView.findViewById(R.id.tvOrderDate);
        orderTimeView = (TextView) rootView.findViewById(R.id.tvOrderTime);
        shippingAddressView = (TextView) rootView.findViewById(R.id.tvShippingAddress);
        itemNameView = (TextView) rootView.findViewById(R.id.tvItemName);
        itemPriceView = (TextView) rootView.findViewById(R.id.tvItemPrice);
        frequencyView = (TextView) rootView.findViewById(R.id.tvFrequency);
        deliverySlotView = (TextView) rootView.findViewById(R.id.tvDeliverySlot);
        startDateView = (TextView) rootView.findViewById(R.id.tvStartDate);
        endDateView = (TextView) rootView.findViewById(R.id.tvEndDate);
        paymentModeView = (TextView) rootView.findViewById(R.id.tvPaymentMode);
        paymentMethodView = (TextView) rootView.findViewById(R.id.tvPaymentMethod);
        successLabelView = (TextView) rootView.findViewById(R.id.tvSuccessLabel);

        endDateRow = rootView.findViewById(R.id.rlEndDate);
        topBox = rootView.findViewById(R.id.rlTopBox);
        paymentMethodRow = rootView.findViewById(R.id.rlPaymentMethod);

        applyColors();
    }

    /**
     * The payment method row's background must be a GradientDrawable, since it is cast and
     * recolored in place; the top box and the three payment and success texts take the activity's
     * background and text colors.
     */
    private void applyColors() {
        final int primaryColor = mActivity.getBackgroundColor();
        final int secondaryTextColor = mActivity.getTextColor();

        ((GradientDrawable) paymentMethodRow.getBackground()).setColor(primaryColor);
        topBox.setBackgroundColor(primaryColor);

        paymentMethodView.setTextColor(secondaryTextColor);
        successLabelView.setTextColor(secondaryTextColor);
        paymentModeView.setTextColor(secondaryTextColor);
    }

    private void populateDetails() {
        // Joins address line one and the display address with a comma, e.g. "5 Hill Road" and
        // "North Side" give "5 Hill Road, North Side"; an empty line one gives only the display
        // address, and a null display address leaves line one alone.
        String address = subscriptionData.subscriptionDetails.shippingAddress.address_line_1;
        if (subscriptionData.subscriptionDetails.shippingAddress.display_address != null) {
            if (!address.isEmpty()) {
                address = address + ", " + subscriptionData.subscriptionDetails.shippingAddress.display_address;
            } else {
                address = subscriptionData.subscriptionDetails.shippingAddress.display_address;
            }
        }

        shippingAddressView.setText(address);
        itemNameView.setText(subscriptionData.subscriptionDetails.item.name);
        deliverySlotView.setText(subscriptionData.slots);
        // The payment mode text is fixed rather than taken from the data.
        paymentModeView.setText("Wallet Money");
        frequencyView.setText(subscriptionData.subscriptionDetails.subscriptionPlan.plan_name);

        Subscription subscription = subscriptionData.subscriptionDetails.subscription;

        subscriptionIdView.setText(MessageFormat.format("Order ID : {0}", subscription.id));
        itemPriceView.setText(CatalogFacade.getPriceHtml(String.valueOf(subscription.subscription_price)));
        // The creation time is converted by Utility into a day, short month and year, and
        // separately into hh:mm a lowercased, so the marker reads "am" or "pm" in an English
        // locale.
        orderDateView.setText(Utility.getTimeBasedOnTimeZoneWithGMT(subscription.created.toString(), "dd MMM yyyy"));
        orderTimeView.setText(Utility.getTimeBasedOnTimeZoneWithGMT(subscription.created.toString(), "hh:mm a").toLowerCase());
        // Start and end dates arrive in yyyy-MM-dd HH:mm:ss form and are reformatted by
        // DateUtils2; a missing end date hides its row instead.
        startDateView.setText(DateUtils2.reformatDate(subscription.start_date, "yyyy-MM-dd HH:mm:ss", ""));
        if (subscription.end_date != null) {
            endDateView.setText(DateUtils2.reformatDate(subscription.end_date, "yyyy-MM-dd HH:mm:ss", ""));
        } else {
            endDateRow.setVisibility(View.GONE);
        }
    }
}

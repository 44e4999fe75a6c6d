/*
 * Shows one order fetched from the server. onCreate reads the order id and the past_order flag
 * and, for a freshly placed order, resets the cart. onCreateView binds the views, gives the four
 * lists vertical layout managers, shows the order number and the confirmation line at once and
 * starts the fetch. The fetch callback then fills the location, the shipping address, the items
 * and the three line lists.
 */
package com.galnevel.sections.catalog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.sections.catalog.entity.Charges;
import com.galnevel.sections.catalog.entity.OrderData;
import com.galnevel.sections.catalog.entity.OrderItems;
import com.galnevel.sections.catalog.viewholder.ChargesAdapter;
import com.galnevel.sections.catalog.viewholder.OrderItemsAdapter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one order: its number, the location, the shipping address for delivery, the ordered items
 * and the charges, payment methods and status lines the server sends. Opened with "order_id";
 * "past_order" false means the order was just placed, so it doubles as the order confirmation.
 */
public class OrderDetailsFragment extends TopBarScreen {

    /**
     * Read in onCreate from the arguments, which must be present, since getArguments() is used
     * without a null check.
     */
    private String orderId;
    private boolean pastOrder;
    private TextView orderIdText;
    private TextView confirmationText;
    private TextView locationText;
    private TextView shippingAddressText;
    private RecyclerView itemsList;
    private RecyclerView chargesList;
    private RecyclerView paymentMethodsList;
    private RecyclerView statusList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getArguments().getString("order_id");
        pastOrder = getArguments().getBoolean("past_order");
        // savedInstanceState is null only on first creation, so a screen recreated after a
        // configuration change does not reset the cart again.
        if (!pastOrder && savedInstanceState == null) {
            // A new order has been placed from the current cart, which starts over empty.
            CartManager.resetInstance(mActivity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_details, container, false);
        orderIdText = (TextView) rootView.findViewById(R.id.tvOrderId);
        confirmationText = (TextView) rootView.findViewById(R.id.tvOrderConfirmation);
        locationText = (TextView) rootView.findViewById(R.id.tvLocation);
        shippingAddressText = (TextView) rootView.findViewById(R.id.tvShippingAddress);
        itemsList = (RecyclerView) rootView.findViewById(R.id.rvOrderItems);
        chargesList = (RecyclerView) rootView.findViewById(R.id.rvCharges);
        paymentMethodsList = (RecyclerView) rootView.findViewById(R.id.rvPaymentMethods);
        statusList = (RecyclerView) rootView.findViewById(R.id.rvOrderStatus);
        itemsList.setLayoutManager(new LinearLayoutManager(mActivity));
        chargesList.setLayoutManager(new LinearLayoutManager(mActivity));
        paymentMethodsList.setLayoutManager(new LinearLayoutManager(mActivity));
        statusList.setLayoutManager(new LinearLayoutManager(mActivity));

        // E.g. an id of 1052 reads "Order No 1052"; the id is a String, so MessageFormat inserts
        // it without number grouping.
        orderIdText.setText(MessageFormat.format("Order No {0}", orderId));
        // The confirmation line shows only for a just-placed order.
        confirmationText.setVisibility(pastOrder ? View.GONE : View.VISIBLE);
        loadOrder();
        return rootView;
    }

    private void loadOrder() {
        CatalogFacade.fetchOrderDetail(mActivity, orderId, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The reply can arrive after the fragment has been detached; isAdded skips
                // touching the views then.
                if (isAdded()) {
                    showOrder((OrderData) result);
                }
            }

            // A failure leaves the screen with just the order number and empty lists.
            @Override
            public void onFailure(Object result) {
            }
        });
    }

    private void showOrder(OrderData order) {
        if (order.locationAddress != null) {
            String location = order.locationAddress.name;
            // With an empty address1 only the location name shows; otherwise it is the name with
            // the first address line below it.
            if (!TextUtils.isEmpty(order.locationAddress.address1)) {
                location = location + "\n" + order.locationAddress.address1;
            }
            locationText.setText(location);
        }
        // Only delivery orders (type "2") show where they go.
        if (order.orderDetails != null && "2".equals(order.orderDetails.ordertype)
                && order.shippingAddress != null && !TextUtils.isEmpty(order.shippingAddress.address)) {
            shippingAddressText.setText(order.shippingAddress.address);
            shippingAddressText.setVisibility(View.VISIBLE);
        } else {
            shippingAddressText.setVisibility(View.GONE);
        }
        if (order.alOrderedItems != null) {
            // The items are copied into a new list for the adapter, so the adapter does not hold
            // the order's own list.
            itemsList.setAdapter(new OrderItemsAdapter(new ArrayList<OrderItems>(order.alOrderedItems)));
        }
        // Without orderDetails the three line lists keep the visibility set in the layout.
        if (order.orderDetails != null) {
            showLines(chargesList, order.orderDetails.alCharges);
            showLines(paymentMethodsList, order.orderDetails.alPaymentMethods);
            showLines(statusList, order.orderDetails.alFinalStatus);
        }
    }

    private void showLines(RecyclerView list, List<Charges> lines) {
        // A missing or empty list is hidden rather than shown blank.
        if (lines == null || lines.isEmpty()) {
            list.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.VISIBLE);
            list.setAdapter(new ChargesAdapter(new ArrayList<Charges>(lines)));
        }
    }
}

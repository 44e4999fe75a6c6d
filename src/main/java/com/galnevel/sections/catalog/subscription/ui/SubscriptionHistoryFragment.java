/*
 * Shows the past orders of the subscription passed in the fragment arguments. onCreate reads the
 * subscription, onCreateView inflates the layout, and initViews attaches a PastOrdersAdapter to
 * the recycler before requesting orders with order_type "past". A response that holds orders fills
 * the adapter and shows the order container. An empty list, missing data or a failed request each
 * show the no-data text instead.
 */
package com.galnevel.sections.catalog.subscription.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.galnevel.client.TopBarScreen;
import com.galnevel.client.fragment.BaseFragment;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.sections.catalog.entity.mysubscription.MySubscription;
import com.galnevel.sections.catalog.entity.mysubscription.orders.Response;
import com.galnevel.sections.catalog.entity.mysubscription.orders.SingleSubscriptionOrder;

import java.util.List;

public class SubscriptionHistoryFragment extends TopBarScreen {

    private View rootView;
    private TextView deliveredOrdersText;
    private RecyclerView pastOrdersList;
    private MySubscription subscription;
    private PastOrdersAdapter pastOrdersAdapter;
    private TextView noDataText;
    private View pastOrdersContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscription_history, null);

        initViews();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a parcelable under the key "Subscription", which the detail screen's history
        // button puts there.
        subscription = getArguments().getParcelable("Subscription");
    }

    private void initViews() {

        pastOrdersList = (RecyclerView) rootView.findViewById(R.id.rvPastOrders);
        deliveredOrdersText = (TextView) rootView.findViewById(R.id.tvDeliveredOrders);
        noDataText = (TextView) rootView.findViewById(R.id.tvNoData);
        // Visibility is toggled on this container rather than on the recycler alone.
        pastOrdersContainer = rootView.findViewById(R.id.llItem);


        // The adapter is set up before loading, so it exists when the response arrives.
        setupPastOrders();
        loadPastOrders();
    }

    private void setupPastOrders() {
        // PastOrdersAdapter never calls its callback, so an empty one is given here.
        pastOrdersAdapter = new PastOrdersAdapter(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFailure(Object result) {

            }
        });
        pastOrdersList.setLayoutManager(new LinearLayoutManager(mActivity));

        pastOrdersList.setAdapter(pastOrdersAdapter);
    }

    private void loadPastOrders() {
        ApiRequest request = new ApiRequest();
        // Uses the same endpoint and headers as the detail screen's upcoming list, except that
        // order_type is "past".
        request.addHeader("fan_id", mActivity.getFanId2())
                .addHeader("subscription_id", subscription.getSubscription().getId())
                .addHeader("order_type", "past");

        app.executeAsync(mActivity, "https://api.backend.example/v1/Subscriptions/getOrders.json", new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                Response response = gson.fromJson(result.toString(), Response.class);

                // getResult() must be non-null. If data or orders is missing, the response is
                // logged and the screen shows the same no-data state as for an empty list.
                if (response.getResult().getData() != null && response.getResult().getData().getOrders() != null) {
                    List<SingleSubscriptionOrder> orders = response.getResult().getData().getOrders();

                    if (orders.size() > 0) {
                        pastOrdersAdapter.setOrders(orders);

                        noDataText.setVisibility(View.GONE);
                        pastOrdersContainer.setVisibility(View.VISIBLE);
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        pastOrdersContainer.setVisibility(View.GONE);
                    }
                } else {
                    AppLogger.info(BaseFragment.TAG, "onSuccess: error in " + result);

                    noDataText.setVisibility(View.VISIBLE);
                    pastOrdersContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Object result) {
                // A failed request also falls back to the no-data text.
                AppLogger.info(BaseFragment.TAG, "onFailure: error in " + result);

                noDataText.setVisibility(View.VISIBLE);
                pastOrdersContainer.setVisibility(View.GONE);
            }
        }, request);
    }
}

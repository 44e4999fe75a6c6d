/*
 * Loads the fan's subscriptions from the server and lists them, one row per subscription. onResume
 * calls loadSubscriptions, whose callback refills the shared subscriptions list and notifies the
 * adapter. The adapter and view holders read that same list, so it is the only copy of the data. A
 * row tap packs the subscription into a Bundle and asks HomeTabNavigator to show the detail
 * fragment. After each load, the empty-state text and the list swap visibility.
 */
package com.galnevel.sections.catalog.subscription.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.DateUtils2;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.sections.catalog.entity.mysubscription.MySubscription;
import com.galnevel.utilities.APIs;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fan's subscriptions: item, plan, start date and status for each; a tap opens
 * SubscriptionDetailFragment with the subscription under "Subscription". The list is reloaded
 * each time the screen shows, so changes made on the detail screen appear on return.
 */
public class MySubscriptionsFragment extends TopBarScreen {

    public static final String TAG = MySubscriptionsFragment.class.getSimpleName();
    private RecyclerView subscriptionsList;
    private TextView noDataText;
    /**
     * Single backing list for the adapter. It is cleared and refilled in place on each load and
     * never replaced, so the adapter set in onCreateView keeps seeing current data.
     */
    private final List<MySubscription> subscriptions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_subscriptions, container, false);
        subscriptionsList = (RecyclerView) rootView.findViewById(R.id.rvSubscriptions);
        noDataText = (TextView) rootView.findViewById(R.id.tvNoData);
        subscriptionsList.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter is made once per view; later loads only notify it.
        subscriptionsList.setAdapter(new SubscriptionsAdapter());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request is asynchronous; until its callback runs, rows from the previous load stay
        // on screen.
        loadSubscriptions();
    }

    /**
     * The answer is {"result": {"data": {"Subscriptions": [...]}}}, each entry with Subscription,
     * Item, SubscriptionPlan, ShippingAddress and UpcomingOrder.
     */
    private void loadSubscriptions() {
        // The fan is identified by the fan_id header, taken from the activity.
        ApiRequest request = new ApiRequest().addHeader("fan_id", mActivity.getFanId2());
        app.executeAsync(mActivity, APIs.URL_GET_MY_SUBSCRIPTION, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // Cleared before parsing, so a response that fails to parse leaves an empty list
                // and the no-data text rather than old rows.
                subscriptions.clear();
                try {
                    // getJSONObject throws if "result" is missing, which lands in the catch.
                    // optJSONObject returns null for a missing "data", which the check below
                    // treats as no subscriptions.
                    JSONObject data = new JSONObject(result.toString()).getJSONObject("result").optJSONObject("data");
                    if (data != null && data.has("Subscriptions")) {
                        // Gson maps the array onto MySubscription[] and the entries are appended
                        // in the array's order.
                        MySubscription[] list = new Gson().fromJson(data.getJSONArray("Subscriptions").toString(), MySubscription[].class);
                        subscriptions.addAll(Arrays.asList(list));
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the list is left empty and the UI update below
                    // still runs.
                    AppLogger.error(TAG, "loadSubscriptions: " + e.getMessage());
                }
                // The callback can arrive after the fragment is detached. Views are touched only
                // while it is added, though the list itself is updated either way.
                if (isAdded()) {
                    subscriptionsList.getAdapter().notifyDataSetChanged();
                    // Exactly one of the two views is visible: the no-data text when the list is
                    // empty, the list otherwise.
                    noDataText.setVisibility(subscriptions.isEmpty() ? View.VISIBLE : View.GONE);
                    subscriptionsList.setVisibility(subscriptions.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Object result) {
                if (isAdded()) {
                    // On failure only the no-data text is made visible; the list view and its
                    // previous contents are left as they were.
                    noDataText.setVisibility(View.VISIBLE);
                }
            }
        }, request);
    }

    private void openSubscription(MySubscription subscription) {
        Bundle bundle = new Bundle();
        // MySubscription is stored as a Parcelable, so it travels inside the bundle with the
        // navigation message.
        bundle.putParcelable("Subscription", subscription);
        HomeTabNavigator.sendFragmentNameMessage(mActivity, bundle, SubscriptionDetailFragment.class);
    }

    private class SubscriptionsAdapter extends RecyclerView.Adapter<SubscriptionViewHolder> {

        @Override
        public SubscriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_my_subscription, parent, false);
            return new SubscriptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SubscriptionViewHolder holder, int position) {
            // Reads the fragment's list directly by position, which is why every change to that
            // list must be followed by a notify call.
            holder.bind(subscriptions.get(position));
        }

        @Override
        public int getItemCount() {
            return subscriptions.size();
        }
    }

    private class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        private final TextView itemNameText;
        private final TextView planText;
        private final TextView startDateText;
        private final TextView statusText;

        SubscriptionViewHolder(View itemView) {
            super(itemView);
            itemNameText = (TextView) itemView.findViewById(R.id.tvItemName);
            planText = (TextView) itemView.findViewById(R.id.tvPlanName);
            startDateText = (TextView) itemView.findViewById(R.id.tvStartDate);
            statusText = (TextView) itemView.findViewById(R.id.tvStatus);
        }

        void bind(final MySubscription subscription) {
            // A missing item or plan shows as an empty string.
            itemNameText.setText(subscription.getItem() != null ? subscription.getItem().getName() : "");
            planText.setText(subscription.getSubscriptionPlan() != null ? subscription.getSubscriptionPlan().getPlanName() : "");
            // The inner subscription record must be present; its start date is expected as
            // yyyy-MM-dd and shown as day, short month and year.
            startDateText.setText(DateUtils2.reformatDate(subscription.getSubscription().getStartDate(), "yyyy-MM-dd", "dd MMM, yyyy"));
            // The status supplies both the label text and a colour resource id, which
            // ContextCompat resolves against the activity.
            MySubscription.SubscriptionStatus status = subscription.getStatus();
            statusText.setText(status.getLabel());
            statusText.setTextColor(ContextCompat.getColor(mActivity, status.getColor()));
            // The listener is set again on every bind, so a recycled row opens the subscription it
            // now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSubscription(subscription);
                }
            });
        }
    }
}

/*
 * Shows one subscription, passed in the fragment arguments: its id, its unit price with a currency
 * symbol, its plan name, a pause/resume switch, an unsubscribe button and its list of upcoming
 * orders. onCreate reads the subscription before onCreateView builds the views, so initViews can
 * fill the text fields at once and then start loading the upcoming orders. The switch and the
 * unsubscribe button both go through performAction, which opens a confirmation dialog and, on
 * confirm, sends the matching backend request. A successful pause or activate updates the local
 * status, redraws the switch and reloads the orders. Tapping an upcoming order opens an edit
 * dialog only while the subscription is active, and a confirmed edit posts the change and reloads
 * the list.
 */
package com.galnevel.sections.catalog.subscription.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.catalog.entity.mysubscription.MySubscription;
import com.galnevel.sections.catalog.entity.mysubscription.orders.Response;
import com.galnevel.sections.catalog.entity.mysubscription.orders.SingleSubscriptionOrder;
import com.galnevel.utilities.Utility;

import java.text.MessageFormat;
import java.util.List;

public class SubscriptionDetailFragment extends TopBarScreen {
    public static final String TAG = "g";

    private View rootView;
    private TextView priceText;
    private TextView frequencyText;
    private TextView subscriptionIdText;
    private AppCompatButton unsubscribeButton;
    private SwitchCompat statusSwitch;
    private RecyclerView upcomingOrdersList;
    private MySubscription subscription;
    private UpcomingOrdersAdapter upcomingAdapter;
    private ImageView historyButton;
    private TextView noDataText;


    /**
     * These are the actions the confirmation dialog can be opened for. The dialog's onConfirm and
     * onCancel switch on this value to decide what happens next.
     */
    public enum SubscriptionAction {
        ACTION_PAUSE,
        ACTION_ACTIVATE,
        ACTION_UNSUBSCRIBE
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs from here, so subscription must already be set; the fragment lifecycle
        // calls onCreate before onCreateView.
        rootView = inflater.inflate(R.layout.fragment_subscribed_item_info, null);

        initViews();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment needs arguments that hold a parcelable MySubscription under the key
        // "Subscription", because every view set-up step below reads from it.
        subscription = getArguments().getParcelable("Subscription");
    }

    private void initViews() {

        subscriptionIdText = (TextView) rootView.findViewById(R.id.tvSubscriptionId);
        unsubscribeButton = (AppCompatButton) rootView.findViewById(R.id.btnUnsubscribe);
        upcomingOrdersList = (RecyclerView) rootView.findViewById(R.id.rvUpcomingOrders);
        statusSwitch = (SwitchCompat) rootView.findViewById(R.id.switchStatus);
        priceText = (TextView) rootView.findViewById(R.id.tvItemPrice);
        frequencyText = (TextView) rootView.findViewById(R.id.tvSubsFrequency);
        noDataText = (TextView) rootView.findViewById(R.id.tvNoData);

        getCurrencySymbol();
        subscriptionIdText.setText(MessageFormat.format("Subscription ID: {0}", subscription.getSubscription().getId()));
        // The pattern {0}{1} joins the symbol and the price with no space, so the symbol "$" and
        // the price string "12" give "Unit Price: $12".
        priceText.setText(MessageFormat.format("Unit Price: {0}{1}", getCurrencySymbol(), subscription.getSubscription().getSubscriptionPrice()));
        frequencyText.setText(MessageFormat.format("Plan: {0}", subscription.getSubscriptionPlan().getPlanName()));


        // The switch is set from the stored status first, and statusChangeListener is attached
        // only after that.
        refreshStatusView();
        // The adapter is created before loadUpcomingOrders runs, so upcomingAdapter already exists
        // when the response arrives and setOrders is called.
        setupUpcomingOrders();


        unsubscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performAction(SubscriptionAction.ACTION_UNSUBSCRIBE);
            }
        });


        // Adds a top-bar button that opens the history screen for this same subscription.
        setupHistoryButton();
        loadUpcomingOrders();
    }

    private void setupUpcomingOrders() {
        upcomingAdapter = new UpcomingOrdersAdapter(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {

                // UpcomingOrdersAdapter passes only SingleSubscriptionOrder objects to onSuccess,
                // so this cast holds.
                SingleSubscriptionOrder order = (SingleSubscriptionOrder) result;


                // An order can be edited only when the subscription is ACTIVE and the order is not
                // in PUSHED status. In either refused case a short snackbar is shown instead of
                // the dialog.
                if (subscription.getStatus() == MySubscription.SubscriptionStatus.ACTIVE) {
                    if (order.getStatus() == SingleSubscriptionOrder.OrderStatus.PUSHED) {

                        SnackbarUtils.showShort(mActivity, R.string.message_order_in_progress);
                    } else {
                        showOrderEditDialog(order);
                    }
                } else {
                    SnackbarUtils.showShort(mActivity, R.string.message_resume_subscription_first);

                }


            }

            @Override
            public void onFailure(Object result) {

            }
        });
        upcomingOrdersList.setLayoutManager(new LinearLayoutManager(mActivity));

        upcomingOrdersList.setAdapter(upcomingAdapter);
    }

    private void loadUpcomingOrders() {
        ApiRequest request = new ApiRequest();
        // The query goes out as request headers: the fan id, the subscription id and order_type
        // "upcoming". The history screen calls the same endpoint with "past".
        request.addHeader("fan_id", mActivity.getFanId2())
                .addHeader("subscription_id", subscription.getSubscription().getId())
                .addHeader("order_type", "upcoming");

        app.executeAsync(mActivity, "https://api.backend.example/v1/Subscriptions/getOrders.json", new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                // The result's toString is parsed with Gson. getResult() must be non-null, because
                // only the data and orders levels are checked.
                Response response = gson.fromJson(result.toString(), Response.class);

                if (response.getResult().getData() != null && response.getResult().getData().getOrders() != null) {
                    List<SingleSubscriptionOrder> orders = response.getResult().getData().getOrders();

                    // A non-empty list replaces the adapter's rows and shows the list. An empty
                    // list hides the recycler and shows the no-data text instead.
                    if (orders.size() > 0) {
                        upcomingAdapter.setOrders(orders);
                        noDataText.setVisibility(View.GONE);
                        upcomingOrdersList.setVisibility(View.VISIBLE);
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        upcomingOrdersList.setVisibility(View.GONE);
                    }
                } else {
                    // If data or orders is missing, the views stay as they were and the raw result
                    // is only logged.
                    AppLogger.info(TAG, "onSuccess: error in " + result);
                }
            }

            @Override
            public void onFailure(Object result) {

            }
        }, request);
    }

    /**
     * Opens the confirmation dialog for the given action. No request is sent until the user
     * confirms.
     */
    public void performAction(final SubscriptionAction action) {
        CancelSubscriptionDialog cancelSubscriptionDialog = new CancelSubscriptionDialog(mActivity, action, subscription, new CancelSubscriptionDialog.CancelListener() {

            @Override
            public void onConfirm() {
                switch (action) {
                    case ACTION_UNSUBSCRIBE: {
                        cancelSubscription();
                        break;
                    }

                    case ACTION_PAUSE: {
                        pauseSubscription();
                        break;
                    }
                    case ACTION_ACTIVATE: {
                        activateSubscription();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            @Override
            public void onCancel() {
                // Cancelling a pause or activate puts the switch back: the switch listener has
                // already flipped it, and refreshStatusView resets it from the stored status,
                // which has not changed. Cancelling an unsubscribe needs no change to the views.
                switch (action) {
                    case ACTION_ACTIVATE:
                    case ACTION_PAUSE: {
                        refreshStatusView();
                        break;
                    }

                }
            }
        });
        cancelSubscriptionDialog.show();
    }

    /**
     * Sets the switch from subscription.getStatus(). ACTIVE gives checked, "Resumed" and the
     * active colour. Any other status gives unchecked, "Paused" and the pause colour.
     */
    private void refreshStatusView() {
        // Detach the listener so setting the state here does not trigger an action
        statusSwitch.setOnCheckedChangeListener(null);

        if (subscription.getStatus() == MySubscription.SubscriptionStatus.ACTIVE) {
            statusSwitch.setChecked(true);
            statusSwitch.setText("Resumed");
            statusSwitch.setTextColor(ContextCompat.getColor(mActivity, MySubscription.SubscriptionStatus.ACTIVE.getColor()));

        } else {
            statusSwitch.setChecked(false);
            statusSwitch.setText("Paused");
            statusSwitch.setTextColor(ContextCompat.getColor(mActivity, MySubscription.SubscriptionStatus.PAUSE.getColor()));

        }

        // The listener is attached again only at the end, so the setChecked calls above do not
        // reach performAction; only the user's taps do.
        statusSwitch.setOnCheckedChangeListener(statusChangeListener);
    }

    /**
     * Handles the user's taps on the switch. It first updates the switch text and colour to the
     * new position, then asks the user to confirm the matching action. The stored status is not
     * changed here, so a cancelled or failed request is undone by calling refreshStatusView.
     */
    private CompoundButton.OnCheckedChangeListener statusChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            if (isChecked) {

                // The switch already has this checked state, and CompoundButton notifies listeners
                // only on an actual change, so this call does not re-enter the listener.
                statusSwitch.setChecked(true);
                statusSwitch.setText("Resumed");
                statusSwitch.setTextColor(ContextCompat.getColor(mActivity, MySubscription.SubscriptionStatus.ACTIVE.getColor()));

            } else {

                statusSwitch.setChecked(false);
                statusSwitch.setText("Paused");
                statusSwitch.setTextColor(ContextCompat.getColor(mActivity, MySubscription.SubscriptionStatus.PAUSE.getColor()));

            }

            // Checked means resume and maps to ACTION_ACTIVATE; unchecked maps to ACTION_PAUSE.
            if (isChecked) {

                performAction(SubscriptionAction.ACTION_ACTIVATE);
            } else {

                performAction(SubscriptionAction.ACTION_PAUSE);
            }
        }
    };

    /**
     * Cancels the subscription on the backend while the activity shows progress. The cast requires
     * mActivity to implement ProgressHandler. On success a toast is shown and the screen is left
     * through onBackPressed; on failure nothing is done.
     */
    private void cancelSubscription() {

        ApiRequest request = new ApiRequest()
                .addHeader("subscription_id", subscription.getSubscription().getId());

        app.executeWithProgress((ProgressHandler) mActivity, "https://api.backend.example/v1/Subscriptions/cancel.json", new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                ToastUtils.showLongToast(mActivity, R.string.message_subscription_cancelled);


                mActivity.onBackPressed();
            }

            @Override
            public void onFailure(Object result) {

            }
        }, request);
    }

    private void pauseSubscription() {

        ApiRequest request = new ApiRequest()
                .addHeader("subscription_id", subscription.getSubscription().getId());

        app.executeWithProgress((ProgressHandler) mActivity, "https://api.backend.example/v1/Subscriptions/pause.json", new ResultCallback() {
            @Override
            public void onSuccess(Object result) {

                ToastUtils.showLongToast(mActivity, R.string.message_subscription_paused);

                // The local status is set to "paused" before refreshStatusView, so the switch
                // reads the new state. The upcoming orders are then fetched again from the server.
                subscription.getSubscription().setSubscriptionStatus("paused");
                refreshStatusView();
                loadUpcomingOrders();
            }

            @Override
            public void onFailure(Object result) {
                // On failure the switch is reset from the stored status, which is still what it
                // was before the tap.
                refreshStatusView();
            }
        }, request);
    }

    private void activateSubscription() {

        ApiRequest request = new ApiRequest()
                .addHeader("subscription_id", subscription.getSubscription().getId());

        app.executeWithProgress((ProgressHandler) mActivity, "https://api.backend.example/v1/Subscriptions/activate.json", new ResultCallback() {
            @Override
            public void onSuccess(Object result) {

                // The local status is set to "active" before refreshStatusView, so the switch
                // shows "Resumed".
                subscription.getSubscription().setSubscriptionStatus("active");
                ToastUtils.showLongToast(mActivity, R.string.message_subscription_activated);
                refreshStatusView();
                loadUpcomingOrders();
            }

            @Override
            public void onFailure(Object result) {
                refreshStatusView();
            }
        }, request);
    }


    /**
     * Sends the order id, quantity and status as headers, and also as a JSON body that Gson builds
     * from those same headers, so both carry the same fields. On success the upcoming list is
     * reloaded and a toast is shown.
     */
    private void updateOrder(String orderId, String quantity, String orderStatus) {

        ApiRequest request = new ApiRequest()
                .addHeader("id", orderId)
                .addHeader("quantity", quantity)
                .addHeader("order_status", orderStatus);
        request.setBody(new Gson().toJson(request.getHeaders()));
        app.executeWithProgress((ProgressHandler) mActivity, "https://api.backend.example/v1/Subscriptions/updateOrder.json", new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                AppLogger.info(TAG, "onSuccess: " + result);
                loadUpcomingOrders();
                ToastUtils.showLongToast(mActivity, R.string.message_subscription_order_updated);

            }

            @Override
            public void onFailure(Object result) {

            }
        }, request);
    }


    /**
     * The dialog reports the edited id, quantity and status through onUpdate. Cancelling it sends
     * nothing.
     */
    private void showOrderEditDialog(SingleSubscriptionOrder order) {
        EditSubscriptionOrderDialog editSubscriptionOrderDialog = new EditSubscriptionOrderDialog(mActivity, order, new EditSubscriptionOrderDialog.EditOrderListener() {
            @Override
            public void onUpdate(String orderId, String qty, String status) {
                updateOrder(orderId, qty, status);
            }

            @Override
            public void onCancel() {

            }
        });

        editSubscriptionOrderDialog.show();
    }

    /**
     * Builds a 32dp square image button in code and adds it to the activity's top bar. Tapping it
     * opens SubscriptionHistoryFragment with the subscription under the same "Subscription" key
     * that the history fragment reads in onCreate.
     */
    private void setupHistoryButton() {
        historyButton = new ImageView(mActivity);
        historyButton.setImageResource(R.drawable.ic_usage_history);
        historyButton.setAdjustViewBounds(true);

        ViewGroup.LayoutParams btnLayoutParams = new ViewGroup.LayoutParams(DimensionUtil.dpToPx(32.0F), DimensionUtil.dpToPx(32.0F));
        historyButton.setLayoutParams(btnLayoutParams);
        historyButton.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.normal_selector));
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putParcelable("Subscription", subscription);

                HomeTabNavigator.sendFragmentNameMessage(mActivity, bundle, SubscriptionHistoryFragment.class);

            }
        });
        mActivity.navigationController.addTopBarView(historyButton);
    }

    /**
     * Takes the currency symbol of the first stored location and decodes it as HTML, so an entity
     * such as "&#36;" becomes "$". The locations list must not be empty, because get(0) is read
     * without a check.
     */
    private String getCurrencySymbol() {
        List<LocationDataModel> locations = Utility.getAllLocations(mActivity);
        String sym = locations.get(0).getCurrencyDataModel().getSymbol();

        // Html.fromHtml(String) is deprecated from API 24, so the overload that takes a flag is
        // used on N and later, and the one-argument form below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sym = Html.fromHtml(sym, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            sym = Html.fromHtml(sym).toString();
        }

        return sym;
    }
}

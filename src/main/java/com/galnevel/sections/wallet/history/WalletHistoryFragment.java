/*
 * Lists one tab of the user's wallet points history, with pull-to-refresh, paging on scroll, and
 * voucher cancel or share actions on rows. Fetches are started through WalletPointsManager, which
 * reports back with local broadcasts tagged by history type. The receiver handles only the
 * broadcasts that match tabType, then copies the manager's cached list for that type into the
 * adapter. hasMoreItems gates paging: it is cleared while a fetch runs or when the server has no
 * more data, and set again after a completed or failed fetch. The receiver and the adapter's
 * activity are attached in onStart and released in onStop.
 */
package com.galnevel.sections.wallet.history;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.datamodel.entities.WalletHistoryDataModel;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WalletHistoryFragment extends TopBarScreen implements SwipeRefreshLayout.OnRefreshListener, Keys {
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView historyList;
    private LinearLayoutManager layoutManager;
    private HistoryAdapter adapter;
    private boolean isRefreshing;
    private String fanId;
    /**
     * After setItems the adapter keeps this same list reference rather than a copy, so clearing or
     * filling it changes the adapter's rows directly.
     */
    private final List<WalletHistoryDataModel> historyItems = new ArrayList<WalletHistoryDataModel>();
    /**
     * True when scrolling to the last row may ask for another page.
     */
    private boolean hasMoreItems = true;
    /**
     * Names the history this tab shows; broadcasts must carry the same value, ignoring case, to be
     * handled.
     */
    private String tabType;

    public static WalletHistoryFragment newInstance(String type) {
        return new WalletHistoryFragment(type);
    }

    public WalletHistoryFragment() {
    }

    /**
     * A tabType set here is not stored in the arguments; it survives recreation only through
     * onSaveInstanceState and onCreate.
     */
    public WalletHistoryFragment(String pageType) {
        tabType = pageType;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Restored before super.onCreate, so tabType is back in place before the base class runs
        // its own setup.
        if (savedInstanceState != null) {
            tabType = savedInstanceState.getString("TAB_TYPE");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout params of the layout's root element are
        // not applied from the container.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_history_list, null);
        mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        fanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
        initViews(rootView);
        hasMoreItems = true;
        // Starts the first page request right away; its outcome arrives later through
        // syncReceiver.
        fetchHistory(false);
        return rootView;
    }

    @Override
    public void onResume() {
        // On each resume the list is refilled from the manager's cache for this tab without a
        // network request, and paging is allowed again.
        hasMoreItems = true;
        reloadHistoryItems();
        super.onResume();
    }

    private void initViews(View rootView) {
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.wallet_history_swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setProgressBackgroundColorSchemeColor(mActivity.getTextColor());
        swipeRefresh.setColorSchemeColors(mActivity.getBackgroundColor());
        setRefreshing(true);
        historyList = (RecyclerView) rootView.findViewById(R.id.wallet_history_recycler);
        setupRecyclerView();
    }

    /**
     * Sets up the recycler view layout
     */
    private void setupRecyclerView() {
        // Sets 8 pixel padding on the list's left, top and right each time decorations are drawn;
        // it adds no offsets to individual rows.
        final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            int left = 8;
            int top = 8;
            int right = 8;

            @Override
            public void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
                super.onDraw(c, parent, state);
                parent.setPadding(left, top, right, 0);
            }
        };
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        historyList.setLayoutManager(layoutManager);
        adapter = new HistoryAdapter(new ArrayList<WalletHistoryDataModel>());
        historyList.setAdapter(adapter);
        historyList.addItemDecoration(itemDecoration);
        historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 rows, a scroll that shows row 19 asks for another page. With no
                // rows the layout manager reports -1, which equals 0 - 1, so an empty list also
                // requests a page while hasMoreItems is true.
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                // Load the next page once the last row is reached
                if (lastVisiblePosition == adapter.getItemCount() - 1) {

                    // The fetch start broadcast clears hasMoreItems, so repeated scroll events
                    // during a load do not start extra requests.
                    if (hasMoreItems) {
                        fetchHistory(false);
                    }
                }
            }
        });
    }

    private void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // Turning refresh on is posted so it runs after the layout is attached; turning it off
            // is posted too, so it keeps its order after a pending start, and also clears isRefreshing.
            swipeRefresh.post(new Runnable() {
                @Override public void run() {
                    swipeRefresh.setRefreshing(true);
                }
            });
        } else {
            swipeRefresh.post(new Runnable() {
                @Override public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            });
            isRefreshing = false;
        }
    }

    /**
     * Pull-to-refresh passes true to the manager; the initial load and paging pass false.
     */
    @Override public void onRefresh() {
        isRefreshing = true;
        fetchHistory(isRefreshing);
    }

    /**
     * When offline it stops the spinner and shows a snackbar without calling the manager;
     * otherwise the outcome arrives as broadcasts.
     */
    public void fetchHistory(boolean isRefreshing) {
        if (!Utility.isOnline(mActivity)) {
            setRefreshing(false);
            SnackbarUtils.showLong(rootView, R.string.msg_no_network);
            return;
        }

        WalletPointsManager.fetchHistoryForTab(mActivity, tabType, isRefreshing);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Maps each action to a state code and acts on it; an action not listed leaves the state at -1
     * and does nothing. Broadcasts without a history type, or for another tab, are ignored.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override public void onReceive(final Context context, final Intent intent) {
            String history_type = intent.getStringExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE");
            if (history_type != null && history_type.equalsIgnoreCase(tabType)) {
                String action = intent.getAction();
                intent.getStringExtra("message");
                int state = -1;
                switch (action) {
                    case "BCAST_POINTS_HISTORY_FETCH_START":
                        state = 1;
                        break;
                    case "BCAST_POINTS_HISTORY_FETCH_COMPLETE":
                        state = 0;
                        break;
                    case "BCAST_POINTS__HISTORY_FETCH_FAILED_WITH_NO_DATA":
                        state = 2;
                        break;
                    case "BCAST_POINTS_HISTORY_FETCH_FAILED_WITH_ERROR":
                        state = 3;
                        break;
                    case "sync_points_ok":
                        state = 4;
                        break;
                }
                switch (state) {
                    case 1:
                        setRefreshing(true);
                        hasMoreItems = false;
                        // The snackbar appears only for pages after the first, so the first load
                        // shows just the spinner.
                        int pageCounter = WalletPointsManager.getPageCounter(tabType);
                        if (pageCounter > 1) {
                            SnackbarUtils.showShort(rootView, "Loading more items...");
                        }
                        break;
                    case 0:
                        // A completed fetch replaces the rows with the manager's full list for
                        // this type, and hides the no-data view only when rows exist.
                        setRefreshing(false);
                        hasMoreItems = true;
                        historyItems.clear();
                        historyItems.addAll(WalletPointsManager.getHistoryList(history_type));
                        adapter.setItems(historyItems);
                        if (!historyItems.isEmpty()) {
                            showNoDataView(false);
                        }
                        break;
                    case 2:
                        setRefreshing(false);
                        hasMoreItems = false;
                        // Rows are replaced from the cache only when at most one is shown; a
                        // longer list is kept as it is. Example: 15 rows and a no-data broadcast
                        // keep the 15 and stop paging.
                        if (historyItems.size() <= 1) {
                            historyItems.clear();
                            historyItems.addAll(WalletPointsManager.getHistoryList(history_type));
                            adapter.setItems(historyItems);
                        }

                        // The no-data view is only ever shown here; it is hidden again when a fetch
                        // completes with data.
                        if (historyItems.size() == 0) {
                            showNoDataView(true);
                        }
                        break;
                    case 3:
                        // On error the rows stay, and paging is allowed again so the next scroll
                        // to the end retries.
                        setRefreshing(false);
                        SnackbarUtils.showShort(rootView, R.string.msg_error_refresh_failed);
                        hasMoreItems = true;
                        break;

                    case 4:
                        // After a points sync the whole history is fetched again with refresh on,
                        // and paging stays off until that fetch reports back.
                        WalletPointsManager.fetchAllHistory(mActivity, true);
                        hasMoreItems = false;
                }
            }
        }
    };

    @Override
    public void onStart() {
        // Registers for the five actions the receiver maps to states.
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_points_ok");
        filter.addAction("BCAST_POINTS_HISTORY_FETCH_COMPLETE");
        filter.addAction("BCAST_POINTS_HISTORY_FETCH_FAILED_WITH_ERROR");
        filter.addAction("BCAST_POINTS__HISTORY_FETCH_FAILED_WITH_NO_DATA");
        filter.addAction("BCAST_POINTS_HISTORY_FETCH_START");

        LocalBroadcastManager.getInstance(mActivity).registerReceiver(syncReceiver, filter);
        // Reattaches the adapter that onStop detached and gives it the activity for theming and
        // dialogs.
        adapter.setActivity(mActivity);
        historyList.setAdapter(adapter);
        super.onStart();
    }

    @Override public void onStop() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(syncReceiver);
        // Clearing the activity and detaching the adapter drop the adapter's reference to the
        // activity while the fragment is stopped.
        adapter.setActivity((HolderActivity) null);
        historyList.setAdapter(null);
        super.onStop();
    }

    /**
     * Reads the manager's cached list for tabType; it does not request any data.
     */
    private void reloadHistoryItems() {
        historyItems.clear();
        historyItems.addAll(WalletPointsManager.getHistoryList(tabType));
        adapter.setItems(historyItems);
    }

    /**
     * Does nothing before the view exists.
     */
    private void showNoDataView(boolean visible) {
        if (rootView == null) {
            return;
        }
        if (visible) {
            rootView.findViewById(R.id.no_data_parent).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.no_data_parent).setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putString("TAB_TYPE", tabType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Binds history rows and handles voucher taps. activity supplies text and background colors,
     * sharing and the cancel request, and is null while the fragment is stopped.
     */
    private static class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
        private HolderActivity activity;
        /**
         * Pattern: day, short month name, four-digit year, then 12-hour time with an AM/PM marker.
         */
        private String dateFormat = "dd MMM, yyyy - hh:mm a";

        private List<WalletHistoryDataModel> items = new ArrayList<WalletHistoryDataModel>();

        /**
         * Copies the given list into its own; later setItems calls replace it with the caller's
         * list instead.
         */
        public HistoryAdapter(List<WalletHistoryDataModel> items) {
            if (items != null) {
                this.items.addAll(items);
            }
        }

        public void setActivity(HolderActivity activity) {
            this.activity = activity;
        }

        public void setItems(List<WalletHistoryDataModel> newItems) {
            items = newItems;
            notifyDataSetChanged();
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_wallet_points_history, parent, false);
            HistoryViewHolder viewHolder = new HistoryViewHolder(itemView);
            if (activity != null) {
                viewHolder.statusView.setTextColor(activity.getTextColor());
                viewHolder.descriptionView.setTextColor(activity.getTextColor());
                viewHolder.pointsView.setTextColor(activity.getTextColor());
                viewHolder.topView.setBackgroundColor(activity.getBackgroundColor());
                viewHolder.cancelView.setColorFilter(activity.getTextColor(), PorterDuff.Mode.SRC_ATOP);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final HistoryViewHolder holder, final int position) {
            WalletHistoryDataModel model = items.get(position);

            // getCreated is turned into a string before being formatted with dateFormat.
            String datetime = Utility.convertDate(model.getCreated() + "", dateFormat);
            int type = model.getType();
            holder.timeView.setText(datetime);
            holder.statusView.setText(model.getLabel());

            if (!TextUtils.isEmpty(model.getLocation())) {
                holder.locationView.setVisibility(View.VISIBLE);
                holder.locationView.setText(model.getLocation());
            } else {
                holder.locationView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(model.getDescription())) {
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(model.getDescription());
            } else {
                holder.descriptionView.setVisibility(View.GONE);
            }

            // Type 1 shows the points with a plus sign, so 50 becomes +50; type 2 shows them as
            // given; type 3 shows the voucher code and the cancel icon. Other types set neither
            // the points text nor the cancel icon.
            switch (type) {
                case 1:
                    holder.cancelView.setVisibility(View.GONE);
                    holder.pointsView.setText("+" + model.getPoints());
                    break;
                case 2:
                    holder.cancelView.setVisibility(View.GONE);
                    holder.pointsView.setText(model.getPoints());
                    break;
                case 3:
                    holder.cancelView.setVisibility(View.VISIBLE);
                    holder.pointsView.setText(model.getCode());
                    break;
                default:
                    break;

            }

            // The position is stored as the tag so that the one shared listener can find the row's
            // item.
            holder.containerView.setTag(position);
            holder.cancelView.setTag(position);
            holder.containerView.setOnClickListener(clickListener);
            holder.cancelView.setOnClickListener(clickListener);

        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position saved at bind time.
                int pos = (Integer) v.getTag();
                WalletHistoryDataModel model = items.get(pos);
                // Only unused voucher codes can be cancelled or shared
                if (model.getType() == 3 && model.getUsed() == 0) {
                    // The cancel icon cancels the voucher; a tap anywhere else on the row shares
                    // its code and points.
                    switch (v.getId()) {
                        case R.id.row_pnt_cancel:
                            cancelVoucher(model);
                            break;
                        case R.id.row_pnt_container:
                            Utility.shareGiftCode(model.getCode(), model.getPoints(), activity);
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds the row's views, looked up once for each created row.
         */
        public static class HistoryViewHolder extends RecyclerView.ViewHolder {
            private TextView statusView, pointsView, locationView, timeView, descriptionView;
            private LinearLayout containerView;
            private ImageView cancelView;
            private RelativeLayout topView;

            public HistoryViewHolder(View parentView) {
                super(parentView);
                statusView = (TextView) parentView.findViewById(R.id.row_pnt_hist_status);
                pointsView = (TextView) parentView.findViewById(R.id.row_pnt_hist_points);
                locationView = (TextView) parentView.findViewById(R.id.row_pnt_hist_loc);
                timeView = (TextView) parentView.findViewById(R.id.row_pnt_hist_time);
                descriptionView = (TextView) parentView.findViewById(R.id.row_pnt_hist_desc);
                containerView = (LinearLayout) parentView.findViewById(R.id.row_pnt_container);
                topView = (RelativeLayout) parentView.findViewById(R.id.row_pnt_hist_top);
                cancelView = (ImageView) parentView.findViewById(R.id.row_pnt_cancel);
            }
        }

        /**
         * Logs the attempt and builds the request before asking for confirmation; the request is
         * sent only when the user confirms. Needs activity to be set.
         */
        private void cancelVoucher(WalletHistoryDataModel model) {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("voucher_code", model.getCode());
            params.put("voucher_type", model.getType() + "");
            params.put("voucher_value", model.getPoints());
            AnalyticsTracker.getInstance(activity).addEvent("Points Wallet Cancel Voucher Attempted", params);

            final ApiRequest request = new ApiRequest()
                    .addHeader("mobapp_id", activity.getString(R.string.app_Id))
                    .addHeader("code", model.getCode())
                    .addHeader("fan_id", activity.getFanId2())
                    .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(activity))
                    .setResponseType(ApiRequest.BodyType.JSON);

            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.app_name))
                    .setMessage("Are you sure you want cancel this code")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ResultCallback cancelResultCallback = new ResultCallback() {
                                @Override public void onSuccess(final Object result) {
                                    JSONObject resultString = ((JSONObject) result)
                                            .optJSONObject("result");
                                    if (resultString != null) {
                                        // Status 1 counts as success: a non-empty message is
                                        // shown, a sync_points broadcast is sent and all history
                                        // is reloaded, and the success event is logged even when
                                        // the message is empty. Any other status logs a failure
                                        // with the server's message. A missing result object or a
                                        // network failure shows nothing.
                                        if (resultString.optInt("status", 0) == 1) {
                                            String s = resultString.optString("message", "");
                                            if (!s.isEmpty()) {
                                                Utility.showDialog(activity, activity.getString(R.string.app_name), s);
                                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("sync_points"));
                                                WalletPointsManager.fetchAllHistory(activity, true);
                                            }
                                            AnalyticsTracker.getInstance(activity).addEvent("Points Wallet Cancel Voucher Success", params);
                                        } else {
                                            params.put("message", resultString.optString("message", ""));
                                            AnalyticsTracker.getInstance(activity).addEvent("Points Wallet Cancel Voucher Failed", params);
                                        }
                                    }
                                }

                                @Override public void onFailure(final Object errorMessage) {
                                }
                            };

                            // Sent behind the activity's progress indicator; the confirmation
                            // dialog then closes without waiting for the reply.
                            activity.app.executeWithProgress((ProgressHandler) activity, "https://api.backend.example/v1/rewards/cancel_redeem_code.json", cancelResultCallback, request);
                            dialog.dismiss();

                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                }
            })
                    .show();

        }
    }

}

/*
 * Shows one availed privilege as a dialog: a header with its name, icon, date, location and
 * transaction id, above a paged list of its history entries. onAttach reads the HistoryItem from
 * the arguments and logs an analytics event; onCreateView builds the views and requests page 1
 * through VipApiService.fetchPrivilegeDetailsHistory. Further pages are requested when the list is
 * scrolled to its last row, and a swipe refresh starts again from page 1. The fields page,
 * isLoading, hasMore and items are shared between the scroll listener, the refresh handler and the
 * request callback, and onStart and onStop attach and detach the adapter.
 */
package com.galnevel.sections.vip;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.SessionExpiredDialog;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.sections.vip.entity.HistoryItem;
import com.galnevel.user.helper.FanModel;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipHistoryDialog extends SessionExpiredDialog implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, Keys {

    private static final String TAG = "f";

    /**
     * Used when the system recreates the dialog; onAttach takes the item back from the arguments.
     */
    public VipHistoryDialog() {
    }

    /**
     * The item is kept in the arguments, so a dialog the system recreates has it too; onAttach
     * reads it from there, and setupViews reads it without a null check.
     */
    VipHistoryDialog(HistoryItem historyItem) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("history_item", historyItem);
        setArguments(arguments);
    }

    private View dialogView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private VipHistoryAdapter adapter;
    private HolderActivity activity;
    private FanModel fan;
    private LinearLayoutManager layoutManager;
    /**
     * True while a request is running; the scroll listener checks it so only one page is requested
     * at a time.
     */
    private boolean isLoading;
    /**
     * Cleared once a page comes back empty, which stops scroll-triggered loading until it is set
     * again.
     */
    private boolean hasMore = true;
    private HistoryItem item=null;
    /**
     * Every entry loaded so far, across all pages; the adapter receives a copy through setItems.
     */
    private final List<HistoryItem> items = new ArrayList<>();
    /**
     * Number of the last page requested; it starts at 0 and is raised before each request, so the
     * first request asks for page 1.
     */
    private int page = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host to be a HolderActivity; any other host throws ClassCastException
        // here.
        activity = (HolderActivity) context;
        fan = activity.getFanModel2();
        item = (HistoryItem) getArguments().getSerializable("history_item");


        Map<String, String> props = new HashMap<>();
        props.put("membership_id", fan.getFanId());
        props.put("privilege_name", item.getPrivilegeName());
        // The id is turned into a String by concatenating it with an empty string.
        props.put("privilege_id", "" + item.getId());
        AnalyticsTracker.getInstance(activity).addEvent("Membership Txn Detail Visited",
                props);
    }

    private TextView titleText;
    private TextView dateText;
    private TextView locationText;
    private TextView idText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_vip_availed_offer_detail, container, false);
        setupViews(dialogView);
        // A new view starts from an empty list with paging enabled, then requests page 1.
        hasMore = true;
        items.clear();
        loadHistory(true);
        return dialogView;
    }

    @Override
    public void onResume() {
        // Coming back to the dialog re-enables paging, so scrolling to the end can request another
        // page even after an empty one had cleared hasMore.
        hasMore = true;
        super.onResume();
    }

    private void setupViews(View dialogView) {
        swipeRefresh = (SwipeRefreshLayout) dialogView.findViewById(R.id.layout_generic_list_swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setProgressBackgroundColorSchemeColor(activity.getTextColor());
        swipeRefresh.setColorSchemeColors(activity.getBackgroundColor());
        // Switching refresh on is posted, so the spinner starts after the current layout pass
        // rather than during setup.
        setRefreshing(true);

        recyclerView = (RecyclerView) dialogView.findViewById(R.id.layout_generic_list_recycler);

        setupRecyclerView();

        dialogView.findViewById(R.id.dialog_vip_history_btn_cancel).setOnClickListener(this);

        ImageView icnImage = (ImageView) dialogView.findViewById(R.id.dialog_vip_history_imv);

        titleText = (TextView) dialogView.findViewById(R.id.dialog_vip_history_title);
        dateText = (TextView) dialogView.findViewById(R.id.dialog_vip_history_date);
        locationText = (TextView) dialogView.findViewById(R.id.dialog_vip_history_location);
        idText = (TextView) dialogView.findViewById(R.id.dialog_vip_history_id);

        titleText.setText(item.getPrivilegeName());

        // The header first shows the passed-in item; once page 1 arrives with entries, the request
        // callback rebinds it to the first entry.
        bindHeader(item);

        Glide.with(this)
                .load(item.getIcon())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.no_image_wide)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(icnImage);
    }

    private void bindHeader(final HistoryItem item) {
        dateText.setText("Last availed on " + Utility.convertDate(item.getCreated(), "dd MMM yyyy, hh:mm a"));
        // An empty or null transaction id is shown as "-", so the label is followed by "-" instead
        // of nothing.
        String txnId = TextUtils.isEmpty(item.getTxnID()) ? "-" : item.getTxnID();
        idText.setText(getString(R.string.label_txn_id) + txnId);
        locationText.setText(item.getLocation_name());
    }

    private void setupRecyclerView() {
        // Applies the list padding while the items are drawn
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            int	paddingLeft = 8,
                    paddingRight = 8,
                    paddingTop = 8;

            @Override
            public void onDraw(Canvas c2, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c2, parent, state);
                // The values are raw pixels, so the padding is 8 px whatever the screen density,
                // and it is applied again on every draw.
                parent.setPadding(paddingLeft, paddingTop, paddingRight, 0);
            }
        };

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new VipHistoryAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(itemDecoration);
        // Loads the next page once the last item is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires for each scroll event while the last row is visible; isLoading keeps
                // repeated events from requesting several pages.
                if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1 && hasMore
                        && !isLoading) {
                    loadHistory(false);
                }
            }
        });
    }

    private void setRefreshing(boolean enable) {
        if (enable) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                }
            });
        } else {
            // Turning refresh off also marks loading as finished, so every success, failure or
            // offline path reopens scroll loading.
            swipeRefresh.setRefreshing(false);
            isLoading = false;
        }
    }

    @Override
    public void onRefresh() {
        hasMore = true;
        // isLoading holds true at this point, so it also works as the isNew flag: the list is
        // cleared and loading restarts from page 1.
        isLoading = true;
        loadHistory(isLoading);
    }

    public void loadHistory(boolean isNew) {
        // Offline, no request is made and page is left unchanged, so the next scroll or refresh
        // asks for the same page.
        if (!Utility.isOnline(activity)) {
            setRefreshing(false);
            isLoading = false;
            SnackbarUtils.showLong(dialogView, R.string.msg_no_network);
            return;
        }
        if (isNew) {
            // A new load empties both the dialog list and the adapter, so the old rows disappear
            // before page 1 arrives.
            page = 0;
            items.clear();
            adapter.setItems(items);
        }

        // The page counter goes up before the request; a failed request rolls it back, so its
        // page is asked for again.
        isLoading = true;
        page++;
        AppLogger.info(TAG, "counter >> " + page);
        VipApiService.fetchPrivilegeDetailsHistory(activity, fan.getFanId(),
                item.getId(), new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        setRefreshing(false);

                        // The result is cast to a list of HistoryItem; an empty list marks the end
                        // of the history.
                        List<HistoryItem> data = (List<HistoryItem>) result;

                        if (data.size() == 0) {
                            hasMore = false;
                        }
                        AppLogger.info(TAG, "api response counter >> " + page);
                        AppLogger.info(TAG, "api response data count >> " + data.size());

                        // Each page is appended to items and the adapter then replaces its copy
                        // with the whole list, so rows from earlier pages stay in place.
                        items.addAll(data);

                        // Only the first page updates the header. Example: page 1 returning 5
                        // entries binds items.get(0) to the header, while later pages leave it as
                        // it is.
                        if (items.size() > 0 && page == 1) {
                            bindHeader(items.get(0));
                        }

                        adapter.setItems(items);

                    }

                    @Override
                    public void onFailure(Object result) {
                        page--;
                        setRefreshing(false);
                    }
                }, page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_vip_history_btn_cancel:
                // Allowing state loss lets the dialog close even after the host has saved its
                // state.
                this.dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onStart() {
        adapter.setActivity(activity);
        // The adapter is detached in onStop and set again here, with its activity reference
        // restored.
        recyclerView.setAdapter(adapter);
        super.onStart();
    }

    @Override
    public void onStop() {
        // While stopped, the adapter holds no activity and the RecyclerView holds no adapter.
        adapter.setActivity((HolderActivity) null);
        recyclerView.setAdapter(null);
        super.onStop();
    }

    /**
     * Caches the four text views of one history row so binding does not look them up again.
     */
    public static class VipHistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView txnIdText;
        public TextView dateText;
        public TextView timeText;

        public VipHistoryViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.row_vip_history_item_name);
            txnIdText = (TextView) itemView.findViewById(R.id.row_vip_history_item_txn_id);
            dateText = (TextView) itemView.findViewById(R.id.row_vip_history_item_created_date);
            timeText = (TextView) itemView.findViewById(R.id.row_vip_history_item_created_time);
        }
    }

    /**
     * Keeps its own copy of the entries; setItems replaces that copy, and a null list only
     * triggers a redraw.
     */
    private class VipHistoryAdapter extends RecyclerView.Adapter {
        private HolderActivity activity;
        private final List<HistoryItem> items = new ArrayList<>();
        private String dateFormat = "dd MMM, yyyy - hh:mm a";

        public VipHistoryAdapter(List<HistoryItem> items) {
            super();
            if (items != null) {
                this.items.addAll(items);
            }
        }

        public void setActivity(HolderActivity activity) {
            this.activity = activity;
        }

        public void setItems(List<HistoryItem> items) {
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHistoryViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VipHistoryViewHolder current = (VipHistoryViewHolder) holder;
            bindItem(current, position);
        }

        public VipHistoryViewHolder createHistoryViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vip_offers_history,
                    parent, false);
            return new VipHistoryViewHolder(view);
        }

        public void bindItem(VipHistoryViewHolder holder, int position) {
            HistoryItem item = items.get(position);
            holder.nameText.setText(item.getLocation_name());
            holder.txnIdText.setText(getString(R.string.label_txn_id) + item.getTxnID());
            // The created value is split across two views, date in one and time in the other, with
            // separate format patterns.
            holder.dateText.setText(Utility.convertDate(item.getCreated(), "dd MMM yyyy"));
            holder.timeText.setText(Utility.convertDate(item.getCreated(), "hh:mm a"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}

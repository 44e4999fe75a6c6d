/*
 * Shows the signed-in fan's privilege history as a paged, pull-to-refresh list, and opens a detail
 * dialog when a row is tapped. All data goes through loadHistory: a refresh resets page to 0 and
 * empties the list, then each call increments page, asks VipApiService for that page and appends
 * the result to items on success. The scroll listener calls loadHistory(false) when the last row
 * becomes visible, but only while hasMore is true and loading is false; setRefreshing(false)
 * clears loading when a request ends. HistoryAdapter keeps its own copy of the rows, which
 * setItems replaces after each change.
 */
package com.galnevel.sections.vip;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.sections.vip.entity.HistoryItem;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

public class VipHistoryFragment extends TopBarScreen implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayout swipeRefresh;

    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Rows from every page loaded since the last refresh; setItems copies them into the adapter's
     * own list.
     */
    private final List<HistoryItem> items = new ArrayList<>();

    /**
     * Set when a page is requested and cleared in setRefreshing(false). The scroll listener does
     * not request another page while it is set.
     */
    private boolean loading;
    /**
     * Cleared when a page comes back empty. onRefresh and onResume set it to true again, so
     * returning to the screen lets scrolling try once more.
     */
    private boolean hasMore = true;
    /**
     * Last page number requested, where 0 means none yet. loadHistory increments it before each
     * request, so the first request asks for page 1.
     */
    private int page = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records one screen event each time the fragment is created.
        AnalyticsTracker.getInstance(mActivity.getApplicationContext()).addUserEvent(getString(R.string.segment_screen_mem_priv_history), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_history_list, null);

        mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);

        setupViews(rootView);
        // The first fetch runs as a refresh, so page starts at 0 and the list starts empty.
        loadHistory(true);
        return rootView;
    }

    @Override
    public void onResume() {
        // Paging is allowed again on every resume, even if the last page came back empty.
        hasMore = true;
        super.onResume();
    }

    private void setupViews(final View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.wallet_history_swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);
        // The spinner's disc takes the activity's text color and its arrow takes the background
        // color.
        swipeRefresh.setProgressBackgroundColorSchemeColor(mActivity.getTextColor());
        swipeRefresh.setColorSchemeColors(mActivity.getBackgroundColor());

        // Shows the spinner for the first load, which onCreateView starts right after this.
        setRefreshing(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.wallet_history_recycler);

        setupList();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * On every draw this sets the list's padding to 8 left, top and right and 0 at the bottom;
     * setPadding takes raw pixels, not dp.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {

        int left = 8;
        int right = 8;
        int top = 8;

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(canvas, parent, state);
            parent.setPadding(left, top, right, 0);
        }
    };

    private void setupList() {
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Starts empty; rows arrive through setItems once the first response is in.
        adapter = new HistoryAdapter(new ArrayList<HistoryItem>());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 rows, a load fires when position 19 is the last visible one.
                // Further scrolls before the response are ignored because loading is already true.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = adapter.getItemCount();

                // Fetch the next page once the end of the list is reached
                if (lastVisibleItemPosition == (totalItemCount - 1) && hasMore && !loading) {
                    loadHistory(false);

                }

            }
        });
    }

    private void setRefreshing(final boolean refreshing) {
        if (refreshing) {
            // Posted to the view's message queue, so the spinner is switched on later on the UI
            // thread rather than during this call.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);

                }
            });
        } else {
            // Stopping the spinner also clears loading, which lets the scroll listener request the
            // next page.
            swipeRefresh.setRefreshing(false);
            loading = false;
        }
    }

    @Override
    public void onRefresh() {
        // loading is true here, so loadHistory receives true and runs as a full refresh that
        // resets page and items.
        hasMore = true;
        loading = true;
        loadHistory(loading);
    }

    public void loadHistory(boolean isRefresh) {
        // With no network the spinner stops, a snackbar is shown and page is left unchanged.
        if (!Utility.isOnline(mActivity)) {
            setRefreshing(false);
            loading = false;
            SnackbarUtils.showLong(rootView, R.string.msg_no_network);
            return;
        }

        if (isRefresh) {
            // A refresh starts over. The adapter is emptied right away, before the response, so
            // old rows disappear while the spinner shows.
            page = 0;
            items.clear();
            adapter.setItems(items);
        }

        // page now names the page being requested; onFailure undoes this increment.
        page++;
        loading = true;

        // The fan id comes from the activity, and the page number is the last argument.
        VipApiService.fetchPrivilegesHistory(mActivity, mActivity.getFanId2(), new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                setRefreshing(false);

                List<HistoryItem> items = (List<HistoryItem>) obj;
                // An empty page stops paging until the next refresh or resume.
                if (items.size() == 0) {
                    hasMore = false;
                }

                // Appends to the list, so pages stack in the order their responses arrive.
                VipHistoryFragment.this.items.addAll(items);

                // The no-data view appears only when nothing has loaded at all, not just when this
                // page is empty.
                if (VipHistoryFragment.this.items.size() == 0) {
                    showNoData(true);
                } else {
                    showNoData(false);
                }
                adapter.setItems(VipHistoryFragment.this.items);

            }

            @Override
            public void onFailure(Object obj) {
                setRefreshing(false);
                // Rolls page back so the next attempt asks for the same page. For example, if the
                // request for page 3 fails, page drops to 2 and the next loadHistory(false) sends
                // 3 again. The guard keeps page from going below 0.
                if (page > 0) {
                    page--;
                }
            }
        }, page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStart() {
        // Reattaches the adapter that onStop detached. onCreateView has already run setupList, so
        // adapter exists by now.
        adapter.setActivity(mActivity);
        recyclerView.setAdapter(adapter);
        super.onStart();
    }

    @Override
    public void onStop() {
        // While stopped, the adapter holds no activity and is detached from the list.
        adapter.setActivity(null);
        recyclerView.setAdapter(null);
        super.onStop();
    }

    private void showNoData(boolean show) {
        // Returns without change if a response arrives after the view is gone.
        if (rootView == null) {
            return;
        }

        if (show) {
            rootView.findViewById(R.id.no_data_parent).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.no_data_parent).setVisibility(View.GONE);
        }
    }

    /**
     * Renders HistoryItem rows. It is also the click listener for every row and uses the row's tag
     * to find the tapped item.
     */
    private class HistoryAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private HolderActivity activity;
        /**
         * The adapter's own list. setItems copies into it, so changes to the fragment's list show
         * only after the next setItems.
         */
        private List<HistoryItem> items = new ArrayList<>();
        private String dateFormat = "dd MMM, yyyy - hh:mm a";

        public HistoryAdapter(List<HistoryItem> items) {
            if (items != null) {
                this.items.addAll(items);
            }
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((HistoryViewHolder) viewHolder, i);
        }

        public void setActivity(HolderActivity activity) {
            this.activity = activity;
        }

        public void setItems(List<HistoryItem> items) {
            // A null list keeps the current rows but still triggers a full redraw.
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        public HistoryViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_vip_priv_disc, viewGroup, false);
            return new HistoryViewHolder(view);
        }

        public void bindItem(HistoryViewHolder holder, int i) {
            HistoryItem item = items.get(i);

            // The name and label views are looked up on every bind; only the icon is cached in the
            // holder.
            TextView name = (TextView) holder.itemView.findViewById(R.id.row_vip_item_name);
            name.setText(item.getPrivilegeName());

            TextView label = (TextView) holder.itemView.findViewById(R.id.row_vip_item_label);
            label.setText(item.getShortDescription());

            String icon = item.getIcon();
            // Tied to the fragment's lifecycle. It shows a placeholder until the image loads and
            // caches images on disk.
            Glide.with(VipHistoryFragment.this).load(icon).apply(new RequestOptions()
                    .placeholder(R.drawable.no_image_wide)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.icon);

            // The bind-time position is stored as the tag so onClick can find the item.
            holder.itemView.setTag(i);
            holder.itemView.setOnClickListener(HistoryAdapter.this);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onClick(View v) {
            // Reads the position saved in bindItem and opens the detail dialog for that row.
            int position = (int) v.getTag();
            showDetail(items.get(position));
        }
    }

    void showDetail(HistoryItem item) {
        // Opens the detail dialog for one history item through the activity's fragment manager.
        VipHistoryDialog dialog = new VipHistoryDialog(item);
        dialog.show(mActivity.getSupportFragmentManager(), "VIP_SPECIFIC_HISTORY");
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.row_vip_item_image);
        }
    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
        // Hides the top bar after the base class applies its own settings.
        mActivity.navigationController.hideTopBar();
    }
}

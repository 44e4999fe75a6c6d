/*
 * Shows either standard or premium VIP offers as a fixed list and opens an offer detail dialog for
 * a tapped row. The offers are copied from VipApiService when the type is set, and the adapter
 * only reads that copy, so nothing here fetches data. The swipe layout and scroll listener are
 * attached, but neither one changes the list.
 */
package com.galnevel.sections.vip;

import android.graphics.Canvas;
import android.graphics.Rect;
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
import com.galnevel.client.TopBarScreen;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.vip.entity.OfferItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Offer list whose data is chosen once in the constructor from the type, or in onCreate from the
 * saved type when the system recreates it. Type 0 gives standard offers and any other accepted
 * type gives premium offers. Refresh is disabled.
 */
public class VipOffersFragment extends TopBarScreen implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Never assigned, so TYPE_PRIMARY is 0, the standard-offers type; TYPE_SECONDARY is 1, the
     * premium type.
     */
    public static int TYPE_PRIMARY;
    public static int TYPE_SECONDARY = 1;

    private static String TAG = "i";

    /**
     * Holds 0 or 1 after the constructor; onCreate restores it from the saved state.
     */
    private int type;

    private SwipeRefreshLayout swipeRefresh;

    private RecyclerView list;
    private OfferAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * The only data the adapter reads. It is filled in the constructor or in onCreate and not
     * changed afterwards.
     */
    private List<OfferItem> offers = new ArrayList<>();

    private boolean loading;


    /**
     * Used by the system to recreate the fragment; onCreate reads the type back and copies its offers.
     */
    public VipOffersFragment() {
    }

    /**
     * Example: new VipOffersFragment(5) stores 0 and loads the standard offers, while new
     * VipOffersFragment(1) loads the premium offers.
     */
    public VipOffersFragment(int type) {
        this.type = type;

        // Unknown types fall back to the primary list
        if (type != 0 && type != 1) {
            this.type = 0;
        }

        this.offers.clear();
        if (this.type == 0) {
            this.offers.addAll(VipApiService.getStandardOffers());
        } else if (this.type == 1) {
            this.offers.addAll(VipApiService.getPremiumOffers());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller replaces the arguments, so the type is kept in the saved state instead
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
            offers.clear();
            // Any saved value other than 0 restores the premium list. This matches the
            // constructor's mapping because it only ever saves 0 or 1.
            offers.addAll(type == 0 ? VipApiService.getStandardOffers() : VipApiService.getPremiumOffers());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the type so onCreate can rebuild the same list after recreation.
        outState.putInt("type", type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_generic_list_with_swipe_refresh, null);

        setupViews();
        return rootView;
    }

    private void setupViews() {
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.layout_generic_list_swipe_refresh);
        // Turns pull-to-refresh off and hides the spinner; setRefreshing(false) also clears
        // loading.
        swipeRefresh.setEnabled(false);
        setRefreshing(false);

        list = (RecyclerView) rootView.findViewById(R.id.layout_generic_list_recycler);

        setupList();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Besides padding the list by 8 px on the left, top and right while drawing, this gives each
     * row 8 px on the left, right and bottom. The top offset stays 0, so rows are separated only
     * by the bottom gap.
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

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = 8;
            outRect.left = 8;
            outRect.right = 8;
        }
    };

    private void setupList() {
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);

        // OfferAdapter reads the fragment's offers field directly, so it keeps no list of its own.
        adapter = new OfferAdapter();
        list.setAdapter(adapter);
        list.addItemDecoration(itemDecoration);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = adapter.getItemCount();


            }
        });
    }

    private class OfferAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        @Override
        public OfferViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((OfferViewHolder) viewHolder, i);
        }

        public OfferViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_vip_priv_disc, viewGroup, false);
            return new OfferViewHolder(view);
        }

        public void bindItem(OfferViewHolder holder, int i) {
            holder.name.setText(offers.get(i).getOfferName());
            holder.label.setText(offers.get(i).getShortDescription());
            // The row position is stored as the tag so onClick can find the offer.
            holder.itemView.setTag(i);
            holder.itemView.setOnClickListener(OfferAdapter.this);
            Glide.with(VipOffersFragment.this).load(offers.get(i).getIcon()).apply(new RequestOptions().placeholder(R.drawable.no_image_wide).diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.image);
        }

        @Override
        public int getItemCount() {
            return offers.size();
        }

        @Override
        public void onClick(View v) {
            // If the tag is missing or not an Integer, the cast throws, the error is printed and
            // position stays 0. The bounds check then skips the dialog only when the list is
            // empty.
            int position = 0;
            try {
                position = (int) v.getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (position >= 0 && position < offers.size()) {
                showOfferDetail(offers.get(position), null);
            }
        }

        /**
         * onClick always passes null for locationDataModel.
         */
        private void showOfferDetail(OfferItem offer, LocationDataModel locationDataModel) {
            OfferDetailDialog dialog = new OfferDetailDialog(offer, locationDataModel);
            dialog.show(mActivity.getSupportFragmentManager(), "Offers");
        }

    }

    public static class OfferViewHolder extends RecyclerView.ViewHolder {

        private TextView label;
        public TextView name;
        private ImageView image;

        /**
         * Looks up the row's three views once, when the holder is created.
         */
        public OfferViewHolder(View itemView) {
            super(itemView);

            label = (TextView) itemView.findViewById(R.id.row_vip_item_label);
            name = (TextView) itemView.findViewById(R.id.row_vip_item_name);
            image = (ImageView) itemView.findViewById(R.id.row_vip_item_image);

        }
    }

    /**
     * setupViews is the only caller, and it passes false.
     */
    private void setRefreshing(final boolean refreshing) {
        if (refreshing) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);

                }
            });
        } else {
            swipeRefresh.setRefreshing(false);
            loading = false;
        }
    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
        // Hides the top bar after the base class applies its own settings.
        mActivity.navigationController.hideTopBar();
    }
}

/*
 * Shows the points wallet dashboard: a collapsing header with the user's balance, points label and
 * membership type, above a vertical list of wallet actions taken from the app's wallet sections
 * for this tab. On each start, the list is rebuilt by filtering sections by their numeric action
 * code against app settings and handed to the adapter, and a local broadcast receiver is
 * registered to refresh the balance; on stop, both are torn down. A row tap goes from the adapter
 * through balanceCallback to onSectionClicked, which posts a child-screen command to the host
 * activity's handler. The pay action can first pass through a location prompt, an optional picker
 * dialog and onResult. The shared state is the sections list, the static selectedSectionLabel and
 * awaitingLocation, which carries a pending location check from a prompt to the next onResume.
 */
package com.galnevel.sections.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.BaseActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.ActivityState;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.core.widgets.LoaderDialog;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.location.LocationTracker;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.events.LocationPickerDialog;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.sections.wallet.history.WalletHistoryFragment2;
import com.galnevel.sections.wallet.leaderboard.LeaderboardFragment;
import com.galnevel.sections.wallet.models.WalletSectionsDataModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WalletDashboardFragment extends TopBarScreen implements com.galnevel.sections.wallet.dialog.ResultCallback, Keys {

    private static final String TAG = "b";
    /**
     * Static, so the label of the last tapped section is shared by all instances and outlives the
     * fragment. onSectionClicked sets it before any navigation, and the location flow
     * (showLocationPicker, onResult) reads it later to title the pay screen.
     */
    private static String selectedSectionLabel = "";
    /**
     * Read from the "HOME_TAB_DATA" argument in onCreate. It must be set before any section is
     * tapped, because both navigation methods call clone() on it.
     */
    public HomeTabData homeTabData;
    /**
     * Set when the user agreed to location access while no provider was enabled; onResume then
     * re-checks after a delay.
     */
    private boolean awaitingLocation;
    /**
     * Filtered sections in display order. The row positions the adapter reports are indexes into
     * this list, so it must match the adapter's copy; onStart keeps them matched by filling both
     * from the same pass.
     */
    private ArrayList<WalletSectionsDataModel> sections;
    private int primaryColor;
    private ImageView headerIconView;
    private ImageView starsIconView;
    private TextView membershipView, membershipTypeView;
    private int titleColor;
    private CollapsingToolbarLayout toolbarLayout;
    private ImageView walletLogoView;
    private TextView totalPointsView;
    private RecyclerView sectionsRecycler;
    private LinearLayoutManager layoutManager;
    private SectionAdapter sectionAdapter;
    /**
     * Receives the tapped row position, boxed as an Integer, from the adapter and ignores
     * failures. onStart attaches it and onStop detaches it.
     */
    private ResultCallback balanceCallback = new ResultCallback() {

        @Override
        public void onSuccess(Object o) {
            onSectionClicked(o);
        }

        @Override
        public void onFailure(Object o) {

        }
    };
    private LocationPickerDialog locationDialog;
    private CardView pointsCard;
    private TextView pointNameView;
    /**
     * Handles the two local actions registered in onStart. "sync_points_ok" means
     * WalletPointsManager.totalPoints has been updated, so the balance text and toolbar title are
     * redrawn; any other action, i.e. "sync_points", requests a fresh sync instead.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equalsIgnoreCase("sync_points_ok")) {
                // Guards against a broadcast arriving before initViews has bound the views.
                if (totalPointsView != null) {
                    totalPointsView.setText(WalletPointsManager.totalPoints + "");
                    toolbarLayout.setTitle("Current Balance :"+ WalletPointsManager.totalPoints);
                }

            } else {
                WalletPointsManager.syncUserPoints((BaseActivity) mActivity, null, true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
        sections = new ArrayList<>();
        // The title colour is captured once from the host activity; applyThemeColors applies it to
        // the collapsed toolbar title.
        primaryColor = mActivity.getBackgroundColor();
        titleColor = mActivity.getTextColor();
        // Created with the still-empty list. The adapter copies entries, so later changes to
        // sections reach it only through addSections in onStart.
        sectionAdapter = new SectionAdapter(sections, mActivity);
        Utility.enableWindowResizing(mActivity);
        AppLogger.info(TAG, "onCreate: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        rootView = inflater.inflate(R.layout.frag_wallet_dashboard, null);

        // Being offline is only signalled; the layout still loads and shows the last known
        // balance.
        if (!Utility.isOnline(mActivity)) {
            SnackbarUtils.showLong(rootView, R.string.msg_no_network);
        }
        AppLogger.info(TAG, "onCreateView: ");
        initViews(rootView);

        return rootView;
    }

    @Override
    public void onResume() {

        // A sync is requested on every resume, so the balance is refreshed when the user returns
        // from a child screen. syncReceiver, registered in onStart before this runs, redraws the
        // balance when "sync_points_ok" arrives.
        WalletPointsManager.syncUserPoints((BaseActivity) mActivity, null, true);

        super.onResume();
        AppLogger.info(TAG, "isVisible: " + isVisible());
        AppLogger.info(TAG, "isResumed: " + isResumed());
        AppLogger.info(TAG, "isRemoving: " + isRemoving());
        AppLogger.info(TAG, "isHidden: " + isHidden());
        AppLogger.info(TAG, "isUserVisibleHint: " + getUserVisibleHint());

        // Location access was requested from a section click; re-check it after a delay.
        if (awaitingLocation) {
            // The loader covers the 5000 ms wait before the location provider state is checked
            // again.
            final LoaderDialog loader = new LoaderDialog();
            loader.init(mActivity, "", null, false);
            loader.show(mActivity.getFragmentManager(), "loader");
            rootView.getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    // Cleared first so that one request leads to exactly one check, unless the
                    // paused branch below sets it again.
                    awaitingLocation = false;

                    // Skipped while paused to avoid showing a dialog or navigating from a
                    // backgrounded activity; in that case the loader is dismissed and
                    // awaitingLocation is set again so the next onResume repeats the check.
                    if (mActivity.getActivityState() != ActivityState.PAUSED) {
                        if (LocationTracker.getInstance().isLocationProviderEnabled(mActivity)) {
                            loader.dismissAllowingStateLoss();
                            // With a provider on, the picker runs with showToast true. Otherwise a
                            // toast says the location was not detected and the picker runs with
                            // showToast false. With zero or one outlet, either path navigates
                            // directly.
                            showLocationPicker(true);
                        } else {
                            ToastUtils.showShortToast(mActivity, app.getString(R.string.toast_location_not_detected));
                            loader.dismissAllowingStateLoss();
                            showLocationPicker(false);
                        }
                    } else {
                        loader.dismissAllowingStateLoss();
                        awaitingLocation = true;
                    }
                }
            }, 5000);
        }
    }

    private void initViews(View view) {

        AppLogger.info(TAG, "initView: ");
        pointsCard = (CardView) view.findViewById(R.id.cardViewWalletPoints);
        pointNameView = (TextView) view.findViewById(R.id.tvWalletPointName);
        membershipView = (TextView) view.findViewById(R.id.tvMembership);
        membershipTypeView = (TextView) view.findViewById(R.id.tvMembershipType);
        headerIconView = (ImageView) view.findViewById(R.id.wallet_screen_header_icon_background);
        walletLogoView = (ImageView) view.findViewById(R.id.wallet_screen_header_icon);
        starsIconView = (ImageView) view.findViewById(R.id.ivStars);
        toolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        // Title and balance text use the static WalletPointsManager.totalPoints as it stands now;
        // syncReceiver overwrites both after a successful sync.
        toolbarLayout.setTitle("Current Balance :"+ WalletPointsManager.totalPoints);
        totalPointsView = (TextView) view.findViewById(R.id.wallet_total_pts);
        totalPointsView.setText(WalletPointsManager.totalPoints + "");

        pointNameView.setText(mActivity.getMobAppSettings().getWalletPointsLabel());
        // Without membership details, the divider line, the label and the value are all hidden
        // rather than showing an empty type.
        if(mActivity.getFanModel2().membership_detail != null) {
            membershipTypeView.setText(mActivity.getFanModel2().membership_detail.membershipType);
        } else {
            view.findViewById(R.id.viewLine).setVisibility(View.GONE);
            membershipView.setVisibility(View.GONE);
            membershipTypeView.setVisibility(View.GONE);
        }
        // AppConstants.BNFT forces a bundled logo. Otherwise, a configured icon URL is loaded
        // through Glide with the default wallet logo as placeholder; with no icon configured, the
        // layout's own image stays.
        if (AppConstants.BNFT) {
            walletLogoView.setImageResource(R.drawable.ic_wallet_bnft);
        } else if (!SnapTextUtil.isEmpty(mActivity.getMobAppSettings().getWalletPointIcon())) {
            try {
                Glide.with(this).load(mActivity.getMobAppSettings().getWalletPointIcon())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.wallet_logo)).into(walletLogoView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The adapter is not attached here; onStart attaches it after the sections have been
        // filtered.
        sectionsRecycler = (RecyclerView) view.findViewById(R.id.wallet_dash_recycler);
        setupRecyclerView();
        applyThemeColors(view);
    }

    private void setupRecyclerView() {

        AppLogger.info(TAG, "setRecyclerView: ");
        // This decoration draws nothing itself. On each draw pass it sets the RecyclerView's own
        // padding to 8 pixels on the left, top and right and 0 at the bottom.
        RecyclerView.ItemDecoration divider = new RecyclerView.ItemDecoration() {
            int paddingLeft = 8, paddingRight = 8, paddingTop = 8;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

                super.onDraw(c, parent, state);
                parent.setPadding(paddingLeft, paddingTop, paddingRight, 0);
            }

        };
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        sectionsRecycler.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter content changes never change the RecyclerView's own
        // size.
        sectionsRecycler.setHasFixedSize(true);
        sectionsRecycler.addItemDecoration(divider);
    }

    /**
     * Keeps each section whose action code passes its check. Code 1 (pay) needs pay-by-points
     * enabled, codes 2 (add) and 5 (history) always show, code 3 (redeem) needs at least one
     * reward for this tab's id with redemption-via 0, code 4 (gift) needs send-points enabled, and
     * code 6 (leaderboard) needs the leaderboard setting. Unknown codes are dropped. Example:
     * codes 1, 2, 3, 5 with pay-by-points off and no rewards leave only the sections with codes 2
     * and 5, in that order.
     */
    private void loadVisibleSections() {

        sections.clear();
        // A non-numeric action code or any other exception ends the loop. Sections added before it
        // are kept; the rest are skipped.
        try {
            for (WalletSectionsDataModel section : app.getWalletSections(homeTabData)) {
                switch (Integer.parseInt(section.getAction())) {
                    case 1: {
                        if (mActivity.getMobAppSettings().isPayByPointEnabled()) {
                            sections.add(section);
                        }
                        break;
                    }

                    case 2: {
                        sections.add(section);
                        break;
                    }

                    case 3: {
                        if (WalletPointsManager.getRewardsByRedemptionVia(app, homeTabData.get_id(), 0).size() > 0) {
                            sections.add(section);
                        }
                        break;
                    }

                    case 4: {
                        if (mActivity.getMobAppSettings().isSendpointEnabled()) {
                            sections.add(section);
                        }
                        break;
                    }

                    case 5: {
                        sections.add(section);
                        break;
                    }

                    case 6: {
                        if (mActivity.getMobAppSettings().isLeaderBoard()) {
                            sections.add(section);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyThemeColors(View rootView) {

        // The points container takes the second accent colour, and every header text and icon
        // below takes the matching second accent text colour.
        rootView.findViewById(R.id.wallet_pts_container).setBackgroundColor(mActivity.getAccentColor2());
        toolbarLayout.setCollapsedTitleTextColor(titleColor);
        headerIconView.setColorFilter(mActivity.getAccentTextColor2());
        starsIconView.setColorFilter(mActivity.getAccentTextColor2());
         totalPointsView.setTextColor(mActivity.getAccentTextColor2());
        pointNameView.setTextColor(mActivity.getAccentTextColor2());
        membershipView.setTextColor(mActivity.getAccentTextColor2());
        membershipTypeView.setTextColor(mActivity.getAccentTextColor2());
        ((TextView) rootView.findViewById(R.id.wallet_total_pts_label)).setTextColor(mActivity.getAccentTextColor2());
    }


    /**
     * Handles a row tap, where o is the row position. Offline taps only show a snackbar. The row's
     * action code picks the target screen, using the same code mapping as loadVisibleSections;
     * code 1 can first go through location access.
     */
    public void onSectionClicked(Object o) {

        if (!Utility.isOnline(mActivity)) {
            SnackbarUtils.showShort(rootView, R.string.msg_no_network);
            return;
        }
        // The position must index the current sections list. It does as long as onStart filled
        // sections and the adapter's copy together.
        int position = (int) o;

        selectedSectionLabel = sections.get(position).getLabel();

        switch (Integer.parseInt(sections.get(position).getAction())) {

            case 1: {
                // When the app requests location, a custom prompt is shown. Confirming with a
                // provider on opens the picker at once; confirming with none on sets
                // awaitingLocation so onResume retries; declining opens the picker with showToast
                // false. Without that setting, the pay screen opens with no location.
                if(mActivity.getMobAppSettings().is_location_requested()) {
                    LocationTracker.getInstance().updateLocationWithCustomMessage(mActivity, true, app.getString(R.string.location_access_dialog_wallet), app.getString(R.string.btn_label_yeah_sure), app.getString(R.string.btn_label_no_nearby), new ActionListener() {
                        @Override
                        public void onConfirm() {
                            if (LocationTracker.getInstance().isLocationProviderEnabled(mActivity)) {
                                showLocationPicker(true);
                            } else {
                                awaitingLocation = true;
                            }
                        }

                        @Override
                        public void onCancel() {
                            showLocationPicker(false);
                        }
                    });
                }else {
                    navigateToLocation(PayPointsFragment.class.getName(), selectedSectionLabel, null);
                }
                break;
            }

            case 2: {
                navigateToSection(WalletAddPointsFragment.class.getName(), selectedSectionLabel);
                break;
            }


            case 3: {
                navigateToSection(WalletRedeemFragment2.class.getName(), selectedSectionLabel);
                break;
            }

            case 4: {
                navigateToSection(GiftPointsFragment.class.getName(), selectedSectionLabel);
                break;

            }

            case 5: {
                navigateToSection(WalletHistoryFragment2.class.getName(), selectedSectionLabel);
                break;
            }

            case 6: {
                navigateToSection(LeaderboardFragment.class.getName(), selectedSectionLabel);
                break;
            }
        }
    }

    /**
     * Chooses by outlet count. 0 outlets opens the pay screen with a null location; exactly 1
     * passes that outlet without asking; 2 or more show LocationPickerDialog, which reports the
     * choice back through onResult. showToast is passed on to the dialog.
     */
    private void showLocationPicker(boolean showToast) {

        ArrayList<LocationDataModel> locationData = Utility.getAllAppOutletLocations(mActivity);
        int selectedLocations = locationData.size();
        if (selectedLocations == 0) {
            navigateToLocation(PayPointsFragment.class.getName(), selectedSectionLabel, null);
        } else if (selectedLocations == 1) {
            navigateToLocation(PayPointsFragment.class.getName(), selectedSectionLabel, locationData.get(0));
        } else {
            // Kept so that onResult can dismiss the dialog and clear the reference.
            locationDialog = new LocationPickerDialog(this, locationData, showToast);
            locationDialog.show(mActivity.getFragmentManager(), "loc_dialog");
        }
    }

    /**
     * Called by LocationPickerDialog with the chosen LocationDataModel; the dialog is dismissed
     * allowing state loss because this may run after state has been saved.
     */
    @Override
    public void onResult(Object o) {

        if (locationDialog != null) {
            locationDialog.dismissAllowingStateLoss();
            locationDialog = null;
        }
        // The cast requires the dialog to deliver a LocationDataModel.
        LocationDataModel locationData = (LocationDataModel) o;
        SnackbarUtils.showShort(rootView, locationData.getName());
        navigateToLocation(PayPointsFragment.class.getName(), selectedSectionLabel, locationData);
        // The analytics event always carries the id and name; the branch is added only when
        // non-empty.
        Map<String, String> tracker = new HashMap<>();
        tracker.put("location_id", "" + locationData.getId());
        tracker.put("location_name", locationData.getName());
        if (!TextUtils.isEmpty(locationData.getBranch())) {
            tracker.put("location_branch", locationData.getBranch());
        }
        AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Payment Location Selected", tracker);
    }

    /**
     * Builds an ACTION_OPEN_SECTION_CHILD_FRAGMENT message for the host activity's handler. The
     * tab data is cloned and renamed to the section label, so the child screen gets its own title
     * while this fragment's homeTabData is left unchanged. The clone goes both to the builder and
     * under "HOME_TAB_DATA", next to the chosen location, which may be null.
     */
    private void navigateToLocation(String sectionName, String sectionLabel, LocationDataModel selectedLocation) {
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        HomeTabData pointsWalletTab = null;

        try {
            pointsWalletTab = homeTabData.clone();
            pointsWalletTab.setTabCustomName(sectionLabel);

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Send navigation command.
        msg.obj = new UiCommandBuilder()
                .setTopBarTitle(sectionLabel)
                .setPropertyFragmentName(sectionName)
                .setHomeTabData(pointsWalletTab)
                .putParcelable("location", selectedLocation)
                .putParcelable("HOME_TAB_DATA", pointsWalletTab)
                .getBundle();
        mActivity.handler.sendMessage(msg);
    }

    /**
     * Sends the same kind of message as navigateToLocation, with three differences: the cloned tab
     * keeps its own name, no location is passed, and the points label from app settings is added
     * under "BUNDLE_REDEMPTION_POINT_LABEL".
     */
    private void navigateToSection(String sectionName, String sectionLabel) {

        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        HomeTabData pointsWalletTab = null;
        try {
            pointsWalletTab = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        msg.obj = new UiCommandBuilder()
                .setTopBarTitle(sectionLabel)
                .setPropertyFragmentName(sectionName)
                .setHomeTabData(pointsWalletTab)
                .putString("BUNDLE_REDEMPTION_POINT_LABEL", mActivity.getMobAppSettings().getWalletPointsLabel())
                .getBundle();
        mActivity.handler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {

        AppLogger.info(TAG, "onDestroy: ");
        super.onDestroy();
    }

    /**
     * Works on its own copy of the sections and reports taps through itemClickListener with the
     * row position. While no listener is set, a tap does nothing.
     */
    private static class SectionAdapter extends RecyclerView.Adapter {

        private ArrayList<WalletSectionsDataModel> sections;
        private HolderActivity activity;
        private ResultCallback itemClickListener;

        public SectionAdapter(ArrayList<WalletSectionsDataModel> sections, HolderActivity activity) {

            // Because of the copy, clearing or refilling the fragment's list does not change the
            // rows shown until addSections or clearSections is called.
            this.sections = new ArrayList<>();
            this.activity = activity;
            if (sections != null) {
                this.sections.addAll(sections);
            }
        }


        @Override
        public int getItemCount() {
            return sections.size();
        }

        /**
         * Appends rather than replaces, so callers must clear first, as onStart does; a null list
         * is ignored.
         */
        void addSections(ArrayList<WalletSectionsDataModel> sections) {
            if (sections != null) {
                this.sections.addAll(sections);
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {

            return createHolder(parent, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder x, int position) {

            bindHolder((SectionViewHolder) x, position);
        }

        public void setItemClickListener(ResultCallback itemClickListener) {

            this.itemClickListener = itemClickListener;
        }

        public SectionViewHolder createHolder(ViewGroup parent, int type) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_wallet_dash_section, parent, false);

            return new SectionViewHolder(view);
        }

        public void bindHolder(SectionViewHolder holder, final int position) {
            final WalletSectionsDataModel sectionData = sections.get(position);

            holder.descriptionView.setText(sectionData.getDescription());
            holder.titleView.setText(sectionData.getLabel());

            // The listener captures the position at bind time. Rows are bound again on each
            // notifyDataSetChanged, which onStart triggers after refilling.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onSuccess(position);
                    }
                }
            });

            // Icons are loaded at 96x96 and tinted with the accent colour. An empty icon leaves
            // whatever image the recycled view already shows.
            if (!TextUtils.isEmpty(sectionData.getIcon())) {
                try {
                    Glide.with(activity)
                            .load(sectionData.getIcon())
                            .apply(new RequestOptions().override(96, 96).diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(holder.iconView);
                    holder.iconView.setColorFilter(activity.getAccentColor2());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Clears without notifying; callers call notifyDataSetChanged themselves.
         */
        void clearSections() {
            sections.clear();
        }

        public static class SectionViewHolder extends RecyclerView.ViewHolder {

            private ImageView iconView;
            private TextView titleView;
            private TextView descriptionView;
            private RelativeLayout rowLayout;

            public SectionViewHolder(View view) {
                super(view);
                iconView = (ImageView) view.findViewById(R.id.row_wallet_dash_icon);
                titleView = (TextView) view.findViewById(R.id.row_wallet_dash_title);
                descriptionView = (TextView) view.findViewById(R.id.row_wallet_dash_desc);
                rowLayout =  (RelativeLayout) view.findViewById(R.id.row_wallet_dash_rl);
            }
        }
    }


    /**
     * Empties the adapter, detaches it and its click listener, and unregisters syncReceiver, so a
     * stopped fragment gets no taps or balance updates; onStart reverses each step.
     */
    @Override
    public void onStop() {
        AppLogger.info(TAG, "onStop: ");

        sectionAdapter.clearSections();
        sectionsRecycler.setAdapter(null);
        sectionAdapter.notifyDataSetChanged();
        sectionAdapter.setItemClickListener(null);

        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(syncReceiver);

        super.onStop();
    }

    @Override
    public void onStart() {
        AppLogger.info(TAG, "onStart: ");

        // Clearing first keeps addSections from appending a second copy when the fragment starts
        // again after a stop.
        sectionAdapter.clearSections();
        loadVisibleSections();
        sectionAdapter.addSections(sections);
        sectionsRecycler.setAdapter(sectionAdapter);
        sectionAdapter.notifyDataSetChanged();
        sectionAdapter.setItemClickListener(balanceCallback);


        // Both actions go to syncReceiver; this registration pairs with the unregister in onStop.
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_points_ok");
        filter.addAction("sync_points");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(syncReceiver, filter);

        super.onStart();
    }

}

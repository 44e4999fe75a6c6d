/*
 * Shows a ranked list of fans and their points for one interval, fetched from the backend, with a
 * pull-to-refresh gesture to reload it. When the interval is "ALL", a header also shows the
 * current user's rank, wallet points and avatar, styled from a theme saved in shared preferences.
 * Control runs from onCreateView through initViews, setupRecycler and loadLeaderboard to the
 * request callback, which hands the response to parseResponse. parseResponse refills the shared
 * leaders list and updates the adapter. The loaded and refreshing flags decide whether a later
 * load call sends a new request.
 */
package com.galnevel.sections.wallet.leaderboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.LeaderBoardDataModel;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderboardListFragment extends TopBarScreen implements SwipeRefreshLayout.OnRefreshListener, Keys {

    private LinearLayoutManager layoutManager;
    private RecyclerView recycler;
    private LeaderboardAdapter adapter;
    /**
     * Passed to the adapter in setupRecycler; parseResponse clears and refills this same list
     * instead of replacing it, then notifies the adapter.
     */
    private ArrayList<LeaderBoardDataModel> leaders = new ArrayList<>();

    private TextView myRankText, myPointsText;
    private RelativeLayout headerLayout;
    /**
     * Interval sent with the request; "ALL" also turns on the header. initViews calls equals on
     * it, so it must be set by the one-argument constructor or restored state before the view is
     * created.
     */
    private String refreshType;

    private SwipeRefreshLayout swipeRefresh;
    private CoordinatorLayout parentLayout;
    /**
     * loaded becomes true after the first parse; refreshing is set by onRefresh and cleared by
     * setRefreshing(false). Together they make loadLeaderboard skip the request once data is
     * loaded, unless a pull refresh is running.
     */
    private boolean loaded, refreshing;

    private TopBarThemeModel theme;

    public LeaderboardListFragment() {

    }

    public LeaderboardListFragment(String refreshType) {
        this.refreshType = refreshType;
    }

    /**
     * The interval is kept in a field rather than fragment arguments, so onSaveInstanceState and
     * onCreate carry it across recreation.
     */
    public static LeaderboardListFragment newInstance(String refreshType) {
        LeaderboardListFragment frag = new LeaderboardListFragment(refreshType);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate so the interval is in place before the view is built.
        if (savedInstanceState != null) {
            refreshType = savedInstanceState.getString("REFRESH_TYPE");
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_leaderboard_list, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {
        parentLayout = (CoordinatorLayout) view.findViewById(R.id.leaderboard_parent);
        // For other intervals the header views are never looked up, so myRankText stays null,
        // which parseResponse checks before setting the rank.
        if (refreshType.equals("ALL"))
            initHeader(view);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        // The spinner's background takes the text color and its arrow takes the background color,
        // so it contrasts with the screen theme.
        swipeRefresh.setProgressBackgroundColorSchemeColor(mActivity.getTextColor());
        swipeRefresh.setColorSchemeColors(mActivity.getBackgroundColor());
        recycler = (RecyclerView) view.findViewById(R.id.leaderboard_recycler);
        setupRecycler();
        loadLeaderboard(refreshType);
    }

    private void initHeader(View view) {
        myRankText = (TextView) view.findViewById(R.id.wallet_lb_my_rank);
        myPointsText = (TextView) view.findViewById(R.id.wallet_lb_my_pts);

        RoundImageView avatar = (RoundImageView) view.findViewById(R.id.wallet_lb_userimg);

        headerLayout = (RelativeLayout) view.findViewById(R.id.rl_01);
        headerLayout.setVisibility(View.VISIBLE);
        // Label and total go on two lines; the total is read from the static field on
        // WalletPointsManager.
        myPointsText.setText(mActivity.getMobAppSettings().getWalletPointsLabel() + "\n" + WalletPointsManager.totalPoints);

        SharedPreferences pref = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        // If no theme JSON is stored under "all", building the JSONObject throws, the exception is
        // caught, and theme stays null, so the themed colors below are skipped.
        try {
            theme = app.getJsonParsingData().getTopBarTheme(new JSONObject(pref.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (theme != null) {
            // The stored color is a hex string without '#'; prefixing "7E" adds an alpha byte, so
            // "FF0000" becomes "#7EFF0000", a partly transparent red under the opaque top bar.
            view.findViewById(R.id.wallet_lb_header_btm).setBackgroundColor(Color.parseColor("#7E" + theme.getBackground_color()));
            view.findViewById(R.id.wallet_lb_header_top).setBackgroundColor(Color.parseColor("#" + theme.getBackground_color()));
            view.findViewById(R.id.wallet_lb_vert_div).setBackgroundColor(mActivity.getTextColor());
            ((TextView) view.findViewById(R.id.wallet_lb_user_name)).setTextColor(mActivity.getTextColor());
        }

        myRankText.setTextColor(mActivity.getTextColor());
        myPointsText.setTextColor(mActivity.getTextColor());
        headerLayout.setBackgroundColor(mActivity.getBackgroundColor());
        String photo = UserController.getInstance(mActivity).getFanModel(mActivity).getPhoto();
        Utility.getSquareImageThumbPhotoURL(photo, 300, 300);
        // Loads the avatar at 300x300 with a placeholder until it arrives, and caches both source
        // and resized images on disk.
        Glide.with(this)
                .load(photo)
                .apply(new RequestOptions()
                        .override(300, 300)
                        .placeholder(R.drawable.no_image_logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(avatar);
    }

    private void setupRecycler() {
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            int paddingLeft = 8;
            int paddingRight = 8;
            int paddingTop = 8;


            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // Runs on every draw pass and sets 8 pixels of padding on the left, top and right
                // of the list, with none at the bottom.
                parent.setPadding(paddingLeft, paddingTop, paddingRight, 0);
            }
        };
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        // Lets the RecyclerView skip relayout of itself when adapter contents change, because its
        // own size does not depend on them.
        recycler.setHasFixedSize(true);
        adapter = new LeaderboardAdapter(mActivity, leaders);
        recycler.setAdapter(adapter);
        recycler.addItemDecoration(decoration);
    }

    /**
     * Turning the spinner on leaves the refreshing flag alone; turning it off also clears the
     * flag, ending the pull-refresh exception in loadLeaderboard.
     */
    private void setRefreshing(boolean refreshing) {
        if (refreshing) {
            swipeRefresh.setRefreshing(true);
        } else {
            swipeRefresh.setRefreshing(false);
            this.refreshing = false;
        }
    }

    //this method is used for pull to refresh
    @Override
    public void onRefresh() {
        // Set before loading so the loaded check in loadLeaderboard lets this reload through.
        refreshing = true;
        loadLeaderboard(refreshType);
    }

    public void loadLeaderboard(String interval) {
        // With no network, the spinner stops, a snackbar reports it, and no request is sent.
        if (!(Utility.isOnline(mActivity))) {
            setRefreshing(false);
            refreshing = false;
            SnackbarUtils.showLong(parentLayout, R.string.msg_no_network);
            return;
        }
        // After the first successful parse, only a pull refresh can trigger another request.
        if (loaded && !refreshing)
            return;
        refreshType = interval;
        setRefreshing(true);
        SharedPreferences pref = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        String fanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
        adapter.notifyDataSetChanged();
        // Fan id, app id and interval travel as request headers.
        ApiRequest request = new ApiRequest()
                .addHeader("fan_id", fanId)
                .addHeader("mobapp_id", app.getMobileAppId())
                .addHeader("interval", interval)
                .setAsync(true);
        // The hosting activity must implement ProgressHandler, or this cast fails. On success the
        // result is converted to a string and parsed.
        app.executeWithProgress((ProgressHandler) mActivity, "https://api.app-backend.example/fans/fan_leaderboard.json?", new ResultCallback() {
            @Override
            public void onSuccess(Object s) {
                parseResponse(s.toString());
            }

            @Override
            public void onFailure(Object g) {
                setRefreshing(false);
                if (refreshing)
                    SnackbarUtils.showShort(parentLayout, R.string.msg_error_refresh_failed);
                else
                    SnackbarUtils.showShort(parentLayout, R.string.msg_error_fetching_failed);
            }
        }, request);
    }

    /**
     * Expects a JSON body whose "result" object holds "status", "rank" and a "data" array of
     * entries with id, name, points and photo. The list is cleared first, so a null, failed or
     * unparseable response ends with an empty list and the no-data view.
     */
    public void parseResponse(String response) {
        leaders.clear();
        if (response != null) {
            try {
                JSONObject result = new JSONObject(response);
                // If "result" is absent this becomes null, the next call throws, and the catch
                // below stops the spinner.
                result = result.optJSONObject("result");
                // Only status "1" counts as success; any other status shows the server's "message"
                // in a snackbar.
                if (result.optString("status").equals("1")) {
                    if (myRankText != null) {
                        String rank = result.optString("rank");
                        // An empty or missing rank is shown as "-".
                        if (!TextUtils.isEmpty(rank))
                            myRankText.setText("Rank\n" + rank);
                        else
                            myRankText.setText("Rank\n" + "-");
                    }
                    JSONArray array = result.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            LeaderBoardDataModel leader = new LeaderBoardDataModel();
                            leader.setLeaderId(item.optString("id"));
                            leader.setName(item.optString("name"));
                            leader.setPoints(item.optString("points"));
                            leader.setImageUrl(item.optString("photo"));
                            leaders.add(leader);
                        }
                    } else {
                        showNoData(true);
                    }
                } else {
                    setRefreshing(false);
                    if (parentLayout != null)
                        SnackbarUtils.showShort(parentLayout, result.optString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                setRefreshing(false);
            }
        }
        // The steps from here run for every outcome: notify the adapter, toggle the no-data view,
        // show a completion snackbar, mark the data as loaded, and stop the spinner.
        adapter.notifyDataSetChanged();
        if (leaders != null && leaders.size() > 0) {
            showNoData(false);
        } else
            showNoData(true);
        // On the success path the refreshing flag is still set at this point, so a pull refresh
        // reports "Refresh Complete" and a first load reports "Load Complete".
        if (refreshing)
            SnackbarUtils.showShort(parentLayout, "Refresh Complete");
        else
            SnackbarUtils.showShort(parentLayout, "Load Complete");
        loaded = true;
        setRefreshing(false);
    }

    private void showNoData(boolean show) {
        // Returns early when called before the view exists, so nothing is looked up on a null
        // root.
        if (rootView == null)
            return;
        if (show)
            rootView.findViewById(R.id.no_data_parent).setVisibility(View.VISIBLE);
        else
            rootView.findViewById(R.id.no_data_parent).setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the interval under the same key onCreate reads, so a recreated fragment requests
        // the same leaderboard.
        outState.putString("REFRESH_TYPE", refreshType);
        super.onSaveInstanceState(outState);
    }
}

/*
 * Shows a leaderboard of fans with four tabs, each fetching a ranked list from the server for one
 * interval. onCreate builds and themes the views, creates the adapter over leaderBoardData, then
 * adds the tabs and loads the first one. Each tab selection clears the list and sends a request
 * tagged with a rising id. Only the newest request's reply reaches handleResponse, which refills
 * the same list and refreshes the adapter. Several overridden base-class hooks are empty; all
 * setup happens in onCreate.
 */
package com.galnevel.spendloyalty;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.BaseActivity;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.datamodel.entities.LeaderBoardDataModel;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderBoardActivity extends BaseActivity {

    private ListView scoreListView;
    private TextView emptyText;
    private LeaderBoardAdapter adapter;
    /**
     * Created once in initViews and given to the adapter; fetchLeaderBoard and handleResponse
     * clear and refill this same instance.
     */
    private ArrayList<LeaderBoardDataModel> leaderBoardData = null;
    private TextView pointsText;
    private RelativeLayout dottedLayout, allTimeLayout;
    private Drawable dottedDrawable;
    private TabLayout tabLayout;
    private TopBarThemeModel topBarTheme;
    /**
     * Counts requests sent. Each callback compares its captured id with this, so a late reply for
     * an earlier tab is dropped. Example: Daily sends 1, Weekly sends 2; reply 1 arriving last is
     * ignored.
     */
    private int latestRequestId = 0;

    @Override
    protected void addObserver() {

    }

    @Override
    protected void initializeData(Bundle savedInstance) {

    }

    @Override
    protected void initializeView() {

    }

    @Override
    protected void bindViewWithData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leader_board_activity_layout);
        initViews();
    }

    private void initViews() {
        emptyText = (TextView) findViewById(R.id.tv_empty);
        scoreListView = (ListView) findViewById(R.id.lv_score);
        RelativeLayout topBar = (RelativeLayout) findViewById(R.id.lb_act_navbar);
        TextView title = (TextView) findViewById(R.id.tv_title);
        pointsText = (TextView) findViewById(R.id.tv_points);
        ImageView backImage = (ImageView) findViewById(R.id.iv_back);
        allTimeLayout = (RelativeLayout) findViewById(R.id.rl_01);
        dottedLayout = (RelativeLayout) findViewById(R.id.rl_02);
        title.setText(getResources().getString(R.string.txt_leader_board));
        // Reads the app-wide JSON stored under "all". A missing key or bad JSON makes the parse
        // throw; the catch logs it, and topBarTheme stays null, so each theme-colour step below is
        // skipped.
        SharedPreferences sharedPreferences = getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_MULTI_PROCESS);

        try {
            topBarTheme = app.getJsonParsingData().getTopBarTheme(new JSONObject(sharedPreferences.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (topBarTheme != null) {
            Utility.setBottomTextStyles(title, topBarTheme.getFont(), topBarTheme.getText_color(), topBarTheme.getText_size());
            Utility.setBottomTextStyles(pointsText, topBarTheme.getFont(), topBarTheme.getText_color(), null);
            // Theme colours are stored without '#': text colour "FFFFFF" becomes "#FFFFFF".
            backImage.setColorFilter(Color.parseColor("#" + topBarTheme.getText_color()), PorterDuff.Mode.SRC_ATOP);
            topBar.setBackgroundColor(Color.parseColor("#" + topBarTheme.getBackground_color()));
            pointsText.setBackgroundColor(Color.parseColor("#" + topBarTheme.getBackground_color()));
        }

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The theme colors below are also skipped when no theme was loaded.
        dottedDrawable = ContextCompat.getDrawable(this, R.drawable.dotted);
        if (topBarTheme != null) {
            dottedDrawable.setColorFilter(Color.parseColor("#" + topBarTheme.getText_color()), PorterDuff.Mode.SRC_ATOP);
        }
        // Set whether or not it was tinted, so without a theme the dotted divider keeps its
        // resource colour.
        dottedLayout.setBackground(dottedDrawable);
        if (topBarTheme != null) {
            allTimeLayout.setBackgroundColor(Color.parseColor("#" + topBarTheme.getBackground_color()));
        }

        leaderBoardData = new ArrayList<>();

        setupAdapter();

        tabLayout = (TabLayout) findViewById(R.id.lb_act_tabs);
        // Runs last because setupTabs starts the first fetch, which needs the adapter and views
        // created above.
        setupTabs();
    }


    /**
     * Tab order fixes the positions loadForTab switches on: 0 Daily, 1 Weekly, 2 Monthly, 3 All
     * Time.
     */
    private void setupTabs() {
        tabLayout.addTab(tabLayout.newTab().setText("Daily"));
        tabLayout.addTab(tabLayout.newTab().setText("Weekly"));
        tabLayout.addTab(tabLayout.newTab().setText("Monthly"));
        tabLayout.addTab(tabLayout.newTab().setText("All Time"));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Fires only on a change of tab, so tapping the current tab does not reload.
                loadForTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // TabLayout selects the first tab as soon as it is added, before the listener exists, so
        // no callback fires; this call loads the Daily list explicitly.
        loadForTab(0);
        applyTheme();
    }

    /**
     * Expects six-digit theme colours. With text colour "FFFFFF", unselected tabs get "#7EFFFFFF":
     * the same white at alpha 0x7E, 126 of 255, about half opacity.
     */
    private void applyTheme() {
        if (topBarTheme == null) {
            return;
        }
        // unselected tabs use the theme text color at reduced alpha
        tabLayout.setTabTextColors(
                Color.parseColor("#7E" + topBarTheme.getText_color()),
                Color.parseColor("#" + topBarTheme.getText_color()));
        tabLayout.setBackgroundColor(Color.parseColor("#" + topBarTheme.getBackground_color()));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#" + topBarTheme.getText_color()));
        findViewById(R.id.lb_act_filler).setBackgroundColor(Color.parseColor("#" + topBarTheme.getBackground_color()));
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        // Selecting a different tab fires onTabSelected and reloads that interval. A saved
        // position of 0 causes no reload, since tab 0 is already selected.
        if (tabLayout != null && savedInstanceState.containsKey("selected_navigation_item")) {
            tabLayout.getTabAt(savedInstanceState.getInt("selected_navigation_item")).select();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves only the tab position, under the key onRestoreInstanceState reads back.
        outState.putInt("selected_navigation_item", tabLayout.getSelectedTabPosition());
    }

    @Override
    protected void removeObserver() {

    }


    private void setupAdapter() {
        // The list is still empty here; rows appear when handleResponse fills it and notifies
        // again.
        adapter = new LeaderBoardAdapter(this, R.layout.leader_board_listitem_layout, R.id.rl_container, leaderBoardData);
        scoreListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps a tab position to the server's interval flag; any other position sends no request.
     */
    private void loadForTab(int indexPosition) {
        switch (indexPosition) {
            case 0:
                fetchLeaderBoard("DAILY");
                break;
            case 1:
                fetchLeaderBoard("WEEKLY");
                break;
            case 2:
                fetchLeaderBoard("MONTHLY");
                break;
            case 3:
                fetchLeaderBoard("ALL");
                break;
        }
    }

    private void fetchLeaderBoard(String flag) {
        if (flag.equals("ALL")) {
            allTimeLayout.setVisibility(View.VISIBLE);
        } else {
            allTimeLayout.setVisibility(View.GONE);
        }
        // Clearing and notifying before the request removes the previous tab's rows at once while
        // the new ones load.
        if (leaderBoardData != null) {
            leaderBoardData.clear();
        }
        getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_MULTI_PROCESS);
        String fanId = UserController.getInstance(getApplicationContext()).getFanModel(getApplicationContext()).getFanId();
        adapter.notifyDataSetChanged();

        ApiRequest request = new ApiRequest()
                .addParam("fan_id", fanId)
                .addParam("mobapp_id", app.getMobileAppId())
                .addParam("interval", flag);

        final int requestId = ++latestRequestId;
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                if (requestId != latestRequestId) {
                    return;
                }
                handleResponse(response.toString());
            }

            // A failed request changes nothing, so the list stays cleared and the empty text keeps
            // its previous visibility.
            @Override
            public void onFailure(Object errorResponse) {
            }
        };
        app.executeWithProgress((ProgressHandler) this, "https://service.example/fans/fan_leaderboard.json?", resultCallback, request);
    }

    /**
     * Expects result.status, result.rank and result.data, an array of objects with id, name,
     * points and photo. It appends one model per element. Any parse error, including a missing
     * "result" object, is caught and logged, and rows added before the error remain.
     */
    public void handleResponse(String response) {
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject resultJsonObject = jsonObject.optJSONObject("result");
                // optString gives "" for a missing key, so a response without "status" is treated
                // as failure and leaves the list empty.
                if (resultJsonObject.optString("status").equals("1")) {
                    // Example: rank 12 shows "Your Rank" on one line and "12" on the next.
                    pointsText.setText("Your Rank\n" + resultJsonObject.optString("rank"));
                    JSONArray dataJsonArray = resultJsonObject.optJSONArray("data");
                    if (dataJsonArray != null && dataJsonArray.length() > 0) {
                        for (int i = 0; i < dataJsonArray.length(); i++) {
                            JSONObject jsonObj = dataJsonArray.optJSONObject(i);
                            LeaderBoardDataModel leaderBoardDataModel = new LeaderBoardDataModel();
                            leaderBoardDataModel.setLeaderId(jsonObj.optString("id"));
                            leaderBoardDataModel.setName(jsonObj.optString("name"));
                            // optString turns a JSON number 150 into "150" and a missing key into
                            // "".
                            leaderBoardDataModel.setPoints(jsonObj.optString("points"));
                            leaderBoardDataModel.setImageUrl(jsonObj.optString("photo"));
                            leaderBoardData.add(leaderBoardDataModel);
                        }
                    }
                }
            } catch (Exception ye) {
                ye.printStackTrace();
            }

        }
        // Decided from the list itself, so the empty text also shows after a parse error or a
        // status other than "1".
        if (leaderBoardData != null && leaderBoardData.size() > 0) {
            emptyText.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows the navigation actions of the tab passed in the HOME_TAB_DATA argument, in a single-column
 * RecyclerView. The tab's action JSON is read from the navigation preferences when cached there.
 * Otherwise it is fetched from the backend with app, tab, fan and device headers and cached once
 * it parses. Either way the JSON is parsed as a response envelope whose result data holds the
 * actions, and those are appended to the action list and shown through a new
 * CustomNavigationAdapter.
 */
package com.galnevel.sections.customnavigation;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.galnevel.client.HomeTabSource;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.customnavigation.entity.Action;
import com.galnevel.sections.customnavigation.entity.ActionData;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;

import java.util.ArrayList;
import java.util.List;

public class NavigationFragment extends TopBarScreen implements HomeTabSource {

    private RecyclerView recyclerView;
    private SharedPreferences prefs;
    private List<Action> actions;
    private HomeTabData homeTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // homeTab and prefs are set only when arguments exist, and setUpRecycler reads both, so
        // the fragment must be created with arguments.
        if (getArguments() != null) {
            homeTab = getArguments().getParcelable("HOME_TAB_DATA");
            prefs = app.getNavigationPreferences();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_navigation_screen, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpRecycler();
    }

    private void setUpRecycler() {
        recyclerView = rootView.findViewById(R.id.rvNavigation);
        // A staggered grid with one span lays the items out in a single vertical column.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        actions = new ArrayList<>();
        // The JSON is cached under a key per tab id, and when it is found it is shown without any
        // network request, so a new fetch happens only while the key is absent.
        String strActionData = prefs.getString("navigationData_" + homeTab.get_id(), null);
        if (strActionData != null) {
            parseNavigationData(strActionData);
        } else {
            fetchNavigationData();
        }
    }

    private void fetchNavigationData() {
        ApiRequest request = new ApiRequest();
        request
                .setResponseType(ApiRequest.BodyType.JSON)
                .addHeader("mobapp_id", mActivity.app.getMobileAppId())
                .addHeader("apptab_id", homeTab.get_id())
                .addHeader("fan_id", mActivity.getFanId2())
                .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
        // The result is cast to String, which matches the JSON response type set on the request.
        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                AppLogger.error(TAG, "navigation data: " + result);
                String jsonResponse = (String) result;
                try {
                    parseNavigationData(jsonResponse);
                } catch (Exception ex) {
                    AppLogger.error(TAG, "navigation data not parsed: " + ex);
                    return;
                }
                // The raw response is cached only after it parses, so a response that fails to
                // parse is not kept and is fetched again on the next open.
                prefs
                        .edit()
                        .putString("navigationData_" + homeTab.get_id(),
                                jsonResponse).apply();
            }

            @Override
            public void onFailure(Object failureData) {
                AppLogger.error(TAG, "onFailure: " + failureData);
                // Use the server's message if the response parses, else the raw failure text
                Gson gsonFact = new Gson();
                String failureText = null;
                try {
                    ResponseObjectData responseObject = gsonFact.fromJson(
                            (String) failureData, ResponseObjectData.class);
                    failureText = responseObject.getResult().getMessage();
                } catch (Exception ex) {
                    failureText = failureData.toString();
                }
                ToastUtils.showLongToast(mActivity, failureText);
            }
        }, "https://api.backend.example/v1/apptabs/apptab_data.json", request, true);
    }

    /**
     * Parsing takes two passes: the outer JSON becomes a ResponseObjectData, then its result data
     * is parsed again as ActionData. A malformed or incomplete response throws here, and the
     * success callback catches that before anything is cached.
     */
    private void parseNavigationData(String jsonResponse) {
        Gson gson = new Gson();
        ResponseObjectData response = gson.fromJson(jsonResponse, ResponseObjectData.class);
        ActionData actionData = gson.fromJson(response.getResult().getData(), ActionData.class);
        showActions(actionData);
        AppLogger.error(TAG, "onSuccess: " + actionData);
    }

    private void showActions(ActionData homeSlider) {
        // The actions are added to the existing list, not put in place of it.
        actions.addAll(homeSlider.actions);
        bindAdapter();
    }

    void bindAdapter() {
        // A new adapter is built over the shared list on each call and replaces any adapter set
        // before.
        CustomNavigationAdapter adapter = new CustomNavigationAdapter(mActivity, actions);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public HomeTabData getHomeTabData() {
        // The tab is read from the arguments on every call, not from the field set in onCreate.
        return getArguments().getParcelable("HOME_TAB_DATA");
    }
}

/*
 * Hosts one app tab's screen. It either shows a single web form or two notification lists under
 * tabs, chosen from backend data. onCreate sends the data request, and both callbacks set
 * dataCallFinished. updateView attaches CustomFormPagerAdapter to the ViewPager only once the
 * fragment is also resumed, so whichever comes last, onResume or the response, does the attach.
 * When the response has show_form with a non-empty title and link, the adapter switches to one
 * DPushFragment page and the tab strip stays hidden. The flags and form fields are written to the
 * saved state and read back in onCreate.
 */
package com.galnevel.sections.customform;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.client.TopBarScreen;
import com.galnevel.client.fragment.BaseFragment;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.ui.NavigationUICommand;
import com.galnevel.storelogin.NotificationFragment;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;

import org.json.JSONException;
import org.json.JSONObject;

public class DFragmentPlain extends TopBarScreen {
    private HomeTabData homeTabData;
    private ViewPager viewPager;
    private CustomFormPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * Only saved and restored here; onCreate skips the network request only when both this and
     * directFormAvailable come back true.
     */
    private boolean directFormProcessed = false;
    private boolean directFormAvailable = false;
    /**
     * True between onResume and onPause; updateView returns early while this is false, so the
     * adapter is not attached to a paused screen.
     */
    private boolean resumed = false;
    private String formUrl = null;
    private String formTitle = null;
    private boolean showForm = false;
    /**
     * Set by both the success and failure callbacks, and gates updateView together with resumed.
     */
    private boolean dataCallFinished = false;

    /**
     * Serves either one form page or two list pages; hasForm picks the mode and only setForm turns
     * it on.
     */
    public static class CustomFormPagerAdapter extends FragmentStatePagerAdapter {
        NavigationUICommand uiCommand;
        /**
         * Indexed by page position; in form mode only position 0 exists, and its title goes unseen
         * because the tab strip is hidden.
         */
        private String[] tabTitles = new String[]{"AVAILABLE", "SUBMITTED / EXPIRED"};
        boolean hasForm = false;
        private String formUrl;
        private String formTitle;
        private final HomeTabData homeTabData;

        public CustomFormPagerAdapter(FragmentManager fm, HomeTabData data, NavigationUICommand command) {
            super(fm);
            this.homeTabData = data;
            this.uiCommand = command;
        }

        /**
         * notifyDataSetChanged makes an attached ViewPager query getCount again, which drops from
         * 2 to 1.
         */
        public void setForm(String title, String url) {
            this.formTitle = title;
            this.formUrl = url;
            hasForm = true;
            notifyDataSetChanged();
        }

        // Page fragment: the single direct form, or the available / submitted notification lists
        @Override
        public Fragment getItem(int position) {
            // getCount is 1 in this mode, so position is ignored.
            if (hasForm) {
                Bundle arguments = new Bundle();
                // The same instance is passed here, while the list branch passes a clone.
                arguments.putParcelable("HOME_TAB_DATA", homeTabData);
                arguments.putString("bundle_url", formUrl);
                // The form page gets a new command titled with the form title instead of the
                // host's uiCommand.
                arguments.putParcelable("NAVIGATION_UI_COMMAND", NavigationUICommand.createWithTitle(formTitle));
                DPushFragment fragment = new DPushFragment();
                fragment.setArguments(arguments);
                return fragment;
            } else {
                Bundle arguments = new Bundle();
                // Written before the try so the flag exists even if cloning fails; for positions 0
                // and 1 it matches the later write: false for the available tab, true for the
                // submitted / expired tab.
                arguments.putBoolean("PARAM_OLD", position != 0);
                try {
                    arguments.putParcelable("HOME_TAB_DATA", this.homeTabData.clone());
                    arguments.putParcelable("NAVIGATION_UI_COMMAND", uiCommand);
                    arguments.putBoolean("PARAM_OLD", position == 1);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                NotificationFragment notificationFragment = new NotificationFragment();
                notificationFragment.setArguments(arguments);
                return notificationFragment;
            }
        }

        @Override
        public int getCount() {
            return hasForm ? 1 : 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        }
        // Keys must match those in onSaveInstanceState character for character, including their
        // spelling.
        if (savedInstanceState != null) {
            directFormProcessed = savedInstanceState.getBoolean("isDirectFormProcessed", false);
            directFormAvailable = savedInstanceState.getBoolean("isDirectFormAvailbale", false);
            resumed = savedInstanceState.getBoolean("resumed", false);
            showForm = savedInstanceState.getBoolean("showForm", false);
            dataCallFinished = savedInstanceState.getBoolean("dataCallFinished", false);
            formTitle = savedInstanceState.getString("formTitle", null);
            formUrl = savedInstanceState.getString("formURL", null);
        }
        // On a fresh start both flags are false, so the request is sent.
        if (!directFormAvailable || !directFormProcessed) {
            loadCustomForm();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the flag before updateView lets a response that arrived while paused be shown
        // now.
        resumed = true;
        updateView();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is built here but attached only in updateView, so the ViewPager stays empty
        // until data has arrived.
        this.rootView = inflater.inflate(R.layout.fragment_base_custom_form, container, false);
        tabLayout = (TabLayout) rootView.findViewById(R.id.frag_base_custom_form_tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.frag_base_custom_form_view_pager);
        pagerAdapter = new CustomFormPagerAdapter(getChildFragmentManager(), homeTabData, uiCommand);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBackgroundColor(mActivity.getBackgroundColor());
        tabLayout.setSelectedTabIndicatorColor(mActivity.getAccentColor2());
        tabLayout.setTabTextColors(mActivity.getAccentColor2(), mActivity.getAccentColor2());
        // Stays hidden until updateView picks between the form and the tabbed lists.
        tabLayout.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Fetches the tab's data with app, tab, fan and device identifiers sent as headers, through
     * the access-token call wrapper.
     */
    private void loadCustomForm() {
        ApiRequest request = new ApiRequest();
        // homeTabData must already have been read from the arguments in onCreate; without it
        // get_id has nothing to call on.
        request.setResponseType(ApiRequest.BodyType.JSON)
                .addHeader("mobapp_id", mActivity.app.getMobileAppId())
                .addHeader("apptab_id", homeTabData.get_id())
                .addHeader("fan_id", mActivity.getFanId2())
                .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                ResponseObjectData responseObjectData = new Gson().fromJson((String) result, ResponseObjectData.class);
                responseObjectData.getResult().getMessage();
                JsonObject data = responseObjectData.getResult().getData();
                // Set before parsing, so the updateView call at the end of parseFormData passes
                // its gate if the screen is resumed.
                dataCallFinished = true;
                parseFormData(data);
            }

            @Override
            public void onFailure(Object result) {
                dataCallFinished = true;
                AppLogger.info(BaseFragment.TAG, "onFailure: " + result);
                Gson gson = new Gson();
                String msg;
                // Falls back to the raw result text when the body isn't a parsable
                // ResponseObjectData with a message.
                try {
                    ResponseObjectData data = gson.fromJson((String) result, ResponseObjectData.class);
                    msg = data.getResult().getMessage();
                } catch (Exception e) {
                    msg = result.toString();
                }
                ToastUtils.showLongToast(mActivity, msg);
                // A failed load leaves the screen after the toast.
                mActivity.onBackPressed();
            }
        }, "https://api.backend.example/v1/apptabs/apptab_data.json", request, true);
    }

    private void parseFormData(JsonObject data) {
        try {
            // Re-parsed with org.json to use opt defaults: a missing show_form reads as false. On
            // JSONException the fields keep their earlier values and updateView still runs.
            JSONObject jsonData = new JSONObject(data.toString());
            this.showForm = jsonData.optBoolean("show_form", false);
            this.formTitle = jsonData.optString("form_title", null);
            this.formUrl = jsonData.optString("form_link", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateView();
    }

    /**
     * Example: the response arrives while paused, so this returns; the next onResume calls it
     * again and the adapter is attached then.
     */
    void updateView() {
        if (!resumed || !dataCallFinished) {
            return;
        }
        // All three must hold. For example, show_form true with an empty form_title falls back to
        // the tabbed lists.
        if (showForm && !TextUtils.isEmpty(formUrl) && !TextUtils.isEmpty(formTitle)) {
            pagerAdapter.setForm(formTitle, formUrl);
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
        // Runs on every pass, so each onResume after the data has arrived attaches the adapter
        // again.
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys mirror those read back in onCreate.
        outState.putBoolean("isDirectFormAvailbale", directFormAvailable);
        outState.putBoolean("isDirectFormProcessed", directFormProcessed);
        outState.putBoolean("resumed", resumed);
        outState.putBoolean("showForm", showForm);
        outState.putBoolean("dataCallFinished", dataCallFinished);
        outState.putString("formURL", this.formUrl);
        outState.putString("formTitle", this.formTitle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

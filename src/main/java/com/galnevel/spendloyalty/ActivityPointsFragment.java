/*
 * Shows the point-earning activities for one home tab, read from the local database, along with
 * the user's point total, which is fetched from a web API each time the screen resumes.
 * onCreateView inflates the layout and calls setupViews, which themes the total bar, reads the tab
 * from the arguments, parses the stored activity JSON, adds a header row and binds the adapter.
 * Tapping a row acts on the activity's type: a check-in dialog, a move to another tab through the
 * activity's handler with the chosen activity left in AppConstants.activityData, or a share
 * through SocialUtils. The fields set in setupViews are read later by the click handler and its
 * helpers.
 */
package com.galnevel.spendloyalty;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.IngredientDataModel;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPointsFragment extends TopBarScreen implements Keys {
    private View rootView;
    private ListView listView;
    /**
     * Index 0 holds a header placeholder added in setupViews, so list positions map straight to
     * indices in this list.
     */
    private ArrayList<ActivityDataModel> activities;
    private ActivityPointsAdapter adapter;
    private TextView totalPointMsgView;
    private TextView totalPointValueView;
    private RelativeLayout totalPointLayout;
    private ImageView arrowView;
    private Bundle arguments;
    /**
     * Starts as the tab from the HOME_TAB_DATA argument; the post and photo branches replace it
     * with the tab they move to.
     */
    private HomeTabData homeTabData;
    /**
     * The row tapped last; it is also copied into AppConstants.activityData before leaving this
     * screen.
     */
    private ActivityDataModel selectedActivity;
    /**
     * Text typed in the check-in dialog, captured when OK is pressed and passed on after the page
     * lookup succeeds.
     */
    private String comment;
    private SharedPreferences prefs;
    private IngredientDataModel ingredient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // container.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_based_points_fragment_layout, null);
        setupViews();
        return rootView;
    }

    private void setupViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_activities);
        totalPointLayout = (RelativeLayout) rootView.findViewById(R.id.rl_total_point);
        totalPointMsgView = (TextView) rootView.findViewById(R.id.tv_total_point_msg);
        totalPointValueView = (TextView) rootView.findViewById(R.id.tv_total_point_value);
        // Theme colors are stored without the leading hash, so one is prepended; a malformed value
        // makes Color.parseColor throw IllegalArgumentException here.
        totalPointMsgView.setTextColor(Color.parseColor("#" + app.getThemeConfig().getTopBarTheme().getText_color()));
        totalPointValueView.setTextColor(Color.parseColor("#" + app.getThemeConfig().getTopBarTheme().getText_color()));
        totalPointLayout.setBackgroundColor(Color.parseColor("#" + app.getThemeConfig().getTopBarTheme().getBackground_color()));
        arrowView = (ImageView) rootView.findViewById(R.id.im_arrow);
        arrowView.setColorFilter(Color.parseColor("#" + app.getThemeConfig().getTopBarTheme().getText_color()), PorterDuff.Mode.SRC_ATOP);
        arguments = getArguments();
        // The screen needs a HOME_TAB_DATA argument: homeTabData is dereferenced below without a
        // null check.
        if (arguments != null) {
            homeTabData = arguments.getParcelable("HOME_TAB_DATA");
        }

        //Load Tab Background Image
        ImageView backgroundImageView = (ImageView) rootView.findViewById(R.id.ivBackground);
        mActivity.setBackgroundImage(homeTabData.get_id(), backgroundImageView);

        // Reset first so that a failed parse leaves activities null, which skips both the header
        // row and the adapter binding.
        activities = null;
        GalneVelDatabase galneVelDatabase = GalneVelDatabase.getInstance();
        galneVelDatabase.open();
        try {

            // The activities are stored as a JSON array in the table sections under this tab's id
            // and read through getTabLogoUnselected; setActivityData fills the new list and
            // returns it. Any exception, such as malformed JSON, is caught and leaves activities
            // null.
            activities = (app.getJsonParsingData().setActivityData(new JSONArray(galneVelDatabase.getTableSections().getTabLogoUnselected(homeTabData.get_id())), new ArrayList<>()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        //Add the static header row on top of the list
        if (activities != null) {
            ActivityDataModel activityDataModel = new ActivityDataModel();
            activityDataModel.setName(getResources().getString(R.string.txt_abp_static));
            // Inserting at index 0 moves every real activity up by one, e.g. the first real
            // activity is at position 1 in both the list view and activities.
            activities.add(0, activityDataModel);
        }
        mActivity.navigationController.setTitle(homeTabData.getTabCustomName());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row, which was built without a type, so taps on it do
                // nothing.
                if (position > 0) {
                    selectedActivity = activities.get(position);
                    // equals is called on the type, so every real activity must have a non-null
                    // type.
                    if (selectedActivity.getType().equals("checkin")) {
                        showCheckInDialog();
                    } else if(selectedActivity.getType().equals("post")){
                        Message msg = new Message();
                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
                        // Takes the first navigation tab whose feature id is "12", makes it this
                        // screen's tab and highlights it in the navigator; if none matches,
                        // homeTabData keeps this screen's own tab.
                        for (HomeTabData homeTabData : app.getNavigationManager().getTabs()) {
                            if (homeTabData.getFeatureId().equals(String.valueOf(12))) {
                                ActivityPointsFragment.this.homeTabData = homeTabData;
                                mActivity.navigationController.selectNavigatorItem(homeTabData.get_id());
                                break;
                            }
                        }
                        // The tab object from the navigation list is changed in place, so the
                        // clear-stack flag stays on that shared HomeTabData instance.
                        ActivityPointsFragment.this.homeTabData.setClearStack(true);
                        msg.obj = new UiCommandBuilder().showMenuIcon().setHomeTabData(ActivityPointsFragment.this.homeTabData).getBundle();
                        // The static flag and activityData are set before sendMessage, so they are
                        // in place when the handler processes the message.
                        Utility.isComingFromActivityScreen=true;
                        AppConstants.activityData = selectedActivity;
                        mActivity.handler.sendMessage(msg);

                    } else if(selectedActivity.getType().equals("photo")){
                        Message msg = new Message();
                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
                        GalneVelDatabase galneVelDatabase = GalneVelDatabase.getInstance();
                        galneVelDatabase.open();
                        ArrayList<HomeTabData> homeTabDatas = app.getNavigationManager().getTabs();
                        for(int i=0;i<homeTabDatas.size();i++){
                            if (homeTabDatas.get(i).getFeatureId().equals(String.valueOf(12))) {
                                homeTabData = homeTabDatas.get(i);
                                mActivity.navigationController.selectNavigatorItem(homeTabData.get_id());
                                break;
                            }
                        }
                        homeTabData.setClearStack(true);

                        msg.obj = new UiCommandBuilder().showMenuIcon().showBoxBelowTopBar().setHomeTabData(homeTabData).getBundle();
                        Utility.isComingFromActivityScreen=true;
                        AppConstants.activityData = selectedActivity;
                        mActivity.handler.sendMessage(msg);
                    }else {

                        // Any other type shares the app: the text is built from three string
                        // resources plus the ingredient description when one was parsed, and the
                        // title falls back to the app name.
                        AppConstants.activityData = selectedActivity;

                        prefs = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_MULTI_PROCESS);
                        try {
                             // If "Ingredient" is absent or unparseable, ingredient keeps its
                             // previous value, which may be null, in which case the app is
                             // shared without it.
                             ingredient = app.getJsonParsingData().setIngredientsData(new JSONArray(prefs.getString("Ingredient", null)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String content = getResources().getString(R.string.txt_i_downloaded_app) + " " + getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.txt_on_android_device)+(ingredient != null ? "\n\n"+ingredient.getDescription() : "");
                        SocialUtils.shareContent(mActivity, null, ingredient != null ? ingredient.getTitle() : getResources().getString(R.string.app_name), content, false, "", 20);
                    }
                }
            }
        });
        // Called after the listener is set; when activities is null, no adapter is attached and
        // the list stays empty.
        bindAdapter();
        AppLogger.error("List", "List " + activities);
    }

    /**
     * Opens a check-in dialog only when the device is online and the user logged in through
     * Facebook; when offline it shows a toast, and for other login methods it does nothing. OK
     * with text requests the graph form of the configured page URL; on success it passes the
     * returned id and the comment to postCheckIn.
     */
    private void showCheckInDialog() {
        if (Utility.isOnline(mActivity)) {
            if (mActivity.getUserController().loginMethod(mActivity) == UserController.LoginMethod.FB) {
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
                dialogBuilder.setTitle("Facebook Check In");
                dialogBuilder.setMessage(getActivity().getString(R.string.check_in_text));
                final EditText input = new EditText(mActivity);
                dialogBuilder.setView(input);
                // The buttons get null listeners here and real ones in onShow, because a builder
                // listener always dismisses the dialog, even when the text is empty.
                dialogBuilder.setPositiveButton(android.R.string.ok, null);
                dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                final AlertDialog dialog =  dialogBuilder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                comment = input.getEditableText().toString();
                                // The text watcher keeps OK disabled until the trimmed text is
                                // non-empty, so an empty comment rarely reaches this branch.
                                if (!comment.equalsIgnoreCase("")) {
                                    String url = mActivity.getMobAppSettings().getFacebook_page();
                                    String url_n = url.replaceFirst("www", "graph");
                                    Utility.log("Facebook URL: " + url_n);

                                    ResultCallback resultCallback = new ResultCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            // The response's id, or an empty string if it has
                                            // none, becomes the first argument to postCheckIn.
                                            String user_id = ((JSONObject) result).optString("id", "");
                                            postCheckIn(user_id, comment);
                                        }

                                        @Override
                                        public void onFailure(Object error) {

                                        }
                                    };

                                    ApiRequest apiRequest = new ApiRequest().setResponseType(ApiRequest.BodyType.JSON);
                                    app.executeAsync(mActivity, url_n, resultCallback, apiRequest);
                                    // Dismissed right after the request is queued, without waiting
                                    // for the response.
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(mActivity, getString(R.string.please_enter_text), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        Button negativeButton =dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        negativeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                });

                input.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                        if (input.getText().toString().trim().length() > 0) {
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        } else {
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                        }

                    }
                });
                dialog.show();
                // getButton returns the button only after show(), so this is the earliest point at
                // which OK can be disabled for the empty start.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        } else {
            Toast.makeText(mActivity, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new adapter on each call; when activities is null, the list keeps whatever adapter
     * it already had.
     */
    private void bindAdapter() {

        if (activities != null) {
            adapter = new ActivityPointsAdapter(mActivity, R.layout.activity_based_points_listitem_layout, R.id.rl_container, activities);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so the total is fetched again when the user returns from
        // another screen.
        fetchTotalPoints();
    }

    /**
     * Sends the fan, device and mobile app ids to the points endpoint and writes total_points into
     * the total view. Only a status of "1" inside the result object updates the view; any other
     * status leaves the old text, and a request failure sets it to "0".
     */
    private void fetchTotalPoints() {
        String fanId = mActivity.getFanId2();
        ResultCallback totalPointsResultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = (JSONObject)result;
                    // A missing result object makes jsonObject null; the exception that follows is
                    // caught and the text is left unchanged.
                    jsonObject = jsonObject.optJSONObject("result");
                    String status = jsonObject.optString("status", "0");
                    if (status.equalsIgnoreCase("1")) {
                        totalPointValueView.setText(jsonObject.getString("total_points"));
                        AppLogger.verbose("total points", "* " + jsonObject.getString("total_points"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object response) {
                totalPointValueView.setText("0");
            }
        };

        ApiRequest apiRequest = new ApiRequest().setResponseType(ApiRequest.BodyType.JSON)
                .addParam("fan_id", fanId)
                .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                .addParam("mobapp_id", app.getMobileAppId());
        String url = "https://api.loyalty.example/v1/points/get_points.json?";
        app.executeAsync(mActivity, url, totalPointsResultCallback, apiRequest);
    }

    private void postCheckIn(String user_id, String pageId) {
    }

}

/*
 * Holds wallet state in static fields shared across the process: the point totals set by
 * syncUserPoints and four paged history lists keyed by the tab names "all", "added", "used" and
 * "unused". Results go out as local broadcasts. "sync_points_ok" follows each points sync, whether
 * it succeeds, fails or finds the device offline. History fetches send a start broadcast, then a
 * complete or failed one tagged with the tab. Each tab keeps a next-page counter, sent as the
 * "counter" header. A non-empty page is appended to that tab's list and advances its counter, and
 * a cleared fetch resets both first. Other helpers read cached section JSON from the database to
 * get the currency symbol, rewards, activities and wallet section images.
 */
package com.galnevel.sections.wallet.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnevel.client.BaseActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.WalletHistoryDataModel;
import com.galnevel.sections.wallet.models.WalletSectionsDataModel;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletPointsManager implements Keys {

  /**
   * Set from the last points response, and put back to 0 whenever a sync fails, gets a status
   * other than 1, or finds the device offline.
   */
  public static int totalPoints = 0;
  private static Double totalMoney = 0.0;
  public static int maxUsePoints = 0;
  public static int minUsePoints = 0;
  private static String message = "";

  public static final String TAG = WalletPointsManager.class.getName();

  /**
   * These lists are final and getHistoryList hands them out by reference, so callers see appended
   * pages and clears directly.
   */
  public static final ArrayList<WalletHistoryDataModel> allHistory = new ArrayList<>();
  public static final ArrayList<WalletHistoryDataModel> addedHistory = new ArrayList<>();
  public static final ArrayList<WalletHistoryDataModel> usedHistory = new ArrayList<>();
  public static final ArrayList<WalletHistoryDataModel> unusedHistory = new ArrayList<>();

  // Next page to request for each history tab
  private static int allPage = 1;
  private static int addedPage = 1;
  private static int usedPage = 1;
  private static int unusedPage = 1;

  public static double getTotalMoney() {
    return totalMoney;
  }

  public static void setTotalMoney(Double totalMoney) {
    WalletPointsManager.totalMoney = totalMoney;
  }

  public static String getMessage() {
    return message;
  }

  public static void setMessage(String message) {
    WalletPointsManager.message = message;
  }

  /**
   * When offline, zeroes the totals and broadcasts without any request or callback. When online,
   * sends an async request with fan, app and device headers. showDialog only affects the branch
   * where status is not 1.
   */
  public static void syncUserPoints(final BaseActivity activity,
      final ResultCallback callback,
      boolean showDialog) {

    activity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);

    if (Utility.isOnline(activity)) {
      String fan_id = UserController.getInstance(activity).getFanModel(activity).getFanId();
      String app_id = activity.app.getMobileAppId();
      ApiRequest request = new ApiRequest()
          .addHeader("fan_id", fan_id)
          .addHeader("mobapp_id", app_id)
          .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(activity))
          .setResponseType(ApiRequest.BodyType.JSON);

      final ResultCallback pointsUpdateCallback = new ResultCallback() {
        @Override
        public void onSuccess(final Object result) {

          // The cast relies on the JSON response type set on the request.
          final JSONObject jsonObject = (JSONObject) result;
          final JSONObject responseObject = jsonObject.optJSONObject("result");

          if (responseObject != null) {
            // A missing status defaults to 0 and takes the failure branch.
            if (responseObject.optInt("status", 0) == 1) {
              totalPoints = responseObject.optInt("total_points", 0);
              totalMoney = responseObject.optDouble("total_money", 0);
              maxUsePoints = responseObject.optInt("max_use_points", 0);
              minUsePoints = responseObject.optInt("min_use_points", 0);
              setMessage(responseObject.optString("message", ""));
              AppLogger.warn(TAG, "handleMessage: userPoints: " + totalPoints);

              //send callback
              if (callback != null) callback.onSuccess(null);

            } else {
              totalPoints = 0;
              totalMoney = 0D;
              // The message dialog appears only when showDialog is set and the session flag is
              // still off. Setting the flag afterwards stops later syncs from repeating it. The
              // server message is used, with the no-points string as fallback.
              if (showDialog && !activity.app.isSessionActive()) {
                Utility.showDialog(activity, activity.getString(R.string.app_name),
                    responseObject.optString("message",
                        activity.getString(R.string.wallet_no_point_msg)));
                activity.app.setSessionActive(true);
              }

              //send callback
              if (callback != null) callback.onFailure(null);

            }
          } else {
            // A response without a "result" object is shown as a network error whatever showDialog
            // says.
            totalPoints = 0;
            totalMoney = 0D;
            Utility.showDialog(activity, activity.getString(R.string.app_name),
                activity.getString(R.string.network_msg_error));
            //send callback
            if (callback != null) callback.onFailure(null);
          }
          // Sent after every branch above, so listeners refresh their points display even when the
          // sync failed.
          LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("sync_points_ok"));
        }

        // The caller's callback is not invoked here; only the broadcast and the error dialog
        // report the failure.
        @Override
        public void onFailure(final Object result) {
          totalPoints = 0;
          totalMoney = 0D;
          LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("sync_points_ok"));
          Utility.showDialog(activity, activity.getString(R.string.app_name),
              activity.getString(R.string.network_msg_error));
        }
      };
      activity.app.executeAsync(activity,
          "https://wallet.service.example/v1/points/get_points.json",
          pointsUpdateCallback, request);
    } else {
      totalPoints = 0;
      totalMoney = 0D;
      LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("sync_points_ok"));
    }
  }

  /**
   * Fetches history for the all and unused tabs, and also for the added and used tabs when asked
   * @param activity HolderActivity reference
   * @param clearAll if true the added and used tabs are fetched as well
   */
  public static void fetchAllHistory(final HolderActivity activity,
      final boolean clearAll) {
    // Every request here passes clearList true, so each requested tab restarts at page 1 with an
    // empty list; the requests are asynchronous and may complete in any order.
    if(clearAll) {
      fetchHistoryForTab(activity, "used", true);
      fetchHistoryForTab(activity, "added", true);
    }
    fetchHistoryForTab(activity, "all", true);
    fetchHistoryForTab(activity, "unused", true);
  }

  /**
   * The start broadcast goes out before the reset, and the reset runs before the counter header is
   * read. For example, after two non-empty "used" pages usedPage is 3: with clearList false the
   * request sends counter "3", and with true it sends "1".
   */
  public static void fetchHistoryForTab(final HolderActivity activity,
      final String tab, boolean clearList) {
    Intent startIntent = new Intent("BCAST_POINTS_HISTORY_FETCH_START");
    startIntent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", tab);
    LocalBroadcastManager.getInstance(activity).sendBroadcast(startIntent);
    if (clearList) {
      resetPage(tab);
    }

    activity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);

    String fan_id = UserController.getInstance(activity).getFanModel(activity).getFanId();
    ApiRequest request = new ApiRequest()
        .addHeader("mobapp_id", activity.app.getMobileAppId())
        .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(activity))
        .addHeader("fan_id", fan_id)
        .addHeader("tab", tab)
        .addHeader("counter", String.valueOf(getPageCounter(tab)))
        .setResponseType(ApiRequest.BodyType.JSON);
    request.setAsync(true);

    final ResultCallback walletHistoryCallback = new ResultCallback() {
      // Captures the tab so the response is appended to the list that was requested.
      final String requestTab = tab;

      @Override
      public void onSuccess(final Object result) {
        JSONObject jsonObject = (JSONObject) result;
        handleHistoryResponse(activity, jsonObject, requestTab);
      }

      @Override
      public void onFailure(final Object result) {
        Intent intent =
            new Intent("BCAST_POINTS_HISTORY_FETCH_FAILED_WITH_ERROR");
        intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", requestTab);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
      }
    };
    // The activity must also implement ProgressHandler, or this cast throws ClassCastException.
    activity.app.executeWithProgress((ProgressHandler) activity,
        "https://wallet.service.example/v1/points/point_trasaction_history.json",
        walletHistoryCallback, request);
  }

  /**
   * incrementPage and resetPage ignore unknown tab names, getPageCounter returns 1 for them, and
   * getHistoryList returns a new empty list that is not stored.
   */
  private static void incrementPage(final String tab) {
    switch (tab) {
      case "all":
        allPage++;
        break;
      case "added":
        addedPage++;
        break;
      case "used":
        usedPage++;
        break;
      case "unused":
        unusedPage++;
        break;
    }
  }

  public static int getPageCounter(final String tab) {
    int counter = 1;
    switch (tab) {
      case "all":
        counter = allPage;
        break;
      case "added":
        counter = addedPage;
        break;
      case "used":
        counter = usedPage;
        break;
      case "unused":
        counter = unusedPage;
        break;
    }
    return counter;
  }

  private static void resetPage(final String tab) {
    switch (tab) {
      case "all":
        allPage = 1;
        allHistory.clear();
        break;
      case "added":
        addedPage = 1;
        addedHistory.clear();
        break;
      case "used":
        usedPage = 1;
        usedHistory.clear();
        break;
      case "unused":
        unusedPage = 1;
        unusedHistory.clear();
        break;
    }
  }

  /**
   * Static synchronized, so the class lock makes responses for different tabs append and advance
   * their counters one at a time.
   */
  private static synchronized void handleHistoryResponse(final Activity activity,
      final JSONObject jsonObject,
      final String tab) {
    if (jsonObject != null) {
      final JSONObject jsonRootObject = jsonObject.optJSONObject("result");
      if (jsonRootObject == null) {
        Intent errorIntent = new Intent("BCAST_POINTS_HISTORY_FETCH_FAILED_WITH_ERROR");
        errorIntent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", tab);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(errorIntent);
        return;
      }

      // optString also turns a numeric 1 into "1", so both string and number statuses pass.
      if (jsonRootObject.optString("status").equals("1")) {
        final String ticketsArrayString = jsonRootObject.optString("data");
        final Gson gsonObj = new Gson();
        Type listType = new TypeToken<List<WalletHistoryDataModel>>() {
        }.getType();
        // The "data" value is read as a string and parsed by Gson into a list of history models.
        List<WalletHistoryDataModel> pointsHistoryList = gsonObj.fromJson(ticketsArrayString,
            listType);
        String serverMessage = jsonRootObject.optString("message");
        //pack data
        appendHistory(activity, pointsHistoryList, tab);
        //send broadcast
        Intent intent = new Intent("BCAST_POINTS_HISTORY_FETCH_COMPLETE");
        intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", tab);
        intent.putExtra("message", serverMessage);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
      } else {
        String message = jsonRootObject.optString("message");
        Intent intent = new Intent("BCAST_POINTS__HISTORY_FETCH_FAILED_WITH_NO_DATA");
        intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", tab);
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
      }
    }
  }

  /**
   * An empty page is treated as the end of the history: it leaves the counter unchanged, so the
   * next non-clearing fetch asks for the same page again.
   */
  private static void appendHistory(final Activity activity,
      final List<WalletHistoryDataModel> pointsHistoryList,
      final String tab) {
    if (pointsHistoryList.size() > 0) {
      switch (tab) {
        case "all":
          allHistory.addAll(pointsHistoryList);
          break;
        case "added":
          addedHistory.addAll(pointsHistoryList);
          break;
        case "used":
          usedHistory.addAll(pointsHistoryList);
          break;
        case "unused":
          unusedHistory.addAll(pointsHistoryList);
          break;
      }
      // The counter moves forward only after rows arrive, so the next request asks for the
      // following page.
      incrementPage(tab);
    } else {
      Intent intent = new Intent("BCAST_POINTS__HISTORY_FETCH_FAILED_WITH_NO_DATA");
      intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", tab);
      intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", tab);
      LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }
  }

  /**
   * Returns the live shared list, not a copy.
   */
  public static ArrayList<WalletHistoryDataModel> getHistoryList(final String tab) {
    switch (tab) {
      case "all":
        return allHistory;
      case "added":
        return addedHistory;
      case "used":
        return usedHistory;
      case "unused":
        return unusedHistory;
    }
    return new ArrayList<>();
  }

  /**
   * Parses the location JSON cached for the home tab with id 19 and returns the currency symbol of
   * the first location. If a JSONException occurs or there are no locations, returns an empty
   * string.
   */
  public static String getCurrencySymbol(HolderActivity holderActivity){
    HomeTabData homeTabData = HomeTabNavigator.getTabDataById(19);

    ArrayList<LocationDataModel> locationList = new ArrayList<>();

    try {
      locationList = holderActivity.app.getJsonParsingData()
          .setLocationData(new JSONArray(holderActivity.dataManager.getTableSections().getTabLogoUnselected(homeTabData.get_id())),
              locationList);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    if(locationList != null && !locationList.isEmpty()) {
      return locationList.get(0).getCurrencyDataModel().getSymbol();
    } else {
      return "";
    }
  }

  /**
   * Parses the rewards JSON cached for sectionId and keeps only the rewards whose redemptionVia
   * equals the argument. If parsing throws, the exception is printed and the initial empty list is
   * returned.
   */
  public static ArrayList<SpendLoyaltyGetRedeemsModel> getRewardsByRedemptionVia(MyGalneVelApplication app, String sectionId, int redemptionVia){
    GalneVelDatabase db = GalneVelDatabase.getInstance();
    ArrayList<SpendLoyaltyGetRedeemsModel> rewardList = new ArrayList<>();

    db.open();

    try {
      rewardList = app.getJsonParsingData()
          .setRewardsData(new JSONObject(db.getTableSections().getTabLogoUnselected(sectionId)));

      //Filter the rewards based on redemption via
      Iterator<SpendLoyaltyGetRedeemsModel> iterator = rewardList.iterator();
      while (iterator.hasNext()){
        SpendLoyaltyGetRedeemsModel reward = iterator.next();

        // Removing through the iterator avoids ConcurrentModificationException while looping.
        if(reward.getRedemptionVia() != redemptionVia){
          iterator.remove();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return rewardList;
  }

  /**
   * Parses the activity JSON cached for activityId. A null from the parser, or an exception before
   * assignment, leaves an empty list, so the result is never null.
   */
  public static ArrayList<ActivityDataModel> getActivities(MyGalneVelApplication app, String activityId) {
    ArrayList<ActivityDataModel> activityDataModelList = new ArrayList<>();

    GalneVelDatabase db = GalneVelDatabase.getInstance();
    db.open();

    try {
      activityDataModelList = app.getJsonParsingData().setActivityData(new JSONArray(db.getTableSections().getTabLogoUnselected(activityId)), new ArrayList<>());

      if(activityDataModelList == null){
        activityDataModelList = new ArrayList<>();
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return activityDataModelList;
  }

  /**
   * Returns the first section whose action string parses to the given number, or null when there
   * are no sections or no match. A non-numeric action throws NumberFormatException, which is not
   * caught here.
   */
  public static WalletSectionsDataModel findSectionByAction(final HolderActivity activity,
      final HomeTabData tabData,
      final int action) {
    final List<WalletSectionsDataModel> sections = activity.app.getWalletSections(tabData);
    if (sections == null) {
      return null;
    }
    for (final WalletSectionsDataModel section : sections) {
      if (Integer.parseInt(section.getAction()) == action) {
        return section;
      }
    }
    return null;
  }

  /**
   * Returns null when no section matches or its image list is empty. Each call to getSectionImages
   * searches the sections again.
   */
  public static String getFirstImageUrl(final HolderActivity activity,
      final HomeTabData tabData,
      final int action) {
    if(getSectionImages(activity, tabData, action) == null
        || getSectionImages(activity, tabData, action).size() == 0) {
      return null;
    } else {
      return getSectionImages(activity, tabData, action).get(0);
    }
  }

  /**
   * Returns null when no section matches; otherwise returns the section's own image list as
   * getImagesURL gives it.
   */
  public static List<String> getSectionImages(final HolderActivity activity,
                                             final HomeTabData tabData,
                                             final int action) {
    final WalletSectionsDataModel section = findSectionByAction(activity, tabData, action);
    if (section == null) {
      return null;
    }
    return section.getImagesURL();
  }

}

/*
 * Holds the client calls for the membership privilege endpoints, plus some shared static state.
 * The fetch and avail methods build an ApiRequest whose headers carry app, device, fan and other
 * ids, and run it with a progress indicator. extractResultJson pulls out the "result" object of
 * the string reply before Gson maps it to entities. fetchPrivilegeList also splits the offers into
 * the standard and premium lists kept here. The chosen location is stored statically and read by
 * OfferDetailDialog. fetchSectionData is the only call routed through TokenAwareRequester, which
 * adds an access token and unwraps the reply itself.
 */
package com.galnevel.sections.vip;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.vip.entity.AppSectionTabData;
import com.galnevel.sections.vip.entity.HistoryItem;
import com.galnevel.sections.vip.entity.OfferItem;
import com.galnevel.sections.vip.entity.generic.ResultWithArrayData;
import com.galnevel.sections.vip.entity.generic.ResultWithObjectData;
import com.galnevel.sections.wallet.entity.walletmoney.WalletMoneyAppTabData;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VipApiService implements Keys {

    private static final String TAG = "c";
    /**
     * Static, so it is shared by every caller in the process until setLocation replaces it. It
     * stays null until set.
     */
    private static LocationDataModel location;
    /**
     * Shared Gson instance, also used by TokenAwareRequester to parse its reply envelopes.
     */
    public static final Gson gson = new Gson();
    private static HomeTabData homeTab = null;

    /**
     * These two lists are filled only by partitionOffers. They are final and reused, never
     * reassigned.
     */
    private static final List<OfferItem> standardOffers = new ArrayList<>();
    private static final List<OfferItem> premiumOffers = new ArrayList<>();


    public static void setHomeTab(HomeTabData homeTabData) {
        homeTab = homeTabData;
    }

    public static LocationDataModel getLocation() {
        return location;
    }

    public static void setLocation(LocationDataModel location) {
        VipApiService.location = location;
    }

    /**
     * Clears both lists and refills them, so each call replaces the previous split rather than
     * adding to it. list must be non-null. Example: items with types 0, 1 and 2 put one offer in
     * standardOffers and two in premiumOffers.
     */
    public static void partitionOffers(List<OfferItem> list) {
        standardOffers.clear();
        premiumOffers.clear();
        for (OfferItem offerItem : list) {
            // Only type 0 counts as standard; every other value goes to premium.
            if (offerItem.getType() == 0) {
                standardOffers.add(offerItem);
            } else {
                premiumOffers.add(offerItem);
            }
        }
    }

    /**
     * Returns the live list itself, so holders see it change on the next partitionOffers call.
     */
    public static List<OfferItem> getPremiumOffers() {
        return premiumOffers;
    }

    public static List<OfferItem> getStandardOffers() {
        return standardOffers;
    }

    /**
     * Runs with a progress indicator and, unlike fetchSectionData, adds no access token. callback
     * may be null, and every path below checks it before use.
     */
    public static void fetchPrivilegeList(HolderActivity activity, String locationId, String fanId, ResultCallback callback) {

        ApiRequest request = new ApiRequest();
        // A string body is needed because extractResultJson parses the raw text.
        request.setResponseType(ApiRequest.BodyType.STRING);
        request.addHeader("location_id", locationId);
        request.addHeader("fan_id", fanId);
        request.addHeader("mobapp_id", activity.app.getMobileAppId());
        request.addHeader("device_id", Utility.getUniqueIdentifierOfDevice(activity));


        ResultCallback holder = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {

                // You have got the response for get_privilege_list.json

                String data = extractResultJson(o);
                // An unparsable reply, or one without a result object, is reported as failure with
                // the original body.
                if (data == null) { if (callback != null) callback.onFailure(o); return; }
                ResultWithArrayData resultWithArrayData = gson.fromJson(data, ResultWithArrayData.class);
                // A TypeToken carries the element type, which Gson needs to build a List of
                // OfferItem rather than a list of generic maps.
                Type listType = new TypeToken<List<OfferItem>>() {
                }.getType();
                List<OfferItem> offerItems = gson.fromJson(resultWithArrayData.getData(), listType);
                for (OfferItem item : offerItems) {
                    AppLogger.info(TAG, "onSuccess: offerItems" + item.getOfferName());

                }
                // The offer lists are updated before the callback runs, so the callback can read
                // getStandardOffers and getPremiumOffers.
                partitionOffers(offerItems);
                if (callback != null) callback.onSuccess(offerItems);


            }

            @Override
            public void onFailure(Object o) {
                AppLogger.info(TAG, "onFailure: privilegeItems" + o);
                if (callback != null) callback.onFailure(o);
            }
        };
        activity.app.executeWithProgress((ProgressHandler) activity, "https://backend.fanclub.example/v2/fans/get_privilege_list.json", holder, request);
    }

    /**
     * locationId is an int here and is sent as its decimal string in the location_id header.
     */
    public static void availPrivilege(HolderActivity activity, final String fanId, int locationId, final String privilegeId, ResultCallback callback) {


        ApiRequest request = new ApiRequest();
        request.setResponseType(ApiRequest.BodyType.STRING);
        request.addHeader("location_id", locationId + "");
        request.addHeader("privilege_id", privilegeId);
        request.addHeader("mobapp_id", activity.app.getMobileAppId());
        request.addHeader("device_id", Utility.getUniqueIdentifierOfDevice(activity));
        request.addHeader("fan_id", fanId);

        ResultCallback holder = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {

                // You have got the response for avail_privilege.json

                String data = extractResultJson(o);
                // Unreadable replies go to onFailure with the raw body, which is not a String
                // message in that case.
                if (data == null) { if (callback != null) callback.onFailure(o); return; }
                ResultWithObjectData resultWithObjectData = gson.fromJson(data, ResultWithObjectData.class);

                JsonObject objectData = resultWithObjectData.getData();

                AppLogger.info(TAG, "onSuccess: " + objectData);
                if (callback != null) {

                    // Only status 0 counts as a refusal and passes the server message to
                    // onFailure. Any other status reports success with the data object, which may
                    // be null.
                    if (resultWithObjectData.getStatus() == 0) {
                        callback.onFailure(resultWithObjectData.getMessage());

                    } else {
                        callback.onSuccess(objectData);
                    }

                }


            }

            @Override
            public void onFailure(Object o) {
                if (callback != null) callback.onFailure(o);
            }
        };

        activity.app.executeWithProgress((ProgressHandler) activity, "https://backend.fanclub.example/v2/fans/avail_privilege.json", holder, request);

    }

    /**
     * total goes in the counter header, presumably as a paging offset. The list comes back through
     * onSuccess without any status check.
     */
    public static void fetchPrivilegeDetailsHistory(HolderActivity activity, String fanId, String privilegeId, ResultCallback callback, int total) {

        ApiRequest request = new ApiRequest();
        request.setResponseType(ApiRequest.BodyType.STRING);

        request.addHeader("privilege_id", privilegeId);
        request.addHeader("counter", total + "");
        request.addHeader("mobapp_id", activity.app.getMobileAppId());
        request.addHeader("device_id", Utility.getUniqueIdentifierOfDevice(activity));
        request.addHeader("fan_id", fanId);
        request.isAsync();

        ResultCallback holder = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {

                // You have got the response for privilege_details_history.json

                String data = extractResultJson(o);
                if (data == null) { if (callback != null) callback.onFailure(o); return; }
                ResultWithArrayData resultWithArrayData = gson.fromJson(data, ResultWithArrayData.class);
                Type listType = new TypeToken<List<HistoryItem>>() {
                }.getType();
                List<HistoryItem> list = gson.fromJson(resultWithArrayData.getData(), listType);
                AppLogger.info(TAG, "onSuccess: privilegeItems" + list);
                if (callback != null) callback.onSuccess(list);

            }

            @Override
            public void onFailure(Object o) {
                AppLogger.info(TAG, "onFailure: privilegeItems" + o);
                if (callback != null) callback.onFailure(o);
            }
        };

        activity.app.executeWithProgress((ProgressHandler) activity, "https://backend.fanclub.example/v2/fans/privilege_details_history.json", holder, request);
    }

    /**
     * Same flow as fetchPrivilegeDetailsHistory but for all privileges of the fan: the counter
     * header carries total, and the parsed HistoryItem list goes to onSuccess.
     */
    public static void fetchPrivilegesHistory(HolderActivity activity, final String fanId, ResultCallback callback, int total) {

        ApiRequest request = new ApiRequest();
        request.setResponseType(ApiRequest.BodyType.STRING);
        request.addHeader("counter", total + "");
        request.addHeader("mobapp_id", activity.app.getMobileAppId());
        request.addHeader("device_id", Utility.getUniqueIdentifierOfDevice(activity));
        request.addHeader("fan_id", fanId);

        ResultCallback holder = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {

                // You have got the response for privileges_history.json
                String data = extractResultJson(o);
                if (data == null) { if (callback != null) callback.onFailure(o); return; }
                ResultWithArrayData resultWithArrayData = gson.fromJson(data, ResultWithArrayData.class);
                Type listType = new TypeToken<List<HistoryItem>>() {
                }.getType();
                List<HistoryItem> historyItems = gson.fromJson(resultWithArrayData.getData(), listType);
                if (callback != null) callback.onSuccess(historyItems);
            }

            @Override
            public void onFailure(Object o) {
                AppLogger.info(TAG, "onFailure: privilegeItems" + o);
                if (callback != null) callback.onFailure(o);
            }
        };

        activity.app.executeWithProgress((ProgressHandler) activity, "https://backend.fanclub.example/v2/fans/privileges_history.json", holder, request);
    }

    /**
     * sectionType decides which entity the tab data is mapped to. The request carries the app, tab
     * and device ids and goes through TokenAwareRequester, so an access token is added first.
     */
    public static void fetchSectionData(final HolderActivity activity, String appTabId, ResultCallback callback, final int sectionType) {

        ApiRequest request = new ApiRequest();
        // sendAuthorizedRequest later resets this to STRING before sending.
        request.setResponseType(ApiRequest.BodyType.JSON);
        request.addHeader("mobapp_id", activity.app.getMobileAppId());
        request.addHeader("apptab_id", appTabId);
        request.addHeader("device_id", Utility.getUniqueIdentifierOfDevice(activity));
        request.isAsync();
        final int actionType = sectionType;

        ResultCallback holder = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // You have got the response for apptab_data.json
                if (callback != null) {
                    // The data reaching here is the unwrapped result data from
                    // TokenAwareRequester, cast to JsonObject. Only 32 and 33 are handled; any
                    // other sectionType calls neither callback method.
                    if (actionType == 32) {
                        AppSectionTabData appSectionTabData = gson.fromJson((JsonObject) o, AppSectionTabData.class);
                        callback.onSuccess(appSectionTabData);
                    } else if (actionType == 33) {
                        WalletMoneyAppTabData walletMoneyDataHolder = gson.fromJson((JsonObject) o, WalletMoneyAppTabData.class);
                        callback.onSuccess(walletMoneyDataHolder);
                    }
                }
            }

            @Override
            public void onFailure(Object o) {
                AppLogger.info(TAG, "onFailure: getSectionData" + o);
                if (callback != null) callback.onFailure(o);
            }
        };

        // ResultWithObjectData makes TokenAwareRequester parse the reply as an object envelope and
        // pass its data on when the status is 1.
        new TokenAwareRequester().sendAuthorizedRequest(activity, holder, "https://backend.fanclub.example/v1/apptabs/apptab_data.json", request, true, ResultWithObjectData.class);
    }

    /**
     * o must be a String, which the STRING response type set by every caller ensures. Example:
     * {"result":{"status":1}} yields {"status":1}. It returns null when the body is not JSON or
     * has no result object, and callers treat null as failure.
     */
    private static String extractResultJson(Object o) {

        // Returns the "result" object of the response as a JSON string.
        JSONObject jsonObject = null;
        String result = null;
        try {
            jsonObject = new JSONObject((String) o);


        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        try {

            // getJSONObject throws if result is missing or not an object. In that case result
            // stays null.
            JSONObject nestedObj = jsonObject.getJSONObject("result");
            result = nestedObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }




}

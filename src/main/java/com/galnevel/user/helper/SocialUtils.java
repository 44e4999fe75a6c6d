/*
 * Carries out the app's social actions: posting comments and fan-wall posts and setting likes
 * through the app's JSON API, sharing text through a chooser with one intent per app, opening the
 * calendar editor for an event, and posting to the signed-in user's Facebook feed. The API methods
 * pass an ApiRequest to the application's executeWithProgress with a callback that reads the
 * answer's result.status and result.msg. That callback then shows a toast or dialog, broadcasts
 * refresh intents and reports to the caller's ResultCallback. For Facebook logins, the comment and
 * post paths offer a repost through postOnWall, and check-ins first resolve the app page's id to
 * use as the post's place. Every method is static, and the only shared state they touch lives in
 * statics of Utility and AppConstants, such as the flag that addNewPost reads and clears.
 */
package com.galnevel.user.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.galnevel.client.BaseActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.location.LocationTracker;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used for performing social related work.<br/>
 * i.e. add post, add comment, like/unlike, sharing, calendar events and Facebook posts.
 */
public class SocialUtils {
    /**
     * Log tag used by the Facebook Graph callbacks; it holds the fully qualified class name.
     */
    public static final String TAG = SocialUtils.class.getName();

    /**
     * Sends a new comment and reports the outcome. A server status of "0" shows the server's msg
     * in a dialog and calls callback.onFailure("failure"); any other status counts as saved. A
     * null answer or a transport failure only shows a toast and never calls callback. The caller
     * must set the "comment" header, because that text is also what gets reposted to Facebook.
     */
    public static void addNewComment(ApiRequest request, final HolderActivity activity, final ResultCallback callback) {
        // Read before the request goes out so the Facebook repost can reuse the exact text; it is
        // null if the header was never set.
        final String msg = request.getHeader("comment");
        // The answer must come back as JSON because the callback below casts result to JSONObject.
        request.setResponseType(ApiRequest.BodyType.JSON).setSecure(true);
        ResultCallback callback3 = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    try {
                        // A "result" object with a string "status" is required. A missing key
                        // throws JSONException, which is caught below and leaves callback
                        // uncalled.
                        JSONObject resultObj = ((JSONObject) result).getJSONObject("result");
                        if (resultObj.getString("status").equalsIgnoreCase("0")) {
                            Utility.showDialog(activity, activity.getString(R.string.info), resultObj.getString("msg"));
                            if (callback != null)
                                callback.onFailure("failure");
                        } else {
                            activity.app.storageManager.getSharedPrefs(activity);
                            // For Facebook logins the caller's onSuccess fires after the wall post
                            // is answered, or at once when the user chooses "no"; the lists are
                            // refreshed either way.
                            if (activity.getUserController().loginMethod(activity) == UserController.LoginMethod.FB) {
                                // The dialog is built only after the save succeeded, so its
                                // message joins the success text and the Facebook question with a
                                // newline.
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle(activity.app.getAppName()).setMessage(activity.getString(R.string.post_successful) + "\n" + activity.getString(R.string.post_to_facebook)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        // Both outcomes of the repost send the two refresh
                                        // broadcasts and call the caller's onSuccess. The failure
                                        // path passes "FB -error" instead of "success", so the
                                        // caller can tell that only the repost failed.
                                        ResultCallback callback1 = new ResultCallback() {
                                            @Override
                                            public void onSuccess(Object result) {
                                                Toast.makeText(activity, "Message Posted Successfully", Toast.LENGTH_SHORT).show();
                                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("BCAST_FANWALL_REFRESHED"));
                                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("refresh_comments"));
                                                dialog.dismiss();
                                                if (callback != null)
                                                    callback.onSuccess("success");
                                            }

                                            @Override
                                            public void onFailure(Object error) {
                                                // The comment itself was saved: only the Facebook
                                                // repost failed, so the lists still refresh.
                                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("BCAST_FANWALL_REFRESHED"));
                                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("refresh_comments"));
                                                if (callback != null)
                                                    callback.onSuccess("FB -error");

                                            }
                                        };
                                        // Only the comment text goes to the feed, with no link or
                                        // picture, unlike the repost in addNewPost.
                                        Bundle params = new Bundle();
                                        params.putString("message", msg);
                                        postOnWall(activity, params, callback1);
                                    }
                                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("BCAST_FANWALL_REFRESHED"));
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("refresh_comments"));
                                        dialog.dismiss();
                                        if (callback != null)
                                            callback.onSuccess("success");
                                    }
                                }).show();
                            } else {
                                // Without a Facebook login the caller is told at once, before the
                                // toast and the refresh broadcasts.
                                if (callback != null)
                                    callback.onSuccess("success");
                                Toast.makeText(activity, activity.getString(R.string.post_successful), Toast.LENGTH_SHORT).show();
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("BCAST_FANWALL_REFRESHED"));
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("refresh_comments"));
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed answer is only logged; no toast appears and callback is not
                        // called.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.error_msg_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object error) {
                Toast.makeText(activity, activity.getString(R.string.error_msg_something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        };
        activity.app.executeWithProgress(activity, "https://api.dragonapi.com/comments/postacomment.json", callback3, request);

    }

    /**
     * Sends a fan-wall post from the caller's "post" header. It adds the app id, the fan id, the
     * last known location and, when coming from the activities list, the activity id. If getFanId2
     * returns null, it returns at once with no request and no callback. callback.onSuccess(null)
     * fires whenever the answer parses, including a refused status "0", and before any Facebook
     * dialog is answered. onFailure(null) fires on a null answer or a transport failure.
     */
    public static void addNewPost(final ApiRequest request, final HolderActivity activity, final ResultCallback callback) {
        // Concatenating with "" turns a missing header into the text "null" rather than a null
        // reference.
        String msgToBeShared = "" + request.getHeader("post");
        activity.app.storageManager.getSharedPrefs(activity);
        String fanId = activity.getFanId2();

        if (fanId == null) {
            return;
        }
        // Without a location fix both coordinates go out as "0.0".
        double lat = 0.0, lng = 0.0;
        Location location = LocationTracker.getInstance().getLocation();
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }
        request.addHeader("mobapp_id", activity.app.getMobileAppId()).addHeader("fan_id", fanId).addHeader("latitude", "" + lat).addHeader("longitude", "" + lng);
        // A post made from the activities list names its activity, whose points the answer's
        // activity_message reports.
        if (Utility.isComingFromActivityScreen) {
            // The flag is cleared right after use, so the activity id is attached to this one post
            // only. AppConstants.activityData must be set whenever the flag is true.
            request.addHeader("activity_id", AppConstants.activityData.getActivityId());
            Utility.isComingFromActivityScreen = false;
        }
        request.setResponseType(ApiRequest.BodyType.JSON);
        ResultCallback callback2 = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    try {
                        Message msg = new Message();
                        JSONObject resultObj = ((JSONObject) result).getJSONObject("result");
                        if (resultObj.getString("status").equalsIgnoreCase("0")) {
                            msg.what = 0;
                            Utility.showDialog(activity, activity.getString(R.string.info), resultObj.getString("msg"));
                        } else {
                            msg.what = -1;
                            // getString throws JSONException when a successful answer lacks
                            // post_photo. That skips the dialog, the refresh broadcast and the
                            // caller's onSuccess.
                            final String post_photo = resultObj.getString("post_photo");
                            // The points message is toasted only when the key is present, before
                            // the Facebook dialog or the success toast.
                            if (resultObj.has("activity_message"))
                                Toast.makeText(activity, resultObj.optString("activity_message"), Toast.LENGTH_SHORT).show();

                            if (activity.getUserController().loginMethod(activity) == UserController.LoginMethod.FB) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle(activity.app.getAppName()).setMessage(activity.getString(R.string.post_successful) + "\n" + activity.getString(R.string.post_to_facebook)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        final Bundle params = new Bundle();
                                        params.putString("message", msgToBeShared);
                                        // The repost links to the Facebook page named in the app's
                                        // settings.
                                        params.putString("link", activity.getMobAppSettings().getFacebook_page());
                                        // The server can send the photo as the literal text "null"
                                        // or as an empty string; either way no picture is
                                        // attached.
                                        if (!post_photo.equalsIgnoreCase("null") && !post_photo.equalsIgnoreCase("")) {
                                            params.putString("picture", post_photo);
                                        }
                                        params.putString("message", msgToBeShared);
                                        // The repost's result only shows a toast on success, and a
                                        // failure is ignored. The caller hears about neither,
                                        // since it was already called right after the dialog was
                                        // shown.
                                        postOnWall(activity, params, new ResultCallback() {
                                            @Override
                                            public void onSuccess(Object result) {
                                                Toast.makeText(activity, "Succesfully posted ", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onFailure(Object error) {

                                            }
                                        });
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.post_successful), Toast.LENGTH_SHORT).show();
                            }
                            // Sent as soon as the save succeeds, before the Facebook choice is
                            // made. By contrast, addNewComment waits for that choice on Facebook
                            // logins.
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("BCAST_FANWALL_REFRESHED"));
                        }
                        // Reached both for status "0" and for a saved post, so this call alone
                        // does not tell the caller which one happened.
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } catch (JSONException e) {
                        // A malformed answer is only logged, and neither callback method is
                        // called.
                        e.printStackTrace();
                    }
                } else {

                    Toast.makeText(activity, activity.getString(R.string.error_msg_something_went_wrong), Toast.LENGTH_SHORT).show();
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                }
            }

            @Override
            public void onFailure(Object error) {
                Toast.makeText(activity, activity.getString(R.string.error_msg_something_went_wrong), Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        };
        activity.app.executeWithProgress(activity, "https://api.dragonapi.com/fans/post.json", callback2, request);
    }

    /**
     * Sends likeValue as the "like" header for the item named by className and foreignId, on
     * behalf of fanId. Status "1" calls mCallback.onSuccess(null) and any other status calls
     * onFailure(null); the server's msg is toasted in both cases. A transport failure, a missing
     * key or a non-JSON answer calls neither method on mCallback.
     */
    public static void likeUnlikeCall(final BaseActivity act, String className, String foreignId, String fanId, int likeValue, final ResultCallback mCallback) {
        ApiRequest apiRequest = new ApiRequest().setResponseType(ApiRequest.BodyType.JSON).addHeader("fan_id", fanId).addHeader("foreign_id", foreignId).addHeader("class", className).addHeader("like", String.valueOf(likeValue));
        act.app.executeWithProgress(act, "https://api.dragonapi.com/likes/likeapost.json", new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject resultObject = ((JSONObject) result).getJSONObject("result");
                    String status_code = resultObject.getString("status");
                    final String msg_str = resultObject.getString("msg");
                    if (status_code.equals("1")) {
                        mCallback.onSuccess(null);
                    } else {
                        mCallback.onFailure(null);
                    }
                    ToastUtils.showShortToast(act, msg_str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object error) {

            }
        }, apiRequest);
    }

    /**
     * Opens a share chooser in which each app that handles text/plain gets its own targeted
     * intent. Facebook apps receive only message, and every other app receives the composed text.
     * At least one such app must exist, because the first target is taken out to become the
     * chooser's main intent.
     */
    public static void shareContent(Activity context, final File file, String appName, String description, boolean noAppLinks, String message,int requestCode) {
        // Each store line is prepended in turn, so the last one added ends up first. Example: with
        // description "Great", both store URLs set and noAppLinks false, the text reads: iPhone
        // line, blank line, Android line, blank line, "\"Great\"". The app URL and then "\n\n"
        // plus message are appended after that.
        String msg = "\"" + description + "\"";
        // A store URL counts only when it is non-null, non-empty and not the literal "null".
        // Setting noAppLinks to true drops both store lines.
        if (AppConstants.ANDROID_URL != null && !AppConstants.ANDROID_URL.equalsIgnoreCase("") && !AppConstants.ANDROID_URL.equalsIgnoreCase("null") && !noAppLinks) {
            msg = "Get " + (((MyGalneVelApplication) context.getApplicationContext()).getAppName()) + " Android app now from: " + AppConstants.ANDROID_URL + "\n\n" + msg;
        }
        if (AppConstants.ITUNES_URL != null && !AppConstants.ITUNES_URL.equalsIgnoreCase("") && !AppConstants.ITUNES_URL.equalsIgnoreCase("null") && !noAppLinks) {
            msg = "Get " + (((MyGalneVelApplication) context.getApplicationContext()).getAppName()) + " iPhone app now from: " + AppConstants.ITUNES_URL + "\n\n" + msg;
        }

        // The app URL is appended directly after the quoted description, with no separator.
        msg = msg + Utility.getAppUrl(context);
        if (message != null && !message.equals(""))
            msg = msg + "\n\n" + message;

        List<Intent> targetShareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(shareIntent, 0);
        AppLogger.error("Size", "Size" + resInfos.size());
        for (ResolveInfo resInfo : resInfos) {
            String packageName = resInfo.activityInfo.packageName;
            Intent targeted = new Intent(Intent.ACTION_SEND);
            targeted.setType("text/plain");
            targeted.putExtra(Intent.EXTRA_SUBJECT, appName);
            // Any package whose name contains "facebook" gets message alone, without the
            // description or any links.
            if (packageName.contains("facebook"))
                targeted.putExtra(Intent.EXTRA_TEXT, message);
            else
                targeted.putExtra(Intent.EXTRA_TEXT, msg);

            targeted.setPackage(packageName);
            targetShareIntents.add(targeted);
        }
        // The first resolved app becomes the chooser's main intent and the rest go in
        // EXTRA_INITIAL_INTENTS, so each app appears once with its own text. An empty resInfos
        // list makes remove(0) throw IndexOutOfBoundsException.
        Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), appName);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
        // Only request code 20 expects a result back from the chooser
        if (requestCode== 20)
            context.startActivityForResult(chooserIntent,20);
        else
        context.startActivity(chooserIntent);
    }

    /**
     * Sends the like only for a logged-in user, with getFanId2 as the fan. Otherwise it opens the
     * login section and does not call callback, so the like is not sent after login.
     */
    public static void addLikeUnLike(final HolderActivity activity, final String property_class_name, String foreignId, final int likeValue, final ResultCallback callback) {
        if (activity.isUserLoggedIn())
            likeUnlikeCall(activity, property_class_name, foreignId, activity.getFanId2(), likeValue, callback);
        else {
            UserController.getInstance(activity).openLoginSectionAsChild(activity);
        }
    }

    /**
     * Opens the calendar editor for a reservation whose times are already in epoch milliseconds. A
     * start of "null", "", "true" or "false" (in any case) skips it entirely. Any other start
     * text, and the end text, must parse as a long, or Long.parseLong throws
     * NumberFormatException.
     */
    @TargetApi(14)
    public static void setCalenderEventFromReservation(Context context, String title, String event_start_date, String event_end_date, String description, String location) {
        if (!event_start_date.equalsIgnoreCase("null") && !event_start_date.equalsIgnoreCase("") && !event_start_date.equalsIgnoreCase("true") && !event_start_date.equalsIgnoreCase("false")) {
            // On API 14 and up the CalendarContract extras carry the parsed begin and end values.
            // Below that, the raw strings go under the "beginTime", "endTime" and "title" keys
            // with a yearly repeat rule, and no description or location is sent.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra(CalendarContract.Events.TITLE, title);
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, Long.parseLong(event_start_date));
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, Long.parseLong(event_end_date));
                intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
                intent.putExtra(CalendarContract.Events.ALL_DAY, false);

                intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra("beginTime", event_start_date);
                intent.putExtra("allDay", false);
                intent.putExtra("rrule", "FREQ=YEARLY");
                intent.putExtra("endTime", event_end_date);
                intent.putExtra("title", title);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Opens AddCommentDialogFragment for the item given by foreignId and propertyClassName, with
     * attachments disabled. It does nothing when the login method is NOT_LOGGED_IN.
     */
    public static void addNewComment(final HolderActivity activity, String foreignId, String propertyClassName, int messageType) {
        if (UserController.getInstance(activity).loginMethod(activity) != UserController.LoginMethod.NOT_LOGGED_IN) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            AddCommentDialogFragment dialog = new AddCommentDialogFragment();
            fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putInt("POSTED_MESSAGE_TYPE", 2);
            bundle.putString("PROPERTY_CLASS_NAME", propertyClassName);
            bundle.putString("PROPERTY_FOREIGN_ID", foreignId);
            bundle.putBoolean("PROPERTY_ATTACHMENT_ALLOWED", false);
            dialog.setArguments(bundle);
            // The fragment's class name doubles as its tag in the fragment manager.
            dialog.show(fragmentManager, AddCommentDialogFragment.class.getName());
        }
    }

    /**
     * Works like the newer branch of setCalenderEventFromReservation, but start and end are given
     * in epoch seconds and multiplied by 1000; for example, "120" becomes 120000 ms. The same rule
     * skips unusable start texts, and the end must parse as well. The description is rendered from
     * HTML to styled text before it goes to the editor.
     */
    public static void setCalenderEvent(Context context, String title, String event_start_date, String event_end_date, String description, String location) {
        if (!event_start_date.equalsIgnoreCase("null") && !event_start_date.equalsIgnoreCase("") && !event_start_date.equalsIgnoreCase("true") && !event_start_date.equalsIgnoreCase("false")) {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra(CalendarContract.Events.TITLE, title);
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, Long.parseLong(event_start_date) * 1000);
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, Long.parseLong(event_end_date) * 1000);
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
            intent.putExtra(CalendarContract.Events.ALL_DAY, false);
            intent.putExtra(CalendarContract.Events.DESCRIPTION, Html.fromHtml(description));
            context.startActivity(intent);
        }
    }

    /**
     * Posts the given parameters to the user's Facebook feed.
     */
    public static void postOnWall(final HolderActivity activity, Bundle postParams, final ResultCallback callback) {
        AccessToken session = AccessToken.getCurrentAccessToken();
        // POSTs postParams (a message, and optionally a link, picture or place) to me/feed, which
        // is the feed of the access token's user.
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "me/feed",
                postParams, HttpMethod.POST, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // callback receives the response JSON on success or the Graph error object on
                // failure; a null callback means only the log line is written.
                if (response.getError() == null) {
                    AppLogger.error(TAG, "onCompleted :" + response.getRawResponse());
                    if (callback != null) {
                        callback.onSuccess(response.getJSONObject());
                    }
                } else {
                    AppLogger.error(TAG, "onCompleted:" + response.getError().getErrorMessage());
                    if (callback != null) {
                        callback.onFailure(response.getError());
                    }
                }
            }
        });

        // The request runs asynchronously, so this method returns before either callback method
        // fires.
        request.executeAsync();
    }

    /**
     * Fetches the Graph object at the path checkin_page and hands its "id" to callback.onSuccess.
     * An answer without an id calls onFailure(null). A null raw response, a null callback or text
     * that is not JSON calls neither method.
     */
    private static void getPlaceIDForCheckinPage(HolderActivity activity, String checkin_page, final ResultCallback callback) {
        AccessToken fbSession = AccessToken.getCurrentAccessToken();
        // With null parameters this is a plain GET of the page object.
        GraphRequest fbRequest = new GraphRequest(fbSession, checkin_page, null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                String string_response = response.getRawResponse();
                AppLogger.error(TAG, "" + string_response);
                if (response.getError() != null) {
                    AppLogger.error(TAG, "" + response.getError().getErrorMessage());
                } else {
                    AppLogger.error(TAG, "" + response.getRawResponse());
                }
                if (string_response != null && callback != null) {
                    try {
                        String id = new JSONObject(string_response).optString("id", "");
                        if (id.isEmpty()) {
                            callback.onFailure(null);
                        } else
                            callback.onSuccess(id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        fbRequest.executeAsync();
    }

    /**
     * Posts message as a Facebook check-in at the app's page. It checks the message, checks that
     * the settings name a page, resolves the page's id with getPlaceIDForCheckinPage, and then
     * calls postOnWall with that id as "place". Each failing step passes a fixed text to
     * callback.onFailure, while postOnWall's own result or error is passed through unchanged.
     */
    public static void sendCheckinMessage(final HolderActivity activity, final ResultCallback callback, final String message) {
        String checkin_page = activity.getMobAppSettings().getFacebook_page();
        if (message != null && !message.isEmpty()) {
            // getFacebook_page must not return null here, because isEmpty is called on it.
            if (!checkin_page.isEmpty()) {
                getPlaceIDForCheckinPage(activity, checkin_page, new ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        final Bundle postparams = new Bundle();
                        postparams.putString("message", message);
                        // result is the id string that getPlaceIDForCheckinPage passed to
                        // onSuccess.
                        postparams.putString("place", result.toString());
                        postOnWall(activity, postparams, new ResultCallback() {

                            @Override
                            public void onSuccess(Object result) {
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }

                            @Override
                            public void onFailure(Object error) {
                                if (callback != null) {
                                    callback.onFailure(error);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Object error) {
                        if (callback != null) {
                            callback.onFailure("Facebook PageID can not be find ");
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onFailure("There Is No Facebook Page Associated with this app ");
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure("empty message can not be sent");
            }
        }

    }

}

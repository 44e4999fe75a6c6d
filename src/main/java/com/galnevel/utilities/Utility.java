package com.galnevel.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.CoreUtils;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.sections.cloudbar.entity.Reward;
import com.galnevel.user.helper.UserController;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared by the screens: dates and time zones, validation, dialogs, drawables,
 * image URLs, sharing, device identity and the app's stored locations. No instances are needed.
 */
public class Utility {

    private static final String TAG = "Utility";

    /**
     * Feature id under which the location section's JSON blocks are stored.
     */
    private static final String LOCATION_FEATURE_ID = "19";

    /**
     * Used when a date helper is handed an empty pattern, e.g. "05 Mar 2024, 03:15 PM".
     */
    private static final String DEFAULT_DATE_FORMAT = "dd MMM yyyy, hh:mm a";

    /**
     * Input patterns tried, in order, for a date that is not an epoch number.
     */
    private static final String[] SERVER_DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};

    /**
     * Offset value the parser stores when the backend sends "null" for a time zone.
     */
    private static final int UNKNOWN_TIMEZONE = Integer.MAX_VALUE;

    /**
     * An optional plus, a first digit 1 to 9, then up to three more digits. See
     * isValidCountryCode.
     */
    private static final Pattern COUNTRY_CODE_PATTERN = Pattern.compile("^\\+?[1-9][0-9]{0,3}$");

    /**
     * Currency symbol of the outlet a single-location section opened with; "" when none.
     */
    public static String appCurrency = "";

    /**
     * Set while the activities section is the one being opened.
     */
    public static boolean isActivitiesSection = false;

    /**
     * Set when a screen is opened from the activities list.
     */
    public static boolean isComingFromActivityScreen = false;

    /**
     * The fan's spend-loyalty balance, written by the points screen once its response is handled.
     */
    public static int userPoints = 0;

    /**
     * Background executor for loading and parsing work; the same pool as CoreUtils.executor.
     */
    public static final Executor threadPoolExecutor = CoreUtils.executor;

    // ------------------------------------------------------------------------------------------
    // Device and network
    // ------------------------------------------------------------------------------------------

    /**
     * The device's ANDROID_ID. When the system has none, a random id is made once and kept in the
     * app preferences, so the value stays the same across launches.
     */
    public static String getUniqueIdentifierOfDevice(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // The stored id is a fallback only. Once the system reports an ANDROID_ID, that value is
        // returned and the stored one is ignored.
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString("DEVICE_UNIQUE_ID", null);
        if (TextUtils.isEmpty(stored)) {
            stored = UUID.randomUUID().toString();
            // apply() writes in the background. The value is returned right away, and later calls
            // read it back from the same preferences.
            prefs.edit().putString("DEVICE_UNIQUE_ID", stored).apply();
        }
        return stored;
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * True when the device can place calls: it has the telephony feature and a phone radio.
     */
    public static boolean isTelephonyAvailable(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device can declare the telephony feature and still report no phone radio, so both are
        // checked.
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * The Wi-Fi interface's hardware address as "AA:BB:CC:DD:EE:FF", or "02:00:00:00:00:00" when
     * it cannot be read.
     */
    public static String getMacAddr() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named "wlan0" is read. If it has no address the loop stops
                // and the placeholder is returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    break;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : macBytes) {
                    // Two upper-case hex digits and a colon per byte. The trailing colon is
                    // removed below.
                    builder.append(String.format("%02X:", b));
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
        } catch (Exception ex) {
            AppLogger.error(TAG, "getMacAddr: " + ex.getMessage());
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Dialling code, digits only (for example "91"), for the country of the SIM, the network or the
     * device locale, looked up in the countries of the app's stored locations. Falls back to the
     * first stored location's country, then to "1".
     */
    public static String getCountryCode(Context context) {
        List<String> isoCodes = new ArrayList<>();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            isoCodes.add(tm.getSimCountryIso());
            isoCodes.add(tm.getNetworkCountryIso());
        }
        isoCodes.add(Locale.getDefault().getCountry());

        String firstCallingCode = null;
        // Locations are walked in stored order. The first one whose country matches any of SIM,
        // network or locale wins, so those three are not ranked against each other.
        for (JSONObject location : readStoredLocationObjects()) {
            JSONObject country = location.optJSONObject("Country");
            if (country == null) continue;
            // Non-digits are stripped, so "+91" and "91" both give "91". A location with no
            // calling code is skipped, even for the fallback.
            String callingCode = country.optString("calling_code", "").replaceAll("[^0-9]", "");
            if (callingCode.isEmpty()) continue;
            if (firstCallingCode == null) {
                firstCallingCode = callingCode;
            }
            String iso2 = country.optString("iso2", "");
            for (String iso : isoCodes) {
                if (!TextUtils.isEmpty(iso) && iso.equalsIgnoreCase(iso2)) {
                    return callingCode;
                }
            }
        }
        return firstCallingCode != null ? firstCallingCode : "1";
    }

    /**
     * Writes a debug line under the Utility tag.
     */
    public static void log(String message) {
        AppLogger.debug(TAG, message);
    }

    /**
     * Sends the device's position to the backend with the device registration call, once per
     * caller request. Failures are only logged.
     */
    public static void sendDeviceLocation(Context context, Location location) {
        if (location == null) {
            return;
        }
        MyGalneVelApplication app = (MyGalneVelApplication) context.getApplicationContext();
        ApiRequest request = new ApiRequest();
        request.setAsync(true);
        request.addHeader("mobapp_id", app.getMobileAppId())
                .addHeader("deviceId", getUniqueIdentifierOfDevice(context))
                .addHeader("deviceType", AppConstants.DEVICE_TYPE_ANDROID)
                .addHeader(AppConstants.PARAM_LATITUDE, String.valueOf(location.getLatitude()))
                .addHeader(AppConstants.PARAM_LONGITUDE, String.valueOf(location.getLongitude()));
        String fanId = UserController.getInstance(context).getFanModel(context).getFanId();
        // fan_id is added only when the stored fan has one. Otherwise the device is registered
        // without it.
        if (!TextUtils.isEmpty(fanId)) {
            request.addHeader("fan_id", fanId);
        }
        // The callbacks only log. No retry is made and the caller is not told the result.
        app.executeWithProgress(null, "https://api.pushbackend.example/deviceregistrations/registerdevice.json", new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                AppLogger.info(TAG, "sendDeviceLocation: " + result);
            }

            @Override
            public void onFailure(Object result) {
                AppLogger.error(TAG, "sendDeviceLocation failed: " + result);
            }
        }, request);
    }

    // ------------------------------------------------------------------------------------------
    // Keyboard and window
    // ------------------------------------------------------------------------------------------

    /**
     * Hides the soft keyboard from the focused view, or from the window when nothing has focus.
     */
    public static void hideKeyBoard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Falls back to the window's decor view so a window token is still available when
            // nothing has focus.
            view = activity.getWindow().getDecorView();
        }
        hideKeyBoard(activity, view);
    }

    public static void hideKeyBoard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The keyboard pans the window instead of resizing it.
     */
    public static void disableWindowResizing(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * The window shrinks above the keyboard, so inputs and buttons stay visible.
     */
    public static void enableWindowResizing(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    // ------------------------------------------------------------------------------------------
    // Dates and time zones
    // ------------------------------------------------------------------------------------------

    /**
     * Formats a server date in the device's time zone. The input is epoch seconds (milliseconds
     * from 10^11 up) or a "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd" date read in the device's zone.
     * Empty, null or "null" input gives ""; input in no known form is returned as it is.
     * Example: "1709632500" with "dd MMM yyyy, hh:mm a" gives "05 Mar 2024, 09:55 AM" in UTC.
     */
    public static String convertDate(String date, String outputFormat) {
        if (SnapTextUtil.isEmpty(date)) {
            return "";
        }
        // Input is trimmed before parsing, and formatting uses the device's zone and locale.
        Date parsed = parseServerDate(date.trim(), TimeZone.getDefault());
        if (parsed == null) {
            return date;
        }
        return newFormat(outputFormat, TimeZone.getDefault()).format(parsed);
    }

    /**
     * Parses with the given pattern, strictly; null when the text does not match, e.g.
     * "2024-02-30" with "yyyy-MM-dd".
     */
    public static Date getDate(String date, String format) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        // Non-lenient, so dates that do not exist are rejected instead of rolling over. Text after
        // the matched pattern is still ignored.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setLenient(false);
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The date format the user chose in the system settings.
     */
    public static DateFormat getSystemDateFormatter(Context context) {
        return android.text.format.DateFormat.getDateFormat(context);
    }

    /**
     * Formats an epoch-seconds timestamp in the zone given by a numeric offset (see
     * toOffsetMillis). An unknown offset uses the device's zone. A non-numeric timestamp throws
     * NumberFormatException; "", null and "null" give "".
     * Example: "1709632500", 19800, "hh:mm aa" gives "03:25 PM".
     */
    public static String getTimeBasedOnTimeZone(String timestamp, int timezone, String format) {
        if (SnapTextUtil.isEmpty(timestamp)) {
            return "";
        }
        // A timestamp over 10^11 is read as milliseconds (see toEpochMillis). The offset is
        // applied as a fixed GMT offset, so daylight saving is not applied.
        return newFormat(format, zoneForOffset(timezone)).format(new Date(toEpochMillis(timestamp)));
    }

    /**
     * Like getTimeBasedOnTimeZone, followed by the zone's GMT label when it is known, e.g.
     * "05 Mar, 03:25:PM GMT+05:30".
     */
    public static String getTimeBasedOnTimeZoneWithGMT(String timestamp, int timezone, String format) {
        String time = getTimeBasedOnTimeZone(timestamp, timezone, format);
        String gmt = getTimeZoneGMT(timestamp, timezone);
        // With an unknown offset or empty input the time is returned without a suffix.
        if (time.isEmpty() || gmt.isEmpty()) {
            return time;
        }
        return time + " " + gmt;
    }

    /**
     * A GMT (UTC) epoch-seconds timestamp shown in the device's time zone; an empty format uses
     * "dd MMM yyyy, hh:mm a". Non-numeric input throws NumberFormatException; "", null and "null"
     * give "".
     */
    public static String getTimeBasedOnTimeZoneWithGMT(String timestamp, String format) {
        if (SnapTextUtil.isEmpty(timestamp)) {
            return "";
        }
        return newFormat(format, TimeZone.getDefault()).format(new Date(toEpochMillis(timestamp)));
    }

    /**
     * The offset as "GMT+05:30" (19800 seconds, 330 minutes and 5 hours all give +05:00 or
     * +05:30 as written); "" when the offset is unknown.
     */
    public static String getTimeZoneGMT(String timestamp, int timezone) {
        if (timezone == UNKNOWN_TIMEZONE) {
            return "";
        }
        long offsetMillis = toOffsetMillis(timezone);
        // The sign is taken first and the size made positive, so -300 minutes gives "GMT-05:00"
        // and not "GMT-5:-0". Locale.US keeps ASCII digits.
        long totalMinutes = Math.abs(offsetMillis) / 60000L;
        return String.format(Locale.US, "GMT%s%02d:%02d", offsetMillis < 0 ? "-" : "+", totalMinutes / 60, totalMinutes % 60);
    }

    /**
     * Note telling which zone a location's timings are in, e.g. "All timings are in Asia/Kolkata
     * (GMT+05:30)". A zone that cannot be read is left out; "" when neither is known.
     */
    public static String getTimezoneLabel(String timezone, String timezoneName) {
        String gmt = "";
        try {
            if (!TextUtils.isEmpty(timezone)) {
                // Only the offset matters for the GMT label, so no timestamp is passed.
                gmt = getTimeZoneGMT(null, Integer.parseInt(timezone.trim()));
            }
        } catch (NumberFormatException e) {
            // A non-numeric offset leaves the label with the zone name alone, for example "All
            // timings are in Asia/Kolkata".
            AppLogger.error(TAG, "getTimezoneLabel: offset not numeric " + timezone);
        }
        boolean hasName = !SnapTextUtil.isEmpty(timezoneName);
        if (!hasName && gmt.isEmpty()) {
            return "";
        }
        StringBuilder label = new StringBuilder("All timings are in ");
        if (hasName) {
            label.append(timezoneName);
            if (!gmt.isEmpty()) {
                label.append(" (").append(gmt).append(")");
            }
        } else {
            label.append(gmt);
        }
        return label.toString();
    }

    /**
     * True once blockMillis have passed since lastClickMillis, e.g. a click 15000 ms after the
     * last one is valid for a 15000 ms block.
     */
    public static boolean isClickValid(double lastClickMillis, int blockMillis) {
        // lastClickMillis is 0 before any click, so the first click is always valid for any block
        // up to the current time.
        return System.currentTimeMillis() - lastClickMillis >= blockMillis;
    }

    /**
     * Zone offsets arrive as whole numbers in hours, minutes or seconds. Real offsets are at most
     * 14 hours and are multiples of 15 minutes, so the ranges do not overlap: up to 14 is hours,
     * up to 840 is minutes, anything larger is seconds. Example: 5, 300 and 18000 are all +05:00.
     */
    private static long toOffsetMillis(int timezone) {
        int abs = Math.abs(timezone);
        if (abs <= 14) {
            // Multiplied as long: 14 hours is 50,400,000 ms, which fits in an int, but seconds
            // such as 50400 * 1000 would too. The long keeps every branch the same type.
            return timezone * 3600000L;
        } else if (abs <= 840) {
            return timezone * 60000L;
        }
        return timezone * 1000L;
    }

    private static TimeZone zoneForOffset(int timezone) {
        if (timezone == UNKNOWN_TIMEZONE) {
            return TimeZone.getDefault();
        }
        TimeZone zone = TimeZone.getTimeZone("GMT");
        // A "GMT" zone with its raw offset replaced. It has no daylight saving rules, so the
        // offset is the same all year.
        zone.setRawOffset((int) toOffsetMillis(timezone));
        return zone;
    }

    private static long toEpochMillis(String timestamp) {
        long value = Long.parseLong(timestamp.trim());
        // Seconds stay below 10^11 until the year 5138, so larger values are milliseconds already.
        return Math.abs(value) >= 100000000000L ? value : value * 1000L;
    }

    private static SimpleDateFormat newFormat(String format, TimeZone zone) {
        // A new formatter per call, because SimpleDateFormat is not safe to share between threads
        // and these helpers may run on the background executor.
        SimpleDateFormat sdf = new SimpleDateFormat(TextUtils.isEmpty(format) ? DEFAULT_DATE_FORMAT : format, Locale.getDefault());
        sdf.setTimeZone(zone);
        return sdf;
    }

    private static Date parseServerDate(String date, TimeZone zone) {
        try {
            // Numbers are tried first, so an all-digit string such as "20240305" is read as epoch
            // seconds (a day in 1970), not as a date.
            return new Date(toEpochMillis(date));
        } catch (NumberFormatException ignored) {
        }
        for (String pattern : SERVER_DATE_FORMATS) {
            // Locale.US so the digits and separators of server dates parse the same whatever the
            // device language.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
            sdf.setTimeZone(zone);
            // Non-lenient, so "2024-02-30" fails every pattern and the caller gets null.
            sdf.setLenient(false);
            try {
                return sdf.parse(date);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------------------------
    // Validation
    // ------------------------------------------------------------------------------------------

    /**
     * A whole address such as "fan@example.com"; null and "" are invalid.
     */
    public static boolean isValidEmail(CharSequence email, Context context) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * One to four digits, not starting with 0, with an optional leading "+": "+91" and "1" are
     * valid, "+", "0" and "+12345" are not.
     */
    public static boolean isValidCountryCode(String countryCode) {
        return countryCode != null && COUNTRY_CODE_PATTERN.matcher(countryCode.trim()).matches();
    }

    // ------------------------------------------------------------------------------------------
    // Stored app data
    // ------------------------------------------------------------------------------------------

    /**
     * A string from the app's data preferences ("GALNEVEL_APP_DATA"); "" when absent.
     */
    public static String getAppPrefDataString(Context context, String key) {
        return context.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * The store link appended to shared text: the app's one-link when set, otherwise its Play
     * Store page; starts with a blank line.
     */
    public static String getAppUrl(Activity activity) {
        String link = null;
        try {
            MobAppSettingDataModel settings = ((MyGalneVelApplication) activity.getApplicationContext()).getMobAppSettings();
            if (settings != null) {
                link = settings.getOne_link();
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "getAppUrl: " + e.getMessage());
        }
        if (TextUtils.isEmpty(link)) {
            link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        }
        return "\n\n" + link;
    }

    /**
     * The app store version in a getAppStoreVersion response, read from result.data (or result)
     * as "android_version", else "version"; 0 when missing or not a number.
     */
    public static float parseCurrentVersionFromTheServer(JSONObject response) {
        if (response == null) {
            return 0;
        }
        JSONObject result = response.optJSONObject("result");
        if (result == null) {
            result = response;
        }
        JSONObject data = result.optJSONObject("data");
        if (data == null) {
            data = result;
        }
        String version = data.optString("android_version", "");
        // A literal "null" from the server counts as missing, and "version" is tried instead.
        if (TextUtils.isEmpty(version) || version.equalsIgnoreCase("null")) {
            version = data.optString("version", "");
        }
        try {
            // Only plain decimals parse. "2.5" gives 2.5, while "2.5.1" throws and gives 0.
            return Float.parseFloat(version.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Every stored location, in stored order.
     */
    public static ArrayList<LocationDataModel> getAllLocations(Context context) {
        ArrayList<LocationDataModel> locations = new ArrayList<>();
        MyGalneVelApplication app = (MyGalneVelApplication) context.getApplicationContext();
        for (String json : readStoredLocationJson()) {
            try {
                // setLocationData adds to the list it is given and returns it, so every block ends
                // up in one list. A block that fails to parse is skipped and the rest are still
                // read.
                locations = app.getJsonParsingData().setLocationData(new JSONArray(json), locations);
            } catch (Exception e) {
                AppLogger.error(TAG, "getAllLocations: " + e.getMessage());
            }
        }
        return locations;
    }

    /**
     * Stored outlets: locations that are not marked non-outlet, without VIP locations.
     */
    public static ArrayList<LocationDataModel> getAllAppOutletLocations(Context context) {
        return getAllAppOutletLocations(context, false);
    }

    /**
     * Stored outlets; VIP locations are kept only when includeVipLocations is true.
     */
    public static ArrayList<LocationDataModel> getAllAppOutletLocations(Context context, boolean includeVipLocations) {
        ArrayList<LocationDataModel> outlets = new ArrayList<>();
        for (LocationDataModel location : getAllLocations(context)) {
            // Non-outlet locations are always left out, whatever includeVipLocations says.
            if (location.isNonOutletLocation()) continue;
            if (location.isVipLocation() && !includeVipLocations) continue;
            outlets.add(location);
        }
        return outlets;
    }

    /**
     * The stored locations that belong to the given app tab; VIP locations are kept only when
     * includeVipLocations is true.
     */
    public static ArrayList<LocationDataModel> getAppLocationList(Context context, String appTabId, boolean includeVipLocations) {
        ArrayList<LocationDataModel> result = new ArrayList<>();
        for (LocationDataModel location : getAllLocations(context)) {
            // A location belongs to the tab when the tab is its own apptab_id or is one of the
            // tabs it lists.
            if (!appTabId.equals(location.getApptab_id()) && !location.isThisApptabExist(appTabId)) continue;
            if (location.isVipLocation() && !includeVipLocations) continue;
            result.add(location);
        }
        return result;
    }

    /**
     * The outlets whose ids are listed, in outlet order. The ids may be "12,15", "[12,15]" or
     * "[\"12\",\"15\"]"; an empty list ("", "[]", "0") means every outlet.
     */
    public static ArrayList<LocationDataModel> filterLocationBasedOnId(Context context, String locationIds) {
        ArrayList<LocationDataModel> outlets = getAllAppOutletLocations(context);
        Set<String> ids = new HashSet<>();
        if (locationIds != null) {
            // Brackets, quotes and whitespace are removed before splitting on
            // AppConstants.SEPARATOR, so "[\"12\", \"15\"]" becomes "12" and "15".
            for (String id : locationIds.replaceAll("[\\[\\]\"\\s]", "").split(AppConstants.SEPARATOR)) {
                // A "0" entry is dropped, so "0" alone leaves the set empty and returns every
                // outlet.
                if (!id.isEmpty() && !id.equals("0")) {
                    ids.add(id);
                }
            }
        }
        if (ids.isEmpty()) {
            return outlets;
        }
        ArrayList<LocationDataModel> filtered = new ArrayList<>();
        for (LocationDataModel location : outlets) {
            // Ids are compared as text, so "012" does not match a location with id 12.
            if (ids.contains(String.valueOf(location.getId()))) {
                filtered.add(location);
            }
        }
        return filtered;
    }

    /**
     * Location names joined with ", ", e.g. "Downtown, Airport"; "" for an empty or null list.
     */
    public static String getLocationNamesFromList(List<LocationDataModel> locations) {
        if (locations == null) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        for (LocationDataModel location : locations) {
            // Entries with no name are skipped, so no ", ," appears in the text.
            if (TextUtils.isEmpty(location.getName())) continue;
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(location.getName());
        }
        return names.toString();
    }

    private static ArrayList<String> readStoredLocationJson() {
        GalneVelDatabase db = GalneVelDatabase.getInstance();
        // The database is opened before the read. The call is used as-is on every lookup.
        db.open();
        ArrayList<String> blocks = db.getTableSections().getTabLogosUnselectedByFeature(LOCATION_FEATURE_ID);
        return blocks != null ? blocks : new ArrayList<String>();
    }

    private static List<JSONObject> readStoredLocationObjects() {
        List<JSONObject> objects = new ArrayList<>();
        // One try covers every block. A block that fails to parse ends the reading, and the
        // objects gathered before it are kept.
        try {
            for (String json : readStoredLocationJson()) {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject location = array.optJSONObject(i);
                    if (location != null) {
                        objects.add(location);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "readStoredLocationObjects: " + e.getMessage());
        }
        return objects;
    }

    /**
     * A tab without an unselected icon uses its selected one and the other way round, so every
     * bottom tab has an image for both states.
     */
    public static void setTabbottomImage(List<HomeTabData> tabs) {
        if (tabs == null) {
            return;
        }
        for (HomeTabData tab : tabs) {
            // Only one direction per tab. When both images are empty, nothing usable is set.
            if (SnapTextUtil.isEmpty(tab.getTab_logo_unselected_image())) {
                tab.setTab_logo_unselected_image(tab.getTab_logo_selected_image());
            } else if (SnapTextUtil.isEmpty(tab.getTab_logo_selected_image())) {
                tab.setTab_logo_selected_image(tab.getTab_logo_unselected_image());
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Dialogs and navigation
    // ------------------------------------------------------------------------------------------

    public static void showDialog(Context context, String title, String message) {
        showActionDialog(context, title, message, null, null, null, false);
    }

    public static void showDialog(Context context, int titleRes, int messageRes) {
        showDialog(context, context.getString(titleRes), context.getString(messageRes));
    }

    /**
     * One OK button; OK calls onConfirm and backing out calls onCancel. The listener may be null.
     */
    public static void showOKDialogWithCallback(Context context, String message, ActionListener listener) {
        showActionDialog(context, context.getString(R.string.app_name), message, listener, null, null, false);
    }

    public static void showOKDialogWithCallbackLabelAndTitle(Context context, String title, String message, ActionListener listener, String okLabel) {
        showActionDialog(context, title, message, listener, okLabel, null, false);
    }

    /**
     * OK calls onConfirm; Cancel or backing out calls onCancel.
     */
    public static void showOKAndCancelDialogWithCallback(Context context, String message, ActionListener listener) {
        showActionDialog(context, context.getString(R.string.app_name), message, listener, null, null, true);
    }

    /**
     * A null or empty label keeps the platform's OK or Cancel text.
     */
    public static void showOKAndCancelDialogWithCallbackAndLabels(Context context, String message, ActionListener listener, String okLabel, String cancelLabel) {
        showActionDialog(context, context.getString(R.string.app_name), message, listener, okLabel, cancelLabel, true);
    }

    public static void showOKAndCancelDialogWithCallbackAndLabelsAndTitle(Context context, String title, String message, ActionListener listener, String okLabel, String cancelLabel) {
        showActionDialog(context, title, message, listener, okLabel, cancelLabel, true);
    }

    /**
     * The message is HTML, e.g. terms with links and bold text.
     */
    public static void showOKAndCancelDialogWithCallbackHTMLMessage(Context context, String title, String message, ActionListener listener, String okLabel, String cancelLabel) {
        CharSequence html = message == null ? "" : Html.fromHtml(message);
        showActionDialog(context, title, html, listener, okLabel, cancelLabel, true);
    }

    /**
     * Lists the refused permissions; Settings calls onConfirm and Exit calls onCancel. It cannot be
     * dismissed otherwise.
     */
    public static void showPermissionsMissingDialog(Activity activity, final ActionListener listener, String[] permissions, int[] grantResults) {
        StringBuilder refused = new StringBuilder();
        if (permissions != null && grantResults != null) {
            PackageManager pm = activity.getPackageManager();
            // Reads only as far as the shorter of the two arrays, so arrays of different lengths
            // cannot overrun.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                // Granted permissions are left out, so the list names only the refused ones.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) continue;
                if (refused.length() > 0) refused.append(", ");
                refused.append(permissionLabel(pm, permissions[i]));
            }
        }
        // With nothing refused, or no arrays given, a generic message is used instead of an empty
        // list.
        String message = refused.length() > 0
                ? activity.getString(R.string.utility_permissions_missing_list, refused.toString())
                : activity.getString(R.string.utility_permissions_missing);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.utility_permissions_missing_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.utility_permissions_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) listener.onConfirm();
                    }
                })
                .setNegativeButton(R.string.utility_permissions_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) listener.onCancel();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Opens this app's page in the system settings, where permissions can be granted.
     */
    public static void startInstalledAppDetailsActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page out of the back stack and
        // recents once the user leaves it. NEW_TASK opens it in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }

    /**
     * Opens the login screen as a section of the holder.
     */
    public static void takeMeToLogin(HolderActivity activity) {
        UserController.getInstance(activity).openLoginScreenAsSection(activity);
    }

    /**
     * Adds a login icon to the holder's top bar and returns it, for the caller's click listener.
     */
    public static ImageView addLoginButton(Context context, HolderActivity activity) {
        ImageView loginView = createTopBarIcon(context, R.drawable.ic_topbar_login);
        loginView.setContentDescription(context.getString(R.string.utility_login));
        activity.navigationController.addTopBarView(loginView);
        return loginView;
    }

    /**
     * A 32 dp bell icon for a top bar; the caller sets its click listener and adds it.
     */
    public static ImageView prepareNotificationButtonForTopbar(Context context) {
        return createTopBarIcon(context, R.drawable.ic_notifications_small);
    }

    private static ImageView createTopBarIcon(Context context, int drawableRes) {
        ImageView view = new ImageView(context);
        view.setImageResource(drawableRes);
        view.setAdjustViewBounds(true);
        // 32 dp in pixels using the context's display density.
        int size = dpToPx(context, 32);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        view.setBackground(ContextCompat.getDrawable(context, R.drawable.normal_selector));
        return view;
    }

    private static void showActionDialog(Context context, CharSequence title, CharSequence message, final ActionListener listener,
                                         String okLabel, String cancelLabel, boolean withCancel) {
        // Showing a dialog on an activity that is finishing fails with a bad window token, so
        // nothing is shown.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(TextUtils.isEmpty(okLabel) ? context.getString(android.R.string.ok) : okLabel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing is not cancelling, so the cancel listener below does not fire
                        // after OK, and onConfirm runs once.
                        dialog.dismiss();
                        if (listener != null) listener.onConfirm();
                    }
                });
        if (withCancel) {
            builder.setNegativeButton(TextUtils.isEmpty(cancelLabel) ? context.getString(android.R.string.cancel) : cancelLabel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (listener != null) listener.onCancel();
                        }
                    });
        }
        // Runs on back or an outside tap. The Cancel button calls onCancel itself, so each path
        // calls onCancel at most once.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) listener.onCancel();
            }
        });
        builder.create().show();
    }

    private static String permissionLabel(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            CharSequence label = info.loadLabel(pm);
            // A label that only repeats the permission name counts as no label.
            if (!TextUtils.isEmpty(label) && !label.toString().equals(permission)) {
                return label.toString();
            }
        } catch (Exception ignored) {
        }
        // Fallback: the part after the last dot with underscores as spaces, in lower case, so
        // "android.permission.CAMERA" becomes "camera" before SnapTextUtil.toCamelCase.
        String name = permission.substring(permission.lastIndexOf('.') + 1).replace('_', ' ').toLowerCase(Locale.US);
        return SnapTextUtil.toCamelCase(name);
    }

    // ------------------------------------------------------------------------------------------
    // Sharing and clipboard
    // ------------------------------------------------------------------------------------------

    /**
     * Copies "text" under the given label and shows the toast message.
     */
    public static void copyToClipboard(Context context, String label, String text, String toastMessage) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied and no toast is shown.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
            ToastUtils.showShortToast(context, toastMessage);
        }
    }

    /**
     * Opens the share chooser with plain text.
     */
    public static void shareTextContent(Activity activity, String text) {
        shareText(activity, null, text);
    }

    /**
     * Shares a gift code and the points it carries, e.g. "I have gifted you 50 points ... code
     * AB12".
     */
    public static void shareGiftCode(String code, Object points, Activity activity) {
        String appName = activity.getString(R.string.app_name);
        String text = activity.getString(R.string.utility_share_gift_code, String.valueOf(points), appName, code);
        shareText(activity, appName, text + getAppUrl(activity));
    }

    /**
     * Shares a gifted reward: quantity and title, the section it belongs to, the gift code and
     * what the receiver does with it ("Consume").
     */
    public static void shareRewardUrbar(Activity activity, Reward reward, int quantity, String giftCode, String sectionName, String actionLabel) {
        String title = reward != null && reward.getTitle() != null ? reward.getTitle() : "";
        String text = activity.getString(R.string.utility_share_gift_reward, quantity, title, sectionName, giftCode, actionLabel);
        shareText(activity, activity.getString(R.string.app_name), text + getAppUrl(activity));
    }

    /**
     * Offers to share the picture with its subject and text, or to save it to the gallery.
     */
    public static void imageShareOrSaveDialog(final Activity activity, final String subject, final String content, final Bitmap bitmap) {
        String[] options = {activity.getString(R.string.utility_share_image), activity.getString(R.string.utility_save_image)};
        new AlertDialog.Builder(activity)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The image goes into the gallery for both options, because sharing needs
                        // the content Uri that the insert returns.
                        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, subject, content);
                        if (uri == null) {
                            ToastUtils.showShortToast(activity, R.string.utility_image_not_saved);
                            return;
                        }
                        // which follows the options array: 0 is share, 1 is save.
                        if (which == 0) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
                            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            // HTML content is turned into plain text for the share text.
                            intent.putExtra(Intent.EXTRA_TEXT, content == null ? "" : Html.fromHtml(content).toString());
                            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.utility_share_image)));
                        } else {
                            ToastUtils.showShortToast(activity, R.string.utility_image_saved);
                        }
                    }
                })
                .show();
    }

    private static void shareText(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.utility_share_via)));
    }

    // ------------------------------------------------------------------------------------------
    // QR codes
    // ------------------------------------------------------------------------------------------

    /**
     * Encodes the code as a size x size QR image into the view; the view is hidden when encoding
     * fails.
     */
    public static void setQrCodeBitmap(Context context, ImageView imageView, int size, String code) {
        Bitmap bitmap = null;
        try {
            bitmap = BarCodeUtil.encodeAsBitmap(code, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            AppLogger.error(TAG, "setQrCodeBitmap: " + e.getMessage());
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Writes fan_id, sid and the current time (epoch seconds) into the QR data, and a "hash":
     * HmacMD5 of fan_id + timestamp keyed with sid, as lowercase hex. Each call gives a new hash.
     */
    public static void updateJsonWithHash(JsonObject json, String fanId, String sid) {
        if (json == null) {
            return;
        }
        // Seconds, not milliseconds. The same value is written as "timestamp" and used in the
        // hash, so the two always agree.
        long timestamp = System.currentTimeMillis() / 1000L;
        json.addProperty("fan_id", fanId);
        json.addProperty("sid", sid);
        json.addProperty("timestamp", timestamp);
        // String.valueOf turns a null sid into the key "null". The message is fanId followed by
        // the seconds, e.g. "42" and 1709632500 give "421709632500".
        json.addProperty("hash", hmacMd5Hex(String.valueOf(sid), fanId + timestamp));
    }

    private static String hmacMd5Hex(String key, String message) {
        try {
            Mac mac = Mac.getInstance(AppConstants.HMAC_MD5);
            // Key and message are both UTF-8 bytes, so the hash does not depend on the device
            // charset.
            mac.init(new SecretKeySpec(key.getBytes(Charset.forName("UTF-8")), AppConstants.HMAC_MD5));
            byte[] digest = mac.doFinal(message.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two lower-case hex digits per byte. The 16-byte MD5 digest gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            AppLogger.error(TAG, "hmacMd5Hex: " + e.getMessage());
            // On any failure the hash is "" and the other fields are still written.
            return "";
        }
    }

    // ------------------------------------------------------------------------------------------
    // Text, colours and drawables
    // ------------------------------------------------------------------------------------------

    /**
     * UTF-8 bytes of the text in Base64 without line breaks; "" for null.
     */
    public static String getBase64String(String text) {
        if (text == null) {
            return "";
        }
        // NO_WRAP keeps the output on one line, which matters when it is sent as a header or query
        // value.
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * Query parameters of a URL, decoded; "https://youtube.com/watch?v=abc&t=5" gives {v=abc,
     * t=5}. A missing parameter reads as null.
     */
    public static Map<String, String> getQueryMap(String url) {
        Map<String, String> map = new LinkedHashMap<>();
        if (url == null || url.indexOf('?') < 0) {
            return map;
        }
        String query = url.substring(url.indexOf('?') + 1);
        // Anything after '#' is a fragment, not part of the query, so it is dropped.
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            // A name with no '=' maps to "". A repeated name keeps its first position, and the
            // last value wins.
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            // Decoding also turns '+' into a space. A bad "%" escape leaves that part as it was
            // (see urlDecode).
            map.put(urlDecode(name), urlDecode(value));
        }
        return map;
    }

    /**
     * Applies the theme's font style, colour and size: font "bold", "italic" or "bold_italic"
     * sets the style and any other name is used as a font family; colour is hex without "#"
     * (e.g. "ffffff"); size is in sp. Null or empty values leave that attribute as it is.
     */
    public static void setBottomTextStyles(TextView textView, String font, String textColor, String textSize) {
        if (textView == null) {
            return;
        }
        if (!SnapTextUtil.isEmpty(font)) {
            String f = font.trim().toLowerCase(Locale.US);
            if (f.equals("bold")) {
                // Keeps the current font family and changes only its style.
                textView.setTypeface(textView.getTypeface(), android.graphics.Typeface.BOLD);
            } else if (f.equals("italic")) {
                textView.setTypeface(textView.getTypeface(), android.graphics.Typeface.ITALIC);
            } else if (f.equals("bold_italic") || f.equals("bolditalic")) {
                textView.setTypeface(textView.getTypeface(), android.graphics.Typeface.BOLD_ITALIC);
            } else if (!f.equals("normal") && !f.equals("regular") && !f.equals("default")) {
                textView.setTypeface(android.graphics.Typeface.create(font.trim(), android.graphics.Typeface.NORMAL));
            }
        }
        if (!SnapTextUtil.isEmpty(textColor)) {
            try {
                // A colour given with or without "#" is accepted. A value that does not parse is
                // logged and the colour stays as it is.
                textView.setTextColor(Color.parseColor(textColor.startsWith("#") ? textColor : "#" + textColor));
            } catch (IllegalArgumentException e) {
                AppLogger.error(TAG, "setBottomTextStyles: bad colour " + textColor);
            }
        }
        if (!SnapTextUtil.isEmpty(textSize)) {
            try {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(textSize.trim()));
            } catch (NumberFormatException e) {
                AppLogger.error(TAG, "setBottomTextStyles: bad size " + textSize);
            }
        }
    }

    /**
     * Hint, typed text and underline of the layout in one colour, e.g. white over a dark
     * background.
     */
    public static void setInputTextLayoutColor(TextInputLayout layout, int color) {
        ColorStateList colors = ColorStateList.valueOf(color);
        layout.setDefaultHintTextColor(colors);
        EditText editText = layout.getEditText();
        if (editText != null) {
            editText.setTextColor(color);
            editText.setHintTextColor(color);
            Drawable background = editText.getBackground();
            if (background != null) {
                // mutate() first, because EditText backgrounds share state and a filter on the
                // shared drawable would tint other fields too.
                background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * The drawable tinted with the colour; a mutated copy, so other users of the resource keep
     * theirs. Null stays null.
     */
    public static Drawable reColorIt(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable copy = drawable.mutate();
        copy.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return copy;
    }

    /**
     * Scales the colour's brightness (HSV value) by the factor: 0.9 darkens by 10 %, 1.3 brightens
     * (capped at full brightness). Alpha is kept.
     */
    public static int getDarkerColor(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Clamped to 0..1. A value of 0.5 with factor 0.8 gives 0.4, and 0.9 with factor 1.3 stops
        // at 1.
        hsv[2] = Math.max(0f, Math.min(1f, hsv[2] * factor));
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * A close shade of the colour: each channel scaled by the factor, so 0.7 gives a slightly
     * darker colour of the same hue. Alpha is kept.
     */
    public static int getNearestColor(int color, double factor) {
        // Each channel is scaled and capped at 255. Red 200 with factor 0.7 gives 140.
        int r = (int) Math.round(Math.min(255, Color.red(color) * factor));
        int g = (int) Math.round(Math.min(255, Color.green(color) * factor));
        int b = (int) Math.round(Math.min(255, Color.blue(color) * factor));
        return Color.argb(Color.alpha(color), Math.max(0, r), Math.max(0, g), Math.max(0, b));
    }

    /**
     * A plain rectangle filled with the colour.
     */
    public static GradientDrawable getGradientDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Button background: the colour with 6 dp corners, a darker shade while pressed.
     */
    public static StateListDrawable getGradientDrawableWithFixedSelector(int color) {
        // Uses the system display density, so no context is needed.
        float radius = dpToPx(6);
        GradientDrawable normal = roundedRect(radius, radius, radius, radius, color);
        GradientDrawable pressed = roundedRect(radius, radius, radius, radius, getDarkerColor(color, 0.8f));
        return stateList(pressed, normal);
    }

    /**
     * Rectangle with its own radius (dp) per corner: top-left, top-right, bottom-right,
     * bottom-left.
     */
    public static GradientDrawable getGradientDrawableWithSpecificCornerRound(float topLeft, float topRight, float bottomRight, float bottomLeft, int color) {
        return roundedRect(dpToPx(topLeft), dpToPx(topRight), dpToPx(bottomRight), dpToPx(bottomLeft), color);
    }

    /**
     * Same, with a border of strokeWidth dp in strokeColor; a width of 0 draws no border.
     */
    public static GradientDrawable getGradientDrawableWithSpecificCornerRound(float topLeft, float topRight, float bottomRight, float bottomLeft, int color, int strokeColor, int strokeWidth) {
        GradientDrawable drawable = getGradientDrawableWithSpecificCornerRound(topLeft, topRight, bottomRight, bottomLeft, color);
        if (strokeWidth > 0) {
            // Border width is in dp, converted like the corner radii.
            drawable.setStroke(dpToPx(strokeWidth), strokeColor);
        }
        return drawable;
    }

    /**
     * For tappable blocks of a section's detail screen: the bordered rounded rectangle, drawn in a
     * darker shade while pressed.
     */
    public static StateListDrawable getGradientDrawableWithSpecificCornerRoundForSubsectionFragment(float topLeft, float topRight, float bottomRight, float bottomLeft, int color, int strokeColor, int strokeWidth) {
        GradientDrawable normal = getGradientDrawableWithSpecificCornerRound(topLeft, topRight, bottomRight, bottomLeft, color, strokeColor, strokeWidth);
        GradientDrawable pressed = getGradientDrawableWithSpecificCornerRound(topLeft, topRight, bottomRight, bottomLeft, getDarkerColor(color, 0.8f), strokeColor, strokeWidth);
        return stateList(pressed, normal);
    }

    /**
     * A gradient from a lighter tint of the colour to the colour itself, along the orientation,
     * with corner radius in dp; the pressed state is the gradient reversed. withBorder adds a
     * border of borderWidth dp in a darker shade.
     */
    public static StateListDrawable getLightGradientDrawableWithStateList(float radius, GradientDrawable.Orientation orientation, int color, boolean withBorder, int borderWidth) {
        GradientDrawable normal = lightGradient(dpToPx(radius), orientation, color, false, withBorder, borderWidth);
        GradientDrawable pressed = lightGradient(dpToPx(radius), orientation, color, true, withBorder, borderWidth);
        return stateList(pressed, normal);
    }

    /**
     * The same gradient state list with square corners; the radius argument is not used.
     */
    public static StateListDrawable getLightGradientDrawableWithStateListWithoutRoundCorners(int radius, GradientDrawable.Orientation orientation, int color, boolean withBorder, int borderWidth) {
        GradientDrawable normal = lightGradient(0, orientation, color, false, withBorder, borderWidth);
        GradientDrawable pressed = lightGradient(0, orientation, color, true, withBorder, borderWidth);
        return stateList(pressed, normal);
    }

    /**
     * List selector: the hex colour (no "#", e.g. "00000000" for transparent) while pressed or
     * selected, nothing otherwise. A colour that does not parse uses the activity's accent.
     */
    public static StateListDrawable getSelector(Context context, String hexColor) {
        int color;
        try {
            // A null hexColor throws here too, which lands in the catch and gets the same fallback
            // as a bad colour.
            color = Color.parseColor(hexColor.startsWith("#") ? hexColor : "#" + hexColor);
        } catch (Exception e) {
            // Outside a HolderActivity the fallback is transparent, so the selector shows nothing.
            color = context instanceof HolderActivity ? ((HolderActivity) context).getAccentColor2() : Color.TRANSPARENT;
        }
        StateListDrawable selector = new StateListDrawable();
        // Pressed and selected use the same colour, so a selected row stays highlighted after the
        // touch ends.
        selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        selector.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(color));
        selector.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return selector;
    }

    private static GradientDrawable roundedRect(float topLeft, float topRight, float bottomRight, float bottomLeft, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Eight values, an x and y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        drawable.setColor(color);
        return drawable;
    }

    private static GradientDrawable lightGradient(float radius, GradientDrawable.Orientation orientation, int color,
                                                  boolean reversed, boolean withBorder, int borderWidth) {
        int light = lighten(color, 0.35f);
        // Swapping the two colours reverses the gradient for the pressed state, with no second
        // colour needed.
        GradientDrawable drawable = new GradientDrawable(orientation, reversed ? new int[]{color, light} : new int[]{light, color});
        drawable.setCornerRadius(radius);
        if (withBorder && borderWidth > 0) {
            // The border is 70 % of the colour's brightness and is drawn only when withBorder is
            // set and the width is positive.
            drawable.setStroke(dpToPx(borderWidth), getDarkerColor(color, 0.7f));
        }
        return drawable;
    }

    private static int lighten(int color, float amount) {
        // Each channel moves the given share of the way to 255. Red 100 with 0.35 gives 100 +
        // round(155 * 0.35) = 154. Alpha is kept.
        int r = Color.red(color) + Math.round((255 - Color.red(color)) * amount);
        int g = Color.green(color) + Math.round((255 - Color.green(color)) * amount);
        int b = Color.blue(color) + Math.round((255 - Color.blue(color)) * amount);
        return Color.argb(Color.alpha(color), r, g, b);
    }

    private static StateListDrawable stateList(Drawable pressed, Drawable normal) {
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so the empty default state must
        // stay last. Pressed and focused share one drawable.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{android.R.attr.state_focused}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }

    private static int dpToPx(float dp) {
        // Uses the system display metrics rather than a context's, so drawables can be built from
        // static helpers.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, android.content.res.Resources.getSystem().getDisplayMetrics()));
    }

    private static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    // ------------------------------------------------------------------------------------------
    // Images and files
    // ------------------------------------------------------------------------------------------

    /**
     * Square thumbnail of width x height from the image resizer; an empty or non-http URL is
     * returned unchanged.
     */
    public static String getSquareImageThumbPhotoURL(String imageUrl, int width, int height) {
        return resizerUrl("thumb", imageUrl, width, height, 0);
    }

    /**
     * Centre-cropped image of width x height with the given padding, from the image resizer.
     */
    public static String getCenterCropImageURL(String imageUrl, int width, int height, int padding) {
        return resizerUrl("crop", imageUrl, width, height, padding);
    }

    /**
     * Centre-cropped icon for a left slider row (the rows ask for 72 x 46).
     */
    public static String getCenterCropLeftSliderImageURL(String imageUrl, int width, int height) {
        return resizerUrl("crop", imageUrl, width, height, 0);
    }

    private static String resizerUrl(String operation, String imageUrl, int width, int height, int padding) {
        // Empty, non-http and already-resized URLs are returned unchanged, so a URL is never
        // wrapped twice. "http" also covers "https".
        if (SnapTextUtil.isEmpty(imageUrl) || !imageUrl.startsWith("http") || imageUrl.startsWith(APIs.IMAGE_RESIZER_ICON_CROP_URL)) {
            return imageUrl;
        }
        StringBuilder url = new StringBuilder(APIs.IMAGE_RESIZER_ICON_CROP_URL)
                .append(operation)
                .append("?w=").append(width)
                .append("&h=").append(height);
        // Padding is added only when positive. Thumb and left-slider URLs never send it.
        if (padding > 0) {
            url.append("&pad=").append(padding);
        }
        // The source URL is encoded so its own "?" and "&" do not mix with the resizer's
        // parameters.
        url.append("&url=").append(urlEncode(imageUrl));
        return url.toString();
    }

    /**
     * The bitmap with fully rounded corners: a circle for a square image, a pill otherwise.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        // Half the shorter side, so a square becomes a circle and a rectangle gets fully round
        // ends.
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // SRC_IN keeps the bitmap only where the black rounded shape was drawn. Everything outside
        // it stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * The image at the path scaled so its longer side is at most 1024 px and saved as an 80 %
     * JPEG in the cache directory. Throws IOException when the file is not a readable image.
     */
    public static File getCompressedFile(Context context, String path) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the size, without loading pixels, so a large photo does not take up memory
        // here.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not an image: " + path);
        }
        int sample = 1;
        // Power-of-two sample, kept while the sampled side would still be at least 1024. A 4000 px
        // side gives sample 2 (2000 px), and the exact scale below brings it to 1024.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= 1024) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode: " + path);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > 1024) {
            // The sampled image can still be larger than 1024, so it is scaled exactly. Aspect
            // ratio is kept: 2000 x 1500 becomes 1024 x 768.
            float scale = 1024f / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        // The timestamped name gives each call its own file in the cache directory.
        File out = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } finally {
            stream.close();
        }
        return out;
    }

    /**
     * The whole file; an empty array when it is missing or unreadable (see CoreUtils.readFileBytes).
     */
    public static byte[] getFileBytes(File file) {
        return CoreUtils.readFileBytes(file);
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String urlDecode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            // Any decode failure, such as a broken "%" escape, returns the raw text.
            return value;
        }
    }
}

/*
 * Shows a full-screen dialog with a web page for picking a delivery address, and passes the page's
 * answer back to the fragment that opened it. The view is set up first, then a location fix is
 * requested. Success or failure of that request leads to loadAddressUrl, which puts app, tab, fan,
 * preselected address and coordinates into the URL path and loads it. The page calls back through
 * the "JSInterface" bridge. Each bridge call hands a result to the target fragment through
 * onActivityResult and then dismisses the dialog, so callers must set a target fragment. While the
 * dialog is resumed, a broadcast receiver asks for a new fix whenever location providers change.
 */
package com.galnevel.sections.catalog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.location.LocationProvider;
import com.galnevel.location.LocationTracker;
import com.galnevel.sections.catalog.entity.CurrentDeliveryAddressData;
import com.galnevel.sections.catalog.entity.ManageAddressCallbackEntity;
import com.galnevel.utilities.Utility;

public class AddressSelectionDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Last fix delivered to locationCallback; null means no fix, and loadAddressUrl then sends
     * zero coordinates.
     */
    private Location location;

    private View rootView;

    /**
     * Set in onAttach; the cast means the host must be a HolderActivity.
     */
    private HolderActivity activity;

    private static final String TAG = "l";

    private HomeTabData tabData;

    private LocationProvider locationHelper;

    private WebView webView;
    private boolean guestMode;

    int retryCount = 0;
    private String preSelectedAddress;

    /**
     * Both outcomes load the page, so a failed fix still shows it. onFailure leaves location null,
     * which gives lat:0/long:0. The listener removes itself after the first result, so one request
     * leads to one page load.
     */
    private ResultCallback locationCallback = new ResultCallback() {
        @Override
        public void onSuccess(Object result) {
            AppLogger.info(TAG, "onSuccess: " + result);
            if (result instanceof Location) {
                location = (Location) result;
            }
            loadAddressUrl();
            locationHelper.removeListener(this);

        }

        @Override
        public void onFailure(Object result) {
            AppLogger.info(TAG, "onFailure: " + result);
            loadAddressUrl();
            locationHelper.removeListener(this);

        }
    };


    /**
     * Clears the cached fix and requests a new one; the callback then reloads the page with the
     * new coordinates.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
                location = null;
                if (locationHelper != null)
                    locationHelper.requestLocationUpdates(activity, locationCallback);
            }
        }
    };


    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.5f);

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Requests the no-title window feature here, before the dialog has any content; Android
        // rejects requestFeature once content is added.
        dialog.getWindow().requestFeature(STYLE_NO_TITLE);
        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Stretches the window to full screen on a transparent background, so only the inflated
        // layout is visible.
        Dialog d = getDialog();
        if (d != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            d.getWindow().setLayout(width, height);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public AddressSelectionDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.info(TAG, "onCreate: ");

        // On recreation the saved tab's catalog data is rebuilt and its order type reapplied.
        // preSelectedAddress is then overwritten with "", so the URL sends "0" for it.
        if (savedInstanceState != null) {
            tabData = savedInstanceState.getParcelable("HOME_TAB_DATA");

            preSelectedAddress = savedInstanceState.getString("PRE_SELECTED_ADDRESS");
            // onAttach runs before onCreate, so activity is already set when the catalog data is
            // rebuilt here.
            CatalogFacade.initCatalogData(activity, tabData);
            CatalogFacade.onOrderTypeChanged(((CatalogFacade.OrderType) savedInstanceState.getSerializable("OptionType")));
            guestMode = savedInstanceState.getBoolean("guest_mode", false);
            preSelectedAddress = "";
        } else {
            Bundle args = getArguments();
            // A fresh instance needs arguments holding HOME_TAB_DATA; getArguments returning null
            // would fail here.
            tabData = args.getParcelable("HOME_TAB_DATA");
            preSelectedAddress = args.getString("PRE_SELECTED_ADDRESS");
            guestMode = activity.getMobAppSettings().isSkipAndContinueEnabled();
        }
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (HolderActivity) context;
        locationHelper = new LocationProvider(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.info(TAG, "onCreateView: ");
        rootView = activity.getLayoutInflater().inflate(R.layout.dialog_select_address, null);

        webView = (WebView) rootView.findViewById(R.id.webview);
        // The progress view stays visible until onPageFinished or an error hides it.
        rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        // Exposes AddressJsInterface to the page as window.JSInterface. Bridge methods run off the
        // main thread, which is why each one posts its work to the UI thread.
        webView.addJavascriptInterface(new AddressJsInterface(), "JSInterface");

        rootView.findViewById(R.id.tvfetch).setVisibility(View.VISIBLE);

        webView.setWebViewClient(new WebViewClient() {

            // Set once a load error has been reported; keeps the progress view from being toggled afterwards
            private boolean loadFailed;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AppLogger.info(TAG, "onPageStarted: " + url);
                if (rootView == null)
                    return;
                rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);

                if (!loadFailed)
                    super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onLoadResource(WebView view, String url) {
                // Any resource load clears the error flag, so a later onPageFinished can hide the
                // progress view again.
                loadFailed = false;
                super.onLoadResource(view, url);

            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (rootView == null)
                    return;
                // On an error the load is stopped, the retry panel is shown and the activity's
                // fragment back stack is popped. The toast and loadFailed are set only when the
                // failing URL has no "cancel" in it; a URL ending "/cancel" gives neither.
                view.stopLoading();
                rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                showErrorState(true);
                activity.getFragmentManager().popBackStackImmediate();
                if (!failingUrl.contains("cancel")) {
                    ToastUtils.showLongToast(activity, activity.app.getString(R.string.toast_delivery_address_issue));
                    loadFailed = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                AppLogger.info(TAG, "onPageFinished: url >>>" + url);
                if (rootView == null)
                    return;
                // The progress view is hidden only if no error was flagged since the last resource
                // load.
                if (!loadFailed)
                    rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        // JavaScript must be on for the page's script to run and reach the JSInterface bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // The page is not loaded here; it loads only once locationCallback reports.
        requestLocation();
        return rootView;
    }

    private void loadAddressUrl() {
        // When offline, shows the error panel and a snackbar and loads nothing; the panel's
        // refresh button calls this method again.
        if (!Utility.isOnline(activity)) {
            showErrorState(true);
            SnackbarUtils.showLong(activity.navigationController.getContentView(),
                    activity.app.getString(R.string.msg_no_network));
            return;
        }
        webView.clearHistory();
        showErrorState(false);
        String lat, longi;

        // Example: latitude 12.5 and longitude 77.25 give the path segments "lat:12.5" and
        // "long:77.25"; with no fix they become "lat:0" and "long:0".
        if (location != null) {
            lat = "lat:" + location.getLatitude();
            longi = "long:" + location.getLongitude();
        } else {
            lat = "lat:" + 0;
            longi = "long:" + 0;
        }
        // An empty fan id becomes "0" so the path keeps a fixed number of segments.
        String fanId = TextUtils.isEmpty(activity.getFanId2()) ? "0" : activity.getFanId2();

        String tabId = tabData.get_id();
        // This local shadows the field: a null or empty field value is sent as "0".
        String preSelectedAddress = !TextUtils.isEmpty(AddressSelectionDialogFragment.this.preSelectedAddress) ? AddressSelectionDialogFragment.this.preSelectedAddress : "0";

        // Example with no fan id and no preselected address: .../<appId>/<tabId>/0/0/lat:0/long:0.
        String manageAddressUrl = "https://api.service.example/shipping_addresses/web_address/"
                + activity.app.getMobileAppId() + "/" + tabId + "/" + fanId + "/" + preSelectedAddress
                + "/" + lat
                + "/" + longi;

        AppLogger.info(getClass().getSimpleName(), "\n manageAddressUrl :" + manageAddressUrl);

        webView.loadUrl(manageAddressUrl);
    }

    @Override
    public void onResume() {
        // Registered before super.onResume and unregistered in onPause, so provider changes are
        // handled only while resumed.
        activity.registerReceiver(locationReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        super.onResume();
        // A new fix is requested when the GPS state and the cache disagree: GPS is on but no fix
        // is held, or GPS is off but an old fix is still cached.
        if (LocationTracker.getInstance().isGpsEnabled(activity) && location == null)
            requestLocation();
        else if (!LocationTracker.getInstance().isGpsEnabled(activity) && location != null) {
            requestLocation();
        }
    }

    private void requestLocation() {
        // The cached fix is cleared first, so a request that then fails loads zero coordinates
        // rather than old ones.
        location = null;
        locationHelper.requestLocationUpdates(activity, locationCallback);

    }

    @Override
    public void onStop() {
        webView.stopLoading();
        super.onStop();
    }

    @Override
    public void onPause() {
        activity.unregisterReceiver(locationReceiver);
        super.onPause();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // These keys match the ones onCreate reads back on recreation.
        bundle.putSerializable("OptionType", CatalogFacade.getCurrentOrderType());
        bundle.putParcelable("HOME_TAB_DATA", tabData);
        bundle.putBoolean("guest_mode", guestMode);
        bundle.putString("PRE_SELECTED_ADDRESS", preSelectedAddress);


        super.onSaveInstanceState(bundle);
    }

    /**
     * Returns early when the view has not been created yet. The error message depends on
     * connectivity: no network gives the connect-to-network text, and any other failure gives the
     * address-issue text.
     */
    private void showErrorState(boolean isErrorState) {
        if (rootView == null)
            return;
        if (isErrorState) {

            rootView.findViewById(R.id.no_data_parent).setVisibility(View.VISIBLE);
            if (!Utility.isOnline(activity)) {
                ((TextView) rootView.findViewById(R.id.no_data_msg))
                        .setText(activity.app.getString(R.string.error_label_tap_connect_network));
            } else
                ((TextView) rootView.findViewById(R.id.no_data_msg))
                        .setText(activity.app.getString(R.string.toast_delivery_address_issue));
            Button btRefresh = ((Button) rootView.findViewById(R.id.no_data_action_btn));
            btRefresh.setVisibility(View.VISIBLE);
            btRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadAddressUrl();
                }
            });
            webView.setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);

        } else {
            // The normal state shows the web view again and hides the no-data panel.
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.no_data_parent).setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Every bridge method switches to the UI thread, reports to the target fragment and then
     * dismisses the dialog.
     */
    private class AddressJsInterface {
        /**
         * Decodes the Base64 payload, parses the JSON into CurrentDeliveryAddressData and keeps
         * the original Base64 on the object. Any decode or parse exception is caught. If no object
         * results, the user sees a short error toast instead and the target gets no callback. The
         * dialog is dismissed in both cases.
         */
        @JavascriptInterface
        public void Location(final String selectedAddressBase64) {


            activity.runOnUiThread(new Runnable() {
                @Override

                public void run() {
                    String decoded = null;
                    CurrentDeliveryAddressData currentDeliveryAddressData = null;
                    try {
                        // new String(byte[]) decodes with the platform default charset.
                        decoded = new String(Base64.decode(selectedAddressBase64, Base64.DEFAULT));
                        AppLogger.info(TAG, "run: " + decoded);

                        Gson gson = new Gson();
                        currentDeliveryAddressData
                                = gson.fromJson(decoded, CurrentDeliveryAddressData.class);

                        currentDeliveryAddressData.setSelectedAddressBase64(selectedAddressBase64);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (currentDeliveryAddressData != null) {
                        Intent intent = new Intent();
                        intent.putExtra("BUNDLE_RESPONSE_DATA", currentDeliveryAddressData);
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    } else {
                        ToastUtils.showShortToast(activity, getString(R.string.network_msg_error));
                    }

                    dismiss();


                }
            });
        }

        /**
         * Ignores its three arguments and sends an empty ManageAddressCallbackEntity; the cast
         * requires the target to be a LocationMenuFragment.
         */
        @JavascriptInterface
        public void Location(String data1, String data2, String data3) {


            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ManageAddressCallbackEntity manageAddressCallbackEntity
                            = new ManageAddressCallbackEntity();
                    Intent intent = new Intent();
                    intent.putExtra("BUNDLE_RESPONSE_DATA", manageAddressCallbackEntity);
                    ((LocationMenuFragment) getTargetFragment()).onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

                    dismiss();
                }
            });

        }

        /**
         * Reports RESULT_CANCELED with a null intent, so the target has to handle null data.
         */
        @JavascriptInterface
        public void Cancel() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
                    dismiss();

                }
            });
        }

    }

    /**
     * Any click is passed on to the host activity's back handling.
     */
    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }

    @Override
    public void onDestroyView() {

        // Loading is stopped before the view hierarchy is torn down.
        webView.stopLoading();

        super.onDestroyView();


    }


}

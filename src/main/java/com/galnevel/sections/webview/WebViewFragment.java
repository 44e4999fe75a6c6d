package com.galnevel.sections.webview;

import android.os.Bundle;

import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.WebBrowserFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The web view section (feature 36): the in-app browser on the tab's page. The page is the
 * "bundle_url" argument when one is given, otherwise the "url" of the tab's stored data (an
 * object, or the first object of an array); stored data that is itself a link is used as is.
 */
public class WebViewFragment extends WebBrowserFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null && !arguments.containsKey(AppConstants.DATA_BUNDLE_WEB_URL)) {
            arguments.putString(AppConstants.DATA_BUNDLE_WEB_URL, resolveUrl(arguments));
        }
        super.onCreate(savedInstanceState);
    }

    protected String resolveUrl(Bundle arguments) {
        String url = arguments.getString("bundle_url");
        if (!SnapTextUtil.isEmpty(url)) {
            return url;
        }
        HomeTabData tabData = arguments.getParcelable("HOME_TAB_DATA");
        if (tabData == null || tabData.get_id() == null) {
            return null;
        }
        GalneVelDatabase database = GalneVelDatabase.getInstance();
        database.open();
        String stored = database.getTableSections().getTabLogoUnselected(tabData.get_id());
        if (SnapTextUtil.isEmpty(stored)) {
            return null;
        }
        stored = stored.trim();
        try {
            if (stored.startsWith("[")) {
                JSONArray array = new JSONArray(stored);
                return array.length() > 0 ? array.getJSONObject(0).optString("url", null) : null;
            } else if (stored.startsWith("{")) {
                return new JSONObject(stored).optString("url", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return stored;
    }
}

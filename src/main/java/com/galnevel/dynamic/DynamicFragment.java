package com.galnevel.dynamic;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.web.BaseWebChromeClient;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.WebBrowserFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The dynamic page section (feature 27): the HTML page the tab's stored data holds under
 * "content" (an object, or the first object of an array), over the tab background. Links on the
 * page open in the in-app browser; with no page the empty notice shows.
 */
public class DynamicFragment extends TopBarScreen {
    private HomeTabData homeTabData;
    private String pageContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            homeTabData = b.getParcelable("HOME_TAB_DATA");
        }
        GalneVelDatabase database = GalneVelDatabase.getInstance();
        database.open();
        try {
            String stored = database.getTableSections().getTabLogoUnselected(homeTabData.get_id()).trim();
            JSONObject page = stored.startsWith("[") ? new JSONArray(stored).getJSONObject(0) : new JSONObject(stored);
            pageContent = page.optString("content", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dynamic_fragment, container, false);
        mActivity.setBackgroundImage(homeTabData.get_id(), (ImageView) rootView.findViewById(R.id.ivBackground));
        WebView pageView = (WebView) rootView.findViewById(R.id.webView_dynamic);
        boolean empty = SnapTextUtil.isEmpty(pageContent);
        rootView.findViewById(R.id.no_data_parent).setVisibility(empty ? View.VISIBLE : View.GONE);
        pageView.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (!empty) {
            pageView.getSettings().setJavaScriptEnabled(true);
            pageView.setWebChromeClient(new BaseWebChromeClient());
            pageView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    openLink(url);
                    return true;
                }
            });
            String page = "<html><body style=\"background-color: transparent; color: #ffffff\">" + pageContent + "</body></html>";
            pageView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
            pageView.setBackgroundColor(0x00000000);
        }
        return rootView;
    }

    private void openLink(String url) {
        Message message = new Message();
        message.arg1 = 2002;
        Bundle bundle = new Bundle();
        bundle.putString("PROPERTY_FRAGMENT_NAME", WebBrowserFragment.class.getName());
        bundle.putString(AppConstants.DATA_BUNDLE_WEB_URL, url);
        message.obj = bundle;
        mActivity.handler.sendMessage(message);
    }
}

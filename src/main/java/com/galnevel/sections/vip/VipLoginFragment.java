/*
 * Shows a description of the VIP section in a WebView, with an enter button that opens the login
 * section for a fan who is not logged in. onCreate reads the HOME_TAB_DATA argument and also
 * passes it to VipApiService.setHomeTab. onResume fetches the section data by that tab's id until
 * one fetch succeeds, and showDescription renders the section detail as HTML.
 */
package com.galnevel.sections.vip;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.vip.entity.AppSectionTabData;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

public class VipLoginFragment extends TopBarScreen implements View.OnClickListener {

    private static String TAG = "j";
    public HomeTabData tabData;

    private WebView webView;

    private AppCompatButton enterButton;

    private boolean loaded = false;

    private String pendingTabId = "1";
    private String loggedInTabId = "2";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getArguments();

        if (data != null) {
            // loadDescription reads tabData's id, so the fragment needs this argument before it
            // resumes.
            tabData = data.getParcelable("HOME_TAB_DATA");

            VipApiService.setHomeTab(data.getParcelable("HOME_TAB_DATA"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_login_vip_user, null);

        setupViews();
        return rootView;
    }

    private void setupViews() {
        enterButton = (AppCompatButton) rootView.findViewById(R.id.frag_login_vip_btn_enter);
        webView = (WebView) rootView.findViewById(R.id.frag_login_vip_web_view_description);

        // The button's gradient background comes from the activity's background color, and its
        // text uses the activity's text color.
        enterButton.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getBackgroundColor()));
        enterButton.setTextColor(mActivity.getTextColor());

        enterButton.setOnClickListener(VipLoginFragment.this);
    }

    private void showDescription(AppSectionTabData sectionData) {
        String outHtml = "";

        final String mime = "text/html";
        final String encoding = "UTF-8";

        // A fixed viewport tag goes in front of the section HTML so the page lays out at device
        // width and cannot be zoomed.
        final String htmlFormat = "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0; minimum-scale=1.0; user-scalable=0;\" />";
        outHtml += htmlFormat;

        outHtml += sectionData.getSectionDetail();

        AppLogger.info(TAG, "setUiWithSectionData: " + outHtml);

        // loadDataWithBaseURL takes the content as plain text, so characters such
        // as '#' or '%' in the HTML render as written.
        webView.loadDataWithBaseURL(null, outHtml, mime, encoding, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // loaded becomes true only in onSuccess, so every resume retries until one fetch succeeds.
        // A failure keeps the current content and shows no message.
        if (!loaded) {
            loadDescription();
        }
    }

    private void loadDescription() {
        VipApiService.fetchSectionData(mActivity, tabData.get_id(), new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                loaded = true;

                AppSectionTabData data = (AppSectionTabData) obj;
                showDescription(data);
            }

            @Override
            public void onFailure(Object obj) {

            }
        }, 32);
    }


    @Override
    public void onClick(View v) {
        // For a fan who is already logged in, the button does nothing.
        if (!UserController.getInstance(mActivity).isUserLoggedIn(mActivity)) {
            UserController.getInstance(mActivity).openLoginSectionAsChild(mActivity);
        }
    }
}

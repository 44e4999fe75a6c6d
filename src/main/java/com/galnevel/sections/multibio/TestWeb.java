package com.galnevel.sections.multibio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MultyBioDataModel;

/**
 * First page of a multibio member, opened by MultibioFragment with the member under
 * "DATA_BUNDLE_TEAM_MEMBER": the member's HTML bio. While it is on the stack the member is the
 * activity's multibio data, which the member's other tabs (photos, videos, events, promotions,
 * get in touch) read; the member tab strip clears the stack back to this page.
 */
public class TestWeb extends TopBarScreen {
    private MultyBioDataModel member;
    private HomeTabData homeTabData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            member = b.getParcelable("DATA_BUNDLE_TEAM_MEMBER");
            homeTabData = b.getParcelable("HOME_TAB_DATA");
        }
        // The member becomes the activity's multibio data, which the member's other tabs read.
        // Without a member, the earlier data stays.
        if (member != null) {
            mActivity.setMultyBioData(member);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.multibio_member_about, container, false);
        if (homeTabData != null) {
            mActivity.navigationController.setTitle(homeTabData.getTabCustomName());
        }
        WebView contentView = (WebView) rootView.findViewById(R.id.webView_member);
        String content = member == null || member.getContent() == null ? "" : member.getContent();
        // The content goes in as raw HTML. The text is white because the page and the view are
        // transparent over the screen background.
        String page = "<html><body style=\"background-color: transparent; color: #ffffff\">" + content + "</body></html>";
        contentView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
        // Transparent so the screen's background shows through the bio.
        contentView.setBackgroundColor(0x00000000);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Leaving the member: the sections no longer read this member's data.
        if (mActivity != null && mActivity.getMultyBioData() == member) {
            mActivity.setMultyBioData(null);
        }
        super.onDestroy();
    }
}

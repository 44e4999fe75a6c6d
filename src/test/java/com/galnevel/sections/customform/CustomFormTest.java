/*
 * Checks that the Survey tab, 36, loads its form in a DPushFragment nested in DFragmentPlain, and
 * that a push naming that tab opens the same form page. Both tests sign in first. In both, the
 * loaded address is the form URL with /1234/2 appended.
 */
package com.galnevel.sections.customform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.push.GalnevelFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Survey tab (36) shows the form its data names; a push naming the tab with a page opens that page (for a signed-in fan). */
@RunWith(RobolectricTestRunner.class)
public class CustomFormTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theSurveyTabShowsTheFormItsDataNames() throws Exception {
        HolderActivity holder = host.mainScreen();
        AppHost.signIn(holder, "jamie@example.com", "jamie123");

        Fragment tab = AppHost.openTab(holder, 2, "Survey");
        assertTrue(String.valueOf(tab), tab instanceof DFragmentPlain);
        Fragment form = tab.getChildFragmentManager().getFragments().get(0);
        assertTrue(String.valueOf(form), form instanceof DPushFragment);
        WebView web = form.getView().findViewById(R.id.webview);
        // The shadow's last loaded URL is the form address from the tab's data with 1234 and 2
        // appended.
        assertEquals("https://www.fanapp.example/forms/survey-1/1234/2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPushedPageOpensInTheSurveyTab() throws Exception {
        HolderActivity holder = host.mainScreen();
        // the web view tab is for signed-in fans
        AppHost.signIn(holder, "jamie@example.com", "jamie123");

        // The push names app tab 126 and tab 36 with the form's address. The page it opens must
        // end up at the same extended URL as in the tab test.
        Bundle push = new Bundle();
        push.putString("apptab_id", "126");
        push.putString("tab_id", "36");
        push.putString("url", "https://www.fanapp.example/forms/survey-1");
        push.putString("form_title", "Fan survey");
        push.putString("message", "Tell us about your visit");
        // The message is handed to the service on the test thread, unlike the worker thread
        // PushTest uses. The host then runs so the push dialog can appear.
        Robolectric.setupService(GalnevelFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
        AppHost.run(10);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is the push's one, and its texts are the assertion message so a
        // missing View button shows what it held.
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).toString(), AppHost.tap(dialog.getWindow().getDecorView(), holder.getString(R.string.str_view)));
        AppHost.run(20);

        Fragment page = AppHost.top(holder);
        // The pushed page lands on top as a DPushFragment itself, not wrapped in DFragmentPlain.
        assertTrue(String.valueOf(page), page instanceof DPushFragment);
        WebView web = page.getView().findViewById(R.id.webview);
        assertEquals("https://www.fanapp.example/forms/survey-1/1234/2", shadowOf(web).getLastLoadedUrl());
    }
}

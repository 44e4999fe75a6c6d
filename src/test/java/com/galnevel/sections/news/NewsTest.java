/*
 * Robolectric tests of the News tab opened from the main screen. The first checks that both config
 * titles are listed and that a tap on "New menu items" opens a NewsDetailsFragment showing that
 * title. The second opens the item with photos and checks that its article body reached the
 * details screen's WebView. Each test gets a fresh AppHost in setUp, which is stopped in tearDown.
 */
package com.galnevel.sections.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.bigfishventures.bigfish.R;

import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The News tab lists the config's news; a tap on one opens its details. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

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
    public void theNewsTabListsTheConfigsNewsAndATapOpensOne() throws Exception {
        HolderActivity holder = host.mainScreen();

        Fragment news = AppHost.openTab(holder, 0, "News");
        assertTrue(String.valueOf(news), news instanceof NewsFragment);
        List<String> shown = AppHost.texts(news.getView());
        // List.contains matches whole texts, so each title must be its own text on screen.
        assertTrue(shown.toString(), shown.contains("Season opener this Saturday") && shown.contains("New menu items"));

        assertTrue(AppHost.tap(news.getView(), "New menu items"));
        AppHost.run(20);
        Fragment details = AppHost.top(holder);
        assertTrue(String.valueOf(details), details instanceof NewsDetailsFragment);
        shown = AppHost.texts(details.getView());
        assertTrue(shown.toString(), shown.contains("New menu items"));
    }

    @Test
    public void aNewsItemWithPhotosOpensOnItsWholeArticle() throws Exception {
        HolderActivity holder = host.mainScreen();

        Fragment news = AppHost.openTab(holder, 0, "News");
        assertTrue(AppHost.tap(news.getView(), "Season opener this Saturday"));
        AppHost.run(20);
        Fragment details = AppHost.top(holder);
        assertTrue(String.valueOf(details), details instanceof NewsDetailsFragment);
        assertTrue(AppHost.texts(details.getView()).toString(), AppHost.texts(details.getView()).contains("Season opener this Saturday"));
        // what the web view shows: a page given with a base URL whole; one given to loadData is a data: URL,
        // cut at its first '#' (here the style's colour, before the article)
        ShadowWebView web = shadowOf((WebView) details.getView().findViewById(R.id.WebView_newsDetails));
        // With loadDataWithBaseURL the data is taken whole; with loadData only the part before the
        // first '#' is kept, so "a#b".split("#")[0] gives "a".
        String page = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadData().data.split("#")[0];
        // The test passes only if the article sentence lies in the kept part of the page.
        assertTrue(page, page.contains("Doors open at 6 pm. Members get early entry."));
    }
}

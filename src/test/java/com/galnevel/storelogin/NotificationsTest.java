/*
 * Signs in, opens the Notifications tab, and checks that the fan's notifications appear newest
 * first and that one for another group is left out. It then opens the filter menu from the top
 * bar, chooses "Orders" through the fragment's private popup menu, checks the filtered list, and
 * taps an order notification that must open the invoice screen.
 */
package com.galnevel.storelogin;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;

import com.bigfishventures.bigfish.R;
import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.user.InvoiceFragment2;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Notifications tab lists the signed-in fan's notifications, filters them by the stand-in's labels and opens one. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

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
    public void theFanSeesTheirNotificationsFiltersThemAndOpensOne() throws Exception {
        HolderActivity holder = host.mainScreen();
        AppHost.signIn(holder, "jamie@example.com", "jamie123");

        Fragment list = AppHost.openTab(holder, 2, "Notifications");
        assertTrue(String.valueOf(list), list instanceof NotificationFragment);
        List<String> shown = AppHost.texts(list.getView());
        // newest first; the one for another group is not the fan's
        assertTrue(shown.toString(), shown.contains("Tell us what you think")
                && shown.indexOf("Tell us what you think") < shown.indexOf("Your order") && shown.indexOf("Your order") < shown.indexOf("Happy hour"));
        assertTrue(shown.toString(), !shown.contains("Members' night"));

        // the filter button in the top bar opens the menu of the stand-in's labels; a tap on "Orders"
        ((ViewGroup) holder.findViewById(R.id.topBar).findViewById(R.id.rightRelativeLayout)).getChildAt(0).performClick();
        // filterMenu is private, so it is read by reflection; renaming that field breaks this test
        // when it runs, not when it compiles.
        Field shownMenu = NotificationFragment.class.getDeclaredField("filterMenu");
        shownMenu.setAccessible(true);
        Menu menu = ((PopupMenu) shownMenu.get(list)).getMenu();
        MenuItem orders = null;
        // Items are matched by title, since the menu is built from the server's labels.
        for (int i = 0; i < menu.size(); i++) {
            if ("Orders".contentEquals(menu.getItem(i).getTitle())) {
                orders = menu.getItem(i);
            }
        }
        // The cast to MenuBuilder gives access to performItemAction, which runs the item as a tap
        // would and returns whether it was handled.
        assertTrue(((MenuBuilder) menu).performItemAction(orders, 0));
        AppHost.run(20);
        shown = AppHost.texts(list.getView());
        // The list must show the filter label, keep the order notification and drop the others.
        assertTrue(shown.toString(), shown.contains("Filtered by: Orders") && shown.contains("Your order") && !shown.contains("Happy hour"));

        assertTrue(AppHost.tap(list.getView(), "Your order"));
        AppHost.run(20);
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof InvoiceFragment2);
    }
}

/*
 * Opens every tab stored in GalneVelDatabase inside HolderActivity, one after another, and
 * collects the failures instead of stopping at the first one. For each tab it clears the fragment
 * stack, posts a message carrying the tab to the activity's handler and runs the host. Any
 * Throwable is recorded with the tab's feature id and name, and the final comparison with an empty
 * list reports all failures at once.
 */
package com.galnevel.client;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Message;

import com.galnevel.AppHost;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every tab of the stand-in's config (one of each type HomeTabNavigator knows) opens from HolderActivity. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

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
    public void eachTabTypeOpensWithoutACrash() throws Exception {
        HolderActivity holder = host.mainScreen();
        GalneVelDatabase db = GalneVelDatabase.getInstance();
        db.open();
        List<String> failed = new ArrayList<>();
        for (HomeTabData tab : db.getTableSections().getAllTabs()) {
            // the way the app's menus switch tabs (UserController.openLoginScreenAsSection)
            tab.setClearStack(true);
            Bundle bundle = new Bundle();
            bundle.putParcelable("HOME_TAB_DATA", tab);
            Message message = new Message();
            message.arg1 = 2004;
            message.obj = bundle;
            try {
                // Popping all fragments first gives each tab an empty stack, so one tab's
                // leftovers don't affect the next.
                HomeTabNavigator.popAllFragments(holder);
                holder.handler.sendMessage(message);
                AppHost.run(10);
            } catch (Throwable e) {
                failed.add(tab.getFeatureId() + " " + tab.getTabCustomName() + ": " + e);
                e.printStackTrace();
            }
        }
        assertEquals(new ArrayList<String>(), failed);
    }
}

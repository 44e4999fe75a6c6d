/*
 * Tests the VIP feature, which LoyaltyTest.openFeature opens with "32" and the email of a
 * signed-in fan. The morgan account reaches the outlet list, dashboard, profile and history; the
 * jamie account gets VipLoginFragment. Each step taps a labelled view, lets queued work run with
 * AppHost.run, then checks the top fragment or a dialog fragment found by its tag. The avail and
 * history tests also read and add to the server state's "vip_history" array, always while holding
 * its lock.
 */
package com.galnevel.sections.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.bigfishventures.bigfish.R;

import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.loyalty.LoyaltyTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

/** VIP: a member opens the VIP tab, chooses an outlet, sees the privileges and avails one; the history lists used ones. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    /**
     * Created anew before each test and stopped after it; openHistory's added record therefore
     * stays within its own test.
     */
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
    public void aMemberAvailsAPrivilege() throws Exception {
        HolderActivity holder = LoyaltyTest.openFeature(host, "32", "morgan@example.com");
        View root = holder.getWindow().getDecorView();
        // The message is the top fragment itself, so a failure shows which screen opened instead.
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof VipLocationsFragment);
        assertTrue(AppHost.texts(root).toString(), AppHost.tap(root, "Harbour Street"));
        AppHost.run(20);
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof VipDashboardFragment);

        assertTrue(AppHost.texts(root).toString(), AppHost.tap(root, "Free entry"));
        AppHost.run(10);
        // The privilege's detail dialog is found under the tag "Offers"; its OK button is what
        // avails the privilege.
        DialogFragment offer = (DialogFragment) holder.getSupportFragmentManager().findFragmentByTag("Offers");
        offer.getDialog().findViewById(R.id.dialog_vip_detail_btn_ok).performClick();
        AppHost.run(20);

        DialogFragment success = (DialogFragment) holder.getSupportFragmentManager().findFragmentByTag("SUCCESS");
        View shown = success.getDialog().getWindow().getDecorView();
        assertTrue(AppHost.texts(shown).toString(), AppHost.texts(shown).contains("Enjoy your Free entry!"));
        // The avail must leave exactly one record: fan "3", privilege "901" and location "201",
        // the id that openHistory's record also pairs with the outlet name "Harbour Street".
        synchronized (host.server.state()) {
            JsonArray history = host.server.state().getAsJsonArray("vip_history");
            assertEquals(1, history.size());
            JsonObject used = history.get(0).getAsJsonObject();
            assertEquals("3", used.get("fan_id").getAsString());
            assertEquals("901", used.get("privilege_id").getAsString());
            assertEquals("201", used.get("location_id").getAsString());
        }
        // closing the dialog stops its code refresh
        success.getDialog().findViewById(R.id.view_vip_redeem_close).performClick();
        // Lets the dismissal run its course before tearDown stops the host.
        AppHost.run(5);
    }

    @Test
    public void theHistoryListsUsedPrivileges() throws Exception {
        HolderActivity holder = openHistory();
        View root = holder.getWindow().getDecorView();
        // Both the privilege name and its short description come from the record openHistory adds.
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).containsAll(java.util.Arrays.asList("Lounge access", "Members' lounge")));
    }

    @Test
    public void aHistoryRowListsThatPrivilegesUses() throws Exception {
        HolderActivity holder = openHistory();
        assertTrue(AppHost.tap(holder.getWindow().getDecorView(), "Lounge access"));
        AppHost.run(20);

        DialogFragment detail = (DialogFragment) holder.getSupportFragmentManager().findFragmentByTag("VIP_SPECIFIC_HISTORY");
        RecyclerView uses = detail.getDialog().findViewById(R.id.layout_generic_list_recycler);
        // One row, matching the single record of privilege 902 that openHistory adds.
        assertEquals(1, uses.getAdapter().getItemCount());
    }

    @Test
    public void aPrivilegesUsesAreStillListedAfterARotation() throws Exception {
        HolderActivity holder = openHistory();
        assertTrue(AppHost.tap(holder.getWindow().getDecorView(), "Lounge access"));
        AppHost.run(20);

        // rotate returns the recreated activity, so the holder is reassigned and the dialog is
        // looked up again by tag in the new fragment manager.
        holder = AppHost.rotate(holder);
        AppHost.run(20);
        DialogFragment detail = (DialogFragment) holder.getSupportFragmentManager().findFragmentByTag("VIP_SPECIFIC_HISTORY");
        View shownDetail = detail.getDialog().getWindow().getDecorView();
        assertTrue(AppHost.texts(shownDetail).toString(), AppHost.texts(shownDetail).contains("Lounge access"));
        // The list must be rebuilt with its single use after recreation, not left empty.
        assertEquals(1, ((RecyclerView) detail.getDialog().findViewById(R.id.layout_generic_list_recycler)).getAdapter().getItemCount());
    }

    /** Morgan used the lounge (privilege 902) once; the VIP tab's top bar menu, Transaction History. */
    private HolderActivity openHistory() throws Exception {
        // The record is added before the feature opens, so the history screen's fetch already
        // includes it.
        synchronized (host.server.state()) {
            JsonObject used = new JsonObject();
            used.addProperty("id", "1");
            used.addProperty("fan_id", "3");
            used.addProperty("privilege_id", "902");
            used.addProperty("privilege_name", "Lounge access");
            used.addProperty("short_description", "Members' lounge");
            used.addProperty("icon", "http://127.0.0.1/img/vip_902.png");
            used.addProperty("created", "2026-01-02 20:00:00");
            used.addProperty("transaction_id", "VIP100001");
            used.addProperty("location_id", "201");
            used.addProperty("location_name", "Harbour Street");
            host.server.state().getAsJsonArray("vip_history").add(used);
        }
        HolderActivity holder = LoyaltyTest.openFeature(host, "32", "morgan@example.com");
        // the top bar's menu: Transaction History
        ((android.view.ViewGroup) holder.findViewById(R.id.rightRelativeLayout)).getChildAt(0).performClick();
        AppHost.run(2);
        // The popup is reached through the application's shadow, which keeps the most recent
        // PopupWindow shown.
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(AppHost.tap(menu.getContentView(), "Transaction History"));
        AppHost.run(20);

        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof VipHistoryFragment);
        return holder;
    }

    @Test
    public void theMembershipCardOpensTheProfile() throws Exception {
        HolderActivity holder = LoyaltyTest.openFeature(host, "32", "morgan@example.com");
        View root = holder.getWindow().getDecorView();
        // "Gold" is the text of the membership card on the outlet list; tapping it opens the
        // profile.
        assertTrue(AppHost.tap(root, "Gold"));
        AppHost.run(10);

        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof VipProfileFragment);
        // The profile must show the membership id, the member's name and the tier together.
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).containsAll(java.util.Arrays.asList("Membership ID : VIP0003", "Morgan Member", "Gold")));
        // leaving the profile stops its code refresh
        holder.onBackPressed();
        AppHost.run(5);
    }

    @Test
    public void theOutletListShowsTheMembershipsValidity() throws Exception {
        HolderActivity holder = LoyaltyTest.openFeature(host, "32", "morgan@example.com");

        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof VipLocationsFragment);
        View root = holder.getWindow().getDecorView();
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).contains("Valid from: 01 Jan 26 to: 31 Dec 30"));
    }

    @Test
    public void aFanSignedOutOnTheVipLoungeEntersItThroughTheLoginScreen() throws Exception {
        HolderActivity holder = LoyaltyTest.openFeature(host, "32", "jamie@example.com");
        // signed out while the lounge is shown, as the app does when its update prompt is accepted
        holder.getUserController().logOut(holder, null);
        AppHost.run(5);
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof VipLoginFragment);

        // The button is found by the label_enter string resource, so the tap follows the app's own
        // wording.
        assertTrue(AppHost.tap(holder.getWindow().getDecorView(), holder.getString(R.string.label_enter)));
        AppHost.run(20);
        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof com.galnevel.user.login.LoginFragment);
    }

    @Test
    public void aFanWhoIsNoMemberSeesTheVipLounge() throws Exception {
        HolderActivity holder = LoyaltyTest.openFeature(host, "32", "jamie@example.com");

        assertTrue(String.valueOf(AppHost.top(holder)), AppHost.top(holder) instanceof VipLoginFragment);
        WebView description = holder.findViewById(R.id.frag_login_vip_web_view_description);
        // The non-member description is HTML loaded into a WebView, so it is read from the
        // shadow's last loadDataWithBaseURL data.
        assertTrue(Shadows.shadowOf(description).getLastLoadDataWithBaseURL().data.contains("<h3>VIP lounge</h3>"));
    }
}

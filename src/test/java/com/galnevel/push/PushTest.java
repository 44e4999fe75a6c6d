package com.galnevel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galnevel.AppHost;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.LauncherActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.SplashScreen;
import com.galnevel.sections.news.NewsFragment;
import com.galnevel.utilities.DialogWithImageAndText;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Push: a message to the app in the background posts a notification whose tap opens the tab it names; a new token registers the device. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Firebase hands messages to the service on a worker thread (the service waits there for the image). */
    private void deliver(GalnevelFirebaseMessagingService service, Bundle message) throws Exception {
        // onMessageReceived blocks its thread, so it runs on a worker while this thread keeps the
        // main looper going.
        Thread worker = new Thread(() -> service.onMessageReceived(new RemoteMessage(message)));
        worker.start();
        // The main looper steps one slice at a time until the worker ends. Work the service posts
        // to the main thread can run meanwhile. A worker that never returns keeps this loop going.
        while (worker.isAlive()) {
            AppHost.run(1);
        }
    }

    /** The app has run once; its main screen is up. */
    private ActivityController<HolderActivity> mainScreen() throws Exception {
        host.start(LauncherActivity.class);
        ((MyGalneVelApplication) host.app).getAppPreferences().edit().putBoolean("intro_seen", true).commit();
        ActivityController<HolderActivity> shown = Robolectric.buildActivity(HolderActivity.class).setup();
        AppHost.run(10);
        return shown;
    }

    /** A plain push that says "A new story is up". */
    private static Bundle story() {
        Bundle message = new Bundle();
        message.putString("gcm.notification.body", "A new story is up");
        message.putString("message", "A new story is up");
        return message;
    }

    @Test
    public void aPushPostsANotificationWhoseTapOpensTheTabItNames() throws Exception {
        // the app has run once and the fan has left it (its main screen stopped)
        ActivityController<HolderActivity> shown = mainScreen();
        // Stopped, not just paused: this is the background case the push turns into a
        // notification.
        shown.pause().stop();

        Bundle message = story();
        message.putString("apptab_id", "109");
        message.putString("tab_id", "8");
        message.putString("form_title", "News");
        deliver(Robolectric.buildService(GalnevelFirebaseMessagingService.class).create().get(), message);

        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(14);
        assertEquals("A new story is up", shadowOf(notification).getContentText().toString());

        // the fan taps it: SplashScreen, then the main screen asks to view the tab
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        // The last saved intent is the one the tap starts. Earlier ones make up the back stack
        // beneath it.
        Intent tapped = stack[stack.length - 1];
        assertEquals(SplashScreen.class.getName(), tapped.getComponent().getClassName());
        host.current = Robolectric.buildActivity(SplashScreen.class, tapped).setup().get();
        HolderActivity holder = (HolderActivity) host.follow(true);
        Dialog dialog = null;
        // Of several push dialogs, the last one shown is kept.
        for (Dialog shownDialog : ShadowDialog.getShownDialogs()) {
            if (shownDialog instanceof DialogWithImageAndText) {
                dialog = shownDialog;
            }
        }
        assertTrue("no push dialog", dialog != null);
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("A new story is up"));
        assertTrue(AppHost.tap(dialog.getWindow().getDecorView(), holder.getString(com.bigfishventures.bigfish.R.string.str_view)));
        AppHost.run(20);
        Fragment top = AppHost.top(holder);
        assertTrue(String.valueOf(top), top instanceof NewsFragment);
    }

    @Test
    public void aPushToTheMainScreenAfterAPauseShowsOneDialog() throws Exception {
        // the main screen up, paused and resumed without stopping (as a permission dialog over it does)
        ActivityController<HolderActivity> shown = mainScreen();
        shown.pause().resume();
        AppHost.run(5);

        Bundle message = story();
        deliver(Robolectric.buildService(GalnevelFirebaseMessagingService.class).create().get(), message);
        AppHost.run(5);

        int dialogs = 0;
        for (Dialog shownDialog : ShadowDialog.getShownDialogs()) {
            if (shownDialog instanceof DialogWithImageAndText) {
                dialogs++;
            }
        }
        // Exactly one: the pause and resume must not add a second dialog.
        assertEquals(1, dialogs);
    }

    @Test
    public void aNewTokenRegistersTheDevice() throws Exception {
        host.mainScreen();

        Robolectric.buildService(GalnevelFirebaseMessagingService.class).create().get().onNewToken("token-7");
        AppHost.run(20);

        // The server's threads also write this state, so it is read under the same lock.
        synchronized (host.server.state()) {
            JsonObject device = host.server.state().getAsJsonArray("devices").get(0).getAsJsonObject();
            assertEquals("token-7", device.get("tokenId").getAsString());
            assertEquals("1234", device.get("mobapp_id").getAsString());
        }
    }
}

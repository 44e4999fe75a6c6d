/*
 * Receives push messages and turns each one into a stored in-app payload, a local broadcast and,
 * when the home tabs are not ready, a system notification. onMessageReceived logs the notification
 * part and the data map, then sendNotification builds a PushPayload whose fields depend on which
 * keys the data carries and stores it on the application object. It also builds a pending intent
 * that opens the splash screen above the launcher's parent stack. onNewToken registers the device
 * again each time the token changes.
 */
package com.galnevel.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.galnevel.client.MyGalneVelApplication.PushPayload;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galnevel.client.LauncherActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.SplashScreen;
import com.galnevel.client.fragment.HomeTabManager;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.utilities.AppConstants;

import java.util.Map;
import java.util.concurrent.ExecutionException;

public class GalnevelFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getNotification() != null) {
            AppLogger.info("onMessageReceived NotificationBody", "" + remoteMessage.getNotification().getBody());
            AppLogger.info("onMessageReceived Notification Title", "" + remoteMessage.getNotification().getTitle());
        }

        // Logs each data entry as "key : value".
        for (String key : remoteMessage.getData().keySet()) {
            AppLogger.info("onMessageReceived Key :", key + " : " + remoteMessage.getData().get(key));
        }
        sendNotification(remoteMessage);
    }

    /**
     * Called when a new token is issued; registers the device with it.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppLogger.info("GalnevelFirebaseMessagingService", "onNewToken :" + token);
        // A null fan id makes registration fall back to the stored user's fan id; the null
        // callback means no result is awaited.
        DeviceRegistration.register(getApplicationContext(), token, null, null);
    }


    /**
     * Stores the received payload, broadcasts it and shows a notification if the home tabs are not ready.
     *
     * @param remoteMessage FCM message body received.
     */
    private void sendNotification(final RemoteMessage remoteMessage) {
        final Map payloadMap = remoteMessage.getData();
        String msg = "";
        if (remoteMessage.getNotification() != null) {
            // The notification body takes precedence; the data key "message" is used only when the
            // body is absent or empty.
            msg = remoteMessage.getNotification().getBody();

        }

        if (TextUtils.isEmpty(msg)) {
            msg = (String) payloadMap.get("message");
        }
        boolean isPointRefresh = false;
        MyGalneVelApplication application = (MyGalneVelApplication) getApplicationContext();

        int childApiClientsCounts = payloadMap.size();

        // Three payload shapes: an "apptab_id" key means a deep link with tab, record and screen
        // fields; otherwise an "image_url" key gives an image message; otherwise only the text.
        // Only the first shape can request a point refresh.
        if (payloadMap.containsKey("apptab_id")) {
            PushPayload pushPayload = new PushPayload();
            pushPayload.setAppTabId((String) payloadMap.get("apptab_id"));
            pushPayload.setTabId((String) payloadMap.get("tab_id"));
            // A missing form title defaults to the app name followed by " Form".
            pushPayload.setFormTitle(payloadMap.get("form_title") == null ? application.getString(R.string.app_name) + " Form" : (String) payloadMap.get("form_title"));
            pushPayload.setId((String) payloadMap.get("id"));
            pushPayload.setUrl(payloadMap.get("url") == null ? null : (String) payloadMap.get("url"));
            pushPayload.setMobappId((String) payloadMap.get("mobapp_id"));
            pushPayload.setModelClass((String) payloadMap.get("model_class"));
            pushPayload.setImageUrl((String) payloadMap.get("image_url"));
            pushPayload.setScreenId((String) payloadMap.get("screen_id"));
            pushPayload.setRecordId((String) payloadMap.get("record_id"));
            // Takes the data "message" rather than msg, so text that arrived only in the
            // notification body is not stored in this shape.
            pushPayload.setMessage((String) payloadMap.get("message"));
            application.setPushPayload(pushPayload);
            // The mere presence of "point_refresh" decides; its value is never read.
            isPointRefresh = payloadMap.containsKey("point_refresh");
        } else if (payloadMap.containsKey("image_url")) {
            PushPayload pushPayload = new PushPayload();
            pushPayload.setImageUrl((String) payloadMap.get("image_url"));
            pushPayload.setMessage((String) payloadMap.get("message"));
            application.setPushPayload(pushPayload);
        } else {
            PushPayload pushPayload = new PushPayload();
            pushPayload.setMessage(msg);
            application.setPushPayload(pushPayload);
        }

        Intent messageIntent = new Intent(Intent.ACTION_MAIN);
        messageIntent.putExtra("IS_FROM_GCM", true);

        String currentDataVersion = (String) payloadMap
                .get("current_data_version");
        // An absent or empty data version is sent as "0", so the splash screen always receives a
        // value.
        messageIntent.putExtra("current_data_version", TextUtils.isEmpty(currentDataVersion) ? "0" : currentDataVersion);

        // Sets a process-wide static flag in addition to the IS_FROM_GCM extra.
        AppConstants.sIsFromGCMIntent = true;

        messageIntent.setClass(application, SplashScreen.class);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(application);
        // addParentStack places the launcher's declared parent activities beneath the splash
        // screen, so Back leads through them.
        taskStackBuilder.addParentStack(LauncherActivity.class);
        taskStackBuilder.addNextIntent(messageIntent);
        PendingIntent appPendingIntent;
        // Both variants are one-shot with request code 0. A point refresh cancels any existing
        // pending intent and makes a new one, while other messages update the extras of the
        // existing one.
        if (isPointRefresh) {
            appPendingIntent = taskStackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            appPendingIntent = taskStackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Receivers listen for "sync_points" or "launch_notification_dialog"; notif_type 1 marks a
        // points update and 0 a plain message.
        if (isPointRefresh) {
            Intent intent = new Intent("sync_points");
            intent.putExtra("message", (String) payloadMap.get("message"));
            intent.putExtra("points", (String) payloadMap.get("points"));
            intent.putExtra("notif_type", 1);
            intent.putExtra("show_alert", true);
            // When the home tabs are ready, no system notification is shown and only the broadcast
            // goes out.
            if (!HomeTabManager.isReady()) {
                showNotification(application, appPendingIntent, msg, (String) payloadMap.get("image_url"));
            }
            // The broadcast is sent in either case, after any notification.
            LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
        } else {
            Intent messageReceivedBroadCastIntent = new Intent("launch_notification_dialog");
            messageReceivedBroadCastIntent.putExtra("message", (String) payloadMap.get("message"));
            messageReceivedBroadCastIntent.putExtra("notif_type", 0);
            messageReceivedBroadCastIntent.putExtra("image_url", (String) payloadMap.get("image_url"));
            messageReceivedBroadCastIntent.putExtra("show_alert", true);
            if (!HomeTabManager.isReady()) {
                showNotification(application, appPendingIntent, msg, (String) payloadMap.get("image_url"));
            }
            LocalBroadcastManager.getInstance(application).sendBroadcast(messageReceivedBroadCastIntent);
        }
    }

    private void showNotification(Context application, PendingIntent appPendingIntent, String msg, String imageUrl) {
        // The builder uses the same channel id that is created below; on Android 8.0 and later a
        // notification posted to a missing channel is not shown.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                application, "MainChannelNotificationID");
        Uri alarmSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            String id = "MainChannelNotificationID";
            String name = "Important Notifications";
            String description = "All push notifications from " + application.getString(R.string.app_name) + ".";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel whose id already exists does not add a second one; repeating this
            // for each message only updates its name and description.
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            // Register the channel with the system.
            NotificationManager notificationManager = application.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
            AppLogger.info("GalnevelFirebaseMessagingService", "showNotification: Api>26");
        }

        // From Lollipop on, the small icon is drawn as a monochrome mask, hence the separate
        // notification drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.ic_notification_app);
        } else {
            mBuilder.setSmallIcon(R.drawable.icon);
        }
        Bitmap bitmap = null;
        try {
            // submit().get() blocks this thread until the image loads; if the load fails, the
            // exception is printed and bitmap stays null, which selects the text-only style below.
            bitmap = Glide.with(application)
                    .asBitmap()
                    .load(imageUrl)
                    .submit()
                    .get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Bitmap largeIcon = BitmapFactory.decodeResource(application.getResources(),
                R.drawable.icon);
        // The app icon is cropped to a circle for the large icon beside the text.
        largeIcon = DimensionUtil.toCircularBitmap(largeIcon);

        String appTitle = application.getResources().getString(R.string.app_name);

        // Auto-cancel removes the notification when it is tapped, and the content intent opens the
        // splash screen stack built by the caller.
        mBuilder.setAutoCancel(true).setColor(Color.WHITE).setContentTitle((CharSequence) appTitle)
                .setContentText(msg).setContentIntent(appPendingIntent).setLargeIcon(largeIcon).setPriority(Notification.PRIORITY_HIGH);

        // Without an image the long text expands in place; with one, the picture is shown large
        // under the app title.
        if (bitmap == null) {
            AppLogger.info("GalnevelFirebaseMessagingService", "showNotification:  bitmap is null");
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        } else {
            AppLogger.info("GalnevelFirebaseMessagingService", "showNotification:  bitmap is not null");
            mBuilder.setContentText(msg).setStyle(
                    new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setBigContentTitle(appTitle));
        }
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(application);

        // The fixed id 14 means each new notification replaces the previous one instead of
        // stacking.
        mNotificationManager.notify(14, mBuilder.build());
        AppLogger.info("GalnevelFirebaseMessagingService", "showNotification: finished");
    }
}

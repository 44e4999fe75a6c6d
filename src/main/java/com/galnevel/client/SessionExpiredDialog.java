package com.galnevel.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Base of the dialogs that talk to the backend for the signed-in fan. While such a dialog is shown
 * it listens for the expired-session broadcast and closes itself, so the activity's
 * session-expired prompt and the login screen after it are not hidden behind it.
 */
public class SessionExpiredDialog extends DialogFragment {

    /**
     * The broadcast can arrive after the fragment has left its activity, hence the isAdded check.
     * dismissAllowingStateLoss avoids the IllegalStateException that dismiss throws after the
     * state has been saved.
     */
    private final BroadcastReceiver sessionExpiredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        }
    };

    public SessionExpiredDialog() {
        super();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so the dialog only reacts while it is
        // started. The action string must match the sender's string character for character.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(sessionExpiredReceiver,
                new IntentFilter("BCAST_FAN_SESSSION_EXPIRED"));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(sessionExpiredReceiver);
        super.onStop();
    }
}

package com.galnevel.user.profile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.bigfishventures.bigfish.R;

/**
 * Tells a fan on the login screen that accounts from an earlier sign-in (social or email) can be
 * merged into the one they log in with. Shown by LoginFragment when the app allows merging and
 * asks for this popup; the text is the app's merge message.
 */
public class MigrationAlertDialog extends DialogFragment {

    private static final String TAG = "MigrationAlertDialog";
    private static final String KEY_MESSAGE = "bundle_migration_message";

    /**
     * A dialog already showing under the same tag is not shown a second time.
     */
    public static void showDialog(FragmentManager fragmentManager, String message) {
        // A dialog restored by the fragment manager after recreation also has this tag, so it
        // blocks a second copy too.
        if (fragmentManager == null || fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        MigrationAlertDialog dialog = new MigrationAlertDialog();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        dialog.setArguments(args);
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are read when the dialog is built, which also covers a recreated dialog.
        String message = getArguments() != null ? getArguments().getString(KEY_MESSAGE) : null;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // An empty or null message leaves a dialog with only the app name and OK.
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        return builder.create();
    }
}

/*
 * Holds the merge result display. The static showDialog packs the figures into the fragment's
 * argument bundle and shows the dialog. The framework later calls onCreateDialog, which reads the
 * figures back and builds the alert text. Keeping the figures in the arguments rather than in
 * fields means they are still there when the fragment is recreated.
 */
package com.galnevel.user.profile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.text.MessageFormat;

/**
 * Shown after a successful merge: the server's message, the account merged in, and the points and
 * money it brought next to the fan's balances before the merge.
 */
public class MergeSuccessDialog extends DialogFragment {

    private static final String TAG = "MergeSuccessDialog";

    /**
     * amount and points are the merged account's balances; previousAmount and previousPoints the
     * fan's own balances before the merge. Example: 20 points merged into 100 gives "Points: 100
     * + 20 = 120".
     */
    public static void showDialog(FragmentManager fragmentManager, String message, String sourceName,
                                  float amount, int points, float previousAmount, int previousPoints) {
        // A null manager shows nothing and tells the caller nothing.
        if (fragmentManager == null) {
            return;
        }
        MergeSuccessDialog dialog = new MergeSuccessDialog();
        // These keys must match the ones read in onCreateDialog; a renamed key reads back as 0 or
        // null.
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("source_name", sourceName);
        args.putFloat("amount", amount);
        args.putInt("points", points);
        args.putFloat("previous_amount", previousAmount);
        args.putInt("previous_points", previousPoints);
        dialog.setArguments(args);
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments give an empty bundle, so every figure reads as 0 and both texts as
        // null, and the message and account lines are skipped.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String message = args.getString("message");
        String sourceName = args.getString("source_name");
        float amount = args.getFloat("amount");
        int points = args.getInt("points");
        float previousAmount = args.getFloat("previous_amount");
        int previousPoints = args.getInt("previous_points");

        StringBuilder text = new StringBuilder();
        // Blank lines separate the server message from the figures only when there is a message.
        if (!TextUtils.isEmpty(message)) {
            text.append(message).append("\n\n");
        }
        if (!TextUtils.isEmpty(sourceName)) {
            text.append(MessageFormat.format("Merged {0} account", sourceName)).append("\n");
        }
        // The totals are summed here rather than passed in, so they always match the two parts
        // shown.
        text.append("Points: ").append(previousPoints).append(" + ").append(points)
                .append(" = ").append(previousPoints + points).append("\n");
        // Floats print in Java's plain form, e.g. previousAmount 12.5 and amount 7.5 give "Money:
        // 12.5 + 7.5 = 20.0".
        text.append("Money: ").append(previousAmount).append(" + ").append(amount)
                .append(" = ").append(previousAmount + amount);

        return new AlertDialog.Builder(getActivity())
                .setTitle("Accounts Merged")
                .setMessage(text.toString())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK only closes the dialog; nothing else reacts to it.
                        dialog.dismiss();
                    }
                })
                .create();
    }
}

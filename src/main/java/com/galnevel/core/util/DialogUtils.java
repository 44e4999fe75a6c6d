package com.galnevel.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * DialogUtils is used to provide support for AlertDialog box.
 *
 * @see : AlertDialog.
 */

public class DialogUtils {

	/**
	 * Only one dialog is tracked; showing a new one dismisses the last while its activity lives.
	 */
	private static AlertDialogHolder dialog;
	private static final String tag = "d";

	/**
	 * This method will used for show AlertDialog.
	 *
	 * @param : Context.
	 * @param : title to show heading.
	 * @param : message to show Alert message.
	 * @param : textOfPositiveButton name of the button.
	 * @param : if it will true dialog can be dismiss by touch
	 */
	public static void showDialog(Context mContext, String title, String message, String textOfpositiveButton,
	                              boolean canceble) {

		if (isDialogShowing(dialog)) {
			dialog.dismiss();
		}
		// The context must be an Activity, or the cast in the holder throws ClassCastException.
		dialog = new AlertDialogHolder(mContext);

		if (!TextUtils.isEmpty(title)) {
			dialog.setTitle(title);
		}

		if (!TextUtils.isEmpty(message)) {
			dialog.setMessage(message);
		}

		String positiveButtonName = textOfpositiveButton;
		// An empty button label falls back to the platform OK text.
		if (TextUtils.isEmpty(textOfpositiveButton)) {
			positiveButtonName = mContext.getString(android.R.string.ok);
		}

		dialog.setPositiveButton(positiveButtonName);

		dialog.setCancelable(canceble);

		dialog.show();

	}

	/**
	 * @return : true if a dialog holder exists and its activity is not finishing, false otherwise
	 */
	static boolean isDialogShowing(AlertDialogHolder dialog) {
		// A finishing activity counts as not showing, so no dismiss is made on a window being torn
		// down.
		return dialog != null && dialog.activity != null && !dialog.activity.isFinishing();
	}

	/**
	 * Keeps the dialog with its activity so its state can be checked before dismissing.
	 */
	private static class AlertDialogHolder {
		Activity activity;
		AlertDialog alertDialog;

		AlertDialogHolder(Context mContext) {
			activity = (Activity) mContext;
			alertDialog = new AlertDialog.Builder(activity).create();
		}

		private void dismiss() {
			AppLogger.error(tag, "dissmissDialog...");
			alertDialog.dismiss();
		}

		private void show() {
			AppLogger.error(tag, "showDialog...");
			alertDialog.show();
		}

		private void setMessage(String message) {
			if (message != null || !TextUtils.isEmpty(message)) {
				alertDialog.setMessage(message);
			}

		}

		private void setTitle(String title) {
			if (title != null || !TextUtils.isEmpty(title)) {
				alertDialog.setTitle(title);
			}
		}

		private void setPositiveButton(String title) {
			String positiveButtonName = title;
			if (title == null || TextUtils.isEmpty(title)) {
				positiveButtonName = activity.getString(android.R.string.ok);
			}
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonName, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Dismisses through the holder so any button press also runs its dismiss path.
					AlertDialogHolder.this.dismiss();
				}
			});
		}

		private void setCancelable(boolean cancelable) {
			alertDialog.setCancelable(cancelable);
		}


	}


}

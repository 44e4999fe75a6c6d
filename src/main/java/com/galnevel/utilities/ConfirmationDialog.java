/*
 * Shows a modal confirm dialog whose text comes from argument Bundle keys, and reports the choice
 * through a ResultCallback: onSuccess for OK, onFailure for cancel, nothing for the back key.
 * showDialog sets the arguments and the callback before showing. onAttach sets the default title,
 * onCreate reads the arguments over the defaults, and onCreateView builds the views. An optional
 * HTML check message adds a pre-checked box that must stay checked for OK to work.
 */
package com.galnevel.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.ResultCallback;

public class ConfirmationDialog extends DialogFragment {

	/**
	 * Argument keys for showDialog's Bundle; a key left out keeps the field default below, except
	 * PARAM_CHECK_MESSAGE, whose absence hides the check box.
	 */
	public static final String PARAM_MESSAGE = "PARAM_MESSAGE";

	public static final String PARAM_OK_LABEL = "PARAM_OK_LABEL";
	public static final String PARAM_CANCEL_LABEL = "PARAM_CANCEL_LABEL";
	public static final String PARAM_TITLE = "PARAM_TITLE";
	public static final String PARAM_CHECK_MESSAGE = "PARAM_CHECK_MESSAGE";
	private String message = "Custom Message";

	private String okLabel = "OK";

	private String cancelLabel = "CANCEL";

	/**
	 * Replaced in onAttach by the app name, so when PARAM_TITLE is absent the dialog shows that
	 * name, not an empty title.
	 */
	private String title = "";
	private String checkMessage = "";
	/**
	 * Set by showDialog rather than read from the arguments, and cleared after the first result,
	 * so OK and cancel report at most once.
	 */
	private ResultCallback mCallback;

	public ResultCallback getCallback() {
		return mCallback;
	}

	public void setCallback(ResultCallback mCallback) {
		this.mCallback = mCallback;
	}

	private Activity mActivity;
	private AppCompatButton mBtnOk;
	private AppCompatButton mBtnCancel;
	private TextView mTvTitle;

	private AppCompatCheckBox mCheckBox;
	private TextView mTvDescription;
	private boolean enableConditionCheck;
	/**
	 * Tracks the check box; it is read only when enableConditionCheck is set.
	 */
	private boolean mChecked;

	public ConfirmationDialog() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The dialog exists by now, since onCreateDialog has built it; the dim amount of 0.85
		// darkens the screen behind it strongly.
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
		getDialog().getWindow().setDimAmount(0.85f);
	}

	public static void showDialog(FragmentManager fragmentManager, ResultCallback callback, Bundle bundle) {
		ConfirmationDialog alertDialog = new ConfirmationDialog();
		alertDialog.setArguments(bundle);
		alertDialog.setCallback(callback);
		alertDialog.show(fragmentManager, ConfirmationDialog.class.getName());
	}

	@Override
	public void onAttach(Context activity) {
		// The cast requires the host to be a HolderActivity; any other context throws
		// ClassCastException. The title is set here, before onCreate, so PARAM_TITLE can still
		// override it.
		mActivity = (HolderActivity) activity;
		title = mActivity.getString(R.string.app_name);
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.MyDialog);
		Bundle bundle = getArguments();
		if (bundle != null) {
			message = bundle.getString(PARAM_MESSAGE, message);
			okLabel = bundle.getString(PARAM_OK_LABEL, okLabel);
			cancelLabel = bundle.getString(PARAM_CANCEL_LABEL, cancelLabel);
			title = bundle.getString(PARAM_TITLE, title);
			// Defaults to null rather than to the field, so leaving the key out always disables
			// the check.
			checkMessage = bundle.getString(PARAM_CHECK_MESSAGE, null);
			// Empty and null both count as no check message.
			enableConditionCheck = !TextUtils.isEmpty(checkMessage);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.dialog_confirmation, container, false);
		initViews(v);
		return v;
	}

	private void initViews(View v) {

		mBtnOk = (AppCompatButton) v.findViewById(R.id.dialog_btn_submit);
		mBtnCancel = (AppCompatButton) v.findViewById(R.id.dialog_btn_cancel);
		mTvTitle = (TextView) v.findViewById(R.id.dialog_title);
		mTvDescription = (TextView) v.findViewById(R.id.dialog_description);
		mCheckBox = (AppCompatCheckBox) v.findViewById(R.id.dialog_check);
		if (enableConditionCheck) {
			final Spanned spannedCheckMessage;
			// FROM_HTML_MODE_COMPACT needs API 24 (N); older devices use the one-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				spannedCheckMessage = Html.fromHtml(checkMessage, Html.FROM_HTML_MODE_COMPACT);
			} else {
				spannedCheckMessage = Html.fromHtml(checkMessage);
			}
			mCheckBox.setVisibility(View.VISIBLE);
			mCheckBox.setText(spannedCheckMessage);
			// The box starts checked with OK enabled; unchecking it disables OK, and validate
			// refuses it as well.
			mCheckBox.setChecked(true);
			mChecked = true;
			mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mChecked = isChecked;
					mBtnOk.setEnabled(mChecked);
				}
			});


		}
		// An empty value keeps whatever text the layout already has.
		if (!TextUtils.isEmpty(title)) {
			mTvTitle.setText(title);
		}

		if (!TextUtils.isEmpty(message)) {
			mTvDescription.setText(message);
		}

		if (!TextUtils.isEmpty(okLabel)) {
			mBtnOk.setText(okLabel);
		}
		if (!TextUtils.isEmpty(cancelLabel)) {
			mBtnCancel.setText(cancelLabel);

		}

		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns with the dialog still open when the required box is unchecked.
				if (!validate()) {
					return;
				}
				if (mCallback != null) {
					mCallback.onSuccess(null);
					mCallback = null;
				}
				dismiss();

			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mCallback != null) {
					mCallback.onFailure(null);
					mCallback = null;
				}

				dismiss();
			}
		});


	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity(), getTheme()) {
			@Override
			public void onBackPressed() {
				// Back clears the callback without calling it, so the caller gets neither
				// onSuccess nor onFailure.
				if (mCallback != null) {
					mCallback = null;

				}
				ConfirmationDialog.this.dismiss();
			}
		};
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * True unless a check message was given and the box is unchecked.
	 */
	private boolean validate() {
		if (enableConditionCheck) {
			return mChecked;
		}
		return true;
	}
}

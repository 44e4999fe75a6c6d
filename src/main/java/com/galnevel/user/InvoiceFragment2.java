/*
 * Shows an invoice page in a WebView from a URL passed in the fragment arguments, and lets the
 * user email or share that URL. onCreate reads the arguments and the activity's colors.
 * onCreateView finds the views, starts the page load and tints the button bar. addObservers and
 * removeObservers attach and detach the button clicks. The email button opens a dialog whose
 * validated address goes to one of three receipt requests, chosen by the invoice type. Each
 * request reads the JSON reply and shows its result message in a snackbar.
 */
package com.galnevel.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.web.BaseWebChromeClient;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceFragment2 extends TopBarScreen implements View.OnClickListener, Keys {

	private WebView webView;
	private HomeTabData homeTabData;
	private ProgressBar progressBar;
	private PackageManager packageManager;
	private ImageButton emailButton;
	private ImageButton shareButton;
	private String invoiceUrl;
	private int backgroundColor;
	private int tintColor;
	/**
	 * Bundle.getInt returns 0 when the arguments have no "type", and the email dialog routes 0
	 * like any other unmatched value.
	 */
	private int invoiceType;
	private int defaultType = 3;
	/**
	 * Only an invoice type equal to this value uses sendEmailReceipt, the one request sent without
	 * an access token.
	 */
	private int receiptType = 1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			homeTabData = arguments.getParcelable("HOME_TAB_DATA");
			invoiceUrl = arguments.getString("invoice_url");
			invoiceType = arguments.getInt("type");
		}
		packageManager = getActivity().getPackageManager();
		// mActivity must already be set by the base class here, since both colors are read from it
		// before any view exists.
		backgroundColor = mActivity.getBackgroundColor();
		tintColor = mActivity.getTextColor();

	}

	public void onDestroyView() {
		if (webView != null) {
			webView.stopLoading();
			// Load a dummy address so the current page stops running
			webView.loadUrl("http://www.nbjkcsbnvjksrhbvjnjsflvenbjk.com");
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_user_invoice, null, false);
		// initViews must run before applyColors, because applyColors tints the buttons that
		// initViews looks up.
		initViews();
		applyColors();
		return rootView;
	}

	private void initViews() {
		progressBar = (ProgressBar) rootView.findViewById(R.id.frag_invoice_progress);
		emailButton = (ImageButton) rootView.findViewById(R.id.frag_invoice_btn_email);
		shareButton = (ImageButton) rootView.findViewById(R.id.frag_invoice_btn_share);
		// With no URL the WebView is never set up and webView stays null, which is why
		// onDestroyView checks it before use.
		if (!TextUtils.isEmpty(invoiceUrl)) {
			setupWebView();
			webView.loadUrl("" + invoiceUrl);
		} else {
			if (isAdded()) {
				new AlertDialog.Builder(getActivity()).setTitle(homeTabData.getTabCustomName())
						.setCancelable(false).setMessage(R.string.no_about_found)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								// No page will load to hide the progress bar, so the OK button
								// hides it instead.
								progressBar.setVisibility(View.GONE);
								dialog.dismiss();
							}
						}).show();
			}
		}
	}

	private void applyColors() {
		emailButton.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
		shareButton.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
		rootView.findViewById(R.id.frag_invoice_btn_contnr).setBackgroundColor(backgroundColor);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		webView = (WebView) rootView.findViewById(R.id.frag_invoice_webview);
		// A fully transparent background lets the layout behind the WebView show through until the
		// page draws.
		webView.setBackgroundColor(0x00000000);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(webView, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(webView, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The progress bar is hidden on every finished load, and nothing in this class
				// shows it again for later navigations.
				progressBar.setVisibility(View.GONE);
				super.onPageFinished(webView, url);
			}
		});
		webView.setWebChromeClient(new BaseWebChromeClient() {
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.frag_invoice_btn_email: {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				LayoutInflater li = mActivity.getLayoutInflater();
				View content_view = li.inflate(R.layout.dialog_send_invoice, null);
				builder.setView(content_view);
				EditText emailEtView;
				final String email;
				emailEtView = (EditText) content_view.findViewById(R.id.dialog_invoice_et_email);
				final AppCompatCheckBox checkBox = (AppCompatCheckBox) content_view.findViewById(R.id.dialog_invoice_chkbx);
				// Whether a stored email exists decides if the checkbox is offered; with none, the
				// user must type an address.
				email = UserController.getInstance(mActivity).getFanModel(mActivity).getEmail();
				final EditText emailEtView1 = emailEtView;
				if (TextUtils.isEmpty(email)) {
					checkBox.setVisibility(View.GONE);
				} else {
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton
															 compoundButton, boolean b) {
							// Checking copies the stored email into the field. Unchecking clears
							// the field only if it still holds that email (compared
							// case-insensitively), so an address the user typed is kept.
							if (b) {
								emailEtView.setText(email);
							} else {
								if (emailEtView.getText().toString().equalsIgnoreCase(email))
									emailEtView.setText("");
							}
						}
					});
				}
				emailEtView.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

					}

					@Override
					public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

					}

					@Override
					public void afterTextChanged(android.text.Editable editable) {
						// Any edit that moves the field away from the stored email unticks the
						// box. The checkbox's own edits do not loop: filling in the email leaves
						// the field equal to it, and clearing the field unticks a box that is
						// already unticked.
						if (!emailEtView.getText().toString().equalsIgnoreCase(email))
							checkBox.setChecked(false);
					}
				});
				builder.setTitle("Send invoice to email").setCancelable(true)
						.setPositiveButton("Send Email",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
														int which) {
										String eMail = emailEtView1.getText()
												.toString();
										// Routing example: type 1 calls sendEmailReceipt, type 4
										// calls sendReceipt(eMail, false) for the order receipt,
										// and any other value, such as 3 or a missing type read as
										// 0, calls sendReceipt(eMail, true). An invalid address
										// sends nothing and shows a toast.
										if (Utility.isValidEmail(eMail, mActivity)) {
											if (invoiceType == receiptType) {
												sendEmailReceipt(eMail);
											} else if(invoiceType == 4){
												sendReceipt(eMail, false);
											} else {
												sendReceipt(eMail,true);
											}
											dialog.dismiss();
										} else {
											ToastUtils.showShortToast(mActivity, R.string
													.error_msg_invalid_email);
										}
									}
								})
						.setNegativeButton("cancel",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
														int which) {

										dialog.dismiss();
									}
								}).show();

			}
			break;
			case R.id.frag_invoice_btn_share:

				// Shares the invoice URL as plain text, not the rendered page.
				Utility.shareTextContent(mActivity, invoiceUrl);

				break;
		}
	}

	private void sendEmailReceipt(String email) {
		ApiRequest request = new ApiRequest();
		request.addHeader("link", invoiceUrl).
				addHeader("email", email);

		ResultCallback callback = new ResultCallback() {

			@Override
			public void onSuccess(Object object) {
				String response = object.toString();
				try {
					// The reply must be a JSON object holding a "result" object. A missing
					// "message" shows an empty snackbar through optString, while a missing
					// "result" or a non-JSON reply is only logged.
					JSONObject jsonObject = new JSONObject(response).getJSONObject("result");
					SnackbarUtils.showShort(rootView, jsonObject.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Object object) {

			}
		};
		// The hosting activity must implement ProgressHandler, or this cast throws
		// ClassCastException.
		app.executeWithProgress((ProgressHandler) mActivity, "https://api.appservice.example/v1/apis/send_receipt.json", callback, request);
	}

	private void sendReceipt(String email, boolean req) {
		// Milliseconds are divided into whole seconds; for example 5,250 ms becomes 5, which is
		// sent as a decimal string.
		long timestamp = System.currentTimeMillis() / 1000;
		ApiRequest request = new ApiRequest().addHeader("link", invoiceUrl).
				addHeader("mobapp_id", mActivity.app.getMobileAppId()).
				addHeader("timestamp", "" + timestamp).addHeader("email", email);

		ResultCallback callback = new ResultCallback() {

			@Override
			public void onSuccess(Object object) {
				String response = object.toString();
				try {
					JSONObject jsonObject = new JSONObject(response).getJSONObject("result");
					SnackbarUtils.showShort(rootView, jsonObject.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Object object) {

			}
		};
		// true picks the rewards receipt endpoint and false the orders one. Both calls send the
		// same headers and go through the same access-token call.
		if (req) {
			BaseAPIController.callWithAccessToken(mActivity, callback, "https://api.appservice.example/v1/rewards/send_urbar_receipt.json", request, true);
		} else {
			BaseAPIController.callWithAccessToken(mActivity, callback, "https://api.appservice.example/v1/orders/send_order_receipt.json", request, true);
		}
	}

	@Override
	public void addObservers() {
		// Both buttons share this fragment's onClick, which tells them apart by view id.
		emailButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

	}

	@Override
	public void removeObservers() {
		// With the listeners cleared, taps on the buttons neither open the email dialog nor share
		// the URL.
		emailButton.setOnClickListener(null);
		shareButton.setOnClickListener(null);
	}
}

/*
 * Shows an invoice page from the invoice_url argument in a WebView and lets the user email or
 * share its link. Dial and mail links in the page go to other apps instead of loading in the
 * WebView. The email button opens a dialog whose checkbox can fill in the signed-in user's email,
 * and a valid address goes to sendInvoice. sendInvoice posts the link and address and shows the
 * server's reply. The share button hands the invoice URL to the share utility.
 */
package com.galnevel.user;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.galnevel.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceFragment extends TopBarScreen implements View.OnClickListener {

	private HomeTabData tabData;
	private WebView webView;
	private ProgressBar progressBar;
	private String invoiceUrl;
	private PackageManager packageManager;
	private int schemeColor, accentColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			tabData = args.getParcelable("HOME_TAB_DATA");
			invoiceUrl = args.getString("invoice_url");
		}
		packageManager = getActivity().getPackageManager();
		schemeColor = mActivity.getBackgroundColor();
		accentColor = mActivity.getTextColor();
	}

	@Override
	public void addObservers() {

	}

	@Override
	public void removeObservers() {

	}

	@Override
	public void onDestroyView() {
		// webView is created only when an invoice URL was given, so it is null when the no-invoice
		// dialog was shown instead.
		if (webView != null) {
			webView.stopLoading();
			webView.loadUrl("http://www.nbjkcsbnvjksrhbvjnjsflvenbjk.com"); // navigates away from the loaded page
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_order_tracking, null, false);

		loadInvoice();

		return rootView;
	}

	private void loadInvoice() {
		progressBar = (ProgressBar) rootView.findViewById(R.id.frag_invoice_progress);

		// A null or empty URL shows a non-cancelable dialog titled with the tab's custom name; its
		// OK button hides the progress bar, since no page will finish loading to do so.
		if (!TextUtils.isEmpty(invoiceUrl)) {
			setupWebView();
			webView.loadUrl(invoiceUrl + "");
		} else {
			if (isAdded()) {
				new AlertDialog.Builder(getActivity()).setTitle(tabData.getTabCustomName()).setCancelable(false).setMessage(R.string.no_about_found).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressBar.setVisibility(View.GONE);
						dialog.dismiss();
					}

				}).show();
			}

		}
	}

	private void setupWebView() {
		webView = (WebView) rootView.findViewById(R.id.frag_invoice_webview);
		webView.setBackgroundColor(Color.TRANSPARENT);
		// JavaScript and geolocation are turned on for the loaded page.
		webView.getSettings().setJavaScriptEnabled(true);
		// Enable Geolocation for WebView
		webView.getSettings().setGeolocationEnabled(true);
		webView.setWebViewClient(new WebViewClient() {


			// Called on API 24 and later; the String overload below applies the same rules on
			// older versions.
			@TargetApi(Build.VERSION_CODES.N)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();

				// tel: opens the dialer and mailto: a mail app; queryIntentActivities first checks
				// that some app accepts the intent, since startActivity would otherwise throw
				// ActivityNotFoundException. Returning true keeps the WebView from loading the
				// link itself.
				if (url.startsWith("tel:")) {
					Intent telephoneIntent = new Intent(Intent.ACTION_DIAL, request.getUrl());
					if (view.getContext().getPackageManager().queryIntentActivities(telephoneIntent, 0).size() > 0) {
						startActivity(telephoneIntent);
					} else {
						SnackbarUtils.showLong(view, R.string.error_msg_intent_not_found);
					}
					return true;
				} else if (url.startsWith("mailto:")) {
					Intent emailIntent = new Intent(Intent.ACTION_VIEW, request.getUrl());
					if (view.getContext().getPackageManager().queryIntentActivities(emailIntent, 0).size() > 0) {
						startActivity(emailIntent);
					} else {
						SnackbarUtils.showLong(view, R.string.error_msg_intent_not_found);
					}
					return true;
				} else {
					// Any other link gets the default handling, which lets the WebView load it.
					return super.shouldOverrideUrlLoading(webView, request);
				}
			}
			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					Intent telephoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					if (view.getContext().getPackageManager().queryIntentActivities(telephoneIntent, 0).size() > 0) {
						startActivity(telephoneIntent);
					} else {
						SnackbarUtils.showLong(view, R.string.error_msg_intent_not_found);
					}
					return true;
				} else if (url.startsWith("mailto:")) {
					Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					if (view.getContext().getPackageManager().queryIntentActivities(emailIntent, 0).size() > 0) {
						startActivity(emailIntent);
					} else {
						SnackbarUtils.showLong(view, R.string.error_msg_intent_not_found);
					}
					return true;
				} else {
					return super.shouldOverrideUrlLoading(webView, url);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(webView, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Nothing in this class shows the bar again, so later navigations inside the page
				// load without it.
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
			case R.id.frag_invoice_btn_email:
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_send_invoice, null);
						builder.setView(dialogView);
						final EditText emailField = (EditText) dialogView.findViewById(R.id.dialog_invoice_et_email);
						final AppCompatCheckBox chkbx = (AppCompatCheckBox) dialogView.findViewById(R.id.dialog_invoice_chkbx);

						// Without an email on the signed-in account the checkbox is hidden and the
						// address must be typed.
						final String fanEmail = UserController.getInstance(mActivity).getFanModel(mActivity).getEmail();
						if (TextUtils.isEmpty(fanEmail)) {
							chkbx.setVisibility(View.GONE);
						} else {
							chkbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									// Checking fills the field with the account email; unchecking
									// clears it only while it still holds that address (ignoring
									// case), so a typed address survives.
									if (isChecked) {
										emailField.setText(fanEmail);
									} else {
										if (emailField.getText().toString().equalsIgnoreCase(fanEmail)) {
											emailField.setText("");
										}
									}
								}
							});
						}

						emailField.addTextChangedListener(new TextWatcher() {
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {

							}

							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {

							}

							@Override
							public void afterTextChanged(Editable s) {
								// Any edit that makes the field differ from the account email
								// unchecks the box, which runs the listener above; that listener
								// leaves the text alone because it no longer matches. Ticking the
								// box sets the text to the account email, so this check keeps the
								// box ticked.
								if (!emailField.getText().toString().equalsIgnoreCase(fanEmail)) {
									chkbx.setChecked(false);
								}
							}
						});

						builder.setTitle("Send invoice to email")
								.setCancelable(true)
								.setPositiveButton("Send Email", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										String email = emailField.getText().toString();
										// Only an address accepted by Utility.isValidEmail is
										// sent; otherwise a toast reports it as invalid.
										if (Utility.isValidEmail(email, mActivity)) {
											sendInvoice(email);
											dialog.dismiss();
										} else {
											ToastUtils.showShortToast(mActivity, R.string.error_msg_invalid_email);
										}
									}
								})
								.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
						break;
			case R.id.frag_invoice_btn_share:
				// Shares the invoice URL itself, not the page contents.
				Utility.shareTextContent(mActivity, invoiceUrl);
						break;
		}

	}

	private void sendInvoice(String email) {
		ApiRequest request = new ApiRequest();
		request.addParam("link", invoiceUrl);
		request.addParam("email", email);

		ResultCallback sendInvoiceCallback = new ResultCallback() {
			@Override
			public void onSuccess(Object object) {
				String data = object.toString();

				try {
					// Shows the message from the response's result object; a body that is not JSON
					// or lacks result is only printed.
					JSONObject jsonObject = new JSONObject(data).getJSONObject("result");

					SnackbarUtils.showShort(rootView, jsonObject.optString("message"));

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// A failed request shows nothing to the user.
			@Override
			public void onFailure(Object object) {

			}
		};

		// No in-flight flag is kept, so each valid Send Email tap issues its own request.
		app.executeWithProgress((ProgressHandler) mActivity, "https://api.backend.example/v1/apis/send_receipt.json", sendInvoiceCallback, request);
	}
}

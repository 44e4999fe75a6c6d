/*
 * Lets the user pay at a location with wallet points. A text watcher converts the typed money
 * amount into whole points with the app's point-to-currency rate, shows them, and keeps
 * moneyAmount for the warning text. The pay button, wired only between onStart and onStop, calls
 * confirmPayment. confirmPayment validates the points against WalletPointsManager's totals and
 * limits, then either asks for confirmation, returning through onConfirm, or calls submitPayment
 * directly. submitPayment sends a type "D" request tagged with the location, and a returned code
 * opens a RedeemCodeDialog whose callback leaves the screen and resyncs points.
 */
package com.galnevel.sections.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.wallet.dialog.RedeemCodeDialog;
import com.galnevel.sections.wallet.dialog.RedeemCodeDialog.CodeType;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPointsFragment extends TopBarScreen implements View.OnClickListener, ActionListener, Keys {

	private static final String TAG = "d";

	private TextView payAmountView, capMessageView, deductView, billView, headerPointsView;
	private EditText amountInput;
	/**
	 * pointsAmount is null until the first edit, then always a whole-number string; moneyAmount is
	 * the typed amount as a float string.
	 */
	private String pointsAmount, moneyAmount;
	private AppCompatButton payButton;
	private ImageView logoView;
	private LocationDataModel location;
	private HomeTabData homeTabData;

	private int headerColor, accentColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		location = getArguments().getParcelable("location");
		headerColor = mActivity.getBackgroundColor();
		accentColor = mActivity.getTextColor();
		// Re-reads the arguments with a null check for the tab data used to pick the header logo.
		final Bundle args = getArguments();
		if (args != null) {
			homeTabData = args.getParcelable("HOME_TAB_DATA");
		}
		AnalyticsTracker.getInstance(mActivity.getApplicationContext())
				.addUserEvent(getString(R.string.segment_screen_wallet_pay), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_pay_by_points, null);
		bindViews(rootView);
		return rootView;
	}


	private void bindViews(final View view) {
		payAmountView = (TextView) rootView.findViewById(R.id.wallet_pay_amt);
		capMessageView = (TextView) view.findViewById(R.id.wallet_pay_cap_msg);
		amountInput = (EditText) view.findViewById(R.id.wallet_pay_et);
		deductView = (TextView) view.findViewById(R.id.tvAmountToDeduct);
		billView = (TextView) view.findViewById(R.id.tvBillAmountToPay);
		logoView = (ImageView) view.findViewById(R.id.wallet_screen_header_icon);

		// The logo is loaded only when a URL is found, with wallet_logo as the placeholder while
		// it loads.
		String logoUrl = WalletPointsManager.getFirstImageUrl(mActivity,
				homeTabData, 1);

		if (logoUrl != null) {
			Glide.with(this).load(logoUrl)
					.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.wallet_logo))
					.into(logoView);
		}

		// With a location, the prompt names it in bold through Html.fromHtml; without one, a plain
		// prompt is used.
		if(location != null)
		{
			billView.setText(Html.fromHtml("<html>"+getString(R.string.str_enter_amount_to_pay)+"&nbsp;<b>"+
					location.getName()+"</b> </html>"));
		}
		else {
			billView.setText("Enter amount to be paid");
		}

		amountInput
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {

						// Runs on every edit, so pointsAmount always reflects the current text,
						// including the reset caused by clearing the field in submitPayment.
						if(!TextUtils.isEmpty(s))
						{
							float amount = 0.0f;

							try {
								// Text that fails to parse, such as ".", leaves amount at 0, so
								// pointsAmount becomes "0" and moneyAmount "0.0".
								amount = Float.parseFloat(s.toString());
							}
							catch (NumberFormatException e) {}

							// Multiplies the money amount by the configured rate and rounds. For
							// example, "12.5" at a rate of "10" gives 125.0, which rounds to 125.
							int moneyAmountInt = Math.round(amount * Float.parseFloat(mActivity.getMobAppSettings().getPointToCurrencyRate()));
							moneyAmount = amount+"";

							// Scaling the integer to two places and taking intValue gives back the
							// same whole number, for example 125 to 125.00 to 125.
							pointsAmount = String.valueOf(new BigDecimal(moneyAmountInt)
									.setScale(2, RoundingMode.HALF_EVEN).intValue());

							payAmountView.setText(pointsAmount);

						}
						else
						{
							// An empty field resets both values to "0", which confirmPayment then
							// rejects as zero points.
							payAmountView.setText("0");
							moneyAmount = pointsAmount = "0";
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s,
												  int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

		payButton = (AppCompatButton) view.findViewById(R.id.wallet_pay_btn);

		if (!TextUtils.isEmpty(WalletPointsManager.getMessage()))
			capMessageView.setText("Note: "
					+ WalletPointsManager.getMessage());
		else
			capMessageView.setVisibility(View.GONE);

		// The deduction label uses the app's configured name for wallet points.
		deductView.setText("Total "+ mActivity.getMobAppSettings().getWalletPointsLabel()+" to be deducted");

		bindHeader(view);
		styleButton(view);
	}

	/**
	 * Sets the header colour, the fixed pay icon and the cached total, coloured with the accent
	 * colour read in onCreate.
	 */
	private void bindHeader(View view) {
		ImageView logoView = (ImageView) view
				.findViewById(R.id.wallet_screen_header_icon);
		TextView label = (TextView) view
				.findViewById(R.id.wallet_screen_header_label);
		headerPointsView = (TextView) view
				.findViewById(R.id.wallet_screen_header_pts);
		rootView.findViewById(R.id.wallet_points_header_bg)
				.setBackgroundColor(headerColor);
		logoView.setImageResource(R.drawable.pay_points);
		headerPointsView.setText(WalletPointsManager.totalPoints+"");
		label.setTextColor(accentColor);
		headerPointsView.setTextColor(accentColor);
	}

	private void styleButton(View view) {
		payButton.setTextColor(mActivity.getAccentTextColor2());
		ViewCompat.setBackgroundTintList(payButton, ColorStateList.valueOf(mActivity.getAccentColor2()));
	}

	/**
	 * Wired in onStart, so a tap validates the points computed from the current input.
	 */
	@Override
	public void onClick(View v) {
		confirmPayment(pointsAmount);
	}

	private void confirmPayment(String accessAmount) {

		// Catches the null pointsAmount left when the user never typed anything.
		if(TextUtils.isEmpty(accessAmount))
		{
			SnackbarUtils.showLong(rootView, R.string.error_msg_zero_points);
			return;
		}

		if (Integer.valueOf(accessAmount) <= 0) {
			String errorMsg = app
					.getString(R.string.error_msg_zero_points);
			SnackbarUtils.showShort(rootView, errorMsg);
			return;
		}

		// Rejects an amount above the cached balance and names that balance and the points label
		// in the message.
		if (Integer.valueOf(accessAmount) > WalletPointsManager.totalPoints)
		{
			String errorMsg = mActivity
					.getString(R.string.error_msg_less_points,String.valueOf(WalletPointsManager.totalPoints),
							mActivity.getMobAppSettings().getWalletPointsLabel());
			SnackbarUtils.showShort(rootView, errorMsg);

			return;
		}


		// Limits apply only when maxUsePoints is positive. For example, with a minimum of 10 and a
		// maximum of 500, 600 opens the message dialog; with a maximum of 0, neither bound is
		// checked.
		if (WalletPointsManager.maxUsePoints>0 && (Integer.valueOf(accessAmount) > WalletPointsManager.maxUsePoints
				|| Integer.valueOf(accessAmount) < WalletPointsManager.minUsePoints))
		{
			Utility.showOKDialogWithCallback(mActivity, WalletPointsManager.getMessage(), null);
			return;
		}

		// With auto deduction on, the user must confirm a warning showing the points, the currency
		// symbol and the money amount; Proceed returns through onConfirm.
		if(mActivity.getMobAppSettings().isAutoPointDeductionEnabled()) {
			// The symbol may contain HTML, so fromHtml turns it into plain characters before it
			// goes into the message.
			String cSymbol = Html.fromHtml(com.galnevel.sections.wallet.dialog.WalletPointsManager.getCurrencySymbol(mActivity) + " ").toString();
			String warningMessage = app.getString(R.string.warning_msg_pts_wallet,
					String.valueOf(accessAmount), cSymbol, moneyAmount);
			Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity,
					warningMessage, this,
					app.getString(R.string.btn_lbl_proceed), null);
		}
		else
			submitPayment(accessAmount);
	}

	private void submitPayment(String paymentAmount)
	{
		Utility.hideKeyBoard(mActivity);
		mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);

		// Offline, the request is skipped and the input stays so the user can retry.
		if (Utility.isOnline(mActivity)) {

			final Map<String, String> analyticsData = new HashMap<>();
			analyticsData.put("points_used", paymentAmount);
			AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Payment Attempted", analyticsData);
			// Clearing the field fires the text watcher, which resets pointsAmount and moneyAmount
			// to "0"; the request still uses the paymentAmount argument.
			amountInput.setText("");

			String fanId = UserController.getInstance(mActivity)
					.getFanModel(mActivity).getFanId();
			String appId = app.getMobileAppId();

			ApiRequest request = new ApiRequest()
					.addHeader("fan_id", fanId)
					.addHeader("mobapp_id", appId)
					.addHeader("device_id",
							Utility.getUniqueIdentifierOfDevice(mActivity))
					.addHeader("points", paymentAmount)
					.addHeader("type", "D")
					.addHeader("request_type","points")
					.addHeader("platform", "2");

			// The location id is sent only when the screen was opened for a specific location.
			if(location != null)
			{
				request.addHeader("location_id", String.valueOf(location.getId()));
			}

			ResultCallback callback = new ResultCallback() {
				@Override
				public void onSuccess(Object res) {
					String strResponse = res.toString();
					AppLogger.warn(TAG, "onSuccess: response received");
					try {
						JSONObject jsonResponse = new JSONObject(strResponse);
						JSONObject resultObject = jsonResponse
								.optJSONObject("result");

						if (resultObject != null) {
							if (resultObject.optString("status").equals("1")) {
								String genCode = resultObject.optString(
										"code", "");

								if (!genCode.isEmpty()) {

									// Show coupon details
									ResultCallback callback =  new ResultCallback() {
										@Override
										public void onSuccess(Object result) {
											mActivity.onBackPressed();
											WalletPointsManager.syncUserPoints(mActivity, null, true);

										}

										@Override
										public void onFailure(Object result) {
											WalletPointsManager.syncUserPoints(mActivity, null, true);

										}
									};

									RedeemCodeDialog dialog = new RedeemCodeDialog(
											genCode,
											resultObject.optString("message"),
											PayPointsFragment.this.app.getString(R.string.btn_lbl_done),
											callback,
											CodeType.PAY,
											false);
									dialog.show(mActivity.getSupportFragmentManager(), "pay_points_dialog");

									analyticsData.put("generated_code", genCode);
									AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Payment Success", analyticsData);
								}
							}
							else
							{
								// Shows the server's message when status is not "1", and records
								// it in the failure event.
								SnackbarUtils.showShort(rootView,
										resultObject.optString("message"));

								analyticsData.put("message", resultObject.optString("message"));
								AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Payment Failed", analyticsData);
							}

						} else {
							SnackbarUtils.showShort(rootView, getString(R.string.network_msg_error));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Object res) {
					SnackbarUtils.showShort(rootView, getString(R.string.network_msg_error));
				}
			};
			// The host activity must implement ProgressHandler for this cast to succeed.
			app.executeWithProgress((ProgressHandler) mActivity,
					"https://api.wallet-backend.example/v1/rewards/get_redemption_code.json", callback, request);
		} else {
			SnackbarUtils.showShort(rootView, R.string.msg_no_network);
		}

	}


	@Override
	public void onStart() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("sync_points_ok");
		filter.addAction("sync_points");
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(syncReceiver,
				filter);
		// The click listener is set here and removed in onStop, so taps act only while the
		// fragment is started.
		payButton.setOnClickListener(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(syncReceiver);
		payButton.setOnClickListener(null);
		super.onStop();
	}

	/**
	 * A "sync_points_ok" broadcast redraws the header total; the other registered action,
	 * "sync_points", starts a new sync.
	 */
	private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("sync_points_ok")) {
				headerPointsView.setText(WalletPointsManager.totalPoints+"");
			} else {
				WalletPointsManager.syncUserPoints(mActivity, null, true);
			}
		}
	};

	/**
	 * Proceed in the warning dialog submits the current pointsAmount field, not the argument
	 * passed to confirmPayment.
	 */
	@Override
	public void onConfirm() {
		submitPayment(pointsAmount);
	}

	/**
	 * Cancelling the warning does nothing; the typed amount stays in place.
	 */
	@Override
	public void onCancel() {

	}
}

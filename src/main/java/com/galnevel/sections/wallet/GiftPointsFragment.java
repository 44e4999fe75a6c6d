/*
 * Lets the user turn wallet points into a gift code. onCreate reads the tab data and theme
 * colours, and onCreateView inflates the layout and binds the input, note, header and send button.
 * A tap stores the trimmed text in pointsInput and runs sendGift, which checks it against
 * WalletPointsManager's static totalPoints and min/max limits, then posts a type "G" request. A
 * returned code opens a RedeemCodeDialog with this fragment as its callback, whose onSuccess
 * shares that code. While started, a local broadcast receiver either redraws the header total or
 * asks for a resync.
 */
package com.galnevel.sections.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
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
import com.galnevel.core.api.ApiRequest.BodyType;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.wallet.dialog.RedeemCodeDialog;
import com.galnevel.sections.wallet.dialog.RedeemCodeDialog.CodeType;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftPointsFragment extends TopBarScreen implements ResultCallback, Keys {

	@SuppressWarnings("unused")
	private static final String TAG = "c";

	private SharedPreferences prefs;

	private EditText amountInput;
	private TextView headerPointsView;
	/**
	 * Holds the amount from the latest tap; it survives clearing the input so onSuccess can share
	 * the code with that amount.
	 */
	private String pointsInput;
	private TextView capMessageView;

	private AppCompatButton sendButton;
	private HomeTabData homeTabData;
	private int headerColor, accentColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = mActivity.getSharedPreferences("GALNEVEL_APP_DATA",
				Context.MODE_PRIVATE);
		final Bundle args = getArguments();
		if (args != null) {
			homeTabData = args.getParcelable("HOME_TAB_DATA");
		}
		headerColor = mActivity.getBackgroundColor();
		accentColor = mActivity.getTextColor();

		AnalyticsTracker.getInstance(mActivity.getApplicationContext()).addUserEvent(getString(R.string.segment_screen_wallet_gift), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_gift_points, null);
		initViews();
		return rootView;
	}

	private void initViews() {
		amountInput = (EditText) rootView.findViewById(R.id.wallet_gift_et);
		capMessageView = (TextView) rootView.findViewById(R.id.wallet_gift_cap_msg);
		capMessageView = (TextView) rootView.findViewById(R.id.wallet_gift_cap_msg);
		sendButton = (AppCompatButton) rootView.findViewById(R.id.wallet_gift_btn);

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads and trims the text at tap time, so sendGift validates exactly what was
				// shown when the button was pressed.
				pointsInput = amountInput.getText().toString().trim();
				sendGift();
			}
		});

		if(AppConstants.BNFT) {
			amountInput.setHint(R.string.hint_enter_points_gift_BNFT);
			sendButton.setText("SEND");
		} else {
			amountInput.setHint(getString(R.string.hint_enter_points_gift,
					mActivity.getMobAppSettings().getWalletPointsLabel()));
		}

		// The note row shows the manager's limit message when there is one and is hidden
		// otherwise.
		if (!TextUtils.isEmpty(WalletPointsManager.getMessage()))
			capMessageView.setText("Note: " + WalletPointsManager.getMessage());
		else
			capMessageView.setVisibility(View.GONE);

		bindHeader(rootView);
		styleSendButton();
	}

	private void bindHeader(View view) {
		ImageView logoView = (ImageView) view
				.findViewById(R.id.wallet_screen_header_icon);
		TextView label = (TextView) view
				.findViewById(R.id.wallet_screen_header_label);
		headerPointsView = (TextView) view
				.findViewById(R.id.wallet_screen_header_pts);

		rootView.findViewById(R.id.wallet_points_header_bg)
		.setBackgroundColor(headerColor);
		if(AppConstants.BNFT)
		{
			view.findViewById(R.id.wallet_screen_header_icon_background).setVisibility(View.GONE);
			logoView.setImageResource(R.drawable.ic_gift_logo_bnft);
			int padding = getRes()
					.getDimensionPixelSize(R.dimen.spacing_normal_x);
			logoView.setPadding(padding,padding,padding,padding);
		}else {

			// Only the first returned image URL is used; a null or empty list falls back to the
			// bundled gift icon.
			List<String> imgs = WalletPointsManager.getSectionImages(
					mActivity, homeTabData, 4);

			String imgUrl = null;

			if (imgs != null && imgs.size() > 0) {
				imgUrl = imgs.get(0);
			}

			if (imgUrl != null) {
				Glide.with(this).load(imgUrl)
						.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.gift_point_icon))
						.into(logoView);
			} else
				logoView.setImageResource(R.drawable.gift_point_icon);

			logoView.setImageResource(R.drawable.gift_point_icon);
		}
		// The header starts from the cached static total; later updates come through syncReceiver.
		headerPointsView.setText(WalletPointsManager.totalPoints+"");
		label.setTextColor(accentColor);
		headerPointsView.setTextColor(accentColor);
	}

	private void styleSendButton() {
		sendButton.setTextColor(mActivity.getAccentTextColor2());
		ViewCompat.setBackgroundTintList(sendButton, ColorStateList.valueOf(mActivity.getAccentColor2()));
	}


	@Override
	public void onStart() {
		// The receiver is registered here and removed in onStop, so header updates happen only
		// while the fragment is started.
		IntentFilter filter = new IntentFilter();
		filter.addAction("sync_points_ok");
		filter.addAction("sync_points");
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(syncReceiver,
				filter);
		super.onStart();
	}

	@Override
	public void onStop() {
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(syncReceiver);
		super.onStop();
	}

	private void sendGift() {
		Utility.hideKeyBoard(mActivity);

		// Handles an empty field or a literal "0" before parsing; other zero forms fall through to
		// the next check.
		if (TextUtils.isEmpty(pointsInput) || pointsInput.equals("0")) {
			SnackbarUtils.showShort(rootView,
					R.string.error_msg_no_points_gift);
			return;
		}

		// Integer.valueOf parses the trimmed text, so "00" passes the check above and is rejected
		// here as 0; "-5" is rejected the same way.
		if (Integer.valueOf(pointsInput) <= 0) {
			String errorMsg = app.getString(R.string.error_msg_zero_points);
			SnackbarUtils.showShort(rootView, errorMsg);
			return;
		}

		// Insufficient points
		if (Integer.valueOf(pointsInput) > WalletPointsManager.totalPoints) {
			String errorMsg = app.getString(R.string.error_msg_less_points, String.valueOf(WalletPointsManager.totalPoints),
							mActivity.getMobAppSettings().getWalletPointsLabel());
			SnackbarUtils.showShort(rootView, errorMsg);
			return;
		}

		// Out of limits
		if (Integer.valueOf(pointsInput) > WalletPointsManager.maxUsePoints
				|| Integer.valueOf(pointsInput) < WalletPointsManager.minUsePoints) {
			Utility.showOKDialogWithCallback(mActivity,
					WalletPointsManager.getMessage(), null);
			return;
		}

		// Final so the callback can add gift_code or message to the same map and report the
		// outcome with the original points.
		final Map<String, String> analyticsData = new HashMap<>();
		analyticsData.put("points_gifted", pointsInput);
		AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Gift Attempted", analyticsData);

		ApiRequest request = new ApiRequest();
		String fanId = UserController.getInstance(mActivity)
				.getFanModel(mActivity).getFanId();
		// All request parameters travel as headers; type "G" marks this request as a gift, as
		// opposed to the pay screen's "D".
		request.addHeader("mobapp_id", app.getMobileAppId())
				.addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
				.addHeader("fan_id", fanId).addHeader("points", pointsInput)
				.addHeader("platform", "2").addHeader("type", "G").
						addHeader("request_type","points").setResponseType(BodyType.JSON);

		// Clears the field before the request runs; pointsInput still keeps the value.
		amountInput.setText("");
		// The host activity must implement ProgressHandler, or this cast throws
		// ClassCastException.
		app.executeWithProgress((ProgressHandler) mActivity, "https://api.wallet-backend.example/v1/rewards/get_redemption_code.json", new ResultCallback() {

			@Override
			public void onSuccess(Object result) {

				try {
					String strResponse = result.toString();

					JSONObject jsonResponse = new JSONObject(strResponse);
					JSONObject resultObject = jsonResponse.optJSONObject("result");

					if (resultObject != null) {
						// Status "1" means success. A success without a code shows nothing and
						// logs no event.
						if (resultObject.optString("status").equals("1")) {
							String genCode = resultObject.optString("code", "");

							if (!genCode.isEmpty()) {

								// Show coupon details
								RedeemCodeDialog dialog = new RedeemCodeDialog(
										genCode,
										resultObject.optString("message"),
										GiftPointsFragment.this.app.getString(R.string.btn_lbl_share_code),
										GiftPointsFragment.this,
										CodeType.GIFT,
										false);
								dialog.show(mActivity.getSupportFragmentManager(), "gift_dialog");

								// Refreshes the wallet totals after points are spent; syncReceiver
								// redraws the header when "sync_points_ok" arrives.
								WalletPointsManager.syncUserPoints(mActivity, null, true);

								analyticsData.put("gift_code", genCode);
								AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Gift Success", analyticsData);
							}
						} else {
							SnackbarUtils.showLong(rootView, resultObject.optString("message"));

							analyticsData.put("message", resultObject.optString("message"));
							AnalyticsTracker.getInstance(mActivity).addEvent("Points Wallet Gift Failed", analyticsData);
						}
					} else {
						// A response without a result object is reported as a network error.
						SnackbarUtils.showShort(rootView, getString(R.string.network_msg_error));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Object result) {
				SnackbarUtils.showShort(rootView, getString(R.string.network_msg_error));
			}
		}, request);
	}

	/**
	 * Called back by the RedeemCodeDialog created in sendGift; the result is cast to String as the
	 * code and shared with the stored points amount.
	 */
	@Override
	public void onSuccess(Object result) {
		String code = (String) result;
		Utility.shareGiftCode(code, pointsInput, mActivity);
	}

	@Override
	public void onFailure(Object result) {
	}

	/**
	 * A "sync_points_ok" broadcast copies the current static total into the header; the only other
	 * registered action, "sync_points", starts a new sync.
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

}

/*
 * Shows a completed loyalty card's gift message with a sound and lets the user redeem the card at
 * the redeem endpoint. AppConstants.IsQrCodeEnble picks the route in startRedeem: a secret-code
 * dialog checked against the card, a camera scan whose result arrives in onActivityResult, or a
 * direct request. The secret-code and direct routes post a Message to resultHandler, which opens
 * showSuccessDialog on success. The scan route goes through onRedeemResponse with requestType set
 * to 1. Both success dialogs may offer a Facebook post when the user logged in with Facebook, and
 * they end by popping this fragment off the back stack, except after a Facebook post chosen from
 * showSuccessDialog.
 */
package com.galnevel.sections.loyalty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ApiRequest.BodyType;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoyalityDataModel;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import org.json.JSONObject;

public class LoyaltyRedeemFragment extends TopBarScreen implements View.OnClickListener
{
	private View rootView;
	private HomeTabData homeTabData;
	private LoyalityDataModel loyaltyData;
	private int locationId;
	/**
	 * Static, so a player left over from an earlier instance of this screen can still be reached
	 * and stopped in setupContent.
	 */
	private static MediaPlayer mediaPlayer;
	/**
	 * Stays -1 until a scan result is sent, when onActivityResult sets it to 1; onRedeemResponse
	 * branches on this value.
	 */
	private int requestType=-1;
	private SharedPreferences prefs;
	
	// what == -1 means the redeem request succeeded
	private final Handler resultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == -1)
				showSuccessDialog();
			else
				Toast.makeText(getActivity(), R.string.error_msg_something_went_wrong, Toast.LENGTH_SHORT).show();
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		Bundle bundle=getArguments();
		if(bundle!=null)
		{
			this.homeTabData = bundle.getParcelable("HOME_TAB_DATA");
			this.loyaltyData = bundle.getParcelable("LOYALTY_DATA");
			this.locationId = bundle.getInt("LOCATION_ID");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.loyalty_congratulations_fragment, null, false);
		HolderActivity act = (HolderActivity) getActivity();
		act.navigationController.setTitle(homeTabData.getTabCustomName());
		setupContent();
		return rootView;
	}

	private void setupContent()
	{
		prefs=app.storageManager.getSharedPrefs(getActivity());
		// The gift text is set only when it is present and non-empty; the scrolling movement
		// method lets a long message scroll inside the text view.
		if(loyaltyData.getGift_message()!=null && !loyaltyData.getGift_message().equals(""))
		{
			TextView messageView=(TextView) rootView.findViewById(R.id.congratsMessageTV);
			messageView.setText(loyaltyData.getGift_message());
			messageView.setMovementMethod(new ScrollingMovementMethod());
		}
		
		RelativeLayout bottomLayout = (RelativeLayout) rootView.findViewById(R.id.bottomLayout);
		bottomLayout.setBackground(Utility.getLightGradientDrawableWithStateList(6f, GradientDrawable.Orientation.TOP_BOTTOM, 
				getResources().getColor(R.color.black), true,1));
		
		Button redeemButton=(Button) rootView.findViewById(R.id.redeemButton);
		redeemButton.setOnClickListener(this);
		
		try {
			AssetFileDescriptor afd = getActivity().getAssets().openFd("tada_sound.mp3");

			// Stops and releases any earlier player before making a new one, so two sounds never
			// overlap and the old player's resources are freed.
			if(mediaPlayer!=null)
			{
				if(mediaPlayer.isPlaying())
				{
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer=null;
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
			// The descriptor can be closed once setDataSource has taken its range; prepare then
			// loads the sound synchronously before start.
			afd.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
		} 
		catch (Exception e)
		{
			// A failure to open the asset or prepare playback is only logged, and the screen still
			// works without sound.
			AppLogger.error("TAG", ""+e);
		}
	}

	@Override
	public void onClick(View view) 
	{
		if(view.getId()==R.id.redeemButton)
		{
			// Without a connection no route starts, not even the secret-code dialog.
			if(Utility.isOnline(getActivity()))
			{
				startRedeem(view);
			}
			else
			{
				Utility.showDialog(getActivity(), R.string.no_internet_connection_title, R.string.internet_not_available);
			}
		}
	}
	
	protected void showSuccessDialog()
	{
		AlertDialog.Builder successDialog=new AlertDialog.Builder(getActivity());
		// Not cancelable, so the user must press OK to leave this dialog.
		successDialog.setCancelable(false);
		successDialog.setTitle(R.string.loyalty_great_news);
		successDialog.setMessage("Offer successfully redeemed.");
		successDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				app.storageManager.getSharedPrefs(getActivity());
				// With a Facebook login the user is asked about posting: "yes" only posts, while
				// "no" pops this screen. Any other login pops the screen directly.
				if(UserController.getInstance(mActivity).loginMethod(mActivity) == UserController.LoginMethod.FB)
				{
					new AlertDialog.Builder(getActivity()).setTitle(app.getAppName()).setCancelable(false)
							.setMessage(getActivity().getString(R.string.post_to_facebook))
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
							{
			
							public void onClick(DialogInterface dialog, int which)
							{
								postRedeemToFacebook();
							}
							})
							.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which) 
								{
									dialog.dismiss();
									getFragmentManager().popBackStack();
								}
							}).show();
				}
				else
				{
					getFragmentManager().popBackStack();
				} 
				dialog.dismiss();
			}
		});
		AlertDialog dialog =successDialog.create();
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Request code 1 is the one launchScanner uses; a cancelled scan, meaning any result other
		// than RESULT_OK, sends nothing.
		if (requestCode == 1 )
		{
			app.storageManager.getSharedPrefs(getActivity());
			String fanId=UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
			if (resultCode == Activity.RESULT_OK)
			{
				// The scanner returns the scanned text under the "result" extra, which is sent as
				// the bar_code header.
				String contents = data.getStringExtra("result");
				// Marks the pending response as a scan redeem, so onRedeemResponse shows its
				// dialog instead of just popping the screen.
				requestType=1;
				ApiRequest req = new ApiRequest().addHeader("isQRCodeLoyalty", AppConstants.IsQrCodeEnble+"")
												.addHeader("bar_code",contents)
												.addHeader("punchcard_id", loyaltyData.getId()+"")
												.addHeader("fan_id",fanId+"");
											
				ResultCallback callBack =  new ResultCallback() 
				{
						
						@Override
						public void onSuccess(Object object) 
						{
							onRedeemResponse(object.toString());
						}
						
						@Override
						public void onFailure(Object object) 
						{
						}
				};
				app.executeWithProgress((ProgressHandler) mActivity,
						"https://api.loyaltyapp.example/loyalities/redeem.json", callBack, req);
			}
		}
	}

	public void startRedeem(View view)
	{
		PackageManager pm = getActivity().getPackageManager();
		// Cases 1 and 2 both scan after the camera check; cases 3 to 5 redeem without any code;
		// any other value does nothing.
		switch (AppConstants.IsQrCodeEnble) 
		{
			case 0:	
					//Secret Code
					showSecretCodeDialog();
					break;
			case 1:
					if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) 
					{
						// Scanning starts now if the permission is already held, or later from
						// onRequestPermissionsResult once it is granted.
						CameraPermissionHelper.requestCameraPermission(this);
					} 
					else 
					{
						Toast.makeText(getActivity(), "Device back camera is not available", Toast.LENGTH_LONG).show();
					}
					break;
			case 2:
					//QR Code
					if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) 
					{
						CameraPermissionHelper.requestCameraPermission(this);
					} 
					else 
					{
						Toast.makeText(getActivity(), "Device back camera is not available", Toast.LENGTH_LONG).show();
					}
					break;
			case 3:
			case 4:
			case 5:	
					sendRedeemRequest();
					break;
		}
	}
	
	private void sendRedeemRequest() 
	{
		app.storageManager.getSharedPrefs(getActivity());
		String fanId=UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
		// This route collects no code, so it sends "0" as secret_code along with the current
		// IsQrCodeEnble value.
		ApiRequest req = new ApiRequest().addHeader("punchcard_id",loyaltyData.getId()+"")
										.addHeader("fan_id",fanId+"")
										.addHeader("location_id",locationId+"")
										.addHeader("secret_code", "0")
										.addHeader("isQRCodeLoyalty",AppConstants.IsQrCodeEnble+"")
										.setResponseType(BodyType.JSON);		
									
		ResultCallback callBack =  new ResultCallback() 
		{
				
				@Override
				public void onSuccess(Object object) 
				{
					// The callback object is cast to JSONObject, matching the JSON response type
					// set on the request. Only a "result" object with status "1" gives what -1 and
					// the success dialog. For example, status "0", a missing status, or no
					// "result" at all gives what 0 and the error toast.
					JSONObject result=((JSONObject)object).optJSONObject("result");
					String status="error";
					if(result!=null && result.optString("status", "0").equalsIgnoreCase("1"))
						status="success";
						Message msg = new Message();
						if(!status.equals(""))
						{
							if(status.equalsIgnoreCase("success"))
							{
								msg.what=-1;
							}
							else
							{
								msg.what=0;
							}
						}
						else
						{
							msg.what=0;
						}

						// Posting through resultHandler runs the dialog or toast on the thread
						// that created resultHandler.
						resultHandler.sendMessage(msg);
				}
				
				@Override
				public void onFailure(Object object) 
				{
				}
		};
		app.executeWithProgress((ProgressHandler) mActivity,
				"https://api.loyaltyapp.example/loyalities/redeem.json", callBack, req);
	}
	
	public void launchScanner()
	{
		// Request code 1 routes the scan result back to onActivityResult.
		startActivityForResult(new Intent(getActivity(), CaptureActivity.class),1);
	}
	
	private void showSecretCodeDialog() 
	{
		AlertDialog.Builder secretCodeDialog=new AlertDialog.Builder(getActivity());
		secretCodeDialog.setTitle(R.string.loyalty_redeem);
		secretCodeDialog.setMessage("Please ask "+app.getAppName()+" management to enter code to redeem");
		
		final EditText codeInput=new EditText(getActivity());
		codeInput.setHint("Enter code");
		// The password variation masks the code as it is typed.
		codeInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		codeInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		secretCodeDialog.setView(codeInput);
		secretCodeDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
				app.storageManager.getSharedPrefs(getActivity());
				String fanId=UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
				final String enteredCode=codeInput.getText().toString().trim();
				
				// The entered code is trimmed and compared with the card's secret code on the
				// device. Only a match is sent to the server; a mismatch shows an invalid-code
				// toast, and the dialog closes either way.
				if(loyaltyData.getSecret_code_redemption().equals(enteredCode))
				{
					ApiRequest req = new ApiRequest().addHeader("punchcard_id",loyaltyData.getId()+"")
													.addHeader("fan_id",fanId+"")
													.addHeader("secret_code", enteredCode)
													.addHeader("location_id",locationId+"")
													.addHeader("isQRCodeLoyalty",AppConstants.IsQrCodeEnble+"");
													req.setResponseType(BodyType.JSON);		
												
					ResultCallback callBack =  new ResultCallback() 
					{
							
							@Override
							public void onSuccess(Object object) 
							{
								// Same status handling as sendRedeemRequest: status "1" gives what
								// -1, and anything else gives what 0.
								JSONObject result=((JSONObject)object).optJSONObject("result");
								String status="error";
								if(result!=null && result.optString("status", "0").equalsIgnoreCase("1"))
									status="success";
									Message msg = new Message();
									if(!status.equals(""))
									{
										if(status.equalsIgnoreCase("success"))
										{
											msg.what=-1;
										}
										else
										{
											msg.what=0;
										}
									}
									else
									{
										msg.what=0;
									}

									resultHandler.sendMessage(msg);
							}
							
							@Override
							public void onFailure(Object object) 
							{
							}
					};
					app.executeWithProgress((ProgressHandler) mActivity,
							"https://api.loyaltyapp.example/loyalities/redeem.json", callBack, req);
				}
				else 
				{
					Toast.makeText(getActivity(), R.string.loyalty_invalid_code,Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});
		secretCodeDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
				// Cancelling closes the redeem screen as well as the dialog.
				getFragmentManager().popBackStack();
			}
		});  
		AlertDialog dialog =secretCodeDialog.create();
		// Keeps the keyboard up so the code can be typed at once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialog.show();
	}
	
	private void postRedeemToFacebook() 
	{
		// The post text joins the fan's name and the app name; the outcome of the post is only
		// logged.
		String layoutText = 
				  mActivity.getFanModel2().getName() 
				+ " Punched a card at " + app.getAppName();
		Bundle post = new Bundle();
		post.putString("message", layoutText);
		SocialUtils.postOnWall(mActivity, post, new ResultCallback() 
		{
			@Override
			public void onSuccess(Object object) 
			{
				AppLogger.info(SocialUtils.TAG, "onSuccess: message posted successfully");
			}
			
			@Override
			public void onFailure(Object object) 
			{
				AppLogger.info(SocialUtils.TAG, "onFailure : failed to post message on facebook");
			}
		});
	}
	
	public void onRedeemResponse(String response) 
	{
		// Only a scan redeem (requestType 1) reads the response; for any other request the screen
		// is just popped.
		if(requestType==1)
		{
			try 
			{
				JSONObject redeemJson = new JSONObject(response);
				// Here any non-zero status, for example 1 or 2, counts as success; status 0 shows
				// the server's "msg" text instead.
				boolean isSuccess = (redeemJson.getJSONObject("result").getInt("status") != 0);
				if(isSuccess)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.loyalty_great_news);
					builder.setMessage(R.string.dialog_msg_offer_redeemed_success);
					builder.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener()
					{
								@Override
								public void onClick(DialogInterface dialog, int whichButton) 
								{
									app.storageManager.getSharedPrefs(getActivity());
									// With a Facebook login both answers pop the screen, with
									// "yes" posting first; any other login pops it at once.
									if(UserController.getInstance(mActivity).loginMethod(mActivity) == UserController.LoginMethod.FB)
									{
										new AlertDialog.Builder(getActivity()).setTitle(app.getAppName())
												.setMessage(getActivity().getString(R.string.post_to_facebook))
												.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
												{
								
												public void onClick(DialogInterface dialog, int which)
												{
													postRedeemToFacebook();
													getFragmentManager().popBackStack();
												}
												})
												.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() 
												{
													public void onClick(DialogInterface dialog, int which) 
													{
														getFragmentManager().popBackStack();
														dialog.dismiss();
													}
												}).show();
									}
									else
									{
										getFragmentManager().popBackStack();
									} 
									dialog.dismiss();
								}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				else
				{
					// A missing "msg" or bad JSON throws into the empty catch, which leaves the
					// screen as it is.
					String msg = redeemJson.getJSONObject("result").getString("msg");
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e) 
			{
			}
		}
		else
		{
			getFragmentManager().popBackStack();
		}
	}

	 @Override
	 public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) 
	 {
	 		// Forwards every permission result to CameraPermissionHelper, which acts only on
	 		// request code 1.
	 		CameraPermissionHelper.onCameraPermissionResult(this, requestCode, grantResults);
	 }
}

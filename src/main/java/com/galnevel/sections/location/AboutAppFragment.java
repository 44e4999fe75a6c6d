/*
 * Shows one location's name, address, call, mail and map actions beside a map preview, and can
 * hand off to a maps app for directions from the device's position. onCreate reads the location
 * and tab data from the arguments. onCreateView inflates the layout and requests the map; only
 * once the map is ready does bindAboutDetails fill the views and centre the camera. The map button
 * and an info-window tap each show a progress dialog, ask LocationTracker for an update and start
 * a Timer task. That task copies any cached fix into the static latitude and longitude, then posts
 * to handler, which closes the dialog and opens directions or shows a toast.
 */
package com.galnevel.sections.location;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.CoreUtils;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.custom.GalnevelSupportMapFragment;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.BioDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.location.LocationTracker;
import com.galnevel.utilities.Utility;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class AboutAppFragment extends TopBarScreen implements android.view.View.OnClickListener {

	/**
	 * Device position for the directions request, written by the timer tasks and read by handler.
	 * It is static, so every instance shares it and it keeps its value until the next fix
	 * overwrites it; 0,0 stands for no fix.
	 */
	public static double latitude = 0;
	public static double longitude = 0;
	/**
	 * Also static, so the dialog from the latest tap replaces the reference held for any earlier
	 * one.
	 */
	private static ProgressDialog progressDialog;
	private LocationDataModel location;
	private HomeTabData mHomeTabData;
	private com.google.android.gms.maps.GoogleMap map;
	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that creates the fragment, not on the Timer thread that posts them.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			//check if the fragment is added then only cancel the progress dialog.

			if (progressDialog != null) {
				// Dismisses only while attached and not being removed, since the reply can arrive
				// after the user has left the screen.
				if (AboutAppFragment.this.isAdded() && !isRemoving()) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}


			if (msg.getData() != null) {

				AppLogger.warn("LATITUDE", "" + latitude);
				AppLogger.warn("LONGITUDE", "" + longitude);

				// Exactly 0,0 is read as no fix and gives the toast. Any other pair builds a
				// directions URL: device 51.5, -0.12 and location "40.7", "-74.0" give
				// saddr=51.5,-0.12&daddr=40.7,-74.0.
				if (latitude == 0 && longitude == 0) {
					Toast.makeText(getActivity(), "Location Service is Disabled", Toast.LENGTH_SHORT).show();


				} else {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
					   Uri.parse("http://maps.google.com/maps?saddr=" + latitude + "," + longitude + "&daddr=" + location.getLatitude() + "," + location.getLongitude()));
					getActivity().startActivity(intent);
				}
			} else {
				Toast.makeText(getActivity(), R.string.error_msg_something_went_wrong, Toast.LENGTH_SHORT).show();
			}
		}

	};
	private boolean fromInfoScreen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callers are expected to pass LOCATION_DATA_MODEL and HOME_TAB_DATA. Without arguments
		// both stay null, and onCreateView and bindAboutDetails dereference them. A missing
		// from_info_screen reads as false.
		Bundle arguments = getArguments();
		if (arguments != null) {
			location = arguments.getParcelable("LOCATION_DATA_MODEL");
			mHomeTabData = arguments.getParcelable("HOME_TAB_DATA");
			fromInfoScreen=arguments.getBoolean("from_info_screen");
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// Inflated with no parent, so the layout root's own layout parameters are dropped. The
		// result goes into rootView, which bindAboutDetails reads later.
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_about_app, null, false);

		ImageView imageView = (ImageView) rootView.findViewById(R.id.frag_abt_about_logo);
		// The app icon URL comes from the app-wide ingredient data, and the bundled icon shows
		// while it loads.
		Glide.with(this).load(app.getNavigationManager().getIngredientDataModel().getApp_icon())
		   .apply(new RequestOptions().placeholder(R.drawable.icon))
		   .into(imageView);

		((HolderActivity) getActivity()).navigationController.setTitle(mHomeTabData.getTabCustomName());
		// Initialised before any map call so that factories such as CameraUpdateFactory, used in
		// bindAboutDetails, are ready.
		MapsInitializer.initialize(getActivity());


		// The preview map fragment is looked up in the child manager first, then in the parent
		// one. It must exist in one of them, or smf.onCreate fails with a null pointer.
		GalnevelSupportMapFragment smf = (GalnevelSupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frag_abt_map_preview);
		if (smf == null) {
			smf = (GalnevelSupportMapFragment) getFragmentManager().findFragmentById(R.id.frag_abt_map_preview);
		}
		smf.onCreate(savedInstanceState);

		// View binding waits for this callback, so the texts and buttons stay as inflated until
		// the map is ready.
		smf.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
				map = googleMap;
				map.getUiSettings().setZoomControlsEnabled(true);
				map.getUiSettings().setMyLocationButtonEnabled(true);
				bindAboutDetails();
			}
		});

		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Unless the activity is finishing, the map fragment is removed using the same
		// child-then-parent lookup as onCreateView. commitAllowingStateLoss lets the removal go
		// through after state has been saved, but then that saved state does not record it.
		if (!mActivity.isFinishing()) {
			Fragment fragment = (getChildFragmentManager().findFragmentById(R.id.frag_abt_map_preview));

			FragmentTransaction ft;
			if (fragment != null) {
				ft = getChildFragmentManager().beginTransaction();

			} else {
				ft = getFragmentManager().beginTransaction();
				fragment = (getFragmentManager().findFragmentById(R.id.frag_abt_map_preview));
			}
			ft.remove(fragment);
			ft.commitAllowingStateLoss();
		}
		super.onDestroyView();
	}

	/**
	 * Method to bind the location details to the view elements.
	 */

	private void bindAboutDetails() {

		TextView nameTextView = (TextView) rootView.findViewById(R.id.frag_abt_title);
		TextView addressLineTextView = (TextView) rootView.findViewById(R.id.frag_abt_address);
		TextView btnMap = (TextView) rootView.findViewById(R.id.frag_abt_btn_map);
		btnMap.setOnClickListener(this);

		AppCompatButton btnCall = (AppCompatButton) rootView.findViewById(R.id.frag_abt_btn_call);
		AppCompatButton btnEmail = (AppCompatButton) rootView.findViewById(R.id.frag_abt_btn_mail);

		// INVISIBLE keeps the button's space in the row, unlike GONE.
		if (!Utility.isTelephonyAvailable(getActivity())) {
			btnCall.setVisibility(View.INVISIBLE);
		}

		// Only when opened from the info screen is the about text replaced, with the first bio
		// entry of tab id 4 parsed from a JSON array stored for that tab. Any failure, such as a
		// missing tab, bad JSON or an empty array, is printed and leaves bioData null, so the
		// layout's own text remains.
		if(fromInfoScreen) {
			TextView textViewAbout=(TextView) rootView.findViewById(R.id.frag_abt_about_text);
			BioDataModel bioData=null;
			GalneVelDatabase mDatabase=GalneVelDatabase.getInstance();
			mDatabase.open();
			try {
				HomeTabData homeTabData=HomeTabNavigator.getTabDataById(4);
				bioData = app.getJsonParsingData().setBioData(new JSONArray(mDatabase.getTableSections().getTabLogoUnselected(homeTabData.get_id()))).get(0);
			}catch (Exception e){
				e.printStackTrace();
			}
			if(bioData!=null&&!TextUtils.isEmpty(bioData.getContent())) {
				String content=bioData.getContent();
				// Html.fromHtml with a flags argument exists from API 24, and older versions use
				// the one-argument form. toString() drops the styling, so only plain text is
				// shown.
				if (Build.VERSION.SDK_INT >= 24) {
					textViewAbout.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY).toString());
				} else {
					textViewAbout.setText(Html.fromHtml(content).toString());
				}
			}
		}

		// When the text colour equals white, the buttons use the background colour; otherwise they
		// use the text colour.
		int buttonColor = mActivity.getTextColor() == android.support.v4.content.ContextCompat.getColor(mActivity, R.color.white) ? mActivity.getBackgroundColor() : mActivity.getTextColor();
		btnCall.setTextColor(buttonColor);
		btnEmail.setTextColor(buttonColor);
		btnMap.setTextColor(buttonColor);
		// Index 2 of getCompoundDrawables() is the right-hand drawable, and it gets the same tint
		// as the text.
		DimensionUtil.setDrawableTint(btnCall.getCompoundDrawables()[2], buttonColor);
		DimensionUtil.setDrawableTint(btnEmail.getCompoundDrawables()[2], buttonColor);
		DimensionUtil.setDrawableTint(btnMap.getCompoundDrawables()[2], buttonColor);

		View viewUnderline = rootView.findViewById(R.id.frag_abt_bottom_bg);
		viewUnderline.setBackgroundColor(buttonColor);

		String phoneNumber = location.getPhone();
		String emailUrl = location.getEmail();
		String title = location.getName();
		// Builds, for example, "1 Main St\n" + "Springfield" + ", IL" + ", US, 62701". The getters
		// must not return null, because equalsIgnoreCase is called on them. The zip code is added
		// only when the country short name is non-empty.
		String addressLine = location.getAddress1() + "\n" + location.getAddress2();
		String cityUnFiltered = location.getCity().equalsIgnoreCase("") ? "" : location.getCity();
		String stateUnFiltered = location.getState().equalsIgnoreCase("") ? "" : ", " + location.getState();
		String countryCodeUnFiltered = location.getCountryDataModel().getShort_name().equalsIgnoreCase("") ? "" : ", " + location.getCountryDataModel().getShort_name();
		if (!countryCodeUnFiltered.equals("")) {
			String zipCode = location.getZipcode().equalsIgnoreCase("") ? "" : ", " + location.getZipcode();
			countryCodeUnFiltered = countryCodeUnFiltered + zipCode;
		}
		addressLine += (cityUnFiltered + stateUnFiltered + countryCodeUnFiltered);

		addressLineTextView.setText(addressLine);

		if (TextUtils.isEmpty(addressLine)) {
			addressLineTextView.setVisibility(View.INVISIBLE);
		}

		// Listeners are attached only when the email or phone value is non-empty.
		if (TextUtils.isEmpty(emailUrl)) {
			btnEmail.setVisibility(View.INVISIBLE);
		} else {
			btnEmail.setVisibility(View.VISIBLE);
			btnEmail.setOnClickListener(this);
		}
		if (TextUtils.isEmpty(title)) {
			nameTextView.setVisibility(View.INVISIBLE);
		} else {
			nameTextView.setText(location.getName());
		}
		if (TextUtils.isEmpty(phoneNumber)) {
			btnCall.setVisibility(View.INVISIBLE);
		} else {
			btnCall.setVisibility(View.VISIBLE);
			btnCall.setOnClickListener(this);
		}

		if (map != null) {
			// These locals shadow the static fields. If either coordinate is empty, the camera
			// goes to 0,0; a non-numeric value makes parseDouble throw NumberFormatException. Map
			// type 1 is the normal map, at zoom 15.
			String latitude = "0";
			String longitude = "0";
			if (!location.getLatitude().equals("") && !location.getLongitude().equals("")) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}

			// create a new latlng for the latitude and longitude of the location.
			LatLng currentPos = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
			// normal map type
			map.setMapType(1);
			map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(currentPos, 15));
			// An info-window tap runs the same fix request as the map button, but it opens the
			// dialog without checking that the fragment is attached.
			map.setOnInfoWindowClickListener(new com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setIndeterminate(true);
					progressDialog.setMessage("Please wait. Tracking your location.");
					progressDialog.show();
					LocationTracker.getInstance().updateLocation(getActivity(), true);
					// Creates a new Timer per tap, and new Date() makes the first run immediate.
					// cancel() in either branch stops the task after that run, and the handler is
					// posted in both cases.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							// The fix is copied into the statics here, on the Timer thread, before
							// the handler that reads them is posted.
							if (LocationTracker.getInstance().getCachedLocation() != null) {
								Location location = LocationTracker.getInstance().getCachedLocation();
								AboutAppFragment.latitude = location.getLatitude();
								AboutAppFragment.longitude = location.getLongitude();
								handler.sendEmptyMessage(-1);
								cancel();
							} else {
								handler.sendEmptyMessage(-1);
								cancel();
							}

						}
					}, new Date(), 1000);
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		// ACTION_DIAL only opens the dialer with the number filled in, so it needs no call
		// permission.
		switch (v.getId()) {
			case R.id.frag_abt_btn_call:
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + location.getPhone()));
				startActivity(callIntent);
				break;

			case R.id.frag_abt_btn_mail:

				CoreUtils.sendEmail(mActivity, location.getEmail());
				break;

			case R.id.frag_abt_btn_map:
				// The dialog is shown only while attached, but the location request and the timer
				// start either way.
				if (isAdded() && !isRemoving()) {
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setIndeterminate(true);
					progressDialog.setMessage("Please wait. Tracking your location.");
					progressDialog.show();
				}
				LocationTracker.getInstance().updateLocation(getActivity(), true);
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						if (LocationTracker.getInstance().getCachedLocation() != null) {
							Location location = LocationTracker.getInstance().getCachedLocation();
							latitude = location.getLatitude();
							longitude = location.getLongitude();
							handler.sendEmptyMessage(-1);
							cancel();
						} else {
							handler.sendEmptyMessage(0);
							cancel();
						}

					}
				}, new Date(), 1000);
				break;
			default:
				break;
		}
	}
}

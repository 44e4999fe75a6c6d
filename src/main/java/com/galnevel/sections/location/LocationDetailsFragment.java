package com.galnevel.sections.location;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.util.Linkify;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.AppLogger;
import com.galnevel.custom.GalnevelSupportMapFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.location.LocationTracker;
import com.galnevel.utilities.Utility;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * LocationDetailsFragment showing the details of a location together with a map.
 */

public class LocationDetailsFragment extends TopBarScreen implements View.OnClickListener {

	/**
	 * Static, so the last tracked position is shared by every instance; 0,0 is read by the handler
	 * as "no location".
	 */
	public static double latitude = 0;
	public static double longitude = 0;
	/**
	 * One-second polls for a fix: past the tracker's 20 s wait, after which it hands over the last
	 * known fix if there is one.
	 */
	private static final int FIX_WAIT_TICKS = 21;
	private static ProgressDialog progressDialog;
	private LocationDataModel location;
	private HomeTabData mHomeTabData;
	private com.google.android.gms.maps.GoogleMap map;
	private View detailsView;
	/**
	 * Runs on the main thread after the polling timer posts a message, so the dialog and Toast
	 * calls happen on the UI thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			//check if the fragment is added then only cancel the progress dialog.

			if (progressDialog != null) {
				// The dialog is only dismissed while the fragment is still attached, so it is not
				// touched after the screen has gone.
				if (LocationDetailsFragment.this.isAdded() && !isRemoving()) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
			// The answer can come seconds after the tap; a screen left by then shows nothing.
			if (!isAdded()) {
				return;
			}


			// getData() creates an empty Bundle when none is set, so this branch is taken for both
			// the -1 and 0 messages.
			if (msg.getData() != null) {

				AppLogger.warn("LATITUDE", "" + latitude);
				AppLogger.warn("LONGITUDE", "" + longitude);

				// Both values still at 0 means no position was ever cached, so a message is shown
				// instead of opening directions.
				if (latitude == 0 && longitude == 0) {
					Toast.makeText(getActivity(), "Location Service is Disabled", Toast.LENGTH_SHORT).show();


				} else {
					// Opens directions from the tracked position to this location, e.g.
					// saddr=12.5,77.1&daddr= plus the stored coordinates.
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
					   Uri.parse("http://maps.google.com/maps?saddr=" + latitude + "," + longitude + "&daddr=" + location.getLatitude() + "," + location.getLongitude()));
					getActivity().startActivity(intent);
				}
			} else {
				Toast.makeText(getActivity(), R.string.error_msg_something_went_wrong, Toast.LENGTH_SHORT).show();
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			location = arguments.getParcelable("LOCATION_DATA_MODEL");
			mHomeTabData = arguments.getParcelable("HOME_TAB_DATA");
		}
	}

	/**
	 * Assumes mHomeTabData came in the arguments; without it setTitle throws a
	 * NullPointerException.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		((HolderActivity)getActivity()).navigationController.setTitle(mHomeTabData.getTabCustomName());

		// Clean up the existing view if it is not null, so it can be inflated again
		if(detailsView!=null) {
			ViewGroup parent=(ViewGroup)detailsView.getParent();
			if (parent!=null) {
				parent.removeView(detailsView);
			}
		}

		// This is used to set the layout for the view.
		try {
			// Inflated with a null parent, which is why an earlier detailsView has to be detached
			// from its old parent first.
			detailsView = LayoutInflater.from(getActivity()).inflate(R.layout.location_details_fragment, null, false);
		} catch (InflateException e) {
			e.printStackTrace();
		}

		MapsInitializer.initialize(getActivity());

		// The map callback is registered once per view; the map is cleared again in onDestroyView.
		if (map == null) {
			GalnevelSupportMapFragment smf = (GalnevelSupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

			// Falls back to the parent fragment manager when the map fragment was not added as a
			// child.
			if (smf == null) {
				smf = (GalnevelSupportMapFragment) getFragmentManager().findFragmentById(R.id.map);
			}

			smf.onCreate(savedInstanceState);
			smf.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
					map = googleMap;
					map.getUiSettings().setZoomControlsEnabled(true);
					map.getUiSettings().setMyLocationButtonEnabled(true);
					bindLocationDetails();
				}
			});
		}

		return detailsView;
	}

	/**
	 * Removes the map fragment so that its id is free when the layout is inflated again; skipped
	 * while the activity finishes.
	 */
	@Override
	public void onDestroyView() {
		if (!mActivity.isFinishing()) {
			Fragment fragment = (getChildFragmentManager().findFragmentById(R.id.map));

			FragmentTransaction ft;
			if (fragment != null) {
				ft = getChildFragmentManager().beginTransaction();

			} else {
				ft = getFragmentManager().beginTransaction();
				fragment = (getFragmentManager().findFragmentById(R.id.map));
			}
			ft.remove(fragment);
			ft.commitAllowingStateLoss();
		}
		map = null;
		super.onDestroyView();
	}

	/**
	 * Method to bind the location details to the view elements.
	 */

	private void bindLocationDetails() {

		TextView nameTextView = (TextView) detailsView.findViewById(R.id.locationTV);
		TextView addressLine1TextView = (TextView) detailsView.findViewById(R.id.addressLine1);
		TextView addressLine2TextView = (TextView) detailsView.findViewById(R.id.addressLine2);
		TextView addressLine3TextView = (TextView) detailsView.findViewById(R.id.addressLine3);
		TextView phoneTextView = (TextView) detailsView.findViewById(R.id.phoneTitleTV);
		LinearLayout mapLayout = (LinearLayout) detailsView.findViewById(R.id.mapButton);

		if (mapLayout != null) {

			mapLayout.setOnClickListener(this);

			mapLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0, 0, 0, 0, android.support.v4.content.ContextCompat.getColor(mActivity, R.color.light_gray_1)));
		}
		LinearLayout callLayout = (LinearLayout) detailsView.findViewById(R.id.callButton);

		if (!Utility.isTelephonyAvailable(getActivity())) {

			callLayout.setVisibility(View.GONE);
		}
		TextView emailTitleTV = (TextView) detailsView.findViewById(R.id.email);
		TextView emailValueTexView = (TextView) detailsView.findViewById(R.id.emailValueTV);
		TextView phoneValueTextView = (TextView) detailsView.findViewById(R.id.phoneValueTV);

		// set the location data fetched to the view elements.
		nameTextView.setText(location.getName());
		addressLine1TextView.setText(location.getAddress1());
		addressLine2TextView.setText(location.getAddress2());
		// Builds "City, State, CC, Zip"; the zip is appended only when a country code exists, e.g.
		// "Pune, MH, IN, 411001".
		String cityUnFiltered = location.getCity().equalsIgnoreCase("") ? "" : location.getCity();
		String stateUnFiltered = location.getState().equalsIgnoreCase("") ? "" : ", " + location.getState();
		String countryCodeUnFiltered = location.getCountryDataModel().getShort_name().equalsIgnoreCase("") ? "" : ", " + location.getCountryDataModel().getShort_name();
		if (!countryCodeUnFiltered.equals("")) {
			String zipCode = location.getZipcode().equalsIgnoreCase("") ? "" : ", " + location.getZipcode();
			countryCodeUnFiltered = countryCodeUnFiltered + zipCode;
		}
		String addressLine3 = cityUnFiltered + stateUnFiltered + countryCodeUnFiltered;

		addressLine3TextView.setText(addressLine3);
		phoneValueTextView.setText(location.getPhone());
		Linkify.addLinks(phoneTextView, Linkify.PHONE_NUMBERS);
		emailValueTexView.setText(location.getEmail());
		// hide the address line 2 text view for EMPTY string.
		if (location.getAddress2().equals("")) {
			addressLine2TextView.setVisibility(View.GONE);
		}
		// hide the email title text view and email value text view for EMPTY string.
		if (location.getEmail().equals("")) {
			emailTitleTV.setVisibility(View.GONE);
			emailValueTexView.setVisibility(View.GONE);
		}
		//hide the phone title text view and phone value text view for EMPTY string and remove center separator View.

		if (location.getPhone().equals("")) {
			phoneTextView.setVisibility(View.GONE);
			phoneValueTextView.setVisibility(View.GONE);
			View view = detailsView.findViewById(R.id.seperatorVert);
			callLayout.setVisibility(View.GONE);
			view.setVisibility(View.GONE);

			StateListDrawable states = new StateListDrawable();
			states.addState(new int[]{android.R.attr.state_pressed},
			   android.support.v4.content.ContextCompat.getDrawable(mActivity, R.drawable.location_map_full_pressed));
			states.addState(new int[]{android.R.attr.state_focused},
			   android.support.v4.content.ContextCompat.getDrawable(mActivity, R.drawable.location_map_full));
			states.addState(new int[]{},
			   android.support.v4.content.ContextCompat.getDrawable(mActivity, R.drawable.location_map_full));

			mapLayout.setBackground(states);

		}


		callLayout.setOnClickListener(this);
		callLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(0, 0, 0, 0, android.support.v4.content.ContextCompat.getColor(mActivity, R.color.light_gray_1)));
		if (map != null) {
			// An empty coordinate falls back to 0,0 so parseDouble has a number to read.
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
			// The marker snippet is "Branch, City", or only the city when the branch is blank.
			map.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(currentPos).title(location.getName()).snippet((location.getBranch().trim().equals("") ? "" : location.getBranch().trim() + ", ") + location.getCity()).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(210.0F)));
			map.getUiSettings().setCompassEnabled(true);
			map.getUiSettings().setZoomControlsEnabled(true);
			map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(currentPos, 15));
			// Tapping the marker starts the same location lookup as the map button.
			map.setOnInfoWindowClickListener(new com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setIndeterminate(true);
					progressDialog.setMessage("Please wait. Tracking your location.");
					progressDialog.show();
					LocationTracker.getInstance().updateLocation(getActivity(), true);
					Timer timer = new Timer();
					// Polls each second, as the button path does, until a fix is cached.
					timer.schedule(new TimerTask() {
						private int ticks;

						@Override
						public void run() {
							if (LocationTracker.getInstance().getCachedLocation() != null) {
								Location location = LocationTracker.getInstance().getCachedLocation();
								LocationDetailsFragment.latitude = location.getLatitude();
								LocationDetailsFragment.longitude = location.getLongitude();
								handler.sendEmptyMessage(-1);
								cancel();
							} else if (++ticks > FIX_WAIT_TICKS || !LocationTracker.getInstance().isLocationProviderEnabled(mActivity)) {
								// Unlike the button path this sends -1 even without a fix; the
								// handler then sees 0,0 or the last static values.
								handler.sendEmptyMessage(-1);
								cancel();
							}

						}
					}, new Date(), 1000);
				}
			});

		}
	}


	//Click listeners for the the call and map option buttons.In case of call option , dial the number from view place call to the number.
	//In case of the map option listener move to google maps application and track direction from current location to the location provided.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.callButton:
				dialPhone();
				break;
			case R.id.mapButton:


				if (isAdded() && !isRemoving()) {
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setIndeterminate(true);
					progressDialog.setMessage("Please wait. Tracking your location.");
					progressDialog.show();
				}
				LocationTracker.getInstance().updateLocation(getActivity(), true);
				Timer timer = new Timer();
				// Polls each second until a fix is cached. Without one after the tracker's wait, or
				// with location off, none is coming.
				timer.schedule(new TimerTask() {
					private int ticks;

					@Override
					public void run() {
						if (LocationTracker.getInstance().getCachedLocation() != null) {
							Location location = LocationTracker.getInstance().getCachedLocation();
							latitude = location.getLatitude();
							longitude = location.getLongitude();
							handler.sendEmptyMessage(-1);
							cancel();
						} else if (++ticks > FIX_WAIT_TICKS || !LocationTracker.getInstance().isLocationProviderEnabled(mActivity)) {
							// Both codes reach the success branch in the handler, so a missing fix
							// is reported through the 0,0 check.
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

	private void dialPhone() {

		if (android.support.v4.content.ContextCompat.checkSelfPermission(mActivity,
		   Manifest.permission.CALL_PHONE)
		   != PackageManager.PERMISSION_GRANTED) {

			// 1234 has to match the request code checked in onRequestPermissionsResult.
			requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1234);

		} else {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + location.getPhone()));
			startActivity(callIntent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1234: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
				   && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Tries the call again now that the permission has been granted.
					dialPhone();

				} else {

					Toast.makeText(mActivity, "Permission not granted",
					   Toast.LENGTH_SHORT).show();

				}
				return;
			}


		}
	}
}

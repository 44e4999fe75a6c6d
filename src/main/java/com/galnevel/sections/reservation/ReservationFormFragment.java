/*
 * Builds and submits a table reservation form for one location and one app tab, sending every
 * field to a server as request headers. onCreate picks the reservation settings that match the
 * tab. onCreateView shows either a bare background or the form, and initViews fills the fields,
 * builds the occasion and party-size choice lists and reads the server's timing limits (minute
 * step, lead hours, maximum days ahead, daily window). A date must be accepted by dateSetListener
 * before the time picker opens, and timeSetListener then checks the chosen time against those
 * limits. On submit, validateForm copies checked values into fields, onClick sends them, and
 * handleReservationResponse posts the outcome to resultHandler, which saves the contact details
 * and shows the result dialog.
 */
package com.galnevel.sections.reservation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.DialogUtils;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.ReservationDataModel;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ReservationFormFragment extends TopBarScreen implements View.OnClickListener {
	/**
	 * Read from the fragment arguments in onCreate; both are dereferenced later without null
	 * checks.
	 */
	private LocationDataModel location;
	private HomeTabData tabData;
	/**
	 * The entry in the location's reservation list whose apptab id matches the tab id, or null,
	 * which makes the screen unavailable.
	 */
	private ReservationDataModel reservation;

	private Button dateButton;
	private Button timeButton;
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText countryCodeEdit;
	private EditText instructionsEdit;
	private EditText emailEdit;

	/**
	 * Set only by validateForm after its checks pass; email becomes "" when the field is left
	 * blank.
	 */
	private String name = "", email;
	/**
	 * Static, so one value is shared by every instance of this fragment; validateForm writes it
	 * and resultHandler saves it to preferences.
	 */
	private static String phoneNumber;
	/**
	 * Both stay empty until picked from their dialogs, and validateForm refuses to submit while
	 * either is empty.
	 */
	private String peopleChoice = "";
	private String occasionChoice = "";
	private String specialInstructions;

	private ArrayList<String> peopleOptions;

	/**
	 * -1 means unset. selectedMonth is 1-based, so January is 1, and isValidDateTime treats any -1
	 * as unset.
	 */
	private int selectedHour = -1;
	private int selectedMinute = -1;
	private int selectedYear = -1;
	private int selectedMonth = -1;
	private int selectedDay = -1;
	/**
	 * The 24-hour hour of the last accepted time, used for the calendar event start.
	 */
	private int pickedHour = -1;
	private boolean hasPendingState = false;
	/**
	 * Blocks a second reserve tap while a request is running; every exit path of onClick and both
	 * request callbacks set it back to false.
	 */
	private boolean submitting;

	private TextView occasionLabel;

	private ArrayList<String> occasionOptions = null;
	private View rootView;

	/**
	 * Set in onCreate when no reservation matches, reset in initViews; onClick sends nothing while
	 * it is true.
	 */
	private boolean unavailable = false;
	/**
	 * Minute step for the time picker; replaced from the reservation settings in initViews.
	 */
	private int tickMinutes = 15;
	/**
	 * Lead time in hours. Under 24 it is added as hours, otherwise only its whole days count in
	 * the date checks.
	 */
	private int minTime = 0;
	/**
	 * How many days ahead of now a reservation may be placed.
	 */
	private int maxDays = 30;
	/**
	 * The daily booking window, compared by time of day in timeSetListener.
	 */
	private String startTime = "00:00:00";
	private String endTime= "23:59:00";
	/**
	 * Stops MinuteStepTimePickerDialog from snapping again while it is setting the minute itself.
	 */
	private boolean ignoreMinuteChange = false;
	/**
	 * Only dateSetListener sets this to true, and showTimePicker opens the picker only when it is
	 * true.
	 */
	private boolean dateSelected = false;

	/**
	 * Filled when the fragment is opened for an event; initViews then prefills the date, time and
	 * instructions from them.
	 */
	private String eventTitle = "";
	private String eventVenue = "";
	private String eventStartDate = "";
	/**
	 * Runs when a time is confirmed. It applies three checks in order (not before now plus the
	 * lead time, inside the daily window, not past maxDays), and on the first failure shows a
	 * toast and clears the time, or the date and time. On success it stores the hour and minute
	 * and labels the button.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Calendar c = Calendar.getInstance();
			int addMillisecs = 0, toSub = 0;
			if (minTime < 24) {
				c.add(Calendar.HOUR_OF_DAY, minTime);
			} else {
				addMillisecs = minTime / 24;
				c.add(Calendar.DAY_OF_MONTH, minTime / 24);
			}
			
			// minTime is in hours. At 50, addMillisecs is 2 days and toSub is 2 hours, and these
			// are applied to a fresh "now" in place of the shift made above.
			c = Calendar.getInstance();
			toSub = minTime - addMillisecs*24;
			c.add(Calendar.DAY_OF_YEAR, addMillisecs);
			c.add(Calendar.HOUR, toSub);
			int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH), day = c.get(Calendar.DAY_OF_MONTH);
			// Year, month and day are each raised to the earliest allowed value on their own. For
			// example, a selected day of 5 with an earliest day of 10 gives day 10 in newTime.
			int localYear = (selectedYear > year) ? selectedYear : year;
			// selectedMonth is stored 1-based and Calendar.MONTH is 0-based, so only the calendar
			// month gets the +1.
			int localMonth = (selectedMonth > month + 1) ? selectedMonth : month + 1;
			int localDay = (selectedDay > day) ? selectedDay : day;
			// Parts are not zero-padded, for example "7:5:00", which SimpleDateFormat still parses
			// because its numeric fields accept fewer digits.
			String newTime = localYear + "-" + localMonth + "-" + localDay + " " + hourOfDay + ":" + minute + ":00";

			SimpleDateFormat sdf24 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdfLocal = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");

			Date convertedDate = null;
			try {
				// Formatting to 12-hour text and parsing it back yields the same instant to the
				// second, so convertedDate equals the parsed newTime.
				Date selectedDate = sdf24.parse(newTime);
				String outputText = sdfLocal.format(selectedDate);
				convertedDate = sdfLocal.parse(outputText);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// currentDate is now plus the lead time, the earliest moment a booking may start.
			Date currentDate = c.getTime();

			// Only the time of day is kept, so the start and end window can be compared against
			// the picked time. Server values are expected in "HH:mm:ss" form.
			SimpleDateFormat sdffinal = new SimpleDateFormat("HH:mm:ss");
			String currentTimeString2 = "" + hourOfDay + ":" + minute + ":00";
			Date currTime1 = null;
			Date stTime1 = null;
			Date endTime1 = null;
			try {
				currTime1 = sdffinal.parse(currentTimeString2);
				stTime1 = sdffinal.parse(startTime);
				endTime1 = sdffinal.parse(endTime);
			} catch (ParseException e1) {
				e1.printStackTrace();
				// If the picked time or the window strings fail to parse, the pick is dropped and
				// the previous selection stays in place.
				return;
			}

			// First check: the picked moment lies before the earliest allowed moment.
			if (convertedDate.compareTo(currentDate) < 0) {
				Toast.makeText(mActivity, mActivity.getString(R.string.select_valid_time), Toast.LENGTH_SHORT).show();
				selectedHour = -1;
				selectedMinute = -1;
				timeButton.setText("Time");
				return;
			}else if(!currTime1.equals(stTime1) && !((currTime1.after(stTime1) && (currTime1.before(endTime1))))){
				Toast.makeText(mActivity, String.format(mActivity.getString(R.string.select_between_time),startTime,endTime), Toast.LENGTH_SHORT).show();
				selectedHour = -1;
				selectedMinute = -1;
				timeButton.setText("Time");
				return;
			}

			// Third check: the selected date with the picked time may not be later than now plus
			// maxDays. A failure here clears both date and time.
			Calendar CurrDateForTime = Calendar.getInstance();
			CurrDateForTime.add(Calendar.DAY_OF_YEAR, maxDays);
			Calendar Selecteddatetime = Calendar.getInstance();
			Selecteddatetime.set(selectedYear, selectedMonth-1, selectedDay, hourOfDay, minute);

			if (Selecteddatetime.after(CurrDateForTime)) {
				Toast.makeText(mActivity, String.format(mActivity.getString(R.string.select_before_time), maxDays), Toast.LENGTH_SHORT).show();
				selectedYear = -1;
				selectedMonth = -1;
				selectedDay = -1;
				dateButton.setText("Date");
				selectedHour = -1;
				selectedMinute = -1;
				timeButton.setText("Time");
				return;
			}
			
			
			// The 24-hour setting is a numeric string; 1 shows the time as "HH:mm" and any other
			// number as "hh:mm a", for example 19:30 or 07:30 PM.
			if ((Integer.parseInt(mActivity.getMobAppSettings().getIs_24_hours_timeformat()) == 1) ? true : false) {
				pickedHour = hourOfDay;
				selectedHour = hourOfDay;
				selectedMinute = minute;
				Date stringDate = null;
				try {
					stringDate = sdf24.parse(newTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				String outputText = "";
				SimpleDateFormat sdfLocal_24 = new SimpleDateFormat("HH:mm");
				// Only the time of day from newTime is shown, so the date adjustment above does
				// not affect the label.
				outputText = sdfLocal_24.format(stringDate);
				timeButton.setText(outputText);
			} else {
				pickedHour = hourOfDay;
				selectedHour = hourOfDay;
				selectedMinute = minute;
				Date stringDate = null;
				try {
					stringDate = sdf24.parse(newTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				String outputText = "";
				SimpleDateFormat sdfLocal_12 = new SimpleDateFormat("hh:mm a");
				outputText = sdfLocal_12.format(stringDate);
				timeButton.setText(outputText);
			}
		}
	};

	/**
	 * Indexed by the 0-based month that DatePicker reports.
	 */
	public static final String[] MONTH_NAMES = new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

	/**
	 * Accepts a date when its last second, 23:59:59, is not before now plus the lead time. With
	 * minTime 5 at 21:00 the earliest moment is 02:00 the next day, so today fails; with minTime
	 * 50 only two whole days are added, so any date from two days ahead passes.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar c = Calendar.getInstance();
			if (minTime < 24) {
				c.add(Calendar.HOUR_OF_DAY, minTime);
			} else {
				c.add(Calendar.DAY_OF_YEAR, minTime / 24);
			}
			String newDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " 23:59:59";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date selectedDate = null;
			try {
				selectedDate = sdf.parse(newDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date currentDate = c.getTime();

			if (selectedDate.compareTo(currentDate) < 0) {
				// days is minTime divided by 24 and rounded down; for example, 50 gives 2 days in
				// the message.
				int days = (minTime / 24);
				Toast.makeText(mActivity, String.format(mActivity.getString(R.string.select_after_time), days + " " + ((days > 1) ? "days" : "day")), Toast.LENGTH_SHORT).show();
				// A rejected date also clears the time and closes off the time picker until a
				// valid date is chosen.
				dateSelected = false;
				selectedYear = -1;
				selectedMonth = -1;
				selectedDay = -1;
				dateButton.setText("Date");
				selectedHour = -1;
				selectedMinute = -1;
				timeButton.setText("Time");
			} else {
				selectedYear = year;
				selectedMonth = monthOfYear + 1;
				selectedDay = dayOfMonth;
				// The year is shown as year % 2000, which keeps the last two digits for years 2000
				// to 2099.
				dateButton.setText(selectedDay + " " + MONTH_NAMES[monthOfYear] + " " + selectedYear%2000);
				dateSelected = true;
			}
		}
	};

	/**
	 * Loads the arguments and looks up the reservation settings for this tab. Any exception during
	 * the search, such as a null list or id, leaves reservation null. With no match it marks the
	 * form unavailable and shows an alert that cannot be cancelled, naming the tab.
	 */
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		Bundle args = this.getArguments();
		if (args != null) {
			location = args.getParcelable("LOCATION_DATA_MODEL");
			tabData = args.getParcelable("HOME_TAB_DATA");
			eventTitle = args.getString("EVENT_TITLE");
			eventVenue = args.getString("EVENT_VENUE");
			eventStartDate = args.getString("EVENT_START_DATE");
		}

		if (location != null) {
			try {
				for (int i = 0; i < location.getReservationDatas().size(); i++) {
					// Ids are compared without regard to case, and the first match wins.
					if (location.getReservationDatas().get(i).getApptab_id().equalsIgnoreCase(tabData.get_id())) {
						reservation = location.getReservationDatas().get(i);
						break;
					}
				}
			} catch (Exception e) {
				reservation = null;
			}
		}

		if (reservation == null) {
			unavailable = true;
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(mActivity);
			builder.setCancelable(false);
			builder.setTitle(tabData.getTabCustomName()).setCancelable(false)
				.setMessage(getString(R.string.no_data_found) + " " + tabData.getTabCustomName() + " " + getString(R.string.no_data_found2))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
		}
	}

	/**
	 * With no reservation, this returns a plain RelativeLayout with the form background, so
	 * initViews never runs and the view fields stay null. Otherwise it inflates the form and wires
	 * it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((HolderActivity) getActivity()).navigationController.setTitle(tabData.getTabCustomName());
		if (reservation == null) {
			rootView = new RelativeLayout(mActivity);
			rootView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.reservation_form_bg));
		} else {
			rootView = inflater.inflate(R.layout.reservation_form_fragment, null, false);
			
			GalneVelDatabase database = GalneVelDatabase.getInstance();
	        // The database is opened before the tab background query runs.
	        database.open();
	        String str = database.getTableSections().getTabBgImage(tabData.get_id());
	        // A background image value that is not null, empty or "null" makes the form layout
	        // transparent and loads the image into ivBackground.
	        if(str!= null && !str.equalsIgnoreCase("") && !str.equalsIgnoreCase("null")){
	    		RelativeLayout reservationBG = (RelativeLayout) rootView.findViewById(R.id.reservationBG);
	    		reservationBG.setBackgroundColor(Color.TRANSPARENT);
	    		mActivity.setBackgroundImage(tabData.get_id(), (ImageView) rootView.findViewById(R.id.ivBackground));
	        }
			
			initViews();
		}
		return rootView;
	}

	/**
	 * Looks up the views, prefills contact details, builds the two choice dialogs and reads the
	 * timing limits. It dereferences reservation and location, so it runs only after onCreate has
	 * found a match.
	 */
	private void initViews() {
		AppCompatButton reserveButton = (AppCompatButton) rootView.findViewById(R.id.reserveButton);
		reserveButton.setOnClickListener(this);
		unavailable = false;
		nameEdit = (EditText) rootView.findViewById(R.id.nameEdit);
		phoneEdit = (EditText) rootView.findViewById(R.id.phoneEdit);
		emailEdit = (EditText) rootView.findViewById(R.id.emailAdress);
		countryCodeEdit = (EditText) rootView.findViewById(R.id.countryCodeEditText);
		countryCodeEdit.setText("+"+ Utility.getCountryCode(mActivity));
		countryCodeEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            // If the leading "+" is removed, it is put back. That setText fires this watcher
            // again, but the second pass finds the "+" and only moves the cursor to the end, so
            // the recursion stops there.
            public void afterTextChanged(Editable s) {
            	if(!countryCodeEdit.getText().toString().trim().startsWith("+"))
            		countryCodeEdit.setText("+"+countryCodeEdit.getText().toString().trim());
            	countryCodeEdit.setSelection(countryCodeEdit.getText().toString().trim().length());
            }
        });
		
		instructionsEdit = (EditText) rootView.findViewById(R.id.specialInstructionsEdit);

		dateButton = (Button) rootView.findViewById(R.id.datePickerButton);
		timeButton = (Button) rootView.findViewById(R.id.timePickerButton);

		occasionLabel = (TextView) rootView.findViewById(R.id.specialOccasiontxt);
		TextView noOfPeopleText = (TextView) rootView.findViewById(R.id.noOfPeopleText);

		LinearLayout peopleSpinnerLayout = (LinearLayout) rootView.findViewById(R.id.numberOfPeopleSpinnerLL);
		LinearLayout occasionSpinnerLayout = (LinearLayout) rootView.findViewById(R.id.specialOccasionSpinnerLL);
		
		TextView locationTitle = (TextView) rootView.findViewById(R.id.location_name);
		locationTitle.setText(location.getName());

		// While the instructions field is touched, the parent is asked not to intercept events, so
		// the multiline field scrolls its own text. ACTION_UP releases the request, and returning
		// false lets the EditText handle the touch as usual.
		instructionsEdit.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.specialInstructionsEdit) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});
		dateButton.setOnClickListener(this);
		timeButton.setOnClickListener(this);

		// Details saved by resultHandler after a successful reservation take priority; only a
		// non-empty saved name is checked. Otherwise the fan profile fills the fields, skipping
		// null phone and email.
		SharedPreferences sharedPreferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
		if (!sharedPreferences.getString("RESERVATION_NAME", "").equalsIgnoreCase("")) {
			String resName = sharedPreferences.getString("RESERVATION_NAME", "");
			String resPhone = sharedPreferences.getString("RESERVATION_PHONE", "");
			String resEmail = sharedPreferences.getString("RESERVATION_EMAIL", "");
			nameEdit.setText(resName);
			phoneEdit.setText(resPhone);
			emailEdit.setText(resEmail);
		} else {
			nameEdit.setText(mActivity.getFanModel2().getName());
			if (mActivity.getFanModel2().getMobileNumber() != null) {
				phoneEdit.setText(mActivity.getFanModel2().getMobileNumber());
			}
			if (mActivity.getFanModel2().getEmail() != null) {
				emailEdit.setText(mActivity.getFanModel2().getEmail());
			}
		}
		
		// EVENT_START_DATE is seconds since the epoch, so it is multiplied by 1000 for Calendar. A
		// parse failure is logged and leaves the date and time unset. dateSelected is not set
		// here, so the time picker still needs a date to be picked first.
		if(!TextUtils.isEmpty(eventTitle)){
			try {
				Calendar calendar = Calendar.getInstance();
				long epoch = Long.parseLong(eventStartDate) * 1000L;
				calendar.setTimeInMillis(epoch);
			    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
			    String date = dateFormatter.format(calendar.getTime());
			    selectedYear = calendar.get(Calendar.YEAR);
			    // This stores a 1-based month, like dateSetListener.
			    selectedMonth = calendar.get(Calendar.MONTH) + 1;
			    selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
			    dateButton.setText(date);
			    // Calendar.HOUR_OF_DAY is the 24-hour field, matching what the time picker stores.
			    selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
			    selectedMinute = calendar.get(Calendar.MINUTE);
			    pickedHour = selectedHour;
				// This label always uses the 12-hour "hh:mm aa" form, whatever the app's 24-hour
				// setting is.
				SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
			    String time = timeFormatter.format(calendar.getTime());
			    timeButton.setText(time);
			    instructionsEdit.setText("Event Name: "+ eventTitle + "\n" + "Event Venue: "+ eventVenue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A failure while loading app data is logged and does not stop the form from being set up.
		try {
			app.loadAppData();
		} catch (Exception e) {
			e.printStackTrace();
		}

		reserveButton.setTextColor(mActivity.getAccentTextColor2());
		ViewCompat.setBackgroundTintList(reserveButton, ColorStateList.valueOf(mActivity.getBackgroundColor()));

		// Default party sizes 1 to 12; the option2 block below replaces them.
		peopleOptions = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			peopleOptions.add(""+i);
		}

		// Option1 holds the occasion choices. A blank, "null" or missing name or value falls back
		// to the built-in list.
		if (reservation != null) {
			if (reservation.getOption1Name() == null || reservation.getOption1Value() == null || reservation.getOption1Name().equalsIgnoreCase("") || reservation.getOption1Value().equalsIgnoreCase("") || reservation.getOption1Name().equalsIgnoreCase("null") || reservation.getOption1Value().equalsIgnoreCase("null")) {
				occasionOptions = new ArrayList<String>();
				occasionOptions.add("General");
				occasionOptions.add("Anniversary");
				occasionOptions.add("Birthday");
			} else {
				occasionLabel.setText(reservation.getOption1Name().toUpperCase());
				// Values are split on commas without trimming, so "A, B" gives the items "A" and "
				// B".
				String[] occasionOptionsList = reservation.getOption1Value().split(",");
				occasionOptions = new ArrayList<String>(Arrays.asList(occasionOptionsList));
			} 

			// Copied into a final array so the dialog listener can index the chosen item.
			final String[] occasionItems = new String[occasionOptions.size()];
			for (int i = 0; i < occasionOptions.size(); i++) {
				occasionItems[i] = occasionOptions.get(i);
			}
			((TextView) rootView.findViewById(R.id.TextView_specialOccasionValue)).setText("");

			occasionSpinnerLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle(getResources().getString(R.string.menu_chooseoption_topbar_text)).setItems(occasionItems, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							((TextView) rootView.findViewById(R.id.TextView_specialOccasionValue)).setText(occasionItems[which]);
							occasionChoice = occasionItems[which];
							dialog.dismiss();
						}
					});

					AlertDialog alertDialogObject = builder.create();
					alertDialogObject.show();
				}
			});
		}

		if (reservation != null) {
			// Option2 holds the party-size choices and follows the same fallback rule as option1,
			// falling back to 1 to 12.
			if (reservation.getOption2Name() == null || reservation.getOption2Value() == null || reservation.getOption2Name().equalsIgnoreCase("") || reservation.getOption2Value().equalsIgnoreCase("") || reservation.getOption2Name().equalsIgnoreCase("null") || reservation.getOption2Value().equalsIgnoreCase("null")) {
				peopleOptions = new ArrayList<String>();
				for (int i = 1; i <= 12; i++) {
					peopleOptions.add("" + i);
				}
			} else {
				noOfPeopleText.setText(reservation.getOption2Name().toUpperCase());
				String[] options = reservation.getOption2Value().split(",");
				peopleOptions = new ArrayList<String>(Arrays.asList(options));
			}

			final String[] peopleItems = new String[peopleOptions.size()];
			for (int i = 0; i < peopleOptions.size(); i++) {
				peopleItems[i] = peopleOptions.get(i);
			}
			((TextView) rootView.findViewById(R.id.TextView_numberOfPeopleSpinner)).setText("");

			peopleSpinnerLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle(getResources().getString(R.string.menu_chooseoption_topbar_text)).setItems(peopleItems, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							((TextView) rootView.findViewById(R.id.TextView_numberOfPeopleSpinner)).setText(peopleItems[which]);
							peopleChoice = peopleItems[which];
							dialog.dismiss();
						}
					});
					AlertDialog alertDialogObject1 = builder.create();
					alertDialogObject1.show();
				}
			});
		}

		// A tick of "0" is skipped because it would cause division by zero in the minute snapping.
		// An empty string is skipped as well.
		if (reservation.getTick_time() != null && !reservation.getTick_time().equalsIgnoreCase("null") && !reservation.getTick_time().equalsIgnoreCase("") && !reservation.getTick_time().equalsIgnoreCase("0")) {
			tickMinutes = Integer.parseInt(reservation.getTick_time());
		}

		// A minTime of "0" is accepted and means no lead time. A non-numeric value here throws
		// NumberFormatException.
		if (reservation.getMin_time() != null && !reservation.getMin_time().equalsIgnoreCase("null") && !reservation.getMin_time().equalsIgnoreCase("")) {
			minTime = Integer.parseInt(reservation.getMin_time());
		}

		// "0" is skipped, which keeps the 30-day default.
		if (reservation.getMax_time() != null && !reservation.getMax_time().equalsIgnoreCase("null") && !reservation.getMax_time().equalsIgnoreCase("") && !reservation.getMax_time().equalsIgnoreCase("0")) {
			maxDays = Integer.parseInt(reservation.getMax_time());
		}

		if (reservation.getStart_time() != null && !reservation.getStart_time().equalsIgnoreCase("null") && !reservation.getStart_time().equalsIgnoreCase("")) {
			startTime = reservation.getStart_time();
		}

		if (reservation.getEnd_time() != null && !reservation.getEnd_time().equalsIgnoreCase("null") && !reservation.getEnd_time().equalsIgnoreCase("")) {
			endTime = reservation.getEnd_time();
		}
	}

	/**
	 * Null gives false; otherwise the whole text must match Android's Patterns.PHONE.
	 */
	public boolean isValidPhone(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return android.util.Patterns.PHONE.matcher(target).matches();
		}
	}

	/**
	 * Runs the checks in this order: name, country code, phone, optional email, date and time,
	 * occasion, party size. It stops at the first failure with a message and returns false. On
	 * success, the trimmed values are left in name, phoneNumber, email and specialInstructions for
	 * onClick to send.
	 */
	private boolean validateForm() {
		boolean right = true;
		if (nameEdit.getText().toString().trim().equals("")) {
			right = false;
			Toast.makeText(mActivity, mActivity.getString(R.string.enter_name), Toast.LENGTH_LONG).show();
			return right;

		} else {
			name = nameEdit.getText().toString().trim();
		}

		String countryCode = countryCodeEdit.getText().toString().trim();
		// The country code only needs to contain "+"; the text watcher keeps the "+" at the front.
		if (TextUtils.isEmpty(countryCode) || !countryCode.contains("+")) {
			ToastUtils.showLongToast(mActivity, R.string.error_msg_invalid_country_code);
			right = false;
			return right;
		}
		
		if (!this.isValidPhone(phoneEdit.getText().toString().trim()) || !Patterns.PHONE.matcher(phoneEdit.getText().toString().trim()).matches()) {
			right = false;
			Toast.makeText(mActivity, mActivity.getString(R.string.enter_phone), Toast.LENGTH_LONG).show();
			return right;
		} else {
			phoneNumber = phoneEdit.getText().toString().trim();
		}

		if (emailEdit.getText().toString().trim().length() > 0) {
			if (!isValidEmail(emailEdit.getText().toString().trim())) {
				right = false;
				Toast.makeText(mActivity, mActivity.getString(R.string.enter_emailid), Toast.LENGTH_LONG).show();
				return right;
			} else {
				email = emailEdit.getText().toString().trim();
			}
		} else {
			email = "";
		}

		// Fails when either button still shows its placeholder label, or when isValidDateTime
		// reports a missing value or a moment that is not after the earliest allowed one.
		if (timeButton.getText().toString().equalsIgnoreCase("Time") || dateButton.getText().toString().equalsIgnoreCase("date") || isValidDateTime(selectedHour, selectedMinute, selectedDay, selectedMonth, selectedYear)) {
			Calendar currentDate = Calendar.getInstance();
			currentDate.add(Calendar.DAY_OF_MONTH, minTime / 24);
			String message = mActivity.getString(R.string.select_date_time);
			DialogUtils.showDialog(mActivity, mActivity.getString(R.string.select_date_time_title), message, null, true);
			return false;
		}

		if (occasionChoice.trim().equals("")) {
			right = false;
			// The message names the option using the name from the reservation settings.
			Toast.makeText(mActivity, "Please Select " + reservation.getOption1Name(), Toast.LENGTH_LONG).show();
			return right;
		}

		if (peopleChoice.trim().equals("")) {
			right = false;
			Toast.makeText(mActivity, "Please Select " + reservation.getOption2Name(), Toast.LENGTH_LONG).show();
			return right;
		}

		// A blank instructions field is sent as "NONE".
		if (instructionsEdit.getText().toString().trim().equals("")) {
			specialInstructions = "NONE";
		} else {
			specialInstructions = instructionsEdit.getText().toString().trim();
		}
		return right;
	}

	public boolean isValidEmail(String email) {
		String validemail = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pat = Pattern.compile(validemail);
		Matcher match = pat.matcher(email);
		return match.matches();
	}

	/**
	 * Opens the picker on today. Closing it without choosing keeps the earlier selection.
	 */
	public void showDatePicker(View view) {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH);
		int day = now.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dateDialog = new DatePickerDialog(mActivity, dateSetListener, year, month, day);
		dateDialog.show();
	}

	/**
	 * The time can only be picked after a date has been accepted. The picker opens at the
	 * current time.
	 */
	public void showTimePicker(View view) {
		// The picker opens at the current hour and minute, which MinuteStepTimePickerDialog snaps
		// to the tick step as the user changes it.
		Calendar date = Calendar.getInstance();
		int hour = date.get(Calendar.HOUR_OF_DAY);
		int minute = date.get(Calendar.MINUTE);
		// The same numeric 24-hour setting that timeSetListener uses for its label.
		boolean is24Hour = Integer.parseInt(mActivity.getMobAppSettings().getIs_24_hours_timeformat()) == 1;
		if (dateSelected) {
			TimePickerDialog timePickerDialog = new MinuteStepTimePickerDialog(mActivity, timeSetListener, hour, minute, is24Hour);
			timePickerDialog.show();
		} else {
			Toast.makeText(mActivity, mActivity.getString(R.string.select_date_first), Toast.LENGTH_SHORT).show();
		}
	}

	// Returns true when a value is unset or the chosen moment is not after the earliest allowed one.
	private boolean isValidDateTime(int hour, int minute, int day, int month, int year) {
		// When any value is still -1, the comparison is skipped and true is returned.
		if (hour != -1 && minute != -1 && day != -1 && month != -1 && year != -1) {
			Calendar currentDate = Calendar.getInstance();
			// At 24 hours or more, only whole days are added and the current clock time is kept;
			// for example, minTime 30 adds 1 day and drops the extra 6 hours.
			if (minTime < 24) {
				currentDate.add(Calendar.HOUR_OF_DAY, minTime);
			} else {
				currentDate.add(Calendar.DAY_OF_MONTH, minTime / 24);
			}

			int currentyear = currentDate.get(Calendar.YEAR);
			// 1-based, like the stored selectedMonth.
			int currentmonth = currentDate.get(Calendar.MONTH) + 1;
			int currentday = currentDate.get(Calendar.DAY_OF_MONTH);

			int currenthour = currentDate.get(Calendar.HOUR_OF_DAY);
			int currentminute = currentDate.get(Calendar.MINUTE);

			// Compares year, then month, day, hour and minute, and returns false only when the
			// chosen moment is strictly later. If the earliest moment is 14:30 on the same day,
			// 14:31 gives false and 14:30 gives true.
			if (year >= currentyear && (year != currentyear || month >= currentmonth && (month != currentmonth || day >= currentday && (day != currentday || hour >= currenthour && (hour != currenthour || minute > currentminute))))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * If the static flag is set, this opens an email chooser addressed to the reservation's email,
	 * with pendingEmailBody as the text. The flag is cleared first, so the chooser opens only
	 * once. When no mail app exists, a toast is shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (sendEmailPending) {
			sendEmailPending = false;
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { reservation.getEmail() });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "New reservation request");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, pendingEmailBody);
			try {
				startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
			} catch (android.content.ActivityNotFoundException ex) {
				Toast.makeText(mActivity, R.string.no_email_clients_found, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Static, so they belong to the class and persist across fragment instances within the
	 * process.
	 */
	private static String pendingEmailBody;
	private static boolean sendEmailPending;

	/**
	 * Opens the matching picker for the date and time buttons. The reserve button validates the
	 * form and sends it.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.datePickerButton) {
			showDatePicker(v);
		} else if (id == R.id.timePickerButton) {
			showTimePicker(v);
		} else if (id == R.id.reserveButton) {
			if (submitting) {
				return;
			}

			submitting = true;
			// Being offline and having no reservation settings both show the same no-internet
			// dialog.
			if (Utility.isOnline(mActivity) && !unavailable) {
				if (validateForm()) {
					String dateOfReservation;
					// Zero-padded as "yyyy-MM-dd HH:mm:00"; month 3, day 7, hour 9 and minute 5
					// give "-03-07 09:05:00" after the year.
					dateOfReservation = "" + selectedYear + "-" + (selectedMonth < 10 ? "0" + selectedMonth : selectedMonth) + "-" + (selectedDay < 10 ? "0" + selectedDay : selectedDay) + " " + (selectedHour < 10 ? "0" + selectedHour : selectedHour) + ":" + (selectedMinute < 10 ? "0" + selectedMinute : selectedMinute) + ":00";
					mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
					// Every form value travels as a request header, and the response is parsed as
					// JSON.
					final ApiRequest request =
						new ApiRequest()
						.addHeader("mobapp_id", app.getMobileAppId())
						.addHeader("apptab_id", tabData.get_id())
						.addHeader("name", name)
						.addHeader("source", "android")
						.addHeader("platform", "2")
						.addHeader("fan_id", mActivity.getFanId2())
						.addHeader("language", Locale.getDefault().getLanguage())  
						.addHeader("location_id", "" + reservation.getLocation_id())
						.addHeader("phone", phoneNumber)
						.addHeader("countryCode", countryCodeEdit.getText().toString().trim())
						.addHeader("email", email)
						.addHeader("date_of_reservation", dateOfReservation)
						.addHeader("occasion", occasionChoice)
						.addHeader("no_of_persons", peopleChoice)
						.addHeader("special_instructions", specialInstructions)
						.setResponseType(ApiRequest.BodyType.JSON);
						
					// On success, this handles the response, logs an analytics event with the
					// request headers plus the raw result, clears submitting and records the time
					// of this reservation.
					ResultCallback callback1 = new ResultCallback() {
						@Override
						public void onSuccess(Object result) {
							final JSONObject apiResponse = (JSONObject) result;
							handleReservationResponse(apiResponse);
							HashMap<String, String> extraInfo = new HashMap<String, String>();
							extraInfo.putAll(request.getHeaders());
							extraInfo.put("result", result.toString());
							
							AnalyticsTracker tracker = AnalyticsTracker.getInstance(mActivity);
							tracker.addEvent("Resrvation", extraInfo);
							submitting = false;
							app.setLastReservationTime(System.currentTimeMillis());
						}
						
						@Override
						public void onFailure(Object data) {
							submitting = false;
						}
					};
					
					// The activity is cast to ProgressHandler, which it must implement for this
					// call to work.
					app.executeWithProgress((ProgressHandler) mActivity, "https://api.backend.example/reservations/create_reservation.json", callback1, request);
				} else {
					submitting = false;
				}

			} else {
				Utility.showDialog(mActivity, R.string.no_internet_connection_title, R.string.internet_not_available);
				submitting = false;
			}
		}
	}

	/**
	 * Maps the JSON "result" object to a Message. Status 1 gives RESULT_OK and any other status
	 * gives RESULT_CANCELED, each with the server's message. A null input, or a missing result or
	 * status, gives a generic error text. If parsing throws, the message is still sent with its
	 * default what of 0, which equals RESULT_CANCELED, and with no text.
	 */
	private void handleReservationResponse(JSONObject resultObject){
		Message msg = new Message();
		Bundle bundle = new Bundle();
		if (resultObject != null) {

			try {
				JSONObject response = resultObject.optJSONObject("result");
				if (response != null) {
					if (response.has("status")) {
						if (response.getInt("status") == 1) {
							if (response.has("message")) {
								bundle.putString("RESULT", response.getString("message").trim());
								msg.setData(bundle);
								msg.what = Activity.RESULT_OK;
								app.storageManager.getSharedPrefs(mActivity);
								UserController.getInstance(mActivity).loginMethod(mActivity);
								UserController.LoginMethod loginMethod = UserController.LoginMethod.FB;
							} else {
								bundle.putString("RESULT", response.optString("message").trim());
								msg.setData(bundle);
								msg.what = Activity.RESULT_OK;
							}
						} else {
							if (response.has("message")) {
								bundle.putString("RESULT", response.getString("message").trim());
								msg.setData(bundle);
								msg.what = Activity.RESULT_CANCELED;
							} else {
								bundle.putString("RESULT", response.getString("message").trim());
								msg.setData(bundle);
								msg.what = Activity.RESULT_CANCELED;
							}
						}
					} else {
						bundle.putString("RESULT", "Something went wrong, please try again later.");
						msg.setData(bundle);
						msg.what = Activity.RESULT_CANCELED;
					}
				} else {
					bundle.putString("RESULT", "Something went wrong, please try again later.");
					msg.setData(bundle);
					msg.what = Activity.RESULT_CANCELED;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			bundle.putString("RESULT", "Something went wrong, please try again later.");
			msg.setData(bundle);
			msg.what = Activity.RESULT_CANCELED;
		}
		// The dialogs are shown from resultHandler's handleMessage, not from here.
		resultHandler.sendMessage(msg);
	}

	/**
	 * A Handler created with no Looper binds to the looper of the thread that builds the fragment.
	 * RESULT_OK saves the name, phone and email for the next prefill and offers OK or add to
	 * calendar, and both buttons go back. Any other result shows a failure dialog whose OK also
	 * goes back.
	 */
	private final Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String textToBeDisplayed = msg.getData().getString("RESULT");
			if (msg.what == Activity.RESULT_OK) {
				SharedPreferences sharedPreferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putString("RESERVATION_NAME", name);
				edit.putString("RESERVATION_PHONE", phoneNumber);
				edit.putString("RESERVATION_EMAIL", email);
				edit.commit();
				phoneNumber.replaceAll("\\+", "").replaceAll(" ", "").replaceAll("\\-", "").replaceAll("\\(", "").replaceAll("\\)", "");
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
				alertDialog.setTitle("Reservation requested");
				alertDialog.setMessage(textToBeDisplayed);

				alertDialog.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mActivity.onBackPressed();
					}
				});

				alertDialog.setNegativeButton(getString(R.string.add_to_calendar), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The event lasts three hours from the chosen time, so 19:30 becomes 19:30
						// to 22:30.
						Calendar beginTime = Calendar.getInstance();
						Calendar endTime = Calendar.getInstance();
					
						// selectedMonth is stored 1-based, so one is taken off for the Calendar
						// month. pickedHour is the 24-hour value from the
						// picker.
						beginTime.set(selectedYear, selectedMonth - 1, selectedDay, pickedHour, selectedMinute);
						endTime.set(selectedYear, selectedMonth - 1, selectedDay,pickedHour, selectedMinute);
						endTime.add(Calendar.HOUR_OF_DAY, 3);

						String occassionName= "",occassionValue="",peopleName="",peopleValue="";
						// Occasion and party-size lines appear only when the server defined those
						// option names; otherwise those lines stay blank.
						if(reservation.getOption1Name()!= null && reservation.getOption1Value()!= null && !reservation.getOption1Name().equalsIgnoreCase("") && !reservation.getOption1Value().equalsIgnoreCase("") && !reservation.getOption1Name().equalsIgnoreCase("null") && !reservation.getOption1Value().equalsIgnoreCase("null")){
							occassionName = reservation.getOption1Name();
							occassionValue = occasionChoice;
						}

						if(reservation.getOption2Name()!= null && reservation.getOption2Value()!= null && !reservation.getOption2Name().equalsIgnoreCase("") && !reservation.getOption2Value().equalsIgnoreCase("") && !reservation.getOption2Name().equalsIgnoreCase("null") && !reservation.getOption2Value().equalsIgnoreCase("null")){
							peopleName = reservation.getOption2Name();
							peopleValue = peopleChoice;
						}
						String description = tabData.getTabCustomName() + " made by "+ name + "\n" +(occassionName.equalsIgnoreCase("") ? "" : occassionName + ": " + occassionValue) + "\n" +(peopleName.equalsIgnoreCase("") ? "" : peopleName + ": " + peopleValue) ;

						// Start and end are passed as millisecond strings, with the location name
						// as the place.
						SocialUtils.setCalenderEventFromReservation(mActivity, app.getAppName() + " " + tabData.getTabCustomName(), beginTime.getTimeInMillis()+"", endTime.getTimeInMillis()+"", description, location.getName());

						dialog.dismiss();
						mActivity.onBackPressed();

					}
				});

				alertDialog.create().show();
			} else {
				// On failure the user also leaves the form after pressing OK.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
				alertDialog.setTitle("Reservation request not sent");
				alertDialog.setMessage(textToBeDisplayed);

				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mActivity.onBackPressed();
						dialog.dismiss();
					}
				});
				alertDialog.create().show();
			}

		}
	};

	// Snaps the picked minute to a multiple of tickMinutes.
	private class MinuteStepTimePickerDialog extends TimePickerDialog {

		public MinuteStepTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
			super(context, listener, hourOfDay, minute, is24HourView);
		}

		/**
		 * Snaps a changed minute onto the step. A minute one past a multiple, which means the user
		 * stepped up, moves to the next multiple; any other off-step minute drops to the multiple
		 * below.
		 */
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int clickedMinute) {
			super.onTimeChanged(view, hourOfDay, clickedMinute);
			if (ignoreMinuteChange) {
				return;
			}
			if (clickedMinute % tickMinutes != 0) {
				// With tickMinutes 15: 16 gives 15 + 15 = 30, 14 gives 0, and 44 gives 30. The
				// extra step is added only when clickedMinute % tickMinutes equals 1.
				int minutes = clickedMinute - (clickedMinute % tickMinutes) + (clickedMinute == clickedMinute - (clickedMinute % tickMinutes) + 1 ? tickMinutes : 0);
				// 46 would give 60, which wraps to 0; the hour is not moved forward.
				minutes = (minutes == 60) ? 0 : minutes;
				// If setting the minute calls onTimeChanged again, the flag makes that nested call
				// return at once, so it is not snapped a second time.
				ignoreMinuteChange = true;
				view.setCurrentMinute(minutes);
				ignoreMinuteChange = false;
			}
		}
	}
}

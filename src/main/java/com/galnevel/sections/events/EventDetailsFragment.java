/*
 * Loads one event by its record id, shows it, and turns each of its actions into a screen change
 * or a system intent. onCreate reads the arguments and starts the network fetch. When the JSON
 * reply arrives, Gson parses it, and the result fills eventDetails and isActive. populateViews
 * then binds text, images and buttons into rootView. onResume runs it again when the details are
 * already held. Most taps post a Message with ACTION_OPEN_SECTION_CHILD_FRAGMENT to the hosting
 * activity's handler, and the Bundle names the fragment class to open. The call, photo and
 * calendar actions use intents or helpers instead.
 */
package com.galnevel.sections.events;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.events.modals.eventdetails.EventDetails;
import com.galnevel.sections.events.modals.eventdetails.PojoEventDetails;
import com.galnevel.sections.reservation.ReservationFormFragment;
import com.galnevel.sections.wallet.purchasesuccess.BuyableItemDetailsFragment;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.ViewPDFFragment;
import com.galnevel.utilities.WebBrowserFragment;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class EventDetailsFragment extends TopBarScreen
{
	/**
	 * Comes from the "HOME_TAB_DATA" argument. It supplies the top bar title and the background
	 * image id, and it is forwarded to the map screen.
	 */
	private HomeTabData tabData;
	private View rootView;
	/**
	 * True only when the event has an end date later than now. A "#RESERVE" ticket link is shown
	 * only while this holds.
	 */
	private boolean isActive = false;
	/**
	 * Sent as the "id" header of the details request. It stays "" when no arguments were given.
	 */
	private String recordId = "";
	

	/**
	 * Stays null until a fetch succeeds. populateViews and every click handler below read it
	 * without a null check.
	 */
	private EventDetails eventDetails;
	
	/**
	 * Reads tabData, which onCreate has already set, because a Fragment's onCreate runs before
	 * onCreateView. The layout is inflated without a parent and not attached.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
			
			
			mActivity.navigationController.setTitle(tabData.getTabCustomName());
			
			rootView = inflater.inflate(R.layout.event_details_fragment, null, false);
			
			// The background image is chosen by the tab id and drawn into the layout's background
			// ImageView.
			mActivity.setBackgroundImage(tabData.get_id(),(ImageView) rootView.findViewById(R.id.ivBackground));
			return rootView;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle intentArendment =getArguments();
		if (intentArendment!=null)
		{
			tabData =( HomeTabData) intentArendment.getParcelable("HOME_TAB_DATA");
			recordId = intentArendment.getString("record_id");
		}

		// The fetch starts here, before any view exists, so populateViews may only run once both
		// the reply and rootView are present.
		fetchEventDetails();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Rebinds the views when the screen returns after details were already loaded. Before the
		// first reply, eventDetails is null and nothing is shown.
		if (eventDetails!=null)
			populateViews();
	}
	@SuppressLint("NewApi")
	private void populateViews()
	{

		final ImageView shareButton = (ImageView) rootView.findViewById(R.id.n_mail_button);
		shareButton.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);

		LinearLayout shareLayout = (LinearLayout)rootView.findViewById(R.id.news_share_layout);
		shareLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(6, 6, 6, 6, Color.parseColor("#"+ app.getThemeConfig().getTopBarTheme().getBackground_color())));

		LinearLayout buyTicketLL = (LinearLayout) rootView.findViewById(R.id.llBuyTicket);

		// The loyalty ticket button appears only when buy_ticket is exactly 1. Its label is the
		// first reward's buy-ticket label, or "Buy Tickets" when there are no rewards.
		if(eventDetails.buy_ticket==1)
		{
			buyTicketLL.setVisibility(View.VISIBLE);
			TextView buyTicketText = (TextView) rootView.findViewById(R.id.tvBuyTicket);
			buyTicketLL.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(6, 6, 6, 6, Color.parseColor("#"+app.getThemeConfig().getTopBarTheme().getBackground_color())));
			buyTicketText.setTextColor(mActivity.getTextColor());
			final List<SpendLoyaltyGetRedeemsModel> rewards = eventDetails.listRewards;
			if(rewards!=null && rewards.size()>0)
			{
				buyTicketText.setText(rewards.get(0).getBuyTicketLabel());				
			}
			else
			{
				buyTicketText.setText("Buy Tickets");				
			}

			buyTicketLL.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The ticket choices open only after ensureLoggedIn passes. Otherwise that
					// method has already sent the user to login.
					if (ensureLoggedIn())
						showTicketChoices(rewards);
				}
			});
			
		}
		else
		{
			buyTicketLL.setVisibility(View.GONE);
		}
		
		// This replaces the white tint set earlier on the share icon, because the last
		// setColorFilter wins. The icon ends up in the top bar text colour.
		shareButton.setColorFilter(Color.parseColor("#"+app.getThemeConfig().getTopBarTheme().getText_color()), android.graphics.PorterDuff.Mode.SRC_ATOP);
		
		// The map button shows only when both latitude and longitude are present and non-blank
		// after trimming.
		if(eventDetails.latitude != null && eventDetails.longitude != null && !eventDetails.latitude.trim().equals("") && !eventDetails.longitude.trim().equals(""))
		{
			final ImageView mapButton = (ImageView) rootView.findViewById(R.id.maps_btn);
			mapButton.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
			LinearLayout mapLayout = (LinearLayout)rootView.findViewById(R.id.displayMap);
			
			mapLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(6, 6, 6, 6, Color.parseColor("#"+ app.getThemeConfig().getTopBarTheme().getBackground_color())));
			// This likewise overrides the white tint set two lines up.
			mapButton.setColorFilter(Color.parseColor("#"+app.getThemeConfig().getTopBarTheme().getText_color()), android.graphics.PorterDuff.Mode.SRC_ATOP);
			mapLayout.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Opens EventMapFragment as a child screen. The whole EventDetails parcel goes
					// with it, so the map screen has the coordinates.
					Message message = new Message();
					message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
					Bundle bundle = new Bundle();
					bundle.putString("PROPERTY_FRAGMENT_NAME", EventMapFragment.class.getName());
					bundle.putParcelable("HOME_TAB_DATA", tabData);// pass data to be used in next fragment
					bundle.putParcelable("DATA_BUNDLE_EVENTS_DETAILS", eventDetails);
					message.obj = bundle;
					((HolderActivity)getActivity()).handler.sendMessage(message);
				}				
			});
		}	
		else
		{
			LinearLayout mapButtonLinearLayoutParent = (LinearLayout)rootView.findViewById(R.id.mapButtonLinearLayoutParent);
			mapButtonLinearLayoutParent.setVisibility(View.GONE);
		}
		
		
		// A phone number that is blank after trimming hides the call button's whole parent row.
		if(eventDetails.phone_number.trim().equals(""))
		{
			LinearLayout callButtonLinearLayoutParent = (LinearLayout)rootView.findViewById(R.id.callButtonLinearLayoutParent);
			callButtonLinearLayoutParent.setVisibility(View.GONE);
		}
		else
		{
			final ImageView callButton = (ImageView) rootView.findViewById(R.id.call_btn);
			callButton.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
			LinearLayout callLayout = (LinearLayout)rootView.findViewById(R.id.callBtn);
			callLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(6, 6, 6, 6, Color.parseColor("#"+ app.getThemeConfig().getTopBarTheme().getBackground_color())));
			callButton.setColorFilter(Color.parseColor("#"+app.getThemeConfig().getTopBarTheme().getText_color()), android.graphics.PorterDuff.Mode.SRC_ATOP);
			callLayout.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					// Goes through dialNumber, which asks for the call permission first if it has
					// not been granted.
					dialNumber();
				}
				
			});
		}
			
		
		// This second ticket button is driven by ticketURL, separate from the loyalty button
		// above. Its visibility and label are settled at the end of this method.
		LinearLayout buyTicketLayout = (LinearLayout)rootView.findViewById(R.id.news_buy_tkt_layout);

		TextView buyTicketButtonText = (TextView)rootView.findViewById(R.id.buy_tkt_url_btn);
		buyTicketButtonText.setTextColor(Color.parseColor("#"+app.getThemeConfig().getTopBarTheme().getText_color()));

		ImageView cal=(ImageView)rootView.findViewById(R.id.addcal);
		cal.setColorFilter(Color.parseColor("#"+app.getThemeConfig().getTopBarTheme().getText_color()), PorterDuff.Mode.SRC_ATOP);
		buyTicketLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRoundForSubsectionFragment(6, 6, 6, 6, Color.parseColor("#"+ app.getThemeConfig().getTopBarTheme().getBackground_color()), Color.DKGRAY, 1));
		
		final ImageView newsHeaderImage = (ImageView) rootView.findViewById(R.id.ImageView_newsHeaderImage);
		
		//news header image
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// The display width in pixels, used below to size the thumbnail request.
		@SuppressWarnings("deprecation")
		int width = windowManager.getDefaultDisplay().getWidth();
		
		final RelativeLayout imageLayout = (RelativeLayout) rootView.findViewById(R.id.imageParentRL);
		
		String imageURL = eventDetails.img; 
		
		 	// Load the image using Glide
			Glide.with(this)
				.load(imageURL) // imageUrl is the URL of the image to load
				.apply(new RequestOptions()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.drawable.no_image_wide)
					.placeholder(R.drawable.no_image_wide))
				.into(newsHeaderImage); // Set the image directly to the ImageView
		
		if (imageURL != null && !imageURL.equalsIgnoreCase("")) 
		{
			// The thumbnail is asked for at full width by half height. With a 1080-pixel screen,
			// that is 1080 by 540.
			int newsWidth = (int) (width * 0.5F);
			String squareImageURL = Utility.getSquareImageThumbPhotoURL(imageURL, width, newsWidth);
			 	// Load the image using Glide
				Glide.with(this)
					.asBitmap().load(squareImageURL) // imageUrl is the URL of the image to load
					.apply(new RequestOptions()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(R.drawable.no_image_wide))
					.into(new SimpleTarget<Bitmap>() 
					{  
			            @Override  
			            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {  
			                showBitmap(bitmap, transition);  
			            }  

			            // A null bitmap collapses the image area and lets the detail layout fill
			            // its parent. Otherwise the thumbnail replaces whatever the first load
			            // drew.
			            public void showBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {  
			                if (bitmap == null) {  
			                    imageLayout.setVisibility(View.GONE);
			        			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			        			RelativeLayout detailLayoutParent = (RelativeLayout) rootView.findViewById(R.id.parentRelative);
			        			detailLayoutParent.setLayoutParams(mParams);
			                } else {  
			                    // Show the bitmap in an ImageView  
			                    newsHeaderImage.setImageBitmap(bitmap);  
			                }  
			            }  

					});
			
		}
		else
		{
			// With no image URL, the image area is hidden and the details take the full space.
			imageLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			RelativeLayout detailLayoutParent = (RelativeLayout) rootView.findViewById(R.id.parentRelative);
			detailLayoutParent.setLayoutParams(mParams);
		}
		newsHeaderImage.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// PhotoViewerFragment is started as an activity through an explicit Intent. It
				// receives the large and thumbnail URLs, the description as caption, and the title
				// as heading.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				PhotoDataModel obj = new PhotoDataModel();
				obj.setLargeImg(eventDetails.img);
				obj.setThumbImg(eventDetails.imgThumb);
				obj.setCaption(eventDetails.description);

				bundle.putParcelable("DATA_BUNDLE_TEAM_MEMBER", obj);
				bundle.putString("heading", eventDetails.title);				
				intent.putExtras(bundle);
				intent.setClass(EventDetailsFragment.this.getActivity(), PhotoViewerFragment.class);
				startActivity(intent);
			}
		});
		
		

		@SuppressWarnings("deprecation")
		ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollView1);
		scrollView.setBackground(Utility.getGradientDrawable(android.support.v4.content.ContextCompat.getColor(mActivity,R.color.dark_gray_bg)));

		LinearLayout dateLayout = (LinearLayout) rootView.findViewById(R.id.dateLL); //This is Layout for Date
		dateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A toast about the time zone appears only when the GMT label built from the start
				// date and time-zone value is non-empty.
				if(!Utility.getTimeZoneGMT(String.valueOf(eventDetails.startDate),Integer.valueOf(eventDetails.timezone)).equalsIgnoreCase(""))			
				{
					ToastUtils.showShortToast(EventDetailsFragment.this.getActivity(),app.getString(R.string.timezone));				
				}
				
			}
		});

		TextView titleHeadding = (TextView) rootView.findViewById(R.id.TextView_newsTitle);
		titleHeadding.setText(eventDetails.title);



		TextView startDate = (TextView) rootView.findViewById(R.id.TextView_eventStartDate);
		TextView endDate = (TextView) rootView.findViewById(R.id.TextView_eventEndDate);

		// Dates are shown in the event's own time zone. "dd MMM" gives a day and short month, and
		// "hh:mm aa" gives 12-hour time with an AM/PM marker, such as 07:30 PM.
		startDate.setText(Utility.getTimeBasedOnTimeZone(String.valueOf(eventDetails.startDate),Integer.valueOf(eventDetails.timezone), "dd MMM"));
		endDate.setText(Utility.getTimeBasedOnTimeZone(String.valueOf(eventDetails.endDate),Integer.valueOf(eventDetails.timezone), "dd MMM"));

		TextView startTime = (TextView) rootView.findViewById(R.id.TextView_eventStartTime);
		TextView endTime = (TextView) rootView.findViewById(R.id.TextView_eventEndTime);

		startTime.setText(Utility.getTimeBasedOnTimeZone(String.valueOf(eventDetails.startDate),Integer.valueOf(eventDetails.timezone), "hh:mm aa"));
		endTime.setText(Utility.getTimeBasedOnTimeZone(String.valueOf(eventDetails.endDate),Integer.valueOf(eventDetails.timezone), "hh:mm aa"));
		

		ImageView startDateimage = (ImageView)rootView.findViewById(R.id.cal1);
		ImageView endDateimage = (ImageView)rootView.findViewById(R.id.cal2);
		startDateimage.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
		endDateimage.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
		
		
		LinearLayout mAddCalendar = (LinearLayout) rootView.findViewById(R.id.addCalendar);
		mAddCalendar.setBackground(Utility.getGradientDrawableWithSpecificCornerRoundForSubsectionFragment(6, 6, 6, 6, Color.parseColor("#"+ app.getThemeConfig().getTopBarTheme().getBackground_color()), Color.DKGRAY, 1));
		mAddCalendar.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Adds the event to the device calendar with title, start and end values as
				// strings, description and venue.
				SocialUtils.setCalenderEvent(mActivity, eventDetails.title, String.valueOf(eventDetails.startDate), String.valueOf(eventDetails.endDate), eventDetails.description, eventDetails.venue);
			}
		});

		

		TextView venueDetails = (TextView) rootView.findViewById(R.id.TextView_eventVenueDetails);
		// When a country is present and latitude is null, the venue line reads "venue, city,
		// country short name", for example "Hall, Lyon, FR". In every other case it shows only the
		// venue.
		if(eventDetails.country!=null && eventDetails.latitude ==null)
		{
			venueDetails.setText(MessageFormat.format("{0}, {1}, {2}", eventDetails.venue, eventDetails.city, eventDetails.country.short_name));	
		}
		else
		{
			venueDetails.setText(eventDetails.venue);
		}

		TextView content = (TextView) rootView.findViewById(R.id.TextView_newsContent);
		// The description is HTML. LinkMovementMethod makes its links tappable inside the
		// TextView.
		content.setText(Html.fromHtml(eventDetails.description));
		content.setMovementMethod(LinkMovementMethod.getInstance());
		shareLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareEvent();
			}
		});

		// A null, empty or literal "null" ticket value hides the button. Prefixed values are comma
		// lists. "#URL" uses item 1 as the label and item 2 as the target. "#RESERVE" uses item 1
		// as a location id and item 2 as the label. Any other value keeps the layout's default
		// label.
		if (eventDetails.ticketURL!=null && !eventDetails.ticketURL.equals("") && !eventDetails.ticketURL.equalsIgnoreCase("null"))
		{
			buyTicketLayout.setVisibility(View.VISIBLE);
			buyTicketLayout.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					openTicketUrl();
				}
			});

			if (eventDetails.ticketURL.startsWith("#URL"))
			{
				List<String> items = Arrays.asList(eventDetails.ticketURL.split(","));
				// A prefixed value with fewer than three comma parts cannot supply a label, so the
				// button and its divider are hidden. For example, "#URL,Book,target" splits into
				// three items and shows "Book".
				if(items.size()<3)
				{
					buyTicketLayout.setVisibility(View.GONE);
					rootView.findViewById(R.id.verticalLine).setVisibility(View.GONE);
				}
				else
				{
					TextView buyTicketURLText = ((TextView) rootView.findViewById(R.id.buy_tkt_url_btn));
					buyTicketURLText.setText(items.get(1));
				}
			}
			else if (eventDetails.ticketURL.startsWith("#RESERVE") && isActive)
			{
				List<String> items = Arrays.asList(eventDetails.ticketURL.split(","));
				if(items.size()<3)
				{
					buyTicketLayout.setVisibility(View.GONE);
					rootView.findViewById(R.id.verticalLine).setVisibility(View.GONE);
				}
				else
				{
					TextView buyTicketURLText = ((TextView) rootView.findViewById(R.id.buy_tkt_url_btn));
					buyTicketURLText.setText(items.get(2));					
				}
			}
			else if (eventDetails.ticketURL.startsWith("#RESERVE") && !isActive)
			{
				buyTicketLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			buyTicketLayout.setVisibility(View.GONE);	
		}

	}


	/**
	 * A single reward skips the picker and opens directly. With more than one, the dialog reports
	 * the chosen position, which indexes the same list.
	 */
	private void showTicketChoices(final List<SpendLoyaltyGetRedeemsModel> rewards) {
		
		if ( rewards.size() == 1) {
			openRedeemDetails(rewards.get(0));
		} 
		else
		{
			new TicketListDialog(mActivity, rewards,new TicketListDialog.TicketSelectListener() {
				
				@Override
				public void onTicketSelected(int position) {
					SpendLoyaltyGetRedeemsModel model = rewards.get(position);
					openRedeemDetails(model);
				}
			}).show(mActivity.getSupportFragmentManager(),"EventTicketListingDialog");
			
		}
	}
	
	private void openRedeemDetails(SpendLoyaltyGetRedeemsModel model) 
	{
		 // Opens BuyableItemDetailsFragment with the event title as the top bar title. It passes
		 // the chosen reward and the wallet money label. The tab data comes from the activity, not
		 // from this fragment's tabData.
		 UiCommandBuilder builder = new UiCommandBuilder()    		
				.setHomeTabData(mActivity.getHomeTabData())                   
				.setPropertyFragmentName(BuyableItemDetailsFragment.class.getName())
				.setTopBarTitle(eventDetails.title)
				.putParcelable("HOME_TAB_DATA", mActivity.getHomeTabData())
				.putParcelable("DATA_BUNDLE_REDEEM_DETAILS", model)
				.putString("BUNDLE_REDEMPTION_POINT_LABEL", mActivity.getMobAppSettings().getWalletMoneyLabel());
    			
    	Message message = new Message();			
    	message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

    	message.obj =builder.getBundle();			
		mActivity.handler.sendMessage(message);	
		
	}
	
	public void openTicketUrl () 
	{
		// The ".pdf" ending is checked before the prefixes, so any ticket value ending in .pdf
		// goes whole to the PDF viewer.
		if (eventDetails.ticketURL.endsWith(".pdf"))
		{
			Bundle extras = new Bundle();
			extras.putString("URL", eventDetails.ticketURL);
			HomeTabNavigator.sendFragmentNameMessage(mActivity, extras, ViewPDFFragment.class);
		}
		else 
		{
			String tickeURL = eventDetails.ticketURL;
			
			if (tickeURL.startsWith("#RESERVE")) {
				List<String> items = Arrays.asList(tickeURL.split(","));
				if (items != null) {
					// Item 1 of a "#RESERVE" value must be an integer location id.
					// Integer.parseInt throws NumberFormatException on anything else.
					int locID = Integer.parseInt(items.get(1));

					// Reservation locations are rebuilt from every stored section JSON string for
					// feature "19". Each string is parsed as a JSONArray and merged into the
					// accumulating list. A malformed entry only prints its stack trace and is
					// skipped.
					GalneVelDatabase database = GalneVelDatabase.getInstance();
					database.open();
					ArrayList <String> sectionJSONList = database.getTableSections().getTabLogosUnselectedByFeature("19");
					ArrayList<LocationDataModel> listReservationLocations = new ArrayList<>();
					for(int i=0 ; i<sectionJSONList.size(); i++) {

						try {
							JSONArray reservationLocationsJson = new JSONArray(sectionJSONList.get(i));

							//for locations
							listReservationLocations = app.getJsonParsingData().setLocationReservationData(reservationLocationsJson, listReservationLocations);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					
					// The first location whose id matches wins.
					LocationDataModel locationRow = null;
					for (int z = 0; z < listReservationLocations.size(); z++) {
						if (listReservationLocations.get(z).getId() == locID) {
							locationRow = listReservationLocations.get(z);
							break;
						}
					}
					
					
					// An unknown location id stops here with a toast, and no screen opens.
					if (locationRow == null)
					{
						ToastUtils.showShortToast(EventDetailsFragment.this.getActivity(),app.getString(R.string.toast_loc_not_exist));
						return;
					}
					
					// Reservations need a passed login check. Otherwise the login section opens as
					// a child, and the reservation is not resumed afterwards.
					if (!(UserController.getInstance(mActivity).isCheckForLoginWithVerificationAndMergePassed(mActivity)))
					{
						mActivity.getUserController().openLoginSectionAsChild(mActivity);
						return;
					}
					
					Message message = new Message();
					message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
					Bundle bundle = new Bundle();
					bundle.putParcelable("LOCATION_DATA_MODEL", locationRow);
					bundle.putString("EVENT_TITLE", eventDetails.title);
					bundle.putString("EVENT_VENUE", eventDetails.venue);
					bundle.putString("EVENT_START_DATE", String.valueOf(eventDetails.startDate));
					bundle.putString("PROPERTY_FRAGMENT_NAME", ReservationFormFragment.class.getName());
					// The reservation form gets the tab data registered under id 20, not this
					// event's tab.
					bundle.putParcelable("HOME_TAB_DATA", HomeTabNavigator.getTabDataById(20));
					message.obj = bundle;
					HolderActivity mActivity = (HolderActivity) getActivity();
					mActivity.handler.sendMessage(message);
				}

			} else if (tickeURL.startsWith("#URL")) {
				List<String> items = Arrays.asList(tickeURL.split(","));
				Message message = new Message();
				message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
				Bundle bundle = new Bundle();
				bundle.putString("PROPERTY_FRAGMENT_NAME", WebBrowserFragment.class.getName());
				// For "#URL" values, item 2 is the address that is opened. Item 1 was only the
				// button label.
				bundle.putString("DATA_BUNDLE_WEB_URL", items.get(2));
				message.obj = bundle;
				HolderActivity mActivity = (HolderActivity) getActivity();
				mActivity.handler.sendMessage(message);
			} else {
				Message message = new Message();
				message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
				Bundle bundle = new Bundle();
				bundle.putString("PROPERTY_FRAGMENT_NAME", WebBrowserFragment.class.getName());
				// A value with neither prefix is opened in the web browser screen exactly as
				// stored.
				bundle.putString("DATA_BUNDLE_WEB_URL", eventDetails.ticketURL);
				message.obj = bundle;
				HolderActivity mActivity = (HolderActivity) getActivity();
				mActivity.handler.sendMessage(message);

			}
		}
	}
	
	public void shareEvent() 
	{
		// The subject joins the current top bar title with the app name.
		String subject = ((HolderActivity) getActivity()).navigationController.getTitle() + " shared from "+ app.getAppName() + " app";

		// The share text uses the GMT-labelled format "dd MMM, hh:mm:aa", built from the same
		// start and end values and time zone as the screen.
		String startDATE= Utility.getTimeBasedOnTimeZoneWithGMT(String.valueOf(eventDetails.startDate),Integer.valueOf(eventDetails.timezone), "dd MMM, hh:mm:aa");
		String endDATE= Utility.getTimeBasedOnTimeZoneWithGMT(String.valueOf(eventDetails.endDate),Integer.valueOf(eventDetails.timezone), "dd MMM, hh:mm:aa");

		// Html.fromHtml turns the description into styled text, and string concatenation flattens
		// it to plain text for the share body.
		String body = "Event Name: " + eventDetails.title + "\n" + "Venue: "
				+ eventDetails.venue + "\n" + "Start Time: " + startDATE + "\n" + "End Time: " + endDATE+ "\n" + "Details: " +Html.fromHtml(eventDetails.description) ;
		// The shared link appends the event id to a fixed events address.
		SocialUtils.shareContent(getActivity(), null,subject, body, true, "https://api.eventsbackend.example/events/" + eventDetails.id, 0);
	}
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		
	}
	private void fetchEventDetails()
	{
		// The reply is requested as a raw string, and the record id goes in an "id" header rather
		// than in the URL.
		ApiRequest request = new ApiRequest().setResponseType(ApiRequest.BodyType.STRING).addHeader("id", recordId + "");
		app.execute((Activity) mActivity, "https://api.eventsbackend.example/v2/events/getEventDetail.json", new ResultCallback() {
			@Override
			public void onSuccess(Object data) {
				// Gson maps the raw JSON into PojoEventDetails, and the event itself sits under
				// result.eventDetails.
				PojoEventDetails response = new Gson().fromJson((String) data,PojoEventDetails.class);
				eventDetails = response.result.eventDetails;
				// isActive is set before the isAdded check, so onResume still has the right state
				// if the screen comes back later.
				isActive = eventDetails != null && isEventActive(eventDetails);
				// Once the user has left the screen, the answer changes nothing there; onResume
				// shows the kept details if the screen comes back.
				if (!isAdded()) {
					return;
				}
				if (eventDetails!=null)	populateViews();
				else {
					// A reply without event details is treated as an error: a toast is shown and
					// the screen is popped.
					ToastUtils.showLongToast(mActivity, "Something went wrong!");
					mActivity.onBackPressed();
				}

			}

			@Override
			public void onFailure(Object e) {
				// A failure after the user has left does nothing. Otherwise it shows a toast and
				// goes back.
				if (!isAdded()) {
					return;
				}
				ToastUtils.showLongToast(mActivity, "No event found!");
				mActivity.onBackPressed();
			}
		}, request);
	}
	/**
	 * endDate is in seconds, so it is multiplied by 1000 to compare with currentTimeMillis. For
	 * example, 1700000000 becomes 1700000000000 ms. A missing start or end date counts as not
	 * active.
	 */
	private boolean isEventActive(EventDetails eventDetails) {
		boolean startDateEndDatePresent = eventDetails.startDate != null && eventDetails.endDate != null;
		if (eventDetails.endDate != null) {
			return startDateEndDatePresent && (eventDetails.endDate * 1000L) > System.currentTimeMillis();
		}
		return false;
	}

	/**
	 * The caller's tab data is cloned before being renamed "Event", so the caller's copy keeps its
	 * own name. If cloning throws, the original object is sent unchanged and not renamed.
	 */
	public static void openEventDetails(HolderActivity mActivity, HomeTabData homeTabData, String newsId) {
		Message message = new Message();
		message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
		Bundle bundle = new Bundle();
		bundle.putString("PROPERTY_FRAGMENT_NAME", EventDetailsFragment.class.getName());
		try {
			homeTabData = homeTabData.clone();
			homeTabData.setTabCustomName("Event");
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		bundle.putParcelable("HOME_TAB_DATA", homeTabData);
		// Appending "" makes the record id a String, so a null newsId arrives as the text "null".
		bundle.putString("record_id",  newsId+"");
		message.obj = bundle;
		mActivity.handler.sendMessage(message);
	}


	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
	{
		// The code 1234 matches the one dialNumber sends. Once the permission is granted,
		// dialNumber runs again and now places the call.
		if (requestCode == 1234) 
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				dialNumber();
			} else {
				Toast.makeText(mActivity, "Permission not granted", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Asks for the call permission first; the call starts once it is granted
	private void dialNumber() {
		if (android.support.v4.content.ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1234);
		} else {
			// ACTION_CALL places the call straight away with a "tel:" URI, instead of only opening
			// the dialer.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + eventDetails.phone_number));
			startActivity(callIntent);
		}
	}


	/**
	 * Returns true when the login, verification and merge check passes. It also returns true for a
	 * logged-in user who needs no verification while skip-and-continue is off. Every other case
	 * opens login, shows a toast and returns false.
	 */
	private boolean ensureLoggedIn() {
		
		UserController controller = UserController.getInstance(mActivity);
		
		if (!(controller.isCheckForLoginWithVerificationAndMergePassed(mActivity) ) ) {
			if (mActivity.isUserLoggedIn())
			{
				UserController.getInstance(mActivity);
				if (!UserController.doVerificationNeeded(mActivity) && !mActivity.getMobAppSettings().isSkipAndContinueEnabled())
					return true;					
			}
			
			Utility.takeMeToLogin(mActivity);
			Toast.makeText(mActivity,mActivity.getString(R.string.str_need_login_toast),Toast.LENGTH_SHORT).show();		
			return false;		
		}
		else
		{
			return true;
		}
	}
	
}

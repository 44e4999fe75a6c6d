/*
 * Maps a selected home tab, passed as a HomeTabData under "HOME_TAB_DATA", to the fragment for its
 * numeric feature id, and manages the HolderActivity's support fragment back stack.
 * resolveFragment picks the fragment and writes its extra arguments into the same bundle. For
 * login-required tabs it may first divert to a fragment chosen by the user controller.
 * showFragment commits the result into rootFrameLayout, using the feature id as both fragment tag
 * and back stack name, which is what popUntilTag and getTopFragment look for. The pop helpers set
 * FragmentUtils.sDisableFragmentAnimations to true while popping. Feature 31 sets the static
 * Utility.isActivitiesSection, and the next commit clears it.
 */
package com.galnevel.client;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.bigfishventures.bigfish.R;
import com.customlibs.quick_response_code.QrCodeFragment;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.core.ActivityState;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.PhotoAlbumList;
import com.galnevel.cards.CardDetailsFragment;
import com.galnevel.location.LocationTracker;
import com.galnevel.navigation.LayoutType;
import com.galnevel.navigation.defaultbottom.NavigationFragment;
import com.galnevel.navigation.ui.NavigationUICommand;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.agenda.AgendaFragment;
import com.galnevel.sections.bio.BioFragment;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.cloudbar.CloudbarFragment;
import com.galnevel.sections.contacts.ContactsFragment;
import com.galnevel.sections.customnavigation.entity.ApplicableLocation;
import com.galnevel.sections.events.EventsFragment;
import com.galnevel.sections.evouchers.VoucherListFragment;
import com.galnevel.sections.fanwall.HomeTabFragment;
import com.galnevel.sections.home.HomeFragment;
import com.galnevel.sections.location.LocationDetailsFragment;
import com.galnevel.sections.location.NewLocationDetailsFragment;
import com.galnevel.sections.location.SectionType;
import com.galnevel.sections.login.LoginRequiredFragment;
import com.galnevel.sections.loyalty.LoyaltyListFragment;
import com.galnevel.sections.multibio.MultiBioFragment;
import com.galnevel.sections.multibio.MultibioFragment;
import com.galnevel.sections.news.NewsFragment;
import com.galnevel.sections.photos.PhotosFragment;
import com.galnevel.sections.promos.PromoListFragment;
import com.galnevel.sections.promos.PromosFragment;
import com.galnevel.sections.reservation.ReservationFormFragment;
import com.galnevel.sections.vip.VipLocationsFragment;
import com.galnevel.sections.vip.VipLoginFragment;
import com.galnevel.sections.videos.VideosFragment;
import com.galnevel.sections.wallet.WalletDashboardFragment;
import com.galnevel.sections.wallet.addmoney.WalletMoneyFragment;
import com.galnevel.sections.customform.DFragmentPlain;
import com.galnevel.sections.customform.DPushFragment;
import com.galnevel.spendloyalty.ActivityPointsFragment;
import com.galnevel.spendloyalty.SpendLoyaltyTabsFragment;
import com.galnevel.storelogin.NotificationFragment;
import com.galnevel.storelogin.NotificationListFragment;
import com.galnevel.genericpage.GenericPageFragment;
import com.galnevel.user.login.LoginFragment;
import com.galnevel.user.profile.UserMergeFragment;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.VipLocation;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.FragmentUtils;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

public class HomeTabNavigator {

	public static final String TAG = "j";


	/**
	 * Returns null for features 1003, 1004 and unknown ids, for 30 when another feature is
	 * current, and when a location or catalog case throws inside its try block. Otherwise the
	 * fragment's arguments are this same data bundle, with keys added by the case that ran. A
	 * feature id that is not numeric makes Integer.parseInt throw out of this method.
	 */
	public static Fragment resolveFragment(HolderActivity activity, Bundle data){
		HomeTabData selectedMenu = data.getParcelable("HOME_TAB_DATA");
		String featureIdText = selectedMenu != null ? selectedMenu.getFeatureId() : null;
		data.putParcelable("NAVIGATION_UI_COMMAND", NavigationUICommand.createWithMenuTitle(selectedMenu.getTabCustomName()));
		Fragment fragment = null;
		// The three checks run in order: not logged in, then verification needed, then a forced
		// merge for a tab other than the current one. Each hands the requested bundle to the user
		// controller and returns early, so the shared tail at the end of the method is skipped.
		if(isLoginRequiredTab(selectedMenu,activity)){
			if(!activity.isUserLoggedIn()){
				activity.getUserController().setNextSectionBundle(data);

				// The flag passed is only whether a "referral_code" key is present, not its value.
				fragment = activity.getUserController().getSuitableFragment(activity, data.containsKey("referral_code"));
				// The login fragment gets a copy of data with menu icon and top bar hidden, so
				// later writes to data do not reach its arguments.
				Bundle arguments = new Bundle();
				arguments.putAll(data);
				fragment.setArguments(new UiCommandBuilder(arguments).hideMenuIcon().hideTopBar().getBundle());
				return fragment;
			}else if(UserController.doVerificationNeeded(activity)){
				activity.getUserController().setNextSectionBundle(data);

				fragment = activity.getUserController().getSuitableFragment(activity, false);
				// The verification and merge branches mark data with bundle_force_load and pass
				// data itself as the arguments, unlike the copy made above.
				data.putBoolean("bundle_force_load", true);
				fragment.setArguments(new UiCommandBuilder(data).hideMenuIcon().getBundle());

				return fragment;
			}else if(UserController.doAllowAutoMergeAction(activity) && !UserController.getInstance(activity).isSkipForcedMergeScreen() && !isCurrentTab(activity, selectedMenu))
			{
				activity.getUserController().setNextSectionBundle(data);

				fragment = activity.getUserController().getSuitableFragment(activity, false);
				data.putBoolean("bundle_force_load", true);
				fragment.setArguments(data);

				return fragment;
			}
		}
		// Reached only when no diversion happened, so the skip flag is reset and a later
		// navigation can show the forced merge screen again.
		UserController.getInstance(activity).setSkipForcedMergeScreen(false);

		int featureId = Integer.parseInt(featureIdText);
		switch (featureId) {
			case -3:
				// user bio section
				fragment = new MultiBioFragment();
				break;
			case 10:
				// user events section
				fragment = new EventsFragment();
				break;
			case 1000:
				// Only the menu feature 1000 hides the music bar, and only when the bar exists and
				// is visible.
				LinearLayout musicBar = (LinearLayout)activity.findViewById(R.id.musicBar);
				if(musicBar != null && musicBar.getVisibility()==View.VISIBLE) {
					musicBar.setVisibility(View.GONE);
				}
	
				fragment = new NavigationFragment();
				break;
			case 3:
				fragment = new HomeFragment();
				break;
			case 4:
				fragment = new BioFragment();
				break;
			case 5:
				// user photo section
				GalneVelDatabase layDbAdapter = GalneVelDatabase.getInstance();
				layDbAdapter.open();
				PhotoAlbumList propertyPhotoAlbumList = null;
				try {
					String id = selectedMenu.get_id();
					propertyPhotoAlbumList=	activity.app.getJsonParsingData().getAllPhotoData(layDbAdapter.getPhotosSections().getPhotoData(id, "0,1,2,3,4"),"");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					fragment = new PhotosFragment();
					data.putParcelable("PROPERTY_PHOTO_PHOTOLIST", propertyPhotoAlbumList);
				}
				break;
			case 7:
				// user video section
				fragment = new VideosFragment();
				break;
			case 8:
				// user news section
				fragment = new NewsFragment();
				break;
			case 12:
				fragment = new HomeTabFragment();
				new UiCommandBuilder(data).hideTopBar().getBundle();

				break;
			case 13:
				fragment = new ContactsFragment();
				break;

			case 22:
				activity.dataManager.open();
				fragment = null;
				try {
					// Loyalty locations come from the stored JSON strings of feature "19". Each
					// string is parsed as a JSONArray, and setLocationLoyalityData is given the
					// list built so far and returns the grown list.
					ArrayList<String> loyaltyLocationdataModelArrayList = activity.dataManager.getTableSections().getTabLogosUnselectedByFeature("19");
					ArrayList<LocationDataModel> locationDataModelArray = new ArrayList<LocationDataModel>();
					for(int j=0;j<loyaltyLocationdataModelArrayList.size();j++)
					{
						locationDataModelArray = activity.app.getJsonParsingData().setLocationLoyalityData(
								new JSONArray(loyaltyLocationdataModelArrayList.get(j)),
								locationDataModelArray);
					}
					// Removal goes through the iterator, so the list can shrink while it is
					// walked. Non-outlet and VIP locations never count toward the single-location
					// case.
					for(Iterator<LocationDataModel> it = locationDataModelArray.iterator(); it.hasNext(); )
					{
						LocationDataModel location = it.next();
						if(location.isNonOutletLocation() || location.isVipLocation())
						{
							it.remove();
						}
					}

					// With exactly one location the loyalty list opens straight for it. With zero
					// or several (for example two outlets) VipLocationsFragment shows a picker
					// with SectionType.LOYALTY and bundle_last_screen 4.
					if(locationDataModelArray.size()==1)
					{
						// A location with no currency model gets an empty currency symbol.
						if(locationDataModelArray.get(0).getCurrencyDataModel()!=null) {
							// Utility.appCurrency is static and shared, so this choice lasts
							// beyond the fragment being built.
							Utility.appCurrency = locationDataModelArray.get(0).getCurrencyDataModel().getSymbol();
						}else{
							Utility.appCurrency ="";
						}
						fragment = new LoyaltyListFragment();
						new UiCommandBuilder(data).showTopBarRightIcon();
					// Here POSITION holds an empty list and the location id goes in POSITION2.
					// This differs from the location and reservation cases, which put the id in
					// POSITION.
					data.putParcelableArrayList("POSITION", new ArrayList<LocationDataModel>());
					data.putInt("POSITION2", locationDataModelArray.get(0).getId());
					data.putInt("NUMBER_OF_LOCATIONS",locationDataModelArray.size());
					data.putBoolean("Flag",true);
					}
					else
					{
						fragment = new VipLocationsFragment();
						data.putSerializable("TYPE",SectionType.LOYALTY);
						data.putParcelableArrayList("bundle_location_array",locationDataModelArray);
						data.putInt("bundle_last_screen", 4);
					}
				} catch (Exception e) {
					// A malformed JSON string or any other failure lands here, and fragment stays
					// null.
					e.printStackTrace();
				}
				break;

			case 23:
				fragment = new AgendaFragment();
				break;

			case 1003:
				// Features 1003 and 1004 only run an action and leave fragment null.
				ClientActions.shareApp(activity);
				break;
			case 1004:
				ClientActions.showRateAppDialog(activity);
				break;

			case 16:
				if(activity.app.isNewUiEnabled()){
					fragment = new PromoListFragment();
				}else {
					fragment = new PromosFragment();
				}
				break;

			case 17:
				// user bio section
				fragment = new MultibioFragment();
				data.putParcelable("HOME_TAB_DATA", selectedMenu);
				break;

			case 18:
				fragment = null;
				try {
					// If creating the catalog fragment throws, the location update is skipped and
					// fragment stays null.
					fragment = CatalogFacade.createHomeFragment(activity, selectedMenu);
					LocationTracker.getInstance().updateLocation(activity, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 19:
				fragment = null;
				try {
					activity.dataManager.open();
					ArrayList<LocationDataModel> locationDataModelArray;
					// On first launch, locations preloaded with the multi bio data are used when
					// present. Otherwise the app's location list for this tab's _id is read.
					if(activity.isFirstLaunch && activity.getMultyBioData() != null)
					{
						locationDataModelArray = activity.getMultyBioData().getLocationDataModels();
					}
					else
					{
						locationDataModelArray = Utility.getAppLocationList(activity, selectedMenu.get_id(), false);
					}
					// A caller can narrow the list by passing ApplicableLocation entries. Only the
					// listed ids survive, in the order they are listed.
					if(data.containsKey("bundle_location_applicable"))
					{
						locationDataModelArray = filterApplicableLocations(locationDataModelArray,
								data.getParcelableArrayList("bundle_location_applicable"));
					}

					// Example: one remaining location opens its details screen, with its model and
					// id in the bundle. An empty list or three locations open the
					// VipLocationsFragment picker with SectionType.LOCATION and bundle_last_screen
					// 0.
					if(locationDataModelArray.size()==1)
					{
						if(activity.app.isNewUiEnabled()) {
							fragment = new NewLocationDetailsFragment();
						}else{
							fragment = new LocationDetailsFragment();
						}
						data.putParcelable("LOCATION_DATA_MODEL", locationDataModelArray.get(0));
						data.putInt("POSITION", locationDataModelArray.get(0).getId());
						data.putInt("NUMBER_OF_LOCATIONS",locationDataModelArray.size());
					}
					else
					{
						fragment = new VipLocationsFragment();
						data.putSerializable("TYPE",SectionType.LOCATION);
						data.putParcelableArrayList("bundle_location_array",locationDataModelArray);
						data.putInt("bundle_last_screen", 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 20:
				fragment = null;
				try {
					activity.dataManager.open();
					// Reservation locations are read from the same feature "19" JSON as loyalty,
					// but parsed with setLocationReservationData.
					ArrayList<String> reservationLocationdataModelArrayList = activity.dataManager.getTableSections().getTabLogosUnselectedByFeature("19");
					ArrayList<LocationDataModel> reservationLocationDataModelArray = new ArrayList<LocationDataModel>();
					for(int j=0;j<reservationLocationdataModelArrayList.size();j++)
					{
						reservationLocationDataModelArray = activity.app.getJsonParsingData().setLocationReservationData(
								new JSONArray(reservationLocationdataModelArrayList.get(j)),
								reservationLocationDataModelArray);
					}
					// Besides non-outlet and VIP locations, any location with an empty reservation
					// list is dropped. This happens before the applicable filter, so that filter
					// cannot bring one back.
					for(Iterator<LocationDataModel> it = reservationLocationDataModelArray.iterator(); it.hasNext(); )
					{
						LocationDataModel location = it.next();
						if(location.isNonOutletLocation() || location.isVipLocation())
						{
							it.remove();
						}else{
							if(location.getReservationDatas().size()==0)
							{
								it.remove();
							}
						}
					}
					if(data.containsKey("bundle_location_applicable"))
					{
						reservationLocationDataModelArray = filterApplicableLocations(reservationLocationDataModelArray,
								data.getParcelableArrayList("bundle_location_applicable"));
					}

					// One location opens the reservation form for it. Otherwise the picker uses
					// SectionType.RESERVATION and bundle_last_screen 2.
					if(reservationLocationDataModelArray.size()==1)
					{
						// As with loyalty, a missing currency is handled here by setting an empty
						// symbol instead of throwing.
						if(reservationLocationDataModelArray.get(0).getCurrencyDataModel()!=null) {
							Utility.appCurrency = reservationLocationDataModelArray.get(0).getCurrencyDataModel().getSymbol();
						}else{
							Utility.appCurrency ="";
						}
						fragment = new ReservationFormFragment();
					data.putParcelable("LOCATION_DATA_MODEL", reservationLocationDataModelArray.get(0));
					data.putInt("POSITION", reservationLocationDataModelArray.get(0).getId());
					data.putInt("NUMBER_OF_LOCATIONS",reservationLocationDataModelArray.size());
					}
					else
					{
						fragment = new VipLocationsFragment();
						data.putSerializable("TYPE",SectionType.RESERVATION);
						data.putParcelableArrayList("bundle_location_array",reservationLocationDataModelArray);
						data.putInt("bundle_last_screen", 2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 26:
				// Both fragments get bundle_last_screen 3. The wallet setting only decides which
				// one.
				if (activity.getMobAppSettings().isWalletEnabled()) {
					fragment = new WalletDashboardFragment();
				}
				else fragment = new SpendLoyaltyTabsFragment();
				data.putInt("bundle_last_screen", 3);
				break;

			case 27:
				fragment = new CardDetailsFragment();
				break;

			case 28:
				fragment=new GenericPageFragment();
				break;

			case 29:
				// The user controller decides between login and merge screens. A LoginFragment
				// also hides the top bar, and a UserMergeFragment gets bundle_force_load.
				fragment = activity.getUserController().getSuitableFragment(activity, data.containsKey("referral_code"));

				UiCommandBuilder uiBuilder= new UiCommandBuilder(data)
						.hideMenuIcon();
				if (fragment instanceof LoginFragment)
					uiBuilder.hideTopBar().getBundle();
				else if (fragment instanceof UserMergeFragment)
					data.putBoolean("bundle_force_load",true);
				break;

			case 30:
				// qr code
				if( !activity.getHomeTabData().getFeatureId().equalsIgnoreCase(selectedMenu.getFeatureId()))
				{
					FragmentManager fm = activity.getSupportFragmentManager();
					while( fm.getBackStackEntryCount() > 0)
					{
						fm.popBackStackImmediate();
					}
					activity.navigationController.refreshNavigator();
					PermissionHelper.requestCameraPermission(activity);
					break;
				}
				else
				{
					fragment = QrCodeFragment.newInstance(activity.getFanId2());
				}
					break;

			case 31:
				// The flag makes the next commit in showFragment or showFragmentByClassName add an
				// unnamed back stack entry and then reset it.
				Utility.isActivitiesSection = true;
				fragment = new ActivityPointsFragment();
				break;

			case 32:

				// Logged-in VIP members get outlet locations kept only if their id is a key in the
				// VIP location map. Example: map keys {4, 9} and outlets 3, 4, 9 leave 4 and 9.
				// Everyone else gets VipLoginFragment.
				if ( activity.isUserLoggedIn() && activity.getFanModel2().isVIPMember() ) {
					Map<Integer, VipLocation> vipLocationIds = activity.getFanModel2().getVipLocationMap();
					ArrayList<LocationDataModel> locatonArray = Utility.getAllAppOutletLocations(activity, true);
					Iterator<LocationDataModel> itr = locatonArray.iterator();
					while ( itr.hasNext() ) {
						LocationDataModel location = itr.next();
						if ( vipLocationIds.get(location.getId()) == null ) {
							itr.remove();
						}
					}
					new UiCommandBuilder(data).setTopBarTitle(activity.getString(R.string.title_section_location_selection)).showTopBarRightIcon().putInt("bundle_last_screen", 1).
							putParcelableList("bundle_location_array",locatonArray).getBundle();
					fragment = new VipLocationsFragment();
				} else {
					fragment = new VipLoginFragment();
				}
				break;

			case 33:
				UiCommandBuilder uiCommandBuilder = new UiCommandBuilder(data).showTopBarRightIcon();
				uiCommandBuilder.hideMenuIcon();
				fragment = new WalletMoneyFragment();
				break;

			case 34:
				if(activity.app.isNewUiEnabled()){
					fragment = new NotificationListFragment();
				}else {
					new UiCommandBuilder(data).showTopBarRightIcon().getBundle();
					fragment = new NotificationFragment();
				}
				data.putBoolean("is_section", true);
				break;
			case 35:
				fragment = new CloudbarFragment();
				break;

			case 36:
				// A pending push payload with a non-empty URL opens DPushFragment for that URL,
				// titled with the form title. The payload is then cleared, so it is used once and
				// the next visit falls through to DFragmentPlain.
				if(activity.app.getPushPayload() != null && !TextUtils.isEmpty(activity.app.getPushPayload().getUrl())){
					fragment = new DPushFragment();
					// When selectedMenu is null, a HomeTabData with feature id "36" is made, so
					// that HOME_TAB_DATA is not null in the tail.
					if(selectedMenu == null) {
						selectedMenu = new HomeTabData();
						selectedMenu.setFeatureId("36");
					}
					data.putString("bundle_url", activity.app.getPushPayload().getUrl());
					data.putBoolean("PARAM_FROM_PUSH",true);
					fragment.setArguments(new UiCommandBuilder(data).setHomeTabData(selectedMenu).setTopBarTitle(activity.app.getPushPayload().getFormTitle()).getBundle());
					activity.app.setPushPayload(null);
				}else{
					fragment = new DFragmentPlain();
					new UiCommandBuilder(data).setHomeTabData(selectedMenu).getBundle();
					fragment.setArguments(data);
				}
				break;

			case 37:
				fragment = new VoucherListFragment();
				new UiCommandBuilder(data).showTopBarRightIcon();
				break;

			case 38:
				fragment = new com.galnevel.sections.customnavigation.NavigationFragment();
				break;

			default:
				break;

		}
		// Arguments set inside a case, as feature 36 does, are merged into data first. Data then
		// becomes the arguments, so nothing set there is lost.
		if(fragment !=null && fragment.getArguments()!=null){
			data.putAll(fragment.getArguments());
		}
		if(fragment !=null){
			// HOME_TAB_DATA is written again because feature 36 may have replaced selectedMenu.
			data.putParcelable("HOME_TAB_DATA", selectedMenu);
			fragment.setArguments(data);
		}
		return fragment;
	}

	/**
	 * Keeps the locations whose id matches an ApplicableLocation id, in the order of the
	 * applicable list. Example: applicable [7, 2] with locations 2, 5, 7 gives [7, 2]. An id
	 * listed twice adds its location twice, and an empty applicable list gives an empty result.
	 */
	private static ArrayList<LocationDataModel> filterApplicableLocations( ArrayList<LocationDataModel> locationDataModelArray, ArrayList<ApplicableLocation> applicableLocationArray )
	{
		ArrayList<LocationDataModel> resultArray = new ArrayList<>();
		for(int j=0; j<applicableLocationArray.size(); j++ )
		{
			for ( int i = 0; i<locationDataModelArray.size(); i++ )
			{
				if ( applicableLocationArray.get(j).id.equals(locationDataModelArray.get(i).getId()) )
				{
					resultArray.add(locationDataModelArray.get(i));
				}
			}
		}

		return resultArray;
	}


	/**
	 * A null or empty tag empties the whole stack and shows the first fragment. Any other tag pops
	 * only down to the entry with that name.
	 */
	public static void popBackStackToTag(HolderActivity holderActivity, String tag, boolean flagToAllowHomeNavigation) {
		if(TextUtils.isEmpty(tag)) {
			clearBackStack(holderActivity);
		}else{
			popUntilTag(holderActivity, tag, flagToAllowHomeNavigation);
		}
	}

	/**
	 * Each entry is popped synchronously with animations off. The first fragment is then shown and
	 * the navigator refreshed, and only after that are animations turned back on.
	 */
	public static void clearBackStack(HolderActivity activity) {
		FragmentUtils.sDisableFragmentAnimations = true;
		FragmentManager fm = activity.getSupportFragmentManager();
		while( fm.getBackStackEntryCount() > 0)
		{
			fm.popBackStackImmediate();
		}
		fm.executePendingTransactions();
		activity.showFirstFragment(false);
		activity.navigationController.refreshNavigator();
		FragmentUtils.sDisableFragmentAnimations = false;
	}

	/**
	 * Pops the same way as clearBackStack but shows no first fragment and leaves the navigator
	 * alone, so the caller decides what comes next.
	 */
	public static void popAllFragments(HolderActivity activity){
		FragmentUtils.sDisableFragmentAnimations = true;
		FragmentManager fm = activity.getSupportFragmentManager();
		while( fm.getBackStackEntryCount() > 0)
		{
			fm.popBackStackImmediate();
		}
		fm.executePendingTransactions();
		FragmentUtils.sDisableFragmentAnimations = false;

	}
	/**
	 * Looks at the top entry's name and compares it case-insensitively with the tag. A match stops
	 * popping and leaves that entry on top. Example: stack 3, 19, 1000 (top) with tag "19" pops
	 * only 1000. Entries with a null name never match.
	 */
	private static void popUntilTag(HolderActivity activity, String tag, boolean flagToAllowHomeNavigation) {
		FragmentUtils.sDisableFragmentAnimations = true;
		FragmentManager fm = activity.getSupportFragmentManager();
		while( fm.getBackStackEntryCount() > 0)
		{
			String n = fm.getBackStackEntryAt((fm.getBackStackEntryCount()-1)).getName();
			if( (n!=null) ? n.equalsIgnoreCase(tag): false)
			{
				FragmentUtils.sDisableFragmentAnimations = false;
				return;
			}
			fm.popBackStackImmediate();
			fm.executePendingTransactions();
		}
		FragmentUtils.sDisableFragmentAnimations = false;
		// Returns home when the tag was not found and the stack has been emptied.
		if( flagToAllowHomeNavigation && fm.getBackStackEntryCount() == 0) {
			activity.navigationController.refreshNavigator();
		}
	}

	/**
	 * A feature id that cannot be parsed, or a null tab, is caught and leaves id 0, which is then
	 * checked against LOGIN_BASED_FEATURE_LIST. Feature 18 also needs login unless
	 * skip-and-continue is enabled.
	 */
	public static boolean isLoginRequiredTab(HomeTabData selectedMenu,HolderActivity activity) {
		int id=0;
		boolean flag=false;
		try {
			id = Integer.parseInt(selectedMenu.getFeatureId());
		}catch (Exception e){
			e.printStackTrace();
		}
		for(int i=0;i<AppConstants.LOGIN_BASED_FEATURE_LIST.length;i++)
			if(AppConstants.LOGIN_BASED_FEATURE_LIST[i]==id)
				return true;
		if(18==id && !activity.getMobAppSettings().isSkipAndContinueEnabled()){
			flag=true;
		}
		return flag;
	}

	/**
	 * The class name goes under PROPERTY_FRAGMENT_NAME, the key showFragmentByClassName reads, and
	 * the bundle itself is posted as the message object.
	 */
	public static void sendFragmentNameMessage(HolderActivity activity, Bundle data, Class clazz){
		Message message = new Message();
		message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
		data.putString("PROPERTY_FRAGMENT_NAME", clazz.getName());
		message.obj = data;
		activity.handler.sendMessage(message);
	}

	/**
	 * Entry names are feature ids or class names given by the show methods. Null means an empty
	 * stack or an entry added with no name.
	 */
	public static String getTopFragmentTag(FragmentManager fragmentManager)
	{
		int backStackEntryCount = fragmentManager.getBackStackEntryCount();
		if (backStackEntryCount > 0) {
			return fragmentManager.getBackStackEntryAt(backStackEntryCount - 1).getName();
		}
		return null;
	}

	/**
	 * The top entry's name is used as a fragment tag. This works because both show methods use the
	 * same string for the tag and the back stack name.
	 */
	public static Fragment getTopFragment(FragmentManager fragmentManager){
		if (fragmentManager.getBackStackEntryCount() == 0)
			return null;
		final String str = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
		return fragmentManager.findFragmentByTag(str);
	}

	/**
	 * Resolves the fragment, updates the selected tab and top bar from its arguments, commits it,
	 * and logs an analytics event with the tab's custom name.
	 */
	public static void showFragment(HolderActivity activity, Bundle data){
		Fragment fragmentObj=resolveFragment(activity,data);
		// A tab that only runs an action (1003, 1004) shows no screen: the tab shown stays selected.
		if (fragmentObj == null) {
			activity.homeTabHolder.setSelectedHomeTabData(activity.getHomeTabData());
			return;
		}
		Bundle fragmentArgs=fragmentObj.getArguments();
		// HOME_TAB_DATA is read back from the arguments rather than from data, since the login
		// diversion returns a copy.
		HomeTabData selectedMenu=fragmentArgs.getParcelable("HOME_TAB_DATA");
		if(selectedMenu!=null){
			AppConstants.APPTAB_ID=selectedMenu.get_id();
		}
		// When OPEN_INSIDE_NAVIGATION is present, or the tab has no _id, the tab bar selection
		// stays as it is and the menu icon is hidden instead.
		if(selectedMenu!=null && selectedMenu.get_id()!=null && (!data.containsKey("OPEN_INSIDE_NAVIGATION"))) {
			activity.homeTabHolder.setSelectedHomeTabData(selectedMenu);
		}else{
			new UiCommandBuilder(fragmentArgs).hideMenuIcon();
		}
		// resolveFragment stored this command under NAVIGATION_UI_COMMAND, and the login copy
		// carries it too. applyBundle applies the UI flags gathered in the arguments.
		NavigationUICommand navigationUICommand = fragmentArgs.getParcelable("NAVIGATION_UI_COMMAND");
		navigationUICommand.applyBundle(fragmentArgs);

		if(fragmentObj !=null) {
			final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// Using the feature id as both the tag and the back stack name is what lets
			// popUntilTag and getTopFragment find this screen later.
			transaction.replace(R.id.rootFrameLayout, fragmentObj, selectedMenu.getFeatureId());
			if(!Utility.isActivitiesSection) {
				transaction.addToBackStack(selectedMenu.getFeatureId());
			}else{
				transaction.addToBackStack((String) null);
				Utility.isActivitiesSection = false;
			}
			// commitAllowingStateLoss does not throw when the activity has already saved its
			// state.
			if (activity.getActivityState() == ActivityState.RESUMED) {
				transaction.commitAllowingStateLoss();
			} else {
				transaction.commitAllowingStateLoss();
			}

			AnalyticsTracker.getInstance(activity.getApplicationContext()).addUserEvent(selectedMenu.getTabCustomName(), null);
		}
		activity.navigationController.hideNavigatorBar();
	}

	/**
	 * Builds the top bar command from the tab's custom name, or with no title when there is no
	 * tab, and stores it in the bundle before the fragment is created.
	 */
	public static void showFragmentByClassName(final HolderActivity activity, Bundle data) {
		activity.navigationController.hideNavigatorBar();
		NavigationUICommand navigationUICommand = null;
		HomeTabData selectedMenu = data.getParcelable("HOME_TAB_DATA");
		if(selectedMenu!=null){
			navigationUICommand= NavigationUICommand.createWithTitle(selectedMenu.getTabCustomName());
		}else{
			navigationUICommand= NavigationUICommand.createWithTitle(null);
		}
		navigationUICommand.applyBundle(data);
		data.putParcelable("NAVIGATION_UI_COMMAND",navigationUICommand);
		Bundle args=data;

		if (args != null) {
			try {
				String name = args.getString("PROPERTY_FRAGMENT_NAME");
				if (name != null) {
					FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
					// The class needs a public no-argument constructor. An unknown class name or a
					// class that is not a Fragment is caught below, and then nothing is shown.
					Fragment frag = (Fragment) Class.forName(name).newInstance();
					frag.setArguments(args);
					final FragmentTransaction ft = supportFragmentManager.beginTransaction();

					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

					ft.replace(R.id.rootFrameLayout, frag, name);

					// ADD_TO_BACK_STACK defaults to true. When it is false, the current top entry
					// is popped first, so the new screen takes its place in history instead of
					// stacking on it.
					if (!args.getBoolean("ADD_TO_BACK_STACK", true))
						supportFragmentManager.popBackStack();
					if(!Utility.isActivitiesSection) {
						ft.addToBackStack(name);
					}else{
						ft.addToBackStack((String) null);
						Utility.isActivitiesSection = false;
					}
					if (activity.getActivityState() == ActivityState.RESUMED) {
						ft.commitAllowingStateLoss();
					} else {
						ft.commitAllowingStateLoss();
					}


					// Runs the commit at once, so the fragment is in place when this method
					// returns.
					supportFragmentManager.executePendingTransactions();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The int is turned into a string and looked up by feature id. The HomeTabData created first
	 * is replaced by the query result.
	 */
	public static HomeTabData getTabDataById(int id) {
		HomeTabData homeTabData=new HomeTabData();
		GalneVelDatabase dataBaseAdapter = GalneVelDatabase.getInstance();
		dataBaseAdapter.open();
		homeTabData =	dataBaseAdapter.getTableSections().getTabByFeatureId(id+"");
		return homeTabData;

	}

	/**
	 * The stored tab with this apptab id, or null when there is none.
	 */
	public static HomeTabData getHomeTab(String appTabId) {
		GalneVelDatabase dataBaseAdapter = GalneVelDatabase.getInstance();
		dataBaseAdapter.open();
		return dataBaseAdapter.getTableSections().getTabById(appTabId);
	}

	/**
	 * Despite its name, this looks the tab up by feature id, in the same way as getTabDataById.
	 */
	public static HomeTabData getTabDataByName(String featureId) {
		HomeTabData homeTabData=new HomeTabData();
		GalneVelDatabase dataBaseAdapter = GalneVelDatabase.getInstance();
		dataBaseAdapter.open();
		homeTabData =	dataBaseAdapter.getTableSections().getTabByFeatureId(featureId+"");
		return homeTabData;

	}

	/**
	 * Compares _id values case-insensitively and returns false for a null tab.
	 */
	public static boolean isCurrentTab(HolderActivity activity, HomeTabData tabToCompare) {
		if(tabToCompare== null) return false;
		String currentTab = activity.getHomeTabData().get_id();
		return  currentTab.equalsIgnoreCase(tabToCompare.get_id());
	}

	/**
	 * A login-required tab with no logged-in user gets LoginRequiredFragment here, instead of the
	 * login diversion inside resolveFragment.
	 */
	public static Fragment getCurrentTabFragment(HolderActivity activity) {
		Fragment tabFragment = null;
		HomeTabData homeTabData = activity.getHomeTabData();
		if(isLoginRequiredTab(homeTabData,activity) && !activity.isUserLoggedIn()){
			tabFragment = new LoginRequiredFragment();
		}else{
			Bundle data = new Bundle();
			data.putParcelable("HOME_TAB_DATA",homeTabData);
			tabFragment = resolveFragment(activity,data);
		}

		return tabFragment;
	}
	/**
	 * Always resolves through resolveFragment, so login-required tabs get its diversion.
	 */
	public static Fragment createCurrentTabFragment(HolderActivity activity) {
		Fragment tabFragment = null;
		HomeTabData homeTabData = activity.getHomeTabData();
		Bundle data = new Bundle();
		data.putParcelable("HOME_TAB_DATA",homeTabData);
		tabFragment = resolveFragment(activity,data);
		return tabFragment;
	}

	/**
	 * Only the DEFAULT layout changes the bundle. Otherwise, and for a null activity or bundle,
	 * data is returned unchanged.
	 */
	public static Bundle navigateToTab(HolderActivity activity , Bundle data){
		if(activity!=null && data!=null && activity.navigationController.getNavigationType() == LayoutType.DEFAULT){
			// tabcount starts at 1 and the loop stops once it passes 5, so only the first four
			// tabs are checked. Example: the fifth tab raises tabcount to 6 and breaks before its
			// id is compared.
			int tabcount=1;
			HomeTabData selectedMenu = data.getParcelable("HOME_TAB_DATA");
			String id=selectedMenu.get_id();
			int size = 5;
			ArrayList<HomeTabData> moreTabList = activity.app.getNavigationManager().getTabs();
			boolean globalWithinTabs = false;
			if(selectedMenu.get_id()==null){
				return data;
			}
			// The current tab's _id is compared with the target's _id, so the branch runs only
			// when the target is a different tab.
			if(!activity.getHomeTabData().get_id().equalsIgnoreCase(id)){
				// only the first tabs shown in the top header count as direct tabs
				for(HomeTabData homeTabDataObj : moreTabList){
					tabcount+=1;
					if(tabcount>size){
						break;
					}
					if(homeTabDataObj.get_id().equalsIgnoreCase(id)) {
						globalWithinTabs = true;
						break;
					}
				}
				UiCommandBuilder uiCommandBuilder = new UiCommandBuilder(data);
				// A tab among those first four shows the menu icon, disables navigation, and
				// clears the stack with an empty clear-upto value. An empty tag empties the whole
				// stack in popBackStackToTag.
				if(globalWithinTabs){
					uiCommandBuilder.showMenuIcon();
					uiCommandBuilder.disableNavigation();
					(selectedMenu).setClearStack(true);
					(selectedMenu).setClearUptoFragment("");
				}else{
					// Any other tab hides the menu icon. Unless it already clears to a named
					// fragment, it is set to clear the stack up to "1000".
					uiCommandBuilder.hideMenuIcon();
					if(!selectedMenu.doClearStack() || TextUtils.isEmpty(selectedMenu.getClearUptoFragment())){
						(selectedMenu).setClearStack(true);
						(selectedMenu).setClearUptoFragment("1000");
					}
				}
				// Features 18, 17, 26 and 1000 hide the menu icon even when they are among the
				// first four tabs.
				if(selectedMenu.getFeatureId().equalsIgnoreCase("18") || selectedMenu.getFeatureId().equalsIgnoreCase("17") || selectedMenu.getFeatureId().equalsIgnoreCase("26") || selectedMenu.getFeatureId().equalsIgnoreCase("1000")){
					uiCommandBuilder.hideMenuIcon();
				}
				data.putParcelable("HOME_TAB_DATA",selectedMenu);
				// The tab is written back first because the builder's bundle, which replaces data,
				// must carry the changed clear-stack settings.
				data= uiCommandBuilder.getBundle();
			}
		}
		return data;
	}
}

/*
 * Shows the loyalty cards for one location as a list. The cards come either from the fragment
 * arguments or, when the "Flag" argument is true, from the loyalties_punches endpoint through
 * onLoyaltiesLoaded. populateList first drops cards whose valid_thru has passed, then binds
 * LoyaltyListAdapter to loyaltyList, the single list that the adapter, the click handler and the
 * loader all read. A tap hands a Message with the card, location, app id and tab data to the
 * activity's handler. That Message names LoyaltyRedeemFragment when every punch is recorded and
 * LoyaltyPunchCardFragment otherwise.
 */
package com.galnevel.sections.loyalty;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoyalityDataModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class LoyaltyListFragment extends TopBarScreen 
{

	private static LoyaltyListAdapter adapter;
	private ArrayList<LoyalityDataModel> loyaltyList;
	private int locationId;
	private static ListView listView;
	private View rootView;
	
	private HomeTabData homeTabData;
	private int appId;
	/**
	 * When true, onCreateView ignores any passed list and loads the cards from the server instead.
	 */
	private boolean fetchFromServer = false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle!=null)
		{
			homeTabData = bundle.getParcelable("HOME_TAB_DATA");
			loyaltyList = bundle.getParcelableArrayList("POSITION");
			locationId=bundle.getInt("POSITION2");
			fetchFromServer = bundle.getBoolean("Flag");
		}
		// Keeps loyaltyList non-null so the adapter and populateList can run even when no
		// arguments were given.
		if(loyaltyList==null)
		{
			loyaltyList= new ArrayList<LoyalityDataModel>();
		}
		// parseInt throws NumberFormatException if the mobile app id is not a plain integer
		// string.
		appId = Integer.parseInt(app.getMobileAppId());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		HolderActivity act = (HolderActivity) getActivity();
		act.navigationController.setTitle(homeTabData.getTabCustomName());
		rootView = inflater.inflate(R.layout.loyalty_list_fragment, null, false);
		app.storageManager.getSharedPrefs(getActivity());
		String fanId=UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
		// Passed-in cards are shown at once; otherwise the list fills only when the request's
		// success callback reaches onLoyaltiesLoaded.
		if(!fetchFromServer)
		{
			populateList();
		}
		else
		{
			ApiRequest req = new ApiRequest().addHeader("mobapp_id", app.getMobileAppId())
				.addHeader("location_id", locationId + "")
				.addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
				.addHeader("apptab_id", homeTabData.get_id())
				.addHeader("fan_id",fanId);
			
			ResultCallback callBack = new ResultCallback()
			{
				@Override
				public void onSuccess(Object object) 
				{
					onLoyaltiesLoaded(object.toString());
				}
				
				@Override
				public void onFailure(Object object)
				{

				}

			};

			app.executeWithProgress((ProgressHandler) mActivity, "https://api.loyaltyapp.example/loyalities/loyalties_punches.json", callBack, req);
		}
		return rootView;
	}

	private void populateList()
	{
		// Removing at i shifts the next card into slot i, so i-- makes the loop check that card
		// instead of skipping it. For example, with three cards where the first has expired, the
		// loop removes it and then looks at index 0 again.
		for(int i=0;i<loyaltyList.size();i++)
		{
			String validUpToDate=loyaltyList.get(i).getValid_thru();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			Date result = null;
			try
			{
				// A valid_thru that fails to parse leaves result null, and such a card is kept.
				result = df.parse(validUpToDate);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			Date currentDateTime = Calendar.getInstance().getTime();
			if(result != null && result.compareTo(currentDateTime) < 0 ) 
			{
				loyaltyList.remove(i);
				i--;
			}
		}
		
		// When every card has expired or none were sent, the user is told so and the screen is
		// popped off the back stack.
		if(loyaltyList.size()==0&& isVisible())
		{
			ToastUtils.showShortToast(mActivity, getString(R.string.no_data_found)+" "+homeTabData.getTabCustomName()+" "+getString(R.string.no_data_found2));
			mActivity.getSupportFragmentManager().popBackStack();
		}
		// Built after the filtering step, so the adapter only sees cards that are still valid.
		adapter=new LoyaltyListAdapter();
		listView=(ListView) rootView.findViewById(R.id.loyaltyListView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) 
			{
				LoyalityDataModel loyaltyData=loyaltyList.get(position);
				int punchedCard = loyaltyData.getRecord_punches();
				// A full card opens the redeem screen. For example, no_of_punches 10 with
				// record_punches 10 goes here, while 7 of 10 falls to the punch-card branch.
				if (loyaltyData.getNo_of_punches() == punchedCard)
				{
					Message msg = new Message();
					msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
						
					Bundle args = new Bundle();
					args.putParcelable("HOME_TAB_DATA", homeTabData);
					args.putParcelable("LOYALTY_DATA", loyaltyData);
					args.putInt("LOCATION_ID", locationId);
					args.putInt("APP_ID", appId);
					// These keys match what LoyaltyRedeemFragment.onCreate reads;
					// PROPERTY_FRAGMENT_NAME carries the class to open.
					args.putString("PROPERTY_FRAGMENT_NAME", LoyaltyRedeemFragment.class.getName());
					
					msg.obj = args;
					mActivity.handler.sendMessage(msg);
				} 
				else 
				{
					String validUpToDate=loyaltyData.getValid_thru();
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					Date result = null;
					try
					{
						result = df.parse(validUpToDate);
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}
					Date currentDateTime = Calendar.getInstance().getTime();
					// Expiry is checked again at tap time, because a card that was valid when the
					// list was built can lapse while the list is on screen.
					if(result != null && result.compareTo(currentDateTime) < 0 ) 
					{
						ToastUtils.showShortToast(mActivity, R.string.loyalty_no_punchcard_msg);
						return;
					}
					
					Message msg = new Message();
					msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
		
					Bundle args = new Bundle();
					args.putParcelable("LOYALTY_DATA", loyaltyData);
					args.putInt("APP_ID", appId);
					args.putInt("LOCATION_ID", locationId);
					args.putParcelable("HOME_TAB_DATA", homeTabData);
					args.putString("PROPERTY_FRAGMENT_NAME", LoyaltyPunchCardFragment.class.getName());
					msg.obj = args;
					mActivity.handler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * Reads the loyaltyList field directly, so a list replaced in onLoyaltiesLoaded is reached
	 * through the new adapter that populateList creates.
	 */
	class LoyaltyListAdapter extends BaseAdapter
	{
		ViewHolder holder;
		
		class ViewHolder
		{
			TextView headingView;
			TextView offerView;
		}
		
		@Override
		public int getCount()
		{
			return loyaltyList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return loyaltyList.get(position);
		}

		@Override
		public long getItemId(int pos)
		{
			// The position doubles as the id, since the rows have no stable ids.
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = mActivity.getLayoutInflater();
			// Inflates a row and caches its two text views in the tag only when no recycled view
			// is offered; a reused row gets its holder back from the tag.
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.loyalty_list_item, null);
				holder = new ViewHolder();
				holder.headingView = (TextView) convertView.findViewById(R.id.loyaltyMessageHeading);
				holder.offerView = (TextView) convertView.findViewById(R.id.loyaltyMessageOffer);
				convertView.setTag(holder);
			} 
			else
				holder = (ViewHolder) convertView.getTag();

			holder.headingView.setText(loyaltyList.get(position).getName_of_card());
			holder.offerView.setText(loyaltyList.get(position).getPromotional_text());
			return convertView;
		}
	}
	
	/**
	 * Drops the response when the fragment is not visible, so no toast or list work runs on a
	 * screen the user has left. It expects a JSON object whose "result" holds a "Loyality" array;
	 * any parse error shows the same no-data toast as a null response.
	 */
	public void onLoyaltiesLoaded(String response) 
	{
		try 
		{
			if(!isVisible())
				return;
			
			if(response == null)
			{
				ToastUtils.showShortToast(mActivity, getString(R.string.no_data_found)+" "+homeTabData.getTabCustomName()+" "+getString(R.string.no_data_found2));
				return;
			}
			
			try 
			{
				JSONObject parentJSON = new JSONObject(response);
				JSONObject jsonObject = parentJSON.getJSONObject("result");
				// The parsed list replaces loyaltyList before populateList filters and rebinds it.
				loyaltyList = app.getJsonParsingData().setLoyalityDataModel(jsonObject.getJSONArray("Loyality"));
				
				populateList();
			}
			catch (Exception e)
			{
				ToastUtils.showShortToast(mActivity, getString(R.string.no_data_found)+" "+homeTabData.getTabCustomName()+" "+getString(R.string.no_data_found2));
				return;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return;
		}
	}
}

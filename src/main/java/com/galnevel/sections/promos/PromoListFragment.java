/*
 * Shows a tab's promotions as a searchable list and opens a promotion's detail screen by posting a
 * message to the holder activity's handler. The list comes from data the activity already holds on
 * first launch, and otherwise from JSON stored in the sections table under the tab id.
 * fetchPromotions refreshes that JSON from the server. The handler then stores it and reloads it,
 * and when a push payload or argument supplies a record id it opens the matching promotion.
 * allPromotions holds the full list and promotions holds the one the adapter shows, which a search
 * narrows and the close button restores.
 */
package com.galnevel.sections.promos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoListFragment extends TopBarScreen {

	private View layoutView;
	private PromoListAdapter adapter;
	/**
	 * allPromotions is the full loaded list; promotions is what the adapter reads, either that
	 * same list or a search result built from it.
	 */
	private ArrayList<PromotionDataModel> promotions, allPromotions;
	private EditText searchEditText;
	private ListView listView = null;
	/**
	 * Id of a promotion to open once fresh data arrives, taken from the arguments or the push
	 * payload; it must hold a decimal integer, since it goes through Integer.parseInt.
	 */
	private String recordId;
	/**
	 * Runs on the looper of the thread that creates the fragment and receives what fetchPromotions
	 * posts: what -1 carries the response body under RESULT, and any other value only shows a
	 * toast.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == -1) {
				// The response can arrive after the fragment is detached; without an activity
				// neither the application nor the holder can be reached.
				if (getActivity() == null) {
					return false;
				}
				GalneVelDatabase db = GalneVelDatabase.getInstance();
				db.open();
				String result = msg.getData().getString(
						"RESULT");
				JSONObject json;
				String arr = null;
				// Expects result.data.Promotion to be an array; if any level is missing, arr stays
				// null and is passed on as null.
				try {
					json = new JSONObject(result);
					arr = json.getJSONObject("result")
							.getJSONObject("data").getJSONArray("Promotion")
							.toString();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				MyGalneVelApplication app = ((MyGalneVelApplication) getActivity()
						.getApplicationContext());
				// A literal "null" string counts as no id, so no lookup starts from it.
				if (app.getPushPayload() != null && app.getPushPayload().getRecordId() != null
						&& !app.getPushPayload().getRecordId().equalsIgnoreCase("null")) {
					recordId = app.getPushPayload()
							.getRecordId();
				}

				// The fresh list is stored under the tab id, and loadPromotions then
				// reads it back by the tab id.
				db.getTableSections().updateTabLogo(homeTabData.get_id(), arr);
				loadPromotions();
				// Points the adapter at the reloaded list, which drops any active search filter.
				if (allPromotions != null) {
					promotions = allPromotions;
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				// Every promotion whose id equals recordId posts an open request; ids compare as
				// ints, so "42" matches a promotion with id 42.
				if (recordId != null && recordId.length() > 0) {
					for (int i = 0; i < promotions.size(); i++) {

						if (promotions.get(i).getId() == Integer.parseInt(recordId)) {
							// Let the holder activity open the detail screen of the promotion
							Message m = new Message();
							m.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

							Bundle b = new Bundle();
							b.putParcelable(
									"HOME_TAB_DATA",
									PromoListFragment.this.homeTabData);
							b.putString(
									"PROPERTY_FRAGMENT_NAME",
									PromotionDetailFragment.class
											.getName());

							b.putParcelable(
									"DATA_BUNDLE_PROMOS_DETAILS",
									promotions.get(i));
							m.obj = b;
							((HolderActivity) getActivity()).handler
									.sendMessage(m);
						}
					}
				}
			} else {
				// Reached when the success callback sends what 0, which it does for a null result
				// string.
				Toast.makeText(mActivity, "No record id found.",
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}

	});
	/**
	 * Tab this screen belongs to, read from the arguments; its id keys the API request, the stored
	 * JSON and the background image.
	 */
	private HomeTabData homeTabData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle tabDataBundle = getArguments();
		if (tabDataBundle != null) {
			homeTabData=tabDataBundle.getParcelable("HOME_TAB_DATA");

			// With a record_id argument a fetch starts at once, so the handler can open that
			// promotion when the data arrives; the fetch is asynchronous, so loadPromotions below
			// still runs first.
			if (getArguments().containsKey("record_id")) {
				recordId = getArguments().getString("record_id");
				fetchPromotions();
			}
		}
		// Fills allPromotions from data already at hand, so the view has something to show before
		// any fetch returns.
		loadPromotions();
	}

	/**
	 * Takes the list from the holder activity on first launch and otherwise parses the JSON stored
	 * for this tab; if allPromotions is still null afterwards, a dialog reports that there is no
	 * content.
	 */
	private void loadPromotions() {
		if (((HolderActivity) getActivity()).isFirstLaunch) {
			if (((HolderActivity) getActivity()).getMultyBioData() != null) {
				allPromotions = ((HolderActivity) getActivity())
						.getMultyBioData().getPromotionDataModels();
			}
		} else {
			GalneVelDatabase db = GalneVelDatabase.getInstance();
			db.open();
			JSONArray arr;
			try {
				// Any failure here, including a missing or malformed stored string, is caught and
				// leaves allPromotions unchanged.
				arr = new JSONArray(db.getTableSections().getTabLogoUnselected(homeTabData.get_id()));
				allPromotions = app.getJsonParsingData()
						.setPromotionData(arr);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		if (allPromotions == null) {
			// The dialog is built only while the fragment is attached and not being removed,
			// because it needs a live activity.
			if (isAdded() 	&& !isRemoving()) {
				new AlertDialog.Builder(getActivity())
						.setTitle(homeTabData.getTabCustomName())
						.setCancelable(false)
						.setMessage(R.string.no_content_found)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Guarantees a non-null list for the adapter's getCount.
		if (promotions == null) {
			promotions = new ArrayList<>();
		}
		MyGalneVelApplication app = (MyGalneVelApplication) getActivity()
				.getApplicationContext();

		// After arriving from a push notification, data is refetched only when online and a
		// payload exists; the flag is cleared either way, so later resumes do not refetch.
		if (AppConstants.sIsFromGCM) {
			boolean isOnline = Utility.isOnline(getActivity());
			if (isOnline && app.getPushPayload() != null) {
				fetchPromotions();
			}
		}
		AppConstants.sIsFromGCM = false;
	}

	/**
	 * Requests this tab's promotions while the activity shows progress; the success callback hands
	 * the body to the handler, so parsing and UI work run on the handler's thread. Failures are
	 * ignored and the current list stays.
	 */
	private void fetchPromotions() {

		ApiRequest request = new ApiRequest().addParam(
				"apptab_id", homeTabData.get_id());

		ResultCallback resultCallback = new ResultCallback() {
			public void onSuccess(Object result) {
				String strResult = result.toString();
				if (handler != null) {
					Message msg = new Message();
					if (strResult == null) {
						msg.what = 0;
					} else {
						msg.what = -1;
						Bundle b = new Bundle();
						b.putString("RESULT",
								strResult);
						msg.setData(b);
					}
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Object result) {

			}
		};
		this.app.executeWithProgress((ProgressHandler) mActivity, "https://api.promo-service.example/promotions/api.json", resultCallback, request);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.layoutView = LayoutInflater.from(getActivity()).inflate(
				R.layout.promos_fragment, null);
		mActivity.setBackgroundImage(homeTabData.get_id(), (ImageView) layoutView.findViewById(R.id.ivBackground));

		initViews();
		return this.layoutView;
	}

	/**
	 * Binds the list to the adapter, starting with promotions and allPromotions pointing at the
	 * same list, then wires the search field and its close button.
	 */
	private void initViews() {

		this.listView = (ListView) layoutView.findViewById(R.id.promos_list);
		if (allPromotions == null) {
			allPromotions = new ArrayList<>();
		}
		if (promotions == null) {
			promotions = new ArrayList<>();
		}
		// Replacing promotions later with a search result leaves allPromotions intact, so the full
		// list can be restored.
		promotions = allPromotions;

		this.adapter = new PromoListAdapter();
		this.listView.setAdapter(this.adapter);

		// The search bar is hidden for short lists
		if (promotions.size() < 5) {
			LinearLayout ll = (LinearLayout) layoutView
					.findViewById(R.id.LinearLayout_searchParent);
			ll.setVisibility(View.GONE);

			refreshList();
		} else {

			refreshList();
		}
		searchEditText = (EditText) layoutView.findViewById(R.id.EditText_search);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Action id 0 is EditorInfo.IME_NULL, the id reported for the enter key; other
				// actions return false and are left to the system.
				if (actionId == 0) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService("input_method");
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					ArrayList<PromotionDataModel> startsWithList = new ArrayList<>();
					ArrayList<PromotionDataModel> containsList = new ArrayList<>();
					ArrayList<PromotionDataModel> arrAll = new ArrayList<>();

					String mSearchText = searchEditText.getText().toString().trim();
					// An empty query keeps the current list and only refreshes it.
					if (mSearchText.length() == 0) {
						refreshList();
						return true;
					}
					AppLogger.info(getClass().getSimpleName(),
							"Query : "
									+ mSearchText);
					// Matching is a case-insensitive substring test on trimmed titles in the
					// default locale, so "sale" matches "Summer SALE"; it runs over the list
					// currently shown, so a second search narrows the previous result.
					for (int i = 0; i < promotions.size(); i++) {

						if (promotions.get(i).getTitle()
								.trim()
								.toLowerCase(Locale.getDefault())
								.contains(mSearchText.trim().toLowerCase(Locale.getDefault()))) {
							startsWithList.add(promotions.get(i));
						} else if (promotions.get(i).getTitle()
								.trim()
								.toLowerCase(Locale.getDefault())
								.contains(mSearchText.trim().toLowerCase(Locale.getDefault()))) {
							containsList.add(promotions.get(i));
						}
					}
					arrAll.addAll(startsWithList);
					arrAll.addAll(startsWithList.size(), containsList);
					// A query with no match leaves the shown list unchanged and only shows a
					// toast.
					if (arrAll.size() == 0) {
						Toast.makeText(getActivity(), R.string.no_match_found,
								Toast.LENGTH_SHORT).show();
					} else {
						PromoListFragment.this.promotions = arrAll;
						refreshList();
					}
					return true;
				}
				return false;
			}
		});
		((ImageView) layoutView.findViewById(R.id.ImageView_searchClose))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Clears the query if there is one; both branches then restore the full
						// list.
						String search = searchEditText.getText().toString().trim();
						if (search.length() > 0) {
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService("input_method");
							imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
							searchEditText.setText("");

							PromoListFragment.this.promotions = PromoListFragment.this.allPromotions;
							adapter.notifyDataSetChanged();

						} else {
							PromoListFragment.this.promotions = PromoListFragment.this.allPromotions;
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * Notifies the adapter and installs the selector and click listener; clicks index into
	 * promotions, so a position refers to the list currently shown, filtered or not.
	 */
	private void refreshList() {
		this.adapter.notifyDataSetChanged();
		this.listView.setSelector(R.drawable.event_cel_selector);

		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)

			{
				// Let the holder activity open the detail screen of the clicked promotion
				Message m = new Message();
				m.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

				Bundle b = new Bundle();
				b.putParcelable("HOME_TAB_DATA", PromoListFragment.this.homeTabData);
				b.putString("PROPERTY_FRAGMENT_NAME", PromotionDetailFragment.class.getName());

				b.putParcelable("DATA_BUNDLE_PROMOS_DETAILS", promotions.get(position));
				m.obj = b;
				((HolderActivity) getActivity()).handler.sendMessage(m);
			}
		});
	}

	@Override
	public void onDestroyView() {
		// Hides the keyboard while the search field still has a window token to pass.
		if (this.searchEditText != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService("input_method");
			imm.hideSoftInputFromWindow(this.searchEditText.getWindowToken(), 0);
		}
		super.onDestroyView();
	}

	/**
	 * Reads promotions from the enclosing fragment on every call, so reassigning that field and
	 * then calling notifyDataSetChanged changes what the list shows.
	 */
	class PromoListAdapter extends BaseAdapter {
		/**
		 * Scratch field reused across getView calls; it is valid only within the current call.
		 */
		PromoListAdapter.ViewHolder holder;

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener uses the position, not the id.
			return 0L;
		}

		@Override
		public Object getItem(int position) {
			return getPromotion(position);
		}

		@Override
		public int getCount() {
			return promotions.size();
		}

		public PromotionDataModel getPromotion(int position) {
			return promotions.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// New rows cache their child views in a ViewHolder tag; recycled rows read it back
			// instead of looking the views up again.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.promo_list_item, null);
				this.holder = new ViewHolder();
				this.holder.icon = ((ImageView) view
						.findViewById(R.id.ImageView_promoThumb));
				this.holder.title = ((TextView) view
						.findViewById(R.id.TextView_promoTitle));
				this.holder.content = ((TextView) view
						.findViewById(R.id.TextView_promoContent));
				this.holder.progress = ((ProgressBar) view
						.findViewById(R.id.menu_image_ProgressBar));

				view.setTag(this.holder);
			} else {
				this.holder = ((ViewHolder) view.getTag());
			}
			// getImg is trimmed, so it must not be null. An empty value shows the built-in icon;
			// otherwise a 60x60 thumbnail URL is loaded with placeholder and error images and
			// cached on disk.
			String image = getPromotion(position).getImg().trim();
			if (SnapTextUtil.isEmpty(image)) {
				this.holder.icon.setImageResource(R.drawable.icon);
			} else {
				final String squareImageURL = Utility
						.getSquareImageThumbPhotoURL(image, 60, 60);
				Glide.with(PromoListFragment.this)
						.load(squareImageURL).apply(
								new RequestOptions().placeholder(R.drawable.no_image_logo).error(
										R.drawable.no_image_logo)
										.diskCacheStrategy(DiskCacheStrategy.ALL))
						.into(this.holder.icon);
			}
			String title = getPromotion(position).getTitle();
			this.holder.title.setText(title);

			String content = getPromotion(position).getContent();
			// Content is HTML and is shown as styled text.
			this.holder.content.setText(Html.fromHtml(content));

			// Rows alternate between a dark and a light background
			int[] bgArray = { R.drawable.dark_gray_bg, R.drawable.light_gray_bg };
			// position % 2 gives dark rows at even positions and light rows at odd ones, e.g. row
			// 3 gives index 1, which is light.
			int listPosition = position % bgArray.length;

			// An OutOfMemoryError while setting the background is printed, and the row is returned
			// without the new background.
			try {
				view.setBackgroundResource(bgArray[listPosition]);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			return view;
		}

		class ViewHolder {
			ImageView icon;
			TextView title;
			TextView content;
			ProgressBar progress;

			ViewHolder() {
			}
		}
	}
}

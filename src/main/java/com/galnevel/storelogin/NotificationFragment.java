/*
 * Shows a paged, pull-to-refresh list of the user's notifications, with an optional filter menu in
 * the top bar built from server-supplied labels. On resume, a logged-in, non-demo user with no
 * filters yet gets the filter labels first, and that request's callback then fetches
 * notifications; everyone else fetches notifications directly. Each fetch sends the current filter
 * value, the paging cursor ids and the user's group and fan ids as request headers. The success
 * callback either replaces the list (page 1) or appends to it, then hands it to the inner adapter,
 * which removes duplicates. Scrolling to the last row requests the next page, while
 * swipe-to-refresh, a filter pick or a local refresh broadcast restart from page one, and in a tab
 * whose feature id is "36" the list is cut down to survey rows.
 */
package com.galnevel.storelogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.customform.DPushFragment;
import com.galnevel.storelogin.modals.NotificationDataModel;
import com.galnevel.storelogin.modals.NotificationFiltersModel;
import com.galnevel.user.InvoiceFragment;
import com.galnevel.user.InvoiceFragment2;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the swipe-refresh and popup-menu click listeners itself, so onRefresh and
 * onMenuItemClick are the entry points for those two gestures.
 */
public class NotificationFragment extends TopBarScreen implements SwipeRefreshLayout.OnRefreshListener, PopupMenu.OnMenuItemClickListener, Keys {

	private static final String TAG = "a";
	private HolderActivity activity;
	private SwipeRefreshLayout swipeRefresh;
	private RecyclerView recyclerView;
	/**
	 * 1-based page counter: 1 means the next successful response replaces the list, and anything
	 * higher means it is appended. Refresh and filter changes reset it to 1, and the scroll
	 * listener increments it.
	 */
	private int page = 1;
	/**
	 * Paging cursor sent as the notification_id header. It is -1 on a first-page request and is
	 * then overwritten from each successful response, so the next page continues from there.
	 */
	private long notificationId = -1;
	/**
	 * Second paging cursor, handled exactly like notificationId but sent as
	 * notification_history_id.
	 */
	private long notificationHistoryId = -1;
	private TextView filterDisplay;
	private LinearLayoutManager layoutManager;
	private NotificationAdapter adapter;
	private PopupMenu filterMenu;
	private MenuItem selectedMenuItem;
	/**
	 * Filter action code sent as the action header; it matches a NotificationFiltersModel's
	 * numeric action, and 1 is treated as no filter. If the argument is missing or 0, onCreate
	 * replaces it with 7 in the feature tab and 1 otherwise.
	 */
	private int filterValue = 1;
	/**
	 * Menu item ids compared in onMenuItemClick. Being final with constant initialisers makes them
	 * constant variables, which is what lets them serve as switch case labels.
	 */
	private final int filterOneId = 1;
	private final int filterTwoId = 2;
	private final int filterThreeId = 3;
	private final int filterFourId = 4;
	private final int filterFiveId = 5;
	private final int filterSixId = 6;
	private final int filterSevenId = 7;
	/**
	 * Rows fetched so far; the whole object is replaced on page 1 and appended to on later pages.
	 * The adapter keeps its own copy, so changes here only show after setItems.
	 */
	private ArrayList<NotificationDataModel> notifications = new ArrayList<>();
	private ArrayList<NotificationFiltersModel> filters = new ArrayList<>();
	private ImageView filterIcon;
	/**
	 * True only when the tab data's feature id is "36". It hides the filter UI, adds the apptab_id
	 * header and limits the list to survey rows.
	 */
	private boolean isFeatureTab = false;
	private boolean showOldSurvey = false;
	private boolean isSection;
	private HomeTabData homeTabData;
	/**
	 * True only while a notification request is in flight, so scroll events do not request the
	 * same page twice. Both callbacks clear it.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Set when a later page comes back with a non-1 status, which stops scroll paging until a
	 * later successful response clears it.
	 */
	private boolean allLoaded = false;

	@Override
	public void onAttach(Context context) {
		// The cast throws unless the host is a HolderActivity. Every later step relies on this
		// field for colours, the app object and the top bar.
		this.activity = (HolderActivity) context;
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the unregister in onDetach, so refresh broadcasts are received for as long as
		// the fragment is attached.
		LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, new IntentFilter("BCAST_REFRESH_POLLING"));
		Bundle bundle = getArguments();
		if (bundle != null) {
			filterValue = bundle.getInt("filter_value");
			homeTabData = bundle.getParcelable("HOME_TAB_DATA");
			isSection = bundle.getBoolean("is_section");
			showOldSurvey = bundle.getBoolean("PARAM_OLD");
		}
		if (homeTabData != null) {
			// getFeatureId must not return null here. For example, "36" makes isFeatureTab true.
			isFeatureTab = homeTabData.getFeatureId().equalsIgnoreCase("36");
		}
		// For example, a missing filter_value reads as 0, which becomes 7 in the feature tab or 1
		// elsewhere. A bundle-less start keeps the field's initial value of 1.
		if (filterValue == 0)
			filterValue = isFeatureTab ? 7 : 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_notification_list, null);
		initViews();
		return rootView;
	}

	private void initViews() {
		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.notif_swipe_refresh);
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setProgressBackgroundColorSchemeColor(activity.getTextColor());
		swipeRefresh.setColorSchemeColors(activity.getBackgroundColor());
		swipeRefresh.setDistanceToTriggerSync(200);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.notif_recycler);
		filterDisplay = (TextView) rootView.findViewById(R.id.notif_filter_display);
		filterDisplay.setTextColor(activity.getTextColor());
		filterDisplay.setBackgroundColor(activity.getBackgroundColor());

		// Outside the feature tab the label starts with placeholder text, which updateFilterLabel
		// replaces once filters arrive.
		if (isFeatureTab)
			filterDisplay.setVisibility(View.GONE);
		else
			filterDisplay.setText("No filter applied!");

		// Guests, demo mode and the feature tab get no filter icon. filterIcon then stays null,
		// which makes updateFilterLabel a no-op for them.
		if (!UserController.getInstance(activity).isUserLoggedIn(activity) || activity.app.isDemoMode() || isFeatureTab) {
			filterDisplay.setVisibility(View.GONE);
		} else {
			addFilterButton();
		}
		setupRecyclerView();
		// The empty panel depends on the adapter's row count rather than the argument; at this
		// point it is shown because nothing has loaded yet.
		updateEmptyView(true);
	}

	/**
	 * Rebuilds the popup from the fetched filters on every call. Each item gets its index as group
	 * and order and the filter's numeric action as its id, which is the value onMenuItemClick
	 * switches on. A non-numeric action makes parseInt throw; the catch then leaves the menu
	 * partly built, and the click listener is still set.
	 */
	private void setupFilterMenu(View anchor) {
		filterMenu = new PopupMenu(anchor.getContext(), anchor);
		int defaultIndex = 0;
		try {
			for (int i = 0; i < filters.size(); i++) {
				NotificationFiltersModel model = filters.get(i);
				filterMenu.getMenu().add(i, Integer.parseInt(model.getAction()), i, model.getLabel()).setActionView(anchor);
				if (model.getAction().equalsIgnoreCase("1")) {
					defaultIndex = i;
				}
			}

			// Items are looked up by position filterValue - 1, so this matches the right filter
			// only when the filters arrive ordered by action 1, 2, 3 and so on. For example,
			// filterValue 3 checks the third item. With value 1, the item whose action is "1" is
			// checked wherever it sits, or the first item when none matches.
			if (filterValue != 1) {
				filterMenu.getMenu().getItem(filterValue - 1).setCheckable(true).setChecked(true);
				selectedMenuItem = filterMenu.getMenu().getItem(filterValue - 1);
			} else {
				filterMenu.getMenu().getItem(defaultIndex).setCheckable(true).setChecked(true);
				selectedMenuItem = filterMenu.getMenu().getItem(defaultIndex);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		filterMenu.setOnMenuItemClickListener(this);

	}

	/**
	 * Moves the check mark to the tapped item, updates the label, resets paging to a fresh first
	 * page and refetches under the new action. Ids 1 to 7 set the same filterValue. Any other id
	 * keeps the old filterValue, still fetches and returns false.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		if (selectedMenuItem != null) {
			selectedMenuItem.setCheckable(false);
			selectedMenuItem.setChecked(false);
		}
		menuItem.setCheckable(true);
		menuItem.setChecked(true);
		selectedMenuItem = menuItem;

		if (menuItem.getItemId() == filterOneId) {
			filterDisplay.setText(R.string.label_no_filter_selected);
		} else {
			filterDisplay.setText(getString(R.string.label_filtered_by, menuItem.getTitle()));
		}
		// The -1 cursors and page 1 make this a first-page request, so its result replaces the
		// current rows.
		page = 1;
		notificationId = -1;
		notificationHistoryId = -1;
		swipeRefresh.setRefreshing(true);
		switch (menuItem.getItemId()) {
			case filterOneId:
				filterValue = 1;
				fetchNotifications();
				return true;
			case filterTwoId:
				filterValue = 2;
				fetchNotifications();
				return true;
			case filterThreeId:
				filterValue = 3;
				fetchNotifications();
				return true;
			case filterFourId:
				filterValue = 4;
				fetchNotifications();
				return true;
			case filterFiveId:
				filterValue = 5;
				fetchNotifications();
				return true;
			case filterSixId:
				filterValue = 6;
				fetchNotifications();
				return true;
			case filterSevenId:
				filterValue = 7;
				fetchNotifications();
				return true;
		}
		fetchNotifications();
		return false;
	}

	private void setupRecyclerView() {
		int i = 8;
		RecyclerView.ItemDecoration divider = new RecyclerView.ItemDecoration() {

			// Rather than giving item offsets, the decoration sets 8 pixels of padding on the
			// RecyclerView itself (left, top and right, none at the bottom) every time it draws.
			private int left = i;
			private int right = i;
			private int top = i;

			@Override
			public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
				super.onDraw(c, parent, state);
				parent.setPadding(left, top, right, 0);
			}

		};
		layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		// The adapter copies notifications at construction, so later changes reach it only through
		// setItems.
		adapter = new NotificationAdapter(notifications, activity);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(divider);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// Load the next page once the last row is reached
				if (!isLoadingMore && !allLoaded && notifications.size() >= 10 && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
					// Paging needs at least 10 loaded rows, no request in flight and no
					// end-of-data mark. For example, with 10 rows and position 9 visible, page
					// goes from 1 to 2, and the cursor ids from the last response are sent.
					page = page + 1;
					fetchNotifications();
				}
			}
		});
	}

	/**
	 * The first load runs only while no filters exist. Logged-in, non-demo users get the filters
	 * first, and that callback fetches notifications; others fetch straight away, so guests
	 * refetch on every resume because their filter list stays empty. Once filters exist, resuming
	 * only rebuilds the menu and label.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (filters.size() == 0) {
			if (Utility.isOnline(activity)) {
				swipeRefresh.setRefreshing(true);
				if (UserController.getInstance(activity).isUserLoggedIn(activity) && !activity.app.isDemoMode()) {
					fetchFilters();
				} else {
					fetchNotifications();
				}
			} else {
				updateEmptyView(true);
			}
		} else {
			if (UserController.getInstance(activity).isUserLoggedIn(activity) && !activity.app.isDemoMode() && !isFeatureTab)
				updateFilterLabel();
		}
	}

	/**
	 * Builds a 32dp filter icon and adds it to the host's top bar. Tapping it before the filters
	 * load only shows a toast, since filterMenu is created later by updateFilterLabel.
	 */
	private void addFilterButton() {
		filterIcon = new ImageView(activity);
		filterIcon.setImageResource(R.drawable.filter_hdpi);
		filterIcon.setAdjustViewBounds(true);
		ViewGroup.LayoutParams flp = new ViewGroup.LayoutParams(DimensionUtil.dpToPx(32.0F), DimensionUtil.dpToPx(32.0F));
		filterIcon.setLayoutParams(flp);
		filterIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.normal_selector));
		filterIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (filterMenu == null || filters.size() <= 0) {
					ToastUtils.showShortToast(activity, activity.getString(R.string.toast_fetching_filters));
					return;
				}
				filterMenu.show();
			}
		});

		activity.navigationController.addTopBarView(filterIcon);
	}

	/**
	 * Needs filterIcon as the menu anchor, so it acts only after addFilterButton has run. For any
	 * filterValue other than 1, findFilter must return a match, because its label is read without
	 * a null check.
	 */
	private void updateFilterLabel() {
		if (!isFeatureTab && filterIcon != null) {
			setupFilterMenu(filterIcon);
			if (filterValue == 1) {
				filterDisplay.setText(R.string.label_no_filter_selected);
			} else {
				filterDisplay.setText(getString(R.string.label_filtered_by, findFilter(filterValue).getLabel()));
			}
		}
	}

	/**
	 * The half-second delay runs onRefresh through a Handler on the looper of the thread that
	 * delivers the broadcast. The isAdded check skips the refresh if the fragment was removed in
	 * the meantime.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
				case "BCAST_REFRESH_POLLING":
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isAdded()) onRefresh();
						}
					}, 500);
					break;
			}
		}
	};

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Matches the registration in onCreate.
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * When online, resets to page 1 with -1 cursors so the response replaces the list. When
	 * offline, it stops the spinner, shows the empty panel only if there are no rows, and shows a
	 * snackbar; an IllegalArgumentException from the snackbar is logged instead of thrown.
	 */
	@Override
	public void onRefresh() {
		if (Utility.isOnline(activity)) {
			page = 1;
			notificationId = -1;
			notificationHistoryId = -1;
			fetchNotifications();
		} else {
			if (adapter.getItemCount() <= 0) {
				updateEmptyView(true);
			}
			swipeRefresh.setRefreshing(false);
			try {
				SnackbarUtils.showShort(rootView, R.string.msg_no_network);
			} catch (IllegalArgumentException ex) {
				AppLogger.error(TAG, ex.getLocalizedMessage());
			}
		}
	}

	/**
	 * Requests the filter labels with the app id header. On status "1" the parsed list replaces
	 * filters, the menu and label are rebuilt, and notifications are fetched. Any other status
	 * shows the server message and the empty panel without fetching. On failure it shows the error
	 * message if one parses and still fetches notifications, so the list loads without filters.
	 */
	private void fetchFilters() {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.addHeader("mobapp_id", app.getMobileAppId());
		apiRequest.setAsync(true);

		ResultCallback resultCallback = new ResultCallback() {
			@Override
			public void onSuccess(Object object) {
				// A response that arrives after the fragment is detached is dropped, since the
				// views and getString need an attached fragment.
				if (!isAdded()) return;
				String response = object.toString();
				AppLogger.error(TAG, "fetchFilters onSuccess: " + response);
				Type listType = new TypeToken<List<NotificationFiltersModel>>() {
				}.getType();
				try {
					JSONObject parentObj = new JSONObject(response);
					JSONObject resultObj = parentObj.getJSONObject("result");
					if (resultObj.optString("status").equals("1")) {
						String listStr = resultObj.optString("data");
						if (filters.size() > 0) {
							filters.clear();
						}
						ArrayList<NotificationFiltersModel> fList = new Gson().fromJson(listStr, listType);
						filters.addAll(fList);
						updateFilterLabel();
						fetchNotifications();
					} else {
						ToastUtils.showShortToast(activity, resultObj.opt("message").toString());
						updateEmptyView(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Object o) {
				if (o != null) {
					try {
						JSONObject responseObj = new JSONObject(o.toString());
						SnackbarUtils.showShort(rootView, responseObj.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				fetchNotifications();
			}
		};

		app.executeWithProgress((ProgressHandler) activity, "https://api.notifyserver.example/v1/notifications/notification_labels.json", resultCallback, apiRequest);
	}

	/**
	 * Sends the filter as action, the two paging cursors, the user's group and fan ids and, in the
	 * feature tab, the tab id, all as headers. On success the callback replaces or appends rows
	 * depending on page, stores the new cursors and pushes the list to the adapter. A non-1 status
	 * empties the list on page 1 or sets allLoaded on later pages.
	 */
	private void fetchNotifications() {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.addHeader("mobapp_id", app.getMobileAppId());
		apiRequest.addHeader("group_id", UserController.getInstance(activity).getFanModel(activity).getGroup());
		apiRequest.addHeader("action", filterValue + "");
		apiRequest.addHeader("fan_id", UserController.getInstance(activity).getFanModel(activity).getFanId());
		apiRequest.addHeader("notification_id", notificationId + "");
		apiRequest.addHeader("notification_history_id", notificationHistoryId + "");
		if (isFeatureTab)
			apiRequest.addHeader("apptab_id", homeTabData.get_id() + "");
		apiRequest.setAsync(true);

		ResultCallback resultCallback = new ResultCallback() {
			@Override
			public void onSuccess(Object object) {
				// Cleared before the isAdded check, so even a response that arrives too late still
				// unblocks paging.
				isLoadingMore = false;
				if (!isAdded()) return;

				String response = object.toString();
				AppLogger.error(TAG, "fetchNotifications onSuccess: " + response);
				Type listType = new TypeToken<List<NotificationDataModel>>() {
				}.getType();
				try {
					JSONObject parentObj = new JSONObject(response);
					JSONObject resultObj = parentObj.getJSONObject("result");
					if (resultObj.optString("status").equals("1")) {
						String listStr = resultObj.optString("data");
						allLoaded = false;
						// The returned ids become the cursor for the next page request.
						notificationId = resultObj.optLong("notification_id");
						notificationHistoryId = resultObj.optLong("notification_history_id");
						// Page 1 replaces the list object with the parsed one, and later pages
						// append. For example, 10 rows plus a page 2 of 10 gives 20 before
						// setItems removes duplicates.
						if (page > 1) {
							ArrayList<NotificationDataModel> fList = new Gson().fromJson(listStr, listType);
							notifications.addAll(fList);
						} else {
							notifications = new Gson().fromJson(listStr, listType);
						}
						// The whole accumulated list is pruned each time, not only the newly added
						// page.
						if (isFeatureTab)
							filterSurveys(notifications);

						// setItems also removes duplicates from notifications itself, so the
						// fragment's list and the adapter's copy end up holding the same rows.
						adapter.setItems(notifications);
						updateEmptyView(false);
					} else {
						// Page 1 without data clears the rows and shows the empty panel. On later
						// pages the existing rows stay, and scroll paging stops.
						if (notifications.size() >= 0 && page == 1) {
							notifications.clear();
							adapter.setItems(notifications);
							updateEmptyView(true);
						} else if (page > 1) {
							allLoaded = true;
							ToastUtils.showShortToast(activity, "All data has finished loading!");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Stops the spinner on every outcome of the try block, parse errors included.
					swipeRefresh.setRefreshing(false);
				}
			}

			@Override
			public void onFailure(Object o) {
				isLoadingMore = false;
				swipeRefresh.setRefreshing(false);
				// A null failure object leaves the empty panel as it is and shows no message.
				if (o != null) {
					try {
						updateEmptyView(true);
						JSONObject responseObj = new JSONObject(o.toString());
						SnackbarUtils.showShort(rootView, responseObj.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		// Offline no request is made and no callback comes, so the flag is set only for a sent one.
		isLoadingMore = app.executeWithProgress((ProgressHandler) activity, "https://api.notifyserver.example/v3/notifications/notification_records.json", resultCallback, apiRequest) != null;
	}

	/**
	 * Shows or hides the no-data panel based only on the adapter's row count; the argument only
	 * goes into the log. With no rows it stops the spinner and picks a message in this order:
	 * offline, guest, feature-tab survey, and otherwise the no-data text joined with a filter
	 * hint.
	 */
	private void updateEmptyView(boolean setVisibility) {
		AppLogger.info(TAG, "changeNoDataViewVisibility: showOldSurvey " + showOldSurvey + ": visibility" + setVisibility);
		// Returns before onCreateView has run, when there are no views to change.
		if (rootView == null)
			return;

		int visibility = View.GONE;
		String msg;
		if (adapter.getItemCount() == 0) {
			swipeRefresh.setRefreshing(false);
			rootView.findViewById(R.id.no_data_parent).setVisibility(View.VISIBLE);
			if (!Utility.isOnline(activity))
				msg = getString(R.string.error_label_pull_connect_network);
			else if (!UserController.getInstance(activity).isUserLoggedIn(activity)) {
				msg = getString(R.string.error_label_no_data);
			} else if (isFeatureTab) {
				msg = getString(R.string.error_label_no_survey);
			} else {
				String postFix = getString(R.string.error_label_postfix_filter_msg);
				msg = getString(R.string.label_formatter_2_places, getString(R.string.error_label_no_data), postFix);
			}
			((TextView) rootView.findViewById(R.id.no_data_msg)).setText(msg);
		} else {
			rootView.findViewById(R.id.no_data_parent).setVisibility(visibility);
		}
	}

	/**
	 * Creates a builder with the title only when none is passed in; a builder that is passed in
	 * keeps its own title. Logged-in users also get the top-bar right icon and the menu icon.
	 */
	public static UiCommandBuilder buildNavigation(HolderActivity activity, String title, UiCommandBuilder uiCommandBuilder) {
		if (uiCommandBuilder == null)
			uiCommandBuilder = new UiCommandBuilder().setTopBarTitle(title);
		if (UserController.getInstance(activity).isUserLoggedIn(activity)) {
			return uiCommandBuilder.showTopBarRightIcon().showMenuIcon();
		} else return uiCommandBuilder;
	}

	/**
	 * Keeps a list separate from the fragment's, so rows change only through setItems. As an inner
	 * class it reads the fragment's homeTabData, showOldSurvey and isFeatureTab when binding rows
	 * and handling clicks.
	 */
	public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
		private ArrayList<NotificationDataModel> items;
		public HolderActivity activity;

		@Override
		public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return inflateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(NotificationViewHolder holder, int position) {
			bindRow(holder, position);
		}

		class NotificationViewHolder extends RecyclerView.ViewHolder {
			private TextView messageView, titleView, timeView, invoiceLabel, surveyStatus;
			private RelativeLayout invoiceContainer;

			NotificationViewHolder(View view) {
				super(view);
				messageView = (TextView) view.findViewById(R.id.row_notif_msg);
				titleView = (TextView) view.findViewById(R.id.row_notif_title);
				timeView = (TextView) view.findViewById(R.id.row_notif_time);
				invoiceLabel = (TextView) view.findViewById(R.id.row_notif_invoice_label);
				invoiceContainer = (RelativeLayout) view.findViewById(R.id.row_notif_invoice_label_container);
				surveyStatus = (TextView) view.findViewById(R.id.row_notif_label_survey_status);
				// A row with a link opens a screen chosen by link type: 1, 3 and 4 open
				// InvoiceFragment2 with the link and type, 2 opens InvoiceFragment for tracking,
				// and 7 opens DPushFragment with the link as bundle_url. Other link types do
				// nothing. A row without a link copies its title and message to the clipboard.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(items.get(getAdapterPosition()).getLink())) {
							UiCommandBuilder uiCommandBuilder = new UiCommandBuilder();
							switch (items.get(getAdapterPosition()).getLinkType()) {
								case 1:
								case 3:
								case 4:
									uiCommandBuilder.setHomeTabData(homeTabData).putString("invoice_url", items.get(getAdapterPosition()).getLink()).putInt("type", items.get(getAdapterPosition()).getLinkType()).setTopBarTitle("View Invoice");
									HomeTabNavigator.sendFragmentNameMessage(activity, uiCommandBuilder.getBundle(), InvoiceFragment2.class);
									break;
								case 2:
									uiCommandBuilder.setHomeTabData(homeTabData).putString("invoice_url", items.get(getAdapterPosition()).getLink()).setTopBarTitle("Track Order").hideMenuIcon();
									HomeTabNavigator.sendFragmentNameMessage(activity, uiCommandBuilder.getBundle(), InvoiceFragment.class);
									break;
								case 7:
									// This local shadows the fragment's homeTabData. It looks up
									// tab data by 36 and falls back to a bare HomeTabData with
									// feature id "36", so the form screen always receives tab
									// data.
									HomeTabData homeTabData = HomeTabNavigator.getTabDataById(36);
									if (homeTabData == null) {
										homeTabData = new HomeTabData();
										homeTabData.setFeatureId("36");
									}
									uiCommandBuilder.setHomeTabData(homeTabData).putString("bundle_url", items.get(getAdapterPosition()).getLink()).setTopBarTitle(items.get(getAdapterPosition()).getTitle());
									HomeTabNavigator.sendFragmentNameMessage(activity, uiCommandBuilder.getBundle(), DPushFragment.class);
									break;
							}
						} else {
							Utility.copyToClipboard(activity, titleView.getText().toString(), messageView.getText().toString(), activity.getString(R.string.toast_clipboard_copy));
						}
					}
				});
				// A long press always copies the row's text. Returning false leaves the event
				// unconsumed, so the click listener may also fire.
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Utility.copyToClipboard(activity, titleView.getText().toString(), messageView.getText().toString(), activity.getString(R.string.toast_clipboard_copy));
						return false;
					}
				});
			}
		}

		/**
		 * Copies the given rows into a new list, so the adapter does not share the caller's list;
		 * null gives an empty adapter.
		 */
		public NotificationAdapter(ArrayList<NotificationDataModel> items, HolderActivity activity) {
			this.activity = activity;
			this.items = new ArrayList<>();
			if (items != null)
				this.items.addAll(items);
		}

		/**
		 * Clears its own rows, then removes duplicates from the given list in place through a
		 * LinkedHashSet, which compares using NotificationDataModel's equals and hashCode. For
		 * example, [A, B, A] becomes [A, B] in both lists. A null list leaves the adapter empty.
		 */
		void setItems(ArrayList<NotificationDataModel> items) {
			this.items.clear();
			if (items != null) {
				// Drop duplicates while keeping the original order
				Set setFee = new LinkedHashSet<>();
				setFee.addAll(items);
				items.clear();
				items.addAll(setFee);
				this.items.addAll(items);
			}
			notifyDataSetChanged();
		}

		public NotificationViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification_list, parent, false);
			return new NotificationViewHolder(v);
		}

		/**
		 * Sets each visibility on every bind, because holders are reused for other rows. Rows of
		 * type "3" hide the time, and an empty title falls back to the app name.
		 */
		public void bindRow(NotificationViewHolder holder, int position) {
			NotificationDataModel item = items.get(position);
			holder.messageView.setText(item.getMessage());
			if (item.getTitle() != null && !item.getTitle().isEmpty()) {
				holder.titleView.setText(item.getTitle());
			} else {
				holder.titleView.setText(activity.getString(R.string.app_name));
			}
			if (item.getType() != null && item.getType().equals("3")) {
				holder.timeView.setVisibility(View.GONE);
			} else {
				holder.timeView.setVisibility(View.VISIBLE);
				holder.timeView.setText(Utility.convertDate(item.getDatetime(), "dd MMM yyyy \u2022 hh:mm a"));
			}
			// For linked rows, link types 1 and 4 are labelled as view invoice, 2 as start
			// tracking and 7 as fill form.
			if (!TextUtils.isEmpty(item.getLink())) {
				holder.invoiceContainer.setVisibility(View.VISIBLE);
				holder.surveyStatus.setVisibility(View.GONE);
				switch (item.getLinkType()) {
					case 1:
					case 4:
						holder.invoiceLabel.setText(R.string.label_notification_item_view_invoice);
						break;
					case 2:
						holder.invoiceLabel.setText(R.string.label_notification_item_start_tracking);
						break;
					case 7:
						holder.invoiceLabel.setText(R.string.label_notification_item_fill_form);
						if (showOldSurvey && isFeatureTab) {
							// Old surveys in the feature tab show whether the user responded
							holder.surveyStatus.setVisibility(View.VISIBLE);
							String label = item.isUserResponded() ? "Submitted" : "Expired";
							holder.surveyStatus.setText(label);
							holder.surveyStatus.setEnabled(item.isUserResponded());
							holder.timeView.setVisibility(View.VISIBLE);
							holder.timeView.setText(Utility.convertDate(item.getDatetime(), "dd MMM yyyy \u2022 hh:mm a"));
						} else {
							holder.surveyStatus.setVisibility(View.GONE);
						}
						// Survey rows show the fill-form button only while the survey is still
						// valid for the user, which overrides the VISIBLE set above.
						holder.invoiceContainer.setVisibility(item.isValidSurveyForUser() ? View.VISIBLE : View.GONE);
				}
			} else {
				holder.surveyStatus.setVisibility(View.GONE);
				holder.invoiceContainer.setVisibility(View.GONE);
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}
	}

	/**
	 * Prunes the list in place down to survey rows (link type 7). With showOldSurvey it keeps only
	 * surveys no longer valid for the user; otherwise it keeps only valid ones. Every other link
	 * type is removed, and removing through the iterator avoids a ConcurrentModificationException.
	 */
	public void filterSurveys(ArrayList<NotificationDataModel> dataModels) {
		if (dataModels != null) {
			Iterator<NotificationDataModel> it = dataModels.iterator();
			while (it.hasNext()) {
				NotificationDataModel notificationDataModel = it.next();
				if (notificationDataModel.getLinkType() == 7) {
					if (showOldSurvey && notificationDataModel.isValidSurveyForUser())
						it.remove();
					else if (!showOldSurvey && !notificationDataModel.isValidSurveyForUser())
						it.remove();
				} else {
					it.remove();
				}
			}
		}
	}

	/**
	 * Does a linear search, comparing each filter's action string to the key while ignoring case;
	 * for example, key 4 matches action "4". Returns null when nothing matches.
	 */
	private NotificationFiltersModel findFilter(int key) {
		for (NotificationFiltersModel f : filters) {
			if (f.getAction().equalsIgnoreCase(key + "")) {
				return f;
			}
		}
		return null;
	}
}

/*
 * Shows a pull-to-refresh list of notifications for the signed-in user that keeps loading as it
 * scrolls. fetchNotifications builds each request from two paging cursors that every successful
 * answer replaces. Its callback either replaces or appends to the notifications list, depending on
 * page, and hands a copy to NotificationAdapter. The first load comes from onResume, later pages
 * come from the scroll listener once the last row shows, and onRefresh resets the cursors and page
 * to start over. The isLoading and hasMore flags keep scrolling from sending overlapping requests
 * or asking past the end.
 */
package com.galnevel.storelogin;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.storelogin.modals.NotificationDataModel;
import com.galnevel.storelogin.modals.NotificationFiltersModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListFragment extends TopBarScreen implements SwipeRefreshLayout.OnRefreshListener, Keys {

	private static final String TAG = "b";

	/**
	 * Set in onAttach, where the cast throws ClassCastException unless the host is a
	 * HolderActivity; init, the adapter and every request rely on it.
	 */
	private HolderActivity activity;

	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private NotificationAdapter adapter;

	/**
	 * Never sent to the server: it only tells the callback whether to replace the list (1) or
	 * append to it (above 1), and whether an empty answer clears the list or shows an end-of-data
	 * toast.
	 */
	private int page = 1;

	/**
	 * isLoading is true while a request is in flight; hasMore turns false on any answer whose
	 * status is not "1" and comes back only with a successful answer or onRefresh.
	 */
	private boolean isLoading;
	private boolean hasMore = true;

	private SwipeRefreshLayout swipeRefreshLayout;

	private HomeTabData tabData;
    private boolean				isSection;

	// params
	private long notificationId = -1, notificationHistoryId = -1;
	private ArrayList<NotificationDataModel> notifications = new ArrayList<>();

	private ArrayList<NotificationFiltersModel> filters = new ArrayList<>();

	@Override
	public void onAttach(Context context) {
		activity = (HolderActivity) context;

		super.onAttach(context);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			tabData = args.getParcelable("HOME_TAB_DATA");

			isSection = args.getBoolean("is_section");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_retail_notification_list, null);
		init();
		return rootView;
	}

	private void init() {
		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.frag_retail_notif_swipe_refresh);
		swipeRefreshLayout.setOnRefreshListener(this);
		// The spinner uses the activity's colors in reverse: its background takes the text color
		// and its arrow the background color; the trigger distance of 200 is in pixels.
		swipeRefreshLayout.setProgressBackgroundColorSchemeColor(activity.getTextColor());
		swipeRefreshLayout.setColorSchemeColors(activity.getBackgroundColor());
		swipeRefreshLayout.setDistanceToTriggerSync(200);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.frag_retail_notif_recycler);
		setUpRecyclerView();
		// The adapter is still empty here, so the empty-state view shows until the first page
		// arrives.
		showNoDataAvailable(true);
	}

	private void setUpRecyclerView() {
		// Each draw pass sets 8-pixel padding on the RecyclerView's left, top and right edges,
		// with none at the bottom.
		RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
			int left = 8;
			int right = 8;
			int top = 8;

			@Override
			public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
				super.onDraw(c, parent, state);
				parent.setPadding(left, top, right, 0);
			}
		};
		layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new NotificationAdapter(notifications, activity);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(itemDecoration);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Load the next page once the last row is reached
				if (!isLoading && hasMore && adapter.getItemCount() > 0
						&& layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
					// Example: with 20 rows, once position 19 is visible page goes from 1 to 2 and
					// the answer is appended; isLoading stays true until the callback runs, so
					// scroll events meanwhile send nothing.
					page++;
					fetchNotifications();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads on every resume only while filters is empty; offline, the empty-state view asks
		// the user to connect instead.
		if (filters.size() == 0) {
			if (Utility.isOnline(activity)) {
				swipeRefreshLayout.setRefreshing(true);
				fetchNotifications();
			} else {
				showNoDataAvailable(true);
			}

		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * When user try to swipe refresh
	 */
	@Override
	public void onRefresh() {
		if (Utility.isOnline(activity)) {
			// Putting the cursors back to -1 and page to 1 makes the next answer replace the whole
			// list instead of appending, and resetting hasMore lets scrolling page again.
			page = 1;
			hasMore = true;
			notificationId = -1;
			notificationHistoryId = -1;
			fetchNotifications();
		} else {
			// Offline with rows already listed, the rows stay and only the snackbar appears.
			if (adapter.getItemCount() <= 0) {
				showNoDataAvailable(true);
			}
			swipeRefreshLayout.setRefreshing(false);
			SnackbarUtils.showShort(rootView, R.string.msg_no_network);
		}
	}

    public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
		public HolderActivity activity;
		private ArrayList<NotificationDataModel> items;

        public NotificationAdapter(ArrayList<NotificationDataModel> items, HolderActivity activity) {
			this.activity = activity;
			// Keeps its own copy, so edits to the fragment's list reach the screen only through
			// setItems.
			this.items = new ArrayList<>();
			if (items != null)
				this.items.addAll(items);
		}

		void setItems(ArrayList<NotificationDataModel> data) {
			this.items.clear();
			if (data != null)
				this.items.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view;
			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.row_retail_notification, parent, false);
			return new NotificationViewHolder(view);
		}

		@Override
		public void onBindViewHolder(NotificationViewHolder holder, int position) {
			NotificationDataModel item = items.get(position);
			holder.messageText.setText(item.getMessage());
			// A null or empty title falls back to the app name, and a row click copies whichever
			// title is shown.
			if (item.getTitle() != null && !item.getTitle().isEmpty()) {
				holder.titleText.setText(item.getTitle());
			} else {
				holder.titleText.setText(activity.getString(R.string.app_name));
			}
			holder.dateText.setText(Utility.convertDate(item.getDatetime(), "dd MMM, yyyy"));
			holder.timeText.setText(Utility.convertDate(item.getDatetime(), "hh:mm a"));
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		class NotificationViewHolder extends RecyclerView.ViewHolder {
			private TextView messageText, titleText, dateText, timeText;

			NotificationViewHolder(final View itemView) {
				super(itemView);
				messageText = (TextView) itemView.findViewById(R.id.row_retail_notif_msg);
				titleText = (TextView) itemView.findViewById(R.id.row_retail_notif_title);
				dateText = (TextView) itemView.findViewById(R.id.row_retail_notif_date);
				timeText = (TextView) itemView.findViewById(R.id.row_retail_notif_time);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utility.copyToClipboard(activity, titleText.getText().toString(), messageText.getText().toString(), activity.getString(R.string.toast_clipboard_copy));
					}
				});
			}
		}
	}

	private void fetchNotifications() {
		ApiRequest request = new ApiRequest();
		request.addParam("mobapp_id", app.getMobileAppId());
		request.addParam("group_id", UserController.getInstance(activity).getFanModel(activity).getGroup());
		request.addParam("action", "1");
		request.addParam("fan_id", UserController.getInstance(activity).getFanModel(activity).getFanId());
		// Paging cursors: -1 asks for the start of the list, and each status "1" answer replaces
		// them with its notification_id and notification_history_id for the next page.
		request.addParam("notification_id", "" + notificationId);
		request.addParam("notification_history_id", "" + notificationHistoryId);
		request.setAsync(true);

		ResultCallback fetchStoreListCallback = new ResultCallback() {
			@Override
			public void onSuccess(Object object) {
				// Cleared before the isAdded check so that an answer arriving after detach still
				// lets the next request go out.
				isLoading = false;
				if (!isAdded())
					return;
				String data = object.toString();

				AppLogger.error(TAG, "fetchNotifications onSuccess: " + data);

				Type listType = new com.google.gson.reflect.TypeToken<List<NotificationDataModel>>() {
				}.getType();

				try {
					JSONObject jsonObject = new JSONObject(data).getJSONObject("result");
					if (jsonObject.optString("status").equals("1")) {
						String responseData = jsonObject.optString("data");
						hasMore = true;
						notificationId = jsonObject.optLong("notification_id");
						notificationHistoryId = jsonObject.optLong("notification_history_id");
						// Must run before setItems: showNoDataAvailable acts only while the
						// adapter is empty, so on a first page it hides the empty view here but
						// would do nothing once rows are set.
						showNoDataAvailable(false);
						if (page > 1) {
							notifications.addAll(new Gson().fromJson(responseData, listType));
						} else {
							notifications = new Gson().fromJson(responseData, listType);
						}
						adapter.setItems(notifications);
					} else {
						// page is not stepped back here, so after the end is reached only
						// onRefresh starts again from page 1.
						hasMore = false;
						if (notifications.size() >= 0 && page == 1) {
							notifications.clear();
							adapter.setItems(notifications);
							showNoDataAvailable(true);
						} else {
							if (page > 1)
								ToastUtils.showShortToast(activity, "All data has finished loading!");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs even when the body is not valid JSON, so the spinner stops after every
					// answer.
					swipeRefreshLayout.setRefreshing(false);
				}

			}

			@Override
			public void onFailure(Object object) {
				isLoading = false;
				swipeRefreshLayout.setRefreshing(false);
				if (object != null) {
					try {
						// The failure object is read as JSON with a message field; anything else
						// is only printed.
						JSONObject jsonObject = new JSONObject(object.toString());
						SnackbarUtils.showShort(rootView, jsonObject.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// Offline no request is made and no callback comes, so the flag is set only for a sent one.
		isLoading = app.executeWithProgress((ProgressHandler) activity, "https://api.backend.example/v3/notifications/notification_records.json", fetchStoreListCallback, request) != null;
	}

	private void showNoDataAvailable(boolean noData) {
		if (rootView != null) {
			// With rows listed the call changes nothing. Message choice: offline gives the
			// connect-network text, online and logged in gives the no-data text joined with the
			// filter hint, otherwise the plain no-data text.
			if (adapter.getItemCount() <= 0) {
				if (noData) {
					swipeRefreshLayout.setRefreshing(false);
					rootView.findViewById(R.id.no_data_parent).setVisibility(View.VISIBLE);
					String error = !Utility.isOnline(activity) ? getString(R.string.error_label_pull_connect_network) : UserController.getInstance(activity).isUserLoggedIn(activity) ? getString(R.string.label_formatter_2_places, getString(R.string.error_label_no_data), getString(R.string.error_label_postfix_filter_msg)) : getString(R.string.error_label_no_data);
					((TextView) rootView.findViewById(R.id.no_data_msg)).setText(error);
				} else {
					rootView.findViewById(R.id.no_data_parent).setVisibility(View.GONE);
				}
			}
		}
	}
}

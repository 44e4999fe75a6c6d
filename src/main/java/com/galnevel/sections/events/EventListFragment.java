/*
 * Shows a paged, searchable list of either upcoming or past events for one app tab and optional
 * location, fed by a remote event-list API or, on first launch, by events the holder activity
 * already has. loadEvents builds the request and parses each page, and loadNextPage merges the
 * page into allEvents or searchedEvents, re-filters and re-sorts the whole list, and hands it to
 * the adapter. The page counters, end flags, loading flag and query are shared between the search
 * box, the scroll listener and the callbacks, and they decide which list and which page the next
 * request uses. Saved state restores only when the saved location matches.
 */
package com.galnevel.sections.events;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.client.fragment.BaseFragment;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ApiResponse;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.ui.NavigationUICommand;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class EventListFragment extends TopBarScreen {

    /**
     * Every unsearched event fetched so far, across all pages, unfiltered; the adapter is built
     * over this list in onCreate, and later views are always produced from it by filterAndSort.
     */
    private final ArrayList<EventDataModel> allEvents = new ArrayList<>();
    private EventsAdapter adapter;
    private HomeTabData tabData;
    /**
     * Holds the local search hits plus every later server search page; it is replaced, not just
     * cleared, on each new search.
     */
    private ArrayList<EventDataModel> searchedEvents = new ArrayList<>();
    private StickyListHeadersListView eventsList;
    private EditText searchBox;
    private View searchCloseButton;
    private String query;
    private String location;
    /**
     * Count of normal pages fetched so far, sent as the page header when no query is active and
     * saved across recreation.
     */
    private int page = 0;
    /**
     * Count of search pages fetched so far. It is set to 0 after a local search, so the next
     * server request for that query asks for page 0.
     */
    private int searchPage = 0;
    /**
     * Set by loadNextPage when a page returns fewer than 30 events; while set, scrolling stops
     * requesting that mode's next page.
     */
    private boolean endReached = false;
    private boolean searchEndReached = false;
    /**
     * True from the start of loadEvents until its success or failure callback finishes, so the
     * scroll listener never starts a second request meanwhile.
     */
    private boolean loading = false;
    /**
     * Chooses both the server type header ("new" or "old") and which events filterAndSort keeps
     * and in what order.
     */
    private boolean upcoming = true;

    // Forwards an event-details request to the holder activity
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // Acts only on message code -1; any other code falls through to the false return.
            if (msg.what == -1 && SnapTextUtil.isEmpty(app.getPushPayload().getRecordId())) {
                Message eventsMessage = new Message();
                eventsMessage.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                Bundle bundle = new Bundle();
                bundle.putParcelable("HOME_TAB_DATA", tabData);

                bundle.putString("PROPERTY_FRAGMENT_NAME",
                        EventDetailsFragment.class.getName());
                bundle.putString("record_id", app.getPushPayload().getRecordId());

                eventsMessage.obj = bundle;

                ((HolderActivity) getActivity()).handler.sendMessage(eventsMessage);
            }

            // Returning false lets the Handler's own handleMessage run as well.
            return false;

        }
    });

    /**
     * Writes the location, the upcoming flag and a non-navigable command into the caller's own
     * bundle before attaching it; the location is stored as text but always comes from an int, so
     * loadEvents can parse it back.
     */
    public static Fragment newInstance(Bundle bundle, boolean isUpcoming, int locationId) {
        EventListFragment fragment = new EventListFragment();
        bundle.putString("location", String.valueOf(locationId));

        bundle.putBoolean("PARAM_UPCOMING", isUpcoming);
        bundle.putParcelable("NAVIGATION_UI_COMMAND",
                NavigationUICommand.createNotNavigable());

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            location = bundle.getString("location");
            tabData = bundle.getParcelable("HOME_TAB_DATA");
            upcoming = bundle.getBoolean("PARAM_UPCOMING");

            // A record id in the arguments opens that event's details at once, but only on the
            // upcoming list.
            if (bundle.containsKey("record_id") && upcoming) {
                EventDetailsFragment.openEventDetails(mActivity, tabData, bundle.getString("record_id") + "");
            }
        }

        // Saved lists, query and page restore only when the saved location id equals this
        // fragment's location, so switching location starts from an empty list; searchPage and
        // both end flags are not saved and start from their defaults.
        if (savedInstanceState != null) {
            String locationId = savedInstanceState.getString("location_id");
            if (locationId != null && locationId.equals(location)) {
                ArrayList<EventDataModel> savedAllEvents = savedInstanceState.getParcelableArrayList("allEventData");
                ArrayList<EventDataModel> savedSearchedEvents = savedInstanceState.getParcelableArrayList("searchedEventDataFromServer");

                if (savedAllEvents != null && savedAllEvents.size() > 0) {
                    allEvents.addAll(savedAllEvents);
                }

                query = savedInstanceState.getString("query");
                if (savedSearchedEvents != null && savedSearchedEvents.size() > 0) {
                    searchedEvents.addAll(savedSearchedEvents);
                }

                page = savedInstanceState.getInt("page");
            }
        }

        // The adapter starts over allEvents itself; later calls to setEvents replace what it
        // shows.
        adapter = new EventsAdapter(allEvents, tabData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.events_new_fragment, container, false);


        searchBox = (EditText) rootView.findViewById(R.id.searchBox);
        searchCloseButton = rootView.findViewById(R.id.imSearchClose);
        eventsList = (StickyListHeadersListView) rootView.findViewById(R.id.events_list);

        // The search bar is hidden on first launch and when location-based events are on, so no
        // query can be typed there.
        if (mActivity.isFirstLaunch || app.getMobAppSettings().isLocationBasedEvents()) {
            rootView.findViewById(R.id.llSearch).setVisibility(View.GONE);
        }
        setupViews();
        hideEmptyView();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the raw lists, not the filtered views, so restoreEvents can filter them again.
        outState.putParcelableArrayList("allEventData", allEvents);
        outState.putParcelableArrayList("searchedEventDataFromServer", searchedEvents);
        outState.putString("query", query);
        outState.putInt("page", page);
        outState.putString("location_id", location);
    }

    /**
     * A query switches the request to search mode: it sends the query and searchPage instead of
     * page. For example, with query "jazz" and searchPage 2 the headers carry query=jazz and
     * page=2.
     */
    private void loadEvents(final ResultCallback callback) {

        loading = true;
        ApiRequest request = new ApiRequest()
                .setResponseType(ApiRequest.BodyType.STRING)
                .addHeader("type", upcoming ? "new" : "old")
                .addHeader("apptab_id", tabData.get_id());

        // Integer.valueOf throws on text that is not a number; a location of 0 or below sends no
        // location_id header.
        if (Integer.valueOf(location) > 0) {
            request.addHeader("location_id", location);
        }

        if (!SnapTextUtil.isEmpty(query)) {
            request.addHeader("query", query);
            request.addHeader("page", searchPage + "");
        } else {
            request.addHeader("page", page + "");
        }

        app.executeAsync(mActivity, "https://api.events-service.example/v1/events/getEventList.json", new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // Parse the response
                if (!SnapTextUtil.isEmpty(query)) {
                    // The counter advances before parsing, so it moves on even when the body
                    // cannot be parsed.
                    searchPage++;
                } else {
                    page++;
                }
                Gson responseParser = new Gson();
                ArrayList<EventDataModel> eventData = new ArrayList<>();
                try {
                    ApiResponse response = responseParser
                            .fromJson((String) result, ApiResponse.class);
                    String eventsEntries = response.getResult().getData().get("events")
                            .toString();
                    eventData.addAll(app
                            .getJsonParsingData().setEventDataModal(new JSONArray(eventsEntries)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // loading is cleared only after the callback returns, so anything the callback
                // triggers still sees a request in progress.
                callback.onSuccess(eventData);
                loading = false;
            }

            @Override
            public void onFailure(Object failure) {
                // On failure only the flag is reset; the caller's callback is not invoked, so
                // nothing on screen changes.
                loading = false;
            }
        }, request);
    }

    /**
     * Runs at most once per push: with the push flag set and the device online, a push that
     * carries a record id opens that event's details; otherwise an empty adapter shows the
     * no-events view.
     */
    private void handleGcmEvent() {
        if (AppConstants.sIsFromGCM && Utility.isOnline(getActivity())) {
            if (app.getPushPayload() != null && !SnapTextUtil.isEmpty(app.getPushPayload().getRecordId())) {
                EventDetailsFragment.openEventDetails(mActivity, tabData, app.getPushPayload()
                        .getRecordId() + "");
                hideEmptyView();
            }
        } else if (adapter.getCount() == 0) {
            showNoEventsAlert();
        }

        // The flag is cleared on every path, so a later page load does not open the same details
        // again.
        AppConstants.sIsFromGCM = false;
    }

    private void setupViews() {
        setupScrollListener();
        eventsList.setAdapter(adapter);
        searchBox.setHint("Search ");
        searchBox.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                    // The trimmed text becomes the shared query that loadEvents, the scroll
                    // listener and loadNextPage test to pick search mode.
                    query = searchBox.getText().toString().trim();
                    if (query.length() != 0) {
                        AppLogger.info(getClass().getSimpleName(), "Query : " + query);
                        // On first launch the search only filters the events already held and
                        // leaves searchedEvents, paging and the empty view untouched.
                        if (mActivity.isFirstLaunch) {
                            adapter.setEvents(searchEvents(allEvents, query));
                        } else {
                            searchedEvents.clear();
                            // Only the pages loaded so far are searched locally. Scrolling then
                            // loads more results from the server, starting at page 0.
                            searchedEvents = searchEvents(allEvents, query);
                            adapter.setEvents(searchedEvents);
                            searchPage = 0;
                            searchEndReached = false;

                            if (searchedEvents.size() > 0) {
                                hideEmptyView();
                            } else {
                                showEmptyView();
                            }
                        }
                    } else {
                        // A blank or all-space query acts like the close button.
                        resetSearch();
                    }
                    return true;
                }
                return false;
            }

        });

        searchCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetSearch();
            }
        });

        restoreEvents();
    }

    /**
     * Leaves search mode: clearing query switches paging back to page and endReached, and the full
     * filtered list returns; the list scrolls to the top and the empty view hides only when that
     * list has rows.
     */
    private void resetSearch() {
        query = null;
        searchedEvents.clear();
        searchEndReached = false;
        searchBox.setText("");
        adapter.setEvents(filterAndSort(allEvents));
        if (adapter.getCount() > 0) {
            searchBox.setVisibility(View.VISIBLE);
            eventsList.setSelection(0);
            hideEmptyView();
        }
        Utility.hideKeyBoard(mActivity);
    }

    private void setupScrollListener() {
        // First launch shows only events from the activity, so no paging listener is attached.
        if (mActivity.isFirstLaunch) return;
        eventsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Loads ahead while fewer than 4 rows remain below the visible ones: with 30 rows,
                // the first visible at 20 and 7 visible, 30 - 27 = 3 rows remain, so the next page
                // is requested.
                if (totalItemCount - (visibleItemCount + firstVisibleItem) < 4) {
                    if (!loading) {
                        if (!SnapTextUtil.isEmpty(query)) {
                            if (!searchEndReached) {
                                loadNextPage();
                            }
                        } else {
                            if (!endReached) {
                                loadNextPage();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * On first launch events come from the activity's held data; otherwise restored lists are
     * shown again, or the first page is fetched when nothing is held. Any exception is printed and
     * the screen keeps whatever it shows.
     */
    private void restoreEvents() {
        try {
            if (((HolderActivity) getActivity()).isFirstLaunch) {
                ArrayList<EventDataModel> eventDataModels;
                if (((HolderActivity) getActivity()).getMultyBioData() != null) {
                    eventDataModels = ((HolderActivity) getActivity())
                            .getMultyBioData().getEventDataModels();

                    if (eventDataModels != null) {
                        if (eventDataModels.size() > 0) {
                            allEvents.clear();
                            allEvents.addAll(eventDataModels);
                        }
                    }

                    if (!SnapTextUtil.isEmpty(query)) {
                        ArrayList<EventDataModel> events = searchEvents(allEvents, query);
                        adapter.setEvents(events);

                    } else if (allEvents == null || allEvents.size() == 0){
                        showNoEventsAlert();
                    }  else {

                            hideEmptyView();
                            ArrayList<EventDataModel> filteredEvents = filterAndSort(allEvents);
                            adapter.setEvents(filteredEvents);

                    }
                }
                handleGcmEvent();
            } else {
                // Restored server search hits are narrowed by the query again, without the
                // upcoming/past filter.
                if (!SnapTextUtil.isEmpty(query) && !searchedEvents.isEmpty()) {
                    ArrayList<EventDataModel> events = searchEvents(searchedEvents, query);
                    adapter.setEvents(events);
                } else if (allEvents == null || allEvents.isEmpty()) {
                    // Nothing held yet: the first page is fetched, and handleGcmEvent runs from
                    // that page's callback instead.
                    loadNextPage();
                } else {
                    ArrayList<EventDataModel> events = filterAndSort(allEvents);
                    adapter.setEvents(events);
                    handleGcmEvent();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNextPage() {
        loadEvents(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // loadEvents always passes an ArrayList of events, possibly empty, so this cast
                // holds.
                ArrayList<EventDataModel> models = (ArrayList<EventDataModel>) result;

                if (SnapTextUtil.isEmpty(query)) {
                    // 30 is taken as the page size: a page of 30 leaves the mode open, while 29 or
                    // fewer marks its end.
                    endReached = (models.size() >= 30) ? false : true;
                } else {
                    searchEndReached = (models.size() >= 30) ? false : true;
                }

                // The end flag is recorded even when there is no adapter to update.
                if (adapter == null) {
                    return;
                }

                ArrayList<EventDataModel> eventDataModels = new ArrayList<>();

                // Row count before the merge, kept to move the list to the first new row
                // afterwards.
                int oldSize = adapter.getCount();
                if (models.size() > 0) {
                    if (SnapTextUtil.isEmpty(query)) {
                        allEvents.addAll(models);
                        // The whole accumulated list is filtered and sorted again, so the new rows
                        // can land anywhere in the order, not just at the end.
                        eventDataModels = filterAndSort(allEvents);
                        AppLogger.info(BaseFragment.TAG, "onSuccess: normal event Added from server");
                    } else {
                        searchedEvents.addAll(models);
                        eventDataModels = filterAndSort(searchedEvents);
                        AppLogger.info(BaseFragment.TAG, "onSuccess: searched event Added from server");
                    }

                    adapter.setEvents(eventDataModels);
                } else {
                    // An empty page shows the search results in search mode and the full list
                    // otherwise.
                    adapter.setEvents(SnapTextUtil.isEmpty(query) ? filterAndSort(allEvents) : searchedEvents);
                }
                AppLogger.info(BaseFragment.TAG, "onSuccess: oldSize " + oldSize);
                AppLogger.info(BaseFragment.TAG, "onSuccess: newSize" + adapter.getCount());
                // Moves the first new position to the top: from 30 shown rows to 55, the selection
                // goes to row 30.
                if (adapter.getCount() > oldSize) {
                    eventsList.setSelection(oldSize);
                }
                // Every successful page, empty or not, also gives a pending push its chance to
                // open details.
                handleGcmEvent();
            }

            @Override
            public void onFailure(Object failure) {

                // Only the normal-mode flag is reset here; searchEndReached keeps its value.
                endReached = false;
            }
        });
    }

    /**
     * Keeps events matching the upcoming flag, in list order, then sorts: upcoming by end date
     * rising, past by end date falling. An empty input gives an empty list.
     */
    private ArrayList<EventDataModel> filterAndSort(ArrayList<EventDataModel> models) {
        ArrayList<EventDataModel> returnModels = new ArrayList<>();

        for (int i = 0; i < models.size(); i++) {
            EventDataModel model = models.get(i);

            if (upcoming) {
                if (EventListFragment.isUpcoming(model)) {
                    returnModels.add(model);
                }
            } else {
                if (!EventListFragment.isUpcoming(model)) {
                    returnModels.add(model);
                }
            }
        }

        if (upcoming) {
            Collections.sort(returnModels, ascendingByEndDate);
        } else {
            Collections.sort(returnModels, descendingByEndDate);
        }

        return returnModels;
    }

    /**
     * Returns false when the start or end date text is "null" (any case) or the start date is
     * "true" or "false"; otherwise the end date is read as seconds. A non-numeric end date throws
     * NumberFormatException out to the caller.
     */
    public static boolean isUpcoming(EventDataModel eventDataModel) {
        boolean isStartDateNull = !(eventDataModel.getStartDate().equalsIgnoreCase("null"))
                && !(eventDataModel.getEndDate().equalsIgnoreCase("null"))
                && !(eventDataModel.getStartDate().equalsIgnoreCase("true")
                || eventDataModel.getStartDate().equalsIgnoreCase("false"));
        if (!isStartDateNull) {
            return false;
        }
        // Seconds turn into milliseconds to match the current time: an end date of 120 becomes
        // 120000, which is earlier than now, so the event is past.
        Long endDate = Long.parseLong(eventDataModel.getEndDate()) * 1000L;

        return endDate > System.currentTimeMillis();
    }

    private void showNoEventsAlert() {
        AppLogger.info(TAG, "showNoEventAlert: ");
        showEmptyView();
    }

    /**
     * Case-insensitive substring match in the default locale over city, country long and short
     * names, title and venue; the loop visits every event, so an empty search string keeps them
     * all.
     */
    private ArrayList<EventDataModel> searchEvents(List<EventDataModel> events, String searchString) {
        ArrayList<EventDataModel> searchedEvents = new ArrayList<>();
        for (EventDataModel model : events) {
            // The country short name and the title are joined with no dash, so a query can match
            // across that seam.
            String compareString = model.getCity() + "-" + model.getCountryData().getLong_name() + "-" + model.getCountryData().getShort_name() + model.getTitle() + "-" + model.getVenue();
            if ((compareString).toLowerCase(Locale.getDefault()).contains(searchString.toLowerCase(Locale.getDefault()))) {
                searchedEvents.add(model);
            }
        }
        return searchedEvents;
    }

    public void hideEmptyView() {
        rootView.findViewById(R.id.no_data_parent).setVisibility(View.GONE);

    }

    public void showEmptyView() {
        rootView.findViewById(R.id.no_data_parent).setVisibility(View.VISIBLE);
    }

    /**
     * Orders by end date parsed as a number, earliest first; the Date objects only wrap the raw
     * values, so the unit does not matter as long as both agree.
     */
    public Comparator<EventDataModel> ascendingByEndDate = new Comparator<EventDataModel>() {
        @Override
        public int compare(EventDataModel emp1, EventDataModel emp2) {
            return compareByEndDate(emp1, emp2);
        }

        int compareByEndDate(EventDataModel emp1, EventDataModel emp2) {
            Date date = new Date();
            try {
                date.setTime(Long.parseLong(emp1.getEndDate()));
                Date date2 = new Date();
                date2.setTime(Long.parseLong(emp2.getEndDate()));
                if (date.after(date2)) {
                    return 1;
                } else if (date.before(date2)) {
                    return -1;
                } else {
                    return 0;
                }
            } catch (NumberFormatException e) {
                // An end date that is not a number compares equal to any other event, leaving that
                // pair's order to the sort.
                e.printStackTrace();
                return 0;
            }
        }
    };

    /**
     * Same comparison as ascendingByEndDate with the signs swapped, so the latest end date comes
     * first.
     */
    public Comparator<EventDataModel> descendingByEndDate = new Comparator<EventDataModel>() {
        @Override
        public int compare(EventDataModel emp1, EventDataModel emp2) {
            return compareByEndDate(emp1, emp2);
        }

        int compareByEndDate(EventDataModel emp1, EventDataModel emp2) {
            Date date = new Date();
            try {
                date.setTime(Long.parseLong(emp1.getEndDate()));
                Date date2 = new Date();
                date2.setTime(Long.parseLong(emp2.getEndDate()));

                if (date.after(date2)) {
                    return -1;
                } else if (date.before(date2)) {
                    return 1;
                } else {
                    return 0;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
    };

    @Override
    public void onDestroyView() {

        // The keyboard is hidden while the view still exists, before the base class tears it down.
        Utility.hideKeyBoard(getActivity());
        super.onDestroyView();
    }

}

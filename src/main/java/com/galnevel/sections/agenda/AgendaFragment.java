package com.galnevel.sections.agenda;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.events.EventsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The agenda section (feature 23): the tab's stored events in start-date order under month
 * headers, drawn by the events list adapter, which also opens an event's details on a tap. With
 * no events the empty notice shows instead.
 */
public class AgendaFragment extends TopBarScreen {
    private HomeTabData homeTabData;
    private final ArrayList<EventDataModel> events = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            homeTabData = b.getParcelable("HOME_TAB_DATA");
        }
        GalneVelDatabase database = GalneVelDatabase.getInstance();
        database.open();
        try {
            events.addAll(app.getJsonParsingData().setEventDataModal(
                    new JSONArray(database.getTableSections().getTabLogoUnselected(homeTabData.get_id()))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Start dates are epoch seconds; entries whose date cannot be read keep their stored
        // order after the dated ones.
        Collections.sort(events, new Comparator<EventDataModel>() {
            @Override
            public int compare(EventDataModel first, EventDataModel second) {
                return Long.compare(startOf(first), startOf(second));
            }
        });
    }

    private static long startOf(EventDataModel event) {
        try {
            return Long.parseLong(event.getStartDate().trim());
        } catch (Exception e) {
            return Long.MAX_VALUE;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.agenda_fragment, container, false);
        mActivity.setBackgroundImage(homeTabData.get_id(), (ImageView) rootView.findViewById(R.id.ivBackground));
        StickyListHeadersListView agendaList = (StickyListHeadersListView) rootView.findViewById(R.id.agenda_list);
        agendaList.setAdapter(new EventsAdapter(events, homeTabData));
        rootView.findViewById(R.id.no_data_parent).setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
        agendaList.setVisibility(events.isEmpty() ? View.GONE : View.VISIBLE);
        return rootView;
    }
}

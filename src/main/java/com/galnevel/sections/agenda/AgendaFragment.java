/*
 * Shows the tab's custom entries in one WebView. onCreate reads the tab from the arguments, opens
 * the database and parses the stored JSON into entries. onCreateView then joins the entries' HTML,
 * or at the first entry with a URL loads that URL and drops the joined content. The empty notice
 * and the page swap visibility on whether any entry was parsed.
 */
package com.galnevel.sections.agenda;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.CustomTab;
import com.galnevel.datamodel.entities.HomeTabData;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The agenda section (feature 23): the tab's stored custom entries (the parser keeps the tab's
 * Customtab array), each entry's HTML content in turn, or its page when the entry names a URL.
 * With no entries the empty notice shows instead.
 */
public class AgendaFragment extends TopBarScreen {
    private HomeTabData homeTabData;
    private final ArrayList<CustomTab> entries = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            homeTabData = b.getParcelable("HOME_TAB_DATA");
        }
        GalneVelDatabase database = GalneVelDatabase.getInstance();
        database.open();
        // A parse failure is only printed and leaves entries empty, so the empty notice shows.
        try {
            entries.addAll(app.getJsonParsingData().setcustomtabData(
                    new JSONArray(database.getTableSections().getTabLogoUnselected(homeTabData.get_id()))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.agenda_fragment, container, false);
        mActivity.setBackgroundImage(homeTabData.get_id(), (ImageView) rootView.findViewById(R.id.ivBackground));
        WebView page = (WebView) rootView.findViewById(R.id.agenda_page);
        StringBuilder content = new StringBuilder();
        for (CustomTab entry : entries) {
            if (!TextUtils.isEmpty(entry.getUrl())) {
                page.loadUrl(entry.getUrl());
                // null marks that a URL was loaded, so the joined HTML is not loaded over it;
                // entries after this one are not shown.
                content = null;
                break;
            }
            // A null content adds nothing, rather than the text "null".
            content.append(entry.getContent() == null ? "" : entry.getContent());
        }
        if (content != null) {
            // Transparent body and white text let the tab background image show behind the page.
            page.loadDataWithBaseURL(null, "<html><body style=\"background-color: transparent; color: #ffffff\">" + content + "</body></html>", "text/html", "UTF-8", null);
        }
        page.setBackgroundColor(0x00000000);
        // Visibility rests on whether entries were parsed, not on whether their content is empty.
        rootView.findViewById(R.id.no_data_parent).setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        page.setVisibility(entries.isEmpty() ? View.GONE : View.VISIBLE);
        return rootView;
    }
}

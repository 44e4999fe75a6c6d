/*
 * Contacts tab screen: it reads the tab's stored JSON from the local database and shows the first
 * contact entry's HTML content in a WebView. When nothing could be read, it shows a no-content
 * dialog after a delay. onCreate loads the data before onCreateView renders it, so contactData is
 * settled before the view is built.
 */
package com.galnevel.sections.contacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.ContactDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;

public class ContactsFragment extends TopBarScreen  {
	private HomeTabData homeTabData;
	private ContactDataModel contactData;


	private final boolean enabled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			// Without arguments homeTabData stays null; the lookup below then throws, the
			// exception is caught, and contactData stays null.
			homeTabData = b.getParcelable("HOME_TAB_DATA");
		}

		GalneVelDatabase database = GalneVelDatabase.getInstance();
		database.open();
		try {

			ArrayList<ContactDataModel> contacts;
			// The JSON array is the stored getTabLogoUnselected value for this tab id; any lookup
			// or parse error is printed and swallowed.
			contacts = app.getJsonParsingData().setContactData(
					new JSONArray(database.getTableSections().getTabLogoUnselected(
							homeTabData.get_id())));

			// Only the first contact is shown; an empty array leaves contactData null.
			if (contacts.size() > 0) {
				contactData = contacts.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/*
		 * We show error dialog if there is no content for Contacts module,
		 * after 2 sec.
		 */
		if (contactData == null) {
			Handler handler = new Handler();
			// The dialog waits 2000 ms. The isAdded and not-removing check skips it if the
			// fragment has left in the meantime, when getActivity could be null.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isAdded() && !isRemoving()) {
						new AlertDialog.Builder(getActivity())
								.setTitle(homeTabData.getTabCustomName())
								.setCancelable(false)
								.setMessage(R.string.no_content_found)
								.setPositiveButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).show();
					}
				}
			}, 2000L);
		}

	}

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((HolderActivity) getActivity()).setBackgroundImage(homeTabData
				.get_id());
		// Inflated with no parent, so no container layout parameters are applied to the root.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.contacts_fragment, null);
		loadBio();
		return view;
	}

	private void loadBio() {


		// With no contact data the view stays as inflated, and only the delayed dialog informs the
		// user.
		if (contactData != null) {
			ImageView imageView = (ImageView) view.findViewById(R.id.ImageView_bioHeaderImage);
			imageView.setVisibility(View.GONE);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});

			WebView wvBio = (WebView) view.findViewById(R.id.WebView_bio);
			// The wrapper forces white text on a transparent page so the activity background set
			// in onCreateView can show through; the content is inserted as raw HTML.
			String pref = "<html><body style=\"background-color: transparent; text-color: white;color: #ffffff\">";
			String suffix = "</body></html>";
			String summary = pref + contactData.getContent() + suffix;
			Utility.getBase64String(summary);

			// With a null base URL, relative links in the content have no page address to resolve
			// against.
			wvBio.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
			// The WebView's own background must also be transparent; otherwise its default
			// background would cover the image behind it even with the page style.
			wvBio.setBackgroundColor(0x00000000);


		}

	}


}

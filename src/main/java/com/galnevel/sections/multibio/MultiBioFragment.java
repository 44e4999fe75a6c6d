/*
 * Copies the member's contact list from the activity once in onCreate and shows it through a
 * RecyclerView adapter whose rows bind icon, key and value. A row tap goes to openContact, which
 * decides by pattern what the value is. It then starts a mail or dial intent, or asks the
 * activity's handler to open the in-app browser as a section child fragment.
 */
package com.galnevel.sections.multibio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.TopBarScreen;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MultibioContact;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.WebBrowserFragment;

import java.util.ArrayList;

/**
 * The "get in touch" tab of a multibio member (feature -3): the member's contact lines (icon, key
 * and value) from the activity's multibio data. A tap dials a phone number, writes to an e-mail
 * address or opens a web link in the in-app browser.
 */
public class MultiBioFragment extends TopBarScreen {
    private HomeTabData homeTabData;
    private final ArrayList<MultibioContact> contacts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            homeTabData = b.getParcelable("HOME_TAB_DATA");
        }
        // Copied once, so later changes to the activity's multibio data are not seen; missing data
        // or a null list leaves the list empty and shows the empty state.
        if (mActivity.getMultyBioData() != null && mActivity.getMultyBioData().getMultiBioContacts() != null) {
            contacts.addAll(mActivity.getMultyBioData().getMultiBioContacts());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.multibio_contacts_fragment, container, false);
        // The title is only set when the tab argument was passed.
        if (homeTabData != null) {
            mActivity.navigationController.setTitle(homeTabData.getTabCustomName());
        }
        RecyclerView contactList = (RecyclerView) rootView.findViewById(R.id.rvContacts);
        contactList.setLayoutManager(new LinearLayoutManager(mActivity));
        contactList.setAdapter(new ContactAdapter());
        // Set once here because the list never changes after onCreate.
        rootView.findViewById(R.id.no_data_parent).setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        return rootView;
    }

    private void openContact(MultibioContact contact) {
        // The value is trimmed and null becomes "". An empty value does nothing, so rows without a
        // value are inert.
        String value = contact.getValue() == null ? "" : contact.getValue().trim();
        if (SnapTextUtil.isEmpty(value)) {
            return;
        }
        try {
            // E-mail is tested first, then web, then phone, so a value that more than one pattern
            // accepts takes the earliest branch; a value matching none does nothing.
            if (Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + value)));
            } else if (Patterns.WEB_URL.matcher(value).matches()) {
                // The URL is passed as typed, without adding a scheme, in a message the activity's
                // handler reads by arg1, fragment class name and URL key.
                Message message = new Message();
                message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                Bundle bundle = new Bundle();
                bundle.putString("PROPERTY_FRAGMENT_NAME", WebBrowserFragment.class.getName());
                bundle.putString(AppConstants.DATA_BUNDLE_WEB_URL, value);
                message.obj = bundle;
                mActivity.handler.sendMessage(message);
            } else if (Patterns.PHONE.matcher(value).matches()) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)));
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private class ContactAdapter extends RecyclerView.Adapter<ContactHolder> {
        @Override
        public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContactHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_multibio_contact, parent, false));
        }

        @Override
        public void onBindViewHolder(ContactHolder holder, int position) {
            holder.bind(contacts.get(position));
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }
    }

    private class ContactHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView key;
        private final TextView value;

        ContactHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ivContactIcon);
            key = (TextView) itemView.findViewById(R.id.tvContactKey);
            value = (TextView) itemView.findViewById(R.id.tvContactValue);
        }

        void bind(final MultibioContact contact) {
            key.setText(contact.getKey());
            value.setText(contact.getValue());
            // Visibility is set both ways because holders are reused across rows with and without
            // icons.
            if (SnapTextUtil.isEmpty(contact.getImg())) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
                Glide.with(icon).load(contact.getImg())
                        .apply(new RequestOptions().placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(icon);
            }
            // The listener is set again on every bind so a reused row opens the contact it now
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openContact(contact);
                }
            });
        }
    }
}

/*
 * Shows the tab's bio. onCreate parses the stored JSON for the tab and keeps only the first entry.
 * onCreateView sets the tab background and then either fills the header image and the WebView or,
 * when nothing was parsed, shows a dialog naming the tab. The header image loads through Glide
 * with a placeholder and full disk caching, and a tap on it opens PhotoViewerFragment with the
 * large and thumbnail URLs and the tab name as heading.
 */
package com.galnevel.sections.bio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.TopBarScreen;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.BioDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.SnapTextUtil;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The bio section (feature 4): the first bio entry stored for the tab, its header image above
 * the HTML content. The image opens full screen; with no bio stored a dialog says there is no
 * content.
 */
public class BioFragment extends TopBarScreen {
    private HomeTabData homeTabData;
    private BioDataModel bioData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            homeTabData = b.getParcelable("HOME_TAB_DATA");
        }
        GalneVelDatabase database = GalneVelDatabase.getInstance();
        database.open();
        // A parse failure is only printed and leaves bioData null, which leads to the no-content
        // dialog.
        try {
            ArrayList<BioDataModel> bios = app.getJsonParsingData().setBioData(
                    new JSONArray(database.getTableSections().getTabLogoUnselected(homeTabData.get_id())));
            // Only the first entry is used and any later ones are ignored; an empty array also
            // leaves bioData null.
            if (bios.size() > 0) {
                bioData = bios.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bio_fragment, container, false);
        mActivity.setBackgroundImage(homeTabData.get_id(), (ImageView) rootView.findViewById(R.id.ivBackground));
        if (bioData != null) {
            showBio();
        } else {
            // setCancelable(false) means only the OK button closes it; after that the screen shows
            // just its background.
            new AlertDialog.Builder(mActivity)
                    .setTitle(homeTabData.getTabCustomName())
                    .setCancelable(false)
                    .setMessage(R.string.no_content_found)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
        return rootView;
    }

    private void showBio() {
        ImageView headerImage = (ImageView) rootView.findViewById(R.id.ImageView_bioHeaderImage);
        // With no image URL the header is hidden and no tap handler is set.
        if (SnapTextUtil.isEmpty(bioData.getImg())) {
            headerImage.setVisibility(View.GONE);
        } else {
            // DiskCacheStrategy.ALL keeps both the downloaded and the resized image, so a revisit
            // need not fetch it again.
            Glide.with(this).load(bioData.getImg())
                    .apply(new RequestOptions().placeholder(R.drawable.no_image_wide).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(headerImage);
            headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Built at tap time from the current bioData, with an empty caption.
                    PhotoDataModel photo = new PhotoDataModel();
                    photo.setLargeImg(bioData.getImg());
                    photo.setThumbImg(bioData.getImgThumb());
                    photo.setCaption("");
                    Intent intent = new Intent(mActivity, PhotoViewerFragment.class);
                    // The cast selects the Parcelable overload of putExtra.
                    intent.putExtra("DATA_BUNDLE_TEAM_MEMBER", (android.os.Parcelable) photo);
                    intent.putExtra("heading", homeTabData.getTabCustomName());
                    startActivity(intent);
                }
            });
        }
        // Transparent page and view, so the tab background shows through, as in the contacts
        // section.
        WebView bioView = (WebView) rootView.findViewById(R.id.WebView_bio);
        // A null content gives an empty body rather than the text "null".
        String content = bioData.getContent() == null ? "" : bioData.getContent();
        String page = "<html><body style=\"background-color: transparent; color: #ffffff\">" + content + "</body></html>";
        bioView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
        bioView.setBackgroundColor(0x00000000);
    }
}

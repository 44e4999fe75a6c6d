/*
 * Shows a card screen for one home tab together with the current fan's profile. onCreate reads the
 * tab from the fragment arguments. onCreateView inflates the layout and runs loadCardDetails,
 * which looks up that tab's stored section JSON and takes the first parsed card for a background
 * image. It then fills the photo, name, email, phone and extra-info views from the fan model that
 * UserController returns.
 */
package com.galnevel.cards;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnevel.client.TopBarScreen;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import org.json.JSONArray;

public class CardDetailsFragment extends TopBarScreen {

    private HomeTabData tabData = null;
    private View rootView;
    private CardTabData cardTabData;

    public CardDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; without them tabData stays null, and the database lookup in
        // loadCardDetails then fails inside its try block, so no background image is shown.
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            tabData = (HomeTabData) bundle.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loadCardDetails runs here because it needs rootView to exist before it can find its
        // views.
        rootView = inflater.inflate(R.layout.card_details_layout, null, false);
        loadCardDetails();
        return rootView;
    }

    private void loadCardDetails(){

        GalneVelDatabase db = GalneVelDatabase.getInstance();
        db.open();
        try {
            // The stored string for this tab id must parse as a JSON array; a parse error or a
            // null tabData throws, is only printed, and leaves cardTabData null.
            JSONArray sectionsJSONArray = new JSONArray(db.getTableSections().getTabLogoUnselected(tabData.get_id()));
            cardTabData = app.getJsonParsingData().setCardTabData(sectionsJSONArray).get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The background loads only when a card, its photo data and a large image URL all exist;
        // Glide shows the no-image drawable while loading and on failure, and caches both source
        // and resized images on disk.
        if(cardTabData != null && cardTabData.getPhotoData() != null && cardTabData.getPhotoData().getLargeImg() != null) {
            String imgUrl = cardTabData.getPhotoData().getLargeImg();
            ImageView backgroundIV = (ImageView) rootView.findViewById(R.id.backgroundIV);
            com.bumptech.glide.Glide.with(this)
                    .load(imgUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.no_image_logo)
                            .error(R.drawable.no_image_logo)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(backgroundIV);
        }


        String fanName = UserController.getInstance(mActivity).getFanModel(mActivity).getName();

        String fanImageUrl = UserController.getInstance(mActivity).getFanModel(mActivity).getPhoto();
        String extraInfotext = UserController.getInstance(mActivity).getFanModel(mActivity).getExtraInfo();

        ImageView fanThumbIV = (ImageView) rootView.findViewById(R.id.profileIV);

        int desiredHeight = 300;
        int desiredWidth = 300;

        Utility.getSquareImageThumbPhotoURL(fanImageUrl, desiredHeight, desiredWidth);

        com.bumptech.glide.Glide.with(this)
                .load(fanImageUrl)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.no_image_logo)
                        .error(R.drawable.no_image_logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(fanThumbIV);

        TextView fanNameTV = (TextView) rootView.findViewById(R.id.fanNameTV);
        fanNameTV.setText(fanName);

        TextView fanEmailTV = (TextView) rootView.findViewById(R.id.fanEmailTV);
        String email = UserController.getInstance(mActivity).getFanModel(mActivity).getEmail();

        // A missing email can arrive as the literal text "null", so that string is treated like
        // null and the view is hidden; the text is still set afterwards.
        if(null == email || email.equalsIgnoreCase("null")){
            fanEmailTV.setVisibility(View.GONE);
        }
        fanEmailTV.setText(email);

        TextView fanPhoneNumberTV = (TextView) rootView.findViewById(R.id.fanPhoneTV);
        String number = UserController.getInstance(mActivity).getFanModel(mActivity).getMobileNumber();
        String countryCode = UserController.getInstance(mActivity).getFanModel(mActivity).getCountryCode();

        // The phone view is hidden when the number is null, is the text "null", or fails Android's
        // PHONE pattern. When shown, it reads plus, country code, hyphen, number; for example,
        // code 44 and number 12345 give "+44-12345".
        if(null == number || number.equalsIgnoreCase("null") || !Patterns.PHONE.matcher(number).matches()){
            fanPhoneNumberTV.setVisibility(View.GONE);
        }
        fanPhoneNumberTV.setText("+" + countryCode + "-" + number);

        TextView fanExtraInfoTV = (TextView) rootView.findViewById(R.id.fanExtraInfoTV);
        // Html.fromHtml with a mode flag exists from API 24; older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fanExtraInfoTV.setText(Html.fromHtml(extraInfotext, Html.FROM_HTML_MODE_LEGACY));
        } else {
            fanExtraInfoTV.setText(Html.fromHtml(extraInfotext));
        }
    }
}

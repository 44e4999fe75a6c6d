/*
 * Shows the confirmation screen after a voucher is redeemed. onCreateView inflates the layout and
 * reads the section data, voucher details and location, message and date strings from the fragment
 * arguments. onViewCreated then looks up the views, fills them and tints them. The message wording
 * and which views stay visible depend on the voucher type. The OK button rebuilds the home tab of
 * the voucher's section through the host activity's restoreState.
 */
package com.galnevel.sections.evouchers;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.AppCompatButton;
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
import com.galnevel.core.util.DateUtils2;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.evouchers.models.SectionData;
import com.galnevel.sections.evouchers.models.getvoucherbyid.VoucherDetails;

public class RedeemSuccessFragment extends TopBarScreen {

  /**
   * Read from the "section_data" argument; openHome needs its apptab_id, screen_id and record_id
   * to find and reopen the section's home tab.
   */
  private SectionData sectionData;
  private VoucherDetails voucher;

  private TextView codeView;
  private TextView redeemedDateView;
  private TextView transactionIdView;
  private AppCompatButton okButton;

  private ImageView circleImage;
  private ImageView barCodeImage;

  private TextView locationView;
  private TextView redemptionMsgView;
  private TextView noteView;

  /**
   * Argument strings: locationText is shown only for discount and item vouchers, messageText only
   * for the other three types, and dateText is always shown as the redemption time.
   */
  private String locationText;
  private String messageText;
  private String dateText;

  public RedeemSuccessFragment() {
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    rootView = inflater.inflate(R.layout.fragment_evouchers_redeem_success, container, false);
    // Each key must match the one used by whoever builds the arguments bundle; a missing key
    // leaves its field null.
    if (getArguments() != null) {
      sectionData = getArguments().getParcelable("section_data");
      voucher = getArguments().getParcelable("voucher_data");

      locationText = getArguments().getString("location");
      messageText = getArguments().getString("message");
      dateText = getArguments().getString("date");
    }

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Order matters: populateViews and applyColors use the view fields that bindViews assigns, so
    // bindViews has to run first.
    bindViews();
    populateViews();
    applyColors();
  }


  private void bindViews() {
    codeView = (TextView) rootView.findViewById(R.id.tvVoucherCode);
    redeemedDateView = (TextView) rootView.findViewById(R.id.tvRedeemedDate);
    okButton = (AppCompatButton) rootView.findViewById(R.id.btOkay);
    transactionIdView = (TextView) rootView.findViewById(R.id.tvTransactionID);
    locationView = (TextView) rootView.findViewById(R.id.tvLocationName);
    redemptionMsgView = (TextView) rootView.findViewById(R.id.tvRedemptionMsg);
    noteView = (TextView) rootView.findViewById(R.id.tvNote);
    circleImage = (ImageView) rootView.findViewById(R.id.ivCircle);
    barCodeImage = (ImageView) rootView.findViewById(R.id.ivBarCode);

    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openHome();
      }
    });
  }

  private void populateViews() {

    transactionIdView.setText("Transaction ID: " + voucher.transaction_id);
    codeView.setText(voucher.voucher_code);
    // Prefixing with "" turns dateText into a String for formatTimestamp; the pattern gives day,
    // short month name, year and a 12-hour time with an AM/PM marker.
    redeemedDateView.setText("Redeemed on: " + DateUtils2.formatTimestamp("" + dateText, "dd MMM yyyy, hh:mm a"));

    //barcode image
    Glide.with(mActivity).load(voucher.voucherQRCodeURL).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(barCodeImage);


    //discount, item, currency, balance, urbar
    switch (voucher.voucher_type) {

      // For discount and item vouchers the sentence ends with "at " and locationView supplies the
      // place. For example, a voucher_value of "10%" gives "...You can avail 10% discount by using
      // the code shown below at " followed by the location name.
      case "discount":
        locationView.setText(locationText);
        redemptionMsgView.setText("You have successfully redeemed your voucher. You can avail " + voucher.voucher_value + " discount by using the code shown below at ");
        break;

      case "item":
        locationView.setText(locationText);
        redemptionMsgView.setText("You have successfully redeemed your voucher. You can get " + voucher.voucher_value + " by using the code shown below at ");
        break;

      // Currency, balance and urbar vouchers show the caller's message text instead. The location
      // view is removed from the layout (GONE), while the note is hidden but keeps its space
      // (INVISIBLE). Any other type leaves the message and location as the layout defines them.
      case "currency":
        redemptionMsgView.setText(messageText);
        locationView.setVisibility(View.GONE);
        noteView.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.VISIBLE);
        break;

      case "balance":
        redemptionMsgView.setText(messageText);
        noteView.setVisibility(View.INVISIBLE);
        locationView.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        break;

      case "urbar":
        redemptionMsgView.setText(messageText);
        locationView.setVisibility(View.GONE);
        noteView.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.VISIBLE);
        break;

    }

  }


  //open the home screen of the section the voucher belongs to
  private void openHome() {

    // The shared database instance is opened before the section table is queried by the voucher's
    // apptab_id.
    GalneVelDatabase datasource = GalneVelDatabase.getInstance();
    datasource.open();

    HomeTabData homeTabData = datasource.getTableSections().getTabById(sectionData.apptab_id);

    // If no tab matches apptab_id, tapping OK does nothing and the screen stays open.
    if (homeTabData == null) {
      return;
    }

    // setClearStack(true) is set on the tab data before it is handed to restoreState. screen_id is
    // put as a String, and record_id is passed through unchanged.
    homeTabData.setClearStack(true);
    Bundle bundle = new Bundle();
    bundle.putParcelable("HOME_TAB_DATA", homeTabData);
    bundle.putString("screen_id", String.valueOf(sectionData.screen_id));
    bundle.putString("record_id", sectionData.record_id);

    mActivity.restoreState(bundle);
  }


  //apply colors
  private void applyColors() {
    // Colours come from the host activity: the background colour tints the button background and
    // the circle image, and the text colour is used for the button label.
    int backgroundColor = mActivity.getBackgroundColor();
    int textColor = mActivity.getTextColor();

    ViewCompat.setBackgroundTintList(okButton, ColorStateList.valueOf(backgroundColor));

    ImageViewCompat.setImageTintList(circleImage, ColorStateList.valueOf(backgroundColor));
    okButton.setTextColor(textColor);

  }

}

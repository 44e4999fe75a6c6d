/*
 * Shows one loyalty reward's details and, when the screen was opened without a redemption date,
 * lets the user redeem it. onCreate reads the reward model, tab data and optional past-redemption
 * fields from the arguments. onCreateView then inflates the layout and populateViews fills it,
 * turning the redeem view into either a click target or a "Redeemed on" label. A tap either hands
 * the reward items to the catalog checkout, sends a redeem request when exactly one stored
 * location exists, or asks the holding activity to open a location chooser. The request's response
 * reaches resultHandler, which opens the congratulations screen or shows the server's message.
 */
package com.galnevel.spendloyalty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.location.SectionType;
import com.galnevel.sections.vip.VipLocationsFragment;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the inherited mActivity and app fields for theme colors, network calls and context, and
 * casts the host activity to HolderActivity when it needs to open another screen.
 */
public class RedeemDetailsFragment extends TopBarScreen implements OnClickListener {

    private View rootView;
    /**
     * Reward being displayed. populateViews skips all of its work when this is null, while onClick
     * and the network callback read its id, title and reward items directly.
     */
    private SpendLoyaltyGetRedeemsModel redeemModel;
    private HomeTabData tabData;
    /**
     * Non-null only when the arguments carry a DATE key. That marks the reward as already
     * redeemed, so the redeem view shows a label instead of taking clicks.
     */
    private String date;
    /**
     * Taken from the arguments for a past redemption. Before a redeem request, onClick overwrites
     * it with "name, branch" of the single location so resultHandler can pass it to the
     * congratulations screen.
     */
    private String locationName;
    private String redeemId;
    /**
     * Image source for the barcode, loaded with Glide in populateViews. resultHandler also
     * overwrites it with the response's bar_code.
     */
    private String barCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            tabData = data.getParcelable("HOME_TAB_DATA");
            // Reads from the same arguments bundle as data. Both are non-null inside this branch.
            redeemModel = getArguments().getParcelable("DATA_BUNDLE_REDEEM_DETAILS");
            if (data.containsKey("DATE")) {
                date = data.getString("DATE");
                locationName = data.getString("LOCATION_NAME");
                redeemId = data.getString("REDEEM_ID");
                barCode = data.getString("BAR_CODE");
            } else {
                // Without a DATE key, locationName, redeemId and barCode also stay null, so the
                // code label and barcode block stay unset.
                date = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and attachToRoot false; the fragment system attaches the
        // returned view itself.
        rootView = inflater.inflate(R.layout.spend_loyalty_redeem_details_layout, null, false);
        populateViews();
        return rootView;
    }

    private void populateViews() {
        if (redeemModel != null) {
            TextView offerTitleTV = (TextView) rootView.findViewById(R.id.TextView_redeemTitle);
            TextView pointsValueTV = (TextView) rootView.findViewById(R.id.pointsValueTV);
            TextView redeemTV = (TextView) rootView.findViewById(R.id.redeemTV);
            redeemTV.setPadding(24, 0, 24, 0);
            // The CTA drawable is recolored with the host activity's background color, and the
            // text below uses its text color, so the button matches the app theme.
            redeemTV.setBackground(Utility.reColorIt(app.getDrawable(R.drawable.cta_section_btn_bg),mActivity.getBackgroundColor()));
            redeemTV.setTextColor(mActivity.getTextColor());
            TextView newsDescTV = (TextView) rootView.findViewById(R.id.descriptionTV);
            TextView redeemCodeTv = (TextView) rootView.findViewById(R.id.codeTV);
            // date was fixed in onCreate, so only a screen opened without a redemption date can
            // start a redeem.
            if (date == null) {
                redeemTV.setOnClickListener(this);
            } else {
                // The stored timestamp is reformatted with the pattern "dd, MMM yyyy" through
                // Utility's GMT-based time-zone conversion before it is put in the label.
                String strDate = Utility.getTimeBasedOnTimeZoneWithGMT(date, "dd, MMM yyyy");
                String msg = "Redeemed on " + strDate + " at " + locationName;
                redeemTV.setText(msg);
            }
            pointsValueTV.setText(redeemModel.getRedemption_points());
            offerTitleTV.setText(redeemModel.getTitle());
            // Theme colors are stored without a leading '#', so one is prepended here.
            // Color.parseColor accepts only #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for anything else.
            offerTitleTV.setTextColor(Color.parseColor("#" + app.getThemeConfig().getTopBarTheme().getText_color()));
            offerTitleTV.setBackgroundColor(Color.parseColor("#" + app.getThemeConfig().getTopBarTheme().getBackground_color()));
            // The code text is set only for a real id. An empty id or the literal string "null"
            // leaves the layout's own text.
            if (redeemId != null && !redeemId.isEmpty() && !redeemId.equalsIgnoreCase("null")) {
                redeemCodeTv.setText(getResources().getString(R.string.redeem_code) + " " + redeemId);
            }
            newsDescTV.setText(redeemModel.getDescription());
            ImageView headerImgae = (ImageView) rootView.findViewById(R.id.ImageView_reddemHeaderImage);
            ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.menu_image_ProgressBar);
            String imageSrc = redeemModel.getImage();
            // With no usable image, the placeholder is shown on an opaque grey background,
            // argb(255, 200, 200, 200), and the progress bar is hidden because nothing will load.
            if (imageSrc.equalsIgnoreCase("") || imageSrc.equalsIgnoreCase("null")) {
                RelativeLayout imageParentLayout = (RelativeLayout) rootView.findViewById(R.id.imageParentRL);
                headerImgae.setImageResource(R.drawable.no_image_big);
                imageParentLayout.setBackgroundColor(Color.argb(0xff, 200, 200, 200));
                pb.setVisibility(View.GONE);
            } else {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                Activity activity = getActivity();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int width = displaymetrics.widthPixels;
                // The thumbnail keeps a 2:1 ratio to the screen width. For example, 1080 px wide
                // gives (int) (1080 * 0.5) = 540 px high.
                int height = (int) (width * 0.5F);
                String imageUrl = Utility.getSquareImageThumbPhotoURL(imageSrc, width, height);
            // DiskCacheStrategy.ALL caches both the original and the resized image, so returning
            // to this screen loads from disk.
            Glide.with(mActivity).load(imageUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(headerImgae);
                // Only a real image gets a tap handler. The handler starts PhotoViewerFragment as
                // an activity through an Intent and passes the model, title and description as
                // extras.
                headerImgae.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("DATA_BUNDLE_TEAM_MEMBER", redeemModel);
                        bundle.putString("heading", redeemModel.getTitle());
                        bundle.putString("content", redeemModel.getDescription());
                        intent.putExtras(bundle);
                        intent.setClass(getActivity(), PhotoViewerFragment.class);
                        startActivity(intent);
                    }
                });
            }
            // Visibility tests only for null or empty, separately from the text check above. When
            // it passes, the "barcode redeemed" label is shown along with the code.
            if (redeemId != null && !redeemId.equals("")) {
                redeemCodeTv.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.barcodeRedeemedlabel).setVisibility(View.VISIBLE);
            } else {
                redeemCodeTv.setVisibility(View.GONE);
            }
            // The barcode block stays hidden unless a non-empty value other than the literal
            // "null" is present.
            if (barCode != null && !barCode.equalsIgnoreCase("") && !barCode.equalsIgnoreCase("null")) {
                RelativeLayout barCodeLayout = (RelativeLayout) rootView.findViewById(R.id.barCodeLL);
                TextView barcodeTV = (TextView) rootView.findViewById(R.id.barcodeTV);
                String barCodeName = barcodeTV.getText().toString().trim();
                // Appends ": " to whatever label text the layout supplies, trimmed first. The
                // layout is inflated fresh in every onCreateView, so the suffix is added once per
                // view.
                barcodeTV.setText(barCodeName + ": ");
                barCodeLayout.setVisibility(View.VISIBLE);
                ImageView barCodeImageView = (ImageView) rootView.findViewById(R.id.barCodeIV);
            Glide.with(mActivity).load(barCode).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(barCodeImageView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the redeem view is registered with this listener, and populateViews registers it
        // only when date is null. The header image uses its own anonymous listener.
        if (v.getId() == R.id.redeemTV) {
            // When the reward carries catalog items, checkout goes through CatalogFacade under the
            // tab's custom name and no redeem request is sent from here.
            if (redeemModel.getRewardItems().size() > 0) {
                CatalogFacade.startRewardCheckout(mActivity, redeemModel.getRewardItems(), tabData.getTabCustomName());
            } else {
                try {
                    GalneVelDatabase db = GalneVelDatabase.getInstance();
                    db.open();
                    ArrayList<LocationDataModel> retrievedLocationObjects = new ArrayList<>();
                    // The stored location list is read as a JSON string from the tab sections
                    // table, for the tab that HomeTabNavigator returns for id 19. A parse failure
                    // falls into the catch below.
                    JSONArray jsonArray = new JSONArray(db.getTableSections().getTabLogoUnselected(HomeTabNavigator.getTabDataById(19).get_id()));
                    ArrayList<LocationDataModel> locationList = app.getJsonParsingData().setLocationData(jsonArray, retrievedLocationObjects);
                    // Exactly one location redeems at once. Zero or several locations both take
                    // the else branch, which opens VipLocationsFragment with the list so the user
                    // can pick a location.
                    if (locationList.size() == 1) {
                        if (Utility.isOnline(getActivity())) {
                            locationName = locationList.get(0).getName() + ", " + locationList.get(0).getBranch();
                            getActivity().getApplicationContext().getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
                            // Runs when the network call returns. It turns the response into a
                            // Message for resultHandler so parsing and navigation happen on the
                            // handler's thread.
                            ResultCallback output = new ResultCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    String finalResult = result.toString();
                                    if (resultHandler != null) {
                                        Message msg = new Message();
                                        if (finalResult == null) {
                                            msg.what = 0;
                                        } else {
                                            // what = -1 marks a message that carries the response
                                            // under "RESULT". resultHandler acts only on -1.
                                            msg.what = -1;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("RESULT", finalResult);
                                            msg.setData(bundle);
                                        }
                                        // Logged under the event name "Earn Points" with the raw
                                        // response and the reward id, even though this is a
                                        // redeem.
                                        Map<String, String> dataSet = new HashMap<String, String>();
                                        dataSet.put("result", finalResult);
                                        dataSet.put("reward_id", redeemModel.getId());
                                        AnalyticsTracker.getInstance(mActivity)
                                                .addEvent("Earn Points", dataSet);
                                        resultHandler.sendMessage(msg);
                                    }
                                }

                                @Override
                                public void onFailure(Object error) {

                                }
                            };

                            // The GET query carries the fan id, mobile app id, device id, reward
                            // id and the single location's id.
                            String apiUrl = "https://api.loyalty-backend.example/v2/rewards/redeem_reward.json" + "?fan_id=" + UserController.getInstance(mActivity).getFanModel(mActivity).getFanId() + "&mobapp_id=" + app.getMobileAppId() + "&device_id=" + Utility.getUniqueIdentifierOfDevice(mActivity) + "&reward_id=" + redeemModel.getId() + "&location_id=" + locationList.get(0).getId();
                            // Returns without waiting. The response arrives later in
                            // output.onSuccess.
                            app.executeAsync(mActivity, apiUrl, output, null);
                        } else {
                            // When offline, only a short toast is shown and no request is sent.
                            Toast.makeText(getActivity(), getActivity().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // Asks HolderActivity's handler to open a child fragment.
                        // PROPERTY_FRAGMENT_NAME names the class, and the bundle also carries the
                        // reward id, title, locations and tab data.
                        Message msg = new Message();
                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                        Bundle b = new Bundle();
                        b.putString("REWARD_ID", redeemModel.getId());
                        b.putString("SPEND_LOYALTY_OFFER_TITLE", redeemModel.getTitle());
                        b.putSerializable("TYPE", SectionType.SPEND_LOYALTY_REDEEM);
                        b.putParcelableArrayList("bundle_location_array", locationList);
                        b.putString("PROPERTY_FRAGMENT_NAME", VipLocationsFragment.class.getName());
                        b.putParcelable("HOME_TAB_DATA", tabData);
                        b.putInt("bundle_last_screen", 3);
                        msg.obj = b;
                        ((HolderActivity) getActivity()).handler.sendMessage(msg);
                    }

                } catch (Exception e) {

                    // Any failure in the database read, JSON parsing or the casts is only printed,
                    // and the tap has no further effect.
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Parses the redeem response. On status "1" it opens the congratulations screen. Otherwise it
     * shows the server message and pops the support fragment manager's back stack.
     */
    private Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    String responseResult = msg.getData().getString("RESULT");
                    JSONObject jsonObject;
                    try {
                        // The expected response shape is {"result": {"status": ..., ...}}. A
                        // missing "result" or "status" throws JSONException.
                        jsonObject = new JSONObject(responseResult).getJSONObject("result");
                        String status = jsonObject.getString("status");
                        if (status != null && status.equals("1")) {
                            msg = new Message();
                            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                            Bundle b = new Bundle();
                            // Stores the response's bar_code in the field as well as in the
                            // bundle. optString returns "" when the key is absent.
                            barCode = jsonObject.optString("bar_code");
                            // The server's redeem_id is passed under the key REWARD_ID for the
                            // congratulations screen.
                            b.putString("REWARD_ID", jsonObject.getString("redeem_id"));
                            b.putString("OFFER_TITLE", jsonObject.getJSONObject("reward").getString("title"));
                            b.putString("BAR_CODE", jsonObject.optString("bar_code"));
                            b.putString("LOCATION_NAME", locationName);
                            b.putString("PROPERTY_FRAGMENT_NAME", RedeemCongratsFragment.class.getName());
                            b.putParcelable("HOME_TAB_DATA", tabData);
                            msg.obj = b;
                            ((HolderActivity) getActivity()).handler.sendMessage(msg);
                        } else {
                            String errorMsg = jsonObject.getString("message");
                            // The dialog title comes from SpendLoyaltyTabsFragment's static
                            // tabData, not from this fragment's own tabData field.
                            Utility.showDialog(getActivity(), SpendLoyaltyTabsFragment.tabData.getTabCustomName(), errorMsg);
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing required key is printed, and no UI change
                        // happens.
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
            // Returns true for every message, so no other handling is attempted.
            return true;
        }
    });


}

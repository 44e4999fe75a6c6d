/*
 * Shows the logged-in fan's VIP profile (name, phone, membership group, validity dates, photo and
 * a QR code) and adds a more button with a popup menu to the top bar. When the fan model has QR
 * data, setupViews starts a Timer that rebuilds the code at once and then every minute. Each tick
 * posts to the main thread, where refreshBarcode passes the JSON, the fan id and the app id to
 * Utility.updateJsonWithHash, then encodes the JSON text as a QR bitmap. onPause cancels the timer
 * and onResume starts a new one from qrJson. The menu's first item opens VipHistoryFragment.
 */
package com.galnevel.sections.vip;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.BarCodeUtil;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.Timer;
import java.util.TimerTask;

public class VipProfileFragment extends TopBarScreen implements PopupMenu.OnMenuItemClickListener {

    private static String TAG = "k";
    /**
     * 1 × 60 × 1000 = 60000 ms, which is one minute.
     */
    private static int REFRESH_INTERVAL_MS = 1 * 60 * 1000;

    private RoundImageView photo;
    private TextView nameView;
    private TextView membershipView;
    private TextView phoneView;
    private TextView memberIdView;
    private TextView dateView;
    private ImageView membershipIcon;
    private ImageView qrView;
    /**
     * Keeps the last encoded bitmap. If a later encoding throws, the previous code stays on
     * screen.
     */
    private Bitmap qrBitmap;
    private HomeTabData tabData;
    Handler handler;
    private ImageView moreButton;
    private PopupMenu popupMenu;

    private Timer refreshTimer = null;
    /**
     * Kept so onResume can start a new timer after onPause has cancelled the old one.
     */
    private JsonObject qrJson = null;
    /**
     * Set in onAttach from UserController. setupViews reads the name, membership id and dates from
     * it, and refreshBarcode reads the fan id.
     */
    FanModel fanModel = null;


    /**
     * Each menu item's id is its index here: 0 is Transaction History and 1 is Logout.
     * onMenuItemClick switches on these ids.
     */
    private String[] menuItems = new String[]{"Transaction History", "Logout"};

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fanModel = UserController.getInstance(context).getFanModel(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getArguments();

        if (data != null) {
            // Cloned when the Transaction History item is chosen.
            tabData = data.getParcelable("HOME_TAB_DATA");
        }

        AnalyticsTracker.getInstance(mActivity.getApplicationContext()).addUserEvent(getString(R.string.segment_screen_mem_profile), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_profile_vip_user, null);
        setupViews();

        return rootView;
    }

    private void setupViews() {
        photo = (RoundImageView) rootView.findViewById(R.id.frag_profile_vip_img);
        nameView = (TextView) rootView.findViewById(R.id.frag_profile_vip_name);
        membershipView = (TextView) rootView.findViewById(R.id.frag_profile_vip_membership);
        phoneView = (TextView) rootView.findViewById(R.id.frag_profile_vip_phone);
        memberIdView = (TextView) rootView.findViewById(R.id.frag_profile_vip_mem_id);
        dateView = (TextView) rootView.findViewById(R.id.frag_profile_vip_mem_date);
        membershipIcon = (ImageView) rootView.findViewById(R.id.frag_profile_vip_membership_icn);
        qrView = (ImageView) rootView.findViewById(R.id.frag_profile_vip_qr);

        final String firstName = fanModel.getFirstName();
        final String lastName = fanModel.getLastName();
        // Joins the first and last name using the two-place format string.
        String name = getString(R.string.label_formatter_2_places, firstName, lastName);

        final String memberId = fanModel.getMembershipId();
        final String start = fanModel.getStartDate();
        final String end = fanModel.getEndDate();

        // A blank membership id hides the line instead of showing an empty label.
        if (!TextUtils.isEmpty(memberId)) {
            memberIdView.setText("Membership ID : " + memberId);
        } else {
            memberIdView.setVisibility(View.GONE);
        }

        // From here on, fanModel means the activity's model, which shadows the field. The name, id
        // and dates above came from the field set in onAttach.
        FanModel fanModel = mActivity.getFanModel2();

        final StringBuilder dateBuilder = new StringBuilder();

        // An active member with both dates sees "Valid from: start to: end", with only a start
        // date sees "Valid from: start", and with no start date sees nothing, all in green. Any
        // other member sees "Expired on: end" when both dates exist and "Expired" otherwise, in
        // red.
        if (fanModel.isActiveMember()) {
            if (!SnapTextUtil.isEmpty(start) && !TextUtils.isEmpty(end)) {

                dateBuilder.append("Valid from: ");
                dateBuilder.append(Utility.convertDate(start, "dd MMM yy"));
                dateBuilder.append(" to: ");
                dateBuilder.append(Utility.convertDate(end, "dd MMM yy"));
            } else if (!SnapTextUtil.isEmpty(start)) {
                dateBuilder.append("Valid from: ");
                dateBuilder.append(Utility.convertDate(start, "dd MMM yy"));
            }
            dateView.setTextColor(ContextCompat.getColor(mActivity, R.color.green_700));
        } else {
            if (!SnapTextUtil.isEmpty(start) && !TextUtils.isEmpty(end)) {
                dateBuilder.append("Expired on: ");
                dateBuilder.append(Utility.convertDate(end, "dd MMM yy"));

            } else {
                dateBuilder.append("Expired");
            }
            dateView.setTextColor(ContextCompat.getColor(mActivity, R.color.red_700));
        }
        dateView.setText(dateBuilder.toString());

        nameView.setText(name);
        phoneView.setText(fanModel.getMobileNumber());

        membershipView.setText(fanModel.getVipGroup().getName());

        String photoUrl = fanModel.getPhoto();

        // Loaded at 300 by 300; the same logo image serves as placeholder and error image.
        Glide.with(this)
                .load(photoUrl)
                .apply(
                        new RequestOptions()
                                .override(300, 300)
                                .placeholder(R.drawable.no_image_logo)
                                .error(R.drawable.no_image_logo)
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(photo);

        String groupIcon = fanModel.getVipGroup().getGroupIcon();
        Glide.with(this).load(groupIcon).apply(new RequestOptions().override(72, 72).diskCacheStrategy(DiskCacheStrategy.ALL)).into(membershipIcon);

        final JsonObject qrData = fanModel.getQrData();
        qrJson = qrData;
        if (qrData != null) {
            AppLogger.info("updateBarcode", "timer created");
            // onResume runs after onCreateView, finds this timer already set and does not start a
            // second one.
            refreshTimer = new Timer("refreshTimer");

            // Regenerate the QR code right away and then once per interval
            refreshTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    AppLogger.info("updateBarcode", "timer run");
                    refreshBarcode(qrData);

                }
            }, 0, REFRESH_INTERVAL_MS);
        }

        AppLogger.info("updateBarcode", "object " + qrData);
        // The more button must exist before setupPopupMenu uses it as the anchor.
        setupMoreButton();
        setupPopupMenu(moreButton);
        applyColors();
    }

    private void applyColors() {
        rootView.findViewById(R.id.frag_profile_vip_top_space).setBackgroundColor(mActivity.getBackgroundColor());
        rootView.findViewById(R.id.frag_profile_vip_top_div).setBackgroundColor(mActivity.getTextColor());
        photo.setBorderColor(mActivity.getTextColor());
    }

    private void refreshBarcode(final JsonObject qrData) {
        AppLogger.info("updateBarcode", "updateBarcode run");
        // Timer tasks run on the Timer's own thread, so the work is posted to the main looper,
        // where views may be changed.
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final MyGalneVelApplication application = (MyGalneVelApplication) mActivity.getApplicationContext();
                    // The fan id comes from the field set in onAttach, not from the activity's
                    // model used in setupViews.
                    Utility.updateJsonWithHash(qrData, fanModel.getFanId(), application.getMobileAppId());
                    final String data = qrData.toString();
                    // Encodes the JSON text as a 160 by 160 QR code.
                    qrBitmap = BarCodeUtil.encodeAsBitmap(data, BarcodeFormat.QR_CODE, 160, 160);
                } catch (WriterException e) {
                    e.printStackTrace();
                }

                if (qrBitmap != null) {
                    AppLogger.info("updateBarcode", "updateBarcode bitmap");
                    qrView.setImageBitmap(qrBitmap);
                } else {
                    AppLogger.info("updateBarcode", "updateBarcode null");
                    // Reached only when no encoding has succeeded yet, because qrBitmap keeps the
                    // last good result.
                    qrView.setVisibility(View.GONE);
                }
                AppLogger.info("updateBarcode", "run: Barcode Refreshed");
                // A toast appears on every tick, including the first one right after the screen
                // opens or resumes.
                ToastUtils.showShortToast(mActivity, "QR Code Refreshed!");
            }
        });
    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
        mActivity.navigationController.setTitle("My Profile");
        mActivity.navigationController.hideTopBar();
    }

    @Override
    public void onPause() {
        // A cancelled Timer cannot be reused, so onResume creates a new one.
        if (refreshTimer != null) {
            // Stops the ticks while the screen is paused.
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a new timer only when onPause has cleared the old one and QR data exists. Like
        // the first timer, it fires at once.
        if (refreshTimer == null && qrJson != null) {
            refreshTimer = new Timer("refreshTimer");
            refreshTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    refreshBarcode(qrJson);
                }
            }, 0, REFRESH_INTERVAL_MS);
        }
    }

    private void setupMoreButton() {
        moreButton = new ImageView(mActivity);
        moreButton.setImageResource(R.drawable.ic_more_vert_white_24dp);
        moreButton.setAdjustViewBounds(true);
        // The button is a 32 dp square.
        int size = DimensionUtil.dpToPx(32.0F);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
        moreButton.setLayoutParams(params);
        moreButton.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.normal_selector));
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows a toast instead when the popup has not been built.
                if (popupMenu != null && menuItems.length > 0) {
                    popupMenu.show();
                } else {
                    ToastUtils.showShortToast(mActivity, mActivity.getString(R.string.toast_fetching_filters));
                }
            }
        });

        // The button is placed in the activity's top bar, not in this fragment's layout.
        mActivity.navigationController.addTopBarView(moreButton);
    }

    private void setupPopupMenu(View v) {
        // The menu is anchored to the more button.
        popupMenu = new PopupMenu(v.getContext(), v);

        try {
            for (int i = 0; i < menuItems.length; i++) {
                String item = menuItems[i];
                // Group, id and order are all the index, so the ids 0 and 1 match the cases in
                // onMenuItemClick.
                popupMenu.getMenu().add(i, i, i, item).setActionView(v);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        popupMenu.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case 0:
                // Opens VipHistoryFragment with a copy of this screen's tab data and the title
                // Transaction History. If cloning throws, the data is null and no title is set,
                // but navigation still happens.
                UiCommandBuilder builder = new UiCommandBuilder();
                HomeTabData data = null;
                try {
                    data = tabData.clone();
                    builder.setTopBarTitle("Transaction History");
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                builder.setHomeTabData(data);
                HomeTabNavigator.sendFragmentNameMessage(mActivity, builder.getBundle(), VipHistoryFragment.class);
                return true;
            case 1:
                // Id 1 leaves the switch and returns false, so the click is reported as not
                // handled.
                break;
        }
        return false;
    }
}

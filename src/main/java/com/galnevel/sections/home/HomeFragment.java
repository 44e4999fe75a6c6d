/*
 * Shows the home screen: an optional image pager that can scroll by itself, call-to-action tabs
 * over it, a scrolling flash-news ticker, and Facebook check-in and share buttons styled from the
 * top-bar theme. onCreateView builds the views, sends stored loyalty punch counts to the server
 * and starts NewsLoadTask, which parses stored news on a background thread and hands the titles
 * back to the ticker. onResume schedules the one-time coach-mark walkthrough, restarts auto-scroll
 * and, if home is still visible a second later, clears the catalog and cart singletons. A local
 * "open_checkin" broadcast presses the check-in button; its receiver lives from onCreate to
 * onDestroy, across view recreations. Facebook login results reach this fragment's callbacks only
 * because onActivityResult forwards them to callbackManager.
 */
package com.galnevel.sections.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galnevel.client.ClientActions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.widgets.pager.ImagePager;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.AppTabActionData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ISetData;
import com.galnevel.datamodel.entities.MobappDataModel;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;
import com.galnevel.navigation.LayoutType;
import com.galnevel.sections.catalog.CartManager;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.home.images.HomeImagePagerAdapter;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends TopBarScreen implements ISetData {
    private final static String logTag = "d";
    private TextView flashNewsView = null;
    /**
     * Joined news titles for the ticker; the empty string means the ticker is hidden.
     */
    private String flashNewsText = "";
    private LinearLayout flashNewsParent;
    private String checkInMessage = "";
    /**
     * Kept so that loadNews can cancel the previous task before starting a new one; a cancelled
     * task never calls back.
     */
    private NewsLoadTask newsLoadTask;
    private RelativeLayout viewPagerHolder;
    private ImagePager imagePager;
    private CallToActionView appTabsView;
    /**
     * Last list delivered by NewsLoadTask. onDestroyView does not clear it, so onResume can
     * rebuild the ticker text without reloading.
     */
    private List<NewsDataModel> newsItems;
    private HomeTabData homeTabData;
    /**
     * In-memory guard that works alongside the FIRST_TIME preference, so the walkthrough runs at
     * most once per fragment instance even before the preference write lands.
     */
    private boolean firstTimeShown = false;
    private boolean paused;
    /**
     * A cancelled Timer cannot be rescheduled, so startAutoScroll always creates a new one;
     * onPause cancels it.
     */
    private Timer autoScrollTimer;
    private HomeImagePagerAdapter imageAdapter;
    private Button checkInButton;
    /**
     * Held as a field because coach-mark step 3 reads its position on screen.
     */
    private LinearLayout shareLayout;

    private BroadcastReceiver checkInReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored while there is no view; checkInButton is null between onDestroyView and the
            // next onCreateView.
            if (checkInButton != null)
                checkInButton.performClick();
        }
    };
    /**
     * Created once in onCreate. onActivityResult forwards to it, and loginWithFacebook registers
     * its callbacks on it.
     */
    private CallbackManager callbackManager;

    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments homeTabData stays null, and showCoachMarkIfFirstTime then never shows
        // the walkthrough.
        if (args != null)
            homeTabData = args.getParcelable("HOME_TAB_DATA");
        // Registered per fragment instance, not per view, so a broadcast can arrive while no view
        // exists; the receiver's null check covers that case.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(checkInReceiver, new IntentFilter("open_checkin"));
        callbackManager = CallbackManager.Factory.create();
        AppLogger.info(logTag, "onCreate: ");
    }

    /**
     * Order matters here: rootView must be inflated before the style helpers call findViewById on
     * it, viewPagerHolder must exist before addAppTabs adds to it, and the flash-news views must
     * exist before loadNews hides them.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.info(logTag, "onCreateView: ");
        TopBarThemeModel themeTopBarModel = app.getThemeConfig().getTopBarTheme();
        // The adapter is only attached to the pager in onStart, and onDestroyView detaches it
        // again.
        imageAdapter = new HomeImagePagerAdapter(mActivity);
        // With more than one order type available the pending section name is cleared here.
        if (CatalogFacade.countAvailableOrderTypes() > 1)
            CatalogFacade.setPendingSectionName("");
        // Runs on every view creation, so any punch count the server has not yet accepted is sent
        // again the next time.
        syncLoyaltyPunches();
        rootView = inflater.inflate(R.layout.home_layout_more, container, false);
        viewPagerHolder = (RelativeLayout) rootView.findViewById(R.id.ViewPager_placeHolderView);
        flashNewsParent = (LinearLayout) rootView.findViewById(R.id.flashnewsParent);
        flashNewsView = (TextView) rootView.findViewById(R.id.flash_news);
        // In plain-home mode imagePager stays null; the auto-scroll task and onStart both check
        // for that.
        if (!mActivity.app.isPlainHome())
            imagePager = new ImagePager(mActivity);
        if (!mActivity.app.isPlainHome())
            viewPagerHolder.addView(imagePager, -1, -1);
        else
            viewPagerHolder.setBackgroundColor(ContextCompat.getColor(mActivity,R.color.color_window_background));
        // A marquee TextView only scrolls while it is selected.
        flashNewsView.setSelected(true);
        addAppTabs();
        styleCheckInButton(themeTopBarModel);
        loadNews();
        styleShareButton(themeTopBarModel);
        return rootView;
    }

    /**
     * Offline shows a toast. Online, a user already logged in through Facebook goes straight to
     * the dialog; anyone else first goes through loginWithFacebook, which opens the dialog on
     * success.
     */
    private void onCheckInClick() {
        if (Utility.isOnline(mActivity))
            if (mActivity.getUserController().loginMethod(mActivity) == UserController.LoginMethod.FB)
                showCheckInDialog(null);
            else {
                loginWithFacebook();
            }
        else
            Toast.makeText(mActivity, getString(R.string.internet_not_available),
                    Toast.LENGTH_SHORT).show();
    }

    /**
     * The OK handler is installed inside OnShowListener, not passed to setPositiveButton, so that
     * a click replaces AlertDialog's default dismiss-on-click: with empty text the dialog stays
     * open. When callback is not null, it gets onSuccess after a successful post and onFailure
     * after a failed post or a cancel.
     */
    private void showCheckInDialog(final ResultCallback callback) {
        AlertDialog.Builder checkInDialog = new AlertDialog.Builder(mActivity);
        checkInDialog.setTitle("Facebook Check In");
        checkInDialog.setMessage(getActivity().getString(R.string.check_in_text));
        final EditText editText = new EditText(mActivity);
        checkInDialog.setView(editText);
        checkInDialog.setPositiveButton(android.R.string.ok, null);
        checkInDialog.setNegativeButton(android.R.string.cancel, null);
        final AlertDialog dialog = checkInDialog.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                // AlertDialog buttons exist only once the dialog is shown, which is why they are
                // fetched here.
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Stored in a field and read back when it is passed to sendCheckinMessage.
                        // The watcher below keeps OK disabled while the trimmed text is empty;
                        // this check compares the untrimmed text against "".
                        checkInMessage = editText.getEditableText().toString();
                        if (!checkInMessage.equalsIgnoreCase("")) {
                            Utility.hideKeyBoard(mActivity, view);
                            SocialUtils.sendCheckinMessage(mActivity, new ResultCallback() {

                                @Override
                                public void onSuccess(Object data) {
                                   Toast toast=Toast.makeText(mActivity, R.string.toast_fb_checkin_success, Toast.LENGTH_LONG);
                                    toast.show();
                                    if (callback != null)
                                        callback.onSuccess("");
                                }

                                @Override
                                public void onFailure(Object data) {
                                	Toast toast=Toast.makeText(mActivity, R.string.toast_fb_checkin_error, Toast.LENGTH_LONG);
                                    toast.show();
                                    if (callback != null)
                                        callback.onFailure("");
                                }
                            }, checkInMessage);
                            // The dialog closes as soon as the post is sent; the toasts come later
                            // from the SocialUtils callback.
                            dialog.dismiss();
                        } else {
                            Toast.makeText(mActivity, getString(R.string.please_enter_text), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View view) {
                        // Cancelling reports onFailure, so the login flow in loginWithFacebook
                        // still logs out and unregisters.
                        Utility.hideKeyBoard(mActivity);
                        dialog.dismiss();
                        if (callback != null)
                            callback.onFailure("");
                    }
                });
            }
        });
        // Re-evaluated on every edit: typing "  " leaves OK disabled, while "  a" enables it.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editText.getText().toString().trim().length() > 0) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                } else
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        });
        // Asks for the soft keyboard to appear as soon as the dialog window shows.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        // OK starts disabled because the field is empty. This has to follow show(), since
        // getButton returns null before the dialog has been shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }


    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(checkInReceiver);
        AppLogger.info(logTag, "onDestroy: ");
        super.onDestroy();
    }

    /**
     * Stopping the timer here keeps the pager from being advanced while the screen is not in
     * front; onResume starts a new timer.
     */
    @Override
    public void onPause() {
        this.paused = false;
        super.onPause();
        AppLogger.warn(logTag, "run: onPause: ");
        stopAutoScroll();
    }

    /**
     * The coach-mark check waits 1000 ms and then runs on the main thread. The ticker is rebuilt
     * from the cached newsItems. Auto-scroll restarts only when the app setting enables it and a
     * pager exists.
     */
    @Override
    public void onResume() {
        AppLogger.info(logTag, "onResume: ");
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                showCoachMarkIfFirstTime();
            }
        };
        handler.postDelayed(r, 1000);
        loadFlashNewsText();
        if (mActivity.getMobAppSettings().isAutoScrollHomeImage()) {
            if (!mActivity.app.isPlainHome())
                startAutoScroll();
        }
        super.onResume();
        // Visibility is checked now and again after one second, so the catalog and cart singletons
        // are cleared only if home is still showing by then, not when another screen has already
        // been opened on top.
        if (isVisible()){
			AppLogger.info(logTag,"Home is visible for the moment");
            rootView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(isVisible()){
						if(!app.isPlainHome()) {
							AppLogger.info(logTag, "Home is On Top so we can wipe out all the section specific data here");
							CatalogFacade.removeInstance();
							CartManager.clearInstance();
						}
					}else{
						AppLogger.info(logTag,"Home is hidden ");
					}

				}
			},1000);
		}

    }

    /**
     * Any running timer is cancelled first, so only one auto-scroll timer exists. TimerTask runs
     * on the timer's own thread, so the page change is posted to the UI thread.
     */
    private void startAutoScroll() {
        if (autoScrollTimer != null)
            autoScrollTimer.cancel();
        autoScrollTimer = new Timer(); // At this line a new Thread will be
        // created
        TimerTask autoScrollTask = new TimerTask() { // task to be scheduled

            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // onDestroyView sets imagePager to null, and this check covers a tick that
                        // arrives after the view has been torn down.
                        if (imagePager != null)
                            imagePager.setCurrentItem(imagePager.getCurrentItem() + 1, true);
                    }
                });
            }
        };
        // The first advance comes 2000 ms after scheduling and then one every 4000 ms; started at
        // t=0, pages change at 2 s, 6 s, 10 s and so on.
        autoScrollTimer.schedule(autoScrollTask, 2000, 4000);
    }

    /**
     * Cancels without clearing the field; startAutoScroll replaces it.
     */
    private void stopAutoScroll() {
        if (autoScrollTimer != null)
            autoScrollTimer.cancel();
    }

    /**
     * Does nothing unless the fragment is visible. Non-empty text shows both the parent and the
     * ticker and sets the text; empty text hides both. A null text leaves them unchanged.
     */
    private void updateFlashNews() {
        if(isVisible()&&mActivity != null)
            if (flashNewsText != null) {
                if (!flashNewsText.equals("")) {
                    flashNewsParent.setVisibility(View.VISIBLE);
                    flashNewsView.setVisibility(View.VISIBLE);
                    flashNewsView.setText(flashNewsText);
                } else {
                    flashNewsParent.setVisibility(View.GONE);
                    flashNewsView.setVisibility(View.GONE);
                }
            }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.info(logTag, "onStop: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is set on every start; imagePager is null in plain-home mode and after
        // onDestroyView.
        if (imagePager != null)
            imagePager.setAdapter(imageAdapter);
        AppLogger.info(logTag, "onStart: ");
    }

    /**
     * The walkthrough shows only when all of these hold: not lite mode, FIRST_TIME is still true
     * (true when never written), not already shown by this instance, not plain home, and
     * homeTabData has feature id "3". Only then is the preference set to false. If any other
     * condition fails, the preference stays true and the check repeats on each resume.
     */
    private void showCoachMarkIfFirstTime() {
        if (mActivity.app.isLiteMode())
            return;
        if (app.getAppPreferences().getBoolean("FIRST_TIME", true)) {
            if (!firstTimeShown && !mActivity.app.isPlainHome()) {
                if (homeTabData != null && homeTabData.getFeatureId().equalsIgnoreCase("3")) {
                    showCoachMarks();
                    firstTimeShown = true;
                    app.getAppPreferences().edit().putBoolean("FIRST_TIME", false).apply();
                }
            }
        }
    }

    /**
     * Joins titles with "...     " between them, so titles "A", "B", "C" give "A...     B...
     * C". The separator is added only once the builder already holds text, so titles "" and "B"
     * give just "B". A null or empty list gives "", which hides the ticker.
     */
    private void loadFlashNewsText() {
        StringBuilder temp = new StringBuilder();
        if (newsItems != null && newsItems.size() > 0) {
            try {
                for (int i = 0; i < newsItems.size(); i++) {
                    if (temp.toString().equalsIgnoreCase(""))
                        temp.append(newsItems.get(i).getTitle());
                    else {
                        temp.append("...     ");
                        temp.append(newsItems.get(i).getTitle());
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        flashNewsText = temp.toString();
        updateFlashNews();
        // Marquee settings are reapplied every time the text changes.
        startMarquee();
    }

    /**
     * A marquee needs single-line text, MARQUEE ellipsizing and the selected or focused state. A
     * repeat limit of -1 makes it repeat forever.
     */
    private void startMarquee() {
        if (flashNewsView != null) {
            flashNewsView.setSingleLine(true);
            flashNewsView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            flashNewsView.setMarqueeRepeatLimit(-1);
            flashNewsView.setSelected(true);
            flashNewsView.setHorizontallyScrolling(true);
            flashNewsView.requestFocus();
        }
    }

    @Override
    public void onDestroyView() {
        // The top bar is hidden whenever the home view goes away.
        mActivity.navigationController.hideTopBar();
        // Removes the pager and the app tabs from the holder before the references are dropped.
        viewPagerHolder.removeAllViews();
        // Clearing these references means the fragment holds no views while it has no view. The
        // null checks in the check-in receiver, the auto-scroll task and startMarquee depend on
        // this.
        flashNewsView = null;
        flashNewsParent = null;
        viewPagerHolder = null;
        shareLayout = null;
        appTabsView = null;
        checkInButton = null;
        if (imagePager != null)
            imagePager.setAdapter(null);
        imageAdapter = null;
        imagePager = null;
        // The task is not cancelled here. If it finishes later, updateFlashNews does nothing
        // because isVisible() is false, and startMarquee skips the null view.
        newsLoadTask = null;
        rootView = null;
        // Clears Glide's in-memory cache once the pager's images are no longer shown.
        com.bumptech.glide.Glide.get((Context) mActivity).clearMemory();
        super.onDestroyView();
        AppLogger.info(logTag, "onDestroyView**: ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLogger.info(logTag, "onDetach: ");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppLogger.info(logTag, "onAttach: ");
    }

    /**
     * Parses the "Mobapp" JSON string saved in the GALNEVEL_APP_DATA preferences and copies its
     * category id into the app. On a JSONException the stack trace is printed and the category id
     * is left unchanged.
     */
    @Override
    public void SetData() {
        SharedPreferences sp = mActivity.getApplicationContext().getSharedPreferences(
                "GALNEVEL_APP_DATA", Context.MODE_PRIVATE);

        MobappDataModel responseModel = null;
        try {
            responseModel = app.getJsonParsingData()
                    .setMobappDataModel(new JSONObject(sp.getString("Mobapp", null)));
            app.setCategoryId(responseModel.getCategory_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a full-screen, translucent dialog. The first hint shown depends on
     * AppConstants.LAYOUT_TYPE; each tap then moves through the steps inside the click listener.
     * The dialog is shown only while the fragment is still added.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showCoachMarks() {
        final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_NoTitleBar_Fullscreen);

        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#aa000000")));
        // Starting value for the click listener's step counter.
        final int step = 1;

        dialog.setContentView(R.layout.coach_mark_homescreen_layout);
        dialog.setCanceledOnTouchOutside(true);
        final View coachMarkView = dialog.findViewById(R.id.coachMarkView);
        final RelativeLayout loginLayout = (RelativeLayout) coachMarkView.findViewById(R.id.loginLayout);
        final ImageView loginArrowPointer = (ImageView) coachMarkView.findViewById(R.id.loginArrowPointerIV);


        final RelativeLayout leftSliderLayout = (RelativeLayout) coachMarkView.findViewById(R.id.leftSliderLayout);

        final LinearLayout bottomBarLayout = (LinearLayout) coachMarkView.findViewById(R.id.bottomBarLayout);
        final ImageView bottomScrollerArrowPointer = (ImageView) coachMarkView.findViewById(R.id.bottomScrollerArrowPointerIV);
        final TextView bottomScrollerCoachMarkTV = (TextView) coachMarkView.findViewById(R.id.bottomScrollerCoachMarkTV);

        final LinearLayout bottomScrollerLayout = (LinearLayout) coachMarkView.findViewById(R.id.bottomScrollerLayout);


        // Chooses the first hint, which points at the navigation for the current layout. For any
        // other layout type nothing is shown until the first tap.
        switch (AppConstants.LAYOUT_TYPE) {
            case LEFT_SLIDER:
            case TOP_DOUBLE_BAR:
                leftSliderLayout.setVisibility(View.VISIBLE);
                break;

            case SINGLE_BOTTOM_SCROLL:
                bottomScrollerLayout.setVisibility(View.VISIBLE);
                // Uses one fifth of the display width as the bar height: on a 1080 px wide display
                // this is 216, giving a bottom margin of 226. The extra 10 is in raw pixels, not
                // dp.
                int bannerHeightPx = mActivity.getWindowManager().getDefaultDisplay().getWidth() / 5;
                RelativeLayout.LayoutParams bottomScrollerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                bottomScrollerParams.bottomMargin = bannerHeightPx + 10;
                bottomScrollerParams.leftMargin = DimensionUtil.dpToPx(10);
                bottomScrollerParams.rightMargin = DimensionUtil.dpToPx(10);
                bottomScrollerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bottomScrollerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomScrollerLayout.setLayoutParams(bottomScrollerParams);
                break;

            case DEFAULT:
                bottomBarLayout.setVisibility(View.VISIBLE);
                // The 60 dp arrow sits one fifth of the display width above the bottom.
                int bannerHeightPx1 = mActivity.getWindowManager().getDefaultDisplay().getWidth() / 5;
                LinearLayout.LayoutParams bottomBarParams = new LinearLayout.LayoutParams(DimensionUtil.dpToPx(60),
                        DimensionUtil.dpToPx(60));
                bottomBarParams.bottomMargin = bannerHeightPx1;
                bottomBarParams.gravity = Gravity.CENTER;
                bottomScrollerArrowPointer.setLayoutParams(bottomBarParams);
                // Rotating by 180 degrees turns the arrow to point down. Before Honeycomb,
                // View.setRotation does not exist, so the bitmap itself is rotated instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    bottomScrollerArrowPointer.setRotation(180);
                } else {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(180);
                    Bitmap bmp = ((BitmapDrawable) bottomScrollerArrowPointer.getDrawable()).getBitmap();
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                    bottomScrollerArrowPointer.setImageBitmap(rotatedBitmap);
                }


                break;

            case DOUBLE_BOTTOM_BAR:
                bottomBarLayout.setVisibility(View.VISIBLE);
                // The double bottom bar uses a fixed 30 dp margin instead of one based on the
                // display width.
                int bannerHeightPx2 = DimensionUtil.dpToPx(30);
                LinearLayout.LayoutParams doubleBottomBarParams = new LinearLayout.LayoutParams(DimensionUtil.dpToPx(60),
                        DimensionUtil.dpToPx(60));
                doubleBottomBarParams.bottomMargin = bannerHeightPx2;
                doubleBottomBarParams.rightMargin = DimensionUtil.dpToPx(20);
                doubleBottomBarParams.gravity = Gravity.CENTER;
                bottomScrollerArrowPointer.setLayoutParams(doubleBottomBarParams);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    bottomScrollerArrowPointer.setRotation(180);
                } else {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(180);
                    Bitmap bmp = ((BitmapDrawable) bottomScrollerArrowPointer.getDrawable()).getBitmap();
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                    bottomScrollerArrowPointer.setImageBitmap(rotatedBitmap);
                }
                break;
            default:
                break;
        }

        // The anonymous listener keeps the step counter i as its own field, so progress carries
        // over from tap to tap within this dialog.
        coachMarkView.setOnClickListener(new View.OnClickListener() {
            int i = step;

            @Override
            public void onClick(View v) {
                // When a step does not apply, advance() raises i and calls itself again in the
                // same tap, so skipped steps need no extra tap. The recursion ends because i
                // eventually reaches the default case.
                advance();
            }

            // Steps: 1 login hint, 2 check-in hint, 3 share hint, then welcome message
            @SuppressLint("RtlHardcoded")
            private void advance() {
                switch (i) {
                    case 1:
                        // The first tap hides whichever navigation hint was shown initially.
                        bottomScrollerLayout.setVisibility(View.GONE);
                        bottomBarLayout.setVisibility(View.GONE);
                        leftSliderLayout.setVisibility(View.GONE);

                        // && binds tighter than ||, so the step is skipped when neither login type
                        // is enabled OR the login hint is already showing. Case 1 does not raise i
                        // after showing the hint, so the second tap finds loginLayout visible and
                        // moves on to step 2.
                        if (!mActivity.getMobAppSettings().isGalnevelLogin() && !mActivity.getMobAppSettings().isSocialLogin()
                                || loginLayout.getVisibility() == View.VISIBLE) {
                            i++;
                            advance();
                            return;
                        }
                        loginLayout.setVisibility(View.VISIBLE);
                        // preScale(-1, 1) mirrors the arrow bitmap horizontally. The flipped copy
                        // gets the default density and is wrapped in a drawable for the activity's
                        // resources.
                        Matrix flipMatrix = new Matrix();
                        flipMatrix.preScale(-1.0f, 1.0f);
                        Bitmap loginBmp = ((BitmapDrawable) loginArrowPointer.getDrawable()).getBitmap();
                        Bitmap flippedBitmap = Bitmap.createBitmap(loginBmp, 0, 0, loginBmp.getWidth(), loginBmp.getHeight(), flipMatrix, false);
                        flippedBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                        BitmapDrawable flippedDrawable = new BitmapDrawable(mActivity.getResources(), flippedBitmap);
                        loginArrowPointer.setImageDrawable(flippedDrawable);
                        break;
                    // Skipped when check-in is disabled. Otherwise the arrow is placed just above
                    // the check-in button.
                    case 2: {
                        loginLayout.setVisibility(View.GONE);
                        if (!mActivity.getMobAppSettings().isFacebookCheckin()) {
                            i++;
                            advance();
                            return;
                        }
                        bottomBarLayout.setVisibility(View.VISIBLE);

                        int[] locationCheckIn = new int[2];
                        if (checkInButton != null) {
                            checkInButton.getLocationOnScreen(locationCheckIn);
                            LinearLayout.LayoutParams bottomBarParams = new LinearLayout.LayoutParams(DimensionUtil.dpToPx(60),
                                    DimensionUtil.dpToPx(60));
                            // Example: with a display 1920 px high and the button's top at y=1700,
                            // the arrow's bottom margin is 220, so the arrow ends at the button's
                            // top edge. Its left margin is the button's x.
                            bottomBarParams.bottomMargin = mActivity.getWindowManager().getDefaultDisplay().getHeight() - locationCheckIn[1];
                            bottomBarParams.leftMargin = locationCheckIn[0];
                            bottomScrollerArrowPointer.setLayoutParams(bottomBarParams);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                bottomScrollerArrowPointer.setRotation(180);
                            } else {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(180);
                                Bitmap bmp = ((BitmapDrawable) bottomScrollerArrowPointer.getDrawable()).getBitmap();
                                Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                                bottomScrollerArrowPointer.setImageBitmap(rotatedBitmap);
                            }

                            LinearLayout.LayoutParams coachMarkTVParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            coachMarkTVParams.gravity = Gravity.RIGHT;
                            coachMarkTVParams.leftMargin = DimensionUtil.dpToPx(10);
                            coachMarkTVParams.rightMargin = DimensionUtil.dpToPx(10);
                            coachMarkTVParams.bottomMargin = DimensionUtil.dpToPx(10);

                            bottomScrollerCoachMarkTV.setLayoutParams(coachMarkTVParams);
                            bottomScrollerCoachMarkTV.setText(mActivity.getString(R.string.checkin_facebook_coach_mark));
                            // i is raised only after the hint is placed. If the button is gone,
                            // the dialog closes without reaching the welcome message.
                            i++;
                        } else {
                            dialog.dismiss();
                        }
                        break;
                    }
                    case 3: {
                        // The same condition under which styleShareButton hides the share button,
                        // so no hint is shown for a hidden button.
                        if (AppConstants.ANDROID_URL == null || AppConstants.ANDROID_URL.equalsIgnoreCase("") || AppConstants.ANDROID_URL.equalsIgnoreCase("null") ||
                                AppConstants.ITUNES_URL == null || AppConstants.ITUNES_URL.equalsIgnoreCase("") || AppConstants.ITUNES_URL.equalsIgnoreCase("null")) {
                            i++;
                            advance();
                            return;
                        }

                        int[] locationCheckIn = new int[2];
                        int[] locationShare = new int[2];

                        if (bottomBarLayout != null && shareLayout != null) {
                            bottomBarLayout.setVisibility(View.VISIBLE);

                            bottomBarLayout.getLocationOnScreen(locationCheckIn);
                            shareLayout.getLocationOnScreen(locationShare);
                            LinearLayout.LayoutParams bottomBarParams = new LinearLayout.LayoutParams(DimensionUtil.dpToPx(60),
                                    DimensionUtil.dpToPx(60));
                            // Example: with a display 1920 px high and the share button at (900,
                            // 1750), bottomMargin is 170. At density 3.0, dpToPx(20) is 60, so
                            // leftMargin is 840 and rightMargin is 900.
                            bottomBarParams.bottomMargin = mActivity.getWindowManager().getDefaultDisplay().getHeight() - locationShare[1];
                            bottomBarParams.leftMargin = locationShare[0] - DimensionUtil.dpToPx(20);
                            bottomBarParams.rightMargin = locationShare[0];
                            bottomScrollerArrowPointer.setLayoutParams(bottomBarParams);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                bottomScrollerArrowPointer.setRotation(180);
                            } else {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(180);
                                Bitmap bmp = ((BitmapDrawable) bottomScrollerArrowPointer.getDrawable()).getBitmap();
                                Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                                bottomScrollerArrowPointer.setImageBitmap(rotatedBitmap);
                            }

                            LinearLayout.LayoutParams coachMarkTVParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            // With check-in enabled, the text is centered.
                            if (mActivity.getMobAppSettings().isFacebookCheckin())
                                coachMarkTVParams.gravity = Gravity.CENTER;
                            else
                                coachMarkTVParams.gravity = Gravity.RIGHT;
                            coachMarkTVParams.leftMargin = DimensionUtil.dpToPx(10);
                            coachMarkTVParams.rightMargin = DimensionUtil.dpToPx(20);
                            coachMarkTVParams.bottomMargin = DimensionUtil.dpToPx(10);

                            bottomScrollerCoachMarkTV.setLayoutParams(coachMarkTVParams);
                            bottomScrollerCoachMarkTV.setText(mActivity.getString(R.string.share_coach_mark));
                            i++;
                        } else {
                            dialog.dismiss();
                        }
                        break;
                    }
                    // Final step, and the target of every skip: closes the walkthrough and then
                    // shows the welcome message.
                    case 4:
                    default:
                        coachMarkView.setVisibility(View.GONE);
                        dialog.dismiss();

                        showWelcomeMessage();
                        break;
                }
            }
        });
        if (mActivity != null && isAdded())
            dialog.show();
    }

    /**
     * Shows the welcome HTML in a WebView inside an AlertDialog titled with the settings heading.
     * Nothing is shown when the message is empty, or when the fragment is no longer added or is
     * being removed.
     */
    private void showWelcomeMessage() {
        SharedPreferences prefs = mActivity.getSharedPreferences("FIRST_TIME_"
                        + app.getMobileAppId(),
                Context.MODE_PRIVATE);
        prefs.edit().commit();
        String message = mActivity.getMobAppSettings().getWelcome_msg();
        String title = mActivity.getMobAppSettings().getWelcome_msg_heading();
        if (!TextUtils.isEmpty(message)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    mActivity);
            alertDialogBuilder.setTitle(title)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();

                                }
                            });
            WebView wv = new WebView(mActivity);
            // The message is placed as is inside an HTML body with black text.
            String content = "<html><body background=\"#00000000\" link=\"black\"><font color=\"black\">" + message + "</font></body></html>";
            wv.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            // Color 0 is fully transparent, so the dialog's own background shows through the
            // WebView.
            wv.setBackgroundColor(0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    // setLayerType is called through reflection with 1, which is
                    // View.LAYER_TYPE_SOFTWARE. Any failure is only printed.
                    Method m = View.class.getMethod("setLayerType", int.class, Paint.class);
                    m.invoke(wv, 1, new Paint());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            alertDialogBuilder.setView(wv);
            if(isAdded()&& !isRemoving())
                    alertDialogBuilder.show();
        }
    }

    /**
     * Forwarding to callbackManager is what delivers the Facebook login result to the callbacks
     * registered in loginWithFacebook.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers the callbacks on the shared LoginManager, then starts login from this fragment
     * with public_profile and user_friends, so the result comes back through this fragment's
     * onActivityResult. On success with a current token the check-in dialog opens, and whichever
     * way it ends, the user is logged out and the callback unregistered. Cancel and error log out
     * only.
     */
    private void loginWithFacebook() {
        LoginManager.getInstance().registerCallback(callbackManager,new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                AppLogger.error(logTag, "cancelled");
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                AppLogger.error(logTag, "**" + loginResult.getRecentlyGrantedPermissions());
                AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
                if (currentAccessToken != null) {
                    showCheckInDialog(new ResultCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            LoginManager.getInstance().logOut();
                            LoginManager.getInstance().unregisterCallback(callbackManager);
                        }

                        @Override
                        public void onFailure(Object data) {
                            LoginManager.getInstance().logOut();
                            LoginManager.getInstance().unregisterCallback(callbackManager);
                        }
                    });
                }
            }

            @Override
            public void onError(FacebookException exception) {
                AppLogger.error(logTag, exception.getMessage());
                LoginManager.getInstance().logOut();

            }
        });
        LoginManager.getInstance().logInWithReadPermissions(HomeFragment.this, Arrays.asList("public_profile",
                "user_friends"));
    }

    /**
     * Runs only for a logged-in user with a non-empty fan id. For each punch card id stored for
     * this app, it reads the used-punch count and sends fan_id, current_no_of_punches and
     * punchcard_id as headers. A card's local row is deleted only after the server reports a
     * non-zero status for it; failures are ignored, so the row is sent again next time.
     */
    private void syncLoyaltyPunches() {
        String fanId = mActivity.getFanId2();
        if (mActivity.isUserLoggedIn() && !(fanId == null || fanId.isEmpty())) {
            GalneVelDatabase db = GalneVelDatabase.getInstance();
            // The database is opened before the id list is read and again before each punch count
            // is read.
            db.open();
            ArrayList<String> punchCardList = db.getLoyalties().getLoyaltyIds(
                    "LOYALTIES", Integer.parseInt(app.getMobileAppId()));

            int size = punchCardList.size();
            for (int i = 0; i < size; i++) {
                db.open();
                int punches = db.getLoyalties().getUsedPunches(
                        "LOYALTIES",
                        Integer.parseInt(app.getMobileAppId()),
                        Integer.parseInt(punchCardList.get(i)));
                ApiRequest loyaltyRequest = new ApiRequest()
                        .addHeader("fan_id", fanId)
                        .addHeader("current_no_of_punches", punches + "")
                        .addHeader("punchcard_id",
                                punchCardList.get(i));

                ResultCallback callback = new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {

                        try {
                            JSONObject response = new JSONObject(
                                    data.toString());
                            // Any non-zero status counts as accepted. For example,
                            // {"result":{"status":1,"punchcard_id":"42"}} deletes local card 42; a
                            // status of 0 keeps it.
                            boolean status = response.getJSONObject("result").getInt("status") != 0;
                            if (status) {
                                GalneVelDatabase db = GalneVelDatabase.getInstance();
                                db.open();
                                db.getLoyalties().deleteLoyalty("LOYALTIES", Integer.parseInt(app.getMobileAppId()), Integer.parseInt(response.getJSONObject("result").getString("punchcard_id")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object data) {

                    }
                };
                // Requires the hosting activity to implement ProgressHandler; otherwise this cast
                // throws. One request is sent per punch card.
                app.executeWithProgress(
                        (ProgressHandler) mActivity,
                        "https://api.loyalty-host.example/loyalities/loyalties_punches.json",
                        callback,
                        loyaltyRequest);

            }
        }
    }

    /**
     * Hidden when either store URL is null, empty or "null". Otherwise it gets a rounded
     * background (radius 10) in the theme's top-bar color, its icon is tinted with the theme text
     * color, and a tap shares the app. Theme colors are stored without '#', so "ff0000" becomes
     * "#ff0000".
     */
    private void styleShareButton(TopBarThemeModel themeTopBarModel) {
        shareLayout = (LinearLayout) rootView.findViewById(R.id.shareLayout);
        ImageView shareImage = (ImageView) rootView.findViewById(R.id.shareImageView);

        if (AppConstants.ANDROID_URL == null || AppConstants.ANDROID_URL.equalsIgnoreCase("") || AppConstants.ANDROID_URL.equalsIgnoreCase("null") ||
                AppConstants.ITUNES_URL == null || AppConstants.ITUNES_URL.equalsIgnoreCase("") || AppConstants.ITUNES_URL.equalsIgnoreCase("null")) {
            shareLayout.setVisibility(View.GONE);
        } else {
            shareLayout.setVisibility(View.VISIBLE);
            shareLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(10, 10, 10, 10, Color.parseColor("#" + themeTopBarModel.getBackground_color()), 0, 0));
            shareImage.setColorFilter(Color.parseColor("#" + themeTopBarModel.getText_color()), PorterDuff.Mode.SRC_ATOP);
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClientActions.shareApp(mActivity);
                }
            });
        }
    }

    /**
     * Shown only when a Facebook page is configured and check-in is enabled; otherwise the
     * layout's own visibility stays. Index 0 of getCompoundDrawables is the left drawable, which
     * the layout must provide for the tint call to work.
     */
    private void styleCheckInButton(TopBarThemeModel themeTopBarModel) {
        checkInButton = (Button) rootView.findViewById(R.id.fbCheckInButton);
        if (!TextUtils.isEmpty(mActivity.getMobAppSettings().getFacebook_page())) {
            if (mActivity.getMobAppSettings().isFacebookCheckin()) {
                checkInButton.setVisibility(View.VISIBLE);
                checkInButton.setTextColor(Color.parseColor("#" + themeTopBarModel.getText_color()));
                checkInButton.getCompoundDrawables()[0].setColorFilter(Color.parseColor("#" + themeTopBarModel.getText_color()), PorterDuff.Mode.SRC_ATOP);
                checkInButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(10, 10, 10, 10, Color.parseColor("#" + themeTopBarModel.getBackground_color()), 0, 0));
                checkInButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onCheckInClick();
                    }
                });
            }
        }
    }

    /**
     * Only the four listed navigation layouts get the call-to-action view, and only when the
     * action list is not empty. It is added after the pager, so it is drawn on top of it.
     */
    private void addAppTabs() {
        LayoutType currentLayout = app.getNavigationLayout() ;
        if(currentLayout == LayoutType.LEFT_SLIDER ||
                currentLayout == LayoutType.TOP_DOUBLE_BAR ||
                currentLayout == LayoutType.DEFAULT ||
                currentLayout == LayoutType.DOUBLE_BOTTOM_BAR){
            AppTabActionData model = CatalogFacade.getAppTabAction(mActivity);
            if (model != null) {
                if(model.getApptabAction().size()>0){
                    appTabsView = new CallToActionView(getActivity(), model, getChildFragmentManager(),homeTabData);
                    viewPagerHolder.addView(appTabsView);
                }
            }
        }
    }

    private void loadNews() {
        // The ticker stays hidden until news arrives, and stays hidden for good in lite mode.
        flashNewsParent.setVisibility(View.GONE);
        flashNewsView.setVisibility(View.GONE);
        if (!mActivity.app.isLiteMode()) {
            if (newsLoadTask != null) {
                newsLoadTask.cancel(true);
            }
            // AsyncTask runs onPostExecute on the UI thread, so this callback can update views
            // directly.
            newsLoadTask = new NewsLoadTask(mActivity, new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    // data is the list built in doInBackground, or null if reading the database
                    // failed before the list was created.
                    newsItems = (List<NewsDataModel>) data;
                    loadFlashNewsText();
                }

                @Override
                public void onFailure(Object data) {

                }
            });
            newsLoadTask.execute();
        }
    }

    @Override
    public void addObservers() {

    }

    @Override
    public void removeObservers() {

    }

    /**
     * A static class, so it refers to the activity and callback only through the fields passed to
     * its constructor. doInBackground parses the first stored string for feature "8" as a JSON
     * array of news. It returns true in every case; a parse failure leaves an empty list, and a
     * failure before the list is created leaves newsList null.
     */
    @TargetApi(16)
    private static class NewsLoadTask extends AsyncTask<Void, Void, Boolean> {

        HolderActivity activity;
        ResultCallback callback;
        ArrayList<NewsDataModel> newsList;

        public NewsLoadTask(HolderActivity activity, ResultCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            GalneVelDatabase database = GalneVelDatabase.getInstance();
            database.open();
            try {
                ArrayList<String> newsObject = database.getTableSections()
                        .getTabLogosUnselectedByFeature("8");
                newsList = new ArrayList<>();
                try {
                    // With no stored row for the feature, the empty list is delivered, which hides
                    // the ticker.
                    if (newsObject.size() > 0)
                        newsList = activity.app.getJsonParsingData().setNewsData(new JSONArray(newsObject.get(0)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            notifyResult(success);
        }

        /**
         * The callback is skipped for a cancelled task, so a news load replaced by loadNews never
         * overwrites newer results.
         */
        protected void notifyResult(Boolean result) {
            super.onPostExecute(result);
            if (!isCancelled() && callback != null)
                callback.onSuccess(newsList);
        }
    }
}

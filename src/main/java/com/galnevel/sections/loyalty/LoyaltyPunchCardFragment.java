/*
 * Shows a loyalty punch card as a grid of numbered cells, lets the user punch further cells in
 * order, and sends the new total to the validation endpoint for approval. The Add button picks one
 * of three ways to validate, based on a numeric app setting: a typed secret code, a scanned QR
 * code, or a direct request with no code. Validated punches are added into loyaltyData's recorded
 * count, and when the card is full the redeem fragment is opened through the host activity's
 * handler. The grid adapter and the click handlers share the static punchNumbers and punchedFlags
 * arrays. Taps are counted in pendingPunches and adapter.punchedCount until a successful
 * validation or clearPunches resets both.
 */
package com.galnevel.sections.loyalty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoyalityDataModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import org.json.JSONObject;

public class LoyaltyPunchCardFragment extends TopBarScreen implements View.OnClickListener {
    /**
     * One-based cell labels, one per punch on the card, so a five-punch card holds {1,2,3,4,5};
     * static and read by PunchGridAdapter for both its count and each cell's text.
     */
    public static int[] punchNumbers;
    /**
     * Parallel to punchNumbers: 1 marks a punched cell, whether recorded or pending, and 0 marks
     * an open one; getView and the tap handler both decide a cell's state from this array.
     */
    public static int[] punchedFlags;
    /**
     * The secret-code dialog built in promptSecretCode; resultHandler hides it after a successful
     * validation and shows it again after a rejected one, and it stays null until the first
     * prompt.
     */
    private AlertDialog dialog;
    private static GridView punchGridView;
    /**
     * Static so that clearPunches and the click handlers can swap or reach it; its punchedCount
     * counts only the taps not yet validated.
     */
    private static PunchGridAdapter adapter;
    private LoyalityDataModel loyaltyData;
    /**
     * Number of cells tapped since the last validation or clear; added to the recorded punch count
     * to form the current_no_of_punches value sent to the server.
     */
    private int pendingPunches;
    private HomeTabData tabData;
    private int appId, locationId;
    private SharedPreferences prefs;
    /**
     * At most one player is held at a time, because each tap stops and releases the previous one
     * before creating a new one.
     */
    private static MediaPlayer punchSound;
    private Vibrator vibrator;
    private View rootView;

    /**
     * Receives the result of submitPunches and of the secret-code request: what == -1 means the
     * server accepted the punches, and any other value means it rejected them. The no-argument
     * Handler binds to the Looper of the thread that builds the fragment, so the dialog and toast
     * work runs there, not on the callback's thread.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                onPunchesValidated();
            } else {
                // On rejection the code dialog is shown again so the user can enter another code,
                // and the pending punches are kept.
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
                Toast.makeText(getActivity(), "Incorrect code. Please enter correct code.", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment expects these four arguments; tabData and loyaltyData are dereferenced
        // unchecked in onCreateView and setupViews.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabData = bundle.getParcelable("HOME_TAB_DATA");
            loyaltyData = bundle.getParcelable("LOYALTY_DATA");
            appId = bundle.getInt("APP_ID");
            locationId = bundle.getInt("LOCATION_ID");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.loyalty_punch_card_fragment,
                null, false);
        mActivity.navigationController.setTitle(tabData.getTabCustomName());
        setupViews();
        return rootView;
    }

    private void setupViews() {
        prefs = app.storageManager.getSharedPrefs(getActivity());
        vibrator = (Vibrator) getActivity()
                .getSystemService(Context.VIBRATOR_SERVICE);
        punchGridView = (GridView) rootView
                .findViewById(R.id.punchCardGridView);
        LinearLayout bottomLayout = (LinearLayout) rootView
                .findViewById(R.id.bottomLayout);
        bottomLayout.setBackground(Utility
                .getLightGradientDrawableWithStateList(6.0f,
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        getResources().getColor(R.color.black), true,
                        1
                ));
        // Each new view starts with no pending taps, even if taps were made in an earlier view of
        // this fragment.
        pendingPunches = 0;

        // Clamp the recorded count to the card size so the marking loop below stays inside the
        // arrays; for example 7 recorded on a 5-punch card becomes 5.
        int refreshedPunch = loyaltyData.getRecord_punches();
        if (refreshedPunch > loyaltyData.getNo_of_punches()) {
            refreshedPunch = loyaltyData.getNo_of_punches();
        }

        // Both arrays are rebuilt to the card size, and punchedFlags starts at all zeros.
        punchNumbers = new int[loyaltyData.getNo_of_punches()];
        punchedFlags = new int[loyaltyData.getNo_of_punches()];
        for (int i = 0; i < punchNumbers.length; i++)
            punchNumbers[i] = i + 1;

        // Mark the already recorded punches; 2 recorded on a 5-punch card gives {1,1,0,0,0}.
        for (int i = 0; i < refreshedPunch; i++)
            punchedFlags[i] = 1;

        // A full card goes straight to LoyaltyRedeemFragment: the host activity's handler is given
        // the same four arguments plus the fragment class name, and this fragment is popped off
        // the back stack. The grid setup below still runs afterwards.
        if (refreshedPunch == loyaltyData.getNo_of_punches()) {
            Message msg = new Message();
            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            Bundle args = new Bundle();
            args.putParcelable("LOYALTY_DATA",
                    loyaltyData);
            args.putInt("APP_ID", appId);
            args.putParcelable("HOME_TAB_DATA",
                    tabData);
            args.putInt("LOCATION_ID", locationId);
            args.putString(
                    "PROPERTY_FRAGMENT_NAME",
                    LoyaltyRedeemFragment.class.getName());
            msg.obj = args;
            mActivity.handler.sendMessage(msg);
            getFragmentManager().popBackStack();
        }
        adapter = new PunchGridAdapter(getActivity(),
                loyaltyData.getNo_of_punches(), refreshedPunch);
        punchGridView.setAdapter(adapter);
        // punchedCount is a gate for submitting, so it must start at 0 and count only new taps,
        // not recorded punches.
        adapter.punchedCount = 0;
        punchGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        // Cells already marked 1, recorded or pending, ignore further taps.
                        if (punchedFlags[position] != 1) {
                            // only the next punch after all earlier ones may be punched
                            boolean b = true;
                            // With flags {1,1,0,0,0}, a tap on position 2 passes because indexes 0
                            // and 1 are set, while a tap on position 3 fails because index 2 is
                            // still 0.
                            for (int i = 0; i < position; i++) {
                                if (punchedFlags[i] == 0) {
                                    b = false;
                                }
                            }
                            if (b) {
                                // Vibration and sound are wrapped together; any failure is only
                                // logged, and the punch below is still recorded because it comes
                                // after the catch.
                                try {
                                    vibrator.vibrate(50);
                                    AssetManager localAssetManager = getActivity()
                                            .getAssets();
                                    AssetFileDescriptor localAssetFileDescriptor = localAssetManager
                                            .openFd("paper_rip.mp3");
                                    if (punchSound != null) {
                                        if (punchSound.isPlaying()) {
                                            punchSound.stop();
                                        }
                                        punchSound.release();
                                        punchSound = null;
                                    }
                                    // The player is loaded from the asset's offset and length
                                    // inside the APK, prepared synchronously, then started.
                                    punchSound = new MediaPlayer();
                                    punchSound
                                            .setDataSource(
                                                    localAssetFileDescriptor
                                                            .getFileDescriptor(),
                                                    localAssetFileDescriptor
                                                            .getStartOffset(),
                                                    localAssetFileDescriptor
                                                            .getLength());
                                    localAssetFileDescriptor.close();
                                    punchSound.prepare();

                                    punchSound.start();
                                } catch (Exception localException) {
                                    AppLogger.error("TAG", "" + localException);
                                }
                                // The tapped cell is updated in place rather than through the
                                // adapter; the cast assumes the grid item's root is a
                                // RelativeLayout whose first child is the number TextView. getView
                                // draws the same state from punchedFlags when the cell is rebound.
                                punchedFlags[position] = 1;
                                RelativeLayout rl = (RelativeLayout) v;
                                TextView tv = (TextView) rl.getChildAt(0);
                                tv.setText("");
                                tv.setBackgroundResource(R.drawable.punch_card_sel);
                                // Both counters move together: punchedCount gates the submit
                                // paths, and pendingPunches goes into current_no_of_punches and
                                // into the total after validation.
                                adapter.punchedCount++;
                                pendingPunches++;
                            }
                        }
                    }
                });
        Button cancelButton = (Button) rootView
                .findViewById(R.id.clearPunchesButton);
        Button submitButton = (Button) rootView
                .findViewById(R.id.addPunchesButton);
        Button redeemButton = (Button) rootView
                .findViewById(R.id.redeemButton);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        redeemButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Routes the three bottom buttons by view id; any other id is ignored.
        switch (v.getId()) {
            case R.id.clearPunchesButton:
                clearPunches(v);
                break;
            case R.id.addPunchesButton:
                onAddPunchesClicked(v);
                break;
            case R.id.redeemButton:
                showPromotion(v);
                break;
        }
    }

    ;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Request code 1 matches the startActivityForResult call in startQrScanner; a cancelled
        // scan (any code other than RESULT_OK) sends nothing.
        if (requestCode == 1) {
            SharedPreferences prefs = app.storageManager
                    .getSharedPrefs(getActivity());
            String fanId = UserController.getInstance(mActivity)
                    .getFanModel(mActivity).getFanId();
            String deviceId = Utility.getUniqueIdentifierOfDevice(getActivity());
            if (resultCode == Activity.RESULT_OK) {
                // The scanner returns its decoded text in the "result" extra.
                String barcodeResult = result.getStringExtra("result");
                // Unlike the other two validation requests, this one carries bar_code and leaves
                // out secret_code, mobapp_id, apptab_id and location_id; with 3 recorded and 2
                // pending, current_no_of_punches is "5".
                ApiRequest request = new ApiRequest()
                        .addParam("current_no_of_punches",
                                (pendingPunches + loyaltyData.getRecord_punches())
                                        + "")
                        .addParam("punchcard_id", loyaltyData.getId() + "")
                        .addParam("isQRCodeLoyalty", AppConstants.IsQrCodeEnble + "")
                        .addParam("bar_code", barcodeResult)
                        .addParam("deviceId", deviceId)
                        .addParam("fan_id", "" + fanId);
                app.executeAsync(
                        mActivity,
                        "https://api.appbackend.example/loyalities/validates.json",
                        new ResultCallback() {
                            @Override
                            public void onFailure(Object reason) {
                            }

                            @Override
                            public void onSuccess(Object response) {
                                // The scan path applies the response through
                                // handleValidateResponse rather than resultHandler.
                                handleValidateResponse(response.toString());
                            }
                        },
                        request);
            }
        }
    }

    ;

    public void onAddPunchesClicked(View v) {
        PackageManager pm = getActivity().getPackageManager();
        // The mode is re-read from the app settings on every press and also sent as
        // isQRCodeLoyalty; Short.parseShort throws NumberFormatException if the setting is not a
        // number.
        AppConstants.IsQrCodeEnble = Short.parseShort(mActivity.getMobAppSettings()
                .getIsQRCodeLoyalty());
        // Modes 0 and 3 ask for a typed code, modes 1, 2 and 4 scan a QR code, mode 5 submits with
        // no code, and any other value does nothing.
        switch (AppConstants.IsQrCodeEnble) {
            case 0:
            case 3:
                v.setEnabled(true);
                promptSecretCode();
                break;
            case 1:
            case 2:
            case 4:
                // The camera helper either starts the scanner now or asks for permission, and the
                // answer comes back through onRequestPermissionsResult.
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA))
                    CameraPermissionHelper2.requestCameraPermission(LoyaltyPunchCardFragment.this);
                else
                    Toast.makeText(getActivity(),
                            "Device back camera is not available", Toast.LENGTH_LONG).show();
                break;
            case 5:
                submitPunches();
                break;
            default:
                break;
        }
    }

    private void submitPunches() {
        if (Utility.isOnline(mActivity)) {
            // With no taps since the last validation, only the how-it-works help is shown and no
            // request is sent.
            if (adapter.punchedCount == 0) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(
                                getActivity().getString(R.string.how_it_works_title))
                        .setMessage(
                                getActivity().getString(R.string.how_it_works_punch))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
            } else {
                app.storageManager.getSharedPrefs(getActivity());
                String fanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
                String deviceId = Utility.getUniqueIdentifierOfDevice(getActivity());
                // Mode 5 has no code to check, so secret_code is sent as the fixed "0".
                ApiRequest apiRequest = new ApiRequest()
                        .addParam("mobapp_id", appId + "")
                        .addParam("apptab_id", tabData.get_id() + "")
                        .addParam("isQRCodeLoyalty", AppConstants.IsQrCodeEnble + "")
                        .addParam("current_no_of_punches", (pendingPunches + loyaltyData.getRecord_punches()) + "")
                        .addParam("punchcard_id", loyaltyData.getId() + "")
                        .addParam("deviceId", deviceId)
                        .addParam("secret_code", "0")
                        .addParam("location_id", locationId + "")
                        .addParam("fan_id", "" + fanId)
                        .setResponseType(ApiRequest.BodyType.JSON);

                app.executeAsync(mActivity, "https://api.appbackend.example/loyalities/validates.json", new ResultCallback() {
                    @Override
                    public void onFailure(Object reason) {
                    }

                    @Override
                    public void onSuccess(Object response) {
                        // Only a status of "1", compared without regard to case, counts as
                        // success; a missing status defaults to "0" and is treated as an error.
                        String result = !((JSONObject) response).optJSONObject("result").optString("status", "0").equalsIgnoreCase("1")?"error":"success";
                        Message message = new Message();
                        if (!result.equals("")) {
                            if (result.equalsIgnoreCase("success")) {
                                message.what = -1;
                            } else {
                                message.what = 0;
                            }
                        } else {
                            message.what = 0;
                        }
                        // The outcome is handed to resultHandler as what -1 for success or 0 for
                        // failure.
                        resultHandler.sendMessage(message);
                    }
                }, apiRequest);
            }
        } else
            Utility.showDialog(getActivity(),
                    R.string.no_internet_connection_title,
                    R.string.internet_not_available);
    }

    /**
     * Adds the pending taps into the recorded count and opens the redeem screen if the card is now
     * full. With 3 recorded and 2 pending, record_punches becomes 5 and pendingPunches is reused
     * to hold the same total of 5; on a 5-punch card that equals no_of_punches, so the redeem
     * fragment opens.
     */
    private void onPunchesValidated() {

        SharedPreferences prefs = app.storageManager
                .getSharedPrefs(getActivity());
        int oldPunchCount = loyaltyData.getRecord_punches();
        loyaltyData.setRecord_punches(loyaltyData.getRecord_punches()
                + pendingPunches);
        pendingPunches += oldPunchCount;
        if (pendingPunches == loyaltyData.getNo_of_punches()) {
            Message msg = new Message();
            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            Bundle args = new Bundle();
            args.putParcelable("LOYALTY_DATA",
                    loyaltyData);
            args.putInt("APP_ID", appId);
            args.putInt("LOCATION_ID", locationId);
            args.putParcelable("HOME_TAB_DATA",
                    tabData);
            args.putString(
                    "PROPERTY_FRAGMENT_NAME",
                    LoyaltyRedeemFragment.class.getName());
            msg.obj = args;
            ((HolderActivity) getActivity()).handler.sendMessage(msg);
            getFragmentManager().popBackStack();
        }
        // The success toast shows even when the fragment has just been popped for redemption.
        Toast.makeText(getActivity(), "Successfully validated punch card", Toast.LENGTH_SHORT).show();
        // Counters are reset, but punchedFlags keeps the committed cells at 1, so they cannot be
        // tapped again.
        adapter.punchedCount = 0;
        pendingPunches = 0;

    };

    public void startQrScanner() {
        if (!Utility.isOnline(getActivity())
                || adapter.punchedCount != 0) {
            // Request code 1 is what onActivityResult checks to send the scanned code.
            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 1);
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getActivity().getString(R.string.how_it_works_title))
                    .setMessage(
                            getActivity().getString(R.string.how_it_works_punch))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
        }
    }

    /**
     * Secret-code mode: shows a dialog with a masked text field, and Ok sends the trimmed code
     * along with the current punch total; the result comes back through resultHandler.
     */
    private void promptSecretCode() {
        if (Utility.isOnline(getActivity())) {
            if (adapter.punchedCount == 0) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(
                                getActivity().getString(R.string.how_it_works_title))
                        .setMessage(
                                getActivity().getString(R.string.how_it_works_punch))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
                // Nothing to validate, so no code dialog is built and the dialog field keeps its
                // previous value.
                return;
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(
                    getActivity().getString(R.string.how_it_works_title));
            alert.setMessage(String.format(getActivity().getString(
                    R.string.how_it_works_validate), app.getAppName()));

            final EditText input = new EditText(getActivity());
            input.setHint(getActivity().getString(R.string.enter_code));
            // The password variation hides the typed code on screen.
            input.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            input.setLayoutParams(lp);
            alert.setView(input);

            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The keyboard is hidden before the request is sent, since the dialog forces
                    // it to stay visible.
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    SharedPreferences prefs = app.storageManager
                            .getSharedPrefs(getActivity());
                    String fanId = UserController.getInstance(mActivity)
                            .getFanModel(mActivity).getFanId();
                    String deviceId = Utility.getUniqueIdentifierOfDevice(getActivity());
                    ApiRequest apiRequest = new ApiRequest()
                            .addParam("mobapp_id", appId + "")
                            .addParam("apptab_id", tabData.get_id() + "")
                            .addParam("isQRCodeLoyalty", AppConstants.IsQrCodeEnble + "")
                            .addParam(
                                    "current_no_of_punches",
                                    (pendingPunches + loyaltyData
                                            .getRecord_punches())
                                            + "")
                            .addParam("punchcard_id",
                                    loyaltyData.getId() + "")
                            .addParam("deviceId", deviceId)
                            .addParam("secret_code",
                                    input.getText().toString().trim())
                            .addParam("location_id",
                                    locationId + "")
                            .addParam("fan_id", "" + fanId)
                            .setResponseType(ApiRequest.BodyType.JSON);
                    app.executeAsync(
                            mActivity,
                            "https://api.appbackend.example/loyalities/validates.json",
                            new ResultCallback() {
                                @Override
                                public void onFailure(Object reason) {
                                }

                                @Override
                                public void onSuccess(Object response) {
                                    // Same status rule as submitPunches: only "1" counts as
                                    // success, and on failure resultHandler shows this dialog
                                    // again.
                                    String result = !((JSONObject) response).optJSONObject("result").optString("status", "0").equalsIgnoreCase("1")?"error":"success";
                                    Message message = new Message();
                                    if (!result.equals("")) {
                                        if (result
                                                .equalsIgnoreCase("success")) {
                                            message.what = -1;
                                        } else {
                                            message.what = 0;
                                        }
                                    } else {
                                        message.what = 0;
                                    }
                                    resultHandler.sendMessage(message);
                                }
                            }, apiRequest);
                }
            });

            // Cancel only hides the keyboard, shows the no_code toast and closes the dialog;
            // pending taps stay, ready for another attempt or a clear.
            alert.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            InputMethodManager imm = (InputMethodManager) getActivity()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                            Toast.makeText(getActivity(),
                                    getActivity().getString(R.string.no_code), Toast.LENGTH_LONG)
                                    .show();
                            dialog.dismiss();
                        }
                    });

            // Kept in the field so resultHandler can dismiss it or show it again; the soft input
            // mode opens the keyboard together with the dialog.
            dialog = alert.create();
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.show();
        } else
            Utility.showDialog(getActivity(),
                    R.string.no_internet_connection_title,
                    R.string.internet_not_available);
    };

    /**
     * Shows the card's promotional text in a plain dialog with a single OK button.
     */
    public void showPromotion(View v) {
        new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.exclusive_offer))
                .setMessage(loyaltyData.getPromotional_text())
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Undoes unvalidated taps by rebuilding punchedFlags from the recorded count alone and putting
     * a fresh adapter on the grid. With 2 recorded and 2 pending on a 5-punch card, the flags go
     * from {1,1,1,1,0} back to {1,1,0,0,0}. With no pending taps it does nothing.
     */
    public void clearPunches(View v) {
        if (pendingPunches != 0) {
            adapter.punchedCount = 0;
            pendingPunches = 0;
            int refreshedPunch = loyaltyData.getRecord_punches();
            // The loop is bounded by the card size, so a recorded count above it simply marks
            // every cell.
            for (int i = 0; i < loyaltyData.getNo_of_punches(); i++) {
                if (i < refreshedPunch)
                    punchedFlags[i] = 1;
                else
                    punchedFlags[i] = 0;
            }
            // The new adapter starts with punchedCount 0, matching pendingPunches, and replaces
            // the static reference that the click listener uses.
            adapter = new PunchGridAdapter(getActivity(),
                    loyaltyData.getNo_of_punches(), refreshedPunch);
            punchGridView.setAdapter(adapter);
        }
    }

    /**
     * Applies a QR validation response: here any status other than 0 counts as success and commits
     * the pending taps the same way onPunchesValidated does. The server's msg text is shown as a
     * toast whether or not the validation succeeded.
     */
    public void handleValidateResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getJSONObject("result").getInt("status") != 0) {
                SharedPreferences prefs = app.storageManager
                        .getSharedPrefs(getActivity());
                // Users signed in through Facebook are also shown a yes/no dialog with the
                // post_to_facebook text.
                if (UserController.getInstance(mActivity)
                        .loginMethod(mActivity) == UserController.LoginMethod.FB) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(app.getAppName())
                            .setMessage(
                                    getActivity().getString(
                                            R.string.post_to_facebook))
                            .setPositiveButton(android.R.string.yes,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                        }
                                    })
                            .setNegativeButton(android.R.string.no,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                }
                // Worked example: 1 recorded and 4 pending gives record_punches 5 and
                // pendingPunches 5, which fills a 5-punch card.
                int oldPunchCount = loyaltyData.getRecord_punches();
                loyaltyData.setRecord_punches(loyaltyData.getRecord_punches()
                        + pendingPunches);
                pendingPunches += oldPunchCount;
                if (pendingPunches == loyaltyData.getNo_of_punches()) {
                    Message msg = new Message();
                    msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                    Bundle args = new Bundle();
                    args.putParcelable("LOYALTY_DATA",
                            loyaltyData);
                    args.putInt("APP_ID", appId);
                    args.putInt("LOCATION_ID", locationId);
                    args.putParcelable("HOME_TAB_DATA",
                            tabData);
                    args.putString(
                            "PROPERTY_FRAGMENT_NAME",
                            LoyaltyRedeemFragment.class.getName());
                    msg.obj = args;
                    ((HolderActivity) getActivity()).handler.sendMessage(msg);
                    getFragmentManager().popBackStack();
                }
                adapter.punchedCount = 0;
                pendingPunches = 0;
            }
            Toast.makeText(getActivity(),
                    object.getJSONObject("result").getString("msg"), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Draws one cell per entry in the static punchNumbers array, with each cell's look taken from
     * punchedFlags; the fragment reads and resets its public punchedCount to track unvalidated
     * taps.
     */
    public class PunchGridAdapter extends BaseAdapter {
        public int punchedCount = 0;
        public int recordedPunches = 0;
        private Context context;
        /**
         * One shared holder that each getView call reassigns; each cell's own holder lives in its
         * view tag.
         */
        private ViewHolder holder = null;

        class ViewHolder {
            TextView punchText;
        }

        public PunchGridAdapter(Context context, int allPunches,
                                int recordedPunches) {
            this.context = context;
            this.recordedPunches = recordedPunches;
        }

        public int getCount() {
            // The size comes from the static array, so setupViews must build punchNumbers before
            // this adapter is attached.
            return punchNumbers.length;
        }

        public Object getItem(int position) {
            return punchNumbers[position];
        }

        public long getItemId(int position) {
            return 0;
        }

        // builds one punch cell of the grid, sized to a third of the screen width
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = ((Activity) context)
                    .getLayoutInflater();
            // Recycled cells reuse the holder stored in their tag, so findViewById runs only when
            // a cell is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.loyalty_grid_item, null);
                holder = new ViewHolder();
                holder.punchText = (TextView) convertView
                        .findViewById(R.id.punchCardIV);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);
            // On a 1080-pixel-wide screen a cell is 360 wide and 352 tall.
            int width = metrics.widthPixels;
            width /= 3;
            int height = width - 8;
            holder.punchText.getLayoutParams().height = height;
            holder.punchText.getLayoutParams().width = width;
            // The state is set on every bind, so a recycled cell never keeps the look of the cell
            // it showed before.
            if (punchedFlags[position] == 1) {
                holder.punchText.setText("");
                holder.punchText.setBackgroundResource(R.drawable.punch_card_sel);
            } else {
                holder.punchText.setText(punchNumbers[position] + "");
                holder.punchText.setBackgroundResource(R.drawable.punch_card_unsel);
            }
            holder.punchText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            return convertView;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper starts the scanner only for request code 2 when every requested permission
        // was granted; any other result is ignored.
        CameraPermissionHelper2.onCameraPermissionResult(LoyaltyPunchCardFragment.this, requestCode, grantResults);
    }

}

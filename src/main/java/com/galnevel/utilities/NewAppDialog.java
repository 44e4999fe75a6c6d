/*
 * A DialogFragment showing a message, an action button and an image. When a base JSON object is
 * supplied, the image is a QR code that is regenerated every minute. A Timer thread calls
 * updateBarcode, which re-hashes the JSON with the fan id and the application's mobile app id,
 * encodes it as a square bitmap and sets it on the UI thread. The timer is created in onCreateView
 * and recreated in onStart if missing, and onStop and onCancel cancel it, so refreshes run only
 * while the dialog is visible. The action button and the back key clear mCallback after use, so
 * each of those paths reports at most once.
 */
package com.galnevel.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bigfishventures.bigfish.R;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.sections.wallet.dialog.RedeemCodeDialog;

import java.util.Timer;
import java.util.TimerTask;

public class NewAppDialog extends DialogFragment {

    private HolderActivity mActivity;
    private int mTxtColor, mBgColor;
    private Button mBtnAction;
    private ImageView mImvContent;
    private ResultCallback mCallback;
    private boolean shouldExitWindow;
    private Bitmap imageBitmap;
    /**
     * This is the auto-dismiss delay, 10 * 1000 = 10,000 ms, and it applies only when
     * isAutoDissmiss is true.
     */
    private long TIME = 10 * 1000; //time that dialog appears
    /**
     * 60 * 1000 = 60,000 ms, so the QR code is rebuilt once a minute. The field is static, so
     * every instance shares it.
     */
    private static int REFRESH_INTERVAL = 60 * 1000;
    private RedeemCodeDialog.CodeType mType;
    private String message, btnLabel, code;
    private boolean isAutoDissmiss;
    private String imgUrl, fanId;
    private JsonObject baseJsonObject;

    /**
     * A null value means no timer is running. onStart and onStop rely on this to avoid starting a
     * second timer or cancelling twice.
     */
    private Timer barcodeRefreshTimer = null;

    /**
     * Only this constructor sets baseJsonObject and fanId, which are needed before updateBarcode
     * will draw anything.
     */
    public NewAppDialog(String message, String fanId, JsonObject baseJsonObject, String btnLabel,
                                  ResultCallback callback, boolean shouldAutoDissmiss) {
        this.message = message;
        this.btnLabel = btnLabel;
        this.mCallback = callback;
        this.isAutoDissmiss = shouldAutoDissmiss;
        this.baseJsonObject = baseJsonObject;
        this.fanId = fanId;
    }


    /**
     * This constructor leaves baseJsonObject and fanId null, so updateBarcode draws no QR code.
     */
    public NewAppDialog(String msg, String imgUrl, String btnLabel, ResultCallback callback, boolean shouldAutoDissmiss) {
        this.imgUrl = imgUrl;
        this.message = msg;
        this.btnLabel = btnLabel;
        this.mCallback = callback;
        this.isAutoDissmiss = shouldAutoDissmiss;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window exists only after onCreateDialog, so the zoom animation and the 0.85
        // background dim are applied here rather than in onCreate.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a HolderActivity or this cast throws. updateBarcode later uses
        // mActivity for runOnUiThread and the application context.
        mActivity = (HolderActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set before onCreateDialog runs, because that method reads it through
        // getTheme().
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mDialogView = inflater.inflate(R.layout.dialog_app, null);
        // A tap anywhere on the root view closes the dialog without invoking the callback.
        mDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewAppDialog.this.dismissAllowingStateLoss();
            }
        });
        initViews(mDialogView);
        if (!TextUtils.isEmpty(btnLabel)) {
            mBtnAction.setText(btnLabel);
        }
        // With a first delay of 0, the first QR code is drawn straight away rather than after a
        // minute.
        startBarcodeRefresh();
        return mDialogView;
    }

    private void startBarcodeRefresh() {
        barcodeRefreshTimer = new Timer("refreshTimer");
        // TimerTask.run executes on the Timer's own background thread, which is why updateBarcode
        // posts its view work to the UI thread.
        barcodeRefreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateBarcode();

            }
        }, 0, REFRESH_INTERVAL);
    }

    private void initViews(View view) {
        mBtnAction = (Button) view.findViewById(R.id.dialog_app_action_btn);
        // Nulling mCallback after reporting the code makes sure a second tap during dismissal
        // cannot report again.
        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onSuccess(code);
                    mCallback = null;
                }
                dismiss();
            }
        });
        mImvContent =(ImageView) view.findViewById(R.id.dialog_app_img_content);
        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onSuccess(code);
                    mCallback = null;
                }
                dismiss();
            }
        });

        // With auto-dismiss on, the dialog closes 10,000 ms after the view is built.
        // dismissAllowingStateLoss avoids an IllegalStateException if the activity has already
        // saved its state.
        if (isAutoDissmiss) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            }, TIME);
        }

    }

    private void setTheme(View view) {
        mBtnAction.setBackground(Utility.getGradientDrawableWithFixedSelector(mBgColor));
        mBtnAction.setTextColor(mTxtColor);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On back press, the callback gets onSuccess only if shouldExitWindow is set. Either way
        // it is cleared, so no later path reports through it.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (mCallback != null) {
                    if (shouldExitWindow) {
                        mCallback.onSuccess(code);
                    }
                    mCallback = null;
                }
                dismiss();
            }
        };
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (shouldExitWindow) {
            mCallback.onSuccess(code);
        }

        // This stops the background thread on cancel. The field is not nulled here, but onStop
        // cancels again and nulls it, and Timer accepts repeated cancel calls.
        if (barcodeRefreshTimer != null) {
            barcodeRefreshTimer.cancel();
        }

        super.onCancel(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreateView has already started a timer before the first onStart, so this check
        // prevents a second one. After onStop has nulled the field, it restarts refreshing.
        if (barcodeRefreshTimer == null) {
            startBarcodeRefresh();
        }
    }

    @Override
    public void onStop() {
        // Stopping the timer here ends refreshes once the dialog leaves the screen; a cancelled
        // Timer cannot be restarted, so onStart creates a new one.
        if (barcodeRefreshTimer != null) {
            barcodeRefreshTimer.cancel();
            barcodeRefreshTimer = null;
        }
        super.onStop();
    }

    private void updateBarcode(){
        // Dialogs built with the image-URL constructor return here on every tick, which leaves the
        // layout's image untouched.
        if (baseJsonObject == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The code is a 160dp square. On a screen with density 2.0, for example, that is
                // 320 × 320 px.
                int height = DimensionUtil.dpToPx(160.0f);
                int width = height;
                try {
                    // The hash is recomputed on every tick before serializing, so each refreshed
                    // QR code encodes the JSON object as updateJsonWithHash leaves it at that
                    // moment.
                    Utility.updateJsonWithHash(baseJsonObject, fanId, ((MyGalneVelApplication)mActivity.getApplicationContext()).getMobileAppId());
                    imageBitmap = BarCodeUtil.encodeAsBitmap(baseJsonObject.toString(), BarcodeFormat.QR_CODE, width, height);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                // imageBitmap is a field, so if encoding throws, the previous tick's bitmap is
                // shown again. The view is hidden only when no bitmap has ever been produced.
                if (imageBitmap!=null) {
                    mImvContent.setImageBitmap(imageBitmap);
                } else {
                    mImvContent.setVisibility(View.GONE);
                }
                AppLogger.info("updateBarcode", "run: Barcode Refreshed");
                // The toast appears on every refresh, including the immediate first tick.
                ToastUtils.showShortToast(mActivity,"QR Code Refreshed!");
            }
        });

    }


}

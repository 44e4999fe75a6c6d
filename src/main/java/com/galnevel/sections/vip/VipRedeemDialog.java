/*
 * Shows a redemption confirmation dialog with the transaction details from its arguments, the
 * fan's name, phone and membership group, and a member QR code. onCreateView fills the views,
 * plays a single rotation on the verified icon and starts a Timer that rebuilds the QR code
 * immediately and then every REFRESH_INTERVAL_MS (60000 ms, one minute). Each tick runs on the
 * Timer thread and posts the rebuild to the UI thread, because it changes views. onPause cancels
 * the timer and onResume starts a new one while QR data is present.
 */
package com.galnevel.sections.vip;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.SessionExpiredDialog;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.user.helper.FanModel;
import com.galnevel.utilities.BarCodeUtil;
import com.galnevel.utilities.Utility;

import java.util.Timer;
import java.util.TimerTask;

public class VipRedeemDialog extends SessionExpiredDialog implements View.OnClickListener {

    private static final String TAG = "e";
    private static int REFRESH_INTERVAL_MS = 60000;

    View dialogView;
    private HolderActivity activity;
    private FanModel fan;
    private String txnId = "", message = "", dateTime = "", location = "";

    private ImageView qrImageView;
    private Bitmap qrBitmap;

    private Timer refreshTimer = null;
    private JsonObject currentQrData;

    @Override
    public void onAttach(Context context) {
        // activity is set before super.onAttach runs; fan is read from it afterwards.
        activity = (HolderActivity) context;
        super.onAttach(context);
        fan = activity.getFanModel2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        // With no arguments, the four text values keep their empty-string defaults.
        if (bundle != null) {
            txnId = bundle.getString("txn_id");
            message = bundle.getString("message");
            dateTime = bundle.getString("date_time");
            location = bundle.getString("location");
        }

        dialogView = inflater.inflate(R.layout.dialog_view_vip_redeem, container, false);

        dialogView.findViewById(R.id.view_vip_redeem_close).setOnClickListener(this);

        TextView txtTxnId = (TextView) dialogView.findViewById(R.id.view_vip_redeem_txnid);
        TextView txtMemebershipId = (TextView) dialogView.findViewById(R.id.view_vip_redeem_membership_id);
        TextView txtVipRedeemedMsg = (TextView) dialogView.findViewById(R.id.view_vip_redeem_msg);
        TextView txtLocation = (TextView) dialogView.findViewById(R.id.view_vip_redeem_location);
        TextView txtDate = (TextView) dialogView.findViewById(R.id.view_vip_redeem_time);
        TextView txtName = (TextView) dialogView.findViewById(R.id.view_vip_redeem_name);
        TextView txtPhone = (TextView) dialogView.findViewById(R.id.view_vip_redeem_phone);
        TextView txtMembership = (TextView) dialogView.findViewById(R.id.view_vip_redeem_membership);

        qrImageView = (ImageView) dialogView.findViewById(R.id.view_vip_redeem_member_qr);

        txtTxnId.setText(getString(R.string.label_txn_id) + txnId);
        txtMemebershipId.setText(activity.getFanModel2().getMembershipId());
        txtVipRedeemedMsg.setText(message);
        txtLocation.setText(location);

        txtDate.setText(Utility.convertDate(dateTime, "dd MMM yyyy \u2022 hh:mm a"));

        txtName.setText(fan.getName());
        txtPhone.setText(fan.getMobileNumber());
        txtMembership.setText(fan.getVipGroup().getName());

        Glide.with(this)
                .load(fan.getVipGroup().getGroupIcon())
                .apply(new RequestOptions()
                        .override(24, 24)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into((ImageView) dialogView.findViewById(R.id.view_vip_redeem_membershp_icn));

        // currentQrData must be set before startRefreshTimer, which reads it; onResume also needs
        // it non-null to restart the timer.
        currentQrData = fan.getQrData();

        // The timer is created on each view creation, cancelled in onPause and recreated in onResume.
        startRefreshTimer();

        AnimationSet set = new AnimationSet(true);

        // Rotates the icon once through 360 degrees about its own centre over 600 ms, slowing
        // towards the end, and fillAfter keeps the final frame.
        Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new DecelerateInterpolator(0.3f));
        rotate.setDuration(600);
        rotate.setFillAfter(true);
        set.addAnimation(rotate);

        dialogView.findViewById(R.id.view_vip_redeem_verified_icn).startAnimation(set);

        return dialogView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_vip_redeem_close:
                this.dismissAllowingStateLoss();
                break;

        }
    }

    /**
     * Regenerates the QR code for currentQrData right away and then at a fixed interval.
     */
    private void startRefreshTimer() {
        // The task captures the JsonObject held at start time, so a later change to currentQrData
        // affects only timers started afterwards.
        final JsonObject qrData = currentQrData;
        refreshTimer = new Timer("refreshTimer");
        // A first delay of 0 makes the first QR code appear as soon as the timer starts.
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                refreshQrCode(qrData);
            }
        }, 0, REFRESH_INTERVAL_MS);
    }

    private void refreshQrCode(final JsonObject qrData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The QR code is square, 160 dp converted to pixels for both width and height.
                final int dimensionInPx = DimensionUtil.dpToPx(160.0F);
                try {
                    // The JSON receives a hash from the fan id and the application's mobile app id
                    // before it is encoded.
                    Utility.updateJsonWithHash(qrData, fan.getFanId(),
                            ((MyGalneVelApplication) activity.getApplicationContext()).getMobileAppId());
                    qrBitmap = BarCodeUtil.encodeAsBitmap(qrData.toString(), BarcodeFormat.QR_CODE,
                            dimensionInPx, dimensionInPx);
                } catch (WriterException e2) {
                    e2.printStackTrace();
                }

                if (qrBitmap != null) {
                    qrImageView.setImageBitmap(qrBitmap);
                } else {
                    qrImageView.setVisibility(View.GONE);
                }

                AppLogger.info("updateBarcode", "run: Barcode Refreshed");
                // The toast appears on every tick, including the first one when the dialog opens.
                ToastUtils.showShortToast(activity, "QR Code Refreshed!");
            }
        });
    }

    @Override
    public void onPause() {
        // Cancelling stops further ticks; a cancelled Timer cannot be rescheduled, so a fresh one
        // is needed when the dialog resumes.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume after onCreateView finds the timer already running and starts
        // nothing; only after onPause has cleared it is a new one made.
        if (refreshTimer == null && currentQrData != null) {
            startRefreshTimer();
        }
    }
}

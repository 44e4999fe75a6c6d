package com.galnevel.sections.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.customlibs.quick_response_code.CaptureActivity;

/**
 * Scans a QR code once the camera permission is held and hands the scanner's answer back to the
 * activity that started it: RESULT_OK with the text in the "result" extra, as the scanner gives
 * it, or RESULT_CANCELED when the scan or the permission is refused.
 */
public class ScannerActivity extends AppCompatActivity {

    private static final int REQUEST_SCAN = 3000;
    /**
     * Kept across recreation so a rebuilt activity neither asks for the permission again nor
     * finishes while the scanner is open.
     */
    private boolean scanStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so any finish before a scan answers, including back, reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        // The permission is asked for only on first creation. After recreation the saved flag
        // tells whether a scan is already running.
        if (savedInstanceState == null) {
            CameraPermissionHelper.requestCamera(this);
        } else {
            scanStarted = savedInstanceState.getBoolean("scan_started");
        }
    }

    void startScan() {
        scanStarted = true;
        startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
        // Without the camera there is nothing to show: the caller gets RESULT_CANCELED.
        if (!scanStarted) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN) {
            // The scanner's result code and data are passed on unchanged.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("scan_started", scanStarted);
    }
}

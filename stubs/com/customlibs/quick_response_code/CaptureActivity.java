// Stand-in for com.customlibs.quick_response_code.CaptureActivity (QR scanner library, not served): the camera is a stand-in that "sees" an image handed to it and decodes it with zxing.
package com.customlibs.quick_response_code;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code and returns its text to the caller: RESULT_OK with the text in the "result"
 * extra. What the camera sees is the image in the starting intent's data (a content or file Uri)
 * or, when there is none, the frame last put in front of it with {@link #setCameraFrame(Bitmap)}.
 * While no QR code is in view the screen stays open; back returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    /** The extra the callers read the decoded text from. */
    public static final String EXTRA_RESULT = "result";

    private static Bitmap cameraFrame;

    private ImageView preview;

    /** Puts an image in front of the stand-in camera; null takes it away. */
    public static void setCameraFrame(Bitmap frame) {
        cameraFrame = frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        preview = new ImageView(this);
        root.addView(preview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView hint = new TextView(this);
        hint.setText("Place a QR code inside the viewfinder");
        root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bitmap frame = frameFromIntent(getIntent());
        if (frame == null) {
            frame = cameraFrame;
        }
        if (frame != null) {
            preview.setImageBitmap(frame);
            onFrame(frame);
        }
    }

    /**
     * Decodes one camera frame; a frame holding a QR code ends the scan with its text, any other
     * frame leaves the scanner waiting.
     */
    public boolean onFrame(Bitmap frame) {
        String text = decode(frame);
        if (text == null) {
            return false;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
        finish();
        return true;
    }

    static String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(bitmap, hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    private Bitmap frameFromIntent(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}

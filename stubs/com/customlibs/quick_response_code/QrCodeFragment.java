// Stand-in for com.customlibs.quick_response_code.QrCodeFragment (QR library, not served): shows the code its caller hands it as a QR image drawn with zxing.
package com.customlibs.quick_response_code;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows the text in the "qr_code" argument as a square QR image with the text under it. Without a
 * code the screen says so.
 */
public class QrCodeFragment extends Fragment {

    /** The argument holding the text to show as a QR code. */
    public static final String ARG_CODE = "qr_code";

    public static QrCodeFragment newInstance(String code) {
        QrCodeFragment fragment = new QrCodeFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_CODE, code);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);

        String code = getArguments() != null ? getArguments().getString(ARG_CODE) : null;
        TextView label = new TextView(getActivity());
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.BLACK);

        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getResources().getDisplayMetrics());
        Bitmap bitmap = TextUtils.isEmpty(code) ? null : encode(code, size);
        if (bitmap != null) {
            ImageView image = new ImageView(getActivity());
            image.setImageBitmap(bitmap);
            root.addView(image, new LinearLayout.LayoutParams(size, size));
            label.setText(code);
        } else {
            label.setText("No code to show");
        }
        root.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /** Black modules on white, size x size pixels; null when zxing cannot encode the text. */
    static Bitmap encode(String code, int size) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}

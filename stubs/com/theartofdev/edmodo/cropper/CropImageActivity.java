// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageActivity (library not served): crops the source image without a crop window, to the largest centred area of the requested aspect ratio when the ratio is fixed, and returns it as a JPEG file.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike the library's activity, which shows a crop window to adjust before saving, this stub
 * crops and finishes in onCreate, so the caller never gets RESULT_CANCELED from it.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        Bundle options = intent.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        if (options == null) {
            options = new Bundle();
        }
        CharSequence title = options.getCharSequence(CropImage.OPTION_TITLE);
        if (title != null) {
            setTitle(title);
        }

        Intent result = new Intent();
        try {
            Bitmap bitmap = decode(source);
            // Without a fixed ratio the whole image is returned, where the library lets the user
            // pick any area; the shape, guidelines and zoom options are ignored here.
            if (options.getBoolean(CropImage.OPTION_FIX_ASPECT, false)) {
                bitmap = cropCentre(bitmap, options.getInt(CropImage.OPTION_ASPECT_X, 1), options.getInt(CropImage.OPTION_ASPECT_Y, 1));
            }
            Uri output = write(bitmap);
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(output, null));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(null, e));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    private Bitmap decode(Uri source) throws IOException {
        if (source == null) {
            throw new IOException("No image to crop");
        }
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not an image: " + source);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    /**
     * Example: a 400x300 image with ratio 1:1 gives the 300x300 area starting at x = 50.
     */
    static Bitmap cropCentre(Bitmap bitmap, int aspectX, int aspectY) {
        if (aspectX <= 0 || aspectY <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        if (cropWidth <= 0 || cropHeight <= 0 || (cropWidth == width && cropHeight == height)) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    private Uri write(Bitmap bitmap) throws IOException {
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return Uri.fromFile(file);
    }
}

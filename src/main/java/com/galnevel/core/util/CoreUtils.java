/*
 * Grab bag of static helpers: a shared thread pool, a device identifier hashed from telephony and
 * settings values, phone-number checking, an email chooser, count-based pluralization, whole-file
 * reading, dp-to-pixel conversion and deep copying through Java serialization. The helpers share
 * no state except the public pool fields, and each call stands alone.
 */
package com.galnevel.core.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CoreUtils {

    public static int corePoolSize = 5;

    //Max available threads
    public static int maxPoolSize = 100;

    //Keep alive time for waiting threads for jobs(Runnable)
    public static int keepAliveTime = 1;
    /**
     * Bounded to maxPoolSize entries; ThreadPoolExecutor starts threads beyond corePoolSize only
     * once this queue is full, so five threads serve up to 100 queued jobs before more threads are
     * started.
     */
    public static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(maxPoolSize);

    /**
     * Built once at class load from the field values at that moment, so later changes to
     * corePoolSize or the other public fields do not resize it. With the default AbortPolicy, a
     * task submitted while 100 threads are busy and 100 jobs are queued is rejected with an
     * exception.
     */
    public static Executor executor =  new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);

    /**
     * Builds a UUID from the Android ID, device ID and SIM serial.
     * Returns an empty string when READ_PHONE_STATE is not granted.
     */
    public static String getDeviceUuid(Context con) {

        TelephonyManager tmDevice;
        tmDevice = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);

        // The telephony getters read below require this permission.
        if (ActivityCompat.checkSelfPermission(con, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }

        // Null values are replaced by empty strings so that the hashCode calls below cannot throw.
        String deviceId;
        if(tmDevice.getDeviceId() == null)
            deviceId = "";
        else
            deviceId = tmDevice.getDeviceId();

        String simSerial;
        if(tmDevice.getSimSerialNumber() == null)
            simSerial = "";
        else
            simSerial = tmDevice.getSimSerialNumber();


        AppLogger.info("DEVICE_3", simSerial);
        AppLogger.info("DEVICE_4", deviceId);

        // Concatenating with "" turns a null result into the text "null" instead of a null
        // reference.
        String androidId = "" + Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The most significant half is the Android ID hash widened to long. The least significant
        // half shifts the device ID hash into its upper 32 bits and ORs in the SIM serial hash
        // widened to long. The same three inputs always give the same UUID.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) deviceId.hashCode() << 32) | simSerial.hashCode());



        return deviceUuid.toString();
    }

    /**
     * Null or empty input is rejected before the platform PHONE pattern, which must match the
     * whole sequence.
     */
    public static boolean isPhoneNumber(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    public static void sendEmail(Context context, String email) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
        emailIntent.setType("message/rfc822");
        emailIntent.setData(Uri.parse("mailto:" + email));

        // If no activity can handle the chooser, a long toast is shown instead of letting
        // ActivityNotFoundException propagate.
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            ToastUtils.showLongToast(context, "There are no email clients installed.");
        }
    }

    public static String pluralize(Context context, int count, String itemName) {

        if (itemName == null) {
            itemName = "";
        }

        // Only counts above 1 with a non-empty name get a suffix, and "glass" in any letter case
        // gets "es". For example, 3 with "glass" gives "3 glasses", 3 with "cup" gives "3 cups", 1
        // with "cup" gives "1 cup" and 0 with "cup" gives "0 cup".
        if (count > 1 && !TextUtils.isEmpty(itemName)) {
            if (itemName.equalsIgnoreCase("glass")) {
                return String.format("%d %ses", count, itemName);
            }
            return String.format("%d %ss", count, itemName);
        }

        return String.format("%d %s", count, itemName);
    }

    /**
     * Reads the whole file; returns an empty array when the file is missing or cannot be read.
     */
    public static byte[] readFileBytes(File file) {
        // The file is copied in 4096-byte chunks into a growing buffer; read returns -1 only at
        // end of file, which ends the loop.
        int size = 4096;
        byte[] data = new byte[size];
        byte[] out = null;
        ByteArrayOutputStream buffer = null;
        FileInputStream fin = null;
        try {

            buffer = new ByteArrayOutputStream();
            fin = new FileInputStream(file);

            int n;
            while ((n = fin.read(data)) != -1) {
                buffer.write(data, 0, n);
            }

            out = buffer.toByteArray();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            out = new byte[0];
        } catch (IOException e) {
            e.printStackTrace();
            out = new byte[0];
        } finally {
            // Both streams are closed whether or not reading failed, and close errors are ignored;
            // closing the in-memory buffer has no effect.
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {

                }
            }
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {

                }
            }
        }

        return out;
    }

    /**
     * Uses the system display metrics rather than a Context's, and the cast truncates. For
     * example, at density 2.0, 1.5 dp gives 3 and 1.3 dp gives 2 (2.6 truncated).
     */
    public static int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Serializes the object to memory and reads it back, giving a copy that shares no references
     * with the original. The object and everything it reaches must be Serializable; otherwise the
     * exception is printed and null is returned. The caller must cast the result.
     */
    public static Object deepCopy(Object object){
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            return ois.readObject();
        }
        catch(Exception e){
            e.printStackTrace();
            return  null;
        }
    }

}

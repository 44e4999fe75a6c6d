/*
 * Base application that acts as the API executor and collects crash and device diagnostics. An
 * uncaught-exception handler assembles a text report from getDeviceInfo, the stack trace and its
 * causes. It writes the report to a private file through saveStackTrace, passes it to the
 * subclass's sendReport and then exits the process. sendCrashReport and buildReportInfo are
 * helpers that subclasses can use to send a report and to gather device details. The inBackground
 * flag is set by onTrimMemory and cleared by CoreActivity, and clearApplicationData wipes the
 * app's data directory except its lib entry.
 */
package com.galnevel.core;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import com.galnevel.core.api.ApiExecutor;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Random;

public abstract class CoreApplication extends Application implements ApiExecutor {


    private final static String LOG_TAG = "b";


    /**
     * When installed as a thread's handler, it builds the report in a fixed section order:
     * timestamp, device info, stack, then causes. A crash that reaches the end of this method ends
     * in System.exit(0) after the report is saved and sent.
     */
    protected Thread.UncaughtExceptionHandler exceptionHandler =
            new Thread.UncaughtExceptionHandler() {

                public void uncaughtException(Thread t, Throwable e) {
                    StringBuilder s = new StringBuilder();
                    Date dt = new Date();
                    s.append("Error Report collected on : ").append(dt.toString()).append("\n").append("\n");
                    s.append("Informations :").append("\n");
                    s.append("==============").append("\n").append("\n");
                    s.append(getDeviceInfo()).append("\n\n");

                    s.append("Stack : \n");
                    s.append("======= \n");
                    final StringWriter result = new StringWriter();
                    final PrintWriter printWriter = new PrintWriter(result);
                    e.printStackTrace(printWriter);
                    s.append(result.toString()).append("\n");

                    s.append("Cause : \n");
                    s.append("======= \n");
                    // Exceptions raised while walking the cause chain are only printed, so the
                    // report is still saved and sent.
                    try {

                        Throwable cause = e.getCause();
                        while (cause != null) {
                            cause.printStackTrace(printWriter);
                            s.append(result.toString());
                            cause = cause.getCause();
                        }
                    } catch (Exception exep) {
                        exep.printStackTrace();
                    }
                    printWriter.close();

                    s.append("****  End of current Report ***");
                    // The file is written before sendReport is called, so the report is on disk
                    // before sending starts.
                    saveStackTrace(s.toString());
                    sendReport(getApplicationContext(), s.toString());
                    e.printStackTrace();
                    System.exit(0);
                }
            };
    private boolean inBackground = false;


    public CoreApplication() {
    }

    public void onCreate() {
        super.onCreate();
    }


    /**
     * Free bytes on the data partition are the available block count times the block size; for
     * example, 1000 blocks of 4096 bytes give 4096000 bytes. Both values are longs, so large
     * partitions do not overflow an int.
     */
    public long getAvailableInternalMemory() {
        final StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();

        return (availableBlocks * blockSize);
    }

    /**
     * Same calculation, using the total block count instead of the available one.
     */
    public long getTotalInternalMemory() {
        final StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return (totalBlocks * blockSize);
    }

    /**
     * Opens a chooser for an email-type ACTION_SEND with the report in the body and appName in the
     * subject. The recipient list is empty, so the user supplies it. The chooser is launched
     * through a PendingIntent with request code 22, and a cancelled PendingIntent is only logged.
     */
    protected void sendCrashReport(Context context, String report, String appName) {
        final Intent i = new Intent(Intent.ACTION_SEND);
        String subject = appName + " app crash report";
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{});
        String body = "Crash Report\n\n" + report + "\n\n";
        i.putExtra(Intent.EXTRA_TEXT, body);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.setType("message/rfc822");
        // Send it off to the Activity Chooser
        PendingIntent pi = PendingIntent.getActivity(context, 22, Intent.createChooser(i,
                "Send Crash Report"), 0);
        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    protected abstract void sendReport(Context context, String report);

    protected void saveStackTrace(String report) {


        // The file name is stack-N.stacktrace with N from 0 to 99998, so two reports that draw the
        // same N overwrite each other; write errors are ignored without a trace.
        Random generator = new Random();
        int random = generator.nextInt(99999);
        String key = "stack-" + random + ".stacktrace";
        FileOutputStream fos;
        try {
            fos = getApplicationContext().openFileOutput(key, Context.MODE_PRIVATE);
            fos.write(report.getBytes());
            fos.close();
        } catch (IOException e) {

        }
    }

    /**
     * True after onTrimMemory has seen the UI hidden, and stays true until an activity resumes or
     * receives a result.
     */
    public boolean isInBackground() {
        return inBackground;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public abstract String getDeviceInfo();

    protected void clearApplicationData() {
        AppLogger.error("clearApplicationData", "clearApplicationData");
        File cache = getCacheDir();
        // The parent of the cache directory is the app's data root. Every child except lib is
        // removed recursively, and each removal is logged.
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteRecursive(new File(appDir, s));
                    AppLogger.warn("TAG", "File /dataHelper/dataHelper/APP_PACKAGE/" + s + " DELETED");
                }
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN and every higher level count as going to the background; lower
        // levels leave the flag unchanged.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            AppLogger.error(LOG_TAG, "App Is in background");
            setInBackground(true);
        }

        super.onTrimMemory(level);
    }

    /**
     * Deletes children depth-first and stops at the first child that cannot be deleted, returning
     * false and leaving the rest in place. A plain file skips the loop and is deleted directly.
     */
    private boolean deleteRecursive(File fileOrDirectory) {
        AppLogger.error("deleteDir", "deleteDir");
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }

    protected String buildReportInfo() {
        String version = "";
        String filePath = "";
        String packageName = "";
        Context context = getApplicationContext();
        PackageInfo packageInfo;
        // If the package lookup fails, version, package name and file path stay as empty strings
        // in the report.
        try {

            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
            packageName = packageInfo.packageName;
            filePath = context.getFilesDir().getAbsolutePath();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Each line has the form label, colon, value, newline. The memory figures are raw byte
        // counts from the two methods above.
        String reportBody = "";
        reportBody += "Version : " + version + "\n";
        reportBody += "Package : " + packageName + "\n";
        reportBody += "FilePath : " + filePath + "\n";
        reportBody += "Phone Model: " + android.os.Build.MODEL + "\n";
        reportBody += "Android Version : " + android.os.Build.VERSION.RELEASE + "\n";
        reportBody += "Board : " + android.os.Build.BOARD + "\n";
        reportBody += "Brand : " + android.os.Build.BRAND + "\n";
        reportBody += "Device : " + android.os.Build.DEVICE + "\n";
        reportBody += "Display : " + android.os.Build.DISPLAY + "\n";
        reportBody += "Finger Print : " + android.os.Build.FINGERPRINT + "\n";
        reportBody += "Host : " + android.os.Build.HOST + "\n";
        reportBody += "ID : " + android.os.Build.ID + "\n";
        reportBody += "Model : " + android.os.Build.MODEL + "\n";
        reportBody += "Product : " + android.os.Build.PRODUCT + "\n";
        reportBody += "Tags : " + android.os.Build.TAGS + "\n";
        reportBody += "Time : " + android.os.Build.TIME + "\n";
        reportBody += "Type : " + android.os.Build.TYPE + "\n";
        reportBody += "User : " + android.os.Build.USER + "\n";
        reportBody += "Total Internal memory : " + getTotalInternalMemory() + "\n";
        reportBody += "Available Internal memory : " + getAvailableInternalMemory() + "\n";
        reportBody += "Network Type :" + NetworkUtils.getActiveNetworkInfo(this).getSubtypeName() + " " + NetworkUtils.getActiveNetworkInfo(this).getTypeName() + "\n";
        return reportBody;
    }


}

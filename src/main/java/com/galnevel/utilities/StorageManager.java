/*
 * Creates an app-specific folder on external storage, keeping its File and path, and returns the
 * app's private preferences file.
 */
package com.galnevel.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.galnevel.client.MyGalneVelApplication;

import java.io.File;

public class StorageManager {

    private static StorageManager storageManager;
    private String appCatchPath;
    private File appCatchDir;
    private MyGalneVelApplication app;

    /**
     * Creates galnevelV2/<appId> under external storage when it does not exist; the result of
     * mkdirs is not checked.
     */
    public StorageManager(MyGalneVelApplication application) {
        this.appCatchDir = new File(Environment.getExternalStorageDirectory(),
                "galnevelV2" + "/" + application.getMobileAppId());

        // Path string kept alongside the File for callers that need it as text.
        this.appCatchPath = appCatchDir.getPath();
        if (!appCatchDir.exists())
            appCatchDir.mkdirs();

        this.app = application;
    }

    public SharedPreferences getSharedPrefs(Context context) {
        // Same "GALNEVEL_APP_DATA" file that PhotoViewerFragment.initUI opens directly;
        // MODE_PRIVATE keeps it readable only by this app.
        SharedPreferences pref = context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        return pref;
    }
}

/*
 * Shows short or long toasts from a string resource or from literal text. Each toast is built on
 * the application context, so it keeps no reference to the context that was passed in.
 */
package com.galnevel.core.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showShortToast(Context context, int resId) {
        // The resource is resolved through the given context's resources before the toast is made.
        Toast.makeText(context.getApplicationContext(), context.getResources().getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, int resId) {
        Toast.makeText(context.getApplicationContext(), context.getResources().getString(resId), Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
}

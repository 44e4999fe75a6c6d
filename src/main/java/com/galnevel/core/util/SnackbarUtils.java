/*
 * Shows Snackbars anchored on a view or an activity, with text from a string resource or a literal
 * string, and short, long or indefinite durations. Every public method goes through
 * createSnackbar, which limits the message to six lines. showSnackbar then shows the Snackbar and
 * prints any exception instead of throwing it. Activity variants anchor on the activity's content
 * view.
 */
package com.galnevel.core.util;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SnackbarUtils {

    /**
     * The resource lookup happens before showSnackbar, so an unknown resId throws instead of being
     * caught.
     */
    public static void showShort(View view, int resId) {
        String msg = view.getContext().getString(resId);
        showSnackbar(view, msg, Snackbar.LENGTH_SHORT);
    }

    public static void showLong(View view, int resId) {
        String msg = view.getContext().getString(resId);
        showSnackbar(view, msg, Snackbar.LENGTH_LONG);
    }

    /**
     * An empty string shows nothing, and a null msg throws NullPointerException before reaching
     * the try block in showSnackbar.
     */
    public static void showShort(View view, String msg) {
        if(!msg.isEmpty())
            showSnackbar(view, msg, Snackbar.LENGTH_SHORT);
    }

    public static void showLong(View view, String msg) {
        if(!msg.isEmpty())
            showSnackbar(view, msg, Snackbar.LENGTH_LONG);
    }

    public static void showLong(Activity activity, int resId) {
        ViewGroup view = (ViewGroup) activity.findViewById(android.R.id.content);
        String msg = activity.getString(resId);
        showSnackbar(view, msg, Snackbar.LENGTH_LONG);
    }

    public static void showShort(Activity activity, int resId) {
        ViewGroup view = (ViewGroup) activity.findViewById(android.R.id.content);
        String msg = view.getContext().getString(resId);
        showSnackbar(view, msg, Snackbar.LENGTH_SHORT);
    }

    public static void showLong(Activity activity, String msg) {
        if(!msg.isEmpty()) {
            ViewGroup view = (ViewGroup) activity.findViewById(android.R.id.content);
            showSnackbar(view, msg, Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Unlike the other methods, this one only builds the Snackbar. The caller must call show() and
     * later dismiss it, because an indefinite Snackbar never times out.
     */
    public static Snackbar showIndefiniteWithAction(View view, int resId, int actionTextResId, View.OnClickListener onClickListener) {
        String msg = view.getContext().getString(resId);
        Snackbar snackbar = createSnackbar(view, msg, Snackbar.LENGTH_INDEFINITE);
        String actionText = view.getContext().getString(actionTextResId);
        snackbar.setAction(actionText, onClickListener);
        return snackbar;
    }

    /**
     * Exceptions, such as the view having no usable parent, are printed and swallowed.
     */
    private static void showSnackbar(View view, String msg, int length) {
        try {
            Snackbar snackbar = createSnackbar(view, msg, length);
            snackbar.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private static Snackbar createSnackbar(View view, String msg, int length) {
        Snackbar snackbar = Snackbar.make(view, msg, length);
        View layout = snackbar.getView();
        // The message TextView is found by the design library id and limited to six lines, so
        // longer text is cut off after the sixth line.
        TextView textView = (TextView) layout.findViewById(android.support.design.R.id.snackbar_text);
        textView.setMaxLines(6);
        return snackbar;
    }



}

/*
 * Takes over the WebView's JavaScript alert and confirm handling and its console output. Neither
 * dialog can be dismissed without a button, so every JsResult the page's script waits on gets
 * answered.
 */
package com.galnevel.sections.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galnevel.core.util.AppLogger;

/**
 * Chrome client for the app's web pages: the page's alert() and confirm() show as native dialogs
 * (a plain WebChromeClient would drop them), and console messages go to the app log.
 */
public class BaseWebChromeClient extends WebChromeClient {
    private static final String TAG = "BaseWebChromeClient";

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning true below tells the WebView the app owns this result; OK confirms it and lets
        // the page's script continue.
        new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // OK reports true to the page's confirm() call and Cancel reports false.
        new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                }).show();
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Logged as source:line followed by the text; returning true keeps the WebView from
        // logging the message itself as well.
        AppLogger.info(TAG, consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + " " + consoleMessage.message());
        return true;
    }
}

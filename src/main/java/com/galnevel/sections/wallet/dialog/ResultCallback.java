/*
 * Single-method callback that hands back an untyped result object.
 */
package com.galnevel.sections.wallet.dialog;

public interface ResultCallback {
    void onResult(Object result);
}

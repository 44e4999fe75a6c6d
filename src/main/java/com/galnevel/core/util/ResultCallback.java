/*
 * Callback interface that delivers an untyped result for either success or failure.
 */
package com.galnevel.core.util;

public interface ResultCallback {

    public void onSuccess(Object result);

    public void onFailure(Object result);

}

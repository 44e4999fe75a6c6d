/*
 * Callback interface with one method for a confirm action and one for a cancel action.
 */
package com.galnevel.core.util;

public interface ActionListener {

    void onConfirm();

    void onCancel();
}

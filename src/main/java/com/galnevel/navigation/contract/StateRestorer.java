/*
 * Single-method contract for restoring state from a saved-instance Bundle.
 */
package com.galnevel.navigation.contract;

import android.os.Bundle;

public interface StateRestorer {
    void restoreState(Bundle savedInstanceState);
}

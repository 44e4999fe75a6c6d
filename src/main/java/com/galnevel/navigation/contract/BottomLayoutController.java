/*
 * Joins layout setup and navigation control into one contract for bottom-bar layouts.
 */
package com.galnevel.navigation.contract;

public interface BottomLayoutController extends LayoutController, NavigationController {

}

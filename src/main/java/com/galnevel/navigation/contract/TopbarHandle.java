/*
 * Empty type that the layout controllers return as their top bar handle.
 */
package com.galnevel.navigation.contract;

public interface TopbarHandle {
}

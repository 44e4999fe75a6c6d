/*
 * Integer request codes; GOOGLE_LOGIN, 101, is the only one.
 */
package com.galnevel.utilities;

public interface RequestCode {
    /*LOGIN*/
    public final static int GOOGLE_LOGIN = 101;
}

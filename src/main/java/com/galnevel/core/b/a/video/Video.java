/*
 * Empty Serializable type for the entries in a VideoList's list.
 */
package com.galnevel.core.b.a.video;

import java.io.Serializable;

public class Video implements Serializable {
}

/*
 * Serializable activity entry with no fields, held by ActivityList and parcelled through Java
 * serialization.
 */
package com.galnevel.core.b.a.activity;

import java.io.Serializable;

public class Activity2 implements Serializable {
}

package com.galnevel.core.b.a.activity;

/**
 * Element type of ActivityList.
 */
public class Activity2 {
}

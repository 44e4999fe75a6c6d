package com.galnevel.core.b.a.video;

/**
 * This has no fields, so Gson maps nothing from each video entry.
 */
public class Video {
}

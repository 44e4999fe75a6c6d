package com.galnevel.core.b.a.post;

/**
 * Element type of PostList.
 */
public class Post {
}

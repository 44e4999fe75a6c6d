/*
 * Serializable post entry with no fields, parcelled by PostList through Java serialization.
 */
package com.galnevel.core.b.a.post;

import java.io.Serializable;

public class Post implements Serializable {
}

/*
 * Empty marker interface with no methods, for types to implement as a tag.
 */
package com.galnevel.core.api;

public interface ApiMarker {
}

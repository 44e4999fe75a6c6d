/*
 * An empty interface with no methods or constants of its own.
 */
package com.galnevel.sections.catalog.common;

public interface Marker {
}

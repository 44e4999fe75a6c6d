/*
 * Empty Serializable type for the entries in a Promotion's list.
 */
package com.galnevel.core.b.a.promotion;

import java.io.Serializable;

public class PromotionItem implements Serializable {
}

package com.galnevel.core.b.a.promotion;

/**
 * This has no fields, so Gson maps nothing from each promotion entry.
 */
public class PromotionItem {
}

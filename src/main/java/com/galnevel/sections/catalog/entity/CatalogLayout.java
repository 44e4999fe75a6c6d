/*
 * Lists catalog layout modes. Each trailing comment gives the constant's ordinal, and those
 * ordinals shift if the constants are reordered or inserted.
 */
package com.galnevel.sections.catalog.entity;

public enum CatalogLayout
{
    NO_IMAGE,                   //0
    ALL_IMAGES,                 //1
    ITEM_LEVEL_IMAGE,           //2
    SECTION_LEVEL_IMAGE,        //3
    currentCatalogLayout,       //4
    ITEM_LEVEL_IMAGE_WIDE       //5
}

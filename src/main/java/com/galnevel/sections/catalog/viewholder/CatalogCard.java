/*
 * Plain holder for a card's title, subtitle, image URL and featured flag, set in the constructor
 * and read within the package.
 */
package com.galnevel.sections.catalog.viewholder;

public class CatalogCard {
    String title;
    String subtitle;
    String imageUrl;
    boolean featured;

    public CatalogCard(String title, String subtitle, String imageUrl, boolean featured) {
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.featured = featured;
    }
}

package com.galnevel.sections.catalog.viewholder;

/**
 * The header row of a catalog list: what the header shows, captured when the list is built.
 */
public class HeaderItem {
    private final String title;
    private final String description;
    private final String searchKey;
    private final boolean useSmallImages;

    /**
     * All fields are final and set only here, so a header keeps the values it had when its list
     * was built.
     */
    public HeaderItem(String title, String description, String searchKey, boolean useSmallImages) {
        this.title = title;
        this.description = description;
        this.searchKey = searchKey;
        this.useSmallImages = useSmallImages;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public boolean isUseSmallImages() {
        return useSmallImages;
    }
}

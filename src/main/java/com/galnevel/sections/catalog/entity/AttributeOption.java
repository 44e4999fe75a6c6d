/*
 * Holds one option of an attribute as read from JSON. @SerializedName maps the keys attribute_id,
 * extra_info and thumb_image, and the other fields use their own names as keys. Every value,
 * including price, is kept as a String.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttributeOption {

    @Expose
    @SerializedName("attribute_id")
    private String attributeId;
    @Expose
    @SerializedName("extra_info")
    private String extraInfo;
    @Expose
    private String id;
    @Expose
    private String image;
    @Expose
    private String name;
    /**
     * Price stays text and nothing here parses it, so callers must convert it before doing
     * arithmetic.
     */
    @Expose
    private String price;
    @Expose
    @SerializedName("thumb_image")
    private String thumbImage;

    public String getAttributeId() {
        return attributeId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the String image field typed as Object, so callers need a cast to use it as text;
     * getThumbImage does the same for thumbImage.
     */
    public Object getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public Object getThumbImage() {
        return thumbImage;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }
}

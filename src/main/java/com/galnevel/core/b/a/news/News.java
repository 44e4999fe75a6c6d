/*
 * Gson-mapped news entry whose fields are filled from the JSON keys named in their annotations;
 * Serializable lets NewsList place entries in a Parcel.
 */
package com.galnevel.core.b.a.news;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class News implements Serializable {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("apptab_id")
    public String apptabId;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("category")
    public String category;
    @Expose
    @SerializedName("content")
    public String content;
    @Expose
    @SerializedName("img")
    public String img;
    @Expose
    @SerializedName("imgThumb")
    public String imgThumb;
    @Expose
    @SerializedName("url")
    public String url;
    /**
     * Boxed, so an absent or null JSON date stays null instead of becoming 0; callers must check
     * before unboxing.
     */
    @Expose
    @SerializedName("date")
    public Integer date;
}

/*
 * Gson-mapped album node whose fields are filled from the JSON keys named in their annotations.
 * The children list nests more Album records into a tree, and Serializable lets whole trees go
 * into a Parcel through AlbumList.
 */
package com.galnevel.core.b.a.album;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class Album implements Serializable {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("apptab_id")
    public String apptabId;
    @Expose
    @SerializedName("albumName")
    public String albumName;
    @Expose
    @SerializedName("isRoot")
    public boolean isRoot;
    @Expose
    @SerializedName("album_url")
    public String albumUrl;
    @Expose
    @SerializedName("parent_id")
    public String parentId;
    /**
     * The element type is left open, so every photo value must itself be serializable when the
     * album is parcelled.
     */
    @Expose
    @SerializedName("Photo")
    public List<Object> photo = null;
    @Expose
    @SerializedName("children")
    public List<Album> children = null;

}

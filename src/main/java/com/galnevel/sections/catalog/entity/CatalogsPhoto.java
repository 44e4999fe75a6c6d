package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CatalogsPhoto
{

    @Expose
    @SerializedName("catalog_id")
    private String catalogId;
    @Expose
    private String id;
    @Expose
    @SerializedName("photo_id")
    private String photoId;

    /**
     * @return The catalogId
     */
    public String getCatalogId()
    {
        return catalogId;
    }

    /**
     * @return The id
     */
    public String getId()
    {
        return id;
    }

    /**
     * @return The photoId
     */
    public String getPhotoId()
    {
        return photoId;
    }

    /**
     * @param catalogId The catalog_id
     */
    public void setCatalogId(String catalogId)
    {
        this.catalogId = catalogId;
    }

    /**
     * @param id The id
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * @param photoId The photo_id
     */
    public void setPhotoId(String photoId)
    {
        this.photoId = photoId;
    }

}

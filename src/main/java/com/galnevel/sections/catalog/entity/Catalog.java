package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable Gson model of a catalog; the String fields default to empty rather than null when
 * the JSON leaves them out.
 */
public class Catalog implements Serializable
{

    @Expose
    @SerializedName("bmi_range")
    private int bmiRange;
    @Expose
    @SerializedName("bmi_enabled")
    private int bmiEnabled;
    @Expose
    private String description;
    /**
     * Transient, so the discount is not kept across Java serialization and falls back to 0 here,
     * and Gson skips it as well.
     */
    private transient float discount = 0F;
    @Expose
    private String id = "";
    @Expose
    @SerializedName("is_delivery")
    private String isDelivery = "";
    @Expose
    @SerializedName("is_dine_in")
    private String isDineIn = "";
    @Expose
    @SerializedName("is_pickup")
    private String isPickup = "";
    @Expose
    @SerializedName("mobapp_id")
    private String mobappId = "";
    @Expose
    private String name = "";
    @Expose
    @SerializedName("parent_id")
    private String parentId = "";
    @Expose
    @SerializedName("tax_id")
    private String taxId = "";
    private transient boolean isFirst = true;

    public int getBmiRange() {
        return bmiRange;
    }

    public void setBmiRange(int bmiRange) {
        this.bmiRange = bmiRange;
    }

    public int getBmiEnabled() {
        return bmiEnabled;
    }

    public void setBmiEnabled(int bmiEnabled) {
        this.bmiEnabled = bmiEnabled;
    }

    /**
     * @return The description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @return The discount
     */
    public float getDiscount()
    {
        return discount;
    }

    /**
     * @return The id
     */
    public String getId()
    {
        return id;
    }

    /**
     * @return The isDelivery
     */
    public String getIsDelivery()
    {
        return isDelivery;
    }

    /**
     * @return The isDineIn
     */
    public String getIsDineIn()
    {
        return isDineIn;
    }

    /**
     * @return The isPickup
     */
    public String getIsPickup()
    {
        return isPickup;
    }

    /**
     * @return The mobappId
     */
    public String getMobappId()
    {
        return mobappId;
    }

    /**
     * @return The name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return The parentId
     */
    public String getParentId()
    {
        return parentId;
    }

    /**
     * @return The taxId
     */
    public String getTaxId()
    {
        return taxId;
    }

    /**
     * @param discount The discount
     */
    public void setDiscount(float discount)
    {
        // Only the first call stores a discount; later calls do nothing unless setFirst(true) is
        // called first. For example setDiscount(5) then setDiscount(10) keeps 5.
        if (isFirst)
        {
            this.discount = discount;
            isFirst = false;
        }
    }

    /**
     * @return the isFirst
     */
    public boolean isFirst()
    {
        return isFirst;
    }

    /**
     * @param isFirst the isFirst to set
     */
    public void setFirst(boolean isFirst)
    {
        this.isFirst = isFirst;
    }

    /**
     * @param descripition The descripition
     */
    public void setDescription(String descripition)
    {
        this.description = descripition;
    }

    /**
     * @param id The id
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * @param isDelivery The is_delivery
     */
    public void setIsDelivery(String isDelivery)
    {
        this.isDelivery = isDelivery;
    }

    /**
     * @param isDineIn The is_dine_in
     */
    public void setIsDineIn(String isDineIn)
    {
        this.isDineIn = isDineIn;
    }

    /**
     * @param isPickup The is_pickup
     */
    public void setIsPickup(String isPickup)
    {
        this.isPickup = isPickup;
    }

    /**
     * @param mobappId The mobapp_id
     */
    public void setMobappId(String mobappId)
    {
        this.mobappId = mobappId;
    }

    /**
     * @param name The name
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @param parentId The parent_id
     */
    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }

    /**
     * @param taxId The tax_id
     */
    public void setTaxId(String taxId)
    {
        this.taxId = taxId;
    }

}

/*
 * Gson model for one home image entry. Lombok generates getters, equals, hashCode and toString
 * over all five fields.
 */
package com.galnevel.core.b.a.homeimage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class HomeImage implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("apptab_id")
    @Expose
    public String apptabId;
    @SerializedName("image")
    @Expose
    public String image;
    @SerializedName("link_apptab_id")
    @Expose
    public String linkApptabId;
    /**
     * Typed as Object, so Gson keeps whatever JSON type arrives; for example, a number becomes a
     * Double.
     */
    @SerializedName("link_id")
    @Expose
    public Object linkId;
}

/*
 * Holds a photo's id and its thumbnail and large image strings, plus a linked CatalogsPhoto.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;

public class Photo {

	@Expose
	private String id;
	@Expose
	private String thumbImg;
	@Expose
	private String largeImg;
	
	private CatalogsPhoto CatalogsPhoto;

	public CatalogsPhoto getCatalogsPhoto() {
		return CatalogsPhoto;
	}


	public void setCatalogsPhoto(CatalogsPhoto catalogsPhoto) {
		CatalogsPhoto = catalogsPhoto;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getThumbImg() {
		return thumbImg;
	}

	public void setThumbImg(String thumbImg) {
		this.thumbImg = thumbImg;
	}

	public String getLargeImg() {
		return largeImg;
	}

	public void setLargeImg(String largeImg) {
		this.largeImg = largeImg;
	}

	

}

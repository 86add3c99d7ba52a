/*
 * Holds one face image entry: a description plus either an image resource id or an image file
 * path, depending on which constructor fills it, with the other left at 0 or null.
 */
package com.renmevo.yyhl.model;

public class FacePic {
	/** 图片 */
	private String imgPath;

	/** 说明 */
	private String dec;
	
	private int imageId;

	public FacePic() {
	}

	public FacePic(String title,int imageId) {
		this.dec = title;
		this.imageId=imageId;
	}

	public FacePic(String dec, String imagePath) {
		this.dec = dec;
		this.imgPath = imagePath;
	}

	public String getImagePath() {
		return imgPath;
	}

	public void setImagePath(String imagePath) {
		this.imgPath = imagePath;
	}

	public String getDec() {
		return dec;
	}

	public void setDec(String dec) {
		this.dec = dec;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
	
}

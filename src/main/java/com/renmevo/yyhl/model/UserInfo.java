/*
 * Holds a user's profile numbers and image URL in public fields, which can also be reached through
 * accessors whose names differ from the fields, such as setUserGuide for guide_bar.
 */
package com.renmevo.yyhl.model;

public class UserInfo {
	public String imgUrl;
	public int province;
	public int guide_bar;
	public int userId;
	public int age;
	public int stature;

	
	public void setUserGuide(int guide) {
		this.guide_bar = guide;
	}
	public int getUserGuide(){
		return guide_bar;
	}
	public void setUserProvince(int pro){
		this.province = pro;
	}
	public int getUserProvince(){
		return this.province;
	}
	public void setUserId(int id){
		this.userId = id;
	}
	public int getUserId(){
		return this.userId;
	}
	public void setUserAge(int age) {
		this.age = age;
	}
	public int getUserAge(){
		return this.age;
	}
	/**
	 * setUserSta and getUserSta read and write the stature field.
	 */
	public void setUserSta(int userSta) {
		this.stature = userSta;
	}
	public int getUserSta(){
		return this.stature;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getImgUrl(){
		return this.imgUrl;
	}
}

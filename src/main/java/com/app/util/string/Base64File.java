/*
 * Plain holder for one numbered package of a picture split into packages, going by its field
 * comments; every field is a string defaulting to empty, not null.
 */
package com.app.util.string;

public class Base64File {
	
	/**
	 * 图片总包大小
	 */
	public String picsize = "";
	/**
	 * 图片类型
	 */
	public String pictype = "";
	/**
	 * 总包数目（分包总数目）
	 */
	public String piccount = "";
	/**
	 * 当前包大小
	 */
	public String currentsize = "";
	/**
	 * 当前包编号（从1号开始）
	 */
	public String currentpackagenum = "";
	/**
	 * 图片标识id
	 */
	public String pictempid = "";
	/**
	 * 分包内容
	 */
	public String file = "";
}

/*
 * Holds the fields of a splash screen as strings that all start empty: a version and update flag,
 * a start value and length, a main file name and main file value, and background and text colours.
 * Several accessor names differ from the fields they touch; for example setIfNeedUpdate writes
 * needupdate and setBgColor writes bgcolour.
 */
package com.renmevo.yyhl.model;

public class SplashScreenInfo {
	private String cmd = "";
	private String code = "";
	private String version = "";
	private String needupdate = "";
	private String start = "";
	private String length = "";
	private String mainFileName = "";
	private String mainFile = "";
	private String bgcolour = "";
	private String textcolour = "";
	public void setCode(String code){
		this.code = code;
	}
	public String getCode(){
		return this.code;
	}
	public void setVersion(String version){
		this.version = version;
	}
	public String getVersion(){
		return this.version;
	}
	/**
	 * Stored as given; nothing here turns it into a boolean, so callers compare the text.
	 */
	public void setIfNeedUpdate(String ifneedUpdate){
		this.needupdate = ifneedUpdate;
	}
	public String getIfNeedUpdate(){
		return this.needupdate;
	}
	/**
	 * Kept as text; no date parsing happens here.
	 */
	public void setStartDate(String start){
		this.start = start;
	}
	public String getStartDate(){
		return this.start;
	}
	public void setLength(String length){
		this.length = length;
	}
	public String getLength(){
		return this.length;
	}
	public void setMainFileName(String mainFileName){
		this.mainFileName = mainFileName;
	}
	public String getMainFileName(){
		return this.mainFileName;
	}
	public void setMainFile(String mainFile){
		this.mainFile = mainFile;
	}
	public String getMainFile(){
		return this.mainFile;
	}
	public void setBgColor(String bgcolor){
		this.bgcolour = bgcolor;
	}
	public String getBgColor(){
		return this.bgcolour;
	}
	public void setTextColor(String textcolor){
		this.textcolour = textcolor;
	}
	public String getTextColor(){
		return this.textcolour;
	}
}

/*
 * Plain holder for splash-screen settings, every field a string.
 */
package com.renmevo.yyhl.xml;

public class SplashScreenData {

	public String 	version; 
	public String 	start;
	public String 	length;
	public String 	mainfile;
	public String 	secondfile;
	public String 	bgcolour;
	public String 	textcolour;
	
	public SplashScreenData() {
		this.version = "";
		this.start 	 = "";
		this.length  = "";
		this.mainfile = "";
		this.secondfile = "";
		this.bgcolour = "";
		// Text colour defaults to white "#FFFFFF" so it has a value when the config omits it.
		this.textcolour = "#FFFFFF";
	}
}

/*
 * Serializable holder for one URL, carried in a message Bundle beside a downloaded image.
 */
package com.renmevo.yyhl.utils.network;

import java.io.Serializable;

public class NetWorkConnectionInfo implements Serializable{
	
	private String url;
	
	public void setURL(String strURL){
		url = strURL;
	}
	
	public String getUrl(){
		return url;
	}
	
}

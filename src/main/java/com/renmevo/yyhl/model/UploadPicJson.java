/*
 * Holds upload fields: type starts at -1, and name and idCardNo start null until set.
 */
package com.renmevo.yyhl.model;

public class UploadPicJson {	
	public int type=-1;
	public String name=null;
	public String idCardNo=null;
	public UploadPicJson(){
	}
}

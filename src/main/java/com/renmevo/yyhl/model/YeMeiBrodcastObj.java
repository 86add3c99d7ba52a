/*
 * Carries a broadcast payload: an action code, three message counts, and the intent filter action
 * and extra name strings used with it.
 */
package com.renmevo.yyhl.model;

import java.io.Serializable;

public class YeMeiBrodcastObj implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Static but not final, so any code can reassign these two strings at run time.
	 */
	public static String YeMeiBrodcastIntentFilter = "com.renmevo.yyhl.yemeibroadcast";
	
	public static String YeMeiBrodcastObjIntentName = "YeMeiBroadcast";
	
	public static final int ACTION_JUMP_TAB_LETTER = 2;
	
	public static final int ACTION_JUMP_TAB_NOTOCE = 1;
	
	public static final int ACTION_UPDATE_INFO = 0;
	
	public int action = ACTION_UPDATE_INFO;
	
	public int totlaMsgNum;
	
	public int personalMsgNum;
	
	public int notifyMsgNum;
}

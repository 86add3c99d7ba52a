/*
 * Body of a dialog message: its text plus left and right button beans, both created at
 * construction so a fresh instance never has null buttons.
 */
package com.renmevo.yyhl.model.bgs;

import java.io.Serializable;

/**
 *  dialog消息下的子消息的Bean对象
 * 
 */
public class BGSNotifyDialogSubData implements Serializable
{
	public BGSNotifyDialogBtnData leftBtn = new BGSNotifyDialogBtnData(); 
	public BGSNotifyDialogBtnData rightBtn = new BGSNotifyDialogBtnData(); 
	public String txt; //文案
}

/*
 * Serializable bean for one of a dialog's two bottom buttons, holding its label text, a URL and an
 * action string, with string constants for the two button positions and the action values.
 */
package com.renmevo.yyhl.model.bgs;

import java.io.Serializable;

/**
 *  Dialog底部两个按钮的Bean对象
 *
 */
public class BGSNotifyDialogBtnData implements Serializable
{
	
	public static final String BUTTON_TYPE_LEFT = "leftButton"; //左边按钮
	public static final String BUTTON_TYPE_RIGHT = "rightButton"; //右边按钮
	
	public static final String ACTION_COLSE_DIALOG = "closeDialog"; //关闭Dialog
	public static final String ACTION_SHOW_PAGE = "showPage"; //处理跳转某个页面
	public static final String ACTION_LOGIN = "login"; //登陆
	
	public String btnType = null;
	public String note = null; // 文案；
	public String url = null; //需要加载的URL(当action=showpage时，需要加载)；
	public String action = null; //按钮的动作，参考 ACTION_*
}

/*
 * Holds per-session data: identifiers, credentials, host URL, tab list, pop-up layer settings,
 * intercept and welcome data, and the texts of a dialog with up to two buttons. Most fields are
 * strings passed through accessors unchanged and start at defaults such as code "-1", mmState "1"
 * and sex "0". A few setters convert their input: setPos parses an integer, setShowClose turns a
 * string flag into a boolean, and setting a button note also switches that button on, so the order
 * of setter calls matters.
 */
package com.renmevo.yyhl.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable with a fixed serialVersionUID; the Intercept and Welcome values, and each TabInfo,
 * must be serializable too for a whole SessionInfo to serialize.
 */
public class SessionInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code = "-1";
	private String description = "";
	private String userId = "";
	private String isRegist = "false";
	private String sessionId = "";
	private String userName = "";
	private String password = "";
	private String hosturl = "";
	private String adSwitch = "";
	private String mmState = "1";
	private String sex = "0";
	private int pos = 0;
	/**
	 * The capacity of 5 only reserves room; the list starts empty, and setTabInfoArry replaces it
	 * with the caller's own list object.
	 */
	private ArrayList<TabInfo> tabInfoArray = new ArrayList<TabInfo>(5);
	private String popFlag = "0";// 弹层开关
	private boolean showClose = true;// 关闭按钮
	private String popPageUrl = "";// 弹层地址
	// 安装包名称
	private String apkName = "";
	
	//拦截
	private Intercept intercept;
	//welcome
	private Welcome welcome;
	private boolean showLeftBtn ;
	private boolean showRightBtn ;
	//弹出dialog
	private boolean showDialog;
	private String dialogTitle = "";
	private String dialogContent = "";
	private String leftBtnNote = "";
	private String leftBtnUrl = "";
	private String leftBtnAct = "";
	private String rightBtnNote = "";
	private String rightBtnAct = "";

	public String getMmState() {
		return mmState;
	}

	public void setMmState(String mmState) {
		this.mmState = mmState;
	}
	
	public Intercept getIntercept() {
		return intercept;
	}

	public void setIntercept(Intercept intercept) {
		this.intercept = intercept;
	}

	public Welcome getWelcome() {
		return welcome;
	}

	public void setWelcome(Welcome welcome) {
		this.welcome = welcome;
	}

	public void setCode(String code){
		this.code = code;
	}
	public String getCode(){
		return this.code;
	}
	
	public void setDescription(String desc){
		this.description = desc;
	}
	public String getDescription(){
		return this.description;
	}
	
	public void setUserId(String uid){
		this.userId = uid;
	}
	public String getUserId(){
		return this.userId;
	}
	
	/**
	 * Returns the stored text, not a boolean; it starts as "false", so callers compare strings.
	 */
	public String isRegist(){
		return this.isRegist;
	}
	
	public void setIsRegist(String isRegist){
		this.isRegist = isRegist;
	}
	
	public void setSessionId(String sId){
		this.sessionId = sId;
	}
	public String getSessionId(){
		return this.sessionId;
	}
	
	public void setUserName(String name) {
		this.userName = name;
	}
	public String getUserName() {
		return this.userName;
	}
	
	public void setPassword(String pwd) {
		this.password = pwd;
	}
	public String getPassword() {
		return this.password;
	}
	
	public void setHostUrl(String hosturl) {
		this.hosturl = hosturl;
	}
	public String getHostUrl() {
		return this.hosturl;
	}
	
	public void setSex(String sex) {
		this.sex = sex;
	}
	
	public String getSex() {
		return this.sex;
	}
	public int getPos() {
		return pos;
	}

	/**
	 * Parses the text, falling back to 0 on any failure: "12" gives 12, while "abc", " 3" or null
	 * all give 0 because each throws NumberFormatException.
	 */
	public void setPos(String pos) {
	    try {
			this.pos = Integer.valueOf(pos);
		} catch (NumberFormatException e) {
			this.pos = 0;
		}
	}

	public String getAdSwitch() {
		return adSwitch;
	}

	public void setAdSwitch(String adSwitch) {
		this.adSwitch = adSwitch;
	}
	
	public void setTabInfoArry(ArrayList<TabInfo> tabInfoArray){
		this.tabInfoArray = tabInfoArray;
	}
	public ArrayList<TabInfo> getTabInfoArray(){
		return this.tabInfoArray ;
	}
	
	/**
	 * Reads popFlag, which starts at "0".
	 */
	public String getPopFlat() {
		return popFlag;
	}

	public void setPopFlag(String popFlag) {
		this.popFlag = popFlag;
	}
	
	public boolean showClose() {
		return showClose;
	}

	/**
	 * Only the exact text "0" hides the close button; null, "", "1" or any other value shows it.
	 */
	public void setShowClose(String showClose) {
		if (showClose != null && showClose.equals("0")) {
			this.showClose = false;
		}else {
			this.showClose = true;
		}
	}

	public String getPopPageUrl() {
		return popPageUrl;
	}

	public void setPopPageUrl(String popPageUrl) {
		this.popPageUrl = popPageUrl;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	/**
	 * False until setLeftBtnNote or setShowLeftBtn(true) is called.
	 */
	public boolean isShowLeftBtn() {
		return showLeftBtn;
	}

	public void setShowLeftBtn(boolean showLeftBtn) {
		this.showLeftBtn = showLeftBtn;
	}

	public boolean isShowRightBtn() {
		return showRightBtn;
	}

	public void setShowRightBtn(boolean showRightBtn) {
		this.showRightBtn = showRightBtn;
	}

	/**
	 * False until set; the dialog texts start empty.
	 */
	public boolean getShowDialog() {
		return showDialog;
	}

	public void setShowDialog(boolean ifShowDialog) {
		this.showDialog = ifShowDialog;
	}

	public String getDialogTitle() {
		return dialogTitle;
	}

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public String getDialogContent() {
		return dialogContent;
	}

	public void setDialogContent(String dialogContent) {
		this.dialogContent = dialogContent;
	}

	public String getLeftBtnNote() {
		return leftBtnNote;
	}

	public void setLeftBtnNote(String leftBtnNote) {
		this.leftBtnNote = leftBtnNote;
		// Setting a note, even an empty one, also shows the left button; a later
		// setShowLeftBtn(false) hides it again.
		this.showLeftBtn = true;
	}

	public String getLeftBtnUrl() {
		return leftBtnUrl;
	}

	public void setLeftBtnUrl(String leftBtnUrl) {
		this.leftBtnUrl = leftBtnUrl;
	}

	public String getLeftBtnAct() {
		return leftBtnAct;
	}

	public void setLeftBtnAct(String leftBtnAct) {
		this.leftBtnAct = leftBtnAct;
	}
	
	public String getRightBtnNote() {
		return rightBtnNote;
	}

	public void setRightBtnNote(String rightBtnNote) {
		this.rightBtnNote = rightBtnNote;
		// Same rule as the left button: any note turns the right button on, and a later
		// setShowRightBtn(false) turns it off.
		this.showRightBtn = true;
	}

	public String getRightBtnAct() {
		return rightBtnAct;
	}

	public void setRightBtnAct(String rightBtnAct) {
		this.rightBtnAct = rightBtnAct;
	}
}

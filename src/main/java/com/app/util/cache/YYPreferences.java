/*
 * Wraps the app's default SharedPreferences with typed getters and setters for a fixed set of
 * keys, accessed through one lazily created instance. Each getter reads the current preferences
 * and supplies a default when the key is absent. Each setter opens a fresh editor, writes one
 * value and commits synchronously, returning whether the commit succeeded.
 */
package com.app.util.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.util.LogUtils;

public class YYPreferences {
	private static YYPreferences instance;
//	最新一条上橱窗消息的时间
	private final String TAG_GET_MESSAGE_TIME = "getMessageTime"; 
//	客户端取信轮询间隔时间
	private final String TAG_PUSH_INTERVAL_TIME = "intervalTime";
//	是否开启新消息推送
	private final String TAG_PUSH_GET_NEW_MESSAGE = "isOpenNewMessagePush";
//	最新一条橱窗消息的id
	private final String TAG_GET_MESSAGE_BOX_ID = "getMessageBoxId"; 
//	是否需要删除用户信息
	private final String TAG_IS_DELETE_LOCAL_USER_MESSAGE = "isDeleteLocalUserMessage"; 
//	是否创建了桌面快捷方式
	private final String TAG_IS_SHORTCUT_CREATED = "isShortcutCreated"; 
//	是否显示Ask4Info
	private final String TAG_IS_SHOW_ASK4INFO = "isShowAsk4Info"; 
	
//	是否推送
	private final String TAG_IS_PUSH = "push"; 
	
	// 程序广告开关
	private final String TAG_AD_SWITCH = "adSwitch";
    
	private final String TAG_MM_STATE = "mmState";
	
	private final String TAG_SMS_DIALOG_STATE = "sms_dialog_state";
	
	private final String TAG_PAY_MANNER = "pay_manner";
    
    /**
     * Set once by the first getInstance call; contexts passed to later calls are ignored.
     */
    private Context mContext;


    private YYPreferences(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance only on first call, so the context from that call is kept for all later
     * reads and writes.
     */
    public static YYPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new YYPreferences(context);
        }
        return instance;
    }

    private SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    private SharedPreferences getPreferences() {
        // Looked up on every access rather than cached, so each getter sees the latest committed
        // values.
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }
	
	public String getMessageTime() {
		// Defaults to "0" when no time has been stored.
		return getPreferences().getString(TAG_GET_MESSAGE_TIME, "0");
	}
	public boolean setMessageTime(String messageTime) {
		return getEditor().putString(TAG_GET_MESSAGE_TIME, messageTime).commit();
	}
	
	public String getMessageBoxId() {
		return getPreferences().getString(TAG_GET_MESSAGE_BOX_ID, "0");
	}
	/**
	 * Stores into the message box id key despite the parameter's name.
	 */
	public boolean setMessageBoxId(String messageTime) {
		return getEditor().putString(TAG_GET_MESSAGE_BOX_ID, messageTime).commit();
	}
	
	
	public int getIntervalTime() {
		// Defaults to 2 when no interval has been stored.
		return getPreferences().getInt(TAG_PUSH_INTERVAL_TIME, 2);
	}
	public boolean setIntervalTime(int intervalTime) {
		// Logs the new interval only when LogUtils.DEBUG is on; the value is stored either way.
		if(LogUtils.DEBUG){
			LogUtils.e("客户端取信轮询间隔时间："+intervalTime);
		}
		return getEditor().putInt(TAG_PUSH_INTERVAL_TIME, intervalTime).commit();
	}
	
	
	public boolean isOpenNewMessagePush() {
		// Defaults to true, so push of new messages counts as on until explicitly turned off.
		return getPreferences().getBoolean(TAG_PUSH_GET_NEW_MESSAGE, true);
	}
	public boolean setOpenNewMessagePush(boolean isOpenNewMessagePush) {
		return getEditor().putBoolean(TAG_PUSH_GET_NEW_MESSAGE, isOpenNewMessagePush).commit();
	}
	
	public boolean isDeleteLocalUserMessage() {
		// The boolean flags below default to false until set.
		return getPreferences().getBoolean(TAG_IS_DELETE_LOCAL_USER_MESSAGE, false);
	}
	public boolean setDeleteLocalUserMessage(boolean isDelete) {
		return getEditor().putBoolean(TAG_IS_DELETE_LOCAL_USER_MESSAGE, isDelete).commit();
	}
	
	public boolean isShortcutCreated() {
		return getPreferences().getBoolean(TAG_IS_SHORTCUT_CREATED, false);
	}
	public boolean setShortcutCreated(boolean b) {
		return getEditor().putBoolean(TAG_IS_SHORTCUT_CREATED, b).commit();
	}
	
	public boolean isShowAsk4Info() {
		return getPreferences().getBoolean(TAG_IS_SHOW_ASK4INFO, false);
	}
	public boolean setShowAsk4Info(boolean isShow) {
		return getEditor().putBoolean(TAG_IS_SHOW_ASK4INFO, isShow).commit();
	}
	
	
	public boolean isPush() {
		// Defaults to true when never set.
		return this.getPreferences().getBoolean(TAG_IS_PUSH, true);
	}
	
	public boolean setPush(boolean push) {
		return this.getEditor().putBoolean(TAG_IS_PUSH, push).commit();
	}
	

	public String getAdSwitch() {
		// Defaults to "" when never set, as do the SMS dialog state and pay manner getters.
		return this.getPreferences().getString(TAG_AD_SWITCH, "");
	}

	public boolean setAdSwitch(String adSwitch) {
		return this.getEditor().putString(TAG_AD_SWITCH, adSwitch).commit();
	}

	
	public String getMMState() {
		// Defaults to "1" when never set.
		return this.getPreferences().getString(TAG_MM_STATE, "1");
	}

	public boolean setMMState(String mmState) {
		return this.getEditor().putString(TAG_MM_STATE, mmState).commit();
	}
	
	/*
	 * 获取SMS交费对话框的显示状态
	 */
	public String getSmsDialogState() {
		return this.getPreferences().getString(TAG_SMS_DIALOG_STATE, "");
	}

	/*
	 * 设置SMS交费对话框的显示状态
	 */
	public boolean setSmsDialogState(String isShown) {
		return this.getEditor().putString(TAG_SMS_DIALOG_STATE, isShown).commit();
	}
	
	/*
	 * 获取购买方式
	 */
	public String getPayManner() {
		return this.getPreferences().getString(TAG_PAY_MANNER, "");
	}

	/*
	 * 设置购买方式
	 */
	public boolean setPayManner(String payManner) {
		return this.getEditor().putString(TAG_PAY_MANNER, payManner).commit();
	}
}

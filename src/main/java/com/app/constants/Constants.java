/*
 * Shared constants: broadcast action names, metadata keys, carrier, state and dialog codes, and
 * network type codes. Being public static final compile-time constants, they are inlined into the
 * classes that read them.
 */
package com.app.constants;

public class Constants {
	/**
	 * Intent action strings. An intent filter matches an action only when it is spelled exactly
	 * the same, so sender and receiver should both reference these constants.
	 */
	public static final String RECEIVER_CLOSE_HOME_ACTIVITY_ACTION = "com.renmevo.CLOSE_HOME_ACTIVITY";
	public static final String RECEIVER_CLOSE_ACTIVITY_ACTION = "com.renmevo.CLOSE_ACTIVITY";
	public static final String RECEIVER_MSG_EMPTY = "com.renmevo.MSG_EMPTY";  //信件未读数为0
	

	/**
	 * META_FID has the same value "fid" as KeyConstants.KEY_FID, and META_VERSION the same
	 * "version" as KEY_VERSION.
	 */
	public static final String META_FID = "fid";
	public static final String META_LOG_FILE = "log2file";
	public static final String META_LOG_FLAG = "logFlag";
	public static final String META_VERSION = "version";
	public static final String META_BUILD_VERSION = "build_version";
	public static final String META_BUILD_TAG = "build_tag";
	public static final String META_API_HOST = "api_host";
	public static final String META_SVN_CODE = "svn_code";
	public static final String META_SF_ICON = "sf_icon";
	
	/**
	 * Carrier codes are numeric strings, not ints, so they compare as text. OTHER is "0" although
	 * it is declared second.
	 */
	public static final String MOBILE = "1";
	public static final String OTHER = "0";
	public static final String TELECOM = "2";
	public static final String UNICOM = "3";

	public static final String SEX_BOY = "0";
	public static final String SEX_GIRL = "1";
	
	/**
	 * Byte codes 1 and 2; distinct values are required for any switch over them.
	 */
	public static final byte HANDLER_SHOW_NOTIFICATION = 1;
	public static final byte HANDLER_SHOW_MESSAGE = 2;
	
	public static final String DEL_MSG = "1";
    
    public static final String MM_STATE_DEFAULT = "-1";
    public static final String MM_STATE_CLOSE = "0";
    public static final String MM_STATE_OPEN = "1";
    public static final String MM_STATE_XIAOMI = "2";
    
    public static final String BTN_DIALOG_GOON = "1";
    public static final String BTN_DIALOG_CANCEL = "2";
    
    public static final String SMS_DIALOG_SHOW = "1";
    public static final String SMS_DIALOG_HIDE = "2";
    
    public static final String ISP_OTHER = "isp_other";
    public static final String ISP_MOBILE = "isp_mobile";
    public static final String ISP_UNICOM = "isp_unicom";
    public static final String ISP_TELECOM = "isp_telecom";
    
    public static final String PAY_MANNER_MM = "1";
    public static final String PAY_MANNER_CARD = "2";
    
    //点击创建桌面快捷方式时间
    public static final String SHORTCUT_CREATED_DEFAULT_DATE = "2012-03-14T00:00:00+08:00";

	
	/**
	 * The codes run from 0x0002 to 0x000a after UNKNOWN at 0x0000. No constant takes 0x0001.
	 */
	public static final int NETWORK_TYPE_UNKNOWN = 0x0000;
	public static final int NETWORK_TYPE_WIFI = 0x0002;
	public static final int NETWORK_TYPE_CMWAP = 0x0003;
	public static final int NETWORK_TYPE_CMNET = 0x0004;
	public static final int NETWORK_TYPE_CTNET = 0x0005;
	public static final int NETWORK_TYPE_CTWAP = 0x0006;
	public static final int NETWORK_TYPE_3GWAP = 0x0007;
	public static final int NETWORK_TYPE_3GNET = 0x0008;
	public static final int NETWORK_TYPE_UNIWAP = 0x0009;
	public static final int NETWORK_TYPE_UNINET = 0x000a;
}

/*
 * Holds process-wide device, session and app state as a singleton, and answers key lookups with
 * that data. onCreate does the setup: on first install it sets a flag and restores saved data,
 * then records screen size and system-service handles, and may start background work. getEnv turns
 * a key into a one-field JSON string, with values drawn from telephony, storage, display, session
 * or cached location data. getAppEnv returns plain strings for app-level keys. Total RAM, internal
 * memory and CPU details are computed once and then stored in LocalDataOperator. Background work
 * runs on AsyncTasks that start or stop a screen listener service and a 30-minute repeating alarm.
 */
package com.renmevo.yyhl;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alipay.android.app.pay.PayTask;
import com.app.util.CpuInfo;
import com.app.util.LogFile;
import com.app.util.LogUtils;
import com.app.util.TempCacheOperator;
import com.app.util.Tools;
import com.app.util.cache.FileCacheUtils;
import com.app.util.cache.YYPreferences;
import com.app.util.file.FileUtils;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.api.LocationGet;
import com.renmevo.yyhl.data.LocalDataOperator;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.model.FacesInfo;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.service.BackGroundNotifyLoopService;
import com.renmevo.yyhl.service.BootReceiver;
import com.renmevo.yyhl.service.ListenNetStateService;
import com.renmevo.yyhl.service.ScreenOffOnListenerScrvice;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataGetter;
import com.renmevo.yyhl.xml.UserDataWriter;
import com.renmevo.yyhl.xml.parser.FacesXmlBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * application类获取一些必须的信息。
 *
 */
public class RenmeVoApplication extends Application {
	
	public static final String ENV_BASE_STATION_TYPE_GSM_WCDMA = "1"; //表示GSM/WCDMA
	public static final String ENV_BASE_STATION_TYPE_CDMA = "2"; //表示CDMA
	public static String TAG = "RenmeVo";
	/**
	 * One-shot value: getEnv with key "arg" returns the current value and then resets it to "0",
	 * so a second read returns "0" until setArg is called again.
	 */
	private String arg="0";
	private Context context;
	private TelephonyManager telephoneManager = null;
	/**
	 * Prefix that getFormatEnvKey puts in front of a key, e.g. "ram" becomes "yyhl_env_key_ram".
	 * Lookups in LocalDataOperator and TempCacheOperator use these prefixed keys.
	 */
	public static final String ENV_KEY_STR = "yyhl_env_key_";
	/**
	 * A single shared buffer that getDensity and getDensityDpi overwrite on each call. It is
	 * allocated in onCreate by initMetrics, so those two methods need onCreate to have run first.
	 */
	private DisplayMetrics metric; // 手机屏幕信息：屏幕宽、高、dpi、density、缩放密度ScaledDensity
	/**
	 * Set by initWidthAndHeight during onCreate; after that they change only through the public
	 * setters.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Cached emoticon data, loaded lazily. It stays null after a failed load, so the next
	 * getLocalFacesInfo call tries again.
	 */
	private FacesInfo facesInfo = null;
	public String TestVer = "";
	
	/**
	 * Keys accepted by getEnv; the JSON it returns uses the same string as the field name.
	 */
	public static final String ENV_KEY_ADDRESS = "address";
	public static final String ENV_KEY_ARG = "arg";
	public static final String ENV_KEY_BASE_STATION = "baseStation";
	public static final String ENV_KEY_CCARD = "ccard";
	public static final String ENV_KEY_DPI = "dpi";
	public static final String ENV_KEY_DPR = "dpr";
	public static final String ENV_KEY_FID = "fid";
	public static final String ENV_KEY_H = "h";
	public static final String ENV_KEY_HOSTURL = "hosturl";
	public static final String ENV_KEY_NET_TYPE = "net_type";
	public static final String ENV_KEY_OS_VER = "os_ver";
	public static final String ENV_KEY_PASSWD = "passwd";
	public static final String ENV_KEY_PID = "pid";
	public static final String ENV_KEY_PRODUCT = "product";
	public static final String ENV_KEY_RAM = "ram";
	public static final String ENV_KEY_SESSIONID = "sessionid";
	public static final String ENV_KEY_SEX = "sex";
	public static final String ENV_KEY_TAB = "tab";
	public static final String ENV_KEY_UA = "ua";
	public static final String ENV_KEY_UID = "uid";
	public static final String ENV_KEY_USERNAME = "username";
	public static final String ENV_KEY_VERSION = "version";
	public static final String ENV_KEY_W = "w";
	public static final String ENV_KEY_WVWIDTH = "wvwidth";
	public static final String ENV_KEY_WVHEIGHT = "wvheight";
	
	//媒体调用方法常量   Meida call method
	public static final String ENV_KEY_MMSDK = "mmsdk";
	public static final String ENV_KEY_CMCC = "cmcc"; //运营商
	
	//---------alipay start-------------------
	public static final String ENV_KEY_ALIPAY_TYPE = "alipay_type";
	public static final String ENV_KEY_ALIPAY_SDK = "alipay_sdk";
	//---------alipay end---------------------
	public static final String ENV_KEY_LBS = "lbs";
	
	public static final String ENV_KEY_PHONE_NUMBER = "phone_number";
	public static final String ENV_KEY_IMSI = "imsi";
	public static final String ENV_KEY_ISP = "isp";
	public static final String ENV_KEY_SDCARD = "sdcard";
	public static final String ENV_KEY_APP_NAME = "app_name";
	public static final String ENV_KEY_BUILD_VERSION = "build_version";
	public static final String ENV_KEY_SVN_CODE = "svn_code";
	public static final String ENV_KEY_SMS_CENTER = "sms_center";
	public static final String ENV_KEY_AD_SWITCH = "adSwitch";
	public static final String ENV_KEY_BUILD_TAG = "build_tag";
	public static final String ENV_KEY_CPU = "cpu";
	
	/**
	 * Assigned in onCreate; each stays null if the system-service lookup throws there.
	 */
	private NotificationManager  notificationManager;
	
	private ActivityManager  actvityManager;
	
	/**
	 * Overwritten on every checkServiceIsStart call; nothing else reads it.
	 */
	private List<ActivityManager.RunningServiceInfo> serviceList;
	
	/**
	 * Only startBackgroundNotifyAlarmManager sets this and piBgNotify. The stop task cancels only
	 * when both are non-null, so without a start earlier in the same process it does nothing to
	 * the alarm.
	 */
	private AlarmManager alarmManager = null;
	
	public static final String ACTION_ALARM_CLOCK_BACKGROUND_NOTIFY = "com.renmevo.yyhl.action.BACKGROUND_NOTIFY";
	private PendingIntent piBgNotify = null;
	
	/**
	 * Assigned at the start of onCreate and null before that. getPhoneNumber reads its metadata
	 * through this reference.
	 */
	private static RenmeVoApplication instance;
	public static RenmeVoApplication getInstance() {
		return instance;
	}
	
	
	public void setArg(String arg){
		this.arg=arg;
	}
	
	public String getArg(){
		return arg;
	}
	
	public AlarmManager getAlarmManager() {
		return alarmManager;
	}
	
	public NotificationManager getNotificationManager() {
		return notificationManager;
	}
	
	public ActivityManager getActivityManager() {
		return actvityManager;
	}
	
	public Context getContext() {
		return context;
	}

	private void initMetrics() {
		metric = new DisplayMetrics();
	}

	/**
	 * 屏幕密度
	 * 
	 * @param context
	 * @return
	 */
	public float getDensity(Activity context) {
		// Fills the shared metric buffer from the activity's default display, then reads the
		// density scale factor from it.
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.density;
	}
	
	/**
	 * 屏幕DPI
	 * 
	 * @param context
	 * @return
	 */
	public int getDensityDpi(Activity context) {
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.densityDpi;
	}
	/**
	 *获得剩余内存
	 *@return
	 */
	public long getAvailRam() {
		// Asks the system for current free memory, returned in bytes.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();   
		am.getMemoryInfo(mi);
		return mi.availMem;
	}
	/**
	 * 获得总的ram
	 * @return
	 */
	private String getTotalRam() {
		// Reads the first line of /proc/meminfo, such as "MemTotal:  2048 kB", and splits it on
		// whitespace. Field [1] is "2048", which times 1024 gives "2097152" bytes. An IOException
		// leaves the result as "0".
		String file_path = "/proc/meminfo"; 
		long initial_memory = 0;
		try {
			FileReader fr = new FileReader(file_path);
			BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
			initial_memory = Integer.valueOf(localBufferedReader.readLine().split("\\s+")[1]).intValue() * 1024L;
			localBufferedReader.close();
		} catch (IOException e) { 
		}
		return String.valueOf(initial_memory);
	}
	/**
	 * 获得 ROM 存储空间
	 * @return
	 */
	public long[] getRomMemroy(){
			// Index 0 holds total and index 1 available bytes of the data partition. A failure
			// leaves the affected entry at 0.
			long[] romInfo = new long[2];
			//Total rom memory
			try{
				romInfo[0] = getTotalInternalMemorySize();
				//Available rom memory
				File path = Environment.getDataDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				// Free bytes are block size times free block count, e.g. 4096 × 1000 = 4,096,000.
				romInfo[1] = blockSize * availableBlocks ;
			}
			catch(Exception e){
				Log.e(this.getClass().getName() + "getRomMemroy () exception", e.getMessage());
			}
			return romInfo;
	}
		
	/** 
	  * 获得机身内存 
	  */  
	public long getTotalInternalMemorySize(){  
		long total = 0;
		try{
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			// Total bytes are block count times block size. It stays 0 if StatFs throws.
			total =  totalBlocks * blockSize ;
		}catch(Exception e){
		     Log.e(this.getClass().getName() + "getTotalInternalMemorySize () exception", e.getMessage());
		}
		return total;
	}
	
	public boolean isSdPresent() {  
	    return Environment.getExternalStorageState().equals(  
	            Environment.MEDIA_MOUNTED);  
	}  
	
	public String getSdDataPath(){
		// Both storage paths end in "RenmeVo/". The external one depends on the device's external
		// storage directory, the inner one on this package name.
		return Environment.getExternalStorageDirectory() + "/RenmeVo/";
	}
	
	public String getInnerDataPath(){
		return "data/data/" + getPackageName() + "/RenmeVo/";
	}
	/**
	 * 获得sd卡信息
	 * @return
	 */
	public long[] getSDCardMemory(){
		// Stays {0, 0} when external storage is not mounted; otherwise index 0 is total and index
		// 1 is available bytes.
		long[] sdCardInfo=new long[2];
		String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state)){
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long bSize = sf.getBlockSize();
			long bCount = sf.getBlockCount();
			long availBlocks = sf.getAvailableBlocks();
			sdCardInfo[0] = bSize * bCount;//总大小
			sdCardInfo[1] = bSize * availBlocks;//可用大小
		}
		return sdCardInfo;
	}
	
	public String[] getOtherInfo()
	{
		// Index 0 gets the Wi-Fi MAC address, or "Fail" when none is reported; index 1 gets the
		// uptime text from getTimes.
		String other[]={"null","null"};
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	    String macAddress;
	    if(wifiInfo.getMacAddress()!=null)
	    {
	    	macAddress=wifiInfo.getMacAddress();
	    	other[0]=macAddress;
	    }
	    else
	    	other[0]="Fail";
	    String runTime=getTimes();
	    other[1]=runTime;
	    return other;
	}
	private String getTimes(){
	      // Uptime in seconds since boot, sleep included. For 3725 s: h = 3725/3600 = 1 and m =
	      // (3725/60)%60 = 62%60 = 2, which gives "1 小时2 分钟".
	      long ut=SystemClock.elapsedRealtime()/1000;   
	      if(ut==0){ut=1;} 
	      int m=(int)((ut/60)%60);   
	      int h=(int)(ut/3600);
	      return h+" "+"小时"+m+" "+"分钟";
	 }
	
	/**
	 * 获取网络运营商名称
	 * @return
	 */
	public String getSimOperatorName() {
		try {
			// Stores the telephony manager in the field as a side effect. A null name, an empty
			// name and any exception all give "".
			telephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String simOperatorInfo = telephoneManager.getSimOperatorName();
			if (simOperatorInfo == null || simOperatorInfo.equals("")) {
				return "";
			}
			return simOperatorInfo;
		} catch (Exception e) {
			Log.e(this.getClass().getName() + "getSimCardInfo() exception",
					e.getMessage());
		}
		return "";
	}
	
	/**
	 * 获取运营商（ISP）:（0未安装SIM卡 1中国移动 2中国电信 3中国联通）
	 * @return
	 */
	public String getCmcc(){
		try {
			//获取IMSI号 
			telephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Picks the carrier code from the IMSI prefix. An empty IMSI, an unmatched prefix or
			// an exception all give "0".
			String imsi = telephoneManager.getSubscriberId();
			if(TextUtils.isEmpty(imsi)){
				return "0";
			} else {
				if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) { 
					return "1"; //因为移动网络编号46000, 
					} else if (imsi.startsWith("46001")) {      
							return "3"; //因为联通网络编号46001 
							}
					else if (imsi.startsWith("46003")) {
						return "2"; //因为电信网络编号46003 
					} 
			}
		} catch (Exception e) {
			LogUtils.i(e);
		} 
		return "0";
	}
	
	/**
	 * 返回调用 方式 
	 * @return
	 */
	public String getMmsdk(){
		return "3";
	}
	
	public void loadFacesFile(){
		// Loads only when nothing is cached; loadFacesRescource itself always reloads.
		if(facesInfo ==null){
			loadFacesRescource();
		}
		
	}
	/**
	 * 读取faces/facesinfo.xml表情库文件
	 * 
	 */
	public void loadFacesRescource() {
		// Clears the old list before dropping the reference, so a reload starts from nothing. If
		// parsing then throws, facesInfo stays null.
		if (facesInfo != null) {
			facesInfo.ClearFacesList();
			facesInfo = null;
		}
		try {
			facesInfo = FacesXmlBuilder.getContent(RenmeVoApplication.this,
					"faces/facesinfo.xml");
			Log.i(this.getClass().getName()
					+ "readFaces() ", "加载表情库@@@@@@@@@@@@@@@@@@@@@@@@@@");
		} catch (Exception e) {
			Log.e(this.getClass().getName() + "readFaces() exception",
					e.getMessage());
		}
	}
	
	/**
	 * 取得本地表情库信息
	 * 
	 * @return
	 */
	public FacesInfo getLocalFacesInfo() {
		if (facesInfo == null) {
			loadFacesRescource();
		}
		return facesInfo;
	}
	
	
	 /**
     * 初始化获取屏幕的宽和高
     */
    public void initWidthAndHeight() {
	       // Reads pixel size from the application context's resources, not from an activity
	       // window.
	       DisplayMetrics dm = context.getResources().getDisplayMetrics();
	       int width = dm.widthPixels;
	       int height = dm.heightPixels;
	       setScreenWidth(width);
	       setScreenHeight(height);
     }
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so code that calls getInstance during the rest of onCreate gets this object.
		instance = this;
		context = getApplicationContext();
		LogUtils.getLogger(context);
		//统计初始化
		UmsAgent.updateOnlineConfig(context);
		
		//支付宝SDK初始化
		PayTask.initialization(context, "YOUR_ALIPAY_PARTNER_ID", "YOUR_ALIPAY_APP_ID");
		
		// First-run branch: it saves the install flag before anything else, so it runs at most
		// once per install. It starts the network-state service, and restores the user database
		// and XML data only when external storage is mounted.
		if(!Tools.hasInstall(context)) {
			Tools.saveInstallFlag(this);
			startService(new Intent(this, ListenNetStateService.class));
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				UserDb userDb = new UserDb(this);
				userDb.recoverDB(this);
				UserDataWriter.recoverXml(this);
			}
		}
		
		//android 2.1及以下版本关闭HTTP连接复用
		disableConnectionReuseIfNecessary();
		// Must come before any getDensity or getDensityDpi call, because those write into metric.
		initMetrics();//初始化屏幕信息
		initWidthAndHeight();
		try {
			notificationManager 				= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			actvityManager                      = (ActivityManager)     getSystemService(Context.ACTIVITY_SERVICE);
		}
		catch(Exception e) {
			Log.e("RenmeVoApplication onCreate()", e.getMessage());
		}
		// Runs after actvityManager is assigned, because the background task calls
		// checkServiceIsStart, which uses it.
		startBackGroundService();
		//记录支付宝SDK标识
        LocalDataOperator.getInstance(context).put(ENV_KEY_ALIPAY_SDK, "1");
	}
	
	/**
	 * 获取SVN版本号
	 * @return
	 */
	public String getSvnCode(){
		return Tools.getMeta(this, "svn_code");
	}
	
	/**
	 * 机型(UA)
	 * @return
	 * 
	 */
	public String getUa(){
		return android.os.Build.MODEL;
	}
	
	/**
	 * 平台
	 * 
	 * @return
	 * 
	 */
	public String getFlat() {
		return "3"; //1手机端和2网站端 3 为web cache
	}

	/**
	 * 产品：空间（3），即时通（4）
	 * 
	 * @return
	 * 
	 */
	public String getProdcut() {
		return "4"; //安卓网页通通用
		
	}

	/**
	 * 获取版本名称
	 * 
	 * @return
	 */
	public String getVersionName() {
		// Falls back to "0.0.0" when the package lookup throws NameNotFoundException.
		String version = "0.0.0";
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * 版本号(不是版本名称，是编译号)
	 * @return
	 */
	public String getVersion(){
		return  Tools.getMeta(this, "version");
				
	}
	
	
	/**
	 * 系统版本 1.1.1
	 * 
	 * @return
	 * 
	 */
	public String getSdkVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取手机号
	 * 
	 * @return
	 */
	public String getPhoneNumber() {
		//获取发布模式
		String appMode = Tools.getMeta(getInstance(), "api_host");
		// When the "api_host" metadata is "prep" or "test", returns "" without querying telephony.
		if (!TextUtils.isEmpty(appMode) && (appMode.equals("prep") || appMode.equals("test"))) {
			//prep 仿真模式和test测试模式（不能获取手机号）
			return "";
		}
		
		TelephonyManager phoneMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null line number becomes "", so callers never get null from here.
		String phonenumber = phoneMgr.getLine1Number();
		return phonenumber != null ? phonenumber : "";
	}

	/**
	 * 手机imei
	 * @return
	 */
	public String getPid(){
		
		TelephonyManager tm = (TelephonyManager) RenmeVoApplication.this
				.getSystemService(Context.TELEPHONY_SERVICE);
		 String pid = "";
	        // Returns the device ID, or "" when telephony reports none.
	        if(tm.getDeviceId() != null)
	        	pid = tm.getDeviceId();
		return pid;
		
	}


	/**
	 * 获取渠道号
	 * @return
	 */
	public String getFid(){
		return Tools.getMeta(this, "fid");
	}
	
	public void setScreenWidth(int widthPixels) {
		this.screenWidth = widthPixels;
	}

	public void setScreenHeight(int heightPixels) {
		this.screenHeight = heightPixels;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
	
	public String getRootPath(){
		return Environment.getRootDirectory()+"/RenmeVo_WebView/";
	}
	
	
	
	public static final String KEY_SESSIONINFO = "sessionInfo";
	public static final String KEY_TABINDEXFOUCS = "tabIndexFoucs";
	
	/**
	 * In-memory session. saveSessionInfo sets it and binds user id, sex and registration flag to
	 * UmsAgent. getSessionInfo falls back to the cached file only while this is null.
	 */
	private SessionInfo sessionInfo;
	
	public void saveSessionInfo(SessionInfo sessionInfo) {
		this.sessionInfo = sessionInfo;
		
		//统计打点
		UmsAgent.bindUserIdentifier(getContext(), sessionInfo.getUserId());
		UmsAgent.bindSex(getContext(), sessionInfo.getSex());
		UmsAgent.bindIsRegist(getContext(), sessionInfo.isRegist());
	}
	
	public SessionInfo getSessionInfo() {
		if (sessionInfo == null) {
			// Reads "seesion.obj" from the app files directory; the result can still be null.
			// getEnv's session keys then throw inside its try, and getEnv returns "".
			sessionInfo = (SessionInfo) FileCacheUtils.readObject(FileUtils.getAppFilesDir(this), "seesion.obj");
		}
		return sessionInfo;
	}
	
	public String getSmsCenterAddress(){
		Uri uriAllSms = Uri.parse("content://sms/");  
		ContentResolver mContentResolver =  RenmeVoApplication.this.getContentResolver();  
		// Queries the SMS provider for rows whose service_center is not the literal text "null".
		// It walks them in order and stops at the first non-null value; with no rows it returns
		// "".
		Cursor  cur = mContentResolver.query(uriAllSms,  
			    new String[] {  
			        "date",  
			        "address",  
			        "service_center",  
			        "body" },  
			    "service_center != ?",  
			    new String[] { "null" },  
			    null);  
		int nameColumn = -1;  
		String smsAddress = "";
		if (cur.moveToFirst()) {  
		    
		    nameColumn = cur.getColumnIndex("service_center");  
		      
		    do {  
		         smsAddress  = cur.getString(nameColumn);  
		         if(smsAddress != null) 
		        	 break;
		       
		           
		    } while (cur.moveToNext());  
 		}  
		cur.close();
		return smsAddress;
	}
	
	
	/**
	 * 获取客户端的IMSI
	 * 
	 * @return IMSI
	 */
	public String GetImsi() {
		String imsi = "";
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Reads the subscriber ID only when the SIM state is READY; otherwise, or when the ID is
		// null, returns "".
		int simState = tm.getSimState();
		if(simState == TelephonyManager.SIM_STATE_READY)
			imsi = tm.getSubscriberId();
		if(imsi == null)
			imsi = "";
		return imsi;
	}
	
	public boolean isAppOnForeground() {
	    // Returns a list of application processes that are running on the device
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = actvityManager
	            .getRunningAppProcesses();
	    if (appProcesses == null)
	        return false;
	    final String packageName = this.getPackageName();
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	        if (appProcess.processName.equals(packageName)
	                && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	            return true;
	        }
	    }
	    return false;
	}
	private boolean isPushNotify() {
		// Reads only the app's own push setting, so it alone decides whether background work
		// starts.
		return YYPreferences.getInstance(getContext()).isPush();//只受应用系统消息设置影响。
	}
	
	public void startBackGroundService() {
		// When push is enabled, the work runs on an AsyncTask background thread, so onCreate does
		// not wait for it.
		if(isPushNotify()){
			new BackGroundServiceStartTask().execute(context);
		}
    }

	public boolean checkServiceIsStart(String clazzName){
		try{
			// Checks at most 50 running services and matches both class name and this package. Any
			// exception, for example a null actvityManager, gives false.
			serviceList=actvityManager.getRunningServices(50);
			for(int i=0;i<serviceList.size();i++)
			{
				if(clazzName.equals(serviceList.get(i).service.getClassName())==true && (getPackageName().equals(serviceList.get(i).service.getPackageName())==true))
				{
					//Service is already start
					return true;
				}
			}
		}
		catch(Exception e) {
			Log.e("RenmeVoApplication checkServiceIsStart() error", e.getMessage());
		}
		return false;
	}
	
	class BackGroundServiceStartTask extends AsyncTask<Context, Object, Object>{
		@Override
		protected Object doInBackground(Context... params)
		{
			Context context = params[0];
			try{
				UserData ud = UserDataGetter.getUserData(context);
				// Background work starts only when stored user data has a non-blank username and
				// password; otherwise it just writes a log line.
				if (ud != null && ud.userName != null && !ud.userName.trim().equals("") && ud.password != null && !ud.password.trim().equals(""))
				{
					try {
						// The listener service starts only if it is not already running. Alarm
						// scheduling has its own try, so a failure in one step does not skip the
						// other.
						if(checkServiceIsStart(ScreenOffOnListenerScrvice.class.getName())==false){
							Intent intentStartService = new Intent(context, ScreenOffOnListenerScrvice.class);
							context.startService(intentStartService);
							LogFile.writeLog("start screen off or on listener  service !");
						}
					} catch(Exception e2) {
						Log.e("BackGroundServiceStartTask doInBackground() start ScreenOffOnListenerScrvice Exception :", e2.getMessage());
						LogFile.writeLog("BackGroundServiceStartTask doInBackground() start ScreenOffOnListenerScrvice Exception :" + e2.getMessage());
					}
					
					try {
						startBackgroundNotifyAlarmManager();
					}catch(Exception e1) {
						Log.e("BackGroundServiceStartTask doInBackground() start AlarmManager Exception ", e1.getMessage());
						LogFile.writeLog("BackGroundServiceStartTask doInBackground() start AlarmManager Exception " + e1.getMessage());
					}
				}
				else
				{
					LogFile.writeLog("No user name and password,do not start the notify loop service!");
				}
			} catch(Exception e) {
				Log.e("BackGroundServiceStartTask doInBackground() Exception ", e.getMessage());
				LogFile.writeLog("BackGroundServiceStartTask doInBackground() Exception " + e.getMessage());
			}
			return null;
		}
    }
	
	public void stopBackGroundService() {
		try{
			// Sends the stop work to an AsyncTask; the finally block's "done" log means the task
			// was queued, not that it finished.
			new BackGroundServiceStopTask().execute(context);
		}catch(Exception e) {
			Log.e("RenmeVoApplication stopBackGroundService() Exception:", e.getMessage());
			LogFile.writeLog("RenmeVoApplication stopBackGroundService() Exception:" + e.getMessage());
		}finally {
			Log.e("RenmeVoApplication stopBackGroundService()", " done");
			LogFile.writeLog("RenmeVoApplication stopBackGroundService() done");
		}
	}
	
	class BackGroundServiceStopTask extends AsyncTask<Context, Object, Object>{
		@Override
		protected Object doInBackground(Context... params)
		{
			try{
				Context context=params[0];
				try {
					// Cancels with the same PendingIntent object that was scheduled; both fields
					// come from startBackgroundNotifyAlarmManager.
					if(alarmManager!=null&&piBgNotify!=null)
						alarmManager.cancel(piBgNotify);
				}catch(Exception e) {
					Log.e("BackGroundServiceStopTask doInBackground() stop alarmManager error:", e.getMessage());
					LogFile.writeLog("BackGroundServiceStopTask doInBackground() stop alarmManager error:" + e.getMessage());
				}finally {
					Log.e("BackGroundServiceStopTask doInBackground() stop alarmManager", " done");
					LogFile.writeLog("BackGroundServiceStopTask doInBackground() stop alarmManager done");
				}
				// Stops the listener service only if checkServiceIsStart finds it running in this
				// package.
				if(checkServiceIsStart(ScreenOffOnListenerScrvice.class.getName())==true){
					Intent intentStartService=new Intent(context, ScreenOffOnListenerScrvice.class);
					context.stopService(intentStartService);
					Log.e("BackGroundServiceStopTask  doInBackground() stop ScreenOffOnListenerScrvice", " done");
					LogFile.writeLog("BackGroundServiceStopTask  doInBackground() stop ScreenOffOnListenerScrvice done");
				}
			}catch(Exception e) {
				Log.e("BackGroundServiceStopTask doInBackground() Exception :", e.getMessage());
				LogFile.writeLog("BackGroundServiceStopTask doInBackground() Exception :" + e.getMessage());
			}finally {
				Log.e("RenmeVoApplication BackGroundServiceStopTask()", " done");
				LogFile.writeLog("RenmeVoApplication BackGroundServiceStopTask() done");
			}
			
			return null;
		}
	}
	
	private void startBackgroundNotifyAlarmManager(){
		Log.e("RenmeVoApplication startBackgroundNotifyAlarmManager():", "begin");
		try {
			// Broadcast to BootReceiver with the background-notify action and request code
			// ALARM_NOTIFY_ID. With flags 0, an equal intent and code give back a matching
			// PendingIntent, which cancel needs.
			Intent intent = new Intent(RenmeVoApplication.this, BootReceiver.class);  
			intent.setAction(ACTION_ALARM_CLOCK_BACKGROUND_NOTIFY);
			piBgNotify = PendingIntent.getBroadcast(RenmeVoApplication.this, BackGroundNotifyLoopService.ALARM_NOTIFY_ID, intent, 0);  
			
			alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);  
			// RTC_WAKEUP first fires 30 × 60 × 1000 = 1,800,000 ms from now, then every 1,800,000
			// ms, waking the device.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30 * 60 * 1000, 30 * 60 * 1000, piBgNotify);
		}catch(Exception e1) {
			Log.e("RenmeVoApplication startBackgroundNotifyAlarmManager() error:", e1.getMessage());
			LogFile.writeLog("RenmeVoApplication startBackgroundNotifyAlarmManager() error:" + e1.getMessage());
		}finally {
			Log.i("RenmeVoApplication startBackgroundNotifyAlarmManager()", "done loop time=30 minutes.");
			LogFile.writeLog("RenmeVoApplication startBackgroundNotifyAlarmManager() done. loop time=30 minutes.");
		}
	}
	
	public String getFormatEnvKey(String key){
		return ENV_KEY_STR + key;
	}
	
	/**
	 * 访问APP方法，取得key对应的数据。
	 * 取值失败时可能返回null或空字符串。
	 * @param activity
	 * @param key 要访问的数据名
	 * @return JSON字符串
	 */
	public String getEnv(Activity activity, String key){
		// Branches on the trimmed key. A non-empty value comes back as {"key":"value"}, e.g. key
		// "w" with width 720 gives {"w":"720"}. A null or empty value is returned as it is, not as
		// JSON, and an unknown key gives "". Any exception returns tempValue as last assigned,
		// without JSON wrapping.
		String tempValue = "";
		try{
			JSONObject jo=new JSONObject();
			if(key.trim().equals(ENV_KEY_LBS)){
				tempValue = getLonLatLocation();
				if(tempValue == null || tempValue.trim().equals("")) {
					return "";
				}
				// The cached location is JSON text, so it is parsed and nested as an object:
				// {"lbs":{...}} rather than a quoted string.
				JSONObject joLbs = new JSONObject(tempValue);
				jo.put(key, joLbs);
				return jo.toString();
			}
			if(key.trim().equals(ENV_KEY_ADDRESS)){
				tempValue = getAdressStr();
			}
			else if(key.trim().equals(ENV_KEY_ISP)){
				tempValue=getSimOperatorName();//Get phone KPL
			}
			else if(key.trim().equals(ENV_KEY_NET_TYPE)){
				tempValue = String.valueOf(Tools.getNetworkType(context));
			}
			else if(key.trim().equals(ENV_KEY_HOSTURL)){
				tempValue=getSessionInfo().getHostUrl();
			}
			else if(key.trim().equals(ENV_KEY_SEX)){
				tempValue=getSessionInfo().getSex();
			}
			else if(key.trim().equals(ENV_KEY_SESSIONID)){
				tempValue=getSessionInfo().getSessionId();
			}
			else if(key.trim().equals(ENV_KEY_UID)){
				tempValue=getSessionInfo().getUserId();
			}
			else if(key.trim().equals(ENV_KEY_PASSWD)){
				tempValue=getSessionInfo().getPassword();
			}
			else if(key.trim().equals(ENV_KEY_USERNAME)){
				tempValue=getSessionInfo().getUserName();
			}
			else if(key.trim().equals(ENV_KEY_PRODUCT)){
				tempValue=getProdcut();
			}
			else if(key.trim().equals(ENV_KEY_VERSION)){
				tempValue=getVersion();
			}
			else if(key.trim().equals(ENV_KEY_FID)){
				tempValue=getFid();
			}
			else if(key.trim().equals(ENV_KEY_CCARD)){
				// Cache-on-first-use: when nothing is stored under "yyhl_env_key_ccard", it
				// computes total internal memory in bytes and stores it for later calls.
				tempValue = LocalDataOperator.getInstance(context).get(getFormatEnvKey(key));
				if(tempValue == null || tempValue.equals("")) {
					tempValue = String.valueOf(getTotalInternalMemorySize());
					if(tempValue != null && !tempValue.equals(""))
						LocalDataOperator.getInstance(context).put(getFormatEnvKey(key), tempValue);
				}
			}
			else if(key.trim().equals(ENV_KEY_SDCARD)){
				// Total external storage in bytes. When unmounted this is "0", which is not empty,
				// so it still comes back as {"sdcard":"0"}.
				tempValue=String.valueOf(getSDCardMemory()[0]);
			}
			else if(key.trim().equals(ENV_KEY_OS_VER)){
				tempValue=getSdkVersion();
			}
			else if(key.trim().equals(ENV_KEY_SMS_CENTER)){
				tempValue = getSmsCenterAddress();
			}
			else if(key.trim().equals(ENV_KEY_PHONE_NUMBER)){
				tempValue = getPhoneNumber();
			}
			else if(key.trim().equals(ENV_KEY_IMSI)){
				tempValue = GetImsi();
			}
			else if(key.trim().equals(ENV_KEY_RAM)){
				// Same cache-on-first-use pattern as ccard, using getTotalRam. A stored "0" from a
				// failed read is not empty, so it is kept.
				tempValue = LocalDataOperator.getInstance(context).get(getFormatEnvKey(key));
				if(tempValue == null || tempValue.equals("")) {
					tempValue = getTotalRam();
					if(tempValue != null && !tempValue.equals(""))
						LocalDataOperator.getInstance(context).put(getFormatEnvKey(key), tempValue);
				}
			}
			else if(key.trim().equals(ENV_KEY_CPU)){
				tempValue = LocalDataOperator.getInstance(context).get(getFormatEnvKey(key));
				JSONObject joCpu = null;
				if(tempValue == null || tempValue.equals("")) {
					// Builds {"model":..., "frequency":...} and caches its text. If either part is
					// null, joCpu stays null, and putting null in a JSONObject removes the key, so
					// the result is "{}".
					String[] cpuInfo = {CpuInfo.getCpuName(), CpuInfo.getMaxCpuFreq()};
					if(cpuInfo != null && cpuInfo[0] != null && cpuInfo[1] != null) {
						joCpu = new JSONObject();
						joCpu.put("model", cpuInfo[0]);
						joCpu.put("frequency", cpuInfo[1]);
						LocalDataOperator.getInstance(context).put(getFormatEnvKey(key), joCpu.toString());
					}
				} else {
					joCpu = new JSONObject(tempValue);
				}
				
				jo.put(key, joCpu);
				return jo.toString();
			}
			else if(key.trim().equals(ENV_KEY_UA)){
				tempValue=getUa();
			}
			else if(key.trim().equals(ENV_KEY_PID)){
				tempValue=getPid();
			}
			else if(key.trim().equals(ENV_KEY_DPI)){
				// Needs a non-null activity; with null the call throws and getEnv returns "".
				tempValue=String.valueOf(getDensityDpi(activity));
			}
			else if(key.trim().equals(ENV_KEY_DPR)){
				tempValue=String.valueOf(getDensity(activity));
			}
			else if(key.trim().equals(ENV_KEY_H)){
				tempValue=String.valueOf(getScreenHeight());
			}
			else if(key.trim().equals(ENV_KEY_W)){
				tempValue=String.valueOf(getScreenWidth());
			}
			else if(key.trim().equals(ENV_KEY_BASE_STATION)){
				tempValue = getBaseStation();
			}
			else if(key.trim().equals(ENV_KEY_ARG)){
				// Read once: the value is returned and then reset to "0" for the next caller.
				tempValue=getArg();
				setArg("0");
			}
			else{
				tempValue="";
			}
			// Null or empty results skip JSON wrapping, so callers get null or "".
			if(tempValue == null || tempValue.equals("")) {
				return tempValue;
			}
			
			jo.put(key, tempValue);
			return jo.toString();
		}catch(Exception e) {
		}
		return tempValue;
	}
	
	/**
	 * 取跟app有关的方法数据
	 * @param key
	 * @return
	 */
	public String getAppEnv(String key){
		// Unlike getEnv, results are plain strings. An unmatched key gives "", and metadata
		// lookups return whatever Tools.getMeta gives.
		String value = "";
		if(key.equals(ENV_KEY_SVN_CODE)) {
			return getSvnCode();
		}
		
		else if(key.trim().equals(ENV_KEY_APP_NAME)){
			return getString(R.string.app_name);
		}
		//支付宝相关
		else if(key.trim().equals(ENV_KEY_ALIPAY_TYPE)){
			return "simple";
		}
		else if(key.trim().equals(ENV_KEY_BUILD_VERSION)){
			return Tools.getMeta(context, "build_version");
		}
		else if(key.trim().equals(ENV_KEY_BUILD_TAG)){
			return Tools.getMeta(context, "build_tag");
		}
		else if(key.trim().equals(ENV_KEY_MMSDK)){
			return getMmsdk();
		}
		else if(key.trim().equals(ENV_KEY_CMCC)){
			return getCmcc();
		}
		else if(key.trim().equals(ENV_KEY_AD_SWITCH)){
			// A missing or empty stored switch becomes "0".
			value = YYPreferences.getInstance(getApplicationContext()).getAdSwitch();
			if (TextUtils.isEmpty(value)) {
				value = "0"; //默认广告开关为0，不显示
			}
			return value;
		}
		return value;
	}
	
	public boolean getAdSwitch() {
		String value;
		// True only when the stored switch is exactly "1"; empty is treated as "0".
		value = YYPreferences.getInstance(getApplicationContext()).getAdSwitch();
		if (TextUtils.isEmpty(value)) {
			value = "0"; //默认广告开关为0，不显示
		}
		return "1".equals(value);
	}
	
	public void doGetLonLatLocation() {
		// Starts a location fetch; this method itself does not store a result.
		LocationGet.getInstance().startGetLonLat();
	}

	public String getLonLatLocation() {
		// Reads the value stored under "yyhl_env_key_lbs". getEnv treats null or blank here as no
		// data.
		return TempCacheOperator.getInstance().getData(getFormatEnvKey(ENV_KEY_LBS));
	}
	
	public String getBaseStation() {
		return TempCacheOperator.getInstance().getData(getFormatEnvKey(ENV_KEY_BASE_STATION));
	}
	
	private String getAdressStr() {
		return TempCacheOperator.getInstance().getData(getFormatEnvKey(ENV_KEY_ADDRESS));
	}
	
	public boolean getIsRunningBackground() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		boolean isRunningBackground = false;
        // Looks only at the most recent task. It is background when that task's top activity
        // belongs to another package; an empty list gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
            	isRunningBackground = true;
            }
        }
		return isRunningBackground;
	}
	
	private void disableConnectionReuseIfNecessary() {
        // Work around pre-Froyo bugs in HTTP connection reuse.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            // Build.VERSION.SDK is a string, so it is parsed first. Below FROYO (API 8), HTTP
            // keep-alive is turned off for the whole process.
            System.setProperty("http.keepAlive", "false");
        }
	}
	
	
	public void savePreferenceData(SessionInfo sessionInfo) {
		// Copies the session's ad switch and MM state into preferences, where getAdSwitch and
		// getAppEnv read them.
		YYPreferences.getInstance(getApplicationContext()).setAdSwitch(sessionInfo.getAdSwitch());
		YYPreferences.getInstance(getApplicationContext()).setMMState(sessionInfo.getMmState());
	}
}

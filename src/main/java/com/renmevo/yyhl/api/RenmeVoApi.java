package com.renmevo.yyhl.api;

import com.app.util.string.Base64File;
import com.renmevo.yyhl.json.response.UploadPicResponseInfo;
import com.renmevo.yyhl.model.QQUserInfo;
import com.renmevo.yyhl.model.SayHelloMsgInfo;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.SplashScreenInfo;
import com.renmevo.yyhl.model.UploadPicJson;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.model.bgs.BGSNotifyDataBase;
import com.renmevo.yyhl.xml.response.EditPasswordResponseInfo;
import com.renmevo.yyhl.xml.response.GetPasswordResponseInfo;

import java.util.Vector;

/**
 * Server API. Every call reports failure as WSError, except getYeMeiInfo, which may throw any
 * Exception. Callers in this package create RenmeVoApiImpl directly and call it from background
 * threads.
 */
public abstract interface RenmeVoApi
{
	public abstract void installStatistics() throws WSError;
	
	/**
	 * Returns the raw reply text. InstallStatisicsTask treats it as success only when it contains
	 * "<code>0</code>".
	 */
	public abstract String installStatisticsOffState() throws WSError;

	public abstract SessionInfo login(String appKey, String mobile) throws WSError;
	
	public abstract SessionInfo rigister(String appKey, String mobile) throws WSError;

	public abstract SessionInfo qq_user_login(QQUserInfo qqInfo) throws WSError;

	
	
	
	/**
	 * updateSplashScreenTask stores the result only when getIfNeedUpdate() equals "1".
	 */
	public abstract SplashScreenInfo getSplshPageInfo(SessionInfo userInfo) throws WSError; // 获取闪屏页的信息

	
	
	
	
	
	
	public abstract void leftUserComfirmSta(int sta) throws WSError;
	
	//--------------------------------密码修改接口--------------------------------------------------------------------

	public abstract GetPasswordResponseInfo getPassword() throws WSError;               //获取密码

	
	/**
	 * Unlike getPassword, this call takes the user id explicitly.
	 */
	public abstract EditPasswordResponseInfo editPassword(String oldPassword,String newPassword,String user_id) throws WSError;            //修改密码

	//--------------------------------密码修改接口_完--------------------------------------------------------------------
	
	
	
	public abstract UploadPicResponseInfo uploadPhoto(UploadPicJson picInfoJsonObj,
			int picCounts, Base64File base64File, boolean isHead) throws WSError;  // 上传照片
	
	/**
	 * Duration, size and content are all passed as strings.
	 */
	public abstract boolean uploadVoiceRecordToServer(String user_id, String to_user_id,String duration,
			String sound_flag,String file_name,String file_size,String file_format,String file_content) throws WSError; //上传音频资料录制文件到服务器
	
	public abstract String getPayecoMerchantId(String user_id, String money) throws WSError; // 获取Payeco商户号
	
	public abstract SayHelloMsgInfo sendSayHello(String sayHelloMsg) throws WSError; // send say hello 

	public abstract Vector<BGSNotifyDataBase> requestNotifyServiceRunBackGround(String userId,String userToken) throws WSError; // 通知后台服务开始后台工作

	
	public abstract String sendCrashReports(String crashReports) throws WSError; // 发送崩溃报告

	public abstract String getYeMeiInfo() throws Exception;
}

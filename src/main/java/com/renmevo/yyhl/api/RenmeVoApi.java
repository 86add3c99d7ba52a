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
public interface RenmeVoApi
{
	public void installStatistics() throws WSError;
	
	/**
	 * Returns the raw reply text. InstallStatisicsTask treats it as success only when it contains
	 * "<code>0</code>".
	 */
	public String installStatisticsOffState() throws WSError;

	public SessionInfo login(String username, String password) throws WSError;
	
	public SessionInfo rigister(String sex, String age) throws WSError;

	public SessionInfo qq_user_login(QQUserInfo userInfo) throws WSError;

	
	
	
	/**
	 * updateSplashScreenTask stores the result only when getIfNeedUpdate() equals "1".
	 */
	public SplashScreenInfo getSplshPageInfo(SessionInfo sessionInfo) throws WSError; // 获取闪屏页的信息

	
	
	
	
	
	
	public void leftUserComfirmSta(int state) throws WSError;
	
	//--------------------------------密码修改接口--------------------------------------------------------------------

	public GetPasswordResponseInfo getPassword() throws WSError;               //获取密码

	
	/**
	 * Unlike getPassword, this call takes the user name explicitly.
	 */
	public EditPasswordResponseInfo editPassword(String userName,String oldPwd,String newPwd) throws WSError;            //修改密码

	//--------------------------------密码修改接口_完--------------------------------------------------------------------
	
	
	
	public UploadPicResponseInfo uploadPhoto(UploadPicJson uploadPicInfo,
			int cmd, Base64File base64File, boolean isCut) throws WSError;  // 上传照片
	
	/**
	 * Duration, size and content are all passed as strings.
	 */
	public boolean uploadVoiceRecordToServer(String destUid, String fileId,String timeLength,
			String fileSize,String currentSize,String num,String currentNum,String base64File) throws WSError; //上传音频资料录制文件到服务器
	
	public String getPayecoMerchantId(String merchantId, String amount) throws WSError; // 获取Payeco商户号
	
	public SayHelloMsgInfo sendSayHello(String userId) throws WSError; // send say hello 

	public Vector<BGSNotifyDataBase> requestNotifyServiceRunBackGround(String userName,String password) throws WSError; // 通知后台服务开始后台工作

	
	public String sendCrashReports(String crashReports) throws WSError; // 发送崩溃报告

	public String getYeMeiInfo() throws Exception;
}

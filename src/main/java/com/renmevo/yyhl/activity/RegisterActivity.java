/*
 * Registration screen that creates an account from a chosen age and a gender button, or signs in
 * through QQ, and then enters the app. Both paths end in handleRegister. RegisterTask calls the
 * server's register method with a gender code and the age number. The QQ path logs in with the QQ
 * SDK, reads the profile, and QQLoginTask sends that profile to the server's QQ login method. A
 * session with code "0" is saved and the app is entered, which closes this screen and any
 * LoginActivity that launched it. Static fields let other screens reach this instance and the
 * launching LoginActivity.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.LogUtils;
import com.app.util.Tools;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.api.updateSplashScreenTask;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.model.QQUserInfo;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.utils.YYhlTools;
import com.renmevo.yyhl.xml.RedDot;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataWriter;

import org.json.JSONObject;

/**
 * 注册页
 *
 */
public class RegisterActivity extends Activity
{
	private ArrayAdapter<String> adapter;
	
	/**
	 * Index i holds age 18 + i, up to 65. The digits of the selected entry become age.
	 */
	private static final String[] ageChoiceItems = {"18岁","19岁","20岁","21岁","22岁","23岁","24岁","25岁","26岁","27岁",
													"28岁","29岁","30岁","31岁","32岁","33岁","34岁","35岁","36岁","37岁",
													"38岁","39岁","40岁","41岁","42岁","43岁","44岁","45岁","46岁","47岁",
													"48岁","49岁","50岁","51岁","52岁","53岁","54岁","55岁","56岁","57岁",
													"58岁","59岁","60岁","61岁","62岁","63岁","64岁","65岁"};

	private Spinner ageChoiceSpinner;

	private Button manBtn;
	private Button womanBtn;

	private TextView enterLoginBtn;
	
	/**
	 * Set in onCreate and cleared in onDestroy or destroyInstance; other classes read it through
	 * getInstance.
	 */
	private static RegisterActivity instance;
	/**
	 * LoginActivity that started this screen through launch. While it is set, the Login link only
	 * finishes back to it, and a successful registration finishes it as well.
	 */
	public static LoginActivity loginActInstance;

	/**
	 * Number text in front of 岁 from the spinner's selection, sent as the age with the register
	 * request.
	 */
	private String age;
	
	private Weibo mWeibo = null;
	
	/**
	 * Recreated on every QQ login click. The user-info and Weibo helpers do nothing unless its
	 * session is valid.
	 */
	public static QQAuth mQQAuth;// QQAuth对象
	
	private Tencent mTencent;
    private UserInfo mInfo;
    
	private TextView qq_Login;
	
	public String mAppid = "YOUR_QQ_APP_ID";
	
	public String MSG_LOGIN = "登录中，请稍等...";
	
	public String MSG_CANCEL = "您已取消QQ登录！";
	
	public String MSG_ERROR = "QQ登录出错，请重试！";
	
	public String MSG_SUCCESS="QQ登录成功！";
	
	/**
	 * Dialog of the QQ path, created in onClickLogin. The QQ listeners and QQLoginTask dismiss it,
	 * so onClickLogin must run before any of them.
	 */
	private ProgressDialog mProgressDialog = null;
	
	/**
	 * Latest QQ login task, kept so that cancelling the QQ dialog can cancel it too.
	 */
	private QQLoginTask qqLoginTask=null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		instance = this;

		enterLoginBtn = (TextView) findViewById(R.id.EnterLoginBtn);
		enterLoginBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{	
				if(loginActInstance!=null){
					/* 一个activity只能启动一次，以前有就直接关闭就好了 */
					finish();
					
				}else{
					LoginActivity.launch(RegisterActivity.this);
				}
			}
		});

		ageChoiceSpinner = (Spinner) findViewById(R.id.Age);
		adapter = new ArrayAdapter<String>(this, R.layout.age_spinner_item,ageChoiceItems);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ageChoiceSpinner.setAdapter(adapter);
		
		//设置默认显示6，就是24岁
		ageChoiceSpinner.setSelection(6);
		ageChoiceSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				// Keeps the digits before 岁; for example "24岁" at index 6 becomes "24".
				age = ageChoiceItems[arg2].substring(0,ageChoiceItems[arg2].indexOf("岁"));//要是岁前面的数字
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
			
		});

		manBtn = (Button) findViewById(R.id.ManBtn);
		manBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// The man button sends gender code "0" and the woman button "1", the same codes
				// the QQ path derives from the profile gender.
				new RegisterTask().execute("0",age);
			}
		});

		womanBtn = (Button) findViewById(R.id.WomanBtn);
		womanBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				new RegisterTask().execute("1",age);
			}
		});
		TextView  protocalTxt = (TextView) findViewById(R.id.Protocol);
		protocalTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,ProtocalActivity.class);
				startActivity(intent);
			}
		});
		
		qq_Login=(TextView)findViewById(R.id.RegisterPageLoginQQ);
		qq_Login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickLogin();
			}
		});

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Clears the selected state of the Login link each time the screen comes back to the
		// front.
		if(enterLoginBtn != null)enterLoginBtn.setSelected(false);
	}
	
	/**
	 * Stores a successful login in two places. UserDataWriter writes a UserData record with saved
	 * password and auto login both "1", plus sex and session id. The history user table gets a new
	 * row for an unknown name, or an updated login time for a known one.
	 */
	public void saveUserData(SessionInfo si,String username,String password){
		//成功收到返回信息
		//存本地配置
		UserData ud = new UserData();
		ud.savePass = "1";
		ud.autoLogin = "1";
		ud.userName = username;
		ud.password = password;
		ud.sex = si.getSex();
		ud.sessionID = si.getSessionId();
		
		UserDataWriter.writeUserData(this, ud);
		
		//存历史用户
		UserDb userDb = new UserDb(this);
		if(!userDb.hasUser(username)){
			userDb.addData(username, password);
		}else{
			userDb.updateUserLoginTime(username,password);
		}
	}
	
	public static RegisterActivity getInstance(){
		return instance;
	}
	
	/**
	 * 摧毁注册页实例
	 */
	public static void destroyInstance(){
		instance = null;
	}
	
	/**
	 * Starts this screen from a LoginActivity, with the save-password and auto-login flags as
	 * extras. It then remembers that activity so it can be finished or returned to later.
	 */
	public static void launch(LoginActivity c,boolean ifSavePassword,boolean autoLogin)
	{
		Intent intent = new Intent(c, RegisterActivity.class);
		intent.putExtra("save_pass", ifSavePassword);
		intent.putExtra("auto_login", autoLogin);
		c.startActivity(intent);
		loginActInstance = c;
	}
	
	/**
	 * Calls the server's register method off the main thread, with params[0] as gender and
	 * params[1] as age. Cancelling the progress dialog cancels the task, and a WSError reaches
	 * showError through a progress update.
	 */
	private class RegisterTask extends AsyncTask<String, WSError,SessionInfo>
	{
		private ProgressDialog mProgressDialog;
		
		@Override
		public void onCancelled() {
			Toast.makeText(RegisterActivity.this, "您已取消注册！", Toast.LENGTH_SHORT).show();
			super.onCancelled();
		}
		
		@Override
		public void onPreExecute()
		{
			String title = "注册";
			String msg = "正在注册";
			
			mProgressDialog = ProgressDialog.show(RegisterActivity.this, title,msg, true, true, new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					RegisterTask.this.cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected SessionInfo doInBackground(String... params)
		{
			SessionInfo sessionInfo = null;
			
			RenmeVoApi server = new RenmeVoApiImpl();
			
			try{
				// On WSError sessionInfo stays null, so onPostExecute only dismisses the dialog
				// and handleRegister does nothing.
				sessionInfo = server.rigister(params[0], params[1]);
				
			}catch(WSError e){
				
				if(e!=null){
					publishProgress(e);
				}
			}
			
			return sessionInfo;
		}

		@Override
		public void onPostExecute(SessionInfo sessionInfo)
		{
			super.onPostExecute(sessionInfo);
			// Runs on the main thread and is skipped when the task was cancelled; in that case
			// onCancelled shows its toast instead.
			mProgressDialog.dismiss();
			handleRegister(sessionInfo);
		}
		
		@Override
		protected void onProgressUpdate(WSError... errors)
		{
			super.onProgressUpdate(errors);
			
			showError();
		}
		
	}
	
	/**
	 * Sends a QQ profile to the server's QQ login method. It dismisses the activity's shared
	 * mProgressDialog and has no dialog of its own.
	 */
	private class QQLoginTask extends AsyncTask<QQUserInfo, String,SessionInfo>
	{
		
		@Override
		public void onCancelled() {
			Toast.makeText(RegisterActivity.this, MSG_CANCEL, 1000).show();
			super.onCancelled();
		}
		
		@Override
		public void onPreExecute()
		{
			super.onPreExecute();
		}

		// 通过WebService侧信号后台的服务器
		@Override
		protected SessionInfo doInBackground(QQUserInfo... params)
		{
			SessionInfo sessionInfo = null;
			
			try {
				QQUserInfo qqUserInfo = params[0];
				RenmeVoApi server = new RenmeVoApiImpl();
				
				sessionInfo = server.qq_user_login(qqUserInfo);	
				
			} catch (WSError e) {
				e.printStackTrace();
				// No error is published once the task is cancelled, because onCancelled shows its
				// own message.
				if (!isCancelled()) {
					String error = e.toString();
					publishProgress(error);
				}
			}
			
			return sessionInfo;
		}
		@Override
		public void onPostExecute(SessionInfo sessionInfo)
		{
			super.onPostExecute(sessionInfo);
			mProgressDialog.dismiss();
			handleRegister(sessionInfo);
		}
		
		@Override
		protected void onProgressUpdate(String... errors)
		{
			super.onProgressUpdate(errors);
			
			// After this error toast, onPostExecute still follows and passes a null session to
			// handleRegister.
			mProgressDialog.dismiss();
			Toast.makeText(RegisterActivity.this, MSG_ERROR, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Chooses the toast by connectivity: one message when no network is available, a generic
	 * network message for any other failure.
	 */
	private void showError()
	{
		if(!Tools.checkNetworkInfo(this)){
			Toast.makeText(this, "未检测到可用网络，请检查网络设置！", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, "网络异常，请检查网络设置！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Marks the session as registered and stores it in the application before checking its code,
	 * so a session with a non-zero code is stored as well. Only code "0" saves the credentials,
	 * resets the red dot and enters the app. Any other code shows the server's description. A null
	 * session changes nothing.
	 */
	private void handleRegister(SessionInfo sessionInfo)
	{
		//注册完成，获取所有后台信息
		if(sessionInfo!=null){
			sessionInfo.setIsRegist("true");
			RenmeVoApplication.getInstance().saveSessionInfo(sessionInfo);
			if(sessionInfo.getCode().equals("0")){
				
				//给umsAgent传递一个在注册页统计isp的方法
				umsAgentISP();
				String username,password;
				username = sessionInfo.getUserName();
				password = sessionInfo.getPassword();
				//保存用户数据
				saveUserData(sessionInfo,username,password);
				
				// +++ 缘分红点
				RedDot.writeData(RegisterActivity.this, 0);
				
				//显示成功信息
				Toast.makeText(RegisterActivity.this, sessionInfo.getDescription(), Toast.LENGTH_LONG).show();
					
				YYhlTools.comeInApp(RegisterActivity.this, sessionInfo, true);
				
				// Also finishes the LoginActivity that launched this screen, so pressing back does
				// not return to the login form.
				if(loginActInstance!=null){
					loginActInstance.finish();
				}
				this.finish();

				/** 更新splashscreen */
				new updateSplashScreenTask(this).execute(sessionInfo);
				
			}else{
				Toast.makeText(RegisterActivity.this, sessionInfo.getDescription(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Maps the application's carrier code to a statistics label: "1" gives mobile, "3" unicom, "2"
	 * telecom, and anything else, null included, gives isp_other. The label is reported under
	 * isp_type.
	 */
	private void umsAgentISP(){
		
		String isp = RenmeVoApplication.getInstance().getCmcc();
		String ispType = "isp_other";
		if("1".equals(isp)){
			ispType="isp_mobile";
		}else if("3".equals(isp)){
			ispType="isp_unicom";
		}else if("2".equals(isp)){
			ispType="isp_telecom";
		}
		UmsAgent.onCBtn(this, "isp_type", ispType);
	}
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clears both static references so they do not outlive this screen, then restarts the
		// app's background service.
		instance = null;
		if(loginActInstance!=null){
			loginActInstance = null;
		}
		// 重启后台服务
		RenmeVoApplication.getInstance().startBackGroundService();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Passes the QQ login result to the Tencent instance created in onClickLogin.
    mTencent.onActivityResult(requestCode, resultCode, data);
    }
	
	/**QQ登录*/
	private void onClickLogin() {
		// Shows a cancellable dialog first. Cancelling it cancels qqLoginTask if one has been
		// started.
		String title = "用QQ账号登录";
		mProgressDialog = ProgressDialog.show(this, title, MSG_LOGIN, true, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if(qqLoginTask!=null)
						qqLoginTask.cancel(true);
					}
				});
		Context ctxContext = getApplicationContext();
		// Each click makes new QQAuth and Tencent instances from the application context.
		mQQAuth = QQAuth.createInstance(mAppid, ctxContext);
		mTencent = Tencent.createInstance(mAppid, ctxContext);
		// With a valid QQ session the profile is fetched at once. Otherwise the SDK login with
		// scope "all" runs first, and its success continues into getQQUserInfo.
		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onComplete(Object response) 
				{
					// 登录结果含授权令牌，不写入日志
					if(LogUtils.DEBUG) 
						LogUtils.e("QQ login complete");
					getQQUserInfo();
				}
				@Override
                public void onError(UiError e) {
					mProgressDialog.dismiss();
					Toast.makeText(RegisterActivity.this, MSG_ERROR, Toast.LENGTH_SHORT).show();
                }
				@Override
				public void onCancel() {
					mProgressDialog.dismiss();
					Toast.makeText(RegisterActivity.this, MSG_CANCEL, Toast.LENGTH_SHORT).show();
				}
			};
			mQQAuth.login(this, "all", listener);
		} else {
			// 获取QQ用户信息
			getQQUserInfo();
		}
	}
	
	
	/**
	 * Returns null when json is null or lacks the key. Otherwise it returns optJSONObject, which
	 * is also null when the value is not an object.
	 */
	public JSONObject getJsonObj(JSONObject json, String name)
	{
		JSONObject object = null;
		if (json != null && json.has(name))
		{
			object = json.optJSONObject(name);
		}
		return object;
	}
	
	/**
	 * Returns "" when json is null or lacks the key, so callers can call equals on the result
	 * without a null check.
	 */
	public String getJsonString(JSONObject json, String name)
	{
		String value = "";
		if (json != null && json.has(name))
		{
			value = json.optString(name);
		}
		return value;
	}
	
	
	
	/**获取QQ微博资料*/
	private void getQQWeiboUserInfo(final QQUserInfo userInfo) {
		// Runs only with a valid QQ session. It copies birth date and region codes from the Weibo
		// profile's data object into userInfo, then starts QQLoginTask with it. If the data object
		// is missing, every field is set to "".
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			mWeibo = new Weibo(this, mQQAuth.getQQToken());
			IUiListener listener = new IUiListener() {
				
				@Override
				public void onError(UiError e) {

				}
				
				@Override
				public void onComplete(Object response)
				{
					if(LogUtils.DEBUG) LogUtils.e(response.toString());
					JSONObject json = (JSONObject) response;
					JSONObject json_data = getJsonObj(json, "data");
					userInfo.birth_year = getJsonString(json_data, "birth_year");
					userInfo.birth_month = getJsonString(json_data, "birth_month");
					userInfo.birth_day = getJsonString(json_data, "birth_day");
					userInfo.country_code= getJsonString(json_data, "country_code");
					userInfo.province_code = getJsonString(json_data, "province_code");
					userInfo.city_code = getJsonString(json_data, "city_code");
					qqLoginTask = new QQLoginTask();
					qqLoginTask.execute(userInfo);
				}
				
				@Override
				public void onCancel() {
					
				}
			};
			mWeibo.getWeiboInfo(listener);
		}
	}
	
	/**获取QQ用户信息*/
	private void getQQUserInfo() {
		// Reads nickname and gender from the QQ profile. Gender 女 becomes sex "1"; anything else,
		// a missing value included, becomes "0". The open id comes from the QQ token, and the
		// filled profile goes to a new QQLoginTask.
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			mInfo = new UserInfo(this, mQQAuth.getQQToken());
			IUiListener listener = new IUiListener() {
				
				@Override
				public void onError(UiError e) {
					mProgressDialog.dismiss();
					Toast.makeText(RegisterActivity.this, MSG_ERROR, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onComplete(Object object) 
				{
					if(LogUtils.DEBUG) LogUtils.e(object.toString());
					QQUserInfo userInfo = new QQUserInfo();
					
					JSONObject json = (JSONObject) object;
					userInfo.nickname = getJsonString(json, "nickname");
					String qq_gender = getJsonString(json, "gender");
					String gender = "0";
					if(qq_gender.equals("女")) gender = "1";
					userInfo.sex = gender;
					userInfo.openId = mQQAuth.getQQToken().getOpenId();
					qqLoginTask = new QQLoginTask();
					qqLoginTask.execute(userInfo);
				}
				@Override
				public void onCancel() {
					mProgressDialog.dismiss();
					Toast.makeText(RegisterActivity.this, MSG_CANCEL, Toast.LENGTH_SHORT).show();
				}
			};
			mInfo.getUserInfo(listener);
		}
	}
	
}

/*
 * Shows a full-screen splash screen, then after a delay either opens registration or tries to log
 * in automatically with stored user data. onCreate installs the crash handler, starts the one-time
 * install report and the package check as background tasks, and picks a downloaded splash image
 * valid for today or else the bundled logo. It then schedules the runnable built in
 * startRegGuideActivity. That runnable is kept in a field so onDestroy can cancel it, which means
 * leaving before the delay ends starts neither registration nor login. After a successful login,
 * user data is written to both the stored user data and the user database before the app is
 * entered.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.LogUtils;
import com.app.util.Tools;
import com.app.util.date.DateUtils;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.CrashHandler;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.api.updateSplashScreenTask;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.utils.ShortcutToDesktop;
import com.renmevo.yyhl.utils.YYhlTools;
import com.renmevo.yyhl.xml.AlipayInstalledData;
import com.renmevo.yyhl.xml.SplashScreenData;
import com.renmevo.yyhl.xml.SplashScreenDataGetter;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataGetter;
import com.renmevo.yyhl.xml.UserDataWriter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RenmeVoActivity extends Activity{
	public static int tabInitDefultIndex = 0;
	/**
	 * Both fields are set by startRegGuideActivity and kept so onDestroy can remove the pending
	 * runnable.
	 */
	private Handler mHandler;
	private Runnable mRunnable;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//添加全局异常捕捉
		CrashHandler mCrashHandler = CrashHandler.getInstance();  
		// Installed ahead of super.onCreate so the handler is in place before any other startup
		// step in this method runs.
		mCrashHandler.init(getApplicationContext());
		//上传以前的错误日志
		mCrashHandler.sendPreviousReportsToServer();
		
		super.onCreate(savedInstanceState);
		// 全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// requestWindowFeature above has to run before this call, because the platform rejects
		// window features requested after the content view is set.
		setContentView(R.layout.logo_new);
		//第一次安装统计
		SharedPreferences sp = getPreferences(MODE_PRIVATE);
		// The flag only becomes true once InstallStatisicsTask's server call succeeds, so a failed
		// report is tried again on the next launch.
		boolean ifHasInstalled = sp.getBoolean("installed",false);
		if(ifHasInstalled==false){
	        new InstallStatisicsTask().execute();
		}
		
		UmsAgent.postActivation(this, "jihuo");
		
		// The scan runs only while no result is stored; the task always stores "1" or "0", so
		// later launches skip it.
		if(AlipayInstalledData.getData(this)==null){//检测支付宝安装情况
			new AlipayInstallCheckTask().execute();
		}
		RenmeVoApplication.getInstance().getNotificationManager().cancelAll();
		RenmeVoApplication.getInstance().stopBackGroundService();
		
		SplashScreenData data = SplashScreenDataGetter
				.getSplashScreenData(this);
		
		RelativeLayout back = (RelativeLayout)this.findViewById(R.id.back);
		ImageView main = (ImageView) this.findViewById(R.id.Main);
		// The downloaded splash is used only when isValidate accepts its date window and its
		// bitmap loads; every other case falls back to the bundled logo.
		if (data != null && isValidate(data.start, data.length)) {
			Bitmap mainBmp = SplashScreenDataGetter.getSplashImage(this, data.mainfile);
			
			if (mainBmp != null) {
				String bgcolour = data.bgcolour;
				// Accepts only "#" plus 6 or 8 hex digits ("#RRGGBB" is 7 chars, "#AARRGGBB" is
				// 9); parseColor can still throw on bad digits, and the catch then keeps the
				// layout's own background.
				if (bgcolour != null && bgcolour.startsWith("#") && (bgcolour.length() == 7 || bgcolour.length() == 9)) {
					try {
						back.setBackgroundColor(Color.parseColor(bgcolour));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				main.setImageBitmap(mainBmp);
			} else {
				main.setImageResource(R.drawable.logo);
			}
		} else {
			main.setImageResource(R.drawable.logo);
		}
		//显示版本号和渠道号
		TextView ver = (TextView) this.findViewById(R.id.Version);
		ver.setText(RenmeVoApplication.getInstance().getVersionName() + "_" + RenmeVoApplication.getInstance().getFid());
		//延迟加载，为的就是logo在启动的时候展现一下
		startRegGuideActivity();
	}

	/**
	 * Chooses how long the splash stays: 3000 ms when the sf_icon meta value is non-empty, else
	 * 2500 ms when stored data has autoLogin "0", else 1500 ms. After the delay the runnable
	 * starts shortcut creation and then picks the next screen.
	 */
	private void startRegGuideActivity(){
		if(mHandler==null){
			mHandler = new Handler();
		}
		
		//提取出 meta 中配置的形 icon 地址
		String sf = Tools.getMeta(this, "sf_icon");
		UserData data = UserDataGetter.getUserData(this);
		int delayTime = 1500;
		if(!TextUtils.isEmpty(sf)){
			delayTime = 3000;
		}else if (data != null && data.autoLogin.equals("0")) {
			//非自动登录状态下停留时间稍长
			delayTime = 2500;
		}
		mRunnable = new Runnable(){

			@Override
			public void run() {
				//创建桌面快捷方式
				new PrepareTask().execute();
				
				// Without stored user data there is nothing to log in with, so registration opens
				// directly; otherwise AutoLoginTask chooses between entering the app and the login
				// screen.
				if (data == null) {
					doEnterRegisterActivity();
				} else {
					//有保存的用户数据，尝试自动登录
					new AutoLoginTask().execute(data);
				}
			
			}
		
		};
		// The Handler was created on the UI thread, so the runnable, and the tasks it starts, run
		// from the main thread.
		mHandler.postDelayed(mRunnable, delayTime);
	}

	/**
	 * mHandler is not null here, because onCreate always calls startRegGuideActivity, which
	 * creates it.
	 */
	@Override
	protected void onDestroy() {
		// 离开启动页后不再进入注册或登录
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

	/**
	 * Formats today as yyyyMMdd and parses it back to drop the time of day, then passes the start
	 * date, length as an int and today to DateUtils.compareDate. It returns true only for the
	 * result 0. A non-numeric length or an unparsable start leaves code at -1, so the splash
	 * counts as invalid.
	 */
	private boolean isValidate(String start, String length) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
				DateUtils.MYLOCALE);
		String current = sdf.format(new Date());
		int code = -1;
		try {
			code = DateUtils.compareDate(sdf.parse(start), Integer.valueOf(length), sdf.parse(current));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return code == 0;
	}


	/**
	 * Logs in with the stored name and password only when autoLogin is "1"; any other value, or a
	 * WSError, returns null, which onPostExecute sends to the login screen. The WSError also goes
	 * through publishProgress so the toast shows on the UI thread.
	 */
	private class AutoLoginTask extends AsyncTask<UserData, WSError, SessionInfo> {
		@Override
		protected SessionInfo doInBackground(UserData... params) {
			UserData data = params[0];
			
			if (data.autoLogin != null && data.autoLogin.equals("1")) {
				RenmeVoApi server = new RenmeVoApiImpl();
				try {
					return server.login(data.userName, data.password);
				} catch (WSError e) {
					publishProgress(e);
					Log.e("error: ", e.getMessage());
				}
			}

			return null;
		}

		public void onPostExecute(SessionInfo sessionInfo) {
			super.onPostExecute(sessionInfo);
			// A non-null session is saved even when login failed. Only code "0" goes on to
			// handleLogin; any other code shows the server's description and opens the login
			// screen.
			if(sessionInfo != null){
				sessionInfo.setIsRegist("false");
				RenmeVoApplication.getInstance().saveSessionInfo(sessionInfo);
				if (sessionInfo.getCode().equals("0")) {
					// 登录成功
					Toast.makeText(RenmeVoActivity.this,
							sessionInfo.getDescription(), 2000).show();
					// Name and password are taken from the returned session, not from the stored
					// user data.
					String name = sessionInfo.getUserName();
					String pass = sessionInfo.getPassword();

					handleLogin(sessionInfo, name, pass);
				} else {// 登录失败，去登录
					Toast.makeText(RenmeVoActivity.this,
							sessionInfo.getDescription(), 2000).show();
					YYhlTools.enterLoginActivity(RenmeVoActivity.this);
				}
			}else {
				YYhlTools.enterLoginActivity(RenmeVoActivity.this);
			}

		}
		
		@Override
		protected void onProgressUpdate(WSError... values) {
			super. onProgressUpdate(values);
			//哥们网络不可用
			if(!Tools.checkNetworkInfo(RenmeVoActivity.this)){
				Toast.makeText(RenmeVoActivity.this, "未检测到可用网络，请检查网络设置！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(RenmeVoActivity.this, "网络异常，请检查网络设置！", Toast.LENGTH_SHORT).show();
			}
			
		}

	}

	/**
	 * Adds the desktop shortcut off the UI thread; onPostExecute adds nothing beyond the
	 * superclass call.
	 */
	private class PrepareTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected Object doInBackground(Object... params) {
			//创建桌面快捷方式
			ShortcutToDesktop.getInstance(RenmeVoActivity.this).addShortcutToDesktop();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super. onPostExecute(result);
		}
		
		
	}
	
	@SuppressWarnings("unused")
	private void enterRegisterActivity() {
		// 读取 meta 中配置的渠道号
		String sf = Tools.getMeta(this, "fid");

		// Only this one channel value shows the logo_show layout with a button; all others go
		// straight to registration.
		if (sf.equals("45017")) {
			enterShow();
		} else {
			doEnterRegisterActivity();
		}
	}

	/**
	 * Calling finish() right after startActivity removes the splash from the back stack, so Back
	 * from registration does not come back here.
	 */
	private void doEnterRegisterActivity() {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Swaps in a different layout and waits; registration opens only when the button is tapped.
	 */
	private void enterShow() {
		setContentView(R.layout.logo_show);
		Button show_btn_find = (Button) findViewById(R.id.show_btn_find);
		show_btn_find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 进入注册页面
				doEnterRegisterActivity();
			}
		});
	}
	
	/**
	 * User data is saved before the app opens. The splash update task still gets this activity and
	 * the session after finish() has been called.
	 */
	private void handleLogin(SessionInfo sessionInfo, String name, String pass) {
		// 登录成功后保存用户信息
		saveUserData(sessionInfo, name, pass);
		// 进入应用
		YYhlTools.comeInApp(this, sessionInfo, false);
		finish();
		
		new updateSplashScreenTask(this).execute(sessionInfo);
	}


	/**
	 * Overwrites the stored user data with savePass and autoLogin set to "1", so the next launch
	 * logs in automatically through AutoLoginTask. The user database gains a row for an unknown
	 * name, or updates the login time of a known one.
	 */
	private void saveUserData(SessionInfo sessionInfo, String name, String pass) {
		UserData userData = new UserData();
		userData.savePass = "1";
		userData.userName = name;
		userData.password = pass;
		userData.autoLogin = "1";
		userData.sex = sessionInfo.getSex();
		userData.sessionID = sessionInfo.getSessionId();
		
		UserDataWriter.writeUserData(this, userData);
		//数据库存储永久用
		UserDb userDb = new UserDb(this);
		if(!userDb.hasUser(name)){
			// 如果用户未存在，就保存到数据里面去
			userDb.addData(name, pass);
		}else {//如果存在，就更新
			userDb.updateUserLoginTime(name, pass);
		}
	}
	
	private class InstallStatisicsTask extends AsyncTask<Void, WSError, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			RenmeVoApi server = new RenmeVoApiImpl();
			try {
				server.installStatistics();
				// getPreferences is scoped to this activity, which matches the preferences
				// onCreate reads the flag from; an error skips this write.
				SharedPreferences sp = getPreferences(MODE_PRIVATE);
				sp.edit().putBoolean("installed", true).commit();
			} catch (WSError e) {
				e.printStackTrace();
			}

			return null;
		}
	}
	
	/**
	 * Walks every installed package, comparing names to one fixed package name without regard to
	 * case, and stores "1" on a match or "0" otherwise.
	 */
	private class AlipayInstallCheckTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			PackageManager pm = getPackageManager(); 
			List<PackageInfo> pkList = pm.getInstalledPackages(0);
			boolean installed = false;
			PackageInfo pI; 
			for(int i=0,j=pkList.size(); i<j; i++) {
			pI = pkList.get(i);
				if(pI.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")){
		    		installed = true;
					break;
				}
			}
			if(installed){
				LogUtils.e("标示支付宝客户端已经安装!");
				AlipayInstalledData.writeData(RenmeVoActivity.this, "1");
			} else {
				LogUtils.e("标示支付宝客户端木有安装!");
				AlipayInstalledData.writeData(RenmeVoActivity.this, "0");
			}
			return null;
		}
	}
	
}

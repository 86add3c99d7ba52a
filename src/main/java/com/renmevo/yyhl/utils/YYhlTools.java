/*
 * Shows the exit confirmation dialog and handles navigation into the app. exitAppDialog picks one
 * of three dialog bodies from the greeting counts, the isPop flag and an exit counter kept in
 * default shared preferences. Confirming tears down the main activities, starts the background
 * service and increments that counter, while the cancel button can call a registered look-again
 * listener. comeInApp stores the session in preferences and in a cached file, then opens
 * MainActivity or BridgeActivity depending on the session's pop flag.
 */
package com.renmevo.yyhl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.util.LogUtils;
import com.app.util.cache.FileCacheUtils;
import com.app.util.file.FileUtils;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.BridgeActivity;
import com.renmevo.yyhl.activity.LoginActivity;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.RegisterActivity;
import com.renmevo.yyhl.activity.RenmeVoActivity;
import com.renmevo.yyhl.model.SessionInfo;

public class YYhlTools {
	
	private static final String TAG_TODAY_EXIT_COUNT = "todayExitCount";
	/**
	 * One static listener is shared by every dialog; setOnLookAgainListener replaces it.
	 */
	private static ILookAgainListener mlistener;
	//是否再看看
	private static boolean isLookAgain = false;
	
	/**
	 * 退出App时推荐，这时没有打招呼的数量的数据
	 * 
	 * @param activity 
	 */
	public static void exitAppDialog(final Activity activity){
		// -1 marks "no greeting data"; since -1 is not greater than 0, it reaches the plain
		// confirm dialog with default button texts.
		exitAppDialog(activity, -1, 0, false);
	}
	
	/**
	 * 退出App时推荐看看，这时有打招呼的数量的数据
	 * 
	 * @param activity
	 * @param sayHelloCount
	 * @param sayHelloMaxCount
	 * @param isPop
	 */
	public static void exitAppDialog(final Activity activity, int sayHelloCount , int sayHelloMaxCount, boolean isPop){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		if(LogUtils.DEBUG){
			LogUtils.e("exitAppDialog = sayHelloCount "+sayHelloCount+ ", sayHelloMaxCount "+sayHelloMaxCount);
		}
		
		//打招呼数超过最大值时，取默认确认退出
		if(sayHelloCount > sayHelloMaxCount ){
			sayHelloCount = -1;
			isLookAgain = false;
		}
		String positiveText = "确认";
		String negativeText = "取消";
		if(sayHelloCount != -1){
			View view = LayoutInflater.from(activity).inflate( R.layout.exit_dialog_layout, null);
			TextView title = (TextView)view.findViewById(R.id.alertTitle);
			TextView titleMessage = (TextView)view.findViewById(R.id.titleMessage);
			TextView message = (TextView)view.findViewById(R.id.message);
			int exitCount = getTodayExitCount(activity);
			// The greeting-count summary shows when no exits are recorded (0), or after exactly
			// one exit while isPop is true. Otherwise the look-again layout is shown, and its
			// cancel button goes to the listener. Example: exitCount 1 with isPop false gives the
			// look-again layout.
			if(exitCount != 0 && (exitCount != 1 || !isPop) ){
				title.setText("一大波美女来袭！");
				title.setVisibility(View.VISIBLE);
				titleMessage.setText(Html.fromHtml("新鲜出炉，还冒热气呢~"));
				titleMessage.setVisibility(View.VISIBLE);
				message.setText("您确定要？");
				message.setVisibility(View.VISIBLE);
				
				positiveText = "离开";
				negativeText = "去看看";
				
				// A static flag read later by the negative button. Each branch sets it, so a value
				// left from an earlier dialog does not carry over.
				isLookAgain = true;
			}else{
				title.setText("提示");
				title.setVisibility(View.VISIBLE);
				// Eight or more greetings get the praise wording; fewer get the encouragement
				// wording.
				if(sayHelloCount >= 8){
					titleMessage.setText(Html.fromHtml("您今天打了<font color=#fb7791>"+sayHelloCount+"个招呼</font>，好样的，表现真棒！"));
				}else{
					titleMessage.setText(Html.fromHtml("您今天打了<font color=#fb7791>"+sayHelloCount+"个招呼</font>，继续努力哦~"));
				}
				titleMessage.setVisibility(View.VISIBLE);
				message.setText("确认退出应用吗？");
				message.setVisibility(View.VISIBLE);
				
				isLookAgain = false;
			}
			
			
			//统计窗口展现
			UmsAgent.onBridge(activity.getApplicationContext(), "showExitWindow");
			

			if(title.getVisibility() != View.VISIBLE && titleMessage.getVisibility() != View.VISIBLE){
				view.findViewById(R.id.titleDivider).setVisibility(View.GONE);
			}
			builder.setView(view);
			
		}else{
			builder.setMessage("确认退出应用吗？");
			builder.setTitle("提示");
			isLookAgain = false;
		}
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {

			  @Override
			  public void onClick(DialogInterface dialog, int which) {
				  //统计退出
				  UmsAgent.onCBtn(activity.getApplicationContext(), "dialogExit");
				  UmsAgent.onExit(activity.getApplicationContext());
			 
				  dialog.dismiss();
				  // Clears the static instances of the other screens before this activity
				  // finishes.
				  RegisterActivity.destroyInstance();
				  LoginActivity.destroyInstance();
				  MainActivity.destroyPreporty();
				  MainActivity.destroyInstance();
			   
				  activity.finish();
				  RenmeVoApplication.getInstance().setArg("0");
				  RenmeVoApplication.getInstance().startBackGroundService();
			   
				  //把App的退出次数加1
				  setTodayExitCount(activity.getApplicationContext(), getTodayExitCount(activity.getApplicationContext()) + 1);
			  }
		  });
		  builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int which) {
				  //统计取消
				  UmsAgent.onCBtn(activity.getApplicationContext(), "dialogCancle");
				  dialog.dismiss();
				  // The listener runs only when the look-again layout was shown. The flag is
				  // cleared afterwards, so it fires at most once per dialog.
				  if(isLookAgain && mlistener != null){
					  mlistener.onClick();
					  isLookAgain = false;
				  }

			  }
		  });
		builder.create().show();
	}
	
	/**
	 * 设置当天App的退出数量
	 * 
	 * @param context
	 * @param todayExitCount
	 */
	public static boolean setTodayExitCount(Context context, int todayExitCount){
		// commit writes synchronously and returns whether the write succeeded.
		return getEditor(context).putInt(TAG_TODAY_EXIT_COUNT, todayExitCount).commit();
	}
	
	private static SharedPreferences.Editor getEditor(Context context){
		return getPreferences(context).edit();
	}
	
	/**
	 * 设置再看看的监听
	 * @param listener
	 */
	public static void setOnLookAgainListener(ILookAgainListener listener){
		mlistener = listener;
	}
	
	public interface ILookAgainListener{
		void onClick();
	}
	
	/**
	 * 获取当天App的退出数量
	 * @param context
	 */
	public static int getTodayExitCount(Context context){
		// Returns 0 when nothing has been stored yet, which selects the greeting-count summary in
		// exitAppDialog.
		return getPreferences(context).getInt(TAG_TODAY_EXIT_COUNT, 0);
	}
	
	private static SharedPreferences getPreferences(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * 保存会话信息后进入主页或弹出页
	 * 
	 * @param fromContext
	 * @param sessionInfo
	 * @param isNew
	 */
	public static void comeInApp(final Context fromContext, final SessionInfo sessionInfo, final boolean isNew){
		RenmeVoApplication.getInstance().savePreferenceData(sessionInfo);
		// The session is written both to preferences and to a serialized object file in the app
		// files directory before any activity starts.
		FileCacheUtils.writeObject(FileUtils.getAppFilesDir(fromContext), "seesion.obj", sessionInfo);
		// A pop flag of "0" opens MainActivity directly; any other value opens BridgeActivity with
		// the session's pop page URL and host.
		if (sessionInfo.getPopFlat().equals("0")) {
			Intent intent = new Intent(fromContext, MainActivity.class);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.putExtra("new", isNew);
			fromContext.startActivity(intent);
		} else {
			String host = sessionInfo.getHostUrl();
			String url = sessionInfo.getPopPageUrl();
			boolean showClose = sessionInfo.showClose();
			Intent bridgePageIntent = 
					new Intent(fromContext, BridgeActivity.class);

			// The match looks anywhere in the URL, not just at the start, so any URL that contains
			// "file" gets the loadlocal extra.
			if (url.indexOf("file") != -1) {
				bridgePageIntent.putExtra("loadlocal", "0");
			}
			bridgePageIntent.putExtra("url", url);
			bridgePageIntent.putExtra("hostUrl", host);
			bridgePageIntent.putExtra("showClose", showClose);
			bridgePageIntent.putExtra("new", isNew);

			fromContext.startActivity(bridgePageIntent);
		}
	}
	
	private static void testBridge(final Context fromContext, final SessionInfo sessionInfo) {
		String host = sessionInfo.getHostUrl();
		String url = "http://webkit.example/(SESSION_ID_PLACEHOLDER)/photo_intercept_female.jwml";
		boolean showClose = true;
		Intent bridgePageIntent = 
				new Intent(fromContext, BridgeActivity.class);

		if (url.indexOf("file") != -1) {
			bridgePageIntent.putExtra("loadlocal", "0");
		}
		bridgePageIntent.putExtra("url", url);
		bridgePageIntent.putExtra("hostUrl", host);
		bridgePageIntent.putExtra("showClose", showClose);

		fromContext.startActivity(bridgePageIntent);
	}
	
	public static void enterLoginActivity(Context fromContext){
		Intent intent = new Intent(fromContext, LoginActivity.class);
		fromContext.startActivity(intent);
	}
	
	/**
	 * Opens RenmeVoActivity with a bare intent; no session data is passed in it.
	 */
	public static void autoLogin(Context fromContext){
		Intent intent = new Intent(fromContext, RenmeVoActivity.class);
		fromContext.startActivity(intent);
	}

}

/*
 * Web page opened from a background-service notification. On creation it stops the background
 * service, cancels every notification and finishes any open notification popup, so this page is
 * the only notification surface left on screen. Back walks the web history and closes the page
 * once none is left, while the menu key is swallowed. A static reference to the live page lets
 * other code reach it, and onDestroy clears it.
 */
package com.renmevo.yyhl.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.util.LogFile;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.websdk.WebActivity;

public class BGSNofifyDialogServiceActivity extends WebActivity {
	
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no such page is alive.
	 */
	private static BGSNofifyDialogServiceActivity instance = null;
	public static BGSNofifyDialogServiceActivity getInstance(){
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
		
		//手机后退键是否可用
		setIsShowBtnBack(false);
		
		//将网页关闭按钮显示出来
		btnClosePage.setVisibility(View.VISIBLE);
		
		//不需要手动检测是否弹出进度框
		neglectBtnBackLoadingProgress(true);

		// The notification that led here has been acted on, so the service and any pending
		// notifications are stopped.
		RenmeVoApplication.getInstance().stopBackGroundService();
		RenmeVoApplication.getInstance().getNotificationManager().cancelAll();
		
		// Finishing the popup keeps the dialog from staying on screen behind the page it led to.
		BGSNotifyPopupDialogActivity popupActivity = BGSNotifyPopupDialogActivity.getInstance();
		if( popupActivity != null ){
			popupActivity.finish();
		}
		LogFile.writeLog("open notify page ,url=" + urlFirstUrl);
		
		tabIndex = 100 ;
	}
	
	@Override
	public void onBackPressed() {
		// Back first steps through page history and only finishes the activity when there is
		// nothing to go back to.
		if( webKit.canGoBack() ){
			webGoBack();
			displayWebView();
		}else{
			finish();
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.superOnkeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key, so no options menu opens on this page.
		if( keyCode == KeyEvent.KEYCODE_MENU ){
			return true;
		}
		return super.superOnkeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Cleared before the superclass teardown so getInstance stops handing out a dying
		// activity.
		instance = null;
		super.onDestroy();
	}
	
}

/*
 * Popup-style web page built on WebActivity. init marks it as a bridge page with a fixed tab
 * index, and onCreate wires the close button and reads an optional title and an isWelcomePage flag
 * from the intent. Back first closes an open second-level window through a JavaScript call, then
 * steps back through web history, and finally closes the page with an exit animation. finish is
 * overridden so every way of closing sets the caller's result, and onResume and onPause report
 * come and leave events to UmsAgent.
 */
package com.renmevo.yyhl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.app.util.LogUtils;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.websdk.WebActivity;

/**
 * 弹出型的 web 页面
 */
public class webKitPopupPageActivity extends WebActivity {
	private Intent intent = null;
	
	/**
	 * Only changes whether onUserLeaveHint reports the Home-key event.
	 */
	private boolean isWelcomePage = false;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		isWelcomePage = getIntent().getBooleanExtra("isWelcomePage", false);
		
		if (btnCloseBridgePage != null) {
			btnCloseBridgePage.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					UmsAgent.onCBtn(webKitPopupPageActivity.this, "closePopPage");
					finish();
					dispearAnimationSet();
				}
			});
		}
		
		intent = getIntent();
		String title = intent.getStringExtra("webTitleName");//有标题才设置标题
		if(title != null)
		webTitleName.setText(title);
	
	}
	
	protected void init() {
		super.init();
		isBridgePage = true;//设置是桥的类型
		tabIndex = 300 ;//弹出型的页面：传递的参数随意设置一个就行了。不传递mainTabIndex
	}
	
	public void onBackPressed(){
		if(LogUtils.DEBUG){
			LogUtils.e("欢迎页按back键了");
		}
		UmsAgent.onCBtn(this, "welcomeOnBack");
		UmsAgent.onCBtn(this, "phoneBack");
		// The order matters: a second-level window is closed before history is used, and the page
		// closes only when neither applies.
		if (ifHasOpenLevelWindow) {//打开了二级窗口，什么都不需要执行，关闭二级窗口
			webKit.loadUrl("javascript:webGoBack()");
			ifHasOpenLevelWindow = false;
		}else if(webKit.canGoBack()){
			webGoBack();//执行一个前退按钮
			displayWebView();
		}else{
			finish();
			dispearAnimationSet();
		}
	}
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		if(isWelcomePage){
			if(LogUtils.DEBUG){
				LogUtils.e("欢迎页按home键了");
			}
			UmsAgent.onCBtn(this, "welcomeOnHome");
		}
	}
	/**
	 * 回调结果的处理
	 * */
	private void callBackOnResultSet(){
		Intent intentTo = new Intent();
		// RESULT_OK, with the launching intent as data, is set only when that intent carries
		// refresh 1; any other value sets no result here.
		if(intent.getIntExtra("refresh", 0) == 1){
			intentTo.putExtra("refresh", 1);
			intentTo.putExtra("mainTabIndex", intent.getIntExtra("mainTabIndex", 0));
			this.setResult(RESULT_OK, intent);
		}
	}
	/**
	 * The close button, Back and closePopup all end here, so the result is set before super.finish
	 * runs.
	 */
	@Override
	public void finish(){
		//在结束的时候
		callBackOnResultSet();
		super.finish();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.superOnkeyUp(keyCode, event);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming MENU, together with onCreateOptionsMenu returning false, keeps any options
		// menu from appearing.
		if (keyCode == KeyEvent.KEYCODE_MENU) {// 点击了menu
			return true;// 不做处理
		} else {
			return super.superOnkeyDown(keyCode, event);
		}
	}

	@Override
	public void closePopup() {
		//关闭小的弹出窗口
		super.closePopup();
		this.finish();
	}

	/**
	 * Paired with onPause so that every visible period is reported as a come and a leave event.
	 */
	public void onResume() {
		super.onResume();
		//记录启动
		UmsAgent.onCome(this);
	}
	public void onPause() {
		super.onPause();
		//记录结束
		UmsAgent.onLeave(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
}

/*
 * Intermediate web page that always leads to the main screen when left. Leaving it by the bridge
 * close button, by Back once the page history is exhausted, or by closePopup all go through
 * enterMainActivity, which starts MainActivity and finishes this page. Button clicks and page
 * visits are reported to UmsAgent, with onCome and onLeave paired across resume and pause.
 */
package com.renmevo.yyhl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.websdk.WebActivity;

/**
 * 中转网页页面，关闭或后退到底时进入主界面
 */
public class BridgeActivity extends WebActivity{
	
	/**
	 * 启动此页面的Intent
	 */
	private Intent intent = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The close button is wired only when the layout provides it.
		if( btnCloseBridgePage != null ){
			btnCloseBridgePage.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					UmsAgent.onCBtn(BridgeActivity.this, "closePopPage");
					enterMainActivity();
				}
			});
		}
		
		intent = getIntent();
		
		// The title extra is optional; without it the title view keeps whatever the base page set.
		String title = intent.getStringExtra("webTitleName");
		if( title != null ){
			
			webTitleName.setText(title);
		}
	}
	
	@Override
	protected void init() {
		super.init();
		
		// Marks this page as a bridge page and sets its tab index on top of the base setup.
		isBridgePage = true;
		
		tabIndex = 300 ;
	}
	
	/**
	 * 进入主界面
	 */
	private void enterMainActivity(){
		// Starts the main screen first, then finishes, so this page is not left behind in the
		// stack.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The back press is recorded before deciding whether to step back in history or leave.
		UmsAgent.onCBtn(this, "phoneBack");
		if( webKit.canGoBack() ){
			webGoBack();
			displayWebView();
		}else{
			enterMainActivity();
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.superOnkeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the menu key here stops it from reaching the base key handling.
		if( keyCode == KeyEvent.KEYCODE_MENU ){
			return true;
		}
		return super.superOnkeyDown(keyCode, event);
	}
	
	@Override
	public void closePopup() {
		// A closed popup ends the bridge page as well and goes to the main screen.
		super.closePopup();
		enterMainActivity();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onCome and onLeave are paired with resume and pause so each visit is counted between
		// them.
		UmsAgent.onCome(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmsAgent.onLeave(this);
	}
	
}

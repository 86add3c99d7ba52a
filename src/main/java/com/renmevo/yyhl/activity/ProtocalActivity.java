/*
 * Shows the registration agreement in a window without a title, where a WebView loads an HTML file
 * bundled in the app's assets.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.renmevo.yyhl.R;

/**
 * 注册协议
 * 
 *
 */
public class ProtocalActivity extends Activity{
	
	private WebView wv ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; Android throws once the content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.protocal);
		wv = (WebView) findViewById(R.id.wv);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		//加载需要显示的网页
		wv.loadUrl("file:///android_asset/protocal.html");
	}

}

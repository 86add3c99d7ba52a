/*
 * Web page screen based on WebActivity. After the base setup it prints the object returned by
 * getWebKit to standard output.
 */
package com.renmevo.yyhl.activity;

import android.os.Bundle;

import com.renmevo.yyhl.websdk.WebActivity;

/**
 * 
 * 功能说明： 搜情缘页面
 * 
 * 
 * 
 */
public class SearchLoveActivity extends WebActivity
{

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		System.out.println("TextActivity:" + this.getWebKit());
	}

}

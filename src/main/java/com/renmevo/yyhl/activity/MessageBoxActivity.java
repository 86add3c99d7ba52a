/*
 * Web page screen that adds nothing to WebActivity; its onCreate only passes the saved state up.
 */
package com.renmevo.yyhl.activity;

import android.os.Bundle;

import com.renmevo.yyhl.websdk.WebActivity;

public class MessageBoxActivity extends WebActivity
{

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

}

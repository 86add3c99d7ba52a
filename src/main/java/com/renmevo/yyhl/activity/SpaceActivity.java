/*
 * Web page screen whose onCreate adds nothing to the setup of WebActivity.
 */
package com.renmevo.yyhl.activity;

import android.os.Bundle;

import com.renmevo.yyhl.websdk.WebActivity;

public class SpaceActivity extends WebActivity {


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}

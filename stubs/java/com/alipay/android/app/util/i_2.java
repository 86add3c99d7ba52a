package com.alipay.android.app.util;

import android.content.Context;

import com.renmevo.yyhl.RenmeVoApplication;

/**
 * Stand-in for the Alipay SDK's resource helper: resolves a resource name to its id in the app's
 * own package.
 */
public class i_2 {

	/** layout id by name */
	public static int f(String name) {
		return id(name, "layout");
	}

	/** view id by name */
	public static int a(String name) {
		return id(name, "id");
	}

	private static int id(String name, String type) {
		Context context = RenmeVoApplication.getInstance();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}

package com.alipay.android.app.util;

import android.content.Context;

import com.renmevo.yyhl.RenmeVoApplication;

/**
 * Stand-in for the Alipay SDK's resource helper: resolves a resource name to its id in the app's
 * own package.
 */
public class ResourceIds {

	/** layout id by name */
	public static int layout(String name) {
		return find(name, "layout");
	}

	/** view id by name */
	public static int id(String name) {
		return find(name, "id");
	}

	private static int find(String name, String type) {
		Context context = RenmeVoApplication.getInstance();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}

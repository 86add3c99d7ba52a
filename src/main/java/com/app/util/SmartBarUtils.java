/*
 * Collapses the ActionBar into a device-specific bar by calling a vendor method through
 * reflection, so the code still runs on systems that lack it.
 */
package com.app.util;

import java.lang.reflect.Method;

import android.app.ActionBar;
import android.app.Activity;

/**
 * 魅族 SmartBar：把 ActionBar 收进 SmartBar
 */
public class SmartBarUtils {

	/**
	 * 调用成功返回 true，非魅族系统没有该方法时返回 false
	 */
	public static boolean setActionBarViewCollapsable(Activity activity, boolean collapsable) {
		try {
			ActionBar actionBar = activity.getActionBar();
			// A missing method or a null ActionBar both end in the catch and return false.
			Method method = ActionBar.class.getMethod("setActionBarViewCollapsable", boolean.class);
			method.invoke(actionBar, collapsable);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}

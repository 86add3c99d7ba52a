/*
 * Asks the launcher, once, to put a home-screen shortcut for the app, and remembers in a private
 * preferences file that the request was sent. addShortcutToDesktop checks that flag, builds and
 * broadcasts the install intent, then writes the flag, so later calls do nothing.
 */
package com.renmevo.yyhl.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.util.Log;

import com.renmevo.yyhl.R;

public class ShortcutToDesktop {
	private final static String TAG = "ShortcutToDesktop";
	private final static String SHARE_SHORT_CUTS = "YOU_YUAN_SHARE_SHORT_CUTS";
	private final static String ISCREATED = "You yuan shortcut is created";
	/**
	 * Singleton: the context passed to the first getInstance call is kept for the life of the
	 * process, and contexts passed later are ignored.
	 */
	private static ShortcutToDesktop instance;
	private Context context = null;
	
	private ShortcutToDesktop(Context contextTarget) {
		this.context = contextTarget; 
	}
	
	public static ShortcutToDesktop getInstance(Context contextTag){
		if(instance == null){
			instance = new ShortcutToDesktop(contextTag);
		}
		return instance;
	}
	
	private void saveSharePref(){
		SharedPreferences share = context.getSharedPreferences(SHARE_SHORT_CUTS, Context.MODE_PRIVATE);
		share.edit().putString(ISCREATED, "YES").commit();
	}
	
	private boolean loadSharePref(){
		boolean flag = false;
		SharedPreferences share = context.getSharedPreferences(SHARE_SHORT_CUTS, Context.MODE_PRIVATE);
		String result = share.getString(ISCREATED, "");
		// Only the exact value "YES" written by saveSharePref counts; the empty default or any
		// other value means no shortcut was requested yet.
		if(result != null && "YES".equals(result)){
			flag = true;
		}
		return flag;
	}
	
	public void addShortcutToDesktop(){
		try {
			if(!loadSharePref()){
				Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
				// 不允许重复创建  
				shortcut.putExtra("duplicate", false);  
				// 快捷方式名称  
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));  
				// 显示图片  
				Parcelable ico = Intent.ShortcutIconResource.fromContext(  
						context, R.drawable.ic_launcher);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, ico); 
				// The shortcut launches the class of the stored context, so the component that
				// first called getInstance decides where the shortcut leads.
				Intent intent3 = new Intent(context, context.getClass()).setAction(Intent.ACTION_MAIN);
				intent3.addCategory(Intent.CATEGORY_LAUNCHER);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent3); 
				context.sendBroadcast(shortcut); 
				
				// Written only after sendBroadcast returns; if any step above throws, the flag
				// stays unset and the next call tries again.
				saveSharePref();
			}
		} catch (Exception e) {
			Log.e("ShortcutToDesktoperror", e.getMessage());
		}
	}
}

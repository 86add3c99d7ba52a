/*
 * Gathers small static helpers used across the app: storage paths, unit conversion, keyboard
 * hiding, network checks, manifest meta-data and assorted flags kept in SharedPreferences. Most
 * user and page flags share the default preferences file through getPreferences, while the install
 * flag lives in its own named file. Every setter writes with commit, which blocks until the value
 * is on disk, so the next getter sees it at once.
 */
package com.app.util;

import java.io.IOException;
import java.io.InputStream;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;

import com.app.constants.Constants;
import com.app.constants.PreferenceConstants;
import com.app.util.net.NetworkUtils;

/**
 * 通用工具类
 */
public class Tools {

	/**
	 * Keys in the default preferences; renaming one leaves values already saved under the old name
	 * unread.
	 */
	private static final String TAG_LOGIN_TIME = "loginTime";
	private static final String TAG_LAST_USER_ID = "lastUserId";
	private static final String TAG_SHOW_INTERCEPT_PAGE = "showInterceptPage";
	private static final String TAG_SHOW_WELCOME_PAGE = "showWelcomePage";
	private static final String TAG_SAY_HELLO_COUNT = "sayHelloCount";
	private static final String TAG_LAST_SAY_HELLO_TIME = "lastSayHelloTime";

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSdCard1(Context context) {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 第二张SD卡的根目录，没有时为 null
	 */
	public static String getSdCard2(Context context) {
		// Read from the SECONDARY_STORAGE environment variable, which many devices do not set, so
		// null is a normal result.
		return System.getenv("SECONDARY_STORAGE");
	}

	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 before truncating rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 =
		// 5.0, so 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 缩放图片，返回新的图片
	 */
	public static Bitmap lessenBitmap(Bitmap src, int w, int h) {
		// The true flag asks for filtered scaling, which gives smoother output than nearest-pixel
		// sampling.
		return Bitmap.createScaledBitmap(src, w, h, true);
	}

	public static void HideSystemSoftInputKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// There is nothing to hide from without a focused view holding a window token; both checks
		// avoid a NullPointerException.
		if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static boolean checkNetworkInfo(Context context) {
		return new NetworkUtils(context).isNetworkConnected();
	}

	public static boolean isMeizu(Context context) {
		return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static String getLoginTime(Context context) {
		return getPreferences(context).getString(TAG_LOGIN_TIME, "");
	}

	public static void setLoginTime(Context context, String time) {
		getPreferences(context).edit().putString(TAG_LOGIN_TIME, time).commit();
	}

	public static String getLastUserId(Context context) {
		return getPreferences(context).getString(TAG_LAST_USER_ID, "");
	}

	public static void setLastUserId(Context context, String userId) {
		getPreferences(context).edit().putString(TAG_LAST_USER_ID, userId).commit();
	}

	public static boolean isShowInterceptPage(Context context) {
		// Both page flags default to false, so a fresh install shows neither page until a setter
		// stores true.
		return getPreferences(context).getBoolean(TAG_SHOW_INTERCEPT_PAGE, false);
	}

	public static void setShowInterceptPage(Context context, boolean show) {
		getPreferences(context).edit().putBoolean(TAG_SHOW_INTERCEPT_PAGE, show).commit();
	}

	public static boolean isShowWelcomePage(Context context) {
		return getPreferences(context).getBoolean(TAG_SHOW_WELCOME_PAGE, false);
	}

	public static void setShowWelcomePage(Context context, boolean show) {
		getPreferences(context).edit().putBoolean(TAG_SHOW_WELCOME_PAGE, show).commit();
	}

	public static int getSayHelloCount(Context context) {
		return getPreferences(context).getInt(TAG_SAY_HELLO_COUNT, 0);
	}

	public static void setSayHelloCount(Context context, int count) {
		getPreferences(context).edit().putInt(TAG_SAY_HELLO_COUNT, count).commit();
	}

	public static String getLastSayHelloTime(Context context) {
		return getPreferences(context).getString(TAG_LAST_SAY_HELLO_TIME, "");
	}

	public static void setLastSayHelloTime(Context context, String time) {
		getPreferences(context).edit().putString(TAG_LAST_SAY_HELLO_TIME, time).commit();
	}

	/**
	 * 应用私有目录中是否有该文件
	 */
	public static boolean checkFile(Context context, String fileName) {
		// Linear scan of the names in the app's private files directory; the match is exact and
		// case-sensitive.
		for (String name : context.fileList()) {
			if (name.equals(fileName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 字符串转整数，失败返回0
	 */
	public static int str2int(String str) {
		try {
			// Trimming first lets " 42 " parse to 42; null, empty, non-numeric or out-of-int-range
			// text all end in the catch and give 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 读取 manifest 的 meta-data，没有时返回 ""
	 */
	public static String getMeta(Context context, String key) {
		try {
			// Without GET_META_DATA the metaData bundle comes back null.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null && meta.get(key) != null) {
				// Any meta-data type is turned into text, so a boolean true becomes "true", which
				// is what LogUtils compares against.
				return String.valueOf(meta.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static Bitmap getImageFromAssetsFile(String fileName, Context context) {
		try {
			InputStream is = context.getAssets().open(fileName);
			// decodeStream returns null for data it cannot decode, so callers may get null even
			// without an IOException.
			Bitmap image = BitmapFactory.decodeStream(is);
			is.close();
			return image;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 网络类型，对应 Constants.NETWORK_TYPE_*
	 */
	public static int getNetworkType(Context context) {
		// The reported type is lowercased so "WIFI" and "wifi" both match.
		String type = NetworkUtils.getNetworkType(context).toLowerCase();
		if (type.equals("wifi")) {
			return Constants.NETWORK_TYPE_WIFI;
		}
		// Parallel arrays: apns[i] maps to codes[i], so both must keep the same order and length.
		// Matching is by prefix, so a longer name beginning with "cmnet" still maps to
		// NETWORK_TYPE_CMNET; anything unmatched falls through to NETWORK_TYPE_UNKNOWN.
		String[] apns = { "cmwap", "cmnet", "ctnet", "ctwap", "3gwap", "3gnet", "uniwap", "uninet" };
		int[] codes = { Constants.NETWORK_TYPE_CMWAP, Constants.NETWORK_TYPE_CMNET, Constants.NETWORK_TYPE_CTNET,
				Constants.NETWORK_TYPE_CTWAP, Constants.NETWORK_TYPE_3GWAP, Constants.NETWORK_TYPE_3GNET,
				Constants.NETWORK_TYPE_UNIWAP, Constants.NETWORK_TYPE_UNINET };
		for (int i = 0; i < apns.length; i++) {
			if (type.startsWith(apns[i])) {
				return codes[i];
			}
		}
		return Constants.NETWORK_TYPE_UNKNOWN;
	}

	public static boolean hasInstall(Context context) {
		// Reads a separate named preferences file rather than the default one; only the exact
		// INSTALL_FLAG_YES value counts as installed.
		return PreferenceConstants.INSTALL_FLAG_YES.equals(context.getSharedPreferences(PreferenceConstants.INSTALL,
				Context.MODE_PRIVATE).getString(PreferenceConstants.INSTALL_FLAG, ""));
	}

	public static void saveInstallFlag(Context context) {
		context.getSharedPreferences(PreferenceConstants.INSTALL, Context.MODE_PRIVATE).edit()
				.putString(PreferenceConstants.INSTALL_FLAG, PreferenceConstants.INSTALL_FLAG_YES).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}

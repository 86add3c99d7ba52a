package util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Stand-in for the Alipay SDK's UI helpers: screen size, the soft keyboard and the digit rules
 * of a six-digit password.
 */
public class UiUtils {

	public static int getScreenWidth(Activity activity) {
		return metrics(activity).widthPixels;
	}

	public static float getDensity(Activity activity) {
		return metrics(activity).density;
	}

	private static DisplayMetrics metrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static void showSoftInput(View view) {
		imm(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftInput(View view) {
		imm(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private static InputMethodManager imm(View view) {
		return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** every digit one more, or every digit one less, than the one before: 123456, 654321 */
	public static boolean isSequential(String s) {
		if (s == null || s.length() < 2) {
			return false;
		}
		int step = s.charAt(1) - s.charAt(0);
		if (step != 1 && step != -1) {
			return false;
		}
		for (int i = 2; i < s.length(); i++) {
			if (s.charAt(i) - s.charAt(i - 1) != step) {
				return false;
			}
		}
		return true;
	}

	/** one digit throughout: 111111 */
	public static boolean isSameDigits(String s) {
		return s != null && s.length() > 0 && s.replace(s.substring(0, 1), "").length() == 0;
	}

	/** a shorter group of digits said again and again: 121212, 123123 */
	public static boolean isRepeated(String s) {
		if (s == null) {
			return false;
		}
		for (int d = 1; d <= s.length() / 2; d++) {
			if (s.length() % d == 0 && s.replace(s.substring(0, d), "").length() == 0) {
				return true;
			}
		}
		return false;
	}
}

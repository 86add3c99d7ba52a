package com.cmcc.mmsdk;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the carrier (MM) monthly billing SDK. It charges nothing: every pay call answers
 * unpaid unless a test itself sets the answer with setPaidForTest.
 */
public class YYMonthIAP {

	private static boolean paid = false;
	private static int charges = 0;

	public void monthInit(Activity activity) {
	}

	public void paymmsdk(Activity activity, String merchantId, int num, String exData) {
		if (paid) {
			charges++;
		}
		Toast.makeText(activity, paid ? "支付成功" : "未支付", Toast.LENGTH_SHORT).show();
	}

	public static int getCharges() {
		return charges;
	}

	public static void setPaidForTest(boolean value) {
		paid = value;
	}
}

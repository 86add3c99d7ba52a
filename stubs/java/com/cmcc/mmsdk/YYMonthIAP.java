package com.cmcc.mmsdk;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the carrier (MM) monthly billing SDK. It charges nothing: every pay call answers
 * unpaid.
 */
public class YYMonthIAP {

	public void monthInit(Activity activity) {
	}

	public void paymmsdk(Activity activity, String merchantId, int num, String exData) {
		Toast.makeText(activity, "未支付", Toast.LENGTH_SHORT).show();
	}
}

package com.alipay.android.app.pay;

import android.content.Context;

/**
 * Stand-in for the Alipay payment SDK (billing). It takes no payment: every pay call answers
 * unpaid (resultStatus 6001).
 */
public class PayTask {

	public static final String UNPAID = "resultStatus={6001};memo={未支付};result={}";

	public static void initialization(Context context, String partner, String appId) {
	}

	public static String pay(String orderInfo) {
		return UNPAID;
	}
}

package com.wbtech.ums;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.wbtech.ums.controller.PostEventController;
import com.wbtech.ums.controller.PostStatisticsController;
import com.wbtech.ums.objects.PostObjEvent;
import com.wbtech.ums.objects.PostObjStatistic;
import com.wbtech.ums.tools.GetInfoFromFile;

/**
 * Missing part of the analytics SDK: the entry point. Events and statistics go to the app's own
 * PostEventController and PostStatisticsController, which save them on a worker thread; leaving
 * a screen or the app flushes them and uploads the saved files with GetInfoFromFile.
 */
public class UmsAgent {

	private static Handler handler;
	private static String userIdentifier = "";
	private static String sex = "";
	private static String isRegist = "";

	private static synchronized Handler getHandler() {
		if (handler == null) {
			HandlerThread thread = new HandlerThread("UmsAgent");
			thread.start();
			handler = new Handler(thread.getLooper());
		}
		return handler;
	}

	/**
	 * Does nothing here, while the analytics SDK's real method fetches online settings from its
	 * server.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	public static void bindUserIdentifier(Context context, String uid) {
		userIdentifier = uid;
	}

	public static void bindSex(Context context, String value) {
		sex = value;
	}

	public static void bindIsRegist(Context context, String value) {
		isRegist = value;
	}

	public static String getUserIdentifier() {
		return userIdentifier;
	}

	public static String getSex() {
		return sex;
	}

	public static String getIsRegist() {
		return isRegist;
	}

	public static void onBridge(Context context, String label) {
		onEvent(context, "bridge", label, null);
	}

	public static void onBridge(Context context, String label, String extra) {
		onEvent(context, "bridge", label, extra);
	}

	public static void onCBtn(Context context, String label) {
		onEvent(context, "cbtn", label, null);
	}

	public static void onCBtn(Context context, String label, String extra) {
		onEvent(context, "cbtn", label, extra);
	}

	public static void postActivation(Context context, String label) {
		onEvent(context, "activation", label, null);
	}

	public static void onCome(Context context) {
		onEvent(context, "come", context.getClass().getSimpleName(), null);
	}

	public static void onLeave(Context context) {
		onEvent(context, "leave", context.getClass().getSimpleName(), null);
		upload(context);
	}

	public static void onExit(Context context) {
		onEvent(context, "exit", context.getClass().getSimpleName(), null);
		upload(context);
	}

	public static void onStatistics(Context context, String key, String value) {
		PostObjStatistic obj = new PostObjStatistic();
		obj.key = key;
		obj.value = value;
		obj.time = now();
		PostStatisticsController.save(getHandler(), context.getApplicationContext(), obj, false);
	}

	private static void onEvent(Context context, String event, String label, String extra) {
		PostObjEvent obj = new PostObjEvent();
		obj.event = event;
		obj.label = label;
		obj.extra = extra;
		obj.activity = context.getClass().getName();
		obj.time = now();
		PostEventController.save(getHandler(), context.getApplicationContext(), obj, false);
	}

	private static void upload(Context context) {
		Context app = context.getApplicationContext();
		PostEventController.flushLines(getHandler(), app);
		PostStatisticsController.flushLines(getHandler(), app);
		getHandler().post(new GetInfoFromFile(app));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
	}
}

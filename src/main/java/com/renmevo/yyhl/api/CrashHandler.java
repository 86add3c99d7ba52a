/*
 * Installs itself as the process-wide uncaught-exception handler, writes each crash as a .cr file
 * in the app's files directory, then hands the crash on to the previous handler. On a later start,
 * sendPreviousReportsToServer uploads those files in the background and deletes each one that was
 * sent. init must run before either, since both use the stored context.
 */
package com.renmevo.yyhl.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;

import android.content.Context;
import android.os.Build;

import com.app.util.file.FileUtils;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;

/**
 * 全局异常捕捉：崩溃时保存报告，下次启动时上传以前的报告
 */
public class CrashHandler implements UncaughtExceptionHandler {

	private static final String REPORT_SUFFIX = ".cr";
	private static CrashHandler instance = null;
	private Context context;
	private UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		// The identity check keeps a second init from saving this handler as its own default,
		// which would make uncaughtException call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveReport(ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 保存错误报告到应用私有目录
	 */
	private void saveReport(Throwable ex) {
		StringWriter info = new StringWriter();
		PrintWriter writer = new PrintWriter(info);
		writer.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
		ex.printStackTrace(writer);
		writer.close();
		try {
			// The millisecond timestamp gives each report its own name, and the REPORT_SUFFIX
			// ending is what the upload scan looks for.
			FileOutputStream out = context.openFileOutput("crash-" + System.currentTimeMillis() + REPORT_SUFFIX, Context.MODE_PRIVATE);
			out.write(info.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在后台线程上传以前保存的报告，上传成功的删除
	 */
	public void sendPreviousReportsToServer() {
		new Thread() {
			@Override
			public void run() {
				File[] reports = context.getFilesDir().listFiles();
				if (reports == null) {
					return;
				}
				for (File report : reports) {
					if (!report.getName().endsWith(REPORT_SUFFIX)) {
						continue;
					}
					try {
						byte[] data = FileUtils.readAll(new FileInputStream(report));
						new RenmeVoApiImpl().sendCrashReports(new String(data, "UTF-8"));
						// Deleted only after the send returns without throwing; a failed file
						// stays for the next start.
						report.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
}

/*
 * Background service that runs InstallStatisicsTask when a network is available. It runs the task
 * once per start command if a connection already exists, and again on each connectivity broadcast
 * that reports CONNECTED. The receiver is registered in onCreate and unregistered in onDestroy, so
 * the two calls must stay paired.
 */
package com.renmevo.yyhl.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.app.util.Tools;
import com.app.util.net.NetworkConnectChangedReceiver;
import com.renmevo.yyhl.api.InstallStatisicsTask;

/**
 * 监听网络状态，联网后执行未登录安装统计（InstallStatisicsTask 成功后停止本服务）
 */
public class ListenNetStateService extends Service implements NetworkConnectChangedReceiver.Observer {

	private NetworkConnectChangedReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new NetworkConnectChangedReceiver(this);
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Tools.checkNetworkInfo(this)) {
			new InstallStatisicsTask(this).execute();
		}
		// With START_STICKY the system recreates the service after killing it, so listening
		// resumes without a new explicit start.
		return START_STICKY;
	}

	@Override
	public void networkChangedHandler(int networkType, NetworkInfo.State state) {
		if (state == NetworkInfo.State.CONNECTED) {
			new InstallStatisicsTask(this).execute();
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

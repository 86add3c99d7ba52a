/*
 * Keeps a BootReceiver registered at runtime for screen-off and screen-on broadcasts for as long
 * as the service runs, so BootReceiver's static screen flag gets updated. Each start replaces the
 * previous registration, and destroy removes it.
 */
package com.renmevo.yyhl.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class ScreenOffOnListenerScrvice extends Service{
	
	/**
	 * Held so the same instance can be unregistered on the next start or on destroy.
	 */
	private BootReceiver receiver = null; 

	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) 
	{
		Log.e("ScreenOffOnListenerScrvice  onStart()", "监听锁屏启动！");
		super.onStart(intent, startId);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		try 
		{
			// 再次启动时先注销上一次注册的接收器
			if(receiver != null)
			{
				unregisterReceiver(receiver);
			}
			receiver = null;
			receiver = new BootReceiver();
			
			// Two separate filters, one per action, both delivered to the same receiver.
			IntentFilter filterScreenOFF = new IntentFilter();
			filterScreenOFF.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(receiver, filterScreenOFF);
			
			IntentFilter filterScreenON = new IntentFilter();
			filterScreenON.addAction(Intent.ACTION_SCREEN_ON);
			registerReceiver(receiver, filterScreenON);
			
		} catch (Exception e) {
			Log.e("ScreenOffOnListenerScrvice onStartCommand() done", e.getMessage());
		}
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
	
	@Override
	public void onDestroy() 
	{
		Log.e("ScreenOffOnListenerScrvice  onDestroy()", "done");
		super.onDestroy();
		try {
			// Nulling the field after unregistering keeps a later call from unregistering the same
			// receiver twice.
			if(receiver != null)
			{	
				unregisterReceiver(receiver);
				receiver = null;
			}
		} catch (Exception e) {
			Log.e("ScreenOffOnListenerScrvice  onDestroy() error:", e.getMessage());
		}
	}

}

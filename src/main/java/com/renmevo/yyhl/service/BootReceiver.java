/*
 * Handles system and app broadcasts in one receiver, choosing the work by the intent action. Boot
 * sets up crash reporting and starts the background service. Screen on/off broadcasts update a
 * static flag that other code reads through getScreenStateFlag. The app's alarm action starts
 * BackGroundNotifyLoopService if it is not running and may open UserTraceActivity on the 4th, 7th
 * or 14th day after a stored date. Removal of a matching package resets the local database.
 */
package com.renmevo.yyhl.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.util.LoadConfig;
import com.app.util.date.DateUtils;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.UserTraceActivity;
import com.renmevo.yyhl.api.CrashHandler;
import com.renmevo.yyhl.data.LocalDataOperator;
import com.renmevo.yyhl.xml.UserDataGetter;
import com.renmevo.yyhl.xml.UserTraceData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class BootReceiver extends BroadcastReceiver{
	
	public static final int FLAG_SCREEN_ON = 1;
	public static final int FLAG_SCREEN_OFF = 2;
	/**
	 * Static, so the last screen event survives across receiver instances; it stays 0 until the
	 * first screen broadcast reaches a registered instance.
	 */
	private static int screenState = 0;//0表示默认的加载状态 1表示开屏状态 2表示关屏状态
	
	public static int getScreenStateFlag()
	{
		return screenState;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		try 
		{
			// The crash handler is initialised with the context before stored reports are sent, so
			// those reports go through a set-up handler.
			if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
			{//启动手机后台的守护服务
				CrashHandler crashHandler = CrashHandler.getInstance();
		        crashHandler.init(context);
		       // 发送以前没发送的报告
		        crashHandler.sendPreviousReportsToServer();
		        RenmeVoApplication.getInstance().startBackGroundService();
				Log.e("BootReceiver phone  ", "phone start");
			}
			else if(intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
			{//屏幕关闭
				screenState = FLAG_SCREEN_OFF;
				Log.e("BootReceiver screen off ", "screen off");
			}
			else if(intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SCREEN_ON))
			{//屏幕打开
				screenState = FLAG_SCREEN_ON;
				Log.e("BootReceiver screen on ", "screen on");
			}
			else if(intent.getAction() != null && intent.getAction().equals(RenmeVoApplication.ACTION_ALARM_CLOCK_BACKGROUND_NOTIFY))
			{//处理后台闹钟提醒
				// Checking by class name first keeps the alarm from starting the loop service
				// again while it is already running.
				if(!RenmeVoApplication.getInstance().checkServiceIsStart(BackGroundNotifyLoopService.class.getName()))
				{
					Intent i = new Intent(RenmeVoApplication.getInstance().getContext(), BackGroundNotifyLoopService.class);
					context.startService(i);//启动后台提醒服务
				}
				
				//只对男性用户弹出提醒
				String sex = UserDataGetter.getUserData(context).sex;
				
				// Only "1" skips the reminder; null or any other value, including a missing user
				// record field, takes the reminder path.
				if( sex!=null && sex.equals("1") )
				{//sex="1"--女性
					Log.e("<-- BootReceiver -->", "女性用户不弹出提醒");
				}
				else
				{//sex="0"--男性
					
					// A null date means no stored day yet, and then no reminder is shown.
					String lastSexDate = UserTraceData.getData(context);
					
					if( lastSexDate != null )
					{
						//获取日期数据对象
						int leftDays = 0;
						SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
						String now  = df.format(new Date());//当前日期
						
						// A stored string that does not match yyyyMMdd throws here, and the outer
						// catch ends the whole alarm handling.
						Date lastDate = df.parse(lastSexDate);
						
						// Dates are compared as yyyyMMdd strings, so only the calendar day
						// matters: if the stored day is D, the check matches on D+4, D+7 and D+14.
						String fourDate=df.format(DateUtils.addDate(lastDate, 4));
						String seavenDate=df.format(DateUtils.addDate(lastDate, 7));
						String fourtingDate=df.format(DateUtils.addDate(lastDate, 14));
						
						// Each milestone has its own flag with default "0"; this method sets it to
						// "1" once it fires and never writes "0" back, so each milestone fires at
						// most once here.
						Properties pro=LoadConfig.loadConfig(context);
						String four = pro.getProperty(LoadConfig.FOUR, "0"); 
						String seaven = pro.getProperty(LoadConfig.SEAVEN, "0"); 
						String forting = pro.getProperty(LoadConfig.FOURTING, "0");
						
						if(four.equals("0") && now.equals(fourDate))
						{
							leftDays = 4;
							pro.put(LoadConfig.FOUR, "1");
							LoadConfig.saveConfig(context, pro);
						}
						
						if(seaven.equals("0") && now.equals(seavenDate))
						{
							leftDays = 7;
							pro.put(LoadConfig.SEAVEN, "1");
							LoadConfig.saveConfig(context, pro);
						}
						
						if(forting.equals("0") && now.equals(fourtingDate))
						{
							leftDays = 14;
							pro.put(LoadConfig.FOURTING, "1");
							LoadConfig.saveConfig(context, pro);
						}
						
						Log.e("<-- leftDays -->", leftDays+"");
						
						// leftDays stays 0 unless today is one of the three unflagged milestone
						// days.
						if(leftDays != 0)
						{
							Intent mIntent = new Intent(context, UserTraceActivity.class);
							mIntent.putExtra("leftDays", leftDays);
							// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
							// receiver context, which is not an activity.
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(mIntent);
						}
					}
				}
			}

			else if(intent.getAction()!=null && intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
			{
				//安装应用时不做处理
			}
			else if(intent.getAction()!=null && intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED))
			{
				String packageName = intent.getDataString();
				// Uses endsWith on the data string, so any data string that ends with this app's
				// package name matches.
				if(packageName!=null && 
						packageName.trim().endsWith(context.getPackageName()))
				{
					LocalDataOperator.getInstance(context).resetDB();
				}
			}
		}
		catch (Exception e) 
		{
			// Any exception in any branch is only printed, so the broadcast finishes without
			// rethrowing.
			e.printStackTrace();
		}
		
	}

}

/*
 * Decides on launch whether the app must log in again, then finishes at once without setting any
 * layout. It calls YYhlTools.autoLogin unless the application singleton holds a session and
 * isActived finds the app's task running more than one activity. In that case it only closes, so
 * whatever task is already open is shown again.
 */
package com.renmevo.yyhl.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.app.util.LogUtils;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.utils.YYhlTools;

import java.util.List;

/**
 * 会话有效且应用任务仍在运行时直接关闭，否则自动登录
 */

public class GoBackActivity extends FragmentActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Starts as true, so a missing application instance and a missing session both end in auto
		// login.
		boolean login = true;

		RenmeVoApplication app = RenmeVoApplication.getInstance();
		if (app != null)
		{
			SessionInfo sessionInfo = app.getSessionInfo();
			
			boolean isActived = isActived(this);
			
			if (sessionInfo != null && isActived)
			{
				login = false;
			}
		}

		if (login)
		{
			YYhlTools.autoLogin(this);
		}

		finish();
	}
	
	private boolean isActived(Context context)
	{
		boolean isActived = false;

		String packageName = context.getPackageName();
		
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		
		// Asks for up to 100 tasks. The loop stops at the first task whose top and base activities
		// both belong to this package, so later tasks of the app are never checked, and a task
		// with only one running activity does not count as active.
		List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
		
		for (ActivityManager.RunningTaskInfo info : runningTasks)
		{
			if(LogUtils.DEBUG)
			{
				LogUtils.e("info.numRunning="+info.numRunning);
				LogUtils.e("topActivity=" + info.topActivity.getClassName());
				LogUtils.e("baseActivity=" + info.baseActivity.getClassName());
			}
			
			if(info.topActivity.getPackageName().equals(packageName) && info.baseActivity.getPackageName().equals(packageName)) {
				
				if (info.numRunning > 1) {
					isActived = true;
				}
				// 只检查本应用的第一个任务
				break;
			}
		}
		
		return isActived;
	}

}

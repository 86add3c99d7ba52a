/*
 * Runs install reporting in the background. If ApkInstalledData already holds data, it only stops
 * ListenNetStateService. Otherwise it calls installStatisticsOffState, and when the reply contains
 * <code>0</code> it writes the installed data and stops that service. A WSError or a reply without
 * that code leaves the data unwritten and the service running, so the next execution of this task
 * calls the server again.
 */
package com.renmevo.yyhl.api;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.service.ListenNetStateService;
import com.renmevo.yyhl.xml.ApkInstalledData;

/**
 * 安装统计的TASK
 * */

public class InstallStatisicsTask extends AsyncTask<Void, WSError, Void>
{

	private Context context;

	public InstallStatisicsTask(Context context)
	{
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void ... params)
	{
		
		//检测当前有无安装数据，如果有安装数据，那么不执行安装的异步线程
		if(ApkInstalledData.getData(RenmeVoApplication.getInstance()) != null )     //当安装信息不为空的时候，表示以前执行过安装统计，所以不再执行安装统计的线程
		{
			Log.e("<-- 之前已经执行过安装统计，不再执行 -->", "<-- 之前已经执行过安装统计， 不再执行 -->");
			
			Intent service = new Intent(context, ListenNetStateService.class);
			context.stopService(service);                               //停止网络状态监听服务
			
		}
		else            //当没有安装信息后，执行安装的统计线程
		{
		
			RenmeVoApi server = new RenmeVoApiImpl();
			String result;
			try
			{
				result = server.installStatisticsOffState();
				
				// Success is detected by a substring match on the raw reply, not by parsing it.
				if (result.contains("<code>0</code>"))          //当安装信息正确上传完毕
				{
					Log.e("<--安装统计执行成功 -->", "<--安装统计执行成功 -->");
					
					// Writing the data before stopping the service makes every later run take the
					// first branch.
					ApkInstalledData.writeData(context);             //将安装数据写进文件
					
					Intent service = new Intent(context, ListenNetStateService.class);
					context.stopService(service);                               //停止网络状态监听服务
					
				}
			}
			catch (WSError e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

}

package com.renmevo.yyhl.model.voice;

import android.content.Context;

import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.websdk.RenmeVoJavaScripInterface;

import java.util.Vector;

/**
 * 语音下载管理类
 *
 */
public class VoiceRecordDownLoadManager implements VoiceRecordDownLoadHandler
{
	private static VoiceRecordDownLoadManager instance = null;
	
	private Context context = null;
	
	/**
	 * At most one task runs at a time; the flag is cleared when a task reports done and set when
	 * the next one starts.
	 */
	private boolean isDoingDownLoadTask = false; //是否正在下载中
	private Vector<VoiceRecordDownLoad> vectorDownLoadPool = new Vector<VoiceRecordDownLoad>(0); //用于存放所有的未下载完成的下载任务 
	private RenmeVoJavaScripInterface javaScriptObj = null;
	
	/**
	 * 构造函数
	 */
	private VoiceRecordDownLoadManager()
	{
		context = RenmeVoApplication.getInstance().getContext();
	}
	
	/**
	 * 获取VoiceRecordDownLoadManager的实例，采用单例形式
	 * @return
	 */
	public static VoiceRecordDownLoadManager getInstance()
	{
		if(instance == null)
		{
			instance = new VoiceRecordDownLoadManager();
		}
		
		return instance;
	}
	
	/**
	 * 处理VoiceRecordDownLoad的下载事件
	 */
	@Override
	public void downLoadDoneHandler(VoiceRecordDownLoad objCurrent) 
	{
		// Called on the finished download's own thread, not on the thread that queued it. The pool
		// methods are synchronized, so this waits until the queuing thread has set the flag.
		checkDownLoadPoolWillDo(objCurrent);
	}
	
	/**
	 * 检查下载池中的下载任务，如果下载池中有未下载的任务，则去加载它
	 * @param downLoadDoneCurrent 当前下载的示例对象
	 */
	private synchronized void checkDownLoadPoolWillDo(VoiceRecordDownLoad downLoadDoneCurrent)
	{
		isDoingDownLoadTask = false;
		
		// Removing the finished task lets firstElement() point at the next waiting one.
		if(vectorDownLoadPool.contains(downLoadDoneCurrent))
		{
			vectorDownLoadPool.remove(downLoadDoneCurrent);
		}
		
		checkExecuteOnetask();
	}
	
	/**
	 * 执行一个下载任务
	 */
	private synchronized void checkExecuteOnetask()
	{
		if(isDoingDownLoadTask || vectorDownLoadPool.isEmpty())
		{
			return;
		}
		
		// The running task stays in the pool until it reports done, so a request for the same
		// fileId is still caught as a duplicate meanwhile.
		vectorDownLoadPool.firstElement().execute();
		
		isDoingDownLoadTask = true;
	}
	
	/**
	 * 将新的下载任务添加到下载池中
	 * @param downLoadNew
	 */
	public synchronized void addTaskToVectorDownLoadPool(VoiceRecordDownLoad downLoadNew)
	{
		boolean isExist = false;
		
		// Duplicates are matched by fileId; a repeated request is dropped and its listeners are
		// never called.
		for(int index = 0,size = vectorDownLoadPool.size(); index < size; index++)
		{
			if(vectorDownLoadPool.elementAt(index).getFileId().equals(downLoadNew.getFileId()))
			{
				isExist = true;
				
				break;
			}
		}
		
		if(!isExist)
		{
			downLoadNew.setVoiceRecordDownLoadHandler(instance );
			
			vectorDownLoadPool.add(downLoadNew);
		}
		
		// Called even for a duplicate, so an idle pool that still holds a task gets it started.
		checkExecuteOnetask();
	}
}

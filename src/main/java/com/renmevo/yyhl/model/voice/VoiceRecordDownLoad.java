/*
 * Downloads one voice file by HTTP GET on its own thread and saves it in VoiceRecordFileOperator's
 * folder as fileId plus the voice suffix. Listeners and the handler are set through setters before
 * execute, and addBGSNotifyNotificationPram switches the task from page mode to notification mode.
 * On success only the listener for the current mode is told. On failure only the page listener is
 * told, and a partly written file is deleted. In every outcome the handler's downLoadDoneHandler
 * runs last in finally, which lets a queue learn that the task ended.
 */
package com.renmevo.yyhl.model.voice;

import android.util.Log;

import com.renmevo.yyhl.model.bgs.BGSNotifyNotificationData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * VoiceRecordDownLoadManager的下载类
 *
 */
public class VoiceRecordDownLoad extends Thread
{
	private String fileId = null; //语音文件的Id
	public String getFileId()
	{
		return fileId;
	}

	private String url = null;//下载语音的地址
	private String voiceTimeLength = null; //语音文件的时长
	private long fileSize = 0; //语音文件的大小
	
	private BGSNotifyNotificationData notifiaction = null;
	
	private VoiceRecordDownLoadHandler downLoadHandler = null;
	private VoiceRecordDownLoadCommonListener downLoadCommonWatcher = null; //语音记录下载成功后的更新页面监听器
	private VoiceRecordDownLoadNotifyListener downLoadNotifyWatcher = null; //语音记录下载成功后的更新Notify 监听器
	
	//是从下载内部查看(1)、还是下载Notification(2)
	private byte fromRootType = 0;
	private final byte ROOT_TYPE_PAGE = 1;
	private final byte ROOT_TYPE_NOTIFY = 2;
	
	/**
	 * Every new task is in page mode until addBGSNotifyNotificationPram is called.
	 */
	public VoiceRecordDownLoad(String fileId, String url,String voiceTimeLength,long fileSize)
	{
		super();
		
		fromRootType = ROOT_TYPE_PAGE;
		
		this.fileId = fileId;
		this.url = url;
		this.voiceTimeLength = voiceTimeLength;
		this.fileSize = fileSize;
	}
	
	/**
	 * 赋值Notification对象
	 * @param notifiaction
	 */
	public void addBGSNotifyNotificationPram(BGSNotifyNotificationData notifiaction)
	{
		// Must be called before execute, because the worker thread reads the mode and the
		// notification object.
		fromRootType = ROOT_TYPE_NOTIFY;
		
		this.notifiaction = notifiaction;
	}
	
	/**
	 * Delegates to Thread.start, so it works once per instance; a second call throws
	 * IllegalThreadStateException.
	 */
	public void execute() 
	{
		this.start();
	}
	
	/**
	 * 设置语音记录下载成功后的更新Notify 监听器
	 * @param downLoadNotifyWatcher
	 */
	public void setVoiceRecordDownLoadNotifyListener(VoiceRecordDownLoadNotifyListener downLoadNotifyWatcher)
	{
		this.downLoadNotifyWatcher = downLoadNotifyWatcher;
	}
	
	/**
	 * 设置语音记录下载成功后的更新页面监听器
	 * @param downLoadCommonWatcher
	 */
	public void setVoiceRecordDownLoadCommonListener(VoiceRecordDownLoadCommonListener downLoadCommonWatcher) 
	{
		this.downLoadCommonWatcher = downLoadCommonWatcher;
	}
	
	public void setVoiceRecordDownLoadHandler(VoiceRecordDownLoadHandler handler)
	{
		this.downLoadHandler = handler;
	}

	/**
	 * Exceptions that escape doGet are printed, so they do not end the thread as uncaught errors.
	 */
	@Override
	public void run()
	{
		try
		{
			doGet();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
    public void doGet() 
    {
    	URL connURL = null;
		// A malformed URL is only printed and leaves connURL null; with a non-null url,
		// openConnection then throws into the catch below, which reports a failure.
		try {
			connURL = new URL(url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		
    	InputStream is = null;
        HttpURLConnection urlConn = null;
        FileOutputStream fos = null;
        File file = null;
        
    	try 
    	{
			if(url != null) 
			{
			    urlConn = (HttpURLConnection) connURL.openConnection();    		   

			    urlConn.setDoInput(true);
			    urlConn.setDoOutput(false);
			    // Both timeouts are 30*1000 = 30000 ms, so a stalled connect or read fails into
			    // the catch after 30 seconds.
			    urlConn.setConnectTimeout(30*1000); 
			    urlConn.setReadTimeout(30*1000);
			    urlConn.setRequestMethod("GET");
			    urlConn.setUseCaches(false);
			    urlConn.setInstanceFollowRedirects(true);
			    urlConn.connect();
			    
				// Any status other than 200, other 2xx codes included, counts as a failure; no
				// file exists yet, so null is passed and nothing is deleted.
				if(urlConn.getResponseCode() != 200)
				{
					//下载文件失败
					downLoadFaieldHandler(null);
					
					return;
				}
			    
			    is = urlConn.getInputStream();
			    
			    if(is != null)
			    {
					String folderPath = VoiceRecordFileOperator.getInstance().getFolderDirPath();
					// Because the file name comes from fileId, the resolved path is checked
					// against the folder before any file is opened, and a path outside it is
					// reported as a failure.
					File target = new File(folderPath + File.separator + fileId + VoiceRecordFileOperator.getInstance().getVoiceFileSuffix());
					if(!isInsideFolder(new File(folderPath), target))
					{
						//下载文件失败
						downLoadFaieldHandler(null);
						
						return;
					}
					// file is assigned only after the check, so the catch below can delete only a
					// path inside the folder.
					file = target;
					fos = new FileOutputStream(file);

					// Copies in 1024-byte chunks until read returns -1; a read can return fewer
					// bytes, so only cnt bytes of each chunk are written.
					byte buffer[] = new byte[1024];
				    int cnt = 0;
					while((cnt = is.read(buffer)) != -1)
					{
					   fos.write(buffer,0,cnt);
					}
					fos.flush();
					fos.close();
			    }
			    
			    is.close();
			    
			    //下载文件成功
			    switch (fromRootType) 
			    {
				// Success goes only to the listener for the mode set before execute: the page
				// listener gets fileId, the notification listener gets the stored notification
				// object.
				case ROOT_TYPE_PAGE:
					
					if(downLoadCommonWatcher != null)
					{
						downLoadCommonWatcher.downLoadSuccessedWathcer(fileId);
					}
					
					break;
				
				case ROOT_TYPE_NOTIFY:
					
					if(downLoadNotifyWatcher != null)
					{
						downLoadNotifyWatcher.downLoadSuccessed(notifiaction);
					}
					
					break;
				}
			} 
			else
			{
				// A null url leads to no listener call, only this log line, though the finally
				// block still signals the handler.
				Log.i("TAG", "url is null");
			}
    	}
        catch(Exception e)
        {
        	e.printStackTrace();
        	
        	//下载文件出错
        	downLoadFaieldHandler(file);
        }
        finally
        {
        	// Closing again here covers the paths that returned or threw while a stream was still
        	// open.
        	if (fos != null)
			{
				try 
				{
					fos.close();
				}
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		
			if(is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
        	
    		// Runs on every outcome and only after the streams are closed, so a queue driven by
    		// this callback moves on after this task's file handles are released.
    		if(downLoadHandler != null)
    		{
    			downLoadHandler.downLoadDoneHandler(this);
    		}
        }
    }
	
	//检查文件是否位于指定目录之内
	private static boolean isInsideFolder(File folder, File file) throws IOException
	{
		// Canonical paths resolve "." and ".." segments and links; the added trailing separator
		// stops a sibling such as /data/yyhlvoice2/x from passing as inside /data/yyhlvoice.
		String base = folder.getCanonicalPath();
		if(!base.endsWith(File.separator))
		{
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	//下载文件失败
	private void downLoadFaieldHandler(File file)
	{
		try
		{
			// A task in notification mode tells no listener about a failure; only page mode
			// receives downLoadFaieldWathcer.
			if(fromRootType == ROOT_TYPE_PAGE)
			{
				if(downLoadCommonWatcher != null)
				{
					downLoadCommonWatcher.downLoadFaieldWathcer(fileId);
				}
			}
			
			// Removes a partly written file; the early-failure paths pass null, so no file is
			// deleted for them.
			if(file != null && file.exists())
			{
				file.delete();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}

/*
 * Manages the local voice folder through a lazily created singleton. The constructor builds the
 * folder path from the app file directory plus a fixed name and creates the folder if it is
 * missing. The singleton hands out that path and the .amr suffix used to name downloads.
 * doCheckFloderFiles prunes the folder on a background thread: once it holds more than 100 .amr
 * files, they are sorted oldest first and all but the newest 50 are deleted. isExistLocalVoiceFile
 * is a plain existence test that returns false on any error.
 */
package com.renmevo.yyhl.model.voice;

import android.util.Log;

import com.app.util.LocalFileOperator;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 语音文件的本地存储操作类
 *
 */
public class VoiceRecordFileOperator 
{
	private static final int	FILE_COUNT_MAX_LIMIT		= 100; 	// 最大文件个数
	private static final int	FILE_COUNT_TO_RETAIN		= 50;	// 保留文件个数

	private final String VOICE_FILE_DIR_FILE_NAME = "yyhlvoice";
	public final String VOICE_FILT_TYPE = ".amr";
	
	private static VoiceRecordFileOperator instance = null;
	
	/**
	 * Static but filled by the private constructor, so it stays null until getInstance first runs.
	 */
	private static StringBuffer folderDirPath = null;
	
	private VoiceRecordFileOperator() 
	{
		folderDirPath = new StringBuffer("");
		folderDirPath.append(LocalFileOperator.getInstance().getAppFileDirPath());
		// The folder name is appended with no separator between, so the app directory path must
		// already end with one for the folder to sit inside it.
		folderDirPath.append(VOICE_FILE_DIR_FILE_NAME);
		
		try
		{
			File file = new File(folderDirPath.toString().trim());
			
			if(!file.exists())
			{
				// mkdir creates only the last path level; if that fails the folder stays absent,
				// and the prune step skips it through its exists check.
				file.mkdir();//创建一个文件夹
				
				Log.i(getClass().getName(), " fileDirPath= "+folderDirPath.toString());
			}
		}
		catch(Exception ex)
		{
			Log.e("e", ex.getMessage());
		}
	}
	
	/**
	 * 获取VoiceRecordFileOperator的实例，采用单例形式
	 * @return
	 */
	public static VoiceRecordFileOperator getInstance()
	{
		if(instance == null)
		{
			instance = new VoiceRecordFileOperator();
		}
		
		return instance;
	}
	
	/**
	 * 获得游缘语音文件目录路径
	 * @return
	 */
	public String getFolderDirPath()
	{
		return folderDirPath.toString().trim();
	}
	
	/**
	 * 获取游缘语音文件的扩展名
	 * @return
	 */
	public String getVoiceFileSuffix()
	{
		return VOICE_FILT_TYPE;
	}
	
	/**
	 * 开启线程去检测游缘语音文件目录中的文件数量是否超过限制
	 */
	public void doCheckFloderFiles() 
	{
		(new CheckFolderThread()).start();
	}

	// 检查文件夹中的文件数量，超过上限时删除最旧的文件
	private void checkFolderFilesCount() 
	{
		try 
		{
			// Locks on the VoiceRecordOperator class object, so pruning cannot overlap other code
			// that locks the same object, and two prune threads run one after the other.
			synchronized (VoiceRecordOperator.class) 
			{
				File folderVoice = new File(folderDirPath.toString());
				
				if (folderVoice.exists()) 
				{
					// Only names ending in .amr are counted or deleted; other files in the folder
					// are left alone.
					File[] files = folderVoice.listFiles(new VoiceFilenameFilter());

					if (files != null && files.length > 0) 
					{
						int count = files.length;
						
						// Example: 101 files exceed 100, so 101 - 50 = 51 of the oldest are
						// deleted and 50 remain; at exactly 100 files nothing is deleted.
						if (count > FILE_COUNT_MAX_LIMIT) 
						{
							deleteVoiceFiles(sortVoiceFiles(files), count - FILE_COUNT_TO_RETAIN);
						}
					}
				}
			}
		}
		catch (Exception ex) 
		{
			Log.e("e", ex.getMessage());
		}
	}
	
	/**
	 * 检测指定的地址是否存在对应的文件
	 * @param voiceFilePath
	 * @return
	 */
	public boolean isExistLocalVoiceFile(String voiceFilePath)
	{
		boolean isExistFile = false;
		
		try
		{
			File file = new File(voiceFilePath);
			
			isExistFile = file.exists();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return isExistFile;
	}

	// 按最后修改时间从旧到新排序
	private File[] sortVoiceFiles(File[] files) 
	{
		// Each pass i swaps into slot i any later file older than it, so files[i] ends as the
		// oldest of the rest; for times [3,1,2], pass 0 gives [2,1,3] and then [1,2,3].
		for (int i = 0; i < files.length; i++) 
		{
			for (int j = files.length - 1; j > i; j--) 
			{
				if (files[i].lastModified() > files[j].lastModified()) 
				{
					File temp = files[j];
					files[j] = files[i];
					files[i] = temp;
				}
			}
		}

		return files;
	}

	// 删除前count个文件
	private void deleteVoiceFiles(File[] files, int count) 
	{
		try
		{
			// count never exceeds files.length, because it is length minus 50 and is only computed
			// when length is above 100.
			for (int i = 0; i < count; i++) 
			{
				File file = files[i];
				try
				{
					// An exception on one file is logged and does not stop the remaining
					// deletions.
					if (file.exists()) 
					{
						file.delete();
					}
				}
				catch(Exception ex)
				{
					Log.e("e", ex.getMessage());
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("", ex.getMessage());
		}
	}
	
	/**
	 * Each doCheckFloderFiles call starts a new one of these threads, and the class lock inside
	 * the prune makes them run in turn.
	 */
	private class CheckFolderThread extends Thread 
	{
		@Override
		public void run() 
		{
			try 
			{
				checkFolderFilesCount();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	// 文件名过滤器
	private class VoiceFilenameFilter implements FilenameFilter 
	{
		@Override
		public boolean accept(File dir, String filename) 
		{
			if (filename.endsWith(VOICE_FILT_TYPE)) 
			{
				return true;
			}

			return false;
		}
	}
}

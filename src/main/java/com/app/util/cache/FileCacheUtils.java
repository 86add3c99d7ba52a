/*
 * Stores and restores one Java-serialized object per file, overwriting on write. writeObject
 * reports whether it created or replaced the file, and readObject returns null rather than
 * throwing, so callers cannot tell a missing file from a corrupt one.
 */
package com.app.util.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.app.util.file.FileConstants;

/**
 * 对象序列化缓存到文件
 */
public class FileCacheUtils {

	public static int writeObject(String dir, String fileName, Object obj) {
		try {
			File file = new File(dir, fileName);
			file.getParentFile().mkdirs();
			// Checked before the stream opens, since opening creates the file and would always
			// report FILE_EXISTS.
			int result = file.exists() ? FileConstants.FILE_EXISTS : FileConstants.FILE_CREATE;
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(obj);
			} finally {
				out.close();
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return FileConstants.FILE_ERROR_WRITE;
		}
	}

	/**
	 * 文件不存在或读取失败返回 null
	 */
	public static Object readObject(String dir, String fileName) {
		File file = new File(dir, fileName);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

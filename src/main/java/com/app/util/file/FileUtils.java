/*
 * Byte-level file helpers: backup paths, file copy and reading assets or whole streams. copyFile
 * and readAll both go through the shared copy loop, which moves data in 8 KB chunks until end of
 * stream.
 */
package com.app.util.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 备份路径：应用私有目录/backup/文件名。备份里有账号和密码，不放到其他应用可读的SD卡上
	 */
	public static String createBackupPath(Context context, String fileName) {
		// getDir creates the directory when missing, so the returned path's parent exists.
		File dir = context.getDir("backup", Context.MODE_PRIVATE);
		return new File(dir, fileName).getAbsolutePath();
	}

	/**
	 * 复制文件，源文件不存在时不做任何事
	 */
	public static boolean copyFile(String from, String to) {
		File src = new File(from);
		// Directories and missing paths both fail this check and return false without touching the
		// destination.
		if (!src.isFile()) {
			return false;
		}
		File dest = new File(to);
		// Creates the destination folders first; an existing destination file is overwritten.
		dest.getParentFile().mkdirs();
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);
			try {
				copy(in, out);
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 读取assets文件全部内容，keepLines 为 true 时保留换行
	 */
	public static String getFromAssets(Context context, String assetName, boolean keepLines) {
		try {
			String text = new String(readAll(context.getAssets().open(assetName)), "UTF-8");
			// Strips every CR and LF, e.g. "a\r\nb" becomes "ab"; any read or decode failure gives
			// an empty string.
			return keepLines ? text : text.replaceAll("[\\r\\n]", "");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getAppFilesDir(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * 读出流的全部内容并关闭流
	 */
	public static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} finally {
			// The caller's stream is closed here even when the copy fails.
			in.close();
		}
		return out.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}

/*
 * Disk cache for downloaded images, keyed by URL; each URL maps to one file named by the hex MD5
 * of the URL. A lookup only checks that the file exists with a nonzero length. A download runs on
 * the shared thread pool, writes a temporary file, renames it into place and reports to an
 * AjaxCallBack. The decode helpers shrink a bitmap by powers of two to fit a requested size.
 */
package com.renmevo.yyhl.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import net.tsz.afinal.http.AjaxCallBack;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.app.util.file.FileConstants;
import com.app.util.file.FileUtils;
import com.renmevo.yyhl.model.User;

/**
 * 头像等图片的文件缓存，以url为键
 */
public class ImageFileCache {

	/**
	 * One lazily created instance shared across the process; getInstance is synchronized so two
	 * threads cannot both create it.
	 */
	private static ImageFileCache instance = null;
	private final File dir;

	private ImageFileCache(Context context) {
		dir = new File(context.getFilesDir(), FileConstants.CACHE_IMAGE_DIR);
		dir.mkdirs();
	}

	public static synchronized ImageFileCache getInstance(Context context) {
		if (instance == null) {
			// Holds the application context rather than the caller's, so the singleton does not
			// keep an activity alive.
			instance = new ImageFileCache(context.getApplicationContext());
		}
		return instance;
	}

	private File fileOf(String url) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			// %032x pads the hex to 32 digits, because BigInteger drops leading zero bytes; a
			// digest that starts with 0x0f would otherwise lose its first "0".
			return new File(dir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			// Fallback file name used if MD5 or UTF-8 is unavailable.
			return new File(dir, String.valueOf(url.hashCode()));
		}
	}

	public boolean isSaveImage(String url) {
		// A null URL or a zero-length file counts as not cached; File.length returns 0 for a
		// missing file.
		return url != null && fileOf(url).length() > 0;
	}

	/**
	 * 缓存中的本地路径，没有时返回 ""
	 */
	public String getImagePath(String url) {
		return isSaveImage(url) ? fileOf(url).getAbsolutePath() : "";
	}

	public DownloadImageTask saveImageToCache(String url, AjaxCallBack<File> callBack) {
		return saveImageToCache(url, null, callBack);
	}

	/**
	 * 下载图片到缓存，成功时 user 标记为已下载
	 */
	public DownloadImageTask saveImageToCache(String url, User user, AjaxCallBack<File> callBack) {
		DownloadImageTask task = new DownloadImageTask(url, user, callBack);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return task;
	}

	public Bitmap getBitmapFromFile(String path, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, w, h);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public Bitmap getBitmapByteArray(byte[] data, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options, w, h);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static int sampleSize(BitmapFactory.Options options, int w, int h) {
		int size = 1;
		// Doubles the sample size while halving once more still leaves both sides at or above the
		// target. For example, 1600x1200 fitted to 400x300 goes to 2, then to 4, and stops before
		// 8. A zero or negative target keeps 1.
		while (w > 0 && h > 0 && options.outWidth / (size * 2) >= w && options.outHeight / (size * 2) >= h) {
			size *= 2;
		}
		return size;
	}

	/**
	 * 下载任务，取消后不再回调
	 */
	public class DownloadImageTask extends AsyncTask<Void, Void, byte[]> {

		private final String url;
		private final User user;
		private final AjaxCallBack<File> callBack;
		private Exception error;
		private int code;

		DownloadImageTask(String url, User user, AjaxCallBack<File> callBack) {
			this.url = url;
			this.user = user;
			this.callBack = callBack;
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					return null;
				}
				byte[] data = FileUtils.readAll(conn.getInputStream());
				conn.disconnect();
				// Writes to a .tmp sibling and renames it afterwards, so isSaveImage never sees a
				// half-written file under the final name.
				File tmp = new File(dir, fileOf(url).getName() + ".tmp");
				FileOutputStream fos = new FileOutputStream(tmp);
				fos.write(data);
				fos.close();
				tmp.renameTo(fileOf(url));
				return data;
			} catch (Exception e) {
				error = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(byte[] data) {
			if (data != null) {
				if (user != null) {
					user.setDownloadOk(true);
				}
				if (callBack != null) {
					callBack.onSuccess(fileOf(url), data);
				}
			} else if (callBack != null) {
				// A null error means the status was not 200, and the failure is then reported as
				// "HTTP " followed by the code.
				callBack.onFailure(error, code, error == null ? "HTTP " + code : error.toString());
			}
		}
	}
}

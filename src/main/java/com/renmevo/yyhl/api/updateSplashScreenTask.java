/*
 * Fetches splash screen info for a session in the background and, back on the UI thread, stores it
 * locally when the server marks it as needing an update. doInBackground uses the first SessionInfo
 * argument and turns a WSError into a null result. onPostExecute then writes the info and its main
 * image through SplashScreenDataWriter only when getIfNeedUpdate equals "1". getPicFromBytes is a
 * separate helper that turns a byte array into a Bitmap.
 */
package com.renmevo.yyhl.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.SplashScreenInfo;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.xml.SplashScreenDataWriter;

public class updateSplashScreenTask extends AsyncTask<SessionInfo, WSError, SplashScreenInfo>
{

	private Context context;

	public updateSplashScreenTask(Context context)
	{
		this.context = context;

	}

	@Override
	protected SplashScreenInfo doInBackground(SessionInfo ... params)
	{

		RenmeVoApi server = new RenmeVoApiImpl();
		SplashScreenInfo splashScreenInfo = null;

		try
		{
			// Only params[0] is read, so execute needs at least one SessionInfo.
			splashScreenInfo = server.getSplshPageInfo(params[0]);
			return splashScreenInfo;
		}
		catch (WSError e)
		{
			Log.e("error: ", e.getMessage());
		}

		return splashScreenInfo;
	}

	@Override
	public void onPostExecute(SplashScreenInfo splashScreenInfo)
	{

		super.onPostExecute(splashScreenInfo);

		// The null check comes first so a failed fetch skips the write; getIfNeedUpdate must be
		// non-null whenever the info is.
		if ((null != splashScreenInfo) && (splashScreenInfo.getIfNeedUpdate().equals("1")))
		{

			Log.e("TAG：", "获取到闪屏图片，并存储到本地!!!");

			SplashScreenDataWriter.writeSpData(context, splashScreenInfo);

			SplashScreenDataWriter.writeSpImage(context, splashScreenInfo.getMainFileName(), splashScreenInfo.getMainFile());

		}

	}

	// 将字节数组解码为Bitmap
	public Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts)
	{
		// Null bytes give null; null opts decode with default options.
		if (bytes != null) if (opts != null)
		{
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
		}
		else
		{
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		return null;
	}

}

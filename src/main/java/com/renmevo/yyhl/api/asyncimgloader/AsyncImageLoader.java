/*
 * Loads drawables by URL through an in-memory cache, returning a cached drawable at once or
 * starting a download and delivering it later through ImageCallback. When isCacheImage is true the
 * map holds drawables directly; otherwise it holds SoftReferences, which the garbage collector may
 * clear, forcing a fresh download. Each download goes through a NetConnection that reports to a
 * Handler created inside loadDrawable; that handler fills the cache and calls the callback. The
 * Activity set by setContext is passed to every NetConnection.
 */
package com.renmevo.yyhl.api.asyncimgloader;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renmevo.yyhl.utils.network.NetConnection;
import com.renmevo.yyhl.utils.network.NetWorkConnectionInfo;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncImageLoader
{
	/**
	 * Keyed by URL string; the value type depends on isCacheImage.
	 */
	private HashMap mapImageCache;

	private boolean isCacheImage = false;

	private Activity activity;

	public AsyncImageLoader(boolean isCache)
	{
		isCacheImage = isCache;
		// Both branches create the same map; the flag only changes what loadDrawable stores in it.
		if (isCache)
			mapImageCache = new HashMap();
		else
			mapImageCache = new HashMap();
	}

	public void clear()
	{
		if (mapImageCache != null)
			mapImageCache.clear();
	}

	public void setContext(Activity context)
	{
		activity = context;
	}

	/**
	 * Returns null whenever a download is started, including when a cached SoftReference was
	 * cleared; the caller then gets the drawable only through imageCallback.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback)
	{
		if (mapImageCache.containsKey(imageUrl))
		{
			Drawable drawable = null;
			if (!isCacheImage)
			{
				SoftReference softReference = (SoftReference) mapImageCache.get(imageUrl);
				drawable = (Drawable) softReference.get();
			}
			else
			{
				drawable = (Drawable) mapImageCache.get(imageUrl);
			}
			if (drawable != null)
				return drawable;
		}

		// new Handler() binds to the calling thread's Looper, so this method needs a thread that
		// has one, such as the main thread; the cache update and callback then run on that thread.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message message)
			{
				// 图片下载成功
				if (message.what == NetConnection.MESSAGE_TYPE_NET_RESULT_SUCCESSFUL)
				{
					// Only success messages are handled; any other message type is ignored, so a
					// failed download never calls back.
					Bundle bundle = message.getData();
					// The cache key is the URL NetConnection reports back, and imageLoaded
					// receives that same string.
					String requestId = ((NetWorkConnectionInfo) bundle.get(NetConnection.KEY_URL)).getUrl(); // Url
					Drawable drawable = (Drawable) message.obj;
					if (!isCacheImage)
						mapImageCache.put(requestId, new SoftReference(drawable));
					else
						mapImageCache.put(requestId, drawable);
					imageCallback.imageLoaded(drawable, requestId);
				}
			}
		};

		// 2: 以图片方式请求
		NetConnection conn = new NetConnection(imageUrl, activity, 2);

		conn.setHandler(handler);

		conn.setGet();
		conn.startNetworkThread();

		return null;
	}
}

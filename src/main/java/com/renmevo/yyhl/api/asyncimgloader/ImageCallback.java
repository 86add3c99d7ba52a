/*
 * Receives a drawable downloaded by AsyncImageLoader together with the URL it was cached under.
 */
package com.renmevo.yyhl.api.asyncimgloader;

import android.graphics.drawable.Drawable;

public interface ImageCallback
{
	public void imageLoaded(Drawable imageDrawable, String imageUrl);
}

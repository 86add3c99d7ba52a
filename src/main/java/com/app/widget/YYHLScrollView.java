/*
 * Scroll view whose onInterceptTouchEvent always returns false, so it never takes over a gesture
 * that a child is handling; it scrolls only on touches that no child consumes.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class YYHLScrollView extends ScrollView
{
	public YYHLScrollView (Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}

	public YYHLScrollView (Context context, AttributeSet attrs, int defStyle)
	{
		super(context,attrs,defStyle);
	}

	public YYHLScrollView (Context context)
	{
		super(context);
	}
	
	@Override
	public boolean onInterceptTouchEvent (MotionEvent ev)
	{
		return false;
	}
}

/*
 * Web view that reacts to each touch by dismissing registered popup windows that are showing and
 * setting registered views to GONE. On a press, it also hides the soft keyboard when a focused
 * view is attached to a window. Callers register popups and views with the add methods and must
 * call setContext with the host activity before the first touch, because the activity's focus is
 * read there. setIsDraw turns drawing off: while the flag is false, draw skips the WebView's own
 * rendering.
 */
package com.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.app.util.Tools;

import java.util.Vector;

public class YYHLWebView extends WebView
{
	/**
	 * Entries are never removed, so each touch walks every popup and view added so far.
	 */
	private Vector<PopupWindow> vectorPopupWindow = new Vector<PopupWindow>(0);
	private Vector<View> vectorViewHide = new Vector<View>(0);
	private Activity context;
	private boolean isDraw = true;
	
	public YYHLWebView (Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}
	
	public void setContext(Activity context)
	{
		try
		{
			this.context = context;
		}
		catch (Exception e)
		{
			Log.e("setContext() exception", e.getMessage());
		}
	}
	
	public void setIsDraw(boolean isDraw)
	{
		this.isDraw = isDraw;
	}
	
	public void addHideView(View view)
	{
		vectorViewHide.add(view);
	}
	
	public void hideViews()
	{
		int size = vectorViewHide.size();
		for (int i = 0; i < size; i++)
		{
			vectorViewHide.elementAt(i).setVisibility(View.GONE);
		}
	}
	
	public void addPopupWindow(PopupWindow popw)
	{
		vectorPopupWindow.add(popw);
	}
	
	private void hidePopupWindows()
	{
		int size = vectorPopupWindow.size();
		for (int i = 0; i < size; i++)
		{
			PopupWindow pop = vectorPopupWindow.elementAt(i);
			if (pop.isShowing())
				pop.dismiss();
		}
	}
	
	@Override
	public boolean onTouchEvent (MotionEvent event)
	{
		hidePopupWindows();
		hideViews();
		// The keyboard is hidden once per gesture, on ACTION_DOWN, and only when a focused view
		// has a window token.
		if (event.getAction() == MotionEvent.ACTION_DOWN && context.getCurrentFocus() != null)
		{
			if (context.getCurrentFocus().getWindowToken() != null)
			{
				Tools.HideSystemSoftInputKeyboard(context);
			}
		}
		
		// The event still goes to WebView after the hiding, so taps and scrolling on the page
		// still work.
		return super.onTouchEvent(event);
	}
	
	@Override
	public void draw (Canvas canvas)
	{
		synchronized(this){
			if(isDraw)
				super.draw(canvas);
		}
		}
}

/*
 * Makes a span of text clickable. A click stores the span's string as the clicked view's tag and
 * notifies the listener. Drawing renders the span in a fixed color without underline or
 * background.
 */
package com.app.util.string;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpanOnClickListener extends ClickableSpan {
	public static final String AT_LINK_LISTENER_TAG = "atLinkListener";

	private final ILinkOnClickListener listener;

	private String string;

	private float textSize;

	public LinkSpanOnClickListener(ILinkOnClickListener listener, String string, float textSize) {
		this.listener = listener;
		this.string = string;
		this.textSize = textSize;
	}

	@Override
	public void onClick(View widget) {
		// The tag is set before the callback so the listener can read the string back from
		// widget.getTag(), with AT_LINK_LISTENER_TAG telling it which kind of link fired.
		widget.setTag(string);
		listener.onLinkClick(widget, AT_LINK_LISTENER_TAG);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// -1 means keep the paint's current text size.
		if (textSize != -1) {
			ds.setTextSize(textSize);
		}
		ds.setColor(Color.parseColor("#f9687f"));
		ds.setUnderlineText(false);
		ds.bgColor=0;
	}

}

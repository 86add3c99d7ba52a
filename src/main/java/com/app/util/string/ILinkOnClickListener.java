package com.app.util.string;

import android.view.View;

/**
 * 链接点击回调，链接文本在 widget 的 tag 中
 */
public interface ILinkOnClickListener {
	void onLinkClick(View widget, String tag);
}

/*
 * Caps an input field's content at 50 UTF-8 bytes, so ASCII counts 1 byte and a Chinese character
 * 3. Returning null accepts the edit as typed; a shorter subsequence keeps only the leading
 * characters that fit.
 */
package com.app.util.string;

import java.nio.charset.Charset;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 按字节数限制输入长度（中文按UTF-8字节计算）
 */
public class ByteInputFilter implements InputFilter {

	private static final int MAX_BYTES = 50;
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Budget left after the text kept on both sides of the replaced range: with 46 bytes kept,
		// pasting "ab中" admits a and b, then 中 needs 3 of the 2 left, so "ab" is returned.
		int keep = MAX_BYTES - bytes(dest.subSequence(0, dstart)) - bytes(dest.subSequence(dend, dest.length()));
		int i = start;
		while (i < end) {
			int n = bytes(source.subSequence(i, i + 1));
			if (n > keep) {
				break;
			}
			keep -= n;
			i++;
		}
		return i == end ? null : source.subSequence(start, i);
	}

	private static int bytes(CharSequence s) {
		return s.toString().getBytes(UTF_8).length;
	}
}

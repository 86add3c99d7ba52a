/*
 * Checked exception that carries only a message, used for failed network requests.
 */
package com.renmevo.yyhl.model;

/**
 * 网络请求错误
 */
public class WSError extends Exception {
	private static final long serialVersionUID = 1L;

	public WSError(String message) {
		super(message);
	}
}

/*
 * Synchronous HTTP helpers that send a request on the calling thread and return the whole response
 * body as one string built by convertStreamToString. doGet and doPostForm each open one
 * connection, and doPost wraps execPost with one retry. doGet, doPost and execPost raise request
 * failures as WSError, while doPostForm rethrows the original exception. A null URL makes doGet
 * and execPost log and return null instead of throwing.
 */
package com.renmevo.yyhl.utils.network;

import com.app.util.LogUtils;
import com.renmevo.yyhl.model.WSError;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class Caller {
	/**
	 * new URL(null) throws MalformedURLException. The null check in the catch lets that case fall
	 * through to the logging branch and return null, while any other malformed URL becomes a
	 * WSError.
	 */
	public static String doGet(String url) throws WSError {
		String data = null;
		URL encodedUri = null;
		try {
			encodedUri = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if (url != null)
				throw new WSError(e.toString());
		}
		if (url != null) {
			try {
				HttpURLConnection urlConn = (HttpURLConnection) encodedUri
						.openConnection();
				urlConn.setRequestProperty("Connection", "Close");
				urlConn.setRequestMethod("GET");
				urlConn.setDoOutput(false);
				urlConn.connect();

				// A failure while reading the body is swallowed by convertStreamToString, which
				// then returns the text read so far.
				InputStream inputStream = urlConn.getInputStream();
				data = convertStreamToString(inputStream);
			}
			catch (IOException e) {
				e.printStackTrace();
				throw new WSError(e.toString());
			}
		} else {
			if (LogUtils.DEBUG)
				LogUtils.e("url is null");
		}
		return data;
	}

	/**
	 * post数据
	 */
	public static String doPost(String url, String xmlString) throws WSError {
		String data = null;
		// Example: retry starts at 1, so the first attempt leaves it at 0 and a failure or null
		// result loops again. The second attempt leaves it at -1, so a second WSError is thrown
		// and a second null is returned: at most two attempts.
		int retry = 1;
		do {
			if (LogUtils.DEBUG) {
				LogUtils.i("url----->" + url);
				LogUtils.i("retry----->" + retry);
			}
			retry--;
			try {
				data = execPost(url, xmlString);
				if (data != null)
					break;
			} catch (WSError e) {
				// continue jumps to the loop condition, so another attempt happens only while
				// retry is still non-negative.
				if (retry >= 0)
					continue;
				else
					throw e;
			}
		} while (retry >= 0);
		return data;
	}

	/**
	 * build and send post request
	 */
	private static String execPost(String url, String xmlString)
			throws WSError {

		String data = null;
		URL encodedUri = null;
		try {
			encodedUri = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if (url != null)
				throw new WSError(e.toString());
		}

		if (url != null) {
			OutputStream ops = null;
			DataOutputStream dops = null;
			try {
				HttpURLConnection urlConn = (HttpURLConnection) encodedUri.openConnection();
				urlConn.setRequestProperty("Connection", "Close");
				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);
				urlConn.setConnectTimeout(30000);
				urlConn.setReadTimeout(30000);
				urlConn.setRequestMethod("POST");
				urlConn.setUseCaches(false);
				urlConn.setInstanceFollowRedirects(true);

				ops = urlConn.getOutputStream();
				dops = new DataOutputStream(ops);

				// The XML text is URL-encoded as UTF-8 and written as the raw body; writeBytes
				// keeps the low byte of each char, which matches here because the encoded form is
				// ASCII.
				if (xmlString != null) {
					dops.writeBytes(URLEncoder.encode(xmlString, "UTF-8"));
				}

				urlConn.connect();
				if (LogUtils.DEBUG) {
					LogUtils.e("responseCode:["
							+ urlConn.getResponseCode() + "]");
					LogUtils.e("responseMessage:["
							+ urlConn.getResponseMessage() + "]");
				}
				InputStream inputStream = urlConn.getInputStream();
				dops.flush();

				data = convertStreamToString(inputStream);
			} catch (IOException postError) {
				if (LogUtils.DEBUG)
					LogUtils.e("postError:[" + postError.toString() + "]");
				throw new WSError(postError.toString());
			} finally {
				if (dops != null) {
					try {
						dops.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (ops != null) {
					try {
						ops.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		} else {
			if (LogUtils.DEBUG)
				LogUtils.e("url is null");
		}
		return data;
	}

	/**
	 * post数据
	 */
	public static String doPostForm(String url, String formData)
			throws Exception {
		String data = null;
		URL encodedUri = null;
		// Unlike doGet and execPost, a malformed or null URL is rethrown here as the original
		// exception, not wrapped.
		try {
			encodedUri = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw e;
		}

		if (url != null) {
			if (LogUtils.DEBUG)
				LogUtils.e("url----->" + url);
			OutputStream ops = null;
			DataOutputStream dops = null;
			try {
				HttpURLConnection urlConn = (HttpURLConnection) encodedUri
						.openConnection();
				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);
				urlConn.setConnectTimeout(30000);
				urlConn.setReadTimeout(30000);
				urlConn.setRequestMethod("POST");
				urlConn.setUseCaches(false);
				urlConn.setInstanceFollowRedirects(true);
				urlConn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				ops = urlConn.getOutputStream();
				dops = new DataOutputStream(ops);
				// formData is written as given with no encoding step, so it must already be
				// form-encoded to match the Content-Type above.
				dops.writeBytes(formData);

				urlConn.connect();
				InputStream inputStream = urlConn.getInputStream();
				dops.flush();
				// Closing and nulling the streams here stops the finally block from closing them
				// again on success.
				dops.close();
				dops = null;
				ops.close();
				ops = null;
				data = convertStreamToString(inputStream);
			} catch (IOException postError) {
				throw postError;
			} finally {
				if (dops != null) {
					try {
						dops.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (ops != null) {
					try {
						ops.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			if (LogUtils.DEBUG)
				LogUtils.e("url is null");
		}
		return data;
	}

	/**
	 * Lines are appended without their terminators, so "a\nb" comes back as "ab". Bytes are
	 * decoded with the platform default charset, and the stream is closed in every case.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}

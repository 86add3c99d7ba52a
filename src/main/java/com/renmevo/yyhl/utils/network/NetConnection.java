/*
 * Fetches one URL on a background thread and reports the outcome to an Android Handler as a
 * Message. A caller builds the object and calls setHandler, because doNetwork sends to handler
 * without a null check. It may then call setPost and setData before startNetworkThread. run calls
 * doNetwork, which checks connectivity through haveInternet, may route through a WAP gateway using
 * spliteUrl, and decodes the body according to responseContentType. The message field is shared
 * between the worker thread, which fills and sends it, and cancelNetwork, which removes queued
 * messages with its what code.
 */
package com.renmevo.yyhl.utils.network;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renmevo.yyhl.constants.Const;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetConnection implements Runnable, Const {
	private Thread thread;
	/**
	 * These are the what codes sent to the handler; RESPONSE_DATA_EXCEPTION is private but is
	 * still delivered for unexpected status codes.
	 */
	public static final int MESSAGE_TYPE_NO_CONNECTIVITY = 0;
	public static final int MESSAGE_TYPE_NET_RESULT_SUCCESSFUL = 1;
	public static final int MESSAGE_TYPE_NET_EXCEPTION = 2;
	private static final int MESSAGE_TYPE_RESPONSE_DATA_EXCEPTION = 3;
	private static final int REQUEST_TYPE_GET = 1;
	private static final int REQUEST_TYPE_POST = 2;
	public static final String UNWAP_CMWAP_GATEWAY = "http://10.0.0.172:80";
	/**
	 * Bundle key under which an image result carries its NetWorkConnectionInfo.
	 */
	public static String KEY_URL = "url";

	private Bundle bundle;
	private Activity activity;
	private boolean isCanceled;
	private Handler handler;
	private int requestType;
	/**
	 * Extra info string of the active network, filled by haveInternet; a value starting with
	 * "cmwap" switches doNetwork to the gateway route.
	 */
	private String networkLinkExtraName;
	// 数据源的URL地址
	private String strUrl;
	// 去掉主机后的请求路径
	private String urlInterface;
	// 请求头中X-Online-Host的值
	private String host;
	// Post方式传递的参数
	private byte[] dataPost;
	// 1、4文本内容，2图片资源，3字节数据
	private int responseContentType;

	// 构造函数，参数为字符串urlstr是要连接的远程抓取数据的URL地址
	public NetConnection(String urlstr, Activity activity, int contentType) {
		// trim throws NullPointerException on a null URL, so urlstr must be non-null; the default
		// request is GET.
		this.strUrl = urlstr.trim();
		this.activity = activity;
		responseContentType = contentType;
		this.isCanceled = false;
		this.handler = null;
		this.networkLinkExtraName = null;
		this.requestType = REQUEST_TYPE_GET;
		this.dataPost = null;
		this.thread = null;
		this.message = null;
	}

	// Post方式传递的参数
	public void setData(byte[] data) {
		this.dataPost = data;
	}

	public void startNetworkThread() {
		// Each call starts a new thread, and doNetwork calls this again to repeat the request
		// after a WML reply on the gateway route.
		thread = new Thread(this);
		thread.start();
	}

	public void setPost() {
		this.requestType = REQUEST_TYPE_POST;
	}

	public void setGet() {
		this.requestType = REQUEST_TYPE_GET;
	}

	private void spliteUrl() {
		urlInterface = strUrl;
		final String strNet = "http://";
		if (urlInterface.indexOf(strNet) != -1) {
			urlInterface = urlInterface.substring(strNet.length());
		}

		int nlink = urlInterface.indexOf("/");
		if (nlink != -1) {
			host = urlInterface.substring(0, nlink);
			urlInterface = urlInterface.substring(nlink, urlInterface.length());
		} else {
			host = urlInterface;
			urlInterface = "";
		}
	}

	/**
	 * message is created only inside doNetwork; before the network thread has created it there is
	 * nothing queued to remove.
	 */
	public void cancelNetwork() {
		// The flag only suppresses the success message; error and no-connectivity messages are
		// still sent.
		this.isCanceled = true;
		if (message != null)
			handler.removeMessages(message.what);
	}

	public void setHandler(Handler newHander) {
		this.handler = newHander;
	}

	// 正式连接远程服务器
	private void doNetwork() {
		boolean isHaveInternet;
		isHaveInternet = true;
		// A fresh Message is made for each run, and it is the one cancelNetwork later looks at.
		message = new Message();
		if (activity != null) {
			isHaveInternet = haveInternet(activity);
		}

		if (!isHaveInternet) {
			message.what = MESSAGE_TYPE_NO_CONNECTIVITY;
			message.obj = "没有任何可用的网络连接,请打开网络连接";
			handler.sendMessage(message);
			return;
		}
		HttpURLConnection urlConn = null;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		BufferedReader reader = null;
		InputStream input = null;
		OutputStream output = null;
		try {
			URL url = null;
			if (networkLinkExtraName != null
					&& networkLinkExtraName.startsWith("cmwap")) {
				spliteUrl();
				url = new URL(UNWAP_CMWAP_GATEWAY + urlInterface);
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setRequestProperty("X-Online-Host", host);
			} else {
				url = new URL(strUrl);
				urlConn = (HttpURLConnection) url.openConnection();
			}
			urlConn.setConnectTimeout(30 * 1000);

			if (requestType == REQUEST_TYPE_GET) {
				urlConn.setRequestMethod("GET");
				urlConn.connect();
			} else if (requestType == REQUEST_TYPE_POST) {

				// 在i/o开头前将doInput设置为true，这样就可以相应发送请求
				urlConn.setDoInput(true);
				// 在I/o之前设置doOutput为true，因为post请求包含请求主体资源，所以需要设置为true
				urlConn.setDoOutput(true);
				urlConn.setUseCaches(false);

				// 设置post请求
				urlConn.setRequestMethod("POST");
				urlConn.setRequestProperty("User-Agent", "myGeodiary-V1");
				urlConn.setRequestProperty("Connection", "Keep-Alive");
				urlConn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");

				// connect comes before getOutputStream. A null dataPost makes write throw, which
				// lands in the catch and is reported as MESSAGE_TYPE_NET_EXCEPTION.
				urlConn.connect();

				output = urlConn.getOutputStream();
				output.write(dataPost);
				output.flush();
			}
			// getInputStream throws for error statuses, so those usually reach the catch block,
			// not the server-busy branch below.
			urlConn.getResponseCode();
			input = urlConn.getInputStream();
			System.out.println("responseCode:"
					+ String.valueOf(urlConn.getResponseCode()));
			// 当响应代码为200即为正常连接
			if (urlConn.getResponseCode() == 200) {
				int len;
				byte[] ba = new byte[1024];

				if (networkLinkExtraName != null
						&& networkLinkExtraName.startsWith("cmwap")) {
					String content_type = urlConn.getHeaderField("Content-Type");
					// A WML Content-Type on the gateway route starts the request again on a new
					// thread, and this run sends nothing.
					if (content_type.indexOf("wml") != -1) {
						startNetworkThread();
						return;
					}
				}

				// Types 1 and 4 yield the body as one String with line breaks dropped, type 3
				// yields a byte[], and type 2 yields a Drawable plus its URL in the Bundle; any
				// other value leaves obj null.
				if ((responseContentType == 1) || (responseContentType == 4)) {
					StringBuffer strBuf = new StringBuffer();
					reader = new BufferedReader(new InputStreamReader(input));
					String strLine = null;
					while ((strLine = reader.readLine()) != null) {
						strBuf.append(strLine);
					}
					message.obj = strBuf.toString();
				} else if (responseContentType == 3) {
					while ((len = input.read(ba)) != -1) {
						stream.write(ba, 0, len);
					}
					byte[] data = stream.toByteArray();
					message.obj = data;
				} else if (responseContentType == 2) {
					Drawable drawableBg = Drawable.createFromStream(input, "src");
					message.obj = drawableBg;
					bundle = new Bundle();
					NetWorkConnectionInfo netInfo = new NetWorkConnectionInfo();
					netInfo.setURL(strUrl);
					bundle.putSerializable(KEY_URL, netInfo);
					message.setData(bundle);
				}
			} else if (urlConn.getResponseCode() == 301
					|| urlConn.getResponseCode() == 302) {

			} else {
				message.what = MESSAGE_TYPE_RESPONSE_DATA_EXCEPTION;
				message.obj = "服务器繁忙，稍候重试！";
				handler.sendMessage(message);
				return;
			}

			// A 301 or 302 also reaches here with obj still null and is reported as success.
			if (this.isCanceled) {
				return;
			}
			// arg1 tells the receiver which content type obj holds.
			message.arg1 = responseContentType;
			message.what = MESSAGE_TYPE_NET_RESULT_SUCCESSFUL;
			handler.sendMessage(message);
		} catch (Exception e) {
			// The exception text goes to the handler, and any failure while sending it is ignored.
			try {
				message.what = MESSAGE_TYPE_NET_EXCEPTION;
				message.obj = e.toString();
				handler.sendMessage(message);
				if (urlConn != null) {
					urlConn.disconnect();
					urlConn = null;
				}
			} catch (Exception ignored) {
			}
		} finally {
			// Everything opened is closed and the connection dropped on every path out of the try,
			// including the early returns above.
			try {
				if (reader != null) {
					reader.close();
				}
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
				if (stream != null) {
					stream.close();
				}
				if (urlConn != null) {
					urlConn.disconnect();
				}
			} catch (Exception ex) {/* can't do nothing */
			}
		}
	}

	@Override
	public void run() {
		this.doNetwork();
	}

	// 判断系统网络信息，获得ExtraInfo
	private boolean haveInternet(Activity activity) {
		// Returns false only when there is no active network or it is not connected. If the lookup
		// itself throws, the error is printed and true is returned so the request still runs.
		try {
			ConnectivityManager manager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if ((info == null) || (!info.isConnected())) {
				return false;
			}
			this.networkLinkExtraName = info.getExtraInfo();
			if (info.isRoaming()) {
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return true;
	}

	/**
	 * Package-private and read by both threads; it stays null until doNetwork runs.
	 */
	Message message = null;
}

/*
 * Activity that hosts a YYHLWebView and exposes itself to page scripts under JS_INTERFACE_NAME.
 * Through it the page can navigate, open popups, switch tabs, read and store mail, welcome and
 * intercept data, and use persistent and temporary key-value stores. The page can also record,
 * upload and play voice, pick and upload pictures, and start payments. onCreate reads the launch
 * intent in init, wires the views, registers a handler with MainActivity when tabIndex is 0..4,
 * and loads the first address through resolveUrl. Results of background work return to the page
 * through callJs.
 */
package com.renmevo.yyhl.websdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.pay.PayTask;
import com.app.util.TempCacheOperator;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.util.date.DateUtils;
import com.app.util.file.FileUtils;
import com.app.util.string.Base64File;
import com.app.websdk.LocalFileContentProvider;
import com.app.widget.FacesEditText;
import com.app.widget.PayServiceDialog;
import com.app.widget.YYHLWebView;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.EditPasswordActivity;
import com.renmevo.yyhl.activity.LoginActivity;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.RegisterActivity;
import com.renmevo.yyhl.activity.webKitPopupPageActivity;
import com.renmevo.yyhl.api.GridViewFaceAdapter;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.LocalDataOperator;
import com.renmevo.yyhl.data.MailDb;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.json.response.UploadPicResponseInfo;
import com.renmevo.yyhl.model.FacePic;
import com.renmevo.yyhl.model.Intercept;
import com.renmevo.yyhl.model.Mail;
import com.renmevo.yyhl.model.ServiceParamInfo;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.User;
import com.renmevo.yyhl.model.WebKitPopupData;
import com.renmevo.yyhl.model.Welcome;
import com.renmevo.yyhl.model.WelcomeItem;
import com.renmevo.yyhl.model.YeMeiBrodcastObj;
import com.renmevo.yyhl.model.voice.VoicePlayer;
import com.renmevo.yyhl.model.voice.VoicePlayerStateListener;
import com.renmevo.yyhl.model.voice.VoiceRecordDownLoad;
import com.renmevo.yyhl.model.voice.VoiceRecordDownLoadCommonListener;
import com.renmevo.yyhl.model.voice.VoiceRecordDownLoadManager;
import com.renmevo.yyhl.model.voice.VoiceRecordFileOperator;
import com.renmevo.yyhl.model.voice.VoiceRecordOperator;
import com.renmevo.yyhl.model.voice.VoiceRecordOperatorListener;
import com.renmevo.yyhl.service.DownloadService;
import com.renmevo.yyhl.utils.FileUtil;
import com.renmevo.yyhl.utils.ImageFileCache;
import com.renmevo.yyhl.utils.YYhlTools;
import com.renmevo.yyhl.xml.AlipayInstalledData;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataGetter;
import com.wbtech.ums.UmsAgent;

/**
 * web 页面基类：加载页面，并通过 renmevo 接口为页面提供客户端功能
 */
public class WebActivity extends Activity implements RenmeVoJavaScripInterface, VoicePlayerStateListener,
		VoiceRecordOperatorListener {

	/** 图片上传的 cmd */
	public static final int CMD_UPLOAD_PHOTO = 16;
	/** 上传分包大小（Base64字符） */
	private static final int UPLOAD_CHUNK_SIZE = 16 * 1024;
	private static final int REQUEST_TAKE_PICTURE = 11;
	private static final int REQUEST_LOCAL_PICTURE = 12;
	/**
	 * Page size passed to MailDb.getMailList each time the page calls getMailList.
	 */
	private static final int MAIL_PAGE_SIZE = 10;
	/** 图片最大边长 */
	private static final int PICTURE_MAX_SIDE = 640;
	/** tab 页下标 0..4 */
	private static final int LAST_TAB_INDEX = 4;

	/**
	 * Static, so a clear request made by setNotCleanedWebCache survives into the next WebActivity
	 * created; initWebKit clears the cache and then resets this flag.
	 */
	private static boolean webCacheCleaned = true;
	/**
	 * Static, so a setAudio(false) from one page also silences audioPlay in every other instance.
	 */
	private static boolean autoPlayVoice = true;
	/**
	 * Static: a function name registered by one page is called on the next resume of any
	 * non-bridge page, then cleared.
	 */
	private static String refreshFunction = null;
	/**
	 * Static, and replaced whole by each count broadcast, so getMsgCount in any instance reports
	 * the latest counts.
	 */
	private static YeMeiBrodcastObj msgCounts = new YeMeiBrodcastObj();

	protected YYHLWebView webKit;
	protected TextView webTitleName;
	protected View btnCloseBridgePage;
	protected View btnClosePage;
	protected boolean isBridgePage = false;
	/**
	 * -1 when the activity is not started as a tab; 0..4 marks a tab page (see isTab).
	 */
	protected int tabIndex = -1;
	protected String urlFirstUrl = "";
	/**
	 * Set by the page through setBackFlag. When it is true, Back asks the page to close its own
	 * layer instead of navigating.
	 */
	protected boolean ifHasOpenLevelWindow = false;

	private String url;
	private String hostUrl;
	/**
	 * Launch extra; only the exact string "1" makes relative addresses load from the local content
	 * provider.
	 */
	private String loadlocal;
	private boolean showClose;
	private boolean isShowBtnBack = true;
	private boolean neglectLoading = false;
	private boolean freshing = false;
	/**
	 * Set by refresh() so that onPageStarted skips the loading overlay for that one reload;
	 * onPageFinished clears it.
	 */
	private boolean silentRefresh = false;
	private View btnBack;
	private View loadingArea;
	private Button nextPeopleBtn;
	private View inputBox;
	private FacesEditText messageEdit;
	private View micView;
	private ImageView imgAmplitude;
	private View noteToast;
	private Handler handler;
	/**
	 * Recipient set by the page; activeUpload reads it when a voice upload starts.
	 */
	private String destUid = "";
	private VoicePlayer voicePlayer;
	private VoiceRecordOperator voiceRecordOperator;
	/**
	 * The callback name, upload URL and camera file are kept in fields because the picker result
	 * arrives later, in onActivityResult.
	 */
	private String pictureCallback;
	private String pictureUpUrl;
	private File pictureFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// init runs before the views are looked up, so isBridgePage and showClose are already set;
		// a subclass overriding init can make this a bridge page.
		init();
		setContentView(R.layout.web_activity);
		webKit = (YYHLWebView) findViewById(R.id.webkit);
		webTitleName = (TextView) findViewById(R.id.txt_titleName);
		btnBack = findViewById(R.id.webBtnBack);
		btnClosePage = findViewById(R.id.webBtnClosePage);
		loadingArea = findViewById(R.id.progressBarLayout);
		nextPeopleBtn = (Button) findViewById(R.id.nextPeopelBtn);
		inputBox = findViewById(R.id.layout_root_input_control);
		messageEdit = (FacesEditText) findViewById(R.id.messageEdit);
		micView = findViewById(R.id.layout_root_mic);
		imgAmplitude = (ImageView) findViewById(R.id.imgAmplitude);
		noteToast = findViewById(R.id.layout_root_note_toast);
		View closeBridge = findViewById(R.id.BtnCloseBridgePage);
		// Only bridge pages keep a reference to this button; on other pages btnCloseBridgePage
		// stays null.
		if (isBridgePage) {
			btnCloseBridgePage = closeBridge;
			btnCloseBridgePage.setVisibility(showClose ? View.VISIBLE : View.GONE);
		}
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webGoBack();
			}
		});
		btnClosePage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				dispearAnimationSet();
			}
		});
		findViewById(R.id.messageSendButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = messageEdit.getText().toString();
				messageEdit.setText("");
				inputBox.setVisibility(View.GONE);
				// JSONObject.quote turns the text into an escaped string literal, so quotes or
				// newlines in a message cannot break the script.
				callJs("inputBoxResult(" + JSONObject.quote(text) + ")");
			}
		});
		findViewById(R.id.faceEditerDel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				messageEdit.removeLastInput();
			}
		});
		nextPeopleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callJs("nextPerson()");
			}
		});
		initWebKit();
		// Created on the UI thread in onCreate, so tab messages that MainActivity sends here are
		// handled on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handleTabMessage(msg);
			}
		};
		if (isTab()) {
			MainActivity.setPushHandlerInstance(tabIndex, handler);
		}
		// Stored in resolved form so that a refresh-to-first-page message can load it again;
		// resolving it a second time leaves an absolute address unchanged.
		urlFirstUrl = resolveUrl(url);
		loadingPageUrl(urlFirstUrl);
	}

	/**
	 * 读取启动参数，子类在 super.init() 之后设置自己的类型
	 */
	protected void init() {
		Intent intent = getIntent();
		tabIndex = intent.getIntExtra("tabIndex", -1);
		url = intent.getStringExtra("url");
		hostUrl = intent.getStringExtra("hostUrl");
		if (hostUrl == null) {
			// Without a hostUrl extra, the session's host is used, or "" when there is no session.
			SessionInfo session = RenmeVoApplication.getInstance().getSessionInfo();
			hostUrl = session == null ? "" : session.getHostUrl();
		}
		loadlocal = intent.getStringExtra("loadlocal");
		// The "bridge" extra wins; when it is absent, "showClose" decides, and true is the final
		// default.
		showClose = intent.getBooleanExtra("bridge", intent.getBooleanExtra("showClose", true));
		isBridgePage = false;
	}

	private boolean isTab() {
		return tabIndex >= 0 && tabIndex <= LAST_TAB_INDEX;
	}

	private void initWebKit() {
		webKit.setContext(this);
		WebSettings settings = webKit.getSettings();
		settings.setJavaScriptEnabled(true);
		webKit.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Registers this activity as the script object, so each @JavascriptInterface method below
		// can be called from any page loaded here.
		webKit.addJavascriptInterface(this, JS_INTERFACE_NAME);
		webKit.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http(s), content: and file: addresses load inside the web view. Any other
				// scheme, such as tel: or smsto:, goes to the system as a VIEW intent, and a
				// missing handler is only logged.
				if (url.startsWith("http") || url.startsWith("content:") || url.startsWith("file:")) {
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning true tells WebView not to load this URL itself.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				freshing = true;
				if (!silentRefresh) {
					loadingArea.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				freshing = false;
				silentRefresh = false;
				displayWebView();
			}
		});
		// Clears the cache once per setNotCleanedWebCache call, then resets the flag so later
		// pages keep their cache.
		if (!webCacheCleaned) {
			webKit.clearCache(true);
			webCacheCleaned = true;
		}
	}

	/**
	 * 绝对地址不变；loadlocal 为 "1" 时从本地内容提供者加载；否则拼接 hostUrl、/(sessionId) 与地址
	 */
	private String resolveUrl(String address) {
		if (address == null) {
			return "";
		}
		if (address.matches("^[a-zA-Z]+:.*")) {
			return address;
		}
		if ("1".equals(loadlocal)) {
			return LocalFileContentProvider.getUriPrefix(this) + "/" + address;
		}
		SessionInfo session = RenmeVoApplication.getInstance().getSessionInfo();
		String sessionId = session == null ? null : session.getSessionId();
		// Falls back to the saved login data when the session carries no id.
		if (sessionId == null) {
			UserData userData = UserDataGetter.getUserData(this);
			sessionId = userData == null ? null : userData.sessionID;
		}
		String base = hostUrl + (sessionId == null || sessionId.trim().equals("") ? "" : "/(" + sessionId + ")");
		return base + (base.endsWith("/") || address.startsWith("/") ? "" : "/") + address;
	}

	/**
	 * MainActivity 发给 tab 页的消息
	 */
	private void handleTabMessage(Message msg) {
		// A message that carries counts only replaces msgCounts, and returns before arg1 is
		// checked.
		if (msg.getData().containsKey("YeMeiBrodcastObj")) {
			msgCounts = (YeMeiBrodcastObj) msg.getData().getSerializable("YeMeiBrodcastObj");
			return;
		}
		switch (msg.arg1) {
		case MainActivity.SWITCH_TAB_SUB_FLAG_BACK_FIST_PAGE:
		case MainActivity.CLICKED_TAB_SUB_FLAG_BACK_FIST_PAGE:
			if (msg.arg2 == MainActivity.SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE) {
				loadingPageUrl(urlFirstUrl);
				webKit.clearHistory();
			} else if (msg.arg2 == MainActivity.SWITCH_TAB_SUB_FLAG_NO_REFRESH_FIST_PAGE
					|| msg.arg2 == MainActivity.SWITCH_TAB_SUB_FLAG_NO_REFRESH_FIST_PAGE_WEBKIT) {
				// The current index equals the number of entries behind the current page, so
				// stepping back by that many reaches the first entry; for example, index 3 gives
				// goBackOrForward(-3).
				int steps = webKit.copyBackForwardList().getCurrentIndex();
				if (steps > 0) {
					webKit.goBackOrForward(-steps);
				}
			}
			break;
		case MainActivity.SWITCH_TAB_SUB_FLAG_OPEN_NEW_PAGE:
			// msg.obj must be a String address; it is resolved like any other address.
			loadingPageUrl((String) msg.obj);
			break;
		case MainActivity.SWITCH_TAB_REFRESH_CURRENT_PAGE:
		case MainActivity.SWITCH_TAB_SUB_FLAG_RED_DOT_REFRESH:
			webKit.reload();
			break;
		}
	}

	public YYHLWebView getWebKit() {
		return webKit;
	}

	/**
	 * 在当前页面加载url
	 */
	public void loadingPageUrl(String address) {
		String full = resolveUrl(address);
		// neglectLoading lets a subclass suppress the overlay; onPageFinished hides it again
		// through displayWebView.
		if (!neglectLoading) {
			loadingArea.setVisibility(View.VISIBLE);
		}
		webKit.loadUrl(full);
	}

	protected void webGoBack() {
		if (webKit.canGoBack()) {
			if (!neglectLoading) {
				loadingArea.setVisibility(View.VISIBLE);
			}
			webKit.goBack();
		}
		// Back-button visibility is re-checked even when there was nothing to go back to.
		showBtnBack();
	}

	protected void displayWebView() {
		loadingArea.setVisibility(View.GONE);
		webKit.setIsDraw(true);
		webKit.setVisibility(View.VISIBLE);
		showBtnBack();
	}

	private void showBtnBack() {
		btnBack.setVisibility(isShowBtnBack && webKit.canGoBack() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 对话框与弹出页挂在 tab 宿主上（tab 页的父 Activity）
	 */
	private Activity host() {
		return getParent() != null ? getParent() : this;
	}

	protected void dispearAnimationSet() {
		overridePendingTransition(0, R.anim.out_to_right);
	}

	protected void setIsShowBtnBack(boolean show) {
		isShowBtnBack = show;
		showBtnBack();
	}

	protected void neglectBtnBackLoadingProgress(boolean neglect) {
		neglectLoading = neglect;
	}

	protected boolean superOnkeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	protected boolean superOnkeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * tab 页的返回键：关二级窗口，或后退，首页时弹出退出对话框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (ifHasOpenLevelWindow) {
			// Asks the page to close its second-level layer through its own webGoBack function,
			// and clears the flag so the next Back navigates normally.
			webKit.loadUrl("javascript:webGoBack()");
			ifHasOpenLevelWindow = false;
		} else if (webKit.canGoBack()) {
			webGoBack();
			// displayWebView hides the overlay that webGoBack has just shown.
			displayWebView();
		} else {
			SessionInfo session = RenmeVoApplication.getInstance().getSessionInfo();
			Intercept intercept = session == null ? null : session.getIntercept();
			// On the first page, the exit dialog gets today's greeting count, the maximum allowed
			// and whether the intercept is set to pop.
			YYhlTools.exitAppDialog(host(), Tools.getSayHelloCount(this),
					getMaxSayHelloCount(), intercept != null && intercept.isPop());
		}
		// Back is consumed here in every branch, so the default handling never finishes the
		// activity on Back.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back key-up is consumed as well, to match onKeyDown.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Bridge pages leave the pending function for the page beneath them.
		if (refreshFunction != null && !isBridgePage) {
			webKit.loadUrl("javascript:" + refreshFunction + "()");
			refreshFunction = null;
		}
		if (isTab()) {
			// Fetched on a worker thread; showNotice moves the result back to the UI thread.
			new Thread() {
				public void run() {
					try {
						showNotice(new RenmeVoApiImpl().getYeMeiInfo());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		if (isTab()) {
			// Clears this tab's handler slot in MainActivity.
			MainActivity.setPushHandlerInstance(tabIndex, null);
		}
		if (voicePlayer != null) {
			voicePlayer.stopVoice();
		}
		webKit.destroy();
		super.onDestroy();
	}

	/**
	 * 下次打开页面时清除网页缓存
	 */
	public static void setNotCleanedWebCache() {
		webCacheCleaned = false;
	}

	/**
	 * 当天打招呼数加一，记下打招呼时间
	 */
	public static void addSayHelloCount(Context context) {
		Tools.setSayHelloCount(context, Tools.getSayHelloCount(context) + 1);
		Tools.setLastSayHelloTime(context, DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * Script calls from bridge methods and worker threads go through here. runOnUiThread is needed
	 * because WebView must be used on its UI thread, and those callers run elsewhere.
	 */
	private void callJs(final String script) {
		runOnUiThread(new Runnable() {
			public void run() {
				webKit.loadUrl("javascript:" + script);
			}
		});
	}

	private Welcome getSessionWelcome() {
		SessionInfo session = RenmeVoApplication.getInstance().getSessionInfo();
		Welcome welcome = session == null ? null : session.getWelcome();
		// Uses the session copy first and the saved file copy when the session has none.
		return welcome != null ? welcome : FileUtil.getWelcome(this);
	}

	private int getMaxSayHelloCount() {
		Welcome welcome = getSessionWelcome();
		int max = welcome == null ? 0 : Tools.str2int(welcome.getMaxSayHelloCount());
		// A missing welcome or a non-positive count falls back to 20; for example, a parsed 30
		// stays 30 and a parsed 0 becomes 20.
		return max > 0 ? max : 20;
	}

	private void startSafely(Intent intent) {
		// Sets this MainActivity flag before each activity start made through here, as showPopup
		// and pickPicture also do.
		MainActivity.setAppNotTrueRunningBackgroundFlag();
		startActivity(intent);
	}

	@JavascriptInterface
	public void clientGoBack(final boolean flag) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (webKit.canGoBack()) {
					webGoBack();
					displayWebView();
					// When flag is true, the page returned to is also reloaded.
					if (flag) {
						webKit.reload();
					}
				} else if (!isTab()) {
					finish();
					dispearAnimationSet();
				}
			}
		});
	}

	@JavascriptInterface
	public void closePopup() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Hides every overlay and stops playback before closing; a tab page only loses its
				// overlays.
				inputBox.setVisibility(View.GONE);
				noteToast.setVisibility(View.GONE);
				micView.setVisibility(View.GONE);
				if (voicePlayer != null) {
					voicePlayer.stopVoice();
				}
				if (!isTab()) {
					finish();
					dispearAnimationSet();
				}
			}
		});
	}

	@JavascriptInterface
	public int isPop() {
		return isBridgePage ? 1 : 0;
	}

	@JavascriptInterface
	public void showPopup(String json) {
		WebKitPopupData data = new WebKitPopupData(json);
		// A payload whose parsed url is null is treated as a plain address and opened through
		// MainActivity instead of in a popup activity.
		if (data.getUrl() == null) {
			MainActivity.popupPage(resolveUrl(json), tabIndex, 0);
			return;
		}
		Intent intent = new Intent(this, webKitPopupPageActivity.class);
		intent.putExtra("url", resolveUrl(data.getUrl()));
		intent.putExtra("webTitleName", data.getTitle());
		intent.putExtra("refresh", data.getRefreshFlag());
		intent.putExtra("mainTabIndex", tabIndex);
		intent.putExtra("bridge", true);
		MainActivity.setAppNotTrueRunningBackgroundFlag();
		// Started from the tab host with request code 1, so the result goes to the host. init
		// reads the "bridge" extra as showClose.
		host().startActivityForResult(intent, 1);
	}

	@JavascriptInterface
	public void jump2tab(int index, boolean refresh) {
		MainActivity.jump2tab(index, refresh);
		// Tab pages stay alive; other pages close after the jump.
		if (!isTab()) {
			finish();
		}
	}

	@JavascriptInterface
	public void jump2tabWithUrl(int index, String address) {
		MainActivity.jump2tabWithUrl(index, address);
		if (!isTab()) {
			finish();
		}
	}

	@JavascriptInterface
	public void refresh() {
		runOnUiThread(new Runnable() {
			public void run() {
				// silentRefresh stops onPageStarted from showing the overlay for this reload only.
				silentRefresh = true;
				webKit.reload();
			}
		});
	}

	@JavascriptInterface
	public void freshPage() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Unlike refresh, this shows the loading overlay before reloading.
				loadingArea.setVisibility(View.VISIBLE);
				webKit.reload();
			}
		});
	}

	@JavascriptInterface
	public boolean isFreshing() {
		return freshing;
	}

	@JavascriptInterface
	public void refreshFunction(String func) {
		refreshFunction = func;
	}

	@JavascriptInterface
	public void setBackFlag(boolean backFlag) {
		ifHasOpenLevelWindow = backFlag;
	}

	@JavascriptInterface
	public void hideLoadingArea() {
		runOnUiThread(new Runnable() {
			public void run() {
				displayWebView();
			}
		});
	}

	@JavascriptInterface
	public void showPage(String address) {
		MainActivity.popupPage(resolveUrl(address), tabIndex, 0);
	}

	@JavascriptInterface
	public void loadPage(final String address, int aniType) {
		runOnUiThread(new Runnable() {
			public void run() {
				loadingPageUrl(address);
			}
		});
	}

	@JavascriptInterface
	public void nextPersonBtnClickable(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Null or empty text disables the button and keeps its old label; any other text
				// enables it and becomes the label.
				nextPeopleBtn.setEnabled(text != null && text.length() > 0);
				if (text != null && text.length() > 0) {
					nextPeopleBtn.setText(text);
				}
			}
		});
	}

	@JavascriptInterface
	public void showBtn(final String title) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Same rule for visibility: null or empty text hides the button.
				boolean show = title != null && title.length() > 0;
				nextPeopleBtn.setVisibility(show ? View.VISIBLE : View.GONE);
				if (show) {
					nextPeopleBtn.setText(title);
				}
			}
		});
	}

	@JavascriptInterface
	public void showBtn() {
		// The no-argument form hides the button.
		showBtn(null);
	}

	@JavascriptInterface
	public void switch2RegisterPage() {
		startSafely(new Intent(this, RegisterActivity.class));
	}

	@JavascriptInterface
	public void switch2ChangePassword() {
		startSafely(new Intent(this, EditPasswordActivity.class));
	}

	@JavascriptInterface
	public void logOut() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Marks the web cache for clearing so the next page after login starts fresh, then
				// tears down MainActivity state, opens login and removes all cookies.
				setNotCleanedWebCache();
				MainActivity.destroyPreporty();
				MainActivity.destroyInstance();
				finish();
				startActivity(new Intent(WebActivity.this, LoginActivity.class));
				CookieSyncManager.createInstance(WebActivity.this);
				CookieManager.getInstance().removeAllCookie();
			}
		});
	}

	@JavascriptInterface
	public void switch2Setting() {
		runOnUiThread(new Runnable() {
			public void run() {
				final YYPreferences preferences = YYPreferences.getInstance(WebActivity.this);
				// Pre-selects the current push setting (0 on, 1 off); a tap saves the choice at
				// once and closes the dialog.
				new AlertDialog.Builder(host()).setTitle("消息推送")
						.setSingleChoiceItems(new String[] { "开启", "关闭" }, preferences.isPush() ? 0 : 1,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										preferences.setPush(which == 0);
										dialog.dismiss();
									}
								}).show();
			}
		});
	}

	@JavascriptInterface
	public void show360() {
	}

	/**
	 * 在UI线程处理，页眉的消息列表只在UI线程改动
	 */
	@JavascriptInterface
	public void showNotice(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Non-tab pages pass -1 as the tab index.
				MainActivity.showYeMei(isTab() ? tabIndex : -1, WebActivity.this, msg);
			}
		});
	}

	@JavascriptInterface
	public void hideNotice() {
		MainActivity.hideYeMei();
	}

	@JavascriptInterface
	public void showNote(String address, int num) {
		showNote2(null, address, num);
	}

	@JavascriptInterface
	public void showNote2(final String page, final String address, final int num) {
		runOnUiThread(new Runnable() {
			public void run() {
				((TextView) findViewById(R.id.note_content)).setText("您有" + num + "条新消息，点击查看");
				noteToast.setVisibility(View.VISIBLE);
				noteToast.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						noteToast.setVisibility(View.GONE);
						// With a page index, a tap jumps to that tab with the resolved address;
						// without one, the address loads in this page.
						if (page != null && page.length() > 0) {
							MainActivity.jump2tabWithUrl(Tools.str2int(page), resolveUrl(address));
						} else {
							loadingPageUrl(address);
						}
					}
				});
				// The note hides after 5 seconds whether or not it was tapped.
				handler.postDelayed(new Runnable() {
					public void run() {
						noteToast.setVisibility(View.GONE);
					}
				}, 5000);
			}
		});
	}

	@JavascriptInterface
	public String getMsgCount() {
		try {
			// Builds {"total","personal","notify"} from the last broadcast counts, or returns ""
			// if building fails.
			return new JSONObject().put("total", msgCounts.totlaMsgNum).put("personal", msgCounts.personalMsgNum)
					.put("notify", msgCounts.notifyMsgNum).toString();
		} catch (Exception e) {
			return "";
		}
	}

	@JavascriptInterface
	public int getMessageTotalCount() {
		return msgCounts.totlaMsgNum;
	}

	@JavascriptInterface
	public String getNoticeTime(String userId) {
		// Reads a properties file keyed by user id; a missing file or an unknown id gives "".
		Properties properties = new Properties();
		try {
			if (Tools.checkFile(this, MainActivity.LOCAL_SAVE_EMAIL_TIME)) {
				FileInputStream fis = openFileInput(MainActivity.LOCAL_SAVE_EMAIL_TIME);
				properties.load(fis);
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return properties.getProperty(userId, "");
	}

	@JavascriptInterface
	public void mailRead(String id) {
		MailDb.getMailOperater().mailRead(id);
		// After each change, the unread count across all flags is recomputed and pushed to
		// MainActivity for the header.
		MainActivity.updateYeMeiEmailNumber(MailDb.getMailOperater().getUnreadMailsNumber(MailDb.FLAG_ALL));
	}

	@JavascriptInterface
	public void deleteBySenderId(String senderId) {
		MailDb.getMailOperater().deleteBySenderId(senderId);
		MainActivity.updateYeMeiEmailNumber(MailDb.getMailOperater().getUnreadMailsNumber(MailDb.FLAG_ALL));
	}

	@JavascriptInterface
	public int getUnreadMailListNum(int flag) {
		return MailDb.getMailOperater().getUnreadMailsNumber(flag);
	}

	@JavascriptInterface
	public int getNum2(String key) {
		// The key arrives as a string and is converted with str2int before it is used as the flag.
		return MailDb.getMailOperater().getUnreadMailsNumber(Tools.str2int(key));
	}

	@JavascriptInterface
	public String getMailList(String emails, int pageNo, int fromOrder) {
		// Mails passed in by the page are merged into the database first, so the returned page
		// already includes them.
		saveMails(emails);
		JSONArray array = new JSONArray();
		// pageNo and MAIL_PAGE_SIZE (10) select which stored mails are returned.
		for (Mail mail : MailDb.getMailOperater().getMailList(pageNo, MAIL_PAGE_SIZE)) {
			array.put(mailJson(mail));
		}
		return array.toString();
	}

	@JavascriptInterface
	public String getNextMail(String emails, int style) {
		saveMails(emails);
		Mail mail = MailDb.getMailOperater().getNextUnreadMail();
		// Returns "" when the database gives no unread mail.
		return mail == null ? "" : mailJson(mail).toString();
	}

	@JavascriptInterface
	public String getLastId() {
		return MailDb.getMailOperater().getLastId();
	}

	/**
	 * 保存页面带来的信件，同一发信人的更新
	 */
	private void saveMails(String emails) {
		try {
			if (emails == null || emails.trim().length() == 0) {
				return;
			}
			JSONArray array = new JSONArray(emails);
			MailDb mailDb = MailDb.getMailOperater();
			ArrayList<Mail> newMails = new ArrayList<Mail>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Mail mail = new Mail();
				// optString gives "" for a missing key, optInt 0 and optBoolean false, so absent
				// fields do not throw.
				mail.setId(o.optString("id"));
				mail.setType(o.optString("type"));
				mail.setVip(o.optInt("vip"));
				mail.setUnread(o.optBoolean("unread"));
				mail.setStatus(o.optInt("status"));
				mail.setSenderId(o.optString("senderId"));
				mail.setSenderName(o.optString("senderName"));
				mail.setTime(o.optString("time"));
				mail.setVersion(o.optString("version"));
				mail.setShowMsg(o.optString("showMsg"));
				mail.setPhotoUrl(o.optString("photoUrl"));
				// Matching is by sender id, so a stored sender's entry is overwritten. The check
				// only sees stored rows, so two mails from the same new sender in one batch both
				// go into newMails.
				if (mailDb.checkMail(mail.getSenderId())) {
					mailDb.updateMail(mail.getSenderId(), mail);
				} else {
					newMails.add(mail);
				}
			}
			// Updates happen one by one inside the loop, but new mails are saved together only
			// here. A parse error part way through keeps the earlier updates and saves no new
			// mails.
			mailDb.saveMailList(newMails);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same keys that saveMails reads.
	 */
	private static JSONObject mailJson(Mail mail) {
		JSONObject o = new JSONObject();
		try {
			o.put("id", mail.getId()).put("type", mail.getType()).put("vip", mail.getVip())
					.put("unread", mail.isUnread()).put("status", mail.getStatus()).put("senderId", mail.getSenderId())
					.put("senderName", mail.getSenderName()).put("time", mail.getTime()).put("version", mail.getVersion())
					.put("showMsg", mail.getShowMsg()).put("photoUrl", mail.getPhotoUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

	@JavascriptInterface
	public String getWelcome() {
		Welcome welcome = getSessionWelcome();
		if (welcome == null) {
			return "";
		}
		try {
			JSONObject o = new JSONObject();
			// "count" carries maxSayHelloCount as stored, not the value clamped by
			// getMaxSayHelloCount.
			o.put("url", welcome.getWelcomeUrl()).put("count", welcome.getMaxSayHelloCount())
					.put("minute", welcome.getMinute()).put("btnDesc", welcome.getBtnDesc())
					.put("msgCount", welcome.getMsgCount());
			if (welcome.getMyself() != null) {
				o.put("myself", new JSONObject().put("name", welcome.getMyself().getName()).put("icon",
						welcome.getMyself().getIcon()));
			}
			JSONArray items = new JSONArray();
			if (welcome.getListWelcome() != null) {
				for (WelcomeItem item : welcome.getListWelcome()) {
					items.put(new JSONObject().put("id", item.getId()).put("icon", item.getIcon())
							.put("isSayHello", item.isSayHello()));
				}
			}
			// On success "items" is always present, and it is empty when the welcome has no list.
			return o.put("items", items).toString();
		} catch (Exception e) {
			return "";
		}
	}

	@JavascriptInterface
	public String getSayHellos(String senderIds, int count) {
		JSONObject o = new JSONObject();
		Welcome welcome = getSessionWelcome();
		try {
			// Ids are split on commas and trimmed, and each maps to true only if a welcome item
			// with that id has sayHello set. For example, "a, b" gives {"a":true,"b":false} when
			// only a was greeted.
			for (String id : senderIds.split(",")) {
				boolean said = false;
				if (welcome != null && welcome.getListWelcome() != null) {
					for (WelcomeItem item : welcome.getListWelcome()) {
						said |= id.trim().equals(item.getId()) && item.isSayHello();
					}
				}
				o.put(id.trim(), said);
			}
		} catch (Exception e) {
			// A null senderIds throws at split and ends here, so the result is "{}".
			e.printStackTrace();
		}
		return o.toString();
	}

	@JavascriptInterface
	public int getSayhelloNum() {
		// Remaining greetings for today, never negative: with a maximum of 20 and a count of 23 it
		// returns 0.
		return Math.max(getMaxSayHelloCount() - Tools.getSayHelloCount(this), 0);
	}

	@JavascriptInterface
	public void onSayHello(String sendUid) {
		// The greeting is counted even when the id is not in the welcome list.
		addSayHelloCount(this);
		Welcome welcome = getSessionWelcome();
		if (welcome != null && welcome.getListWelcome() != null) {
			for (WelcomeItem item : welcome.getListWelcome()) {
				if (item.getId() != null && item.getId().equals(sendUid)) {
					item.setSayHello(true);
				}
			}
			// The updated welcome is written to the file cache, whether it came from the session
			// or from the file.
			FileUtil.saveWelcome(this, welcome);
		}
	}

	@JavascriptInterface
	public String getIntercept() {
		SessionInfo session = RenmeVoApplication.getInstance().getSessionInfo();
		Intercept intercept = session == null ? null : session.getIntercept();
		if (intercept == null) {
			// Session first, then the file cache; returns "" when neither has an intercept.
			intercept = FileUtil.getIntercept(this);
		}
		if (intercept == null) {
			return "";
		}
		try {
			JSONArray users = new JSONArray();
			if (intercept.getListUser() != null) {
				ImageFileCache cache = ImageFileCache.getInstance(this);
				for (User u : intercept.getListUser()) {
					// localIcon is the cached file path for the icon URL, or "" when the icon has
					// not been downloaded yet.
					users.put(new JSONObject().put("id", u.getId()).put("icon", u.getIcon())
							.put("localIcon", cache.getImagePath(u.getIcon())).put("name", u.getName())
							.put("height", u.getHeight()).put("age", u.getAge()).put("income", u.getIncome())
							.put("hobby", u.getHobby()));
				}
			}
			return new JSONObject().put("url", intercept.getUrl()).put("isPop", intercept.isPop()).put("users", users)
					.toString();
		} catch (Exception e) {
			return "";
		}
	}

	@JavascriptInterface
	public void localAdd(String key, String value) {
		// The local* methods go to LocalDataOperator, while the temp* methods below go to the
		// TempCacheOperator singleton.
		LocalDataOperator.getInstance(this).add(key, value);
	}

	@JavascriptInterface
	public void localPut(String key, String value) {
		LocalDataOperator.getInstance(this).put(key, value);
	}

	@JavascriptInterface
	public void localDel(String key) {
		LocalDataOperator.getInstance(this).delete(key);
	}

	@JavascriptInterface
	public String localGet(String value) {
		return LocalDataOperator.getInstance(this).get(value);
	}

	@JavascriptInterface
	public void tempAdd(String key, String value) {
		TempCacheOperator.getInstance().addOnData(key, value);
	}

	@JavascriptInterface
	public void tempPut(String key, String value) {
		TempCacheOperator.getInstance().putData(key, value);
	}

	@JavascriptInterface
	public void tempDel(String key) {
		TempCacheOperator.getInstance().deleteData(key);
	}

	@JavascriptInterface
	public String tempGet(String value) {
		return TempCacheOperator.getInstance().getData(value);
	}

	@JavascriptInterface
	public String getEnv(String title) {
		try {
			// Tab index and web view size are answered here as a one-key object, e.g. the width
			// key gives {key: webKit.getWidth()}; any other key goes to the application.
			if (RenmeVoApplication.ENV_KEY_TAB.equals(title)) {
				return new JSONObject().put(title, tabIndex).toString();
			}
			if (RenmeVoApplication.ENV_KEY_WVWIDTH.equals(title)) {
				return new JSONObject().put(title, webKit.getWidth()).toString();
			}
			if (RenmeVoApplication.ENV_KEY_WVHEIGHT.equals(title)) {
				return new JSONObject().put(title, webKit.getHeight()).toString();
			}
		} catch (Exception e) {
			return "";
		}
		String env = RenmeVoApplication.getInstance().getEnv(this, title);
		// The activity-scoped value wins; a null or empty one falls back to the app-wide
		// getAppEnv.
		return env == null || env.length() == 0 ? RenmeVoApplication.getInstance().getAppEnv(title) : env;
	}

	@JavascriptInterface
	public String getClientData() {
		RenmeVoApplication app = RenmeVoApplication.getInstance();
		try {
			// Collects build, device, screen and network fields into one JSON object, or returns
			// "" if any put fails.
			return new JSONObject().put("version", app.getVersion()).put("versionName", app.getVersionName())
					.put("fid", app.getFid()).put("ua", app.getUa()).put("pid", app.getPid())
					.put("os_ver", app.getSdkVersion()).put("product", app.getProdcut()).put("flat", app.getFlat())
					.put("w", app.getScreenWidth()).put("h", app.getScreenHeight())
					.put("net_type", Tools.getNetworkType(app)).toString();
		} catch (Exception e) {
			return "";
		}
	}

	@JavascriptInterface
	public String getLoaclUserInfo(int flag) {
		try {
			UserData data = UserDataGetter.getUserData(this);
			JSONObject o = new JSONObject();
			if (data != null) {
				o.put("userName", data.userName).put("password", data.password).put("savePass", data.savePass)
						.put("autoLogin", data.autoLogin).put("sex", data.sex);
			}
			// Flag 1 adds a "users" array that holds only the user names stored in UserDb.
			if (flag == 1) {
				JSONArray users = new JSONArray();
				for (UserData u : new UserDb(this).getUserInfoList()) {
					users.put(new JSONObject().put("userName", u.userName));
				}
				o.put("users", users);
			}
			return o.toString();
		} catch (Exception e) {
			return "";
		}
	}

	@JavascriptInterface
	public String getDistance(String id, String currentMemberId) {
		return "";
	}

	@JavascriptInterface
	public void postEvent(String code) {
		UmsAgent.onBridge(this, code);
	}

	@JavascriptInterface
	public void sendSMS(String number, String body) {
		// The smsto: URI opens a messaging app addressed to number, with the body prefilled
		// through the sms_body extra.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", body);
		startSafely(intent);
	}

	@JavascriptInterface
	public void download(String address, String userName, String type) {
		Intent intent = new Intent(this, DownloadService.class);
		intent.putExtra("id", 0);
		intent.putExtra("name", userName);
		intent.putExtra("url", address);
		startService(intent);
	}

	@JavascriptInterface
	public void imageDownload(final String allName) {
		ImageFileCache.getInstance(this).saveImageToCache(allName, new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File file, byte[] data) {
				// Calls the page's imageDownloadResult with the URL and the local path, or with ""
				// as the path on failure.
				callJs("imageDownloadResult(" + JSONObject.quote(allName) + "," + JSONObject.quote(file.getAbsolutePath()) + ")");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				callJs("imageDownloadResult(" + JSONObject.quote(allName) + ",\"\")");
			}
		});
	}

	@JavascriptInterface
	public String imageGet(String stamp) {
		// stamp is the image URL; returns "" when it is not cached.
		return ImageFileCache.getInstance(this).getImagePath(stamp);
	}

	@JavascriptInterface
	public void showInputBox(final String content) {
		runOnUiThread(new Runnable() {
			public void run() {
				messageEdit.setText(content == null ? "" : content);
				GridView grid = (GridView) findViewById(R.id.grideViewFace);
				// The face grid's adapter and click listener are set on the first show only and
				// reused afterwards.
				if (grid.getAdapter() == null) {
					grid.setAdapter(new GridViewFaceAdapter(WebActivity.this));
					grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							FacePic face = (FacePic) parent.getItemAtPosition(position);
							// Faces with an empty description are ignored.
							if (face.getDec() != null && face.getDec().length() > 0) {
								messageEdit.insertFaceImg(WebActivity.this, face.getImagePath(), face.getDec());
							}
						}
					});
				}
				inputBox.setVisibility(View.VISIBLE);
			}
		});
	}

	@JavascriptInterface
	public void alipay(final String out_trade_no) {
		new Thread() {
			public void run() {
				// Runs on a new thread; whatever pay returns is quoted into alipayResult.
				callJs("alipayResult(" + JSONObject.quote(PayTask.pay(out_trade_no)) + ")");
			}
		}.start();
	}

	@JavascriptInterface
	public boolean hasAlipay() {
		return "1".equals(AlipayInstalledData.getData(this));
	}

	@JavascriptInterface
	public void paymmsdk(String code, int tid, String pay) {
		// Ignored when MainActivity has no live instance.
		if (MainActivity.getInstance() != null) {
			MainActivity.getInstance().paymmsdk(this, code, tid, pay);
		}
	}

	@JavascriptInterface
	public String getPayManner() {
		return YYPreferences.getInstance(this).getPayManner();
	}

	@JavascriptInterface
	public String getMMState() {
		return YYPreferences.getInstance(this).getMMState();
	}

	@JavascriptInterface
	public void payeco(final String code, final int amt) {
		new Thread() {
			public void run() {
				String result;
				try {
					result = new RenmeVoApiImpl().getPayecoMerchantId(code, String.valueOf(amt));
				} catch (Exception e) {
					result = null;
				}
				// A failure or a null result is reported to payecoResult as "".
				callJs("payecoResult(" + JSONObject.quote(result == null ? "" : result) + ")");
			}
		}.start();
	}

	@JavascriptInterface
	public void showServiceDialog(final String club, final String activation_code, final String btn_left,
			final String btn_rght, final String code) {
		runOnUiThread(new Runnable() {
			public void run() {
				PayServiceDialog dialog = new PayServiceDialog(host());
				dialog.setOpenServiceClickListener(new PayServiceDialog.OpenServiceClickListener() {
					public void onOpenServiceClickListener(ServiceParamInfo info) {
						// The stored pay manner picks the channel: the MM SDK for the MM constant,
						// otherwise payeco with the amount parsed to an int.
						if (com.app.constants.Constants.PAY_MANNER_MM.equals(getPayManner())) {
							paymmsdk(info.getPayCode(), 1, info.getUserType());
						} else {
							payeco(info.getPayCode(), Tools.str2int(info.getAmount()));
						}
					}
				});
				dialog.show(new ServiceParamInfo(club, activation_code, btn_left, btn_rght, code));
			}
		});
	}

	@JavascriptInterface
	public void destUid(String destUid) {
		this.destUid = destUid;
	}

	@JavascriptInterface
	public void setAudio(boolean flag) {
		autoPlayVoice = flag;
		// Turning audio off also stops the current playback.
		if (!flag && voicePlayer != null) {
			voicePlayer.stopVoice();
		}
	}

	/**
	 * 第一次调用开始录音，再次调用结束录音并上传
	 */
	@JavascriptInterface
	public void audioUpload(final String path) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (voiceRecordOperator == null) {
					// Without a path, the recording is named "v" followed by the current millis.
					String name = path != null && path.length() > 0 ? path : "v" + System.currentTimeMillis();
					voiceRecordOperator = new VoiceRecordOperator(name, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// arg1 of each amplitude message becomes the image level of
							// imgAmplitude.
							updateVoiceAmplitude(msg.arg1);
						}
					});
					voiceRecordOperator.setVoiceRecordNotifyListener(WebActivity.this);
					micView.setVisibility(View.VISIBLE);
					voiceRecordOperator.startVoiceRecord();
				} else {
					// The field is cleared before the stop, so the next call starts a new
					// recording.
					VoiceRecordOperator operator = voiceRecordOperator;
					voiceRecordOperator = null;
					micView.setVisibility(View.GONE);
					operator.stopVocieRecord();
				}
			}
		});
	}

	public void updateVoiceAmplitude(int vSize) {
		imgAmplitude.setImageLevel(vSize);
	}

	/**
	 * 录音文件分包 Base64 上传
	 */
	public void activeUpload(final String voiceFilePath, final String voiceFileName, final String voiceTotalTime) {
		// The recipient is read now, so a later destUid call cannot redirect this upload.
		final String toUid = destUid;
		new Thread() {
			public void run() {
				boolean ok = false;
				try {
					byte[] data = FileUtils.readAll(new FileInputStream(voiceFilePath));
					String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
					// Ceiling division: 40000 Base64 characters in chunks of 16384 give 3 parts
					// (16384, 16384 and 7232). An empty file gives 0 parts.
					int total = (base64.length() + UPLOAD_CHUNK_SIZE - 1) / UPLOAD_CHUNK_SIZE;
					for (int i = 0; i < total; i++) {
						String chunk = base64.substring(i * UPLOAD_CHUNK_SIZE, Math.min(base64.length(), (i + 1) * UPLOAD_CHUNK_SIZE));
						// Each part carries the raw file size, its own length, the part count and
						// its 1-based number; the first failed part stops the loop.
						ok = new RenmeVoApiImpl().uploadVoiceRecordToServer(toUid, voiceFileName, voiceTotalTime,
								String.valueOf(data.length), String.valueOf(chunk.length()), String.valueOf(total),
								String.valueOf(i + 1), chunk);
						if (!ok) {
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// ok stays false if reading fails, if any part fails or if there were no parts,
				// and the page is told the result in every case.
				callJs("audioUploadResult(" + JSONObject.quote(voiceFileName) + "," + ok + ")");
			}
		}.start();
	}

	public void notifyMsg(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(WebActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void autoCompleteVoiceRecord() {
		audioUpload(null);
	}

	/**
	 * 语音地址的文件名（去掉后缀）即 fileId
	 */
	private static String fileIdOf(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		int q = name.indexOf('?');
		name = q >= 0 ? name.substring(0, q) : name;
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	private String localVoicePath(String fileId) {
		VoiceRecordFileOperator operator = VoiceRecordFileOperator.getInstance();
		return operator.getFolderDirPath() + File.separator + fileId + operator.getVoiceFileSuffix();
	}

	private void downloadVoice(String path, final Runnable onSuccess) {
		final String fileId = fileIdOf(path);
		VoiceRecordDownLoad down = new VoiceRecordDownLoad(fileId, path, "0", 0);
		down.setVoiceRecordDownLoadCommonListener(new VoiceRecordDownLoadCommonListener() {
			public void downLoadSuccessedWathcer(String voiceId) {
				callJs("audioDownloadResult(" + JSONObject.quote(fileId) + ",true)");
				if (onSuccess != null) {
					// onSuccess is posted to the UI thread after the page has been told of the
					// result.
					runOnUiThread(onSuccess);
				}
			}

			public void downLoadFaieldWathcer(String voiceId) {
				callJs("audioDownloadResult(" + JSONObject.quote(fileId) + ",false)");
			}
		});
		VoiceRecordDownLoadManager.getInstance().addTaskToVectorDownLoadPool(down);
	}

	@JavascriptInterface
	public void audioDownload(String path) {
		downloadVoice(path, null);
	}

	@JavascriptInterface
	public void audioPlay(final String path) {
		// With audio off, play requests are dropped without any callback to the page.
		if (!autoPlayVoice) {
			return;
		}
		final String fileId = fileIdOf(path);
		// An existing local file path is played directly; otherwise the id's expected path in the
		// voice folder is used.
		final String local = new File(path).isFile() ? path : localVoicePath(fileId);
		Runnable play = new Runnable() {
			public void run() {
				try {
					if (voicePlayer == null) {
						// The player is created lazily on the UI thread and reused for later
						// plays.
						voicePlayer = new VoicePlayer(WebActivity.this, WebActivity.this);
					}
					voicePlayer.startPlayVoice(fileId, local);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// A missing local file is downloaded first, and playback runs only after the download
		// succeeds.
		if (VoiceRecordFileOperator.getInstance().isExistLocalVoiceFile(local)) {
			runOnUiThread(play);
		} else {
			downloadVoice(path, play);
		}
	}

	public void voiceStartPlayerWatcher(String voiceId) {
		callJs("audioPlayStart(" + JSONObject.quote(voiceId) + ")");
	}

	public void voiceStopPlayerWatcher(String voiceId) {
		callJs("audioPlayStop(" + JSONObject.quote(voiceId) + ")");
	}

	@JavascriptInterface
	public void upLoadPic() {
		// Each upload variant leads to pickPicture: a callback name replaces the default
		// upLoadPicResult, and an upload URL is loaded after success.
		pickPicture(null, null);
	}

	@JavascriptInterface
	public void upLoadPicWithCallback(String jsVarStr) {
		pickPicture(jsVarStr, null);
	}

	@JavascriptInterface
	public void upLoadPic2(String upUrl) {
		pickPicture(null, upUrl);
	}

	@JavascriptInterface
	public void upLoadPicV030000(String upUrl) {
		pickPicture(null, upUrl);
	}

	/**
	 * 选择拍照或本地图片
	 */
	private void pickPicture(final String callback, final String upUrl) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (!Tools.hasSdCard()) {
					Toast.makeText(WebActivity.this, R.string.str_no_sdcard, Toast.LENGTH_SHORT).show();
					return;
				}
				// Kept in fields because the result arrives later, in onActivityResult.
				pictureCallback = callback;
				pictureUpUrl = upUrl;
				String[] items = { getString(R.string.str_take_picture), getString(R.string.str_local_picture) };
				new AlertDialog.Builder(host())
						.setTitle(R.string.str_upload_photos)
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								MainActivity.setAppNotTrueRunningBackgroundFlag();
								if (which == 0) {
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									if (intent.resolveActivity(getPackageManager()) == null) {
										Toast.makeText(WebActivity.this, R.string.str_dont_have_camera_app, Toast.LENGTH_SHORT).show();
										return;
									}
									// The camera writes to this file in the external cache, named
									// by the current millis, and onActivityResult reads it back.
									pictureFile = new File(getExternalCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
									// Started from this activity rather than host(), so the result
									// comes to this onActivityResult.
									startActivityForResult(intent, REQUEST_TAKE_PICTURE);
								} else {
									Intent intent = new Intent(Intent.ACTION_PICK);
									intent.setType("image/*");
									startActivityForResult(intent, REQUEST_LOCAL_PICTURE);
								}
							}
						}).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and any other request code are ignored.
		if (resultCode != RESULT_OK || (requestCode != REQUEST_TAKE_PICTURE && requestCode != REQUEST_LOCAL_PICTURE)) {
			return;
		}
		byte[] picture = null;
		String type = "jpg";
		try {
			InputStream in = requestCode == REQUEST_TAKE_PICTURE ? new FileInputStream(pictureFile)
					: getContentResolver().openInputStream(data.getData());
			picture = FileUtils.readAll(in);
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			// The bounds-only decode reads size and MIME type without allocating pixels; a longest
			// side of 0 or less means the bytes are not a decodable image.
			BitmapFactory.decodeByteArray(picture, 0, picture.length, bounds);
			int side = Math.max(bounds.outWidth, bounds.outHeight);
			if (side <= 0) {
				picture = null;
			} else if (side <= PICTURE_MAX_SIDE) {
				// A small image is sent as it is, typed by its MIME subtype; for example,
				// "image/png" gives "png".
				type = bounds.outMimeType == null ? type : bounds.outMimeType.substring(bounds.outMimeType.indexOf('/') + 1);
			} else {
				Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
				// A larger image is scaled so its longer side becomes 640 and is re-encoded as
				// JPEG at quality 85, so its type stays "jpg". For example, 1280x960 becomes
				// 640x480.
				bitmap = Tools.lessenBitmap(bitmap, bitmap.getWidth() * PICTURE_MAX_SIDE / side, bitmap.getHeight()
						* PICTURE_MAX_SIDE / side);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
				picture = out.toByteArray();
			}
		} catch (Exception e) {
			e.printStackTrace();
			picture = null;
		}
		if (picture == null) {
			Toast.makeText(this, R.string.str_get_image_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// Uses the callback and upload URL saved by pickPicture.
		uploadPicture(picture, type, pictureCallback, pictureUpUrl);
	}

	/**
	 * 图片分包 Base64 上传，结果回调给页面
	 */
	private void uploadPicture(final byte[] picture, final String type, final String callback, final String upUrl) {
		new Thread() {
			public void run() {
				UploadPicResponseInfo info = null;
				try {
					String base64 = Base64.encodeToString(picture, Base64.NO_WRAP);
					int total = (base64.length() + UPLOAD_CHUNK_SIZE - 1) / UPLOAD_CHUNK_SIZE;
					// All parts share one temp id, taken from the current millis.
					String tempId = String.valueOf(System.currentTimeMillis());
					for (int i = 0; i < total; i++) {
						Base64File file = new Base64File();
						file.file = base64.substring(i * UPLOAD_CHUNK_SIZE, Math.min(base64.length(), (i + 1) * UPLOAD_CHUNK_SIZE));
						file.picsize = String.valueOf(picture.length);
						file.pictype = type;
						file.piccount = String.valueOf(total);
						file.currentsize = String.valueOf(file.file.length());
						file.currentpackagenum = String.valueOf(i + 1);
						file.pictempid = tempId;
						// For example, a 50000-byte picture encodes to 66668 Base64 characters,
						// which makes 5 parts, the last of 1132.
						info = new RenmeVoApiImpl().uploadPhoto(null, CMD_UPLOAD_PHOTO, file, false);
						// Stops at the first part whose reply is missing or has a code other than
						// "0"; info then holds that failing reply.
						if (info == null || !"0".equals(info.getCode())) {
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A thrown error, or no reply at all, is reported as code "-1" with an empty
				// description.
				String code = info == null ? "-1" : info.getCode();
				String desc = info == null || info.getDescription() == null ? "" : info.getDescription();
				// The page's own callback name takes precedence over the default upLoadPicResult.
				String function = callback != null && callback.length() > 0 ? callback : "upLoadPicResult";
				callJs(function + "(" + JSONObject.quote(code) + "," + JSONObject.quote(desc) + ")");
				// Only a full success that came with an upload URL loads that URL, on the UI
				// thread, after the result is delivered.
				if ("0".equals(code) && upUrl != null && upUrl.length() > 0) {
					runOnUiThread(new Runnable() {
						public void run() {
							loadingPageUrl(upUrl);
						}
					});
				}
			}
		}.start();
	}
}

/*
 * Runs the app's five-tab home screen, where each tab is an activity started with URL extras from
 * the shared session, and keeps one static instance through which other classes reach it. Tab
 * pages register Handlers, and this class sends them Message codes built from its arg1/arg2
 * constants to return to the first page, open a URL or refresh. A header message box is built from
 * JSON that web pages pass to showYeMei, scrolled by a repeating Runnable, and its mails are
 * written to MailDb. onCreate also does the daily resets tied to the session, caches welcome and
 * intercept data, schedules a recurring say-hello popup and chooses how the payment SDK starts
 * from stored preferences. A cursor image slides under whichever tab is selected.
 */
package com.renmevo.yyhl.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.app.util.LoadConfig;
import com.app.util.LogUtils;
import com.app.util.SmartBarUtils;
import com.app.util.TempCacheOperator;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.util.date.DateUtils;
import com.app.widget.HintSendSmsDialog;
import com.cmcc.mmsdk.YYMonthIAP;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.LocalDataOperator;
import com.renmevo.yyhl.data.MailDb;
import com.renmevo.yyhl.model.Intercept;
import com.renmevo.yyhl.model.Mail;
import com.renmevo.yyhl.model.MessageInfo;
import com.renmevo.yyhl.model.SayHelloMsgInfo;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.TabInfo;
import com.renmevo.yyhl.model.User;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.model.Welcome;
import com.renmevo.yyhl.model.WelcomeItem;
import com.renmevo.yyhl.model.YeMeiBrodcastObj;
import com.renmevo.yyhl.model.voice.VoiceRecordFileOperator;
import com.renmevo.yyhl.utils.FileUtil;
import com.renmevo.yyhl.utils.ImageFileCache;
import com.renmevo.yyhl.utils.YYhlTools;
import com.renmevo.yyhl.view.PopupSayHelloView;
import com.renmevo.yyhl.websdk.WebActivity;
import com.renmevo.yyhl.xml.RedDot;
import com.renmevo.yyhl.xml.UserTraceData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the SMS hint dialog's listener, so the button the user picks decides whether the
 * payment SDK is initialised.
 */
@SuppressLint("NewApi")
public class MainActivity extends TabActivity implements HintSendSmsDialog.SendSmsClickListener {
	/**
	 * Colour of unfocused tab text. The focused colour below comes from a resource in onCreate,
	 * which is why it is a non-final static.
	 */
	private static final int TAB_SUB_TEXT_COLOR = 0xFFB2B2B2;
	/**
	 * Holds zero until onCreate reads the colour resource, so focus painting must run after that
	 * point.
	 */
	private static int TAB_SUB_TEXT_FOUCS_COLOR;
	/**
	 * Tag of each tab spec in index order. createTabSpec indexes this array by the TAB_TAG_INDEX_*
	 * values, and onTabChanged compares tab ids against its entries, so order and length must
	 * match those constants.
	 */
	private static final String[] TAB_SUB_TAGS = { "yuanfen", "searchLove", "msgBox", "space", "more" };

	/**
	 * arg1 codes sent to tab page handlers: 1 returns the page to its first page and 2 opens the
	 * URL carried in obj. With arg1 1 or 5, arg2 carries 100, 200 or 201 to choose whether and how
	 * the first page refreshes.
	 */
	public static final int SWITCH_TAB_SUB_FLAG_BACK_FIST_PAGE = 1;
	public static final int SWITCH_TAB_SUB_FLAG_OPEN_NEW_PAGE = 2;
	public static final int SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE = 100;
	public static final int SWITCH_TAB_SUB_FLAG_NO_REFRESH_FIST_PAGE = 200;
	public static final int SWITCH_TAB_SUB_FLAG_NO_REFRESH_FIST_PAGE_WEBKIT = 201;
	public static final int SWITCH_TAB_SUB_FLAG_RED_DOT_REFRESH = 300;

	/**
	 * arg1 code 5 is sent when an already visited tab is clicked again. Code 6 is sent after a
	 * popup page returns with refresh set to 1.
	 */
	public static final int CLICKED_TAB_SUB_FLAG_BACK_FIST_PAGE = 5;
	public static final int SWITCH_TAB_REFRESH_CURRENT_PAGE = 6;

	/**
	 * Set by the first onCreate that finds a session, and cleared in onDestroy only by that same
	 * object. Every static entry point does nothing while it is null.
	 */
	private static MainActivity instance = null;
	private static final int TAB_TAG_INDEX_YUANFEN = 0;
	public static final int TAB_TAG_INDEX_SEARCH_LOVE = 1;
	public static final int TAB_TAG_INDEX_MSG_BOX = 2;
	private static final int TAB_TAG_INDEX_SPACE = 3;
	private static final int TAB_TAG_INDEX_MORE = 4;

	private static final int welcomeImageTotalCount = 7;

	/**
	 * Request code passed to startActivityForResult in popupPage. onActivityResult acts only on
	 * this code.
	 */
	private final int RQUEST_CODE_POPUP_PAGE_BACK_OPERATOR_TAB_ACTIVITY = 1;

	private TabHost homeTabHost;
	private TabWidget tabWidget;

	View yuanfen;
	View searchLove;
	View msgBox;
	View space;
	View more;

	TabHost.TabSpec tabSpecYuanfen;
	TabHost.TabSpec tabSpecSearchLove;
	TabHost.TabSpec tabSpecMsgBox;
	TabHost.TabSpec tabSpecSpace;
	TabHost.TabSpec tabSpecMore;

	private TabOnClickListener tabOnClickListener;

	private ImageView imgCursor;
	/**
	 * Cursor geometry in pixels, computed in initCursorAnimationRes: tabSubW is one fifth of the
	 * screen width, offset centres the cursor within a tab slot, and startCursorX keeps the end
	 * point of the last animation.
	 */
	private float offset = 0;
	private float cursorW = 0;
	private float tabSubW = 0;
	float startCursorX = 0;
	float endCursorX = 0;

	/**
	 * Keeps onStart from reapplying the saved tab focus after the first time for this object.
	 */
	private boolean isSwitchTabFoucs = false;
	private int tabIndexFoucs = 0;
	private boolean isDoneGetLocation = false;

	private Handler handlerUpdateView = new Handler();
	/**
	 * Per-tab switch, changed through setClickTabRefreshFistPageFlag. When it is false, a repeat
	 * click sends no arg2 refresh code.
	 */
	private boolean[] clickTabRefreshFistPageFlags = { true, true, true, true, true };
	/**
	 * Turns true on the first click of each tab. That first click only marks the tab, and later
	 * clicks send a message to its handler.
	 */
	private boolean[] tabSubIsTouchedFirst = new boolean[5];

	/**
	 * Static list shared by every instance. doShowYeMei replaces it on each header update, and
	 * runnables posted to msgHandler read whichever list is current when they run.
	 */
	public static ArrayList<YeMeiMessageInfo> msgList = new ArrayList<YeMeiMessageInfo>();
	/**
	 * Maps a header message id to the time in milliseconds when the user closed it. It is cleared
	 * in onStop, so a closed message stays hidden only until the activity stops.
	 */
	public static Hashtable<Integer, Long> msgIdCache = new Hashtable<Integer, Long>();
	/**
	 * Name of the private file that keeps, as Properties, the last mail time received for each
	 * receiverId.
	 */
	public static final String LOCAL_SAVE_EMAIL_TIME = "localSavedTime";

	private LinearLayout mlayout;
	private ScrollView sv;
	private RelativeLayout yemeiMsgBox;
	TextView msgCount;
	private final Handler redDotHandler = new Handler();
	ImageView redDotImgView;

	/*
	 * 页眉消息滚动参数
	 */
	private final Handler msgHandler = new Handler();
	/**
	 * WebActivity of each tab, recorded by doShowYeMei, so that a type 2 header row loads its URL
	 * in the page of the current tab.
	 */
	private WebActivity[] webActArray = new WebActivity[5];
	/**
	 * ScrollRunnable state: dir -1 scrolls up and 1 scrolls down, speed is pixels per step, ptime1
	 * is milliseconds between steps, ptime2 is the pause when a row lines up, and itemH is the row
	 * height, reset to 40dp by doShowYeMei.
	 */
	private int dir = -1;
	private int speed = 1;
	private int ptime1 = 20;
	private int ptime2 = 4000;
	private int itemH = 60;

	/*
	 * 推送参数
	 */
	private Intent receiveNotifyIntent;

	/**
	 * Handlers registered by the tab pages, indexed by TAB_TAG_INDEX_*. An entry stays null until
	 * its page registers, and each send in this class checks for null first.
	 */
	private Handler[] handlerPushArray = new Handler[5];

	/*
	 * app后台运行标志
	 */
	private int appTrueRunningBackgroudFlag = 0;

	/**
	 * Values for appTrueRunningBackgroudFlag. onUserLeaveHint starts the background service only
	 * while the flag is 0.
	 */
	private static final int APP_RESET_TRUE_RUNNING_BACKGROUND_FLAG = 0;
	private static final int APP_NOT_TRUE_RUNNING_BACKGROUND_FLAG = 1;

	private Handler showSayHelloWindowsTimer = null;
	/**
	 * 1 × 60 × 1000 = 60,000 ms between say-hello checks.
	 */
	private final int SHOW_SAY_HELLO_DELAY_MILLIS = 1 * 60 * 1000;
	/**
	 * Counts intercept users whose images are already downloaded or cached. It is reset on each
	 * look-again click.
	 */
	private int dowanloadUserCount = 0;
	private boolean isMeizu = false;
	private int downloadWelcomImageCount = 0;
	/**
	 * Read only in TabOnClickListener, where it gates the welcome popup, and reset to false after
	 * that popup opens.
	 */
	private boolean isWait = false;

	/**
	 * 设置静态实例
	 * 
	 * @param index
	 * @param handler
	 */
	public static void setPushHandlerInstance(int index, Handler handler) {
		// Tab pages call this to register their Handler. Registrations made before an instance
		// exists are lost, and indexes above TAB_TAG_INDEX_MORE are dropped.
		if (instance != null) {
			if (index <= TAB_TAG_INDEX_MORE) {
				instance.handlerPushArray[index] = handler;
			}
		}
	}

	/**
	 * 把运行在后台的标志，重置为正常运行
	 */
	public static void resetAppNotTrueRunningBackgroundFlag() {
		// Sets the flag on the static instance, not on the caller's object, so it affects the next
		// onUserLeaveHint of that instance.
		if (instance != null) {
			instance.appTrueRunningBackgroudFlag = APP_RESET_TRUE_RUNNING_BACKGROUND_FLAG;
		}
	}

	/**
	 * 把运行在后台的标志，设置为非真实运行
	 */
	public static void setAppNotTrueRunningBackgroundFlag() {
		// Value 1 stops the static instance's onUserLeaveHint from starting the background service
		// until onResume resets it.
		if (instance != null) {
			instance.appTrueRunningBackgroudFlag = APP_NOT_TRUE_RUNNING_BACKGROUND_FLAG;
		}
	}

	private SessionInfo getSession() {
		// Fetched from the Application on every call, so a session saved there later is seen at
		// once. It may be null.
		return RenmeVoApplication.getInstance().getSessionInfo();
	}

	private boolean initSession(Intent intent) {
		// Returns false when the Application has no session, which makes onCreate auto-login and
		// finish. Otherwise the session's saved position becomes the starting tab.
		SessionInfo sessionInfo = getSession();

		if (sessionInfo != null) {
			tabIndexFoucs = sessionInfo.getPos();
		}

		return sessionInfo != null;
	}

	/**
	 * 取消所有未处理的Notification
	 */
	public static void destroyPreporty() {
		// Static, so it works without an instance. It cancels every notification posted through
		// the Application's manager.
		if (RenmeVoApplication.getInstance().getNotificationManager() != null) {
			RenmeVoApplication.getInstance().getNotificationManager().cancelAll();
		}
	}

	private void initTabs() {
		// Tabs must be added in index order, because each indicator view is taken as the widget's
		// last child right after its addTab.
		tabSpecYuanfen = createTabSpec(YuanFenActivity.class, R.layout.tabicon_yuanfen, TAB_TAG_INDEX_YUANFEN);
		yuanfen = tabWidget.getChildAt(tabWidget.getChildCount() - 1);

		tabSpecSearchLove = createTabSpec(SearchLoveActivity.class, R.layout.tabicon_search_love, TAB_TAG_INDEX_SEARCH_LOVE);
		searchLove = tabWidget.getChildAt(tabWidget.getChildCount() - 1);
		tabSpecMsgBox = createTabSpec(MessageBoxActivity.class, R.layout.tabicon_msg_box, TAB_TAG_INDEX_MSG_BOX);
		msgBox = tabWidget.getChildAt(tabWidget.getChildCount() - 1);
		tabSpecSpace = createTabSpec(SpaceActivity.class, R.layout.tabicon_space, TAB_TAG_INDEX_SPACE);
		space = tabWidget.getChildAt(tabWidget.getChildCount() - 1);
		tabSpecMore = createTabSpec(MoreActivity.class, R.layout.tabicon_more, TAB_TAG_INDEX_MORE);
		more = tabWidget.getChildAt(tabWidget.getChildCount() - 1);
		// Runs after all five indicators exist, since setTabListener walks the widget's children
		// as they are at that moment.
		setTabListener();

		// The unread badge sits inside the message box indicator and starts hidden until
		// setMsgTextViewNum shows it.
		msgCount = (TextView) msgBox.findViewById(R.id.msgCount);
		msgCount.setVisibility(View.GONE);

		// 设置当前启动的activity
		homeTabHost.setCurrentTab(tabIndexFoucs);
		// Moves the cursor from its start offset under tab 0 to the saved tab.
		onCursorAnimationStart(tabIndexFoucs);

	}

	private TabHost.TabSpec createTabSpec(Class<?> cls, int resource, int index) {
		// Takes this tab's TabInfo by index from the session list and passes loadlocal, url,
		// hostUrl and the index to the tab activity. A failed lookup is only logged.
		TabInfo tabinfo = null;
		try {
			tabinfo = getSession().getTabInfoArray().get(index);
		} catch (Exception e) {
			Log.e("createTabSpec():", e.getMessage());
		}

		Intent intent = new Intent(this, cls);
		intent.putExtra("loadlocal", tabinfo.loadlocal);
		intent.putExtra("url", tabinfo.url);
		intent.putExtra("hostUrl", getSession().getHostUrl());
		intent.putExtra("tabIndex", index);

		TabHost.TabSpec tabSpec = homeTabHost.newTabSpec(TAB_SUB_TAGS[index]);
		View tabView = View.inflate(this, resource, null);
		tabSpec.setIndicator(tabView);
		tabSpec.setContent(intent);
		homeTabHost.addTab(tabSpec);
		return tabSpec;
	}

	private void setTabListener() {
		// Setting our listener on each indicator replaces TabWidget's own click handler, so a
		// click switches tabs only through TabOnClickListener, which adds the cursor, focus and
		// back-to-first steps.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View view = tabWidget.getChildAt(i);
			view.setOnClickListener(tabOnClickListener);
		}
		// Tab changes also toggle the header box, so switching tabs from code updates it as well.
		homeTabHost.setOnTabChangedListener(new TabActivityListener());
	}

	/**
	 * Creates the screen only when a session exists. The order below matters: the cursor geometry
	 * is computed before initTabs animates it, and the focus colour is read before any focus
	 * painting.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// isMeizu stays true only if both the device check and setActionBarViewCollapsable
		// succeed. In that mode the action bar is kept, the tab widget and cursor are hidden, and
		// tabs are offered as options menu items instead.
		isMeizu = Tools.isMeizu(getApplicationContext());
		if (isMeizu) {
			isMeizu = SmartBarUtils.setActionBarViewCollapsable(this, true);
		}

		// requestWindowFeature has to run before setContentView, so the title bar is removed here
		// and only outside isMeizu mode.
		if (!isMeizu) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		setContentView(R.layout.main);

		if (isMeizu) {
			getTabWidget().setVisibility(View.GONE);
		}

		// A stored state of "2" goes through mmInitOrSmsDialogShow, which may show a dialog first.
		// Any other value goes straight to initmmsdk, where "0" skips initialisation.
		String mmState = YYPreferences.getInstance(this).getMMState();
		if ("2".equals(mmState)) {
			mmInitOrSmsDialogShow(mmState);
		} else {
			initmmsdk(mmState);
		}

		Intent intent = getIntent();
		// Without a session, auto-login is started and this activity finishes, since everything
		// below reads the session.
		if (!initSession(intent)) {
			YYhlTools.autoLogin(this);
			finish();
		} else {
			if (intent.getStringExtra("arg") != null) {
				RenmeVoApplication.getInstance().setArg(intent.getStringExtra("arg").trim());
			}
			// The push intent is kept for onStart, which hands it to popupBgNotify once and then
			// clears it.
			if (intent.getStringExtra("notifyBgIntent") != null) {
				receiveNotifyIntent = intent;
			}

			// The first instance becomes the static one and starts in normal running state. A
			// later instance created while one exists marks the existing instance with flag 1, so
			// leaving it does not start the background service.
			if (instance == null) {
				instance = this;
				resetAppNotTrueRunningBackgroundFlag();
				VoiceRecordFileOperator.getInstance().doCheckFloderFiles();
			} else {
				setAppNotTrueRunningBackgroundFlag();
			}

			TAB_SUB_TEXT_FOUCS_COLOR = getResources().getColor(R.color.theme_color_tab_text_foucs);

			homeTabHost = getTabHost();
			tabWidget = homeTabHost.getTabWidget();
			tabOnClickListener = new TabOnClickListener();

			// Header box used by the tab change listener and by doShowYeMei. It must be found
			// before initTabs, whose setCurrentTab fires onTabChanged.
			yemeiMsgBox = (RelativeLayout) findViewById(R.id.mbx);

			// tab 切换动画资源初始化
			initCursorAnimationRes();
			// tab切换组件初始化
			initTabs();

			// 注册页眉广播接收器
			yemeiBroadcastReceiver = new YeMeiBroadcastReceiver();
			// The same action is sent by doShowYeMei, so this activity's own header updates come
			// back through YeMeiBroadcastReceiver. The receiver is unregistered in onDestroy.
			IntentFilter filter = new IntentFilter(YeMeiBrodcastObj.YeMeiBrodcastIntentFilter);
			registerReceiver(yemeiBroadcastReceiver, filter);

			/*
			 * 获取地理位置
			 */
			RenmeVoApplication.getInstance().doGetLonLatLocation();

			// Coming to the foreground stops the background service, clears notifications and
			// closes the popup dialog activity if it exists. Failures are only printed.
			try {
				RenmeVoApplication.getInstance().stopBackGroundService();
				RenmeVoApplication.getInstance().getNotificationManager().cancelAll();
				if (BGSNotifyPopupDialogActivity.getInstance() != null) {
					BGSNotifyPopupDialogActivity.getInstance().finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Serializable serializable = intent.getSerializableExtra("intentObject");
			// A launch that carries a MessageInfo opens the message box tab with the badge hidden
			// and asks its page to return to the first page and refresh. The message is sent only
			// if that page has already registered a handler.
			if (serializable != null && serializable instanceof MessageInfo) {
				int pos = TAB_TAG_INDEX_MSG_BOX;
				homeTabHost.setCurrentTab(pos);
				setCurrentFoucsTabspc(pos);
				onCursorAnimationStart(pos);
				msgCount.setVisibility(View.GONE);
				if (handlerPushArray[pos] != null) {
					Message message = new Message();
					message.arg1 = SWITCH_TAB_SUB_FLAG_BACK_FIST_PAGE;
					message.arg2 = SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE;
					handlerPushArray[pos].sendMessage(message);
				}
			}
			UserTraceData.writeData(this);

			LoadConfig.clear(this);

			String loginTime = Tools.getLoginTime(getApplicationContext());
			String userId = "";
			if (getSession() != null) {
				userId = getSession().getUserId();
			}
			// Daily reset, run when the last login time is not today or the user has changed.
			// userId stays "" without a session, and the welcome and intercept pages are enabled
			// again.
			if (!DateUtils.isToday(loginTime) || !userId.equals(Tools.getLastUserId(getApplicationContext()))) {
				FileUtil.clearWelcome(getApplicationContext());
				FileUtil.clearIntercept(getApplicationContext());
				Tools.setShowInterceptPage(getApplicationContext(), true);
				Tools.setLoginTime(getApplicationContext(), DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
				Tools.setSayHelloCount(getApplicationContext(), 0);
				Tools.setLastSayHelloTime(getApplicationContext(), "");
				Tools.setShowWelcomePage(getApplicationContext(), true);
				Tools.setLastUserId(getApplicationContext(), userId);
				YYhlTools.setTodayExitCount(getApplicationContext(), 0);
				UmsAgent.onBridge(getApplicationContext(), "addNoWelcoemLog");

				// Reports only the first missing piece of the welcome data, checked from the
				// session down to its item list.
				if (getSession() == null) {
					UmsAgent.onBridge(getApplicationContext(), "noSessionInfo");
				} else if (getSession().getWelcome() == null) {
					UmsAgent.onBridge(getApplicationContext(), "noWelcome");
				} else if (getSession().getWelcome().getListWelcome() == null || getSession().getWelcome().getListWelcome().size() < 1) {
					UmsAgent.onBridge(getApplicationContext(), "noListWelcome");
				}
			}

			// While the welcome page is still due, startWelcomePage makes sure welcome data is
			// cached. Otherwise the session's welcome is saved to file, or a missing one is
			// restored from the file into both session references.
			if (Tools.isShowWelcomePage(getApplicationContext())) {
				startWelcomePage(getSession());
			} else if (getSession() != null) {
				Welcome welcome = getSession().getWelcome();
				if (welcome != null) {
					FileUtil.saveWelcome(getApplicationContext(), welcome);
				} else {
					welcome = FileUtil.getWelcome(getApplicationContext());
					if (LogUtils.DEBUG) {
						LogUtils.e("本地缓存welcome数据：" + welcome);
					}
					getSession().setWelcome(welcome);
					try {
						RenmeVoApplication.getInstance().getSessionInfo().setWelcome(welcome);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// 如果当日没有作用过拦截页，则不下载数据
			if (getSession() != null) {
				// Same save-or-restore pattern as welcome, for the intercept data, followed by a
				// prefetch of its user images when downloadInterceptData's conditions hold.
				Intercept intercept = getSession().getIntercept();
				if (intercept != null) {
					FileUtil.saveIntercept(getApplicationContext(), intercept);
				} else {
					intercept = FileUtil.getIntercept(getApplicationContext());
					getSession().setIntercept(intercept);
					try {
						RenmeVoApplication.getInstance().getSessionInfo().setIntercept(intercept);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				downloadInterceptData(intercept);

				// The say-hello timer is created once, and only when welcome has at least one
				// item. The first check comes after 60,000 ms, and showSayHelloWindowsRun
				// reschedules itself.
				Welcome welcome = getSession().getWelcome();
				if (welcome != null) {
					ArrayList<WelcomeItem> listWelcomes = welcome.getListWelcome();
					if (showSayHelloWindowsTimer == null && listWelcomes != null && listWelcomes.size() > 0) {
						showSayHelloWindowsTimer = new Handler();
						showSayHelloWindowsTimer.postDelayed(showSayHelloWindowsRun, SHOW_SAY_HELLO_DELAY_MILLIS);
					}
				}
			}

			/*
			 * 配置通过拦截页下载用户数据回拦截页的动作
			 */
			YYhlTools.setOnLookAgainListener(new YYhlTools.ILookAgainListener() {
				// Look-again: starts image downloads for users not yet downloaded and not cached,
				// and counts the others. It then opens the intercept URL at once, without waiting
				// for the downloads, and turns off the intercept page and its cached data.
				@Override
				public void onClick() {
					if (getSession() != null) {
						Intercept intercept = getSession().getIntercept();
						if (intercept != null) {
							ArrayList<User> listUser = intercept.getListUser();
							if (listUser != null) {
								dowanloadUserCount = 0;
								int size = listUser.size();
								ImageFileCache imageFileCache = ImageFileCache.getInstance(getApplicationContext());
								for (int i = 0; i < size; i++) {
									User user = listUser.get(i);
									if (user != null) {
										String url = user.getIcon();
										if (LogUtils.DEBUG) {
											LogUtils.e("id ==========setOnLookAgainListener========== " + user.getId());
											LogUtils.e("icon ===========setOnLookAgainListener========= " + url);
											LogUtils.e("isSaveImage ======setOnLookAgainListener============== " + imageFileCache.isSaveImage(url));
											LogUtils.e("isDownloadOk =====setOnLookAgainListener=============== " + user.isDownloadOk());
											LogUtils.e("dowanloadUserCount =====setOnLookAgainListener=============== " + dowanloadUserCount);
										}

										// A user is downloaded again only when both the flag on
										// the user and the image cache show no copy.
										if (!user.isDownloadOk() && !imageFileCache.isSaveImage(url)) {
											imageFileCache.saveImageToCache(url, user, new AjaxCallBack<File>() {
												@Override
												public void onSuccess(File targetFile, byte[] imageData) {
													if (LogUtils.DEBUG) {
														if (targetFile != null) {
															if (targetFile.exists()) {
																LogUtils.e("downloadInterceptData getAbsolutePath=" + targetFile.getAbsolutePath());
															} else {
																LogUtils.e("downloadInterceptData 下载失败");
															}
														} else {
															LogUtils.e("downloadInterceptData 下载失败");
														}
													}
												}

												@Override
												public void onFailure(Throwable t, int errorNo, String strMsg) {
													// A failed download is only reported through
													// UmsAgent. The page opens anyway.
													UmsAgent.onBridge(getApplicationContext(), "writeFailedError");
												}
											});
										} else {
											dowanloadUserCount++;
										}
									}
								}

								if (LogUtils.DEBUG) {
									LogUtils.e(dowanloadUserCount + " dowanloadUserCount =====setOnLookAgainListener=========size====== " + size);
								}

								// Opens on tab 0 with refresh 0, with the close button shown by
								// the static overload.
								MainActivity.popupPage(intercept.getUrl(), 0, 0);
								UmsAgent.onCBtn(getApplicationContext(), "lookAgain");
								Tools.setShowInterceptPage(getApplicationContext(), false);
								FileUtil.clearIntercept(getApplicationContext());
							}
						}
					}
				}

			});
		}
	}

	/**
	 * Keeps the session and the focused tab so onRestoreInstanceState can put the session back
	 * into the Application after the activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putSerializable("sessionInfo", getSession());
			outState.putInt("tabIndexFoucs", tabIndexFoucs);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		// A restored SessionInfo is saved into the Application. The tab index falls back to 0 when
		// the key is absent.
		if (state != null) {
			Serializable object = state.getSerializable("sessionInfo");
			if (object instanceof SessionInfo) {
				SessionInfo sessionInfo = (SessionInfo) object;
				RenmeVoApplication.getInstance().saveSessionInfo(sessionInfo);
			}
			tabIndexFoucs = state.getInt("tabIndexFoucs", 0);
		}
	}

	/**
	 * 当日如果未作用过拦截页，则返回，否则提前下载拦截页的用户数据
	 */
	private void downloadInterceptData(final Intercept intercept) {
		// Prefetches only when intercept data exists, the exit count for today is above 0 and the
		// intercept page is still enabled. Otherwise nothing is downloaded.
		if (intercept != null && YYhlTools.getTodayExitCount(getApplicationContext()) > 0 && Tools.isShowInterceptPage(getApplicationContext())) {
			ArrayList<User> listUser = intercept.getListUser();
			if (listUser != null) {
				if (LogUtils.DEBUG) {
					LogUtils.e(" =========downloadInterceptData开始下载退出拦截页数据=========== ");
				}

				int size = listUser.size();
				ImageFileCache imageFileCache = ImageFileCache.getInstance(getApplicationContext());
				for (int i = 0; i < size; i++) {
					User user = listUser.get(i);
					if (user != null) {
						String url = user.getIcon();
						if (LogUtils.DEBUG) {
							LogUtils.e("id ==================== " + user.getId());
							LogUtils.e("icon ==================== " + url);
							LogUtils.e("isSaveImage ==================== " + imageFileCache.isSaveImage(url));
						}

						// Unlike the look-again path, only the image cache is checked here, not
						// the download flag on the user.
						if (!imageFileCache.isSaveImage(url)) {
							imageFileCache.saveImageToCache(url, user, new AjaxCallBack<File>() {
								@Override
								public void onSuccess(File targetFile, byte[] imageData) {
									if (LogUtils.DEBUG) {
										if (targetFile != null) {
											if (targetFile.exists()) {
												LogUtils.e("downloadInterceptData getAbsolutePath=" + targetFile.getAbsolutePath());
											} else {
												LogUtils.e("downloadInterceptData 下载失败");
											}
										} else {
											LogUtils.e("downloadInterceptData 下载失败");
										}
									}
								}

								@Override
								public void onFailure(Throwable t, int errorNo, String strMsg) {
									UmsAgent.onBridge(getApplicationContext(), "writeFailedError");
								}
							});
						}
					}
				}
			}
		}
	}

	public void startWelcomePage(SessionInfo sessionInfo) {
		// Opens no page itself. It uses the session's welcome or, failing that, the cached file's,
		// copying it into both session references. With neither it returns, and otherwise it
		// writes the data back to the file.
		if (sessionInfo != null) {
			Welcome welcome = sessionInfo.getWelcome();
			if (welcome == null) {
				welcome = FileUtil.getWelcome(getApplicationContext());
				if (welcome == null) {
					return;
				} else {
					if (LogUtils.DEBUG) {
						LogUtils.e("startWelcomePage 本地缓存welcome数据：" + welcome);
					}
					sessionInfo.setWelcome(welcome);
					try {
						RenmeVoApplication.getInstance().getSessionInfo().setWelcome(welcome);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			FileUtil.saveWelcome(getApplicationContext(), welcome);
		}
	}

	private void popupBgNotify(Intent intent) {
		// Routes a notification intent by its "classname" extra. For this class, type "1" opens
		// notifyUrl in tab "pos" and types "2" or "3" focus the message box. For
		// BGSNofifyDialogServiceActivity it starts that activity. Any other class name does
		// nothing, and exceptions are only logged.
		if (intent != null) {
			String className = intent.getStringExtra("classname");
			String type = intent.getStringExtra("type");
			String urlTarge = intent.getStringExtra("notifyUrl");
			Intent intentGo = null;
			try {
				if (className != null) {
					if (className.equals(MainActivity.class.getName().trim())) {
						if (type != null) {
							if (type.equals("1")) {
								String posStr = intent.getStringExtra("pos");
								int pos = 0;
								// A null or non-numeric pos throws NumberFormatException and
								// leaves tab 0.
								try {
									pos = Integer.valueOf(posStr);
								} catch (NumberFormatException e) {
								}
								// 回首页--->底部切换--->显示webbView--->加载相应的Url
								switchTabSubNewPage(pos, urlTarge);
							} else if (type.equals("2") || type.equals("3")) {
								onCursorAnimationStart(TAB_TAG_INDEX_MSG_BOX);
								homeTabHost.setCurrentTab(TAB_TAG_INDEX_MSG_BOX);
								setCurrentFoucsTabspc(TAB_TAG_INDEX_MSG_BOX);
							}
						}
					} else if (className.equals(BGSNofifyDialogServiceActivity.class.getName().trim())) {
						intentGo = new Intent(this, BGSNofifyDialogServiceActivity.class);
					}
					if (intentGo != null) {
						intentGo.putExtra("url", urlTarge);
						intentGo.putExtra("hostUrl", getSession().getHostUrl());
						// The activity starts in a new task, clears what is above it, stays out of
						// recents and is dropped when the task resets.
						intentGo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentGo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intentGo.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						intentGo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						startActivity(intentGo);
					}
				}
			} catch (Exception e) {
				Log.e("", e.getMessage());
			}
		}
	}

	/**
	 * 初始化滑动动画资源
	 */
	private void initCursorAnimationRes() {
		// Example: a 1080px-wide screen gives tabSubW 216. A 100px cursor bitmap gives offset (216
		// - 100) / 2 = 58, so the cursor starts at x = 58 under tab 0. screenW / 5 is integer
		// division, so 1082px also gives 216.
		try {
			imgCursor = (ImageView) findViewById(R.id.cursor);

			if (isMeizu) {
				imgCursor.setVisibility(View.GONE);
			}

			// 获取屏幕分辨率
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenW = dm.widthPixels;// 获取分辨率宽度
			tabSubW = screenW / TAB_SUB_TAGS.length;// 按 tab_sub 个数等分
			// 获取图片宽度
			Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.tabfoucs);
			cursorW = img.getWidth();
			offset = (tabSubW - cursorW) / 2;// 计算偏移量
			startCursorX = offset;
			Matrix matrix = new Matrix();
			matrix.postTranslate(offset, 0); // 将动画图片滑动到初始位置，居tab
			// sub中间顶部
			imgCursor.setImageMatrix(matrix);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the saved tab focus only on the first start, then handles any pending push intent
	 * once. Location is requested once per object here, in addition to the request made in
	 * onCreate.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try {
			if (!isSwitchTabFoucs) {
				isSwitchTabFoucs = true;
				// 选中底部tab sub
				onCursorAnimationStart(tabIndexFoucs);
				homeTabHost.setCurrentTab(tabIndexFoucs);
				setCurrentFoucsTabspc(tabIndexFoucs);
			}
			popupBgNotify(receiveNotifyIntent);
			receiveNotifyIntent = null;
			/*
			 * 获取地理位置
			 */
			if (!isDoneGetLocation) {
				isDoneGetLocation = true;
				RenmeVoApplication.getInstance().doGetLonLatLocation();
			}
		} catch (Exception e) {
			try {
				Log.e(getLocalClassName() + " onStart() exception", e.getMessage());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void destroyInstance() {
		// Finishes the static instance. onDestroy then releases the static reference.
		if (instance != null) {
			instance.finish();
		}
	}

	public static MainActivity getInstance() {
		return instance;
	}

	private void setCurrentFoucsTabspc(int index) {
		// Paints the tab at index as focused and every other tab as normal. An index outside 0..4
		// leaves all five normal.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			if (i == index) {
				setTabSubIconFoucs(i);
			} else {
				setTabSubIcon(i);
			}
		}
	}

	private void setTabSubIcon(int i) {
		// Clears the focus background, greys the text and sets the normal icon chosen by the tab
		// index.
		View view = tabWidget.getChildAt(i);
		view.setBackgroundDrawable(null);

		TextView title = ((TextView) view.findViewById(R.id.tabSubText));
		title.setTextColor(TAB_SUB_TEXT_COLOR);

		ImageView icon = (ImageView) view.findViewById(R.id.tabSubIcon);
		switch (i) {
		case TAB_TAG_INDEX_YUANFEN:
			icon.setImageResource(R.drawable.yuanfen);
			break;
		case TAB_TAG_INDEX_SEARCH_LOVE:
			icon.setImageResource(R.drawable.search_love);
			break;
		case TAB_TAG_INDEX_MSG_BOX:
			icon.setImageResource(R.drawable.msg_box);
			break;
		case TAB_TAG_INDEX_SPACE:
			icon.setImageResource(R.drawable.space);
			break;
		case TAB_TAG_INDEX_MORE:
			icon.setImageResource(R.drawable.more);
			break;
		}
	}

	private void setTabSubIconFoucs(int i) {
		// Sets the focus background, the focus text colour and the focused icon for the tab index.
		View view = tabWidget.getChildAt(i);
		view.setBackgroundResource(R.drawable.tabfoucs0);

		TextView title = ((TextView) view.findViewById(R.id.tabSubText));

		title.setTextColor(TAB_SUB_TEXT_FOUCS_COLOR);
		ImageView icon = (ImageView) view.findViewById(R.id.tabSubIcon);
		switch (i) {
		case TAB_TAG_INDEX_YUANFEN:
			icon.setImageResource(R.drawable.yuanfen_foucs);
			break;
		case TAB_TAG_INDEX_SEARCH_LOVE:
			icon.setImageResource(R.drawable.search_love_foucs);
			break;
		case TAB_TAG_INDEX_MSG_BOX:
			icon.setImageResource(R.drawable.msg_box_foucs);
			break;
		case TAB_TAG_INDEX_SPACE:
			icon.setImageResource(R.drawable.space_foucs);
			break;
		case TAB_TAG_INDEX_MORE:
			icon.setImageResource(R.drawable.more_foucs);
			break;
		}
	}

	/**
	 * Reports leaving to UmsAgent, then sets slide-in-from-right as the enter animation of the
	 * pending transition. Failures are ignored.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		UmsAgent.onLeave(this);

		try {
			super.overridePendingTransition(R.anim.in_from_right, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Being in front again counts as normal running, so the next onUserLeaveHint may start the
	 * background service.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		UmsAgent.onCome(this);

		resetAppNotTrueRunningBackgroundFlag();
	}

	/**
	 * Only the object held as the static instance closes the database, clears the temp cache,
	 * cancels notifications and releases the static reference. The timer, receiver and handler
	 * cleanup below runs for every instance.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (instance == this) {
			LocalDataOperator.getInstance(getApplicationContext()).closeDB();
			TempCacheOperator.getInstance().clearAllData();
			destroyPreporty();
			instance = null;
		}

		// The runnable is removed and nulled, and the timer nulled, so a run already in progress
		// cannot reschedule itself.
		if (showSayHelloWindowsTimer != null) {
			if (showSayHelloWindowsRun != null) {
				showSayHelloWindowsTimer.removeCallbacks(showSayHelloWindowsRun);
				showSayHelloWindowsRun = null;
			}
			showSayHelloWindowsTimer = null;
		}

		/*
		 * 注销页眉广播接收器
		 */
		if (yemeiBroadcastReceiver != null) {
			unregisterReceiver(yemeiBroadcastReceiver);
		}

		if (msgHandler != null) {
			msgHandler.removeCallbacksAndMessages(null);
		}

		if (redDotHandler != null) {
			redDotHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from popup pages (request code 1) is handled. An out-of-range
		// mainTabIndex falls back to the current tab, and refresh 1 asks that tab to refresh
		// once its page has registered.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			// 处理页面回退，需要切换tab情况
			case RQUEST_CODE_POPUP_PAGE_BACK_OPERATOR_TAB_ACTIVITY:
				int tabIndex = -1;
				if (data != null) {
					tabIndex = data.getIntExtra("mainTabIndex", -1);
					if (tabIndex >= 0 && tabIndex < this.getTabWidget().getChildCount()) {
						// 目标tab不是当前tab时切换
						if (tabIndex != homeTabHost.getCurrentTab()) {
							onCursorAnimationStart(tabIndex);
							homeTabHost.setCurrentTab(tabIndex);
							setCurrentFoucsTabspc(tabIndex);
						}
					} else {
						tabIndex = homeTabHost.getCurrentTab();
					}

					// 刷新tab子页面
					int refresh = data.getIntExtra("refresh", 0);
					// tabIndex is in range here, because an out-of-range value was replaced by the
					// current tab above.
					if (refresh == 1 && handlerPushArray[tabIndex] != null) {
						Message message = new Message();
						message.arg1 = SWITCH_TAB_REFRESH_CURRENT_PAGE;
						handlerPushArray[tabIndex].sendMessage(message);
					}
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs when the user leaves by Home or recents. The background service starts only when the
	 * flag is 0, so an instance marked 1 stays quiet.
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		if (appTrueRunningBackgroudFlag == APP_RESET_TRUE_RUNNING_BACKGROUND_FLAG) {
			RenmeVoApplication.getInstance().startBackGroundService();
			Log.e("error", " onUserLeaveHint() 运行到后台");
		}
	}

	public static void jump2tab(int pos, boolean fresh) {
		// Goes through handlerReceiveWebKit so the switch runs on the main thread. A Boolean obj
		// means return to the first page, with the given refresh choice.
		if (instance != null) {
			instance.doJump2tab(pos, fresh);
		}
	}

	private void doJump2tab(int pos, boolean fresh) {
		Message msg = new Message();
		msg.arg1 = pos;
		msg.obj = fresh;
		if (handlerReceiveWebKit != null) {
			handlerReceiveWebKit.sendMessage(msg);
		}
	}

	public static void jump2tabWithUrl(int pos, String url) {
		// A String obj makes handlerReceiveWebKit open that URL in the tab instead of returning to
		// the first page.
		if (instance != null) {
			instance.doJump2tabWithUrl(pos, url);
		}
	}

	public void doJump2tabWithUrl(int pos, String url) {
		Message msg = new Message();
		msg.arg1 = pos;
		msg.obj = url;
		if (handlerReceiveWebKit != null) {
			handlerReceiveWebKit.sendMessage(msg);
		}
	}

	public void switchTabSubNewPage(int pos, String url) {
		// Switches tabs at once, then a plain thread sleeps 1500 ms before posting OPEN_NEW_PAGE
		// with the URL. The handler array is read only after the sleep, so a page that registers
		// during the delay still gets the message. An InterruptedException drops it.
		try {
			homeTabHost.setCurrentTab(pos);
			setCurrentFoucsTabspc(pos);
			onCursorAnimationStart(pos);
			final String fUrl = url;
			final int fPos = pos;
			// 延迟后再通知子页面打开新页面
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(1500);
						if (handlerPushArray[fPos] != null) {
							Message message = new Message();
							message.arg1 = SWITCH_TAB_SUB_FLAG_OPEN_NEW_PAGE;
							message.obj = fUrl;
							handlerPushArray[fPos].sendMessage(message);
						}
						Log.e(this.getClass().getName(), "Thread.sleep(1000);");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void switchTabSubFirstPage(int pos, boolean isRefersh) {
		// Switches and focuses the tab, then asks its page to return to the first page with arg2
		// 100 to refresh or 200 not to.
		try {
			homeTabHost.setCurrentTab(pos);
			setCurrentFoucsTabspc(pos);
			onCursorAnimationStart(pos);
			if (handlerPushArray[pos] != null) {
				Message message = new Message();
				message.arg1 = SWITCH_TAB_SUB_FLAG_BACK_FIST_PAGE;
				if (isRefersh) {
					message.arg2 = SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE;
				} else {
					message.arg2 = SWITCH_TAB_SUB_FLAG_NO_REFRESH_FIST_PAGE;
				}
				handlerPushArray[pos].sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMsgTextViewNum(int newMessage) {
		final int num = newMessage;
		// Runs on the main thread and does nothing while the message box tab is current. Example:
		// 0 hides the badge, 7 shows "7", 42 shows "42" with the large background, and 150 shows
		// "99+" with the large background.
		handlerUpdateView.post(new Runnable() {

			@Override
			public void run() {
				if (homeTabHost.getCurrentTab() != TAB_TAG_INDEX_MSG_BOX) {
					if (num == 0) {
						msgCount.setVisibility(View.GONE);
					} else {
						if (num < 10) {
							msgCount.setText(String.valueOf(num));
						} else {
							if (num < 100) {
								msgCount.setText(String.valueOf(num));
							} else {
								msgCount.setText("99+");
							}
							msgCount.setBackgroundResource(R.drawable.msg_bg_new_large);
						}
						msgCount.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * 光标切换动画
	 * 
	 * @param index
	 */
	private void onCursorAnimationStart(int index) {
		// Target x = offset + index × tabSubW, animated from the last end point and held there by
		// fillAfter. With the example numbers, tab 2 gives 58 + 2 × 216 = 490, which becomes the
		// start of the next move.
		try {
			if (tabWidget != null) {
				Log.i("i", " tabWidget.w=" + tabWidget.getWidth() + " tabWidget.paddingLeft=" + tabWidget.getPaddingLeft() + " tabWidget.paddingRight=" + tabWidget.getPaddingRight());
			}
			endCursorX = offset + index * tabSubW;
			Animation animation = new TranslateAnimation(startCursorX, endCursorX, 0, 0);
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			imgCursor.startAnimation(animation);
			startCursorX = endCursorX;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 被Home tab sub点击后，返回第一页，刷新Home tab sub当前页
	 * 
	 * @param index
	 */
	private void backToFirst(int index) {
		// The first click on a tab only marks it. Later clicks send code 5, with arg2 100 for the
		// message box or 201 for other tabs while the tab's refresh flag is true, and arg2 0 when
		// it is false. A message box click always hides the badge.
		if (!tabSubIsTouchedFirst[index]) { // 第一次进入tab sub，不用刷新web
			tabSubIsTouchedFirst[index] = true;

			if (index == TAB_TAG_INDEX_MSG_BOX) {
				msgCount.setVisibility(View.GONE);
			}
		} else {
			// 第二次或二以上进去tab sub，只需要刷新首页
			if (handlerPushArray[index] != null) {
				Message message = new Message();
				message.arg1 = CLICKED_TAB_SUB_FLAG_BACK_FIST_PAGE;
				if (index == TAB_TAG_INDEX_MSG_BOX) {// 消息 tab sub被点击
					msgCount.setVisibility(View.GONE);
				}
				if (clickTabRefreshFistPageFlags[index]) {
					if (index == TAB_TAG_INDEX_MSG_BOX) {
						message.arg2 = SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE;
					} else {
						message.arg2 = SWITCH_TAB_SUB_FLAG_NO_REFRESH_FIST_PAGE_WEBKIT;
					}
				}

				handlerPushArray[index].sendMessage(message);
			}
		}
	}

	private void showSayHello(final Welcome welcome) {
		// Shows the popup only when today's count is below the maximum (20 unless the welcome
		// value parses), welcome exists, isTimeMatch is false for the last time and the welcome
		// minute, the popup is not visible and the message box tab is not current.
		int sayHelloCount = Tools.getSayHelloCount(getApplicationContext());
		String lastSayHelloTime = Tools.getLastSayHelloTime(getApplicationContext());
		PopupSayHelloView showSayHelloView = (PopupSayHelloView) findViewById(R.id.popup_say_hello_view);
		int sayHelloMaxCount = 20;
		if (welcome != null) {
			try {
				sayHelloMaxCount = Integer.valueOf(welcome.getMaxSayHelloCount());
			} catch (NumberFormatException e) {
				if (LogUtils.DEBUG) {
					e.printStackTrace();
				}
			}
		}
		if (sayHelloCount < sayHelloMaxCount && welcome != null && !DateUtils.isTimeMatch(lastSayHelloTime, welcome.getMinute()) && showSayHelloView.getVisibility() != View.VISIBLE && homeTabHost != null && homeTabHost.getCurrentTab() != TAB_TAG_INDEX_MSG_BOX) {
			showSayHelloView.showSayHelloDialog(welcome.getListWelcome());
			showSayHelloView.setOnSayHelloListener(new PopupSayHelloView.IOnSayHelloListener() {
				@Override
				public void onClickSayHello(String userId) {
					new SendSayHelloTask().execute(userId);
					// Both answers save welcome to file again, and only a yes sends the greeting
					// in the background.
					FileUtil.saveWelcome(getApplicationContext(), welcome);
				}

				@Override
				public void onClickNotSayHello(String userId) {
					FileUtil.saveWelcome(getApplicationContext(), welcome);
				}
			});
		}
	}

	/**
	 * Sends the greeting off the main thread and reports the outcome through UmsAgent. Only a type
	 * "1" reply increments the count, in onPostExecute on the main thread. A null reply or WSError
	 * returns null, so nothing is counted.
	 */
	public class SendSayHelloTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			String userId = (String) params[0];
			RenmeVoApi server = new RenmeVoApiImpl();
			try {
				SayHelloMsgInfo sayHelloMsgInfo = server.sendSayHello(userId);
				if (sayHelloMsgInfo != null) {
					if ("1".equals(sayHelloMsgInfo.getType())) {
						UmsAgent.onBridge(getApplicationContext(), "popupOnSayHelloOk", "sayHelloId:" + userId);
					} else {
						UmsAgent.onBridge(getApplicationContext(), "popupSayHelloFailedInfo", sayHelloMsgInfo.getMsg() + " sayHelloId:" + userId);
					}
					return sayHelloMsgInfo;
				} else {
					UmsAgent.onBridge(getApplicationContext(), "popupNoNetWork");
				}
			} catch (WSError e) {
				e.printStackTrace();
				UmsAgent.onBridge(getApplicationContext(), "popupNoNetWork");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result instanceof SayHelloMsgInfo) {
				SayHelloMsgInfo sayHelloMsgInfo = (SayHelloMsgInfo) result;
				if ("1".equals(sayHelloMsgInfo.getType())) {
					WebActivity.addSayHelloCount(getApplicationContext());
				}
			}
		}
	}

	public void setClickTabRefreshFistPageFlag(int index, boolean isRefresh) {
		try {
			// An index outside the five tabs throws, and the exception is caught and only logged.
			clickTabRefreshFistPageFlags[index] = isRefresh;
		} catch (Exception e) {
			Log.e(getClass().getName() + " setClickTabRefreshFistPageFlag() exception", e.getMessage());
		}
	}

	/**
	 * Hides the header box on entering the message box tab if it was visible, and shows it on
	 * leaving if it was INVISIBLE. A box set to GONE, closed or empty, stays hidden.
	 */
	private class TabActivityListener implements TabHost.OnTabChangeListener {

		@Override
		public void onTabChanged(String tabId) {
			if (yemeiMsgBox != null) {
				if (tabId == TAB_SUB_TAGS[TAB_TAG_INDEX_MSG_BOX] && yemeiMsgBox.getVisibility() == View.VISIBLE) {
					yemeiMsgBox.setVisibility(View.INVISIBLE);
				} else if (tabId != TAB_SUB_TAGS[TAB_TAG_INDEX_MSG_BOX] && yemeiMsgBox.getVisibility() == View.INVISIBLE) {
					yemeiMsgBox.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	/**
	 * Maps the clicked indicator to its index, with 0 for any unknown view, then moves the cursor,
	 * switches, repaints focus and runs backToFirst. It may then open the welcome page.
	 */
	class TabOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (LogUtils.DEBUG) {
				LogUtils.i(" MainActivity onClick()" + v.getClass().toString());
			}
			int index = 0;
			if (v == yuanfen) {
				index = TAB_TAG_INDEX_YUANFEN;
			} else if (v == searchLove) {
				index = TAB_TAG_INDEX_SEARCH_LOVE;
			} else if (v == msgBox) {
				index = TAB_TAG_INDEX_MSG_BOX;
			} else if (v == space) {
				index = TAB_TAG_INDEX_SPACE;
				// 隐藏空间tab上的小红点
				redDotHandler.post(new Runnable() {

					@Override
					public void run() {
						if (redDotImgView != null) {
							redDotImgView.setVisibility(View.GONE);
						}
					}
				});
				if (handlerPushArray[index] != null && redDotImgView != null && redDotImgView.getVisibility() == View.VISIBLE) {
					Log.e("MainActivity", "red_dot_reflesh");
					Message message = new Message();
					message.arg1 = SWITCH_TAB_SUB_FLAG_RED_DOT_REFRESH;
					handlerPushArray[index].sendMessage(message);
				}
			} else if (v == more) {
				index = TAB_TAG_INDEX_MORE;
			}
			UmsAgent.onCBtn(MainActivity.this, "tab" + index);
			// 光标切换动画
			onCursorAnimationStart(index);

			homeTabHost.setCurrentTab(index);
			setCurrentFoucsTabspc(index);
			backToFirst(index);

			// While isWait is set and welcome has items, leaving for any tab but the message box
			// opens the welcome URL without the close button and turns off the welcome page.
			Welcome welcome = getSession().getWelcome();
			if (welcome != null) {
				ArrayList<WelcomeItem> listWelcome = welcome.getListWelcome();
				if (listWelcome != null && listWelcome.size() > 0 && isWait) {
					if (homeTabHost != null && homeTabHost.getCurrentTab() != TAB_TAG_INDEX_MSG_BOX && getSession() != null) {
						popupPage(welcome.getWelcomeUrl(), 0, 0, false);
						Tools.setShowWelcomePage(getApplicationContext(), false);
						isWait = false;
					}
				}
			}

		}
	}

	/**
	 * 静态方法
	 */
	public static void hideYeMei() {
		if (instance != null) {
			instance.doHideYeMei();
		}
	}

	private void doHideYeMei() {
		// Posted to msgHandler so a call from a non-UI thread still changes the view on the main
		// thread.
		msgHandler.post(new Runnable() {

			@Override
			public void run() {
				yemeiMsgBox.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 静态方法
	 */
	public static void showYeMei(int tabIndex, WebActivity w, String jsonstring) {
		if (instance != null) {
			instance.doShowYeMei(tabIndex, w, jsonstring);
		}
	}

	/**
	 * Parses the page's header JSON, saves mail times, updates the red dot, broadcasts the counts,
	 * builds the rows on the main thread and stores the mails. A tabIndex of -1 skips everything,
	 * and any exception ends the update at that point.
	 */
	private void doShowYeMei(int tabIndex, WebActivity w, String jsonstring) {
		try {
			Log.e("<--- [YeMei JsonString] --->", jsonstring);
			if (tabIndex != -1) {
				webActArray[tabIndex] = w;
				msgList.clear();
				msgList = new ArrayList<YeMeiMessageInfo>();
				JSONObject data = new JSONObject(jsonstring);
				// Missing numeric fields default to 0 and receiverId to "".
				int expiration = data.has("expiration") ? data.getInt("expiration") : 0;
				int num1 = data.has("num1") ? data.getInt("num1") : 0;
				int visit = data.has("visit") ? data.getInt("visit") : 0;
				int diff = data.has("diff") ? data.getInt("diff") : 0;
				String receiverId = data.has("receiverId") ? data.getString("receiverId") : "";
				MailDb mailDb = MailDb.getMailOperater();
				// The unread count is read before this JSON's mails are saved below, so the rows
				// and the broadcast use the count from before those mails.
				final int num2 = mailDb.getUnreadMailsNumber(MailDb.FLAG_ALL);

				// 保存本次下发邮件的时间
				if (data.has("mails")) {
					// The existing properties file is loaded first, so each receiverId keeps its
					// own last mail time and only this receiver's entry is replaced.
					JSONArray mailArray = data.getJSONArray("mails");
					if (mailArray.length() > 0) {
						String time = data.has("time") ? data.getString("time") : "";
						try {
							RenmeVoApplication renmevo = RenmeVoApplication.getInstance();
							Properties properties = new Properties();
							String fileName = LOCAL_SAVE_EMAIL_TIME;
							if (Tools.checkFile(renmevo, fileName)) {
								FileInputStream fis = renmevo.openFileInput(fileName);
								properties.load(fis);
								fis.close();
							}
							LogUtils.e("receiverId: " + receiverId + "- 保存【localSavedTime】: " + time);
							properties.put(receiverId, time);
							FileOutputStream trace = renmevo.openFileOutput(fileName, Context.MODE_PRIVATE);
							properties.store(trace, "");
							trace.flush();
							trace.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// 访问数增量达到 diff 时显示空间tab上的小红点
				String value = RedDot.getData(this);
				// Example: visit 25, last stored 20, diff 5 gives 25 - 20 = 5 ≥ 5, so 25 is stored
				// and the dot shows unless the space tab is current. With diff 0, any visit at or
				// above the stored value shows it.
				int lastShowRedDotVisited = 0;
				if (value != null) {
					lastShowRedDotVisited = Integer.parseInt(value);
				}
				if (visit - lastShowRedDotVisited >= diff) {
					RedDot.writeData(this, visit);
					redDotHandler.post(new Runnable() {

						@Override
						public void run() {
							if (redDotImgView == null) {
								redDotImgView = (ImageView) findViewById(R.id.redDot);
							}
							int curTab = homeTabHost.getCurrentTab();
							if (redDotImgView != null && curTab != TAB_TAG_INDEX_SPACE) {
								redDotImgView.setVisibility(View.VISIBLE);
							}
						}
					});
				}

				// Total = num1 + num2. The receiver in this class takes it and updates the message
				// box badge.
				Intent intent = new Intent(YeMeiBrodcastObj.YeMeiBrodcastIntentFilter);
				YeMeiBrodcastObj yemeiObj = new YeMeiBrodcastObj();
				yemeiObj.action = YeMeiBrodcastObj.ACTION_UPDATE_INFO;
				yemeiObj.notifyMsgNum = num1;
				yemeiObj.personalMsgNum = num2;
				yemeiObj.totlaMsgNum = yemeiObj.notifyMsgNum + yemeiObj.personalMsgNum;
				intent.putExtra(YeMeiBrodcastObj.YeMeiBrodcastObjIntentName, yemeiObj);
				sendBroadcast(intent);

				itemH = Tools.dipToPx(this, 40.0F);
				JSONArray array = data.getJSONArray("notices");
				for (int i = 0; i < array.length(); i++) {
					JSONObject iObj = array.getJSONObject(i);
					int type = iObj.getInt("type");
					int id = Tools.str2int(iObj.getString("id"));
					String desc = iObj.getString("desc");
					String url = iObj.getString("url");
					int pos = iObj.getInt("pos");
					Log.e("showNotice: ", "type: " + type + " id= " + id + " desc= " + desc + " url= " + url + " pos= " + pos);

					// 关闭后未过期的消息不再显示
					boolean showMessage = true;
					// expiration is in minutes. Example: with 30, a message closed less than 30 ×
					// 60 × 1000 = 1,800,000 ms ago is left out.
					if (msgIdCache.get(id) != null) {
						long lastCloseTime = msgIdCache.get(id);
						Log.e("this message has been closed", String.valueOf(lastCloseTime));
						if (System.currentTimeMillis() - lastCloseTime < expiration * 60 * 1000) {
							showMessage = false;
						}
					}
					if (showMessage) {
						YeMeiMessageInfo mi = new YeMeiMessageInfo();
						mi.type = type;
						mi.id = id;
						mi.desc = desc;
						mi.url = url;
						mi.personalMsgNum = num2;
						// The row with type 1 and id 1000 carries the personal message count and
						// is added only while that count is above 0.
						if (mi.type == 1 && mi.id == 1000) {
							if (mi.personalMsgNum > 0) {
								msgList.add(mi);
							}
						} else {
							msgList.add(mi);
						}
					}
				}

				// Builds the rows on the main thread from the static msgList as it stands when
				// this runs. An empty list hides the box.
				msgHandler.post(new Runnable() {

					@Override
					public void run() {
						if (msgList.size() != 0) {
							if (homeTabHost.getCurrentTab() != TAB_TAG_INDEX_MSG_BOX) {
								yemeiMsgBox.setVisibility(View.VISIBLE);
							}
							mlayout = (LinearLayout) yemeiMsgBox.findViewById(R.id.mbx_contnet);
							mlayout.removeAllViews();
							LayoutInflater inflater = getLayoutInflater();
							for (int i = 0; i < msgList.size(); i++) {
								LinearLayout row = (LinearLayout) inflater.inflate(R.layout.msg_row, null);
								row.setTag(msgList.get(i));
								row.setOnClickListener(newUiMegItemClickListener);
								ImageView icon = (ImageView) row.findViewById(R.id.MsgImageView);
								switch (msgList.get(i).type) {
								case 1:
									icon.setImageResource(R.drawable.yemei_msg);
									break;
								case 2:
									icon.setImageResource(R.drawable.yemei_eye);
									break;
								case 3:
									icon.setImageResource(R.drawable.yemei_tie);
									break;
								}
								TextView text = (TextView) row.findViewById(R.id.MsgTextView);
								String htmlStr = msgList.get(i).desc;
								// desc is used as a format string filled with num2, then rendered
								// as HTML.
								htmlStr = String.format(htmlStr, Integer.valueOf(num2));
								Log.e("MainActivity 邮件本地化", "格式化页眉显示新私信数量：" + htmlStr);
								Spanned sp = Html.fromHtml(htmlStr);
								text.setText(sp);
								mlayout.addView(row);
							}

							ImageView close = (ImageView) yemeiMsgBox.findViewById(R.id.msg_close);
							// Closing records the close time of each id in the current list, so
							// doShowYeMei leaves those ids out until expiration passes or onStop
							// clears the cache.
							close.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									UmsAgent.onCBtn(MainActivity.this, "noticeClose");
									yemeiMsgBox.setVisibility(View.GONE);
									for (int i = 0; i < msgList.size(); i++) {
										int msg_id = msgList.get(i).id;
										msgIdCache.put(msg_id, System.currentTimeMillis());
									}
								}
							});

							sv = (ScrollView) yemeiMsgBox.findViewById(R.id.sv);
							sv.setVerticalScrollBarEnabled(false);
							sv.post(new Runnable() {

								@Override
								public void run() {
									// Runs after layout and jumps to the last row at (rows - 1) ×
									// itemH. Earlier msgHandler work is removed before
									// ScrollRunnable starts, so only one scroll loop runs.
									int bottom = (mlayout.getChildCount() - 1) * itemH;
									Log.e("", "bottom: " + bottom);
									sv.scrollTo(0, bottom);
									msgHandler.removeCallbacksAndMessages(null);
									msgHandler.post(ScrollRunnable);
								}
							});
						} else {
							yemeiMsgBox.setVisibility(View.GONE);
						}
					}
				});

				// 保存下发的邮件，已存在的更新
				if (data.has("mails")) {
					// Mails are matched by senderId: a sender already in the database is updated,
					// and the rest are saved together in one batch.
					ArrayList<Mail> mailArrayList = new ArrayList<Mail>();
					JSONArray mailArray = data.getJSONArray("mails");
					for (int i = 0, j = mailArray.length(); i < j; i++) {
						JSONObject iObj = mailArray.getJSONObject(i);
						Mail mail = new Mail();
						mail.setId(iObj.optString("id"));
						mail.setType(iObj.optString("type"));
						mail.setVip(iObj.optInt("vip"));
						// The stored flag is the JSON "isUnread" field. When it is false, status
						// is forced to STATUS_READ instead of taken from JSON.
						boolean isUnread = iObj.optBoolean("isUnread");
						mail.setUnread(isUnread);
						if (isUnread) {
							mail.setStatus(iObj.optInt("status"));
						} else {
							mail.setStatus(MailDb.STATUS_READ);
						}
						mail.setSenderId(iObj.optString("senderId"));
						mail.setSenderName(iObj.optString("senderName"));
						mail.setTime(iObj.optString("time"));
						mail.setVersion(iObj.optString("version"));
						mail.setShowMsg(iObj.optString("showMsg"));
						mail.setPhotoUrl(iObj.optString("photoUrl"));
						String checkSenderId = mail.getSenderId();
						if (mailDb.checkMail(checkSenderId)) {
							mailDb.updateMail(checkSenderId, mail);
						} else {
							mailArrayList.add(mail);
						}
					}
					if (mailArrayList.size() > 0) {
						LogUtils.e("下发邮件size: " + mailArrayList.size());
						mailDb.saveMailList(mailArrayList);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 静态方法
	 */
	public static void updateYeMeiEmailNumber(int num2) {
		if (instance != null) {
			instance.doUpdateYeMeiEmailNumber(num2);
		}
	}

	public void doUpdateYeMeiEmailNumber(final int num2) {
		// Updates the personal count row on the main thread. When the count reaches 0 the box is
		// hidden if that row is the only one. Otherwise the row is removed after the loop, so
		// children are not removed while they are being indexed.
		msgHandler.post(new Runnable() {

			@Override
			public void run() {
				if (yemeiMsgBox != null && mlayout != null && mlayout.getChildCount() > 0) {
					View removeView = null;
					int j = mlayout.getChildCount();
					for (int i = 0; i < j; i++) {
						LinearLayout row = (LinearLayout) mlayout.getChildAt(i);
						TextView textView = (TextView) row.findViewById(R.id.MsgTextView);
						YeMeiMessageInfo messageInfo = (YeMeiMessageInfo) row.getTag();
						if (messageInfo.type == 1 && messageInfo.id == 1000) {
							messageInfo.personalMsgNum = num2;
							row.setTag(messageInfo);
							if (num2 == 0) {
								if (mlayout.getChildCount() == 1) {
									yemeiMsgBox.setVisibility(View.GONE);
								} else {
									removeView = row;
								}
							} else {
								String str = String.format(messageInfo.desc, Integer.valueOf(num2));
								Spanned sp = Html.fromHtml(str);
								textView.setText(sp);
							}
						}
					}
					if (removeView != null) {
						mlayout.removeView(removeView);
					}
				}
			}
		});
	}

	/*
	 * 页眉消息上下往返滚动，停在整行时停留较长时间
	 */
	private Runnable ScrollRunnable = new Runnable() {

		@Override
		public void run() {
			// Moves speed pixels every ptime1 ms, turning at the top or when the last row's bottom
			// is in view. It pauses ptime2 ms whenever scrollY is a multiple of itemH, for example
			// at 0, 120 and 240 when itemH is 120px.
			if (dir == -1) {
				sv.scrollBy(0, speed * -1);
				if (sv.getScrollY() == 0) {
					dir = 1;
				}
			} else {
				sv.scrollBy(0, speed * 1);
				if (sv.getScrollY() + sv.getHeight() >= mlayout.getChildAt(mlayout.getChildCount() - 1).getBottom()) {
					dir = -1;
				}
			}
			if (sv.getScrollY() % itemH == 0) {
				msgHandler.postDelayed(this, ptime2);
			} else {
				msgHandler.postDelayed(this, ptime1);
			}
		}
	};

	/**
	 * Type 1 returns the message box to its first page with refresh, type 2 loads the URL in the
	 * current tab's WebActivity, and type 3 opens a popup that refreshes the message box on
	 * return. The clicked row is then removed and the scroll restarted, or the box is hidden when
	 * no rows remain.
	 */
	private View.OnClickListener newUiMegItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				YeMeiMessageInfo messageInfo = (YeMeiMessageInfo) v.getTag();
				String url = messageInfo.url;
				int msgType = messageInfo.type;
				UmsAgent.onCBtn(MainActivity.this, "noticeType" + msgType);
				switch (msgType) {
				case 1: {
					Message msg = new Message();
					msg.arg1 = TAB_TAG_INDEX_MSG_BOX;
					msg.obj = true;
					handlerReceiveWebKit.sendMessage(msg);
					if (msgCount.getVisibility() == View.VISIBLE) {
						msgCount.setVisibility(View.GONE);
					}
					break;
				}
				case 2: {
					int curTab = homeTabHost.getCurrentTab();
					if (webActArray[curTab] != null) {
						webActArray[curTab].loadingPageUrl(url);
					}
					break;
				}
				case 3:
					MainActivity.popupPage(url, TAB_TAG_INDEX_MSG_BOX, 1);
					if (msgCount.getVisibility() == View.VISIBLE) {
						msgCount.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
				msgHandler.removeCallbacksAndMessages(null);
				mlayout.removeView(v);
				if (mlayout.getChildCount() == 0) {
					yemeiMsgBox.setVisibility(View.GONE);
				} else {
					msgHandler.post(ScrollRunnable);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("<--------- 页眉点击报错 ----------->", "error: " + e.toString());
			}
		}
	};

	/**
	 * Created during field initialisation on the main thread, so its messages run there. A Boolean
	 * obj returns the tab to its first page, a String obj opens that URL, and anything else is
	 * ignored.
	 */
	private HandlerSerializable handlerReceiveWebKit = new HandlerSerializable() {

		@Override
		public void handleMessage(Message msg) {
			int pos = msg.arg1;
			Object o = msg.obj;
			if (o != null && o instanceof Boolean) {
				boolean isRefersh = (Boolean) msg.obj;
				switchTabSubFirstPage(pos, isRefersh);
			} else if (o != null && o instanceof String) {
				String url = (String) msg.obj;
				switchTabSubNewPage(pos, url);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * A Handler that also declares Serializable and adds no members.
	 */
	class HandlerSerializable extends Handler implements Serializable {
	}

	/**
	 * Each run tries the popup, then reschedules itself while the timer exists and today's count
	 * is below the maximum. Once the maximum is reached it stops and reports it. A nulled timer in
	 * onDestroy ends the cycle.
	 */
	private Runnable showSayHelloWindowsRun = new Runnable() {
		public void run() {
			if (getSession() != null) {
				Welcome welcome = getSession().getWelcome();
				if (welcome != null) {
					ArrayList<WelcomeItem> listWelcome = welcome.getListWelcome();
					if (listWelcome != null && listWelcome.size() > 0) {
						if (LogUtils.DEBUG) {
							LogUtils.e("后台一分钟检测是否打招呼");
						}
						showSayHello(welcome);
						int sayHelloMaxCount = 20;
						try {
							sayHelloMaxCount = Integer.valueOf(welcome.getMaxSayHelloCount());
						} catch (NumberFormatException e) {
							if (LogUtils.DEBUG) {
								e.printStackTrace();
							}
						}
						int sayHelloCount = Tools.getSayHelloCount(getApplicationContext());
						if (showSayHelloWindowsTimer != null && sayHelloCount < sayHelloMaxCount) {
							showSayHelloWindowsTimer.postDelayed(showSayHelloWindowsRun, SHOW_SAY_HELLO_DELAY_MILLIS);
						} else {
							if (LogUtils.DEBUG) {
								LogUtils.e("打招呼够20个了");
							}
							UmsAgent.onBridge(getApplicationContext(), "sayHelloMaxCount");
						}
					}
				}
			}
		}
	};

	/**
	 * Data for one header row, stored as the row view's tag and read back by the click and count
	 * update code.
	 */
	private class YeMeiMessageInfo {
		public int type;
		public int id;
		public String desc;
		public String url;
		public int personalMsgNum;
	}

	private YeMeiBroadcastReceiver yemeiBroadcastReceiver;

	/**
	 * ACTION_UPDATE_INFO only updates the badge. The two jump actions mark the message box as
	 * visited and paint it focused without changing the current tab. Every action, known or not,
	 * is then forwarded to the message box page with the object in a bundle.
	 */
	private class YeMeiBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				YeMeiBrodcastObj obj = (YeMeiBrodcastObj) intent.getSerializableExtra(YeMeiBrodcastObj.YeMeiBrodcastObjIntentName);
				boolean isSwitchToSub = false;
				switch (obj.action) {
				case YeMeiBrodcastObj.ACTION_UPDATE_INFO:
					/*
					 * 只更新msgbox显示总数字，不切换
					 */
					setMsgTextViewNum(obj.totlaMsgNum);
					break;
				case YeMeiBrodcastObj.ACTION_JUMP_TAB_NOTOCE:
					/*
					 * 更新数字，切换
					 */
					isSwitchToSub = true;
					break;
				case YeMeiBrodcastObj.ACTION_JUMP_TAB_LETTER:
					/*
					 * 更新数字，切换
					 */
					isSwitchToSub = true;
					break;
				}

				if (isSwitchToSub) {
					tabSubIsTouchedFirst[TAB_TAG_INDEX_MSG_BOX] = true;
					setCurrentFoucsTabspc(TAB_TAG_INDEX_MSG_BOX);
				}

				if (handlerPushArray[TAB_TAG_INDEX_MSG_BOX] != null) {
					Message msg = new Message();
					msg.arg1 = obj.action;
					Bundle bundle = new Bundle();
					bundle.putSerializable("YeMeiBrodcastObj", obj);
					msg.setData(bundle);
					handlerPushArray[TAB_TAG_INDEX_MSG_BOX].sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStop() {
		// Clearing the close-time cache makes header messages closed earlier appear again on the
		// next update.
		super.onStop();
		msgIdCache.clear();
	}

	public static void popupPage(String url, int mainTabIndex, int isBackRefresh) {
		// Static entry point that always shows the close button. It does nothing without an
		// instance.
		if (instance != null) {
			instance.popupPage(url, mainTabIndex, isBackRefresh, true);
		}
	}

	public void popupPage(String url, int mainTabIndex, int isBackRefresh, boolean isShowClose) {
		// mainTabIndex is added only when it is in range, so an absent value reaches
		// onActivityResult as -1 and falls back to the current tab. When the close button is
		// hidden, the page is marked as the welcome page.
		try {
			Intent intent = new Intent();
			intent.setClass(this, webKitPopupPageActivity.class);

			intent.putExtra("refresh", isBackRefresh); // 设置独立WebKit页,是否需要触发刷新tab操作
			if (mainTabIndex >= 0 && mainTabIndex < this.getTabWidget().getChildCount()) {
				intent.putExtra("mainTabIndex", mainTabIndex);
			}

			intent.putExtra("url", url);
			intent.putExtra("bridge", isShowClose);
			if (!isShowClose) {
				intent.putExtra("isWelcomePage", true);
			}
			startActivityForResult(intent, RQUEST_CODE_POPUP_PAGE_BACK_OPERATOR_TAB_ACTIVITY);
		} catch (Exception e) {
			Log.e(WebActivity.class.getName() + " showPage () Exception", "");
		}
	}

	/**
	 * Menu tabs exist only in isMeizu mode, where the tab widget is hidden.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		if (isMeizu) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.tab_menu, menu1);
		}
		return true;
	}

	/**
	 * Called before the menu shows, and again after invalidateOptionsMenu, so each icon matches
	 * the current tab.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		for (int i = 0; i < menu.size(); i++) {
			refreshTabIcon(menu.getItem(i), getTabHost().getCurrentTab());
		}
		return super.onPrepareOptionsMenu(menu);
	}

	private void refreshTabIcon(MenuItem item, int currentTab) {
		// Only items in the tab group change. Each gets its focused icon when its index is the
		// current tab.
		if (item.getGroupId() == R.id.tab_group) {
			int id = item.getItemId();

			if (id == R.id.tab_yuanfen)
				item.setIcon(currentTab == TAB_TAG_INDEX_YUANFEN ? R.drawable.yuanfen_foucs : R.drawable.yuanfen);
			else if (id == R.id.tab_search_love)
				item.setIcon(currentTab == TAB_TAG_INDEX_SEARCH_LOVE ? R.drawable.search_love_foucs : R.drawable.search_love);
			else if (id == R.id.tab_msgbox)
				item.setIcon(currentTab == TAB_TAG_INDEX_MSG_BOX ? R.drawable.msg_box_foucs : R.drawable.msg_box);
			else if (id == R.id.tab_space)
				item.setIcon(currentTab == TAB_TAG_INDEX_SPACE ? R.drawable.space_foucs : R.drawable.space);
			else if (id == R.id.tab_more)
				item.setIcon(currentTab == TAB_TAG_INDEX_MORE ? R.drawable.more_foucs : R.drawable.more);

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Switches the tab, asks for the menu to be rebuilt so the icons refresh, and runs
		// backToFirst. The cursor and widget focus are not updated, since both are hidden in this
		// mode.
		if (item.getGroupId() == R.id.tab_group) {
			int index = -1;
			int id = item.getItemId();
			if (id == R.id.tab_yuanfen) {
				getTabHost().setCurrentTab(TAB_TAG_INDEX_YUANFEN);
				index = TAB_TAG_INDEX_YUANFEN;
			} else if (id == R.id.tab_search_love) {
				getTabHost().setCurrentTab(TAB_TAG_INDEX_SEARCH_LOVE);
				index = TAB_TAG_INDEX_SEARCH_LOVE;
			} else if (id == R.id.tab_msgbox) {
				getTabHost().setCurrentTab(TAB_TAG_INDEX_MSG_BOX);
				index = TAB_TAG_INDEX_MSG_BOX;
			} else if (id == R.id.tab_space) {
				getTabHost().setCurrentTab(TAB_TAG_INDEX_SPACE);
				index = TAB_TAG_INDEX_SPACE;
			} else if (id == R.id.tab_more) {
				getTabHost().setCurrentTab(TAB_TAG_INDEX_MORE);
				index = TAB_TAG_INDEX_MORE;
			}

			invalidateOptionsMenu();
			if (index != -1)
				backToFirst(index);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Created lazily by paymmsdk or initmmsdk and shared by both.
	 */
	private YYMonthIAP yyIAP = null;

	public void paymmsdk(WebActivity activity, String merchantId, int num, String ExData) {

		if (yyIAP == null) {
			yyIAP = new YYMonthIAP();
		}

		if (LogUtils.DEBUG) {
			LogUtils.i("Test", "ExData:" + ExData);
			LogUtils.i("Test", "num:" + num);
		}

		yyIAP.paymmsdk(activity, merchantId, num, ExData);
	}

	private void initmmsdk(String mmState) {

		// State "0" stores pay manner "2" and skips the SDK. Any other value, including null, runs
		// monthInit.
		if ("0".equals(mmState)) {
			LogUtils.i("Test", "应用渠道号在屏蔽范围内，不能初始化mmSDK");
			YYPreferences.getInstance(MainActivity.this).setPayManner("2");
			return;

		} else {
			if (yyIAP == null) {
				yyIAP = new YYMonthIAP();
			}
			LogUtils.i("Test", "应用渠道号不在屏蔽范围内，初始化mmSDK");
			yyIAP.monthInit(MainActivity.this);
		}

	}

	private void mmInitOrSmsDialogShow(String mmState) {
		// When getCmcc returns "1", the dialog shows unless its stored state is "2", in which case
		// the SDK starts directly. Otherwise pay manner "2" and state "0" are stored, so later
		// launches go to initmmsdk, which skips.
		String isp = RenmeVoApplication.getInstance().getCmcc();
		if ("1".equals(isp)) {
			String dialogState = YYPreferences.getInstance(this).getSmsDialogState();
			if (!"2".equals(dialogState)) {
				LogUtils.i("Test", "显示弹框");
				showHintSendSmsDailog(mmState);
			} else {
				LogUtils.i("Test", "不显示弹框(点了继续),需要初始化mm");
				initmmsdk(mmState);
			}
		} else {
			LogUtils.i("Test", "非中国移动,设置支付走银行卡");
			YYPreferences.getInstance(this).setPayManner("2");
			YYPreferences.getInstance(getApplicationContext()).setMMState("0");
		}
	}

	private HintSendSmsDialog hintSendSmsDialog;

	private void showHintSendSmsDailog(String mmState) {
		// One dialog is created and reused, with this activity as its listener.
		if (hintSendSmsDialog == null) {
			hintSendSmsDialog = new HintSendSmsDialog(this);
			hintSendSmsDialog.setSendSmsClickListener(this);
		}

		hintSendSmsDialog.show(mmState);
	}

	/**
	 * Button "2" stores dialog state "1", pay manner "2" and state "0", so the SDK is skipped on
	 * later launches. Button "1" stores dialog state "2" and pay manner "1", then starts the SDK.
	 * Other values change nothing.
	 */
	@Override
	public void onSendSmsClickListener(String btnType, String mmState) {
		LogUtils.i("Test", "btnType:" + btnType);
		if ("2".equals(btnType)) {
			// 这里是需要显示弹框
			LogUtils.i("Test", "设置下次还需要显示弹框");
			YYPreferences.getInstance(MainActivity.this).setSmsDialogState("1");
			YYPreferences.getInstance(MainActivity.this).setPayManner("2");
			YYPreferences.getInstance(getApplicationContext()).setMMState("0");
		} else if ("1".equals(btnType)) {
			// 这里是不需要显示弹框,需要去初始化
			LogUtils.i("Test", "设置下次隐藏弹框");
			YYPreferences.getInstance(MainActivity.this).setSmsDialogState("2");
			YYPreferences.getInstance(MainActivity.this).setPayManner("1");
			initmmsdk(mmState);
		}
	}

}

/*
 * A started service that, on each start, fetches the user's pending notify items from the server
 * on an AsyncTask, but only while the application reports running in the background. It then calls
 * stopSelf at once. When the fetch returns, popupAllNotify drains the shared vector. For each item
 * that LocalNotifyHistoryStore.checkNotifyIsBeingPopup approves, it launches a popup dialog
 * activity or posts a status-bar notification. Voice items whose audio is not yet on disk are
 * queued for download with this service as listener, and downLoadSuccessed posts their
 * notification later. A notification first loads an optional head icon asynchronously, then
 * doShowNotification builds and posts it. The static instance is held from onCreate until
 * onDestroy.
 */
package com.renmevo.yyhl.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.app.util.LocalNotifyHistoryStore;
import com.app.util.LogUtils;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.BGSNofifyDialogServiceActivity;
import com.renmevo.yyhl.activity.BGSNotifyPopupDialogActivity;
import com.renmevo.yyhl.activity.LoginActivity;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.RegisterActivity;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.asyncimgloader.AsyncImageLoader;
import com.renmevo.yyhl.api.asyncimgloader.ImageCallback;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.model.bgs.BGSNotifyDataBase;
import com.renmevo.yyhl.model.bgs.BGSNotifyDialogData;
import com.renmevo.yyhl.model.bgs.BGSNotifyNotificationData;
import com.renmevo.yyhl.model.bgs.BGSNotifyVoiceData;
import com.renmevo.yyhl.model.voice.VoiceRecordDownLoad;
import com.renmevo.yyhl.model.voice.VoiceRecordDownLoadManager;
import com.renmevo.yyhl.model.voice.VoiceRecordDownLoadNotifyListener;
import com.renmevo.yyhl.model.voice.VoiceRecordFileOperator;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataGetter;

import java.io.File;
import java.util.Vector;

public class BackGroundNotifyLoopService extends Service implements VoiceRecordDownLoadNotifyListener {
	/**
	 * 1000 * 60 * 60 / 2 = 1,800,000 ms.
	 */
	public static final long GET_NOTIFY_LIST_DELAY_TIME = 1000 * 60 * 60 / 2;// 30分钟
	public static int ALARM_NOTIFY_ID = 1;

	private static BackGroundNotifyLoopService instance = null;

	private RenmeVoApi renmevo;
	private AsyncImageLoader asyncHeadImageLoader;
	int mCount = 0;
	/**
	 * Latest server list. Each fetch replaces it, and popupAllNotify empties it item by item.
	 */
	Vector<BGSNotifyDataBase> vector = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// The static instance is what getInstance() returns. onDestroy clears it.
		instance = this;
		renmevo = new RenmeVoApiImpl();// 后台调用
		asyncHeadImageLoader = new AsyncImageLoader(false);
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtils.i("后台轮循服务启动！");
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// The fetch runs when the application object is absent or reports background. stopSelf
			// in the finally block runs as soon as the task is launched, not when it ends; the
			// task's result still reaches popupAllNotify through this object.
			if (RenmeVoApplication.getInstance() != null && (!RenmeVoApplication.getInstance().getIsRunningBackground())) {
				LogUtils.i("前台--->not请求通知机制");
			} else {
				LogUtils.i("后台--->goto请求通知机制");
				(new RequestNotifyTask()).execute();
			}
		} finally {
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void popupAllNotify() {
		LogUtils.i("enter");
		try {
			// Checked again because the app may have come to the foreground while the fetch ran.
			if (RenmeVoApplication.getInstance() != null && (!RenmeVoApplication.getInstance().getIsRunningBackground())) {
				LogUtils.i("前台--->not提示通知机制");
				return;
			}
			if (this.vector != null) {
				int length = this.vector.size();
				// Walking from the last index lets each branch remove the current item without
				// shifting the items still to visit. Items of other classes stay in the vector.
				for (int i = length - 1; i >= 0; i--) {
					Object ob = this.vector.elementAt(i);
					if (ob instanceof BGSNotifyDialogData) {
						BGSNotifyDialogData boxBGS = (BGSNotifyDialogData) ob;
						if (LocalNotifyHistoryStore.getInstance(this.getApplicationContext()).checkNotifyIsBeingPopup(boxBGS.id)) {
							popupDialog(boxBGS);
						}
						vector.remove(ob);
					} else if (ob instanceof BGSNotifyVoiceData) {// 语音只显示Notify
						BGSNotifyVoiceData boxBGS = (BGSNotifyVoiceData) ob;

						// Becomes true when at least one download's file is already local. For
						// example, with one file present and one absent, the notification is shown
						// now and the absent one is queued; its success then calls
						// downLoadSuccessed for the same data.
						boolean isPopNotify = false;
						if (boxBGS.downLoadArray != null) {
							for (VoiceRecordDownLoad down : boxBGS.downLoadArray) {
								// Built the same way as the recording path in VoiceRecordOperator,
								// with the file id as the name, so downloads and recordings share
								// one naming scheme.
								String filePath = VoiceRecordFileOperator.getInstance().getFolderDirPath()
										+ File.separator
										+ down.getFileId()
										+ VoiceRecordFileOperator.getInstance().getVoiceFileSuffix();
								if (!VoiceRecordFileOperator.getInstance().isExistLocalVoiceFile(filePath)) {// 不存在本地声音文件
									// The download carries the notification data. That lets
									// downLoadSuccessed show it once the file arrives.
									down.addBGSNotifyNotificationPram(boxBGS);// 添加参数，下载完成才提示Notify
									// 下载
									down.setVoiceRecordDownLoadNotifyListener(this);
									VoiceRecordDownLoadManager.getInstance().addTaskToVectorDownLoadPool(down);
								} else {// 存在播放声音文件，弹出
									isPopNotify = true;
								}
							}
						}
						if (isPopNotify && LocalNotifyHistoryStore.getInstance(this.getApplicationContext()).checkNotifyIsBeingPopup(boxBGS.id)) {
							showNotification(boxBGS);
						}
						vector.remove(ob);
					} else if (ob instanceof BGSNotifyNotificationData) {
						BGSNotifyNotificationData boxBGS = (BGSNotifyNotificationData) ob;
						if (LocalNotifyHistoryStore.getInstance(this.getApplicationContext()).checkNotifyIsBeingPopup(boxBGS.id)) {
							showNotification(boxBGS);
						}
						vector.remove(ob);
					}
				}
			}
		} catch (Exception e) {
			// 容错
			e.printStackTrace();
		}
	}

	public static BackGroundNotifyLoopService getInstance() {
		return BackGroundNotifyLoopService.instance;
	}

	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	private void popupDialog(BGSNotifyDialogData boxBGS) {
		LogUtils.i("enter");
		try {
			// The dialog is launched only when the screen is off and none of these activities has
			// a live instance.
			if ((BootReceiver.getScreenStateFlag() == BootReceiver.FLAG_SCREEN_OFF)
					&& (MainActivity.getInstance() == null)
					&& LoginActivity.getInstance() == null
					&& RegisterActivity.getInstance() == null
					&& BGSNofifyDialogServiceActivity.getInstance() == null) {

				Intent intentDialog = new Intent(RenmeVoApplication.getInstance().getContext(), BGSNotifyPopupDialogActivity.class);
				intentDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentDialog.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentDialog.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intentDialog.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intentDialog.putExtra("notifyBgIntent", "yes");
				intentDialog.putExtra(BGSNotifyPopupDialogActivity.INTENT_FAG_SERIALIZABLE_NOTIFY_DIALOG, boxBGS);
				startActivity(intentDialog);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only types "1", "2" and "3" are shown; any other type returns before anything is built. The
	 * type picks the notification id, so a new item replaces an earlier one of the same type in
	 * the status bar. It also picks the pos extra: type 1 defaults to "0" when empty, and types 2
	 * and 3 force "2".
	 */
	private void doShowNotification(BGSNotifyNotificationData boxBGS, Bitmap notifyIconET) {
		try {
			String classname = MainActivity.class.getName().trim();
			String type = boxBGS.type;
			String pos = boxBGS.pos;
			String arg = "";

			int iconResourceID = R.drawable.icon_msg;
			int notificationID = BackGroundNotifyLoopService.ALARM_NOTIFY_ID;
			// The request code below is always 0, and intents that differ only in extras count as
			// the same PendingIntent. Adding a timestamp to the category keeps types 1 and 3
			// distinct per notification. Type 2 keeps one fixed category, so its intent is shared
			// and updated.
			String category = "android.intent.category.H";// 区分intent唯一性
			// A null type throws here, and the catch at the end posts nothing.
			if (boxBGS.type.equals("1")) {// 访客
				iconResourceID = R.drawable.icon_guest;// 替换为访客图标
				notificationID = 1;
				category += (boxBGS.type + System.currentTimeMillis());
				if (TextUtils.isEmpty(pos))
					pos = "0";
			} else if (boxBGS.type.equals("2")) {
				iconResourceID = R.drawable.icon_msg;
				notificationID = 2;// 覆盖式消息提示
				category += (boxBGS.type);//模式单一：覆盖最新的设置
				pos = "2";
				arg = "1";
			} else if (boxBGS.type.equals("3")) {
				iconResourceID = R.drawable.icon_msg;
				notificationID = 3;
				category += (boxBGS.type + System.currentTimeMillis());
				pos = "2";
			} else {
				return;// 其他类型都不显示
			}
			
			
			RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.background_notification_remote_view);
			if (boxBGS.title != null) {
				contentView.setTextViewText(R.id.notifyTitle, boxBGS.title);
			}
			contentView.setTextViewText(R.id.notifyContent, boxBGS.notification.txt);
			
			// Without a downloaded icon, the default icon is set only when sex is 1; otherwise the
			// layout's own image stays.
			if (notifyIconET != null) {
				contentView.setImageViewBitmap(R.id.notifyIcon, notifyIconET);
			} else {// 未取得头像
				if (boxBGS.sex == 1)
				{
					contentView.setImageViewResource(R.id.notifyIcon, iconResourceID);// 默认头像
				}
			}

			Notification ntf = new Notification(iconResourceID, boxBGS.notification.txt, System.currentTimeMillis());
			ntf.contentView = contentView;
			// AUTO_CANCEL removes the notification when it is tapped, and DEFAULT_ALL uses the
			// default sound, vibration and lights.
			ntf.flags = Notification.FLAG_AUTO_CANCEL;
			ntf.defaults = Notification.DEFAULT_ALL;

			Intent intentNotify = new Intent(RenmeVoApplication.getInstance().getContext(), MainActivity.class);
			intentNotify.putExtra("classname", classname);
			intentNotify.addCategory(category);// 必需有个category所以 所以要创建一个独一无二的字符。
			intentNotify.putExtra("type", type);// 区分类型用下。
			intentNotify.putExtra("pos", pos);// 用下我们要进入的哪一个界面.pos mask position
			intentNotify.putExtra("arg", arg);// arg是一个拓展字段
			intentNotify.putExtra("notifyUrl", boxBGS.notification.url);
			intentNotify.putExtra("notifyBgIntent", "yes");
			// The session info travels with the intent, so MainActivity receives it when opened
			// from the notification.
			intentNotify.putExtra("session", RenmeVoApplication.getInstance().getSessionInfo());// 后台
			intentNotify.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentNotify.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentNotify.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intentNotify.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			// FLAG_ONE_SHOT lets the intent be sent only once, so a second tap does nothing.
			// FLAG_UPDATE_CURRENT gives a pending type 2 intent the newest extras.
			PendingIntent contentIntent = PendingIntent.getActivity(RenmeVoApplication.getInstance().getContext(), 0, intentNotify, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);// 第一次点击有效，再次无效。
			ntf.contentIntent = contentIntent;

			RenmeVoApplication.getInstance().getNotificationManager().notify(notificationID, ntf);
		} catch (Exception e) {
		}
	}

	/**
	 * With an icon URL, the notification is posted from the loader's callback, with the bitmap or
	 * with null if loading failed. The loaded drawable is cast to BitmapDrawable. Without a URL,
	 * it is posted at once with no icon.
	 */
	private void showNotification(final BGSNotifyNotificationData boxBGS) {
		LogUtils.i("enter");
		if (boxBGS.iconUrl != null) {
			asyncHeadImageLoader.loadDrawable(boxBGS.iconUrl, new ImageCallback() {
				@Override
				public void imageLoaded(Drawable bitmapDrawable, String imageUrl) {
					if (bitmapDrawable != null) {
						BitmapDrawable draw = (BitmapDrawable) bitmapDrawable;
						final Bitmap icon = draw.getBitmap();
						doShowNotification(boxBGS, icon);
					} else {
						doShowNotification(boxBGS, null);
					}
				}
			});
		} else {
			doShowNotification(boxBGS, null);
		}
	}

	@Override
	public void downLoadSuccessed(BGSNotifyNotificationData boxBGS) {
		if (LocalNotifyHistoryStore.getInstance(this.getApplicationContext()).checkNotifyIsBeingPopup(boxBGS.id)) {
			showNotification(boxBGS);// 下载成功后，显示Notify
		}
	}

	class RequestNotifyTask extends AsyncTask<Object, Exception, Vector<BGSNotifyDataBase>> {
		@Override
		protected Vector<BGSNotifyDataBase> doInBackground(Object... arg0) {
			UserData userdata = UserDataGetter.getUserData(RenmeVoApplication.getInstance().getContext());
			if ((userdata != null) && (!TextUtils.isEmpty(userdata.userName)) && (!TextUtils.isEmpty(userdata.password))) {
				try {
					if (vector != null) {
						vector.removeAllElements();
					}
					vector = null;
					vector = renmevo.requestNotifyServiceRunBackGround(userdata.userName.trim(), userdata.password.trim());
				} catch (WSError e) {
					LogUtils.e(e.getMessage());
				}
			}
			return vector;
		}

		@Override
		protected void onPostExecute(Vector<BGSNotifyDataBase> arg0) {
			super.onPostExecute(arg0);
			// popupAllNotify reads the field rather than arg0; both refer to the same vector,
			// because doInBackground returns the field.
			popupAllNotify();
		}
	}
}

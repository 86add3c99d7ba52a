/*
 * Shows a slide-in prompt that asks a random question about one user picked from a list of welcome
 * items and offers three answer buttons. showSayHelloDialog cancels earlier avatar downloads,
 * resets the shuffled pick order and asks getWelcome for an item not yet greeted. bindView fills
 * in the question and buttons, then calls show() only after an avatar bitmap is obtained from the
 * cache or a download. A button click marks the item as greeted, reports it to the registered
 * listener and closes the view. The pick order lives in static fields, so every instance shares
 * it.
 */
package com.renmevo.yyhl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.LogUtils;
import com.app.util.file.FileUtils;
import com.app.util.string.StringUtils;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.WelcomeItem;
import com.renmevo.yyhl.utils.ImageFileCache;
import com.renmevo.yyhl.utils.UserInfoQuestions;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * 打招呼对话框的根布局view
 */
public class PopupSayHelloView extends RelativeLayout implements View.OnClickListener {
	private View view;
	
	private Context mContext;
	
	private IOnSayHelloListener listener;
	
	private Handler mHandler;
	
	/**
	 * Delay in milliseconds before the slide-in runs; even this short delay makes the show happen
	 * in a later handler message, not in the calling one.
	 */
	private final int SHOW_POPUP_DELAY_MILLIS = 10;
	
	/**
	 * Download tasks started for avatars; each showSayHelloDialog call cancels and clears them
	 * before binding a new item.
	 */
	private ArrayList<ImageFileCache.DownloadImageTask> downloadImageTasks = new ArrayList<ImageFileCache.DownloadImageTask>();
	
	public PopupSayHelloView(Context context) {
		super(context);
		init(context);
	}
	
	public PopupSayHelloView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public PopupSayHelloView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * 初始化
	 * @Title: init
	 * @param context
	 * @return: void
	 */
	private void init(Context context) {
		// Starts hidden; show() makes it visible with an animation, and only after an avatar has
		// been set.
		setVisibility(View.GONE);
		mContext = context;
		// The empty listener makes the root clickable, so taps on the popup area are consumed
		// instead of reaching views underneath; it also keeps root taps out of onClick below.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// With a null parent the XML root's layout params are dropped, so they are set explicitly
		// below.
		view=LayoutInflater.from(context).inflate(R.layout.popup_say_hello_layout, null, false);
		view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		addView(view);
		
		// Bound to the looper of the constructing thread; used for the posted avatar update and
		// the delayed show.
		mHandler = new Handler();
	}

	/**
	 * 显示打招呼dialog
	 * @Title: showSayHelloDialog
	 * @return: void
	 */
	public void showSayHelloDialog(ArrayList<WelcomeItem> list) {
		if (list == null) {
			return;
		}
		if (LogUtils.DEBUG) {
			LogUtils.e("downloadImageTasks size === " + downloadImageTasks.size());
		}
		for (ImageFileCache.DownloadImageTask task : downloadImageTasks) {
			if (task != null) {
				task.cancel(true);
			}
		}
		downloadImageTasks.clear();
		WelcomeItem welcome = null;
		
		// Clearing the shared order makes getWelcome build a fresh shuffle for this list.
		newIndexArray = null;
		nextIndex = 0;
		int[] defaultIndexArray = UserInfoQuestions.defaultQuestionArray(0, list.size());
		welcome = getWelcome(list, defaultIndexArray);
		if (LogUtils.DEBUG) {
			LogUtils.e("showSayHelloDialog welcome === " + welcome + ", list " + list + ", defaultIndexArray " + defaultIndexArray);
		}
		// Null means every item has been greeted and removed, so nothing is shown.
		if (welcome != null) {
			bindView(welcome);
		}
	}
	
	/**
	 * Static, so the current shuffle and position are shared by all instances.
	 */
	private static int[] newIndexArray = null;
	private static int nextIndex = 0;
	/**
	 * 从欢迎语列表中按随机顺序取出一条，跳过已打过招呼的
	 * @Title: getWelcome
	 * @param listWelcome
	 * @param defaultIndexArray
	 * @return
	 * @return: WelcomeItem
	 */
	private WelcomeItem getWelcome(ArrayList<WelcomeItem> listWelcome, int[] defaultIndexArray) {
		WelcomeItem welcome = null;
		int index = 0;
		// An exhausted order is dropped so a new shuffle is built below.
		if (newIndexArray != null && nextIndex >= newIndexArray.length) {
			nextIndex = 0;
			newIndexArray = null;
		}
		if (newIndexArray == null) {
			newIndexArray = UserInfoQuestions.randomNoRepeatArray(defaultIndexArray);
		}
		// If the list has shrunk below the stored index, the result is null and nextIndex is not
		// advanced.
		index = newIndexArray[nextIndex];
		if (index < listWelcome.size()) {
			welcome = listWelcome.get(index);
			nextIndex++;
			// A greeted item is removed from the caller's own list, and the lookup restarts with a
			// new shuffle over the shorter list. For example, with 3 items where the pick is
			// greeted, the list drops to 2 and a new order is built for 2. The recursion stops at
			// an ungreeted item or an empty list.
			if (welcome.isSayHello()) {
				listWelcome.remove(welcome);
				if (listWelcome.size() == 0) {
					if (LogUtils.DEBUG) {
						LogUtils.e("所有用户都已经被查看了");
					}
					return null;
				}
				defaultIndexArray = UserInfoQuestions.defaultQuestionArray(0, listWelcome.size());
				nextIndex = 0;
				newIndexArray = null;
				welcome = getWelcome(listWelcome, defaultIndexArray);
			}
		}
		return welcome;
	}
	
	private void bindView(WelcomeItem welcome) {
		// 获取问题数组 
		String responseObj = FileUtils.getFromAssets(mContext, "listSayHelloQuestion.txt", false);
		UserInfoQuestions.initQuestions(responseObj);
		// 获取随机一个问题
		JSONObject questionJson = UserInfoQuestions.getRandomQuestion();
		if (questionJson != null) {
			SessionInfo sessionInfo = RenmeVoApplication.getInstance().getSessionInfo();
			// A session sex of "1" gives 他; otherwise, or with no session, 她. The pronoun fills
			// both %s slots of each format string.
			String sex = "她";
			if (sessionInfo != null && sessionInfo.getSex().equals("1")) {
				sex = "他";
			}
			TextView mQuestionText = (TextView) findViewById(R.id.sayhello_question);
			mQuestionText.setText(String.format(questionJson.optString("question"), sex, sex));
			// 设置问题的三个答案
			TextView questionBtn1 = (TextView) findViewById(R.id.question_btn_1);
			questionBtn1.setText(String.format(questionJson.optString("btn1"), sex, sex));
			questionBtn1.setOnClickListener(this);
			// The tag carries the item so onClick knows which user was answered.
			questionBtn1.setTag(welcome);
			TextView questionBtn2 = (TextView) findViewById(R.id.question_btn_2);
			questionBtn2.setText(String.format(questionJson.optString("btn2"), sex, sex));
			questionBtn2.setOnClickListener(this);
			questionBtn2.setTag(welcome);
			TextView questionBtn3 = (TextView) findViewById(R.id.question_btn_3);
			questionBtn3.setText(String.format(questionJson.optString("btn3"), sex, sex));
			questionBtn3.setOnClickListener(this);
			questionBtn3.setTag(welcome);
			// 设置用户的头像
			final ImageView userImage = (ImageView) findViewById(R.id.sayhello_user_image);
			// getDimension returns pixels as a float; the value is truncated to int for decoding.
			final int width = (int) getResources().getDimension(R.dimen.sayhello_user_image_width);
			final int height = (int) getResources().getDimension(R.dimen.sayhello_user_image_height);
			final ImageFileCache imageFileCache = ImageFileCache.getInstance(mContext);
			String url = welcome.getIcon();
			// On a cache miss the avatar is downloaded, and the callback decodes the bytes at
			// width by height. It then posts the image and show() through mHandler. If decoding
			// fails, the popup stays hidden.
			if (!imageFileCache.isSaveImage(url)) {
				// 本地不存在图片，从网络下载
				ImageFileCache.DownloadImageTask task = imageFileCache.saveImageToCache(url, new AjaxCallBack<File>() {
					@Override
					public void onSuccess(File f, byte[] data) {
						if (data != null) {
							final Bitmap bitmap = imageFileCache.getBitmapByteArray(data, width, height);
							if (bitmap != null) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										userImage.setImageBitmap(bitmap);
										show();
									}
								});
							}
						}
					}
				});
				// Kept so the next showSayHelloDialog can cancel it.
				downloadImageTasks.add(task);
			} else {
				// 本地文件存在直接获取
				String imagePath = imageFileCache.getImagePath(url);
				// With no path or no bitmap, show() is never called and the popup stays hidden.
				if (!StringUtils.isEmpty(imagePath)) {
					Bitmap bitmap = imageFileCache.getBitmapFromFile(imagePath, width, height);
					if (bitmap != null) {
						userImage.setImageBitmap(bitmap);
						show();
					}
				}
			}
		}
	}
	
	private void show() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// This guard stops a repeated show() from replaying the animation or sending a
				// second showSayHelloWindow event.
				if (getVisibility() != VISIBLE) {
					Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.in_from_up);
					startAnimation(animation);
					setVisibility(View.VISIBLE);
					//打点:欢迎语界面出现
					UmsAgent.onBridge(mContext,"showSayHelloWindow");
				}
			}
			
		}, SHOW_POPUP_DELAY_MILLIS);
	}
	
	/**
	 * 关闭对话框
	 * @Title: close
	 * @return: void
	 */
	private void close() {
		// Animates out only if the view is not already gone.
		if (getVisibility() != GONE) {
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.out_from_up);
			startAnimation(animation);
			setVisibility(View.GONE);
		}
	}
	
	public interface IOnSayHelloListener {
		/**
		 * 点击了打招呼按钮(第二或第三个答案)
		 * @Title: onClickSayHello
		 * @param id
		 * @return: void
		 */
		void onClickSayHello(String id);
		
		/**
		 * 点击了不打招呼按钮(第一个答案)
		 * @Title: onClickNotSayHello
		 * @param id
		 * @return: void
		 */
		void onClickNotSayHello(String id);
	}

	@Override
	public void onClick(View v) {
		// Any answer marks the item greeted, so getWelcome removes it the next time it is picked.
		if (v.getTag() instanceof WelcomeItem) {
			WelcomeItem welcome = (WelcomeItem) v.getTag();
			welcome.setSayHello(true);
			if (LogUtils.DEBUG) {
				LogUtils.e("onClick打招呼弹窗中看过的用户id: " + welcome.getId());
			}
			// Buttons 2 and 3 count as saying hello; button 1 declines.
			if (v.getId() != R.id.question_btn_1) {
				if (listener != null) {
					listener.onClickSayHello(welcome.getId());
					
				}
				//打点:欢迎语的按钮点击
				if (v.getId() == R.id.question_btn_2) {
					UmsAgent.onCBtn(mContext, "sayHelloBtn2");
				}else{
					UmsAgent.onCBtn(mContext, "sayHelloBtn3");
				}
				
				String[] str = {"做得好", "你真棒", "加油"};
				// Math.random() is in [0,1), so the index is 0 to 2; for example 0.7 × 3 = 2.1
				// gives 2.
				int readomWordIndex = (int) (Math.random() * str.length);
				String msg = str[readomWordIndex];
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			} else {
				//打点:第一个按钮的点击
				UmsAgent.onCBtn(mContext, "sayHelloBtn1");
				if (listener != null) {
					listener.onClickNotSayHello(welcome.getId());
				}
			}
		}
		// Closes the popup whichever button was pressed.
		close();
	}

	/**
	 * Replaces any earlier listener; null is allowed because onClick checks for it.
	 */
	public void setOnSayHelloListener(IOnSayHelloListener listener) {
		this.listener = listener;
	}
	
}

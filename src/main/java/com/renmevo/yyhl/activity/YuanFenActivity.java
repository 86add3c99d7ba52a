/*
 * Web page screen that, when created, may show an update dialog built from fields of the current
 * session. Each of its two buttons appears only when the session asks for it and gets a label and
 * an action ("download", "loadurl" or "cancel") carried out by DialogButtonClickListener. A button
 * that is shown alone fills the width. A download left button with no right button hides the close
 * icon, which forces the update. Cancelling a non-forced download prompt records today in the
 * cancel_time preferences, and the prompt is then held back while isValidate accepts that date
 * with a length of 3.
 */
package com.renmevo.yyhl.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.date.DateUtils;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.service.DownloadService;
import com.renmevo.yyhl.websdk.WebActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 缘分页面
 */
public class YuanFenActivity extends WebActivity {

	/**
	 * Created only when the session asks for the dialog and stays null otherwise, which is why
	 * onDestroy and the listener check it.
	 */
	private Dialog updateDialog;

	private final String BTN_ACT_DOWNLOAD = "download";
	private final String BTN_ACT_CANCEL = "cancel";
	private final String BTN_ACT_LOADURL = "loadurl";

	private final String TAG = "YuanFenActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		SessionInfo session = RenmeVoApplication.getInstance().getSessionInfo();
		if (session != null) {
			boolean showDialog = session.getShowDialog();
			if (showDialog) {
				Log.e(TAG + ":", "缘分页弹出版本更新对话框");

				updateDialog = new Dialog(this, R.style.FullScreenDialog);
				updateDialog.setContentView(R.layout.update_dialog);

				TextView title = (TextView) updateDialog
						.findViewById(R.id.update_dialog_title);
				title.setText(session.getDialogTitle());

				TextView content = (TextView) updateDialog
						.findViewById(R.id.update_dialog_content);
				// Server content is rendered as HTML, so its markup shows as formatting in the
				// TextView.
				Spanned sp = Html.fromHtml(session.getDialogContent());
				content.setText(sp);

				//左按钮设置
				Button buttonLeft = (Button) updateDialog
						.findViewById(R.id.update_btn_left);
				if (session.isShowLeftBtn()) {
					buttonLeft.setText(session.getLeftBtnNote());
					Log.e(TAG, "左按钮动作:" + session.getLeftBtnAct());
					// Only the left button receives the apk name and URL; the right one gets empty
					// strings, so a loadurl action on it loads nothing, because onClick checks the
					// URL's length.
					buttonLeft.setOnClickListener(new DialogButtonClickListener(session.getLeftBtnAct(),
							session.getApkName(), session.getLeftBtnUrl()));
					if(!session.isShowRightBtn()){
						//只显示一个按钮时铺满宽度
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 54);
						lp.setMargins(0, 0, 0, 0);
						buttonLeft.setLayoutParams(lp);
					}
				} else {
					// 服务器不提供按钮
					buttonLeft.setVisibility(View.GONE);
				}
				//右按钮设置
				Button buttonRight = (Button) updateDialog
						.findViewById(R.id.update_btn_right);
				if (session.isShowRightBtn()) {
					buttonRight.setText(session.getRightBtnNote());
					buttonRight.setOnClickListener(new DialogButtonClickListener(session.getRightBtnAct(), "", ""));
					if(!session.isShowLeftBtn()){
						//只显示一个按钮时铺满宽度
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 54);
						lp.setMargins(0, 0, 0, 0);
						buttonRight.setLayoutParams(lp);
					}
				} else {
					// 服务器不提供按钮
					buttonRight.setVisibility(View.GONE);
				}

				ImageView closeImgView = (ImageView) updateDialog
						.findViewById(R.id.update_dialog_close);
				closeImgView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						updateDialog.dismiss();

						// 选择取消后记录日期并隐藏3天不再提醒
						if (session.isShowLeftBtn()
								&& session.getLeftBtnAct().equals(BTN_ACT_DOWNLOAD)) {
							recordCancelTime();
						}
					}
				});

				boolean forceUpdate = false;
				// A download left button with no right button leaves no way to decline, so the
				// update is treated as forced.
				if (session.isShowLeftBtn()
						&& session.getLeftBtnAct().equals(BTN_ACT_DOWNLOAD) && !session.isShowRightBtn()) {
					// 关闭按钮要隐藏掉
					forceUpdate = true;
					if (closeImgView != null) {
						closeImgView.setVisibility(View.GONE);
					}
				}

				// Consumes Back and Search, so those keys never close the dialog; only a button or
				// the close icon can dismiss it.
				updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK){
							return true;
						} else {
							return false; //默认返回 false
						}
					}
				});


				SharedPreferences cancelTime = getSharedPreferences("cancel_time", Context.MODE_PRIVATE);
				// start is "" when no cancel has been recorded, which fails the length check
				// below.
				String start = cancelTime.getString("time","");
				String length = "3";

				//如果当前更新不是强制更新时，3天内点击了取消则不再显示更新提示
				if (session.getLeftBtnAct().equals(BTN_ACT_DOWNLOAD)
						&& !forceUpdate
						&& start != null && start.length() > 0
						&& isValidate(start, length)) {

				} else {
					updateDialog.show();
				}
			}
		}

	}


	/**
	 * Stores today as yyyyMMdd, replacing any earlier date; isValidate parses it back with the
	 * same pattern.
	 */
	private void recordCancelTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String current = sdf.format(new Date());
		SharedPreferences cancelTime = getSharedPreferences("cancel_time", Context.MODE_PRIVATE);
		cancelTime.edit().putString("time", current).commit();
	}

	/**
	 * Returns true only when DateUtils.compareDate gives 0 for the stored date, the length and
	 * today; a bad date or length leaves -1, so the dialog is shown.
	 */
	private boolean isValidate(String start, String length){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String current = sdf.format(new Date());
		int code = -1;
		try {
			code = DateUtils.compareDate(sdf.parse(start), new Integer(length), sdf.parse(current));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return code == 0;
	}

	@Override
	protected void onDestroy() {
		// Dismissing first avoids the leaked-window error Android reports for dialogs still
		// showing when their activity is destroyed.
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
		super.onDestroy();
	}

	private class DialogButtonClickListener implements View.OnClickListener{

		private String action = "";
		private String apkName = "";
		private String actionUrl = "";

		public DialogButtonClickListener(String act, String name, String url){
			action = act;
			apkName = name;
			actionUrl = url;
		}

		@Override
		public void onClick(View v) {
			// A null action does nothing at all. Any non-null action, including an unknown one,
			// dismisses the dialog after its own work.
			if(action != null){
				if (action.equals(BTN_ACT_DOWNLOAD)){
					Log.e(TAG, "下载更新客户端");

					Toast.makeText(YuanFenActivity.this,"开始下载更新包，下拉状态栏可查看软件下载进度！",Toast.LENGTH_LONG).show();
					Intent i = new Intent(YuanFenActivity.this, DownloadService.class);
					i.putExtra("id", 0);
					i.putExtra("name", apkName);
					i.putExtra("url", actionUrl);
					startService(i);
				} else if (action.equals(BTN_ACT_LOADURL)){
					Log.e(TAG, "打开一个新页面");
					if(actionUrl != null && actionUrl.length() > 0){
						webKit.loadUrl(actionUrl);
					}
				} else if (action.equals(BTN_ACT_CANCEL)){
					Log.e(TAG, "关闭对话框");

					// Reads the session again from the application instead of using the one
					// captured in onCreate.
					SessionInfo session = RenmeVoApplication.getInstance().getSessionInfo();

					//选择取消后记录日期并隐藏3天不再提醒
					if(session != null){
						if(session.isShowLeftBtn() && session.getLeftBtnAct().equals(BTN_ACT_DOWNLOAD)){
							recordCancelTime();
						}
					}
				}

				if(updateDialog != null){
					updateDialog.dismiss();
				}
			}


		}

	}



}

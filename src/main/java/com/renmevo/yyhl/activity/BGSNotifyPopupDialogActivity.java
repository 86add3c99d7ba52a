/*
 * Dialog-styled activity that shows a server-defined notification. It reads the dialog data from
 * an intent extra, fills in the message and the two button labels, and on a click runs the action
 * attached to that button. A static reference to the live instance lets the notification web page
 * finish the popup when it opens.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.model.bgs.BGSNotifyDialogBtnData;
import com.renmevo.yyhl.model.bgs.BGSNotifyDialogData;

public class BGSNotifyPopupDialogActivity extends Activity implements View.OnClickListener{

	/**
	 * Extra key under which callers put the serialized BGSNotifyDialogData.
	 */
	public static final String INTENT_FAG_SERIALIZABLE_NOTIFY_DIALOG = "BGSNotifyDialog";
	
	TextView content = null;
	Button btnLeft = null;
	Button btnRight = null;
	
	private BGSNotifyDialogData notifyDialog = null;
	/**
	 * Holds the live popup between onCreate and onDestroy, otherwise null.
	 */
	private static BGSNotifyPopupDialogActivity instance ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.popup_notify_dialog_activity);
		
		instance = this;
		
		content = (TextView) findViewById(R.id.content);
		
		btnLeft = (Button) findViewById(R.id.leftBtn);
		btnLeft.setOnClickListener(this);
		
		btnRight = (Button) findViewById(R.id.rightBtn);
		btnRight.setOnClickListener(this);
		
		Intent intent = getIntent();
		if( intent != null ){
			// A missing extra leaves notifyDialog null and the layout keeps its default text.
			notifyDialog = (BGSNotifyDialogData) intent.getSerializableExtra(INTENT_FAG_SERIALIZABLE_NOTIFY_DIALOG);
			if( notifyDialog != null ){
				// Each text is set only when present, so an absent value keeps the label from the
				// layout.
				if( notifyDialog.dialog.txt != null ){
					content.setText(notifyDialog.dialog.txt);
				}
				if( notifyDialog.dialog.leftBtn != null ){
					if( notifyDialog.dialog.leftBtn.note != null ){
						btnLeft.setText(notifyDialog.dialog.leftBtn.note);
					}
				}
				if( notifyDialog.dialog.rightBtn != null ){
					if( notifyDialog.dialog.rightBtn.note != null ){
						btnRight.setText(notifyDialog.dialog.rightBtn.note);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Both checks run, but a view can match only one button, so one action fires per click.
		if( v == btnLeft ){
			doAction(notifyDialog.dialog.leftBtn);
		}
		if( v == btnRight ){
			doAction(notifyDialog.dialog.rightBtn);
		}
	}
	
	private void doAction( BGSNotifyDialogBtnData button ) {
		// 服务器未定义的按钮只关闭对话框
		String action = button != null && button.action != null ? button.action : "closeDialog";
		// Only three actions are recognised; any other non-null action string falls through every
		// branch and leaves the dialog open.
		if ( action.equals("showPage") ) {

			Intent intent = new Intent(this, MainActivity.class);
			intent.addCategory(Intent.CATEGORY_HOME);
			// NEW_TASK plus CLEAR_TOP brings an existing MainActivity forward and removes
			// activities stacked above it, instead of adding a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);//不在最近任务列表中显示
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);//任务重置时清除此activity
			// Extras pass the notification page class name, the button URL and a marker that the
			// launch came from a background notification.
			intent.putExtra("classname", BGSNofifyDialogServiceActivity.class.getName());//标识在哪个activity中弹出
			intent.putExtra("notifyUrl", button.url);
			intent.putExtra("notifyBgIntent", "yes");
			
			startActivity(intent);
			// The popup closes once the page has been requested, so Back from there does not
			// return to it.
			this.finish();
			
		} else if ( action.equals("login") ) {

			// The login action opens RenmeVoActivity in a new task and closes the popup.
			Intent intent = new Intent(this, RenmeVoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			
			this.finish();
			
		} else if ( action.equals("closeDialog") ) {
			this.finish();
		}
		
	}
	
	public static BGSNotifyPopupDialogActivity getInstance(){
		return instance;
	}
	
	@Override
	protected void onDestroy() {
		// Cleared so the notification page never finishes an already destroyed popup.
		instance = null;
		super.onDestroy();
	}
	
}

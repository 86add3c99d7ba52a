/*
 * Password change screen. It prefills the old password from the locally stored user data, checks
 * that both fields are filled, and sends the change on a background task through RenmeVoApi. On a
 * reply with code "0" and cmd "9" it saves the new password to the user data file and the user
 * database, clears MainActivity state, opens the login screen and removes all WebView cookies.
 * Request errors are carried back to the UI thread as progress updates and shown as toasts.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.util.Tools;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.websdk.WebActivity;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataGetter;
import com.renmevo.yyhl.xml.UserDataWriter;
import com.renmevo.yyhl.xml.response.EditPasswordResponseInfo;

public class EditPasswordActivity extends Activity {
	private ImageView btn_psdedit_back;
	private Button btnBack;
	EditText editTxtOldPass, editTxtNewPass;
	InputMethodManager imm;

	/**
	 * Loaded once in onCreate; it stays null if loading fails, and oldPassword is then null too.
	 */
	UserData userData;
	private String oldPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_password_activity);
		// One listener serves both back controls and simply closes the screen.
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		btnBack = (Button) findViewById(R.id.btnBack);
		btn_psdedit_back = (ImageView) findViewById(R.id.btn_psdedit_back);
		btnBack.setOnClickListener(l);
		btn_psdedit_back.setOnClickListener(l);
		// A failed load is only logged, so the screen still opens, just without a prefilled old
		// password.
		try {
			userData = UserDataGetter.getUserData(this);
			oldPassword = userData.password;
		} catch (Exception e) {
			e.printStackTrace();
		}
		editTxtOldPass = (EditText) findViewById(R.id.editOldPass);

		// Blank or whitespace-only stored passwords are not prefilled.
		if (oldPassword != null && !oldPassword.trim().equals("")) {
			editTxtOldPass.setText(oldPassword.trim());
		}
		
		editTxtNewPass = (EditText)findViewById(R.id.editNewPass);
		Button btnModifyPass = (Button)findViewById(R.id.btnModifyPass);
		
		btnModifyPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPass = null;
				String newPass = null;
				try {
					oldPass = editTxtOldPass.getText().toString().trim();
					newPass = editTxtNewPass.getText().toString().trim();
				} catch (Exception ex) {
					Log.e("error: ", ex.getMessage());
				}
				// Both fields are trimmed, so input made only of spaces counts as empty and
				// nothing is sent.
				if (oldPass == null || newPass == null || oldPass.trim().equals("") || newPass.trim().equals("")) {
					Toast.makeText(EditPasswordActivity.this, "请输入内容！", 2000).show();
					return;
				}
				// The order user name, old, new matches the params indexes 0, 1, 2 read in
				// doInBackground.
				new EditPasswordTask().execute(RenmeVoApplication.getInstance().getSessionInfo().getUserName().trim(),
						oldPass, newPass);
			}
		});
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * The progress type is WSError, so a failed request can hand its error from the worker thread
	 * to the UI thread.
	 */
	private class EditPasswordTask extends AsyncTask<String, WSError, EditPasswordResponseInfo> {
		private ProgressDialog mProgressDialog;

		public EditPasswordTask() {

		}

		@Override
		public void onCancelled() {
			Toast.makeText(EditPasswordActivity.this, "您已取消提交信密码！", 2000).show();
			super.onCancelled();
		}

		@Override
		public void onPreExecute() {
			String title = "修改密码";
			String message = "正在提交新密码";
			// The progress dialog is cancelable; cancelling it cancels the task, so AsyncTask
			// calls onCancelled instead of onPostExecute.
			mProgressDialog = ProgressDialog.show(EditPasswordActivity.this, title, message, true, true,
					new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialogInterface) {
							cancel(true);
						}
					});
			super.onPreExecute();
		}

		@Override
		protected EditPasswordResponseInfo doInBackground(String... params) {
			RenmeVoApi server = new RenmeVoApiImpl();
			EditPasswordResponseInfo responseInfo = null;
			try {
				// Runs on the worker thread; a WSError leaves responseInfo null.
				responseInfo = server.editPassword(params[0], params[1], params[2]);
			} catch (WSError e) {
				// The error is published so onProgressUpdate can show a toast on the UI thread;
				// the task then returns null.
				publishProgress(e);
				Log.e("error: ", e.getMessage());
			}

			return responseInfo;
		}

		public void onPostExecute(EditPasswordResponseInfo responseInfo) {
			super.onPostExecute(responseInfo);
			// The dialog is dismissed on every result, including null, so it never stays open
			// after a finished request.
			mProgressDialog.dismiss();
			if (responseInfo != null) {
				String code = responseInfo.getCode();
				String cmd = responseInfo.getCmd();
				String description = responseInfo.getDescription();
				if( description != null ){
					Toast.makeText(EditPasswordActivity.this, description, 2000).show();
				}
				// Any other code or cmd only shows the server description and leaves the user on
				// this screen.
				if (code.equals("0")) {
					if (cmd.equals("9")) {
						//将UserData存储起来，修改password
						if( oldPassword != null && !oldPassword.trim().equals("") ){
							
							// Every other stored field is copied from the loaded userData, and the
							// password comes from the new-password field. This runs only when
							// oldPassword is non-blank, which also guarantees userData is
							// non-null.
							UserData ud = new UserData();
							ud.savePass = userData.savePass;
							ud.autoLogin = userData.autoLogin ;
							ud.userName = userData.userName ;
							ud.password = editTxtNewPass.getText().toString().trim() ;
							ud.sex = userData.sex;
							ud.sessionID = userData.sessionID;
							
							UserDataWriter.writeUserData(EditPasswordActivity.this, ud);
							
							// The user database is keyed by user name: an unknown user gets a new
							// row, a known one has its password updated.
							String cardNum = userData.userName ;
							String pass = editTxtNewPass.getText().toString().trim();
							
							UserDb userDb = new UserDb(EditPasswordActivity.this);
							if( !userDb.hasUser(cardNum) ){
								userDb.addData(cardNum,pass);
							}else{
								userDb.updateUserPassword(cardNum, pass);
							}
						}
						// After the change the user has to sign in again, so MainActivity state is
						// torn down, this screen closes and the login screen opens.
						WebActivity.setNotCleanedWebCache();
						MainActivity.destroyPreporty();
						MainActivity.destroyInstance();
						finish();
						Intent intent = new Intent(EditPasswordActivity.this, LoginActivity.class);
						startActivity(intent);
						// The cookie sync manager is created before CookieManager is used, then
						// every WebView cookie is removed.
						CookieSyncManager.createInstance(EditPasswordActivity.this);
						CookieManager cookieManager = CookieManager.getInstance();
						cookieManager.removeAllCookie();
					}
				}
			}
		}

		@Override
		protected void onProgressUpdate(WSError... error) {
			super.onProgressUpdate(error);
			// The toast names the missing network when no connection is found, otherwise it asks
			// the user to retry.
			if (!Tools.checkNetworkInfo(EditPasswordActivity.this)) {
				Toast.makeText(EditPasswordActivity.this, "修改密码失败，未检测到可用网络，请检查网络设置！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(EditPasswordActivity.this, "修改密码失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap outside the input fields hides the soft keyboard if a focused window exists.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}

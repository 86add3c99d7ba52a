/*
 * Runs the login screen. It fills the fields from saved user data, offers a dropdown of accounts
 * stored in UserDb, and checks the input before LoginTask calls RenmeVoApi.login off the UI
 * thread. On a "0" code, handleLogin saves the session and account, enters the app and finishes
 * this screen and any RegisterActivity that launched it. When onCreate finds no network, a dialog
 * can start OpenNetworkTask; checkNetworkRun and myBroadcastReceiver then race to report the
 * result, and network_show makes only the first report count. GetPasswordTask fetches an SMS
 * number and body for password recovery and hands them to the system SMS composer.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.Tools;
import com.app.util.net.NetworkConnectChangedReceiver;
import com.app.util.net.NetworkUtils;
import com.app.util.string.ByteInputFilter;
import com.app.util.string.StringUtils;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.api.updateSplashScreenTask;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.utils.YYhlTools;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataGetter;
import com.renmevo.yyhl.xml.UserDataWriter;
import com.renmevo.yyhl.xml.response.GetPasswordResponseInfo;

import java.util.List;

public class LoginActivity extends Activity {
    /**
     * Set in onCreate and cleared in onDestroy or destroyInstance. showToast uses it as the Toast
     * context, so it must be non-null whenever a network toast is shown.
     */
    private static LoginActivity instance;
    /**
     * Set only by launch(RegisterActivity). While non-null, the register button finishes this
     * screen so the user returns to that activity instead of stacking a new one, and a successful
     * login finishes that activity too.
     */
    public static RegisterActivity registerActInstance;
    /**
     * One Toast is reused by showToast, so a new network message replaces the text of the one on
     * screen instead of queuing behind it.
     */
    Toast toast = null;

    /**
     * Listens for SENT_SMS_ACTION broadcasts; it is registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver receiver;

    /**
     * Built only when onCreate finds no network; its settings button starts the network-opening
     * flow.
     */
    private Dialog netErrorDialog;

    /**
     * 打开网络等待的调度器
     */
    Handler checkNetwork = new Handler();
    /**
     * 打开网络等待
     */
    Runnable checkNetworkRun = new Runnable() {
        // Runs on the main looper, because the Handler was created with the activity. Trace from
        // StartObserveNetworkChanged (network_time 0): the first OpenNetworkTask posts this after
        // 6000 ms, and here network_time becomes 1. If the network is still down, a second task
        // posts it after 10000 ms, network_time becomes 2, and the branch below reports failure.
        // The whole flow lasts about 16 seconds at most.
        @Override
        public void run() {
            network_time++;
            if (network_time < 2) {
                // If the receiver already reported success, both calls here do nothing: registed
                // is false and network_show is true. So this late check cannot produce a second
                // toast.
                if (networkUtils.isAvailable(LoginActivity.this)) {
                    StopObserveNetworkChanged();
                    showOpenNetworkResult(true);
                } else {
                    new OpenNetworkTask().execute();
                }

            } else {
                StopObserveNetworkChanged();
                showOpenNetworkResult(false);
            }
        }


    };
    /*** 网络检测广播* */
    private NetworkConnectChangedReceiver myBroadcastReceiver = new NetworkConnectChangedReceiver(
            new NetworkConnectChangedReceiver.Observer() {
                @Override
                public void networkChangedHandler(int networkType, State state) {
                    // Any connected state ends the attempt early. showOpenNetworkResult is called
                    // before unregistering, and its network_show guard keeps the pending
                    // checkNetworkRun from reporting again.
                    if (state == State.CONNECTED)// 网络正常
                    {
                        showOpenNetworkResult(true);
                        StopObserveNetworkChanged();
                    }
                }
            });
    /**
     * Tracks whether myBroadcastReceiver is registered, so start and stop can each be called
     * repeatedly. An unregisterReceiver call for a receiver that is not registered would throw
     * IllegalArgumentException.
     */
    private boolean registed;
    /**
     * Once true, later open-network results are ignored until StartObserveNetworkChanged resets it
     * to false.
     */
    private boolean network_show = false;
    /**
     * Counts checkNetworkRun executions in the current attempt. It picks the 6000 or 10000 ms
     * delay in OpenNetworkTask and ends the attempt at 2.
     */
    private int network_time = 0;
    private Button loginBtn;
    private Button regisBtn;
    private EditText userNameET;
    private EditText passwordET;
    private ImageButton delete;
    private ImageButton drop;
    private UserDb userDb;
    private LinearLayout userBox;
    /**
     * True while the saved-account dropdown is open. Tapping the drop button toggles it; tapping a
     * row, the username field or the back key closes it.
     */
    private boolean showUserBox;
    private CheckBox ifSavePassword;
    private CheckBox ifAutoLogin;
    /**
     * Stays null until the offline dialog's settings button assigns it. OpenNetworkTask and
     * checkNetworkRun dereference it, so they must only run after that assignment.
     */
    NetworkUtils networkUtils = null;

    /**
     * Only animates; the caller must already have made userBox visible.
     */
    private void openUserList() {
        Animation open = AnimationUtils.loadAnimation(this, R.anim.menu_open);
        userBox.setAnimation(open);
        userBox.startAnimation(open);
    }

    /**
     * userBox is hidden only in onAnimationEnd, so the list visibly slides out before it becomes
     * GONE.
     */
    private void closeUserList() {
        Animation close = AnimationUtils.loadAnimation(this, R.anim.menu_close);
        close.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                userBox.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });
        userBox.setAnimation(close);
        userBox.startAnimation(close);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** 不显示标题栏 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        // instance is set before any listener can call showToast, which uses it as its context.
        instance = this;
        userDb = new UserDb(this);
        userNameET = (EditText) findViewById(R.id.UserName);
        userNameET.setFilters(new InputFilter[] { new ByteInputFilter()});
        userNameET.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
				UmsAgent.onCBtn(getApplicationContext(), "login_name");
                // Closes the dropdown at once, without the close animation, when the user starts
                // editing the name.
                if (showUserBox) {
                    showUserBox = false;
                    userBox.setVisibility(View.GONE);
                }
            }
        });
        userBox = (LinearLayout) findViewById(R.id.user_box);
        drop = (ImageButton) findViewById(R.id.drop);

        // The drop arrow is hidden when no accounts are saved; the delete dialog hides it again
        // after the last account is removed.
        List<UserData> userList = userDb.getUserInfoList();
        if (userList.size() < 1)
            drop.setVisibility(View.GONE);

        drop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!showUserBox) {
                    showUserBox = true;
                    userBox.setVisibility(View.VISIBLE);
                    // The rows are rebuilt from a fresh UserDb query on every opening. Clearing
                    // first stops rows from piling up, and it makes deletions show up.
                    userBox.removeAllViews();
                    final LayoutInflater inflater = getLayoutInflater();

                    List<UserData> userList = userDb.getUserInfoList();
                    for (final UserData user : userList) {
                        LinearLayout row = (LinearLayout) inflater.inflate(R.layout.user_row, null);
                        // Each row and its remove icon carry their UserData as a tag, so the click
                        // handlers read the user from the clicked view.
                        row.setTag(user);
                        TextView userNameTextView = (TextView) row.findViewById(R.id.user_name);
                        userNameTextView.setText(user.userName);
                        userBox.addView(row);
                        row.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserData user = (UserData) v.getTag();
                                userNameET.setText(user.userName);
                                // The password may be empty: saveUserData stores "" in the account
                                // list when "remember password" is unchecked.
                                passwordET.setText(user.password);
                                showUserBox = false;
                                closeUserList();
                            }
                        });
                        ImageView remove = (ImageView) row.findViewById(R.id.user_close);
                        remove.setTag(user);
                        remove.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The dropdown is hidden at once, without animation, before the
                                // confirmation dialog appears.
                                userBox.setVisibility(View.GONE);
                                showUserBox = false;
                                final UserData user = (UserData) v.getTag();
                                final String userName = user.userName;
                                final String password = user.password;
                                new AlertDialog.Builder(LoginActivity.this).setTitle("删除账号")
                                        .setMessage("确定删除此账号：" + user.userName)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // The row's name and password are passed to
                                                // deleteData, then the account count decides whether
                                                // the drop arrow stays visible.
                                                UserDb userDb = new UserDb(LoginActivity.this);
                                                userDb.deleteData(userName, password);
                                                // The fields are cleared only when the deleted
                                                // account is the one currently typed in, so other
                                                // entries stay untouched.
                                                if (userName.equals(userNameET.getText().toString())) {
                                                    userNameET.setText("");
                                                    passwordET.setText("");
                                                }
                                                if (userDb.getUserNumber() == 0) {
                                                    drop.setVisibility(View.GONE);
                                                }
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        });
                    }
                    openUserList();
                } else {
                    showUserBox = false;
                    closeUserList();
                }
            }
        });
        passwordET = (EditText) findViewById(R.id.password);
        passwordET.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
				UmsAgent.onCBtn(getApplicationContext(), "login_passwd");
            }
        });
        delete = (ImageButton) findViewById(R.id.delete);
        delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                passwordET.setText("");
                delete.setVisibility(View.GONE);
            }
        });
        // The clear button next to the password is visible only while the password is non-empty.
        passwordET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.length() > 0)
                    delete.setVisibility(View.VISIBLE);
                else
                    delete.setVisibility(View.GONE);
            }
        });
        // The saved data prefills the fields. After a login with "remember password" unchecked,
        // saveUserData wrote empty name and password, so the fields start blank.
        UserData data = UserDataGetter.getUserData(LoginActivity.this);
        if (data != null) {
            userNameET.setText(data.userName);
            passwordET.setText(data.password);
        }

        loginBtn = (Button) findViewById(R.id.LoginBtn);
        loginBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

				UmsAgent.onCBtn(getApplicationContext(), "login_login");
                String account = userNameET.getText().toString();
                // The account must be non-empty and match either StringUtils.patternDigit or
                // StringUtils.checkEmail before LoginTask starts. The password only has to be
                // non-empty.
                if (!account.equals("") && !passwordET.getText().toString().equals("")) {
                    if ( StringUtils.patternDigit(account) || StringUtils.checkEmail(account)) {
                        new LoginTask().execute(new String[] { account, passwordET.getText().toString() });
                    } else {
                        Toast.makeText(LoginActivity.this, "请输入手机号或邮箱登陆", 2000).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "用户名和密码不能为空！", 2000).show();
                }
            }
        });
        // 注册按钮
        regisBtn = (Button) findViewById(R.id.RegisBtn);
        regisBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

				UmsAgent.onCBtn(getApplicationContext(), "login_register");
                // When this screen was opened from RegisterActivity, finishing it returns there.
                // Otherwise a new register screen gets the current checkbox states.
                if (registerActInstance != null) {
                    finish();
                } else {
                    RegisterActivity.launch(LoginActivity.this, ifSavePassword.isChecked(), ifAutoLogin.isChecked());
                }

            }
        });

        // 是否记住密码
        ifSavePassword = (CheckBox) findViewById(R.id.SavePassword);
        // Both boxes default to checked. Together these two listeners keep "auto login implies
        // save password": unchecking save clears auto, and checking auto sets save. The listeners
        // are attached after setChecked(true), so the defaults don't trigger them.
        ifSavePassword.setChecked(true);
        ifSavePassword.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    ifAutoLogin.setChecked(false);
                }
            }
        });
        // 是否自动登录
        ifAutoLogin = (CheckBox) findViewById(R.id.AutoLogin);
        ifAutoLogin.setChecked(true);
        ifAutoLogin.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ifSavePassword.setChecked(true);
                }
            }
        });
        // 找回密码
        TextView txt = (TextView) findViewById(R.id.FindPasswordTxt);
        txt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap starts a separate GetPasswordTask, and each shows its own cancellable
                // progress dialog.
                new GetPasswordTask().execute();

            }
        });
        String SENT_SMS_ACTION = "SENT_SMS_ACTION";
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The result code is the one set for this broadcast by its sender. Codes not
                // listed here, such as RESULT_CANCELED, show no toast.
                switch (getResultCode()) {

                    case Activity.RESULT_OK :
                        Toast.makeText(LoginActivity.this, "短信发送成功，请等候短信回复！", Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE :
                    case SmsManager.RESULT_ERROR_RADIO_OFF :
                    case SmsManager.RESULT_ERROR_NULL_PDU :
                    case SmsManager.RESULT_ERROR_NO_SERVICE :
                        Toast.makeText(LoginActivity.this, "短信发送失败，请检查SIM卡或无线信号后重试！", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        registerReceiver(receiver, new IntentFilter(SENT_SMS_ACTION));
        // 弹出无网络信息弹框
        if (!Tools.checkNetworkInfo(LoginActivity.this)) {
            netErrorDialog = new Dialog(LoginActivity.this, R.style.FullScreenDialog);
            netErrorDialog.setContentView(R.layout.net_error_dialog);
            netErrorDialog.show();
            ImageView netErrorClose = (ImageView) netErrorDialog.findViewById(R.id.net_error_closed);
            netErrorClose.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    netErrorDialog.dismiss();

                }
            });
            Button netErrorSet = (Button) netErrorDialog.findViewById(R.id.net_error_set);
            netErrorSet.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    netErrorDialog.dismiss();
                    // networkUtils must exist before OpenNetworkTask runs.
                    // StartObserveNetworkChanged goes first so that network_time and network_show
                    // are reset for this attempt.
                    networkUtils = new NetworkUtils(LoginActivity.this);
                    StartObserveNetworkChanged();
                    new OpenNetworkTask().execute();

                }
            });
        }
    }

    /**
     * The toast is created once at the bottom of the screen. Later calls reuse it: a call while
     * "opening network..." is showing swaps in the success or failure text.
     */
    void showToast(CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(instance, text, duration);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    void dismissToast() {
        if (toast != null)
            toast.cancel();
    }

    /**
     * 网络反馈信息
     */

    private void showOpenNetworkResult(boolean b) {
        // Reports only the first outcome per attempt: whichever of checkNetworkRun and
        // myBroadcastReceiver calls first wins.
        if (!network_show) {
            network_show = true;
            if (b) {
                showToast("打开网络成功!", Toast.LENGTH_SHORT);
            } else {
                showToast("打开网络失败!", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Tries to bring the device online. When WiFi is already on, it enables mobile data and logs
     * any exception from that toggle; otherwise it enables WiFi. It then schedules
     * checkNetworkRun: 6000 ms when network_time is 0 and 10000 ms when it is 1. The Boolean
     * result is always null and nothing reads it.
     */
    private class OpenNetworkTask extends AsyncTask<Void, Void, Boolean> {
        public OpenNetworkTask() {
            super();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPreExecute() {
            showToast("正在打开网络...", Toast.LENGTH_LONG);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            if (networkUtils.isWiFiOpen()) {
                try {
                    networkUtils.toggleGprs(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                networkUtils.toggleWiFi(true);
            }
            if (network_time == 1) {
                // checkNetwork is bound to the main looper, so posting from this worker thread
                // still runs checkNetworkRun on the UI thread.
                checkNetwork.postDelayed(checkNetworkRun, 10000);
            } else {
                checkNetwork.postDelayed(checkNetworkRun, 6000);
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean b) {
            super.onPostExecute(b);
        }
    }

    private void StopObserveNetworkChanged() {
        if (registed) {
            registed = false;
            // Uses the application context, matching the registration in
            // StartObserveNetworkChanged.
            getApplicationContext().unregisterReceiver(myBroadcastReceiver);
        }
    }

    private void StartObserveNetworkChanged() {
        if (!registed) {
            registed = true;
            // Resets the counters only when a new registration happens, so a second start while
            // already observing keeps the attempt in progress.
            network_show = false;
            network_time = 0;
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getApplicationContext().registerReceiver(myBroadcastReceiver, mFilter);
        }
    }

    /* 异步登录 */
    private class LoginTask extends AsyncTask<String, WSError, SessionInfo> {

        /**
         * Shown by onPreExecute and cancellable. Cancelling it cancels the task, and AsyncTask
         * then calls onCancelled instead of onPostExecute.
         */
        private ProgressDialog mProgressDialog;

        public LoginTask() {
        }

        @Override
        public void onCancelled() {
            Toast.makeText(LoginActivity.this, "您已取消登录！", 1000).show();
            super.onCancelled();
        }

        @Override
        public void onPreExecute() {
            String title = "登录";
            String message = "正在登录";
            mProgressDialog = ProgressDialog.show(LoginActivity.this,
                    title, message, true, true,
                    new OnCancelListener() {

                        public void onCancel(DialogInterface dialogInterface) {
                            LoginTask.this.cancel(true);
                        }
                    });
            super.onPreExecute();
        }

        @Override
        protected SessionInfo doInBackground(String... params) {

            RenmeVoApi server = new RenmeVoApiImpl();
            SessionInfo sessionInfo = null;
            try {
                // A WSError becomes a progress update so the error toast runs on the UI thread.
                // The task then returns null, and onPostExecute skips all saving.
                sessionInfo = server.login(params[0], params[1]);
            } catch (WSError e) {
                if (e != null)
                    publishProgress(e);
            }
            return sessionInfo;
        }

        @Override
        public void onPostExecute(SessionInfo sessionInfo) {
            super.onPostExecute(sessionInfo);
            mProgressDialog.dismiss();
            // The session goes to RenmeVoApplication for any non-null response, with isRegist
            // forced to "false". Only code "0" goes on to handleLogin; any other code just shows
            // the server's description.
            if (sessionInfo != null) {
                sessionInfo.setIsRegist("false");
                // 保存session信息
                RenmeVoApplication.getInstance().saveSessionInfo(sessionInfo);

                if (sessionInfo.getCode().equals("0")) {
                    Toast.makeText(LoginActivity.this, sessionInfo.getDescription(), 2000).show();
                    // The credentials are read from the fields when the task completes, not taken
                    // from the execute parameters.
                    String name = userNameET.getText().toString();
                    String pass = passwordET.getText().toString();
                    handleLogin(sessionInfo, name, pass);
                } else {
                    Toast.makeText(LoginActivity.this, sessionInfo.getDescription(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onProgressUpdate(WSError... errors) {
            super.onProgressUpdate(errors);
            // Tools.checkNetworkInfo tells "no network at all" apart from a failed request on a
            // live network.
            if (!Tools.checkNetworkInfo(LoginActivity.this)) {
                Toast.makeText(LoginActivity.this, "未检测到可用网络，请检查网络设置！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(LoginActivity.this, "网络异常，请检查网络设置！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取单例
     */
    public static LoginActivity getInstance() {
        // Returns null before onCreate or after onDestroy and destroyInstance.
        return instance;
    }

    public static void destroyInstance() {
        instance = null;
    }

    /**
     * 启动登陆页面
     */
    public static void launch(RegisterActivity c) {
        Intent intent = new Intent(c, LoginActivity.class);
        c.startActivity(intent);
        // Remembers the caller, so this screen can later return to it or finish it after login.
        registerActInstance = c;
    }

    public void saveUserData(SessionInfo sessionInfo, String name, String pass) {
        UserData userData = new UserData();

        // With "remember password" unchecked, the stored UserData gets savePass "0" with empty
        // name and password. That is why the next onCreate prefills nothing.
        if (ifSavePassword.isChecked()) {
            userData.savePass = "1";
            userData.userName = name;
            userData.password = pass;
        } else {
            userData.savePass = "0";
            userData.userName = "";
            userData.password = "";
        }
        if (ifAutoLogin.isChecked()) {
            userData.autoLogin = "1";
        } else {
            userData.autoLogin = "0";
        }
        userData.sex = sessionInfo.getSex();
        userData.sessionID = sessionInfo.getSessionId();
        // The session's sex and session ID are written along with the flags.
        UserDataWriter.writeUserData(LoginActivity.this, userData);
        // 不记住密码时，账号列表里也不保存密码
        String savedPass = ifSavePassword.isChecked() ? pass : "";
        if (!userDb.hasUser(name)) {
            userDb.addData(name, savedPass);
        } else {
            userDb.updateUserPassword(name, savedPass);
            userDb.updateUserLoginTime(name, savedPass);
        }
    }

    @Override
    protected void onPause() {
        // onPause and onStop both stop observing; the registed flag makes the repeat call
        // harmless. A checkNetworkRun already posted still fires later, and network_show keeps its
        // report to at most one per attempt.
        StopObserveNetworkChanged();
        super.onPause();
    }

    @Override
    protected void onStop() {
        StopObserveNetworkChanged();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        StopObserveNetworkChanged();
        // The pending check is removed so it cannot run after destruction. The static references
        // are cleared, the SMS receiver from onCreate is unregistered, and the application's
        // background service is started.
        checkNetwork.removeCallbacks(checkNetworkRun);
        super.onDestroy();
        instance = null;
        if (registerActInstance != null) {
            registerActInstance = null;
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        RenmeVoApplication.getInstance().startBackGroundService();
    }

    /**
     * Asks the server for password-recovery details. On code "0", a dialog shows the description,
     * and confirming opens the SMS composer addressed to the returned number with the returned
     * content as the body; the user sends the message. Other codes toast the description, and
     * WSError is handled as in LoginTask.
     */
    private class GetPasswordTask extends AsyncTask<Void, WSError, GetPasswordResponseInfo> {

        private ProgressDialog mProgressDialog;

        @Override
        public void onCancelled() {
            Toast.makeText(LoginActivity.this, "您已取消操作！", 1000).show();
            super.onCancelled();
        }

        @Override
        public void onPreExecute() {
            String message = "请稍候...";
            mProgressDialog = ProgressDialog.show(LoginActivity.this,
                    null, message, true, true,
                    new OnCancelListener() {

                        public void onCancel(DialogInterface dialogInterface) {
                            GetPasswordTask.this.cancel(true);
                        }
                    });
            super.onPreExecute();
        }

        @Override
        protected GetPasswordResponseInfo doInBackground(Void... params) {

            RenmeVoApi server = new RenmeVoApiImpl();
            GetPasswordResponseInfo responseInfo = null;
            try {
                responseInfo = server.getPassword();
            } catch (WSError e) {
                if (e != null)
                    publishProgress(e);
            }
            return responseInfo;
        }

        @Override
        public void onPostExecute(final GetPasswordResponseInfo info) {
            super.onPostExecute(info);
            mProgressDialog.dismiss();
            if (info != null) {

                if (info.getCode().equals("0")) {
                    String title = "发送短信";
                    Log.e("TAG", "获取到发送短信端口！");
                    new AlertDialog.Builder(LoginActivity.this).setTitle(title)
                            .setMessage(info.getDescription())
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SENDTO);
                                    // An ACTION_SENDTO intent with an smsto: URI opens the SMS
                                    // composer rather than sending directly.
                                    intent.setData(Uri.parse("smsto:" + info.getNumber()));
                                    intent.putExtra("sms_body", info.getContent());
                                    startActivity(intent);

                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    Toast.makeText(LoginActivity.this, info.getDescription(), Toast.LENGTH_SHORT).show();
                }

            }
        }

        @Override
        protected void onProgressUpdate(WSError... errors) {
            super.onProgressUpdate(errors);
            if (!Tools.checkNetworkInfo(LoginActivity.this)) {
                Toast.makeText(LoginActivity.this, "未检测到可用网络，请检查网络设置！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(LoginActivity.this, "网络异常，请检查网络设置！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The order is: save the user data, enter the app, finish any RegisterActivity, finish this
     * screen, then start updateSplashScreenTask with this activity as its context.
     */
    private void handleLogin(SessionInfo sessionInfo, String name, String pass) {
        if (sessionInfo.getCode().equals("0")) {
            Toast.makeText(LoginActivity.this, sessionInfo.getDescription(), 2000).show();
            saveUserData(sessionInfo, name, pass);
            YYhlTools.comeInApp(LoginActivity.this, sessionInfo, false);
            if (registerActInstance != null) {
                registerActInstance.finish();
            }
            finish();
            new updateSplashScreenTask(LoginActivity.this).execute(sessionInfo);
        } else {
            Toast.makeText(LoginActivity.this, sessionInfo.getDescription(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a back-key event acts: it closes an open dropdown, otherwise it
        // finishes the screen. Every key returns false here without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (showUserBox) {
                showUserBox = false;
                closeUserList();
            } else {
                finish();
            }
        }
        return false;
    }
}

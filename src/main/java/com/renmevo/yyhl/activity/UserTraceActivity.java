/*
 * Shows a come-back prompt to a returning user. The leftDays extra chooses a picture and a
 * message, and two of the messages contain a random count. Yes opens RenmeVoActivity; no only
 * closes. Both buttons report the choice (1 or 0) to the server on a background task before
 * finishing. The back key is consumed, so the user has to press one of the two buttons.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.model.WSError;

import java.util.Random;

/**
 * 用户回流界面
 */
public class UserTraceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_trace);
		String txt = "";
		// A missing extra reads as 0 and takes the same branch as 4. Any value other than 0, 4, 7
		// or 14 leaves the text empty and keeps the picture set in the layout.
		int leftDays = getIntent().getIntExtra("leftDays", 0);
		ImageView girl = (ImageView) findViewById(R.id.user_trace_girl);
		switch (leftDays) {
		
		case 0:
		case 4:
			Random random = new Random();
			// For example, nextInt() = -2500 gives 2500 % 1000 + 1 = 501.
			int number = Math.abs(random.nextInt())%1000 +1;
			txt = "有"+number+"位美眉还没找到合适的他，不要错过机会哦。";
			girl.setImageResource(R.drawable.left4);
			break;
		case 7:
			txt = "我在这等着你回来，等着你看那桃花开。";
			girl.setImageResource(R.drawable.left7);
			break;
		case 14:
			Random randomt = new Random();
			// Same scheme with % 10000; for example, 123456 gives 3456 + 1 = 3457.
			int numbert = Math.abs(randomt.nextInt()) %10000+1;
			txt = "也许我并不是你的菜，但是"+numbert+"位女神所在的森林中，你一定不会孤单寂寞~";
			girl.setImageResource(R.drawable.left14);
			break;

		}
		TextView tv = (TextView) findViewById(R.id.user_trace_txt);
		tv.setText(txt);
		
		Button yes = (Button) findViewById(R.id.user_trace_yes);
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goIntent = new Intent(UserTraceActivity.this,RenmeVoActivity.class);
				startActivity(goIntent);
				//进入主界面 统计
				new ActionStatisicsTask().execute(1);
				finish();
			}
		});
		
		Button no = (Button) findViewById(R.id.user_trace_no);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//不回家 统计
				new ActionStatisicsTask().execute(0);
				finish();
			}
		});
	}

	private class ActionStatisicsTask extends AsyncTask<Integer, WSError, Void> {

		@Override
		protected Void doInBackground(Integer... arg0) {
			RenmeVoApi server = new RenmeVoApiImpl();
			try {
				// A WSError from the statistics call is only printed. Nothing is shown to the
				// user, and the task has no step after it.
				server.leftUserComfirmSta(arg0[0]);
			} catch (WSError e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes the back key, so the screen cannot be dismissed without an
			// answer.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}

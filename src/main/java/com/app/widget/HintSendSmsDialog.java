/*
 * Wraps a modal dialog with send and cancel buttons. A click is reported to a SendSmsClickListener
 * as a type code plus the state string passed to the latest show call. Outside touches are ignored
 * and the back and search keys are swallowed, so only a button or the caller's dismiss or hide
 * closes it. Every click dismisses the dialog first, then notifies the listener if one is set.
 */
package com.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renmevo.yyhl.R;

public class HintSendSmsDialog implements View.OnClickListener
{
	private TextView tv_content;
	private Button btn_cancel;
	private Button btn_send;
	private Activity activity;
	Dialog dialog;
	/**
	 * Value from the latest show call, handed back unchanged on click.
	 */
	private String mmState;
	
	private SendSmsClickListener sendSmsClickListener;
	
	public void setSendSmsClickListener(SendSmsClickListener sendSmsClickListener)
	{
		this.sendSmsClickListener = sendSmsClickListener;
	}
	
	public HintSendSmsDialog (Activity activity)
	{
		this.activity = activity;
        dialog = new Dialog(activity,R.style.alert_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.send_sms_dialog);
        tv_content = (TextView)dialog.findViewById(R.id.tv_content);
        btn_send = (Button)dialog.findViewById(R.id.btn_send);
        btn_cancel = (Button)dialog.findViewById(R.id.btn_cancel);
        
        btn_send.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
    		
    		@Override
    		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    		{
    			// Consuming back and search keeps the dialog up until a button is pressed.
    			if(keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK )
    			{
    				return true;
    			}
    			else
    				return false;
    		}
    	});
	}
	
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// The dialog is closed before the callback runs, so a listener can call show again for a
		// new prompt.
		dismiss();
		// Codes: "1" for send, "2" for cancel, and empty for any other view id.
		String type = "";
		if(id == R.id.btn_cancel)
		{
			type = "2";
		}else
		if(id == R.id.btn_send)
		{
			type = "1";
		}
		
		if(sendSmsClickListener != null)
			sendSmsClickListener.onSendSmsClickListener(type,mmState);
	}
	
	public void show(String mmState)
	{
		this.mmState = mmState;
		// Closes a dialog that is already showing before it is shown again with the new state.
		dismiss();
        dialog.show();
	}
	
	public void hide()
	{
		dialog.hide();
	}
	
	public void dismiss()
	{
        dialog.dismiss();
	}
	
	public interface SendSmsClickListener
	{
		public void onSendSmsClickListener(String type,String mmState);
	}
}

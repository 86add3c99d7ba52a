/*
 * Shows a modal prompt offering to open a service described by a ServiceParamInfo, whose type
 * picks the message text. Pressing open dismisses the dialog and passes that same ServiceParamInfo
 * to the OpenServiceClickListener; cancel only dismisses. Outside touches and the back and search
 * keys do not close it, so the dialog ends only through its buttons or the caller's dismiss or
 * hide.
 */
package com.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.util.LogUtils;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.model.ServiceParamInfo;

public class PayServiceDialog implements View.OnClickListener
{
	private TextView tv_content;
	private Button btn_cancel;
	private Button btn_open;
	private Activity activity;
	Dialog dialog;
	private OpenServiceClickListener openServiceClickListener;
	/**
	 * Set by show and handed back on open; it keeps the previous show's value until replaced.
	 */
	private ServiceParamInfo paramInfo;
	
	public void setOpenServiceClickListener(OpenServiceClickListener openServiceClickListener)
	{
		this.openServiceClickListener = openServiceClickListener;
	}
	
	public PayServiceDialog (Activity activity)
	{
		this.activity = activity;
        dialog = new Dialog(activity,R.style.alert_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.pay_service_dialog);
        tv_content = (TextView)dialog.findViewById(R.id.tv_content);
        btn_open = (Button)dialog.findViewById(R.id.btn_open);
        btn_cancel = (Button)dialog.findViewById(R.id.btn_cancel);
        
        btn_open.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
    		
    		@Override
    		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    		{
    			// Returning true consumes these keys, so they cannot close the dialog.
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
		// Every click closes the dialog; only the open button has a further action.
		dismiss();
		if(id == R.id.btn_cancel)
		{
		}else
		if(id == R.id.btn_open)
		{
			if(openServiceClickListener != null)
				openServiceClickListener.onOpenServiceClickListener(paramInfo);
		}
	}
	
	public void show(ServiceParamInfo paramInfo) 
	{
		dismiss();
		// paramInfo must not be null, because its callback and type are read next.
		this.paramInfo = paramInfo;
		LogUtils.i("Test", "getJsCallBack():"+paramInfo.getJsCallBack());
		String type = paramInfo.getType();
		// Type "1" shows the photo hint and "2" the login time hint. Any other type leaves
		// whatever text tv_content already had, such as the previous show's message.
		if("1".equals(type))
		{
			tv_content.setText(activity.getString(R.string.str_photo_hint));
		}else
		if("2".equals(type))
		{
			tv_content.setText(activity.getString(R.string.str_logintime_hint));
		}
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
	
	public interface OpenServiceClickListener
	{
		public void onOpenServiceClickListener(ServiceParamInfo paramInfo);
	}
}

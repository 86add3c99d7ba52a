/*
 * Six-slot password entry view. The constructor inflates its layout. After initViews binds six dot
 * images and an EditText, each text change updates password, refreshes the dots when flag is set,
 * and sends events to the single listener. Tapping the dot row focuses the view and opens the soft
 * keyboard. validatePassword tests a candidate with UiUtils digit-pattern checks and shows a
 * delayed toast on rejection. reset drops the bound views, so initViews must run again before
 * input is used.
 */
package com.alipay.android.mini.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MiniSimplePassword extends LinearLayout {

    public MiniSimplePassword(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout straight into this LinearLayout (attach to root), so the children exist
     * at once. The fields stay null until initViews looks them up.
     */
    public MiniSimplePassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(
                com.alipay.android.app.util.ResourceIds.layout("mini_ui_undind_simple_password"), this, true);
    }

    private LinearLayout componentLayout;

    /**
     * The six dot ImageViews in slot order. Index i is the dot for the (i+1)th character, which
     * refreshDots relies on.
     */
    private List imageViews;

    EditText input;

    /**
     * Holds one receiver only: setListener replaces any earlier one, and null makes dispatchEvent
     * drop every event.
     */
    private event.EventListener listener;

    /**
     * Picks the text-watcher branch. True refreshes the dots and only lets password grow. False
     * copies the text into password and leaves the dots untouched.
     */
    boolean flag;

    com.alipay.android.mini.uielement.UiElement uiElement;

    public void setUiElement(com.alipay.android.mini.uielement.UiElement uiElement) {
        this.uiElement = uiElement;
    }

    /**
     * Complete at exactly six characters, the same length that fires INPUT_COMPLETE. Nothing
     * typed yet, or a reset, is not complete.
     */
    public boolean isComplete() {
        return password != null && password.length() == 6;
    }

    /**
     * Needs the view to already have layout params, as after a parent has added it, because
     * getLayoutParams() is dereferenced below. Each call adds another text watcher to the EditText
     * it finds.
     */
    public void initViews(final Activity context) {
        componentLayout = (LinearLayout) findViewById(com.alipay.android.app.util.ResourceIds.id("mini_linSimplePwdComponent"));
        ImageView iv1 = (ImageView) findViewById(com.alipay.android.app.util.ResourceIds.id("mini_spwd_iv_1"));
        ImageView iv2 = (ImageView) findViewById(com.alipay.android.app.util.ResourceIds.id("mini_spwd_iv_2"));
        ImageView iv3 = (ImageView) findViewById(com.alipay.android.app.util.ResourceIds.id("mini_spwd_iv_3"));
        ImageView iv4 = (ImageView) findViewById(com.alipay.android.app.util.ResourceIds.id("mini_spwd_iv_4"));
        ImageView iv5 = (ImageView) findViewById(com.alipay.android.app.util.ResourceIds.id("mini_spwd_iv_5"));
        ImageView iv6 = (ImageView) findViewById(com.alipay.android.app.util.ResourceIds.id("mini_spwd_iv_6"));
        imageViews = new ArrayList();
        imageViews.add(iv1);
        imageViews.add(iv2);
        imageViews.add(iv3);
        imageViews.add(iv4);
        imageViews.add(iv5);
        imageViews.add(iv6);
        input = (EditText) findViewById(com.alipay.android.app.util.ResourceIds.id("mini_spwd_input"));
        // A tap anywhere on the dot row opens the keyboard, so the EditText itself need not be
        // hit.
        componentLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (flag) {
                    // A null password, whether fresh or after reset, is treated as empty so the
                    // length comparison below can run.
                    if (password == null) {
                        password = "";
                    }
                    // Password takes the new text only when it is longer. After typing 1234 and
                    // one backspace, s is 123 and password stays 1234, while the dots below still
                    // follow s.length() and show 3.
                    if (s == null || password.length() < s.length()) {
                        findViewById(com.alipay.android.app.util.ResourceIds.id("mini_linSimplePwdComponent")).invalidate();
                        password = s.toString();
                    }
                    refreshDots(s.length());
                    // EVENT_SUCC goes out on every change. At exactly six characters
                    // INPUT_COMPLETE follows with the text, so a listener gets both, in that
                    // order.
                    dispatchEvent(password, event.EventType.EVENT_SUCC);
                    if (s.length() == 6) {
                        dispatchEvent(s.toString(), event.EventType.INPUT_COMPLETE);
                    }
                } else {
                    // Without flag, password tracks the field exactly, including shrinking on
                    // deletion.
                    password = s.toString();
                    dispatchEvent(password, event.EventType.EVENT_SUCC);
                    if (s.length() == 6) {
                        dispatchEvent(s.toString(), event.EventType.INPUT_COMPLETE);
                    }
                }
            }


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

        });
        // Row width is screen width minus 13 density units on each side. For example, 1080 and 3.0
        // give 1080 − 78 = 1002, and the height set below becomes 1002 / 6 = 167 by integer
        // division.
        int width = (int) (util.UiUtils.getScreenWidth(context) - (util.UiUtils.getDensity(context)) * 13.0F * 2.0F);
        Log.e(" uisimplepassword ", " uisimplepassword measure width " + width);

        // 长度的计算
        getLayoutParams().height = width / 6;

        input.setFocusable(true);
    }

    String password;

    public void setListener(event.EventListener listener) {
        this.listener = listener;
    }

    /**
     * Being final, subclasses keep the null-listener guard. With no listener the event is silently
     * dropped.
     */
    protected final void dispatchEvent(Object data, event.EventType event) {
        if (listener != null) {
            listener.onEvent(data, event);
        }
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Focus goes to this layout before the soft input is shown for input, which must already be
     * bound by initViews.
     */
    public void showKeyboard() {
        requestFocus();
        util.UiUtils.showSoftInput(input);
    }

    public void hideKeyboard() {
        util.UiUtils.hideSoftInput(input);
    }

    /**
     * Clears the dot list and nulls password, input and componentLayout. Afterwards clearPassword
     * does nothing and refreshDots has no slots. initViews must run again before showKeyboard or
     * validatePassword, which both use input.
     */
    public void reset() {
        if (imageViews != null) {
            imageViews.clear();
        }
        password = null;
        input = null;
        componentLayout = null;
    }

    /**
     * Shows the first n dots and hides the rest. n = 3 shows slots 0–2 and hides 3–5, n ≥ 6 shows
     * all, and n ≤ 0 hides all.
     */
    private void refreshDots(int n) {
        for (int i = 0; i < imageViews.size(); i++) {
            if (i < n) {
                ((ImageView) imageViews.get(i)).setVisibility(VISIBLE);
            } else {
                ((ImageView) imageViews.get(i)).setVisibility(GONE);
            }
        }
    }

    public String getPassword() {
        return password;
    }

    /**
     * Clearing the Editable fires the text watcher first. In flag mode that branch never shrinks
     * password, so it is set to "" afterwards and the dots are redrawn to zero.
     */
    public void clearPassword() {
        if (input != null) {
            input.getText().clear();
            password = "";
            refreshDots(password.length());
        }
    }

    /**
     * Returns true when msg is rejected, not when it is valid. A sequential msg, or one UiUtils
     * reports as same digits or repeated, gives true plus a toast posted 200 ms later through
     * input. The toast says the password cannot be consecutive or identical digits. Only a msg
     * that passes all three checks gives false.
     */
    public boolean validatePassword(final Activity context, String msg) {
        boolean rt = true;
        if (util.UiUtils.isSequential(msg)) {
            input.postDelayed(new Runnable() {

                @Override
                public void run() {
                	Toast.makeText(context, "密码不能为连续或相同的数字", Toast.LENGTH_LONG).show();
                }
            }, 200);

        } else if (!util.UiUtils.isSameDigits(msg) && !util.UiUtils.isRepeated(msg)) {
            rt = false;
        } else {
            input.postDelayed(new Runnable() {

                @Override
                public void run() {
                	Toast.makeText(context, "密码不能为连续或相同的数字", Toast.LENGTH_LONG).show();
                }
            }, 200);
        }

        return rt;
    }
}

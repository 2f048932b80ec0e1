/*
 * EditText that logs when Enter is pressed and when Back is pressed while the soft keyboard is up.
 * Both events then go on to the default handling, so the field behaves like a plain EditText.
 */
package com.sohu.pan.uiutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sohu.pan.util.Log;

public class SuperEditText extends EditText {
    private Context mContext;
    InputMethodManager imm;

    public SuperEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public SuperEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SuperEditText(Context context) {
        super(context);
        mContext = context;
    }

    // 输入的时候触发
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
             Log.i("xpf", "--------------------+onKeyDown---------软键盘弹出");
        }
        // Returning the superclass result keeps normal key handling.
        return super.onKeyDown(keyCode, event);

    }

    // 软键盘回退，关闭的时候执行，主要处理返回键
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme sees Back before the input method does; testing ACTION_DOWN logs once per
        // press, not on both down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i("xpf", "--------------------+onKeyPreIme---------软键盘退出");
        }
        return super.onKeyPreIme(keyCode, event);
    }
}

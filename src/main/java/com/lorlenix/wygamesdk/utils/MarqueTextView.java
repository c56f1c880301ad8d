/*
 * A TextView that always reports focus, plus an unrelated static helper that sets up a code input
 * field.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 跑马灯文字（始终视为获得焦点，单行文字超长时滚动）
 */
public class MarqueTextView extends TextView {

    public MarqueTextView(Context context) {
        super(context);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        // Marquee scrolling normally runs only on a focused or selected view, so reporting focus
        // lets the text scroll without real focus.
        return true;
    }

    /** 验证码输入框：单行、数字键盘 */
    public static void setupEditText(EditText editText) {
        editText.setSingleLine(true);
        // Allows digits only and replaces any input type set in the layout.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}

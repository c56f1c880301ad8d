/*
 * A Fragment base whose onTouch consumes every event it receives; it has an effect only once a
 * page's root view sets the fragment as its touch listener.
 */
package com.lorlenix.wygamesdk.base;

import android.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

/**
 * SDK 页面基类：页面根布局把触摸交给它并吞掉，下层页面不会收到点击
 */
public class BaseFragment extends Fragment implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}

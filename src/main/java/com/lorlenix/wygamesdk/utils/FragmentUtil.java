/*
 * Opens a fragment on top of the current page inside a container and records it in the back stack.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * 在容器中打开 Fragment（叠加在当前页面上并加入返回栈，popBackStack 返回上一页）
 */
public class FragmentUtil {

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        // If either argument is null, it logs and returns without a transaction.
        if (fragmentManager == null || fragment == null) {
            LogUtil.error("addFragment: no fragment manager");
            return;
        }
        // add keeps the page below alive. commitAllowingStateLoss avoids an exception after state
        // is saved, but the step may be lost on restore.
        fragmentManager.beginTransaction()
                .add(containerId, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }
}

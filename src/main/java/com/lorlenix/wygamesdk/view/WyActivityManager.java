/*
 * Keeps a process-wide ordered list of weak references to the Activities handed to the SDK, with
 * the most recent last. addActivity moves an Activity to the end and prunes entries that were
 * collected. getTopActivity scans from the end for one that is still alive and not finishing. Both
 * methods lock the single instance.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录游戏交给 SDK 的 Activity（弱引用，不阻止回收）
 */
public class WyActivityManager {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile WyActivityManager sInstance;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static WyActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (WyActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new WyActivityManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // 已回收的和重复的先移除，再把它放到最后
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity item = it.next().get();
            if (item == null || item == activity) {
                it.remove();
            }
        }
        activities.add(new WeakReference<>(activity));
    }

    /** 最后加入且未在关闭的 Activity，没有时返回 null */
    public synchronized Activity getTopActivity() {
        // Example: for the list [A, B, C], where C is finishing and B was collected, this returns
        // A. Entries are not removed here.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }
}

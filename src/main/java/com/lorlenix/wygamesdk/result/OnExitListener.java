/*
 * Single no-argument callback, with nothing passed to the implementer.
 */
package com.lorlenix.wygamesdk.result;

/**
 * 退出游戏：用户确认退出时回调
 */
public interface OnExitListener {
    void onExit();
}

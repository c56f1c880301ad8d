/*
 * A contract for a view that is handed its presenter through setPresenter.
 */
package com.lorlenix.wygamesdk.base;

/**
 * MVP 视图基类
 */
public interface BaseView<P> {
    void setPresenter(P presenter);
}

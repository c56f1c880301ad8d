/*
 * Base RxJava observer that may show a loading dialog when built with a text, stops it on every
 * onNext, onError or onComplete, and keeps the text of any ResponseBody it receives. Subclasses
 * read that text afterwards through getData or getBody.
 */
package com.lorlenix.wygamesdk.result;

import android.app.Activity;
import android.support.annotation.CallSuper;
import android.text.TextUtils;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.utils.StringUtil;
import com.lorlenix.wygamesdk.utils.SdkUtils;
import com.lorlenix.wygamesdk.utils.TextHelper;
import com.lorlenix.wygamesdk.view.WyActivityManager;
import com.lorlenix.wygamesdk.view.loading.LoadingUtil;

import okhttp3.ResponseBody;

public abstract class WyObserver<T> implements Observer<T> {
    /**
     * Raw response text; stays empty until onNext receives a ResponseBody.
     */
    private String data;

    public WyObserver() {
        this.data = "";
    }

    public WyObserver(String loadingText) {
        this.data = "";
        // When the channel number equals "3", no dialog is shown at all.
        if (!FusionUtil.getInstance().channelNum.equals("3")) {
            if (TextUtils.isEmpty(loadingText)) {
                loadingText = SdkUtils.getStringById(SdkUtils.getResourceId("wy_loading_dialog_loading", "string"));
            }
            // Prefer the top activity, otherwise fall back to the game's activity
            Activity activity;
            if (WyActivityManager.getInstance().getTopActivity() != null) {
                activity = WyActivityManager.getInstance().getTopActivity();
            }
            else {
                activity = WyGameHandler.gameActivity;
            }
            // With neither activity available the constructor just returns, so no dialog is shown.
            if (activity == null) {
                return;
            }
            LoadingUtil.getInstance().show(activity, "", loadingText);
        }
    }

    /**
     * Parses the raw stored text, not the decoded form that getData returns.
     */
    public <B> B getBody(final Class<B> clazz) {
        return StringUtil.fromJson(this.data, clazz);
    }

    public String getData() {
        String data = this.data;
        // Empty text is returned as is, without being passed to StringUtil.decode.
        if (!TextUtils.isEmpty(data)) {
            data = StringUtil.decode(this.data);
        }
        return data;
    }

    /**
     * Overrides must call super, or the loading dialog stays on screen.
     */
    @CallSuper
    @Override
    public void onComplete() {
        LoadingUtil.getInstance().stop();
    }

    @CallSuper
    @Override
    public void onError(final Throwable t) {
        LoadingUtil.getInstance().stop();
    }

    @CallSuper
    @Override
    public void onNext(final T t) {
        LoadingUtil.getInstance().stop();
        // Any other item type leaves the stored text unchanged.
        if (t instanceof ResponseBody) {
            this.data = TextHelper.readString((ResponseBody)t);
        }
    }

    @Override
    public void onSubscribe(final Disposable disposable) {
    }
}

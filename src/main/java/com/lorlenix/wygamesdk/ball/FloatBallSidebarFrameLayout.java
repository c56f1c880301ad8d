/*
 * A dimmed overlay that fills the content view, with a WebView panel on its start edge; one static
 * instance is shared and get() creates it lazily. showFloatBallDialog attaches the overlay to an
 * activity, shows it and loads either the MQTT page or the user center. The static isBackEnable
 * follows visibility, so the back key steps back through the WebView's history before it closes
 * the sidebar. Taps outside the panel and a back press with no history both go to
 * FloatingMagnetView.hideFloatBallSidebar. onRemove detaches the overlay, destroys the WebView and
 * clears the instance, so the next get() builds a new sidebar.
 */
package com.lorlenix.wygamesdk.ball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.SdkUtils;

/**
 * 悬浮球侧边栏：加在游戏 Activity 的 content view 上的侧边面板，内含 WebView（用户中心 / MQTT 推送的页面）
 */
public class FloatBallSidebarFrameLayout extends FrameLayout {
    /**
     * 侧边栏显示时为 true：返回键由侧边栏处理（网页后退或关闭侧边栏）
     */
    public static boolean isBackEnable = false;
    /**
     * MQTT 消息带来的页面地址，设置后优先于用户中心地址打开
     */
    public static String mqttOpenUrl = "";

    /**
     * Holds the shared sidebar; only onRemove on this same object clears it.
     */
    private static FloatBallSidebarFrameLayout sInstance;

    private WebView mWebView;

    /**
     * 获取侧边栏（复用已有实例）；没有可用的 Context 时返回 null
     */
    public static FloatBallSidebarFrameLayout get() {
        if (sInstance == null) {
            // Prefers the game activity as the views' context and falls back to the context held
            // by SdkUtils.
            Context context = WyGameHandler.gameActivity != null ? WyGameHandler.gameActivity : SdkUtils.getContext();
            if (context == null) {
                return null;
            }
            // A failure while building the views is logged and returned as null; sInstance stays
            // null, so the next call tries again.
            try {
                sInstance = new FloatBallSidebarFrameLayout(context);
            } catch (Exception e) {
                LogUtil.error("create float ball sidebar fail: " + e);
                return null;
            }
        }
        return sInstance;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public FloatBallSidebarFrameLayout(Context context) {
        super(context);
        // 半透明遮罩，点击面板外部关闭侧边栏
        setBackgroundColor(Color.parseColor("#66000000"));
        // Being clickable, the overlay consumes touches on the dimmed area, so they do not reach
        // the game view underneath.
        setClickable(true);
        // Needed so that the requestFocus in setVisibility can take focus, which lets key events
        // such as back reach dispatchKeyEvent.
        setFocusableInTouchMode(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatingMagnetView.hideFloatBallSidebar();
            }
        });
        mWebView = new WebView(context);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With a WebViewClient set, links load inside this WebView instead of being handed to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        // 网页中的下载链接交给下载服务
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent intent = new Intent(getContext(), DownloadService.class);
                // The URL is stored under the key read from the wy_key_download_url string
                // resource, and DownloadService must read it with that same key.
                intent.putExtra(SdkUtils.getStringById(SdkUtils.getResourceId("wy_key_download_url", "string")), url);
                getContext().startService(intent);
            }
        });
        // 面板宽度：360dp，最多占屏幕宽度的 4/5
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // For example, on a screen 1080 pixels wide at density 3, 360dp is 1080 px and four fifths
        // of the width is 864 px, so the panel is 864 px wide.
        int width = Math.min((int) (360 * dm.density), dm.widthPixels * 4 / 5);
        // Gravity.START pins the panel to the start edge; the rest of the overlay is the area that
        // closes the sidebar on a tap.
        addView(mWebView, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
    }

    /**
     * 显示侧边栏：加到 activity 的 content view 上并打开页面
     */
    public void showFloatBallDialog(Activity activity) {
        // A null activity leaves the sidebar untouched.
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The view is re-parented only when it sits elsewhere, so repeated calls for the same
        // activity do not add it twice. It must be removed from its old parent first, because
        // Android refuses to add a view that already has a parent.
        if (getParent() != content) {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // This runs after attaching, so bringToFront and requestFocus act within the new parent.
        setVisibility(true);
        // The page is reloaded on every show, which picks up an mqttOpenUrl set since the last
        // show.
        refreshWebView();
    }

    /**
     * 重新加载页面：有 MQTT 地址时打开它，否则打开用户中心
     */
    public void refreshWebView() {
        // With mqttOpenUrl set to "", the user center URL is used. If both URLs are empty, or the
        // WebView has already been destroyed, nothing is loaded.
        String url = !TextUtils.isEmpty(mqttOpenUrl) ? mqttOpenUrl : AppConfig.userCenterUrl;
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * This overload is separate from View.setVisibility(int) and also keeps the static
     * isBackEnable in step with what is on screen.
     */
    public void setVisibility(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
        isBackEnable = visible;
        if (visible) {
            bringToFront();
            requestFocus();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the sidebar is shown, both the down and the up event of back are consumed, and the
        // action runs only on the up. One press therefore goes back one page or closes the sidebar
        // once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isBackEnable) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    FloatingMagnetView.hideFloatBallSidebar();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 移除侧边栏并释放 WebView，下次打开时重新创建
     */
    public void onRemove() {
        // Steps: the back flag is cleared, the overlay leaves the activity, and the WebView stops
        // loading and leaves the panel before destroy. mWebView is then nulled, so refreshWebView
        // and the back handling skip it.
        isBackEnable = false;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mWebView != null) {
            mWebView.stopLoading();
            removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        // sInstance is cleared only when it is this object, so removing an older sidebar does not
        // drop a newer one.
        if (sInstance == this) {
            sInstance = null;
        }
    }
}

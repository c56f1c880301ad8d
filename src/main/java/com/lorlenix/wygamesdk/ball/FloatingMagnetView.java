/*
 * Draggable floating ball that snaps to the nearer screen edge after a drag and, after a
 * resource-defined delay, shrinks into a half-hidden edge icon unless a notification is showing. A
 * touch listener on the inner container drives it. A press restores the full-size ball and cancels
 * the hide timer, a move makes the ball and both red dots follow the finger, and a release either
 * counts as a tap and opens the sidebar, or just snaps to a side, which restarts the timer. The
 * static sidebar methods open, hide, show or remove one shared sidebar, toggling
 * InitUtil.isShowFloatBall and asking WyGameHandler to hide or show the ball to match.
 * Notification calls widen the ball with a message or place a red dot on the side away from the
 * edge, and set isReceiveNotification so the timer leaves the ball expanded until a hide action or
 * a tap on a show_once dot clears it.
 */
package com.lorlenix.wygamesdk.ball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.utils.BitmapLoader;
import com.lorlenix.wygamesdk.utils.ConfigManager;
import com.lorlenix.wygamesdk.utils.DeviceIdUtil;
import com.lorlenix.wygamesdk.utils.SdkUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingMagnetView extends FrameLayout {
    /**
     * Static, so it holds the activity from the most recent (Context, Activity) construction;
     * initFloatBallSidebar checks it before falling back to WyGameHandler.gameActivity.
     */
    private static Activity mActivity;

    /**
     * Click debounce flag: cleared on each accepted tap and set back to true after the
     * wy_click_again_delay_duration delay, so taps in between are ignored.
     */
    private boolean mCanClick = true;

    /**
     * Last computed top-left of the ball container in parent coordinates; the release handler
     * picks the snap side from mSetX plus half the width.
     */
    private int mSetX;
    private int mSetY;
    /**
     * Raw screen coordinates of the press, compared with the release point against the touch slop
     * to tell a tap from a drag.
     */
    private int mDownRawX;
    private int mDownRawY;

    /**
     * Edge the ball rests on; it selects hideToLeft or hideToRight, which red dot is used, and how
     * orientation changes reposition the ball.
     */
    private boolean mIsLocatedOnLeft = true;

    Bitmap floatBallBitmap = null;
    Bitmap leftBallBitmap = null;
    Bitmap rightBallBitmap = null;

    /**
     * While true the hide timer's task does nothing, so a message or red dot keeps the ball at
     * full size.
     */
    private boolean isReceiveNotification = false;
    private boolean isSetComplete = true;

    /**
     * At most one pending hide task: schedulerHideTimer cancels the previous Timer before creating
     * a new one.
     */
    private Timer mHideTimer;
    private TextView mTextViewLeft;
    private TextView mTextViewRight;
    private ImageView mIcon;
    private ImageView leftRedView;
    private ImageView rightRedView;
    /**
     * Sidebar shared by all instances; null means none has been created or it has been removed.
     */
    private static FloatBallSidebarFrameLayout sFloatBallSidebar;
    private RelativeLayout mLinearLy;
    /**
     * Last non-empty action passed to setNotificationImWithRedView; the touch listener checks it
     * for show_once after a tap.
     */
    private String redDotAction = "";

    @SuppressLint("ClickableViewAccessibility")
    public FloatingMagnetView(Context context, Activity activity) {
        // Delegates down to the three-argument constructor, whose init() schedules the hide timer
        // before the layout is inflated below; the timer task runs only after its delay and is
        // posted to the UI thread.
        this(context, activity, null);
        mActivity = activity;
        inflate(context, SdkUtils.getResourceId("wy_floating_view", "layout"), this);
        // 线性布局
        mLinearLy = findViewById(SdkUtils.getResourceId("wy_float_menu_main_ll", "id"));
        // 图标
        mIcon = findViewById(SdkUtils.getResourceId("wy_floating_icon_iv", "id"));
        // 左侧红点
        leftRedView = findViewById(SdkUtils.getResourceId("wy_read_left_view", "id"));
        rightRedView = findViewById(SdkUtils.getResourceId("wy_read_right_view", "id"));
        // Both dots get the same image: the configured URL if set, otherwise the bundled
        // wy_rad_tip drawable.
        if (!TextUtils.isEmpty(AppConfig.redDotImageUrl)) {
            BitmapLoader.loadBackground(AppConfig.redDotImageUrl, leftRedView);
            BitmapLoader.loadBackground(AppConfig.redDotImageUrl, rightRedView);
        } else {
            leftRedView.setBackgroundResource(SdkUtils.getResourceId("wy_rad_tip", "drawable"));
            rightRedView.setBackgroundResource(SdkUtils.getResourceId("wy_rad_tip", "drawable"));
        }
        // 左侧文本框
        mTextViewLeft = findViewById(SdkUtils.getResourceId("wy_float_menu_left_tv", "id"));
        // 右侧文本框
        mTextViewRight = findViewById(SdkUtils.getResourceId("wy_float_menu_right_tv", "id"));
        // Full ball icon, with the same URL or wy_iv_float_whale fallback that press and
        // notification handling restore later.
        String ballUrl = getImgUrl("sFloatImageUrl", AppConfig.floatImageUrl);
        if (!TextUtils.isEmpty(ballUrl)) {
            BitmapLoader.loadImage(ballUrl, mIcon);
        } else {
            mIcon.setImageResource(SdkUtils.getResourceId("wy_iv_float_whale", "drawable"));
        }
        // 处理点击悬浮球触摸事件
        mLinearLy.setOnTouchListener(new OnTouchListenerImpl());
    }

    public FloatingMagnetView(Context context, Activity activity,
                              AttributeSet attrs) {
        // The activity is not stored on this path; only the (Context, Activity) constructor sets
        // mActivity.
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 获取悬浮球图片地址
     *
     * @param configKey:    配置项的key
     * @param defaultValue: 默认地址
     * @return 图片地址
     */
    private String getImgUrl(String configKey, String defaultValue) {
        // A non-empty default always wins. Otherwise the config entry under configKey is used, and
        // if both are empty the result is "". For example, ("k", "") with config k="a.png" returns
        // "a.png".
        String result;
        if (TextUtils.isEmpty(defaultValue)) {
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getString(configKey))) {
                result = ConfigManager.getInstance().getString(configKey);
            } else {
                result = "";
            }
        } else {
            result = defaultValue;
        }
        return result;
    }

    /**
     * 隐藏悬浮球侧边栏
     */
    public static void hideFloatBallSidebar() {
        // Only hides; the reference stays in sFloatBallSidebar so showFloatBallSidebar can reveal
        // it again, and the ball is shown while the sidebar is hidden.
        if (sFloatBallSidebar != null) {
            sFloatBallSidebar.setVisibility(false);
            InitUtil.isShowFloatBall = true;
            WyGameHandler.showFloatBall();
        }
    }

    /**
     * 隐藏悬浮球到左侧
     */
    private void hideToLeft() {
        // Swaps to the left edge icon, shrinks the container to a hide size and pins it at x 0;
        // the message text on the right is dropped because the ball is collapsed.
        String hideLeftImgUrl = getImgUrl("sFloatHideLeftImageUrl", AppConfig.floatHideLeftImageUrl);
        if (!TextUtils.isEmpty(hideLeftImgUrl)) {
            BitmapLoader.loadImage(hideLeftImgUrl, mIcon);
        } else {
            mIcon.setImageResource(SdkUtils.getResourceId("wy_iv_hide_left", "drawable"));
        }
        ViewGroup.LayoutParams layoutParams = mLinearLy.getLayoutParams();
        // A non-empty leftBallBitmap picks the wy_float_ball_hide_other_* dimensions, otherwise
        // the wy_float_ball_hide_* ones.
        if (leftBallBitmap != null && leftBallBitmap.getWidth() > 0 && leftBallBitmap.getHeight() > 0) {
            layoutParams.width = (int) SdkUtils.getDimension(SdkUtils.getResourceId("wy_float_ball_hide_other_width", "dimen"));
            layoutParams.height =
                    (int) SdkUtils.getDimension(SdkUtils.getResourceId("wy_float_ball_hide_other_height", "dimen"));
        } else {
            layoutParams.width = (int) SdkUtils.getDimension(SdkUtils.getResourceId("wy_float_ball_hide_width", "dimen"));
            layoutParams.height =
                    (int) SdkUtils.getDimension(SdkUtils.getResourceId("wy_float_ball_hide_height", "dimen"));
        }

        mLinearLy.setLayoutParams(layoutParams);

        mSetX = 0;
        mLinearLy.setX(mSetX);

        if (mTextViewRight.getVisibility() == View.VISIBLE) {
            mTextViewRight.setVisibility(View.GONE);
        }
    }


    /**
     * 隐藏悬浮球到右侧
     */
    private void hideToRight() {
        String hideRightImgUrl = getImgUrl("sFloatHideRightImageUrl", AppConfig.floatHideRightImageUrl);
        if (!TextUtils.isEmpty(hideRightImgUrl)) {
            BitmapLoader.loadImage(hideRightImgUrl, mIcon);
        } else {
            mIcon.setImageResource(SdkUtils.getResourceId("wy_iv_hide_right", "drawable"));
        }
        ViewGroup.LayoutParams layoutParams = mLinearLy.getLayoutParams();
        if (leftBallBitmap != null && leftBallBitmap.getWidth() > 0 && leftBallBitmap.getHeight() > 0) {
            layoutParams.width = (int) SdkUtils.getDimension(SdkUtils.getResourceId("wy_float_ball_hide_other_width", "dimen"));
            layoutParams.height =
                    (int) SdkUtils.getDimension(SdkUtils.getResourceId("wy_float_ball_hide_other_height", "dimen"));
        } else {
            layoutParams.width = (int) SdkUtils.getDimension(SdkUtils.getResourceId("wy_float_ball_hide_width", "dimen"));
            layoutParams.height =
                    (int) SdkUtils.getDimension(SdkUtils.getResourceId("wy_float_ball_hide_height", "dimen"));
        }
        mLinearLy.setLayoutParams(layoutParams);

        // Uses the new layoutParams.width rather than getWidth(), which reports the old width
        // until the next layout pass; e.g. root 1080 px and hide width 60 px give x 1020, flush
        // with the right edge.
        mSetX = getRootView().getWidth() - layoutParams.width;
        mLinearLy.setX(mSetX);

        if (mTextViewLeft.getVisibility() == View.VISIBLE) {
            mTextViewLeft.setVisibility(View.GONE);
        }
    }


    private void init() {
        // A new view starts on the left and begins its countdown to the collapsed state at once.
        mIsLocatedOnLeft = true;
        schedulerHideTimer();
    }

    /**
     * 显示悬浮球侧边栏
     */
    public static void initFloatBallSidebar(String url) {
        // Prefers the activity saved by the constructor, then WyGameHandler.gameActivity; if
        // neither exists, or FloatBallSidebarFrameLayout.get() returns null, the failure toast at
        // the end is shown.
        if (mActivity != null) {
            // A non-empty URL is stored for the sidebar to open, and an existing sidebar only
            // reloads its web view instead of being recreated. An empty URL always goes on to
            // build a new sidebar.
            if (!TextUtils.isEmpty(url)) {
                FloatBallSidebarFrameLayout.mqttOpenUrl = url;
                if (sFloatBallSidebar != null) {
                    sFloatBallSidebar.refreshWebView();
                    return;
                }
            }
            if (sFloatBallSidebar != null) {
                sFloatBallSidebar = null;
            }
            // On success the ball is hidden and the flag cleared so it stays hidden while the
            // sidebar is open.
            sFloatBallSidebar = FloatBallSidebarFrameLayout.get();
            if (sFloatBallSidebar != null) {
                sFloatBallSidebar.showFloatBallDialog(mActivity);
                InitUtil.isShowFloatBall = false;
                WyGameHandler.hideFloatBall();
                return;
            }
        } else if (WyGameHandler.gameActivity != null) {
            // Same sequence as the branch above, using the game activity.
            if (!TextUtils.isEmpty(url)) {
                FloatBallSidebarFrameLayout.mqttOpenUrl = url;
                if (sFloatBallSidebar != null) {
                    sFloatBallSidebar.refreshWebView();
                    return;
                }
            }
            if (sFloatBallSidebar != null) {
                sFloatBallSidebar = null;
            }
            sFloatBallSidebar = FloatBallSidebarFrameLayout.get();
            if (sFloatBallSidebar != null) {
                sFloatBallSidebar.showFloatBallDialog(WyGameHandler.gameActivity);
                InitUtil.isShowFloatBall = false;
                WyGameHandler.hideFloatBall();
                return;
            }
        }
        ToastUtils.showShortToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_create_center_fail", "string")));
    }

    /**
     * 移动悬浮球到左侧
     */
    private void moveToLeft() {
        // Called after each release that lands in the left half; it restarts the hide timer, so
        // the ball collapses after the delay unless a notification is pending.
        mIsLocatedOnLeft = true;
        mSetX = 0;

        mLinearLy.setX(mSetX);
        // Keeps the right-hand dot at the ball's right edge, pulled in by redDotOffsetX.
        rightRedView.setX(mSetX + mLinearLy.getWidth() - DeviceIdUtil.dp2px(AppConfig.redDotOffsetX));
        schedulerHideTimer();

        // 红点切换到右侧
        if (leftRedView.getVisibility() == View.VISIBLE) {
            // Only a dot that was showing moves across; a hidden dot stays hidden on the new side.
            leftRedView.setVisibility(View.INVISIBLE);
            rightRedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 移动悬浮球到右侧
     */
    private void moveToRight() {
        mIsLocatedOnLeft = false;
        // Right-aligns against the full screen width; e.g. a 1080 px screen and a 150 px ball give
        // x 930.
        mSetX = DeviceIdUtil.getScreenWidth() - mLinearLy.getWidth();

        // 移动悬浮球到右侧
        mLinearLy.setX(mSetX);
        // Places the left dot just left of the ball, overlapping it by redDotOffsetX.
        leftRedView.setX(mSetX - leftRedView.getWidth() + DeviceIdUtil.dp2px(AppConfig.redDotOffsetX));
        schedulerHideTimer();

        // 红点切换到左侧
        if (rightRedView.getVisibility() == View.VISIBLE) {
            // Only a dot that was showing moves across, as in moveToLeft.
            rightRedView.setVisibility(View.INVISIBLE);
            leftRedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 移除悬浮球侧边栏
     */
    public static void removeFloatBallSidebar() {
        // Unlike hideFloatBallSidebar this drops the reference, so the next initFloatBallSidebar
        // creates a new sidebar; the ball is shown again.
        if (sFloatBallSidebar != null) {
            sFloatBallSidebar.onRemove();
            sFloatBallSidebar = null;
            InitUtil.isShowFloatBall = true;
            WyGameHandler.showFloatBall();
        }
    }

    /**
     * 显示悬浮球侧边栏
     */
    public static void showFloatBallSidebar() {
        // No-op when no sidebar exists; otherwise reveals it and hides the ball.
        if (sFloatBallSidebar != null) {
            sFloatBallSidebar.setVisibility(true);
            InitUtil.isShowFloatBall = false;
            WyGameHandler.hideFloatBall();
        }
    }

    /**
     * 悬浮球事件处理
     */
    protected void dealClickEvent() {
        // Runs on each call, even when the debounce below ignores the tap.
        WyGameHandler.updateFloatBallState(false);
        if (mCanClick) {
            // Empty URL, so initFloatBallSidebar skips the refresh path and builds a new sidebar.
            initFloatBallSidebar("");
            mCanClick = false;
            // postDelayed runs on the UI thread, the same thread on which the touch listener reads
            // mCanClick.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCanClick = true;
                }
            },
                    SdkUtils.getInteger(SdkUtils.getResourceId("wy_click_again_delay_duration", "integer")));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The frame does not consume touches itself; only the inner container's listener handles
        // dragging and taps, so touches elsewhere in this view are reported unhandled.
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 是否允许返回操作
        if (!FloatBallSidebarFrameLayout.isBackEnable) {
            // 获取横竖屏状态
            int orientation = getResources().getConfiguration().orientation;
            // When back is disabled and the device turns to landscape while docked left, the ball
            // moves to just above the vertical middle, e.g. screen height 1080 and ball height 150
            // give y 390; the right dot follows with redDotOffsetY.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && mIsLocatedOnLeft) {
                mSetY = DeviceIdUtil.getScreenHeight() / 2 - mLinearLy.getHeight();
                mLinearLy.setY(mSetY);
                rightRedView.setY(mSetY - rightRedView.getHeight() + DeviceIdUtil.dp2px(AppConfig.redDotOffsetY));
            }
        }
        // A ball docked right is re-pinned to the current screen width, since its old x was
        // computed for the previous orientation; its left dot follows.
        if (!mIsLocatedOnLeft) {
            mLinearLy.setX(DeviceIdUtil.getCurrentScreenWidth() - mLinearLy.getWidth());
            leftRedView.setX(DeviceIdUtil.getCurrentScreenWidth() - mLinearLy.getWidth() - leftRedView.getWidth() + DeviceIdUtil.dp2px(AppConfig.redDotOffsetX));
        }
    }

    public void onRemove() {
    }

    /**
     * 开启隐藏并移动悬浮球的 Timer
     */
    public void schedulerHideTimer() {
        // Timer.cancel discards the old task, so repeated calls restart the countdown instead of
        // stacking hides.
        if (mHideTimer != null) {
            mHideTimer.cancel();
        }
        mHideTimer = new Timer();
        mHideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the view changes are posted to the UI
                // thread; isReceiveNotification is read there when the task fires, not when it is
                // scheduled.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isReceiveNotification) {
                            if (mIsLocatedOnLeft) {
                                hideToLeft();
                            } else {
                                hideToRight();
                            }
                        }
                    }
                });
            }
        }, SdkUtils.getInteger(SdkUtils.getResourceId("wy_hide_float_ball_delay", "integer")));
    }

    /**
     * 有消息提示时的UI处理
     *
     * @param message:消息内容
     */
    public void setNotificationImWithMessage(String message) {
        // Setting the flag first means a pending hide leaves the expanded ball alone. The message
        // goes in the text view on the side away from the docked edge.
        ViewGroup.LayoutParams layoutParams = mLinearLy.getLayoutParams();
        isReceiveNotification = true;
        isSetComplete = false;
        String circleImgUrl = getImgUrl("sFloatImageUrl", AppConfig.floatImageUrl);
        if (!TextUtils.isEmpty(circleImgUrl)) {
            BitmapLoader.loadImage(circleImgUrl, mIcon);
        } else {
            mIcon.setImageResource(SdkUtils.getResourceId("wy_iv_float_whale", "drawable"));
        }
        if (mIsLocatedOnLeft) {
            mTextViewRight.setText(message);
            // UNSPECIFIED specs give the text's natural width before any layout pass; the width is
            // 50 dp for the icon plus the text plus 10 dp, e.g. at density 2 a 200 px message
            // gives 100 + 200 + 20 = 320 px.
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mTextViewRight.measure(widthMeasureSpec, heightMeasureSpec);
            mIcon.measure(widthMeasureSpec, heightMeasureSpec);
            layoutParams.width = DeviceIdUtil.dp2px(50) + mTextViewRight.getMeasuredWidth() + DeviceIdUtil.dp2px(10);
            layoutParams.height =
                    (int) SdkUtils.getDimension(SdkUtils.getResourceId("wy_float_ball_normal_height", "dimen"));
            mLinearLy.setLayoutParams(layoutParams);

            if (mTextViewRight.getVisibility() == View.GONE) {
                mTextViewRight.setVisibility(View.VISIBLE);
            }
        } else {
            mTextViewLeft.setText(message);
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mTextViewLeft.measure(widthMeasureSpec, heightMeasureSpec);
            mIcon.measure(widthMeasureSpec, heightMeasureSpec);
            layoutParams.width = DeviceIdUtil.dp2px(50) + mTextViewLeft.getMeasuredWidth() + DeviceIdUtil.dp2px(10);
            layoutParams.height =
                    (int) SdkUtils.getDimension(SdkUtils.getResourceId("wy_float_ball_normal_height", "dimen"));
            mLinearLy.setLayoutParams(layoutParams);

            // On the right edge the ball grows leftwards: x is the root width minus the new width
            // taken from layoutParams, e.g. 1080 - 320 = 760.
            mSetX = getRootView().getWidth() - layoutParams.width;
            mLinearLy.setX(mSetX);

            leftRedView.setX(mSetX - mLinearLy.getWidth() / 2 + DeviceIdUtil.dp2px(AppConfig.redDotOffsetX));
            rightRedView.setX(getRootView().getWidth() - DeviceIdUtil.dp2px(AppConfig.redDotOffsetX));

            if (mTextViewLeft.getVisibility() == View.GONE) {
                mTextViewLeft.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 是否展示图标提示红点
     *
     * @param redDotAction: 展示/隐藏该操作
     * @param mqttOpenUrl: 点击后打开的页面地址
     */
    public void setNotificationImWithRedView(String redDotAction, String mqttOpenUrl) {
        // 展示(show)/隐藏(hide)操作
        if (!TextUtils.isEmpty(redDotAction)) {
            // The field keeps the last non-empty action for the touch listener; the branches below
            // test the argument itself.
            this.redDotAction = redDotAction;
        }
        // MQTT URL
        if (!TextUtils.isEmpty(mqttOpenUrl)) {
            // Stored for the sidebar to open when it is next created.
            FloatBallSidebarFrameLayout.mqttOpenUrl = mqttOpenUrl;
        }

        // Set for any action and cleared again only by hide.
        isReceiveNotification = true;
        isSetComplete = false;
        // show and show_once both restore the full icon and reveal the dot on the side away from
        // the docked edge, placed at the ball's current top corner; a dot already visible is left
        // where it is.
        if (redDotAction.equals("show") || redDotAction.equals("show_once")) {
            String circleImgUrl = getImgUrl("sFloatImageUrl", AppConfig.floatImageUrl);
            if (!TextUtils.isEmpty(circleImgUrl)) {
                BitmapLoader.loadImage(circleImgUrl, mIcon);
            } else {
                mIcon.setImageResource(SdkUtils.getResourceId("wy_iv_float_whale", "drawable"));
            }

            if (mIsLocatedOnLeft) {
                if (rightRedView.getVisibility() == View.INVISIBLE) {
                    rightRedView.setX(mLinearLy.getX() + mLinearLy.getWidth() - DeviceIdUtil.dp2px(AppConfig.redDotOffsetX));
                    rightRedView.setY(mLinearLy.getY() - rightRedView.getHeight() + DeviceIdUtil.dp2px(AppConfig.redDotOffsetY));
                    rightRedView.setVisibility(View.VISIBLE);
                }
            } else {
                if (leftRedView.getVisibility() == View.INVISIBLE) {
                    leftRedView.setX(mLinearLy.getX() - leftRedView.getWidth() + DeviceIdUtil.dp2px(AppConfig.redDotOffsetX));
                    leftRedView.setY(mLinearLy.getY() - leftRedView.getHeight() + DeviceIdUtil.dp2px(AppConfig.redDotOffsetY));
                    leftRedView.setVisibility(View.VISIBLE);
                }
            }
        } else if (redDotAction.equals("hide")) {
            // hide clears the flag and restarts the timer so the ball collapses after the delay;
            // any other action leaves isReceiveNotification true.
            isReceiveNotification = false;
            schedulerHideTimer();
            if (mIsLocatedOnLeft) {
                if (rightRedView.getVisibility() == View.VISIBLE) {
                    rightRedView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (leftRedView.getVisibility() == View.VISIBLE) {
                    leftRedView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 处理点击悬浮球触摸事件
     */
    private class OnTouchListenerImpl implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The listener always returns true, so the rest of the gesture keeps arriving here.
            int action = event.getAction();
            switch (action) {
                //按下事件
                case MotionEvent.ACTION_DOWN:
                    mDownRawX = (int) event.getRawX();
                    mDownRawY = (int) event.getRawY();
                    // A press undoes the collapsed state: full icon, no message text, normal size,
                    // and no pending hide.
                    String circleImgUrl = getImgUrl("sFloatImageUrl", AppConfig.floatImageUrl);
                    if (!TextUtils.isEmpty(circleImgUrl)) {
                        BitmapLoader.loadImage(circleImgUrl, mIcon);
                    } else {
                        mIcon.setImageResource(SdkUtils.getResourceId("wy_iv_float_whale", "drawable"));
                    }

                    if (mTextViewLeft.getVisibility() == View.VISIBLE) {
                        mTextViewLeft.setVisibility(View.GONE);
                    }
                    if (mTextViewRight.getVisibility() == View.VISIBLE) {
                        mTextViewRight.setVisibility(View.GONE);
                    }

                    ViewGroup.LayoutParams layoutParams = mLinearLy.getLayoutParams();
                    layoutParams.width =
                            (int) SdkUtils.getDimension(SdkUtils.getResourceId("wy_float_ball_normal_width", "dimen"));
                    layoutParams.height =
                            (int) SdkUtils.getDimension(SdkUtils.getResourceId("wy_float_ball_normal_height", "dimen"));
                    mLinearLy.setLayoutParams(layoutParams);

                    // Centres the ball on the finger and clamps Y: a press above half the ball
                    // height gives 0, and one below the display height minus the ball height pins
                    // to the bottom; e.g. ball height 150 and rawY 50 give y 0. The view itself
                    // only moves on ACTION_MOVE.
                    mSetX = mDownRawX - mLinearLy.getWidth() / 2;
                    mSetY = mDownRawY - mLinearLy.getHeight() / 2;
                    if (mDownRawY < mLinearLy.getHeight() / 2) {
                        mSetY = 0;
                    }
                    if (mDownRawY > (DeviceIdUtil.getDisplayHeight() - mLinearLy.getHeight())) {
                        mSetY = DeviceIdUtil.getDisplayHeight() - mLinearLy.getHeight();
                    }
                    // mHideTimer is set here, since init() scheduled it during construction.
                    mHideTimer.cancel();

                    break;
                //抬起事件
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    int upRawX = (int) event.getRawX();
                    int upRawY = (int) event.getRawY();
                    // It counts as a tap only if the finger was lifted within the system touch slop
                    // on both axes. Either way, and after a cancelled gesture too, the ball then
                    // snaps to a side.
                    if (action == MotionEvent.ACTION_UP && Math.abs(upRawX - mDownRawX) < ViewConfiguration.get(SdkUtils.getContext())
                            .getScaledTouchSlop()
                            && Math.abs(upRawY - mDownRawY) < ViewConfiguration.get(SdkUtils.getContext())
                            .getScaledTouchSlop()) {
                        //处理点击事件
                        dealClickEvent();
                        //只展示一次的红点在点击后关闭
                        if (redDotAction.equals("show_once")) {
                            // A show_once dot is dismissed by the tap that opens the sidebar, and
                            // the ball may collapse again afterwards.
                            isReceiveNotification = false;
                            // 重新开启隐藏悬浮球的计时
                            schedulerHideTimer();
                            // 隐藏提示红点
                            if (leftRedView.getVisibility() == View.VISIBLE) {
                                leftRedView.setVisibility(View.INVISIBLE);
                            }
                            if (rightRedView.getVisibility() == View.VISIBLE) {
                                rightRedView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    // Snaps to the side holding the ball's centre, e.g. on a 1080 px screen with a
                    // 150 px ball, mSetX 500 gives centre 575 > 540, so right. Both moves restart
                    // the hide timer.
                    if ((mSetX + mLinearLy.getWidth() / 2) > DeviceIdUtil.getScreenWidth() / 2) {
                        //移动到右侧
                        moveToRight();
                    } else {
                        //移动到左侧
                        moveToLeft();
                    }
                    break;
                //移动事件
                case MotionEvent.ACTION_MOVE:
                    int moveRawX = (int) event.getRawX();
                    int moveRawY = (int) event.getRawY();
                    // 移动
                    mSetX = moveRawX - mLinearLy.getWidth() / 2;
                    mSetY = moveRawY - mLinearLy.getHeight() / 2;
                    if (moveRawY < mLinearLy.getHeight() / 2) {
                        mSetY = 0;
                    }
                    if (moveRawY > (DeviceIdUtil.getDisplayHeight() - mLinearLy.getHeight())) {
                        mSetY = DeviceIdUtil.getDisplayHeight() - mLinearLy.getHeight();
                    }
                    mLinearLy.setX(mSetX);
                    mLinearLy.setY(mSetY);

                    // Both dots track the ball's top corners while dragging, whatever their
                    // visibility, so the one shown after the snap is already near its place.
                    leftRedView.setX(mSetX - leftRedView.getWidth() + DeviceIdUtil.dp2px(AppConfig.redDotOffsetX));
                    leftRedView.setY(mSetY - leftRedView.getHeight() + DeviceIdUtil.dp2px(AppConfig.redDotOffsetY));
                    rightRedView.setX(mSetX + mLinearLy.getWidth() - DeviceIdUtil.dp2px(AppConfig.redDotOffsetX));
                    rightRedView.setY(mSetY - rightRedView.getHeight() + DeviceIdUtil.dp2px(AppConfig.redDotOffsetY));
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}

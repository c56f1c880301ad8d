/*
 * Styles SDK views with colours looked up by name in resources: a white rounded background, a
 * theme tint chosen by the kind of view, and a body text colour.
 */
package com.lorlenix.wygamesdk.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * SDK 界面主题：圆角背景、主题色、文字颜色（颜色见 colors.xml）
 */
public class ViewThemeUtils {

    private static int color(String name) {
        // Resolves the colour name to an id through getResourceId and reads that colour. The name
        // must exist as a color resource.
        return SdkUtils.getContext().getResources().getColor(SdkUtils.getResourceId(name, "color"));
    }

    /** 白色圆角背景 */
    public static void setRoundBackground(View view) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color("wy_dialog_bg"));
        // A radius of 8 dp, converted to pixels.
        drawable.setCornerRadius(DeviceIdUtil.dp2px(8));
        view.setBackground(drawable);
    }

    /** 主题色：按钮着色背景，图片着色图像，其他文字着色文字 */
    public static void applyTintColor(View view) {
        int theme = color("wy_theme_color");
        // Button is tested first because it is a TextView subclass; if TextView came first,
        // buttons would only get their text coloured.
        if (view instanceof Button) {
            Drawable background = view.getBackground();
            if (background != null) {
                // mutate gives this view its own drawable state, so the filter does not tint other
                // views that share the same background resource. SRC_IN keeps the shape and
                // replaces its colour with the theme colour.
                background.mutate().setColorFilter(theme, PorterDuff.Mode.SRC_IN);
            }
        } else if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(theme);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(theme);
        }
    }

    /** 正文文字颜色 */
    public static void applyTextColor(TextView textView) {
        textView.setTextColor(color("wy_text_color"));
    }
}

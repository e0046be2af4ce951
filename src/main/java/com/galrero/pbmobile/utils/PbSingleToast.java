/*
 * Shows short messages through one shared Toast whose view is a themed TextView. All state is
 * static, so the instance from makeText always acts on the current Toast. When a message is still
 * marked as showing, the next makeText cancels it and builds a new Toast and TextView, so the new
 * text replaces the old at once. Callers chain makeText, optional colour setters, then show or
 * showInCenter.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 基于安卓原生Toast使用一个实例显示消息
 */
public class PbSingleToast {
    /**
     * Taken from global data when the instance is first built; the context passed to makeText is
     * never used.
     */
    private static Context context;
    private static Toast toast;
    private static TextView textView;
    private static GradientDrawable background;
    /**
     * Set by show and cleared when setToastDuration cancels and rebuilds the Toast.
     */
    private static boolean showing = false;
    private static PbSingleToast instance;

    public static PbSingleToast makeText(Context context, CharSequence text, int duration) {
        ensureInstance();
        setToastDuration(duration);
        setToastText(text);
        return instance;
    }

    private static PbSingleToast ensureInstance() {
        if (instance == null) {
            instance = new PbSingleToast();
        }
        return instance;
    }

    private PbSingleToast() {
        context = PbGlobalData.getInstance().getContext();
        toast = new Toast(context);
        textView = new TextView(context);
    }

    private static void setToastDuration(int duration) {
        // A new TextView is made too, because the old one stays set as the cancelled Toast's view.
        if (showing) {
            toast.cancel();
            showing = false;
            toast = new Toast(context);
            textView = new TextView(context);
        }
        toast.setDuration(duration);
    }

    private static void setToastText(CharSequence text) {
        textView.setText(text);
        // Theme colours are applied again on every makeText, so a colour set through the setters
        // lasts only until the next message.
        textView.setBackground(createBackground(PbThemeManager.getInstance().getColorById("c_8_1")));
        textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
        textView.setPadding(20, 10, 20, 10);
    }

    /**
     * One GradientDrawable is reused across calls, so changing its colour also changes the
     * background of any view still holding it.
     */
    private static Drawable createBackground(int color) {
        if (background == null) {
            background = new GradientDrawable();
        }
        background.setColor(color);
        background.setCornerRadius(15);//圆角

        background.setStroke(0,color);
        return background;
    }

    /**
     * 背景颜色
     * @param color
     */
    public void setBackgroundColor(int color) {
        textView.setBackground(createBackground(color));
    }

    /**
     * 字体颜色
     * @param color
     */
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void show() {
        // setView runs only when the Toast does not already hold the current TextView, as happens
        // right after a rebuild.
        if (toast.getView() == null || toast.getView() != textView) {
            toast.setView(textView);
        }

        toast.show();
        showing = true;
    }

    /**
     * 居中显示
     */
    public void showInCenter() {
        // Gravity is set on the current Toast object, so it stays in effect until setToastDuration
        // replaces that Toast.
        toast.setGravity(Gravity.CENTER, 0, 0);
        show();
    }
}

/*
 * Wraps an Android Dialog in a chained builder for a risk notice with a title, a message, an
 * optional progress bar and up to two buttons. An optional countdown keeps both buttons disabled
 * until it runs out. Calls must follow an order: the constructor reads the default display,
 * builder inflates the views and creates the dialog, the set methods fill them in, and show or
 * showWithTimerCountingDown displays it. Most setters use views created in builder, so builder
 * must come first. The dialog cannot be closed by the back key or an outside touch, only through a
 * button or dismiss.
 */
package com.galrero.pbmobile.customui.pbytzui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbRiskBookDialog
{
    private Context context;
    private Dialog dialog;
    private LinearLayout rootLayout;
    private Button positiveButton;
    private Button negativeButton;
    private TextView titleView;
    private TextView msgView;
    private ProgressBar progressBar;
    /**
     * Read once in the constructor. builder sizes the card to 85% of its width, so a
     * 1080-pixel-wide display gives (int)(1080 * 0.85) = 918 pixels.
     */
    private Display display;

    /**
     * Created lazily on the first countdown, bound to the calling thread's Looper, so
     * startCountDown must be called from a thread that has one, such as the UI thread.
     */
    private Handler handler;
    /**
     * Shared between startCountDown and its Runnable. It is decremented once per tick and ends at
     * -1 after the final tick.
     */
    private int countDownSeconds;

    public PbRiskBookDialog(Context context)
    {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PbRiskBookDialog builder()
    {
        return builder(true);
    }

    /**
     * With isTheme true, theme colors are applied to the background, the title, the message and
     * both buttons; with false, the layout's own colors stay. Both buttons start GONE and appear
     * only when their setter, or a positive label change, runs.
     */
    public PbRiskBookDialog builder(boolean isTheme)
    {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.pb_view_riskbook_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        rootLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);

        titleView = (TextView) view.findViewById(R.id.txt_title);
        msgView = (TextView) view.findViewById(R.id.txt_msg);

        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);

        negativeButton = (Button) view.findViewById(R.id.btn_dialog_neg);
        negativeButton.setVisibility(View.GONE);

        progressBar = (ProgressBar) view
                .findViewById(R.id.dlg_riskbook_progressbar);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // Together these make the dialog modal, with no dismissal by outside touch or the back
        // key; the setCancelable wrappers below leave this unchanged.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // 调整dialog背景大小
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), LayoutParams.WRAP_CONTENT));

        if (isTheme)
        {
            PbThemeManager.getInstance().setBackgroundColor(rootLayout,
                    "c_7_1");
            PbThemeManager.getInstance().setTextColor(titleView, "c_1_6");
            PbThemeManager.getInstance().setTextColor(msgView, "c_1_6");
            PbThemeManager.getInstance().setTextColor(positiveButton, "c_1_1");
            PbThemeManager.getInstance().setTextColor(negativeButton, "c_1_1");
        }

        return this;
    }

    public PbRiskBookDialog setTitle(String title)
    {
        // Only the empty string gets the 标题 placeholder; any other text, including whitespace, is
        // shown as given.
        if ("".equals(title))
        {
            titleView.setText("标题");
        } else
        {
            titleView.setText(title);
        }
        return this;
    }

    public PbRiskBookDialog setMsg(String mMsg)
    {
        if (mMsg == null)
        {
            msgView.setText("");
        } else
        {
            msgView.setText(mMsg);
        }
        return this;
    }

    /**
     * For a non-null builder, LinkMovementMethod makes clickable spans respond to taps, and gray
     * marks the pressed link.
     */
    public PbRiskBookDialog setMsgWithSpannableString(SpannableStringBuilder mat)
    {
        if (mat == null)
        {
            msgView.setText("");
        } else
        {
            msgView.setText(mat);
            msgView.setMovementMethod(LinkMovementMethod.getInstance());
            msgView.setHighlightColor(Color.GRAY);
        }
        return this;
    }

    /**
     * Hides the progress bar; nothing in this class shows it again.
     */
    public void hideProgress()
    {
        if (progressBar != null)
        {
            progressBar.setVisibility(View.GONE);
        }
    }

    // 开始倒计时(隔一秒递归执行一次)
    public void startCountDown(int aTime)
    {
        countDownSeconds = aTime;
        if (handler == null)
        {
            handler = new Handler();
        }
        // Each tick runs one second after the previous one, and the buttons stay disabled while
        // the count is positive. With aTime = 3 the button shows 确认(3), 确认(2), 确认(1) and then
        // plain 确认 with both buttons enabled, three seconds in. Scheduling stops once the count
        // reaches zero.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (context == null)
                {
                    return;
                }
                if (countDownSeconds > 0)
                {
                    changePositiveButtonText(String.format("确认(%d)",
                            countDownSeconds));
                    setPosBtnEnable(false);
                    setNegativeBtnEnable(false);
                    // Reposts this same Runnable. The chain ends only at the else branch or when
                    // stopCounter clears the handler's queue.
                    handler.postDelayed(this, 1000);
                } else
                {
                    changePositiveButtonText(String.format("确认"));
                    setPosBtnEnable(true);
                    setNegativeBtnEnable(true);

                }
                // The decrement runs after both branches, so the tick that shows plain 确认 leaves
                // the count at -1 and posts nothing further.
                countDownSeconds--;
            }
        }, 0);
    }

    // 开启定时器并显示dialog
    public void showWithTimerCountingDown(int time_sec)
    {
        this.show();
        // A zero or negative time skips the countdown and leaves the buttons as configured.
        // Otherwise the first tick is posted with no delay, so the count label appears right after
        // show.
        if (time_sec > 0)
        {
            this.startCountDown(time_sec);
        }
    }

    public void stopCounter()
    {
        if (handler != null)
        {
            // A null token removes every pending callback and message on this handler, which
            // cancels the next tick. The buttons keep their current state, which may be disabled.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Makes the button visible and sets its label, using 确定 for an empty string. A click goes to
     * the listener and then closes the dialog.
     */
    public PbRiskBookDialog setPositiveButton(String text,
            final View.OnClickListener listener)
    {
        positiveButton.setVisibility(View.VISIBLE);
        if ("".equals(text))
        {
            positiveButton.setText("确定");
        } else
        {
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MethodInfo.onClickEventEnter(v, PbRiskBookDialog.class);
                onPositiveClicked(listener, v);
                MethodInfo.onClickEventEnd();
            }
        });
        return this;
    }

    /**
     * The listener runs before dismiss, so it still sees the dialog showing; the dialog closes
     * after the listener returns.
     */
    final void onPositiveClicked(View.OnClickListener listener, View v)
    {
        listener.onClick(v);
        dialog.dismiss();
    }

    public PbRiskBookDialog setPositiveButtonTXTColor(int aColor)
    {
        if (positiveButton != null)
        {
            positiveButton.setTextColor(aColor);
        }
        return this;
    }

    public PbRiskBookDialog setNegativeButtonTXTColor(int aColor)
    {
        if (negativeButton != null)
        {
            negativeButton.setTextColor(aColor);
        }
        return this;
    }

    public PbRiskBookDialog setNegativeButton(final String text,
            final View.OnClickListener listener)
    {
        if (negativeButton == null)
        {
            return this;
        }
        negativeButton.setVisibility(View.VISIBLE);
        // Unlike setPositiveButton, null text also gets the default 取消, because TextUtils.isEmpty
        // covers null.
        String negBtnText = TextUtils.isEmpty(text) ? "取消" : text;
        negativeButton.setText(negBtnText);
        negativeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MethodInfo.onClickEventEnter(v, PbRiskBookDialog.class);
                onNegativeClicked(listener, v);
                MethodInfo.onClickEventEnd();
            }
        });
        return this;
    }

    final void onNegativeClicked(View.OnClickListener listener, View v)
    {
        listener.onClick(v);
        dialog.dismiss();
    }

    /**
     * Empty or null text is ignored. Otherwise the button is also made visible, so a countdown
     * shows the positive button even if setPositiveButton was never called.
     */
    public void changePositiveButtonText(String text)
    {
        if (TextUtils.isEmpty(text))
        {
            return;
        }
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
    }

    /**
     * Disabling greys the text with theme color c_1_8 and turns off clickability, so the listener
     * from setPositiveButton does not fire. Calling setPositiveButton afterwards makes the button
     * clickable again, because setOnClickListener sets clickable.
     */
    public PbRiskBookDialog setPosBtnEnable(boolean enable)
    {
        if (enable)
        {
            PbThemeManager.getInstance().setTextColor(positiveButton, "c_1_1");
        } else
        {
            PbThemeManager.getInstance().setTextColor(positiveButton, "c_1_8");
        }
        positiveButton.setClickable(enable);
        return this;
    }

    public PbRiskBookDialog setNegativeBtnEnable(boolean enable)
    {
        if (enable)
        {
            PbThemeManager.getInstance().setTextColor(negativeButton, "c_1_1");
        } else
        {
            PbThemeManager.getInstance().setTextColor(negativeButton, "c_1_8");
        }
        negativeButton.setClickable(enable);
        return this;
    }

    /**
     * Kept for callers. It returns without changes because builder already makes the dialog
     * non-cancelable.
     */
    @Deprecated
    public PbRiskBookDialog setCancelable(boolean cancel)
    {
        return this;
    }

    @Deprecated
    public PbRiskBookDialog setCanceledOnTouchOutside(boolean cancel)
    {
        return this;
    }

    /**
     * Unlike setMsg, empty or null text leaves the current message untouched instead of clearing
     * it.
     */
    public PbRiskBookDialog setContent(String aContent)
    {
        if (TextUtils.isEmpty(aContent))
        {
            return this;
        }
        msgView.setText(aContent);
        return this;
    }

    public void show()
    {
        // Skips showing while the Activity is finishing, so no window is attached to an Activity
        // that is going away.
        if (context instanceof Activity)
        {
            if (!((Activity) context).isFinishing())
            {
                dialog.show();
            }
        } else
        {
            dialog.show();
        }
    }

    public boolean isShowing()
    {
        // Returns false before builder has created the dialog.
        return (dialog == null ? false : dialog.isShowing());
    }

    public void dismiss()
    {
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    /**
     * Does nothing if builder has not run yet, so call it after builder.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener aListener)
    {
        if (dialog != null)
        {
            dialog.setOnDismissListener(aListener);
        }
    }

}

/*
 * Builds a non-cancelable, untitled dialog that lists notifications through
 * PbMustReadMsgDialogViewHolder and sizes its window to fit the content. The constructor fixes a
 * maximum height and a width ratio from the default display. It then builds the view holder with a
 * close-click handler and this object as its window-change callback, and sizes the window once
 * from the holder's total height. Later calls to adjustWindowHeight resize the window against the
 * same limits.
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbMustReadMsgDialogViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbMustReadMsgDialog implements PbMustReadMsgDialogViewHolder.PbOnWindowChangeCallback {

    private final Dialog dialog;
    private final Display display;
    private Context context;
    private ArrayList<PbNotificationBean> notificationBeans;
    private PbMustReadMsgDialogViewHolder viewHolder;
    /**
     * Display height minus twice the converted 100-dip margin; this is the cap that
     * adjustWindowHeight clamps to.
     */
    private int maxWindowHeight;
    /**
     * Fraction of the display width left after a converted 28-dip margin on each side; for
     * example, width 1080 with a margin of 84 gives (1080 − 168) / 1080 ≈ 0.84.
     */
    private float widthRatio;

    public PbMustReadMsgDialog(Context context, ArrayList<PbNotificationBean> beans) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        int windowPaddingHeightVerticalEachSize = PbViewTools.dip2px(context, 100);
        maxWindowHeight = display.getHeight() - windowPaddingHeightVerticalEachSize * 2;
        int windowPaddingWidthHorizontalEachSize = PbViewTools.dip2px(context, 28);
        widthRatio = (display.getWidth() - windowPaddingWidthHorizontalEachSize * 2) * 1.0f / display.getWidth();

        this.context = context;
        this.notificationBeans = beans;

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancel and outside-touch are both disabled, so the close click routed to onCancelClicked
        // is the only way this dialog is dismissed.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        viewHolder = new PbMustReadMsgDialogViewHolder(context, notificationBeans, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbMustReadMsgDialog.class);
                onCancelClicked(v);
                MethodInfo.onClickEventEnd();
            }
        }, this);
        dialog.setContentView(viewHolder.mRootView);

        int totalHeight = viewHolder.getTotalHeight();
        adjustWindowHeight(totalHeight);
    }

    final void onCancelClicked(View v) {
        this.dismiss();
    }

    @Override
    public void adjustWindowHeight(int height) {
        // Heights above the cap, or not positive, fall back to the cap: with display height 2000
        // and cap 1400, a height of 900 gives ratio 0.45, while 0 or 1600 both give 0.70.
        int targetHeight = maxWindowHeight;
        if (height <= maxWindowHeight && height > 0) {
            targetHeight = height;
        }
        float heightRatio = targetHeight * 1.0f / display.getHeight();
        PbActivityUtils.setupWindowSize(context, dialog.getWindow(), widthRatio, heightRatio);
    }

    public void show() {
        this.dialog.show();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }
}

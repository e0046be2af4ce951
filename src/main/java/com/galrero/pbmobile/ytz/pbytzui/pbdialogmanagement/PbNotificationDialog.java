/*
 * Wraps an untitled Dialog around PbDialogViewHolder to show one or more notifications, with two
 * configurable buttons and a window sized as a fraction of the screen. The fluent setters return
 * this, so callers can chain button visibility, labels and the click listener before calling show.
 * show registers the dialog in a PbYTZDialogQueue before displaying it, and dismiss unregisters it
 * afterwards. Both use the queue set by setDialogQueue or, when none is set, the shared singleton.
 * As a result, the queue may dismiss older dialogs or finish the hosting activity.
 */
package com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbDialogViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;

import java.util.LinkedHashMap;

@Instrumented
public class PbNotificationDialog implements View.OnClickListener {

    public static final int DIALOG_TYPE_SIMPLE = 1;
    public static final int DIALOG_TYPE_MULTI = 2;

    private static final float WINDOW_WIDTH_RATIO = 0.85f;
    private static final float WINDOW_HEIGHT_RATIO = 0.65f;

    private final Dialog dialog;
    /**
     * Holds the message id as text only when the map has exactly one entry; otherwise it stays
     * null.
     */
    public String keyTag;
    private PbDialogViewHolder viewHolder;
    private PbDialogViewHolder.OnButtonClickedListener buttonClickedListener;
    private LinkedHashMap<Long, PbNotificationBean> notificationMap;
    private Context context;

    /**
     * When this is null, show and dismiss both fall back to the singleton queue, so set it before
     * show for both calls to use the same queue.
     */
    private PbYTZDialogQueue dialogQueue;

    public void setDialogQueue(PbYTZDialogQueue queue) {
        this.dialogQueue = queue;
    }

    public LinkedHashMap<Long, PbNotificationBean> getNotificationList() {
        return notificationMap;
    }

    public void setNotificationMap(LinkedHashMap<Long, PbNotificationBean> notificationMap) {
        // Passes the new map to the view holder only; the notificationMap field and
        // getNotificationList keep the map given to the constructor.
        this.viewHolder.setNotificationMap(notificationMap);
    }

    public PbNotificationDialog(Context context, LinkedHashMap<Long, PbNotificationBean> notificationMap) {
        this.notificationMap = notificationMap;
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        initDialog(context);
    }

    private void initDialog(Context context) {
        this.context = context;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewHolder = new PbDialogViewHolder(context);
        dialog.setContentView(viewHolder.mRootView);

        viewHolder.setNotificationMap(notificationMap);
        if (notificationMap != null && notificationMap.size() == 1) {
            PbNotificationBean bean = PbYTZUtils.getNotificationBeanFromPosition(notificationMap, 0);
            if (bean != null) {
                keyTag = String.valueOf(bean.msgId);
            }
        }

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The view holder reports whether a page indicator is present: with one, the height ratio
        // grows by 0.05, from 0.65 to 0.70; without one, it stays at 0.65.
        viewHolder.setAdjustWindowHeightAfterViewPagerIndicatorListener(new PbDialogViewHolder.AdjustWindowHeightAfterViewPagerIndicatorIsSet() {
            @Override
            public void adjustWindowHeight(boolean hasViewPagerIndicator) {
                if (hasViewPagerIndicator) {
                    float afterWindowHeight = WINDOW_HEIGHT_RATIO + 0.05f;
                    PbActivityUtils.setupWindowSize(context, dialog.getWindow(), WINDOW_WIDTH_RATIO, afterWindowHeight);
                } else {
                    PbActivityUtils.setupWindowSize(context, dialog.getWindow(), WINDOW_WIDTH_RATIO, WINDOW_HEIGHT_RATIO);
                }
            }
        });
        // Sets the initial size before the indicator callback fires: 85% of the width by 65% of
        // the height, passed as fractions to PbActivityUtils.setupWindowSize.
        PbActivityUtils.setupWindowSize(context, dialog.getWindow(), WINDOW_WIDTH_RATIO, WINDOW_HEIGHT_RATIO);
    }

    public PbNotificationDialog setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
        return this;
    }

    public PbNotificationDialog setCanceledOnTouchOutside(boolean cancel) {
        this.dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public PbNotificationDialog setButtonsShown(boolean leftVisible, boolean rightVisible) {
        viewHolder.setButtonsShown(leftVisible, rightVisible);
        return this;
    }

    public PbNotificationDialog setButtonsAppearance(boolean leftShown, String leftContent, boolean rightShown, String rightContent) {
        viewHolder.setButtonsAppearance(leftShown, leftContent, rightShown, rightContent);
        return this;
    }

    public void show() {
        // Adding before showing lets the queue dismiss its oldest dialog first when it is full.
        if (dialogQueue == null) {
            PbYTZDialogQueue queue = PbYTZDialogQueue.getInstance(true);
            queue.add(this);
        } else {
            dialogQueue.add(this);
        }

        this.dialog.show();
    }

    public void dismiss() {
        // Removal happens after dismissal and may finish the management activity when the queue
        // becomes empty.
        this.dialog.dismiss();
        if (dialogQueue == null) {
            PbYTZDialogQueue queue = PbYTZDialogQueue.getInstance(true);
            queue.remove(this);
        } else {
            dialogQueue.remove(this);
        }
    }

    public void updateDialogContent() {
        viewHolder.updateDialogContent();
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbNotificationDialog.class);
        // Every return path closes the MethodInfo click bracket opened above; a null listener, as
        // after setOnClickListener(null), ends the click without any action.
        if (buttonClickedListener == null) {
            MethodInfo.onClickEventEnd();
            return;
        }

        if (v == viewHolder.btnLeft) {
            buttonClickedListener.onLeftClicked(v, this);
            MethodInfo.onClickEventEnd();
            return;
        }

        if (v == viewHolder.btnRight) {
            buttonClickedListener.onRightClicked(v, this);
            MethodInfo.onClickEventEnd();
            return;
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * The buttons are wired to this object only here, so without this call neither button reacts;
     * the listener then receives the clicked view and this dialog.
     */
    public void setOnClickListener(PbDialogViewHolder.OnButtonClickedListener listener) {
        this.buttonClickedListener = listener;
        viewHolder.btnLeft.setOnClickListener(this);
        viewHolder.btnRight.setOnClickListener(this);
    }

}

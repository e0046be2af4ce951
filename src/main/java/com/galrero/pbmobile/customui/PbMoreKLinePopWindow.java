/*
 * Creates and shows a list popup anchored to a view as soon as it is constructed. The popup that
 * appears is the inner popWindow, not this object. Normally it is a fixed width and sits just
 * below the anchor; when reversed it takes the anchor's width and sits at the top of the screen at
 * the anchor's x. After construction the caller supplies the adapter with setContent and a click
 * callback with setPopWindowCallback. A click passes the position to the callback and then
 * dismisses the popup. When the anchor is a PbDrawableRadioButton, its arrow icon shows the open
 * state while the popup is visible.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 分时和K线行情 的更多菜单
 */
public class PbMoreKLinePopWindow extends PopupWindow {

    private Context context;
    private ListView listView;
    private PopWindowCallBack callBack;
    private PopupWindow popWindow;
    private OnDismissListener dismissListener;

    /**
     * The anchor should already be laid out, since its width, height and screen position are read
     * here.
     */
    public PbMoreKLinePopWindow(final Context context, View anchor, boolean isReverse) {
        this.context = context;
        /** Popup Window 的加入 **/
        popWindow = new PopupWindow(this.context);

        View thisView = LayoutInflater.from(this.context)
                .inflate(R.layout.pb_hq_detail_pop_more_kline_listview, null);
        popWindow.setContentView(thisView);
        float expWidth = context.getResources().getDimension(
                R.dimen.pb_hq_pixel216);

        int anchorWidth = anchor.getWidth();
        if (!isReverse) {
            popWindow.setWidth((int) expWidth);
        } else {
            popWindow.setWidth(anchorWidth);
        }

        popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popWindow.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_7_1")));

        popWindow.setFocusable(true);
        // 计算显示的位置
        int[] location = new int[2];
        // Screen coordinates pair with LEFT|TOP gravity in showAtLocation.
        anchor.getLocationOnScreen(location);
        int x = location[0];
        anchor.getLocationOnScreen(location);
        int y = location[1];
        if (!isReverse) {
            popWindow.showAtLocation(anchor, Gravity.LEFT
                    | Gravity.TOP, x, y + anchor.getHeight());
        } else {
            // y of 0 puts the popup at the top edge of the screen.
            popWindow.showAtLocation(anchor, Gravity.LEFT
                    | Gravity.TOP, x, 0);
        }

        if (null != anchor && anchor instanceof PbDrawableRadioButton) {
            bindArrowState(context, (PbDrawableRadioButton) anchor);
        }

        listView = (ListView) thisView
                .findViewById(R.id.lv_pb_detail_pop_kline);

        // 设置选项点击监听事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                MethodInfo.onItemClickEnter(view, position, PbMoreKLinePopWindow.class);
                // Called without a null check, so setPopWindowCallback must run before any item is
                // clicked.
                callBack.popwindowdo(position);
                popWindow.dismiss();
                MethodInfo.onItemClickEnd();
            }
        });
    }

    /**
     * Shows the open arrow now and restores the normal arrow on dismiss; dismissListener is read
     * only at dismiss time, so it can be set after construction. No other dismiss listener is
     * installed, so setOnDissmissCallback only takes effect for radio-button anchors.
     */
    private void bindArrowState(Context context, final PbDrawableRadioButton anchorDrawable) {
        anchorDrawable.changeDrawableRight(R.drawable.pb_hq_detail_kline_time_open);
        popWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                anchorDrawable.changeDrawableRight(R.drawable.pb_hq_detail_kline_time_normal);
                if (null != dismissListener)
                    dismissListener.onDismiss();
            }
        });
    }

    /**
     * 回调的接口
     */
    public interface PopWindowCallBack {
        public void popwindowdo(int position);
    }

    public void setPopWindowCallback(PopWindowCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The popup is already showing when this runs; the adapter fills the list that is on screen.
     */
    public void setContent(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnDissmissCallback(OnDismissListener listener) {
        this.dismissListener = listener;
    }

}

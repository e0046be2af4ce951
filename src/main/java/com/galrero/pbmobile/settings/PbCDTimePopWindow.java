/*
 * Shows a popup list of choices beside an anchor view and reports the tapped row's position to a
 * callback. The constructor builds an inner PopupWindow from the list layout and sizes it from the
 * anchor's width. Callers then supply rows with setContent and a callback with
 * setPopWindowCallback before calling showPop. showPop measures every row to place the popup
 * directly above or directly below the anchor, and a tap forwards the position and dismisses the
 * popup.
 */
package com.galrero.pbmobile.settings;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;

public class PbCDTimePopWindow extends PopupWindow {
    private PbMoreKLinePopWindow.PopWindowCallBack callback;
    private Context context;
    private ListView listView;
    private View anchorView = null;
    /**
     * The window that is actually sized and shown; the methods here configure this instance rather
     * than the PopupWindow this class extends.
     */
    private PopupWindow popWindow = null;

    public PbCDTimePopWindow(Context context, View v, boolean hasMargin) {
        this.context = context;
        this.anchorView = v;
        this.popWindow = new PopupWindow(this.context);
        View view = LayoutInflater.from(this.context).inflate(R.layout.pb_hq_detail_pop_more_kline_listview, null);
        this.popWindow.setContentView(view);
        // The anchor's width is read once here, so the anchor must already be laid out. With
        // hasMargin the popup takes 80 percent of it, e.g. 500 px gives 400 px; -2 is WRAP_CONTENT
        // height.
        int width = v.getWidth();
        if (!hasMargin) {
            this.popWindow.setWidth(width);
            this.popWindow.setHeight(-2);
        } else {
            this.popWindow.setWidth((width * 8) / 10);
            this.popWindow.setHeight(-2);
        }
        this.popWindow.setBackgroundDrawable(new ColorDrawable(this.context.getResources().getColor(R.color.pb_color15)));
        this.popWindow.setFocusable(true);
        this.listView = (ListView) view.findViewById(R.id.lv_pb_detail_pop_kline);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view2, int position, long id) {
                MethodInfo.onItemClickEnter(view2, position, PbCDTimePopWindow.class);
                // The callback runs before dismiss, so setPopWindowCallback must be called before
                // any row can be tapped.
                PbCDTimePopWindow.this.callback.popwindowdo(position);
                PbCDTimePopWindow.this.popWindow.dismiss();
                MethodInfo.onItemClickEnd();
            }
        });
    }

    public void showPop(boolean isTop) {
        int[] arrayOfPosition = new int[2];
        this.anchorView.getLocationOnScreen(arrayOfPosition);
        int mPopX = arrayOfPosition[0];
        int mPopY = arrayOfPosition[1];
        int mMeasuredHeight = this.anchorView.getMeasuredHeight();
        int totalHeight = 0;
        ListAdapter mListAdapter = this.listView.getAdapter();
        // With no adapter, or an empty one, nothing is shown.
        if (mListAdapter != null && mListAdapter.getCount() > 0) {
            // Measure the whole list so the popup can be placed above the anchor
            for (int i = 0; i < mListAdapter.getCount(); i++) {
                View mView = mListAdapter.getView(i, null, this.listView);
                // Unspecified measure specs give each row its natural height.
                mView.measure(0, 0);
                totalHeight += mView.getMeasuredHeight();
            }
            // Dividers sit only between rows, hence count - 1; three 40 px rows with 1 px dividers
            // total 122 px.
            int totalHeight2 = totalHeight + (this.listView.getDividerHeight() * (mListAdapter.getCount() - 1));
            if (isTop) {
                // Gravity 51 is TOP | LEFT, so x and y give the popup's top-left corner in screen
                // coordinates. Above puts its bottom at the anchor's top; below puts its top at
                // the anchor's bottom.
                this.popWindow.showAtLocation(this.anchorView, 51, mPopX, mPopY - totalHeight2);
            } else {
                this.popWindow.showAtLocation(this.anchorView, 51, mPopX, mPopY + mMeasuredHeight);
            }
        }
    }

    public void setPopWindowCallback(PbMoreKLinePopWindow.PopWindowCallBack callback) {
        this.callback = callback;
    }

    public void setContent(PbKLinePopWindowAdapter adapter) {
        this.listView.setAdapter(adapter);
    }
}

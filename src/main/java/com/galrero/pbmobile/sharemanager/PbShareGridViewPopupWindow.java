/*
 * Shows the available share targets as a full-screen, focusable popup with a grid of icons and
 * names. The grid has at most three columns. Tapping the view with id pb_fl_share_pop or a grid
 * item plays a scale-out animation and dismisses the popup 200 ms later; an item tap then runs
 * that item's doShare. Theme colours are applied when the popup is built and again on every
 * showAtLocation. The adapter and the click handler keep the caller's list by reference, so after
 * the list changes the caller must call notifyDatasetChanged.
 */
package com.galrero.pbmobile.sharemanager;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

/**
 * 显示GridView的PopupWindow
 */
public class PbShareGridViewPopupWindow extends PopupWindow {

    private View panel;
    private TextView titleView;
    private final ObjectAnimator scaleXIn, scaleYIn, scaleXOut, scaleYOut;
    private GridViewAdapter adapter;

    /**
     * The list is not copied; the adapter and the item-click lambda both read the caller's list at
     * the time they run.
     */
    public PbShareGridViewPopupWindow(final List<PbShareInterface> list, Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.pbshare_popupwindow, null);
        panel = v.findViewById(R.id.rl_share_panel);
        titleView = (TextView) v.findViewById(R.id.tv_title);
        refreshWithTheme();
        GridView gridview = (GridView) v.findViewById(R.id.gridview);

        final Handler handler = new Handler();
        v.findViewById(R.id.pb_fl_share_pop).setOnClickListener((View view) -> {
            dismissWithAnimation(handler, view);
        });

        adapter = new GridViewAdapter(list);
        gridview.setAdapter(adapter);
        // The column count is the item count capped at three: 2 items give 2 columns, and 5 items
        // give 3 columns in two rows.
        gridview.setNumColumns(list.size() <= 3 ? list.size() : 3);
        gridview.setVerticalScrollBarEnabled(false);
        gridview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridview.setOnItemClickListener((AdapterView<?> adapterView, View view, int position, long id) -> {
            onShareItemClick(handler, list, adapterView, view, position, id);
        });

        // All four animators scale the panel over 250 ms, in from 0 to 1 and out from 1 to 0; they
        // are built once and restarted on each show or dismiss.
        scaleXIn = ObjectAnimator.ofFloat(panel, "scaleX", 0, 1).setDuration(250);
        scaleYIn = ObjectAnimator.ofFloat(panel, "scaleY", 0, 1).setDuration(250);
        scaleXOut = ObjectAnimator.ofFloat(panel, "scaleX", 1, 0).setDuration(250);
        scaleYOut = ObjectAnimator.ofFloat(panel, "scaleY", 1, 0).setDuration(250);

        setContentView(v);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
    }

    /**
     * The 200 ms delay is shorter than the 250 ms exit animation, so the window closes just before
     * the scale-out would finish.
     */
    final void dismissWithAnimation(Handler handler, View view) {
        playExitAnimation();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 200);  //延时消失，方法分发：防止dismiss会将window从view去除消灭掉。播放动画的view会丢失掉
    }

    /**
     * The window is dismissed before doShare runs, so the popup is already gone when the share
     * flow starts.
     */
    final void onShareItemClick(Handler handler, final List list, AdapterView<?> adapterView, View view, int position, long id) {
        //延时分享，等待dismiss动画执行完毕
        playExitAnimation();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                PbShareInterface psi = (PbShareInterface) list.get(position);
                psi.doShare();
            }
        }, 200);
    }

    /**
     * Static, so it keeps no reference to the popup. getItem returns the item's data bean rather
     * than the PbShareInterface, and each call reads the shared list live.
     */
    static private class GridViewAdapter extends BaseAdapter {

        private List<PbShareInterface> list;

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return getShareData(position);
        }

        public GridViewAdapter(List<PbShareInterface> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public PbShareDataInterface getShareData(int position) {
            return list.get(position).getDataBean();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PbShareDataInterface data = getShareData(position);
            View gridView = convertView;

            // A recycled view is reused as it is; the icon, text and colour below are set again on
            // every call, so a recycled cell always shows the current item.
            if (gridView == null) {
                gridView = View.inflate(parent.getContext(), R.layout.pbshare_grid_item, null);
            }
            //设置成员的图标和文本
            gridView.findViewById(R.id.iv_image).setBackgroundResource(data.getTypeIconResId());
            ((TextView) gridView.findViewById(R.id.tv_text)).setText(data.getTypeName());
            ((TextView) gridView.findViewById(R.id.tv_text)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            return gridView;
        }
    }

    /**
     * Called from the constructor only after panel and titleView are found, because both must be
     * non-null here.
     */
    public void refreshWithTheme() {
        panel.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
    }

    /**
     * 显示前刷新主题并播放进入动画
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The theme is applied again before each show so that colour changes made since
        // construction appear. The enter animation is started before the window is attached.
        refreshWithTheme();
        playEnterAnimation();
        super.showAtLocation(parent, gravity, x, y);
    }

    private void playEnterAnimation() {
        if (scaleXIn != null) {
            scaleXIn.start();
        }
        if (scaleYIn != null) {
            scaleYIn.start();
        }
    }

    private void playExitAnimation() {
        if (scaleXOut != null) {
            scaleXOut.start();
        }
        if (scaleYOut != null) {
            scaleYOut.start();
        }
    }


    /**
     * Lets a reused popup redraw its grid after the shared list has been replaced.
     */
    public void notifyDatasetChanged() {
        adapter.notifyDataSetChanged();
    }
}

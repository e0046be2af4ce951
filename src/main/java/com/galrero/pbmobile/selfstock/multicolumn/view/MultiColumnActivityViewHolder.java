/*
 * Binds the multi-column screen layout and sets up its list, theming, refresh spinner and tap
 * handling. init must run after the views are bound. It waits for the first layout so the list
 * height is known before the adapter, the staggered grid with the given column count and the
 * snapper are attached. Taps are found through a gesture detector attached to the list. Each
 * tapped adapter position is passed to an OnSingleTapListener. getVisibleItemsPositons reports the
 * first and last visible positions, so a caller can limit its work to the items on screen.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.selfstock.multicolumn.widgets.MultiColumnAdapter;
import com.galrero.pbmobile.selfstock.multicolumn.widgets.MultiColumnSnapper;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.Arrays;

public class MultiColumnActivityViewHolder extends BaseViewHolder<Context> {

    public RecyclerView rvMultiColumn;
    private TextView titleView;
    private TextView emptyView;
    private ImageView backButton;
    public MultiColumnAdapter multiColumnAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ImageView multiButton;
    public ImageView singleButton;
    /**
     * Height of the list in pixels, captured once after the first layout and passed to the
     * adapter.
     */
    private int totalHeight = 0;
    public RadioGroup mRgTrendKline;
    /**
     * Buttons that switch the chart type between trend, daily, one-minute, five-minute and
     * fifteen-minute K-lines. They share one theme colour state list.
     */
    public RadioButton mul_rb_fenshi, mul_rb_ri_kline, mul_rb_minute_kline, mul_rb_five_minute_kline, mul_rb_fifteen_minute_kline;

    public MultiColumnActivityViewHolder(Context data) {
        super(data);
    }

    @Override
    protected int getViewResId() {
        return R.layout.pb_selfstock_multicolumn_view;
    }

    /**
     * The back button closes the screen only when the context is an Activity, because onBackClick
     * casts it. The layout listener removes itself after its first call, so the adapter, layout
     * manager and snapper are set only once. It runs after layout because the adapter needs the
     * real list height, which is zero before then.
     */
    public void init(Context data, int columNum) {
        if (data instanceof Activity) {
            backButton.setOnClickListener(view -> onBackClick(data, view));
        }
        new PbSystemBarEngine(data).setStatusBarTranslucentOrNot(true, null,false);
        multiColumnAdapter = new MultiColumnAdapter();
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left1, int t, int r, int b, int ll, int t2, int r2, int b2) {
                totalHeight = rvMultiColumn.getHeight();
                multiColumnAdapter.setTotalHeight(totalHeight);
                rvMultiColumn.setAdapter(multiColumnAdapter);
                StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(columNum, StaggeredGridLayoutManager.VERTICAL);
                rvMultiColumn.setLayoutManager(linearLayoutManager);
                MultiColumnSnapper snapHelper = new MultiColumnSnapper();
                snapHelper.attachToRecyclerView(rvMultiColumn);
                ((DefaultItemAnimator) rvMultiColumn.getItemAnimator()).setSupportsChangeAnimations(false);
                rootView.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * Casts without a check; init registers it only for Activity contexts.
     */
    static final void onBackClick(Context context, View v) {
        ((Activity) context).finish();
    }

    public void setRefreshing(boolean b) {
        swipeRefreshLayout.setRefreshing(b);
    }

    /**
     * Registers a touch listener that sends every list event through a gesture detector.
     * onSingleTapConfirmed fires only once a double tap has been ruled out. An empty area under
     * the touch gives -1, which is ignored. Any exception from the listener is printed and treated
     * as not handled.
     */
    public void setonTapClickListener(Context context, OnSingleTapListener listener) {
        rvMultiColumn.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                private int findItemPosition(MotionEvent e) {
                    View itemView = rvMultiColumn.findChildViewUnder(e.getX(), e.getY());
                    int action = -1;
                    if (itemView == null) {
                        return action;
                    } else {
                        return rvMultiColumn.getChildAdapterPosition(itemView);
                    }
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    try {
                        int action = findItemPosition(e);
                        if (action < 0) {
                            return false;
                        }
                        return listener.onTapped(action);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    return false;
                }
            });

            // The detector's result decides whether the list takes over the gesture from its
            // children.
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return gestureDetector.onTouchEvent(e);
            }

            // Feeds the detector the events that follow an intercept, so tap detection can finish.
            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                gestureDetector.onTouchEvent(e);
            }
        });
    }

    /**
     * Looks up every view used elsewhere and then applies the theme. The theme step needs the
     * title and radio buttons, so it must run after the lookups.
     */
    @Override
    protected void assignViews(View rootView) {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        rvMultiColumn = (RecyclerView) findViewById(R.id.rv_multicolumn);
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshing_container);
        emptyView = (TextView) findViewById(R.id.tv_no_selfstock);
        multiButton = (ImageView) findViewById(R.id.iv_switch_multi_column);
        singleButton = (ImageView) findViewById(R.id.iv_switch_multi_column_single);
        mRgTrendKline = (RadioGroup) findViewById(R.id.mul_rg_trend_kline);
        mul_rb_fenshi = (RadioButton) findViewById(R.id.mul_rb_fenshi);
        mul_rb_ri_kline = (RadioButton) findViewById(R.id.mul_rb_ri_kline);
        mul_rb_minute_kline = (RadioButton) findViewById(R.id.mul_rb_minute_kline);
        mul_rb_five_minute_kline = (RadioButton) findViewById(R.id.mul_rb_five_minute_kline);
        mul_rb_fifteen_minute_kline = (RadioButton) findViewById(R.id.mul_rb_fifteen_minute_kline);

        applyTheme();
    }

    /**
     * The radio group's background is set twice: once directly and once through the theme manager
     * by resource id. The second call runs later.
     */
    private void applyTheme() {
        findViewById(R.id.ll_background_self_multi).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
        findViewById(R.id.incl_self_multi).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));

        findViewById(R.id.mul_rg_trend_kline).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));

        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));

        //分时、日线、分时类型RadioGroup样式
        ColorStateList colorStateList = PbThemeManager.getInstance().createColorStateList();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.mul_rg_trend_kline, "c_2_8");
        mul_rb_fenshi.setTextColor(colorStateList);
        mul_rb_ri_kline.setTextColor(colorStateList);
        mul_rb_minute_kline.setTextColor(colorStateList);
        mul_rb_five_minute_kline.setTextColor(colorStateList);
        mul_rb_fifteen_minute_kline.setTextColor(colorStateList);
    }

    public void showEmptyView(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The first position is read from span 0 only. The last is the largest across all spans, found
     * by sorting. Values of -1 (no position) are clamped to 0. Example: last positions per span of
     * [9, 7] sort to [7, 9], giving 9.
     */
    public int[] getVisibleItemsPositons() {
        int[] positions = new int[2];
        int firstPosition = ((StaggeredGridLayoutManager) rvMultiColumn.getLayoutManager()).findFirstVisibleItemPositions(null)[0];
        positions[0] = Math.max(0, firstPosition);
        int[] tmp = ((StaggeredGridLayoutManager) rvMultiColumn.getLayoutManager()).findLastVisibleItemPositions(null);
        Arrays.sort(tmp);
        positions[1] = Math.max(0, tmp[tmp.length - 1]);
        return positions;
    }

    /**
     * Runs after the views are bound. It shows the back button and title and sets the refresh
     * spinner's colour from the theme.
     */
    @Override
    protected void onFinishInstantiate() {
        super.onFinishInstantiate();
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("多股同列");
        titleView.setVisibility(View.VISIBLE);

        swipeRefreshLayout.setColorSchemeColors(PbThemeManager.getInstance().getColorById("c_1_1"));
    }

    /**
     * The value returned by onTapped becomes the result of the tap handler.
     */
    public interface OnSingleTapListener {
        boolean onTapped(int position);
    }
}

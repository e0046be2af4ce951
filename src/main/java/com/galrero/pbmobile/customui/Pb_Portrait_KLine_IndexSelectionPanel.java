/*
 * Builds a fixed-width side panel that lists a K-line view's selected sub-chart indicators in a
 * ListView. Up and down arrows hint at rows scrolled out of sight, and a setting entry opens the
 * indicator settings screen. initView inflates and themes the layout, fills a
 * FixHeightSubIndexSelectionAdapter from kLine, and wires row clicks, the setting click and arrow
 * updates when scrolling stops. A row click moves the adapter highlight and the chart's selected
 * sub-index together. updateData re-reads the indicators, and getTotalHeight and getTotalWidth let
 * a caller size the panel.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;
import com.galrero.pbmobile.settings.PbIndicatorSettingActivity;
import com.galrero.pbmobile.utils.PbDisplayUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * K线界面右侧的指标选择面板
 */
public class Pb_Portrait_KLine_IndexSelectionPanel extends LinearLayout {

    protected Context mContext;

    /**
     * Null unless the three-argument constructor is used, so refreshData then does nothing and the
     * list stays empty.
     */
    private PbKLineView.KLine kLine;
    /**
     * Passed straight to the adapter in initView; defaults to true.
     */
    private boolean expandable = true;

    View rootView;
    ListView subIndexListView;
    ImageView upArrowView;
    ImageView downArrowView;

    /**
     * Sizes in dp: widthDp fixes the panel width, while the height values feed only
     * getTotalHeight.
     */
    int widthDp = 60;
    int baseHeightDp = 40;
    int extraHeightDp = 10;
    int extraMarginDp = 10;

    FixHeightSubIndexSelectionAdapter subIndexAdapter;

    View settingLayout;
    /**
     * Optional; run before the settings screen launches, and after a row selection has been
     * applied.
     */
    View.OnClickListener externalClickListener;

    /**
     * Constructor
     *
     * @param context    context
     */
    public Pb_Portrait_KLine_IndexSelectionPanel(Context context) {
        // This constructor does not call initView, so the adapter and list stay null until a
        // caller runs initView; getTotalHeight and setSelection need them.
        super(context);
        this.mContext = context;

    }

    /**
     * Calls initView with kLine still null, so the list starts empty.
     */
    public Pb_Portrait_KLine_IndexSelectionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }


    /**
     * Constructor
     *
     * @param context    context
     * @param k          提供已选副图指标的K线视图
     */
    public Pb_Portrait_KLine_IndexSelectionPanel(Context context,
                                                 PbKLineView.KLine k,
                                                 boolean expandable) {
        super(context);
        this.mContext = context;
        this.kLine = k;
        this.expandable = expandable;

        initView();
    }

    /**
     * Sums a fixed part and the rows; for example at density 2, 40dp gives 80px, a full list adds
     * 20dp (40px), and 3 layouts of item height 60 add 180, giving 300.
     */
    public int getTotalHeight(){
        int base =  PbDisplayUtils.dp2px(mContext, baseHeightDp); // root view base height
        if(!subIndexAdapter.isIndexsNotFull()) base += PbDisplayUtils.dp2px(mContext, extraHeightDp + extraMarginDp); // is full


        return base +  subIndexAdapter.getLayoutCount() * subIndexAdapter.getItemHeight();
    }

    public int getTotalWidth(){
        return PbDisplayUtils.dp2px(mContext, widthDp);
    }

    public void setViewOnClickListener(View.OnClickListener listener){
        this.externalClickListener = listener;
    }

    /**
     * applyTheme runs before addView because it only looks up views inside rootView, and the
     * layout params are read after addView because the parentless inflate leaves rootView without
     * params until addView assigns defaults.
     */
    public void initView() {
        setFocusable(true);
        setFocusableInTouchMode(true);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        rootView = inflater.inflate(R.layout.pb_kline_radiobutton_right_panel, null);
        applyTheme();
        addView(rootView);

        ViewGroup.LayoutParams sp1 = rootView.getLayoutParams();
        sp1.width = PbDisplayUtils.dp2px(mContext, widthDp);
        sp1.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rootView.setLayoutParams(sp1);

        settingLayout = rootView.findViewById(R.id.indicator_setting_layout);
        if(settingLayout != null ){
            settingLayout.setOnClickListener(this::onSettingClick);
        }

        upArrowView = rootView.findViewById(R.id.pb_detail_kline_uparrow);
        downArrowView = rootView.findViewById(R.id.pb_detail_kline_downarrow);

        // create list items
        subIndexListView = (ListView) rootView.findViewById(R.id.pb_qihuo_landscape_right_subIndexList);
        ArrayList<PbIndexBean> indexes = kLine != null ? kLine.getSelectedSubIndexs() : new ArrayList<PbIndexBean>();

        subIndexAdapter = new FixHeightSubIndexSelectionAdapter(getContext(), indexes, expandable);
        subIndexListView.setAdapter(subIndexAdapter);


        subIndexListView.setOnItemClickListener(this::onSubIndexItemClick);
        // Arrows are recomputed only once scrolling settles, not on every scroll frame.
        subIndexListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        updateArrowVisibility();
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        // Sets the first arrow state; rows may not be laid out yet, in which case getChildAt(0) is
        // null and the up arrow is hidden.
        updateArrowVisibility();
        this.getViewTreeObserver().addOnGlobalLayoutListener(()->{

        });

    }

    /**
     * The cast needs the panel's context to be an Activity; the settings result comes back to that
     * Activity's onActivityResult with request code 100.
     */
    final void onSettingClick(View view){

        if(externalClickListener != null){
            externalClickListener.onClick(view);
        }

        ((Activity) getContext()).startActivityForResult(
                new Intent(getContext(), PbIndicatorSettingActivity.class),
                100);
    }

    /**
     * Keeps the adapter highlight and the chart's selected sub-index in step, redraws the chart,
     * then invalidates the list so rows rebind with the new highlight.
     */
    final void onSubIndexItemClick(AdapterView<?> parent, View view, int position, long id){

        subIndexAdapter.setSelection(position);
        this.kLine.setSelectedSubIndexPosition(position);
        this.kLine.invalidate();

        subIndexAdapter.notifyDataSetInvalidated();


        if(externalClickListener != null){
            externalClickListener.onClick(view);
        }
    }

    /**
     * Gives the panel a rectangle background built from two theme colour ids, and themes the
     * bottom line and the setting entry.
     */
    private void applyTheme() {
        rootView.findViewById(R.id.ll_kline_radiobutton_right_panel).
                setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_1", "c_5_18"));

        rootView.findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        rootView.findViewById(R.id.indicator_setting_layout).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
    }


    /******************
     *
     * 刷新箭头
     * ****************/

    private void updateArrowVisibility() {
        // When the adapter reports the list is not full, both arrows are GONE, so they take no
        // space; INVISIBLE is used below so the layout does not shift while scrolling.
        if (subIndexAdapter == null || subIndexAdapter.isIndexsNotFull()) {
            downArrowView.setVisibility(GONE);
            upArrowView.setVisibility(GONE);
            return;
        }

        // The up arrow shows once the first row is scrolled away or its top sits above the list's
        // top edge.
        if (subIndexListView.getFirstVisiblePosition() == 0) {
            View firstChild = subIndexListView.getChildAt(0);
            if (firstChild == null) {
                upArrowView.setVisibility(INVISIBLE);
            }
            else {
                if (firstChild.getTop() >= 0) {
                    upArrowView.setVisibility(INVISIBLE);
                } else {
                    upArrowView.setVisibility(VISIBLE);
                }
            }
        } else {
            upArrowView.setVisibility(VISIBLE);
        }

        if (isLastItemVisible(subIndexListView)) {
            downArrowView.setVisibility(INVISIBLE);
        } else {
            downArrowView.setVisibility(VISIBLE);
        }
    }

    /**
     * True only when the adapter's last item is among the visible rows and its bottom fits inside
     * the list's height; an empty or missing adapter gives false. With 5 items, last visible 4 and
     * first visible 2, the child checked is index 2.
     */
    protected boolean isLastItemVisible(ListView listView) {
        final Adapter adapter = listView.getAdapter();
        if (null == adapter || adapter.isEmpty()) {
            return false;
        }

        final int lastItemPosition = adapter.getCount() - 1;
        final int lastVisiblePosition = listView.getLastVisiblePosition();

        // Accepts only the last row as last visible, then clamps the child index to the children
        // actually attached before comparing bottoms.
        if (lastVisiblePosition >= lastItemPosition) {
            final int childIndex = lastVisiblePosition - listView.getFirstVisiblePosition();
            final int childCount = listView.getChildCount();
            final int index = Math.min(childIndex, childCount - 1);
            final View lastVisibleChild = listView.getChildAt(index);
            if (lastVisibleChild != null) {
                PbLog.d("onflingscroll"," last child bottom:" + lastVisibleChild.getBottom()+" top:" + lastVisibleChild.getTop());
                PbLog.d("onflingscroll"," list view bottom:" + listView.getBottom()+" top:" + listView.getTop());
                // Child coordinates are relative to the list, so the bottom is compared against
                // the list's own height.
                return lastVisibleChild.getBottom() <= listView.getBottom() - listView.getTop();
            }
        }

        return false;
    }

    //设置选中的副图索引
    public void setSelection(int position) {

        subIndexAdapter.setSelection(position);
        subIndexAdapter.notifyDataSetInvalidated();

        subIndexListView.post(()->{
            subIndexListView.smoothScrollToPosition(position);
        });
    }

    /**
     * No-op until initView has created the adapter.
     */
    public void setListViewHeight(int heightLandscape) {

        if (subIndexAdapter != null) {
            subIndexAdapter.setListViewHeight(heightLandscape);
        }
    }

    public void updateData() {

        refreshData();
    }

    private void refreshData() {

        // kLine is null when built through the one-argument or XML path, in which case nothing is
        // refreshed.
        if (subIndexAdapter != null && kLine != null) {
            // The item count may change whether the list is full, so the arrows are recomputed
            // after the new data is bound.
            subIndexAdapter.setDatas(kLine.getSelectedSubIndexs());
            subIndexAdapter.notifyDataSetChanged();

            updateArrowVisibility();
        }
    }

}

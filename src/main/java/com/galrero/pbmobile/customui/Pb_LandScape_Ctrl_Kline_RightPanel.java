/*
 * Builds the right-side control panel shown beside a landscape K-line chart and passes the user's
 * choices to that chart. initView inflates one of two layouts depending on the mode flag, applies
 * theme colours, then wires up the FQ radio group, the indicator-setting entry and a list of
 * sub-indexes whose adapter is seeded from the chart. Radio changes and list taps call into the
 * shared KLine object and redraw it. Scroll and layout events keep the up/down arrows and the
 * adapter's list height in step with the list. updateData and updateAdatper reload the list from
 * the chart's selected sub-indexes.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;
import com.galrero.pbmobile.settings.PbIndicatorSettingActivity;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class Pb_LandScape_Ctrl_Kline_RightPanel extends LinearLayout {
    public static final String TAG = Pb_LandScape_Ctrl_Kline_RightPanel.class.getSimpleName();
    protected View mView;
    protected Context mContext;
    /**
     * Chart shared with the panel. It is null unless the three-argument constructor is used; then
     * FQ changes are ignored and the list starts empty.
     */
    private PbLandScapeKLineView.KLine kline;
    ListView listView;
    ImageView upArrow;
    ImageView downArrow;
    SubIndexSelectionAdapter adapter;
    private PbStockRecord stockRecord;
    private RadioGroup fqRadioGroup;
    View indicatorSettingLayout;
    /**
     * Defaults to true, so the attribute-set constructor inflates the layout chosen for true.
     */
    private boolean isGpMode = true;

    /**
     * Unlike the other constructors this one does not call initView, so listView, adapter and
     * fqRadioGroup stay null until initView is called.
     */
    public Pb_LandScape_Ctrl_Kline_RightPanel(Context context) {
        super(context);
        this.mContext = context;
    }

    public Pb_LandScape_Ctrl_Kline_RightPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public Pb_LandScape_Ctrl_Kline_RightPanel(Context context, PbLandScapeKLineView.KLine kline,
                                              boolean isGp) {
        super(context);
        this.mContext = context;
        this.kline = kline;
        isGpMode = isGp;
        initView();
    }

    public View getView() {
        return mView;
    }

    public void initView() {
        PbLog.i(TAG, "initView");
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Stops a repeated initView from adding a second copy. The lookups and listeners below
        // still run again on the existing view.
        if (null == mView) {
            if (!isGpMode) {
                mView = LayoutInflater.from(mContext).inflate(
                        R.layout.pb_kline_radiobutton_gp_right_panel, null);
                applyGpTheme();
            } else {
                mView = LayoutInflater.from(mContext).inflate(
                        R.layout.pb_kline_radiobutton_right_panel, null);
                applyNormalTheme();
            }
            addView(mView);

            // addView has already given the inflated root layout params; these are widened here so
            // the root fills the panel.
            ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mView.setLayoutParams(layoutParams);
        }

        fqRadioGroup = mView.findViewById(R.id.rg_pb_kline_right_panel_fq);
        fqRadioGroup.setOnCheckedChangeListener(new checkedChangeListenerFQ());

        indicatorSettingLayout = mView.findViewById(R.id.indicator_setting_layout);
        // Click handling is attached only if the inflated layout contains this view.
        if (indicatorSettingLayout != null) {
            indicatorSettingLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startIndicatorSetting(v);
                }
            });
        }

        upArrow = (ImageView) mView.findViewById(R.id.pb_detail_kline_uparrow);
        downArrow = (ImageView) mView.findViewById(R.id.pb_detail_kline_downarrow);
        listView = (ListView) mView.findViewById(R.id.pb_qihuo_landscape_right_subIndexList);
        // When kline is set, its selected sub-index list seeds the adapter; otherwise the list
        // starts empty.
        ArrayList<PbIndexBean> indexList = kline != null ? kline.getSelectedSubIndexs()
                : new ArrayList<>();
        adapter = new SubIndexSelectionAdapter(getContext(), indexList, isGpMode);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSubIndexItemClick(parent, view, position, id);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle state refreshes the arrows, so they change once a scroll or fling
                // settles rather than on every frame.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        updateArrowVisibility();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        // Sets the starting arrow state. Before the first layout there are no children, so the up
        // arrow is hidden and isLastItemVisible returns false.
        updateArrowVisibility();
        // The listener is never removed, so after every layout pass the list's current height is
        // pushed to the adapter.
        getViewTreeObserver().addOnGlobalLayoutListener
                (() -> setListViewHeight(listView.getHeight()));
    }

    final void startIndicatorSetting(View v) {
        Context context = getContext();
        // The panel's context must be an Activity, or this cast throws. The result comes back to
        // that activity under request code 100.
        Activity activity = (Activity) context;
        activity.startActivityForResult(new Intent(getContext(), PbIndicatorSettingActivity.class),
                100);
    }

    /**
     * Dereferences kline without a check, so the panel must have been built with a chart. The
     * adapter and the chart record the same position, the chart redraws, and the list rows are
     * rebuilt.
     */
    final void onSubIndexItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelection(position);
        kline.setSelectedSubIndexPosition(position);
        kline.invalidate();
        adapter.notifyDataSetInvalidated();
    }

    private void applyNormalTheme() {
        mView.findViewById(R.id.ll_kline_radiobutton_right_panel).setBackgroundColor(PbThemeManager
                .getInstance().getColorById("c_4_1"));
        mView.findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById
                ("c_4_12"));
        mView.findViewById(R.id.indicator_setting_layout).setBackgroundColor(PbThemeManager
                .getInstance().getColorById("c_3_1"));
    }

    private void applyGpTheme() {
        mView.findViewById(R.id.ll_kline_radiobutton_right_panel).setBackgroundColor(PbThemeManager
                .getInstance().getColorById("c_4_1"));
        mView.findViewById(R.id.line_top).setBackgroundColor(PbThemeManager.getInstance().getColorById
                ("c_4_12"));
        mView.findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById
                ("c_4_12"));
        mView.findViewById(R.id.indicator_setting_layout).setBackgroundColor(PbThemeManager
                .getInstance().getColorById("c_3_1"));
        // A single colour state list is shared by all three FQ radio buttons.
        ColorStateList csl = PbThemeManager.getInstance().createColorStateList();
        mView.findViewById(R.id.rg_pb_kline_right_panel_fq).setBackgroundColor(PbThemeManager.
                getInstance().getColorById("c_4_1"));
        ((RadioButton) mView.findViewById(R.id.rb_pb_kline_right_panel_hfq)).setTextColor(csl);
        ((RadioButton) mView.findViewById(R.id.rb_pb_kline_right_panel_bfq)).setTextColor(csl);
        ((RadioButton) mView.findViewById(R.id.rb_pb_kline_right_panel_qfq)).setTextColor(csl);
    }

    private void updateArrowVisibility() {
        // The up arrow shows when the list is scrolled past its first row. For example, first
        // position 0 with the top child's top at -12 means a partly hidden row, so it shows; a top
        // of 0 hides it.
        if (listView.getFirstVisiblePosition() == 0) {
            View topChildView = listView.getChildAt(0);
            if (topChildView == null) {
                upArrow.setVisibility(View.INVISIBLE);
            } else {
                int topY = topChildView.getTop();
                if (topY >= 0) {
                    upArrow.setVisibility(View.INVISIBLE);
                } else {
                    upArrow.setVisibility(View.VISIBLE);
                }
            }
        } else {
            upArrow.setVisibility(View.VISIBLE);
        }

        if (isLastItemVisible(listView)) {
            downArrow.setVisibility(View.INVISIBLE);
        } else {
            downArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when the adapter's final item is laid out and its bottom edge is within
     * the list's height. The caller uses this to hide the down arrow.
     */
    protected boolean isLastItemVisible(ListView lv) {
        final Adapter adapter = lv.getAdapter();

        // A missing or empty adapter counts as not visible, so the down arrow stays shown for an
        // empty list.
        if (null == adapter || adapter.isEmpty()) {
            return false;
        }

        final int lastItemPosition = adapter.getCount() - 1;
        final int lastVisiblePosition = lv.getLastVisiblePosition();

        // This passes only when the last item is the last visible one. With 10 items,
        // lastItemPosition is 9 and only a lastVisiblePosition of 9 qualifies.
        if (lastVisiblePosition >= lastItemPosition) {
            final int childIndex = lastVisiblePosition - lv.getFirstVisiblePosition();
            // The child index is clamped to the last attached child in case the visible position
            // runs ahead of the laid-out children.
            final View lastVisibleChild = lv.getChildAt(Math.min(childIndex, lv.getChildCount() - 1));
            if (lastVisibleChild != null) {
                PbLog.d("onflingscroll", " last child bottom:" + lastVisibleChild.getBottom() +
                        " top:" + lastVisibleChild.getTop());
                PbLog.d("onflingscroll", " list view bottom:" + lv.getBottom() + " top:" +
                        lv.getTop());
                // Child coordinates are relative to the list, so they are compared with the list's
                // height. With a 400px list, a bottom of 410 returns false and the down arrow
                // stays visible.
                return lastVisibleChild.getBottom() <= lv.getBottom() - lv.getTop();
            }
        }
        return false;
    }

    public void setSelection(int position) {
        adapter.setSelection(position);
        adapter.notifyDataSetInvalidated();
        // The scroll is posted so that it runs after the invalidated rows are laid out again.
        listView.post(() -> listView.smoothScrollToPosition(position));
    }

    public void setListViewHeight(int height) {
        if (adapter != null) {
            adapter.setListViewHeight(height);
        }
    }

    public void updateData(PbStockRecord stockRecord, int iType) {
        this.stockRecord = stockRecord;
        updateCtrls(iType);
        updateAdatper();
    }

    /**
     * Only checks for a missing record and logs it; iType is not read.
     */
    public void updateCtrls(int iType) {
        if (stockRecord == null) {
            PbLog.e(TAG, "updateCtrls--->mOptionData == null");
            return;
        }
    }

    public void updateAdatper() {
        // Does nothing until both the adapter (built in initView) and a chart exist.
        if (adapter != null && kline != null) {
            adapter.setDatas(kline.getSelectedSubIndexs());
            adapter.notifyDataSetChanged();
            updateArrowVisibility();
        }
    }

    private class checkedChangeListenerFQ implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the three buttons to FQ types 0, 1 and 2 for the chart. Other ids and a missing
            // chart are ignored.
            if (checkedId == R.id.rb_pb_kline_right_panel_bfq) {
                if (kline != null) {
                    kline.drawFQType(0);
                }
            } else if (checkedId == R.id.rb_pb_kline_right_panel_qfq) {
                if (kline != null) {
                    kline.drawFQType(1);
                }
            } else if (checkedId == R.id.rb_pb_kline_right_panel_hfq) {
                if (kline != null) {
                    kline.drawFQType(2);
                }
            }
        }
    }

    public void setFQEnable(boolean enable) {
        // Before disabling in the false-flag mode, the panel checks the bfq button. That fires the
        // listener, which switches the chart to type 0.
        if (!enable && !isGpMode) {
            RadioButton rb = findViewById(R.id.rb_pb_kline_right_panel_bfq);
            rb.setChecked(true);
        }
        // The group itself is not disabled; each child button is enabled or disabled on its own.
        for (int i = 0; i < fqRadioGroup.getChildCount(); i++) {
            View view = fqRadioGroup.getChildAt(i);
            view.setEnabled(enable);
        }
    }
}

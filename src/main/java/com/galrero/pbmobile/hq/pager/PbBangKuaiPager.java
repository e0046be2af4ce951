/*
 * Builds a list page inside a pager. It inflates a list layout, sets up a two-column header whose
 * first column can be sorted, and passes sort, pull-to-refresh and scroll events to the owning
 * PbGuPiaoFragment, which loads the data. initData must run before any other method, because it
 * creates contentView, listView and displayMetrics, which the rest of the class uses. The
 * sortStates, sortFieldIds and headViews arrays are indexed alike, one slot per header column, and
 * the header click handler and the sort methods share them.
 */
package com.galrero.pbmobile.hq.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBasePager;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.hq.PbGuPiaoFragment;
import com.galrero.pbmobile.hq.adapter.PbBkHQListAdapter;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 
 * 说明:行情模块板块列表
 * 
 */
public class PbBangKuaiPager extends PbBasePager implements AbsListView.OnScrollListener
{

    /**
     * Passed as the first argument of requestBKGeneralData when the column moves to descending;
     * sortAltIndex is passed for ascending.
     */
    private static final int sortDefaultIndex = 0;

    private static final int sortAltIndex = 1;

    private Context context;
    private PbGuPiaoFragment fragment;
    private PbBkHQListAdapter adapter;
    private DisplayMetrics displayMetrics;
    private View contentView;
    private LinearLayout headLayout;
    private PbTListView listView;
    private int[] sortFieldIds;
    private int[] sortStates;
    private TextView[] headViews;
    private ArrayList<PbMyTitleSetting> titleSettings;
    /**
     * Sort states cycle by right shift: sortInitial 4 shifts to sortDescending 2, then to
     * sortAscending 1, then to sortNone 0. sortDisabled is -1, which stays -1 under a right shift.
     */
    private int sortNone = 0;
    private int sortDescending = 2;
    private int sortAscending = 1;
    private int sortDisabled = -1;
    private int sortInitial = 4;
    private ArrayList<PbNameTableItem> nameItems;

    /**
     * Only stores its arguments; no views exist until initData runs.
     */
    public PbBangKuaiPager(Activity activity, PbGuPiaoFragment fragment,
            ArrayList<PbNameTableItem> nameItems)
    {
        super(activity);
        this.context = activity;
        this.fragment = fragment;
        this.nameItems = nameItems;
    }

    @Override
    public void initData()
    {
        // The layout must be inflated and the list found before setupViews, because setupAdapter
        // binds to listView and setupHeadViews sizes columns from displayMetrics.
        contentView = View.inflate(mActivity, R.layout.pb_hq_stock_fragment, null);
        listView = (PbTListView) contentView.findViewById(R.id.listView_right);
        displayMetrics = PbViewTools.getScreenSize(mActivity);
        mflContent.addView(contentView);
        listView.setOnScrollListener(this);
        listView.setonRefreshListener(refreshListener);
        setupViews();
        applyThemeColors();
    }

    private void applyThemeColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.ll_hq_list, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.line_head_up, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.line_head_down, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.head_rightlist, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.listView_right, "c_4_1");
    }

    private void setupViews()
    {
        setupAdapter();
        setupHeadViews();
    }

    /**
     * Gives item1, the name column, a third of the screen width; for a 1080 px wide screen that is
     * 360 px. The header is filled from two fixed settings that share the same sortType, 62.
     */
    private void setupHeadViews()
    {
        View item1 = contentView.findViewById(R.id.item1);
        ViewGroup.LayoutParams params = item1.getLayoutParams();
        params.width = displayMetrics.widthPixels * 3 / 9;
        item1.setLayoutParams(params);
        ImageView left = (ImageView) contentView.findViewById(R.id.pb_market_left_arrow);
        ImageView right = (ImageView) contentView.findViewById(R.id.pb_market_right_arrow);
        left.setVisibility(View.INVISIBLE);
        right.setVisibility(View.INVISIBLE);
        headLayout = (LinearLayout) contentView.findViewById(R.id.hv_head);
        ArrayList<PbMyTitleSetting> datas = new ArrayList<PbMyTitleSetting>();
        PbMyTitleSetting setting = new PbMyTitleSetting();
        PbMyTitleSetting setting2 = new PbMyTitleSetting();
        setting.name = "涨跌幅";
        setting.id = "23";
        setting.sortType = "62";
        setting2.name = "领涨股";
        setting2.id = "23";
        setting2.sortType = "62";
        datas.add(setting);
        datas.add(setting2);
        int count = datas.size();
        headViews = new TextView[count];
        sortFieldIds = new int[count];
        sortStates = new int[count];
        // Hides item2 through item23 (i from 1 to 22 gives item2 to item23), so only the columns
        // made visible by the next loop remain.
        for (int i = 1; i < 23; i++)
        {
            String headString = String.format("item%d", new Object[]
            { i + 1 });
            TextView headItem = (TextView) headLayout.findViewById(mActivity.getResources()
                    .getIdentifier(headString, "id", mActivity.getPackageName()));
            headItem.setVisibility(View.GONE);
        }
        int index = 0;
        for (PbMyTitleSetting title : datas)
        {
            // 表头从item2开始,item1为名称列
            String headString = String.format("item%d", new Object[]
            { index + 2 });
            TextView headItem = (TextView) headLayout.findViewById(mActivity.getResources()
                    .getIdentifier(headString, "id", mActivity.getPackageName()));
            String titleString = title.name;
            if (titleString != null && !titleString.isEmpty())
            {
                headItem.setText(titleString);
                headItem.setVisibility(View.VISIBLE);
            }
            headItem.setGravity(Gravity.CENTER);
            // Only the first column gets the sort arrow and a margin-reduced width. At 1080 px
            // that width is 360 minus dip2px(25) minus dip2px(20). Other columns keep the plain
            // third-of-screen width.
            if (index == 0 && !"领涨股".equals(titleString))
            {
                Drawable drawable2 = mActivity.getResources().getDrawable(R.drawable.pb_self_xiala);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                headItem.setCompoundDrawables(null, null, drawable2, null);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        displayMetrics.widthPixels * 3 / 9 - PbViewTools.dip2px(context, 25) - PbViewTools.dip2px(context, 20),
                        LinearLayout.LayoutParams.MATCH_PARENT);
                param.setMargins(PbViewTools.dip2px(context, 25), 0, PbViewTools.dip2px(context, 20), 0);
                headItem.setLayoutParams(param);
            }
            else
            {
                headItem.getLayoutParams().width = displayMetrics.widthPixels * 3 / 9;
            }
            headItem.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            // Throws NumberFormatException if a sortType is not numeric; both fixed settings use
            // "62".
            sortFieldIds[index] = Integer.valueOf(title.sortType);
            // The leading-stock column is marked sortDisabled, so the loop below gives it no click
            // listener and resetHead leaves it alone.
            if (!"领涨股".equals(titleString))
            {
                sortStates[index] = sortNone;
            }
            else
            {
                sortStates[index] = sortDisabled;
            }
            headViews[index] = headItem;
            index++;
        }
        if (headViews != null)
        {
            for (int i = 0; i < headViews.length; i++)
            {
                if (sortStates[i] != sortDisabled)
                {
                    headViews[i].setOnClickListener(new OnNeedSortFieldClickListener());
                }
            }
        }
    }

    /**
     * Returns every sortable column to sortNone and the neutral arrow without requesting data, so
     * the next click starts again at descending.
     */
    public void resetHead()
    {
        for (int i = 0; i < headViews.length; i++)
        {
            if (sortStates[i] != sortDisabled)
            {
                sortStates[i] = sortNone;
                Drawable drawable2 = context.getResources().getDrawable(R.drawable.pb_self_xiala);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                headViews[i].setCompoundDrawables(null, null, drawable2, null);
            }
        }
    }

    /**
     * A column in sortNone is first set to 4. The shift then makes it 2, which shows the
     * descending arrow and requests with sortDefaultIndex. The next click turns 2 into 1, which
     * shows the ascending arrow and requests with sortAltIndex. The click after that turns 1 into
     * 0, which shows the neutral arrow and reloads the unsorted data through LoadBanKuaiData. The
     * cycle then repeats.
     */
    public void sortFieldById(int iIndex, TextView item)
    {
        if (sortStates[iIndex] == sortNone)
        {
            sortStates[iIndex] = sortInitial;
            // Clears any leftover arrow before the shift; the descending branch below replaces it
            // right away.
            setDrawable(R.drawable.pb_self_xiala, item);
        }
        sortStates[iIndex] = sortStates[iIndex] >> 1;
        if (sortStates[iIndex] == sortDescending)
        {
            setDrawable(R.drawable.pb_zx_img_zdf, item);
            fragment.requestBKGeneralData(sortDefaultIndex, sortFieldIds[iIndex]);
        }
        else if (sortStates[iIndex] == sortAscending)
        {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, item);
            fragment.requestBKGeneralData(sortAltIndex, sortFieldIds[iIndex]);
        }
        else if (sortStates[iIndex] == sortNone)
        {
            setDrawable(R.drawable.pb_self_xiala, item);
            fragment.LoadBanKuaiData();
        }
    }

    /**
     * 通知页面刷新内容
     */
    @Override
    public void updateView()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 重置头部视图
     */
    public void updateHeadView()
    {
        // Changes only the arrow icon of item2. Its entry in sortStates keeps its value, so the
        // next click goes on from the stored state.
        TextView item = (TextView) contentView.findViewById(R.id.item2);
        setDrawable(R.drawable.pb_self_xiala, item);
    }

    /**
     * 设置listView的适配器
     */
    private void setupAdapter()
    {
        // On theme change the existing adapter is reattached rather than rebuilt, so its data
        // stays the same while its rows are recreated.
        if (adapter == null)
        {
            adapter = new PbBkHQListAdapter(PbMobileApplication.getInstance(),
                    mActivity.getApplicationContext(), fragment, nameItems, false, 16, 10, mActivity);
            listView.setAdapter(adapter);
        }
        else
        {
            listView.setAdapter(adapter);
        }
    }

    @Instrumented
    class OnNeedSortFieldClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            // Every exit path must reach onClickEventEnd, so the switch does not return early.
            MethodInfo.onClickEventEnter(v, PbBangKuaiPager.class);
            TextView item = null;
            // Only item2 is handled, because it is the one column given this listener; it maps to
            // sortStates index 0.
            switch (v.getId())
            {
            case R.id.item2:
                item = (TextView) contentView.findViewById(R.id.item2);
                sortFieldById(0, item);
                break;

            default:
                break;
            }
            MethodInfo.onClickEventEnd();
        }

    }

    /**
     * 根据图片Id设置表头右侧的排序箭头
     * 
     * @param imgId
     * @param item
     */
    public void setDrawable(int imgId, TextView item)
    {
        // The bounds must be set explicitly because setCompoundDrawables, unlike the
        // intrinsic-bounds variant, draws nothing for a drawable without bounds.
        Drawable drawable = mActivity.getResources().getDrawable(imgId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        item.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 下拉刷新
     */
    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            // Waits one second off the UI thread, then runs onPostExecute on the UI thread. There
            // it asks the fragment to query fresh data and ends the list's refresh indicator.
            new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected Void doInBackground(Void... params)
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {
                        // If the sleep is interrupted, only the stack trace is printed;
                        // onPostExecute still runs and the refresh still completes.
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result)
                {
                    fragment.queryBkPushData();
                    listView.onRefreshComplete();
                }
            }.execute(null, null, null);
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // 停止滚动时
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            // When scrolling stops, quote pushes resume and data is queried for the visible range
            // that onScroll last recorded. While dragging, pushes are paused. A fling changes
            // neither.
            fragment.pushHq(true);
            fragment.queryBkPushData();
        }
        // 拖拽中
        else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
        {
            fragment.pushHq(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Records the visible row range on the fragment. For example, firstVisibleItem 10, 8
        // visible rows and 15 total rows give an end of 18, which is clamped to 14. With 0 total
        // rows the end becomes -1.
        fragment.mStartIndex = firstVisibleItem;
        fragment.mEndIndex = firstVisibleItem + visibleItemCount;
        if (fragment.mEndIndex >= fragment.mTotalListItemNum)
        {
            fragment.mEndIndex = fragment.mTotalListItemNum - 1;
        }
    }

    @Override
    public void onThemeChanged()
    {
        // Colors are reapplied first; reattaching the adapter then recreates the rows, which can
        // pick up the new theme.
        applyThemeColors();
        setupAdapter();
    }
}

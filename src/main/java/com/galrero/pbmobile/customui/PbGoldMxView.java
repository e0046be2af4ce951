/*
 * Wraps a trade-detail list in a LinearLayout. The constructor flags choose three things: the
 * inflated layout (isGold), the flag passed to PbGgMxListViewAdapter (adapterFlag), and which of
 * two ListView ids hosts the rows (flag). Callers push rows through updateData, which replaces the
 * contents of the one list the adapter holds and then notifies the adapter. For the gold layout
 * the header TextViews are also bound, and linearMx and linearXhzc switch which of them show and
 * what one reads. linearMx, and linearXhzc(true), rely on those header fields, which stay null
 * when isGold is false.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.adapter.PbGgMxListViewAdapter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 交易中的明细界面
 *
 */

public class PbGoldMxView extends LinearLayout {
    private Handler mHandler;

    private PbStockRecord mStockRecord;
    private ListView mListView;
    public PbGgMxListViewAdapter mListAdapter;
    private LayoutInflater mInflater;
    protected Context mContext;

    private View mContentView;

    /**
     * When true, selects pb_jy_gold_mx_view instead of pb_jy_qh_xd_mx_view and enables
     * bindTextViews.
     */
    private boolean mIsGoldLayout = false;
    private boolean mAdapterFlag = false;
    /**
     * When true, rows go into pb_qh_trade_cj_listview; when false, into
     * pb_qh_trade_cj_listview_xh.
     */
    private boolean mUseMainList = false;


    private DisplayMetrics mScreenMetrics;

    /**
     * The backing list owned by this view and shared with mListAdapter. It is created once inside
     * the mListView guard and never reassigned, so the adapter keeps seeing its contents.
     */
    private ArrayList<PbCJListData> mDataList;
    private TextView mTvXs;
    private TextView mTvZc;
    private TextView mTvKp;

    private TextView mTvMm;
    private TextView mTvSs;

    public PbGoldMxView(Context context, boolean isGold, boolean adapterFlag, boolean flag) {
        super(context);
        mContext = context;
        mIsGoldLayout = isGold;
        mAdapterFlag = adapterFlag;
        mUseMainList = flag;

        initScreenSize();

        initView(context);
    }

    /**
     * 初始化屏幕尺寸
     */
    private void initScreenSize() {
        mScreenMetrics = PbViewTools.getScreenSize(mContext);
    }


    /**
     * 初始化交易界面
     *
     * @param context
     */
    public void initView(Context context) {
        // The layout is inflated with no parent, so its root gets the MATCH_PARENT params set
        // below before it is added.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mIsGoldLayout) {
            mContentView = mInflater.inflate(R.layout.pb_jy_gold_mx_view, null);  //吧一个xml布局转换成view
        } else {
            mContentView = mInflater.inflate(R.layout.pb_jy_qh_xd_mx_view, null);  //吧一个xml布局转换成view
        }

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(layoutParams);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        //明细部分
        if (mListView == null) {
            if (mUseMainList) {
                mListView = (ListView) mContentView.findViewById(R.id.pb_qh_trade_cj_listview);
                mListView.setVisibility(View.VISIBLE);
            } else {
                mListView = (ListView) mContentView.findViewById(R.id.pb_qh_trade_cj_listview_xh);
                mListView.setVisibility(View.VISIBLE);
            }

            mDataList = new ArrayList<PbCJListData>();
            mListAdapter = new PbGgMxListViewAdapter(mContext, mDataList, mAdapterFlag);
            mListView.setAdapter(mListAdapter);
        }
        // Theme colors are applied to the inflated tree before it is attached; applyThemeColors
        // needs mContentView to be set.
        applyThemeColors();
        this.addView(mContentView);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
        // The header TextViews are looked up only for the gold layout, so they stay null in the
        // other case.
        if (mIsGoldLayout) {
            bindTextViews();
        }
    }

    private void applyThemeColors() {
        // Colors come from the theme manager by id string: one background id for the root and the
        // header row, and one text id for every header label.
        mContentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mContentView, R.id.lLayout_order_list_header, "c_4_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mContentView, R.id.tv_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mContentView, R.id.tv_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mContentView, R.id.gold_ss, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mContentView, R.id.gold_mm, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mContentView, R.id.gold_xs, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mContentView, R.id.gold_zc, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mContentView, R.id.gold_kp, "c_1_7");
    }

    /**
     * 为listView设置数据
     *
     * @param mCjListDataList
     */
    private void setData(ArrayList<PbCJListData> mCjListDataList) {
        // Rows are swapped first and the adapter notified second, so the redraw uses the new
        // contents.
        replaceData(mCjListDataList);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * 用最新获取到的数据替换历史成交数据
     *
     * @param mCjListDataList
     */
    private void replaceData(ArrayList<PbCJListData> mCjListDataList) {
        // Clears and refills the same ArrayList instead of assigning a new one, because the
        // adapter was built with this instance. An empty input clears the list, and a null input
        // makes addAll throw NullPointerException.
        mDataList.clear();
        mDataList.addAll(mCjListDataList);
    }

    /**
     * Each call replaces the rows instead of appending: sending 20 rows and then 5 rows leaves 5.
     */
    public void updateData(ArrayList<PbCJListData> dataList) {
        setData(dataList);
    }

    /**
     * 判断是否展现成交相关
     *
     * @param flag //flag true 展现成交量， false 展现手数
     */
    public void linearMx(boolean flag) {
        // The adapter is told first, so the row cells and the header columns switch together. true
        // shows mTvXs, mTvZc and mTvKp and hides mTvSs and mTvMm; false does the reverse.
        mListAdapter.showZengCang(flag);
        if (flag) { //显示成交量
            mTvSs.setVisibility(View.GONE);
            mTvMm.setVisibility(View.GONE);
            mTvXs.setVisibility(View.VISIBLE);
            mTvZc.setVisibility(View.VISIBLE);
            mTvKp.setVisibility(View.VISIBLE);
        } else {
            mTvSs.setVisibility(View.VISIBLE);
            mTvMm.setVisibility(View.VISIBLE);
            mTvXs.setVisibility(View.GONE);
            mTvZc.setVisibility(View.GONE);
            mTvKp.setVisibility(View.GONE);
        }
    }

    public void linearXhzc(boolean flag) {
        // Only true has an effect: it hides mTvZc, relabels mTvXs with IDS_QH_MXSH and switches
        // the adapter through linearXhqh. false leaves the header as it is and undoes nothing.
        if (flag) {
            mTvZc.setVisibility(View.GONE);
            mTvXs.setText(getResources().getString(R.string.IDS_QH_MXSH));
            if (mListAdapter != null) {
                mListAdapter.linearXhqh();
            }
        }

    }

    private void bindTextViews() {
        mTvXs = (TextView) mContentView.findViewById(R.id.gold_xs);
        mTvZc = (TextView) mContentView.findViewById(R.id.gold_zc);
        mTvKp = (TextView) mContentView.findViewById(R.id.gold_kp);
        mTvSs = (TextView) mContentView.findViewById(R.id.gold_ss);
        mTvMm = (TextView) mContentView.findViewById(R.id.gold_mm);

        // All five labels start visible, and linearMx later hides one group of them.
        mTvXs.setVisibility(View.VISIBLE);
        mTvZc.setVisibility(View.VISIBLE);
        mTvKp.setVisibility(View.VISIBLE);
        mTvSs.setVisibility(View.VISIBLE);
        mTvMm.setVisibility(View.VISIBLE);
    }


}

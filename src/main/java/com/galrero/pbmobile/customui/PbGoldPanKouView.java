/*
 * Shows a quote panel of sixteen value fields inside a LinearLayout, inflating one of two layouts
 * chosen by isXhViewLayout. Construction runs in a fixed order: find the value TextViews, apply
 * theme colors to labels and values, then attach the layout. The order matters because
 * applyThemeColors uses the fields that bindViews sets. Each updateData call stores a record and a
 * comparison record, then rebinds every field through PbViewTools by numeric field ID, or shows
 * "--" when the record is null. In the non-xh layout, a record for which
 * PbDataTools.isStockSHGoldTD is true also reveals the linear_gold block.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 交易盘口界面
 *
 */

public class PbGoldPanKouView extends LinearLayout {
    /**
     * The last record passed to updateData; when it is null, bindData shows placeholders.
     */
    private PbStockRecord mStockRecord;

    protected Context mContext;

    private View mRootView;
    private DisplayMetrics mScreenMetrics;

    /**
     * Defaults to true, but the constructor always overwrites it. true selects
     * pb_jy_gis_xh_pankou_view and false selects pb_jy_gjs_yq_pankou_view. Only false lets
     * bindData reveal the linear_gold block.
     */
    private boolean mIsXhLayout = true;

    /** holds UI controls */
    private TextView mTvLatestPrice;
    private TextView mTvOpen;
    private TextView mTvChange;
    private TextView mTvHigh;
    private TextView mTvChangePct;
    private TextView mTvLow;
    private TextView mTvTotalVolume;
    private TextView mTvAvgPrice;
    private TextView mTvCurVolume;
    private TextView mTvPrevClose;
    private TextView mTvPosition;
    private TextView mTvPosDiff;
    private TextView mTvLimitUp;
    private TextView mTvLimitDown;
    private TextView mTvOuterVol;
    private TextView mTvInnerVol;

    /**
     * The comparison record from updateData. bindData passes it unchanged as the third argument of
     * every getStringByFieldID call and never reads it directly.
     */
    private PbStockRecord mCompareRecord;

    public PbGoldPanKouView(Context context, boolean isXhViewLayout) {
        super(context);
        mContext = context;
        mIsXhLayout = isXhViewLayout;

        initScreenSize();

        inflateLayout(context);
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
    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mIsXhLayout) {
            // Both layouts must define every id looked up in bindViews and applyThemeColors,
            // because the value TextViews are used without null checks.
            mRootView = inflater.inflate(R.layout.pb_jy_gis_xh_pankou_view, null);  //吧一个xml布局转换成view
        } else {
            mRootView = inflater.inflate(R.layout.pb_jy_gjs_yq_pankou_view, null);  //吧一个xml布局转换成view
        }

        // Views are found right after inflating and before applyThemeColors, which sets text
        // colors on these fields directly.
        bindViews();

        LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The inflated root was created with no parent, so it gets MATCH_PARENT params here before
        // addView.
        mRootView.setLayoutParams(lps);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        applyThemeColors();
        this.addView(mRootView);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);

    }

    private void applyThemeColors() {
        // Labels and the background are colored by resource id through the theme manager, while
        // the value fields below all start in one shared value color.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.lLayout_bg, "c_4_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_zuixing, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_zhangdie, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_junjia, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_kaipan, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_zuigao, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_zuidi, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_waipan, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_neipan, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_zuojie, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_zhangti, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_dieting, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_fudu, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_zongshou, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_xianshou, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_chicang, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_cangcha, "c_1_7");

        // This value color is only the starting point; bindData replaces it on every field it
        // calls setTextColor for.
        mTvPosition.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mTvPosDiff.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mTvLatestPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mTvOpen.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mTvChange.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mTvHigh.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mTvChangePct.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mTvLow.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mTvTotalVolume.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mTvAvgPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mTvCurVolume.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mTvPrevClose.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mTvLimitUp.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mTvLimitDown.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mTvOuterVol.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mTvInnerVol.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
    }

    /**
     * find views in layout
     */
    private void bindViews() {
        // Each *_content id is the value shown beside the label colored in applyThemeColors. A
        // missing id leaves the field null, and the later color or text call then throws
        // NullPointerException.
        mTvLatestPrice = (TextView) mRootView.findViewById(R.id.tv_zxjia_content);
        mTvOpen = (TextView) mRootView.findViewById(R.id.tv_kaipan_content);
        mTvChange = (TextView) mRootView.findViewById(R.id.tv_zhangdie_content);
        mTvHigh = (TextView) mRootView.findViewById(R.id.tv_zuigao_content);
        mTvChangePct = (TextView) mRootView.findViewById(R.id.tv_fudu_content);
        mTvLow = (TextView) mRootView.findViewById(R.id.tv_zuidi_content);
        mTvTotalVolume = (TextView) mRootView.findViewById(R.id.tv_zongshou_content);
        mTvAvgPrice = (TextView) mRootView.findViewById(R.id.tv_junjia_content);
        mTvCurVolume = (TextView) mRootView.findViewById(R.id.tv_xianshou_content);
        mTvPrevClose = (TextView) mRootView.findViewById(R.id.tv_zuojie_content);
        mTvPosition = (TextView) mRootView.findViewById(R.id.tv_chicang_content);
        mTvPosDiff = (TextView) mRootView.findViewById(R.id.tv_cangcha_content);
        mTvLimitUp = (TextView) mRootView.findViewById(R.id.tv_zhangti_content);
        mTvLimitDown = (TextView) mRootView.findViewById(R.id.tv_dieting_content);
        mTvOuterVol = (TextView) mRootView.findViewById(R.id.tv_waipan_content);
        mTvInnerVol = (TextView) mRootView.findViewById(R.id.tv_neipan_content);
    }

    /**
     * Stores both records and rebinds at once, with no diffing: every field is rewritten on each
     * call. As with any TextView update, it must run on the UI thread.
     */
    public void updateData(PbStockRecord stockRecord, PbStockRecord optStockRecord) {
        // Assign to field variables
        mStockRecord = stockRecord;
        mCompareRecord = optStockRecord;

        // Bind UI data
        bindData();
    }

    private void bindData() {

        // Each value goes through PbViewTools.getStringByFieldID with the record, a numeric field
        // ID and the comparison record. Most values also take a color from getColorByFieldID.
        if (null != mStockRecord) {
            // Set textview contents.
            mTvLatestPrice.setText(PbViewTools.getStringByFieldID(mStockRecord, 5, mCompareRecord));
            mTvLatestPrice.setTextColor(PbViewTools.getColorByFieldID(mStockRecord, 5));
            mTvOpen.setText(PbViewTools.getStringByFieldID(mStockRecord, 2, mCompareRecord));
            mTvOpen.setTextColor(PbViewTools.getColorByFieldID(mStockRecord, 2));
            // mTvChange and mTvChangePct take their color from the same field ID as
            // mTvLatestPrice, so all three always share one color.
            mTvChange.setText(PbViewTools.getStringByFieldID(mStockRecord, 32, mCompareRecord));
            mTvChange.setTextColor(PbViewTools.getColorByFieldID(mStockRecord, 5));
            mTvHigh.setText(PbViewTools.getStringByFieldID(mStockRecord, 3, mCompareRecord));
            mTvHigh.setTextColor(PbViewTools.getColorByFieldID(mStockRecord, 3));
            mTvChangePct.setText(PbViewTools.getStringByFieldID(mStockRecord, 23, mCompareRecord));
            mTvChangePct.setTextColor(PbViewTools.getColorByFieldID(mStockRecord, 5));
            mTvLow.setText(PbViewTools.getStringByFieldID(mStockRecord, 4, mCompareRecord));
            mTvLow.setTextColor(PbViewTools.getColorByFieldID(mStockRecord, 4));
            mTvAvgPrice.setText(PbViewTools.getStringByFieldID(mStockRecord, 18, mCompareRecord));
            mTvAvgPrice.setTextColor(PbViewTools.getColorByFieldID(mStockRecord, 18));
            // Total volume, current volume and position get text only, so their color stays the
            // theme value set in applyThemeColors.
            mTvTotalVolume.setText(PbViewTools.getStringByFieldID(mStockRecord, 6, mCompareRecord));
            mTvCurVolume.setText(PbViewTools.getStringByFieldID(mStockRecord, 8, mCompareRecord));
            mTvPrevClose.setText(PbViewTools.getStringByFieldID(mStockRecord, 163, mCompareRecord));
            mTvPrevClose.setTextColor(PbViewTools.getColorByFieldID(mStockRecord, 163));
            mTvPosition.setText(PbViewTools.getStringByFieldID(mStockRecord, 305, mCompareRecord));
            mTvPosDiff.setText(PbViewTools.getStringByFieldID(mStockRecord, 306, mCompareRecord));
            mTvPosDiff.setTextColor(PbViewTools.getColorByFieldID(mStockRecord, 306));
            mTvLimitUp.setText(PbViewTools.getStringByFieldID(mStockRecord, 70, mCompareRecord));
            mTvLimitUp.setTextColor(PbViewTools.getColorByFieldID(mStockRecord, 70));
            mTvLimitDown.setText(PbViewTools.getStringByFieldID(mStockRecord, 71, mCompareRecord));
            mTvLimitDown.setTextColor(PbViewTools.getColorByFieldID(mStockRecord, 71));
            mTvOuterVol.setText(PbViewTools.getStringByFieldID(mStockRecord, 75, mCompareRecord));
            mTvOuterVol.setTextColor(PbViewTools.getColorByFieldID(mStockRecord, 70));
            mTvInnerVol.setText(PbViewTools.getStringByFieldID(mStockRecord, 62, mCompareRecord));
            mTvInnerVol.setTextColor(PbViewTools.getColorByFieldID(mStockRecord, 71));

            // 非现货布局下, 上海黄金T+D合约显示黄金盘口区域
            if (!mIsXhLayout && PbDataTools.isStockSHGoldTD(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
                // This is the only place the block is revealed. A later record that fails the
                // check, or a null record, does not hide it again; that takes an explicit
                // linearPankou(false).
                linearPankou(true);
            }
        } else {
            // Show default holder content
            mTvLatestPrice.setText("--");
            mTvOpen.setText("--");
            mTvChange.setText("--");
            mTvHigh.setText("--");
            mTvChangePct.setText("--");
            mTvLow.setText("--");
            mTvAvgPrice.setText("--");
            mTvTotalVolume.setText("--");
            mTvCurVolume.setText("--");
            mTvPrevClose.setText("--");
            mTvPosition.setText("--");
            mTvPosDiff.setText("--");
            mTvLimitUp.setText("--");
            mTvLimitDown.setText("--");
            mTvOuterVol.setText("--");
            mTvInnerVol.setText("--");
        }
    }


    public void linearPankou(boolean flag) {
        // Looks up linear_gold on every call instead of caching it. true sets VISIBLE and false
        // sets GONE, so the hidden block takes no space.
        LinearLayout linearGold = (LinearLayout) mRootView.findViewById(R.id.linear_gold);
        if (flag) {
            linearGold.setVisibility(View.VISIBLE);
        } else {
            linearGold.setVisibility(View.GONE);
        }


    }
}

/*
 * Adapter for a stock list where each row shows text quote fields from basicInfos and a chart.
 * Every row shows the same chart kind, set by the adapter-wide viewType: 2 for a trend line,
 * anything else for K-line. The item count follows basicInfos, and the trend and K-line lists are
 * read at the same positions. When a row's chart data is empty or flagged for refresh, binding
 * asks the SelfStockDataManager to request it and clears the flag. If a total height is set, new
 * rows are one third of it.
 */
package com.galrero.pbmobile.selfstock.multicolumn.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.pbmobile.selfstock.multicolumn.data.BasicInfoBean;
import com.galrero.pbmobile.selfstock.multicolumn.data.KLineDataBean;
import com.galrero.pbmobile.selfstock.multicolumn.data.SelfStockDataManager;
import com.galrero.pbmobile.selfstock.multicolumn.data.TrendDataBean;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnItemKLineViewHolder;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnItemTrendViewHolder;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnItemViewHolder;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class MultiColumnAdapter extends RecyclerView.Adapter<MultiColumnItemViewHolder> {

    private List<BasicInfoBean> basicInfos;
    private List<TrendDataBean> trendDataList;
    private List<KLineDataBean> klineDataList;
    private List<PbStockRecord> stockRecords;

    /**
     * Zero means unset, and rows then keep the height their holder layout gives them.
     */
    private int totalHeight = 0;

    /**
     * Height is applied only in onCreateViewHolder, so holders that already exist keep their old
     * height after this rebind.
     */
    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
        notifyDataSetChanged();
    }

    public void setStockRecords(List<PbStockRecord> records) {
        this.stockRecords = records;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a missing or empty list or an index outside it; with 3 records, only 0 to 2
     * are valid.
     */
    private PbStockRecord stockRecordAt(int position) {
        if (stockRecords == null || stockRecords.size() < 1) {
            return null;
        }
        if (position < 0 || position > stockRecords.size() - 1) {
            return null;
        }
        return stockRecords.get(position);
    }

    /**
     * When null, binding makes no data requests for trend rows.
     */
    SelfStockDataManager selfStockDataManager;

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show; it does not notify the adapter.
     */
    public void setBasicData(List<BasicInfoBean> basicData) {
        if (basicInfos == null) {
            basicInfos = new ArrayList<>();
        }
        basicInfos.clear();
        basicInfos.addAll(basicData);
    }

    /**
     * Copies into the adapter's own list, then notifies so every visible row rebinds with the new
     * trend data.
     */
    public void setTrendData(List<TrendDataBean> trendData) {
        if (trendDataList == null) {
            trendDataList = new ArrayList<>();
        }
        trendDataList.clear();
        trendDataList.addAll(trendData);
        notifyDataSetChanged();
    }

    /**
     * Same copy-and-notify pattern as setTrendData, for K-line data.
     */
    public void setKlineData(List<KLineDataBean> klineData) {
        if (klineDataList == null) {
            klineDataList = new ArrayList<>();
        }
        klineDataList.clear();
        klineDataList.addAll(klineData);
        notifyDataSetChanged();
    }


    @Override
    public MultiColumnItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MultiColumnItemViewHolder viewHolder;
        // view type 2 shows the trend chart, anything else the K-line chart
        if (viewType == 2) {
            viewHolder = new MultiColumnItemTrendViewHolder(parent);
        } else {
            viewHolder = new MultiColumnItemKLineViewHolder(parent);
        }
        if (totalHeight > 0) {
            // three rows fill the available height
            ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
            // Integer division drops the remainder: a total of 1000 gives rows 333 high.
            params.height = totalHeight / 3;
            viewHolder.itemView.setLayoutParams(params);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MultiColumnItemViewHolder holder, int position) {
        // A position with no basic info resets the recycled holder so no stale quote stays on
        // screen.
        BasicInfoBean basicInfo = basicInfoAt(position);
        if (null == basicInfo) {
            holder.resetInitStatus();
            return;
        }

        // Theme colours are looked up on every bind, so a theme change shows after the next
        // rebind.
        holder.ll_background_self_multi_item.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_5_9"));
        holder.contractNameLine01.setText(basicInfo.contractNameLine01);
        holder.contractNameLine01.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.contractNameLine02.setText(basicInfo.contractNameLine02);
        holder.contractNameLine02.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.incrementPercentage.setText(basicInfo.incrementPercentage);
        // Percentage, absolute change and price all share the single price colour from the bean.
        holder.incrementPercentage.setTextColor(basicInfo.currentPriceColor);
        holder.incrementAbs.setText(basicInfo.incrementNum);
        holder.incrementAbs.setTextColor(basicInfo.currentPriceColor);
        holder.currentPrice.setText(basicInfo.currentPrice);
        holder.currentPrice.setTextColor(basicInfo.currentPriceColor);
        // The padding depends on the activity's static column setting and is shown only when that
        // setting is 1.
        if (MultiColumnSelfStockActivity.column == 1) {
            holder.ll_title_middle_padding.setVisibility(View.VISIBLE);
        } else {
            holder.ll_title_middle_padding.setVisibility(View.GONE);
        }
        // The type is the same for every position, so all rows take the same branch.
        if (getItemViewType(position) == 2) {
            TrendDataBean trendDataBean = trendDataAt(position);
            // Clearing refresh right after the request means a later bind requests again only
            // while the trend is still empty.
            if ((trendDataBean.trend == null || trendDataBean.trend.size() == 0 || trendDataBean.refresh)
                    && selfStockDataManager != null && basicInfo != null) {
                selfStockDataManager.requestContractTrend(basicInfo, position);
                trendDataBean.refresh = false;
                PbLog.d("SelfStockDataManager", " request trend data. position:" + position);
            }
            MultiColumnItemTrendViewHolder holder1 = (MultiColumnItemTrendViewHolder) holder;
            // The chart gets whatever trend is present now, which may be empty until requested
            // data arrives.
            holder1.trendLineView.setTrendLineData(trendDataBean.trend);
            PbLog.d("SelfStockDataManager", " set trend data. position:" + position);
            holder1.trendLineView.updateData(basicInfo.contractInfo, basicInfo.objectInfo);

        } else {
            KLineDataBean kLineDataBean = klineDataAt(position);
            if ((kLineDataBean.kLineRecords == null || kLineDataBean.kLineRecords.size() == 0 || kLineDataBean.refresh)
                    && selfStockDataManager != null && basicInfo != null) {
                // The adapter's viewType field goes with the request, and getKLineCycle maps the
                // same value to the cycle that is drawn.
                selfStockDataManager.requestContractKLine(basicInfo, position, viewType);
                kLineDataBean.refresh = false;
                PbLog.d("SelfStockDataManager", " request kline data. position:" + position);
            }
            MultiColumnItemKLineViewHolder holder1 = (MultiColumnItemKLineViewHolder) holder;
            holder1.kLineViewForMultiColumn.setKLineData(selfStockDataManager.getKLineCycle(viewType), kLineDataBean);
            PbLog.d("SelfStockDataManager", " set kline data. position:" + position);
            holder1.kLineViewForMultiColumn.updateData(basicInfo.contractInfo);
        }

    }


    /**
     * Source retention keeps this annotation out of compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewTypeInters {
    }

    /**
     * Returns null for a missing or empty list or a position past the end.
     */
    private BasicInfoBean basicInfoAt(int position) {
        if (basicInfos == null || basicInfos.size() < 1) {
            return null;
        }
        if (position <= basicInfos.size() - 1) {
            return basicInfos.get(position);
        } else {
            return null;
        }
    }

    private TrendDataBean trendDataAt(int position) {
        if (trendDataList == null || trendDataList.size() < 1) {
            return null;
        }
        if (position < 0 || position > trendDataList.size() - 1) {
            return null;
        }
        return trendDataList.get(position);
    }

    private KLineDataBean klineDataAt(int position) {
        if (klineDataList == null || klineDataList.size() < 1) {
            return null;
        }
        if (position < 0 || position > klineDataList.size() - 1) {
            return null;
        }
        return klineDataList.get(position);
    }

    /**
     * Starts at 2, so rows show the trend chart until setViewType chooses otherwise.
     */
    int viewType = 2;

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    /**
     * Does not notify, so the new type applies only when rows are next created and bound.
     */
    public void setViewType(int type) {
        this.viewType = type;
    }

    @Override
    public int getItemCount() {
        // Count depends only on basicInfos, not on the chart or record lists.
        return basicInfos == null ? 0 : basicInfos.size();
    }

    public void setSelfStockDataManager(SelfStockDataManager selfStockDataManager) {
        this.selfStockDataManager = selfStockDataManager;
    }
}

/*
 * Base for the secondary menu panels of the quote screen. Subclasses build their view tree in
 * initView, and the constructor then fills a shared title view with the menu word plus a bracketed
 * market label derived from the stock record. Subclasses also get click handlers that forward to
 * the detail activity when the context is one. A theme hook repaints the root and walks its
 * children.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 行情二级菜单 添加统一的标题
 */
public abstract class PbBaseMenuViewHolder implements PbOnThemeChangedListener {
    protected Context mContext;

    protected PbStockRecord mStockRecord;

    protected View mRootView;

    protected PbTextView mMenuTitle;

    public PbBaseMenuViewHolder(Context context, PbStockRecord stockRecord) {
        mContext = context;
        mStockRecord = stockRecord;
        // initView runs inside this constructor, before subclass field initializers have run, and
        // must assign mRootView because initMenuTitle depends on it.
        initView();
        initMenuTitle();
    }

    public View getRootView() {
        return mRootView;
    }

    protected abstract void initView();

    /**
     * 需要被重写，更新当前界面的数据；
     */
    public void updateMenuData() {

    }

    protected void initMenuTitle() {
        // The title view is looked up once and then kept. A root without tv_menu_title leaves the
        // title unset, without error.
        if (mMenuTitle == null && mRootView != null) {
            mMenuTitle = mRootView.findViewById(R.id.tv_menu_title);
        }
        if (mMenuTitle != null) {
            mMenuTitle.setText(buildMenuTitle());
        }
    }

    private String buildMenuTitle() {

        StringBuilder sb = new StringBuilder();
        sb.append("菜单");
        if (mStockRecord != null) {
            // The checks run in order and the first match wins, so a record that passes several
            // tests gets the earliest label in this chain. A null record, or one that matches none
            // of the tests, gets only the menu word.
            if (PbDataTools.isStockSHGoldTD(mStockRecord.MarketID, mStockRecord.GroupFlag)
                    || PbDataTools.isStockSHGoldXH(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
                sb.append("（贵金属）");
            } else if (PbDataTools.isStockQH(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
                sb.append("（期货）");
            } else if (PbDataTools.isStockQHQiQuan(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
                sb.append("（期货期权）");
            } else if (PbDataTools.isStockQiQuan(mStockRecord.MarketID)) {
                sb.append("（股票期权）");
            }else if (PbDataTools.isWPMarket(mStockRecord.MarketID)) {
                sb.append("（外盘）");
            } else if (PbDataTools.isStockZQ(mStockRecord.MarketID)) {
                sb.append("（股票）");
            } else if (PbDataTools.isStockXH(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
                sb.append("（现货）");
            }
        }

        return sb.toString();

    }

    /**
     * Only replaces the record: the title already on screen is not rebuilt until initMenuTitle
     * runs again.
     */
    public void setStockRecord(PbStockRecord stockRecord) {
        mStockRecord = stockRecord;
    }

    @Override
    public void onThemeChanged() {
        // mRootView must be set and must be a ViewGroup, because it is cast here before the
        // traversal.
        mRootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        PbViewTools.traversalViewTheme((ViewGroup) mRootView);
    }

    /**
     * Does nothing unless the context is a PbMarketDetailActivity. The condition-list and
     * stop-loss handlers below follow the same rule.
     */
    protected void closeDrawer() {
        if (mContext == null) {
            return;
        }
        if (mContext instanceof PbMarketDetailActivity){
            ((PbMarketDetailActivity) mContext).closeSettingMenu();
        }
    }

    /**
     * 【预警】点击 跳转预警列表界面
     */
    protected void onAlertClick() {
        // If alerts are not enabled, the register page opens instead. Otherwise the alert list
        // opens, but only when a stock record is present.
        if (!PbYTZUtils.isAlertEnable()){
            PbRegisterManager.getInstance().showRegisterPage(false);
        } else {
            if (mStockRecord != null){
                PbYTZUtils.startAlertListActivity(mContext);
            }
        }
    }

    /**
     * 【条件列表】点击 跳转条件列表
     */
    protected void onConditionListClick(){
        if (mContext == null) {
            return;
        }
        if (mContext instanceof PbMarketDetailActivity){
            ((PbMarketDetailActivity) mContext).onClickConditionList();
        }
    }

    /**
     * 【止盈止损】点击 跳转 【止盈止损】
     */
    protected void onZSZYListClick(){
        if (mContext == null) {
            return;
        }
        if (mContext instanceof PbMarketDetailActivity){
            ((PbMarketDetailActivity) mContext).onClickZSZYList();
        }
    }
}

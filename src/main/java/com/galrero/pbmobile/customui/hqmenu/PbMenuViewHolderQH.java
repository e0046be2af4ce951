/*
 * Builds the side-drawer menu for a contract's market detail screen by inflating one layout and
 * binding each row to a handler or a stored setting. Toggle and switch rows are given a store
 * name, key and default in MySettingConfig, and their listeners mostly just close the drawer. Text
 * rows close the drawer and then open a settings screen or call a base-class handler. The stock
 * record's MarketID and GroupFlag decide, through PbGlobalData, which rows are visible.
 * updateMenuData re-reads the two option texts that those settings screens can change.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.settings.PbAlertSettingActivity;
import com.galrero.pbmobile.settings.PbBandHighLowPriceSettingActivity;
import com.galrero.pbmobile.settings.PbChoiceSettingActivity;
import com.galrero.pbmobile.settings.PbIndicatorSettingActivity;
import com.galrero.pbmobile.settings.PbQhCycleSettingActivity;
import com.galrero.pbmobile.settings.PbQhKmkmPriceSettingActivity;
import com.galrero.pbmobile.settings.PbZhangdieChangeSettingActivity;
import com.galrero.pbmobile.stockdetail.PbDetailDrawLineSettingActivity;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbMenuViewHolderQH extends PbBaseMenuViewHolder {

    private PbHqDrawerMenuItemText indicatorSettingItem;
    private PbHqDrawerMenuItemToggle crosslineAttachKlineItem;
    private PbHqDrawerMenuItemText figureDrawLineSettingItem;
    private PbHqDrawerMenuItemText zdCalcSettingItem;
    private PbHqDrawerMenuItemText bandPriceItem;
    private PbHqDrawerMenuItemToggle singletapSwitchIndicatorItem;
    private PbHqDrawerMenuItemSwitch kmkmUiStyleItem;
    private PbHqDrawerMenuItemText kmkmPriceItem;
    private PbHqDrawerMenuItemText drawlinePriceSettingItem;
    private PbHqDrawerMenuItemText alertItem;
    private PbHqDrawerMenuItemText conditionTradeListItem;
    private PbHqDrawerMenuItemText zszyItem;
    protected PbHqDrawerMenuItemText menu_figure_tab_setting;
    private PbHqDrawerMenuItemSwitch uiThemeItem;
    private PbHqDrawerMenuItemText noticeTypeSettingItem;

    public PbMenuViewHolderQH(Context context, PbStockRecord stockRecord) {
        super(context, stockRecord);
    }

    @Override
    protected void initView() {
        // Inflated with no parent. Each findViewById below relies on this layout having that id,
        // since a missing id returns null and the next call on it throws.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.pb_detail_drawer_menu_qh, null);

        ///通用部分///
        //指标设置
        indicatorSettingItem = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_indicator_setting);
        indicatorSettingItem.setOnClickListener(this::onIndicatorSettingClick);

        //十字光标自动对齐K线
        crosslineAttachKlineItem = (PbHqDrawerMenuItemToggle) mRootView.findViewById(R.id.menu_crossline_attach_kline);
        // The toggle gets the store, the key and a default of false. Its listener only closes the
        // drawer, so any effect of the new value depends on code that reads this key.
        crosslineAttachKlineItem.setPrefAttrs("MySettingConfig",
                "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
        crosslineAttachKlineItem.setOnCheckedListener(isChecked -> closeDrawer());

        //画线工具设置
        figureDrawLineSettingItem = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_figure_draw_line_setting);
        figureDrawLineSettingItem.setOnClickListener(this::onDrawLineSettingClick);

        //涨跌计算设置
        zdCalcSettingItem = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_zd_calc_setting);
        zdCalcSettingItem.setOnClickListener(this::onZhangdieSettingClick);

        //上下限价格设置
        bandPriceItem = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_band_price);
        bandPriceItem.setOnClickListener(this::onBandPriceSettingClick);

        //单击切换指标
        singletapSwitchIndicatorItem = (PbHqDrawerMenuItemToggle) mRootView.findViewById(R.id.menu_singletap_switch_indicator);
        // Same pattern as the crossline toggle, but this key defaults to true.
        singletapSwitchIndicatorItem.setPrefAttrs("MySettingConfig",
                "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR",true);
        singletapSwitchIndicatorItem.setOnCheckedListener(isChecked -> closeDrawer());

        //图形Tab切换设置
        menu_figure_tab_setting = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_figure_tab_setting);
        menu_figure_tab_setting.setOnClickListener(this::onCycleSettingClick);

        //快买快卖样式
        kmkmUiStyleItem = (PbHqDrawerMenuItemSwitch) mRootView.findViewById(R.id.menu_kmkm_ui_style);
        kmkmUiStyleItem.setButtonText(
                mContext.getString(R.string.IDS_ChuanTong),
                mContext.getString(R.string.IDS_SanJian));
        // Stored under ISQHQuickTradeStyle. After a change the listener calls the detail activity
        // directly, so mContext must be a PbMarketDetailActivity or the cast throws
        // ClassCastException.
        kmkmUiStyleItem.setPrefAttrs("MySettingConfig",
                "ISQHQuickTradeStyle",0,1,0);
        kmkmUiStyleItem.setOnRadioButtonCheckedListener(index -> {
            closeDrawer();
            ((PbMarketDetailActivity) mContext).updateQuickTradeUiStyle();
        });

        //快买快卖默认价格
        kmkmPriceItem = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_kmkm_price);
        kmkmPriceItem.setOnClickListener(this::onKmkmPriceSettingClick);
        // The stored index selects a label from sKmkmPriceTypesQH, and an index outside that array
        // throws. updateMenuData repeats the same lookup so the text follows edits made on the
        // price settings screen.
        kmkmPriceItem.setOptionText(PbSettingDataManager.sKmkmPriceTypesQH[PbSettingDataManager.getQhKmkmPriceIndex()]);

        PbThemeView kmkmSep = (PbThemeView)mRootView.findViewById(R.id.sep_line);
        // The two quick-trade rows and their separator are shown or hidden together, based on a
        // single isTradeSupport("8") check.
        if (PbGlobalData.getInstance().isTradeSupport("8")) {
            kmkmUiStyleItem.setVisibility(View.VISIBLE);
            kmkmPriceItem.setVisibility(View.VISIBLE);
            kmkmSep.setVisibility(View.VISIBLE);
        } else {
            kmkmUiStyleItem.setVisibility(View.GONE);
            kmkmPriceItem.setVisibility(View.GONE);
            kmkmSep.setVisibility(View.GONE);
        }

        ///云交易部分///
        //画线交易默认价格
        drawlinePriceSettingItem = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_drawline_price_setting);
        // The text comes from the current line trade price setting and is refreshed in
        // updateMenuData.
        drawlinePriceSettingItem.setOptionText(PbContractDetailUtil.getLineTradePrice());
        drawlinePriceSettingItem.setOnClickListener(this::onChoiceSettingClick);

        //预警
        alertItem = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_alert);
        alertItem.setOnClickListener(this::onAlertItemClick);
        // Whether the alert row shows depends on this record's MarketID and GroupFlag.
        if (!PbGlobalData.getInstance().checkAlertTradeSupport(
                mStockRecord.MarketID,
                mStockRecord.GroupFlag)) {
            alertItem.setVisibility(View.GONE);
        } else {
            alertItem.setVisibility(View.VISIBLE);
        }

        //条件单
        conditionTradeListItem = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_condition_trade_list);
        conditionTradeListItem.setOnClickListener(this::onConditionListItemClick);
        //止损止盈
        zszyItem = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_zszy);
        zszyItem.setOnClickListener(this::onZszyItemClick);

        // One cloud-trade check controls three rows: the condition list, zszy and the drawline
        // price row set up above.
        if (!PbGlobalData.getInstance().checkCloudTradeSupport(
                mStockRecord.MarketID,
                mStockRecord.GroupFlag)) {
            conditionTradeListItem.setVisibility(View.GONE);
            zszyItem.setVisibility(View.GONE);
            drawlinePriceSettingItem.setVisibility(View.GONE);
        } else {
            conditionTradeListItem.setVisibility(View.VISIBLE);
            zszyItem.setVisibility(View.VISIBLE);
            drawlinePriceSettingItem.setVisibility(View.VISIBLE);
        }

        ///系统设置部分///
        //系统主题设置
        uiThemeItem = (PbHqDrawerMenuItemSwitch) mRootView.findViewById(R.id.menu_ui_theme);
        uiThemeItem.setButtonText(
                mContext.getString(R.string.IDS_Theme_White),
                mContext.getString(R.string.IDS_Theme_Black));
        // Index 0 means the white theme and any other index means black. changeTheme is only
        // called when the choice differs, ignoring case, from the current theme id, so picking the
        // active theme just closes the drawer.
        uiThemeItem.setOnRadioButtonCheckedListener(index -> {
            String currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();

            if (index == 0) {
                if (!"Theme_White".equalsIgnoreCase(currentThemeId))
                    PbThemeManager.getInstance().changeTheme("Theme_White");
            } else {
                if (!"Theme_Black".equalsIgnoreCase(currentThemeId))
                    PbThemeManager.getInstance().changeTheme("Theme_Black");
            }

            closeDrawer();
        });
        // This comparison is exact and case-sensitive. Any other id, including null, selects
        // button 1.
        if ("Theme_White".equals(PbThemeManager.getInstance().getCurrentThemeId())) {
            uiThemeItem.setSelection(0);
        } else {
            uiThemeItem.setSelection(1);
        }

        //消息通知设置
        noticeTypeSettingItem = (PbHqDrawerMenuItemText) mRootView.findViewById(R.id.menu_notice_type_setting);
        noticeTypeSettingItem.setOnClickListener(this::onAlertSettingClick);
    }

    /**
     * The result comes back to the host activity with request code 100, which needs mContext to be
     * an Activity.
     */
    final void onIndicatorSettingClick(View view) {
        closeDrawer();
        Intent intent=new Intent(mContext, PbIndicatorSettingActivity.class);
        ((Activity) mContext).startActivityForResult(intent, 100);
    }

    final void onDrawLineSettingClick(View view) {
        closeDrawer();
        Intent intent = new Intent(mContext, PbDetailDrawLineSettingActivity.class);
        // The cloud-trade check is run again at click time rather than reused from initView, and
        // its result is passed in the extra cloud_trade_support.
        intent.putExtra("cloud_trade_support",
                PbGlobalData.getInstance().checkCloudTradeSupport(
                        mStockRecord.MarketID,
                        mStockRecord.GroupFlag));
        mContext.startActivity(intent);
    }

    final void onZhangdieSettingClick(View view) {
        closeDrawer();
        mContext.startActivity(new Intent(mContext, PbZhangdieChangeSettingActivity.class));
    }

    final void onBandPriceSettingClick(View view) {
        closeDrawer();
        mContext.startActivity(new Intent(mContext, PbBandHighLowPriceSettingActivity.class));
    }

    /**
     * GO_CYCLE_SETTING lets PbMarketDetailActivity recognise this result, and the cast needs
     * mContext to be that activity.
     */
    final void onCycleSettingClick(View view) {
        closeDrawer();
        ((PbMarketDetailActivity)mContext).startActivityForResult(
                new Intent(mContext, PbQhCycleSettingActivity.class),
                PbMarketDetailActivity.GO_CYCLE_SETTING);
    }

    final void onKmkmPriceSettingClick(View view) {
        closeDrawer();
        mContext.startActivity(new Intent(mContext, PbQhKmkmPriceSettingActivity.class));
    }

    final void onChoiceSettingClick(View view) {
        closeDrawer();
        mContext.startActivity(new Intent(mContext, PbChoiceSettingActivity.class));
    }

    /**
     * The alert, condition list and zszy handlers close the drawer first and then hand off to the
     * matching base-class method.
     */
    final void onAlertItemClick(View view) {
        closeDrawer();
        onAlertClick();
    }

    final void onConditionListItemClick(View view) {
        closeDrawer();
        onConditionListClick();
    }

    final void onZszyItemClick(View view) {
        closeDrawer();
        onZSZYListClick();
    }

    final void onAlertSettingClick(View view) {
        closeDrawer();
        mContext.startActivity(new Intent(mContext, PbAlertSettingActivity.class));
    }

    /**
     * The null checks let this run safely before initView has assigned the items. Only these two
     * rows show values that settings screens can change.
     */
    @Override
    public void updateMenuData() {
        if (kmkmPriceItem != null)
            kmkmPriceItem.setOptionText(PbSettingDataManager.sKmkmPriceTypesQH[PbSettingDataManager.getQhKmkmPriceIndex()]);

        if (drawlinePriceSettingItem != null)
            drawlinePriceSettingItem.setOptionText(PbContractDetailUtil.getLineTradePrice());
    }
}

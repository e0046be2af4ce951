package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.trade.adapter.PbQhContactNameSearchAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.qhgaijia.PbGaiJiaDialog;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.DealingsViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.EntrustViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.lang.reflect.Method;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements View.OnClickListener,
        IExpandingListLayout, PbOnThemeChangedListener {
    private TradeOrderManager orderManager;                      // 交易页面数据管理器
    private PbTradeOrderCountKeyBoard countKeyBoard;             // 手数键盘
    private PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;     // 合约价格键盘
    private PbAlertDialog alertDialog2;                          // 撤单确认对话框
    private PbGaiJiaDialog gaiJiaDialog;                         // 改价对话框
    private PbThemeChangeReceiver themeChangeReceiver;           // 主题切换的广播接收器
    private PbQhMxView mxView;                                  // 明细页面
    private PbQhCCView ccView;                                  // 持仓页面
    private PbQhKCView kcView;                                  // 库存页面
    private PbQhTrendLineView trendLineView;                    // 分时页面
    private PbQhSelfView selfView;                              // 我的页面
    private PbQhContactNameSearchAdapter contactNameSearchAdapter;
    private FutureExpandingLayoutManager expandingLayoutManager;  // 处理展开收起事件
    private ArrayList<String> marketList;                         // 市价列表
    private PbQHTradeEntrustFragment entrustFragment;
    private PbQHTradeDealingsFragment dealingsFragment;
    private PbZSZYAlertDialog zszyAlertDialog;                  // 止损止盈对话框
    private int currentTab = -1;

    BroadcastReceiver broadcastReceiver;
    boolean flagB = false;
    boolean flagD = false;
    int countE = 0;

    /**
     * 显示撤单对话框
     *
     * @param position 委托列表中的位置
     * @param isCD     :true:使用GetDRWT_CD列表  false:使用GetDRWT列表
     */
    private void showCancelOrderDialog(final int position, boolean isCD) {
        PbJYDataManager.getInstance().resetOnlineTime();

        JSONObject item = null;
        JSONArray tempDrwt;
        PbTradeLocalRecord data = new PbTradeLocalRecord();

        if (isCD) {
            tempDrwt = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        } else {
            JSONObject tempObj = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            // The assignment inside the condition fills tempDrwt only on this branch. If the
            // object or its "data" entry is missing, the dialog is not shown at all.
            if (tempObj == null || (tempDrwt = (JSONArray) tempObj.get("data")) == null) {
                return;
            }
        }

        if (tempDrwt == null)
            return;

        // A position past the end of the list, for example after the list shrank on a refresh,
        // shows nothing instead of throwing.
        if (position > tempDrwt.size() - 1) {
            return;
        }

        item = (JSONObject) tempDrwt.get(position);

        if (item == null) {
            return;
        }

        data.mStockCode = item.b("63");
        data.mStockMC = item.b("64");
        data.mWTBH = item.b("65");
        data.mWTSHJ = item.b("160");
        data.mMarketCode = item.b("54");
        data.mXWH = PbTradeData.getXWH(data.mMarketCode, item.b("161"));
        data.mXDXW = item.b("162");
        data.mWTZT = item.b("156");
        data.mWTZTMC = item.b("157");

        StringBuffer marketCode = new StringBuffer();
        StringBuffer stockCode = new StringBuffer();
        // The return value is the quote market id and marketCode receives the quote code. Both are
        // needed for the name table lookup below.
        short hqMarketId = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(data.mMarketCode, data.mStockCode, marketCode, stockCode);
        String hqCode = marketCode.toString();

        boolean isOption = false;
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(hqMarketId);
        if (null != nameTable) {
            PbNameTableItem nameTableItem = new PbNameTableItem();
            nameTable.getItemData(nameTableItem, hqMarketId, hqCode);
            // nameTableItem is created just above, so this check always passes. The contract name
            // therefore comes from the name table whenever a table exists for the market, and the
            // name from the entry is replaced.
            if (null != nameTableItem) {
                isOption = PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag);
                data.mStockMC = nameTableItem.ContractName;
            }
        }

        data.mWTPrice = item.b("129");
        data.mWTSL = item.b("130");

        String possibleWithdraw = null;
        String tempPossibleWithdraw = item.b("113");
        int iWTSL = 0;
        if (data.mWTSL != null) {
            if (data.mWTSL.length() == 0) {
                data.mWTSL = "0";
            }
            iWTSL = (int) PbSTD.StringToValue(data.mWTSL);
        }
        int iPossibleWithdraw = 0;
        if (tempPossibleWithdraw != null) {
            iPossibleWithdraw = (int) PbSTD.StringToValue(tempPossibleWithdraw.length() == 0 ? "0" : tempPossibleWithdraw);
        }
        // Withdrawable quantity is the entrusted quantity minus the value under key "113", for
        // example 10 entrusted with 3 under that key gives "7". An empty string on either side
        // counts as 0, and a null on either side leaves that side at 0.
        possibleWithdraw = PbSTD.IntToString(iWTSL - iPossibleWithdraw);

        String tempWtCdLb = item.b("44");
        if (TextUtils.isEmpty(data.mGDZH)) {
            data.mGDZH = PbTradeData.getGDZH(data.mMarketCode, data.mTBBZ, item.b("52"));
        }
        final String wtLb = tempWtCdLb;

        // One dialog instance is reused. An open one is dismissed and cleared so that rows from an
        // earlier order are not left on screen.
        if (alertDialog2 != null) {
            alertDialog2.dismiss();
        } else {
            alertDialog2 = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog2.clear();
        // With the confirmation setting off, the cancel request goes out at once with no dialog.
        // The setting defaults to true, so confirmation is shown unless it was turned off.
        boolean isAlertWithInfo = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
        if (!isAlertWithInfo) {
            // Slot 12 of mRequestCode keeps the id of the cancel request so its response can be
            // matched later.
            orderManager.mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver,
                    data.mWTBH, data.mWTSHJ, data.mGDZH, data.mMarketCode, data.mStockCode, data.mXWH,
                    data.mXDXW, wtLb);
        } else {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("委托编号:");
            arrayList.add(data.mWTBH);
            arrayList.add("委托日期:");
            arrayList.add(data.mWTSHJ);
            arrayList.add("委托状态:");
            arrayList.add(data.mWTZTMC);
            arrayList.add("合约名称:");
            // Option contracts show only the name. Other contracts add the code in brackets.
            arrayList.add(isOption ? data.mStockMC : data.mStockMC + " (" + data.mStockCode + ")");
            arrayList.add("委托价格:");
            arrayList.add(data.mWTPrice);
            arrayList.add("撤单数量:");
            arrayList.add(possibleWithdraw);
            alertDialog2.setTitle("撤单确认")
                    .setSelfDefinedTenTxt(arrayList)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                            orderManager.mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver,
                                    data.mWTBH, data.mWTSHJ, data.mGDZH, data.mMarketCode, data.mStockCode, data.mXWH,
                                    data.mXDXW, wtLb);
                            alertDialog2.reSetSelfDefinedTenTxt();
                            // The success flag is lowered before the request is answered. The
                            // response path is then the only place that can raise it again.
                            orderManager.mIsWTCDSucess = false;
                            showCircleProgress(mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentCid());
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                    alertDialog2.reSetSelfDefinedTenTxt();
                    MethodInfo.onClickEventEnd();
                }
            })
                    .show();
        }
    }

    /**
     * 显示改价对话框
     *
     * @param item 委托数据
     */
    private void showGaiJiaDialog(JSONObject item) {
        if (gaiJiaDialog == null) {
            gaiJiaDialog = new PbGaiJiaDialog(getActivity());
        }
        gaiJiaDialog.setContentWithJsonObj(item).show();
        // The dialog's contract is subscribed for quote pushes after the dialog content is set,
        // because the subscribed contract is read from that content.
        orderManager.requestHQPushData(gaiJiaDialog.getHqSubsribeContract(), null);
    }

    private void noOp() {
    }

    /**
     * 重置现价并按索引刷新市价列表
     */
    private void refreshMarketList(int indexPosition) {
        // The current-price state is reset before the new market list is pushed into the keyboard,
        // so the keyboard does not keep a price from the previous index.
        codePriceKeyBoard.resetXianJia();
        marketList = orderManager.getMarket(indexPosition);
        codePriceKeyBoard.updateSJListView(marketList);
    }

    /**
     * 获取底部虚拟导航栏的高度
     */
    public int getVirtualBarHeight() {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        int realHeight = 0;
        try {
            // getRealMetrics is called through reflection, and any failure is caught. On failure
            // the method returns 0.
            Class<?> displayClass = Class.forName("android.view.Display");

            Method mGetRealMetrics = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);

            mGetRealMetrics.invoke(d, realDisplayMetrics);

            int realHeight1 = realDisplayMetrics.heightPixels;
            int displayHeight = windowManager.getDefaultDisplay().getHeight();
            // The result is the full physical height minus the usable display height, for example
            // 2340 − 2210 = 130 pixels of navigation bar.
            realHeight = realHeight1 - displayHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }

    @Override
    public void expandContent() {
        expandingLayoutManager.expandContent();
    }

    @Override
    public void collapseContent() {
        expandingLayoutManager.collapseContent();
    }

    @Override
    public void switchExpanding() {
        expandingLayoutManager.switchExpanding();
    }

    @Override
    public boolean isContentExpanded() {
        return expandingLayoutManager.isContentExpanded();
    }

    @Override
    public boolean isContentExpanding() {
        return expandingLayoutManager.isContentExpanding();
    }

    @Override
    public void setOnExpandingFinishedListener(IExpandingListLayout.OnExpandingListener listener) {
        expandingLayoutManager.setOnExpandingFinishedListener(listener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The receiver is registered on the application context here and unregistered in onDetach.
        // Registration and removal must stay paired, or theme broadcasts reach a detached
        // fragment.
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.a(getActivity().getApplicationContext()).a(themeChangeReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.a(getActivity().getApplicationContext()).a(themeChangeReceiver);
        // The field is dropped after unregistering so the receiver does not keep this fragment
        // reachable.
        themeChangeReceiver = null;
    }

    @Override
    public void onThemeChanged() {
        ((PbTradeDetailActivity) getActivity()).setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
        viewHolder.onThemeChanged();
        if (ccView != null) {
            ccView.initViewColors();
            ccView.notifyDataSet();
        }
        if (kcView != null) {
            kcView.initViewColors();
            kcView.notifyDataSet();
        }
        if (entrustFragment != null) {
            EntrustViewHolder entrustViewHolder = entrustFragment.getCurrentHolder();
            // Child fragments are recoloured only while attached, since their holders can outlive
            // their views.
            if (entrustViewHolder != null && entrustFragment.getActivity() != null) {
                entrustViewHolder.initViewColors();
                entrustViewHolder.notifyDataSetChanged();
            }
        }
        if (dealingsFragment != null) {
            DealingsViewHolder dealingsViewHolder = dealingsFragment.getCurrentHolder();
            if (dealingsViewHolder != null && dealingsFragment.getActivity() != null) {
                dealingsViewHolder.initViewColors();
                dealingsViewHolder.notifyDataSetChanged();
            }
        }
        if (selfView != null) {
            selfView.initViewColors();
            selfView.updateData();
        }
        if (mxView != null) {
            mxView.initJyMxViewColors();
            mxView.notifyDataChanged();
        }
        if (trendLineView != null) {
            trendLineView.initViewColors();
            trendLineView.updateAllView();
        }
        if (alertDialog2 != null) {
            alertDialog2.initViewColors();
        }
        // The condition alert is rethemed only while it is visible.
        if (viewHolder.getConditionAlertView().getVisibility() == View.VISIBLE) {
            viewHolder.setConditionAlertTheme();
        }
        viewHolder.getTabLayout().setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        viewHolder.getViewPager().setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        // Each tab's custom view is recoloured. The selected tab gets c_1_1 and every other tab
        // gets c_1_6.
        for (int i = 0; i < viewHolder.getTabLayout().getTabCount(); i++) {
            TabLayout.Tab tabAt = viewHolder.getTabLayout().getTabAt(i);
            TextView tabTextView = (TextView) tabAt.b().findViewById(R.id.tab_text);
            if (tabAt.g()) {
                tabTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            } else {
                tabTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
        }
    }

    /**
     * This runnable is reusable. setData replaces the entrust object and the popup type before
     * each run.
     */
    class UpdateDRWTRunnable implements Runnable {
        int popWindowType;
        JSONObject drwtObject;

        public UpdateDRWTRunnable() {
        }

        public UpdateDRWTRunnable(JSONObject object, int type) {
            setData(object, type);
        }

        public void setData(JSONObject o, int type) {
            drwtObject = o;
            popWindowType = type;
        }

        @Override
        public void run() {
            ((PbBaseActivity) mActivity).processPopWindow(drwtObject, popWindowType);
            // Both entrust lists are re-read from the current trade data before anything is
            // refreshed, so the views below see the new lists.
            orderManager.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
            orderManager.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            sendDRWTCDMessage(" update DRWT runnable");

            // Tabs 1 and 2 refresh the hold and stock views, and tab 0 refreshes the position
            // list. With the initial -1, neither refresh runs.
            if (currentTab == 1 || currentTab == 2) {
                refreshHoldList();
                refreshKcView();
            }
            if (currentTab == 0) {
                updatePositionList();
            }

            requestKJFSOpen();

            viewHolder.updateOrderPriceBtn(false);
            // The available-quantity timer restarts after a 100 ms delay.
            startRequestKMSLTimer(100L);
            orderManager.updateZJData();
            viewHolder.updateZJView();
        }
    }

    /**
     * Owner, receiver and pager id all share the value 802301, so responses routed to this page
     * match its requests.
     */
    @Override
    protected int getOwner() {
        return 802301;
    }

    @Override
    protected int getReceiver() {
        return 802301;
    }

    @Override
    protected int getPagerId() {
        return 802301;
    }

    @Override
    public boolean onPreProcessMsg(JSONObject jsonObject, int error, int errorDetail, int cmdid, int requestid, int owner, int receiver) {
        return true;
    }

    @Override
    public void onDataRepReturn(JSONObject jsonObject, int error, int errorDetail, int cmdid, int requestid, int owner, int receiver) {

    }

    private class OptionTextWatcher implements android.text.TextWatcher {
        private String lastText;
        private PbAutoCompleteTextView autoCompleteView;

        OptionTextWatcher(PbAutoCompleteTextView view) {
            super();
            autoCompleteView = view;
            PbLog.d("OptionTextWatcher:init");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The text is captured before the edit so that afterTextChanged can tell a real change
            // from a reset to the same text.
            lastText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                viewHolder.getClearTextBtn().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getClearTextBtn().setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // If either text is null, the content counts as changed.
            boolean isLastContentEqual = lastText == null || autoCompleteView.getText() == null ? false : lastText.equals(autoCompleteView.getText().toString());

            // 内容未变化时不重复进行过滤
            if (autoCompleteView.getThreshold() < 100 && !isLastContentEqual && contactNameSearchAdapter != null) {
                contactNameSearchAdapter.getFilter().filter(viewHolder.getContractName().getText(), new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        PbLog.d("PbNewTradeOrderFragment", "onFilterComplete=" + count);
                        if (count > 0) {
                            // A top margin of 0 means the search layout was never positioned, so
                            // it is measured once before the result list is first shown.
                            if (viewHolder.searchLayoutTopMargin == 0.0f) {
                                viewHolder.refreshSearchLayoutMarginTop();
                            }
                            viewHolder.getContractNameContainerActual().setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.getContractNameContainerActual().setVisibility(View.GONE);
                        }
                    }
                });
                contactNameSearchAdapter.notifyDataSetChanged();
            }

            if (autoCompleteView.getText() != null) {
                int pos = autoCompleteView.getText().length();
                // The cursor is kept at the end after every change.
                autoCompleteView.setSelection(pos);
            }
            if (!orderManager.mSelfSearch) {
                if (lastText != null && !lastText.isEmpty()) {
                    // Only a change in length while a selected option's name is still the old text
                    // clears the option. Then the selection, the global current option, the
                    // FOK/FAK state, the timer and the option views are all reset together.
                    if (lastText.length() != autoCompleteView.length()) {
                        if (orderManager.mOptionCodeInfo != null && orderManager.mOptionData != null && orderManager.mOptionData.ContractName.equals(lastText)) {
                            orderManager.mOptionCodeInfo = null;
                            orderManager.mOptionData = null;
                            PbGlobalData.getInstance().setCurrentOption(orderManager.mOptionCodeInfo);
                            resetFokFakStatus();
                            stopRequestKMSLTimer();
                            viewHolder.clearOptionViews(ccView, codePriceKeyBoard, mxView, trendLineView);
                        }
                    }
                }
            } else {
                // A change made by the code's own search is skipped once, and the flag is cleared
                // so the next user edit is checked normally.
                orderManager.mSelfSearch = false;
            }
        }
    }

    /**
     * The prompt view argument is not used. The watcher only moves the cursor to the end after
     * each edit.
     */
    public static class TradeTextWatcher implements android.text.TextWatcher {
        private EditText editText;

        public TradeTextWatcher(EditText edittext, TextView viewPrompt) {
            this.editText = edittext;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int pos = editText.getText().length();
            editText.setSelection(pos);
        }
    }
}

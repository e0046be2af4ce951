package com.galrero.pbmobile.trade.tradedetailpages;

import android.content.BroadcastReceiver;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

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
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.qhgaijia.PbGaiJiaDialog;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期货交易下单界面（新）
 */
@Instrumented
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {

    private static final String TAG = PbNewTradeOrderFragment.class.getSimpleName();
    private static final String MY_SETTING_CONFIG = "MySettingConfig";
    private static final String IS_JYHB_FDTS_SET_QH = "Is_JYHB_FDTS_Set_QH";
    private static final String PB_DRWT_CD_TAG = "RED SPOT";

    BroadcastReceiver broadcastReceiver;

    //数据管理类
    private TradeOrderManager orderManager;

    private boolean hqEnabled = false;

    boolean stateFlag = false;
    boolean extraStateFlag = false;
    int stateCount = 0;
    int extraStateCount = 0;
    boolean autoRefreshEnabled = true;

    private int currentTab = -1;
    private PbGaiJiaDialog gaiJiaDialog;

    //数字键盘弹框
    private PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;

    //明细
    private PbQhMxView mxView;
    //分时
    private PbQhTrendLineView trendLineView;
    //自选
    private PbQhSelfView selfView;

    private PbZSZYAlertDialog zszyAlertDialog;

    private PbAlertDialog alertDialog = null;

    /**
     * 推送回调
     */
    @Override
    public void onDataPush(JSONObject jsonObject, int msgType, int subType, int funcNo, int errorNo, int requestCode, int requestNo) {
        // Push callback for quotes and trade events. Nothing is handled until a trade session
        // exists; every later branch reads the current trade data and would fail without one.
        if(PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        // Quote pushes refresh only the view of the current tab: 4 is the watchlist, 0 is
        // positions, 6 is the time-share line and 5 is the trade detail. Other tabs are left stale
        // until they are shown.
        if(msgType == 90000) {
            boolean isClearData = false;
            // funcNo 17 on a quote push marks a clear. If the quote for the current contract can
            // then no longer be read, prices and the detail and trend views are emptied rather
            // than left showing old values.
            if(funcNo == 17) {
                isClearData = true;
            }
            if(currentTab == 4) {
                if(selfView != null) {
                    selfView.updateData();
                }
            }else if(currentTab == 0) {
                updatePositionPush();
            }

            if(gaiJiaDialog != null && gaiJiaDialog.isShowing()) {
                gaiJiaDialog.onHqPush();
            }
            // A fresh record is filled on each push and is assigned only when the read succeeds,
            // so a failed read never leaves mOptionData half written.
            PbStockRecord optionData = new PbStockRecord();
            if (orderManager.mOptionCodeInfo != null) {
                if (orderManager.getQHStockHQData(optionData, orderManager.mOptionCodeInfo,
                        false) == true) {
                    orderManager.mOptionData = optionData;
                    orderManager.setOptionDataForTLine(optionData, true);
                    orderManager.setOptionDataForDeal(optionData, true);

                    if(currentTab == 6) {
                        if (trendLineView != null) {
                            trendLineView.updateData(orderManager.mOptionData, null);
                            trendLineView.updateAllView();
                        }
                    }else if(currentTab == 5) {
                        if (mxView != null) {
                            // With one or zero deals there is nothing to filter, and the view is
                            // fed the existing mCJDataArray unchanged.
                            if (orderManager.mDealDataArray.size() > 1) {
                                ArrayList<PbCJListData> cjArray = PbHQDataManager.getInstance().getFilterDealList(orderManager.mOptionData, orderManager.mDealDataArray, orderManager.mDealShowMax);
                                if(cjArray != null) {
                                    orderManager.mCJDataArray.clear();
                                    orderManager.mCJDataArray.addAll(cjArray);
                                }
                            }
                            mxView.updateData(orderManager.mCJDataArray);
                        }
                    }
                    // The quote panel is redrawn after every successful read, whatever tab is
                    // showing.
                    viewHolder.updateHQView(hqEnabled, "", true, codePriceKeyBoard);
                }else {
                    if(isClearData) {
                        viewHolder.clearPrices();
                        refreshDetailView();
                        refreshTrendView();
                    }
                }
            }
        }else if(msgType == 90007) {
            //上线消息
            if(isMatchOnlinePush(jsonObject)) {
                queryYunZszy();
            }
        }else if(funcNo == 6012) {
            orderManager.updateZJData();
            viewHolder.updateZJView();
        }else if(funcNo == 56014){ //持仓更新
            PbLog.d(TAG,"Func_Push_CCGX:"+jsonObject.toString());
            updatePositionList();
            viewHolder.updateOrderPriceBtn(false);
            startRequestKMSLTimer(100);
            orderManager.updateZJData();
            viewHolder.updateZJView();
        }else if(funcNo == 56019){
            updatePositionList();
            viewHolder.updateOrderPriceBtn(false);
            orderManager.updateZJData();
            viewHolder.updateZJView();
        }else if(funcNo == 56004){
            // Field "223" selects the kind of 56004 push. Types 1, 3 and 5 refresh different data,
            // but every type ends by resending the cancellable-order count used for the red spot.
            int type = PbSTD.StringToInt(jsonObject.getAsString("223"));
            if(type == 1) {
                orderManager.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                orderManager.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
                // The cancellable and today's order lists must be refreshed before
                // requestKJFSOpen, which decides from the latest order status whether to place the
                // reverse-open order.
                requestKJFSOpen();
                if (currentTab == 1) {
                    refreshKcView();
                }
                orderManager.updateZJData();
                viewHolder.updateZJView();
            }else if(type == 3) {
                PbLog.d(TAG,"Func_Push_WTHB:"+jsonObject.toString());
                updatePositionList();
                orderManager.updateZJData();
                viewHolder.updateZJView();
            }else if(type == 5) {
                updatePositionList();
                orderManager.updateZJData();
                viewHolder.updateZJView();
            }
            sendDRWTCDMessage("funcNO:56004 type:" + type);
        }else if(funcNo == 56005){ //委托回报
            PbLog.d(TAG,"Func_Push_WTHB:"+jsonObject.toString());
            // Order-status pushes can come in bursts. They are debounced, so only the last one,
            // 500 ms after the burst, runs the order-list update.
            scheduleDRWTUpdate(jsonObject, subType);

            // When the price-change dialog is waiting for its cancel to complete, a push whose
            // order number ("65") and field "156" match that cancel tells the dialog it can go on.
            if(gaiJiaDialog != null && gaiJiaDialog.getWaitForCDState() && jsonObject != null) {
                String wtbh = jsonObject.getAsString("65");
                String bdbh = jsonObject.getAsString("156");
                if(gaiJiaDialog.isCDSuccess(wtbh,bdbh)){
                    gaiJiaDialog.onCheDanResponse(false);
                }
            }
        }else if(funcNo == 56006){ //成交回报
            PbLog.d(TAG,"Func_Push_CJHB:"+jsonObject.toString());
            PbBaseActivity activity = (PbBaseActivity) mActivity;
            updatePositionList();
            viewHolder.updateOrderPriceBtn(false);
            startRequestKMSLTimer(100);
            orderManager.updateZJData();
            viewHolder.updateZJView();
        }
    }

    private void readFdtsSetting() {
        // The setting defaults to true when it has never been saved.
        autoRefreshEnabled = PbPreferenceEngine.getInstance().getBoolean(
                MY_SETTING_CONFIG, IS_JYHB_FDTS_SET_QH, true);
    }

    /**
     * 发送可撤单数量消息，用于显示红点
     */
    private void sendDRWTCDMessage(String info) {
        // arg1 carries the number of cancellable orders, 0 when the list is null. The handler
        // shows the red spot from it, so a count of 0 hides the spot.
        if(mBaseHandler != null && PbJYDataManager.getInstance().getCurrentTradeData() != null){
            Message message = mBaseHandler.obtainMessage();
            message.what = 1000040;
            JSONArray cdList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
            if(cdList != null){
                message.arg1 = cdList.size();
            }else {
                message.arg1 = 0;
            }
            mBaseHandler.sendMessage(message);
            PbLog.d(PB_DRWT_CD_TAG, " send message. info:"+info+"  cd list size:" + message.arg1);
        }
    }

    private void showRedSpot(int size){
        PbLog.d(PB_DRWT_CD_TAG, " receive message. show red spot. size" + size);
        // Tabs without a matching bottom-tag entry are skipped. Only the tab whose tag is 1 shows
        // the spot, and all other tabs always hide it.
        for(int i=0;i<viewHolder.getTabLayout().getTabCount();i++){
            View tabView = viewHolder.getTabLayout().getTabAt(i).getCustomView();
            if(i >= viewHolder.getBottomTextList().size()){
                continue;
            }
            PbTradeBottomTagUtils.BottomTag tag = viewHolder.getBottomTextList().get(i);
            if(tabView != null){
                if(1 == tag.tag &&
                        size > 0){
                    tabView.findViewById(R.id.tab_red_spot).setVisibility(View.VISIBLE);
                }else {
                    tabView.findViewById(R.id.tab_red_spot).setVisibility(View.GONE);
                }
            }
        }
    }

    UpdateDRWTRunnable updateDrwtRunnable;

    private void scheduleDRWTUpdate(JSONObject jsonObject, int subType) {
        if(mBaseHandler != null) {
            if(updateDrwtRunnable == null) {
                updateDrwtRunnable = new UpdateDRWTRunnable();
            }
            // Removing before reposting restarts the 500 ms wait. The single runnable holds only
            // the latest push data, so earlier pushes in a burst are dropped.
            mBaseHandler.removeCallbacks(updateDrwtRunnable);
            updateDrwtRunnable.setData(jsonObject, subType);
            mBaseHandler.postDelayed(updateDrwtRunnable, 500);
        }
    }

    private void requestKJFSOpen() {
        // Reverse-open order. It is placed only once the closing record's status is refreshed,
        // while its order status is empty or "0", and only when it has a stock code.
        if(!orderManager.refreshPCRecordStatus()) {
            return;
        }
        if((orderManager.mTradeRecordKJFS.mWTZT.isEmpty() || orderManager.mTradeRecordKJFS.mWTZT.equals("0")) && !orderManager.mTradeRecordKJFS.mStockCode.isEmpty()) {
            orderManager.requestBackhandOpen(orderManager.mTradeRecordKJFS, this);
            // The status is set to "1" straight after sending, so a later push cannot send the
            // same reverse order again.
            orderManager.mTradeRecordKJFS.mWTZT = "1";
            orderManager.mbKJFSRuning = false;
        }
    }

    private boolean isMatchOnlinePush(JSONObject jsonObject) {
        PbNotificationBean bean = PbYTZUtils.pareseOnlinePush(jsonObject);
        if (bean == null) {
            return false;
        }
        // Only online messages of type 6 with status "24" trigger the cloud stop-loss/take-profit
        // query.
        return bean.msgTypeInt == 6 && "24".equals(bean.msgStatus);
    }

    private void showEntrustDialog(String msg) {
        // One dialog is reused. When it is already showing, only the text is replaced, so a burst
        // of errors never stacks dialogs.
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }
        if (alertDialog.isShowing()) {
            alertDialog.setMsg(msg);
        } else {
            alertDialog.setTitle("委托").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbNewTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
        }
    }

    /**
     * 请求应答回调
     */
    @Override
    public void onDataAllReturn(JSONObject jsonObject, int msgType, int subType, int funcNo, int errorNo, int requestCode, int requestNo) {
        // Message 90005 only refreshes the watchlist tab and carries no response body to parse, so
        // it returns before the null check.
        if (msgType == 90005) {
            if (currentTab == 4) {
                if (selfView != null) {
                    selfView.updateData();
                }
            }
            return;
        }

        if (jsonObject == null) {
            return;
        }
        // Field "1" is the error code, and a negative value means failure. Field "2" holds the
        // message text.
        String error = jsonObject.getAsString("1");
        int iError = PbSTD.StringToInt(error);
        // Responses are matched to the request that sent them through the slots of mRequestCode: 0
        // is time-share, 3 is detail, 2 is positions, 5, 10 and 11 are orders, and 6 to 9 are
        // buyable quantity.
        if (orderManager.mRequestCode[0] == requestCode && funcNo == 11) {//分时
            ArrayList<PbTrendRecord> trendDataArray = PbHQDataManager.getInstance().parseHQTrendData(jsonObject, orderManager.mOptionData);
            if (trendDataArray != null) {
                orderManager.mTrendDataArray.clear();
                orderManager.mTrendDataArray.addAll(trendDataArray);
            }
            if(currentTab == 6) {
                // trendLineView is used here without a null check, so tab 6 is assumed to have
                // created it. The same holds for mxView on tab 5.
                trendLineView.updateAllView();
            }
        } else if (orderManager.mRequestCode[3] == requestCode && funcNo == 12) {//明细
            ArrayList<PbDealRecord> dealDataArray = PbHQDataManager.getInstance().parseHQDetailData(jsonObject);
            if (dealDataArray != null) {
                orderManager.mDealDataArray.clear();
                orderManager.mDealDataArray.addAll(dealDataArray);
            }
            if(currentTab == 5) {
                ArrayList<PbCJListData> cjArray = PbHQDataManager.getInstance().getFilterDealList(orderManager.mOptionData, orderManager.mDealDataArray, orderManager.mDealShowMax);
                if(cjArray != null) {
                    orderManager.mCJDataArray.clear();
                    orderManager.mCJDataArray.addAll(cjArray);
                }
                mxView.updateData(orderManager.mCJDataArray);
            }
        } else if(orderManager.mRequestCode[2] == requestCode && funcNo == 6014) {//持仓
            updatePositionList();
        } else if(funcNo == 6012){
            orderManager.updateZJData();
            viewHolder.updateZJView();

        } else if(funcNo == 6044) {//可买数量
            // Field "250" of the first row is the buyable quantity. It is truncated to int and
            // stored in one of four slots chosen by which request it answers.
            JSONArray data = (JSONArray) jsonObject.get("data");
            if (data != null && data.size() > 0) {
                JSONObject child = (JSONObject) data.get(0);
                if (orderManager.mRequestCode[6] == requestCode) {
                    orderManager.mKMSL[0] = (int)PbSTD.StringToValue(child.getAsString("250"));
                }else if (orderManager.mRequestCode[7] == requestCode) {
                    orderManager.mKMSL[1] = (int)PbSTD.StringToValue(child.getAsString("250"));
                }else if (orderManager.mRequestCode[8] == requestCode) {
                    orderManager.mKMSL[2] = (int)PbSTD.StringToValue(child.getAsString("250"));
                }else if (orderManager.mRequestCode[9] == requestCode) {
                    orderManager.mKMSL[3] = (int)PbSTD.StringToValue(child.getAsString("250"));
                }
                viewHolder.updateKMSLView(orderManager.mKMSL);
            }
        } else if(funcNo == 6021 && (requestCode == orderManager.mRequestCode[5] ||	requestCode == orderManager.mRequestCode[10] || requestCode == orderManager.mRequestCode[11])) {//委托应答
            orderManager.mIsWTBack = true;
            dissmissProgress();
            if(iError < 0) {
                if(requestCode == orderManager.mRequestCode[11]){
                    orderManager.mbKJFSRuning = false;
                }
                String msg = jsonObject.getAsString("2");
                showEntrustDialog(msg);
            }else {
                // After a successful order, positions, today's fills and today's orders are all
                // requested again so every view agrees with the server.
                orderManager.requestHoldStock(null, null);
                orderManager.requestDRCJ();
                orderManager.requestDRWT();

                JSONArray data = (JSONArray) jsonObject.get("data");
                // Stays empty when the response carries no data row, and that empty number is then
                // still recorded for the reverse process.
                String last_chedan_askorderid = "";
                if (data != null && data.size() > 0) {
                    JSONObject object = (JSONObject) data.get(0);
                    if(object != null){
                        last_chedan_askorderid = object.getAsString("65");
                    }
                }
                if(requestCode == orderManager.mRequestCode[11]){ //开仓反手，下单开启成功
                    orderManager.mbKJFSRuning = true;
                    orderManager.mTradeWTBHArray.add(last_chedan_askorderid);
                    orderManager.startKJFS();
                }
            }
        } else if(funcNo == 6021) {//委托应答
            // Batch orders. A batch of requests, either closing all or reverse-open, is tracked by
            // request code. Progress is dismissed and the toast is shown only when the last code
            // of the batch has returned.
            boolean isKJFSOrder;
            if(orderManager.mWTRequestCodeArray.size() > 0 && orderManager.mWTRequestCodeArray.contains(requestCode)) {
                resetWTTimer();
                // The cast to Integer makes this remove by value. Passing the int would remove by
                // index instead.
                orderManager.mWTRequestCodeArray.remove((Integer)requestCode);
                if(orderManager.mWTRequestCodeArray.size() == 0) {
                    orderManager.mIsWTBack = true;
                    dissmissProgress();
                    ToastUtils.showToast("委托已发送");
                }
                Log.d("CDLOG", " all close wt code array size:" + orderManager.mWTRequestCodeArray.size());
                isKJFSOrder = false;
            }else if(orderManager.mKJFSRequestCodeArray.size() > 0 && orderManager.mKJFSRequestCodeArray.contains(requestCode)) {
                orderManager.mKJFSRequestCodeArray.remove((Integer)requestCode);
                resetWTTimer();
                if(orderManager.mKJFSRequestCodeArray.size() == 0) {
                    orderManager.mIsWTBack = true;
                    dissmissProgress();
                    ToastUtils.showToast("委托已发送");
                }
                Log.d("CDLOG", " kjfs wt code array size:" + orderManager.mKJFSRequestCodeArray.size());
                isKJFSOrder = true;
            }else{
                // Codes that belong to neither batch may belong to the price-change dialog, which
                // is told only once all of its order codes have returned.
                if(gaiJiaDialog != null && gaiJiaDialog.getGaiJiaWtRequestcodeArr().remove((Integer)requestCode)){
                    if(gaiJiaDialog.getGaiJiaWtRequestcodeArr().size() <= 0){
                        gaiJiaDialog.onWtResponse();
                    }
                }
                isKJFSOrder = false;
            }
            // Any failed response ends the wait at once, even while other codes of the batch are
            // still pending, and shows the server message, or a default text when that is empty.
            if(iError < 0) {
                orderManager.mIsWTBack = true;
                dissmissProgress();

                if(isKJFSOrder){
                    orderManager.mbKJFSRuning = false;
                }
                String msg = jsonObject.getAsString("2");
                if(msg == null || msg.isEmpty()){
                    msg = "委托失败";
                }
                Log.d("CDLOG", " wt error:" + msg);
                showEntrustDialog(msg);
                return;
            }
            if(isKJFSOrder) {
                JSONArray data = (JSONArray) jsonObject.get("data");
                if (data != null && data.size() > 0) {
                    String last_chedan_askorderid = ((JSONObject) data.get(0)).getAsString("65");
                    orderManager.mbKJFSRuning = true;
                    orderManager.mTradeWTBHArray.add(last_chedan_askorderid);
                    // Each reverse-open response adds its order number. The reverse process starts
                    // only after the last response of the batch.
                    if(orderManager.mKJFSRequestCodeArray.size() == 0){ //开仓反手，下单开启成功
                        orderManager.startKJFS();
                    }
                }
            }
        } else if (funcNo == 6019) {
            // The red-spot count is sent after the cancellable list is refreshed, so it matches
            // what the cancel tab will show.
            orderManager.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
            sendDRWTCDMessage("funcNO:6019");
            orderManager.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            orderManager.requestHoldStock(null, null);
            orderManager.updateZJData();
            viewHolder.updateZJView();
            requestKJFSOpen();
            if (currentTab == 1) {
                refreshKcView();
            }
        }else if(funcNo == 56006){ //成交回报
            JSONArray array = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetCJHB().get("data");
            // The fill-report list is assumed to be non-null here. Any fill triggers a requery of
            // positions, orders and fills.
            if(array.size() > 0){
                orderManager.requestHoldStock(null, null);
                orderManager.requestDRWT();
                orderManager.requestDRCJ();
            }
        }else if(funcNo == 6022){ //撤单应答
            String errStr = jsonObject.getAsString("2");
            if(iError < 0) {//撤单错误
                orderManager.mIsWTCDSucess = false;
                closeCircleProgress();
                Toast.makeText(mActivity, errStr, Toast.LENGTH_LONG).show();
                // A failed cancel started by the price-change dialog lets the dialog know. A
                // successful one only sets it waiting, and the matching 56005 push then finishes
                // it.
                if(gaiJiaDialog != null && requestCode == gaiJiaDialog.getChedanRequestCode()){
                    gaiJiaDialog.onCheDanResponse(true);
                }
            }else{
                orderManager.mIsWTCDSucess = true;
                closeCircleProgress();
                Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                if(gaiJiaDialog != null && requestCode == gaiJiaDialog.getChedanRequestCode()){
                    gaiJiaDialog.setWaitForCDState(true);
                }
            }
            // Today's orders are requested again whether the cancel succeeded or failed.
            orderManager.requestDRWT();
        }
    }

    /**
     * 自选下拉选择
     *
     * @param position
     */
    private void selectSelfStock(int position) {
        // Selecting a watchlist entry. position indexes the filtered list, not the full watchlist,
        // so the same filter must be applied before indexing.
        orderManager.mSelfSearch = true;
        refreshDetailView();
        refreshTrendView();

        //只保留期货及期货期权自选
        ArrayList<PbCodeInfo> list = PbSelfStockManager.getInstance().getSelfStockList();
        ArrayList<PbCodeInfo> sortList = new ArrayList<PbCodeInfo>();
        sortList.addAll(list);

        // Walking backwards lets entries be removed without skipping the next one. Entries are
        // kept only when their market has a name table and they are futures or futures options.
        for (int i = sortList.size() - 1; i >= 0; i--) {
            PbCodeInfo info = sortList.get(i);
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(info.MarketID);
            if (nameTable == null) {
                sortList.remove(i);
            } else {
                PbNameTableItem item = new PbNameTableItem();
                nameTable.getItemData(item, info.MarketID, info.ContractID);
                if (item == null) {
                    sortList.remove(i);
                } else if (!PbDataTools.isStockQH(item.MarketID, item.GroupFlag) &&
                        !PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)) {
                    sortList.remove(i);
                }
            }
        }

        // An out-of-range position does nothing, after the detail and trend views have already
        // been reset.
        if (position < sortList.size()) {
            PbCodeInfo selfStockCodeInfo = sortList.get(position);
            boolean optionChanged = isOptionChanged(selfStockCodeInfo);

            PbGlobalData.getInstance().setCurrentOption(selfStockCodeInfo);
            //选择自选，持仓选择项恢复默认
            orderManager.mCCSelectedIndex = -1;
            resetFokFakStatus();

            String kybz = orderManager.getKeYong(selfStockCodeInfo);
            // An available-quantity flag of "0" is passed on as an empty string.
            if (kybz.equalsIgnoreCase("0")) {
                kybz = "";
            }

            // The trade type is reset to 201 only when the contract actually changed, so
            // reselecting the same contract keeps the user's choice.
            if (optionChanged) {
                viewHolder.setTransTypeChecked(201);
            }
            onSelfDataChanged(kybz);

            orderManager.requestHQPushData(selfStockCodeInfo, null);
        }


    }

    /**
     * 选择持仓item
     *
     * @param position
     */
    private void selectPositionItem(int position) {
        refreshDetailView();
        refreshTrendView();
        PbStockRecord optionData = new PbStockRecord();
        JSONArray dataJSONArr = (JSONArray) orderManager.mListData_CC.get("data");
        if (dataJSONArr == null) {
            return;
        }

        // Positions that are out of range are ignored. Tapping the selected row again clears the
        // selection, though the contract and fields below are still loaded from that row.
        if(position > dataJSONArr.size() - 1){
            return;
        }
        //重复选择同一项则取消选中
        if (orderManager.mCCSelectedIndex == position) {
            orderManager.mCCSelectedIndex = -1;
        } else {
            orderManager.mCCSelectedIndex = position;
        }
        //设置合约信息
        JSONObject jiaoYHBObj = (JSONObject) dataJSONArr.get(position);
        String mWTHYDM = jiaoYHBObj.getAsString("63");
        String mJYDM = jiaoYHBObj.getAsString("54");
        String mQuanLiangString = jiaoYHBObj.getAsString("137");
        // Only the sign of field "112" is computed here.
        float iQuanLiang = PbSTD.StringToValue(jiaoYHBObj.getAsString("112"));

        int quanLiangSign;
        if (iQuanLiang > 0) {
            quanLiangSign = 1;
        } else if (iQuanLiang == 0) {
            quanLiangSign = 0;
        } else {
            quanLiangSign = -1;
        }
        char SpecialMark;
        String mJiaoYILB;
        // The trade category comes from the first character of field "503" only in markets that
        // support close-today. Otherwise it is '2'. An empty "503" would throw at charAt(0).
        if(PbTradeData.IsTradeMarketSupportPingJin(mJYDM) && (mJiaoYILB = jiaoYHBObj.getAsString("503")) != null) {
            SpecialMark = mJiaoYILB.charAt(0);
        }else {
            SpecialMark = '2';
        }

        StringBuffer buyStockCode = new StringBuffer();

        // Trade market and code are mapped to the quote market and code, and the code is written
        // into buyStockCode.
        int buyMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(mJYDM, mWTHYDM, buyStockCode, null);

        //设置合约下拉信息
        PbCodeInfo codeInfo = new PbCodeInfo();

        boolean optionChanged = false;

        // When the quote can be read, the contract comes from the quote record. Otherwise the
        // mapped code and market are used, so a contract is always selected.
        if (orderManager.getQHStockHQData(optionData, (short)buyMarket, buyStockCode.toString(), false)){
            codeInfo.ContractID = optionData.ContractID;
            codeInfo.MarketID = optionData.MarketID;
            optionChanged = isOptionChanged(codeInfo);

            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            resetFokFakStatus();
        }else{
            codeInfo.ContractID = buyStockCode.toString();
            codeInfo.MarketID = (short)buyMarket;
            optionChanged = isOptionChanged(codeInfo);

            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            resetFokFakStatus();
        }

        if (optionChanged) {
            viewHolder.setTransTypeChecked(201);
        }

        onPositionDataChanged(getOrderCount(mQuanLiangString), jiaoYHBObj.getAsString("119"));
    }

    private String getOrderCount(String mQuanLiangString) {
        // In key mode 1, the order quantity is taken from the position's quantity field when that
        // is non-empty. Otherwise the saved default is used, which is 1 when never set.
        String defaultOrderCount = String.valueOf(PbPreferenceEngine.getInstance().getInt(MY_SETTING_CONFIG, "DefaultOrderCount_QH", 1));
        if (orderManager.getKeyMode() == 1 && !TextUtils.isEmpty(mQuanLiangString)) {
            return mQuanLiangString;
        }

        return defaultOrderCount;
    }

    private boolean isOptionChanged(PbCodeInfo codeInfo) {
        // A missing contract, either the new one or the current one, counts as changed. It is
        // unchanged only when both the code and the market match.
        boolean optionChanged = true;
        if(codeInfo == null || codeInfo.ContractID == null) {
            return optionChanged;
        }

        PbCodeInfo currentInfo = PbGlobalData.getInstance().getCurrentOption();
        if (currentInfo != null && currentInfo.ContractID != null) {
            if (currentInfo.ContractID.equals(codeInfo.ContractID) &&
                    currentInfo.MarketID == codeInfo.MarketID) {
                optionChanged = false;
            }
        }

        return optionChanged;
    }

}

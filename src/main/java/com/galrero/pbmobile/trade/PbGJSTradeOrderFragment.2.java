package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbGjsSelfView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String CHAOYI_LABEL = "\u8d85\u4e00";
    private PbModuleObject tradeModule;
    LinearLayout contentLayout;
    ViewFlipper viewFlipper;
    View bottomButtonLayout;
    /**
     * Page index of the flipper. Pages 2, 3 and 4 are checked in the handler.
     */
    private int flipperIndex = 1;

    private int accountIndex;
    private PbCodeInfo currentCode = null;
    private PbStockRecord currentRecord = null;
    private int hqChannelId;
    private long pendingTime = 0;
    /**
     * Request numbers by slot. The handler reads slots 0, 2, 3 and 5 to 11, so the array must hold
     * at least 12 entries before replies arrive.
     */
    private int[] requestCodes;
    private int holdIndex = 0;
    private JSONArray drwtCdArray;

    /**
     * Holds four counts, filled from request slots 6 to 9.
     */
    private int[] holdCounts;

    private EditText priceEdit;
    private TextView codeTextView;
    private ImageView clearButton;

    // 走势图数据
    private ArrayList<PbTrendRecord> trendRecords;
    private ArrayList<PbDealRecord> dealRecords;
    private PbTrendLineView trendLineView;
    private PbGjsSelfView selfView; //自选界面

    private JSONObject holdStockJson; //持仓
    private JSONObject drwt; //当日委托
    private PbQqSJPopWindow popWindow;

    private PbQQCodePriceKeyBoard keyBoard;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard zmKeyBoard;
    private PbQHOrderCountKeyBoard countKeyBoard;

    ArrayList<PbStockSearchDataItem> searchItems;
    ArrayList<PbStockSearchDataItem> filteredSearchItems;

    /**
     * mDefaultPosition follows listLimit. With 25 it is 20.
     */
    int listLimit = 25;
    /**
     * This value is set once at construction, so changing listLimit later does not move it.
     */
    int mDefaultPosition = listLimit - 5;

    // 委托单价默认状态
    private int defaultOrderMode = -1;
    private boolean chaoYiEnabled = false;

    private boolean canRequest = true;
    public ArrayList<Integer> mWTRequestCodeArray;
    private String fallbackPrice;

    PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle msgData = msg.getData();
            JSONObject data;
            if (msgData == null) {
                return;
            }
            // preHandleMessage can veto any message before it is read.
            if (false == preHandleMessage(msg)) {
                return;
            }
            int moduleId = msgData.getInt("moduleId");
            int reservId = msgData.getInt("reservId");
            int requestNo = msgData.getInt("requestNO");
            int functionNo = msgData.getInt("functionNO");
            data = (JSONObject) msgData.getSerializable("jData");

            // Messages from module 90002 that belong to another trade connection id are dropped.
            // Otherwise a reply for a different account could update this screen.
            if (moduleId == 90002) {
                if (reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                    return;
                }
            }
            switch (msg.what) {
                case 504: //在线超时
                    new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a").setMsg("\u5728\u7ebf\u65f6\u95f4\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55").setCancelable(false)
                            .setCanceledOnTouchOutside(false).setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                            // The popup and keyboards are released before the app goes to page
                            // 802002 after a session timeout.
                            popWindow = null;
                            keyBoard = null;
                            countKeyBoard = null;
                            digitKeyBoard = null;
                            zmKeyBoard = null;

                            Intent intent = new Intent();
                            intent.putExtra("pageId", 802002);
                            PbUICommand command = new PbUICommand(802002, mActivity, intent, true);
                            PbUIManager.getInstance().execUICommand(command);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
                    break;
                case 1001:
                    break;
                case 11: {
                    String price = (String) msg.obj;
                    // A pushed price is applied only when a record is loaded and the text is
                    // non-empty. It also clears the default mode and the chaoYi state, so the
                    // price typed in stays.
                    if (currentRecord != null && !TextUtils.isEmpty(price)) {
                        priceEdit.setText(price);
                        defaultOrderMode = -1;
                        setChaoYiState(-1);
                        updatePriceState();
                        refreshDelayed(100L);
                    }
                }
                break;
                case 1002:
                    // Quote pushes are ignored until trade data exists, since holdings and orders
                    // are read from it below.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        break;
                    }
                    if (moduleId == 90000) {
                        // The self-selected list refreshes only while it is the visible page,
                        // index 4.
                        if (flipperIndex == 4 && selfView != null) {
                            selfView.updateData();
                        }
                        PbStockRecord codeRecord = new PbStockRecord();
                        if (currentCode != null) {
                            boolean bRet = PbHQDataManager.getInstance().getHQData_Other().getData(codeRecord, currentCode.MarketID, currentCode.ContractID, false);
                            if (bRet) {
                                currentRecord = codeRecord;
                                updateCodeView();
                                setOptionDataForTLine(codeRecord, true);
                                setOptionDataForDeal(codeRecord, true);
                                // The trend view is redrawn only when the flipper shows page 3.
                                if (flipperIndex == 3 && trendLineView != null) {
                                    trendLineView.updateData(currentRecord, null);
                                    trendLineView.updateAllView();
                                }
                                updateHQView("", false, true);
                                updateOrderView();
                                updateChiCang(false);
                            }
                        } else {
                            updateChiCang(false);
                        }
                        updateHoldView();
                        JSONArray drwtCdArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                        if (drwtCdArray == null) {
                            break;
                        }
                        // The first cancellable order that yields a positive delay schedules the
                        // pending check and returns. The remaining orders are not examined in this
                        // pass.
                        for (int pos = 0; pos < drwtCdArray.size(); pos++) {
                            JSONObject xData = (JSONObject) drwtCdArray.get(pos);
                            String stStockWTMarketNo = xData.getAsString("54");
                            String stStockCode = xData.getAsString("63");
                            StringBuffer stStockMarketNo = new StringBuffer();
                            int nRet = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(stStockWTMarketNo, stStockCode, stStockMarketNo, null);
                            PbStockRecord stkRecord = new PbStockRecord();
                            // The return value of the market and code conversion is used as the
                            // quote market id, while the quote code is written into
                            // stStockMarketNo.
                            boolean bMarketRet = PbHQDataManager.getInstance().getHQData_Other().getData(stkRecord, (short) nRet, stStockMarketNo.toString(), true);
                            if (bMarketRet) {
                                // A delay is only computed when the quote record has just been
                                // updated, so stale quotes never schedule a check.
                                if (stkRecord.HQRecord.bNewUpdated) {
                                    long delay = calcPendingTime(xData, stkRecord);
                                    if (delay > 0) {
                                        pendingTime = delay;
                                        processPendingTime();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 1003: {
                    msgData = msg.getData();
                    String errorString = null;
                    if (msgData == null) {
                        // With no bundle, a timeout alert is shown only for module 90002.
                        if (moduleId == 90002) {
                            showAlert("\u63d0\u793a", "\u53d1\u9001\u6570\u636e\u8d85\u65f6");
                        }
                    } else {
                        JSONObject jData = (JSONObject) msgData.getSerializable("jData");
                        if (jData != null) {
                            errorString = jData.getAsString("2");
                        }
                        // A missing or empty error text falls back to the default timeout text.
                        if (errorString == null || errorString.isEmpty()) {
                            errorString = "\u53d1\u9001\u6570\u636e\u8d85\u65f6";
                        }
                        showAlert("\u63d0\u793a", errorString);
                    }
                }
                break;
                case 1004: {
                    msgData = msg.getData();
                    if (msgData == null) {
                        return;
                    }

                    int status = msgData.getInt("status");
                    if (moduleId == 90000) {
                        // Status 20 for module 90000 triggers a reload of the code list, the
                        // account and the trade queries.
                        if (status == 20) {
                            updateCodeList(currentCode, null);
                            requestAccountInfo();
                            requestTradeQuery();
                        }
                    } else {
                        JSONObject jData = (JSONObject) msgData.getSerializable("jData");
                        if (jData == null) {
                            // 交易连接断开时重连
                            int preReservId = msgData.getInt("reservId", 0);
                            int preStatus = msgData.getInt("status", 0);
                            int preModuleId = msgData.getInt("moduleId", 0);
                            // A reconnect is attempted only for module 90002 with status -1 or -2.
                            // Every other status is ignored.
                            if (preModuleId != 90002)
                                return;
                            if (preStatus == -1 || preStatus == -2) {
                            } else {
                                return;
                            }
                            if (tradeModule != null) {
                                String tag = "";
                                ((PbTradeRequestService) tradeModule.mModuleObj).WTReconnect(hqChannelId, accountIndex, preReservId, tag);
                            }
                        } else {
                            String errorString = jData.getAsString("2");
                            showAlert("\u63d0\u793a", errorString);
                        }
                    }
                }
                break;
                // Case 10 resets the holding index and refreshes holdings, then falls through to
                // reply handling with the same message.
                case 10:
                    holdIndex = 0;
                    updateChiCang(true);
                    // fall through
                case 1000: { // 应答数据
                    // These values are read but never used.
                    msgData.getInt("isLastPack");
                    msgData.getInt("size");
                    // A reply with no JSON body is dropped before any request number is compared.
                    if (data == null) {
                        return;
                    }

                    String stStatus = data.getAsString("1");
                    int nStatus = PbSTD.StringToInt(stStatus);
                    // Trend replies are matched on both the stored request number in slot 0 and
                    // function 11, so a trend reply from some other request never overwrites this
                    // chart's data.
                    if (requestCodes[0] == requestNo && functionNo == 11) {
                        ArrayList<PbTrendRecord> trends = PbHQDataManager.getInstance().parseHQTrendData(data, currentRecord);
                        if (trends != null) {
                            trendRecords.clear();
                            trendRecords.addAll(trends);
                        }

                        if (flipperIndex == 3) {
                            trendLineView.updateAllView();
                        }
                    } else if (requestCodes[3] == requestNo && functionNo == 12) {
                        ArrayList<PbDealRecord> deals = PbHQDataManager.getInstance().parseHQDetailData(data);
                        if (deals != null) {
                            dealRecords.clear();
                            dealRecords.addAll(deals);
                        }
                    } else if (functionNo == 6012) {
                        updateZJData();
                        updateFundView();
                    } else if (requestCodes[2] == requestNo && functionNo == 6014) {
                        holdStockJson = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
                        updateCodeList((PbCodeInfo) null, null);
                        updateChiCang(true);
                        updateHoldView();
                    } else if (functionNo == 6044) {
                        JSONArray aIndexArrayData = (JSONArray) data.get("data");
                        if (aIndexArrayData != null && aIndexArrayData.size() > 0) {
                            JSONObject item = (JSONObject) aIndexArrayData.get(0);
                            // Slots 6 to 9 each map to one entry of holdCounts, index 0 to 3. A
                            // reply whose request number matches none of them changes no count,
                            // yet the view is still redrawn with the current array.
                            if (requestCodes[6] == requestNo) {
                                holdCounts[0] = Integer.valueOf(item.getAsString("250")).intValue();
                            } else if (requestCodes[7] == requestNo) {
                                holdCounts[1] = Integer.valueOf(item.getAsString("250")).intValue();
                            } else if (requestCodes[8] == requestNo) {
                                holdCounts[2] = Integer.valueOf(item.getAsString("250")).intValue();
                            } else if (requestCodes[9] == requestNo) {
                                holdCounts[3] = Integer.valueOf(item.getAsString("250")).intValue();
                            }
                            updateKMSLView(holdCounts);
                            updateCountView();
                        }
                    } else if (functionNo == 6021 && (requestNo == requestCodes[5] || requestNo == requestCodes[10] || requestNo == requestCodes[11])) {
                        canRequest = true;
                        dissmissProgress();
                        if (nStatus < 0) {
                            String sMsg = getErrorMessage(data);
                            showAlert("\u59d4\u6258", sMsg);
                        } else {
                            requestDRCJ(); //请求成交
                            requestDRWT(); //请求当日委托

                            JSONArray aIndexArrayData = (JSONArray) data.get("data");
                            String wtNO = "";
                            if (aIndexArrayData != null && aIndexArrayData.size() > 0) {
                                JSONObject item = (JSONObject) aIndexArrayData.get(0);
                                if (item != null) {
                                    wtNO = item.getAsString("65");
                                }
                            }

                            String stToast = String.format("\u59d4\u6258\u7f16\u53f7\uff1a%s", wtNO);
                            Toast.makeText(mActivity, stToast, Toast.LENGTH_SHORT).show();
                        }
                    } else if (functionNo == 6021) {
                        // Only replies whose number is still pending are counted. canRequest turns
                        // true again only once every batched order number has been answered. For
                        // example, with three orders sent, it happens on the third reply.
                        if (mWTRequestCodeArray.size() > 0 && mWTRequestCodeArray.contains(requestNo)) {
                            // The cast to Integer makes this remove the element equal to requestNo
                            // rather than the element at index requestNo.
                            mWTRequestCodeArray.remove((Integer) requestNo);
                            if (mWTRequestCodeArray.size() == 0) {
                                canRequest = true;
                            }
                            dissmissProgress();
                            if (nStatus < 0) {
                                String sMsg = getErrorMessage(data);
                                showAlert("\u59d4\u6258", sMsg);
                            } else {
                                requestDRWT(); //请求当日委托
                                JSONArray aIndexArrayData = (JSONArray) data.get("data");
                                if (aIndexArrayData != null && aIndexArrayData.size() > 0) {
                                    JSONObject item = (JSONObject) aIndexArrayData.get(0);
                                    String stToast = String.format("\u59d4\u6258\u7f16\u53f7\uff1a%s", item.getAsString("65"));
                                    Toast.makeText(mActivity, stToast, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else if (functionNo == 6019) {
                        canRequest = true;
                        dissmissProgress();
                        // The order and cancel lists are reloaded, and holdings are queried again,
                        // before the cancel list and order list redraw.
                        drwtCdArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                        drwt = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
                        requestHoldStock(null, null);
                        updateCancelList();
                        // The order list view redraws only when page 2 is showing.
                        if (flipperIndex == 2) {
                            updateWTListView();
                        }
                    } else if (functionNo == 6022) {
                        canRequest = true;
                        dissmissProgress();
                        String sMsg = getErrorMessage(data);
                        if (nStatus < 0) {
                            // A failed cancel shows the server message. A successful one shows a
                            // fixed confirmation.
                            Toast.makeText(mActivity, sMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, "\u64a4\u5355\u8bf7\u6c42\u5df2\u53d1\u9001\u6210\u529f", Toast.LENGTH_SHORT).show();
                        }

                        //等待一会后重新查询
                        try {
                            // This pauses the handler's thread for 1500 ms before the order list
                            // is fetched again after a cancel.
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        requestDRWT(); //请求当日委托
                    }
                }
                break;
                case 100032: {//设置代码
                    int pos = msgData.getInt("pos");
                    setCodeToOrder(pos);
                }
                break;
                case 100020: {
                    int nRowNo = msg.arg1;
                    selectRow(nRowNo);
                }
                break;
                case 100000: {
                    int nRowNo = msg.arg1;
                    selectOption(nRowNo);
                }
                break;
                case 100001: {
                    int nRowNo = msg.arg1;
                    handleQuanPing(msg);
                }
                break;
                case 100002: {
                    int nRowNo = msg.arg1;
                    handleShortcut(msg);
                }
                break;
                case 100011: {
                    int nRowNo = msg.arg1;
                    cancelOrder(nRowNo);
                }
                break;
                case 100010: {
                    setChaoYiState(-1);
                    msgData = msg.getData();
                    String stContent = msgData.getString("sjlx");
                    // An empty selection falls back to the saved default order mode. That mode is
                    // used as an index into sKjbjTypesSH, so the saved value must be a valid
                    // index.
                    if (stContent.isEmpty()) {
                        defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0);
                        chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
                        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[defaultOrderMode]);
                    } else {
                        setPriceEditContent(stContent);
                        // A chosen non-empty price type is also kept in fallbackPrice.
                        fallbackPrice = stContent;
                    }
                    updateOrderPriceBtn();
                    updatePriceState();
                    refreshDelayed(100L);
                }
                break;

                case 100003: {
                    // A search result is applied automatically only when exactly one item matches
                    // and the typed text equals its name, extcode, code or jianpin, ignoring case.
                    if (searchItems.size() == 1) {
                        PbStockSearchDataItem item = searchItems.get(0);
                        String curText = codeTextView.getText().toString();
                        if (!curText.equalsIgnoreCase(item.name)
                                && !curText.equalsIgnoreCase(item.extcode)
                                && !curText.equalsIgnoreCase(item.code)
                                && !curText.equalsIgnoreCase(item.jianpin))
                            return;

                        procAutoSetSearchResult(item);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

}

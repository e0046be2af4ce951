package com.galrero.pbmobile.trade;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbGoldMxView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.PbXhKCView;
import com.galrero.pbmobile.customui.PbXhSelfView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTrendRecord;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbXHTradeOrderFragment extends PbBaseFragment implements 
                                View.OnClickListener
                                , View.OnTouchListener 
                                , AdapterView.OnItemClickListener
                                , RadioGroup.OnCheckedChangeListener
                                {
    /**
     * Tab indexes 0 to 5 follow the order of tabTitles.
     */
    private final int TAB_HOLDING = 0;
    private final int TAB_REVOCABLE = 1;
    ViewFlipper viewFlipper;
    private final int TAB_DETAIL = 2;
    private final int TAB_TREND = 3;
    private final int TAB_SELF = 4;
    private final int TAB_FIVE_LEVEL = 5;


    private String[] tabTitles = {"持仓", "可撤", "明细", "走势 ", "自选  ", "五档"};
    private RadioGroup radioGroup;
    private EditText amountEdit;
    private EditText priceEdit;

    private PbStockDigitKeyBoard digitKeyboard;
    private PbQHOrderCountKeyBoard countKeyBoard;
    private PbQQCodePriceKeyBoard priceKeyBoard;

    private PbTrendLineView trendLineView;
    private PbXhKCView kcView;
    private PbGoldMxView goldMxView;
    private PbXhSelfView selfView;


    private PbStockZMKeyBoard letterKeyBoard;

    ArrayList<PbStockSearchDataItem> searchItems;
    ArrayList<PbStockSearchDataItem> filteredSearchItems;
    private PbAutoCompleteTextView codeInput;
    private int[] holdCounts;

    private JSONArray drwtCdArray;

    private ArrayList<PbTrendRecord> trendRecords;
    private ArrayList<PbDealRecord> dealRecords;
    private ArrayList<PbCJListData> cjListRecords;
    private final static float DEFAULT_VALUE = 0.0f;

    private int currentTab;
    private int[] requestCodes;

    /**
     * The detail tab builds its list either as filtered deals or per stock, depending on this
     * mode.
     */
    private int MODE_FILTER = 1000;
    private int MODE_GEGU = 1001;
    private int currentMode = MODE_FILTER;
    public View mView;

    private PbCodeInfo currentCodeInfo = null;
    private PbStockRecord currentStock = null;

    private float priceStep = 0.f;

    /**
     * -1 means a price typed by hand; 0 to 2 are quick-price types shown as labels from
     * sKjbjTypesSH.
     */
    private int orderMode = -1;
    private boolean chaoYiMode = false;

    int filterSize = 25;
    /**
     * With filterSize 25 this is 20.
     */
    int columnIndex = filterSize - 5;

    private Timer refreshTimer = null;
    /**
     * Cleared while a trade request is pending; every reply path for 6019, 6021 and 6022 sets it
     * back to true.
     */
    private boolean isTimerRunning = true;
    private Timer countdownTimer = null;
    private long lastRequestTime = 0;

    private Timer pollTimer = null;
    boolean alertSuppressed = false;
    public PbXHTradeOrderFragment() {
    }

    /**
     * Request numbers of orders still waiting for a 6021 reply; entries are removed as replies
     * arrive.
     */
    public ArrayList<Integer> mWTRequestCodeArray;

    PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) return;

            // Messages that preHandleMessage rejects stop here, before any field of the bundle is
            // read.
            if (!preHandleMessage(msg)) return;

            int moduleId = bundle.getInt("moduleId");
            int reservId = bundle.getInt("reservId");
            int nRequestNo = bundle.getInt("requestNO");
            int nFunctionNo = bundle.getInt("functionNO");
            JSONObject jRootObj = (JSONObject) bundle.getSerializable("jData");

            // trade replies for another account are ignored
            if (moduleId == 90002) {
                if (reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                    return;
                }
            }
            switch (msg.what) {
                case 1002: {
                    // Push updates are ignored until a current trade data set exists.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }

                    if (moduleId == 90000) {
                        // The self-selected view refreshes on every module 90000 push while its
                        // tab is visible, even when nFunctionNo is 0.
                        if (PbXHTradeOrderFragment.this.currentTab == TAB_SELF && selfView != null) {
                            selfView.updateData();
                        }

                        // Function number 0 stops here, after the self-selected refresh but before
                        // the option, holdings and order-list refresh.
                        if (nFunctionNo == 0) {
                            return;
                        }

                        if (PbXHTradeOrderFragment.this.currentCodeInfo != null) {
                            PbXHTradeOrderFragment.this.onCurrentOptionChanged("", true, PbXHTradeOrderFragment.this.currentCodeInfo);
                        }
                        PbXHTradeOrderFragment.this.updateChiCang(false);

                        // The order list is refreshed after the holdings, through the scheduled
                        // path.
                        PbXHTradeOrderFragment.this.scheduleRefreshFromDRWT();
                    } else if (moduleId == 90002) {
                        if (nFunctionNo == 56004) {
                            String status = jRootObj.getAsString("223");
                            int resultCode = PbSTD.StringToInt(status);
                            // Status field "223" selects the action: 1 reloads the revocable
                            // orders, 5 refreshes the holdings, 3 and other values do nothing.
                            if (resultCode == 1) {
                                drwtCdArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

                                if (currentTab == TAB_REVOCABLE && kcView != null) {
                                    kcView.updateData();
                                }
                            } else if (resultCode == 3) {
                            } else if (resultCode == 5) {
                                PbXHTradeOrderFragment.this.updateChiCang(true);
                            }
                        }
                    }

                }
                break;
                case 1000: {

                    if (jRootObj == null) return;

                    // Here reservId is read as a string and parsed, while the 90002 check above
                    // reads it as an int.
                    String resourceId = bundle.getString("reservId");
                    int requestCid = PbSTD.StringToInt(resourceId);

                    String loginType = PbJYDataManager.getInstance().getLoginTypeByCid(requestCid);

                    String errorCode = bundle.getString("errorCode");
                    // Login type "10" with error code -7 sets alertSuppressed and closes the
                    // progress dialog, then goes on to the result check below.
                    if (!TextUtils.isEmpty(loginType) && loginType.equalsIgnoreCase("10") && PbSTD.StringToInt(errorCode) == -7) {

                        PbXHTradeOrderFragment.this.alertSuppressed = true;
                        PbXHTradeOrderFragment.this.dissmissProgress();
                    }

                    String status = jRootObj.getAsString("1");
                    int resultCode = PbSTD.StringToInt(status);
                    // Any negative status in field "1" shows an alert and ends handling. For 6019,
                    // 6021 and 6022 it also sets isTimerRunning back to true, so a failed request
                    // does not leave the timer flag cleared.
                    if (resultCode < 0) {

                        String msgString = PbXHTradeOrderFragment.this.getErrorMessage(jRootObj);
                        PbXHTradeOrderFragment.this.showAlert("委托", msgString);
                        PbXHTradeOrderFragment.this.dissmissProgress();

                        if (nFunctionNo == 6022) {
                            PbXHTradeOrderFragment.this.isTimerRunning = true;
                        }
                        else if (nFunctionNo == 6021) {
                            PbXHTradeOrderFragment.this.isTimerRunning = true;
                        }

                        else if (nFunctionNo == 6019) {
                            PbXHTradeOrderFragment.this.isTimerRunning = true;
                        }

                        return;
                    }

                    // A 6021 reply whose request number is slot 5 or 10 of requestCodes is handled
                    // here. It re-requests the order list and holdings and shows the order number
                    // from field "65" of the first data row. If "data" is missing or empty, the
                    // toast shows an empty number.
                    if (nFunctionNo == 6021
                            && (nRequestNo == requestCodes[5] || nRequestNo == requestCodes[10])) {
                        PbXHTradeOrderFragment.this.isTimerRunning = true;

                        PbXHTradeOrderFragment.this.dissmissProgress();

                        PbXHTradeOrderFragment.this.requestDRWT();
                        JSONArray array = (JSONArray) jRootObj.get("data");
                        String ret = "";
                        if (array != null && array.size() > 0) {
                            JSONObject obj = (JSONObject) array.get(0);
                            if (obj != null) {
                                ret = obj.getAsString("65");
                            }
                        }
                        String tip = String.format("委托已发送,委托编号：%s" ,ret);
                        Toast toast = Toast.makeText(PbActivityStack.getInstance().currentActivity(), tip, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        PbXHTradeOrderFragment.this.requestHoldStock();


                    }
                    else if (nFunctionNo == 6021) {
                        if (PbXHTradeOrderFragment.this.mWTRequestCodeArray == null) {
                            return;
                        }

                        int size = mWTRequestCodeArray.size();
                        if (size <= 0) {
                            return;
                        }
                        if (!mWTRequestCodeArray.contains(nRequestNo)) {
                            return;
                        }
                        // Integer.valueOf makes this remove by value; remove(int) would remove by
                        // index.
                        mWTRequestCodeArray.remove(Integer.valueOf(nRequestNo));

                        size = mWTRequestCodeArray.size();
                        // isTimerRunning goes back to true only after the last pending request has
                        // been answered. For example, three pending numbers need three replies.
                        if (size == 0) {
                            PbXHTradeOrderFragment.this.isTimerRunning = true;
                        }


                        PbXHTradeOrderFragment.this.dissmissProgress();

                        // resultCode is never negative here, because negative results returned
                        // earlier, so only the else branch runs.
                        if (resultCode < 0) {

                            String msgString = PbXHTradeOrderFragment.this.getErrorMessage(jRootObj);
                            PbXHTradeOrderFragment.this.showAlert("委托", msgString);
                        } else {
                            PbXHTradeOrderFragment.this.requestDRWT();
                            JSONArray array = (JSONArray) jRootObj.get("data");
                            if (array != null && array.size() > 0) {
                                JSONObject obj = (JSONObject) array.get(0);
                                // Unlike the branch above, this one reads the first row without a
                                // null check.
                                String ret = obj.getAsString("65");
                                String tip = String.format("委托已发送,委托编号：%s" ,ret);
                                Toast toast = Toast.makeText(PbActivityStack.getInstance().currentActivity(), tip, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }

                    }


                    else if (nFunctionNo == 6019) {
                        PbXHTradeOrderFragment.this.isTimerRunning = true;

                        PbXHTradeOrderFragment.this.dissmissProgress();

                        // Takes a fresh copy of the revocable-order array from the current trade
                        // data before the revocable tab redraws from it.
                        drwtCdArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

                        PbXHTradeOrderFragment.this.requestHoldStock();

                        if (PbXHTradeOrderFragment.this.currentTab == TAB_REVOCABLE && kcView != null) {
                            kcView.updateData();
                        }
                    }

                    else if (nFunctionNo == 6022) {
                        PbXHTradeOrderFragment.this.isTimerRunning = true;

                        PbXHTradeOrderFragment.this.dissmissProgress();
                        String info = jRootObj.getAsString("2");
                        // Negative results have already returned above, so the success toast is
                        // the one shown.
                        if (resultCode < 0) {
                            Toast.makeText(mActivity, info, Toast.LENGTH_SHORT).show();
                        } else {

                            Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                        }



                        // requestDRWT runs only after this 1500 ms pause, which happens on the
                        // handler's thread.
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        PbXHTradeOrderFragment.this.requestDRWT();

                    } else if (nFunctionNo == 6013) {
                        PbXHTradeOrderFragment.this.requestHoldStock();
                    }
                    else if (nFunctionNo == 6012) {
                        PbXHTradeOrderFragment.this.refreshMoneyInfo();
                    }
                    else if (requestCodes[3] == nRequestNo && nFunctionNo == 12) {
                        if (currentStock != null) {
                            updateUnitByMarket(currentStock.MarketID, currentStock.GroupFlag);

                            ArrayList<PbDealRecord> dealRecordDatas = PbHQDataManager.getInstance().parseHQDetailData(jRootObj);
                            if (dealRecordDatas != null) {
                                // The list is replaced only when parsing gives a non-null result;
                                // otherwise the previous records stay.
                                dealRecords.clear();
                                dealRecords.addAll(dealRecordDatas);
                            }

                            if (currentTab == TAB_DETAIL) {
                                // Only the detail tab rebuilds cjListRecords. columnIndex
                                // (filterSize - 5, i.e. 20) is passed to the filter and per-stock
                                // list builders.
                                if (currentMode == MODE_FILTER) {
                                    ArrayList<PbCJListData> retValue = PbHQDataManager.getInstance().getFilterDealList(currentStock, dealRecords, columnIndex);
                                    if (retValue != null) {
                                        cjListRecords.clear();
                                        cjListRecords.addAll(retValue);
                                    }
                                } else if (currentMode == MODE_GEGU) {
                                    ArrayList<PbCJListData> retValue = PbHQDataManager.getInstance().getGeguDealList(currentStock, dealRecords, columnIndex);
                                    if (retValue != null) {
                                        cjListRecords.clear();
                                        cjListRecords.addAll(retValue);
                                    }
                                }
                                if (goldMxView != null) {
                                    goldMxView.updateData(cjListRecords);
                                }
                            }
                        }
                    }
                    else if (nFunctionNo == 11) {
                        ArrayList<PbTrendRecord> trendRecordDatas = PbHQDataManager.getInstance().parseHQTrendData(jRootObj, currentStock);
                        if (trendRecordDatas != null) {
                            // Replaces trendRecords only when parsing succeeded; the chart redraws
                            // only while the trend tab is shown.
                            trendRecords.clear();
                            trendRecords.addAll(trendRecordDatas);
                        }

                        if (currentTab == TAB_TREND) {
                            if (trendLineView != null) {
                                trendLineView.updateData(currentStock, null);
                            }
                            trendLineView.updateAllView();
                        }
                    }
                    else if (nFunctionNo == 6014) {

                        PbXHTradeOrderFragment.this.updateChiCang(true);

                    }

                    else if (nFunctionNo == 6044) {

                        JSONArray array = (JSONArray) jRootObj.get("data");
                        if (array != null && array.size() > 0) {
                            JSONObject obj = (JSONObject) array.get(0);

                            // The value of obj is not used; a non-empty "data" array only triggers
                            // the refresh of the sellable-amount view from holdCounts.
                            PbXHTradeOrderFragment.this.updateKMSLView(holdCounts);
                            PbXHTradeOrderFragment.this.getConnectStateText();


                        }
                    }




                }
                break;

                case 100005: {
                    int position = msg.arg1;
                    selectHoldStock(position);
                }
                break;
                case 100011: {
                    int position = msg.arg1;
                    showCloseAllDialog(position);
                }
                break;
                case 100000: {
                    int position = msg.arg1;
                    confirmQuickOrder(position);
                }
                break;
                case 100001: {
                    int position = msg.arg1;
                    showCancelOrderDialog(position);
                }
                break;
                case 100003: {
                    // a single search hit that matches the typed text exactly is applied directly
                    if (searchItems.size() == 1) {
                        PbStockSearchDataItem item = searchItems.get(0);
                        String curText = codeInput.getText().toString();
                        if (curText.equalsIgnoreCase(item.name) ||
                                curText.equalsIgnoreCase(item.extcode) ||
                                curText.equalsIgnoreCase(item.code) ||
                                curText.equalsIgnoreCase(item.jianpin)) {
                            procAutoSetSearchResult(item);
                        }
                    }
                }
                break;
                case 100002: {
                    int position = msg.arg1;
                    openStockDetail(position);
                }
                break;

            }

        }
    };

    private View.OnClickListener digitKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
            int id = v.getId();
            if (id == R.id.btn_digit_0
                    || id == R.id.btn_digit_1
                    || id == R.id.btn_digit_2
                    || id == R.id.btn_digit_3
                    || id == R.id.btn_digit_4
                    || id == R.id.btn_digit_5
                    || id == R.id.btn_digit_6
                    || id == R.id.btn_digit_7
                    || id == R.id.btn_digit_8
                    || id == R.id.btn_digit_9) {
                String text = ((TextView) (v)).getText().toString();
                // Appends the key text to the code field. An empty field is simply set to the key
                // text.
                if (codeInput.getText().length() == 0) {
                    codeInput.setText(text);
                } else {
                    if (text != null) {
                        text = codeInput.getText().toString() + text;
                        codeInput.setText(text);
                    }
                }
            } else if (id == R.id.btn_digit_600
                    || id == R.id.btn_digit_601
                    || id == R.id.btn_digit_000
                    || id == R.id.btn_digit_002
                    || id == R.id.btn_digit_300) {
                String text = ((Button) (v)).getText().toString();
                if (codeInput.getText().length() == 0) {
                    codeInput.setText(text);
                } else {
                    if (text != null) {
                        text = codeInput.getText().toString() + text;
                        codeInput.setText(text);
                    }
                }
            } else if (id == R.id.btn_digit_confirm) {
                digitKeyboard.dismiss();
            } else if (id == R.id.btn_digit_ABC) {
                // Swaps the digit keyboard for the letter keyboard. The keyboard is created once
                // and reused through ResetKeyboard, and is kept unfocusable so the code field
                // keeps input.
                digitKeyboard.dismiss();
                if (letterKeyBoard == null) {
                    letterKeyBoard = new PbStockZMKeyBoard(mActivity, digitKeyListener, codeInput, false);
                    letterKeyBoard.setOutsideTouchable(true);
                    letterKeyBoard.setFocusable(false);
                    letterKeyBoard.showAtLocation(mView.findViewById(R.id.qq_jy_up),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                } else {
                    letterKeyBoard.ResetKeyboard(codeInput);
                    letterKeyBoard.setOutsideTouchable(true);
                    letterKeyBoard.setFocusable(false);
                    letterKeyBoard.showAtLocation(mView.findViewById(R.id.qq_jy_up),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btn_digit_clear) {
                if (codeInput.getText().length() > 0) {
                    codeInput.setText("");
                }
            } else if (id == R.id.btn_zm_a
                    || id == R.id.btn_zm_b
                    || id == R.id.btn_zm_c
                    || id == R.id.btn_zm_d
                    || id == R.id.btn_zm_e
                    || id == R.id.btn_zm_f
                    || id == R.id.btn_zm_g
                    || id == R.id.btn_zm_h
                    || id == R.id.btn_zm_i
                    || id == R.id.btn_zm_j
                    || id == R.id.btn_zm_k
                    || id == R.id.btn_zm_l
                    || id == R.id.btn_zm_m
                    || id == R.id.btn_zm_n
                    || id == R.id.btn_zm_o
                    || id == R.id.btn_zm_p
                    || id == R.id.btn_zm_q
                    || id == R.id.btn_zm_r
                    || id == R.id.btn_zm_s
                    || id == R.id.btn_zm_t
                    || id == R.id.btn_zm_u
                    || id == R.id.btn_zm_v
                    || id == R.id.btn_zm_w
                    || id == R.id.btn_zm_x
                    || id == R.id.btn_zm_y
                    || id == R.id.btn_zm_z) {
                String text = ((Button) (v)).getText().toString();
                if (codeInput.getText().length() == 0) {
                    codeInput.setText(text);
                } else {
                    if (text != null) {
                        text = codeInput.getText().toString() + text;
                        codeInput.setText(text);
                    }
                }
            } else if (id == R.id.btn_zm_space) {
                String text = ((Button) (v)).getText().toString();
                if (codeInput.getText().length() == 0) {
                    codeInput.setText(text);
                } else {
                    if (text != null) {
                        text = codeInput.getText().toString() + text;
                        codeInput.setText(text);
                    }
                }
            } else if (id == R.id.btn_zm_123) {
                // Mirror of the ABC switch: hides the letter keyboard and shows the digit one,
                // creating it on first use.
                letterKeyBoard.dismiss();
                if (digitKeyboard == null) {
                    digitKeyboard = new PbStockDigitKeyBoard(mActivity, digitKeyListener, codeInput);
                    digitKeyboard.setOutsideTouchable(true);
                    digitKeyboard.setFocusable(false);
                    digitKeyboard.showAtLocation(mView.findViewById(R.id.qq_jy_up),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                } else {
                    digitKeyboard.ResetKeyboard(codeInput);
                    digitKeyboard.setOutsideTouchable(true);
                    digitKeyboard.setFocusable(false);
                    digitKeyboard.showAtLocation(mView.findViewById(R.id.qq_jy_up),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btn_zm_confirm) {
                letterKeyBoard.dismiss();
            }
            MethodInfo.onClickEventEnd();
        }
    };


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbXHTradeOrderFragment.class);
            int id = v.getId();
            if (id == R.id.btn_price_1
                    || id == R.id.btn_price_2
                    || id == R.id.btn_price_3
                    || id == R.id.btn_price_4
                    || id == R.id.btn_price_5
                    || id == R.id.btn_price_6
                    || id == R.id.btn_price_7
                    || id == R.id.btn_price_8
                    || id == R.id.btn_price_9
                    || id == R.id.btn_price_0) {
                String text = ((Button) (v)).getText().toString();
                // A typed price key replaces the field instead of appending when the field is
                // empty, when a quick-price type is active (orderMode != -1) or when chaoYi mode
                // is on. Typing therefore always leaves manual price mode.
                if (priceEdit.getText().length() == 0 || orderMode != -1 || chaoYiMode) {
                    priceEdit.setText(text);
                } else {
                    if (text != null) {
                        text = priceEdit.getText().toString() + text;
                        priceEdit.setText(text);
                    }
                }
                // Any manual price edit resets the order type to -1 and clears the held counts, so
                // amounts worked out for the old price are not kept.
                setOrderType(-1);
                orderMode = -1;
                updateOrderPriceBtn();

                clearHoldCounts();
                unusedDelayHandler(100L);
            } else if (id == R.id.btn_price_point) {
                String text = ((Button) (v)).getText().toString();
                if (priceEdit.getText().length() == 0 || orderMode != -1 || chaoYiMode) {
                    priceEdit.setText(text);
                } else {
                    if (text != null) {
                        text = priceEdit.getText().toString() + text;
                        priceEdit.setText(text);
                    }
                }
                setOrderType(-1);
                orderMode = -1;
                updateOrderPriceBtn();

                clearHoldCounts();
                unusedDelayHandler(100L);
            } else if (id == R.id.btn_price_clear) {
                priceEdit.setText("");
                orderMode = -1;
                setOrderType(-1);
                updateOrderPriceBtn();

                clearHoldCounts();
                unusedDelayHandler(100L);
            } else if (id == R.id.btn_count_1
                    || id == R.id.btn_count_2
                    || id == R.id.btn_count_3
                    || id == R.id.btn_count_4
                    || id == R.id.btn_count_5
                    || id == R.id.btn_count_6
                    || id == R.id.btn_count_7
                    || id == R.id.btn_count_8
                    || id == R.id.btn_count_9
                    || id == R.id.btn_count_0
                    || id == R.id.btn_count_00) {
                String text = ((Button) (v)).getText().toString();
                // Quantity keys always append; "00" adds two zeros, so 5 followed by 00 gives 500.
                if (text != null) {
                    text = amountEdit.getText().toString() + text;
                    amountEdit.setText(text);
                }
                updateOrderPriceBtn();
            } else if (id == R.id.btn_count_clear) {
                amountEdit.setText("");
            } else if (id == R.id.btn_price_del) {
                // In manual mode the delete key removes the last character. In quick-price or
                // chaoYi mode the field holds a label rather than a number, so the whole field is
                // cleared.
                if (orderMode == -1 && !chaoYiMode) {
                    if (priceEdit.getText().length() > 0) {
                        String text = priceEdit.getText().toString();
                        text = text.substring(0, text.length() - 1);
                        priceEdit.setText(text);
                    }
                } else {
                    priceEdit.setText("");
                }
                setOrderType(-1);
                orderMode = -1;
                updateOrderPriceBtn();

                clearHoldCounts();
                unusedDelayHandler(100L);
            } else if (id == R.id.btn_count_del) {
                if (amountEdit.getText().length() > 0) {
                    String text = amountEdit.getText().toString();
                    text = text.substring(0, text.length() - 1);
                    amountEdit.setText(text);
                }
                updateOrderPriceBtn();
            } else if (id == R.id.btn_price_wc) {
                priceKeyBoard.dismiss();
            } else if (id == R.id.btn_count_wc) {
                countKeyBoard.dismiss();
            } else if (id == R.id.btn_count_first) {
                // Preset quantity buttons read the saved values, defaulting to 5, 10, 15 and 20
                // when none is stored.
                String amount = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", 5));
                if (amount != null) {
                    amountEdit.setText(amount);
                }
            } else if (id == R.id.btn_count_second) {
                String amount = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", 10));
                if (amount != null) {
                    amountEdit.setText(amount);
                }
            } else if (id == R.id.btn_count_third) {
                String amount = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", 15));
                if (amount != null) {
                    amountEdit.setText(amount);
                }
            } else if (id == R.id.btn_count_fourth) {
                String amount = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", 20));
                if (amount != null) {
                    amountEdit.setText(amount);
                }
            } else if (id == R.id.btn_price_duishoujia) {
                // Each quick-price button sets a type from 0 to 2, which is also its index into
                // sKjbjTypesSH. The field then shows that label instead of a number.
                setOrderType(0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                updateOrderPriceBtn();

                clearHoldCounts();
                unusedDelayHandler(100L);
            } else if (id == R.id.btn_price_zuixinjia) {
                setOrderType(1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                updateOrderPriceBtn();

                clearHoldCounts();
                unusedDelayHandler(100L);
            } else if (id == R.id.btn_price_guadanjia) {
                setOrderType(2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                updateOrderPriceBtn();

                clearHoldCounts();
                unusedDelayHandler(100L);
            } else if (id == R.id.btn_price_chaojia) {
                // The chaojia button does nothing unless the price keyboard allows it. It keeps
                // the current orderMode and reuses it as the index for the label.
                if (priceKeyBoard.getChaoYiEnable()) {
                    if (!chaoYiMode) {
                        chaoYiMode = true;
                    }
                    String text = PbQqSJPopWindow.sKjbjTypesSH[orderMode];
                    setPriceEditContent(text);
                    updateOrderPriceBtn();

                    clearHoldCounts();
                    unusedDelayHandler(100L);
                }
            }
            MethodInfo.onClickEventEnd();
        }
    };


}

package com.galrero.pbmobile.trade;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.customui.PbZqKCView;
import com.galrero.pbmobile.customui.PbZqKYView;
import com.galrero.pbmobile.customui.PbZqSelfView;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbStockSigningListReader;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import net.minidev.json.JSONObject;

@Instrumented
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {
    private EditText priceEdit;
    private EditText amountEdit;
    private ImageView clearImage;
    private TextView codeHintText;
    TextView titleView;
    private ImageView clearImage2;
    private TextView bidPriceText;
    private TextView askPriceText;
    private TextView buyPriceLabel;
    private ArrayList<PbGdzhData> mGdzhList;
    private char mBuySellFlag;
    private String currentCode;
    private float currentPrice;
    private GestureDetector gestureDetector;
    private RadioButton ccRadio;
    private PbTrendLineView trendLineView; // 分时
    private PbZqTrendFiveView trendFiveView; // 五档行情
    private PbZqCCView ccView;// 持仓
    private PbZqFZView fzView;// 负债
    private PbZqKCView kcView;// 委托
    private PbZqSelfView selfView;// 自选
    private PbZqKYView kyView;
    PbViewFlipper viewFlipper;
    private PbModuleObject mModuleObject;
    private int[] mRequestIds;
    private PbAlertDialog cancelDialog;
    boolean bondsBackReverse;
    private int selectedIndex2;
    protected TextView mBtnBuySell;
    protected char mMMLB;
    protected int mOwner;
    protected PbAutoScaleTextView mPriceTextview;
    protected int mReceiver;
    protected View mView;
    private int orderModeIndex = -1;

    // 融资融券
    // 0:普通买入;1:融资买入;2:买券还券;3:普通卖出;4:融券卖出;5:卖券还款;
    protected int ZQRQ_PTMR = 0;// 普通买入
    protected int ZQRQ_RZMR = 1;// 融资买入
    protected int ZQRQ_MQHQ = 2;// 买券还券
    protected int ZQRQ_PTMC = 3;// 普通卖出
    protected int ZQRQ_RQMC = 4;// 融券卖出
    protected int ZQRQ_MQHK = 5;// 卖券还款
    protected int mCurrentRZRQBuyType = ZQRQ_PTMR;
    protected int mCurrentRZRQSellType = ZQRQ_PTMC;

    protected void requestWTClick(int direction) {
        if (null == currentStockRecord)
            return;
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        priceEdit.getText().toString().isEmpty();

        String quantityStr = amountEdit.getText().toString();
        quantityStr.isEmpty();

        String dialogTitle = "";
        // A margin account picks its order-type letter from the selected buy or sell sub-type, so
        // the same direction gives different mMMLB values: direction 0 with 融资买入 gives 'a', with
        // 买券还券 gives 'c'. If no branch matches, mMMLB and mBuySellFlag keep the values from the
        // previous order.
        if (isRZRQAccount()) {
            if (direction == 0 && mCurrentRZRQBuyType == ZQRQ_PTMR) {
                dialogTitle = "确认买入";
                mMMLB = 'g';
                mBuySellFlag = '0';
            } else if (direction == 1 && mCurrentRZRQSellType == ZQRQ_PTMC) {
                dialogTitle = "确认卖出";
                mMMLB = 'h';
                mBuySellFlag = '1';
            } else if (direction == 0 && mCurrentRZRQBuyType == ZQRQ_RZMR) {
                dialogTitle = "确认融资买入";
                mMMLB = 'a';
                mBuySellFlag = '0';
            } else if (direction == 0 && mCurrentRZRQBuyType == ZQRQ_MQHQ) {
                dialogTitle = "确认买券还券";
                mMMLB = 'c';
                mBuySellFlag = '0';
            } else if (direction == 1 && mCurrentRZRQSellType == ZQRQ_RQMC) {
                dialogTitle = "确认融券卖出";
                mMMLB = 'b';
                mBuySellFlag = '1';
            } else if (direction == 1 && mCurrentRZRQSellType == ZQRQ_MQHK) {
                dialogTitle = "确认卖券还款";
                mMMLB = 'd';
                mBuySellFlag = '1';
            }
        } else {
            if (direction == 0) {
                dialogTitle = "确认买入";
                mMMLB = '0';
                mBuySellFlag = '0';
            } else if (direction == 1) {
                dialogTitle = "确认卖出";
                mMMLB = '1';
                mBuySellFlag = '1';
            }
        }

        String priceArg1 = getOrderPriceText(mMMLB);// 显示在对话框上面的价格
        // currentCode holds the price text sent as the order price in submitOrder; for the market
        // order modes below it is overwritten with the mode name so the dialog and the request
        // carry the same text.
        currentCode = priceArg1;
        if (orderModeIndex == 20) {
            // 五档即成剩撤
            priceArg1 = "五档即成剩撤";
            currentCode = priceArg1;
        } else if (orderModeIndex == 21) {
            // 五档即成转限
            priceArg1 = "五档即成转限";
            currentCode = priceArg1;
        } else if (orderModeIndex == 15) {
            // 对手方最优
            priceArg1 = "对手方最优";
            currentCode = priceArg1;

        } else if (orderModeIndex == 16) {
            // 本方最优
            priceArg1 = "本方最优";
            currentCode = priceArg1;

        } else if (orderModeIndex == 17) {
            // 即时成交剩撤
            priceArg1 = "即时成交剩撤";
            currentCode = priceArg1;

        } else if (orderModeIndex == 18) {
            // 五档即成剩撤
            priceArg1 = "五档即成剩撤";
            currentCode = priceArg1;

        } else if (orderModeIndex == 19) {
            // 全额成交或撤(FOK)
            priceArg1 = "全额成交或撤";
            currentCode = priceArg1;

        }

        // The amount worked out here is never used or shown, and with the directions 0 and 1
        // passed above this branch never runs.
        if (direction == 102 && false == isSearching) {
            float fPrice = currentPrice;
            float dwORDATE = PbSTD.StringToValue(quantityStr);
            String sPriceNew = String.format("%.2f", fPrice * dwORDATE);
        }
        // 委托确认对话框
        String priceArg4 = "";
        if (direction == 0) {
            priceArg4 = "买入";
        } else if (direction == 1) {
            priceArg4 = "卖出";
        }
        // The pre-order notice is checked only for a plain buy, which is '0' on an ordinary
        // account and 'g' on a margin account; sell and credit order types skip it.
        if ('0' == mMMLB || mMMLB == 'g') {
            // 获取委托前提示配置表
            PbStockRecord currentStockRecord = PbZQTradeBuyFragment.this.currentStockRecord;
            ArrayMap<String, PbStockSigningListReader.ConfigBean> mapRuls = PbStockSigningListReader.getInstance().getMapRuls();
            PbStockSigningListReader.ConfigBean configBean = null;
            if (mapRuls != null) {
                configBean = mapRuls.get(currentStockRecord.ContractID);
            }
            if (configBean != null && !TextUtils.isEmpty(configBean.msgContent)) {
                final String orderPrice = priceArg1;
                final String confirmText = dialogTitle;
                final String sideText = priceArg4;
                // Shown only when a rules entry for this contract has non-empty text; the confirm
                // button then chains into the normal order dialog, and the early return keeps that
                // dialog from also opening straight away.
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                        .builder()
                        .setMsg(configBean.msgContent)
                        .setPositiveButton("确认",
                                v -> showConfirmDialog(orderPrice, quantityStr, confirmText, sideText))
                        .show();
                return;
            }
        }
        showConfirmDialog(priceArg1, quantityStr, dialogTitle, priceArg4);
    }

    private void showConfirmDialog(String priceArg, String quantityStr, String dialogTitle, String priceArg4) {
        // 委托确认对话框
        if (null != cancelDialog) {
            cancelDialog.dismiss();
        } else {
            cancelDialog = new PbAlertDialog(getActivity()).builder();
        }
        cancelDialog.clear();
        cancelDialog.setTitle("委托确认")
                .setOptionInfo(currentStockRecord.ContractName,
                        currentStockRecord.ContractID,
                        priceArg,
                        quantityStr,
                        priceArg4)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(dialogTitle,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                MethodInfo.onClickEventEnter(arg0, PbZQTradeBuyFragment.class);
                                submitOrder();
                                MethodInfo.onClickEventEnd();
                            }
                        })
                .setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MethodInfo.onClickEventEnter(arg0, PbZQTradeBuyFragment.class);
                        MethodInfo.onClickEventEnd();
                    }
                })
                .show();
    }

    private void submitOrder() {
        // 设置市场
        String mMarket = PbTradeData.GetTradeMarketFromHQMarket(currentStockRecord.MarketID, currentStockRecord.GroupFlag);
        // 设置股东
        String mGDDM;
        // If the account list is missing or the saved index is past its end, an empty account code
        // is sent and the choice is left to the server.
        if (mGdzhList != null && selectedIndex2 < mGdzhList.size()) {
            mGDDM = mGdzhList.get(selectedIndex2).mGdzh;
        } else {
            mGDDM = "";
        }
        // 设置席位号
        String mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(mMarket);
        // 股份可用
        int ikyzb = isSearching ? 1 : 0;
        // Reverse repo orders go through the GZWT request with a numeric type code chosen by page
        // id; 68 is the default when the page id matches neither case. Both branches store the
        // request id in slot 5, so mRequestIds needs at least six entries.
        if (bondsBackReverse) {
            // 国债逆回购
            int type = 68;
            if (mPagerId == 802101) {
                type = 67;
            } else if (mPagerId == 802102) {
                type = 68;
            }
            mRequestIds[5] = PbJYDataManager.getInstance().Request_GZWT(-1, mOwner, mReceiver, mMarket, currentStockRecord.ContractID, (char) type, getQuantityText(), currentCode, mGDDM, mXWH, '0');
        } else {
            mRequestIds[5] = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, mMarket, currentStockRecord.ContractID, mMMLB, mBuySellFlag, amountEdit.getText().toString(), currentCode, mGDDM, mXWH, ikyzb, getPriceModeChar(), "1");
        }
        showProgress();
    }

    @NonNull
    private String getQuantityText() {
        // The amount text is parsed and formatted again as an integer, so "100.0" is sent as
        // "100".
        int quantityStr = PbSTD.StringToInt(amountEdit.getText().toString());
        return String.valueOf(quantityStr);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.pb_zq_cc_radio) {
            // While a margin sub-type that uses a debt list (买券还券) or a lendable list (融券卖出) is
            // selected, the position tab shows that list in place of ordinary holdings; the buy
            // side is checked first.
            if (mCurrentRZRQBuyType == ZQRQ_MQHQ || mCurrentRZRQSellType == ZQRQ_RQMC) {
                if (mCurrentRZRQBuyType == ZQRQ_MQHQ) {
                    switchView(5, true);
                    requestHoldFZ();
                } else {
                    switchView(6, true);
                    requestHoldKR();
                }
            } else {
                switchView(1, true);
                requestHoldStock(null, null);
            }
        } else if (checkedId == R.id.pb_zq_kc_radio) {
            switchView(2, true);
            requestDRWT();
        } else if (checkedId == R.id.pb_zq_wd_radio) {
            switchView(0, true);
        } else if (checkedId == R.id.pb_zq_zs_radio) {
            switchView(3, true);
        } else if (checkedId == R.id.pb_zq_zx_radio) {
            switchView(4, true);
        } else if (checkedId == R.id.pb_zq_rzrq_ptmr_radio) {
            // 普通买入
            mCurrentRZRQBuyType = ZQRQ_PTMR;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            // Only pages 5 and 6 are swapped back, and only when they are the ones showing, so the
            // user stays on any other page such as orders or quotes.
            if (mViewSwitcherIndex == 5) {
                switchView(1, true);
                requestHoldStock(null, null);
            }
            // Each sub-type change schedules a fresh query of the tradable amount after 100 ms.
            scheduleKMSLRequest(100L);
        } else if (checkedId == R.id.pb_zq_rzrq_rzmr_radio) {
            // 融资买入
            mCurrentRZRQBuyType = ZQRQ_RZMR;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == 5) {
                switchView(1, true);
                requestHoldStock(null, null);
            }
            scheduleKMSLRequest(100L);
        } else if (checkedId == R.id.pb_zq_rzrq_mqhq_radio) {
            // 买券还券
            mCurrentRZRQBuyType = ZQRQ_MQHQ;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_FZ));
            if (mViewSwitcherIndex == 1) {
                switchView(5, true);
                requestHoldFZ();
            }
            scheduleKMSLRequest(100L);
        } else if (checkedId == R.id.pb_zq_rzrq_ptmc_radio) {
            // 普通卖出
            mCurrentRZRQSellType = ZQRQ_PTMC;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == 6) {
                switchView(1, true);
                requestHoldStock(null, null);
            }
            scheduleKMSLRequest(100L);
        } else if (checkedId == R.id.pb_zq_rzrq_rqmc_radio) {
            // 融券卖出
            mCurrentRZRQSellType = ZQRQ_RQMC;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_KR));
            if (mViewSwitcherIndex == 1) {
                switchView(6, true);
                requestHoldKR();
            }
            scheduleKMSLRequest(100L);
        } else if (checkedId == R.id.pb_zq_rzrq_mqhk_radio) {
            // 卖券还款
            mCurrentRZRQSellType = ZQRQ_MQHK;
            ccRadio.setText(mActivity.getResources().getString(R.string.IDS_GP_CC));
            if (mViewSwitcherIndex == 6) {
                switchView(1, true);
                requestHoldStock(null, null);
            }
            scheduleKMSLRequest(100L);
        }
    }

    /**
     * Pages: 0 order book, 1 holdings, 2 orders, 3 trend, 4 watchlist, 5 debt, 6 lendable. Each
     * page view is built once and then reused; nothing happens when the page asked for is already
     * the current one.
     */
    private void switchView(int tagPosition, boolean addView) {
        View view = null;
        switch (tagPosition) {
            case 0:// 五档
                if (mViewSwitcherIndex != tagPosition) {
                    mViewSwitcherIndex = tagPosition;
                    if (null == trendFiveView) {
                        trendFiveView = new PbZqTrendFiveView(mActivity, messageHandler);
                    }
                    adjustTrendHeight();
                    updateTrendView();
                    view = trendFiveView;
                    if (addView) {
                        showViewAt(tagPosition, view);
                    }
                }
                break;
            case 1:// 持仓
                if (mViewSwitcherIndex != tagPosition) {
                    mViewSwitcherIndex = tagPosition;
                    if (null == ccView) {
                        ccView = new PbZqCCView(mActivity, messageHandler);
                    }
                    view = ccView;
                    if (addView) {
                        showViewAt(tagPosition, view);
                    }
                }
                break;
            case 2:// 委托
                if (mViewSwitcherIndex != tagPosition) {
                    mViewSwitcherIndex = tagPosition;
                    if (null == kcView) {
                        kcView = new PbZqKCView(mActivity, messageHandler);
                    }
                    view = kcView;
                    if (addView) {
                        showViewAt(tagPosition, view);
                    }
                }
                break;
            case 3:
                if (mViewSwitcherIndex != tagPosition) {
                    mViewSwitcherIndex = tagPosition;
                    if (null == trendLineView) {
                        trendLineView = new PbTrendLineView(mActivity, false, false, true, false);
                    }
                    trendLineView.setShowCJE(true);
                    trendLineView.updateData(currentStockRecord, null);
                    trendLineView.layoutTrendText.setVisibility(View.GONE);
                    view = trendLineView;
                    if (addView) {
                        showViewAt(tagPosition, view);
                    }
                    requestTrendData();
                }
                break;
            case 4:
                if (mViewSwitcherIndex != tagPosition) {
                    mViewSwitcherIndex = tagPosition;
                    if (null == selfView) {
                        selfView = new PbZqSelfView(mActivity, messageHandler);
                    }
                    selfView.updateData();
                    view = selfView;
                    if (addView) {
                        showViewAt(tagPosition, view);
                    }
                }
                break;
            case 5:
                if (mViewSwitcherIndex != tagPosition) {
                    mViewSwitcherIndex = tagPosition;
                    if (null == fzView) {
                        fzView = new PbZqFZView(mActivity, messageHandler);
                    }
                    fzView.updateData();
                    view = fzView;
                    if (addView) {
                        showViewAt(tagPosition, view);
                    }
                }
                break;
            case 6:
                if (mViewSwitcherIndex != tagPosition) {
                    mViewSwitcherIndex = tagPosition;
                    if (null == kyView) {
                        kyView = new PbZqKYView(mActivity, messageHandler);
                    }
                    kyView.updateData();
                    view = kyView;
                    if (addView) {
                        showViewAt(tagPosition, view);
                    }
                }
                break;

            default:
                break;
        }
    }

    private void adjustTrendHeight() {
        View viewById = mView.findViewById(R.id.fragment_up);
        int height = viewById.getHeight();
        // The order book is held at 200 dp only when the upper area is at least 200 dp tall;
        // otherwise its height is left alone. This reads the measured height, so it gives 0 before
        // layout.
        if (PbViewTools.px2dip(mActivity, height) >= 200) {
            int px200 = PbViewTools.dip2px(mActivity, 200.0F);
            viewFlipper.setMeasureAllChildren(true);
            trendFiveView.getLayoutParams().height = px200;
        }
    }

    /**
     * Adds the new page, flips to it and then removes the old one at index 0, so the flipper holds
     * a single child after each switch. The removal must come after showNext or the flipper has
     * nothing to flip to.
     */
    private void showViewAt(int index, View view) {
        if (index == currentPage) {
            return;
        }
        viewFlipper.addView(view);
        currentPage = index;
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }

    private void requestTrendData() {
        // Keys "4" to "7" are all sent as 0 in the trend query.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("4", 0);
        jsonObject.put("5", 0);
        jsonObject.put("6", 0);
        jsonObject.put("7", 0);

        String complexJson = jsonObject.toJSONString();
        // Skipped when the quote service or the current contract is missing; slot 0 of mRequestIds
        // keeps its old id in that case.
        if (null != mModuleObject.mModuleObj && null != currentCodeInfo) {
            mRequestIds[0] = ((PbHQService) mModuleObject.mModuleObj).HQQueryTrend(mOwner, mReceiver, currentCodeInfo.MarketID, currentCodeInfo.ContractID, complexJson);
        }
    }

    /**
     * Returns a delay in ms: 2000 when field "127" carries any state other than '0', 1000 when the
     * order price is at or beyond the best opposite price or the average trade price, and 0
     * otherwise or when there is no quote on that side (price below 1). Prices count as equal
     * within 0.00009; for example, a sell at 10.00 against a best price of 9.99 gives +0.01, so
     * 1000.
     */
    private long calculatePredictDelay(JSONObject obj, PbStockRecord record) {
        String checking = obj.getAsString("127");
        char state = '0';
        if (checking != null && checking.length() > 0) {
            state = checking.charAt(0);
        }
        // An empty or missing field counts as state '0'.
        if ('0' != state && state != '\0') {
            return 2000;
        }
        // Field "117" equal to 0 (a missing value parses the same way) is taken as a sell.
        boolean isSell = PbSTD.StringToValue(obj.getAsString("117")) == 0;
        float price = PbSTD.StringToValue(obj.getAsString("129"));
        float sellOrBuyPrice = PbViewTools.getPriceByFieldNo(5, record);
        float avgPrice = (float) record.HQRecord.currentCJAveragePrice;
        if (isSell) {
            if (record.HQRecord.sellPrice[0] < 1) {
                return 0;
            }
            float differen = price - sellOrBuyPrice;
            float differen2 = price - avgPrice;
            // The average-price test applies only when an average price exists, so an average of 0
            // never triggers the delay.
            if (differen > 0.00009f || (differen2 > 0.00009f && avgPrice != 0)) {
                return 1000;
            } else if ((differen <= 0.00009f && differen > -0.00009f) || (differen2 <= 0.00009f && differen2 > -0.00009f && avgPrice != 0)) {
                // An order priced right at the market waits 1000 ms only if there has been
                // trading.
                if (record.HQRecord.currentCJ > 0) {
                    return 1000;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        } else {
            if (record.HQRecord.buyPrice[0] < 1) {
                return 0;
            }
            float differen = sellOrBuyPrice - price;
            float differen2 = avgPrice - price;
            if (differen > 0.00009f || (differen2 > 0.00009f && avgPrice != 0)) {
                return 1000;
            } else if ((differen <= 0.00009f && differen > -0.00009f) || (differen2 <= 0.00009f && differen2 > -0.00009f && avgPrice != 0)) {
                if (record.HQRecord.currentCJ > 0) {
                    return 1000;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    private void startRefreshTimer() {
        // The value is used as a delay in ms, so nothing is scheduled while it is 0 or negative.
        if (lastOrderId <= 0)
            return;
        stopRefreshTimer();
        estimateTimer = new Timer();
        // The task cancels its own timer before querying, so even though a period is set it runs
        // once per start.
        estimateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                stopRefreshTimer();
                requestDRWT();
            }
        }, lastOrderId, lastOrderId);
    }

    private void stopRefreshTimer() {
        if (null != estimateTimer) {
            estimateTimer.cancel();
        }
        estimateTimer = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches go to the gesture detector and then to the visible page; returning false lets
        // the touched view handle them as well.
        gestureDetector.onTouchEvent(event);
        View childAt = viewFlipper.getChildAt(0);
        if (null != childAt) {
            childAt.dispatchTouchEvent(event);
        }
        return false;
    }

    private long lastOrderId = 0;
    private Timer estimateTimer = null;
    public int mViewSwitcherIndex = 0;
    private PbStockRecord currentStockRecord = null;
    private PbCodeInfo currentCodeInfo = null;
    private int currentPage = 0;
    private boolean isSearching = false;

    public void updateBuySellButton(String priceText) {

        // A null button also shows "--", but the text is set on mPriceTextview, which must not be
        // null.
        if (TextUtils.isEmpty(priceText) || null == mBtnBuySell) {
            mPriceTextview.setText("--");
        } else {
            mPriceTextview.setText(priceText);
        }
    }
}

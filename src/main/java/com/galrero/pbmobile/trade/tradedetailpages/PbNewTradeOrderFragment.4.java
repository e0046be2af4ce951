package com.galrero.pbmobile.trade.tradedetailpages;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.trade.PbUiFingerPrintController;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.Timer;
import java.util.TimerTask;

@Instrumented
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements View.OnClickListener,
        IExpandingListLayout, PbOnThemeChangedListener {

    private TradeOrderManager orderManager;
    private Timer refreshTimer;
    private PbZSZYAlertDialog zszyAlertDialog;

    private int currentTab = -1;
    public int mViewDefaultSwitcherIndex = -1;

    private Timer countdownTimer = null;
    public Timer mWTtimer = null;

    boolean stateFlag = false;
    boolean modeFlag = false;
    int stateCount = 0;
    int modeCount = 0;

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the whole refresh, including handler registration and timers.
        if (isHidden()) {
            return;
        }
        orderManager.mbInitInputAmount = false;
        resetCountKeyboard();
        resetFokFakStatus();
        // The data manager's handler is pointed at this fragment before settings are read and
        // requests are sent, so replies reach it.
        PbJYDataManager.getInstance().setHandler(mBaseHandler);
        orderManager.getTradeSettings();
        // 立即更新软键盘模式
        viewHolder.invalidateByCurrentKeysMode();

        readFdtsSetting();

        // A pending switcher index of 0 to 3 or 6 selects that tab once and is then cleared;
        // otherwise tab 0 is chosen only on the first resume.
        switch (mViewDefaultSwitcherIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
                selectBottomTag(mViewDefaultSwitcherIndex);
                mViewDefaultSwitcherIndex = -1;
                break;
            case 6:
                selectBottomTag(mViewDefaultSwitcherIndex);
                mViewDefaultSwitcherIndex = -1;
                break;
            default:
                if (currentTab == -1) {
                    selectBottomTag(0);
                }
                break;
        }

        // 显示当前用户
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            String curAccount = currentUser.getAccount();
            String tabName = "期货";
            viewHolder.setCurrentUser(curAccount + "(" + tabName + ")");
        }

        onResumeRefresh();
        updateAllView();
        // 刷新可开数量
        startRequestKMSLTimer(100);

        // 显示提示指纹绑定信息
        PbUiFingerPrintController.getInstance().noticeFingerPrintBinding();

        // Cloud condition orders are queried only until the condition alarm has been shown for the
        // current trade data.
        if (!PbJYDataManager.getInstance().getCurrentTradeData().hasShownConditionAlarm) {
            queryYunZszy();
            queryYunTjd();
        }
        sendDRWTCDMessage("on resume");


        PbTradeJSDManager.getInstance().checkMissingJSD(null);
    }

    @Override
    public void onDestroy() {
        dissmissProgress();
        releaseTimers();
        super.onDestroy();
    }

    /**
     * Only mWTtimer and refreshTimer are cancelled here; countdownTimer is cancelled through
     * stopRequestKMSLTimer.
     */
    private void releaseTimers() {
        if (mWTtimer != null) {
            mWTtimer.cancel();
            mWTtimer = null;
        }

        // 停止倒计时
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    protected PbTradeOrderViewHolder getViewHolder() {
        return new PbTradeOrderViewHolder((PbBaseActivity) getActivity(), orderManager);
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbNewTradeOrderFragment.class);
        // Every early return must call onClickEventEnd so the enter and end calls stay paired.
        if (view == viewHolder.getReducePriceBtn()) {
            if (orderManager.mOptionData == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String strPrice;
            // With a non-manual price mode or mbIsChaoYiUse set, the field may hold a mode label
            // rather than a number, so the price is read via getPriceEditContent; an empty result
            // aborts with a toast.
            if (orderManager.mSellWTPriceMode != -1 || orderManager.mbIsChaoYiUse) {
                strPrice = viewHolder.getPriceEditContent('0', false);
                if (strPrice.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    MethodInfo.onClickEventEnd();
                    return;
                }
            } else {
                strPrice = viewHolder.getTradePrice().getText().toString();
            }
            strPrice = PbViewTools.getPriceByStep(strPrice, orderManager.mMinPriceStep, false, orderManager.mPriceDotLen);
            viewHolder.getTradePrice().setText(strPrice);
            // After a manual step the price mode is forced back to -1 so later clicks step the
            // typed price.
            orderManager.mSellWTPriceMode = -1;
            applySellWtPriceMode(orderManager.mSellWTPriceMode);
            viewHolder.updateOrderPriceBtn(false);

            beginKmslRefresh();
        } else if (view == viewHolder.getAddPriceBtn()) {
            if (orderManager.mOptionData == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String strPrice;
            if (orderManager.mSellWTPriceMode != -1 || orderManager.mbIsChaoYiUse) {
                strPrice = viewHolder.getPriceEditContent('1', true);
                if (strPrice.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    MethodInfo.onClickEventEnd();
                    return;
                }
            } else {
                strPrice = viewHolder.getTradePrice().getText().toString();
            }
            strPrice = PbViewTools.getPriceByStep(strPrice, orderManager.mMinPriceStep, true, orderManager.mPriceDotLen);
            viewHolder.getTradePrice().setText(strPrice);
            orderManager.mSellWTPriceMode = -1;
            applySellWtPriceMode(orderManager.mSellWTPriceMode);

            viewHolder.updateOrderPriceBtn(false);

            beginKmslRefresh();
        } else if (view == viewHolder.getReduceAmountBtn()) {
            if (orderManager.mOptionData == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String strValue = viewHolder.getTradeAmount().getText().toString();
            if (strValue == null || strValue.isEmpty()) {
                strValue = "0";
            }
            if (strValue.length() > 0) {
                int amount = 0;
                try {
                    amount = Integer.parseInt(strValue);
                } catch (Exception e) {
                    // A decimal amount such as "3.7" falls back to double parsing and truncates to
                    // 3; text that is not numeric throws from here out of the click handler.
                    amount = (int) Double.parseDouble(strValue);
                }
                // A negative amount already in the field is reset to "0" without applying the
                // step.
                if (amount < 0) {
                    viewHolder.getTradeAmount().setText("0");
                    MethodInfo.onClickEventEnd();
                    return;
                }
                // The amount is clamped at 0, so 2 minus a step of 5 shows "0".
                amount -= orderManager.mAmountChangeNum;
                if (amount < 0) {
                    amount = 0;
                }

                String str = String.valueOf(amount);
                viewHolder.getTradeAmount().setText(str);
            }
        } else if (view == viewHolder.getAddAmountBtn()) {
            if (orderManager.mOptionData == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String strValue = viewHolder.getTradeAmount().getText().toString();
            if (strValue == null || strValue.isEmpty()) {
                strValue = "0";
            }
            if (strValue.length() > 0) {
                int amount = 0;
                try {
                    amount = Integer.parseInt(strValue);
                } catch (Exception e) {
                    amount = (int) Double.parseDouble(strValue);
                }
                // Adding has no upper clamp, so the value can overflow int past Integer.MAX_VALUE.
                amount += orderManager.mAmountChangeNum;

                String str = String.valueOf(amount);
                viewHolder.getTradeAmount().setText(str);
            }
        } else if (view == viewHolder.getBuyBtn()) {
            // Key mode 0 sends 100 or 101 for buy or sell; any other mode sends 102 or 103.
            if (orderManager.getKeyMode() == 0) {
                submitTradeOrder(100);
            } else {
                submitTradeOrder(102);
            }
        } else if (view == viewHolder.getSellBtn()) {
            if (orderManager.getKeyMode() == 0) {
                submitTradeOrder(101);
            } else {
                submitTradeOrder(103);
            }
        } else if (view == viewHolder.getCloseBtn()) {
            submitTradeOrder(104);
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * 停止请求可开数量
     */
    public void stopRequestKMSLTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // The field is cleared even when already null, so a later start always creates a new
        // timer.
        countdownTimer = null;

    }

    /**
     * 开始请求可开数量
     */
    public void startRequestKMSLTimer(long millis) {
        // Any earlier pending request is cancelled first, so at most one countdown timer exists at
        // a time.
        stopRequestKMSLTimer();
        // Quantity is requested only while the connection state is 1709; in any other state the
        // timer stays cancelled and nothing is scheduled.
        if (PbJYDataManager.getInstance().getCurrentTradeData().mCurrentConnectState != 1709) {
            return;
        }
        // Without a price, option data or contract id the request cannot be built, so no timer is
        // started.
        if (!viewHolder.hasTradePrice() || orderManager.mOptionData == null || !orderManager.hasContractId()) {
            return;
        }
        // 延时后刷新一次可开量
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                char sjlx = orderManager.getSJType();
                int count = 0;
                String priceStr = viewHolder.getPriceEditContent('0');
                String pricestr2 = viewHolder.getPriceEditContent('1');
                // 价格尚未就绪时每500毫秒重试，最多10次
                while (sjlx != '1' && (priceStr.equalsIgnoreCase("0") || priceStr.equalsIgnoreCase("----")) && (pricestr2.equalsIgnoreCase("0") || pricestr2.equalsIgnoreCase("----"))) {
                    if (count >= 10) {
                        break;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupt is logged and the loop goes on, so it still stops after 10
                        // tries.
                        e.printStackTrace();
                    }
                    priceStr = viewHolder.getPriceEditContent('0');
                    pricestr2 = viewHolder.getPriceEditContent('1');
                    count++;
                }
                // count reaches 10 only when the prices never became ready, and then no request is
                // sent; a loop that exits early, or never runs, leaves count below 10 and sends
                // the request.
                if (count < 10 && orderManager.mOptionData != null) {
                    orderManager.requestKMSL(priceStr, pricestr2, orderManager.mOptionData, sjlx);
                }
            }
        }, millis);
    }

    private String getTbbzSuffix() {
        return getTbbzLabel(orderManager.mTbbz);
    }

    /**
     * An empty or null flag, and any value other than '2' or '3', gives an empty suffix.
     */
    private String getTbbzLabel(String tbbz) {
        String suffix = "";
        if (TextUtils.isEmpty(tbbz)) {
            suffix = "";
        } else if (tbbz.equals(String.valueOf('2'))) {
            suffix = " [套利]";
        } else if (tbbz.equals(String.valueOf('3'))) {
            suffix = " [保值]";
        }

        return suffix;
    }


}

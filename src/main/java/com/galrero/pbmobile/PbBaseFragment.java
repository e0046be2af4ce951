/*
 * Serves as the base for the app's trading fragments: every lifecycle override wraps its super
 * call in paired ActivityInfo start and end calls, and on resume or unhide it registers mPagerId
 * as top with PbUIManager and binds mBaseHandler to that page's PbUIListener. On pause or hide it
 * unbinds the handler again. It also drives a connection banner from the trade reconnect status
 * and the JY callbacks, and reports page entry and exit to PbBaiduMonitor under the title text.
 * Static timestamps throttle clicks and pushes, and predictWtStatusChanged schedules a delayed
 * order refresh when quotes suggest an open order may trade. mPagerId should be set through
 * setPagerId before the page resumes, otherwise registration uses id 0.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.stockdetail.PbQiHuoDetailFragment;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.pbmobile.utils.PbInterfaceFragmentLifeChanged;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public abstract class PbBaseFragment extends Fragment {


    protected int mOwner = -1;
    protected int mReceiver = -1;
    /** 页面被创建的时候，给他分配的id*/
    public int mPagerId = 0;
    /**
     * Bound to the page's PbUIListener on resume and unhide; nothing in this class assigns it, so
     * a subclass must set it or null is what gets registered.
     */
    public Handler mBaseHandler = null;
    public Activity mActivity = null;
    /**
     * Fetched again from PbUIManager by mPagerId in onPause, onResume and onHiddenChanged;
     * regHandler() and unRegHandler() use whatever was last fetched.
     */
    private PbUIListener uiListener;
    /**
     * Holds the title text or class name set by updatePageName, and the same value is reported
     * when the page leaves view; it is null until updatePageName first runs.
     */
    private String pageName;
    /**
     * Static, so filterFastPush throttles pushes across all fragments together rather than per
     * page.
     */
    private static long lastPushTime = 0;
    public PbBaseFragment() {

    }

    /**
     * Subclasses assign these banner views; every connection method checks them for null, so a
     * page without a banner simply skips the updates.
     */
    protected TextView mConnectStateText;
    protected RelativeLayout mConnectStateLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startCreateFragment(getActivity(), this);
        super.onCreate(savedInstanceState);
        PbLog.i("ClassName-->>  " + this.getClass().getName());
        // Cached at create time and never cleared by this class.
        mActivity = getActivity();
        ActivityInfo.endCreateFragment(getActivity(), this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityInfo.startTraceFragment(getClass().getName());
        // The view comes only from the subclass's initView; inflater and container are not passed
        // on, so initView has to inflate on its own.
        View rootView = initView();
        ActivityInfo.endTraceFragment(getClass().getName());
        return rootView;
    }

    /**
     * Static, so a click on any page counts toward the next isClickAllowed check on every other page.
     */
    private static long lastFastClickTime;
    /**
     * Minimum gap in milliseconds that isClickAllowed needs between two calls.
     */
    private static final int FAST_CLICK_INTERVAL = 500;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ActivityInfo.startOnActivityCreated(getActivity(), getClass().getName());
        super.onActivityCreated(savedInstanceState);

        /** 设置初始化的数据*/
        initData();
        ActivityInfo.endOnActivityCreated(getActivity(), getClass().getName());
    }

    /** 改变UI的布局，刷新UI*/
    public void updateView(){
    }

    /**
     * 分配页面id
     */
    public void setPagerId(int pageId) {
        mPagerId = pageId;
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseFragment(getActivity(), this);
        super.onPause();
        PbBaiduMonitor.switchMonitorPage(false, getContext(), pageName);
        // Detaching the handler here and reattaching it in onResume keeps the listener from
        // holding mBaseHandler while the page is paused.
        uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null) {
            uiListener.unRegHandler();
        }
    }

    @Override
    public void onResume() {
        ActivityInfo.startOnResumeFragment(getActivity(), this);
        super.onResume();
        // A hidden fragment skips registration here and registers later, when
        // onHiddenChanged(false) runs.
        if (!isHidden()) {
            updatePageName();
            // The page is made top before its handler is bound, the same order onHiddenChanged
            // uses.
            PbUIManager.getInstance().registerTop(mPagerId);
            uiListener = PbUIManager.getInstance().getUIListener(mPagerId); // 回到前台,先注册
            if (uiListener != null) {
                uiListener.regHandler(mBaseHandler);
            }
            // Re-reads the trade reconnect status, so the banner matches it on every return to the
            // front.
            readJYConnectState();
        }
        // Only a visible page reports true here; onStop reports false only for a hidden page, so a
        // visible page that stops reports nothing there.
        if (lifeChangedListener != null && !isHidden()) {
            lifeChangedListener.onFragmentResumeChanged(true);
        }

        ActivityInfo.endOnResumeFragment(getActivity(), this);
    }

    @Override
    public void onDestroyView() {
        ActivityInfo.startOnDestroyView(getActivity(), getClass().getName());
        super.onDestroyView();
        ActivityInfo.endOnDestroyView(getActivity(), getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.startOnStartFragment(getActivity(), this);
        super.onStart();
        ActivityInfo.endOnStartFragment(getActivity(), this);
    }

    @Override
    public void onStop() {
        ActivityInfo.stopActivity();
        super.onStop();
        if (lifeChangedListener != null && isHidden()) {
            lifeChangedListener.onFragmentResumeChanged(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ActivityInfo.startOnViewCreated(getActivity(), getClass().getName());
        super.onViewCreated(view, savedInstanceState);
        ActivityInfo.endOnViewCreated(getActivity(), getClass().getName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        ActivityInfo.endUserVisibleHint(getActivity(), this, isVisibleToUser);
    }



    /**
     * 初始化页面View
     */
    public abstract View initView();


    /**
     * Here enable means the connection is fine: true hides the banner and false shows it. Nothing
     * happens before the fragment is added or when no banner view exists.
     */
    public void showConnectionStateTip(boolean enable) {
        if (mConnectStateLayout != null && isAdded()) {
            if (enable) {
                mConnectStateLayout.setVisibility(View.GONE);
            } else {
                mConnectStateLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * An empty status hides the banner; otherwise the text is set first and then the banner is
     * shown. For example, status 1708 sets the connecting text and shows the banner.
     */
    public void readJYConnectState() {
        String status = getConnectStateText();
        PbLog.d("JyReconnect","readJYConnectState status" + status);
        if (TextUtils.isEmpty(status)) {
            showConnectionStateTip(true);
        } else {
            if (mConnectStateText != null) {
                mConnectStateText.setText(status);
            }
            showConnectionStateTip(false);
        }
    }

    private String getConnectStateText() {
        // The status is looked up for the current trade cid, so the banner follows whichever
        // account is current.
        int currentStatus = PbTradeReconnectManager.getInstance().getCurrentStatus(PbJYDataManager.getInstance().getCurrentCid());
        String status = "";
        switch (currentStatus) {
            case 1710:
                // 待重连
                status = getResources().getText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT).toString();
                break;
            case 1707:
                //未登陆
                status = getResources().getText(R.string.IDS_JY_CONNECT_OFF_TRADE).toString();
                break;
            case 1706:
                // 断网
                status = getResources().getText(R.string.IDS_JY_CONNECT_OFF_NETWORK).toString();
                break;
            case 1708:
                // 连接中
                status = getResources().getText(R.string.IDS_JY_CONNECT_STATE_CONNECTING).toString();
                break;
            // Any other code leaves the text empty, which readJYConnectState treats as no banner.
            default:
                break;
        }
        return status;
    }

    /**
     * This method and the next two only change the text and leave the banner's visibility as it
     * is, unlike the onJY… methods below.
     */
    public void onDisConnected() {
        if (mConnectStateText != null && isAdded()) {
            mConnectStateText.setText(R.string.IDS_CONNECT_STATE_DISCONNECTED);
        }
    }

    public void onConnecting() {
        if (mConnectStateText != null && isAdded()) {
            mConnectStateText.setText(R.string.IDS_CONNECT_STATE_CONNECTING);
        }
    }

    /**
     * Differs from onJyReconnectWait below in the case of its name and in not showing the banner.
     */
    public void onJYReconnectWait() {
        if (mConnectStateText != null && isAdded()) {
            mConnectStateText.setText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT);
        }
    }

    /**
     * Hides the banner and leaves its text untouched.
     */
    public void onJYConnected() {
        PbLog.d("JyReconnect","onJYConnected");
        showConnectionStateTip(true);
    }


    /**
     * Shows the banner first, then sets the network-lost text when isNetDisconnect is true and the
     * not-logged-in text otherwise.
     */
    public void onJYDisConnected(boolean isNetDisconnect){
        PbLog.d("JyReconnect", "onJYDisConnected");
        showConnectionStateTip(false);
        if (mConnectStateText != null && isAdded()) {
            if (isNetDisconnect){
                mConnectStateText.setText(R.string.IDS_JY_CONNECT_OFF_NETWORK);
            }
            else {
                mConnectStateText.setText(R.string.IDS_JY_CONNECT_OFF_TRADE);
            }
        }
    }

    public void onJYConnecting(){
        PbLog.d("JyReconnect","onJYConnecting");
        showConnectionStateTip(false);
        if (mConnectStateText != null && isAdded()) {
            mConnectStateText.setText(R.string.IDS_JY_CONNECT_STATE_CONNECTING);
        }
    }

    public void onJyReconnectWait(){
        PbLog.d("JyReconnect","onJyReconnectWait");
        showConnectionStateTip(false);
        if (mConnectStateText != null && isAdded()) {
            mConnectStateText.setText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT);
        }
    }

    /**
     * Starts from the class name and replaces it with the header title when the layout has one;
     * PbQiHuoDetailFragment reads a different title view id. getView() must be non-null when this
     * runs.
     */
    private void updatePageName() {
        pageName = getClass().getName();
        TextView titleText = null;
        if (this instanceof PbQiHuoDetailFragment) {//目前只有期货详情不一样
            titleText = (TextView) getView().findViewById(R.id.tv_llayout_middle_up);
        } else {
            titleText = (TextView) getView().findViewById(R.id.tv_public_head_middle_name);
        }
        if (titleText != null) {
            pageName = titleText.getText().toString();
        }
        // Reports entry into the page; the paired false call in onPause or onHiddenChanged sends
        // the same pageName.
        PbBaiduMonitor.switchMonitorPage(true, getContext(), pageName);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ActivityInfo.startOnHiddenChanged(getActivity(), this, hidden);
        super.onHiddenChanged(hidden);
        // Hiding mirrors onPause and showing mirrors onResume, except that showing does not
        // re-read the trade connect state.
        if (hidden) {
            PbBaiduMonitor.switchMonitorPage(false, getContext(), pageName);
            uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (uiListener != null) {
                uiListener.unRegHandler();
            }
        } else {
            updatePageName();
            PbUIManager.getInstance().registerTop(mPagerId);// 重现被显示之前，设置成top
            uiListener = PbUIManager.getInstance().getUIListener(mPagerId); // 回到前台,先注册
            if (uiListener != null) {
                uiListener.regHandler(mBaseHandler);
            }
        }
        // Unlike onResume, the listener is told on every change: true on show and false on hide.
        if (lifeChangedListener != null) {
            lifeChangedListener.onFragmentResumeChanged(!hidden);
        }

        ActivityInfo.endOnHiddenChanged(getActivity(), this, hidden);
    }

    /**
     * Returns true, meaning the push should be dropped, when fewer than interval ms have passed
     * since the last accepted push. Only accepted pushes move the timestamp, so a burst cannot
     * push the window forward. With interval 1000, pushes at 0, 400 and 1100 ms return false,
     * true, false.
     */
    protected static boolean filterFastPush(long interval) {
        if ((System.currentTimeMillis() - lastPushTime) < interval)
            return true;

        lastPushTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Returns true when the click is allowed, meaning at least 500 ms have
     * passed. The timestamp is updated on every call, so rapid taps keep pushing the window back.
     * For example, taps at 0, 300 and 600 ms return true, false, false.
     */
    public static boolean isClickAllowed() {
        boolean flag = false;
        long currentTime = System.currentTimeMillis();
        // lastFastClickTime starts at 0, so the first call in the process is always allowed.
        long tmp = currentTime - lastFastClickTime;
        if (tmp >= FAST_CLICK_INTERVAL) {
            flag = true;
        }
        lastFastClickTime = currentTime;
        return flag;
    }

    /**
     * 注册Handler
     */
    public void regHandler() {
        // Uses the listener cached by the last lifecycle fetch, so uiListener must be non-null
        // here.
        this.uiListener.regHandler(mBaseHandler);
    }

    /**
     * 停止注册Handler
     */
    public void unRegHandler() {
        // Unbinds by registering null on the listener, where onPause and onHiddenChanged call the
        // listener's unRegHandler instead.
        this.uiListener.regHandler(null);
    }

    public void initData() {

    }

    public void addHViews(PbCHScrollView view) {

    }

    /**
     * Told of visibility changes from onResume, onStop and onHiddenChanged; listenerOwner is only
     * stored and handed back by getOwnerOfListenerObj.
     */
    private PbInterfaceFragmentLifeChanged lifeChangedListener;
    private Object listenerOwner;

    /**
     * 添加fragment生命周期监听
     */
    public void setLifeChangedListenner(PbInterfaceFragmentLifeChanged listener) {
        // The one-argument overload leaves any earlier owner in place.
        this.lifeChangedListener = listener;
    }

    public void setLifeChangedListenner(PbInterfaceFragmentLifeChanged listener, Object owner) {
        this.lifeChangedListener = listener;
        this.listenerOwner = owner;
    }

    public Object getOwnerOfListenerObj() {
        return listenerOwner;
    }

    /***
     *
     * @param priceItem 委托item
     * @param stockRecord StockRecord
     * @return 标志位首字符不为'0'时返回2000ms的延迟；
     * 根据行情判断可能成交时返回1000ms的延迟；
     * 其他情况返回0L，不需要刷新
     */
    private long calculatePredictDelay(JSONObject priceItem, PbStockRecord stockRecord) {

        // direction defaults to '0', so a missing or empty flag field goes on to the price checks.
        char direction = '0';
        String wtTd_Flag = priceItem.getAsString(PbSTEPDefine.STEP_SJWTLB);
        if (wtTd_Flag != null && wtTd_Flag.length() > 0){
            direction = wtTd_Flag.charAt(0);
        }
        // Any first character other than '0' or NUL gets 2000 ms without looking at prices.
        if ('0' != direction && '\0' != direction) {
            return 2000L;
        }
        // The field keyed "117" parsing to 0 marks a buy; any other value takes the sell branch.
        boolean isBuy = (PbSTD.StringToValue(priceItem.getAsString("117")) == 0.0f);
        float price = PbSTD.StringToValue(priceItem.getAsString(PbSTEPDefine.STEP_WTJG));
        // Field 5 from PbViewTools, held in upperLimit, is the first price the order is compared
        // with.
        float upperLimit = PbViewTools.getPriceByFieldNo(5, stockRecord);
        float cJAveragePrice = (float)stockRecord.HQRecord.currentCJAveragePrice;
        if (isBuy) {//买  当卖一 < 1时，直接返回
            // A first sell price below 1 means no delay for a buy.
            if(stockRecord.HQRecord.sellPrice[0] < 1){
                return 0L;
            }
            float priceDiff = price - upperLimit;
            float avgPriceDiff = price - cJAveragePrice;
            // The && binds tighter than ||, so the nonzero-average guard applies only to the
            // average test. For example, price 10.5 with upperLimit 10.2 gives priceDiff 0.3,
            // which returns 1000.
            if (priceDiff > 0.00009f || avgPriceDiff > 0.00009f && cJAveragePrice != 0.0f) {
                return 1000L;
            }
            // A price within ±0.00009 of either reference returns 1000 only if currentCJ is
            // positive, and 0 otherwise; a price clearly below both falls through to the final 0.
            if (priceDiff <= 0.00009f && priceDiff > -0.00009f
                    || avgPriceDiff <= 0.00009f && avgPriceDiff > -0.00009f && cJAveragePrice != 0.0f) {
                if (stockRecord.HQRecord.currentCJ > 0.0) {
                    return 1000L;
                }
                return 0L;
            }
        } else {
            // The sell side mirrors the buy side with the differences reversed. For example, price
            // 9.8 with upperLimit 10.0 gives priceDiff 0.2, which returns 1000.
            if (stockRecord.HQRecord.buyPrice[0] < 1) {
                return 0L;
            }
            float priceDiff = upperLimit - price;
            float avgPriceDiff = cJAveragePrice - price;
            if (priceDiff > 0.00009f || avgPriceDiff > 0.00009f && cJAveragePrice != 0.0f) {
                return 1000L;
            }
            if (priceDiff <= 0.00009f && priceDiff > -0.00009f
                    || avgPriceDiff <= 0.00009f && avgPriceDiff > -0.00009f && cJAveragePrice != 0.0f) {
                if (stockRecord.HQRecord.currentCJ > 0.0) {
                    return 1000L;
                }
                return 0L;
            }
        }
        return 0L;
    }

    //根据行情判断委托是否可能成交，可能成交时延迟刷新委托列表
    public void predictWtStatusChanged() {

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Walks the order array from GetDRWT_CD; a single PbStockRecord is passed to getData for
        // every order.
        JSONArray arr = tradeData.GetDRWT_CD();

        PbStockRecord stockRecord = new PbStockRecord();
        for (int i = 0; i < arr.size(); i++) {
            JSONObject priceItem = (JSONObject) arr.get(i);
            String jyMarket = priceItem.getAsString(PbSTEPDefine.STEP_SCDM);
            String jyCode = priceItem.getAsString(PbSTEPDefine.STEP_HYDM);
            short hqMarket = (short) PbTradeData.GetHQMarketFromTradeMarket(jyMarket, jyCode);
            if (PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, hqMarket, jyCode, true)) {
                // Only quotes flagged bNewUpdated are checked against the order.
                if (stockRecord.HQRecord.bNewUpdated) {//stockRecord有更新
                    long delay = calculatePredictDelay(priceItem, stockRecord);
                    if (delay > 0L) {
                        // Positive delays are raised to at least 200 ms; with the current returns
                        // of 1000 or 2000, this floor does not change the value.
                        if (delay < 200L) {
                            delay = 200L;
                        }
                        // Task id 11 is tied to this fragment's lifecycle. When it runs, it sends
                        // an incremental query with STEP_FUNC 6016 if the user's flag is "1",
                        // calls wtSynFlash if the flag is "2", and only logs for other flags.
                        PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(11, () -> {
                            PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
                            if (pbUser != null) {
                                if ("1".equals(pbUser.getIncreQueryFlag())) {
                                    JSONObject object = new JSONObject();
                                    object.put(PbSTEPDefine.STEP_FUNC, 6016);
                                    PbJYDataManager.getInstance().tradeIncreaseQuery(object.toJSONString());
                                } else if ("2".equals(pbUser.getIncreQueryFlag())) {
                                    PbJYDataManager.getInstance().wtSynFlash();
                                }
                            }
                            PbLog.d("根据行情判断可能成交==");
                        }, (int) delay), this);
                        // Returns after one task is scheduled, so the remaining orders are not
                        // examined in this pass.
                        return;
                    }
                }
            }
        }
    }

    public void predictWtStatusChangedWithHQPush() {
        // Schedules predictWtStatusChanged as task 12 after 1000 ms unless the flag is "0";
        // getCurrentUser must be non-null here, whereas the task in predictWtStatusChanged checks
        // for null.
        if (!"0".equals(PbJYDataManager.getInstance().getCurrentUser().getIncreQueryFlag())) {
            PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(12, () -> {
                predictWtStatusChanged();
            }, 1000, false), this);
        }
    }

    /**
     * 检查是否需要关闭进度框
     */
    public boolean checkIfNeedDismissProgress(Message msg) {
        // Message.getData() creates an empty Bundle when there is none, so a message with no data
        // ends up returning false.
        return checkIfNeedDismissProgress(msg.getData());
    }

    /**
     * 检查是否需要关闭进度框
     */
    public boolean checkIfNeedDismissProgress(Bundle bundle) {
        // Only module 90002 qualifies, and a missing moduleId reads as 0 and returns false. Within
        // that module, any negative status, such as -1, means the progress dialog should close.
        int moduleId = bundle.getInt("moduleId");
        if (moduleId != 90002) {
            return false;
        }
        int connectStatus = bundle.getInt("status");
        return connectStatus < 0;
    }
}

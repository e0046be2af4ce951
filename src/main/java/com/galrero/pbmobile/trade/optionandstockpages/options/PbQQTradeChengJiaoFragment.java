/*
 * Shows the trade records that GetDRCJ returns for the current account in a list and keeps that
 * list current. When the page is shown or resumes while visible, it installs its handler on
 * PbJYDataManager, fills the adapter from cached data and sends a sync request. The id of that
 * request is kept in requestId, and onDataAllReturn acts only on the reply with that id. Some
 * pushed updates schedule a throttled reload from the same cache. showProgress and
 * dissmissProgress share one Timer, which ends the loading animation and reports a timeout if no
 * reply comes in time.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionDealingsAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionDealingsViewholder;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbmobile.constants.PbAppConstants;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class PbQQTradeChengJiaoFragment extends PbTradeBaseFragment<OptionDealingsViewholder> implements PbOnThemeChangedListener {

    /**
     * Shown as a long toast when a finished query or a pushed reload finds no rows.
     */
    private static final String noDataText = "无数据记录";
    /**
     * Request number from the latest wtSynFlash call; onDataAllReturn ignores replies with any
     * other number.
     */
    private int requestId;
    /**
     * Loading-timeout timer; each showProgress replaces it and dissmissProgress cancels it.
     */
    private Timer timer = null;
    private OptionDealingsAdapter adapter;

    public PbQQTradeChengJiaoFragment() {

    }

    /**
     * Looks up the host's connection-status view here as well as in initData, so these fields are
     * set as soon as the view holder is built. The cast requires the host activity to be a
     * PbTradeDetailActivity.
     */
    @Override
    protected OptionDealingsViewholder getViewHolder() {
        mConnectStateLayout = ((PbTradeDetailActivity) getActivity()).getJYStatusView();
        mConnectStateText = (TextView) mConnectStateLayout.findViewById(R.id.tv_hq_connect_state);
        return new OptionDealingsViewholder(getActivity());
    }

    @Override
    public void initData() {
        super.initData();
        // A new adapter is made on each init and handed to the view holder; onThemeChanged
        // replaces it again.
        adapter = new OptionDealingsAdapter(getContext());
        viewHolder.setAdapter(adapter);
        mThemeChangedListener = this;
        mConnectStateLayout = ((PbTradeDetailActivity) getActivity()).getJYStatusView();
        mConnectStateText = (TextView) mConnectStateLayout.findViewById(R.id.tv_hq_connect_state);
    }

    @Override
    protected int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CJ;
    }

    @Override
    protected int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CJ;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            // Any flag other than "0" first calls requestHqWithCDList; a null flag also passes
            // this test, because "0".equals(null) is false.
            if (!"0".equals(PbJYDataManager.getInstance().getCurrentUser().getIncreQueryFlag())) {
                requestHqWithCDList();
            }
            // Cached rows are shown first. Then a fresh sync request is sent with the loading
            // animation on, and its id replaces requestId.
            refreshDealList();
            requestId = requestDRCJ(true);
        } else {
            // Hiding the page stops the animation and cancels the timeout timer, so the timer
            // cannot fire while the page is hidden.
            dissmissProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the same refresh steps as onHiddenChanged, but only when the page resumes while
        // visible.
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);

            if (!"0".equals(PbJYDataManager.getInstance().getCurrentUser().getIncreQueryFlag())) {
                requestHqWithCDList();
            }
            refreshDealList();
            requestId = requestDRCJ(true);
        } else {
            ((PbTradeDetailActivity) getActivity()).stopUpdateAnimation();
        }
    }

    @Override
    protected int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CJ;
    }

    private void refreshDealList() {
        if (adapter != null) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData != null) {
                // The cast expects the "data" entry to be a JSONArray; if the entry is missing,
                // the value is null and the check below skips it.
                JSONArray resultData = (JSONArray) tradeData.GetDRCJ().get("data");
                // An empty or missing array leaves the adapter's previous rows in place and shows
                // no toast, unlike onDataAllReturn.
                if (resultData != null && resultData.size() != 0) {
                    adapter.setResultData(resultData);
                }
            }
        }
    }

    /**
     * Returns the request number so callers can match the reply. With bShowLoading false, no
     * animation and no timeout timer are started.
     */
    public int requestDRCJ(boolean bShowLoading) {
        if (bShowLoading) {
            showProgress();
        }
        return PbJYDataManager.getInstance().wtSynFlash();
    }

    public void selfUpdate() {
        //每次更新前判断一次交易是否连接
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            // Returns without sending a request, so requestId keeps its previous value.
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        requestId = requestDRCJ(true);
    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        super.onModuleCurrentStatus(bundle, jData, moduleId, reservId, functionNO, size, requestNO, errorNo);
        // The loading state ends only when the base class's check on the status bundle allows it.
        if (checkIfNeedDismissProgress(bundle)) {
            dissmissProgress();
        }
    }

    @Override
    public void onDataPush(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        // Only pushes from modules 90002 and 90000 are handled; pushes from any other module do
        // nothing here.
        if (moduleId == 90002) {
            // 主推消息
            boolean bNeedChangePageTitle = false;
            if (functionNO == PbJYDefine.Func_Push_JYGX) {
                // STEP_TSLB is parsed as an int, and only a value of 3 leads to a reload.
                int wtType = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_TSLB));
                bNeedChangePageTitle = wtType == 3;
            } else if (functionNO == PbJYDefine.Func_Push_CJHB) {
                bNeedChangePageTitle = true;
            } else if (functionNO == PbJYDefine.FUNC_CHENGJIAO) {
                bNeedChangePageTitle = true;
            }
            if (bNeedChangePageTitle) {
                // The loading state is cleared at once; the list itself is reloaded by the task
                // below.
                dissmissProgress();
                // The reload goes to PbFrequencyControlUtils as a single QQ_CJ_REFRESH task with
                // interval 400, bound to this fragment's lifecycle. The task rereads GetDRCJ and
                // shows a toast when no rows come back.
                PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(PbAppConstants.MYTASKTYPE.QQ_CJ_REFRESH, () -> {
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    if (tradeData != null) {
                        JSONObject result = tradeData.GetDRCJ();
                        if (result != null) {
                            JSONArray resultData = (JSONArray) result.get("data");
                            if (resultData != null && resultData.size() != 0) {
                                adapter.setResultData(resultData);
                            } else {
                                Toast.makeText(mActivity, noDataText, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, 400), this);
            }
        } else if (moduleId == 90000) {
            // For module 90000, all the work is left to predictWtStatusChangedWithHQPush.
            predictWtStatusChangedWithHQPush();
        }
    }

    @Override
    public void onDataAllReturn(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        // Only the reply to the latest request is handled. For example, if a resume sends request
        // 7 and selfUpdate then sends request 8, the later reply to 7 no longer matches and is
        // dropped.
        if (requestNO == requestId) {
            dissmissProgress();
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            // tradeData may be null when the manager holds no current trade data.
            JSONObject result = tradeData == null ? null : tradeData.GetDRCJ();
            // When there is no current trade data, result is null, so the list stays as it is and
            // no toast appears.
            if (result != null) {
                JSONArray resultData = (JSONArray) result.get("data");
                if (resultData != null && resultData.size() != 0) {
                    adapter.setResultData(resultData);
                } else {
                    Toast.makeText(mActivity, noDataText, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        super.onDataTimeOut(jData, moduleId, reservId, functionNO, size, requestNO, errorNo);
        // A timeout also ends the animation and cancels the timer.
        dissmissProgress();
    }


    protected void showProgress() {
        // Called first so that any earlier timer is cancelled before a new one replaces it;
        // otherwise the older timer could still fire.
        dissmissProgress();
        ((PbTradeDetailActivity) getActivity()).startUpdateAnimation(-1);
        //超时后自动停止刷新状态
        timer = null;
        timer = new Timer();
        // getWtTimeout is multiplied by 1000 because schedule takes milliseconds, so a value of 30
        // fires after 30000 ms. The task runs on the Timer's own thread, so it posts its UI work
        // through runOnUiThread with a 500L argument.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // Skips the work if the activity is gone, finishing or destroyed when the
                    // timer fires, because the calls below rely on the activity.
                    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        dissmissProgress();
                        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                        // The timeout error is sent through the base handler with this page's
                        // owner, receiver and the trade data's cid, but only when trade data
                        // exists.
                        if (tradeData != null) {
                            ((PbHandler) mBaseHandler).dispatchNetMsg(PbLocalHandleMsg.MSG_REQ_TIMEOUT_ERRORCODE, mOwner, mReceiver, tradeData.cid);
                        }
                    }
                }, 500L);

            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    protected void dissmissProgress() {
        // The timer is cancelled but not cleared. A cancelled Timer cannot be scheduled again,
        // which is why showProgress always creates a new one.
        if (timer != null) {
            timer.cancel();
        }
        ((PbTradeDetailActivity) getActivity()).stopUpdateAnimation();
    }

    protected PbTradeData getCurrentTradeData() {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }

    @Override
    public void onThemeChanged() {
        // Recolours the views and installs a new adapter. Later refreshes and replies fill this
        // new adapter through the adapter field.
        viewHolder.initViewColors();
        adapter = new OptionDealingsAdapter(getContext());
        viewHolder.setAdapter(adapter);
    }
}

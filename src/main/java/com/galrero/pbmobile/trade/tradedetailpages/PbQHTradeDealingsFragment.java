/*
 * Shows a deal list on a trade detail page and keeps it current from pushed trade events. When the
 * fragment is shown or resumed it registers itself as a message listener on the parent fragment's
 * handler. It unregisters when hidden, paused or destroyed. A qualifying push, or the end of an
 * expand or collapse animation, calls refreshDealList. That posts a task which fetches rows from
 * DealDataManager and sends them back as MSG_DEAL_LIST_UPDATE, and onOtherMsgReceived then hands
 * them to the adapter. While the parent expanding layout is expanding, updates are dropped, and
 * the animation-end callbacks reload afterwards.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Message;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.DealListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.DealDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.DealingsViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbQHTradeDealingsFragment extends PbTradeDetailBaseFragment<DealingsViewHolder> {
    /**
     * Message code used both when refreshDealList sends rows and when onOtherMsgReceived
     * recognises them; it must not clash with other codes routed through the shared parent
     * handler.
     */
    private static final int MSG_DEAL_LIST_UPDATE = -601;
    private DealListAdapter dealListAdapter;

    @Override
    public void initData() {
        super.initData();
        attachToParentHandler();
        // The adapter is created once per initData and kept; later refreshes only swap its data
        // through setResultData.
        dealListAdapter = new DealListAdapter(mActivity);
        viewHolder.setAdapter(dealListAdapter);
    }

    public DealingsViewHolder getCurrentHolder() {
        return viewHolder;
    }

    private void attachToParentHandler() {
        // The handler is re-read from the parent each time because the parent fragment owns it;
        // the cast throws ClassCastException if the parent is not a PbTradeBaseFragment.
        mBaseHandler = ((PbTradeBaseFragment) getParentFragment()).mBaseHandler;
        // Only a TradeDetailHandler takes listeners; with any other handler type the field is
        // still updated but nothing is registered.
        if (mBaseHandler instanceof TradeDetailHandler) {
            ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(this);
        }
    }

    private void unregisterMsgListener() {
        // Reads the parent's current handler again so removal targets the same handler that
        // registration used.
        mBaseHandler = ((PbTradeBaseFragment) getParentFragment()).mBaseHandler;
        if (mBaseHandler instanceof TradeDetailHandler) {
            ((TradeDetailHandler) mBaseHandler).removeMsgListeners(new OnHandlerMsgListener[]{this});
        }
    }

    private void registerExpandingListener() {
        IExpandingListLayout parentDelegate = ExpandingUtils.getParentDelegate(getActivity());
        if (parentDelegate != null) {
            // Installed again on every show or resume, so the delegate always points back at this
            // fragment's refresh.
            parentDelegate.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
                @Override
                public void onExpandingEnd() {
                    // Reloads once expansion finishes, picking up pushes that were skipped while
                    // the layout was expanding.
                    refreshDealList();
                }

                @Override
                public void onCollapseEnd() {
                    refreshDealList();
                }

                // Nothing is needed at animation start; pushes arriving during it are filtered by
                // the isContentExpanding checks.
                @Override
                public void onCollapseStart() {

                }

                @Override
                public void onExpandingStart() {

                }
            });
        }
    }

    @Override
    public void onDataPush(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        boolean needRefresh = false;
        switch (moduleId) {
            // Only this module is inspected; any other module leaves needRefresh false and the
            // method returns early.
            case 90002:
                switch (functionNO) {
                    // A Func_Push_CJHB push always triggers a reload.
                    case PbJYDefine.Func_Push_CJHB: {
                        needRefresh = true;
                    }
                    break;
                    case PbJYDefine.Func_Push_JYGX: {
                        // A Func_Push_JYGX push reloads only when its STEP_TSLB field parses to 3;
                        // for example "3" gives 3 and refreshes, while "1" does not.
                        String State = jData.getAsString(PbSTEPDefine.STEP_TSLB);
                        int iState = PbSTD.StringToInt(State);
                        if (iState == 3) {
                            needRefresh = true;
                        }
                    }
                    break;
                }
                break;
        }
        if (!needRefresh) {
            return;
        }
        //处于扩展区展开状态
        IExpandingListLayout parentDelegate = ExpandingUtils.getParentDelegate(getActivity());
        if (parentDelegate != null && parentDelegate.isContentExpanding()) {
            return;
        }
        // Reached only for a qualifying push while the list is not expanding.
        refreshDealList();
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        switch (msg.what) {
            case MSG_DEAL_LIST_UPDATE:
                //处于扩展区展开状态
                IExpandingListLayout parentDelegate = ExpandingUtils.getParentDelegate(getActivity());
                // Checked again on delivery, because expansion may start between the post in
                // refreshDealList and this message.
                if (parentDelegate != null && parentDelegate.isContentExpanding()) {
                    return;
                }
                // The shown sender always puts a JSONArray in obj for this code.
                JSONArray resultData = (JSONArray) msg.obj;
                dealListAdapter.setResultData(resultData);
                break;
        }
    }

    private void refreshDealList() {
        // Fetching happens inside the posted task, and the rows come back as a message instead of
        // touching the adapter here.
        post(() -> {
            JSONArray resultData = DealDataManager.getInstance().updateDealListData();
            // Empty results are not sent, so the adapter keeps its previous rows rather than being
            // cleared.
            if (OptionStockUtils.isEmpty(resultData)) {
                return;
            }
            sendMsg(MSG_DEAL_LIST_UPDATE, resultData);
        });
    }

    @Override
    protected DealingsViewHolder getViewHolder() {
        return new DealingsViewHolder(getActivity());
    }

    @Override
    protected int getOwner() {
        // The same page id serves as owner, pager id and receiver.
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ;
    }

    @Override
    protected int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ;
    }

    public void selfUpdate() {
        // Issues Request_DRCJ for the current cid with this page's owner and receiver ids, then
        // gives the data manager this fragment's handler.
        PbJYDataManager.getInstance().Request_DRCJ(PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);
        PbJYDataManager.getInstance().setHandler(mBaseHandler);
    }

    @Override
    protected int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A hidden fragment can still be resumed, so the listener, reload and expand callback are
        // set up only when it is visible.
        if (!isHidden()) {
            attachToParentHandler();
            refreshDealList();
            registerExpandingListener();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isHidden() already reflects the new state here, so it matches the hidden argument.
        if (!isHidden()) {
            attachToParentHandler();
            refreshDealList();
            registerExpandingListener();
        } else {
            unregisterMsgListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters on pause too, so a paused page stops receiving handler messages.
        unregisterMsgListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterMsgListener();
    }
}

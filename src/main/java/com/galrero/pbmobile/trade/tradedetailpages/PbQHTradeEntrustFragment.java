/*
 * Shows an entrust list on a trade detail page and refreshes it from pushed trade events. It works
 * like the deal list, with a few differences. Each visible resume or show also issues a
 * Request_DRWT and stores its return value in requestIds[0]. A new EntrustListAdapter is bound on
 * every resume. Fetched rows go to viewHolder.setListData even when empty. Pushes and the end of
 * an expand or collapse call refreshEntrustList, which posts a fetch from EntrustDataManager and
 * delivers the result as MSG_ENTRUST_LIST_UPDATE. Updates are skipped while the parent layout is
 * expanding. The listener is removed on hide and destroy but not on pause.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Message;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.EntrustListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.EntrustDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.EntrustViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbQHTradeEntrustFragment extends PbTradeDetailBaseFragment<EntrustViewHolder> {
    /**
     * Message code shared by refreshEntrustList and onOtherMsgReceived; it must stay distinct from
     * other codes on the shared parent handler.
     */
    private static final int MSG_ENTRUST_LIST_UPDATE = -30001;
    private static final int PAGER_SIZE = 10;
    /**
     * Allocated in initData, so selfUpdate, onResume and onHiddenChanged, which write into it,
     * must run after initData.
     */
    private int requestIds[];

    @Override
    public void initData() {
        super.initData();
        attachToParentHandler();
        requestIds = new int[PAGER_SIZE];
    }

    public EntrustViewHolder getCurrentHolder() {
        return viewHolder;
    }

    public void selfUpdate() {
        // Skipped when mTrade is null, so no request is made before trading data exists.
        if (mTrade != null) {
            requestIds[0] = PbJYDataManager.getInstance().Request_DRWT(PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
        }
    }

    private void attachToParentHandler() {
        mBaseHandler = ((PbTradeBaseFragment) getParentFragment()).mBaseHandler;
        if (mBaseHandler instanceof TradeDetailHandler) {
            ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(this);
        }
    }

    private void unregisterMsgListener() {
        mBaseHandler = ((PbTradeBaseFragment) getParentFragment()).mBaseHandler;
        if (mBaseHandler instanceof TradeDetailHandler) {
            ((TradeDetailHandler) mBaseHandler).removeMsgListeners(new OnHandlerMsgListener[]{this});
        }
    }

    private void refreshEntrustList() {
        post(() -> {
            // Whatever updateEntrustData returns, including an empty array, is sent, so the list
            // can be cleared.
            JSONArray resultData = EntrustDataManager.getInstance().updateEntrustData();
            sendMsg(MSG_ENTRUST_LIST_UPDATE, resultData);
        });
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        switch (msg.what) {
            case MSG_ENTRUST_LIST_UPDATE:
                JSONArray resultData = (JSONArray) msg.obj;
                // A message arriving mid-expansion is discarded, not queued; the expand or
                // collapse end callback issues a fresh refresh.
                if (isListExpanding()) {
                    return;
                }
                viewHolder.setListData(resultData);
                break;
        }
    }

    /**
     * Returns false when there is no parent delegate, so pages without an expanding layout always
     * accept updates.
     */
    private boolean isListExpanding() {
        IExpandingListLayout parentDelegate = ExpandingUtils.getParentDelegate(getActivity());
        return parentDelegate != null && parentDelegate.isContentExpanding();
    }

    @Override
    public void onDataPush(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        boolean needRefresh = false;
        switch (moduleId) {
            case 90002:
                switch (functionNO) {
                    // A Func_Push_WTHB push always triggers a reload.
                    case PbJYDefine.Func_Push_WTHB: {
                        needRefresh = true;
                    }
                    break;
                    case PbJYDefine.Func_Push_JYGX: {
                        // A Func_Push_JYGX push reloads only when STEP_TSLB parses to 1; the deal
                        // fragment reacts to 3 instead.
                        String State = jData.getAsString(PbSTEPDefine.STEP_TSLB);
                        int iState = PbSTD.StringToInt(State);
                        if (iState == 1) {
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

        // Pushes during expansion are dropped here, and the animation-end listener reloads later.
        if (isListExpanding()) {
            return;
        }
        refreshEntrustList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On show, the server request, listener registration, local reload and expand callback run
        // in that order; on hide, only the listener is removed.
        if (!hidden) {
            requestIds[0] = PbJYDataManager.getInstance().Request_DRWT(PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);
            attachToParentHandler();
            refreshEntrustList();
            registerExpandingListener();
        } else {
            unregisterMsgListener();
        }
    }

    private void registerExpandingListener() {
        IExpandingListLayout parentDelegate = ExpandingUtils.getParentDelegate(getActivity());
        if (parentDelegate != null) {
            // Re-registered on each show and resume so the delegate's callbacks reload this list.
            parentDelegate.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
                @Override
                public void onExpandingEnd() {
                    refreshEntrustList();
                }

                @Override
                public void onCollapseEnd() {
                    refreshEntrustList();
                }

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
    protected EntrustViewHolder getViewHolder() {
        return new EntrustViewHolder(getActivity());
    }

    @Override
    protected int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT;
    }

    @Override
    protected int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT;
    }

    @Override
    protected int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching runs even when the fragment is hidden, unlike the request and refresh below.
        attachToParentHandler();
        // A new adapter is bound on every resume, after attachToParentHandler so it receives the current
        // parent handler.
        viewHolder.setEntrustListAdapter(new EntrustListAdapter(getActivity(), mBaseHandler));
        if (!isHidden()) {
            // Only a visible page issues the request and reload; a hidden one waits for
            // onHiddenChanged.
            requestIds[0] = PbJYDataManager.getInstance().Request_DRWT(PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);
            refreshEntrustList();
            registerExpandingListener();
        }
    }

    @Override
    public void onPause() {
        // No unregistration on pause, so the listener stays attached until the page is hidden or
        // destroyed.
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Final removal from the parent handler's listener list.
        unregisterMsgListener();
    }
}

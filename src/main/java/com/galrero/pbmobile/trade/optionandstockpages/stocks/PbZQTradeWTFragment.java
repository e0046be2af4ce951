/*
 * Lists the user's stock entrusts (orders) and lets one be cancelled from that list. When the
 * fragment becomes visible or resumes, it sets mBaseHandler on the shared PbJYDataManager and
 * requests DRWT data. The Func_DRWT reply refills StockEntrustAdapter from the manager's cached
 * DRWT object. A row's cancel button comes back to onOtherMsgReceived as a message holding the row
 * index. showCancelDialog resolves that index against the same cache and opens a confirmation
 * dialog, and its positive button calls confirmCancel, which sends Request_WTCD; the Func_WTCD
 * reply shows a toast and schedules a fresh DRWT request. showCircleProgress and
 * closeCircleProgress share the loading dialog, timer and cancelled flag.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockEntrustAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockEntrustViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbZQTradeWTFragment extends PbTradeBaseFragment<StockEntrustViewHolder> implements PbOnThemeChangedListener
{
    /**
     * Created in initData and recreated in onThemeChanged; onDataAllReturn fills whichever
     * instance the field holds when the reply arrives.
     */
    private StockEntrustAdapter adapter;
    // 撤单框
    private PbAlertDialog cancelDialog;
    //delegate request Id
    private int drwtRequestId;

    /**
     * Only slot 12 is written here, with the request id returned by the latest Request_WTCD call.
     */
    private int[] requestIds = new int[256];

    /**
     * Owner, receiver and pager id all return the same page constant.
     */
    @Override
    protected int getOwner()
    {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_WT;
    }

    @Override
    protected int getReceiver()
    {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_WT;
    }

    @Override
    protected int getPagerId()
    {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_WT;
    }

    /**
     * The adapter gets mBaseHandler so it can pass it to each row's cancel-button listener.
     * Registering this fragment as mThemeChangedListener routes theme changes to onThemeChanged.
     */
    @Override
    public void initData() {
        super.initData();
        adapter = new StockEntrustAdapter(getContext(), mBaseHandler);
        viewHolder.setAdapter(adapter);

        mThemeChangedListener = this;
    }

    /**
     * Returns the request id from Request_DRWT; the data itself arrives later, through
     * onDataAllReturn with functionNO equal to Func_DRWT.
     */
    private int requestEntrustList()
    {
        return PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    @Override
    public void onDataAllReturn(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        // 6019 is handled as the entrust list reply: the adapter is refilled from the cached DRWT
        // data, not from jData.
        if(functionNO == PbJYDefine.Func_DRWT)
        {
            // Reads the manager's cached DRWT object; if there is no cache yet, the adapter keeps
            // its current rows.
            JSONObject infos = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            if(infos != null)
            {
                // The "data" entry is cast to JSONArray. It is the same array showCancelDialog
                // later indexes by row position.
                JSONArray ar = (JSONArray)infos.get("data");
                adapter.setResultData(ar);
            }

        }

        // 6022 is handled as the cancel reply; a negative errorNo shows the server text from field
        // "2", otherwise a fixed success toast.
        if(functionNO == PbJYDefine.Func_WTCD){
            if(errorNo < 0)
            {
                String szWarning = jData.getAsString(PbSTEPDefine.STEP_MSG);
                Toast.makeText(mActivity, szWarning, Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(mActivity, "\u64a4\u5355\u8bf7\u6c42\u5df2\u53d1\u9001\u6210\u529f", Toast.LENGTH_SHORT).show();
            }

            // The list is requested again one second after every cancel reply, whether it failed
            // or succeeded, so the changed order status shows up.
            post(() -> PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver), 1000L);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Only on becoming visible: the handler is set on the singleton before the request is
        // sent, so the reply is delivered to this page.
        if(hidden == false)
        {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            drwtRequestId = requestEntrustList();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Same handler-then-request step as onHiddenChanged, skipped while hidden so a hidden
        // fragment does not take the manager's handler.
        if(isHidden() == false)
        {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            drwtRequestId = requestEntrustList();
        }
    }

    public void selfUpdate()
    {
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo)
    {
        switch (msg.what)
        {
            case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK: {
                    // arg1 carries the row position of the clicked cancel button, used as an index
                    // into the cached DRWT array.
                    int nWTWH = msg.arg1;
                    showCancelDialog(nWTWH);
            }
            break;
            default:
                break;
        }
    }

    /**
     * The position must match the order in which the adapter displayed the DRWT rows. An index
     * past the end, or a null row, returns without showing a dialog.
     */
    private void showCancelDialog(int position) {
        PbTradeLocalRecord pbTradeLocalRecord = new PbTradeLocalRecord();
        JSONObject jsonObject = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
        JSONArray jsonArray = (JSONArray) jsonObject.get("data");

        if (position >= jsonArray.size()) {
            return;
        }

        JSONObject object = (JSONObject) jsonArray.get(position);
        if(object == null)
        {
            return;
        }

        final String entrustType = object.getAsString(PbSTEPDefine.STEP_HYDMMC);

        // The row's fields are copied into a local record, so the request sent on confirm uses
        // this snapshot even if a refresh replaces the cache while the dialog is open.
        pbTradeLocalRecord.mStockCode = object.getAsString(PbSTEPDefine.STEP_HYDM);
        pbTradeLocalRecord.mWTBH = object.getAsString(PbSTEPDefine.STEP_WTBH);
        pbTradeLocalRecord.mWTSHJ = object.getAsString(PbSTEPDefine.STEP_WTRQ);
        pbTradeLocalRecord.mGDZH = object.getAsString(PbSTEPDefine.STEP_GDH);
        pbTradeLocalRecord.mMarketCode = object.getAsString(PbSTEPDefine.STEP_SCDM);
        pbTradeLocalRecord.mXWH = object.getAsString(PbSTEPDefine.STEP_XWH);
        pbTradeLocalRecord.mXDXW = object.getAsString(PbSTEPDefine.STEP_XDXW);
        pbTradeLocalRecord.mWTZT = object.getAsString(PbSTEPDefine.STEP_WTZT);
        pbTradeLocalRecord.mWTZTMC =  object.getAsString(PbSTEPDefine.STEP_WTZTMC);
        pbTradeLocalRecord.mBiaodiCode = object.getAsString(PbSTEPDefine.STEP_BDDM);
        pbTradeLocalRecord.mBiaodiMC = object.getAsString(PbSTEPDefine.STEP_BDMC);
        pbTradeLocalRecord.mWTPrice = object.getAsString(PbSTEPDefine.STEP_WTJG);

        // Cancel quantity is entrusted minus dealt. For example, STEP_WTSL "1000" and STEP_CJSL
        // "300" give 700. A missing field counts as 0, an empty one is turned into "0" before
        // parsing, and the parsed value is truncated to int.
        int total = 0;
        int xuan = 0;
        String szTotalAmount = object.getAsString(PbSTEPDefine.STEP_WTSL);
        String szDealAmount = object.getAsString(PbSTEPDefine.STEP_CJSL);
        if(szTotalAmount != null)
        {
            if(szTotalAmount.length() == 0)
            {
                szTotalAmount = "0";
            }
            total = (int) PbSTD.StringToValue(szTotalAmount);
        }

        if(szDealAmount != null)
        {
            if(szDealAmount.length() == 0)
            {
                szDealAmount = "0";
            }
            xuan = (int) PbSTD.StringToValue(szDealAmount);
        }
        int canRR = total-xuan;
        pbTradeLocalRecord.mWTSL = String.valueOf(canRR);

        // One dialog instance is reused: a shown one is dismissed and cleared before being
        // refilled, otherwise it is built once here.
        if (cancelDialog != null) {
            cancelDialog.dismiss();
        } else {
            cancelDialog = new PbAlertDialog(getActivity()).builder();
        }

        cancelDialog.clear();
        // Labels and values alternate, giving twelve entries in six label/value pairs.
        ArrayList<String> txtTitle = new ArrayList<>();
        txtTitle.add("\u59d4\u6258\u7f16\u53f7:");
        txtTitle.add(pbTradeLocalRecord.mWTBH);
        txtTitle.add("\u59d4\u6258\u65f6\u95f4:");
        txtTitle.add(pbTradeLocalRecord.mWTSHJ);
        txtTitle.add("\u59d4\u6258\u72b6\u6001:");
        txtTitle.add(pbTradeLocalRecord.mWTZTMC);
        txtTitle.add("\u80a1\u7968\u540d\u79f0:");
        txtTitle.add(entrustType);
        txtTitle.add("\u59d4\u6258\u4ef7\u683c:");
        txtTitle.add(pbTradeLocalRecord.mWTPrice);
        txtTitle.add("\u64a4\u5355\u6570\u91cf:");
        txtTitle.add(pbTradeLocalRecord.mWTSL);
        // Not cancelable and not closed by outside touches, so only the two buttons end it.
        cancelDialog.setTitle("\u64a4\u5355\u786e\u8ba4")
                .setSelfDefinedTenTxt(txtTitle)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("\u786e\u8ba4", v -> confirmCancel(pbTradeLocalRecord, v)
                )
                .setNegativeButton("\u53d6\u6d88", PbZQTradeWTFragment::ignoreClick)
                .show();
    }

    /**
     * Sends the cancel with the snapshot's mWTBH, mWTSHJ, mGDZH, mMarketCode, mStockCode, mXWH and
     * mXDXW values. The reply returns through onDataAllReturn as Func_WTCD.
     */
    final void confirmCancel(PbTradeLocalRecord pbTradeLocalRecord, View v) {
        requestIds[12] = PbJYDataManager.getInstance().Request_WTCD(-1,
                mOwner, mReceiver, pbTradeLocalRecord.mWTBH, pbTradeLocalRecord.mWTSHJ, pbTradeLocalRecord.mGDZH, pbTradeLocalRecord.mMarketCode
                , pbTradeLocalRecord.mStockCode, pbTradeLocalRecord.mXWH, pbTradeLocalRecord.mXDXW, null);

        // 撤单后，重置弹窗上面的委托操作
        cancelDialog.reSetSelfDefinedTenTxt();
    }

    // 取消按钮只关闭弹窗
    static final void ignoreClick(View v) {
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Created lazily and set back to null when closed, so the next showCircleProgress builds a
     * fresh dialog on the then-current activity.
     */
    private Dialog loadingDialog;
    private Timer progressTimer;
    /**
     * Cleared by showCircleProgress and set by closeCircleProgress. The timeout task reads it to
     * tell whether the wait ended before the 10 seconds ran out.
     */
    private boolean circleProgressCancelled;

    // 网络请求等待框
    public void showCircleProgress(final int what, final int arg1, final int arg2)
    {
        // Closing first cancels any earlier timer and dialog, so only one wait is active at a
        // time.
        closeCircleProgress();
        if (loadingDialog == null)
        {
            loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_send_loading);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();

        if (progressTimer != null) {
            progressTimer.cancel();
        }
        circleProgressCancelled = false;
        progressTimer = new Timer();
        // After 10 seconds the task moves to the handler's thread. If nothing closed the wait
        // meanwhile, it closes the dialog and dispatches what, arg1 and arg2 as a net message with
        // -1 as the first argument.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!circleProgressCancelled)
                        {
                            closeCircleProgress();
                            ((PbHandler)mBaseHandler).dispatchNetMsg(-1, what, arg1, arg2);
                            progressTimer.cancel();
                        }
                        else
                        {
                            closeCircleProgress();
                            progressTimer.cancel();
                        }
                    }
                });
            }
        }, 10000L);
    }

    public void closeCircleProgress()
    {
        // The flag is set before the timer is cancelled, so a timeout runnable already posted to
        // the handler only closes the dialog and does not dispatch.
        circleProgressCancelled = true;
        if (progressTimer != null)
        {
            progressTimer.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected StockEntrustViewHolder getViewHolder() {
        return new StockEntrustViewHolder(getContext());
    }

    @Override
    public void onThemeChanged() {
        // Recolours the views and installs a new adapter; rows held by the old adapter are not
        // carried over to the new one.
        viewHolder.initViewColors();
        adapter = new StockEntrustAdapter(getContext(), mBaseHandler);
        viewHolder.setAdapter(adapter);
    }
}

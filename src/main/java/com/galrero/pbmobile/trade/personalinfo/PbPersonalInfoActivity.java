/*
 * Shows the logged-in trade user's personal information through data binding. onCreate builds the
 * PersonalDataManager model in a read-only state and wires a Presenter, then posts a personal-info
 * request together with a 10-second timeout on a scheduled pool. If the timeout fires, it sends
 * MSG_ID_QUERY_TIMEOUT to the main handler, which shows an exit dialog. onDataAllReturn handles
 * the module 90002 personal-info reply: it cancels the timeout on an error code, on empty data or
 * on success, and on success it fills the model and enables the modify button. The activity
 * registers itself as a message listener in onResume and removes itself in onPause.
 */
package com.galrero.pbmobile.trade.personalinfo;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.databinding.PbPersonalInfoBinding;
import com.galrero.pbmobile.trade.personalinfo.bases.PbAsyncBaseActivity;
import com.galrero.pbmobile.trade.personalinfo.data.PersonalDataManager;
import com.galrero.pbmobile.trade.personalinfo.presenter.Presenter;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 个人资料页面
 */

public class PbPersonalInfoActivity extends PbAsyncBaseActivity {
    /**
     * Sent from the scheduler thread when no usable reply arrives within 10 seconds, and handled
     * in onOtherMsgReceived.
     */
    private static final int MSG_ID_QUERY_TIMEOUT = -9887; //查询超时消息
    private Presenter presenter;

    /**
     * Read once at creation and used both for the request and for the login check on replies. A
     * value of -1 skips the request, but the timeout is still armed, so the failure dialog appears
     * after 10 seconds.
     */
    private int currentCid;
    /**
     * The pending timeout task. startQueryTimeout replaces it and cancelQueryTimeout stops it.
     */
    private ScheduledFuture<?> timeoutFuture;
    private ScheduledThreadPoolExecutor scheduledExecutor;
    private PersonalDataManager dataManager;
    private PbTradeRequestService tradeRequestService;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scheduledExecutor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(3);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//软键盘不自动弹出

        dataManager = new PersonalDataManager();

        //从全局数据管理类中获取cid
        currentCid = PbJYDataManager.getInstance().getCurrentCid();

        // Binding is created before the model flags are set and before being handed to the
        // presenter. The read-only flags keep the fields locked and the modify button disabled
        // until data arrives.
        PbPersonalInfoBinding binding = DataBindingUtil.setContentView(this, R.layout.pb_personal_info);
        //初始化model
        dataManager.setEditable(false);
        // 设置不可编辑状态
        dataManager.editeable.isEditable.set(false);
        // 设置修改信息按钮不可点击状态
        dataManager.editeable.isModifyBtnClickable.set(false);
        // 设置不是编辑状态
        dataManager.editeable.isInEditingMode.set(false);
        // Trade module is looked up by name and used unchecked in requestPersonalInfo, so it
        // must be present before the posted request runs.
        tradeRequestService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");

        //设置presenter
        presenter = new Presenter(this, dataManager, tradeRequestService, mOwner, mReceiver, currentCid);

        // When the presenter reports a save, focus is cleared from all five edit fields.
        bindSaveClickListener(binding, presenter);
        ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(presenter);

        //binding切换到presenter
        binding.setPresenter(presenter);
        binding.setIsEditable(dataManager.editeable);
        binding.setUserinfo(dataManager.personalData);

        Toast.makeText(this, "正在查询用户信息...", Toast.LENGTH_SHORT).show();

        // The request and the timer start in the same posted runnable, so the 10-second window
        // counts from when the request is sent.
        post(() -> {
            requestPersonalInfo();
            startQueryTimeout();
        });
    }

    private void bindSaveClickListener(PbPersonalInfoBinding binding, Presenter presenter) {
        presenter.setOnSaveClickedListener(() -> {
            binding.etAddress.clearFocus();
            binding.etCellphoneNumber.clearFocus();
            binding.etPostCode.clearFocus();
            binding.etEmail.clearFocus();
            binding.etTel.clearFocus();
        });
    }


    private void startQueryTimeout() {
        // Any earlier timer is cancelled first, so at most one timeout is pending.
        cancelQueryTimeout();
        //添加请求超时
        timeoutFuture = scheduledExecutor.schedule(() -> {
            // This runs on the executor thread and sends nothing if the handler is already gone.
            if (mBaseHandler == null) {
                return;
            }
            sendMsgToMainHandler(MSG_ID_QUERY_TIMEOUT, null);
        }, 10, TimeUnit.SECONDS);
    }

    private void cancelQueryTimeout() {
        // cancel(true) may interrupt the task if it is running. On an already finished future,
        // cancel simply returns false.
        if (timeoutFuture != null && !timeoutFuture.isCancelled()) {
            timeoutFuture.cancel(true);
        }
    }

    @Override
    protected int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_PERSONAL_INFO;
    }

    @Override
    protected int getOwner() {
        return PbUIPageDef.PBPAGE_ID_PERSONAL_INFO;
    }

    @Override
    protected int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_PERSONAL_INFO;
    }

    //收到主线程发的消息, 主要用于网络超时显示AlertDialog
    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        // Only the timeout message is handled; other messages are ignored here.
        if (msg.what == MSG_ID_QUERY_TIMEOUT) {
            showAlertDialog("查询用户信息失败", "退出", this::onCloseClicked);
        }
    }

    final void onCloseClicked(View v) {
        finish();
    }


    @Override
    public void onDataAllReturn(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int totalPageCount) {
        // Replies are ignored unless the trade data for currentCid exists and is logged in.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(currentCid);
        if (tradeData != null && tradeData.mTradeLoginFlag) {
            // The user is looked up by the reply's reservId rather than by currentCid.
            PbUser currentUser = PbJYDataManager.getInstance().getUserByCid(reservId);
            if (currentUser == null) {
                return;
            }
            switch (moduleId) {
                case 90002:
                    switch (functionNO) {
                        case PbJYDefine.Func_Query_Personal_Info:
                            String loginType = currentUser.getLoginType();
                            if (!"0".equalsIgnoreCase(loginType) && !"6".equalsIgnoreCase(loginType)) {
                                return;//只处理登录类型为0或6的用户
                            }

                            String value = jData.getAsString(PbSTEPDefine.STEP_CODE);
                            int errorNo = PbSTD.StringToInt(value);

                            // A negative STEP_CODE means failure, and the server's STEP_MSG is
                            // shown; e.g. code "-1" shows the message and stops.
                            if (errorNo < 0) {
                                cancelQueryTimeout();
                                value = jData.getAsString(PbSTEPDefine.STEP_MSG);
                                new PbAlertDialog(this).builder().setMsg(value).show();
                                return;
                            }
                            // An empty "data" array ends the query with an exit dialog.
                            JSONArray array = (JSONArray) jData.get("data");
                            if (com.galrero.pbmobile.trade.eligibility.Utils.isEmpty(array)) {
                                cancelQueryTimeout();
                                showAlertDialog("用户信息为空", "退出", this::onExitClicked);
                                return;
                            }

                            // Only the first record of the array is used.
                            JSONObject data = (JSONObject) array.get(0);
                            if (data == null) {
                                // handleMissingUserInfo has no body, so on this path the timeout
                                // stays armed and its dialog appears when it fires.
                                handleMissingUserInfo(errorNo);
                                return;
                            }
                            cancelQueryTimeout();

                            // The model update is posted, and the modify button becomes clickable
                            // only after the data is set.
                            post(() -> {
                                dataManager.setPersonalData(data);
                                dataManager.editeable.isModifyBtnClickable.set(true);
                            });
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }


    final void onExitClicked(View v) {
        finish();
    }

    private void handleMissingUserInfo(int errorNo) {
    }


    @Override
    protected void onResume() {
        // The activity registers itself as a message listener here and is removed again in
        // onPause, so it receives messages only while resumed.
        super.onResume();
        ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((TradeDetailHandler) mBaseHandler).removeMsgListeners(this);
        // The null guard lets onPause finish if the presenter was never created.
        if (presenter ==null){
            return;
        }
        presenter.onPause();
    }

    private void requestPersonalInfo() {
        if (currentCid == -1) {
            return;
        }
        // Sends the personal-info function with an empty parameter string. The reply comes back
        // through onDataAllReturn.
        tradeRequestService.WTRequest(mOwner, mReceiver, currentCid, PbJYDefine.Func_Query_Personal_Info, "");

    }

    private void showAlertDialog(String msg, String positiveBtnText, View.OnClickListener listener) {
        PbAlertDialog dialog = new PbAlertDialog(this);
        // The dialog cannot be cancelled or dismissed by an outside touch, so it closes only
        // through its button.
        dialog.builder().setCancelable(false).setCanceledOnTouchOutside(false).setMsg(msg).setPositiveButton(positiveBtnText, listener);
        dialog.show();
    }

}

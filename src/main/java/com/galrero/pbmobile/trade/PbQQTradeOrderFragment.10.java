package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@Instrumented
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
        ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener
{
    private PbAutoScaleTextView onScaleTextView;
    ArrayList<Integer> cancelRequestCodes = new ArrayList<>();
    View mFooterView;
    ViewFlipper viewFlipper;
    private int bizType;
    private int bizSubType;
    private int drwtRequestId;
    public View mView;
    private Timer mPollTimer2 = null;
    private Dialog mLoadingDialog;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    /**
     * Shows the non-cancelable loading dialog for a batch cancel and arms a timeout. Any earlier
     * dialog and timer are torn down first, so only one timer is ever pending.
     */
    protected void showBatchCDProgress() {
        dissmissProgress();
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            mLoadingDialog.setContentView(R.layout.pb_send_loading);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
        // Timer.cancel() stops a pending task; without it an older timeout could fire after this
        // newer request.
        if (mPollTimer2 != null) {
            mPollTimer2.cancel();
        }
        mPollTimer2 = null;
        mPollTimer2 = new Timer();
        // The timer thread never touches views; it only posts back through handler, so all dialog
        // and list work runs on the handler's thread. Delay is getWtTimeout() seconds converted to
        // ms, e.g. 10 -> 10000 ms.
        mPollTimer2.schedule(new TimerTask() {
                                 @Override
                                 public void run() {
                                     if (handler != null) {
                                         // The extra 500 ms gives a late response one more chance
                                         // to arrive and dismiss the dialog before the timeout
                                         // message is sent.
                                         handler.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 // The fragment may be detached or its activity gone
                                                 // by the time this runs; getActivity() is checked
                                                 // for null first so the finishing/destroyed checks
                                                 // cannot throw.
                                                 if (getActivity() != null && !getActivity().isFinishing()
                                                         && !getActivity().isDestroyed()) {
                                                     dissmissProgress();
                                                     // A timeout is reported only if batch-cancel
                                                     // requests are still outstanding; the list is
                                                     // cleared first so the same batch is not reported
                                                     // twice.
                                                     if (cancelRequestCodes.size() > 0) {
                                                         cancelRequestCodes.clear();
                                                         // -2000 is dispatched through the normal
                                                         // network-message path as the timeout signal, using
                                                         // the current trade account's cid.
                                                         handler.dispatchNetMsg(-2000,
                                                                 bizType, bizSubType,
                                                                 PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                                     }
                                                 }
                                             }
                                         }, 500);
                                     }
                                 }
                             }, PbGlobalData.getInstance().getWtTimeout() * 1000
        );
    }

    /**
     * Same flow as the batch-cancel variant but with the cost-check layout, and the timeout
     * message is always sent when it fires, with no pending-state check.
     */
    protected void showProfitCheckProgress() {
        dissmissProgress();
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            mLoadingDialog.setContentView(R.layout.pb_send_cost_loading);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
        if (mPollTimer2 != null) {
            mPollTimer2.cancel();
        }
        mPollTimer2 = null;
        mPollTimer2 = new Timer();
        mPollTimer2.schedule(new TimerTask() {
                                 @Override
                                 public void run() {
                                     if (handler != null) {
                                         handler.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 if (getActivity() != null && !getActivity().isFinishing()
                                                         && !getActivity().isDestroyed()) {
                                                     dissmissProgress();
                                                     // Sent unconditionally: reaching this point means no
                                                     // reply dismissed the dialog first.
                                                     handler.dispatchNetMsg(-2000,
                                                             bizType, bizSubType,
                                                             PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                                 }
                                             }
                                         }, 500);
                                     }
                                 }
                             }, PbGlobalData.getInstance().getWtTimeout() * 1000
        );
    }

    /**
     * Cleared while an order request is in flight; the timeout in showProgress only reports when
     * this is still false.
     */
    private boolean canSubmit = true;

    /**
     * index adds 200 ms per step to the timeout, e.g. timeout 10 s and index 3 gives 10600 ms
     * before the task runs, plus the 500 ms post delay. SENDING picks the layout only when a new
     * dialog is built.
     */
    protected void showProgress(int index, boolean SENDING) {
        dissmissProgress();
        canSubmit = false;
        // dissmissProgress() above nulls mLoadingDialog only when it was showing, so a hidden
        // dialog is reused here with its old layout and SENDING has no effect.
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle); // 等待提示窗口
            if (SENDING) {
                mLoadingDialog.setContentView(R.layout.pb_sending_request);
            } else {
                mLoadingDialog.setContentView(R.layout.pb_send_loading);
            }
            mLoadingDialog.setCancelable(false);
        }

        mLoadingDialog.show();
        if (mPollTimer2 != null) {
            mPollTimer2.cancel();
        }
        mPollTimer2 = null;
        mPollTimer2 = new Timer();
        mPollTimer2.schedule(new TimerTask() {
                                 @Override
                                 public void run() {
                                     if (handler != null) {
                                         handler.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 if (getActivity() != null && !getActivity().isFinishing()
                                                         && !getActivity().isDestroyed()) {
                                                     dissmissProgress();
                                                     // Whoever handles a reply is expected to set
                                                     // canSubmit back to true; otherwise this timeout
                                                     // still fires after a successful response.
                                                     if (!canSubmit) {
                                                         handler.dispatchNetMsg(-2000,
                                                                 bizType, bizSubType,
                                                                 PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                                     }
                                                 }
                                             }
                                         }, 500);
                                     }
                                 }
                             }, PbGlobalData.getInstance().getWtTimeout() * 1000 + index * 200
        );
    }

    /**
     * Cancels the timer even when no dialog is showing, so a timeout can be disarmed on its own.
     */
    protected void dissmissProgress() {
        if (mPollTimer2 != null) {
            mPollTimer2.cancel();
        }
        // Both calls are made while showing; the reference is dropped so the next show builds a
        // fresh dialog.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
    /**
     * Same teardown as dissmissProgress, but tells the user the order response timed out, and only
     * when a dialog was actually visible.
     */
    protected void dissmissProgressIfShowingHint() {
        if (mPollTimer2 != null) {
            mPollTimer2.cancel();
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
            ToastUtils.showToast("委托响应超时，请稍后查看委托");
        }
    }
    /**
     * Keeps the request id so a later reply can be matched to this query; -1 is passed as the
     * first argument as it stands.
     */
    public void requestDRWT() {
        drwtRequestId = PbJYDataManager.getInstance().Request_DRWT(-1, bizType, bizSubType);
        PbLog.d("CDLOG"," request drwt");
    }

    /**
     * Reapplies every themed color by name; it must run after mView is inflated, because each
     * findViewById is used without a null check.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.qq_jy_frame, "c_6_4");
        mView.findViewById(R.id.qq_jy_option_choose).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_7"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_jy_option_choose, "c_1_15");
        mView.findViewById(R.id.left_back_relativelayout).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_7"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.front_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.front_option_price, "c_1_7");
        mView.findViewById(R.id.right_next_relativelayout).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_1_7"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.behind_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.behind_option_price, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_jy_tv_sellpricetext, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_jy_tv_sellprice, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.front_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.front_option_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.behind_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.behind_option_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_jy_tv_buypricetext, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_jy_tv_buyprice, "c_1_2");
        mView.findViewById(R.id.pb_jy_qq_price_type).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_pb_jy_type_choose, "c_1_6");
        // The cast requires zq_chose_gudong2 to be a TextView in the layout.
        TextView tvZqChose = (TextView) mView.findViewById(R.id.zq_chose_gudong2);
        tvZqChose.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        tvZqChose.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        mView.findViewById(R.id.ll_qq_price_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));
        mView.findViewById(R.id.ll_qq_amount_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_4_13"));
        mView.findViewById(R.id.qq_reduceprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_addprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_reduceamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        mView.findViewById(R.id.qq_addamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_13", "c_4_13"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_qq_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_qq_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buy, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buy_amount, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buyping, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buyping_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sell, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sell_amount, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sellping, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sellping_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_bd_check, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_1, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_tx_1, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_2, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_tx_2, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_3, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_tx_3, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_4, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_tx_4, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_buy_2open, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_buy_2open, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_order_sell_2ping, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_sell_2ping, "c_1_5");
        mView.findViewById(R.id.rl_qq_beidui_border).setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4", "c_4_13"));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.ll_qq_money, "c_6_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_qq_kyzj, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_qq_kyzj_amount, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_qq_fxd, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_qq_fxd_amount, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_beidui_check, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.qq_zyzx_check, "c_1_6");
    }

    /**
     * Keeps the cursor at the end after each edit and clears the companion hint when the field
     * becomes empty. hintView may be null.
     */
    class TradeTextWatcher implements TextWatcher {
        private EditText editText;
        private TextView hintView;

        public TradeTextWatcher(EditText editText, TextView hintView) {
            this.editText = editText;
            this.hintView = hintView;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int len = editText.getText().length();
            // Setting the selection does not change the text, so this does not re-enter
            // afterTextChanged.
            editText.setSelection(len);
            if (len == 0 && null != hintView) {
                hintView.setText("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int before) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
    /**
     * Enabled buttons use c_4_6 and disabled ones c_1_9; the state order matters because
     * StateListDrawable uses the first matching state.
     */
    private StateListDrawable createButtonStateDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        ShapeDrawable drawable1 = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_6", "c_4_6");
        ShapeDrawable drawable2 = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_1_9", "c_1_9");
        int[] stateSet1 = new int[]{android.R.attr.state_enabled};
        // A negative attribute id matches when that state is absent, i.e. the view is disabled.
        int[] stateSet2 = new int[]{-android.R.attr.state_enabled};
        stateListDrawable.addState(stateSet1, drawable1);
        stateListDrawable.addState(stateSet2, drawable2);
        return stateListDrawable;
    }
    /**
     * Same enabled/disabled pattern as the button drawable, with the option colors c_6_3 and
     * c_4_18.
     */
    private StateListDrawable createOptionStateDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        ShapeDrawable drawable1 = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_3", "c_6_3");
        ShapeDrawable drawable2 = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_18", "c_4_18");
        int[] stateSet1 = new int[]{android.R.attr.state_enabled};
        int[] stateSet2 = new int[]{-android.R.attr.state_enabled};
        stateListDrawable.addState(stateSet1, drawable1);
        stateListDrawable.addState(stateSet2, drawable2);
        return stateListDrawable;
    }

    // Intentionally empty.
    private void noOp() {
    }

    // Intentionally empty.
    static final void noOpForView(View view) {
    }

}

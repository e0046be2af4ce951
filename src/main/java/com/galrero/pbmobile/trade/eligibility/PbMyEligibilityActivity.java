/*
 * Shows the risk assessment rating for the current cid on a data-bound screen and refreshes it
 * from the trade module. On pre-create and on each resume it resets the presenter, sends the
 * Func_SDX_FXCX query and arms a timeout. Replies reach mHandler, which passes the first data row
 * to PbMyRiskTestPresenter. If that query returns no rows, a second Func_Sdx_Result query fetches
 * only the rating name. If no matching reply arrives in time, a dialog offers retry or exit;
 * onStop cancels the pending timeout.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.databinding.PbActivityMyEligibilityBinding;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/***
 * 我的资质
 */

public class PbMyEligibilityActivity extends PbBaseActivity {

    /**
     * Used only as the what code of the timeout message, not as a duration; the wait itself is
     * DELAY_MS.
     */
    private static final int MSG_TIMEOUT = 15000;
    /**
     * Milliseconds from sending a query until the timeout dialog appears, unless a reply cancels
     * it first.
     */
    private static final int DELAY_MS = 5000;

    /**
     * Looked up lazily from the platform module registry on the first request, then reused for
     * later requests.
     */
    private PbTradeRequestService mTradeService;
    private PbMyRiskTestPresenter mPresenter;

    /**
     * Reply messages carry the request's function number under "functionNO" and the JSON reply
     * under "jData". The timeout message has no data, so getData gives an empty Bundle and nReqNo
     * reads as 0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            int nReqNo = b.getInt("functionNO");
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    if (nReqNo == PbJYDefine.Func_SDX_FXCX) {
                        // A reply has arrived, so the pending timeout is dropped before the
                        // payload is checked; a reply with no jData changes nothing on screen.
                        mHandler.removeMessages(MSG_TIMEOUT);

                        final JSONObject jObj = (JSONObject) b.getSerializable("jData");
                        if (jObj != null) {
                            JSONArray jArray = (JSONArray) jObj.get("data");
                            // A non-empty array feeds the first row to the presenter; an empty or
                            // missing array falls back to the rating-only query, which arms a
                            // fresh timeout.
                            if (jArray != null && jArray.size() > 0) {
                                JSONObject content = ((JSONObject) jArray.get(0));
                                if (content != null) {
                                    String pjmc = content.getAsString(PbSTEPDefine.STEP_PJMC);
                                    String jzrq = content.getAsString(PbSTEPDefine.STEP_JZRQ);
                                    String testDate = content.getAsString(PbSTEPDefine.STEP_GXRQ);

                                    // Rating name, validity deadline and update date; the
                                    // presenter shows the deadline when present and otherwise the
                                    // update date.
                                    mPresenter.refreshWithResponse(pjmc, jzrq, testDate);
                                }
                            } else {
                                requestRiskResult();
                            }
                        }
                    } else if (nReqNo == PbJYDefine.Func_Sdx_Result) {
                        mHandler.removeMessages(MSG_TIMEOUT);

                        final JSONObject jObj = (JSONObject) b.getSerializable("jData");
                        if (jObj != null) {
                            JSONArray jArray = (JSONArray) jObj.get("data");
                            if (jArray != null && jArray.size() > 0) {
                                JSONObject content = ((JSONObject) jArray.get(0));
                                String pjmc = content.getAsString(PbSTEPDefine.STEP_PJMC);
                                mPresenter.refreshWithPJMC(pjmc);
                            } else {
                                mPresenter.refreshWithResponse(null, null, null);
                            }
                        }
                    }
                    break;
                // DELAY_MS passed with no matching reply since the last request.
                case MSG_TIMEOUT:
                    showTimeoutDialog();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        // The presenter must exist before requestRiskInfo runs, because that call resets
        // it at once.
        PbActivityMyEligibilityBinding binding = DataBindingUtil.setContentView(this, R.layout.pb_activity_my_eligibility);
        mPresenter = new PbMyRiskTestPresenter(this);
        binding.setPresenter(mPresenter);
        // The page id is passed as both of the first two arguments of every WTRequest below.
        mPagerId = PbUIPageDef.PBPAGE_ID_RISK_CAP_TEST;
        mBaseHandler = mHandler;
        // onResume sends the same request again.
        requestRiskInfo();
        applyThemeColors();
    }

    private void applyThemeColors() {
        mSystemBarEngine.setTransparentBarTint();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_my_eligibility_bg, "c_4_2");
        ImageView statusView = findViewById(R.id.iv_status);
        // The status-bar strip gets a plain drawable in c_2_1, the same colour as the title bar
        // below it.
        statusView.setImageDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_2_1")));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_title, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_tv_hint_btn_my_eligibility_test, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_test_result, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_deadline, "c_1_6");
    }

    /**
     * Clears the screen to the no-result state before querying, so old values are not shown while
     * waiting.
     */
    private void requestRiskInfo() {
        mPresenter.refreshWithResponse(null, null, null);
        if (mTradeService == null) {
            PbModuleObject moduleObject = new PbModuleObject();
            // queryModule fills moduleObject.mModuleObj with the trade module, which is cast to
            // the request service.
            PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
            mTradeService = (PbTradeRequestService) moduleObject.mModuleObj;
        }
        mTradeService.WTRequest(mPagerId, mPagerId, PbJYDataManager.getInstance().getCurrentCid(), PbJYDefine.Func_SDX_FXCX, "");
        // Removing first keeps at most one timeout pending, so repeated requests (resume, retry)
        // restart the countdown instead of stacking dialogs.
        mHandler.removeMessages(MSG_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, DELAY_MS);
    }

    /**
     * Unlike requestRiskInfo, this does not reset the presenter, so the no-result state set by the
     * first request stays until the reply arrives.
     */
    private void requestRiskResult() {
        if (mTradeService == null) {
            PbModuleObject moduleObject = new PbModuleObject();
            PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
            mTradeService = (PbTradeRequestService) moduleObject.mModuleObj;
        }
        /**PJMC*/
        mTradeService.WTRequest(mPagerId, mPagerId, PbJYDataManager.getInstance().getCurrentCid(), PbJYDefine.Func_Sdx_Result, "");
        mHandler.removeMessages(MSG_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, DELAY_MS);
    }

    private void showTimeoutDialog() {
        // Built on the activity at the top of the app's stack. It cannot be cancelled, so the user
        // must choose retry or exit.
        new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                .builder()
                .setTitle("查询超时")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("重新查询", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRetryClick(v);
                    }
                })
                .setNegativeButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackClick(v);
                    }
                })
                .show();
    }


    //重新查询
    final void onRetryClick(View view) {
        // Starts over with the full query, which clears the screen and re-arms the timeout.
        requestRiskInfo();
    }

    //返回
    final void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestRiskInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the timeout dialog from appearing while the screen is not visible; onResume sends
        // a new request anyway.
        mHandler.removeMessages(MSG_TIMEOUT);
    }
}

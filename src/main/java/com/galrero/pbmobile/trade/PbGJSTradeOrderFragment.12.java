package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import net.minidev.json.JSONObject;

/**
 * 委托界面
 */
@Instrumented
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    LinearLayout contentLayout;
    ViewFlipper viewFlipper;
    ArrayList<PbStockSearchDataItem> searchItems;
    private ImageView clearButton; //清除当前选择的期权

    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard zmKeyBoard;

    private PbCodeInfo currentCode = null;
    private PbStockRecord currentRecord = null;
    private PbCodeInfo previousOption;

    private int selectedIndex = -1;

    private Dialog progressDialog;
    private PbAlertDialog alertDialog2;

    private Timer progressTimer = null;

    private int defaultOrderMode = -1;
    private boolean chaoYiEnabled = false;

    private int hqChannelId, accountIndex;

    private boolean canRequest = true;

    /**
     * Builds a code from the search item, makes it the global current option and refreshes quotes,
     * tick data and trend for it.
     */
    public void procAutoSetSearchResult(PbStockSearchDataItem item) {
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.ContractID = item.code;
        codeInfo.MarketID = item.market;
        codeInfo.GroupOffset = item.groupOffset;
        codeInfo.ContractName = item.name;
        selectedIndex = -1;

        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        updateOptionData(false);
        defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderMode_GJS", 0);
        chaoYiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DefaultOrderMode_CHAOYI_GJS", false);
        // defaultOrderMode indexes sKjbjTypesSH directly, so the stored setting must stay within
        // that array's bounds.
        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[defaultOrderMode]);
        updateHQView("", false, false);
        subscribeQuotes(currentCode, null);
        requestTickQuery();
        requestTrend();
        //隐藏字母或数字键盘
        dismissKeyboards();

    }

    /**
     * 隐藏字母及数字键盘
     */
    private void dismissKeyboards() {
        if (zmKeyBoard != null && zmKeyBoard.isShowing()) {
            zmKeyBoard.dismiss();
        }
        if (digitKeyBoard != null && digitKeyBoard.isShowing()) {
            digitKeyBoard.dismiss();
        }

    }

    protected void showProgress() {
        // Any dialog already showing is dismissed and nulled first, so a fresh Dialog is built on
        // the current activity each time.
        dissmissProgress();
        canRequest = false;
        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        // Cancelling the previous Timer keeps only the latest request's timeout alive; without it
        // an earlier timeout could dismiss the dialog of a later request.
        if (progressTimer != null) {
            progressTimer.cancel();
        }

        progressTimer = null;
        progressTimer = new Timer();
        // The timeout fires getWtTimeout() seconds after the dialog appears, on the Timer thread;
        // the UI work is then handed to messageHandler with a further 500 ms delay, so the real
        // wait is the timeout plus half a second.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // isDestroyed exists only from API 17, so on older devices the check
                            // is skipped and the dialog is dismissed even if the activity is gone.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (getActivity() == null || getActivity().isFinishing() ||
                                        getActivity().isDestroyed()) {
                                    return;
                                }
                            }
                            dissmissProgress();
                            // canRequest is cleared by showProgress and nothing here sets it back,
                            // so if a reply has set it to true the timeout is skipped; otherwise a
                            // -2000 message is dispatched as if the server had reported it.
                            if (!canRequest) {
                                messageHandler.dispatchNetMsg(-2000,
                                        hqChannelId,
                                        accountIndex,
                                        PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    /**
     * 进度条消失
     */
    protected void dissmissProgress() {
        // The dialog is released only while it is showing; a hidden instance is kept and reused by
        // showProgress.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 获取错误信息
     */
    private String getErrorMessage(JSONObject dataObj) {
        String errMsg = "\u59d4\u6258\u5931\u8d25";
        if (null != dataObj) {
            // Field "2" of the reply is used as the message; when it is missing or empty the
            // default text is restored below.
            errMsg = dataObj.b("2");

        }
        if (null == errMsg || errMsg.isEmpty()) {
            errMsg = "\u59d4\u6258\u5931\u8d25";
        }
        return errMsg;
    }

    /**
     * 显示委托提示
     */
    private void showTradeDialog(String title, String msg) {
        if (alertDialog2 == null) {
            alertDialog2 = new PbAlertDialog(mActivity).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    });
        }

        // When the dialog is already up, only its title and text are replaced, so a second result
        // overwrites the first instead of stacking another dialog; the passed title is used only
        // in this branch.
        if (alertDialog2.isShowing()) {
            alertDialog2.setTitle(title).setMsg(msg);
        } else {
            alertDialog2.setTitle("委托").setMsg(msg).setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
        }
    }

    public void requestDRCJ() {
    }

    private void noOp() {
    }

    /**
     * Returns true only for the error codes listed here; every other code gives false.
     */
    private boolean isRetryErrorCode(short errorCode) {
        return (errorCode == 2000 ||
                errorCode == 2001
                ||
                errorCode == 2090 ||
                errorCode == 21001
                ||
                errorCode == 21005 ||
                errorCode == 22001
                ||
                errorCode == 2002);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    class TradeTextWatcher implements TextWatcher {
        private EditText editText;
        private TextView titleView;

        public TradeTextWatcher(EditText editText, TextView titleView) {
            this.editText = editText;
            this.titleView = titleView;
        }

        @Override
        public void beforeTextChanged(
                CharSequence s,
                int start,
                int count,
                int after) {
        }

        @Override
        public void onTextChanged(
                CharSequence s,
                int start,
                int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // move cursor to end.
            int curInt = editText.getText().length();
            editText.setSelection(curInt);

        }
    }

    class OptionTextWatcher implements TextWatcher {
        private EditText editText;
        private TextView titleView;

        private String lastText;

        public OptionTextWatcher(EditText editText, TextView titleView) {
            this.editText = editText;
            this.titleView = titleView;
        }

        @Override
        public void beforeTextChanged(
                CharSequence s,
                int start,
                int count,
                int after) {
            // The text before the edit is saved so afterTextChanged can tell whether it still
            // matched the selected option's name.
            lastText = String.valueOf(s);

        }

        @Override
        public void onTextChanged(
                CharSequence s,
                int start,
                int before,
                int count) {
            // The clear button is shown only while the box has text; INVISIBLE keeps its space in
            // the layout.
            if (s.length() > 0) {

                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            int curInt = editText.getText().length();
            editText.setSelection(curInt);

            // The option is cleared only when the length changed and the old text equalled the
            // current record's name, i.e. the user edited the name of a selected option; setting
            // text of the same length leaves it selected.
            if (lastText != null && !lastText.isEmpty() && lastText.length() != editText.length()) {
                //期权选择框内容变化，将当前期权置空
                if (currentCode != null && currentRecord != null && currentRecord.ContractName
                        .equals(lastText)) {
                    // The cleared code is kept in previousOption, and the global current option is
                    // set to null to match.
                    previousOption = currentCode;
                    currentCode = null;
                    currentRecord = null;
                    PbGlobalData.getInstance().setCurrentOption(currentCode);
                    clearOptionViews();
                }
            }
        }

    }
}

/*
 * Drives a popup panel for editing a chart-drawn conditional order: the user picks buy, sell or an
 * offset direction, enters a volume on a custom digit keypad, nudges the price with the hardware
 * volume keys, then commits or deletes the order through PbLineTradeUtil. The working order lives
 * in lineTradeModel, and backup holds a clone of the last queried copy for change detection and
 * revert. onStockChange loads the quote record, price step and position counters that the button
 * styling and the commit checks read. A commit runs a chain of checks, may open confirmation
 * dialogs, sends the request, and then re-queries untriggered orders and reports through
 * PbLineTradeRefresh.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeUtil;
import com.galrero.pbmobile.stockdetail.util.PbStockDetailInterface;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.PbLineTradeModel;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.pbmobile.constants.PbAppConstants;

/**
 * 画线交易之弹框窗口
 */

public class PbLineTradeEditWindow extends PbLinearlayout implements PbLineTradeDataInjector, PbStockDetailInterface {
    /**
     * Milliseconds after which sendCommitRequest closes the progress dialog even if no reply has
     * arrived: 15 * 1000 = 15000 ms.
     */
    public final static int TIME_OUT = 15 * 1000;
    // 常规模式
    public final static int LINE_TRADE_NORMAL_MODE = 1;
    // 编辑模式
    public final static int LINE_TRADE_EDIT_MODE = 2;
    // 拖拽模式
    public final static int LINE_TRADE_DRAG_MODE = 3;

    public static int LINE_TRADE_DISTANCE = 100;

    private PbRoundTextView buyButton;
    private PbRoundTextView sellButton;
    private PbRoundTextView offsetButton;
    private PbRoundTextView confirmButton;
    private PbRoundTextView offsetLongButton;
    private PbRoundTextView offsetShortButton;
    PbEditText countEditText;
    RelativeLayout countKeyboardLayout;
    PbLineTradeRefresh refreshListener;
    static final int TYPE_FIRST = 54, TYPE_SECOND = 55;
    static final int NONE_VALUE = 0;
    /**
     * Step used by the keypad plus and minus keys, read from the preferences in loadSettings with
     * a default of 1.
     */
    int addStep = 1;
    /**
     * Replaced with four zeros by resetOrderCounts on each stock change, and handed to
     * getKeyboardOrderCount.
     */
    public int[] mKMSL = new int[4];
    /**
     * Six position counters from PbTradeUtils.updatePositionStatus. checkVolumeAgainstPosition
     * reads indices 0 and 1 as total buy and total sell, 2 and 3 as the matching ping amounts, and
     * 4 and 5 as the totals it reports. All six are zero when no trade data is loaded.
     */
    public int[] mPositions = new int[6];
    private TextView[] digitButtons;
    /**
     * Copied from stockRecord.PriceDecimal in loadSettings; stays 2 while no record has been set.
     */
    public int mPriceDotLen = 2; // 合约小数位数
    /**
     * 当前所选品种代码相关的信息
     */
    PbStockRecord stockRecord;
    PbLineTradeModel lineTradeModel; // 当前的画线交易
    /**
     * Clone taken when getUnTriggered gets a reply, so edits to lineTradeModel never reach it.
     * hasUnsavedChanges compares against it, and revertToBackup restores from it.
     */
    public PbLineTradeModel backup; // 对交易单的备份
    /**
     * Media volume units added or removed per volume-key press; the result is clamped to
     * 0..maxVolume.
     */
    private final int volumeStep = 2;
    /**
     * Reset to 0.01 by refreshDWBZJ, then replaced by the contract's strMinPrice when a trade item
     * exists.
     */
    float priceStep; // 最小变动价位, 画线价格调整为其整数倍
    /**
     * Unit margin parsed from strDWBZJ in refreshDWBZJ; 0 when no trade item is found.
     */
    float marginRate;
    /**
     * Set when the keypad opens and cleared by any other keypad key. This makes the first digit
     * typed after opening replace the old count instead of appending to it.
     */
    boolean replaceOnNextInput = false; // 数量输入时点击后替换原有内容.
    private AudioManager audioManager; // 音量管理器
    private int maxVolume; // 最大音量
    public boolean mbIsChaoYiUse = false; // 超价字段是否可用
    /**
     * Built lazily by showProgress and set back to null by closeProgress, so each show after a
     * close creates a fresh dialog.
     */
    private Dialog progressDialog;
    private static final String VOLUME_KEY = "PBKEY_VOLUME";

    /**
     * No-op handlers bound to the cancel buttons of the confirmation dialogs. Choosing cancel
     * sends nothing and leaves the model as edited.
     */
    static final void ignoreCancelDelete(View ignored) {}
    static final void ignoreCancelOrder(View ignored) {}
    static final void ignoreCancelVolume(View ignored) {}
    static final void ignoreCancelNoPosition(View ignored) {}

    /**
     * Callback run after a commit reply, or at once when saveLineTrade finds nothing to save or
     * the user reverts. It lets the caller continue its own flow.
     */
    public interface SaveAction {
        void afterCommit();
    }

    /**
     * Caches the media stream's maximum after inflating, so increaseVolume can clamp without
     * querying again.
     */
    public PbLineTradeEditWindow(Context context) {
        super(context);
        initViews();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public PbLineTradeEditWindow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setWindowlistener(PbLineTradeRefresh listener) {
        this.refreshListener = listener;
    }

    /**
     * Inflates the layout into this view and wires each direction button to its handler.
     * setupKeyboard assigns countKeyboardLayout, which both initKeyDigits inside it and
     * hideCountKeyboard afterwards read. The keypad starts hidden and the panel starts in normal
     * mode.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.pb_line_trade_window, this);
        buyButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_buy_bt);
        sellButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_sell_bt);
        offsetButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_offset_bt);
        confirmButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_confirm_bt);
        offsetLongButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_offset_long);
        offsetShortButton = (PbRoundTextView) findViewById(R.id.pb_linetrade_offset_short);

        buyButton.setOnClickListener((View v) ->
        {
            onBuyClick(v);
        });
        sellButton.setOnClickListener((View v) ->
       {
            onSellClick(v);
        });

        offsetButton.setOnClickListener((View v) ->
       {
            onOffsetClick(v);
        });
        offsetLongButton.setOnClickListener((View v) ->
       {
            onOffsetLongClick(v);
        });
        offsetShortButton.setOnClickListener((View v) ->
       {
            onOffsetShortClick(v);
        });
        confirmButton.setOnClickListener((View v) ->
       {
            onConfirmClick(v);
        });

        countEditText = (PbEditText) findViewById(R.id.pb_linetrade_count);
        bindCountInput(countEditText);
        setupKeyboard();
        hideCountKeyboard();
        editMode = LINE_TRADE_NORMAL_MODE;
    }

    /**
     * Restyles the buttons even when lineTradeModel is null; only a present model is switched to
     * buy and open. The offset sub-buttons are hidden, then the listener is told to redraw.
     */
    final void onBuyClick(View v)
    {
        hideCountKeyboard();

        styleBuyOpen();

        if (lineTradeModel != null) {
            lineTradeModel.setBuy();
            lineTradeModel.setOpen();
        }
        updateOffsetButtons(false); // 隐藏平多/平空按钮

        notifyDataChanged();
    }

    /**
     * Mirror of onBuyClick for sell-open.
     */
    final void onSellClick(View v)
    {
        hideCountKeyboard();
        styleSellOpen();

        if (lineTradeModel != null) {
            lineTradeModel.setSell();
            lineTradeModel.setOpen();
        }
        updateOffsetButtons(false);

        notifyDataChanged();
    }

    /**
     * The outcome depends on the position counters. With no position, a message is shown and the
     * model is left alone. When one side can be closed, the direction comes from that side. In the
     * isSuoChange case, the direction comes from the label offsetButton shows, and the
     * close-long/close-short sub-buttons are toggled.
     */
    final void onOffsetClick(View v)
    {
        hideCountKeyboard();
        if(lineTradeModel == null){
            return;
        }

        if (PbTradeUtils.isNOCC(mPositions)) {
            // 无持仓
            showAutoDismissMessage("当前合约无持仓");
            return;
        } else if (hasOffsettablePosition()) {
            styleOffsetSelected();
            lineTradeModel.setOffset();
            //设置买/卖
            if (PbTradeUtils.isTotalBuyPing(mPositions)) {
                // 总买平
                lineTradeModel.setBuy();
            } else if (PbTradeUtils.isTotalSellPing(mPositions)) {
                // 总卖平
                lineTradeModel.setSell();
            }
        } else if (hasSuoChangePosition()) {
            lineTradeModel.setOffset();
            // 按平仓按钮上的文字确定方向
            if (offsetButton.getText().equals(offsetLongButton.getText())) {
                // 设置卖
                lineTradeModel.setSell();
            }
            if (offsetButton.getText().equals(offsetShortButton.getText())) {
                // 设置买
                lineTradeModel.setBuy();
            }
            // Each click flips the sub-buttons between shown and hidden, so the user can pick the
            // other side.
            if (offsetLongButton.getVisibility() == View.GONE) {
                updateOffsetButtons(true);
            } else {
                updateOffsetButtons(false);
            }
        } else {
            PbLog.e("PbLineTrade", " ***^^^ error to go here.");
        }

        notifyDataChanged();
    }

    /**
     * Copies the close-long label onto offsetButton so that onOffsetClick and
     * refreshLineTradeState can later recover the choice from the text. Closing long means
     * selling.
     */
    final void onOffsetLongClick(View v)
    {
        hideCountKeyboard();
        styleOffsetSelected();

        offsetButton.setText(offsetLongButton.getText());

        if (lineTradeModel != null) {
            lineTradeModel.setSell();
            lineTradeModel.setOffset();
        }
        updateOffsetButtons(false);
        notifyDataChanged();
    }

    /**
     * Same as onOffsetLongClick for the short side; closing short means buying.
     */
    final void onOffsetShortClick(View v)
    {
        hideCountKeyboard();
        styleOffsetSelected();
        offsetButton.setText(offsetShortButton.getText());

        if (lineTradeModel != null) {
            lineTradeModel.setBuy();
            lineTradeModel.setOffset();
        }

        updateOffsetButtons(false);

        notifyDataChanged();
    }

    /**
     * Commits with a follow-up query and no SaveAction, so any reply ends by hiding the window
     * through refreshListener.
     */
    final void onConfirmClick(View v)
    {
        hideCountKeyboard();
        commitNewLineTrade(true, null);
    }

    /**
     * After visibility is set, an offset model is recolored by direction. A buy offset highlights
     * the close-short button and a sell offset the close-long one, with the main offset button lit
     * in both cases.
     */
    private void updateOffsetButtons(boolean isShow) {
        if (isShow) {
            offsetLongButton.setVisibility(View.VISIBLE);
            offsetShortButton.setVisibility(View.VISIBLE);
        } else {
            offsetLongButton.setVisibility(View.GONE);
            offsetShortButton.setVisibility(View.GONE);
        }
        // 平仓状态下按买卖方向刷新按钮颜色
        if (lineTradeModel != null && lineTradeModel.isOffset()) {
            styleOffsetSelected();
            if (lineTradeModel.isBuy()) {
                applyBuyOffsetStyle();
            } else if (lineTradeModel.isSell()) {
                applySellOffsetStyle();
            }
        }
    }

    private void notifyDataChanged() {
        if (refreshListener != null) {
            refreshListener.onDataChange();
        }
    }

    /**
     * Holds one of the three mode constants; saveLineTrade skips its save prompt in normal mode.
     */
    int editMode = LINE_TRADE_NORMAL_MODE;

    /**
     * Drag mode flags the model as dragged. This stops setNewHQPrice from moving it with quotes
     * and makes saveLineTrade ask before leaving.
     */
    @Override
    public void setEditMode(int mode) {
        editMode = mode;
        if (editMode == LINE_TRADE_DRAG_MODE && lineTradeModel != null) {
            lineTradeModel.isDragged = true; // 是被用户手动拖拽或移动的画线交易单模型
            PbLog.d("PbLineTrade", "go to drag mode. model is not empty again");
        }

        if (mode == LINE_TRADE_DRAG_MODE)
        {
            goDragModeView();
        }
        PbLog.d("PbLineTrade", "set mode:" + mode);
    }

    /**
     * priceRange must hold the lowest and highest allowed price at indices 0 and 1. The key press
     * raises the media volume as well as moving the price one step.
     */
    public void onVolumnUp(float[] priceRange) {
        increaseVolume(getMediaVolume());
        adjustPriceByStep(true, priceRange);
        PbLog.d("PbLineTrade", "price range min:" + priceRange[0] + " max:" + priceRange[1]);
    }

    public void onVolumnDown(float[] priceRange) {
        decreaseVolume(getMediaVolume());
        adjustPriceByStep(false, priceRange);
        PbLog.d("PbLineTrade", "price range min:" + priceRange[0] + " max:" + priceRange[1]);
    }

    private int getMediaVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private void setMediaVolume(int value) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * Example: current 14, maxVolume 15: 14 + 2 = 16, clamped to 15.
     */
    private void increaseVolume(int nCurrent) {
        int nVolume = nCurrent + volumeStep;
        setMediaVolume(nVolume >= maxVolume ? maxVolume : nVolume);
    }

    /**
     * Example: current 1: 1 - 2 = -1, clamped to 0.
     */
    private void decreaseVolume(int nCurrent) {
        int nVolume = nCurrent - volumeStep;
        setMediaVolume(nVolume <= 0 ? 0 : nVolume);
    }

    /**
     * 音量增减时相应调整画线单价格
     * @param isIncrease true - 增
     *                   false - 减
     */
    private void adjustPriceByStep(boolean isIncrease, final float[] priceRange) {
        // With no model or no price text there is nothing to adjust.
        if (lineTradeModel == null || TextUtils.isEmpty(lineTradeModel.value)) {
            return;
        }

        // The placeholder empty-price text also means no price has been set yet.
        if (lineTradeModel.value.equals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE))
            return;

        // Example: value "3500", priceStep 1, increase: 3501 before clamping to priceRange.
        // String.valueOf then writes float text such as "3501.0", not formatted to PriceDecimal as
        // setLineTradePrice does.
        float nPrice = PbSTD.StringToValue(lineTradeModel.value);
        if (isIncrease) {
            nPrice += priceStep; // 每次加一个价差
        } else {
            nPrice -= priceStep;
        }
        if (nPrice < priceRange[0]) {
            nPrice = priceRange[0];
        }
        if (nPrice > priceRange[1]) {
            nPrice = priceRange[1];
        }

        lineTradeModel.value = String.valueOf(nPrice);
        // 标记为已拖拽
        lineTradeModel.isDragged = true;

        // The model was also marked dragged just above, so setNewHQPrice no longer moves it and
        // saveLineTrade will prompt.
        notifyDataChanged();
    }

    /**
     * Returns quietly unless an account is logged in for the current record. The record is copied
     * into srUsed before the asynchronous query, so the callback can tell whether the user
     * switched contract in the meantime.
     */
    public void getUnTriggered() {
        PbLog.d("PbLineTrade", " request untriggered line trade");
        if (!isLoggedInForStock()) {
            return;
        }
        final PbStockRecord srUsed = new PbStockRecord();
        srUsed.copyData(this.stockRecord);
        PbLineTradeUtil.getUntriggedLineTrades(srUsed, (success, mode) -> {
            PbLog.d("PbLineTrade", " get untriggered return. success:"
                    + success + " mode:" + ((mode == null) ? "null" : mode.toString()));
            if (success) {
                // Compares market id and contract id (case-insensitive) of the live record with
                // the snapshot; any mismatch, or a cleared record, discards the reply.
                if (stockRecord == null
                        || stockRecord.MarketID != srUsed.MarketID
                        || !stockRecord.ContractID.equalsIgnoreCase(srUsed.ContractID)) {
                    // 先前发出请求的本地合约信息(如品种切换时), 就抛弃这个结果. 避免针对新品种进行覆盖修改 UI或数据.
                    return;
                }
                // setLineTradeModel ignores a null reply while an empty local draft is shown, but
                // backup is still replaced here. Afterwards backup can therefore be null beside a
                // local draft.
                setLineTradeModel(mode); // 画线单状态势必发生变化, 更新按钮状态
                // The clone keeps backup apart from the model the panel edits; a failed query
                // leaves both untouched.
                backup  = (mode == null) ? null : (PbLineTradeModel) mode.clone();
                PbLog.d("PbLineTrade", " set to new line model");
                if (refreshListener != null) {
                    refreshListener.onQueryLineTradeOver();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order, and each shows a message or dialog before stopping: trading
     * access, model fields, volume against positions, then price. When the volume exceeds what can
     * be closed, checkVolumeAgainstPosition returns false. Its dialog buttons then resume at
     * confirmNoPositionThenCommit with a follow-up query, instead of continuing this chain.
     */
    public void commitNewLineTrade(final boolean isNeedQueryUntriggerAfterMoidfy, SaveAction action) {
        if(lineTradeModel == null){
            return;
        }
        if (!checkTradeAvailable()) {
            return;
        }
        if (!validateAndFillModel()) {
            return;
        }
        if (!checkVolumeAgainstPosition(action)) {
            return;
        }
        if (!applyTradePrice()) {
            return;
        }
        // 检查合约在持仓面板是否有持仓并且下单状态是平(含总平)
        confirmNoPositionThenCommit(isNeedQueryUntriggerAfterMoidfy, action);
    }

    /**
     * 判断修改后的画线单与备份单是否为同一合约且平仓方向相反
     */
    private boolean isOppositeOffsetPair(PbLineTradeModel modifiedModel, PbLineTradeModel mBackup) {
        // True only for two offset orders on the same tradeCode with opposite directions, e.g. the
        // saved copy closes long (sell) and the edit closes short (buy).
        return modifiedModel != null && mBackup != null &&
                modifiedModel.tradeCode.equals(mBackup.tradeCode) &&
                modifiedModel.isOffset() && mBackup.isOffset() &&
                (modifiedModel.isBuy() && mBackup.isSell() || modifiedModel.isSell() && mBackup.isBuy());
    }

    /**
     * Asks for confirmation only when the saved copy's offset direction has no matching position
     * and the edit flips that direction. The prompt names the side the edited order will close:
     * close long for a sell, close short for a buy. Otherwise the flow goes straight to the paused
     * check.
     */
    private void confirmNoPositionThenCommit(final boolean isNeedQueryUntriggerAfterModify, SaveAction action) {
        boolean isTransGuide = isOppositeOffsetPair(lineTradeModel, backup);
        if (!isModelOffsetAllowed(backup) && isTransGuide) {
            String tip;
            if (lineTradeModel.isSell()) {
                tip = "平多";
            } else {
                tip = "平空";
            }
            new PbAlertDialog(getContext()).builder().setMsg(String.format("当前画线平仓方向无持仓，是否继续下单(下单平仓方向改为:%s)?", tip)).setCancelable(false).setCanceledOnTouchOutside(false).
                    setPositiveButton("下单", v -> {
                        onNoPositionConfirmed(isNeedQueryUntriggerAfterModify, action, v);
                    }).
                    setNegativeButton("取消", v -> {
                        ignoreCancelNoPosition(v);
                    }).show();
        } else {
            commitOrConfirmPaused(isNeedQueryUntriggerAfterModify, action);
        }
    }

    /**
     * Positive-button handler of the no-position prompt; continues to the paused check.
     */
    final void onNoPositionConfirmed(boolean isNeedQueryUntriggerAfterModify, SaveAction action, View ignored)
    {
        commitOrConfirmPaused(isNeedQueryUntriggerAfterModify, action);
    }

    /**
     * A paused order opens a two-button prompt before sending. The positive button routes to
     * onKeepPausedClick, which sets status to "22" first; the negative one routes to
     * onRunNowClick, which sends the status unchanged. An order that isn't paused is sent at once.
     */
    private void commitOrConfirmPaused(final boolean isNeedQueryUntriggerAfterModify, SaveAction action) {
        if (lineTradeModel.isPaused()) {
            new PbAlertDialog(getContext()).builder().setTitle("提示").setMsg("当前条件单已暂停，条件内容修改后是否立即运行").setCancelable(false).setCanceledOnTouchOutside(false).
                    setPositiveButton("立即运行", v -> {
                        onKeepPausedClick(isNeedQueryUntriggerAfterModify, action, v);
                    }).
                    setNegativeButton("保持暂停", v -> {
                        onRunNowClick(isNeedQueryUntriggerAfterModify, action, v);
                    }).show();
        } else {
            sendCommitRequest(isNeedQueryUntriggerAfterModify, action);
            hideCountKeyboard();
        }
    }

    final void onKeepPausedClick(boolean isNeedQueryUntriggerAfterModify, SaveAction action, View ignored)
    {
        lineTradeModel.status = "22";
        sendCommitRequest(isNeedQueryUntriggerAfterModify, action);
        hideCountKeyboard();
    }

    final void onRunNowClick(boolean isNeedQueryUntriggerAfterModify, SaveAction action, View ignored)
    {
        sendCommitRequest(isNeedQueryUntriggerAfterModify, action);
        hideCountKeyboard();
    }

    /**
     * Checks the trade connection for the current account id through the reconnect manager;
     * sendCommitRequest gives up silently when this is false.
     */
    public boolean wtPrehandleTradeConnected()
    {
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    private void sendCommitRequest(final boolean isNeedQueryUntriggerAfterModify, SaveAction action) {
        if(!wtPrehandleTradeConnected()){
            return;
        }
        // The model reference is captured before the request, so the reply updates the order that
        // was sent even if lineTradeModel is replaced in the meantime.
        final PbLineTradeModel model = lineTradeModel;
        if (model == null) {
            return;
        }
        showProgress();
        // The label is built before sending because success clears the empty flag, which would
        // turn "add" into "modify".
        final String action_desc = buildActionLabel(true);
        // Closes the progress dialog after TIME_OUT in every case. If the reply closed it first,
        // closeProgress finds nothing showing and does nothing.
        new Handler().postDelayed(() -> closeProgress(), TIME_OUT);

        PbLineTradeUtil.commitLineTradeRequest(false, model, (success, tip) -> {
            closeProgress();
            showAutoDismissMessage(action_desc + (success ? "成功" : "失败"));
            if (success) {
                // Clearing the empty flag marks the order as stored, so later labels read "modify"
                // and setLineTradeModel(null) is then able to clear it.
                model.setEmpty(false);
            }

            if (isNeedQueryUntriggerAfterModify) {
                // 初次新增/修改下单, 需要更新画线交易单本地状态
                getUnTriggered();
            }

            // A supplied SaveAction takes over; without one, the window is hidden instead. Both
            // paths run on failure as well as on success.
            if (action != null) {
                action.afterCommit();
            } else if (refreshListener != null) {
                refreshListener.showTradeLineWindow(false);
            }
        });
    }

    /**
     * Deletion also needs trading access. A model without an id was never stored, so only the
     * local state is cleared and the window hidden, with no request sent.
     */
    private void deleteLineTrade(final boolean isNeedQueryUntriggerAfterModify) {
        if (!checkTradeAvailable()) {
            return;
        }
        if(lineTradeModel == null){
            return;
        }
        if (TextUtils.isEmpty(lineTradeModel.id)) {
            // 本地画线交易单数据, 并非服务器数据
            setLineTradeModel(null);

            hideTradeLineWindow();
            return;
        }

        final String action_desc = buildActionLabel(false);
        // On failure the model and window stay as they are; the re-query runs either way when
        // requested.
        PbLineTradeUtil.deleteLineTrade(lineTradeModel.id, (success, tip) -> {
            showAutoDismissMessage(action_desc + (success ? "成功" : "失败"));
            if (success) {
                setLineTradeModel(null);

                hideTradeLineWindow();
            }

            if (isNeedQueryUntriggerAfterModify) {
                // 删除后需要更新画线交易单本地状态
                getUnTriggered();
            }
        });
    }

    /**
     * Must be called while lineTradeModel is non-null. Example: an update with an empty model
     * gives "新增条件单" and with a stored one "修改条件单"; a delete gives "删除条件单".
     */
    private String buildActionLabel(boolean isUpdate) {
        StringBuilder builder = new StringBuilder();
        if (isUpdate) {
            builder.append(lineTradeModel.isEmpty() ? "新增" : "修改");
            builder.append("条件单");
        } else {
            builder.append("删除");
            builder.append("条件单");
        }

        return builder.toString();
    }

    private void hideTradeLineWindow() {
        if (refreshListener != null) {
            refreshListener.showTradeLineWindow(false);
        }
    }

    /**
     * Callbacks to the host: show or hide this window, redraw after model changes, learn that a
     * query finished, and supply the stock record.
     */
    public interface PbLineTradeRefresh {
        void showTradeLineWindow(boolean isShow);
        void onDataChange();
        void onQueryLineTradeOver();
        PbStockRecord getStockRecord();
    }

    /**
     * action must be non-null. It runs directly when there is no model, when the panel is in
     * normal mode, or when the order was neither dragged nor changed from backup. Otherwise a
     * prompt lets the user commit through onSaveClick or drop the edits through revertToBackup.
     */
    public void saveLineTrade(SaveAction action, boolean isNeedQueryUntriggerAfterModify) {
        if (lineTradeModel == null || isNormalMode()) {
            action.afterCommit();
            return;
        }

        if (!isDragged() && !hasUnsavedChanges()) {
            action.afterCommit();
        } else {
            new PbAlertDialog(getContext()).builder().setTitle("提示").setMsg("是否保存当前画线单").setCancelable(false).setCanceledOnTouchOutside(false).
                    setPositiveButton("保存", v -> {
                        onSaveClick(action, v);
                    }).
                    setNegativeButton("取消", v -> {
                        revertToBackup(action, v);
                    }).show();
        }
    }

    /**
     * Commits without a follow-up query; the SaveAction runs from the reply.
     */
    final void onSaveClick(SaveAction action, View ignored)
    {
        commitNewLineTrade(false, action);
    }

    final void revertToBackup(SaveAction action, View ignored)
    {
        // After reverting, lineTradeModel is a copy of backup, so edits made from now on leave
        // backup untouched.
        lineTradeModel = (backup == null) ? null : (PbLineTradeModel) backup.clone();
        action.afterCommit();
    }

    /**
     * Delegates to the model's own comparison with backup, which may be null for an order not yet
     * stored.
     */
    private boolean hasUnsavedChanges()
    {
        if (lineTradeModel != null) {
            return lineTradeModel.isChanged(backup);
        }
        return false;
    }

    public boolean isDragged() {
        // 是被用户手动拖拽或移动的画线交易单模型
        return lineTradeModel != null && lineTradeModel.isDragged;
    }

    /**
     * Skips the message when the view has no context.
     */
    private void showAutoDismissMessage(String msg) {
        if (getContext() != null) {
            PbAutoDismissDialog.autoDismiss(getContext(), msg, new Handler());
        }
    }

    /**
     * The three direction checks share one message, so a missing direction, a missing open/offset
     * flag and a refused offset all look the same to the user. Name fields are filled only when
     * blank, which keeps the names of a stored order.
     */
    private boolean validateAndFillModel() {
        // 基本数据有效性检查
        if (lineTradeModel == null) {
            return false;
        }
        if (TextUtils.isEmpty(lineTradeModel.direction)) {
            showAutoDismissMessage("请选择委托方向");
            return false;
        }
        if (TextUtils.isEmpty(lineTradeModel.kpbz) ) {
            showAutoDismissMessage("请选择委托方向");
            return false;
        }
        if (!isModelOffsetAllowed(lineTradeModel)) {
            showAutoDismissMessage("请选择委托方向");
            return false;
        }
        if (TextUtils.isEmpty(lineTradeModel.contractName)) {
            PbStockRecord record = stockRecord;
            lineTradeModel.contractName = PbTradeUtils.getContractName(record);
        }
        // 填充名称
        if (TextUtils.isEmpty(lineTradeModel.tjdName)) {
            // Example: contract name "ABC" becomes "ABC的画线下单".
            lineTradeModel.tjdName = lineTradeModel.contractName + "的画线下单";
        }
        return true;
    }

    /**
     * Checks run in this order: login for this record, then the contract's trade-list flag, then a
     * bound account id. The first failure shows its message and stops.
     */
    private boolean checkTradeAvailable() {
        if (!isLoggedInForStock()) {
            showAutoDismissMessage("该户已退出交易登录");
            return false;
        }
        if (!isInTradeList()) {
            showAutoDismissMessage("该合约暂不支持交易");
            return false;
        }
        // 绑定的账户信息是否存在
        if (!hasBindAccount()) {
            showAutoDismissMessage("条件单功能不可用");
            return false;
        }
        return true;
    }

    /**
     * 检查并设置画线交易单的委托价格
     */
    private boolean applyTradePrice() {
        // Rejects a price that parses to exactly 0. Otherwise it hands the value string and
        // getDefaultWTPrice to PbLineTradeUtil, and sets the operator from stockRecord.
        if (lineTradeModel == null) {
            return false;
        }

        String strValueWithRate = lineTradeModel.value;
        float price = PbSTD.StringToValue(strValueWithRate);
        if (price == 0f) {
            showAutoDismissMessage("无法获取正确的价格");
            return false;
        }
        PbLineTradeUtil.setTradePrice(lineTradeModel, PbLineTradeUtil.getDefaultWTPrice(), strValueWithRate);
        PbLineTradeUtil.setOperator(lineTradeModel, stockRecord);
        return true;
    }

    private boolean checkVolumeAgainstPosition(SaveAction action) {
        if (lineTradeModel == null) {
            return false;
        }
        // The volume comes from the count field, not from model.volume, and is written to the
        // model before the position check. A count of 0 stops with a prompt.
        int volume = PbSTD.StringToInt(getCountEditText().getText().toString());
        if (volume == 0) {
            showAutoDismissMessage("请输入下单手数");
            return false;
        }
        lineTradeModel.volume = volume;
        // 若是平仓, 判断最大可平
        if (lineTradeModel.isOffset()) {
            final int mTotalBuyCC = mPositions[0];
            final int mTotalSellCC = mPositions[1];
            final int mTotalBuyPingCC = mPositions[2];
            final int mTotalSellPingCC = mPositions[3];
            final int mTotalCC = mPositions[4];
            final int mTotalPingCC = mPositions[5];

            int canSellMaxVolumn;
            int cc = 0;
            // Example: a buy offset with mPositions {3, 0, 2, 0, 5, 1} may close 3 + 2 = 5 and
            // reports total 5; a sell offset on the same counters may close 0 + 0 = 0 and reports
            // 1.
            if (lineTradeModel.isBuy()) {
                canSellMaxVolumn = mTotalBuyCC + mTotalBuyPingCC;
                cc = mTotalCC;
            } else {
                canSellMaxVolumn = mTotalSellCC + mTotalSellPingCC;
                cc = mTotalPingCC;
            }
            // Exceeding the limit always returns false here; the dialog buttons decide what
            // happens next.
            if (volume > canSellMaxVolumn) {
                String content = String.format("当前输入数量超过可用数量，总仓:%s, 可用:%s", cc, canSellMaxVolumn);
                // With nothing closable, only "continue" and "cancel" are offered. Otherwise a
                // third choice caps the order at the limit.
                if (canSellMaxVolumn == 0) {
                    new PbAlertDialog(getContext()).builder().setMsg(content).setCancelable(true).setCanceledOnTouchOutside(false).
                            setButton1("继续下单", v -> {
                                onSubmitClick(action, v);
                            }).setButton2("取消", v -> {
                        ignoreCancelVolume(v);
                            }).show();
                } else {
                    new PbAlertDialog(getContext()).builder().setMsg(content).setCancelable(true).setCanceledOnTouchOutside(false).
                            setButton1("按可用下单", v -> {
                                onUseAvailableVolumeClick(canSellMaxVolumn, action, v);
                            }).
                            setButton2("继续下单", v -> {
                                onContinueOrderClick(action, v);
                            }).
                            setButton3("取消", v -> {
                        ignoreCancelOrder(v);
                            }).show();
                }
                return false;
            }
        }
        return true;
    }

    final void onSubmitClick(SaveAction action, View ignored)
    {
        confirmNoPositionThenCommit(true, action);
    }

    /**
     * Caps the model volume at the limit without updating the count field, then continues to the
     * no-position check.
     */
    final void onUseAvailableVolumeClick(int canSellMaxVolumn, SaveAction action, View ignored)
    {
        lineTradeModel.volume = canSellMaxVolumn;
        confirmNoPositionThenCommit(true, action);
    }

    final void onContinueOrderClick(SaveAction action, View ignored)
    {
        confirmNoPositionThenCommit(true, action);
    }

    /**
     * Public form of the trade-list check that also shows the message.
     */
    public boolean checkInTradeList() {
        if (!isInTradeList()) {
            showAutoDismissMessage("该合约暂不支持交易");
            return false;
        }
        return true;
    }

    private boolean isLoggedInForStock() {
        return PbTradeUtils.isInLoginState(stockRecord);
    }

    private boolean isInTradeList() {
        return PbTradeUtils.isInTradeListFlag(stockRecord);
    }

    /**
     * A bound account counts as present when its id is non-empty.
     */
    private boolean hasBindAccount() {
        String id = PbBindAccountManager.getInstance().getCurrentBindId();
        return !TextUtils.isEmpty(id);
    }

    /**
     * A buy offset closes short, so the close-short and main offset buttons get the selected
     * colors and the other buttons the plain pair.
     */
    private void applyBuyOffsetStyle() {
        setButtonColors(offsetShortButton, "c_6_3", "c_1_5");
        setButtonColors(offsetButton, "c_6_3", "c_1_5");
        setButtonColors(offsetLongButton, "c_2_9", "c_1_6");
        setButtonColors(buyButton, "c_2_9", "c_1_6");
        setButtonColors(sellButton, "c_2_9", "c_1_6");
    }

    /**
     * Mirror for a sell offset, which closes long.
     */
    private void applySellOffsetStyle() {
        setButtonColors(offsetLongButton, "c_6_3", "c_1_5");
        setButtonColors(offsetButton, "c_6_3", "c_1_5");
        setButtonColors(offsetShortButton, "c_2_9", "c_1_6");
        setButtonColors(buyButton, "c_2_9", "c_1_6");
        setButtonColors(sellButton, "c_2_9", "c_1_6");
    }

    /**
     * True when either isTotalBuyPing or isTotalSellPing holds for the current counters.
     */
    private boolean hasOffsettablePosition() {
        return PbTradeUtils.isTotalBuyPing(mPositions) || PbTradeUtils.isTotalSellPing(mPositions);
    }

    private boolean hasSuoChangePosition() {
        return PbTradeUtils.isSuoChange(mPositions);
    }

    private void styleBuyOpen() {
        setButtonColors(buyButton, "c_6_1", "c_1_5");
        setButtonColors(sellButton, "c_2_9", "c_1_6");
        setButtonColors(offsetButton, "c_2_9", "c_1_6");
    }

    private void styleSellOpen() {
        setButtonColors(sellButton, "c_6_2", "c_1_5");
        setButtonColors(buyButton, "c_2_9", "c_1_6");
        setButtonColors(offsetButton, "c_2_9", "c_1_6");
    }

    private void styleOffsetSelected() {
        setButtonColors(offsetButton, "c_6_3", "c_1_5");
        setButtonColors(buyButton, "c_2_9", "c_1_6");
        setButtonColors(sellButton, "c_2_9", "c_1_6");
    }

    /**
     * Restricts only stored offset orders, those with an id. A buy offset is refused when
     * isTotalSellPing holds, and a sell offset when isTotalBuyPing holds. Null, unsaved and open
     * orders always pass.
     */
    private boolean isModelOffsetAllowed(PbLineTradeModel model) {
        if (model != null && !TextUtils.isEmpty(model.id) && model.isOffset()) {
            if (model.isBuy() && PbTradeUtils.isTotalSellPing(mPositions)
                    || (model.isSell() && PbTradeUtils.isTotalBuyPing(mPositions))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts from all buttons unselected, then lights the ones matching the model. With no
     * position, or a stored offset that isModelOffsetAllowed refuses, the buttons stay unselected
     * and the quick-count labels aren't refreshed.
     */
    private void refreshLineTradeState() {
        resetButtonStyles();

        if (lineTradeModel == null) {
            return;
        }

        if (lineTradeModel.isOpen()) {
            if (lineTradeModel.isBuy()) {
                styleBuyOpen();
            } else if (lineTradeModel.isSell()) {
                styleSellOpen();
            }
        } else if (lineTradeModel.isOffset()) {
            // 平仓方向, 持仓信息
            if (PbTradeUtils.isNOCC(mPositions)) {
                // 无持仓
                return;
            }
            if (hasOffsettablePosition()) {
                // 点亮平仓
                if (!isModelOffsetAllowed(lineTradeModel)) {
                    return;
                }

                offsetLongButton.setVisibility(View.GONE);
                offsetShortButton.setVisibility(View.GONE);
                offsetButton.setClickable(true);
                styleOffsetSelected();
            } else if (hasSuoChangePosition()) {
                // In the isSuoChange case, the direction picks the sub-button style and copies
                // that sub-button's label onto offsetButton. This is the same label onOffsetClick
                // later compares.
                if (lineTradeModel.isBuy()) {
                    // 平空
                    applyBuyOffsetStyle();
                    offsetButton.setText(offsetShortButton.getText());
                } else if (lineTradeModel.isSell()) {
                    // 平多
                    applySellOffsetStyle();
                    offsetButton.setText(offsetLongButton.getText());
                }
            }
        }
        updateQuickOrderLabels();
    }

    /**
     * Also refreshes the count text, so each restyle shows the volume of the model now in place.
     */
    private void resetButtonStyles() {
        setButtonColors(buyButton, "c_2_9", "c_1_6");
        setButtonColors(sellButton, "c_2_9", "c_1_6");
        setButtonColors(offsetButton, "c_2_9", "c_1_6");
        setButtonColors(offsetLongButton, "c_2_9", "c_1_6");
        setButtonColors(offsetShortButton, "c_2_9", "c_1_6");

        offsetLongButton.setVisibility(View.GONE);
        offsetShortButton.setVisibility(View.GONE);

        updateTradeCountText();
    }

    /**
     * Steps run in order. The old model and backup are dropped first, so nothing from the previous
     * contract is styled. The record may then be swapped for fresh quote data, and the price step
     * and positions are loaded from it. The query for stored orders runs last and answers
     * asynchronously. The model is cleared directly, bypassing the guard in setLineTradeModel that
     * keeps empty drafts.
     */
    @Override
    public void onStockChange(PbStockRecord record) {
        this.stockRecord = record;
        lineTradeModel = null;
        backup = null;
        loadContractRecord(record);
        refreshDWBZJ();
        refreshOnStockChange();
        getUnTriggered(); // 查询是否有画线
        hideCountKeyboard();

        if (stockRecord != null) {
            PbLog.d("PbLineTrade", "on stock change. code info:" + stockRecord.getCodeInfo().ContractName);
        } else {
            PbLog.d("PbLineTrade", "on stock change. code info is null");
        }
    }

    /**
     * Every assignment that passes the guard restyles the buttons and the count text.
     */
    public void setLineTradeModel(PbLineTradeModel model) {
        // 空的本地画线单不因传入null而被清除
        if (model == null && lineTradeModel != null && lineTradeModel.isEmpty()) {
            return;
        }

        lineTradeModel = model;
        refreshLineTradeState();
    }

    /**
     * Deletion always goes through a confirmation prompt.
     */
    @Override
    public void resetLineTradeData() {
        new PbAlertDialog(getContext()).builder().setTitle("提示").setMsg("是否删除当前画线").
        setCancelable(false).setCanceledOnTouchOutside(false).
                setPositiveButton("删除", v -> {
                    onDeleteClick(v);
                }).setNegativeButton("取消", v -> {
                    ignoreCancelDelete(v);
                }).
                show();
    }

    /**
     * Hides the window at once, without waiting for the delete reply.
     */
    final void onDeleteClick(View ignored)
    {
        deleteLineTrade(true);
        if (refreshListener != null) {
            refreshListener.showTradeLineWindow(false);
        }
    }

    public void retSetIfLineTradeEmpty() {
        PbLineTradeModel mode = lineTradeModel;
        if (mode != null && mode.isEmpty()) {
            setLineTradeModel(null);
        }
    }

    /**
     * 不存在画线交易单时新建空画线交易单
     * @param record
     */
    public void createIfLineTradeEmpty(PbStockRecord record)
    {
        // Leaves an existing model, stored or draft, untouched.
        if (lineTradeModel == null) {
            setLineTradeModel(PbLineTradeUtil.createEmptyLineTradeModel(record));
        }
    }

    @Override
    public PbLineTradeModel getLineTradeData() {
        return lineTradeModel;
    }

    /**
     * newPrice is in scaled units: it is divided by PriceRate, cut toward zero to a whole number
     * of price steps, and formatted with PriceDecimal. Example: newPrice 350057, PriceRate 100,
     * priceStep 0.2: 3500.57 / 0.2 = 17502.85, cut to 17502, times 0.2 gives 3500.4. A null
     * stockRecord leaves the price as it was.
     */
    @Override
    public void setLineTradePrice(float newPrice) {
        if (lineTradeModel != null) {
            if (stockRecord == null) {
                return;
            }
            float temp = (int) ((1.0f * newPrice / stockRecord.PriceRate) / priceStep);
            float revisedPrice = temp * priceStep;
            lineTradeModel.value = PbViewTools.getStringByFloatPrice(revisedPrice, stockRecord.PriceDecimal);
            PbLog.d("PbLineTrade", " price step:" + priceStep +
                    "price with rate:" + (newPrice) + "  revised:" + lineTradeModel.value);

            // 本地画线不刷新
        }
    }

    @Override
    public int getEditMode() {
        return editMode;
    }

    public boolean isEditMode() {
        return editMode == LINE_TRADE_EDIT_MODE;
    }

    public boolean isDragMode() {
        return editMode == LINE_TRADE_DRAG_MODE;
    }

    public boolean isNormalMode() {
        return editMode == LINE_TRADE_NORMAL_MODE;
    }

    /**
     * 更新基础的拟上线价格
     * @param nNewPrice
     */
    private void setNewHQPrice(int nNewPrice) {
        // Only a draft not yet stored follows the latest price, and only until it is dragged. The
        // integer last price goes through the same rate-and-step rounding as a drag.
        if (lineTradeModel != null && lineTradeModel.isEmpty()) { // 未被绘制的矩形框随动的时候 或者用户手动拖拽过 不要变更了
            if (!lineTradeModel.isDragged){
                setLineTradePrice(nNewPrice);
            }
        }
    }

    // 获取最新的合约信息及行情
    private void loadContractRecord(PbStockRecord record) {
        // Keeps the passed record unless a code info exists and getQHStockHQData fills a fresh
        // record, which then replaces stockRecord.
        if (record == null) {
            return;
        }

        PbCodeInfo codeInfo = record.getCodeInfo();
        if (codeInfo != null) {
            PbStockRecord qhStockRecord = new PbStockRecord();
            if (PbTradeUtils.getQHStockHQData(qhStockRecord,codeInfo,false)){
                stockRecord = qhStockRecord;
            }
        }
    }

    @Override
    public void onHQPush(PbStockRecord record) { // 未被绘制的矩形框随动的时候 或者用户手动拖拽过 不要变更了
        // Expects record.HQRecord to be present.
        setNewHQPrice(record.HQRecord.nLastPrice);
    }

    @Override
    public void onChiCangUpdate(PbStockRecord record) { // mPositions等的更新
        updatePositions(record);
    }

    private boolean isCurrentContract(PbLineTradeModel lineTradeModel) {
        return PbLineTradeUtil.isCurrentContract(lineTradeModel, stockRecord);
    }

    /**
     * 本地画线交易行情触发
     */
    public boolean isCurrentLineTradeTriggered(PbNotificationBean bean) {
        // Delegates the match between a notification and the current model.
        return PbLineTradeUtil.isCurrentLineTradeTriggered(bean, lineTradeModel);
    }

    protected void showProgress() {
        // Closing any existing dialog first leaves at most one on screen.
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(getContext(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            TextView tv = (TextView) progressDialog.findViewById(R.id.loading_text);
            tv.setText("正在发送请求...");
            progressDialog.setCancelable(false);

            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Consumes back-key down events, so back can't dismiss the dialog while a
                    // request is pending.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
                }
            });
        }
        progressDialog.show();
    }

    protected void closeProgress() {
        // Does nothing without a context. The dialog is set to null after dismissing, so
        // showProgress rebuilds it next time.
        if (getContext() == null) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 刷新单位保证金及最小变动价位
     *
     */
    public void refreshDWBZJ() {
        // Defaults are set before any lookup, so missing trade data, or no item for this market
        // and contract, leaves a margin of 0 and a step of 0.01.
        marginRate = 0;
        priceStep = 0.01f;
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null) {
            return;
        }
        if (stockRecord != null) {
            PbTradeDataItem dataItem = pbTradeData.getTradeDataItem(stockRecord.MarketID, stockRecord.ContractID);
            if (dataItem != null) {
                marginRate = PbSTD.StringToValue(dataItem.strDWBZJ);
                priceStep = PbSTD.StringToValue(dataItem.strMinPrice);
                PbLog.d("PbLineTrade", " get min price step:" + dataItem.strMinPrice);
            }
        }
    }

    /**
     * 初始化加减步长、持仓合约、用户委托选择的手数
     */
    private void refreshOnStockChange() {
        // Settings, positions and counts are reloaded before restyling, since
        // refreshLineTradeState reads the fresh counters.
        loadSettings();
        updatePositions(stockRecord);
        resetOrderCounts();
        updateTradeCountAndState();
    }

    private void loadSettings() {
        // The over-price flag is reset for each contract; the decimal count follows the record
        // when one exists.
        mbIsChaoYiUse = false;
        addStep = getPrefAmountChange();
        if (stockRecord != null) {
            mPriceDotLen = stockRecord.PriceDecimal;
        }
    }

    private void updateTradeCountAndState() {
        updateTradeCountText();
        refreshLineTradeState();
    }

    // 刷新之前得选手数, 防止显示上一个品种的数量
    private void resetOrderCounts() {
        // A fresh array drops counts picked for the previous contract.
        mKMSL = new int[4];
    }

    /**
     * 刷新品种的持仓数据
     *
     */
    private void updatePositions(PbStockRecord srRecordUsed) {
        // Cleared first, so a missing trade data object leaves zeros rather than the previous
        // contract's counts.
        mPositions = new int[6];

        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData == null)
            return;
        mPositions = PbTradeUtils.updatePositionStatus(pbTradeData, srRecordUsed);
    }

    /**
     * Preference for the plus/minus step; 1 when unset.
     */
    private int getPrefAmountChange() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1);
    }

    private void updateTradeCountText() {
        // Setting the text fires TradeCountTextWatcher, so a model without a volume gets the
        // default written into model.volume. Example: no volume set and no stored preference gives
        // "1". A null record shows "--".
        if (getTradeCount() != null) {
            if (stockRecord == null) {
                getTradeCount().setText("--");
            } else if (lineTradeModel == null || lineTradeModel.volume <= 0) {
                // 1.无画线单或之前没设置过数量
                int amount = getDefaultQuickTradeAmout();
                getTradeCount().setText(String.valueOf(amount));
            } else {
                // 2.有画线单, 且设置过数量
                getTradeCount().setText(String.valueOf(lineTradeModel.volume));
            }
        }
    }

    private int getDefaultQuickTradeAmout() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", 1);
    }

    /**
     * Touching the field marks its border. On finger-up with a record present, the system keyboard
     * is turned off by setting TYPE_NULL, hidden, and the custom keypad shown. Returning true when
     * stockRecord is null consumes the touch, so the field can't be edited before a contract is
     * set.
     */
    private void bindCountInput(EditText mEditText) {
        mEditText.addTextChangedListener(new TradeCountTextWatcher(mEditText, null));
        mEditText.setOnTouchListener((View v, MotionEvent event) ->
       {
            setCountBorder(getCountOuterLayout(), true);
            if (stockRecord != null && event.getAction() == MotionEvent.ACTION_UP) {
                mEditText.setInputType(InputType.TYPE_NULL);
                PbTradeDetailUtils.hideSoftInputMethod(mEditText, PbActivityStack.getInstance().currentActivity());
                showCountKeyboard();
                replaceOnNextInput = true; // 弹出键盘后, 下次输入数字将替换原先文本
            }
            return stockRecord == null;
        });
    }

    private RelativeLayout getCountOuterLayout()
    {
        return (RelativeLayout) findViewById(R.id.pb_linetrade_count_out_layout);
    }

    private void setCountBorder(View layout, boolean selected)
    {
        if (layout != null) {
            if (selected) {
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    layout.setBackground(getContext().getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_selected_black));
                } else {
                    layout.setBackground(getContext().getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_selected));
                }
            } else {
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    layout.setBackground(getContext().getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_normal_black));
                } else {
                    layout.setBackground(getContext().getResources().getDrawable(R.drawable.pb_quick_trade_count_boader_normal));
                }
            }
        }
    }

    private void showCountKeyboard() {
        if (countKeyboardLayout != null) {
            countKeyboardLayout.setVisibility(View.VISIBLE);
        }
        updateOffsetButtons(false);
    }

    /**
     * Entering drag mode only closes the count keypad here.
     */
    public void goDragModeView() {
        hideCountKeyboard();
    }

    private void hideCountKeyboard() {
        // Changes visibility only when needed, and does nothing before setupKeyboard has run.
        if (countKeyboardLayout != null && countKeyboardLayout.getVisibility() != View.GONE) {
            countKeyboardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置下单手数
     */
    private void setCount(int newCount) {
        // Negative counts and a missing model are ignored; an accepted count notifies the listener
        // directly.
        if (lineTradeModel != null && newCount >= 0) {
            lineTradeModel.volume = newCount;

            if (refreshListener != null) {
                refreshListener.onDataChange();
            }
        }
    }

    /**
     * Colors are looked up by theme id, so they follow the current theme.
     */
    private void setButtonColors(PbRoundTextView textView, String colorBkid, String colorTxtId) {
        textView.setBackgroungColor(PbThemeManager.getInstance().getColorById(colorBkid));
        textView.setTextColor(PbThemeManager.getInstance().getColorById(colorTxtId));
    }

    private void setupKeyboard() {
        countKeyboardLayout = (RelativeLayout)findViewById(R.id.pb_line_trade_count_keyboard);
        initKeyDigits();
    }

    private EditText getTradeCount() {
        return countEditText;
    }

    private EditText getCountEditText() {
        return countEditText;
    }

    /**
     * The ten digit ids are resolved by name, btn_count_0 to btn_count_9. Each must exist in the
     * layout, or the listener call fails on null. Every key wired here shares itemsOnClick.
     */
    protected void initKeyDigits() {
        RelativeLayout layout = countKeyboardLayout;
        View.OnClickListener clickListener = itemsOnClick;
        digitButtons = new TextView[10];
        for (int i = 0; i < 10; i++) {
            String str = String.format("btn_count_%d", i);
            digitButtons[i] = (TextView)layout.findViewById(getContext().getResources().getIdentifier(str, "id", getContext().getPackageName()));
            digitButtons[i].setOnClickListener(clickListener);
        }

        ((TextView)layout.findViewById(R.id.btn_count_00)).setOnClickListener(clickListener);
        ((TextView)layout.findViewById(R.id.btn_count_first)).setOnClickListener(clickListener);
        ((TextView)layout.findViewById(R.id.btn_count_second)).setOnClickListener(clickListener);
        ((TextView)layout.findViewById(R.id.btn_count_third)).setOnClickListener(clickListener);
        ((TextView)layout.findViewById(R.id.btn_count_fourth)).setOnClickListener(clickListener);

        ((LinearLayout)layout.findViewById(R.id.btn_count_del)).setOnClickListener(clickListener);
        ((TextView)layout.findViewById(R.id.btn_count_wc)).setOnClickListener(clickListener);
        ((TextView)layout.findViewById(R.id.btn_count_jia)).setOnClickListener(clickListener);
        ((TextView)layout.findViewById(R.id.btn_count_jian)).setOnClickListener(clickListener);
        ((LinearLayout)layout.findViewById(R.id.btn_count_del)).setOnClickListener(clickListener);

        ((ImageView)layout.findViewById(R.id.pb_next_setting)).setOnClickListener(clickListener);
        // 不显示二级键盘设置
        ((ImageView)layout.findViewById(R.id.pb_key_setting)).setVisibility(View.INVISIBLE);
        updateQuickOrderLabels();
    }

    /**
     * 获取快捷下单所选择的委托手数
     *
     */
    public int getKeyboardOrderCount(int index, int[] arInfo) {
        // index is a view id. The four quick-count buttons map to preference keys set_count1 to
        // set_count4 with app defaults; any other id gives 0. The same keys feed
        // updateQuickOrderLabels, so a button's label matches the count it inserts.
        int nCount = 0;
        if (R.id.btn_count_first == index) {
            nCount = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", PbAppConstants.DEFAULT_NUM_FIRST);
        } else if (R.id.btn_count_second == index) {
            nCount = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", PbAppConstants.DEFAULT_NUM_SECOND);
        } else if (R.id.btn_count_third == index) {
            nCount = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", PbAppConstants.DEFAULT_NUM_THIRD);
        } else if (R.id.btn_count_fourth == index) {
            nCount = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", PbAppConstants.DEFAULT_NUM_FOURTH);
        }
        return nCount;
    }

    private void updateQuickOrderLabels() {
        // Example: set_count1 stored as 5 makes the first quick button read "5手".
        int nCount1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", PbAppConstants.DEFAULT_NUM_FIRST);
        int nCount2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", PbAppConstants.DEFAULT_NUM_SECOND);
        int nCount3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", PbAppConstants.DEFAULT_NUM_THIRD);
        int nCount4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", PbAppConstants.DEFAULT_NUM_FOURTH);

        ((TextView)countKeyboardLayout.findViewById(R.id.btn_count_first)).setText(String.format("%d手", nCount1));
        ((TextView)countKeyboardLayout.findViewById(R.id.btn_count_second)).setText(String.format("%d手", nCount2));
        ((TextView)countKeyboardLayout.findViewById(R.id.btn_count_third)).setText(String.format("%d手", nCount3));
        ((TextView)countKeyboardLayout.findViewById(R.id.btn_count_fourth)).setText(String.format("%d手", nCount4));
    }

    /**
     * Every text change ends up in afterTextChanged, whether it comes from typing, the keypad,
     * plus and minus, or updateTradeCountText. That method moves the cursor to the end and copies
     * the parsed count into the model.
     */
    public class TradeCountTextWatcher implements TextWatcher
    {
        private EditText editText;

        public TradeCountTextWatcher(EditText editText, TextView view) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            //修改光标位置始终位于字符最后
            int pos = editText.getText().length();
            editText.setSelection(pos);

            setCount(PbSTD.StringToInt(editText.getText().toString()));
        }

        //限制输入为0-100000之间的整数
        private void limitInputRange(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                //修改光标位置始终位于字符最后
                int pos = editText.getText().length();
                try {
                    int count = Integer.parseInt(s.toString());
                    if (count > 100000) {
                        Toast.makeText(getContext(), "请输入范围在0-100000之间的整数", Toast.LENGTH_SHORT).show();
                        editText.setText(editText.getText().subSequence(0, pos - 1));
                        editText.setSelection(pos - 1);
                        return;
                    }
                    editText.setSelection(pos);
                } catch (Exception e) {
                    editText.setText("1");
                    return;
                }
            }
        }
    };

    /**
     * Single click handler for the whole keypad, dispatching on view id.
     */
    public View.OnClickListener itemsOnClick = (View v) ->
   {
        int id = v.getId();
        if (R.id.btn_count_1 == id || R.id.btn_count_2 == id || R.id.btn_count_3 == id || R.id.btn_count_4 == id || R.id.btn_count_5 == id ||
                R.id.btn_count_6 == id || R.id.btn_count_7 == id || R.id.btn_count_8 == id || R.id.btn_count_9 == id ||
                R.id.btn_count_0 == id || R.id.btn_count_00 == id) { //数字
            String strCount = ((TextView) v).getText().toString();
            String originalStr = getCountEditText().getText().toString();

            // A field holding 0, or marked for replacement, starts over. So "0" then "5" gives "5"
            // instead of "05", and "12" followed by "3" right after opening the keypad gives "3".
            if (replaceOnNextInput || PbSTD.StringToInt(originalStr) == 0) { //之前已不允许输入0开头的
                originalStr = "";
                replaceOnNextInput = false;
            }

            originalStr = originalStr + strCount;

            getCountEditText().setText(originalStr);
        } else if (R.id.btn_count_del == id) { //删除
            replaceOnNextInput = false;
            if (getCountEditText().getText().length() > 0) {
                String strCount = getCountEditText().getText().toString();
                // Drops the last character, so "120" becomes "12"; an empty field stays empty.
                strCount = strCount.substring(0, strCount.length() - 1);
                getCountEditText().setText(strCount);
            }
        } else if (R.id.btn_count_wc == id) { //完成
            replaceOnNextInput = false;
            hideCountKeyboard();
        } else if (R.id.pb_next_setting == id) {
            replaceOnNextInput = false;
            hideCountKeyboard();
        } else if (R.id.btn_count_first == id || R.id.btn_count_second == id || R.id.btn_count_third == id || R.id.btn_count_fourth == id) {
            replaceOnNextInput = false;
            // 快捷手数
            {
                // Replaces the field with the preset count for that button.
                int count = getKeyboardOrderCount(v.getId(), mKMSL);
                String countString = String.valueOf(count);
                getCountEditText().setText(countString);
            }
        } else if (R.id.btn_count_jia == id) { //加
            replaceOnNextInput = false;
            if (stockRecord == null) {
                return;
            }
            String value = getTradeCount().getText().toString();

            // Text that isn't an integer, such as "2.0", is read as a double and truncated.
            // Example: "3" with addStep 2 becomes "5". Without a record, plus and minus do
            // nothing.
            if (value != null && value.length() > 0) {
                int count;
                try {
                     count = Integer.parseInt(value);
                } catch (Exception ex) {
                    count = (int) Double.parseDouble(value);
                }
                count += addStep;
                getTradeCount().setText(String.valueOf(count));
            }
        } else if (R.id.btn_count_jian == id) { //减
            replaceOnNextInput = false;
            if (stockRecord == null) {
                return;
            }
            String value = getTradeCount().getText().toString();

            if (value != null && value.length() > 0) {
                int count;
                try {
                    count = Integer.parseInt(value);
                } catch (Exception ex) {
                    count = (int) Double.parseDouble(value);
                }

                // Negative text is reset to "0". Otherwise the step is subtracted and the result
                // clamped at 0, so "1" with addStep 2 gives "0".
                if (count < 0) {
                    getTradeCount().setText("0");
                    return;
                }

                count -= addStep;
                if (count < 0) {
                    count = 0;
                }
                getTradeCount().setText(String.valueOf(count));
            }
        }
    };
}

/*
 * Presents a full-screen dialog that changes the price of a futures order by cancelling the
 * existing order and then placing a replacement. setContentWithJsonObj must run first. It fills
 * the labels from the order's JSON, creates the price keyboard once, creates a fresh
 * PbGaijiaRequestUtils for each order and loads the cached quote. Pressing the confirm button
 * dismisses the dialog and sends the cancel request. Callers then pass the cancel result to
 * onCheDanResponse, which either ends the exchange or sends the replacement order, and call
 * onWtResponse, which resets the request state. Quote pushes reach the keyboard through onHqPush,
 * using the contract saved in subscribeContract.
 */
package com.galrero.pbmobile.trade.tradedetailpages.qhgaijia;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbGaiJiaDialog extends Dialog {
    private View dialogView;
    private View backgroundView;
    private View contentBackground;
    private TextView titleView;
    private TextView hyssContent;
    private TextView directionView;
    private EditText priceEdit;
    private View gaijiaButton;
    private View fokView;
    /**
     * Passed as both owner arguments of every cancel and order request sent in this package.
     */
    public static final int GAI_JIA_OWENER = 8888;// owner of GaiJiaFuction
    private View bottomFrame;// PbGaiJiaKeyboard must attach a view
    private PbGaiJiaKeyboard keyboard;
    private Context context;
    private JSONObject contentJson;
    // cache the hq data sending to ui
    private PbStockRecord stockRecord = new PbStockRecord();
    /**
     * Contract whose quotes feed the keyboard; it is set in setContentWithJsonObj and read by
     * onHqPush and getHqSubsribeContract.
     */
    private PbCodeInfo subscribeContract;
    private PbGaijiaRequestUtils requestUtils;
    /**
     * Request code of the pending cancel, or -1 when none is pending, the price was empty or the
     * request could not be sent.
     */
    private int chedanRequestCode;
    /**
     * Output list handed to the request helper. It is cleared before each replacement order and
     * then filled with one code per order sent, or several when the quantity is split.
     */
    private ArrayList<Integer> gaiJiaRequestCodes = new ArrayList<>();
    // 改价模式 , kjbj
    private int sellPriceMode = -1;
    // 超一使用
    private boolean chaoYiUsed;
    private TextView priceLabel;
    private View hyssLabel;
    private View wtLabel;

    /**
     * The dialog is not cancelable, so the back key does not close it; the cancel button and
     * submitOrder dismiss it.
     */
    public PbGaiJiaDialog(@NonNull Context context) {
        super(context);
        setCancelable(false);
        initViews(context);
    }

    /**
     * Returns true only when wtbh matches the order number of the last cancel sent, ignoring case,
     * and PbDataTools reports that status as no longer cancelable. A missing helper or an empty
     * number on either side gives false.
     */
    public boolean isCDSuccess(String wtbh, String status) {
        if (requestUtils != null) {
            String currentCd_wtbh = requestUtils.getCurrentCD_WTBH();
            if (!TextUtils.isEmpty(currentCd_wtbh) && !TextUtils.isEmpty(wtbh)) {

                if (wtbh.compareToIgnoreCase(currentCd_wtbh) == 0) {
                    if (!PbDataTools.isCDStatusEnabled(status)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Expects setContentWithJsonObj to have run, since requestUtils is only created there.
     */
    public void setWaitForCDState(boolean state) {
        requestUtils.mbNeedWaitForCDState = state;
    }

    public boolean getWaitForCDState() {
        if (requestUtils != null) {
            return requestUtils.mbNeedWaitForCDState;
        } else {
            return false;
        }
    }

    /**
     * A null json leaves the dialog unchanged. Each other call replaces requestUtils, which drops
     * the order number of an earlier cancel and its wait flag, while the keyboard built on the
     * first call is reused.
     */
    public PbGaiJiaDialog setContentWithJsonObj(JSONObject json) {
        if (json == null) {
            return this;
        }
        contentJson = json;
        chedanRequestCode = -1;

        String wtsl = json.getAsString(PbSTEPDefine.STEP_WTSL);
        String cjsl = json.getAsString(PbSTEPDefine.STEP_CJSL);

        // Remaining lots are entrusted minus filled; for example, 10 entrusted and 3 filled shows
        // "…，7手".
        int keYongSl = PbSTD.StringToInt(wtsl) - PbSTD.StringToInt(cjsl);
        String hyshContent = String.format("%s，%d手", json.getAsString("entrustName"), keYongSl);
        hyssContent.setText(hyshContent);
        directionView.setText(json.getAsString("tradeDirection"));
        // The color must be stored as a decimal int string, because any other value makes parseInt
        // throw NumberFormatException.
        directionView.setTextColor(Integer.parseInt(json.getAsString("tradeDirectionColor")));
        StringBuffer contractID = new StringBuffer();
        StringBuffer contractName = new StringBuffer();
        String marketId = json.getAsString(PbSTEPDefine.STEP_SCDM);
        String code = json.getAsString(PbSTEPDefine.STEP_HYDM);
        // Fills contractID and contractName from the trade market and code, and returns the quote
        // market id that the subscription and the keyboard use below.
        int HQMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketId, code, contractID, contractName);

        subscribeContract = new PbCodeInfo();
        subscribeContract.ContractID = contractID.toString();
        subscribeContract.MarketID = (short) HQMarketId;


        if (keyboard == null) {
            keyboard = new PbGaiJiaKeyboard(priceEdit, context, this, bottomFrame);
        }

        requestUtils = new PbGaijiaRequestUtils();

        gaijiaButton.setOnClickListener(view -> {
            submitOrder(json, view);
        });

        // Price mode from settings, defaulting to 0; show uses it as an index into the price-type
        // table.
        sellPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        chaoYiUsed = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);


        setFokFakOfPriceEditText(FOAKTYPE.NONE);

        keyboard.refreshWithMarket(HQMarketId);


        // A market id of 0 skips the quote lookup, and the keyboard is refreshed only when cached
        // quote data was found.
        if (contractID != null && HQMarketId != 0) {
            if (PbHQDataManager.getInstance().getHQData(stockRecord, (short) HQMarketId, contractID.toString(), false)) {
                keyboard.refreshWithStockRecord(stockRecord);
            }
        }

        return this;

    }

    /**
     * The dialog is dismissed before the price is checked. An empty price therefore leaves it
     * closed, shows only the alert and sends nothing. Otherwise the cancel goes out first, and the
     * replacement order is sent only after its response reaches onCheDanResponse.
     */
    final void submitOrder(JSONObject json, View view) {
        dismiss();
        if (TextUtils.isEmpty(priceEdit.getText())) {

            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setTitle("提示")
                    .setMsg("价格不能为空")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onAlertConfirm(view);
                        }
                    })
                    .show();
        } else {
            chedanRequestCode = requestUtils.requestWTCD(json);
        }
    }

    final static void onAlertConfirm(View view) {
    }


    private void initViews(@NonNull Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        dialogView = View.inflate(context, R.layout.pb_wt_gaijia_dialog, null);

        setContentView(dialogView);

        // Full-size window with a transparent background, so only the layout's own backgrounds are
        // visible.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setAttributes(layoutParams);
        bottomFrame = dialogView.findViewById(R.id.pb_gaijia_dialog_bottom_frame);
        backgroundView = dialogView.findViewById(R.id.pb_ll_gaijia_dialog_background);
        contentBackground = dialogView.findViewById(R.id.pb_ll_gaijia_dialog_content_background);
        titleView = dialogView.findViewById(R.id.pb_tv_gaijia_dialog_title);
        hyssLabel = dialogView.findViewById(R.id.pb_tv_gaijia_dialog_hyss);
        hyssContent = dialogView.findViewById(R.id.pb_et_gaijia_hyss_content);

        priceLabel = dialogView.findViewById(R.id.pb_tv_gaijia_dialog_price);
        wtLabel = dialogView.findViewById(R.id.pb_tv_gaijia_dialog_wt);
        directionView = dialogView.findViewById(R.id.pb_tv_gaijia_dialog_wt_direction);
        priceEdit = dialogView.findViewById(R.id.pb_et_gaijia_dialog_price);
        gaijiaButton = dialogView.findViewById(R.id.pb_gaijia_dialog_btn_gaijia);
        fokView = dialogView.findViewById(R.id.pb_iv_gaijia_fok);
        View cancleButton = dialogView.findViewById(R.id.pb_gaijia_dialog_btn_quxiao);
        cancleButton.setOnClickListener(view -> {
            onCancelClick(view);
        });

        applyTheme();
    }

    final void onCancelClick(View view) {
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Reapplied on each show so that theme colors changed after construction take effect.
        applyTheme();
        // The keyboard exists only after setContentWithJsonObj, which also loads sellPriceMode
        // from settings, so the initial -1 never reaches the table lookup. A mode past the table
        // end leaves the price text unchanged.
        if (keyboard != null && sellPriceMode < PbQqSJPopWindow.sKjbjTypesSH.length) {
            keyboard.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[sellPriceMode]);
        }
    }

    private void applyTheme() {

        int cId_1_6 = PbThemeManager.getInstance().getColorById("c_1_6");
        int cId_1_7 = PbThemeManager.getInstance().getColorById("c_1_7");
        int cId_1_15 = PbThemeManager.getInstance().getColorById("c_1_15");
        titleView.setTextColor(cId_1_6);
        ((TextView) hyssLabel).setTextColor(cId_1_7);
        hyssContent.setTextColor(cId_1_6);
        ((TextView) wtLabel).setTextColor(cId_1_7);
        priceLabel.setTextColor(cId_1_7);
        priceEdit.setTextColor(cId_1_15);
        ShapeDrawable contentBackgroundDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_7_1", "c_7_1");
        contentBackground.setBackground(contentBackgroundDrawable);
    }

    /**
     * A true result finishes the exchange through onWtResponse. A false result sends the
     * replacement order using the keyboard's current price mode, FOK and FAK flags and price. In
     * both cases the wait flag is cleared afterwards.
     */
    public void onCheDanResponse(boolean success) {
        if (success) {
            onWtResponse();
        } else if (requestUtils != null && keyboard != null && contentJson != null) {
            // Cleared so that the list holds only the codes of this replacement order.
            gaiJiaRequestCodes.clear();
            int wtPriceMode = keyboard.getWtPriceMode();
            requestUtils.onCheDanResponse(contentJson,
                    wtPriceMode,
                    keyboard.isMbFok(),
                    keyboard.isMbFak(),
                    gaiJiaRequestCodes,
                    keyboard.getPriceEditContent(contentJson.getAsString(PbSTEPDefine.STEP_MMLB).charAt(0)));
        }
        setWaitForCDState(false);
    }

    public void onWtResponse() {
        if (requestUtils != null) {
            // Reset so that getChedanRequestCode reports no pending cancel.
            chedanRequestCode = -1;
            requestUtils.onWtResponse();
            if (keyboard != null) {
                keyboard.setFokViewVisiable(false, false);
                setFokFakOfPriceEditText(FOAKTYPE.NONE);
            }
        }
    }

    public PbCodeInfo getHqSubsribeContract() {
        return subscribeContract;
    }

    /**
     * The lookup result is ignored, so the keyboard is redrawn from whatever stockRecord holds,
     * even when no new data was copied into it.
     */
    public void onHqPush() {
        if (keyboard != null) {
            getQHStockHQData(stockRecord, subscribeContract, false);
            keyboard.refreshWithStockRecord(stockRecord);
        }
    }

    /**
     * Returns false without a lookup for a null record, market 0 or an empty contract id.
     * Otherwise it reads from the options store or the general store, chosen by
     * PbDataTools.isStockQHQiQuan with the contract's GroupFlag.
     */
    public boolean getQHStockHQData(PbStockRecord stockRecord, PbCodeInfo subsribeContract, boolean flash) {

        short MarketId = subsribeContract.MarketID;
        String ContractId = subsribeContract.ContractID;

        if (stockRecord == null || MarketId == 0 || ContractId == null || ContractId.isEmpty())
            return false;

        boolean result = false;

        if (PbDataTools.isStockQHQiQuan(subsribeContract.MarketID, subsribeContract.GroupFlag)) {
            result = PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, MarketId, ContractId, flash);
        } else {
            result = PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, MarketId, ContractId, flash);
        }
        return result;
    }

    /**
     * FOK and FAK show the icon with their own drawable; NONE hides it with GONE so that it takes
     * no space.
     */
    public void setFokFakOfPriceEditText(FOAKTYPE type) {
        if (fokView == null) {
            return;
        }
        if (type == FOAKTYPE.FOK) {
            fokView.setVisibility(View.VISIBLE);
            fokView.setBackgroundResource(R.drawable.pb_order_fok);
        } else if (type == FOAKTYPE.FAK) {
            fokView.setVisibility(View.VISIBLE);
            fokView.setBackgroundResource(R.drawable.pb_order_fak);
        } else if (type == FOAKTYPE.NONE) {
            fokView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns -1 until setContentWithJsonObj has created the helper.
     */
    public int getChedanRequestCode() {
        if (requestUtils != null) {
            return chedanRequestCode;
        }
        return -1;
    }

    public ArrayList<Integer> getGaiJiaWtRequestcodeArr() {
        return gaiJiaRequestCodes;
    }

    public int getSellpriceMode() {
        return sellPriceMode;
    }

    public void setSellpriceMode(int mode) {
        this.sellPriceMode = mode;
    }

    public void setChaoYiUsed(boolean used) {
        this.chaoYiUsed = used;
    }

    public boolean getChaoYiUsed() {
        return this.chaoYiUsed;
    }

     enum FOAKTYPE {
        FOK, FAK, NONE
    }

}

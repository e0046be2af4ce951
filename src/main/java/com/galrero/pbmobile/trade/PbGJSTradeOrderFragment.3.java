package com.galrero.pbmobile.trade;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener
        {

    public boolean mbFak = false;
    public boolean mbFok = false;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    private int hqChannelId;
    private int accountIndex;
    private PbModuleObject hqModule;
    private PbModuleObject tradeModule;
    private int[] requestCodes;
    private ArrayList<PbTrendRecord> trendRecords;

    private EditText priceEdit;
    private EditText amountEdit;
    ViewFlipper viewFlipper;
    LinearLayout contentLayout;
    ArrayList<PbStockSearchDataItem> searchResults;

    private PbQHOrderCountKeyBoard countKeyBoard;
    private PbQQCodePriceKeyBoard keyBoard;

    private TextView codeTextView;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard zmKeyBoard;

    private PbQqSJPopWindow popWindow;

    private TextView labelOrderType;
    private int buyModeCode = 201;

    private ArrayList<PbDealRecord> dealRecords;

    private ArrayList<PbCJListData> cjDataList;
    private JSONObject holdStockJson;
    private int[] holdCounts;
    private JSONObject holdJson;
    private JSONArray drwtCdArray;
    private JSONObject accountInfoJson;

    private int amountStep = 1;

    public ArrayList<String> mTradeWTBHArray;
    public ArrayList<Integer> mWTRequestCodeArray;
    private int defaultOrderMode = -1;
    private boolean chaoYiEnabled = false;

    private View btnFok;
    private View addPriceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

                 @Override
     public void initData() {

         Bundle bundle = getArguments();
         if (bundle != null) {
             PbCodeInfo code = new PbCodeInfo();
             code.MarketID = bundle.getShort("STOCK_MARKET");
             code.ContractID = bundle.getString("STOCK_CODE");

             // A market ID of 0 or a missing contract code is treated as no instrument passed in.
             // In that case the current option and buyModeCode are left as they were.
             if (code.MarketID != 0 && code.ContractID != null) {
                 PbGlobalData.getInstance().setCurrentOption(code);
                 // The "mmlb" argument defaults to true, which gives code 201. Code 202 is chosen
                 // only when "mmlb" is explicitly false, and only for contracts that
                 // isStockSHGoldXH accepts.
                 boolean mmlb = bundle.getBoolean("mmlb", true);

                 PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(code.MarketID);
                 if(nameTable != null) {
                     PbNameTableItem nameTableItem = new PbNameTableItem();
                     // getItemData fills nameTableItem in place. Its MarketID and GroupFlag decide
                     // the buy mode, not the arguments passed in.
                     nameTable.getItemData(nameTableItem, code.MarketID, code.ContractID);
                     if (PbDataTools.isStockSHGoldXH(nameTableItem.MarketID, nameTableItem.GroupFlag)) {
                         if (mmlb) {
                             buyModeCode = 201;
                         } else {
                             buyModeCode = 202;
                         }
                     }
                 }
             }
         }
         // Working buffers are recreated on every initData call, so state from an earlier load is
         // dropped.
         requestCodes = new int[20];

         mWTRequestCodeArray = new ArrayList<Integer>();

         holdCounts = new int[4];
         holdStockJson = new JSONObject();
         holdJson = new JSONObject();
         accountInfoJson = new JSONObject();

         drwtCdArray = new JSONArray();

         // The HQ channel, the account index and mPagerId share the same value, 802201.
         hqChannelId = 802201;
         accountIndex = 802201;

         hqModule = new PbModuleObject();
         PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);

         tradeModule = new PbModuleObject();
         PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModule);

         trendRecords = PbGlobalData.getInstance().getTrendDataArray();

         dealRecords = PbGlobalData.getInstance().getDealDataArray();

         mPagerId = 802201;

         // The local trade records are created only when still null. Records assigned from outside
         // before initData are kept.
         if (null == mTradeRecordQBPC) {
             mTradeRecordQBPC = new PbTradeLocalRecord();
         }
         if (null == mTradeRecordKJFS) {
             mTradeRecordKJFS = new PbTradeLocalRecord();
         }
         if (null == mTradeRecordZDWTPC) {
             mTradeRecordZDWTPC = new PbTradeLocalRecord();
         }
         if (null == mTradeRecordZDWTPJ) {
             mTradeRecordZDWTPJ = new PbTradeLocalRecord();
         }
         if (null == mTradeRecordZDWT) {
             mTradeRecordZDWT = new PbTradeLocalRecord();
         }

         mTradeWTBHArray = new ArrayList<String>();

         cjDataList = new ArrayList<PbCJListData>();

         // The quantity step comes from the "MySettingConfig" preference and defaults to 1 when
         // the key is absent.
         amountStep = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_GJS", 1);

         // The records, connection text and base-class setup are loaded only after the modules and
         // buffers above exist. super.initData runs last.
         loadZJRecords();
         getConnectStateText();
         
         super.initData();
     }

    // Handles the price and count keyboards
    private View.OnClickListener priceKeyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every branch runs between the enter and end hooks of the instrumentation agent, so
            // the end call at the bottom must stay outside all branches.
            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);

            if (v.getId() == R.id.btn_price_1 || v.getId() == R.id.btn_price_2
                    || v.getId() == R.id.btn_price_3 || v.getId() == R.id.btn_price_4
                    || v.getId() == R.id.btn_price_5 || v.getId() == R.id.btn_price_6
                    || v.getId() == R.id.btn_price_7 || v.getId() == R.id.btn_price_8
                    || v.getId() == R.id.btn_price_9 || v.getId() == R.id.btn_price_0) {
                String numStr = ((Button) v).getText().toString();
                // Digits are appended only while the field already holds a hand-typed price: the
                // mode is still -1 and chaoYiEnabled is off. Otherwise the field holds a preset
                // price label, so the first digit replaces it. For example, "3" then "5" after a
                // preset gives "35", not the label followed by "35".
                if (priceEdit.getText().length() != 0 && defaultOrderMode == -1 && !chaoYiEnabled) {
                    if (numStr != null) {
                        String newText = priceEdit.getText().toString() + numStr;

                        priceEdit.setText(newText);
                    }
                } else {
                    priceEdit.setText(numStr);
                }
                // Any typed digit leaves preset-price mode: over-price is reset, the mode returns
                // to -1, the label shows limit-order text and the popup selection returns to its
                // first entry. This keeps the label and the field content consistent.
                setChaoYiState(-1);

                defaultOrderMode = -1;

                labelOrderType.setText(mActivity.getResources().getString(R.string.IDS_QHXianJiaWeitTuo));
                if (popWindow != null) {
                    popWindow.setCurrentSelected(0);
                    if (popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }

                // Typing a price re-enables the FOK key and the add-price view.
                btnFok.setEnabled(true);
                addPriceView.setEnabled(true);

                updateOrderPriceBtn();
                refreshOrderInfo();
                // Every price change ends with the same three steps: refresh the price buttons,
                // refresh the order info, and restart the order timer with a 100 ms delay. A new
                // price branch should keep all three.
                startOrderTimer(100L);
            } else if (v.getId() == R.id.btn_count_1 || v.getId() == R.id.btn_count_2
                    || v.getId() == R.id.btn_count_3 || v.getId() == R.id.btn_count_4
                    || v.getId() == R.id.btn_count_5 || v.getId() == R.id.btn_count_6
                    || v.getId() == R.id.btn_count_7 || v.getId() == R.id.btn_count_8
                    || v.getId() == R.id.btn_count_9 || v.getId() == R.id.btn_count_0 || v.getId() ==R.id.btn_count_00) {

                // Count keys, including "00", only append to the amount. The result is not checked
                // against amountStep here.
                String numStr = ((Button) v).getText().toString();
                if (numStr != null) {
                    String amount = amountEdit.getText().toString();
                    String newText = amount + numStr;

                    amountEdit.setText(newText);
                }
            } else if (v.getId() == R.id.btn_price_point) {
                String numStr = ((Button) v).getText().toString();
                if (priceEdit.getText().length() != 0 && defaultOrderMode == -1 && !chaoYiEnabled) {
                    if (numStr != null) {
                        String newText = priceEdit.getText().toString() + numStr;

                        priceEdit.setText(newText);
                    }
                } else {
                    priceEdit.setText(numStr);
                }
                setChaoYiState(-1);

                defaultOrderMode = -1;

                updateOrderPriceBtn();
                refreshOrderInfo();
                startOrderTimer(100L);
            } else if (v.getId() == R.id.btn_price_clear) {
                priceEdit.setText("");

                defaultOrderMode = -1;
                setChaoYiState(-1);
                updateOrderPriceBtn();
                refreshOrderInfo();
                startOrderTimer(100L);
            } else if (v.getId() == R.id.btn_count_clear) {
                amountEdit.setText("");
            } else if (v.getId() == R.id.btn_price_del) {

                // In manual mode, delete trims one character. If a preset price label is showing,
                // the whole field is cleared instead, because trimming a label would leave text
                // that is neither a label nor a number.
                if (defaultOrderMode == -1 && !chaoYiEnabled) {
                    if (priceEdit.getText().length() > 0) {
                        String amount = priceEdit.getText().toString();
                        String newText = amount.substring(0, amount.length() - 1);
                        priceEdit.setText(newText);
                    }
                } else {
                    priceEdit.setText("");
                }
                setChaoYiState(-1);

                defaultOrderMode = -1;

                updateOrderPriceBtn();
                refreshOrderInfo();
                startOrderTimer(100L);
            } else if (v.getId() == R.id.btn_count_del) {
                // Delete on an empty amount does nothing, which avoids substring(0, -1).
                if (amountEdit.getText().length() > 0) {
                    String amount = amountEdit.getText().toString();
                    String newText = amount.substring(0, amount.length() - 1);
                    amountEdit.setText(newText);
                }
            } else if (v.getId() == R.id.btn_price_wc) {
                keyBoard.dismiss();
            } else if (v.getId() == R.id.btn_count_wc) {
                countKeyBoard.dismiss();
            } else if (v.getId() == R.id.btn_count_first) {

                // Each preset count comes from the app preference file, with defaults of 5, 10, 15
                // and 20 for the four buttons. String.valueOf on an int never returns null, so the
                // null check always passes.
                String amount1 = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", 5));
                if (amount1 != null) {
                    amountEdit.setText(amount1);
                }
            } else if (v.getId() == R.id.btn_count_second) {
                String amount2 = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", 10));
                if (amount2 != null) {
                    amountEdit.setText(amount2);
                }
            } else if (v.getId() == R.id.btn_count_third) {

                String amount3 = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", 15));
                if (amount3 != null) {
                    amountEdit.setText(amount3);
                }
            } else if (v.getId() == R.id.btn_count_fourth) {

                String amount4 = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", 20));
                if (amount4 != null) {
                    amountEdit.setText(amount4);
                }
            } else if (v.getId() == R.id.btn_price_duishoujia) {
                // The three price-type buttons pass indices 0, 1 and 2 both to setChaoYiState and
                // to sKjbjTypesSH, so the two must stay in the same order.
                setChaoYiState(0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                updateOrderPriceBtn();
                refreshOrderInfo();
                startOrderTimer(100L);
            } else if (v.getId() == R.id.btn_price_zuixinjia) {
                setChaoYiState(1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                updateOrderPriceBtn();
                refreshOrderInfo();
                startOrderTimer(100L);
            } else if (v.getId() == R.id.btn_price_guadanjia) {
                setChaoYiState(2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                updateOrderPriceBtn();
                refreshOrderInfo();
                startOrderTimer(100L);
            } else if (v.getId() == R.id.btn_price_chaojia) {
                // The over-price key acts only when the price keyboard reports it enabled.
                // Otherwise the tap changes nothing, not even chaoYiEnabled.
                if (keyBoard.getChaoYiEnable()) {
                    if (!chaoYiEnabled) {
                        chaoYiEnabled = true;
                    }
                    // defaultOrderMode is used directly as an index into sKjbjTypesSH. The
                    // price-type buttons set it through setChaoYiState(0..2), and typing or
                    // clearing sets it back to -1, so the value here depends on which of those ran
                    // last.
                    String price = PbQqSJPopWindow.sKjbjTypesSH[defaultOrderMode];
                    setPriceEditContent(price);
                    updateOrderPriceBtn();
                    refreshOrderInfo();
                    startOrderTimer(100L);
                }
            } else if (v.getId() == R.id.pb_key_fok) {
                // FOK and FAK are mutually exclusive. Turning one on clears the other and
                // refreshes its view, and turning it off leaves the other unchanged. Both flags
                // can be false, but never both true.
                if (mbFok) {
                    mbFok = false;
                } else {
                    mbFok = true;
                    mbFak = false;
                    updateFakState(mbFak);
                }
                updateFokState(mbFok);
            } else if (v.getId() == R.id.pb_key_fak) {
                // Mirrors the FOK branch: switching FAK on clears FOK first.
                if (mbFak) {
                    mbFak = false;
                } else {
                    mbFak = true;
                    mbFok = false;
                    updateFokState(mbFok);
                }
                updateFakState(mbFak);
            }
            MethodInfo.onClickEventEnd();
        }

    };

    private View.OnClickListener digitKeyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);

            if (v.getId() == R.id.btn_digit_0 || v.getId() == R.id.btn_digit_1
                    || v.getId() == R.id.btn_digit_2 || v.getId() == R.id.btn_digit_3
                    || v.getId() == R.id.btn_digit_4 || v.getId() == R.id.btn_digit_5
                    || v.getId() == R.id.btn_digit_6 || v.getId() == R.id.btn_digit_7
                    || v.getId() == R.id.btn_digit_8 || v.getId() == R.id.btn_digit_9) //数字键0-9
            {
                String numStr = ((TextView) v).getText().toString();
                // Text already in the code field is extended, and an empty field simply takes the
                // key text. Digit, shortcut, letter and space keys all follow this rule.
                if (codeTextView.getText().length() == 0) {
                    codeTextView.setText(numStr);
                } else {
                    if (numStr != null) {
                        String newText = codeTextView.getText().toString() + numStr;

                        codeTextView.setText(newText);
                    }
                }
            } else if (v.getId() == R.id.btn_digit_600 || v.getId() == R.id.btn_digit_601
                    || v.getId() == R.id.btn_digit_000 || v.getId() == R.id.btn_digit_002
                    || v.getId() == R.id.btn_digit_300) //功能键 常用代码
            {
                String numStr = ((Button) v).getText().toString();
                if (codeTextView.getText().length() == 0) {
                    codeTextView.setText(numStr);
                } else {
                    if (numStr != null) {
                        String newText = codeTextView.getText().toString() + numStr;

                        codeTextView.setText(newText);
                    }
                }
            } else if (v.getId() == R.id.btn_digit_confirm)//功能键 确认
            {
                digitKeyBoard.dismiss();
            } else if (v.getId() == R.id.btn_digit_back)//功能键 退格
            {
            } else if (v.getId() == R.id.btn_digit_ABC)//功能键 字母
            {
                digitKeyBoard.dismiss();
            } else if (v.getId() == R.id.btn_digit_clear)//功能键 清空
            {
                // Clearing is skipped when the field is already empty, so no redundant setText
                // call is made.
                if (codeTextView.getText().length() > 0) {
                    codeTextView.setText("");
                }
            } else if (v.getId() == R.id.btn_zm_a || v.getId() == R.id.btn_zm_b
                    || v.getId() == R.id.btn_zm_c || v.getId() == R.id.btn_zm_d
                    || v.getId() == R.id.btn_zm_e || v.getId() == R.id.btn_zm_f
                    || v.getId() == R.id.btn_zm_g || v.getId() == R.id.btn_zm_h
                    || v.getId() == R.id.btn_zm_i || v.getId() == R.id.btn_zm_j
                    || v.getId() == R.id.btn_zm_k || v.getId() == R.id.btn_zm_l
                    || v.getId() == R.id.btn_zm_m || v.getId() == R.id.btn_zm_n
                    || v.getId() == R.id.btn_zm_o || v.getId() == R.id.btn_zm_p
                    || v.getId() == R.id.btn_zm_q || v.getId() == R.id.btn_zm_r
                    || v.getId() == R.id.btn_zm_s || v.getId() == R.id.btn_zm_t
                    || v.getId() == R.id.btn_zm_u || v.getId() == R.id.btn_zm_v
                    || v.getId() == R.id.btn_zm_w || v.getId() == R.id.btn_zm_x
                    || v.getId() == R.id.btn_zm_y || v.getId() == R.id.btn_zm_z) //字母键A-Z
            {
                String numStr = ((Button) v).getText().toString();
                if (codeTextView.getText().length() == 0) {
                    codeTextView.setText(numStr);
                } else {
                    if (numStr != null) {
                        String newText = codeTextView.getText().toString() + numStr;

                        codeTextView.setText(newText);
                    }
                }
            } else if (v.getId() == R.id.btn_zm_space)//功能键 空格
            {
                String numStr = ((Button) v).getText().toString();
                if (codeTextView.getText().length() == 0) {
                    codeTextView.setText(numStr);
                } else {
                    if (numStr != null) {
                        String newText = codeTextView.getText().toString() + numStr;

                        codeTextView.setText(newText);
                    }
                }
            } else if (v.getId() == R.id.btn_zm_123)//功能键 123
            {
                zmKeyBoard.dismiss();
            } else if (v.getId() == R.id.btn_zm_confirm)//功能键 补齐
            {
                zmKeyBoard.dismiss();
            }
            MethodInfo.onClickEventEnd();
        }
    };

}

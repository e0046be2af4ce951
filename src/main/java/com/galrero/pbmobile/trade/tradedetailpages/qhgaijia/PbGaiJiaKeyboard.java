/*
 * Drives a custom price keyboard popup for a price EditText inside a PbGaiJiaDialog. Touching the
 * field hides the soft keyboard, builds a PbTradeOrderCodePriceKeyBoard once and shows it at the
 * bottom of the dialog window, and itemsOnClick handles every key. State lives in priceMode (-1
 * for a typed price, otherwise a quoted-price mode), chaoYiUsed and the FOK/FAK pair, and
 * priceMode and chaoYiUsed are written back to the dialog when the popup closes. refreshWithMarket
 * and then refreshWithStockRecord must run first: they supply the market that setPriceEditContent
 * maps to a label table, and the record and priceStep that the getPriceEditContent overloads use
 * to turn a mode into a price string.
 */
package com.galrero.pbmobile.trade.tradedetailpages.qhgaijia;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbGaiJiaKeyboard {
    /**
     * Fallback tick used whenever getMinPrice finds no matching tradable item; it is also the
     * starting priceStep.
     */
    private final float defaultMinPrice = 0.01F;
    /**
     * fokSelected and fakSelected are toggled by the FOK/FAK key handlers, which clear one flag
     * when they set the other, and setFokViewVisiable treats both being true the same as both
     * false.
     */
    private boolean fokSelected;
    private boolean fakSelected;
    private Context context;
    private EditText priceEdit;
    private PbGaiJiaDialog dialog;
    /**
     * -1 means the field holds a price typed by hand and returned as is; 0 to 4 are read from the
     * stock record by getPriceEditContent; other values come from the sKjbjMode tables.
     */
    private int priceMode;
    /**
     * When true, the quoted price is shifted by priceStep through getPriceByStep, and the field
     * text ends in "超一".
     */
    private boolean chaoYiUsed;
    private PbTradeOrderCodePriceKeyBoard orderKeyboard;
    private View anchorView;
    private PbStockRecord stockRecord;
    private int marketType;
    /**
     * Set by getMinPrice on a match and reset by refreshWithMarket; while true,
     * refreshWithStockRecord keeps the current priceStep instead of looking it up again.
     */
    private boolean minPriceFound;
    /**
     * Picks which PbQqSJPopWindow label/mode table pair is searched. setPriceEditContent sets it
     * from marketType and leaves it unchanged for unlisted markets, so it keeps its previous
     * value, starting at 2.
     */
    private int priceTypeGroup = 2;
    /**
     * priceStep and pricePrecision are the step and decimal count passed to every getPriceByStep
     * call; pricePrecision is never reassigned in this class.
     */
    private float priceStep = defaultMinPrice;
    private int pricePrecision = 2;

    /**
     * The touch listener casts context to Activity, so an Activity must be passed here.
     */
    public PbGaiJiaKeyboard(EditText priceEdit, Context context, PbGaiJiaDialog dialog, View anchorView) {
        this.context = context;
        this.priceEdit = priceEdit;
        this.dialog = dialog;
        bindTouchListener();
        this.anchorView = anchorView;
    }

    /**
     * Resets per-instrument state: the next refreshWithStockRecord looks up priceStep again,
     * chaoYiUsed is reloaded from the dialog, and FOK/FAK are cleared on the dialog and, if it
     * exists, the keyboard.
     */
    public void refreshWithMarket(int mkt) {
        marketType = mkt;
        minPriceFound = false;
        chaoYiUsed = dialog.getChaoYiUsed();
        setFokViewVisiable(false, false);
    }

    /**
     * The record is stored even when null, and getMinPrice returns 0.01 for a null record, so
     * priceStep never stays unset.
     */
    public void refreshWithStockRecord(PbStockRecord rcd) {
        if (!minPriceFound) {
            priceStep = getMinPrice(rcd);
        }
        stockRecord = rcd;
    }

    private void bindTouchListener() {

        priceEdit.setOnTouchListener((v, event) -> {

            // Only ACTION_UP opens the popup, and it returns false so the EditText still handles
            // the up event itself; every other action returns true and is consumed here.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The system soft keyboard is hidden first so that only the custom keyboard is
                // visible.
                PbTradeDetailUtils.hideSoftInputMethod(priceEdit, (Activity) context);

                // The popup is created on the first touch and reused; ResetKeyboard and
                // upateKeyboardView then point it at this field and refresh it on every open.
                if (null == orderKeyboard) {
                    orderKeyboard = new PbTradeOrderCodePriceKeyBoard((Activity) context, true, itemsOnClick, priceEdit, true, null);
                }

                orderKeyboard.ResetKeyboard(priceEdit);
                orderKeyboard.upateKeyboardView();
                // The dialog holds the persisted mode, which the dismiss listener below updates,
                // so each open starts from the last closed state.
                priceMode = dialog.getSellpriceMode();

                // With a typed price (-1), the local chaoYiUsed is kept rather than reloaded from
                // the dialog.
                if (priceMode != -1) {
                    chaoYiUsed = dialog.getChaoYiUsed();
                }

                // The bounds check keeps the index inside sKjbjTypesSH; setPriceEditContent then
                // maps that label back through the market's own table and may rewrite priceMode.
                if (priceMode < PbQqSJPopWindow.sKjbjTypesSH.length && priceMode > -1)
                    setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceMode]);

                // FOK/FAK keys are enabled for a typed price and for modes 0 to 4, and disabled
                // for any other mode.
                if (priceMode == -1 || priceMode == 0 || priceMode == 1 ||
                        priceMode == 2 || priceMode == 3 || priceMode == 4) {
                    orderKeyboard.setFOKFAKEnabled(true);
                } else {
                    orderKeyboard.setFOKFAKEnabled(false);
                }

                // applyPriceMode always clears chaoYiUsed, so the flag is saved before the call
                // and restored after it. The chaoyi key is then enabled only if chaoyi is not
                // already applied, which stops it from being applied twice.
                if (priceMode >= 0 && priceMode <= 2) {//对手价、最新价、挂单价
                    boolean beforeChaoYiUsed = chaoYiUsed;
                    applyPriceMode(priceMode);
                    chaoYiUsed = beforeChaoYiUsed;
                    if (chaoYiUsed) {
                        if (null != orderKeyboard) {
                            orderKeyboard.setChaoYiEnable(false);
                        }
                    } else {
                        if (null != orderKeyboard) {
                            orderKeyboard.setChaoYiEnable(true);
                        }
                    }
                }

                // Touching outside closes the popup, and keeping it non-focusable leaves input
                // focus on the EditText.
                orderKeyboard.setOutsideTouchable(true);
                orderKeyboard.setFocusable(false);
                // Writing the mode and chaoyi flag back on dismiss is what the next ACTION_UP
                // reads through getSellpriceMode and getChaoYiUsed.
                orderKeyboard.setOnDismissListener(() -> {
                    dialog.setSellpriceMode(priceMode);
                    dialog.setChaoYiUsed(chaoYiUsed);
                });

                orderKeyboard.showAtLocation(dialog.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                return false;
            }

            return true;
        });
    }

    /**
     * Records the mode and enables the chaoyi key only for modes 0, 1 and 2; for -1 and any other
     * mode the key is disabled. chaoYiUsed is always cleared, so a caller that needs to keep the
     * flag must save and restore it around this call.
     */
    private void applyPriceMode(int priceMode) {
        this.priceMode = priceMode;
        if (priceMode > -1 && priceMode < 3) {//对手价、最新价、挂单价
            if (null != orderKeyboard) {
                orderKeyboard.setChaoYiEnable(true);
            }
        } else {
            if (null != orderKeyboard) {
                orderKeyboard.setChaoYiEnable(false);
            }
        }
        chaoYiUsed = false;
    }

    /**
     * Turns a label into priceMode: IsHave gives the label's index in the group's label array, and
     * the same index in the matching mode array is the mode. An empty label or a negative index
     * gives -1. For example, in market 1020 (group 2) a label found at index 1 of sKjbjTypesSH
     * sets priceMode to sKjbjModeSH[1].
     */
    public void setPriceEditContent(String szStr) {
        String newPrice = null;

        // choose the price type list by market id
        if (marketType == 1021 || marketType == 1091) {
            priceTypeGroup = 3;
        } else if (marketType == 1020 || marketType == 1090) {
            priceTypeGroup = 2;
        } else if (marketType == 2000 || marketType == 2001 || marketType == 2090 || marketType == 21001
                || marketType == 21005 || marketType == 22001 || marketType == 2002) {
            priceTypeGroup = 4;
        } else if (marketType == 2100 || marketType == 2101 || marketType == 2102 || marketType == 2190
                || marketType == 21002 || marketType == 21006) {
            priceTypeGroup = 5;
        } else if (marketType == 21003 || marketType == 2200 || marketType == 21007 || marketType == 2201
                || marketType == 2290 || marketType == 2202) {
            priceTypeGroup = 6;
        } else if (marketType == 21004 || marketType == 2300 || marketType == 2390) {
            priceTypeGroup = 7;
        } else if (marketType == 2400 || marketType == 2490) {
            priceTypeGroup = 10;
        } else {
            // Only markets that isWPMarket accepts reach group 11; any other unlisted market keeps
            // the earlier priceTypeGroup.
            if (PbDataTools.isWPMarket(marketType)) {
                priceTypeGroup = 11;
            }
        }

        if (priceTypeGroup == 3) {
            int iIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, szStr);
            if (!szStr.isEmpty() && iIndex >= 0) {
                priceMode = PbQqSJPopWindow.sKjbjModeSZ[iIndex];
            } else {
                priceMode = -1;
            }
        } else if (priceTypeGroup == 2) {
            int iIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, szStr);
            if (!szStr.isEmpty() && iIndex >= 0) {
                priceMode = PbQqSJPopWindow.sKjbjModeSH[iIndex];
            } else {
                priceMode = -1;
            }
        } else if (priceTypeGroup == 4) {
            int iIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHQH, szStr);
            if (!szStr.isEmpty() && iIndex >= 0) {
                priceMode = PbQqSJPopWindow.sKjbjModeSHQH[iIndex];
            } else {
                priceMode = -1;
            }
        } else if (priceTypeGroup == 5) {
            int iIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesDLQH, szStr);
            if (!szStr.isEmpty() && iIndex >= 0) {
                priceMode = PbQqSJPopWindow.sKjbjModeDLQH[iIndex];
            } else {
                priceMode = -1;
            }
        } else if (priceTypeGroup == 6) {
            int iIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQH, szStr);
            if (!szStr.isEmpty() && iIndex >= 0) {
                priceMode = PbQqSJPopWindow.sKjbjModeZZQH[iIndex];
            } else {
                priceMode = -1;
            }
        } else if (priceTypeGroup == 7) {
            int iIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZJQH, szStr);
            if (!szStr.isEmpty() && iIndex >= 0) {
                priceMode = PbQqSJPopWindow.sKjbjModeZJQH[iIndex];
            } else {
                priceMode = -1;
            }
        } else if (priceTypeGroup == 10) {
            int iIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHNYZX, szStr);
            if (!szStr.isEmpty() && iIndex >= 0) {
                priceMode = PbQqSJPopWindow.sKjbjModeSHNYZX[iIndex];
            } else {
                priceMode = -1;
            }
        } else if (priceTypeGroup == 11) {
            int iIndex = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesWP, szStr);
            if (!szStr.isEmpty() && iIndex >= 0) {
                priceMode = PbQqSJPopWindow.sKjbjModeWP[iIndex];
            } else {
                priceMode = -1;
            }
        }

        // With chaoyi, the text is rebuilt from the sKjbjTypesSH label for the resolved mode: its
        // last character is dropped and "超一" is appended. A four-character label therefore becomes
        // its first three characters followed by "超一". Without chaoyi, the given label is shown
        // unchanged.
        if (chaoYiUsed) {
            newPrice = PbQqSJPopWindow.sKjbjTypesSH[priceMode];
            newPrice = newPrice.substring(0, newPrice.length() - 1);
            newPrice = newPrice + "超一";
        } else {
            newPrice = szStr;
        }
        priceEdit.setText(newPrice);

        // Once chaoyi is applied to mode 0, 1 or 2, its key is disabled so a second press cannot
        // apply it again.
        if (priceMode == 0 || priceMode == 1 || priceMode == 2) {
            if (chaoYiUsed && null != orderKeyboard) {
                orderKeyboard.setChaoYiEnable(false);
            }
        }

    }

    /**
     * When exactly one flag is true, the dialog shows that type and the keyboard marks it; both
     * false or both true show NONE and clear both keys. The dialog is always updated, but the
     * keyboard only once it has been created. Both flags are stored exactly as passed.
     */
    public void setFokViewVisiable(boolean fakSelected, boolean fokSelected) {
        this.fakSelected = fakSelected;
        this.fokSelected = fokSelected;

        //二选一,选择其中一个
        if (fakSelected && !fokSelected) {
            dialog.setFokFakOfPriceEditText(PbGaiJiaDialog.FOAKTYPE.FAK);
            if (null != orderKeyboard) {
                orderKeyboard.setFokSelected(false);
                orderKeyboard.setFakSelected(true);
            }
        } else if (!fakSelected && fokSelected) {
            dialog.setFokFakOfPriceEditText(PbGaiJiaDialog.FOAKTYPE.FOK);
            if (null != orderKeyboard) {
                orderKeyboard.setFokSelected(true);
                orderKeyboard.setFakSelected(false);
            }
        } else {
            dialog.setFokFakOfPriceEditText(PbGaiJiaDialog.FOAKTYPE.NONE);
            if (null != orderKeyboard) {
                orderKeyboard.setFakSelected(false);
                orderKeyboard.setFokSelected(false);
            }
        }
    }

    /**
     * Resolves the current state into a price string taken from stockRecord, with an empty-string
     * fallback to a second field. Without chaoyi, modes 0 and 2 read field 73 and then 72 when
     * upward is true, or 72 and then 73 when it is false. Mode 1 reads field 5 and then 73, while
     * modes 3 and 4 read 70 and 71 with no fallback. Any other mode gives "".
     */
    public String getPriceEditContent(char cBS, boolean upward) {

        String price = "";

        if (priceMode != -1 && !chaoYiUsed) {
            switch (priceMode) {
                case 0: // 对手价
                case 2: // 挂单价
                    priceEdit.getText().toString();
                    if (upward) {
                        price = PbViewTools.getStringByFieldID(stockRecord, 73);
                        if (price.isEmpty()) {
                            price = PbViewTools.getStringByFieldID(stockRecord, 72);
                        }
                    } else {
                        price = PbViewTools.getStringByFieldID(stockRecord, 72);
                        if (price.isEmpty()) {
                            price = PbViewTools.getStringByFieldID(stockRecord, 73);
                        }
                    }
                    break;
                case 1: // 最新价
                    price = PbViewTools.getStringByFieldID(stockRecord, 5);
                    if (price.isEmpty()) {
                        price = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }
                    break;
                case 3:
                    price = PbViewTools.getStringByFieldID(stockRecord, 70);
                    break;
                case 4:
                    price = PbViewTools.getStringByFieldID(stockRecord, 71);
                    break;
                default:
                    break;
            }
        } else if (chaoYiUsed) {
            if (priceMode == 0 || priceMode == 2) {
                if (upward) {
                    price = PbViewTools.getStringByFieldID(stockRecord, 73);
                    if (price.isEmpty()) {
                        price = PbViewTools.getStringByFieldID(stockRecord, 72);
                    }
                    price = PbViewTools.getPriceByStep(price, priceStep, true, pricePrecision);
                } else {
                    price = PbViewTools.getStringByFieldID(stockRecord, 72);
                    if (price.isEmpty()) {
                        price = PbViewTools.getStringByFieldID(stockRecord, 73);
                    }
                    price = PbViewTools.getPriceByStep(price, priceStep, false, pricePrecision);
                }
            } else if (priceMode == 1) {
                price = PbViewTools.getStringByFieldID(stockRecord, 5);
                if (price.isEmpty()) {
                    price = PbViewTools.getStringByFieldID(stockRecord, 73);
                }
                price = PbViewTools.getPriceByStep(price, priceStep, upward, pricePrecision);
            }
        } else {
            price = priceEdit.getText().toString();
        }
        return price;
    }

    /**
     * Reads index 5 + iSellPriceMode of the current group's mode table, so an argument of 0
     * selects index 5, and overwrites priceMode with it. Groups 2, 3, 4, 5, 7 and 8 also return
     * the label at that index. Groups 6, 9, 10 and 11 set only the mode and return "", which the
     * pb_key_sj handler treats as a cue to load the saved default mode.
     */
    public String getMCurrentKJBJContent(int iSellPriceMode) {

        String szKJBJ = "";

        if (priceTypeGroup == 3) {
            priceMode = PbQqSJPopWindow.sKjbjModeSZ[5 + iSellPriceMode];
            szKJBJ = PbQqSJPopWindow.sKjbjTypesSZ[5 + iSellPriceMode];
        } else if (priceTypeGroup == 2) {
            priceMode = PbQqSJPopWindow.sKjbjModeSH[5 + iSellPriceMode];
            szKJBJ = PbQqSJPopWindow.sKjbjTypesSH[5 + iSellPriceMode];
        } else if (priceTypeGroup == 4) {
            priceMode = PbQqSJPopWindow.sKjbjModeSHQH[5 + iSellPriceMode];
            szKJBJ = PbQqSJPopWindow.sKjbjTypesSHQH[5 + iSellPriceMode];
        } else if (priceTypeGroup == 5) {
            priceMode = PbQqSJPopWindow.sKjbjModeDLQH[5 + iSellPriceMode];
            szKJBJ = PbQqSJPopWindow.sKjbjTypesDLQH[5 + iSellPriceMode];
        } else if (priceTypeGroup == 6) {
            priceMode = PbQqSJPopWindow.sKjbjModeZZQH[5 + iSellPriceMode];
        } else if (priceTypeGroup == 7) {
            priceMode = PbQqSJPopWindow.sKjbjModeZJQH[5 + iSellPriceMode];
            szKJBJ = PbQqSJPopWindow.sKjbjTypesZJQH[5 + iSellPriceMode];
        } else if (priceTypeGroup == 8) {
            priceMode = PbQqSJPopWindow.sKjbjModeSHZQ[5 + iSellPriceMode];
            szKJBJ = PbQqSJPopWindow.sKjbjTypesSHZQ[5 + iSellPriceMode];
        } else if (priceTypeGroup == 9) {
            priceMode = PbQqSJPopWindow.sKjbjModeSZZQ[5 + iSellPriceMode];
        } else if (priceTypeGroup == 10) {
            priceMode = PbQqSJPopWindow.sKjbjModeSHNYZX[5 + iSellPriceMode];
        } else if (priceTypeGroup == 11) {
            priceMode = PbQqSJPopWindow.sKjbjModeWP[5 + iSellPriceMode];
        }

        return szKJBJ;
    }

    //从交易请求里获取最小价格，如果没有，取默认值
    public float getMinPrice(PbStockRecord rcd) {
        if (null == rcd) {
            return defaultMinPrice;
        }

        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(rcd.MarketID, rcd.GroupOffset);

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        if (null == tradeData) {
            return defaultMinPrice;
        }

        ArrayList<PbTradeDataItem> list = tradeData.getCanTradeOptionList();

        if (null == list || list.size() <= 0) {
            return defaultMinPrice;
        }

        for (PbTradeDataItem item : list) {
            if (item.hqCode.equalsIgnoreCase(rcd.ContractID) &&
                    item.tradeMarket.equalsIgnoreCase(tradeMarket)) {
                minPriceFound = true;
                return PbSTD.StringToValue(item.strMinPrice);
            }
        }

        return defaultMinPrice;
    }

    /**
     * Direction '1' and any other character select opposite fields, and no empty-value fallback is
     * applied. Without chaoyi, mode 0 reads field 72 for '1' and 73 otherwise, mode 2 does the
     * reverse, mode 1 reads field 5, and modes 3 and 4 read 70 and 71. Any other mode returns the
     * IDS_QHShiJiaWeitTuo string resource.
     */
    public String getPriceEditContent(char Direction) {
        String price = "";

        if (priceMode != -1 && !chaoYiUsed) {
            switch (priceMode) {
                case 0: // 对手价
                    priceEdit.getText().toString();
                    price = Direction == '1' ? PbViewTools.getStringByFieldID(stockRecord, 72)
                            : PbViewTools.getStringByFieldID(stockRecord, 73);
                    break;
                case 1: // 最新价
                    price = PbViewTools.getStringByFieldID(stockRecord, 5);
                    break;
                case 2: // 挂单价
                    price = Direction == '1' ? PbViewTools.getStringByFieldID(stockRecord, 73)
                            : PbViewTools.getStringByFieldID(stockRecord, 72);
                    break;
                case 3:
                    price = PbViewTools.getStringByFieldID(stockRecord, 70);
                    break;
                case 4:
                    price = PbViewTools.getStringByFieldID(stockRecord, 71);
                    break;
                default:
                    price = context.getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
                    break;
            }
        } else if (chaoYiUsed) {
            if (priceMode == 0) { // 对手价
                if (Direction == '1') {
                    price = PbViewTools.getStringByFieldID(stockRecord, 72);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("----")) {
                        return "0";
                    } else {
                        price = PbViewTools.getPriceByStep(price, priceStep, false, pricePrecision);
                    }
                } else {
                    price = PbViewTools.getStringByFieldID(stockRecord, 73);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("----"))
                        return "0";
                    else {
                        price = PbViewTools.getPriceByStep(price, priceStep, true, pricePrecision);
                    }
                }
            } else if (priceMode == 1) { // 最新价
                if (Direction == '1') {
                    price = PbViewTools.getStringByFieldID(stockRecord, 5);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("----"))
                        return "0";
                    else {
                        price = PbViewTools.getPriceByStep(price, priceStep, false, pricePrecision);
                    }
                } else {
                    price = PbViewTools.getStringByFieldID(stockRecord, 5);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("----"))
                        return "0";
                    else {
                        price = PbViewTools.getPriceByStep(price, priceStep, true, pricePrecision);
                    }
                }
            } else if (priceMode == 2) { // 挂单价
                if (Direction == '1') {
                    price = PbViewTools.getStringByFieldID(stockRecord, 73);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("----"))
                        return "0";
                    else {
                        price = PbViewTools.getPriceByStep(price, priceStep, false, pricePrecision);
                    }
                } else {
                    price = PbViewTools.getStringByFieldID(stockRecord, 72);
                    if (price == null || price.isEmpty() || price.equalsIgnoreCase("----"))
                        return "0";
                    else {
                        price = PbViewTools.getPriceByStep(price, priceStep, true, pricePrecision);
                    }
                }
            }
        } else {
            price = priceEdit.getText().toString();
        }
        return price;
    }

    /**
     * Returns the mode the order should use; -1 means the field text itself is the price.
     */
    public int getWtPriceMode() {
        return priceMode;
    }

    public boolean isMbFok() {
        return fokSelected;
    }

    public boolean isMbFak() {
        return fakSelected;
    }

    /**
     * One listener serves every key on the popup and dispatches on view id. Keys that edit the
     * text by hand leave priceMode at -1 with chaoYiUsed cleared, while the quote keys set a mode
     * and show its label.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String szStr;
            int id = v.getId();
            if ((id == R.id.btn_price_1) || (id == R.id.btn_price_2) || (id == R.id.btn_price_3)
                    || (id == R.id.btn_price_4) || (id == R.id.btn_price_5) || (id == R.id.btn_price_6)
                    || (id == R.id.btn_price_7) || (id == R.id.btn_price_8) || (id == R.id.btn_price_9)
                    || (id == R.id.btn_price_0)) {
                TextView btnText = (TextView) v;
                szStr = btnText.getText().toString();
                // A digit is appended only while a non-empty typed price is being edited;
                // otherwise it replaces the text. For example, "12" followed by the 5 key gives
                // "125", but a field showing a quote label followed by 5 gives "5".
                if (priceEdit.getText().length() != 0 && priceMode == -1 && chaoYiUsed == false) {
                    if (szStr != null) {
                        szStr = priceEdit.getText().toString() + szStr;
                        priceEdit.setText(szStr);
                    }
                } else {
                    priceEdit.setText(szStr);
                }
                // Any digit switches to typed mode and clears chaoyi. The quote-list selection is
                // reset, and FOK/FAK are re-enabled because typed prices allow them.
                applyPriceMode(-1);
                priceMode = -1;
                if (null != orderKeyboard) {
                    orderKeyboard.setFOKFAKEnabled(true);
                    orderKeyboard.setSJListAdapterSelectIndex(-1);
                }
            } else if (id == R.id.btn_price_point) {
                TextView btnText = (TextView) v;
                szStr = btnText.getText().toString();
                // In typed mode, a second decimal point returns early and changes nothing; for
                // example, "1.5" stays "1.5". Pressing the point key on a label or an empty field
                // replaces the text with the point.
                if (priceEdit.getText().length() != 0 && priceMode == -1 && chaoYiUsed == false) {
                    if (szStr != null) {
                        String strOld = priceEdit.getText().toString();
                        if (!strOld.contains(".")) {
                            strOld += szStr;
                            priceEdit.setText(strOld);
                        } else {
                            return;
                        }
                    }
                } else {
                    priceEdit.setText(szStr);
                }
                applyPriceMode(-1);
                priceMode = -1;

            } else if (id == R.id.btn_price_del) {
                // In typed mode backspace removes one character, for example "12.5" becomes "12.";
                // on a quoted label or with chaoyi it clears the whole field. Either way the
                // result is a typed price.
                if (priceMode == -1 && chaoYiUsed == false) {
                    if (priceEdit.getText().length() > 0) {
                        szStr = priceEdit.getText().toString();
                        String s = szStr.substring(0, szStr.length() - 1);
                        priceEdit.setText(s);
                    }
                } else {
                    priceEdit.setText("");
                }
                applyPriceMode(-1);
                priceMode = -1;

            } else if (id == R.id.btn_price_wc) {
                // Closing the popup triggers the dismiss listener, which saves the mode and chaoyi
                // flag to the dialog.
                orderKeyboard.dismiss();
            } else if (id == R.id.btn_price_duishoujia) {
                // Each quote key sets its mode, which also clears chaoyi, and then shows the
                // sKjbjTypesSH label at the same index; setPriceEditContent maps that label back
                // through the market's table.
                applyPriceMode(0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);

            } else if (id == R.id.btn_price_zuixinjia) {
                applyPriceMode(1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);

            } else if (id == R.id.btn_price_guadanjia) {
                applyPriceMode(2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);

            } else if (id == R.id.btn_price_chaojia) {
                // The key is enabled here only by applyPriceMode and the touch handler, and both
                // do so just for modes 0 to 2. Reapplying the current label lets
                // setPriceEditContent append "超一" and then disable the key.
                if (orderKeyboard.getChaoYiEnable()) {
                    if (chaoYiUsed == false) {
                        chaoYiUsed = true;
                    }
                    szStr = PbQqSJPopWindow.sKjbjTypesSH[priceMode];
                    setPriceEditContent(szStr);
                }
            } else if (id == R.id.pb_key_fok) {
                // Pressing FOK clears it if it is set; otherwise it sets FOK and clears FAK. The
                // resulting pair is pushed to the dialog and the keyboard.
                if (fokSelected) {
                    fokSelected = false;
                } else {
                    fokSelected = true;
                    fakSelected = false;
                }
                setFokViewVisiable(fakSelected, fokSelected);
            } else if (id == R.id.pb_key_fak) {
                // Mirror of the FOK toggle: pressing FAK clears it if set, otherwise it sets FAK
                // and clears FOK.
                if (fakSelected) {
                    fakSelected = false;
                } else {
                    fakSelected = true;
                    fokSelected = false;
                }
                setFokViewVisiable(fakSelected, fokSelected);
            } else if (id == R.id.btn_price_jia) {
                // A typed price is stepped from its current text. Otherwise the price is first
                // resolved with the upward flag, which in chaoyi mode is already one step away
                // from the quote, so the result ends up two steps from it. An empty result shows a
                // toast and leaves the state unchanged.
                if (priceMode == -1 && chaoYiUsed == false) {
                    szStr = priceEdit.getText().toString();
                } else {
                    szStr = getPriceEditContent('1', true);
                    if (szStr.isEmpty()) {
                        Toast.makeText(context, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                szStr = PbViewTools.getPriceByStep(szStr, priceStep, true, pricePrecision);
                priceEdit.setText(szStr);
                // The stepped number becomes a typed price: priceMode is set to -1, and
                // applyPriceMode also clears chaoyi and disables its key.
                priceMode = -1;
                applyPriceMode(-1);

            } else if (id == R.id.btn_price_jian) {
                // Mirror of the + key: the base is resolved with Direction '0' and upward false,
                // then stepped down once.
                if (priceMode == -1 && chaoYiUsed == false) {
                    szStr = priceEdit.getText().toString();
                } else {
                    szStr = getPriceEditContent('0', false);
                    if (szStr.isEmpty()) {
                        Toast.makeText(context, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                szStr = PbViewTools.getPriceByStep(szStr, priceStep, false, pricePrecision);
                priceEdit.setText(szStr);
                priceMode = -1;
                applyPriceMode(-1);

            } else if (id == R.id.pb_key_sj) {
                // Switches the tab styling so the Xj tab is plain and the Sj tab is underlined,
                // then sets price type 111 and redraws the keyboard.
                orderKeyboard.getXj().setCompoundDrawables(null, null, null, null);
                orderKeyboard.getXj().setTextColor(context.getResources().getColorStateList(R.color.pb_color18));
                orderKeyboard.getXj().setGravity(Gravity.CENTER);

                Drawable drawable = context.getResources().getDrawable(R.drawable.pb_hq_blue_gdt_short);
                // setCompoundDrawables draws a drawable with its current bounds, so the bounds
                // must be set first or the underline would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight()); // 设置边界
                orderKeyboard.getSj().setCompoundDrawables(null, null, null, drawable);

                orderKeyboard.getSj().setTextColor(context.getResources().getColorStateList(R.color.pb_color1));
                orderKeyboard.getSj().setGravity(Gravity.CENTER);
                orderKeyboard.setCurrentPriceType(111);
                orderKeyboard.upateKeyboardView();

                ArrayList<String> sjlist = orderKeyboard.getSjDataList();
                // With exactly one entry in the Sj list, it is applied directly through index 5 of
                // the current table and the popup closes. With any other count the popup stays
                // open, and only the chaoyi key state is refreshed while chaoYiUsed is cleared.
                if (sjlist != null && sjlist.size() == 1) {
                    String szKJBJ = getMCurrentKJBJContent(0);
                    applyPriceMode(priceMode);
                    // When the group gives no label, the saved default mode and chaoyi preference
                    // are loaded instead. The chaoyi flag is read after applyPriceMode has cleared
                    // it, so the preference value is the one that takes effect.
                    if (szKJBJ.isEmpty()) {
                        priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                        chaoYiUsed = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceMode]);
                    } else {
                        setPriceEditContent(szKJBJ);
                    }

                    orderKeyboard.dismiss();
                } else {
                    applyPriceMode(priceMode);
                }
            } else if (id == R.id.pb_key_xj) {
                // Reverse of the Sj tab styling: Sj becomes plain and Xj underlined, price type
                // 110 is set and the popup stays open.
                orderKeyboard.getSj().setGravity(Gravity.CENTER);
                orderKeyboard.getSj().setCompoundDrawables(null, null, null, null);
                orderKeyboard.getSj().setTextColor(context.getResources().getColorStateList(R.color.pb_color18));

                Drawable drawable = context.getResources().getDrawable(R.drawable.pb_hq_blue_gdt_short);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight()); // 设置边界
                orderKeyboard.getXj().setCompoundDrawables(null, null, null, drawable);
                orderKeyboard.getXj().setTextColor(context.getResources().getColorStateList(R.color.pb_color1));
                orderKeyboard.getXj().setGravity(Gravity.CENTER);
                orderKeyboard.setCurrentPriceType(110);
                orderKeyboard.upateKeyboardView();

            } else if (id == R.id.pb_price_next_setting) {
                // The settings key only closes the popup, so the dismiss listener still saves the
                // current state.
                orderKeyboard.dismiss();
            }
        }
    };
}

/*
 * Outer interface with no members of its own; IQTView is the contract the quick trade logic
 * drives, pushing prices, step-button states, amounts and FAK/FOK state and reading back the
 * entered price and amount.
 */
package com.galrero.pbmobile.trade.quick;

import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;

/**
 * Views of the quick trade (快捷交易) window.
 */
public interface QTView {

    /**
     * The quick trade window as its trade logic sees it: the prices and amount shown, the price
     * step buttons, the openable/closable amounts and the FAK/FOK flags of the price keyboard.
     */
    interface IQTView {

        void setBuyPrice(String price);

        void setSellPrice(String price);

        void setAddPriceEnable(boolean enable);

        void setReducePriceEnable(boolean enable);

        /**
         * @param values 可开可平数量
         */
        void setKMSL(int[] values);

        void showFAK(boolean selected, PbTradeOrderCodePriceKeyBoard codePriceKeyBoard);

        void showFOK(boolean selected, PbTradeOrderCodePriceKeyBoard codePriceKeyBoard);

        void setTradePrice(String price);

        void setTradeAmount(String amount);

        /**
         * Returns the entered text as is; callers parse and check it themselves.
         */
        String getTradePriceString();

        /**
         * Same as the price: raw text that the caller must parse.
         */
        String getTradeCountString();
    }
}

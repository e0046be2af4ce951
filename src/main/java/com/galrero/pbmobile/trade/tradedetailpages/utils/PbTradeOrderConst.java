/*
 * Integer and string constants shared by trade order screens: order key modes, price modes,
 * holding directions, button and check ids, position states and view indexes. Values are unique
 * only within each group; for example, PC_BUY and BUY_IN_CC are both 1.
 */
package com.galrero.pbmobile.trade.tradedetailpages.utils;

public interface PbTradeOrderConst {

    int CURRENT_ORDER_MODE_2_KEYS = 0;
    int CURRENT_ORDER_MODE_3_KEYS = 1;


    int SEARCH_POP_SCREEN_ITEM_COUNT = 5;

    // 价格模式
    int PRICE_MODE_DSJ = 0;
    int PRICE_MODE_ZXJ = 1;
    int PRICE_MODE_GDJ = 2;
    String PRICE_MODE_CHAOYI_STRING = "超一";

    // 持仓方向
    int NO_IN_CC = 0;
    int BUY_IN_CC = 1;
    int SELL_IN_CC = 2;
    int ALL_IN_CC = 3;
    int TodayPast_IN_CC = 12; //当日开平混合
    int BUY_IN_JZ_CC = 13; //经纪
    int SELL_IN_JZ_CC = 14; //经纪
    int ALL_IN_CC_JINZUO = 15; //经纪

    int Btn_WT_BuyOpen = 100;
    int Btn_WT_SellOpen = 101;
    int Btn_WT_Buy = 102;
    int Btn_WT_Sell = 103;
    int Btn_WT_Ping = 104;

    int Check_Zd = 200;
    int Check_Open = 201;
    int Check_Ping = 202;
    int Check_pingJing = 203;

    int PC_WUCANGWEI = 0;
    int PC_BUY = 1;
    int PC_SELL = 2;
    int PC_SUOCANG = 3;




    int VIEW_POSITION = 0;
    int VIEW_CANCELLABLE = 1;
    int VIEW_ENTRUST = 2;
    int VIEW_DEALINGS = 3;
    int VIEW_SELF = 4;
    int VIEW_DETAIL = 5;
    int VIEW_TREND = 6;
}

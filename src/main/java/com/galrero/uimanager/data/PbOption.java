/*
 * Carries one option row between the trade data and the list views. Display strings sit behind
 * getters and setters, while the public fields hold the codes and markets used to look up quotes
 * and send orders. Nothing is computed here: each value is exactly what a setter or a direct field
 * write put in. The private text fields start as "" so a view can show them before they are
 * filled, but the public code fields start as null.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

/**
 * Row model for an option position on the exercise (行权) and position pages. Text values are
 * display-ready strings; the public fields hold the trade and quote keys of the row.
 */
public class PbOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mname = "";            // 合约名称
    private String mchicang = "";         // 持仓
    private String mcangcha = "";         // 差仓
    private String averateprice = "";     // 持仓均价
    private String mlatestprice = "";     // 最新价
    private String fudongyk = "";         // 浮动盈亏
    private String mDueTime = "";         // 到期日
    private String moldtime = "";         // 剩余天数文字
    private String mgangganlv = "";       // 杠杆率
    private String mtruegangganlv = "";   // 真实杠杆率
    private String baoZJ = "";            // 保证金
    private String wtsl = "";             // 委托数量
    /**
     * A whole-day count, kept apart from moldtime so code can compare or sort by it while moldtime
     * holds the text shown.
     */
    private int days;                     // 剩余天数
    private int imageOne;
    private int imageTwo;
    private int imageThree;
    /**
     * Defaults to false, so a new row counts as not a rights position until setMMBZ(true) is
     * called.
     */
    private boolean mmbz;                 // 买卖标志, true为权利仓
    private boolean bdbz;                 // 备兑标志
    private int mssl;                     // 卖锁数量

    /**
     * This field is public and also behind getMxingquan/setMxingquan. Both reach the same field,
     * so a direct write is what the getter returns.
     */
    public String mxingquan = "";         // 行权价
    /**
     * The quote pairs hqCode/hqMarket and targetHqCode/targetHqMarket stay null and 0 until set,
     * so code that looks up quotes must handle a row that is not yet filled.
     */
    public String hqCode;                 // 行情代码
    public short hqMarket;                // 行情市场
    public String targetHqCode;           // 标的行情代码
    public short targetHqMarket;          // 标的行情市场
    /**
     * Kept separately from the quote keys, and nothing here keeps the two pairs consistent.
     */
    public String tradeMarket;            // 交易市场
    public String treadeCode;             // 交易代码
    /**
     * Defaults to 0, and this class does not check the value.
     */
    public byte optionCp;                 // 认购或认沽

    /**
     * Every field keeps its default until a setter or a direct write fills it.
     */
    public PbOption() {}

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getMchicang() {
        return mchicang;
    }

    public void setMchicang(String mchicang) {
        this.mchicang = mchicang;
    }

    public String getMcangcha() {
        return mcangcha;
    }

    public void setMcangcha(String mcangcha) {
        this.mcangcha = mcangcha;
    }

    public String getAverateprice() {
        return averateprice;
    }

    public void setAverateprice(String averateprice) {
        this.averateprice = averateprice;
    }

    public String getMlatestprice() {
        return mlatestprice;
    }

    public void setMlatestprice(String mlatestprice) {
        this.mlatestprice = mlatestprice;
    }

    public String getFudongyk() {
        return fudongyk;
    }

    public void setFudongyk(String fudongyk) {
        this.fudongyk = fudongyk;
    }

    public String getmDueTime() {
        return mDueTime;
    }

    public void setmDueTime(String mDueTime) {
        this.mDueTime = mDueTime;
    }

    public String getMoldtime() {
        return moldtime;
    }

    public void setMoldtime(String moldtime) {
        this.moldtime = moldtime;
    }

    public String getMxingquan() {
        return mxingquan;
    }

    public void setMxingquan(String mxingquan) {
        this.mxingquan = mxingquan;
    }

    public void setMgangganlv(String mgangganlv) {
        this.mgangganlv = mgangganlv;
    }

    public void setMtruegangganlv(String mtruegangganlv) {
        this.mtruegangganlv = mtruegangganlv;
    }

    public String getBaoZJ() {
        return baoZJ;
    }

    public void setBaoZJ(String baoZJ) {
        this.baoZJ = baoZJ;
    }

    public String getWTSL() {
        return wtsl;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getImage_one() {
        return imageOne;
    }

    public void setImage_one(int image_one) {
        this.imageOne = image_one;
    }

    public int getImage_two() {
        return imageTwo;
    }

    public void setImage_two(int image_two) {
        this.imageTwo = image_two;
    }

    public int getImage_three() {
        return imageThree;
    }

    public void setImage_three(int image_three) {
        this.imageThree = image_three;
    }

    public boolean getMMBZ() {
        return mmbz;
    }

    public void setMMBZ(boolean mmbz) {
        this.mmbz = mmbz;
    }

    public boolean getBDBZ() {
        return bdbz;
    }

    public void setBDBZ(boolean bdbz) {
        this.bdbz = bdbz;
    }

    public int getMSSL() {
        return mssl;
    }

    public void setMSSL(int mssl) {
        this.mssl = mssl;
    }
}

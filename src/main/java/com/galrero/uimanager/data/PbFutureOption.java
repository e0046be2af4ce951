/*
 * Holds one position row for display: most values are kept as CharSequence text ready to show,
 * next to the quote key (hqCode, hqMarket, groupFlag), a day count, three int image values,
 * boolean flags and a few counts. It has no logic; each getter returns exactly what its setter
 * stored, and nothing is checked or derived. Fields that are never set stay null, 0 or false.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

public class PbFutureOption implements Serializable {
    /**
     * Pinned to 1 rather than computed at runtime from the class shape, so compatible field edits
     * can still read older serialized rows.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Serializable holds only if each stored CharSequence is itself serializable: a String works,
     * but an implementation that is not serializable makes writing the object throw
     * NotSerializableException.
     */
    private CharSequence tradeMarket; //持仓市场
    private CharSequence hyName; //合约名称
    private CharSequence tradeCode; //平仓代码
    private CharSequence ccNum;  //持仓数量
    private CharSequence averagePrice; //持仓均价
    private CharSequence originalAveragePrice; //原持仓均价
    private CharSequence nowPrice; //最新价值
    private CharSequence fdyk; //浮动盈亏
    private CharSequence dueDate; //到期日
    private CharSequence kyNum; //可用
    private CharSequence dueDays;
    private CharSequence baoZJ;
    /**
     * Kept apart from the text dueDays; setting one never updates the other.
     */
    private int days;
    private int imageOne;
    private int imageTwo;
    private int imageThree;
    private boolean mmbz;
    private boolean qhqq;
    private String hqCode; //行情代码
    private short hqMarket; //行情市场
    private String tbbz;
    /**
     * This field and zszyCount are public and read or written directly, unlike the accessor-backed
     * fields around them.
     */
    public String jzStr;
    private short groupFlag;
    private int mssl; //卖锁数量
    public int zszyCount; //正在转移中的数量

    /**
     * Leaves every field at its default value; callers fill the row through the setters.
     */
    public PbFutureOption() {}


    public void setHqMarket(short hqMarket){this.hqMarket = hqMarket;}

    public void setGroupFlag(short groupFlag) {this.groupFlag = groupFlag;}

    public short getGroupFlag() {return groupFlag;}

    public short getHqMarket() {return hqMarket;}

    public void setHqCode(String hqCode){this.hqCode = hqCode;}

    public String getHqCode(){return this.hqCode;}

    public void setMSSL(int mssl){this.mssl = mssl;}

    public int getMSSL(){return mssl;}

    public CharSequence getTradeMarket() {
        return tradeMarket;
    }

    /**
     * Setters keep the reference they are given, so if the caller later changes a mutable
     * CharSequence, the getters return the changed value.
     */
    public void setTradeMarket(CharSequence tradeMarket) {
        this.tradeMarket = tradeMarket;
    }

    public CharSequence getHyName() {
        return hyName;
    }

    public void setHyName(CharSequence hyName) {
        this.hyName = hyName;
    }

    public CharSequence getTradeCode() {
        return tradeCode;
    }

    public void setTradeCode(CharSequence tradeCode) {
        this.tradeCode = tradeCode;
    }

    public CharSequence getCcNum() {
        return ccNum;
    }

    public void setCcNum(CharSequence ccNum) {
        this.ccNum = ccNum;
    }

    public CharSequence getAveragePrice() {
        return averagePrice;
    }

    public CharSequence getOriginalAveragePrice(){
        return  originalAveragePrice;
    }

    public void setAveragePrice(CharSequence averagePrice) {
        this.averagePrice = averagePrice;
    }

    /**
     * averagePrice and originalAveragePrice are independent: setting one leaves the other
     * untouched, so both must be set if both are to be shown.
     */
    public void setOriginalAveragePrice(CharSequence originalAveragePrice) {
        this.originalAveragePrice = originalAveragePrice;
    }

    public CharSequence getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(CharSequence nowPrice) {
        this.nowPrice = nowPrice;
    }

    public CharSequence getFDYK() {
        return fdyk;
    }

    public void setFDYK(CharSequence fdyk) {
        this.fdyk = fdyk;
    }

    public CharSequence getDueDate() {
        return dueDate;
    }

    public void setDueDate(CharSequence dueDate) {
        this.dueDate = dueDate;
    }

    public CharSequence getKyNum() {
        return kyNum;
    }

    public void setKyNum(CharSequence kyNum) {
        this.kyNum = kyNum;
    }

    public CharSequence getDueDays() {
        return dueDays;
    }

    public void setDueDays(CharSequence dueDays) {
        this.dueDays = dueDays;
    }

    public CharSequence getBaoZJ() {
        return baoZJ;
    }

    public void setBaoZJ(CharSequence baoZJ) {
        this.baoZJ = baoZJ;
    }


    public int getDays(){
        return this.days;
    }

    public void setDays(int days){this.days=days;}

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

    public int getImage_three() { return imageThree; }

    public void setImage_three(int image_three) { this.imageThree = image_three; }

    public boolean getMMBZ(){
        return this.mmbz;
    }

    public void setMMBZ(boolean mmbz){
        this.mmbz = mmbz;
    }

    public boolean isQHQQ(){
        return this.qhqq;
    }

    public void setQHQQ(boolean qhqq){
        this.qhqq = qhqq;
    }

    //T+1持仓
    public void setTBBZ(String tbbz){this.tbbz = tbbz;}

    public String getTBBZ() {return this.tbbz;}

    public static final int FLAG_NULL = 0;
    public static final int FLAG_TODAY = 1;
    public static final int FLAG_YESTODAY = 2;
}

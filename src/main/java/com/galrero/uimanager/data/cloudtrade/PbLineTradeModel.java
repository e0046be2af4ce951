/*
 * Holds one cloud line trade, either parsed from server JSON or edited before sending. String
 * codes for the open/offset flag, direction and status are wrapped by small predicates and
 * setters. isChanged compares only the order fields, and clone gives a field-by-field copy.
 */
package com.galrero.uimanager.data.cloudtrade;

public class PbLineTradeModel implements Cloneable {
    /**
     * OperationCondition
     */
    public static final String PRICE_ABOVE = ">=";
    public static final String PRICE_BELOW = "<=";

    /**
     * TimeCondition
     */
    public static final int DAY_EXPIRED = 1;//当日有效
    public static final int NOT_EXPIRED = 2;//永久有效

    public String bindId = "";
    public String userId = "";
    public String type = "";
    public String subType = "";
    public String status = "";
    public String source = "";
    public String createUser = "";
    public String contractName = "";

    /* 条件单信息   */

    public String id = "";
    public String tjdName = "";
    public String tradeMarket = "";
    public String tradeCode = "";
    public int timeCondition;

    /* 价格属性   */
    public String kpbz = "";
    public String direction = "";
    public int volume = 0;

    public String operator = "";
    public String value = "";

    /* 市价属性   */
    public String limitPriceType = "";
    public String limitPrice = "";
    public int limitPriceOffset = 0;

    /**
     * This flag changes only through setEmpty, and toString marks the model EMPTY when it is set.
     */
    protected boolean isEmpty;
    public boolean isDragged;

    /**
     * The open flag is the string "0". isOffset accepts "6", "1" or "2", but setOffset writes only
     * "6", so a model read with "1" reports offset and setOffset changes it to "6".
     */
    public boolean isOpen() {
        return kpbz.equals(String.valueOf('0'));
    }

    public void setOpen() {
        this.kpbz = String.valueOf('0');
    }

    public boolean isOffset() {
        return kpbz.equals(String.valueOf('6')) || kpbz.equals(String.valueOf('1')) || kpbz.equals(String.valueOf('2'));
    }

    public void setOffset() {
        this.kpbz = String.valueOf('6');
    }

    /**
     * Direction "0" is buy and "1" is sell. Any other value, including the default empty string,
     * makes both isBuy and isSell return false.
     */
    public boolean isBuy() {
        return this.direction.equals(String.valueOf('0'));
    }

    public void setBuy() {
        this.direction = String.valueOf('0');
    }

    public boolean isSell() {
        return this.direction.equals(String.valueOf('1'));
    }

    public void setSell() {
        this.direction = String.valueOf('1');
    }

    /**
     * Status "23" is the only value treated as paused.
     */
    public boolean isPaused() {
        return status.equals("23");
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    /**
     * Only direction, volume, kpbz and value are compared, so a model that differs only in
     * operator, name or limit price reports no change. A null other also returns false.
     */
    public boolean isChanged(PbLineTradeModel other) {
        if (null == other) {
            return false;
        }

        if (!other.direction.equals(this.direction)
                || other.volume != this.volume
                || !other.kpbz.equals(this.kpbz)
                || !other.value.equals(this.value)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Object.clone copies each field. The fields are strings and primitives, so reassigning one on
     * the copy leaves the original as it was.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {

        }
        return o;
    }

    @Override
    public String toString() {
        String result = " LineTradeMode:" + (isEmpty ? "EMPTY" : "");
        result += " id:" + this.id + " tjdName:" + tjdName + " bindId:" + bindId
                + " tradecode:" + this.tradeCode + " type:" + this.type + "\n";
        result += " price value:" + this.value + " kpbz:" + this.kpbz + " direction:" + this.direction + " volume:" + this.volume + "\n";
        result += " operator:" + this.operator + " limitPriceType:" + this.limitPriceType + " limitPrice:" + this.limitPrice + " limitPriceOffset:" + this.limitPriceOffset;
        return result;
    }
}

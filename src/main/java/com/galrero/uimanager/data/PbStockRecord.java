/*
 * PbStockRecord holds one contract's static attributes together with optional quote, option and
 * index sub-records. copyData fills an existing record from another one: it copies the strings as
 * new objects and reuses any sub-records the target already has. isHQEqual compares only the quote
 * sub-records, and getCodeInfo projects the identifying fields into a PbCodeInfo.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

public class PbStockRecord implements Serializable {
    /**
     * The sub-records stay null until they are filled. copyData creates one only when the source
     * has it.
     */
    public PbHQRecord HQRecord = null;
    public PbOptionRecord OptionRecord = null;
    public PbIndexRecord IndexRecord = null;
    private static final long serialVersionUID = 1L;

    public short MarketID;
    public String ContractID = new String();//合约代码编号
    public String ContractName = new String();//合约代码名称
    public String ExchContractID = new String();//交易所合约代码
    public String GroupCode = new String();//自选分类代码
    public String MarketCode = new String();//市场代码(交易品种代码)

    public short GroupOffset;//自选分组索引
    public short PriceDecimal;//价格小数点位数
    public int PriceRate;//价格倍率
    public short VolUnit;//数量乘数
    public int Multiplier;//乘数
    public long tickcount;
    public byte TradeFields;//交易域标识
    public short GroupFlag;//自选分组标志
    /**
     * Fixed length 4. copyData copies indices 0 to 3, so both source arrays must have at least
     * four elements.
     */
    public short[] Start = new short[4];//夜盘开始时间
    public short[] End = new short[4];//夜盘结束时间
    public float fShuiLv = 0.0f;

    /**
     * The source must not be null. A null string or a null sub-record in the source leaves the
     * target's current value in place rather than clearing it, so stale data can remain.
     */
    public void copyData(PbStockRecord record) {
        this.MarketID = record.MarketID;
        if (null != record.ContractID) {
            this.ContractID = new String(record.ContractID);
        }
        if (null != record.ContractName) {
            this.ContractName = new String(record.ContractName);
        }
        if (null != record.MarketCode) {
            this.MarketCode = new String(record.MarketCode);
        }
        this.GroupOffset = record.GroupOffset;
        this.PriceDecimal = record.PriceDecimal;
        this.PriceRate = record.PriceRate;
        this.VolUnit = record.VolUnit;
        this.Multiplier = record.Multiplier;
        if (null != record.ExchContractID) {
            this.ExchContractID = new String(record.ExchContractID);
        }
        if (null != record.GroupCode) {
            this.GroupCode = new String(record.GroupCode);
        }
        this.tickcount = record.tickcount;
        this.TradeFields = record.TradeFields;
        this.GroupFlag = record.GroupFlag;
        for (int i = 0; i < 4; i++) {
            this.Start[i] = record.Start[i];
            this.End[i] = record.End[i];
        }
        this.fShuiLv = record.fShuiLv;

        if (null != record.HQRecord) {
            if (null == this.HQRecord) {
                this.HQRecord = new PbHQRecord();
            }
            this.HQRecord.copyData(record.HQRecord);
        }

        if (null != record.OptionRecord) {
            if (null == this.OptionRecord) {
                this.OptionRecord = new PbOptionRecord();
            }
            this.OptionRecord.copyData(record.OptionRecord);
        }
        if (null != record.IndexRecord) {
            if (null == this.IndexRecord) {
                this.IndexRecord = new PbIndexRecord();
            }
            this.IndexRecord.copyData(record.IndexRecord);
        }
    }

    /**
     * Returns false if the argument or its HQRecord is null. The comparison runs from the
     * argument's record and receives this.HQRecord, which may itself be null.
     */
    public boolean isHQEqual(PbStockRecord record) {
        boolean bEqual = false;
        if (null != record && null != record.HQRecord) {
            bEqual = record.HQRecord.isEqual(this.HQRecord);
        }
        return bEqual;
    }

    /**
     * Copies five fields into a new PbCodeInfo. The strings are shared references, not copies.
     */
    public PbCodeInfo getCodeInfo() {
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.ContractID = this.ContractID;
        codeInfo.ContractName = this.ContractName;
        codeInfo.MarketID = this.MarketID;
        codeInfo.GroupFlag = this.GroupFlag;
        codeInfo.GroupOffset = this.GroupOffset;
        return codeInfo;
    }
}

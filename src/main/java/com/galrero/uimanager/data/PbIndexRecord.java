/*
 * Mutable serializable holder of rise and fall figures whose public fields are set directly, with
 * copyData taking its values from another record.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

/**
 * 代表一个市场或者行业的涨跌信息
 */
public class PbIndexRecord implements Serializable{
	/**
	 * A fixed id keeps serialized records compatible as long as it stays unchanged.
	 */
	private static final long serialVersionUID = 1L;
    public short CalcNum; //参与计算品种数
	public short RaiseNum; //上涨品种数
	public short DownNum; //下跌品种数
	/**
	 * Starts as an empty string, not null.
	 */
	public String LeadStock = new String(); //领涨品种
	public float AvgRaiseRate; //平均涨跌幅
	public float AvgUpIntens; //平均上涨强度
	public float AvgFallIntens; //平均下跌强度
	public short QuickRaiseNum; //快速上涨品种数
	public short QuickDownNum; //快速下跌品种数
	public int QuickRaiseDifP;
	public int QuickDownDifP;
	public double QuickRaiseTO; //快速上涨品种成交额
	public double QuickDownTO; //快速下跌品种成交额
	public double EnergyDiff; //多空能量比
	public int LeadStockPrice; //领涨品种价格
	public float LeadStockUpRate; //领涨品种涨跌幅

	/**
	 * Copies field by field and needs a non-null source record. A null LeadStock in the source
	 * leaves this record's LeadStock unchanged; otherwise the string is copied into a new object.
	 */
	public void copyData(PbIndexRecord otherRecord)
	{
		this.CalcNum = otherRecord.CalcNum;
		this.RaiseNum = otherRecord.RaiseNum;
		this.DownNum = otherRecord.DownNum;
		if(otherRecord.LeadStock != null){
			this.LeadStock = new String(otherRecord.LeadStock);
		}
		this.AvgRaiseRate = otherRecord.AvgRaiseRate;
		this.AvgUpIntens = otherRecord.AvgUpIntens;
		this.AvgFallIntens = otherRecord.AvgFallIntens;
		this.QuickRaiseNum = otherRecord.QuickRaiseNum;
		this.QuickDownNum = otherRecord.QuickDownNum;
		this.QuickRaiseDifP = otherRecord.QuickRaiseDifP;
		this.QuickDownDifP = otherRecord.QuickDownDifP;
		this.QuickRaiseTO = otherRecord.QuickRaiseTO;
		this.QuickDownTO = otherRecord.QuickDownTO;
		this.EnergyDiff = otherRecord.EnergyDiff;
		this.LeadStockPrice = otherRecord.LeadStockPrice;
		this.LeadStockUpRate = otherRecord.LeadStockUpRate;
	}
}

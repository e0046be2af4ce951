/*
 * Holds one underlying price with its probability, gain and gain rate as plain public fields.
 */
package com.galrero.uimanager.data;

/**
 * One point of the option gain/loss table made by PbViewTools.getProfitRecordList.
 */
public class PbProfitRecord {
    public float price;   // 标的价格
    public float rate;    // 概率
    public double sy;     // 收益
    public double syl;    // 收益率
}

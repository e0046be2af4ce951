/*
 * One point in a theory-profit series, holding a date, a time and a profit value, with a reset
 * that zeroes all three and a field-by-field copy.
 */
package com.galrero.pbmobile.trade.threev.data;

public class TagLocalTheoryProfitRecord
{
	public int mDate;
	public int mTime;
	public float mfTheoryProfit;
	public static final int MAX_TREND_NUM = 1500;
	public TagLocalTheoryProfitRecord()
	{
		
	}
	
	public TagLocalTheoryProfitRecord(int date, int time, float profit)
	{
		mDate = date;
		mTime = time;
		mfTheoryProfit = profit;
	}

	/*
	 * 描述	清空所有数据
	 */
	public void Clear()
	{
		mDate = 0;
		mTime = 0;
		mfTheoryProfit = 0.0f;
	}
	
	/*
	 * 描述	复制某个数据
	 */
	public void Copy(TagLocalTheoryProfitRecord item)
	{
		// Copies field by field so a caller can reuse this record; a null item throws
		// NullPointerException.
		mDate = item.mDate;
		mTime = item.mTime;
		mfTheoryProfit = item.mfTheoryProfit;
	}
}

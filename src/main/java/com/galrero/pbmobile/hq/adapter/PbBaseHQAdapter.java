/*
 * Colours a quote price view for one column of a quote list. Each of the three overloads acts only
 * when the field type is 5. Each one compares the displayed price string with the strings that
 * PbViewTools returns for fields 70 and 71 of the same record, and then sets the text colour and
 * background from PbThemeManager. The overloads differ only in the view type they update and the
 * record type used to format the price, so a change to one branch usually has to be copied to all
 * three.
 */
package com.galrero.pbmobile.hq.adapter;

import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.MySimpleTextView;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public abstract class PbBaseHQAdapter extends BaseAdapter {

	/**
	 * Picks colours for a plain TextView. Field type 5 is formatted from oldrecord with
	 * stockRecord passed alongside, and any other field type returns without touching the view, so
	 * callers can call it for every column.
	 */
	protected void getHQDownUpPrice(int nFieldType, TextView stockprive,
	                                PbStockRecord stockRecord, PbStockRecord oldrecord) {
		String price = "";
		// Every branch below also sets the background, so a recycled row that was once filled
		// loses that fill when its price moves back to an ordinary value.
		if (nFieldType == 5) {
			price = PbViewTools.getStringByFieldID(oldrecord, nFieldType, stockRecord);
			String PriceUp = PbViewTools.getStringByFieldID(oldrecord, 70, null);
			String PriceDown = PbViewTools.getStringByFieldID(oldrecord, 71, null);

			// The placeholder check comes first and uses constant-first equals, so a dash string
			// never reaches the PriceUp and PriceDown comparisons and gets the theme's equal
			// colour on a transparent background.
			if ("----".equals(price) || "--".equals(price)) {
				stockprive
						.setTextColor(PbThemeManager.getInstance().getEqualColor());
				stockprive.setBackgroundResource(R.color.pb_transparent);
			} else if (price.equals(PriceUp)) {
				stockprive
						.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
				stockprive.setBackgroundColor(PbThemeManager.getInstance().getUpColor());
			} else if (price.equals(PriceDown)) {
				stockprive
						.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
				stockprive.setBackgroundColor(PbThemeManager.getInstance().getDownColor());
			} else {
				// Without a quote record the last price counts as 0
				int nLastPrice = 0;
				if (null != oldrecord && null != oldrecord.HQRecord) {
					nLastPrice = oldrecord.HQRecord.nLastPrice;
				}

				// The colour comes from getColor applied to the last price minus
				// getCustomZDPrice(oldrecord). For example, a last price of 1050 and a value of
				// 1000 pass 50.
				stockprive.setTextColor(PbViewTools.getColor(nLastPrice
                        - PbViewTools.getCustomZDPrice(oldrecord)));
				stockprive.setBackgroundResource(R.color.pb_transparent);
			}
		}
	}

	/**
	 * Same decision tree as the TextView overload, but it sets colours through
	 * updateTextColorAndInvalidateNow so this custom view repaints at once.
	 */
	protected void getHQDownUpPrice(int nFieldType, MySimpleTextView stockprive,
	                                PbStockRecord stockRecord, PbStockRecord oldrecord) {
		String price = "";
		if (nFieldType == 5) {
			price = PbViewTools.getStringByFieldID(oldrecord, nFieldType, stockRecord);
			String PriceUp = PbViewTools.getStringByFieldID(oldrecord, 70, null);
			String PriceDown = PbViewTools.getStringByFieldID(oldrecord, 71, null);

			if ("----".equals(price) || "--".equals(price)) {
				stockprive
						.updateTextColorAndInvalidateNow(PbThemeManager.getInstance().getEqualColor());
				stockprive.setBackgroundResource(R.color.pb_transparent);
			} else if (price.equals(PriceUp)) {
				stockprive
						.updateTextColorAndInvalidateNow(PbThemeManager.getInstance().getUpDownStopTextColor());
				stockprive.setBackgroundColor(PbThemeManager.getInstance().getUpColor());
			} else if (price.equals(PriceDown)) {
				stockprive
						.updateTextColorAndInvalidateNow(PbThemeManager.getInstance().getUpDownStopTextColor());
				stockprive.setBackgroundColor(PbThemeManager.getInstance().getDownColor());
			} else {
				// Without a quote record the last price counts as 0
				int nLastPrice = 0;
				if (null != oldrecord && null != oldrecord.HQRecord) {
					nLastPrice = oldrecord.HQRecord.nLastPrice;
				}

				stockprive.updateTextColorAndInvalidateNow(PbViewTools.getColor(nLastPrice
                        - PbViewTools.getCustomZDPrice(oldrecord)));
				stockprive.setBackgroundResource(R.color.pb_transparent);
			}
		}
	}

	/**
	 * Overload for rows that carry a PbStockBaseInfoRecord instead of a second stock record. Only
	 * the price formatting call differs; the colour rules match the other two overloads.
	 */
	protected void getHQDownUpPrice(int nFieldType, TextView stockprive,
	                                PbStockBaseInfoRecord baseRecord, PbStockRecord oldrecord) {
		if (nFieldType == 5) {
			// This getStringByFieldID overload takes the base record as its second argument and
			// the field id last, unlike the call in the other overloads.
			String price = PbViewTools.getStringByFieldID(oldrecord, baseRecord, nFieldType);
			String PriceUp = PbViewTools.getStringByFieldID(oldrecord, 70, null);
			String PriceDown = PbViewTools.getStringByFieldID(oldrecord, 71, null);

			if ("----".equals(price) || "--".equals(price)) {
				stockprive.setTextColor(PbThemeManager.getInstance().getEqualColor());
				stockprive.setBackgroundResource(R.color.pb_transparent);
			} else if (price.equals(PriceUp)) {
				stockprive
						.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
				stockprive.setBackgroundColor(PbThemeManager.getInstance().getUpColor());
			} else if (price.equals(PriceDown)) {
				stockprive
						.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
				stockprive.setBackgroundColor(PbThemeManager.getInstance().getDownColor());
			} else {
				// Without a quote record the last price counts as 0
				int nLastPrice = 0;
				if (null != oldrecord && null != oldrecord.HQRecord) {
					nLastPrice = oldrecord.HQRecord.nLastPrice;
				}

                stockprive.setTextColor(PbViewTools
                        .getColor(nLastPrice - PbViewTools.getCustomZDPrice(oldrecord)));
                stockprive.setBackgroundResource(R.color.pb_transparent);
			}
		}
	}

}

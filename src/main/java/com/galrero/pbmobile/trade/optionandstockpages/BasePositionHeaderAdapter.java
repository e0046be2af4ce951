/*
 * Fills the position page header grid, one cell per entry of the "moneyInfo" array in the subclass
 * config, each giving a "name" and a "field". Values come from the money-info object passed to
 * setMoneyInfo, plus a floating gain and a total value passed separately; each setter stores its
 * input and redraws. getContentFromField resolves a cell's text on Schedulers.single and the
 * result is set on the main thread. The grid is hidden when no header config was found.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionPositionHeaderItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BasePositionHeaderAdapter<VIEWHOLDER extends OptionPositionHeaderItem> extends BaseTradeAdapter<Object, VIEWHOLDER, Context>
{
	protected final GridView parent;
	protected JSONArray headerConfig;
	protected JSONObject moneyInfo;
	protected String floatingGain;
	/**
	 * Total used by the 1106 field; "----" is read as 0.
	 */
	protected String totalShizhi;
	
	public void setMoneyInfo(JSONObject moneyInfo)
	{
		this.moneyInfo = moneyInfo;
		notifyDataSetChanged();
	}
	
	public BasePositionHeaderAdapter(Context context, GridView parent)
	{
		super(context);
		this.parent = parent;
		JSONArray configJson = getJSONConfig();
		// The config must be non-empty because its last index is read directly; getJSONConfig also
		// runs before subclass fields are initialized.
		JSONObject lastItem = (JSONObject) configJson.get(configJson.size() - 1);
		if("true".equalsIgnoreCase(lastItem.getAsString("isMoneyInfo")))
		{
			headerConfig = (JSONArray) lastItem.get("moneyInfo");
			// dataSets is set from the money info whether it is in the last entry or found by
			// the loop.
			dataSets = headerConfig;
		}
		else
		{
			// Unlike the last-entry check, this loop stops at the first flagged entry; with none,
			// headerConfig stays null and the grid is hidden.
			for(JSONObject item : (Iterable<JSONObject>) (Iterable) configJson)
			{
				if("true".equalsIgnoreCase(item.getAsString("isMoneyInfo")))
				{
					headerConfig = (JSONArray) item.get("moneyInfo");
					dataSets = headerConfig;
					break;
				}
			}
		}
	}
	
	@Override
	protected void otherInitOptionForView(@NonNull VIEWHOLDER item)
	{
		if(OptionStockUtils.isEmpty(headerConfig))
		{
			parent.setVisibility(View.GONE);
		}
		else
		{
			parent.setVisibility(View.VISIBLE);
		}
	}
	
	protected abstract JSONArray getJSONConfig();
	
	@Override
	protected void onGetViewFinishedConvertingView(VIEWHOLDER item, @NonNull Object object,
	                                               int position, View convertView, ViewGroup parent)
	{
		JSONObject data = (JSONObject) object;
		item.setTag(data.getAsString("name"));
		String field = data.getAsString("field");
		// Until money info arrives, only the tag is set and the cell keeps whatever content it
		// had; errors raised while resolving the value are logged rather than thrown.
		if(moneyInfo == null) return;
		Observable.just(field)
			.map(this::getContentFromField)
			.subscribeOn(Schedulers.single())
			.observeOn(AndroidSchedulers.mainThread(), false, 100)
			.subscribe(item::setContent, throwable -> PbLog.d(String.valueOf(throwable)));
	}
	
	protected CharSequence getContentFromField(String field)
	{
		// An empty field shows "----"; field 345 shows its raw value or "--.--%".
		if(TextUtils.isEmpty(field))
		{
			return new SpannableString("----");
		}
		
		if("345".equalsIgnoreCase(field))
		{
			String amount = moneyInfo.getAsString(field);
			if (TextUtils.isEmpty(amount))
			{
				return new SpannableString("--.--%");
			}
			return new SpannableString(amount);
		}

		// Only when a total was supplied, the cell shows that total plus the
		// PbSTEPDefine.STEP_ZJZCZZ value rounded half up to two places, e.g. "1000.005" plus "200"
		// gives "1200.01"; if that value is empty the field falls through to the later lookups. A
		// non-numeric string makes BigDecimal throw, which ends in the logging error handler.
		if ("1106".equalsIgnoreCase(field) && !TextUtils.isEmpty(totalShizhi))
		{
			if (moneyInfo == null || moneyInfo.size() <= 0) {
				return "----";
			}

			String fuzhanyong = moneyInfo.getAsString(PbSTEPDefine.STEP_ZJZCZZ);
			if(!TextUtils.isEmpty(fuzhanyong))
			{
				if ("----".equals(totalShizhi)) {
					totalShizhi = "0";
				}
				BigDecimal totalAmount = new BigDecimal(totalShizhi);
				BigDecimal fuzhanyongAmount = new BigDecimal(fuzhanyong);
				BigDecimal result = totalAmount.add(fuzhanyongAmount)
						.setScale(2, BigDecimal.ROUND_HALF_UP);
				PbLog.d("计算总资产为:" + result.toPlainString());
				PbLog.d("直接获取的总资产为:" + moneyInfo.getAsString(field));
				return result.toPlainString();
			}

		}

		// floatingGain is already formatted to two digits: positive values get a "+" and the up
		// colour, zero becomes "0.00" in the no-data colour, negatives keep their sign in the down
		// colour, and an empty gain shows "----.--".
		if("101".equalsIgnoreCase(field))
		{
			if (TextUtils.isEmpty(floatingGain))
			{
				return "----.--";
			}
			SpannableString sstring;
			int color = 0;
			if(PbSTD.StringToValue(floatingGain) > 0)
			{
				sstring = new SpannableString("+" + floatingGain);
				color = PbThemeManager.getInstance().getUpColor();
			}
			else if(PbSTD.StringToValue(floatingGain) == 0)
			{
				sstring = new SpannableString("0.00");
				color = PbThemeManager.getInstance().getNoDataColor();
			}
			else
			{
				sstring = new SpannableString(floatingGain);
				color = PbThemeManager.getInstance().getDownColor();
			}
			sstring.setSpan(new ForegroundColorSpan(color), 0, sstring.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			return sstring;
		}

		// A leading "-" asks for the reciprocal of the named field. Example: "25%" parses to 0.25,
		// so 100/0.25 gives "400.00%"; a plain "4" gives "0.25"; a value parsing to 0 shows
		// "--.--%".
		if (field.startsWith("-"))
		{
			String fonctionFiled = field.substring(1, field.length());
			String subFieldValue = moneyInfo.getAsString(fonctionFiled);
			if (subFieldValue == null)
			{
				subFieldValue = "";
			}
			int index = subFieldValue.indexOf("%");
			double number = 0;
			if (-1 != index)
			{
				number = PbSTD.StringToDouble(subFieldValue.substring(0, index));
				number = number / 100.00;
			}
			else
			{
				number = PbSTD.StringToDouble(subFieldValue);
			}


			if (0.0 != number)
			{
				BigDecimal bd;
				if (index != -1)
				{
					bd = new BigDecimal(100.00/number);
					return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "%";
				}
				else
				{
					bd = new BigDecimal(1.0/number);
					return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
				}
			}
			else
			{
				return new SpannableString("--.--%");
			}

		}
		else
		{
			// Any other field shows its raw value, or "----" when missing or empty.
			String amount = moneyInfo.getAsString(field);
			if (TextUtils.isEmpty(amount))
			{
				amount = "----";
			}
			return new SpannableString(amount);
		}
	}

	public void setFloatingGain(String gain)
	{
		// Stored already formatted to two digits so the 101 cell can compare and print it
		// directly.
		this.floatingGain = PbTradeDetailUtils.formatWithDigits(gain, 2);
		notifyDataSetChanged();
	}

	public void setFloatingGainAndTotalMoney(String gain, String totalMoney){
		// Besides the gain, keeps the total that switches the 1106 cell to the computed sum.
		this.floatingGain = PbTradeDetailUtils.formatWithDigits(gain, 2);
		this.totalShizhi = totalMoney;
		notifyDataSetChanged();
	}
}

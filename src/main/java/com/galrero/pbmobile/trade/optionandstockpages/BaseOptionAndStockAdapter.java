/*
 * Base list adapter that renders each JSON trade row through a config array whose entries give
 * comma-separated field ids in "subscriptionInfo" and an optional "divider"; entries flagged
 * isExtra instead feed a nested grid backed by a BaseExtraInfosAdapter. On each bind the row's
 * click listener and drop menu state are set, then the config is walked. The subclass may take an
 * entry through onConfigTraversed; otherwise the matching text cell is coloured and filled via
 * getStringsFromFields, which joins per-field output from getStringFromField. expandedPos holds
 * the single expanded row, toggled by taps, and onListStopScrolling receives the collected fields
 * when the list is idle.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.LinkedList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseOptionAndStockAdapter<DATA, V extends BaseListItemViewHolder<C>, C extends Context>
	extends BaseTradeAdapter<DATA, V, C>
{
	protected int currentPos = -1;
	/**
	 * Index of the expanded row, or -1 when none is expanded.
	 */
	private int expandedPos = -1;
	private boolean expandEnabled = false;
	/**
	 * Filled from getConfigJson in the constructor, before subclass fields are initialized;
	 * binding calls getConfigJson again instead of reading this field.
	 */
	protected final JSONArray configArray;
	
	public BaseOptionAndStockAdapter(C context)
	{
		super(context);
		configArray = getConfigJson();
	}
	
	@Override
	protected void onGetViewFinishedConvertingView(V holder, @NonNull DATA data, int position,
		View convertView, ViewGroup parent)
	{
		// These lists stay index-aligned: each entry that reaches the text phase adds one
		// subscription and one divider, including the entry whose cell turns out to be missing.
		List<String> sourceFields = new LinkedList<>();
		List<String> dividers = new LinkedList<>();
		currentPos = position;
		updateClickListener(holder, isListItemExpandable(position), position);
		holder.changeDropMenuState(expandedPos, position);
		JSONArray array = getConfigJson();
		for(int i = 0, size = array.size(); i < size; i++)
		{
			JSONObject object = (JSONObject) array.get(i);
			// A true return means the subclass handled this entry itself and it gets no default
			// rendering.
			if(onConfigTraversed(holder, object, data, position))
			{
				continue;
			}
			if("true".equalsIgnoreCase(object.getAsString("isExtra")) && holder.getGvExtras() != null)
			{
				// The nested grid adapter is created on the first bind of this view and afterwards
				// only handed the new row, so a recycled view keeps its adapter; an existing
				// adapter must be a BaseExtraInfosAdapter for the cast to succeed.
				if(holder.getGvExtras().getAdapter() == null)
				{
					setupExtraInfoAdapter(holder, (JSONObject) data);
				}
				else
				{
					((BaseExtraInfosAdapter) holder.getGvExtras().getAdapter()).setResultData((JSONObject) data);
				}
				continue;
			}
			String divider = object.getAsString("divider");
			String subscription = object.getAsString("subscriptionInfo");
			dividers.add(TextUtils.isEmpty(divider) ? "" : divider);
			sourceFields.add(subscription);
			TextView textCell = holder.getTextCell(subscription);
			// Entries after the first subscription with no matching cell in the holder are neither
			// rendered nor collected.
			if(textCell == null)
			{
				// end the cycle
				break;
			}
			JSONObject data1 = (JSONObject) data;
			changeTextCellColor(textCell, data1, subscription);
			textCell.setText(getStringsFromFields(data1, subscription, divider));
			holder.getPublicContainer().requestLayout();
		}
		// isListViewIdle is inherited; the hook runs only for binds made while the list is not
		// scrolling.
		if(!isListViewIdle)
		{
			return;
		}
		onListStopScrolling(holder, (JSONObject) data, sourceFields, dividers);
	}
	
	protected void onListStopScrolling(V holder, @NonNull JSONObject data, List<String> sourceFields, List<String> dividers)
	{
		
	}
	
	protected void setupExtraInfoAdapter(V holder, @NonNull JSONObject data)
	{
		BaseExtraInfosAdapter adapter = getExtraInfosAdapter(holder, data);
		if(adapter == null) return;
		holder.getGvExtras().setAdapter(adapter);
	}
	
	/**
	 * Non-expandable rows lose the listener and are then made non-clickable, since
	 * setOnClickListener itself marks a view clickable even when given null.
	 */
	private void updateClickListener(V holder, boolean isListItemExpandable, int pos)
	{
		if(isListItemExpandable)
		{
			holder.getPublicContainer().setOnClickListener(new onItemClickedListener(pos));
		}
		else
		{
			holder.getPublicContainer().setOnClickListener(null);
			holder.getPublicContainer().setClickable(false);
		}
	}
	
	/**
	 * change the color of corresponding text view
	 *
	 * @param view        the text view
	 * @param data        the row data
	 * @param subscription subscription info
	 */
	protected void changeTextCellColor(TextView view, JSONObject data, String subscription)
	{
		// Only the first field id decides the colour. Example: for "112,113" a row value of "0"
		// under 112 gives the up colour and any other value the down colour; a first id other than
		// 112 gets the general text colour.
		String[] subscriptions = subscription.indexOf(",") != -1 ?
			subscription.split(",") :  new String[]{subscription};
		view.setTextColor("112".equalsIgnoreCase(subscriptions[0]) ?
			("0".equalsIgnoreCase(data.getAsString(subscriptions[0])) ? PbThemeManager.getInstance().getUpColor()
				: PbThemeManager.getInstance().getDownColor())
			: PbThemeManager.getInstance().getGeneralTextColor());
	}
	
	protected CharSequence getStringsFromFields(JSONObject data, String subscription, String divider)
	{
		// An empty subscription renders as "----"; otherwise it is split on commas, and one
		// without a comma becomes a single-element array.
		if(TextUtils.isEmpty(subscription))
		{
			return "----";
		}
		return getStringsFromFields(data, subscription.indexOf(",") != -1 ? subscription.split(",") : new String[]{subscription}, divider);
	}

	/**
	 * Example: ids {"a","b"} with values "1" and "2" and divider "/" build "1/2/", the trailing
	 * divider is deleted and a space added, giving "1/2 "; with an empty divider the result is "12
	 * ".
	 */
	protected CharSequence getStringsFromFields(JSONObject data, String[] subscriptions, String divider)
	{
		SpannableStringBuilder builder = new SpannableStringBuilder();
		boolean appended = false;
		for(String subscription : subscriptions)
		{
			builder.append(new SpannableString(getStringFromField(data, subscription)));
			if(!TextUtils.isEmpty(divider))
			{
				builder.append(divider);
				appended = true;
			}
		}
		int delCount = appended ? divider.length() : 0;
		builder.delete(builder.length() - delCount, builder.length());
		builder.append(" ");
		return builder;
	}

	/**
	 * Formats one field by id: 113 is shown in the up colour; 156 is named by
	 * PbViewTools.getWtztName and coloured by its own value, 157 by the row's
	 * PbSTEPDefine.STEP_WTZT value, both with 3 up, 4 or 5 down, otherwise general. 112 maps "0"
	 * to 买 and anything else, null included, to 卖; 117 maps 0, 1 and 2 to 开, 平 and 平今, other
	 * values falling through; 64 uses PbDataTools.getOptionNameForTrade; every other id shows its
	 * raw value or an empty string. Overrides must call this method.
	 */
	@CallSuper
	protected CharSequence getStringFromField(JSONObject data, String subscription)
	{
		if("113".equalsIgnoreCase(subscription))
		{
			String value113 = data.getAsString(subscription);
			SpannableString string = new SpannableString(value113 == null ? "" : value113);
			int color = PbThemeManager.getInstance().getUpColor();
			string.setSpan(new ForegroundColorSpan(color), 0, string.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			return string;
		}
		else if("156".equalsIgnoreCase(subscription))
		{
			String wtzt = data.getAsString(subscription);
			SpannableString string = new SpannableString(PbViewTools.getWtztName(wtzt,data));
			int color;
			if(String.valueOf('3').equalsIgnoreCase(wtzt))
			{
				color = PbThemeManager.getInstance().getUpColor();
			}
			else if(String.valueOf('5').equalsIgnoreCase(wtzt) || String.valueOf('4').equalsIgnoreCase(wtzt))
			{
				color = PbThemeManager.getInstance().getDownColor();
			}
			else
			{
				color = PbThemeManager.getInstance().getGeneralTextColor();
			}
			string.setSpan(new ForegroundColorSpan(color), 0, string.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			return string;
		}
		else if("157".equalsIgnoreCase(subscription))
		{
			String value157 = data.getAsString(subscription);
			SpannableString string = new SpannableString(value157 == null ? "" : value157);
			String wtzt = data.getAsString(PbSTEPDefine.STEP_WTZT);
			int color;
			if(String.valueOf('3').equalsIgnoreCase(wtzt))
			{
				color = PbThemeManager.getInstance().getUpColor();
			}
			else if(String.valueOf('5').equalsIgnoreCase(wtzt) || String.valueOf('4').equalsIgnoreCase(wtzt))
			{
				color = PbThemeManager.getInstance().getDownColor();
			}
			else
			{
				color = PbThemeManager.getInstance().getGeneralTextColor();
			}
			string.setSpan(new ForegroundColorSpan(color), 0, string.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			return string;
		}
		String pointInType = data.getAsString(subscription);
		if("112".equalsIgnoreCase(subscription))
		{
			if("0".equalsIgnoreCase(pointInType))
			{
				return new SpannableString("买");
			}
			else
			{
				return new SpannableString("卖");
			}
		}
		else if("117".equalsIgnoreCase(subscription))
		{
			if("0".equalsIgnoreCase(pointInType))
			{
				return new SpannableString("开");
			}
			else if("1".equalsIgnoreCase(pointInType))
			{
				return new SpannableString("平");
			}
			else if("2".equalsIgnoreCase(pointInType))
			{
				return new SpannableString("平今");
			}
		}
		if("64".equals(subscription))
		{
			return PbDataTools.getOptionNameForTrade(data);
		}
		return new SpannableString(pointInType == null ? "" : pointInType);
	}
	
	protected abstract JSONArray getConfigJson();
	
	/**
	 * Returning null leaves the grid without an adapter, so a later bind of the same view asks
	 * again.
	 */
	@Nullable
	protected abstract BaseExtraInfosAdapter getExtraInfosAdapter(V holder, @NonNull JSONObject data);
	
	protected abstract boolean isListItemExpandable(int pos);

	@Instrumented
	protected class onItemClickedListener implements View.OnClickListener
	{
		private int pos;
		
		public onItemClickedListener(int pos)
		{
			this.pos = pos;
		}
		
		/**
		 * Tapping the expanded row collapses it and tapping any other row moves the expansion
		 * there, so at most one row is expanded; notifyDataSetChanged rebinds so every drop menu
		 * state is refreshed.
		 */
		@Override
		public void onClick(View view)
		{
			MethodInfo.onClickEventEnter(view, BaseOptionAndStockAdapter.class);
			if(expandedPos != -1 && expandedPos == pos)
			{
				expandedPos = -1;
			}
			else
			{
				expandedPos = pos;
			}
			notifyDataSetChanged();
			MethodInfo.onClickEventEnd();
		}
	}
	
	protected abstract boolean onConfigTraversed(V holder, JSONObject subitem, DATA fieldContent, int position);
	
	@NonNull
	protected String getDefaultUnrenderedText()
	{
		return "----\r\n---- ";
	}
}

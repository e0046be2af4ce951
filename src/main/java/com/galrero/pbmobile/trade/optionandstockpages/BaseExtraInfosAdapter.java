/*
 * Fills a grid with "name:value" cells for one result row, driven by the "extraInfo" array of a
 * config entry flagged isExtra in the subclass's config. The constructor picks that array and
 * makes it the adapter's dataSets. Each bind builds the cell text on the processingPool executor
 * and sets it on the main thread. setResultData swaps the row and redraws every cell.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.PublicExtraInfoViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseExtraInfosAdapter extends BaseTradeAdapter<Object, PublicExtraInfoViewHolder, Context>
{
	private final GridView gridView;
	protected JSONObject item;
	protected JSONArray extraInfos;

	public BaseExtraInfosAdapter(Context context, GridView gridView, JSONObject item)
	{
		super(context);
		this.gridView = gridView;
		this.item = item;
		// getConfigJson runs inside the constructor before subclass fields are set, and must
		// return a non-empty array because the last index is read directly.
		JSONArray configArray = getConfigJson();
		JSONObject lastItem = (JSONObject) configArray.get(configArray.size() - 1);
		if("true".equalsIgnoreCase(lastItem.getAsString("isExtra")))
		{
			extraInfos = (JSONArray) lastItem.get("extraInfo");
		}
		else
		{
			// The loop does not stop at a match, so with several flagged entries the last one
			// wins; with none, extraInfos and dataSets stay null.
			for(JSONObject object : (Iterable<JSONObject>) (Iterable) configArray)
			{
				if(!"true".equalsIgnoreCase(object.getAsString("isExtra")))
				{
					continue;
				}
				extraInfos = (JSONArray) object.get("extraInfo");
			}
		}
		dataSets = extraInfos;
	}
	
	@Override
	protected void onGetViewFinishedConvertingView(PublicExtraInfoViewHolder holder, @NonNull Object object,
		int position, View convertView, ViewGroup parent)
	{
		// Example: a config item with name "Fee" and field "x" gives "Fee:12" when the row holds
		// 12 for x, "Fee:----" when that value is empty, and "Fee:" when no row has been set.
		Observable.create((ObservableOnSubscribe<StringBuilder>) e -> {
			JSONObject curItem = (JSONObject) object;
			StringBuilder builder = new StringBuilder();
			builder.append(curItem.getAsString("name"))
					.append(":");
			String field = curItem.getAsString("field");
			String content = "";
			if(item != null)
			{
				content = getItemValue(field);
				if(TextUtils.isEmpty(content))
				{
					content = "----";
				}
			}
			builder.append(content);
			e.onNext(builder);
			e.onComplete();
		}).observeOn(AndroidSchedulers.mainThread(), false, 100)
		.subscribeOn(Schedulers.from(processingPool))
		.subscribe(builder -> holder.setText(builder.toString()));
	}
	
	private String getItemValue(String field)
	{
		return item.getAsString(field);
	}
	
	@Override
	protected PublicExtraInfoViewHolder getItemViewHolder(Context context)
	{
		return new PublicExtraInfoViewHolder(context);
	}
	
	protected abstract JSONArray getConfigJson();

	public void setResultData(JSONObject item)
	{
		this.item = item;
		notifyDataSetChanged();
	}
}

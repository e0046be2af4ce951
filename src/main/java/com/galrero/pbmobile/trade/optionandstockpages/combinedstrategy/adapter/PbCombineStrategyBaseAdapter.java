/*
 * Base list adapter for the combined-strategy lists. Each subclass supplies its own JSONArray and
 * row view, and this class derives count, items and ids from that array. updateListWithDatas
 * replaces the array's contents in place, so the subclass keeps its own instance, and then
 * refreshes the list. Rows are JSONObject maps that getStep and putStep read and write by string
 * key.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.uimanager.data.theme.PbThemeManager;

import io.reactivex.annotations.NonNull;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class PbCombineStrategyBaseAdapter extends BaseAdapter {
    /**
     * Set through setCallBack. Subclasses check its subtype with instanceof before invoking it, so
     * a host may pass either nested callback.
     */
    public PbCallBack mCallBack;

    @NonNull
    protected abstract JSONArray getDatasInChildren();

    @Override
    public int getCount() {
        return getDatasInChildren().size();
    }

    @Override
    public JSONObject getItem(int position) {
        return (JSONObject) getDatasInChildren().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    protected abstract View getViewInChildren(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewInChildren(position, convertView, parent);
    }

    public void updateListWithDatas(JSONArray data) {
        JSONArray oldData = getDatasInChildren();
        if (oldData != null) {
            // Contents are copied into the subclass's array rather than replacing the reference,
            // because getDatasInChildren returns the subclass's own field. A null argument empties
            // the list. If the subclass returns null, nothing changes and no refresh happens.
            oldData.clear();
            if (data == null) data = new JSONArray();
            oldData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public String getStep(int position, String key) {
        // Returns the value at key trimmed, or null when the key is absent. The position must lie
        // within the current array.
        String originKey = ((JSONObject) getDatasInChildren().get(position)).getAsString(key);
        if (originKey != null) {
            originKey = originKey.trim();
        }
        return originKey;
    }

    public void putStep(int position, String key, String value) {
        ((JSONObject) getDatasInChildren().get(position)).put(key, value);
    }

    public void setCallBack(PbCallBack callBack) {
        this.mCallBack = callBack;
    }

    public int getColor(String colorId) {
        return PbThemeManager.getInstance().getColorById(colorId);
    }

    /**
     * Does nothing here. Subclasses that track a selection override it.
     */
    public void setItemSelected(int position) {

    }
}

/*
 * Backs a search suggestion list in which each row shows a contract name and a code from
 * resultList. Its Filter matches a key against allItems through PbSearchManager in
 * performFiltering on a worker thread. It copies the matches into a fresh list, and publishResults
 * then clears and refills resultList in place on the UI thread. The caller's Handler is told when
 * exactly one match is left. resetResultList changes which list is refilled, because the filter
 * writes to the adapter's current field.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSearchManager;

import java.util.ArrayList;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

public class PbFastSearchAdapter extends BaseAdapter implements Filterable {

    private ArrayList<PbStockSearchDataItem> resultList;
    /**
     * This is the full source the filter searches; it is captured once when the filter is first
     * created.
     */
    private ArrayList<PbStockSearchDataItem> allItems;
    private LayoutInflater listInflater;
    private ArrayFilter arrayFilter;
    private LayoutInflater inflater;
    private Context context;
    private Handler handler;

    public void resetResultList(ArrayList<PbStockSearchDataItem> list){
        resultList = list;
    }
    public PbFastSearchAdapter(Context context, ArrayList<PbStockSearchDataItem> resultList, ArrayList<PbStockSearchDataItem> datas, Handler handler) {

        this.resultList = resultList;
        this.allItems = datas;

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public int getCount() {

        return resultList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {

        return resultList.get(position);
    }

    /**
     * The position check guards against resultList shrinking between the count and the bind. An
     * out-of-range row keeps whatever text its recycled view held.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View view = convertView;
        if (view == null) {

            synchronized (this) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.pb_fast_search_listview_item, null);

                holder.nameView = (TextView) view.findViewById(R.id.zq_fast_search_item_name);
                holder.codeView = (TextView) view.findViewById(R.id.zq_fast_search_item_code);

                view.setTag(holder);
            }
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (position < resultList.size()) {
            PbStockSearchDataItem item = resultList.get(position);
            // name
            holder.nameView.setText(item.name);
            // 非期权、债券、指数类合约优先显示扩展代码
            String code = "";
            // For contracts that are not options, bonds, board indexes or indexes, extcode is
            // shown when it is non-empty. Otherwise, and for those four kinds, the plain code is
            // shown.
            if(!PbDataTools.isStockQiQuan(item.market) && !PbDataTools.isStockZQ(item.market,item.groupFlag)
                    &&!PbDataTools.isStockBKIndex(item.market,item.groupFlag)&&!PbDataTools.isStockIndex(item.market,item.groupFlag)){
                if(null != item.extcode && !item.extcode.isEmpty()){
                    code = item.extcode;
                }else{
                    code = item.code;
                }
            }else{
                code = item.code;
            }

            holder.codeView.setText(code);
        }

        holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));

        return view;
    }

    @Override
    public Filter getFilter() {

        // The filter is created once and reused, so every search runs against the same allItems
        // list.
        if (arrayFilter == null) {
            arrayFilter = new ArrayFilter(resultList, allItems);
        }
        return arrayFilter;
    }

    /**
     * Inner class, so its resultList refers to the adapter's field rather than the constructor
     * argument.
     */
    @SuppressWarnings("hiding")
    private class ArrayFilter extends Filter {

        /**
         * Reused for each search and cleared at the start of filterItems.
         */
        private ArrayList<PbStockSearchDataItem> filteredItems = new ArrayList<PbStockSearchDataItem>();// 过滤后的item
        private ArrayList<PbStockSearchDataItem> copyItems;// 原集合

        @SuppressWarnings("unchecked")
        public ArrayFilter(ArrayList<PbStockSearchDataItem> list, ArrayList<PbStockSearchDataItem> datas) {

            this.copyItems = datas;
        }

        // 该方法在子线程中执行
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {

            // A null prefix yields null values. publishResults then leaves resultList untouched
            // and only notifies based on its current size.
            FilterResults mResults = new FilterResults();
            // 在 performFiltering()里 对adapter中的list对象进行过滤
            if (prefix == null) {
                mResults.values = null;
                mResults.count = 0;
                return mResults;
            }
            // 过滤结果
            filterItems(prefix.toString());
            // filterItems has just refilled filteredItems. Copying it means the returned results
            // are not changed by the next search that clears that list.
            synchronized (this) {
                ArrayList<PbStockSearchDataItem> list = new ArrayList<PbStockSearchDataItem>();
                list.addAll(filteredItems);
                mResults.values = list;
                mResults.count = list.size();
            }
            return mResults;
        }

        // 该方法在ui线程中执行
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {

            // 对返回的数据进行显示
            synchronized (this) {
                // On non-null results, resultList is replaced item by item, so views holding the
                // same list reference see the new contents.
                if (results.values != null) {
                    ArrayList<PbStockSearchDataItem> searchResult =
                            (ArrayList<PbStockSearchDataItem>) results.values;

                    resultList.clear();

                    for (int i = 0; i < searchResult.size(); i++) {
                        resultList.add(searchResult.get(i));
                    }
                    // A single match triggers MSG_SEARCH_STOCK_ONLY_ONE; the handler must be
                    // non-null here.
                    if (resultList.size() == 1) {
                        handler.sendEmptyMessage(PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE);
                    }
                }
            }
            // An empty result invalidates the list instead of just refreshing it.
            if (resultList.size() > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        /**
         * 按关键字遍历并过滤item
         *
         * @param key
         */
        private void filterItems(String key) {
            filteredItems.clear();
            // An empty key produces an empty result list. The notify call is posted from the
            // filter's worker thread to the UI thread.
            if (key.length() == 0) {
                new Handler(Looper.getMainLooper()).post(() -> PbFastSearchAdapter.this.notifyDataSetChanged());
                return;
            }
            // With no source list, filtering gives an empty result.
            if (copyItems == null) {
                return;
            }

            try {
                // This fixed sentinel key returns every source item unfiltered.
                if ("Usless Text For All Result{".equals(key)) {
                    filteredItems.addAll(copyItems);
                } else {
                    filteredItems.addAll(PbSearchManager.getInstance().getSearchResult(key, copyItems));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches the name and code views in a row's tag for reuse.
     */
    class ViewHolder {
        TextView nameView;
        TextView codeView;
    }
}

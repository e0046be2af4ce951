/*
 * Shows search results with the matched part of each name and code coloured, and filters them
 * through an ArrayFilter. Filtering runs over allItems through PbSearchManager. publishResults
 * then refills items in place and stores the search text in keyword for highlighting. It also
 * sends MSG_SEARCH_STOCK_ONLY_ONE to the handler when exactly one result remains. getView reads
 * items and keyword, and the filter changes them only in publishResults.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSearchManager;

import java.util.ArrayList;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

public class PbQhContactNameSearchAdapter extends BaseAdapter implements Filterable {
    private static final String TAG = "PbQhContactNameSearchAdapter";

    private Context context;
    private LayoutInflater inflater;

    /**
     * The list getView shows; publishResults clears and refills this same object rather than
     * replacing it.
     */
    private ArrayList<PbStockSearchDataItem> items;
    private ArrayList<PbStockSearchDataItem> allItems;
    private LayoutInflater listInflater;
    private ArrayFilter filter;
    /**
     * Last published search text, used by getView to highlight; null until the first publish with
     * a non-null constraint.
     */
    private String keyword;
    private Handler handler;

    public PbQhContactNameSearchAdapter(Context context, ArrayList<PbStockSearchDataItem> items,
                                        ArrayList<PbStockSearchDataItem> allItems, Handler handler) {
        this.items = items;
        this.allItems = allItems; //参与搜索的列表
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.handler = handler;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ContentViewHolder {
        TextView nameText;
        TextView codeText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        synchronized (this) {
            if (convertView == null) {
                ContentViewHolder holder = new ContentViewHolder();
                convertView = inflater.inflate(R.layout.pb_qh_contract_name_search_listview_item, parent, false);
                holder.nameText = convertView.findViewById(R.id.pb_qh_contract_name_search_name);
                holder.codeText = convertView.findViewById(R.id.pb_qh_contract_name_search_code);
                convertView.setTag(holder);
            }
            // Positions at or past the end of items return the view without binding.
            if (position < items.size()) {
                PbStockSearchDataItem obj = items.get(position);
                if (obj != null) {
                    Spanned name = highlightMatch(obj.name, keyword);
                    // highlightMatch returns null when there is nothing to colour, so the plain
                    // text is shown instead.
                    if (name == null)
                        ((ContentViewHolder) convertView.getTag()).nameText.setText(obj.name);
                    else
                        ((ContentViewHolder) convertView.getTag()).nameText.setText(name);

                    String showCode = "";
                    // Entries whose market passes any of the four PbDataTools checks show code;
                    // the rest prefer extcode, falling back to code when extcode is null or empty.
                    // For example, an entry outside those markets with an empty extcode shows its
                    // code.
                    if (PbDataTools.isStockQiQuan(obj.market) || PbDataTools.isStockZQ(obj.market, obj.groupFlag)
                            || PbDataTools.isStockBKIndex(obj.market, obj.groupFlag)
                            || PbDataTools.isStockIndex(obj.market, obj.groupFlag)) {
                        showCode = obj.code;
                    } else {
                        if ((obj.extcode == null) || obj.extcode.isEmpty()) {
                            showCode = obj.code;
                        } else {
                            showCode = obj.extcode;
                        }
                    }
                    Spanned code = highlightMatch(showCode, keyword);
                    if (code == null)
                        ((ContentViewHolder) convertView.getTag()).codeText.setText(showCode);
                    else
                        ((ContentViewHolder) convertView.getTag()).codeText.setText(code);
                }
                ((ContentViewHolder) convertView.getTag()).nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                ((ContentViewHolder) convertView.getTag()).codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
            return convertView;
        }
    }

    /**
     * Colours only the first case-sensitive occurrence of keyword. Example: fullText "AB12C" with
     * keyword "12" gives start 2 and colours the span from 2 to 4, end exclusive.
     */
    private Spanned highlightMatch(String fullText, String keyword) {
        Spanned spanned = null;
        if (TextUtils.isEmpty(fullText) || TextUtils.isEmpty(keyword))
            return null;
        // Strings that are blank after trimming also give null, though the match below uses the
        // untrimmed keyword.
        if (TextUtils.isEmpty(fullText.trim()) || TextUtils.isEmpty(keyword.trim())) {
            return null;
        }

        if (fullText.contains(keyword)) {
            int start = fullText.indexOf(keyword);
            int keyLength = keyword.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(fullText);

            builder.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")),
                    start, start + keyLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanned = builder;
        }
        return spanned;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so every later call returns the same filter searching the
        // allItems passed to the constructor.
        if (filter == null) {
            filter = new ArrayFilter(items, allItems);
        }
        return filter;
    }

    private class ArrayFilter extends Filter {
        private ArrayList<PbStockSearchDataItem> sourceItems;
        private ArrayList<PbStockSearchDataItem> filteredItems = new ArrayList<>();

        /**
         * Only allItems is kept as the search source; the first argument is not stored.
         */
        public ArrayFilter(ArrayList<PbStockSearchDataItem> items, ArrayList<PbStockSearchDataItem> allItems) {
            this.sourceItems = allItems;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            PbLog.d(TAG, "performFiltering:prefix=" + prefix);
            FilterResults result = new FilterResults();

            // A null prefix yields null values, which publishResults treats as no change to items.
            if (prefix == null) {
                result.values = null;
                result.count = 0;
                return result;
            }

            String prefixString = prefix.toString();

            filterItems(prefixString);

            // Copies the shared buffer so the published list is not the one cleared by the next
            // filtering pass.
            final ArrayList<PbStockSearchDataItem> values;
            synchronized (this) {
                values = new ArrayList<>();
                values.addAll(filteredItems);
            }

            result.values = values;
            result.count = values.size();
            return result;
        }

        /**
         * Fills filteredItems for the given text. Empty text leaves it empty and posts a refresh
         * to the main thread; that empty list is then published, so items ends up cleared.
         */
        private void filterItems(String prefixString) {
            filteredItems.clear();

            if (prefixString.length() == 0) {
                new Handler(Looper.getMainLooper()).post(() -> notifyDataSetChanged());
                return;
            }

            if (sourceItems == null)
                return;

            try {
                // This exact string returns every source item unfiltered; any other text goes
                // through PbSearchManager.
                if ("Usless Text For All Result{".equals(prefixString)) {
                    filteredItems.addAll(sourceItems);
                } else {
                    filteredItems.addAll(PbSearchManager.getInstance().getSearchResult(prefixString, sourceItems));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            PbLog.d(TAG, "publishResults:constraint=" + constraint);

            // keyword is updated before the list refresh so rebinding rows highlights the new
            // text; a null constraint keeps the previous keyword.
            if (constraint != null) {
                keyword = constraint.toString();
            }

            synchronized (this) {
                if (results.values != null) {
                    ArrayList<PbStockSearchDataItem> values = (ArrayList<PbStockSearchDataItem>) results.values;
                    items.clear();
                    for (int i = 0; i < values.size(); i++) {
                        items.add(values.get(i));
                    }

                    if (items.size() == 1) {
                        handler.sendEmptyMessage(PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE);
                    }
                }
            }

            // A non-empty result refreshes the rows; an empty one calls notifyDataSetInvalidated
            // instead of notifyDataSetChanged.
            if (items.size() > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}

/*
 * Binds a list of sector entries (PbNameTableItem) to rows that show the sector name, its code and
 * a change value, plus a lead stock's name, price and rate. For each row, getView searches the
 * shared quote cache for the sector's record, splits its LeadStock string into code and market,
 * and looks the code up in that market's name table to get decimals and a display name. If either
 * lookup fails, every data cell shows the no-value string in a fixed colour. Tapping any of a
 * row's three layouts builds a bundle with the sector code and name and asks PbUIManager to open
 * the stock list page.
 */
package com.galrero.pbmobile.hq.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbIndexRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * The adapter holds only a reference to the list, so the caller keeps ownership and may swap it
 * through setDatas.
 */
public class PbBkHQListAdapter extends BaseAdapter {
    private PbHQBaseFragment hqFragment;
    private PbHQBaseFragment hqFragmentB;
    private PbHQBaseFragment hqFragmentC;
    private PbHQBaseFragment hqFragmentD;
    private ArrayList<PbNameTableItem> items;
    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Rebound on every getView call, so it only holds the item for the row most recently drawn.
     */
    private PbNameTableItem currentItem;
    /**
     * Screen metrics read once in the constructor; getView sizes each newly inflated row from
     * them.
     */
    private DisplayMetrics dm;
    private int type;

    /**
     * Only context, activity, items and mode are kept. The inflater is built from the activity, so
     * rows inflate with the activity's theme.
     */
    public PbBkHQListAdapter(Application app, Context context, PbHQBaseFragment fragment, ArrayList<PbNameTableItem> items, boolean isMiniNotice, int r, int mode, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.type = mode;
        inflater = LayoutInflater.from(this.activity);
        this.dm = PbViewTools.getScreenSize(context);
    }

    public ArrayList<PbNameTableItem> getDatas() {
        return items;
    }

    /**
     * Only replaces the reference. The rows change the next time the list asks for views, for
     * example after notifyDataSetChanged.
     */
    public void setDatas(ArrayList<PbNameTableItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows nothing instead of failing.
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public Object getItem(int arg0) {
        if (items == null)
            return null;
        return items.get(arg0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // Inflation, view lookups and width setup run only for a new row; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.pb_hq_bk_listview_item, null);
            viewHolder.nameLayout = (LinearLayout) view.findViewById(R.id.nameLayout);
            viewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.hv_item);
            viewHolder.rightLayout = (LinearLayout) view.findViewById(R.id.ll_right);
            viewHolder.nameText = (TextView) view.findViewById(R.id.item1);
            viewHolder.codeText = (TextView) view.findViewById(R.id.item1_code);
            viewHolder.zdfText = (TextView) view.findViewById(R.id.tv_bk_zdf);
            viewHolder.stockNameText = (TextView) view.findViewById(R.id.tv_detail_stock_name);
            viewHolder.stockPriceText = (TextView) view.findViewById(R.id.tv_detail_stock_price);
            viewHolder.stockZdfText = (TextView) view.findViewById(R.id.tv_detail_stock_zdf);
            viewHolder.lineView = view.findViewById(R.id.line_item);
            // Splits the screen width 3:9 and 6:9, multiplying before dividing. A width of 1082
            // gives 3246/9 = 360 and 6492/9 = 721, so truncation can leave a pixel unassigned.
            int nameWidth = dm.widthPixels * 3 / 9;
            int dataWidth = dm.widthPixels * 6 / 9;

            ViewGroup.LayoutParams params = viewHolder.nameLayout.getLayoutParams();
            params.width = nameWidth;
            viewHolder.nameLayout.setLayoutParams(params);

            params = viewHolder.itemLayout.getLayoutParams();
            params.width = dataWidth;
            viewHolder.itemLayout.setLayoutParams(params);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // New listeners are created on every bind so a recycled row reports its current position
        // rather than the one it was first built for.
        viewHolder.nameLayout.setOnClickListener(new clickListener(position, viewHolder));
        viewHolder.itemLayout.setOnClickListener(new clickListener(position, viewHolder));
        viewHolder.rightLayout.setOnClickListener(new clickListener(position, viewHolder));

        currentItem = items.get(position);

        viewHolder.nameText.setText(currentItem.ContractName);
        viewHolder.codeText.setText(currentItem.ContractID);

        PbStockRecord StockRecord = new PbStockRecord();
        // search fills the new StockRecord in place and returns whether the market and contract
        // pair was found.
        boolean isFound = PbHQDataManager.getInstance().getHQData_Other().search(StockRecord, currentItem.MarketID, currentItem.ContractID);
        if (isFound) {
            String szPriceTemp = null;
            String szRatioTemp = null;
            // Field 23 supplies both the sector's change text and its colour.
            szPriceTemp = PbViewTools.getStringByFieldID(StockRecord, 23);
            viewHolder.zdfText.setText(szPriceTemp);
            int hqValueColor = PbViewTools.getColorByFieldID(StockRecord, 23);
            viewHolder.zdfText.setTextColor(hqValueColor);

            PbIndexRecord indexRecord = StockRecord.IndexRecord;
            // Lead stock is given as "code.market"
            String LeadStockCodeAndMarket = StockRecord.IndexRecord.LeadStock;
            // split takes a regex, so the dot is escaped. "ABC.SHSE" yields two parts, while a
            // string with no dot yields one part and falls through to the no-value branch.
            String[] codeAndmarket = LeadStockCodeAndMarket.split("\\.");
            if (codeAndmarket.length >= 2) {
                String LeadStockCode = codeAndmarket[0];
                short marketId;
                // Any market part that does not contain "SHSE" maps to 1001.
                if (codeAndmarket[1].contains("SHSE")) {
                    marketId = 1000;
                } else {
                    marketId = 1001;
                }
                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(marketId);
                PbNameTableItem nameTableItem = new PbNameTableItem();
                // If the market has no name table, nameTableItem keeps its freshly constructed
                // values, and those values are used for decimals, rate and name below.
                if (nameTable != null) {
                    nameTable.getItemData(nameTableItem, marketId, LeadStockCode);
                }

                // The price is formatted with the decimals and rate of the lead stock's own name
                // table item, not the sector's.
                szPriceTemp = PbViewTools.getStringByPrice(indexRecord.LeadStockPrice, indexRecord.LeadStockPrice, nameTableItem.PriceDecimal, nameTableItem.PriceRate);
                hqValueColor = PbViewTools.getColor(indexRecord.LeadStockUpRate);

                viewHolder.stockNameText.setText(nameTableItem.ContractName);
                viewHolder.stockPriceText.setText(szPriceTemp);
                viewHolder.stockPriceText.setTextColor(hqValueColor);

                // Rounds to two decimals before the percent sign is appended, so 1.234 becomes
                // "1.23%". Price and rate share one colour taken from LeadStockUpRate.
                szRatioTemp = String.format("%.2f", indexRecord.LeadStockUpRate);
                viewHolder.stockZdfText.setText(szRatioTemp + "%");
                viewHolder.stockZdfText.setTextColor(hqValueColor);
            } else {
                viewHolder.zdfText.setText(context.getResources().getString(R.string.IDS_novalue));
                viewHolder.zdfText.setTextColor(context.getResources().getColor(R.color.pb_color18));
                viewHolder.stockNameText.setText(context.getResources().getString(R.string.IDS_novalue));
                viewHolder.stockPriceText.setText(R.string.IDS_novalue);
                viewHolder.stockPriceText.setTextColor(context.getResources().getColor(R.color.pb_color18));
                viewHolder.stockZdfText.setText(R.string.IDS_novalue);
                viewHolder.stockZdfText.setTextColor(context.getResources().getColor(R.color.pb_color18));
            }
        } else {
            viewHolder.zdfText.setText(context.getResources().getString(R.string.IDS_novalue));
            viewHolder.zdfText.setTextColor(context.getResources().getColor(R.color.pb_color18));
            viewHolder.stockNameText.setText(context.getResources().getString(R.string.IDS_novalue));
            viewHolder.stockPriceText.setText(R.string.IDS_novalue);
            viewHolder.stockPriceText.setTextColor(context.getResources().getColor(R.color.pb_color18));
            viewHolder.stockZdfText.setText(R.string.IDS_novalue);
            viewHolder.stockZdfText.setTextColor(context.getResources().getColor(R.color.pb_color18));
        }

        // Theme colours are reapplied on every bind, so rows follow the current theme even when
        // recycled.
        view.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
        viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        viewHolder.stockNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        viewHolder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        return view;
    }

    /**
     * One listener type serves both click and touch. It carries the position and holder of the row
     * it was created for.
     */
    @Instrumented
    class clickListener implements View.OnClickListener, View.OnTouchListener {
        private int position;
        private ViewHolder holder;

        public clickListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // onClickEventEnter and onClickEventEnd bracket the whole handler and run even when
            // the view check fails.
            MethodInfo.onClickEventEnter(v, PbBkHQListAdapter.class);

            if (v == holder.rightLayout || v == holder.itemLayout || v == holder.nameLayout) {
                holder.rightLayout.setPressed(true);
                holder.rightLayout.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
                // Reads from the list held at click time, so after setDatas the stored position
                // indexes the new list.
                PbNameTableItem bkItem = items.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The target page reads these three keys from the bundle stored under
                // "STOCKBUNDLE".
                bundle.putInt("KEY", 5);
                bundle.putString("BKCODE", bkItem.ContractID);
                bundle.putString("BKNAME", bkItem.ContractName);
                intent.putExtra("STOCKBUNDLE", bundle);
                PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST, activity, intent, false);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }
            MethodInfo.onClickEventEnd();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hqFragment.unRegHandler();
                PbLog.d("pbQiHuoFragment", "unRegHandler");
            }
            return false;
        }
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        LinearLayout nameLayout;
        LinearLayout itemLayout;
        LinearLayout rightLayout;
        TextView nameText;
        TextView codeText;
        TextView zdfText;
        TextView stockNameText;
        TextView stockPriceText;
        TextView stockZdfText;
        View lineView;
    }
}

/*
 * Builds rows of a T-shaped option quote table from a list of stock records, one cell per
 * configured title field. Title ids come from one of two global setting arrays, chosen by the QQ
 * flag. getView refreshes each record from the matching HQ data source and makes sure the shared
 * base record has been searched and filled. It then writes cell text and colour and tints the row
 * by comparing its strike price with the strike cached for the T position. Whenever data is
 * missing, every cell falls back to "--". With reverse order set, cells fill right-to-left and the
 * below/above row colours swap.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.MySimpleTextView;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 期权行情T形图列表的适配器
 */
public class PbTOfferListAdapter2 extends PbBaseHQAdapter
{

    private Context context;
    private ArrayList<PbStockRecord> records;
    private LayoutInflater inflater;
    private ArrayList<Integer> titleIds = null;
    private ArrayList<PbMyTitleSetting> titleSettings = null;
    private int titleCount;
    private boolean reverseOrder = false;//是否逆序

    /**
     * With width 1000 and columnCount 5, the first-kind cells get 1000/5 = 200 px and the others
     * 1000/4 = 250 px. columnCount must be above 1 for the second division.
     */
    private int otherColumnWidth = 0;
    private int firstColumnWidth = 0;
    private int itemHeight = 0;
    /**
     * Index of the T row. setmTPosition also caches that row's strike price in strikePrice.
     */
    private int tPosition;
    private float strikePrice;//行权价
    private boolean isQQMode = true;
    private PbStockRecord baseRecord;
    Handler handler;
    public PbTOfferListAdapter2(Context context, int width, ArrayList<PbStockRecord> datas, boolean isReverseOrder, int columnCount, boolean isQQ, PbStockRecord record)
    {
        super();
        this.context = context;
        this.records = datas;
        this.reverseOrder = isReverseOrder;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        firstColumnWidth = width/columnCount;
        otherColumnWidth = width/(columnCount-1);
        // Adding 0.5 before the int cast rounds the dimension to the nearest pixel.
        this.itemHeight = (int) (this.context.getResources().getDimension(R.dimen.pb_hq_t_item_height) + 0.5);
        this.isQQMode = isQQ;
        updateNewTitle();
        baseRecord = record;
        handler = new Handler();
    }

    public int getmTPosition() {
        return tPosition;
    }

    /**
     * strikePrice changes only for an index from 1 to size - 1 whose record has an OptionRecord.
     * Otherwise the previous value stays, and it starts at 0.
     */
    public void setmTPosition(int mTPosition) {
        this.tPosition = mTPosition;
        if (records != null && records.size() > 0) {
            if (tPosition > 0 && tPosition < records.size()) {
                PbStockRecord stockRecord = records.get(tPosition);
                if (stockRecord != null && stockRecord.OptionRecord != null) {
                    strikePrice = stockRecord.OptionRecord.StrikePrice;
                }
            }
        }
    }

    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * titleCount is reset on every call and becomes 0 when the chosen array is null or empty.
     * Existing rows keep the cells they were built with.
     */
    public  void updateNewTitle()
    {
        if(isQQMode){
            titleSettings = PbGlobalData.getInstance().getQQTitleSettingArray_DZ();

        }else{
            titleSettings = PbGlobalData.getInstance().getQHQQTitleSettingArray_DZ();
        }
        titleIds = new ArrayList<Integer>();
        if (titleSettings!=null && titleSettings.size()>0){
            for (PbMyTitleSetting temp:titleSettings) {
                titleIds.add(Integer.parseInt(temp.id));
            }
        }
        titleCount = titleIds.size();
    }

    /**
     * Set by updateBiaodi and used up by the next bound row that has an OptionRecord. It is
     * cleared after one search, not repeated for every row.
     */
    boolean needBiaodiSearch = false;
    public void updateBiaodi(){
        needBiaodiSearch = true;
    }
    public ArrayList<PbStockRecord> getDatas()
    {
        return records;
    }

    /**
     * Unlike the other adapter, this triggers a redraw itself.
     */
    public void setDatas(ArrayList<PbStockRecord> datas)
    {
        records = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (records == null)
            return 0;
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        if (records == null)
            return null;
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ViewHolder holder = null;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                itemView = inflater.inflate(R.layout.pb_hq_qq_t_hv_item_data2, null);
                holder.cellContainer = (LinearLayout) itemView;//存放celll container

                this.addColumns(titleCount, holder);
            }
            itemView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
            itemView = convertView;
        }
        // Every early exit below resets all cells to "--". A missing base record, an empty
        // ContractID, no titles, base quotes still missing after the search, or a row with no
        // cells all blank the row.
        if (baseRecord == null) {
            clearCells(holder);
            return itemView;
        }
        // The record is refreshed in place from the QQ or QHQQ source according to isQQMode, keyed
        // by its own MarketID and ContractID.
        PbStockRecord record = records.get(position);

        if(record.ContractID.isEmpty()){
            clearCells(holder);
            return itemView;
        }
        if(titleCount <= 0 ){
            clearCells(holder);
            return itemView;
        }
        if (isQQMode) {
            PbHQDataManager.getInstance().getHQData_QQ().getData(record, record.MarketID, record.ContractID, false);
        }else{
            PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, record.MarketID, record.ContractID, false);
        }
        if (record.OptionRecord != null && (baseRecord.HQRecord == null || needBiaodiSearch))//标的行情缺失或需要刷新时重新查询标的
        {
            if (isQQMode) {
                PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(baseRecord,record.OptionRecord.StockMarket, record.OptionRecord.StockCode);
            }else{
                PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(baseRecord,record.OptionRecord.StockMarket, record.OptionRecord.StockCode);
            }
            // Cleared after one search, so a single updateBiaodi call causes one re-query of the
            // base record.
            needBiaodiSearch = false;
        }
        if (baseRecord.HQRecord == null) {
            clearCells(holder);
            return itemView;
        }
        if (holder.cellContainer == null || holder.cellContainer.getChildCount() == 0){
            clearCells(holder);
            return itemView;
        }

        // In reverse order, title j goes to child childCount-1-j. With 6 cells, title 0 lands in
        // child 5 and title 5 in child 0.
        int childCount = holder.cellContainer.getChildCount();

        for (int j = 0; j < titleCount; j++) {
            if (holder.cellContainer.getChildAt(j) instanceof MySimpleTextView){
                if (reverseOrder){
                    this.bindCellText((MySimpleTextView)holder.cellContainer.getChildAt(childCount-1-j), titleIds.get(j), record, baseRecord);
                }else {
                    this.bindCellText((MySimpleTextView) holder.cellContainer.getChildAt(j), titleIds.get(j), record, baseRecord);
                }
            }
        }
        if(record.OptionRecord != null){
            setStrikeBackground(record.OptionRecord.StrikePrice, itemView);
        }else{
            setStrikeBackground(-1,itemView);
        }
        //处理当前T型位置所在行
        if(position == tPosition){
            // The T row gets 2 px of top and bottom padding. Every other row is reset to 0 because
            // recycled views may still carry the T padding.
            itemView.setPadding(0,2,0,2);
        }else{
            itemView.setPadding(0,0,0 , 0);
        }
        return itemView;
    }


    /**
     * The four cells nearest the start, or nearest the end when reversed, use firstColumnWidth;
     * the rest use otherColumnWidth. Example with count 6: forward gives children 0-3 the first
     * width; reversed gives children 2-5 the first width. Each cell starts as "--" in pb_color_t3.
     */
    private void addColumns(int count, ViewHolder holder)
    {
        LinearLayout.LayoutParams params = null;
        for (int i = 0; i < count; i++)
        {
            if (reverseOrder){
                if (count - 1 - i < 4){
                    params = new LinearLayout.LayoutParams(firstColumnWidth, itemHeight);
                }else {
                    params = new LinearLayout.LayoutParams(otherColumnWidth, itemHeight);
                }
            }else {
                if (i < 4) {
                    params = new LinearLayout.LayoutParams(firstColumnWidth, itemHeight);
                }else {
                    params = new LinearLayout.LayoutParams(otherColumnWidth, itemHeight);
                }

            }
            MySimpleTextView textView = new MySimpleTextView(context, Gravity.CENTER, R.dimen.pb_xxh_font24);
            textView.updateText("--");
            textView.updateTextColorAndInvalidateNow(context.getResources().getColor(R.color.pb_color_t3));
            holder.cellContainer.addView(textView, params);
        }
    }

    /**
     * Text and colour are written only when the cell exists and has non-null text.
     * getHQDownUpPrice runs in every case, with baseRecord as the reference record.
     */
    private void bindCellText(MySimpleTextView light, int titleId, PbStockRecord now, PbStockRecord light_now)
    {
        String str = PbViewTools.getStringByFieldID(now, titleId, light_now);
        if (light != null && light.getText() != null){
            light.updateText(str);
            light.updateTextColorAndInvalidateNow(PbViewTools.getColorByFieldID(now, titleId));
        }
        getHQDownUpPrice(titleId, light, baseRecord, now);
    }

    /**
     * 根据行权价格设置行背景色
     */
    private void setStrikeBackground(float strikePrice, View view){
        // A negative strike, used when the row has no OptionRecord, gets c_4_1, and exact float
        // equality with the T strike gets c_4_11. Below and above the T strike get c_4_10 and
        // c_4_9 forward, swapped when reversed. Example, T strike 3.0 forward: 2.5 gives c_4_10
        // and 3.5 gives c_4_9.
        if(reverseOrder){
            if(strikePrice < 0 ){
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
            }else if(strikePrice < this.strikePrice){
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_9"));
            }else if(strikePrice == this.strikePrice){
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_11"));
            }else {
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_10"));
            }
        }else{
            if(strikePrice < 0  ){
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
            }else if(strikePrice < this.strikePrice ){
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_10"));
            }else if( strikePrice == this.strikePrice){
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_11"));
            }else {
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_9"));
            }
        }
    }

    /**
     * Only the text is reset to "--"; the colour each cell was last given stays.
     */
    private void clearCells(ViewHolder holder) {
        LinearLayout cellContainer = holder.cellContainer;

        for (int j = 0; j < cellContainer.getChildCount(); j++) {
            if (cellContainer.getChildAt(j) instanceof MySimpleTextView) {
                ((MySimpleTextView) cellContainer.getChildAt(j)).updateTextAndInvalidateNow("--");
            }
        }
    }

    class ViewHolder
    {
        LinearLayout cellContainer;
    }
}

/*
 * Renders the right-hand rows of the self-stock and index quote lists. Each row shows a name and
 * code plus one cell per configured column, and tapping a row opens the stock detail page.
 * updateNewTitle turns the column settings into titleIds and titleCount. getView creates one
 * PbAutoScaleTextView per column when a row is first inflated; on every bind it fetches fresh
 * quote records from the PbHQDataManager source that matches the market type, then fills each cell
 * by column id. findAlarm rebuilds the market+contract keys that carry alarms and triggers a
 * redraw, which shows or hides each row's alarm icon. For self-stock lists, each row's horizontal
 * scroll view is passed to the fragment through addHViews.
 */
package com.galrero.pbmobile.selfstock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.hq.adapter.PbBaseHQAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 自选 和 指数 列表中右边的 listview
 */
public class PbTOfferSelfHQRightListAdapter extends PbBaseHQAdapter {
    private Context context;
    private Activity activity;
    /**
     * Only stored and returned by the accessors below; nothing else in this class reads it.
     */
    private int mTPosition;//记录触发Listener的position
    private LayoutInflater inflater;
    private ArrayList<PbNameTableItem> datas;
    private int listType;
    private int titleCount;
    private ArrayList<Integer> titleIds;//对应的列标id。
    private ArrayList<PbMyTitleSetting> titleSettings;
    DisplayMetrics displayMetrics;
    private PbSelfStockFragment fragment;
    private PbStockRecord stockRecord;
    private int visibleCount = 5;

    /**
     * 保存含报警信息的合约
     */
    HashMap<String, String> alarmCodes = new HashMap<>();
    
    /**
     * updateNewTitle runs before any row can be built, so titleCount is already set when getView
     * creates the cells. The inflater is taken from activity, and the screen metrics from context.
     */
    public PbTOfferSelfHQRightListAdapter(Application app, Context context, PbSelfStockFragment fragment, ArrayList<PbNameTableItem> datas, boolean isZb,
                                          int count, int listType, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.datas = datas;
        this.listType = listType;
        this.visibleCount = count;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(activity);
        updateNewTitle();
        displayMetrics = PbViewTools.getScreenSize(context);
    }

    public int getmTPosition() {
        return mTPosition;
    }

    public void setmTPosition(int mTPosition) {
        this.mTPosition = mTPosition;
    }

    /**
     * 动态刷新列头
     */
    public void updateNewTitle(){
        //刷新用户自选或指数时，调用动态列头
        if (isSelfStockType()) {
            // Only self-stock list types reload the settings here. For any other type
            // titleSettings keeps its earlier value, which is null until a self-stock reload has
            // happened.
            titleSettings = PbGlobalData.getInstance().getSELFTitleSettingArray_DZ();
        }
        this.titleIds = new ArrayList<Integer>();
        // With null or empty settings, titleIds stays empty and titleCount becomes 0.
        if(titleSettings != null && titleSettings.size() > 0) {
            Iterator<PbMyTitleSetting> it = titleSettings.iterator();
            while (it.hasNext()) {
                PbMyTitleSetting myTitleSetting = it.next();
                // Column order follows the settings order. For example, ids "1" and "5" give
                // titleIds [1, 5] and titleCount 2. A non-numeric id makes parseInt throw
                // NumberFormatException.
                titleIds.add(Integer.parseInt(myTitleSetting.id));
            }
        }
        // titleCount is read only when a row is inflated, so recycled rows keep the cell count
        // they were built with.
        this.titleCount = titleIds.size();
    }

    public ArrayList<PbNameTableItem> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<PbNameTableItem> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null, but a position outside a non-null list still makes get throw.
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * 添加子View
     */
    private void addCells(int start, int end, LinearLayout ll, LinearLayout.LayoutParams p) {
        // Adds end minus start cells, so (0, 4) adds four. An inverted range adds nothing.
        if(end < start)
            return;

        int i =start;
        while (i < end) {
            PbAutoScaleTextView cell = createCell(p);
            ll.addView(cell);
            i++;
        }
    }
    
    /**
     * 创建单个cell
     */
    private PbAutoScaleTextView createCell(ViewGroup.LayoutParams p) {
        // Every cell in a row shares the same LayoutParams object passed in. The initial empty
        // text means the first bindCell comparison always sets real text.
        PbAutoScaleTextView tx = new PbAutoScaleTextView(context);
        tx.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tx.setSingleLine(true);
        tx.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources().getDimension(R.dimen.pb_xxh_font25));
        tx.setText("");
        tx.setPadding(0, 0, 20, 0);
        tx.setLayoutParams(p);
        return tx;
    }

    /**
     * 绑定cell
     */
    private void bindCell(TextView tx,int type,PbStockRecord stockRecord,PbStockRecord defDetailRecord,PbStockBaseInfoRecord baseInfo, View view){
        String stringValue = PbViewTools.getStringByFieldIDAllMarket(stockRecord,type,defDetailRecord,baseInfo);
        // Text and colour are rewritten only when the formatted value changed, which avoids
        // redundant view updates. getHQDownUpPrice still runs on every bind.
        if(!tx.getText().toString().equals(stringValue)){
            tx.setText(stringValue);
            tx.setTextColor(PbViewTools.getColorByFieldID(stockRecord,type));
        }
        this.getHQDownUpPrice(type, tx, baseInfo, stockRecord);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The new row, its cells and its tag are all built while holding the adapter's lock.
            synchronized(this) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pb_hq_stock_right_listview_item, null);
            holder.hvLayout = (LinearLayout) convertView.findViewById(R.id.hv_item);
            holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.nameLayout);
            holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_right);
            holder.alarmIcon = convertView.findViewById(R.id.item1_alarm);
            holder.lineView = convertView.findViewById(R.id.line_item);
            PbObserverCHScrollView hsv = (PbObserverCHScrollView) convertView.findViewById(R.id.item_scroll);
            if(fragment != null && isSelfStockType()) {
                fragment.addHViews(hsv);
            }
            holder.scrollView = hsv;

            // The name area gets 3/9 of the screen width and each column cell 2/9. On a 1080 px
            // wide screen that gives 360 px and 240 px.
            int widthScreen = displayMetrics.widthPixels;
            int nameWidth = widthScreen *3 / 9;
            int priceWidth = widthScreen *2 / 9;
            ViewGroup.LayoutParams paramsHv_item1 = holder.nameLayout.getLayoutParams();
            paramsHv_item1.width = nameWidth;
            holder.nameLayout.setLayoutParams(paramsHv_item1);

            holder.nameText = (TextView) convertView.findViewById(R.id.item1);
            holder.codeText = (TextView) convertView.findViewById(R.id.item1_code);

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(priceWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.gravity = Gravity.CENTER;
            addCells(0, titleCount, holder.hvLayout, p);
            convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // New listeners are attached on every bind so they capture the current position. A
        // recycled row would otherwise open the item it showed before.
        holder.nameLayout.setOnClickListener(new clickListener(position, holder));
        holder.hvLayout.setOnClickListener(new clickListener(position, holder));
        PbNameTableItem nameItem = (PbNameTableItem) getItem(position);
        if (nameItem == null){
            return null;
        }
        // Fresh records are built on every bind. defDetailRecord stays null unless an option
        // record is found, and base info is filled only in the last branch.
        PbStockRecord stockRecord =  new PbStockRecord();
        PbStockRecord defDetailRecord = null;
        PbStockBaseInfoRecord stockBaseInfo = new PbStockBaseInfoRecord();
        // For both option kinds, getData fills stockRecord. If it has an OptionRecord,
        // searchBiaoDi fills defDetailRecord from that record's StockMarket and StockCode.
        if (PbDataTools.isStockQiQuan(nameItem.MarketID) == true) {
            PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, nameItem.MarketID, nameItem.ContractID, false);
            if(stockRecord.OptionRecord != null){
                defDetailRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(defDetailRecord, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode);
            }
        } else if (PbDataTools.isStockQHQiQuan(nameItem.MarketID, nameItem.GroupFlag) == true){
            PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, nameItem.MarketID, nameItem.ContractID, false);
            if(stockRecord.OptionRecord != null){
                defDetailRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(defDetailRecord, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode);
            }
        } else {
            PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, nameItem.MarketID, nameItem.ContractID, false);
            PbHQDataManager.getInstance().getHQData_Other().getStockBaseInfo(stockBaseInfo, nameItem.MarketID, nameItem.ContractID);
        }

        // With no columns, the row returns here, before the name, code, alarm icon and theme
        // colours are applied.
        if (titleCount <= 0) {
            return convertView;
        }

        // If the quote record has no ExchContractID, the one from the name-table item is used
        // before the cells are formatted.
        if (TextUtils.isEmpty(stockRecord.ExchContractID) && !TextUtils.isEmpty(nameItem.ExchContractID)) {
            stockRecord.ExchContractID = nameItem.ExchContractID;
        }

        String nameString;
        String codeString;

        // For options, the code starts as field id 10 of the record. If separateStringByGouGuorCP
        // splits the contract name, entries 0 and 1 of strArray replace the name and code.
        if (PbDataTools.isStockQHQiQuan(nameItem.MarketID, nameItem.GroupFlag) == true || PbDataTools.isStockQiQuan(nameItem.MarketID) == true) {
            nameString = nameItem.ContractName;
            codeString = PbViewTools.getStringByFieldID(stockRecord, 10);

            ArrayList<String> strArray = new ArrayList<>();
            boolean gouguFlag = PbDataTools.separateStringByGouGuorCP(nameString, strArray);
            if (gouguFlag){
                nameString = strArray.get(0);
                codeString = strArray.get(1);
            }
        } else {
            nameString = nameItem.ContractName;
            codeString = PbViewTools.getStringByFieldID(stockRecord, 10);
        }
        holder.nameText.setText(nameString);
        holder.codeText.setText(codeString);

        // Driven by the keys that findAlarm builds; the icon is set to GONE rather than INVISIBLE.
        if (hasAlarm(nameItem)){
            holder.alarmIcon.setVisibility(View.VISIBLE);
        } else {
            holder.alarmIcon.setVisibility(View.GONE);
        }

        // The i-th cell is paired with the i-th column id. Bounding by both sizes keeps rows built
        // under an older titleCount from indexing past either list.
        for (int i = 0; i < holder.hvLayout.getChildCount() && i < titleIds.size(); i++) {
            if (!(holder.hvLayout.getChildAt(i) instanceof TextView)) {
                continue;
            }
            bindCell((TextView) holder.hvLayout.getChildAt(i), titleIds.get(i), stockRecord, defDetailRecord, stockBaseInfo, convertView);
        }
        // While isZXUPDOWN is false, every bound row asks the fragment for sorting again.
        if (!fragment.isZXUPDOWN) {
            fragment.requestOptionalSorting();
        }
        // Theme drawables and colours are reapplied on every bind, so a redraw picks up a theme
        // change.
        convertView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());

        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
        holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));
        holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        return convertView;
    }

    private boolean isSelfStockType(){
        return listType == PbUIPageDef.PBPAGE_ID_SELFSTOCK ||
                listType == PbUIPageDef.PBPAGE_ID_SELFSTOCK_BACK;
    }

    public void findAlarm(List<Object> alarmList){
        // The map is cleared first so that alarms no longer in the list lose their icon.
        alarmCodes.clear();
        for(Object codeInfo : alarmList){
            if(codeInfo != null && codeInfo instanceof PbCodeInfo){
                // The key is MarketID concatenated with ContractID, which is the same key hasAlarm
                // builds. Null entries and entries that are not PbCodeInfo are skipped.
                alarmCodes.put(((PbCodeInfo)codeInfo).MarketID + ((PbCodeInfo)codeInfo).ContractID,
                        ((PbCodeInfo)codeInfo).ContractID);
            }
        }

        // Rebinds every visible row so the alarm icons follow the new map.
        notifyDataSetChanged();
    }

    private boolean hasAlarm(PbNameTableItem nameItem){
        return alarmCodes.containsKey(nameItem.MarketID + nameItem.ContractID);
    }

    class ViewHolder {
        LinearLayout nameLayout;
        LinearLayout rightLayout;
        LinearLayout hvLayout;
        PbObserverCHScrollView scrollView;
        TextView nameText;
        TextView codeText;
        ImageView alarmIcon;
        View lineView;
    }

    @Instrumented
    class clickListener implements View.OnClickListener , View.OnTouchListener {
        private int position;
        private ViewHolder holder;

        public clickListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The click is ignored whenever isClickAllowed returns false.
            if (!PbBaseFragment.isClickAllowed()) {
                return;
            }

            // Only the row's own layouts react; the pressed state and background are set before
            // any of the checks below can return.
            if (v == holder.rightLayout || v == holder.hvLayout || v == holder.nameLayout) {
                holder.rightLayout.setPressed(true);
                holder.rightLayout.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());

                // A visitor without a token is sent to registration instead of the detail page
                // when the global settings require a login for that page.
                if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    return;
                }

                // The position was captured at bind time, so it indexes whatever list datas holds
                // when the row is tapped.
                PbNameTableItem nameItem = datas.get(position);
                // Option rows are ignored when option quotes are not supported, and rows with
                // MarketID 0 are ignored as well.
                if (PbDataTools.isStockQiQuan(nameItem.MarketID) && !PbGlobalData.getInstance().isHQSupportGPQQ()) {
                    return;
                }

                if (nameItem.MarketID == 0) {
                    return;
                }
                // The global current-stock array is replaced with this whole list. The intent
                // carries this row's index as stockindex.
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                PbGlobalData.getInstance().mCurrentStockArray.addAll(datas);

                Intent intent = new Intent();
                intent.putExtra("market", nameItem.MarketID);
                intent.putExtra("code", nameItem.ContractID);
                intent.putExtra("groupflag", nameItem.GroupFlag);
                intent.putExtra("stockindex", position);
                PbUICommand pbUICommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, activity, intent, false);
                PbUIManager.getInstance().execUICommand(pbUICommand);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only logs on ACTION_DOWN. Returning false leaves the event unconsumed, so normal
            // click handling still runs.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                PbLog.d("pbQiHuoFragment", "unRegHandler");
            }
            event.getAction();
            return false;
        }
    }
        
}

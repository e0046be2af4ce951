/*
 * Feeds a list of option records into rows of nineteen text columns and opens a detail page when a
 * row is clicked. The host list calls getCount and getView. getView inflates a row once, sizes
 * every column to two sevenths of the screen width, registers the row's horizontal scroll view
 * with the owning fragment or activity, and caches the row's views in a ViewHolder kept as its
 * tag. Each bind passes the option record and a shared scratch record for its underlying contract
 * to PbHQDataManager, then fills texts and colours from numbered fields of both. A click rebuilds
 * the global current-stock array from the whole list in order and hands the clicked index, market,
 * code and group flag to the detail page command.
 */
package com.galrero.pbmobile.hq.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.pbmobile.hq.PbQiHuoQiQuanFragment;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.List;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbCustomQHOptionListAdapter extends PbBaseHQAdapter {
    /**
     * The caller's list itself, not a copy. A click reads it again by the position captured at
     * bind time, so the list must still have that index when the row is tapped.
     */
    private List<PbStockRecord> datas;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Captured once in a constructor and not re-read here, so every row this adapter inflates uses
     * the width seen at construction.
     */
    private DisplayMetrics screen;
    private View headerView;
    /**
     * Gets one entry for each inflated row. Entries are only appended in getView, so it holds
     * every holder this adapter has created.
     */
    public List<ViewHolder> mHolderList = new ArrayList<>();
    private Application application;
    /**
     * Scratch reference reassigned on each getView call; it holds the holder of the row being
     * bound at that moment, not of any fixed row.
     */
    private ViewHolder holder = null;
    private PbStockRecord stockRecord;
    /**
     * Created lazily on the first row that has option data and then reused for every later row.
     * searchBiaoDi is handed it again per row, so its contents belong only to the row currently
     * being bound.
     */
    private PbStockRecord biaodiStockRecord;
    /**
     * Set only by the second constructor, while fragment is set only by the first; getView
     * registers scroll views with whichever one is non-null.
     */
    private PbBaseActivity activity;
    private PbHQBaseFragment fragment = null;

    /**
     * Returns the live list held by the adapter, not a copy.
     */
    public List<PbStockRecord> getDatas() {
        return datas;
    }

    /**
     * Only swaps the reference; nothing here redraws the list. Listeners already attached will
     * read the new list by their old positions.
     */
    public void setDatas(List<PbStockRecord> datas) {
        this.datas = datas;
    }

    /**
     * Requires context to be an Activity and fragment to be a PbQiHuoQiQuanFragment, since both
     * are cast and a mismatch throws ClassCastException. activity stays null, so getView registers
     * scroll views with the fragment.
     */
    public PbCustomQHOptionListAdapter(Context context, PbHQBaseFragment fragment, List<PbStockRecord> datas,
                                       View headerView) {
        this.datas = datas;
        this.headerView = headerView;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.application = ((Activity) context).getApplication();
        screen = PbViewTools.getScreenSize(this.context);
        this.fragment = (PbQiHuoQiQuanFragment) fragment;
    }

    /**
     * For hosting directly in a PbBaseActivity: context must be one or the cast throws. Because
     * fragment stays null, getView registers each row's scroll view with this activity instead.
     */
    public PbCustomQHOptionListAdapter(Context context, List<PbStockRecord> datas, View headerView) {
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
        this.headerView = headerView;
        this.context = context;
        screen = PbViewTools.getScreenSize(this.context);
        activity = (PbBaseActivity) context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested; getView relies on that and reads
        // datas without its own null check.
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Only a null list yields null; an out-of-range position throws from List.get.
        if (datas == null) {
            return null;
        }
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a record when the list content
        // changes.
        return position;
    }

    /**
     * Binds one row. Rows without option data, or whose underlying record has no quote, show "--"
     * and return early. On those paths column 1 also shows "--" and the click listeners are
     * cleared, but the text colors are not touched, so a recycled view keeps its previous colors.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currentView = null;
        // Only a fresh row is inflated, sized and registered. A recycled convertView already
        // carries its holder as its tag, and its scroll view was registered when it was inflated.
        if (convertView == null) {
            // The lock covers the assignment to the shared holder field and the append to
            // mHolderList.
            synchronized (this) {
                holder = new ViewHolder();
                currentView = inflater.inflate(R.layout.pb_hq_qq_custom_listview_item, null);
                PbObserverCHScrollView obsa = (PbObserverCHScrollView) currentView.findViewById(R.id.item_scroll);

                // With the first constructor fragment is set and activity is null; with the second
                // it is the reverse, so only one branch applies to a given adapter.
                if (fragment != null) {
                    fragment.addHViews(obsa);
                } else {
                    if (null != obsa) {
                        activity.addHViews(obsa);
                    }
                }

                holder.scrollView = obsa;
                holder.bottomLine = currentView.findViewById(R.id.line_bottom);
                holder.rowLayout = (LinearLayout) currentView.findViewById(R.id.layout);
                holder.contentLayout = (LinearLayout) currentView.findViewById(R.id.llayout_content);

                holder.column1Text = (TextView) currentView.findViewById(R.id.item1);
                holder.column1SubText = (TextView) currentView.findViewById(R.id.item1_xqj);
                ViewGroup.LayoutParams params = holder.column1Text.getLayoutParams();
                // Each of the nineteen columns gets the same integer width, two sevenths of the
                // screen. For a 1080-pixel screen that is 2160 / 7 = 308 after truncation, so the
                // columns together take 5852 pixels, far wider than the screen.
                params.width = screen.widthPixels * 2 / 7;
                holder.column1Text.setLayoutParams(params);
                holder.column2Text = (TextView) currentView.findViewById(R.id.item2);
                ViewGroup.LayoutParams params2 = holder.column2Text.getLayoutParams();
                params2.width = screen.widthPixels * 2 / 7;
                holder.column2Text.setLayoutParams(params2);
                holder.column3Text = (TextView) currentView.findViewById(R.id.item3);
                ViewGroup.LayoutParams params3 = holder.column3Text.getLayoutParams();
                params3.width = screen.widthPixels * 2 / 7;
                holder.column3Text.setLayoutParams(params3);
                holder.column4Text = (TextView) currentView.findViewById(R.id.item4);
                ViewGroup.LayoutParams params4 = holder.column4Text.getLayoutParams();
                params4.width = screen.widthPixels * 2 / 7;
                holder.column4Text.setLayoutParams(params4);
                holder.column5Text = (TextView) currentView.findViewById(R.id.item5);
                ViewGroup.LayoutParams params5 = holder.column5Text.getLayoutParams();
                params5.width = screen.widthPixels * 2 / 7;
                holder.column5Text.setLayoutParams(params5);
                holder.column6Text = (TextView) currentView.findViewById(R.id.item6);
                ViewGroup.LayoutParams params6 = holder.column6Text.getLayoutParams();
                params6.width = screen.widthPixels * 2 / 7;
                holder.column6Text.setLayoutParams(params6);
                holder.column7Text = (TextView) currentView.findViewById(R.id.item7);
                ViewGroup.LayoutParams params7 = holder.column7Text.getLayoutParams();
                params7.width = screen.widthPixels * 2 / 7;
                holder.column7Text.setLayoutParams(params7);
                holder.column8Text = (TextView) currentView.findViewById(R.id.item8);
                ViewGroup.LayoutParams params8 = holder.column8Text.getLayoutParams();
                params8.width = screen.widthPixels * 2 / 7;
                holder.column8Text.setLayoutParams(params8);
                holder.column9Text = (TextView) currentView.findViewById(R.id.item9);
                ViewGroup.LayoutParams params9 = holder.column9Text.getLayoutParams();
                params9.width = screen.widthPixels * 2 / 7;
                holder.column9Text.setLayoutParams(params9);
                holder.column10Text = (TextView) currentView.findViewById(R.id.item10);
                ViewGroup.LayoutParams params10 = holder.column10Text.getLayoutParams();
                params10.width = screen.widthPixels * 2 / 7;
                holder.column10Text.setLayoutParams(params10);
                holder.column11Text = (TextView) currentView.findViewById(R.id.item11);
                ViewGroup.LayoutParams params11 = holder.column11Text.getLayoutParams();
                params11.width = screen.widthPixels * 2 / 7;
                holder.column11Text.setLayoutParams(params11);
                holder.column12Text = (TextView) currentView.findViewById(R.id.item12);
                ViewGroup.LayoutParams params12 = holder.column12Text.getLayoutParams();
                params12.width = screen.widthPixels * 2 / 7;
                holder.column12Text.setLayoutParams(params12);
                holder.column13Text = (TextView) currentView.findViewById(R.id.item13);
                ViewGroup.LayoutParams params13 = holder.column13Text.getLayoutParams();
                params13.width = screen.widthPixels * 2 / 7;
                holder.column13Text.setLayoutParams(params13);
                holder.column14Text = (TextView) currentView.findViewById(R.id.item14);
                ViewGroup.LayoutParams params14 = holder.column14Text.getLayoutParams();
                params14.width = screen.widthPixels * 2 / 7;
                holder.column14Text.setLayoutParams(params14);
                holder.column15Text = (TextView) currentView.findViewById(R.id.item15);
                ViewGroup.LayoutParams params15 = holder.column15Text.getLayoutParams();
                params15.width = screen.widthPixels * 2 / 7;
                holder.column15Text.setLayoutParams(params15);
                holder.column16Text = (TextView) currentView.findViewById(R.id.item16);
                ViewGroup.LayoutParams params16 = holder.column16Text.getLayoutParams();
                params16.width = screen.widthPixels * 2 / 7;
                holder.column16Text.setLayoutParams(params16);
                holder.column17Text = (TextView) currentView.findViewById(R.id.item17);
                ViewGroup.LayoutParams params17 = holder.column17Text.getLayoutParams();
                params17.width = screen.widthPixels * 2 / 7;
                holder.column17Text.setLayoutParams(params17);
                holder.column18Text = (TextView) currentView.findViewById(R.id.item18);
                ViewGroup.LayoutParams params18 = holder.column18Text.getLayoutParams();
                params18.width = screen.widthPixels * 2 / 7;
                holder.column18Text.setLayoutParams(params18);
                holder.column19Text = (TextView) currentView.findViewById(R.id.item19);
                ViewGroup.LayoutParams params19 = holder.column19Text.getLayoutParams();
                params19.width = screen.widthPixels * 2 / 7;
                holder.column19Text.setLayoutParams(params19);

                // The tag lets a recycled view hand back this holder without repeating the lookups
                // and sizing above.
                currentView.setTag(holder);
                mHolderList.add(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
            currentView = convertView;
        }

        // Column 1 text and both click listeners are reset before any early return. A recycled row
        // therefore never keeps the previous record's name or opens the previous record's detail
        // page.
        stockRecord = datas.get(position);
        holder.column1Text.setText("--");
        holder.column1SubText.setText("--");
        holder.rowLayout.setOnClickListener(null);
        holder.contentLayout.setOnClickListener(null);
        // A record with no option data has no underlying market and code to look up, so every
        // column shows the placeholder.
        if (stockRecord.OptionRecord == null) {
            holder.column2Text.setText("--");
            holder.column3Text.setText("--");
            holder.column4Text.setText("--");
            holder.column5Text.setText("--");
            holder.column6Text.setText("--");
            holder.column7Text.setText("--");
            holder.column8Text.setText("--");
            holder.column9Text.setText("--");
            holder.column10Text.setText("--");
            holder.column11Text.setText("--");
            holder.column12Text.setText("--");
            holder.column13Text.setText("--");
            holder.column14Text.setText("--");
            holder.column15Text.setText("--");
            holder.column16Text.setText("--");
            holder.column17Text.setText("--");
            holder.column18Text.setText("--");
            holder.column19Text.setText("--");
            return currentView;
        } else {
            if(biaodiStockRecord == null) {
                biaodiStockRecord = new PbStockRecord();
            }
            // Both records are passed to the data manager before any field is read below. The
            // underlying record is looked up by the option's StockMarket and StockCode, not by the
            // row's own market and contract IDs.
            PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, stockRecord.MarketID, stockRecord.ContractID, false);
            PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaodiStockRecord, stockRecord.OptionRecord.StockMarket,
                    stockRecord.OptionRecord.StockCode);
            // The row is filled only when the underlying record has a quote. Otherwise even
            // columns 2 to 9, which read just the option record, show the placeholder, and column
            // 1 keeps the placeholder set above.
            if (biaodiStockRecord.HQRecord == null) {
                holder.column2Text.setText("--");
                holder.column3Text.setText("--");
                holder.column4Text.setText("--");
                holder.column5Text.setText("--");
                holder.column6Text.setText("--");
                holder.column7Text.setText("--");
                holder.column8Text.setText("--");
                holder.column9Text.setText("--");
                holder.column10Text.setText("--");
                holder.column11Text.setText("--");
                holder.column12Text.setText("--");
                holder.column13Text.setText("--");
                holder.column14Text.setText("--");
                holder.column15Text.setText("--");
                holder.column16Text.setText("--");
                holder.column17Text.setText("--");
                holder.column18Text.setText("--");
                holder.column19Text.setText("--");
                return currentView;
            } else {
                // Column 1 is split from field 22. When separateStringByGouGuorCP returns true,
                // list entries 0 and 1 become the main and sub text, so that call must leave at
                // least two entries. When it returns false the whole text goes on the main line. A
                // null field leaves both lines at the placeholder.
                String tempHQ = PbViewTools.getStringByFieldID(stockRecord, 22);
                if (tempHQ == null) {
                    holder.column1Text.setText("--");
                    holder.column1SubText.setText("--");
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    if (PbDataTools.separateStringByGouGuorCP(tempHQ, list)) {
                        holder.column1Text.setText(list.get(0));
                        holder.column1SubText.setText(list.get(1));
                    } else {
                        holder.column1Text.setText(tempHQ);
                        holder.column1SubText.setText("--");
                    }
                }
                // Columns 2 to 9 read only the option record. Columns 10 to 19 also pass the
                // underlying record, so their values depend on the lookup just made.
                holder.column2Text.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
                holder.column3Text.setText(PbViewTools.getStringByFieldID(stockRecord, 17));
                holder.column4Text.setText(PbViewTools.getStringByFieldID(stockRecord, 23));
                holder.column5Text.setText(PbViewTools.getStringByFieldID(stockRecord, 72));
                holder.column6Text.setText(PbViewTools.getStringByFieldID(stockRecord, 73));
                holder.column7Text.setText(PbViewTools.getStringByFieldID(stockRecord, 6));
                holder.column8Text.setText(PbViewTools.getStringByFieldID(stockRecord, 305));
                holder.column9Text.setText(PbViewTools.getStringByFieldID(stockRecord, 306));
                holder.column10Text.setText(PbViewTools.getStringByFieldID(stockRecord, 320, biaodiStockRecord));
                holder.column11Text.setText(PbViewTools.getStringByFieldID(stockRecord, 319, biaodiStockRecord));
                holder.column12Text.setText(PbViewTools.getStringByFieldID(stockRecord, 300, biaodiStockRecord));
                holder.column13Text.setText(PbViewTools.getStringByFieldID(stockRecord, 301, biaodiStockRecord));
                holder.column14Text.setText(PbViewTools.getStringByFieldID(stockRecord, 304, biaodiStockRecord));
                holder.column15Text.setText(PbViewTools.getStringByFieldID(stockRecord, 314, biaodiStockRecord));
                holder.column16Text.setText(PbViewTools.getStringByFieldID(stockRecord, 315, biaodiStockRecord));
                holder.column17Text.setText(PbViewTools.getStringByFieldID(stockRecord, 317, biaodiStockRecord));
                holder.column18Text.setText(PbViewTools.getStringByFieldID(stockRecord, 316, biaodiStockRecord));
                holder.column19Text.setText(PbViewTools.getStringByFieldID(stockRecord, 318, biaodiStockRecord));
                // Fresh listeners are created on each bind so that each captures the current
                // position and holder. The outer row and the inner content area open the same
                // detail page.
                holder.rowLayout.setOnClickListener(new clickListener(position, holder));
                holder.contentLayout.setOnClickListener(new clickListener(position, holder));
                // 涨跌色
                getHQDownUpPrice(5, holder.column2Text, biaodiStockRecord, stockRecord);
            }
        }
        // Only the full-data path reaches this point. Column 2 is coloured above by
        // getHQDownUpPrice with field 5 and both records, which is why it is absent below. Columns
        // 3 to 19 are coloured from the option record alone, even those whose text used the
        // underlying record.
        holder.column1Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
        holder.column1SubText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));

        holder.column3Text.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 17));
        holder.column4Text.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 23));
        holder.column5Text.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 72));
        holder.column6Text.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 73));
        holder.column7Text.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 6));
        holder.column8Text.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 305));
        holder.column9Text.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 306));
        holder.column10Text.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 320));
        holder.column11Text.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 319));
        holder.column12Text.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 300));
        holder.column13Text.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 301));
        holder.column14Text.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 304));
        holder.column15Text.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 314));
        holder.column16Text.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 315));
        holder.column17Text.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 317));
        holder.column18Text.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 316));
        holder.column19Text.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 318));

        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));//每个item间的分隔线,背景颜色C_4_12

        currentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));//每个item的背景颜色,背景颜色C_4_1

        return currentView;
    }

    /**
     * Cached views of one inflated row, created once per row and reused through the row's tag.
     * column1SubText is the second line of column 1, and scrollView is the instance passed to
     * addHViews.
     */
    class ViewHolder {
        LinearLayout rowLayout;
        LinearLayout contentLayout;

        TextView column1Text;
        TextView column1SubText;
        TextView column2Text;
        TextView column3Text;
        TextView column4Text;
        TextView column5Text;
        TextView column6Text;
        TextView column7Text;
        TextView column8Text;
        TextView column9Text;
        TextView column10Text;
        TextView column11Text;
        TextView column12Text;
        TextView column13Text;
        TextView column14Text;
        TextView column15Text;
        TextView column16Text;
        TextView column17Text;
        TextView column18Text;
        TextView column19Text;

        View bottomLine;

        PbCHScrollView scrollView;
    }


    /**
     * Built fresh on each bind with that bind's position and holder. onTouch returns false, so it
     * consumes no touch event.
     */
    @Instrumented
    class clickListener implements View.OnClickListener, View.OnTouchListener {
        private int position;
        private ViewHolder holder;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }

        public clickListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Every exit from onClick passes through onClickEventEnd, including the early return
            // for the registration page, so the enter and end calls stay paired.
            MethodInfo.onClickEventEnter(v, PbCustomQHOptionListAdapter.class);
            // The listener is attached only to these two views, so the check passes for each click
            // it receives. The pressed state and selector background always go on the outer row,
            // whichever of the two was tapped.
            if (v == holder.rowLayout || v == holder.contentLayout) {
                holder.rowLayout.setPressed(true);
                holder.rowLayout.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());

                // 注册登录判断
                PbRegisterManager regManager = PbRegisterManager.getInstance();
                PbGlobalData globalData = PbGlobalData.getInstance();
                // A visitor without a token is sent to the registration page only when the global
                // data says the stock detail page needs a login check. The page ID is passed as a
                // string.
                if (regManager.isVisitorWithoutToken() && globalData.isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
                    regManager.showRegisterPage(false);
                    MethodInfo.onClickEventEnd();
                    return;
                }
                // position is read against datas as it is at click time, not as it was when the
                // row was bound.
                PbStockRecord item = datas.get(position);
                // The global array is cleared and rebuilt in list order, so the stockindex extra
                // below equals the clicked record's index in it. Each record is copied into a name
                // table item by market, contract and group flag only.
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                List<PbNameTableItem> atomData = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    PbStockRecord struct = datas.get(i);
                    PbNameTableItem record = new PbNameTableItem();
                    record.MarketID = struct.MarketID;
                    record.ContractID = struct.ContractID;
                    record.GroupFlag = struct.GroupFlag;
                    atomData.add(record);
                }
                PbGlobalData.getInstance().mCurrentStockArray.addAll(atomData);

                Intent intent = new Intent();
                intent.putExtra("market", item.MarketID);
                intent.putExtra("code", item.ContractID);
                intent.putExtra("groupflag", item.GroupFlag);
                intent.putExtra("stockindex", position);
                // The command is built with context cast to Activity, which both constructors
                // already require.
                PbUICommand uicmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, (Activity) context,
                        intent, false);
                PbUIManager.getInstance().execUICommand(uicmd);
            }
            MethodInfo.onClickEventEnd();
        }
    }

}

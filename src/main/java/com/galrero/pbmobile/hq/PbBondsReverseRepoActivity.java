/*
 * Lists the contracts of one of two markets, picked by two tabs, and keeps their quote rows
 * current. On resume or a tab tap, loadReverseRepoData reads the name table on a background
 * thread, sorts or filters it in filterItems, and hands the list to the adapter on the main
 * thread. A non-empty list then triggers subscribeHQ, which sends one quote subscription for all
 * listed contracts. Later quote pushes only make the adapter redraw, and each row reads its latest
 * record when drawn. isSzMarket drives the market code, group, filter and tab colors, and
 * dataLoaded keeps pushes from redrawing before the first load. Tapping a row opens quick trade
 * for that contract.
 */
package com.galrero.pbmobile.hq;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.hqunit.PbHQDef;

@Instrumented
public class PbBondsReverseRepoActivity extends PbBaseActivity implements View.OnClickListener, ReferenceHandlerInterface {

    private ImageView backImage;

    /**
     * Filled lazily by subscribeHQ through the platform controller's module query; while its
     * mModuleObj stays null, no quote subscription is sent.
     */
    private PbModuleObject moduleObject;

    TextView szMarketText;

    TextView shMarketText;

    private PbReverseRepoListAdapter listAdapter;
    private ListView reverseRepoList;
    /**
     * Set true the first time the main-thread consumer receives a list and never reset; onDataPush
     * ignores quote pushes until then.
     */
    private boolean dataLoaded = false;

    /**
     * Four-decimal pattern used by formatRate, whose result goes to each row's earnings column;
     * DecimalFormat rounds half-even by default.
     */
    DecimalFormat rateFormat = new DecimalFormat("0.0000");
    /**
     * Three-decimal pattern used by formatEarning, whose result goes to each row's last column.
     */
    DecimalFormat earningFormat = new DecimalFormat("0.000");
    /**
     * False by default, so the screen opens on the shMarketText tab with market code 1000 and
     * group SHSE12.
     */
    boolean isSzMarket = false;

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        reverseRepoList = (ListView) findViewById(R.id.pb_bonds_reverse_list);
        // The adapter starts on an empty list so the ListView can be bound before any data
        // arrives.
        listAdapter = new PbReverseRepoListAdapter(this, new ArrayList<PbNameTableItem>());
        reverseRepoList.setAdapter(listAdapter);
        szMarketText = (TextView) findViewById(R.id.pb_bonds_sz_market_tv);
        shMarketText = (TextView) findViewById(R.id.pb_bonds_sh_market_tv);
        shMarketText.setOnClickListener(this);
        szMarketText.setOnClickListener(this);
        // Paints the tabs for the default isSzMarket value before any tap.
        updateMarketIndicator();
    }

    private void applyTheme() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_bonds_reverse, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.incl_head_titlebar, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_head_market, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_top, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_bottom, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.hv_head, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item1, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item3, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item4, "c_1_7");

        reverseRepoList.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_12")));
        reverseRepoList.setDividerHeight(2);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_hq_bonds_reverse_repo_pager);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_GZNHG;
        mBaseHandler = new ReferencePbHandler(this);
        // initViews has to run before applyTheme, because applyTheme sets the divider on
        // reverseRepoList, which stays null until initViews finds it.
        initViews();
        applyTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes to the foreground, which also re-sends the quote
        // subscription when the list is non-empty.
        loadReverseRepoData();
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbBondsReverseRepoActivity.class);
        int id = view.getId();
        if (id == R.id.img_public_head_left_back) {
            finish();
        } else if (id == R.id.pb_bonds_sz_market_tv) {
            // Tapping a tab reloads even when that tab is already selected.
            isSzMarket = true;
            updateMarketIndicator();
            loadReverseRepoData();
        } else if (id == R.id.pb_bonds_sh_market_tv) {
            isSzMarket = false;
            updateMarketIndicator();
            loadReverseRepoData();
        }
        MethodInfo.onClickEventEnd();
    }

    private void updateMarketIndicator() {
        // indicator2 marks the isSzMarket tab and indicator1 the other, and the selected tab's
        // text takes the theme's selected color.
        if (isSzMarket) {
            szMarketText.setTextColor(PbThemeManager.getInstance().getSelectedTextColor());
            shMarketText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
            findViewById(R.id.bond_market_indicator1).setVisibility(View.INVISIBLE);
            findViewById(R.id.bond_market_indicator2).setVisibility(View.VISIBLE);
        } else {
            szMarketText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
            shMarketText.setTextColor(PbThemeManager.getInstance().getSelectedTextColor());
            findViewById(R.id.bond_market_indicator1).setVisibility(View.VISIBLE);
            findViewById(R.id.bond_market_indicator2).setVisibility(View.INVISIBLE);
        }
    }

    private void refreshList() {
        // Only asks the adapter to redraw; each visible row then re-reads its quote in getView, so
        // no data is copied here.
        if (reverseRepoList == null || listAdapter == null) return;

        listAdapter.notifyDataSetChanged();
    }

    private short getMarketCode() {
        // Returns 1001 when isSzMarket is true and 1000 otherwise; the same value goes to both
        // getNameTable and getDataByGroup.
        return isSzMarket ? (short) 1001 : (short) 1000;
    }

    private String getMarketGroup() {
        return isSzMarket ? "SZSE14" : "SHSE12";
    }

    /**
     * The market code and group are captured before the background work starts, so this run reads
     * the table chosen at call time.
     */
    private void loadReverseRepoData() {
        final short marketCode = getMarketCode();
        final String group = getMarketGroup();

        // The name-table read and filtering run on RxJava's single shared background thread. The
        // result is delivered on the main thread, without delaying errors and with a buffer of
        // 100, because the consumer touches the adapter.
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter observableEmitter) throws Exception {
                PbNameTable pbNameTable = PbHQDataManager.getInstance().getNameTable(marketCode);
                // A missing name table emits nothing and never completes, so the consumer is not
                // called and the adapter keeps its previous items.
                if (pbNameTable == null) {
                    return;
                }
                ArrayList<PbNameTableItem> items = pbNameTable.getDataByGroup(marketCode, group);
                items = filterItems(items);
                observableEmitter.onNext(items);
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Consumer<List<PbNameTableItem>>() {
                    @Override
                    public void accept(List<PbNameTableItem> PbNameTableItems) throws Exception {
                        // A null list is skipped. An empty one still replaces the adapter's items,
                        // clearing the rows, and marks the load done, but it sends no
                        // subscription.
                        if (PbNameTableItems == null) {
                            return;
                        }
                        listAdapter.setItems(PbNameTableItems);
                        dataLoaded = true;
                        if (PbNameTableItems.size() <= 0) {
                            return;
                        }
                        subscribeHQ();
                    }
                });
    }


    /**
     * When isSzMarket is true, the list is sorted in place by contract name and returned as it is.
     * Otherwise a new list keeps only the items that PbDataTools.isSHBondsReverseRepo accepts for
     * their market id, group flag and contract id, in input order. An empty input gives an empty
     * result either way.
     */
    private ArrayList<PbNameTableItem> filterItems(ArrayList<PbNameTableItem> items) {
        if (isSzMarket) {
            Collections.sort(items, new ContraceNameComparator());
            return items;
        } else {
            ArrayList<PbNameTableItem> rs = new ArrayList<>();
            for (PbNameTableItem item : items) {
                if (PbDataTools.isSHBondsReverseRepo(item.MarketID, item.GroupFlag, item.ContractID)) {
                    rs.add(item);
                }
            }
            return rs;
        }
    }

    @Override
    public void onDataPush(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        // Function 56005 goes to the popup handler and never refreshes the list.
        if (functionNo == PbJYDefine.Func_Push_WTHB) {
            processPopWindow(jData, reservId);
            return;
        }
        // Only quote pushes (module 90000) after the first load redraw the rows. Function 17
        // additionally re-sends the subscription for the current items.
        if (dataLoaded && moduleId == 90000) {
            if (functionNo == PbHQDef.HQFN_MKSTATUS) {
                subscribeHQ();
            }
            refreshList();
        }
    }

    @Override
    public void onDataCurStatus(int moduleId, int requestNo, int functionNo, long errorCode, int status, JSONObject jData) {

    }

    @Override
    public void onDataAllReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {

    }

    @Override
    public void onOtherMessage(int what, Bundle msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so none reach this activity after it is destroyed, then clears
        // the reference.
        if (mBaseHandler != null){
            mBaseHandler.removeCallbacksAndMessages(null);
            mBaseHandler = null;
        }
    }

    /**
     * Sends one subscription covering every item now in the adapter. It returns without sending
     * when the adapter is missing or empty, or when the HQ module cannot be found.
     */
    void subscribeHQ(){

        if (listAdapter == null) {
            return;
        }
        List<PbNameTableItem> items = listAdapter.getItems();
        if (items == null || items.size() == 0) {
            return;
        }

        if (moduleObject == null) {
            moduleObject = new PbModuleObject();
        }
        // The module is looked up once and reused; a failed lookup is tried again on the next
        // call.
        if (moduleObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        }
        if (moduleObject.mModuleObj == null) {
            return;
        }

        // Each contract becomes one record holding its market id as text under key "2" and its
        // contract id under key "3". The records' strings go into an array stored under key "1",
        // so two listed items give one command naming both contracts.
        PbJSONArray jContracts = new PbJSONArray();
        for (int i = 0; i < items.size(); ++i) {
            PbNameTableItem tableItem = items.get(i);
            PbJSONObject jRecord = new PbJSONObject();
            jRecord.put("2", PbSTD.IntToString(tableItem.MarketID), false);
            jRecord.put("3", tableItem.ContractID, false);
            jContracts.add(jRecord.getString());
        }
        PbJSONObject jData = new PbJSONObject();
        jData.put("1", jContracts.getString(), true);
        String strCmd = jData.toJSONString();
        PbLog.d("HQPush request");
        if (moduleObject.mModuleObj != null) {
            ((PbHQService) moduleObject.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_QH, PbUIPageDef.PBPAGE_ID_HQ_QH,
                    0, strCmd);
        }
    }

    /**
     * Holds the list by reference. setItems swaps in the loader's list, and click listeners look
     * items up by position in whichever list is current at tap time.
     */
    class PbReverseRepoListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<PbNameTableItem> items;

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        PbReverseRepoListAdapter(Context context, List<PbNameTableItem> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        public void setItems(List<PbNameTableItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public List<PbNameTableItem> getItems() {
            return items;
        }

        public PbNameTableItem getItemAt(int i) {
            if (items == null) {
                return null;
            }
            // An out-of-range position throws from List.get; ListView only asks for positions
            // below getCount.
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a view is inflated only when none is passed in, and its
            // ViewHolder is kept in the view tag for reuse.
            if (convertView == null) {
                synchronized (this) {
                    viewHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.pb_hq_stock_bonds_reverse_list_adatper_item, null);
                    viewHolder.contractNameText = (TextView) convertView.findViewById(R.id.bondsContractName);
                    viewHolder.contractCodeText = (TextView) convertView.findViewById(R.id.bondsContractCode);
                    viewHolder.priceText = (TextView) convertView.findViewById(R.id.bondsPrice);
                    viewHolder.earningsText = (TextView) convertView.findViewById(R.id.bondsEarnings);
                    viewHolder.availableDateText = (TextView) convertView.findViewById(R.id.bondsAvaliableDate);
                    viewHolder.itemLayout = (LinearLayout)convertView.findViewById(R.id.bonds_reverse_list_layout);
                    convertView.setTag(viewHolder);
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PbNameTableItem item = getItemAt(position);
            // A fresh record is filled on every bind, so the row shows whatever quote data the
            // manager holds at draw time; this is why refreshList is enough after a push.
            PbStockRecord pbStockRecord = new PbStockRecord();
            PbStockBaseInfoRecord baseInfoRecord = new PbStockBaseInfoRecord();
            PbHQDataManager.getInstance().getHQData_Other().getData(pbStockRecord,item.MarketID, item.ContractID,false);
            String contractName = item.ContractName;
            String contractCode = item.ContractID;
            viewHolder.contractNameText.setText(contractName);
            viewHolder.contractCodeText.setText(contractCode);

            float price = PbViewTools.getPriceByFieldNo(5, pbStockRecord);
            // A price of 0 or below clears the three numeric columns.
            if (price > 0) {
                // With a price of 3.65, the price column shows the PbViewTools price string plus a
                // percent sign. The earnings column shows 3.65 * 100 / 365 = 1.0000, and
                // availableDateText shows formatEarning's 3.65 * 1000 / 365 = 10.000.
                viewHolder.priceText.setText(formatPrice(price, item.PriceDecimal));
                viewHolder.earningsText.setText(formatRate(price));
                viewHolder.availableDateText.setText(formatEarning(price));
            } else {
                viewHolder.priceText.setText("");
                viewHolder.earningsText.setText("");
                viewHolder.availableDateText.setText("");
            }

            // A new listener is attached on every bind, so a recycled row always carries the
            // position it now shows.
            viewHolder.itemLayout.setOnClickListener(new clickListener(position));
            // Colors are set on each bind from the theme manager, so every drawn row takes the
            // current theme colors.
            viewHolder.contractNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            viewHolder.contractCodeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            viewHolder.priceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
            viewHolder.earningsText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            viewHolder.availableDateText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
            return convertView;
        }

        @Instrumented
        class clickListener implements  View.OnClickListener , View.OnTouchListener{
            private int position;

            public clickListener(int pos){
                position = pos;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }


            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbBondsReverseRepoActivity.class);
                // Reads from the adapter's current list; the position was valid for the list in
                // place when the row was bound.
                PbNameTableItem item =items.get(position);
                PbStockRecord pbStockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData_Other().search(pbStockRecord,item.MarketID,item.ContractID);
                PbQuickTradeManager.getInstance().quickJumpTrade(false,pbStockRecord, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL);
                MethodInfo.onClickEventEnd();
            }
        }

        class ViewHolder {
            LinearLayout itemLayout;
            TextView contractNameText;
            TextView contractCodeText;
            TextView priceText;
            TextView earningsText;
            TextView availableDateText;
        }

        /**
         * Scales the price by 100 and divides by 365, so 7.3 gives 2.0000. The float is turned
         * into its decimal text and passed to PbSTD.StringToDouble, and that double is what the
         * four-decimal pattern rounds.
         */
        private String formatRate(float price) {
            float rate = price * 100 / 365;
            return rateFormat.format(PbSTD.StringToDouble(String.valueOf(rate)));
        }

        /**
         * Works like formatRate with a factor of 1000 and three decimals, so 7.3 gives 20.000.
         */
        private String formatEarning(float price) {
            float rate = price * 1000 / 365;
            return earningFormat.format(PbSTD.StringToDouble(String.valueOf(rate)));
        }

        /**
         * Formats with the contract's PriceDecimal through PbViewTools; the "%%" in the format
         * string prints a literal percent sign after it.
         */
        private String formatPrice(float price, int decimal) {
            return String.format("%s%%", PbViewTools.getStringByFloatPrice(price, 0, decimal));
        }
    }

    /**
     * Orders by ContractName with String's natural ordering, which compares UTF-16 code units, so
     * it is case-sensitive and ignores locale. It is used raw, so both arguments are cast to
     * PbNameTableItem and both need a non-null ContractName.
     */
    static class ContraceNameComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            PbNameTableItem item1 = (PbNameTableItem) o1;
            PbNameTableItem item2 = (PbNameTableItem) o2;
            return item1.ContractName.compareTo(item2.ContractName);
        }
    }

}

/*
 * Turns a list of name-table items into list rows, each with a fixed name/code column and a
 * horizontally scrolling strip of quote cells. The constructor picks a global title-setting array
 * by page type and parses each setting id into an integer field id; the count of those ids sets
 * how many cells a new row gets, and updateNewTitle repeats the lookup later. getView inflates or
 * reuses a row and hands a new row's scroll view to the owning fragment or activity. It then fills
 * a fresh quote record and base-info record for the item and writes each cell through bindCell. A
 * tap copies the whole item list into global data and opens the stock detail page at the tapped
 * position.
 */
package com.galrero.pbmobile.hq.adapter;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbShrinkTextView;
import com.galrero.pbmobile.hq.PbGuPiaoFragment;
import com.galrero.pbmobile.hq.PbGuiJinShuFragment;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
import com.galrero.pbmobile.hq.PbQiHuoFragment;
import com.galrero.pbmobile.hq.PbWaiPanFragment;
import com.galrero.pbmobile.hq.PbXianHuoFragment;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbStockBaseInfoRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbTOfferHQRightListAdapter extends PbBaseHQAdapter  {

    private Context context;
    private Activity activity;
    private ArrayList<PbNameTableItem> items;
    private DisplayMetrics screenMetrics = null;
    /**
     * Replaced by the constructor argument; on the page-type 801107 path it also picks the title
     * set, by comparing it with the size of the GP setting array.
     */
    private int columnCount = 5;
    /**
     * Field ids parsed from titleSettings, in order: entry j drives cell j of every row.
     */
    private ArrayList<Integer> titleIds = null;
    private LayoutInflater inflater;
    /**
     * Set only when titleSettings is non-empty. While it is 0, new rows get no cells and getView
     * returns before writing the name.
     */
    private int titleCount;
    private int selectedIndex;
    /**
     * Turned off for page type 10 and the 801107 page. When false, bindCell skips
     * getHQDownUpPrice.
     */
    private boolean showUpDownColor = true;
    /**
     * The constructor sets at most one of these five fields, the one whose class matches the
     * fragment passed in. getView registers scroll views only with the field that also matches
     * pageType.
     */
    private PbHQBaseFragment qiHuoFragment = null;
    private PbHQBaseFragment waiPanFragment = null;
    private PbHQBaseFragment xianHuoFragment = null;
    private PbHQBaseFragment guPiaoFragment = null;
    private PbHQBaseFragment guiJinShuFragment = null;
    private int pageType = 0;
    private ArrayList<PbMyTitleSetting> titleSettings = null;
    private PbStockRecord stockRecord;

    /**
     * If the fragment matches none of the five classes, new rows register their scroll views only
     * on the 801107 page, and there through the activity.
     */
    public PbTOfferHQRightListAdapter(Application application, Context c, PbHQBaseFragment ag, ArrayList<PbNameTableItem> datas, boolean isQQ, int columns, int pageType, Activity activity)
    {
        context = c;
        this.activity = activity;
        items = datas;
        this.pageType = pageType;
        columnCount = columns;
        if(ag instanceof PbQiHuoFragment){
            this.qiHuoFragment = (PbQiHuoFragment) ag;
        }else if(ag instanceof PbWaiPanFragment){
            this.waiPanFragment = (PbWaiPanFragment) ag;
        }else if(ag instanceof  PbXianHuoFragment){
            this.xianHuoFragment = (PbXianHuoFragment) ag;
        }else if(ag instanceof PbGuPiaoFragment){
            this.guPiaoFragment = (PbGuPiaoFragment) ag;
        }else if(ag instanceof PbGuiJinShuFragment){
            this.guiJinShuFragment = (PbGuiJinShuFragment) ag;
        }
        inflater = LayoutInflater.from(this.activity);
        // Page type selects which global title-setting array defines the quote columns. Any other
        // type leaves titleSettings null, so rows get no quote cells.
        switch (this.pageType){
            case 10:
                showUpDownColor = false;
                titleSettings = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();
                break;
            case 11:
                titleSettings = PbGlobalData.getInstance().getQHTitleSettingArray_DZ();
                break;
            case 14:
                titleSettings = PbGlobalData.getInstance().getGJSTitleSettingArray_DZ();
                break;
            case 18:
                titleSettings = PbGlobalData.getInstance().getWPTitleSettingArray_DZ();
                break;
            case 13:
                titleSettings = PbGlobalData.getInstance().getXHTitleSettingArray_DZ();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST:
                showUpDownColor = false;
                // Example: if the GP array holds 8 settings and columns is 8, the GP set is used;
                // with any other column count the GPZS set is used.
                if(columnCount == PbGlobalData.getInstance().getGPTitleSettingArray_DZ().size()){
                    titleSettings = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();
                }else{
                    titleSettings = PbGlobalData.getInstance().getGPZSTitleSettingArray_DZ();
                }
                break;
            default:
                break;
        }
        titleIds = new ArrayList<Integer>();
        if (titleSettings!=null && titleSettings.size()>0){
            for (PbMyTitleSetting temp:titleSettings) {
                // Integer.parseInt throws NumberFormatException on a non-numeric id, so every
                // setting id must be a decimal integer string.
                titleIds.add(Integer.parseInt(temp.id));
            }
            titleCount = titleIds.size();
        }
        // Read once here; getView uses the width to size the name column and each quote cell.
        screenMetrics = PbViewTools.getScreenSize(context);
    }

    @Override
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
    }

    /**
     * Reloads title ids from the global settings. Page type 801107 picks the stock or index title
     * set by column count, as the constructor does. Existing
     * cells are not re-added, so rows that were already inflated keep their old column count.
     */
    public void updateNewTitle()
    {
        // Unlike the constructor, this leaves showUpDownColor as it was.
        switch (pageType){
            case 10:
                titleSettings = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();
                break;
            case 11:
                titleSettings = PbGlobalData.getInstance().getQHTitleSettingArray_DZ();
                break;
            case 14:
                titleSettings = PbGlobalData.getInstance().getGJSTitleSettingArray_DZ();
                break;
            case 18:
                titleSettings = PbGlobalData.getInstance().getWPTitleSettingArray_DZ();
                break;
            case 13:
                titleSettings = PbGlobalData.getInstance().getXHTitleSettingArray_DZ();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST:
                if(columnCount == PbGlobalData.getInstance().getGPTitleSettingArray_DZ().size()){
                    titleSettings = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();
                }else{
                    titleSettings = PbGlobalData.getInstance().getGPZSTitleSettingArray_DZ();
                }
                break;
            default:
                break;
        }
        titleIds = new ArrayList<Integer>();
        if (titleSettings!=null && titleSettings.size()>0){
            for (PbMyTitleSetting temp:titleSettings) {
                titleIds.add(Integer.parseInt(temp.id));
            }
            titleCount = titleIds.size();
        }
    }

    public ArrayList<PbNameTableItem> getDatas()
    {
        return items;
    }

    /**
     * Only swaps the list reference. The caller must call notifyDataSetChanged before the list
     * redraws with the new items.
     */
    public void setDatas(ArrayList<PbNameTableItem> datas)
    {
        items = datas;
    }

    @Override
    public int getCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        if (items == null)
            return null;
        // The position must be inside the list; ArrayList.get throws IndexOutOfBoundsException
        // otherwise.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Stored as the row's tag, so a recycled row keeps its cells and its scroll-view registration.
     */
    class ViewHolder
    {
        LinearLayout itemLayout;
        LinearLayout nameLayout;
        LinearLayout rightLayout;
        PbObserverCHScrollView scrollView;
        TextView nameText;
        TextView codeText;
        View lineView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup){
        ViewHolder holder;
        if (view == null)
        {
            synchronized (this)
            {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.pb_hq_qq_right_listview_item, null);
                holder.itemLayout = (LinearLayout) view.findViewById(R.id.hv_item);
                holder.nameLayout = (LinearLayout) view.findViewById(R.id.nameLayout);
                holder.rightLayout = (LinearLayout) view.findViewById(R.id.ll_right);
                holder.lineView = (View) view.findViewById(R.id.line_item);
                PbObserverCHScrollView scrollView = (PbObserverCHScrollView)view.findViewById(R.id.item_scroll);
                // Registration happens only when a row is first inflated, so a recycled row is not
                // added a second time. The target is the container that matches pageType.
                if(qiHuoFragment != null && pageType == 11){
                    qiHuoFragment.addHViews(scrollView);
                }else if(waiPanFragment != null && pageType == 18){
                    waiPanFragment.addHViews(scrollView);
                }else if(guiJinShuFragment != null && pageType == 14){
                    guiJinShuFragment.addHViews(scrollView);
                }else if(xianHuoFragment != null && pageType == 13){
                    xianHuoFragment.addHViews(scrollView);
                }else if(guPiaoFragment != null && pageType == 10){
                    guPiaoFragment.addHViews(scrollView);
                }else if(null != activity && pageType == PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST){
                    ((PbBaseActivity)activity).addHViews(scrollView);
                }
                holder.scrollView = scrollView;
                int width = 0;
                int oWidth = 0;
                    // Integer math with the multiply done first. On a 1080 px wide screen the name
                    // column is 1080*3/9 = 360 px and each quote cell is 1080*2/9 = 240 px.
                    width = screenMetrics.widthPixels * 3 / 9;
                    oWidth = screenMetrics.widthPixels * 2 / 9;

                ViewGroup.LayoutParams layoutParams = holder.nameLayout.getLayoutParams();
                layoutParams.width = width;
                holder.nameLayout.setLayoutParams(layoutParams);
                holder.nameText = (TextView)view.findViewById(R.id.item1);
                holder.codeText = (TextView)view.findViewById(R.id.item1_code);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(oWidth, ViewGroup.LayoutParams.WRAP_CONTENT);//创建布局参数
                params.gravity = Gravity.CENTER;

                // Cells are added only here, at inflation, using the titleCount in force at that
                // moment; later binds only rewrite them.
                addColumns(0, titleCount, holder.itemLayout, params);

                view.setTag(holder);
            }
        }else {
            holder = (ViewHolder)view.getTag();
        }
        ViewHolder finalHolder = holder;

        // New listeners are made on every bind so the position they carry follows the item the
        // recycled row now shows.
        holder.nameLayout.setOnClickListener(new clickListener(i, finalHolder));
        holder.itemLayout.setOnClickListener(new clickListener(i, finalHolder));

        PbNameTableItem item = (PbNameTableItem)getItem(i);
        if (item == null )
        {
            return null;
        }

        PbStockRecord record = new PbStockRecord();
        PbStockBaseInfoRecord baseInfoRecord = new PbStockBaseInfoRecord();

        // A new record pair is created and filled on every bind from the HQ data manager, keyed by
        // the item's MarketID and ContractID.
        PbHQDataManager.getInstance().getHQData_Other().getData(record, item.MarketID, item.ContractID, false);
        PbHQDataManager.getInstance().getHQData_Other().getStockBaseInfo(baseInfoRecord, item.MarketID, item.ContractID);

        // With no title ids there is nothing to fill, and the name and code keep whatever the row
        // showed before.
        if (titleCount <= 0 ){
            return view;
        }
        finalHolder.nameText.setText(item.ContractName);
        // The displayed code is ExchContractID when it is non-empty, otherwise ContractID.
        String venderCode = item.ContractID;
        if(!TextUtils.isEmpty(item.ExchContractID)){
            venderCode = item.ExchContractID;
        }
        holder.codeText.setText(venderCode);
        // Page type 13 hides the code line and lets long names span several lines via wrapText.
        if(pageType == 13){
            holder.codeText.setVisibility(View.GONE);
            // Names of 7 to 11 characters are wrapped at width 12 at their normal size. Names
            // longer than 12 are also cut to a 12 sp text size, the unit
            // TextView.setTextSize(float) uses.
            if(item.ContractName.length() > 6 && item.ContractName.length() < 12){
                holder.nameText.setSingleLine(false);
                String str = wrapText(item.ContractName, 12);
                holder.nameText.setText(str);
            }
            if(item.ContractName.length() > 12){
                holder.nameText.setSingleLine(false);
                String str = wrapText(item.ContractName, 12);
                holder.nameText.setText(str);
                holder.nameText.setTextSize(12);
            }
        }

            // Child index j is used as the index into titleIds; children beyond the entries of
            // titleIds are skipped.
            for (int j = 0; j < finalHolder.itemLayout.getChildCount() && j < titleIds.size(); j++) {
                if (finalHolder.itemLayout.getChildAt(j) instanceof TextView){
                    // The second quote record is passed as null; only the fresh quote and
                    // base-info records feed the cell.
                    this.bindCell((TextView) finalHolder.itemLayout.getChildAt(j), titleIds.get(j), record, null, baseInfoRecord, view);
                }
            }

        // Theme colours are applied on every bind, so a recycled row always picks up the current
        // theme values.
        finalHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
        finalHolder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));
        finalHolder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        return view;
    }

    /**
     * Counts chars below 255 as width 1 and all others as width 2. It appends a newline once the
     * running width reaches the limit, then restarts the count. Example with width 12: six ASCII
     * letters reach 6, and four CJK chars take it to 8, 10, then 12. The newline falls after the
     * fourth CJK char. A width-2 char can also jump the count from 11 to 13 and break right after
     * it.
     */
    private String wrapText(String string, int width) {
        int strlenth = 0;
        char[] strChar = string.toCharArray();
        StringBuffer buff = new StringBuffer();
        for(int i = 0; i < strChar.length; i++)
        {
            strlenth = strChar[i] < 255 ? (strlenth+1) : (strlenth+2);
            buff.append(strChar[i]);
            if(strlenth >= width)
            {
                buff.append("\n");
                strlenth = 0;
            }
        }
        return buff.toString();
    }


    /**
     * Quote cells are right-aligned and single-line. Their font size is read from a dimension
     * resource and applied in pixels, with 20 px right padding. Each stays empty until bindCell
     * writes it.
     */
    private PbShrinkTextView createTextView(ViewGroup.LayoutParams params)
    {
        PbShrinkTextView tv = new PbShrinkTextView(context);
        tv.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        tv.setSingleLine(true);
        tv.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        int pxSize= (int) context.getResources().getDimension(R.dimen.pb_xxh_font25);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize);

        tv.setText("");
        tv.setPadding(0, 0, 20, 0);
        tv.setLayoutParams(params);
        return tv;
    }

    /**
     * Appends end - start cells, so equal bounds add none and end < start returns early. Every
     * cell shares the same params object.
     */
    private void addColumns(int start, int end, LinearLayout left, LinearLayout.LayoutParams params)
    {

        if (end < start)
            return;

        for (int i = start; i < end; i++)
        {
            left.addView(createTextView(params));
        }
    }

    /**
     * Text and colour both come from PbViewTools for the given field id. When showUpDownColor is
     * on, the cell is then passed to the inherited getHQDownUpPrice along with the base-info and
     * quote records.
     */
    private void bindCell(TextView light, int titleId, PbStockRecord now, PbStockRecord light_now, PbStockBaseInfoRecord stockBaseInfoRecord, View view)
    {
        String str = PbViewTools.getStringByFieldIDAllMarket(now, titleId, light_now, stockBaseInfoRecord);
        int color = PbViewTools.getColorByFieldID(now, titleId);
        light.setText(str);
        light.setTextColor(color);
        if(showUpDownColor == true){
            getHQDownUpPrice(titleId, light, stockBaseInfoRecord, now);
        }
    }

    @Instrumented
    class clickListener implements View.OnClickListener, View.OnTouchListener {
        private ViewHolder holder;
        private int position;

        public clickListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Every exit from onClick, the early returns included, calls onClickEventEnd to close
            // the onClickEventEnter made here.
            MethodInfo.onClickEventEnter(v, PbTOfferHQRightListAdapter.class);
            // 预防频繁点击
            if (!PbBaseFragment.isClickAllowed()) {
                MethodInfo.onClickEventEnd();
                return;
            }

            // Whichever layout was tapped, the pressed state and the press selector background are
            // applied to rightLayout.
            if (v == holder.rightLayout || v == holder.itemLayout || v == holder.nameLayout) {
                holder.rightLayout.setPressed(true);
                holder.rightLayout.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
                //游客模式
                if(PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)){
                    // A visitor without a token goes to the registration page instead of the
                    // detail page. This happens only when global data says the detail page needs a
                    // login check.
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    MethodInfo.onClickEventEnd();
                    return;
                }
                PbNameTableItem item = items.get(position);

                // The global current-stock array is replaced with this adapter's whole list, and
                // stockindex is the tapped position within that same list.
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                PbGlobalData.getInstance().mCurrentStockArray.addAll(items);

                Intent intent = new Intent();
                intent.putExtra("market", item.MarketID);
                intent.putExtra("code", item.ContractID);
                intent.putExtra("groupflag",item.GroupFlag);
                intent.putExtra("stockindex", position);

                // The UI command carries the activity and the intent with market, code, group flag
                // and index; execUICommand performs the switch to the detail page.
                int commandID = PbUIPageDef.PBPAGE_ID_STOCK_DETAIL;
                PbUICommand cmd = new PbUICommand(commandID, activity, intent, false);
                PbUIManager.getInstance().execUICommand(cmd);
            }
            MethodInfo.onClickEventEnd();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                qiHuoFragment.unRegHandler();
                PbLog.d("pbQiHuoFragment", "unRegHandler");
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                qiHuoFragment.regHandler();
            }
            return false;
        }
    }
}

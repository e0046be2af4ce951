/*
 * Builds the index tab of the stock quote screen. The tab has four groups, shangZ, shenZ, guZhi
 * and quanQiu, and each shows a header row plus six quote tiles. initData inflates the layout and
 * wires clicks and pull-to-refresh. mergeData then reads the four code lists from PbGlobalData,
 * appends them to allCodeInfos and fills the tiles through bindItemViews, which looks up live
 * quotes in PbHQDataManager. updateView and onThemeChanged later rerun the binding or the
 * colouring. A header click opens a list page keyed by group number, and a tile click sends the
 * tile's shown name to openDetailPage, which maps it back to a contract and opens the stock detail
 * page.
 */
package com.galrero.pbmobile.hq.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBasePager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbMyListener;
import com.galrero.pbmobile.customui.PbPullToRefreshLayout;
import com.galrero.pbmobile.hq.PbGuPiaoFragment;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * The class is the OnClickListener for the four header rows, the four tile containers and all 24
 * tiles. onClick therefore has to tell them apart by view ID alone.
 */
@Instrumented
public class PbZhiShuPager extends PbBasePager implements View.OnClickListener
{

    /**
     * Assigned only in initData and read by every later view lookup and theme call, so
     * bindItemViews, applyThemeColors and the pager callbacks need initData to have run first.
     */
    private View rootView;
    private PbGuPiaoFragment guPiaoFragment;
    private int currentPage = 1;
    private Context context;

    /**
     * Header rows of the four groups; a click on one opens the shared list page with that group's
     * KEY.
     */
    private RelativeLayout rlShangZ;
    private RelativeLayout rlShenZ;
    private RelativeLayout rlGuZhi;
    private RelativeLayout rlQuanQiu;

    /**
     * Include containers that hold each group's six tiles; bindItemViews re-finds them and
     * registers them for clicks on every call.
     */
    private View inclShangZ;
    private View inclShenZ;
    private View inclQuanQiu;
    private View inclGuZhi;

    /**
     * Set by the last tile click; openDetailPage reads selectedItemName to find the matching
     * contract.
     */
    private View selectedItemView;
    private String selectedItemName;

    private ImageView ivIconOne;
    private ImageView ivIconTwo;
    private ImageView ivIconThree;
    private ImageView ivIconFour;

    /**
     * Holds the four group lists appended in the order gzZhiShuList, shengZhiShuList, guZhiQhList,
     * quanQiuZhiShuList, and is used only for the name lookup in openDetailPage. Each mergeData
     * call appends again without clearing, so a second initData leaves each code in the list
     * twice; the lookup takes the first usable match.
     */
    private ArrayList<PbCodeInfo> allCodeInfos;
    /**
     * Per-group code lists from PbGlobalData. gzZhiShuList fills the shangZ tiles and
     * shengZhiShuList fills the shenZ tiles. Only entries 0 to 5 of each list ever reach a tile.
     */
    private ArrayList<PbCodeInfo> gzZhiShuList;
    private ArrayList<PbCodeInfo> shengZhiShuList;
    private ArrayList<PbCodeInfo> guZhiQhList;
    private ArrayList<PbCodeInfo> quanQiuZhiShuList;

    /**
     * One-element lists rebuilt on every bindItemViews call, so each tile-collecting loop below
     * runs once per group.
     */
    private ArrayList<View> shangZContainers;
    private ArrayList<View> shenZContainers;
    private ArrayList<View> guZhiContainers;
    private ArrayList<View> quanQiuContainers;

    /**
     * Six tiles per group in slot order. onClick indexes these lists by slot (0 to 5), so the add
     * order in bindItemViews has to match the ID branches there.
     */
    private ArrayList<View> shangZItemViews;
    private ArrayList<View> shenZItemViews;
    private ArrayList<View> guZhiItemViews;
    private ArrayList<View> quanQiuItemViews;

    public static final int VIEW_ONE = 1, VIEW_TWO = 2, VIEW_THREE = 3, VIEW_FOUR = 4, VIEW_FIVE = 5, VIEW_SIX = 6;

    /**
     * Group numbers. onClick puts SHANGZ, SHENGZ, GUZHI or QUANQ (1 to 4) under KEY in the
     * STOCKBUNDLE bundle it passes to the list page.
     */
    public static final int SHANGZ = 1, SHENGZ = 2, GUZHI = 3, QUANQ = 4, HANGYE = 5, DIQU = 6, GAILIAN = 7, GEGUPAIXU = 8;

    /**
     * Keeps the owning fragment so the pager can mark itself current there and call the fragment's
     * index request on pull-to-refresh.
     */
    public PbZhiShuPager(Activity activity, PbGuPiaoFragment guPiaoFragment)
    {
        super(activity);
        context = activity;
        this.guPiaoFragment = guPiaoFragment;
    }

    /**
     * Sets the pager up once, in this order: inflate, wire headers, ensure the lookup list, hook
     * refresh, merge and bind data, colour, attach.
     */
    @Override
    public void initData()
    {
        rootView = View.inflate(mActivity, R.layout.pb_hq_gupiao_guzhi_pager, null);

        // Records on the fragment that the index page is its current pager.
        guPiaoFragment.mCurrentPager = guPiaoFragment.GP_ZHISHU_PAGE;
        rlShangZ = (RelativeLayout) rootView.findViewById(R.id.rl_shangz);
        rlShenZ = (RelativeLayout) rootView.findViewById(R.id.rl_shenz);
        rlGuZhi = (RelativeLayout) rootView.findViewById(R.id.rl_guzhi);
        rlQuanQiu = (RelativeLayout) rootView.findViewById(R.id.rl_quanqiu);

        rlShangZ.setOnClickListener(this);
        rlShenZ.setOnClickListener(this);
        rlGuZhi.setOnClickListener(this);
        rlQuanQiu.setOnClickListener(this);

        // Created only on the first call; later initData calls keep the same list, so mergeData
        // appends to what is already there.
        if (allCodeInfos == null)
        {
            allCodeInfos = new ArrayList<PbCodeInfo>();
        }

        // A pull-down only asks the fragment for fresh index data; the tiles change only when
        // bindItemViews runs again, for example through updateView.
        PbPullToRefreshLayout ptrl = ((PbPullToRefreshLayout) rootView.findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(new PbMyListener() {

            @Override
            public void onRefresh(PbPullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                super.onRefresh(pullToRefreshLayout);
                // 请求服务器指数数据
                guPiaoFragment.requestForZhishu();
            }

        });

        //绑定数据
        mergeData();
        //绑定控件
        bindItemViews();

        //设置主题样式
        applyThemeColors();

        // Attached last, so the view enters the base pager's content frame already filled and
        // coloured.
        mflContent.addView(rootView);
    }

    /**
     * Colours the refresh background, header texts, tile containers and divider lines by theme
     * colour ID. Tile name colours are set in bindItemViews instead, so a theme change alone
     * leaves them as they were until the next bind.
     */
    private void applyThemeColors() {

        //刷新布局背景
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.refresh_view, "c_4_3");

        //tab 标签
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_shangz, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_shenz, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gzqh, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qqzs, "c_1_6");

        //内容显示区
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.incl_shangz, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.incl_shenz, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.incl_guzhi, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.incl_quanqiu, "c_4_1");

        //每个控件分割线
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_1_shangz, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_2_shangz, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_3_shangz, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_4_shangz, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_1_shangz, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_2_shangz, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_3_shangz, "c_4_12");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_1_shenz, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_2_shenz, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_3_shenz, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_4_shenz, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_1_shenz, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_2_shenz, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_3_shenz, "c_4_12");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_1_guzhi, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_2_guzhi, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_3_guzhi, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_4_guzhi, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_1_guzhi, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_2_guzhi, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_3_guzhi, "c_4_12");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_1_quanqiu, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_2_quanqiu, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_3_quanqiu, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_h_4_quanqiu, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_1_quanqiu, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_2_quanqiu, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_v_3_quanqiu, "c_4_12");

    }

    /**
     * Loads the group lists, builds the lookup list and binds the tiles, so the tiles show data as
     * soon as the lists are available.
     */
    private void mergeData()
    {
        // If even one list is null, all four are read again, which replaces lists that were
        // already set; once all four are set, later calls never refetch.
        if (gzZhiShuList == null || shengZhiShuList == null || guZhiQhList == null || quanQiuZhiShuList == null)
        {
            gzZhiShuList = PbGlobalData.getInstance().getGZZhiSZArray();
            shengZhiShuList = PbGlobalData.getInstance().getGNZhiShengZArray();
            guZhiQhList = PbGlobalData.getInstance().getGNZhiGZQHArray();
            quanQiuZhiShuList = PbGlobalData.getInstance().getGuZhiQQArray();
        }

        if (allCodeInfos != null)
        {
            // All or nothing: with any list missing, allCodeInfos is left as it was and no name
            // can be resolved on click.
            if (gzZhiShuList != null && shengZhiShuList != null && guZhiQhList != null && quanQiuZhiShuList != null)
            {
                allCodeInfos.addAll(gzZhiShuList);
                allCodeInfos.addAll(shengZhiShuList);
                allCodeInfos.addAll(guZhiQhList);
                allCodeInfos.addAll(quanQiuZhiShuList);
            }
        }

        //重新绑定数据
        bindItemViews();
    }

    /**
     * Re-finds every view and rebuilds the container and tile lists on each call, then fills the
     * tiles group by group. It reads the four code lists directly, so mergeData must have set them
     * before the first call.
     */
    private void bindItemViews()
    {
        inclShangZ = rootView.findViewById(R.id.incl_shangz);
        inclShenZ = rootView.findViewById(R.id.incl_shenz);
        inclGuZhi = rootView.findViewById(R.id.incl_guzhi);
        inclQuanQiu = rootView.findViewById(R.id.incl_quanqiu);

        shangZContainers = new ArrayList<View>();
        shenZContainers = new ArrayList<View>();
        guZhiContainers = new ArrayList<View>();
        quanQiuContainers = new ArrayList<View>();

        shangZContainers.add(inclShangZ);
        shenZContainers.add(inclShenZ);
        guZhiContainers.add(inclGuZhi);
        quanQiuContainers.add(inclQuanQiu);

        // Container clicks reach onClick but match none of its branches, so they pass only through
        // the instrumentation calls.
        inclShangZ.setOnClickListener(this);
        inclShenZ.setOnClickListener(this);
        inclGuZhi.setOnClickListener(this);
        inclQuanQiu.setOnClickListener(this);

        //init shangz containers
        shangZItemViews = new ArrayList<View>();
        // Tiles are added in slot order one to six, so index k in shangZItemViews is slot k+1;
        // onClick depends on this.
        for (View container : shangZContainers)
        {
            View oneItem = container.findViewById(R.id.incld_one);
            View twoItem = container.findViewById(R.id.incld_two);
            View threeItem = container.findViewById(R.id.incld_three);
            View fourItem = container.findViewById(R.id.incld_four);
            View fiveItem = container.findViewById(R.id.incld_five);
            View sixItem = container.findViewById(R.id.incld_six);

            shangZItemViews.add(oneItem);
            shangZItemViews.add(twoItem);
            shangZItemViews.add(threeItem);
            shangZItemViews.add(fourItem);
            shangZItemViews.add(fiveItem);
            shangZItemViews.add(sixItem);
        }
        for (View viewItem : shangZItemViews)
        {
            viewItem.setOnClickListener(this);
        }

        //init shenz containers
        shenZItemViews = new ArrayList<View>();
        for (View container : shenZContainers)
        {
            // The shenZ tiles have their own IDs, which is what lets onClick tell them apart from
            // the shangZ tiles.
            View oneItem = container.findViewById(R.id.incld_shenzhenone);
            View twoItem = container.findViewById(R.id.incld_shenzhentwo);
            View threeItem = container.findViewById(R.id.incld_shenzhenthree);
            View fourItem = container.findViewById(R.id.incld_shenzhenfour);
            View fiveItem = container.findViewById(R.id.incld_shenzhenfive);
            View sixItem = container.findViewById(R.id.incld_shenzhensix);

            shenZItemViews.add(oneItem);
            shenZItemViews.add(twoItem);
            shenZItemViews.add(threeItem);
            shenZItemViews.add(fourItem);
            shenZItemViews.add(fiveItem);
            shenZItemViews.add(sixItem);
        }
        for (View viewItem : shenZItemViews)
        {
            viewItem.setOnClickListener(this);
        }

        //init gz containers
        guZhiItemViews = new ArrayList<View>();
        for (View container : guZhiContainers)
        {
            // The guZhi tiles, and the quanQiu tiles below, likewise use group-specific IDs, so
            // each of the 24 tiles maps to exactly one onClick branch.
            View oneItem = container.findViewById(R.id.incld_oneb);
            View twoItem = container.findViewById(R.id.incld_twob);
            View threeItem = container.findViewById(R.id.incld_threeb);
            View fourItem = container.findViewById(R.id.incld_fourb);
            View fiveItem = container.findViewById(R.id.incld_fiveb);
            View sixItem = container.findViewById(R.id.incld_sixb);
            guZhiItemViews.add(oneItem);
            guZhiItemViews.add(twoItem);
            guZhiItemViews.add(threeItem);
            guZhiItemViews.add(fourItem);
            guZhiItemViews.add(fiveItem);
            guZhiItemViews.add(sixItem);
        }
        for (View viewItem : guZhiItemViews)
        {
            viewItem.setOnClickListener(this);
        }

        //init quanqiu containers
        quanQiuItemViews = new ArrayList<View>();
        for (View container : quanQiuContainers)
        {
            View oneItem = container.findViewById(R.id.incld_onec);
            View twoItem = container.findViewById(R.id.incld_twoc);
            View threeItem = container.findViewById(R.id.incld_threec);
            View fourItem = container.findViewById(R.id.incld_fourc);
            View fiveItem = container.findViewById(R.id.incld_fivec);
            View sixItem = container.findViewById(R.id.incld_sixc);
            quanQiuItemViews.add(oneItem);
            quanQiuItemViews.add(twoItem);
            quanQiuItemViews.add(threeItem);
            quanQiuItemViews.add(fourItem);
            quanQiuItemViews.add(fiveItem);
            quanQiuItemViews.add(sixItem);
        }
        for (View viewItem : quanQiuItemViews)
        {
            viewItem.setOnClickListener(this);
        }

        // These TextViews are reused by all four loops; each tile assigns them again before they
        // are used.
        TextView tv_name = null;
        TextView tv_price = null;
        TextView tv_all = null;
        TextView tv_diff = null;
        //show quanqiu data into itemviews
        int n = 0;
        // The loops share the counter n as the index into the current group's list, so slot k of a
        // group shows entry k of its list.
        for (View viewItem : quanQiuItemViews)
        {
            // This reset is what restarts n for each group. After the six quanQiu tiles n is 6, so
            // the first shangZ tile resets it to 0 and reads gzZhiShuList.get(0).
            if (n == 6)
                n = 0;
            tv_name = (TextView) viewItem.findViewById(R.id.tv_name);
            tv_name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            tv_price = (TextView) viewItem.findViewById(R.id.tv_detail_now_price);
            tv_all = (TextView) viewItem.findViewById(R.id.tv_detail_price);
            tv_diff = (TextView) viewItem.findViewById(R.id.tv_detail_zd);
            // An empty list skips every tile of this group, and the groups bound after this one
            // (Shanghai, Shenzhen, GuZhi) are still filled. The loops run in the order
            // global, Shanghai, Shenzhen, GuZhi.
            if (quanQiuZhiShuList.size() <= 0)
            {
                n++;
                continue;
            }
            // With a list shorter than six, say three entries, slots 3 to 5 are skipped and keep
            // whatever text they already showed; they are not cleared to "--". n still advances,
            // so the count stays in step for the reset.
            if (n >= quanQiuZhiShuList.size())
            {
                n++;
                continue;
            }
            // The name is set before the quote lookup. onClick later reads this text back to find
            // the contract, so it has to equal PbCodeInfo.ContractName exactly.
            tv_name.setText(quanQiuZhiShuList.get(n).ContractName);
            // A fresh record per tile is filled by search. On a true result the three value fields
            // are formatted from it; on false they show "--" while the name stays set.
            PbStockRecord stockRecord = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData_Other().search(stockRecord, quanQiuZhiShuList.get(n).MarketID, quanQiuZhiShuList.get(n).ContractID))
            {
                // PbViewTools formats text and colour from numbered fields of the record. The
                // change text comes from field 24 and its colour from field 23; the other two
                // values use the same field for both.
                tv_price.setText(PbViewTools.getStringByFieldID(stockRecord, 17));
                tv_price.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 17));
                tv_all.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
                tv_all.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
                tv_diff.setText(PbViewTools.getStringByFieldID(stockRecord, 24));
                tv_diff.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 23));
            }
            else
            {
                tv_price.setText("--");
                tv_all.setText("--");
                tv_diff.setText("--");
            }
            n++;
        }

        //show gz data into itemviews
        for (View viewItem : shangZItemViews)
        {
            // n is shared with the quanQiu loop, so this reset to 0 is what lines up the shangZ
            // tiles with the start of gzZhiShuList.
            if (n == 6)
                n = 0;
            tv_name = (TextView) viewItem.findViewById(R.id.tv_name);
            tv_name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            tv_price = (TextView) viewItem.findViewById(R.id.tv_detail_now_price);
            tv_all = (TextView) viewItem.findViewById(R.id.tv_detail_price);
            tv_diff = (TextView) viewItem.findViewById(R.id.tv_detail_zd);
            // Same skip rules as the quanQiu loop: an empty or short list leaves its remaining
            // shangZ tiles untouched.
            if (gzZhiShuList.size() <= 0)
            {
                n++;
                continue;
            }
            if (n >= gzZhiShuList.size())
            {
                n++;
                continue;
            }
            tv_name.setText(gzZhiShuList.get(n).ContractName);
            PbStockRecord stockRecord = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData_Other().search(stockRecord, gzZhiShuList.get(n).MarketID, gzZhiShuList.get(n).ContractID))
            {
                tv_price.setText(PbViewTools.getStringByFieldID(stockRecord, 17));
                tv_price.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 17));
                tv_all.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
                tv_all.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
                tv_diff.setText(PbViewTools.getStringByFieldID(stockRecord, 24));
                tv_diff.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 23));
            }
            else
            {
                tv_price.setText("--");
                tv_all.setText("--");
                tv_diff.setText("--");
            }
            n++;
        }

        //show sz data into itemviews
        for (View viewItem : shenZItemViews)
        {
            // shengZhiShuList feeds the shenZ tiles, with the same reset and skip rules as the
            // loops before it.
            if (n == 6)
                n = 0;
            tv_name = (TextView) viewItem.findViewById(R.id.tv_name);
            tv_name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            tv_price = (TextView) viewItem.findViewById(R.id.tv_detail_now_price);
            tv_all = (TextView) viewItem.findViewById(R.id.tv_detail_price);
            tv_diff = (TextView) viewItem.findViewById(R.id.tv_detail_zd);
            if (shengZhiShuList.size() <= 0)
            {
                n++;
                continue;
            }
            if (n >= shengZhiShuList.size())
            {
                n++;
                continue;
            }
            tv_name.setText(shengZhiShuList.get(n).ContractName);
            PbStockRecord stockRecord = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData_Other().search(stockRecord, shengZhiShuList.get(n).MarketID, shengZhiShuList.get(n).ContractID))
            {
                tv_price.setText(PbViewTools.getStringByFieldID(stockRecord, 17));
                tv_price.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 17));
                tv_all.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
                tv_all.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
                tv_diff.setText(PbViewTools.getStringByFieldID(stockRecord, 24));
                tv_diff.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 23));
            }
            else
            {
                tv_price.setText("--");
                tv_all.setText("--");
                tv_diff.setText("--");
            }
            n++;
        }

        //show gz data into itemviews
        for (View viewItem : guZhiItemViews)
        {
            if (n == 6)
                n = 0;
            // Here the length check comes before the view lookup, so guZhi slots beyond the list's
            // end skip the name colour update as well, unlike in the other three groups.
            if (n >= guZhiQhList.size())
            {
                n++;
                continue;
            }
            tv_name = (TextView) viewItem.findViewById(R.id.tv_name);
            tv_name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            tv_price = (TextView) viewItem.findViewById(R.id.tv_detail_now_price);
            tv_all = (TextView) viewItem.findViewById(R.id.tv_detail_price);
            tv_diff = (TextView) viewItem.findViewById(R.id.tv_detail_zd);
            if (guZhiQhList.size() <= 0)
                return;
            if (n >= guZhiQhList.size())
            {
                n++;
                continue;
            }
            tv_name.setText(guZhiQhList.get(n).ContractName);
            PbStockRecord stockRecord = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData_Other().search(stockRecord, guZhiQhList.get(n).MarketID, guZhiQhList.get(n).ContractID))
            {
                tv_price.setText(PbViewTools.getStringByFieldID(stockRecord, 17));
                tv_price.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 17));
                tv_all.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
                tv_all.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
                tv_diff.setText(PbViewTools.getStringByFieldID(stockRecord, 24));
                tv_diff.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 23));
            }
            else
            {
                tv_price.setText("--");
                tv_all.setText("--");
                tv_diff.setText("--");
            }
            n++;
        }

    }

    /**
     * Dispatches on view ID. The four header IDs open the group list page, and the 24 tile IDs
     * record the tile and its name and then call openDetailPage; any other ID does nothing beyond
     * the instrumentation calls.
     */
    @Override
    public void onClick(View view)
    {
        // Paired with onClickEventEnd at the end of the method; no branch returns early, so every
        // click reaches the closing call.
        MethodInfo.onClickEventEnter(view, PbZhiShuPager.class);
        Intent intent = null;
        // One bundle and intent are built for every click, though only the header branches send
        // them.
        Bundle bundled = new Bundle();
        intent = new Intent();
        intent.putExtra("STOCKBUNDLE", bundled);
        if (view.getId() == R.id.rl_shenz)
        {
            bundled.putInt("KEY", SHENGZ);
            // The bundle is put again after KEY is set, so the intent extra carries the KEY value
            // for this header.
            intent.putExtra("STOCKBUNDLE", bundled);
            // All four headers open the same list page ID and differ only in KEY; for example, the
            // shenZ header sends 2 (SHENGZ).
            PbUICommand cmdGZ = new PbUICommand(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(cmdGZ);
        }
        else if (view.getId() == R.id.rl_guzhi)
        {
            bundled.putInt("KEY", GUZHI);
            intent.putExtra("STOCKBUNDLE", bundled);
            PbUICommand cmdGZ = new PbUICommand(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(cmdGZ);
        }
        else if (view.getId() == R.id.rl_quanqiu)
        {
            bundled.putInt("KEY", QUANQ);
            intent.putExtra("STOCKBUNDLE", bundled);
            PbUICommand cmdGZ = new PbUICommand(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(cmdGZ);
        }
        else if (view.getId() == R.id.rl_shangz)
        {
            bundled.putInt("KEY", SHANGZ);
            intent.putExtra("STOCKBUNDLE", bundled);
            PbUICommand cmdGZ = new PbUICommand(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(cmdGZ);
        }
        else if (view.getId() == R.id.incld_one)
        {
            // Slot k maps to index k-1 of the group's tile list. Android's findViewById checks a
            // view's own ID first, so looking up the tile's own ID returns the tile itself, and
            // the name is read from its tv_name child.
            selectedItemView = shangZItemViews.get(0);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_one).findViewById(R.id.tv_name))).getText()
                    .toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_two)
        {
            selectedItemView = shangZItemViews.get(1);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_two).findViewById(R.id.tv_name))).getText()
                    .toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_three)
        {
            selectedItemView = shangZItemViews.get(2);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_three).findViewById(R.id.tv_name))).getText()
                    .toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_four)
        {
            selectedItemView = shangZItemViews.get(3);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_four).findViewById(R.id.tv_name))).getText()
                    .toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_five)
        {
            selectedItemView = shangZItemViews.get(4);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_five).findViewById(R.id.tv_name))).getText()
                    .toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_six)
        {
            selectedItemView = shangZItemViews.get(5);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_six).findViewById(R.id.tv_name))).getText()
                    .toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_shenzhenone)
        {
            // shenZ tiles map the same way onto shenZItemViews, so slot one is index 0.
            selectedItemView = shenZItemViews.get(0);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_shenzhenone).findViewById(R.id.tv_name)))
                    .getText().toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_shenzhentwo)
        {
            selectedItemView = shenZItemViews.get(1);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_shenzhentwo).findViewById(R.id.tv_name)))
                    .getText().toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_shenzhenthree)
        {
            selectedItemView = shenZItemViews.get(2);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_shenzhenthree).findViewById(R.id.tv_name)))
                    .getText().toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_shenzhenfour)
        {
            selectedItemView = shenZItemViews.get(3);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_shenzhenfour).findViewById(R.id.tv_name)))
                    .getText().toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_shenzhenfive)
        {
            selectedItemView = shenZItemViews.get(4);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_shenzhenfive).findViewById(R.id.tv_name)))
                    .getText().toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_shenzhensix)
        {
            selectedItemView = shenZItemViews.get(5);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_shenzhensix).findViewById(R.id.tv_name)))
                    .getText().toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_oneb)
        {
            // guZhi tiles use guZhiItemViews with the same slot-to-index rule.
            selectedItemView = guZhiItemViews.get(0);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_oneb).findViewById(R.id.tv_name))).getText()
                    .toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_twob)
        {
            selectedItemView = guZhiItemViews.get(1);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_twob).findViewById(R.id.tv_name))).getText()
                    .toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_threeb)
        {
            selectedItemView = guZhiItemViews.get(2);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_threeb).findViewById(R.id.tv_name)))
                    .getText().toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_fourb)
        {
            selectedItemView = guZhiItemViews.get(3);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_fourb).findViewById(R.id.tv_name))).getText()
                    .toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_fiveb)
        {
            selectedItemView = guZhiItemViews.get(4);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_fiveb).findViewById(R.id.tv_name))).getText()
                    .toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_sixb)
        {
            selectedItemView = guZhiItemViews.get(5);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_sixb).findViewById(R.id.tv_name))).getText()
                    .toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_onec)
        {
            // quanQiu tiles use quanQiuItemViews with the same rule.
            selectedItemView = quanQiuItemViews.get(0);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_onec).findViewById(R.id.tv_name))).getText()
                    .toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_twoc)
        {
            selectedItemView = quanQiuItemViews.get(1);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_twoc).findViewById(R.id.tv_name))).getText()
                    .toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_threec)
        {
            selectedItemView = quanQiuItemViews.get(2);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_threec).findViewById(R.id.tv_name)))
                    .getText().toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_fourc)
        {
            selectedItemView = quanQiuItemViews.get(3);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_fourc).findViewById(R.id.tv_name))).getText()
                    .toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_fivec)
        {
            selectedItemView = quanQiuItemViews.get(4);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_fivec).findViewById(R.id.tv_name))).getText()
                    .toString();

            openDetailPage();

        }
        else if (view.getId() == R.id.incld_sixc)
        {
            selectedItemView = quanQiuItemViews.get(5);
            selectedItemName = ((TextView) (selectedItemView.findViewById(R.id.incld_sixc).findViewById(R.id.tv_name))).getText()
                    .toString();

            openDetailPage();

        }
        // Closes the instrumentation bracket opened on entry.
        MethodInfo.onClickEventEnd();
    }

    /**
     * Maps the clicked name back to a contract by scanning allCodeInfos in merge order for an
     * equal ContractName, then opens the stock detail page for it. Matching is by shown name
     * alone, so a name shared by two codes resolves to the earlier one whenever that one's lookups
     * succeed.
     */
    private void openDetailPage()
    {
        // 根据selectedItemName查询到其marketID、contractID
        for (PbCodeInfo info : allCodeInfos)
        {
            // If a match's name table is missing or its item lookup fails, the scan goes on to
            // later entries; if no entry leads to navigation, the method returns having done
            // nothing.
            if (info.ContractName.equals(selectedItemName))
            {
                if (allCodeInfos != null && allCodeInfos.size() > 0)
                {
                    // Name tables are kept per market and are looked up by the matched code's
                    // MarketID.
                    PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(info.MarketID);
                    if (nameTable != null)
                    {
                        // 封装信息进入详情页面
                        PbNameTableItem item = new PbNameTableItem();
                        // The detail page extras come from this name-table item, not from the
                        // PbCodeInfo, so the group flag is whatever the table holds.
                        if (nameTable.getItemData(item, info.MarketID, info.ContractID))
                        {
                            //*****以下为股票详情功能 跳转过程中，用户点击访客登录，需要弹出注册/登录页面********
                            if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                                    && PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false))
                            {
                                // A visitor without a token, when the detail page needs a
                                // registration check, is shown the register page instead, and the
                                // scan ends here.
                                PbRegisterManager.getInstance().showRegisterPage(false);
                                return;
                            }

                            // The detail page command receives the extras market, code and
                            // groupflag.
                            Intent it = new Intent();
                            it.putExtra("market", item.MarketID);
                            it.putExtra("code", item.ContractID);
                            it.putExtra("groupflag", item.GroupFlag);
                            PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, it, false);
                            PbUIManager.getInstance().execUICommand(cmd);
                            // Stops after the first navigation, so a name that appears twice in
                            // allCodeInfos opens only one page.
                            return;
                        }
                    }
                }
            }
        }

    }

    //页面更新数据
    @Override
    public void updateView() {
        // Rebinds the tiles from the code lists already held and the current quotes; it neither
        // refetches the lists nor changes allCodeInfos.
        bindItemViews();
    }

    @Override
    public void onThemeChanged() {
        // Reapplies only the layout colours; tile name colours are updated on the next
        // bindItemViews.
        applyThemeColors();
    }
}

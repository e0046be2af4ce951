/*
 * Lets the user choose which market entries appear in their quote list by moving items between one
 * selected grid and seven per-market unselected grids. On creation it loads selected and
 * unselected lists from PbMineHQDataManager into the activity's own lists, binds each to an
 * adapter and grid, hides the sections whose market PbGlobalData does not support, and applies
 * theme colours. A tap captures the tapped cell as a bitmap, adds the model hidden to the
 * destination adapter, waits 50 ms, reads the destination cell's window position, animates the
 * bitmap there on an overlay, and reveals the destination item when the animation ends. The shared
 * marketType and isAnimating fields link these steps, and "完成" saves the selected list through the
 * data manager before closing.
 */
package com.galrero.pbmobile.hq.myhq;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.myhq.adapter.PbDragAdapter;
import com.galrero.pbmobile.hq.myhq.adapter.PbOtherAdapter;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQDataManager;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

@Instrumented
public class PbMyHqHeadSettingActivity extends PbBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener
{
    private TextView leftHeadText;

    private TextView titleText;

    /**
     * Labelled "完成"; tapping it saves the selection and closes.
     */
    private TextView rightHeadText; // 右侧头部文本

    /**
     * Holds the selected entries; items tapped here are moved back to the unselected grid of their
     * market.
     */
    private PbDragGridView dragGridView; // 我的行情展示的GridView

    /**
     * The activity's own list of selected entries, filled in initGridViews and edited through
     * dragAdapter; it reaches the data manager only in saveSettings.
     */
    private ArrayList<PbMineHQModel> selectedModels = new ArrayList<PbMineHQModel>(); // 初始化展示的数据

    /**
     * Each unselected list below feeds one PbOtherAdapter, and items tapped in that grid move into
     * selectedModels.
     */
    private ArrayList<PbMineHQModel> unselectedQhModels = new ArrayList<PbMineHQModel>(); // 期货，初始化展示的数据

    private ArrayList<PbMineHQModel> unselectedWpModels = new ArrayList<PbMineHQModel>(); // 外盘期货，初始化展示的数据

    private ArrayList<PbMineHQModel> unselectedXhModels = new ArrayList<PbMineHQModel>(); // 现货，初始化展示的数据

    private ArrayList<PbMineHQModel> unselectedGjsModels = new ArrayList<PbMineHQModel>(); // 贵金属，初始化展示的数据

    private ArrayList<PbMineHQModel> unselectedGpModels = new ArrayList<PbMineHQModel>(); // 股票，初始化展示的数据
    
    private ArrayList<PbMineHQModel> unselectedGpqqModels = new ArrayList<PbMineHQModel>(); // 股票期权，初始化展示的数据
    
    private ArrayList<PbMineHQModel> unselectedQhqqModels = new ArrayList<PbMineHQModel>(); // 期货期权，初始化展示的数据

    private PbDragAdapter dragAdapter;

    private PbOtherAdapter qhAdapter;

    private PbMyGridView qhGridView;

    private PbOtherAdapter wpAdapter;

    private PbMyGridView wpGridView;

    private PbOtherAdapter xhAdapter;

    private PbMyGridView xhGridView;

    private PbOtherAdapter gjsAdapter;

    private PbMyGridView gjsGridView;

    private PbOtherAdapter gpAdapter;

    private PbMyGridView gpGridView;
    
    private PbOtherAdapter gpqqAdapter;

    private PbMyGridView gpqqGridView;
    
    private PbOtherAdapter qhqqAdapter;

    private PbMyGridView qhqqGridView;

    /**
     * Market code found by locateMarket and read by prepareTarget and the move from the selected
     * grid: 0 GP, 1 QH, 2 GPQQ, 3 WP, 4 XH, 5 GJS, 7 QHQQ, or -1 when the model matches no default
     * list.
     */
    private int marketType = -1; // 合约类型

    /**
     * Set when a move animation starts and cleared 50 ms after it ends; onItemClick ignores taps
     * while it is true, so two moves cannot overlap.
     */
    private boolean isAnimating = false; // 是否执行动画中

    @Override
    public void onPreCreated()
    {
        // The layout must be set before the init methods look up views, and theming runs last so
        // that every view it colours already exists.
        super.onPreCreated();
        setContentView(R.layout.pb_wdhq_setting);
        initGridViews();
        initHeadViews();
        initMarketViews();
        initThemeColors();
    }

    /**
     * 根据默认市场列表确定合约所属的市场类型
     * 
     * @param model
     */
    private void locateMarket(PbMineHQModel model)
    {
        // Reset first so a model missing from every default list leaves -1, which makes
        // prepareTarget and the end-of-animation branches do nothing for it.
        marketType = -1;
        // The lists are checked in a fixed order (QH, XH, WP, GJS, GP, GPQQ, QHQQ) and the first
        // id match wins; a model whose id appears in both the XH and GP lists gets 4.
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketQH().size(); i++)
        {
            if (PbMineHQDataManager.getInstance().getDefaultMarketQH().get(i).id == model.id)
            {
                marketType = 1;
                return;
            }
        }
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketXH().size(); i++)
        {
            if (PbMineHQDataManager.getInstance().getDefaultMarketXH().get(i).id == model.id)
            {
                marketType = 4;
                return;
            }
        }
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketWP().size(); i++)
        {
            if (PbMineHQDataManager.getInstance().getDefaultMarketWP().get(i).id == model.id)
            {
                marketType = 3;
                return;
            }
        }
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketGJS().size(); i++)
        {
            if (PbMineHQDataManager.getInstance().getDefaultMarketGJS().get(i).id == model.id)
            {
                marketType = 5;
                return;
            }
        }
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketGP().size(); i++)
        {
            if (PbMineHQDataManager.getInstance().getDefaultMarketGP().get(i).id == model.id)
            {
                marketType = 0;
                return;
            }
        }
        
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketGPQQ().size(); i++)
        {
            if (PbMineHQDataManager.getInstance().getDefaultMarketGPQQ().get(i).id == model.id)
            {
                marketType = 2;
                return;
            }
        }
        
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketQHQQ().size(); i++)
        {
            if (PbMineHQDataManager.getInstance().getDefaultMarketQHQQ().get(i).id == model.id)
            {
                marketType = 7;
                return;
            }
        }
    }

    private void initGridViews()
    {
        // 用户已选GridView
        dragGridView = (PbDragGridView) findViewById(R.id.userGridView);
        // The seven market grids are PbMyGridView, while the selected grid is a PbDragGridView;
        // the casts depend on the layout declaring these types.
        qhGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewQH);
        wpGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewWP);
        xhGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewXH);
        gjsGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewGJS);
        gpGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewGP);
        gpqqGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewGPQQ);
        qhqqGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewQHQQ);
        // 获取设置数据
        PbMineHQDataManager.getInstance().initMyHqSettingData();

        // addAll copies the entries into the activity's lists, so the moves below change these
        // lists and not the manager's.
        selectedModels.addAll(PbMineHQDataManager.getInstance().getUserSelectedMarket());
        unselectedQhModels.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketQH());
        unselectedWpModels.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketWP());
        unselectedXhModels.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketXH());
        unselectedGjsModels.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketGJS());
        unselectedGpModels.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketGP());
        unselectedGpqqModels.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketGPQQ());
        unselectedQhqqModels.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketQHQQ());

        // The selected adapter gets true as its third argument and the unselected adapters get
        // false.
        dragAdapter = new PbDragAdapter(this, selectedModels, true);
        qhAdapter = new PbOtherAdapter(this, unselectedQhModels, false);
        wpAdapter = new PbOtherAdapter(this, unselectedWpModels, false);
        xhAdapter = new PbOtherAdapter(this, unselectedXhModels, false);
        gjsAdapter = new PbOtherAdapter(this, unselectedGjsModels, false);
        gpAdapter = new PbOtherAdapter(this, unselectedGpModels, false);
        gpqqAdapter = new PbOtherAdapter(this, unselectedGpqqModels, false);
        qhqqAdapter = new PbOtherAdapter(this, unselectedQhqqModels, false);

        // Grid 设置数据适配器
        dragGridView.setAdapter(dragAdapter);
        qhGridView.setAdapter(qhAdapter);
        wpGridView.setAdapter(wpAdapter);
        xhGridView.setAdapter(xhAdapter);
        gjsGridView.setAdapter(gjsAdapter);
        gpGridView.setAdapter(gpAdapter);
        gpqqGridView.setAdapter(gpqqAdapter);
        qhqqGridView.setAdapter(qhqqAdapter);
        
        // Grid设置点击事件
        dragGridView.setOnItemClickListener(this);
        qhGridView.setOnItemClickListener(this);
        wpGridView.setOnItemClickListener(this);
        xhGridView.setOnItemClickListener(this);
        gjsGridView.setOnItemClickListener(this);
        gpGridView.setOnItemClickListener(this);
        gpqqGridView.setOnItemClickListener(this);
        qhqqGridView.setOnItemClickListener(this);
    }

    private void initHeadViews()
    {
        // These ids belong to the shared head layout; the right text view uses a screen-specific
        // id, which onClick also checks.
        leftHeadText = (TextView) findViewById(R.id.tv_public_head_left);
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        rightHeadText = (TextView) findViewById(R.id.tv_public_head_right_wdhq);
        titleText.setVisibility(View.VISIBLE);
        leftHeadText.setVisibility(View.VISIBLE);
        rightHeadText.setVisibility(View.VISIBLE);

        titleText.setText("我的行情设置");
        leftHeadText.setText("取消");
        rightHeadText.setText("完成");

        // The title gets no listener, so only cancel and done react to taps.
        leftHeadText.setOnClickListener(this);
        rightHeadText.setOnClickListener(this);
    }

    private void initMarketViews()
    {
        View qhView = (View) findViewById(R.id.ll_wdhq_set_qh);
        View wpView = (View) findViewById(R.id.ll_wdhq_set_wp);
        View xhView = (View) findViewById(R.id.ll_wdhq_set_xh);
        View gjsView = (View) findViewById(R.id.ll_wdhq_set_gjs);
        View gpView = (View) findViewById(R.id.ll_wdhq_set_gp);
        View gpqqView = (View) findViewById(R.id.ll_wdhq_set_gpqq);
        View qhqqView = (View) findViewById(R.id.ll_wdhq_set_qhqq);
        
        // Each section is hidden when PbGlobalData reports its code as unsupported; the QH and
        // QHQQ sections both depend on code "8".
        if (!PbGlobalData.getInstance().isHQSupport("8"))
        {
            qhView.setVisibility(View.GONE);
            qhqqView.setVisibility(View.GONE);
        }
        if (!PbGlobalData.getInstance().isHQSupport("9"))
        {
            wpView.setVisibility(View.GONE);
        }
        if (!PbGlobalData.getInstance().isHQSupport("10"))
        {
            xhView.setVisibility(View.GONE);
        }
        if (!PbGlobalData.getInstance().isHQSupport("7"))
        {
            gjsView.setVisibility(View.GONE);
        }
        // The GP section is hidden only when neither "0" nor "5" is supported, so one supported
        // code keeps it visible.
        if (!PbGlobalData.getInstance().isHQSupport("0") && !PbGlobalData.getInstance().isHQSupport("5"))
        {
            gpView.setVisibility(View.GONE);
        }
        if (!PbGlobalData.getInstance().isHQSupport("6"))
        {
            gpqqView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call looks up a view by resource id and applies the colour that PbThemeManager holds
     * for the given colour key, so the screen follows the current theme.
     */
    private void initThemeColors()
    {
        // 背景
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_wdhq_setting,
                "c_8_4");
        // Colours the included head bar; the head texts below get their own text colour.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_pb_mystock_head,
                "c_2_1");

        // 头部
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_left, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name,
                "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_right_wdhq,
                "c_1_4");

        // 已选
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_wdhq_yixuan,
                "c_8_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wdhq_yixuan, "c_1_6");

        // 可选
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wdhq_kexuan, "c_1_6");
        // A second text in the unselected area, coloured with a different key from the section
        // titles.
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wdhq_djtj, "c_1_7");

        // 期货
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_qh, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_qh, "c_4_12");
        // 期货期权
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_qhqq, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_qhqq, "c_4_12");
        // 股票
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_gp, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_gp, "c_4_12");
        // 股票期权
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_gpqq, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_gpqq, "c_4_12");
        // 贵金属
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_gjs,
                "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_gjs, "c_4_12");
        // 现货
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_xh,
                "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_xh, "c_4_12");
        // 外盘
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_wp,
                "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_wp, "c_4_12");

    }

    @Override
    public void onClick(View view)
    {
        // The enter and end calls come from the instrumentation library; every path through this
        // method reaches onClickEventEnd.
        MethodInfo.onClickEventEnter(view, PbMyHqHeadSettingActivity.class);
        int viewID = view.getId();
        if (viewID == R.id.tv_public_head_right_wdhq)
        {
            // Saving happens before finish so the data manager holds the new selection when the
            // activity closes.
            saveSettings();

            finish();
        }
        else if (viewID == R.id.tv_public_head_left)
        {

            // Cancel closes without saving, so all moves made on this screen stay in the
            // activity's lists and are discarded with it.
            finish();
        }
        MethodInfo.onClickEventEnd();
    }

    private void saveSettings()
    {
        // A single selected entry with an empty shortName (the click handlers never move such
        // entries) is saved as an empty list rather than as that entry.
        if (selectedModels.size() == 1 && selectedModels.get(0).shortName.isEmpty())
        {
            selectedModels.clear();
        }
        PbMineHQDataManager.getInstance().saveMyHqSettingData(selectedModels);
    }

    /** 创建移动动画层 */
    private ImageView captureViewAsImage(View view)
    {
        // Clearing the old cache first makes the new cache show the view as it is drawn now.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        // createBitmap copies the cache, so the mirror keeps its pixels after
        // setDrawingCacheEnabled(false) frees the cache.
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView mirrorView = new ImageView(this);
        mirrorView.setImageBitmap(cache);
        return mirrorView;
    }

    /** 将移动视图添加到动画层的指定位置 */
    private View attachViewAt(ViewGroup group, View view, int[] location)
    {
        // location holds window x at index 0 and y at index 1, and the margins place the view
        // there inside the full-size overlay.
        int locationX = location[0];
        int locationY = location[1];
        // The view is added before its layout params are set, so it briefly has the group's
        // default params.
        group.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = locationX;
        mLayoutParams.topMargin = locationY;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /** 生成动画层 */
    private ViewGroup createAnimationLayer()
    {
        // The overlay is added to the window's decor view, so it covers the whole screen including
        // the head bar, and moving views are not clipped by any grid.
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        moveLayout.setLayoutParams(lp);
        // A new layer is added for each move, and only the moving view is removed when its
        // animation ends.
        decor.addView(moveLayout);
        return moveLayout;
    }

    /**
     * 执行Item移动动画
     * 
     * @param moveView
     * @param startLocation
     * @param endLocation
     * @param model
     * @param gridView
     * @param isDrag
     *            true,从已选区域移到可选区域; false,从可选区域移到已选区域
     * @param type
     *            市场类型
     */
    private void animateMove(View moveView, int[] startLocation, int[] endLocation, PbMineHQModel model,
            GridView gridView, boolean isDrag, int type)
    {
        // initLocation is read from the mirror, which comes from captureViewAsImage and is not yet
        // attached when this runs.
        int[] initLocation = new int[2];
        moveView.getLocationInWindow(initLocation);
        final ViewGroup viewGroup = createAnimationLayer();
        View view = attachViewAt(viewGroup, moveView, initLocation);
        // TranslateAnimation takes (fromX, toX, fromY, toY), so the x and y values of the two
        // window locations are interleaved here.
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1],
                endLocation[1]);
        moveAnimation.setDuration(300L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // With fill-after off the mirror would return to its start when the animation ends, but
        // onAnimationEnd removes it in the same step.
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        view.startAnimation(moveAnimationSet);
        // The listener is attached right after startAnimation; the animation only begins on a
        // later frame, so onAnimationStart still sets isAnimating.
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The mirror leaves the overlay before the grids change, so only the real item
                // shows at the destination.
                viewGroup.removeView(view);
                // isDrag is true for a move from the selected grid to a market grid and false for
                // the opposite direction.
                if (isDrag)
                {
                    // This runs after onItemClick has called setRemove(position), which it does
                    // right after starting this animation, and then the hidden copy that
                    // prepareTarget added to the target market is shown.
                    dragAdapter.remove();
                    // type follows the codes of marketType; for -1 no branch runs, so the item
                    // leaves the selected grid and no market grid reveals a copy.
                    if (type == 1)
                    {
                        qhAdapter.setVisible(true);
                        qhAdapter.notifyDataSetChanged();
                    }
                    else if (type == 3)
                    {
                        wpAdapter.setVisible(true);
                        wpAdapter.notifyDataSetChanged();
                    }
                    else if (type == 4)
                    {
                        xhAdapter.setVisible(true);
                        xhAdapter.notifyDataSetChanged();
                    }
                    else if (type == 5)
                    {
                        gjsAdapter.setVisible(true);
                        gjsAdapter.notifyDataSetChanged();
                    }
                    else if (type == 0)
                    {
                        gpAdapter.setVisible(true);
                        gpAdapter.notifyDataSetChanged();
                    }
                    else if (type == 2)
                    {
                        gpqqAdapter.setVisible(true);
                        gpqqAdapter.notifyDataSetChanged();
                    }
                    else if (type == 7)
                    {
                        qhqqAdapter.setVisible(true);
                        qhqqAdapter.notifyDataSetChanged();
                    }
                    // isAnimating stays true for 50 ms after the grids refresh, so a tap on the
                    // moment the animation ends is also ignored.
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            isAnimating = false;
                        }
                    }, 50L);
                }
                else
                {
                    // For a move into the selected grid, the source market adapter removes the
                    // entry flagged by setRemove and the hidden copy in the selected grid is
                    // shown.
                    if (type == 1)
                    {
                        qhAdapter.remove();
                    }
                    else if (type == 3)
                    {
                        wpAdapter.remove();
                    }
                    else if (type == 4)
                    {
                        xhAdapter.remove();
                    }
                    else if (type == 5)
                    {
                        gjsAdapter.remove();
                    }
                    else if (type == 0)
                    {
                        gpAdapter.remove();
                    }
                    else if (type == 2)
                    {
                        gpqqAdapter.remove();
                    }
                    else if (type == 7)
                    {
                        qhqqAdapter.remove();
                    }

                    dragAdapter.setVisible(true);
                    dragAdapter.notifyDataSetChanged();
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            isAnimating = false;
                        }
                    }, 50L);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
    {
        // The parent's id tells which of the eight grids was tapped, since all share this
        // listener.
        MethodInfo.onItemClickEnter(view, position, PbMyHqHeadSettingActivity.class);        int viewID = parent.getId();
        // The end call is made before the early return, matching the enter call above.
        if (isAnimating)
        {
            MethodInfo.onItemClickEnd();
            return;
        }
        // A move from the selected grid needs the market of the model, so locateMarket runs before
        // prepareTarget adds the hidden copy to that market's adapter.
        if (viewID == R.id.userGridView)
        {
            final ImageView moveImage = captureViewAsImage(view);
            if (moveImage != null)
            {
                TextView textView = (TextView) view.findViewById(R.id.text_item);
                final int[] startLocation = new int[2];
                // The start is the window position of the item's text view, not of the whole cell.
                textView.getLocationInWindow(startLocation);
                final PbMineHQModel model = ((PbDragAdapter) parent.getAdapter()).getItem(position);
                locateMarket(model);
                prepareTarget(model, true, null);
                // Entries with an empty shortName are not animated, though locateMarket and
                // prepareTarget above have already run for them.
                if (model != null && !model.shortName.isEmpty())
                {
                    // The 50 ms delay gives the target grid time to lay out the hidden item just
                    // added, so that its cell's position can be read.
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                int[] endLocation = new int[2];
                                // With isDrag false and a null model, prepareTarget only writes
                                // the window position of the target grid's last visible cell into
                                // endLocation.
                                prepareTarget(null, false, endLocation);
                                // marketType is the field set by locateMarket above, so the
                                // end-of-animation handler refreshes the same market adapter that
                                // received the copy.
                                animateMove(moveImage, startLocation, endLocation, model, dragGridView, true, marketType);
                                // The position is flagged after the animation starts, and
                                // dragAdapter.remove() in onAnimationEnd uses it.
                                dragAdapter.setRemove(position);
                            }
                            catch (Exception localException)
                            {
                            }
                        }
                    }, 50L);
                }
            }
        }
        else if (viewID == R.id.myHqSettingGridViewQH)
        {
            // Each market grid passes its fixed market code with its own grid and adapter, so no
            // lookup with locateMarket is needed for taps here.
            handleOtherItem(parent, view, position, 1, qhGridView, qhAdapter, false);
        }
        else if (viewID == R.id.myHqSettingGridViewWP)
        {
            handleOtherItem(parent, view, position, 3, wpGridView, wpAdapter, false);
        }
        else if (viewID == R.id.myHqSettingGridViewXH)
        {
            handleOtherItem(parent, view, position, 4, xhGridView, xhAdapter, false);
        }
        else if (viewID == R.id.myHqSettingGridViewGJS)
        {
            handleOtherItem(parent, view, position, 5, gjsGridView, gjsAdapter, false);
        }
        else if (viewID == R.id.myHqSettingGridViewGP)
        {
            handleOtherItem(parent, view, position, 0, gpGridView, gpAdapter, false);
        }
        else if (viewID == R.id.myHqSettingGridViewGPQQ)
        {
            handleOtherItem(parent, view, position, 2, gpqqGridView, gpqqAdapter, false);
        }
        else if (viewID == R.id.myHqSettingGridViewQHQQ)
        {
            handleOtherItem(parent, view, position, 7, qhqqGridView, qhqqAdapter, false);
        }
        // Reached on every path that passes the isAnimating check, closing the enter call made at
        // the top.
        MethodInfo.onItemClickEnd();
    }

    /**
     * 为移到可选区域的Item准备目标位置
     * 
     * @param model
     * @param isDrag
     *            true,将Item隐藏加入对应市场的可选区域; false,获取该区域最后一个Item的位置
     * @param location
     *            isDrag为false时用于接收位置
     * @return 当前市场类型
     */
    private int prepareTarget(PbMineHQModel model, boolean isDrag, int[] location)
    {
        // For example, with marketType 4 and isDrag true, xhAdapter hides its items and appends
        // the model, and a later call with isDrag false fills location from xhGridView; for -1
        // nothing happens and the return value is -1.
        if (marketType == 1)
        {
            if (isDrag)
            {
                // The adapter is hidden before the append, so the new item does not show until
                // onAnimationEnd calls setVisible(true).
                qhAdapter.setVisible(false);
                qhAdapter.addItem(model);
            }
            else
            {
                qhGridView.getChildAt(qhGridView.getLastVisiblePosition()).getLocationInWindow(location);
            }
        }
        else if (marketType == 3)
        {
            if (isDrag)
            {
                wpAdapter.setVisible(false);
                wpAdapter.addItem(model);
            }
            else
            {
                wpGridView.getChildAt(wpGridView.getLastVisiblePosition()).getLocationInWindow(location);
            }
        }
        else if (marketType == 4)
        {
            if (isDrag)
            {
                xhAdapter.setVisible(false);
                xhAdapter.addItem(model);
            }
            else
            {
                xhGridView.getChildAt(xhGridView.getLastVisiblePosition()).getLocationInWindow(location);
            }
        }
        else if (marketType == 5)
        {
            if (isDrag)
            {
                gjsAdapter.setVisible(false);
                gjsAdapter.addItem(model);
            }
            else
            {
                gjsGridView.getChildAt(gjsGridView.getLastVisiblePosition()).getLocationInWindow(location);
            }
        }
        else if (marketType == 0)
        {
            if (isDrag)
            {
                gpAdapter.setVisible(false);
                gpAdapter.addItem(model);
            }
            else
            {
                gpGridView.getChildAt(gpGridView.getLastVisiblePosition()).getLocationInWindow(location);
            }
        }
        else if (marketType == 2)
        {
            if (isDrag)
            {
                gpqqAdapter.setVisible(false);
                gpqqAdapter.addItem(model);
            }
            else
            {
                gpqqGridView.getChildAt(gpqqGridView.getLastVisiblePosition()).getLocationInWindow(location);
            }
        }
        else if (marketType == 7)
        {
            if (isDrag)
            {
                qhqqAdapter.setVisible(false);
                qhqqAdapter.addItem(model);
            }
            else
            {
                qhqqGridView.getChildAt(qhqqGridView.getLastVisiblePosition()).getLocationInWindow(location);
            }
        }
        // Returns the field as it stood on entry; the method never changes it.
        return marketType;
    }

    /**
     * 处理可选区域Item点击
     * 
     * @param parent
     * @param view
     * @param position
     * @param marketType
     * @param gridView
     * @param adapter
     * @param isDrag
     *            true,只准备对应市场的可选区域; false,将Item移到已选区域
     */
    private void handleOtherItem(AdapterView<?> parent, final View view, final int position, final int marketType,
            GridView gridView, PbOtherAdapter adapter, boolean isDrag)
    {
        // The marketType parameter shadows the field, so a move into the selected grid uses the
        // code of the tapped grid and does not touch the field.
        final ImageView moveImage = captureViewAsImage(view);
        if (moveImage != null)
        {
            TextView nameText = (TextView) view.findViewById(R.id.text_item);
            TextView nullText = (TextView) view.findViewById(R.id.text_item_null);
            final int[] location = new int[2];
            // Like the start point for the selected grid, this is the window position of the
            // item's text view.
            nameText.getLocationInWindow(location);
            // The adapter is read from parent, so the model comes from the grid that was tapped.
            final PbMineHQModel model = ((PbOtherAdapter) parent.getAdapter()).getItem(position);

            if (isDrag)
            {
                locateMarket(model);
                prepareTarget(model, true, null);
            }
            else
            {
                // Entries with an empty shortName stay where they are, so no copy, animation or
                // removal happens for them.
                if (model != null && !model.shortName.isEmpty())
                {
                    // The model is appended hidden to the selected grid so the animation can aim
                    // at its cell; it appears when onAnimationEnd calls setVisible(true).
                    dragAdapter.setVisible(false);
                    dragAdapter.addItem(model);

                    new Handler().postDelayed(new Runnable()
                    {

                        public void run()
                        {

                            try
                            {
                                int[] endLocation = new int[2];
                                // After the 50 ms layout delay, the last visible cell of the
                                // selected grid is taken as the destination of the move.
                                dragGridView.getChildAt(dragGridView.getLastVisiblePosition()).getLocationInWindow(
                                        endLocation);

                                animateMove(moveImage, location, endLocation, model, gridView, isDrag, marketType);
                                // The source position is flagged only after the animation starts,
                                // and the market adapter's remove() in onAnimationEnd uses it.
                                adapter.setRemove(position);
                            }
                            catch (Exception localException)
                            {
                            }

                        }
                    }, 50L);
                }
            }

        }

    }
}

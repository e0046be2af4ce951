/*
 * Shows the current account's cancellable orders in a list, with buttons to cancel all, buy-side
 * or sell-side orders. loadDrawbackData copies the trade data manager's cancellable-order array
 * into drawbackList, which the adapter holds by reference, so a refresh only notifies the adapter
 * and then re-enables buttons from the adapter's buy and sell counts. Button taps cancel nothing
 * themselves: each posts a message to the supplied Handler with the button's message id in what
 * and the count of orders it covers in arg1. Refreshes run directly through updateData or are
 * posted to the UI thread through updateDataAsync.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQqKCListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

import net.minidev.json.JSONArray;

@Instrumented
public class PbQqKCView extends LinearLayout implements AdapterView.OnItemClickListener {
    private View contentView;
    private DisplayMetrics screenMetrics;
    protected Context mContext;

    TextView buyDrawbackView;
    TextView sellDrawbackView;
    TextView allDrawbackView;

    private ListView listView;

    private PbQqKCListViewAdapter adapter;

    private Handler handler;

    /**
     * Shared with the adapter and only cleared and refilled after initData creates it, which is
     * why initData must run before initView builds the adapter.
     */
    private JSONArray drawbackList;

    private RelativeLayout drawbackLayout;

    /**
     * Size of drawbackList after the latest load.
     */
    private int drawbackCount = 0;

    public PbQqKCView(Context context, Handler handler) {
        super(context);
        mContext = context;
        this.handler = handler;
        initData();
        initView(context);
    }

    private void initData() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
        drawbackList = new JSONArray();
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated layout is added as this view's only child once the list and adapter are set
        // up.
        contentView = inflater.inflate(R.layout.pb_jy_qq_kc_view, null);
        LayoutParams layoutParam = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParam);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        if (listView == null) {
            listView = contentView.findViewById(R.id.pb_qq_trade_kc_listview);
            listView.setOnItemClickListener(this);

            adapter = new PbQqKCListViewAdapter(mContext, drawbackList, handler);
            listView.setAdapter(adapter);
        }

        addView(contentView);

        LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParam2);

        // 初始化撤单按钮布局及按钮
        drawbackLayout = contentView.findViewById(R.id.pb_qq_trade_drawback_layout);
        drawbackLayout.setVisibility(VISIBLE);
        allDrawbackView = contentView.findViewById(R.id.all_drawback);
        buyDrawbackView = contentView.findViewById(R.id.buy_drawback);
        sellDrawbackView = contentView.findViewById(R.id.sell_drawback);

        // Each button sends its own message id; the handler owner decides what cancelling means.
        allDrawbackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, PbQqKCView.class);
                // 全部撤单
                sendDrawbackMessage(PbLocalHandleMsg.MSG_KC_ALL_CD_BUTTON_CLICK, (adapter.getBuyDrawbackNum() + adapter.getSellDrawbackNum()));
                MethodInfo.onClickEventEnd();
            }
        });

        buyDrawbackView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, PbQqKCView.class);
                // 撤买单
                sendDrawbackMessage(PbLocalHandleMsg.MSG_KC_BUY_ALL_CD_BUTTON_CLICK, adapter.getBuyDrawbackNum());
                MethodInfo.onClickEventEnd();
            }
        });

        sellDrawbackView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, PbQqKCView.class);
                // 撤卖单
                sendDrawbackMessage(PbLocalHandleMsg.MSG_KC_SELL_ALL_CD_BUTTON_CLICK, adapter.getSellDrawbackNum());
                MethodInfo.onClickEventEnd();
            }
        });
        // Runs last because it colors the three buttons, which are only looked up just above.
        initViewColors();
    }

    public void initViewColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider1, "c_4_12");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_option_type, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_wt_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_kc_num, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider2, "c_4_12");

        ColorStateList colors = buildTextColorList();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.pb_qq_trade_drawback_layout, "c_4_12");
        allDrawbackView.setTextColor(colors);
        buyDrawbackView.setTextColor(colors);
        sellDrawbackView.setTextColor(colors);

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.line_v_1, "c_6_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.line_v_2, "c_6_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.line_bottom_drawback, "c_6_6");
    }

    /**
     * Enabled buttons use c_1_1 and every other state uses c_8_5; the empty state set matches any
     * state, so it must stay last or the enabled color would never be picked.
     */
    private ColorStateList buildTextColorList() {
        int colors[] = new int[]{PbThemeManager.getInstance().getColorById("c_1_1"), PbThemeManager.getInstance().getColorById("c_8_5")};
        int[][] stats = new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{}};
        ColorStateList ret = new ColorStateList(stats, colors);

        return ret;
    }

    /**
     * Needs a non-null handler; the message carries only the id and the count, not the orders.
     */
    private void sendDrawbackMessage(int messageId, int drawbackCount) {
        Message msg = handler.obtainMessage();
        msg.what = messageId;
        msg.arg1 = drawbackCount;
        handler.sendMessage(msg);
    }

    private void refreshAll() {
        loadDrawbackData();
        adapter.notifyDataSetChanged();
        updateButtonStates();
    }

    /**
     * Each side's button is enabled only while that side has at least one order, and the all
     * button while either side has one.
     */
    private void updateButtonStates() {
        int buyCount = adapter.getBuyDrawbackNum();
        int sellCount = adapter.getSellDrawbackNum();

        buyDrawbackView.setEnabled(buyCount > 0);
        sellDrawbackView.setEnabled(sellCount > 0);
        allDrawbackView.setEnabled(sellCount > 0 || buyCount > 0);
    }

    /**
     * 加载可撤委托数据
     */
    private void loadDrawbackData() {
        // 获取可撤撤单
        JSONArray drawbackList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        // On a null result the previous rows stay in the list and the count is recomputed from
        // them.
        if (drawbackList != null) {
            // Cleared and refilled in place so the adapter, holding this same array, sees the new
            // rows without being reset.
            this.drawbackList.clear();
            this.drawbackList.addAll(drawbackList);
        }
        // 更新撤单数量标识
        this.drawbackCount = this.drawbackList.size();
    }

    /**
     * 刷新数据
     */
    public void updateData() {
        // Loads before notifying so the adapter redraws new rows, then sets buttons from the
        // adapter's counts; it touches views, so call it on the UI thread, as updateDataAsync
        // does.
        loadDrawbackData();
        adapter.notifyDataSetChanged();
        updateButtonStates();
    }

    /**
     * 加载数据后在UI线程刷新列表
     */
    public void updateDataAsync(Activity activity) {
        // Loads and notifies the adapter on the UI thread. With a null activity the view's own
        // message queue is used instead.
        if (activity != null) {
            activity.runOnUiThread(() -> {
                refreshAll();
            });
        } else {
            post(this::refreshAll);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row taps do nothing beyond the paired MethodInfo calls.
        MethodInfo.onItemClickEnter(view, position, PbQqKCView.class);
        MethodInfo.onItemClickEnd();
    }
}

/*
 * Shows a popup list of order price types for the current market and reports the user's choice
 * through a Handler. The constructor stores the market and handler, inflates the layout and calls
 * buildOptions. buildOptions fills the shared options list with one limit-price row plus the
 * market-price rows from the table that matches the market ID, and records that table in
 * orderTypeId. Tapping a row maps it back into the same table through orderTypeId, stores the mode
 * and label in public fields, sends MSG_TRADE_ORDER_SJCHOOSE, marks the row selected and dismisses
 * the popup.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbQQTradeOrderFragment;
import com.galrero.pbmobile.trade.adapter.PbQqShijiaAdapter;
import com.galrero.pbmobile.trade.threev.adapters.Pb3vXianjiaAdapter;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbJYDefine;

import java.util.ArrayList;

/**
 * 该PopWindow作用是展示当前选中合约的委托类型
 */
public class PbQqSJPopWindow extends PopupWindow {

    // 依赖组件
    private Context mContext;
    private View contentView;
    private ListView listView;
    private PbQqShijiaAdapter adapter;
    /**
     * Row labels shown by the adapter. Index 0 is always the limit-price row. Index p > 0
     * corresponds to entry p + 4 of the current market's label and mode arrays, because
     * buildOptions skips the first five entries of every table.
     */
    private ArrayList<String> options;

    // 由外界传递的依赖组件
    private PbQQTradeOrderFragment orderFragment;
    private int marketId;
    /**
     * Receives the selection message. It must be non-null, because the click handler calls
     * obtainMessage on it without a check.
     */
    private Handler handler;

    //委托类型
    private int orderTypeId = 2;

    //下单报价方式
    public int mSellWTPriceMode = PbJYDefine.WTPRICEMODE_INPUT;
    /**
     * Label of the last market-price choice, and empty for the limit row. The same string is sent
     * under "sjlx" in the selection message.
     */
    public String mCurrentKJBJContent = "";

    /**
     * Group identifiers for the price-type tables; buildOptions stores one of them in orderTypeId,
     * and the click handler compares against them.
     */
    public static final int KJBJ_TYPES_SH = 2;//上海
    public static final int KJBJ_TYPES_SZ = 3;//深圳
    public static final int KJBJ_TYPES_SHQH = 4;//上海期货
    public static final int KJBJ_TYPES_DLQH = 5;//大连期货
    public static final int KJBJ_TYPES_ZZQH = 6;//郑州期货
    public static final int KJBJ_TYPES_ZJQH = 7;//中金期货
    public static final int KJBJ_TYPES_SHZQ = 8;//沪债券
    public static final int KJBJ_TYPES_SZZQ = 9;//深债券
    public static final int KJBJ_TYPES_NYZX = 10;//能源中心
    public static final int KJBJ_TYPES_WP = 11;//外盘

    /**
     * Each sKjbjTypes* label array pairs by index with the sKjbjMode* array that follows it, so
     * both must keep the same length and order. Only entries from index 5 onward become
     * market-price rows in the list.
     */
    public static final String[] sKjbjTypesSH = {
            "对手价", "最新价", "挂单价", "涨停价", "跌停价",
            "市价剩余转限价", "市价剩余撤销", "全额成交或撤销"};
    public static final int[] sKjbjModeSH = {0, 1, 2, 3, 4, 5, 6, 7};
    public static final String[] sKjbjTypesSZ = {
            "对手价", "最新价", "挂单价", "涨停价", "跌停价",
            "对手方最优", "本方最优", "即时成交剩余撤销",
            "最优五档即时成交", "全额成交或撤销"};
    /**
     * Example: on a KJBJ_TYPES_SZ market the list has six rows. Tapping row 1 reads index 1 - 1 +
     * 5 = 5, which gives mode 15 with label 对手方最优. Tapping row 5 reads index 9, which gives mode
     * 19.
     */
    public static final int[] sKjbjModeSZ = {
            0, 1, 2, 3, 4, 15, 16, 17, 18, 19};

    /**
     * This table has exactly five entries, so buildOptions adds no market-price rows for these
     * markets and only the limit row can be chosen.
     */
    public static final String[] sKjbjTypesSHQH = {
            "对手价", "最新价", "挂单价", "涨停价", "跌停价"};
    public static final int[] sKjbjModeSHQH = {
            0, 1, 2, 3, 4};
    //大连期货
    public static final String[] sKjbjTypesDLQH = {
            "对手价", "最新价", "挂单价", "涨停价", "跌停价",
            "普通市价"};
    public static final int[] sKjbjModeDLQH = {
            0, 1, 2, 3, 4, 9};

    //郑州
    public static final String[] sKjbjTypesZZQH = {
            "对手价", "最新价", "挂单价", "涨停价", "跌停价",
            "普通市价"};
    public static final int[] sKjbjModeZZQH = {
            0, 1, 2, 3, 4, 9};

    //中金
    public static final String[] sKjbjTypesZJQH = {
            "对手价", "最新价", "挂单价", "涨停价", "跌停价",
            "最优一档剩撤", "最优一档剩转限", "最优五档剩撤",
            "最优五档剩转限"};
    public static final int[] sKjbjModeZJQH = {
            0, 1, 2, 3, 4, 28,
            29, 20, 21};

    public static final String[] sKjbjTypesSHZQ = {
            "对手价", "最新价", "挂单价", "涨停价", "跌停价",
            "五档即成剩撤", "五档即成转限"};
    public static final int[] sKjbjModeSHZQ = {
            0, 1, 2, 3, 4, 20, 21};

    public static final String[] sKjbjTypesSZZQ = {
            "对手价", "最新价", "挂单价", "涨停价", "跌停价",
            "五档即成剩撤", "即时成交剩撤", "全额成交或撤",
            "本方最优", "对手方最优"};
    /**
     * These mode numbers are not in ascending order. The click handler relies only on their index
     * pairing with sKjbjTypesSZZQ.
     */
    public static final int[] sKjbjModeSZZQ = {
            0, 1, 2, 3, 4, 18, 17, 19, 16, 15};

    public static final String[] sKjbjTypesSHNYZX = {
            "对手价", "最新价", "挂单价", "涨停价", "跌停价"};
    public static final int[] sKjbjModeSHNYZX = {
            0, 1, 2, 3, 4};
    public static final String[] sKjbjTypesWP = {
            "对手价", "最新价", "挂单价", "涨停价", "跌停价"};
    public static final int[] sKjbjModeWP = {
            0, 1, 2, 3, 4};


    /**
     * Delegates with is3VMode false, so PbQqShijiaAdapter is the adapter used.
     */
    public PbQqSJPopWindow(Context context, View.OnClickListener itemsOnClick, int marketId, Handler handler) {
        this(context, itemsOnClick, marketId, handler,false);
    }

    /**
     * The superclass is built from the context only; all views, sizes and listeners are set up in
     * setup.
     */
    public PbQqSJPopWindow(Context context, View.OnClickListener itemsOnClick, int marketId, Handler handler, boolean is3VMode) {
        super(context);
        setup(context, marketId, handler, is3VMode);
    }

    private void setup(Context context, int marketId, Handler handler, boolean is3VMode) {
        // mContext must be stored before buildOptions runs, because buildOptions reads string
        // resources through it.
        mContext = context;
        this.marketId = marketId;
        this.handler = handler;

        //加载布局文件
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent view, so the popup's size comes from setWidth and setHeight
        // below: full width, with height wrapping the list.
        contentView = inflater.inflate(R.layout.pb_jy_qq_shijia, null);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // 设置布局文件
        setContentView(contentView);
        // 设置宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        listView = (ListView) contentView.findViewById(R.id.zq_shijailist);

        //生成委托类型列表
        options = new ArrayList<String>();

        // Runs before the adapter is created, so the adapter starts with the filled list.
        buildOptions(marketId);

        // Both branches assign to the same adapter field. Afterwards only its selectIndex and
        // notifyDataSetChanged are used.
        if (!is3VMode) {
            adapter = new PbQqShijiaAdapter(context, options);
            listView.setAdapter(adapter);
        } else {
            adapter = new Pb3vXianjiaAdapter(context, options);
            listView.setAdapter(adapter);
        }


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MethodInfo.onItemClickEnter(view,position,PbQqSJPopWindow.class);
                Message msg = PbQqSJPopWindow.this.handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE;//委托类型选择界面点击事件
                Bundle bundle = new Bundle();
                // Row 0 is the limit row that buildOptions always adds first. Choosing it resets
                // the mode to manual input and clears the label.
                if (position == 0) {
                    //position=0是限价
                    mSellWTPriceMode = PbJYDefine.WTPRICEMODE_INPUT;
                    mCurrentKJBJContent = "";
                } else {
                    //position>0是市价，跳过前五项价格类型
                    if (orderTypeId == KJBJ_TYPES_SZ) {
                        mSellWTPriceMode = sKjbjModeSZ[position - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesSZ[position - 1 + 5];
                    } else if (orderTypeId == KJBJ_TYPES_SH) {
                        mSellWTPriceMode = sKjbjModeSH[position - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesSH[position - 1 + 5];
                    } else if (orderTypeId == KJBJ_TYPES_SHQH) {
                        mSellWTPriceMode = sKjbjModeSHQH[position - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesSHQH[position - 1 + 5];
                    } else if (orderTypeId == KJBJ_TYPES_DLQH) {
                        mSellWTPriceMode = sKjbjModeDLQH[position - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesDLQH[position - 1 + 5];
                    } else if (orderTypeId == KJBJ_TYPES_ZZQH) {
                        mSellWTPriceMode = sKjbjModeZZQH[position - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesZZQH[position - 1 + 5];
                    } else if (orderTypeId == KJBJ_TYPES_ZJQH) {
                        mSellWTPriceMode = sKjbjModeZJQH[position - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesZJQH[position - 1 + 5];
                    } else if (orderTypeId == KJBJ_TYPES_SHZQ) {
                        mSellWTPriceMode = sKjbjModeSHZQ[position - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesSHZQ[position - 1 + 5];
                    } else if (orderTypeId == KJBJ_TYPES_SZZQ) {
                        mSellWTPriceMode = sKjbjModeSZZQ[position - 1 + 5];
                        mCurrentKJBJContent = sKjbjTypesSZZQ[position - 1 + 5];
                    }
                }

                // The Bundle carries the label under "sjlx" and the raw row index under "pos". The
                // price mode is not put in the Bundle; it stays in mSellWTPriceMode.
                bundle.putString("sjlx", mCurrentKJBJContent);
                bundle.putInt("pos", position);
                msg.setData(bundle);
                PbQqSJPopWindow.this.handler.sendMessage(msg);
                // Records the tapped row as the adapter's selectIndex and redraws before the popup
                // closes.
                adapter.selectIndex = position;
                adapter.notifyDataSetChanged();
                dismiss();
                MethodInfo.onItemClickEnd();
            }
        });

        // 触摸内容视图时关闭弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {
            // Any touch that reaches the content view closes a showing popup. Returning false
            // leaves the event unconsumed.
            public boolean onTouch(View v, MotionEvent event) {
                if (isShowing()) {
                    dismiss();
                }
                return false;
            }
        });
    }

    /**
     * 更新市场之后更新委托类型
     * @param marketId 市场代码
     */
    public void resetMarket(int marketId) {
        // Rebuilds options and orderTypeId for the new market. adapter.selectIndex is left
        // unchanged; initSelected or setCurrentSelected can move it.
        buildOptions(marketId);
        adapter.notifyDataSetChanged();
    }

    /**
     * 重置选中项
     */
    public void initSelected() {
        if (null != adapter) {
            adapter.selectIndex = 0;
        }

    }

    /**
     * 设置选中项
     */
    public void setCurrentSelected(int pos) {
        // Only stores the index. Unlike the click handler, it does not ask the adapter to redraw.
        if (null != adapter) {
            adapter.selectIndex = pos;
        }
    }

    /**
     * Each branch sets orderTypeId and appends the table's entries from index 5 onward, each
     * wrapped as the market-price resource string plus the entry in parentheses. A market ID that
     * matches no branch leaves only the limit row and keeps the previous orderTypeId.
     */
    private void buildOptions(int marketId){
        // Cleared in place, so the same list object is reused across calls.
        options.clear();
        options.add(mContext
                .getResources()
                .getString(R.string.IDS_XianJiaWeitTuo));

        //下单报价方式
        if (marketId == 1020
                || marketId == 1090) {
            //上海
            orderTypeId = KJBJ_TYPES_SH;
            // For this table the loop adds rows for indices 5, 6 and 7, giving four rows in total.
            int count = sKjbjTypesSH.length;
            for (int i = 0; i < count; i++) {
                //剔除对手价，最新价，挂单价，涨停价，跌停价
                if (i > 4) {
                    String type = mContext
                            .getResources()
                            .getString(R.string.IDS_ShiJiaWeitTuo)
                            + "("
                            + sKjbjTypesSH[i]
                            + ")";
                    options.add(type);
                }
            }
        } else if (marketId == 1021
                || marketId == 1091) {
            //深圳
            orderTypeId = KJBJ_TYPES_SZ;
            int count = sKjbjTypesSZ.length;
            for (int i = 0; i < count; i++) {
                //剔除对手价，最新价，挂单价，涨停价，跌停价
                if (i > 4) {
                    String type = mContext
                            .getResources()
                            .getString(R.string.IDS_ShiJiaWeitTuo)
                            + "("
                            + sKjbjTypesSZ[i]
                            + ")";
                    options.add(type);
                }
            }
        } else if (marketId == 2000
                || marketId == 2001
                || marketId == 2090
                || marketId == 21001
                || marketId == 21005
                || marketId == 22001
                || marketId == 2002) {
            //上海期货
            orderTypeId = KJBJ_TYPES_SHQH;
            int count = sKjbjTypesSHQH.length;
            for (int i = 0; i < count; i++) {
                //剔除对手价，最新价，挂单价，涨停价，跌停价
                if (i > 4) {
                    String type = mContext
                            .getResources()
                            .getString(R.string.IDS_ShiJiaWeitTuo)
                            + "("
                            + sKjbjTypesSHQH[i]
                            + ")";
                    options.add(type);
                }
            }
        } else if (marketId == 2100
                || marketId == 2101
                || marketId == 2102
                || marketId == 2190
                || marketId == 21002
                || marketId == 21006) {
            //大连期货
            orderTypeId = KJBJ_TYPES_DLQH;
            // The count comes from the mode array rather than the label array. Both have six
            // entries, so one market-price row is added.
            int count = sKjbjModeDLQH.length;
            for (int i = 0; i < count; i++) {
                //剔除对手价，最新价，挂单价，涨停价，跌停价
                if (i > 4) {
                    String type = mContext
                            .getResources()
                            .getString(R.string.IDS_ShiJiaWeitTuo)
                            + "("
                            + sKjbjTypesDLQH[i]
                            + ")";
                    options.add(type);
                }
            }
        } else if (marketId == 21003
                || marketId == 2200
                || marketId == 21007
                || marketId == 2201
                || marketId == 2290
                || marketId == 2202) {
            //郑州期货
            orderTypeId = KJBJ_TYPES_ZZQH;
            int count = sKjbjTypesZZQH.length;
            for (int i = 0; i < count; i++) {
                //剔除对手价，最新价，挂单价，涨停价，跌停价
                if (i > 4) {
                    String type = mContext
                            .getResources()
                            .getString(R.string.IDS_ShiJiaWeitTuo)
                            + "("
                            + sKjbjTypesZZQH[i]
                            + ")";
                    options.add(type);
                }
            }
        } else if (marketId == 21004
                || marketId == 2300
                || marketId == 2390) {
            //中金期货
            orderTypeId = KJBJ_TYPES_ZJQH;
            // Adds rows for indices 5 to 8, so these markets show five rows including the limit
            // row.
            int count = sKjbjTypesZJQH.length;
            for (int i = 0; i < count; i++) {
                //剔除对手价，最新价，挂单价，涨停价，跌停价
                if (i > 4) {
                    String type = mContext
                            .getResources()
                            .getString(R.string.IDS_ShiJiaWeitTuo)
                            + "("
                            + sKjbjTypesZJQH[i]
                            + ")";
                    options.add(type);
                }
            }
        } else if (marketId == 1000) {
            //沪债券
            orderTypeId = KJBJ_TYPES_SHZQ;
            // Adds rows for indices 5 and 6.
            int count = sKjbjTypesSHZQ.length;
            for (int i = 0; i < count; i++) {
                //剔除对手价，最新价，挂单价，涨停价，跌停价
                if (i > 4) {
                    String type = mContext
                            .getResources()
                            .getString(R.string.IDS_ShiJiaWeitTuo)
                            + "("
                            + sKjbjTypesSHZQ[i]
                            + ")";
                    options.add(type);
                }
            }
        } else if (marketId == 1001) {
            //深债券
            orderTypeId = KJBJ_TYPES_SZZQ;
            // Adds rows for indices 5 to 9, in the same order as sKjbjTypesSZZQ.
            int count = sKjbjTypesSZZQ.length;
            for (int i = 0; i < count; i++) {
                //剔除对手价，最新价，挂单价，涨停价，跌停价
                if (i > 4) {
                    String type = mContext
                            .getResources()
                            .getString(R.string.IDS_ShiJiaWeitTuo)
                            + "("
                            + sKjbjTypesSZZQ[i]
                            + ")";
                    options.add(type);
                }
            }
        }

    }


}

/*
 * Shows a five-level order book of five sell rows and five buy rows, each with a price and a
 * volume, and fills it from a PbStockRecord whenever updateData or updateCtrls is called. The
 * constructor inflates the layout, then initCtrls gathers the row views and price/volume TextViews
 * into index-aligned arrays (index 0 is level 1), and initViewColors applies theme colors. Tapping
 * a row sends the handler a Message with what = 1 and, as obj, the price text that row currently
 * shows. With the AttributeSet constructor no listener or handler is set, so rows send no message.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbQqTrendFiveView extends LinearLayout {
    private DisplayMetrics screenMetrics;
    protected Context mContext;

    /**
     * The four arrays below are filled by initCtrls and read by updateCtrls and the click
     * listener; all hold five views in level order.
     */
    private TextView[] sellPriceViews;//卖价
    private TextView[] sellVolumeViews;//卖量
    private TextView[] buyPriceViews;//买价
    private TextView[] buyVolumeViews;//买量

    /**
     * Last record passed to updateData; null until then, in which case updateCtrls draws nothing.
     */
    private PbStockRecord stockRecord;
    private View rootView;
    private FiveClickListener clickListener;
    private Handler handler;
    public static final String TAG = "PbQqTrendFiveView";

    public PbQqTrendFiveView(Context context, Handler handler) {
        super(context);
        this.mContext = context;
        this.handler = handler;
        // The listener must exist before initView runs, because initCtrls attaches this instance
        // to every row.
        this.clickListener = new FiveClickListener();
        initScreenSize();
        initView();
    }

    public PbQqTrendFiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initScreenSize();
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(this.mContext);
    }

    public void initView() {
        LayoutInflater factory = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the XML root's layout params, so full-size params are
        // set on rootView explicitly below.
        rootView = factory.inflate(R.layout.pb_jy_qq_five_trend_view, null);

        // 子控件填充满父控件
        LayoutParams fillParentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(fillParentParams);
        // rootView must be attached before initCtrls and initViewColors, since their findViewById
        // calls search this view's children and would otherwise return null.
        this.addView(rootView);

        setFocusable(true);
        setFocusableInTouchMode(true);
        initCtrls();
        initViewColors();
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initViewColors() {
        // createStateListDrawable is called once per row instead of sharing one result, so each of
        // the ten rows gets its own background.
        findViewById(R.id.buy1).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.buy2).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.buy3).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.buy4).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.buy5).setBackground(PbThemeManager.getInstance().createStateListDrawable());

        findViewById(R.id.sell1).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.sell2).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.sell3).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.sell4).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.sell5).setBackground(PbThemeManager.getInstance().createStateListDrawable());

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_center, "c_4_12");

        // Only labels and amounts are colored here; the maijN_price and maicN_price views get
        // their color per quote in updateCtrls.
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij1_amount, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij2_amount, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij3, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij3_amount, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij4, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij4_amount, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij5, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maij5_amount, "c_1_6");

        //卖
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic1_amount, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic2_amount, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic3, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic3_amount, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic4, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic4_amount, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic5, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.maic5_amount, "c_1_6");

    }

    public void initCtrls() {
        // Row containers in level order; buys[i] and sells[i] line up with buyPriceViews[i] and
        // sellPriceViews[i].
        View[] buys = new View[]{
                findViewById(R.id.buy1),
                findViewById(R.id.buy2),
                findViewById(R.id.buy3),
                findViewById(R.id.buy4),
                findViewById(R.id.buy5)
        };
        View[] sells = new View[]{
                findViewById(R.id.sell1),
                findViewById(R.id.sell2),
                findViewById(R.id.sell3),
                findViewById(R.id.sell4),
                findViewById(R.id.sell5)
        };
        TextView[] sellPriceCtrls = new TextView[]{
                (TextView) findViewById(R.id.maic1_price),
                (TextView) findViewById(R.id.maic2_price),
                (TextView) findViewById(R.id.maic3_price),
                (TextView) findViewById(R.id.maic4_price),
                (TextView) findViewById(R.id.maic5_price)
        };
        TextView[] sellVolumCtrls = new TextView[]{
                (TextView) findViewById(R.id.maic1_amount),
                (TextView) findViewById(R.id.maic2_amount),
                (TextView) findViewById(R.id.maic3_amount),
                (TextView) findViewById(R.id.maic4_amount),
                (TextView) findViewById(R.id.maic5_amount)
        };

        TextView[] buyPriceCtrls = new TextView[]{
                (TextView) findViewById(R.id.maij1_price),
                (TextView) findViewById(R.id.maij2_price),
                (TextView) findViewById(R.id.maij3_price),
                (TextView) findViewById(R.id.maij4_price),
                (TextView) findViewById(R.id.maij5_price)
        };
        TextView[] buyVolumeCtrls = new TextView[]{
                (TextView) findViewById(R.id.maij1_amount),
                (TextView) findViewById(R.id.maij2_amount),
                (TextView) findViewById(R.id.maij3_amount),
                (TextView) findViewById(R.id.maij4_amount),
                (TextView) findViewById(R.id.maij5_amount)
        };

        sellPriceViews = sellPriceCtrls;
        sellVolumeViews = sellVolumCtrls;
        buyPriceViews = buyPriceCtrls;
        buyVolumeViews = buyVolumeCtrls;

        // sellPriceViews.length (5) also bounds buys and sells, so all these arrays must keep the
        // same length.
        for (int i = 0; i < sellPriceViews.length; i++) {
            buys[i].setOnClickListener(this.clickListener);
            sells[i].setOnClickListener(this.clickListener);
        }
    }

    @Instrumented
    class FiveClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // onClickEventEnter and onClickEventEnd bracket the whole handler body and must stay
            // paired.
            MethodInfo.onClickEventEnter(v, PbQqTrendFiveView.class);
            Message msg = handler.obtainMessage();
            // what = 1 is how the handler's receiver tells a row tap apart from other messages.
            msg.what = 1;
            String price = "";
            int id = v.getId();
            if (id == R.id.buy1) {
                price = buyPriceViews[0].getText().toString();
            } else if (id == R.id.buy2) {
                price = buyPriceViews[1].getText().toString();
            } else if (id == R.id.buy3) {
                price = buyPriceViews[2].getText().toString();
            } else if (id == R.id.buy4) {
                price = buyPriceViews[3].getText().toString();
            } else if (id == R.id.buy5) {
                price = buyPriceViews[4].getText().toString();
            } else if (id == R.id.sell1) {
                price = sellPriceViews[0].getText().toString();
            } else if (id == R.id.sell2) {
                price = sellPriceViews[1].getText().toString();
            } else if (id == R.id.sell3) {
                price = sellPriceViews[2].getText().toString();
            } else if (id == R.id.sell4) {
                price = sellPriceViews[3].getText().toString();
            } else if (id == R.id.sell5) {
                price = sellPriceViews[4].getText().toString();
            }
            msg.obj = price;
            handler.sendMessage(msg);
            MethodInfo.onClickEventEnd();
        }
    }


    /**
     * 更新数据
     */
    public void updateData(PbStockRecord stockRecord) {
        // Passing null keeps the previously drawn quotes, because updateCtrls returns early on a
        // null record.
        this.stockRecord = stockRecord;
        updateCtrls();
    }


    /**
     * 更新委托买卖盘
     */
    public void updateCtrls() {
        if (stockRecord == null) {
            return;
        }
        String price = new String();
        String volume = new String();
        // Bound is the smaller of the array length and 5: with 3 sell prices, levels 4 and 5 keep
        // their old text. sellVolume is indexed with the same i, so it must be at least as long as
        // sellPrice.
        for (int i = 0; i < stockRecord.HQRecord.sellPrice.length && i < 5; i++) {
            // Formatted with the record's PriceDecimal and PriceRate, so the same raw value can
            // show differently across instruments.
            price = PbViewTools.getStringByPrice(stockRecord.HQRecord.sellPrice[i], 0,
                    stockRecord.PriceDecimal, stockRecord.PriceRate);

            sellPriceViews[i].setText(price);
            // Text color comes from PbViewTools.getColor comparing this price with the record's
            // nLastClear.
            sellPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.sellPrice[i], stockRecord.HQRecord.nLastClear));


            // Volume formatting depends on MarketID plus the fixed arguments 1, 6, false, false,
            // shared with the buy side below.
            volume = PbViewTools.getStringByVolume(stockRecord.HQRecord.sellVolume[i], stockRecord.MarketID, 1, 6, false, false);
            sellVolumeViews[i].setText(volume);
        }

        // 买价和买量
        for (int i = 0; i < stockRecord.HQRecord.buyPrice.length && i < 5; i++) {
            price = PbViewTools.getStringByPrice(stockRecord.HQRecord.buyPrice[i], 0,
                    stockRecord.PriceDecimal, stockRecord.PriceRate);

            buyPriceViews[i].setText(price);
            buyPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.buyPrice[i], stockRecord.HQRecord.nLastClear));


            volume = PbViewTools.getStringByVolume(stockRecord.HQRecord.buyVolume[i], stockRecord.MarketID, 1, 6, false, false);
            buyVolumeViews[i].setText(volume);
        }

    }


}

/*
 * Shows a five-level order book for one instrument: a header with four price figures, plus five
 * buy rows and five sell rows that each hold a price and a volume. The Handler constructor stores
 * the handler and click listener, then initView inflates the layout and looks up every TextView
 * once, so later calls only set text. updateData stores a PbStockRecord and refreshes the header
 * and the rows from it, while clearView blanks them. Tapping a row posts a message carrying that
 * row's price text to the stored handler.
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
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbGJSTrendFiveView extends LinearLayout {
    public static final String TAG = "PbGJSTrendFiveView";
    private DisplayMetrics screenMetrics;
    protected Context mContext;
    private FiveClickListener clickListener;

    /**
     * Record shown by the last updateData call. It is null until then, and while it is null both
     * update methods return without touching the views.
     */
    private PbStockRecord stockRecord;

    private View contentView;
    /**
     * Receives the click messages sent by FiveClickListener; it is set only by the Handler
     * constructor.
     */
    private Handler handler;

    // 当前价
    private TextView latestPriceView;
    // 昨日收盘
    private TextView preCloseView;
    // 涨停价
    private TextView limitUpView;
    // 跌停价
    private TextView limitDownView;

    // 买盘
    private TextView[] buyPriceViews;
    /**
     * Index i of each price array pairs with the same index of its volume array, with level 1 at
     * index 0.
     */
    private TextView[] buyVolumeViews;
    // 卖盘
    private TextView[] sellPriceViews;
    private TextView[] sellVolumeViews;

    /**
     * One instance serves all ten rows. It maps the clicked row's id to the matching price
     * TextView and sends that view's text, so a tap on buy3 sends the text of buyPriceViews[2].
     */
    @Instrumented
    class FiveClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbGJSTrendFiveView.class);
            // A what of 11 is sent for every click; obj carries the price text, which stays an
            // empty string when the id matches no row.
            Message msg = handler.obtainMessage();
            msg.what = 11;
            String txt = "";
            switch (v.getId()) {
                case R.id.buy1: {
                    txt = buyPriceViews[0].getText().toString();
                    break;
                }
                case R.id.buy2: {
                    txt = buyPriceViews[1].getText().toString();
                    break;
                }
                case R.id.buy3: {
                    txt = buyPriceViews[2].getText().toString();
                    break;
                }
                case R.id.buy4: {
                    txt = buyPriceViews[3].getText().toString();
                    break;
                }
                case R.id.buy5: {
                    txt = buyPriceViews[4].getText().toString();
                    break;
                }
                case R.id.sell1: {
                    txt = sellPriceViews[0].getText().toString();
                    break;
                }
                case R.id.sell2: {
                    txt = sellPriceViews[1].getText().toString();
                    break;
                }
                case R.id.sell3: {
                    txt = sellPriceViews[2].getText().toString();
                    break;
                }
                case R.id.sell4: {
                    txt = sellPriceViews[3].getText().toString();
                    break;
                }
                case R.id.sell5: {
                    txt = sellPriceViews[4].getText().toString();
                    break;
                }
                default: {
                    break;
                }
            }
            msg.obj = txt;
            handler.sendMessage(msg);
            MethodInfo.onClickEventEnd();
        }
    }

    /**
     * This path sets neither a handler nor a click listener, so initCtrls attaches a null listener
     * to the rows.
     */
    public PbGJSTrendFiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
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
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout root's own layout_ attributes, so
        // MATCH_PARENT params are set by hand before the view is added.
        contentView = inflater.inflate(R.layout.pb_jy_zq_five_trend_view, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);

        addView(contentView);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // These lookups run after addView because findViewById searches this view's children, and
        // contentView is one of them only once it has been added.
        initNowPrices();
        initCtrls();
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public PbGJSTrendFiveView(Context context, Handler handler) {
        super(context);
        this.mContext = context;
        this.handler = handler;
        // The listener has to exist before initView, because initCtrls attaches clickListener to
        // every row while the view is being built.
        this.clickListener = new FiveClickListener();
        initScreenSize();
        initView();
    }

    public void initNowPrices() {
        latestPriceView = (TextView) findViewById(R.id.pb_jy_zq_xj_amount);
        preCloseView = (TextView) findViewById(R.id.pb_jy_zq_zs_amount);
        limitUpView = (TextView) findViewById(R.id.pb_jy_zq_zt_amount);
        limitDownView = (TextView) findViewById(R.id.pb_jy_zq_dt_amount);
    }

    /**
     * Looks up the ten clickable rows and the twenty price and volume TextViews in a fixed order,
     * level 1 first, then stores the four TextView arrays in the fields.
     */
    public void initCtrls() {
        View[] buyViews = new View[] {
                findViewById(R.id.buy1),
                findViewById(R.id.buy2),
                findViewById(R.id.buy3),
                findViewById(R.id.buy4),
                findViewById(R.id.buy5),
        };
        View[] sellViews = new View[] {
                findViewById(R.id.sell1),
                findViewById(R.id.sell2),
                findViewById(R.id.sell3),
                findViewById(R.id.sell4),
                findViewById(R.id.sell5),
        };

        TextView[] sellPriceViews = new TextView[] {
                (TextView) findViewById(R.id.maic1_price),
                (TextView) findViewById(R.id.maic2_price),
                (TextView) findViewById(R.id.maic3_price),
                (TextView) findViewById(R.id.maic4_price),
                (TextView) findViewById(R.id.maic5_price),
        };

        TextView[] sellVolumeViews = new TextView[] {
                (TextView) findViewById(R.id.maic1_amount),
                (TextView) findViewById(R.id.maic2_amount),
                (TextView) findViewById(R.id.maic3_amount),
                (TextView) findViewById(R.id.maic4_amount),
                (TextView) findViewById(R.id.maic5_amount),
        };

        TextView[] buyPriceViews = new TextView[] {
                (TextView) findViewById(R.id.maij1_price),
                (TextView) findViewById(R.id.maij2_price),
                (TextView) findViewById(R.id.maij3_price),
                (TextView) findViewById(R.id.maij4_price),
                (TextView) findViewById(R.id.maij5_price),
        };

        TextView[] buyVolumeViews = new TextView[] {
                (TextView) findViewById(R.id.maij1_amount),
                (TextView) findViewById(R.id.maij2_amount),
                (TextView) findViewById(R.id.maij3_amount),
                (TextView) findViewById(R.id.maij4_amount),
                (TextView) findViewById(R.id.maij5_amount),
        };

        this.sellPriceViews = sellPriceViews;
        this.sellVolumeViews = sellVolumeViews;

        this.buyPriceViews = buyPriceViews;
        this.buyVolumeViews = buyVolumeViews;

        // All these arrays hold five entries, so sellPriceViews.length bounds the loop for both
        // the buy rows and the sell rows.
        for (int i = 0; i < sellPriceViews.length; i++) {
            buyViews[i].setOnClickListener(clickListener);
            sellViews[i].setOnClickListener(clickListener);
        }
    }

    // 刷新数据
    public void updateData(PbStockRecord stockRecord) {
        // The record is stored first because both refresh methods read the field, not a parameter.
        this.stockRecord = stockRecord;
        updateNowPrices();
        updateCtrls();
    }

    public void updateNowPrices() {
        if (stockRecord == null) {
            return;
        }

        String txt = "";

        // Each header value is fetched by a numeric field id, and its colour is fetched by the
        // same id, so the text and its colour come from one field.
        txt = PbViewTools.getStringByFieldID(stockRecord, 5);
        latestPriceView.setText(txt);
        latestPriceView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));

        txt = PbViewTools.getStringByFieldID(stockRecord, 1);
        preCloseView.setText(txt);
        preCloseView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 1));

        txt = PbViewTools.getStringByFieldID(stockRecord, 70);
        limitUpView.setText(txt);
        limitUpView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));

        txt = PbViewTools.getStringByFieldID(stockRecord, 71);
        limitDownView.setText(txt);
        limitDownView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));
    }

    public void updateCtrls() {
        if (stockRecord == null) {
            return;
        }
        String txt = "";
        String priceStr = new String();
        int nPrice = 0;
        // Stops at the smaller of the record's level count and five. With three sell levels, for
        // example, only rows 1 to 3 are rewritten and rows 4 and 5 keep their earlier text.
        for (int i = 0; i < stockRecord.HQRecord.sellPrice.length && i < 5; i++) {
            priceStr = PbViewTools.getStringByPrice(stockRecord.HQRecord.sellPrice[i], 0, stockRecord.PriceDecimal,
                    stockRecord.PriceRate);
            sellPriceViews[i].setText(priceStr);
            // Each level's colour comes from comparing its price against nLastClear.
            nPrice = PbViewTools.getColor(stockRecord.HQRecord.sellPrice[i], stockRecord.HQRecord.nLastClear);
            sellPriceViews[i].setTextColor(nPrice);

            // The raw volume is divided by VolUnit before formatting, so sellVolume 2500 with
            // VolUnit 100 is formatted as 25.
            txt = PbViewTools.getStringByVolume(stockRecord.HQRecord.sellVolume[i] / stockRecord.VolUnit,
                    stockRecord.MarketID, 1, 6, false, true);
            sellVolumeViews[i].setText(txt);
            // -16777216 is 0xFF000000, opaque black, so volumes keep a fixed colour instead of
            // being coloured by price.
            sellVolumeViews[i].setTextColor(-16777216);
        }
        // Runs the same steps as the sell loop on the buy side, with the same five-row cap.
        for (int i = 0; i < stockRecord.HQRecord.buyPrice.length && i < 5; i++) {
            priceStr = PbViewTools.getStringByPrice(stockRecord.HQRecord.buyPrice[i], 0, stockRecord.PriceDecimal,
                    stockRecord.PriceRate);
            buyPriceViews[i].setText(priceStr);
            nPrice = PbViewTools.getColor(stockRecord.HQRecord.buyPrice[i], stockRecord.HQRecord.nLastClear);
            buyPriceViews[i].setTextColor(nPrice);

            txt = PbViewTools.getStringByVolume(stockRecord.HQRecord.buyVolume[i] / stockRecord.VolUnit,
                    stockRecord.MarketID, 1, 6, false, true);
            buyVolumeViews[i].setText(txt);
            buyVolumeViews[i].setTextColor(-16777216);
        }
    }

    /**
     * Sets the header fields to a dash placeholder and clears all twenty row fields, which relies
     * on initCtrls having filled the five-entry arrays. stockRecord is left as it was, so a later
     * updateNowPrices or updateCtrls call repaints the old data.
     */
    public void clearView() {
        latestPriceView.setText("---");
        preCloseView.setText("---");
        limitUpView.setText("---");
        limitDownView.setText("---");

        for (int i = 0; i < 5; i++) {
            buyPriceViews[i].setText("");
            buyVolumeViews[i].setText("");
            sellPriceViews[i].setText("");
            sellVolumeViews[i].setText("");
        }
    }
}

/*
 * Shows a five-level quote panel: four summary prices plus five sell rows and five buy rows, each
 * row with a price and a volume. Construction inflates the layout, collects the text views into
 * fields and arrays, and gives every row view the same click listener. updateData stores a quote
 * record and redraws the summary and the rows from it, and clearView blanks them again. Tapping a
 * row posts the price text that row currently shows to the handler given to the constructor, so a
 * click carries only what the last update or clear wrote.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Color;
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

public class PbXhFiveView extends LinearLayout {

	public final static String TAG = "PbXhFiveView";
	protected Context mContext;
	private DisplayMetrics screenMetrics;
	private View contentView;
	/**
	 * Last record passed to updateData; both update methods return at once while it is null.
	 */
	private PbStockRecord stockRecord;

	private TextView latestPriceView;
	private TextView prevClosePriceView;
	private TextView limitUpView;
	private TextView limitDownView;

	/**
	 * Index 0 to 4 holds rows 1 to 5. initCtrls fills these arrays, and updateCtrls indexes them
	 * in step with the record's price and volume arrays.
	 */
	private TextView[] sellPriceViews;
	private TextView[] sellVolumeViews;
	private TextView[] buyPriceViews;
	private TextView[] buyVolumeViews;
	private Handler messageHandler;
	/**
	 * One instance is shared by all ten row views and reads messageHandler when a row is tapped.
	 */
	private FiveClickListener clickListener;

	public PbXhFiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initScreenSize();
		initView();
	}

	/**
	 * The listener is created before initView so that initCtrls has it ready to attach to the
	 * rows.
	 */
	public PbXhFiveView(Context context,Handler handler) {
		super(context);
		mContext = context;
		messageHandler = handler;
		clickListener = new FiveClickListener();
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

	private void initScreenSize(){
		screenMetrics = PbViewTools.getScreenSize(mContext);
	}

	/*
	 * 方法1: 
	 * 	直接通过一个布局文件生成页面视图
	 */
	public void initView(){
		// The layout is inflated without a parent, so its root layout params are dropped; they are
		// set explicitly just below.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = (View)inflater.inflate(R.layout.pb_jy_zq_five_trend_view, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(params);
		// The content must be added before the lookups that follow, because findViewById on this
		// view searches its children; run earlier, every lookup would return null.
		addView(contentView);
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		initNowPrices();
		initCtrls();

		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/*
	 * 方法1.1: 
	 * 	查找布局文件中的最新价等控件
	 */
	public void initNowPrices(){
		latestPriceView = (TextView)this.findViewById(R.id.pb_jy_zq_xj_amount);
		prevClosePriceView = (TextView)this.findViewById(R.id.pb_jy_zq_zs_amount);
		limitUpView = (TextView)this.findViewById(R.id.pb_jy_zq_zt_amount);
		limitDownView = (TextView)this.findViewById(R.id.pb_jy_zq_dt_amount);
	}

	/*
	 * 方法1.2:
	 * 	查找布局文件中的五档的控件 
	 */
	public void initCtrls(){
		// The buy and sell row views receive the clicks, while their price and volume TextViews
		// are looked up separately below.
		View[] buy;
		buy = new View[] {
				findViewById(R.id.buy1),
				findViewById(R.id.buy2),
				findViewById(R.id.buy3),
				findViewById(R.id.buy4),
				findViewById(R.id.buy5),
		};
		
		View[] sell;
		sell = new View[] {
				findViewById(R.id.sell1),
				findViewById(R.id.sell2),
				findViewById(R.id.sell3),
				findViewById(R.id.sell4),
				findViewById(R.id.sell5),
		};
		
		TextView[] aderive_price = null;
		aderive_price = new TextView[] {
				(TextView)findViewById(R.id.maic1_price),
				(TextView)findViewById(R.id.maic2_price),
				(TextView)findViewById(R.id.maic3_price),
				(TextView)findViewById(R.id.maic4_price),
				(TextView)findViewById(R.id.maic5_price),
		};

		TextView[] aderive_volume = null;
		aderive_volume = new TextView[] {
				(TextView)findViewById(R.id.maic1_amount),
				(TextView)findViewById(R.id.maic2_amount),
				(TextView)findViewById(R.id.maic3_amount),
				(TextView)findViewById(R.id.maic4_amount),
				(TextView)findViewById(R.id.maic5_amount),
		};

		TextView[] bderive_price = null;
		bderive_price = new TextView[] {
				(TextView)findViewById(R.id.maij1_price),
				(TextView)findViewById(R.id.maij2_price),
				(TextView)findViewById(R.id.maij3_price),
				(TextView)findViewById(R.id.maij4_price),
				(TextView)findViewById(R.id.maij5_price),
		};

		TextView[] bderive_volume = null;
		bderive_volume = new TextView[] {
				(TextView)findViewById(R.id.maij1_amount),
				(TextView)findViewById(R.id.maij2_amount),
				(TextView)findViewById(R.id.maij3_amount),
				(TextView)findViewById(R.id.maij4_amount),
				(TextView)findViewById(R.id.maij5_amount),
		};
		// The maic arrays become the sell views and the maij arrays the buy views, with index i in
		// each array standing for row i+1.
		sellPriceViews = aderive_price;
		sellVolumeViews = aderive_volume;
		buyPriceViews = bderive_price;
		buyVolumeViews = bderive_volume;
		
		// Every array here has five entries, so the sell price count also bounds the buy and sell
		// row arrays.
		for (int i = 0; i < sellPriceViews.length; ++i){
			buy[i].setOnClickListener(clickListener);
			sell[i].setOnClickListener(clickListener);
		}
	}

	/*
	 * 方法2:
	 * 	更新数据
	 */
	public void updateData(PbStockRecord record) {
		// The record is kept so that both update steps, and later direct calls to them, read the
		// same data.
		stockRecord = record;
		updateNowPrices();
		updateCtrls();
	}

	/*
	 * 方法2.1: 
	 * 	更新最新价
	 */
	public void updateNowPrices(){
		if (stockRecord == null){
			return;
		}

		// Each summary view takes its text and its color from the same field ID through
		// PbViewTools.
		latestPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
		latestPriceView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
		
		prevClosePriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 1));
		prevClosePriceView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 1));

		limitUpView.setText(PbViewTools.getStringByFieldID(stockRecord, 70));
		limitUpView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 70));

		limitDownView.setText(PbViewTools.getStringByFieldID(stockRecord, 71));
		limitDownView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 71));
	}

	/*
	 * 方法2.2:
	 * 	更新五档数据
	 */
	public void updateCtrls(){
		if (stockRecord == null){
			return;
		}
		String strContent = new String();
		// The loop stops at the smaller of the record's array length and five, so extra levels are
		// dropped and missing ones leave later rows unchanged. Each price is formatted with the
		// record's decimal count and rate, and colored by comparing it with nLastClear.
		for (int i = 0; i < stockRecord.HQRecord.sellPrice.length && i < 5; ++i){
			strContent = PbViewTools.getStringByPrice(stockRecord.HQRecord.sellPrice[i], 0, stockRecord.PriceDecimal, stockRecord.PriceRate);
			sellPriceViews[i].setText(strContent);
			sellPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.sellPrice[i], stockRecord.HQRecord.nLastClear));
			
			// Raw volume is divided by VolUnit before formatting; for example, a raw 500 with a
			// unit of 100 is formatted as 5. The volume array uses the price array's bound, so it
			// must be at least as long.
			strContent = PbViewTools.getStringByVolume(stockRecord.HQRecord.sellVolume[i] / stockRecord.VolUnit,
					stockRecord.MarketID, 1, 6, false, false);
			sellVolumeViews[i].setText(strContent);
			// Volumes get a fixed black color instead of a price comparison.
			sellVolumeViews[i].setTextColor(Color.BLACK);
		}

		// Same steps as the sell loop, applied to the buy levels.
		for (int i = 0; i < stockRecord.HQRecord.buyPrice.length && i < 5; ++i){
			strContent = PbViewTools.getStringByPrice(stockRecord.HQRecord.buyPrice[i], 0, stockRecord.PriceDecimal, stockRecord.PriceRate);
			buyPriceViews[i].setText(strContent);
			buyPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.buyPrice[i], stockRecord.HQRecord.nLastClear));
			
			strContent = PbViewTools.getStringByVolume(stockRecord.HQRecord.buyVolume[i] / stockRecord.VolUnit,
					stockRecord.MarketID, 1, 6, false, false);
			buyVolumeViews[i].setText(strContent);
			buyVolumeViews[i].setTextColor(Color.BLACK);
		}
	}

    /**
     * Summary views get a dash placeholder and the rows are emptied, but the stored record is
     * kept, so a later updateNowPrices or updateCtrls redraws the old data. Because clicks read
     * the shown text, a tap after clearing posts an empty string.
     */
    public void clearView(){
        latestPriceView.setText("---");
        prevClosePriceView.setText("---");
        limitUpView.setText("---");
        limitDownView.setText("---");

        String strPrice = "";
        String strVol = "";
        for (int i = 0; i < 5; ++i){
            buyPriceViews[i].setText(strPrice);
            buyVolumeViews[i].setText(strVol);
            sellPriceViews[i].setText(strPrice);
            sellVolumeViews[i].setText(strVol);
        }
    }

    /**
     * Sends each row tap to messageHandler as a message whose what is 1 and whose obj is the
     * tapped row's displayed price text.
     */
    @Instrumented
    class FiveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The MethodInfo enter and end calls bracket the whole handler body.
            MethodInfo.onClickEventEnter(v, PbXhFiveView.class);
            Message msg = messageHandler.obtainMessage();
            String szPrice = "";
            msg.what = 1;
            // Row IDs map to array indexes, so buy1 reads index 0 and sell5 reads index 4. A view
            // whose ID matches none of them sends an empty string.
            if (v.getId() == R.id.buy1) {
                szPrice = buyPriceViews[0].getText().toString();
            } else if (v.getId() == R.id.buy2) {
                szPrice = buyPriceViews[1].getText().toString();
            } else if (v.getId() == R.id.buy3) {
                szPrice = buyPriceViews[2].getText().toString();
            } else if (v.getId() == R.id.buy4) {
                szPrice = buyPriceViews[3].getText().toString();
            } else if (v.getId() == R.id.buy5) {
                szPrice = buyPriceViews[4].getText().toString();
            } else if (v.getId() == R.id.sell1) {
                szPrice = sellPriceViews[0].getText().toString();
            } else if (v.getId() == R.id.sell2) {
                szPrice = sellPriceViews[1].getText().toString();
            } else if (v.getId() == R.id.sell3) {
                szPrice = sellPriceViews[2].getText().toString();
            } else if (v.getId() == R.id.sell4) {
                szPrice = sellPriceViews[3].getText().toString();
            } else if (v.getId() == R.id.sell5) {
                szPrice = sellPriceViews[4].getText().toString();
            }
            msg.obj = szPrice;
            messageHandler.sendMessage(msg);
            MethodInfo.onClickEventEnd();
        }

    }

}

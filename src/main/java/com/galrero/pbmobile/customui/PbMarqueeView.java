/*
 * Cycles pages of contract names and quotes vertically in a ViewFlipper, two contracts per page.
 * The flipper is found in onFinishInflate, so this view must be inflated from XML with that child
 * before initData runs. initData builds the pages and starts flipping; updateData then fills the
 * same pages with names and quotes from PbHQDataManager. startFlipper and stopFlipper control the
 * animation.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

@Instrumented
public class PbMarqueeView extends LinearLayout implements View.OnClickListener {
    private  Context context;
    /**
     * Milliseconds between page flips, i.e. 3 seconds.
     */
    private static final int FLIP_INTERVAL = 3000;
    /**
     * Kept by reference; updateData reads it again, but pageCount and itemViews are fixed by
     * initData, so extra items added later are not shown.
     */
    private ArrayList<PbCodeInfo> codeList;
    private ViewFlipper flipper;
    private View[] itemViews;
    private int pageCount;
    public PbMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PbMarqueeView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindFlipper();
    }

    private void bindFlipper() {
        // Stays null if the layout has no such child; initData needs it non-null to add pages.
        flipper = (ViewFlipper) findViewById(R.id.pb_mystock_marquee_flipper);
    }

    public void initData(ArrayList<PbCodeInfo> codeList) {
        this.codeList = codeList;
        int size = codeList.size();

        // Two contracts per page, rounded up: 5 contracts give 2 + 1 = 3 pages, and the last page
        // has an empty second slot.
        pageCount = size / 2 + ((size % 2) == 0 ? 0 : 1);//总页数
        itemViews = new View[pageCount];

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v;
        for (int i = 0; i < pageCount; i++) {
            v = layoutInflater.inflate(R.layout.pb_mystock_marquee_item, null);
            itemViews[i] = v;
            // Page i shows items 2i and 2i + 1; each slot is filled only when that index exists.
            if (i * 2 < size) {
                ((TextView) (itemViews[i].findViewById(R.id.tv_pb_mystock_marqeee_name1))).setText(codeList.get(i * 2).ContractName);
            }
            if (i * 2 + 1 < size) {
                ((TextView) (itemViews[i].findViewById(R.id.tv_pb_mystock_marqeee_name2))).setText(codeList.get(i * 2 + 1).ContractName);
            }
            // Every page sends its clicks to onClick of this view.
            itemViews[i].setOnClickListener(this);
            flipper.addView(itemViews[i]);
        }

        // Flipping starts as soon as the pages are built.
        startFlipper();
    }

    public void startFlipper() {
        if (null == flipper) {
            return;
        }

        // Pages enter and leave with push-up animations, set again on each start.
        flipper.setInAnimation(context, R.anim.pb_self_push_up_in);
        flipper.setOutAnimation(context, R.anim.pb_self_push_up_out);
        flipper.setFlipInterval(FLIP_INTERVAL);
        flipper.startFlipping();
    }

    public void stopFlipper() {
        if (null == flipper) {
            return;
        }

        flipper.stopFlipping();
    }

    /**
     * Needs initData first, since it reads codeList, pageCount and itemViews.
     */
    public void updateData() {
        int size = codeList.size();
        for (int i = 0; i < pageCount; i++) {
            if (i * 2 < size) {
                PbCodeInfo codeInfo = codeList.get(i * 2);
                ((TextView) (itemViews[i].findViewById(R.id.tv_pb_mystock_marqeee_name1))).setText(codeInfo.ContractName);

                TextView nowPriceView = ((TextView) (itemViews[i].findViewById(R.id.tv_pb_mystock_now1)));
                TextView zdfView = (TextView) (itemViews[i].findViewById(R.id.tv_pb_mystock_zdf1));
                // 从数据管理器中取行情数据
                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager dataManager = PbHQDataManager.getInstance();
                // Fills stockRecord from the cached quotes for this market and contract; false
                // means no quote is held.
                boolean isGet = dataManager.getHQData_Other().getData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, false);
                if (isGet) {
                    nowPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
                    nowPriceView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
                    zdfView.setText(PbViewTools.getStringByFieldID(stockRecord, 24));
                    // Both texts take their colour from field 5.
                    zdfView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
                } else {
                    // On a miss the texts show "--" but keep any colour set on an earlier update.
                    nowPriceView.setText("--");
                    zdfView.setText("--");
                }
            }
            if (i * 2 + 1 < size) {
                // The second slot repeats the first slot's steps for item 2i + 1.
                PbCodeInfo codeInfo = codeList.get(i * 2 + 1);
                ((TextView) (itemViews[i].findViewById(R.id.tv_pb_mystock_marqeee_name2))).setText(codeInfo.ContractName);
                TextView nowPriceView = ((TextView) (itemViews[i].findViewById(R.id.tv_pb_mystock_now2)));
                TextView zdfView = (TextView) (itemViews[i].findViewById(R.id.tv_pb_mystock_zdf2));
                // 从数据管理器中取行情数据
                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager dataManager = PbHQDataManager.getInstance();
                boolean isGet = dataManager.getHQData_Other().getData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, false);
                // Same rule as the first slot: a quote found fills fields 5 and 24, coloured by
                // field 5.
                if (isGet) {
                    nowPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
                    nowPriceView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
                    zdfView.setText(PbViewTools.getStringByFieldID(stockRecord, 24));
                    zdfView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
                } else {
                    // Without a quote the second slot also shows "--" and keeps its old colours.
                    nowPriceView.setText("--");
                    zdfView.setText("--");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbMarqueeView.class);
        MethodInfo.onClickEventEnd();
    }
}

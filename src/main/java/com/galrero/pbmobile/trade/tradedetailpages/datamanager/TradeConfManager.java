/*
 * Holds fixed column titles for the dealing, entrust and stock panels, along with default column
 * weights, in a lazily created singleton.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述：交易配置管理类 单例
 */
public class TradeConfManager {
    /**
     * Arrays.asList in initLists gives fixed-size views over these arrays, so the title lists
     * cannot grow or shrink, and a set on them also changes the array.
     */
    private String[] dealingTitleNames = {"合约", "方向", "成交价", "成交量", "成交时间"};
    private String[] entrustTitleNames = {"合约", "方向", "委托价格", "已成/挂单", "状态"};
    private String[] stockTitleNames =   {"当前权益", "总盈亏","占用保证金","可用保证金"};
    /**
     * The weights are copied one by one into LinkedLists, so those lists can change without
     * touching the defaults.
     */
    private float[] stockWeightDefaults ={1.2f, 1.0f, 1.0f, 1.0f};
    private float[] entrustWeightDefaults ={1.2f, 1.0f, 1.0f, 1.0f};
    private List<String> entrustTitles;
    private List<String> dealingTitles;
    private List<String> stockTitles;
    private List<Float> stockWeightList;
    private List<Float> entrustWeightList;

    /**
     * isConfigLoaded returns false, so initLists always runs here.
     */
    private TradeConfManager() {
        if(isConfigLoaded())
            return;
        initLists();
    }

    private void initLists() {
        entrustTitles = Arrays.asList(entrustTitleNames);
        dealingTitles = Arrays.asList(dealingTitleNames);
        stockTitles = Arrays.asList(stockTitleNames);
        stockWeightList = new LinkedList<>();
        entrustWeightList = new LinkedList<>();
        for (float weight : stockWeightDefaults) {
            stockWeightList.add(weight);
        }
        for (float weight : entrustWeightDefaults) {
            entrustWeightList.add(weight);
        }
    }

    public List<String> getdealingTitles() { return dealingTitles; }

    public List<String> getEntrustTitles() { return entrustTitles; }

    public List<String> getStockTitles() {
        return stockTitles;
    }

    /**
     * Double-checked creation; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static TradeConfManager getInstance() {
        if (instance == null) {
            synchronized (TradeConfManager.class) {
                if (instance == null) {
                    instance = new TradeConfManager();
                }
            }
        }
        return instance;
    }
    private static volatile TradeConfManager instance;

    //判断交易配置是否加载
    private boolean isConfigLoaded(){
        return false;
    }
}

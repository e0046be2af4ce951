/*
 * Keeps in-memory intraday trend points and K-line bars current from pushed quotes, and builds
 * minute-period bars out of trend points. The setOptionData methods read the quote's HQRecord and
 * either append a new point or bar, or merge the quote into the newest one. For minute bars,
 * KLineDataBean.mKLineNumFromTrend serves as the count of the session's bars built so far, and
 * skipped periods are filled with flat bars. The reParse and Parse3Min methods group trend points
 * from index 1 onward into N-minute bars, and reParseMinKLineData merges historical minute bars
 * into longer ones before appending pushed bars. K-line lists are capped at 1200 by dropping the
 * oldest entry before an add.
 */
package com.galrero.pbmobile.selfstock.multicolumn.data;

import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbKDateTools;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class PbLineParse {
    /**
     * Map from K-line type code to period length in minutes. It is created and filled on the first
     * getPeriodMinutes call and then shared by every later call.
     */
    static SparseArray<Integer> periodMinutes;

    /**
     * 更新分时缓存数据
     *
     * @param arrayTLine 分时数据
     * @param stockRecord 当前股票记录
     * @param bNeedSetOption 是否需要更新
     */
    public static void setOptionDataForTLine(ArrayList<PbTrendRecord> arrayTLine,
                                             PbStockRecord stockRecord,
                                             boolean bNeedSetOption) {
        // When bNeedSetOption is false the call does nothing, whatever the other arguments hold.
        if (bNeedSetOption) {

            if (arrayTLine == null) {
                return;
            }

            // Builds a point from the quote first; it is then appended, merged into the last
            // point, or dropped, depending on how its minute compares with the last point.
            PbTrendRecord record = new PbTrendRecord();
            // The quotient is handled as an HHMM value, since the next step treats the last two
            // digits as minutes. The +1 stamps the point with the minute that follows the update,
            // so 10:30:15 goes into point 1031.
            record.time = stockRecord.HQRecord.nUpdateTime / 100000 + 1;
            // Rolls a minute of 60 into the next hour: 1059 + 1 = 1060 becomes (10 + 1) * 100 =
            // 1100.
            if (record.time % 100 == 60) {
                record.time = (record.time / 100 + 1) * 100;
            }
            record.volume = stockRecord.HQRecord.currentCJ;
            record.now = stockRecord.HQRecord.nLastPrice;
            record.date = stockRecord.HQRecord.nTradeDate;
            // Turnover of this push is average trade price × traded quantity × contract
            // multiplier.
            record.amount = stockRecord.HQRecord.currentCJAveragePrice
                    * stockRecord.HQRecord.currentCJ
                    * stockRecord.Multiplier;
            record.average = stockRecord.HQRecord.nAveragePrice;
            int size = arrayTLine.size();
            // Pushes stamped earlier than the newest stored point are ignored, so the list stays
            // in time order.
            if (size == 0
                    || record.time
                    >= arrayTLine
                    .get(arrayTLine.size() - 1)
                    .time) {
                if (size == 0 || record.time
                        > arrayTLine.get(arrayTLine.size() - 1).time) {
                    // Once the list holds more than 1500 points no new minute is appended. Merges
                    // into the existing last point still happen.
                    if (size > 1500) {
                        return;
                    }
                    arrayTLine.add(record);
                } else if (record.time
                        == arrayTLine.get(arrayTLine.size() - 1).time) {
                    // Same minute: volume and amount accumulate on the stored point and the price
                    // becomes the latest. average and date keep their earlier values.
                    PbTrendRecord lastRecord = arrayTLine
                            .get(arrayTLine.size() - 1);
                    lastRecord.volume = lastRecord.volume + record.volume;
                    lastRecord.amount = lastRecord.amount + record.amount;
                    lastRecord.time = record.time;
                    lastRecord.now = record.now;
                }
            }
        }
    }

    /**
     * 设置期权日线数据
     *
     * @param stockRecord 当前股票记录
     * @param bNeedSetOption 是否需要更新
     * @param kLineRecords 当前k线缓存
     */
    public static void setOptionDataForKLine(PbStockRecord stockRecord,
                                             boolean bNeedSetOption,
                                             ArrayList<PbKLineRecord> kLineRecords) {
        if (bNeedSetOption) {
            // A null record, or a quote with both last and open price at zero (no trade yet),
            // leaves the cache untouched. kLineRecords itself is read without a null check, so
            // callers pass a list.
            if (stockRecord == null
                    || (stockRecord.HQRecord.nLastPrice == 0 &&
                    stockRecord.HQRecord.nOpenPrice == 0)) {
                return;
            }
            int nKLineNum = kLineRecords.size();// k线缓存数
            // A trade date later than the newest bar opens a new daily bar. An earlier date
            // matches neither branch and is ignored.
            if (nKLineNum == 0
                    || stockRecord.HQRecord.nTradeDate > kLineRecords
                    .get(nKLineNum - 1).date) {
                // Removing the oldest bar before the add keeps the list at no more than 1200
                // entries.
                if (nKLineNum >= 1200) {
                    PbLog.e("nKLineNum > MAX_KLINE_NUM");
                    kLineRecords.remove(0);
                }
                PbKLineRecord curTradeDateKRecord = new PbKLineRecord();
                curTradeDateKRecord.date = stockRecord.HQRecord.nTradeDate;
                // volume and amount come from the quote's day totals, so they are cast to long and
                // stored as they are rather than added.
                curTradeDateKRecord.volume = (long) stockRecord.HQRecord.volume;
                curTradeDateKRecord.amount = (long) stockRecord.HQRecord.amount;
                curTradeDateKRecord.high = stockRecord.HQRecord.nHighPrice;
                curTradeDateKRecord.low = stockRecord.HQRecord.nLowPrice;
                curTradeDateKRecord.open = stockRecord.HQRecord.nOpenPrice;
                curTradeDateKRecord.close = stockRecord.HQRecord.nLastPrice;
                curTradeDateKRecord.ccl = stockRecord.HQRecord.dOpenInterest; // 持仓量
                kLineRecords.add(curTradeDateKRecord);
            } else if (stockRecord.HQRecord.nTradeDate == kLineRecords
                    .get(nKLineNum - 1).date) {
                // Same trade date: the newest bar is refreshed in place. Volume, amount and open
                // interest are replaced by the day totals, and the close becomes the last price.
                PbKLineRecord curTradeDateKRecord = kLineRecords
                        .get(nKLineNum - 1);
                curTradeDateKRecord.volume = (long) stockRecord.HQRecord.volume;
                curTradeDateKRecord.amount = (long) stockRecord.HQRecord.amount;
                curTradeDateKRecord.ccl = stockRecord.HQRecord.dOpenInterest;

                // Zero high or low is treated as missing, so a partial quote cannot wipe out a
                // known extreme.
                if (stockRecord.HQRecord.nHighPrice != 0) {
                    curTradeDateKRecord.high = stockRecord.HQRecord.nHighPrice;
                }
                if (stockRecord.HQRecord.nLowPrice != 0) {
                    curTradeDateKRecord.low = stockRecord.HQRecord.nLowPrice;
                }
                curTradeDateKRecord.close = stockRecord.HQRecord.nLastPrice;
            }
        }
    }

    /**
     * Pushes a quote into the 1-, 5- or 60-minute bars of kLineDataBean (types 7, 5 and 4). It
     * uses the quote's position in the trading session to find the bar index, then merges into the
     * last bar or appends new bars up to that index. For any other type, nMin stays 1 and the
     * index stays 0.
     */
    public static void setOptionDataFor1MinKLine(PbStockRecord stockRecord,
                                                 boolean bNeedSetOption,
                                                 KLineDataBean kLineDataBean,int klineType) {
        if (bNeedSetOption) {
            if (stockRecord == null
                    || (stockRecord.HQRecord.nLastPrice == 0 &&
                    stockRecord.HQRecord.nOpenPrice == 0))
                return;

            if (stockRecord.HQRecord != null) {
                // The update flag is consumed here. It is reset before processing, so calling
                // again with the same quote returns without counting its volume twice.
                if (stockRecord.HQRecord.bPriceOrVolumeUpdated) {
                    stockRecord.HQRecord.bPriceOrVolumeUpdated = false;
                } else {
                    return;
                }
            }

            else {
                return;
            }
            // Quotes outside trading hours never touch the bars.
            if (!PbKDateTools.IsInTradeTime(
                    stockRecord.HQRecord.nUpdateTime / 100000, stockRecord)) {
                return;
            }

            if (kLineDataBean == null
                    || kLineDataBean.kLineRecords == null) {
                return;
            }
            ArrayList<PbKLineRecord> arrayKLine = kLineDataBean.kLineRecords;

            // Minute position of the update within the trading session. The /1000 keeps one more
            // pair of digits than the /100000 above.
            int nPosInTLine = PbKDateTools.TimeToPoint(
                    stockRecord.HQRecord.nUpdateTime / 1000, stockRecord);
            int nBarNum = kLineDataBean.kLineRecords.size();
            int nMin = 1; // 当前周期分钟数，为了减少下边的换算 1,5,60分钟的K线
            int newBarIndex = 0; // 新k线的索引号
            if (klineType == 4) { // 5分钟
                nMin = 5;
                // Ceiling of position / 5, minus 1. Position 5 gives 1 + 0 − 1 = 0 and position 7
                // gives 1 + 1 − 1 = 1, so bar i covers positions i*5+1 through i*5+5.
                newBarIndex = nPosInTLine / 5 + (nPosInTLine % 5 == 0 ? 0 : 1) - 1;
            } else if (klineType == 5) { // 60分钟
                nMin = 60;
                newBarIndex = nPosInTLine / 60 + (nPosInTLine % 60 == 0 ? 0 : 1)
                        - 1;
            } else if (klineType == 7) { // 1分钟
                nMin = 1;
                newBarIndex = nPosInTLine / 1 - 1;
            }

            PbLog.d(
                    "SelfStockDataManager",
                    " push : update base min." + "  currentDayKNum: "
                            + kLineDataBean.mKLineNumFromTrend + " kline num:"
                            + nBarNum);
            // 跟新上次缓存的最后一个K线
            if (newBarIndex <= kLineDataBean.mKLineNumFromTrend - 1 && nBarNum > 0) {
                // 最后一根K线的时间和新的分钟k线的时间戳相等，收盘价、最低、最高和成交量更新
                if (newBarIndex == kLineDataBean.mKLineNumFromTrend - 1 && nBarNum > 0) {
                    PbKLineRecord lastKLineRecord = arrayKLine
                            .get(nBarNum - 1);
                    // This push's traded quantity and its quantity × average price are added onto
                    // the bar's totals, unlike the daily method, which replaces them.
                    lastKLineRecord.volume = lastKLineRecord.volume
                            + (long) stockRecord.HQRecord.currentCJ;
                    lastKLineRecord.amount = lastKLineRecord.amount
                            + (long)(stockRecord.HQRecord.currentCJAveragePrice
                            * stockRecord.HQRecord.currentCJ);

                    if (lastKLineRecord.high < stockRecord.HQRecord.nLastPrice) {
                        lastKLineRecord.high = stockRecord.HQRecord.nLastPrice;
                    }
                    if (lastKLineRecord.low > stockRecord.HQRecord.nLastPrice) {
                        lastKLineRecord.low = stockRecord.HQRecord.nLastPrice;
                    }
                    lastKLineRecord.close = stockRecord.HQRecord.nLastPrice;
                    lastKLineRecord.ccl = stockRecord.HQRecord.dOpenInterest; // 持仓量
                }
            }
            // 新增一根分钟K线记录
            else {
                // Walks from the first missing index up to newBarIndex. Every skipped period gets
                // a flat bar and the final index gets a bar opened from the quote.
                // mKLineNumFromTrend rises by one per bar appended, so it keeps matching the next
                // index.
                for (int i = kLineDataBean.mKLineNumFromTrend; i <= newBarIndex; i++) {
                    if (i == newBarIndex) {
                        PbKLineRecord curMKRecord = new PbKLineRecord();
                        curMKRecord.date = stockRecord.HQRecord.nUpdateDate;
                        curMKRecord.volume = (long) stockRecord.HQRecord.currentCJ;
                        curMKRecord.amount = (long) (stockRecord.HQRecord.currentCJAveragePrice
                                * stockRecord.HQRecord.currentCJ);
                        curMKRecord.high = stockRecord.HQRecord.nLastPrice;
                        curMKRecord.low = stockRecord.HQRecord.nLastPrice;
                        curMKRecord.open = stockRecord.HQRecord.nLastPrice;
                        curMKRecord.close = stockRecord.HQRecord.nLastPrice;
                        // The bar is stamped with the session position where its period ends. For
                        // a 5-minute bar at index 1 that is position (1 + 1) * 5 = 10, converted
                        // by PointToTime and scaled by 100.
                        curMKRecord.time = PbKDateTools.PointToTime(
                                (newBarIndex + 1) * nMin,
                                stockRecord)
                                * 100;
                        curMKRecord.ccl = stockRecord.HQRecord.dOpenInterest;

                        if (arrayKLine.size() >= 1200) {
                            arrayKLine.remove(0);
                        }
                        arrayKLine.add(curMKRecord);
                        kLineDataBean.mKLineNumFromTrend++;
                    }else if (arrayKLine.size() > 0){//生成中间的横盘线
                        PbKLineRecord curMKRecord = new PbKLineRecord();
                        curMKRecord.date = arrayKLine.get(arrayKLine.size() -1).date;
                        curMKRecord.volume = 0;
                        curMKRecord.amount = 0;
                        curMKRecord.high = arrayKLine.get(arrayKLine.size() - 1).open;
                        curMKRecord.low = arrayKLine.get(arrayKLine.size() - 1 ).open;
                        curMKRecord.open = arrayKLine.get(arrayKLine.size() -1 ).open;
                        curMKRecord.close = arrayKLine.get(arrayKLine.size() - 1).open;
                        curMKRecord.time = PbKDateTools.PointToTime(
                                (i + 1) * nMin,
                                stockRecord)
                                * 100;
                        curMKRecord.ccl = arrayKLine.get(arrayKLine.size() - 1).ccl;

                        if (arrayKLine.size() >= 1200) {
                            arrayKLine.remove(0);
                        }
                        arrayKLine.add(curMKRecord);
                        kLineDataBean.mKLineNumFromTrend++;

                    }
                }
            }
        }
    }

    /**
     * 设置推送的期权K线数据
     *
     * @param stockRecord 股票记录
     * @param bNeedSetOption 是否需要设置
     * @param mKLineDataBean K线缓存
     * @param klineType K线周期类型
     */
    public static void setOptionDataForDedrivedMinKLine (PbStockRecord stockRecord,
                                                          boolean bNeedSetOption,
                                                          KLineDataBean mKLineDataBean, int klineType) {
        if (bNeedSetOption) {
            if (stockRecord == null //非合法StockRecord
                    || (stockRecord.HQRecord.nLastPrice == 0 //非最新价格
                    && stockRecord.HQRecord.nOpenPrice == 0)) {//不为开盘价格
                return;
            }
            if (stockRecord.HQRecord != null) {//推送HQRecord非空
                if (stockRecord.HQRecord.bPriceOrVolumeUpdated) {//推送价格、成交量已更改
                    stockRecord.HQRecord.bPriceOrVolumeUpdated = false;//更改为未更改，下次更新再更改为为true
                } else {
                    return;
                }
            }

            else {//推送HQRecord为空
                return;
            }

            // The bean and its list are dereferenced without a check, so callers pass a non-null
            // bean.
            ArrayList<PbKLineRecord> arrayKLine = mKLineDataBean.kLineRecords;

            if (!PbKDateTools.IsInTradeTime(stockRecord.HQRecord.nUpdateTime / 100000, stockRecord)) { //非交易时间的推送一律不更新k线数据
                return;
            }

            // Minute position of the update within the trading session, the same position the
            // 1-minute variant uses.
            int nPosInTLine = PbKDateTools.TimeToPoint(stockRecord.HQRecord.nUpdateTime / 1000, stockRecord);//推送时间在交易分钟中的顺序位置

            // Works for any type listed in periodMinutes. An unlisted type makes the SparseArray
            // lookup return null, and unboxing that throws NullPointerException.
            int newBarIndex = getBarIndex(nPosInTLine, klineType);//新k线的索引号,newBarIndex-1为已存在的推送K线位置（若存在）
            int nMin = getCycleMinutes(klineType); //当前周期分钟数

            int nBarNum = arrayKLine.size();
            PbLog.d("SelfStockDataManager",
                    " push : update base min." + "  currentDayKNum: "
                            + mKLineDataBean.mKLineNumFromTrend);
            // 跟新上次缓存的最后一个K线
            if (newBarIndex <= mKLineDataBean.mKLineNumFromTrend - 1 && nBarNum > 0) {
                // 最后一根K线的时间和新的分钟k线的时间戳相等，收盘价、最低、最高和成交量更新
                if (newBarIndex == mKLineDataBean.mKLineNumFromTrend - 1 && nBarNum > 0) {
                    PbKLineRecord lastKLineRecord = arrayKLine
                            .get(nBarNum - 1);
                    lastKLineRecord.volume = lastKLineRecord.volume
                            + (long) stockRecord.HQRecord.currentCJ;
                    lastKLineRecord.amount = lastKLineRecord.amount
                            + (long)(stockRecord.HQRecord.currentCJAveragePrice * stockRecord.HQRecord.currentCJ);

                    if (lastKLineRecord.high < stockRecord.HQRecord.nLastPrice) {
                        lastKLineRecord.high = stockRecord.HQRecord.nLastPrice;
                    }
                    if (lastKLineRecord.low > stockRecord.HQRecord.nLastPrice) {
                        lastKLineRecord.low = stockRecord.HQRecord.nLastPrice;
                    }
                    lastKLineRecord.close = stockRecord.HQRecord.nLastPrice;
                    lastKLineRecord.ccl = stockRecord.HQRecord.dOpenInterest; // 持仓量
                }
            }
            // 需要新增加一根或多跟K线记录
            else {
                // Appends flat bars for skipped periods and then one quote-built bar for
                // newBarIndex. The counter is advanced per appended bar.
                for (int i = mKLineDataBean.mKLineNumFromTrend; i <= newBarIndex; i++) {
                    if (i == newBarIndex) {//需新增一根K线, 新增一根K线
                        PbKLineRecord curMKRecord = createKLineFromQuote(stockRecord, newBarIndex, nMin);
                        // Keeps the cache at no more than 1200 bars by dropping the oldest before
                        // the add.
                        if (arrayKLine.size() >= 1200){
                            arrayKLine.remove(0);
                        }
                        arrayKLine.add(curMKRecord);
                        mKLineDataBean.mKLineNumFromTrend++;
                    }else if (arrayKLine.size() > 0){//生成中间的横盘线
                        PbKLineRecord curMKRecord = buildFlatKLineRecord(stockRecord, arrayKLine, nMin, i);
                        if (arrayKLine.size() >= 1200){
                            arrayKLine.remove(0);
                        }
                        arrayKLine.add(curMKRecord);
                        mKLineDataBean.mKLineNumFromTrend++;

                    }
                }
            }
        }
    }

    // K线周期类型 -> 周期分钟数
    private static int getPeriodMinutes(int klineType) {
        // The table is filled only once; every later call reads the same map.
        if (periodMinutes == null) {
            periodMinutes = new SparseArray<>();
            periodMinutes.put(7, 1);
            periodMinutes.put(8, 3);
            periodMinutes.put(4, 5);
            periodMinutes.put(12, 10);
            periodMinutes.put(6, 15);
            periodMinutes.put(9, 30);
            periodMinutes.put(5, 60);
            periodMinutes.put(11, 120);
            periodMinutes.put(10, 240);
        }
        // Unboxes the stored Integer, so a type that is not among the nine keys throws
        // NullPointerException instead of returning a default.
        return periodMinutes.get(klineType);
    }

    private static int getBarIndex(int nPosInTLine, int klineType) {
        //新k线的索引号，若存在相应K线的索引位置为index-1
        int periodMinute = getPeriodMinutes(klineType);

        // Ceiling of position / period, minus 1. With a 15-minute period, position 15 gives 0,
        // position 16 gives 1 and position 0 gives −1. Bar i therefore covers positions i*period+1
        // through (i+1)*period.
        return nPosInTLine / periodMinute + (nPosInTLine % periodMinute == 0 ? 0 : 1) - 1;
    }

    private static int getCycleMinutes(int klineType) {
        // Delegates to the same table, so the bar index and the period length always come from one
        // lookup.
        return getPeriodMinutes(klineType);
    }

    /**
     * Builds a gap bar for period i from the newest bar in arrayKLine. That bar's open fills all
     * four prices, volume and amount are zero, date and open interest are carried over, and the
     * time marks the end of period i. arrayKLine must not be empty.
     */
    @NotNull
    private static PbKLineRecord buildFlatKLineRecord(PbStockRecord stockRecord, ArrayList<PbKLineRecord> arrayKLine, int nMin, int i) {
        PbKLineRecord curMKRecord = new PbKLineRecord();
        curMKRecord.date = arrayKLine.get(arrayKLine.size() -1).date;
        curMKRecord.volume = 0;
        curMKRecord.amount = 0;
        curMKRecord.high = arrayKLine.get(arrayKLine.size() - 1).open;
        curMKRecord.low = arrayKLine.get(arrayKLine.size() - 1 ).open;
        curMKRecord.open = arrayKLine.get(arrayKLine.size() -1 ).open;
        curMKRecord.close = arrayKLine.get(arrayKLine.size() - 1).open;
        curMKRecord.time = PbKDateTools.PointToTime(
                (i + 1) * nMin,
                stockRecord)
                * 100;
        curMKRecord.ccl = arrayKLine.get(arrayKLine.size() - 1).ccl;
        return curMKRecord;
    }

    /**
     * Opens a bar from the current quote. All four prices start at the last price, and volume and
     * amount are this push's quantity and quantity × average price, truncated to long. The time
     * marks the end of period newBarIndex and the date is the quote's update date.
     */
    @NotNull
    private static PbKLineRecord createKLineFromQuote(PbStockRecord stockRecord, int newBarIndex, int nMin) {
        PbKLineRecord curMKRecord = new PbKLineRecord();
        curMKRecord.date = stockRecord.HQRecord.nUpdateDate;
        curMKRecord.volume = (long) stockRecord.HQRecord.currentCJ;
        curMKRecord.amount = (long) (stockRecord.HQRecord.currentCJAveragePrice
                * stockRecord.HQRecord.currentCJ);
        curMKRecord.high = stockRecord.HQRecord.nLastPrice;
        curMKRecord.low = stockRecord.HQRecord.nLastPrice;
        curMKRecord.open = stockRecord.HQRecord.nLastPrice;
        curMKRecord.close = stockRecord.HQRecord.nLastPrice;
        curMKRecord.time = PbKDateTools.PointToTime(
                (newBarIndex + 1) * nMin,
                stockRecord)
                * 100;
        curMKRecord.ccl = stockRecord.HQRecord.dOpenInterest;
        return curMKRecord;
    }

    /**
     * Appends trend points as 1-minute bars onto kLineRecords and returns how many were added.
     * Nothing is added when the cache already reaches the first trend point.
     */
    public static int reParse1MinKLineDataWithTrend(ArrayList<PbTrendRecord> trendRecords, ArrayList<PbKLineRecord> kLineRecords) {  //直接从分时解析出1分钟K线数据

        int addedNum = 0;
        int nTrendNum = trendRecords.size();

        if (nTrendNum <= 0)
            return addedNum;

        int nKLineNum = kLineRecords.size();
        // Trend times are compared after ×100, the scale stored in bar times. With first trend
        // point 930, a last bar at 93000 or later on the same date means nothing is added; a later
        // date also stops the merge.
        if (nKLineNum > 0) {
            PbTrendRecord firstTrend = trendRecords.get(0);
            PbKLineRecord lastKLine = kLineRecords.get(nKLineNum - 1);
            //如果前面k线最后一根的时间超过等于分时第一根时间，不合并
            if (lastKLine.date > firstTrend.date) {
                return addedNum;
            } else if (lastKLine.date == firstTrend.date) {
                if (lastKLine.time >= firstTrend.time * 100) {
                    return addedNum;
                }
            }
        }

        // Index 0 is never turned into a bar; conversion starts at the second point. The other
        // trend parsers skip it the same way.
        for (int i = 1; i < nTrendNum; i++) {
            PbTrendRecord curTrend = trendRecords.get(i);

            PbKLineRecord newKLine = new PbKLineRecord();
            newKLine.open = curTrend.open;
            newKLine.date = curTrend.date;
            newKLine.time = curTrend.time * 100;
            newKLine.high = curTrend.high;
            newKLine.low = curTrend.low;
            newKLine.close = curTrend.now;
            newKLine.ccl = curTrend.ccl;
            newKLine.volume = (long) curTrend.volume;
            newKLine.amount = (long) curTrend.amount;

            // A bar whose low is zero or less is dropped; it is treated as a minute without
            // trades.
            if (newKLine.low > 0) {
                if (kLineRecords.size() >= 1200) {
                    kLineRecords.remove(0);
                }
                kLineRecords.add(newKLine);
                addedNum++;
            }
        }

        return addedNum;
    }


    /**
     * Groups trend points from index 1 into 5-minute bars and appends them to kLineRecords, using
     * the same overlap check as the 1-minute parser. A trailing group of fewer than 5 points still
     * yields one bar. The method returns the number of bars added.
     */
    public static int reParse5MinKLineDataWithTrend(PbStockRecord stockRecord,ArrayList<PbTrendRecord> trendRecords, ArrayList<PbKLineRecord> kLineRecords) {  //直接从分时解析出5分钟K线数据
        int addedNum = 0;

        int nTrendNum = trendRecords.size();
        if (nTrendNum <= 0) {
            return addedNum;
        }

        int nKLineNum = kLineRecords.size();
        if(nKLineNum > 0) {
            PbTrendRecord firstTrend = trendRecords.get(0);
            PbKLineRecord lastKLine = kLineRecords.get(nKLineNum - 1);
            //如果前面k线最后一根的时间超过等于分时第一根时间，不合并
            if (lastKLine.date > firstTrend.date) {
                return addedNum;
            } else if (lastKLine.date == firstTrend.date) {
                if (lastKLine.time >= firstTrend.time * 100) {
                    return addedNum;
                }
            }
        }

        // Example: 13 points leave 12 after index 0, so there are 2 full groups (points 1–5 and
        // 6–10) and a remainder of 2 (points 11–12).
        int count_5it = (nTrendNum - 1) / 5;
        int count_5rem = (nTrendNum - 1) % 5;//处理未满5个的情况
        for (int i = 0; i < count_5it; i++) {
            PbKLineRecord newKLine = new PbKLineRecord();
            // Open comes from the group's first point; date and time come from its fifth point.
            newKLine.open = trendRecords.get(i * 5 + 1).open;
            newKLine.date = trendRecords.get(i * 5 + 5).date;
            newKLine.time = trendRecords.get(i * 5 + 5).time *100;
            newKLine.high = trendRecords.get(i * 5 + 1).high;
            newKLine.close = trendRecords.get(i * 5 + 1).now;
            newKLine.ccl = trendRecords.get(i * 5 + 1).ccl;
            newKLine.volume = (long) trendRecords.get(i * 5 + 1).volume;
            newKLine.amount = (long) trendRecords.get(i * 5 + 1).amount;
            newKLine.low = trendRecords.get(i * 5 + 1).low;
            // Close and open interest take the last positive value in the group, and volume and
            // amount are summed. High is the maximum, and low is the minimum over positive lows
            // only, so a zero low does not pull the bar down.
            for(int k = 1;k < 5;k++)
            {
                if(trendRecords.get(i * 5 + 1 + k).now>0)
                    newKLine.close = trendRecords.get(i * 5 + 1 + k).now;
                if(trendRecords.get(i * 5 + 1 + k).ccl>0)
                    newKLine.ccl = trendRecords.get(i * 5 + 1 + k).ccl;
                newKLine.volume = newKLine.volume + (long) trendRecords.get(i * 5 + 1 + k).volume;
                newKLine.amount = newKLine.amount + (long) trendRecords.get(i * 5 + 1 + k).amount;
                newKLine.high = Math.max(newKLine.high, trendRecords.get(i * 5 + 1 + k).high);
                if(trendRecords.get(i * 5 + 1 + k).low>0)
                {
                    if (newKLine.low == 0) {
                        newKLine.low =  trendRecords.get(i * 5 + 1 + k).low;
                    }
                    else
                    {
                        newKLine.low = Math.min(newKLine.low, trendRecords.get(i * 5 + 1 + k).low);
                    }
                }
            }

            if(newKLine.low > 0) {
                if (kLineRecords.size() >= 1200)
                    kLineRecords.remove(0);
                kLineRecords.add(newKLine);
                addedNum++;
            }
        }
        if(count_5rem > 0)
        {
            PbKLineRecord newKLine = new PbKLineRecord();
            newKLine.open = trendRecords.get(count_5it * 5 + 1).open;
            newKLine.date = trendRecords.get(nTrendNum - 1).date;
            // With a stock record, the partial bar is stamped with the end of its full period, not
            // its last available minute. With 2 full groups that is PointToTime(15) × 100. Without
            // one, the last trend time is used.
            if (stockRecord != null) {
                newKLine.time = PbKDateTools.PointToTime(
                        (count_5it + 1) * 5,
                        stockRecord)
                        * 100;
            } else {
            newKLine.time = trendRecords.get(nTrendNum - 1).time * 100;
            }
            newKLine.close = trendRecords.get(count_5it * 5 + 1).now;
            newKLine.ccl = trendRecords.get(count_5it * 5 + 1).ccl;

            newKLine.high = trendRecords.get(count_5it * 5 + 1).high;
            if (trendRecords.get(count_5it * 5 + 1).low > 0) {
                newKLine.low = trendRecords.get(count_5it * 5 + 1).low;
            }

            newKLine.volume = (long) trendRecords.get(count_5it * 5 + 1).volume;
            newKLine.amount = (long) trendRecords.get(count_5it * 5 + 1).amount;

            // Point count_5it*5+1 already seeded the bar, so the loop covers the remaining
            // count_5rem − 1 points. A remainder of 1 builds the bar from that single point.
            for(int i = 1;i < count_5rem;i++)
            { int on_cur = count_5it * 5 + 1 + i;
                if(trendRecords.get( on_cur).now>0)
                    newKLine.close = trendRecords.get( on_cur).now;
                if(trendRecords.get( on_cur).ccl>0)
                    newKLine.ccl = trendRecords.get( on_cur).ccl;
                newKLine.high = Math.max(newKLine.high, trendRecords.get( on_cur).high);
                if (newKLine.low == 0) {
                    newKLine.low = trendRecords.get( on_cur).low;
                }
                else
                {
                   newKLine.low = Math.min(newKLine.low, trendRecords.get( on_cur).low);
                }
                newKLine.volume = (long) (newKLine.volume + trendRecords.get( on_cur).volume);
                newKLine.amount = (long) (newKLine.amount + trendRecords.get( on_cur).amount);
            }

            if(newKLine.low > 0) {
                if (kLineRecords.size() >= 1200)
                    kLineRecords.remove(0);
                kLineRecords.add(newKLine);
                addedNum += 1;
            }
        }
        return addedNum;
    }

    /**
     * Same grouping as the 5-minute parser with 60 points per bar, appended to kLineRecords with
     * the same overlap check. The method returns the number added.
     */
    public static int reParse60MinKLineDataWithTrend(PbStockRecord stockRecord,ArrayList<PbTrendRecord> trendRecords, ArrayList<PbKLineRecord> kLineRecords) {  //直接从分时解析出60分钟K线数据
        int addedNum = 0;

        int nTrendNum = trendRecords.size();
        if (nTrendNum <= 0) {
            return addedNum;
        }

        int nKLineNum = kLineRecords.size();
        if (nKLineNum > 0) {
            PbTrendRecord firstTrend = trendRecords.get(0);
            PbKLineRecord lastKLine = kLineRecords.get(nKLineNum - 1);
            //如果前面k线最后一根的时间超过等于分时第一根时间，不合并
            if (lastKLine.date > firstTrend.date) {
                return addedNum;
            } else if (lastKLine.date == firstTrend.date) {
                if (lastKLine.time >= firstTrend.time * 100) {
                    return addedNum;
                }
            }
        }

        // Example: 241 points leave 240 after index 0, so there are 4 full hourly bars and no
        // remainder.
        int count_it = (nTrendNum - 1) / 60;
        int count_rem = (nTrendNum - 1) % 60;
        for (int i = 0; i < count_it; i++) {
            PbKLineRecord newKLine = new PbKLineRecord();

            // Bar i covers points i*60+1 through i*60+60; its date and time come from the last of
            // them.
            int posStart = i*60+1;
            int posEnd = posStart+59;
            newKLine.open = trendRecords.get(posStart).open;
            newKLine.date = trendRecords.get(posEnd).date;
            newKLine.time = trendRecords.get(posEnd).time *100;
            newKLine.high = trendRecords.get(posStart).high;
            newKLine.close = trendRecords.get(posStart).now;
            newKLine.ccl = trendRecords.get(posStart).ccl;
            newKLine.volume = (long) trendRecords.get(posStart).volume;
            newKLine.amount = (long) trendRecords.get(posStart).amount;
            newKLine.low = trendRecords.get(posStart).low;
            // Close and open interest keep the last positive value, volume and amount add up, and
            // high and low ignore zero lows, as in the 5-minute loop.
            for(int k = 1;k < 60;k++)
            {
                int curPos = posStart + k;
                if(trendRecords.get(curPos).now>0)
                    newKLine.close = trendRecords.get(curPos).now;
                if(trendRecords.get(curPos).ccl>0)
                    newKLine.ccl = trendRecords.get(curPos).ccl;
                newKLine.volume = newKLine.volume + (long) trendRecords.get(curPos).volume;
                newKLine.amount = newKLine.amount + (long) trendRecords.get(curPos).amount;
                newKLine.high = Math.max(newKLine.high, trendRecords.get(curPos).high);
                if(trendRecords.get(curPos).low>0)
                {
                    if (newKLine.low == 0) {
                        newKLine.low =  trendRecords.get(curPos).low;
                    }
                    else
                    {
                        newKLine.low = Math.min(newKLine.low, trendRecords.get(curPos).low);
                    }
                }
            }

            if(newKLine.low > 0) {
                if (kLineRecords.size() >= 1200)
                    kLineRecords.remove(0);
                kLineRecords.add(newKLine);
                addedNum++;
            }
        }

        if(count_rem > 0)
        {
            PbKLineRecord newKLine = new PbKLineRecord();
            int posStart = count_it*60+1;
            newKLine.open = trendRecords.get(posStart).open;
            newKLine.date = trendRecords.get(nTrendNum - 1).date;
            // The partial hour is stamped with the end of its full period. With 3 full bars that
            // is PointToTime(240) × 100.
            if (stockRecord != null) {
                newKLine.time = PbKDateTools.PointToTime(
                        (count_it + 1) * 60,
                        stockRecord)
                        * 100;
            } else {
                newKLine.time = trendRecords.get(nTrendNum - 1).time * 100;
            }
            newKLine.close = trendRecords.get(posStart).now;
            newKLine.ccl = trendRecords.get(posStart).ccl;
            newKLine.volume = (long) trendRecords.get(posStart).volume;
            newKLine.amount = (long) trendRecords.get(posStart).amount;
            newKLine.high = trendRecords.get(posStart).high;
            if (trendRecords.get(posStart).low > 0) {
                newKLine.low = trendRecords.get(posStart).low;
            }
            // Starts at offset 1 because posStart already seeded the bar; count_rem − 1 more
            // points are folded in.
            for(int i = 1;i < count_rem;i++)
            {
                if(trendRecords.get( posStart + i).now>0)
                    newKLine.close = trendRecords.get( posStart + i).now;
                if(trendRecords.get( posStart + i).ccl>0)
                    newKLine.ccl = trendRecords.get( posStart + i).ccl;
                newKLine.high = Math.max(newKLine.high, trendRecords.get( posStart + i).high);
                if (newKLine.low == 0) {
                    newKLine.low =  trendRecords.get( posStart + i).low;
                }
                else
                {
                    newKLine.low = Math.min(newKLine.low, trendRecords.get( posStart + i).low);
                }
                newKLine.volume = (long) (newKLine.volume + trendRecords.get( posStart + i).volume);
                newKLine.amount = (long) (newKLine.amount + trendRecords.get( posStart + i).amount);
            }

            if(newKLine.low > 0) {
                if (kLineRecords.size() >= 1200)
                    kLineRecords.remove(0);
                kLineRecords.add(newKLine);
                addedNum += 1;
            }
        }
        return addedNum;
    }


    /**
     * Combines consecutive same-trade-day minute bars from kLineMinRecords into groups of at most
     * nMaxNum. It then appends lastRecords unless the merged history already reaches the first
     * trend point, and returns a new list.
     */
    public static ArrayList<PbKLineRecord> reParseMinKLineData(PbStockRecord stockRecord,ArrayList<PbTrendRecord> trendRecords, ArrayList<PbKLineRecord> kLineMinRecords, ArrayList<PbKLineRecord> lastRecords, int klineType) {  //读取历史分钟数据
        int nKLineNum = kLineMinRecords.size();

        ArrayList<PbKLineRecord> tempKLine = new ArrayList<PbKLineRecord>();
        if (nKLineNum > 0 ) {
            // 每根合成K线最多合并的历史分钟K线数
            int nMaxNum = 6;
            switch (klineType) {
                case 8:
                    nMaxNum = 3;
                    break;
                case 6:
                    nMaxNum = 3;
                    break;
                case 10:
                    nMaxNum = 4;
                    break;
                case 12:
                    nMaxNum = 2;
                    break;
                case 11:
                    nMaxNum = 2;
                    break;
                default:
                    nMaxNum = 6;
                    break;
            }

            // The seed copies the first bar but zeroes its totals. The first iteration is always
            // the same day with nSame 0, so it adds bar 0's volume, volSell and amount exactly
            // once; max and min against its own prices leave high and low unchanged.
            PbKLineRecord tmpKline = new PbKLineRecord();
            tmpKline.Copy(kLineMinRecords.get(0));
            tmpKline.volume = 0;
            tmpKline.amount = 0;
            tmpKline.volSell = 0;
            int nSame = 0;
            for (int i = 0; i < nKLineNum; i++) {
                boolean bSameDay = PbKDateTools.same_trade_day(tmpKline, kLineMinRecords.get(i), stockRecord);
                // Example with nMaxNum 3 and five same-day bars: bars 0–2 fill the first group,
                // bar 3 finds nSame = 3 and starts a new group, and bar 4 joins it. The result is
                // groups [0,1,2] and [3,4]. A change of trade day also starts a group.
                if (bSameDay && nSame < nMaxNum) {
                        nSame++;
                    tmpKline.date = kLineMinRecords.get(i).date;
                    tmpKline.time = kLineMinRecords.get(i).time;
                    tmpKline.close = kLineMinRecords.get(i).close;
                    tmpKline.clearPrice = kLineMinRecords.get(i).clearPrice;
                    tmpKline.ccl = kLineMinRecords.get(i).ccl;
                    tmpKline.high = Math.max(tmpKline.high, kLineMinRecords.get(i).high);
                    tmpKline.low = Math.min(tmpKline.low, kLineMinRecords.get(i).low);
                    tmpKline.volume += kLineMinRecords.get(i).volume;
                    tmpKline.volSell += kLineMinRecords.get(i).volSell ;
                    tmpKline.amount += kLineMinRecords.get(i).amount;
                    tmpKline.raiseNum = kLineMinRecords.get(i).raiseNum;
                    tmpKline.fallNum = kLineMinRecords.get(i).fallNum;
                } else {
                    tempKLine.add(tmpKline);
                    // The new group starts from the input bar object itself, not a copy. Later
                    // merges into that group write back into kLineMinRecords' element.
                    tmpKline = kLineMinRecords.get(i);
                    nSame = 1;
                }
                // The final group is emitted on the last iteration, because the loop's else branch
                // only emits a group when the next one starts.
                if (i >= nKLineNum - 1) {
                    tempKLine.add(tmpKline);
                }
            }
        }

        int ntempKLine = tempKLine.size();
        if (ntempKLine > 0) {
            // Without trend data there is nothing to compare against, and the merged history is
            // returned alone.
            if (trendRecords == null || trendRecords.size() <= 0) {
                return tempKLine;
            }
            PbTrendRecord firstTrend = trendRecords.get(0);
            PbKLineRecord lastKLine = tempKLine.get(ntempKLine - 1);
            //如果前面k线最后一根的时间超过等于分时第一根时间，不合并
            if (lastKLine.date > firstTrend.date) {
                return tempKLine;
            } else if (lastKLine.date == firstTrend.date) {
                if (lastKLine.time >= firstTrend.time * 100) {
                    return tempKLine;
                }
            }
        }

        // Runs also when kLineMinRecords was empty, in which case the result is just lastRecords.
        // The 1200 cap is applied before each add.
        for (int j = 0; j < lastRecords.size(); j++) {
            if(tempKLine.size() >= 1200){
                tempKLine.remove(0);
            }
            tempKLine.add(lastRecords.get(j));
        }
        return tempKLine;
    }


    /**
     * Generic form of the trend parsers: groups trend points from index 1 into bars of nCount
     * points and returns them in a new list. It has no overlap check and no added count. nCount is
     * used as a divisor, so it must be positive.
     */
    public static ArrayList<PbKLineRecord> Parse3MinKLineDataWithTrend(PbStockRecord stockRecord,ArrayList<PbTrendRecord> trendRecords, int nCount) {  //直接从分时按nCount分钟一组解析出K线数据
        ArrayList<PbKLineRecord> kLineRecords3K = new ArrayList<PbKLineRecord>();
        int nTrendNum = trendRecords.size();
        if (nTrendNum <= 0) {
            return kLineRecords3K;
        }

        // Example with nCount 3 and 8 points: 7 points remain after index 0, giving 2 full bars
        // (points 1–3 and 4–6) and a remainder of 1 (point 7).
        int count_it = (nTrendNum - 1) / nCount;
        int curPos = 0;
        int count_rem = (nTrendNum - 1) % nCount;
        for (int i = 0; i < count_it; i++) {
            PbKLineRecord newKLine = new PbKLineRecord();

            // Bar i spans points i*nCount+1 through i*nCount+nCount; open comes from the first
            // point and date and time from the last.
            int posStart = i*nCount+1;
            int posEnd = posStart+nCount-1;
            newKLine.open = trendRecords.get(posStart).open;
            newKLine.date = trendRecords.get(posEnd).date;
            newKLine.time = trendRecords.get(posEnd).time *100;
            newKLine.high = trendRecords.get(posStart).high;
            newKLine.close = trendRecords.get(posStart).now;
            newKLine.ccl = trendRecords.get(posStart).ccl;
            newKLine.volume = (long) trendRecords.get(posStart).volume;
            newKLine.amount = (long) trendRecords.get(posStart).amount;
            newKLine.low = trendRecords.get(posStart).low;
            // Close and open interest follow the last positive values, volume and amount are
            // summed, and low ignores zero values, as in the fixed-size parsers.
            for(int k = 1;k < nCount;k++)
            {
                curPos = posStart + k;
                if(trendRecords.get(curPos).now>0)
                    newKLine.close = trendRecords.get(curPos).now;
                if(trendRecords.get(curPos).ccl>0)
                    newKLine.ccl = trendRecords.get(curPos).ccl;
                newKLine.volume = newKLine.volume + (long) trendRecords.get(curPos).volume;
                newKLine.amount = newKLine.amount + (long) trendRecords.get(curPos).amount;
                newKLine.high = Math.max(newKLine.high, trendRecords.get(curPos).high);
                if(trendRecords.get(curPos).low>0)
                {
                    if (newKLine.low == 0) {
                        newKLine.low =  trendRecords.get(curPos).low;
                    }
                    else
                    {
                        newKLine.low = Math.min(newKLine.low, trendRecords.get(curPos).low);
                    }
                }
            }

            if(newKLine.low > 0) {
                if (kLineRecords3K.size() >= 1200)
                    kLineRecords3K.remove(0);
                kLineRecords3K.add(newKLine);
            }
        }

        if(count_rem > 0)
        {
            PbKLineRecord newKLine = new PbKLineRecord();
            int posStart = count_it*nCount+1;
            newKLine.open = trendRecords.get(posStart).open;
            newKLine.date = trendRecords.get(nTrendNum - 1).date;
            // The partial bar is stamped with its full period end. With 2 full 3-minute bars that
            // is PointToTime(9) × 100; without a stock record, the last trend time is used.
            if (stockRecord != null) {
                newKLine.time = PbKDateTools.PointToTime(
                        (count_it + 1) * nCount,
                        stockRecord)
                        * 100;
            } else {
                newKLine.time = trendRecords.get(nTrendNum - 1).time * 100;
            }
            newKLine.close = trendRecords.get(posStart).now;
            newKLine.ccl = trendRecords.get(posStart).ccl;
            newKLine.volume = (long) trendRecords.get(posStart).volume;
            newKLine.amount = (long) trendRecords.get(posStart).amount;
            newKLine.high = trendRecords.get(posStart).high;
            if (trendRecords.get(posStart).low > 0) {
                newKLine.low = trendRecords.get(posStart).low;
            }
            for(int i = 1;i < count_rem;i++)
            {
                if(trendRecords.get( posStart + i).now>0)
                    newKLine.close = trendRecords.get( posStart + i).now;
                if(trendRecords.get( posStart + i).ccl>0)
                    newKLine.ccl = trendRecords.get( posStart + i).ccl;
                newKLine.high = Math.max(newKLine.high, trendRecords.get( posStart + i).high);
                if (newKLine.low == 0) {
                    newKLine.low =  trendRecords.get( posStart + i).low;
                }
                else
                {
                    newKLine.low = Math.min(newKLine.low, trendRecords.get( posStart + i).low);
                }
                newKLine.volume = (long) (newKLine.volume + trendRecords.get( posStart + i).volume);
                newKLine.amount = (long) (newKLine.amount + trendRecords.get( posStart + i).amount);
            }

            // As elsewhere, a bar with no positive low is dropped, and the list is held to 1200
            // bars.
            if(newKLine.low > 0) {
                if (kLineRecords3K.size() >= 1200)
                    kLineRecords3K.remove(0);
                kLineRecords3K.add(newKLine);
            }
        }
        return kLineRecords3K;
    }

}

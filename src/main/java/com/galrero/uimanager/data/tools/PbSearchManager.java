/*
 * Keeps a single background worker that builds a flat list of all quote contracts from the name
 * tables and scores them against a typed code or jianpin keyword. Callers enqueue a SearchBean;
 * enQueueBean drops and wakes any pending request, puts the new one and starts the worker if none
 * runs. The worker builds the full list when needed, resets scoreMapTree, scores items with
 * matchFromStart or matchFromEnd according to the keyword's first character, and publishes up to
 * 100 ranked items. Publishing wakes a caller blocked on the keyword's monitor and calls the
 * listener. Other methods filter the full list by type or by the current trade session's tradable
 * contracts.
 */
package com.galrero.uimanager.data.tools;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingDeque;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * This Class  wraps the logic of searching stock information by giving the CODE or JIANPIN.
 */
public class PbSearchManager {

    /**
     * Keyword that asks the worker to build the full list. Its monitor is where callers wait for
     * that build, and lastKey equals it once the build is done. Its first character is not a
     * letter, digit or dash, so the worker runs no matcher for it.
     */
    private static final String INIT_MARKER = "{--!@#!--";
    /**
     * Keyword put by exitSearching; the worker does no search for it and only checks whether it
     * should stop.
     */
    private static final String STOP_MARKER = "{--!@#--";

    private static final PbSearchManager INSTANCE = new PbSearchManager();

    /**
     * The keyword String object of the latest published result, or INIT_MARKER after a list build.
     * The worker sets it to null as it takes each request, so waiters only see results produced
     * after their request was taken.
     */
    private String lastKey;
    /**
     * Pending requests. enQueueBean drains it before putFirst, and the matchers abort their scan
     * when it is not empty. Its own monitor guards isSearching and workerRunning.
     */
    private LinkedBlockingDeque<SearchBean> requestQueue = new LinkedBlockingDeque<>();
    /**
     * Set by each enQueueBean and cleared by exitSearching. The worker ends when it finds it
     * cleared.
     */
    private boolean isSearching = false;
    /**
     * True while a worker thread runs. Guarded by requestQueue, so no second worker is started.
     */
    private boolean workerRunning = false;

    /**
     * Maps each score to the items with that score, in ascending order, so lower scores rank
     * first; items with equal scores share a list in the order they were scored.
     */
    private TreeMap<Double, ArrayList<PbStockSearchDataItem>> scoreMapTree;
    /**
     * Full list of searchable contracts, null until processInitSearchList builds it. The worker
     * writes it and caller threads read it, hence volatile.
     */
    private volatile ArrayList<PbStockSearchDataItem> realSearchStockList;
    /**
     * Latest published result. resetScoreMap replaces it with a new empty list, so a list handed
     * to a caller earlier keeps its items when the next search starts.
     */
    private ArrayList<PbStockSearchDataItem>proBeforeResultList;
    /**
     * Receives each result published while no newer request is pending; exitSearching clears it.
     */
    private onResultListener listener;
    /**
     * Market levels read from the config file, cached after the first read that finds content.
     */
    private ArrayList<Short> searchLevels = null;
    /**
     * Cache of the type "8" filter result, reused once it is non-empty.
     */
    private ArrayList<PbStockSearchDataItem> qhCodeArray;
    /**
     * Cache of the type "10" filter result, reused once it is non-empty.
     */
    private ArrayList<PbStockSearchDataItem> fiveDotSevenZeroArray;

    public static PbSearchManager getInstance() {
        return INSTANCE;
    }

    private PbSearchManager() {
    }

    /**
     * 使用关键字开始搜索
     *
     * @param jiankuo 关键字
     */
    public void getSearchResultWithCallBack(String jiankuo) throws InterruptedException {
        // The listener is left unchanged, and an empty keyword only drops the pending request,
        // since enQueueBean queues nothing for it.
        enQueueBean(new SearchBean(jiankuo, null));
    }


    public void getSearchResultWithCallBack(String jianKuo, ArrayList<PbStockSearchDataItem> proStockList, onResultListener l) throws InterruptedException {
        // The listener is replaced even when the keyword is empty and nothing is searched.
        listener = l;
        if (TextUtils.isEmpty(jianKuo)) {
            return;
        }
        enQueueBean(new SearchBean(jianKuo, proStockList));
    }

    /**
     * Blocks the caller until the worker publishes or drops this request.
     */
    public ArrayList<PbStockSearchDataItem> getSearchResult(String jianKuo) throws InterruptedException {
        return getSearchResult(jianKuo, null);
    }

    public ArrayList<PbStockSearchDataItem> getSearchResult(String jianKuo, ArrayList<PbStockSearchDataItem> proStockList) throws InterruptedException {
        // Only keywords starting with an ASCII digit, letter or dash are searched; any other
        // keyword returns an empty list without touching the queue.
        if (!TextUtils.isEmpty(jianKuo)
                && isDigit(jianKuo.charAt(0)) | isAlphaOrDash(jianKuo.charAt(0))) {

            SearchBean bean = new SearchBean(jianKuo, proStockList);
            enQueueBean(bean);
            if (!INIT_MARKER.equals(jianKuo)) {
                // The caller locks the same String object the worker notifies on in publishResult.
                // Comparing lastKey by reference before waiting covers a result already published
                // for this exact object, and a drop by a newer request also notifies this monitor.
                synchronized (jianKuo){
                    if (jianKuo != lastKey && !bean.dropped) {
                        jianKuo.wait();
                    }
                    // A dropped request was never searched: proBeforeResultList is another
                    // keyword's result, or still null before the first search.
                    if (bean.dropped) {
                        return new ArrayList<>();
                    }
                }
            }
            // The worker's result for this keyword, holding at most 100 items.
            return proBeforeResultList;
        }
        return new ArrayList<>();
    }

    public ArrayList<PbStockSearchDataItem> getSearchList() throws InterruptedException {
        if (realSearchStockList == null) {
            // Without a list, the caller queues a build and blocks on INIT_MARKER until
            // ensureSearchList notifies. The lastKey check before waiting covers a build that
            // finished before the lock was taken.
            enQueueBean(new SearchBean(INIT_MARKER, null));
            synchronized (INIT_MARKER) {
                if (!INIT_MARKER.equals(lastKey)) {
                    INIT_MARKER.wait();
                }
                return realSearchStockList;
            }
        }

        return realSearchStockList;
    }

    public void initSearchListAsync() throws InterruptedException {
        if (realSearchStockList == null) {
            // Queues the build without waiting; the worker builds the list in the background.
            enQueueBean(new SearchBean(INIT_MARKER, null));
        }
    }

    /**
     * Filters the full list by type, first having the worker build the list when needed and
     * blocking the caller until it exists.
     */
    public ArrayList<PbStockSearchDataItem> getSearchCodeArrayByLoginType(String loginType) throws InterruptedException {
        ArrayList<PbStockSearchDataItem> result = new ArrayList<>();

        if (realSearchStockList != null) {
            // With the list already built, filtering runs on the caller's thread.
            result = singleFilterList(loginType, result);
        } else {
            enQueueBean(new SearchBean(INIT_MARKER, null));
            synchronized (INIT_MARKER) {
                if (!INIT_MARKER.equals(lastKey)) {
                    INIT_MARKER.wait();
                }
                // processInitSearchList leaves an empty list when the market list is missing, so
                // an empty result is returned in that case.
                if (realSearchStockList == null) {
                    return result;
                }

                if (realSearchStockList.isEmpty()) {
                    return result;
                }

                result = singleFilterList(loginType, result);
                return result;
            }
        }

        return result;
    }

    private void enQueueBean(SearchBean bean) throws InterruptedException {
        // Each pending request is removed. A dropped keyword request is flagged and its waiter
        // woken, so getSearchResult returns an empty list for it. Pending init requests are
        // removed without being flagged or notified.
        if(requestQueue.size() > 0){
            SearchBean old;
            while ((old = requestQueue.pollFirst()) != null) {
                if (!INIT_MARKER.equals(old.keyword)) {
                    synchronized (old.keyword) {
                        old.dropped = true;
                        old.keyword.notify();
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(bean.keyword)) {
            // putFirst after the drain leaves the new request as the only entry the worker can
            // take.
            requestQueue.putFirst(bean);
            synchronized (requestQueue) {
            // isSearching is set again here, so a worker that exitSearching asked to stop keeps
            // running for this request.
            isSearching = true;
            if(!workerRunning){
                workerRunning = true;
                // A single worker serves all requests. It blocks on takeFirst between searches and
                // runs until exitSearching stops it.
                new Thread(() -> {
                    while (!stopWorker()) {
                        try {
                            // Blocks while the queue is empty.
                            SearchBean sb = requestQueue.takeFirst();
                            // Cleared so that waiters checking lastKey wait for this request's
                            // publish.
                            lastKey = null;
                            if(!STOP_MARKER.equals(sb.keyword)){
                                // The full list is built before matching when init is requested,
                                // or when the full list does not exist yet.
                                if(INIT_MARKER.equals(sb.keyword) || realSearchStockList == null){
                                    ensureSearchList();
                                }
                                // Reset before matching so the previous keyword's scores never mix
                                // into this result.
                                resetScoreMap();
                                char firstKeyWord = sb.keyword.charAt(0);
                                // Letter or dash keywords rank matches from the start of the code;
                                // digit keywords rank them from the end.
                                if (isAlphaOrDash(firstKeyWord)) {
                                    matchFromStart(sb);
                                } else if (isDigit(firstKeyWord)) {
                                    matchFromEnd(sb);
                                }
                                // A scan cut short by a newer request still publishes its partial
                                // result and wakes its caller.
                                publishResult(sb.keyword);
                                if(stopWorker()){
                                    break;
                                }
                            }else if(stopWorker()){
                                return;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }, "搜索线程").start();
            }
            }
        }
    }

    /**
     * Returns true, and records that no worker runs, when isSearching has been cleared.
     */
    private boolean stopWorker() {
        // enQueueBean sets isSearching and reads workerRunning under this same lock, so the check
        // and the clearing of workerRunning here happen as one step with respect to it.
        synchronized (requestQueue) {
            if (isSearching) {
                return false;
            }
            workerRunning = false;
            return true;
        }
    }

    /**
     * Builds the ranked list and sets lastKey under the keyword's monitor, so a caller that checks
     * lastKey before waiting cannot miss the notify.
     */
    private void publishResult(String keyword){
        synchronized (keyword){
            proBeforeResultList = buildResultList();
            lastKey = keyword;
            keyword.notify();
        }
        if(listener != null){
            // The listener hears only the newest request's result: nothing is sent while another
            // request is queued, or for a list build.
            if(requestQueue.isEmpty() && !INIT_MARKER.equals(keyword)){
                listener.onResultOut(proBeforeResultList);
            }
        }
    }

    /**
     * Flattens scoreMapTree in ascending score order and stops at 100 items. For example, 60 items
     * at -1.0 and 70 at 0.0 give all 60, then the first 40 of the 0.0 list.
     */
    @NonNull
    private ArrayList<PbStockSearchDataItem> buildResultList() {
        ArrayList<PbStockSearchDataItem> result = new ArrayList<>();
        if (scoreMapTree.size() != 0) {
            final int size = 100;
            int length = 0;
            Iterator iter = scoreMapTree.entrySet().iterator();
            done:
            while (iter.hasNext()) {

                Map.Entry entry = (Map.Entry) iter.next();
                ArrayList<PbStockSearchDataItem> val = (ArrayList<PbStockSearchDataItem>) entry.getValue();
                if (val != null) {
                    for (int i = 0; i < val.size(); i++) {
                        result.add(val.get(i));
                        if (++length >= size) {
                            // The label ends both loops at once when the cap is reached.
                            break done;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Scores each item for a keyword starting with a letter or dash; lower scores rank higher.
     * Exact code scores -1.0, exact jianpin -0.9, a code prefix followed by a digit -0.8, and a
     * jianpin prefix followed by a digit -0.7. Otherwise the score is the keyword's position in
     * the code, replaced by its jianpin position plus 0.1 when it is found there at a different
     * position. Items matching neither are left out.
     */
    private void matchFromStart(SearchBean sb) {
        ArrayList<PbStockSearchDataItem> targetList = sb.items;
        String keyword = sb.keyword;
        // A caller-given list narrows the search; otherwise the full list is scanned, which the
        // worker builds before any matching.
        if (targetList == null) {
            targetList = realSearchStockList;
        }
        for (int i = 0; i < targetList.size(); i++) {
            // A newer request aborts the scan, keeping the items scored so far.
            if(requestQueue.size() > 0){
               break;
            }
            PbStockSearchDataItem stock = targetList.get(i);
            // When a name has several readings, the item is matched against the reading that
            // contains the keyword.
            String jianpin = jianpinOf(keyword, stock);
            double index = Double.MAX_VALUE;

            if (codeEquals(keyword, stock)) {
                index = -1.0;
            } else if (jianpinEquals(keyword, jianpin)) {
                index = -0.9;
            } else if (codePrefixMatch(keyword, stock)) {
                index = -0.8;
            } else if (jianpinPrefixMatch(keyword, jianpin)) {
                index = -0.7;
            } else {
                // Example: keyword "B" on code "AB12" with jianpin "XYB" gives codeIndex 1 and
                // jianpinIndex 2, so the score becomes 2.1. With jianpin "YB" both positions are
                // 1, and the code score 1 stays.
                int codeIndex = stock.compareCode.toUpperCase().indexOf(keyword.toUpperCase());
                int jianpinIndex = jianpin.toUpperCase().indexOf(keyword.toUpperCase());
                index = codeIndex != -1 ? codeIndex : Double.MAX_VALUE;
                if (jianpinIndex != -1 && codeIndex != jianpinIndex) {
                    index = jianpinIndex + 0.1;
                }
            }
            if (index != Double.MAX_VALUE) {
                addScored(stock, index);
            }
        }
    }

    /**
     * Scores each item for a keyword starting with a digit, ranking matches near the end of the
     * code first. After the exact code and jianpin cases, a code match at the end scores 0.0, at
     * the start 0.2, and elsewhere its distance from the end. A jianpin match at a different
     * position replaces that score with 0.1 at the end, 0.3 at the start, or 0.1 plus its distance
     * from the end.
     */
    private void matchFromEnd(SearchBean sb) {
        ArrayList<PbStockSearchDataItem> targetList = sb.items;
        String keyword = sb.keyword;
        if (targetList == null) {
            targetList = realSearchStockList;
        }
        for (int i = 0; i < targetList.size(); i++) {
            if(requestQueue.size() > 0){
                break;
            }
            PbStockSearchDataItem stock = targetList.get(i);
            String jianpin = jianpinOf(keyword, stock);
            double index = Double.MAX_VALUE;
            if (codeEquals(keyword, stock)) {
                index = -1.0;
            } else if (jianpinEquals(keyword, jianpin)) {
                index = -0.9;
            } else {
                // Example for code "000001": keyword "001" is last found at 3, which is 6 - 3, so
                // it scores 0.0. Keyword "00" is last found at 3, which is neither 4 nor 0, so it
                // scores 6 - 3 - 2 = 1. Code "600000" with "600" is found only at 0, so it scores
                // 0.2.
                int codeIndex = stock.compareCode.toUpperCase().lastIndexOf(keyword.toUpperCase());
                int jianpinIndex = jianpin.toUpperCase().lastIndexOf(keyword.toUpperCase());
                if (codeIndex != -1) {
                    if (codeIndex == stock.compareCode.length() - keyword.length()) {
                        index = 0.0;
                    } else if (codeIndex == 0) {
                        index = 0.2;
                    } else {
                        index = stock.compareCode.length() - codeIndex - keyword.length();
                    }
                }

                if (jianpinIndex != -1 && jianpinIndex != codeIndex) {

                    if (jianpinIndex == jianpin.length() - keyword.length()) {
                        index = 0.1;
                    } else if (jianpinIndex == 0) {
                        index = 0.3;
                    } else {
                        // Example: jianpin "AB12C" with keyword "12" is last found at 2, so the
                        // score is 0.1 + (5 - 2 - 2) = 1.1.
                        index = 0.1 + (jianpin.length() - keyword.length() - jianpinIndex);
                    }
                }

            }
            // When the keyword is in neither the code nor the jianpin, index stays
            // Double.MAX_VALUE and the item is skipped.
            if (index != Double.MAX_VALUE) {
                addScored(stock, index);
            }
        }
    }

    /**
     * Items with the same score are grouped in one list under scoreMapTree.
     */
    private void addScored(PbStockSearchDataItem stock, double index) {
        ArrayList<PbStockSearchDataItem> temp = scoreMapTree.get(index);
        if (temp == null) {
            temp = new ArrayList<>();
            scoreMapTree.put(index, temp);
        }
        temp.add(stock);
    }

    private void resetScoreMap() {
        if (scoreMapTree == null) {
            // Orders keys by the sign of their difference, so equal scores share one entry.
            scoreMapTree = new TreeMap<Double, ArrayList<PbStockSearchDataItem>>((a1, a2) -> {
                if (a1 - a2 > 0) {
                    return 1;
                } else if (a1 - a2 < 0) {
                    return -1;
                } else {
                    return 0;
                }
            });
        } else {
            scoreMapTree.clear();
        }
        // A null list stays null here; it first gets a value when publishResult runs.
        if (proBeforeResultList != null) {
            proBeforeResultList = new ArrayList<>();
        }
    }


    /**
     * Case-insensitive comparison against compareCode, which is the exchange code for non-option
     * items that have one.
     */
    private boolean codeEquals(String keyword, PbStockSearchDataItem stock) {
        if (keyword.equalsIgnoreCase(stock.compareCode)) {
            return true;
        }
        return false;
    }

    /**
     * The item's jianpin for the reading of its name in which the keyword is found, or its first
     * reading's when none holds it.
     */
    private String jianpinOf(String keyword, PbStockSearchDataItem stock) {
        for (String jianpin : stock.jianpins) {
            if (jianpin.toUpperCase().contains(keyword.toUpperCase())) {
                return jianpin;
            }
        }
        // stock.jianpin holds the first reading, set from jianpins.get(0) when the list is built.
        return stock.jianpin;
    }

    private boolean jianpinEquals(String jianKuo, String stockJianpin) {
        if (jianKuo.equalsIgnoreCase(stockJianpin)) {
            return true;
        }
        return false;
    }

    /**
     * True when the jianpin starts with the keyword and the next character is a digit, as for
     * keyword "AB" on jianpin "AB1".
     */
    private boolean jianpinPrefixMatch(String keyword, String stockJianpin) {
        if (isAlphaOrDash(keyword.charAt(0))) {
            String jianpin = stockJianpin.toUpperCase();
            String keywordUp = keyword.toUpperCase();
            if (jianpin.contains(keywordUp)) {
                int index = jianpin.indexOf(keywordUp) + keywordUp.length();
                if (jianpin.startsWith(keywordUp) && isDigit(jianpin.charAt(index))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same rule applied to compareCode: keyword "cu" on code "CU2401" is a prefix followed by '2',
     * so matchFromStart scores it -0.8, while code "CUAL1" does not match this rule.
     */
    private boolean codePrefixMatch(String requestKeyWord, PbStockSearchDataItem stock) {
        if (isAlphaOrDash(requestKeyWord.charAt(0))) {
            String code = stock.compareCode;
            String keywordUp = requestKeyWord.toUpperCase();
            String codeUp = code.toUpperCase();
            if (codeUp.contains(keywordUp)) {
                int index = codeUp.indexOf(keywordUp) + keywordUp.length();
                if (codeUp.startsWith(keywordUp) && isDigit(codeUp.charAt(index))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stops the worker. The flag ends the loop after the current search, and the sentinel wakes a
     * worker that is blocked in takeFirst. The next enQueueBean keeps the worker running or starts
     * a new one.
     */
    public void exitSearching() {
        isSearching = false;
        listener = null;
        // Pending requests are discarded, and the sentinel is put first so the worker takes it
        // next.
        requestQueue.clear();
        requestQueue.addFirst(new SearchBean(STOP_MARKER,null));
    }

    /**
     * 按类型筛选合约
     *
     * @param type   筛选类型
     * @param result 筛选后结果的容器
     * @return 筛选后结果
     */
    private ArrayList<PbStockSearchDataItem> singleFilterList(String type, ArrayList<PbStockSearchDataItem> result) {
        // Types "8" and "10" cache their result in a field and return that cached list itself on
        // later calls. Other types rebuild into result on each call, and an unrecognised type
        // returns result unchanged.
        if (type.equalsIgnoreCase("8")) {
            if (qhCodeArray != null && !qhCodeArray.isEmpty()) {//查询过一次，直接返回
                return qhCodeArray;
            } else {
                qhCodeArray = new ArrayList<>();
                for (PbStockSearchDataItem stock : realSearchStockList) {
                    if (PbDataTools.isStockQH(stock.market, stock.groupFlag)) {
                        result.add(stock);
                    }
                }
                // The cache is a separate list holding the same items, so later additions to
                // result do not reach it.
                qhCodeArray.addAll(result);
            }
        } else if (type.equalsIgnoreCase("6")) {
            for (PbStockSearchDataItem stock : realSearchStockList) {
                if (PbDataTools.isStockQiQuan(stock.market)) {
                    result.add(stock);
                }
            }
        } else if (type.equalsIgnoreCase("0")) {
            for (PbStockSearchDataItem stock : realSearchStockList) {
                if (PbDataTools.isStockZQ(stock.market, stock.groupFlag)) {
                    result.add(stock);
                }
            }
        } else if (type.equalsIgnoreCase("10")) {
            if (fiveDotSevenZeroArray != null && !fiveDotSevenZeroArray.isEmpty()) {//查询过一次，直接返回
                return fiveDotSevenZeroArray;
            } else {
                fiveDotSevenZeroArray = new ArrayList<>();
                // For each entry of PbGlobalData's spot list, in that list's order, type "10"
                // keeps the first full-list item with the same market and a code that matches
                // ignoring case.
                ArrayList<PbCodeInfo> spotHYCodes = PbGlobalData.getInstance().getSpotHY();
                if (spotHYCodes != null && !spotHYCodes.isEmpty()) {
                    int spoteHYCodesSize = spotHYCodes.size();
                    for (int i = 0; i < spoteHYCodesSize; i++) {
                        PbCodeInfo spotHYCode = spotHYCodes.get(i);
                        for (PbStockSearchDataItem stock : realSearchStockList) {
                            if (spotHYCode.MarketID == stock.market
                                    && spotHYCode.ContractID.equalsIgnoreCase(stock.code)) {
                                result.add(stock);
                                break;
                            }
                        }
                    }
                }
                fiveDotSevenZeroArray.addAll(result);
            }
        }

        return result;
    }

    /**
     * Runs on the worker. Holding INIT_MARKER during the build means waiters that lock it
     * afterwards find lastKey already set, and notifyAll releases every caller waiting for the
     * build.
     */
    private void ensureSearchList() {
        synchronized (INIT_MARKER) {
            processInitSearchList();
            lastKey = INIT_MARKER;
            INIT_MARKER.notifyAll();
        }
    }

    /**
     * Builds the full list once and returns the existing list on later calls. Markets named in the
     * config come first, in level order. Within each group, futures are sorted by extcode and
     * appended after the group; a later item with an equal extcode is left out. Other items of
     * these markets are held back. Markets not in the config follow, and all held-back items are
     * appended last.
     */
    public ArrayList<PbStockSearchDataItem> processInitSearchList() {

        ArrayList<PbStockSearchDataItem> searchList;
        if (realSearchStockList == null) {
            searchList = new ArrayList<>();
        } else {
            return realSearchStockList;
        }

        ArrayList<Short> marketlevels = null;
        try {
            // A failed or empty config read leaves marketlevels null, so the ordered loop does
            // nothing and every market goes through the second loop.
            marketlevels = getSearchLevelFromConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 获取所有按级别组织的品种
        ArrayList<PbMarketBasicInfo> marketList = PbHQDataManager.getInstance().getMarketInfo().getMarketList();

        // Without a market list the field becomes an empty list, so the worker does not try to
        // build it again, while null is returned to a direct caller.
        if (marketList == null) {
            realSearchStockList = searchList;
            return null;
        }

        // 复制市场列表
        ArrayList<PbMarketBasicInfo> otherMarketList = new ArrayList<>(marketList.size());
        // Copied so that configured markets can be removed from it without changing the data
        // manager's list.
        otherMarketList.addAll(marketList);

        // 期货按extcode排序并去重
        Comparator<PbStockSearchDataItem> extcodeComparator = (item1, item2) -> item1.extcode.compareTo(item2.extcode);
        TreeSet<PbStockSearchDataItem> futureSet = new TreeSet<>(extcodeComparator);
        // 非期货及不分级别的item，最后统一添加
        ArrayList<PbStockSearchDataItem> tempOtherlist = new ArrayList<>();

        // 支持期权行情而不支持证券行情时，跳过1000、1001市场
        boolean isNoQiQuan = false;
        if (PbGlobalData.getInstance().isHQSupport("6") && !PbGlobalData.getInstance().isHQSupport("0")) {
            isNoQiQuan = true;
        }

        // 分级别的数据
        int levelSize = (marketlevels != null) ? marketlevels.size() : 0;
        for (int i = 0; i < levelSize; i++) {
            Short level = marketlevels.get(i);
            if (isNoQiQuan) {
                // level in 1000,1001 移除市场,跳过处理
                if (level == 1000 || level == 1001) {
                    continue;
                }
            }

            // Each configured level is a market id: it is looked up as a name table and matched
            // against MarketId below.
            PbNameTable oTable = PbHQDataManager.getInstance().getNameTable(level);// 获取列表数据

            if (oTable != null) {
                ArrayList<String> grps = oTable.getGroupList();

                if (grps == null || grps.isEmpty()) {
                    continue;
                }

                int grpSize = grps.size();

                for (int k = 0; k < grpSize; k++) {
                    ArrayList<PbNameTableItem> items = oTable.getDataByGroup(level, grps.get(k));

                    if (items == null) {
                        continue;
                    }

                    int itemSize = items.size();

                    for (int j = 0; j < itemSize; j++) {
                        PbNameTableItem itemNameTable = items.get(j);
                        PbStockSearchDataItem itemSearch = new PbStockSearchDataItem();

                        // 拼音
                        itemSearch.jianpins = jianpins(itemNameTable.ContractName);
                        itemSearch.name = itemNameTable.ContractName;
                        itemSearch.code = itemNameTable.ContractID;
                        itemSearch.groupOffset = itemNameTable.GroupOffset;
                        itemSearch.market = itemNameTable.MarketID;
                        itemSearch.jianpin = itemSearch.jianpins.get(0);
                        itemSearch.extcode = itemNameTable.ExchContractID;
                        itemSearch.groupFlag = itemNameTable.GroupFlag;
                        itemSearch.groupCode = itemNameTable.GroupCode;

                        // Non-option items with an exchange code are matched on that code; the
                        // rest are matched on the quote code.
                        if (itemSearch.extcode != null && !itemSearch.extcode.isEmpty() && !PbDataTools.isStockQiQuan(itemSearch.market)) {
                            itemSearch.compareCode = itemSearch.extcode;
                        } else {
                            itemSearch.compareCode = itemSearch.code;
                        }

                        if (PbDataTools.isStockQH(itemSearch.market, itemSearch.groupFlag)) {
                            futureSet.add(itemSearch);
                        } else {
                            tempOtherlist.add(itemSearch);
                        }
                    }

                    // The set is flushed after each group, so sorting and de-duplication apply
                    // within a group only.
                    if (!futureSet.isEmpty()) {
                        searchList.addAll(futureSet);
                        futureSet.clear();
                    }
                }
            }

            // 已经添加的品种，将其移除
            Iterator<PbMarketBasicInfo> itlt = otherMarketList.iterator();
            // Removes the handled market so the second loop does not add its items again.
            while (itlt.hasNext()) {
                if (level == itlt.next().MarketId) {
                    itlt.remove();
                    break;
                }
            }
        }

        // 不分级别的数据
        for (int i = 0; i < otherMarketList.size(); i++) {
            // Markets absent from the config contribute all their items unsorted, with no grouping
            // and no de-duplication.
            short level = otherMarketList.get(i).MarketId;

            if (isNoQiQuan) {
                // level in 1000,1001 移除市场,跳过处理
                if (level == 1000 || level == 1001) {
                    continue;
                }
            }

            PbNameTable oTable = PbHQDataManager.getInstance().getNameTable(level);// 获取列表数据
            ArrayList<PbNameTableItem> items = null;

            if (oTable != null) {
                items = oTable.getData(level);// 获取列表数据
            }
            if (items == null) {
                continue;
            }

            int size = items.size();
            for (int j = 0; j < size; j++) {
                PbNameTableItem itemNameTable = items.get(j);
                PbStockSearchDataItem itemSearch = new PbStockSearchDataItem();

                // 拼音
                itemSearch.jianpins = jianpins(itemNameTable.ContractName);
                itemSearch.name = itemNameTable.ContractName;
                itemSearch.code = itemNameTable.ContractID;
                itemSearch.groupOffset = itemNameTable.GroupOffset;
                itemSearch.market = itemNameTable.MarketID;
                itemSearch.jianpin = itemSearch.jianpins.get(0);
                itemSearch.extcode = itemNameTable.ExchContractID;
                itemSearch.groupFlag = itemNameTable.GroupFlag;
                itemSearch.groupCode = itemNameTable.GroupCode;


                if (itemSearch.extcode != null && !itemSearch.extcode.isEmpty() && !PbDataTools.isStockQiQuan(itemSearch.market)) {
                    itemSearch.compareCode = itemSearch.extcode;
                } else {
                    itemSearch.compareCode = itemSearch.code;
                }

                tempOtherlist.add(itemSearch);
            }
        }

        // Held-back items come after all futures from configured markets.
        searchList.addAll(tempOtherlist);
        realSearchStockList = searchList;
        return realSearchStockList;
    }

    /**
     * The name's jianpin for each combination of its characters' pinyin readings, the first
     * readings first. ASCII digits, letters and '-' are kept as they are. Any other character is
     * replaced by a pinyin first letter shifted down by 32, which turns a lowercase ASCII letter
     * into uppercase: 浦发银行 gives PFYX and PFYH.
     */
    private static ArrayList<String> jianpins(String cn) {
        ArrayList<String> jianpins = new ArrayList<>();
        // Each character multiplies the number of strings by its letter count, so two characters
        // with two readings each give four strings.
        jianpins.add("");
        for (int i = 0; i < cn.length(); i++) {
            char chr = cn.charAt(i);
            String letters;
            // ASCII 48-57 are digits, 97-122 lowercase letters and 65-90 uppercase letters.
            if ((chr >= 48 && chr <= 57) || (chr >= 97 && chr <= 122) || (chr >= 65 && chr <= 90) || chr == '-') {
                letters = String.valueOf(chr);
            } else {
                letters = "";
                for (char letter : PbPinYin.pinyinFirstLetters(chr).toCharArray()) {
                    letters += (char) (letter - 32);
                }
            }
            ArrayList<String> longer = new ArrayList<>();
            for (String jianpin : jianpins) {
                for (int k = 0; k < letters.length(); k++) {
                    longer.add(jianpin + letters.charAt(k));
                }
            }
            jianpins = longer;
        }
        return jianpins;
    }

    /**
     * Reads the config once and caches it. The file is a JSON array of objects whose "MarketId"
     * array holds numbers as strings, each cast to short. When the read gives null or an empty
     * string, null is returned and nothing is cached, so the next call reads again.
     */
    public ArrayList<Short> getSearchLevelFromConfig() throws Exception {

        if (searchLevels == null) {
            String filePath = PbGlobalData.getInstance().getPbresConfPathWithFileName(
                    "PbSearchMarketLevel.json");

            PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
            String jsonString = fileService.readFileWithPath(filePath);

            if (jsonString == null || jsonString.isEmpty()) {
                return searchLevels;
            }

            JSONArray jsonArray = (JSONArray) JSONValue.parse(jsonString);

            searchLevels = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                JSONArray jsonlevels = (JSONArray) jsonObject.get("MarketId");
                for (int j = 0; j < jsonlevels.size(); j++) {
                    short level = (short) PbSTD.StringToInt((String) jsonlevels.get(j));
                    searchLevels.add(level);
                }
            }
        }
        return searchLevels;
    }

    public void setOnResultListener(@NonNull onResultListener listener) {
        this.listener = listener;
    }

    /**
     * 获取H5使用的合约列表：未登录交易时为期货及期货期权，否则为可交易合约
     */
    public ArrayList<PbStockSearchDataItem> getSearchCodeArrayForH5() throws InterruptedException {

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        ArrayList<PbStockSearchDataItem> result = new ArrayList<>();

        // With no trade session, the list is the futures and futures options from the full list,
        // waiting for the worker's build when needed; otherwise it is the session's tradable list.
        if (tradeData == null) {
            if (realSearchStockList != null) {
                result = filterQHList(result);
            } else {
                enQueueBean(new SearchBean(INIT_MARKER, null));
                synchronized (INIT_MARKER) {
                    if (!INIT_MARKER.equals(lastKey)) {
                        INIT_MARKER.wait();
                    }
                    if (realSearchStockList == null) {
                        return result;
                    }
                    if (realSearchStockList.isEmpty()) {
                        return result;
                    }
                    result = filterQHList(result);
                }
            }
        } else {
            result = getTradeSearchStockList();
        }

        return result;
    }

    /**
     * 筛选期货及期货期权合约
     */
    private ArrayList<PbStockSearchDataItem> filterQHList(ArrayList<PbStockSearchDataItem> result) {
        // Keeps the full list's order.
        for (PbStockSearchDataItem stock : realSearchStockList) {
            if (PbDataTools.isStockQH(stock.market, stock.groupFlag)
                    || PbDataTools.isStockQHQiQuan(stock.market, stock.groupFlag)) {
                result.add(stock);
            }
        }
        return result;
    }

    public interface onResultListener {
        void onResultOut(ArrayList<PbStockSearchDataItem> data);
    }

    /**
     * One search request. enQueueBean sets dropped under the keyword's monitor when a newer
     * request replaces this one before the worker takes it.
     */
    private class SearchBean {
        String keyword;
        public ArrayList<PbStockSearchDataItem> items;
        boolean dropped;

        SearchBean(String keyword, ArrayList<PbStockSearchDataItem> proStockList) {
            this.keyword = keyword;
            this.items = proStockList;
        }
    }

    /**
     * Returns the trade session's cached searchable contracts when it has any. Otherwise it builds
     * them from the full search code array. Each item outside the excluded categories is kept when
     * its lowercased code is an hqCode in getCanTradeOptionList and that entry's market, ignoring
     * case, equals the trade market derived from the item. Kept items go both to the result and to
     * the session, so the next call takes the cached path.
     */
    public ArrayList<PbStockSearchDataItem> getTradeSearchStockList() {

        ArrayList<PbStockSearchDataItem> stockList = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return stockList;
        }

        ArrayList<PbStockSearchDataItem> canSearchTradeStockList = tradeData.getSearchStockList();
        if (canSearchTradeStockList != null && canSearchTradeStockList.size() > 0) {
            stockList.clear();
            stockList.addAll(canSearchTradeStockList);
        } else {
            ArrayList<PbStockSearchDataItem> searchArray = null;
            try {
                searchArray = PbGlobalData.getInstance().getSearchCodeArray();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ArrayList<PbTradeDataItem> tradeList = tradeData.getCanTradeOptionList();
            if (tradeList != null && !tradeList.isEmpty()) {
                if ((searchArray != null) && !searchArray.isEmpty()) {
                    int searchArraySize = searchArray.size();

                    HashMap<String, String> tradeMap = new HashMap<>();
                    // 构建待查询map
                    for (PbTradeDataItem trade : tradeList) {
                        // Keyed by lowercased code; when a code is listed twice, the later entry's
                        // market wins.
                        tradeMap.put(trade.hqCode.toLowerCase(), trade.tradeMarket);
                    }

                    boolean wPFlag = PbGlobalData.getInstance().isWPLogin();
                    for (int i = 0; i < searchArraySize; i++) {

                        PbStockSearchDataItem item = searchArray.get(i);
                        // isTrading set to true excludes the item from the matching below.
                        boolean isTrading = false;

                        // 期权、指数、板块指数、债券、现货、黄金现货、黄金T+D及特殊合约不在此查询
                        if (PbDataTools.isStockQiQuan(item.market)
                                || PbDataTools.isStockIndex(item.market, item.groupFlag)
                                || PbDataTools.isStockBKIndex(item.market, item.groupFlag)
                                || PbDataTools.isStockZQ(item.market, item.groupFlag)
                                || PbDataTools.isStockXH(item.market, item.groupFlag)
                                || PbDataTools.isStockSHGoldXH(item.market, item.groupFlag)
                                || PbDataTools.isStockSHGoldTD(item.market, item.groupFlag)
                                || PbDataTools.isSPContract(item.code)) {
                            isTrading = true;
                        }

                        // 外盘登录时，期货及期货期权也不在此查询
                        if (wPFlag) {
                            // This branch leaves isTrading false only for items not excluded above
                            // that are neither futures nor futures options.
                            if (!isTrading
                                    && !PbDataTools.isStockQH(item.market, item.groupFlag)
                                    && !PbDataTools.isStockQHQiQuan(item.market, item.groupFlag)) {
                                isTrading = false;
                            } else {
                                isTrading = true;
                            }
                        }

                        // 在可交易合约中查找对应市场
                        if (!isTrading) {
                            // The item's quote market is mapped to a trade market and compared
                            // with the entry found by code.
                            String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(item.market, 0);
                            String stockCode = item.code.toLowerCase();
                            String tradeStockMarket = tradeMap.get(stockCode);
                            if (tradeStockMarket != null && tradeStockMarket.equalsIgnoreCase(tradeMarket)) {
                                // 添加到tradedata
                                tradeData.addStockIntoSearchList(item);
                                stockList.add(item);
                            }
                        }
                    }
                }
            }
        }
        return stockList;
    }

    private boolean isDigit(char c) {
        // ASCII digits only.
        if (c >= '0' && c <= '9') {
            return true;
        }
        return false;
    }

    private boolean isAlphaOrDash(char c) {
        // ASCII letters and '-' only.
        if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '-') {
            return true;
        }
        return false;
    }
}

/*
 * Builds and stores the user's chosen list of market titles. setContextAndData must run first: it
 * parses a title XML from the app's files directory, which fills the shared allMarkets catalog and
 * the checked default titles, then derives one default list per market group by matching
 * configured ids against that catalog. initMyHqSettingData then loads the saved JSON selection,
 * falling back to the default titles, drops entries whose group support is off, and builds
 * per-group unselected lists as defaults minus the selection. saveMyHqSettingData writes a new
 * selection and then empties the working lists until the next init.
 */
package com.galrero.pbmobile.hq.myhq.data;

import android.content.Context;
import android.util.Xml;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockMenuSettingData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.util.EncodingUtils;
import org.xmlpull.v1.XmlPullParser;
import com.galrero.uimanager.data.tools.PbKeyDefine;

public class PbMineHQDataManager {

    /**
     * Single shared instance created by getInstance. The default lists below are static and read
     * through static getters, so they stay null until this instance is first built; the selection
     * lists belong to the instance.
     */
    private static PbMineHQDataManager instance = null;

    private Context context;
    /**
     * Replaced by the version attribute of the pbmarkets root element when the title XML is read.
     * A saved selection loads only if its stored version equals this one ignoring case; if the XML
     * omits the attribute this becomes null and no saved file matches.
     */
    private String version = "1.0";
    /**
     * Every pbmarket element of the title XML in file order, rebuilt each time the XML is parsed.
     * Every default list and the loaded selection is built by looking up ids here and taking the
     * first entry with a matching id, so an id absent from the XML never appears in any of them.
     */
    private static ArrayList<PbMineHQModel> allMarkets;
    /**
     * Only the XML entries whose checked attribute converts to 1; used as the selection when no
     * saved file can be loaded.
     */
    private static ArrayList<PbMineHQModel> defaultTitles;
    private static ArrayList<PbMineHQModel> defaultMarketQH;
    private static ArrayList<PbMineHQModel> defaultMarketQHQQ;
    private static ArrayList<PbMineHQModel> defaultMarketWP;
    private static ArrayList<PbMineHQModel> defaultMarketGPQQ;
    private static ArrayList<PbMineHQModel> defaultMarketGP;
    private static ArrayList<PbMineHQModel> defaultMarketGJS;
    private static ArrayList<PbMineHQModel> defaultMarketXH;

    /**
     * The live selection handed to callers; filled by getMineHQUserSettingInfos (called from
     * initMyHqSettingData) and emptied after every save.
     */
    private ArrayList<PbMineHQModel> userSelectedMarket;
    /**
     * All group defaults appended in the order QH, QHQQ, WP, GPQQ, GP, GJS, XH.
     */
    private ArrayList<PbMineHQModel> mergedDefaultMarkets;
    /**
     * Per-group lists of default entries not in the current selection, filled by
     * resetUnSelectedMarkets and emptied by clearUserSelection.
     */
    private ArrayList<PbMineHQModel> unSelectedMarketQH;
    private ArrayList<PbMineHQModel> unSelectedMarketQHQQ;
    private ArrayList<PbMineHQModel> unSelectedMarketWP;
    private ArrayList<PbMineHQModel> unSelectedMarketGPQQ;
    private ArrayList<PbMineHQModel> unSelectedMarketGP;
    private ArrayList<PbMineHQModel> unSelectedMarketGJS;
    private ArrayList<PbMineHQModel> unSelectedMarketXH;

    /**
     * Allocates every list up front, so the instance getters return empty lists rather than null
     * before any data is loaded.
     */
    private PbMineHQDataManager() {
        initLists();
    }

    public static PbMineHQDataManager getInstance() {
        if (instance == null) {
            instance = new PbMineHQDataManager();
        }

        return instance;
    }

    private void initLists() {
        allMarkets = new ArrayList<>();
        defaultTitles = new ArrayList<>();
        defaultMarketQH = new ArrayList<>();
        defaultMarketQHQQ = new ArrayList<>();
        defaultMarketWP = new ArrayList<>();
        defaultMarketGPQQ = new ArrayList<>();
        defaultMarketGP = new ArrayList<>();
        defaultMarketGJS = new ArrayList<>();
        defaultMarketXH = new ArrayList<>();
        mergedDefaultMarkets = new ArrayList<>();

        userSelectedMarket = new ArrayList<>();
        unSelectedMarketQH = new ArrayList<>();
        unSelectedMarketQHQQ = new ArrayList<>();
        unSelectedMarketWP = new ArrayList<>();
        unSelectedMarketGPQQ = new ArrayList<>();
        unSelectedMarketGP = new ArrayList<>();
        unSelectedMarketGJS = new ArrayList<>();
        unSelectedMarketXH = new ArrayList<>();
    }

    /**
     * Order matters: reading the title XML is what fills allMarkets, and every group loader in
     * loadDefaultMarkets searches that catalog, so loading markets first would match against an
     * empty or stale catalog. Without a context the XML read returns null before touching
     * allMarkets, and the title list stays empty.
     */
    public void setContextAndData(Context ctx) {
        this.context = ctx;
        loadDefaultTitles();
        loadDefaultMarkets();
    }

    private void loadDefaultTitles() {
        if (defaultTitles != null) {
            defaultTitles.clear();
        }
        // A null result leaves defaultTitles empty; a parse that fails midway still returns, and
        // keeps, the entries read before the failure.
        ArrayList<PbMineHQModel> tmpList = readDefaultTitleXml();
        if (tmpList != null) {
            defaultTitles.addAll(tmpList);
        }
    }

    /**
     * Opens the title XML at the files directory plus the relative config path from PbGlobalData
     * and pulls it event by event. Every pbmarket element goes into allMarkets and the checked
     * ones also into the returned list. Exceptions from opening or parsing are printed and
     * swallowed; the result is then whatever was built so far, or null if the document was never
     * started.
     */
    private ArrayList<PbMineHQModel> readDefaultTitleXml() {
        InputStream inputStream = null;
        String fileName = "PbMineHQDefaultTitle.xml";
        try {
            if (context == null) {
                return null;
            }
            String path = context.getFilesDir().getAbsolutePath() + "/" + PbGlobalData.getInstance().getPbresConfPathWithFileName(fileName);
            File file = new File(path);
            inputStream = new FileInputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<PbMineHQModel> lists = null;
        PbMineHQModel mode = null;
        PbMineHQModel market = null;
        // Carries the checked decision from a pbmarket start tag to its end tag, where the pending
        // entry is committed.
        boolean addIntoComListFlag = false;

        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        try {
            parser.setInput(inputStream, "UTF-8");  //设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // Both lists are reset at document start, so allMarkets reflects only this
                        // file even when the XML is read again.
                        if (lists == null) {
                            lists = new ArrayList<PbMineHQModel>();
                        }
                        lists.clear();
                        if (allMarkets == null) {
                            allMarkets = new ArrayList<PbMineHQModel>();
                        }
                        allMarkets.clear();
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equalsIgnoreCase("pbmarket")) {
                            String name = parser.getAttributeValue(null,"name");
                            String id = parser.getAttributeValue(null,"id");
                            String type = parser.getAttributeValue(null,"hqTitleType");
                            String checked = parser.getAttributeValue(null,"checked");
                            // Only a checked value that converts to exactly 1 makes the entry a
                            // default title; any other value keeps it out of the returned list,
                            // though it still enters allMarkets through the separate market copy
                            // built below.
                            int checkValue = (int) PbSTD.StringToValue(checked);
                            boolean isChecked = false;
                            if (checkValue == 1) {
                                isChecked = true;
                            }
                            if (isChecked) {
                                mode = new PbMineHQModel();
                                mode.shortName = name;
                                mode.id = PbSTD.StringToInt(id);
                                mode.hqType = PbSTD.StringToInt(type);
                                addIntoComListFlag = true;
                            } else {
                                addIntoComListFlag = false;
                            }
                            market = new PbMineHQModel();
                            market.shortName = name;
                            market.id = PbSTD.StringToInt(id);
                            market.hqType = PbSTD.StringToInt(type);
                        } else if (parser.getName().equalsIgnoreCase("pbmarkets")) {
                            // Captures the XML version that saved selections are compared with in
                            // loadUserSelectedMarkets.
                            version = parser.getAttributeValue(null,"version");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Entries are committed only at the closing tag, pairing each with the
                        // attributes read at its start tag; the checked copy goes to the result
                        // and the unconditional copy to allMarkets.
                        if (parser.getName().equalsIgnoreCase("pbmarket")) {
                            if (addIntoComListFlag) {
                                lists.add(mode);
                                mode = null;
                            }
                            allMarkets.add(market);
                            market = null;
                        }
                        break;
                }
                eventType = parser.next();
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lists;
    }

    /**
     * Runs every group loader, then appends each group's result in a fixed order; each loader
     * depends on allMarkets already being filled by the title XML read.
     */
    private void loadDefaultMarkets() {
        loadDefaultMarketQH();
        loadDefaultMarketQHQQ();
        loadDefaultMarketWP();
        loadDefaultMarketGPQQ();
        loadDefaultMarketGP();
        loadDefaultMarketGJS();
        loadDefaultMarketXH();

        mergedDefaultMarkets.addAll(defaultMarketQH);
        mergedDefaultMarkets.addAll(defaultMarketQHQQ);
        mergedDefaultMarkets.addAll(defaultMarketWP);
        mergedDefaultMarkets.addAll(defaultMarketGPQQ);
        mergedDefaultMarkets.addAll(defaultMarketGP);
        mergedDefaultMarkets.addAll(defaultMarketGJS);
        mergedDefaultMarkets.addAll(defaultMarketXH);
    }

    /**
     * Builds the QH defaults from the global QH setting list: each setting's id string is
     * converted to an int, then matched against allMarkets. Result order follows the setting list,
     * and settings with no catalog entry are dropped.
     */
    private void loadDefaultMarketQH() {
        // With support key "8" off the method returns before clearing, so the list keeps its
        // previous contents, empty on the first load.
        boolean isHqSupport = PbGlobalData.getInstance().isHQSupport("8");
        if (!isHqSupport) {
            return;
        }

        ArrayList<PbMineHQModel> settingList = new ArrayList<>();
        // The global setting list is built on demand when PbGlobalData has none yet.
        if (PbGlobalData.getInstance().getQHsettingList() == null) {
            PbGlobalData.getInstance().initQhHqSetting();
        }
        ArrayList<PbCUserMarket> list = PbGlobalData.getInstance().getQHsettingList();
        for (int i = 0; i < list.size(); i++) {
            PbMineHQModel tmpQHModel = new PbMineHQModel();
            tmpQHModel.marketName = list.get(i).mName;
            tmpQHModel.id = (int) PbSTD.StringToValue(list.get(i).mIds);
            tmpQHModel.hqType = PbMineHQModel.HQ_MINE_TYPE_QIHUO;
            settingList.add(tmpQHModel);
        }

        if (defaultMarketQH != null) {
            defaultMarketQH.clear();
        }
        // Example: settings with ids 10 and 20 against a catalog holding only id 20 give one
        // entry, named from the setting and carrying the short name from the XML.
        for (PbMineHQModel setting : settingList) {
            for (int i = 0; i < allMarkets.size(); i ++) {
                PbMineHQModel markModel = allMarkets.get(i);
                if (markModel.id == setting.id) {
                    PbMineHQModel model = new PbMineHQModel();
                    model.marketName = setting.marketName;
                    model.shortName = markModel.shortName;
                    model.id = markModel.id;
                    model.hqType = PbMineHQModel.HQ_MINE_TYPE_QIHUO;
                    defaultMarketQH.add(model);
                    break;
                }
            }
        }
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketQH() {
        return defaultMarketQH;
    }

    /**
     * Has only one fixed candidate, the entry with id KEY_MARKET_QHQQ, added only when the title
     * XML lists that id; it is gated by the same support key "8" as the QH group.
     */
    private void loadDefaultMarketQHQQ() {
        boolean isHqSupport = PbGlobalData.getInstance().isHQSupport("8");
        if (!isHqSupport) {
            return;
        }

        if (defaultMarketQHQQ != null) {
            defaultMarketQHQQ.clear();
        }

        PbMineHQModel qhqqModel = new PbMineHQModel();
        qhqqModel.marketName = "期货期权";
        qhqqModel.shortName = "期货期权";
        qhqqModel.id = PbKeyDefine.KEY_MARKET_QHQQ;
        qhqqModel.hqType = PbMineHQModel.HQ_MINE_TYPE_QIHUOQIQUAN;

        for (int i = 0; i < allMarkets.size(); i ++) {
            PbMineHQModel markModel = allMarkets.get(i);
            if (markModel.id == qhqqModel.id) {
                PbMineHQModel model = new PbMineHQModel();
                model.marketName = qhqqModel.marketName;
                model.shortName = markModel.shortName;
                model.id = markModel.id;
                model.hqType = PbMineHQModel.HQ_MINE_TYPE_QIHUOQIQUAN;
                defaultMarketQHQQ.add(model);
                break;
            }
        }
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketQHQQ() {
        return defaultMarketQHQQ;
    }

    /**
     * Same pattern as loadDefaultMarketQH, driven by the global WP setting list, support key "9"
     * and the WAIPAN type.
     */
    private void loadDefaultMarketWP() {
        boolean isHqSupport = PbGlobalData.getInstance().isHQSupport("9");
        if (!isHqSupport) {
            return;
        }

        ArrayList<PbMineHQModel> settingList = new ArrayList<>();
        if (PbGlobalData.getInstance().getWPsettingList() == null) {
            PbGlobalData.getInstance().initWpHqSetting();
        }
        ArrayList<PbCUserMarket> list = PbGlobalData.getInstance().getWPsettingList();
        for (int i = 0; i < list.size(); i++) {
            PbMineHQModel tmpQHModel = new PbMineHQModel();
            tmpQHModel.marketName = list.get(i).mName;
            tmpQHModel.id = (int) PbSTD.StringToValue(list.get(i).mIds);
            tmpQHModel.hqType = PbMineHQModel.HQ_MINE_TYPE_WAIPAN;
            settingList.add(tmpQHModel);
        }

        if (defaultMarketWP != null) {
            defaultMarketWP.clear();
        }
        for (PbMineHQModel setting : settingList) {
            for (int i = 0; i < allMarkets.size(); i ++) {
                PbMineHQModel markModel = allMarkets.get(i);
                if (markModel.id == setting.id) {
                    PbMineHQModel model = new PbMineHQModel();
                    model.marketName = setting.marketName;
                    model.shortName = markModel.shortName;
                    model.id = markModel.id;
                    model.hqType = PbMineHQModel.HQ_MINE_TYPE_WAIPAN;
                    defaultMarketWP.add(model);
                    break;
                }
            }
        }
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketWP() {
        return defaultMarketWP;
    }

    /**
     * Same single-candidate pattern as loadDefaultMarketQHQQ, using id KEY_MARKET_GPQQ, support
     * key "6" and the QIQUAN type.
     */
    private void loadDefaultMarketGPQQ() {
        boolean isHqSupport = PbGlobalData.getInstance().isHQSupport("6");
        if (!isHqSupport) {
            return;
        }

        if (defaultMarketGPQQ != null) {
            defaultMarketGPQQ.clear();
        }

        PbMineHQModel gpqqModel = new PbMineHQModel();
        gpqqModel.marketName = "股票期权";
        gpqqModel.shortName = "股票期权";
        gpqqModel.id = PbKeyDefine.KEY_MARKET_GPQQ;
        gpqqModel.hqType = PbMineHQModel.HQ_MINE_TYPE_QIQUAN;

        for (int i = 0; i < allMarkets.size(); i ++) {
            PbMineHQModel markModel = allMarkets.get(i);
            if (markModel.id == gpqqModel.id) {
                PbMineHQModel model = new PbMineHQModel();
                model.marketName = gpqqModel.marketName;
                model.shortName = markModel.shortName;
                model.id = markModel.id;
                model.hqType = PbMineHQModel.HQ_MINE_TYPE_QIQUAN;
                defaultMarketGPQQ.add(model);
                break;
            }
        }
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketGPQQ() {
        return defaultMarketGPQQ;
    }

    /**
     * Loads when either support key "0" or "5" is on. Entries come from the checked stock menus
     * when PbGlobalData provides them, otherwise from a fixed list of six stock ids; in both cases
     * an id missing from allMarkets is skipped and the catalog short name is used.
     */
    private void loadDefaultMarketGP() {
        boolean defaultMenuSupport = PbGlobalData.getInstance().isHQSupport("0");
        boolean stockMenuSupport = PbGlobalData.getInstance().isHQSupport("5");
        if (!defaultMenuSupport && !stockMenuSupport) {
            return;
        }

        ArrayList<PbStockMenuSettingData> stockMenus = PbGlobalData.getInstance().getStockMenus();
        if (defaultMarketGP != null) {
            defaultMarketGP.clear();
        }
        if (stockMenus != null) {
            for (PbStockMenuSettingData tmpData : stockMenus) {
                // Unchecked menu items never become defaults.
                if (!tmpData.checked) {
                    continue;
                }
                int id = tmpData.id;
                String shortName = tmpData.name;
                for (int i = 0; i < allMarkets.size(); i++) {
                    PbMineHQModel markModel = allMarkets.get(i);
                    if (markModel.id == id) {
                        PbMineHQModel model = new PbMineHQModel();
                        model.marketName = shortName;
                        model.shortName = markModel.shortName;
                        model.id = id;
                        model.hqType = PbMineHQModel.HQ_MINE_TYPE_GUPIAO;
                        defaultMarketGP.add(model);
                        break;
                    }
                }
            }
        } else {
            // LinkedHashMap keeps insertion order, so the fallback defaults appear in the order
            // written here, minus ids the XML lacks.
            LinkedHashMap<Integer, String> tmpMap = new LinkedHashMap<>();
            tmpMap.put(PbKeyDefine.KEY_MARKET_STOCK_GaiLan, "概览");
            tmpMap.put(PbKeyDefine.KEY_MARKET_STOCK_GeGu, "个股");
            tmpMap.put(PbKeyDefine.KEY_MARKET_STOCK_ZhiShu, "指数");
            tmpMap.put(PbKeyDefine.KEY_MARKET_STOCK_HangYe, "行业");
            tmpMap.put(PbKeyDefine.KEY_MARKET_STOCK_DiQu, "地区");
            tmpMap.put(PbKeyDefine.KEY_MARKET_STOCK_ZhuTi, "主题");

            Set entrySet = tmpMap.entrySet();
            for (Object setObj: entrySet) {
                Map.Entry setEntry = (Map.Entry)setObj;
                int id = (int)setEntry.getKey();
                String name = (String)setEntry.getValue();

                for (int i = 0; i < allMarkets.size(); i ++) {
                    PbMineHQModel markModel = allMarkets.get(i);
                    if (markModel.id == id) {
                        PbMineHQModel model = new PbMineHQModel();
                        model.marketName = name;
                        model.shortName = markModel.shortName;
                        model.id = id;
                        model.hqType = PbMineHQModel.HQ_MINE_TYPE_GUPIAO;
                        defaultMarketGP.add(model);
                        break;
                    }
                }
            }
        }
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketGP() {
        return defaultMarketGP;
    }

    /**
     * Same pattern as loadDefaultMarketQH with the global GJS setting list, support key "7" and
     * the GUIJINSHU type.
     */
    private void loadDefaultMarketGJS() {
        boolean isHqSupport = PbGlobalData.getInstance().isHQSupport("7");
        if (!isHqSupport) {
            return;
        }

        ArrayList<PbMineHQModel> settingList = new ArrayList<>();
        if (PbGlobalData.getInstance().getGJSsettingList() == null) {
            PbGlobalData.getInstance().initGjsHqSetting();
        }
        ArrayList<PbCUserMarket> list = PbGlobalData.getInstance().getGJSsettingList();
        for (int i = 0; i < list.size(); i++) {
            PbMineHQModel tmpQHModel = new PbMineHQModel();
            tmpQHModel.marketName = list.get(i).mName;
            tmpQHModel.id = (int) PbSTD.StringToValue(list.get(i).mIds);
            tmpQHModel.hqType = PbMineHQModel.HQ_MINE_TYPE_GUIJINSHU;
            settingList.add(tmpQHModel);
        }

        if (defaultMarketGJS != null) {
            defaultMarketGJS.clear();
        }
        for (PbMineHQModel setting : settingList) {
            for (int i = 0; i < allMarkets.size(); i ++) {
                PbMineHQModel markModel = allMarkets.get(i);
                if (markModel.id == setting.id) {
                    PbMineHQModel model = new PbMineHQModel();
                    model.marketName = setting.marketName;
                    model.shortName = markModel.shortName;
                    model.id = markModel.id;
                    model.hqType = PbMineHQModel.HQ_MINE_TYPE_GUIJINSHU;
                    defaultMarketGJS.add(model);
                    break;
                }
            }
        }
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketGJS() {
        return defaultMarketGJS;
    }

    /**
     * Same pattern as loadDefaultMarketQH with the global XH setting list, support key "10" and
     * the XIANHUO type.
     */
    private void loadDefaultMarketXH() {
        boolean isHqSupport = PbGlobalData.getInstance().isHQSupport("10");
        if (!isHqSupport) {
            return;
        }

        ArrayList<PbMineHQModel> settingList = new ArrayList<>();
        if (PbGlobalData.getInstance().getXHsettingList() == null) {
            PbGlobalData.getInstance().initXhHqSetting();
        }
        ArrayList<PbCUserMarket> list = PbGlobalData.getInstance().getXHsettingList();
        for (int i = 0; i < list.size(); i++) {
            PbMineHQModel tmpQHModel = new PbMineHQModel();
            tmpQHModel.marketName = list.get(i).mName;
            tmpQHModel.id = (int) PbSTD.StringToValue(list.get(i).mIds);
            tmpQHModel.hqType = PbMineHQModel.HQ_MINE_TYPE_XIANHUO;
            settingList.add(tmpQHModel);
        }

        if (defaultMarketXH != null) {
            defaultMarketXH.clear();
        }
        for (PbMineHQModel setting : settingList) {
            for (int i = 0; i < allMarkets.size(); i ++) {
                PbMineHQModel markModel = allMarkets.get(i);
                if (markModel.id == setting.id) {
                    PbMineHQModel model = new PbMineHQModel();
                    model.marketName = setting.marketName;
                    model.shortName = markModel.shortName;
                    model.id = markModel.id;
                    model.hqType = PbMineHQModel.HQ_MINE_TYPE_XIANHUO;
                    defaultMarketXH.add(model);
                    break;
                }
            }
        }
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketXH() {
        return defaultMarketXH;
    }

    /**
     * Rebuilds the working selection and unselected lists. It relies on setContextAndData having
     * loaded the defaults, and must be called again after saveMyHqSettingData, which empties these
     * lists.
     */
    public void initMyHqSettingData() {
        getMineHQUserSettingInfos();
        resetUnSelectedMarkets();
    }

    /**
     * Starts each group's unselected list as a copy of its defaults, then for each selected entry
     * removes one entry with the same id from the list of that entry's type. Example: QH defaults
     * with ids 1, 2, 3 and a selection holding QH id 2 plus WP id 2 leave QH unselected as 1 and
     * 3; the WP entry only affects the WP list.
     */
    private void resetUnSelectedMarkets() {
        unSelectedMarketQH.clear();
        unSelectedMarketQHQQ.clear();
        unSelectedMarketWP.clear();
        unSelectedMarketGP.clear();
        unSelectedMarketGPQQ.clear();
        unSelectedMarketGJS.clear();
        unSelectedMarketXH.clear();

        unSelectedMarketQH.addAll(defaultMarketQH);
        unSelectedMarketQHQQ.addAll(defaultMarketQHQQ);
        unSelectedMarketWP.addAll(defaultMarketWP);
        unSelectedMarketGP.addAll(defaultMarketGP);
        unSelectedMarketGPQQ.addAll(defaultMarketGPQQ);
        unSelectedMarketGJS.addAll(defaultMarketGJS);
        unSelectedMarketXH.addAll(defaultMarketXH);

        for (int i = 0; i < userSelectedMarket.size(); i ++) {
            PbMineHQModel model = userSelectedMarket.get(i);
            switch (model.hqType) {
                case PbMineHQModel.HQ_MINE_TYPE_QIHUO: {
                    // Searching from the end and stopping at the first hit removes exactly one
                    // copy per selected entry, so a default id listed twice needs two selected
                    // entries to disappear.
                    for (int j = unSelectedMarketQH.size() - 1; j >= 0; j--) {
                        PbMineHQModel mineHQModel = unSelectedMarketQH.get(j);
                        if (mineHQModel.id == model.id) {
                            unSelectedMarketQH.remove(j);
                            break;
                        }
                    }
                    break;
                }
                case PbMineHQModel.HQ_MINE_TYPE_QIHUOQIQUAN: {
                    for (int j = unSelectedMarketQHQQ.size() - 1; j >= 0; j--) {
                        PbMineHQModel mineHQModel = unSelectedMarketQHQQ.get(j);
                        if (mineHQModel.id == model.id) {
                            unSelectedMarketQHQQ.remove(j);
                            break;
                        }
                    }
                    break;
                }
                case PbMineHQModel.HQ_MINE_TYPE_WAIPAN: {
                    for (int j = unSelectedMarketWP.size() - 1; j >= 0; j--) {
                        PbMineHQModel mineHQModel = unSelectedMarketWP.get(j);
                        if (mineHQModel.id == model.id) {
                            unSelectedMarketWP.remove(j);
                            break;
                        }
                    }
                    break;
                }
                case PbMineHQModel.HQ_MINE_TYPE_GUPIAO: {
                    for (int j = unSelectedMarketGP.size() - 1; j >= 0; j--) {
                        PbMineHQModel mineHQModel = unSelectedMarketGP.get(j);
                        if (mineHQModel.id == model.id) {
                            unSelectedMarketGP.remove(j);
                            break;
                        }
                    }
                    break;
                }
                case PbMineHQModel.HQ_MINE_TYPE_QIQUAN: {
                    for (int j = unSelectedMarketGPQQ.size() - 1; j >= 0; j--) {
                        PbMineHQModel mineHQModel = unSelectedMarketGPQQ.get(j);
                        if (mineHQModel.id == model.id) {
                            unSelectedMarketGPQQ.remove(j);
                            break;
                        }
                    }
                    break;
                }
                case PbMineHQModel.HQ_MINE_TYPE_GUIJINSHU: {
                    for (int j = unSelectedMarketGJS.size() - 1; j >= 0; j--) {
                        PbMineHQModel mineHQModel = unSelectedMarketGJS.get(j);
                        if (mineHQModel.id == model.id) {
                            unSelectedMarketGJS.remove(j);
                            break;
                        }
                    }
                    break;
                }
                case PbMineHQModel.HQ_MINE_TYPE_XIANHUO: {
                    for (int j = unSelectedMarketXH.size() - 1; j >= 0; j--) {
                        PbMineHQModel mineHQModel = unSelectedMarketXH.get(j);
                        if (mineHQModel.id == model.id) {
                            unSelectedMarketXH.remove(j);
                            break;
                        }
                    }
                    break;
                }
                // A selected entry of any other type affects no unselected list.
                default:
                    break;
            }
        }
    }

    /**
     * Replaces the selection with the elements of data, writes it to the JSON file, then empties
     * the selection and all unselected lists. data must be a different list from the one
     * getUserSelectedMarket returns, because the clear would empty it before the copy.
     */
    public void saveMyHqSettingData(ArrayList<PbMineHQModel> data) {
        userSelectedMarket.clear();
        userSelectedMarket.addAll(data);
        saveUserSelectFile();
        clearUserSelection();
    }

    /**
     * Returns the internal list itself, so caller changes alter this manager's state; the same
     * holds for the unselected getters below.
     */
    public ArrayList<PbMineHQModel> getUserSelectedMarket() {
        return userSelectedMarket;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketQH() {
        return unSelectedMarketQH;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketQHQQ() {
        return unSelectedMarketQHQQ;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketWP() {
        return unSelectedMarketWP;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketGPQQ() {
        return unSelectedMarketGPQQ;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketGP() {
        return unSelectedMarketGP;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketGJS() {
        return unSelectedMarketGJS;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketXH() {
        return unSelectedMarketXH;
    }

    /**
     * Default lists are left untouched so initMyHqSettingData can rebuild from them.
     */
    private void clearUserSelection() {
        userSelectedMarket.clear();
        unSelectedMarketQH.clear();
        unSelectedMarketQHQQ.clear();
        unSelectedMarketWP.clear();
        unSelectedMarketGPQQ.clear();
        unSelectedMarketGP.clear();
        unSelectedMarketGJS.clear();
        unSelectedMarketXH.clear();
    }

    /**
     * Loads the saved selection; on any load failure it falls back to the checked default titles
     * and writes them to the file. Entries of groups whose support is off are then removed from
     * the returned live list, but that filtered list is not written back.
     */
    public ArrayList<PbMineHQModel> getMineHQUserSettingInfos() {
        boolean loadSuccess = loadUserSelectedMarkets() >= 0;
        if (!loadSuccess) {
            userSelectedMarket.clear();
            userSelectedMarket.addAll(defaultTitles);
            saveUserSelectFile();
        }
        removeUnsupportedMarkets();
        return userSelectedMarket;
    }

    /**
     * Returns 0 on success and -1 when there is no context, the file size is negative, the read
     * fails, the text is not a JSON object, a required key is missing, the version differs from
     * the XML version or the markets value is not an array. Any exception while parsing also
     * yields -1.
     */
    private int loadUserSelectedMarkets() {
        if (context == null) {
            return -1;
        }

        PbFileService fileService = new PbFileService(context);
        String fileNameWithSuffix = "PbMineHQUserSelectTitle.json";
        int fileSize = fileService.getFileSize(fileNameWithSuffix);
        if (fileSize < 0) {
            return -1;
        }

        byte[] allData = new byte[fileSize + 1];
        if (fileService.readFile(fileNameWithSuffix, allData) == -1) {
            return -1;
        }

        // The file is decoded as UTF-8, the encoding saveUserSelectFile writes with.
        String jsonText = EncodingUtils.getString(allData, "UTF-8");
        try {
            Object jsonValue = JSONValue.parse(jsonText);
            // A top-level value that is not an object makes this cast throw, which the catch turns
            // into -1.
            JSONObject jsonObject = (JSONObject) jsonValue;
            if (jsonObject == null) {
                return -1;
            }
            if (jsonObject != null) {
                // The markets value is the entry array stored as an embedded JSON string, as
                // saveUserSelectFile writes it, so it is parsed a second time below.
                String markets = jsonObject.getAsString("pbmarkets");
                String count = jsonObject.getAsString("count");
                String xmlVersion = jsonObject.getAsString("version");
                // count only has to be present; it is never compared with the array size.
                if (count == null || markets == null || xmlVersion == null || xmlVersion.isEmpty()) {
                    return -1;
                }
                // A title XML with a different version discards the saved selection, and the
                // caller falls back to the default titles.
                if (!xmlVersion.equalsIgnoreCase(version)) {
                    return -1;
                }

                JSONArray marketArray = (JSONArray) JSONValue.parse(markets);
                if (marketArray == null) {
                    return -1;
                }

                if (userSelectedMarket == null) {
                    userSelectedMarket = new ArrayList<>();
                }
                // Cleared before rebuilding; if a later step throws, getMineHQUserSettingInfos
                // replaces the partial content with the defaults anyway.
                userSelectedMarket.clear();

                ArrayList<PbMineHQModel> tmpUserSelection = new ArrayList<>();
                for (int i = 0; i < marketArray.size(); i++) {
                    // A non-object array element throws here and fails the whole load.
                    JSONObject marketObj = (JSONObject) marketArray.get(i);
                    PbMineHQModel tmpModel = new PbMineHQModel();
                    tmpModel.marketName = marketObj.getAsString("name");
                    tmpModel.shortName = marketObj.getAsString("shortname");
                    String idStr = marketObj.getAsString("id");
                    tmpModel.id = (int) PbSTD.StringToValue(idStr);
                    String hqTitleTypeStr = marketObj.getAsString("hqTitleType");
                    tmpModel.hqType = (int) PbSTD.StringToValue(hqTitleTypeStr);
                    tmpUserSelection.add(tmpModel);
                }

                // Keeps the saved order, drops ids no longer in allMarkets, and takes shortName
                // and hqType from the catalog, so only the display name comes from the file.
                // Example: a saved entry with name A, id 5 and hqTitleType 1 becomes name A, id 5
                // and the catalog's type for id 5, say 3.
                for (PbMineHQModel userModel : tmpUserSelection) {
                    for (int i = 0; i < allMarkets.size(); i ++) {
                        PbMineHQModel markModel = allMarkets.get(i);
                        if (markModel.id == userModel.id) {
                            PbMineHQModel model = new PbMineHQModel();
                            model.marketName = userModel.marketName;
                            model.shortName = markModel.shortName;
                            model.id = markModel.id;
                            model.hqType = markModel.hqType;
                            userSelectedMarket.add(model);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return -1;
        }

        return 0;
    }

    /**
     * Writes the selection as one JSON object holding the entry array as a string, the entry count
     * and the current XML version; numbers are stored as strings, and the loader converts them
     * back. A write failure is only logged.
     */
    private void saveUserSelectFile() {
        if (userSelectedMarket == null) {
            PbLog.e("MyHq_________", "writeMyHqSettingToFile Error!");
            return;
        }

        JSONArray list = new JSONArray();
        for (int i = 0; i < userSelectedMarket.size(); i ++) {
            PbMineHQModel model = userSelectedMarket.get(i);

            JSONObject modelObj = new JSONObject();
            modelObj.put("name", model.marketName);
            modelObj.put("shortName", model.shortName);
            modelObj.put("id", "" + model.id);
            modelObj.put("hqTitleType", "" + model.hqType);
            list.add(modelObj);
        }

        JSONObject rootObj = new JSONObject();
        // Nesting the array as a string is the form loadUserSelectedMarkets expects.
        rootObj.put("pbmarkets", list.toJSONString());
        rootObj.put("count", "" + list.size());
        rootObj.put("version", version);

        // String.getBytes uses the platform default charset, which on Android is UTF-8, the
        // encoding the loader decodes with.
        byte[] data = rootObj.toString().getBytes();
        PbFileService fileService = new PbFileService(context);
        try {
            fileService.saveToFile("PbMineHQUserSelectTitle.json", data, data.length);
            PbLog.i("MyHq_________", "writeMyHqSettingToFile Success!");
        } catch (Exception e) {
            PbLog.e("MyHq_________", "writeMyHqSettingToFile Error!");
        }
    }

    private void removeUnsupportedMarkets() {
        if (userSelectedMarket == null || userSelectedMarket.isEmpty()) {
            return;
        }

        // Walking backward lets remove(i) run without shifting entries not yet visited.
        int i = userSelectedMarket.size() - 1;
        for (; i >= 0; i--) {
            PbMineHQModel model = userSelectedMarket.get(i);
            boolean isSupport = isMarketSupported(model);
            if (!isSupport) {
                userSelectedMarket.remove(i);
            }
        }
    }

    /**
     * Maps an entry's type to its support key; types outside the seven groups count as supported.
     * QH and QHQQ share key "8", and stock entries check only key "0", whereas loadDefaultMarketGP
     * also loads when only key "5" is on.
     */
    private boolean isMarketSupported(PbMineHQModel model) {
        int hqType = model.hqType;
        boolean isSupport = true;
        switch (hqType) {
            case PbMineHQModel.HQ_MINE_TYPE_QIHUO: {
                isSupport = PbGlobalData.getInstance().isHQSupport("8");
                break;
            }
            case PbMineHQModel.HQ_MINE_TYPE_QIHUOQIQUAN: {
                isSupport = PbGlobalData.getInstance().isHQSupport("8");
                break;
            }
            case PbMineHQModel.HQ_MINE_TYPE_WAIPAN: {
                isSupport = PbGlobalData.getInstance().isHQSupport("9");
                break;
            }
            case PbMineHQModel.HQ_MINE_TYPE_GUPIAO: {
                isSupport = PbGlobalData.getInstance().isHQSupport("0");
                break;
            }
            case PbMineHQModel.HQ_MINE_TYPE_QIQUAN: {
                isSupport = PbGlobalData.getInstance().isHQSupport("6");
                break;
            }
            case PbMineHQModel.HQ_MINE_TYPE_GUIJINSHU: {
                isSupport = PbGlobalData.getInstance().isHQSupport("7");
                break;
            }
            case PbMineHQModel.HQ_MINE_TYPE_XIANHUO: {
                isSupport = PbGlobalData.getInstance().isHQSupport("10");
                break;
            }
            default:
                break;
        }

        return isSupport;
    }
}

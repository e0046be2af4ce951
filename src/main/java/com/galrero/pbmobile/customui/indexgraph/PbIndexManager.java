/*
 * Keeps the chart's technical indicators: the full catalogue loaded from the bundled
 * PbIndexConfig.json, split into a main list (type 0) and an other/sub list (type 1), plus the
 * user's current selection for each. initIndexFromFile must run before
 * readUserIndicatorsFromLocal, because the selection is rebuilt by looking ids up in that
 * catalogue and versions are compared against defaultVersion. The user file stores only each
 * selected id and its parameters, and ids no longer in the catalogue are dropped and the file
 * rewritten. Each save builds its JSON on the calling thread and writes the file on one shared
 * background thread.
 */
package com.galrero.pbmobile.customui.indexgraph;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbIndexManager {

    /**
     * Preference keys, in the application preference file, for the last main and sub indicator
     * ids; these read back as an empty string when nothing was saved.
     */
    public static final String KEY_PREVIOUS_MAIN_INDICATOR = "previous_main_id";
    public static final String KEY_PREVIOUS_SUB_INDICATOR = "previous_sub_id";

    /**
     * Raw id and parameter pairs parsed from the user file. They are null until loadUserIndicators
     * parses one, and restoreSelected prunes ids missing from the catalogue.
     */
    private ArrayList<PbUserIndicator> userMainIndicators;
    private ArrayList<PbUserIndicator> userSubIndicators;

    /**
     * Full catalogue, replaced wholesale by initIndexFromFile; with these empty defaults, lookups
     * find nothing before that call.
     */
    protected IndexLists mainIndexs = new IndexLists();
    protected IndexLists subIndexs = new IndexLists();

    /**
     * Current selections in display order; they hold the same bean objects as the catalogue, so
     * parameters set on a selected bean are set on the catalogue bean too.
     */
    protected ArrayList<PbIndexBean> mainSelectedIndexs = new ArrayList<>();
    protected ArrayList<PbIndexBean> subSelectedIndexs = new ArrayList<>();

    /**
     * Version string of the bundled config; userVersion is the one last read from or written to
     * the user file.
     */
    protected String defaultVersion;
    private String userVersion;
    static PbIndexManager instance;
    private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();
    private PbIndexManager() {

    }

    /**
     * Lazily creates the one shared instance; synchronized so two first callers cannot each build
     * one.
     */
    public synchronized static PbIndexManager getInstance() {
        if (instance == null) {
            instance = new PbIndexManager();
        }
        return instance;
    }

    /**
     * Returns a new list on each call, so callers may add or remove entries without touching the
     * stored selection, but the beans inside are shared.
     */
    public ArrayList<PbIndexBean> getSelectedMainIndexs() {
        ArrayList<PbIndexBean> list = new ArrayList<>();
        list.addAll(mainSelectedIndexs);
        return list;
    }

    public ArrayList<PbIndexBean> getSelectedSubIndex() {
        ArrayList<PbIndexBean> list = new ArrayList<>();
        list.addAll(subSelectedIndexs);
        return list;
    }

    /**
     * Main selections come first, then sub ones; in getAllCheckInterface this order means a sub
     * bean replaces a main one with the same id.
     */
    public ArrayList<PbIndexBean> getAllCheckBeans() {
        ArrayList<PbIndexBean> list = new ArrayList<>();
        list.addAll(getSelectedMainIndexs());
        list.addAll(getSelectedSubIndex());
        return list;
    }

    public ArrayList<PbIndexBean> getUnSelectedMainIndexs() {
        return filterUnselected(mainIndexs, mainSelectedIndexs);
    }

    public ArrayList<PbIndexBean> getUnSelectedSubIndexs() {
        return filterUnselected(subIndexs, subSelectedIndexs);
    }

    /**
     * Keeps catalogue order and drops any bean whose IndexId is among the selected ones; the match
     * is exact and case-sensitive, unlike getIndexByID. A null argument yields an empty list.
     */
    private ArrayList<PbIndexBean> filterUnselected(IndexLists indexs,
                                                   ArrayList<PbIndexBean> selectedIndexs) {

        ArrayList<PbIndexBean> list = new ArrayList<>();

        HashMap<String, PbIndexBean> selectedMap = new HashMap<>();
        if (selectedIndexs != null && indexs != null) {
            for (int i = 0; i < selectedIndexs.size(); ++i) {
                PbIndexBean c = selectedIndexs.get(i);
                selectedMap.put(c.getIndexId(), c);
            }

            ArrayList<PbIndexBean> allList = indexs.getAllIndexs();
            for (int i = 0; i < allList.size(); ++i) {
                PbIndexBean p = allList.get(i);
                if (!selectedMap.containsKey(p.getIndexId())) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    /**
     * Case-insensitive search of the main catalogue, then the sub one, so a main bean wins on a
     * shared id; returns null when absent. indexID must not be null.
     */
    public PbIndexBean getIndexByID(String indexID) {
        ArrayList<PbIndexBean> list = mainIndexs.getAllIndexs();
        for (PbIndexBean indexBean : list) {
            if (indexBean.IndexId.toUpperCase().equals(indexID.toUpperCase())) {
                return indexBean;
            }
        }
        list = subIndexs.getAllIndexs();
        for (PbIndexBean indexBean : list) {
            if (indexBean.IndexId.toUpperCase().equals(indexID.toUpperCase())) {
                return indexBean;
            }
        }
        return null;
    }

    public void savePreviousMainIndicatorId(String id) {
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", KEY_PREVIOUS_MAIN_INDICATOR, id);
    }

    public String getPreviousMainIndicatorId() {
        return PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", KEY_PREVIOUS_MAIN_INDICATOR, "");
    }

    public void savePreviousSubIndicatorId(String id) {
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", KEY_PREVIOUS_SUB_INDICATOR, id);
    }

    public String getPreviousSubIndicatorId() {
        return PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", KEY_PREVIOUS_SUB_INDICATOR, "");
    }

    /**
     * Builds one indicator object per selected bean, keyed by IndexId; beans with no matching
     * class are skipped.
     */
    public HashMap<String, IndexInterface> getAllCheckInterface() {
        ArrayList<PbIndexBean> list = PbIndexManager.getInstance().getAllCheckBeans();
        HashMap<String, IndexInterface> impls = new HashMap<>();
        for (PbIndexBean indexBean : list) {
            IndexInterface impl = PbIndexManager.getInstance().createIndexImpl(indexBean);
            if (impl != null) {
                impls.put(indexBean.getIndexId(), impl);
            }
        }
        return impls;
    }

    public IndexInterface createIndexImpl(PbIndexBean indexBean) {
        // Implementations live in this package and are named "<IndexId>Index"
        String className = MAIndex.class.getPackage().getName() + "."
                + indexBean.IndexId + "Index";
        // Any failure, such as no class by that name, no accessible no-argument constructor or a
        // class that does not implement IndexInterface, is swallowed and gives null.
        try {
            return (IndexInterface) Class.forName(className).newInstance();
        }
        catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns 1 on success and -1 when context is null, the file is missing or empty, or its text
     * does not parse to a JSON object; on -1 the previous catalogue and version stay as they were.
     */
    public int initIndexFromFile(Context context) {

        if (context == null) {
            return -1;
        }

        PbFileService pbFileService = new PbFileService(context);
        String content = pbFileService.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbIndexConfig.json"));

        if (content == null || content.isEmpty()) {
            return -1;
        }

        JSONObject configObj = (JSONObject) JSONValue.parse(content);
        if (configObj != null) {
            // MainIndex and OtherIndex are nested objects read back as JSON text and parsed again;
            // the second argument tags each bean's type, 0 for main and 1 for other.
            mainIndexs = parseIndexLists(configObj.getAsString("MainIndex"), 0);
            subIndexs = parseIndexLists(configObj.getAsString("OtherIndex"), 1);
            defaultVersion = configObj.getAsString("Version");
        }
        else {
            return -1;
        }
        return 1;
    }

    /**
     * Checked beans form the default selection used when no user file exists; UnChecked ones are
     * only available for picking. Text that does not parse to an object gives empty lists.
     */
    private IndexLists parseIndexLists(String content, int indexListType) {

        JSONObject obj = (JSONObject) JSONValue.parse(content);

        IndexLists lists = new IndexLists();

        if (obj != null) {

            JSONArray checked = (JSONArray) obj.get("Checked");

            for (Object object : checked) {
                lists.addChecked(parseIndexBean((JSONObject) object, indexListType));
            }

            JSONArray unchecked = (JSONArray) obj.get("UnChecked");

            for (Object object1 : unchecked) {
                lists.addUncheck(parseIndexBean((JSONObject) object1, indexListType));
            }
        }

        return lists;
    }

    private PbIndexBean parseIndexBean(JSONObject object, int indexListType) {
        PbIndexBean bean = new PbIndexBean();
        // The configured id passes through PbIndexBean.getEnglishIndexIdByChinese before it is
        // stored, so lookups and class names use the returned id.
        bean.IndexId = PbIndexBean.getEnglishIndexIdByChinese(object.getAsString("IndexId"));
        bean.type = indexListType;
        bean.DefaultParams = parseStringList((JSONArray) object.get("DefaultParams"));
        // UserParams starts as a separate list parsed from the DefaultParams array;
        // restoreSelected later replaces it with saved user values.
        bean.UserParams = parseStringList((JSONArray) object.get("DefaultParams"));
        bean.PrevHint = parseStringList((JSONArray) object.get("PrevHint"));
        bean.NextHint = parseStringList((JSONArray) object.get("NextHint"));
        bean.OutputId = parseStringList((JSONArray) object.get("OutputId"));
        bean.OutputType = parseStringList((JSONArray) object.get("OutputType"));
        bean.HorizontalLines = parseStringList((JSONArray) object.get("HorizontalLines"));
        return bean;
    }

    /**
     * A missing array gives an empty list; each element becomes text through String.valueOf, so a
     * number 12 becomes "12".
     */
    private ArrayList<String> parseStringList(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            Iterator it = array.iterator();
            while (it.hasNext()) {
                list.add(String.valueOf(it.next()));
            }
        }
        return list;
    }

    /**
     * Both restore calls always run; the user file is rewritten only when either one dropped an
     * unknown id, so the file stops naming indicators the catalogue lacks.
     */
    public void readUserIndicatorsFromLocal(Context context) {
        loadUserIndicators(context);
        boolean needWriteFile = false;
        needWriteFile |= restoreMainIndicators();
        needWriteFile |= restoreSubIndicators();
        if (needWriteFile) {
            writeUserIndicatorsToLocal(context);
        }
    }

    /**
     * When the user file is missing or empty, the default selection is serialized, queued for
     * saving and parsed straight from the returned text. A major version bump deletes the user
     * file and starts over; once the content carries defaultVersion, isVersionUpgraded is false
     * and the recursion stops. If nothing parses, the user lists stay as they were.
     */
    private void loadUserIndicators(Context context) {
        String content = null;
        PbFileService fileService = new PbFileService(context);
        content = fileService.readFileWithPath("PbIndexUserConfig.json");
        if (content == null || content.isEmpty()) {
            content = getDefaultUserConfig(context);
            if (content == null) {
                return;
            }
        }
        JSONObject configObj = (JSONObject) JSONValue.parse(content);
        if (configObj != null) {
            userVersion = configObj.getAsString("Version");
            if (isVersionUpgraded()) {
                fileService.deleteFile("PbIndexUserConfig.json");
                loadUserIndicators(context);
            } else {
                // Any version that is not an upgrade, including a minor-only change, is replaced
                // here with defaultVersion, so the next write records the bundled version.
                userVersion = defaultVersion;
                userMainIndicators = parseUserIndicators(configObj.getAsString("MainIndex"));
                userSubIndicators = parseUserIndicators(configObj.getAsString("OtherIndex"));
            }
        }
    }

    private String getDefaultUserConfig(Context context) {
        // Saves the catalogue's Checked beans from both lists under defaultVersion and returns the
        // same JSON for parsing.
        return buildAndSaveUserConfig(context, defaultVersion, mainIndexs.getCheckedIndexs(), subIndexs.getCheckedIndexs());
    }

    public void writeUserIndicatorsToLocal(Context context) {
        buildAndSaveUserConfig(context, userVersion, mainSelectedIndexs, subSelectedIndexs);
    }

    /**
     * The JSON string is returned at once; the file write runs on a single background thread, so
     * separate saves are written one at a time in the order they were made.
     */
    private String buildAndSaveUserConfig(final Context context, String version, ArrayList<PbIndexBean> main, ArrayList<PbIndexBean> sub) {
        // Sets userVersion as a side effect, so a default save leaves it at defaultVersion.
        PbJSONObject pbJSONObject = new PbJSONObject();
        pbJSONObject.put("Version", version, false);
        userVersion = version;
        pbJSONObject.put("MainIndex", serializeIndexBeans(main), true);
        pbJSONObject.put("OtherIndex", serializeIndexBeans(sub), true);

        // The text is fixed here on the caller's thread, so later changes to the lists do not
        // alter what this save writes; a failed write is only logged and the caller still gets the
        // JSON.
        final String json = pbJSONObject.getString();
        SAVE_EXECUTOR.execute(new Runnable() {
            Object lock = new Object();
            @Override
            public void run() {
                synchronized (lock) {
                    byte[] buffer = json.getBytes();
                    PbFileService pbFileService = new PbFileService(context);
                    try {
                        pbFileService.saveToFile("PbIndexUserConfig.json", buffer, buffer.length);
                        PbLog.i("PbIndexManager", "writeNewUserFileFromDefault success!");
                    } catch (Exception e) {
                        PbLog.e("PbIndexManager", "writeNewUserFileFromDefault fail!");
                    }
                }
            }
        });

        return json;
    }

    /**
     * Only IndexId and UserParams are stored per bean; the other fields come back from the
     * catalogue on load. A null list gives an empty array.
     */
    private String serializeIndexBeans(ArrayList<PbIndexBean> list) {
        PbJSONArray jsonArray = new PbJSONArray();
        if (list != null) {
            for (int i = 0; i < list.size(); ++i) {
                PbIndexBean bean = list.get(i);
                PbJSONObject json = new PbJSONObject();
                json.put("IndexId", bean.IndexId, false);
                json.put("UserParams", serializeStrings(bean.getUserParams()), true);
                jsonArray.add(json.getString());
            }
        }
        return jsonArray.getString();
    }

    private String serializeStrings(List<String> list) {
        PbJSONArray jsonArray = new PbJSONArray();
        for (int i = 0; i < list.size(); ++i) {
            jsonArray.add(list.get(i));
        }
        return jsonArray.getString();
    }

    /**
     * Text that does not parse to an array, or an empty array, gives an empty list; each entry
     * keeps the stored id as written.
     */
    private ArrayList<PbUserIndicator> parseUserIndicators(String content) {
        JSONArray array = (JSONArray) JSONValue.parse(content);
        ArrayList<PbUserIndicator> list = new ArrayList<>();
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); ++i) {
                JSONObject object = (JSONObject) array.get(i);
                PbUserIndicator indicator = new PbUserIndicator();
                indicator.indicatorId = object.getAsString("IndexId");
                indicator.userParams = parseStringList((JSONArray) object.get("UserParams"));
                list.add(indicator);
            }
        }
        return list;
    }

    // True when the major number of the default config version is newer than the user's
    private boolean isVersionUpgraded() {
        // Both versions must be present with at least two dot-separated parts, and only the first
        // parts are compared as numbers: user 1.9 against default 2.0 gives true, 1.3 against 1.5
        // gives false, and a single-part version such as 2 never counts as an upgrade.
        if (userVersion != null && defaultVersion != null) {
            if (!userVersion.equalsIgnoreCase(defaultVersion)) {
                String[] sp1 = userVersion.split("\\.");
                String[] sp2 = defaultVersion.split("\\.");
                if (sp1.length >= 2 && sp2.length >= 2) {
                    double v1 = PbSTD.StringToDouble(sp2[0]);
                    double v2 = PbSTD.StringToDouble(sp1[0]);
                    return v1 > v2;
                }
            }
            return false;
        }
        return false;
    }

    private boolean restoreMainIndicators() {
        return restoreSelected(mainSelectedIndexs, userMainIndicators);
    }

    private boolean restoreSubIndicators() {
        return restoreSelected(subSelectedIndexs, userSubIndicators);
    }

    /**
     * Rebuilds outData in the user's order from catalogue beans, copying each saved parameter list
     * onto its bean. Ids not found are removed from userIndicators, with i stepped back so the
     * next entry is not skipped; for [MA, XYZ, RSI] with XYZ unknown, outData becomes [MA, RSI]
     * and the result is true. When either list is null nothing changes and the result is false.
     */
    private boolean restoreSelected(ArrayList<PbIndexBean> outData, ArrayList<PbUserIndicator> userIndicators) {
        boolean hasRemovedIndicators = false;
        if (outData != null && userIndicators != null) {
            outData.clear();
            for (int i = 0; i < userIndicators.size(); ++ i) {
                PbUserIndicator indicator = userIndicators.get(i);
                PbIndexBean indexbean = getIndexByID(indicator.indicatorId);
                if (indexbean != null) {
                    indexbean.setUserParams(indicator.userParams);
                    outData.add(indexbean);
                }
                else {
                    userIndicators.remove(i);
                    i --;
                    hasRemovedIndicators = true;
                }
            }
        }
        return hasRemovedIndicators;
    }

    /**
     * Replaces the main selection with the given beans in their order and queues a save of both
     * lists under the current userVersion.
     */
    public void updateMainIndicatorSelected(Context context, ArrayList<PbIndexBean> selected) {
        mainSelectedIndexs.clear();
        mainSelectedIndexs.addAll(selected);
        writeUserIndicatorsToLocal(context);
    }

    public void updateSubIndicatorSelected(Context context, ArrayList<PbIndexBean> selected) {
        subSelectedIndexs.clear();
        subSelectedIndexs.addAll(selected);
        writeUserIndicatorsToLocal(context);
    }
}

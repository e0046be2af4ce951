/*
 * Loads theme definitions from PbThemeConfig.json, picks the current theme from saved preferences
 * or the configured default, and supplies that theme's colors and theme-specific drawables to
 * views. init must run first: it stores the Context, fills themeIds, themeMap and themeList from
 * the config, resolves currentThemeId and currentTheme, then publishes the id and navbar colors to
 * PbLocalDataAccess. The saved state lives in the MyTheme preference file as a version string and
 * a theme id. A numerically higher config version replaces a saved id that is no longer in the
 * config with the default. changeTheme and checkUpgrade reuse these steps, and changeTheme ends
 * with a local CHANGE_THEME broadcast.
 */
package com.galrero.uimanager.data.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Single shared instance obtained through getInstance; its theme state is held in fields and only
 * becomes meaningful after init(Context).
 */
public class PbThemeManager {
    public static final String WHITE_THEME_RESOURCE_POSTFIX = "";
    /**
     * Appended to drawable names while the black theme is active, e.g. icon_back is looked up as
     * icon_back_black.
     */
    public static final String BLACK_THEME_RESOURCE_POSTFIX = "_black";
    private static final String TAG = "PbThemeManager";
    private static PbThemeManager instance = null;
    /**
     * 配置文件的数据
     */
    private static final String THEME_PREF_NAME = "MyTheme";
    /**
     * Keys of the MyTheme preference file that persist the chosen theme across launches;
     * hasSavedTheme checks only the version key.
     */
    private static final String KEY_CURRENT_VERSION = "currentVersion"; //当前版本
    private static final String KEY_CURRENT_THEME_ID = "currentThemeId"; //当前主题ID
    /**
     * Keys read from the top level of PbThemeConfig.json; KEY_PB_THEME holds the array of theme
     * objects.
     */
    private static final String KEY_VERSION = "Version"; //版本
    private static final String KEY_DEFAULT_THEME_ID = "DefaultThemeId"; //默认主题ID
    private static final String KEY_PB_THEME = "PbTheme"; //所有主题
    /**
     * Keys read inside each element of the PbTheme array.
     */
    private static final String KEY_THEME_ID = "themeId"; //主题ID,用于数据索引
    private static final String KEY_THEME_NAME = "themeName"; //主题名称,用于显示
    private static final String KEY_THEME_COLOR = "themeColor"; //主题颜色数值
    private static final String KEY_KLINE_HOLLOW = "klineHollow"; //K线是否空心
    /**
     * Set only by init; the resource setters, setBackgroundSelector and the broadcast use it
     * without a null check, so they require init to have run.
     */
    private Context context;
    /**
     * 配置(缺省)内容
     */
    private String version = ""; //所有数据的版本号
    private String defaultThemeId = ""; //默认主题ID

    /**
     * The three collections are filled together in config order and describe the same themes;
     * themeIds and the themeMap keys are the configured id, which loadConfig stores in
     * PbTheme.themeName.
     */
    private ArrayList<String> themeIds = new ArrayList<>(); //主题ID列表
    private HashMap<String, PbTheme> themeMap = new HashMap<>(); //主题数据列表
    private ArrayList<PbTheme> themeList = new ArrayList<>(); //主题数据列表--与ThemeMap对应
    /**
     * 状态内容
     */
    private String currentVersion = "";
    private String currentThemeId = ""; //当前主题ID
    /**
     * Starts as an empty PbTheme and only changes when updateCurrentTheme finds currentThemeId in
     * themeMap; a miss keeps whatever theme was set before.
     */
    private PbTheme currentTheme = new PbTheme(); //当前主题

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls still create only
     * one.
     */
    public static synchronized PbThemeManager getInstance() {
        if (instance == null) {
            instance = new PbThemeManager();
        }
        return instance;
    }

    private PbThemeManager() {

    }

    /**
     * Order matters: initThemeState needs the ids loaded by loadConfig, and saveToLocalData reads
     * colors from the currentTheme chosen by initThemeState. Calling it again, as checkUpgrade
     * does, reloads everything.
     */
    public void init(Context context) {
        this.context = context;
        loadConfig(); //首先读取配置文件
        initThemeState(); //初始化主题状态,从保存的状态,或者配置的缺省值
        saveToLocalData(); //当前主题结果数据保存到内存数据中
    }

    /**
     * Returns early, leaving all previous fields untouched, when there is no context, no file
     * content or no parsable JSON object.
     */
    private void loadConfig() {
        if (context == null) {
            return;
        }

        String path = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbThemeConfig.json");
        String content = new PbFileService(context).readFileWithPath(path);
        if (TextUtils.isEmpty(content)) {
            return;
        }

        JSONObject jsonObject = (JSONObject) JSONValue.parse(content);
        if (jsonObject == null) {
            return;
        }

        //版本比较
        String versionTmp = jsonObject.getAsString(KEY_VERSION);
        // Missing values become empty strings so later comparisons and lookups never see null.
        version = TextUtils.isEmpty(versionTmp) ? "" : versionTmp;
        //默认主题ID
        String defaultThemeIdTmp = jsonObject.getAsString(KEY_DEFAULT_THEME_ID);
        defaultThemeId = TextUtils.isEmpty(defaultThemeIdTmp) ? "" : defaultThemeIdTmp;

        // When the theme array is missing or empty, version and defaultThemeId have already been
        // updated but the previously loaded theme collections are kept.
        JSONArray themeDatas = (JSONArray) jsonObject.get(KEY_PB_THEME);
        if (themeDatas == null || themeDatas.isEmpty()) {
            return;
        }

        // Cleared only after a non-empty array is found, so a reload replaces the themes rather
        // than appending to them.
        themeIds.clear();
        themeMap.clear();
        themeList.clear();
        for (int i = 0; i < themeDatas.size(); i++) {
            JSONObject themeJson = (JSONObject) themeDatas.get(i);
            if (themeJson == null) {
                continue;
            }

            PbTheme theme = new PbTheme();
            //主题ID,不可为空
            String tmpThemeId = themeJson.getAsString(KEY_THEME_ID);
            // Entries without an id are logged and skipped, since the id is the lookup key.
            if (TextUtils.isEmpty(tmpThemeId)) {
                PbLog.e(TAG, "themeId is empty");
                continue;
            }
            // The configured id goes into themeName, which serves as the index key below and as
            // the value isBlackTheme compares.
            theme.themeName = tmpThemeId;
            //主题名称非必须项目
            String tmpThemeName = themeJson.getAsString(KEY_THEME_NAME);
            if (!TextUtils.isEmpty(tmpThemeName)) {
                theme.themeId = tmpThemeName;
            }
            //主题K线类型,1=空心, 0=实心(缺省)
            String tmpKlineHollow = themeJson.getAsString(KEY_KLINE_HOLLOW);
            // Only the exact string "1" marks hollow candles, kept in the initialized flag that
            // isKlineHollow reads; any other value, or a missing key, leaves the default.
            if ("1".equals(tmpKlineHollow)) {
                theme.initialized = true;
            }
            //主题颜色数值
            JSONObject colorJson = (JSONObject) themeJson.get(KEY_THEME_COLOR);
            if (colorJson != null) {
                theme.colorMap = colorJson;
            }

            //主题ID列表
            themeIds.add(theme.themeName);
            // A duplicate id overwrites the earlier map entry, but both copies stay in themeIds
            // and themeList.
            themeMap.put(theme.themeName, theme);
            themeList.add(theme);
        }
    }

    private void initThemeState() {
        if (hasSavedTheme()) {
            restoreSavedTheme();
        } else {
            applyDefaultTheme();
        }
    }

    private boolean hasSavedTheme() {
        return PbPreferenceEngine.getInstance().containsKey(THEME_PREF_NAME, KEY_CURRENT_VERSION);
    }

    /**
     * With saved state present, the saved id is kept unless the config version is higher; then an
     * id no longer in the config falls back to defaultThemeId and the new version is saved, so
     * this check happens once per config version. Example: saved version 1.0 with id Theme_Blue
     * and config 1.1 lacking Theme_Blue yields defaultThemeId and saved version 1.1.
     */
    private void restoreSavedTheme() {
        loadSavedState();
        if (isNewerVersion()) {
            if (!containsThemeId(currentThemeId)) {
                currentThemeId = defaultThemeId;
            }
            currentVersion = version;
            saveCurrentState();
        }
        updateCurrentTheme();
    }

    //判断指定的主题ID是否存在,为了解决：如果删除了或更改了主题ID的情况；
    private boolean containsThemeId(String themeId) {
        // Rejects null or empty ids as well as ids absent from the loaded config.
        return (themeIds != null && !TextUtils.isEmpty(themeId)) && themeIds.contains(themeId);
    }

    private boolean isNewerVersion() {
        // Compares the config version with the saved version after PbSTD.StringToDouble
        // conversion; equal values count as not newer.
        return PbSTD.StringToDouble(version) > PbSTD.StringToDouble(currentVersion);
    }

    //应用缺省主题
    private void applyDefaultTheme() {
        currentVersion = version;
        currentThemeId = defaultThemeId;
        saveCurrentState();
        updateCurrentTheme();
    }

    //读取保存的状态
    private void loadSavedState() {
        currentVersion = PbPreferenceEngine.getInstance().getString(THEME_PREF_NAME, KEY_CURRENT_VERSION, "");
        currentThemeId = PbPreferenceEngine.getInstance().getString(THEME_PREF_NAME, KEY_CURRENT_THEME_ID, "");
    }

    //保存当前有效状态
    private void saveCurrentState() {
        PbPreferenceEngine.getInstance().saveString(THEME_PREF_NAME, KEY_CURRENT_VERSION, currentVersion);
        PbPreferenceEngine.getInstance().saveString(THEME_PREF_NAME, KEY_CURRENT_THEME_ID, currentThemeId);
    }

    //更新当前主题
    private void updateCurrentTheme() {
        // A null or unknown id leaves currentTheme unchanged rather than clearing it.
        if (currentThemeId != null && themeMap != null && themeMap.containsKey(currentThemeId)) {
            currentTheme = themeMap.get(currentThemeId);
        }
    }

    /**
     * Publishes the current id and two navbar colors, c_2_1 as background and c_1_4 as title, so
     * code reading PbLocalDataAccess sees the active theme; it must run after updateCurrentTheme.
     */
    private void saveToLocalData() {
        PbLocalDataAccess.getInstance().put("PbKey_Current_ThemeID", currentThemeId);
        PbLocalDataAccess.getInstance().put("PbKey_Current_Theme_Navbar_BackColor", getColorStringById("c_2_1"));
        PbLocalDataAccess.getInstance().put("PbKey_Current_Theme_Navbar_TitleColor", getColorStringById("c_1_4"));

    }

    /**
     * Rereads the config file and reruns init only when its version is numerically higher than the
     * version loaded in memory; equal or lower versions change nothing.
     */
    public void checkUpgrade() {
        if (context == null) {
            return;
        }

        String path = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbThemeConfig.json");
        String content = new PbFileService(context).readFileWithPath(path);
        if (TextUtils.isEmpty(content)) {
            return;
        }

        JSONObject jsonObject = (JSONObject) JSONValue.parse(content);
        if (jsonObject == null) {
            return;
        }

        //版本比较
        String versionTmp = jsonObject.getAsString(KEY_VERSION);
        boolean isDiff = PbSTD.StringToDouble(versionTmp) > PbSTD.StringToDouble(version);
        if (isDiff) {
            init(context);
        }
    }

    /**
     * 得到主题的状态,包括ID,类型
     */

    public String getCurrentThemeId() {
        // Falls back to Theme_White when no id has been resolved, for example before init or when
        // the config has no default.
        return TextUtils.isEmpty(currentThemeId) ? "Theme_White" : currentThemeId;
    }

    public boolean isKlineHollow() {
        // Reads the hollow-candle flag that loadConfig stored in initialized; false when there is
        // no current theme.
        return currentTheme == null ? false : currentTheme.initialized;
    }

    public boolean isBlackTheme() {
        // Black is detected by the theme's themeName, which holds the configured id, being exactly
        // Theme_Black.
        return currentTheme == null ? false : "Theme_Black".equals(currentTheme.themeName);
    }

    /**
     * 得到主题的颜色
     */

    public int getColorById(String colorId) {
        // Without a current theme, opaque black is returned; otherwise the lookup is delegated to
        // PbTheme.
        if (currentTheme == null) {
            return 0xff000000;
        }
        return currentTheme.getColorById(colorId);
    }

    public String getColorStringById(String colorId) {
        if (currentTheme == null) {
            return "#000000";
        }
        return currentTheme.getColorStringById(colorId);
    }

    /**
     * 得到主题列表
     */

    public ArrayList<PbTheme> getThemeList() {
        // Returns the internal list itself, so changes a caller makes to it are seen by the
        // manager.
        if (themeList == null) {
            return new ArrayList<PbTheme>();
        }
        return themeList;
    }

    /**
     * Unknown ids are logged and ignored, leaving state and preferences unchanged. The broadcast
     * goes last so receivers that query the manager already see the new theme and its published
     * colors.
     */
    public void changeTheme(String newThemeId) {
        if (!containsThemeId(newThemeId)) {
            PbLog.e(TAG, "newThemeId=" + newThemeId + ", not exist.");
            return;
        }

        currentThemeId = newThemeId;
        saveCurrentState();
        updateCurrentTheme();
        saveToLocalData();
        sendThemeChangedBroadcast();

    }

    private void sendThemeChangedBroadcast() {
        Intent intent = new Intent();
        // Sent through LocalBroadcastManager, so only receivers registered in this process for
        // this action get it.
        intent.setAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    //应用主题颜色

    /**
     * @param activity Activity 名称
     * @param resId    视图的资源ID
     * @param pbId     颜色标识：1_1,
     */
    public void setTextColorByResIdWithPbColorId(Activity activity, int resId, String pbId) {
        // Each of these setters does nothing when the activity, parent view or found view is null;
        // the found view is cast to TextView, so resId must name a TextView or a subclass.
        if (activity == null) {
            return;
        }

        TextView textView = (TextView) activity.findViewById(resId);
        if (textView == null) {
            return;
        }

        setTextColor(textView, pbId);
    }

    public void setEditTextHintColorByResIdWithPbColorId(Activity activity, int resId, String pbId) {
        if (activity == null) {
            return;
        }

        TextView textView = (TextView) activity.findViewById(resId);
        if (textView == null) {
            return;
        }

        setEditTextHintColor(textView, pbId);
    }

    /**
     * @param view  父视图
     * @param resId 视图的资源ID
     * @param pbId  颜色标识：1_1,
     */
    public void setTextColorByResIdWithPbColorId(View view, int resId, String pbId) {
        if (view == null) {
            return;
        }

        TextView textView = (TextView) view.findViewById(resId);
        if (textView == null) {
            return;
        }

        setTextColor(textView, pbId);
    }

    public void setEditTextHintColorByResIdWithPbColorId(View view, int resId, String pbId) {
        if (view == null) {
            return;
        }

        TextView textView = (TextView) view.findViewById(resId);
        if (textView == null) {
            return;
        }

        setEditTextHintColor(textView, pbId);
    }

    /**
     * @param activity Activity 名称
     * @param resId    视图的资源ID
     * @param pbId     颜色标识：1_1,
     */
    public void setBackgroundColorByResIdWithPbColorId(Activity activity, int resId, String pbId) {
        if (activity == null) {
            return;
        }

        View view = (View) activity.findViewById(resId);
        if (view == null) {
            return;
        }

        setBackgroundColor(view, pbId);
    }

    /**
     * @param view  父视图
     * @param resId 视图的资源ID
     * @param pbId  颜色标识：1_1,
     */
    public void setBackgroundColorByResIdWithPbColorId(View view, int resId, String pbId) {
        if (view == null) {
            return;
        }

        View findView = (View) view.findViewById(resId);
        if (findView == null) {
            return;
        }

        setBackgroundColor(findView, pbId);
    }

    /**
     * These setters resolve pbId against the current theme at call time, so views colored earlier
     * keep the old color after a theme change until they are set again.
     */
    public void setTextColor(TextView view, String pbId) {
        if (view == null) {
            return;
        }

        view.setTextColor(getColorById(pbId));
    }

    public void setEditTextHintColor(TextView view, String pbId) {
        if (view == null) {
            return;
        }

        view.setHintTextColor(getColorById(pbId));
    }

    public void setBackgroundColor(View view, String pbId) {
        if (view == null) {
            return;
        }

        view.setBackgroundColor(getColorById(pbId));
    }

    /**
     * 返回主题相关资源后缀
     */

    public String getThemePostfix() {
        return isBlackTheme() ? PbThemeManager.BLACK_THEME_RESOURCE_POSTFIX : PbThemeManager.WHITE_THEME_RESOURCE_POSTFIX;
    }

    /**
     * 设置图片资源
     */
    public void setBackgroundResource(View view, String name) {
        // Tries the theme-specific drawable first, e.g. icon_back_black in the black theme, then
        // the plain name; getIdentifier returns 0 for a missing name, and if both are missing the
        // view is left as it was.
        String resName = name + getThemePostfix();
        int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());

        if (resId != 0) {
            view.setBackgroundResource(resId);
            return;
        }
        //若该资源不存在
        int defId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (defId != 0) {
            view.setBackgroundResource(defId);
        }
    }

    /**
     * 设置图片资源
     */
    public void setImageResource(ImageView view, String name) {
        // Same themed-then-plain fallback as setBackgroundResource, applied to the image instead.
        String resName = name + getThemePostfix();
        int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());

        if (resId != 0) {
            view.setImageResource(resId);
            return;
        }
        //若该资源不存在
        int defId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (defId != 0) {
            view.setImageResource(defId);
        }
    }

    /**
     * 设置复选框的选择器
     */
    public void setBackgroundSelector(View view, String normalName, String pushName) {
        // Unlike the single-image setters there is no plain-name fallback: if either themed
        // drawable is missing the background is not touched, and a null result from
        // createCheckSelector is passed on to setBackground.
        String resName = normalName + getThemePostfix();
        int normalId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        String pushResName = pushName + getThemePostfix();
        int pushId = context.getResources().getIdentifier(pushResName, "drawable", context.getPackageName());
        if (normalId != 0 && pushId != 0) {
            StateListDrawable bd = PbThemeManager.createCheckSelector(context, normalId, pushId);
            view.setBackground(bd);
        }
    }

    /**
     * 设置状态选择器
     *
     * @param context     应用上下文
     * @param normalResId 正常状态图片
     * @param pushResId   选中状态图片
     * @return 选择器对象
     */
    public static StateListDrawable createCheckSelector(Context context, int normalResId, int pushResId) {
        // A resource id of -1 leaves that state without a drawable; any exception while loading
        // drawables makes the method return null.
        StateListDrawable selectBg = null;
        try {
            selectBg = new StateListDrawable();
            Drawable normal = null;
            Drawable push = null;
            if (normalResId == -1) {
                normal = null;
            } else {
                normal = context.getResources().getDrawable(normalResId);
            }

            if (pushResId == -1) {
                push = null;
            } else {
                push = context.getResources().getDrawable(pushResId);
            }

            // StateListDrawable uses the first entry matching the view state, so selected+enabled
            // must precede enabled-only, and the empty entry, which matches any state such as
            // disabled, comes last.
            selectBg.addState(new int[]{android.R.attr.state_selected,
                            android.R.attr.state_enabled},
                    push);

            selectBg.addState(new int[]{android.R.attr.state_enabled}, normal);
            // 空状态也要设置默认图片
            selectBg.addState(new int[]{}, normal);
            return selectBg;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 设置状态选择器
     *
     * @param context     应用上下文
     * @param normalResId 正常状态图片
     * @param pushResId   按下状态图片
     * @return 选择器对象
     */
    public static StateListDrawable createClickSelector(Context context, int normalResId, int pushResId) {
        StateListDrawable selectBg = null;
        try {
            selectBg = new StateListDrawable();
            Drawable normal = null;
            Drawable push = null;
            if (normalResId == -1) {
                normal = null;
            } else {
                normal = context.getResources().getDrawable(normalResId);
            }

            if (pushResId == -1) {
                push = null;
            } else {
                push = context.getResources().getDrawable(pushResId);
            }

            // Same ordering rule as createCheckSelector, keyed on pressed instead of selected.
            selectBg.addState(new int[]{android.R.attr.state_pressed,
                            android.R.attr.state_enabled},
                    push);

            selectBg.addState(new int[]{android.R.attr.state_enabled}, normal);
            // 空状态也要设置默认图片
            selectBg.addState(new int[]{}, normal);
            return selectBg;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 得到主题颜色
     */

    public int getDefaultStatusBarAndNavBarColor() {
        int color = PbThemeManager.getInstance().getDownColor();
        color = getColorById("c_2_1");
        return color;
    }

    public int getGeneralTextColor() {
        return getColorById("c_1_6");
    }

    public int getSelectedTextColor() {
        return getColorById("c_1_1");
    }

    public int getUpColor() {
        return getColorById("c_1_2");
    }

    public int getDownColor() {
        return getColorById("c_1_3");
    }

    //平盘颜色
    public int getEqualColor() {
        return getColorById("c_1_6");
    }

    //无数据颜色
    public int getNoDataColor() {
        return getColorById("c_1_8");
    }

    public int getUpDownStopTextColor() {
        return getColorById("c_1_5");
    }

    /**
     * 创建自定义shape
     */

    /**
     * 行情列表项按下背景选择器
     **/
    public StateListDrawable getHQListItemPressBackgroundSelector() {
        return createStateListDrawable();
    }

    public StateListDrawable createStateListDrawable() {
        // Pressed color c_4_4 over normal c_4_1, both read from the current theme when called.
        StateListDrawable drawable = createStateListDrawable(PbThemeManager.getInstance().getColorById("c_4_4"),
                PbThemeManager.getInstance().getColorById("c_4_1"));
        return drawable;
    }

    public StateListDrawable createStateListDrawable(int colorPress, int colorNormal) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        ColorDrawable normalDrawable = new ColorDrawable(colorNormal);
        ColorDrawable pressDrawable = new ColorDrawable(colorPress);
        // The pressed entry is added first; the empty state set matches everything, so placed
        // first it would hide the pressed state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

    public ShapeDrawable createBackgroundRoundRectShape() {
        return createBackgroundRoundRectShape("c_4_1", "c_4_13");
    }

    /**
     * Builds a rectangle with all eight corner radii set to 15 px, filled with the colorFill color
     * and outlined with a 3 px stroke in the colorStroke color.
     */
    public ShapeDrawable createBackgroundRoundRectShape(String colorFill, String colorStroke) {
        float[] outerR = new float[]{15, 15, 15, 15, 15, 15, 15, 15};
        RectF inset = new RectF(3, 3, 3, 3);
        float[] innerR = new float[]{15, 15, 15, 15, 15, 15, 15, 15};
        RoundRectShape r = new RoundRectShape(outerR, null, null);
        return new PbShapeDrawable(r, 3, PbThemeManager.getInstance().getColorById(colorFill), PbThemeManager.getInstance().getColorById(colorStroke));
    }


    public ShapeDrawable createBackgroundRectShape() {
        return createBackgroundRectShape(5, "c_4_1", "c_4_13");
    }

    /**
     * sw is the stroke width in pixels; the default overload uses 5 with fill c_4_1 and stroke
     * c_4_13.
     */
    public ShapeDrawable createBackgroundRectShape(int sw, String colorFill, String colorStroke) {
        return new PbShapeDrawable(new RectShape(), sw, PbThemeManager.getInstance().getColorById(colorFill), PbThemeManager.getInstance().getColorById(colorStroke));
    }

    public ColorStateList createColorStateList() {
        return createColorStateList("c_1_1", "c_1_6");
    }

    /**
     * The checked state maps to colorChecked and every other state, through the empty set listed
     * last, to colorUnCheck.
     */
    public ColorStateList createColorStateList(String colorChecked, String colorUnCheck) {
        // 颜色
        int[] colors = new int[]{PbThemeManager.getInstance().getColorById(colorChecked),
                PbThemeManager.getInstance().getColorById(colorUnCheck)};
        // 状态
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_checked};
        states[1] = new int[]{};

        return new ColorStateList(states, colors);
    }

    /**
     * Draws its shape twice with separate paints, fill then outline, so one drawable shows both a
     * fill color and a border color.
     */
    class PbShapeDrawable extends ShapeDrawable {
        private Paint fillPaint, strokePaint;

        public PbShapeDrawable(Shape s, int strokeWidth, int colorFill, int colorStroke) {
            super(s);
            // fillPaint is the drawable's own paint; strokePaint copies it before switching to
            // STROKE style, so it inherits the fill paint's other settings.
            fillPaint = getPaint();
            fillPaint.setColor(colorFill);
            strokePaint = new Paint(fillPaint);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(colorStroke);
        }

        @Override
        protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
            // The paint argument is ignored; the stroke is drawn second so it sits on top of the
            // fill's edge.
            shape.draw(canvas, fillPaint);
            shape.draw(canvas, strokePaint);
        }
    }
}

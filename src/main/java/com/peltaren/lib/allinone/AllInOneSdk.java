/*
 * Runs a single panel attached to one Activity and holds its layout sizes, channel, environment
 * and mode. getInstance builds the object once per Activity, and its constructor derives item,
 * header and bottom sizes from the screen width. The chained setters configure it until show adds
 * an AioRootView over the Activity content and registers PackageUtil. After show, every setter
 * except setEnvironment and setDataReadyListener returns without changing anything. The mode and
 * both listener lists are static and shared with the views; dismiss detaches the view, clears both
 * lists and drops the instance, so the next getInstance starts fresh.
 */
package com.peltaren.lib.allinone;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.peltaren.lib.allinone.pkg.PackageUtil;
import com.peltaren.lib.allinone.statistics.IAioStatisticsCallback;
import com.peltaren.lib.allinone.util.ScreenUtil;
import com.peltaren.lib.allinone.view.AioItemView;
import com.peltaren.lib.allinone.view.AioRootView;
import com.peltaren.lib.allinone.view.IAioItemViewListener;

import java.util.ArrayList;
import java.util.List;

public class AllInOneSdk {

    // 默认样式2
    public static final int DEFAULT_MODE = 1;
    /**
     * Number of parts the screen width is divided into by computeColumnWidth.
     */
    public static final int COLUMN_COUNT = 3;
    // 按照参考页的大小比例计算Item的宽高
    private static final int BASE_WIDTH = 248, BASE_ITEM_HEIGHT = 140, BASE_SCREEN_WIDTH = 1080, BASE_HEADER_HEIGHT = 315, BASE_SCREEN_HEIGHT = 1080, BASE_BOTTOM_HEIGHT = 150;
    // item激活状态
    private static final boolean ENABLE_FLAG = true;
    // 默认间隙
    public static final int DEFAULT_GAP = 35;
    // AIO详情页加载超时
    private static final long TIMEOUT_MS = 2 * 1000;
    // 全局监听
    private static final List<IAioGlobalListener> globalListeners = new ArrayList<>();
    // 当前模式
    private static int currentMode;
    /**
     * Set by getInstance and cleared only by dismiss; reportEvent and notifyGlobalListeners check
     * it before doing anything.
     */
    private static AllInOneSdk instance;
    // 测试环境
    private static boolean testEnv;
    /**
     * Static, so registrations are shared across all callers and last until dismiss clears them.
     */
    private static final List<IAioItemViewListener> itemViewListeners = new ArrayList<>();
    /**
     * Only stored and returned by its getter; unlike most setters, its setter still works after
     * show.
     */
    private IAioDataReadyListener dataReadyListener;
    // 是否已经show
    private boolean shown = false;

    /**
     * Always the Activity given to getInstance, which lets show cast it back to add the content
     * view.
     */
    private Context context;
    // 渠道id
    private String channelId;
    // 统计回调
    private IAioStatisticsCallback statisticsCallback;
    /**
     * Non-null only between show and dismiss; show uses it to avoid adding a second root view, and
     * the lifecycle forwarders do nothing while it is null.
     */
    private AioRootView rootView;
    // item宽高
    private int itemWidth = 0;
    private int itemHeight = 0;
    // 屏幕宽高
    private int screenWidth = 0;
    // header高度
    private int headerHeight = 0;
    // 屏幕高度
    private int screenHeight = 0;

    /**
     * Bottom strip height, scaled by computeHeights from the 150 over 1080 reference.
     */
    private int bottomHeight = 0;
    // 底部位置偏移
    private int bottomOffset = 0;

    // 环境
    private int envIndex = AioEnvironment.ENV_ONLINE;

    // 是否允许
    private boolean enabled = true;

    /**
     * The compute calls must run in this order: item height is derived from the column width, and
     * the header and bottom heights from the screen sizes.
     */
    private AllInOneSdk(Activity activity) {
        shown = false;
        this.context = activity;
        computeColumnWidth();
        computeItemHeight();
        computeScreenSizes();
        computeHeights();
    }

    public static boolean isTestEnv() {
        return testEnv;
    }

    public static int getMode() {
        return currentMode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the existing object for the same Activity, and throws for a null Activity or for a
     * different one while an instance is alive; after dismiss any Activity may create a new one.
     */
    public static AllInOneSdk getInstance(Activity activity) {
        if (activity == null) throw new IllegalStateException("activity is null");
        if (instance == null) instance = new AllInOneSdk(activity);
        else {
            if (!instance.context.equals(activity)) throw new IllegalStateException("SDK重复初始化");
        }
        return instance;
    }

    /**
     * 设置底部偏移, 小于0时按0处理
     */
    public AllInOneSdk setBottomOffset(int bottomOffset) {
        // Once shown, the panel keeps the offset it was created with, because show passes it to
        // the root view only once.
        if (shown) return this;
        this.bottomOffset = bottomOffset < 0 ? 0 : bottomOffset;
        return this;
    }

    public AllInOneSdk setMode(int mode) {
        if (shown) return this;
        applyMode(mode);
        return this;
    }

    public AllInOneSdk setEnabled(boolean enabled) {
        if (shown) return this;
        this.enabled = enabled;
        return this;
    }

    public AllInOneSdk setChannelId(String channelId) {
        if (shown) return this;
        // The id is percent-encoded before getRelatesUrl puts it in the query string, so "a b"
        // becomes "a%20b"; show later rejects a null or empty id.
        this.channelId = Uri.encode(channelId, "UTF-8");
        return this;
    }

    /**
     * Any value other than ENV_TEST selects ENV_ONLINE, so envIndex always indexes RELATES_URLS
     * validly and the static testEnv flag follows it; this setter is not blocked after show.
     */
    public AllInOneSdk setEnvironment(int env) {
        if (env == AioEnvironment.ENV_TEST) envIndex = AioEnvironment.ENV_TEST;
        else envIndex = AioEnvironment.ENV_ONLINE;
        testEnv = envIndex != AioEnvironment.ENV_ONLINE;
        return this;
    }

    public AllInOneSdk setStatisticsCallback(IAioStatisticsCallback statisticsCallback) {
        if (shown) return this;
        this.statisticsCallback = statisticsCallback;
        return this;
    }

    public AllInOneSdk setDataReadyListener(IAioDataReadyListener dataReadyListener) {
        this.dataReadyListener = dataReadyListener;
        return this;
    }

    /**
     * Static so views can report without holding the object; events are dropped when there is no
     * instance or no callback.
     */
    public static void reportEvent(String eventId, String param) {
        if (instance != null && instance.statisticsCallback != null) {
            instance.statisticsCallback.onEvent(eventId, param);
        }
    }


    /**
     * Fills the encoded channel id into the template of the current environment.
     */
    public String getRelatesUrl() {
        return String.format(AioEnvironment.RELATES_URLS[envIndex], channelId);
    }

    /**
     * The channel check comes first, so a call without an id throws before any view is built.
     */
    public void show() {
        if (TextUtils.isEmpty(channelId)) throw new IllegalArgumentException("ChannelId不能为空");
        if (rootView != null) return;
        rootView = new AioRootView(context, this);
        rootView.setBottomPositionOffset(bottomOffset);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((Activity) context).addContentView(rootView, lp);
        PackageUtil.register(context);
        // From here on, the guarded setters stop taking effect.
        shown = true;
    }

    /**
     * Unregisters PackageUtil and detaches the root view from its parent when it has one; it also
     * works when show was never called.
     */
    public void dismiss() {
        PackageUtil.unregister(context);
        if (rootView != null) {
            rootView.removeAllViews();
            if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            rootView = null;
        }
        shown = false;
        // After this, listeners must be added again following the next getInstance; currentMode
        // and testEnv are also static but are left unchanged.
        globalListeners.clear();
        itemViewListeners.clear();
        instance = null;
    }

    /**
     * The four lifecycle forwarders do nothing before show or after dismiss.
     */
    public void onResume() {
        if (rootView != null) rootView.showDragView();
    }

    public void onPause() {
        if (rootView != null) rootView.hideDragView();
    }

    public void onStop() {
        if (rootView != null) rootView.expandDragView();
    }

    public void onDestroyView() {
        if (rootView != null) rootView.collapseDragView();
    }

    /**
     * 切换到测试模式
     */
    public void switchToTestMode() {
        // Returns early when already in test mode, so listeners hear only real changes; setMode,
        // by contrast, never notifies.
        if (currentMode == MODE_TEST) return;
        applyMode(MODE_TEST);
        notifyGlobalListeners();
    }

    /**
     * 切换到在线模式
     */
    public void switchToOnlineMode() {
        if (currentMode == MODE_ONLINE) return;
        applyMode(MODE_ONLINE);
        notifyGlobalListeners();
    }

    /**
     * Clamps to the two modes: 1 or more becomes MODE_ONLINE, and anything lower, such as -3,
     * becomes MODE_TEST.
     */
    private void applyMode(int mode) {
        if (mode >= MODE_ONLINE) {
            currentMode = MODE_ONLINE;
        } else currentMode = MODE_TEST;
    }

    public static final int MODE_TEST = 0;
    public static final int MODE_ONLINE = 1;

    /**
     * Screen width minus two dpToPx(1) margins, split into COLUMN_COUNT parts with integer
     * division; with a 1080 px screen and dpToPx returning 3, this gives (1080 - 6) / 3 = 358.
     */
    private void computeColumnWidth() {
        // 点处View的宽高计算
        itemWidth = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context, 1.0F) * 2) / COLUMN_COUNT;
    }

    /**
     * Keeps the 140 to 248 reference ratio, so 358 * 140 / 248 = 202 after truncation.
     */
    private void computeItemHeight() {
        // 点处View的宽高计算
        itemHeight = ((getColumnWidth() * BASE_ITEM_HEIGHT) / BASE_WIDTH);
    }

    public int getColumnWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    private void computeScreenSizes() {
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = screenWidth;
    }

    /**
     * Scales the reference heights; for a 720 px width the header is 720 * 315 / 1080 = 210, and
     * with screenHeight also 720 the bottom is 720 * 150 / 1080 = 100.
     */
    private void computeHeights() {
        // AIO详情页和全屏同比高度
        headerHeight = ((screenWidth * BASE_HEADER_HEIGHT) / BASE_SCREEN_WIDTH);
        bottomHeight = ((screenHeight * BASE_BOTTOM_HEIGHT) / BASE_SCREEN_HEIGHT);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Always true, because it returns a constant.
     */
    public static boolean isSupported() {
        return ENABLE_FLAG;
    }

    public int getBottomHeight() {
        return bottomHeight;
    }

    public static long getTimeout() {
        return TIMEOUT_MS;
    }

    public IAioDataReadyListener getDataReadyListener() {
        return dataReadyListener;
    }

    /**
     * Null and already registered listeners are ignored, so each listener is called at most once
     * per notification.
     */
    public static void addGlobalListener(IAioGlobalListener listener) {
        if (listener == null) return;
        if (globalListeners.contains(listener)) return;
        globalListeners.add(listener);
    }

    public static void removeGlobalListener(IAioGlobalListener listener) {
        if (listener == null) return;
        if (globalListeners.contains(listener)) {
            globalListeners.remove(listener);
        }
    }

    /**
     * Sends the current mode to every global listener, but only while an instance exists.
     */
    private static void notifyGlobalListeners() {
        if (instance == null) return;
        for (IAioGlobalListener listener : globalListeners) {
            listener.onModeChanged(currentMode);
        }
    }

    public static void addItemViewListener(IAioItemViewListener listener) {
        if (listener == null) return;
        if (itemViewListeners.contains(listener)) return;
        itemViewListeners.add(listener);
    }

    public static void removeItemViewListener(IAioItemViewListener listener) {
        if (listener == null) return;
        if (itemViewListeners.contains(listener)) {
            itemViewListeners.remove(listener);
        }
    }

    /**
     * Passes the opened item to every registered listener without filtering, so each listener must
     * decide whether the item concerns it.
     */
    public static void notifyItemView(AioItemView itemView) {
        for (IAioItemViewListener listener : itemViewListeners) {
            listener.onOtherItemOpened(itemView);
        }
    }
}

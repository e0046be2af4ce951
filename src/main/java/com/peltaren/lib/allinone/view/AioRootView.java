/*
 * Vertical container that, once attached, loads item data in the background and shows it in one
 * AioDragView placed near its bottom edge. The load fetches the SDK's relates URL, caches a
 * non-empty response under the URL's MD5, falls back to that cache when the fetch fails, reorders
 * the items, and waits for a measured height before returning. Detaching cancels the load. A
 * touch-down outside the drag view is intercepted to expand it; the public show, hide, expand and
 * collapse methods do nothing before data arrives.
 */
package com.peltaren.lib.allinone.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.peltaren.lib.allinone.AllInOneSdk;
import com.peltaren.lib.allinone.IAioDataReadyListener;
import com.peltaren.lib.allinone.model.AioItemData;
import com.peltaren.lib.allinone.util.AioHttp;
import com.peltaren.lib.allinone.util.LogUtil;
import com.peltaren.lib.allinone.util.MD5Util;
import com.peltaren.lib.allinone.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AioRootView extends LinearLayout {
    private AioDragView dragView;

    /**
     * Gap in pixels between the drag view's bottom and this view's bottom; it is read only in
     * showItems, so it must be set before data arrives.
     */
    private int bottomPositionOffset = 0;
    /**
     * Written on the UI thread in onMeasure and polled by the loading thread, hence volatile; the
     * load waits while it is 0.
     */
    private volatile int measuredHeight = 0;

    private Context context;
    private AllInOneSdk sdk;

    public AioRootView(Context context, AllInOneSdk sdk) {
        super(context);
        this.context = context;
        this.sdk = sdk;

        // Fails fast with IllegalArgumentException, since touch handling and loading both
        // dereference sdk.
        checkSdk();

        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setBottomPositionOffset(int bottomPositionOffset) {
        this.bottomPositionOffset = bottomPositionOffset;
    }

    private void checkSdk() {
        if (sdk == null) {
            throw new IllegalArgumentException("AllInOneSdk is null");
        }
    }

    /**
     * An empty override, so configuration changes are not passed on to the superclass.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        startLoad();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        cancelLoad();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined; later events of a gesture follow the default interception.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return super.onInterceptTouchEvent(ev);
        }

        if (!sdk.isEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }

        float x = ev.getX();
        float y = ev.getY();

        // A down outside the drag view, including any down before the drag view exists, is
        // consumed and expands it; expandDragView does nothing if the view is absent or already
        // expanded.
        if (!isTouchInside(x, y)) {
            //点到View外面来了，如果没有展开的情况下，展开
            expandDragView();
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    private boolean isTouchInside(float x, float y) {
        if (dragView == null) {
            return false;
        }

        // Bounds are inclusive and in this view's coordinates, the same space as the child's left,
        // top, right and bottom.
        return x >= dragView.getLeft() && x <= dragView.getRight()
                && y >= dragView.getTop() && y <= dragView.getBottom();
    }

    private AsyncTask<Void, Void, List<AioItemData>> loadTask;

    private void startLoad() {
        // Only one load runs at a time; loadTask is cleared on cancel, after items are shown, or
        // on detach.
        if (loadTask != null) {
            return;
        }

        loadTask = new AsyncTask<Void, Void, List<AioItemData>>() {
            @Override
            protected List<AioItemData> doInBackground(Void... voids) {
                return loadItems(voids);
            }

            @Override
            protected void onPostExecute(List<AioItemData> aioItemDataList) {
                onItemsLoaded(aioItemDataList);
            }

            @Override
            protected void onCancelled() {
                loadTask = null;
            }

            protected List<AioItemData> loadItems(Void... voids) {
                AioHttp http = new AioHttp();

                String resp = http.httpGet(sdk.getRelatesUrl());
                List<AioItemData> aioItemDataList = http.parseItemList(resp);

                // A list with at least one item is accepted, and its raw response is cached under
                // the MD5 of the URL.
                if (aioItemDataList != null && aioItemDataList.size() >= 1) {
                    //如果获取了新数据，则存到缓存
                    String cacheKey = MD5Util.md5(sdk.getRelatesUrl());
                    http.saveCache(context, cacheKey, resp);
                } else {
                    //如果服务端返回的json正常解析了，但里面items数为0，则返回null
                    if (http.isResponseOk(resp)) {
                        return null;
                    }

                    //如果服务端获取失败了，则加载缓存数据
                    String cacheKey = MD5Util.md5(sdk.getRelatesUrl());
                    // For a failed request, the last saved response for this URL is parsed again.
                    resp = http.loadCache(context, cacheKey);
                    aioItemDataList = http.parseItemList(resp);

                    //如果缓存数据数为0，说明缓存的数据也为异常数据
                    if (aioItemDataList == null || aioItemDataList.size() < 1) {
                        return null;
                    }
                }

                List<AioItemData> sortedList = reorderItems(aioItemDataList);

                //再次回到UI线程前，确保获取到了measuredHeight，如果没有获取到，合理的方法是sleep
                while (measuredHeight <= 0) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return null;
                    }
                }

                return sortedList;
            }

            // Examples: [A] becomes [type 2, type 1, A]; [A, B] becomes [type 2, B, A]; [A, B, C]
            // is reversed in place to [C, B, A]. Lists shorter than three are padded with "more"
            // tiles up to three entries.
            private List<AioItemData> reorderItems(List<AioItemData> aioItemDataList) {
                if (aioItemDataList == null || aioItemDataList.size() < 1) {
                    return null;
                } else if (aioItemDataList.size() == 1) {
                    List<AioItemData> sortedList = new ArrayList<>();

                    sortedList.add(new AioItemData(2));
                    sortedList.add(new AioItemData(1));
                    sortedList.add(aioItemDataList.get(0));

                    return sortedList;
                } else if (aioItemDataList.size() == 2) {
                    List<AioItemData> sortedList = new ArrayList<>();

                    sortedList.add(new AioItemData(2));
                    sortedList.add(aioItemDataList.get(1));
                    sortedList.add(aioItemDataList.get(0));

                    return sortedList;
                } else {
                    Collections.reverse(aioItemDataList);

                    return aioItemDataList;
                }
            }

            protected void onItemsLoaded(List<AioItemData> aioItemDataList) {
                // A null or empty result clears any drag view already shown; loadTask stays set
                // until detach, so no reload starts while attached.
                if (aioItemDataList == null || aioItemDataList.size() < 1) {
                    LogUtil.logError("\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a");
                    removeAllViews();
                    return;
                }

                showItems(aioItemDataList);

                loadTask = null;
            }
        };

        loadTask.execute();
    }

    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    private void showItems(List<AioItemData> aioItemDataList) {
        this.removeAllViews();

        dragView = new AioDragView(context, sdk, aioItemDataList);
        // Width is the screen width plus 35 dp, so the drag view is wider than the screen.
        int width = ScreenUtil.getScreenWidth(context) + ScreenUtil.dip2px(context, 35.0F);
        int height = sdk.getItemHeight() + sdk.getBottomHeight();

        LayoutParams layoutParams = new LayoutParams(width, height);

        // Puts the drag view's bottom bottomPositionOffset above this view's bottom. Example:
        // height 1800, offset 100, item 300, bottom 60 gives a margin of 1340, and 1340 + 360 =
        // 1700 = 1800 - 100.
        layoutParams.topMargin = measuredHeight - bottomPositionOffset - sdk.getItemHeight() - sdk.getBottomHeight();

        this.addView(dragView, layoutParams);

        // The listener is told only after the drag view has been added.
        IAioDataReadyListener listener = sdk.getDataReadyListener();
        if (listener != null) {
            listener.onDataReady();
        }
    }

    public void showDragView() {
        if (dragView == null) {
            return;
        }

        if (dragView.getVisibility() == VISIBLE) {
            return;
        }

        dragView.setVisibility(VISIBLE);
    }

    public void hideDragView() {
        if (dragView == null) {
            return;
        }

        if (dragView.getVisibility() != VISIBLE) {
            return;
        }

        dragView.setVisibility(GONE);
    }

    public void expandDragView() {
        if (dragView == null) {
            return;
        }

        // State is checked first so repeated calls do not run expand again.
        if (!dragView.isExpanded()) {
            dragView.expand();
        }
    }

    public void collapseDragView() {
        if (dragView == null) {
            return;
        }

        // Likewise, collapse runs only from the expanded state.
        if (dragView.isExpanded()) {
            dragView.collapse();
        }
    }
}

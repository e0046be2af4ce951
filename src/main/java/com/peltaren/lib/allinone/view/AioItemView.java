/*
 * Builds and runs one tile of the all-in-one strip. createView fills the tile from AioItemData and
 * wires clicks: an installed package is launched, otherwise a slide-in download panel is toggled.
 * The attach callback registers with PackageUtil and AllInOneSdk, so package changes toggle the
 * mask, mode changes swap the default picture and another tile opening closes this panel. Detach
 * undoes the registrations, cancels the picture load and recycles the bitmap. A background
 * AsyncTask waits for the first layout, then decodes the channel picture from a one-day file cache
 * or downloads it, and sets it as the background.
 */
package com.peltaren.lib.allinone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.peltaren.lib.allinone.AllInOneSdk;
import com.peltaren.lib.allinone.IAioGlobalListener;
import com.peltaren.lib.allinone.R;
import com.peltaren.lib.allinone.model.AioItemData;
import com.peltaren.lib.allinone.pkg.IPkgChangeListener;
import com.peltaren.lib.allinone.pkg.PackageUtil;
import com.peltaren.lib.allinone.util.AppUtil;
import com.peltaren.lib.allinone.util.BitmapUtil;
import com.peltaren.lib.allinone.util.FileCacheUtil;
import com.peltaren.lib.allinone.util.FileDownload;
import com.peltaren.lib.allinone.util.LogUtil;
import com.peltaren.lib.allinone.util.MD5Util;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * AIO子块view
 * 包括App块，下载提示tip块
 */
public class AioItemView implements IAioGlobalListener, IPkgChangeListener, IAioItemViewListener {
    /**
     * Length of both panel animations; the auto-hide timer is armed only when the SDK timeout is
     * longer than this, so a timeout of 500 ms or less leaves the panel open until it is tapped.
     */
    private static final long ANIMATION_DURATION_MS = 500;

    private static final int MSG_HIDE_DOWNLOAD = 1;//尝试隐藏下载面板

    /**
     * Gates updateDefaultPic: mode changes may replace the background only while this is true, so
     * a loaded picture or a "more" tile's artwork is not overwritten.
     */
    private boolean showingDefaultPic = true;//是否显示默认图片内容

    private TextView titleView;//标题
    private TextView descView;//描述

    private RelativeLayout appLayout;//app型

    private View maskView;//遮罩层

    private LinearLayout downloadLayout;//下载提示
    private ImageView downloadIcon;//下载提示icon
    private TextView downloadSizeView;//下载文件大小
    /**
     * Written by the layout listener on the UI thread and polled by the picture task's worker
     * thread, hence volatile; 0 means no layout yet, and the task will not decode until the width
     * is positive.
     */
    volatile int measuredWidth = 0, measuredHeight = 0;//拿到的view高宽

    Context context;
    AioItemData itemData;//子块数据

    /**
     * Nulled on detach and recreated on the next attach; it holds the tile only weakly, so a
     * pending delayed hide does not keep a dropped tile alive.
     */
    WeakHandler handler = new WeakHandler(this);//控制下载提示面板显示时间

    /**
     * Only stores its arguments; nothing is inflated or registered until createView and the attach
     * callback run.
     */
    public AioItemView(Context context, AioItemData itemData) {
        this.itemData = itemData;
        this.context = context;
    }

    public View createView() {
        // Inflated with a null parent, so the caller supplies layout params when adding the
        // returned view.
        final View itemView = LayoutInflater.from(context).inflate(R.layout.layout_item_aio, null);

        appLayout = (RelativeLayout) itemView.findViewById(R.id.rl_app);

        titleView = (TextView) itemView.findViewById(R.id.tv_app_title);
        descView = (TextView) itemView.findViewById(R.id.tv_app_desc);

        maskView = itemView.findViewById(R.id.mask);

        downloadLayout = (LinearLayout) itemView.findViewById(R.id.ll_app_download);
        downloadIcon = (ImageView) itemView.findViewById(R.id.iv_app_download_icon);
        downloadSizeView = (TextView) itemView.findViewById(R.id.tv_app_download_size);

        //页面重新挂载之前，先隐藏下载面板和遮罩，等待动画显示和全局状态
        downloadLayout.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);

        showingDefaultPic = true;
        // Starts from the default picture for the current SDK mode; type 1 and 2 tiles overwrite
        // it further down.
        updateDefaultPic(AllInOneSdk.getMode());

        // Records the size on every layout pass; the picture task spins until this first gives a
        // positive width and then decodes to these dimensions.
        itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v,
                                       int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                measuredWidth = itemView.getMeasuredWidth();
                measuredHeight = itemView.getMeasuredHeight();
            }
        });

        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onViewAttachedToWindow(View v) {
                // Each registration made here is undone in onViewDetachedFromWindow, so every
                // attach is paired with a detach.
                PackageUtil.addListener(AioItemView.this);
                if (handler == null) {
                    handler = new WeakHandler(AioItemView.this);
                }

                AllInOneSdk.addItemViewListener((IAioItemViewListener) AioItemView.this);
                AllInOneSdk.addGlobalListener((IAioGlobalListener) AioItemView.this);

                // Detach always nulls loadTask, so this skips only when attach fires again without
                // a detach in between.
                if (loadTask != null) return;

                loadTask = new AsyncTask<String, Void, Bitmap>() {
                    // Result slot set by the download callback; loadBitmap returns whatever it
                    // holds once download() returns, so it stays null on failure or if no callback
                    // ran.
                    Bitmap bitmap = null;

                    @Override
                    protected Bitmap doInBackground(String... strings) {
                        return loadBitmap(strings);
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        onBitmapLoaded(bitmap);
                    }

                    protected Bitmap loadBitmap(String... strings) {
                        // 等待布局完成，拿到view宽度后再解码图片
                        while (measuredWidth <= 0) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                return null;
                            }
                        }

                        // A null, missing or empty picture URL yields null, which onBitmapLoaded
                        // turns into the default picture.
                        if (strings == null || strings.length < 1 || TextUtils.isEmpty(strings[0])) {
                            return null;
                        }
                        String url = strings[0];

                        File cacheDirectory = FileCacheUtil.getCacheDirectory(context, Environment.DIRECTORY_PICTURES);
                        // Without a cache directory the picture is fetched on every load and never
                        // stored.
                        if (cacheDirectory == null) {
                            //没有缓存路径
                            return BitmapUtil.downloadBitmap(url);
                        }

                        // The cache file is named by the MD5 of the URL, so each distinct URL maps
                        // to one file and a changed URL misses the cache.
                        String md5 = MD5Util.md5(url);
                        String path = cacheDirectory.getAbsolutePath() + File.separator + md5;
                        File file = new File(path);
                        // One day in milliseconds: 24*60*60*1000 = 86,400,000. A file written 23 h
                        // ago is decoded from disk; one written 25 h ago is deleted and fetched
                        // again.
                        long limit = 24 * 60 * 60 * 1000;
                        if (file.exists()) {
                            long delta = System.currentTimeMillis() - file.lastModified();
                            if (delta < limit) {
                                return BitmapUtil.decodeSampledBitmap(file, measuredWidth, measuredHeight);
                            }
                            file.delete();
                        }

                        // Downloads into the same cache path, so a load within the next day reads
                        // the file instead.
                        FileDownload download = new FileDownload(path, url, new FileDownload.IDownloadCallback() {
                            @Override
                            public void onSuccess(File file) {
                                bitmap = BitmapUtil.decodeSampledBitmap(file, measuredWidth, measuredHeight);
                            }

                            @Override
                            public void onFailure(Exception e) {
                                bitmap = null;
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(int current, int length) {

                            }
                        });
                        download.download();

                        return bitmap;
                    }

                    // Runs on the UI thread only for a load that was not cancelled.
                    protected void onBitmapLoaded(Bitmap bitmap) {
                        if (appLayout == null) {
                            return;
                        }

                        // A null or zero-width bitmap means the load, download or decode failed,
                        // so the tile keeps the mode's default picture.
                        if (bitmap == null || bitmap.getWidth() <= 0) {
                            updateDefaultPic(AllInOneSdk.getMode());
                            return;
                        }

                        picBitmap = bitmap;
                        showPicBitmap();
                    }
                };

                // The item's picture URL becomes strings[0] in loadBitmap.
                loadTask.execute(itemData.getChannelPicUrl());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                PackageUtil.removeListener(AioItemView.this);

                // Drops any pending auto-hide so it cannot fire for a detached tile.
                handler.removeMessages(MSG_HIDE_DOWNLOAD);
                // The handler is set to null here and recreated on the next attach.
                handler = null;

                AllInOneSdk.removeItemViewListener((IAioItemViewListener) AioItemView.this);
                AllInOneSdk.removeGlobalListener((IAioGlobalListener) AioItemView.this);

                // cancel(true) interrupts the worker so the layout wait can stop, and
                // onPostExecute is then skipped, so no bitmap is applied after detach.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = null;
                // The layout background is reset to the default picture before the bitmap is
                // recycled, and picBitmap is cleared.
                if (picBitmap != null) {
                    // The flag must be set first, because updateDefaultPic returns early while it
                    // is false.
                    showingDefaultPic = true;
                    updateDefaultPic(AllInOneSdk.getMode());
                    picBitmap.recycle();
                    picBitmap = null;
                }
            }
        });

        // Types 1 and 2 are "more apps" tiles with fixed artwork; they return before any text,
        // mask or click setup. The flag is cleared so mode changes leave the artwork alone, though
        // a later successful picture load still replaces it.
        if (itemData.getType() == 1) {
            //更多app点图
            appLayout.setBackgroundResource(R.mipmap.aio_item_more_one);
            showingDefaultPic = false;

            return itemView;
        } else if (itemData.getType() == 2) {
            //更多app多图
            appLayout.setBackgroundResource(R.mipmap.aio_item_more_two);
            showingDefaultPic = false;

            return itemView;
        }

        downloadSizeView.setText(itemData.getFormattedAppSize());

        //非更多的包块
        if (PackageUtil.isPackageInstalled(context, itemData.getPkgName())) {
            maskView.setVisibility(View.GONE);
        } else {
            maskView.setVisibility(View.VISIBLE);
        }

        // An empty title or remark uses INVISIBLE rather than GONE, so the text keeps its space in
        // the layout.
        if (!TextUtils.isEmpty(itemData.getChannelTitle())) {
            titleView.setText(itemData.getChannelTitle());

            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(itemData.getChannelRemark())) {
            descView.setText(itemData.getChannelRemark());

            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.INVISIBLE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AioItemView.class);
                // Installation is checked again at click time rather than read from the mask.
                if (PackageUtil.isPackageInstalled(context, itemData.getPkgName())) {
                    AllInOneSdk.reportEvent("xttd_openAPP", itemData.getChannelId());
                    // A tile for the host app's own package is not launched; only an error is
                    // logged.
                    if (!itemData.getPkgName().equals(context.getPackageName())) {
                        PackageUtil.launchApp(context, itemData.getPkgName());
                    } else {
                        LogUtil.logError("\u70b9\u51fb\u7684app\u5305\u540d\u4e0e\u5f53\u524dapp\u7684\u5305\u540d\u4e00\u81f4");
                    }
                } else {
                    AllInOneSdk.reportEvent("xttd_clickAPP", itemData.getChannelId());

                    // For an uninstalled package a second tap closes the open panel.
                    if (downloadLayout.getVisibility() == View.VISIBLE) {
                        hideDownloadPanel();
                    } else {
                        showDownloadPanel();
                    }
                }
                MethodInfo.onClickEventEnd();
            }
        });

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AioItemView.class);
                // Tapping the panel reports the event, opens the item's link and then closes the
                // panel.
                AllInOneSdk.reportEvent("xttd_downAPP", itemData.getChannelId());

                AppUtil.openUrl(context, itemData.getLinkUrl());

                hideDownloadPanel();
                MethodInfo.onClickEventEnd();
            }
        });

        return itemView;
    }

    @Override
    public void onOtherItemOpened(AioItemView itemView) {
        // The tile that opened its panel skips itself; every other tile that receives this closes
        // its own panel.
        if (!this.equals(itemView)) {
            hideDownloadPanel();
        }
    }

    @Override
    public void onPackageRemoved(String packageName) {
        if (TextUtils.equals(packageName, itemData.getPkgName())) {
            maskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPackageAdded(String packageName) {
        if (TextUtils.equals(packageName, itemData.getPkgName())) {
            maskView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onModeChanged(int type) {
        // The SDK mode arrives as type; updateDefaultPic applies it only while the default picture
        // is showing.
        updateDefaultPic(type);
    }

    private void updateDefaultPic(int type) {
        if (appLayout == null || !showingDefaultPic) {
            return;
        }

        // Mode 1 selects the "_b" default picture; every other value uses the plain one.
        if (type == 1) {
            appLayout.setBackgroundResource(R.mipmap.aio_item_default_pic_b);
        } else {
            appLayout.setBackgroundResource(R.mipmap.aio_item_default_pic);
        }
    }

    /**
     * Created on attach and nulled on detach; picBitmap is the decoded picture used as background
     * until detach recycles it.
     */
    AsyncTask<String, Void, Bitmap> loadTask;
    Bitmap picBitmap;


    /**
     * Does nothing while no picture is loaded; otherwise it clears showingDefaultPic so later mode
     * changes keep the picture.
     */
    final void showPicBitmap() {
        if (picBitmap == null) {
            return;
        }
        appLayout.setBackground(new BitmapDrawable(context.getResources(), picBitmap));

        showingDefaultPic = false;
    }


    //显示下载提示
    private void showDownloadPanel() {
        // The early return stops a repeated show from re-notifying the SDK or restarting the
        // animation.
        if (downloadLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // This tile is reported to the SDK as opened before its panel appears.
        AllInOneSdk.notifyItemView(this);

        // Example: a 3000 ms timeout queues a hide 3000 ms later; a timeout of 500 or less queues
        // none. Any earlier pending hide is removed first, so the timer restarts.
        if (AllInOneSdk.getTimeout() > ANIMATION_DURATION_MS) {
            handler.removeMessages(MSG_HIDE_DOWNLOAD);
            handler.sendEmptyMessageDelayed(MSG_HIDE_DOWNLOAD, AllInOneSdk.getTimeout());
        }

        downloadLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_item_app_download_in);
        animation.setDuration(ANIMATION_DURATION_MS);
        downloadLayout.startAnimation(animation);
    }

    private void hideDownloadPanel() {
        // The pending hide is cleared even when the panel is already hidden, so a stale message
        // cannot fire later.
        handler.removeMessages(MSG_HIDE_DOWNLOAD);

        if (downloadLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_item_app_download_out);
        animation.setDuration(ANIMATION_DURATION_MS);
        downloadLayout.startAnimation(animation);

        downloadLayout.setVisibility(View.GONE);
    }

    /**
     * Static, with a weak reference, so queued messages do not pin the tile; a message for a tile
     * already collected is dropped.
     */
    static class WeakHandler extends Handler {
        private final WeakReference<AioItemView> ref;

        private WeakHandler(AioItemView view) {
            ref = new WeakReference<AioItemView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            AioItemView view = ref.get();
            if (view == null || msg == null) {
                return;
            }

            // Only MSG_HIDE_DOWNLOAD is handled; other message codes are ignored.
            if (msg.what == MSG_HIDE_DOWNLOAD) {
                view.hideDownloadPanel();
            }
        }
    }
}

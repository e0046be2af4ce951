/*
 * Shows a startup advertisement image on a given view. Construction queues a background task that
 * loads the image from the app's files directory, or a bundled drawable when that file is absent,
 * then posts to the main thread to show the view with the image as its background. dismiss hides
 * the view on the main thread and sets a flag that stops a later load from showing it again. Both
 * posts go through the same main-looper handler, so their order decides what the user sees.
 */
package com.galrero.pbmobile.startup.startupadv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class StartupImgLoader {
    private final View view;
    private final Handler mainHandler;
    private Context context;
    private final ExecutorService executor;
    private Drawable advDrawable;
    private final String advFileName = "pbadv.png";
    private boolean autoShow = false;
    /**
     * Written and read only inside runnables posted to the main looper.
     */
    private boolean dismissed = false;

    public StartupImgLoader(Context context, View view, boolean is2Dismiss) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.view = view;
        executor = PbPublicExecutorServices.getPubService();
        this.autoShow = is2Dismiss;
        loadInBackground();
    }

    public StartupImgLoader(Context context, View view) {
        this(context, view, false);
    }

    private void loadAdvDrawable() {
        if (view == null)
            return;
        String dirPath = context.getFilesDir().getAbsolutePath();
        // Resolves to filesDir/CONF_PATH/pbadv.png.
        File imgFile = new File(dirPath + "/" + PbGlobalData.CONF_PATH + "/" + advFileName);
        if (imgFile.exists()) {
            advDrawable = Drawable.createFromPath(imgFile.getAbsolutePath());
        } else {
            advDrawable = context.getResources().getDrawable(R.drawable.pb_loading);
        }
    }

    public void dismiss() {
        mainHandler.post(() -> {
            if (view == null)
                return;
            dismissed = true;
            view.setVisibility(View.GONE);
        });
    }

    private void loadInBackground() {
        executor.execute(() -> {
            loadAdvDrawable();
            mainHandler.post(() -> {
                // If dismiss ran first, the view stays hidden and no image is applied; if the load
                // finishes first, a later dismiss still hides it.
                if (view == null || dismissed)
                    return;
                view.setVisibility(View.VISIBLE);
                view.setBackground(getAdvDrawable());
            });
        });
    }

    /**
     * Returns null until the background load has set it.
     */
    public Drawable getAdvDrawable() {
        return advDrawable;
    }
}

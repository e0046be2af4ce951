/*
 * Builds the startup new-features screen inside a given container. It reads the asset image names
 * from global app info and, only if there is at least one, inflates a skip button, a ViewPager and
 * one indicator dot per name. The images are decoded from assets on a shared background executor,
 * and the finished array is sent as a message to a handler that builds the page adapter on the
 * handler's own thread. The manager also listens for page changes to move the checked dot.
 */
package com.galrero.pbmobile.startup.newfutures;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.io.BufferedInputStream;
import java.util.concurrent.ExecutorService;

@Instrumented
public class NewFutresManager implements ViewPager.OnPageChangeListener {

    /**
     * Message code the handler checks to recognise a finished load; any other code is ignored.
     */
    private static final int MESSAGE_LOAD_DONE = -9999;
    private ViewGroup pageContainer;
    private String[] assetNames;
    private Activity activity;
    private LinearLayout indicatorContainer;
    private View.OnClickListener skipListener;
    private View.OnClickListener startListener;
    private Handler handler;
    /**
     * Filled on the worker thread, index-aligned with assetNames, then passed to the adapter
     * through the message.
     */
    private Drawable[] drawables;

    public NewFutresManager(Activity activity, ViewGroup pageContainer, View.OnClickListener startListener, View.OnClickListener skipListener) {
        this.activity = activity;
        this.pageContainer = pageContainer;
        this.skipListener = skipListener;
        this.startListener = startListener;
        // Loading starts from the constructor, so the views are already in the container when it
        // returns.
        startLoading();
    }

    private void startLoading() {
        assetNames = PbGlobalData.getInstance().getPbAppInfo().getAppLoadArr();
        if (assetNames != null && assetNames.length >= 1) {
            ExecutorService executor = PbPublicExecutorServices.getPubService();
            // setupViews must run before the task is queued, because it creates the handler the
            // worker uses once decoding finishes.
            setupViews();
            executor.execute(() -> {
                loadDrawables();
                // The message targets the FeaturesHandler, so sendToTarget delivers it on the
                // looper of the thread that created that handler, not on the worker.
                Message message = handler.obtainMessage();
                message.what = MESSAGE_LOAD_DONE;
                message.obj = drawables;
                message.sendToTarget();
            });
        }
    }

    private void setupViews() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.pb_new_features, null, false);
        view.findViewById(R.id.iv_skip_features).setOnClickListener(skipListener);
        ViewPager viewPager = view.findViewById(R.id.new_features_container);
        handler = new FeaturesHandler(activity, viewPager, startListener);
        pageContainer.addView(view);
        indicatorContainer = view.findViewById(R.id.vp_indicator_container);
        indicatorContainer.setVisibility(View.VISIBLE);
        // One dot per asset name, the first checked to match the pager's initial page 0; three
        // names give checked, unchecked, unchecked.
        for (int i = 0; i < assetNames.length; i++) {
            ImageView view1 = new ImageView(activity);
            if (i == 0) {
                view1.setImageResource(R.drawable.pb_new_features_dot_checked);
            } else {
                view1.setImageResource(R.drawable.pb_new_features_dot_unchecked);
            }
            indicatorContainer.addView(view1);
            // The cast holds because the parent is a LinearLayout; params exist only after
            // addView, and the margins of 15 are raw pixels.
            LinearLayout.LayoutParams imageLayoutParam = (LinearLayout.LayoutParams) view1.getLayoutParams();
            imageLayoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imageLayoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imageLayoutParam.leftMargin = 15;
            imageLayoutParam.rightMargin = 15;
            view1.setLayoutParams(imageLayoutParam);
        }
        viewPager.addOnPageChangeListener(this);
    }

    private void loadDrawables() {
        // The array length always equals the name count; an asset that throws while opening or
        // decoding is logged, its slot stays null and the loop moves on.
        drawables = new Drawable[assetNames.length];
        for (int i = 0; i < assetNames.length; i++) {
            String name = assetNames[i];
            BufferedInputStream stream = null;
            try {
                stream = new BufferedInputStream(activity.getAssets().open(name));

                drawables[i] = Drawable.createFromStream(stream, name);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not decoding succeeded; stream is still null here if opening the
                // asset threw.
                PbHttpUtils.closeStream(stream);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        MethodInfo.onPageSelectedEnter(position, NewFutresManager.class);
        // Every dot is reset on each call, leaving only the dot at the selected index checked;
        // selecting page 2 of 4 checks the third dot.
        int childCount = indicatorContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView imageView = (ImageView) indicatorContainer.getChildAt(i);
            if (i == position) {
                imageView.setImageResource(R.drawable.pb_new_features_dot_checked);
            } else {
                imageView.setImageResource(R.drawable.pb_new_features_dot_unchecked);
            }
        }
        MethodInfo.onPageSelectedEnd();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Static nested class, so it holds no reference to the manager; it keeps only what is needed
     * to build the adapter when loading completes.
     */
    private static class FeaturesHandler extends Handler {
        private final Context context;
        private ViewPager pager;
        private final View.OnClickListener listener;

        private FeaturesHandler(Context activity, ViewPager viewPagerFutures,View.OnClickListener listener) {
            context = activity;
            pager = viewPagerFutures;
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MESSAGE_LOAD_DONE){
                // The adapter is set only here, so the pager stays empty until every image has
                // been attempted.
                NewFeaturePagerAdapter adapter = new NewFeaturePagerAdapter(context, (Drawable[]) msg.obj, listener);
                pager.setAdapter(adapter);
            }
        }
    }
}

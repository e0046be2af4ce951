/*
 * Base for pagers that are plain objects rather than fragments: the constructor inflates
 * pb_hq_base_pager and keeps its fl_content frame for subclasses to fill, and getView returns that
 * root.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 所有页面的基类
 */
public abstract class PbBasePager {
    public Activity mActivity;

    // 代表的是当前模块的根布局
    public View mRootView;

    public FrameLayout mflContent;

    public PbBasePager(Activity activity) {
        mActivity = activity;
        // initView runs inside the constructor, so an override runs before the subclass's own
        // fields are initialised.
        initView();
    }

    // 初始化当前模块，代表的是当前的这一个模块
    public void initView() {
        mRootView = View.inflate(mActivity, R.layout.pb_hq_base_pager, null);
        mflContent = (FrameLayout) mRootView.findViewById(R.id.fl_content);
    }

    public abstract void updateView();

    // 获取代表的是当前模块的根布局
    public View getView() {
        return mRootView;
    }

    public abstract void initData();

    public abstract void onThemeChanged();

}

/*
 * Slides a futures detail page's content area upward over the views above it and back down, driven
 * by a toggle button or by callers through IExpandingListLayout. init must run once after the view
 * tree exists: it finds the views named in FutureConfig and registers one-shot layout listeners
 * that record the content's first bounds and compute expandHeight, the distance the top edge
 * travels. Expand and collapse each run a ValueAnimator from 0 to expandHeight that relays out the
 * content every frame, then switch the RelativeLayout BELOW rule so the new position survives
 * later layout passes.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
功能描述：期货拉伸布局管理器，实现拉伸布局的内部逻辑，对外只提供拉伸监听接口
 */

public class FutureExpandingLayoutManager implements
        IExpandingListLayout {

    //高度统计相关配置,拉伸高度expandHeight在初始化时计算
    private final BaseConfig config = new FutureConfig();
    /**
     * Built in two stages inside init: the counted views' heights are summed first, then the root
     * listener replaces the sum with the leftover space (worked value there).
     */
    private int expandHeight = 0;
    /**
     * Written only on the content's first layout; because that listener removes itself, expand
     * always starts from that first position.
     */
    private final int[] bounds = new int[4]; //拉伸前的矩形区域（顺序为 L, T, R, B）

    //监听器
    private OnExpandingListener expandingListener;

    //控件
    private ViewGroup contentView; //拉伸区域
    private View expandButton; //拉伸按钮
    private View[] viewsToDisable;//需要再拉伸时禁用点击的view

    //状态标志
    private boolean expanded = false;
    /**
     * True from an animation's start to its end in either direction; ExpandingUtils reads it to
     * hold back list refreshes that would change heights mid-animation.
     */
    private boolean expanding = false;

    /**
     * 初始化
     * 注：请在Activity或Fragment的onCreateView()方法后的第一时间调用一次。
     * @param rootView Activity或Fragment的最外层View，即页面根容器，为空时不做任何处理。
     */
    public void init(View rootView) {

        //防null
        if(rootView == null){
            return;
        }

        /* 查找控件 */

        //查找需要拉伸过程中禁用的子View
        if(config.ViewsNeedToBeDisabled != null && config.ViewsNeedToBeDisabled.length > 0){
            viewsToDisable = new View[config.ViewsNeedToBeDisabled.length];
            for(int i = 0; i < viewsToDisable.length; i++){
                viewsToDisable[i] = rootView.findViewById(config.ViewsNeedToBeDisabled[i]);
            }
        }

        //查找内容区域
        contentView = (ViewGroup) rootView.findViewById(config.expandingContentId);

        //查找展开按钮并设置监听
        expandButton = rootView.findViewById(config.btnExpanding);

        // The button is disabled for the whole of each animation, so repeated taps cannot start a
        // second one.
        expandButton.setOnClickListener(this::onExpandClick);

        //记录内容区域第一次布局时的边界
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Reads the view's own getters rather than the listener arguments; since the
                // listener removes itself, only the first layout is recorded.
                bounds[0] = contentView.getLeft();
                bounds[1] = contentView.getTop();
                bounds[2] = contentView.getRight();
                bounds[3] = contentView.getBottom();
                contentView.removeOnLayoutChangeListener(this);
            }
        });

        /* 计算拉伸高度 */

        //累加上方各区域的高度

        int[] ids = config.heightCounting;
        for(int id : ids){

            View view = rootView.findViewById(id);
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // If init ran before the first measure pass, the getMeasuredHeight below added
                    // 0, and this first-layout height is what supplies the real value.
                    expandHeight += view.getHeight();
                    view.removeOnLayoutChangeListener(this);
                }
            });

            //计算累积高度
            expandHeight += view.getMeasuredHeight();
        }


        // Children are laid out inside the root's layout, so the listeners above have already
        // added their heights when this runs. Example: root 1600, counted views 100 and 80,
        // content 600 gives 1600 − 180 − 600 = 820 pixels of travel.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                //总高度减去上面各区域高度，得出余下的高度即为内容区域可拉伸的高度
                expandHeight = rootView.getHeight() - expandHeight - contentView.getHeight();

                rootView.removeOnLayoutChangeListener(this);
            }
        });

    }

    final void onExpandClick(View v) {
        switchExpanding();
    }

    @Override
    public void expandContent() {
        startExpandAnimation();
    }

    @Override
    public void collapseContent() {
        startCollapseAnimation();
    }

    private void startExpandAnimation() {
        if (expanded)
            return;

        final int[] originBounds = bounds;

        ValueAnimator anim = createHeightAnimator();

        anim.addUpdateListener(animation -> {
            Integer v = (Integer) animation.getAnimatedValue();
            // Left, right and bottom stay at their first-layout values and only the top moves, so
            // the content grows upward: with top 1000 and expandHeight 820, the last frame puts
            // the top at 180.
            contentView.layout(
                    originBounds[0],
                    originBounds[1] - v,
                    originBounds[2],
                    originBounds[3]);
            contentView.invalidate();
        });

        anim.addListener(new AnimatorListenerAdapter() {
            // The content is first remeasured to its full expanded height, e.g. 600 + 820 = 1420,
            // so each frame's layout call only moves the top edge of children that are already
            // sized; button and configured views are disabled before the listener hears of the
            // start.
            @Override
            public void onAnimationStart(Animator animation) {

                //按拉伸后的高度重新测量内容区域
                remeasureContent(expandHeight);
                expanding = true;
                expandButton.setClickable(false); //正在展开时禁用按钮
                expandButton.setEnabled(false);
                // These views stay disabled after the expand ends and are enabled again only when
                // a collapse finishes.
                setViewsEnabled(false);

                //回调
                notifyExpanding(true);
            }

            // Switching the anchor makes the next layout pass keep the content under the account
            // status row instead of returning it to the position it had before.
            @Override
            public void onAnimationEnd(Animator animation) {

                //改变标志状态
                expanded = true;

                //改变上边界
                setBelowAnchor(config.afterExpandBelow);

                //改变展开按钮
                expandButton.setBackground(contentView.getResources()
                        .getDrawable(config.btnBackgroundBeforeExpanding));
                expandButton.setEnabled(true);
                expandButton.setClickable(true);
                expanding = false;
                notifyExpanding(false);
            }
        });

        anim.start();

    }

    private void setViewsEnabled(boolean enable) {
        if(viewsToDisable == null || viewsToDisable.length < 1) return;

        for(View view : viewsToDisable){
            view.setEnabled(enable);
            view.setClickable(enable);
        }
    }

    private void startCollapseAnimation() {
        if (!expanded) {
            return;
        }

        // Collapse starts from the current, expanded top rather than the recorded bounds and moves
        // down by the same distance: 180 + 820 brings the top back to 1000.
        final int originTop = contentView.getTop();
        final int[] originBounds = bounds;

        ValueAnimator anim = createHeightAnimator();

        anim.addUpdateListener(animation -> {
            Integer v = (Integer) animation.getAnimatedValue();

            contentView.layout(
                    originBounds[0],
                    originTop + v,
                    originBounds[2],
                    originBounds[3]);
            contentView.invalidate();
        });

        anim.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                // Collapse does no remeasure; the requestLayout in setBelowAnchor at the end lets
                // the parent size the content again.
                expanding = true;
                expandButton.setClickable(false);
                expandButton.setEnabled(false);

                notifyCollapsing(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                expanded = false;
                setBelowAnchor(config.beforeExpandBelow);
                expandButton.setBackground(contentView.getResources()
                        .getDrawable(config.btnBackgroundAfterExpanding));
                expandButton.setEnabled(true);
                expandButton.setClickable(true);
                // Pairs with setViewsEnabled(false) at the start of an expand.
                setViewsEnabled(true);
                expanding = false;
                notifyCollapsing(false);
            }
        });

        anim.start();
    }

    @NonNull
    private ValueAnimator createHeightAnimator() {
        // Both directions use the one distance computed in init; if it is still 0, the animation
        // runs but moves nothing.
        ValueAnimator anim = ValueAnimator.ofInt(0, expandHeight);
        anim.setDuration(config.ANIMATION_DURATION);
        anim.setInterpolator(config.ANIMATION_INTERPOLATOR);
        return anim;
    }

    /**
     * true reports a start and false an end; with no listener set, both notify methods do nothing.
     */
    private void notifyExpanding(boolean flag) {
        if (expandingListener == null)
            return;

        if (flag) {
            expandingListener.onExpandingStart();
        } else {
            expandingListener.onExpandingEnd();
        }
    }

    private void notifyCollapsing(boolean flag) {
        if (expandingListener == null)
            return;

        if (flag) {
            expandingListener.onCollapseStart();
        } else {
            expandingListener.onCollapseEnd();
        }
    }

    @Override
    public void switchExpanding() {
        if (expanded) {
            collapseContent();
        } else {
            expandContent();
        }
    }

    @Override
    public boolean isContentExpanded() {
        return expanded;
    }

    /**
     * 返回当前是否正在拉伸动画过程中，即无论是展开还是收起，只要在动画过程中跟会返回true。
     * @return
     */
    @Override
    public boolean isContentExpanding() {
        return expanding;
    }

    @Override
    public void setOnExpandingFinishedListener(OnExpandingListener listener) {
        expandingListener = listener;
    }

    /**
     * 按拉伸后的大小重新测量拉伸区域
     * @param height 拉伸高度
     */
    private void remeasureContent(int height) {

        int h = height + contentView.getHeight(); //总高度 = 拉伸高度 + 原高度
        int w = contentView.getWidth();
        // EXACTLY forces the summed height, while AT_MOST lets the content use no more than its
        // current width.
        int hMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
        int wMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST);

        contentView.measure(wMeasureSpec, hMeasureSpec);
    }

    private void setBelowAnchor(int after_expand_below) {

        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // RelativeLayout keeps one anchor per rule, so this replaces the earlier BELOW anchor
        // rather than adding a second one.
        params.addRule(RelativeLayout.BELOW, after_expand_below);
        contentView.setLayoutParams(params);
        contentView.requestLayout();
    }
}

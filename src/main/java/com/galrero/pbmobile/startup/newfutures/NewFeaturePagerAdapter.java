/*
 * Feeds a ViewPager one full-page intro image per drawable. Each position but the last inflates a
 * plain page layout, while the last uses a separate layout and gains a clickable image button
 * wired to the supplied listener. Each page is built in instantiateItem, added to the container
 * and returned as its own key, which isViewFromObject matches by identity and destroyItem removes.
 */
package com.galrero.pbmobile.startup.newfutures;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galrero.pbmobile.R;

public class NewFeaturePagerAdapter extends PagerAdapter {
    private final View.OnClickListener clickListener;
    @NonNull
    private final Drawable[] drawables;
    private final Context context;

    public NewFeaturePagerAdapter(Context context, @NonNull Drawable[] drawables, View.OnClickListener listener) {
        this.clickListener = listener;
        this.drawables = drawables;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The page count is the array length, so an empty array gives a pager with no pages.
        return drawables.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // The last index gets the ending layout; with a single drawable, position 0 is also the
        // last page, so it shows the button.
        if (position == drawables.length - 1) {
            view = View.inflate(context, R.layout.pb_startup_intro_page_last, null);
            ViewGroup llIntroBtnContainer = view.findViewById(R.id.ll_intro_btn_container);
            ImageView ivIntro = new ImageView(context);
            ivIntro.setImageDrawable(context.getResources().getDrawable(R.drawable.pb_try_now_selector));
            llIntroBtnContainer.addView(ivIntro);
            // Layout params exist only once addView has attached the image to its parent, so they
            // are read afterwards and edited in place.
            ViewGroup.LayoutParams ivLayoutParam = ivIntro.getLayoutParams();
            ivLayoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            ivLayoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // A null listener leaves the button without a click handler.
            if (clickListener != null) {
                ivIntro.setOnClickListener(clickListener);
            }
        } else {
            view = View.inflate(context, R.layout.pb_startup_intro_page, null);
        }
        // Both layouts must contain iv_intro; the page drawable becomes its background, not its
        // image source.
        view.findViewById(R.id.iv_intro).setBackground(drawables[position]);
        container.addView(view);
        return view;
    }
}

/*
 * Loads a fragment chosen by the "pageId" intent extra into a title-less layout and keeps every
 * horizontally scrolling row of that page in step. Only the self-stock back page id creates a
 * fragment, PbSelfBackFragment. The fragment registers its PbCHScrollView rows through the
 * PbOnSelfFragmentListener callbacks. When one row reports a scroll, the other registered rows
 * follow to the same offset. A row added while the list is already scrolled is moved to the first
 * row's offset, and resetToPosSelf sends them all back to zero.
 */
package com.galrero.pbmobile;

import android.os.Bundle;
import android.widget.ListView;

import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.selfstock.PbOnSelfFragmentListener;
import com.galrero.pbmobile.selfstock.PbSelfBackFragment;

import java.util.ArrayList;
import java.util.List;
import com.galrero.uimanager.uidefine.PbUIPageDef;

//公共页面，无标题
public class PbPublicNoTitleActivity extends PbBaseActivity implements PbOnSelfFragmentListener
{
	/**
	 * Stays at the int default of 0 unless the extra matches, and onScrollChanged syncs rows only
	 * for the two self-stock page ids.
	 */
	private int currentPageId;

    protected List<PbCHScrollView> mSelfHScollViews = new ArrayList<PbCHScrollView>();

	@Override
	public void onPreCreated()
	{
		super.onPreCreated();
		setContentView(R.layout.pb_public_notitle_activity);
		showFragmentFromIntent();
	}
	
	private void showFragmentFromIntent()
	{
		Bundle bundle = this.getIntent().getExtras();
	    if (null == bundle)
	    {
	    	// Without extras no fragment is shown and currentPageId keeps its default.
	    	return;
	    }
	    
		// 根据页面id加载对应的页面
        int pageId = bundle.getInt("pageId");

		// Any other pageId leaves the frame empty.
		if (pageId == PbUIPageDef.PBPAGE_ID_SELFSTOCK_BACK)
		{
			currentPageId = PbUIPageDef.PBPAGE_ID_SELFSTOCK_BACK;
            PbSelfBackFragment fragment = new PbSelfBackFragment();
            turnToFragment(null, fragment, R.id.frame_public_notitle_activity, null);
		}
	}

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // 开始横滑，同步自选中各个横滑的view
        if ((currentPageId == PbUIPageDef.PBPAGE_ID_SELFSTOCK) ||
                (currentPageId == PbUIPageDef.PBPAGE_ID_SELFSTOCK_BACK))
        {
            // Each registered row except the one held in mTouchView smooth-scrolls to the reported
            // (l, t).
            for (PbCHScrollView view : mSelfHScollViews)
            {
                if (mTouchView != view)
                    view.smoothScrollTo(l, t);
            }
        }
    }

    @Override
    public void clearSelfHScrollView()
    {
        // Recreates the list if it was nulled, so clear and add never hit a null list.
        if (mSelfHScollViews == null) {
            mSelfHScollViews = new ArrayList<PbCHScrollView>();
        }
        mSelfHScollViews.clear();
    }

    @Override
    public void addSelfHScrollView(PbCHScrollView hsv)
    {
        if (mSelfHScollViews == null) {
            mSelfHScollViews = new ArrayList<PbCHScrollView>();
        }
        mSelfHScollViews.add(hsv);
    }

    @Override
    public void addSelfHViews(final PbCHScrollView hsv, ListView listview)
    {
        // The first registered row is the reference offset: if it sits at scrollX 120, the new row
        // is later scrolled to (120, 0); at offset 0 nothing needs moving.
        if (!mSelfHScollViews.isEmpty()) {
            int scrollPos = mSelfHScollViews.get(0).getScrollX();
            if (scrollPos != 0) {
                final int scrollx = scrollPos;
                // A null listview makes the method return here, before hsv reaches the list; a
                // non-zero offset is needed to reach this branch.
                if (listview == null) {
                    return;
                } else {
                    // 新加入的横滑view同步到当前横滑位置
                    listview.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            hsv.scrollTo(scrollx, 0);
                        }
                    });
                }
            }
        }

        mSelfHScollViews.add(hsv);
    }

    @Override
    public void resetToPosSelf()
    {
        // Returns every registered row to the left edge, including the one being touched.
        for (PbCHScrollView view : mSelfHScollViews)
        {
            view.smoothScrollTo(0, 0);
        }
    }
}

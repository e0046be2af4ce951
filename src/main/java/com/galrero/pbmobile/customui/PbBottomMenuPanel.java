/*
 * Builds a horizontal bottom navigation bar of equally wide image-and-text buttons, one per
 * navigator item, and marks the selected one as checked. The constructor copies the given items or
 * falls back to defaults, and addItemViews creates the buttons. initBottomPanel then sets icons,
 * labels and click listeners. onClick, setBtnChecked and defaultBtnChecked work by list index, so
 * itemViews and navItems must stay in the same order. Clicks are reported through
 * BottomPanelCallback, and the chosen index is stored in PbMainNavgatorManager.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbMainNavgatorManager;
import com.galrero.pbmobile.utils.PbSelectorUtils;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

@Instrumented
public class PbBottomMenuPanel extends LinearLayout implements View.OnClickListener
{
    /**
     * Default pages used when no navigator data is given; navIconResIds lines up with these by
     * index.
     */
    private static final int[]    pageIds        = {PbUIPageDef.PBPAGE_ID_HOMEPAGE,
        PbUIPageDef.PBPAGE_ID_SELFSTOCK,
        PbUIPageDef.PBPAGE_ID_HQ,
        PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE,
        PbUIPageDef.PBPAGE_ID_MINE    };
    private static final int[]    navIconResIds  = {R.drawable.pb_selector_main_panel_home,
        R.drawable.pb_selector_main_panel_zixuan,
        R.drawable.pb_selector_main_panel_hq,
        R.drawable.pb_selector_main_panel_trade,
        R.drawable.pb_selector_main_panel_user                                   };

    /**
     * Number of buttons; the loops over itemViews stop at this count.
     */
    private int                   itemCount      = 0;
    private int                   backgroundColor;
    private Context               hostContext;
    private ArrayList<PbImageText> itemViews;
    private ArrayList<PbMainNavigatorItem> navItems;
    private BottomPanelCallback callback = null;

    // Callback to accept the click result
    public interface BottomPanelCallback
    {
        void onBottomPanelClick(PbMainNavigatorItem item);
    }

    public PbBottomMenuPanel(Context context, AttributeSet attrs, ArrayList<PbMainNavigatorItem> navData)
    {
        super(context, attrs);
        backgroundColor = Color.rgb(243, 243, 243);
        this.hostContext = context;
        navItems = new ArrayList<PbMainNavigatorItem>();
        if(navData != null){
        	navItems.addAll(navData);
        	itemCount = navItems.size();
        }

        // Null or empty data falls back to the five default pages, with jump type 0 and no image
        // names, so initBottomPanel gives them the built-in icons.
        if (itemCount <= 0)
        {
            for (int i = 0; i < pageIds.length; i++)
            {
                PbMainNavigatorItem item = new PbMainNavigatorItem();
                item.mPageId = pageIds[i];
                item.mJumpType = 0;
                navItems.add(item);
                itemCount = navItems.size();
            }
        }
        addItemViews(context);
    }

    private void addItemViews(Context context)
    {
        this.setOrientation(HORIZONTAL);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemViews = new ArrayList<PbImageText>(itemCount);
        for (int i = 0; i < itemCount; i++)
        {
            PbImageText item = new PbImageText(context);
            itemViews.add(item);

            // Zero width with weight 1 splits the bar equally, e.g. five buttons each get a fifth
            // of the width.
            params.width = 0;
            params.weight = 1.0f;
            this.addView(itemViews.get(i), params);
        }
        updateBackgroundColor();
        initBottomPanel();
    }

    public void updateBackgroundColor()
    {
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_4"));
    }

    public void initBottomPanel()
    {
        int count = itemViews.size();
        for (int i = 0; i < count; i++)
        {
            if (i >= itemCount)
            {
                break;
            }

            PbImageText item = itemViews.get(i);
            if (item == null)
            {
                continue;
            }

            if (i < navItems.size())
            {
                PbMainNavigatorItem navItem = navItems.get(i);
                // The built-in icon is used only when no image name is set and the position is
                // within the five defaults. Otherwise a checked/unchecked selector is built from
                // drawables looked up by name in the app package.
                if (navItem.mImgNormal == null && i < navIconResIds.length)
                {
                    item.setImageDrawable(hostContext.getResources().getDrawable(navIconResIds[i]));
                }
                else
                {
                    int drawableId = hostContext.getResources().getIdentifier(navItem.mImgNormal, "drawable", hostContext.getPackageName());
                    int drawableId2 = hostContext.getResources().getIdentifier(navItem.mImgSelected, "drawable", hostContext.getPackageName());
                    item.setImageDrawable(PbSelectorUtils.createCheckSelector(hostContext, drawableId, drawableId2));
                }
                item.setText(navItem.mItemName);
            }
        }
        // A listener goes on every child view, so a click on any button reaches onClick.
        setItemClickListeners();
    }

    private void setItemClickListeners()
    {

        int itemViewCount = getChildCount();
        View itemView = null;
        for (int i = 0; i < itemViewCount; i++)
        {
            itemView = getChildAt(i);
            if (itemView != null)
            {
                itemView.setOnClickListener(this);
            }
        }
    }

    public void setBottomCallback(BottomPanelCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick(View v)
    {
        // The instrumentation enter and end calls bracket the handler and must stay paired on
        // every path through it.
        MethodInfo.onClickEventEnter(v, PbBottomMenuPanel.class);
        PbImageText itemView = null;
        int size = itemViews.size();
        int index = -1;
        for (int i = 0; i < size; i++)
        {
            if (i >= itemCount)
            {
                break;
            }

            itemView = itemViews.get(i);

            // The clicked button is found by identity; every other button up to itemCount is
            // unchecked.
            if (v == itemView)
            {
                itemView.setChecked(true);
                index = i;
            }
            else
            {
                itemView.setChecked(false);
            }
        }

        // The navigator position is recorded only when a callback is set, so without one a click
        // only changes the checked state.
        if (index >= 0 && index < navItems.size() && callback != null)
        {
            callback.onBottomPanelClick(navItems.get(index));
            PbMainNavgatorManager.getInstance().setNavigatorPosition(index);
        }
        MethodInfo.onClickEventEnd();
    }

    public void defaultBtnChecked(int pageId)
    {

        // If no item has this page id, the first button is used.
        int index = 0;
        for (int i = 0; i < itemCount; i++)
        {
            if (pageId == navItems.get(i).mPageId)
            {
                index = i;
                break;
            }
        }

        if(itemViews.size()>0 && index < itemViews.size()){
       
	        // Other buttons are not unchecked here, unlike setBtnChecked, so this fits setting the
	        // initial state.
	        PbImageText curView = itemViews.get(index);
	        if (curView != null)
	        {
	            curView.setChecked(true);
	            PbMainNavgatorManager.getInstance().setNavigatorPosition(index);
	            
	        }
        }
    }

    public void setBtnChecked(int pageId)
    {

        // Falls back to the first button when the page id matches no item.
        int index = 0;
        for (int i = 0; i < itemCount; i++)
        {
            // 802000与902000视为同一个交易页
            boolean bIsProduct = false;
            // The two trade page ids count as the same page: asking for either selects the first
            // item whose id is either one.
            if ((pageId == PbUIPageDef.PBPAGE_ID_TRADE || pageId == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE) && (navItems.get(i).mPageId == PbUIPageDef.PBPAGE_ID_TRADE || navItems.get(i).mPageId == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE))
            {
                bIsProduct = true;
            }

            if (bIsProduct || pageId == navItems.get(i).mPageId)
            {
                index = i;
                break;
            }
        }

        PbImageText item = null;
        int count = itemViews.size();
        for (int i = 0; i < count; i++)
        {
            if (i >= itemCount)
            {
                break;
            }
            item = itemViews.get(i);
            // Unlike defaultBtnChecked, this unchecks the other buttons and does not update the
            // navigator position.
            if (index == i)
            {
                item.setChecked(true);
            }
            else
            {
                item.setChecked(false);
            }
        }
    }

    /**
     * Layout children of this display widget
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }
}

/*
 * Builds a drawer menu row from a thumbnail, a title, a value text, an arrow and a divider, all
 * inflated from one layout and styled from XML attributes. Both constructors inflate the children
 * before anything else, and the XML constructor then applies its attributes, so the child views
 * already exist when attributes are set. The value text can come from a list of option titles
 * picked by index, or be set directly. On a theme change the row reapplies its stored background
 * color and rethemes its children.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

public class PbHqDrawerMenuItemText extends RelativeLayout implements PbOnThemeChangedListener {
    private ImageView thumb;
    private PbTextView title;
    private PbTextView defaultOption;
    private ImageView arrow;
    private PbThemeView divider;
    private String bgColor;
    private List<String> optionTitles;
    /**
     * Kept as given, even when it falls outside optionTitles.
     */
    private int optionIndex;

    public PbHqDrawerMenuItemText(Context context) {
        super(context);
        initViews();
    }

    /**
     * Only this constructor reads attributes, so a row built in code keeps a null bgColor and gets
     * no themed background.
     */
    public PbHqDrawerMenuItemText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(context, attrs);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_drawer_menu_item_text, this);
        thumb = (ImageView) findViewById(R.id.iv_thumb);
        title = (PbTextView) findViewById(R.id.tv_title);
        defaultOption = (PbTextView) findViewById(R.id.tv_default_option);
        arrow = (ImageView) findViewById(R.id.iv_arrow);
        divider = (PbThemeView) findViewById(R.id.divider);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PbHqDrawerMenuItemStyle);
        if (ta != null) {
            String background = ta.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuBgColor);
            String titleStr = ta.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuTitle);
            // Integer.MIN_VALUE marks an absent thumb attribute, which leaves the layout's own
            // image in place.
            int thumbId = ta.getResourceId(R.styleable.PbHqDrawerMenuItemStyle_pbMenuThumbId, Integer.MIN_VALUE);
            // The value text stays hidden unless the attribute is explicitly true.
            boolean optionShow = ta.getBoolean(R.styleable.PbHqDrawerMenuItemStyle_pbMenuOptionShow, false);

            // bgColor is stored only when non-empty, and onThemeChanged relies on that to decide
            // whether to reapply a background.
            if (!TextUtils.isEmpty(background)) {
                bgColor = background;
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }

            if (!TextUtils.isEmpty(titleStr)) {
                title.setText(titleStr);
            }

            if (thumbId != Integer.MIN_VALUE) {
                thumb.setImageResource(thumbId);
            }

            if (optionShow) {
                defaultOption.setVisibility(VISIBLE);
            } else {
                defaultOption.setVisibility(GONE);
            }

            // The TypedArray must be recycled after the last read.
            ta.recycle();
        }
    }

    public void setOptionTitles(List<String> optionTitles) {
        this.optionTitles = optionTitles;
    }

    /**
     * Titles must be set first, or the text is left unchanged. For example, with titles ["A","B"],
     * index 1 shows "B", while index 2 is stored but the current text stays.
     */
    public void setOptionIndex(int optionIndex) {
        this.optionIndex = optionIndex;
        if (optionTitles != null && this.optionIndex < optionTitles.size()) {
            defaultOption.setText(optionTitles.get(this.optionIndex));
        }
    }

    /**
     * Null or empty text hides the value view, and any other text shows it. This works without
     * optionTitles.
     */
    public void setOptionText(String optionText) {
        if(TextUtils.isEmpty(optionText)){
            defaultOption.setVisibility(GONE);
        } else {
            defaultOption.setVisibility(VISIBLE);
            defaultOption.setText(optionText);
        }

    }

    @Override
    public void onThemeChanged() {
        // A row with no background attribute skips the background step and only rethemes its
        // children.
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
        PbViewTools.traversalViewTheme(this);
    }
}

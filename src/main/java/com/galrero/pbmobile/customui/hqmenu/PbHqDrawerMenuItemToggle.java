/*
 * Builds a drawer menu row with a thumbnail, a title and a toggle button whose checked state can
 * be kept in preferences. setPrefAttrs binds the toggle to a preference name and key and loads the
 * stored value. From then on, every check change, whether from a tap or from setCheck, is saved
 * under that name and key and then passed to the optional listener. Background and theme handling
 * match the text row: a background color from attributes is reapplied on each theme change.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDrawerMenuItemToggle extends RelativeLayout implements PbOnThemeChangedListener {
    private ImageView thumb;
    private PbTextView title;

    private PbThemeView divider;
    private String bgColor;
    private ToggleButton toggle;

    public PbHqDrawerMenuItemToggle(Context context) {
        super(context);
        initViews();
    }

    public PbHqDrawerMenuItemToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(context, attrs);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_drawer_menu_item_toggle, this);
        thumb = (ImageView) findViewById(R.id.iv_thumb);
        title = (PbTextView) findViewById(R.id.tv_title);
        toggle = (ToggleButton) findViewById(R.id.toggle);
        divider = (PbThemeView) findViewById(R.id.divider);
        // Registered once here, so one handler covers taps, setCheck and the load inside
        // setPrefAttrs. CompoundButton notifies only when the checked state actually changes.
        toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Both name and key are needed, so nothing is saved before setPrefAttrs runs.
            if(prefName !=null && prefKey !=null){
                PbPreferenceEngine.getInstance().saveBoolean(prefName,prefKey,isChecked);
            }
            if(checkedListener !=null){
                checkedListener.onCheck(isChecked);
            }
        });
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PbHqDrawerMenuItemStyle);
        if (ta != null) {
            String background = ta.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuBgColor);
            String titleStr = ta.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuTitle);
            // Integer.MIN_VALUE means no thumb attribute was given.
            int thumbId = ta.getResourceId(R.styleable.PbHqDrawerMenuItemStyle_pbMenuThumbId, Integer.MIN_VALUE);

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


            ta.recycle();
        }
    }

    /**
     * These stay null, and saving stays off, until setPrefAttrs is called.
     */
    String prefName;
    String prefKey;
    boolean prefDefault;
    /**
     * prefName and prefKey are set before setChecked, so if the loaded value flips the toggle, the
     * handler saves that same value back. Any listener already registered also receives onCheck.
     * Call this before setOnCheckedListener to keep that initial load silent.
     */
    public void setPrefAttrs(String prefName,String prefKey,boolean prefDefaultValue){
        this.prefName = prefName;
        this.prefKey = prefKey;
        this.prefDefault = prefDefaultValue;
        boolean isChecked = PbPreferenceEngine.getInstance().getBoolean(this.prefName,this.prefKey,this.prefDefault);
        toggle.setChecked(isChecked);
    }

    OnToggleCheckedListener checkedListener;
    public void setOnCheckedListener(OnToggleCheckedListener listener){
        this.checkedListener = listener;
    }
    /**
     * Goes through the same check handler, so it saves and notifies when the value differs from
     * the current state.
     */
    public void setCheck(boolean value){
        if(toggle!=null)
        toggle.setChecked(value);
    }
    @Override
    public void onThemeChanged() {
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
        PbViewTools.traversalViewTheme(this);
    }
    /**
     * Receives the new state after it has been saved.
     */
    public interface OnToggleCheckedListener{
        void onCheck(boolean isChecked);
    }
}

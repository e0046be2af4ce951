/*
 * Builds a drawer row with an icon, a title and a two-button switch whose choice can be stored as
 * an integer preference. setPrefAttrs binds the two buttons to preference values and checks the
 * one that matches the stored value. From then on the group's change listener recolors both
 * buttons, saves the chosen value, and tells an optional outside listener which button was picked:
 * 0 for left, 1 for right. The title, the icon and a background color id come from XML attributes.
 * The background id is kept so that onThemeChanged can reapply it.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDrawerMenuItemSwitch extends RelativeLayout implements PbOnThemeChangedListener {

    private ImageView thumbView;
    private PbTextView titleView;
    private RadioGroup switchGroup;
    private RadioButton leftButton;
    private RadioButton rightButton;
    private PbThemeView divider;
    /**
     * Theme color id read from the pbMenuBgColor attribute. It stays null when the attribute is
     * absent, and onThemeChanged then leaves the background alone.
     */
    private String menuBgColor;

    /**
     * 选中的偏好保存值
     */
    int leftValue;
    int rightValue;
    /**
     * Both section and key must be non-null before any preference is read or written. They stay
     * null until setPrefAttrs runs, and until then nothing is saved.
     */
    String prefSection;
    String prefKey;
    int defaultValue;

    /**
     * 左右单选按钮点击监听器
     */
    private OnRadioButtonCheckedListener radioListener;


    public interface OnRadioButtonCheckedListener {
        public void onCheckChangeNotify(int which);
    }

    public PbHqDrawerMenuItemSwitch(Context context) {
        super(context);
        initView();
    }

    public PbHqDrawerMenuItemSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Runs after initView because it writes into titleView and thumbView.
        loadAttributes(context, attrs);
    }

    private void initView() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.pb_hq_drawer_menu_item_switch, this);

        thumbView = view.findViewById(R.id.iv_thumb);
        titleView = view.findViewById(R.id.tv_title);
        divider = view.findViewById(R.id.divider);

        switchGroup = view.findViewById(R.id.rg_switch);
        leftButton = view.findViewById(R.id.rb_left);
        rightButton = view.findViewById(R.id.rb_right);

        applyThemeColors();

        // Fires only when the checked button actually changes. The checked button's text takes
        // c_1_5 and the other button's takes c_1_7, and the bound value is saved before the
        // outside listener hears 0 or 1.
        switchGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_left) {
                PbLog.d("left");
                PbThemeManager.getInstance().setTextColor(leftButton, "c_1_5");
                PbThemeManager.getInstance().setTextColor(rightButton, "c_1_7");
                if (prefSection != null && prefKey != null) {
                    PbPreferenceEngine.getInstance().saveInt(prefSection, prefKey, leftValue);
                }
                if (radioListener != null) {
                    radioListener.onCheckChangeNotify(0);
                }
            } else if (checkedId == R.id.rb_right) {
                PbLog.d("right");
                PbThemeManager.getInstance().setTextColor(rightButton, "c_1_5");
                PbThemeManager.getInstance().setTextColor(leftButton, "c_1_7");
                if (prefSection != null && prefKey != null) {
                    PbPreferenceEngine.getInstance().saveInt(prefSection, prefKey, rightValue);

                }
                if (radioListener != null) {
                    radioListener.onCheckChangeNotify(1);
                }
            }
        });
    }


    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.rlayout_zhangdie_compare), "c_4_15");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.rb_rg_three_line), "c_4_14");

    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbHqDrawerMenuItemStyle);
        if (typedArray != null) {
            String bgColor = typedArray.getString(
                    R.styleable.PbHqDrawerMenuItemStyle_pbMenuBgColor);
            String title = typedArray.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuTitle);

            // Integer.MIN_VALUE marks a missing icon attribute: when getResourceId returns this
            // default, the layout's own image stays.
            int thumbId = Integer.MIN_VALUE;
            thumbId = typedArray.getResourceId(R.styleable.PbHqDrawerMenuItemStyle_pbMenuThumbId, thumbId);

            if (!TextUtils.isEmpty(bgColor)) {
                menuBgColor = bgColor;
                PbThemeManager.getInstance().setBackgroundColor(this, menuBgColor);
            }
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            if (thumbId != Integer.MIN_VALUE) {
                thumbView.setImageResource(thumbId);
            }
            typedArray.recycle();
        }
    }

    /**
     * 设置默认选项并且可以保存偏好设置。
     *
     * @param section section为空时不保存偏好设置
     * @param key     key为空时不保存偏好设置
     */
    public void setPrefAttrs(String section, String key, int leftValue, int rightValue, int defaultValue) {
        this.prefSection = section;
        this.prefKey = key;
        this.leftValue = leftValue;
        this.rightValue = rightValue;
        this.defaultValue = defaultValue;

        if (prefSection != null && prefKey != null) {

            // Example: with left 0, right 1, default 1 and nothing stored, this returns 1, so the
            // right button is checked. That runs the group listener, which writes 1 back and
            // notifies any listener already set. A value matching neither leaves both buttons as
            // they were, and if the two values are equal, the left button wins.
            int storedValue = PbPreferenceEngine.getInstance().getInt(prefSection, prefKey, defaultValue);
            if (storedValue == leftValue) {
                setSelection(0);

            } else if (storedValue == rightValue) {
                setSelection(1);
            }
        }
    }

    /**
     * Positions other than 0 and 1 are ignored. Checking a button here runs the same group
     * listener that a user tap would, including the preference save.
     */
    public void setSelection(int position) {
        if (position == 0) {
            leftButton.setChecked(true);
            rightButton.setChecked(false);
        } else if (position == 1) {
            rightButton.setChecked(true);
            leftButton.setChecked(false);

        }
    }

    /**
     * A null text leaves that button's current label.
     */
    public void setButtonText(String leftText, String rightText) {
        if (leftText != null && leftButton != null) {
            leftButton.setText(leftText);
        }
        if (rightText != null && rightButton != null) {
            rightButton.setText(rightText);
        }
    }


    public void setOnRadioButtonCheckedListener(OnRadioButtonCheckedListener listener) {
        radioListener = listener;
    }

    @Override
    public void onThemeChanged() {
        // Only rows that got a background id from XML repaint it here. The whole row is then
        // handed to PbViewTools.traversalViewTheme.
        if (menuBgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, menuBgColor);
        }
        PbViewTools.traversalViewTheme(this);
    }
}

/*
 * Shows a popup quantity keypad for an order count field: ten digit keys, a double-zero key, step
 * and delete keys, and four quick-count keys whose labels and values come from shared preferences.
 * Taps go to the caller's click listener, except the shortcut-settings icon, which opens a
 * settings screen chosen by keyboardType. For keyboardType "8", the order_count_assets_qh
 * preference can switch the quick keys from fixed lots to fractions of an available amount; other
 * types always use fixed lots. ResetKeyboard rebinds the field and rereads the preferences for
 * labels and key state. getKeyboardOrderCount turns a quick-key id into a number using those same
 * preferences.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbQHTradeKeyBoradSettingActivity;
import com.galrero.pbmobile.trade.PbTradeKeyBoradSettingActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbmobile.constants.PbAppConstants;

public class PbTradeOrderCountKeyBoard extends PopupWindow {

    private View rootView; //虚拟键盘的根视图
    private LinearLayout delButton;
    private EditText editText;
    private TextView confirmButton; //完成
    private TextView firstCountButton; //第一档数量
    private TextView secondCountButton; //第二档数量
    private TextView thirdCountButton; //第三档数量
    private TextView fourthCountButton; //第四档数量
    private TextView doubleZeroButton; //双零按钮
    private TextView plusButton; //增加
    private TextView minusButton; //减少
    private TextView[] digitKeys; //数字键

    private LinearLayout delContainer;
    private ImageView keySettingView; //快捷键设置
    private ImageView nextSettingView;

    //定义键盘逻辑视图
    private Context context;
    public static final int KEYBOARD_LAYER_DIGIT = 1;
    private View.OnClickListener clickListener; //虚拟键盘点击事件监听器
    private StringBuffer inputBuffer;
    /**
     * Trade type code, compared as a string. "8" selects the fraction mode and its own settings
     * screen, and "6", "7", "8", "9" and "10" choose preference keys in getPrefCount.
     */
    private String keyboardType;

    /**
     * Rebinds to the given field and reloads the buffer from it, then rereads the preferences.
     * Label or mode changes made in the settings screen therefore appear on the next reset.
     * enableAssetCount only matters for type "8" in fraction mode.
     */
    public void ResetKeyboard(EditText editText, boolean enableAssetCount) {
        inputBuffer.setLength(0);
        inputBuffer.append(editText.getText().toString());
        this.editText = editText;

        refreshCountLabels();
        refreshKeysEnabled(enableAssetCount);
    }
    /**
     * Passes true, so the quick keys stay enabled whatever the mode.
     */
    public void ResetKeyboard(EditText editText) {
        ResetKeyboard(editText, true);
    }

    public PbTradeOrderCountKeyBoard(String keyboardType, Context context, View.OnClickListener clickListener, EditText editText)
    {
        super(context);
        this.context  = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.pb_sl_count_keyboard,null);

        // Stored before initKeyDigits runs, because that method attaches it to the views.
        this.clickListener = clickListener;
        this.keyboardType = keyboardType;

        setContentView(rootView);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        inputBuffer = new StringBuffer();
        this.editText = editText;
        // Starts the buffer equal to the field's current text.
        inputBuffer.append(this.editText.getText().toString());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initKeyDigits(); //初始化数字键
    }

    protected void initKeyDigits(){
        digitKeys = new TextView[10];
        // Digit views are found by name, btn_count_0 to btn_count_9, so all ten ids must exist in
        // the layout.
        for (int i=0;i<10;i++) {
            String idName = String.format("btn_count_%d",i);
            digitKeys[i] = (TextView)rootView.findViewById(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
            digitKeys[i].setOnClickListener(clickListener);
        }
        //后初始化其他控件
        doubleZeroButton = (TextView)rootView.findViewById(R.id.btn_count_00);
        firstCountButton = (TextView)rootView.findViewById(R.id.btn_count_first);
        secondCountButton = (TextView)rootView.findViewById(R.id.btn_count_second);
        thirdCountButton = (TextView)rootView.findViewById(R.id.btn_count_third);
        fourthCountButton = (TextView)rootView.findViewById(R.id.btn_count_fourth);
        delButton = (LinearLayout )rootView.findViewById(R.id.btn_count_del);
        confirmButton = (TextView)rootView.findViewById(R.id.btn_count_wc);
        plusButton = (TextView)rootView.findViewById(R.id.btn_count_jia);
        minusButton = (TextView)rootView.findViewById(R.id.btn_count_jian);
        // Looked up by the same id as delButton, so both fields refer to the same view.
        delContainer = (LinearLayout)rootView.findViewById(R.id.btn_count_del);

        //进入下一级界面设置
        nextSettingView = (ImageView)rootView.findViewById(R.id.pb_next_setting);
        nextSettingView.setOnClickListener(clickListener);

        //按键监听
        doubleZeroButton.setOnClickListener(clickListener);
        firstCountButton.setOnClickListener(clickListener);
        secondCountButton.setOnClickListener(clickListener);
        thirdCountButton.setOnClickListener(clickListener);
        fourthCountButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        delButton.setOnClickListener(clickListener);
        plusButton.setOnClickListener(clickListener);
        minusButton.setOnClickListener(clickListener);
        delContainer.setOnClickListener(clickListener);

        keySettingView = (ImageView)rootView.findViewById(R.id.pb_key_setting);
        // The settings icon is handled inside this class instead of by clickListener.
        keySettingView.setOnClickListener(view -> openKeyboardSetting(view));

        // Runs last because it writes to the four quick-count buttons found above.
        initFixCountKeys();
    }

    final void openKeyboardSetting(View view){
        Intent intent;
        // Type "8" opens the dedicated settings screen and any other type opens the general one.
        // The type is passed along as the "HyType" extra.
        if ("8".equals(keyboardType)) {
            intent = new Intent(context, PbQHTradeKeyBoradSettingActivity.class);
        }
        else {
            intent = new Intent(context, PbTradeKeyBoradSettingActivity.class);
        }
        intent.putExtra("HyType", keyboardType);
        context.startActivity(intent);
    }

    /**
     * INVISIBLE keeps the icon's space in the row.
     */
    public void setSettingVisibility(boolean showFlag){
        ImageView iv = keySettingView;
        if (showFlag) {
            keySettingView.setVisibility(View.VISIBLE);
        }
        else {
            keySettingView.setVisibility(View.INVISIBLE);
        }
    }
    //初始化快捷数量键的显示文字
    public void initFixCountKeys(){
        refreshCountLabels();
    }

    /**
     * With order_count_assets_qh true (the default), or for types other than "8", the fixed counts
     * shown on the keys are returned. Otherwise assetCanOrder[0] is divided by that key's fraction,
     * truncating: 47 with fraction 5 gives 9. An unknown btnId returns 0.
     */
    public int getKeyboardOrderCount(int btnId, int[] assetCanOrder) {
        int orderCount = 0;
        // True for every type except "8". For "8" it is true when the preference is on or unset.
        // When true, each key returns its stored lot count from getPrefCount.
        boolean isAssetCount = !"8".equals(keyboardType) || PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "order_count_assets_qh", true);
        if (btnId == R.id.btn_count_first) {
            if (isAssetCount) {
                orderCount = getPrefCount(1, PbAppConstants.DEFAULT_NUM_FIRST);
            }
            else if (assetCanOrder != null) {
                orderCount = Math.max(assetCanOrder[0], assetCanOrder[0]) / PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction1", PbAppConstants.DEFAULT_NUM_ASSETS_FIRST);
            }
        }
        else if (btnId == R.id.btn_count_second) {
            if (isAssetCount) {
                orderCount = getPrefCount(2, PbAppConstants.DEFAULT_NUM_SECOND);
            }
            else if (assetCanOrder != null) {
                orderCount = Math.max(assetCanOrder[0], assetCanOrder[0]) / PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction2", PbAppConstants.DEFAULT_NUM_ASSETS_SECOND);
            }
        }
        else if (btnId == R.id.btn_count_third) {
            if (isAssetCount) {
                orderCount = getPrefCount(3, PbAppConstants.DEFAULT_NUM_THIRD);
            }
            else if (assetCanOrder != null) {
                orderCount = Math.max(assetCanOrder[0], assetCanOrder[0]) / PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction3", PbAppConstants.DEFAULT_NUM_ASSETS_THIRD);
            }
        }
        else if (btnId == R.id.btn_count_fourth) {
            if (isAssetCount) {
                orderCount = getPrefCount(4, PbAppConstants.DEFAULT_NUM_FOURTH);
            }
            else if (assetCanOrder != null) {
                orderCount = Math.max(assetCanOrder[0], assetCanOrder[0]) / PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction4", PbAppConstants.DEFAULT_NUM_ASSETS_FOURTH);
            }
        }
        return orderCount;
    }

    /**
     * Maps keyboardType to a preference key, ignoring case: "8" reads set_count<index>, "6" adds
     * _qq, "7" _gjs, "10" _xh and "9" _wp. Any other type returns defValue without reading
     * preferences; type "5" with index 2 gives DEFAULT_NUM_SECOND. A stored value replaces
     * defValue.
     */
    private int getPrefCount(int index, int defValue) {
        String suffix;
        if (keyboardType.equalsIgnoreCase("8")) {
            suffix = "";
        } else if (keyboardType.equalsIgnoreCase("6")) {
            suffix = "_qq";
        } else if (keyboardType.equalsIgnoreCase("7")) {
            suffix = "_gjs";
        } else if (keyboardType.equalsIgnoreCase("10")) {
            suffix = "_xh";
        } else if (keyboardType.equalsIgnoreCase("9")) {
            suffix = "_wp";
        } else {
            return defValue;
        }
        return PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count" + index + suffix, defValue);
    }
    /**
     * Type "8" shows "1/N仓" fraction labels when the preference is off and lot labels otherwise.
     * An unset preference counts as on, so it shows lots.
     */
    private void refreshCountLabels() {
        if ("8".equals(keyboardType)) {
            boolean isAssetsMode = PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "order_count_assets_qh", true);
            if (isAssetsMode) {
                setPrefCountLabels();
            }
            else {
                setAssetFractionLabels();
            }
        }
        else {
            setPrefCountLabels();
        }
    }

    /**
     * Only type "8" with the preference off uses enableAssetCount; every other case enables the
     * keys.
     */
    private void refreshKeysEnabled(boolean enableAssetCount) {
        if ("8".equals(keyboardType)) {
            boolean isAssetsMode = PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "order_count_assets_qh", true);
            if (isAssetsMode) {
                setAssetKeysEnabled(true);
            }
            else {
                setAssetKeysEnabled(enableAssetCount);
            }
        }
        else {
            setAssetKeysEnabled(true);
        }
    }
    
    /**
     * Each label takes its fraction from the settings activity's stored value with its own
     * default, so a stored 4 shows "1/4仓". These are the same divisors getKeyboardOrderCount uses.
     */
    private void setAssetFractionLabels() {
        int TQ =PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction1", PbAppConstants.DEFAULT_NUM_ASSETS_FIRST);
        int EQ =PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction2", PbAppConstants.DEFAULT_NUM_ASSETS_SECOND);
        int FQ =PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction3", PbAppConstants.DEFAULT_NUM_ASSETS_THIRD);
        int SQ =PbQHTradeKeyBoradSettingActivity.getAssetsFraction("assets_fraction4", PbAppConstants.DEFAULT_NUM_ASSETS_FOURTH);

        firstCountButton.setText(String.format("1/%d仓", TQ));
        secondCountButton.setText(String.format("1/%d仓", EQ));
        thirdCountButton.setText(String.format("1/%d仓", FQ));
        fourthCountButton.setText(String.format("1/%d仓", SQ));
    }

    /**
     * Sets the enabled flag and the text colour together, pb_color18 when enabled and pb_color17
     * when disabled, so the look matches the state.
     */
    private void setAssetKeysEnabled(boolean enabled) {
        firstCountButton.setEnabled(enabled);
        secondCountButton.setEnabled(enabled);
        thirdCountButton.setEnabled(enabled);
        fourthCountButton.setEnabled(enabled);

        if (enabled) {
            firstCountButton.setTextColor(context.getResources().getColor(R.color.pb_color18));
            secondCountButton.setTextColor(context.getResources().getColor(R.color.pb_color18));
            thirdCountButton.setTextColor(context.getResources().getColor(R.color.pb_color18));
            fourthCountButton.setTextColor(context.getResources().getColor(R.color.pb_color18));
        }
        else {
            firstCountButton.setTextColor(context.getResources().getColor(R.color.pb_color17));
            secondCountButton.setTextColor(context.getResources().getColor(R.color.pb_color17));
            thirdCountButton.setTextColor(context.getResources().getColor(R.color.pb_color17));
            fourthCountButton.setTextColor(context.getResources().getColor(R.color.pb_color17));
        }
    }

    /**
     * Lot labels call getPrefCount with the same indexes and defaults as getKeyboardOrderCount, so
     * in lot mode each key shows the count it returns. For type "8", a stored set_count1 of 5
     * reads "5手".
     */
    private void setPrefCountLabels() {
        int TQ = getPrefCount(1, PbAppConstants.DEFAULT_NUM_FIRST);
        int EQ = getPrefCount(2, PbAppConstants.DEFAULT_NUM_SECOND);
        int FQ = getPrefCount(3, PbAppConstants.DEFAULT_NUM_THIRD);
        int SQ = getPrefCount(4, PbAppConstants.DEFAULT_NUM_FOURTH);
        firstCountButton.setText(String.format("%d手",TQ));
        secondCountButton.setText(String.format("%d手",EQ));
        thirdCountButton.setText(String.format("%d手",FQ));
        fourthCountButton.setText(String.format("%d手",SQ));
    }
}

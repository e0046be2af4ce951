/*
 * Builds a bottom popup number keypad for entering an order amount, with a radio group that
 * switches the four shortcut keys between fraction-of-position labels and two sets of fixed values
 * read from app preferences. The constructor inflates the layout, wires every key to one click
 * handler supplied by the caller, and resolves the mode views; key presses themselves are handled
 * by that caller. The current mode lives in currentInputType and changes only through
 * applyInputType, which relabels the shortcut keys and shows the settings icon only in the two
 * fixed modes. ResetKeyboard rebinds the popup to another field and rereads the preferences.
 */
package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbZQAmountKeyBoradSettingActivity;
import com.galrero.uimanager.data.PbGlobalData;

public class PbZqOrderCountKeyBoard extends PopupWindow implements
        OnCheckedChangeListener
{

    public static final int KEYBOARD_LAYER_DIGIT = 1;
    /**
     * Holds one of TYPE_INPUT, TYPE_FIX_MONEY or TYPE_FIX_COUNT. It starts at TYPE_INPUT and
     * survives ResetKeyboard calls, so a reused keyboard keeps its last mode.
     */
    private int currentInputType = 0;

    public static final int TYPE_INPUT = 0;
    public static final int TYPE_FIX_MONEY = 1;
    public static final int TYPE_FIX_COUNT = 2;

    /**
     * Comma-separated defaults that loadFixSettings replaces with the stored preference values
     * before they are first used.
     */
    private String fixMoneyValues = "5,10,50,100";
    private String fixCountValues = "5,10,50,100";
    /**
     * Four slots each, one per shortcut key: index 0 labels firstButton and index 3 labels
     * fourthButton.
     */
    private int[] fixMoneyList;
    private int[] fixCountList;

    private String fixMoneyUnit = "万元";
    private String fixCountUnit = "万股";
    private EditText inputEditText;
    /**
     * Copy of the bound field's text, taken in the constructor and again in ResetKeyboard.
     */
    private StringBuffer inputBuffer;

    /**
     * The caller's handler. Every key, including the fixed-count icon, reports to it, so the
     * caller must tell keys apart from the View it receives.
     */
    private OnClickListener keyClickListener;
    private View contentView;
    private ImageView fixCountIcon;
    private ImageView settingIcon;
    private Button[] digitButtons;
    private Button zeroButton;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private Button fourthButton;
    private Button deleteButton;
    private Button clearButton;
    private Button wanButton;
    private Context context;

    public int getCurrentInputType()
    {
        return currentInputType;
    }

    public int[] getFixMoneyList()
    {
        return fixMoneyList;
    }

    public int[] getFixCountList()
    {
        return fixCountList;
    }

    public String getFixMoneyUnit()
    {
        return fixMoneyUnit;
    }

    public String getFixCountUnit()
    {
        return fixCountUnit;
    }

    @SuppressWarnings("deprecation")
    public PbZqOrderCountKeyBoard(Context context,
            OnClickListener inputHandler, EditText aText)
    {
        super(context);
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the popup window itself hosts the view.
        contentView = mInflater.inflate(R.layout.pb_xd_zq_count_keyboard, null);
        keyClickListener = inputHandler;

        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);

        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        inputBuffer = new StringBuffer();
        inputEditText = aText;
        inputBuffer.append(inputEditText.getText().toString());

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Must run after contentView and keyClickListener are assigned, since it looks up views in
        // the former and attaches the latter.
        initKeyDigits();
    }

    /**
     * Points the keyboard at a new field. The buffer is refilled from that field's text, fixed
     * values and units are reread from preferences, and the current mode is reapplied. This way
     * the key labels reflect any values saved in the meantime, for example by the settings screen
     * opened from the settings icon.
     */
    public void ResetKeyboard(EditText newText)
    {
        inputBuffer.setLength(0);
        inputBuffer.append(newText.getText().toString());
        inputEditText = newText;
        loadFixSettings();
        applyInputType(currentInputType);
    }

    protected void initKeyDigits()
    {
        digitButtons = new Button[10];
        for (int i = 0; i < 10; i++)
        {
            // Digit key ids are looked up by name at runtime in this app's package; for i = 3 the
            // name is "btn_count_3". The layout must define all ten of these ids.
            String btnIDString = String.format("btn_count_%d", i);
            int viewID = context.getResources().getIdentifier(btnIDString,
                    "id", context.getPackageName());
            digitButtons[i] = (Button) contentView.findViewById(viewID);
            digitButtons[i].setOnClickListener(keyClickListener);
        }

        zeroButton = (Button) contentView.findViewById(R.id.btn_count_00);
        firstButton = (Button) contentView.findViewById(R.id.btn_count_first);
        secondButton = (Button) contentView.findViewById(R.id.btn_count_second);
        thirdButton = (Button) contentView.findViewById(R.id.btn_count_third);
        fourthButton = (Button) contentView.findViewById(R.id.btn_count_fourth);
        deleteButton = (Button) contentView.findViewById(R.id.btn_count_del);
        clearButton = (Button) contentView.findViewById(R.id.btn_count_clear);
        wanButton = (Button) contentView.findViewById(R.id.btn_count_wc);
        zeroButton.setOnClickListener(keyClickListener);
        firstButton.setOnClickListener(keyClickListener);
        secondButton.setOnClickListener(keyClickListener);
        thirdButton.setOnClickListener(keyClickListener);
        fourthButton.setOnClickListener(keyClickListener);
        wanButton.setOnClickListener(keyClickListener);
        clearButton.setOnClickListener(keyClickListener);
        deleteButton.setOnClickListener(keyClickListener);

        // Assigned before initCountTypeViews because applyInputType, called from there, toggles
        // this icon's visibility.
        settingIcon = (ImageView) contentView.findViewById(R.id.pb_key_setting);

        initFixLists();
        initCountTypeViews();
        // Comes after initCountTypeViews, which is where fixCountIcon is looked up.
        fixCountIcon.setOnClickListener(keyClickListener);
        settingIcon.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MethodInfo.onClickEventEnter(v, PbZqOrderCountKeyBoard.class);
                openAmountSettings();
                MethodInfo.onClickEventEnd();
            }
        });
    }

    private void initFixLists()
    {
        // Sized at four to match the four shortcut keys; loadFixSettings fills them in place.
        fixMoneyList = new int[4];
        fixCountList = new int[4];
        loadFixSettings();
    }

    private void loadFixSettings()
    {
        // Units and values come from the app's preference file, and each key falls back to the
        // same default as its field initialiser when absent.
        fixMoneyUnit = PbPreferenceEngine.getInstance().getString(
                PbGlobalData.getInstance().getAppPreferenceName(),
                "set_fix_money_unit",
                "万元");
        fixCountUnit = PbPreferenceEngine.getInstance().getString(
                PbGlobalData.getInstance().getAppPreferenceName(),
                "set_fix_count_unit",
                "万股");

        fixMoneyValues = PbPreferenceEngine.getInstance().getString(
                PbGlobalData.getInstance().getAppPreferenceName(),
                "set_fix_money",
                "5,10,50,100");
        fixCountValues = PbPreferenceEngine.getInstance().getString(
                PbGlobalData.getInstance().getAppPreferenceName(),
                "set_fix_count",
                "5,10,50,100");

        // Each comma-separated piece fills the same index. With the default "5,10,50,100" and unit
        // 万元, the first key reads "5万元". If a stored value has fewer than four pieces, the
        // remaining slots keep what they held before, which is zero on the first load.
        String[] moneyValues = fixMoneyValues.split(",");
        for (int i = 0; i < moneyValues.length; i++)
        {
            fixMoneyList[i] = PbSTD.StringToInt(moneyValues[i]);
        }

        String[] countValues = fixCountValues.split(",");
        for (int i = 0; i < countValues.length; i++)
        {
            fixCountList[i] = PbSTD.StringToInt(countValues[i]);
        }
    }

    private void initCountTypeViews()
    {
        fixCountIcon = (ImageView) contentView
                .findViewById(R.id.pb_key_gudingshuliang);
        RadioGroup typeGroup = (RadioGroup) contentView
                .findViewById(R.id.pb_zq_xd_num_typechoose);
        // Checking a radio button routes through onCheckedChanged to applyInputType.
        typeGroup.setOnCheckedChangeListener(this);
        // Applies the starting mode right away, so the labels and the settings icon match it
        // before any radio change.
        applyInputType(currentInputType);
    }

    /**
     * Sets the pb_qh_count_uplay layout to GONE so it takes no space; no code in this class makes
     * it visible again.
     */
    public void goneRadioGroup()
    {
        RelativeLayout uplayout = (RelativeLayout) contentView
                .findViewById(R.id.pb_qh_count_uplay);
        uplayout.setVisibility(View.GONE);
    }

    /**
     * Stores aType, then relabels the shortcut keys from it. The fixed modes show the settings
     * icon and TYPE_INPUT hides it. A value outside the three types is still stored but leaves the
     * labels and the icon unchanged.
     */
    private void applyInputType(int aType)
    {
        if (currentInputType != aType)
        {
            currentInputType = aType;
        }
        switch (currentInputType)
        {
            case TYPE_INPUT:
                setInputButtonTexts();
                setSettingVisibility(false);
                break;
            case TYPE_FIX_COUNT:
                setFixCountButtonTexts();
                setSettingVisibility(true);
                break;
            case TYPE_FIX_MONEY:
                setFixMoneyButtonTexts();
                setSettingVisibility(true);
                break;
            default:
                break;
        }
    }

    /**
     * Labels for TYPE_INPUT: a quarter, a third, a half or all of the position (仓).
     */
    private void setInputButtonTexts()
    {
        firstButton.setText("1/4" + " 仓");
        secondButton.setText("1/3" + " 仓");
        thirdButton.setText("1/2" + " 仓");
        fourthButton.setText("全" + " 仓");
    }

    private void setFixMoneyButtonTexts()
    {
        firstButton.setText(fixMoneyList[0] + fixMoneyUnit);
        secondButton.setText(fixMoneyList[1] + fixMoneyUnit);
        thirdButton.setText(fixMoneyList[2] + fixMoneyUnit);
        fourthButton.setText(fixMoneyList[3] + fixMoneyUnit);
    }

    private void setFixCountButtonTexts()
    {
        firstButton.setText(fixCountList[0] + fixCountUnit);
        secondButton.setText(fixCountList[1] + fixCountUnit);
        thirdButton.setText(fixCountList[2] + fixCountUnit);
        fourthButton.setText(fixCountList[3] + fixCountUnit);
    }

    /**
     * Launches the settings screen for the current fixed mode. The FixMoneyOrCount flag is true
     * for money and false for count, and the matching unit travels under "FixMoneyUint" or
     * "FixCountUnit". In TYPE_INPUT nothing starts, which fits the icon being hidden in that mode.
     */
    private void openAmountSettings()
    {
        Bundle bundle = new Bundle();
        if (currentInputType == TYPE_INPUT)
        {
            return;
        } else if (currentInputType == TYPE_FIX_MONEY)
        {
            bundle.putBoolean("FixMoneyOrCount", true);
            bundle.putString("FixMoneyUint", fixMoneyUnit);
        } else if (currentInputType == TYPE_FIX_COUNT)
        {
            bundle.putBoolean("FixMoneyOrCount", false);
            bundle.putString("FixCountUnit", fixCountUnit);
        }
        Intent intent = new Intent(context,
                PbZQAmountKeyBoradSettingActivity.class);
        intent.putExtras(bundle);
        // New values saved there are only shown after loadFixSettings runs again, as it does in
        // ResetKeyboard.
        context.startActivity(intent);
    }

    private void setSettingVisibility(boolean isShow)
    {
        if (isShow)
        {
            settingIcon.setVisibility(View.VISIBLE);
        } else
        {
            settingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the three radio ids to modes; any other id is ignored and the mode stays as it was.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if (checkedId == R.id.pb_zq_xd_num_input_radio)
        {
            applyInputType(TYPE_INPUT);
        } else if (checkedId == R.id.pb_zq_xd_num_fixmoney_radio)
        {
            applyInputType(TYPE_FIX_MONEY);
        } else if (checkedId == R.id.pb_zq_xd_num_fixnum_radio)
        {
            applyInputType(TYPE_FIX_COUNT);
        }
    }
}

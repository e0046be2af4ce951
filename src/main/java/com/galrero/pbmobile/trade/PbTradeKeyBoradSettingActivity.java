/*
 * Lets the user edit four preset order quantities for one trading category and keeps them in app
 * preferences. onPreCreated reads the category code from the "HyType" extra, builds the screen,
 * then fills four edit fields through loadCount1 to loadCount4. Each category code picks its own
 * preference key suffix, so the load and save method for the same slot must stay in step on key
 * names. When the user leaves through the header back arrow or the hardware back key,
 * saveAllCounts parses all four fields and writes them back under those same keys.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

@Instrumented
public class PbTradeKeyBoradSettingActivity extends PbBaseActivity implements View.OnClickListener {

    /**
     * The four quantity inputs, filled by showCounts and read back by saveCount1 through
     * saveCount4; they stay null until initCountEdits runs, so neither of those may be called
     * earlier.
     */
    private EditText firstCountEdit;
    private EditText secondCountEdit;
    private EditText thirdCountEdit;
    private EditText fourthCountEdit;

    /**
     * Header back arrow; onClick compares against its id, so it must be assigned before any click
     * can arrive.
     */
    private ImageView backImageView;

    /**
     * Category code that selects the preference key family; only "8", "6", "7", "10" and "9" map
     * to keys, so any other code loads the initial values and saves nothing.
     */
    private String hyType;

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        Intent intent = getIntent();
        hyType = intent.getStringExtra("HyType");
        // A missing extra becomes "8", so every later equalsIgnoreCase call has a non-null
        // receiver and the unsuffixed keys such as "set_count1" are used.
        if (hyType == null)
            hyType = "8";

        // The layout must be set before initViews, because every findViewById there resolves
        // against it.
        setContentView(R.layout.pb_order_fixed_count_setting_activity);

        initViews();

        // showCounts writes into the edit fields, so it has to run after initViews has assigned
        // them.
        showCounts();
    }

    private void initViews() {
        initHeadView();

        initCountEdits();
    }

    private void initHeadView() {
        View headView = findViewById(R.id.rlayout_public_head);
        // Header, keyboard-setting panel and title text all take colors from the theme manager by
        // color id rather than from fixed resource colors.
        headView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));

        View keyBoardView = findViewById(R.id.pb_ll_keyboard_setting);
        keyBoardView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        TextView titleView = (TextView) findViewById(R.id.tv_count_setting_title);
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));

        backImageView = (ImageView) findViewById(R.id.img_public_head_left_back);
        backImageView.setVisibility(View.VISIBLE);
        // The activity handles this click itself; onClick saves all counts and closes the screen.
        backImageView.setOnClickListener(this);
        TextView headTitle = (TextView) findViewById(R.id.tv_public_head_middle_name);
        headTitle.setVisibility(View.VISIBLE);
        headTitle.setTextColor(PbThemeManager.getInstance().getColorById("c_1_14"));
        headTitle.setText(getResources().getString(R.string.IDS_SheZhi));
    }

    private void initCountEdits() {
        firstCountEdit = (EditText) findViewById(R.id.et_count_first);
        secondCountEdit = (EditText) findViewById(R.id.et_count_second);
        thirdCountEdit = (EditText) findViewById(R.id.et_count_third);
        fourthCountEdit = (EditText) findViewById(R.id.et_count_fourth);
    }

    private void showCounts() {
        // Each stored count is turned into text for its field, so a stored 15 becomes "15".
        String countString1 = PbSTD.IntToString(loadCount1());
        String countString2 = PbSTD.IntToString(loadCount2());
        String countString3 = PbSTD.IntToString(loadCount3());
        String countString4 = PbSTD.IntToString(loadCount4());
        firstCountEdit.setText(countString1);
        secondCountEdit.setText(countString2);
        thirdCountEdit.setText(countString3);
        fourthCountEdit.setText(countString4);
        // Puts the cursor at the end of each value; "15" has length 2, so the cursor sits after
        // the 5 and the user edits from the end.
        firstCountEdit.setSelection(countString1.length());
        secondCountEdit.setSelection(countString2.length());
        thirdCountEdit.setSelection(countString3.length());
        fourthCountEdit.setSelection(countString4.length());
    }


    /**
     * Reads slot one for the current category under "set_count1" plus a suffix chosen by hyType:
     * none for "8", "_qq" for "6", "_gjs" for "7", "_xh" for "10", "_wp" for "9". A missing key
     * gives the fallback 5, and an unknown hyType skips every branch and returns the initial 5.
     */
    private int loadCount1() {
        int intValue = 5;

        if (hyType.equalsIgnoreCase("8")) {
            intValue = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", 5);
        } else if (hyType.equalsIgnoreCase("6")) {
            intValue = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", 5);
        } else if (hyType.equalsIgnoreCase("7")) {
            intValue = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", 5);
        } else if (hyType.equalsIgnoreCase("10")) {
            intValue = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", 5);
        } else if (hyType.equalsIgnoreCase("9")) {
            intValue = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_wp", 5);
        }
        return intValue;
    }


    /**
     * Slot two uses the same key scheme as loadCount1 with "set_count2"; each branch passes its
     * own fallback to getInt, and an unknown hyType returns the initial 10.
     */
    private int loadCount2() {
        int intValue = 10;
        if (hyType.equalsIgnoreCase("8")) {
            intValue = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", 10);
        } else if (hyType.equalsIgnoreCase("6")) {
            intValue = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", 10);
        } else if (hyType.equalsIgnoreCase("7")) {
            intValue = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", 10);
        } else if (hyType.equalsIgnoreCase("10")) {
            intValue = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", 10);
        } else if (hyType.equalsIgnoreCase("9")) {
            intValue = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_wp", 5);
        }

        return intValue;
    }

    /**
     * Slot three follows the same scheme with "set_count3"; an unknown hyType returns the initial
     * 15.
     */
    private int loadCount3() {
        int intValue = 15;
        if (hyType.equalsIgnoreCase("8")) {
            intValue = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", 15);
        } else if (hyType.equalsIgnoreCase("6")) {
            intValue = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", 15);
        } else if (hyType.equalsIgnoreCase("7")) {
            intValue = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", 15);
        } else if (hyType.equalsIgnoreCase("10")) {
            intValue = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", 15);
        } else if (hyType.equalsIgnoreCase("9")) {
            intValue = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_wp", 5);
        }
        return intValue;
    }

    /**
     * Slot four follows the same scheme with "set_count4"; an unknown hyType returns the initial
     * 20.
     */
    private int loadCount4() {
        int intValue = 20;
        if (hyType.equalsIgnoreCase("8")) {
            intValue = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", 20);
        } else if (hyType.equalsIgnoreCase("6")) {
            intValue = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", 20);
        } else if (hyType.equalsIgnoreCase("7")) {
            intValue = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", 20);
        } else if (hyType.equalsIgnoreCase("10")) {
            intValue = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", 20);
        } else if (hyType.equalsIgnoreCase("9")) {
            intValue = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_wp", 5);
        }

        return intValue;
    }


    /**
     * Parses the first field with PbSTD.StringToInt and replaces any result of zero or below with
     * 5, so "0" or "-2" is stored as 5 while "8" is stored as 8. The keys must match loadCount1
     * exactly or the saved value will not be read back next time.
     */
    private void saveCount1() {
        String s = firstCountEdit.getText().toString();
        int intValue = PbSTD.StringToInt(s);
        if (intValue <= 0) {
            intValue = 5;
        }

        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", intValue);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", intValue);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", intValue);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", intValue);
        } else if (hyType.equalsIgnoreCase("9")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_wp", intValue);
        }
    }

    /**
     * Same as saveCount1 for slot two; a result of zero or below is stored as 10, so "0" becomes
     * 10.
     */
    private void saveCount2() {
        String s = secondCountEdit.getText().toString();
        int intValue = PbSTD.StringToInt(s);
        if (intValue <= 0) {
            intValue = 10;
        }
        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", intValue);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", intValue);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", intValue);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", intValue);
        } else if (hyType.equalsIgnoreCase("9")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_wp", intValue);
        }
    }

    /**
     * Same pattern for slot three; a result of zero or below is stored as 15.
     */
    private void saveCount3() {
        String s = thirdCountEdit.getText().toString();
        int intValue = PbSTD.StringToInt(s);
        if (intValue <= 0) {
            intValue = 15;
        }
        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", intValue);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", intValue);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", intValue);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", intValue);
        } else if (hyType.equalsIgnoreCase("9")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_wp", intValue);
        }
    }

    /**
     * Same pattern for slot four; a result of zero or below is stored as 20.
     */
    private void saveCount4() {
        String s = fourthCountEdit.getText().toString();
        int intValue = PbSTD.StringToInt(s);
        if (intValue <= 0) {
            intValue = 20;
        }
        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", intValue);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", intValue);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", intValue);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", intValue);
        } else if (hyType.equalsIgnoreCase("9")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_wp", intValue);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The enter and end instrumentation calls bracket the whole handler, so any new branch
        // must still reach onClickEventEnd.
        MethodInfo.onClickEventEnter(v, PbTradeKeyBoradSettingActivity.class);
        int viewId = v.getId();
        // Only the header back arrow is handled; clicks from any other view fall through with no
        // effect.
        if (viewId == backImageView.getId()) {
            saveAllCounts();
            // RESULT_OK is set before finish so the caller receives it; the hardware back path in
            // onKeyDown saves the same way but sets no result.
            setResult(RESULT_OK);
            this.finish();
        }
        MethodInfo.onClickEventEnd();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;

        // Saving happens before delegating, so values are written whatever the superclass then
        // does with the key; other keys pass straight through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAllCounts();
        }
        // Whether the event counts as handled is decided by the superclass, keeping default key
        // behaviour.
        bRet = super.onKeyDown(keyCode, event);

        return bRet;
    }

    /**
     * Writes the four slots one after another; each reads only its own field, so their order does
     * not change what is stored.
     */
    private void saveAllCounts() {
        saveCount1();
        saveCount2();
        saveCount3();
        saveCount4();
    }
}

/*
 * Lets the user edit four preset amounts for quick ordering, in either fixed-money or
 * fixed-quantity mode, chosen by the boolean extra "FixMoneyOrCount" in the launch intent. On
 * pre-create it inflates the layout, looks up the title and input views, then fills the four
 * inputs and their unit labels from app preferences. When the user leaves by the title-bar back
 * button or the hardware back key, it reads the four inputs, puts a positional default in place of
 * any value that is not positive, and writes the comma-joined result under the preference key for
 * the active mode. The unit strings are read but never written back.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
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

@Instrumented
public class PbZQAmountKeyBoradSettingActivity extends PbBaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView tvCountTitle;
    private EditText etCountFirst;
    private EditText etCountSecond;
    private EditText etCountThird;
    private EditText etCountFourth;
    private TextView tvCountFirst;
    private TextView tvCountSecond;
    private TextView tvCountThird;
    private TextView tvCountFourth;

    /**
     * Stays false when the intent has no extras, because initFromIntent returns early; saving then
     * writes to the fixed-count key.
     */
    private boolean fixMoneyMode; // True:固定金额 false:固定数量
    /**
     * The values fields hold the four amounts as one comma-joined string, for example
     * "5,10,50,100"; the unit fields hold the label shown beside every input.
     */
    private String fixMoneyValues;
    private String fixMoneyUnit;
    private String fixCountValues;
    private String fixCountUnit;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_order_fixed_count_setting_activity);
        initViews();
        // This must run after initViews, because it writes into the title and input views
        // that initViews looks up. Run earlier, those fields are still null.
        initFromIntent();
    }

    private void initViews() {
        initTitleBar();
        findInputViews();
    }

    private void initTitleBar() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_public_head_middle_name);
        title.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.IDS_SheZhi));
    }

    private void findInputViews() {
        tvCountTitle = (TextView) findViewById(R.id.tv_count_setting_title);

        etCountFirst = (EditText) findViewById(R.id.et_count_first);
        etCountSecond = (EditText) findViewById(R.id.et_count_second);
        etCountThird = (EditText) findViewById(R.id.et_count_third);
        etCountFourth = (EditText) findViewById(R.id.et_count_fourth);

        tvCountFirst = (TextView) findViewById(R.id.tv_count_first);
        tvCountSecond = (TextView) findViewById(R.id.tv_count_second);
        tvCountThird = (TextView) findViewById(R.id.tv_count_third);
        tvCountFourth = (TextView) findViewById(R.id.tv_count_fourth);
    }

    private void initFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return;
        // Bundle.getBoolean returns false for a missing key, so an absent flag selects fixed-count
        // mode.
        fixMoneyMode = bundle.getBoolean("FixMoneyOrCount");
        if (fixMoneyMode) {
            showFixMoneyValues();
        } else {
            showFixCountValues();
        }
    }

    private void showFixMoneyValues() {
        tvCountTitle.setText(getResources().getString(R.string.IDS_ZQ_GudingJinEXiaDan));
        // Both reads use the app's own preference file name; the defaults apply only when the key
        // has never been saved.
        fixMoneyUnit = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_money_unit", "万元");
        fixMoneyValues = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_money", "5,10,50,100");
        fillInputs(fixMoneyValues, fixMoneyUnit);
    }

    private void showFixCountValues() {
        tvCountTitle.setText(getResources().getString(R.string.IDS_ZQ_GudingShuLiangXiaDan));
        fixCountUnit = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_count_unit", "万股");
        fixCountValues = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_count", "5,10,50,100");
        fillInputs(fixCountValues, fixCountUnit);
    }

    /**
     * Fills the views only when the split yields at least four parts: "5,10,50,100" sets 5, 10, 50
     * and 100, and any fifth part is ignored. With fewer parts, the inputs and unit labels keep
     * their layout contents.
     */
    private void fillInputs(String values, String unit) {
        if (values != null && !values.isEmpty()) {
            String[] div = values.split(",");
            if (div != null && div.length >= 4) {
                etCountFirst.setText(div[0]);
                etCountSecond.setText(div[1]);
                etCountThird.setText(div[2]);
                etCountFourth.setText(div[3]);

                // Puts the cursor at the end of each prefilled value so typing appends to it.
                etCountFirst.setSelection(div[0].length());
                etCountSecond.setSelection(div[1].length());
                etCountThird.setSelection(div[2].length());
                etCountFourth.setSelection(div[3].length());

                tvCountFirst.setText(unit);
                tvCountSecond.setText(unit);
                tvCountThird.setText(unit);
                tvCountFourth.setText(unit);
            }
        }
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbZQAmountKeyBoradSettingActivity.class);
        // Saves before finish() so the stored values are already updated when the previous screen
        // resumes.
        if (v.getId() == backButton.getId()) {
            saveInputs();
            finish();
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key saves too; the event is still passed to the base class, which
        // handles the actual back navigation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveInputs();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void saveInputs() {
        if (fixMoneyMode) {
            fixMoneyValues = readInputs();
            saveFixMoney();
        } else {
            fixCountValues = readInputs();
            saveFixCount();
        }
    }

    /**
     * Parses each input with PbSTD.StringToInt and keeps only positive results, otherwise using
     * the default for that position. For example, inputs 20, 0, 0 and 200 give "20,10,50,200". The
     * output always has exactly four parts, so fillInputs can read it back.
     */
    private String readInputs() {
        int d1 = PbSTD.StringToInt(etCountFirst.getText().toString());
        int d2 = PbSTD.StringToInt(etCountSecond.getText().toString());
        int d3 = PbSTD.StringToInt(etCountThird.getText().toString());
        int d4 = PbSTD.StringToInt(etCountFourth.getText().toString());

        int[] d = new int[4];
        d[0] = d1 > 0 ? d1 : 5;
        d[1] = d2 > 0 ? d2 : 10;
        d[2] = d3 > 0 ? d3 : 50;
        d[3] = d4 > 0 ? d4 : 100;
        return d[0] + "," + d[1] + "," + d[2] + "," + d[3];
    }

    /**
     * Only the amounts are stored; the unit key is left unchanged.
     */
    private void saveFixMoney() {
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_money", fixMoneyValues);
    }

    private void saveFixCount() {
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_count", fixCountValues);
    }
}

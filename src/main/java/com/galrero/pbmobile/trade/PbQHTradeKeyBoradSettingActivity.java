/*
 * Edits and stores order quantity presets: four count values, four assets fraction values, and one
 * flag that chooses between count mode and assets mode. At creation, the HyType extra picks a key
 * suffix for the count preferences. The layout is then inflated, views are bound, and every field
 * is filled from PbPreferenceEngine. Clicking a toggle writes the mode flag at once. The eight
 * fields are written only through saveAllCounts, which runs when the header back image is clicked
 * or the back key is pressed. Assets fractions are saved only when HyType is "8", and they are
 * read under fixed keys that carry no suffix.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

@Instrumented
public class PbQHTradeKeyBoradSettingActivity extends PbBaseActivity implements View.OnClickListener
{
    private ImageView backImage;
    private ImageView assetsToggle;
    private EditText countFirstEdit;
    private EditText countSecondEdit;
    private EditText countThirdEdit;
    private EditText countFourthEdit;
    private EditText assetsFirstEdit;
    private EditText assetsSecondEdit;
    private EditText assetsThirdEdit;
    private EditText assetsFourthEdit;
    private ImageView countToggle;
    /**
     * Product type code taken from the HyType extra. The getters and savers map "8", "6", "7",
     * "10" and "9" to the key suffixes none, _qq, _gjs, _xh and _wp. Any other code reads only the
     * built-in defaults and saves nothing.
     */
    private String hyType;

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();

        Intent it = getIntent();
        hyType = it.getStringExtra("HyType");
        // A missing extra falls back to "8", so hyType is never null when getCountN and saveCountN
        // call equalsIgnoreCase on it.
        if(hyType == null)
        {
            hyType = "8";
        }
        // The layout must be set before initView, because its findViewById calls return views from
        // this layout. initView must also run before initData, which writes into the edit fields
        // that initView assigns.
        setContentView(R.layout.pb_qh_order_fixed_count_setting_activity);
        initView();
        initData();
    }

    private void initView()
    {
        initHeadView();
        initEditViews();
    }

    private void initHeadView()
    {
        backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);

        TextView middleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        middleText.setVisibility(View.VISIBLE);
        middleText.setText(getResources().getString(R.string.IDS_SheZhi));

        countToggle = findViewByIdAutoCast(R.id.iv_count_toggle);
        assetsToggle = findViewByIdAutoCast(R.id.iv_assets_toggle);
        countToggle.setOnClickListener(toggleClickListener);
        assetsToggle.setOnClickListener(toggleClickListener);
        // The stored flag defaults to true, so on first use the count toggle shows as selected and
        // the assets toggle as unselected.
        if(isCountByAssets()){
            countToggle.setImageResource(R.drawable.pb_toggle_selected);
            assetsToggle.setImageResource(R.drawable.pb_toggle_unselected);
        }else{
            countToggle.setImageResource(R.drawable.pb_toggle_unselected);
            assetsToggle.setImageResource(R.drawable.pb_toggle_selected);
        }
    }

    /**
     * Both toggles share this listener. It runs onToggleClick between the MethodInfo enter and end
     * calls, in the same way the activity's onClick is wrapped.
     */
    View.OnClickListener toggleClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbQHTradeKeyBoradSettingActivity.class);
            onToggleClick(v);
            MethodInfo.onClickEventEnd();
        }
    };
    /**
     * Selects the clicked toggle, clears the other one and persists the choice at once: true for
     * the count toggle, false for the assets toggle. Any other view id changes nothing.
     */
    final void onToggleClick(View v){
        if(v.getId() == R.id.iv_count_toggle){
            countToggle.setImageResource(R.drawable.pb_toggle_selected);
            assetsToggle.setImageResource(R.drawable.pb_toggle_unselected);
            saveCountAssetsMode(true);
        }else if(v.getId() == R.id.iv_assets_toggle){
            countToggle.setImageResource(R.drawable.pb_toggle_unselected);
            assetsToggle.setImageResource(R.drawable.pb_toggle_selected);
            saveCountAssetsMode(false);
        }
    }

    private void saveCountAssetsMode(boolean isCountMode){
        // The mode flag is stored under one key for every hyType, unlike the count presets, which
        // use a key per type.
        PbPreferenceEngine.getInstance().saveBoolean(PbGlobalData.getInstance().getAppPreferenceName(),"order_count_assets_qh",isCountMode);
    }

    // true when the count mode is selected, false for the assets mode
    private boolean isCountByAssets() {
        // Reads the flag that saveCountAssetsMode writes, and returns true when the key has never
        // been stored.
        boolean byAssets = PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(),
                "order_count_assets_qh", true);
        return byAssets;
    }

    private void initEditViews()
    {
        countFirstEdit = (EditText) findViewById(R.id.et_count_first);
        countSecondEdit = (EditText) findViewById(R.id.et_count_second);
        countThirdEdit = (EditText) findViewById(R.id.et_count_third);
        countFourthEdit = (EditText) findViewById(R.id.et_count_fourth);

        assetsFirstEdit = findViewByIdAutoCast(R.id.et_assets_first);
        assetsSecondEdit = findViewByIdAutoCast(R.id.et_assets_second);
        assetsThirdEdit = findViewByIdAutoCast(R.id.et_assets_third);
        assetsFourthEdit = findViewByIdAutoCast(R.id.et_assets_fourth);

        // Only the four assets fields get the range watcher; the count fields are not checked
        // while typing.
        assetsFirstEdit.addTextChangedListener(inputWatch);
        assetsSecondEdit.addTextChangedListener(inputWatch);
        assetsThirdEdit.addTextChangedListener(inputWatch);
        assetsFourthEdit.addTextChangedListener(inputWatch);

        // Focus goes to the first field of whichever mode the stored flag selects.
        if(isCountByAssets()){
            countFirstEdit.requestFocus();
        }else{
            assetsFirstEdit.requestFocus();
        }

    }

    /**
     * One watcher instance is shared by all four assets fields, so its lastValidText field is
     * shared between them too.
     */
    public TextWatcher inputWatch = new TextWatcher() {

        private String lastValidText = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            String inputString = s.toString();
            // Sees the text as it was before the edit. A two-character value of at least 10, such
            // as "25", is kept in lastValidText; "05" parses to 5 and is not kept.
            if (inputString.length() == 2) {
                int value = Integer.parseInt(inputString);
                if (value >= 10) {
                    lastValidText = inputString;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String inout = s.toString();
            // Empty text, as left after deleting every digit, is skipped without a message.
            if (!TextUtils.isEmpty(inout)) {
                int value = Integer.parseInt(s.toString());

                // The check only warns. A value such as "1" or "10000" shows the range toast but
                // stays in the field. Later, saveFraction stores it as typed unless it parses to
                // zero or below.
                if (value <= 1 || value > 9999) {
                    showToast("请输入范围在2-9999之间的整数");
                }

            }
        }
    };

    /**
     * Fills the eight fields from stored values and places each cursor after the last digit.
     * initView has already attached the watchers, so setting the assets texts here also runs the
     * range check on the stored values.
     */
    private void initData()
    {
        int count1 = getCount1();
        int count2 = getCount2();
        int count3 = getCount3();
        int count4 = getCount4();

        String text1 = PbSTD.IntToString(count1);
        String text2 = PbSTD.IntToString(count2);
        String text3 = PbSTD.IntToString(count3);
        String text4 = PbSTD.IntToString(count4);


        countFirstEdit.setText(text1);
        countSecondEdit.setText(text2);
        countThirdEdit.setText(text3);
        countFourthEdit.setText(text4);


        // A selection at the text length puts the cursor at the end, so typing appends to the
        // shown value.
        countFirstEdit.setSelection(text1.length());
        countSecondEdit.setSelection(text2.length());
        countThirdEdit.setSelection(text3.length());
        countFourthEdit.setSelection(text4.length());


        // The defaults 10, 8, 5 and 3 apply when a key has never been saved. These keys are read
        // the same way for every hyType.
        int assetsFirst = getAssetsFraction("assets_fraction1",10);
        int assetsSecond = getAssetsFraction("assets_fraction2",8);
        int assetsThird = getAssetsFraction("assets_fraction3",5);
        int assetsFourth = getAssetsFraction("assets_fraction4",3);

        assetsFirstEdit.setText(String.valueOf(assetsFirst));
        assetsSecondEdit.setText(String.valueOf(assetsSecond));
        assetsThirdEdit.setText(String.valueOf(assetsThird));
        assetsFourthEdit.setText(String.valueOf(assetsFourth));

        assetsFirstEdit.setSelection(String.valueOf(assetsFirst).length());
        assetsSecondEdit.setSelection(String.valueOf(assetsSecond).length());
        assetsThirdEdit.setSelection(String.valueOf(assetsThird).length());
        assetsFourthEdit.setSelection(String.valueOf(assetsFourth).length());
    }

    /**
     * Returns the stored first count for the current hyType by reading its suffixed key, for
     * example set_count1_qq for "6". An unmapped hyType returns 5 without reading anything.
     */
    private int getCount1() {
        int count1 = 5;

        if (hyType.equalsIgnoreCase("8")) {
            count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", 5);
        } else if (hyType.equalsIgnoreCase("6")) {
            count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", 5);
        } else if (hyType.equalsIgnoreCase("7")) {
            count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", 5);
        } else if (hyType.equalsIgnoreCase("10")) {
            count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", 5);
        } else if (hyType.equalsIgnoreCase("9")) {
            count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_wp", 5);
        }

        return count1;
    }

    private int getCount2() {
        int count2 = 10;

        if (hyType.equalsIgnoreCase("8")) {
            count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", 10);
        } else if (hyType.equalsIgnoreCase("6")) {
            count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", 10);
        } else if (hyType.equalsIgnoreCase("7")) {
            count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", 10);
        } else if (hyType.equalsIgnoreCase("10")) {
            count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", 10);
        } else if (hyType.equalsIgnoreCase("9")) {
            // For hyType "9" the preference default is 5 rather than 10, so an unsaved
            // set_count2_wp reads as 5.
            count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_wp", 5);
        }

        return count2;
    }

    private int getCount3() {
        int count3 = 15;

        if (hyType.equalsIgnoreCase("8")) {
            count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", 15);
        } else if (hyType.equalsIgnoreCase("6")) {
            count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", 15);
        } else if (hyType.equalsIgnoreCase("7")) {
            count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", 15);
        } else if (hyType.equalsIgnoreCase("10")) {
            count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", 15);
        } else if (hyType.equalsIgnoreCase("9")) {
            // As in getCount2, hyType "9" passes 5 as the default instead of 15.
            count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_wp", 5);
        }

        return count3;
    }

    private int getCount4() {
        int count4 = 20;

        if (hyType.equalsIgnoreCase("8")) {
            count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", 20);
        } else if (hyType.equalsIgnoreCase("6")) {
            count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", 20);
        } else if (hyType.equalsIgnoreCase("7")) {
            count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", 20);
        } else if (hyType.equalsIgnoreCase("10")) {
            count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", 20);
        } else if (hyType.equalsIgnoreCase("9")) {
            // hyType "9" passes 5 as the default here instead of 20.
            count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_wp", 5);
        }

        return count4;
    }

    /**
     * Parses the first count field and writes it under the same key that getCount1 reads for this
     * hyType, so a reopened screen shows the saved value. A result of zero or below, such as "0",
     * becomes 5; an unmapped hyType writes nothing.
     */
    private void saveCount1()
    {
        String text = countFirstEdit.getText().toString();
        int count = PbSTD.StringToInt(text);
        if (count <= 0) {
            count = 5;
        }

        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", count);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", count);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", count);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", count);
        } else if (hyType.equalsIgnoreCase("9")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_wp", count);
        }
    }

    private void saveCount2()
    {
        // Works like saveCount1 for the second field, with 10 replacing zero or below.
        String text = countSecondEdit.getText().toString();
        int count = PbSTD.StringToInt(text);
        if (count <= 0) {
            count = 10;
        }

        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", count);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", count);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", count);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", count);
        } else if (hyType.equalsIgnoreCase("9")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_wp", count);
        }
    }

    private void saveCount3()
    {
        // Works like saveCount1 for the third field, with 15 replacing zero or below.
        String text = countThirdEdit.getText().toString();
        int count = PbSTD.StringToInt(text);
        if (count <= 0) {
            count = 15;
        }

        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", count);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", count);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", count);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", count);
        } else if (hyType.equalsIgnoreCase("9")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_wp", count);
        }
    }

    private void showToast(String str)
    {
        // Short toast on this activity; the range watcher uses it.
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    private void saveCount4()
    {
        // Works like saveCount1 for the fourth field, with 20 replacing zero or below.
        String text = countFourthEdit.getText().toString();
        int count = PbSTD.StringToInt(text);
        if (count <= 0) {
            count = 20;
        }

        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", count);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", count);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", count);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", count);
        } else if (hyType.equalsIgnoreCase("9")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_wp", count);
        }
    }

    @Override
    public void onClick(View v)
    {
        MethodInfo.onClickEventEnter(v, PbQHTradeKeyBoradSettingActivity.class);
        // The back image saves all fields before finish, so leaving this way keeps the edits.
        if (v.getId() == backImage.getId())
        {
            saveAllCounts();
            finish();
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Saves before the back key is passed to the base class, so the hardware back path
            // stores the same values as the back image does.
            saveAllCounts();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called only from onClick and onKeyDown. It saves counts for mapped hyType values, and
     * fractions only for "8".
     */
    private void saveAllCounts()
    {
        saveCount1();
        saveCount2();
        saveCount3();
        saveCount4();
        saveAssetsFractions();
    }

    private void saveAssetsFractions(){
        // Under any other hyType, edits to the assets fields are not written on exit.
        if (hyType.equalsIgnoreCase("8")) {
            saveFraction(assetsFirstEdit,10, "assets_fraction1");
            saveFraction(assetsSecondEdit,8, "assets_fraction2");
            saveFraction(assetsThirdEdit,5, "assets_fraction3");
            saveFraction(assetsFourthEdit,3, "assets_fraction4");
        }
    }

    /**
     * Parses the field and writes it under key, replacing zero or below with defaultValue. For
     * example, assetsSecondEdit holding "0" stores 8 at assets_fraction2.
     */
    private void saveFraction(EditText editText,int defaultValue,String key){
        String text = editText.getText().toString();
        int fraction = PbSTD.StringToInt(text);
        if (fraction <= 0) {
            fraction = defaultValue;
        }
        PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), key, fraction);
    }

    /**
     * Static, so the stored fractions can be read without an instance. It uses the same preference
     * name and keys that saveFraction writes, and returns defaultVal when nothing is stored.
     */
    public static int getAssetsFraction(String key,int defaultVal){
        return PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), key, defaultVal);
    }
}

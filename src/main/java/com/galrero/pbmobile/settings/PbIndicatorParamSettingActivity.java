/*
 * Edits the parameters of one indicator, chosen by the "IndicatorId" intent extra. It builds one
 * PbIndicatorParam for each default parameter of the PbIndexBean and shows them through
 * PbIndicatorParamAdapter, or shows a no-parameters message when there are none. Leaving by the
 * back arrow or the back key goes through handleBack, which asks the adapter's
 * updateIndicatorParam for a pass or fail result. A failing result blocks the exit with an error
 * dialog. The default button writes the defaults into the bean's user params and rebuilds the list
 * in place.
 */
package com.galrero.pbmobile.settings;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.indexgraph.PbIndexManager;
import com.galrero.pbmobile.settings.adapter.PbIndicatorParamAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class PbIndicatorParamSettingActivity extends PbBaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText, defaultButton, noParamsText;
    private ListView paramListView;
    private PbIndicatorParamAdapter paramAdapter;
    private ArrayList<PbIndicatorParam> paramList;
    private PbIndexBean indexBean;
    /**
     * Cleared only by the dialog's confirm button, which is the only way to close the dialog
     * because cancel and outside touches are turned off.
     */
    private boolean isDialogShowing = false;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_indicator_param_setting_activity);
        setupHeader();
        // Must run after setupHeader, because it writes the indicator name into titleText.
        loadIndexParams();
        applyThemeColors();
    }

    private void setupHeader() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        defaultButton = (TextView) findViewById(R.id.tv_public_head_right);
        defaultButton.setVisibility(View.VISIBLE);
        defaultButton.setText(getResources().getText(R.string.IDS_Indicator_Default));
        defaultButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.llayout_indicator_param, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.ind_indicator_param_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,
                R.id.tv_public_head_right, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,
                R.id.tv_public_head_middle_name, "c_1_4");
    }

    private void loadIndexParams() {
        paramListView = (ListView) findViewById(R.id.lv_indicator_params);
        noParamsText = (TextView) findViewById(R.id.tv_no_params);
        paramList = new ArrayList<>();

        // The launching intent must carry extras. If the id is null or matches no bean, the method
        // returns early without an adapter, so checkUserParams then passes and back simply
        // finishes.
        String mIndicatorId = getIntent().getExtras().getString("IndicatorId");
        if (mIndicatorId != null) {
            indexBean = PbIndexManager.getInstance().getIndexByID(mIndicatorId);
            if (indexBean == null) {
                return;
            }
            titleText.setText(PbIndexBean.getIndexNameByIndexId(indexBean.getIndexId()));
            buildParams();

            if (paramList == null || paramList.isEmpty()) {
                noParamsText.setVisibility(View.VISIBLE);
                paramListView.setVisibility(View.GONE);
                return;
            } else {
                noParamsText.setVisibility(View.GONE);
                paramListView.setVisibility(View.VISIBLE);
            }

            // The adapter receives the same paramList object that buildParams later clears and
            // refills on reset.
            paramAdapter = new PbIndicatorParamAdapter(this, paramList, mIndicatorId);
            paramListView.setAdapter(paramAdapter);
        }
    }

    /**
     * The prevHint and nextHint lists must have at least as many entries as the defaults, since
     * both are read at every default index. With no defaults the method returns before touching
     * paramList, which then keeps its current contents.
     */
    private void buildParams() {
        if (indexBean != null) {
            String indicatorId = indexBean.getIndexId();
            List<String> prevHintList = indexBean.getPrevHint();
            List<String> nextHintList = indexBean.getNextHint();
            List<String> defaultParamList = indexBean.getDefaultParams();
            List<String> userParamList = indexBean.getUserParams();

            if (defaultParamList == null || defaultParamList.isEmpty()) {
                return;
            }
            // A user list whose length differs from the defaults is replaced with the defaults so
            // that index i lines up in every list. A null or empty user list is replaced as well.
            if (userParamList == null || userParamList.size() != defaultParamList.size()) {
                //reset user params to default values when the counts differ
                indexBean.setUserParams(defaultParamList);
                // Read again so that the loop uses the list the bean now holds.
                userParamList = indexBean.getUserParams();
            }

            if (paramList == null) {
                paramList = new ArrayList<>();
            }
            // Cleared before refilling, so a reset replaces the rows instead of appending to them.
            paramList.clear();

            for (int i = 0; i < defaultParamList.size(); i++) {
                paramList.add(new PbIndicatorParam(indicatorId, prevHintList.get(i), nextHintList.get(i), defaultParamList.get(i), userParamList.get(i)));
            }
        }
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbIndicatorParamSettingActivity.class);
        if (view.getId() == backButton.getId()) {
            handleBack();
        } else if (view.getId() == defaultButton.getId()) {
            resetToDefault();
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检查参数是否合法.
     * @return true 不合法, false 合法.
     */
    private boolean handleBack() {
        boolean ret = true;
        // Valid values finish the activity. Invalid values show the dialog unless one is already
        // open, and in both of those cases the activity stays.
        if (checkUserParams()) {
            finish();
            ret  = false;
        } else {
            if (!isDialogShowing) {
                //防止重复弹框
                isDialogShowing = true;
                showParamErrorDialog();
            }
        }
        return ret;
    }

    private void showParamErrorDialog() {
        new PbAlertDialog(this).builder()
                .setTitle("提示")
                .setMsg("参数填写有错，注意参数的范围")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbIndicatorParamSettingActivity.class);
                        // Resetting the flag lets the next failed back press show the dialog
                        // again.
                        isDialogShowing = false;
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
    }

    /**
     * With no adapter, because there was no bean or no parameters, there is nothing to check, so
     * the result is true.
     */
    private boolean checkUserParams() {
        boolean ret = true;
        if (paramAdapter != null) {
            ret = paramAdapter.updateIndicatorParam();
        }
        return ret;
    }

    /**
     * Copies the defaults into the bean's user params, then buildParams rebuilds every row from
     * them; the adapter is refreshed only if it exists.
     */
    private void resetToDefault() {
        if (indexBean == null) {
            return;
        }
        indexBean.setUserParams(indexBean.getDefaultParams());
        buildParams();
        if (paramAdapter != null) {
            paramAdapter.notifyDataSetChanged();
        }
    }
}

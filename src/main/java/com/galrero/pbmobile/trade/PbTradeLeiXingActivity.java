/*
 * Shows a list of trading login types and returns the one the user taps. The caller passes type
 * codes in "LoginTypeList"; initTypeList turns each known code into a display label and hands the
 * labels to PbTradeLeiXingAdapter, marking either the "CurrentLoginTypeIndex" row or, when
 * "InputNull" is true, index -1. Tapping a row returns its position as "LoginTypeIndex" with
 * result code TRADE_LOGIN_TYPE_RESULT, while the header cancel text closes without setting a
 * result.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.constants.PbAppConstants;
import com.galrero.pbmobile.trade.adapter.PbTradeLeiXingAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

@Instrumented
public class PbTradeLeiXingActivity extends PbBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titleView;
    private TextView cancelButton;

    private ListView typeListView;

    private PbTradeLeiXingAdapter typeAdapter;
    /**
     * Display labels in list order; a row position in this list is the index sent back to the
     * caller.
     */
    private ArrayList<String> typeNames;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initViews, since its findViewById calls resolve against
        // it.
        setContentView(R.layout.pb_trade_login_jy_type_activity);
        initViews();
        initTypeList();
        applyThemeColors();
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_login_trade_type_choose,
                "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_type_title,
                "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jylx, "c_4_12");

    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_JiaoYiLeiXing);
        titleView.setVisibility(View.VISIBLE);
        cancelButton = (TextView) findViewById(R.id.tv_public_head_right);
        cancelButton.setText(R.string.IDS_QuXiao);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);

        typeListView = (ListView) findViewById(R.id.lv_jy_type);
    }

    private void initTypeList() {

        typeNames = new ArrayList<String>();
        Intent intent = getIntent();
        ArrayList<String> loginTypeList = (ArrayList<String>) intent.getSerializableExtra("LoginTypeList");
        // A null or empty list returns early, leaving the adapter and item listener unset, so the
        // list shows nothing and cannot be tapped.
        if (loginTypeList == null) {
            PbLog.e("loginTypeList not exist.");
            return;
        }
        int count = loginTypeList.size();
        if (count == 0) {
            return;
        }

        // Codes without a branch are skipped, so positions in typeNames count only recognized
        // codes: for codes "0", "3", "8" the label for "8" sits at position 1, not 2.
        for (int i = 0; i < count; i++) {
            String loginType = loginTypeList.get(i);
            if (loginType.equals("0")) {
                typeNames.add("普通沪深交易");
            } else if (loginType.equals("5")) {
                typeNames.add("融资融券交易(信用交易)");
            } else if (loginType.equals("6")) {
                typeNames.add("股票期权交易");
            } else if (loginType.equals("7")) {
                typeNames.add("黄金交易");
            } else if (loginType.equals("8")) {
                typeNames.add("期货交易");
            } else if (loginType.equals("9")) {
                typeNames.add("外盘交易");
            } else if (loginType.equals("10")) {
                typeNames.add("现货交易");
            }
        }

        // When the extras are absent, the highlighted index defaults to 0 and inputNull to false.
        int currentIndex = intent.getIntExtra("CurrentLoginTypeIndex", 0);
        boolean inputNull = intent.getBooleanExtra("InputNull", false);

        typeAdapter =
                new PbTradeLeiXingAdapter(this, typeNames);
        typeListView.setAdapter(typeAdapter);

        // When InputNull is true the adapter gets -1 instead of the current index.
        if (inputNull) {
            typeAdapter.setSelection(-1);
        } else {
            typeAdapter.setSelection(currentIndex);
        }

        typeListView.setOnItemClickListener(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbTradeLeiXingActivity.class);
        int viewId = v.getId();

        // Cancel finishes without setResult, so the caller receives the platform default canceled
        // result.
        if (viewId == cancelButton.getId()) {
            finish();
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        MethodInfo.onItemClickEnter(view, position, PbTradeLeiXingActivity.class);
        Intent i = new Intent();
        Bundle bundle = new Bundle();

        // Marks and redraws the tapped row before the activity finishes.
        typeAdapter.setSelection(position);
        typeAdapter.notifyDataSetChanged();
        bundle.putInt("LoginTypeIndex", position);
        i.putExtras(bundle);
        // The bundle carries the tapped position, paired with the result code from PbAppConstants
        // that the caller checks.
        setResult(PbAppConstants.TRADE_LOGIN_TYPE_RESULT, i);
        PbTradeLeiXingActivity.this.finish();
        MethodInfo.onItemClickEnd();
    }
}

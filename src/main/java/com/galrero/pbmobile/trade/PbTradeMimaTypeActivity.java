/*
 * Shows a pick list of type names that the caller passes in the "TypeNameArray" extra. The current
 * choice, from the "MimaTypeIndex" extra, is highlighted. Tapping a row returns its position under
 * "MIMA_TYPE", with PbTradePwdChangeActivity.RESULT_CODE_MIMA_TYPE as the result code, and closes
 * the screen. The cancel button in the header closes it without setting a result. Views are looked
 * up before the list is filled, and theme colours are applied last to the same layout.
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
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbTradeLeiXingAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

@Instrumented
public class PbTradeMimaTypeActivity extends PbBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView cancelView;
    private ListView typeListView;
    private ArrayList<String> typeNames;
    private PbTradeLeiXingAdapter typeAdapter;
    private TextView titleView;
    /**
     * Row highlighted in the adapter; it stays 0 unless the intent carries "MimaTypeIndex".
     */
    private int selectedIndex = 0;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_login_jy_type_activity);
        // Must run before initTypeList, which dereferences typeListView found here.
        initViews();
        initTypeList();
        applyThemeColors();
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_login_trade_type_choose, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_type_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jylx, "c_4_14");
    }

    private void initViews() {
        this.titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        this.titleView.setText(R.string.IDS_Mima_Type);
        this.titleView.setVisibility(View.VISIBLE);
        this.cancelView = (TextView) findViewById(R.id.tv_public_head_right);
        this.cancelView.setText(R.string.IDS_QuXiao);
        this.cancelView.setVisibility(View.VISIBLE);
        this.cancelView.setOnClickListener(this);
        this.typeListView = (ListView) findViewById(R.id.lv_jy_type);
    }

    private void initTypeList() {
        this.typeNames = new ArrayList();
        Intent intent = getIntent();
        // This replaces the empty list made above, and it is null when the extra is absent.
        this.typeNames = (ArrayList) intent.getSerializableExtra("TypeNameArray");
        // With a null or empty list, no adapter or item listener is set. The list stays blank,
        // typeAdapter stays null, and only cancel works.
        if (this.typeNames != null && !this.typeNames.isEmpty()) {
            this.selectedIndex = intent.getIntExtra("MimaTypeIndex", 0);
            this.typeAdapter = new PbTradeLeiXingAdapter(this, this.typeNames);
            this.typeListView.setAdapter(this.typeAdapter);
            this.typeAdapter.setSelection(this.selectedIndex);
            this.typeListView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The enter and end calls bracket the handler, so new logic belongs between them so that
        // the end call still runs.
        MethodInfo.onClickEventEnter(v, PbTradeMimaTypeActivity.class);
        // No setResult happens on this path, so the caller gets Activity.RESULT_CANCELED with no
        // data.
        if (v.getId() == this.cancelView.getId()) {
            finish();
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        MethodInfo.onItemClickEnter(view, i, PbTradeMimaTypeActivity.class);
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        // The highlight is updated before finishing. For example, tapping the third row selects
        // index 2 and sends MIMA_TYPE 2.
        this.typeAdapter.setSelection(i);
        this.typeAdapter.notifyDataSetChanged();
        mBundle.putInt("MIMA_TYPE", i);
        mIntent.putExtras(mBundle);
        // The code is this custom constant, not RESULT_OK, so the caller's onActivityResult must
        // check against it.
        setResult(PbTradePwdChangeActivity.RESULT_CODE_MIMA_TYPE, mIntent);
        finish();
        MethodInfo.onItemClickEnd();
    }
}

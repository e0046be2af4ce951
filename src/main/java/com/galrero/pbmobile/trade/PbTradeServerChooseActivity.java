/*
 * Lists the trade server names from the "NodeList" map in the launching intent and returns the
 * tapped row's index to the caller. The list is built once in onPreCreated, with the current
 * server marked unless "InputNull" is set. A tap sends the index back with
 * TRADE_LOGIN_SERVER_RESULT and closes the screen, while the cancel button closes it without
 * setting a result.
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
import com.galrero.pbmobile.trade.adapter.PbTradeServerAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.HashMap;

@Instrumented
public class PbTradeServerChooseActivity extends PbBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView serverListView;
    private TextView cancelButton;
    private TextView titleText;
    private PbTradeServerAdapter serverAdapter;
    private ArrayList<String> serverNames;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_login_jy_server_choose_activity);
        initViews();
        initServerList();
        applyThemeColors();
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_login_trade_server_choose, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_server_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jysv, "c_4_12");
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_JiaoYiFuWuQi);
        titleText.setVisibility(View.VISIBLE);

        cancelButton = (TextView) findViewById(R.id.tv_public_head_right);
        cancelButton.setText(R.string.IDS_QuXiao);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
        serverListView = (ListView) findViewById(R.id.lv_jy_server);
    }

    /**
     * With no "NodeList" extra, or a NodeCount of 0 or less, the method returns before any adapter
     * or click listener is set, so the list stays empty.
     */
    private void initServerList() {
        serverNames = new ArrayList<>();

        Intent intent = PbTradeServerChooseActivity.this.getIntent();
        @SuppressWarnings("unchecked")
        HashMap<String, Object> mCurrentLoginTypeJO = (HashMap<String, Object>) intent.getSerializableExtra("NodeList");
        if (mCurrentLoginTypeJO == null) {
            PbLog.e("mCurrentLoginTypeJO not exist.");
            return;
        }
        int Count = (Integer) mCurrentLoginTypeJO.get("NodeCount");
        if (Count <= 0) {
            return;
        }
        // Nodes are keyed "Node1" to "NodeN", each holding a NodeName. A missing entry is skipped,
        // so row positions then stop matching node numbers; for example, without Node2, row 1
        // shows Node3.
        for (int i = 0; i < Count; i++) {
            HashMap<String, String> nodeElement = (HashMap<String, String>) mCurrentLoginTypeJO.get("Node" + (i + 1));
            if (nodeElement != null) {
                String name = nodeElement.get("NodeName");
                serverNames.add(name);
            }
        }

        int currindex = intent.getIntExtra("CurrentLoginServerIndex", 0);
        boolean inputNull = intent.getBooleanExtra("InputNull", false);
        serverAdapter = new PbTradeServerAdapter(this, serverNames);
        serverListView.setAdapter(serverAdapter);
        // The "CurrentLoginServerIndex" extra, 0 if absent, is marked as selected unless
        // "InputNull" is true, in which case -1 is passed instead.
        if (!inputNull) {
            serverAdapter.setCurrentSelection(currindex);
        } else {
            serverAdapter.setCurrentSelection(-1);
        }
        serverListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbTradeServerChooseActivity.class);
        // Cancel finishes without setResult, so the caller sees RESULT_CANCELED with no data.
        if (v.getId() == cancelButton.getId()) {
            finish();
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view, position, PbTradeServerChooseActivity.class);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The position is the row index in serverNames and goes back under "LoginServerIndex"; the
        // adapter's selection is updated before the screen finishes.
        serverAdapter.setCurrentSelection(position);
        serverAdapter.notifyDataSetChanged();
        bundle.putInt("LoginServerIndex", position);
        intent.putExtras(bundle);
        setResult(PbAppConstants.TRADE_LOGIN_SERVER_RESULT, intent);
        finish();
        MethodInfo.onItemClickEnd();
    }
}

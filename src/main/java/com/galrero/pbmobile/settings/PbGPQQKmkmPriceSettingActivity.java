/*
 * Offers the fixed list of price types in PbSettingDataManager.sKmkmPriceTypesGPQQ, highlights the
 * stored choice and saves a new one when a row is tapped. The setting is kept as a row index, not
 * as a name: getGPQQKmkmPriceIndex picks the highlighted row, and saveGPQQKmkmPrice receives the
 * tapped position. After saving, the screen finishes; the back arrow finishes without saving.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbTradeLeiXingAdapter;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

@Instrumented
public class PbGPQQKmkmPriceSettingActivity extends PbBaseActivity implements AdapterView.OnItemClickListener {

    private TextView titleView;
    private ImageView backButton;
    private ListView listView;

    private ArrayList<String> priceNames;
    private PbTradeLeiXingAdapter adapter;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // setContentView comes before initViews so the view lookups succeed, and initPriceList
        // runs only after listView is found.
        setContentView(R.layout.pb_trade_login_jy_type_activity);
        initViews();
        initPriceList();
        applyThemeColors();
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_login_trade_type_choose, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_type_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jylx, "c_4_12");
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(getString(R.string.hqmenu_kmkm_default_price));
        titleView.setVisibility(View.VISIBLE);

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbGPQQKmkmPriceSettingActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });

        listView = (ListView) findViewById(R.id.lv_jy_type);
    }

    private void initPriceList() {
        String[] priceTypes = PbSettingDataManager.sKmkmPriceTypesGPQQ;
        // A null array leaves the list without an adapter or listener, so nothing can be chosen.
        if (priceTypes == null) {
            return;
        }

        priceNames = new ArrayList<String>();
        // Names are copied in array order, and that order defines what each saved index means; for
        // example, with three types, tapping the third row saves 2.
        for (int i = 0; i < priceTypes.length; i++) {
            priceNames.add(priceTypes[i]);
        }

        adapter = new PbTradeLeiXingAdapter(this, priceNames);
        adapter.setSelection(PbSettingDataManager.getGPQQKmkmPriceIndex());

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view,position,PbGPQQKmkmPriceSettingActivity.class);
        adapter.setSelection(position);
        adapter.notifyDataSetChanged();

        // Because the index is positional, changing the order or length of sKmkmPriceTypesGPQQ
        // changes which type an already saved index refers to.
        PbSettingDataManager.saveGPQQKmkmPrice(position);

        // finish() only schedules the close, so the end call below still runs.
        finish();
        MethodInfo.onItemClickEnd();
    }
}

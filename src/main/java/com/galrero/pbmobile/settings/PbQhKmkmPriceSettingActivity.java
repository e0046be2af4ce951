/*
 * Shows the price type choices held in PbSettingDataManager.sKmkmPriceTypesQH as a single-choice
 * list, with the stored index marked. Tapping a row marks it, saves its position as the new index
 * and closes the screen. The header back button closes the screen without saving.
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
public class PbQhKmkmPriceSettingActivity extends PbBaseActivity implements AdapterView.OnItemClickListener {

    private ImageView backButton;
    private TextView titleText;
    private ListView typeListView;
    private ArrayList<String> priceTypes;
    private PbTradeLeiXingAdapter typeAdapter;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // Reuses the trade type chooser layout, so the ids below belong to that layout.
        setContentView(R.layout.pb_trade_login_jy_type_activity);
        initViews();
        // initViews must run first, since initPriceList sets the adapter on the list view that
        // initViews found.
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

        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(getString(R.string.hqmenu_kmkm_default_price));
        titleText.setVisibility(View.VISIBLE);

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbQhKmkmPriceSettingActivity.class);
                // Closes without saving, so the stored index stays as it was.
                finish();
                MethodInfo.onClickEventEnd();
            }
        });
        typeListView = (ListView) findViewById(R.id.lv_jy_type);
    }

    private void initPriceList() {
        String[] kmkmPriceTypes = PbSettingDataManager.sKmkmPriceTypesQH;
        // Without a type array no adapter is set, so the list stays empty and no click can save a
        // value.
        if (kmkmPriceTypes == null) {
            return;
        }
        priceTypes = new ArrayList<String>();
        // Copies the array in its original order, so a row position is also the array index.
        for (int i = 0; i < kmkmPriceTypes.length; i++) {
            priceTypes.add(kmkmPriceTypes[i]);
        }
        typeAdapter = new PbTradeLeiXingAdapter(this, priceTypes);
        typeAdapter.setSelection(PbSettingDataManager.getQhKmkmPriceIndex());
        typeListView.setAdapter(typeAdapter);
        typeListView.setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        MethodInfo.onItemClickEnter(view, position, PbQhKmkmPriceSettingActivity.class);
        // The row position is saved as the index. For example, tapping the third row saves 2,
        // which also becomes the marked row when the screen is next opened.
        typeAdapter.setSelection(position);
        typeAdapter.notifyDataSetChanged();
        PbSettingDataManager.saveQhKmkmPrice(position);
        finish();
        MethodInfo.onItemClickEnd();
    }
}

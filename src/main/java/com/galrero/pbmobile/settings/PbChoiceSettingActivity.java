/*
 * Lets the user pick one default price entry from the list that PbLineTradeUtil supplies, saves
 * the choice and closes. onPreCreated inflates the shared list layout, wires up the header and the
 * list, builds the adapter with the stored default already marked, then applies theme colors. A
 * row tap moves the isSelected flag to that row, writes its itemId back through PbLineTradeUtil
 * and finishes the screen. The back arrow finishes without saving.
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
import com.galrero.pbmobile.settings.adapter.PbChoiceSettingAdapter;
import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeUtil;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

@Instrumented
public class PbChoiceSettingActivity extends PbBaseActivity implements AdapterView.OnItemClickListener {

    private TextView titleView;
    private ImageView backButton;
    private ListView listView;

    private ArrayList<PbChoiceItem> priceItems;
    private PbChoiceSettingAdapter adapter;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initViews, or its findViewById lookups would return null;
        // initPriceList then needs the listView that initViews found.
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
        titleView.setText(getString(R.string.hqmenu_drawline_price));
        titleView.setVisibility(View.VISIBLE);

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbChoiceSettingActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });

        listView = (ListView) findViewById(R.id.lv_jy_type);
    }

    private void initPriceList() {
        // If this returns null, no adapter or click listener is attached, so the list has no rows
        // and onItemClick is never reached.
        priceItems = PbLineTradeUtil.getPriceItems();
        if (priceItems != null) {
            String defaultWTPriceId = PbLineTradeUtil.getDefaultWTPrice();
            ArrayList<PbChoiceItem> items = PbLineTradeUtil.getPriceItems();
            // Only the first item whose itemId matches the stored default, ignoring case, is
            // marked; for example a stored "abc" matches an item "ABC". If nothing matches, or the
            // stored id is null (equalsIgnoreCase returns false), no row starts selected.
            for (PbChoiceItem item : items) {
                if (item.itemId.equalsIgnoreCase(defaultWTPriceId)) {
                    item.isSelected = true;
                    break;
                }
            }
            adapter = new PbChoiceSettingAdapter(this, items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view,position,PbChoiceSettingActivity.class);
        for (PbChoiceItem item : priceItems) {
            item.isSelected = false;
        }
        adapter.getItem(position).isSelected = true;

        adapter.notifyDataSetChanged();

        // The choice is saved by itemId, not by row position, so it still matches if the list
        // order changes.
        PbLineTradeUtil.setDefaultWTPrice(adapter.getItem(position).itemId);

        // finish() only schedules the close, so the end call below still runs.
        finish();
        MethodInfo.onItemClickEnd();
    }
}

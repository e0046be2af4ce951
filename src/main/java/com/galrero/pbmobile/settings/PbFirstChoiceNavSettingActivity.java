/*
 * Shows the main navigator pages as a list so the user can choose which page opens first, stores
 * that choice and closes. initNavigatorList reads the page list and the current first page from
 * the PbMainNavgatorManager singleton. It builds a parallel list of display names and highlights
 * the current page through the adapter's selection index. A row tap moves the highlight, saves
 * that page's id through the manager and finishes; the back arrow finishes without saving.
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
import com.galrero.pbmobile.home.PbMainNavgatorManager;
import com.galrero.pbmobile.trade.adapter.PbNameMiddleAdapter;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 默认启动页
 */
@Instrumented
public class PbFirstChoiceNavSettingActivity extends PbBaseActivity implements AdapterView.OnItemClickListener{

    private TextView titleView;
    private ImageView backButton;
    private ListView listView;

    private PbNameMiddleAdapter adapter;
    private ArrayList<String> itemNames;
    private ArrayList<PbMainNavigatorItem> navigatorItems;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initViews looks up views, and listView must exist before
        // initNavigatorList attaches the adapter.
        setContentView(R.layout.pb_trade_login_jy_type_activity);
        initViews();
        initNavigatorList();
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
        titleView.setText(R.string.IDS_Launch_ShowPage);
        titleView.setVisibility(View.VISIBLE);

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbFirstChoiceNavSettingActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });

        listView = (ListView) findViewById(R.id.lv_jy_type);
    }

    private void initNavigatorList() {
        navigatorItems = PbMainNavgatorManager.getInstance().getNavigatorItemList();
        // With no navigator list, no adapter or listener is attached, so the screen has no rows to
        // tap.
        if (navigatorItems == null) {
            return;
        }

        PbMainNavigatorItem defaultItem = PbMainNavgatorManager.getInstance().getFirstChoiceNavigatorItem();
        int navigatorId = defaultItem.mPageId;

        itemNames = new ArrayList<String>();

        // Falls back to row 0 when no page id matches. The loop does not break, so if ids repeat,
        // the last match wins; for example, ids 3, 7, 9 with a current id of 7 give index 1.
        int defaultIndex = 0;
        for (int i = 0; i < navigatorItems.size(); i++) {
            PbMainNavigatorItem navigatorItem = navigatorItems.get(i);
            // itemNames is filled in the same order as navigatorItems, which lets onItemClick map
            // a row position straight back to its page.
            itemNames.add(navigatorItem.mItemName);

            if (navigatorId == navigatorItem.mPageId) {
                defaultIndex = i;
            }
        }

        adapter = new PbNameMiddleAdapter(this, itemNames);
        adapter.setSelection(defaultIndex);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view,position,PbFirstChoiceNavSettingActivity.class);
        adapter.setSelection(position);
        adapter.notifyDataSetChanged();

        // Saves the page id rather than the row index, so the choice stays correct if the
        // navigator list is reordered.
        PbMainNavgatorManager.getInstance().setFirstEnterPageId(navigatorItems.get(position).mPageId);

        finish();
        MethodInfo.onItemClickEnd();
    }
}

/*
 * Hosts a PbQHQQSelectAllFragment in trade mode under a titled header whose back button finishes
 * the activity. onPreCreated sets the layout, configures the title and back button, creates the
 * fragment if the field is empty, marks it for trade, swaps it into the content frame from
 * mCurrentFragment, and colours the header bar from the theme.
 */
package com.galrero.pbmobile.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbQHQQSelectAllFragment;
import com.galrero.uimanager.data.theme.PbThemeManager;

@Instrumented
public class PbZdcQuickSearchActivity extends PbBaseActivity  implements View.OnClickListener{
    private TextView titleView;
    private ImageView backButton;
    private PbQHQQSelectAllFragment tradeFragment;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before the findViewById lookups below, which would otherwise find
        // nothing.
        setContentView(R.layout.pb_quick_search_layout);

        //title
        titleView = (TextView)findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("期货期权快搜");

        //back
        backButton = (ImageView)findViewById(R.id.img_public_head_left_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        // An existing fragment is reused, and trade mode is reapplied on each run.
        if (tradeFragment == null) {
            tradeFragment = new PbQHQQSelectAllFragment();
        }
        tradeFragment.setTrade(true);

        this.turnToFragment(mCurrentFragment, tradeFragment, R.id.flayout_content_main, null);
        View content = findViewById(R.id.incl_head_titlebar);
        content.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));

    }


    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v,PbZdcQuickSearchActivity.class);
        // Only the back button registers this listener, and it is matched by view id.
        if (v.getId()==R.id.img_public_head_left_back){
            finish();
        }
        MethodInfo.onClickEventEnd();
    }
}

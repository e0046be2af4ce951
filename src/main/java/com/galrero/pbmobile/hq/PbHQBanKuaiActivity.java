/*
 * Sets up a screen with a title bar, visible back and search buttons, and a list bound to a
 * PbHangQingAdapter over an empty list; the back button closes the activity.
 */
package com.galrero.pbmobile.hq;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.adapter.PbHangQingAdapter;

import java.util.ArrayList;

@Instrumented
public class PbHQBanKuaiActivity extends PbBaseActivity implements View.OnClickListener {

    private View titleBar;

    private ListView listView;

    private PbHangQingAdapter adapter;

    private ImageView backButton;

    private ImageView searchButton;


    private void initViews() {
        titleBar = findViewById(R.id.incl_head_titlebar);
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        searchButton = (ImageView) findViewById(R.id.img_public_head_right_search);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this);
        searchButton.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(R.id.listView1);
        // The list starts empty, and nothing in this class adds items to it.
        ArrayList<PbNameTableItem> list = new ArrayList<>();

        // The adapter is created only when absent, so calling initViews again keeps the first
        // adapter and rebinds it to the list view.
        if (adapter == null) {
            adapter = new PbHangQingAdapter(this, list);
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_hq_bankuai_pager);
        initViews();
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbHQBanKuaiActivity.class);
        int id = v.getId();
        if (id == R.id.img_public_head_left_back) {
            finish();
        } else if (id == R.id.img_public_head_right_search) {
        }
        MethodInfo.onClickEventEnd();
    }


}

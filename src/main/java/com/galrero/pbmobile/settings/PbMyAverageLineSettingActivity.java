/*
 * Edits the five moving-average periods stored as one comma-separated string under "set_ma" in the
 * app preferences. The string is split into PbJXParam rows shown by PbJXParamAdapter. A parallel
 * list keeps the loaded values so that empty edits can fall back to them. Saving happens on the
 * header back icon and on the hardware back key, in both cases before the page is left.
 */
package com.galrero.pbmobile.settings;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.settings.adapter.PbJXParamAdapter;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

@Instrumented
public class PbMyAverageLineSettingActivity extends PbBaseActivity implements View.OnClickListener
{
    private ArrayList<PbJXParam> params;
    private PbJXParamAdapter paramAdapter;
    private ArrayList<PbJXParam> defaultParams;
    /**
     * The load loop reads maValues[0] to maValues[4], so the stored string must have at least five
     * comma-separated parts.
     */
    private static final int DEFAULT_COUNT = 5;
    private ListView listView;

    private ImageView backButton;
    private String savedValue;
    private String[] maValues;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_average_line_setting_activity);

        initViews();
        loadAverageLineParams();
    }

    /**
     * Drops messages with no bundle or ones that preHandleMessage rejects. Message 5000 and all
     * other codes then take no action.
     */
    PbHandler handler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            if(!preHandleMessage(msg)) {
                return;
            }
            final int reservId = bundle.getInt("reservId");
            final int functionNO = bundle.getInt("functionNO");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
            switch (msg.what) {
                case 5000:

                    break;
                default:

                    break;
            }
        }
    };

    /*
     * 页面控件初始化
     */
    private void initViews()
    {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        textView.setVisibility(View.VISIBLE);
        textView.setText(getResources().getString(R.string.IDS_AverageLine_Setting));

        listView = (ListView) findViewById(R.id.listview);

    }

    /**
     * 读取已保存的均线参数并初始化列表
     */
    private void loadAverageLineParams()
    {
        params = new ArrayList<PbJXParam>();
        defaultParams = new ArrayList<PbJXParam>();

        // When nothing is saved, the default "5,10,20,40,60" supplies the five periods.
        savedValue = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_ma", "5,10,20,40,60");
        maValues=savedValue.split(",");

        for (int i = 0; i < DEFAULT_COUNT; i++)
        {
            PbJXParam p = new PbJXParam();
            p.setJXName("第" + (i + 1) + "条 均线");
            p.setJXEditDay(maValues[i]);
            p.setJXR("周期");
            params.add(p);
            
            // The copy snapshots the values as loaded, not the hard-coded default. For example, if
            // "5,8,20,40,60" was saved and row 2 is later cleared, saving writes 8 back for that
            // row.
            PbJXParam defp = new PbJXParam(p.getJXName(), p.getJXEditDay(), p.getJXR());
            defaultParams.add(defp);
        }

        paramAdapter = new PbJXParamAdapter(this, params);
        listView.setAdapter(paramAdapter);
    }

    private void saveAverageLineParams()
    {
        // 保存均线参数
        StringBuilder sb = new StringBuilder();
        // Joins the rows with commas and no trailing separator. For example, rows 5, 10, 20, 40
        // and 60 become "5,10,20,40,60".
        for (int i = 0; i < paramAdapter.getCount(); i++) {
            PbJXParam p = (PbJXParam) paramAdapter.getItem(i);
            String val = p.getJXEditDay();
            if(val == null || val.isEmpty()) {
                // An empty row takes the loaded value at the same index. This relies on the
                // adapter holding no more rows than defaultParams.
                val = defaultParams.get(i).getJXEditDay();
            }
            sb.append(val);
            if(i < paramAdapter.getCount() - 1) {
                sb.append(",");
            }
        }
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "set_ma", sb.toString());
    }

    /*******************************************************************************************************************************************************

     ********************************************************* 以下为本页面的点击/操作类事件*****************************************************************

     *******************************************************************************************************************************************************/
    @Override
    public void onClick(View view)
    {
        MethodInfo.onClickEventEnter(view, PbMyAverageLineSettingActivity.class);
        // The back icon saves before finishing, so edits are written even when the hardware key is
        // not used.
        if(view.getId() == backButton.getId()){
            saveAverageLineParams();
            finish();
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 保存均线参数
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key saves first, then the key is passed on to the base handling
            // unchanged.
            saveAverageLineParams();
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Lets the user pick a market data server from a list of names passed in by the launching screen,
 * then reports the pick back and closes. The caller must put an ArrayList<String> under the
 * "ServerList" extra. The current choice is read from the "HQ_SERVER" int in the "MySettingConfig"
 * preferences, which defaults to 0. A row tap stores the new index there and also returns it as
 * "hq_server_index" with result code HQ_SERVER_RESULT.
 */
package com.galrero.pbmobile.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import com.galrero.pbmobile.constants.PbAppConstants;

/**
 * 行情服务器选择
 */
@Instrumented
public class PbHqServerActivity extends PbBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView titleView;
    private TextView rightButton;

    private ListView listView;

    private PbHqServerAdapter adapter;
    private ArrayList<String> serverList;
    private int selectedIndex;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_login_jy_type_activity);
        initViews();
        initServerList();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_ChooseHQServer);
        titleView.setVisibility(View.VISIBLE);
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));

        rightButton = (TextView) findViewById(R.id.tv_public_head_right);
        rightButton.setText(R.string.IDS_QuXiao);
        rightButton.setVisibility(View.VISIBLE);
        // The cancel text goes through this activity's onClick, which finishes without setting a
        // result.
        rightButton.setOnClickListener(this);
        rightButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));

        listView = (ListView) findViewById(R.id.lv_jy_type);
        listView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.ind_jy_type_title),"c_2_1");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.divider_jylx),"c_4_14");
    }

    private void initServerList() {
        serverList = new ArrayList<String>();
        // The index is not checked against the list size, so a stored index past the end leaves no
        // row checked.
        selectedIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "HQ_SERVER", 0);
        // The cast assumes the extra is an ArrayList<String>. The adapter's getCount reads its
        // size, so the extra must be present.
        serverList = (ArrayList<String>) getIntent().getSerializableExtra("ServerList");

        adapter = new PbHqServerAdapter(this, serverList);

        listView.setAdapter(adapter);
        adapter.setSelection(selectedIndex);

        listView.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v,PbHqServerActivity.class);
        int id = v.getId();
        // Only the right header button closes the screen. Because setResult is not called, the
        // caller receives Android's default RESULT_CANCELED.
        if (id == rightButton.getId()) {
            finish();
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(view,position,PbHqServerActivity.class);
        Intent i = new Intent();
        Bundle b = new Bundle();

        adapter.setSelection(position);
        adapter.notifyDataSetChanged();

        // The index is both saved and returned, so the next visit preselects it and the caller can
        // act on it right away. It is positional, so it points to a different server if the list
        // order changes between launches.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "HQ_SERVER", position);

        b.putInt("hq_server_index", position);
        i.putExtras(b);
        setResult(PbAppConstants.HQ_SERVER_RESULT, i);

        finish();
        MethodInfo.onItemClickEnd();
    }

    public class PbHqServerAdapter extends BaseAdapter {
        private ArrayList<String> servers;
        private Context context;
        private LayoutInflater inflater;
        /**
         * Defaults to 0, so the first row is checked until setSelection is called.
         */
        private int selection;

        public PbHqServerAdapter(Context context, ArrayList<String> servers) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.servers = servers;
        }

        public int getSelection() {
            return selection;
        }

        public void setSelection(int selection) {
            this.selection = selection;
        }

        @Override
        public int getCount() {
            return this.servers.size();
        }

        @Override
        public Object getItem(int position) {
            return servers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; there is no stable id for each server.
            return position;
        }

        class ViewHolder {
            public TextView nameView;
            public ImageView checkIcon;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflation, view lookups and theme coloring run only for new rows. Recycled rows
            // reuse the holder stored in the tag, so their colors were set when they were first
            // inflated.
            if (null == convertView) {
                synchronized (this) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.pb_trade_login_jy_type_listview_item, null);

                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_trade_type_name);
                    PbThemeManager.getInstance().setTextColor(holder.nameView, "c_1_6");

                    holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_trade_select_gou);

                    PbThemeManager.getInstance().setBackgroundColor(convertView.findViewById(R.id.line_bottom), "c_4_14");

                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String id = servers.get(position);
            // Null or empty names show as blank text; the explicit else also clears any name left
            // on a recycled row.
            if (id != null && id.length() != 0) {
                holder.nameView.setText(id);
            } else {
                holder.nameView.setText("");
            }

            // Both branches are needed because a recycled row keeps its previous visibility.
            // INVISIBLE keeps the icon's space in the layout even when the row is not checked.
            if (selection == position) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }
}

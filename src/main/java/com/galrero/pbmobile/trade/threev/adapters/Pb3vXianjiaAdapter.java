/*
 * Fills a popup list with one themed text row per string in the inherited list. It overrides only
 * row creation, so the parent class keeps supplying the data and count.
 */
package com.galrero.pbmobile.trade.threev.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbQqShijiaAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class Pb3vXianjiaAdapter extends PbQqShijiaAdapter {

    public Pb3vXianjiaAdapter(Context context, ArrayList<String> shijiaList) {
        super(context, shijiaList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The background theme colour is set only when a row is first inflated, because a recycled
        // view keeps it; the text colour is reapplied on every bind.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.pb_3v_xianjia_pop_list_item, null);
            PbThemeManager.getInstance().setBackgroundColor(convertView, "c_7_1");
        }
        TextView tvXianjia = (TextView) convertView.findViewById(R.id.tv_xianjia_pop);
        PbThemeManager.getInstance().setTextColor(tvXianjia, "c_1_6");

        String xianjiaValue = mShijiaList.get(position);

        tvXianjia.setText(xianjiaValue);
        return convertView;

    }
}

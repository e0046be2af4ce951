/*
 * Feeds a list of index entries to a list view, with one text row per entry showing the name
 * looked up from that entry's index id. Row height comes from a list height given by the caller,
 * split into five rows normally or seven when dense. The row at the selected position is drawn in
 * the theme's selected text color. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

class SubIndexSelectionAdapter extends BaseAdapter {
    final int normalRowCount = 5;
    final int denseRowCount = 7;

    List<PbIndexBean> indexList;

    private LayoutInflater inflater;
    /**
     * 行间距是否紧凑
     */
    boolean dense;

    int listViewHeight;

    private int selectedPosition;

    Context context;

    SubIndexSelectionAdapter(Context context, List<PbIndexBean> indexList, boolean dense) {
        this.indexList = indexList;
        this.inflater = LayoutInflater.from(context);
        this.dense = dense;
        this.context = context;
    }

    /**
     * Only swaps the reference: rows already on screen keep the old data until the caller triggers
     * a redraw, for example with notifyDataSetChanged.
     */
    public void setDatas(List<PbIndexBean> indexList){
        this.indexList = indexList;
    }

    @Override
    public int getCount() {
        if (indexList == null) {
            return 0;
        }
        return indexList.size();
    }

    @Override
    public PbIndexBean getItem(int position) {
        if (indexList == null) {
            return null;
        }
        return indexList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
    }


    public void setSelection(int position) {
        selectedPosition = position;
    }

    /**
     * Example: a list height of 350 gives 70 per row normally and 50 when dense. Integer division
     * drops any remainder, and the result is 0 while no height has been set.
     */
    public int getItemHeight() {
        if (!dense) {
            return listViewHeight / normalRowCount;
        } else {
            return listViewHeight / denseRowCount;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (null == convertView) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.pb_hq_detail_landscape_subindex_list_item, null);
                holder.nameView = convertView
                        .findViewById(R.id.item_subindex_id);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置行间距
        if (getItemHeight() > 0) {
            // Skipped while getItemHeight is 0, so rows keep the layout's own height until
            // setListViewHeight receives a positive value.
            AbsListView.LayoutParams lp =
                    new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight());
            convertView.setLayoutParams(lp);
        }

        //设置指标项
        PbIndexBean indexBean = getItem(position);
        if (indexBean != null) {
            holder.nameView.setText(PbIndexBean.getIndexNameByIndexId(indexBean.getIndexId()));
        }

        // selectedPosition starts at 0, so the first row is highlighted until setSelection is
        // called.
        if (position == selectedPosition) {
            holder.nameView.setTextColor(PbThemeManager.getInstance().getSelectedTextColor());
        } else {
            holder.nameView.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        }
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return convertView;
    }


    class ViewHolder {
        TextView nameView;
    }

}

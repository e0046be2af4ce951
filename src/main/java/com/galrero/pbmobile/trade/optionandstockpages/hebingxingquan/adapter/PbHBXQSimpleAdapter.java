/*
 * Lists PbOption items as single text rows showing getMname, and reuses recycled rows through a
 * ViewHolder stored as the view's tag.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbHBXQSimpleAdapter extends BaseAdapter {

  private Context context;

  private List<PbOption> options;

  public PbHBXQSimpleAdapter(Context context, List<PbOption> options) {
    this.context = context;
    this.options = options;
  }

  public List<PbOption> getDatas() {
    return options;
  }

  /**
   * Does not call notifyDataSetChanged, so the caller must do so after replacing the list.
   */
  public void setDatas(List<PbOption> lists) {
    this.options = lists;
  }

  @Override
  public int getCount() {
    // options must not be null, or getCount throws.
    return options.size();
  }

  @Override
  public Object getItem(int position) {
    return options.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    // The holder is created and its text styling applied only when a row is inflated; recycled
    // rows reuse both through the tag.
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = View.inflate(parent.getContext(), R.layout.pb_3v_dialog_list_item, null);
      holder.nameText = (TextView) convertView.findViewById(R.id.tv_sheetdialog);
      holder.nameText.setBackground(PbThemeManager.getInstance().createStateListDrawable());
      holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));

      convertView.setTag(holder);
    }
    holder = (ViewHolder) convertView.getTag();
    PbOption item = options.get(position);
    holder.nameText.setText(item.getMname());
    return convertView;
  }

  static class ViewHolder {

    TextView nameText;
  }

}

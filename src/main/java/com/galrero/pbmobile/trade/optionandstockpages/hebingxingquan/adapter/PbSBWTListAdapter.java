/*
 * Adapts a JSONArray of entrust rows for the base strategy adapter with single selection. Only the
 * selected row can show a cancel button, and only when its status allows cancelling. Clicking that
 * button passes the whole row to the callback.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter.PbCombineStrategyBaseAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views.PbOptionNameCustomView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbSBWTListAdapter extends PbCombineStrategyBaseAdapter {

  /**
   * Handed to the base class by reference through getDatasInChildren, which is where rows are
   * read.
   */
  private JSONArray datas = new JSONArray();

  private int selectedPosition = -1;

  /**
   * Passed to every row's name view; nothing in this class adds to it.
   */
  private ArrayList<String> selectedKeys = new ArrayList<>();

  public PbSBWTListAdapter() {
    super();
  }

  @Override
  protected JSONArray getDatasInChildren() {
    return datas;
  }

  @Override
  protected View getViewInChildren(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = View.inflate(parent.getContext(), R.layout.pb_option_strategy_hbxqwt_list_item, null);
      convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
      holder = new ViewHolder();
      convertView.setTag(holder);
      holder.timeText = (TextView) convertView.findViewById(R.id.pb_option_combine_wt_item_time);
      holder.timeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

      holder.nameView = (PbOptionNameCustomView) convertView.findViewById(R.id.pb_option_combine_wt_item_name);
      holder.countText = (TextView) convertView.findViewById(R.id.pb_option_combine_wt_item_count);
      holder.countText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

      holder.statusText = (TextView) convertView.findViewById(R.id.pb_option_combine_wt_item_status);
      holder.statusText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

      holder.cancelButton = (TextView) convertView.findViewById(R.id.btn_chexiao);
    }
    holder = (ViewHolder) convertView.getTag();
    holder.timeText.setText(getStep(position, PbSTEPDefine.STEP_WTSJ));
    JSONObject jo = getItem(position);
    // Both leg buy/sell fields are set to "0" on the JSONObject returned by getItem each time the
    // row is bound.
    jo.put(PbSTEPDefine.STEP_MMLB_LEG1,"0");
    jo.put(PbSTEPDefine.STEP_MMLB_LEG2,"0");
    holder.nameView.setView(jo,selectedKeys);
    holder.countText.setText(String.valueOf(PbSTD.StringToInt(getStep(position, PbSTEPDefine.STEP_WTSL))));
    holder.statusText.setText(getStep(position, PbSTEPDefine.STEP_WTZTMC));

    String status = getStep(position, PbSTEPDefine.STEP_WTZT);
    // A recycled row may still show a visible button from its earlier position, so every branch
    // sets the visibility explicitly. The button appears only on the selected row and only when
    // isCDStatusEnabled accepts STEP_WTZT.
    if (position == this.selectedPosition) {
      if (!PbDataTools.isCDStatusEnabled(status)) {
        holder.cancelButton.setVisibility(View.GONE);
      } else {
        holder.cancelButton.setVisibility(View.VISIBLE);
        // The listener captures this bind's position, and each later bind replaces it.
        holder.cancelButton.setOnClickListener(v -> onCancelClicked(position, v));
      }
    } else {
      holder.cancelButton.setVisibility(View.GONE);
    }

    return convertView;
  }

  final void onCancelClicked(int position, View v) {
    // The callback fires only if mCallBack implements OptionStrategyCreateCallback; otherwise the
    // click does nothing.
    if (mCallBack != null && mCallBack instanceof PbCallBack.OptionStrategyCreateCallback) {
      ((PbCallBack.OptionStrategyCreateCallback) mCallBack).onStrategyChoosed(getItem(position));
    }
  }

  @Override
  public void setItemSelected(int position) {
    // Tapping the selected row again clears the selection, while tapping another row moves it. For
    // example, with 2 selected, tapping 2 gives -1 and tapping 3 gives 3. notifyDataSetChanged
    // then rebinds every row so the button visibility follows.
    if (position == this.selectedPosition) {
      this.selectedPosition = -1;
    } else {
      this.selectedPosition = position;
    }
    notifyDataSetChanged();
  }


  static class ViewHolder {

    TextView timeText;
    PbOptionNameCustomView nameView;
    TextView countText;
    TextView statusText;
    TextView cancelButton;

  }
}

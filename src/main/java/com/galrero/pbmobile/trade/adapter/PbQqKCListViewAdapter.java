/*
 * Binds a JSON array of option order records to rows showing the contract name, a direction label,
 * the price and the remaining quantity. An inline menu opens under at most one selected row.
 * Tapping a row toggles checkedIndex and redraws the list; only the selected row shows its menu
 * and gets the expand listener, which posts the position to the Handler. getBuyDrawbackNum and
 * getSellDrawbackNum count records by direction code over the same array.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

public class PbQqKCListViewAdapter extends BaseAdapter {
    /**
     * getCount and getView need this to be non-null, while the two counting methods return 0 for
     * null.
     */
    private JSONArray data;
    public Context mContext;
    /**
     * The row whose menu is open, or -1 when none; getView reads it to show or hide menuLayout.
     */
    private int checkedIndex = -1;
    private Handler handler;

    public PbQqKCListViewAdapter(Context context, JSONArray data, Handler handler) {
        super();
        this.data = data;
        this.mContext = context;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    public void setCheckedIndex(int index) {
        this.checkedIndex = index;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.pb_qq_kc_listview_item, null);
            ViewHolder holder = new ViewHolder();
            holder.nameText = convertView.findViewById(R.id.pb_tv_qq_kcname);
            holder.kindText = convertView.findViewById(R.id.pb_tv_qq_kclx);
            holder.priceText = convertView.findViewById(R.id.pb_tv_qq_kcwtjg);
            holder.quantityText = convertView.findViewById(R.id.pb_tv_qq_kcsl);
            holder.menuLayout = convertView.findViewById(R.id.rlayout_kc_list_menu);
            holder.expandView = convertView.findViewById(R.id.tv_kc_cd);
            holder.clickLayout = convertView.findViewById(R.id.qq_trade_kc_layout);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        JSONObject itemData = (JSONObject) data.get(position);
        String tradePm = itemData.getAsString(PbSTEPDefine.STEP_HYDM);
        // 交易市场
        String tradeMarket = itemData.getAsString(PbSTEPDefine.STEP_SCDM);
        // 买卖方向
        int wtDirection = itemData.getAsNumber(PbSTEPDefine.STEP_MMLB).intValue();
        // Direction and open/close are read as numbers, so both fields must be present and numeric
        // in every record.
        int openClose = itemData.getAsNumber(PbSTEPDefine.STEP_KPBZ).intValue();
        String kcLxStr = getDirectionText(wtDirection, openClose);
        int kcLxColor = getDirectionColor(wtDirection);
        String contractQuantity = itemData.getAsString(PbSTEPDefine.STEP_WTSL);
        String contractFillQuantity = itemData.getAsString(PbSTEPDefine.STEP_CJSL);
        String contractVailableQuantity = null;
        // The ordered quantity makes a string round trip, and both values are truncated to int;
        // remaining is ordered minus filled. For example, "5" ordered and "2" filled give "3", and
        // a null field counts as 0.
        if (contractQuantity != null) {
            contractVailableQuantity = String.valueOf((int) PbSTD.StringToValue(contractQuantity));
        }
        int showFillQuantity = 0;
        if (contractFillQuantity != null) {
            showFillQuantity = (int) PbSTD.StringToValue(contractFillQuantity);
        }
        int showVailableQuantity = 0;
        if (contractVailableQuantity != null) {
            showVailableQuantity = (int) PbSTD.StringToValue(contractVailableQuantity);
        }
        String quantityString = String.valueOf(showVailableQuantity - showFillQuantity);
        StringBuffer hqMarketBuf = new StringBuffer();
        StringBuffer hqContractBuf = new StringBuffer();
        // Only the contract buffer is used; it is passed with the record to build the option name
        // shown in the row.
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradePm, hqMarketBuf, hqContractBuf);
        String optionNameForTrade = PbDataTools.getOptionNameForTrade(itemData, hqContractBuf);
        holder.priceText.setText(OptionStockUtils.getStockPrice(itemData));
        holder.nameText.setText(optionNameForTrade);
        holder.kindText.setText(kcLxStr);
        holder.kindText.setTextColor(kcLxColor);
        holder.quantityText.setText(quantityString);
        // The row listener is rebuilt on each bind, so it toggles the row's current position.
        holder.clickLayout.setOnClickListener(new CCOnClickListener(position));

        // Only the selected row shows the menu and gets a fresh expand listener; on every other
        // row the menu is hidden.
        if (checkedIndex == position) {
            holder.menuLayout.setVisibility(View.VISIBLE);
            holder.expandView.setOnClickListener(new BtnZhanKaiListener(position, holder));
        } else {
            holder.menuLayout.setVisibility(View.GONE);
        }

        // Text, divider and row background colors come from the current theme on every bind.
        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.kindText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.priceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.quantityText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    /**
     * Counts records whose direction code is 0, while getSellDrawbackNum counts code 1. A record
     * with any other code is counted by neither, although getDirectionText labels it as a sell.
     */
    public int getBuyDrawbackNum() {
        int buyNum = 0;
        if (data == null) return buyNum;
        for (Object element : data) {
            JSONObject item = (JSONObject) element;
            int wtDirection = item.getAsNumber(PbSTEPDefine.STEP_MMLB).intValue();
            if (wtDirection == 0) {
                buyNum++;
            }
        }
        return buyNum;
    }

    public int getSellDrawbackNum() {
        int sellNum = 0;
        if (data == null) return sellNum;
        for (Object element : data) {
            JSONObject item = (JSONObject) element;
            int wtDirection = item.getAsNumber(PbSTEPDefine.STEP_MMLB).intValue();
            if (wtDirection == 1) {
                sellNum++;
            }
        }
        return sellNum;
    }

    /**
     * Buy (code 0) uses the theme's up color, and every other code uses the down color.
     */
    private int getDirectionColor(int wtDirection) {
        int color;
        if (wtDirection == 0) {
            color = PbThemeManager.getInstance().getUpColor();
        } else {
            color = PbThemeManager.getInstance().getDownColor();
        }
        return color;
    }

    /**
     * Open/close 0 gives the open label and any other value gives the close label; unlike
     * PbQhKCListViewAdapter, there are no flag-specific close labels here.
     */
    private String getDirectionText(int wtDirection, int openClose) {
        String kcLxStr = "";
        if (wtDirection == 0) {
            if (openClose == 0) {
                kcLxStr = "买开";
            } else {
                kcLxStr = "买平";
            }

        } else {
            if (openClose == 0) {
                kcLxStr = "卖开";
            } else {
                kcLxStr = "卖平";
            }

        }
        return kcLxStr;
    }

    /**
     * Holds the row's child views in the convertView tag for reuse on rebinding.
     */
    class ViewHolder {
        TextView nameText;
        TextView kindText;
        TextView priceText;
        TextView quantityText;
        RelativeLayout menuLayout;
        View expandView;
        View clickLayout;
        View bottomLine;
    }

    /**
     * Toggles which row has its menu open: tapping the open row closes it, and tapping another row
     * moves the menu there. Every visible row is then rebound, and no Handler message is sent.
     */
    @Instrumented
    class CCOnClickListener implements View.OnClickListener {
        private int position;

        public CCOnClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbQqKCListViewAdapter.class);
            if ((checkedIndex != -1) && (checkedIndex == position)) {
                checkedIndex = -1;
            } else {
                setCheckedIndex(position);
            }
            notifyDataSetChanged();
            MethodInfo.onClickEventEnd();
        }

    }

    /**
     * Attached only while its row is selected; it posts MSG_ADAPTER_KC_CD_BUTTON_CLICK with the
     * row position in arg1, does nothing without a handler, and always closes the MethodInfo
     * bracket.
     */
    @Instrumented
    class BtnZhanKaiListener implements View.OnClickListener {
        private int position;
        private ViewHolder holder;

        public BtnZhanKaiListener(int position, ViewHolder holder) {
            super();
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbQqKCListViewAdapter.class);
            if (v == holder.expandView) {
                if (null == handler) {
                    MethodInfo.onClickEventEnd();
                    return;
                }

                Message message = handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
                message.arg1 = position;
                handler.sendMessage(message);
            }
            MethodInfo.onClickEventEnd();
        }
    }
}

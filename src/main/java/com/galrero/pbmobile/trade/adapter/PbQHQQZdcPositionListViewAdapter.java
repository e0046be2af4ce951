/*
 * Binds a list of PbFutureOption position records to reusable list rows, caching each row's views
 * in a ViewHolder kept as the row's tag. Each bind picks one of two name views and decides whether
 * the bottom area is shown from isQHQQ, colours the floating profit from its parsed value, and
 * sets the stop button's visibility and style from cloud-trade support, the market/group condition
 * and the trade code. Rows share one checkedIndex: tapping a row's content toggles it, redraws the
 * list, and posts a message carrying the row position to the Handler. The three action buttons
 * each post their own message code with the same position.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

/**
 * QQ持仓列表Adapter。
 */
public class PbQHQQZdcPositionListViewAdapter extends BaseAdapter {
    /**
     * May be null; getCount and getItem then act as an empty list. It is replaced wholesale by
     * setDatas, not copied.
     */
    public ArrayList<PbFutureOption> mDatas;
    public Context mContext;
    private Handler handler;
    /**
     * -1 means no row is selected. Written by CCOnClickListener and setCheckedIndex, and compared
     * with each position in getView.
     */
    private int checkedIndex = -1;
    /**
     * Read once in the constructor with -1, -1, so later changes in PbGlobalData are not seen
     * until a new adapter is built.
     */
    private final boolean cloudTradeSupported;

    public ArrayList<PbFutureOption> getDatas() {
        return mDatas;
    }

    /**
     * Redraws at once, but checkedIndex is not reset, so the selection stays on the same index
     * even if the new list differs.
     */
    public void setDatas(ArrayList<PbFutureOption> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * With null data the list shows no rows until setDatas is called.
     */
    public PbQHQQZdcPositionListViewAdapter(Context context, Handler handler) {
        this(context, null, handler);
    }

    public PbQHQQZdcPositionListViewAdapter(Context context, ArrayList<PbFutureOption> data, Handler handler) {
        mContext = context;
        mDatas = data;
        this.handler = handler;
        cloudTradeSupported = PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1);
    }

    @Override
    public int getCount() {
        return null == mDatas ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when there is no list; positions outside the list throw from
        // ArrayList.get.
        return null == mDatas ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Does not redraw; the caller must call notifyDataSetChanged for rows to show the new
     * selection.
     */
    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = ((LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.pb_qh_trade_position_listview_item, null);
                holder.directionIcon = (ImageView) convertView.findViewById(R.id.iv_qh_cc_fx);
                holder.nameText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_qh_name);
                holder.qqNameText = (TextView) convertView.findViewById(R.id.tv_qhqq_name);
                holder.holdingNumText = (TextView) convertView.findViewById(R.id.tv_qh_cc);
                holder.dividerText = (TextView) convertView.findViewById(R.id.line);
                holder.availableNumText = (TextView) convertView.findViewById(R.id.tv_qh_ky);
                holder.averagePriceText = (TextView) convertView.findViewById(R.id.tv_average);
                holder.floatingProfitText = (TextView) convertView.findViewById(R.id.tv_fudongyingkui_up);
                holder.qiIcon = (ImageView) convertView.findViewById(R.id.image_position_qi);
                holder.dueDateText = (TextView) convertView.findViewById(R.id.tv_position_date);
                holder.lastDaysText = (TextView) convertView.findViewById(R.id.tv_position_lastdays);
                holder.baoIcon = (ImageView) convertView.findViewById(R.id.image_position_bao);
                holder.baoText = (TextView) convertView.findViewById(R.id.tv_position_bao);
                holder.baoZhiIcon = (ImageView) convertView.findViewById(R.id.img_baozhi);
                holder.menuLayout = (RelativeLayout) convertView.findViewById(R.id.rlayout_chicang_list_menu);
                holder.stopProfitButton = (TextView) convertView.findViewById(R.id.img_cc_zszy);
                holder.closeAllButton = (TextView) convertView.findViewById(R.id.text_cc_quanping);
                holder.reverseButton = (TextView) convertView.findViewById(R.id.text_cc_fanshou);
                holder.contentLayout = convertView.findViewById(R.id.qq_trade_cc_layout);
                holder.bottomLayout = convertView.findViewById(R.id.llayout_qhqq_trade_cc_bottom);
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);
                // The holder is stored as the tag so recycled rows skip every findViewById lookup.
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PbFutureOption data = (PbFutureOption) getItem(position);
        if (data == null) {
            // A null item returns the row as it was inflated or last bound, with nothing rebound.
            return convertView;
        }

        boolean qqContract = data.isQHQQ();
        holder.directionIcon.setImageResource(data.getImage_one());
        holder.nameText.setText(data.getHyName());
        if (qqContract) {
            holder.nameText.setVisibility(View.GONE);
            holder.qqNameText.setVisibility(View.VISIBLE);
            holder.qqNameText.setText(data.getHyName());
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.qqNameText.setVisibility(View.GONE);
            holder.nameText.setText(data.getHyName());
        }

        String positionProp = data.getTBBZ();
        // Only the exact value "3" shows the icon; null, empty or any other value hides it.
        // INVISIBLE keeps its space in the layout.
        boolean showSpreadLeg = (positionProp != null && !positionProp.isEmpty()) ? "3".equals(positionProp) : false;
        if (showSpreadLeg) {
            holder.baoZhiIcon.setVisibility(View.VISIBLE);
        } else {
            holder.baoZhiIcon.setVisibility(View.INVISIBLE);
        }

        holder.holdingNumText.setText(data.getCcNum());
        holder.availableNumText.setText(data.getKyNum());
        holder.averagePriceText.setText(data.getAveragePrice());
        holder.floatingProfitText.setText(data.getFDYK());
        // The FDYK text is parsed by PbSTD.StringToValue and the colour is chosen from that
        // number. getFDYK must be non-null, or toString throws a NullPointerException.
        int color = PbViewTools.getColor(PbSTD.StringToValue(data.getFDYK().toString()));
        holder.floatingProfitText.setTextColor(color);

        if (qqContract) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.qiIcon.setBackgroundResource(data.getImage_two());
            holder.dueDateText.setText(data.getDueDate());
            // The boundary is inclusive: 7 days gives the up colour, 8 gives the selected-text
            // colour.
            if (data.getDays() <= 7) {
                holder.lastDaysText.setTextColor(PbThemeManager.getInstance().getUpColor());
            } else {
                holder.lastDaysText.setTextColor(PbThemeManager.getInstance().getSelectedTextColor());
            }
            holder.lastDaysText.setText(data.getDueDays());
            holder.baoIcon.setVisibility(View.GONE);
            holder.baoText.setVisibility(View.GONE);
        } else {
            // In the non-QQ branch the whole bottom area is hidden, so its child views are left as
            // they were.
            holder.bottomLayout.setVisibility(View.GONE);
        }

        // A new listener is made on every bind so that a recycled view reports the row it now
        // shows, not the one it showed before.
        holder.contentLayout.setOnClickListener(new CCOnClickListener(position));

        // menuLayout is hidden in both branches. Only the checked row's three buttons get new
        // listeners tied to this position.
        if (checkedIndex == position) {
            holder.menuLayout.setVisibility(View.GONE);
            holder.closeAllButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
            holder.reverseButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
            holder.stopProfitButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
        } else {
            holder.menuLayout.setVisibility(View.GONE);
        }

        // The stop button takes four states. Without cloud support it is hidden and disabled. When
        // the market/group condition is not enabled, it is shown but disabled with neutral
        // styling. For a spread contract it is hidden and disabled. Otherwise it is shown, enabled
        // and given primary styling.
        if (cloudTradeSupported) {
            if (PbYTZUtils.isConditionEnable(data.getHqMarket(), data.getGroupFlag())) {
                // getTradeCode must be non-null for toString to succeed.
                if (isSpreadContract(data.getTradeCode().toString())) {
                    holder.stopProfitButton.setVisibility(View.GONE);
                    holder.stopProfitButton.setEnabled(false);
                    updateButtonState(holder.stopProfitButton, false);
                } else {
                    holder.stopProfitButton.setVisibility(View.VISIBLE);
                    holder.stopProfitButton.setEnabled(true);
                    updateButtonState(holder.stopProfitButton, true);
                }
            } else {
                holder.stopProfitButton.setVisibility(View.VISIBLE);
                holder.stopProfitButton.setEnabled(false);
                updateButtonState(holder.stopProfitButton, false);
            }
        } else {
            holder.stopProfitButton.setVisibility(View.GONE);
            holder.stopProfitButton.setEnabled(false);
            updateButtonState(holder.stopProfitButton, false);
        }

        // Theme colours are applied again on every bind, so a theme change appears on the next
        // redraw without re-inflating rows.
        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.qqNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.holdingNumText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.dividerText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.availableNumText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.averagePriceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.dueDateText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.baoText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // Each call builds a new drawable, so no background instance is shared between buttons.
        holder.closeAllButton.setBackground(createPrimaryBackground());
        holder.reverseButton.setBackground(createPrimaryBackground());
        holder.closeAllButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        holder.reverseButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        return convertView;
    }

    /**
     * Only sets colours and background; the caller sets the enabled state itself, and the two must
     * be kept in step.
     */
    private void updateButtonState(TextView btn, boolean enabled) {
        if (enabled) {
            btn.setBackground(createPrimaryBackground());
            btn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        } else {
            btn.setBackground(createNeutralBackground());
            btn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
        }
    }

    /**
     * Both colour arguments use the same id, so fill and border share one colour.
     */
    private Drawable createPrimaryBackground() {
        return PbThemeManager.getInstance().createBackgroundRectShape(1, "c_6_3", "c_6_3");
    }

    private Drawable createNeutralBackground() {
        return PbThemeManager.getInstance().createBackgroundRectShape(1, "c_4_18", "c_4_18");
    }

    /**
     * Matches case-sensitively at the start only. "SPD x&y" is true, "IPSabc" is true (no space
     * required), and "sp x" is false. The argument must be non-null.
     */
    private boolean isSpreadContract(String contractId) {
        return contractId.startsWith("SP ") ||
                contractId.startsWith("SPC ") ||
                contractId.startsWith("SPD ") ||
                contractId.startsWith("IPS");
    }

    /**
     * Holds the views found once at inflation; getView casts the row tag back to this type.
     */
    public static class ViewHolder {
        ImageView directionIcon;
        PbAutoScaleTextView nameText;
        TextView qqNameText;
        TextView holdingNumText;
        TextView dividerText;
        TextView availableNumText;
        TextView averagePriceText;
        TextView floatingProfitText;
        ImageView qiIcon;
        TextView dueDateText;
        TextView lastDaysText;
        ImageView baoIcon;
        TextView baoText;
        RelativeLayout menuLayout;
        TextView stopProfitButton;
        TextView closeAllButton;
        TextView reverseButton;
        ImageView baoZhiIcon;
        View contentLayout;
        View bottomLayout;
        View bottomLine;
    }

    /**
     * Toggles the selection. With checkedIndex 2, tapping row 2 sets -1 and tapping row 5 sets 5.
     * The list is redrawn first, then the message with arg1 = position is sent, whether the row
     * was selected or deselected.
     */
    @Instrumented
    class CCOnClickListener implements View.OnClickListener {
        private int position;

        public CCOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbQHQQZdcPositionListViewAdapter.class);
            // For the non-negative positions a ListView passes, the -1 test is already covered by
            // the inequality.
            if (checkedIndex == -1 || checkedIndex != position) {
                setCheckedIndex(position);
            } else {
                checkedIndex = -1;
            }
            notifyDataSetChanged();
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK;
                message.arg1 = position;
                handler.sendMessage(message);
            }
            MethodInfo.onClickEventEnd();
        }
    }

    /**
     * One listener type serves all three buttons and picks the message code by comparing the
     * clicked view with the holder's buttons. A view that matches none of them sends nothing.
     */
    @Instrumented
    class BtnZhanKaiListener implements View.OnClickListener {
        private int position;
        private ViewHolder holder;

        public BtnZhanKaiListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbQHQQZdcPositionListViewAdapter.class);
            // Each early return calls onClickEventEnd first, so every onClickEventEnter stays
            // paired with an end call.
            if (v == holder.closeAllButton) {
                if (handler == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                Message message = handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK;
                message.arg1 = position;
                handler.sendMessage(message);
            } else if (v == holder.reverseButton) {
                if (handler == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                Message message = handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK;
                message.arg1 = position;
                handler.sendMessage(message);
            } else if (v == holder.stopProfitButton) {
                if (handler == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                Message message = handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_ZSZY_BUTTON_CLICK;
                message.arg1 = position;
                handler.sendMessage(message);
            }
            MethodInfo.onClickEventEnd();
        }
    }
}

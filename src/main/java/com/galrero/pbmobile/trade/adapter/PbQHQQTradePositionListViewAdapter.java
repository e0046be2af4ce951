/*
 * Binds position items (PbFutureOption) into list rows and turns taps into Handler messages for
 * the hosting screen. Tapping a row toggles checkedIndex through CCOnClickListener and redraws,
 * and getView then opens the action menu on the checked row. Each menu button gets a
 * BtnZhanKaiListener that posts the row position to the handler, and for two of the buttons also
 * the contract name. What a row shows depends on whether the item is an option (isQHQQ), on its
 * TBBZ flag, on the current user's login type, and on the cloud trade support read once at
 * construction.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

public class PbQHQQTradePositionListViewAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * May be null; getCount and getItem treat null as an empty list.
     */
    public ArrayList<PbFutureOption> mDatas;
    /**
     * Receiver for all click messages; when it is null, menu button taps post nothing, and row
     * taps only toggle the menu.
     */
    private Handler handler;

    /**
     * Index of the row whose menu is open, or -1 for none; CCOnClickListener toggles it and
     * getView compares each position with it.
     */
    private int checkedIndex = -1;
    /**
     * Bundle key under which the close-all and reverse messages carry the contract name.
     */
    public static final String QH_CC_LIST_CLICK_BUNDLE_NAME = "cc_click_bundle_name";
    
    /**
     * Queried once with -1, -1 in the constructor, so getView uses the same value for the
     * adapter's whole lifetime.
     */
    private final boolean cloudTradeSupported;

    public ArrayList<PbFutureOption> getDatas() {
        return mDatas;
    }

    /**
     * Replaces the list and redraws at once; checkedIndex is left unchanged, so the open menu
     * stays at the same index in the new list.
     */
    public void setDatas(ArrayList<PbFutureOption> datas) {
        this.mDatas = datas;

        notifyDataSetChanged();
    }

    public PbQHQQTradePositionListViewAdapter(Context mContext,
                                              ArrayList<PbFutureOption> datas, Handler handler) {
        super();
        this.mContext = mContext;
        this.mDatas = datas;
        this.handler = handler;
        cloudTradeSupported = PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1);
    }

    /**
     * Starts with no data; getCount returns 0 until setDatas supplies a list.
     */
    public PbQHQQTradePositionListViewAdapter(Context mContext, Handler handler) {
        this(mContext, null, handler);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // The null check covers only a missing list; an index past the end still throws from
        // ArrayList.get.
        return mDatas == null ? null : mDatas.get(position);
    }

    /**
     * Only stores the index; rows redraw only after notifyDataSetChanged or setDatas.
     */
    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    BtnZhanKaiListener zhanKaiListener = new BtnZhanKaiListener();

    /**
     * Caches every child view of a row once at inflation; the same holder is handed to the menu
     * listeners, which compare clicked views against its fields.
     */
    public static class ViewHolder {
        ImageView fxImage;
        PbAutoScaleTextView nameView;
        TextView qqNameView;
        TextView ccNumView;
        TextView separatorView;
        TextView availableView;
        TextView averageView;
        TextView floatProfitView;
        ImageView dueImage;
        TextView dateView;
        TextView lastDaysView;
        ImageView guaranteeImage;
        TextView guaranteeView;
        RelativeLayout menuLayout;
        TextView stopProfitView;
        TextView closeAllView;
        TextView reverseView;
        ImageView hedgeImage;
        View itemLayout;
        View bottomLayout;
        View dividerView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The lookups run only when a row is first inflated; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View mConvertView = inflater.inflate(R.layout.pb_qh_trade_position_listview_item, null);

                holder.fxImage = (ImageView) mConvertView.findViewById(R.id.iv_qh_cc_fx);
                holder.nameView = (PbAutoScaleTextView) mConvertView.findViewById(R.id.tv_qh_name);
                holder.qqNameView = (TextView) mConvertView.findViewById(R.id.tv_qhqq_name);
                holder.ccNumView = (TextView) mConvertView.findViewById(R.id.tv_qh_cc);
                holder.separatorView = (TextView) mConvertView.findViewById(R.id.line);
                holder.availableView = (TextView) mConvertView.findViewById(R.id.tv_qh_ky);
                holder.averageView = (TextView) mConvertView.findViewById(R.id.tv_average);
                holder.floatProfitView = (TextView) mConvertView.findViewById(R.id.tv_fudongyingkui_up);
                holder.dueImage = (ImageView) mConvertView.findViewById(R.id.image_position_qi);
                holder.dateView = (TextView) mConvertView.findViewById(R.id.tv_position_date);
                holder.lastDaysView = (TextView) mConvertView.findViewById(R.id.tv_position_lastdays);
                holder.guaranteeImage = (ImageView) mConvertView.findViewById(R.id.image_position_bao);
                holder.guaranteeView = (TextView) mConvertView.findViewById(R.id.tv_position_bao);
                holder.hedgeImage = (ImageView) mConvertView.findViewById(R.id.img_baozhi);
                holder.menuLayout = (RelativeLayout) mConvertView.findViewById(R.id.rlayout_chicang_list_menu);
                holder.stopProfitView = (TextView) mConvertView.findViewById(R.id.img_cc_zszy);
                holder.closeAllView = (TextView) mConvertView.findViewById(R.id.text_cc_quanping);
                holder.reverseView = (TextView) mConvertView.findViewById(R.id.text_cc_fanshou);
                holder.itemLayout = mConvertView.findViewById(R.id.qq_trade_cc_layout);
                holder.bottomLayout = mConvertView.findViewById(R.id.llayout_qhqq_trade_cc_bottom);
                holder.dividerView = mConvertView.findViewById(R.id.line_bottom);

                mConvertView.setTag(holder);
                convertView = mConvertView;
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        PbFutureOption mData = (PbFutureOption) getItem(position);
        // A null element returns the view still showing whatever it was last bound to.
        if (null == mData) {
            return convertView;
        }

        // Option rows show the name in qqNameView and show the bottom due-date strip; other rows
        // use the auto-scaling nameView and hide the strip.
        boolean qqqh = mData.isQHQQ();

        holder.fxImage.setImageResource(mData.getImage_one());

        
        holder.nameView.setText(mData.getHyName());
        if (qqqh) {
            holder.nameView.setVisibility(View.GONE);
            holder.qqNameView.setVisibility(View.VISIBLE);
            holder.qqNameView.setText(mData.getHyName());
        } else {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.qqNameView.setVisibility(View.GONE);
            holder.nameView.setText(mData.getHyName());
        }


        // TBBZ picks the badge and whether reverse is offered. "3" shows pb_hedge_icon and "2"
        // shows pb_arbitrage_icon, and both hide the reverse button. Null, empty or any other
        // value hides the badge and shows reverse. Comparing against String.valueOf(char) means
        // only the one-character strings "3" and "2" match.
        String strTBBZ = mData.getTBBZ();
        if (strTBBZ == null || strTBBZ.isEmpty()) {
            holder.hedgeImage.setVisibility(View.INVISIBLE);
            holder.reverseView.setVisibility(View.VISIBLE);
        } else {
            if (strTBBZ.equals(String.valueOf('3'))) {
                holder.hedgeImage.setVisibility(View.VISIBLE);
                holder.hedgeImage.setImageResource(R.drawable.pb_hedge_icon);
                holder.reverseView.setVisibility(View.INVISIBLE);
            } else if (strTBBZ.equals(String.valueOf('2'))) {
                holder.hedgeImage.setVisibility(View.VISIBLE);
                holder.hedgeImage.setImageResource(R.drawable.pb_arbitrage_icon);
                holder.reverseView.setVisibility(View.INVISIBLE);
            } else {
                holder.hedgeImage.setVisibility(View.INVISIBLE);
                holder.reverseView.setVisibility(View.VISIBLE);
            }
        }

        holder.ccNumView.setText(mData.getCcNum());
        holder.availableView.setText(mData.getKyNum());
        holder.averageView.setText(mData.getAveragePrice());
        holder.floatProfitView.setText(mData.getFDYK());
        // The profit text is parsed back into a number only to choose its color through
        // PbViewTools.getColor.
        String muZhi = mData.getFDYK().toString();
        float value = PbSTD.StringToValue(muZhi);
        int color = PbViewTools.getColor(value);
        holder.floatProfitView.setTextColor(color);

        if (qqqh) {
        	holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.dueImage.setBackgroundResource(mData.getImage_two());
            holder.dateView.setText(mData.getDueDate());
            // Seven days or fewer use the theme's up color, so 7 is highlighted while 8 uses the
            // selected text color.
            if (mData.getDays() <= 7) {
                holder.lastDaysView.setTextColor(PbThemeManager.getInstance().getUpColor());
            } else {
                holder.lastDaysView.setTextColor(PbThemeManager.getInstance().getSelectedTextColor());
            }
            holder.lastDaysView.setText(mData.getDueDays());
            holder.guaranteeImage.setVisibility(View.GONE);
            holder.guaranteeView.setVisibility(View.GONE);
        } else {
        	holder.bottomLayout.setVisibility(View.GONE);
        }

        // A new click listener on each bind captures this position, so a recycled view never
        // reports the row it held before.
        holder.itemLayout.setOnClickListener(new CCOnClickListener(position));
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        // On the checked row, a user whose login type is "9" gets no menu, only the c_4_4
        // background; any other user gets the menu, with its three buttons wired to fresh
        // listeners. Unchecked rows hide the menu, and for login type "9" they go back to c_4_2.
        if (checkedIndex == position ) {
            if (user != null && "9".equals(user.getLoginType())) {

                holder.menuLayout.setVisibility(View.GONE);
                holder.itemLayout.setBackgroundColor(PbThemeManager.getInstance()
                        .getColorById("c_4_4"));
            } else {
                holder.menuLayout.setVisibility(View.VISIBLE);
                holder.closeAllView.setOnClickListener(new BtnZhanKaiListener(
                        position, mData.getHyName().toString(), holder));
                holder.reverseView.setOnClickListener(new BtnZhanKaiListener(
                        position, mData.getHyName().toString(), holder));
                holder.stopProfitView.setOnClickListener(new BtnZhanKaiListener(
                        position, mData.getHyName().toString(), holder));
            }
        } else {
            holder.menuLayout.setVisibility(View.GONE);
            if (user != null && "9".equals(user.getLoginType())) {
                holder.itemLayout.setBackgroundColor(PbThemeManager
                        .getInstance().getColorById("c_4_2"));
            }
        }

        // Stop-profit is shown and clickable only when cloud trade is supported and
        // PbDataTools.isSpeculation accepts the TBBZ flag; otherwise it is hidden and disabled.
        // This runs after the menu wiring, so it sets the button's state on every row.
        if (cloudTradeSupported
                && PbDataTools.isSpeculation(strTBBZ)) {
            holder.stopProfitView.setVisibility(View.VISIBLE);
            holder.stopProfitView.setEnabled(true);
            applyTextStyle(holder.stopProfitView, true);
        } else {
            holder.stopProfitView.setVisibility(View.INVISIBLE);
            holder.stopProfitView.setEnabled(false);
            applyTextStyle(holder.stopProfitView, false);
        }

        holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.qqNameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.ccNumView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.separatorView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.availableView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.averageView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // When isWPLogin is true, the separator and the available quantity are hidden.
        if (PbGlobalData.getInstance().isWPLogin()) {
            holder.separatorView.setVisibility(View.INVISIBLE);
            holder.availableView.setVisibility(View.INVISIBLE);
        }

        holder.dateView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.guaranteeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        // Close-all and reverse always get the highlighted style, unlike stop-profit, whose style
        // follows applyTextStyle above.
        holder.closeAllView.setBackground(createHighlightBackground());
        holder.reverseView.setBackground(createHighlightBackground());
        holder.closeAllView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        holder.reverseView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));

        holder.dividerView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        // The row root gets c_4_2 on every bind, whatever color was set on itemLayout above.
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Routes taps on the three menu buttons to the handler, telling them apart by comparing the
     * clicked view with the holder captured at bind time. Close-all and reverse send arg1 =
     * position plus the contract name in a bundle; stop-profit sends only the position.
     */
    @Instrumented
    class BtnZhanKaiListener implements View.OnClickListener {

        private int position;
        private String contractName;
        private PbQHQQTradePositionListViewAdapter.ViewHolder holder;

        /**
         * Updates position and holder but leaves contractName as it was.
         */
        public void bind(int position, PbQHQQTradePositionListViewAdapter.ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        /**
         * Leaves holder null, and onClick dereferences holder, so this form must be bound before
         * it receives a click.
         */
        public BtnZhanKaiListener() {

        }

        public BtnZhanKaiListener(int position, String hyName, PbQHQQTradePositionListViewAdapter.ViewHolder holder) {
            this.position = position;
            this.holder = holder;
            this.contractName = hyName;
        }

        @Override
        public void onClick(View v) {
            // Every exit, including the early returns when the handler is null, calls
            // onClickEventEnd after this enter call, which keeps the pair balanced.
            MethodInfo.onClickEventEnter(v, PbQHQQTradePositionListViewAdapter.class);
            if (v == holder.closeAllView) {
                if (handler == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }

                // obtainMessage takes a Message from the global pool that is already targeted at
                // this handler.
                Message message = handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK;
                message.arg1 = position;

                Bundle etBundle = new Bundle();
                etBundle.putString(QH_CC_LIST_CLICK_BUNDLE_NAME, contractName);
                message.setData(etBundle);
                handler.sendMessage(message);
            }
            else if (v == holder.reverseView) {
                if (handler == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }

                Message message = handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK;
                message.arg1 = position;

                Bundle etBundle = new Bundle();
                etBundle.putString(QH_CC_LIST_CLICK_BUNDLE_NAME, contractName);
                message.setData(etBundle);
                handler.sendMessage(message);
            } else if (v == holder.stopProfitView) {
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

    /**
     * The highlighted style pairs the c_6_3 rectangle with c_1_5 text; the normal style pairs
     * c_4_18 with c_1_9.
     */
    private void applyTextStyle(TextView textView, boolean isValid) {
        if (isValid) {
            textView.setBackground(createHighlightBackground());
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        } else {
            textView.setBackground(createNormalBackground());
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
        }
    }
    
    /**
     * Both background helpers pass the same color id for both color arguments of
     * createBackgroundRectShape, with 1 as its first argument.
     */
    private Drawable createHighlightBackground()
    {
    	String colorId = "c_6_3";
        return PbThemeManager.getInstance().createBackgroundRectShape(1, colorId, colorId);
    }
    
    private Drawable createNormalBackground()
    {
    	String colorId = "c_4_18";
        return PbThemeManager.getInstance().createBackgroundRectShape(1, colorId, colorId);
    }
    
    private boolean isSpecialContract(String hyName) {
        return hyName.startsWith("SP ")
            || hyName.startsWith("SPC ")
            || hyName.startsWith("SPD ")
            || hyName.startsWith("IPS");
    }


    /**
     * Toggles the row menu: tapping the checked row sets checkedIndex to -1, and tapping any other
     * row moves it there. With checkedIndex at 2, tapping row 2 closes the menu and tapping row 4
     * opens it on row 4. The redraw happens before the handler hears of the tap, and the message
     * is sent whether the menu opened or closed.
     */
    @Instrumented
    class CCOnClickListener implements View.OnClickListener {
        private int position;

        public CCOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbQHQQTradePositionListViewAdapter.class);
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


}

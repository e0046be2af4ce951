/*
 * Binds a list of PbOption positions to rows of pb_trade_position_listview_item, and lets at most
 * one row at a time open an inline menu with two buttons. getView fills a recycled or newly
 * inflated row from mDatas and reapplies theme colours on every bind. Tapping a row's ccLayout
 * toggles checkedIndex, refreshes the list and posts a message to the handler. getView then shows
 * the menu only on the checked row, and only while supportQPFS is true. The menu buttons post
 * their own message codes with the row position in arg1, so the work on a click happens wherever
 * the handler's messages are processed.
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
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

public class PbQQTradePositionListViewAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Backing list read directly by getCount, getItem and getView; setDatas and the constructors
     * store the reference as given, so later changes to it by the caller show after
     * notifyDataSetChanged.
     */
    public ArrayList<PbOption> mDatas;
    /**
     * Receives click messages; when it is null, row taps still update checkedIndex but nothing is
     * sent.
     */
    private Handler handler;
    /**
     * Position of the row whose menu is open, or -1 when none is open.
     */
    private int checkedIndex = -1;
    /**
     * When false the menu stays hidden even on the checked row; it keeps its default of true when
     * the three-argument constructor is used.
     */
    private boolean supportQPFS = true;

    public List<PbOption> getDatas() {
        return mDatas;
    }

    public void setDatas(ArrayList<PbOption> datas) {
        // Replaces the list without notifying the view, so the rows redraw only after
        // notifyDataSetChanged.
        mDatas = datas;
    }

    public PbQQTradePositionListViewAdapter(Context context, ArrayList<PbOption> datas, Handler handler) {
        mContext = context;
        mDatas = datas;
        this.handler = handler;
    }

    public PbQQTradePositionListViewAdapter(Context context, ArrayList<PbOption> datas, Handler handler, boolean supportQPFS) {
        mContext = context;
        mDatas = datas;
        this.handler = handler;
        this.supportQPFS = supportQPFS;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item when mDatas is reordered.
        return position;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public boolean isSupportQPFS() {
        return supportQPFS;
    }

    public void setSupportQPFS(boolean supportQPFS) {
        this.supportQPFS = supportQPFS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View previewView;
        // Child views are looked up once per inflated row and kept in the tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();

                previewView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.pb_trade_position_listview_item, null);
                viewHolder.namePart1 = (TextView) previewView.findViewById(R.id.tv_position_name_part1);

                viewHolder.position = (TextView) previewView.findViewById(R.id.tv_position);
                viewHolder.canUse = (TextView) previewView.findViewById(R.id.tv_canuse);
                viewHolder.average = (TextView) previewView.findViewById(R.id.tv_average);
                viewHolder.nowPrice = (TextView) previewView.findViewById(R.id.tv_nowprice);
                viewHolder.floatProfitUp = (TextView) previewView.findViewById(R.id.tv_fudongyingkui_up);
                viewHolder.qiImage = (ImageView) previewView.findViewById(R.id.image_position_qi);
                viewHolder.date = (TextView) previewView.findViewById(R.id.tv_position_date);
                viewHolder.lastDays = (TextView) previewView.findViewById(R.id.tv_position_lastdays);
                viewHolder.baoImage = (ImageView) previewView.findViewById(R.id.image_position_bao);
                viewHolder.baoText = (TextView) previewView.findViewById(R.id.tv_position_bao);

                viewHolder.menuLayout = (RelativeLayout) previewView.findViewById(R.id.rlayout_chicang_list_menu);
                viewHolder.closeAllButton = (TextView) previewView.findViewById(R.id.tv_cc_quanping);
                viewHolder.reverseButton = (TextView) previewView.findViewById(R.id.tv_cc_fanshou);

                viewHolder.ccLayout = previewView.findViewById(R.id.qq_trade_cc_layout);
                viewHolder.bottomLine = previewView.findViewById(R.id.line_bottom);

                previewView.setTag(viewHolder);
            }
        } else {
            previewView = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PbOption option = mDatas.get(position);
        // A null entry skips all binding, so the row keeps whatever its views showed before.
        if (null == option) {
            return previewView;
        }

        viewHolder.namePart1.setText(option.getMname());
        Drawable drawable = mContext.getResources().getDrawable(option.getImage_one());
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first; without bounds nothing would be drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        viewHolder.namePart1.setCompoundDrawables(drawable, null, null, null);

        viewHolder.position.setText(option.getMchicang());
        viewHolder.canUse.setText(option.getMcangcha());
        viewHolder.average.setText(option.getAverateprice());
        viewHolder.nowPrice.setText(option.getMlatestprice());
        viewHolder.floatProfitUp.setText(option.getFudongyk());
        // The profit text is turned into a number by PbSTD.StringToValue and PbViewTools.getColor
        // picks the text colour from that value; getFudongyk must return a non-null value here.
        int color = PbViewTools.getColor(PbSTD.StringToValue(option.getFudongyk().toString()));
        viewHolder.floatProfitUp.setTextColor(color);
        viewHolder.qiImage.setBackgroundResource(option.getImage_two());
        viewHolder.date.setText(option.getmDueTime());

        // Days from 0 to 7 inclusive take colour c_1_2 and all others, negatives included, take
        // c_1_1; for example 3 gives c_1_2 while 8 or -1 give c_1_1.
        if (option.getDays() <= 7 && option.getDays() >= 0) {
            viewHolder.lastDays.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        } else {
            viewHolder.lastDays.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        }
        viewHolder.lastDays.setText(option.getMoldtime());

        // The image and text are hidden when either MMBZ or BDBZ is set, and shown with
        // image_three and BaoZJ only when both are false.
        if (option.getMMBZ() || option.getBDBZ()) {
            viewHolder.baoImage.setVisibility(View.GONE);
            viewHolder.baoText.setVisibility(View.GONE);
        } else {
            viewHolder.baoImage.setVisibility(View.VISIBLE);
            viewHolder.baoText.setVisibility(View.VISIBLE);
            viewHolder.baoImage.setBackgroundResource(option.getImage_three());
            viewHolder.baoText.setText(option.getBaoZJ());
        }

        // A new listener holding the current position is set on every bind, so a recycled row
        // reports the row it now shows, not the one it was inflated for.
        viewHolder.ccLayout.setOnClickListener(new CCOnClickListener(position));

        // Example: with checkedIndex 2 and supportQPFS true, only row 2 shows the menu; every
        // other row sets it GONE, which also hides a menu left visible on a recycled view.
        if (checkedIndex == position && supportQPFS) {
            viewHolder.menuLayout.setVisibility(View.VISIBLE);

            // One listener class serves both buttons and tells them apart by comparing the clicked
            // view with this holder's buttons.
            viewHolder.closeAllButton.setOnClickListener(new BtnZhanKaiListener(position, viewHolder));

            viewHolder.reverseButton.setOnClickListener(new BtnZhanKaiListener(position, viewHolder));
        } else {
            viewHolder.menuLayout.setVisibility(View.GONE);
        }

        // Set on every bind, not only when the menu shows, so a recycled row never keeps the
        // previous row's enabled state.
        if (option.getBDBZ()) {
            viewHolder.reverseButton.setEnabled(false);
        } else {
            viewHolder.reverseButton.setEnabled(true);
        }

        // Theme colours are read on each bind, so rows pick up a theme change the next time the
        // list is refreshed.
        viewHolder.position.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        viewHolder.canUse.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.average.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        viewHolder.nowPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.date.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        viewHolder.baoText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.namePart1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        previewView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return previewView;
    }

    /**
     * Caches a row's child views so getView binds without repeated lookups; one instance is stored
     * as each inflated row's tag.
     */
    public static class ViewHolder {
        ImageView icon;

        TextView namePart1;

        TextView position;
        TextView canUse;
        TextView average;
        TextView nowPrice;
        TextView floatProfitUp;
        ImageView qiImage;
        TextView date;
        TextView lastDays;
        ImageView baoImage;
        TextView baoText;

        RelativeLayout menuLayout;
        TextView closeAllButton;
        TextView reverseButton;

        View ccLayout;
        View bottomLine;
    }

    @Instrumented
    class CCOnClickListener implements View.OnClickListener {
        private int position;

        public CCOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbQQTradePositionListViewAdapter.class);
            // Tapping the open row closes it by resetting to -1; tapping any other row opens that
            // row and so closes the previous one. Example: with checkedIndex 2, tapping row 2
            // gives -1 and tapping row 4 gives 4.
            if ((checkedIndex != -1) && (checkedIndex == position)) {
                checkedIndex = -1;
            } else {
                setCheckedIndex(position);
            }

            // The refresh is what shows or hides the menus, since getView reads checkedIndex.
            notifyDataSetChanged();

            // The message carries the tapped position in arg1 and is sent after checkedIndex has
            // already changed.
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
            MethodInfo.onClickEventEnd();
        }
    }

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
            MethodInfo.onClickEventEnter(v, PbQQTradePositionListViewAdapter.class);
            // Each branch returns early when there is no handler, still calling onClickEventEnd so
            // every onClickEventEnter has its matching end call.
            if (v == holder.closeAllButton) {
                if (null == handler) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK;
                msg.arg1 = position;
                handler.sendMessage(msg);

            } else if (v == holder.reverseButton) {
                if (null == handler) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
            MethodInfo.onClickEventEnd();
        }
    }
}

/*
 * Builds the content view for a dialog that lists notifications as collapsible rows above one
 * confirm button. The holder inflates the root view, attaches an adapter over the given list and
 * passes the caller's click listener straight to the confirm button. The adapter keeps one
 * expanded flag per row, and only the first row starts open. Tapping a row flips its flag and
 * rebinds the list. The tap then measures every row through getTotalHeight and reports that height
 * via PbOnWindowChangeCallback, so the host can resize its window. With a single notification the
 * row is not clickable and its arrows are hidden.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

public class PbMustReadMsgDialogViewHolder {

    private final Context context;

    /**
     * Public so the host can put the root view into its dialog and reach the confirm button.
     */
    public View mRootView;
    private ListView listView;
    public PbTextView mBtnConfirm;
    private PbMustReadMsgAdapter adapter;
    PbMustReadMsgDialogViewHolder.PbOnWindowChangeCallback windowChangeCallback;

    public PbMustReadMsgDialogViewHolder(final Context context, List<PbNotificationBean> needToShow, View.OnClickListener btnListener, PbOnWindowChangeCallback cb) {

        this.context = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.pb_must_read_msg_dialog, null, false);
        // The rounded background comes from the theme manager using two colour keys.
        mRootView.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_7_1","c_7_1"));
        listView = (ListView) mRootView.findViewById(R.id.lv_pop_msgs);
        mBtnConfirm = (PbTextView) mRootView.findViewById(R.id.pb_dialog_btn_pos);
        mBtnConfirm.setOnClickListener(btnListener);
        windowChangeCallback = cb;
        adapter = new PbMustReadMsgAdapter(context, needToShow);
        listView.setAdapter(adapter);
    }

    /**
     * Implemented by the host, which receives the pixel height from getTotalHeight after each row
     * toggle.
     */
    public interface PbOnWindowChangeCallback {
        void adjustWindowHeight(int newHeight);
    }

    class PbMustReadMsgAdapter extends BaseAdapter {

        private Context context;
        private List<PbNotificationBean> notifications;
        /**
         * One flag per notification, indexed by position. True shows the content and the up arrow;
         * false hides the content and shows the down arrow.
         */
        private boolean[] expandedFlags;

        @Override
        public Object getItem(int position) {
            return getNotification(position);
        }

        public PbMustReadMsgAdapter(Context context, List<PbNotificationBean> notifications) {
            this.context = context;
            this.notifications = notifications;
            // For a null or empty list the flags array is left null.
            if (notifications == null || notifications.isEmpty()) return;

            expandedFlags = new boolean[notifications.size()];
            // Only the first row starts expanded; three notifications give {true, false, false}.
            expandedFlags[0] = true;
            for (int index = 1; index < notifications.size(); index++) {
                expandedFlags[index] = false;
            }
        }

        @Override
        public int getCount() {
            return notifications.size();
        }

        public PbNotificationBean getNotification(int index) {
            return notifications.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder vh = null;
            // A fresh row is inflated and its subviews are cached in a ViewHolder tag. A recycled
            // row reuses that tag instead of calling findViewById again.
            if (convertView == null) {
                synchronized (this) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.pb_must_read_msg_listview_item, null);
                    vh = new ViewHolder();
                    vh.titleView = (TextView) convertView.findViewById(R.id.ptv_title);
                    vh.upArrow = (View) convertView.findViewById(R.id.iv_uparrow);
                    vh.downArrow = (View) convertView.findViewById(R.id.iv_downarrow);
                    vh.contentView = (TextView) convertView.findViewById(R.id.ptv_content);
                    vh.bottomLine = convertView.findViewById(R.id.line_bottom);
                    convertView.setTag(vh);
                }
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            PbNotificationBean notification = notifications.get(position);
            // Empty or null text is cleared explicitly, so a recycled row never keeps the title or
            // content of an earlier notification.
            if (!TextUtils.isEmpty(notification.title)) {
                vh.titleView.setText(notification.title);
            } else {
                vh.titleView.setText("");
            }

            if (!TextUtils.isEmpty(notification.content)) {
                vh.contentView.setText(notification.content);
            } else {
                vh.contentView.setText("");
            }

            if (expandedFlags[position]) {
                vh.upArrow.setVisibility(View.VISIBLE);
                vh.downArrow.setVisibility(View.GONE);
                vh.contentView.setVisibility(View.VISIBLE);
            } else {
                vh.upArrow.setVisibility(View.GONE);
                vh.downArrow.setVisibility(View.VISIBLE);
                vh.contentView.setVisibility(View.GONE);
            }


            // Only the last row hides its bottom divider; with a count of 3, position 2 hides it
            // and positions 0 and 1 show it.
            if (position == getCount() - 1) {
                vh.bottomLine.setVisibility(View.GONE);
            } else {
                vh.bottomLine.setVisibility(View.VISIBLE);
            }

            // 如果只有一个就不能点击了！！！
            if (getCount() == 1) {
                // No click listener is set here. A lone row therefore stays expanded as its first
                // flag was set, and no arrow suggests it can collapse.
                vh.upArrow.setVisibility(View.GONE);
                vh.downArrow.setVisibility(View.GONE);
            } else {
                // A new listener is set on every bind, which replaces the old one, so the captured
                // position always matches the row a recycled view now shows.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbMustReadMsgDialogViewHolder.class);
                        // The flag is flipped before notifyDataSetChanged, so the rebind and the
                        // height measured next both reflect the new state.
                        expandedFlags[position] = !expandedFlags[position];
                        PbMustReadMsgAdapter.this.notifyDataSetChanged();
                        int totalHeight = getTotalHeight();

                        if (windowChangeCallback != null) {
                            windowChangeCallback.adjustWindowHeight(totalHeight);
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
            }

            return convertView;
        }
    }

    class ViewHolder {
        TextView titleView;
        View upArrow;
        View downArrow;
        TextView contentView;
        View bottomLine;
    }

    // 获取ListView的总高度
    public int getTotalHeight() {
        // Returns 0 when the context, list view or adapter is missing.
        if (context == null || listView == null) return 0;
        if (adapter == null) return 0;

        // device width
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = 0;
        // Two fixed allowances of 60dp and 48dp are added before the rows are measured.
        height += PbViewTools.dip2px(context, 60);
        height += PbViewTools.dip2px(context, 48);
        // The rows are measured against the screen width minus 56dp, in AT_MOST mode, so long text
        // wraps as it would in the dialog.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(width - PbViewTools.dip2px(context, 56), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with a null convertView, so its measured height follows the
            // current expanded flag; collapsed rows contribute only their title line.
            View view = adapter.getView(i, null, listView);
            // A height spec of 0 is UNSPECIFIED mode, so each row reports its full natural height.
            view.measure(desiredWidth, 0);
            height += view.getMeasuredHeight();
        }

        return height;
    }
}

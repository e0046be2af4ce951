/*
 * Shows logged-in trading accounts in a list, one row per PbUser. Each row shows the trade server,
 * an account-type label, the account number and a login-type label with a background colour chosen
 * by login type. One selected position is shown as a checked box. The back and logout buttons on
 * each row send their row position to the caller's Handler, and clicking either one on the
 * selected row clears the selection first. The adapter itself never refreshes after selection or
 * list changes; callers must notify it.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

public class PbAlreadyLoginAccountAdapter extends BaseAdapter {

    private List<PbUser> accounts;
    private Context context;
    private Handler handler;

    /**
     * -1 means no row is selected, so no box is checked.
     */
    private int selectedPosition = -1;// 选中的位置
    /**
     * Only the four-argument constructor can turn this on.
     */
    private boolean showBackButton = false;//是否显示返回键

    public PbAlreadyLoginAccountAdapter(List<PbUser> accounts, Context context, Handler handler) {

        this.accounts = accounts;
        this.context = context;
        this.handler = handler;
    }

    public PbAlreadyLoginAccountAdapter(List<PbUser> accounts, Context context, Handler handler, boolean showBack) {

        this.accounts = accounts;
        this.context = context;
        this.handler = handler;
        this.showBackButton = showBack;
    }

    /**
     * Only stores the position. Checkboxes change on the next getView, so callers must call
     * notifyDataSetChanged.
     */
    public void setSelection(int position) {
        selectedPosition = position;
    }

    public int getSelectionPosition() {
        return selectedPosition;
    }

    public List<PbUser> getList() {
        return accounts;
    }

    /**
     * Replaces the list reference without notifying. accounts must be non-null because getCount
     * and getView use it directly.
     */
    public void setList(List<PbUser> list) {
        this.accounts = list;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public PbUser getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through ViewHolder. That is why every text, checked state, visibility and
     * listener is set on each call rather than only on inflation.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            // The row is inflated with no parent, so layout parameters from the list are not
            // applied to its root.
            view = LayoutInflater.from(context).inflate(R.layout.pb_trade_login_alreay_account_listview_item, null);

            holder = new ViewHolder();
            holder.layout = (LinearLayout) view.findViewById(R.id.llayout_login_already_item);
            holder.tradeServerNameView = (TextView) view.findViewById(R.id.tv_already_login_quanshang);
            holder.accountTypeView = (TextView) view.findViewById(R.id.tv_already_login_account_type);
            holder.accountView = (TextView) view.findViewById(R.id.tv_already_login_account);
            holder.loginTypeView = (TextView) view.findViewById(R.id.tv_already_login_type);

            holder.chooseBox = (CheckBox) view.findViewById(R.id.cb_alreay_login_account_choose);
            holder.backButton = (Button) view.findViewById(R.id.btn_already_acc_back_to_index);
            holder.logoutButton = (Button) view.findViewById(R.id.btn_already_acc_logout);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        PbUser account = accounts.get(position);
        String tradeServerName = account.getTradeServerName();
        String accountType = account.getAccountType();// 账号类型
        String no = account.getAccount();
        String loginType = account.getLoginType(); // 登录类型

        holder.tradeServerNameView.setText(tradeServerName);
        // Only "0" and "a" have labels; any other type shows as empty text.
        accountType = getAccountTypeName(accountType);
        holder.accountTypeView.setText(accountType);
        holder.accountView.setText(no);

        String name = "";
        // loginType must be non-null. The codes "0", "6", "8", "9", "7", "5" and "10" each pick a
        // string and a colour, and "9" and "5" share c_8_11. Any other code gives an empty label.
        if (loginType.equals("0")) {
            holder.layout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_6"));
            name = context.getResources().getString(R.string.IDS_Login_ZQ);
        } else if (loginType.equals("6")) {
            holder.layout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_7"));
            name = context.getResources().getString(R.string.IDS_Login_QQ);
        } else if (loginType.equals("8")) {
            holder.layout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_8"));
            name = context.getResources().getString(R.string.IDS_Login_QH);
        } else if (loginType.equals("9")) {
            holder.layout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_11"));
            name = context.getResources().getString(R.string.IDS_Login_WP);
        } else if (loginType.equals("7")) {
            holder.layout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_9"));
            name = context.getResources().getString(R.string.IDS_Login_HJ);
        } else if (loginType.equals("5")) {
            holder.layout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_11"));
            name = context.getResources().getString(R.string.IDS_Login_XY);
        } else if (loginType.equals("10")) {
            holder.layout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_10"));
            name = context.getResources().getString(R.string.IDS_Login_XH);
        }

        holder.loginTypeView.setText(name);

        // Exactly the row at selectedPosition is checked. Recycled rows are unchecked explicitly
        // so they do not keep an old tick.
        if (selectedPosition == position) {
            holder.chooseBox.setChecked(true);
        } else {
            holder.chooseBox.setChecked(false);
        }

        if (showBackButton) {
            holder.backButton.setVisibility(View.VISIBLE);
        } else {
            holder.backButton.setVisibility(View.GONE);
        }
        // New listeners are made on each bind so they capture the row's current position.
        holder.backButton.setOnClickListener(new OnAccInfoClickListener(position));
        holder.logoutButton.setOnClickListener(new OnLogoutClickListener(position));

        // Text colours are applied on every bind so rows follow the current theme.
        holder.loginTypeView.setTextColor(PbThemeManager.getInstance().getColorById("c_8_18"));
        holder.tradeServerNameView.setTextColor(PbThemeManager.getInstance().getColorById("c_8_18"));
        holder.accountTypeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.accountView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        return view;
    }

    private String getAccountTypeName(String accountType) {
        String name = "";
        if (accountType.equals("0"))//"Account"
        {
            name = "资金账号";
        } else if (accountType.equals("a"))//"CustomerID"
        {
            name = "客户号";
        }
        return name;
    }

    /**
     * Back button handler. It drops the selection if this row was selected, without redrawing the
     * list. With a handler present, it sends MSG_ADAPTER_ACCINFO_BUTTON_CLICK with the row
     * position in arg1.
     */
    @Instrumented
    class OnAccInfoClickListener implements View.OnClickListener {

        private int position;

        public OnAccInfoClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            MethodInfo.onClickEventEnter(view,PbAlreadyLoginAccountAdapter.class);
            if (selectedPosition == this.position) {
                selectedPosition = -1;
            }
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_ACCINFO_BUTTON_CLICK;
                msg.arg1 = this.position;
                handler.sendMessage(msg);
            }
            MethodInfo.onClickEventEnd();
        }
    }

    /**
     * Logout button handler. It follows the same steps as the back button but sends
     * MSG_ADAPTER_LOGOUT_BUTTON_CLICK.
     */
    @Instrumented
    class OnLogoutClickListener implements View.OnClickListener {

        private int position;

        public OnLogoutClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            MethodInfo.onClickEventEnter(view,PbAlreadyLoginAccountAdapter.class);
            if (selectedPosition == this.position) {
                selectedPosition = -1;
            }
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_LOGOUT_BUTTON_CLICK;
                msg.arg1 = this.position;
                handler.sendMessage(msg);
            }
            MethodInfo.onClickEventEnd();
        }
    }

    /**
     * Caches a row's views in its tag, so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        LinearLayout layout;
        TextView tradeServerNameView;

        TextView accountTypeView;
        TextView accountView;

        TextView loginTypeView;

        CheckBox chooseBox;

        Button backButton;
        Button logoutButton;
    }
}

/*
 * Shows the cloud-trade accounts bound for login type "8" in a list and lets the user bind or
 * unbind them. On creation it sets the layout, schedules a delayed query of bound accounts, and
 * registers for a "bind_complete" broadcast that runs the query again. onDestroy unregisters that
 * receiver and clears the shared Handler. Binding either uses the trade account that is already
 * logged in or opens the trade login screen limited to type "8". Unbinding goes through a
 * confirmation dialog and a boolean guard. Each query result replaces the list adapter and shows
 * or hides the empty-state layout.
 */
package com.galrero.pbmobile.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.quick.PbTradeLoginActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class PbAccountManagementActivity extends PbBaseActivity {

    /**
     * Request codes passed to startActivityForResult to tell the plain bind login apart from the
     * bind-other-account login, so the two values must differ.
     */
    private final static int bindLoginRequestCode = 2028;
    private final static int bindOtherLoginRequestCode = 2030;

    TextView bindAccountButton;
    ListView accountList;
    BroadcastReceiver bindCompleteReceiver;
    /**
     * Created lazily by queryBindAccounts and reused for every delayed query. onDestroy removes
     * its pending posts and sets it to null, so a query that is already queued sees null and
     * stops.
     */
    Handler handler;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initViews, because initViews looks up account_list and
        // account_bind_account inside it.
        setContentView(R.layout.pb_my_account_setting_activity);
        initViews();
        initData();
        // Each broadcast refreshes the list without a progress indicator (isTimeOut is false). The
        // receiver is kept so onDestroy can unregister it.
        bindCompleteReceiver = PbBroadcast.getInstance().register(this, "bind_complete", (context, intent) -> {
            queryBindAccounts(false);
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and drops pending delayed queries, so no refresh runs after the
        // activity is gone.
        PbBroadcast.getInstance().unRegisterBroadcast(this, bindCompleteReceiver);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    private void initData() {
        // The first query passes true, so a progress indicator is shown while the screen opens.
        queryBindAccounts(true);
    }

    private void initViews() {
        //处理标题栏信息
        processTitle(v -> onBackClicked(v), getString(R.string.IDS_Account_management));
        accountList = (ListView) findViewByIdAutoCast(R.id.account_list);
        bindAccountButton = (TextView) findViewByIdAutoCast(R.id.account_bind_account);
        bindAccountButton.setOnClickListener(v -> onBindAccountClicked(v));
        PbThemeManager.getInstance().setBackgroundResource(bindAccountButton, "pb_layout_corner_3dp_bg");

    }

    final void onBackClicked(View v) {
        finish();
    }

    /**
     * 绑定账户
     */
    final void onBindAccountClicked(View v) {
        bindCloudAccount();
    }

    /**
     * If no cloud trade URL is set, only an information dialog appears. Otherwise it takes the
     * first cid for login type "8" and that cid's trade data. If that data is logged in, a dialog
     * is offered that depends on isCloudLoggedIn; if not, the login screen opens with
     * bindLoginRequestCode. Example: an empty cid list leaves tradeData null and leads straight to
     * the login screen.
     */
    private void bindCloudAccount(){
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())){
            PbAlertDialog alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg("当前不支持云交易")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("确定", v -> dismissUnsupportedDialog(v));
            alertDialog.show();
        }else{
            // Only the first cid in the list is checked; any other cids for type "8" are not
            // looked at.
            ArrayList<Integer> arrayList = PbJYDataManager.getInstance().getCidArrayFromLoginType("8");
            PbTradeData tradeData = null;
            if (arrayList != null && arrayList.size() > 0) {
                int cid = arrayList.get(0).intValue();
                tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
            }
            if (tradeData != null && tradeData.mTradeLoginFlag) {
                // Without a current user there is no account to bind, so the click ends here and
                // no dialog is shown.
                if (PbJYDataManager.getInstance().getCurrentUser() == null)
                    return;
                String account = PbJYDataManager.getInstance().getCurrentUser().getAccount();
                // isCloudLoggedIn reads the manager's overall bind status, not the status of this
                // particular account.
                if (isCloudLoggedIn()) {
                    //已经绑定
                    PbAlertDialog alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                            .setMsg("当前交易账号已绑定")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setNegativeButton("取消", v -> dismissBoundDialog(v))
                            .setPositiveButton("绑定其他账号", v -> onBindOtherAccountConfirmed(v));
                    alertDialog.show();
                } else {
                    PbAlertDialog alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                            .setMsg("绑定当前登录的交易账号吗？")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setButton1("绑定", v -> startBinding(account, v))
                            .setButton2("绑定其他账号", v -> onBindOtherAccountClicked(v))
                            .setButton3("取消", v -> dismissBindDialog(v));
                    alertDialog.show();
                }

            } else {
                launchLoginForResult(bindLoginRequestCode);
            }
        }


    }

    final void onBindOtherAccountConfirmed(View v) {
        launchLoginForResult(bindOtherLoginRequestCode);
    }

    static final void dismissBindDialog(View v) {

    }

    static final void dismissBoundDialog(View v) {

    }

    static final void dismissUnsupportedDialog(View v) {

    }

    /**
     * The listener refreshes the list without a progress indicator on completion, on error and on
     * cancel, so the list matches the server whatever the outcome; errors are also logged. Binding
     * then starts with a progress indicator, and the account is shown right away through
     * updateAccountList, before the server answers.
     */
    final void startBinding(String account, View v) {
        PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
            @Override
            public void onBindingComplete() {
                queryBindAccounts(false);
            }

            @Override
            public void onBindingError(String error, boolean bindingExists) {
                PbLog.d("bind error" + error);
                queryBindAccounts(false);
            }

            @Override
            public void onBindingCancel() {
                queryBindAccounts(false);
            }
        });
        PbBindAccountManager.getInstance().startBindingAccount(getBindingProgress("交易账号绑定中..."));
        //先添加到指定的布局中
        updateAccountList(account);
    }

    /**
     * 绑定其他账户
     */
    final void onBindOtherAccountClicked(View v) {
        launchLoginForResult(bindOtherLoginRequestCode);
    }

    /**
     * The extras limit the login page to type "8" servers and mark that the page was opened to
     * return a login result.
     */
    private void launchLoginForResult(int requestCode) {
        Intent loginIntent = new Intent();
        loginIntent.putExtra("USE_LOGINTYPE", true);//如果需要限制登录的交易服务器类型，应该设置为true
        loginIntent.putExtra("LOGINTYPE", "8");//设置只能显示的交易服务器类型
        loginIntent.putExtra("PB_START_FOR_LOGIN_RESULT", true); //表示是为了登录结果而启动登录页面
        loginIntent.setClass(this, PbTradeLoginActivity.class);
        startActivityForResult(loginIntent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    }

    /**
     * Builds a provisional list: the cached type "8" users whose tradeAccount equals account,
     * placed before the current adapter's items. Example: the cache holds A and B, account is A
     * and the list shows C, so the new list is [A, C]. If A was already shown, it appears twice
     * until the next query result replaces the adapter.
     */
    private void updateAccountList(String account) {

        LinkedHashSet<PbBindAccountManager.BasicUserInfo> usersSets = null;
        usersSets = PbBindAccountManager.getInstance().getUsersOfLoginType("8");
        //...获取所有的数据
        List<Object> itemList = new ArrayList<>();
        if(usersSets != null){
            for(PbBindAccountManager.BasicUserInfo info : usersSets){
                if(info.tradeAccount.equals(account)){
                    itemList.add(info);
                }
            }
        }
        // The cast holds because this class only ever sets AccountAdapter instances on the list.
        AccountAdapter oldAdapter = (AccountAdapter) accountList.getAdapter();
        List<Object> oldItems = oldAdapter != null ? oldAdapter.getItems() : null;
        if(oldItems != null && !oldItems.isEmpty()){
            itemList.addAll(oldItems);
        }
        AccountAdapter adapter = new AccountAdapter(this, itemList);
        accountList.setAdapter(adapter);

        // itemList is never null here, so only its size decides whether the empty-state layout
        // shows.
        if (itemList == null || itemList.size() == 0) {
            setNoAccountVisible(true);
        } else {
            setNoAccountVisible(false);
        }
    }

    /**
     * Holds its list by reference as raw objects. getView casts each item to BasicUserInfo, so
     * every list passed in, including query results, must hold only that type.
     */
    class AccountAdapter extends BaseAdapter {

        List<Object> items;
        private LayoutInflater inflater;

        public void setItems(List<Object> items){
            this.items = items;
            notifyDataSetChanged();
        }
        AccountAdapter(Context context, List<Object> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (items == null)
                return 0;
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public List<Object> getItems(){
            return items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            class ViewHolder {
                TextView nameView;
                TextView stateView;
                RelativeLayout clickArea;
            }
            ViewHolder holder;
            // The holder is stored as the view's tag, but its fields are looked up again on every
            // call, so a recycled row always gets current view references.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pb_account_list_item, null);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PbBindAccountManager.BasicUserInfo info = (PbBindAccountManager.BasicUserInfo) items.get(position);
            // A null entry or an empty tradeAccount returns the row without binding, so a recycled
            // row keeps the content it showed before.
            if (info == null)
                return convertView;
            if (TextUtils.isEmpty(info.tradeAccount))
                return convertView;
            holder.nameView = (TextView) convertView.findViewById(R.id.account_name);
            holder.stateView = (TextView) convertView.findViewById(R.id.account_bind_state);
            holder.clickArea = (RelativeLayout) convertView.findViewById(R.id.account_clik_area);
            setAccountName(info, holder.nameView);
            setBindStatusText(info.getBindStatus(), holder.stateView);

            // The listener is set on every bind and captures this position's info, so a recycled
            // row acts on its new entry.
            holder.clickArea.setOnClickListener(v -> onAccountClicked(info, v));
            return convertView;
        }

        final void onAccountClicked(PbBindAccountManager.BasicUserInfo info, View v) {
            // Status -3, labelled as binding in progress, ignores taps. Only status 0 leads to the
            // unbind confirmation; any other status does nothing.
            if (info.getBindStatus() == -3) {
                //绑定中的无响应
                return;
            }
            if (info.getBindStatus() == 0) {
                confirmUnbind(info);
            }
        }

        /**
         * The text is cleared first so a recycled row drops its old name. Example: tradeAccount
         * "123" with seatGroupName "G" shows "123(G)"; an empty seat group shows "123".
         */
        private void setAccountName(PbBindAccountManager.BasicUserInfo info, TextView textView) {
            textView.setText("");
            if (info == null || info.tradeAccount == null)
                return;
            textView.setText(info.tradeAccount);
            if (!TextUtils.isEmpty(info.seatGroupName)) {
                textView.setText(info.tradeAccount + "(" + info.seatGroupName + ")");
            }
        }

        /**
         * Only statuses 0 and -3 get a label; any other status leaves the text empty.
         */
        private void setBindStatusText(int status, TextView textView) {
            textView.setText("");
            if (status == 0) {
                textView.setText("解绑");
            } else if (status == -3) {
                textView.setText("绑定中");
            }
        }
    }


    /**
     * True only when the manager reports bind status 0.
     */
    private boolean isCloudLoggedIn() {
        if (PbBindAccountManager.getInstance().getBindStatus() == 0)
            return true;
        return false;
    }

    /**
     * Set while an unbind request is in flight. confirmUnbind returns early while it is set, and
     * both unbind callbacks clear it.
     */
    boolean unbinding = false;

    /**
     * The dialog cannot be cancelled or dismissed by an outside touch, so the user must choose one
     * of its two buttons.
     */
    private void confirmUnbind(PbBindAccountManager.BasicUserInfo info) {
        if (unbinding)
            return;
        PbAlertDialog alertDialog = new PbAlertDialog(this).builder()
                .setMsg("解绑后无法使用条件单/止损止盈，是否继续？")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("继续", v -> unbindAccount2(info, v))
                .setNegativeButton("取消", v -> dismissUnbindDialog(v));
        alertDialog.show();
    }

    /**
     * On success, the manager is told of the unbind with the entry's login type, type and account,
     * and the list is refreshed without a progress indicator. On error only the guard is cleared
     * and the list stays as it was.
     */
    final void unbindAccount2(PbBindAccountManager.BasicUserInfo info, View v) {
        unbinding = true;
        PbBindAccountManager.getInstance().unbindAccount(info, new PbBindAccountManager.OnQueryInterface() {
            @Override
            public void onQueryOver(List<Object> data) {
                unbinding = false;
                PbBindAccountManager.getInstance().onSuccessfulUnbound(info.loginType, info.type, info.tradeAccount);
                queryBindAccounts(false);
            }

            @Override
            public void onQueryError(Throwable e) {
                unbinding = false;
            }
        }, getBindingProgress("解绑中..."));
    }

    static final void dismissUnbindDialog(View v) {

    }

    /**
     * Each call posts its own query after 300 ms, so calls within that window are not merged.
     * isTimeOut only decides whether a progress indicator is shown during the query.
     */
    private void queryBindAccounts(boolean isTimeOut) {
        if (handler == null)
            handler = new Handler();
        handler.postDelayed(() -> {
            // Stops if the activity is finishing or onDestroy has already cleared the handler.
            if (this == null || isFinishing() || handler == null)
                return;
            //请求绑定信息
            PbBindAccountManager.BindingProgress progress = null;
            //是否进入Activity时，是否显示菊花
            if (isTimeOut)
                progress = getBindingProgress("云服务查询中...");
            PbBindAccountManager.getInstance().getBindAccounts("0", "8",
                    new PbBindAccountManager.OnQueryInterface() {
                        @Override
                        public void onQueryOver(List<Object> data) {
                            // A successful result replaces the adapter entirely, dropping any
                            // provisional entries added by updateAccountList.
                            AccountAdapter adapter = new AccountAdapter(PbAccountManagementActivity.this, data);
                            accountList.setAdapter(adapter);
                            if (data == null || data.size() == 0) {
                                setNoAccountVisible(true);

                            } else {
                                //已经绑定了账户
                                setNoAccountVisible(false);
                            }
                        }

                        @Override
                        public void onQueryError(Throwable e) {
                            Toast.makeText(PbAccountManagementActivity.this, "查询绑定失败", Toast.LENGTH_SHORT).show();

                            // On failure the list is cleared and the empty-state layout is shown,
                            // instead of keeping the last known accounts.
                            accountList.setAdapter(new AccountAdapter(PbAccountManagementActivity.this, new ArrayList<Object>()));
                            setNoAccountVisible(true);
                        }
                    }, progress);
        }, 300);
    }

    private void showAlert(String msg) {
        if (this == null)
            return;
        // Shows a titled message that cannot be cancelled, with a single button that takes no
        // further action.
        PbAlertDialog alertDialog = new PbAlertDialog(this).builder()
                .setTitle("提示")
                .setMsg(msg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        alertDialog.show();
    }

    /**
     * Looks up no_account_layout on every call, so that view must exist in the layout set in
     * onPreCreated.
     */
    private void setNoAccountVisible(boolean noAccount) {
        View emptyView = findViewById(R.id.no_account_layout);
        if (noAccount) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}

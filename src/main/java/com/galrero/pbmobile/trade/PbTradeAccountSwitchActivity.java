/*
 * Shows the trade accounts that are already logged in and lets the user make one of them current
 * or log one out. Tapping a row stores that user's account, type and login type as the current
 * cid, asks the reconnect manager to change to that cid, and closes the screen. Buttons inside
 * each row post messages to messageHandler, with the row position in arg1. One message asks for
 * confirmation and then logs the account out. The other switches the account and opens the trade
 * home page. After a logout the list is reloaded, and when nobody is left logged in the shared
 * trade state is cleared and the trade login page is opened.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易账户切换
 */
@Instrumented
public class PbTradeAccountSwitchActivity extends PbBaseActivity implements View.OnClickListener {
    /**
     * 头部返回按钮
     */
    private ImageView backImage;
    /**
     * 头部标题
     */
    private TextView titleView;
    /**
     * 账号列表
     */
    private ListView accountListView;

    /**
     * 登录其他账户
     */
    private Button loginOtherButton;
    /**
     * 登录账号列表
     */
    private List<PbUser> accountList;
    /**
     * 账号列表适配器
     */
    private PbAlreadyLoginAccountAdapter accountAdapter;
    /**
     * 是否从行情详情跳转过来
     */
    private boolean fromHqDetail = false;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initViews and initAccountList look up their views, and
        // applyThemeColors runs last because it also finds views by id.
        setContentView(R.layout.pb_trade_account_switch_activity);
        initViews();
        initFromIntent();
        applyThemeColors();
    }

    /**
     * 设置页面主题颜色
     */
    private void applyThemeColors() {
        // Each call finds a view by id in this activity and applies the colour stored under the
        // given key in the current theme.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_trade_account_switch, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_trade_acc_switch_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_trade_login_other_account, "c_6_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_trade_login_other_account, "c_1_5");
    }

    @Override
    public void onClick(View v) {
        // The enter and end calls bracket the click, and both branches fall through to the end
        // call.
        MethodInfo.onClickEventEnter(v, PbTradeAccountSwitchActivity.class);
        int vId = v.getId();
        if (vId == backImage.getId()) {
            finish();
        } else if (vId == loginOtherButton.getId()) {
            // The refresh flag is cleared before opening the other-account login page, and finish
            // removes this screen from the back stack.
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            Intent intent = new Intent(this, PbTradeLoginOtherActivity.class);
            startActivity(intent);
           finish();
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * 初始化头部和登录其他账户按钮
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_JiaoYiZhanghao);
        titleView.setVisibility(View.VISIBLE);
        loginOtherButton = findViewById(R.id.btn_trade_login_other_account);
        loginOtherButton.setOnClickListener(this);
    }

    /**
     * 读取启动参数并初始化账号列表
     */
    private void initFromIntent() {
        // When the extra is absent it defaults to false, and its only use is to choose which
        // adapter constructor is called.
        fromHqDetail = getIntent().getBooleanExtra("IsFromHQDetail", false);
        initAccountList();
    }

    /**
     * 初始化账号列表及点击事件
     */
    private void initAccountList() {
        accountListView = (ListView) findViewById(R.id.lv_trade_account_switch);
        reloadAccountList();
        // With no logged-in users the list view gets no adapter and no item listener, so the
        // screen shows an empty list.
        if (accountList == null || accountList.isEmpty()) {
            return;
        }
        if (fromHqDetail) {
            accountAdapter = new PbAlreadyLoginAccountAdapter(accountList, this, messageHandler, fromHqDetail);
        } else {
            accountAdapter = new PbAlreadyLoginAccountAdapter(accountList, this, messageHandler);
        }
        // This is -1 when no user is current or the current cid is not in the list, so then no row
        // is selected.
        int selectPos = findCurrentAccountPosition();
        accountAdapter.setSelection(selectPos);
        accountListView.setAdapter(accountAdapter);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MethodInfo.onItemClickEnter(view, position, PbTradeAccountSwitchActivity.class);
                // Tapping the row that is already selected only closes the screen, with no cid
                // reset and no reconnect.
                if (accountAdapter.getSelectionPosition() == position) {
                    finish();
                    MethodInfo.onItemClickEnd();
                    return;
                }
                accountAdapter.setSelection(position);
                accountAdapter.notifyDataSetChanged();
                PbUser user = accountAdapter.getItem(position);
                // The current cid is reset before the reconnect call is given the same user's cid.
                PbJYDataManager.getInstance().resetCurrentCid(user.getAccount(), user.getAccountType(), user.getLoginType());
                PbTradeReconnectManager.getInstance().jyChangeAccount(user.getCid());
                finish();
                MethodInfo.onItemClickEnd();
            }
        });
    }

    /**
     * 查找当前账号在列表中的位置
     *
     * @return 当前账号对应账号数组的位置
     */
    private int findCurrentAccountPosition() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) { // 当前没有账户登录
            return -1;
        }
        int result = -1;
        // Matching uses Integer.equals, so cids compare by value. For example, with list cids [5,
        // 8, 3] and current cid 8, the loop returns 1.
        Integer currentCid = currentUser.getCid();
        for (int i = 0; i < accountList.size(); i++) {
            if (currentCid.equals(accountList.get(i).getCid())) {
                result = i;
                break;
            }

        }
        return result;
    }

    /**
     * 设置数据
     */
    private void reloadAccountList() {
        // The list object is created once and then cleared and refilled in place, so the same
        // object that was passed to the adapter holds the new contents.
        if (accountList == null) {
            accountList = new ArrayList<>();
        }
        accountList.clear();
        accountList.addAll(PbJYDataManager.getInstance().getAlreadyLoginUserArray());
    }

    /**
     * 账户退出登录
     */
    protected void logoutAccount(int position) {
        // A position at or past the end is ignored, for example a stale index that arrives after
        // the list has shrunk.
        if (accountList == null || position >= accountList.size()) {
            return;
        }
        Integer cid = accountList.get(position).getCid();
        // The cid is read from the list before reloadAccountList refills it, so the row at the
        // given position is the one logged out.
        PbJYDataManager.getInstance().logoutAccount(cid);
        refreshAfterLogout();
    }

    /**
     * 退出账户后刷新列表，无人登录时跳转登录页
     */
    private void refreshAfterLogout() {
        reloadAccountList();
        // The login page is also opened when users remain but none is current after the logout.
        if (accountList.isEmpty() || PbJYDataManager.getInstance().getCurrentUser() == null) { // 无人登录
            PbJYDataManager.getInstance().clearCurrentCid();
            // Per-contract data kept by ProfitCheckManager is cleared together with the current
            // cid.
            ProfitCheckManager.getInstance().clearContractMap();
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            Intent intent = new Intent();
            intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
            PbUICommand commandUI = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbTradeAccountSwitchActivity.this, intent, true);
            PbUIManager.getInstance().execUICommand(commandUI);

        } else {
            // Positions shift after a removal, so the selection is looked up again. For example,
            // with [A, B, C] and C current at index 2, logging out A leaves C at index 1.
            int selectPos = findCurrentAccountPosition();
            accountAdapter.setSelection(selectPos);
            //刷新列表
            accountAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Messages for which preHandleMessage returns false are dropped before the switch.
     */
    PbHandler messageHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg)) {
                return;
            }
            switch (msg.what) {
                case PbLocalHandleMsg.MSG_ADAPTER_LOGOUT_BUTTON_CLICK: {
                    final int position = msg.arg1;
                    // 确认是否退出账户
                    PbAlertDialog customDialog = new PbAlertDialog(PbTradeAccountSwitchActivity.this).builder();
                    // The dialog cannot be dismissed by back or an outside touch, so only the
                    // confirm button leads to logoutAccount. Cancel only records the click.
                    customDialog.setTitle("提示").setMsg("确认退出该账号吗？")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbTradeAccountSwitchActivity.class);
                                    logoutAccount(position);
                                    MethodInfo.onClickEventEnd();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbTradeAccountSwitchActivity.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
                    break;
                }
                case PbLocalHandleMsg.MSG_ADAPTER_ACCINFO_BUTTON_CLICK: {
                    // 切换到新的交易账号
                    final int position = msg.arg1;
                    // These are the same cid reset and reconnect steps as a row tap, but here the
                    // screen navigates onward instead of finishing.
                    PbUser user = accountAdapter.getItem(position);
                    // 保存当前登录账号Cid
                    PbJYDataManager.getInstance().resetCurrentCid(user.getAccount(), user.getAccountType(), user.getLoginType());
                    PbTradeReconnectManager.getInstance().jyChangeAccount(user.getCid());
                    //跳转交易指南
                    PbFirstMainActivity firstActivity = (PbFirstMainActivity) PbActivityStack.getInstance().getMainActivity();
                    firstActivity.gotoTradeGuideFragment("");
                    Intent intent = new Intent();
                    PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, PbTradeAccountSwitchActivity.this, intent, true);
                    PbUIManager.getInstance().execUICommand(cmd);
                    break;
                }
                default:
                    break;
            }

        }

    };
}

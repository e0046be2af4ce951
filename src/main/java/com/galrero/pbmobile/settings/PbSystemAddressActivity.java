/*
 * Shows the HQ server choice with a masked connected IP and lists the trade nodes, marking the
 * current user's trade server. onPreCreated sets the layout, runs the setAddressVisibility hook,
 * binds and themes the views, then loads data. HQ names come from the HQ service's connection
 * info, and trade node names come from the trade-speed service's server JSON. Picking an HQ server
 * opens PbHqServerActivity. Its result reconnects the HQ service and shows a loading dialog with a
 * 10-second timeout, and messageHandler updates the page when the module reports its status.
 * serverNames entry 0 is always the auto-choose label, and the saved HQ_SERVER index points into
 * that list.
 */
package com.galrero.pbmobile.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.settings.adapter.PbSystemAddressListViewAdapter;
import com.galrero.pbmobile.settings.adapter.PbSystemHQAddressListViewAdapter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbmobile.constants.PbAppConstants;

/**
 * 系统地址页面
 */
@Instrumented
public class PbSystemAddressActivity extends PbBaseActivity implements View.OnClickListener {

    private static final String TAG = "PbSystemAddressActivity";
    /**
     * Passed to the trade adapter in initJyAddressList; the test subclass sets it in
     * setAddressVisibility, which runs before initData.
     */
    protected boolean isForTest = false;

    private TextView titleText;
    private TextView hqAddressLabel;
    private TextView jyAddressLabel;

    private ListView hqAddressList;
    private ListView jyAddressList;

    private TextView currentPortText;
    private RelativeLayout choosePortLayout;
    private TextView chooseServerText;

    /**
     * The chooser's list: the auto-choose label first, then the node names from the HQ connection
     * info; the HQ_SERVER preference is an index into it.
     */
    private ArrayList<String> serverNames;
    private ArrayList<String> hqAddressItems;
    /**
     * Filled with the NodeName of each node of each supported login type; the current user's
     * server name is matched against it.
     */
    private ArrayList<String> jyServerNames;
    @Deprecated
    private ArrayList<String> jyServerAlternates;
    private PbSystemHQAddressListViewAdapter hqAddressAdapter;
    private PbSystemAddressListViewAdapter jyAddressAdapter;
    private PbModuleObject tradeSpeedModule;
    private String tradeSpeedServers;
    /**
     * The parsed trade-speed server JSON; loginTypes holds its LoginType array.
     */
    private JSONObject loginInfo;
    private JSONArray loginTypes;
    private Dialog loadingDialog;
    /**
     * At most one timeout is pending; onStop or the firing task cancels it and clears both fields.
     */
    private Timer timeoutTimer;
    private TimerTask timeoutTask;
    /**
     * Passed as the selected entry both to the HQ adapter and to the chooser activity.
     */
    private int selectedHqIndex = 0;

    /**
     * Set to -1 when the user's trade server name matches no node, so no row is marked.
     */
    private int selectedJyIndex = 0;
    /**
     * Dotted address taken from the HQ connection info; it stays empty if that info is
     * unavailable.
     */
    private String connectedIp = "";
    private ImageView backButton;

    private View rootView;
    private View headView;

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        // The layout must be set before the hook and initViews call findViewById, and the views
        // must exist before theming and before initData fills them.
        this.setContentView(R.layout.pb_my_system_address_activity);

        this.setAddressVisibility();

        this.initViews();
        this.applyThemeColors();
        this.initData();
    }

    /**
     * Does nothing here; subclasses override it. It runs after setContentView, so views can be
     * looked up, and before initData, so isForTest reaches the adapter.
     */
    protected void setAddressVisibility() {

    }

    @Override
    @SuppressLint("CheckResult")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs before the null check, so returning from the chooser always refreshes the label
        // from the saved preference. An index past the end of serverNames shows entry 0.
        int index = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "HQ_SERVER", 0);
        if (index < 0 || index >= serverNames.size()) {
            index = 0;
        }
        this.chooseServerText.setText(serverNames.get(index));
        if (data == null) {
            return;
        }

        Bundle bundle = data.getExtras();
        // Only a chooser reply with both the HQ request code and the HQ result code triggers a
        // reconnect.
        if (requestCode == PbAppConstants.HQ_SERVER_REQUEST && resultCode == PbAppConstants.HQ_SERVER_RESULT) {
            int selectedIndex = 0;
            if (bundle != null) {
                selectedIndex = bundle.getInt("hq_server_index");
            }

            // Chooser index 0 is the auto entry and maps to -1. Later entries are shifted by one
            // because the auto label was prepended, so index 3 selects server 2.
            int specificId = (selectedIndex == 0) ? -1 : (selectedIndex - 1);

            // hqModule was filled by loadHqServerNames during initData.
            PbHQService service = (PbHQService) hqModule.mModuleObj;
            service.setSpecficServer(specificId);

            // The outcome arrives later as an MSG_UI_MODULE_CUR_STATUS message in messageHandler.
            service.HQReConnect(-1);

            // The dialog is closed on status 20 or by the 10-second timeout.
            showLoadingDialog(this.getString(R.string.IDS_HQ_Server_Connecting));
        }
    }

    private void initViews() {
        this.rootView = findViewById(R.id.llayout_sys_addr);
        this.headView = findViewById(R.id.ind_my_system_address_head);
        this.backButton = findViewById(R.id.img_public_head_left_back);
        this.backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        this.backButton.setVisibility(View.VISIBLE);
        this.backButton.setOnClickListener(this);
        this.titleText = findViewById(R.id.tv_public_head_middle_name);
        this.titleText.setText(R.string.IDS_XiTongDiZhi);
        this.titleText.setVisibility(View.VISIBLE);

        // 切换行情服务器
        this.choosePortLayout = findViewById(R.id.choose_hq_port);
        this.currentPortText = findViewById(R.id.current_port);
        this.chooseServerText = findViewById(R.id.choose_server);
        this.chooseServerText.setTextColor(Color.BLACK);
        this.hqAddressLabel = findViewById(R.id.tv_sys_addr_hqdz);
        this.jyAddressLabel = findViewById(R.id.tv_sys_addr_jydz);
        // Tapping the HQ row opens the server chooser.
        this.choosePortLayout.setOnClickListener(view -> openServerChooser(view));

        this.hqAddressList = findViewById(R.id.lv_system_hq_address);
        this.jyAddressList = findViewById(R.id.lv_system_jy_address);
    }

    /**
     * The chooser gets the full name list, auto entry included; its reply is handled in
     * onActivityResult under HQ_SERVER_REQUEST.
     */
    final void openServerChooser(View view) {
        Intent intent = new Intent(this, PbHqServerActivity.class);
        intent.putExtra("ServerList", serverNames);
        intent.putExtra("SelectedIndex", selectedHqIndex);
        startActivityForResult(intent, PbAppConstants.HQ_SERVER_REQUEST);
    }

    /**
     * Only applies theme colours; it must run after initViews has
     * assigned the views.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColor(this.rootView, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColor(this.headView, "c_2_1");
        PbThemeManager.getInstance().setTextColor(this.titleText, "c_1_4");
        PbThemeManager.getInstance().setTextColor(this.hqAddressLabel, "c_1_6");
        PbThemeManager.getInstance().setTextColor(this.chooseServerText, "c_1_6");
        PbThemeManager.getInstance().setTextColor(this.jyAddressLabel, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.pb_system_address_divider1), "c_4_14");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.pb_system_address_divider2), "c_4_14");
        PbThemeManager.getInstance().setTextColor(this.currentPortText, "c_1_6");
    }

    private void initData() {
        // mPagerId identifies this page, so preHandleMessage lets through only messages meant for
        // it.
        mBaseHandler = messageHandler;
        mPagerId = PbUIPageDef.PBPAGE_ID_SYS_ADDRESS;

        // Order matters: loadHqServerNames fills serverNames, connectedIp and hqModule for
        // initHqAddressList; loadTradeSpeedServers fills jyServerNames for initJyAddressList.
        loadHqServerNames();
        initHqAddressList();
        loadTradeSpeedServers();
        initJyAddressList();
    }

    /**
     * Builds the hq list adapter and shows a masked form of the connected
     * IP.
     */
    private void initHqAddressList() {
        hqAddressAdapter = new PbSystemHQAddressListViewAdapter(PbSystemAddressActivity.this, hqAddressItems);
        hqAddressAdapter.setCurrentIndex(selectedHqIndex);

        String[] ipArray = connectedIp.split("\\.");
        StringBuilder partialIp = new StringBuilder();
        for (int i = 0; i < ipArray.length; i++) {
            if (i == 0) {
                partialIp.append(ipArray[i]).append(".");
            } else if (i != (ipArray.length - 1)) {
                partialIp.append("xx.");
            } else {
                partialIp.append(ipArray[i]);
            }
        }
        this.currentPortText.setText(partialIp.toString());

        // Same clamping as in onActivityResult: a saved index outside serverNames shows the auto
        // entry.
        int index = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "HQ_SERVER", 0);
        if (index < 0 || index >= serverNames.size()) {
            index = 0;
        }
        this.chooseServerText.setText(serverNames.get(index));
        hqAddressList.setAdapter(hqAddressAdapter);
        // The list itself stays hidden; the page shows only the masked IP and the chosen server
        // name.
        hqAddressList.setVisibility(View.GONE);
    }

    /**
     * Builds the trade address adapter and marks the current user's trade
     * server.
     */
    private void initJyAddressList() {
        jyAddressAdapter = new PbSystemAddressListViewAdapter(PbSystemAddressActivity.this,
                jyServerNames, jyServerAlternates);
        jyAddressAdapter.isForTest = this.isForTest;
        // A trade row is marked only when a user is logged in; otherwise no current index is set.
        PbUser currentPbUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentPbUser != null) {
            String loginList = PbJYDataManager.getInstance().getLoginList();
            if (!loginList.isEmpty()) {
                try {
                    JSONObject loginInfo = (JSONObject) JSONValue.parse(loginList);
                    if (loginInfo != null) {
                        int count = loginInfo.getAsNumber("Count").intValue();
                        if (count <= 0) {
                            return;
                        }
                        JSONArray infoList = (JSONArray) loginInfo.get("Accinfo");
                        if (infoList != null && !infoList.isEmpty()) {
                            for (int i = 0; i < infoList.size(); i++) {
                                JSONObject subUserInfo = (JSONObject) infoList.get(i);
                                int cid = subUserInfo.getAsNumber("CID").intValue();
                                if (cid == currentPbUser.getCid().intValue()) {
                                    StringBuilder builder = new StringBuilder();
                                    builder.append(subUserInfo.getAsString("ServiceIP"));
                                    builder.append(":");
                                    builder.append(subUserInfo.getAsString("Port"));
                                    currentPbUser.setTradeServerIP(builder.toString());
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String tradeServerName = currentPbUser.getTradeServerName();
            // The first name equal to the user's trade server name, ignoring case, wins; -1
            // remains when none matches.
            selectedJyIndex = -1;
            for (int i = 0; i < jyServerNames.size(); i++) {
                if (tradeServerName.equalsIgnoreCase(jyServerNames.get(i))) {
                    selectedJyIndex = i;
                    break;
                }
            }
            jyAddressAdapter.setCurrentIndex(selectedJyIndex);
        }
        jyAddressList.setAdapter(jyAddressAdapter);
    }

    /**
     * Rebuilds the hq server name list; index 0 is always the "auto choose"
     * entry, which the chooser and the saved HQ_SERVER index rely on.
     */
    private void loadHqServerNames() {
        // The lists are reused across calls and cleared, so a reload does not duplicate entries.
        if (hqAddressItems == null) {
            hqAddressItems = new ArrayList<>();
        }
        hqAddressItems.clear();
        if (serverNames == null) {
            serverNames = new ArrayList<String>();
        }
        serverNames.clear();
        serverNames.add(this.getString(R.string.IDS_Auto_Choose_Fastest_Server));

        // queryModule fills hqModule; hqService is taken from it because getConnectionServerInfo
        // below needs it.
        hqModule = new PbModuleObject();
        if (hqModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
            hqService = (PbHQService) hqModule.mModuleObj;
        }

        // With null info the list holds only the auto entry and connectedIp stays empty.
        String s = this.getConnectionServerInfo();
        PbLog.i(TAG, s);
        if (s == null) {
            return;
        }

        try {
            JSONObject object = (JSONObject) JSONValue.parse(s);
            connectedIp = object.getAsString("ConnectedIP");
            String nodeNames = object.getAsString("NodeName");

            // NodeName is comma-separated, e.g. "A,B" gives serverNames [auto, A, B].
            String[] nodes = nodeNames.split(",");
            serverNames.addAll(Arrays.asList(nodes));
        } catch (Exception e) {
            // On any parse error one empty name follows the auto entry.
            serverNames.add("");
        }
    }

    private void loadTradeSpeedServers() {
        // Both trade lists are recreated on every call.
        jyServerNames = new ArrayList<String>();
        jyServerAlternates = new ArrayList<String>();

        tradeSpeedModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTradeSpeed", 0, tradeSpeedModule);
        tradeSpeedServers = readTradeSpeedServers();
        if (tradeSpeedServers != null) {
            parseLoginInfo(tradeSpeedServers); // 解析
        }
    }

    private String readTradeSpeedServers() {
        // Two-call pattern: the first call into a 1024-byte buffer returns the needed length. If
        // that is positive, a buffer one byte larger is filled, e.g. 300 gives 301 bytes.
        // Otherwise the first buffer is used as it is.
        int i = 1024;
        byte[] buffer = new byte[1024];
        int tsplen = ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_GetServerFromFile(i, buffer);
        if (tsplen > 0) {
            i = tsplen + 1;
            buffer = new byte[i];
            ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_GetServerFromFile(i, buffer);
        }

        if (buffer == null || buffer.length == 0) {
            return null;
        }

        // Trailing zero bytes are trimmed before decoding with the platform default charset. If
        // every byte is zero, i is clamped to 0 and one character is decoded.
        i = buffer.length - 1;
        while ((i >= 0) && (buffer[i] == 0)) {
            i--;
        }
        i = i < 0 ? 0 : i;
        return new String(buffer, 0, i + 1);
    }

    /**
     * Expects a LoginType array of type names. For each type there is an object under "LoginType_"
     * plus the type name, holding NodeCount and Node1 to NodeN, each with a NodeName; a type with
     * NodeCount 2 reads Node1 and Node2.
     */
    private void parseLoginInfo(String json) {
        // 根据json解析出ServerList
        loginInfo = (JSONObject) JSONValue.parse(json);
        Integer nodeAmount;
        if (loginInfo != null) {
            JSONArray loginType = (JSONArray) loginInfo.get("LoginType");
            ArrayList<Integer> removeList = new ArrayList<Integer>();
            for (int i = 0; i < loginType.size(); i++) {
                String type = (String) loginType.get(i);
                boolean isIgnore = !PbGlobalData.getInstance().isTradeSupport(type);
                if (isIgnore) {
                    removeList.add(Integer.valueOf(i));
                }
            }

            for (int i = 0; i < removeList.size(); i++) {
                Integer index = removeList.get(i);
                loginType.remove(index);
            }

            loginTypes = loginType;
            if (loginTypes != null) {
                int typeLen = loginTypes.size();
                if (typeLen <= 0) {
                    return;
                }
                StringBuilder value = new StringBuilder();
                for (int j = 0; j < typeLen; j++) {
                    String key = (String) loginTypes.get(j);
                    // Types the app does not support are skipped here as they are read, so their
                    // nodes never reach jyServerNames.
                    boolean isIgnore = !PbGlobalData.getInstance().isTradeSupport(key);
                    if (isIgnore) {
                        continue;
                    }
                    StringBuilder nodeKey = new StringBuilder();
                    nodeKey.append("LoginType_").append(key);
                    JSONObject loginTypeList = (JSONObject) loginInfo.get(nodeKey.toString());
                    if (loginTypeList != null) {
                        // NodeCount is cast straight to Integer. Node keys are 1-based, and a
                        // missing node object is skipped.
                        nodeAmount = (Integer) loginTypeList.get("NodeCount");
                        for (int k = 0; k < nodeAmount; k++) {
                            nodeKey = new StringBuilder();
                            nodeKey.append("Node").append(k + 1);
                            JSONObject dataNode = (JSONObject) loginTypeList.get(nodeKey.toString());
                            if (dataNode != null) {
                                String nodeName = dataNode.getAsString("NodeName");
                                jyServerNames.add(nodeName);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling the pending timeout here keeps its task from running after the page stops;
        // the dialog itself is not dismissed.
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }


    /**
     * Drops messages without a data bundle or not meant for this page, and acts only on module
     * status messages: 20 refreshes the masked IP, 21 falls back to auto choose, 1 shows a
     * disconnect toast.
     */
    PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            int reservId;
            int functionNo;
            JSONObject jsonObject;
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            if (!preHandleMessage(msg)) {
                return; // 舍弃不是本页面中的消息
            }
            reservId = bundle.getInt("reservId");
            functionNo = bundle.getInt("functionNO");
            jsonObject = (JSONObject) bundle.getSerializable("jData");

            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS: {

                    int status = bundle.getInt("status");
                    if (status == 20) { // 连接成功
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), "行情服务器连接成功", Toast.LENGTH_SHORT).show();
                        // Uses the same masking as initHqAddressList, so the shown IP follows the
                        // new connection.
                        String s = PbSystemAddressActivity.this.getConnectionServerInfo();
                        if (s == null) {
                            return;
                        }
                        PbLog.i(TAG, s);
                        JSONObject object = (JSONObject) JSONValue.parse(s);
                        connectedIp = object.getAsString("ConnectedIP");

                        String[] ipArray = connectedIp.split("\\.");
                        StringBuilder partialIp = new StringBuilder();
                        for (int i = 0; i < ipArray.length; i++) {
                            if (i == 0) {
                                partialIp.append(ipArray[i]).append(".");
                            } else if (i != (ipArray.length - 1)) {
                                partialIp.append("xx.");
                            } else {
                                partialIp.append(ipArray[i]);
                            }
                        }
                        currentPortText.setText(partialIp.toString());
                    } else if (status == 21) { // 连接失败

                        // 连接失败，回退到自动选择
                        chooseServerText.setText(serverNames.get(0));
                        // Saving 0 makes later reads of HQ_SERVER show the auto entry.
                        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "HQ_SERVER", 0);
                        //重新显示dialog
                        showLoadingDialog(PbSystemAddressActivity.this.getString(R.string.IDS_Auto_Choosing_Fastest_Server));


                    } else if (status == 1) {
                        Toast.makeText(getApplicationContext(), "网络连接已断开", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };


    PbModuleObject hqModule;
    PbHQService hqService;

    /**
     * The first call, with no buffer, returns the needed length. A buffer one byte longer is then
     * filled and its trailing zero bytes are trimmed. Returns null when the length is below 1.
     * hqService must be set by loadHqServerNames first.
     */
    public String getConnectionServerInfo() {
        int length = hqService.HQGetConnectionServerInfo(null, 10240);
        if (length >= 1) {
            byte[] bytes = new byte[length + 1];
            hqService.HQGetConnectionServerInfo(bytes, length + 1);
            int i = bytes.length - 1;
            while ((i >= 0) && (bytes[i] == 0)) {
                i--;
            }
            i = i < 0 ? 0 : i;
            return new String(bytes, 0, i + 1);
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // MethodInfo enter and end calls bracket the click handling; only the back button acts, by
        // closing the page.
        MethodInfo.onClickEventEnter(v, PbSystemAddressActivity.class);
        switch (v.getId()) {
            case R.id.img_public_head_left_back:
                this.finish();
                break;
            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @SuppressLint("CheckResult")
    private void showLoadingDialog(String message) {
        // Dismissing first clears a showing dialog, so the null check below builds a fresh one
        // with the new message.
        dismissLoadingDialog();
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_list_loading);
            TextView textView = loadingDialog.findViewById(R.id.loading_text);
            textView.setText(message);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
        }
        // Only one timeout is scheduled at a time. Once it has fired, the timer is cancelled and
        // the fields are cleared, so a later dialog schedules a new timeout.
        if (timeoutTask == null) {
            timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on the timer's own thread, so the dialog work is posted to
                    // messageHandler.
                    messageHandler.post(() -> {
                        dismissLoadingDialog();
                        timeoutTimer.cancel();
                        timeoutTimer = null;
                        timeoutTask = null;
                    });
                }
            };
            // The delay is in milliseconds, so the timeout fires after 10 seconds.
            timeoutTimer.schedule(timeoutTask, 10 * 1000);
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            // Clearing the field makes the next showLoadingDialog build a new dialog.
            loadingDialog = null;
        }
    }

}

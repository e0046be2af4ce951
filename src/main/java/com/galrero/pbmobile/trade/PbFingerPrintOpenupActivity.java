/*
 * Runs the screen where a user agrees to the fingerprint login protocol and then starts device
 * fingerprint authentication. Both the check box and the protocol text links lead to showProtocol.
 * It shows the protocol as a web page or a local text dialog, chosen from the trade config, and
 * marks the agreement, which also recolors the open button. Tapping open does something only while
 * the box is checked: it asks PbFingerPrintManager whether authentication is possible, then either
 * starts it or explains why it cannot. The result arrives as a message to authHandler, and a
 * success reply opens PbFingerprintPasswordVerityActivity and closes this screen.
 */
package com.galrero.pbmobile.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.pbytzui.PbRiskBookDialog;
import com.galrero.pbmobile.home.PbWebViewWithNativeTitleActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

@Instrumented
public class PbFingerPrintOpenupActivity extends PbBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    View openupLayout;                              // 布局
    View headIndicatorView;
    TextView cancelTextView;                        // 取消
    TextView titleTextView;                         // 标题
    TextView middleTextView;                        // 标题下面的文字
    Button openupButton;                            // 开通按钮
    CheckBox agreeCheckBox;                         // 同意协议checkbox
    TextView readProtocolTextView;                  // 阅读协议文字
    TextView readProtocolTextView2;                 // 阅读协议文字2
    /**
     * Kept so showRiskBookDialog can tell whether a dialog is already on screen and not open a
     * second one.
     */
    private PbRiskBookDialog riskBookDialog;        // 协议对话框
    /**
     * Cache filled by loadProtocolText; once it is non-empty, later dialogs reuse it and the file
     * is not read again.
     */
    private String protocolText;                    // 协议内容

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_fingerprint_openup_activity);
        // mBaseHandler is pointed at authHandler, whose handleMessage is the only path in this
        // class to onAuthReply.
        mBaseHandler = authHandler;
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FINGER_OPEN;
        initViews();
        applyThemeColors();
        // The button's first color follows the check box state from the layout, since agreed
        // itself starts false.
        setBtnColor(agreeCheckBox.isChecked());
    }

    private void initViews() {

        openupLayout = findViewById(R.id.llayout_my_fingerprint_openup);

        headIndicatorView = findViewById(R.id.ind_fingerprint_openup_head);

        cancelTextView = (TextView)findViewById(R.id.tv_public_head_left);
        cancelTextView.setText(R.string.cacel);
        cancelTextView.setVisibility(View.VISIBLE);
        cancelTextView.setOnClickListener(this);

        titleTextView = (TextView)findViewById(R.id.tv_public_head_middle_name);
        titleTextView.setText("开通指纹识别");
        titleTextView.setVisibility(View.VISIBLE);

        middleTextView = (TextView)findViewById(R.id.text_middle);

        openupButton = (Button)findViewById(R.id.btn_fingerprint_openup);
        openupButton.setOnClickListener(this);

        agreeCheckBox = (CheckBox) findViewById(R.id.cb_fingerprint_login_confirm);
        agreeCheckBox.setOnCheckedChangeListener(this);

        readProtocolTextView = (TextView) findViewById(R.id.tv_read_file_word);
        readProtocolTextView2 = (TextView)findViewById(R.id.tv_read_file_word2);
        readProtocolTextView.setOnClickListener(this);
        readProtocolTextView2.setOnClickListener(this);
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColor(openupLayout,"c_4_1");
        PbThemeManager.getInstance().setBackgroundColor(headIndicatorView,"c_2_1");
        PbThemeManager.getInstance().setTextColor(cancelTextView,"c_1_4");
        PbThemeManager.getInstance().setTextColor(titleTextView,"c_1_4");
        PbThemeManager.getInstance().setTextColor(middleTextView,"c_1_6");
        PbThemeManager.getInstance().setTextColor(openupButton,"c_1_5");
        PbThemeManager.getInstance().setTextColor(readProtocolTextView,"c_1_6");
        PbThemeManager.getInstance().setTextColor(readProtocolTextView2,"c_1_1");
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v,PbFingerPrintOpenupActivity.class);
        int viewId = v.getId();
        // Each id is compared against a field's view, so the two protocol text views share one
        // branch.
        if (viewId == cancelTextView.getId()) {
            finish();
        } else if (viewId == openupButton.getId()) {
            // With the box unchecked, a tap on the open button does nothing; setBtnColor changes
            // only its background, not whether it can be clicked.
            if (agreeCheckBox.isChecked()) {
                int canAuth = PbFingerPrintManager.getInstance().canFingerprintAuthentication();
                // Going by the alert texts: 1 starts authentication, -2 means the phone has no
                // fingerprint support, -1 means no device lock password is set, and -3 means no
                // fingerprint is enrolled. Any other value gives no feedback.
                if (1 == canAuth) {
                    // 发起指纹认证
                    PbFingerPrintManager.getInstance().startFingerprintAuthentication(String.format("“%s”的触控ID", getString(R.string.IDS_APP_NAME)), "输入当前手机已有指纹");
                } else if (-2 == canAuth) {
                    this.showAlert("您的手机不支持指纹识别");
                } else if (-1 == canAuth) {
                    this.showAlert("您的手机设备密码未开启");
                } else if (-3 == canAuth) {
                    this.showAlert("您的手机未录入指纹");
                }
            }
        } else if ((viewId == readProtocolTextView.getId() )||( viewId == readProtocolTextView2.getId())) {
            showProtocol();
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only react to a user tap, since setChecked from setAgreed and onAgreeClick also fires
        // this listener and would otherwise loop back into showProtocol.
        if (!buttonView.isPressed()) {
            return;
        }

        // A user tap on an agreed box clears the agreement directly; a tap on an unagreed box
        // opens the protocol, and showProtocol then marks it agreed.
        if (agreed) {
            setAgreed(false);
        } else {
            showProtocol();
        }
    }

    /**
     * Changed only through setAgreed, which sets it together with the check box and the button
     * color.
     */
    boolean agreed = false;

    /**
     * Keeps the check box, the agreed flag and the open button's color in step; showProtocol calls
     * it with true and a user unchecking the box calls it with false.
     */
    private void setAgreed(boolean beAgree) {
        agreeCheckBox.setChecked(beAgree);
        agreed = beAgree;
        setBtnColor(beAgree);
    }

    // 处理按钮状态
    public void setBtnColor(boolean isChecked){
        // "c_6_3" marks the agreed state and "c_4_18" the unagreed one; PbThemeManager applies
        // these theme color ids to the button it finds by resource id.
        if(isChecked){
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_fingerprint_openup, "c_6_3");
        }else{
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_fingerprint_openup, "c_4_18");
        }
    }

    private void showProtocol() {
        PbIniFile ini = PbGlobalData.getInstance().getTradeCfgIni();
        // Without a trade config nothing is shown and the agreement is left unchanged.
        if (ini == null) return;
        // Type 0 opens TouchIDProtocolUrl in a web page and falls back to the local text dialog
        // when the URL is empty. Type 1 always uses the dialog, and any other value shows nothing.
        // For example, a missing key reads as 1, so the dialog is used.
        int type = ini.ReadInt("login", "BiomAuthProtocolType", 1);
        if (type==0) {
            String protocolUrl = ini.ReadString("login", "TouchIDProtocolUrl", "");
            if (!TextUtils.isEmpty(protocolUrl)) {
                startActivityWithUrl(this, protocolUrl);
            }else {
                this.showRiskBookDialog();
            }
        }else if(1 == type){
            this.showRiskBookDialog();
        }
        // Reached for every type once the config exists, so the box is checked as soon as the
        // protocol is opened, before the user confirms it.
        setAgreed(true);
    }

    public void startActivityWithUrl(Context caller, String url) {
        Intent intent = new Intent(caller, PbWebViewWithNativeTitleActivity.class);
        // NEW_TASK allows caller to be any Context, not only an activity; the page address travels
        // in the "url" extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        caller.startActivity(intent);
    }

    private void showRiskBookDialog() {
        // Repeated taps while the dialog is up are ignored rather than stacking dialogs.
        if (riskBookDialog != null && riskBookDialog.isShowing()) {
            return;
        }

        String reinforce = "";

        // Uses the cached text when present; otherwise loads it from the file, which also fills
        // the cache.
        if (TextUtils.isEmpty(this.protocolText)) {
            reinforce = this.loadProtocolText();
        }else{
            reinforce = this.protocolText;
        }

        // Back and outside touches cannot dismiss the dialog; its only button, confirm, runs
        // onAgreeClick.
        riskBookDialog = new PbRiskBookDialog(this)
                .builder()
                .setTitle("指纹登录协议")
                .setMsg(reinforce)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v,PbFingerPrintOpenupActivity.class);
                        onAgreeClick(v);
                        MethodInfo.onClickEventEnd();
                    }
                });
        riskBookDialog.setPosBtnEnable(true);
        riskBookDialog.show();
    }

    final void onAgreeClick(final View view){
        // agreed was already set by showProtocol when the dialog opened, so this only checks the
        // box again.
        agreeCheckBox.setChecked(true);
    }

    /**
     * 加载协议
     */
    private String loadProtocolText() {
        PbFileService fs = new PbFileService(this);
        // The protocol file name is resolved inside the app's resource config path.
        String filePath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeOpenBiomAuthProtocol.txt");
        this.protocolText = fs.readFileWithPath(filePath);
        // Every "@" in the file becomes the word for fingerprint; "@" is not special in a regex,
        // so replaceAll matches it literally.
        this.protocolText = this.protocolText.replaceAll("@", "指纹");
        return this.protocolText;
    }

    /**
     * 通知处理结果
     */
    private void onAuthReply(int authReply) {
        // Only reply 2 (marked as verification succeeded) acts, and other non-zero replies are
        // ignored. finish() after startActivity takes this screen off the back stack, so going
        // back from the next screen does not return here.
        if (2 == authReply) { // 校验成功
            Intent intent = new Intent(this, PbFingerprintPasswordVerityActivity.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * 显示alert
     */
    private void showAlert(String message) {
        // A message-only alert; its confirm handler does nothing beyond the click tracking calls.
        new PbAlertDialog(this)
                .builder()
                .setTitle("提示")
                .setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v,PbFingerPrintOpenupActivity.class);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
    }

    PbHandler authHandler = new PbHandler(){

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Messages rejected by preHandleMessage are dropped before the bundle is read for a
            // reply.
            if(!preHandleMessage(msg)){
                return;
            }
            // A missing authReply key reads as 0 and is skipped, so only messages that carry a
            // reply reach onAuthReply.
            int authReply = bundle.getInt("authReply", 0);
            if (0 != authReply) {
                // 通知处理结果
                onAuthReply(authReply);
            }
        }
    };

}

/*
 * Lets the user copy the local self-stock list up to the cloud, or replace it with the cloud copy,
 * and reports each outcome with a toast. Taps arrive in onClick; for a guest login, either sync
 * button only offers a dialog that can open the registration page. Upload takes two steps:
 * getLastUploadTime asks PbSelfStockManager, which answers through onLastUploadTimeGet, and only
 * that dialog's confirm button starts uploadLocalSelfToCloud. Download starts after a single
 * confirmation, and the manager reports back through the PbOnSelfSyncListener callbacks. A
 * successful download sets downloadDone, which decides whether leaving by the header back button
 * or the back key returns RESULT_OK to the caller.
 */
package com.galrero.pbmobile.selfstock;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbSelfStockManager;

@Instrumented
public class PbSelfSyncActivity extends PbBaseActivity implements View.OnClickListener, PbSelfStockManager.PbOnSelfSyncListener{
    TextView titleView;
    ImageView backButton;
    ImageView uploadButton;
    ImageView downloadButton;
    /**
     * Set only by onSelfDownloadSuccess and never cleared, so a single successful download makes
     * every later exit report RESULT_OK.
     */
    boolean downloadDone;

    @Override
    public void onPreCreated() {
        // The layout has to be set before initViews, because every findViewById there looks up
        // views in this layout.
        super.onPreCreated();
        setContentView(R.layout.pb_self_sync_activity);
        this.initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.IDS_TongBuZiXuan);
        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        uploadButton = findViewById(R.id.iv_btn_upload_self);
        uploadButton.setOnClickListener(this);
        downloadButton = findViewById(R.id.iv_btn_download_self);
        downloadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id against the three buttons; any other id is ignored.
        if (v.getId() == backButton.getId()) {
            setSyncResult();
            finish();
        } else if (v.getId() == uploadButton.getId()) {
            // Guests cannot sync, so confirming opens the registration page. The cancel listener
            // is empty, so cancelling only closes the dialog.
            if (PbGlobalData.getInstance().isGuestLogin()) {
                new PbAlertDialog(this).builder().setTitle("提示").setMsg("本操作需要先登录云认证，确认要前往认证登录页吗？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbRegisterManager.getInstance().showRegisterPage(false);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            } else {
                // Nothing is uploaded yet: the manager calls onLastUploadTimeGet on this activity,
                // and that dialog decides whether the upload runs.
                PbSelfStockManager.getInstance().getLastUploadTime(this);
            }
        } else if (v.getId() == downloadButton.getId()) {
            if (PbGlobalData.getInstance().isGuestLogin()) {
                new PbAlertDialog(this).builder().setTitle("提示").setMsg("本操作需要先登录云认证，确认要前往认证登录页吗？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbRegisterManager.getInstance().showRegisterPage(false);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            } else{
                // Download overwrites the local list, so it runs only from the confirm button.
                // PbSelfSyncActivity.this is passed because a bare this inside the anonymous
                // listener would be the listener itself.
                new PbAlertDialog(this).builder().setTitle("提示").setMsg("本操作从云端下载自选合约并覆盖到本地设置，确认要继续吗？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbSelfStockManager.getInstance().downloadCloudSelfToLocal(PbSelfSyncActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // The result is recorded before super handles the key, because a result set after the
            // activity finishes no longer reaches the caller.
            setSyncResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setSyncResult(){
        // With no successful download nothing is set, and the caller receives the Activity default
        // of RESULT_CANCELED.
        if(downloadDone){
            setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onLastUploadTimeGet(String time, String fromApplication) {
        // Called by the manager after getLastUploadTime. The upload starts only if this dialog is
        // confirmed.
        String msgString = buildLastUploadMessage(time, fromApplication);
        new PbAlertDialog(this).builder().setTitle("提示").setMsg(msgString)
                .setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbSelfStockManager.getInstance().uploadLocalSelfToCloud(PbSelfSyncActivity.this);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    private String buildLastUploadMessage(String time, String fromApplication){
        // An empty or null time gives a generic overwrite prompt. Any non-empty time gives a
        // prompt with time and fromApplication placed into the two %s slots, in that order.
        String msgString = ((time != null) && (!TextUtils.isEmpty(time)))
                ? String.format("云端最后备份时间为%s由%s设备上传，是否覆盖该数据？", time, fromApplication)
                : "本操作将从本地上传自选合约并覆盖云端，确认要继续吗？";
        return msgString;
    }

    @Override
    public void onSelfUploadSuccess() {
        PbSingleToast.makeText(this, "成功从本地上传自选合约",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSelfUploadFail() {
        PbSingleToast.makeText(this, "同步自选合约失败",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSelfDownloadSuccess() {
        // Set before the toast, so the flag is already true if the user leaves while the toast is
        // still showing.
        downloadDone = true;
        PbSingleToast.makeText(this, "成功从云端同步自选合约",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSelfDownloadFail() {
        PbSingleToast.makeText(this, "下载自选合约失败",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSelfAuthExpire() {
        // The manager signals an expired authorisation, and the dialog shown comes from the
        // inherited showAuthExpireDialog.
        showAuthExpireDialog();
    }

    @Override
    public void onSelfDownloadSuccessNoData() {
        // An empty cloud copy counts as a separate outcome that does not set downloadDone, so
        // leaving afterwards does not report RESULT_OK.
        PbSingleToast.makeText(this, "云端为空",
                Toast.LENGTH_LONG).show();
    }
}

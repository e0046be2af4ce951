/*
 * Lets the user switch an alert ring on or off and pick it from system ringtones or from rings
 * bundled as app assets, previewing each choice and reporting it to a server. The on/off flag is
 * stored under a preference key passed in the intent, and the chosen ring under a key derived from
 * the intent's setting type. onPreCreated builds the views, then loadRingLists reads both lists on
 * a background thread and posts adapter setup back through handler, after which the saved ring is
 * highlighted. Each click or toggle saves to preferences, updates selectedFileName and, for two
 * setting types, pushes the ring name through PbYTZDataPushManager.
 */
package com.galrero.pbmobile.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.Pb_alert_mode_layout;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.settings.adapter.PbLocalRingAdapter;
import com.galrero.pbmobile.settings.adapter.PbSysRingAdapter;
import com.galrero.pbmobile.utils.PackagePbSound;
import com.galrero.pbmobile.utils.PbRingUtils;
import com.galrero.pbmobile.ytz.PbYTZDataPushManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.io.IOException;
import java.util.List;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbAlertRingSelectionActivity extends PbBaseActivity implements
        ReferenceHandlerInterface {
    /**
     * Receives the work posted by the loader thread; it is also handed to the base class as
     * mBaseHandler.
     */
    ReferencePbHandler handler;

    private ImageView backImage;
    private TextView titleText;
    private TextView systemFieldText;
    private TextView localFieldText;
    Pb_alert_mode_layout toggleLayout;
    RecyclerView systemRingList;
    PbSysRingAdapter systemRingAdapter;
    PbLocalRingAdapter localRingAdapter;
    RecyclerView localRingList;
    RelativeLayout localRingLayout;
    View localRingLine;
    private Dialog loadingDialog;

    /**
     * Preference key for the on/off flag, read from the intent. isAlertRingEnabled treats an unset
     * flag as false.
     */
    String ringFromKey;
    /**
     * Preference key for the chosen ring, derived from settingType in initViews.
     */
    String ringSettingKey;
    /**
     * Setting type from the intent, 1205 when absent. Only 1208 and 1210 cause a server push.
     */
    int settingType;
    /**
     * Name sent to the server: the asset file name for a local ring, or the display title for a
     * system ring.
     */
    String selectedFileName;

    /**
     * 用于试听铃声
     */
    MediaPlayer mediaPlayer;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        this.setContentView(R.layout.pb_alert_ring_selection_activity);
        mPagerId = PbUIPageDef.PBPAGE_ID_RING_SELECTION;
        handler = new ReferencePbHandler(this);
        mBaseHandler = handler;
        initViews();
        applyTheme();
        // Returns before either list is ready; the lists fill in later, when the posted task runs.
        loadRingtones();
    }

    @Override
    public void onBackPressed() {
        // Frees the preview player before leaving, as the header back arrow also does.
        releasePlayer();
        super.onBackPressed();
    }

    private void sendSelectedRingType() {
        // Setting type 1208 is sent as server type 5 and 1210 as type 4. Any other type sends
        // nothing.
        if(settingType == 1208){
            sendRingType(selectedFileName, 5);
        }else if(settingType == 1210){
            sendRingType(selectedFileName, 4);
        }
    }

    private void sendRingType(String fileName, int type){
        // While the ring is switched off, the server receives an empty name.
        if(!isAlertRingEnabled()){
            fileName = "";
        }
        // Cuts at the first dot, so bell.mp3 becomes bell and a.b.mp3 becomes a. A name without a
        // dot is sent whole.
        int index = fileName.indexOf(".");
        if(index != -1){
            fileName = fileName.substring(0,index);
        }
        PbYTZDataPushManager.getInstance().sendRingTypeToServer(mOwner, mReceiver, type, fileName);
        PbLog.d("PbRing", " send ring to server:" + fileName + " type:" + type);
    }

    @Override
    public void onDataAllReturn(int moduleId, int requestNo, int functionNo,
                                long errorCode, int reservId, JSONObject jData) {
        // Server replies are only logged, and the other callbacks ignore their input.
        PbLog.d("PbRing", " on data all return:" + jData);
    }

    @Override
    public void onDataPush(int moduleId, int requestNo, int functionNo,
                           long errorCode, int reservId, JSONObject jData) {

    }

    @Override
    public void onDataCurStatus(int moduleId, int requestNo, int functionNo,
                                long errorCode, int status, JSONObject jData) {

    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {

    }

    private void initViews() {

        backImage = (ImageView) this
                .findViewById(R.id.img_public_head_left_back);
        backImage.setImageResource(R.drawable.pb_my_setting_back_selector);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(v -> {
            onBackClick(v);
        });

        titleText = (TextView) this
                .findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_Alert_ring_selection);
        titleText.setVisibility(View.VISIBLE);

        systemFieldText = (TextView) this
                .findViewByIdAutoCast(R.id.alert_ring_system_field);
        localFieldText = (TextView) this
                .findViewByIdAutoCast(R.id.alert_ring_local_field);
        toggleLayout = (Pb_alert_mode_layout) this
                .findViewByIdAutoCast(R.id.pb_alert_ring_toggle);
        // The toggle is ignored until the loader has created the system adapter, so a flip during
        // loading is neither saved nor sent.
        toggleLayout.setTb2CheckListener((selectionLayout, checked) -> {
            if (systemRingAdapter == null) {
                return;
            }

            PbPreferenceEngine.getInstance().saveBoolean(
                    "MySettingConfig",
                    ringFromKey, checked);
            if (systemRingAdapter != null) {
                systemRingAdapter.setListSelectable(checked);
            }
            if (localRingAdapter != null) {
                localRingAdapter.setListSelectable(checked);
            }
            // On enabling, the saved ring is restored if one is stored. Otherwise the first system
            // ringtone becomes the selection and is saved as a system ring.
            if(checked) {
                String showName = getSavedRingShowName();
                if (!TextUtils.isEmpty(showName)) {
                    applySavedRing();
                }else{
                    if(systemRingAdapter != null) {
                        String name = systemRingAdapter.getItem(0).getTitle(this);
                        systemRingAdapter.setSelectionRingName(name);
                        saveRingSelection(false, name, name);
                    }
                }
            }
            // Sent on both enabling and disabling; when the ring is off, sendRingType sends an
            // empty name.
            sendSelectedRingType();
        });

        // These are read after the toggle listener is registered but before any list loads; the
        // listener only uses them once the system adapter exists.
        ringFromKey = getIntent().getStringExtra(PbAlertSettingActivity.PB_ALERT_RING_FROM);
        settingType = getIntent().getIntExtra(PbAlertSettingActivity.PB_ALERT_SETTING_TYPE, 1205);
        ringSettingKey = PbRingUtils.getPrefRingSettingType(settingType);
        localRingList = (RecyclerView) this.findViewByIdAutoCast(R.id.alert_local_ring_recycleview);
        localRingLayout = (RelativeLayout) this.findViewByIdAutoCast(R.id.alert_ring_local_rl);
        localRingLine = (View) this.findViewByIdAutoCast(R.id.alert_local_ring_line);
        systemRingList = (RecyclerView) this.findViewByIdAutoCast(R.id.alert_system_ring_recycleview);
    }

    final void onBackClick(View v) {
        releasePlayer();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Builds the local list on the calling thread from PbRingUtils.getLocalRingList, with the same
     * click handling as the local list in loadRingLists.
     */
    private void initLocalRingList() {
        PackagePbSound info = PbRingUtils.getLocalRingList(this);
        // When there are no local rings, the list, its section header and its divider are hidden.
        // The adapter is still created and attached below.
        if (info == null || info.getArr() == null||info.getArr().size() ==0) {
            localRingList.setVisibility(View.GONE);
            localRingLayout.setVisibility(View.GONE);
            localRingLine.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.getTitle())) {
            localFieldText.setText(info.getTitle());
        }
        localRingAdapter = new PbLocalRingAdapter(this, info.getArr());
        localRingAdapter.setItemClickListern((obj, position) -> {
            // Clicks do nothing while the ring is off. A click also needs the system adapter,
            // because it clears that list's highlight so that only one ring looks selected.
            if(!isAlertRingEnabled()){
                return;
            }
            stopPreview();
            if (obj != null && systemRingAdapter != null) {
                playLocalRing(this, obj.getIphoneFileEName());
                // Only the display name is saved to preferences; the file name is kept in
                // selectedFileName.
                saveRingSelection(true, obj.getIphoneFileName(), obj.getIphoneFileEName());
                systemRingAdapter.setSelectionRingName("");
                sendSelectedRingType();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        localRingList.setLayoutManager(manager);
        localRingList.setAdapter(localRingAdapter);

    }

    protected void closeProgress() {
        // Dismissing is skipped once the activity is destroyed or finishing. Setting the field to
        // null makes showProgress build a fresh dialog next time.
        if (this == null || this.isDestroyed() || this.isFinishing()) {
            return;
        }
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected void showProgress() {
        // An existing dialog is reused, so repeated calls show a single dialog.
        if (null == loadingDialog) {
            loadingDialog = new Dialog(this, R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_list_loading);
        }
        loadingDialog.show();
    }

    private void loadRingLists() {
        showProgress();
        // Both ring lists are read off the calling thread; views and adapters are touched only
        // inside the task posted to handler.
        new Thread(() -> {
            List listInfo = PbRingUtils.getRingtoneList(PbAlertRingSelectionActivity.this);
            final PackagePbSound info = PbRingUtils.getLocalRingList(PbAlertRingSelectionActivity.this);
            handler.post(() -> {
                if (info == null || info.getArr() == null||info.getArr().size() ==0) {
                    localRingList.setVisibility(View.GONE);
                    localRingLayout.setVisibility(View.GONE);
                    localRingLine.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(info.getTitle())) {
                    localFieldText.setText(info.getTitle());
                }
                localRingAdapter = new PbLocalRingAdapter(PbAlertRingSelectionActivity.this, info.getArr());
                localRingAdapter.setItemClickListern((obj, position) -> {
                    if(!isAlertRingEnabled()){
                        return;
                    }
                    stopPreview();
                    if (obj != null && systemRingAdapter != null) {
                        playLocalRing(PbAlertRingSelectionActivity.this, obj.getIphoneFileEName());
                        saveRingSelection(true, obj.getIphoneFileName(), obj.getIphoneFileEName());
                        systemRingAdapter.setSelectionRingName("");
                        sendSelectedRingType();
                    }
                });
                LinearLayoutManager manager = new LinearLayoutManager(PbAlertRingSelectionActivity.this);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                localRingList.setLayoutManager(manager);
                localRingList.setAdapter(localRingAdapter);

                // The system adapter is created after the local one. The toggle listener does
                // nothing until this assignment has run.
                systemRingAdapter = new PbSysRingAdapter(
                        PbAlertRingSelectionActivity.this, listInfo);
                systemRingAdapter.setItemClickListern((obj, position) -> {
                    if(!isAlertRingEnabled()){
                        return;
                    }
                    stopPreview();
                    // A system click previews the ring by position, saves its title as both
                    // display name and file name, and clears the local highlight.
                    if (obj != null) {
                        playSystemRing(PbAlertRingSelectionActivity.this, position);
                        String name = obj.getTitle(PbAlertRingSelectionActivity.this);
                        saveRingSelection(false,name,name);
                        if(localRingAdapter != null){
                            localRingAdapter.setSelectionRingName("");
                        }
                        sendSelectedRingType();
                    }
                });
                LinearLayoutManager manager1 = new LinearLayoutManager(PbAlertRingSelectionActivity.this);
                manager1.setOrientation(LinearLayoutManager.VERTICAL);
                systemRingList.setLayoutManager(manager1);
                systemRingList.setAdapter(systemRingAdapter);

                // The toggle is set from the stored flag, and the saved ring is highlighted only
                // when the ring is enabled. The loading dialog closes last.
                boolean isEnable = isAlertRingEnabled();
                toggleLayout.setTB2Checked(isEnable);
                if(isEnable){
                    applySavedRing();
                }
                closeProgress();
            });
        }).start();

    }

    private void applyTheme(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_selection_ll, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_selection_head, "c_2_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_ll, "c_4_15");
        PbThemeManager.getInstance().setTextColor(systemFieldText, "c_1_7");
        PbThemeManager.getInstance().setTextColor(localFieldText, "c_1_7");
    }

    private void loadRingtones() {
        loadRingLists();
    }

    /**
     * PbRingUtils.isRingFromLocal decides which list holds the saved ring. For a local ring,
     * selectedFileName comes from the adapter's selected file name; for a system ring, it is the
     * display name. If the matching adapter does not exist yet, nothing changes.
     */
    private void applySavedRing(){
        String saved = PbPreferenceEngine.getInstance().getString(
                "MySettingConfig",
                ringSettingKey, "");
        String name = PbRingUtils.getInstance().getShowName(saved);
        if(PbRingUtils.getInstance().isRingFromLocal(saved)){
            if(localRingAdapter != null) {
                localRingAdapter.setSelectionRingName(name);
                selectedFileName = localRingAdapter.getSelectedENFileName();
            }
        }else{
            if(systemRingAdapter != null) {
                systemRingAdapter.setSelectionRingName(name);
                selectedFileName = name;
            }
        }
    }

    private void saveRingSelection(boolean isLocal, String showName, String fileName){
        // Stores only a form of the display name built by getSavedRingName; applySavedRing and
        // getSavedRingShowName turn it back with getShowName.
        PbPreferenceEngine.getInstance().saveString(
                "MySettingConfig",
                ringSettingKey, PbRingUtils.getInstance().
                        getSavedRingName(isLocal, showName));

        selectedFileName = fileName;
    }

    private String getSavedRingShowName(){
        String saved = PbPreferenceEngine.getInstance().getString(
                "MySettingConfig",
                ringSettingKey, "");
        // The toggle listener treats an empty result as no saved ring and falls back to the first
        // system ringtone.
        return PbRingUtils.getInstance().getShowName(saved);
    }

    private boolean isAlertRingEnabled(){
        return PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig",
                ringFromKey, false);
    }

    private void stopPreview() {
        // Stops a playing preview but keeps the player for reuse.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    private void releasePlayer() {
        stopPreview();
        // Releasing the player and clearing the field makes the next preview create a new player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void playSystemRing(Context context, int position) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // reset returns a reused player to its idle state, which setDataSource requires.
            mediaPlayer.reset();
            Uri path = PbRingUtils.getRingToneUri(context, position);
            mediaPlayer.setDataSource(context, path);

            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            // Plays only when the alarm stream volume is non-zero, on that stream and without
            // looping; at zero volume nothing is heard.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();// 准备
                mediaPlayer.start();// 播放
            }
        } catch (IOException e) {
            // A failed load or prepare is only printed, and the preview stays silent.
            e.printStackTrace();
        }
    }

    private void playLocalRing(Context context, String enFileName) {
        AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC),0);
        try {
            // Local rings are app assets under PbRingUtils.getRingDir. openFd needs the asset to
            // be stored uncompressed; otherwise it throws an IOException, which is caught below.
            String path = PbRingUtils.getRingDir() + enFileName;
            AssetFileDescriptor afd = context.getAssets().openFd(path);
            if(mediaPlayer == null){
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            // Local previews use the music stream and, unlike system previews, do not check its
            // volume first.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Plays only this asset's byte range, using the descriptor's start offset and length.
            mediaPlayer.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(),
                    afd.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

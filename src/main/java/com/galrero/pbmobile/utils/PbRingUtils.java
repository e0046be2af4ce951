/*
 * Plays alert sounds and vibrations for trade and warning events according to per-type
 * preferences. It resolves a sound name either among the device's notification ringtones or among
 * sound files bundled under the app's rings/ assets. alert reads the settings for one ALERT code,
 * starts vibration and sound at once, and in non-loop mode schedules repeats on a single-thread
 * executor; each alert is stored under the returned id so cancelAlert can stop it. One shared
 * MediaPlayer and Vibrator serve every alert, so starting a new sound stops the previous one.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.constants.PbAppConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbRingUtils {
    private static PbRingUtils instance;
    /**
     * Ids start at 1, because the first incrementAndGet on 0 returns 1, and grow by one for each
     * alert call.
     */
    final AtomicInteger idGenerator = new AtomicInteger(0);

    /**
     * One worker thread, so the repeat tasks of all interval-mode alerts run one after another,
     * never in parallel.
     */
    ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);

    /**
     * Live alerts keyed by the id that alert returns; cancelAlert removes entries.
     */
    SparseArray<AlertAction> alerts = new SparseArray<>();

    /**
     * Parsed bundled sound list, loaded lazily by findLocalFileName on first use and then kept for
     * the life of this object, even if it came back empty.
     */
    PackagePbSound localRingConfig;
    /**
     * Appended to a title by getSavedRingName to mark a bundled sound; for example "Bell" is saved
     * as "Bell_from_local" and shown as "Bell".
     */
    private static final String localSuffix = "_from_local";
    /**
     * Every RingtoneManager lookup here lists notification sounds, so indexes and titles refer to
     * that list only.
     */
    static int ringtoneType = RingtoneManager.TYPE_NOTIFICATION;

    /**
     * Shared by all playback; releaseMedia nulls it and each play method recreates it when null.
     */
    MediaPlayer player = new MediaPlayer();
    Vibrator vibrator = (Vibrator) PbMobileApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);

    private PbRingUtils() {

    }

    /**
     * Event codes passed as serverType to alert and getAlertAttrs; the getPref methods map exactly
     * these six to preference keys.
     */
    public interface ALERT {
        int ENTRUST_BACK = 1205;
        int DEAL_BACK = 1206;
        int CANCEL_BACK = 1207;
        int PRICE_WARNING = 1208;
        int NETWORK = 1209;
        int CONDITION = 1210;
    }

    /**
     * Record of one started alert; future is set only in interval mode (ringMode false), where it
     * holds the repeating task.
     */
    class AlertAction {
        int id;
        AlertAttrs attrs;
        Future future;
    }

    /**
     * Snapshot of the settings for one alert, taken when alert is called, so later preference
     * changes do not reach a running repeat task.
     */
    class AlertAttrs {
        boolean ringOn;
        boolean vibOn;
        /**
         * True means loop mode: vibration repeats and the sound loops until cancelled; false means
         * play once now and again every interval seconds.
         */
        boolean ringMode;
        String ringTitle;
        int interval;
    }

    /**
     * Lazily creates the single instance on the first call.
     */
    public static PbRingUtils getInstance() {
        if (instance == null) {
            synchronized (PbRingUtils.class) {
                instance = new PbRingUtils();
            }
        }
        return instance;
    }

    /**
     * 根据铃声 在铃声管理器中的索引 获取对应的URI
     *
     * @param index 铃声索引
     */
    public static Uri getRingToneUri(Context context, int index) {
        // Returns the URI at position index in the notification ringtone list; positions refer to
        // rows of the manager's cursor, which is requested first.
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(ringtoneType);
        Cursor cursor = manager.getCursor();
        return manager.getRingtoneUri(index);
    }

    /**
     * 根据铃声 铃声名称获取对应的URI
     *
     * @param title 铃声名称
     * @return 未找到时返回 null
     */
    public static Uri getRingToneUri(Context context, String title) {
        // Linear scan that loads each notification ringtone in cursor order and returns the URI of
        // the first whose displayed title equals title exactly, or null when none does.
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(ringtoneType);
        Cursor cursor = manager.getCursor();
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            Ringtone ringtone = manager.getRingtone(i);
            String ringtoneName = ringtone.getTitle(context);
            if (ringtoneName.equals(title)) {
                return manager.getRingtoneUri(i);
            }
        }
        return null;
    }

    /**
     * 获取本地铃声列表 PackagePbSound
     *
     * @return 本地铃声列表 PackagePbSound
     */
    public static PackagePbSound getLocalRingList(Context context) {
        // Returned even on missing, empty or unparsable JSON, so callers never get null; a parse
        // error midway can leave title set while arr is not.
        PackagePbSound packagePbSound = new PackagePbSound();
        String jsonStr = PbFileService.getFromAssets(context, "rings/PackagePbSound.json");
        if (TextUtils.isEmpty(jsonStr)) {
            return packagePbSound;
        }
        try {
            JSONObject jsonObject = (JSONObject) JSONValue.parse(new String(jsonStr));
            if (jsonObject != null) {

                String title = (String) jsonObject.get("title");
                if (!TextUtils.isEmpty(title)) {
                    packagePbSound.setTitle(title);
                }

                // Each element must be a JSON object with optional string fields detail,
                // iphoneFileName (the name findLocalFileName matches) and iphoneFileEName (the
                // asset file name under rings/); a non-object element fails the cast and is caught
                // below.
                JSONArray jsonArray = (JSONArray) jsonObject.get("arr");
                if (jsonArray != null) {
                    ArrayList<PackagePbSound.Arr> arrs = new ArrayList<>();
                    for (JSONObject fileJson : (Iterable<JSONObject>) (Iterable) jsonArray) {
                        PackagePbSound.Arr arr = new PackagePbSound.Arr();

                        String detail = (String) fileJson.get("detail");
                        String iphoneFileName = (String) fileJson.get("iphoneFileName");
                        String iphoneFileEName = (String) fileJson.get("iphoneFileEName");

                        if (!TextUtils.isEmpty(detail)) {
                            arr.setDetail(detail);
                        }
                        if (!TextUtils.isEmpty(iphoneFileName)) {
                            arr.setIphoneFileName(iphoneFileName);
                        }
                        if (!TextUtils.isEmpty(iphoneFileEName)) {
                            arr.setIphoneFileEName(iphoneFileEName);
                        }

                        arrs.add(arr);
                    }

                    // arr is set only when at least one entry was read, so an empty array leaves
                    // the object's default in place.
                    if (arrs.size() > 0)
                        packagePbSound.setArr(arrs);
                }
            }
        } catch (Exception xe) {
            xe.printStackTrace();
        }
        return packagePbSound;
    }

    /**
     * 获取设备本地的铃声列表
     */
    public static List<Ringtone> getRingtoneList(Context context) {
        // Builds Ringtone objects for every notification entry in cursor order, so list index i
        // matches position i used by getRingToneUri(Context, int).
        List<Ringtone> ringList = new ArrayList<>();
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(ringtoneType);
        Cursor cursor = manager.getCursor();
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            Ringtone ringtone = manager.getRingtone(i);
            ringList.add(ringtone);
        }
        return ringList;
    }

    /**
     * 根据预告类型 获取 铃声设置结果
     *
     * @param serverType 预警类型 {@link ALERT}
     */
    public AlertAttrs getAlertAttrs(int serverType) {
        // Reads the "MySettingConfig" store: ring switch, sound title and vibration switch use
        // per-type keys, while ringMode and interval are shared by all types. Defaults are ring
        // off, vibration off, empty title and loop mode on.
        AlertAttrs attrs = new AlertAttrs();
        attrs.ringOn = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                getPrefRingSettingOn(serverType), false);
        attrs.ringTitle = PbPreferenceEngine.getInstance().getString("MySettingConfig",
                getPrefRingSettingType(serverType), "");

        attrs.vibOn = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                getPrefVibSettingOn(serverType), false);

        attrs.ringMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "alert_setting_ring_mode", true);
        attrs.interval = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "alert_setting_ring_interval_value", PbAppConstants.DEFAULT_ALERT_INTERVAL);
        return attrs;
    }

    private int nextId() {
        return idGenerator.incrementAndGet();
    }


    /**
     * Vibrator pattern: wait 0 ms, vibrate 200 ms, pause 500 ms; a repeat index of 0 loops this
     * cycle until cancel, while -1 plays it once.
     */
    private long[] vibratePattern() {
        return new long[]{0, 200, 500};
    }

    /**
     * Fetches the system vibrator again after releaseMedia has cleared the field.
     */
    private Vibrator obtainVibrator() {
        if (vibrator == null) {
            vibrator = (Vibrator) PbMobileApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator;
    }

    /**
     * 发起一次铃声/震动提醒，非循环模式下按间隔重复
     *
     * @param serverType 预警类型 {@link ALERT}
     * @return id
     */
    public int alert(Context context, final int serverType) {
        // Settings are read once here; the repeat task below uses this same snapshot.
        AlertAttrs a = getAlertAttrs(serverType);
        AlertAction newAlert = new AlertAction();
        final AlertAttrs attrs = a;

        final int id = nextId();
        final int sType = serverType;

        newAlert.attrs = a;
        newAlert.id = id;

        // In loop mode the vibration repeats from index 0 of the pattern until cancelAlert or
        // releaseMedia cancels it; otherwise it runs one 200 ms buzz.
        if (attrs.vibOn) {
            if (attrs.ringMode) {
                obtainVibrator().vibrate(vibratePattern(), 0);
            } else {
                obtainVibrator().vibrate(vibratePattern(), -1);
            }
        }
        // In loop mode the sound loops in the shared player; starting it stops whatever that
        // player was playing.
        if (attrs.ringOn) {
            if (attrs.ringMode) {
                playRingtone(context, attrs.ringTitle, true);
            } else {
                playRingtone(context, attrs.ringTitle, false);
            }
        }

        // Example: interval 5 with ringMode false gives the first repeat 5 seconds after this call
        // and then one every 5 seconds, each a single buzz and a single play of the sound, until
        // cancelAlert removes the task.
        if (!attrs.ringMode) {
            newAlert.future = scheduler.scheduleAtFixedRate(() -> {
                if (attrs.vibOn) {
                    obtainVibrator().vibrate(vibratePattern(), -1);
                    PbLog.d("PbRingUtils", " interval vib .... type:" + sType + " id:" + id + " interval:" + attrs.interval);
                }
                if (attrs.ringOn) {
                    playRingtone(context, attrs.ringTitle, false);
                    PbLog.d("PbRingUtils", " interval ring .... type:" + sType + " id:" + id + " title:" + attrs.ringTitle + " interval:" + attrs.interval);
                }
            }, attrs.interval, attrs.interval, TimeUnit.SECONDS);
        }
        // Stored even when neither ring nor vibration is on, so every returned id can be passed to
        // cancelAlert.
        alerts.put(id, newAlert);
        PbLog.d("PbRingUtils", " create a alert. type:" + sType + " id:" + id);
        return id;
    }

    /**
     * Stops the shared player and vibrator before looking up id, so this silences whatever is
     * currently sounding even when id is unknown or already cancelled.
     */
    public void cancelAlert(int id) {
        stopRingPlay();
        cancelVibrate();
        AlertAction a = alerts.get(id);
        if (a == null) {
            return;
        }
        alerts.remove(id);
        PbLog.d("PbRingUtils", " remove a alert. id:" + id);

        // Only interval-mode alerts have a scheduled task; removing it from the executor's queue
        // stops further repeats.
        if (!a.attrs.ringMode) {
            scheduler.remove((Runnable) a.future);
        }

    }

    // 关闭铃声播放器
    public void stopRingPlay() {
        // Null after releaseMedia; only a playing player is stopped, and the play methods reset it
        // before its next use.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
        }
    }

    // 关闭震动
    private void cancelVibrate() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    // 释放ring 和 vibrate
    public void releaseMedia() {
        stopRingPlay();
        cancelVibrate();

        // Afterwards both fields are null; the next play or alert creates fresh ones, while
        // stopRingPlay and cancelVibrate do nothing until then.
        if (player != null) {
            player.release();
            player = null;
        }
        if (vibrator != null) {
            vibrator = null;
        }
    }

    /**
     * 铃声是否来自本地
     *
     * @param title 保存的铃声名称
     */
    public boolean isRingFromLocal(String title) {
        // Matches the suffix anywhere in title, not only at its end; title must not be null.
        if (title.contains(localSuffix)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 铃声保存的标志名称
     *
     * @param isLocal 是否本地铃声
     * @param title 铃声名称
     */
    public String getSavedRingName(boolean isLocal, String title) {
        if (isLocal) {
            return title + localSuffix;
        } else {
            return title;
        }
    }

    /**
     * 铃声展示名称
     *
     * @param title 保存的铃声名称
     */
    public String getShowName(String title) {
        if (isRingFromLocal(title)) {
            // replace removes every occurrence of the suffix, not just the last one.
            return title.replace(localSuffix, "");
        } else {
            return title;
        }
    }


    /**
     * Titles carrying the suffix go to the bundled-asset path under the name without it; all
     * others are looked up among system notification sounds.
     */
    private void playRingtone(Context context, String title, boolean isLoop) {
        boolean isLocal = isRingFromLocal(title);
        if (!isLocal) {
            playSystemRing(context, title, isLoop);
        } else {
            playLocalRing(context, getShowName(title), isLoop);
        }

    }

    /**
     * 播放系统铃声
     *
     * @param title 铃声名称
     */
    private void playSystemRing(Context context, String title, boolean isLoop) {
        // Recreated if releaseMedia nulled it; the reset below returns the player to the idle
        // state that setDataSource requires, whatever state it was in.
        if (player == null) {
            player = new MediaPlayer();
        }
        if (player.isPlaying()) {
            player.stop();
        }

        try {
            player.reset();
            Uri uri = getRingToneUri(context, title);
            // An unknown title leaves the player reset and silent.
            if (uri == null) {
                return;
            }
            player.setDataSource(context, uri);
            // 通过音频管理器
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // 判断当前手机是否是静音模式
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                // Plays on the alarm stream and only when its volume is above zero; at zero
                // nothing is prepared or started, so the alert stays silent.
                player.setAudioStreamType(AudioManager.STREAM_ALARM);
                player.setLooping(isLoop);
                player.prepare();
                player.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the ringtone at position index of the notification list once, on the alarm stream,
     * through the shared player.
     */
    private void playRingtoneAt(Context context, int index) {
        if (player == null) {
            player = new MediaPlayer();
        }
        try {
            player.reset();
            player.setDataSource(context, getRingToneUri(context, index));
            // 通过音频管理器
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // 判断当前手机是否是静音模式
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                player.setAudioStreamType(AudioManager.STREAM_ALARM);
                player.setLooping(false);
                player.prepare();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.start();
    }


    /**
     * 播放本地铃声
     *
     * @param title 铃声名称
     */
    private void playLocalRing(Context context, String title, boolean isLoop) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
        // title here is the display name; findLocalFileName maps it to the asset file name, and an
        // unmatched name plays nothing.
        String path = findLocalFileName(context, title);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            // Opens rings/ plus the file name from the APK assets; openFd works only for assets
            // stored uncompressed, and a failure lands in the IOException handler below.
            AssetFileDescriptor fd = context.getAssets().openFd(getRingDir() + path);
            if (player == null) {
                player = new MediaPlayer();
            }
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            // Bundled sounds play on the music stream with no volume check, unlike system sounds,
            // which use the alarm stream.
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setLooping(isLoop);
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据中文名查找 本地铃声文件名
     *
     * @param title 铃声名称
     * @return 未找到时返回 null
     */
    private String findLocalFileName(Context context, String title) {
        // Parses the asset JSON on the first call only; getLocalRingList never returns null, so an
        // empty result is cached too.
        if (localRingConfig == null) {
            localRingConfig = PbRingUtils.getLocalRingList(context);
        }
        if (localRingConfig == null || localRingConfig.getArr() == null || localRingConfig.getArr().size() == 0) {
            return null;
        }
        List<PackagePbSound.Arr> list = localRingConfig.getArr();
        for (PackagePbSound.Arr a : list) {
            // The first entry whose iphoneFileName equals title wins; its iphoneFileEName,
            // possibly null, is returned as the file name.
            if (a.getIphoneFileName() != null && title.equals(a.getIphoneFileName())) {
                return a.getIphoneFileEName();
            }
        }
        return null;
    }

    /**
     * 铃声设置 界面的铃声类型
     */
    public interface SERVER_TYPE {
        /**
         * Indices 0 to 5 for the sound settings screen; they differ from the ALERT codes, and no
         * method here converts between the two.
         */
        int SettingSoundWTHB = 0;
        int SettingSoundCJHB = 1;
        int SettingSoundCDHB = 2;
        int SettingSoundWLDK = 3;
        int SettingSoundTJDHB = 4;
        int SettingSoundJGYJ = 5;
    }

    /**
     * 获取 铃声开关 的配置键
     *
     * @param serviceType 预警类型 {@link ALERT}
     * @return 未知类型返回 null
     */
    public static String getPrefRingSettingOn(int serviceType) {
        // Maps an ALERT code to the preference key of its ring switch; any other value returns
        // null.
        switch (serviceType) {
            case ALERT.ENTRUST_BACK:
                return "alert_setting_entrust_ring_on";
            case ALERT.DEAL_BACK:
                return "alert_setting_deal_ring_on";
            case ALERT.CANCEL_BACK:
                return "alert_setting_cancel_ring_on";
            case ALERT.PRICE_WARNING:
                return "alert_setting_price_ring_on";
            case ALERT.NETWORK:
                return "alert_setting_network_ring_on";
            case ALERT.CONDITION:
                return "alert_setting_condition_ring_on";
            default:
                break;
        }
        return null;
    }

    /**
     * 获取 铃声类型 的配置键
     *
     * @param serviceType 预警类型 {@link ALERT}
     * @return 未知类型返回 null
     */
    public static String getPrefRingSettingType(int serviceType) {
        // Key under which the chosen sound title for that ALERT code is saved, possibly with the
        // local suffix; null for other values.
        switch (serviceType) {
            case ALERT.ENTRUST_BACK:
                return "alert_setting_entrust_ring_type";
            case ALERT.DEAL_BACK:
                return "alert_setting_deal_ring_type";
            case ALERT.CANCEL_BACK:
                return "alert_setting_cancel_ring_type";
            case ALERT.PRICE_WARNING:
                return "alert_setting_price_ring_type";
            case ALERT.NETWORK:
                return "alert_setting_network_ring_type";
            case ALERT.CONDITION:
                return "alert_setting_condition_ring_type";
            default:
                break;
        }
        return null;
    }

    /**
     * 获取 震动开关 的配置键
     *
     * @param serviceType 预警类型 {@link ALERT}
     * @return 未知类型返回 null
     */
    public static String getPrefVibSettingOn(int serviceType) {
        // Key of the vibration switch for that ALERT code; null for other values.
        switch (serviceType) {
            case ALERT.ENTRUST_BACK:
                return "alert_setting_entrust_vib_open";
            case ALERT.DEAL_BACK:
                return "alert_setting_deal_vib_open";
            case ALERT.CANCEL_BACK:
                return "alert_setting_cancel_vib_open";
            case ALERT.PRICE_WARNING:
                return "alert_setting_price_vib_open";
            case ALERT.NETWORK:
                return "alert_setting_network_vib_open";
            case ALERT.CONDITION:
                return "alert_setting_condition_vib_open";
            default:
                break;
        }
        return null;
    }


    /**
     * 媒体文件路径
     */
    public static final String getRingDir(){
        // Same rings/ prefix as the JSON list read by getLocalRingList; asset paths for playback
        // are this plus a file name.
        String dir = "";
        dir = dir + "rings/";
        return dir;
    }
}

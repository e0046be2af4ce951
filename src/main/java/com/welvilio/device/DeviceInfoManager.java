/*
 * Collects fixed device details, live device state and network state into bean objects through
 * three providers held by one lazily created instance. The constructor builds the providers
 * inline, or defers that through MainThreadInitializer on the main looper, so accessors null-check
 * them and return empty beans or fallbacks until they exist. Collect methods refresh a provider
 * before reading it, and the device id is read once and cached.
 */
package com.welvilio.device;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.provider.Settings;

import com.welvilio.agent.android.business.entity.DeviceInfoBean;
import com.welvilio.agent.android.business.entity.DeviceStateInfoBean;
import com.welvilio.agent.android.business.entity.NetStateInfoBean;
import com.welvilio.config.AgentConfig;
import com.welvilio.config.AgentConfig2;
import com.welvilio.module.BaseModule;
import com.welvilio.user.UserInfo;
import com.welvilio.util2.AppInfo;
import com.welvilio.util2.EncodeUtils;
import com.welvilio.util2.StringUtils2;
import com.welvilio.util2.ThreadUtils;

public final class DeviceInfoManager extends BaseModule {
    private DeviceInfoProvider appInfoProvider;
    private NetworkStateMonitor networkStateProvider;
    private DeviceStateInfo deviceStateProvider;

    private String deviceId;

    private boolean started = false;

    /**
     * Holder idiom: the JVM initializes this class, and so runs the private constructor, only on
     * the first getInstance call, once per class loader.
     */
    private static class InstanceHolder {
        private final static DeviceInfoManager INSTANCE = new DeviceInfoManager();
    }

    private DeviceInfoManager() {
        super(AgentConfig2.getInstance());

        // initialize all necessary providers
        if (Looper.getMainLooper()==Looper.myLooper()) {
            ThreadUtils.execute(new MainThreadInitializer(this));
        } else {
            initProviders();
        }
    }

    /**
     * Package-private so MainThreadInitializer can call it. The network monitor is assigned before
     * the device state provider, an order isNetworkAvailable depends on.
     */
    final void initProviders () {
        appInfoProvider = new DeviceInfoProvider();
        networkStateProvider = new NetworkStateMonitor();
        deviceStateProvider = new DeviceStateInfo();
    }

    @Override
    public final synchronized boolean start() {
        if (!started) {
            started = true;
        }

        return true;
    }

    @Override
    public final synchronized boolean stop() {
        started = false;

        if (deviceStateProvider != null) {
            deviceStateProvider.unregisterAll();
        }

        return true;
    }

    /**
     * 获取固定信息
     */
    public DeviceInfoBean collectDeviceInfo() {
        // Without the info provider, the bean keeps its field defaults. The device id comes from
        // the cached getDeviceId value, and the app name is the context's package name.
        DeviceInfoBean bean = new DeviceInfoBean();
        if (appInfoProvider != null) {
            bean.mOsVersion = appInfoProvider.getOsVersion();
            bean.mAppVersion = appInfoProvider.getAppVersion();
            //渠道号
            bean.mChannelId = appInfoProvider.getChannelId();
            bean.mBrandName = appInfoProvider.getBrandName();
            bean.mDeviceId = getDeviceId();
            bean.mModel = appInfoProvider.getModel();
            bean.mCpuModel = appInfoProvider.getCpuModel();
            bean.mCpuInstructionSet = appInfoProvider.getCpuInstructionSet();
            bean.mCpuHardware = appInfoProvider.getCpuHardware();
            bean.mIsRoot = appInfoProvider.isRoot();
            bean.mDisplaySize = appInfoProvider.getDisplaySize();
            bean.mLanguage = appInfoProvider.getLanguage();
            bean.mTotalMemory = appInfoProvider.getTotalMemory();
            bean.mAppName = AgentConfig2.getInstance().getContext().getPackageName();
            //直出版本号
            bean.mCustomizedOsVersion = appInfoProvider.getCustomizedOsVersion();
        }

        return bean;
    }

    /**
     * 获取动态信息
     */
    public DeviceStateInfoBean collectDeviceState() {
        // Updates the provider first so the getters below return fresh readings; if it is not
        // built yet, an empty bean is returned.
        if (this.deviceStateProvider != null) {
            this.deviceStateProvider.update();
        }
        DeviceStateInfo provider = this.deviceStateProvider;
        DeviceStateInfoBean bean = new DeviceStateInfoBean();
        if (provider != null) {
            bean.mLatitude = provider.getLatitude();
            bean.mLongitude = provider.getLongitude();
            bean.mOrientation = provider.getOrientation();
            bean.mGpsIsOpen = provider.isGpsEnabled();
            bean.mBluetoothOpen = provider.isBluetoothEnabled();
            AgentConfig2.getInstance();
            // Member id and key value come from UserInfo's static state, not from the provider.
            bean.mMemberId = UserInfo.getMemberId();
            bean.mOrientationLockOpen = provider.isRotationLocked();
            bean.mUsableStorage = provider.getFreeStorage();
            bean.mSystemUsableMemory = provider.getAvailableMemory();
            bean.mBattery = provider.getBatteryLevel();
            bean.mAppUsedMemory = provider.getProcessMemory();
            bean.mAppUsedCpu = provider.getCpuUsage();
            bean.mSystemUsedCpu = provider.getCpuBusyPercent();
            AgentConfig2.getInstance();
            bean.mKeyValue = UserInfo.getKeyValue();
        }
        return bean;
    }

    /**
     * 获取网络状态信息
     */
    public NetStateInfoBean collectNetState() {
        // Refreshes the monitor before reading; an empty bean comes back while the monitor is
        // absent.
        if (this.networkStateProvider != null) {
            this.networkStateProvider.refresh();
        }
        NetworkStateMonitor provider = this.networkStateProvider;
        NetStateInfoBean bean = new NetStateInfoBean();
        if (provider != null) {
            bean.mSignal = provider.getTrafficBytes();
            bean.mNetworkStandard = provider.getSubtypeName();
        }
        return bean;
    }

    private DeviceStateInfo getDeviceStateProvider() {
        if (deviceStateProvider != null) {
            deviceStateProvider.update();
        }

        return deviceStateProvider;
    }

    private NetworkStateMonitor getNetStateProvider() {
        if (networkStateProvider != null) {
            networkStateProvider.refresh();
        }

        return networkStateProvider;
    }

    public String getNetworkStandard() {
        if (networkStateProvider == null) {
            return "";
        }

        return networkStateProvider.getSubtypeName();
    }

    /**
     * Returns -1 before the monitor exists, otherwise whatever refreshSubtype returns.
     */
    public int getNetworkType() {
        if (networkStateProvider == null) {
            return -1;
        }

        return networkStateProvider.refreshSubtype();
    }

    /**
     * Reads ANDROID_ID only while the cache is empty and maps the literal "unknown" to an empty
     * string. When the config asks for it, the id is encoded with CR and LF removed and whitespace
     * trimmed. An empty result triggers another lookup, e.g. with encoding off and the setting
     * "unknown", every call reads the setting again.
     */
    public String getDeviceId() {
        if (StringUtils2.isEmpty((CharSequence) this.deviceId)) {
            String deviceId = Settings.Secure.getString(AppInfo.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if ("unknown".equals(deviceId)) {
                deviceId = "";
            }
            this.deviceId = AgentConfig.getInstance().shouldEncodeDeviceId()
                    ? EncodeUtils.encode(deviceId).replaceAll("\r", "").replaceAll("\n", "").trim() : deviceId;
        }
        return this.deviceId;
    }

    /**
     * Same derivation as getDeviceId without the cache check, so it always overwrites the stored
     * id.
     */
    @SuppressLint("HardwareIds")
    private void refreshDeviceId() {
        String deviceId = Settings.Secure.getString(AppInfo.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if ("unknown".equals(deviceId)) {
            deviceId = "";
        }

        this.deviceId = AgentConfig.getInstance().shouldEncodeDeviceId()
                ? EncodeUtils.encode(deviceId).replaceAll("\r", "").replaceAll("\n", "").trim() : deviceId;
    }

    /**
     * Falls back to 1 when the device state provider has not been built yet; getAppMemoryUsage
     * below uses the same fallback.
     */
    public float getAppCpuUsage() {
        if (this.deviceStateProvider == null) {
            return 1f;
        }

        return this.deviceStateProvider.getCpuUsage();
    }

    public float getAppMemoryUsage() {
        if (this.deviceStateProvider == null) {
            return 1f;
        }

        return this.deviceStateProvider.getProcessMemory();
    }

    public boolean isNetworkAvailable() {
        // the network monitor is created before the device state provider, so the latter being set implies the former
        return (deviceStateProvider != null) && networkStateProvider.refreshNetworkType();
    }

    public static DeviceInfoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
}

// Stand-in for the monitoring agent's DeviceStateInfoBean upload record (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

import com.google.gson.annotations.SerializedName;

public class DeviceStateInfoBean {
    @SerializedName("la")
    public double mLatitude;

    @SerializedName("lo")
    public double mLongitude;

    @SerializedName("o")
    public byte mOrientation;

    @SerializedName("gio")
    public boolean mGpsIsOpen;

    @SerializedName("bo")
    public boolean mBluetoothOpen;

    @SerializedName("mi")
    public String mMemberId;

    @SerializedName("olo")
    public boolean mOrientationLockOpen;

    @SerializedName("us")
    public float mUsableStorage;

    @SerializedName("sum")
    public float mSystemUsableMemory;

    @SerializedName("b")
    public int mBattery;

    @SerializedName("aum")
    public float mAppUsedMemory;

    @SerializedName("auc")
    public float mAppUsedCpu;

    @SerializedName("suc")
    public float mSystemUsedCpu;

    @SerializedName("kv")
    public String mKeyValue;

    @Override
    public String toString() {
        return "DeviceStateInfoBean{"
                + "mLatitude=" + mLatitude
                + ", mLongitude=" + mLongitude
                + ", mOrientation=" + mOrientation
                + ", mGpsIsOpen=" + mGpsIsOpen
                + ", mBluetoothOpen=" + mBluetoothOpen
                + ", mMemberId=" + mMemberId
                + ", mOrientationLockOpen=" + mOrientationLockOpen
                + ", mUsableStorage=" + mUsableStorage
                + ", mSystemUsableMemory=" + mSystemUsableMemory
                + ", mBattery=" + mBattery
                + ", mAppUsedMemory=" + mAppUsedMemory
                + ", mAppUsedCpu=" + mAppUsedCpu
                + ", mSystemUsedCpu=" + mSystemUsedCpu
                + ", mKeyValue=" + mKeyValue
                + '}';
    }
}

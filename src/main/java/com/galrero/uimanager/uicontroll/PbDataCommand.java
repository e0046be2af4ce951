/*
 * Carries one response, push or status event for a request, tagged with owner, receive handle and
 * request number, with the payload as JSON. The constructor sets only the command type; the other
 * public fields start at 0 or null and are filled in by whoever builds the command. toString gives
 * a one-line log summary.
 */
package com.galrero.uimanager.uicontroll;

import net.minidev.json.JSONObject;

public class PbDataCommand {
    // 推送数据：COMMAND_DATA_PUSH，
    // 第一次应答：COMMAND_DATA_REP_RETURN，
    // 所有应答：COMMAND_DATA_ALL_RETURN，
    // 请求超时：COMMAND_DATA_TIME_OUT，
    // 反初始化执行请后请求停止:COMMAND_STATUS_CHANGE
    public static final int COMMAND_DATA_ALL_RETURN = 0; // 所有应答.
    public static final int COMMAND_DATA_REP_RETURN = 1; // 第一次应答.
    public static final int COMMAND_DATA_PUSH = 2; // 推送数据.
    public static final int COMMAND_DATA_TIME_OUT = 3; // 请求超时.
    public static final int COMMAND_STATUS_CHANGE = 4; // 反初始化执行请后请求停止.

    public int mhOwner;
    // 底层给出的标识号用于区分每个请求
    public int mhRecv;
    // 类型，0：所有应答，1：第一次应答,2：推送数据,3：请求超时,4：状态变化
    public int mCommandType = -1;
    // 模块信息
    public int mModuleID;
    // 功能号
    public int mFunctionNo;
    public int mReservid;
    // 请求流水号
    public int mReqNo;
    public int mIsLastPack;
    public int mCurFrame;
    public int mAllFrame;
    public int mStatus;
    public long mErrorcode;

    public int mJsonDataSize;
    // Json数据
    public JSONObject mJsonData;

    public PbDataCommand(int commandType) {
        mCommandType = commandType;

    }

    @Override
    public String toString() {
        StringBuilder sbInfo = new StringBuilder();

        sbInfo.append("PbDataCommand. type:");
        sbInfo.append(mCommandType);
        sbInfo.append(" moduleId:");
        sbInfo.append(mModuleID);
        sbInfo.append(" nReqNo:");
        sbInfo.append(mReqNo);
        sbInfo.append(" functionNo:");
        sbInfo.append(mFunctionNo);
        sbInfo.append(" data:");
        // String.valueOf prints "null" when no JSON payload is attached instead of throwing.
        sbInfo.append(String.valueOf(mJsonData));

        return sbInfo.toString();
    }
}

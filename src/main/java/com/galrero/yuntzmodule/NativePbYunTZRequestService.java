/*
 * Declares the cloud push service's native entry points, all wrapped by PbYunTZRequestService.
 * They cover status queries, starting and stopping the push service, editing stored profile
 * messages, reading messages, and cloud requests. Most read methods take a caller array plus a
 * separate dataLen; the Java side does no bounds check between them. These methods need the
 * libraries loaded by PbYunTZModule's static block.
 */
package com.galrero.yuntzmodule;

/**
 * 云推送服务类 native类
 */
public class NativePbYunTZRequestService {

    public int mNativeYunTZServicePtr; // 云推送服务对象指针

    /**
     * Returns the raw field, which Java code never assigns, so it reads 0 unless native code
     * writes it.
     */
    public int getNativeYTZServicePtr() {
        return mNativeYunTZServicePtr;
    }

    public native int Init(); // 初始化

    public native String GetModulName(); // 获取模块名

    public native int GetVersion(); // 获取版本号

    /**
     * Readiness is reported as an int, not a boolean.
     */
    public native int IsServiceReady(); // 检查服务是否已经可以使用

    public native int GetRunStatus(); // 获取服务运行状态

    // 推送服务相关方法
    public native int StartPushService(String szParam); // 启动推送服务

    public native int StopPushService(); // 停止推送服务

    public native int ModifyParam(String szParam); // 修改模块设置参数

    // 个人中心消息
    public native int LoadProfileTypesMsg(byte[] data, int dataLen, String szParam); // 获取特定类别个人中心消息

    public native int LoadProfileTypeMsg(byte[] data, int dataLen, int nType, int nNum, String szParam); // 获取模块的分类消息

    public native int AddProfileMsg(String szJsonMsg); // 增加个人消息

    public native int UpdateProfileMsg(String szJsonMsg, String szParam); // 更新个人消息

    public native int DeleteProfileMsg(String szJsonMsg); // 删除个人消息

    public native int UpdateReaded(String szJsonMsg); // 更新已读状态消息

    /**
     * The read flag is passed as an int, in the same style as the other int flags here.
     */
    public native int UpdateMsgType(int nType, int bReaded); // 设置类别已读/未读标志

    public native int UpdateLatestMsg(String szJsonMsg, int nMsgType); // 更新最新消息

    // 获取消息
    public native int GetMsgTypeById(byte[] data, int dataLen, int nMsgId); // 获取消息类别

    public native int GetMsgInfoById(int nMsgId, int nMsgType, String szParam); // 获取消息内容

    public native int GetProFileMsg(byte[] data, int dataLen, String szParam); // 获取对应的个人中心消息

    public native int GetReceivedMsgIdsByType(byte[] data, int dataLen, int nMsgType, String szParam); // 获取指定类型消息

    public native int GetLatestMsg(byte[] data, int dataLen, int nMsgType); // 获取最新消息

    public native int GetUnReadMsgCount(); // 获取总未读消息数目

    public native int GetUnReadMsgCountByType(int nType); // 获取指定类别的未读消息数目

    public native int LoadUnReadMsgByTypes(byte[] data, int dataLen, String szParam); // 按szParam中的类型获取未读消息

    public native int LoadUnReadPopMsgs(byte[] data, int dataLen, int nOpt, int nNum); // 获取当前未弹出过的消息集合

    public native int LoadProFileMsg(byte[] data, int dataLen, int nMsgType, String szParam); // 获取个人中心消息

    public native int LoadOffLineMsg(byte[] data, int dataLen); // 获取离线消息

    /**
     * Same buffer form as the other loaders: an array plus its length, and here an HD type
     * selector.
     */
    public native int LoadHDMsgTypes(byte[] data, int dataLen, int nHDType);

    public native int LoadHDMsgDivdTypes(byte[] data, int dataLen);

    // 云端请求
    public native int CloudRequestUpdateRing(int nRingType, int nPrefix, int nPeiType, String szPara);// 更新振铃方式

    public native int CloudRequestBindingEquipment(int nFenType, int nPeiType, int nRelateTag); // 绑定终端

    public native int CloudRequestBindingEquipmentMsgQuery(int nPeiType, int nRelateTag); // 绑定终端消息查询

    /**
     * The only boolean parameter among these natives; the wrapper's Boolean is unboxed into it.
     */
    public native int CloudRequestOffLineMsg(int nFenType, int nPrefix, int nPeiType, boolean nRelatetag); // 请求离线消息

    /**
     * Seven positional arguments; the wrapper passes them in exactly this order.
     */
    public native int CloudRequestBindOtherAccount(int nPeiType, int nRelateTag, String szPara, int nTagIndex, String szIdentity, int nOldBindId, String szAccount); // 请求第三方绑定

    public native int CloudRequestOtherAccountBindRelateQuery(int nFenType, int nPeiType, String szParam, String szParamQuery); // 第三方绑定关系查询

    public native int CloudRequestInquire(int nFenType, int nPeiType);

    public native int CloudRequestMsgTypeQuery(int nFenType, int nPeiType); // 查询消息分类

    /**
     * Takes no arguments and returns only an int.
     */
    public native int CheckTodayMsgTypes();

    /**
     * Parameter order differs from the cloud requests above: nFenType comes third here, not first.
     */
    public native int HandleMsgHistoryQuery(int nPeiType, int nRelateTag, int nFenType, String szParam); // 历史消息查询

    public native int CloudReportOnMsgReadedStatus(int nPeiType, int nRelateTag, String szParam, String szParamQuery); // 向云推送报告消息已读状态

}

/*
 * Singleton facade over NativePbYunTZRequestService: each method passes its arguments unchanged to
 * the native method of the same name and returns that method's result. Callers share one native
 * service object only through getInstance; the public constructor gives each new object its own.
 * Methods taking a byte array plus dataLen hand the caller's array straight to native code with no
 * Java check on the length. One wrapper differs from its native method: CloudRequestOffLineMsg
 * takes a boxed Boolean. Lifecycle and cloud-request methods return native status ints unchanged.
 */
package com.galrero.yuntzmodule;

/**
 * 云推送服务类
 */
public class PbYunTZRequestService {
    private static PbYunTZRequestService instance;
    /**
     * Created once per constructor call; every wrapper below goes through this object.
     */
    private NativePbYunTZRequestService nativeService = null;

    public static PbYunTZRequestService getInstance() {
        if (instance == null) {
            instance = new PbYunTZRequestService();
        }
        return instance;
    }

    /**
     * Reads the native object's pointer field, which is 0 unless native code has set it.
     */
    public int getNativeServicePtr() {
        return nativeService.getNativeYTZServicePtr();
    }

    /**
     * The null check sees the field's initial null value, so every new object builds its own
     * native service.
     */
    public PbYunTZRequestService() {
        if (nativeService == null) {
            nativeService = new NativePbYunTZRequestService();
        }
    }

    // 初始化
    public int Init() {
        // PbYunTZModule.start calls this once, when it first obtains the singleton.
        return nativeService.Init();
    }

    // 获取模块名
    public String GetModulName() {
        return nativeService.GetModulName();
    }

    // 获取版本号
    public int GetVersion() {
        return nativeService.GetVersion();
    }

    // 检查服务是否已经可以使用
    public int IsServiceReady() {
        // The result is an int flag, not a boolean.
        return nativeService.IsServiceReady();
    }

    // 获取服务运行状态
    public int GetRunStatus() {
        return nativeService.GetRunStatus();
    }

    // 启动推送服务
    public int StartPushService(String szParam) {
        // Starts the push service itself; this is separate from the module's own Start in
        // NativePbYunTZModule.
        return nativeService.StartPushService(szParam);
    }

    // 停止推送服务
    public int StopPushService() {
        return nativeService.StopPushService();
    }

    // 修改模块设置参数
    public int ModifyParam(String szParam) {
        // Changes service parameters; PbYunTZModule.modifyParam goes to NativePbYunTZModule
        // instead, so the two calls reach different native methods.
        return nativeService.ModifyParam(szParam);
    }

    // 个人中心消息
    public int LoadProfileTypesMsg(byte[] data, int dataLen, String szParam) {
        // The caller's array and its length go to native code as given; this wrapper neither
        // allocates nor sizes the buffer.
        return nativeService.LoadProfileTypesMsg(data, dataLen, szParam);
    }// 获取特定类别个人中心消息

    /**
     * nType and nNum are passed through unchecked along with the buffer.
     */
    public int LoadProfileTypeMsg(byte[] data, int dataLen, int nType, int nNum, String szParam) {
        return nativeService.LoadProfileTypeMsg(data, dataLen, nType, nNum, szParam);
    }// 获取模块的分类消息

    public int AddProfileMsg(String szJsonMsg) {
        return nativeService.AddProfileMsg(szJsonMsg);
    }// 增加个人消息

    public int UpdateProfileMsg(String szJsonMsg, String szParam) {
        return nativeService.UpdateProfileMsg(szJsonMsg, szParam);
    }// 更新个人消息

    public int DeleteProfileMsg(String szJsonMsg) {
        return nativeService.DeleteProfileMsg(szJsonMsg);
    }// 删除个人消息

    public int UpdateReaded(String szJsonMsg) {
        return nativeService.UpdateReaded(szJsonMsg);
    }// 更新已读状态消息

    public int UpdateLatestMsg(String szJsonMsg, int nMsgType) {
        return nativeService.UpdateLatestMsg(szJsonMsg, nMsgType);
    }// 更新最新消息

    // 获取消息
    public int GetMsgTypeById(byte[] data, int dataLen, int nMsgId) {
        // Uses the same buffer form: the message id is looked up and the array is handed over with
        // dataLen.
        return nativeService.GetMsgTypeById(data, dataLen, nMsgId);
    }// 获取消息类别

    /**
     * Unlike the getters around it, this takes no byte array; the caller gets only the int result.
     */
    public int GetMsgInfoById(int nMsgId, int nMsgType, String szParam) {
        return nativeService.GetMsgInfoById(nMsgId, nMsgType, szParam);
    }// 获取消息内容

    public int GetProFileMsg(byte[] data, int dataLen, String szParam) {
        return nativeService.GetProFileMsg(data, dataLen, szParam);
    }// 获取对应的个人中心消息

    public int GetReceivedMsgIdsByType(byte[] data, int dataLen, int nMsgType, String szParam) {
        return nativeService.GetReceivedMsgIdsByType(data, dataLen, nMsgType, szParam);
    }// 获取指定类型消息

    // 获取最新消息
    public int GetLatestMsg(byte[] data, int dataLen, int nMsgType) {
        return nativeService.GetLatestMsg(data, dataLen, nMsgType);
    }

    // 获取总未读消息数目
    public int GetUnReadMsgCount() {
        return nativeService.GetUnReadMsgCount();
    }

    // 获取指定类别的未读消息数目
    public int GetUnReadMsgCountByType(int nType) {
        return nativeService.GetUnReadMsgCountByType(nType);
    }

    // 按szParam中的类型获取未读消息
    public int LoadUnReadMsgByTypes(byte[] data, int dataLen, String szParam) {
        return nativeService.LoadUnReadMsgByTypes(data, dataLen, szParam);
    }

    // 获取当前未弹出过的消息集合
    public int LoadUnReadPopMsgs(byte[] data, int dataLen, int nOpt, int nNum) {
        // nOpt and nNum go to native code unchanged; no Java range check is made.
        return nativeService.LoadUnReadPopMsgs(data, dataLen, nOpt, nNum);
    }

    // 获取个人中心消息
    public int LoadProFileMsg(byte[] data, int dataLen, int nMsgType, String szParam) {
        return nativeService.LoadProFileMsg(data, dataLen, nMsgType, szParam);
    }

    // 获取离线消息
    public int LoadOffLineMsg(byte[] data, int dataLen) {
        return nativeService.LoadOffLineMsg(data, dataLen);
    }

    /**
     * Same buffer form as the other loaders, with nHDType passed through.
     */
    public int LoadHDMsgTypes(byte[] data, int dataLen, int nHDType) {
        return nativeService.LoadHDMsgTypes(data, dataLen, nHDType);
    }

    public int LoadHDMsgDivdTypes(byte[] data, int dataLen) {
        return nativeService.LoadHDMsgDivdTypes(data, dataLen);
    }

    // 更新振铃方式
    public int CloudRequestUpdateRing(int nRingType, int nPrefix, int nPeiType, String szPara) {
        return nativeService.CloudRequestUpdateRing(nRingType, nPrefix, nPeiType, szPara);
    }

    // 绑定终端
    public int CloudRequestBindingEquipment(int nFenType, int nPeiType, int nRelateTag) {
        return nativeService.CloudRequestBindingEquipment(nFenType, nPeiType, nRelateTag);
    }

    // 绑定终端消息查询
    public int CloudRequestBindingEquipmentMsgQuery(int nPeiType, int nRelateTag) {
        return nativeService.CloudRequestBindingEquipmentMsgQuery(nPeiType, nRelateTag);
    }

    /**
     * The Boolean is unboxed for the native boolean, so a null argument throws
     * NullPointerException before the native call.
     */
    public int CloudRequestOffLineMsg(int nFenType, int nPrefix, int nPeiType, Boolean nRelatetag) {
        return nativeService.CloudRequestOffLineMsg(nFenType, nPrefix, nPeiType, nRelatetag);
    }// 请求离线消息

    /**
     * All seven arguments are forwarded positionally; reordering either signature would silently
     * mismatch strings or ints of the same type.
     */
    public int CloudRequestBindOtherAccount(int nPeiType, int nRelateTag, String szPara, int nTagIndex, String szIdentity, int nOldBindId, String szAccount) {
        return nativeService.CloudRequestBindOtherAccount(nPeiType, nRelateTag, szPara, nTagIndex, szIdentity, nOldBindId, szAccount);
    }// 请求第三方绑定

    // 第三方绑定关系查询
    public int CloudRequestOtherAccountBindRelateQuery(int nFenType, int nPeiType, String szParam, String szParamQuery) {
        return nativeService.CloudRequestOtherAccountBindRelateQuery(nFenType, nPeiType, szParam, szParamQuery);
    }

    /**
     * Forwards nFenType and nPeiType in the same order as CloudRequestMsgTypeQuery.
     */
    public int CloudRequestInquire(int nFenType, int nPeiType) {
        return nativeService.CloudRequestInquire(nFenType, nPeiType);
    }

    // 查询消息分类
    public int CloudRequestMsgTypeQuery(int nFenType, int nPeiType) {
        return nativeService.CloudRequestMsgTypeQuery(nFenType, nPeiType);
    }

    /**
     * Takes no arguments and returns the native int as is.
     */
    public int CheckTodayMsgTypes() {
        return nativeService.CheckTodayMsgTypes();
    }

    /**
     * nFenType is the third argument here, unlike most cloud requests, so callers must not copy
     * argument order from them.
     */
    public int HandleMsgHistoryQuery(int nPeiType, int nRelateTag, int nFenType, String szParam) {
        return nativeService.HandleMsgHistoryQuery(nPeiType, nRelateTag, nFenType, szParam);
    }// 历史消息查询

    //向云推送报告消息已读状态
    public int CloudReportOnMsgReadedStatus(int nPeiType, int nRelateTag, String szParam, String szParamQuery) {
        // Both strings pass through unchanged, szParam before szParamQuery.
        return nativeService.CloudReportOnMsgReadedStatus(nPeiType, nRelateTag, szParam, szParamQuery);
    }

}

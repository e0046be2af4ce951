/*
 * Defines the calls an H5 page makes into the native side: numbered local records per session,
 * config and settings reads, public and private key-value stores, trading login, audio recording,
 * fingerprint and identity checks, screen orientation, and UI helpers such as the floating button
 * and loading spinner. Synchronous results come back as return values, usually an int status or a
 * string, while the liveness-check methods take JSON carrying a methodKey that names a callback,
 * so their outcome arrives later instead of being returned. Recording runs as a sequence:
 * startRecord, then stopRecord or cancelRecord, after which getTheLastRecordPath gives the path
 * that getRecordBase64String and removeRecord take. Trading login reports a numeric code from
 * QualerexLogin and is undone by QualerexLogout, with QualerexStopQueuing cancelling a pending
 * queued login.
 */
package com.galrero.h5browser.engine.interfaces.sys;

import android.webkit.JavascriptInterface;

/*========================================================================
 * Java协议接口
 *========================================================================*/
public interface SYSInterface {
    /**
     * 读取Java RecordValue
     *
     * @param pszSession 默认:DefaultSession
     * @param nProto     存储编号
     * @return 对应的值
     */
    String readLocalFile(String pszSession, int nProto);

    /**
     * Boolean counterpart of readLocalFile, keyed by the same session and number pair that
     * writeLocalFile addresses with pszSession and pNum, so a caller can check that a record
     * exists before reading it instead of having to interpret readLocalFile's returned string.
     */
    boolean isHasLocalFile(String pszSession, int nProto);


    /**
     * 设置Java RecordValue
     */
    int writeLocalFile(String pszSession, int pNum, String pszData);

    /**
     * 读取Java Config数据
     */
    String readConfig(String pszKey);

    /**
     * 读取Java 设置值
     */
    String getSettingForH5(String section, String key);

    /**
     * 获取应用证书信息
     */
    String getAppCertifyInfo(String sKey);

    /**
     * 读取Java 本地存储的公共日志文件
     */
    String readH5Log(String pszKey);

    /**
     * 写Java 本地存储的公共日志文件
     */
    void writeH5Log(String sKey);

    /**
     * 发送消息给Java本地程序 <br>
     *
     * 目前支持以下types: Home, Gold, Spot, Forex, Future, Option, Spec, Login <br>
     *
     * 目前支持以下commands: OpenSub, JumpH5, JumpClient, JumpLocalVC, BindMobile, JumpBanner, goBack, OpenTrade, TradeConnect, ResizePage, BindTrade, BindInfos <br>
     * 以下types和command可以嵌套使用: Home, Gold, Spot, Forex, Future, Option, Spec, Login <br>
     * 以下types独立使用: ACTIVITY_CHANGE, CHANGE_TITLE <br>
     *
     * 这里约定主键为key, 而主键值为value. <br>
     *
     * 以key为type, value为command来说, 不同模块有不同的key值来实现相同的不同的功能, 1.当key = Home, value可为JumpOpt,JumpFut等子模块; <br>
     * 2.当command不嵌套,可以通过直接指出当前板块,即key=ACTIVITY_CHANGE/CHANGE_TITLE时,value值形式如下 <br>
     * Base64({"source":"pgc"} <br>
     * source: 来源(PGC/IQuant/Moni/MoniTrade),当前版本值均固定为IQuant. <br>
     * <br>
     */
    void sendMessageToNative(String sKey, String sValue);

    /**
     * 实现安卓直接跳转其他APP功能
     */
    boolean openOtherApp(String sPackageName);

    /**
     * 公共数据写 Java
     */
    boolean storePublicData(String sKey, String sValue);

    /**
     * 公共数据读取 Java
     */
    String getPublicData(String sKey);

    /**
     * 私有数据写 Java
     *
     * @param sKey   指定的key
     * @param sValue 待存的val
     * @return 都成功返回true，否则返回false
     */
    boolean storePrivateData(String sKey, String sValue);

    /**
     * 私有数据读 Java
     *
     * @param sKey pKey指定的key
     * @return key将要提取出的数据val
     */
    String getPrivateData(String sKey);

    /**
     * 实现删除公共数据
     */
    void publicClear();

    /**
     * 实现删除私有数据
     */
    void privateClear();

    /**
     * 登陆/重连交易模块 Java
     *
     * @param sType 模块ID
     * @return 0为登陆成功1为未开户2为未绑定3为不在交易时间4为服务器异常5为网络异常
     */
    int QualerexLogin(String sType);

    /**
     * 取消重连交易排队操作
     *
     * @type 0为全部排队登陆，不传则默认为全部
     */
    void QualerexStopQueuing(String sType);

    /**
     * 退出交易登录 Java
     */
    void QualerexLogout();

    /**
     * 获取当前进程对应Core的UUID
     */
    String getProcessUUID(String sType);

    /**
     * 获取设备信息JSON
     */
    String getDeviceJsonInfo();

    /**
     * 分享功能 参数dataString
     */
    void callShareFunction(String dataString);

    /**
     * 分享功能 该方法向JS发送分享类型
     */
    void supportShareWayFunction();

    /**
     * 获取录音文件的Base64字符串
     */
    String getRecordBase64String(String filePath);

    /**
     * 开始录音 Java
     */
    int startRecord();

    /**
     * 停止录音 Java
     */
    int stopRecord();

    /**
     * 取消录音 Java
     */
    int cancelRecord();

    /**
     * 清除最近一条录音
     */
    void removeRecord(String filePath);

    /**
     * 是否可以使用指纹功能
     *
     * @return 0可以使用，-1无法使用
     */
    int canFingerprintAuthentication();

    /**
     * 开始验证指纹
     *
     * @return : 1验证成功，0验证失败
     */
    int startFingerprintAuthentication(String value);

    /**
     * 隐藏悬浮按钮
     *
     * @param id 悬浮按钮的id
     */
    void hideCircleView(String id);

    /**
     * 显示悬浮按钮
     *
     * @param id    悬浮按钮的id
     * @param title 悬浮按钮文字
     */
    void showCircleView(String id, String title);

    /**
     * 设置屏幕的方向
     *
     * @param tag 0跟随系统旋转，1,2竖向，3,4横向
     */
    void setOrientation(int tag);

    /**
     * 开始活体检测，流程为点击弹框 - 开始 - 采集图像 - 验证
     *
     * @param json {“methodKey”:”startLiveH5Check-回调key值”}
     *             <p>
     *             返回：status  0-保存录像成功 -1-点击取消录制或者录制失败(缓存、读写失败，没有写权限，开启权限) -2 录制时进入后台
     */
    void startLiveH5Check(String json);

    /**
     * 开始活体检测，流程为点击弹框 - 开始 - 采集图像 - 验证
     *
     * @param json {”methodKey”:”startLiveCheck-回调key值”}
     */
    void startLiveCheck(String json);

    /**
     * 开始身份证拍照识别及活体检测
     */
    void startIdAuthAndLiveCheck();

    /**
     * 开始身份证拍照识别
     */
    void startIdAuth();

    /**
     * 开启定位服务
     */
    void startLocation();

    /**
     * 开始拍照、活体、OCR
     * <p>
     * 返回:-3 撤销   -1 失败  0成功
     */
    @JavascriptInterface
    void startIdAuthOCRH5Check(String json);

    /**
     * 获取状态栏高度
     */
    int getStatusBarHeight();

    /**
     * 是否展示现货交易确认弹窗
     */
    boolean showSpotTradeConfrim();

    /**
     * 是否展示贵金属交易确认弹窗
     */
    boolean showMetalTradeConfrim();

    /**
     * 是否展示期货交易确认弹窗
     */
    boolean showFutureTradeConfirm();

    /**
     * 是否展示期权交易确认弹窗
     */
    boolean showOptionTradeConfrim();

    /**
     * 是否展示柜台交易确认弹窗
     */
    boolean showOutsideTradeConfirm();

    /**
     * Takes no arguments and returns nothing, so like publicClear and privateClear it gives the
     * caller no result to check, and whatever it clears is not limited to one key.
     */
    void clearAuthData();

    /**
     * 获取指定权限信息
     */
    int getPermissionInfo(String type);

    /**
     * 获取最新录音的路径
     */
    String getTheLastRecordPath();

    /**
     * 开启转圈
     */
    void startLoading();

    /**
     * 关闭转圈
     */
    void stopLoading();
}

package com.galrero.h5browser.engine.interfaces.wt;

import android.webkit.JavascriptInterface;

/*------------------------------------------------------------------------
 ** Java交易引擎接口文件
 ------------------------------------------------------------------------*/
public interface WTInterface {
    /**
     * @return 返回当前连接的管理ID（CID）
     */
    int wtGetCurrentConnectionCID();

    /**
     * 登录交易服务器
     * @param pszIp     交易服务器ip地址
     * @param nPort     交易服务器端口
     * @param pCallbackValue 回调
     */
    void wtLogin(String pszIp, String nPort, String pCallbackValue, String enableFdjmm, int frmID, String json);

    /**
     * 重连交易服务器
     */
    void wtReconnect(int nAccountId, String json);

    /**
     * 获取穿透信息
     *
     * @param json      参数json
     */
    @JavascriptInterface
    void wtGetChuanTouInfo(String json);

    /**
     * 获取本币资金数据
     * @param nAccountId 连接标识
     */
    @JavascriptInterface
    String wtGetBaseCurrencyMoneyData(int nAccountId);

    /**
     * 请求现货可卖信息等数据
     * @param nAccountId 连接标识
     */
    void wtRequestSpotHold(int nAccountId);

    /**
     * 交易服务器登出
     * @param nAccountId 连接标识
     */
    int wtLoginOut(int nAccountId);

    /**
     * 交易服务器是否联接上
     * @param nAccountId 连接标识
     */
    boolean wtGetIsConnected(final int nAccountId);

    /**
     * 查询委托
     * @param nAccountId 连接标识
     */
    int wtQueryEntrust(final int nAccountId,final String json);

    /**
     * 取查询委托结果
     * @param nAccountId 连接标识
     */
    String wtQueryEntrustRe(int nAccountId);

    /**
     * 查询成交
     * @param nAccountId 连接标识
     */
    int wtQueryBargain(final int nAccountId, final String json);

    /**
     * 取查询成交结果
     * @param nAccountId 连接标识
     */
    String wtQueryBargainRe(int nAccountId);

    /**
     * 查询股票持仓
     * @param nAccountId 连接标识
     */
    int wtQueryStock(final int nAccountId, String json);

    /**
     * 取查询持仓结果
     * @param nAccountId 连接标识
     */
    String wtQueryStockRe(int nAccountId);

    /**
     * 查询资金
     * @param nAccountId 连接标识
     */
    int wtQueryMoney(final int nAccountId,String json);

    /**
     * 取查询资金结果
     * @param nAccountId 连接标识
     */
    String wtQueryMoneyRe(int nAccountId);

    /**
     * 查询股东账号
     * @param nAccountId 连接标识
     */
    int wtQueryStockAcc(final int nAccountId,final String json);

    /**
     * 取查询股东账号结果
     * @param nAccountId 连接标识
     */
    String wtQueryStockAccRe(int nAccountId);

    /**
     * 查询可买
     * @param nAccountId 连接标识
     */
    int wtQueryStockBuy(final int nAccountId,String json);

    /**
     * 取查询可买结果
     * @param nAccountId 连接标识
     */
    String wtQueryStockBuyRe(int nAccountId);

    /**
     * 委托下单
     * @param nAccountId 连接标识
     */
    int wtEntrustOrder(final int nAccountId,final String json);

    /**
     * 委托撤单
     * @param nAccountId 连接标识
     */
    int wtCancelEntrust(final int nAccountId,final String json);

    /**
     * 初始化交易各界面
     * @param nAccountId 连接标识
     */
    void wtSynFlash(final int nAccountId);

    /*
     * 获取交易柜台信息
     */
    String wtGetJYGT();

    /*
     * 获取股东账号
     * @param sAccount 交易账号
     */
    String wtGetGDZH(String sAccount);

    /*
     * 获取席位号
     */
    String wtGetXWH(String userData);

    /*
     * 当用户退出时, 会清空所有登录成功的信息, 这里主要是提供清空本地缓存的接口,
     * 其实重新登录时, 会自动清空本地缓存的，仅用于清空交易登录成功信息用的
     */
    void wtSetCurrentAccLoginOutState();

    /**
     *  字符串加密方法
     * @param pInMsg  需要加密的字符串
     * @return  加密完成的字符串
     */
    String wtEncrypt(int accountId,String pInMsg);

    /**
     *  字符串解密方法
     * @param hexStr   需要解密的16进制字符串
     * @return 解密完成的字符串
     */
    String wtDecrypt(int accountId,String hexStr);

    /**
     *  发送通用请求
     * @param nAccountId  连接标识
     * @param functionNo  功能号
     * @param json        请求数据
     */
    int wtGeneralRequest(int nAccountId, int functionNo, String json);

    /**
     *  取通用请求的返回数据
     * @param nAccountId  连接标识
     * @param functionNo  功能号
     */
    String wtGeneralRequestRe(int nAccountId, int functionNo);

    /**
     *  清除请求
     * @param nAccountId  连接标识
     */
    int wtCleanRequest(int nAccountId);

    /**
     *  取登录交易请求的结果
     * @param nAccountId  连接标识
     */
    String wtLoginRe(int nAccountId);

    /**
     *  登录完成后的处理
     * @param nAccountId  连接标识
     */
    void wtLoginOverBat(int nAccountId);

    /**
     *  取对应交易合约配置
     * @param marketId       行情分配的市场ID
     * @param strCode      证券代码
     * @param strRate      数量乘数参数
     */
    @JavascriptInterface
    String wtGetTradeContract(String marketId, String strCode, String strRate);

    /**
     *  获得MSSL
     * @param market             行情分配的市场ID
     * @param code             合约代码
     */
    int wtGetMSSL(String market, String code);

    /**
     *  获取行情界面显示的下单界面中的合约信息
     * @param full             行情分配的市场ID
     * @param code             合约代码
     * @return 用户自定义格式的数据
     */
    String wtGetHQInfo(String full, String code);

    /**
     * 取当前账号信息
     * @return 当前账号信息的Json
     */
    String wtGetCurrentAccountInfo(String data);

    /**
     * 获取当前连接的的交易账号信息
     */
    String wtGetConnectionAccountInfo();

    /**
     * 取模块信息
     */
    String wtGetModuleInfo();

    /**
     * 获取运行状态
     */
    String wtGetRunStat();

   /**
    * 判断黄金是期货还是现货
    */
    int wtIsGoldFutureOrSpot(String key, String value);

    /**
     * 重置账号保持在线计时器
     */
    void wtResetKeepAccOnlineTimer();

    /**
     * 现货股票还是期货
     */
     int wtIsSpotQHorZQRule(String market, String codes);

     /**
     * 根据行情市场得到交易市场
     */
     String wtGetGPTradeMarketFromHQCode(String market);

    /**
     * 获取登录列表
     */
    String wtGetLoginList();

    /**
     * 获取登录详细列表
     */
    String wtGetLoginDetailList(int marketId);

     /*
     * 检测登录用户状态
     * @param nIndex 交易连接标识
     */
     void wtCheckActive(int nIndex);

    /**
     * 开始云交易检查
     */
     int wtStartYunTradeCheck();

    /**
     * 获取云交易用户ID
     * @param nIndex 交易连接标识
     */
    String wtGetYunTradeUserId(int nIndex);

    /**
     * 移除云交易用户ID
     * @param user 用户名
     * @param sType 类型
     * @param sMarketName 市场名
     */
    void wtRemoveYunTradeUserId(String user, String sType , String sMarketName);


}

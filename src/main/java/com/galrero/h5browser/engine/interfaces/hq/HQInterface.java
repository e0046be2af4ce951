package com.galrero.h5browser.engine.interfaces.hq;

import android.support.annotation.Nullable;

/*============================================================================
 * Java协议接口
 *============================================================================*/
public interface HQInterface
{
    /**
     * 发送查询行情
     * @param data  码表 多个码表以';'分割(码表内以',' 分割，如 WG0,000001,0;WG0,600596,0;WG0,600290,0)
     */
    void hqQueryQuotation(String data);

    /**
     * 发送查询分钟数据
     */
    void hqQueryHistory(int marketId, String code, int count, @Nullable String info);

    /**
     * 发送查询分价表数据
     */
    void hqQueryTick(int type, String code, @Nullable String accessId);

    /**
     * 读取HQQuoteDetail数据
     */
    void hqQueryGeneralData(int DataType, String ReqData);

    /**
     * 发送查询基础数据
     */
    void hqQueryBaseData(int marketId, String code);

    /**
     * 读取 HQ 配置文件
     * @param fileName 文件名
     * @param oldName  文件名
     * @param datatype 数据类型 0-文本文件 1-二进制文件
     */
    void hqQueryConfigFile(String fileName,String oldName,String datatype);

    /**
     * 模块运行状态
     * @return int
     */
    int hqGetRunStatus();

    /**
     * 获取基础数据
     * @param marketId 市场
     * @param code 代码
     * @param count 补充数目
     * @param info JSON
     * @return 基础数据
     */
    String hqGetBaseData(int marketId, String code, int count, String info);

    /**
     * 取分时数据
     * @param type 行情业务枚举类型
     * @param code 代码
     * @param market 市场
     * @return 分时数据
     */
    String hqGetTrend(int type, String code, String market);

    /**
     * 获取的SDK版本号
     * @return 获取SDK本号
     */
    int hqGetModuleVersion();

    /**
     * 模块名
     */
    String hqGetModuleName();

    /**
     * 查询K线数据
     * @param type 市场对应的行情业务枚举类型
     * @param code 代码
     * @param ktype K线类型
     * @param accessId 访问标记
     */
    String hqGetHistory(int type, String code, int ktype, String accessId);

    /**
     * 获取分价表数据
     */
    String hqGetTick(int type, String code, String accessId);

    /**
     * 获取行情
     * @param marketId 市场
     * @param code 代码
     * @param accessID 补充参数
     * @return 行情
     */
    String hqGetQuotation(int marketId, String code, String accessID);

    /**
     * 获取最新价格
     * @param code  代码
     * @param market  市场
     * \return 最新价格字符串
     */
    String hqGetNowPrice(String code, String market);

     /**
     * 获取合约信息
     * @param code  代码
     * @param market  市场
     * \return 合约信息字符串
     */
    String getHQInfo(String code, String market);

     /**
     * 获取交易时间信息
     * @param code  代码
     * @param market  市场
     * \return 交易时间段字符串
     */
    String getHQTradeTimeSection(String code, String market);

    /**
     * 获取预交易信息
     */
    String hqGetWTInfo(String code, String market, int pwType);

    /**
     * 获取涨跌幅数据
     */
    String hqGetZDInfo(String code, String market);

     /**
     * 获取价格精度
     * \return 精度
     */
    int hqGetPriceDecimal(String code, String market);

         /**
     * 获取价格倍率
     * \return 价格倍率
     */
    int hqGetPriceRate(String code, String market);

    /**
     * 获取交割时间
     */
    String hqGetDueDate(String code, String market);

    /**
     * 获取最后基础价格字符串
     * @param code  代码
     * @param market  市场
     * \return 最后基础价格字符串
     */
    String hqGetLastBasePrice(String code, String market);

     /**
     * 获取市场Hqtype
     * @param code  代码
     * @param market  市场
     * @param origintype  源头类型
     *\return 市场Hqtype
     */
    int hqGetHqType(String code, String market, int origintype);

    /**
    * 建立服务器连接
    * \return 返回连接成功与否, 成功返回0, 失败返回非0的错误码,
    */
    int hqConnect(int nIndex, String pszPlat);

    /**
    * 重新建立服务器连接
    * \return 返回连接成功与否, 成功返回0, 失败返回非0的错误码,
    */
    int hqReConnect(int nIndex);

    /**
     * 断开与行情服务器间的连接
    * \brief 断开与行情服务器间的连接，此操作是阻塞操作，断开后将清空缓存队列中正在排队的请求
    * \return 返回连接成功与否, 成功返回0, 失败返回非0的错误码,
    */
    int hqDisconnect(int nIndex);

    /**
     * 检测与行情服务器间的连接是否活动
     * \brief 如果与行情服务器间的连接不活动了, 则重新建立服务器连接
         * \return 返回连接成功与否, 成功返回0, 失败返回非0的错误码,
     */
    int hqCheckActive(int nIndex);

    /**
     * 向行情服务器提交一个特定商品信息的分时数据查询请求。
     * \brief 此处请求将向行情服务器查询一个特定商品信息的分时数据。
     * \param Type 行情业务枚举类型
     * \param pszCode 商品代码
     */
    void hqQueryTrend(int Type, String pszCode, String juexingshuOrZh);

    /**
     * 查询一个HQQuote数据
     */
    String hqGetGeneralData(int dataType, String hqTable);

    /**
     * 清空缓存队列中正在排队的请求
     */
    void hqClearQueryQueue();

    /**
     * 获得功能号
     */
    int hqGetGroupFlag(String code,String market);

    /**
     * 获取当前连接状态
     * @return 获取当前连接信息
     *
     */
    String hqGetConnectionInfo();

    /**
     * 查询并订阅商品行情
     */
    void hqSubscribe(int marketId,String code);

    /**
     * 取消订阅
     */
    void hqUnSubscribe(int marketId, String code);

    /**
     * 取指定市场的ZLHY数据
     */
    String getHQZLHY(int marketId);

    /**
     * 取预览最近浏览
     */
    String getHQDetailRecentBrowe(int marketId);

    /**
     * 获取市场状态
     * @param marketId 市场ID
     * @return 市场状态
     */
    String hqGetMarketStatus(int marketId);

    /**
     * 获取行情模块是市场信息
     * @param marketId 市场ID
     * @return 市场信息
     */
    String hqGetMarketInfo(int marketId);

    /**
     *  获取NameTable/Codetable
     * @param marketId 市场ID
     * @return NameTable/Codetable
     */
    String hqGetNameTable(int marketId);

    /**
     * 获取期权行权单位
     * @param strMarket 市场
     * @param strCode 代码
     */
    int hqGetOptionStrikeUnit(String strMarket,String strCode);

    /**
     * 发送查询合约排名
     * @param nextMarketId   市场id
     * @param dataChoiceType 数据类型
     * @param orderAspect    排序方式
     */
    void hqQueryContractRank(int nextMarketId, int dataChoiceType, @Nullable String orderAspect);

    /**
     * 获取合约排名
     *
     * @param nextMarketId    市场id
     * @param dataChoiceType 数据类型
     * @param orderAspect    排序方式
     * @return 排名json字符串
     */
    String hqGetContractRank(int nextMarketId, int dataChoiceType, String orderAspect);
}

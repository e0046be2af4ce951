/*
 * Exposes market-quote operations to page JavaScript through @JavascriptInterface methods. Every
 * such method except getHQTradeTimeSection first calls hasPermission(). When that check fails, the
 * method returns an empty string, returns -1, or for void methods simply returns. Request-style
 * calls forward to the PbHQService looked up in the constructor, along with the engine's mOwner
 * and mReceiver, and return nothing. Getter-style calls fill a byte buffer through the same
 * service, with at most one retry into a larger buffer, and convert it to a string. The remaining
 * calls read from the PbLocalDataAccess, PbHQDataManager and PbJYDataManager singletons and build
 * small JSON replies with json-smart's JSONObject.
 */
package com.galrero.h5browser.engine.impl;

import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.interfaces.hq.HQInterface;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONObject;

/**
 * H5引擎行情模块具体实现
 */
public class PbHQImpl extends PbBaseModule<PbHQService> implements HQInterface
{
    /**
     * Starting capacity, in bytes, of the buffer passed to every HQGet* call. Each getter replaces
     * this buffer only when the first call returns a positive number.
     */
    private final int BUFFER_SIZE = 3000;
    /**
     * Kept separately from the generic base-class type. It is fetched once in the constructor and
     * used for every hqService call in this class, including connection, subscription, query and
     * buffer-filling calls.
     */
    private final PbHQService hqService;

    protected PbHQImpl(PbEngine engine)
    {
        super(engine);
        // The object registered under the key "PbModuleHQ" is cast to PbHQService here, so the
        // constructor's result depends on what PbH5Utils.queryModule returns for that key.
        hqService = (PbHQService) PbH5Utils.queryModule("PbModuleHQ");
    }

    /**
     * 指示行情模块是否处于显示状态
     */
    public boolean mbPagerShow = true;
    /**
     * 获取行情模块名称
     * @return 模块名称
     */
    @Override
    @JavascriptInterface
    public String hqGetModuleName()
    {
        // The permission gate comes before any service access, so a denied page gets an empty
        // string and the service is never called.
        if(!hasPermission())
            return "";
        return hqService.GetModulName();
    }

    /**
     * 获取模块版本信息
     * @return 模块版本信息
     */
    @Override
    @JavascriptInterface
    public int hqGetModuleVersion()
    {
        // For int-returning entry points, -1 is the value produced by a denied permission check.
        if(!hasPermission())
            return -1;
        return hqService.GetVersion();
    }

    /**
     * 获取模块当前运行的状态
     * @return 模块运行状态
     */
    @Override
    @JavascriptInterface
    public int hqGetRunStatus()
    {
        if(!hasPermission())
            return -1;
        return hqService.GetRunStatus();
    }

    /**
     * 获取行情连接信息
     * @return json 行情连接信息
     */
    @Override
    @JavascriptInterface
    public String hqGetConnectionInfo()
    {
        if(!hasPermission())
            return "";
        // First pass: a fixed 3000-byte buffer, with its size passed explicitly alongside it.
        byte[] pInfo = new byte[BUFFER_SIZE];
        int uBuffSize = BUFFER_SIZE;
        // A positive return is used as a size for a second buffer. For example, a return of 5000
        // leads to a 5001-byte buffer and a second call. A return of zero or less keeps the first
        // 3000-byte buffer and its contents.
        int nResult = hqService.HQGetConnectionInfo(pInfo, uBuffSize);
        if (nResult > 0)
        {
            // The second call's return value is ignored, and whatever it writes into the nResult +
            // 1 bytes is what gets converted.
            pInfo = new byte[nResult + 1];
            uBuffSize = nResult + 1;
            hqService.HQGetConnectionInfo(pInfo, uBuffSize);
        }
        // PbH5Utils.getValidStr turns whichever buffer was used last into the string handed back
        // to the page.
        return PbH5Utils.getValidStr(pInfo);
    }

    /**
     * 连接行情服务器
     * @param nRouteType 服务器地址对应的路由，目前只有0，0表示走UDP，1表示走TCP
     * @param pAddress 行情服务器地址，json格式，例如：{"Addr1":"127.0.0.1:1111, "Addr2":"127.0.0.1:2222"}
     * @return 0表示成功，其它表示失败
     */
    @Override
    @JavascriptInterface
    public int hqConnect(int nRouteType, String pAddress)
    {
        if(!hasPermission())
            return -1;
        // The service's return code goes back to the page unchanged. Only the permission denial is
        // decided here.
        return hqService.HQConnect(nRouteType, pAddress);
    }

    /**
     * 重连行情服务
     * @param nRouteType 服务器地址对应的路由，目前只有0，0表示走UDP，1表示走TCP
     * @return 0表示成功，其它失败
     */
    @Override
    @JavascriptInterface
    public int hqReConnect(int nRouteType)
    {
        if(!hasPermission())
            return -1;
        return hqService.HQReConnect(nRouteType);
    }

    /**
     * 断开与行情服务器的连接
     * @param nRouteType 服务器地址对应的路由，目前只有0，0表示走UDP，1表示走TCP
     * @return 0表示成功，其它失败
     */
    @Override
    @JavascriptInterface
    public int hqDisconnect(int nRouteType)
    {
        if(!hasPermission())
            return -1;
        return hqService.HQDisconnect(nRouteType);
    }

    /**
     * 检测链路状态
     * @param nRouteType 服务器地址对应的路由，目前只有0，0表示走UDP，1表示走TCP
     * @return 0表示成功，其它失败
     */
    @Override
    @JavascriptInterface
    public int hqCheckActive(int nRouteType)
    {
        if(!hasPermission())
            return -1;
        return hqService.HQCheckActive(nRouteType);
    }

    /**
     * 订阅行情
     * @param uTaskID	页面编号，取值“PBQueryTaskID”系列常量值
     * @param pQuery	行情订阅数据，json格式，例如：{"MARKET_NODE1":{"ContractIDs":["600600","600601"],"Fields":[1,100,234]},"MARKET_NODE2":{"ContractIDs":["ai1602","ap1601"],"Fields":[5]}}
     */
    @Override
    @JavascriptInterface
    public void hqSubscribe(int uTaskID, String pQuery)
    {
        if(!hasPermission())
            return;

        // mbPagerShow is public and starts true. While it is false, subscribe requests are dropped
        // before reaching the service, and the page gets no sign of it. Query calls are not
        // affected by this flag.
        if (!mbPagerShow)
        {
            return;
        }
        // The engine's mOwner and mReceiver accompany every asynchronous request in this class.
        // Because these void methods return nothing, any result must come back through the service
        // rather than through this call.
        hqService.HQSubscribe(engine.mOwner, engine.mReceiver, uTaskID, pQuery);
    }

    /**
     * 取消行情订阅
     * @param uTaskID	页面编号，取值“PBQueryTaskID”系列常量值
     * @param pQuery	行情订阅数据，json格式，例如：{"MARKET_NODE1":{"ContractIDs":["600600","600601"],"Fields":[1,100,234]},"MARKET_NODE2":{"ContractIDs":["ai1602","ap1601"],"Fields":[5]}}
     */
    @Override
    @JavascriptInterface
    public void hqUnSubscribe(int uTaskID, String pQuery)
    {
        if(!hasPermission())
            return;

        // Uses the same gate as hqSubscribe, so an unsubscribe sent while mbPagerShow is false
        // never reaches the service either.
        if (!mbPagerShow)
        {
            return;
        }
        hqService.HQUnSubscribe(engine.mOwner, engine.mReceiver, uTaskID, pQuery);
    }

    /**
     * 查询基础数据信息
     * @param uTaskID	参见"PBQueryTaskID"系列常量
     * @param pQuery	查询字段，json格式，例如：{"MARKET_NODE":{"ContractIDs":["600600","600601"],"Fields":[1,100,234]}}
     */
    @Override
    @JavascriptInterface
    public void hqQueryBaseData(int uTaskID, String pQuery)
    {
        if(!hasPermission())
            return;
        // Not gated by mbPagerShow, unlike subscribe and unsubscribe. The task ID stays an int
        // here.
        hqService.HQQueryBaseData(engine.mOwner, engine.mReceiver, uTaskID, pQuery);
    }

    /**
     * 查询实时行情信息
     * @param pQuery	行情查询数据
     */
    @Override
    @JavascriptInterface
    public void hqQueryQuotation(String pQuery)
    {
        if(!hasPermission())
            return;
        // No task ID is passed; only the query string goes to the service with the owner and
        // receiver.
        hqService.HQQueryQuotation(engine.mOwner, engine.mReceiver, pQuery);
    }

    /**
     * 查询分时运行数据
     * @param uTaskID	参见"PBQueryTaskID"系列常量
     * @param pContractID	合约ID
     * @param pDate	日期，格式“YYYY-mm-DD”
     */
    @Override
    @JavascriptInterface
    public void hqQueryTrend(int uTaskID, String pContractID, String pDate)
    {
        if(!hasPermission())
            return;
        // uTaskID is narrowed to short, which keeps only its low 16 bits: 70000 becomes 4464 and
        // 40000 becomes -25536. The same narrowing applies in hqQueryTick and hqQueryHistory.
        hqService.HQQueryTrend(engine.mOwner, engine.mReceiver, (short)uTaskID, pContractID, pDate);
    }

    /**
     * 查询T类运行数据
     * @param uTaskID	参见"PBQueryTaskID"系列常量
     * @param pContractID	合约ID
     * @param pExtData	扩展信息，json格式，例如：{"Depth":0,"Date":"2017-07-07","StartTime":"091500","EndTime":"161500"}。Depth 0：最优一档 5：五档；Date 获取7月7日的分笔，StartTime EndTime即从9：15 到16：15的数据，必选参数
     */
    @Override
    @JavascriptInterface
    public void hqQueryTick(int uTaskID, String pContractID, @Nullable String pExtData)
    {
        if(!hasPermission())
            return;
        // pExtData is marked @Nullable and is passed through as is, with no default filled in
        // here.
        hqService.HQQueryTick(engine.mOwner, engine.mReceiver, (short)uTaskID, pContractID, pExtData);

    }

    /**
     * 查询K线历史数据
     * @param uTaskID	参见"PBQueryTaskID"系列常量
     * @param pContractID	合约ID
     * @param uTotalCount	查询个数
     * @param pExtData	扩展信息，json格式，例如：{"DataType":4,"StartTime":"20160601090000","EndTime":"20160702160000"}。DataType 参见PBMinCurveFlag日线（PB_MIN_CURVE_DAY） 5分钟线（PB_MIN_CURVE_5FEN），StartTime EndTime,Base 为可选参数，如果有此字段，将以这个为基准，结合 uTotalCount 在给定值之前或者之后获取数，举例，获取20160701 之前的200 个日K 线。如果无这个值，默认为0 ，取最新K 线数据
     */
    @Override
    @JavascriptInterface
    public void hqQueryHistory(int uTaskID, String pContractID, int uTotalCount, @Nullable String pExtData)
    {
        if(!hasPermission())
            return;
        // uTotalCount stays an int; only the task ID is narrowed to short.
        hqService.HQQueryHistory(engine.mOwner, engine.mReceiver, (short)uTaskID, pContractID, uTotalCount, pExtData);

    }

    /**
     * 查询合约排名
     * @param uCmd	命令字，0x02000151“请求全部合约的信息”；0x02000152“请求自定义合约信息”，0x02000153“按照合约ID请求排名”；0x02000154“请求非空涨跌幅排名“系列。
     * @param uSubCmd	查询的业务类型，0 全市场；1自定义合约；2持仓排名（根据合约ID查）；自定义请求类型，分别对应0x02000151 0x02000152 0x02000153 和 0x02000154。0x04000151 和 0x04000152、自定义合约需要根据sub_type 字段设定“rank_mode”，其余类型不填此字段  0x04000153请求没有此字段，需要在id_list中设定“rank_mode”bit 12位掩码。按照合约ID排名的类型。类型
     * @param pExtData	扩展信息，json格式
     */
    @Override
    @JavascriptInterface
    public void hqQueryContractRank(int uCmd, int uSubCmd, @Nullable String pExtData)
    {
        if(!hasPermission())
            return;
        // Both command words are passed as full ints, so values such as 0x02000151 arrive
        // unchanged.
        hqService.HQQueryContractRank(engine.mOwner, engine.mReceiver, uCmd, uSubCmd, pExtData);

    }

    /**
     * 查询配置文件
     * @param pModulName	模块名称
     * @param pFileName	文件名称
     * @param pMD5	文件MD5
     */
    @Override
    @JavascriptInterface
    public void hqQueryConfigFile(String pModulName, String pFileName, String pMD5)
    {
        if(!hasPermission())
            return;
        // All three strings are forwarded without checks, including a null pMD5.
        hqService.HQQueryConfigFile(engine.mOwner, engine.mReceiver, pModulName, pFileName, pMD5);
    }

    /**
     * 查询通用数据
     * @param uCmd	通用描述字，低8位为命令字，高8位为命令YPE，通过对协议ID的修改，可以轻易扩充数据协议的需求。a.目前数据类型本期向前兼容只支持以下3类。b.0x01查询除了JYQQ 0x0906外的其他协议；c.0x05 设置除了 CSHF 0x0605 以外的协议；d.0x09查询JYQQ 0x0906请求，Web 端对接。e.0x06查询 指定 CSHF 0x0605协议，Web 端对接
     * @param pData	查询数据
     */
    @Override
    @JavascriptInterface
    public void hqQueryGeneralData(int uCmd, String pData)
    {
        if(!hasPermission())
            return;
        hqService.HQQueryGeneralData(engine.mOwner, engine.mReceiver, uCmd, pData);
    }

    /**
     * 清除请求队列
     */
    @Override
    @JavascriptInterface
    public void hqClearQueryQueue()
    {
        if(!hasPermission())
            return;
        // Only the owner and receiver are sent, so the clear is tied to this engine's receiver
        // rather than to a task ID.
        hqService.HQClearQueryQueue(engine.mOwner, engine.mReceiver);
    }

    /**
     * 获取市场行情详细信息
     * @param uMarketID	市场ID
     * @return json	市场行情详细信息
     */
    @Override
    @JavascriptInterface
    public String hqGetMarketInfo(int uMarketID)
    {
        if(!hasPermission())
            return "";
        byte[] pInfo = new byte[BUFFER_SIZE];
        int uBuffSize = BUFFER_SIZE;
        // Same two-pass buffer scheme as hqGetConnectionInfo. uMarketID is narrowed to short in
        // both calls, so the two calls always get the same market.
        int nResult = hqService.HQGetMarketInfo(pInfo, uBuffSize, (short)uMarketID);
        if (nResult > 0)
        {
            pInfo = new byte[nResult + 1];
            uBuffSize = nResult + 1;
            hqService.HQGetMarketInfo(pInfo, uBuffSize, (short)uMarketID);
        }
        return PbH5Utils.getValidStr(pInfo);
    }

    /**
     * 获取合约名表
     * @param uMarketID	市场ID
     * @return json	合约名表
     */
    @Override
    @JavascriptInterface
    public String hqGetNameTable(int uMarketID)
    {
        if(!hasPermission())
            return "";
        byte[] pInfo = new byte[BUFFER_SIZE];
        int uBuffSize = BUFFER_SIZE;
        // Same two-pass buffer scheme, with the market ID narrowed to short.
        int nResult = hqService.HQGetNameTable(pInfo, uBuffSize, (short)uMarketID);
        if (nResult > 0)
        {
            pInfo = new byte[nResult + 1];
            uBuffSize = nResult + 1;
            hqService.HQGetNameTable(pInfo, uBuffSize, (short)uMarketID);
        }
        return PbH5Utils.getValidStr(pInfo);
    }

    /**
     * 获取市场状态
     * @param uMarketID	市场ID
     * @return json	市场状态
     */
    @Override
    @JavascriptInterface
    public String hqGetMarketStatus(int uMarketID)
    {
        if(!hasPermission())
            return "";
        byte[] pInfo = new byte[BUFFER_SIZE];
        int uBuffSize = BUFFER_SIZE;
        // Same two-pass buffer scheme, with the market ID narrowed to short.
        int nResult = hqService.HQGetMarketStatus(pInfo, uBuffSize, (short)uMarketID);
        if (nResult > 0)
        {
            pInfo = new byte[nResult + 1];
            uBuffSize = nResult + 1;
            hqService.HQGetMarketStatus(pInfo, uBuffSize, (short)uMarketID);
        }
        return PbH5Utils.getValidStr(pInfo);
    }

    /**
     * 获取当前行情数据
     * @param uTaskID	将条件设定的任务号
     * @param pContractIDs	合约集合，例如：“ss600600,ss600601,sh600602”
     * @param pFields	数据字段，参见PBStockNode
     * @return josn	行情数据
     */
    @Override
    @JavascriptInterface
    public String hqGetQuotation(int uTaskID, String pContractIDs, String pFields)
    {
        if(!hasPermission())
            return "";
        byte[] pInfo = new byte[BUFFER_SIZE];
        int uBuffSize = BUFFER_SIZE;
        // Same two-pass buffer scheme. The task ID is narrowed to short, while the contract list
        // and field list strings pass through unchanged.
        int nResult = hqService.HQGetQuotation(pInfo, uBuffSize, (short)uTaskID, pContractIDs, pFields);
        if (nResult > 0)
        {
            pInfo = new byte[nResult + 1];
            uBuffSize = nResult + 1;
            hqService.HQGetQuotation(pInfo, uBuffSize, (short)uTaskID, pContractIDs, pFields);
        }
        return PbH5Utils.getValidStr(pInfo);
    }

    /**
     * 获取当前基础数据信息
     * @param uMarketID	市场ID
     * @param pContractID	合约集合，例如：“ss600600,ss600601,sh600602”
     * @param uDataTask	将条件设定的任务号
     * @param pFields	数据字段，参见PBStockNode
     * @return josn	基础数据信息
     */
    @Override
    @JavascriptInterface
    public String hqGetBaseData(int uMarketID, String pContractID, int uDataTask, String pFields)
    {
        if(!hasPermission())
            return "";
        byte[] pInfo = new byte[BUFFER_SIZE];
        int uBuffSize = BUFFER_SIZE;
        // Only the market ID is narrowed to short; uDataTask stays an int in both calls.
        int nResult = hqService.HQGetBaseData(pInfo, uBuffSize, (short)uMarketID, pContractID, uDataTask, pFields);
        if (nResult > 0)
        {
            pInfo = new byte[nResult + 1];
            uBuffSize = nResult + 1;
            hqService.HQGetBaseData(pInfo, uBuffSize, (short)uMarketID, pContractID, uDataTask, pFields);
        }
        return PbH5Utils.getValidStr(pInfo);
    }

    /**
     * 获取当前分时数据
     * @param uTaskID	将条件设定的任务号
     * @param pContractID	合约ID
     * @param pDate	日期，格式“YYYY-mm-DD”
     * @return josn	分时数据
     */
    @Override
    @JavascriptInterface
    public String hqGetTrend(int uTaskID, String pContractID, String pDate)
    {
        if(!hasPermission())
            return "";
        byte[] pInfo = new byte[BUFFER_SIZE];
        int uBuffSize = BUFFER_SIZE;
        // Same two-pass buffer scheme, with the task ID narrowed to short.
        int nResult = hqService.HQGetTrend(pInfo, uBuffSize, (short)uTaskID, pContractID, pDate);
        if (nResult > 0)
        {
            pInfo = new byte[nResult + 1];
            uBuffSize = nResult + 1;
            hqService.HQGetTrend(pInfo, uBuffSize, (short)uTaskID, pContractID, pDate);
        }
        return PbH5Utils.getValidStr(pInfo);
    }

    /**
     * 获取当前T类数据
     * @param uTaskID	将条件设定的任务号
     * @param pContractID	合约ID
     * @param pDate	日期，格式“YYYY-mm-DD”
     * @return josn	T类数据
     */
    @Override
    @JavascriptInterface
    public String hqGetTick(int uTaskID, String pContractID, String pDate)
    {
        if(!hasPermission())
            return "";
        byte[] pInfo = new byte[BUFFER_SIZE];
        int uBuffSize = BUFFER_SIZE;
        // Same two-pass buffer scheme, with the task ID narrowed to short.
        int nResult = hqService.HQGetTick(pInfo, uBuffSize, (short)uTaskID, pContractID, pDate);
        if (nResult > 0)
        {
            pInfo = new byte[nResult + 1];
            uBuffSize = nResult + 1;
            hqService.HQGetTick(pInfo, uBuffSize, (short)uTaskID, pContractID, pDate);
        }
        return PbH5Utils.getValidStr(pInfo);
    }

    /**
     * 获取当前历史数据
     * @param uTaskID	将条件设定的任务号
     * @param pContractID	合约ID
     * @param uCount	数据个数
     * @param pDate	日期，格式“YYYYMMDD”
     * @return josn	历史数据
     */
    @Override
    @JavascriptInterface
    public String hqGetHistory(int uTaskID, String pContractID, int uCount, String pDate)
    {
        if(!hasPermission())
            return "";
        byte[] pInfo = new byte[BUFFER_SIZE];
        int uBuffSize = BUFFER_SIZE;
        // Same two-pass buffer scheme. The task ID is narrowed to short, while uCount stays an
        // int.
        int nResult = hqService.HQGetHistory(pInfo, uBuffSize, (short)uTaskID, pContractID, uCount, pDate);
        if (nResult > 0)
        {
            pInfo = new byte[nResult + 1];
            uBuffSize = nResult + 1;
            hqService.HQGetHistory(pInfo, uBuffSize, (short)uTaskID, pContractID, uCount, pDate);
        }
        return PbH5Utils.getValidStr(pInfo);
    }

    /**
     * 获取行情排名数据
     * @param uTaskID	将条件设定的任务号
     * @param uSubTaskID	子任务号
     * @param pContractIDsJson	如果是全市场查询，传入市场ID，C++内将遍历市场。如果单个市场，传入合约ID；如果查询具体合约，传入多个合约ID。例子：全市场 “01”，单个市场“02”，多个合约“s600600”
     * @return josn	行情排名数据
     */
    @Override
    @JavascriptInterface
    public String hqGetContractRank(int uTaskID, int uSubTaskID, String pContractIDsJson)
    {
        if(!hasPermission())
            return "";
        byte[] pInfo = new byte[BUFFER_SIZE];
        int uBuffSize = BUFFER_SIZE;
        // Unlike most getters, both task IDs stay ints here and are not narrowed.
        int nResult = hqService.HQGetContractRank(pInfo, uBuffSize, uTaskID, uSubTaskID, pContractIDsJson);
        if (nResult > 0)
        {
            pInfo = new byte[nResult + 1];
            uBuffSize = nResult + 1;
            hqService.HQGetContractRank(pInfo, uBuffSize, uTaskID, uSubTaskID, pContractIDsJson);
        }
        return PbH5Utils.getValidStr(pInfo);
    }

    /**
     * 获取各类通用数据信息，通用数据任务内会临时保存
     * @param uTaskID	将条件设定的任务号
     * @param pTaskName	临时任务名称
     * @return josn	通用数据
     */
    @Override
    @JavascriptInterface
    public String hqGetGeneralData(int uTaskID, String pTaskName)
    {
        if(!hasPermission())
            return "";
        byte[] pInfo = new byte[BUFFER_SIZE];
        int uBuffSize = BUFFER_SIZE;
        // Same two-pass buffer scheme, with the task ID kept as an int.
        int nResult = hqService.HQGetGeneralData(pInfo, uBuffSize, uTaskID, pTaskName);
        if (nResult > 0)
        {
            pInfo = new byte[nResult + 1];
            uBuffSize = nResult + 1;
            hqService.HQGetGeneralData(pInfo, uBuffSize, uTaskID, pTaskName);
        }
        return PbH5Utils.getValidStr(pInfo);
    }

    /**
     * 获取数据精度
     * @param merchName 商品代码
     * @param merchType 市场ID
     * @return int 数据精度
     */
    @Override
    @JavascriptInterface
    public int hqGetPriceRate(String merchName, String merchType)
    {
        if(!hasPermission())
            return -1;
        // Read through the PbLocalDataAccess singleton instead of hqService, so no buffer sizing
        // or retry is involved. The same holds for every method down to getHQZLHY.
        return PbLocalDataAccess.getInstance().getHQPriceRate(merchName, merchType);
    }

    /**
     * 获取到期日
     * @param merchName 商品代码
     * @param merchType 市场ID
     * @return String 到期日
     */
    @Override
    @JavascriptInterface
    public String hqGetDueDate(String merchName, String merchType)
    {
        if(!hasPermission())
            return "";
        return PbLocalDataAccess.getInstance().getHQDueDate(merchName, merchType);
    }

    /**
     * 获取品种对应的小数点精度
     * @param merchName 品种代码
     * @param merchType 品种市场
     * @return int 小数点位数
     */
    @Override
    @JavascriptInterface
    public int hqGetPriceDecimal(String merchName, String merchType)
    {
        if(!hasPermission())
            return -1;
        return PbLocalDataAccess.getInstance().getHQPriceDecimal(merchName, merchType);
    }

    /**
     * 获取合约的组别标志
     * @param merchName 商品代码
     * @param merchType 市场ID
     * @return int 组别标志
     */
    @Override
    @JavascriptInterface
    public int hqGetGroupFlag(String merchName, String merchType)
    {
        if(!hasPermission())
            return -1;
        return PbLocalDataAccess.getInstance().getHQGroupFlag(merchName, merchType);
    }

    /**
     * 获取合约市场+合约代码返回的从行情字段ID为1,500,502,504的字段封成的json数据
     * @param merchName 商品代码
     * @param merchType 市场ID
     * @return json
     */
    @Override
    @JavascriptInterface
    public String hqGetZDInfo(String merchName, String merchType)
    {
        if(!hasPermission())
            return "";
        return PbLocalDataAccess.getInstance().getHQZDInfo(merchName, merchType);
    }

    /**
     * 获取合约的最新价
     * @param merchName 商品代码
     * @param merchType 市场ID
     * @return 最新价
     */
    @Override
    @JavascriptInterface
    public String hqGetNowPrice(String merchName, String merchType)
    {
        if(!hasPermission())
            return "";
        return PbLocalDataAccess.getInstance().getHQNowPrice(merchName, merchType);
    }

    /**
     * 获取合约的上一基准价
     * @param merchName 商品代码
     * @param merchType 市场ID
     * @return 上一基准价
     */
    @Override
    @JavascriptInterface
    public String hqGetLastBasePrice(String merchName, String merchType)
    {
        if(!hasPermission())
            return "";
        return PbLocalDataAccess.getInstance().getHQLastBasePrice(merchName, merchType);
    }

    /**
     * 根据合约市场、代码查询合约档位
     * @param pContractID 商品代码
     * @param pMarketID 市场ID
     * @return 合约档位
     */
    @Override
    @JavascriptInterface
    public int hqGetOptionStrikeUnit(String pContractID, String pMarketID)
    {
        if(!hasPermission())
            return -1;
        // The argument order here is contract first, then market, matching the parameter names
        // rather than the merchName and merchType pair used above.
        return PbLocalDataAccess.getInstance().getOptionStrikeUnit(pContractID, pMarketID);
    }

    /**
     * 返回指定个数的最近浏览行情的品种信息数组
     * @param num 数组长度
     * @return Full information 最近浏览的数据信息，数据格式为：[{contractId: 品种代码, marketId: 市场ID, hqType: 行情类型}, …]
     */
    @Override
    @JavascriptInterface
    public String getHQDetailRecentBrowe(int num)
    {
        if(!hasPermission())
            return "";
        // num is passed straight through; this method adds no bounds check on it.
        return PbLocalDataAccess.getInstance().getHQDetailRecentBrowsed(num);
    }

    /**
     * 获取指定个数的合约列表
     * @param num 个数
     * @return（PBStockRecord 组成的json）
     */
    @Override
    @JavascriptInterface
    public String getHQZLHY(int num)
    {
        if(!hasPermission())
            return "";
        return PbLocalDataAccess.getInstance().getHQZLHYWithNum(num);
    }

    /**
     * 查找合约信息
     * @param contractId 合约ID
     * @param marketId 市场ID
     * @return Full information 合约信息
     */
    @Override
    @JavascriptInterface
    public String getHQInfo(String contractId, String marketId)
    {
        if(!hasPermission())
            return "";
        // pItem starts as a fresh PbNameTableItem and is filled only when a name table exists for
        // the market.
        PbNameTableItem pItem = new PbNameTableItem();
        // marketId is parsed with PbSTD.StringToInt and then narrowed to short for the name-table
        // lookup.
        int iMarketID = PbSTD.StringToInt(marketId);

        PbNameTable pNameTable = PbHQDataManager.getInstance().getNameTable((short) iMarketID);
        if(pNameTable != null)
        {
            pNameTable.getItemData(pItem, iMarketID, contractId);
        }

        JSONObject jsonObject = new JSONObject();
        // With a table, the reply uses pItem's ContractName and its Multiplier as a string,
        // without checking whether getItemData found the contract. Without a table, the reply is
        // {"name":"","multiplier":""}.
        if (pNameTable != null) {
            jsonObject.put("name", pItem.ContractName);
            jsonObject.put("multiplier", String.valueOf(pItem.Multiplier));
        } else {
            jsonObject.put("name", "");
            jsonObject.put("multiplier", "");
        }

        // The reply always has exactly the two keys name and multiplier.
        return jsonObject.toJSONString();
    }

    /**
     * 根据行情的市场和合约ID获取对应的交易市场和交易代码
     * @param contractId 合约ID
     * @param marketId 市场ID
     * @param iGroupFlag 新股组别
     * @return WTInfo 合约信息
     */
    @Override
    @JavascriptInterface
    public String hqGetWTInfo(String contractId, String marketId, int iGroupFlag)
    {
        if(!hasPermission())
            return "";
        // The name-table lookup matches getHQInfo. When no table exists, pItem keeps the values of
        // a freshly constructed item.
        PbNameTableItem pItem = new PbNameTableItem();
        int iMarketID = PbSTD.StringToInt(marketId);

        PbNameTable pNameTable = PbHQDataManager.getInstance().getNameTable((short) iMarketID);
        if(pNameTable != null)
        {
            pNameTable.getItemData(pItem, iMarketID, contractId);
        }

        // The trade-side data is chosen only by iGroupFlag, independent of the market passed in.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(iGroupFlag);
        String nsMarket;
        // The trade market is derived from marketId alone, with -1 as the second argument.
        // Integer.valueOf throws NumberFormatException for a null or non-numeric marketId.
        nsMarket = PbTradeData.GetTradeMarketFromHQMarket(Integer.valueOf(marketId), -1);
        // The trade code is computed from pItem's ContractID, ExchContractID and MarketID, so it
        // depends on the name-table lookup above.
        String nsContract = tradeData.GetTradeCodeFromHQCode(pItem.ContractID, pItem.ExchContractID, pItem.MarketID);
        // Reply shape: {"WTCode": trade code, "WTMarket": trade market}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("WTCode", nsContract);
        jsonObject.put("WTMarket", nsMarket);

        return jsonObject.toJSONString();
    }

    /**
     * 根据市场ID获取合约的行情类型
     */
    @Override
    @JavascriptInterface
    public int hqGetHqType(String contractId, String marketId, int nGp)
    {
        if(!hasPermission())
            return -1;
        // The branches run in order and the first predicate that matches decides the result, so a
        // market passing both the first test and a later one gets the first branch's value. nGp
        // goes only to the predicates that take it. Each result is produced by PbSTD.StringToInt
        // on a literal, and "9" is the fallback.
        int HQType = 0;
        if( PbDataTools.isStockQH(PbSTD.StringToInt(marketId),nGp) )
        {
            HQType = PbSTD.StringToInt("8");
        }
        else if(PbDataTools.isStockQHQiQuan(PbSTD.StringToInt(marketId),nGp))
        {
            HQType = PbSTD.StringToInt("8");
        }
        else if(PbDataTools.isStockQiQuan(PbSTD.StringToInt(marketId)))
        {
            HQType = PbSTD.StringToInt("6");
        }
        else if(PbDataTools.isStockZQ(PbSTD.StringToInt(marketId)))
        {
            HQType = PbSTD.StringToInt("0");
        }
        else if(PbDataTools.isStockXH(PbSTD.StringToInt(marketId),nGp))
        {
            HQType = PbSTD.StringToInt("10");
        }
        else if(PbDataTools.isStockSHGoldXH(PbSTD.StringToInt(marketId),nGp) || PbDataTools.isStockSHGoldTD(PbSTD.StringToInt(marketId),nGp))
        {
            HQType = PbSTD.StringToInt("7");
        }
        else if(PbDataTools.isStockCash_GuPiao(PbSTD.StringToInt(marketId)) || PbDataTools.isStockCash_QH(PbSTD.StringToInt(marketId),nGp))
        {
            HQType = PbSTD.StringToInt("10");
        }
        else
        {
            HQType = PbSTD.StringToInt("9");
        }
        return HQType;
    }
    /**
     * 获取行情合约的交易时间段
     */
    @Override
    @JavascriptInterface
    public String getHQTradeTimeSection(String contractId, String marketId)
    {
        // pStock starts as a fresh PbStockRecord. If no contract matches, its MarketID and
        // GroupOffset keep their initial values and still drive the group lookup below.
        PbStockRecord pStock = new PbStockRecord();
        int iMarketID = PbSTD.StringToInt(marketId);

        PbNameTable pNameTable = PbHQDataManager.getInstance().getNameTable((short) iMarketID);
        if(pNameTable != null)
        {
            // Linear scan bounded by getNum(iMarketID). The first entry whose MarketID equals the
            // parsed market and whose ContractID equals contractId, ignoring case, ends the loop.
            // A null contractId throws once an entry with that market is reached.
            for (int i = 0; i < pNameTable.getNum(iMarketID); i++)
            {
                PbNameTableItem item = pNameTable.getItemData(i);
                if (item != null)
                {
                    if (item.MarketID == iMarketID)
                    {
                        if (contractId.equalsIgnoreCase(item.ContractID))
                        {
                            pStock.MarketID = item.MarketID;
                            pStock.GroupOffset = item.GroupOffset;
                            break;
                        }
                    }
                }
            }
        }

        // Session info comes from the market group found by market ID and group offset, with null
        // as the middle argument. TradeFields gives the session count, and four Start and End
        // entries are copied.
        PbMarketBasicInfo.PbMarketGroupInfo pInfo = PbHQDataManager.getInstance().getMarketInfo().searchMarketGroupInfo(pStock.MarketID, null, pStock.GroupOffset);
        pStock.TradeFields = pInfo.TradeFields;
        PbSTD.memcpy(pStock.Start, pInfo.Start, 4);
        PbSTD.memcpy(pStock.End, pInfo.End, 4);

        String pTemp = "";
        if (pStock.TradeFields > 0)
        {
            // The array is put into the JSON object before it is filled. This works because the
            // map keeps the same array reference, which the loop fills before serialization.
            String[] mFieldsArray = new String[pStock.TradeFields];
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("hqTradeTimeSection", mFieldsArray);
            for (byte i = 0; i < pStock.TradeFields; i++)
            {
                // Each session becomes "start-end" from getTimeSringhhmm of the matching Start and
                // End entries. Two sessions give {"hqTradeTimeSection":[first, second]}.
                mFieldsArray[i] = String.format("%s-%s", PbSTD.getTimeSringhhmm(pStock.Start[i]),
                PbSTD.getTimeSringhhmm(pStock.End[i]));
            }
            pTemp = jsonObject.toJSONString();
        }

        // An empty string is returned when TradeFields is zero or less.
        return pTemp;
    }

    /**
     * Hook required by the base class; it reports this module as PbMODULE_NAME.HQ.
     */
    @Override
    protected PbMODULE_NAME getCurrentModuleEnum()
    {
        return PbMODULE_NAME.HQ;
    }
}

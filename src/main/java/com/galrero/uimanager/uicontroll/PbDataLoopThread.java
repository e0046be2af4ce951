/*
 * Drains three command queues on three worker threads and routes each command by its type: full
 * query answers, frame progress, pushes, timeouts and module status changes. Most handlers first
 * update the shared data managers (quote, trade, self-stock, startup-query) and then, when a
 * Handler was given, post a UI message whose Bundle carries the command's ids and, depending on
 * the case, its JSON. Status changes for module 90000 also drive reconnection, local
 * connection-status broadcasts and loading of market info and name tables from the quote service.
 * All three threads share dispatchCommand, the running flag and the lazily filled hqModuleObject,
 * so start must be called before anything is processed.
 */
package com.galrero.uimanager.uicontroll;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQDef;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbDataLoopThread {

    /**
     * Each queue is drained by its own thread, so commands from different queues may be handled at
     * the same time and in any relative order, while commands of one queue are dispatched in the
     * order getCommand returns them.
     */
    PbDataLoopQueue primaryQueue;
    PbDataLoopQueue secondaryQueue;
    PbDataLoopQueue tertiaryQueue;

    Thread primaryLoopThread;
    Thread secondaryLoopThread;
    Thread tertiaryLoopThread;

    /*运行标志*/
    private boolean running = false;

    /**
     * Holder for the quote service; mModuleObj stays null until a status change looks it up
     * through queryModule, and the filled holder is then reused by later commands on any of the
     * threads.
     */
    private PbModuleObject hqModuleObject = null;
    private PbModuleObject tradeModuleObject = null;

    /**
     * Target of every UI message; the dispatch handlers check it for null before posting.
     */
    private Handler handler;

    /**
     * Only stores the queues and handler and creates the module holders; no thread exists until
     * start is called.
     */
    public PbDataLoopThread(PbDataLoopQueue pqueue, PbDataLoopQueue squeue, PbDataLoopQueue tqueue, Handler handler)
    {
        primaryQueue = pqueue;
        secondaryQueue = squeue;
        tertiaryQueue = tqueue;
        this.handler = handler;

        hqModuleObject = new PbModuleObject();
        tradeModuleObject = new PbModuleObject();
    }

    /**
     * 开启数据处理线程
     */
    public void start(){
        // Set before the threads are created so each loop's first check passes.
        running = true;
        primaryLoopThread = new Thread(new Runnable(){

            @Override
            public void run() {
                // The flag is tested only between commands, so after stop a thread still finishes
                // its current getCommand and dispatch before leaving the loop.
                while (running) {
                    PbDataCommand command = primaryQueue.getCommand();
                    dispatchCommand(command);
                }
            }
        });
        primaryLoopThread.start();

        // Same loop as the primary thread, over the secondary queue.
        secondaryLoopThread = new Thread(new Runnable(){

            @Override
            public void run() {
                while (running) {
                    PbDataCommand command = secondaryQueue.getCommand();
                    dispatchCommand(command);
                }
            }
        });
        secondaryLoopThread.start();

        // Same loop again, over the tertiary queue.
        tertiaryLoopThread = new Thread(new Runnable(){

            @Override
            public void run() {
                while (running) {
                    PbDataCommand command = tertiaryQueue.getCommand();
                    dispatchCommand(command);
                }
            }
        });
        tertiaryLoopThread.start();
    }

    /**
     * 停止数据处理线程
     */
    public void stop()
    {
        // Only clears the flag; it neither interrupts the threads nor waits for them to end.
        running = false;
    }

    /** 按命令类型分发数据命令 */
    private void dispatchCommand(PbDataCommand command){
        // A null from getCommand is skipped and the loop simply asks again.
        if (command == null) {
            return;
        }

        // Command types not listed fall to default and are dropped without any UI message.
        switch (command.mCommandType) {
            case PbDataCommand.COMMAND_DATA_ALL_RETURN:{
                handleDataResponse(command);

                break;
            }

            case PbDataCommand.COMMAND_DATA_REP_RETURN:
            {
                handleFrameProgress(command);

                break;
            }

            case PbDataCommand.COMMAND_DATA_PUSH:
            {
                //通知界面行情推送.
                handlePushData(command);

                break;
            }

            case PbDataCommand.COMMAND_DATA_TIME_OUT:{
                //通知界面查询超时
                handleQueryTimeout(command);
                break;
            }

            case PbDataCommand.COMMAND_STATUS_CHANGE:
            {
                handleStatusChange(command);

                break;
            }

            default:
                break;
        }
    }

    /**
     * Parses a complete query answer into the data manager for its module, then posts
     * MSG_UI_DATA_ALL_RETURN whenever a handler exists, whatever the module or function number.
     */
    private void handleDataResponse(PbDataCommand command)
    {
        //收到了查询应答
        int ModuleID = command.mModuleID;
        int FunctionNo = command.mFunctionNo;
        JSONObject jData = command.mJsonData;
        boolean need_notify = true;
        // For module 90000 only stock, option, global-parameter and quotation function numbers are
        // parsed into PbHQDataManager; other function numbers go straight on to the startup-query
        // manager and the UI.
        switch (ModuleID) {
            case 90000:
            {
                //行情Module
                switch (FunctionNo)
                {
                    case PbHQDef.HQFN_STOCKS: //基础数据
                    {
                        PbHQDataManager.getInstance().parseStockInfoData(jData);
                        need_notify = false;
                        break;
                    }
                    case PbHQDef.HQFN_OPTIONS: //期权基础数据
                    {
                        PbLog.d("期权基础信息返回...==");
                        PbHQDataManager.getInstance().parseOptionInfoData(jData);
                        need_notify = false;
                        break;
                    }
                    case PbHQDef.HQFN_GLOBALPARA: //全局参数信息
                    {
                        PbHQDataManager.getInstance().parseGlobalParamInfoData(jData);
                        need_notify = false;
                        break;
                    }
                    case PbHQDef.HQFN_QUOTATION: //在本地保存行情
                    {
                        PbHQDataManager.getInstance().parseHQQuotationData(jData, FunctionNo);
                        need_notify = false;
                        break;
                    }
                    default:
                        break;
                }

                // Runs for every module-90000 answer, parsed or not, so the startup-query manager
                // sees each one that arrives.
                PbHQStartQueryManager.getInstance().onDataAllReturn(command);

                break;
            }
            case 90002:
            {
                //交易查询返回
                if (FunctionNo != 0)//功能号为0时不处理
                {
                    // Error code, mhOwner, mhRecv and mReservid are passed so the trade manager
                    // can match the answer; skipped when FunctionNo is 0, though the UI message
                    // below is still posted.
                    PbJYDataManager.getInstance().parseJYData(jData, FunctionNo, command.mErrorcode, command.mhOwner, command.mhRecv, command.mReservid);
                }

                break;
            }
            case 90005:
            {
                // Module 90005 answers go to the self-stock manager whatever their function
                // number.
                PbSelfStockManager.getInstance().parseSelfStock(jData);
                break;
            }
            default:
                break;
        }

        //通知界面数据返回
        if (handler != null) {
            // obtainMessage takes a pooled Message already targeted at this handler.
            Message msg = handler.obtainMessage();
            msg.what = PbUIMsgDef.MSG_UI_DATA_ALL_RETURN;

            // These key strings are what a receiver of MSG_UI_DATA_ALL_RETURN must read back.
            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", ModuleID);
            bundle.putInt("reservId", command.mReservid);
            bundle.putInt("owner", command.mhOwner);
            bundle.putInt("recver", command.mhRecv);
            bundle.putInt("requestNO", command.mReqNo);
            bundle.putInt("functionNO", FunctionNo);
            // errorCode is the only value stored as a long.
            bundle.putLong("errorCode", command.mErrorcode);
            bundle.putInt("isLastPack", command.mIsLastPack);
            bundle.putInt("size", command.mJsonDataSize);
            bundle.putSerializable("jData", command.mJsonData);

            if (need_notify)
            {
                bundle.putSerializable("jData", command.mJsonData);
            }

            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Only forwards progress to the UI; no data manager sees partial frames, and allFrame and
     * currentFrame travel together, e.g. currentFrame 3 with allFrame 10.
     */
    private void handleFrameProgress(PbDataCommand message)
    {
        //收到了数据的进度应答
        //通知界面数据进度
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = PbUIMsgDef.MSG_UI_DATA_REP_RETURN;

            Bundle bundle = new Bundle();
            bundle.putInt("moduleId",  message.mModuleID);
            bundle.putInt("reservId",  message.mReservid);
            bundle.putInt("owner",  message.mhOwner);
            bundle.putInt("recver",  message.mhRecv);
            bundle.putInt("requestNO",  message.mReqNo);
            bundle.putInt("functionNO",  message.mFunctionNo);
            bundle.putInt("allFrame",  message.mAllFrame);
            bundle.putInt("currentFrame",  message.mCurFrame);
            bundle.putInt("size",  message.mJsonDataSize);
            bundle.putSerializable("jData", message.mJsonData);

            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * need_send_msg decides whether any UI message is posted at all, while need_notify only
     * decides whether jData is attached to it.
     */
    private void handlePushData(PbDataCommand message)
    {
        boolean need_send_msg = true;
        int moduleID = message.mModuleID;
        int FunctionNo = message.mFunctionNo;
        JSONObject jData = message.mJsonData;

        boolean need_notify = false;
        switch (moduleID) {
            case 90000:
                //处理推送数据
                switch (FunctionNo) {
                    // Heartbeats are logged and produce no UI message.
                    case PbHQDef.HQFN_HEARBEAT:
                        PbLog.d("HQPUSH", "heartbeat");
                        need_send_msg = false;
                        break;
                    // Quotation and index-quotation pushes are stored locally before the UI is
                    // told, and the message carries jData.
                    case PbHQDef.HQFN_QUOTATION:
                        PbHQDataManager.getInstance().parseHQQuotationData(jData, FunctionNo);
                        need_notify = true;
                        break;
                    case PbHQDef.HQFN_IDXQUOT:
                        PbHQDataManager.getInstance().parseHQQuotationData(jData, FunctionNo);
                        need_notify = true;
                        break;
                    case PbHQDef.HQFN_MKSTATUS:
                        //市场状态变更.。。。。。。
                        PbLog.d("==>", "HQFN_MKSTATUS 市场状态改变!");
                        // The parser's boolean return decides whether a UI message goes out;
                        // need_notify stays false here, so that message never carries jData.
                        need_send_msg = PbHQDataManager.getInstance().parseMarketStatusData(jData);
                        break;
                    default:
                        need_notify = true;
                        break;
                }
                break;
            case 90002:
                //处理交易推送
                PbJYDataManager.getInstance().parseJYPushData(jData, FunctionNo, message.mErrorcode, message.mReservid);
                need_notify = true;
                break;

            default:
                // Pushes from any other module are not parsed here but still reach the UI with
                // jData.
                need_notify = true;
                break;
        }

        if (handler != null && need_send_msg) {
            Message msg = handler.obtainMessage();
            msg.what = PbUIMsgDef.MSG_UI_DATA_PUSH;

            Bundle bundle = new Bundle();
            bundle.putInt("moduleId",  message.mModuleID);
            bundle.putInt("reservId",  message.mReservid);
            bundle.putInt("functionNO",  message.mFunctionNo);

            // size is sent even when jData is left out.
            bundle.putInt("size",  message.mJsonDataSize);

            if (need_notify)
            {
                bundle.putSerializable("jData", message.mJsonData);
            }

            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * The startup-query manager sees every timeout, whatever its module, before the UI is told.
     */
    private void handleQueryTimeout(PbDataCommand message)
    {
        //查询超时
        PbHQStartQueryManager.getInstance().processHQStartupQueryTimeout(message);

        // Only module 90000 timeouts trigger the reconnect check in PbGlobalData.
        if (message.mModuleID == 90000)
        {
            PbGlobalData.getInstance().hqReconnectCheck();
        }

        //通知界面查询超时
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = PbUIMsgDef.MSG_UI_DATA_TIME_OUT;

            // Timeout bundles carry ids only, with no size and no jData.
            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", message.mModuleID);
            bundle.putInt("reservId", message.mReservid);
            bundle.putInt("owner", message.mhOwner);
            bundle.putInt("recver", message.mhRecv);
            bundle.putInt("requestNO", message.mReqNo);
            bundle.putInt("functionNO", message.mFunctionNo);

            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    //模块当前状态
    private void handleStatusChange(PbDataCommand message)
    {
        PbLog.e("SKYTEST","processStatusChange start");
        // Stays true on every path, so a status message is posted whenever a handler exists.
        boolean need_send_msg = true;

        boolean need_notify = true;
        //模块当前状态
        int ModuleID = message.mModuleID;
        int status = message.mStatus;
        JSONObject jData = message.mJsonData;

        if (90000 == ModuleID) {
            if (status == PbHQDef.HQS_COM_DISCONNET) {
                //断开连接后通知UI
                PbLog.d("==>HQS_COM_DISCONNET");
                // Broadcast before the reconnect decision, so listeners learn of the disconnect
                // even when no reconnect follows.
                broadcastConnectStatus(status);

                //错误号小于等于-1000时，需要用户重新登录交易以后行情才能重连，其他错误号自动重连网络
                String errId = jData != null ? jData.getAsString("ErrID") : null;
                // Reconnect unless ErrID parses to -1000 or lower: ErrID "-1001" gives -1001 and
                // disables it, while ErrID "-5" or no ErrID keeps it. Without a reconnect,
                // need_notify stays true and the UI receives jData.
                boolean needReconnect = true;
                if((errId != null) && (!errId.isEmpty()))
                {
                    int Id = PbSTD.StringToInt(errId);
                    if(Id <= -1000)
                    {
                        needReconnect = false;
                        jData.getAsString("Error");
                    }
                }

                if(needReconnect)
                {
                    // The quote service is looked up only while the holder is empty; later
                    // disconnects reuse it.
                    if (hqModuleObject != null && hqModuleObject.mModuleObj == null) {
                        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModuleObject);
                    }

                    // If the lookup left mModuleObj null, neither the token check nor the
                    // reconnect runs and the UI still gets jData.
                    if (hqModuleObject.mModuleObj != null) {

                        // An expired cloud token sends MSG_UI_MODULE_REG_TOKEN instead of
                        // reconnecting, and the status message below still carries jData.
                        if(PbGlobalData.getInstance().isCloudCertifyTokenExpired())
                        {
                            notifyTokenExpired();
                            PbLog.d("CloudCertifyTokenExpired");
                        }
                        else
                        {
                            //如果行情断开连接，则重新发起连接
                            ((PbHQService) (hqModuleObject.mModuleObj)).HQReConnect(-1);
                            PbLog.d("HQReconnect");
                            // After a reconnect request the status message goes out without jData.
                            need_notify = false;
                        }
                    }
                }
            } else if (status == PbHQDef.HQS_COM_CONNECTING) {
                //正在连接时通知UI
                PbLog.d("==>HQREconnect connecting");
                // The connecting state reaches listeners by broadcast; the status message omits
                // jData.
                broadcastConnectStatus(status);
                need_notify = false;
            } else if (status == PbHQDef.HQS_COM_SRVREADY) {
                PbLog.d("==>HQS_COM_SRVREADY");
                // Server-ready is broadcast and its status message keeps jData.
                broadcastConnectStatus(status);
            } else if (status == PbHQDef.HQS_COM_CONNECT) {
                // Plain connect is neither broadcast nor sent with jData.
                need_notify = false;
            } else if (status == PbHQDef.HQS_COM_MKTREADY) {
                //如果有的市场的数据比较慢，可能这里会进不来，需要手动获取一下。
                if (jData != null) {
                    // Markets is cast to a JSON array of entries whose toString parses to a market
                    // id.
                    JSONArray marketJA = (JSONArray) jData.get("Markets");
                    if (marketJA != null) {
                        int size = marketJA.size();
                        //获取市场信息
                        if (hqModuleObject != null && hqModuleObject.mModuleObj == null) {
                            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModuleObject);
                        }

                        // One buffer is reused for every market; 6144 is also passed as its
                        // length, and only a positive return is treated as data received.
                        byte jsonByte[] = new byte[6144];
                        for (int i = 0; i < size; i++) {
                            int marketId = PbSTD.StringToInt(marketJA.get(i).toString());
                            boolean isExist = PbHQDataManager.getInstance().isMarketInfoExist(marketId);
                            // 已存在的市场不再向底层取市场信息
                            int rececount = !isExist && hqModuleObject.mModuleObj != null ? ((PbHQService) (hqModuleObject.mModuleObj)).HQGetMarketInfo(jsonByte, 6144, (short) marketId) : -1;
                            // Known markets are skipped without calling the service, and a missing
                            // service yields -1, so nothing is parsed. Example: Markets ["1","2"]
                            // with market 1 already known calls HQGetMarketInfo only for 2.
                            if (!isExist && rececount > 0) {
                                JSONObject mData = null;
                                try {
                                    // On a parse failure the stack trace is printed and a null
                                    // mData is still passed to parseMarketInfoData.
                                    mData = (JSONObject) JSONValue.parse(jsonByte);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                PbHQDataManager.getInstance().parseMarketInfoData(mData, marketId);
                            }
                        }
                    }
                }
                // Market-ready status messages go out without jData, whether or not any market was
                // fetched.
                need_notify = false;
            }
            else if (status == PbHQDef.HQS_COM_CODEREADY)
            {
                if(jData != null){
                    JSONArray marketJA = (JSONArray)jData.get("Markets");
                    if (marketJA != null) {
                        int size = marketJA.size();
                        //获取市场信息
                        if(hqModuleObject!=null&&hqModuleObject.mModuleObj == null){
                            PbPlatMainController.getInstance().queryModule("PbModuleHQ",0,hqModuleObject);
                        }
                        // Name tables load in the order the markets are listed; like market-ready,
                        // this status is sent without jData.
                        loadNameTables(marketJA);
                    }
                }
                need_notify = false;
            }
        }
        else
        {
            // Statuses of modules other than 90000 trigger no local work and are sent without
            // jData.
            need_notify = false;
        }

        PbLog.e("SKYTEST", "processStatusChange before send");

        if (need_send_msg == true && handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS;

            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", ModuleID);
            bundle.putInt("reservId", message.mReservid);
            bundle.putInt("status",  message.mStatus);
            bundle.putInt("size",  message.mJsonDataSize);

            if (need_notify)
            {
                bundle.putSerializable("jData", jData);
            }

            msg.setData(bundle);
            handler.sendMessage(msg);
            PbLog.e("SKYTEST", "processStatusChange end send");
        }
    }

    /**
     * Parses every market id first, then loads each table, and logs the milliseconds spent over
     * both passes.
     */
    private void loadNameTables(JSONArray marketJA)
    {
        int size = marketJA.size();
        long timeStart = System.currentTimeMillis();

        int [] markets = new int[size];
        for (int i = 0; i < size; i++) {
            int market = PbSTD.StringToInt(marketJA.get(i).toString());
            markets[i] = market;
        }

        for (int i = 0; i < size; i++) {
            loadNameTable(markets[i]);
        }

        PbLog.d("tmark", " get name table from native. time:" + (System.currentTimeMillis() - timeStart));
    }

    /**
     * Skips markets whose name table already exists and does nothing while the quote service has
     * not been looked up; market is narrowed to short for the existence check but passed as int to
     * the service.
     */
    private void loadNameTable(int market)
    {
        boolean isExist = PbHQDataManager.getInstance().isNameTableExist((short)market);

        if(!isExist){
            if(hqModuleObject.mModuleObj != null)
            {
                int rececount;
                PbNameTable nameTb = new PbNameTable();
                rececount = ((PbHQService) hqModuleObject.mModuleObj).HQGetNameTableBinary(nameTb, market);
                // Only a positive return stores the table; otherwise nothing is stored, so a later
                // code-ready status tries that market again.
                if(rececount > 0){
                    PbHQDataManager.getInstance().setCodeTableDataFromNative(nameTb,market);
                }
            }
        }
    }

    /**
     * Posts MSG_UI_MODULE_REG_TOKEN for module 90000 with a small JSON object whose err is 0;
     * moduleId is stored through putSerializable as a boxed Integer.
     */
    private void notifyTokenExpired()
    {
        Message msg = handler.obtainMessage();
        msg.what = PbUIMsgDef.MSG_UI_MODULE_REG_TOKEN;

        Bundle bundle = new Bundle();
        JSONObject jData = new JSONObject();
        jData.put("data", "认证过期");
        jData.put("err", 0);

        bundle.putSerializable("moduleId", 90000);
        bundle.putSerializable("jData", jData);

        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Sends an in-process local broadcast with action hqConnectStatusChange and the status in
     * extra hqConnectStatus, using the context held by PbGlobalData.
     */
    private void broadcastConnectStatus(int status)
    {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        Intent intent = new Intent();
        intent.setAction("hqConnectStatusChange");
        intent.putExtra("hqConnectStatus", status);
        lbm.sendBroadcast(intent);
    }
}

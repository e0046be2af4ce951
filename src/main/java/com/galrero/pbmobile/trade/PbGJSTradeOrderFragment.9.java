package com.galrero.pbmobile.trade;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

//贵金属委托平仓页面
@Instrumented
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String CHAOYI_LABEL = "超一";

    private PbAlertDialog alertDialog;

    private int accountIndex;

    private int[] requestCodes;

    private JSONObject holdJson;

    private float priceStep = 0.0001f;
    private int priceDecimals = 4;

    private Timer mTimer = null;

    LinearLayout contentLayout;

    ViewFlipper viewFlipper;

    int mDefaultPosition = listLimit - 5;



    View bottomButtonLayout;

    private int hqChannelId;

    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordKJFS;






    private void showQuanPingConfirm(Message msg)
    {
        PbJYDataManager.getInstance().resetOnlineTime();
        int position = msg.arg1;
        JSONArray chicangArray = null;
        JSONObject chicangObj;
        if (holdJson == null)
            return;
        chicangArray = (JSONArray)holdJson.get("data");

        if (chicangArray == null)
        {
            return;
        }
        if (position > (chicangArray.size() - 1))
        {
            return ;
        }
        chicangObj = (JSONObject)chicangArray.get(position);
        // The earlier bound check already returns for this case, so this second check never fires
        // once get has succeeded.
        if (position >= chicangArray.size()) {
            return;
        }
        boolean quanPingBZ = true;
        // A side of 0 in field 112 sets quanPingBZ to true, which is passed on to the
        // frozen-quantity lookup; any other numeric value sets it false.
        float QuantityType = PbSTD.StringToValue(chicangObj.b("112"));
        if (QuantityType == 0)
        {
            quanPingBZ = true;
        }
        else
        {
            quanPingBZ = false;
        }

        //获取是否是平今的
        char PingJinZhangHu = '2';
        if (PbTradeData.IsTradeMarketSupportPingJin(chicangObj.b("54"))) {
            String PJBZSt = chicangObj.b("503");
            if (PJBZSt != null) {
                PingJinZhangHu = PJBZSt.charAt(0);
            }
        }

        boolean isPingJin = false;
        if (PingJinZhangHu == '2'){
            isPingJin = false;
        }
        else if (PingJinZhangHu == '1') {
            isPingJin = true;
        }

        //获取合约名称
        String HYMC = chicangObj.b("64");
        if (HYMC == null || HYMC.isEmpty())
            HYMC = chicangObj.b("63");

        chicangObj.b("136");

        //获取市场号
        String ShiChangDM = chicangObj.b("63");
        String ShiChangZH = chicangObj.b("54");

        String keyongSt = chicangObj.b("137");

        // Field 137 must be present here: a null value throws on equalsIgnoreCase before any later
        // check runs.
        if (keyongSt.equalsIgnoreCase("-99999999"))
        {
            int DJSL = 0;
            if (isPingJin == false)
            {
                // The frozen quantity comes from the normal pool unless the position is flagged as
                // a close-today account, in which case the today-frozen figure is used instead.
                DJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(ShiChangDM, ShiChangZH, quanPingBZ, 0);
            }
            else
            {
                DJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(ShiChangDM, ShiChangZH, quanPingBZ, 0);
            }

            // When field 137 carries the -99999999 marker, available quantity is recomputed as
            // held quantity (field 135) minus frozen quantity, clamped at zero; e.g. 10 held and 3
            // frozen gives 7, while 2 held and 5 frozen gives 0. Integer.valueOf throws if field
            // 135 is missing or not an integer.
            int KYSL = Integer.valueOf(chicangObj.b("135")).intValue() - DJSL;
            if (KYSL < 0)
            {
                KYSL = 0;
            }
            keyongSt = PbSTD.IntToString(KYSL);
        }

        // The shared close-all record is cleared before refilling so no field from a previous
        // order survives into this one.
        mTradeRecordQBPC.clear();

        JSONObject mainObject = (JSONObject) holdJson;
        JSONArray subArray = (JSONArray) mainObject.get("data");
        JSONObject obj = (JSONObject) subArray.get(position);
        //获取合约代码
        String HYDM = obj.b("63");
        String SCDM = obj.b("54");
        mTradeRecordQBPC.mMarketCode = SCDM;
        mTradeRecordQBPC.mStockCode = HYDM;
        //买卖类别
        String MMLBST = obj.b("112");
        // The closing side is the opposite of the held side: a held side of '0' gives a sell-close
        // ('1'), anything else gives a buy-close ('0'). charAt(0) throws if field 112 is empty.
        char mMLLB = MMLBST.charAt(0);
        String JYLX = "买入平仓";
        if (mMLLB == '0')
        {
            mTradeRecordQBPC.mMMLB = '1';
            JYLX = "卖出平仓";
        }
        else
        {
            mTradeRecordQBPC.mMMLB = '0';
            JYLX = "买入平仓";
        }

        //获取贵金属行情数据
        StringBuffer szResultContractCode = new StringBuffer();
        int nHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(SCDM, HYDM,szResultContractCode,null);

        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, (short)nHQMarket,szResultContractCode.toString(),false);

        int orderType = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_GJS",0);

        // The last argument true makes price type 0 read the close-all over-one setting rather
        // than the quick-reverse one.
        String WTJG = getOrderPrice(orderType,stockRecord,mTradeRecordQBPC.mMMLB,true);

        //判断平仓价格
        if (orderType == 0 || orderType == 2 || orderType == 1)
        {
            if (PbSTD.StringToValue(WTJG) == 0)
            {
                new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg("无法获取正确的价格")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                                MethodInfo.onClickEventEnd();
                                return;
                            }
                        }).show();
                return;
            }
        }

        mTradeRecordQBPC.mWTPrice = WTJG;
        mTradeRecordQBPC.mWTSL = keyongSt;

        if (isPingJin)
        {
            //平今的客户
            mTradeRecordQBPC.mKPBZ = '2';
        }
        else
        {
            mTradeRecordQBPC.mKPBZ = '1';
        }

        // The covered marker is appended only to the price text shown in the dialog; mWTPrice was
        // already set from the bare price above.
        if (mTradeRecordQBPC.mBDFlag == 1)
        {
            WTJG += " 备兑";
        }




        String GDZH = "";
        String XWH = "";
        //获取股东账号,普通委托,无返回,直接获取就好了
        GDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(SCDM, "");
        //获取席位号,普通委托,无返回,直接获取就好了
        XWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(SCDM);

        mTradeRecordQBPC.mGDZH = GDZH;
        mTradeRecordQBPC.mXWH = XWH;

        mTradeRecordQBPC.mSJType = '0';

        // When confirmation is turned off, the order is sent at once; otherwise it is sent only
        // from the dialog's confirm button.
        boolean isJinJi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS",true);

        if (!isJinJi)
        {
            requestWTWithFlag(mTradeRecordQBPC,true);
        }
        else
        {
            // One dialog instance is reused: an open one is dismissed and cleared before new
            // content goes in, so content from an earlier order does not carry over.
            if (alertDialog != null) {
                alertDialog.dismiss();
            } else {
                alertDialog = new PbAlertDialog(getActivity()).builder();
            }
            alertDialog.clear();
            alertDialog.setTitle("委托确认")
                    .setOptionInfo(HYMC, mTradeRecordQBPC.mStockCode,WTJG,mTradeRecordQBPC.mWTSL,null)
                    .setOptionJYLX(JYLX)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认全部平仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                            requestWTWithFlag(mTradeRecordQBPC,true);
                            MethodInfo.onClickEventEnd();
                            return;
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                            return;
                        }
                    }).show();
        }

    }

    /**
     * Quick reverse: closes the selected position and opens the same quantity on the opposite
     * side, filling both shared records before handing them to PbGjsKJFSManager.
     */
    private void showKJFSConfirm(Message msg)
    {
        PbJYDataManager.getInstance().resetOnlineTime();
        int position = msg.arg1;
        JSONArray chicangArray = null;
        JSONObject chicangObj;
        if (holdJson == null)
            return;
        chicangArray = (JSONArray)holdJson.get("data");

        if (chicangArray == null)
        {
            return;
        }
        if (position > (chicangArray.size() - 1))
        {
            return ;
        }
        chicangObj = (JSONObject)chicangArray.get(position);
        if (position >= chicangArray.size()) {
            return;
        }
        boolean quanPingBZ = true;
        float QuantityType = PbSTD.StringToValue(chicangObj.b("112"));
        if (QuantityType == 0)
        {
            quanPingBZ = true;
        }
        else
        {
            quanPingBZ = false;
        }

        //获取合约名称
        String HYMC = chicangObj.b("64");
        if (HYMC == null || HYMC.isEmpty())
            HYMC = chicangObj.b("63");

        chicangObj.b("136");

        //获取市场号
        String ShiChangDM = chicangObj.b("63");
        String ShiChangZH = chicangObj.b("54");

        //获取是否是平今的
        char PingJinZhangHu = '2';
        if (PbTradeData.IsTradeMarketSupportPingJin(chicangObj.b("54"))) {
            String PJBZSt = chicangObj.b("503");
            if (PJBZSt != null) {
                PingJinZhangHu = PJBZSt.charAt(0);
            }
        }

        boolean isPingJin = false;
        if (PingJinZhangHu == '2'){
            isPingJin = false;
        }
        else if (PingJinZhangHu == '1') {
            isPingJin = true;
        }

        String keyongSt = chicangObj.b("137");

        if (keyongSt.equalsIgnoreCase("-99999999"))
        {
            int DJSL = 0;
            if (isPingJin == false)
            {
                DJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(ShiChangDM, ShiChangZH, quanPingBZ, 0);
            }
            else
            {
                DJSL = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(ShiChangDM, ShiChangZH, quanPingBZ, 0);
            }

            int KYSL = Integer.valueOf(chicangObj.b("135")).intValue() - DJSL;
            if (KYSL < 0)
            {
                KYSL = 0;
            }
            keyongSt = PbSTD.IntToString(KYSL);
        }

        // Both records are cleared because this flow fills the close record and the open record
        // together.
        mTradeRecordQBPC.clear();
        mTradeRecordKJFS.clear();

        JSONObject mainObject = (JSONObject) holdJson;
        JSONArray subArray = (JSONArray) mainObject.get("data");
        JSONObject obj = (JSONObject) subArray.get(position);
        //获取合约代码
        String HYDM = obj.b("63");
        String SCDM = obj.b("54");

        // Unlike the close-all flow, market and contract here come from the first read of the
        // position, which is the same array element as obj.
        mTradeRecordKJFS.mMarketCode = ShiChangZH;
        mTradeRecordQBPC.mMarketCode = ShiChangZH;
        mTradeRecordKJFS.mStockCode = ShiChangDM;
        mTradeRecordQBPC.mStockCode = ShiChangDM;
        //买卖类别
        String MMLBST = obj.b("112");
        char mMLLB = MMLBST.charAt(0);
        String JYLX = "买入平仓";
        if (mMLLB == '0')
        {
            mTradeRecordQBPC.mMMLB = '1';
            JYLX = "卖出平仓";
        }
        else
        {
            mTradeRecordQBPC.mMMLB = '0';
            JYLX = "买入平仓";
        }
        // The open leg takes the same side as the close leg: closing a held buy means selling, and
        // the reverse opens a new sell.
        String JYLX2 = "";
        if (mTradeRecordQBPC.mMMLB == '0') {
            JYLX2 = "买入开仓";
            mTradeRecordKJFS.mMMLB = '0';
        } else if (mTradeRecordQBPC.mMMLB == '1') {
            JYLX2 = "卖出开仓";
            mTradeRecordKJFS.mMMLB = '1';
        }




        //获取贵金属行情数据
        StringBuffer szResultContractCode = new StringBuffer();
        int nHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(SCDM, HYDM,szResultContractCode,null);

        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, (short)nHQMarket,szResultContractCode.toString(),false);

        int orderType = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_GJS",0);
        // Both legs price from one quote with the quick-reverse over-one setting; either price
        // being zero stops the whole reverse, so neither leg is sent.
        String WTJG = getOrderPrice(orderType,stockRecord,mTradeRecordQBPC.mMMLB,false);
        String WTJG2 = getOrderPrice(orderType,stockRecord,mTradeRecordKJFS.mMMLB,false);

        if (orderType == 0 || orderType == 2 || orderType == 1)
        {
            float JGZ = PbSTD.StringToValue(WTJG);
            float JGZ2 = PbSTD.StringToValue(WTJG2);

            if (JGZ == 0 || JGZ2 == 0)
            {
                new PbAlertDialog(mActivity).builder()
                        .setTitle("提示")
                        .setMsg("无法获取正确的价格")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                                MethodInfo.onClickEventEnd();
                                return;
                            }
                        }).show();
                return;
            }
        }

        //平仓委托价格
        mTradeRecordQBPC.mWTPrice = WTJG;
        //开仓委托价格
        mTradeRecordKJFS.mWTPrice = WTJG2;

        //平仓委托数量
        mTradeRecordQBPC.mWTSL = keyongSt;
        //开仓委托数量
        mTradeRecordKJFS.mWTSL = keyongSt;


        if (isPingJin)
        {
            //平今的客户
            mTradeRecordQBPC.mKPBZ = '2';
        }
        else
        {
            mTradeRecordQBPC.mKPBZ = '1';
        }

        // '0' marks the open leg; the close leg gets '1', or '2' for close-today accounts.
        mTradeRecordKJFS.mKPBZ = '0';


        String GDZH = "";
        String XWH = "";
        //获取股东账号,普通委托,无返回,直接获取就好了
        GDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(SCDM, "");
        //获取席位号,普通委托,无返回,直接获取就好了
        XWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(SCDM);

        mTradeRecordQBPC.mGDZH = GDZH;
        mTradeRecordQBPC.mXWH = XWH;

        mTradeRecordQBPC.mSJType = '0';


        mTradeRecordKJFS.mGDZH = GDZH;
        mTradeRecordKJFS.mXWH = XWH;

        mTradeRecordKJFS.mSJType = '0';

        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();





        //当前资金账号
        int accountID = PbJYDataManager.getInstance().getCurrentCid();

        boolean isJinJi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS",true);

        // The account id is read once here, before the dialog is shown, so a later confirm sends
        // with the account that was current when the dialog opened.
        if (!isJinJi)
        {
            PbGjsKJFSManager.getInstance().setQBFS(mTradeRecordQBPC,mTradeRecordKJFS);
            PbGjsKJFSManager.getInstance().processKJFS(hqChannelId,accountIndex,accountID, messageHandler);

        }
        else
        {
            alertDialog.setTitle("委托确认")
                    .setOptionInfo(HYMC, mTradeRecordQBPC.mStockCode,mTradeRecordQBPC.mWTPrice,mTradeRecordQBPC.mWTSL,null)
                    .setOptionJYLX(JYLX)
                    .setKJFS()
                    .setOptionInfo_fs(HYMC,mTradeRecordKJFS.mStockCode,mTradeRecordKJFS.mWTPrice,mTradeRecordKJFS.mWTSL)
                    .setOptionJYLX_fs(JYLX2)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认快捷反手", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                            PbGjsKJFSManager.getInstance().setQBFS(mTradeRecordQBPC,mTradeRecordKJFS);

                            PbGjsKJFSManager.getInstance().processKJFS(hqChannelId,accountIndex,accountID, messageHandler);
                            MethodInfo.onClickEventEnd();
                            return;
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                            return;
                        }
                    }).show();
        }

    }

    /**
     * Builds a cancel request for the order at index in today's cancellable list; out-of-range or
     * null entries return without doing anything.
     */
    private void showCancelOrderConfirm(int index) {
        PbJYDataManager.getInstance().resetOnlineTime();
        int position = index;

        final PbTradeLocalRecord mTradeRecordCD = new PbTradeLocalRecord();
        JSONArray jsonChedan = null;

        jsonChedan = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (jsonChedan == null)
        {
            return;
        }
        if (position > (jsonChedan.size() - 1))
        {
            return;
        }
        JSONObject object = (JSONObject) jsonChedan.get(position);
        if (object == null)
        {
            return;
        }
        String WTBH = object.b("65");
        String HYMC = object.b("64");

        mTradeRecordCD.mStockCode =  object.b("63");
        mTradeRecordCD.mWTBH = object.b("65");
        mTradeRecordCD.mWTSHJ = object.b("159");
        // This assigns the field to itself, so mGDZH keeps whatever value the new record started
        // with; the null check below then fills it from the market.
        mTradeRecordCD.mGDZH = mTradeRecordCD.mGDZH;
        mTradeRecordCD.mMarketCode = object.b("54");
        mTradeRecordCD.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(mTradeRecordCD.mMarketCode);
        mTradeRecordCD.mXDXW = object.b("162");
        mTradeRecordCD.mWTZT = object.b("156");
        mTradeRecordCD.mWTZTMC = object.b("157");
        mTradeRecordCD.mBiaodiCode = object.b("121");
        mTradeRecordCD.mBiaodiMC = object.b("122");
        mTradeRecordCD.mWTPrice = object.b("129");
        {
            // Remaining quantity is the order quantity (field 130) minus the filled quantity
            // (field 113); e.g. 10 ordered with 4 filled gives 6. A missing field counts as 0.
            int zongliang = 0;
            String ZLSt = object.b("130");
            if (ZLSt != null)
            {
                zongliang = (int)PbSTD.StringToValue(ZLSt);
            }

            String CJSLSt = object.b("113");
            if (CJSLSt != null)
            {
                zongliang -= (int)PbSTD.StringToValue(CJSLSt);
            }

            mTradeRecordCD.mWTSL = String.valueOf(zongliang);

        }

        String WTYY = object.b("44");

        String WTSHJ = mTradeRecordCD.mWTSHJ ;
        String WTZTMC = mTradeRecordCD.mWTZTMC;
        String WTJG = mTradeRecordCD.mWTPrice;
        String WTSL = mTradeRecordCD.mWTSL;

        if (mTradeRecordCD.mGDZH == null) {
            mTradeRecordCD.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(mTradeRecordCD.mMarketCode, "");
        }


        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog.clear();


        boolean isJinJi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS",true);

        if (!isJinJi)
        {

            // The request code is stored in slot 12 so the reply can be matched to this cancel.
            requestCodes[12] =  PbJYDataManager.getInstance().Request_WTCD(-1,
                    hqChannelId,
                    accountIndex,
                    mTradeRecordCD.mWTBH,
                    mTradeRecordCD.mWTSHJ,
                    mTradeRecordCD.mGDZH,
                    mTradeRecordCD.mMarketCode,
                    mTradeRecordCD.mStockCode,
                    mTradeRecordCD.mXWH,
                    mTradeRecordCD.mXDXW,WTYY);

            showProgress();
        }
        else
        {
            ArrayList<String> koulingArray = new ArrayList<String>();
            koulingArray.add("委托编号:");
            koulingArray.add(WTBH);
            koulingArray.add("委托时间:");
            koulingArray.add(WTSHJ);
            koulingArray.add("委托状态:");
            koulingArray.add(WTZTMC);
            koulingArray.add("合约名称:");
            koulingArray.add(HYMC);
            koulingArray.add("委托价格:");
            koulingArray.add(WTJG);
            koulingArray.add("撤单数量:");
            koulingArray.add(WTSL);
            alertDialog.setTitle("撤单确认")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setSelfDefinedTenTxt(koulingArray)

                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                            //撤单命令
                            requestCodes[12] =  PbJYDataManager.getInstance().Request_WTCD(-1,
                                    hqChannelId,
                                    accountIndex,
                                    mTradeRecordCD.mWTBH,
                                    mTradeRecordCD.mWTSHJ,
                                    mTradeRecordCD.mGDZH,
                                    mTradeRecordCD.mMarketCode,
                                    mTradeRecordCD.mStockCode,
                                    mTradeRecordCD.mXWH,
                                    mTradeRecordCD.mXDXW,WTYY);
                            // The custom text rows are reset on both buttons so the next use of
                            // the shared dialog starts without them.
                            alertDialog.reSetSelfDefinedTenTxt();
                            showProgress();
                            MethodInfo.onClickEventEnd();

                    return;
                }
            })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbGJSTradeOrderFragment.class);
                            alertDialog.reSetSelfDefinedTenTxt();
                            MethodInfo.onClickEventEnd();
                            return;
                        }
                    }).show();
        }



    }

    /**
     * The field is nulled even when no timer exists, so repeated calls are harmless.
     */
    private void cancelTimer() {
        if(mTimer!=null){
            mTimer.cancel();
        }
        mTimer = null;
    }

    /**
     * Maps a price-type setting to a quote field. Type 0 uses the opposite-side quote (sell uses
     * field 72, buy uses 73), optionally moved one priceStep toward the market and rounded to
     * priceDecimals. Type 1 reads field 5, type 2 swaps the sides of type 0, and types 3 and 4
     * read fields 70 and 71. Unknown types return an empty string.
     */
    private String getOrderPrice(int type,PbStockRecord stockRecord, char mmlb, boolean isQuanPingDingJi){

        int priceType = type;
        String WTJG = "";
        boolean isChaoYi = false;
        switch (priceType) {
            case 0:
                if (isQuanPingDingJi) {
                    isChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_GJS", false);
                } else {
                    isChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_GJS", false);
                }
                if (mmlb == '1') {
                    WTJG = PbViewTools.getStringByFieldID(stockRecord, 72);
                    if (isChaoYi) {
                        WTJG = PbViewTools.getPriceByStep(WTJG, priceStep, false, priceDecimals);
                    }
                } else {
                    WTJG = PbViewTools.getStringByFieldID(stockRecord, 73);
                    if (isChaoYi) {
                        WTJG = PbViewTools.getPriceByStep(WTJG, priceStep, true, priceDecimals);
                    }
                }
                break;
            case 1:
                WTJG = PbViewTools.getStringByFieldID(stockRecord, 5);
                break;
            case 2:
                if (mmlb == '1') {
                    WTJG = PbViewTools.getStringByFieldID(stockRecord, 73);
                } else {
                    WTJG = PbViewTools.getStringByFieldID(stockRecord, 72);
                }
                break;
            case 3:
                WTJG = PbViewTools.getStringByFieldID(stockRecord, 70);
                break;
            case 4:
                WTJG = PbViewTools.getStringByFieldID(stockRecord, 71);
                break;
            default:
                break;
        }
        return WTJG;
    }







}

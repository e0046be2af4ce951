/*
 * Utility methods for the in-app push notification and cloud-condition features: parsing online
 * push payloads into notification beans, filling message templates and building stock records from
 * beans. They also gate the condition-order, stop-loss/take-profit and alert web pages behind
 * registration, trade-login and cloud-account binding checks before opening them in a web view.
 * Most gating flows read a bind status from the PbBindAccountManager singleton through
 * checkCondition, then either run a caller's callback or show a dialog, the register page or the
 * binding flow. Navigation always ends in startActivityWithUrl, PbUIManager or the trade login
 * activity.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbYTZNotificationQueue;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.quick.PbTradeLoginActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbYTZUtils {
    public static final Object dialogManagementLock = new Object();
    /**
     * 当前消息是否被触发过
     */
    static HashMap<String, String> triggeredMessages = new HashMap<>();

    private PbYTZUtils() {}

    /**
     * Returns the bean at a zero-based position in the map's iteration order. Position -1, a null
     * map or an empty map give null, and a position past the last entry leaves the loop without a
     * match, so null is returned too.
     */
    public static PbNotificationBean getNotificationBeanFromPosition(Map<Long, PbNotificationBean> map, int position) {
        PbNotificationBean ret = null;
        if (position != -1 && map != null && !map.isEmpty()) {
            if (position - 1 > map.size()) {
                return null;
            }

            int i = 0;
            for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Long, PbNotificationBean> entry = (Map.Entry<Long, PbNotificationBean>) it.next();
                if (i++ == position) {
                    ret = entry.getValue();
                    break;
                }
            }
        } else {
            return null;
        }
        return ret;
    }

    /**
     * 处理在线消息请求的方法
     */
    public static void onLineMessage(Context context, Bundle bundle) {
        JSONObject jsonObject = (JSONObject) bundle.get("jData");
        if (jsonObject == null) {
            return;
        }
        PbNotificationBean wrapper = pareseOnlinePush(jsonObject);
        if (wrapper == null) {
            return;
        }
        if(!wrapper.needPopup){
            return;
        }
        if(isMessageTrigged(String.valueOf(wrapper.msgId))){
            return;
        }
        PbNotificationWrapper wrapperNotification = new PbNotificationWrapper(context,wrapper);
        wrapperNotification.showDialog();
    }

    /**
     * Rebuilds an ordered map from the parcelable list stored under
     * "pb_notification_custom_style", keyed by message id. An id of 0 is stored under key -1. When
     * two beans share a key, the later bean replaces the earlier one but keeps the earlier
     * insertion position, because LinkedHashMap does not reorder on re-put.
     */
    public static LinkedHashMap<Long,PbNotificationBean> getNotificationMapFromIntent(Intent intent){
        if (intent == null) {
            return null;
        }
        ArrayList<PbNotificationBean> arrayList = intent.getParcelableArrayListExtra("pb_notification_custom_style");
        LinkedHashMap<Long,PbNotificationBean> notificationMap = new LinkedHashMap<>();
        for (int i = 0;i<arrayList.size();i++){
            PbNotificationBean bean = arrayList.get(i);
            notificationMap.put(bean.msgId == 0?-1:bean.msgId,bean);
        }
        return notificationMap;
    }


    /**
     * For message types 4 and 6 the bean's market and code are trade-side values, so they are
     * converted to quote-side market and code before the lookup. For other types the market code
     * string is parsed directly as the market id. The group flag and contract name come from the
     * quote name table; with no table for that market they stay at the defaults of a fresh
     * PbNameTableItem.
     */
    public static PbStockRecord generateStockRecordObject(PbNotificationBean bean) {
        PbStockRecord stockRecord = new PbStockRecord();
        stockRecord.HQRecord = new PbHQRecord();
        int marketId = PbSTD.StringToInt(bean.marketCode);
        String contractId = bean.contractCode;

        if (bean.msgTypeInt == 4 || bean.msgTypeInt == 6) {
            StringBuffer hqCodeBuffer = new StringBuffer();
            StringBuffer hqMarketBuffer = new StringBuffer();
            marketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(bean.marketCode, bean.contractCode, hqCodeBuffer, hqMarketBuffer);
            contractId = hqCodeBuffer.toString();
        }
        // The market id is narrowed to short for both the record and its quote record, so values
        // outside the short range wrap.
        stockRecord.HQRecord.MarketID = stockRecord.MarketID = (short) marketId;
        stockRecord.HQRecord.ContractID = stockRecord.ContractID = contractId;
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(stockRecord.MarketID);
        PbNameTableItem item = new PbNameTableItem();
        if (nameTable != null) {
            nameTable.getItemData(item, stockRecord.MarketID, stockRecord.ContractID);
        }
        stockRecord.GroupFlag = item.GroupFlag;
        stockRecord.ContractName = item.ContractName;
        return stockRecord;
    }

    /**
     * An empty msgType or empty pMsg returns content unchanged. Any exception inside, such as a
     * too-short field array for type 4 or a null content, is caught, and the original content is
     * returned.
     */
    public static String getContent(String content, String pMsg, String msgType) {
        if(TextUtils.isEmpty(msgType)){
            return content;
        }
        if (TextUtils.isEmpty(pMsg)) {
            return content;
        }
        try {
            // pMsg is a comma-separated field list. For type "4" fixed positions 2, 3, 5 and 6
            // supply the open/close text, contract code, price and lots, which are laid out as
            // four tab-separated labelled lines joined by CRLF.
            String[] realMsgArray = pMsg.split(",");
            if(msgType.equalsIgnoreCase(String.valueOf(4))){
                String openCloseText = realMsgArray[2];
                String code = realMsgArray[3];
                String price = realMsgArray[5];
                String lots = realMsgArray[6];

                String routerText = "\t合约名称：";
                routerText = routerText.concat("\t\t\t\t").concat(code).concat("\r\n");
                routerText = routerText.concat("\t委托数量：").concat("\t\t\t\t").concat(lots).concat("\r\n");
                routerText = routerText.concat("\t委托价格：").concat("\t\t\t\t").concat(price).concat("\r\n");
                routerText = routerText.concat("\t开平方向：").concat("\t\t\t\t").concat(openCloseText);
                return routerText;
            } else {
                // Other types treat content as a template whose {n} markers pick field n of pMsg.
                // Example: content "Price {1} hit {0}" with pMsg "A,B" splits into "Price ", " hit
                // " and "", collects markers [1, 0], and yields "Price B hit A".
                LinkedList<Integer> keyList = new LinkedList<Integer>();
                String[] keyArray = content.split("\\{\\d+\\}", -1);
                Pattern pattern = Pattern.compile("\\{\\d+\\}");
                Matcher matcher = pattern.matcher(content);
                while (matcher.find()) {
                    keyList.add(getIndexFromPattern(matcher.group()));
                }
                String convertContent = "";
                int realArrayLength = realMsgArray.length;
                // The loop runs once per text piece. The split keeps empty pieces, so there is one
                // more piece than markers, and the last piece is followed by no field.
                for (int index = 0; index < keyArray.length; ++index) {
                    String realString = "";
                    int realStringIndex = index < keyList.size() ? keyList.get(index) : -1;
                    // A marker pointing past the last field, or a text piece with no following
                    // marker, contributes an empty string rather than failing.
                    if (realStringIndex > realArrayLength - 1 || realStringIndex == -1) {
                        realString = "";
                    } else {
                        realString = realMsgArray[realStringIndex];
                    }
                    convertContent = convertContent.concat(keyArray[index].concat(realString));
                }
                return convertContent;
            }
        }catch (Exception e){
            e.printStackTrace();
            return content;
        }
    }

    /**
     * Turns a marker such as "{12}" into 12, and returns -1 for text that is not exactly one
     * braced digit run. A digit run too large for int makes parseInt throw NumberFormatException.
     */
    public static int getIndexFromPattern(String pattern){
        if(!pattern.matches("\\{\\d+\\}")){
            return -1;
        }
        String index = pattern.substring(1, pattern.length() - 1);
        return Integer.parseInt(index);
    }

    /**
     * Returns null when the map holds more than one entry, "" when it is empty, and otherwise the
     * single key as text, for example "-1" for a bean whose message id was 0.
     */
    public static String getKeyFromSingleMap(LinkedHashMap<Long,PbNotificationBean> simpleMap){
        if(simpleMap.size()>1){
            return null;
        }
        String key = "";
        for(Long k : simpleMap.keySet()){
            key = String.valueOf(k);
        }
        return key;
    }

    /**
     * Thin delegate to the request service. It returns the service's own result code unchanged, as
     * do the two methods below.
     */
    public static int ytzGetMsgInfo(int msgCount, int msgType, String token, PbYunTZRequestService service){
        return service.GetMsgInfoById(msgCount,msgType,token);
    }

    public static int ytzLoadHDMsgTypes(byte[] serNoData, int dataLength, int reqCount, PbYunTZRequestService service){
        return service.LoadHDMsgTypes(serNoData,dataLength,reqCount);
    }

    public static int ytzLoadUnReadPopMsgs(byte[] serNo, int dataLength, int lastId, int reqCount, PbYunTZRequestService service){
        return service.LoadUnReadPopMsgs(serNo,dataLength,lastId,reqCount);
    }

    /**
     * Dispatches on the exact URL string, so url must be non-null because Java's switch on a
     * String dereferences it. Any URL outside these constants, including one that already carries
     * query parameters, opens nothing.
     */
    public static void startConditionalTransactionActivity(final Context context, boolean fromHq, final int market, final String code, final String url, int ext) {
        switch (url) {
            case "web0/modules/condition/index.html#/mobileList/1":
            case "web0/modules/condition/index.html#/pcList/2":
                startConditionListPage(context, url);
                break;
            case "web0/modules/condition/index.html#/setCon/3?":
                startAddConditionPage(context, fromHq, market, code);
                break;
            case "web0/modules/condition/index.html#/editCon/4?":
                startEditConditionPage(context, fromHq, market, code);
                break;
        }
    }

    /**
     * 点击实时条件的方法
     */
    public static void checkAndStartConditionListPage(Context context, String url, String loginType) {
        int status = checkCondition(loginType);
        if (status == 0) {
            startConditionListPage(context, url);
        } else {
            popCheckWindow(status);
        }
    }

    /**
     * Does nothing when there is no current trade user. Otherwise it gates the
     * stop-loss/take-profit mobile list page on that user's login type and opens it on the top
     * activity of the stack.
     */
    public static void onClickZSZY() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            String loginType = user.getLoginType();
            checkZSZYListPage(PbActivityStack.getInstance().currentActivity(), "web0/modules/stopProfit/index.html#/mobileList/1", loginType);
        }
    }

    public static void onClickCondition() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            String loginType = user.getLoginType();
            checkConditionListPage(PbActivityStack.getInstance().currentActivity(), "web0/modules/condition/index.html#/mobileList/1", loginType);
        }
    }

    /**
     * The caller's callback runs only once the bind check passes, either immediately or after
     * binding finishes successfully.
     */
    public static void onClickLineTrade(CheckInterface checkInterface) {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            String loginType = user.getLoginType();
            checkCondition(loginType, checkInterface);
        }
    }

    /**
     * 校验是否已经绑定实时委托交易以及是否绑定，进入实时条件的方法
     */
    public static void checkCondition(String loginType, final CheckInterface checkInterface) {
        int status = checkCondition(loginType);
        checkConditionOrPrompt(status, checkInterface, loginType);
    }

    public static void checkConditionListPage(final Context context, final String url, String loginType) {
        checkCondition(loginType, new CheckInterface() {
            @Override
            public void oncheckComplete() {
                startConditionListPage(context, url);
            }
        });
    }

    public static void checkZSZYListPage(final Context context, final String url, String loginType) {
        checkCondition(loginType, new CheckInterface() {
            @Override
            public void oncheckComplete() {
                startZSZYListPage(context, url);
            }
        });
    }

    /**
     * When no trade login type is known for the record's market and group flag, "8" is used, the
     * same fallback isConditionEnable applies.
     */
    public static void checkTurnToConditionDetailPage(
            final Context context,
            PbStockRecord stockRecord,
            final boolean fromHq,
            final int market,
            final String code,
            final String url,
            final int ext) {

        String loginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
        if (TextUtils.isEmpty(loginType)) {
            loginType = "8";
        }
        checkCondition(loginType, new CheckInterface() {
            @Override
            public void oncheckComplete() {
                startConditionalTransactionActivity(context, fromHq, market, code, url, ext);
            }
        });
    }

    /**校验窗口
     * @param status 校验的返回状态
     */
    private static void checkConditionOrPrompt(int status, final CheckInterface listener, String loginType) {
        if (status == 0 || !TextUtils.isEmpty(PbBindAccountManager.getInstance().getCurrentBindId())) {
            listener.oncheckComplete();
            return;
        } else if (status == -1 ||
                PbRegisterManager.getInstance().isVisitorWithoutToken()){
            PbRegisterManager.getInstance().showRegisterPage(false);
        } else if (status == -2) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg("交易未登录")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", (v) -> { })
                    .show();
            return;
        } else if (status == -3){
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg("云服务账号处理中，请稍后再试")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确定", (v) -> { })
                    .setNegativeButton("重试", (v) -> onBindClick(listener,v))
                    .show();
            return;
        } else {
            startAccountBinding(listener);
        }
    }

    /**
     * 绑定云端交易账号
     */
    private static final void onBindClick(final CheckInterface listener, View v) {
        startAccountBinding(listener);
    }

    /**
     * 绑定云端交易账号
     */
    private static void startAccountBinding(final CheckInterface listener) {
        PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
            @Override
            public void onBindingComplete() {
                listener.oncheckComplete();
            }
            @Override
            public void onBindingCancel() {
            }
            @Override
            public void onBindingError(String msg,boolean isSilent) {
                //用不弹窗的轮询方式来判断权限的话如果失败的话就不用截取提示信息了
                if(isSilent){
                    return;
                }
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                        .setMsg("云服务器连接失败，请稍后重试")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", (v) -> { })
                        .show();
            }
        });
        PbBindAccountManager.getInstance().startBindingAccount(createBindingProgress());
    }

    /**
     * Yields null when the top activity is missing or is not a PbBaseActivity. That null is passed
     * straight to startBindingAccount, so binding then runs without this progress indicator.
     */
    private static PbBindAccountManager.BindingProgress createBindingProgress() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null || !(activity instanceof PbBaseActivity)) {
            return null;
        }
        PbBaseActivity pbBaseActivity = (PbBaseActivity) activity;
        return pbBaseActivity.getBindingProgress("云服务查询中...");
    }

    /**
     * 进入止损止盈的入口
     */
    public static void checkAndStartZSZYListPage(Context context, String url, String loginType) {
        int status = checkCondition(loginType);
        if (status == 0) {
            startZSZYListPage(context, url);
        } else {
            popCheckWindow(status);
        }
    }

    /** 根据校验状态返回弹窗的提示信息
     */
    public static String getCheckWindowMessage(int status) {
        String message = "";
        if(status == -3){
            message = "正在绑定云交易账号";
        } else if (status == 0) {
            message = "云交易功能正常";
        } else if (status == -1 &&
                PbRegisterManager.getInstance().isVisitorWithoutToken()) {
            message = "认证未登录";
        } else if (status == -2) {
            message = "交易未登录";
        } else {
            message = "云交易未绑定 ";
        }
        return message;
    }

    /**
     * Shows nothing when no activity is on the stack. A visitor without token gets cancel and "go"
     * buttons, where "go" opens the register page; anyone else gets a single confirm button that
     * only closes the dialog.
     */
    public static void popCheckWindow(int status) {
        String message = getCheckWindowMessage(status);

        if (PbActivityStack.getInstance().currentActivity() == null) {
            return;
        }
        if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg(message)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButton("前往", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbRegisterManager.getInstance().showRegisterPage(false);
                        }
                    })
                    .show();
        } else {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg(message)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }
    }

    public static boolean isAlertEnable() {
        return !PbRegisterManager.getInstance().isVisitorWithoutToken();
    }



    /**
     * 根据纯文本消息返回解析后的对象
     */
    public static PbNotificationBean pareseOnlinePush(JSONObject jsonObject) {
        String title = jsonObject.getAsString("title");
        String content = jsonObject.getAsString("content");
        String pContent = jsonObject.getAsString("p");
        String msgType = jsonObject.getAsString("type");
        String msgId = jsonObject.getAsString("id");
        int msgTypeInt = PbSTD.StringToInt(msgType);
        if(!(msgTypeInt == 4 ||
                 msgTypeInt == 5 ||
                 msgTypeInt == 6)){
            return null;
        }
        // A popup flag that parses to 0 is replaced by 1, so such messages are treated as wanting
        // a popup.
        int needPopup = PbSTD.StringToInt(jsonObject.getAsString("l"));
        if(needPopup == 0){
            needPopup = 1;
        }
        return new PbNotificationBean(msgId,pContent,msgTypeInt,title,content,needPopup);
    }

    /**
     * Stores the id with a placeholder value; only key presence is checked by isMessageTrigged.
     */
    public static void addMessageToTriggedMap(String msgId){
        triggeredMessages.put(msgId,"true");
    }

    public static boolean isMessageTrigged(String msgId){
        if(triggeredMessages.containsKey(msgId)){
            return true;
        }else{
            return false;
        }

    }


    /**
     * Every status check in this class goes through here: 0 means the cloud feature is usable, and
     * the negative values are handled by checkConditionOrPrompt and getCheckWindowMessage.
     */
    public static int checkCondition(String loginType) {
        return PbBindAccountManager.getInstance().getBindStatus(loginType);
    }

    /**
     * Returns false for a visitor without token before any status lookup. Otherwise it returns
     * true only for status 0, using login type "8" when none is known for the market and group
     * flag.
     */
    public static boolean isConditionEnable(short marketId, short groupFlag) {
        if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
            return false;
        }
        String loginType = PbDataTools.getTradeLoginType(marketId, groupFlag);
        if (TextUtils.isEmpty(loginType)) {
            loginType = "8";
        }
        int status = checkCondition(loginType);
        if (status == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A visitor without token is sent to the register page instead when the stock detail page is
     * configured to require registration. Otherwise the shared current-stock list is cleared, and
     * the detail page is opened through a UI command carrying market, code and group flag extras.
     */
    public static void turnToDetailPage(Activity baseActivity, PbStockRecord stockRecord) {
        if (stockRecord == null) {
            return;
        }
        if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
            if (PbGlobalData.getInstance().isNeedCheckRegLogin(
                    PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
                PbRegisterManager.getInstance().showRegisterPage(false);
                return;
            }
        }
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        Intent intent = new Intent();
        intent.putExtra("market", stockRecord.MarketID);
        intent.putExtra("code", stockRecord.ContractID);
        intent.putExtra("groupflag", stockRecord.GroupFlag);
        PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, baseActivity, intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    /**
     * Opens only the two known list URLs; any other value opens nothing.
     */
    public static void startConditionListPage(Context context, String url) {
        if (url.equals("web0/modules/condition/index.html#/mobileList/1")) {
            startActivityWithUrl(context, "web0/modules/condition/index.html#/mobileList/1");
        } else if (url.equals("web0/modules/condition/index.html#/pcList/2")) {
            startActivityWithUrl(context, "web0/modules/condition/index.html#/pcList/2");
        }
    }

    /**
     * fromHq selects quote-side parameter names and otherwise trade-side ones. For example, market
     * 1 and code "ABC" with fromHq true give
     * "web0/modules/condition/index.html#/setCon/3?hqMarket=1&hqCode=ABC".
     */
    public static void startAddConditionPage(Context context, boolean fromHq, int marketId, String stockCode) {
        String market = String.valueOf(marketId);
        String url = !fromHq
                ? "web0/modules/condition/index.html#/setCon/3?".concat("wtMarket=" + market + "&wtCode=" + stockCode)
                : "web0/modules/condition/index.html#/setCon/3?".concat("hqMarket=" + market + "&hqCode=" + stockCode);
        startActivityWithUrl(context, url);
    }

    public static void startEditConditionPage(Context context, boolean fromHq, int marketId, String stockCode) {
        String market = String.valueOf(marketId);
        String url = !fromHq
                ? "web0/modules/condition/index.html#/editCon/4?".concat("wtMarket=" + market + "&wtCode=" + stockCode)
                : "web0/modules/condition/index.html#/editCon/4?".concat("hqMarket=" + market + "&hqCode=" + stockCode);
        startActivityWithUrl(context, url);
    }

    /**
     * Dispatches on the exact URL string like startConditionalTransactionActivity; unknown URLs
     * open nothing, and a null url throws.
     */
    public static void startZXZYTransactionActivity(final Context context,
                                                    boolean fromHq,
                                                    final String market,
                                                    final String code,
                                                    final String url,
                                                    final String openCloseDirection,
                                                    final String todayOrHistory,
                                                    final String proId) {

        switch (url) {
            case "web0/modules/stopProfit/index.html#/mobileList/1":
            case "web0/modules/stopProfit/index.html#/pcList/2":
                startZSZYListPage(context, url);
                break;
            case "web0/modules/stopProfit/index.html#/slAdd?":
                startAddZSZYPage(context, fromHq, market, code, openCloseDirection, todayOrHistory);
                break;
            case "web0/modules/stopProfit/index.html#/slmodify?":
                startEditZSZYPage(context, proId);
                break;
        }
    }

    public static void startZSZYListPage(Context context, String url) {
        if (url.equals("web0/modules/stopProfit/index.html#/mobileList/1")) {
            startActivityWithUrl(context, "web0/modules/stopProfit/index.html#/mobileList/1");
        } else if (url.equals("web0/modules/stopProfit/index.html#/pcList/2")) {
            startActivityWithUrl(context, "web0/modules/stopProfit/index.html#/pcList/2");
        }
    }

    /**
     * Without a plan id the modify page opens with no query at all.
     */
    public static void startEditZSZYPage(Context context, String proId) {
        String url = proId != null ? "web0/modules/stopProfit/index.html#/slmodify?".concat("plantId=" + proId) : "web0/modules/stopProfit/index.html#/slmodify?";
        startActivityWithUrl(context, url);
    }

    /**
     * The direction and today flag are always appended after the market and code. Because these
     * are joined by string concatenation, a null value appears as the text "null".
     */
    public static void startAddZSZYPage(Context context,
                                        boolean fromHq,
                                        String market,
                                        String code,
                                        String openCloseDirection,
                                        String todayOrHistory) {
        String url = fromHq ? "web0/modules/stopProfit/index.html#/slAdd?".concat("hqMarket=" + market + "&hqCode=" + code) : "web0/modules/stopProfit/index.html#/slAdd?".concat("wtMarket=" + market + "&wtCode=" + code);
        url = url.concat("&direction=" + openCloseDirection)
                .concat("&todayFlag=" + todayOrHistory);
        startActivityWithUrl(context, url);
    }

    /**
     * Both callbacks run the same navigation to the add-condition page with quote-side parameters
     * and ext -1. The first runs when trade login is already in place, the second after a later
     * binding completes.
     */
    public static void onLoginConditionDetail(Activity activity,
                                        PbStockRecord stockRecord, int requestCode) {
        onLoginCondition(activity, stockRecord, requestCode, new LoginComplete() {
            @Override
            public void onLoginComplete() {
                checkTurnToConditionDetailPage(activity, stockRecord, true, stockRecord.MarketID, stockRecord.ContractID, "web0/modules/condition/index.html#/setCon/3?", -1);
            }
        }, new
                        ConditionBindComplete() {
                            @Override
                            public void onBindComplete() {
                                checkTurnToConditionDetailPage(activity, stockRecord, true, stockRecord.MarketID, stockRecord.ContractID, "web0/modules/condition/index.html#/setCon/3?", -1);
                            }
                        });
    }

    /**
     * When checkTradeLogin fails it has already opened the register page or the trade login
     * activity. In that case only a binding listener is registered, and only when
     * bindCompleteListener is non-null; its cancel and error callbacks do nothing.
     */
    public static void onLoginCondition(Activity activity,
                                         PbStockRecord stockRecord, int requestCode, LoginComplete completeListener,
                                         ConditionBindComplete bindCompleteListener) {
        if (checkTradeLogin(activity, stockRecord, requestCode)) {
            completeListener.onLoginComplete();
        } else {
            if (bindCompleteListener != null) {
                PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                    @Override
                    public void onBindingComplete() {
                        bindCompleteListener.onBindComplete();
                    }
                    @Override
                    public void onBindingCancel() {
                    }
                    @Override
                    public void onBindingError(String msg, boolean isSilent) {
                    }
                });
            }
        }
    }

    /**
     * Checks run in this order: registration (only when needRegLogin is set), a non-null record,
     * at least one online connection for the record's login type, and then the login flag of the
     * last such connection. Each failure except the first two opens the trade login activity with
     * the given request code before returning false.
     */
    public static boolean checkTradeLogin(Activity activity, boolean needRegLogin, PbStockRecord stockRecord, int requestCode) {
        if (needRegLogin && PbRegisterManager.getInstance().isVisitorWithoutToken()) {
            PbRegisterManager.getInstance().showRegisterPage(false);
            return false;
        }
        if (stockRecord == null) {
            return false;
        }
        String loginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
        ArrayList<Integer> cidArr = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        if (cidArr == null || cidArr.size() == 0) {
            startTradeLogin(activity, loginType, requestCode);
            return false;
        }

        if (cidArr != null && cidArr.size() > 0) {
            int cid = cidArr.get(cidArr.size() - 1);
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
            if (tradeData == null || !tradeData.mTradeLoginFlag) {
                startTradeLogin(activity, loginType, requestCode);
                return false;
            }
        }

        return true;
    }

    public static boolean checkTradeLogin(Activity activity, PbStockRecord stockRecord, int requestCode) {
        return checkTradeLogin(activity, true, stockRecord, requestCode);
    }

    /**
     * Started for a result, so the calling activity receives requestCode in onActivityResult when
     * the login screen finishes.
     */
    private static void startTradeLogin(Activity activity, String loginType, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("USE_LOGINTYPE", true);
        intent.putExtra("LOGINTYPE", loginType);
        intent.putExtra("NEW_QUICK_TRADE_WINDOW", true);
        intent.setClass(activity, PbTradeLoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the edit-condition page with the given id appended as conditionID.
     */
    public static void startContractRevise(Context context, String revisePageId) {
        String url = "web0/modules/condition/index.html#/editCon/4?conditionID=" + revisePageId;
        startActivityWithUrl(context, url);
    }

    /**
     * Unlike checkTradeLogin, this uses the full connection list for the login type rather than
     * the online one, checks its first entry, and opens no screen. It returns false when there is
     * no connection or no trade data.
     */
    public static boolean checkLoginStatus(String loginType) {
        PbTradeData tradeData = null;
        ArrayList<Integer> cidArrayFromLoginType = PbJYDataManager.getInstance().getCidArrayFromLoginType(loginType);
        if (cidArrayFromLoginType != null && cidArrayFromLoginType.size() > 0) {
            int cid = cidArrayFromLoginType.get(0);
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        }
        if (tradeData != null && tradeData.mTradeLoginFlag) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the alert-setting URL with quote-side market and code, for example market 1 and code
     * "ABC" give "…#/alert/3?hqMarket=1&hqCode=ABC".
     */
    public static void startAlertSettingActivity(Context context, int marketId, String stockCode) {
        String market = String.valueOf(marketId);
        String url = "web0/modules/alerted/index.html#/alert/3?";
        url = url.concat("hqMarket=").concat(market)
                .concat("&hqCode=").concat(stockCode);
        startActivityWithUrl(context, url);
    }

    public static void startAlertListActivity(Context context) {
        startActivityWithUrl(context, "web0/modules/alerted/index.html#/mobileList/1");
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as an application
     * context. Every web page in this class is opened here with the relative URL and a fixed
     * "goback=0" extra.
     */
    public static void startActivityWithUrl(Context context, String url) {
        Intent intent = new Intent(context, PbWebViewNoNativeTitleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("goback", "goback=0");
        context.startActivity(intent);
    }

    /**
     * The message is always marked read through the service. The system notification is cancelled
     * only on request, using the id that the notification queue holds for this message id.
     */
    public static void setMsgRead(PbYunTZRequestService ytzService, Context context, String _pMsgId, boolean shouldDeleteNotification) {
        ytzService.UpdateReaded(_pMsgId);
        if (!shouldDeleteNotification) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(PbYTZNotificationQueue.getInstance().getNotificationId(_pMsgId));
    }


    /**
     * Callback run once a bind check has passed, either at once or after binding completes.
     */
    public interface CheckInterface {
        public void oncheckComplete();
    }

    /**
     * Callback run by onLoginCondition when trade login is already in place.
     */
    public interface LoginComplete {
        public void onLoginComplete();
    }

    /**
     * Callback run by onLoginCondition after a binding started elsewhere completes.
     */
    public interface ConditionBindComplete {
        public void onBindComplete();
    }
}

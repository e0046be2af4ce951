package com.galrero.pbmobile.ytz.pbytzui;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbMustReadMsgDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 查询各消息类型的历史消息，并获取及展示未读的弹出消息
 */
public class PbYTZQueryMsgOnAppLaunchManager {
    private static volatile PbYTZQueryMsgOnAppLaunchManager instance;

    private final PbYunTZRequestService yunTzService;
    private static final int   bufferSize  = 2048;
    private static final int   defaultExpireDays  = 15;
    private              HashSet<Integer> historyReqNos;
    private              HashSet<Integer> infoReqNos;
    private LinkedHashMap<Long, PbNotificationBean> pendingReadMessages;

    private PbYTZQueryMsgOnAppLaunchManager() {
        yunTzService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
    }

    public static PbYTZQueryMsgOnAppLaunchManager getInstance () {
        if (instance == null) {
            synchronized (PbYTZQueryMsgOnAppLaunchManager.class) {
                if (instance == null) {
                    instance = new PbYTZQueryMsgOnAppLaunchManager();
                }
            }
        }
        return instance;
    }

    /**
     * 查询默认指定的消息类型的历史信息
     */
    public void queryMsgOnAppStart (int cid, int userNo) {
        if (yunTzService.IsServiceReady() < 0) {
            return;
        }
        String json = loadMsgTypes();
        JSONObject msgObj = null;
        try {
            msgObj = (JSONObject) JSONValue.parse(json);
        } catch (Exception e) {
        }
        if (msgObj == null) {
            return;
        }
        JSONArray jsonArray = (JSONArray) msgObj.get("Messages");
        if ((jsonArray == null) || jsonArray.isEmpty()) {
            return;
        }
        historyReqNos = new HashSet<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject item = (JSONObject) jsonArray.get(i);
            int typeId = PbSTD.StringToInt(item.getAsString("typeid"));
            if (typeId > 0) {
                int reqNo = queryMsgHistory(yunTzService, cid, userNo, typeId,"");
                historyReqNos.add(reqNo);
            }
        }
    }

    private String loadMsgTypes () {
        byte[] buffer = new byte[bufferSize];
        int    len    = yunTzService.LoadHDMsgTypes(buffer, buffer.length, 3);
        if (len != 0) {
            if  (len > 0) {
                buffer = new byte[len + 1];
                yunTzService.LoadHDMsgTypes(buffer, buffer.length, 3);
            } else {
                return "";
            }
        }
        return PbH5Utils.getValidStr(buffer);
    }

    private String loadUnreadPopMessages () {
        PbGlobalData globalData = PbGlobalData.getInstance();
        String dateText = globalData.readFromCommCfg("yuntz", "yuntzMessageExpireDate", String.valueOf(defaultExpireDays));
        int    expire   = defaultExpireDays;
        if (! TextUtils.isEmpty(dateText)) {
            expire = PbSTD.StringToInt(dateText);
        }
        byte[] buffer = new byte[bufferSize + 852];
        int    size   = yunTzService.LoadUnReadPopMsgs(buffer, buffer.length, expire, 0);
        if (size      > 0) {
            buffer = new byte[size + 1];
            yunTzService.LoadUnReadPopMsgs(buffer, buffer.length, expire, 0);
        }
        return PbH5Utils.getValidStr(buffer);
    }

    public boolean hasMsgHistoryReqNo (int reqno) {
        if (historyReqNos == null) {
            return false;
        }
        return historyReqNos.contains(reqno);
    }

    public void onMsgQueryFinished (Context context, int reqNo) {
        if (historyReqNos == null) {
            return;
        }
        historyReqNos.remove(reqNo);
        if (historyReqNos.isEmpty()) {
            onMsgQueryFinished(context);
        }
    }
    public boolean hasMsgInfoReqNo (int reqno) {
        if (infoReqNos == null) {
            return false;
        }
        return infoReqNos.contains(reqno);
    }
    public void onMsgQueryFinished (Context context) {
        String content = loadUnreadPopMessages();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        JSONObject msgObj;
        try {
            msgObj = (JSONObject) JSONValue.parse(content);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (msgObj == null) {
            return;
        }
        JSONArray jsonArray = (JSONArray) msgObj.get("Messages");
        if ((jsonArray == null) || (jsonArray.size() < 1)) {
            return;
        }

        List<String> needQueryMsgIds = new LinkedList<>();
        if (pendingReadMessages == null) {
            pendingReadMessages = new LinkedHashMap<>();
        }
        for (Object object : jsonArray) {
            if (! (object instanceof JSONObject)) {
                continue;
            }
            JSONObject item = (JSONObject) object;
            String title = item.getAsString("title");
            String cont = item.getAsString("cont");
            String msgid = item.getAsString("msgid");
            pendingReadMessages.put(PbSTD.StringToLong(msgid), new PbNotificationBean(title, cont));

            PbYTZUtils.setMsgRead(yunTzService, context, msgid,true);

            String cut = item.getAsString("cut");
            // 内容需另行查询的消息
            if (cut.equals("1")) {
                needQueryMsgIds.add(msgid);
            }
        }

        // 查询需补全内容的消息
        infoReqNos = new HashSet<>();
        for (String msgid : needQueryMsgIds) {

            int reqNo = PbYTZUtils.ytzGetMsgInfo(PbUIPageDef.PBPAGE_ID_HOMEPAGE, PbUIPageDef.PBPAGE_ID_HOMEPAGE, msgid, yunTzService);
            infoReqNos.add(reqNo);
        }

        if (infoReqNos.isEmpty()) {
            this.showMustReadDialog(context);
        }
    }

    public void onMsgContentQueryFinished (Context context, JSONObject msgInfo, int msgReqNo) {
        if (infoReqNos == null) {
            return;
        }
        infoReqNos.remove(msgReqNo);
        this.onMsgContentQueryFinished(msgInfo);
        if (infoReqNos.isEmpty()) {
            this.showMustReadDialog(context);
        }
    }

    private void showMustReadDialog (Context context) {
        if ((pendingReadMessages == null) || pendingReadMessages.isEmpty()) {
            return;
        }
        ArrayList<PbNotificationBean> list = new ArrayList<>();
        for (Map.Entry<Long, PbNotificationBean> entry : pendingReadMessages.entrySet()) {
            list.add(entry.getValue());
        }
        if (list.isEmpty()) {
            return;
        }
        PbMustReadMsgDialog dialog = new PbMustReadMsgDialog(context, list);
        dialog.show();

        pendingReadMessages = null;
    }

    public void onMsgContentQueryFinished (JSONObject msgInfo) {
        if ((msgInfo == null) || (pendingReadMessages == null)) {
            return;
        }
        String msgid = msgInfo.getAsString("2");
        String msgCont = msgInfo.getAsString("5");
        PbNotificationBean bean = pendingReadMessages.get(PbSTD.StringToLong(msgid));
        if (bean == null) {
            return;
        }
        bean.content = msgCont;
    }

    /**
     * 获取指定消息类型的最新一条信息
     */
    private String loadLatestMsg (PbYunTZRequestService service, int typeId) {
        if (service == null) {
            return "-1";
        }

        byte[] buffer = new byte[3000];
        int    len    = service.GetLatestMsg(buffer, buffer.length, typeId);
        if (len > 0) {
            buffer = new byte[len + 1];
            service.GetLatestMsg(buffer, buffer.length, typeId);
        }
        return PbH5Utils.getValidStr(buffer);
    }

    private int queryMsgHistory (PbYunTZRequestService service, int cid, int userNo, int typeId, String marker) {
        return service.HandleMsgHistoryQuery(cid, userNo, typeId, marker);
    }

}

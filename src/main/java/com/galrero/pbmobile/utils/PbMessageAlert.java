/*
 * Shows trade order notifications for a login as a banner popup under the status bar of the held
 * activity, and (statically) shows push notice text in a modal dialog. processWTHBPopWindow checks
 * the setting for the login type, turns each entry of the "data" array into a text with
 * buildMessageText and an alert code with getMsgType, and passes both to showPopWindow. The popup
 * and its auto-dismiss handler are instance state shared across calls: while the popup is showing
 * it is reused and only its text is replaced. Dismissing it by any route clears the ring alerts
 * kept by PbRingAlertManager.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbMessageAlert {
    /**
     * One popup per instance; null after disWindow, and left non-null but not showing after a
     * close click, in which case the next call builds a new one.
     */
    private PopupWindow popWindow;
    /**
     * Created lazily, and only when a popup asks to dismiss itself.
     */
    private Handler handler;
    private Activity activity;
    // 无提醒事件
    public static final int ALERT_NONE = -1;

    public PbMessageAlert(Activity activity) {
        this.activity = activity;
    }

    /**
     * Dismissing first runs the dismiss listener, so alerts are cleared. Removing callbacks stops
     * a pending delayed dismiss from touching a popup that is no longer held. Both fields are
     * nulled, so repeated calls do nothing.
     */
    public void disWindow() {
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Entries are handled in array order. With three entries, the banner ends up showing the third
     * text, because each later call only rewrites the text of the showing window. An alert is
     * still added for every entry with a known status.
     */
    public void processWTHBPopWindow(JSONObject weituoJsonArray, int loginCid) {

        if (!isSupportWtMsgNotice(loginCid)) {
            return;
        }
        if (null == weituoJsonArray) {
            return;
        }
        // Assumes "data" holds a JSONArray; a value of another type throws ClassCastException.
        JSONArray detailArray = (JSONArray) weituoJsonArray.get("data");
        if (null == detailArray || detailArray.size() <= 0) {
            return;
        }

        for (int i = 0; i < detailArray.size(); i++) {
            JSONObject detail = (JSONObject) detailArray.get(i);
            // 构造提示文字
            String messageText = buildMessageText(detail);
            int msgType = getMsgType(detail);
            showPopWindow(messageText, loginCid, msgType, false);
        }
    }

    /**
     * The setting check is repeated here. An empty text, for example the "" from buildMessageText,
     * stops before any window work.
     */
    private void showPopWindow(String messageText, int loginCid, int msgType, boolean needAutoDismiss) {
        if (!isSupportWtMsgNotice(loginCid)) {
            return;
        }

        if (TextUtils.isEmpty(messageText)) {
            return;
        }
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        // The reuse branch keeps the old close icon and colours and adds no new lifecycle
        // fragment.
        if (popWindow != null && popWindow.isShowing()) {
            // 弹窗已显示，只更新文字
            TextView title = (TextView) popWindow.getContentView().findViewById(R.id.qh_pop_msg);
            if (title != null) {
                title.setText(messageText);
            }
        } else {
            popWindow = new PopupWindow(activity);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            // 布局
            View popView = inflater.inflate(R.layout.pb_pop_push_msg, null);
            // 标题
            TextView title = (TextView) popView.findViewById(R.id.qh_pop_msg);

            ImageView btnClose = (ImageView) popView.findViewById(R.id.pop_hb_close);
            if (PbThemeManager.getInstance().isBlackTheme()) {
                btnClose.setImageResource(R.drawable.pb_popclose_black);
            } else {
                btnClose.setImageResource(R.drawable.pb_popclose);
            }
            popView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_16"));
            title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_24"));

            btnClose.setOnClickListener(v -> {
                onCloseClicked(v);
            });

            // The top of the visible display frame is the height taken by the status bar, and it
            // becomes the y offset so the banner sits just below it.
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int statusBarHeight1 = rect.top;// 获取状态栏高度

            // Despite its name, this is the x offset passed to showAtLocation.
            int bottomOffset = PbDisplayUtils.dp2px(activity, 5.0f);

            popWindow.setContentView(popView);
            float statusHeight = activity.getResources().getDimension(R.dimen.pb_public_head_height);
            popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // The header dimension in pixels plus 1, truncated; for example 48.5 becomes 49.
            popWindow.setHeight((int) (statusHeight + 1));
            title.setText(messageText);
            popWindow.setOutsideTouchable(true);
            // Not focusable, so the activity keeps key focus while the banner shows.
            popWindow.setFocusable(false);

            // Runs on every dismissal: close button, delayed dismiss or disWindow.
            popWindow.setOnDismissListener(() -> {
                // 删除提醒事件
                PbRingAlertManager.getInstance().clearAllPopWindowAlerts();
            });

            View rootView = activity.getWindow().getDecorView();
            if (!activity.isFinishing()) {
                // 51 is Gravity.TOP | Gravity.LEFT, so the offsets are measured from the top-left
                // corner. When the activity is finishing the window is built but never shown, so
                // the next call creates another.
                popWindow.showAtLocation(rootView, 51, bottomOffset, statusBarHeight1);
            }
            // 设置弹窗自动消失
            if (needAutoDismiss) {
                if (handler == null) {
                    handler = new Handler();
                }
                // The lambda reads the popWindow field when it runs after 4000 ms, not the window
                // created here.
                handler.postDelayed(() -> {
                    if (!activity.isFinishing()) {
                        popWindow.dismiss();
                    }
                }, 4000);
            }

            // A headless fragment on the current top activity, which may differ from the held
            // activity, clears alerts when that activity stops. Each newly created popup adds
            // another fragment under the tag "empty".
            Activity act = PbActivityStack.getInstance().currentActivity();
            if (act != null) {
                final PbLifecycleFragment fragment = new PbLifecycleFragment();
                act.getFragmentManager().beginTransaction().add(fragment, "empty").commit();
                fragment.setActivityLifeChangedListener(new PbInterfaceActivityLifeChanged() {
                    @Override
                    public void onActivityResume(Activity activity) {

                    }

                    @Override
                    public void onActivityStop(Activity activity) {
                        PbRingAlertManager.getInstance().clearAllPopWindowAlerts();
                    }
                });
            }
        }

        // Runs in both branches, so a text update also adds an alert. ALERT_NONE statuses still
        // get text but no alert.
        if (msgType != ALERT_NONE) {
            if (PbActivityUtils.isForeground(activity)) {
                // 添加新的提醒
                PbRingAlertManager.getInstance().addPopWindowAlerts(activity, msgType);
            }
        }
    }

    /**
     * Only dismisses; the field keeps the dead window until a later showPopWindow replaces it.
     */
    final void onCloseClicked(View view) {
        popWindow.dismiss();
    }

    /**
     * Maps the status to an alert code, ignoring case. "2" and "3" give 1206; "4" and "5" give
     * 1207; "1", "0", "x", "6", "8", "e", "h" and "p" give 1205. An empty, missing or other status
     * gives ALERT_NONE.
     */
    private int getMsgType(JSONObject weituoJson) {
        String wtzt = weituoJson.getAsString(PbSTEPDefine.STEP_WTZT);

        if (TextUtils.isEmpty(wtzt)) {
            return ALERT_NONE;
        }
        if (wtzt.equalsIgnoreCase(String.valueOf('1'))) {
            // 全部成交
            return 1205;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('2'))) {
            // 部分成交
            return 1206;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('3'))) {
            // 部成部撤
            return 1206;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('5'))) {
            // 废单
            return 1207;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('4'))) {
            // 废单
            return 1207;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('0'))) {
            // 已报
            return 1205;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('x'))) {
            // 异常撤单
            return 1205;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('6'))) {
            // 待报
            return 1205;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('8'))) {
            // 待成
            return 1205;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('e'))) {
            // 已报待撤
            return 1205;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('h'))) {
            // 场内未报
            return 1205;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('p'))) {
            // 部分待撤
            return 1205;
        } else {
            return ALERT_NONE;
        }
    }

    /**
     * Builds "stockName(code,price,status+quantity手,委托号:number)". For example: status name 已成,
     * code IF2406, price 3500, MMLB 0, KPBZ 0, quantity 2, order 17 gives
     * "已成(IF2406,3500,买开2手,委托号:17)". Here stockName holds the STEP_WTZTMC value, falling back to
     * PbViewTools.getWtztName of STEP_WTZT.
     */
    private String buildMessageText(JSONObject weituoJson) {
        String stockName = weituoJson.getAsString(PbSTEPDefine.STEP_WTZTMC);

        if (TextUtils.isEmpty(stockName)) {
            stockName = PbViewTools.getWtztName(weituoJson.getAsString(PbSTEPDefine.STEP_WTZT));
        }
        String etf = weituoJson.getAsString(PbSTEPDefine.STEP_HYDM);
        String exchangeID = weituoJson.getAsString(PbSTEPDefine.STEP_SCDM);
        StringBuffer retMarket = new StringBuffer();
        StringBuffer retCode = new StringBuffer();
        // Fills retMarket and retCode. The returned market id selects the name table, and
        // getItemData is called with retMarket's text.
        int marketid = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(exchangeID, etf, retMarket, retCode);

        String ctCode = weituoJson.getAsString(PbSTEPDefine.STEP_HYDMMC);

        // retCode was constructed above so it is not null; a converted code takes precedence over
        // STEP_HYDMMC.
        if (retCode != null && !retCode.toString().isEmpty()) {
            ctCode = retCode.toString();
        }

        String stockType = weituoJson.getAsString(PbSTEPDefine.STEP_JGLB);
        String optPrice = weituoJson.getAsString(PbSTEPDefine.STEP_WTJG);
        // 去掉小数位后面的0， 如果是无意义的，就不显示
        optPrice = PbSTD.subZeroAndDot(optPrice);

        // With no code name and a price that is zero or below, there is nothing to show; "" makes
        // showPopWindow return.
        if (TextUtils.isEmpty(ctCode) && PbSTD.StringToDouble(optPrice) <= 0) {
            return "";
        }
        // 期权合约代码
        if (ctCode == null || ctCode.isEmpty()) {
            ctCode = weituoJson.getAsString(PbSTEPDefine.STEP_HYDM);
        }
        // 是否是期货、期货期权或外盘合约
        boolean isGP = false;
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) marketid);
        if (nameTable != null) {
            PbNameTableItem item = new PbNameTableItem();
            nameTable.getItemData(item, marketid, retMarket.toString());
            // item was just constructed, so this always passes; isGP depends on the fields
            // getItemData filled in.
            if (item != null) {
                if (PbDataTools.isStockQH(item.MarketID, item.GroupFlag)
                        || PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)
                        || PbDataTools.isStockWP(item.MarketID, item.GroupFlag)) {
                    isGP = true;
                }
            }
        }

        // Futures, futures options and WP contracts mark market price by JGLB "1". Other contracts
        // mark it by a first SJWTLB byte that is neither '0' (0x30) nor zero: "1" gives 市价, while
        // "0" or "" keep the price.
        if (isGP) {
            if (stockType != null && stockType.equalsIgnoreCase(String.valueOf('1'))) {
                // 委托价格为市价
                optPrice = "市价";
            }
        } else {
            String sPriceType = weituoJson.getAsString(PbSTEPDefine.STEP_SJWTLB);
            if (sPriceType != null) {
                if (sPriceType.getBytes().length > 0) {
                    if (sPriceType.getBytes()[0] != 0x30 && sPriceType.getBytes()[0] != 0) {
                        optPrice = "市价";
                    }
                }
            }
        }

        boolean isOpenFlag = false;
        // MMLB parsing to 0 selects the 买 texts; any other value selects 卖.
        if (PbSTD.StringToValue(weituoJson.getAsString(PbSTEPDefine.STEP_MMLB)) == 0) {
            isOpenFlag = true;
        }
        boolean isCoveredFlag = false;

        // KPBZ 0 gives 开, 1 gives 平, 2 gives 平今, and any other nonzero value falls back to 平.
        float fOffsetFlag = PbSTD.StringToValue(weituoJson.getAsString(PbSTEPDefine.STEP_KPBZ));
        if (0 == fOffsetFlag) {
            isCoveredFlag = true;
        }
        // FJYSQLB values 3 and 4 always give the lock and unlock texts. Values 1 and 2 give the
        // exercise texts only when KPBZ is nonzero; otherwise they fall through to the buy and
        // sell texts.
        float qp_entrust_opt_selltype = PbSTD.StringToValue(weituoJson.getAsString(PbSTEPDefine.STEP_FJYSQLB));
        // Quantity is truncated to an int, so "3.0" becomes 3 and "2.9" becomes 2.
        int number = (int) PbSTD.StringToValue(weituoJson.getAsString(PbSTEPDefine.STEP_WTSL));
        String strNumber = String.valueOf(number);

        String status;
        if (qp_entrust_opt_selltype == 1 && isCoveredFlag == false) {
            // 期权行权
            if (number == 0) {
                status = "放弃自动行权";
            } else {
                status = "行权";
            }
        } else if (qp_entrust_opt_selltype == 2 && isCoveredFlag == false) {
            // 期权行权
            status = "放弃行权";
        } else if (qp_entrust_opt_selltype == 3) {
            status = "行权锁定";
            stockName = weituoJson.getAsString(PbSTEPDefine.STEP_WTZTMC);
        } else if (qp_entrust_opt_selltype == 4) {
            status = "行权解锁";
            stockName = weituoJson.getAsString(PbSTEPDefine.STEP_WTZTMC);
        } else {
            if (isOpenFlag) {
                if (isCoveredFlag) {
                    // 是开仓
                    status = "买开";
                } else {
                    status = "买平";
                    if (fOffsetFlag == 1) {
                        status = "买平";
                    } else if (fOffsetFlag == 2) {
                        status = "买入平今";
                    }
                }
                // A WP login replaces any buy text with plain 买, and the sell branch does the same
                // with 卖.
                if (PbGlobalData.getInstance().isWPLogin()) {
                    status = "买";
                }
            } else {
                if (isCoveredFlag) {
                    status = "卖开";
                } else {
                    status = "卖平";
                    if (fOffsetFlag == 1) {
                        status = "卖平";
                    } else if (fOffsetFlag == 2) {
                        status = "卖出平今";
                    }
                }
                if (PbGlobalData.getInstance().isWPLogin()) {
                    status = "卖";
                }
            }
        }

        String etfCode = "委托号:" + weituoJson.getAsString(PbSTEPDefine.STEP_WTBH);

        String messageTextDetail;
        // Any nonzero FJYSQLB drops the price. 放弃自动行权 also drops the quantity, for example
        // "名称(10001,放弃自动行权,委托号:5)".
        if (qp_entrust_opt_selltype != 0) {
            if (status.equals("放弃自动行权")) {
                if (!TextUtils.isEmpty(ctCode)) {
                    messageTextDetail = stockName + "(" + ctCode + "," + status + "," + etfCode + ")";
                } else {
                    messageTextDetail = stockName + "(" + status + "," + etfCode + ")";
                }
            } else {
                if (!TextUtils.isEmpty(ctCode)) {
                    messageTextDetail = stockName + "(" + ctCode + "," + status + strNumber + "手," + etfCode + ")";
                } else {
                    messageTextDetail = stockName + "(" + status + strNumber + "手," + etfCode + ")";
                }
            }
        } else {
            if (!TextUtils.isEmpty(ctCode)) {
                messageTextDetail = stockName + "(" + ctCode + "," + optPrice + "," + status + strNumber + "手," + etfCode + ")";
            } else {
                messageTextDetail = stockName + "(" + optPrice + "," + status + strNumber + "手," + etfCode + ")";
            }
        }

        return messageTextDetail;
    }

    /**
     * Login types "8", "6" and "9" read the QH, QQ and WP preference flags, each defaulting to
     * true. Other, null or empty types return false.
     */
    public boolean isSupportWtMsgNotice(int loginCid) {
        String type = PbJYDataManager.getInstance().getLoginTypeByCid(loginCid);
        if (null == type || type.isEmpty()) {
            return false;
        }
        boolean supportWtMsgNotice = false;
        if (type.equalsIgnoreCase("8")) {
            supportWtMsgNotice = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", true);
        } else if (type.equalsIgnoreCase("6")) {
            supportWtMsgNotice = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QQ", true);
        } else if (type.equalsIgnoreCase("9")) {
            supportWtMsgNotice = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_WP", true);
        }

        return supportWtMsgNotice;
    }

    /**
     * A null object, or one with no entries, shows nothing. Each entry's STEP_XXNR text is
     * appended with no separator, and null texts are skipped. The dialog opens on the current top
     * activity and cannot be cancelled by back or outside touch. The 确认 listener adds no action of
     * its own.
     */
    public static void processPushNoticeDialog(JSONObject detailObject){
        if(null != detailObject){
            JSONArray detailArray = (JSONArray) detailObject.get("data");
            if (null == detailArray || detailArray.size() <= 0) {
                return;
            }
            StringBuilder tzMsgBuilder = new StringBuilder();
            for (Object element : detailArray) {
                JSONObject item = (JSONObject) element;
                String msg = item.getAsString(PbSTEPDefine.STEP_XXNR);
                if(msg != null){
                    tzMsgBuilder.append(msg);
                }
            }
            Activity act = PbActivityStack.getInstance().currentActivity();
            PbAlertDialog dialog = new PbAlertDialog(act).builder();
            dialog.setTzxxMsg(tzMsgBuilder.toString())
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", view -> {
                    }).show();
        }
    }
}

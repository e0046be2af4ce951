/*
 * Runs a date-range query for new-share subscription entries and lists the rows it gets back.
 * initView inflates the layout, sets the request and page ids, and binds the two date fields, the
 * query button and the list adapter. It then fills in a default range covering the last week,
 * applies theme colours and registers handler as the base handler. Tapping query checks the range,
 * shows a loading dialog and sends one list request built from startDate and endDate. handler
 * receives the reply, closes the dialog and shows either the rows or the empty layout.
 */
package com.galrero.pbmobile.trade;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.adapter.PbXgsgPhListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.Calendar;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * 新股申购中排号
 */
@Instrumented
public class PbXgsgPhFragment extends PbBaseFragment implements
        View.OnClickListener {

    private View rootView;// 根view
    private int requestType;// 请求类型
    private int requestSubType; // 请求子类型
    /**
     * Five slots are allocated, but only slot 0 is written, by queryXG. Replies are matched by
     * function number, not by these ids.
     */
    private int[] requestIds;
    private EditText startDateEdit, endDateEdit;// 起始日期，截至日期
    private Button queryButton; // 查询按钮
    private RelativeLayout emptyLayout;
    private ListView listView;
    /**
     * This same instance is passed to the adapter in initViews, and handler refills it in place.
     */
    private JSONArray dataArray;//(9113)dataArray为申购数据数组
    private PbXgsgPhListViewAdapter listAdapter;// 申购中排号适配器
    private String startDate; //起始日期
    private String endDate; //截至日期
    /**
     * showDatePicker sets this before opening the dialog and dateSetListener reads it, so one
     * listener serves both date fields.
     */
    private boolean isPickingStartDate = true;    // 时间选择，true表示选择起始日期，false选择截至日期
    /**
     * Months in these fields are 1-based, unlike Calendar and DatePicker, which count from 0.
     * initDefaultDates replaces these initial values during initView.
     */
    private int startYear = 2015;
    private int startMonth = 1;
    private int startDay = 1;

    private int endYear = 2015;
    private int endMonth = 1;
    private int endDay = 1;
    // 时间选择对话框
    public DatePickerDialog mDatePickerDialog;
    public Dialog mProgress;// 等待进度条

    /**
     * Reuses mProgress when it exists. closeProgress sets it to null, so after each close the next
     * call builds a fresh, non-cancelable dialog.
     */
    protected void showProgress() {

        if (mProgress == null) {
            mProgress = new Dialog(mActivity, R.style.AlertDialogStyle);
            mProgress.setContentView(R.layout.pb_list_loading);
            TextView loadingText = (TextView) mProgress.findViewById(R.id.loading_text);
            loadingText.setText("查询中，请稍候......");
            mProgress.setCancelable(false);
        }
        mProgress.show();
    }

    /**
     * Acts only while the dialog is showing. A dialog that was created but never shown keeps its
     * reference.
     */
    protected void closeProgress() {

        if (mProgress != null && mProgress.isShowing()) {
            mProgress.cancel();
            mProgress.dismiss();
            mProgress = null;
        }
    }

    /**
     * Order matters: initDefaults sets the ids, and initViews must look up the edit fields before
     * initDefaultDates writes into them. Theme colours are applied last, once every view exists.
     */
    @Override
    public View initView() {
        rootView = View.inflate(mActivity, R.layout.pb_gg_xgsg_ph, null);
        initDefaults();
        initViews();
        initDefaultDates();
        applyThemeColors();
        mBaseHandler = handler;

        return rootView;
    }


    /**
     * 设置主题颜色
     */
    private void applyThemeColors(){
        // Each call colours one view under rootView using a theme colour id resolved by
        // PbThemeManager.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.ll_xgsq_ph,"c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_start_date,"c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.xgsg_startdate,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_end_date,"c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.xgsg_enddate,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_head_top,"c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_head_bottom,"c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.lLayout_order_list_header,"c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_stock,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_num,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_price,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_money,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.xgxg_wu,"c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_empty,"c_1_7");
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {

        startDateEdit = (EditText) rootView.findViewById(R.id.xgsg_startdate);
        endDateEdit = (EditText) rootView.findViewById(R.id.xgsg_enddate);

        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);

        queryButton = (Button) rootView.findViewById(R.id.xgsg_zq_cx);
        queryButton.setOnClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.pb_qh_trade_cj_listview);

        dataArray = new JSONArray();
        listAdapter = new PbXgsgPhListViewAdapter(getActivity(), dataArray, handler);
        listView.setAdapter(listAdapter);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.xgxg_wu);
        // Starts in state 2, so the empty layout shows until a query returns rows.
        setViewState(2);
    }

    /**
     * 初始化请求类型和页面id
     */
    private void initDefaults() {

        requestType = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
        requestSubType = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;

        requestIds = new int[5];
    }

    /**
     * 处理界面点击事件
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbXgsgPhFragment.class);

        // Clicks are routed by view id. Each date field passes its stored 1-based parts, so the
        // picker opens on the current choice.
        int vId = v.getId();
        if (vId == R.id.xgsg_zq_cx) {
            query();
        } else if (vId == R.id.xgsg_startdate) {
            showDatePicker(true, startYear, startMonth, startDay);
        } else if (vId == R.id.xgsg_enddate) {
            showDatePicker(false, endYear, endMonth, endDay);
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * 时间选择器设置监听
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            // DatePicker reports a 0-based month, hence the +1. For example, monthOfYear 2 gives
            // startMonth 3, which is padded to "03", and day 5 becomes "05", so startDate ends in
            // "0305". The field then shows PbViewTools.formatDate of that string.
            if (isPickingStartDate) {
                startYear = year;
                startMonth = monthOfYear + 1;
                startDay = dayOfMonth;
                String month = startMonth < 10 ? "0" + startMonth : startMonth + "";
                String date = startDay < 10 ? "0" + startDay : startDay + "";
                startDate = String.format("%d%s%s", startYear, month, date);
                startDateEdit.setText(PbViewTools.formatDate(startDate));
            } else {
                endYear = year;
                endMonth = monthOfYear + 1;
                endDay = dayOfMonth;
                String month = endMonth < 10 ? "0" + endMonth : endMonth + "";
                String date = endDay < 10 ? "0" + endDay : endDay + "";

                endDate = String.format("%d%s%s", endYear, month, date);
                endDateEdit.setText(PbViewTools.formatDate(endDate));
            }
        }
    };

    /**
     * 显示时间选择器
     */
    private void showDatePicker(boolean isStartDate, int year, int monthOfYear, int day) {

        isPickingStartDate = isStartDate;
        // The stored month is 1-based, so 1 is subtracted to match DatePickerDialog's 0-based
        // month.
        mDatePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, year, monthOfYear - 1, day);
        mDatePickerDialog.show();
    }

    /**
     * 初始化日期
     */
    private void initDefaultDates() {

        final Calendar cal = Calendar.getInstance();

        // 截至日期
        endYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, hence the +1. Single-digit months and days are zero-padded,
        // so for a four-digit year endDate has eight digits.
        endMonth = cal.get(Calendar.MONTH) + 1;
        endDay = cal.get(Calendar.DATE);
        String month = endMonth < 10 ? "0" + endMonth : endMonth + "";
        String date = endDay < 10 ? "0" + endDay : endDay + "";
        endDate = String.format("%d%s%s", endYear, month, date); // yyyymmdd格式

        // 起始日期, 将起始日期设为一周前
        cal.add(Calendar.WEEK_OF_YEAR, -1);

        // The week was subtracted through Calendar, which rolls over month and year. An end date
        // of January 3 therefore gives a start of December 27 in the previous year.
        startYear = cal.get(Calendar.YEAR);
        startMonth = cal.get(Calendar.MONTH) + 1;
        startDay = cal.get(Calendar.DATE);
        month = startMonth < 10 ? "0" + startMonth : startMonth + "";
        date = startDay < 10 ? "0" + startDay : startDay + "";
        startDate = String.format("%d%s%s", startYear, month, date); // yyyymmdd格式

        // This runs after initViews in initView, because the edit fields must already be
        // looked up before their text is set.
        startDateEdit.setText(PbViewTools.formatDate(startDate));
        endDateEdit.setText(PbViewTools.formatDate(endDate));
    }

    /**
     * Receives every reply for this page. Only successful replies to Func_XGSG_PH_QUERY change the
     * list; failures, timeouts and status messages close the loading dialog and end on the empty
     * layout.
     */
    PbHandler handler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {

            // Messages rejected by the base class's preHandleMessage are ignored here.
            if (!preHandleMessage(msg)) {
                return;
            }

            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            // functionNO tells which request the reply belongs to. It is read before the switch so
            // the data branch can test it.
            int nReqId = bundle.getInt("functionNO");
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
                    if (jsonObject == null) {
                        return;
                    }

                    // A negative STEP_CODE marks a failed request. The dialog is closed, the
                    // returned STEP_MSG is shown in a modal alert, and confirming leaves the page
                    // on the empty layout.
                    int retCode = PbSTD.StringToInt(jsonObject.getAsString(PbSTEPDefine.STEP_CODE));
                    if (retCode < 0) {
                        closeProgress();
                        String strReMsg = jsonObject.getAsString(PbSTEPDefine.STEP_MSG);
                        new PbAlertDialog(mActivity)
                                .builder()
                                .setTitle("委托")
                                .setMsg(strReMsg)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MethodInfo.onClickEventEnter(v, PbXgsgPhFragment.class);
                                        setViewState(2);
                                        MethodInfo.onClickEventEnd();
                                    }
                                }).show();
                        return;
                    }

                    // Successful replies to any other function number fall through without
                    // touching the list.
                    if (nReqId == PbJYDefine.Func_XGSG_PH_QUERY) {
                        // The rows are taken from a deep copy of the reply, not from the reply
                        // object itself.
                        JSONObject deepCopyJson = PbTradeData.deepCopy(jsonObject);
                        //dataArray为申购数据数组
                        JSONArray dataArray = (JSONArray) deepCopyJson.get("data");
                        closeProgress();
                        // When no rows come back, the old contents stay in the field array, but
                        // the list is hidden behind the empty layout.
                        if (dataArray.size() > 0) {
                            setViewState(1);
                            // clear and addAll refill the same JSONArray that was given to the
                            // adapter in initViews, and notifyDataSetChanged then redraws the
                            // list.
                            PbXgsgPhFragment.this.dataArray.clear();
                            PbXgsgPhFragment.this.dataArray.addAll(dataArray);

                            listAdapter.notifyDataSetChanged();
                        } else {
                            setViewState(2);
                        }
                    }
                    break;
                }
                // A timeout, like a module status message, ends the wait and shows the empty
                // layout.
                case PbUIMsgDef.MSG_UI_DATA_TIME_OUT: {
                    closeProgress();
                    setViewState(2);
                    break;
                }
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS: {
                    closeProgress();
                    setViewState(2);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 申购中排号查询
     * 171起始日期
     * 172结束日期
     *
     */
    public void queryXG() {
        // Sends startDate and endDate as yyyymmdd strings under the start-date and end-date keys.
        // The id that Request_ListQuery returns is kept in requestIds[0].
        JSONObject ob = new JSONObject();
        ob.put(PbSTEPDefine.STEP_QSRQ, startDate);
        ob.put(PbSTEPDefine.STEP_ZZRQ, endDate);
        String sReq = ob.toJSONString();
        requestIds[0] = PbJYDataManager.getInstance().Request_ListQuery(PbJYDefine.Func_XGSG_PH_QUERY, requestType, requestSubType, -1, sReq);


    }

    /**
     * Action 1 shows the list, 2 shows the empty layout, and 3 hides both while a query is
     * loading. Any other value changes nothing.
     */
    private void setViewState(int action){

        switch (action){
            case 1:
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                break;
            case 2:
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 查询
     */
    private void query() {

        // Both areas are hidden and the loading dialog shown before validation, so an invalid
        // range has to undo both.
        setViewState(3);
        showProgress();
        // Compares year, then month, then day, and equal dates pass. For example, the same year
        // with startMonth 5 and endMonth 3 fails the second clause.
        boolean isDateValidate = startYear <= endYear
                && (startYear != endYear || startMonth <= endMonth)
                && (startYear != endYear || startMonth != endMonth || startDay <= endDay);

        if (!isDateValidate) {
            Toast.makeText(getActivity(), "起始日期应比截止日期早！", Toast.LENGTH_SHORT).show();
            closeProgress();
            setViewState(2);
            return;
        }
        // Redraws the list from the current array before the request goes out.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        queryXG();
    }

    @Override
    public void onStop() {

        // Closes the loading dialog once the fragment stops. A reply that arrives later still
        // calls closeProgress, which then does nothing because the dialog is no longer showing.
        super.onStop();
        closeProgress();
    }

    @Override
    public void onDestroyView() {

        // Detaches rootView from its parent before the base class tears the view down.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }
}

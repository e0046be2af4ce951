/*
 * Lets the user pick a start and end date, sends a date-bounded list query through the trade data
 * manager, and shows the returned rows in a list or an empty placeholder. initView inflates the
 * layout, wires the two date fields and the query button, fills default dates from one week ago to
 * today, and installs queryHandler as the base handler. A click on the query button checks the
 * date order, shows a modal progress dialog and sends the request. queryHandler later closes the
 * dialog and either refills dataArray, which the list adapter shares, or switches to the
 * placeholder. The year, month and day ints and the yyyyMMdd strings are shared by the picker
 * listener, the defaults, the date check and the query parameters.
 */
package com.galrero.pbmobile.trade;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.galrero.pbmobile.trade.adapter.PbXgsgZqListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.Calendar;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

@Instrumented
public class PbXgsgZqFragment extends PbBaseFragment implements OnClickListener {
	/**
	 * Values passed to setViewState to choose which of the list and the empty layout are visible.
	 */
	private static final int DATA_STATE_OK = 1;
	private static final int DATA_STATE_EMPTY = 2;
	private static final int DATA_STATE_PROGRESS = 3;

	private View rootView;
	private ListView listView;
	private RelativeLayout emptyLayout;

	/**
	 * The adapter holds this same instance from initIds, so the handler clears and refills it in
	 * place and then calls notifyDataSetChanged instead of replacing it.
	 */
	private JSONArray dataArray;
	private PbXgsgZqListViewAdapter listAdapter;

	/**
	 * One listener serves both date fields, so showDatePicker sets this before each dialog and
	 * dateSetListener reads it to decide which date to overwrite.
	 */
	private boolean pickingStart = true;

	/**
	 * Zero-padded yyyyMMdd strings sent as the query's date parameters, kept in step with the int
	 * fields by dateSetListener and initDefaultDates.
	 */
	private String startDateValue;
	private String endDateValue;

	private EditText startDateView;
	private EditText endDateView;

	private int queryPageId;
	private int queryPageSubId;
	/**
	 * Only index 0 is written, and each new query overwrites it.
	 */
	private int[] requestIds;

	/**
	 * Months here are 1-based; these starting values are replaced by initDefaultDates during
	 * initView.
	 */
	private int startYear = 2015;
	private int startMonth = 1;
	private int startDay = 1;

	private int endYear = 2015;
	private int endMonth = 1;
	private int endDay = 1;

	private Button queryButton;
	public DatePickerDialog mDatePickerDialog;

	PbHandler queryHandler = new PbHandler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Messages that the base class check rejects are dropped without any view change.
			if (preHandleMessage(msg) == false)
				return;

			Bundle bundle = msg.getData();
			if (bundle == null)
				return;

			JSONObject jData;
			int functionNo = bundle.getInt("functionNO");

			switch (msg.what) {
			// A timeout and a module status message both end the wait the same way, with the
			// progress dialog closed and the placeholder shown.
			case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
				closeProgress();
				setViewState(DATA_STATE_EMPTY);
				break;
			case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
				closeProgress();
				setViewState(DATA_STATE_EMPTY);
				break;

			case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
				jData = (JSONObject) bundle.getSerializable("jData");
				if (jData == null)
					return;

				// A negative step code marks a failed request; the alert shows the returned
				// message and cannot be dismissed by cancel or an outside touch, so the view stays
				// blank until the user confirms and the placeholder is shown.
				if (PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_CODE)) < 0) {
					closeProgress();
					String msgTxt = jData.getAsString(PbSTEPDefine.STEP_MSG);
					new PbAlertDialog(mActivity).builder().setTitle("委托")
							.setMsg(msgTxt).setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.setPositiveButton("确认", new OnClickListener() {
								@Override
								public void onClick(View v) {
									MethodInfo.onClickEventEnter(v, PbXgsgZqFragment.class);
									setViewState(DATA_STATE_EMPTY);
									MethodInfo.onClickEventEnd();
								}
							}).show();
					return;
				}

				switch (functionNo) {
				case PbJYDefine.Func_XGSG_ZQ_QUERY:
					break;
				case PbJYDefine.Func_XGSG_LSZZ_QUERY:
					// Rows under "data" replace the current list. An empty result only shows the
					// placeholder and leaves the earlier rows in dataArray.
					JSONArray localArray = (JSONArray) jData.get("data");
					closeProgress();
					if (localArray.size() > 0) {
						dataArray.clear();
						dataArray.addAll(localArray);
						setViewState(DATA_STATE_OK);
						listAdapter.notifyDataSetChanged();
					} else {
						setViewState(DATA_STATE_EMPTY);
					}
					break;
				}

				break;
			}
		}
	};
	private OnDateSetListener dateSetListener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			if (pickingStart) {
				startYear = year;
				// DatePicker months are 0-based. For example, monthOfYear 2 and day 5 give month
				// 3, padded to "03" with day "05", so year Y yields "Y0305".
				startMonth = monthOfYear + 1;
				startDay = dayOfMonth;
				String mon = "" + startMonth;
				String day = "" + startDay;
				if (startMonth < 10) {
					mon = "0" + mon;
				}
				if (startDay < 10) {
					day = "0" + day;
				}

				startDateValue = String.format("%d%s%s", startYear, mon, day);
				startDateView.setText(PbViewTools.formatDate(startDateValue));
			} else {
				endYear = year;
				endMonth = monthOfYear + 1;
				endDay = dayOfMonth;
				String mon = "" + endMonth;
				String day = "" + endDay;
				if (endMonth < 10) {
					mon = "0" + mon;
				}
				if (endDay < 10) {
					day = "0" + day;
				}

				endDateValue = String.format("%d%s%s", endYear, mon, day);
				endDateView.setText(PbViewTools.formatDate(endDateValue));
			}
		}
	};

	@Override
	public View initView() {
		// Order matters: initIds2 allocates requestIds, initIds finds the date fields, and
		// initDefaultDates then writes into those fields.
		rootView = View.inflate(mActivity, R.layout.pb_gg_xgsg_zq_date, null);
		initIds2();
		initIds();
		initDefaultDates();
		applyThemeColors();

		// Routes the data manager's replies for this page to queryHandler.
		mBaseHandler = queryHandler;

		return rootView;
	}




	/**
	 * 设置主题颜色
	 */
	private void applyThemeColors() {
		// Each call colours one view found by id in rootView, so every id here must exist in the
		// inflated layout.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_xgsq_zq, "c_4_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_start_date, "c_1_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.xgsg_startdate, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_end_date, "c_1_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.xgsg_enddate, "c_1_6");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_top, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_bottom, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_4");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_stock, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_num, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_price, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_money, "c_1_7");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.xgxg_wu, "c_4_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_empty, "c_1_7");
	}

	private void initIds() {
		startDateView = (EditText) rootView.findViewById(R.id.xgsg_startdate);
		endDateView = (EditText) rootView.findViewById(R.id.xgsg_enddate);
		startDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);

		queryButton = (Button) rootView.findViewById(R.id.xgsg_zq_cx);
		queryButton.setOnClickListener(this);

		listView = (ListView) rootView.findViewById(R.id.pb_qh_trade_cj_listview);

		dataArray = new JSONArray();
		// The adapter is given queryHandler as well as the shared dataArray.
		listAdapter = new PbXgsgZqListViewAdapter(this.getActivity(), dataArray, queryHandler);
		listView.setAdapter(listAdapter);
		emptyLayout = (RelativeLayout) rootView.findViewById(R.id.xgxg_wu);
		// The list stays hidden behind the placeholder until a query returns rows.
		setViewState(DATA_STATE_EMPTY);
	}

	private void initIds2() {
		queryPageId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;

		queryPageSubId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;

		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG;
		requestIds = new int[5];
	}

	public Dialog mProgress;
	/**
	 * A dialog is reused only while it exists; closeProgress drops it, so a fresh one is built
	 * after each close.
	 */
	protected void showProgress() {
		if (mProgress == null) {
			mProgress = new Dialog(mActivity, R.style.AlertDialogStyle);
			mProgress.setContentView(R.layout.pb_list_loading);
			TextView txt = (TextView) mProgress.findViewById(R.id.loading_text);
			txt.setText("查询中，请稍候......");
			mProgress.setCancelable(false);
		}

		mProgress.show();
	}

	protected void closeProgress() {
		// Only a dialog that is showing is closed and released; a built but hidden one is kept.
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.cancel();
			mProgress.dismiss();
			mProgress = null;
		}
	}

	@Override
	public void onClick(View v) {
		MethodInfo.onClickEventEnter(v, PbXgsgZqFragment.class);
		// Every click first closes a visible progress dialog before handling the view.
		closeProgress();
		int id = v.getId();
		if (id == R.id.xgsg_zq_cx) {
			doQuery();
		} else if (id == R.id.xgsg_startdate) {
			showDatePicker(true, startYear, startMonth, startDay);
		} else if (id == R.id.xgsg_enddate) {
			showDatePicker(false, endYear, endMonth, endDay);
		}
		MethodInfo.onClickEventEnd();
	}

	private void showDatePicker(boolean start, int year, int month, int day) {
		pickingStart = start;
		// The stored month is 1-based, so 1 is subtracted for the picker.
		mDatePickerDialog = new DatePickerDialog(this.getActivity(),
				dateSetListener, year, month - 1, day);

		mDatePickerDialog.show();
	}

	private void initDefaultDates() {
		Calendar calendar = Calendar.getInstance();

		endYear = calendar.get(Calendar.YEAR);
		endMonth = 1 + calendar.get(Calendar.MONTH);
		endDay = calendar.get(Calendar.DAY_OF_MONTH);

		String m = "" + endMonth;
		String d = "" + endDay;
		if (endMonth < 10) {
			m = "0" + m;
		}
		if (endDay < 10) {
			d = "0" + d;
		}

		endDateValue = String.format("%d%s%s", endYear, m, d);

		// 距离当前日期一周
		calendar.add(Calendar.WEEK_OF_YEAR, -1);
		startYear = calendar.get(Calendar.YEAR);
		startMonth = 1 + calendar.get(Calendar.MONTH);
		startDay = calendar.get(Calendar.DAY_OF_MONTH);

		m = "" + startMonth;
		d = "" + startDay;
		if (startMonth < 10) {
			m = "0" + m;
		}
		if (startDay < 10) {
			d = "0" + d;
		}

		startDateValue = String.format("%d%s%s", startYear, m, d);

		startDateView.setText(PbViewTools.formatDate(startDateValue));
		endDateView.setText(PbViewTools.formatDate(endDateValue));
	}

	/**
	 * 查询
	 */
	public void queryXG() {
		// Sends the same two date parameters as queryXGED but with a different function number;
		// the id is stored in requestIds[0].
		JSONObject object = new JSONObject();
		object.put(PbSTEPDefine.STEP_QSRQ, startDateValue);
		object.put(PbSTEPDefine.STEP_ZZRQ, endDateValue);
		String paramersetr = object.toJSONString();
		requestIds[0] = PbJYDataManager.getInstance().Request_ListQuery(PbJYDefine.Func_XGSG_ZQ_QUERY, queryPageId, queryPageSubId, -1, paramersetr);
	}

	public void queryXGED() {
		JSONObject object = new JSONObject();
		object.put(PbSTEPDefine.STEP_QSRQ, startDateValue);
		object.put(PbSTEPDefine.STEP_ZZRQ, endDateValue);
		String paramersetr = object.toJSONString();
		requestIds[0] = PbJYDataManager.getInstance().Request_ListQuery(PbJYDefine.Func_XGSG_LSZZ_QUERY, queryPageId, queryPageSubId, -1, paramersetr);
	}

	/**
	 * 点击查询
	 */
	private void doQuery() {
		// Both the list and the placeholder are hidden while the request runs.
		setViewState(DATA_STATE_PROGRESS);
		showProgress();

		boolean forwardDate = true;
		// Compares year, then month, then day. For example, a start of month 5, day 10 against an
		// end of month 5, day 9 in the same year is rejected, while equal dates pass.
		if (startYear > endYear) {
			forwardDate = false;
		} else if (startYear == endYear) {
			if (startMonth > endMonth) {
				forwardDate = false;
			} else if (startMonth == endMonth) {
				if (startDay > endDay) {
					forwardDate = false;
				}
			}
		}

		if (forwardDate == false) {
			Toast.makeText(this.getActivity(), "起始日期应比截止日期早！", Toast.LENGTH_SHORT).show();
			closeProgress();
			setViewState(DATA_STATE_EMPTY);
			return;
		}

		// Redraws the list from dataArray before the new request is sent.
		if(listAdapter!= null){
			listAdapter.notifyDataSetChanged();
		}
		// Sends the query whose reply the handler loads into the list; the reply arrives later
		// through queryHandler.
		queryXGED();

	}

	private void setViewState(int dataState) {
		// Any other value leaves both views as they are.
		switch (dataState) {
		case DATA_STATE_EMPTY:
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		case DATA_STATE_OK:
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			break;
		case DATA_STATE_PROGRESS:
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closes the modal progress dialog so it is not left showing while the fragment is
		// stopped.
		closeProgress();
	}

	@Override
	public void onDestroyView() {
		// Detaches rootView from its parent container before the base class tears the view down.
		if (rootView != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		super.onDestroyView();
	}
}

package com.galrero.pbmobile.trade;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.PbZqKYView;
import com.galrero.pbmobile.customui.PbZqSelfView;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, 
																	View.OnTouchListener, 
																	RadioGroup.OnCheckedChangeListener, 
																	PbAutoRefreshHqWithNetworkInter, 
																	PbOnThemeChangedListener {
	TextView primaryTextView;
	private EditText priceEdit;
	private TextView statusTextView;
	private PbAutoScaleTextView autoScaleTextView;
	TextView secondaryTextView;

	// 分组数据
	private JSONObject fzJson;
	// 可转数据
	private JSONObject krJson;
	// 当日委托数据
	private JSONArray drwtArray;

	private PbTrendLineView trendLineView_;
	private PbZqFZView fzView_;
	private PbZqSelfView selfView_;
	private PbZqKYView kyView_;
	PbViewFlipper viewFlipper;

	// 用来记录交易功能请求ID
	private int[] mRequestIds;
	private ArrayList<PbTrendRecord> trendRecords_;
	private int[] availableCounts;
	boolean pageShown;
	private RelativeLayout headerLayout;
	private TextView infoTextView;
	private PbZqGdPopWindow gdPopWindow;
	private int selectedIndex;
	private LinearLayout topLinearLayout;
	private LinearLayout bottomLinearLayout;
	private RelativeLayout footerLayout;
	public ArrayList<Integer> mWTRequestCodeArray;

	// 切换的页面索引
	private int currentPage = 0;
	// 当前股票codeInfo
	private PbCodeInfo currentCodeInfo = null;
	// 当前股票记录
	private PbStockRecord currentStockRecord = null;
	public int mViewSwitcherIndex = 0;

	private long lastOrderId = 0L;
	private int orderModeIndex = -1;
	private boolean chaoYiPicked = false;
	private boolean isResponded = true;
	PbHandler messageHandler = new PbHandler() {
		@Override
		public void handleMessage(Message msg) {
			// The base class decides first whether the message is handled at all; when it
			// declines, nothing below runs, including the engine check.
			if (!preHandleMessage(msg)) {
				return;
			}

			Bundle bundle = msg.getData();
			if (bundle == null) {
				return;
			}

            int moduleID = bundle.getInt("moduleId");
            int reservId = bundle.getInt("reservId");
            int requestNo = bundle.getInt("requestNO");
            int nFunctionNo = bundle.getInt("functionNO");
            
            // Messages from the trade module that carry another engine's connection id are
            // dropped, so a reply for an account that is no longer current never updates this
            // page.
            if (moduleID == 90002 && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                // 非当前交易引擎返回的消息不处理
                return;
            }

			switch (msg.what) {
				case 1: {
					// 点击的价格填入委托价格
					String str = (String) msg.obj;
					if (currentStockRecord != null && !TextUtils.isEmpty(str)) {
						priceEdit.setText(str);
						updateBuySellButton(priceEdit.getText().toString());
						// A price typed in by tapping cancels any chosen order mode, so the field
						// and the mode can never disagree.
						orderModeIndex = -1;
						setOrderModeIndex(-1);
						resetHoldCounts();
						// The available quantity depends on the new price, so it is cleared and
						// asked for again after a 100 ms delay.
						scheduleKMSLRequest(100L);
					}
					break;
				}
				case 504: {
					new PbAlertDialog(mActivity).builder().setTitle("提示")
							.setMsg("在线时间超时，请重新登录")
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									MethodInfo.onClickEventEnter(view, PbZQTradeBuyFragment.class);
									// 跳转到登录界面
									Intent intent = new Intent();
		            		        intent.putExtra("pageId", 802002);
		            		        PbUICommand command = new PbUICommand(802002, mActivity, intent, true);
		            		        PbUIManager.getInstance().execUICommand(command);
									MethodInfo.onClickEventEnd();
								}
							}).show();
					break;
				}
				case 100000: {
					int index = msg.arg1;
					selectHoldOption(index);
					break;
				}
				case 100020: {
					int position = msg.arg1;
					selectOptionFromList(position);
					break;
				}
				case 1000: {
					JSONObject jData = (JSONObject) bundle.getSerializable("jData");
					if (jData == null) {
						return;
					}
					int result = PbSTD.StringToInt(jData.b("1"));
					// A trend reply is accepted only when both the request number and function 11
					// match, so a late reply for an earlier stock is ignored.
					if (mRequestIds[0] == requestNo && nFunctionNo == 11) {
						ArrayList<PbTrendRecord> trendRecords = PbHQDataManager.getInstance().parseHQTrendData(jData,
								currentStockRecord);
						if (trendRecords != null) {
							trendRecords_.clear();
							trendRecords_.addAll(trendRecords);
						}
						// The trend data is always stored, but the chart is redrawn only while
						// page 3 is visible.
						if (currentPage == 3) {
							trendLineView_.updateAllView();
						}
					} else if (mRequestIds[2] == requestNo && nFunctionNo == 6014) {
						// 持仓请求
						updateChiCang(true);
					} else if (nFunctionNo == 6012) {
						loadMoneyData();
						updateDrwtInfoViews();
					} else if (nFunctionNo == 6044) {
						if (result >= 0) {
							JSONArray dataArray = (JSONArray) jData.get("data");
							if (dataArray != null && dataArray.size() > 0) {
								JSONObject data_0 = (JSONObject) dataArray.get(0);
								// Slot 6 asks for the buy quantity and slot 7 for the sell
								// quantity, and both come from field "250". Float values are
								// truncated, so "300.9" gives 300.
								if (mRequestIds[6] == requestNo) {
									String szEnable_Qty_ = data_0.b("250");
									float enable = PbSTD.StringToValue(szEnable_Qty_);
									availableCounts[0] = (int) enable;
									// Outside view 6 the sell quantity is taken from the holding
									// count rather than waiting for a slot 7 reply.
									if (mViewSwitcherIndex != 6) {
										availableCounts[1] = getHoldAmount();
									}
								} else if (mRequestIds[7] == requestNo) {
									// A missing "250" is read as "0", so the sell count becomes 0
									// rather than keeping an old value.
									String szEnable_Qty_ = data_0.b("250") == null ? "0" : data_0.b("250");
									float enable = PbSTD.StringToValue(szEnable_Qty_);
									availableCounts[1] = (int) enable;
								}
								updateKMSLView(availableCounts);
							}
						}
					} else if (nFunctionNo == 6021
							|| (nFunctionNo == 9124 && (requestNo == mRequestIds[5] || requestNo == mRequestIds[10]
							|| requestNo == mRequestIds[11]))) {
						// isResponded is set back to true so that a new order can be sent, whether
						// the order failed or succeeded.
						isResponded = true;
						dissmissProgress();
						if (result < 0) {
							String errorMsg = jData.b("2");
							showEntrustDialog(errorMsg);
						} else {
							// 请求当日委托查询
							requestDRWT();
							JSONArray dataArray = (JSONArray) jData.get("data");
							String drwbh = "";
							if (dataArray != null && dataArray.size() > 0) {
								JSONObject data_0 = (JSONObject) dataArray.get(0);
								if (data_0 != null) {
									drwbh = data_0.b("65");
								}
							}
							String strDrawbh = String.format("委托编号：%s", drwbh);
							Toast.makeText(mActivity, strDrawbh, Toast.LENGTH_SHORT).show();
						}
					} else if (nFunctionNo == 6021 && requestNo == mRequestIds[14]) {
						isResponded = true;
						dissmissProgress();
						if (result < 0) {
							String errorMsg = jData.b("2");
							showEntrustDialog(errorMsg);
						} else {
							requestHoldKR();
						}
					} else if (nFunctionNo == 6021) {
                        // Several orders can be waiting at once. Their request codes are kept in
                        // mWTRequestCodeArray, and the page counts as answered only when the last
                        // one is removed.
                        if (mWTRequestCodeArray.size() > 0 && mWTRequestCodeArray.contains(requestNo)) {
                            startTimeoutTimer();
                            // The code is removed by value. Removing by index would take the
                            // element at that position instead.
                            mWTRequestCodeArray.remove(Integer.valueOf(requestNo));
                            if (mWTRequestCodeArray.size() == 0) {
                                isResponded = true;
                            }
                            dissmissProgress();
                        }
						if (result < 0) {
							isResponded = true;
							dissmissProgress();
							String errorMsg = jData.b("2");
							showEntrustDialog(errorMsg);
						} else {
							requestDRWT();
							JSONArray dataArray = (JSONArray) jData.get("data");
							String drwbh = "";
							if (dataArray != null && dataArray.size() > 0) {
								JSONObject data_0 = (JSONObject) dataArray.get(0);
								if (data_0 != null)
									drwbh = data_0.b("65");
							}
							String strDrawbh = String.format("委托编号：%s", drwbh);
							Toast.makeText(mActivity, strDrawbh, Toast.LENGTH_SHORT).show();
						}
					} else if (nFunctionNo == 6019) {
						isResponded = true;
						dissmissProgress();
						if (PbJYDataManager.getInstance().getCurrentTradeData() != null) {
							// The list of orders that can still be cancelled is stored first, and
							// then money and holdings are asked for again, because they depend on
							// it.
							drwtArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
							if (currentPage == 2) {
								updateKcView();
							}
							requestMoney();
							requestHoldStock(null, null);
						}
					} else if (nFunctionNo == 6022) {
						isResponded = true;
						dissmissProgress();
						String errorMsg = jData.b("2");
						if (result < 0) {
							// 错误：显示错误信息
							Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
						}
						// This sleep runs on the handler's thread and blocks it for 1.5 s before
						// the order list is queried again.
						try {
							Thread.sleep(1500L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						requestDRWT();
					} else if (nFunctionNo == 7006) {
						String value_msg = jData.b("2");
						// A failed group or transferable query shows its message and returns, so
						// the old data stays on screen.
						if (result < 0) {
	    	   				Toast.makeText(mActivity, value_msg, Toast.LENGTH_SHORT).show();
	    	   				return;
	    	   			}

						if (fzView_ != null) {
							JSONArray dataArray = (JSONArray) jData.get("data");
							// A deep copy is kept, so later changes made by the data manager do
							// not alter the selection source.
							fzJson = PbTradeData.deepCopy(jData);
							fzView_.updateData(dataArray);
						}
					} else if (nFunctionNo == 7106) {
						String value_msg = jData.b("2");
	    	   			if (result < 0) {
	    	   				Toast.makeText(mActivity, value_msg, Toast.LENGTH_SHORT).show();
	    	   				return;
	    	   			}

						if (kyView_ != null) {
							JSONArray dataArray = (JSONArray) jData.get("data");
							krJson = PbTradeData.deepCopy(jData);
							kyView_.updateData(dataArray);
						}
					} else if (nFunctionNo == 9133) {
						JSONArray dataArray = (JSONArray) jData.get("data");
						if (dataArray != null && dataArray.size() > 0) {
							JSONObject data_0 = (JSONObject) dataArray.get(0);
							if (mRequestIds[18] == requestNo) {
								// Field "915" is turned into a whole number of days. When it
								// cannot be parsed, the result is what PbSTD.StringToInt returns.
								int firstDays = PbSTD.StringToInt(data_0.b("915"));
								setOccupancyDays(firstDays);
							}
						}
					} else if (nFunctionNo == 9124 && requestNo == mRequestIds[5]) {
						isResponded = true;
						dissmissProgress();
						if (result < 0) {
							String errorMsg = jData.b("2");
							showEntrustDialog(errorMsg);
						} else {
							requestDRWT();
						}
					}
					break;
				}
				case 1001:
				case 1004:
					break;
				case 1002: {
					// Quote pushes are ignored until trade data exists, because the pending-order
					// scan below reads from it.
					if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
						return;
					}
					if (moduleID == 90000) {
						if (currentPage == 4 && selfView_ != null) {
							selfView_.updateData();
						}
						if (currentPage == 1) {
							updateChiCang(false);
						}
						PbStockRecord stockRecord = new PbStockRecord();
						// The record is replaced only when quote data is found for the current
						// contract; otherwise the old record stays.
						if (currentCodeInfo != null && PbHQDataManager.getInstance().getHQData_Other()
								.getData(stockRecord, currentCodeInfo.MarketID, currentCodeInfo.ContractID, false)) {
							currentStockRecord = stockRecord;
							if (currentPage == 3 && trendLineView_ != null) {
								trendLineView_.updateData(currentStockRecord, null);
								trendLineView_.updateAllView();
							}
							updateHQView("", false, true);
							onHQRecordUpdated();
						}
						// 检查当日委托中行情有更新的合约
						PbStockRecord drwtRecord = new PbStockRecord();
						JSONArray dataArray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
						if (dataArray == null) {
							return;
						}
						// Only the first pending order whose contract has a fresh quote and a
						// positive predicted delay starts the refresh timer, after which the loop
						// stops.
						for (int i = 0; i < dataArray.size(); i++) {
							JSONObject data = (JSONObject) dataArray.get(i);
							String market = data.b("54");
							String code = data.b("63");
							StringBuffer codeBuffer = new StringBuffer();
							int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, codeBuffer,
									new StringBuffer());
							if (PbHQDataManager.getInstance().getHQData_Other()
									.getData(drwtRecord, (short) hqMarket, codeBuffer.toString(), true)
									&& drwtRecord.HQRecord.bNewUpdated) {
								long delay = calculatePredictDelay(data, drwtRecord);
								if (delay > 0L) {
									// lastOrderId is given the computed delay rather than an order
									// id.
									lastOrderId = delay;
									startRefreshTimer();
									break;
								}
							}
						}
					}
					break;
				}
				case 1003: {
					dissmissProgress();
					break;
				}
				case 100003: {
					int jsonIndex = msg.arg1;
					selectFzOption(jsonIndex);
					break;
				}
				case 100004: {
					int jsonIndex = msg.arg1;
					selectKrOption(jsonIndex);
					break;
				}
				case 100010: {
					setOrderModeIndex(-1);
					String type = msg.getData().getString("sjlx");
					// An empty type means the saved default is used. The saved mode index has to
					// lie inside sKjbjTypesSH; any other value throws.
					if (type.isEmpty()) {
						// The index is set here after setOrderModeIndex(-1) above, so the default
						// mode is kept rather than cleared.
						orderModeIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0);
						chaoYiPicked = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false);
						applyPriceType(PbQqSJPopWindow.sKjbjTypesSH[orderModeIndex]);
					} else {
						applyPriceType(type);
					}

					resetHoldCounts();
					scheduleKMSLRequest(100L);
					break;
				}
				case 100011: {
					int index = msg.arg1;
					showCancelOrderDialog(index);
					break;
				}
				default:
					break;
			}
		}

	};

}

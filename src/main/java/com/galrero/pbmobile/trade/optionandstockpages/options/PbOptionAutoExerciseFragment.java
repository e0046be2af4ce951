/*
 * Drives the option auto-exercise screen, which has three panes switched by a radio group:
 * bought-option holdings, a form that builds one auto-exercise strategy, and the list of
 * strategies already set. Trade replies, quote pushes and adapter button clicks all arrive through
 * messageHandler, which rebuilds holdings, parses the strategy list, or re-queries that list after
 * a set or revoke reply. tradeType, read once from the current trade account, picks the scope and
 * strategy value arrays, the form rows shown and the builder used on submit. Picking a holding or
 * a listed strategy pre-fills the form through the global current option or selectedStrategy, then
 * checks the settings tab. initView must run before initData, because the data steps write into
 * the views it finds.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbBottomTargetListDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbSheetDialogSelectAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.PbOptionAutoExerciseHoldingAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.PbOptionStrategyListAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.utils.PbOptionAutoExerciseUtils;
import com.galrero.pbmobile.trade.optionandstockpages.utils.PbOptionAutoStrategy;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

/**
 * 自动行权页面
 */
@Instrumented
public class PbOptionAutoExerciseFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,PbAutoRefreshHqWithNetworkInter {

    /**
     * Text put into numEdit while allCheckBox is checked. The fill methods never read it: when the
     * box is checked they use "0" as the exercise amount instead.
     */
    public static final String NUM_ALL = "全部";

    /**
     * Set in registerPageAndServices from the platform module lookup. sendStrategyRequest uses it
     * to send both set and revoke requests.
     */
    private PbTradeRequestService tradeService;//交易模块服务对象
    /**
     * Quote service found by the same module lookup. subscribeHq checks it for null before it
     * subscribes.
     */
    private PbHQService hqService;

    /*******************************头布局**********************************/
    //标签类别
    private RadioGroup settingTabGroup;

    //当前的标签页
    private int currentTab = -1;
    /**
     * Tab ids: 0 is the settings form, 1 the holdings list, 2 the list of strategies already set.
     * switchTab and showTabViews switch on the literals 0, 1 and 2, so these values must stay in
     * step with those cases.
     */
    public static final int VIEW_ZDXQSZ = 0;
    public static final int VIEW_XQCC = 1;
    public static final int VIEW_YSZLB = 2;

    /**
     * Radio button for the settings tab. selectSettingTab checks it in code, and that fires
     * onCheckedChanged, so a holding or strategy picked in a list opens the form through the
     * normal tab-switch path.
     */
    private RadioButton settingRadioButton;
    /**************************************************************************************/

    /******************************行权持仓全局变量*******************************/
    //现券持仓头
    private View holdingHeader;
    //现券持仓期权列表
    private List<PbOption> holdingOptions;
    //现券持仓适配器
    private PbOptionAutoExerciseHoldingAdapter holdingAdapter;
    //现券持仓列表
    private ListView holdingListView;
    /**************************************************************************************/

    /*******************************自动行权设置全局变量************************************/
    //自动行权设置整体布局
    private View settingLayout;
    //行权范围布局
    private View scopeLayout;
    //交割方式布局
    private View marketLayout;
    //期权类型布局
    private View optionTypeLayout;
    //期权代码布局
    private View optionCodeLayout;
    //标的布局
    private View targetCodeLayout;
    //标的交割方式布局
    private View targetMarketLayout;
    //策略布局
    private View strategyLayout;
    //行权数量布局
    private View numLayout;
    //行权范围内容数据
    private TextView scopeText;
    //交割方式内容数据
    private TextView marketText;
    //期权类型内容数据
    private TextView optionTypeText;
    //期权代码内容数据
    private TextView optionCodeText;
    //标的代码内容数据
    private TextView targetCodeText;
    //标的交割方式内容数据
    private TextView targetMarketText;
    //策略内容数据
    private TextView strategyText;
    //策略输入框前缀
    private TextView strategyPrefixText;
    //策略数值
    private EditText valueEdit;
    //策略信息内容
    private TextView strategyInfoText;
    //自动行权期权数量
    private EditText numEdit;
    //确认设置
    private Button exerciseButton;

    /**************************************************************************************/

    /****************************样式列表相关全局变量**************************************/
    //交易类型
    private int tradeType;
    //是否为特殊交易类型
    private boolean isSpecialTradeType;

    //所有的自动行权的策略
    private List<PbOptionAutoStrategy> allStrategies;
    //显示的自动行权的策略
    private List<PbOptionAutoStrategy> listedStrategies;
    //自动行权列表策略适配器
    private PbOptionStrategyListAdapter strategyAdapter;
    //自动行权列表的头部视图
    private View strategyHeader;
    //自动行权列表
    private ListView strategyListView;
    /**************************************************************************************/

    private View rootView;
    //所有
    private CheckBox allCheckBox;
    //行权范围数组
    ArrayList<String> scopeNames;
    //选中项目
    int scopeIndex;
    //底部弹出框
    PbBottomTargetListDialog bottomDialog;
    //行权范围对应的适配器
    PbSheetDialogSelectAdapter scopeAdapter;
    //市场名称index 数组
    int marketIndex;
    //交割方式对应的适配器
    PbSheetDialogSelectAdapter marketAdapter;
    //期权类型对应的索引
    int optionTypeIndex;
    //期权类型对应的适配器
    PbSheetDialogSelectAdapter optionTypeAdapter;

    //标的类对应的数组
    ArrayList<String> targetNames;
    /**
     * Runs in parallel with targetNames: the same index gives a name in one list and its
     * PbCodeInfo in the other. Both are filled together in loadTargetCodes.
     */
    ArrayList<PbCodeInfo> targetCodes;
    /**
     * Row picked in targetNames and targetCodes. resetSelectionIndexes sets it back to 0, and
     * selectTargetByCode moves it to the edited strategy's underlying.
     */
    int targetIndex;
    //标的类对应的底部弹出框适配器
    PbSheetDialogSelectAdapter targetAdapter;

    //策略index 数组
    ArrayList<String> strategyNames;
    /**
     * Index into strategyValues and strategyNames, which loadStrategyNames builds in the same
     * order. The fill methods read the type code and the display name through this one index.
     */
    int strategyIndex;
    //策略对应的Sheet底部弹出框适配器
    PbSheetDialogSelectAdapter strategyDialogAdapter;

    //现在的期权
    PbCodeInfo selectedOption = null;
    //当前选中的策略
    PbOptionAutoStrategy selectedStrategy = null;

    //处理交易回报、行情推送及列表项点击的消息
    private PbHandler messageHandler = new PbHandler() {
        // Handles every message sent to this page: full trade replies, pushes, and the three
        // adapter button messages, whose row index arrives in arg1. The bundle fields are read
        // before the switch, so each case can use them.
        @Override
        public void handleMessage(Message msg) {
            // The base class filters messages first. When it returns false, nothing here runs.
            if (!preHandleMessage(msg)) {
                return;
            }
            Bundle bundle = msg.getData();
            int moduleId = bundle.getInt("moduleId");
            int reservId = bundle.getInt("reservId");
            int functionNO = bundle.getInt("functionNO");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
            // Replies and pushes with moduleId 90002 are dropped unless their reservId equals the
            // current cid. Results tied to any other cid then never touch this page's lists.
            if (moduleId == 90002 && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                return;
            }

            switch (msg.what) {
                // A full reply to a request. The functionNO it carries picks which list is
                // rebuilt.
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    if (jData == null) {
                        return;
                    }
                    // A negative return code only counts as an error for these four function
                    // numbers. A strategy-list reply (Func_ZDXQCX) with a negative code is not
                    // stopped here and goes on to parseStrategyList.
                    boolean checkError = functionNO == PbJYDefine.Func_FJYWTCX || functionNO == PbJYDefine.Func_DRWT || functionNO == PbJYDefine.Func_HOLDSTOCK || functionNO == PbJYDefine.Func_ZDXQSZ;
                    // STEP_CODE is parsed as an int. A negative value shows the server message, or
                    // a fixed default when that message is null or empty, and the reply is not
                    // processed any further.
                    if (PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_CODE)) < 0 && checkError) {
                        String errorMsg = (String) jData.get(PbSTEPDefine.STEP_MSG);
                        if (errorMsg == null || errorMsg.isEmpty()) {
                            errorMsg = "服务器异常";
                        }
                        showMessageDialog(errorMsg);
                        return;
                    }
                    // After a holdings reply, the list is rebuilt from the trade data first.
                    // subscribeHq then subscribes to quotes for the codes that list now holds, so
                    // the order of these two calls matters.
                    if (functionNO == PbJYDefine.Func_HOLDSTOCK) {
                        refreshHoldings(true);
                        subscribeHq();
                    } else if (functionNO == PbJYDefine.Func_ZDXQCX) {
                        parseStrategyList(jData);
                        refreshStrategyList();
                    } else if (functionNO == PbJYDefine.Func_ZDXQSZ) {
                        requestStrategyList();
                    }
                    break;
                }
                // Push messages are ignored until a current trade account exists.
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }
                    // A moduleId 90000 push only refreshes prices in place, and only while the
                    // holdings tab is showing. A moduleId 90002 push rebuilds the whole list when
                    // it is a deal, or a trade update whose STEP_TSLB parses to 5.
                    if (moduleId == 90000) {
                        if (currentTab == VIEW_XQCC) {
                            refreshHoldings(false);
                        }
                    } else if (moduleId == 90002) {
                        if (functionNO == PbJYDefine.FUNC_CHENGJIAO
                                || (functionNO == PbJYDefine.Func_Push_JYGX && PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_TSLB)) == 5)) {
                            refreshHoldings(true);
                            subscribeHq();
                        }
                    }
                    break;
                }
                // Row-button messages from the two adapters. The holdings adapter's button opens
                // the form for that option. The strategy adapter's buttons either edit the
                // strategy or revoke it.
                case PbLocalHandleMsg.MSG_ADAPTER_ZDXQSZ_BUTTON_CLICK:
                    onHoldingSelected(msg.arg1);
                    break;
                case PbLocalHandleMsg.MSG_ADAPTER_ZDXQ_CHANGE_BUTTON_CLICK:
                    onStrategySelected(msg.arg1);
                    break;
                case PbLocalHandleMsg.MSG_ADAPTER_ZDXQ_CANCLE_BUTTON_CLICK:
                    onStrategyRevoke(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View initView() {
        // The layout is inflated with a null parent and kept in rootView. Every findViewById in
        // the init methods searches this tree.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_jy_qq_zdxq_frag, null);
        initTradeType();
        registerPageAndServices();
        initTabAndCheckViews();

        initHoldingViews();

        initSettingViews();

        initStrategyViews();

        applyThemeColors();

        return rootView;
    }

    /**
     * Uses the page id as owner and receiver, so replies to requests sent from this page come back
     * to it, and makes messageHandler the base handler.
     */
    private void registerPageAndServices() {
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ;
        mOwner = mPagerId;
        mReceiver = mPagerId;
        mBaseHandler = messageHandler;

        // Empties the global current option, so the option code row starts with no option until
        // onHoldingSelected or initOptionCodeSelector sets one again.
        clearCurrentOption();

        PbModuleObject tradeModuleObj = new PbModuleObject();
        // queryModule fills mModuleObj on the holder passed in. The result is cast to the service
        // type this page calls.
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModuleObj);
        tradeService = (PbTradeRequestService)tradeModuleObj.mModuleObj;

        PbModuleObject hqModuleObj = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModuleObj);
        hqService = (PbHQService)hqModuleObj.mModuleObj;
    }

    private void clearCurrentOption() {
        PbGlobalData.getInstance().setCurrentOption(null);
    }

    private void clearSelectedStrategy() {
        selectedStrategy = null;
    }

    /**
     * Sets market, option type, strategy and underlying back to their first entries. scopeIndex is
     * left alone: scopeCallback sets it itself, and onHoldingSelected sets it through
     * selectScopeIndex.
     */
    private void resetSelectionIndexes() {
        marketIndex = 0;
        optionTypeIndex = 0;
        strategyIndex = 0;
        targetIndex = 0;
    }

    private void initTabAndCheckViews() {
        settingTabGroup = (RadioGroup) rootView.findViewById(R.id.rg_zdxq);
        settingTabGroup.setOnCheckedChangeListener(this);

        allCheckBox = (CheckBox) rootView.findViewById(R.id.pb_cb_as_all);
        // Checking the box puts the all-text in numEdit and locks it. Unchecking unlocks it and
        // empties it. clearInputs unchecks the box, so it also empties numEdit through this
        // listener.
        allCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b) {
                numEdit.setText(NUM_ALL);
                numEdit.setEnabled(false);
            } else {
                numEdit.setEnabled(true);
                numEdit.setText("");
            }
        });
        settingRadioButton = (RadioButton) rootView.findViewById(R.id.rb_xq_setting);
    }

    /**
     * The adapter gets messageHandler, so its row buttons send MSG_ADAPTER_ZDXQSZ_BUTTON_CLICK
     * back to this page.
     */
    private void initHoldingViews() {
        holdingHeader = rootView.findViewById(R.id.ll_xqcc_header);
        // This list object is shared with the adapter. loadHoldingOptions clears and refills the
        // same instance, and never replaces it.
        holdingOptions = new ArrayList<>();
        holdingAdapter = new PbOptionAutoExerciseHoldingAdapter(mActivity, holdingOptions, messageHandler);
        holdingListView = (ListView) rootView.findViewById(R.id.lv_xqcc);
        holdingListView.setAdapter(holdingAdapter);
    }

    private void initSettingViews() {
        settingLayout = rootView.findViewById(R.id.ll_xingquan_setting);

        scopeLayout = rootView.findViewById(R.id.ll_zdxq_xqfw);
        marketLayout = rootView.findViewById(R.id.ll_zdxq_market);
        optionTypeLayout = rootView.findViewById(R.id.ll_zdxq_hylx);
        optionCodeLayout = rootView.findViewById(R.id.ll_zdxq_hydm);
        targetCodeLayout = rootView.findViewById(R.id.ll_zdxq_bddm);
        targetMarketLayout = rootView.findViewById(R.id.ll_zdxq_market_bddm);
        strategyLayout = rootView.findViewById(R.id.ll_zdxq_cl);
        numLayout = rootView.findViewById(R.id.ll_zdxq_num);

        scopeText = (TextView) rootView.findViewById(R.id.tv_xqfw_input);
        marketText = (TextView) rootView.findViewById(R.id.tv_market_input);
        optionTypeText = (TextView) rootView.findViewById(R.id.tv_hylx_input);
        optionCodeText = (TextView) rootView.findViewById(R.id.tv_hydm_input);
        targetCodeText = (TextView) rootView.findViewById(R.id.tv_bddm_input);
        targetMarketText = (TextView) rootView.findViewById(R.id.tv_market_input_bddm);
        strategyText = (TextView) rootView.findViewById(R.id.tv_cl_input);
        strategyPrefixText = (TextView) rootView.findViewById(R.id.tv_cl_prefix);
        strategyInfoText = (TextView) rootView.findViewById(R.id.tv_cl_info);
        valueEdit = (EditText) rootView.findViewById(R.id.edit_cl_value);
        numEdit = (EditText) rootView.findViewById(R.id.edit_zdxq_num_input);
        exerciseButton = (Button) rootView.findViewById(R.id.btn_xingquan_exercise);
        // Only the submit button uses this page's onClick. The other rows react through touch
        // listeners that are set when the form is built.
        exerciseButton.setOnClickListener(this);
    }

    /**
     * Two lists back the strategy pane: allStrategies holds every parsed row for the duplicate
     * check, and listedStrategies holds the subset the adapter shows. parseStrategyList clears
     * both in place.
     */
    private void initStrategyViews() {
        strategyHeader = rootView.findViewById(R.id.ll_yszlb_header);
        allStrategies = new ArrayList<>();
        listedStrategies = new ArrayList<>();
        strategyAdapter = new PbOptionStrategyListAdapter(mActivity, listedStrategies, messageHandler);
        strategyListView = (ListView) rootView.findViewById(R.id.lv_yszlb);
        strategyListView.setAdapter(strategyAdapter);
    }

    /**
     * The trade account type is mapped to a tradeType from 1 to 4, which selects the builder, the
     * scope array and the strategy array. For any other value those arrays stay null, and
     * confirmSetting returns without doing anything.
     */
    private void initTradeType() {
        tradeType = PbOptionAutoExerciseUtils.getJygtByPPFType(PbJYDataManager.getInstance().getCurrentTradeData().mJYGT);
        // The special type only changes how the market scope (6) is labelled in loadScopeNames.
        isSpecialTradeType = (tradeType == 1);
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v,PbOptionAutoExerciseFragment.class);
        int resId = v.getId();
        if (R.id.btn_xingquan_exercise == resId) {
            // Checks the trade connection before the form is read. When the connection is down, a
            // toast is shown and no request is built.
            if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false))
            {
                Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
                MethodInfo.onClickEventEnd();
                return;
            }
            confirmSetting();
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Builds a request from the form, validates it, and asks the user to confirm it. It stops at
     * once when scopeValues has not been loaded or scopeIndex is out of range.
     */
    private void confirmSetting() {
        if(scopeValues == null || scopeIndex < 0 || scopeIndex >= scopeValues.length) {
            return;
        }
        // Cleared before every build. Each builder sets it only for the scope values it handles.
        inputValid = false;

        PbOptionAutoStrategy strategyRequest = null;
        //选择项目的值
        int scopeValue = scopeValues[scopeIndex];
        // Each tradeType handles only some scope values. A scope the builder does not handle
        // leaves inputValid false and shows the error dialog. For example, tradeType 3 handles
        // only scope 5.
        switch (tradeType) {
            case 1:
                strategyRequest = buildStrategyHengSheng(scopeValue);
                break;
            case 2:
                strategyRequest = buildStrategyDingDian(scopeValue);
                break;
            case 3:
                strategyRequest = buildStrategyJinShiDa(scopeValue);
                break;
            case 4:
                strategyRequest = buildStrategyJinZheng(scopeValue);
                break;
        }

        if(!inputValid) {
            showMessageDialog("输入参数有误，请重新输入！");
            return;
        }

        // Also copies the stored protocol number into the request when a matching entry is found
        // for scope 4 or 6, so an edit is applied to the existing record.
        boolean existed = isStrategyDuplicate(strategyRequest);

        if(strategyRequest != null) {
            final PbOptionAutoStrategy request = strategyRequest;
            // This number is sent as STEP_XQKZKG: 2 changes an existing record, 1 creates a new
            // one, and submitRevoke sends 0.
            int priority = existed ? 2 : 1;
            String msg = strategyRequest.getConfirmString();
            msg = existed ? (msg+"\n(自动行权记录已存在，是否修改记录)") : (msg+"\n(是否开启自动行权)");
            String title = existed ? "确认修改" : "确认开启";
            // The dialog cannot be cancelled by a tap outside it. Only the positive button sends
            // the request; the negative button's handler does nothing.
            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton(title, v -> submitStrategy(request, priority, v)).setNegativeButton("取消", PbOptionAutoExerciseFragment::ignoreViewClick).show();
        }
    }

    //提交策略
    final void submitStrategy(PbOptionAutoStrategy strategyRequest, int priority, View v) {
        // Shows the request-sent toast and clears selectedStrategy before sending. It does not
        // wait for a reply: the Func_ZDXQSZ reply later triggers a fresh strategy-list query.
        showRequestSent();
        clearSelectedStrategy();
        sendStrategyRequest(strategyRequest, priority);
    }

    //输入参数是否有效
    boolean inputValid = false;

    //恒生
    private PbOptionAutoStrategy buildStrategyHengSheng(int scopeValue) {
        // Handles scope 4 (by option) and scope 6 (by market) only. Any other scope returns an
        // empty strategy and leaves inputValid false.
        PbOptionAutoStrategy strategy = new PbOptionAutoStrategy();
        if (4 == scopeValue) {
            inputValid = fillOptionStrategy(strategy);
        } else if (6 == scopeValue) {
            inputValid = fillMarketStrategy(strategy);
        }

        return strategy;
    }

    //鼎点
    private PbOptionAutoStrategy buildStrategyDingDian(int scopeValue) {
        // Handles scope 4 (by option), 3 (by underlying) and 5 (by account).
        PbOptionAutoStrategy strategy = new PbOptionAutoStrategy();
        if (4 == scopeValue) {
            inputValid = fillOptionStrategy(strategy);
        } else if (3 == scopeValue) {
            inputValid = fillTargetStrategy(strategy);
        } else if (5 == scopeValue) {
            inputValid = fillAccountStrategy(strategy);
        }

        return strategy;
    }

    //金仕达
    private PbOptionAutoStrategy buildStrategyJinShiDa(int scopeValue) {
        // Handles only scope 5, by account.
        PbOptionAutoStrategy strategy = new PbOptionAutoStrategy();
        if (5 == scopeValue) {
            inputValid = fillAccountStrategy(strategy);
        }

        return strategy;
    }

    //金证
    private PbOptionAutoStrategy buildStrategyJinZheng(int scopeValue) {
        // Handles scope 1 (market holdings) and scope 4 (by option).
        PbOptionAutoStrategy strategy = new PbOptionAutoStrategy();
        if (1 == scopeValue) {
            //市场持仓
            inputValid = fillMarketOptionStrategy(strategy);
        } else if (4 == scopeValue) {
            //按期权
            inputValid = fillOptionStrategy(strategy);
        }

        return strategy;
    }


    /**
     * 按期权填充策略
     */
    private boolean fillOptionStrategy(PbOptionAutoStrategy strategy) {
        // Fails when there is no trade account, no chosen option, or no option quote for that
        // option. The quote supplies the exercise date, the underlying and the call or put side.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(tradeData == null) {
            return false;
        }
        //选中的期权
        if(selectedOption == null) {
            return false;
        }

        //选中的期权行情记录
        PbStockRecord stockRecord = new PbStockRecord();
        // Reads the option quote without the update flag. A record that has no OptionRecord counts
        // as a failure.
        if(!PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, selectedOption.MarketID, selectedOption.ContractID, false)
                || stockRecord.OptionRecord == null) {
            return false;
        }

        strategy.isOption = true;
        // Turns the quote market and code into trade market and code. The GroupFlag used here was
        // set on selectedOption by initOptionCodeSelector.
        strategy.tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(selectedOption.MarketID, selectedOption.GroupFlag);
        strategy.tradeCode = tradeData.GetTradeCodeFromHQCode(selectedOption.ContractID, selectedOption.MarketID);
        strategy.hqMarket = selectedOption.MarketID;
        strategy.hqCode = selectedOption.ContractID;
        // The type code and the display name are read at the same strategyIndex, so the two always
        // describe the same strategy.
        strategy.strategyType = String.valueOf(strategyValues[strategyIndex]);
        strategy.strategyName = strategyNames.get(strategyIndex);
        String value = valueEdit.getText().toString();
        // The value must be non-empty and must not parse to zero. For example, "0.00" is rejected,
        // while "1.5" is kept as the text typed.
        if (TextUtils.isEmpty(value) || PbSTD.StringToValue(value) == 0) {
            return false;
        }

        strategy.strategyValue = value;
        // A checked all box sends "0" as the amount. Otherwise the amount is the raw text in
        // numEdit.
        String amount = "";
        if (!allCheckBox.isChecked()) {
            amount = numEdit.getText().toString();
        } else {
            amount = "0";
        }

        // An empty amount is accepted for tradeType 2, whose option scope hides the amount row in
        // refreshScopeFields. For the other types it is rejected unless the all box is checked.
        if (TextUtils.isEmpty(amount) && tradeType != 2 && allCheckBox.isChecked() == false) {
            return false;
        }

        strategy.optionExerciseAmount = amount;
        // The exercise date is the string the quote record gives for field 308.
        strategy.optionExerciseDate = PbViewTools.getStringByFieldID(stockRecord, 308);
        // When editing a listed strategy, its protocol number is carried over so the server
        // updates that record.
        if (selectedStrategy != null) {
            strategy.protocolNumber = selectedStrategy.protocolNumber;
        }
        strategy.strategyPriority = String.valueOf(4);
        // The underlying comes from the name table entry for the option's underlying market and
        // code. When no entry is found, the target fields keep their defaults. GroupFlag 30 maps
        // to "D", and any other value maps to "A".
        PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode);
        if (item != null) {
            strategy.targetCode = item.ContractID;
            strategy.targetName = item.ContractName;
            strategy.targetType = item.GroupFlag == 30 ? "D" : "A";
        }
        // OptionCP 0 is sent as "C", and any other value as "P".
        strategy.optionType = stockRecord.OptionRecord.OptionCP == 0 ? "C" : "P";

        strategy.optionName = stockRecord.ContractName;

        return true;
    }

    /**
     * 按市场填充策略
     */
    private boolean fillMarketStrategy(PbOptionAutoStrategy strategy) {
        // By-market scope: only the market, strategy and value are set, with no amount. The
        // priority is "4" as in the option case; isOption staying false is what tells the two
        // apart in isStrategyDuplicate and fillStrategyName.
        strategy.tradeMarket = PbOptionAutoExerciseUtils.getMarketCode(marketIndex);
        strategy.strategyType = String.valueOf(strategyValues[strategyIndex]);
        strategy.strategyName = strategyNames.get(strategyIndex);
        String value = valueEdit.getText().toString();
        if (TextUtils.isEmpty(value) || PbSTD.StringToValue(value) == 0) {
            return false;
        }

        strategy.strategyValue = value;

        if (selectedStrategy != null) {
            strategy.protocolNumber = selectedStrategy.protocolNumber;
        }
        strategy.strategyPriority = String.valueOf(4);

        return true;
    }

    /**
     * 按市场持仓填充策略
     */
    private boolean fillMarketOptionStrategy(PbOptionAutoStrategy strategy) {
        // Market-holdings scope uses priority 1 with a market and an option type, both taken from
        // their selector indexes.
        strategy.strategyPriority = String.valueOf(1);
        strategy.tradeMarket = PbOptionAutoExerciseUtils.getMarketCode(marketIndex);
        strategy.optionType = PbOptionAutoExerciseUtils.sOptionTypes[optionTypeIndex];
        strategy.strategyType = String.valueOf(strategyValues[strategyIndex]);
        strategy.strategyName = strategyNames.get(strategyIndex);
        String value = valueEdit.getText().toString();
        if (TextUtils.isEmpty(value) || PbSTD.StringToValue(value) == 0) {
            return false;
        }

        strategy.strategyValue = value;

        String amount = "";
        if (!allCheckBox.isChecked()) {
            amount = numEdit.getText().toString();
        } else {
            amount = "0";
        }
        // An empty amount is rejected here whatever the tradeType. A checked all box gives "0",
        // which passes.
        if (TextUtils.isEmpty(amount)) {
            return false;
        }
        strategy.optionExerciseAmount = amount;

        return true;
    }

    /**
     * 按标的证券填充策略
     */
    private boolean fillTargetStrategy(PbOptionAutoStrategy strategy) {
        // By-underlying scope uses priority 3. The underlying is the entry at targetIndex, and its
        // name table entry fills in the name and type.
        strategy.strategyPriority = String.valueOf(3);
        PbCodeInfo code = targetCodes.get(targetIndex);
        PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(code.MarketID, code.ContractID);
        if (item != null) {
            strategy.targetCode = item.ContractID;
            strategy.targetName = item.ContractName;
            strategy.targetType = item.GroupFlag == 30 ? "D" : "A";
        }
        // MarketID 1000 maps to "SHQQ-A", and every other market to "SZQQ-A". fillStrategyName
        // turns these codes back into 1000 and 1001.
        strategy.tradeMarket = code.MarketID == 1000 ? "SHQQ-A" : "SZQQ-A";
        strategy.strategyType = String.valueOf(strategyValues[strategyIndex]);
        strategy.strategyName = strategyNames.get(strategyIndex);
        String value = valueEdit.getText().toString();
        if (TextUtils.isEmpty(value) || PbSTD.StringToValue(value) == 0) {
            return false;
        }

        strategy.strategyValue = value;

        String amount = "";
        if (!allCheckBox.isChecked()) {
            amount = numEdit.getText().toString();
        } else {
            amount = "0";
        }
        if (TextUtils.isEmpty(amount) && tradeType != 2 && settingRadioButton.isChecked() == false) {
            return false;
        }

        strategy.optionExerciseAmount = amount;

        return true;
    }

    /**
     * 按账户填充策略
     */
    private boolean fillAccountStrategy(PbOptionAutoStrategy strategy) {
        // By-account scope uses priority 5 and carries only the strategy type and value. No
        // market, code or amount is set.
        strategy.strategyPriority = String.valueOf(5);
        strategy.strategyType = String.valueOf(strategyValues[strategyIndex]);
        strategy.strategyName = strategyNames.get(strategyIndex);
        String value = valueEdit.getText().toString();
        if (TextUtils.isEmpty(value) || PbSTD.StringToValue(value) == 0) {
            return false;
        }

        strategy.strategyValue = value;

        return true;
    }


    /**
     * 判断策略是否已经存在，相同的为 true，不完全相同， false
     */
    private boolean isStrategyDuplicate(PbOptionAutoStrategy strategy) {
        // Compares the request with every stored strategy, hidden ones included, that has the same
        // priority as the current scope. The matching key depends on the scope. For example, a
        // stored entry with priority "4" and the same trade market and code as an option request
        // is a match: its protocol number is copied in and the method returns true.
        if (allStrategies == null || allStrategies.isEmpty()) {
            return false;
        }

        boolean found = false;
        // The priority is the scope value currently selected in the form, not the priority field
        // written on the request.
        int priority = scopeValues[scopeIndex]; //现在选择的优先级
        for (int i=0; i<allStrategies.size(); i++) {
            PbOptionAutoStrategy astrategy = allStrategies.get(i);
            // The stored priority text is parsed as a double and then cut to an int, so "4" and
            // "4.0" both give 4.
            int apriority = (int) PbSTD.StringToDouble(astrategy.strategyPriority);
            if ( apriority != priority) {
                continue;
            }

            //按期权找，  一个账户，一个期权相同的为相同。
            if (4 == priority || 6 == priority) {
                if (strategy.isOption) {
                    found = astrategy.tradeMarket.equalsIgnoreCase(strategy.tradeMarket)
                            && astrategy.tradeCode.equalsIgnoreCase(strategy.tradeCode);
                    if (found) {
                        strategy.protocolNumber = astrategy.protocolNumber;
                        break;
                    }

                } else {
                    //按市场找，一个账户，按市场都相同（上海或者深圳）的为相同
                    found = astrategy.tradeMarket.equalsIgnoreCase(strategy.tradeMarket);

                    if (found) {
                        strategy.protocolNumber = astrategy.protocolNumber;
                        break;
                    }

                }

            }

            //市场持仓找，一个账户，一个市场，一个期权类型相同的为相同
            if (1 == priority) {
                found = astrategy.tradeMarket.equalsIgnoreCase(strategy.tradeMarket)
                        && astrategy.optionType.equalsIgnoreCase(strategy.optionType);
                if (found) {
                    break;
                }
            }

            //标的证券找，一个账户，一个标的证券代码相同的为相同
            if (3 == priority) {
                found = astrategy.targetCode.equalsIgnoreCase(strategy.targetCode);
                if (found) {
                    break;
                }
            }

            //按账户找，一个账户
            if (5 == priority) {
                found = true;
                break;
            }
        }

        return found;
    }

    @Override
    public void initData() {
        switchTab(VIEW_XQCC, true);
        loadScopeNames();
        loadStrategyNames();
        requestStrategyList();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (currentTab == VIEW_XQCC) {
                switchTab(VIEW_XQCC, false);
            }else if (currentTab == VIEW_ZDXQSZ) {
                switchTab(VIEW_ZDXQSZ, false);
            }
        }
        // The handler is registered with the trade data manager again on every resume.
        PbJYDataManager.getInstance().setHandler(messageHandler);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (R.id.rb_xq_setting == checkedId) { //自动行权设置
            switchTab(VIEW_ZDXQSZ, true);
            highlightTab(group, 0);
        } else if (R.id.rb_xqcc == checkedId) { //行权持仓
            switchTab(VIEW_XQCC, true);
            highlightTab(group, 1);
        } else if (R.id.rb_set_list == checkedId) { //已设置策略
            switchTab(VIEW_YSZLB, true);
            highlightTab(group, 2);
        }
    }

    //切换Tab
    private void switchTab(int which, boolean ignoreSame) {
        if(currentTab == which && ignoreSame) {
            return;
        }

        switch (which) {
            case 0:
                currentTab = VIEW_ZDXQSZ;
                showTabViews();
                initScopeSelector();
                initStrategySelector();
                break;
            case 1:
                currentTab = VIEW_XQCC;
                showTabViews();

                //刷新持仓列表
                clearSelectedStrategy();
                PbJYDataManager.getInstance().wtSynFlash();
                break;
            case 2:
                currentTab = VIEW_YSZLB;
                showTabViews();

                //刷新已经设置的列表
                clearSelectedStrategy();
                requestStrategyList();
                break;
        }
    }

    //根据选择的tab显示对应的布局
    private void showTabViews() {
        switch (currentTab) {
            case 0:
                holdingHeader.setVisibility(View.GONE);
                holdingListView.setVisibility(View.GONE);

                settingLayout.setVisibility(View.VISIBLE);

                strategyHeader.setVisibility(View.GONE);
                strategyListView.setVisibility(View.GONE);
                break;
            case 1:
                holdingHeader.setVisibility(View.VISIBLE);
                holdingListView.setVisibility(View.VISIBLE);

                settingLayout.setVisibility(View.GONE);

                strategyHeader.setVisibility(View.GONE);
                strategyListView.setVisibility(View.GONE);
                break;
            case 2:
                holdingHeader.setVisibility(View.GONE);
                holdingListView.setVisibility(View.GONE);

                settingLayout.setVisibility(View.GONE);

                strategyHeader.setVisibility(View.VISIBLE);
                strategyListView.setVisibility(View.VISIBLE);
                break;
        }
    }

    //行权范围的取值
    int[] scopeValues = null;
    /**
     * Runs only once: once names and values exist, later calls return at once. Names are added in
     * the order of scopeValues, so scopeIndex indexes both lists.
     */
    private void loadScopeNames() {
        if (scopeNames != null && !scopeNames.isEmpty() && scopeValues != null) {
            return;
        }

        switch (tradeType) {
            case 1:
                scopeValues = PbOptionAutoExerciseUtils.sStrategyScopes_HengSheng;
                break;
            case 2:
                scopeValues = PbOptionAutoExerciseUtils.sStrategyScopes_DingDian;
                break;
            case 3:
                scopeValues = PbOptionAutoExerciseUtils.sStrategyScopes_JinShiDa;
                break;
            case 4:
                scopeValues = PbOptionAutoExerciseUtils.sStrategyScopes_JinZheng;
                break;
        }

        scopeNames = new ArrayList<>();

        if(scopeValues != null && scopeValues.length != 0) {
            for (int m=0; m<scopeValues.length; m++) {

                //特殊交易类型的按市场范围，不用加 按
                if (isSpecialTradeType && (6 == scopeValues[m])) {
                    scopeNames.add(PbOptionAutoExerciseUtils.getStrategyScopeName(scopeValues[m]));
                } else {
                    scopeNames.add("按" + PbOptionAutoExerciseUtils.getStrategyScopeName(scopeValues[m]));
                }
            }
        }
    }

    /**
     * When editing, the scope is worked out from the strategy. tradeType 1 uses isOption, giving 4
     * or 6. Other types use the stored priority, so "3" selects the by-underlying row. If the
     * value is not in scopeValues, scopeIndex stays as it was.
     */
    private void initScopeSelector() {
        if (selectedStrategy != null) {
            int priority = (int) PbSTD.StringToDouble(selectedStrategy.strategyPriority);
            int strategyScope = 6;
            if (tradeType == 1) {
                if (selectedStrategy.isOption) {
                    strategyScope = 4;
                } else {
                    strategyScope = 6;
                }
            } else {
                strategyScope = priority;
            }
            selectScopeIndex(strategyScope);
        }
        if (scopeNames != null && scopeNames.size() > 0) {
            scopeText.setText(scopeNames.get(scopeIndex));
        } else {
            scopeText.setText("请选择范围");
        }
        // A new bottom dialog is made each time the form is built. The scope, market, option type,
        // underlying and strategy selectors all share it, each putting in its own adapter and
        // callback before show.
        bottomDialog = new PbBottomTargetListDialog(mActivity);
        // The sheet opens on ACTION_UP, and the listener always returns true, which consumes the
        // touch. The adapter is given the current label so the sheet can mark the current choice.
        scopeLayout.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scopeAdapter = new PbSheetDialogSelectAdapter(
                        mActivity, scopeNames, scopeText.getText());
                bottomDialog.setContent(scopeAdapter);
                bottomDialog.setDialogCallback(scopeCallback);
                bottomDialog.setTitle(mActivity.getResources().getString(R.string.IDS_Select_Strategy_Scope));
                bottomDialog.show();
            }
            return true;
        });

        refreshScopeFields();
    }

    PbBottomTargetListDialog.DialogcallbackTarget scopeCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        // flag is the row index picked in the sheet. Picking the row already chosen returns early,
        // so the inputs are not cleared.
        @Override
        public void dialogdo(int flag) {
            if(scopeIndex == flag) {
                return;
            }

            scopeIndex = flag;
            String scope = null;
            if (scopeNames != null && !scopeNames.isEmpty()) {
                scope = scopeNames.get(flag);
            }
            if (scope != null) {
                scopeText.setText(scope);
            } else {
                scopeText.setText(mActivity.getResources().getString(R.string.IDS_Select_Strategy_Scope));
            }
            // Changing scope drops the chosen option and resets market, type, strategy and
            // underlying to their first entries. The labels are then refreshed from these indexes.
            clearCurrentOption();
            resetSelectionIndexes();
            refreshScopeFields();
            initStrategySelector();
        }
    };

    //刷新
    private void refreshScopeFields() {
        // Clears the inputs, hides every optional row and shows the amount row by default, then
        // shows the rows needed by this tradeType and scope. For example, tradeType 2 with scope 3
        // shows the underlying code and underlying market rows, hides the amount row and builds
        // the underlying selector.
        clearInputs();

        // 先设置为gone,后续再根据行权范围调整为显示
        marketLayout.setVisibility(View.GONE);
        optionTypeLayout.setVisibility(View.GONE);
        optionCodeLayout.setVisibility(View.GONE);
        targetCodeLayout.setVisibility(View.GONE);
        targetMarketLayout.setVisibility(View.GONE);
        numLayout.setVisibility(View.VISIBLE);

        int scopeValue = 0;
        // With no scope values, scopeValue stays 0, no case matches, and every optional row stays
        // hidden.
        if (scopeValues != null && scopeValues.length > 0) {
            scopeValue = scopeValues[scopeIndex];
        }

        switch (tradeType) {
            case 1:
                if (4 == scopeValue)  {
                    //按期权
                    optionCodeLayout.setVisibility(View.VISIBLE);
                    initOptionCodeSelector();
                } else if (6 == scopeValue) {

                    //按市场
                    marketLayout.setVisibility(View.VISIBLE);
                    numLayout.setVisibility(View.GONE);
                    initMarketSelector();
                }
                break;
            case 2:
                if (4 == scopeValue) {
                    //按期权
                    optionCodeLayout.setVisibility(View.VISIBLE);
                    numLayout.setVisibility(View.GONE);
                    initOptionCodeSelector();
                } else if (3 == scopeValue) {
                    //按标的证券
                    targetCodeLayout.setVisibility(View.VISIBLE);
                    targetMarketLayout.setVisibility(View.VISIBLE);
                    numLayout.setVisibility(View.GONE);
                    initTargetSelector();
                } else if (5 == scopeValue) {
                    //按账户
                    //无行权数量
                    numLayout.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (5 == scopeValue) {
                    //按账户
                    //无行权数量
                    numLayout.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (1 == scopeValue) {
                    //市场持仓
                    marketLayout.setVisibility(View.VISIBLE);
                    optionTypeLayout.setVisibility(View.VISIBLE);
                    initMarketSelector();
                    initOptionTypeSelector();
                } else if (4 == scopeValue) {
                    //按期权
                    optionCodeLayout.setVisibility(View.VISIBLE);
                    initOptionCodeSelector();
                }
                break;
        }
    }

    //清空输入框
    private void clearInputs() {
        // Unchecking the all box also empties numEdit through its listener. numEdit is then
        // emptied again here.
        valueEdit.setText("");
        allCheckBox.setChecked(false);
        numEdit.setText("");
    }

    private void initMarketSelector() {
        // When editing, the market index comes from the stored trade market code. If no code
        // matches, marketIndex keeps its current value.
        if (selectedStrategy != null) {
            selectMarketByCode(selectedStrategy.tradeMarket);
        }
        marketText.setText(PbOptionAutoExerciseUtils.getMarketName(marketIndex));
        marketLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    marketAdapter = new PbSheetDialogSelectAdapter(
                            mActivity, PbOptionAutoExerciseUtils.getMarketNames(), marketText.getText());
                    bottomDialog.setContent(marketAdapter);
                    bottomDialog.setDialogCallback(marketCallback);
                    bottomDialog.setTitle(mActivity.getResources().getString(R.string.IDS_Select_Strategy_Market));
                    bottomDialog.show();
                }
                return true;
            }
        });
    }

    PbBottomTargetListDialog.DialogcallbackTarget marketCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int flag) {
            String market = PbOptionAutoExerciseUtils.getMarketName(flag);
            if (market != null) {
                marketText.setText(market);
            } else {
                marketText.setText(mActivity.getResources().getString(R.string.IDS_Select_Strategy_Market));
            }
            marketIndex = flag;
        }
    };

    private void initOptionTypeSelector() {
        // When editing, the type index comes from the stored option type code. The label is then
        // read from sOptionTypeNames at that index.
        if (selectedStrategy != null) {
            selectOptionTypeByCode(selectedStrategy.optionType);
        }

        optionTypeText.setText(PbOptionAutoExerciseUtils.sOptionTypeNames[optionTypeIndex]);
        optionTypeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    optionTypeAdapter = new PbSheetDialogSelectAdapter(
                            mActivity, PbOptionAutoExerciseUtils.getOptionTypeNames(), optionTypeText.getText());
                    bottomDialog.setContent(optionTypeAdapter);
                    bottomDialog.setDialogCallback(optionTypeCallback);
                    bottomDialog.setTitle(mActivity.getResources().getString(R.string.IDS_Select_Option_Type));
                    bottomDialog.show();
                }
                return true;
            }
        });
    }

    PbBottomTargetListDialog.DialogcallbackTarget optionTypeCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int flag) {
            String type = PbOptionAutoExerciseUtils.sOptionTypeNames[flag];
            if (type != null) {
                optionTypeText.setText(type);
            } else {
                optionTypeText.setText(mActivity.getResources().getString(R.string.IDS_Select_Option_Type));
            }
            optionTypeIndex = flag;
        }
    };

    private void initOptionCodeSelector() {
        // When editing, the strategy's quote market and code become the global current option, so
        // the read below picks them up. Otherwise the global option may be one set by
        // onHoldingSelected.
        if (selectedStrategy != null) {

            PbGlobalData.getInstance().setCurrentOption(new PbCodeInfo(selectedStrategy.hqMarket,selectedStrategy.hqCode));
            // Names in the list were split onto two lines by parseStrategyList, so the newline is
            // removed before the name is shown on a single row.
            optionCodeText.setText(stripNewlines(selectedStrategy.optionName));
        } else {
            optionCodeText.setText(mActivity.getResources().getString(R.string.IDS_Select_Option_Code));
        }
        selectedOption = null;
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            selectedOption = PbGlobalData.getInstance().getCurrentOption();
        }
        if (selectedOption != null) {
            // The name table supplies the contract name and GroupFlag. fillOptionStrategy needs
            // GroupFlag when it converts the quote market to a trade market.
            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(selectedOption.MarketID, selectedOption.ContractID);
            if (item != null) {
                selectedOption.ContractName = item.ContractName;
                selectedOption.GroupFlag = item.GroupFlag;
                String optionName = selectedOption.ContractName + "(" + selectedOption.ContractID + ")";
                optionCodeText.setText(optionName);
            }
        }
        // A tap clears both the current option and selectedStrategy, then opens the option picker
        // page. On return, onResume rebuilds the form and reads the global option again.
        optionCodeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    clearCurrentOption();
                    clearSelectedStrategy();
                    Intent intent = new Intent();
                    PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_SELECT, mActivity, intent, false);
                    PbUIManager.getInstance().execUICommand(uiCommand);
                }
                return true;
            }
        });
    }

    private void initTargetSelector() {
        // The underlying list is loaded before any index is read. When editing, the row is chosen
        // by the stored underlying code.
        loadTargetCodes();
        if (selectedStrategy != null) {
            selectTargetByCode(selectedStrategy.targetCode);
        }

        targetCodeText.setText(targetNames.get(targetIndex));
        // 标的交割方式
        String targetMarket = PbOptionAutoExerciseUtils.getTargetMarketName(targetCodes.get(targetIndex).MarketID);
        targetMarketText.setText(targetMarket);

        targetCodeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    targetAdapter = new PbSheetDialogSelectAdapter(
                            mActivity, targetNames, targetCodeText.getText());
                    bottomDialog.setContent(targetAdapter);
                    bottomDialog.setDialogCallback(targetCallback);
                    bottomDialog.setTitle(mActivity.getResources().getString(R.string.IDS_Select_Target_Code));
                    bottomDialog.show();
                }
                return true;
            }
        });
    }

    PbBottomTargetListDialog.DialogcallbackTarget targetCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int flag) {
            String target = targetNames.get(flag);
            if (target != null) {
                targetCodeText.setText(target);
                String marketType = PbOptionAutoExerciseUtils.getTargetMarketName(targetCodes.get(flag).MarketID);
                targetMarketText.setText(marketType);
            } else {
                targetCodeText.setText(mActivity.getResources().getString(R.string.IDS_Select_Target_Code));
                targetMarketText.setText(mActivity.getResources().getString(R.string.IDS_Select_Target_Code));
            }
            targetIndex = flag;
        }
    };

    private void loadTargetCodes() {
        // Loaded once. If the quote source returns null, both lists stay null and the next call
        // tries again.
        if (targetNames != null && targetCodes != null) {
            return;
        }
        targetCodes = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiListWithDeal();
        if (targetCodes != null) {
            targetNames = new ArrayList<>();
            targetNames.clear();
            for (int i=0; i<targetCodes.size(); i++) {
                PbCodeInfo code = targetCodes.get(i);
                targetNames.add(code.ContractName);
            }
        }
    }

    //策略index 数组
    int[] strategyValues = null;
    /**
     * Loaded once, like the scope names. Names are made from each value in turn, so strategyIndex
     * indexes both lists.
     */
    private void loadStrategyNames() {
        if (strategyNames != null && !strategyNames.isEmpty() && strategyValues != null) {
            return;
        }

        switch (tradeType) {
            case 1:
                strategyValues = PbOptionAutoExerciseUtils.sStrategys_HengSheng;
                break;
            case 2:
                strategyValues = PbOptionAutoExerciseUtils.sStrategys_DingDian;
                break;
            case 3:
                strategyValues = PbOptionAutoExerciseUtils.sStrategys_JinShiDa;
                break;
            case 4:
                strategyValues = PbOptionAutoExerciseUtils.sStrategys_JinZheng;
                break;
        }
        strategyNames = new ArrayList<>();
        if(strategyValues != null && strategyValues.length != 0) {
            for (int strategy : strategyValues) {
                strategyNames.add(PbOptionAutoExerciseUtils.getStrategyName(strategy));
            }
        }
    }

    PbBottomTargetListDialog.DialogcallbackTarget strategyCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int flag) {
            loadStrategyNames();
            String strategy = null;
            if (strategyNames != null && !strategyNames.isEmpty()) {
                strategy = strategyNames.get(flag);
            }

            if (strategy != null) {
                strategyText.setText(strategy);
            } else {
                strategyText.setText(mActivity.getResources().getString(R.string.IDS_Select_Strategy));
            }
            strategyIndex = flag;
            refreshStrategyFields();
        }
    };

    //初始化 策略
    private void initStrategySelector() {

        // When editing, the stored type text is parsed as a number and matched against
        // strategyValues. If nothing matches, strategyIndex stays as it was.
        if (selectedStrategy != null) {
            int strategy = (int) PbSTD.StringToDouble(selectedStrategy.strategyType);
            selectStrategyByType(strategy);
        }
        if (strategyNames != null && strategyNames.size() > 0) {
            strategyText.setText(strategyNames.get(strategyIndex));
        } else {
            strategyText.setText("请选择策略");
        }

        strategyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    strategyDialogAdapter = new PbSheetDialogSelectAdapter(
                            mActivity, strategyNames, strategyText.getText());
                    bottomDialog.setContent(strategyDialogAdapter);
                    bottomDialog.setDialogCallback(strategyCallback);
                    bottomDialog.setTitle(mActivity.getResources().getString(R.string.IDS_Select_Strategy));
                    bottomDialog.show();
                }
                return true;
            }
        });
        // Run last, so the prefix, unit text and any edited values match the strategy that is now
        // selected.
        refreshStrategyFields();
    }

    private void refreshStrategyFields() {
        // Clears the inputs, then sets the prefix and the percent or yuan unit text for the
        // current strategy type. When editing, the stored value is put back with the cursor at its
        // end. An amount of "0" leaves numEdit empty; onStrategySelected checks the all box
        // afterwards.
        clearInputs();
        int strategyType = 0;
        if (strategyValues != null && strategyValues.length > 0) {
            strategyType = strategyValues[strategyIndex];
        }
        String prefix = PbOptionAutoExerciseUtils.getPrefixByStrategy(strategyType);
        strategyPrefixText.setText(prefix);

        if(PbOptionAutoExerciseUtils.isStrategyPercent(strategyType)) {
            strategyInfoText.setText(mActivity.getResources().getString(R.string.IDS_Percent_Exercise));
        } else {
            strategyInfoText.setText(mActivity.getResources().getString(R.string.IDS_Yuan_Exercise));
        }

        if (selectedStrategy != null) {
            valueEdit.setText(selectedStrategy.strategyValue);
            valueEdit.setSelection(valueEdit.getText().length());

            if("0".equalsIgnoreCase(selectedStrategy.optionExerciseAmount)) {
                numEdit.setText("");
            } else {
                numEdit.setText(selectedStrategy.optionExerciseAmount);
            }
        }
    }

    private void resetScopeIndex() {
        scopeIndex = 0;
    }

    /**
     * Turns a scope value into its row in scopeValues. If the value is missing, scopeIndex does
     * not change.
     */
    private void selectScopeIndex(int index) {

        for (int m=0; m<scopeValues.length; m++) {
            if (index == scopeValues[m]) {
                scopeIndex = m;
                break;
            }
        }
    }

    /**
     * Finds the market code's row, ignoring case. If none matches, marketIndex is left as it was.
     */
    private void selectMarketByCode(String code) {
        for (int i=0; i<PbOptionAutoExerciseUtils.sMarketCodes.length; i++) {
            if (PbOptionAutoExerciseUtils.sMarketCodes[i].equalsIgnoreCase(code)) {
                marketIndex = i;
                break;
            }
        }
    }

    /**
     * Finds the option type code's row. If none matches, the index is left as it was.
     */
    private void selectOptionTypeByCode(String code) {
        for (int i=0; i<PbOptionAutoExerciseUtils.sOptionTypes.length; i++) {
            if (PbOptionAutoExerciseUtils.sOptionTypes[i].equalsIgnoreCase(code)) {
                optionTypeIndex = i;
                break;
            }
        }
    }

    /**
     * Matches the underlying code against each ContractID, ignoring case. It does nothing while
     * targetCodes is null.
     */
    private void selectTargetByCode(String code) {
        if (targetCodes != null) {
            for (int i=0; i<targetCodes.size(); i++) {
                PbCodeInfo info = targetCodes.get(i);
                if (code.equalsIgnoreCase(info.ContractID)) {
                    targetIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * Finds the position of a strategy type code in strategyValues.
     */
    private void selectStrategyByType(int type) {
        if (strategyValues != null) {
            for (int i=0; i<strategyValues.length; i++) {
                int value = strategyValues[i];
                if (value == type) {
                    strategyIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * Checking the button fires onCheckedChanged, which switches to the form and builds it from
     * the current selection state.
     */
    private void selectSettingTab() {
        settingRadioButton.setChecked(true);
    }

    /**
     *  Holding and request
     */
    private void refreshHoldings(boolean refresh) {
        if (currentTab == VIEW_XQCC) {
            if (refresh) {
                loadHoldingOptions();
                if (holdingOptions == null) { //空持仓
                    holdingOptions = new ArrayList<>();
                }
                holdingAdapter.setDatas(holdingOptions);
                holdingAdapter.notifyDataSetChanged();
            } else {
                refreshXQListView();
            }
        }
    }

    //加载自动行权持仓
    private int loadHoldingOptions() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return 0;
        }

        JSONObject jo = tradeData.GetHoldStock();
        if (jo == null) {
            return 0;
        }

        if (holdingOptions != null) {
            holdingOptions.clear();
        }

        int num = 0;

        JSONArray ja = (JSONArray) jo.get("data");
        if (ja != null) {
            int count = ja.size();
            PbOption option;
            for (int m = 0; m < count; m++) {
                option = new PbOption();
                JSONObject jasset = (JSONObject) ja.get(m);
                // Rows whose STEP_MMLB does not parse to 0 are skipped before any other field is
                // read.
                boolean isMMBZ = PbSTD.StringToValue(jasset.getAsString(PbSTEPDefine.STEP_MMLB)) == 0;
                if (isMMBZ == false) {
                    continue;
                }

                //是买方的期权
                option.setMMBZ(isMMBZ); //买卖标志
                String chicang = jasset.getAsString(PbSTEPDefine.STEP_DQSL);
                option.setMchicang(PbSTD.IntToString((int)PbSTD.StringToValue(chicang))); //持仓数量
                float daxiao = PbSTD.StringToValue(chicang);  //持仓数量


                PbStockRecord stockRecord = new PbStockRecord();

                String contractCode;

                String stockCode = jasset.getAsString(PbSTEPDefine.STEP_HYDM);
                String stockMarket = jasset.getAsString(PbSTEPDefine.STEP_SCDM);
                StringBuffer hqCode = new StringBuffer();
                StringBuffer contractName = new StringBuffer();
                // Turns the trade market and code into the quote market and code. hqCode and
                // contractName are filled through the buffers passed in.
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(stockMarket, stockCode, hqCode, contractName);
                contractCode = hqCode.toString();

                option.setMname(PbDataTools.getOptionNameForTrade(jasset,contractName)); //期权名称
                option.hqMarket = (short)hqMarket;
                option.hqCode = contractCode;
                // Holdings without an option quote record are dropped, because the fields below
                // all need one.
                if (!PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, (short) hqMarket, contractCode, false)
                        || stockRecord.OptionRecord == null) {
                    continue;
                }

                String price = jasset.getAsString(PbSTEPDefine.STEP_MRJJ);
                // The cost price gets one more decimal place than the quote's price precision. For
                // example, PriceDecimal 3 builds the format "%.4f", so "0.5" is shown as "0.5000".
                // A precision of 0 leaves the text as received.
                if(stockRecord.PriceDecimal != 0) {
                    String format = "%%.%df";
                    format = String.format(format, stockRecord.PriceDecimal + 1);   //　价位小数位数
                    price = String.format(format, PbSTD.StringToValue(price));
                }

                option.setAverateprice(price); //成本价
                option.setMlatestprice(String.valueOf(PbViewTools.getPriceByFieldNo(5, stockRecord)));

                PbStockRecord targetRecord = new PbStockRecord();
                // When the underlying is found, its quote market and code are stored for later
                // price refreshes. When it is not found, targetRecord stays empty and the value
                // below is computed from it as it is.
                if (PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(targetRecord, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode)) {
                    option.targetHqMarket = targetRecord.MarketID;
                    option.targetHqCode = targetRecord.ContractID;
                }

                // The holding's value is computed from the underlying's price (field 5), the
                // strike price, the strike unit, the held quantity and the call or put side.
                option.setFudongyk(PbDataTools.getXQJZ(PbViewTools.getPriceByFieldNo(5, targetRecord), stockRecord.OptionRecord.StrikePrice,  stockRecord.OptionRecord.StrikeUnit, daxiao, stockRecord.OptionRecord.OptionCP)); //现券价值

                String deadline = "";
                if (stockRecord.OptionRecord != null) {
                    deadline = PbViewTools.getStringByFieldID(stockRecord, 308);
                }

                option.setmDueTime(deadline); //期权到期日

                String cangcha = jasset.getAsString(PbSTEPDefine.STEP_KYSL);
                // When the available quantity is the marker "-99999999", it is recomputed as the
                // held quantity minus the quantity frozen by closing and the quantity frozen by
                // exercise, floored at zero. For example, 10 - 3 - 2 gives 5, while 10 - 8 - 5
                // gives 0.
                if(cangcha.equalsIgnoreCase("-99999999")) {
                    int pingdjsl = 0, xqdjsl;
                    pingdjsl = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(stockCode, stockMarket, isMMBZ);
                    xqdjsl = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(stockCode, stockMarket);
                    int available = (int) PbSTD.StringToValue(jasset.getAsString(PbSTEPDefine.STEP_DQSL)) - pingdjsl - xqdjsl;
                    if (available < 0) {
                        available = 0;
                    }
                    cangcha = PbSTD.IntToString(available);
                }

                option.setMcangcha(PbSTD.IntToString((int)PbSTD.StringToValue(cangcha))); //仓差

                // Days to expiry stays -1 when there is no option record. A positive count shows
                // as remaining days, zero shows as zero days for a buyer, and a negative count
                // shows blank.
                int days = -1;

                if (stockRecord.OptionRecord != null) {
                    days = PbViewTools.getDaysDruationFromToday(stockRecord.OptionRecord.StrikeDate);
                }

                //期权的剩余天数
                option.setDays(days);
                if (days > 0) {
                    option.setMoldtime(String.format("剩余%d天", days));
                } else if (days == 0) {
                    if (isMMBZ) {
                        option.setMoldtime("剩余0天");
                    } else {
                        option.setMoldtime("等待权利方行权");
                    }
                } else {
                    option.setMoldtime("");
                }

                //只显示买方的期权, 持仓数量大于0
                if (isMMBZ && daxiao > 0) {
                    num += 1;
                    holdingOptions.add(option);
                }
            }
        }

        return num;
    }

    /**
     * Updates prices in place after a quote push. Each holding's option quote is read with the
     * update flag. Underlying records are cached in zhibiaos, so several options on one underlying
     * fetch it only once. A row is re-rendered only when its option or underlying reports a new
     * update.
     */
    public void refreshXQListView() {
        List<PbStockRecord> zhibiaos = new ArrayList<>();
        if (holdingOptions == null || holdingOptions.isEmpty()) {
            return;
        }

        int counts = holdingOptions.size();
        boolean stockUpdated = false, zhibiaoUpdated = false;
        for (int i=0; i<counts; i++) {
            PbOption option = holdingOptions.get(i);
            if (option == null) {
                continue;
            }
            PbStockRecord stockRecord = new PbStockRecord();
            PbStockRecord zhibiaoRecord;

            // Rows without an option quote are skipped, and keep their old price.
            if (!PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, option.hqMarket, option.hqCode, true)) {
                continue;
            }

            //期权行情是否有新的更新
            stockUpdated = stockRecord.HQRecord.isbNewUpdated();

            boolean flag = false;
            int ZhibiaoCount = zhibiaos.size();
            zhibiaoRecord = null;
            for (int k = 0; k < ZhibiaoCount; k++) {
                zhibiaoRecord = zhibiaos.get(k);
                if (zhibiaoRecord.MarketID == option.targetHqMarket && zhibiaoRecord.ContractID.equalsIgnoreCase(option.targetHqCode)) {
                    flag = true;
                    break;
                }
            }

            if(flag && zhibiaoRecord != null) {
                zhibiaoUpdated = zhibiaoRecord.HQRecord.isbNewUpdated();
            } else {
                zhibiaoRecord = new PbStockRecord();
                // An underlying that is not yet cached is fetched and then cached. If the fetch
                // fails, the row is skipped.
                if (!PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiData(zhibiaoRecord, option.targetHqMarket, option.targetHqCode, true)) {
                    continue;
                }

                if (zhibiaoRecord.HQRecord != null) {
                    zhibiaoUpdated = zhibiaoRecord.HQRecord.isbNewUpdated();
                    zhibiaos.add(zhibiaoRecord);
                } else {
                    zhibiaoUpdated = false;
                }
            }

            if (!stockUpdated && !zhibiaoUpdated) {
                continue;
            }

            option.setMlatestprice(String.valueOf(PbViewTools.getPriceByFieldNo(5, stockRecord)));
            option.setFudongyk(PbDataTools.getXQJZ(PbViewTools.getPriceByFieldNo(5, zhibiaoRecord),
                    stockRecord.OptionRecord.StrikePrice,  stockRecord.OptionRecord.StrikeUnit,
                    PbSTD.StringToInt(option.getMchicang().toString()), stockRecord.OptionRecord.OptionCP));

            // The list child index is the data index minus the first visible position. For rows
            // off screen, getChildAt returns null and getView builds a view that is not attached,
            // so only visible rows change on screen.
            View view = holdingListView.getChildAt(i - holdingListView.getFirstVisiblePosition());
            holdingAdapter.getView(i, view, holdingListView);

        }
    }

    private void requestHoldings() {
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    /**
     * 订阅持仓期权及其标的的行情
     */
    private void subscribeHq() {
        List<PbCodeInfo> hqCodes = new ArrayList<>();
        if(holdingOptions != null && !holdingOptions.isEmpty()) {
            for (int i=0; i<holdingOptions.size(); i++) {
                PbOption option = holdingOptions.get(i);
                short market = option.hqMarket;
                String code = option.hqCode;
                boolean newCode = true;
                for (int k=0; k<hqCodes.size(); k++) {
                    if (market == hqCodes.get(k).MarketID && code.equalsIgnoreCase(hqCodes.get(k).ContractID)) {
                        newCode = false;
                        break;
                    }
                }
                if (newCode) {
                    hqCodes.add(new PbCodeInfo(market, code));
                }

                PbStockRecord record = new PbStockRecord();
                boolean optionHq = PbHQDataManager.getInstance().getHQData_QQ().getData(record, market, code, false);

                PbStockRecord targetRecord = new PbStockRecord();
                // The underlying is only looked up when the option quote read succeeded, because
                // the lookup needs the record's OptionRecord.
                if (optionHq && PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(targetRecord, record.OptionRecord.StockMarket, record.OptionRecord.StockCode)) {
                    boolean targetNew = true;
                    for (int index=0; index<hqCodes.size(); index++) {
                        PbCodeInfo h = hqCodes.get(index);
                        if (targetRecord.MarketID == h.MarketID && targetRecord.ContractID.equalsIgnoreCase(h.ContractID)) {
                            targetNew = false;
                            break;
                        }
                    }
                    if (targetNew) {
                        hqCodes.add(new PbCodeInfo(targetRecord.MarketID, targetRecord.ContractID));
                    }
                }
            }
        }

        PbJSONArray ja = new PbJSONArray();
        for (int i=0; i<hqCodes.size(); i++) {
            PbCodeInfo info = hqCodes.get(i);
            PbJSONObject object = new PbJSONObject();
            object.put("2", PbSTD.IntToString(info.MarketID), false);
            object.put("3", info.ContractID, false);
            ja.add(object.getString());

        }
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("1", ja.getString(), true);
        String param = jsonObject.toJSONString();
        if (hqService != null) {
            hqService.HQSubscribe(mOwner, mReceiver, 0, param);
        }
    }

    //已经设置的列表
    private void requestStrategyList() {
        JSONObject jo = new JSONObject();
        jo.put(PbSTEPDefine.STEP_SCDM, "");
        jo.put(PbSTEPDefine.STEP_HYDM, "");
        String param = jo.toJSONString();
        PbJYDataManager.getInstance().Request_ListQuery(PbJYDefine.Func_ZDXQCX, mOwner, mReceiver, -1, param);
    }

    /**
     * Rebinds the adapter only while the list tab is showing. The parsed data stays in
     * listedStrategies for the next time the tab opens, which queries the list again anyway.
     */
    private void refreshStrategyList() {
        if (VIEW_YSZLB == currentTab) {
            if (listedStrategies == null) { //空列表
                listedStrategies = new ArrayList<>();
            }
            strategyAdapter.resetIndex();
            strategyAdapter.setDatas(listedStrategies);
            strategyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears both lists, then turns each reply row into a strategy. Every row goes into
     * allStrategies, and only the rows allowed to show go into listedStrategies. Returns the
     * number of rows in the reply, not the number listed.
     */
    private int parseStrategyList(JSONObject jo) {
        if (allStrategies != null) {
            allStrategies.clear();
        }

        if (listedStrategies != null) {
            listedStrategies.clear();
        }

        int count = 0;

        JSONArray ja = (JSONArray) jo.get("data");
        if (ja != null) {
            count = ja.size();
            PbOptionAutoStrategy strategy;
            for (int m = 0; m < count; m++) {
                boolean found = false;
                strategy = new PbOptionAutoStrategy();
                JSONObject jasset = (JSONObject) ja.get(m);
                String marketCode = jasset.getAsString(PbSTEPDefine.STEP_SCDM); //期权市场代码
                String tradeCode = jasset.getAsString(PbSTEPDefine.STEP_HYDM); //交易代码
                String purchaseName = jasset.getAsString(PbSTEPDefine.STEP_HYDMMC); //期权名称
                String strategyType = jasset.getAsString(PbSTEPDefine.STEP_XQLB); //策略类型
                String strategyValue = jasset.getAsString(PbSTEPDefine.STEP_XQCLZ); //策略数值
                String strategyToggle = jasset.getAsString(PbSTEPDefine.STEP_XQKZKG); //0-停用 1 -启用
                String strategyExercisePower = jasset.getAsString(PbSTEPDefine.STEP_XQSL); //自动行权数量
                String exerciseRewardDesc = jasset.getAsString(PbSTEPDefine.STEP_QQXQR);
                String strategyInfo = jasset.getAsString(PbSTEPDefine.STEP_BZXX); //策略信息

                String protocolNumber = jasset.getAsString(PbSTEPDefine.STEP_XYBH); //协议号
                String exerciseLevel = jasset.getAsString(PbSTEPDefine.STEP_XQCLYXJB);//行权优先级别
                String contractNo = jasset.getAsString(PbSTEPDefine.STEP_BDDM); //合约号或标的代码
                String targetType = jasset.getAsString(PbSTEPDefine.STEP_BDLB); //标的类型
                String exerciseType = jasset.getAsString(PbSTEPDefine.STEP_HYLB); //期权类型
                String exercisePriorityDesc = jasset.getAsString(PbSTEPDefine.STEP_YXJBSM);//行权优先级别描述
                String contractName = jasset.getAsString(PbSTEPDefine.STEP_BDMC); //标的名称
                String exchangeName = jasset.getAsString(PbSTEPDefine.STEP_SCMC); //交易市场名称

                if (marketCode != null) {
                    strategy.tradeMarket = marketCode;
                }
                if (tradeCode != null) {
                    strategy.tradeCode = tradeCode;
                }
                StringBuffer hqCode = new StringBuffer();
                StringBuffer hqName = new StringBuffer();
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, tradeCode, hqCode, hqName);
                strategy.hqMarket = (short)hqMarket;
                strategy.hqCode = hqCode.toString();

                PbStockRecord stockRecord = new PbStockRecord();
                // A strategy with an option quote is an option strategy. Without one, it counts as
                // an option strategy only when its name contains 购 or 沽.
                boolean hasHq = PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, strategy.hqMarket, strategy.hqCode, false);
                if (hasHq) {
                    strategy.isOption = true;
                } else {
                    strategy.isOption = purchaseName.contains("购") || purchaseName.contains("沽");
                }

                if (hasHq) {
                    purchaseName = stockRecord.ContractName;
                }
                StringBuilder sb = new StringBuilder();
                ArrayList<String> strs = new ArrayList<>();
                // When the helper splits the name into two parts, they are joined with a newline
                // for two-line display. stripNewlines removes that newline before the name is sent
                // back to the server.
                if (PbDataTools.separateStringByGouGuorCP(purchaseName, strs)) {
                    purchaseName = sb.append(strs.get(0)).append("\n").append(strs.get(1)).toString();
                }
                strategy.optionName = purchaseName;

                if (strategyType != null) {
                    strategy.strategyType = strategyType;
                }
                strategy.strategyName = PbOptionAutoExerciseUtils.getStrategyName(strategyType);
                if (strategyValue != null) {
                    strategyValue = PbSTD.subZeroAndDot(strategyValue);
                    strategy.strategyValue = strategyValue;
                }
                if (strategyToggle != null) {
                    strategy.strategyToggle = strategyToggle;
                }

                //交易类型为4时，停用的策略不显示
                if ((4 == tradeType) && strategy.strategyToggle.equalsIgnoreCase("0")) {
                    found = false;
                } else {
                    found = true;
                }

                if (strategyExercisePower != null) {
                    // The stored amount is parsed and cut to an int, so "100.00" becomes "100".
                    // That lets "0" match the all-amount checks.
                    strategyExercisePower = String.valueOf((int) PbSTD.StringToDouble(strategyExercisePower));
                    strategy.optionExerciseAmount = strategyExercisePower;
                }

                String deadline;
                if (hasHq) {
                    deadline = "";
                    if (stockRecord.OptionRecord != null) {
                        deadline = PbViewTools.getStringByFieldID(stockRecord, 308);
                    }
                } else {
                    // Without an option quote, the date becomes "0000-00-00" and the days text
                    // reads zero days remaining.
                    deadline = "0000-00-00";
                }
                strategy.optionExerciseDate = deadline;

                if (hasHq) {
                    if (stockRecord.OptionRecord != null) {
                        strategy.dueDays = PbViewTools.getDaysDruationFromToday(stockRecord.OptionRecord.StrikeDate);
                    } else {
                        strategy.dueDays = 0;
                    }
                    String s = "";
                    if (strategy.dueDays > 0) {
                        s = String.format("剩余%d天", strategy.dueDays);
                    } else if (strategy.dueDays == 0) {
                        s = "剩余0天";
                    }
                    strategy.optionDueDays = s;
                } else {
                    strategy.dueDays = 0;
                    strategy.optionDueDays = "剩余0天";
                }

                if (strategyInfo != null) {
                    strategy.noteInfo = strategyInfo;
                }

                if (protocolNumber != null) {
                    strategy.protocolNumber = protocolNumber;
                }

                if (exerciseLevel != null) {
                    strategy.strategyPriority = exerciseLevel;
                }

                if (contractNo != null) {
                    strategy.targetCode = contractNo;
                }

                if (targetType != null) {
                    strategy.targetType = targetType;
                }

                // When the reply has no option type, it is taken from the name: 购 gives "C", 沽
                // gives "P", and otherwise the field is left unset.
                if (exerciseType != null) {
                    strategy.optionType = exerciseType;
                } else {
                    if (strategy.optionName.contains("购")) {
                        strategy.optionType = "C";
                    } else if (strategy.optionName.contains("沽")) {
                        strategy.optionType = "P";
                    }
                }

                if (exercisePriorityDesc != null) {
                    strategy.strategyPriorityDescription = exercisePriorityDesc;
                }

                if (contractName != null) {
                    strategy.targetName = contractName;
                }

                if (exchangeName != null) {
                    strategy.marketName = exchangeName;
                }

                // Runs after every field is set, because it may rewrite the priority and replace
                // optionName for every scope except by option.
                fillStrategyName(strategy);

                allStrategies.add(strategy);
                if (found) {
                    listedStrategies.add(strategy);
                }
            }
        }

        return count;
    }

    /**
     * For tradeType 1, the priority is first rewritten to 4 or 6 from isOption, matching what
     * isStrategyDuplicate and initScopeSelector expect. The display name then depends on the
     * priority: by option keeps its name, market holdings shows the market and the type name, by
     * market shows the market and 全部合约, by underlying shows the underlying name and code, and by
     * account shows 按账户.
     */
    private void fillStrategyName(PbOptionAutoStrategy strategy) {
        int priority = (int) PbSTD.StringToDouble(strategy.strategyPriority);

        if (tradeType == 1) {
            int option = 6;
            if (strategy.isOption) {
                option = 4;
            }
            priority = option;
            strategy.strategyPriority = String.valueOf(option);
        }

        StringBuilder sb = new StringBuilder();
        switch (priority) {
            case 4: {
                break;
            }
            case 1: {
                // 市场持仓  市场名称 + 期权类型
                String market = "";
                int i = 0;
                for (i=0; i<PbOptionAutoExerciseUtils.sMarketCodes.length; i++) {
                    if (PbOptionAutoExerciseUtils.sMarketCodes[i].equalsIgnoreCase(strategy.tradeMarket)) {
                        market = PbOptionAutoExerciseUtils.getMarketName(i);
                        break;
                    }
                }

                String type = "";
                for (i=0; i<PbOptionAutoExerciseUtils.sOptionTypes.length; i++) {
                    if (PbOptionAutoExerciseUtils.sOptionTypes[i].equalsIgnoreCase(strategy.optionType)) {
                        type = PbOptionAutoExerciseUtils.sOptionTypeNames[i];
                        break;
                    }
                }
                strategy.optionName = sb.append(market).append("\n").append(type).toString();
                break;
            }
            case 6: {
                // 按市场  市场名称 + 全部合约
                for (int i = 0; i<PbOptionAutoExerciseUtils.sMarketCodes.length; i++) {
                    if (PbOptionAutoExerciseUtils.sMarketCodes[i].equalsIgnoreCase(strategy.tradeMarket)) {
                        String market = PbOptionAutoExerciseUtils.getMarketName(i);
                        strategy.optionName = sb.append(market).append("\n").append("全部合约").toString();
                        break;
                    }
                }
                break;
            }
            case 3: {  //标的证券
                int market;
                // This reverses the mapping in fillTargetStrategy: "SHQQ-A" gives market 1000, and
                // any other code gives 1001. The market is then used for the name table lookup.
                if ("SHQQ-A".equalsIgnoreCase(strategy.tradeMarket)) {
                    market = 1000;
                } else {
                    market = 1001;
                }
                String contractCode = strategy.targetCode;
                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem((short) market, contractCode);

                // When the name table has the underlying, its name replaces the stored one.
                // Otherwise the server's name and code are shown as received.
                if (item != null) {
                    strategy.targetName = item.ContractName;
                    sb.append(item.ContractName);
                    sb.append("\n");
                    sb.append(item.ContractID);
                } else {
                    sb.append(strategy.targetName);
                    sb.append("\n");
                    sb.append(strategy.targetCode);
                }

                strategy.optionName = sb.toString();

                break;
            }
            case 5: {
                strategy.optionName = "按账户";
                break;
            }
            // An unknown priority shows the server's priority description. If that description is
            // 按账户, the priority becomes 5, so the duplicate check treats the entry as account
            // scope.
            default: {
                strategy.optionName = strategy.strategyPriorityDescription;
                if ("按账户".equalsIgnoreCase(strategy.strategyPriorityDescription)) {
                    strategy.strategyPriority = String.valueOf(5);
                }
                break;
            }
        }
    }

    /**
     * Makes the tapped holding the global current option, clears any strategy being edited, resets
     * the selector indexes and selects scope 4. Opening the settings tab then builds the option
     * row from that option. A tradeType with no scope 4 keeps its current scope.
     */
    private void onHoldingSelected(int index) {
        if (holdingOptions == null || holdingOptions.isEmpty() || index < 0 || index >= holdingOptions.size()) {
            return;
        }
        PbOption option = holdingOptions.get(index);
        PbGlobalData.getInstance().setCurrentOption(new PbCodeInfo(option.hqMarket, option.hqCode));
        clearSelectedStrategy();
        resetSelectionIndexes();
        selectScopeIndex(4); //期权
        selectSettingTab();

    }


    /**
     * Marks the tapped strategy for editing, then opens the form, which reads selectedStrategy to
     * pick the scope, selectors and values.
     */
    private void onStrategySelected(int index) {
        if (listedStrategies == null || listedStrategies.isEmpty() || index < 0 || index >= listedStrategies.size()) {
            return;
        }

        PbOptionAutoStrategy strategy = listedStrategies.get(index);
        selectedStrategy = strategy;
        selectSettingTab();
        // 设置单选框的默认值为全部行权
        if("0".equalsIgnoreCase(selectedStrategy.optionExerciseAmount)) {
            allCheckBox.setChecked(true);
        }
    }

    //撤销行权  取消行权
    private void onStrategyRevoke(int index) {
        if (listedStrategies == null || listedStrategies.isEmpty()) {
            return;
        }

        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }

        int count = listedStrategies.size();
        if (index < 0 || index >= count) {
            return;
        }

        PbOptionAutoStrategy strategy = listedStrategies.get(index);
        String msg = strategy.getConfirmString();
        new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认撤销", v -> submitRevoke(strategy, v)).setNegativeButton("取消", PbOptionAutoExerciseFragment::ignoreViewTouch).show();
    }

    //取消
    final void submitRevoke(PbOptionAutoStrategy strategy, View v) {
        showRequestSent();
        sendStrategyRequest(strategy, 0);
    }

    private void showRequestSent() {
        Toast.makeText(mActivity, "请求已发送", Toast.LENGTH_SHORT).show();
    }

    //提交数据到服务器   自动行权策略的设置 设置撤销策略
    private int sendStrategyRequest(PbOptionAutoStrategy strategy, int priority) {
        if (strategy == null) {
            return -1;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || tradeData.mTradeLoginFlag == false) {
            return -1;
        }

        JSONObject jo = new JSONObject();
        jo.put(PbSTEPDefine.STEP_SCDM,strategy.tradeMarket); //交易市场
        jo.put(PbSTEPDefine.STEP_HYDM,strategy.tradeCode);   //交易代码
        // The shareholder account and the seat are both looked up by the strategy's trade market.
        jo.put(PbSTEPDefine.STEP_GDH,tradeData.GetGDZHFromMarket(strategy.tradeMarket,""));          //股东
        jo.put(PbSTEPDefine.STEP_XWH,tradeData.GetXWHFromMarket(strategy.tradeMarket));           //席位
        jo.put(PbSTEPDefine.STEP_XQLB,strategy.strategyType);       //策略类型
        jo.put(PbSTEPDefine.STEP_XQCLZ,strategy.strategyValue);      //策略数值
        jo.put(PbSTEPDefine.STEP_XQKZKG,String.valueOf(priority));   //策略状态
        // An empty exercise amount is sent as "0", the same value the all box produces.
        jo.put(PbSTEPDefine.STEP_XQSL,TextUtils.isEmpty(strategy.optionExerciseAmount) ? "0" : strategy.optionExerciseAmount); //行权数量
        jo.put(PbSTEPDefine.STEP_QQXQR,strategy.optionExerciseDate); //最晚行权日
        jo.put(PbSTEPDefine.STEP_XYBH,strategy.protocolNumber); //协议号

        jo.put(PbSTEPDefine.STEP_XQCLYXJB,strategy.strategyPriority); //行权优先级别
        jo.put(PbSTEPDefine.STEP_BDDM,strategy.targetCode);     //合约号/标的代码
        // Display names may hold the newline added when the list was parsed, so it is removed
        // before sending.
        jo.put(PbSTEPDefine.STEP_BDMC,stripNewlines(strategy.targetName));     //标的名称
        jo.put(PbSTEPDefine.STEP_BDLB,strategy.targetType);     //标的类型
        jo.put(PbSTEPDefine.STEP_HYLB,strategy.optionType);     //期权类型

        jo.put(PbSTEPDefine.STEP_HYDMMC,stripNewlines(strategy.optionName));      //期权名称

        String param = jo.toJSONString();
        return tradeService.WTRequest(mOwner, mReceiver, tradeData.cid, PbJYDefine.Func_ZDXQSZ, param);
    }

    /**
     * Trims the text and then removes every newline. The argument must not be null, because trim
     * is called on it.
     */
    private String stripNewlines(String s) {
        return s.trim().replace( "\n", "");
    }

    /**
     * Shows a modal notice with a single confirm button, whose listener makes only the enter and
     * end calls.
     */
    private void showMessageDialog(String msg) {
        new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v,PbOptionAutoExerciseFragment.class);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
    }

    /**
     * Sets the fixed colour ids on the form rows, the tab bar, the list headers and the list
     * backgrounds. ll_xingquan_setting is coloured twice, and the later c_4_1 call is the one that
     * stays.
     */
    private void applyThemeColors() {
        //自动行权设置布局背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.ll_xingquan_setting,"c_4_2");
        //tab控件整体布局背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rg_zdxq,"c_4_1");
        //自动行权设置-->tab文字选中前颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.rb_xq_setting,"c_1_6");
        //现券持仓-->tab文字选中后颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.rb_xqcc,"c_1_1");
        //已设置策略-->tab文字选中前颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.rb_set_list,"c_1_6");
        //自动行权设置整个页面背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.ll_xingquan_setting,"c_4_1");
        //控件与控件之间的线框背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_tab_bottom,"c_4_12");
        /********************自动行权设置 控件背景颜色 begin**********************/
        //行权范围字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_xqfw,"c_1_6");
        //行权范围数据字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_xqfw_input,"c_1_6");
        //行权范围与下方一行之间线条颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_xqfw,"c_4_12");
        //交割方式字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_market,"c_1_6");
        //交割方式数据字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_market_input,"c_1_6");
        //交割方式与下方一行之间线条颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_market,"c_4_12");
        //期权类型字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_hylx,"c_1_6");
        //期权类型数据字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_hylx_input,"c_1_6");
        //期权类型与下方一行之间的线条
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_hylx,"c_4_12");
        //标的类型字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_bdlx,"c_1_6");
        //标的类型数据字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_bdlx_input,"c_1_6");
        //标的类型与下方一行之间的线条颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_bdlx,"c_4_12");
        //期权代码字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_hydm,"c_1_6");
        //期权代码数据字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_hydm_input,"c_1_6");
        //期权代码与下一行之间的线条颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_hydm,"c_4_12");
        //标的代码字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_bddm,"c_1_6");
        //标的代码数据字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_bddm_input,"c_1_6");
        //标的代码与下一行之间的线条颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_bddm,"c_4_12");
        //标的交割方式字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_market_bddm,"c_1_6");
        //标的交割方式数据字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_market_input_bddm,"c_1_6");
        //标的交割方式与下一行之间的线条颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_market_bddm,"c_4_12");
        //策略字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_cl,"c_1_6");
        //策略数据字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_cl_input,"c_1_6");
        //策略与下一行之间线条颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_cl,"c_4_12");
        //输入框前缀字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_cl_prefix,"c_1_6");
        //输入框的颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.edit_cl_value,"c_1_6");
        //输入框后缀字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_cl_info,"c_1_6");
        //全部选中框字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.pb_cb_as_all,"c_1_6");
        //线条颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_value,"c_4_12");
        //行权数量字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zdxq_num,"c_1_6");
        //行权数量数据字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.edit_zdxq_num_input,"c_1_6");
        //行权数量与下一行之间的线条颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_zdxq_num,"c_4_12");
        /********************自动行权设置 控件背景颜色 end**********************/

        //列头上方线条颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_head_top,"c_3_2");
        //列头下方线条颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_head_bottom,"c_3_2");
        //现券持仓整体背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.ll_xqcc_header,"c_4_4");
        //已设置策略整体背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.ll_yszlb_header,"c_4_4");
        //期权名称字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_option_name,"c_1_7");
        //仓差字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_cc,"c_1_1");
        //可用字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_ky,"c_1_7");
        //成本字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_average,"c_1_1");
        //现价字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_nowprice,"c_1_7");
        //现券价值字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_xqjz,"c_1_7");
        //已设置策略-->期权名称字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_option_name2,"c_1_7");
        //已设置策略-->行权策略字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_exercise_strategy,"c_1_7");
        //已设置策略-->行权数量字体颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_statery_num,"c_1_7");
        //现券持仓整体布局背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.lv_xqcc,"c_4_2");
        //已设置策略整体布局背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.lv_yszlb,"c_4_2");


    }

    /*************设置tab字体颜色效果**********/
    private void highlightTab(RadioGroup group, int index) {
        // An index outside the group's children is ignored. Every child is cast to RadioButton and
        // given the normal colour, then the chosen one gets the selected colour.
        if (index < 0 || index >= group.getChildCount()) {
            return;
        }
        for (int m=0; m<group.getChildCount(); m++) {
            ((RadioButton)group.getChildAt(m)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        ((RadioButton)group.getChildAt(index)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
    }

    @Override
    public void requestHqPush() {
        subscribeHq();
    }

    //无视View点击
    static final void ignoreViewClick(View v) { }
    //无视View点击
    static final void ignoreViewTouch(View v) { }

}

/*
 * Hosts the trade-phone management screen: a header with a back button and title over a
 * FrameLayout that swaps between the main page and the modify/logoff page. onPreCreated sets the
 * layout, handler and page id, then builds the views, which already shows the main page. After
 * that it obtains the trade-speed module, reads the SelectServByAcc flag from PbCommConfig.ini,
 * loads the server configuration JSON from the module and selects speed node "6". The page
 * wrappers call switchView with the VIEW_TYPE constants to move between pages or finish. Both the
 * back key and the header back button go through handleBack.
 */
package com.galrero.pbmobile.trade.tradephonemanage;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 交易中修改关联手机号
 */
public class PbTradePhoneManageActivity extends PbBaseActivity implements ReferenceHandlerInterface
{
    /**
     * Node passed to both TSP_SetCurrentNode overloads.
     */
    private String nodeId = "6";

    /**
     * Stays false unless the ini value is greater than zero.
     */
    private boolean useAccountServer;

    private PbModuleObject tradeSpeedModule;

    /**
     * Used by switchView, which ignores any value other than these four.
     */
    public static final int VIEW_TYPE_LOGOFF = 0;

    public static final int VIEW_TYPE_MODIFY = 1;

    public static final int VIEW_TYPE_MAIN = 2;

    public static final int VIEW_TYPE_FINISH = 3;

    /**
     * Raw text read from the trade-speed module. It stays null if reading fails or yields nothing.
     */
    private String configJson;

    /**
     * Parsed form of configJson. It stays null when the text is not a JSON object.
     */
    private JSONObject config;

    /**
     * Both wrappers are created on first use in switchView and reused afterwards. modifyWrapper
     * serves the logoff and modify pages at different steps.
     */
    private PbTradePhoneMainWrapper mainWrapper;

    private PbTradePhoneModifyWrapper modifyWrapper;

    private TextView titleView;       // header-标题

    private FrameLayout contentLayout;     // 注销关联手机号码、修改关联手机号码、主界面切换布局

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();

        setContentView(R.layout.pb_trade_phone_manage_activity);

        mBaseHandler = new ReferencePbHandler(this);
        mPagerId = PbUIPageDef.PBPAGE_ID_PHONE_MODIFY;

        // Runs before the module setup below, so the main page is already built when the speed
        // configuration loads.
        initView();

        tradeSpeedModule = new PbModuleObject();

        // The trade speed module must be filled in here before readServerSelectionConfig,
        // loadTradeSpeedConfig and setCurrentSpeedNode, which all cast its mModuleObj.
        PbPlatMainController.getInstance().queryModule("PbModuleTradeSpeed",
                0, tradeSpeedModule);

        // Reads SelectServByAcc first because setCurrentSpeedNode picks its TSP_SetCurrentNode
        // overload from useAccountServer.
        readServerSelectionConfig();

        loadTradeSpeedConfig();


        setCurrentSpeedNode();
    }

    private void readServerSelectionConfig()
    {
        PbIniFile iniFile = new PbIniFile();
        String commConfigFile = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbCommConfig.ini");
        iniFile.setFilePathAndName(getApplicationContext(), commConfigFile);

        if (iniFile != null)
        {
            // ReadInt defaults to 0, so a missing key gives false. A value of 1 gives true, while
            // 0 or a negative value gives false.
            useAccountServer = iniFile.ReadInt("SelectServByAcc", "SelectServByAcc", 0) > 0;
        }

    }

    private void setCurrentSpeedNode()
    {

        // Both branches select the node with argument 1. The account-server case adds the extra
        // true argument.
        if (useAccountServer)
        {
            ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_SetCurrentNode(
                    nodeId, 1, true);
        }
        else
        {
            ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_SetCurrentNode(
                    nodeId, 1);
        }

    }


    private void loadTradeSpeedConfig()
    {
        // The read is a two-pass read: a first call with a 1024-byte buffer, then a second with a
        // buffer sized from a positive result plus one. For example, a result of 3000 leads to a
        // 3001-byte buffer. A result of 0 keeps the first buffer's contents.
        byte[] textContent = new byte[1024];
        int result = ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_GetServerFromFile(textContent.length, textContent);
        if (result > 0)
        {
            textContent = new byte[result + 1];
            result = ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_GetServerFromFile(textContent.length, textContent);
        }

        if (result == -1)// 文件读取或创建失败
        {
            PbLog.e("PbTradeLoginFragment", "tradespeed file error!");
            return;
        }

        if (result == -3)// 文件解析失败
        {
            PbLog.e("PbTradeLoginFragment", "tradespeed file parse error!");
            return;
        }

        if (textContent == null || textContent.length == 0)
        {
            return;
        }

        // 去掉末尾的0字节
        int index = 0;
        // Scans back to the last nonzero byte. For the bytes {'{', '}', 0, 0} index stops at 1,
        // and the ++ below gives a length of 2. An all-zero buffer leaves index at -1, which is
        // clamped to 0, so one byte is kept.
        for (index = textContent.length - 1; index >= 0; index--)
        {
            if (textContent[index] != 0)
                break;
        }
        if (index < 0)
        {
            index = 0;
        }
        // Decodes with the platform default charset.
        configJson = new String(textContent, 0, ++index);
        if (configJson == null || configJson.isEmpty())
        {
            PbLog.e("PbTradeLoginFragment", "tradespeed test error!");
            return;
        }

        // When parsing fails, config remains null and only a toast reports it.
        config = (JSONObject) JSONValue.parse(configJson);
        if (config == null)
        {
            Toast.makeText(PbTradePhoneManageActivity.this, "配置文件有误", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    private void initView()
    {
        // 修改标题背景颜色
        findViewById(R.id.public_head).setBackgroundColor(resolveColor("c_2_1"));

        // 头部返回按钮
        findViewById(R.id.pb_option_combine_activity_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackClick(v);
            }
        });

        // 中部标题
        titleView = (TextView) findViewById(R.id.pb_option_combine_activity_title);

        titleView.setTextColor(resolveColor("c_1_4"));

        contentLayout = (FrameLayout) findViewById(R.id.pb_frame_phone_manage);

        // contentLayout must be assigned before this call, or switchView returns without showing
        // anything.
        switchView(VIEW_TYPE_MAIN);
    }

    final void onBackClick(View v)
    {
    	handleBack();
    }

    /**
     * 根据主题背景色 取颜色
     * @param colorId
     * @return
     */
    private int resolveColor(String colorId)
    {
        return PbThemeManager.getInstance().getColorById(colorId);
    }

    /**
     * 改变显示视图
     * @param viewType
     *
     * 0.注销界面
     * 1.修改界面
     * 2.主界面
     */
    public void switchView(int viewType)
    {
        // Calls made before initView has run are ignored.
        if(contentLayout == null) return;

        // The logoff and modify pages share one wrapper view and differ only in title and starting
        // step: STEP_2 for logoff and STEP_0 for modify.
        if(viewType == VIEW_TYPE_LOGOFF)
        {
            if(modifyWrapper == null)
            {
                modifyWrapper = new PbTradePhoneModifyWrapper();
            }

            titleView.setText("注销交易关联手机号");

            // Clears the frame before adding the page. Each wrapper returns its cached view, which
            // must have no parent when it is added again.
            contentLayout.removeAllViews();
            contentLayout.addView(modifyWrapper.getView());

            modifyWrapper.setViewType(PbTradePhoneModifyWrapper.PAGE_TYPE.STEP_2);
        }
        else if(viewType == VIEW_TYPE_MODIFY)
        {
            if(modifyWrapper == null)
            {
                modifyWrapper = new PbTradePhoneModifyWrapper();
            }

            titleView.setText("修改交易关联手机号");

            contentLayout.removeAllViews();
            contentLayout.addView(modifyWrapper.getView());

            modifyWrapper.setViewType(PbTradePhoneModifyWrapper.PAGE_TYPE.STEP_0);
        }
        else if (viewType == VIEW_TYPE_MAIN)
        {
            if(mainWrapper == null)
            {
                mainWrapper = new PbTradePhoneMainWrapper();
            }

            titleView.setText("修改注销交易关联手机号");

            contentLayout.removeAllViews();
            contentLayout.addView(mainWrapper.getView());

            // Refreshes the displayed number on every switch to the main page.
            mainWrapper.updateView();
        }
        else if (viewType == VIEW_TYPE_FINISH)
        {
            finish();
        }
    }


    @Override
    public void onDataCurStatus(int moduleId,
            int requestNo,
            int functionNo,
            long errorCode,
            int status,
            JSONObject jData)
    {

    }

    @Override
    public void onDataPush(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData)
    {
    }

    @Override
    public void onDataAllReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData)
    {
        // A negative errorCode is treated as an error: the message under key "2" is shown and the
        // modify wrapper gets no callback.
        if (errorCode < 0)
        {
            PbOptionCombinedStrategyUtils.showErrorDialog(jData.getAsString(PbSTEPDefine.STEP_MSG));
            return;
        }

        // Results that arrive before the modify or logoff page has been opened are dropped.
        if(modifyWrapper != null)
        {
            modifyWrapper.onDataAllReturn(moduleId, requestNo, functionNo, errorCode, reservId, jData);
        }
    }

    @Override
    public void onOriginalMsg(int messageID, Bundle bdl)
    {
        ReferenceHandlerInterface.super.onOriginalMsg(messageID, bdl);
    }

    @Override
    public void onOtherMessage(int messageID, Bundle bdl)
    {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is always consumed here; handleBack either goes back to the main page or
        // finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return handleBack();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always returns true. With no modify wrapper, the user has only seen the main page, so the
     * activity finishes.
     */
    private boolean handleBack()
    {
        if(modifyWrapper == null)
        {
            finish();
            return true;
        }

        // An empty frame leaves the activity open and still consumes the back press.
        if(contentLayout.getChildCount() > 0)
        {
            // 注销帐号<->主界面切换
            if(contentLayout.getChildAt(0) == modifyWrapper.getView())
            {
                modifyWrapper.onViewHidden();
                switchView(VIEW_TYPE_MAIN);
                return true;
            }
            else
            {
                finish();
            }
        }

        return true;
    }
}

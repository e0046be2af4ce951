/*
 * Shows a screen with two tabs that share one FrameLayout, one backed by PbHBSBViewWrapper and one
 * by PbHBWTViewWrapper, and swaps them when the RadioGroup changes. currentTab records which tab
 * is shown, and onResume, push handling and the reset button all check it. Trade replies arrive in
 * onDataAllReturn and are dispatched by function number. The quantity reply sets the maximum on
 * the HBSB wrapper, and the entrust query reply is sorted by time and handed to the WT list.
 * Cancel and XQSB replies show toasts, and an XQSB reply also schedules a resync. Push callbacks
 * refresh the HBSB wrapper's exercise position list and its quote subscription.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Receives radio-group changes, handler callbacks for replies and pushes, and quote-refresh
 * requests through requestHqPush.
 */
public class PbOptionHBXQActivity extends PbBaseActivity implements RadioGroup.OnCheckedChangeListener, ReferenceHandlerInterface, PbAutoRefreshHqWithNetworkInter {
  private RadioGroup tabGroup;
  private FrameLayout contentFrame;
  private PbHBSBViewWrapper hbsbWrapper;
  private PbHBWTViewWrapper wtWrapper;
  private View resetView;

  /**
   * -1 未选中  0 合并申报  1 申报委托
   */
  private int currentTab = -1;

  @Override
  public void onPreCreated() {
    super.onPreCreated();
    setContentView(R.layout.pb_hbxq_activity);
    // initViews looks up views from this layout, so it must run after setContentView.
    initViews();
  }

  /**
   * Wires up views and handler and shows the filing tab by default; it registers no receiver.
   */
  private void initViews() {

    findViewById(R.id.pb_option_combine_activity_back).setOnClickListener(view -> onBackClicked(view));

    resetView = findViewById(R.id.pb_option_combine_activity_reset);
    TextView mResetTV = (TextView) findViewById(R.id.pb_option_combine_activity_reset_tv);
    mResetTV.setTextColor(PbThemeManager.getInstance().getColorById("c_1_11"));
    resetView.setOnClickListener(view -> onResetClicked(view));

    TextView mTitleTV = (TextView) findViewById(R.id.pb_option_combine_activity_title);
    mTitleTV.setText("合并行权");
    mTitleTV.setTextColor(getThemeColor("c_1_4"));

    tabGroup = (RadioGroup) findViewById(R.id.rg_qq_trend_kline);
    tabGroup.setOnCheckedChangeListener(this);
    tabGroup.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));

    contentFrame = (FrameLayout) findViewById(R.id.pb_hbxq_frame);

    // The same handler is passed to each wrapper's getView, so replies to requests made by the
    // wrappers reach this activity's callbacks.
    mBaseHandler = new ReferencePbHandler(this);
    mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_HBXQ;

    PbModuleObject moduleObject = new PbModuleObject();
    PbPlatMainController.getInstance().queryModule("PbModuleTrade",
            0, moduleObject);
    // On the first call hbsbWrapper is still null, so tab 0 becomes current and its view is added
    // without any radio check change, which means onCheckedChanged does not fire here.
    if (hbsbWrapper == null) {
      currentTab = 0;
      hbsbWrapper = new PbHBSBViewWrapper();
    }
    resetView.setVisibility(View.VISIBLE);
    contentFrame.addView(hbsbWrapper.getView(this, (PbHandler) mBaseHandler));

    applyHeaderColor();

  }

  final void onBackClicked(View v) {
    finish();
  }

  /**
   * Reset acts only on the HBSB wrapper, and the reset button is hidden while tab 1 is shown.
   */
  final void onResetClicked(View v) {
    if (hbsbWrapper != null) {
      hbsbWrapper.resetSelectedView();
    }
  }

  /**
   * 设置标题栏背景色
   */
  private void applyHeaderColor() {
    findViewById(R.id.public_head).setBackgroundColor(getThemeColor("c_2_1"));
  }

  /**
   * 获取主题颜色
   * @param colorKey 颜色key
   * @return ARGB的int值
   */
  private int getThemeColor(String colorKey) {
    return PbThemeManager.getInstance().getColorById(colorKey);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Tab 0 refreshes through the data manager's sync, while tab 1 re-queries its entrust list;
    // when currentTab is -1 nothing is refreshed.
    if (currentTab == 0) {
      PbJYDataManager.getInstance().wtSynFlash();
    } else if (currentTab == 1) {
      if (wtWrapper != null) {
        wtWrapper.requestWt();
      }
    }
  }

  @Override
  public void onDataAllReturn(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
    // A negative errorCode counts as a failed request whatever functionNo is, and the error text is
    // read from field "2".
    if ((errorCode < 0)) {
      PbOptionCombinedStrategyUtils.showErrorDialog(jData.getAsString(PbSTEPDefine.STEP_MSG));
    } else {
      // Reached only when errorCode is zero or positive; any function number not listed below is
      // ignored.
      if (functionNo == PbJYDefine.Func_HBXQ_KBSL) {
        // 申报数量查询返回
        if (hbsbWrapper != null) {
          JSONArray array = (JSONArray)jData.get("data");
          // A missing or empty data array sets the maximum to 0; otherwise only the first row's
          // STEP_KXQSL value is used.
          if (array != null && array.size() > 0) {
            int num = PbSTD.StringToInt(((JSONObject) array.get(0)).getAsString(PbSTEPDefine.STEP_KXQSL));
            hbsbWrapper.setMaxNum(num);
          } else {
            hbsbWrapper.setMaxNum(0);
          }
        }
      } else if (functionNo == PbJYDefine.Func_HBXQ_WT) {
        // 查委托
        if (wtWrapper != null) {
          JSONArray array = (JSONArray)jData.get("data");
          if (array != null) {
            // The array is sorted before the list receives it; a null data array leaves the list
            // unchanged.
            PbTradeData.sortByTime(array);
            wtWrapper.refreshListWithData(array);
          }
        }
      } else if (functionNo == PbJYDefine.Func_HBXQ_WTCX) {
        // 撤单
        Toast.makeText(this, "撤销请求已发送成功", Toast.LENGTH_SHORT).show();

      } else if (functionNo == PbJYDefine.Func_HBXQ_XQSB) {
        // 申报
        Toast.makeText(this, getMsg(jData), Toast.LENGTH_SHORT).show();
        // wtSynFlash runs once, 1000 ms later, on the Timer's own background thread rather than
        // the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
          @Override
          public void run() {
            PbJYDataManager.getInstance().wtSynFlash();
          }
        }, 1000);
      }
    }
  }
  @NotNull
  public String getMsg(JSONObject jo) {
    try{
      return "委托编号:"+
              ((JSONObject)((JSONArray)jo.get("data")).get(0)).getAsString(PbSTEPDefine.STEP_WTBH);
    }catch (Exception e){
      return  "委托成功";
    }

  }

  /**
   * 延时回送一组模拟委托数据
   */
  private void postMockEntrustData() {
    int topPageId = PbUIManager.getInstance().getTopPageId();
    // The mock rows are posted on the top page's handler and fed to onDataAllReturn as a 6123
    // query reply with errorCode 1, so they take the normal success path.
    PbUIManager.getInstance().getUIListener(topPageId).getHandler().postDelayed(() -> {
      JSONObject jo = new JSONObject();
      JSONArray array = new JSONArray();
      fillMockRows(array);
      jo.put("data", array);
      // onDataAllReturn ignores moduleId, requestNo and reservId, so only the function number and
      // errorCode decide the branch taken here.
      onDataAllReturn(0, 1111, PbJYDefine.Func_HBXQ_WT, 1L, 1, jo);
    }, 1000L);
  }

  @Override
  public void onDataPush(int moduleId, int requestNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
    // A STEP_TSLB value other than 5 is ignored. A Func_Push_JYGX push that arrives while tab 1 is
    // shown matches none of the three branches, so it is also ignored. FUNC_CHENGJIAO pushes
    // refresh regardless of the current tab, and any push from module 90000 refreshes the list
    // with false.
    if ((moduleId == 90002) && (functionNo == PbJYDefine.Func_Push_JYGX)
            && (currentTab == 0)) {
      if (hbsbWrapper != null) {
        int queryType = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_TSLB));
        if (queryType == 5) {
          hbsbWrapper.updateXQCCList(true);
          hbsbWrapper.requestHQPushData();
        }
      }
    } else if ((moduleId == 90002) && (functionNo == PbJYDefine.FUNC_CHENGJIAO)
            && (hbsbWrapper != null)) {
      hbsbWrapper.updateXQCCList(true);
      hbsbWrapper.requestHQPushData();

    } else if ((moduleId == 90000) && (hbsbWrapper != null)) {
      hbsbWrapper.updateXQCCList(false);
    }

  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Each wrapper is created once and reused, so its state survives tab switches. The frame is
    // cleared first so only one tab view is shown at a time.
    if (checkedId == R.id.pb_rb_hbsb) {
      if (hbsbWrapper == null) {
        hbsbWrapper = new PbHBSBViewWrapper();
      }
      contentFrame.removeAllViews();
      currentTab = 0;
      resetView.setVisibility(View.VISIBLE);
      View hbsbView = hbsbWrapper.getView(this, (PbHandler) mBaseHandler);
      contentFrame.addView(hbsbView);
    } else if (checkedId == R.id.pb_rb_sbwt){

      if (wtWrapper == null) {
        wtWrapper = new PbHBWTViewWrapper();
      }
      contentFrame.removeAllViews();
      currentTab = 1;
      resetView.setVisibility(View.GONE);
      View sbwtView = wtWrapper.getView(this, mBaseHandler);
      contentFrame.addView(sbwtView);
      // Every switch to tab 1 issues a fresh entrust query.
      wtWrapper.requestWt();

    }
  }

  @Override
  public void onDataCurStatus(int moduleId, int requestNo, int functionNo, long errorCode, int status, JSONObject jData) {

  }

  @Override
  public void requestHqPush() {
    // Only the HBSB wrapper takes part in the quote push.
    if (hbsbWrapper != null) {
      hbsbWrapper.requestHQPushData();
    }
  }

  @Override
  public void onOriginalMsg(int dataType, Bundle data) {
    // Defers to the interface's default handling.
    ReferenceHandlerInterface.super.onOriginalMsg(dataType, data);
  }

  @Override
  public void onOtherMessage(int what, Bundle data) {

  }

  /**
   * 填充模拟委托数据
   */
  private void fillMockRows(JSONArray source) {
    // Builds five rows that differ only in STEP_WTZT, which runs 0 to 4, and STEP_WTSJ, which runs
    // "0:11:11" to "4:11:11".
    for (int i = 0; i < 5; i++) {

      JSONObject jo = new JSONObject();

      jo.put(PbSTEPDefine.STEP_SCDM, "SHQQ-A");
      jo.put(PbSTEPDefine.STEP_CFHY1, "44444");
      jo.put(PbSTEPDefine.STEP_CFHYMC1, "合约名称1");
      jo.put(PbSTEPDefine.STEP_CFHY2, "55555");
      jo.put(PbSTEPDefine.STEP_CFHYMC2, "合约名称2");
      jo.put(PbSTEPDefine.STEP_WTZT, i);
      jo.put(PbSTEPDefine.STEP_WTZTMC, "wtName");
      jo.put(PbSTEPDefine.STEP_WTSL, "11");
      jo.put(PbSTEPDefine.STEP_CJSL, "121");
      jo.put(PbSTEPDefine.STEP_WTRQ, "19990909");
      jo.put(PbSTEPDefine.STEP_WTSJ, i + ":11:11");
      jo.put(PbSTEPDefine.STEP_GDH, "111145");
      jo.put(PbSTEPDefine.STEP_XWH, "44567");

      source.add(jo);
    }
  }
}

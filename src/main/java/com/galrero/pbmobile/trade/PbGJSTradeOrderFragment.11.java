package com.galrero.pbmobile.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@Instrumented
public class PbGJSTradeOrderFragment
  extends PbBaseFragment
  implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener
{
  private static final String CHAOYI_LABEL = "超一";
  private EditText amountEdit;
  private int[] requestCodes;
  private int hqChannelId;
  private int accountIndex;
  private int defaultOrderMode = -1;
  
  private PbModuleObject hqModule;
  private PbModuleObject tradeModule;
  
  private PbQqSJPopWindow popWindow;

  private PbStockRecord currentRecord = null;

  private float priceStep = 0.0001F;
  private int priceDecimals = 4;

  private char directionFlag;
  private char kpbz;
  private String orderPrice;
  private TextView priceView;
  private TextView stepPriceView;
  private PbQQCodePriceKeyBoard keyBoard;
  private int selectedIndex = -1;

  private ArrayList<PbTrendRecord> trendRecords;

  private ArrayList<PbDealRecord> dealRecords;

  private ArrayList<PbCJListData> cjDataList;

  private PbQhCCView ccView;
  private PbQhMxView mxView;

  private PbTrendLineView trendLineView;
  private JSONObject holdJson;

  private JSONObject holdStockJson;
  private JSONObject drcj;
  private JSONObject drwt;
  ArrayList<PbStockSearchDataItem> searchItems;
  int listLimit = 25;
  int mDefaultPosition = listLimit - 5;
  
  public ArrayList<Integer> mWTRequestCodeArray;
  private boolean chaoYiEnabled = false;

  /**
   * Builds holdJson from the current hold stock list, stamps each row's field "244" from the
   * matching step option deal, and for markets that support PingJin marks rows with "1007" and may
   * insert a second row for the same holding.
   */
  public void detailHoldListWithZJSL()
  {
    this.holdStockJson = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();

    PbJYDataManager.getInstance().getCurrentTradeData();

    // holdJson is a deep copy so rows can be rewritten and inserted without altering the cached
    // hold stock data; detailHoldListWithDRCJ later reads both and relies on holdStockJson staying
    // unsplit.
    this.holdJson = PbTradeData.deepCopy(this.holdStockJson);

    JSONArray stepOptionDeals = new JSONArray();

    JSONArray stepOptionDealedArray = (JSONArray)PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");

    // A null deal list stops the whole method, so holdJson keeps the plain deep copy with no "244"
    // or "1007" fields written.
    if (stepOptionDealedArray == null) {
      return;
    }
    if (stepOptionDealedArray.size() > 0) {
      stepOptionDeals.addAll(stepOptionDealedArray);
    }

    JSONArray holdStockArray = (JSONArray)this.holdStockJson.get("data");

    if ((holdStockArray == null) || (holdStockArray.size() <= 0)) {
      return;
    }

    JSONArray holdStockData = (JSONArray)this.holdJson.get("data");

    int jcky = 0;
    for (int i = 0; i < holdStockData.size(); i++) {
      JSONObject holdItem = (JSONObject)holdStockData.get(i);

      String stockCode = holdItem.getAsString("63");
      String marketCode = holdItem.getAsString("54");
      int stepOptionDealCount = stepOptionDeals.size();
      if (stepOptionDealCount > 0) {
        for (int ii = 0; ii < stepOptionDealCount; ii++) {
          JSONObject dealItem = (JSONObject)stepOptionDeals.get(ii);
          String traingMC = dealItem.getAsString("54");
          // Rows match on code and market, both compared without case; only the first matching
          // deal is used.
          if ((dealItem.getAsString("63").equalsIgnoreCase(stockCode)) && (traingMC.equalsIgnoreCase(marketCode))) {
            jcky = (int)PbSTD.StringToValue(dealItem.getAsString("244"));
            PbSTD.StringToValue(dealItem.getAsString("245"));
            break;
          }

        }

        // jcky is not reset per row, so a row with no matching deal gets the value from the last
        // row that did match, or 0 if none has yet.
        holdItem.put("244", String.valueOf(jcky));

      }

      if (PbTradeData.IsTradeMarketSupportPingJin(marketCode)) {
        String sellAvailable = holdItem.getAsString("1101");
        String availableAmount = holdItem.getAsString("135");
        int ztflag = 2;
        // The split applies only when field "1101" is positive but smaller than field "135"; a
        // non-numeric or missing "135" throws here once "1101" is positive.
        if ((sellAvailable != null) && (Integer.valueOf(sellAvailable).intValue() > 0) && (Integer.valueOf(sellAvailable).intValue() < Integer.valueOf(availableAmount).intValue())) {
          ztflag = 1;
        }
        if (ztflag == 1) {
          holdItem.getAsString("64");
          holdItem.getAsString("112");
          JSONObject splitItem = new JSONObject();

          for (Object obj : holdItem.keySet()) {
            String key = (String)obj;
            splitItem.put(key, holdItem.get(key));
          }
          String allAvailableKC = holdItem.getAsString("1104");
          if (allAvailableKC == null) {
            // With no "1104" value the copy is marked "2" but never inserted, so the holding stays
            // a single row.
            splitItem.put("1007", Character.valueOf('2'));
          }
          else {
            int jc = Integer.valueOf(allAvailableKC).intValue();
            // Example: "1101" = 10 and "1104" = 4 gives field "137" = 6 on the inserted copy.
            int km = Integer.valueOf(sellAvailable).intValue() - jc;
            splitItem.put("137", String.valueOf(km));
            splitItem.put("1007", Character.valueOf('1'));
            // the inserted copy is skipped by the loop
            i++;
            holdStockData.add(i, splitItem);
          }

        }
        else
        {
          String allAvailableKC = holdItem.getAsString("1104");
          // This path also reads sellAvailable, which may be null; Integer.valueOf then throws
          // when "1104" is present and positive.
          if (allAvailableKC == null)
          {
            holdItem.put("1007", Character.valueOf('2'));
          } else {
            int jc = Integer.valueOf(allAvailableKC).intValue();
            if (jc > 0) {
              int km = Integer.valueOf(sellAvailable).intValue() - jc;
              holdItem.put("137", String.valueOf(km));
              holdItem.put("1007", Character.valueOf('1'));
            }
          }
        }
      }

    }
  }

  /**
   * Reworks holdJson using today's deals (GetDRCJ): for PingJin markets the quantity opened today
   * is netted against today's closes and, when only part of a holding is today's, the row is split
   * into an older part marked "2" and a today part marked "1". Expects detailHoldListWithZJSL to
   * have run first so holdJson and holdStockJson are set.
   */
  public void detailHoldListWithDRCJ()
  {
    this.drcj = PbJYDataManager.getInstance().getCurrentTradeData().GetDRCJ();

    this.drwt = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();

    JSONArray holdData = (JSONArray)this.holdJson.get("data");

    JSONArray stepOptionDeals = new JSONArray();

    JSONArray stepOptionDealedData = (JSONArray)PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");

    if (stepOptionDealedData == null) {
      return;
    }
    if (stepOptionDealedData.size() > 0) {
      stepOptionDeals.addAll(stepOptionDealedData);
    }

    JSONArray holdStockData = (JSONArray)this.holdStockJson.get("data");

    if ((holdStockData == null) || (holdStockData.size() <= 0)) {
      return;
    }
    holdStockData.size();
    JSONArray drcjData = (JSONArray)this.drcj.get("data");

    // With no deals today the method only stamps "244" on each row and leaves quantities
    // untouched.
    if ((drcjData == null) || (drcjData.size() <= 0)) {
      int jcky = 0;
      String stockCode, marketCode;
      for (int i = 0; i < holdData.size(); i++) {
        JSONObject holdItem = (JSONObject)holdData.get(i);

        stockCode = holdItem.getAsString("63");
        marketCode = holdItem.getAsString("54");
        int jcys = stepOptionDeals.size();
        if (jcys > 0) {
          for (int ii = 0; ii < jcys; ii++) {
            JSONObject dealItem = (JSONObject)stepOptionDeals.get(ii);
            String traingMC = dealItem.getAsString("54");
            if ((dealItem.getAsString("63").equalsIgnoreCase(stockCode)) && (traingMC.equalsIgnoreCase(marketCode))) {
              jcky = (int)PbSTD.StringToValue(dealItem.getAsString("244"));
              PbSTD.StringToValue(dealItem.getAsString("245"));
              break;
            }
          }
          holdItem.put("244", String.valueOf(jcky));
        }
      }
      return;
    }

    int jcky = 0;
    float jcyk = 0.0F;
    // i walks the original hold list, row walks the copy that may get extra rows inserted
    for (int i = 0, row = 0; (i < holdStockData.size()) && (row < holdData.size()); row++, i++)
    {
      JSONObject holdParam = (JSONObject)holdStockData.get(i);

      String stockCode = holdParam.getAsString("63");
      String marketCode = holdParam.getAsString("54");
      String stockName = holdParam.getAsString("64");

      String stockDirString = holdParam.getAsString("112");
      int stockDir = 0;
      if (stockDirString != null) {
        stockDir = Integer.valueOf(stockDirString).intValue();
      }

      boolean stockDirIsZero = stockDir == 0;

      boolean isSupportPingJin = PbTradeData.IsTradeMarketSupportPingJin(marketCode);
      int jcys = stepOptionDeals.size();
      if (jcys > 0) {
        for (int k = 0; k < jcys; k++) {
          JSONObject dealItem = (JSONObject)stepOptionDeals.get(k);
          String traingMC = dealItem.getAsString("54");
          if ((dealItem.getAsString("63").equalsIgnoreCase(stockCode)) && (traingMC.equalsIgnoreCase(marketCode))) {
            jcky = PbSTD.StringToInt(dealItem.getAsString("244"));
            jcyk = PbSTD.StringToValue(dealItem.getAsString("245"));
            break;
          }
        }
      }
      int openKB = 0;
      float open_cb = 0.0F;
      int j;
      if (isSupportPingJin) {
        float close_cb = 0.0F;
        int close_num = 0;
        for (j = 0; j < drcjData.size(); j++) {
          JSONObject dealRecord = (JSONObject)drcjData.get(j);

          String dpcjxxCode = dealRecord.getAsString("63");
          dealRecord.getAsString("54");
          String dpcjxxESMC = dealRecord.getAsString("117");
          char entrustSale = ' ';
          if (dpcjxxESMC != null) {
            entrustSale = dpcjxxESMC.charAt(0);
          }
          String dpcjxxKP = dealRecord.getAsString("112");
          int dpcjxxKPBZ = 0;
          if (dpcjxxKP != null) {
            dpcjxxKPBZ = Integer.valueOf(String.valueOf(dpcjxxKP.charAt(0))).intValue();
          }
          // Field "113" must be numeric on every deal record, even ones for other codes, or
          // Integer.valueOf throws.
          int cjxxCjsl = Integer.valueOf(dealRecord.getAsString("113")).intValue();

          if (dpcjxxCode.equalsIgnoreCase(stockCode))
          {
            float cjxxCjjg = PbSTD.StringToValue(dealRecord.getAsString("114"));
            // Opening deals count only when their "112" direction equals the holding's direction
            // and "117" starts with '0'; closes count when the direction differs and "117" starts
            // with '2'.
            if (stockDir == dpcjxxKPBZ) {
              if (entrustSale == '0') {
                open_cb += cjxxCjsl * cjxxCjjg;
                openKB += cjxxCjsl;
              }
            } else if (entrustSale == '2') {
              close_cb += cjxxCjsl * cjxxCjjg;
              close_num += cjxxCjsl;
            }
          }
        }

        // Closes are subtracted only when they do not exceed today's opens; otherwise openKB stays
        // at the gross opened amount.
        if (openKB >= close_num) {
          openKB -= close_num;
          open_cb -= close_cb;
        }
      }

      if ((openKB <= 0) || (!isSupportPingJin)) {
        holdParam = (JSONObject)holdData.get(row);

        holdParam.put("244", String.valueOf(jcky));
        holdParam.put("1007", Character.valueOf('2'));
      } else {
        int allAvailableKC = Integer.valueOf(holdParam.getAsString("135")).intValue();
        // When today's opened amount exceeds the available quantity the copy row is left
        // unchanged, not even stamped with "244" or "1007".
        if (allAvailableKC < openKB)
        {
          continue;
        }
        if (allAvailableKC == openKB) {
          holdParam = (JSONObject)holdData.get(row);
          holdParam.put("1007", Character.valueOf('1'));
          holdParam.put("244", String.valueOf(jcky));
        }
        else {
          // Example: "135" = 10, openKB = 4, "136" = 5.0 and open_cb = 22 give km = 6, realCB = 50
          // - 22 = 28, cb = 28 / 6 ≈ 4.67 for the older part and km_cb = 22 / 4 = 5.5 for today's
          // part.
          int km = allAvailableKC - openKB;
          int djsl = 0;
          int km_kykb = openKB;
          String stockCBString = holdParam.getAsString("136");

          float km_cb = 0.0F;

          float cb_value = PbSTD.StringToValue(stockCBString);

          float allAvailableCB = cb_value * allAvailableKC;
          float realCB = allAvailableCB - open_cb;
          km_cb = open_cb / km_kykb;
          float cb = realCB / km;

          int km_djcs = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, marketCode, stockDirIsZero, 0);

          // djsl and km_kykb are clamped at 0 so frozen amounts larger than the split part never
          // show a negative quantity.
          djsl = km - km_djcs;
          if (djsl < 0) {
            djsl = 0;
          }
          int km_jcdjgs = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(stockCode, marketCode, stockDirIsZero, 0);

          km_kykb -= km_jcdjgs;
          if (km_kykb < 0) {
            km_kykb = 0;
          }

          String jcjg = String.valueOf(jcyk);

          // The cost is formatted with as many decimals as String.valueOf(jcyk) shows; a value
          // with no fraction digits after the point gives zero decimals.
          int index = jcjg.indexOf(".");
          int ddd = 0;
          if ((index > 0) && (index < jcjg.length() - 1)) {
            ddd = jcjg.substring(index + 1).length();
          }

          // "%%" yields a literal percent sign, so with ddd = 2 fs becomes "%.2f".
          String fs = String.format("%%.%df", new Object[] { Integer.valueOf(ddd) });
          String cbs = String.format(fs, new Object[] { Float.valueOf(cb) });

          holdParam = (JSONObject)holdData.get(row);
          holdParam.put("135", String.valueOf(km));
          holdParam.put("137", String.valueOf(djsl));
          holdParam.put("136", cbs);

          holdParam.put("1007", Character.valueOf('2'));
          holdParam.put("244", String.valueOf(jcky));

          JSONObject openRow = new JSONObject();
          // row is advanced before insertion so the today row sits directly after the older row,
          // and the loop's own row++ then skips it.
          row++;
          holdData.add(row, openRow);

          openRow.put("63", stockCode);
          openRow.put("64", stockName);
          openRow.put("54", marketCode);
          openRow.put("141", "0");

          openRow.put("136", String.format(fs, new Object[] { Float.valueOf(km_cb) }));

          openRow.put("137", String.valueOf(km_kykb));

          openRow.put("112", String.valueOf(stockDir));

          openRow.put("135", String.valueOf(openKB));

          openRow.put("244", String.valueOf(jcky));
          openRow.put("1007", Character.valueOf('1'));
        }

      }

    }
  }

  /**
   * Sends an order from a stored record; when the quantity exceeds the configured split size it is
   * sent as several requests, each request code kept in mWTRequestCodeArray.
   */
  private void splitRequestWT(PbTradeLocalRecord mRecord)
  {
    int default_chaidan_gjs = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);

    int requestNum = PbSTD.StringToInt(mRecord.mWTSL);
    // orders above the configured size are sent in several parts
    if ((default_chaidan_gjs > 0) && (default_chaidan_gjs < requestNum)) {
      if (this.mWTRequestCodeArray == null) {
        this.mWTRequestCodeArray = new ArrayList<>();
      }
      this.mWTRequestCodeArray.clear();

      int splitNum = 0;
      while (requestNum > 0) {
        // Example: split size 3 and quantity 8 send parts of 3, 3 and 2.
        if (requestNum > default_chaidan_gjs) {
          splitNum = default_chaidan_gjs;
        } else {
          splitNum = requestNum;
        }
        requestNum -= splitNum;

        String amount = PbSTD.IntToString(splitNum);

        int requestCode = PbJYDataManager.getInstance().Request_WT(-1, this.hqChannelId, this.accountIndex, mRecord.mMarketCode, mRecord.mStockCode, mRecord.mMMLB, mRecord.mKPBZ, amount, mRecord.mWTPrice, mRecord.mGDZH, mRecord.mXWH, mRecord.mBDFlag, mRecord.mSJType, "1");

        this.mWTRequestCodeArray.add(Integer.valueOf(requestCode));
        try
        {
          PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

          long delayMS = tradeData.m_wtIntervalTime;

          // The wait of m_wtIntervalTime milliseconds between parts blocks the calling thread for
          // the whole series.
          Thread.sleep(delayMS);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      showProgress();
    }
    else
    {
      // Here the original quantity string is sent unchanged rather than the parsed integer.
      this.requestCodes[5] = PbJYDataManager.getInstance().Request_WT(-1, this.hqChannelId, this.accountIndex, mRecord.mMarketCode, mRecord.mStockCode, mRecord.mMMLB, mRecord.mKPBZ, mRecord.mWTSL, mRecord.mWTPrice, mRecord.mGDZH, mRecord.mXWH, mRecord.mBDFlag, mRecord.mSJType, "1");

      showProgress();
    }
  }

  /**
   * Same splitting rule as splitRequestWT, using the amount typed in the edit field, the current
   * direction, open flag and price.
   */
  private void requestOrderWT()
  {
    if (this.currentRecord == null) {
      return;
    }
    String tempMarketCode = PbTradeData.GetTradeMarketFromHQMarket(this.currentRecord.MarketID, this.currentRecord.GroupOffset);

    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

    String gdzh = tradeData.GetGDZHFromMarket(tempMarketCode, "");

    String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tempMarketCode);

    String code = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(this.currentRecord.ContractID, this.currentRecord.ExchContractID, this.currentRecord.MarketID);

    int default_chaidan_gjs = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);

    int requestNum = PbSTD.StringToInt(this.amountEdit.getText().toString());
    if ((default_chaidan_gjs > 0) && (default_chaidan_gjs < requestNum)) {
      if (this.mWTRequestCodeArray == null) {
        this.mWTRequestCodeArray = new ArrayList<>();
      }
      this.mWTRequestCodeArray.clear();

      int splitNum = 0;
      while (requestNum > 0) {
        if (requestNum > default_chaidan_gjs) {
          splitNum = default_chaidan_gjs;
        } else {
          splitNum = requestNum;
        }
        requestNum -= splitNum;

        String amount = PbSTD.IntToString(splitNum);

        int requestCode = PbJYDataManager.getInstance().Request_WT(-1, this.hqChannelId, this.accountIndex, tempMarketCode, code, this.directionFlag, this.kpbz, amount, this.orderPrice, gdzh, xwh, 0, getPriceFlag(), "1");

        this.mWTRequestCodeArray.add(Integer.valueOf(requestCode));
        try
        {
          PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();

          long delayMS = currentTradeData.m_wtIntervalTime;

          Thread.sleep(delayMS);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      showProgress();
    }
    else
    {
      this.requestCodes[5] = PbJYDataManager.getInstance().Request_WT(-1, this.hqChannelId, this.accountIndex, tempMarketCode, code, this.directionFlag, this.kpbz, this.amountEdit.getText().toString(), this.orderPrice, gdzh, xwh, 0, getPriceFlag(), "1");

      showProgress();
    }
  }

  /**
   * Cancels the entrust whose field "65" equals wtbh, using only the first match whose status
   * allows cancel; entries in a non-cancellable state are skipped and the search continues.
   */
  public void requestWTCD(PbTradeLocalRecord mRecord, String wtbh)
  {
    JSONArray drwt = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

    if (drwt != null) {
      PbLog.d("WTCD", "drwt" + drwt.size());
      for (int i = 0; i < drwt.size(); i++) {
        JSONObject entrust = (JSONObject)drwt.get(i);

        String wtCode = entrust.getAsString("65");
        // mRecord.mStockCode is overwritten by every entry visited, not only the match, so after a
        // failed search it holds the last entry's code.
        mRecord.mStockCode = entrust.getAsString("63");
        String gdzh = mRecord.mGDZH;

        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(mRecord.mMarketCode);

        if (wtCode.equalsIgnoreCase(wtbh)) {
          String wtzt = entrust.getAsString("156");

          if (!PbDataTools.isCDStatusEnabled(wtzt)) {
            PbLog.d("WTCD", "drwtcontinuetempWTBH");
            continue;
          }

          mRecord.mWTBH = entrust.getAsString("65");

          mRecord.mWTSHJ = entrust.getAsString("160");
          mRecord.mGDZH = gdzh;
          mRecord.mMarketCode = entrust.getAsString("54");

          mRecord.mXWH = xwh;
          mRecord.mXDXW = entrust.getAsString("162");

          mRecord.mWTZT = entrust.getAsString("156");
          mRecord.mWTZTMC = entrust.getAsString("157");

          mRecord.mBiaodiCode = entrust.getAsString("121");
          mRecord.mBiaodiMC = entrust.getAsString("122");

          mRecord.mWTPrice = entrust.getAsString("129");
          mRecord.mWTSL = entrust.getAsString("130");

          String accountid = entrust.getAsString("44");

          PbLog.d("WTCD", mRecord.mWTBH);

          this.requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1, this.hqChannelId, this.accountIndex, mRecord.mWTBH, mRecord.mWTSHJ, mRecord.mGDZH, mRecord.mMarketCode, mRecord.mStockCode, mRecord.mXWH, mRecord.mXDXW, accountid);

          return;
        }
      }
    }
  }

  private void requestMoney()
  {
    PbJYDataManager.getInstance().Request_Money(-1, this.hqChannelId, this.accountIndex);
  }

  public void requestHoldStock(String market, String code)
  {
    this.requestCodes[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, this.hqChannelId, this.accountIndex, null, null);
  }

  private void requestTrend()
  {
    JSONObject params = new JSONObject();
    params.put("4", Integer.valueOf(0));
    params.put("5", Integer.valueOf(0));
    params.put("6", Integer.valueOf(0));
    params.put("7", Integer.valueOf(0));

    String data = params.toJSONString();

    // The trend query needs both the quote service and a selected contract; without either nothing
    // is sent and requestCodes[0] keeps its old value.
    if ((this.hqModule.mModuleObj == null) || (this.currentRecord == null)) {
      return;
    }
    this.requestCodes[0] = ((PbHQService)this.hqModule.mModuleObj).HQQueryTrend(this.hqChannelId, this.accountIndex, this.currentRecord.MarketID, this.currentRecord.ContractID, data);
  }

  public void requestKMSL(String buymmount, String sellamount, PbStockRecord stockRecord, char mmlb)
  {
    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

    if ((tradeData == null) || (!tradeData.mTradeLoginFlag)) {
      return;
    }
    if (stockRecord == null) {
      return;
    }
    String tempMarketCode = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);

    String gdzh = tradeData.GetGDZHFromMarket(tempMarketCode, "");

    String xwh = tradeData.GetXWHFromMarket(tempMarketCode);

    String code = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);

    // A buy check is sent when the buy amount is neither "0" nor "----", or always when mmlb is
    // '1'; the sell check follows the same rule.
    if ((!buymmount.equalsIgnoreCase("0")) && (!buymmount.equalsIgnoreCase("----")) || (mmlb == '1')) {
      this.requestCodes[6] = PbJYDataManager.getInstance().Request_KMSL(-1, this.hqChannelId, this.accountIndex, tempMarketCode, code, '0', '0', buymmount, gdzh, xwh, 0, mmlb);
    }

    if ((!sellamount.equalsIgnoreCase("0")) && (!sellamount.equalsIgnoreCase("----")) || (mmlb == '1'))
      this.requestCodes[8] = PbJYDataManager.getInstance().Request_KMSL(-1, this.hqChannelId, this.accountIndex, tempMarketCode, code, '1', '0', sellamount, gdzh, xwh, 0, mmlb);
  }

  public void requestDRWT()
  {
    PbJYDataManager.getInstance().Request_DRWT(-1, this.hqChannelId, this.accountIndex);
  }

  public void selfUpdate()
  {
    if ((this.tradeModule != null) && (this.tradeModule.mModuleObj != null)) {
      ((PbTradeRequestService)this.tradeModule.mModuleObj).WTSynFlash(PbJYDataManager.getInstance().getCurrentTradeData().cid, 0, "");
    }

    requestDRWT();

    showProgress();
  }

  private void setChaoYiState(int index)
  {
    this.defaultOrderMode = index;
    // Indices 0 to 2 enable the keyboard's option; any other index, including -1, disables it, and
    // the local flag is always reset to false.
    if ((index > -1) && (index < 3)) {
      if (this.keyBoard != null) {
        this.keyBoard.setChaoYiEnable(true);
      }
    }
    else if (this.keyBoard != null) {
      this.keyBoard.setChaoYiEnable(false);
    }

    this.chaoYiEnabled = false;
  }

  public void clearOptionViews()
  {
    stopOrderTimer();
    resetOrderViews();
    updateCountVisibility();
    this.popWindow = null;
    // Price step and decimals return to 0.0001 and 4 places, matching the texts set just below.
    this.priceStep = 0.0001F;
    this.priceDecimals = 4;

    this.priceView.setText("0.0001");
    this.stepPriceView.setText("0.0001");
    setInitPriceAndVolume();
    this.selectedIndex = -1;

    if (this.ccView != null) {
      this.ccView.resetCurrentIndex();
    }
    clearDealLists();
    clearTrendList();
  }

  private void clearDealLists()
  {
    this.dealRecords.clear();
    this.cjDataList.clear();
    if (this.mxView != null) {
      this.mxView.updateData(this.cjDataList);
    }
  }

  private void clearTrendList() {
    this.trendRecords.clear();
    if (this.trendLineView != null)
      this.trendLineView.updateAllView();
  }
}

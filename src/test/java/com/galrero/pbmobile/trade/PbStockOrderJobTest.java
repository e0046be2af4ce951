package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeJob.key;
import static com.galrero.pbmobile.trade.PbTradeJob.latestPopup;
import static com.galrero.pbmobile.trade.PbTradeJob.list;
import static com.galrero.pbmobile.trade.PbTradeJob.rowsShowing;
import static com.galrero.pbmobile.trade.PbTradeJob.settle;
import static com.galrero.pbmobile.trade.PbTradeJob.texts;
import static com.galrero.pbmobile.trade.PbTradeJob.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A stock order: from the start, a stock login, the buy page the trade module links to; the
 * code, price and amount typed on the page's own keyboards, the buy button; the order reaches the
 * trade engine and its number is shown. The amount keyboard's fixed money amounts are changed on
 * their settings page. The sell page opens, and orders, deals and positions show their rows.
 */
@RunWith(RobolectricTestRunner.class)
public class PbStockOrderJobTest {

    @Before
    public void handIn() {
        PbTradeJob.putStockAccount("10086", "张三");
        PbEngineStandIn.putTradeRows("10086", 6019, "[{\"54\":\"SHSE-A\",\"63\":\"600000\",\"64\":\"浦发银行\","
                + "\"112\":\"0\",\"129\":\"10.25\",\"130\":\"200\",\"113\":\"0\",\"65\":\"1001\"}]");
        PbEngineStandIn.putTradeRows("10086", 6013, "[{\"54\":\"SHSE-A\",\"63\":\"600000\",\"64\":\"浦发银行\","
                + "\"112\":\"0\",\"114\":\"10.20\",\"113\":\"100\",\"116\":\"10:00:00\"}]");
        PbEngineStandIn.putTradeRows("10086", 6014, "[{\"54\":\"SHSE-A\",\"63\":\"600000\",\"64\":\"浦发银行\","
                + "\"135\":\"300\",\"137\":\"300\",\"136\":\"10.00\",\"139\":\"10.00\"}]");
    }

    @After
    public void appStopped() {
        PbTradeJob.stop();
    }

    @Test
    public void aStockBoughtOnThePagesOwnKeyboardsReachesTheTradeEngine() throws Exception {
        PbTradeJob job = PbTradeJob.start();
        job.logIn("0", "10086", "123456");
        ActivityController<? extends Activity> tradePage = job.open(802101);
        Activity trade = tradePage.get();
        View page = trade.findViewById(R.id.pb_framelayout_trade_detail_activity);

        // the code, price and amount on the page's own keyboards, the buy button: the order is sent
        PbTradeJob.buyStock(page, "10086");

        // the amount keyboard in 固定金额下单 shows its amounts; its settings icon opens their page
        touch(page.findViewById(R.id.pb_zq_amount));
        View keys = latestPopup().getContentView();
        key(keys, "固定金额下单");
        assertTrue(texts(keys).toString(), texts(keys).containsAll(Arrays.asList("5万元", "10万元", "50万元", "100万元")));
        View setting = keys.findViewById(R.id.pb_key_setting);
        assertTrue(setting.isShown());
        setting.performClick();
        tradePage.pause();
        ActivityController<? extends Activity> settingsPage = PbTradeJob.follow(trade);
        Activity settings = settingsPage.get();
        assertEquals(Arrays.asList("设置", "固定金额下单", "第一档", "5", "万元", "第二档", "10", "万元", "第三档", "50", "万元",
                "第四档", "100", "万元"), texts(settings.getWindow().getDecorView()));
        // the first amount changed to 20 and the page left by its back button: the keyboard shows it
        ((EditText) settings.findViewById(R.id.et_count_first)).setText("20");
        settings.findViewById(R.id.img_public_head_left_back).performClick();
        PbTradeJob.back(settingsPage, tradePage);
        touch(page.findViewById(R.id.pb_zq_amount));
        key(keys, "20万元");
        // 200000 yuan at 10.25 a share, in lots of 100
        assertEquals("19500", ((EditText) page.findViewById(R.id.pb_zq_amount)).getText().toString());

        // the sell page, then the account's orders, deals and positions, each row with height
        RadioGroup tabs = (RadioGroup) ((ViewGroup) trade.findViewById(R.id.pb_head_navigation_tab3)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        settle();
        assertTrue(texts(page).toString(), texts(page).contains("卖出"));
        tabs.getChildAt(2).performClick();
        settle();
        assertEquals(1, rowsShowing(list(page), "浦发银行"));
        tabs.getChildAt(3).performClick();
        settle();
        assertEquals(1, rowsShowing(list(page), "10:00:00"));
        tabs.getChildAt(4).performClick();
        settle();
        // a position with the stock's price and its profit: (10.25 - 10.00) x 300
        assertEquals(1, rowsShowing(list(page), "75.00"));
    }

    /** The trade config lists three stock money items: the buy page shows the first two. */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp")
    public static class ThreeMoneyItems {

        @After
        public void appStopped() {
            PbTradeJob.stop();
        }

        @Test
        public void threeMoneyItemsConfiguredShowTheFirstTwo() throws Exception {
            new PbStockOrderJobTest().handIn();
            PbTradeJob job = PbTradeJob.start();
            String config = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeConfig.ini");
            Files.write(new File(job.main.getFilesDir(), config).toPath(),
                    "\n[stock_money_wt]\nicount=3\nitem1=可用资金,93\nitem2=风险度,345,97\nitem3=总资产,97\n".getBytes("UTF-8"),
                    StandardOpenOption.APPEND);
            PbGlobalData.getInstance().getTradeCfgIni().setFilePathAndName(job.main, config);
            job.logIn("0", "10086", "123456");
            View page = job.open(802101).get().findViewById(R.id.pb_framelayout_trade_detail_activity);
            settle();
            List<String> shown = texts(page);
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("可用资金:", "50000.00", "风险度:", "100000.00")));
        }
    }
}

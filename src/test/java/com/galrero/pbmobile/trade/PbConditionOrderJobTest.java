/*
 * Drives one cloud condition order through the whole app under Robolectric, at a 360 by 640 dp
 * screen. handIn first resets PbEngineStandIn and then fills it and PbCloudStandIn with one SHFE
 * copper contract, its quote and trend, a futures account and a cloud user that share the token
 * "cloud-20086". The test starts the app through PbTradeJob and builds the detail activity itself.
 * It then works the line trade window and the trend chart with taps and hand-made touch events,
 * using the local helpers tap, dragOff and find. appStopped stops PbTradeJob after every test.
 */
package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeJob.confirm;
import static com.galrero.pbmobile.trade.PbTradeJob.settle;
import static com.galrero.pbmobile.trade.PbTradeJob.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.enginestandin.PbCloudStandIn;
import com.galrero.enginestandin.PbEngineStandIn;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbLineTradeEditWindow;
import com.galrero.pbmobile.customui.PbTrendLineView;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.cloudtrade.PbLineTradeModel;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A price condition order in the cloud: from the start, a futures login signs the user in to the
 * cloud with its token and binds the account when asked; on the contract's detail page the line
 * trade window creates a buy at the line's price, the page lists it again from the cloud as the
 * line on the chart, and dragging the line off the chart twice cancels it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PbConditionOrderJobTest {

    /**
     * Runs before each test; reset comes first, so every put after it starts from empty engine
     * data.
     */
    @Before
    public void handIn() {
        PbEngineStandIn.reset();
        PbEngineStandIn.putMarket(2000, "SHFE", "上期所");
        PbEngineStandIn.putGroup(2000, "CU", "沪铜", 100);
        PbEngineStandIn.putInstrument(2000, "cu2506", "沪铜2506", 0, 1, 1, 5);
        PbEngineStandIn.putQuote(2000, "cu2506", "{\"29\":\"70000\",\"23\":\"69000\",\"24\":\"69000\",\"35\":\"800\"}");
        PbEngineStandIn.putTrend(2000, "cu2506", "{\"20\":\"20261214\",\"23\":\"69000\",\"TrendSize\":["
                + "{\"22\":\"90000\",\"29\":\"69500\",\"35\":\"100\"},{\"22\":\"90100\",\"29\":\"70000\",\"35\":\"200\"}]}");
        // the futures login hands the app the user's token for the cloud ("7043")
        PbEngineStandIn.putAccount("20086", "123456", "{\"74\":\"李四\",\"51\":\"20086\",\"7043\":\"cloud-20086\"}");
        PbEngineStandIn.putTradeRows("20086", 6018, "[{\"54\":\"SHFE\",\"63\":\"cu2506\",\"64\":\"沪铜2506\"}]");
        // The cloud user is keyed by the same "cloud-20086" token that the account's login data
        // carry, which is what lets the futures login reach this cloud user.
        PbCloudStandIn.putCloudUser("13800138000", "cloud-20086");
    }

    @After
    public void appStopped() {
        // Stops the job even when an assertion has failed, so no started app outlives its test.
        PbTradeJob.stop();
    }

    @Test
    public void aPriceConditionOrderIsCreatedListedAndCancelled() throws Exception {
        PbTradeJob job = PbTradeJob.start();
        job.logIn("8", "20086", "123456");
        // The bind question must be the latest dialog straight after logIn; confirming 绑定 and
        // settling then has to end in the 绑定成功 toast.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否绑定当前交易账号"));
        confirm("绑定");
        settle();
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // the contract's detail page, as a row of the quote list opens it
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        // After the clear the array holds exactly this one item, so the stockindex of 0 passed
        // below can only refer to it.
        PbGlobalData.getInstance().mCurrentStockArray.add(
                PbHQDataManager.getInstance().getNameTableItem((short) 2000, "cu2506"));
        Intent intent = new Intent(PbMobileApplication.getInstance(), PbMarketDetailActivity.class);
        intent.putExtra("market", (short) 2000);
        intent.putExtra("code", "cu2506");
        intent.putExtra("groupflag", (short) 100);
        intent.putExtra("stockindex", 0);
        // The main activity is paused before the detail activity is built and resumed, as when the
        // detail page opens over it.
        job.mainController.pause();
        PbMarketDetailActivity detail = Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup().get();
        settle();

        // the line trade window: a buy of 2 at the line's price, the last price
        detail.findViewById(R.id.btn_detail_bottom_line).performClick();
        settle();
        PbLineTradeEditWindow window = (PbLineTradeEditWindow) detail.findViewById(
                R.id.ind_detail_qhxh_bottom_linetrade_relayout);
        List<String> shown = texts(window);
        // On failure the message lists every text the window shows, not just the missing ones.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("买入", "卖出", "平仓", "确定")));
        tap(window, "买入");
        // Touching the count field raises its keyboard; tap searches only inside window, so the 2
        // and 完成 keys must lie in the window's own view tree.
        PbTradeJob.touch(window.findViewById(R.id.pb_linetrade_count));
        tap(window, "2");
        tap(window, "完成");
        tap(window, "确定");
        settle();
        // The success text is read from the latest dialog after settle, so the dialog has to be up
        // by then.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新增条件单成功"));
        settle();

        // listed again from the cloud: the order on the chart, under the id the cloud gave it
        assertFalse(window.isShown());
        PbLineTradeModel listed = window.getLineTradeData();
        // A non-empty id shows the order came back from the cloud under the id it was given, not
        // as the local draft.
        assertFalse(listed.id.isEmpty());
        // value is a string, so it is parsed first: "70000" and "70000.0" both pass with a delta
        // of 0.
        assertEquals(70000, Double.parseDouble(listed.value), 0);
        assertEquals(2, listed.volume);
        assertTrue(listed.isBuy());

        // cancelled: the line dragged off the chart twice, and the deletion confirmed
        detail.findViewById(R.id.btn_detail_bottom_line).performClick();
        settle();
        // find returns the first PbTrendLineView in a depth-first walk of the decor view, so there
        // must be exactly one chart for the drags to hit the right one.
        PbTrendLineView chart = (PbTrendLineView) find(detail.getWindow().getDecorView(), PbTrendLineView.class);
        dragOff(chart);
        dragOff(chart);
        // The deletion question is checked only after the second drag.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否删除当前画线"));
        confirm("删除");
        settle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("删除条件单成功"));
        // Once the deletion succeeds, the window holds no line trade data.
        assertNull(window.getLineTradeData());
    }

    /** A tap on the shown key or button of the window that reads the text. */
    private static void tap(View window, String text) {
        // Looks the text up inside window only; a key with that text elsewhere on screen is never
        // found.
        View key = PbTradeJob.find(window, text);
        // A key that is missing, hidden or of zero height fails here with "no <text> shown";
        // otherwise the key is clicked, or its parent when the key itself is not clickable.
        assertTrue("no " + text + " shown", key != null && key.isShown() && key.getHeight() > 0);
        (key.isClickable() ? key : (View) key.getParent()).performClick();
    }

    /** A finger put on the trade line, drawn at tradeLineY, and lifted below the chart. */
    private static void dragOff(PbTrendLineView chart) throws Exception {
        // tradeLineY is private, so it is read by reflection, and the (Integer) cast below needs
        // it to hold an int.
        Field lineY = PbTrendLineView.class.getDeclaredField("tradeLineY");
        lineY.setAccessible(true);
        float x = chart.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        // The finger goes down at the horizontal middle of the chart, exactly on the y the chart
        // drew the trade line at.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, (Integer) lineY.get(chart), 0));
        // The finger lifts 50 ms later at the same x, 200 px below the chart's bottom edge, so the
        // release point lies outside the chart.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, chart.getHeight() + 200, 0));
        settle();
    }

    /**
     * Searches depth-first in child order and returns the first match, the view itself included;
     * it returns null when nothing in the tree matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

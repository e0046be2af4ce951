/*
 * Futures order-entry page: a contract is chosen in a search box driven by popup digit and letter
 * keyboards, price and quantity are edited through two more popups, and submitTradeOrder turns
 * them into order records held by TradeOrderManager and sends them, with or without a confirm
 * dialog. orderManager is the shared state for all of this: click handlers write its price mode,
 * chaoyi and FOK/FAK flags and option data, and the submit and refresh paths read them back. A
 * bottom ViewPager shows position, order, fill, watchlist, tick and trend pages; onPagerChange
 * creates each page lazily, and a page is refreshed only while its tag is currentTab. Replies
 * arrive in onDataAllReturn (matched against request numbers kept in orderManager.mRequestCode),
 * pushes in onDataPush and adapter clicks in onOtherMsgReceived, and each one updates orderManager
 * and then redraws viewHolder. orderManager is built in onCreate, before initView and
 * getViewHolder use it.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbViewPager;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.trade.adapter.PbQhContactNameSearchAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.qhgaijia.PbGaiJiaDialog;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import android.graphics.drawable.Drawable;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.uimanager.data.tools.PbViewTools;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSearchManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.trade.PbUiFingerPrintController;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbUser;
import java.util.TimerTask;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbHQDataManager;
import net.minidev.json.JSONObject;
import android.util.Log;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import net.minidev.json.JSONArray;
import android.app.Activity;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Filter;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.DealingsViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.EntrustViewHolder;
import java.lang.reflect.Method;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.hqunit.PbHQDef;
import com.galrero.pbmobile.trade.yun.PbYunJYDef;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

@Instrumented
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {

    /**
     * Becomes true when the letter keyboard's fast-search key opens the quick-search page; nothing
     * in this class sets it back to false.
     */
    boolean fastSearchStarted = false;
    boolean statusFlag = false;

    public static final String TAG = "PbNewTradeOrderFragment";

    /**
     * Receiver for the bottom-tag settings broadcast. A non-null value means it is registered, and
     * registerSettingReceiver relies on that to avoid registering twice.
     */
    BroadcastReceiver broadcastReceiver;

    /**
     * Loading dialog shown while an order request is pending. showProgress creates it;
     * dissmissProgress closes it and sets it to null, either on a reply or when the mWTtimer
     * timeout fires.
     */
    private Dialog orderDialog;
    /**
     * One full turn played on the refresh icon at every tap, including taps that are then
     * throttled.
     */
    private RotateAnimation refreshAnimation;
    //数据管理
    private TradeOrderManager orderManager;
    //展开收起
    private FutureExpandingLayoutManager expandingLayoutManager;

    /**
     * Created lazily by showGaiJiaDialog. After that, onDataPush forwards quote pushes and entrust
     * reports to it, and onDataAllReturn forwards entrust and cancel replies whose request numbers
     * it tracks.
     */
    private PbGaiJiaDialog gaiJiaDialog;
    /**
     * True only when onCreate receives the order page id together with a market id and contract
     * code. It is passed to the account switch activity and to the trend view constructor.
     */
    private boolean isDataLoaded;
    /**
     * Natural height of the letter keyboard popup. It is measured when the ABC key builds that
     * keyboard for the first time.
     */
    private int zmKeyboardHeight;

    /**
     * Weak reference to the host taken in onCreate; initView uses it to build the contract
     * keyboard.
     */
    private WeakReference<Context> activityRef;

    /**
     * Filters search results for the contract box. OptionTextWatcher calls its filter, and
     * selectSearchResult reads the results through orderManager.
     */
    private PbQhContactNameSearchAdapter contactNameSearchAdapter;

    /**
     * 缓存page页面的集合
     */
    private LinkedList<Object> pageViews;
    /**
     * 底栏菜单
     */
    private ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTags;
    /**
     * 底栏菜单PagerAdapter
     */
    private PbTradeOrderPagerAdapter pagerAdapter;


    /**
     * 底栏ViewPager
     */
    private PbViewPager viewPager;
    /**
     * Kept as a field so it can be recreated whenever initViewPager rebuilds the pager. It
     * converts a page index into its bottom tag and passes both to onPagerChange.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;


    /**
     * Moves the pager to the tapped tab and restyles the text and indicator of both the new tab
     * and the old one.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    /**
     * Set only by the back arrow just before it calls the activity's onBackPressed, so
     * isDirectBack tells that button apart from other back presses.
     */
    private boolean directBack;
    /**
     * The two fragments are created the first time tag 2 or tag 3 is shown. clearPageData drops
     * them so a rebuilt pager creates new ones.
     */
    private PbQHTradeEntrustFragment entrustFragment;            // 委托信息
    private PbQHTradeDealingsFragment dealingsFragment;        // 成交信息

    /**
     * Registered in onAttach and unregistered in onDetach, on the application context's
     * LocalBroadcastManager.
     */
    private PbThemeChangeReceiver themeChangeReceiver;

    // 自定义键盘
    private PbNewQHStockZMKeyBoard qhKeyBoard;
    /**
     * Reused by showEntrustDialog for entrust errors. While it is showing, a new error only
     * replaces its message instead of opening a second dialog.
     */
    private PbAlertDialog alertDialog;

    /**
     * Ten-second watchdog for a cancel request. showCircleProgress starts it; closeCircleProgress
     * and releaseTimers cancel it.
     */
    private Timer refreshTimer;

    /**
     * Market-price choices for the current contract. refreshMarketList reloads them each time the
     * price field is tapped, and they are passed to the price keyboard when it is built.
     */
    private ArrayList<String> marketList;
    //明细
    private PbQhMxView mxView;
    //分时
    private PbQhTrendLineView trendLineView;
    //自选
    private PbQhSelfView selfView;
    /**
     * Created the first time tag 0 or tag 1 is shown. Push and reply handlers refresh them only
     * when they exist and their tag is current.
     */
    private PbQhCCView ccView;
    private PbQhKCView kcView;
    /**
     * A single runnable that scheduleDRWTUpdate reuses, so only one entrust-report update can be
     * pending at a time.
     */
    UpdateDRWTRunnable updateDrwtRunnable;

    //止损止盈校验Dialog
    private PbZSZYAlertDialog zszyAlertDialog;
    /**
     * Loading dialog shown while a cancel request waits for its reply or for the refreshTimer
     * watchdog.
     */
    private Dialog circleProgressDialog;


    /**
     * Built on the first tap on the amount field; later taps rebind it to that field with
     * ResetKeyboard.
     */
    private PbTradeOrderCountKeyBoard countKeyBoard;
    //价格和数量键盘
    private PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;
    // 数字键盘的实例
    private PbNewStockDigitKeyBoard digitKeyBoard;
    /**
     * Tag (not pager index) of the page last selected, set by onPagerChange; it stays -1 until a
     * page is chosen. Push and reply handlers compare it with tags 0 to 6 to update only the
     * visible page.
     */
    private int currentTab = -1;

    /**
     * Tag to open on the next onResume, chosen in onCreate from the PageId argument. onResume uses
     * it once and then resets it to -1.
     */
    public int mViewDefaultSwitcherIndex = -1;


    /**
     * Set to true near the end of initView and passed to every updateHQView call after that.
     */
    private boolean hqEnabled = false;

    /**
     * One-shot timer for the delayed openable-quantity request. startRequestKMSLTimer always
     * cancels the old one first, so at most one request is pending.
     */
    private Timer countdownTimer = null;
    /**
     * Entrust reply timeout, rescheduled by resetWTTimer each time an order is sent or a partial
     * reply arrives.
     */
    public Timer mWTtimer = null;


    /**
     * Handles the keys of the contract-search popups (digit keyboard and letter keyboard) and
     * edits the field passed in, which is always the contract name box. It also switches between
     * the two popups, which both show at the bottom of the order layout.
     */
    private View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
            applyKeyInput(v, PbNewTradeOrderFragment.this.viewHolder.getContractName());
            MethodInfo.onClickEventEnd();
        }

        // Dispatches on the view id. Every key except fast-search and confirm first calls
        // qhKeyBoard.clearWhenReset. Text keys append their label by rebuilding the whole text,
        // and OptionTextWatcher then moves the cursor to the end.
        private void applyKeyInput(View v, EditText editText) {
            int id = v.getId();
            if (qhKeyBoard != null && id != R.id.btn_zm_fastsearch && id != R.id.btn_zm_confirm) {
                qhKeyBoard.clearWhenReset();
            }

            if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2 || id == R.id.btn_digit_3 || id == R.id.btn_digit_4 ||
                    id == R.id.btn_digit_5 || id == R.id.btn_digit_6 || id == R.id.btn_digit_7 || id == R.id.btn_digit_8 || id == R.id.btn_digit_9) {
                String num = ((TextView) v).getText().toString();
                // An empty field takes the label as its whole text; otherwise the label is
                // appended. Pressing 6 and then 0 on an empty field gives 60.
                if (!(editText.getText().length() > 0)) {
                    editText.setText(num);
                } else {
                    editText.setText(editText.getText().toString() + num);
                }

            } else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601 || id == R.id.btn_digit_000 || id == R.id.btn_digit_002 || id == R.id.btn_digit_300) {
                // Prefix keys append their whole three-character label, so pressing the 600 key
                // after typing 1 gives 1600.
                String num = ((TextView) v).getText().toString();
                if (!(editText.getText().length() > 0)) {
                    editText.setText(num);
                } else {
                    editText.setText(editText.getText().toString() + num);
                }
            } else if (id == R.id.btn_digit_confirm) {
                // Confirm and the next-setting key only close the digit popup; the text stays as
                // typed.
                digitKeyBoard.dismiss();
            } else if (id == R.id.pb_next_setting) {
                digitKeyBoard.dismiss();
            } else if (id == R.id.btn_digit_del) {
                // The length check keeps an empty field unchanged, because substring(0, -1) would
                // throw.
                if (editText.getText().length() > 0) {
                    String text = editText.getText().toString();
                    editText.setText(text.substring(0, text.length() - 1));
                }
            } else if (id == R.id.btn_digit_back) {
                // back key does nothing here
            } else if (id == R.id.btn_digit_ABC) {
                // Switches to the letter keyboard. The first time it is built and its height
                // recorded; after that the existing popup is rebound to the field. It is shown
                // without taking focus, so the contract box stays the focused view.
                digitKeyBoard.dismiss();
                if (qhKeyBoard == null) {
                    qhKeyBoard = new PbNewQHStockZMKeyBoard(mActivity, keyboardClickListener, editText, false, R.layout.pb_qh_contract_name_search_zm_keyboard);
                    zmKeyboardHeight = measurePopupHeight(qhKeyBoard);
                    qhKeyBoard.setOutsideTouchable(true);
                    qhKeyBoard.setFocusable(false);
                    qhKeyBoard.showAtLocation((View) viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    qhKeyBoard.ResetKeyboard(editText);
                    qhKeyBoard.setOutsideTouchable(true);
                    qhKeyBoard.setFocusable(false);
                    qhKeyBoard.showAtLocation((View) viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btn_digit_clear) {
                // Clear empties the field only when it has text, so an empty box does not fire the
                // text watcher again.
                if (editText.getText().length() > 0) {
                    editText.setText("");
                }
            } else if (id == R.id.btn_sz_0 || id == R.id.btn_sz_1 || id == R.id.btn_sz_2 || id == R.id.btn_sz_3 || id == R.id.btn_sz_4 || id == R.id.btn_sz_5 ||
                    id == R.id.btn_sz_6 || id == R.id.btn_sz_7 || id == R.id.btn_sz_8 || id == R.id.btn_sz_9) {
                // These number keys sit on the letter keyboard and are Buttons. They append like
                // the digit keys.
                String num = ((Button) v).getText().toString();
                if (!(editText.getText().length() > 0)) {
                    editText.setText(num);
                } else {
                    editText.setText(editText.getText().toString() + num);
                }
            } else if (id == R.id.btn_sz_gan) {
                // The dash key appends '-' with the same empty-or-append rule as the letter keys.
                if (!(editText.getText().length() > 0)) {
                    editText.setText("-");
                } else {
                    editText.setText(editText.getText().toString() + "-");
                }
            } else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c || id == R.id.btn_zm_d || id == R.id.btn_zm_e || id == R.id.btn_zm_f ||
                    id == R.id.btn_zm_g || id == R.id.btn_zm_h || id == R.id.btn_zm_i || id == R.id.btn_zm_j || id == R.id.btn_zm_k ||
                    id == R.id.btn_zm_l || id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o || id == R.id.btn_zm_p ||
                    id == R.id.btn_zm_q || id == R.id.btn_zm_r || id == R.id.btn_zm_s || id == R.id.btn_zm_t || id == R.id.btn_zm_u ||
                    id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x || id == R.id.btn_zm_y || id == R.id.btn_zm_z) {
                // Letter keys append the button's label exactly as shown, so the case of the label
                // decides the case of the text.
                String num = ((Button) v).getText().toString();
                if (!(editText.getText().length() > 0)) {
                    editText.setText(num);
                } else {
                    editText.setText(editText.getText().toString() + num);
                }
            } else if (id == R.id.btn_zm_space) {
                // The space key appends a single space.
                if (!(editText.getText().length() > 0)) {
                    editText.setText(" ");
                } else {
                    editText.setText(editText.getText().toString() + " ");
                }
            } else if (id == R.id.btn_zm_fastsearch) {
                // Opens the quick-search page through PbUIManager, records that it was started,
                // and hides the search list and both contract keyboards.
                Intent intent = new Intent();
                PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_QUICK_SEARCH, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(uiCommand);
                fastSearchStarted = true;
                hideSearchLayout();

            } else if (id == R.id.btn_zm_confirm) {
                // Confirm takes the first search result. selectSearchResult returns at once when
                // the list is empty, so confirm on no results does nothing more.
                selectSearchResult(0);
            } else if (id == R.id.btn_zm_123) {
                // Switches back to the digit keyboard, the mirror of the ABC branch: it is built
                // once, then rebound to the field and shown at the bottom.
                qhKeyBoard.dismiss();

                if (digitKeyBoard == null) {
                    digitKeyBoard = new PbNewStockDigitKeyBoard(mActivity, keyboardClickListener, editText);
                    digitKeyBoard.setOutsideTouchable(true);
                    digitKeyBoard.setFocusable(false);
                    digitKeyBoard.showAtLocation((View) viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    digitKeyBoard.ResetKeyboard(editText);
                    digitKeyBoard.setOutsideTouchable(true);
                    digitKeyBoard.setFocusable(false);
                    digitKeyBoard.showAtLocation((View) viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

            }
        }
    };


    /**
     * Busy flag for beginKmslRefresh, not an init marker. While it is true, new openable-quantity
     * refreshes are skipped; clearKmslBusy resets it five seconds later, or earlier when the price
     * keyboard closes.
     */
    private boolean isInitialized = false;

    /**
     * 键盘点击事件
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Shared click listener for the price keyboard and the amount keyboard.
        // orderManager.mSellWTPriceMode is -1 for a typed price and 0 to 2 for quick price types
        // used as indexes into PbQqSJPopWindow.sKjbjTypesSH; mbIsChaoYiUse marks the chaoyi
        // option. Every typed price edit ends in mode -1 with chaoyi off.
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
            int id = v.getId();

            // Price digits append only while the field holds a typed price (mode -1, no chaoyi); a
            // quick-type label is replaced by the digit instead. Example: field 3650 in mode -1,
            // pressing 5 gives 36505; the same key with a quick type active gives 5.
            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3 || id == R.id.btn_price_4
                    || id == R.id.btn_price_5 || id == R.id.btn_price_6 || id == R.id.btn_price_7 || id == R.id.btn_price_8
                    || id == R.id.btn_price_9 || id == R.id.btn_price_0) {
                // 输入价格轴
                String str = ((TextView) v).getText().toString();
                if (viewHolder.getTradePrice().getText().length() != 0
                        && orderManager.mSellWTPriceMode == -1
                        && !orderManager.mbIsChaoYiUse) {
                    if (str != null) {
                        String OldString = viewHolder.getTradePrice().getText().toString();
                        String NewString = OldString + str;
                        viewHolder.getTradePrice().setText(NewString);
                    }
                } else {
                    viewHolder.getTradePrice().setText(str);
                }
                // applySellWtPriceMode(-1) also clears mbIsChaoYiUse and disables the chaoyi key.
                // After that, FOK/FAK are re-enabled, the market-list selection is cleared and
                // both price step buttons are enabled.
                applySellWtPriceMode(-1);
                orderManager.mSellWTPriceMode = -1;
                if (codePriceKeyBoard != null) {
                    codePriceKeyBoard.setFOKFAKEnabled(true);
                    codePriceKeyBoard.setSJListAdapterSelectIndex(-1);
                }
                viewHolder.getAddPriceBtn().setEnabled(true);
                viewHolder.getReducePriceBtn().setEnabled(true);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3 || id == R.id.btn_count_4
                    || id == R.id.btn_count_5 || id == R.id.btn_count_6 || id == R.id.btn_count_7 || id == R.id.btn_count_8
                    || id == R.id.btn_count_9 || id == R.id.btn_count_0 || id == R.id.btn_count_00) {
                // 输入数量轴
                String str = ((TextView) v).getText().toString();
                // The first digit after the amount field was tapped (mbInitInputAmount), or any
                // digit while the amount parses to 0, replaces the amount instead of appending.
                // Example: 5 shown with the flag set, pressing 3 gives 3; pressing 0 next gives
                // 30.
                String strOld = viewHolder.getTradeAmount().getText().toString();
                if (orderManager.mbInitInputAmount || PbSTD.StringToInt(strOld) == 0) {
                    orderManager.mbInitInputAmount = false;
                    strOld = "";
                }
                String strContent = strOld + str;

                viewHolder.getTradeAmount().setText(strContent);
            } else if (id == R.id.btn_price_point) {
                //输入小数点
                String str = ((TextView) v).getText().toString();
                // The decimal point follows the same append-or-replace rule as the digits, so a
                // point typed over a quick-type label leaves just the point.
                if (viewHolder.getTradePrice().getText().length() != 0
                        && orderManager.mSellWTPriceMode == -1
                        && !orderManager.mbIsChaoYiUse) {//是否快捷键有值
                    if (str != null) {
                        String OldString = viewHolder.getTradePrice().getText().toString();
                        String NewString = OldString + str;
                        viewHolder.getTradePrice().setText(NewString);
                    }
                } else {
                    viewHolder.getTradePrice().setText(str);
                }
                applySellWtPriceMode(-1);
                orderManager.mSellWTPriceMode = -1;
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_del) {
                //价格删除
                if ((orderManager.mSellWTPriceMode == -1) && !orderManager.mbIsChaoYiUse) {
                    // In typed mode this is a backspace. When a quick type or chaoyi is active the
                    // whole label is cleared, because removing one character from a label would
                    // not leave a price.
                    if (viewHolder.getTradePrice().getText().length() > 0) {
                        //退格
                        String str = viewHolder.getTradePrice().getText().toString();
                        String StrNew = str.substring(0, str.length() - 1);
                        viewHolder.getTradePrice().setText(StrNew);
                    }
                } else {
                    viewHolder.getTradePrice().setText("");
                }
                applySellWtPriceMode(-1);
                orderManager.mSellWTPriceMode = -1;
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_count_del) {
                //数量删除
                orderManager.mbInitInputAmount = false;
                // Clearing the flag makes the next digit append to what remains instead of
                // replacing it.
                if (viewHolder.getTradeAmount().getText().length() > 0) {
                    //退格
                    String str = viewHolder.getTradeAmount().getText().toString();
                    String StrNew = str.substring(0, str.length() - 1);
                    viewHolder.getTradeAmount().setText(StrNew);
                }
            } else if (id == R.id.btn_price_wc) {
                //价格完成
                codePriceKeyBoard.dismiss();
            } else if (id == R.id.btn_count_wc) {
                //数量完成
                orderManager.mbInitInputAmount = false;
                // Finishing the amount clears the first-digit flag, so reopening the keyboard
                // starts appending until the field is tapped again.
                countKeyBoard.dismiss();
            } else if (id == R.id.btn_count_first || id == R.id.btn_count_second ||
                    id == R.id.btn_count_third || id == R.id.btn_count_fourth) {
                //输入数量
                orderManager.mbInitInputAmount = false;
                // The four preset keys ask the count keyboard for a quantity computed from the key
                // id and orderManager.mKMSL, and that quantity replaces the field.
                String text = String.valueOf(countKeyBoard.getKeyboardOrderCount(id, orderManager.mKMSL));
                viewHolder.getTradeAmount().setText(text);

            } else if (id == R.id.btn_price_duishoujia) {
                //点击对手价
                applySellWtPriceMode(0);
                // The opponent, latest and pending quick prices set mode 0, 1 and 2, which are
                // also the indexes of their labels in sKjbjTypesSH. setPriceEditContent writes
                // that label into the price field.
                orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_zuixinjia) {
                // 点击最新
                applySellWtPriceMode(1);
                orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_guadanjia) {
                // 点击挂单价
                applySellWtPriceMode(2);
                orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_chaojia) {
                //点击超价
                if (codePriceKeyBoard.getChaoYiEnable()) {
                    // Acts only while the keyboard's chaoyi key is enabled; in this class that
                    // happens only for modes 0 to 2, which keeps mSellWTPriceMode a valid label
                    // index here. The label for the current mode is written again with chaoyi now
                    // set.
                    if (!orderManager.mbIsChaoYiUse) {
                        orderManager.mbIsChaoYiUse = true;
                    }
                    String newString = PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode];
                    orderManager.setPriceEditContent(newString, viewHolder.getTradePrice(),
                            codePriceKeyBoard, viewHolder);
                    viewHolder.updateOrderPriceBtn(false);
                }
            } else if (id == R.id.pb_key_fok) {
                //点击fok
                if (orderManager.mbFok) {
                    // FOK and FAK work as exclusive toggles: turning one on turns the other off
                    // and redraws both, and turning one off leaves the other as it was.
                    orderManager.mbFok = false;
                } else {
                    orderManager.mbFok = true;
                    orderManager.mbFak = false;
                    viewHolder.showFAK(orderManager.mbFak, codePriceKeyBoard);
                }
                viewHolder.showFOK(orderManager.mbFok, codePriceKeyBoard);
            } else if (id == R.id.pb_key_fak) {
                //点击fak
                if (orderManager.mbFak) {
                    orderManager.mbFak = false;
                } else {
                    orderManager.mbFak = true;
                    orderManager.mbFok = false;
                    viewHolder.showFOK(orderManager.mbFok, codePriceKeyBoard);
                }
                viewHolder.showFAK(orderManager.mbFak, codePriceKeyBoard);
            } else if (id == R.id.pb_price_next_setting) {
                // Next-setting keys close their keyboards; the amount one also clears the
                // first-digit flag.
                codePriceKeyBoard.dismiss();
            } else if (id == R.id.pb_next_setting) {
                orderManager.mbInitInputAmount = false;
                countKeyBoard.dismiss();
            } else if (id == R.id.btn_count_jia) {
                //如果是数量键盘加号
                orderManager.mbInitInputAmount = false;
                // Adds orderManager.mAmountChangeNum to the amount. Text with a decimal falls back
                // to double parsing and is truncated, so 2.7 with a step of 1 gives 3. An empty
                // field is left empty, and nothing happens before quote data exists.
                if (orderManager.mOptionData == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                String strTxt = viewHolder.getTradeAmount().getText().toString();
                int num = 0;
                if (strTxt.length() > 0) {
                    try {
                        num = Integer.parseInt(strTxt);
                    } catch (Exception e) {
                        num = (int) Double.parseDouble(strTxt);
                    }
                    num += orderManager.mAmountChangeNum;
                    viewHolder.getTradeAmount().setText(String.valueOf(num));
                }
            } else if (id == R.id.btn_price_jia) {
                //如果是价格键盘加号 判断输入的是什么 监听加减号的点击事件
                if (orderManager.mOptionData == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                // The starting price is the typed text in mode -1. Otherwise it is the resolved
                // buy-side price from getPriceEditContent('1', true), and an empty result stops
                // with a toast. getPriceByStep receives the minimum step, true for upward and the
                // decimal length, and the result becomes a typed price.
                String strTxt;
                if ((orderManager.mSellWTPriceMode == -1) && !orderManager.mbIsChaoYiUse) {
                    strTxt = viewHolder.getTradePrice().getText().toString();
                } else {
                    strTxt = viewHolder.getPriceEditContent('1', true);
                    if (strTxt.isEmpty()) {
                        Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        MethodInfo.onClickEventEnd();
                        return;
                    }
                }
                //计算步长
                strTxt = PbViewTools.getPriceByStep(strTxt, orderManager.mMinPriceStep, true, orderManager.mPriceDotLen);
                viewHolder.getTradePrice().setText(strTxt);
                orderManager.mSellWTPriceMode = -1;
                applySellWtPriceMode(-1);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_price_jian) {
                //如果是价格键盘减号
                if (orderManager.mOptionData == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                // Mirror of the plus key: the sell side ('0') is read for quick types, and
                // getPriceByStep is called with false.
                String strTxt;
                if ((orderManager.mSellWTPriceMode == -1) && !orderManager.mbIsChaoYiUse) {
                    strTxt = viewHolder.getTradePrice().getText().toString();
                } else {
                    strTxt = viewHolder.getPriceEditContent('0', false);
                    if (strTxt.isEmpty()) {
                        Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        MethodInfo.onClickEventEnd();
                        return;
                    }
                }
                //计算步长
                strTxt = PbViewTools.getPriceByStep(strTxt, orderManager.mMinPriceStep, false, orderManager.mPriceDotLen);
                viewHolder.getTradePrice().setText(strTxt);
                orderManager.mSellWTPriceMode = -1;
                applySellWtPriceMode(-1);
                viewHolder.updateOrderPriceBtn(false);
            } else if (id == R.id.btn_count_jian) {
                //如果是数量键盘减号
                orderManager.mbInitInputAmount = false;
                // A negative amount is reset to 0 and kept there. Otherwise the step is subtracted
                // and the result floored at 0, so 3 minus a step of 5 shows 0. An empty field is
                // left unchanged.
                if (orderManager.mOptionData == null) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                int num;
                String strTxt = viewHolder.getTradeAmount().getText().toString();
                if (strTxt.length() > 0) {
                    try {
                        num = Integer.parseInt(strTxt);
                    } catch (Exception e) {
                        num = (int) Double.parseDouble(strTxt);
                    }

                    if (num < 0) {
                        viewHolder.getTradeAmount().setText("0");
                        MethodInfo.onClickEventEnd();
                        return;
                    }

                    num -= orderManager.mAmountChangeNum;
                    if (num < 0) {
                        num = 0;
                    }

                    viewHolder.getTradeAmount().setText(String.valueOf(num));
                }
            } else if (id == R.id.pb_key_sj) {
                //切换市价委托 修改键盘输入方式
                codePriceKeyBoard.getXj().setCompoundDrawables(null, null, null, null);
                // Market-price tab: the underline drawable moves from the xj tab to the sj tab,
                // the colors swap, and price type 111 is set before the keyboard redraws.
                codePriceKeyBoard.getXj().setTextColor(getResources().getColorStateList(R.color.pb_color18));
                codePriceKeyBoard.getXj().setGravity(Gravity.CENTER);

                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its minimum size first.
                Drawable drawable = getResources().getDrawable(R.drawable.pb_hq_blue_gdt_short);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                codePriceKeyBoard.getSj().setCompoundDrawables(null, null, null, drawable);
                codePriceKeyBoard.getSj().setTextColor(getResources().getColorStateList(R.color.pb_color1));
                codePriceKeyBoard.getSj().setGravity(Gravity.CENTER);
                codePriceKeyBoard.setCurrentPriceType(111);
                codePriceKeyBoard.upateKeyboardView();

                // With exactly one market-price entry, that entry is applied at once and the
                // keyboard closes. With several entries, the user picks one through
                // kjbjItemClickListener and only the price mode is re-applied here.
                ArrayList<String> mListSj = codePriceKeyBoard.getSjDataList();
                if (mListSj != null && mListSj.size() == 1) {
                    String sjContent = orderManager.getMCurrentKJBJContent(0);
                    applySellWtPriceMode(orderManager.mSellWTPriceMode);
                    // An empty entry falls back to the saved default price mode and chaoyi
                    // setting, and the field gets that mode's label.
                    if (sjContent.isEmpty()) {
                        //默认的价格索引
                        orderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                        orderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                        orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);

                    } else {
                        orderManager.setPriceEditContent(sjContent, viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                        orderManager.mSJPrice = sjContent;
                    }
                    viewHolder.updateOrderPriceBtn(false);
                    codePriceKeyBoard.dismiss();
                } else {
                    applySellWtPriceMode(orderManager.mSellWTPriceMode);
                }
            } else if (id == R.id.pb_key_xj) {
                // Limit-price tab: the reverse of the sj branch, setting price type 110. It does
                // not touch the price text.
                codePriceKeyBoard.getSj().setGravity(Gravity.CENTER);
                codePriceKeyBoard.getSj().setCompoundDrawables(null, null, null, null);
                codePriceKeyBoard.getSj().setTextColor(getResources().getColorStateList(R.color.pb_color18));

                Drawable drawable = getResources().getDrawable(R.drawable.pb_hq_blue_gdt_short);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                codePriceKeyBoard.getXj().setCompoundDrawables(null, null, null, drawable);
                codePriceKeyBoard.getXj().setTextColor(getResources().getColorStateList(R.color.pb_color1));
                codePriceKeyBoard.getXj().setGravity(Gravity.CENTER);
                codePriceKeyBoard.setCurrentPriceType(110);
                codePriceKeyBoard.upateKeyboardView();
            }

            MethodInfo.onClickEventEnd();
        }
    };

    boolean checkFlag = false, confirmFlag = false, submitFlag = false;
    int checkCount = 0;
    int submitCount = 0;

    /**
     * Reloaded from the Is_JYHB_FDTS_Set_QH preference on every resume; it defaults to true.
     */
    private boolean autoRefreshEnabled = true;

    boolean isRequestPending = false;
    boolean isQueryPending = false;
    boolean isUpdatePending = false;
    int pendingCount = 0;
    int retryCount = 0;
    boolean isFirstResume = true;

    // 快捷报价列表点击，设置委托价格
    private AdapterView.OnItemClickListener kjbjItemClickListener = new AdapterView.OnItemClickListener() {
        // Applies a tapped market-price entry. The mode is reset to -1 with chaoyi off, then the
        // entry is written into the price field and kept in mSJPrice, which submitTradeOrder sends
        // when the field shows the fixed market-price label. An empty entry restores the saved
        // default mode. The row is marked selected and the keyboard closes.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MethodInfo.onItemClickEnter(view, position, PbNewTradeOrderFragment.class);
            String kjbjContent = orderManager.getMCurrentKJBJContent(position);
            applySellWtPriceMode(-1);
            if (kjbjContent.isEmpty()) {
                orderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance()
                        .getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                orderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance()
                        .getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode],
                        viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
            } else {
                orderManager.setPriceEditContent(kjbjContent, viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                orderManager.mSJPrice = kjbjContent;
            }
            codePriceKeyBoard.setSJListAdapterSelectIndex(position);
            viewHolder.updateOrderPriceBtn(false);
            codePriceKeyBoard.dismiss();
            MethodInfo.onItemClickEnd();
        }
    };

    public boolean isDirectBack() {
        return directBack;
    }

    /**
     * Reads the launch arguments, publishes the passed contract as the current option in
     * PbGlobalData, and chooses the first bottom tag. Then it starts the async load of the search
     * list and creates orderManager with this page's owner, receiver, worker thread and handler,
     * which getViewHolder and initView rely on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(mActivity);

        Bundle b = getArguments();
        if (b != null)
        {
            PbCodeInfo stockInfo = new PbCodeInfo();
            stockInfo.MarketID = b.getShort("STOCK_MARKET");
            stockInfo.ContractID = b.getString("STOCK_CODE");
            PbGlobalData.getInstance().setCurrentOption(stockInfo);

            int pageId = b.getInt("PageId");
            // The order page opens on tag 0, or on tag 6 (the trend page) when a contract was
            // passed in. The WT, CJ and CC pages open tags 2, 3 and 0; any other page id leaves
            // the index at -1.
            switch (pageId)
            {
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD:
                    mViewDefaultSwitcherIndex = 0;
                    // A market id of 0 or an empty code counts as no contract, so the page stays
                    // on tag 0 and isDataLoaded stays false.
                    if (stockInfo.MarketID != 0 && !TextUtils.isEmpty(stockInfo.ContractID))//初始化带入的合约且不为空合约
                    {
                        mViewDefaultSwitcherIndex = 6;
                        isDataLoaded = true;
                    }

                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT:
                    mViewDefaultSwitcherIndex = 2;
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ:
                    mViewDefaultSwitcherIndex = 3;
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC:
                    mViewDefaultSwitcherIndex = 0;
                    break;
                default:
                    break;
            }
        }

        // An interrupted search-list load is only logged, and the page carries on without it.
        try {
            PbSearchManager.getInstance().initSearchListAsync();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        orderManager = new TradeOrderManager(getOwner(), getReceiver(), getWorkerThread());
        orderManager.setHandler((TradeDetailHandler)mBaseHandler);
    }

    /**
     * Builds the view through the base class and wires the contract box, the price and amount
     * inputs, buttons, header icons, the contract keyboard, the search adapter and finally the
     * bottom pager. The order, price-step and amount-step buttons start disabled.
     */
    @Override
    public View initView() {
        View view = super.initView();

        PbLog.d("PbQuickTrade", " init view in PbNewTradeOrderFragment");

        // The contract box takes focus first, and its text watcher filters results and clears the
        // loaded contract when its name is edited.
        viewHolder.getContractName().setFocusable(true);
        viewHolder.getContractName().setFocusableInTouchMode(true);
        viewHolder.getContractName().requestFocus();
        viewHolder.addOnOptionChooseTextChangeListener(new OptionTextWatcher(viewHolder.getContractName()));
        viewHolder.getSearchResultList().setOnItemClickListener(this::onSearchResultClick);
        // bindTradeInputs creates codePriceKeyBoard on its first run. It must run before
        // setInitPriceAndVolume and the later updateHQView calls, which take that keyboard as an
        // argument.
        bindTradeInputs();
        viewHolder.delayedInit();

        viewHolder.getAddAmountBtn().setOnClickListener(this);
        viewHolder.getReduceAmountBtn().setOnClickListener(this);
        viewHolder.getAddPriceBtn().setOnClickListener(this);
        viewHolder.getReducePriceBtn().setOnClickListener(this);
        viewHolder.getBuyBtn().setOnClickListener(this);
        viewHolder.getSellBtn().setOnClickListener(this);
        viewHolder.getCloseBtn().setOnClickListener(this);

        viewHolder.setOrderBtnEnable(false);
        viewHolder.setPriceAddAndMinusBtnEnable(false);
        viewHolder.setAmountAddAndMinusBtnEnable(false);

        viewHolder.initKMSLAmount();
        viewHolder.updateKMSLView(orderManager.mKMSL);
        viewHolder.setInitPriceAndVolume(codePriceKeyBoard);

        // 合约选择键盘
        if(qhKeyBoard == null) {
            // The contract keyboard survives view rebuilds; it is built only when no instance
            // exists yet.
            qhKeyBoard = new PbNewQHStockZMKeyBoard(activityRef.get(),
                    keyboardClickListener,
                    viewHolder.getContractName(),
                    false, R.layout.pb_qh_contract_name_search_zm_keyboard);
        }
        // 键盘显示
        viewHolder.setContractNameOnTouchListener(qhKeyBoard, mActivity);

        // 搜索结果
        orderManager.initSearchStockList();

        viewHolder.initZJConfigData();
        // The adapter receives orderManager's own result and stock lists plus the base handler.
        // MSG_SEARCH_STOCK_ONLY_ONE later reaches onOtherMsgReceived through that handler.
        contactNameSearchAdapter = new PbQhContactNameSearchAdapter(mActivity,
                orderManager.mSearchResultList, orderManager.mSearchStockList, this.mBaseHandler);
        viewHolder.getSearchResultList().setAdapter(contactNameSearchAdapter);
        viewHolder.setupContractNameHeight();

        // The back arrow marks directBack before handing the back press to the activity.
        viewHolder.getIvBack().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                directBack = true;
                getActivity().onBackPressed();
                MethodInfo.onClickEventEnd();
            }
        });

        // Opens the account switch activity and tells it through IsFromHQDetail whether this page
        // was opened with a contract.
        viewHolder.getAccountNameContainer().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                Intent intent = new Intent(getActivity(), PbTradeAccountSwitchActivity.class);
                intent.putExtra("IsFromHQDetail", isDataLoaded);
                startActivity(intent);
                MethodInfo.onClickEventEnd();
            }
        });

        // Opens the end drawer only when it is closed; a tap while it is open does nothing.
        viewHolder.getIvMenu().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                DrawerLayout drawer = viewHolder.getDrawer();
                if (drawer != null)
                {
                        if(!drawer.isDrawerOpen(GravityCompat.END))

                        {
                            drawer.openDrawer(GravityCompat.END);
                        }

                }
                MethodInfo.onClickEventEnd();
            }
        });

        // One 320 ms turn around the icon's centre with a linear speed. Fill-after keeps the icon
        // at the final angle.
        refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setDuration(320);
        refreshAnimation.setFillAfter(true);

        // Throttles manual refresh to one request every 5 seconds of uptime. The first tap records
        // its time and sends. A tap within 5 seconds of the last accepted tap shows a warning and
        // keeps the old time. Example: taps at 0 s, 3 s and 6 s send, warn and send.
        viewHolder.getIvRefresh().setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, PbNewTradeOrderFragment.class);
                viewHolder.getIvRefresh().startAnimation(refreshAnimation);

                if (lastClickTime == 0){
                    lastClickTime = SystemClock.uptimeMillis();
                }else if (SystemClock.uptimeMillis()-lastClickTime < 5000){
                    new PbAlertDialog(getActivity())
                            .builder()
                            .setTitle("提示")
                            .setMsg("刷新过于频繁，两次查询需间隔5秒")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            }).show();

                    MethodInfo.onClickEventEnd();
                    return;
                }else
                    lastClickTime = SystemClock.uptimeMillis();
                selfUpdate();
                PbSingleToast.makeText(mActivity, "刷新请求已发送", 1).show();
                MethodInfo.onClickEventEnd();
            }
        });



        viewHolder.getIvRefresh().setVisibility(View.VISIBLE);

        expandingLayoutManager = new FutureExpandingLayoutManager();
        expandingLayoutManager.init(view);

        // Set before the pager is built, so every updateHQView call from the pages passes true.
        hqEnabled = true;

        // initViewPager builds the bottom pager and tabs, so viewHolder views must already
        // be initialised.
        initNetWorkStateLayout();
        // Registration is skipped when a receiver already exists. onDestroyView clears it, so a
        // rebuilt view registers again.
        registerSettingReceiver();
        initViewPager();

        return view;
    }

    /**
     * Target of the method reference on the search list; only the tapped position is used.
     */
    final void onSearchResultClick(AdapterView parent, View view, int position, long id)
    {
        selectSearchResult(position);
    }

    // 初始化底部标签页和ViewPager
    private void initViewPager() {
        // Rebuilds the bottom pager and tabs from viewHolder's tag list. pageViews gets one
        // placeholder Object per tag, which onPagerChange later replaces with the real page.
        // Earlier tabs and listeners are removed before new ones are added, because
        // refreshBottomTabs runs this again.
        PbLog.d("BottomView", "initViewPager init");
        viewPager = viewHolder.getViewPager();
        viewPager.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));

        pagerAdapter = new PbTradeOrderPagerAdapter(this);
        bottomTags = new ArrayList<>();
        bottomTags.addAll(viewHolder.getBottomTextList());
        pageViews = new LinkedList<>();
        for (int i = 0; i < bottomTags.size(); i++) {
            pageViews.add(new Object());
        }
        pagerAdapter.setViewList(pageViews);
        pagerAdapter.setTagList(bottomTags);
        viewPager.setAdapter(pagerAdapter);
        // An offscreen limit of size - 1 keeps every created page alive: with 7 tags the limit is
        // 6, so switching tabs never recreates a page.
        if (pageViews.size() > 0) {
            viewPager.setCurrentItem(0);
            viewPager.setOffscreenPageLimit(pageViews.size() - 1);
        }

        PbTabLayout tabLayout = viewHolder.getTabLayout();
        tabLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        // Old tabs are dropped so a rebuild does not double them. The first tab is styled as
        // selected to match setCurrentItem(0).
        tabLayout.removeAllTabs();
        for (int i = 0; i < bottomTags.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.pb_trade_bottom_tag_tab_item);
            View view = tab.getCustomView();
            if (view != null) {
                TextView tvText = (TextView) view.findViewById(R.id.tab_text);
                tvText.setText(bottomTags.get(i).name);
                View indicator = view.findViewById(R.id.tab_bottom_indicator);
                if (i == 0) {
                    indicator.setVisibility(View.VISIBLE);
                    tvText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                } else {
                    indicator.setVisibility(View.INVISIBLE);
                    tvText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                }
                tabLayout.addTab(tab);
            }
        }
        // Scroll position toggles the two edge arrows through showArrow: one combination at each
        // edge, and both shown in the middle.
        tabLayout.setOnScrollChangedListener(new PbTabLayout.OnScrollChangedListener() {
            @Override
            public void onScrollToLeftEdge() {
                viewHolder.showArrow(false, true);
            }

            @Override
            public void onScrollToRightEdge() {
                viewHolder.showArrow(true, false);
            }

            @Override
            public void onScrollToMiddle() {
                viewHolder.showArrow(true, true);
            }
        });

        tabSelectedListener = new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                updateTabIndicator(tab.getCustomView(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabIndicator(tab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        // Clearing before adding keeps exactly one tab listener after a rebuild. The page
        // listeners are handled the same way below.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        viewPager.clearOnPageChangeListeners();
        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                MethodInfo.onPageSelectedEnter(position , PbNewTradeOrderFragment.class);
                // The position is turned into a tag through bottomTags, because the tag, not the
                // position, decides which page type onPagerChange builds.
                PbTradeBottomTagUtils.BottomTag bottomTag = bottomTags.get(position);
                onPagerChange(position, bottomTag.tag);
                MethodInfo.onPageSelectedEnd();
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Keeps the tab selection in step with swipes. Tab taps move the pager through
        // tabSelectedListener.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    /**
     * Styles a tab's custom view as selected or unselected; a tab without a custom view is
     * ignored.
     */
    private void updateTabIndicator(View view, boolean selected) {
        if (view == null) {
            return;
        }
        TextView tvText = (TextView) view.findViewById(R.id.tab_text);
        View indicator = view.findViewById(R.id.tab_bottom_indicator);
        if (selected) {
            indicator.setVisibility(View.VISIBLE);
            tvText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        } else {
            indicator.setVisibility(View.INVISIBLE);
            tvText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
    }

    // 选择搜索结果后产生操作
    private void selectSearchResult(int position) {
        // Makes the search result at position the current contract. isOptionChanged must run
        // before setCurrentOption, because it compares against the old current option. Saved price
        // mode and surplus settings are loaded before the price field is filled. Quote, tick and
        // trend requests follow, then the search UI hides and tag 6 is shown.
        if (orderManager.mSearchResultList.size() <= 0)
            return;

        // OptionTextWatcher filters only while the threshold is below 100. Raising it stops the
        // text written into the box for the chosen contract from starting a new search.
        viewHolder.getContractName().setThreshold(100);

        PbCodeInfo codeInfo = orderManager.getSearchResult(position);
        // A contract picked from search is not tied to a position row, so the position selection
        // is cleared.
        orderManager.mCCSelectedIndex = -1;

        // A contract different from the current one sets the transaction type back to 201; picking
        // the same contract again keeps the user's choice.
        if (isOptionChanged(codeInfo)) {
            viewHolder.setTransTypeChecked(201);
        }

        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        resetFokFakStatus();// 切换合约后重置fok和fak button状态

        onContractSearchDataChanged();
        orderManager.loadEntrustPriceMode();

        // 加载委托持仓设置
        orderManager.loadSurplusMode();

        // 设置委托价格
        orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);

        viewHolder.updateHQView(hqEnabled, "", false, codePriceKeyBoard);

        orderManager.requestHQPushData(orderManager.mOptionCodeInfo, null);
        orderManager.requestDetail();
        orderManager.requestTrendLine();

        hideSearchLayout();

        selectBottomTag(6);
    }

    /**
     * Measures the popup content with UNSPECIFIED specs to get its natural height before it is
     * shown.
     */
    private int measurePopupHeight(PopupWindow popupWindow) {
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return popupWindow.getContentView().getMeasuredHeight();
    }

    /**
     * Binds the base class's connection-state views from this layout.
     */
    protected void initNetWorkStateLayout() {
        mConnectStateLayout = (RelativeLayout) viewHolder.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) viewHolder.findViewById(R.id.tv_hq_connect_state);
    }

    /**
     * Unregistering here clears broadcastReceiver, so the next initView can register again.
     */
    @Override
    public void onDestroyView() {
        unregisterSettingReceiver();
        super.onDestroyView();
    }

    /**
     * When the page is shown again (hidden false), it repeats most of onResume: it reloads
     * settings and keyboard mode, resets FOK/FAK, refreshes data and the account views, requests
     * openable quantity after 100 ms, checks a pending reverse open, refreshes kcView on tag 1,
     * takes over PbJYDataManager's handler and resets the count keyboard's fixed keys.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            orderManager.loadTradeSettings();
            viewHolder.invalidateByCurrentKeysMode();
            resetFokFakStatus();
            onResumeRefresh();
            updateAllView();
            startRequestKMSLTimer(100);
            requestKJFSOpen();
            if (currentTab == 1) {
                refreshKcView();
            }
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            if (countKeyBoard != null) {
                countKeyBoard.initFixCountKeys();
            }
        }
    }

    // 注销底部标签设置广播
    private void unregisterSettingReceiver() {
        // The field is set to null even when it was already null, so registerSettingReceiver can
        // always register again afterwards.
        if (broadcastReceiver != null) {
            PbBroadcast.getInstance().unRegisterBroadcast(mActivity, broadcastReceiver);
        }
        broadcastReceiver = null;
    }

    /**
     * Registers at most once. The receiver is cleared in unregisterSettingReceiver from onDestroyView, so the
     * next initView can register again. The callback skips the refresh when viewHolder is null.
     */
    private void registerSettingReceiver() {
        if (broadcastReceiver != null) {
            return;
        }
        // The callback runs while the view may be gone, so it refreshes the tabs only when
        // viewHolder still exists.
        broadcastReceiver = PbBroadcast.getInstance().register(mActivity, "pb_setting_qh_trade_bottom_drag_action", (context,intent) -> {
            if (viewHolder != null) {
                refreshBottomTabs();
            }
        });
    }

    /**
     * Drops the held page views and page fragments, empties the tag and page lists, and notifies
     * the adapter so the pager has no stale pages before initViewPager rebuilds it.
     */
    private void clearPageData() {
        mxView = null;
        trendLineView = null;
        selfView = null;
        ccView = null;
        kcView = null;
        entrustFragment = null;
        dealingsFragment = null;
        pageViews.clear();
        bottomTags.clear();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the pager after the tag settings change and reselects the tag that was showing. If
     * that tag was removed, or none was selected yet, selectBottomTag falls back to position 0.
     */
    private void refreshBottomTabs() {
        clearPageData();
        initViewPager();
        selectBottomTag(currentTab);
    }

    /**
     * Shows the page whose tag equals tag. If the pager is already at that position,
     * setCurrentItem would not fire onPageSelected, so onPagerChange is called directly; otherwise
     * the page listener calls it. A tag that is not in the list maps to position 0.
     */
    private void selectBottomTag(int tag) {
        if (viewHolder == null) {
            return;
        }
        // Builds the pager and tabs on demand if this runs before initViewPager has been
        // called.
        if (pagerAdapter == null) {
            initViewPager();
        }
        if (bottomTags != null) {
            int position = 0;
            for (int i = 0; i < bottomTags.size(); i++) {
                PbTradeBottomTagUtils.BottomTag bottomTag = bottomTags.get(i);
                if (bottomTag.tag == tag) {
                    position = i;
                    break;
                }
            }
            if (viewPager.getCurrentItem() == position) {
                onPagerChange(position, tag);
            } else {
                viewPager.setCurrentItem(position);
            }
        }
    }

    boolean stateFlag = false;
    boolean modeFlag = false;
    int stateCount = 0;
    int modeCount = 0;

    /**
     * Does nothing while the page is hidden, because onHiddenChanged does the refresh then.
     * Otherwise it resets the input state, reloads settings, opens the startup tag once, shows the
     * account, refreshes data, requests openable quantity, queries cloud conditions until the
     * alarm has been shown, posts the cancellable-order count and calls checkMissingJSD.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isHidden()) {
            return;
        }
        orderManager.mbInitInputAmount = false;
        resetCountKeyboard();
        resetFokFakStatus();
        PbJYDataManager.getInstance().setHandler(mBaseHandler);
        orderManager.loadTradeSettings();
        // 立即更新软键盘模式
        viewHolder.invalidateByCurrentKeysMode();

        readFdtsSetting();

        // Tags 0 to 3 and 6 open once and then reset the index. Any other index opens tag 0, but
        // only when no page has been selected yet, so returning to the page keeps the last tab.
        switch (mViewDefaultSwitcherIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
                selectBottomTag(mViewDefaultSwitcherIndex);
                mViewDefaultSwitcherIndex = -1;
                break;
            case 6:
                selectBottomTag(mViewDefaultSwitcherIndex);
                mViewDefaultSwitcherIndex = -1;
                break;
            default:
                if (currentTab == -1) {
                    selectBottomTag(0);
                }
                break;
        }

        // 显示当前用户
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        // The account label is the account followed by a fixed suffix in brackets; with no current
        // user the previous label stays.
        if (currentUser != null) {
            String curAccount = currentUser.getAccount();
            String tabName = "期货";
            viewHolder.setCurrentUser(curAccount + "(" + tabName + ")");
        }

        onResumeRefresh();
        updateAllView();
        // 刷新可开数量
        startRequestKMSLTimer(100);

        // 显示提示指纹绑定信息
        PbUiFingerPrintController.getInstance().noticeFingerPrintBinding();

        // Both condition queries are repeated on each resume until showConditionAlarm sets
        // hasShownConditionAlarm, which needs both replies first.
        if (!PbJYDataManager.getInstance().getCurrentTradeData().hasShownConditionAlarm) {
            queryYunZszy();
            queryYunTjd();
        }
        sendDRWTCDMessage("on resume");


        PbTradeJSDManager.getInstance().checkMissingJSD(null);
    }

    /**
     * Closes the order loading dialog and cancels the timeout and watchdog timers before the base
     * class tears down.
     */
    @Override
    public void onDestroy() {
        dissmissProgress();
        releaseTimers();
        super.onDestroy();
    }

    /**
     * Cancels the entrust timeout and the cancel watchdog and sets both to null.
     */
    private void releaseTimers() {
        if (mWTtimer != null) {
            mWTtimer.cancel();
            mWTtimer = null;
        }

        // 停止倒计时
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * The holder receives orderManager, so onCreate must have created it before the base class
     * asks for the holder.
     */
    @Override
    protected PbTradeOrderViewHolder getViewHolder() {
        return new PbTradeOrderViewHolder((PbBaseActivity) getActivity(), orderManager);
    }

    /**
     * Handles the on-screen price and amount step buttons and the buy, sell and close buttons. The
     * price steps work like the keyboard plus and minus and then start an openable-quantity
     * refresh, because that request sends the price. The amount steps treat an empty field as 0.
     */
    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, PbNewTradeOrderFragment.class);
        if (view == viewHolder.getReducePriceBtn()) {
            if (orderManager.mOptionData == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String strPrice;
            // With a quick type or chaoyi active, the sell-side resolved price is the starting
            // point; an empty result stops with a toast.
            if (orderManager.mSellWTPriceMode != -1 || orderManager.mbIsChaoYiUse) {
                strPrice = viewHolder.getPriceEditContent('0', false);
                if (strPrice.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    MethodInfo.onClickEventEnd();
                    return;
                }
            } else {
                strPrice = viewHolder.getTradePrice().getText().toString();
            }
            strPrice = PbViewTools.getPriceByStep(strPrice, orderManager.mMinPriceStep, false, orderManager.mPriceDotLen);
            viewHolder.getTradePrice().setText(strPrice);
            orderManager.mSellWTPriceMode = -1;
            applySellWtPriceMode(orderManager.mSellWTPriceMode);
            viewHolder.updateOrderPriceBtn(false);

            beginKmslRefresh();
        } else if (view == viewHolder.getAddPriceBtn()) {
            if (orderManager.mOptionData == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String strPrice;
            if (orderManager.mSellWTPriceMode != -1 || orderManager.mbIsChaoYiUse) {
                strPrice = viewHolder.getPriceEditContent('1', true);
                if (strPrice.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    MethodInfo.onClickEventEnd();
                    return;
                }
            } else {
                strPrice = viewHolder.getTradePrice().getText().toString();
            }
            strPrice = PbViewTools.getPriceByStep(strPrice, orderManager.mMinPriceStep, true, orderManager.mPriceDotLen);
            viewHolder.getTradePrice().setText(strPrice);
            orderManager.mSellWTPriceMode = -1;
            applySellWtPriceMode(orderManager.mSellWTPriceMode);

            viewHolder.updateOrderPriceBtn(false);

            beginKmslRefresh();
        } else if (view == viewHolder.getReduceAmountBtn()) {
            // Example: empty field and a step of 1 gives 0 - 1, floored to 0. A field of 4 with a
            // step of 2 gives 2.
            if (orderManager.mOptionData == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String strValue = viewHolder.getTradeAmount().getText().toString();
            if (strValue == null || strValue.isEmpty()) {
                strValue = "0";
            }
            if (strValue.length() > 0) {
                int amount = 0;
                try {
                    amount = Integer.parseInt(strValue);
                } catch (Exception e) {
                    amount = (int) Double.parseDouble(strValue);
                }
                if (amount < 0) {
                    viewHolder.getTradeAmount().setText("0");
                    MethodInfo.onClickEventEnd();
                    return;
                }
                amount -= orderManager.mAmountChangeNum;
                if (amount < 0) {
                    amount = 0;
                }

                String str = String.valueOf(amount);
                viewHolder.getTradeAmount().setText(str);
            }
        } else if (view == viewHolder.getAddAmountBtn()) {
            // An empty field counts as 0, so one tap with a step of 1 shows 1.
            if (orderManager.mOptionData == null) {
                MethodInfo.onClickEventEnd();
                return;
            }
            String strValue = viewHolder.getTradeAmount().getText().toString();
            if (strValue == null || strValue.isEmpty()) {
                strValue = "0";
            }
            if (strValue.length() > 0) {
                int amount = 0;
                try {
                    amount = Integer.parseInt(strValue);
                } catch (Exception e) {
                    amount = (int) Double.parseDouble(strValue);
                }
                amount += orderManager.mAmountChangeNum;

                String str = String.valueOf(amount);
                viewHolder.getTradeAmount().setText(str);
            }
        } else if (view == viewHolder.getBuyBtn()) {
            // Key mode 0 sends actions 100 and 101. Any other mode sends 102 and 103, which always
            // open a position. Close always sends 104.
            if (orderManager.getKeyMode() == 0) {
                submitTradeOrder(100);
            } else {
                submitTradeOrder(102);
            }
        } else if (view == viewHolder.getSellBtn()) {
            if (orderManager.getKeyMode() == 0) {
                submitTradeOrder(101);
            } else {
                submitTradeOrder(103);
            }
        } else if (view == viewHolder.getCloseBtn()) {
            submitTradeOrder(104);
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * 停止请求可开数量
     */
    public void stopRequestKMSLTimer() {
        // Works even when no timer is pending, and always leaves countdownTimer null.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = null;

    }

    /**
     * 开始请求可开数量
     */
    public void startRequestKMSLTimer(long millis) {
        // Replaces any pending request. A new one is scheduled only when the connect state is
        // exactly 1709 and a price, quote data and a contract id all exist; otherwise nothing is
        // pending when this returns.
        stopRequestKMSLTimer();
        if (PbJYDataManager.getInstance().getCurrentTradeData().mCurrentConnectState != 1709) {
            return;
        }
        if (!viewHolder.hasTradePrice() || orderManager.mOptionData == null || !orderManager.hasContractId()) {
            return;
        }
        // 延时后刷新一次可开量
        countdownTimer = new Timer();
        // The task runs on the Timer's own thread, so its polling sleeps do not block the UI
        // thread. It reads both price sides, '0' and '1', from the view holder.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                char sjlx = orderManager.getSJType();
                int count = 0;
                String priceStr = viewHolder.getPriceEditContent('0');
                String pricestr2 = viewHolder.getPriceEditContent('1');
                // 价格尚未就绪时每500毫秒重试，最多10次
                while (sjlx != '1' && (priceStr.equalsIgnoreCase("0") || priceStr.equalsIgnoreCase("----")) && (pricestr2.equalsIgnoreCase("0") || pricestr2.equalsIgnoreCase("----"))) {
                    // Polls every 500 ms while the price type is not '1' and both sides read "0"
                    // or "----". Any exit with count at 10 (about 5 s) sends nothing. Example: a
                    // price that appears after the third poll leaves count at 3, and the request
                    // goes out.
                    if (count >= 10) {
                        break;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    priceStr = viewHolder.getPriceEditContent('0');
                    pricestr2 = viewHolder.getPriceEditContent('1');
                    count++;
                }
                // mOptionData is checked again because OptionTextWatcher can clear the contract
                // during the wait.
                if (count < 10 && orderManager.mOptionData != null) {
                    orderManager.requestKMSL(priceStr, pricestr2, orderManager.mOptionData, sjlx);
                }
            }
        }, millis);
    }

    /**
     * Suffix for the current contract's tbbz, appended to the side text in the confirm dialog.
     */
    private String getTbbzSuffix() {
        return getTbbzLabel(orderManager.mTbbz);
    }

    /**
     * The values '2' and '3' give fixed bracketed labels with a leading space. Null, empty, '1'
     * and any other value give an empty string.
     */
    private String getTbbzLabel(String tbbz) {
        String suffix = "";
        if (TextUtils.isEmpty(tbbz)) {
            suffix = "";
        } else if (tbbz.equals(String.valueOf('2'))) {
            suffix = " [套利]";
        } else if (tbbz.equals(String.valueOf('3'))) {
            suffix = " [保值]";
        }

        return suffix;
    }

	/**
	 * One dialog reused for the order, close, reverse and cancel confirmations. Each use dismisses
	 * it (or builds it the first time) and calls clear before filling it again.
	 */
	private PbAlertDialog alertDialog2;
	int currentIndex = 0;

	///action: 100买入,101卖出,102买入开仓,103卖出开仓,104按持仓状态平仓
	private void submitTradeOrder(int action) {
		// Validates price and amount, turns the action and key mode into a side (mMMLB, '0' buy,
		// '1' sell) and an open flag (mKPBZ) on orderManager, and sends. The Is_XDCDFS_Set_QH
		// preference (default true) shows a confirm dialog first. Auto mode (mbTradeModeAuto with
		// 100 or 101) splits the order with processZdWT; other modes send one order.
		if (null == orderManager.mOptionData) {
			return;
		}

		PbJYDataManager.getInstance().resetOnlineTime();

		// An empty price field stops here with a prompt and sends nothing.
		if (viewHolder.getTradePrice().getText().toString().isEmpty()) {
			new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a").setMsg("\u8bf7\u8f93\u5165\u59d4\u6258\u4ef7\u683c")
					.setCancelable(false).setCanceledOnTouchOutside(false)
					.setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();

			return;
		}

		String wtsl = viewHolder.getTradeAmount().getText().toString();
		// The amount must parse to more than 0; empty, 0 or negative stops with a prompt.
		if (TextUtils.isEmpty(wtsl) || PbSTD.StringToInt(wtsl) <= 0) {
			new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
					.setMsg("\u8bf7\u8f93\u5165\u6709\u6548\u59d4\u6258\u6570\u91cf").setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			return;
		}

		String title = "";
		String jyjy = "";
		boolean isJYViewTipShow = false;
		boolean isAutoEntrust = false;

		// Auto mode is tested first, so while mbTradeModeAuto is set the module-specific branches
		// below are never reached for actions 100 and 101.
		if (action == 100 &&
				orderManager.mbTradeModeAuto) {
			title = "\u786e\u8ba4\u81ea\u52a8\u4e70\u5165\u5f00\u4ed3";
			orderManager.mMMLB = '0';// 买入
			orderManager.mKPBZ = '0';// 开仓
			jyjy = "\u4e70\u5165\u5f00\u4ed3";
			isJYViewTipShow = false;
			isAutoEntrust = true;
		} else if (action == 101 &&
				orderManager.mbTradeModeAuto) {
			title = "\u786e\u8ba4\u81ea\u52a8\u5356\u51fa\u5f00\u4ed3";
			orderManager.mMMLB = '1';// 卖出
			orderManager.mKPBZ = '0';// 开仓
			jyjy = "\u5356\u51fa\u5f00\u4ed3";
			isJYViewTipShow = false;
			isAutoEntrust = true;
		} else if (action == 100 &&
			orderManager.m2Key3CheckModule == 201) {

			// Without auto mode, m2Key3CheckModule picks the open flag for 100 and 101: 201 gives
			// '0', 202 gives '1' and 203 gives '2', each with the side set by the action.
			title = "\u786e\u8ba4\u4e70\u5165\u5f00\u4ed3";
			orderManager.mMMLB = '0';///买入
			orderManager.mKPBZ = '0';///开仓
			jyjy = "\u4e70\u5165\u5f00\u4ed3";
			isJYViewTipShow = false;
		} else if (action == 101 &&
			orderManager.m2Key3CheckModule == 201) {

			title = "\u786e\u8ba4\u5356\u51fa\u5f00\u4ed3";
			orderManager.mMMLB = '1';///卖出
			orderManager.mKPBZ = '0';///开仓
			jyjy = "\u5356\u51fa\u5f00\u4ed3";
			isJYViewTipShow = false;
		} else if (action == 100 &&
			orderManager.m2Key3CheckModule == 202) {

			title = "\u786e\u8ba4\u4e70\u5165\u5e73\u4ed3";
			orderManager.mMMLB = '0';///买入
			orderManager.mKPBZ = '1';///平仓
			jyjy = "\u4e70\u5165\u5e73\u4ed3";
			isJYViewTipShow = false;
		} else if (action == 101 &&
			orderManager.m2Key3CheckModule == 202) {

			title = "\u786e\u8ba4\u5356\u51fa\u5e73\u4ed3";
			orderManager.mMMLB = '1';///卖出
			orderManager.mKPBZ = '1';///平仓
			jyjy = "\u5356\u51fa\u5e73\u4ed3";
			isJYViewTipShow = false;
		} else if (action == 100 &&
			orderManager.m2Key3CheckModule == 203) {

			title = "\u786e\u8ba4\u4e70\u5165\u5e73\u4eca";
			orderManager.mMMLB = '0';///买入
			orderManager.mKPBZ = '2';///平今
			jyjy = "\u4e70\u5165\u5e73\u4eca";
			isJYViewTipShow = false;
		} else if (action == 101 &&
			orderManager.m2Key3CheckModule == 203) {

			title = "\u786e\u8ba4\u5356\u51fa\u5e73\u4eca";
			orderManager.mMMLB = '1';///卖出
			orderManager.mKPBZ = '2';///平今
			jyjy = "\u5356\u51fa\u5e73\u4eca";
			isJYViewTipShow = false;
		} else if (action == 102) {

			// Actions 102 and 103 always give open flag '0', whatever the module.
			title = "\u786e\u8ba4\u4e70\u5165\u5f00\u4ed3";
			orderManager.mMMLB = '0';///买入
			orderManager.mKPBZ = '0';///开仓
			jyjy = "\u4e70\u5165\u5f00\u4ed3";
			isJYViewTipShow = false;
		} else if (action == 103) {

			title = "\u786e\u8ba4\u5356\u51fa\u5f00\u4ed3";
			orderManager.mMMLB = '1';///卖出
			orderManager.mKPBZ = '0';///开仓
			jyjy = "\u5356\u51fa\u5f00\u4ed3";
			isJYViewTipShow = false;
		} else if (action == 104 &&
				orderManager.mStatusPC == 1) {

			// Action 104 closes by the selected position's state: mStatusPC 1 buys and 2 sells.
			// mIsJC picks flag '2' over '1'.
			orderManager.mMMLB = '0';///买入
			if (orderManager.mIsJC) {
				///平今仓
				orderManager.mKPBZ = '2';///平今
				jyjy = "\u4e70\u5165\u5e73\u4eca";
				isJYViewTipShow = false;
				title = "\u786e\u8ba4\u4e70\u5165\u5e73\u4eca";
			} else {
				///平昨仓
				orderManager.mKPBZ = '1';///平仓
				jyjy = "\u4e70\u5165\u5e73\u4ed3";
				isJYViewTipShow = false;
				title = "\u786e\u8ba4\u4e70\u5165\u5e73\u4ed3";
			}
		} else if (action == 104 &&
				orderManager.mStatusPC == 2) {

			orderManager.mMMLB = '1';///卖出
			if (orderManager.mIsJC) {
				///平今仓
				orderManager.mKPBZ = '2';///平今
				title = "\u786e\u8ba4\u5356\u51fa\u5e73\u4eca";
				jyjy = "\u5356\u51fa\u5e73\u4eca";
				isJYViewTipShow = false;
			} else {
				///平昨仓
				orderManager.mKPBZ = '1';///平仓
				title = "\u786e\u8ba4\u5356\u51fa\u5e73\u4ed3";
				jyjy = "\u5356\u51fa\u5e73\u4ed3";
				isJYViewTipShow = false;
			}
		} else if (action == 104 &&
				orderManager.mStatusPC == 3) {
			// mStatusPC 3 sets no side or flag; it only routes to the warning below.
			title = "";
			isJYViewTipShow = true;
		}


		// In this case no order is sent. mStatusInCC 3 or 13/14 shows one of two fixed warnings,
		// and any other value returns without a message.
		if (isJYViewTipShow && !isAutoEntrust) {
			if (alertDialog2 != null) {
				alertDialog2.dismiss();
			} else {
				alertDialog2 = new PbAlertDialog(getActivity()).builder();
			}
			if (orderManager.mStatusInCC == 3) {
				alertDialog2.clear();
				alertDialog2.setTitle("\u9501\u4ed3\u72b6\u6001").setMsg("\u8be5\u54c1\u79cd\u53cc\u5411\u6301\u4ed3,\u8bf7\u9009\u62e9\u4e00\u53ea\u5408\u7ea6!")
						.setCancelable(false).setCanceledOnTouchOutside(false)
						.setPositiveButton("\u77e5\u9053\u4e86", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
			} else if (orderManager.mStatusInCC == 13 ||
					orderManager.mStatusInCC == 14) {
				alertDialog2.clear();
				alertDialog2.setTitle("\u63d0\u793a").setMsg("\u8be5\u54c1\u79cd\u6709\u6628\u4ed3\u548c\u4eca\u4ed3,\u8bf7\u9009\u62e9\u4e00\u53ea\u5408\u7ea6!")
						.setCancelable(false).setCanceledOnTouchOutside(false)
						.setPositiveButton("\u77e5\u9053\u4e86", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).show();
			}
			return;
		}

		// Non-auto path: a single order, with no split.
		if (!isAutoEntrust) {

			///委托价格
			String priceText = viewHolder.
					getPriceEditContent(orderManager.mMMLB);

			///价格无效时提示
			if ((orderManager.mSellWTPriceMode == 0 ||
					orderManager.mSellWTPriceMode == 2 ||
					orderManager.mSellWTPriceMode == 1) &&
					PbSTD.StringToValue(priceText) == 0) {
				// In quick modes 0 to 2, a resolved price that parses to 0 refuses the order with
				// a prompt. A typed price (mode -1) is not checked this way.
				new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
						.setMsg("\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c").setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).show();
				return;
			}

			// The price comes from getPriceEditContent with the order side, so a quick type
			// resolves to the buy or the sell price matching mMMLB.
			orderManager.mWTPrice = priceText;

			///市价时使用mSJPrice
			if (null != orderManager.mSJPrice && !orderManager.mSJPrice.isEmpty() &&
					orderManager.mWTPrice.equalsIgnoreCase("\u5e02\u4ef7")) {
				// When the price text equals the fixed market-price label and a market-price entry
				// was chosen, that entry is sent instead. priceText follows it, so the dialog
				// shows the real entry.
				orderManager.mWTPrice = orderManager.mSJPrice;
				priceText = orderManager.mWTPrice;
			}

			String price;
			// FOK and FAK change only the text shown in the dialog here: the price is wrapped with
			// a fixed prefix and the FOK or FAK suffix.
			if (orderManager.mbFok) {
				price = String.format("\u9650\u4ef7%s FOK", priceText);
			} else if (orderManager.mbFak) {
				price = String.format("\u9650\u4ef7%s FAK", priceText);
			} else {
				price = priceText;
			}

			String marketID = PbTradeData.GetTradeMarketFromHQMarket(
					orderManager.mOptionData.MarketID,
					orderManager.mOptionData.GroupOffset);

			// A null trade market skips the position check below.
			if (null != marketID) {
				if (marketID.equalsIgnoreCase("SHFE") ||
					marketID.equalsIgnoreCase("INE")) {
					// For these two markets with module 202, processZdWT is run with false as a
					// check only. A positive remaining amount in mTradeRecordZDWTPJ refuses the
					// close with a prompt, and no order is sent.
					if (orderManager.m2Key3CheckModule == 202) {
						///检查要平仓的数量是否足够
						String code = PbJYDataManager.getInstance()
								.getCurrentTradeData().GetTradeCodeFromHQCode(
										orderManager.mOptionData.ContractID,
										orderManager.mOptionData.ExchContractID,
										orderManager.mOptionData.MarketID);
						PbTradeLocalRecord tradeLocalRecord = new PbTradeLocalRecord();
						tradeLocalRecord.mMarketCode = marketID;
						tradeLocalRecord.mStockCode = code;
						tradeLocalRecord.mMMLB = orderManager.mMMLB;
						tradeLocalRecord.mKPBZ = orderManager.mKPBZ;
						tradeLocalRecord.mWTSL = viewHolder.getTradeAmount().
								getText().toString();
						tradeLocalRecord.mWTPrice = orderManager.mWTPrice;
						tradeLocalRecord.mTBBZ = orderManager.mTbbz;
						orderManager.processZdWT(tradeLocalRecord, false);

						if ((int) PbSTD.StringToValue(
								orderManager.
										mTradeRecordZDWTPJ.mWTSL) > 0) {
							new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
									.setMsg("\u6301\u4ed3\u4e0d\u8db3").setCancelable(false)
									.setCanceledOnTouchOutside(false)
									.setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
										@Override
										public void onClick(View v) {

										}
									}).show();
							return;
						}
					}
				}
			}

			// With the preference off, the order goes out at once using the amount field's current
			// text.
			if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
					"Is_XDCDFS_Set_QH", true)) {
				///不弹出窗口,直接委托
				orderManager.requestWT(true,
						viewHolder.getTradeAmount().getText().toString(), this);
			} else {

				if (alertDialog2 != null) {
					alertDialog2.dismiss();
				} else {
					alertDialog2 = new PbAlertDialog(getActivity()).builder();
				}

				alertDialog2.clear();
				// The dialog shows name, exchange code, display price, amount and the side text
				// with its tbbz suffix; the confirm button carries the action title. The amount is
				// read again when confirmed.
				alertDialog2.setTitle("\u59d4\u6258\u786e\u8ba4")
						.setOptionInfo(orderManager.mOptionData.ContractName,
								orderManager.mOptionData.ExchContractID, price,
								wtsl, null).setOptionJYLX(jyjy + getTbbzSuffix())
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setPositiveButton(title, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								orderManager.requestWT(true, viewHolder.getTradeAmount()
										.getText().toString(), PbNewTradeOrderFragment.this);
							}
						}).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
			}
			return;
		}

		///委托价格
		String priceText = viewHolder.
			getPriceEditContent(orderManager.mMMLB);

		///价格无效时提示
		if ((orderManager.mSellWTPriceMode == 0 ||
				orderManager.mSellWTPriceMode == 2 ||
				orderManager.mSellWTPriceMode == 1) &&
				PbSTD.StringToValue(priceText) == 0) {
			// Auto path: the same zero-price check as the non-auto path.
			new PbAlertDialog(mActivity).builder().setTitle("\u63d0\u793a")
					.setMsg("\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c").setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
			return;
		}

		// The market-price substitution works as in the non-auto path; here only mWTPrice changes,
		// because the record takes its price from it.
		orderManager.mWTPrice = priceText;

		///市价时使用mSJPrice
		if (null != orderManager.mSJPrice && !orderManager.mSJPrice.isEmpty() &&
				orderManager.mWTPrice.equalsIgnoreCase("\u5e02\u4ef7")) {
			orderManager.mWTPrice = orderManager.mSJPrice;
		}

		// Builds the full unsplit record with the GetGDZHFromMarket and GetXWHFromMarket values
		// for this market. processZdWT(record, true) then fills the three split records on
		// orderManager.
		PbTradeLocalRecord theTradeLocalRecord = new PbTradeLocalRecord();
		String marketID = PbTradeData.GetTradeMarketFromHQMarket(
				orderManager.mOptionData.MarketID,
				orderManager.mOptionData.GroupOffset);

		String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().
				GetGDZHFromMarket(marketID, orderManager.mTbbz);
		String xwh = PbJYDataManager.getInstance().getCurrentTradeData().
				GetXWHFromMarket(marketID);
		String code = PbJYDataManager.getInstance().getCurrentTradeData().
				GetTradeCodeFromHQCode(orderManager.mOptionData.ContractID,
						orderManager.mOptionData.ExchContractID,
						orderManager.mOptionData.MarketID);

		theTradeLocalRecord.mMarketCode = marketID;
		theTradeLocalRecord.mStockCode = code;
		theTradeLocalRecord.mMMLB = orderManager.mMMLB;
		theTradeLocalRecord.mKPBZ = orderManager.mKPBZ;
		theTradeLocalRecord.mWTSL = viewHolder.getTradeAmount().
				getText().toString();
		theTradeLocalRecord.mWTPrice = orderManager.mWTPrice;
		theTradeLocalRecord.mGDZH = gdzh;
		theTradeLocalRecord.mXWH = xwh;
		theTradeLocalRecord.mTBBZ = orderManager.mTbbz;
		orderManager.processZdWT(theTradeLocalRecord, true);

		// Direct mode sends each split record that has a positive amount, in the order
		// close-today, close, open. If none has an amount, the unsplit record is sent. FOK/FAK are
		// reset after sending.
		if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
				"Is_XDCDFS_Set_QH", true)) {
			///不弹出窗口,直接委托
			///各拆分记录分别委托
			if ((int) PbSTD.StringToValue(
					orderManager.mTradeRecordZDWTPJ.mWTSL) > 0) {
				orderManager.requestWT(orderManager.mTradeRecordZDWTPJ, false, this);
			}

			if ((int) PbSTD.StringToValue(
					orderManager.mTradeRecordZDWTPC.mWTSL) > 0) {
				orderManager.requestWT(orderManager.mTradeRecordZDWTPC, false, this);
			}

			if ((int) PbSTD.StringToValue(
					orderManager.mTradeRecordZDWT.mWTSL) > 0) {
				orderManager.requestWT(orderManager.mTradeRecordZDWT, false, this);
			}

			if ((int) PbSTD.StringToValue(
					orderManager.mTradeRecordZDWTPJ.mWTSL) <= 0 &&
					(int) PbSTD.StringToValue(
							orderManager.mTradeRecordZDWTPC.mWTSL) <= 0 &&
					(int) PbSTD.StringToValue(
							orderManager.mTradeRecordZDWT.mWTSL) <= 0) {
				orderManager.requestWT(theTradeLocalRecord, false, this);
			}
			resetFokFakStatus();
		} else {

			if (alertDialog2 != null) {
				alertDialog2.dismiss();
			} else {
				alertDialog2 = new PbAlertDialog(getActivity()).builder();
			}

			alertDialog2.clear();
			showEntrustConfirm(theTradeLocalRecord);
		}
	}

    boolean flagC = false;
    boolean flagD = false;

    /**
     * Shows a confirm for the split records. type counts the records with a positive amount and
     * flag marks which ones, so the dialog has one, two or three rows. Example: a close of 2 and
     * an open of 3 give type 2 and flag 0x03. Every row shows the open record's price. With no
     * positive record, no dialog is shown.
     */
    private void showEntrustConfirm(PbTradeLocalRecord record) {
        String srTipsMain = "";
        String srTipsFS = "";
        String srTipsZD = "";
        PbTradeLocalRecord record1 = new PbTradeLocalRecord();
        PbTradeLocalRecord record2 = new PbTradeLocalRecord();
        new PbTradeLocalRecord();
        // 位标记：0x04 平今，0x02 平仓，0x01 开仓
        byte flag = 0;
        int type = 0;
        if ((int) PbSTD.StringToValue(orderManager.mTradeRecordZDWTPJ.mWTSL) > 0) {
            type++;
            flag |= 0x04;
        }
        if ((int) PbSTD.StringToValue(orderManager.mTradeRecordZDWTPC.mWTSL) > 0) {
            type++;
            flag |= 0x02;
        }
        if ((int) PbSTD.StringToValue(orderManager.mTradeRecordZDWT.mWTSL) > 0) {
            type++;
            flag |= 0x01;
        }

        String szPrice = orderManager.mTradeRecordZDWT.mWTPrice;

        if (orderManager.mbFok) {
            szPrice = String.format("限价%s FOK", szPrice);
        } else if (orderManager.mbFak) {
            szPrice = String.format("限价%s FAK", szPrice);
        }

        // All three rows. Confirm sends close-today, close and open in that order, then resets
        // FOK/FAK.
        if (type == 3) {
            if (orderManager.mTradeRecordZDWTPJ.mMMLB == '0') {
                srTipsMain = "买入平今(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPJ.mTBBZ);
            } else if (orderManager.mTradeRecordZDWTPJ.mMMLB == '1') {
                srTipsMain = "卖出平今(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPJ.mTBBZ);
            }

            if (orderManager.mTradeRecordZDWTPC.mMMLB == '0') {
                srTipsFS = "买入平仓(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPC.mTBBZ);
            } else if (orderManager.mTradeRecordZDWTPC.mMMLB == '1') {
                srTipsFS = "卖出平仓(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPC.mTBBZ);
            }

            if (orderManager.mTradeRecordZDWT.mMMLB == '0') {
                srTipsZD = "买入开仓" + getTbbzLabel(orderManager.mTradeRecordZDWT.mTBBZ);
            } else if (orderManager.mTradeRecordZDWT.mMMLB == '1') {
                srTipsZD = "卖出开仓" + getTbbzLabel(orderManager.mTradeRecordZDWT.mTBBZ);
            }

            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(orderManager.mOptionData.ContractName, orderManager.mOptionData.ExchContractID, szPrice, orderManager.mTradeRecordZDWTPJ.mWTSL, null)
                    .setOptionJYLX(srTipsMain)
                    .setKJFS()
                    .setOptionInfo_fs(orderManager.mOptionData.ContractName, orderManager.mOptionData.ExchContractID, szPrice, orderManager.mTradeRecordZDWTPC.mWTSL)
                    .setOptionJYLX_fs(srTipsFS)
                    .setKJZD()
                    .setOptionInfo_zd(orderManager.mOptionData.ContractName, orderManager.mOptionData.ExchContractID, szPrice, orderManager.mTradeRecordZDWT.mWTSL)
                    .setOptionJYLX_zd(srTipsZD)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                            orderManager.requestWT(orderManager.mTradeRecordZDWTPJ, false, PbNewTradeOrderFragment.this);
                            orderManager.requestWT(orderManager.mTradeRecordZDWTPC, false, PbNewTradeOrderFragment.this);
                            orderManager.requestWT(orderManager.mTradeRecordZDWT, false, PbNewTradeOrderFragment.this);
                            resetFokFakStatus();
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                    MethodInfo.onClickEventEnd();
                }
            }).show();
        }

        // Two rows. record1 takes the earlier of the two records in close-today, close, open order
        // and record2 the later one; confirm sends them in that order.
        if (type == 2) {
            record1.clear();
            record2.clear();
            if (flag == (0x04 | 0x02)) {
                record1.copy(orderManager.mTradeRecordZDWTPJ);
                record2.copy(orderManager.mTradeRecordZDWTPC);

                if (orderManager.mTradeRecordZDWTPJ.mMMLB == '0') {
                    srTipsMain = "买入平今(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPJ.mTBBZ);
                } else if (orderManager.mTradeRecordZDWTPJ.mMMLB == '1') {
                    srTipsMain = "卖出平今(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPJ.mTBBZ);
                }

                if (orderManager.mTradeRecordZDWTPC.mMMLB == '0') {
                    srTipsFS = "买入平仓(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPC.mTBBZ);
                } else if (orderManager.mTradeRecordZDWTPC.mMMLB == '1') {
                    srTipsFS = "卖出平仓(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPC.mTBBZ);
                }
            } else if (flag == (0x04 | 0x01)) {
                record1.copy(orderManager.mTradeRecordZDWTPJ);
                record2.copy(orderManager.mTradeRecordZDWT);

                if (orderManager.mTradeRecordZDWTPJ.mMMLB == '0') {
                    srTipsMain = "买入平今(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPJ.mTBBZ);
                } else if (orderManager.mTradeRecordZDWTPJ.mMMLB == '1') {
                    srTipsMain = "卖出平今(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPJ.mTBBZ);
                }

                if (orderManager.mTradeRecordZDWT.mMMLB == '0') {
                    srTipsFS = "买入开仓" + getTbbzLabel(orderManager.mTradeRecordZDWT.mTBBZ);
                } else if (orderManager.mTradeRecordZDWT.mMMLB == '1') {
                    srTipsFS = "卖出开仓" + getTbbzLabel(orderManager.mTradeRecordZDWT.mTBBZ);
                }

            } else if (flag == (0x02 | 0x01)) {
                record1.copy(orderManager.mTradeRecordZDWTPC);
                record2.copy(orderManager.mTradeRecordZDWT);

                if (orderManager.mTradeRecordZDWTPC.mMMLB == '0') {
                    srTipsMain = "买入平仓(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPC.mTBBZ);
                } else if (orderManager.mTradeRecordZDWTPC.mMMLB == '1') {
                    srTipsMain = "卖出平仓(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPC.mTBBZ);
                }

                if (orderManager.mTradeRecordZDWT.mMMLB == '0') {
                    srTipsFS = "买入开仓" + getTbbzLabel(orderManager.mTradeRecordZDWT.mTBBZ);
                } else if (orderManager.mTradeRecordZDWT.mMMLB == '1') {
                    srTipsFS = "卖出开仓" + getTbbzLabel(orderManager.mTradeRecordZDWT.mTBBZ);
                }
            }

            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(orderManager.mOptionData.ContractName, orderManager.mOptionData.ExchContractID, szPrice, record1.mWTSL, null)
                    .setOptionJYLX(srTipsMain)
                    .setKJFS()
                    .setOptionInfo_fs(orderManager.mOptionData.ContractName, orderManager.mOptionData.ExchContractID, szPrice, record2.mWTSL)
                    .setOptionJYLX_fs(srTipsFS)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                            orderManager.requestWT(record1, false, PbNewTradeOrderFragment.this);
                            orderManager.requestWT(record2, false, PbNewTradeOrderFragment.this);
                            resetFokFakStatus();
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                    MethodInfo.onClickEventEnd();
                }
            }).show();
        }
        // One row. Confirm passes true as the second requestWT argument, unlike the multi-row
        // cases, and leaves FOK/FAK as they are.
        if (type == 1) {
            record1.clear();
            if (flag == 0x04)//平今
            {
                record1.copy(orderManager.mTradeRecordZDWTPJ);
                if (orderManager.mTradeRecordZDWTPJ.mMMLB == '0') {
                    srTipsMain = "买入平今(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPJ.mTBBZ);
                } else if (orderManager.mTradeRecordZDWTPJ.mMMLB == '1') {
                    srTipsMain = "卖出平今(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPJ.mTBBZ);
                }
            } else if (flag == 0x02)//平仓
            {
                record1.copy(orderManager.mTradeRecordZDWTPC);
                if (orderManager.mTradeRecordZDWTPC.mMMLB == '0') {
                    srTipsMain = "买入平仓(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPC.mTBBZ);
                } else if (orderManager.mTradeRecordZDWTPC.mMMLB == '1') {
                    srTipsMain = "卖出平仓(自动)" + getTbbzLabel(orderManager.mTradeRecordZDWTPC.mTBBZ);
                }
            } else if (flag == 0x01)//开仓
            {
                record1.copy(orderManager.mTradeRecordZDWT);
                if (orderManager.mTradeRecordZDWT.mMMLB == '0') {
                    srTipsMain = "买入开仓" + getTbbzLabel(orderManager.mTradeRecordZDWT.mTBBZ);
                } else if (orderManager.mTradeRecordZDWT.mMMLB == '1') {
                    srTipsMain = "卖出开仓" + getTbbzLabel(orderManager.mTradeRecordZDWT.mTBBZ);
                }
            }

            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(orderManager.mOptionData.ContractName, orderManager.mOptionData.ExchContractID, szPrice, record1.mWTSL, null)
                    .setOptionJYLX(srTipsMain)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                            orderManager.requestWT(record1, true, PbNewTradeOrderFragment.this);
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                    MethodInfo.onClickEventEnd();
                }
            }).show();
        }
    }

    // 重置FAK、FOK状态并刷新显示
    private void resetFokFakStatus() {
        // Resets the flags in orderManager, then redraws both toggles on the holder and the price
        // keyboard.
        orderManager.resetFOKFAKStatus();
        invalidateFAKFOK();
    }

    // 选中搜索结果合约
    public void procAutoSetSearchResult(PbStockSearchDataItem dataItem) {
        // Makes a quick-search item the current contract, like selectSearchResult. The code info
        // is built from the item's fields, and the saved default price mode and chaoyi setting
        // override the mode loaded by updateOptionData. A null item is ignored.
        if (dataItem == null) {
            return;
        }

        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.ContractID = dataItem.code;
        codeInfo.MarketID = dataItem.market;
        codeInfo.GroupOffset = dataItem.groupOffset;
        codeInfo.ContractName = dataItem.name;

        orderManager.mCCSelectedIndex = -1;

        // Compared before setCurrentOption, so it sees the previous contract.
        boolean isDiff = isOptionChanged(codeInfo);

        if (isDiff) {
            viewHolder.setTransTypeChecked(201);
        }

        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        resetFokFakStatus();
        onQuickSearchDataChanged();
        viewHolder.getContractName().setThreshold(100);

        orderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        orderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DefaultOrderMode_CHAOYI_QH", false);

        orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
        viewHolder.updateHQView(hqEnabled, "", false, codePriceKeyBoard);
        orderManager.requestHQPushData(orderManager.mOptionCodeInfo, null);
        orderManager.requestDetail();
        orderManager.requestTrendLine();

        hideSearchLayout();
        selectBottomTag(6);
    }

    private void dismissKeyBoards() {
        // Closes only the two contract-search keyboards; the price and amount popups are left
        // alone.
        if (qhKeyBoard != null && qhKeyBoard.isShowing()) {
            qhKeyBoard.dismiss();
        }
        if (digitKeyBoard != null && digitKeyBoard.isShowing()) {
            digitKeyBoard.dismiss();
        }
    }

    /**
     * Redraws both toggles from orderManager's flags without changing them.
     */
    public void invalidateFAKFOK() {
        viewHolder.showFAK(orderManager.mbFak, codePriceKeyBoard);
        viewHolder.showFOK(orderManager.mbFok, codePriceKeyBoard);
    }

    public void closeCircleProgress() {
        // Closes the cancel-wait dialog and stops the watchdog, so an early reply prevents the
        // timeout message.
        if (circleProgressDialog != null && circleProgressDialog.isShowing()) {
            circleProgressDialog.cancel();
            circleProgressDialog.dismiss();
            circleProgressDialog = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    public boolean isSearchLayoutShowing() {
        // The search list counts as open only when its container exists and is VISIBLE.
        if (viewHolder.getContractNameContainerActual() != null &&
                viewHolder.getContractNameContainerActual().getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void onBackPressed() {
        // This method only hides an open search list; it does nothing else.
        if (isSearchLayoutShowing()) {
            hideSearchLayout();
        }
    }

    private void hideSearchLayout() {
        viewHolder.getContractNameContainerActual().setVisibility(View.GONE);
        dismissKeyBoards();
    }

    private void onContractSearchDataChanged() {
        // A contract picked from search always gets tbbz '1' before the option data is reloaded.
        orderManager.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "contract search data change  set contract tbbz:" + orderManager.mTbbz);
        updateOptionData(false);
    }

    private void onQuickSearchDataChanged() {
        orderManager.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "quick search data change  set contract tbbz:" + orderManager.mTbbz);
        updateOptionData(false);
    }

    private void onPositionDataChanged(String code, String tbbz) {
        // A position row keeps its own tbbz only while the ISQH confirm preference checked here is
        // on; otherwise '1' is used. The first argument, which selectPositionItem fills with an
        // order count, goes to updateHQView.
        if (isTaoBaoConfirmEnabled()) {
            orderManager.mTbbz = tbbz;
        } else {
            orderManager.mTbbz = String.valueOf('1');
        }
        PbLog.d("TaoBao", "position data change  set contract tbbz:" + orderManager.mTbbz);
        updateOptionData(false);
        viewHolder.updateHQView(hqEnabled, code, false, codePriceKeyBoard);
    }

    private void onSelfDataChanged(String code) {
        // A watchlist pick uses tbbz '1', refreshes the quote view and then moves to tag 6.
        orderManager.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "self data change  set contract tbbz:" + orderManager.mTbbz);
        updateOptionData(false);
        viewHolder.updateHQView(hqEnabled, code, false, codePriceKeyBoard);
        selectBottomTag(6);
    }

    private boolean isTaoBaoConfirmEnabled() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "ISQHTaoBaoConfirm", false);
    }

    public void updateOptionData(boolean isFromSearchEdit) {
        // A null current option keeps the previous mOptionCodeInfo. Unless called from the search
        // edit, saved price mode and surplus settings are reloaded, cached quote data becomes
        // mOptionData (with a push subscription) or setStockData is used, DWBZJ is refreshed, the
        // views are redrawn and the contract is saved as recently viewed.
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            orderManager.mOptionCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }

        if (!isFromSearchEdit) {
            orderManager.getSellEntrustPriceMode();
            orderManager.getIsSurplus();

            orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
        }

        if (orderManager.mOptionCodeInfo != null && !isFromSearchEdit) {
            PbStockRecord optionHQData = new PbStockRecord();
            if (orderManager.getQHStockHQData(optionHQData, orderManager.mOptionCodeInfo, false)) {
                orderManager.mOptionData = optionHQData;
                orderManager.requestHQPushData(orderManager.mOptionCodeInfo, null);
            } else {
                orderManager.setStockData(orderManager.mOptionCodeInfo);
            }

            orderManager.refreshDWBZJ();

            refreshContractViews();
            refreshOrderViews();

            PbGlobalData.getInstance().saveRecentBrowerContract(orderManager.mOptionData);
        }
    }

    /**
     * Shows the newly loaded contract in the order panel: name, close-today button and the
     * initial price and volume.
     */
    private void refreshContractViews() {
        viewHolder.updateHQView(hqEnabled, "", false, codePriceKeyBoard);
    }

    /**
     * The available quantities of the previous contract no longer hold, so they are cleared, and
     * the order price buttons are redrawn for the new quote.
     */
    private void refreshOrderViews() {
        viewHolder.initKMSLAmount();
        viewHolder.updateOrderPriceBtn(false);
    }

    /**
     * Counts from the latest cloud condition replies, shown by showConditionAlarm.
     */
    int tjdNum = 0;
    int zszyNum = 0;
    UpdateDRWTRunnable updateDRWTRunnable;
    /**
     * Read once by onResumeRefresh, which moves to tag 6 when it is set and then clears it.
     */
    boolean switchToTrendOnResume = false;
    /**
     * Set when each reply first arrives. The alarm is shown when the second of the two arrives,
     * whichever one that is.
     */
    boolean tjdNumLoaded = false;
    boolean zszyNumLoaded = false;

    /**
     * Moves the cursor to the end after every change, because the popup keyboards replace the
     * whole text with setText. The second constructor argument is ignored.
     */
    public static class TradeTextWatcher implements TextWatcher {
        private EditText editText;

        public TradeTextWatcher(EditText editText, TextView tvLeftFlag) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            int length = editText.getText().length();
            editText.setSelection(length);//设置光标到文本尾部
        }
    }

    private void bindTradeInputs() {
        // Wires the price and amount inputs. Both swallow touches (return true) while no quote
        // data is loaded, so neither can be edited before a contract is chosen.
        EditText tradePrice = viewHolder.getTradePrice();
        viewHolder.getTradePrice().addTextChangedListener(new TradeTextWatcher(viewHolder.getTradePrice(), null));
        if (codePriceKeyBoard == null) {
            codePriceKeyBoard = new PbTradeOrderCodePriceKeyBoard(mActivity,
                    true, itemsOnClick, viewHolder.getTradePrice(), true, marketList);
        }
        // Closing the price keyboard clears the busy flag and starts a fresh openable-quantity
        // request, since the price may have changed while it was open.
        codePriceKeyBoard.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PbNewTradeOrderFragment.this.clearKmslBusy();
                PbNewTradeOrderFragment.this.beginKmslRefresh();
            }
        });
        codePriceKeyBoard.setSJListViewItemClick(kjbjItemClickListener);
        // On finger up, the system keyboard is suppressed (input type NULL, IME hidden), so only
        // the popup edits the price. The popup is rebound to the field and its market list
        // reloaded for the contract's market.
        viewHolder.getTradePrice().setOnTouchListener((view, motionEvent) -> {
            if (orderManager.mOptionData == null) {
                return true;
            }

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                tradePrice.setInputType(InputType.TYPE_NULL);
                tradePrice.setHorizontallyScrolling(false);
                tradePrice.setMaxLines(5);

                PbTradeDetailUtils.hideSoftInputMethod(tradePrice, mActivity);
                codePriceKeyBoard.ResetKeyboard(tradePrice);
                refreshMarketList(orderManager.mOptionData.MarketID);
                codePriceKeyBoard.upateKeyboardView();
                // FOK/FAK stay enabled only for modes -1 to 4; any other mode disables them.
                if (orderManager.mSellWTPriceMode != -1 &&
                        orderManager.mSellWTPriceMode != 0 &&
                        orderManager.mSellWTPriceMode != 1 &&
                        orderManager.mSellWTPriceMode != 2 &&
                        orderManager.mSellWTPriceMode != 3 &&
                        orderManager.mSellWTPriceMode != 4) {
                    codePriceKeyBoard.setFOKFAKEnabled(false);
                } else {
                    codePriceKeyBoard.setFOKFAKEnabled(true);
                }
                // For modes 0 to 2, applySellWtPriceMode would clear mbIsChaoYiUse, so the value
                // is saved and restored. The chaoyi key is then enabled only while chaoyi is off.
                if (orderManager.mSellWTPriceMode >= 0 && orderManager.mSellWTPriceMode <= 2) {
                    boolean buff = orderManager.mbIsChaoYiUse;
                    applySellWtPriceMode(orderManager.mSellWTPriceMode);
                    orderManager.mbIsChaoYiUse = buff;
                    if (orderManager.mbIsChaoYiUse) {
                        if (codePriceKeyBoard != null) {
                            codePriceKeyBoard.setChaoYiEnable(false);
                        }
                    } else {
                        if (codePriceKeyBoard != null) {
                            codePriceKeyBoard.setChaoYiEnable(true);
                        }
                    }
                }
                codePriceKeyBoard.setOutsideTouchable(true);
                codePriceKeyBoard.setFocusable(false);
                codePriceKeyBoard.showAtLocation((View) viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
            // Returning false lets the EditText handle the touch as well.
            return false;
        });
        EditText tradeAmount = viewHolder.getTradeAmount();
        tradeAmount.addTextChangedListener(new TradeTextWatcher(tradeAmount, null));
        // The first tap builds the count keyboard; later taps rebind it with the current
        // assets-mode flag. Setting mbInitInputAmount makes the first digit replace the amount.
        tradeAmount.setOnTouchListener((view, motionEvent) -> {
            if (orderManager.mOptionData == null) {
                return true;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                tradeAmount.setInputType(InputType.TYPE_NULL);
                PbTradeDetailUtils.hideSoftInputMethod(tradeAmount, mActivity);
                if (countKeyBoard == null) {
                    countKeyBoard = new PbTradeOrderCountKeyBoard("8", mActivity,
                            itemsOnClick, tradeAmount);
                } else {
                    countKeyBoard.ResetKeyboard(tradeAmount, viewHolder.getCountKeyboardAssetsModeEnable());
                }
                countKeyBoard.setOutsideTouchable(true);
                countKeyBoard.setFocusable(false);
                countKeyBoard.showAtLocation((View) viewHolder
                                .findViewById(R.id.rl_newtrade_parent),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                orderManager.mbInitInputAmount = true;
            }
            return false;
        });

    }

    /**
     * Rebinds an existing count keyboard with the current assets-mode flag; nothing happens before
     * it is first built.
     */
    private void resetCountKeyboard() {
        if (countKeyBoard != null) {
            countKeyBoard.ResetKeyboard(viewHolder.getTradeAmount(), viewHolder.getCountKeyboardAssetsModeEnable());
        }
    }

    private void beginKmslRefresh() {
        // At most one refresh per 5 seconds. The first call sets the busy flag, clears the shown
        // quantities, requests after 100 ms and clears the flag 5 s later; calls in between do
        // nothing.
        if (isInitialized) {
            return;
        }
        isInitialized = true;
        viewHolder.initKMSLAmount();
        startRequestKMSLTimer(100);
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PbNewTradeOrderFragment.this.clearKmslBusy();
            }
        }, 5 * 1000);
    }

    private void clearKmslBusy() {
        isInitialized = false;
    }

    /**
     * Sets the price mode and enables chaoyi only for modes 0 to 2. It always clears
     * mbIsChaoYiUse, so callers that need to keep it must save and restore it, as the price-field
     * touch listener does.
     */
    private void applySellWtPriceMode(int mode) {
        orderManager.mSellWTPriceMode = mode;
        if (mode > -1 && mode < 3) {
            if (codePriceKeyBoard != null) {
                codePriceKeyBoard.setChaoYiEnable(true);
            }
        } else {
            if (codePriceKeyBoard != null) {
                codePriceKeyBoard.setChaoYiEnable(false);
            }
        }
        orderManager.mbIsChaoYiUse = false;
    }

    /**
     * Manual refresh from the refresh icon.
     */
    public void selfUpdate() {
        orderManager.requestWTSynFlash();
    }

    /**
     * Records tabType as currentTab and, the first time a tag is shown, swaps its placeholder in
     * pageViews for the real page. Tag 0 uses ccView and reloads positions, 1 kcView, 2 and 3
     * fragments, 4 selfView, 5 mxView with a detail request, and 6 trendLineView with a trend
     * request.
     */
    private void onPagerChange(int pos, int tabType) {
        PbLog.d("BottomView", "onPagerChange：pageIndex=" + pos);
        currentTab = tabType;
        switch (tabType) {
            case 0:

                if (ccView == null) {
                    ccView = new PbQhCCView(mActivity, mBaseHandler);
                    // Removing and re-adding at pos keeps pageViews the same size as the tag list.
                    pageViews.remove(pos);
                    pageViews.add(pos, ccView);
                }
                ccView.setupExpansionLayoutListener();
                updatePositionList();
                break;
            case 1:

                if (kcView == null) {
                    kcView = new PbQhKCView(mActivity, (PbHandler) mBaseHandler);
                    pageViews.remove(pos);
                    pageViews.add(pos, kcView);
                }
                kcView.setupExpansionLayoutListener();
                refreshKcView();
                break;
            case 2:
                if (entrustFragment == null) {
                    entrustFragment = new PbQHTradeEntrustFragment();
                    pageViews.remove(pos);
                    pageViews.add(pos, entrustFragment);
                }
                break;
            case 3:
                if (dealingsFragment == null) {
                    dealingsFragment = new PbQHTradeDealingsFragment();
                    pageViews.remove(pos);
                    pageViews.add(pos, dealingsFragment);
                }
                break;
            case 4:
                if (selfView == null) {
                    selfView = new PbQhSelfView(mActivity, mBaseHandler);
                    pageViews.remove(pos);
                    pageViews.add(pos, selfView);
                }
                selfView.setupLayoutListener();
                selfView.updateData();
                break;
            case 5:
                if (mxView == null) {
                    mxView = new PbQhMxView(mActivity, false);
                    pageViews.remove(pos);
                    pageViews.add(pos, mxView);
                }
                mxView.setupLayoutListener();
                orderManager.requestDetail();
                break;
            case 6:
                if (trendLineView == null) {
                    trendLineView = new PbQhTrendLineView(mActivity, false, false, true, isDataLoaded);
                    pageViews.remove(pos);
                    pageViews.add(pos, trendLineView);
                }
                trendLineView.setupLayoutListener();
                trendLineView.layoutTrendText.setVisibility(View.GONE);
                trendLineView.updateData(orderManager.mOptionData, null);
                orderManager.requestTrendLine();
                break;
            default:
                break;
        }
        // Tells the adapter to pick up the object now at pos.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing without trade data. Otherwise it updates the open drawer menu, recomputes the
     * hold list, reloads ccView only on tag 0, renews quote subscriptions, re-queries
     * stop-profit/stop-loss conditions and refreshes an open stop dialog.
     */
    public void updatePositionList() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
            return;

        refreshDrawerMenu();

        refreshHoldList();

        if (ccView != null && currentTab == 0) {
            ccView.reloadData(orderManager.mListData_CC);
        }
        orderManager.requestHQPushData(null, null);

        queryYunZszy();
        if (zszyAlertDialog != null && zszyAlertDialog.isShowing()) {
            zszyAlertDialog.NotifyDataChangedOfZSZYDialog();
        }

    }

    /**
     * Lighter path for quote pushes: ccView redraws its list without reloading data. It is skipped
     * until ccView exists.
     */
    public void updatePositionPush() {
        if (ccView == null)
            return;

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
            return;

        refreshDrawerMenu();

        ccView.updateListView();
    }

    /**
     * Merges the stop-profit/stop-loss data into the hold data even when ccView does not exist, so
     * the page has it when first shown.
     */
    public void updatePositionZSZY() {
        orderManager.detailZSZYWithHoldData();

        if (ccView == null)
            return;

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
            return;

        refreshDrawerMenu();

        ccView.reloadData(orderManager.mListData_CC);
    }

    /**
     * Updates the menu only while the end drawer is open.
     */
    private void refreshDrawerMenu() {
        DrawerLayout drawer = viewHolder.getDrawer();
        if (drawer == null) {
            return;
        }
        boolean isDrawerShowing = drawer.isDrawerOpen(GravityCompat.END);
        if (isDrawerShowing) {
            viewHolder.getDrawerMenu().setConditionAndZSZYEnable();
        }
    }

    private void refreshHoldList() {
        orderManager.detailHoldListJustMSSL();
    }

    /**
     * Replies come back through the handler as MSG_UI_YUN_TRADE_DATA with the query type in arg1.
     */
    private void queryYunZszy() {
        PbYunJYManager.getInstance((PbHandler) mBaseHandler).queryYunConditions(PbYunJYDef.TJD_TYPE_ZSZY);
    }

    private void queryYunTjd() {
        PbYunJYManager.getInstance((PbHandler) mBaseHandler).queryYunConditions(PbYunJYDef.TJD_TYPE_TJD);
    }

    private void refreshKcView() {
        if (kcView != null) {
            kcView.updateData();
        }
    }

    /**
     * Cancels and dismisses the loading dialog and sets it to null, so the next showProgress
     * builds a new one.
     */
    protected void dissmissProgress() {
        if (orderDialog != null && orderDialog.isShowing()) {
            orderDialog.cancel();
            orderDialog.dismiss();
            orderDialog = null;
        }
    }

    // Closes the loading dialog and reports a network error when no entrust reply arrived in time
    public void resetWTTimer() {
        // Restarts the entrust timeout. After getWtTimeout seconds plus a 500 ms post, if no reply
        // has set mIsWTBack, a -1 network message is dispatched. Example: with 10 s and a partial
        // reply at 4 s, the message comes at 14.5 s unless another reply arrives.
        if (mWTtimer != null) {
            mWTtimer.cancel();
        }
        mWTtimer = null;
        PbLog.d("PbNewTradeOrderFragment",
                "reset wt timer");
        mWTtimer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (mBaseHandler != null) {
                    mBaseHandler.postDelayed(() -> {
                        // The delayed post can outlive the host, so it stops if the activity is
                        // gone or finishing.
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        dissmissProgress();
                        if (!orderManager.mIsWTBack) {
                            ((PbHandler) mBaseHandler).dispatchNetMsg(-1,
                                    mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentTradeData()
                                            .cid);
                        }
                    }, 500);
                }
            }
        };
        mWTtimer.schedule(timerTask, PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    /**
     * Clears mIsWTBack, so the timeout will fire unless a reply sets it again. The dialog is built
     * on the top activity from PbActivityStack.
     */
    public void showProgress() {
        dissmissProgress();
        orderManager.mIsWTBack = false;
        if (orderDialog == null) {
            orderDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            orderDialog.setContentView(R.layout.pb_send_loading);
            orderDialog.setCancelable(false);
        }
        orderDialog.show();
        resetWTTimer();
    }

    /**
     * Ten seconds after the cancel request, this closes the dialog on the handler. If
     * mIsWTCDSucess was not set by a cancel reply, it dispatches a -1 message for owner and
     * recver.
     */
    public void showCircleProgress(int owner, int recver, int code) {

        closeCircleProgress();
        if (circleProgressDialog == null) {
            circleProgressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            circleProgressDialog.setContentView(R.layout.pb_send_loading);
            circleProgressDialog.setCancelable(false);
        }
        circleProgressDialog.show();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mBaseHandler != null) {
                    mBaseHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (orderManager.mIsWTCDSucess == true) {
                                closeCircleProgress();
                                refreshTimer.cancel();
                            } else {
                                closeCircleProgress();
                                refreshTimer.cancel();
                                ((PbHandler) mBaseHandler).dispatchNetMsg(-1, owner, recver, PbJYDataManager.getInstance().getCurrentTradeData()
                                        .cid);
                            }
                        }
                    });
                }

            }
        }, 10 * 1000);
    }

    /**
     * Empties the cached trend data and redraws the trend view if it exists.
     */
    private void refreshTrendView() {
        orderManager.mTrendDataArray.clear();
        if (trendLineView != null) {
            trendLineView.updateAllView();
        }

    }

    /**
     * Empties the tick and deal arrays, so mxView shows an empty list until new data arrives.
     */
    private void refreshDetailView() {
        orderManager.mDealDataArray.clear();
        orderManager.mCJDataArray.clear();
        if (mxView != null) {
            mxView.updateData(orderManager.mCJDataArray);
        }

    }

    /**
     * Reloads the option data, moves to tag 6 if requested, refreshes positions, then shows cached
     * tick or trend data for tag 5 or 6 before requesting fresh data.
     */
    private void onResumeRefresh() {
        orderManager.updateOptionDataForResume(viewHolder);
        if (switchToTrendOnResume) {
            selectBottomTag(6);
        }
        switchToTrendOnResume = false;

        updatePositionList();
        if (currentTab == 5) {
            ArrayList<PbCJListData> tmpList = PbHQDataManager.getInstance().getFilterDealList(orderManager.mOptionData, orderManager.mDealDataArray, orderManager.mDealShowMax);
            if (tmpList != null) {
                orderManager.mCJDataArray.clear();
                orderManager.mCJDataArray.addAll(tmpList);
            }
            mxView.updateData(orderManager.mCJDataArray);
            orderManager.requestDetail();
        }
        if (currentTab == 6 && trendLineView != null) {
            trendLineView.updateData(orderManager.mOptionData, null);
            trendLineView.updateAllView();
            orderManager.requestTrendLine();
        }
    }

    /**
     * Redraws funds, quote and openable quantity from orderManager's current values.
     */
    public void updateAllView() {
        orderManager.updateZJData();
        viewHolder.updateZJView();
        viewHolder.updateHQView(hqEnabled, "", false, codePriceKeyBoard);
        viewHolder.updateKMSLView(orderManager.mKMSL);
    }

    /**
     * Shows the server's STEP_MSG when present, otherwise a fixed timeout text.
     */
    @Override
    public void onDataTimeOut(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        String strValue = null;
        if (jData != null) {
            strValue = jData.getAsString(PbSTEPDefine.STEP_MSG);
        }
        if (strValue == null) {
            strValue = "发送数据超时";
        }

        new PbAlertDialog(mActivity).builder().
                setTitle("提示").
                setMsg(strValue).
                setCancelable(false).
                setCanceledOnTouchOutside(false).
                setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
    }

    /**
     * For module 90000, status 20 re-requests quotes, ticks and trend. Any other module shows the
     * message from jData and ignores a null jData.
     */
    @Override
    public void onModuleCurrentStatus(Bundle data, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        if (data == null)
            return;

        int status = data.getInt("status", 0);
        if (moduleId == 90000) {
            if (status == 20) {
                orderManager.requestHQPushData(orderManager.mOptionCodeInfo, null);
                orderManager.requestDetail();
                orderManager.requestTrendLine();
            }
        } else {
            if (jData == null)
                return;
            String strValue = jData.getAsString(PbSTEPDefine.STEP_MSG);
            new PbAlertDialog(mActivity).builder().
                    setTitle("提示").
                    setMsg(strValue).
                    setCancelable(false).
                    setCanceledOnTouchOutside(false).
                    setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
        }
    }

    /**
     * Shown once per trade data object, because the flag is set right after the alert.
     */
    private void showConditionAlarm() {
        PbTradeData mTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (mTradeData != null && !mTradeData.hasShownConditionAlarm) {
            viewHolder.setConditionAlertViewParVisible(View.VISIBLE, tjdNum, zszyNum);
            mTradeData.hasShownConditionAlarm = true;
        }
    }

    /**
     * Handles cloud replies and local messages posted by the page adapters through the base
     * handler.
     */
    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        switch (msg.what) {
            case PbUIMsgDef.MSG_UI_YUN_TRADE_DATA: {
                // Cloud condition query reply: arg1 2 = stop-profit/stop-loss orders, 1 = condition orders
                if (functionNO == PbSTD.StringToInt(PbYunJYDef.PB_YUNJY_FUNC_QUERY_UNIMPL)) {
                    // The alarm fires when the second of the two condition replies arrives: here
                    // if the stop-profit/stop-loss count comes second, and in the other branch if
                    // the condition-order count comes second.
                    if (msg.arg1 == PbYunJYDef.TJD_TYPE_ZSZY) {
                        zszyNum = orderManager.getYunTradeZszyNum();
                        if (!zszyNumLoaded && tjdNumLoaded) {
                            showConditionAlarm();
                        }
                        zszyNumLoaded = true;

                        if (currentTab == 0) {
                            updatePositionZSZY();
                        }
                    } else if (msg.arg1 == PbYunJYDef.TJD_TYPE_TJD) {
                        tjdNum = orderManager.getYunTradeTjdNum();
                        if (zszyNumLoaded && !tjdNumLoaded) {
                            showConditionAlarm();
                        }
                        tjdNumLoaded = true;
                    }
                }
            }
            break;
            // arg1 is the row index in orderManager.mListData_CC.
            case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK:
                selectPositionItem(msg.arg1);
                break;
            case PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK: {
                placeClosingOrder(msg);
            }
            break;
            case PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK: {
                placeQuickReverseOrder(msg);
            }
            break;
            case PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE: {
                // Auto-selects the single search result when the typed text matches its name,
                // extcode, code or jianpin, ignoring case.
                if (orderManager.mSearchResultList.size() == 1) {
                    PbStockSearchDataItem stockobj = orderManager.mSearchResultList.get(0);
                    String inputCode = viewHolder.getContractName().getText().toString();
                    if (stockobj != null && (inputCode.equalsIgnoreCase(stockobj.name) || inputCode.equalsIgnoreCase(stockobj.extcode) ||
                            inputCode.equalsIgnoreCase(stockobj.code) || inputCode.equalsIgnoreCase(stockobj.jianpin))) {
                        procAutoSetSearchResult(stockobj);
                    }
                }
            }
            break;
            case PbLocalHandleMsg.MSG_ADAPTER_CC_ZSZY_BUTTON_CLICK: {
                handleStopProfitMessage(msg);
            }
            break;
            case PbLocalHandleMsg.MSG_ADAPTER_ZSZY_BUTTON_MODIFY_CLICK: {
                // arg1 indexes mJZSZYArray, which showStopLossProfitDialog fills from the chosen
                // row.
                JSONObject info = (JSONObject) orderManager.mJZSZYArray.get(msg.arg1);
                if (info != null) {
                    String conditionID = info.getAsString("conditionID");
                    if (conditionID != null) {
                        PbYTZUtils.startEditZSZYPage(mActivity, conditionID);
                        if (this.zszyAlertDialog != null) {
                            this.zszyAlertDialog.dismiss();
                        }
                    }
                }
            }
            break;
            case PbLocalHandleMsg.MSG_ADAPTER_CC_CHANGE_POSITION: {
                // Collapses the expanded layout before applying the new row.
                collapseContent();
                selectPositionItem(msg.arg1);
            }
            break;
            case PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE: {
                // Applies a market-price choice like kjbjItemClickListener, then starts an
                // openable-quantity refresh.
                applySellWtPriceMode(-1);
                String value = msg.getData().getString("sjlx");
                if (value.isEmpty()) {
                    orderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                    orderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                    orderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode], viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                } else {
                    orderManager.setPriceEditContent(value, viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                    orderManager.mSJPrice = value;
                }
                viewHolder.updateOrderPriceBtn(false);
                beginKmslRefresh();
            }
            break;
            case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK: {
                // The KC button cancels from the cancellable list (GetDRWT_CD); the other cancel
                // button uses the full order list.
                int orderPosition = msg.arg1;
                showCancelOrderDialog(orderPosition, true);
            }
            break;
            case PbLocalHandleMsg.MSG_ADAPTER_CD_BUTTON_CLICK: {
                int orderPosition = msg.arg1;
                showCancelOrderDialog(orderPosition, false);
            }
            break;
            case PbLocalHandleMsg.MSG_ADAPTER_GAIJIA_BUTTON_CLICK:
                JSONObject item = (JSONObject) msg.obj;
                showGaiJiaDialog(item);
                break;
            case PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK: {
                int position = msg.arg1;
                collapseContent();
                selectSelfStock(position);
            }
            break;
            case PbLocalHandleMsg.MSG_ADAPTER_CDLIST_RED_SPOT:
                // arg1 carries the cancellable-order count posted by sendDRWTCDMessage.
                showRedSpot(msg.arg1);
                break;
            default:
                break;
        }

    }
    private static final String MY_SETTING_CONFIG = "MySettingConfig";
    private static final String IS_JYHB_FDTS_SET_QH = "Is_JYHB_FDTS_Set_QH";
    private static final String PB_DRWT_CD_TAG = "RED SPOT";
    boolean extraStateFlag = false;
    int extraStateCount = 0;

    /**
     * 推送回调
     */
    @Override
    public void onDataPush(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        // Dispatches pushes: module 90000 quotes, module 90007 online messages, then trade pushes
        // by functionNO for funds, position update, 56019, trade update, entrust report and fill
        // report. Nothing is handled while there is no current trade data.
        if(PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        if(moduleId == 90000) {
            boolean isClearData = false;
            // functionNO 17 on a quote push marks a clear. If the quote for the current contract can
            // then no longer be read, prices and the detail and trend views are emptied rather
            // than left showing old values.
            if(functionNO == PbHQDef.HQFN_MKSTATUS) {
                isClearData = true;
            }
            // The visible page is refreshed first: the watchlist on tag 4, or the position list
            // redraw on tag 0.
            if(currentTab == 4) {
                if(selfView != null) {
                    selfView.updateData();
                }
            }else if(currentTab == 0) {
                updatePositionPush();
            }

            if(gaiJiaDialog != null && gaiJiaDialog.isShowing()) {
                gaiJiaDialog.onHqPush();
            }
            // Reads the cached quote for the current contract into a new record. On success it
            // becomes mOptionData and feeds the trend and deal data; on failure a clear push
            // empties prices and both views.
            PbStockRecord optionData = new PbStockRecord();
            if (orderManager.mOptionCodeInfo != null) {
                if (orderManager.getQHStockHQData(optionData, orderManager.mOptionCodeInfo,
                        false) == true) {
                    orderManager.mOptionData = optionData;
                    orderManager.setOptionDataForTLine(optionData, true);
                    orderManager.setOptionDataForDeal(optionData, true);

                    if(currentTab == 6) {
                        if (trendLineView != null) {
                            trendLineView.updateData(orderManager.mOptionData, null);
                            trendLineView.updateAllView();
                        }
                    }else if(currentTab == 5) {
                        if (mxView != null) {
                            // The deal list is rebuilt only when more than one tick is cached;
                            // otherwise mxView gets the existing list.
                            if (orderManager.mDealDataArray.size() > 1) {
                                ArrayList<PbCJListData> cjArray = PbHQDataManager.getInstance().getFilterDealList(orderManager.mOptionData, orderManager.mDealDataArray, orderManager.mDealShowMax);
                                if(cjArray != null) {
                                    orderManager.mCJDataArray.clear();
                                    orderManager.mCJDataArray.addAll(cjArray);
                                }
                            }
                            mxView.updateData(orderManager.mCJDataArray);
                        }
                    }
                    viewHolder.updateHQView(hqEnabled, "", true, codePriceKeyBoard);
                }else {
                    if(isClearData) {
                        viewHolder.clearPrices();
                        refreshDetailView();
                        refreshTrendView();
                    }
                }
            }
        }else if(moduleId == 90007) {
            //上线消息
            if(isMatchOnlinePush(jData)) {
                // Only an online message of type 6 with status "24" triggers a
                // stop-profit/stop-loss query.
                queryYunZszy();
            }
        }else if(functionNO == PbJYDefine.Func_Money) {
            orderManager.updateZJData();
            viewHolder.updateZJView();
        }else if(functionNO == PbJYDefine.Func_Push_CCGX){ //持仓更新
            PbLog.d(TAG,"Func_Push_CCGX:"+jData.toString());
            updatePositionList();
            viewHolder.updateOrderPriceBtn(false);
            startRequestKMSLTimer(100);
            orderManager.updateZJData();
            viewHolder.updateZJView();
        }else if(functionNO == 56019){
            updatePositionList();
            viewHolder.updateOrderPriceBtn(false);
            orderManager.updateZJData();
            viewHolder.updateZJView();
        }else if(functionNO == PbJYDefine.Func_Push_JYGX){
            // STEP_TSLB type 1 reloads the order lists, checks a pending reverse open and
            // refreshes kcView; types 3 and 5 reload positions. Every type reposts the cancellable
            // count.
            int type = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_TSLB));
            if(type == 1) {
                orderManager.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                orderManager.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
                requestKJFSOpen();
                if (currentTab == 1) {
                    refreshKcView();
                }
                orderManager.updateZJData();
                viewHolder.updateZJView();
            }else if(type == 3) {
                PbLog.d(TAG,"Func_Push_WTHB:"+jData.toString());
                updatePositionList();
                orderManager.updateZJData();
                viewHolder.updateZJView();
            }else if(type == 5) {
                updatePositionList();
                orderManager.updateZJData();
                viewHolder.updateZJView();
            }
            sendDRWTCDMessage("funcNO:56004 type:" + type);
        }else if(functionNO == PbJYDefine.Func_Push_WTHB){ //委托回报
            PbLog.d(TAG,"Func_Push_WTHB:"+jData.toString());
            // Bursts of reports within 500 ms collapse into one UpdateDRWTRunnable run with the
            // latest payload and reservId.
            scheduleDRWTUpdate(jData, reservId);

            // While gaiJiaDialog waits for a cancel, a report matching its order number and status
            // ends that wait.
            if(gaiJiaDialog != null && gaiJiaDialog.getWaitForCDState() && jData != null) {
                String wtbh = jData.getAsString(PbSTEPDefine.STEP_WTBH);
                String bdbh = jData.getAsString(PbSTEPDefine.STEP_WTZT);
                if(gaiJiaDialog.isCDSuccess(wtbh,bdbh)){
                    gaiJiaDialog.onCheDanResponse(false);
                }
            }
        }else if(functionNO == PbJYDefine.Func_Push_CJHB){ //成交回报
            PbLog.d(TAG,"Func_Push_CJHB:"+jData.toString());
            PbBaseActivity activity = (PbBaseActivity) mActivity;
            // Refreshes positions, price buttons, openable quantity and funds after a fill.
            updatePositionList();
            viewHolder.updateOrderPriceBtn(false);
            startRequestKMSLTimer(100);
            orderManager.updateZJData();
            viewHolder.updateZJView();
        }
    }

    private void readFdtsSetting() {
        autoRefreshEnabled = PbPreferenceEngine.getInstance().getBoolean(
                MY_SETTING_CONFIG, IS_JYHB_FDTS_SET_QH, true);
    }

    /**
     * 发送可撤单数量消息，用于显示红点
     */
    private void sendDRWTCDMessage(String info) {
        // Posts the count as arg1 (0 when the list is null) through the base handler.
        // onOtherMsgReceived then passes it to showRedSpot.
        if(mBaseHandler != null && PbJYDataManager.getInstance().getCurrentTradeData() != null){
            Message message = mBaseHandler.obtainMessage();
            message.what = PbLocalHandleMsg.MSG_ADAPTER_CDLIST_RED_SPOT;
            JSONArray cdList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
            if(cdList != null){
                message.arg1 = cdList.size();
            }else {
                message.arg1 = 0;
            }
            mBaseHandler.sendMessage(message);
            PbLog.d(PB_DRWT_CD_TAG, " send message. info:"+info+"  cd list size:" + message.arg1);
        }
    }

    /**
     * The dot shows only on the tab whose tag is 1 and only when size is above 0. Tabs beyond the
     * tag list are skipped.
     */
    private void showRedSpot(int size){
        PbLog.d(PB_DRWT_CD_TAG, " receive message. show red spot. size" + size);
        for(int i=0;i<viewHolder.getTabLayout().getTabCount();i++){
            View tabView = viewHolder.getTabLayout().getTabAt(i).getCustomView();
            if(i >= viewHolder.getBottomTextList().size()){
                continue;
            }
            PbTradeBottomTagUtils.BottomTag tag = viewHolder.getBottomTextList().get(i);
            if(tabView != null){
                if(1 == tag.tag &&
                        size > 0){
                    tabView.findViewById(R.id.tab_red_spot).setVisibility(View.VISIBLE);
                }else {
                    tabView.findViewById(R.id.tab_red_spot).setVisibility(View.GONE);
                }
            }
        }
    }

    private void scheduleDRWTUpdate(JSONObject jsonObject, int subType) {
        // removeCallbacks before postDelayed restarts the 500 ms wait on every report.
        if(mBaseHandler != null) {
            if(updateDrwtRunnable == null) {
                updateDrwtRunnable = new UpdateDRWTRunnable();
            }
            mBaseHandler.removeCallbacks(updateDrwtRunnable);
            updateDrwtRunnable.setData(jsonObject, subType);
            mBaseHandler.postDelayed(updateDrwtRunnable, 500);
        }
    }

    private void requestKJFSOpen() {
        // Sends the open leg of a reverse once refreshPCRecordStatus returns true. The record
        // needs a code and a status that is empty or "0"; the status is then set to "1", so later
        // calls skip it.
        if(!orderManager.refreshPCRecordStatus()) {
            return;
        }
        if((orderManager.mTradeRecordKJFS.mWTZT.isEmpty() || orderManager.mTradeRecordKJFS.mWTZT.equals("0")) && !orderManager.mTradeRecordKJFS.mStockCode.isEmpty()) {
            orderManager.requestBackhandOpen(orderManager.mTradeRecordKJFS, this);
            orderManager.mTradeRecordKJFS.mWTZT = "1";
            orderManager.mbKJFSRuning = false;
        }
    }

    private boolean isMatchOnlinePush(JSONObject jsonObject) {
        // Only type 6 with status "24" counts; a push that cannot be parsed does not.
        PbNotificationBean bean = PbYTZUtils.pareseOnlinePush(jsonObject);
        if (bean == null) {
            return false;
        }
        return bean.msgTypeInt == 6 && "24".equals(bean.msgStatus);
    }

    private void showEntrustDialog(String msg) {
        // Created once and reused; while showing, only the message text changes.
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }
        if (alertDialog.isShowing()) {
            alertDialog.setMsg(msg);
        } else {
            alertDialog.setTitle("委托").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbNewTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    }).show();
        }
    }

    /**
     * 请求应答回调
     */
    @Override
    public void onDataAllReturn(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        // Routes request replies. Most branches match requestNO against orderManager.mRequestCode
        // slots: 0 trend, 3 ticks, 2 holdings, 6 to 9 openable quantity, 5, 10 and 11 single
        // entrust. Replies from module 90005 only refresh the watchlist on tag 4.
        if (moduleId == 90005) {
            if (currentTab == 4) {
                if (selfView != null) {
                    selfView.updateData();
                }
            }
            return;
        }

        if (jData == null) {
            return;
        }
        // STEP_CODE is parsed once; a negative value marks an error in the entrust and cancel
        // branches.
        String error = jData.getAsString(PbSTEPDefine.STEP_CODE);
        int iError = PbSTD.StringToInt(error);
        // Trend data replaces the cache; the view redraws only on tag 6.
        if (orderManager.mRequestCode[0] == requestNO && functionNO == PbHQDef.HQFN_TREND) {//分时
            ArrayList<PbTrendRecord> trendDataArray = PbHQDataManager.getInstance().parseHQTrendData(jData, orderManager.mOptionData);
            if (trendDataArray != null) {
                orderManager.mTrendDataArray.clear();
                orderManager.mTrendDataArray.addAll(trendDataArray);
            }
            if(currentTab == 6) {
                trendLineView.updateAllView();
            }
        } else if (orderManager.mRequestCode[3] == requestNO && functionNO == PbHQDef.HQFN_TICK) {//明细
            ArrayList<PbDealRecord> dealDataArray = PbHQDataManager.getInstance().parseHQDetailData(jData);
            if (dealDataArray != null) {
                orderManager.mDealDataArray.clear();
                orderManager.mDealDataArray.addAll(dealDataArray);
            }
            if(currentTab == 5) {
                ArrayList<PbCJListData> cjArray = PbHQDataManager.getInstance().getFilterDealList(orderManager.mOptionData, orderManager.mDealDataArray, orderManager.mDealShowMax);
                if(cjArray != null) {
                    orderManager.mCJDataArray.clear();
                    orderManager.mCJDataArray.addAll(cjArray);
                }
                mxView.updateData(orderManager.mCJDataArray);
            }
        } else if(orderManager.mRequestCode[2] == requestNO && functionNO == PbJYDefine.Func_HOLDSTOCK) {//持仓
            updatePositionList();
        } else if(functionNO == PbJYDefine.Func_Money){
            orderManager.updateZJData();
            viewHolder.updateZJView();

        } else if(functionNO == PbJYDefine.Func_KMSL) {//可买数量
            // Each of the four quantities goes into its own index chosen by request slot. A reply
            // that matches no slot still redraws with the old values.
            JSONArray data = (JSONArray) jData.get("data");
            if (data != null && data.size() > 0) {
                JSONObject child = (JSONObject) data.get(0);
                if (orderManager.mRequestCode[6] == requestNO) {
                    orderManager.mKMSL[0] = (int)PbSTD.StringToValue(child.getAsString(PbSTEPDefine.STEP_KMSL));
                }else if (orderManager.mRequestCode[7] == requestNO) {
                    orderManager.mKMSL[1] = (int)PbSTD.StringToValue(child.getAsString(PbSTEPDefine.STEP_KMSL));
                }else if (orderManager.mRequestCode[8] == requestNO) {
                    orderManager.mKMSL[2] = (int)PbSTD.StringToValue(child.getAsString(PbSTEPDefine.STEP_KMSL));
                }else if (orderManager.mRequestCode[9] == requestNO) {
                    orderManager.mKMSL[3] = (int)PbSTD.StringToValue(child.getAsString(PbSTEPDefine.STEP_KMSL));
                }
                viewHolder.updateKMSLView(orderManager.mKMSL);
            }
        } else if(functionNO == PbJYDefine.Func_WT && (requestNO == orderManager.mRequestCode[5] ||	requestNO == orderManager.mRequestCode[10] || requestNO == orderManager.mRequestCode[11])) {//委托应答
            // Single-order reply. An error shows the message and, for slot 11, marks the reverse
            // as not running. Success re-queries holdings, fills and orders; for slot 11 (reverse
            // open) it records the order number and starts KJFS.
            orderManager.mIsWTBack = true;
            dissmissProgress();
            if(iError < 0) {
                if(requestNO == orderManager.mRequestCode[11]){
                    orderManager.mbKJFSRuning = false;
                }
                String msg = jData.getAsString(PbSTEPDefine.STEP_MSG);
                showEntrustDialog(msg);
            }else {
                orderManager.requestHoldStock(null, null);
                orderManager.requestDRCJ();
                orderManager.requestDRWT();

                JSONArray data = (JSONArray) jData.get("data");
                String last_chedan_askorderid = "";
                if (data != null && data.size() > 0) {
                    JSONObject object = (JSONObject) data.get(0);
                    if(object != null){
                        last_chedan_askorderid = object.getAsString(PbSTEPDefine.STEP_WTBH);
                    }
                }
                if(requestNO == orderManager.mRequestCode[11]){ //开仓反手，下单开启成功
                    orderManager.mbKJFSRuning = true;
                    orderManager.mTradeWTBHArray.add(last_chedan_askorderid);
                    orderManager.startKJFS();
                }
            }
        } else if(functionNO == PbJYDefine.Func_WT) {//委托应答
            boolean isKJFSOrder;
            // Split and reverse orders send several requests. Each reply removes its number from
            // the pending list and restarts the timeout, and the last one closes the progress and
            // shows a toast. Example: three split orders mean two timer restarts, then the third
            // reply closes it.
            if(orderManager.mWTRequestCodeArray.size() > 0 && orderManager.mWTRequestCodeArray.contains(requestNO)) {
                resetWTTimer();
                orderManager.mWTRequestCodeArray.remove((Integer)requestNO);
                if(orderManager.mWTRequestCodeArray.size() == 0) {
                    orderManager.mIsWTBack = true;
                    dissmissProgress();
                    ToastUtils.showToast("委托已发送");
                }
                Log.d("CDLOG", " all close wt code array size:" + orderManager.mWTRequestCodeArray.size());
                isKJFSOrder = false;
            }else if(orderManager.mKJFSRequestCodeArray.size() > 0 && orderManager.mKJFSRequestCodeArray.contains(requestNO)) {
                orderManager.mKJFSRequestCodeArray.remove((Integer)requestNO);
                resetWTTimer();
                if(orderManager.mKJFSRequestCodeArray.size() == 0) {
                    orderManager.mIsWTBack = true;
                    dissmissProgress();
                    ToastUtils.showToast("委托已发送");
                }
                Log.d("CDLOG", " kjfs wt code array size:" + orderManager.mKJFSRequestCodeArray.size());
                isKJFSOrder = true;
            }else{
                // A number that is in neither list may belong to gaiJiaDialog; its entrust
                // response fires when its list empties.
                if(gaiJiaDialog != null && gaiJiaDialog.getGaiJiaWtRequestcodeArr().remove((Integer)requestNO)){
                    if(gaiJiaDialog.getGaiJiaWtRequestcodeArr().size() <= 0){
                        gaiJiaDialog.onWtResponse();
                    }
                }
                isKJFSOrder = false;
            }
            if(iError < 0) {
                orderManager.mIsWTBack = true;
                dissmissProgress();

                if(isKJFSOrder){
                    orderManager.mbKJFSRuning = false;
                }
                String msg = jData.getAsString(PbSTEPDefine.STEP_MSG);
                if(msg == null || msg.isEmpty()){
                    msg = "委托失败";
                }
                Log.d("CDLOG", " wt error:" + msg);
                showEntrustDialog(msg);
                return;
            }
            // A reverse-leg reply records its order number, and starts KJFS once all reverse
            // requests have answered.
            if(isKJFSOrder) {
                JSONArray data = (JSONArray) jData.get("data");
                if (data != null && data.size() > 0) {
                    String last_chedan_askorderid = ((JSONObject) data.get(0)).getAsString(PbSTEPDefine.STEP_WTBH);
                    orderManager.mbKJFSRuning = true;
                    orderManager.mTradeWTBHArray.add(last_chedan_askorderid);
                    if(orderManager.mKJFSRequestCodeArray.size() == 0){ //开仓反手，下单开启成功
                        orderManager.startKJFS();
                    }
                }
            }
        } else if (functionNO == PbJYDefine.Func_DRWT) {
            // Reloads both order lists, reposts the red-spot count, re-queries holdings and funds
            // and checks a pending reverse open.
            orderManager.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
            sendDRWTCDMessage("funcNO:6019");
            orderManager.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            orderManager.requestHoldStock(null, null);
            orderManager.updateZJData();
            viewHolder.updateZJView();
            requestKJFSOpen();
            if (currentTab == 1) {
                refreshKcView();
            }
        }else if(functionNO == PbJYDefine.Func_Push_CJHB){ //成交回报
            // Re-queries holdings, orders and fills when the stored fill list has entries.
            JSONArray array = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetCJHB().get("data");
            if(array.size() > 0){
                orderManager.requestHoldStock(null, null);
                orderManager.requestDRWT();
                orderManager.requestDRCJ();
            }
        }else if(functionNO == PbJYDefine.Func_WTCD){ //撤单应答
            // Sets mIsWTCDSucess so the watchdog knows whether to report an error, then re-queries
            // orders in both cases.
            String errStr = jData.getAsString(PbSTEPDefine.STEP_MSG);
            if(iError < 0) {//撤单错误
                orderManager.mIsWTCDSucess = false;
                closeCircleProgress();
                Toast.makeText(mActivity, errStr, Toast.LENGTH_LONG).show();
                if(gaiJiaDialog != null && requestNO == gaiJiaDialog.getChedanRequestCode()){
                    gaiJiaDialog.onCheDanResponse(true);
                }
            }else{
                orderManager.mIsWTCDSucess = true;
                closeCircleProgress();
                Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                if(gaiJiaDialog != null && requestNO == gaiJiaDialog.getChedanRequestCode()){
                    gaiJiaDialog.setWaitForCDState(true);
                }
            }
            orderManager.requestDRWT();
        }
    }

    /**
     * 自选下拉选择
     *
     * @param position
     */
    private void selectSelfStock(int position) {
        // position indexes the watchlist filtered to futures and futures options, not the raw
        // list. Example: list [stock, futA, futB] with position 1 picks futB. A position beyond
        // the filtered list does nothing.
        orderManager.mSelfSearch = true;
        refreshDetailView();
        refreshTrendView();

        //只保留期货及期货期权自选
        ArrayList<PbCodeInfo> list = PbSelfStockManager.getInstance().getSelfStockList();
        ArrayList<PbCodeInfo> sortList = new ArrayList<PbCodeInfo>();
        sortList.addAll(list);

        // The loop walks backwards, so removing an entry does not shift entries not yet visited.
        for (int i = sortList.size() - 1; i >= 0; i--) {
            PbCodeInfo info = sortList.get(i);
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(info.MarketID);
            if (nameTable == null) {
                sortList.remove(i);
            } else {
                PbNameTableItem item = new PbNameTableItem();
                nameTable.getItemData(item, info.MarketID, info.ContractID);
                if (item == null) {
                    sortList.remove(i);
                } else if (!PbDataTools.isStockQH(item.MarketID, item.GroupFlag) &&
                        !PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)) {
                    sortList.remove(i);
                }
            }
        }

        if (position < sortList.size()) {
            PbCodeInfo selfStockCodeInfo = sortList.get(position);
            boolean optionChanged = isOptionChanged(selfStockCodeInfo);

            PbGlobalData.getInstance().setCurrentOption(selfStockCodeInfo);
            //选择自选，持仓选择项恢复默认
            orderManager.mCCSelectedIndex = -1;
            resetFokFakStatus();

            // A KeYong value of "0" becomes empty before it is passed on.
            String kybz = orderManager.getKeYong(selfStockCodeInfo);
            if (kybz.equalsIgnoreCase("0")) {
                kybz = "";
            }

            if (optionChanged) {
                viewHolder.setTransTypeChecked(201);
            }
            onSelfDataChanged(kybz);

            orderManager.requestHQPushData(selfStockCodeInfo, null);
        }


    }

    /**
     * 选择持仓item
     *
     * @param position
     */
    private void selectPositionItem(int position) {
        // Applies a position row as the current contract. Selecting the same row twice clears
        // mCCSelectedIndex, but the contract is still applied. An index past the list or a missing
        // list returns.
        refreshDetailView();
        refreshTrendView();
        PbStockRecord optionData = new PbStockRecord();
        JSONArray dataJSONArr = (JSONArray) orderManager.mListData_CC.get("data");
        if (dataJSONArr == null) {
            return;
        }

        if(position > dataJSONArr.size() - 1){
            return;
        }
        //重复选择同一项则取消选中
        if (orderManager.mCCSelectedIndex == position) {
            orderManager.mCCSelectedIndex = -1;
        } else {
            orderManager.mCCSelectedIndex = position;
        }
        //设置合约信息
        JSONObject jiaoYHBObj = (JSONObject) dataJSONArr.get(position);
        String mWTHYDM = jiaoYHBObj.getAsString(PbSTEPDefine.STEP_HYDM);
        String mJYDM = jiaoYHBObj.getAsString(PbSTEPDefine.STEP_SCDM);
        String mQuanLiangString = jiaoYHBObj.getAsString(PbSTEPDefine.STEP_KYSL);
        float iQuanLiang = PbSTD.StringToValue(jiaoYHBObj.getAsString(PbSTEPDefine.STEP_MMLB));

        int quanLiangSign;
        if (iQuanLiang > 0) {
            quanLiangSign = 1;
        } else if (iQuanLiang == 0) {
            quanLiangSign = 0;
        } else {
            quanLiangSign = -1;
        }
        char SpecialMark;
        String mJiaoYILB;
        if(PbTradeData.IsTradeMarketSupportPingJin(mJYDM) && (mJiaoYILB = jiaoYHBObj.getAsString(PbSTEPDefine.STEP_CCRQ)) != null) {
            SpecialMark = mJiaoYILB.charAt(0);
        }else {
            SpecialMark = '2';
        }

        StringBuffer buyStockCode = new StringBuffer();

        // Converts the row's trade market and code into a quote market and code.
        int buyMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(mJYDM, mWTHYDM, buyStockCode, null);

        //设置合约下拉信息
        PbCodeInfo codeInfo = new PbCodeInfo();

        boolean optionChanged = false;

        // When cached quote data exists, its ids are used; otherwise the converted market and code
        // are used.
        if (orderManager.getQHStockHQData(optionData, (short)buyMarket, buyStockCode.toString(), false)){
            codeInfo.ContractID = optionData.ContractID;
            codeInfo.MarketID = optionData.MarketID;
            optionChanged = isOptionChanged(codeInfo);

            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            resetFokFakStatus();
        }else{
            codeInfo.ContractID = buyStockCode.toString();
            codeInfo.MarketID = (short)buyMarket;
            optionChanged = isOptionChanged(codeInfo);

            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            resetFokFakStatus();
        }

        if (optionChanged) {
            viewHolder.setTransTypeChecked(201);
        }

        onPositionDataChanged(getOrderCount(mQuanLiangString), jiaoYHBObj.getAsString(PbSTEPDefine.STEP_TBBZ));
    }

    private String getOrderCount(String mQuanLiangString) {
        // With key mode 1 and a non-empty available quantity, that quantity becomes the order
        // count. Otherwise DefaultOrderCount_QH is used, with a default of 1.
        String defaultOrderCount = String.valueOf(PbPreferenceEngine.getInstance().getInt(MY_SETTING_CONFIG, "DefaultOrderCount_QH", 1));
        if (orderManager.getKeyMode() == 1 && !TextUtils.isEmpty(mQuanLiangString)) {
            return mQuanLiangString;
        }

        return defaultOrderCount;
    }

    /**
     * True when codeInfo or its id is null, when there is no current option, or when the id or the
     * market differs. The same code on another market counts as changed.
     */
    private boolean isOptionChanged(PbCodeInfo codeInfo) {
        boolean optionChanged = true;
        if(codeInfo == null || codeInfo.ContractID == null) {
            return optionChanged;
        }

        PbCodeInfo currentInfo = PbGlobalData.getInstance().getCurrentOption();
        if (currentInfo != null && currentInfo.ContractID != null) {
            if (currentInfo.ContractID.equals(codeInfo.ContractID) &&
                    currentInfo.MarketID == codeInfo.MarketID) {
                optionChanged = false;
            }
        }

        return optionChanged;
    }

    boolean needRefresh = false;
    boolean needRequery = false;
    boolean needReload=false;

    private void placeClosingOrder(Message msg) {
        // Closes a whole position row (arg1). It is refused while a reverse is running. When the
        // available quantity reads -99999999, it is computed as DQSL minus the frozen amount
        // (GetJCDJSL when closing today), floored at 0; for example 10 minus 3 gives 7. Zero stops
        // with a prompt.
        if (orderManager.mbKJFSRuning) {
            Toast.makeText(mActivity,"之前的快捷反手还未完成，请稍后再操作！",Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle bundle;
        int selectPos = msg.arg1;
        String bundle_name = "";

        PbJYDataManager.getInstance().resetOnlineTime();
        if (msg.getData() != null) {
            bundle = msg.getData();
            bundle_name = bundle.getString("cc_click_bundle_name", "");
        }

        String price;
        int closeToday = 0;

        if (orderManager.mListData_CC != null) {
            JSONArray data = (JSONArray) orderManager.mListData_CC.get("data");
            if (data != null && selectPos <= data.size() - 1) {
                JSONObject record = (JSONObject) data.get(selectPos);
                int count = data.size();
                if (selectPos < count) {

                    boolean bIsTodayPosition = false;
                    if (PbSTD.StringToValue(record.getAsString(PbSTEPDefine.STEP_MMLB)) == 0) {
                        bIsTodayPosition = true;
                    }
                    char tempPPFlag = '2';

                    String marketPinZhong = record.getAsString(PbSTEPDefine.STEP_SCDM);
                    if (PbTradeData
                            .IsTradeMarketSupportPingJin(marketPinZhong)) {
                        String ppFlag = record.getAsString(PbSTEPDefine.STEP_CCRQ);
                        if (ppFlag != null) {
                            tempPPFlag = ppFlag.charAt(0);
                        }
                    }
                    // Closing today applies only on markets that support it and when the row's
                    // CCRQ starts with '1'; otherwise the flag defaults to '2' and a normal close
                    // is used.
                    if (tempPPFlag == '1') {
                        closeToday = 1;
                    } else {
                        closeToday = 0;
                    }

                    if (TextUtils.isEmpty(bundle_name)) {
                        bundle_name = record.getAsString(PbSTEPDefine.STEP_HYDMMC);
                    }
                    if (TextUtils.isEmpty(bundle_name)) {
                        bundle_name = record.getAsString(PbSTEPDefine.STEP_HYDM);
                    }
                    price = record.getAsString(PbSTEPDefine.STEP_MRJJ);
                    String code = record.getAsString(PbSTEPDefine.STEP_HYDM);
                    String marketCode = record
                            .getAsString(PbSTEPDefine.STEP_SCDM);
                    String mmsl = record.getAsString(PbSTEPDefine.STEP_KYSL);
                    if (mmsl.equalsIgnoreCase("-99999999")) {
                        int canclesl;
                        if (closeToday == 0)
                            canclesl = PbJYDataManager
                                    .getInstance()
                                    .getCurrentTradeData()
                                    .GetDJSL(code, marketCode,
                                            bIsTodayPosition,
                                            0);
                        else
                            canclesl = PbJYDataManager
                                    .getInstance()
                                    .getCurrentTradeData()
                                    .GetJCDJSL(code, marketCode,
                                            bIsTodayPosition,
                                            0);

                        int ccsl = (int) PbSTD.StringToValue(record
                                .getAsString(PbSTEPDefine.STEP_DQSL))
                                - canclesl;
                        if (ccsl < 0)
                            ccsl = 0;
                        mmsl = PbSTD.IntToString(ccsl);
                    }
                    if (PbSTD.StringToInt(mmsl) == 0) {
                        PbAlertDialog alertDialog = new PbAlertDialog(
                                PbActivityStack
                                        .getInstance()
                                        .currentActivity()).builder()
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false).setMsg("可用数量为零")
                                .setNegativeButton("确定",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                MethodInfo.onClickEventEnter(view, PbNewTradeOrderFragment.class);
                                                MethodInfo.onClickEventEnd();
                                            }
                                        });
                        alertDialog.show();
                        return;
                    }

                    String optionTitle = String.format("%s        均价：%s    %s张",
                            bundle_name,
                            price, mmsl);

                    orderManager.mTradeRecordQBPC.clear();
                    JSONObject dataMarket = (JSONObject) ((JSONArray) orderManager.mListData_CC
                            .get("data")).get(selectPos);
                    String mMarketCode = dataMarket
                            .getAsString(PbSTEPDefine.STEP_SCDM);
                    String mStockCode = dataMarket
                            .getAsString(PbSTEPDefine.STEP_HYDM);
                    orderManager.mTradeRecordQBPC.mMarketCode = mMarketCode;
                    orderManager.mTradeRecordQBPC.mStockCode = mStockCode;
                    orderManager.mTradeRecordQBPC.mTBBZ = dataMarket
                            .getAsString(PbSTEPDefine.STEP_TBBZ);
                    String optionJYLX = "";
                    String cMMLB = dataMarket
                            .getAsString(PbSTEPDefine.STEP_MMLB);
                    // A position direction of '0' closes by selling ('1'); any other value closes
                    // by buying.
                    char mmlb = cMMLB.charAt(0);
                    if (mmlb == '0') {
                        optionJYLX = "卖出";
                        orderManager.mTradeRecordQBPC.mMMLB = '1';
                    } else {
                        optionJYLX = "买入";
                        orderManager.mTradeRecordQBPC.mMMLB = '0';
                    }

                    StringBuffer strCode = new StringBuffer();
                    int nMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(mMarketCode, mStockCode, strCode, null);
                    PbStockRecord stockRecord = new PbStockRecord();
                    orderManager.getQHStockHQData(stockRecord, (short) nMarket, strCode.toString(), false);

                    // The price comes from the DefaultQuanPingMode_QH preference. In modes 0 to 2,
                    // a price of 0 stops the close with a prompt.
                    int defaultQuanPingMode = PbPreferenceEngine.getInstance().getInt(
                            "MySettingConfig", "DefaultQuanPingMode_QH", 0);
                    price = orderManager.getPriceBySettings(defaultQuanPingMode, stockRecord, orderManager.mTradeRecordQBPC.mMMLB, true);
                    if ((defaultQuanPingMode == 0) || (defaultQuanPingMode == 2) || (defaultQuanPingMode == 1)) {
                        if (PbSTD.StringToValue(price) == 0.0f) {
                            PbAlertDialog myDialog2 = new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MethodInfo.onClickEventEnter(view, PbNewTradeOrderFragment.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            });
                            myDialog2.show();

                            return;
                        }
                    }

                    orderManager.mTradeRecordQBPC.mWTPrice = price;
                    orderManager.mTradeRecordQBPC.mWTSL = String.format("%s",
                            mmsl);

                    String optionJYLX2 = "";
                    if (closeToday != 0) {
                        orderManager.mTradeRecordQBPC.mKPBZ = '2';
                        optionJYLX2 = optionJYLX + "平今"
                                + this.getTbbzLabel(orderManager.mTradeRecordQBPC.mTBBZ);
                    } else {
                        orderManager.mTradeRecordQBPC.mKPBZ = '1';
                        optionJYLX2 = optionJYLX + "平仓"
                                + this.getTbbzLabel(orderManager.mTradeRecordQBPC.mTBBZ);
                    }

                    // A record with mBDFlag 1 gets a fixed suffix added to the shown price text
                    // only.
                    if (orderManager.mTradeRecordQBPC.mBDFlag == 1) {
                        price = price + " 备兑";
                    }
                    String gudongID = PbJYDataManager.getInstance()
                            .getCurrentTradeData().GetGDZHFromMarket(mMarketCode, orderManager.mTradeRecordQBPC.mTBBZ);
                    String xiwID = PbJYDataManager.getInstance()
                            .getCurrentTradeData().GetXWHFromMarket(mMarketCode);
                    orderManager.mTradeRecordQBPC.mGDZH = gudongID;
                    orderManager.mTradeRecordQBPC.mXWH = xiwID;
                    orderManager.mTradeRecordQBPC.mSJType = '0';
                    boolean isXDCDFS = PbPreferenceEngine.getInstance().getBoolean(
                            "MySettingConfig", "Is_XDCDFS_Set_QH", true);
                    // The Is_XDCDFS_Set_QH preference chooses between sending directly and the
                    // confirm dialog, as in submitTradeOrder.
                    if (!isXDCDFS) {
                        orderManager.requestWTWithFlag(orderManager.mTradeRecordQBPC, true, true, this);
                    } else {
                        if (alertDialog2 != null)
                            alertDialog2.dismiss();
                        else
                            alertDialog2 = new PbAlertDialog(getActivity())
                                    .builder();

                        alertDialog2.clear();
                        alertDialog2.setTitle("委托确认")
                                .setOptionInfo(bundle_name,
                                        orderManager.mTradeRecordQBPC.mStockCode,
                                        price,//委托价格
                                        orderManager.mTradeRecordQBPC.mWTSL, null)
                                .setOptionJYLX(optionJYLX2)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认" + optionJYLX2,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                                                orderManager
                                                        .requestWTWithFlag(
                                                                orderManager.mTradeRecordQBPC,
                                                                true,
                                                                true,
                                                                PbNewTradeOrderFragment.this);
                                                MethodInfo.onClickEventEnd();
                                            }
                                        })
                                .setNegativeButton("取消",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                                                MethodInfo.onClickEventEnd();
                                            }
                                        })
                                .show();
                    }
                }
            }
        }
    }

    private void placeQuickReverseOrder(Message msg) {
        // Quick reverse: builds a close record (QBPC) and an open record (KJFS) for the same
        // quantity. The open side equals the close side, so closing a long 5 by selling also opens
        // a short 5. Only the close leg is sent here; requestKJFSOpen sends the open leg later.
        if (orderManager.mbKJFSRuning) {
            Toast.makeText(mActivity,"之前的快捷反手还未完成，请稍后再操作！",Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle bundle;
        String bundleName = "";

        PbJYDataManager.getInstance().resetOnlineTime();
        if (msg.getData() != null) {
            bundle = msg.getData();
            bundleName = bundle.getString("cc_click_bundle_name", "");
        }

        int selectPos = msg.arg1;
        JSONArray data;
        String price = "";
        String pin = "";

        if (orderManager.mListData_CC != null) {
            data = (JSONArray) orderManager.mListData_CC.get("data");
            if (data != null && selectPos <= data.size() - 1) {
                JSONObject record = (JSONObject) data.get(selectPos);
                int count = data.size();
                if (selectPos < count) {
                    boolean bIsTodayPosition = false;
                    if (PbSTD.StringToValue(record.getAsString(PbSTEPDefine.STEP_MMLB)) == 0) {
                        bIsTodayPosition = true;
                    }

                    if (TextUtils.isEmpty(bundleName)) {
                        bundleName = record.getAsString(PbSTEPDefine.STEP_HYDMMC);
                    }
                    if (TextUtils.isEmpty(bundleName)) {
                        bundleName = record.getAsString(PbSTEPDefine.STEP_HYDM);
                    }
                    price = record.getAsString(PbSTEPDefine.STEP_MRJJ);
                    String code = record.getAsString(PbSTEPDefine.STEP_HYDM);
                    String marketCode = record
                            .getAsString(PbSTEPDefine.STEP_SCDM);

                    char tempPPFlag = '2';
                    if (PbTradeData.IsTradeMarketSupportPingJin(record.getAsString(PbSTEPDefine.STEP_SCDM))) {
                        String ppFlag = record.getAsString(PbSTEPDefine.STEP_CCRQ);
                        if (ppFlag != null) {
                            tempPPFlag = ppFlag.charAt(0);
                        }
                    }
                    // Closing today applies only when the market supports it and CCRQ starts with
                    // '1'.
                    int closeToday = tempPPFlag == '1' ? 1 : 0;

                    String mmsl = record.getAsString(PbSTEPDefine.STEP_KYSL);
                    if (mmsl.equalsIgnoreCase("-99999999")) {
                        int canclesl;
                        if (closeToday == 0) {
                            canclesl = PbJYDataManager
                                    .getInstance()
                                    .getCurrentTradeData()
                                    .GetDJSL(code, marketCode,
                                            bIsTodayPosition,
                                            0);
                        } else {
                            canclesl = PbJYDataManager
                                    .getInstance()
                                    .getCurrentTradeData()
                                    .GetJCDJSL(code, marketCode,
                                            bIsTodayPosition,
                                            0);
                        }

                        int ccsl = (int) PbSTD.StringToValue(record
                                .getAsString(PbSTEPDefine.STEP_DQSL))
                                - canclesl;
                        if (ccsl < 0)
                            ccsl = 0;
                        mmsl = PbSTD.IntToString(ccsl);
                    }

                    if (PbSTD.StringToInt(mmsl) == 0) {
                        PbAlertDialog alertDialog = new PbAlertDialog(
                                PbActivityStack
                                        .getInstance()
                                        .currentActivity()).builder()
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false).setMsg("可用数量为零")
                                .setNegativeButton("确定",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                                                MethodInfo.onClickEventEnd();
                                            }
                                        });
                        alertDialog.show();
                        return;
                    }

                    String optionTitle = String.format("%s        均价：%s    %s张",
                            bundleName, price, mmsl);

                    orderManager.mTradeRecordQBPC.clear();
                    orderManager.mTradeRecordKJFS.clear();
                    JSONObject dataMarket = (JSONObject) ((JSONArray) orderManager.mListData_CC
                            .get("data")).get(selectPos);
                    String mStockCode = dataMarket
                            .getAsString(PbSTEPDefine.STEP_HYDM);
                    String mMarketCode = dataMarket
                            .getAsString(PbSTEPDefine.STEP_SCDM);
                    String mTBBZ = dataMarket
                            .getAsString(PbSTEPDefine.STEP_TBBZ);
                    PbTradeLocalRecord localRecord = orderManager.mTradeRecordQBPC;
                    orderManager.mTradeRecordKJFS.mMarketCode = marketCode;
                    localRecord.mMarketCode = marketCode;
                    PbTradeLocalRecord localRecord2 = orderManager.mTradeRecordQBPC;
                    orderManager.mTradeRecordKJFS.mStockCode = code;
                    localRecord2.mStockCode = code;
                    orderManager.mTradeRecordQBPC.mTBBZ = mTBBZ;
                    String optionJYLX = "";
                    String cMMLB = dataMarket
                            .getAsString(PbSTEPDefine.STEP_MMLB);
                    char mmlb = cMMLB.charAt(0);
                    if (mmlb == '0') {
                        optionJYLX = "卖出";
                        orderManager.mTradeRecordQBPC.mMMLB = '1';
                    } else {
                        optionJYLX = "买入";
                        orderManager.mTradeRecordQBPC.mMMLB = '0';
                    }

                    String optionJYLX1 = "";
                    if (orderManager.mTradeRecordQBPC.mMMLB == '0') {
                        optionJYLX1 = "买入开仓";
                        orderManager.mTradeRecordKJFS.mMMLB = '0';
                    } else if (orderManager.mTradeRecordQBPC.mMMLB == '1') {
                        optionJYLX1 = "卖出开仓";
                        orderManager.mTradeRecordKJFS.mMMLB = '1';
                    }

                    StringBuffer strCode = new StringBuffer();
                    int nMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(mMarketCode, mStockCode, strCode, null);
                    PbStockRecord stockRecord = new PbStockRecord();
                    orderManager.getQHStockHQData(stockRecord, (short) nMarket, strCode.toString(), false);

                    // Both prices come from DefaultKJFSMode_QH. In modes 0 to 2, either price
                    // being 0 stops the reverse.
                    int defaultQPPrice = PbPreferenceEngine.getInstance().getInt(
                            "MySettingConfig", "DefaultKJFSMode_QH", 0);
                    price = orderManager.getPriceBySettings(defaultQPPrice, stockRecord, orderManager.mTradeRecordQBPC.mMMLB, false);
                    pin = orderManager.getPriceBySettings(defaultQPPrice, stockRecord, orderManager.mTradeRecordKJFS.mMMLB, false);
                    if ((defaultQPPrice == 0) || (defaultQPPrice == 2) || (defaultQPPrice == 1)) {
                        if ((PbSTD.StringToValue(price) == 0.0f
                                || PbSTD.StringToValue(pin) == 0.0f)) {
                            PbAlertDialog myDialog2 = new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MethodInfo.onClickEventEnter(view, PbNewTradeOrderFragment.class);
                                    MethodInfo.onClickEventEnd();
                                }
                            });
                            myDialog2.show();
                            return;
                        }
                    }

                    orderManager.mTradeRecordQBPC.mWTPrice = price;
                    orderManager.mTradeRecordKJFS.mWTPrice = pin;
                    orderManager.mTradeRecordQBPC.mWTSL = String.format("%s",
                            mmsl);
                    orderManager.mTradeRecordKJFS.mWTSL = String.format("%s",
                            mmsl);
                    String optionJYLX2 = "";
                    if (closeToday != 0) {
                        orderManager.mTradeRecordQBPC.mKPBZ = '2';
                        optionJYLX2 = optionJYLX + "平今";
                    } else {
                        orderManager.mTradeRecordQBPC.mKPBZ = '1';
                        optionJYLX2 = optionJYLX + "平仓";
                    }
                    orderManager.mTradeRecordKJFS.mKPBZ = '0';

                    String gudongId = PbJYDataManager.getInstance()
                            .getCurrentTradeData()
                            .GetGDZHFromMarket(mMarketCode,
                                    orderManager.mTradeRecordQBPC.mTBBZ);
                    String xiwId = PbJYDataManager.getInstance()
                            .getCurrentTradeData().GetXWHFromMarket(mMarketCode);
                    orderManager.mTradeRecordQBPC.mGDZH = gudongId;
                    orderManager.mTradeRecordQBPC.mXWH = xiwId;
                    orderManager.mTradeRecordQBPC.mSJType = '0';
                    orderManager.mTradeRecordKJFS.mGDZH = gudongId;
                    orderManager.mTradeRecordKJFS.mXWH = xiwId;
                    orderManager.mTradeRecordKJFS.mSJType = '0';
                    orderManager.mTradeRecordKJFS.mTBBZ = mTBBZ;
                    // KJFS_ZDCD_TIME_QH (default 10) is shown in the dialog as a time reminder.
                    int effectiveTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);

                    if (alertDialog2 != null) {
                        alertDialog2.dismiss();
                    } else {
                        alertDialog2 = new PbAlertDialog(getActivity())
                                .builder();
                    }
                    alertDialog2.clear();
                    boolean isXDCDFS = PbPreferenceEngine.getInstance().getBoolean(
                            "MySettingConfig", "Is_XDCDFS_Set_QH", true);
                    if (!isXDCDFS) {
                        // The order-number list is cleared before the close leg is sent, so it
                        // holds only this reverse's numbers.
                        orderManager.mTradeWTBHArray.clear();
                        orderManager.requestWTWithFlag(orderManager.mTradeRecordQBPC, false, true, this);
                    } else {

                        alertDialog2
                                .setTitle("委托确认")
                                .setOptionInfo(bundleName,
                                        orderManager.mTradeRecordQBPC.mStockCode,
                                        orderManager.mTradeRecordQBPC.mWTPrice,
                                        orderManager.mTradeRecordQBPC.mWTSL,
                                        null)
                                .setOptionJYLX(optionJYLX2).setKJFS()
                                .setOptionInfo_fs(bundleName,
                                        orderManager.mTradeRecordKJFS.mStockCode,
                                        orderManager.mTradeRecordKJFS.mWTPrice,
                                        orderManager.mTradeRecordKJFS.mWTSL)
                                .setOptionJYLX_fs(optionJYLX1)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setTimeReminder(
                                        PbSTD.IntToString(effectiveTime))
                                .setPositiveButton("确认快捷反手",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                                                orderManager.mTradeWTBHArray.clear();
                                                orderManager
                                                        .requestWTWithFlag(
                                                                orderManager.mTradeRecordQBPC,
                                                                false,
                                                                true,
                                                                PbNewTradeOrderFragment.this);
                                                MethodInfo.onClickEventEnd();
                                            }
                                        })
                                .setNegativeButton("取消",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                                                MethodInfo.onClickEventEnd();
                                            }
                                        }).show();
                    }
                }
            }
        }
    }

    private void handleStopProfitMessage(Message msg) {
        // The dialog opens only after PbYTZUtils.checkCondition calls back for the current login
        // type; with no user nothing happens.
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (null != currentUser) {
            String loginType = currentUser.getLoginType();
            PbYTZUtils.checkCondition(loginType, () -> this.showStopLossProfitDialog(msg.arg1));
        }
    }

    private void showStopLossProfitDialog(int pos) {
        // With no stop-profit/stop-loss entry on the row, the add page opens directly. Otherwise a
        // dialog offers add, modify or cancel. A missing CCRQ becomes "2".
        orderManager.mPos = pos;
        if (orderManager.mListData_CC != null) {

            JSONArray data;
            data = (JSONArray) orderManager.mListData_CC.get("data");
            if (data == null || orderManager.mPos > data.size() - 1)
                return;
            int jzszypo_size = 0;
            JSONObject record = (JSONObject) data.get(orderManager.mPos);
            int count = data.size();

            if (orderManager.mPos < count) {
                Object obj = record.get(PbSTEPDefine.STEP_BD_ZSZY);
                if (obj != null) {
                    orderManager.mJZSZYArray = (JSONArray) obj;
                    jzszypo_size = orderManager.mJZSZYArray.size();
                }
                if (jzszypo_size <= 0) {
                    String code = record
                            .getAsString(PbSTEPDefine.STEP_HYDM);
                    String marketCode = record
                            .getAsString(PbSTEPDefine.STEP_SCDM);

                    StringBuffer outStricCode = new StringBuffer();
                    StringBuffer outsStrMarket = new StringBuffer();
                    String strMarket = String
                            .valueOf(PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                                    marketCode, code, outStricCode, outsStrMarket));
                    String CCFX = record
                            .getAsString(PbSTEPDefine.STEP_MMLB);
                    String PPFlag = record
                            .getAsString(PbSTEPDefine.STEP_CCRQ);
                    if (PPFlag == null) {
                        PPFlag = "2";
                    }

                    PbYTZUtils.startZXZYTransactionActivity(mActivity, true, strMarket, outStricCode.toString(), "web0/modules/stopProfit/index.html#/slAdd?", CCFX, PPFlag, null);
                } else if (jzszypo_size > 0) {
                    String code = record
                            .getAsString(PbSTEPDefine.STEP_HYDM);
                    String marketCode = record
                            .getAsString(PbSTEPDefine.STEP_SCDM);

                    StringBuffer outStricCode = new StringBuffer();
                    StringBuffer outsStrMarket = new StringBuffer();
                    String strMarket = String
                            .valueOf(PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                                    marketCode, code, outStricCode, outsStrMarket));
                    String CCFX = record
                            .getAsString(PbSTEPDefine.STEP_MMLB);
                    String ppFlagValue = record
                            .getAsString(PbSTEPDefine.STEP_CCRQ);
                    String PPFlag = ppFlagValue != null ? ppFlagValue : "2";

                    PbAlertDialog myDialog2 = new PbAlertDialog(getContext()).builder().setMsg("该合约已存在止损止盈").setCancelable(true).setCanceledOnTouchOutside(false).setButton1("新增", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbNewTradeOrderFragment.class);
                            PbYTZUtils.startZXZYTransactionActivity(mActivity, true, strMarket, outStricCode.toString(), "web0/modules/stopProfit/index.html#/slAdd?", CCFX, PPFlag, null);
                            MethodInfo.onClickEventEnd();
                        }
                    }).setButton2("修改", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbNewTradeOrderFragment.class);
                            PbYTZUtils.startZSZYListPage(mActivity, "web0/modules/stopProfit/index.html#/mobileList/1");
                            MethodInfo.onClickEventEnd();
                        }
                    }).setButton3("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, PbNewTradeOrderFragment.class);
                            MethodInfo.onClickEventEnd();
                        }
                    });
                    myDialog2.show();
                }

            }
        }
    }
    boolean flagB = false;
    int countE = 0;

    /**
     * 显示撤单对话框
     *
     * @param position 委托列表中的位置
     * @param isCD     :true:使用GetDRWT_CD列表  false:使用GetDRWT列表
     */
    private void showCancelOrderDialog(final int position, boolean isCD) {
        PbJYDataManager.getInstance().resetOnlineTime();

        // Builds a cancel record from the order row. The cancel quantity is WTSL minus CJSL, with
        // empty values counted as 0: 10 ordered and 4 filled gives 6. The name-table name replaces
        // the row's name when found, and options are shown without their code.
        JSONObject item = null;
        JSONArray tempDrwt;
        PbTradeLocalRecord data = new PbTradeLocalRecord();

        // isCD chooses the cancellable list or the data array of the full order list; a missing
        // list or an index past its end returns.
        if (isCD) {
            tempDrwt = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        } else {
            JSONObject tempObj = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            if (tempObj == null || (tempDrwt = (JSONArray) tempObj.get("data")) == null) {
                return;
            }
        }

        if (tempDrwt == null)
            return;

        if (position > tempDrwt.size() - 1) {
            return;
        }

        item = (JSONObject) tempDrwt.get(position);

        if (item == null) {
            return;
        }

        data.mStockCode = item.getAsString(PbSTEPDefine.STEP_HYDM);
        data.mStockMC = item.getAsString(PbSTEPDefine.STEP_HYDMMC);
        data.mWTBH = item.getAsString(PbSTEPDefine.STEP_WTBH);
        data.mWTSHJ = item.getAsString(PbSTEPDefine.STEP_WTRQ);
        data.mMarketCode = item.getAsString(PbSTEPDefine.STEP_SCDM);
        data.mXWH = PbTradeData.getXWH(data.mMarketCode, item.getAsString(PbSTEPDefine.STEP_XWH));
        data.mXDXW = item.getAsString(PbSTEPDefine.STEP_XDXW);
        data.mWTZT = item.getAsString(PbSTEPDefine.STEP_WTZT);
        data.mWTZTMC = item.getAsString(PbSTEPDefine.STEP_WTZTMC);

        StringBuffer marketCode = new StringBuffer();
        StringBuffer stockCode = new StringBuffer();
        short hqMarketId = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(data.mMarketCode, data.mStockCode, marketCode, stockCode);
        String hqCode = marketCode.toString();

        boolean isOption = false;
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(hqMarketId);
        if (null != nameTable) {
            PbNameTableItem nameTableItem = new PbNameTableItem();
            nameTable.getItemData(nameTableItem, hqMarketId, hqCode);
            if (null != nameTableItem) {
                isOption = PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag);
                data.mStockMC = nameTableItem.ContractName;
            }
        }

        data.mWTPrice = item.getAsString(PbSTEPDefine.STEP_WTJG);
        data.mWTSL = item.getAsString(PbSTEPDefine.STEP_WTSL);

        String possibleWithdraw = null;
        String tempPossibleWithdraw = item.getAsString(PbSTEPDefine.STEP_CJSL);
        int iWTSL = 0;
        if (data.mWTSL != null) {
            if (data.mWTSL.length() == 0) {
                data.mWTSL = "0";
            }
            iWTSL = (int) PbSTD.StringToValue(data.mWTSL);
        }
        int iPossibleWithdraw = 0;
        if (tempPossibleWithdraw != null) {
            iPossibleWithdraw = (int) PbSTD.StringToValue(tempPossibleWithdraw.length() == 0 ? "0" : tempPossibleWithdraw);
        }
        possibleWithdraw = PbSTD.IntToString(iWTSL - iPossibleWithdraw);

        String tempWtCdLb = item.getAsString(PbSTEPDefine.STEP_KZZD);
        if (TextUtils.isEmpty(data.mGDZH)) {
            data.mGDZH = PbTradeData.getGDZH(data.mMarketCode, data.mTBBZ, item.getAsString(PbSTEPDefine.STEP_GDH));
        }
        final String wtLb = tempWtCdLb;

        if (alertDialog2 != null) {
            alertDialog2.dismiss();
        } else {
            alertDialog2 = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog2.clear();
        // The request number goes to mRequestCode[12] in both modes. The reply arrives as
        // Func_WTCD in onDataAllReturn.
        boolean isAlertWithInfo = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
        if (!isAlertWithInfo) {
            orderManager.mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver,
                    data.mWTBH, data.mWTSHJ, data.mGDZH, data.mMarketCode, data.mStockCode, data.mXWH,
                    data.mXDXW, wtLb);
        } else {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("委托编号:");
            arrayList.add(data.mWTBH);
            arrayList.add("委托日期:");
            arrayList.add(data.mWTSHJ);
            arrayList.add("委托状态:");
            arrayList.add(data.mWTZTMC);
            arrayList.add("合约名称:");
            arrayList.add(isOption ? data.mStockMC : data.mStockMC + " (" + data.mStockCode + ")");
            arrayList.add("委托价格:");
            arrayList.add(data.mWTPrice);
            arrayList.add("撤单数量:");
            arrayList.add(possibleWithdraw);
            alertDialog2.setTitle("撤单确认")
                    .setSelfDefinedTenTxt(arrayList)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                            orderManager.mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver,
                                    data.mWTBH, data.mWTSHJ, data.mGDZH, data.mMarketCode, data.mStockCode, data.mXWH,
                                    data.mXDXW, wtLb);
                            // After confirming, the watchdog dialog waits for the cancel reply.
                            alertDialog2.reSetSelfDefinedTenTxt();
                            orderManager.mIsWTCDSucess = false;
                            showCircleProgress(mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentCid());
                            MethodInfo.onClickEventEnd();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
                    alertDialog2.reSetSelfDefinedTenTxt();
                    MethodInfo.onClickEventEnd();
                }
            })
                    .show();
        }
    }

    /**
     * 显示改价对话框
     *
     * @param item 委托数据
     */
    private void showGaiJiaDialog(JSONObject item) {
        // Built once; each call loads the row and subscribes quotes for its contract, so
        // onDataPush can forward pushes to it.
        if (gaiJiaDialog == null) {
            gaiJiaDialog = new PbGaiJiaDialog(getActivity());
        }
        gaiJiaDialog.setContentWithJsonObj(item).show();
        orderManager.requestHQPushData(gaiJiaDialog.getHqSubsribeContract(), null);
    }

    private void noOp() {
    }

    /**
     * 重置现价并按索引刷新市价列表
     */
    private void refreshMarketList(int indexPosition) {
        // Clears the typed price on the keyboard, then reloads the market list for the given
        // market id.
        codePriceKeyBoard.resetXianJia();
        marketList = orderManager.getMarket(indexPosition);
        codePriceKeyBoard.updateSJListView(marketList);
    }

    /**
     * 获取底部虚拟导航栏的高度
     */
    public int getVirtualBarHeight() {
        // Real display height from a reflective getRealMetrics call minus the app display height;
        // it is 0 when reflection fails. Example: 2340 minus 2214 gives 126.
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        int realHeight = 0;
        try {
            Class<?> displayClass = Class.forName("android.view.Display");

            Method mGetRealMetrics = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);

            mGetRealMetrics.invoke(d, realDisplayMetrics);

            int realHeight1 = realDisplayMetrics.heightPixels;
            int displayHeight = windowManager.getDefaultDisplay().getHeight();
            realHeight = realHeight1 - displayHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }

    @Override
    public void expandContent() {
        // These IExpandingListLayout methods delegate to expandingLayoutManager, which initView
        // builds, so they need the view to exist.
        expandingLayoutManager.expandContent();
    }

    @Override
    public void collapseContent() {
        expandingLayoutManager.collapseContent();
    }

    @Override
    public void switchExpanding() {
        expandingLayoutManager.switchExpanding();
    }

    @Override
    public boolean isContentExpanded() {
        return expandingLayoutManager.isContentExpanded();
    }

    @Override
    public boolean isContentExpanding() {
        return expandingLayoutManager.isContentExpanding();
    }

    @Override
    public void setOnExpandingFinishedListener(IExpandingListLayout.OnExpandingListener listener) {
        expandingLayoutManager.setOnExpandingFinishedListener(listener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Listens for the CHANGE_THEME action on the application context's LocalBroadcastManager
        // until onDetach.
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeChangeReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    /**
     * Recolors every page that exists. The fragments are recolored only when they have a holder
     * and are attached. Tabs are colored by their selection state.
     */
    @Override
    public void onThemeChanged() {
        ((PbTradeDetailActivity) getActivity()).setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
        viewHolder.onThemeChanged();
        if (ccView != null) {
            ccView.initViewColors();
            ccView.notifyDataSet();
        }
        if (kcView != null) {
            kcView.initViewColors();
            kcView.notifyDataSet();
        }
        if (entrustFragment != null) {
            EntrustViewHolder entrustViewHolder = entrustFragment.getCurrentHolder();
            if (entrustViewHolder != null && entrustFragment.getActivity() != null) {
                entrustViewHolder.initViewColors();
                entrustViewHolder.notifyDataSetChanged();
            }
        }
        if (dealingsFragment != null) {
            DealingsViewHolder dealingsViewHolder = dealingsFragment.getCurrentHolder();
            if (dealingsViewHolder != null && dealingsFragment.getActivity() != null) {
                dealingsViewHolder.initViewColors();
                dealingsViewHolder.notifyDataSetChanged();
            }
        }
        if (selfView != null) {
            selfView.initViewColors();
            selfView.updateData();
        }
        if (mxView != null) {
            mxView.initJyMxViewColors();
            mxView.notifyDataChanged();
        }
        if (trendLineView != null) {
            trendLineView.initViewColors();
            trendLineView.updateAllView();
        }
        if (alertDialog2 != null) {
            alertDialog2.initViewColors();
        }
        if (viewHolder.getConditionAlertView().getVisibility() == View.VISIBLE) {
            viewHolder.setConditionAlertTheme();
        }
        viewHolder.getTabLayout().setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        viewHolder.getViewPager().setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        for (int i = 0; i < viewHolder.getTabLayout().getTabCount(); i++) {
            TabLayout.Tab tabAt = viewHolder.getTabLayout().getTabAt(i);
            TextView tabTextView = (TextView) tabAt.getCustomView().findViewById(R.id.tab_text);
            if (tabAt.isSelected()) {
                tabTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            } else {
                tabTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
        }
    }

    /**
     * Debounced work for entrust reports, posted by scheduleDRWTUpdate on the base handler.
     */
    class UpdateDRWTRunnable implements Runnable {
        int popWindowType;
        JSONObject drwtObject;

        public UpdateDRWTRunnable() {
        }

        public UpdateDRWTRunnable(JSONObject object, int type) {
            setData(object, type);
        }

        public void setData(JSONObject o, int type) {
            drwtObject = o;
            popWindowType = type;
        }

        /**
         * Shows the report's popup, reloads both order lists and the red-spot count, refreshes the
         * visible page, checks a pending reverse open, then refreshes price buttons, openable
         * quantity and funds.
         */
        @Override
        public void run() {
            ((PbBaseActivity) mActivity).processPopWindow(drwtObject, popWindowType);
            orderManager.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
            orderManager.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            sendDRWTCDMessage(" update DRWT runnable");

            // Tags 1 and 2 recompute the hold list and refresh kcView; tag 0 reloads positions.
            if (currentTab == 1 || currentTab == 2) {
                refreshHoldList();
                refreshKcView();
            }
            if (currentTab == 0) {
                updatePositionList();
            }

            requestKJFSOpen();

            viewHolder.updateOrderPriceBtn(false);
            startRequestKMSLTimer(100L);
            orderManager.updateZJData();
            viewHolder.updateZJView();
        }
    }

    /**
     * Owner, receiver and pager id are all the futures order page id, so replies addressed to this
     * page reach this fragment.
     */
    @Override
    protected int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD;
    }

    @Override
    protected int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD;
    }

    @Override
    protected int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD;
    }

    @Override
    public boolean onPreProcessMsg(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {
        return true;
    }

    @Override
    public void onDataRepReturn(JSONObject jData, int moduleId, int reservId, int functionNO, int size, int requestNO, int errorNo) {

    }

    /**
     * Watches the contract box. It toggles the clear button, filters search results when the text
     * really changed, and drops the loaded contract when the user edits its name.
     */
    private class OptionTextWatcher implements android.text.TextWatcher {
        private String lastText;
        private PbAutoCompleteTextView autoCompleteView;

        OptionTextWatcher(PbAutoCompleteTextView view) {
            super();
            autoCompleteView = view;
            PbLog.d("OptionTextWatcher:init");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The text before the change, compared in afterTextChanged.
            lastText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                viewHolder.getClearTextBtn().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getClearTextBtn().setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // False when either text is null, so filtering then runs.
            boolean isLastContentEqual = lastText == null || autoCompleteView.getText() == null ? false : lastText.equals(autoCompleteView.getText().toString());

            // 内容未变化时不重复进行过滤
            if (autoCompleteView.getThreshold() < 100 && !isLastContentEqual && contactNameSearchAdapter != null) {
                // Filtering is asynchronous: the result list shows when there are matches and
                // hides otherwise, and the top margin is computed the first time.
                contactNameSearchAdapter.getFilter().filter(viewHolder.getContractName().getText(), new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        PbLog.d("PbNewTradeOrderFragment", "onFilterComplete=" + count);
                        if (count > 0) {
                            if (viewHolder.searchLayoutTopMargin == 0.0f) {
                                viewHolder.refreshSearchLayoutMarginTop();
                            }
                            viewHolder.getContractNameContainerActual().setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.getContractNameContainerActual().setVisibility(View.GONE);
                        }
                    }
                });
                contactNameSearchAdapter.notifyDataSetChanged();
            }

            // Keeps the cursor at the end after every change.
            if (autoCompleteView.getText() != null) {
                int pos = autoCompleteView.getText().length();
                autoCompleteView.setSelection(pos);
            }
            // selectSelfStock sets mSelfSearch to skip one clearing pass, and it is reset here.
            if (!orderManager.mSelfSearch) {
                if (lastText != null && !lastText.isEmpty()) {
                    // Clears the contract only when the length changed and the previous text was
                    // the loaded contract's name. Example: editing "ab2405" to "ab240" drops the
                    // contract, stops the openable-quantity timer and clears the views.
                    if (lastText.length() != autoCompleteView.length()) {
                        if (orderManager.mOptionCodeInfo != null && orderManager.mOptionData != null && orderManager.mOptionData.ContractName.equals(lastText)) {
                            orderManager.mOptionCodeInfo = null;
                            orderManager.mOptionData = null;
                            PbGlobalData.getInstance().setCurrentOption(orderManager.mOptionCodeInfo);
                            resetFokFakStatus();
                            stopRequestKMSLTimer();
                            viewHolder.clearOptionViews(ccView, codePriceKeyBoard, mxView, trendLineView);
                        }
                    }
                }
            } else {
                orderManager.mSelfSearch = false;
            }
        }
    }
}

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

/**
 * This is the order entry page. It owns the pop-up keyboards for the contract name, the bottom
 * pager of detail views, and a theme change listener.
 */
@Instrumented
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {

    /**
     * This is set to true once fast search is launched from the letter keyboard.
     */
    boolean fastSearchStarted = false;
    boolean statusFlag = false;

    public static final String TAG = "PbNewTradeOrderFragment";

    BroadcastReceiver broadcastReceiver;

    private Dialog orderDialog;
    private RotateAnimation refreshAnimation;
    //数据管理
    private TradeOrderManager orderManager;
    //展开收起
    private FutureExpandingLayoutManager expandingLayoutManager;

    private PbGaiJiaDialog gaiJiaDialog;
    private boolean isDataLoaded;
    private int zmKeyboardHeight;

    /**
     * The context is held through a WeakReference, so this field alone does not keep the activity
     * alive.
     */
    private WeakReference<Context> activityRef;

    private PbQhContactNameSearchAdapter contactNameSearchAdapter;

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
    private ViewPager.OnPageChangeListener pageChangeListener;


    private TabLayout.OnTabSelectedListener tabSelectedListener;

    private boolean directBack;
    private PbQHTradeEntrustFragment entrustFragment;            // 委托信息
    private PbQHTradeDealingsFragment dealingsFragment;        // 成交信息

    private PbThemeChangeReceiver themeChangeReceiver;

    private PbNewQHStockZMKeyBoard qhKeyBoard;
    private PbAlertDialog alertDialog;

    private Timer refreshTimer;

    private ArrayList<String> marketList;
    private PbQhMxView mxView;
    private PbQhTrendLineView trendLineView;
    private PbQhSelfView selfView;
    private PbQhCCView ccView;
    private PbQhKCView kcView;
    UpdateDRWTRunnable updateDrwtRunnable;

    private PbZSZYAlertDialog zszyAlertDialog;
    private Dialog circleProgressDialog;


    private PbTradeOrderCountKeyBoard countKeyBoard;
    private PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;
    private PbNewStockDigitKeyBoard digitKeyBoard;
    private int currentTab = -1;

    public int mViewDefaultSwitcherIndex = -1;


    private boolean hqEnabled = false;

    private Timer countdownTimer = null;
    public Timer mWTtimer = null;


    private View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The MethodInfo enter and end calls bracket the whole handler, so the key handling
            // must stay between them.
            MethodInfo.onClickEventEnter(v, PbNewTradeOrderFragment.class);
            // Every key on both pop-up keyboards edits the contract name field in the view holder,
            // whichever keyboard the key belongs to.
            applyKeyInput(v, PbNewTradeOrderFragment.this.viewHolder.getContractName());
            MethodInfo.onClickEventEnd();
        }

        private void applyKeyInput(View v, EditText editText) {
            int id = v.getId();
            // Any key except fast search and confirm clears the letter keyboard's reset state
            // first. Those two keys act on what was already typed, so clearing before them would
            // drop it.
            if (qhKeyBoard != null && id != R.id.btn_zm_fastsearch && id != R.id.btn_zm_confirm) {
                qhKeyBoard.clearWhenReset();
            }

            if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2 || id == R.id.btn_digit_3 || id == R.id.btn_digit_4 ||
                    id == R.id.btn_digit_5 || id == R.id.btn_digit_6 || id == R.id.btn_digit_7 || id == R.id.btn_digit_8 || id == R.id.btn_digit_9) {
                String num = ((TextView) v).getText().toString();
                // If the field is empty its text is replaced, otherwise the key text is appended.
                // Either way the result is the old text plus the key, e.g. "12" then key "3" gives
                // "123".
                if (!(editText.getText().length() > 0)) {
                    editText.setText(num);
                } else {
                    editText.setText(editText.getText().toString() + num);
                }

            } else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601 || id == R.id.btn_digit_000 || id == R.id.btn_digit_002 || id == R.id.btn_digit_300) {
                String num = ((TextView) v).getText().toString();
                if (!(editText.getText().length() > 0)) {
                    editText.setText(num);
                } else {
                    editText.setText(editText.getText().toString() + num);
                }
            } else if (id == R.id.btn_digit_confirm) {
                // Confirm only closes the digit keyboard. The typed text is left as it is.
                digitKeyBoard.dismiss();
            } else if (id == R.id.pb_next_setting) {
                digitKeyBoard.dismiss();
            } else if (id == R.id.btn_digit_del) {
                // The length check keeps substring from being called on an empty field. Each press
                // removes exactly one trailing character, so "IF2" becomes "IF".
                if (editText.getText().length() > 0) {
                    String text = editText.getText().toString();
                    editText.setText(text.substring(0, text.length() - 1));
                }
            } else if (id == R.id.btn_digit_back) {
                // back key does nothing here
            } else if (id == R.id.btn_digit_ABC) {
                // The digit keyboard is closed before the letter keyboard opens, so only one of
                // them is shown at a time.
                digitKeyBoard.dismiss();
                // The letter keyboard is built only once and reused after that. Reuse goes through
                // ResetKeyboard so it is bound to the current field again.
                if (qhKeyBoard == null) {
                    qhKeyBoard = new PbNewQHStockZMKeyBoard(mActivity, keyboardClickListener, editText, false, R.layout.pb_qh_contract_name_search_zm_keyboard);
                    // The height is measured only when the keyboard is first built. Later shows
                    // reuse the stored value.
                    zmKeyboardHeight = measurePopupHeight(qhKeyBoard);
                    qhKeyBoard.setOutsideTouchable(true);
                    // A pop-up that cannot take focus leaves focus with the window underneath.
                    // Outside touches still reach that window because of the setting above.
                    qhKeyBoard.setFocusable(false);
                    // Both keyboards are anchored at the bottom centre of the same parent layout,
                    // so switching between them keeps them in the same place.
                    qhKeyBoard.showAtLocation(viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    // Outside touch and focus are set again on every show, so a reused keyboard
                    // behaves the same as a new one.
                    qhKeyBoard.ResetKeyboard(editText);
                    qhKeyBoard.setOutsideTouchable(true);
                    qhKeyBoard.setFocusable(false);
                    qhKeyBoard.showAtLocation(viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btn_digit_clear) {
                // Clearing an already empty field is skipped, so no needless text change is fired.
                if (editText.getText().length() > 0) {
                    editText.setText("");
                }
            } else if (id == R.id.btn_sz_0 || id == R.id.btn_sz_1 || id == R.id.btn_sz_2 || id == R.id.btn_sz_3 || id == R.id.btn_sz_4 || id == R.id.btn_sz_5 ||
                    id == R.id.btn_sz_6 || id == R.id.btn_sz_7 || id == R.id.btn_sz_8 || id == R.id.btn_sz_9) {
                String num = ((Button) v).getText().toString();
                if (!(editText.getText().length() > 0)) {
                    editText.setText(num);
                } else {
                    editText.setText(editText.getText().toString() + num);
                }
            } else if (id == R.id.btn_sz_gan) {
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
                String num = ((Button) v).getText().toString();
                if (!(editText.getText().length() > 0)) {
                    editText.setText(num);
                } else {
                    editText.setText(editText.getText().toString() + num);
                }
            } else if (id == R.id.btn_zm_space) {
                if (!(editText.getText().length() > 0)) {
                    editText.setText(" ");
                } else {
                    editText.setText(editText.getText().toString() + " ");
                }
            } else if (id == R.id.btn_zm_fastsearch) {
                Intent intent = new Intent();
                // The fast search screen is opened through the UI manager with a new empty intent.
                PbUICommand uiCommand = new PbUICommand(802313, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(uiCommand);
                // The flag is set before the search layout is hidden, so anything that checks it
                // during or after hiding sees that fast search has started.
                fastSearchStarted = true;
                hideSearchLayout();

            } else if (id == R.id.btn_zm_confirm) {
                // Confirm takes the first entry of the search results, at index 0.
                selectSearchResult(0);
            } else if (id == R.id.btn_zm_123) {
                // The letter keyboard is closed before the digit keyboard is shown, which mirrors
                // the switch in the other direction.
                qhKeyBoard.dismiss();

                // The digit keyboard is also built once and reused, and it is bound again to the
                // current field through ResetKeyboard.
                if (digitKeyBoard == null) {
                    digitKeyBoard = new PbNewStockDigitKeyBoard(mActivity, keyboardClickListener, editText);
                    digitKeyBoard.setOutsideTouchable(true);
                    digitKeyBoard.setFocusable(false);
                    digitKeyBoard.showAtLocation(viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    digitKeyBoard.ResetKeyboard(editText);
                    digitKeyBoard.setOutsideTouchable(true);
                    digitKeyBoard.setFocusable(false);
                    digitKeyBoard.showAtLocation(viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

            }
        }
    };

}

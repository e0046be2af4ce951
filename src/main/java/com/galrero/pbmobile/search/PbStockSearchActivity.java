/*
 * Runs the stock search screen: text typed through custom letter and digit popup keyboards drives
 * a search whose results refill a list, and a tab strip switches between a search-history list and
 * three quick-search fragments. Each text change goes through updateSearchViews, which picks the
 * visible views from whether the field is empty and from bIsShowHQFragment, then through
 * runSearch, whose results come back through the listener set in initViews. Picking a result adds
 * it to mHistoryList, saves that list to a binary file and opens the stock detail page through a
 * UI command. mHistoryList always ends with a null entry that stands for the "clear history" row,
 * and loading, saving, adding and clicking all depend on it. onPreCreated must run initSearchData,
 * initViews and initListViews in that order, and onResume asks for the letter keyboard again after
 * a delay.
 */
package com.galrero.pbmobile.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbNewStockZMKeyBoard;
import com.galrero.pbmobile.hq.PbQHQQSelectAllFragment;
import com.galrero.pbmobile.hq.PbQHSelectAllFragment;
import com.galrero.pbmobile.hq.PbQQSelectAllFragment;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSearchManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

import org.apache.http.util.EncodingUtils;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 搜索页面：代码/字母搜索、搜索历史及期权、期货快搜。
 */
@Instrumented
public class PbStockSearchActivity extends PbBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

    /**
     * Message code handled by mHandler; it switches the field back to the system soft keyboard.
     */
    private static final int MSG_SHOW_SOFT_INPUT = 10001;
    /**
     * Message code sent with a 500 ms delay from scheduleRefresh so the custom letter keyboard
     * appears after the page resumes.
     */
    private static final int MSG_SHOW_LETTER_KEYBOARD = 54321;
    /**
     * File read by loadSearchHistory and written by saveSearchHistory; it holds a 2-byte record
     * count followed by length-prefixed records.
     */
    public static final String FILENAME_SEARCH_HISTORY = "pb_searchhistory.dat";
    public static final int MAX_COUNT_SEARCH_RESULT = 100;

    /**
     * Both popup keyboards are created on first use and then reused through ResetKeyboard. Both
     * send their key presses to keyBoardClickListener.
     */
    private PbNewStockZMKeyBoard mZMKeyBoard;
    private PbNewStockDigitKeyBoard mATTKeyBoard;

    private Context mSelf;

    /**
     * Shared search singleton, set in initSearchData; initViews registers the result listener on
     * it, so it must already be set by then.
     */
    private PbSearchManager mSearchManager;
    /**
     * Backing list of mResultAdapter; the search result listener clears and refills this same
     * instance, so the adapter never needs a new list.
     */
    private ArrayList<PbStockSearchDataItem> mResultList;
    private PbStockSearchAdapter mResultAdapter;
    private ListView lv_fast_search_result;
    private ListView lv_fast_search_history;
    private PbStockSearchAdapter mHistoryAdapter;
    /**
     * History entries in file order, always followed by one null entry that the history list shows
     * as its "clear" row. The history adapter keeps this reference, which is why loadSearchHistory
     * clears and refills the list rather than replacing it.
     */
    private ArrayList<PbStockSearchDataItem> mHistoryList;
    private TextView mTitle;

    private HorizontalScrollView mHeadScroll;
    private RadioGroup mHeadbar;
    private RadioGroup mHeadScrollBar;
    /**
     * Tab titles in the order the tabs were added. Index i is the RadioButton id and also the case
     * value in onCheckedChanged.
     */
    private ArrayList<String> titles;

    private View mFastSearchLayout;
    private View mSearchFrameLayout;
    private View tvCancelView;
    private EditText etPublicEdit;
    private ImageView ivDelete;
    /**
     * Used only by switchFragment to add, hide and show the three quick-search fragments inside
     * search_framelayout.
     */
    private FragmentManager fragmentManager3;
    private PbQQSelectAllFragment mQQFragment ;
    private PbQHSelectAllFragment mQHFragment ;
    private PbQHQQSelectAllFragment mQHQQFragment ;
    /**
     * Theme id in effect when the views were last colored; onResume compares it with the current
     * one to decide whether to recolor.
     */
    private String mCurrentThemeId;

    /**
     * True while a quick-search fragment tab is selected; updateSearchViews reads it to choose
     * between the history list and the fragment frame when the field is empty.
     */
    private boolean bIsShowHQFragment = false;
    /**
     * Also installed as mBaseHandler in initViews and wrapped in the ResultReceiver passed to
     * showSoftInput.
     */
    PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Message.getData() creates an empty Bundle when none is attached, so the empty
            // delayed keyboard message still gets past this check.
            if(bundle == null)
            {
                return;
            }
            // preHandleMessage comes from the base class and can stop a message here, before the
            // switch below.
            if (!preHandleMessage(msg)){
                return;
            }

            // These three values are read and dropped; only jData is assigned, and no case below
            // uses it.
            bundle.getInt("moduleId");
            bundle.getInt("reservId");
            bundle.getInt("functionNO");
            JSONObject jObject = (JSONObject) bundle.getSerializable("jData");

            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    PbStartupDataQuery.getInstance().checkHQDataReturn(null);
                    break;
                case MSG_SHOW_SOFT_INPUT:
                    showSoftInputMethod(etPublicEdit);
                    break;
                case MSG_SHOW_LETTER_KEYBOARD:
                    showLetterKeyBoard();
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * The setup steps must stay in this order: initSearchData sets mSearchManager and fills
     * mHistoryList, initViews uses mSearchManager and builds the tab strip, and initListViews
     * builds the adapters and then calls updateSearchViews, which touches views created by both of
     * the earlier steps.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_search_activity);
        // Keeps the system soft keyboard hidden on entry, because text input goes through the
        // custom popup keyboards.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mSelf = this;
        initSearchData();
        initViews();

        initListViews();

        applyThemeColors();
        // Recorded after the colors are applied so that onResume recolors only when the theme
        // changes later.
        mCurrentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
    }

    /**
     * Colors the page's fixed views by theme color id. reapplyTheme calls it again when the theme
     * changes.
     */
    private void applyThemeColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_fastsearch, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.include_search_head, "c_2_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.edit_public_head_middle, "c_2_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.edit_public_head_middle, "c_1_11");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.edit_public_head_middle, "c_1_11");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_hq_search_tv_cancel, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_search_headscroll, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider, "c_3_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_history, "c_1_7");
    }

    /**
     * Starts the search manager's list initialization, creates the result list and loads the saved
     * history. An InterruptedException from the manager is printed and setup carries on.
     */
    private void initSearchData() {

        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_SEARCH;

        try {
            mSearchManager = PbSearchManager.getInstance();
            mSearchManager.initSearchListAsync();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mResultList = new ArrayList<PbStockSearchDataItem>();

        loadSearchHistory();
    }

    /**
     * Builds the tab strip from code, not from the layout. The first tab is always the history
     * tab, and each quick-search tab is added only when its quote support check passes. Every
     * button is followed by a one-pixel divider, so button i is child 2*i of the group;
     * onCheckedChanged and applyTabBarThemeColors rely on that layout.
     */
    private void initSearchTabs()
    {
        mHeadScroll = (HorizontalScrollView) findViewById(R.id.pb_search_headscroll);
        mHeadScrollBar = new RadioGroup(this);
        mHeadScrollBar.setOrientation(LinearLayout.HORIZONTAL); // 横向
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.pb_hq_pixel101));
        mHeadScrollBar.setLayoutParams(layoutParams);
        titles = new ArrayList<String>();
        titles.add(getResources().getString(R.string.IDS_SouSuoJiLu));

        // Counts width units: 1 for the history tab, 1 for each plain quick-search tab and 1.4 for
        // the combined tab, which is drawn 1.4 times as wide.
        double btnCount = 1;
        if (PbGlobalData.getInstance().isHQSupport("6")) {
            titles.add(getResources().getString(R.string.IDS_Qqquicksearch));
            btnCount += 1;
        }

        if (PbGlobalData.getInstance().isHQSupport("8")){
            titles.add(getResources().getString(R.string.IDS_Qhquicksearch));
            btnCount += 1;
        }

        // The combined tab needs the same support check as the second quick-search tab and also a
        // non-empty market list from the main config.
        if (PbGlobalData.getInstance().isHQSupport("8"))
            if (PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg().size() > 0)
            {
                titles.add(getResources().getString(R.string.IDS_QhQqquicksearch));
                btnCount += 1.4;
            }

        // Example on a 1080 px wide screen with all four tabs: btnCount = 1 + 1 + 1 + 1.4 = 4.4,
        // so btnWidth = 245 and the combined tab is (int)(245 * 1.4) = 343, which gives 3 * 245 +
        // 343 = 1078 px in total.
        int btnWidth = (int)((double) getResources().getDisplayMetrics().widthPixels / btnCount);
        int btnHeight = (int) getResources().getDimension(R.dimen.pb_hq_pixel101);
        for(int i = 0; i < titles.size(); i++)
        {
            // 添加按钮
            RadioButton rbButton = new RadioButton(this);
            String title = titles.get(i);
            rbButton.setText(title);

            float xxNFont = getResources().getDimension(R.dimen.pb_xxh_font33);
            rbButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, xxNFont);
            rbButton.setGravity(Gravity.CENTER);
            // The id equals the title index, so checkedId in onCheckedChanged can be used directly
            // as an index into titles.
            rbButton.setId(i);
            RadioGroup.LayoutParams params = null;
            // The combined tab is recognized by its title text, matching the 1.4 weight added to
            // btnCount.
            if (getResources().getString(R.string.IDS_QhQqquicksearch).equals(title))
            {
                params = new RadioGroup.LayoutParams((int)(btnWidth*1.4), btnHeight);
            }
            else
            {
                params = new RadioGroup.LayoutParams(btnWidth, btnHeight);
            }
            // A transparent button drawable removes the radio circle, so only the colored text
            // shows which tab is selected.
            rbButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            rbButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            mHeadScrollBar.addView(rbButton, params);

            setTabClickListener(rbButton);

            // 添加分割线
            View mScrollView = new View(this);
            // The divider gets the same id as its button. applyTabBarThemeColors recolors every
            // non-button child whose id is not -1, so this id is what marks it as a divider.
            mScrollView.setId(i);
            RadioGroup.LayoutParams parmas = new RadioGroup.LayoutParams(1, RadioGroup.LayoutParams.MATCH_PARENT);
            parmas.gravity = Gravity.CENTER_VERTICAL;
            parmas.topMargin = 5;
            parmas.bottomMargin = 5;
            mScrollView.setLayoutParams(parmas);
            mScrollView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_2"));

            mHeadScrollBar.addView(mScrollView);
        }

        //设置布局参数
        mHeadScrollBar.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                PbViewTools.dip2px(this, getResources().getDimension(R.dimen.pb_hq_pixel101))));

        // Checks the first (history) tab before the listener is attached, so this initial
        // selection does not trigger onCheckedChanged.
        mHeadScrollBar.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        ((RadioButton) mHeadScrollBar.getChildAt(0)).setChecked(true);
        ((RadioButton) mHeadScrollBar.getChildAt(0)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        mHeadScrollBar.setOnCheckedChangeListener(this);

        mHeadScroll.addView(mHeadScrollBar);
    }

    /**
     * Adds a click check to the option and combined quick-search tabs. If no quote data of that
     * kind is held, it asks PbStartupDataQuery whether a quote query is running, passing true for
     * options and false for the combined tab. Tab switching itself is handled by onCheckedChanged.
     */
    private void setTabClickListener(RadioButton rbButton)
    {
        rbButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PbStockSearchActivity.class);
                if(rbButton.getText().equals(PbStockSearchActivity.this.getResources().getString(R.string.IDS_Qqquicksearch)))
                {
                    // Quote data is already present, so the startup query is not consulted.
                    if (PbHQDataManager.getInstance().getHQData_QQ().getNum() > 0)
                    {
                        MethodInfo.onClickEventEnd();
                        return;
                    }

                    if (PbStartupDataQuery.getInstance().checkHQQuerying(true))
                    {
                        MethodInfo.onClickEventEnd();
                        return;
                    }
                }
                else if(rbButton.getText().equals(PbStockSearchActivity.this.getResources().getString(R.string.IDS_QhQqquicksearch)))
                {
                    if (PbHQDataManager.getInstance().getHQData_QHQQ().getNum() > 0)
                    {
                        MethodInfo.onClickEventEnd();
                        return;
                    }

                    if (PbStartupDataQuery.getInstance().checkHQQuerying(false))
                    {
                        MethodInfo.onClickEventEnd();
                        return;
                    }
                }
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * Wires the cancel and delete buttons, the edit field's touch and text listeners and the
     * search result listener, creates the three quick-search fragments and finally builds the
     * tabs. Every return path in the click handlers below ends the MethodInfo event it entered.
     */
    private void initViews()
    {
        // Hands this handler to the base activity, which preHandleMessage in mHandler goes
        // through.
        mBaseHandler = mHandler;
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_SEARCH;
        mFastSearchLayout = findViewById(R.id.llayout_fastsearch);
        tvCancelView = findViewById(R.id.pb_hq_search_tv_cancel);
        tvCancelView.setVisibility(View.VISIBLE);
        tvCancelView.setOnClickListener(this);
        ivDelete = (ImageView)findViewById(R.id.img_public_search_edittext_delete);
        ivDelete.setOnClickListener(this);
        etPublicEdit = (EditText)findViewById(R.id.edit_public_head_middle);
        etPublicEdit.setVisibility(View.VISIBLE);
        // On finger-up the field switches to TYPE_NULL and the system keyboard is hidden, so only
        // the custom letter keyboard takes input. Returning false still lets the EditText handle
        // the touch itself.
        etPublicEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    etPublicEdit.setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(etPublicEdit);
                    showLetterKeyBoard();
                }
                return false;
            }
        });

        // Every change to the text, including each setText done by the custom keys, updates view
        // visibility and starts a new search with the full current text.
        etPublicEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String currentSearchTxt = etPublicEdit.getText().toString();
                boolean notEmpty = !currentSearchTxt.isEmpty();
                updateSearchViews(notEmpty);
                runSearch(currentSearchTxt);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Puts the cursor back at the end after each change, since the keyboard handlers
                // replace the whole text with setText.
                etPublicEdit.setSelection(s.length());
            }
        });

        // Results may arrive off the UI thread, so the list swap and the adapter notification are
        // posted with runOnUiThread. mResultAdapter is created later in initListViews, after this
        // listener is registered.
        mSearchManager.setOnResultListener(dataList -> runOnUiThread(() -> {
            mResultList.clear();
            mResultList.addAll(dataList);
            mResultAdapter.notifyDataSetChanged();
        }));

        fragmentManager3 = getSupportFragmentManager();
        mQQFragment = new PbQQSelectAllFragment();
        mQHQQFragment =  new PbQHQQSelectAllFragment();
        mQHFragment =  new PbQHSelectAllFragment();
        mSearchFrameLayout = findViewById(R.id.search_framelayout);

        // Runs last because it needs the views found above. onCheckedChanged, which it registers,
        // uses etPublicEdit and the fragments.
        initSearchTabs();
    }

    /**
     * Chooses visible views from two inputs. Non-empty text shows the result list and the delete
     * icon and hides the tab strip, history and fragment frame. Empty text shows the tab strip and
     * either the fragment frame, when bIsShowHQFragment is true, or the history title and list.
     */
    private void updateSearchViews(boolean notEmpty) {
        // The history list copies the title's visibility, so the two are always shown or hidden
        // together.
        mTitle.setVisibility((!bIsShowHQFragment && !notEmpty) ? View.VISIBLE : View.GONE);
        lv_fast_search_history.setVisibility(mTitle.getVisibility());
        lv_fast_search_result.setVisibility(notEmpty ? View.VISIBLE : View.GONE);
        mHeadScroll.setVisibility(notEmpty ? View.GONE : View.VISIBLE);
        mSearchFrameLayout.setVisibility(!notEmpty && bIsShowHQFragment ? View.VISIBLE : View.GONE);

        ivDelete.setVisibility(notEmpty ? View.VISIBLE : View.GONE);
    }

    /*
	 * 显示字母字符键盘
	 */
    private void showLetterKeyBoard() {
        // Guards the delayed keyboard message from onResume, which can arrive after finish() has
        // been called.
        if(this.isFinishing())return;
        // First call creates the letter keyboard bound to etPublicEdit; later calls rebind it with
        // ResetKeyboard and show the same instance again.
        if (mZMKeyBoard == null) {
            mZMKeyBoard = new PbNewStockZMKeyBoard(mSelf, keyBoardClickListener,
                    etPublicEdit,false);
            mZMKeyBoard.setOutsideTouchable(true);
            mZMKeyBoard.setFocusable(false);
            mZMKeyBoard.showAtLocation(mFastSearchLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
        }
        else
        {
            // Outside-touch and focus flags are set again on each show. A non-focusable popup
            // leaves focus on the page, so the edit field keeps its cursor.
            mZMKeyBoard.ResetKeyboard(etPublicEdit);
            mZMKeyBoard.setOutsideTouchable(true);
            mZMKeyBoard.setFocusable(false);
            mZMKeyBoard.showAtLocation(mFastSearchLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
        }
    }

	/*
	 * 显示数字键盘
	 */
    private void showDigitKeyBoard() {
        // Same lazy create-or-reset pattern as showLetterKeyBoard, but for the digit keyboard. It
        // is reached only through the keyboard switch key in keyBoardClickListener.
        if(this.isFinishing())return;
        if(mATTKeyBoard == null) {
            mATTKeyBoard = new PbNewStockDigitKeyBoard(mSelf, keyBoardClickListener,
                    etPublicEdit);
            mATTKeyBoard.setOutsideTouchable(true);
            mATTKeyBoard.setFocusable(false);
            mATTKeyBoard.showAtLocation(mFastSearchLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
        }
        else
        {
            mATTKeyBoard.ResetKeyboard(etPublicEdit);
            mATTKeyBoard.setOutsideTouchable(true);
            mATTKeyBoard.setFocusable(false);
            mATTKeyBoard.showAtLocation(mFastSearchLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
        }
    }
    /**
     * Hides the system soft keyboard for the field's window only when the input method manager
     * reports it active.
     */
    public void hideSoftInputMethod(EditText ed) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        boolean open = imm.isActive();// isOpen若返回true，则表示输入法打开
        if (open) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
        }
    }

    /**
     * Undoes the TYPE_NULL set by the touch listener so the system keyboard can type into the
     * field again, then focuses the field and forces the keyboard open with the cursor at the end.
     */
    public void showSoftInputMethod(EditText ed) {
        ed.setSelection(ed.getText().length());
        ed.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        ed.requestFocus();
        imm.showSoftInput(ed, InputMethodManager.SHOW_FORCED, new ResultReceiver(mHandler));
    }


    /**
     * Shared handler for both popup keyboards. Character keys append their label by replacing the
     * whole text, the delete key removes the last character, and the switch keys dismiss one
     * keyboard and show the other. Each setText fires the TextWatcher, so every key press starts a
     * new search.
     */
    private View.OnClickListener keyBoardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, PbStockSearchActivity.class);
            int id = v.getId();
            // The append step uses the key's own label text, so the ten digit keys share one
            // branch.
            if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2
                    || id == R.id.btn_digit_3 || id == R.id.btn_digit_4 || id == R.id.btn_digit_5
                    || id == R.id.btn_digit_6 || id == R.id.btn_digit_7 || id == R.id.btn_digit_8
                    || id == R.id.btn_digit_9) {
                TextView sz = (TextView) v;
                String digit = sz.getText().toString();
                if (etPublicEdit.getText().length() == 0) {
                    etPublicEdit.setText(digit);
                } else {
                    if (digit != null) {
                        String text = etPublicEdit.getText().toString() + digit;
                        etPublicEdit.setText(text);
                    }
                }
            } else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601 || id == R.id.btn_digit_000
                    || id == R.id.btn_digit_002 || id == R.id.btn_digit_300) {
                // These prefix keys append their whole label at once, the same way as a single
                // digit.
                TextView digitButton = (TextView) v;
                String digit = digitButton.getText().toString();
                if (etPublicEdit.getText().length() == 0) {
                    etPublicEdit.setText(digit);
                } else {
                    if (digit != null) {
                        String text = etPublicEdit.getText().toString() + digit;
                        etPublicEdit.setText(text);
                    }
                }
            } else if (id == R.id.pb_next_setting) {
                // Both the settings key and the confirm key only dismiss the digit keyboard; the
                // text is left as it is.
                mATTKeyBoard.dismiss();
            } else if (id == R.id.btn_digit_confirm) {
                mATTKeyBoard.dismiss();
            } else if (id == R.id.btn_digit_del) {// 删除
                // Does nothing on an empty field. Otherwise one trailing character is dropped, for
                // example "6000" becomes "600".
                int hqEdit_length = etPublicEdit.getText().length();
                if (hqEdit_length > 0) {
                    String text = etPublicEdit.getText().toString();
                    String textEdit = text.substring(0, text.length() - 1);
                    etPublicEdit.setText(textEdit);
                }
            } else if (id == R.id.btn_digit_ABC) {// 返回
                // Switches from the digit keyboard to the letter keyboard.
                mATTKeyBoard.dismiss();
                showLetterKeyBoard();
            } else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c
                    || id == R.id.btn_zm_d || id == R.id.btn_zm_e || id == R.id.btn_zm_f
                    || id == R.id.btn_zm_g || id == R.id.btn_zm_h || id == R.id.btn_zm_i
                    || id == R.id.btn_zm_j || id == R.id.btn_zm_k || id == R.id.btn_zm_l
                    || id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o
                    || id == R.id.btn_zm_p || id == R.id.btn_zm_q || id == R.id.btn_zm_r
                    || id == R.id.btn_zm_s || id == R.id.btn_zm_t || id == R.id.btn_zm_u
                    || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x
                    || id == R.id.btn_zm_y || id == R.id.btn_zm_z) {
                Button z = (Button) v;
                String zm = z.getText().toString();
                if (etPublicEdit.getText().length() == 0) {
                    etPublicEdit.setText(zm);
                } else {
                    if (zm != null) {
                        String text = etPublicEdit.getText().toString() + zm;
                        etPublicEdit.setText(text);
                    }
                }
            } else if (id == R.id.btn_sz_0 || id == R.id.btn_sz_1 || id == R.id.btn_sz_2
                    || id == R.id.btn_sz_3 || id == R.id.btn_sz_4 || id == R.id.btn_sz_5
                    || id == R.id.btn_sz_6 || id == R.id.btn_sz_7 || id == R.id.btn_sz_8
                    || id == R.id.btn_sz_9) {
                Button zm = (Button) v;
                String text = zm.getText().toString();
                if (etPublicEdit.getText().length() == 0) {
                    etPublicEdit.setText(text);
                } else {
                    if (text != null) {
                        String txt = etPublicEdit.getText().toString() + text;
                        etPublicEdit.setText(txt);
                    }
                }
            } else if (id == R.id.btn_sz_gan) { // -减号
                // Fixed characters are appended here instead of reading a label from the key.
                String text = "-";
                if (etPublicEdit.getText().length() == 0) {
                    etPublicEdit.setText(text);
                } else {
                    if (text != null) {
                        String txt = etPublicEdit.getText().toString() + text;
                        etPublicEdit.setText(txt);
                    }
                }
            } else if (id == R.id.btn_zm_space) { // 空格
                String text = " ";
                if (etPublicEdit.getText().length() == 0) {
                    etPublicEdit.setText(text);
                } else {
                    if (text != null) {
                        String txt = etPublicEdit.getText().toString() + text;
                        etPublicEdit.setText(txt);
                    }
                }
            } else if (id == R.id.btn_zm_123) {// 1.2.3.go...返回
                // Switches from the letter keyboard to the digit keyboard.
                mZMKeyBoard.dismiss();
                showDigitKeyBoard();
            } else if (id == R.id.btn_zm_confirm) {
                mZMKeyBoard.dismiss();
            }
            MethodInfo.onClickEventEnd();
        }
    };


    /**
     * Builds both lists once; the null checks keep existing adapters if the method runs again. It
     * must run after loadSearchHistory because the history adapter is built on mHistoryList. It
     * ends by finding the history title and applying the empty-text layout.
     */
    private void initListViews() {

        if (lv_fast_search_result == null) {
            lv_fast_search_result = (ListView) findViewById(R.id.fast_search_lv);
            // The false and true flags tell the adapter which of the two lists it is showing.
            mResultAdapter = new PbStockSearchAdapter(getApplicationContext(), mResultList, false);
            lv_fast_search_result.setAdapter(mResultAdapter);
            lv_fast_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MethodInfo.onItemClickEnter(view, position, PbStockSearchActivity.class);
                    // A visitor without a token whose config requires a login for the detail page
                    // gets the register page instead, and the item is neither recorded nor opened.
                    if (PbRegisterManager.getInstance().isVisitorWithoutToken()){
                        if (PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)){
                            PbRegisterManager.getInstance().showRegisterPage(false);
                            MethodInfo.onItemClickEnd();
                            return;
                        }
                    }
                    // The item is recorded in history before the detail page is opened, and
                    // addToHistory saves the file straight away.
                    PbStockSearchDataItem pbStockDataItem = mResultList.get(position);
                    addToHistory(pbStockDataItem);
                    // Clears the shared stock array before the detail page opens for this single
                    // item.
                    PbGlobalData.getInstance().mCurrentStockArray.clear();
                    Intent intent = new Intent();
                    intent.putExtra("market", pbStockDataItem.market);
                    intent.putExtra("code", pbStockDataItem.code);
                    intent.putExtra("groupflag", pbStockDataItem.groupFlag);
                    // Market, code and group flag are the only fields the detail page receives.
                    PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, PbStockSearchActivity.this, intent, false);
                    PbUIManager.getInstance().execUICommand(uiCommand);
                    MethodInfo.onItemClickEnd();
                }
            });
        }
        if (lv_fast_search_history == null) {
            lv_fast_search_history = (ListView) findViewById(R.id.lv_fast_search_history);
            // Uses the same list instance that loadSearchHistory fills and the clear dialog
            // resets.
            mHistoryAdapter = new PbStockSearchAdapter(getApplicationContext(), mHistoryList, true);
            lv_fast_search_history.setAdapter(mHistoryAdapter);
            lv_fast_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MethodInfo.onItemClickEnter(view, position, PbStockSearchActivity.class);
                    // The last position is the trailing entry kept for the "clear history" row, so
                    // a tap there opens the confirmation dialog instead of a detail page.
                    if (position == mHistoryList.size() - 1) {
                        // 清除所有的搜索记录
                        showClearHistoryDialog();
                    } else {
                        PbStockSearchDataItem pbStockDataItem = mHistoryList.get(position);
                        // Skips null entries; the trailing null itself is already handled by the
                        // position check above.
                        if (null != pbStockDataItem) {
                            if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
                                if (PbGlobalData.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL), false)) {
                                    PbRegisterManager.getInstance().showRegisterPage(false);
                                    MethodInfo.onItemClickEnd();
                                    return;
                                }
                            }
                            PbGlobalData.getInstance().mCurrentStockArray.clear();
                            Intent intent = new Intent();
                            intent.putExtra("market", pbStockDataItem.market);
                            intent.putExtra("code", pbStockDataItem.code);
                            intent.putExtra("groupflag", pbStockDataItem.groupFlag);
                            PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, PbStockSearchActivity.this, intent, false);
                            PbUIManager.getInstance().execUICommand(uiCommand);
                        }
                    }

                    MethodInfo.onItemClickEnd();
                }
            });
        }
        mTitle = (TextView) findViewById(R.id.tv_history);
        updateSearchViews(false);
    }

    /**
     * 加载搜索历史
     */
    private int loadSearchHistory() {

        // Reads the history file into mHistoryList. Records whose code starts with a filtered
        // prefix are dropped, and a null entry is always added last. It returns -1 when the file
        // cannot be read, leaving only the null entry, and 0 otherwise.
        if (mHistoryList == null)
            mHistoryList = new ArrayList<PbStockSearchDataItem>();
        mHistoryList.clear();

        PbFileService mFileStorage = new PbFileService(getApplicationContext());
        int len = mFileStorage.getFileSize(FILENAME_SEARCH_HISTORY);
        // One spare byte is allocated above the reported size; the length that readFile returns
        // replaces len.
        byte[] buffer = new byte[len + 1];
        len = mFileStorage.readFile(FILENAME_SEARCH_HISTORY, buffer);
        if (len == -1) {
            mHistoryList.add(null);
            return -1;
        }
        // Layout of the file: a 2-byte count, then per record a 2-byte market, a length-prefixed
        // UTF-8 code, a length-prefixed ext code, a length-prefixed name and a 2-byte group flag.
        // Example: code 6 bytes, ext 0 bytes, name 12 bytes gives 2 + 2 + 6 + 2 + 0 + 2 + 12 + 2 =
        // 28 bytes.
        int nCount = PbByteBuffer.getShort(buffer, 0);
        int nPos = 2;

        // All fields are read and nPos is advanced before the filter check below, so skipping a
        // record still leaves nPos at the start of the next one.
        for (int m = 0; m < nCount; m++) {
            short market = PbByteBuffer.getShort(buffer, nPos);
            nPos += 2;
            short codeLen = PbByteBuffer.getShort(buffer, nPos);
            nPos += 2;
            byte[] byCode = new byte[codeLen];
            PbByteBuffer.getBytes(buffer, nPos, byCode, 0, codeLen);
            String code = EncodingUtils.getString(byCode, "UTF-8");
            nPos += codeLen;
            short nExtLen = PbByteBuffer.getShort(buffer, nPos);
            nPos += 2;
            byte[] byExtCode = new byte[nExtLen];
            PbByteBuffer.getBytes(buffer, nPos, byExtCode, 0, nExtLen);
            String extcode = EncodingUtils.getString(byExtCode, "UTF-8");
            nPos += nExtLen;
            short nameLen = PbByteBuffer.getShort(buffer, nPos);
            nPos += 2;
            byte[] byName = new byte[nameLen];
            PbByteBuffer.getBytes(buffer, nPos, byName, 0, nameLen);
            String name = EncodingUtils.getString(byName, "UTF-8");
            nPos += nameLen;
            short nGroupFlag = PbByteBuffer.getShort(buffer, nPos);
            nPos += 2;


            // A filtered record is only dropped from the in-memory list. Because saveSearchHistory
            // writes from this list, the next save leaves it out of the file as well.
            if (isFilteredCode(code)) {
                continue;
            }

            PbStockSearchDataItem pbStockDataItem = new PbStockSearchDataItem();
            pbStockDataItem.market = market;
            pbStockDataItem.code = code;
            pbStockDataItem.extcode = extcode;
            pbStockDataItem.name = name;
            pbStockDataItem.groupFlag = nGroupFlag;
            mHistoryList.add(pbStockDataItem);
        }

        // 末尾的空项对应“清除搜索记录”
        mHistoryList.add(null);

        return 0;
    }

    /**
     * Matches the three prefixes ending in a space exactly as written, including the space, and
     * the last prefix with no space.
     */
    private boolean isFilteredCode(String code) {
        if (code.startsWith("SP ") ||
                code.startsWith("SPC ") ||
                code.startsWith("SPD ") ||
                code.startsWith("IPS")) {
            return true;
        }
        return false;
    }


    /**
     * 添加到搜索历史队列
     */
    public void addToHistory(PbStockSearchDataItem pbStockDataItem) {

        // Scans every entry except the trailing null. A match needs the same market and a code
        // that is equal ignoring case, and a match leaves the list unchanged, although the file is
        // still saved.
        if (mHistoryList == null)
            mHistoryList = new ArrayList<PbStockSearchDataItem>();

        boolean bNewItem;
        bNewItem = true;
        int n = 0;
        for (n = 0; n < mHistoryList.size() - 1; n++) {
            PbStockSearchDataItem pbData = mHistoryList.get(n);
            if ((pbStockDataItem.code.equalsIgnoreCase(pbData.code)) &&
                    (pbStockDataItem.market == pbData.market)) {
                bNewItem = false;
                break;
            }
        }

        // A new item goes just before the trailing null, so history grows in the order items were
        // picked. Example: [A, B, null] plus C gives [A, B, C, null].
        if (bNewItem) {
            int nPos = mHistoryList.size();
            if (nPos > 0) {
                // Size 0 means the trailing null is missing, so the item and a fresh null are
                // appended together to restore the layout.
                mHistoryList.add(nPos - 1, pbStockDataItem);
            } else {
                mHistoryList.add(pbStockDataItem);
                mHistoryList.add(null);
            }
        }

        saveSearchHistory();
    }

    /**
     * Returns early when getFileSize reports a negative size; otherwise the file is deleted.
     */
    private void deleteHistoryFile() {
        PbFileService mFileStorage = new PbFileService(getApplicationContext());
        int len = mFileStorage.getFileSize(FILENAME_SEARCH_HISTORY);
        if (len < 0) {
            return;
        }
        mFileStorage.deleteFile(FILENAME_SEARCH_HISTORY);
    }

    /**
     * 保存搜索历史
     */
    private void saveSearchHistory() {

        // The trailing null entry is not counted, so count is the number of real records written
        // into the header.
        int count = mHistoryList.size() - 1;
        // Reserves 100 bytes per record plus the 2-byte count; only the first nPos bytes are
        // written to the file.
        byte[] buffer = new byte[count * 100 + 2];
        PbByteBuffer.putShort(buffer, 0, (short) count);
        int nPos = 2;

        for (int i = 0; i < count; i++) {
            PbStockSearchDataItem pbStockDataItem = mHistoryList.get(i);
            // Null entries are skipped while writing, but the header count has already been
            // written.
            if (pbStockDataItem == null)
                continue;
            PbByteBuffer.putShort(buffer, nPos, pbStockDataItem.market);
            nPos += 2;
            // Fields are written in the same order and with the same 2-byte length prefixes that
            // loadSearchHistory reads back.
            byte[] byCode = pbStockDataItem.code.getBytes();
            int nLen = byCode.length;
            PbByteBuffer.putShort(buffer, nPos, (short) nLen);
            nPos += 2;
            PbByteBuffer.putBytes(buffer, nPos, byCode, 0, nLen);
            nPos += nLen;
            byte[] byExtCode = pbStockDataItem.extcode.getBytes();
            int nExtLen = byExtCode.length;
            PbByteBuffer.putShort(buffer, nPos, (short) nExtLen);
            nPos += 2;
            PbByteBuffer.putBytes(buffer, nPos, byExtCode, 0, nExtLen);
            nPos += nExtLen;
            byte[] byName = pbStockDataItem.name.getBytes();
            nLen = byName.length;
            PbByteBuffer.putShort(buffer, nPos, (short) nLen);
            nPos += 2;
            PbByteBuffer.putBytes(buffer, nPos, byName, 0, nLen);
            nPos += nLen;
            PbByteBuffer.putShort(buffer, nPos, pbStockDataItem.groupFlag);
            nPos += 2;
        }

        PbFileService mFileStorage = new PbFileService(getApplicationContext());

        try {
            // A failed save is only logged, so the in-memory history stays as it is.
            mFileStorage.saveToFile(FILENAME_SEARCH_HISTORY, buffer, nPos);
            PbLog.i("SearchActivity", "saveHistorySearchResultToFile Success!");
        } catch (Exception e) {
            PbLog.e("SearchActivity", "saveHistorySearchResultToFile Error!");
        }
    }

    /**
     * Passes the full text to the search manager; results arrive through the listener set in
     * initViews. An interrupt is printed and otherwise ignored.
     */
    private void runSearch(String currentSearchTxt) {
        try {
            mSearchManager.getSearchResultWithCallBack(currentSearchTxt);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //清除搜索记录
    private void showClearHistoryDialog() {
        // Cancel only records the click. Confirm empties the history and deletes the file.
        PbAlertDialog dialog = new PbAlertDialog(mSelf).builder().setMsg(mSelf.getResources().getString(R.string.IDS_QingChuSouSuoJiLu)).setCancelable(true).setCanceledOnTouchOutside(false)
                .setPositiveButton(mSelf.getResources().getString(R.string.IDS_QueRenQingChu), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbStockSearchActivity.class);
                        if (mHistoryList == null) {
                            MethodInfo.onClickEventEnd();
                            return;
                        }

                        // After clearing, the list holds one blank item and no null. The history
                        // click handler treats it as the last row, so tapping it opens this dialog
                        // again.
                        mHistoryList.clear();
                        PbStockSearchDataItem pbStockDataItem = new PbStockSearchDataItem();
                        pbStockDataItem.market = 0;
                        pbStockDataItem.code = "";
                        pbStockDataItem.name = "";
                        mHistoryList.add(pbStockDataItem);
                        mHistoryAdapter.notifyDataSetChanged();

                        // The file is removed rather than rewritten, so the next loadSearchHistory
                        // takes its unreadable-file path.
                        deleteHistoryFile();
                        MethodInfo.onClickEventEnd();
                    }
                }).setNegativeButton(mSelf.getResources().getString(R.string.IDS_QuXiao), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbStockSearchActivity.class);
                        MethodInfo.onClickEventEnd();
                    }
                });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only the adapter for the list that is currently shown, judged by whether the
        // field holds text.
        if(etPublicEdit.getText().length()>0) {
            mResultAdapter.notifyDataSetChanged();
        }else
        {
            mHistoryAdapter.notifyDataSetChanged();
        }

        String currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
        // When the stored theme id differs from the current one, the page, tabs and fragments are
        // recolored.
        if (mCurrentThemeId != currentThemeId){
            mCurrentThemeId = currentThemeId;
            reapplyTheme();
        }
        // Shows the letter keyboard 500 ms after each resume through MSG_SHOW_LETTER_KEYBOARD.
        scheduleRefresh();
    }


    private void scheduleRefresh() {
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_LETTER_KEYBOARD, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Tells the shared search manager that this page is leaving before the base class tears
        // the activity down.
        PbSearchManager.getInstance().exitSearching();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause that happens before initViews has assigned the field.
        if(etPublicEdit != null) {
            hideSoftInputMethod(etPublicEdit);
        }
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbStockSearchActivity.class);
        int id = v.getId();
        // Cancel finishes the page. The delete icon clears the field only when it has text, so an
        // already-empty field starts no new text-change search.
        if (id == R.id.pb_hq_search_tv_cancel) {
            finish();
        } else if (id == R.id.tv_clear_history) {
            showClearHistoryDialog();
        } else if (id == R.id.img_public_search_edittext_delete) {
            if(etPublicEdit.getText().length()>0) {
                etPublicEdit.setText("");
            }
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Resets every button to the unselected color; button i is child i*2 because a divider
        // follows each button.
        for(int i = 0; titles != null && i < titles.size(); i++)
        {
            int index = i * 2;
            ((RadioButton) mHeadScrollBar.getChildAt(index)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }

        ((RadioButton) mHeadScrollBar.getChildAt(checkedId*2)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        // Case 0 is the history tab. Cases 1 to 3 pick the fragment by comparing that tab's title
        // with fixed literal strings, because tabs are added only when supported and an index does
        // not always mean the same tab. A case with no matching title leaves the fragment as it
        // is.
        switch(checkedId)
        {
            // Leaving a fragment tab clears bIsShowHQFragment, so the updateSearchViews call below
            // hides the frame and shows the history, and the current text is searched again.
            case 0:
                bIsShowHQFragment = false;
                refreshHistoryView();
                runSearch(etPublicEdit.getText().toString());
                break;
            // The size guards return before updateSearchViews when titles has no entry at this
            // index.
            case 1:
                if (titles.size() <= 0)
                {
                    return;
                }
                if (titles.get(1).toString().equals("\u671f\u6743\u5feb\u641c"))
                {
                    switchFragment(0);
                }
                else if (titles.get(1).toString().equals("\u671f\u8d27\u5feb\u641c"))
                {
                    switchFragment(1);
                }
                else if (titles.get(1).toString().equals("\u671f\u8d27\u671f\u6743\u5feb\u641c"))
                {
                    switchFragment(2);
                }
                break;
            case 2:
                if (titles.size() <= 1)
                {
                    return;
                }
                if (titles.get(2).toString().equals("\u671f\u6743\u5feb\u641c")) {
                    switchFragment(0);
                }
                else if (titles.get(2).toString().equals("\u671f\u8d27\u5feb\u641c")) {
                    switchFragment(1);
                }
                else if (titles.get(2).toString().equals("\u671f\u8d27\u671f\u6743\u5feb\u641c")) {
                    switchFragment(2);
                }
                break;
            case 3:
                if (titles.size() <= 2)
                {
                    return;
                }
                if (titles.get(3).toString().equals("\u671f\u6743\u5feb\u641c")) {
                    switchFragment(0);
                } else if (titles.get(3).toString().equals("\u671f\u8d27\u5feb\u641c")) {
                    switchFragment(1);
                } else if (titles.get(3).toString().equals("\u671f\u8d27\u671f\u6743\u5feb\u641c")) {
                    switchFragment(2);
                }
                break;
        }

        // Applies the empty-text layout after a tab change; for fragment tabs this shows the
        // frame, because switchFragment has set bIsShowHQFragment.
        updateSearchViews(false);
    }

    /**
     * Notifies only when the list has at least the trailing entry.
     */
    private void refreshHistoryView() {
        if(mHistoryList.size()>0) {
            mHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows fragment 0 (options), 1 (futures) or 2 (combined) in search_framelayout. A fragment
     * that is already added is shown and the current one hidden. Otherwise it is added under its
     * class name and the current one, if any, is hidden. Example: futures first (added only), then
     * options (added, futures hidden), then futures again (options hidden, futures shown). Other
     * index values change nothing.
     */
    private void switchFragment(int index) {

        if (index == 0) {
            bIsShowHQFragment = true;
            String name = mQQFragment.getClass().getName();
            FragmentTransaction transaction = fragmentManager3.beginTransaction();
            if (mQQFragment.isAdded()) {
                transaction.hide(mCurrentFragment).show(mQQFragment);
            } else if (mCurrentFragment != null) {
                transaction.add(R.id.search_framelayout, mQQFragment, name).hide(mCurrentFragment);
            } else {
                transaction.add(R.id.search_framelayout, mQQFragment, name);
            }
            // mCurrentFragment is updated after the commit so that the next switch knows which
            // fragment to hide.
            transaction.commit();
            mCurrentFragment = mQQFragment;
        } else if (index == 1) {
            bIsShowHQFragment = true;
            String name = mQHFragment.getClass().getName();
            FragmentTransaction transaction = fragmentManager3.beginTransaction();
            if (mQHFragment.isAdded()) {
                transaction.hide(mCurrentFragment).show(mQHFragment);
            } else if (mCurrentFragment != null) {
                transaction.add(R.id.search_framelayout, mQHFragment, name).hide(mCurrentFragment);
            } else {
                transaction.add(R.id.search_framelayout, mQHFragment, name);
            }
            transaction.commit();
            mCurrentFragment = mQHFragment;
        } else if (index == 2) {
            bIsShowHQFragment = true;
            String name = mQHQQFragment.getClass().getName();
            FragmentTransaction transaction = fragmentManager3.beginTransaction();
            if (mQHQQFragment.isAdded()) {
                transaction.hide(mCurrentFragment).show(mQHQQFragment);
            } else if (mCurrentFragment != null) {
                transaction.add(R.id.search_framelayout, mQHQQFragment, name).hide(mCurrentFragment);
            } else{
                transaction.add(R.id.search_framelayout, mQHQQFragment, name);
            }
            transaction.commit();
            mCurrentFragment = mQHQQFragment;
        }
    }

    /**
     * Recolors the tab strip for the current theme. The checked button gets the selected color and
     * the others the normal color, and each divider is recolored because its id is set.
     */
    void applyTabBarThemeColors()
    {
        if(mHeadScrollBar != null) {
            mHeadScrollBar.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
            for (int i = 0; i < mHeadScrollBar.getChildCount(); i++) {
                View v = mHeadScrollBar.getChildAt(i);
                if (v instanceof RadioButton) {
                    RadioButton radioButton = (RadioButton) v;
                    if (radioButton.isChecked()) {
                        radioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                    } else {
                        radioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                    }
                } else {
                    if (v.getId() != -1) {
                        v.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_2"));
                    }
                }
            }
        }

    }

    /**
     * Recolors the page views, the status bar and the tab strip, then passes the theme change to
     * each quick-search fragment.
     */
    void reapplyTheme()
    {
        applyThemeColors();
        mSystemBarEngine.setStatusBarByColorValue(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
        applyTabBarThemeColors();
        if (mQQFragment != null)
            applyThemeToFragment(mQQFragment);
        if (mQHQQFragment != null)
            applyThemeToFragment(mQHQQFragment);
        if (mQHFragment != null)
            applyThemeToFragment(mQHFragment);
    }

    /**
     * Passes the theme change to the fragment only after some fragment has been shown, and only
     * when it implements PbOnThemeChangedListener. Before the first quick-search tab is opened, no
     * fragment is notified.
     */
    private void applyThemeToFragment(Fragment fragment) {
        Fragment current = currentFragment();
        if (current != null) {
            if (fragment instanceof PbOnThemeChangedListener) {
                ((PbOnThemeChangedListener) fragment).onThemeChanged();
            }
        }
    }

    private Fragment currentFragment() {
        return mCurrentFragment;
    }
}

package com.galrero.pbmobile.trade;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

@Instrumented
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {

    protected boolean mIsBuyOrSellView = true;
    protected char mMMLB;
    protected View mView;
    protected RadioGroup mRzRqBuyChoose;
    protected RadioGroup mRzRqSellChoose;
    public int mViewSwitcherIndex = 0;
    TextView titleView;
    TextView amountHintView;
    PbViewFlipper viewFlipper;
    boolean bondsBackReverse;
    private PbCodeInfo currentCodeInfo = null;
    private EditText priceEdit;
    private EditText amountEdit;
    private ImageView clearImage;
    private TextView codeHintText;
    private TextView bidPriceText;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbZqOrderCountKeyBoard countKeyBoard;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard letterKeyBoard;
    private ListView lvFastSearch;
    private ListView historyListView;
    private TextView emptyHintText;
    private PbZQTradeSearchAdapter searchAdapter;
    private PbZQTradeSearchAdapter historyAdapter;
    private PbZqTrendFiveView trendFiveView;
    private RelativeLayout relativeLayout;
    private int currentIndex;
    private int orderModeIndex = -1;
    private boolean chaoYiPicked = false;

    /**
     * Re-derives the name, group data and repo state from the market name table for the current
     * contract. The flag is cleared first so that a contract that is not a reverse repo never
     * keeps the state left by the previous one.
     */
    private void updatePageName() {
        bondsBackReverse = false;
        // Needs a non-empty contract ID and a non-zero market; otherwise the hint shows "----" and
        // no name table lookup is made.
        if (null != currentCodeInfo && null != currentCodeInfo.ContractID && !currentCodeInfo.ContractID.isEmpty()
                && currentCodeInfo.MarketID != 0) {
            short MarketID = currentCodeInfo.MarketID;
            String ContractID = currentCodeInfo.ContractID;
            PbNameTable currentNameTable = PbHQDataManager.getInstance().getNameTable(MarketID);
            if (null != currentNameTable) {
                PbNameTableItem nameTableItem = new PbNameTableItem();
                currentNameTable.getItemData(nameTableItem, MarketID, ContractID);
                codeHintText.setText(nameTableItem.ContractName);
                // Copies the group flag and offset from the name table into the code info, so that
                // later code reading currentCodeInfo sees the values the table holds for this
                // contract.
                currentCodeInfo.GroupFlag = nameTableItem.GroupFlag;
                currentCodeInfo.GroupOffset = nameTableItem.GroupOffset;
                if (PbDataTools.isBondsBackReverse(nameTableItem)) {
                    bondsBackReverse = true;
                    refreshBondsView(bondsBackReverse);
                }
                //回购
                updateBondsReverseRepoView();
            }
        } else {
            codeHintText.setText("----");
        }
    }

    private ArrayList<PbStockSearchDataItem> searchHistory;
    private ArrayList<PbStockSearchDataItem> historyItems;

    private ArrayList<PbStockSearchDataItem> allSearchCodes;

    private void initTradeViews() {
        loadSearchData();
        initOptionView();
    }

    /**
     * Search candidates are those returned for login type "0". The history list is loaded from
     * file after the result list is created.
     */
    private void loadSearchData() {
        allSearchCodes = new ArrayList<PbStockSearchDataItem>();
        allSearchCodes = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("0");
        historyItems = new ArrayList<PbStockSearchDataItem>();
        loadSearchHistory();
    }

    private PbAutoCompleteTextView codeInput;

    private void initOptionView() {
        codeInput = mView.findViewById(R.id.zq_jy_option_choose);
        codeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs only on ACTION_UP, so a single tap is handled once rather than on every
                // move event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Each tap starts a new search: the text is cleared, and the history list is
                    // refreshed below because the text is now empty.
                    codeInput.setText("");
                    // TYPE_NULL keeps the system soft keyboard from appearing, so only the custom
                    // digit keyboard is shown.
                    codeInput.setInputType(InputType.TYPE_NULL);// disable soft input
                    hideKeyboard(codeInput);

                    // The keyboard is built once and then re-bound to the same field on later
                    // taps.
                    if (digitKeyBoard == null) {
                        digitKeyBoard = new PbStockDigitKeyBoard(mActivity, keyClickListener, codeInput);
                    } else {
                        digitKeyBoard.ResetKeyboard(codeInput);
                    }
                    digitKeyBoard.setOutsideTouchable(false);
                    digitKeyBoard.setFocusable(false);
                    digitKeyBoard.showAtLocation(mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    setSearchPanelVisible(true);

                    if (codeInput.getText().length() > 0) {
                        if (searchAdapter != null) {
                            searchAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (historyAdapter != null) {
                            historyAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Returns false so the view still gets its normal touch handling, such as focus
                // and caret placement.
                return false;
            }
        });
        codeInput.addTextChangedListener(new OptionTextWatcher(codeInput, codeInput));

        clearImage = mView.findViewById(R.id.zq_option_clear);
        clearImage.setOnClickListener(this);
        initSearchLists();
    }

    private void initSearchLists() {
        if (null == lvFastSearch) {
            lvFastSearch = mView.findViewById(R.id.fast_search_lv);
            // The fast-search list is backed by historyItems, which holds the filtered matches
            // rather than the saved history. The click handler below therefore indexes
            // historyItems.
            searchAdapter = new PbZQTradeSearchAdapter(mActivity.getApplicationContext(), historyItems, false);
            lvFastSearch.setAdapter(searchAdapter);
            lvFastSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                                        long id) {
                    MethodInfo.onItemClickEnter(view, pos, PbZQTradeBuyFragment.class);
                    PbStockSearchDataItem searchItem = historyItems.get(pos);
                    addToHistory(searchItem);
                    setSearchPanelVisible(false);
                    PbCodeInfo codeInfo = new PbCodeInfo(searchItem.market, searchItem.code);
                    applyOption(codeInfo);
                    dismissKeyBoards();
                    // The trend data is re-requested only while the flipper is on page 3, so the
                    // visible trend follows the newly chosen code.
                    if (3 == mViewSwitcherIndex) {
                        requestTrendData();
                    }
                    MethodInfo.onItemClickEnd();
                }
            });
            // Touching either result list hides the custom keyboards. It returns false, so
            // scrolling and clicks still work.
            lvFastSearch.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismissKeyBoards();
                    return false;
                }
            });
        }

        if (null == historyListView) {
            historyListView = mView.findViewById(R.id.lv_fast_search_history);
            // The history adapter shares the searchHistory list itself. Changes to that list
            // appear once notifyDataSetChanged is called.
            historyAdapter = new PbZQTradeSearchAdapter(mActivity.getApplicationContext(), searchHistory, true);
            historyListView.setAdapter(historyAdapter);
            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MethodInfo.onItemClickEnter(view, position, PbZQTradeBuyFragment.class);
                    // The last row of searchHistory is never a real entry. It is the trailing null
                    // sentinel, or the placeholder after a clear, and tapping it opens the
                    // clear-history dialog.
                    if (position == searchHistory.size() - 1) {// 最后一个item
                        showClearHistoryDialog();
                    } else {
                        PbStockSearchDataItem historyItem = searchHistory.get(position);
                        if (historyItem != null) {
                            setSearchPanelVisible(false);
                            PbCodeInfo selectedOption = new PbCodeInfo(historyItem.market, historyItem.code);
                            applyOption(selectedOption);
                        }
                    }
                    dismissKeyBoards();
                    if (3 == mViewSwitcherIndex) {
                        requestTrendData();
                    }
                    MethodInfo.onItemClickEnd();
                }
            });
            historyListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismissKeyBoards();
                    return false;
                }
            });
        }

        emptyHintText = mView.findViewById(R.id.tv_history);
        emptyHintText.setVisibility(View.VISIBLE);
    }

    private void dismissKeyBoards() {
        if (null != digitKeyBoard) {
            digitKeyBoard.dismiss();
        }

        if (null != letterKeyBoard) {
            letterKeyBoard.dismiss();
        }
    }

    // 文件格式: 数量(short), 然后每条为 市场(short), 代码/扩展代码/名称(长度short+字节), groupFlag(short)
    private int loadSearchHistory() {
        if (searchHistory == null) {
            searchHistory = new ArrayList<PbStockSearchDataItem>();
        }
        searchHistory.clear();
        PbFileService fs = new PbFileService(mActivity.getApplicationContext());
        int len = fs.getFileSize("pb_zq_searchhistory.dat");

        // One extra byte keeps the buffer from being zero-length when the file is empty or
        // reported with size 0.
        len++;
        byte[] buffer = new byte[len];
        int ret = fs.readFile("pb_zq_searchhistory.dat", buffer);
        if (ret == -1) {
            searchHistory.add(null);
            return -1;
        } else {
            int p = 0;
            int slen = 0;
            // Layout: a count (2 bytes), then for each entry a market (2 bytes), three
            // length-prefixed UTF-8 strings (2-byte length plus bytes) and groupFlag (2 bytes).
            // For example, market 1 with code "600000" and empty extcode and name takes
            // 2+2+6+2+2+2 = 16 bytes.
            short count = (short) PbByteBuffer.getShort(buffer,
                    p); // 读取当前最大数量
            p += 2;
            for (int n = 0; n < count; n++) { // 依次读取当前代码和栏目
                short market = (short) PbByteBuffer.getShort(buffer, p);
                p += 2;
                slen = (int) PbByteBuffer.getShort(buffer, p);
                p += 2;
                byte[] codearray = new byte[slen];
                PbByteBuffer.getBytes(buffer, p, codearray, 0,
                        codearray.length);
                String code = EncodingUtils.getString(codearray, "UTF-8");
                p += slen;
                slen = (int) PbByteBuffer.getShort(buffer, p);
                p += 2;
                byte[] extcodearray = new byte[slen];
                PbByteBuffer.getBytes(buffer, p, extcodearray, 0,
                        extcodearray.length);
                String extcode = EncodingUtils.getString(extcodearray,
                        "UTF-8");// 扩展代码
                p += slen;
                slen = (int) PbByteBuffer.getShort(buffer, p);
                p += 2;
                byte[] namearray = new byte[slen];
                PbByteBuffer.getBytes(buffer, p, namearray, 0,
                        namearray.length);
                String name = EncodingUtils.getString(namearray, "UTF-8");
                p += slen;
                short groupFlag = (short) PbByteBuffer.getShort(buffer, p);
                p += 2;
                PbStockSearchDataItem item = new PbStockSearchDataItem();
                item.market = market;
                item.code = code;
                item.extcode = extcode;
                item.name = name;
                item.groupFlag = groupFlag;
                // Only entries that isStockZQ accepts are kept, so entries from other kinds of
                // market are dropped on load even though they stay counted in the file.
                if (PbDataTools.isStockZQ(item.market, item.groupFlag)) {
                    searchHistory.add(item);
                }
            }
            // Sentinel row that the history list treats as the "clear history" item.
            searchHistory.add(null);
            return 0;
        }
    }

    /**
     * Adds the item once, keyed by code (ignoring case) plus market, and always rewrites the file,
     * even when nothing changed.
     */
    public void addToHistory(PbStockSearchDataItem pbZQJYCodeMsg) {
        boolean bIsNewItem = true;

        if (searchHistory == null) {
            searchHistory = new ArrayList<PbStockSearchDataItem>();
        }

        // Stops one short of the end because the last slot is the sentinel.
        for (int i = 0; i < searchHistory.size() - 1; i++) {//  跳过一个(最后一个是null)
            if (pbZQJYCodeMsg.code.equalsIgnoreCase(searchHistory.get(i).code)
                    && pbZQJYCodeMsg.market == searchHistory.get(i).market) {
                bIsNewItem = false;
                break;
            }
        }
        if (bIsNewItem) {
            int len = searchHistory.size();

            // The new item goes just before the sentinel, so the sentinel stays last. On an empty
            // list both the item and a new sentinel are added.
            if (len > 0) {
                searchHistory.add(len - 1, pbZQJYCodeMsg);
            } else {
                searchHistory.add(pbZQJYCodeMsg);
                searchHistory.add(null);
            }
        }
        saveSearchHistory();
    }

    private void deleteSearchHistoryFile() {
        PbFileService fs = new PbFileService(mActivity.getApplicationContext());
        int size = fs.getFileSize("pb_zq_searchhistory.dat");
        // A negative size is taken to mean there is no file, so there is nothing to delete.
        if (size < 0) {
            return;
        }
        fs.deleteFile("pb_zq_searchhistory.dat");
    }

    /**
     * Writes the format read by loadSearchHistory, leaving out the trailing sentinel slot.
     */
    private void saveSearchHistory() {
        int slen = 0;
        short count = (short) searchHistory.size();
        // size minus one drops the sentinel. For example, 3 entries plus the sentinel give count
        // 3.
        count--;
        // Budgets 100 bytes for each entry plus 2 for the count. For example, 3 entries give a
        // 302-byte buffer, so each encoded entry must fit in 100 bytes.
        byte[] buffer = new byte[count * 100 + 2];
        int pos = 0;
        PbByteBuffer.putShort(buffer, pos, count); // 保存当前数量
        pos += 2;
        for (int i = 0; i < count; i++) { // 依次保存信息
            PbStockSearchDataItem item = searchHistory.get(i);
            // A null item writes nothing, but it is still included in the count written at the
            // head of the file.
            if (item != null) {
                PbByteBuffer.putShort(buffer, pos, item.market); // 保存市场代码
                pos += 2;
                {
                    byte[] bytes = (item.code).getBytes();// 代码
                    slen = bytes.length;
                    PbByteBuffer.putShort(buffer, pos, (short) slen);
                    pos += 2;
                    PbByteBuffer.putBytes(buffer, pos, bytes, 0, bytes.length);
                    pos += slen;
                }
                {
                    byte[] bytes = (item.extcode).getBytes();
                    slen = bytes.length;
                    PbByteBuffer.putShort(buffer, pos, (short) slen);
                    pos += 2;
                    PbByteBuffer.putBytes(buffer, pos, bytes, 0, bytes.length);
                    pos += slen;
                }
                {
                    byte[] bytes = (item.name).getBytes();
                    slen = bytes.length;
                    PbByteBuffer.putShort(buffer, pos, (short) slen);
                    pos += 2;
                    PbByteBuffer.putBytes(buffer, pos, bytes, 0, bytes.length);
                    pos += slen;
                }
                PbByteBuffer.putShort(buffer, pos, item.groupFlag);
                pos += 2;
            }
        }
        PbFileService fs = new PbFileService(mActivity.getApplicationContext());
        try {
            // Only the first pos bytes are saved, so the unused tail of the buffer is not written.
            fs.saveToFile("pb_zq_searchhistory.dat", buffer, pos);
            PbLog.i("SearchActivity", "saveHistorySearchResultToFile Success!");
        } catch (Exception e) {
            PbLog.e("SearchActivity", "saveHistorySearchResultToFile Error!");
        }
    }

    /**
     * Fills historyItems with matches for pattern. The first character chooses the rule: a letter
     * matches code or extcode by prefix or suffix ignoring case, then jianpin by substring; a
     * digit matches code by prefix or suffix; any other character matches name by substring.
     */
    private void filterSearchResults(String pattern) {
        historyItems.clear();

        // An empty pattern shows the history list again and leaves the result list empty.
        if (pattern.length() == 0) {
            if (searchHistory.size() > 0) {
                historyListView.setVisibility(View.VISIBLE);
                emptyHintText.setVisibility(View.VISIBLE);
                searchAdapter.notifyDataSetChanged();
            }
            searchAdapter.notifyDataSetChanged();
            return;
        }

        historyListView.setVisibility(View.GONE);
        emptyHintText.setVisibility(View.GONE);

        if (allSearchCodes == null) {
            return;
        }
        for (int i = 0; i < allSearchCodes.size(); i++) {
            PbStockSearchDataItem item = allSearchCodes.get(i);
            // Only the first character is checked, so a mixed pattern such as "6A" follows the
            // digit rule.
            char c = pattern.charAt(0);
            if (((c >= 'A') && (c <= 'Z')) || ((c >= 'a') && (c <= 'z'))) {
                String code = item.code;
                if ((code.toUpperCase().startsWith(pattern.toUpperCase()) || code.toUpperCase().endsWith(pattern.toUpperCase()))) {
                    historyItems.add(item);
                } else {
                    String extcode = item.extcode;
                    if (extcode.toUpperCase().startsWith(pattern.toUpperCase()) || extcode.toUpperCase().endsWith(pattern.toUpperCase())) {
                        historyItems.add(item);
                    } else {
                        // 支持拼音简写首字母搜索
                        if (item.jianpin.toUpperCase().contains(pattern.toUpperCase())) {
                            historyItems.add(item);
                        }
                    }
                }
            } else if ((c >= '0') && (c <= '9')) {
                // 数字按代码匹配
                String code = item.code;
                if (code.startsWith(pattern) || code.endsWith(pattern)) {
                    historyItems.add(item);
                }
            } else {
                // 中文字符或者组合字符及标识符
                String name = item.name;
                if (name.contains(pattern)) {
                    historyItems.add(item);
                }
            }
            // Results stop at 100 matches to bound list size and scan time.
            if (historyItems.size() >= 100) {
                break;
            }
        }
        searchAdapter.notifyDataSetChanged();
    }

    private void showClearHistoryDialog() {
        new PbAlertDialog(mActivity)
                .builder()
                .setMsg(
                        mActivity.getResources().getString(
                                R.string.IDS_QingChuSouSuoJiLu))
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(
                        mActivity.getResources().getString(R.string.IDS_QueRenQingChu),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PbZQTradeBuyFragment.class);
                                if (searchHistory == null) {
                                    MethodInfo.onClickEventEnd();
                                    return;
                                }
                                searchHistory.clear();

                                // After a clear, a single placeholder keeps the list at size one,
                                // so its only row is still the last row and opens this dialog
                                // again.
                                PbStockSearchDataItem item = new PbStockSearchDataItem();
                                item.market = 0;
                                item.code = "";
                                item.name = "";
                                searchHistory.add(item);
                                historyAdapter.notifyDataSetChanged();
                                // The in-memory list is reset before the file is deleted, so the
                                // list view shows an empty history even if the file is absent.
                                deleteSearchHistoryFile();
                                MethodInfo.onClickEventEnd();
                            }
                        }).setNegativeButton(
                mActivity.getResources().getString(R.string.IDS_QuXiao),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, PbZQTradeBuyFragment.class);
                        MethodInfo.onClickEventEnd();
                    }
                }).show();
    }

    protected void initBuySellBtnView() {
        // A margin-trading account starts with order category 'g', and any other account with '0'.
        // Only margin accounts show the buy choice group and listen for its changes.
        mMMLB = isRZRQAccount() ? 'g' : '0';
        mIsBuyOrSellView = true;
        mRzRqBuyChoose = mView.findViewById(R.id.pb_zq_xd_rzrq_buy_viewchoose);
        mRzRqSellChoose = mView.findViewById(R.id.pb_zq_xd_rzrq_sell_viewchoose);
        if (isRZRQAccount()) {
            mRzRqBuyChoose.setVisibility(View.VISIBLE);
            mRzRqSellChoose.setVisibility(View.GONE);

            mRzRqBuyChoose.setOnCheckedChangeListener(this);
        } else {
            mRzRqBuyChoose.setVisibility(View.GONE);
            mRzRqSellChoose.setVisibility(View.GONE);
        }
    }

    /**
     * Margin-trading accounts are recognised by login type "5", ignoring case. A null login type
     * counts as a normal account.
     */
    protected boolean isRZRQAccount() {
        PbUser account = PbJYDataManager.getInstance().getCurrentUser();
        return (account.getLoginType() != null && account.getLoginType()
                .equalsIgnoreCase("5"));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initInputKeyBoards() {
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit,
                null));

        priceEdit.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                priceEdit.setInputType(InputType.TYPE_NULL);// disable soft input
                hideKeyboard(priceEdit);

                if (priceKeyBoard == null) {
                    priceKeyBoard = new PbQQCodePriceKeyBoard(mActivity, false, itemsOnClick, priceEdit);
                    priceKeyBoard.hideToolBar();
                } else {
                    priceKeyBoard.ResetKeyboard(priceEdit);
                }
                // Re-applies a chosen order mode, 0 to 2, to the rebuilt keyboard. The
                // chaoYiPicked flag is saved and restored around the call so that re-applying the
                // mode keeps the user's choice.
                if (orderModeIndex >= 0 && orderModeIndex <= 2) {
                    boolean chaoYiPicked = this.chaoYiPicked;
                    setOrderModeIndex(orderModeIndex);
                    this.chaoYiPicked = chaoYiPicked;
                }

                // Unlike the code keyboard, which is not outside-touchable, the price and count
                // keyboards can be dismissed by touching outside them.
                priceKeyBoard.setOutsideTouchable(true);
                priceKeyBoard.setFocusable(false);
                priceKeyBoard.showAtLocation(mView.findViewById(R.id.zq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            return false;
        });

        amountEdit.addTextChangedListener(new TradeTextWatcher(
                amountEdit, null));

        amountEdit.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                amountEdit.setInputType(InputType.TYPE_NULL);// disable soft input
                hideKeyboard(amountEdit);
                if (countKeyBoard == null) {
                    countKeyBoard = new PbZqOrderCountKeyBoard(mActivity, itemsOnClick, amountEdit);
                } else {
                    countKeyBoard.ResetKeyboard(amountEdit);
                }

                countKeyBoard.setOutsideTouchable(true);
                countKeyBoard.setFocusable(false);
                countKeyBoard.showAtLocation(mView.findViewById(R.id.zq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            return false;
        });
    }

    /**
     * Keeps the caret at the end after each change, and clears the linked view when the field
     * becomes empty.
     */
    class TradeTextWatcher implements TextWatcher {
        private EditText editText;
        private TextView linkedText;

        public TradeTextWatcher(EditText editText, TextView linkedText) {
            this.editText = editText;
            this.linkedText = linkedText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int len = editText.getText().length();
            // Puts the caret at the end, since input from the custom keyboards is meant to be
            // added at the end of the field.
            editText.setSelection(len);
            if (len == 0) {
                if (linkedText != null) {
                    linkedText.setText("");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

}

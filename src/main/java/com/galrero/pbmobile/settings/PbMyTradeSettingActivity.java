/*
 * Builds the trade-settings screen: a header with a back arrow and title, a horizontal tab strip,
 * and a content frame that shows one settings fragment at a time. onPreCreated fills
 * supportedTypes, finds the views, builds the tab titles from the global list of supported login
 * markets and applies theme colors. The first selection and every tab click go through selectTab,
 * then dispatchTabFragment, then showFragment. That path maps the tab's title text back to a TYPE_
 * constant, creates that type's fragment on first use and swaps it into the frame. Leaving through
 * the back arrow or the back key first calls initZDCDTimeConfig on the auto-cancel manager.
 */
package com.galrero.pbmobile.settings;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbHorizontalListView;
import com.galrero.pbmobile.hq.adapter.PbHLVAdapter;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLogintMarkets;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.data.tools.PbJYDefine;

@Instrumented
public class PbMyTradeSettingActivity extends PbBaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    /**
     * TYPE_ values serve both as indexes into allTabTitles and as the codes showFragment branches
     * on, so each must stay in 0..5 and match the title order below.
     */
    private static final int TYPE_FUTURES = 0;
    private static final int TYPE_STOCK = 1;
    private static final int TYPE_STOCK_OPTION = 2;
    private static final int TYPE_PRECIOUS_METAL = 3;
    private static final int TYPE_SPOT = 4;
    private static final int TYPE_FOREIGN_DISK = 5;
    /**
     * Titles shown in the tab strip, in the order of the global login-market list; selectTab and
     * dispatchTabFragment index into it, so a tab's position in the strip equals its index here.
     */
    private ArrayList<String> tabNames;
    private PbHorizontalListView tabListView;
    private PbHLVAdapter tabAdapter;
    /**
     * Holds the TYPE_ constants of enabled trade kinds; only its size is read, to decide whether
     * the tab strip is visible.
     */
    private List<Integer> supportedTypes;

    /**
     * Indexed by TYPE_ constants; dispatchTabFragment compares tab titles against these same
     * literal texts, so changing a text here without changing it there leaves that tab unable to
     * open a fragment.
     */
    private String[] allTabTitles = new String[] {
        "期货",
        "股票",
        "股票期权",
        "贵金属",
        "现货",
        "外盘",
    };

    /**
     * Each of these is created by showFragment on first use and then kept, so switching back to a
     * tab reuses the same fragment instance.
     */
    protected PbQHTradeSettingFragment mPbQHTradeSettingFragment;
    protected PbZQTradeSettingFragment mPbZQTradeSettingFragment;
    protected PbQQTradeSettingFragment mPbQQTradeSettingFragment;
    protected PbGJSTradeSettingFragment mPbGJSTradeSettingFragment;
    protected PbXHTradeSettingFragment mPbXHTradeSettingFragment;
    protected PbWPTradeSettingFragment mPbWPTradeSettingFragment;
    /**
     * Starts at 0 so the first tab opens on creation; overwritten both by tab clicks and by
     * showFragment.
     */
    public int mCurrentPosition = 0;
    /**
     * Fragment now in the content frame, passed to turnToFragment as the one being replaced; null
     * until the first tab opens.
     */
    private Fragment currentFragment = null;

    /**
     * Order matters: supportedTypes must be filled before initTabList reads its size, and
     * the views must be found before the theme colors are applied to them.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_trade_setting_activity);
        initSupportedTypes();
        initViews();
        applyThemeColors();
    }

    private void initSupportedTypes() {
        supportedTypes = new ArrayList<Integer>();
        // Each check adds at most one type, so the list ends with 0 to 6 entries; with one entry
        // or none, initTabList hides the strip.
        if (PbGlobalData.getInstance().isTradeSupport("8"))
            supportedTypes.add(TYPE_FUTURES);
        if (PbGlobalData.getInstance().isTradeSupport("0"))
            supportedTypes.add(TYPE_STOCK_OPTION);
        if (PbGlobalData.getInstance().isTradeSupport("6"))
            supportedTypes.add(TYPE_STOCK);
        if (PbGlobalData.getInstance().isTradeSupport("7"))
            supportedTypes.add(TYPE_PRECIOUS_METAL);
        if (PbGlobalData.getInstance().isTradeSupport("10"))
            supportedTypes.add(TYPE_SPOT);
        if (PbGlobalData.getInstance().isTradeSupport("9"))
            supportedTypes.add(TYPE_FOREIGN_DISK);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_JiaoYiSheZhi);
        titleView.setVisibility(View.VISIBLE);
        tabListView = (PbHorizontalListView)findViewById(R.id.hlv_listview );
        initTabList();
    }
    private void initTabList() {
        // The strip is hidden when one kind or none is enabled, but it is still filled and
        // selected, so the first tab's fragment opens whenever tabNames has an entry.
        if(supportedTypes.size()>1)
        {
            tabListView.setVisibility(View.VISIBLE);
        }else
        {
            tabListView.setVisibility(View.GONE);
        }
        // An existing tabNames is reused and nothing here clears it, so a second call would append
        // the titles again.
        if (tabNames == null) {
            tabNames = new ArrayList<String>();
        }

        // Titles come from each login market's getSupportHQType code, not from supportedTypes: one
        // title per matching market in list order, unknown codes add nothing, and two markets with
        // the same code add the same title twice. For example codes "6" then "8" give the tabs
        // 股票期权, 期货.
        ArrayList<PbLogintMarkets> supportLoginTypelist = PbGlobalData.getInstance().getSupportLoginType();
        for (int i = 0; i < supportLoginTypelist.size(); i++) {
            PbLogintMarkets logMarket = supportLoginTypelist.get(i);
            String tradeSetType = logMarket.getSupportHQType();
            
            switch (tradeSetType) {
            case "8":
                tabNames.add(allTabTitles[TYPE_FUTURES]);
                break;
            case "0":
                tabNames.add(allTabTitles[TYPE_STOCK]);
                break;
            case "6":
                tabNames.add(allTabTitles[TYPE_STOCK_OPTION]);
                break;
            case "7":
                tabNames.add(allTabTitles[TYPE_PRECIOUS_METAL]);
                break;
            case "10":
                tabNames.add(allTabTitles[TYPE_SPOT]);
                break;
            case "9":
                tabNames.add(allTabTitles[TYPE_FOREIGN_DISK]);
                break;
            default:
                break;
            }
        }
        // The adapter is created only once and receives the tabNames list together with its size
        // at this moment.
        if (tabAdapter == null) {
            tabAdapter = new PbHLVAdapter(PbMyTradeSettingActivity.this, tabNames, tabListView, tabNames.size());
        }

        tabListView.setAdapter(tabAdapter);
        // Opens the fragment for the tab at mCurrentPosition, 0 on first build; nothing opens when
        // tabNames is empty.
        this.selectTab(mCurrentPosition);

        tabListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MethodInfo.onItemClickEnter(view, position, PbMyTradeSettingActivity.class);
                // Marks the clicked tab and redraws the strip first, then stores the position so
                // selectTab opens that tab's fragment.
                tabAdapter.setSeclection(position);
                tabAdapter.notifyDataSetChanged();
                mCurrentPosition = position;

                selectTab(mCurrentPosition);
                MethodInfo.onItemClickEnd();
            }
        });

    }

    private void applyThemeColors() {
        // These calls need the views already inflated by setContentView; each view gets its own
        // theme color id resolved by PbThemeManager.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_trade_setting, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_my_trade_set_head,"c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name,"c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_trade_setting_down, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.hlv_listview, "c_3_1");
    }

    @Override
    public void onClick(View v) {
        // 按钮点击事件
        MethodInfo.onClickEventEnter(v, PbMyTradeSettingActivity.class);
        // The back arrow resets the auto-cancel timing config before closing; onKeyDown does the
        // same for the hardware back key, so both exits run the reset.
        if (v.getId() == R.id.img_public_head_left_back) {
            PbAutoCancelTransactionManager.getInstance().initZDCDTimeConfig();
            finish();
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Messages without a data bundle, or rejected by preHandleMessage, are dropped before any
     * value is read.
     */
    PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            if (!this.preHandleMessage(msg)) {
                return;
            }

            // Missing keys read as 0 and a missing jData as null; only a data push with function
            // number Func_Push_WTHB is acted on, passing the payload and reservId to
            // processPopWindow, and every other message is ignored.
            int reservId = bundle.getInt("reservId");
            int functionNo = bundle.getInt("functionNO");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
            switch (msg.what) {
            case PbUIMsgDef.MSG_UI_DATA_PUSH:
                switch (functionNo) {

                case PbJYDefine.Func_Push_WTHB:
                    PbMyTradeSettingActivity.this.processPopWindow(jData, reservId);
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key triggers the reset; the event is always passed on to the base class
        // afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            PbAutoCancelTransactionManager.getInstance().initZDCDTimeConfig();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Each branch opens the tab at that position only if tabNames has more entries than the
     * position, so a position past the last tab does nothing, and so do negative positions and
     * those above 5. For example, with 3 tabs position 2 opens tabNames.get(2) and position 3
     * returns.
     */
    private void selectTab(int position) {
        if(position == 0){
            if (tabNames.size() <= 0)
                return;
            dispatchTabFragment(0);
            return;
        }
        if(position == 1){
            if (tabNames.size() <= 1)
                return;
            dispatchTabFragment(1);
            return;
        }
      if(position == 2){
          if (tabNames.size() <= 2)
              return;
          dispatchTabFragment(2);
          return;
      }
      if(position == 3){
          if (tabNames.size() <= 3)
              return;
          dispatchTabFragment(3);
          return;
      }
      if(position == 4){
          if (tabNames.size() <= 4)
              return;

          dispatchTabFragment(4);
          return;
      }
      if(position == 5){
          if (tabNames.size() <= 5)
              return;

          dispatchTabFragment(5);
          return;
      }
        
    }

    /**
     * Takes a TYPE_ constant, not a tab index: it creates that kind's fragment on first use, swaps
     * it into flayout_content_main in place of currentFragment, and sets mCurrentPosition to a
     * fixed number per type (for example 2 for TYPE_STOCK), independent of where that tab sits in
     * the strip.
     */
    private void showFragment(int position) {
        if(position == TYPE_FUTURES){
            // 交易设置期货fragment
            mCurrentPosition = 0;
            if (mPbQHTradeSettingFragment == null) {
                mPbQHTradeSettingFragment = new PbQHTradeSettingFragment();
            }
            // turnToFragment gets the old fragment as its first argument, so currentFragment is
            // updated only after the call.
            this.turnToFragment(currentFragment, mPbQHTradeSettingFragment, R.id.flayout_content_main, null);
            currentFragment = mPbQHTradeSettingFragment;
            return;
            }
        if(position == TYPE_STOCK){
            // 交易设置证券fragment
            mCurrentPosition = 2;
            if (mPbZQTradeSettingFragment == null) {
                mPbZQTradeSettingFragment = new PbZQTradeSettingFragment();
            }

             this.turnToFragment(currentFragment, mPbZQTradeSettingFragment, R.id.flayout_content_main, null);
            currentFragment = mPbZQTradeSettingFragment;
            return;
        }
        if(position == TYPE_STOCK_OPTION){
            // 交易设置期权fragment
            mCurrentPosition = 1;
            if (mPbQQTradeSettingFragment == null) {
                mPbQQTradeSettingFragment = new PbQQTradeSettingFragment();
            }
            this.turnToFragment(currentFragment, mPbQQTradeSettingFragment, R.id.flayout_content_main, null);
            currentFragment = mPbQQTradeSettingFragment;
            return;
        }
        if(position == TYPE_PRECIOUS_METAL){
            // 贵金属交易设置fragment
            mCurrentPosition = 3;
            if (mPbGJSTradeSettingFragment == null) {
                mPbGJSTradeSettingFragment = new PbGJSTradeSettingFragment();
            }
            this.turnToFragment(currentFragment, mPbGJSTradeSettingFragment, R.id.flayout_content_main, null);
            currentFragment = mPbGJSTradeSettingFragment;
            return;
        }
        if(position == TYPE_SPOT){
            // 现货交易设置fragment
            mCurrentPosition = 4;
            if (mPbXHTradeSettingFragment == null) {
                mPbXHTradeSettingFragment = new PbXHTradeSettingFragment();
            }

            this.turnToFragment(currentFragment, mPbXHTradeSettingFragment, R.id.flayout_content_main, null);
            currentFragment = mPbXHTradeSettingFragment;
            return;
        }
        if(position == TYPE_FOREIGN_DISK){
            // 外盘交易设置fragment
            mCurrentPosition = 5;
            if (mPbWPTradeSettingFragment == null) {
                mPbWPTradeSettingFragment = new PbWPTradeSettingFragment();
            }

            this.turnToFragment(currentFragment, mPbWPTradeSettingFragment, R.id.flayout_content_main, null);
            currentFragment = mPbWPTradeSettingFragment;
            return;
        }
       
    }

    /**
     * Turns a tab index into a type by comparing that tab's title with the fixed title texts; a
     * title matching none opens nothing. Callers must keep index below tabNames.size(), as
     * selectTab does, or get() throws. For example, index 1 with tabNames [期货, 外盘] matches 外盘 and
     * calls showFragment(TYPE_FOREIGN_DISK).
     */
    private void dispatchTabFragment(int index){
        if(index == 0){
            if (tabNames.get(0).toString().equals("期货")) {
                this.showFragment(TYPE_FUTURES);
            } else if (tabNames.get(0).toString().equals("股票")){
                this.showFragment(TYPE_STOCK);
            } else if (tabNames.get(0).toString().equals("股票期权")){
                this.showFragment(TYPE_STOCK_OPTION);
            } else if (tabNames.get(0).toString().equals("贵金属")){
                this.showFragment(TYPE_PRECIOUS_METAL);
            } else if (tabNames.get(0).toString().equals("现货")){
                this.showFragment(TYPE_SPOT);
            } else if (tabNames.get(0).toString().equals("外盘")){
                this.showFragment(TYPE_FOREIGN_DISK);
            }
            return;
        }
        if(index == 1){
            if (tabNames.get(1).toString().equals("期货")) {
                this.showFragment(TYPE_FUTURES);
            } else if (tabNames.get(1).toString().equals("股票")){
                this.showFragment(TYPE_STOCK);
            } else if (tabNames.get(1).toString().equals("股票期权")){
                this.showFragment(TYPE_STOCK_OPTION);
            } else if (tabNames.get(1).toString().equals("贵金属")){
                this.showFragment(TYPE_PRECIOUS_METAL);
            } else if (tabNames.get(1).toString().equals("现货")){
                this.showFragment(TYPE_SPOT);
            } else if (tabNames.get(1).toString().equals("外盘")){
                this.showFragment(TYPE_FOREIGN_DISK);
            }
            return;
        }
        if(index == 2){
            if (tabNames.get(2).toString().equals("期货")) {
                this.showFragment(TYPE_FUTURES);
            } else if (tabNames.get(2).toString().equals("股票")){
                this.showFragment(TYPE_STOCK);
            } else if (tabNames.get(2).toString().equals("股票期权")){
                this.showFragment(TYPE_STOCK_OPTION);
            } else if (tabNames.get(2).toString().equals("贵金属")){
                this.showFragment(TYPE_PRECIOUS_METAL);
            } else if (tabNames.get(2).toString().equals("现货")){
                this.showFragment(TYPE_SPOT);
            } else if (tabNames.get(2).toString().equals("外盘")){
                this.showFragment(TYPE_FOREIGN_DISK);
            }
            return;
        }
        if(index == 3){
            if (tabNames.get(3).toString().equals("期货")) {
                this.showFragment(TYPE_FUTURES);
            } else if (tabNames.get(3).toString().equals("股票")){
                this.showFragment(TYPE_STOCK);
            } else if (tabNames.get(3).toString().equals("股票期权")){
                this.showFragment(TYPE_STOCK_OPTION);
            } else if (tabNames.get(3).toString().equals("贵金属")){
                this.showFragment(TYPE_PRECIOUS_METAL);
            } else if (tabNames.get(3).toString().equals("现货")){
                this.showFragment(TYPE_SPOT);
            } else if (tabNames.get(3).toString().equals("外盘")){
                this.showFragment(TYPE_FOREIGN_DISK);
            }
            return;
        }
        if(index == 4){
            if (tabNames.get(4).toString().equals("期货")) {
                this.showFragment(TYPE_FUTURES);
            } else if (tabNames.get(4).toString().equals("股票")){
                this.showFragment(TYPE_STOCK);
            } else if (tabNames.get(4).toString().equals("股票期权")){
                this.showFragment(TYPE_STOCK_OPTION);
            } else if (tabNames.get(4).toString().equals("贵金属")){
                this.showFragment(TYPE_PRECIOUS_METAL);
            } else if (tabNames.get(4).toString().equals("现货")){
                this.showFragment(TYPE_SPOT);
            } else if (tabNames.get(4).toString().equals("外盘")){
                this.showFragment(TYPE_FOREIGN_DISK);
            }
            return;
        }
        if(index == 5){
            if (tabNames.get(5).toString().equals("期货")) {
                this.showFragment(TYPE_FUTURES);
            } else if (tabNames.get(5).toString().equals("股票")){
                this.showFragment(TYPE_STOCK);
            } else if (tabNames.get(5).toString().equals("股票期权")){
                this.showFragment(TYPE_STOCK_OPTION);
            } else if (tabNames.get(5).toString().equals("贵金属")){
                this.showFragment(TYPE_PRECIOUS_METAL);
            } else if (tabNames.get(5).toString().equals("现货")){
                this.showFragment(TYPE_SPOT);
            } else if (tabNames.get(5).toString().equals("外盘")){
                this.showFragment(TYPE_FOREIGN_DISK);
            }
            return;
        }
    }
}

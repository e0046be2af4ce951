/*
 * Runs a settings screen where a horizontal tab strip picks which settings fragment fills the
 * content frame. onPreCreated sets the layout, fills bottomIndexes, binds the header and strip,
 * builds the tab labels and applies theme colours. A tab click runs selectTabAt, then
 * switchTabByName, which turns the clicked label back into a TAB_* constant, then showFragment,
 * which saves unsaved edits of the shown fragment and swaps in the chosen one. The back button
 * saves the same way and then finishes. messageHandler passes one kind of pushed data to
 * processPopWindow.
 */
package com.galrero.pbmobile.settings;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.galrero.pbmobile.hq.adapter.PbHQHLVAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.data.tools.PbJYDefine;

@Instrumented
public class PbTitleSettingActivity extends PbBaseActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageView backImage;

    /**
     * Created once in initTabList; a click marks the highlighted position on it through
     * setSeclection before the content is switched.
     */
    private PbHQHLVAdapter tabAdapter = null;
    private PbHorizontalListView tabListView = null;

    /**
     * Labels indexed by the TAB_* constants. switchTabByName compares tab labels against these
     * same literal strings, so a label changed here must also be changed there, or that tab stops
     * switching.
     */
    private String[] tabTitles = {"期货", "期货期权", "股票", "股票期权", "贵金属", "现货", "外盘", "自选"};
    /**
     * Labels in strip order, where the index is the on-screen position. initTabList creates it and
     * appends to it, and nothing clears it.
     */
    private ArrayList<String> tabNames;
    
    /**
     * TAB_* values index tabTitles and pick the fragment in showFragment; they are not positions
     * in the strip.
     */
    private static final int TAB_FUTURES = 0;

    private static final int TAB_FUTURES_OPTION = 1;

    private static final int TAB_STOCK = 2;

    private static final int TAB_STOCK_OPTION = 3;

    private static final int TAB_GOLD = 4;

    private static final int TAB_SPOT = 5;

    private static final int TAB_FOREIGN = 6;

    private static final int TAB_SELF_STOCK = 7;
    /**
     * Only its size is read in this class: initTabList uses it to decide whether the tab strip is
     * shown.
     */
    private List<Integer> bottomIndexes;


    /**
     * Strip position handed to selectTabAt. It starts at 0, so the first label is shown on entry;
     * showFragment later replaces it with a fixed value per fragment kind.
     */
    public int mCurrentPosition = 0;

    /**
     * The fragment now shown, or null before the first switch. It is passed to turnToFragment as
     * the outgoing fragment and compared by identity in saveCurrentFragmentEdits.
     */
    private Fragment currentFragment = null;
    /**
     * Each fragment field stays null until its tab is first shown; after that the same instance is
     * reused on every later switch, so its state is kept while the activity lives.
     */
    private PbQHTitleSettingFragment futuresSettingFragment = null;
    private PbQQTitleSettingFragment qqSettingFragment = null;
    private PbWPTitleSettingFragment wpSettingFragment = null;
    private PbXHTitleSettingFragment xhSettingFragment = null;
    private PbGPTitleSettingFragment gpSettingFragment = null;
    private PbGoldTitleSettingFragment goldSettingFragment = null;
    private PbQHQQTitleSettingFragment qhqqSettingFragment = null;
    private PbSELFTitleSettingFragment selfSettingFragment = null;


    /**
     * The order matters: the layout must be set before initViews looks up views, and bottomIndexes
     * must exist before initViews, because initTabList reads its size. Theme colours are applied
     * last, once the views exist.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_title_setting_activity);
        initBottomIndexes();

        initViews();
        applyThemeColors();
    }

    /**
     * TAB_SELF_STOCK is always added, so the list is never empty; each further entry depends on which
     * HQ market codes are supported.
     */
    private void initBottomIndexes() {
        this.bottomIndexes = new ArrayList<>();
        this.bottomIndexes.add(TAB_SELF_STOCK);
        if (PbGlobalData.getInstance().isHQSupport("8")) {
            this.bottomIndexes.add(TAB_FUTURES);
        }
        if (PbGlobalData.getInstance().isHQSupport("8")
                && PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg().size() > 0) {
            this.bottomIndexes.add(TAB_FOREIGN);
        }
        if (PbGlobalData.getInstance().isHQSupport("0")) {
            this.bottomIndexes.add(TAB_GOLD);
        }
        if (PbGlobalData.getInstance().isHQSupport("6")) {
            this.bottomIndexes.add(TAB_STOCK);
        }
        if (PbGlobalData.getInstance().isHQSupport("7")) {
            this.bottomIndexes.add(TAB_SPOT);
        }

        if (PbGlobalData.getInstance().isHQSupport("10")) {
            this.bottomIndexes.add(TAB_STOCK_OPTION);
        }
        if (PbGlobalData.getInstance().isHQSupport("9")) {
            this.bottomIndexes.add(TAB_FUTURES_OPTION);
        }

    }

    /**
     * Binds the header views and the tab strip, then fills the tabs through
     * initTabList.
     */
    private void initViews() {
        backImage = findViewById(R.id.img_public_head_left_back);
        backImage.setImageResource(R.drawable.pb_my_setting_back_selector);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);

        titleText = findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_Title_Setting);
        titleText.setVisibility(View.VISIBLE);

        // tabListView must be assigned before initTabList, which uses it straight
        // away.
        tabListView = findViewById(R.id.hlv_listview);
        initTabList();
    }

    /**
     * Colours each header, divider and strip view by view id through PbThemeManager, using its
     * colour keys as given.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.llayout_title_set,
                "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.ind_my_title_set_head,
                "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,
                R.id.tv_public_head_middle_name,
                "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.line_title_down,
                "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.hlv_listview,
                "c_3_1");
    }


    /**
     * Builds the labels and the adapter, shows the fragment for mCurrentPosition, then listens for
     * clicks. It runs once, from initViews; a second call would append every label again, because
     * tabNames is never cleared.
     */
    private void initTabList() {
        // The strip is hidden when only the self-select entry exists. For example, if no market is
        // supported the size is 1, the strip is GONE and only the self-select fragment can be
        // shown.
        if (bottomIndexes.size() > 1) {
            tabListView.setVisibility(View.VISIBLE);
        } else {
            tabListView.setVisibility(View.GONE);
        }
        if (tabNames == null) {
            tabNames = new ArrayList<>();
        }
        // tabTitles[TAB_SELF_STOCK] is always the first tab, so at least one tab always exists.
        tabNames.add(tabTitles[TAB_SELF_STOCK]);
        // Each label is added under the same support check as the matching bottomIndexes entry, so
        // the two lists have equal length. For example, with "8" and "6" supported only, tabNames
        // becomes [自选, 期货, 股票期权].
        if (PbGlobalData.getInstance().isHQSupport("8")) {
            tabNames.add(tabTitles[TAB_FUTURES]);
        }
        if (PbGlobalData.getInstance().isHQSupport("8")
                && PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg().size() > 0) {
            tabNames.add(tabTitles[TAB_FUTURES_OPTION]);
        }
        if (PbGlobalData.getInstance().isHQSupport("0")) {
            tabNames.add(tabTitles[TAB_STOCK]);
        }
        if (PbGlobalData.getInstance().isHQSupport("6")) {
            tabNames.add(tabTitles[TAB_STOCK_OPTION]);
        }
        if (PbGlobalData.getInstance().isHQSupport("7")) {
            tabNames.add(tabTitles[TAB_GOLD]);
        }

        if (PbGlobalData.getInstance().isHQSupport("10")) {
            tabNames.add(tabTitles[TAB_SPOT]);
        }
        if (PbGlobalData.getInstance().isHQSupport("9")) {
            tabNames.add(tabTitles[TAB_FOREIGN]);
        }
        if (tabAdapter == null) {
            tabAdapter = new PbHQHLVAdapter(this, tabNames, tabListView, tabNames.size() - 1);
        }
        tabListView.setAdapter(tabAdapter);
        // With mCurrentPosition at 0 this shows tabNames[0], which is always the 自选 label, so the
        // self-select fragment is the first one shown.
        selectTabAt(mCurrentPosition);
        tabListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The enter and end calls bracket the click body; any early return added between
                // them must still reach onItemClickEnd.
                MethodInfo.onItemClickEnter(view, position, PbTitleSettingActivity.class);
                tabAdapter.setSeclection(position);
                tabAdapter.notifyDataSetChanged();

                // Set from the clicked position before switching. showFragment then overwrites it
                // with the value tied to the fragment kind it shows.
                mCurrentPosition = position;
                selectTabAt(mCurrentPosition);
                MethodInfo.onItemClickEnd();

            }
        });
    }


    /**
     * Saves the shown fragment if it has unsaved edits. At most one branch fires, because
     * currentFragment is identical to at most one field; nothing happens when currentFragment is
     * still null. It must run before currentFragment is reassigned, which is why showFragment
     * calls it first.
     */
    private void saveCurrentFragmentEdits() {
        if (futuresSettingFragment != null && currentFragment == futuresSettingFragment && !futuresSettingFragment.isSaved) {
            futuresSettingFragment.saveEdit();
        }
        if (selfSettingFragment != null && currentFragment == selfSettingFragment && !selfSettingFragment.isSaved) {
            selfSettingFragment.saveEdit();
        }
        if (wpSettingFragment != null && currentFragment == wpSettingFragment && !wpSettingFragment.isSaved) {
            wpSettingFragment.saveEdit();
        }
        if (qqSettingFragment != null && currentFragment == qqSettingFragment && !qqSettingFragment.isSaved) {
            qqSettingFragment.saveEdit();
        }
        if (xhSettingFragment != null && currentFragment == xhSettingFragment && !xhSettingFragment.isSaved) {
            xhSettingFragment.saveEdit();
        }
        if (gpSettingFragment != null && currentFragment == gpSettingFragment && !gpSettingFragment.isSaved) {
            gpSettingFragment.saveEdit();
        }
        if (goldSettingFragment != null && currentFragment == goldSettingFragment && !goldSettingFragment.isSaved) {
            goldSettingFragment.saveEdit();
        }
        if (qhqqSettingFragment != null && currentFragment == qhqqSettingFragment && !qhqqSettingFragment.isSaved) {
            qhqqSettingFragment.saveEdit();
        }
    }

    @Override
    public void onClick(View v) {
        // Bracketing calls as in the item click; the switch must not return early between them.
        MethodInfo.onClickEventEnter(v, PbTitleSettingActivity.class);
        switch (v.getId()) {
            case R.id.img_public_head_left_back:
                // Pending edits of the shown fragment are committed before the activity closes;
                // otherwise they would be lost with it.
                saveCurrentFragmentEdits();
                finish();
                break;

            default:
                break;
        }
        MethodInfo.onClickEventEnd();

    }

    /**
     * Forwards positions 0 to 7 to switchTabByName only when that many labels exist, so the label
     * lookup never goes past the end. Positions out of range, negative ones included, change
     * nothing. For example, with 3 labels, position 5 returns and the current fragment stays.
     */
    private void selectTabAt(int position) {
        switch (position) {
            case 0:
                if (tabNames.size() > 0) {
                    switchTabByName(0);
                } else {
                    return;
                }
                break;
            case 1:
                if (tabNames.size() > 1) {
                    switchTabByName(1);
                } else {
                    return;
                }
                break;
            case 2:
                if (tabNames.size() > 2) {
                    switchTabByName(2);
                } else {
                    return;
                }
                break;
            case 3:
                if (tabNames.size() > 3) {
                    switchTabByName(3);
                } else {
                    return;
                }
                break;
            case 4:
                if (tabNames.size() > 4) {
                    switchTabByName(4);
                } else {
                    return;
                }
                break;
            case 5:
                if (tabNames.size() > 5) {
                    switchTabByName(5);
                } else {
                    return;
                }
                break;
            case 6:
                if (tabNames.size() > 6) {
                    switchTabByName(6);
                } else {
                    return;
                }
                break;
            case 7:
                if (tabNames.size() > 7) {
                    switchTabByName(7);
                } else {
                    return;
                }
                break;
            default:
                break;
        }
    }

    // index follows the order of tabTitles; mCurrentPosition gets the matching bottom index
    private void showFragment(int index) {
        // Every branch follows the same order: set mCurrentPosition, save the outgoing fragment
        // while currentFragment still points at it, create the target on first use, swap with
        // turnToFragment, and only then record the target as current. On the first call the
        // outgoing fragment passed is null.
        if (index == TAB_FUTURES) {
            // The values are fixed per kind: futures 0, futures option 6, stock 4, stock option 2,
            // gold 5, spot 3, foreign 1, self-select 7.
            mCurrentPosition = 0;
            saveCurrentFragmentEdits();
            if (futuresSettingFragment == null) {
                futuresSettingFragment = new PbQHTitleSettingFragment();
            }
            turnToFragment(currentFragment, futuresSettingFragment, R.id.flayout_content_main, null);
            currentFragment = futuresSettingFragment;

        } else if (index == TAB_FUTURES_OPTION) {
            mCurrentPosition = 6;
            saveCurrentFragmentEdits();
            if (qhqqSettingFragment == null) {
                qhqqSettingFragment = new PbQHQQTitleSettingFragment();
            }
            turnToFragment(currentFragment, qhqqSettingFragment, R.id.flayout_content_main, null);
            currentFragment = qhqqSettingFragment;

        } else if (index == TAB_STOCK) {
            mCurrentPosition = 4;
            saveCurrentFragmentEdits();
            if (gpSettingFragment == null) {
                gpSettingFragment = new PbGPTitleSettingFragment();
            }
            turnToFragment(currentFragment, gpSettingFragment, R.id.flayout_content_main, null);
            currentFragment = gpSettingFragment;

        } else if (index == TAB_STOCK_OPTION) {
            mCurrentPosition = 2;
            saveCurrentFragmentEdits();
            if (qqSettingFragment == null) {
                qqSettingFragment = new PbQQTitleSettingFragment();
            }
            turnToFragment(currentFragment, qqSettingFragment, R.id.flayout_content_main, null);
            currentFragment = qqSettingFragment;

        } else if (index == TAB_GOLD) {
            mCurrentPosition = 5;
            saveCurrentFragmentEdits();
            if (goldSettingFragment == null) {
                goldSettingFragment = new PbGoldTitleSettingFragment();
            }
            turnToFragment(currentFragment, goldSettingFragment, R.id.flayout_content_main, null);
            currentFragment = goldSettingFragment;

        } else if (index == TAB_SPOT) {
            mCurrentPosition = 3;
            saveCurrentFragmentEdits();
            if (xhSettingFragment == null) {
                xhSettingFragment = new PbXHTitleSettingFragment();
            }
            turnToFragment(currentFragment, xhSettingFragment, R.id.flayout_content_main, null);
            currentFragment = xhSettingFragment;

        } else if (index == TAB_FOREIGN) {
            mCurrentPosition = 1;
            saveCurrentFragmentEdits();
            if (wpSettingFragment == null) {
                wpSettingFragment = new PbWPTitleSettingFragment();
            }
            turnToFragment(currentFragment, wpSettingFragment, R.id.flayout_content_main, null);
            currentFragment = wpSettingFragment;

        } else if (index == TAB_SELF_STOCK) {
            mCurrentPosition = 7;
            saveCurrentFragmentEdits();
            if (selfSettingFragment == null) {
                selfSettingFragment = new PbSELFTitleSettingFragment();
            }
            turnToFragment(currentFragment, selfSettingFragment, R.id.flayout_content_main, null);
            currentFragment = selfSettingFragment;

        }

    }

    /**
     * Reads the label at the position and matches it by string equality against the tabTitles
     * literals to choose a TAB_* constant; a label matching none of them does nothing. The
     * position must be below tabNames.size(), which selectTabAt checks; otherwise get throws
     * IndexOutOfBoundsException. Example: tabNames [自选, 期货] with position 1 gives "期货", so
     * TAB_FUTURES is shown.
     */
    private void switchTabByName(int position) {
        if (position == 0) {
            if (tabNames.get(0).toString().equals("期货")) {
                showFragment(TAB_FUTURES);
            } else if (tabNames.get(0).toString().equals("期货期权")) {
                showFragment(TAB_FUTURES_OPTION);
            } else if (tabNames.get(0).toString().equals("股票")) {
                showFragment(TAB_STOCK);
            } else if (tabNames.get(0).toString().equals("股票期权")) {
                showFragment(TAB_STOCK_OPTION);
            } else if (tabNames.get(0).toString().equals("贵金属")) {
                showFragment(TAB_GOLD);
            } else if (tabNames.get(0).toString().equals("现货")) {
                showFragment(TAB_SPOT);
            } else if (tabNames.get(0).toString().equals("外盘")) {
                showFragment(TAB_FOREIGN);
            } else if (tabNames.get(0).toString().equals("自选")) {
                showFragment(TAB_SELF_STOCK);
            }
        } else if (position == 1) {
            if (tabNames.get(1).toString().equals("期货")) {
                showFragment(TAB_FUTURES);
            } else if (tabNames.get(1).toString().equals("期货期权")) {
                showFragment(TAB_FUTURES_OPTION);
            } else if (tabNames.get(1).toString().equals("股票")) {
                showFragment(TAB_STOCK);
            } else if (tabNames.get(1).toString().equals("股票期权")) {
                showFragment(TAB_STOCK_OPTION);
            } else if (tabNames.get(1).toString().equals("贵金属")) {
                showFragment(TAB_GOLD);
            } else if (tabNames.get(1).toString().equals("现货")) {
                showFragment(TAB_SPOT);
            } else if (tabNames.get(1).toString().equals("外盘")) {
                showFragment(TAB_FOREIGN);
            } else if (tabNames.get(1).toString().equals("自选")) {
                showFragment(TAB_SELF_STOCK);
            }
        } else if (position == 2) {
            if (tabNames.get(2).toString().equals("期货")) {
                showFragment(TAB_FUTURES);
            } else if (tabNames.get(2).toString().equals("期货期权")) {
                showFragment(TAB_FUTURES_OPTION);
            } else if (tabNames.get(2).toString().equals("股票")) {
                showFragment(TAB_STOCK);
            } else if (tabNames.get(2).toString().equals("股票期权")) {
                showFragment(TAB_STOCK_OPTION);
            } else if (tabNames.get(2).toString().equals("贵金属")) {
                showFragment(TAB_GOLD);
            } else if (tabNames.get(2).toString().equals("现货")) {
                showFragment(TAB_SPOT);
            } else if (tabNames.get(2).toString().equals("外盘")) {
                showFragment(TAB_FOREIGN);
            } else if (tabNames.get(2).toString().equals("自选")) {
                showFragment(TAB_SELF_STOCK);
            }
        } else if (position == 3) {
            if (tabNames.get(3).toString().equals("期货")) {
                showFragment(TAB_FUTURES);
            } else if (tabNames.get(3).toString().equals("期货期权")) {
                showFragment(TAB_FUTURES_OPTION);
            } else if (tabNames.get(3).toString().equals("股票")) {
                showFragment(TAB_STOCK);
            } else if (tabNames.get(3).toString().equals("股票期权")) {
                showFragment(TAB_STOCK_OPTION);
            } else if (tabNames.get(3).toString().equals("贵金属")) {
                showFragment(TAB_GOLD);
            } else if (tabNames.get(3).toString().equals("现货")) {
                showFragment(TAB_SPOT);
            } else if (tabNames.get(3).toString().equals("外盘")) {
                showFragment(TAB_FOREIGN);
            } else if (tabNames.get(3).toString().equals("自选")) {
                showFragment(TAB_SELF_STOCK);
            }
        } else if (position == 4) {
            if (tabNames.get(4).toString().equals("期货")) {
                showFragment(TAB_FUTURES);
            } else if (tabNames.get(4).toString().equals("期货期权")) {
                showFragment(TAB_FUTURES_OPTION);
            } else if (tabNames.get(4).toString().equals("股票")) {
                showFragment(TAB_STOCK);
            } else if (tabNames.get(4).toString().equals("股票期权")) {
                showFragment(TAB_STOCK_OPTION);
            } else if (tabNames.get(4).toString().equals("贵金属")) {
                showFragment(TAB_GOLD);
            } else if (tabNames.get(4).toString().equals("现货")) {
                showFragment(TAB_SPOT);
            } else if (tabNames.get(4).toString().equals("外盘")) {
                showFragment(TAB_FOREIGN);
            } else if (tabNames.get(4).toString().equals("自选")) {
                showFragment(TAB_SELF_STOCK);
            }
        } else if (position == 5) {
            if (tabNames.get(5).toString().equals("期货")) {
                showFragment(TAB_FUTURES);
            } else if (tabNames.get(5).toString().equals("期货期权")) {
                showFragment(TAB_FUTURES_OPTION);
            } else if (tabNames.get(5).toString().equals("股票")) {
                showFragment(TAB_STOCK);
            } else if (tabNames.get(5).toString().equals("股票期权")) {
                showFragment(TAB_STOCK_OPTION);
            } else if (tabNames.get(5).toString().equals("贵金属")) {
                showFragment(TAB_GOLD);
            } else if (tabNames.get(5).toString().equals("现货")) {
                showFragment(TAB_SPOT);
            } else if (tabNames.get(5).toString().equals("外盘")) {
                showFragment(TAB_FOREIGN);
            } else if (tabNames.get(5).toString().equals("自选")) {
                showFragment(TAB_SELF_STOCK);
            }
        } else if (position == 6) {
            if (tabNames.get(6).toString().equals("期货")) {
                showFragment(TAB_FUTURES);
            } else if (tabNames.get(6).toString().equals("期货期权")) {
                showFragment(TAB_FUTURES_OPTION);
            } else if (tabNames.get(6).toString().equals("股票")) {
                showFragment(TAB_STOCK);
            } else if (tabNames.get(6).toString().equals("股票期权")) {
                showFragment(TAB_STOCK_OPTION);
            } else if (tabNames.get(6).toString().equals("贵金属")) {
                showFragment(TAB_GOLD);
            } else if (tabNames.get(6).toString().equals("现货")) {
                showFragment(TAB_SPOT);
            } else if (tabNames.get(6).toString().equals("外盘")) {
                showFragment(TAB_FOREIGN);
            } else if (tabNames.get(6).toString().equals("自选")) {
                showFragment(TAB_SELF_STOCK);
            }
        } else if (position == 7) {
            if (tabNames.get(7).toString().equals("期货")) {
                showFragment(TAB_FUTURES);
            } else if (tabNames.get(7).toString().equals("期货期权")) {
                showFragment(TAB_FUTURES_OPTION);
            } else if (tabNames.get(7).toString().equals("股票")) {
                showFragment(TAB_STOCK);
            } else if (tabNames.get(7).toString().equals("股票期权")) {
                showFragment(TAB_STOCK_OPTION);
            } else if (tabNames.get(7).toString().equals("贵金属")) {
                showFragment(TAB_GOLD);
            } else if (tabNames.get(7).toString().equals("现货")) {
                showFragment(TAB_SPOT);
            } else if (tabNames.get(7).toString().equals("外盘")) {
                showFragment(TAB_FOREIGN);
            } else if (tabNames.get(7).toString().equals("自选")) {
                showFragment(TAB_SELF_STOCK);
            }
        }

    }





    /**
     * Handles UI messages. Only a data push whose functionNO is Func_Push_WTHB has an effect: its
     * JSON payload and reservId go to processPopWindow. Every other type, 5000 included, is
     * ignored.
     */
    PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            Bundle b = msg.getData();
            // Must come before the Bundle reads below; a message without data is dropped before
            // preHandleMessage sees it.
            if (null == b) return;

            // When preHandleMessage returns false, the message stops here and the switch below
            // never runs.
            if (!preHandleMessage(msg)) {// 事件拦截
                return;
            }

            // Missing keys read as 0 for the ints and null for jData, which is the Bundle default.
            int reservId = b.getInt("reservId");
            int functionNO = b.getInt("functionNO");
            JSONObject jData = (JSONObject) b.getSerializable("jData");

            switch (type) {
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    if (functionNO == PbJYDefine.Func_Push_WTHB) {
                        PbTitleSettingActivity.this.processPopWindow(jData, reservId);
                    }
                    break;
                case 5000:
                    break;
                default:
                    break;
            }
        }
    };
}

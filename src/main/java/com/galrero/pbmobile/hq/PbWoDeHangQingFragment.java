/*
 * Builds a page from a horizontal title list of user-set PbMineHQModel entries and a container
 * that shows one child fragment at a time. onStart reloads the entries from PbMineHQDataManager,
 * and refreshOnShow rebuilds the adapter and re-selects a title. A title tap goes through
 * itemClickListener to processTitleClick. That method picks a proc method by the entry's hqType,
 * and the proc method reuses or creates its child and swaps it in through showChildFragment. When
 * the hqType changes, the old child is removed and its field is nulled. pendingItem records the
 * selection when the page is left (pause, hide, settings) so refreshOnShow can tell whether it
 * still holds on return, and several base-class callbacks are forwarded to mCurrentChildFragment.
 */
package com.galrero.pbmobile.hq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHorizontalListView;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingActivity;
import com.galrero.pbmobile.hq.myhq.adapter.PbMineHQMenuListAdapter;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQDataManager;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/***我的行情主页面***/
@Instrumented
public class PbWoDeHangQingFragment extends PbHQBaseFragment implements View.OnClickListener, PbAutoRefreshHqWithNetworkInter {

    /**
     * Root view inflated in addChildView; the title list, add button and child container are all
     * looked up from it, so it must exist before initViews runs.
     */
    private View contentView;
    /**
     * Shown only when the entry list is empty or starts with a footer entry; its click opens the
     * settings activity.
     */
    private ImageView addButton;
    private PbHorizontalListView hqListView;// 行情标题列表

    /**
     * Position of the selected model inside the matching default market list from
     * PbMineHQDataManager; 0 when no id matches, and always 0 for procQQ and procQHQQ.
     */
    private int currentMarketIndex = 0;
    private PbQiHuoFragment qiHuoFragment;// 期货
    private PbGuPiaoFragment guPiaoFragment;// 股票
    public PbQiQuanFragment mQQFrag;// 期权
    public PbQiHuoQiQuanFragment mQHQQFrag;// 期货期权
    private PbWaiPanFragment waiPanFragment;// 外盘
    private PbXianHuoFragment xianHuoFragment;// 现货
    private PbGuiJinShuFragment guJinShuFragment;// 贵金属

    /**
     * The child shown in the container; replaceChildFragment and attachChildFragment set it, and
     * the forwarding methods read it.
     */
    public Fragment mCurrentChildFragment;
    FragmentManager childFragmentManager;

    /**
     * Index into mineHQModels and the adapter; refreshOnShow resets it to 0 when it reaches the
     * last index.
     */
    private int selectedIndex3 = 0;//被选中的按钮
    /**
     * -1 until the first title is processed; because mCurrentChildFragment is then null, the first
     * selection never counts as a type change.
     */
    private int lastHqType = -1;

    /**
     * Created in initData and refilled in loadUserSettings, so initData must run before onStart;
     * the same list is passed to the adapter when it is first created.
     */
    private List<PbMineHQModel> mineHQModels;

    /**
     * Selected model captured on pause, hide or before opening settings; refreshOnShow compares
     * its id with the current selection and then clears it.
     */
    private PbMineHQModel pendingItem = null;

    private PbMineHQMenuListAdapter menuAdapter;

    //子fragment父布局Viewgroup
    private FrameLayout childFragmentContainer;

    @Override
    public void addChildView() {
        // contentView must be inflated before initViews, which looks up every child view from it.
        contentView = View.inflate(mActivity, R.layout.pb_hq_wodehangqing_fragment, null);
        initViews();
        mflContent.addView(contentView);
    }

    /**
     * Returns null for an empty list; otherwise the model at selectedIndex3 without reselecting
     * anything.
     */
    public PbMineHQModel getCurrentItem() {
        if (mineHQModels == null || mineHQModels.isEmpty())
            return null;

        return mineHQModels.get(selectedIndex3);
    }

    @Override
    public void initData() {
        super.initData();
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_MINE;
        mineHQModels = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, PbWoDeHangQingFragment.class);
        switch (v.getId()) {
            case R.id.iv_wdhq_add:
                openHqHeadSettings();
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    private void initViews() {
        hqListView = (PbHorizontalListView) contentView.findViewById(R.id.hlv_listview);
        PbThemeManager.getInstance().setBackgroundColor(hqListView, "c_3_1");
        addButton = (ImageView) contentView.findViewById(R.id.iv_wdhq_add);
        childFragmentContainer = (FrameLayout) contentView.findViewById(R.id.fl_childfragment);
        addButton.setOnClickListener(this);
    }

    /**
     * The adapter and click listener are created only once; later calls only redraw the list and
     * recompute visibility.
     */
    private void initMenuAdapter() {
        if (menuAdapter == null) {
            menuAdapter = new PbMineHQMenuListAdapter(mActivity, mineHQModels);
            hqListView.setAdapter(menuAdapter);
            hqListView.setOnItemClickListener(itemClickListener);
        }
        menuAdapter.notifyDataSetChanged();
        updateViewVisibility();
    }

    private void updateViewVisibility() {
        // A footer entry at index 0 is treated like an empty list: only the add button shows, and
        // the title list and child container are hidden.
        if (mineHQModels == null || mineHQModels.isEmpty() || mineHQModels.get(0).footer) {
            addButton.setVisibility(View.VISIBLE);
            hqListView.setVisibility(View.GONE);
            childFragmentContainer.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.GONE);
            hqListView.setVisibility(View.VISIBLE);
            childFragmentContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles only the title list, leaving the add button and container as updateViewVisibility
     * last set them.
     */
    public void setWDHQHead(boolean isHidden) {
        if (isHidden) {
            hqListView.setVisibility(View.GONE);
        } else {
            hqListView.setVisibility(View.VISIBLE);
        }
    }

    private void openHqHeadSettings() {
        // The selection is captured before the settings activity starts, so that when onStart runs
        // on return it can detect whether the edited list still holds it.
        if (menuAdapter != null) {
            pendingItem = menuAdapter.getItem(selectedIndex3);
        }
        Intent intent = new Intent(getActivity(), PbMyHqHeadSettingActivity.class);
        startActivity(intent);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MethodInfo.onItemClickEnter(view, position, PbWoDeHangQingFragment.class);
            // A tap on the last position whose model is a footer opens settings and leaves the
            // selection unchanged.
            if (menuAdapter.getCount() - 1 == position && menuAdapter.getItem(position).footer) {
                openHqHeadSettings();
                MethodInfo.onItemClickEnd();
                return;
            }
            menuAdapter.setSeclection(position);
            // The redraw is posted to the handler, so it runs after this click, including
            // processTitleClick, has finished.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    menuAdapter.notifyDataSetChanged();
                }
            });
            processTitleClick(position);
            MethodInfo.onItemClickEnd();
        }
    };

    Fragment previousChildFragment = null;

    /**
     * 点击标题处理方法
     */
    public void processTitleClick(int position) {
        // The left header label is hidden on every switch; setMineHQMenuName is the method here
        // that makes it visible again.
        tv_public_head_left.setVisibility(View.INVISIBLE);
        // The index is stored even when the item turns out null or a footer and the method returns
        // early.
        this.selectedIndex3 = position;
        PbMineHQModel item = menuAdapter.getItem(position);
        if (item == null || item.footer)
            return;

        int currentHqType = item.hqType;
        // Example: lastHqType 1, a child is shown, and an item with hqType 0 is tapped; the
        // current child is saved, procGP shows guPiaoFragment, then releaseChildFragment(1)
        // removes the saved child and nulls qiHuoFragment.
        boolean saveLastFragment = currentHqType != lastHqType && mCurrentChildFragment != null;
        // The old type is kept before lastHqType is overwritten so that releaseChildFragment nulls
        // the field of the type being left.
        int originSelectedType = lastHqType;
        if (saveLastFragment) {
            previousChildFragment = mCurrentChildFragment;
        }
        lastHqType = currentHqType;

        // The hqType codes here must stay in step with the switch in releaseChildFragment.
        switch (currentHqType) {
            case 1: {
                procQH(item);
            }
            break;
            case 0:
                procGP(item);
                break;
            case 5:
                procGJS(item);
                break;
            case 4:
                procXH(item);
                break;
            case 3:
                procWP(item);
                break;
            case 2:
                procQQ();
                break;
            case 7:
                procQHQQ();
                break;
        }
        // The release runs after the new child is shown, so the container is not left empty
        // between the two transactions.
        if (saveLastFragment) {
            releaseChildFragment(originSelectedType);
        }
    }

    /**
     * 处理期货
     */
    public void procQH(PbMineHQModel model) {
        // An empty or null default list leaves the current child and currentMarketIndex unchanged.
        ArrayList<PbMineHQModel> defaultMarket = PbMineHQDataManager.getInstance().getDefaultMarketQH();
        if (defaultMarket == null || defaultMarket.isEmpty())
            return;
        // Linear search by id, falling back to 0; example: default ids 10, 20, 30 and model.id 20
        // gives index 1, and model.id 40 gives 0.
        int hqtype = 0;
        for (int index = 0; index < defaultMarket.size(); index++) {
            if (model.id == defaultMarket.get(index).id) {
                hqtype = index;
                break;
            }
        }
        currentMarketIndex = hqtype;
        // A new child gets its start index before it is shown; an existing visible child switches
        // page in place, and a hidden one is set to the page and then shown.
        if (qiHuoFragment == null) {
            qiHuoFragment = new PbQiHuoFragment();
            qiHuoFragment.setFromMyHQ(true, this);
            qiHuoFragment.setMineHQCurrentIndex(currentMarketIndex);
            showChildFragment(qiHuoFragment);
        } else {
            if (!qiHuoFragment.isHidden()) {
                qiHuoFragment.onMineHQTitleItemClick(currentMarketIndex);
            } else {
                qiHuoFragment.showMineHQPageByIndex(currentMarketIndex);
                showChildFragment(qiHuoFragment);
            }
        }
    }

    /**
     * 处理外盘
     */
    public void procWP(PbMineHQModel model) {
        // Same steps as procQH, using getDefaultMarketWP and waiPanFragment.
        ArrayList<PbMineHQModel> defaultMarket = PbMineHQDataManager.getInstance().getDefaultMarketWP();
        if (defaultMarket == null || defaultMarket.isEmpty())
            return;
        int hqtype = 0;
        for (int index = 0; index < defaultMarket.size(); index++) {
            if (model.id == defaultMarket.get(index).id) {
                hqtype = index;
                break;
            }
        }
        currentMarketIndex = hqtype;
        if (waiPanFragment == null) {
            waiPanFragment = new PbWaiPanFragment();
            waiPanFragment.setFromMyHQ(true, this);
            waiPanFragment.setMineHQCurrentIndex(currentMarketIndex);
            showChildFragment(waiPanFragment);
        } else {
            if (!waiPanFragment.isHidden()) {
                waiPanFragment.onMineHQTitleItemClick(currentMarketIndex);
            } else {
                waiPanFragment.showMineHQPageByIndex(currentMarketIndex);
                showChildFragment(waiPanFragment);
            }
        }
    }

    /**
     * 处理贵金属
     */
    public void procGJS(PbMineHQModel model) {
        // Same steps as procQH, using getDefaultMarketGJS and guJinShuFragment, whose setFromMyHQ
        // takes no second argument.
        ArrayList<PbMineHQModel> defaultMarket = PbMineHQDataManager.getInstance().getDefaultMarketGJS();
        if (defaultMarket == null || defaultMarket.isEmpty())
            return;
        int hqtype = 0;
        for (int index = 0; index < defaultMarket.size(); index++) {
            if (model.id == defaultMarket.get(index).id) {
                hqtype = index;
                break;
            }
        }
        currentMarketIndex = hqtype;
        if (guJinShuFragment == null) {
            guJinShuFragment = new PbGuiJinShuFragment();
            guJinShuFragment.setFromMyHQ(true);
            guJinShuFragment.setMineHQCurrentIndex(currentMarketIndex);
            showChildFragment(guJinShuFragment);
        } else {
            if (!guJinShuFragment.isHidden()) {
                guJinShuFragment.onMineHQTitleItemClick(currentMarketIndex);
            } else {
                guJinShuFragment.showMineHQPageByIndex(currentMarketIndex);
                showChildFragment(guJinShuFragment);
            }
        }

    }

    /**
     * 处理现货
     */
    public void procXH(PbMineHQModel model) {
        // Same steps as procQH, using getDefaultMarketXH and xianHuoFragment.
        ArrayList<PbMineHQModel> defaultMarket = PbMineHQDataManager.getInstance().getDefaultMarketXH();
        if (defaultMarket == null || defaultMarket.isEmpty())
            return;
        int hqtype = 0;
        for (int index = 0; index < defaultMarket.size(); index++) {
            if (model.id == defaultMarket.get(index).id) {
                hqtype = index;
                break;
            }
        }
        currentMarketIndex = hqtype;
        if (xianHuoFragment == null) {
            xianHuoFragment = new PbXianHuoFragment();
            xianHuoFragment.setFromMyHQ(true);
            xianHuoFragment.setMineHQCurrentIndex(currentMarketIndex);
            showChildFragment(xianHuoFragment);
        } else {
            if (!xianHuoFragment.isHidden()) {
                xianHuoFragment.onMineHQTitleItemClick(currentMarketIndex);
            } else {
                xianHuoFragment.showMineHQPageByIndex(currentMarketIndex);
                showChildFragment(xianHuoFragment);
            }
        }

    }

    /**
     * 切换股票子界面
     */
    public void procGP(PbMineHQModel model) {

        // Same steps as procQH, using getDefaultMarketGP and guPiaoFragment.
        ArrayList<PbMineHQModel> defaultMarket = PbMineHQDataManager.getInstance().getDefaultMarketGP();
        if (defaultMarket == null || defaultMarket.isEmpty())
            return;
        int hqtype = 0;
        for (int index = 0; index < defaultMarket.size(); index++) {
            if (model.id == defaultMarket.get(index).id) {
                hqtype = index;
                break;
            }
        }
        currentMarketIndex = hqtype;
        if (guPiaoFragment == null) {
            guPiaoFragment = new PbGuPiaoFragment();
            guPiaoFragment.setFromMyHQ(true, this);
            guPiaoFragment.setMineHQCurrentIndex(currentMarketIndex);
            showChildFragment(guPiaoFragment);
        } else {
            if (!guPiaoFragment.isHidden()) {
                guPiaoFragment.onMineHQTitleItemClick(currentMarketIndex);
            } else {
                guPiaoFragment.showMineHQPageByIndex(currentMarketIndex);
                showChildFragment(guPiaoFragment);
            }
        }
    }

    /**
     * 处理期权
     */
    public void procQQ() {
        // No default market list is consulted; the child is created once and shown on every call,
        // and replaceChildFragment ignores the call when it is already current.
        currentMarketIndex = 0;
        if (mQQFrag == null) {
            mQQFrag = new PbQiQuanFragment();
            mQQFrag.setFromMyHQ(true);
        }
        showChildFragment(mQQFrag);
    }

    /**
     * 处理期货期权
     */
    public void procQHQQ() {
        // Same as procQQ, using mQHQQFrag.
        currentMarketIndex = 0;
        if (mQHQQFrag == null) {
            mQHQQFrag = new PbQiHuoQiQuanFragment();
            mQHQQFrag.setFromMyHQ(true);
        }
        showChildFragment(mQHQQFrag);
    }


    /**
     * Created at field initialization, so it posts to the looper of the thread that builds the
     * fragment.
     */
    Handler handler = new Handler();

    @Override
    public void slidingMenuItemChange(String currentItem) {
        // Only three child types receive the change; other children ignore it.
        super.slidingMenuItemChange(currentItem);
        if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbQiHuoFragment) {
            PbQiHuoFragment frag = (PbQiHuoFragment) mCurrentChildFragment;
            frag.slidingMenuItemChange(currentItem);
        } else if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbWaiPanFragment) {
            PbWaiPanFragment frag = (PbWaiPanFragment) mCurrentChildFragment;
            frag.slidingMenuItemChange(currentItem);
        } else if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbGuPiaoFragment) {
            PbGuPiaoFragment frag = (PbGuPiaoFragment) mCurrentChildFragment;
            frag.slidingMenuItemChange(currentItem);
        }
    }

    @Override
    protected void setMineHQMenuName(String currentItem) {
        if (currentItem == null || currentItem.isEmpty())
            return;

        // Example: when the current child's map has one key, or the child gives no map, the label
        // is hidden and the drawer lock mode is set to 1; two or more keys show the label and set
        // mode 0.
        if (mineHQModels == null || mineHQModels.isEmpty() || getHQTableItemMap() == null || getHQTableItemMap().size() <= 1) {
            tv_public_head_left.setVisibility(View.INVISIBLE);
            mDrawerLayout.setDrawerLockMode(1);
        } else {
            tv_public_head_left.setVisibility(View.VISIBLE);
            mDrawerLayout.setDrawerLockMode(0);
        }
        tv_public_head_left.setText(currentItem);
        this.mCurrentItem = currentItem;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Settings are reloaded on every start so that edits made in the settings activity appear,
        // but the child is refreshed only while this fragment is visible.
        loadUserSettings();
        if (!isHidden()) {
            refreshOnShow();
        }
    }

    private void loadUserSettings() {
        // Clears and refills the existing list instance.
        mineHQModels.clear();
        ArrayList<PbMineHQModel> mineHQUserSettingInfos = PbMineHQDataManager.getInstance().getMineHQUserSettingInfos();
        mineHQModels.addAll(mineHQUserSettingInfos);
    }

    private void refreshOnShow() {
        initMenuAdapter();

        // Example: with 4 entries, index 3 resets to 0 while index 2 is kept; an empty list also
        // gives 0.
        if (mineHQModels == null || mineHQModels.isEmpty()
                || selectedIndex3 >= (mineHQModels.size() - 1)) {
            selectedIndex3 = 0;
        }

        // If the pending id matches the entry now at the index, the shown child is still right and
        // processTitleClick is skipped; otherwise the selection falls back to 0 and the highlight
        // is redrawn.
        if (pendingItem != null && !mineHQModels.isEmpty()) {
            PbMineHQModel current = mineHQModels.get(selectedIndex3);
            if (current != null) {
                if (pendingItem.id == current.id) {
                    pendingItem = null;
                    return;
                }
                selectedIndex3 = 0;
                if (menuAdapter != null) {
                    menuAdapter.setSeclection(selectedIndex3);
                    menuAdapter.notifyDataSetChanged();
                }
            }
        }
        pendingItem = null;

        // With no entries, only the adapter and visibility are refreshed and no child is selected.
        if (mineHQModels == null || mineHQModels.isEmpty())
            return;

        processTitleClick(selectedIndex3);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The current child is hidden or shown along with this fragment.
        if (mCurrentChildFragment != null) {
            setChildFragmentVisible(!hidden, mCurrentChildFragment);
        }
        if (hidden) {
            if (menuAdapter != null) {
                // Hiding records the selection just as onPause does; showing again runs the same
                // refresh as onStart.
                pendingItem = menuAdapter.getItem(selectedIndex3);
            }
            closeDrawer();
        } else {
            refreshOnShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (menuAdapter != null) {
            pendingItem = menuAdapter.getItem(selectedIndex3);
        }
        closeDrawer();
    }

    private void closeDrawer() {
        // Closes the left drawer only if it is open.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    private void showChildFragment(Fragment tarFragment) {
        // Every child goes into R.id.fl_childfragment with no extra arguments.
        replaceChildFragment(mCurrentChildFragment, tarFragment, R.id.fl_childfragment, null);
    }

    private void replaceChildFragment(Fragment SourceFragment, Fragment tarFragment, int fragId, Bundle mBundle) {
        // With no current child, the target is simply attached and no hide is needed.
        if (SourceFragment == null) {
            attachChildFragment(fragId, tarFragment);
            mCurrentChildFragment = tarFragment;
            return;
        }
        if (childFragmentManager == null) {
            childFragmentManager = getChildFragmentManager();
        }
        String sourceTag = SourceFragment.getClass().getName();
        String targetTag = tarFragment.getClass().getName();
        // Tags are class names, so a target of the same class as the current child causes no
        // transaction; within-type page changes go through onMineHQTitleItemClick instead.
        if (sourceTag.equalsIgnoreCase(targetTag)) {
            return;
        }
        if (mBundle != null && !mBundle.isEmpty()) {
            Bundle targetArgument = tarFragment.getArguments();
            targetArgument.putAll(mBundle);
        }
        FragmentTransaction tarTrans = childFragmentManager.beginTransaction();
        // Runs the queued transactions now, so the isAdded check below sees earlier commits such
        // as a removal from detachChildFragment.
        childFragmentManager.executePendingTransactions();// 先清除回退栈，以保证回退按键一次退出整个app,而不是回退fragment
        if (!tarFragment.isAdded()) {
            // One transaction hides the old child and adds or shows the new one, tagged with its
            // class name.
            tarTrans.hide(SourceFragment).add(fragId, tarFragment, targetTag);
        } else {
            tarTrans.hide(SourceFragment).show(tarFragment);
        }
        // The field is updated before the asynchronous commit takes effect.
        mCurrentChildFragment = tarFragment;
        tarTrans.commitAllowingStateLoss();
    }

    private void attachChildFragment(int fragId, Fragment fragment) {
        if (childFragmentManager == null) {
            childFragmentManager = getChildFragmentManager();
        }
        String tag = fragment.getClass().getName();
        FragmentTransaction frameTransaction = childFragmentManager.beginTransaction();
        // An instance that is already added is shown instead of being added twice.
        if (fragment.isAdded()) {
            frameTransaction.show(fragment);
        } else {
            frameTransaction.add(fragId, fragment, tag);
        }
        mCurrentChildFragment = fragment;
        frameTransaction.commitAllowingStateLoss();
    }

    private void detachChildFragment(Fragment fragment) {
        if (fragment == null)
            return;
        if (childFragmentManager == null) {
            childFragmentManager = getChildFragmentManager();
        }
        String tag = fragment.getClass().getName();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // Finds the fragment by its class-name tag, the same tag used at add time; nothing is
        // removed when no fragment carries it.
        Fragment targetFragment = childFragmentManager.findFragmentByTag(tag);
        if (targetFragment != null) {
            transaction.remove(targetFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    private void setChildFragmentVisible(boolean visible, Fragment fragment) {
        // Skipped for children that are not yet added, for example while an add is still pending.
        if (fragment == null || !fragment.isAdded())
            return;
        FragmentManager fm = getChildFragmentManager();
        if (fm == null)
            return;
        FragmentTransaction transaction = fm.beginTransaction();
        if (visible) {
            transaction.show(fragment);
        } else {
            transaction.hide(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    private void releaseChildFragment(int hqType) {
        // Does nothing unless processTitleClick saved a child because the type changed.
        if (previousChildFragment == null)
            return;
        detachChildFragment(previousChildFragment);
        previousChildFragment = null;
        // Nulling the field for the old type makes its proc method build a fresh instance the next
        // time that type is selected.
        switch (hqType) {
            case 2:
                mQQFrag = null;
                break;
            case 7:
                mQHQQFrag = null;
                break;
            case 0:
                guPiaoFragment = null;
                break;
            case 3:
                waiPanFragment = null;
                break;
            case 4:
                xianHuoFragment = null;
                break;
            case 5:
                guJinShuFragment = null;
                break;
            case 1:
                qiHuoFragment = null;
                break;

        }
    }

    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        // Children of other types, or no child at all, yield an empty map.
        HashMap<String, ArrayList<PbNameTableItem>> map = new HashMap<>();
        if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbQiHuoFragment) {
            PbQiHuoFragment frag = (PbQiHuoFragment) mCurrentChildFragment;
            map = frag.getHQTableItemMap();
        } else if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbWaiPanFragment) {
            PbWaiPanFragment frag = (PbWaiPanFragment) mCurrentChildFragment;
            map = frag.getHQTableItemMap();
        } else if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbGuPiaoFragment) {
            PbGuPiaoFragment frag = (PbGuPiaoFragment) mCurrentChildFragment;
            map = frag.getHQTableItemMap();
        }
        return map;
    }

    @Override
    public void onThemeChanged() {
        // Re-applies the theme color key used in initViews and redraws the menu items.
        initBaseViewColors();

        if (hqListView != null){
            hqListView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        }
        if (menuAdapter != null){
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestHqPush() {
        // A reconnect request is forwarded only when the current child implements the same
        // interface; otherwise nothing is requested.
        if (mCurrentChildFragment != null
                && mCurrentChildFragment instanceof PbAutoRefreshHqWithNetworkInter) {
            PbLog.d("我的行情==>网络连接恢复,重新订阅行情信息,当前fragment:" + mCurrentChildFragment);
            PbAutoRefreshHqWithNetworkInter inter = (PbAutoRefreshHqWithNetworkInter) mCurrentChildFragment;
            inter.requestHqPush();
        }
    }
}

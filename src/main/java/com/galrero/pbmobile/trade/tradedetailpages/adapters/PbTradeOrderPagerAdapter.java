/*
 * Feeds a ViewPager from one list that may mix plain Views and Fragments. Views are added to and
 * removed from the container directly, while Fragments go through the child FragmentManager of the
 * owning fragment. Fragment changes in a pager update are gathered in one transaction;
 * finishUpdate commits it at once and resets it, and instantiateItem and destroyItem start a fresh
 * one when needed. Fragments are tagged by container id and position, so one already known to the
 * manager is reattached instead of added again, and pages being destroyed are only detached.
 * setPrimaryItem keeps just the current page's fragment flagged as visible.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PbTradeOrderPagerAdapter extends PagerAdapter {

    private static final String TAG = "PbTradeOrderPagerAdapter";
    /**
     * Pages in pager order; an entry that is neither a View nor a Fragment yields no page.
     */
    private List<Object> viewList = new LinkedList<>();
    /**
     * Scratch holder overwritten by most calls; it carries no state from one call to the next.
     */
    private Object currentItem;
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    /**
     * Fragment of the page now shown; every other fragment is kept with its menu and user-visible
     * hint off.
     */
    private Fragment primaryFragment;
    private Handler handler;
    private Activity activity;
    private List<PbTradeBottomTagUtils.BottomTag> tagList;

    public PbTradeOrderPagerAdapter(Activity activity, Fragment fragment, Handler handler){
        this.activity = activity;
        this.handler = handler;
        fragmentManager = fragment.getChildFragmentManager();
        // A transaction is opened up front; finishUpdate commits it and clears the field.
        transaction = fragmentManager.beginTransaction();
    }

    /**
     * Leaves activity and handler null.
     */
    public PbTradeOrderPagerAdapter(Fragment fragment){
        fragmentManager = fragment.getChildFragmentManager();
        transaction = fragmentManager.beginTransaction();
    }

    /**
     * Replaces the list without a redraw; a following notifyDataSetChanged takes its positions
     * from getItemPosition.
     */
    public void setViewList(List<Object> viewList) {
        this.viewList = viewList;
    }

    public void setTagList(ArrayList<PbTradeBottomTagUtils.BottomTag> list){
        if(tagList == null){
            tagList = new ArrayList<>();
        }
        tagList.addAll(list);
    }

    public Fragment getItem(int position) {
        this.currentItem = this.viewList.get(position);
        return (this.currentItem instanceof Fragment) ? (Fragment)this.currentItem : null;
    }

    @Override
    public int getCount() {
        return viewList == null ? 0 : viewList.size();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragment tags and the add call both use the container id, so the ViewPager must have
        // one.
        if(container.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        this.currentItem = this.viewList.get(position);
        if (this.currentItem instanceof View){
            container.addView((View)this.currentItem);
            return this.currentItem;
        } else if(this.currentItem instanceof Fragment) {
            long fragmentItemId = getItemId(position);
            // For example, container id 42 at position 3 gives "android:switcher:42:3", which is
            // found again after the manager restores its fragments.
            String fragmentTag = this.makeFragmentTag(container.getId(), fragmentItemId);
            Fragment fragment = this.fragmentManager.findFragmentByTag(fragmentTag);
            if(this.transaction == null) {
                this.transaction = this.fragmentManager.beginTransaction();
            }

            // An existing fragment, e.g. one detached earlier by destroyItem, is reattached;
            // otherwise the instance from viewList is added under the tag.
            if(fragment != null) {
                this.transaction.attach(fragment);
            } else {
                fragment = this.getItem(position);
                this.transaction.add(container.getId(), fragment, this.makeFragmentTag(container.getId(), fragmentItemId));
            }

            // New pages start hidden; setPrimaryItem turns the hint on for the page that becomes
            // current.
            if(fragment != this.primaryFragment) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }

            return fragment;
        }
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object){
        // The list entry, not object, decides whether a fragment swap applies, so view pages are
        // skipped.
        this.currentItem = this.viewList.get(position);
        if (this.currentItem instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            if (fragment != this.primaryFragment) {
                if (primaryFragment != null) {
                    this.primaryFragment.setMenuVisibility(false);
                    this.primaryFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                this.primaryFragment = fragment;
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        this.currentItem = object;
        if (this.currentItem instanceof View){
            container.removeView((View)this.currentItem);
        } else if (this.currentItem instanceof Fragment){
            if(this.transaction == null) {
                this.transaction = this.fragmentManager.beginTransaction();
            }
            // Detaching keeps the fragment in the manager, so the tag lookup in instantiateItem
            // finds it again.
            this.transaction.detach((Fragment)object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container){
        if(this.transaction != null) {
            // Runs the batched transaction synchronously without throwing after state is saved, so
            // added fragments exist before the pager lays them out.
            this.transaction.commitNowAllowingStateLoss();
            this.transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object){
        if (object instanceof View){
            // View pages match by identity; fragment pages match their root view.
            return view == object;
        } else if (object instanceof Fragment){
            return ((Fragment)object).getView() == view;
        } else {
            return  false;
        }
    }

    private String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages still in the list keep their index and missing ones return POSITION_NONE, so the
        // pager destroys them after a list change.
        return this.viewList.contains(object) ? this.viewList.indexOf(object) : POSITION_NONE;
    }

    /**
     * Position doubles as id, so a fragment's tag is tied to its index; moving it to another index
     * gives it a different tag.
     */
    public long getItemId(int position) {
        return (long)position;
    }
}

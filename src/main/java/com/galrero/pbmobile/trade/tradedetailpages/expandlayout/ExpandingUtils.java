/*
 * Finds the object that drives the expanding layout for a Context and uses it to hold back list
 * refreshes while an expand or collapse animation runs. The lookup tries the Context itself and
 * then the visible fragments of a FragmentActivity. Refreshes that pass the check are posted to
 * the main thread, and queue hands background tasks to a shared executor.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
功能描述：提供工具方法，方便获取Activity或Fragment的拉伸监听器
 */

public final class ExpandingUtils {
    private ExpandingUtils(){}


    /**
     * Tasks queued here run off the caller's thread, so any UI work they do has to be posted back
     * to the main thread.
     */
    private static ExecutorService executor = PbPublicExecutorServices.getPubService();

    public static void queue(Runnable task){
        executor.execute(task);
    }

    /**
     * 获取Activity或Fragment的父Delegator
     *
     * @param context
     * @return
     */
    public static IExpandingListLayout getParentDelegate(Context context) {

        // The Context is checked first, so an activity that implements the interface wins over its
        // fragments.
        if (context instanceof IExpandingListLayout) {
            return ((IExpandingListLayout) context);

        } else if (context instanceof FragmentActivity) {
            List<Fragment> fragmentList = ((FragmentActivity) context).getSupportFragmentManager().getFragments();

            if (fragmentList == null || fragmentList.size() == 0) {
                return null;
            }

            // Returns the first visible implementing fragment in the fragment manager's list
            // order; null entries and hidden fragments are skipped, and null comes back when none
            // match.
            for (Fragment frag : fragmentList) {
                if (frag != null && frag.isVisible() && frag instanceof IExpandingListLayout) {
                    return (IExpandingListLayout) frag;
                }
            }
        }

        return null;
    }

    
    /**
     * 提供列表数据刷新接口
     */
    public interface Mutable{
        void doChange();
    }

    public static void notifyDataChangedIfNotExpanding(Context context, Mutable refreshListData){

        if(context == null)
            return;

        IExpandingListLayout delegate = getParentDelegate(context);
        // A refresh asked for during an animation is dropped rather than queued, so nothing here
        // replays it afterwards.
        if(delegate != null && delegate.isContentExpanding()){
            return;
        }

        if(refreshListData == null)
            return;

        // Posting to the main looper lets this be called from worker threads; the change runs
        // later, not before this method returns.
        new Handler(Looper.getMainLooper()).post(() -> refreshListData.doChange());
    }

    public static boolean isParentExpanding(Context context){
        IExpandingListLayout delegate = getParentDelegate(context);
        return delegate != null && delegate.isContentExpanding();
    }
}

/*
 * Builds per-fragment timing records from fragment lifecycle events and turns them into
 * FragmentResultBean lists. handleEvent is fed one event at a time. Type 0 events fill an entry's
 * create, start and end times, while a type 1 event for METHOD_START computes the entry's load
 * time from the tracker-wide createTime and startTime and then resets both. Entries live in a
 * ConcurrentHashMap keyed by the event's hash; creating, reordering, building results and clearing
 * all synchronize on that map. Times pass through toTimeUs, which keeps stored times positive, and
 * the result builder supplies a default load time when none was recorded.
 */
package com.welvilio.viewtrace;

import com.welvilio.agent.android.business.entity.ActivityResultBean;
import com.welvilio.core.TimeUtil;
import com.welvilio.fragment.FragmentEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FragmentTracker {
    /**
     * createTime and startTime hold raw event times shared by all fragments, not kept per entry;
     * zero means none seen since the last type 1 METHOD_START event.
     */
    private long createTime;
    private long startTime;
    /**
     * Keyed by FragmentEvent.getHash(), with one entry per hash, created the first time that hash
     * is seen.
     */
    private final Map<Integer, FragmentEntry> entries;

    public FragmentTracker() {
        this.createTime = 0;
        this.startTime = 0;
        this.entries = new ConcurrentHashMap<>();
    }

    public final void handleEvent(FragmentEvent event) {
        // The caller must pass a non-null event; ViewTraceManager drops null events before
        // calling.
        switch (event.getType()) {
            case 0:
                {
                    FragmentEntry entry = getOrCreateEntry(event);
                    // METHOD_CREATE always overwrites the entry's create time, while CREATE_VIEW
                    // and START only fill it when it is still zero.
                    if (FragmentEvent.METHOD_CREATE.equals(event.getMethodName())) {
                        this.createTime = event.getTime();
                        entry.mCreateTimeUs = toTimeUs(event.getTime());
                        break;
                    }
                    if (FragmentEvent.METHOD_CREATE_VIEW.equals(event.getMethodName())) {
                        if (this.createTime <= 0L) {
                            this.createTime = event.getTime();
                        }
                        // Because toTimeUs never returns a value at or below zero, CREATE_VIEW
                        // never replaces a create time that is already set; in that case the
                        // branch ends at the return below with nothing else changed.
                        if (entry.mCreateTimeUs <= 0L) {
                            entry.mCreateTimeUs = toTimeUs(event.getTime());
                            break;
                        }
                    } else {
                        if (FragmentEvent.METHOD_START.equals(event.getMethodName())) {
                            this.startTime = event.getTime();
                            if (entry.mCreateTimeUs <= 0L) {
                                entry.mCreateTimeUs = toTimeUs(event.getTime());
                            }
                            entry.mStartTimeUs = toTimeUs(event.getTime());
                            break;
                        }
                        if (FragmentEvent.METHOD_STOP.equals(event.getMethodName())) {
                            entry.mEndTimeUs = toTimeUs(event.getTime());
                            break;
                        }
                        if (FragmentEvent.METHOD_VISIBLE_HINT.equals(event.getMethodName()) && event.isVisible()) {
                            updateEntryOrder(event.getHash(), event.getFragmentName());
                            break;
                        }
                        if (FragmentEvent.METHOD_HIDDEN_CHANGED.equals(event.getMethodName()) && !event.isHidden()) {
                            updateEntryOrder(event.getHash(), event.getFragmentName());
                        }
                    }
                    return;
                }
            case 1:
                if (FragmentEvent.METHOD_START.equals(event.getMethodName())) {
                    long time = event.getTime();
                    // Measured from the create time, or from the start time when no create time was seen.
                    long elapsed = this.createTime == 0L ? time - this.startTime == 0L ? 100L : time - this.startTime : time - this.createTime;
                    FragmentEntry entry = getOrCreateEntry(event);
                    if (entry != null) {
                        // Worked example: createTime 5000 and end time 5120 give elapsed 120,
                        // stored as 120000. With no create time, start 5000 and end 5000 give the
                        // fallback 100, stored as 100000.
                        entry.mLoadTimeUs = elapsed * 1000L;
                    }
                    // Both shared times are reset so the next fragment's load time is not measured
                    // from this fragment's create or start.
                    this.createTime = 0L;
                    this.startTime = 0L;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies the same rules as the type 0 branch of handleEvent.
     */
    private void handleBeginEvent(FragmentEvent event) {
        FragmentEntry entry = getOrCreateEntry(event);
        if (FragmentEvent.METHOD_CREATE.equals(event.getMethodName())) {
            this.createTime = event.getTime();
            entry.mCreateTimeUs = toTimeUs(event.getTime());
            return;
        }
        if (FragmentEvent.METHOD_CREATE_VIEW.equals(event.getMethodName())) {
            if (this.createTime <= 0L) {
                this.createTime = event.getTime();
            }
            if (entry.mCreateTimeUs <= 0L) {
                entry.mCreateTimeUs = toTimeUs(event.getTime());
                return;
            }
        } else {
            if (FragmentEvent.METHOD_START.equals(event.getMethodName())) {
                this.startTime = event.getTime();
                if (entry.mCreateTimeUs <= 0L) {
                    entry.mCreateTimeUs = toTimeUs(event.getTime());
                }
                entry.mStartTimeUs = toTimeUs(event.getTime());
                return;
            }
            if (FragmentEvent.METHOD_STOP.equals(event.getMethodName())) {
                entry.mEndTimeUs = toTimeUs(event.getTime());
                return;
            }
            if (FragmentEvent.METHOD_VISIBLE_HINT.equals(event.getMethodName()) && event.isVisible()) {
                updateEntryOrder(event.getHash(), event.getFragmentName());
                return;
            }
            if (FragmentEvent.METHOD_HIDDEN_CHANGED.equals(event.getMethodName()) && !event.isHidden()) {
                updateEntryOrder(event.getHash(), event.getFragmentName());
            }
        }
    }

    /**
     * Applies the same rules as the type 1 branch of handleEvent.
     */
    private void handleEndEvent(FragmentEvent event) {
        if (FragmentEvent.METHOD_START.equals(event.getMethodName())) {
            long time = event.getTime();
            long elapsed = this.createTime == 0L ? time - this.startTime == 0L ? 100L : time - this.startTime : time - this.createTime;
            FragmentEntry entry = getOrCreateEntry(event);
            if (entry != null) {
                entry.mLoadTimeUs = elapsed * 1000L;
            }
            this.createTime = 0L;
            this.startTime = 0L;
        }
    }

    private FragmentEntry getOrCreateEntry(FragmentEvent event) {
        // The lookup and insert run under the map's lock so two threads cannot create separate
        // entries for one hash; the stored name is taken from the first event seen for that hash.
        synchronized (this.entries) {
            FragmentEntry fragmentEntry = this.entries.get(event.getHash());
            if (fragmentEntry == null) {
                fragmentEntry = new FragmentEntry();
                fragmentEntry.mFragmentName = event.getFragmentName();
                fragmentEntry.hashCode = event.getHash();
                this.entries.put(event.getHash(), fragmentEntry);
            }
            return fragmentEntry;
        }
    }

    /**
     * Never returns zero or less: a converted value of 0 or -5 becomes 10000, which keeps the
     * checks in handleEvent that treat zero or less as unset meaningful.
     */
    private static long toTimeUs(long time) {
        long converted = TimeUtil.convertTime(time);
        return converted <= 0L ? 10000L : converted;
    }

    private void updateEntryOrder(int hash, String fragmentName) {
        synchronized (this.entries) {
            for (int i = 0; i < this.entries.size(); i++) {
                FragmentEntry fragmentEntry = this.entries.get(hash);
                if (fragmentEntry != null && (fragmentEntry.hashCode == hash || fragmentEntry.mFragmentName.equals(fragmentName))) {
                    this.entries.remove(Integer.valueOf(i));
                    this.entries.put(hash, fragmentEntry);
                }
            }
        }
    }

    final List<ActivityResultBean.FragmentResultBean> getFragmentResults() {
        List<ActivityResultBean.FragmentResultBean> arrayList = new ArrayList<>();
        // An empty map returns a fresh empty list without taking the lock.
        if (this.entries.size() <= 0) {
            return arrayList;
        }
        synchronized (this.entries) {
            // Builds one result for each tracked entry.
            for (FragmentEntry fragmentEntry : this.entries.values()) {
                ActivityResultBean.FragmentResultBean fragmentResultBean = new ActivityResultBean.FragmentResultBean();
                fragmentResultBean.mStartTimeUs = fragmentEntry.mStartTimeUs;
                // No start time gives 0, a start time with no load time gives the default 100000,
                // and otherwise the recorded load time is kept. For example, mStartTimeUs 2000
                // with mLoadTimeUs 0 yields 100000.
                long loadTime = fragmentEntry.mStartTimeUs != 0L ? fragmentEntry.mLoadTimeUs == 0L ? 100000L : fragmentEntry.mLoadTimeUs : 0L;
                fragmentResultBean.mLoadTimeUs = loadTime;
                fragmentResultBean.mEndTimeUs = fragmentEntry.mEndTimeUs;
                fragmentResultBean.mFragmentName = fragmentEntry.mFragmentName;
                fragmentResultBean.mCreateTimeUs = fragmentEntry.mCreateTimeUs;
                arrayList.add(fragmentResultBean);
            }
        }
        return arrayList;
    }

    final List<FragmentEntry> getFragmentEntries() {
        // A new list is built from the map's values, but the FragmentEntry objects in it are the
        // same ones the tracker keeps updating.
        return new ArrayList<>(this.entries.values());
    }

    /**
     * Removes all entries under the lock; the shared createTime and startTime are left as they
     * are.
     */
    final void clear() {
        synchronized (this.entries) {
            if (this.entries.size() > 0) {
                this.entries.clear();
            }
        }
    }

    /**
     * An entry is a FragmentResultBean plus the fragment hash it is keyed by; the public hashCode
     * field is separate from Object.hashCode().
     */
    public static final class FragmentEntry extends ActivityResultBean.FragmentResultBean {
        public int hashCode;

        @Override
        public final String toString() {
            return "FragmentResult{hashCode=" + hashCode + ", mEndTimeUs=" + mEndTimeUs + ", mLoadTimeUs=" + mLoadTimeUs
                    + ", mStartTimeUs=" + mStartTimeUs + ", mFragmentName='" + mFragmentName + "', mCreateTimeUs="
                    + mCreateTimeUs + "}";
        }
    }
}

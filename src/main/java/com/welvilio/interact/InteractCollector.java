/*
 * Collects interaction performance data: activity, fragment and method enter/exit records are
 * posted as Parcelables to one HandlerThread, where each enter waits in a map until its matching
 * exit arrives. Each matched pair becomes a MethodInfoBean and possibly a ThreadInfoBean. A
 * top-level pair longer than the threshold marks an interaction. On an onPause exit or a forced
 * end, collectResult bundles those lists with device state, user track, activity result and
 * memory/CPU samples into an InteractResultBean, keeping at most 50. startWorker must run before
 * events are accepted, and the onPause path waits on a three-party barrier shared through
 * getBarrier.
 */
package com.welvilio.interact;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.welvilio.activity.ActivityEvent;
import com.welvilio.agent.android.business.entity.InteractResultBean;
import com.welvilio.agent.android.business.entity.MethodInfoBean;
import com.welvilio.agent.android.business.entity.ThreadInfoBean;
import com.welvilio.config.AgentConfig;
import com.welvilio.config.AgentConfig2;
import com.welvilio.device.DeviceInfoManager;
import com.welvilio.fragment.FragmentEvent;
import com.welvilio.logging.LogRegistry;
import com.welvilio.memcpu.MemoryCpuEngine;
import com.welvilio.methoddata.MethodData;
import com.welvilio.model.PageRecord;
import com.welvilio.usertrack.UserTracker;
import com.welvilio.util2.StringUtils2;
import com.welvilio.viewtrace.ViewTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class InteractCollector {
	/**
	 * Used as the span cap in recordMethodInfo and as the fallback that normalizeDuration returns
	 * for non-positive conversions.
	 */
	private static final long MIN_METHOD_DURATION_US = 10000; // 10ms
	/**
	 * Once the list holds this many results, the oldest is removed before each add, so the size
	 * never exceeds 50.
	 */
	private static final int MAX_RESULT_COUNT = 50;

	/**
	 * Message.what codes; InteractHandler switches on the same constants that postEvent sends, and
	 * any other value is ignored.
	 */
	private static final byte ACTIVITY_TYPE = 1;
	private static final byte FRAGMENT_TYPE = 2;
	private static final byte METHOD_TYPE = 3;

	/**
	 * Bundle keys pairing each what code with its Parcelable extra; sender and handler must use
	 * the same key.
	 */
	private static final String ACTIVITY_DATA_KEY = "activity_data";
	private static final String FRAGMENT_DATA_KEY = "fragment_data";
	private static final String METHOD_DATA_KEY = "method_data";

	private AgentConfig2 dataManager = null;
	private HandlerThread workerThread;
	private Handler workHandler; //分析线程的handler

	/**
	 * Set by onInteractionOccur, cleared only when awaitBarrier completes in time; collectResult
	 * produces nothing while it is false.
	 */
	private volatile boolean interactOccurred = false;  //是否已交互
	/**
	 * Written by InteractMonitor.isOverLimit on every event, true once more than 600 samples are
	 * buffered; while true an onPause exit does not collect or clear.
	 */
	private volatile boolean ignoreLauncher = false;  //是否忽略本次交互数据
	/**
	 * Counts repeated enter events with an unchanged activity key so that the same number of later
	 * exits are skipped instead of paired.
	 */
	private int nestingDepth = 0;  //方法嵌套深度

	/**
	 * Compared against start-time differences (divided by 1000) and against result durations;
	 * setThresholdMs replaces it only with positive values.
	 */
	private AtomicInteger collectThresholdMs = new AtomicInteger(1000000);

	/**
	 * Last seen tag+status, for example "onResume0"; an enter equal to it is treated as a repeat.
	 */
	private String lastActivityKey = "";
	private String lastFragmentKey = "";

	// 当产生交互时，记录的当前交互的Activity名称
	private String currentActivityName = "Launcher";

	/**
	 * Plain HashMap of enter records keyed by activity name, "_", tag and end time; filled and
	 * drained by the worker and emptied by clearCaches.
	 */
	private Map<String, PageRecord> pendingMethods = new HashMap<>(); //保存未完整的方法
	private final List<InteractResultBean> interactResults = Collections.synchronizedList(new ArrayList<InteractResultBean>());
	private final List<MethodInfoBean> methodInfos = Collections.synchronizedList(new ArrayList<MethodInfoBean>()); //方法数据
	private final List<ThreadInfoBean> threadInfos = Collections.synchronizedList(new ArrayList<ThreadInfoBean>()); //线程数据

	/**
	 * The onPause collection is one of the three parties; two more must await through getBarrier
	 * within 4 seconds or the wait times out.
	 */
	private CyclicBarrier barrier = new CyclicBarrier(3);

	private InteractCollector() {
	}

	/**
	 * Holder idiom: INSTANCE is built when this class is first loaded, on the first getInstance,
	 * init or INSTANCE access.
	 */
	static final class SingletonHolder {
		static final InteractCollector INSTANCE = new InteractCollector();

		private SingletonHolder() {
		}
	}

	public static InteractCollector getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * A null argument keeps the previous dataManager; collectResult dereferences it, so a non-null
	 * one must be set before a result is built.
	 */
	public static InteractCollector init(AgentConfig2 dataManager) {
		if (dataManager != null) {
		    SingletonHolder.INSTANCE.dataManager = dataManager;
		}
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Runs on the worker looper and unpacks the Parcelable under the key that matches
	 * message.what, so all process* methods and the state they touch run on that thread.
	 */
	final class InteractHandler extends Handler {
	    private InteractCollector collector;

	    private InteractHandler(Looper looper) {
	        super(looper);
	        collector = InteractCollector.this;
	    }

	    @Override
	    public final void handleMessage(Message message) {
	        Bundle bundle = message.getData();
	        if (bundle == null) {
	            return;
	        }

	        switch (message.what) {
	        case ACTIVITY_TYPE:
	            ActivityEvent activityEvent = bundle.getParcelable(ACTIVITY_DATA_KEY);
	            collector.processActivity(activityEvent);
	            break;

	        case FRAGMENT_TYPE:
	            FragmentEvent fragmentEvent = bundle.getParcelable(FRAGMENT_DATA_KEY);
	            collector.processFragment(fragmentEvent);
	            break;

	        case METHOD_TYPE:
	            MethodData methodData = bundle.getParcelable(METHOD_DATA_KEY);
	            collector.processMethod(methodData);
	            break;
	        }
	    }
	}

	/**
	 * HandlerThread.getLooper blocks until the looper is prepared; if creation fails, the fields
	 * stay unset and postEvent drops every event.
	 */
	protected final void startWorker() {
	    try {
	        workerThread = new HandlerThread("BR-Interact-HandlerThread");
	        workerThread.start();
	        if (workerThread.getLooper() != null) {
	            workHandler = new InteractHandler(workerThread.getLooper());
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	        LogRegistry.getLogger().error("interact-handler startWorker error ", e);
	    }
	}

	/**
	 * quit discards queued messages; the finally block nulls both fields even on error, so
	 * isWorkerAlive turns false and later events are dropped.
	 */
	protected final void stopWorker() {
	    try {
	        if (workerThread != null) {
	            workerThread.quit();
	        }

	        if (workHandler != null) {
	            workHandler.removeCallbacksAndMessages(null);
	        }
	    } catch (Throwable e) {
            LogRegistry.getLogger().error("interact-handler stopWorker error ", e);
	    } finally {
	        workerThread = null;
	        workHandler = null;
	    }
	}

	/**
	 * 删除所有的交互性能数据
	 */
	public final void clearResults() {
	    // The synchronized list uses itself as the lock, so this holds the emptiness check and
	    // clear together against concurrent adds.
	    synchronized (interactResults) {
	        if (interactResults.isEmpty()) {
	            return;
	        }

	        interactResults.clear();
	    }
	}

	/**
	 * Runs on the caller's thread and only queues the event; the processing happens later on the
	 * worker.
	 */
	protected final void onActivityEvent(final ActivityEvent activityEvent) {
	    postEvent(ACTIVITY_TYPE, ACTIVITY_DATA_KEY, activityEvent);
	}

	protected final void onFragmentEvent(FragmentEvent fragmentEvent) {
	    postEvent(FRAGMENT_TYPE, FRAGMENT_DATA_KEY, fragmentEvent);
	}

	protected final void onMethodEvent(final MethodData methodData) {
	    postEvent(METHOD_TYPE, METHOD_DATA_KEY, methodData);
	}

	/**
	 * 页面进出、方法结构数据事件
	 */
	private void postEvent(byte what, String key, PageRecord record) {
		// Events that arrive while the worker is not running are dropped.
		if (!isWorkerAlive()) {
			return;
		}
		// obtainMessage reuses a pooled Message targeted at workHandler with the given what code.
		final Message myMsg = workHandler.obtainMessage(what);
		final Bundle bundle = new Bundle(1);
		bundle.putParcelable(key, record);
		myMsg.setData(bundle);

		// Checked again because stopWorker on another thread may null the worker between the first
		// check and the send.
		final boolean hasWorker = isWorkerAlive();
		if (hasWorker) {
			workHandler.sendMessage(myMsg);
		}
	}

	private boolean isWorkerAlive() {
		// Every part is needed: the thread must be started and alive and both loopers present, or
		// the message has nowhere to go.
		return (workerThread != null && workHandler != null && workerThread.isAlive()
				&& workerThread.getLooper() != null && workHandler.getLooper() != null);
	}

	/**
	 * 收到方法进入的事件
	 */
	private void handleBeforeMethod(PageRecord info) {
		// Example key: activity "com.a.Main", tag "onCreate", end time 7 gives
		// "com.a.Main_onCreate7"; the first enter with a key is kept and later duplicates are
		// ignored.
		if (info == null) return;
		try {
			String key = info.getActivityName() + "_" + info.getTag() + info.getEndTime();
			if (!pendingMethods.containsKey(key)) {
				pendingMethods.put(key, info);
			}
		} catch (Throwable e) {
			LogRegistry.getLogger().debug("interact handleBeforeMethod error ", e);
		}
	}

	/**
	 * 收到方法结束的事件
	 */
	private void handleAfterMethod(PageRecord info) {
		// An exit is paired only with the enter stored under the same key; an exit with no pending
		// enter is ignored.
		if (info == null) return;
		try {
			String key = info.getActivityName() + "_" + info.getTag() + info.getEndTime();

			//当且仅当方法进入和结束都已存在后进行下一步的内容
			PageRecord be = pendingMethods.get(key);
			if (be == null) {
				return;
			}

			// Removed before recording so that a later enter with the same key starts a fresh
			// pair.
			pendingMethods.remove(key);

			//记录MethodInfo和ThreadInfo中的数据
			recordMethodInfo(be, info);
			//页面、方法结束时的内容
			if (be.getLevel() == 0 && info.getLevel() == 0 && (info.getStartTime() - be.getStartTime()) > getThresholdMs()/1000) {
				onInteractionOccur(be);
			}

			// 页面onPause时保存性能数据
			if (ActivityEvent.ON_PAUSE.equals(info.getTag())
				&& !ignoreLauncher) {
				// Runs only for an onPause exit while not over the sample limit: collect and wait,
				// then clear caches and reset the activity name to "Launcher".
				normalizeDuration(info.getStartTime());
				collectResult(false);
				clearCaches();
				ignoreLauncher = false;
				currentActivityName = "Launcher";
			}

		} catch (Throwable e) {
			LogRegistry.getLogger().debug("interact handleAfterMethod error ", e);
		}
	}

	/**
	 * 获取方法信息以及线程信息
	 */
	private void recordMethodInfo(PageRecord be, PageRecord af) {
		// Turns an enter/exit pair into a MethodInfoBean and, once per path, end time and level, a
		// ThreadInfoBean; any exception is logged and the pair is dropped.
		try {
			MethodInfoBean info = new MethodInfoBean();
			//进入与结束时间相同且不是onPause时不记录
			if ((be.getStartTime() == af.getStartTime()) && !ActivityEvent.ON_PAUSE.equals(af.getTag())) {
				return;
			}

			info.mStartTimeUs = normalizeDuration(be.getStartTime());
			// For a difference above 10000, the end is the normalized start plus 10000*1000 =
			// 10,000,000; otherwise it is the normalized exit time.
			if (af.getStartTime() - be.getStartTime() > MIN_METHOD_DURATION_US) {
				info.mEndTimeUs = info.mStartTimeUs + MIN_METHOD_DURATION_US*1000;
			} else {
				info.mEndTimeUs = normalizeDuration(af.getStartTime());
			}

			// Example: fragment "com.a.HomeFragment" with tag "onResume" gives
			// "HomeFragment/onResume"; an empty fragment name or "LauncherFragment" falls back to
			// the activity name.
			if (!StringUtils2.isEmpty(be.getFragmentName()) && !"LauncherFragment".equals(be.getFragmentName())) {
				info.mName = getSimpleName(be.getFragmentName()) + "/" + be.getTag();
			} else {
				info.mName = getSimpleName(be.getActivityName()) + "/" + be.getTag();
			}
			// The record's end time serves as the thread id here, in ThreadInfoBean.mId and in the
			// pending-map key.
			info.mThreadId = be.getEndTime();

			//判断是不是自定义的网络请求，是的话该方法的url为网络请求的url，否则为空
			if (be.getCount() == 1) { //count=1为自定义的网络请求方法
				// A count of 1 means the record is cast to MethodData to read its URL; any other
				// count leaves mRequestUrl unset.
				info.mRequestUrl = ((MethodData)be).getUrl();
			}

			info.mRequestGuid = "";
			info.mResponseGuid = "";

			methodInfos.add(info);

			//增加判断以防止重复的ThreadInfo被加入list
			if (!containsThreadInfo(threadInfos, be)) {
				ThreadInfoBean threadinfo = new ThreadInfoBean();
				threadinfo.mStartTimeUs = 0;
				threadinfo.mEndTimeUs = 0;
				threadinfo.mName = be.getPath();
				threadinfo.mId = be.getEndTime();
				threadinfo.mType = be.getLevel();
				threadInfos.add(threadinfo);
			}

		} catch(Throwable e) {
			LogRegistry.getLogger().debug("interact setMethodInfoAndThreadInfo error ", e);
		}
	}

	/**
	 * 设置产生交互的标识
	 */
	private void onInteractionOccur(PageRecord be) {
		interactOccurred = true;
		currentActivityName = be.getActivityName();
	}

	final void onInteractionEnd(boolean isForce) {
		// The isForce argument is not read; isNorm=true takes the path that reads the full
		// user-track array without waiting on the barrier.
		normalizeDuration(SystemClock.uptimeMillis());
		collectResult(true);
	}


	private void collectResult(boolean isNorm) {
		// Builds one InteractResultBean under the results lock and appends it, or returns without
		// adding when there is no interaction, no activity result, too short a span or an empty
		// sample window.
		if (!interactOccurred) {  //无界面交互卡顿，不生成结果数据
			return;
		}

		//生成交互卡顿结果数据
		synchronized (interactResults) {
			InteractResultBean result = new InteractResultBean();
			result.mMethodInfo = copyMethodInfos();
			result.mThreadInfo = copyThreadInfos();
			result.mDeviceStateInfo = DeviceInfoManager.getInstance().collectDeviceState();
			result.mNetworkStandard = DeviceInfoManager.getInstance().getNetworkStandard();
			// The singleton is this same instance, so this is the newest method entry, whose end
			// time bounds the result.
			MethodInfoBean miBean = InteractCollector.SingletonHolder.INSTANCE.getLastMethodInfo();
			// Without any method entry, the end defaults to now in microseconds,
			// uptimeMillis*1000.
			long endUS = SystemClock.uptimeMillis() * 1000;
			if (miBean != null) {
				endUS = miBean.mEndTimeUs;
			}
			int interactDuration = getThresholdMs();

			if (isNorm) {
			    LogRegistry.getLogger().debug("collect interact occur, type is crash or 60s over !");
			    result.mUserTrack = UserTracker.getUserTrackArray();
			    result.mActivityResult = ViewTracker.getActivityResult();
			} else {
			    LogRegistry.getLogger().debug("collect interact occur, type is onpause ! is time out : ");
			    //都进入等待分支，开始判断是否超时
			    awaitBarrier();
			    barrier.reset();
			    result.mUserTrack = UserTracker.getUserTrackBeans();
			    result.mActivityResult = ViewTracker.getActivityResultAt(endUS, interactDuration);
			}
			if (result.mActivityResult == null) {
				return;
			}

			//交互时间不大于设置的时间时，不进行该次交互的数据采样
			long duration = endUS - result.mActivityResult.mCreateTimeUs;
			// Example: with the default threshold 1000000, an activity created at 5,000,000 and
			// ending at 5,800,000 spans 800,000 and is discarded.
			if (duration <= interactDuration) {
				LogRegistry.getLogger().debug("interact time %d < %d, ar is %s ", duration, interactDuration, result.mActivityResult);
				return;
			}

			//界面数据
			result.mActivityResult.mEndTimeUs = endUS;
            // Takes memory/CPU samples between activity creation and the result end from the
            // monitor that dataManager returns.
            result.mMemoryCpuInfo = dataManager.getInteractMonitor().getMemoryCpuInfos(result.mActivityResult.mCreateTimeUs, result.mActivityResult.mEndTimeUs);

			// Only an empty sample list discards the result; a null list is kept.
			if (result.mMemoryCpuInfo != null && result.mMemoryCpuInfo.size() <= 0) {
				return;
			}

			//删除多余的数据
			if (interactResults.size() >= MAX_RESULT_COUNT) {
				interactResults.remove(0);
			}

			interactResults.add(result);
		}

		//重置barrier
		barrier.reset();
	}

	private void awaitBarrier() {
		try {
			// Completes only when two other parties await the barrier within 4000 ms; a timeout,
			// interruption or broken barrier is logged and leaves interactOccurred true.
			barrier.await(4000L, TimeUnit.MILLISECONDS);
			interactOccurred = false;  //未超时，则使用本次交互生成记录
		} catch (Throwable e) {
			LogRegistry.getLogger().debug("interact await timeout. activity is %s", currentActivityName);
		}
	}

	protected final void clearCaches() {
		// Sample buffer is cleared through AgentConfig2.getInstance(), not the dataManager field,
		// followed by pending pairs and method/thread lists.
		AgentConfig2.getInstance().getInteractMonitor().clearMemoryInfos();
		if (pendingMethods != null && pendingMethods.size() > 0) {
			pendingMethods.clear();
		}
		if (methodInfos != null && methodInfos.size() > 0) {
			methodInfos.clear();
		}
		if (threadInfos != null && threadInfos.size() > 0) {
			threadInfos.clear();
		}
	}

	private static long normalizeDuration(long value){
		// Converts the value with AgentConfig.toMicros; a zero or negative result is replaced by
		// 10000.
		long normalized = AgentConfig.toMicros(value);
		if (normalized <= 0)
			return MIN_METHOD_DURATION_US;
		return normalized;
	}

	/**
	 * 截取Activity、Fragment、method的name，若name中含有"."，则截取最后一个点后的字符串
	 * @param className - 类名
	 * @return 精简后的类名
	 */
	private static String getSimpleName(String className) {
		// Example: "com.a.b.Main" gives "Main"; a name with no dot is returned unchanged.
		String shortName = className;
		if(className.contains(".")){
			shortName = className.substring(className.lastIndexOf(".") + 1);
		}
		return shortName;
	}

	/**
	 * 列表中是否包含指定的ThreadInfo
	 * @param threadInfoList 要查找的列表
	 * @param be 方法信息
	 * @return true-包含，false-不包含
	 */
	private boolean containsThreadInfo(List<ThreadInfoBean> threadInfoList, PageRecord be) {
		// An empty list or null record returns false without taking the lock.
		if(threadInfoList == null || threadInfoList.size() <= 0 || be == null){
			return false;
		}

		// Locks threadInfos because iterating a synchronized list needs its lock; callers pass
		// that same list.
		synchronized (threadInfos) {
			for (ThreadInfoBean threadInfoBean : threadInfoList) {
				if (threadInfoBean.mName != null && threadInfoBean.mName.equals(be.getPath()) && threadInfoBean.mId == be.getEndTime() && threadInfoBean.mType == be.getLevel()) {
					return true;
				}
			}
		}

		return false;
	}

	private int getThresholdMs() {
		return collectThresholdMs.get();
	}

	private List<MethodInfoBean> copyMethodInfos() {
		synchronized (methodInfos) {
			// Copies under the lock so the result sees no half-applied add or clear.
			return new ArrayList<MethodInfoBean>(methodInfos);
		}
	}

	private List<ThreadInfoBean> copyThreadInfos() {
		return new ArrayList<ThreadInfoBean>(threadInfos);
	}

	final void setThresholdMs(int value) {
		// Zero and negative values are ignored and the previous threshold kept.
		if (value > 0) {
		    collectThresholdMs.getAndSet(value);
		}
	}

	final List<InteractResultBean> flushAndGetResults() {
		// Forces a collection attempt on the caller's thread before draining, so a pending
		// interaction can still appear in the returned list.
		onInteractionEnd(true);
		return drainResults();
	}

	final List<InteractResultBean> drainResults() {
		//取出结果
		synchronized (interactResults) {
			ArrayList<InteractResultBean> result = new ArrayList<>(interactResults);
			clearResults();
			return result;
		}
	}

	private MethodInfoBean getLastMethodInfo() {
		// Returns the most recently added method entry or null when none exist.
		synchronized (methodInfos) {
			if (methodInfos.size() > 0) {
				return methodInfos.get(methodInfos.size() - 1);
			}
		}
		return null;
	}

	final boolean hasSlowMethod() {
		// Reports the interaction flag, which stays true until a successful barrier wait clears
		// it.
		return interactOccurred;
	}

	final CyclicBarrier getBarrier() {
		// Callers await this barrier to release the onPause wait in awaitBarrier.
		if (barrier != null) {
			return barrier;
		}
		return new CyclicBarrier(1);
	}

	final void setIgnoreLauncher(boolean ignoreLauncher) {
		this.ignoreLauncher = ignoreLauncher;
	}

	final void markQuit() {
		// Flags the newest result as quit when its activity matches the monitor's current activity
		// or is "Launcher"; the size is checked again under the lock.
		if (interactResults == null || interactResults.size() <= 0) {
			return;
		}

		synchronized (interactResults) {
			InteractResultBean bean = null;
			if (interactResults.size() > 0) {
				bean = interactResults.get(interactResults.size() - 1);
			}

			if (bean != null && bean.mActivityResult != null
				&& (bean.mActivityResult.mActivityName.equals(InteractMonitor.getActivityName())
					|| "Launcher".equals(bean.mActivityResult.mActivityName))) {
				bean.mActivityResult.mIsQuit = true;
			}
		}
	}

	private void processActivity(ActivityEvent activityEvent) {
		// Status 0 is an enter, 1 an exit. Example: "onCreate" enter twice in a row stores the
		// first and sets depth to 1; the first exit only lowers depth, the second is paired.
		if (activityEvent == null) {
			return;
		}

		if (activityEvent.getStatus() == 0) {
		    if (lastActivityKey != null
		        && !lastActivityKey.equals(activityEvent.getTag() + activityEvent.getStatus())) {
				if (ActivityEvent.ON_CREATE.equals(activityEvent.getTag())
						|| ActivityEvent.ON_RESTART.equals(activityEvent.getTag())
						|| ActivityEvent.ON_START.equals(activityEvent.getTag())) {
					// onCreate, onRestart and onStart enters restart memory/CPU sampling.
					MemoryCpuEngine.getInstance().startSampling();
				}
				nestingDepth = 0;
				handleBeforeMethod(activityEvent);
			} else {
				nestingDepth++;
			}
		}

		if (activityEvent.getStatus() == 1) {
			if (nestingDepth == 0) {
				handleAfterMethod(activityEvent);
			} else {
				nestingDepth--;
			}
		}
		lastActivityKey = "";
		lastActivityKey = activityEvent.getTag() + activityEvent.getStatus();
	}

	private void processFragment(FragmentEvent fragmentEvent) {
		if (fragmentEvent == null) {
			return;
		}

		try {
			if (fragmentEvent.getStatus() == 0) {
			    // Fragment enters are deduplicated by tag plus fragment id, ignoring status; every
			    // exit is handed on and any exception is discarded.
			    if (lastFragmentKey != null && !lastFragmentKey.equals(fragmentEvent.getTag() + fragmentEvent.getFragmentId())) {
					handleBeforeMethod(fragmentEvent);
				}
			} else if (fragmentEvent.getStatus() == 1) {
				handleAfterMethod(fragmentEvent);
			}

			lastFragmentKey = "";
			lastFragmentKey = fragmentEvent.getTag() + fragmentEvent.getFragmentId();
		} catch (Throwable t) {

		}
	}

	private void processMethod(MethodData methodData) {
		if (methodData == null) {
			return;
		}

		try {
			// Method records pair directly with no dedupe; statuses other than 0 and 1 are ignored
			// and exceptions are discarded.
			if (methodData.getStatus() == 0) {
				handleBeforeMethod(methodData);
			} else if (methodData.getStatus() == 1) {
				handleAfterMethod(methodData);
			}
		} catch (Throwable t) {

		}
	}
}

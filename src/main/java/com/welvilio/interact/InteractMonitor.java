/*
 * Agent module that forwards activity, fragment and user-track callbacks to the InteractCollector
 * singleton and buffers memory/CPU samples for it. start launches the collector's worker and
 * registers with each notifier and the sampler; stop reverses this and clears results and caches.
 * Once more than 600 samples are buffered, events are refused, a forced result is collected and
 * the buffers are emptied. For each result, getMemoryCpuInfos cuts a time window from the buffer,
 * adding boundary points and padding.
 */
package com.welvilio.interact;

import com.welvilio.activity.ActivityEvent;
import com.welvilio.activity.ActivityListener;
import com.welvilio.activity.ActivityNotifier;
import com.welvilio.agent.android.business.entity.InteractResultBean;
import com.welvilio.agent.android.business.entity.MemoryCpuInfoBean;
import com.welvilio.config.AgentConfig2;
import com.welvilio.fragment.FragmentEvent;
import com.welvilio.fragment.FragmentListener;
import com.welvilio.fragment.FragmentNotifier;
import com.welvilio.interact.InteractCollector.SingletonHolder;
import com.welvilio.memcpu.MemoryCpuEngine;
import com.welvilio.memcpu.MemoryCpuListener;
import com.welvilio.methoddata.MethodData;
import com.welvilio.methoddata.TrackListener;
import com.welvilio.methoddata.UserTrackNotifier;
import com.welvilio.module.BaseModule;
import com.welvilio.lifecycle.ListenerRegistry;
import com.welvilio.lifecycle.Sender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CyclicBarrier;

public final class InteractMonitor extends BaseModule implements MemoryCpuListener, TrackListener, ActivityListener, FragmentListener, Sender {
	private static long AWAIT_TIMEOUT_MS = 4000;

	private static final int ONE_MINUTE_MS = 60000;
	/**
	 * Static name of the last activity seen in onActivityEvent; markQuit compares results against
	 * it.
	 */
	private static String currentActivity = "Launcher";

	/**
	 * Guards start against registering listeners and starting the worker twice.
	 */
	private volatile boolean isRegistered;  //是否注册接收器

	private String pendingName;
	private final List<MemoryCpuInfoBean> memoryCpuInfos; // 内存cpu

	public InteractMonitor(final AgentConfig2 dataManager) {
		super(dataManager);

		// Points the collector singleton at dataManager before any event can arrive.
		InteractCollector.init(dataManager);
		memoryCpuInfos = Collections.synchronizedList(new ArrayList<MemoryCpuInfoBean>());
	}

	/**
	 * 当前Activity的名称
	 * @return activity名称
	 */
	public static String getActivityName() {
		return currentActivity;
	}

	@Override
	public void onActivityEvent(ActivityEvent activityEvent) {
		// isOverLimit also updates the collector's ignoreLauncher flag, so each event refreshes
		// it.
		if (activityEvent == null || isOverLimit()) {
			return;
		}
		currentActivity = activityEvent.getActivityName();
		SingletonHolder.INSTANCE.onActivityEvent(activityEvent);
	}

	@Override
	public void onFragmentEvent(FragmentEvent fragmentEvent) {
		if (fragmentEvent == null || fragmentEvent.getActivityName() == null || isOverLimit()) {
			return;
		}

		SingletonHolder.INSTANCE.onFragmentEvent(fragmentEvent);
	}

	@Override
	public void onMethodData(MethodData methodData) {
		if (methodData == null || isOverLimit()) {
			return;
		}

		SingletonHolder.INSTANCE.onMethodEvent(methodData);
	}

	@Override
	public void onSample(MemoryCpuInfoBean data) {
		if (data == null) {
			return;
		}

		if (isOverLimit()) {
			MemoryCpuEngine.getInstance().stopSampling();
			collectCrash();
			resetMonitorData();
		} else {
			memoryCpuInfos.add(data);
		}
	}

	private boolean isOverLimit() {
		// The limit is more than 600 buffered samples; each call also sets or clears
		// ignoreLauncher on the collector.
		if (memoryCpuInfos != null && memoryCpuInfos.size() > 600) {
			SingletonHolder.INSTANCE.setIgnoreLauncher(true);
			return true;
		}

		SingletonHolder.INSTANCE.setIgnoreLauncher(false);
		return false;
	}

	private static void collectCrash() {
		// Forced end of an interaction using the isNorm=true collection path.
		SingletonHolder.INSTANCE.onInteractionEnd(true);
	}

	private void resetMonitorData() {
		clearMemoryInfos();
		SingletonHolder.INSTANCE.clearCaches();
	}

	final void clearMemoryInfos() {
		// Explicit lock so the clear cannot interleave with getMemoryCpuInfos' scan.
		synchronized (memoryCpuInfos) {
			memoryCpuInfos.clear();
		}
	}

	@Override
	public void prepare() {

	}

	@Override
	public synchronized boolean start() {
		logState("Interactive", State.STARTING);
		if (!this.isRegistered) {
			isRegistered = true;
			// Worker is started before the notifiers are registered, so early events are not
			// dropped by postEvent.
			SingletonHolder.INSTANCE.startWorker();
			ActivityNotifier.getInstance().register(this);
			FragmentNotifier.getInstance().register(this);  //对fragment的监听、统计
            UserTrackNotifier.getInstance().register(this);  //对自定义网络请求的监听、统计
			MemoryCpuEngine.getInstance().registerListener(this);
			MemoryCpuEngine.getInstance().startSampling();
			ListenerRegistry.register(this);  //状态监听
			logState("Interactive", State.STARTED);
			return true;
		} else {
			logState("Interactive", State.ALREADY_STARTED);
			return false;
		}
	}

	@Override
	public synchronized boolean stop() {
		logState("Interactive", State.STOPPING);
		this.isRegistered = false;
		// Listeners are removed before the worker stops; then results, pending pairs,
		// method/thread lists and samples are all cleared.
		ActivityNotifier.getInstance().unregister(this);
		FragmentNotifier.getInstance().unregister(this);
		UserTrackNotifier.getInstance().unregister(this);
		MemoryCpuEngine.getInstance().unregisterListener(this);
		MemoryCpuEngine.getInstance().stopSampling();
		ListenerRegistry.unregister(this);
		SingletonHolder.INSTANCE.stopWorker();
		//清除正常的结果数据
		SingletonHolder.INSTANCE.clearResults();
		//清除用于标识的临时数据
        resetMonitorData();
		logState("Interactive", State.STOPPED);
		return true;
	}

	@Override
	public void onForeground() {
		MemoryCpuEngine.getInstance().startSampling();
	}

	@Override
	public void onBackground() {
		MemoryCpuEngine.getInstance().stopSampling();
		// Going to background pauses sampling and flags the latest matching result as quit.
		SingletonHolder.INSTANCE.markQuit();
	}

	public static List<InteractResultBean> getResults() {
		// Drains stored results without forcing a collection; flushResults first forces one.
		return SingletonHolder.INSTANCE.drainResults();
	}

	public static List<InteractResultBean> flushResults() {
		return SingletonHolder.INSTANCE.flushAndGetResults();
	}

	/**
	 * 获取指定时间段内的内存和Cpu性能数据
	 */
	final List<MemoryCpuInfoBean> getMemoryCpuInfos(long startUs, long endUs) {
		// Example, samples at 0, 100000, 200000, 300000 and window 0..1000000: indices 0..3, plus
		// a start point gives 5 entries; 1000000/100000 - 5 = 5 padding copies of the last entry,
		// then an end point at 1000000, for 11.
		List<MemoryCpuInfoBean> data = new ArrayList<>();
		synchronized (memoryCpuInfos) {
			if (memoryCpuInfos.size() <= 0) {
				return data;
			}

			// This scans from both ends. startIndex is the first sample at or after startUs, and
			// endIndex is the last sample at or before endUs. -1 reads as "not found".
			int endIndex = -1;
			int startIndex = -1;
			int backIndex = memoryCpuInfos.size() - 1;
			for (int index = 0; index < memoryCpuInfos.size(); index++) {
				if (backIndex < 0) {
					break;
				}
				MemoryCpuInfoBean frontInfo = memoryCpuInfos.get(index);
				MemoryCpuInfoBean backInfo = memoryCpuInfos.get(backIndex);

				// A null sample at either end skips that step without setting either index.
				if (frontInfo != null && backInfo != null) {
					long frontStartUs = frontInfo.mStartTimeUs;
					long backStartUs = backInfo.mStartTimeUs;
					if (frontStartUs >= startUs && startIndex == -1) {
						startIndex = index;
					}

					if (backStartUs <= endUs && endIndex == -1) {
						endIndex = backIndex;
					}

					if (startIndex >= 0 && endIndex >= 0) {
						break;
					}
				}

				backIndex--;
			}

			// A missing index, an inverted range or an out-of-bounds index yields an empty list.
			if (startIndex < 0 || endIndex < 0 || startIndex > endIndex || endIndex + 1 > memoryCpuInfos.size()) {
				return data;
			}

			//补起始时间点的数据
			MemoryCpuInfoBean startInfo = memoryCpuInfos.get(startIndex);
			if (startInfo != null) {
				MemoryCpuInfoBean startPoint = new MemoryCpuInfoBean();
				startPoint.mAppCpu = startInfo.mAppCpu;
				startPoint.mAppMemory = startInfo.mAppMemory;
				startPoint.mStartTimeUs = startUs;
				data.add(startPoint);
			}

			//复制时间戳指定内的数据
			for (int index = startIndex; index <= endIndex; index++) {
				data.add(memoryCpuInfos.get(index));
			}

			if (data.size() <= 0) {
				return data;
			}
			//标准化数据
			long intervalUs = endUs - startUs;
			// Padding targets one entry per 100000 of window; a non-positive count adds neither
			// padding nor the end point.
			int addCount = (int) (intervalUs / 100000 - data.size());
			MemoryCpuInfoBean newmemoryCpuInfo = null;
			if (addCount > 0) {
				MemoryCpuInfoBean memoryCpuInfo = data.get(data.size() - 1);

				for (int index = 0; index < addCount; index++) {
					// Padding stops once the list reaches 600 entries; the end point is still
					// appended.
					if (data.size() < 600) {
						data.add(memoryCpuInfo);
					}
				}

				memoryCpuInfo = data.get(data.size() - 1);
				if (memoryCpuInfo != null) {
					newmemoryCpuInfo = new MemoryCpuInfoBean();
					newmemoryCpuInfo.mAppCpu = memoryCpuInfo.mAppCpu;
					newmemoryCpuInfo.mAppMemory = memoryCpuInfo.mAppMemory;
					newmemoryCpuInfo.mStartTimeUs = endUs;
					data.add(newmemoryCpuInfo);
				}
			}
		}

		logger.debug("interact time is %d ms, memorycpu size is %d , ar ct is %d , last mi et is %d.", (endUs - startUs) / 1000, data.size(), startUs, endUs);

		return data;
	}

	public static void setThresholdMs(int value) {
		// Non-positive values are ignored by the collector.
		SingletonHolder.INSTANCE.setThresholdMs(value);
	}

	public static boolean hasSlowMethod() {
		return SingletonHolder.INSTANCE.hasSlowMethod();
	}

	public static CyclicBarrier getBarrier() {
		// External parties await this shared barrier so that the collector's onPause wait can
		// complete within its timeout.
		return SingletonHolder.INSTANCE.getBarrier();
	}

	private void resetStateInternal() {
		SingletonHolder.INSTANCE.clearResults();
		resetMonitorData();
	}

}

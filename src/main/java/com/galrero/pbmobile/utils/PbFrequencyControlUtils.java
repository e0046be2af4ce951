/*
 * Queues one-shot tasks by id and runs each one when its countdown ends, all through this one
 * shared instance. A Timer drives the countdowns with a tick every INTERVAL ms. The add methods
 * put a MyTask into the concurrent map and start the timer when no tick has run for over a second.
 * Each tick reduces every countdown and hands expired tasks to a fixed thread pool, posting them
 * to the current Activity's UI thread when asked. A task may carry an owner fragment or activity,
 * and all tasks of that owner are dropped when it is hidden or stops.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.app.FragmentManager;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 推送工具类
 * 功能1：对高频率的main thread将会回调再进行频率控制
 * 功能2：回调工具，用户生命周期结束或者暂停时候暂停对应回调（listener回调，请保证runOnUIthread先判断调用的类的生命周期是否存活）
 * 功能3：直接创建添加执行任务（创建Timer Task执行）
 */
public class PbFrequencyControlUtils {
    /**
     * Tick period in ms. Each tick reduces a task's remainingMillis by this much, so countdowns
     * move in 200 ms steps.
     */
    public static final int INTERVAL = 200;
    private static final PbFrequencyControlUtils instance = new PbFrequencyControlUtils();
    private ConcurrentHashMap<Integer, MyTask> tasks = new ConcurrentHashMap<>();
    /**
     * Countdown for the placeholder task that runTick inserts whenever the map becomes empty.
     */
    private final int timeoutMillis=20*1000;
    private Timer timer = new Timer();
    /**
     * Set by every tick and by startTimer. The add methods and startTimer treat more than 1000 ms
     * since this time as meaning the timer is idle.
     */
    private long lastRunTime;
    /**
     * One more thread than there are cores, e.g. 5 threads on a 4-core device.
     */
    public final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors() + 1;
    private ExecutorService executor = Executors.newFixedThreadPool(CORE_POOL_SIZE);

    private boolean running = false;

    private PbFrequencyControlUtils() {
    }

    public static PbFrequencyControlUtils getInstance() {
        return instance;
    }

    /**
     * 以 KEY VALUE对形式存储，如果有key相同的将会丢弃最新版本（保留已存在的任务）
     */
    public void addTaskAtIntervals(MyTask myTask) {
        // put returns the earlier task with the same id, and writing it back restores it, so an
        // existing task wins and the new one is dropped. Between the two puts, a concurrent tick
        // can briefly see the new task.
        MyTask task = tasks.put(myTask.taskId, myTask);
        if (task != null) {
            tasks.put(task.taskId, task);
        }
        // Ticks refresh lastRunTime every 200 ms, so the timer is scheduled again only after ticks
        // have stopped for over a second.
        if ((System.currentTimeMillis() - lastRunTime) > 1000) {
            startTimer();
        }
    }

    /**
     * 同一个类型key相同的情况下将会丢弃最老版本（自动以最新版本替换），用于优先级提高操作
     */
    public void addTaskAndReplaceLastOne(MyTask myTask) {
        tasks.put(myTask.taskId, myTask);
        if ((System.currentTimeMillis() - lastRunTime) > 1000) {
            startTimer();
        }
    }

    /**
     * Synchronized, and the check is repeated inside, so two threads adding at once schedule one
     * tick task rather than two.
     */
    private synchronized void startTimer() {
        if ((System.currentTimeMillis() - lastRunTime) > 1000) {
            lastRunTime = System.currentTimeMillis();
            try {
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Catching here keeps the Timer thread alive, because an exception
                        // escaping a TimerTask ends that thread and cancels the timer.
                        try {
                            runTick();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0, INTERVAL);
            } catch (IllegalStateException e) {//防止timer已经取消执行异常
                // Timer throws IllegalStateException once it has been cancelled, so a new Timer is
                // created and the tick task is scheduled on it.
                timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            runTick();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0, INTERVAL);
            }
        }
    }

    public static class MyTask {
        /**
         * Defaults to true: the task is posted to the current Activity's UI thread when there is
         * one, and otherwise runs on a pool thread.
         */
        boolean runOnUiThread = true;
        /**
         * Countdown in ms, reduced by INTERVAL on each tick. The task runs on the first tick that
         * sees zero or less. E.g. 500 becomes 300, 100, then -100, and the task runs on the fourth
         * tick, about 600 ms after the first.
         */
        int remainingMillis;
        public int taskId;
        public Runnable task;
        /**
         * Fragment or Activity, compared by reference in removeTasksForOwner. When it is null,
         * removal by owner never drops the task.
         */
        Object owner;

        public MyTask(int taskId, Runnable task, int remainingMillis) {
            this.taskId = taskId;
            this.task = task;
            this.remainingMillis = remainingMillis;
        }

        public MyTask(int taskId, Runnable task, int remainingMillis, boolean runOnUiThread) {
            this.taskId = taskId;
            this.task = task;
            this.remainingMillis = remainingMillis;
            this.runOnUiThread = runOnUiThread;
        }
    }

    /**
     * 当某个Fragment不在前台但是Activity在前台，任务队列存在中央线程池中
     *
     * @param myTask             任务
     * @param fragmentToDestroy  对应执行的Fragment被销毁或者设置为隐藏不在前台显示监听，任务直接取消
     */
    public void addSingleTaskInSpecificIntervalWithFragmentLifecycle(final MyTask myTask, final PbBaseFragment fragmentToDestroy) {
        myTask.owner = fragmentToDestroy;
        // The listener is set only when the fragment does not already report this instance as its
        // listener owner, so it is registered once per fragment. Hiding the fragment drops its
        // tasks.
        if (fragmentToDestroy != null && this != fragmentToDestroy.getOwnerOfListenerObj()) {
            fragmentToDestroy.setLifeChangedListenner(isVisible2User -> {
                if (!isVisible2User) {
                    removeTasksForOwner(fragmentToDestroy);
                }
            }, this);
        }
        addTaskAtIntervals(myTask);
    }

    /**
     * 当某个Activity不在前台，任务队列存在中央线程池中
     *
     * @param myTask            任务
     * @param activityToDestroy 对应执行的Activity被销毁监听，任务直接取消
     */
    public void addSingleTaskInSpecificIntervalWithActivityLifecycle(final MyTask myTask, final Activity activityToDestroy) {
        myTask.owner = activityToDestroy;
        if (activityToDestroy != null) {
            FragmentManager fm = activityToDestroy.getFragmentManager();
            // The headless fragment tagged "empty" is added once per FragmentManager. When it
            // already exists, no new listener is attached.
            if (fm.findFragmentByTag("empty") == null) {
                PbLifecycleFragment mPbLifecycleFragment = new PbLifecycleFragment();
                fm.beginTransaction().add(mPbLifecycleFragment, "empty").commit();
                mPbLifecycleFragment.setActivityLifeChangedListener(new PbInterfaceActivityLifeChanged() {
                    @Override
                    public void onActivityResume(Activity activity) {

                    }

                    @Override
                    public void onActivityStop(Activity activity) {
                        // Drops the tasks whose owner is the stopped activity. Tasks owned by
                        // other activities keep counting down.
                        removeTasksForOwner(activity);
                    }
                });
            }
        }
        addTaskAtIntervals(myTask);
    }

    private void removeTasksForOwner(Object ownerDestroy) {
        // A ConcurrentHashMap view allows removal through its iterator while ticks iterate the
        // same map.
        Iterator<Map.Entry<Integer, MyTask>> iterator = tasks.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<Integer, MyTask> next = iterator.next();
            MyTask value = next.getValue();
            if (null != value) {
                // Compares references, so only tasks registered with this exact object are
                // removed.
                if(value.owner!=null&&(value.owner==ownerDestroy)){
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 每INTERVAL毫秒执行一次
     */
    private void runTick() {
        lastRunTime=System.currentTimeMillis();
        // Recreates the pool if it has been shut down, because a shut-down executor rejects new
        // submissions.
        if (executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newFixedThreadPool(CORE_POOL_SIZE);
        }
        running = true;
        Iterator<Map.Entry<Integer, MyTask>> iterator = tasks.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, MyTask> next = iterator.next();
            MyTask value = next.getValue();
            if (value.remainingMillis <= 0) {
                // The placeholder id is skipped when it expires, so it is neither removed nor run
                // and stays in the map.
                if(value.taskId == Integer.MAX_VALUE){
                    continue;
                }
                // The task is removed before it is submitted, so a later tick cannot submit it
                // again.
                iterator.remove();
                if (value.task != null) {
                    if (value.runOnUiThread) {
                        Activity activity = PbActivityStack.getInstance().currentActivity();
                        if (activity != null) {
                            // Posting goes through the pool so that the tick thread never waits.
                            // runOnUiThread then queues the task on the main thread.
                            executor.submit(() -> {//不影响此线程时间控制
                                activity.runOnUiThread(value.task);
                            });
                        } else {
                            executor.submit(value.task);
                        }
                    } else {
                        executor.submit(value.task);
                    }
                }
            } else {
                value.remainingMillis -= INTERVAL;
            }
        }

        if (tasks.size() == 0) {
            // Adds a placeholder with a null Runnable and a 20-second countdown whenever no tasks
            // remain.
            tasks.put(Integer.MAX_VALUE, new MyTask(Integer.MAX_VALUE, null, timeoutMillis));
        }
    }
}

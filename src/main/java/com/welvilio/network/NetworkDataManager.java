/*
 * Collects network measurements from DNS hooks, socket events, OkHttp events, HTTP transactions
 * and WebView script payloads, and turns them into NetResultBean records held in a bounded
 * in-memory list. Producers call the enqueue and dispatch methods from any thread; each posts a
 * Message to a private HandlerThread, where NetworkHandler routes it either to a store step that
 * fills the concurrent maps (so data, socket tracers, OkHttp events) or to a build step that
 * matches against those maps and publishes through addResult. HTTP transactions and WebView data
 * are posted with delays, so raw data sent earlier or at the same moment is stored before anything
 * is matched against it. A recurring 30-second timer tick on the same thread expires stale raw
 * data and finishes parked results, and getNetResults drains the list. startWorker must run before
 * any message is accepted; stop ends the thread and clears every store.
 */
package com.welvilio.network;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.welvilio.agent.android.business.entity.NetResultBean;
import com.welvilio.agent.android.business.entity.ReceivedData;
import com.welvilio.agent.android.business.entity.WebViewInfoBean;
import com.welvilio.agent.android.business.entity.WebviewPerformanceTiming;
import com.welvilio.agent.android.business.entity.WebviewResourceBean;
import com.welvilio.agent.android.business.entity.XhrDataBean;
import com.welvilio.agent.android.engine.network.NetWorkSoEngine;
import com.welvilio.agent.android.engine.network.NetworkMethodTracer;
import com.welvilio.agent.android.engine.network.socket.NetworkMetrics;
import com.welvilio.agent.android.engine.network.socket.NetworkMetricsLookup;
import com.welvilio.agent.android.engine.network.websocket.WebSocketData;
import com.google.gson.Gson;
import com.welvilio.common.json.JSONObject;
import com.welvilio.config.AgentConfig;
import com.welvilio.config.AgentConfig2;
import com.welvilio.device.DeviceInfoManager;
import com.welvilio.lifecycle.ListenerRegistry;
import com.welvilio.logging.LogRegistry;
import com.welvilio.logging.Logger;
import com.welvilio.logging.Logs;
import com.welvilio.transaction.HttpTransaction;
import com.welvilio.netdata.Okhttp3Event;
import com.welvilio.netdata.RequestSegment;
import com.welvilio.netdata.ResponseSegment;
import com.welvilio.netdata.SoData;
import com.welvilio.netdata.SocketData;
import com.welvilio.user.UserInfo;
import com.welvilio.util2.HostUtils;
import com.welvilio.util2.StringUtils2;
import com.welvilio.webview.WebDataBean;
import com.welvilio.webview.WebViewErrorBean;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 统一管理网络数据(原生/Webview数据)
 */
public final class NetworkDataManager {

  /**
   * Worker thread and its handler; both are null until startWorker and again after stopWorker, and
   * every enqueue method checks them through isWorkerAlive before posting, silently dropping data
   * otherwise.
   */
  private HandlerThread workerThread;
  private Handler workerHandler;

  /**
   * Message codes routed by NetworkHandler.handleMessage; MSG_TIMER_TICK is the only code accepted
   * without an obj payload.
   */
  private static final int MSG_WEBSOCKET_DATA = 0;
  private static final int MSG_XHR_DATA = 1;
  private static final int MSG_WEBVIEW_ERROR = 2;
  private static final int MSG_NETWORK_DATA = 3;
  private static final int MSG_SOCKET_EVENT = 4;
  private static final int MSG_SO_DATA = 5;
  private static final int MSG_OKHTTP_EVENT = 6;
  private static final int MSG_TIMER_TICK = 7;

  /**
   * Scale argument handed to StringUtils2.round when the XHR timings are converted in
   * addAjaxDataNoCheck.
   */
  private static final float DEFAULT_SCALE = 1.0f;

  private static final int ONE_SECOND_MS = 1000;
  /**
   * Evaluates to 999; fillFinalFields writes it into a download or SSL phase that is zero or below
   * when a neighbouring phase shows one took place.
   */
  private static final int MIN_DURATION_US = ONE_SECOND_MS - 1;
  /**
   * 30000 ms between cleanup ticks, both for the first tick scheduled by startWorker and for each
   * reschedule at the end of cleanupTimerTick.
   */
  private static final int TIMER_INTERVAL_MS = 0x7530;
  /**
   * 3600000 ms, the age after which socketDataMap entries may be pruned, and only once that map
   * holds more than 30 entries.
   */
  private static final int ONE_HOUR_MS = 0x36EE80;

  /**
   * addResult drops the oldest result when the list holds more than this many before adding, and
   * that is the only place results are added, so the list never exceeds 1501 entries.
   */
  private static final int MAX_QUEUE_SIZE = 1500;

  private static Logger LOGGER = LogRegistry.getLogger();

  /**
   * Finished results waiting for getNetResults; the synchronizedList wrapper guards single calls,
   * and every iteration or check-then-act on it holds its monitor explicitly.
   */
  private final List<NetResultBean> netResultList = Collections
      .synchronizedList(new ArrayList<NetResultBean>());
  /**
   * DNS-hook entries per domain; storeSoData keeps each list sorted by start time ascending, which
   * findSoData relies on for both its first match and its last-entry fallback.
   */
  private final Map<String, List<SoData>> soDataMap = new ConcurrentHashMap<>();
  /**
   * Connections that already gave their DNS, connect, SSL and response figures to a raw socket
   * result, keyed by domain + port + connect start; fillBasicTimings and fillFromSocketData check
   * it so only the first result built from a connection carries those figures.
   */
  private final Map<String, SocketData> socketDataMap = new ConcurrentHashMap<>();

  /**
   * Socket tracers per domain or per socket key, each holding SocketData transactions keyed by
   * event time plus hash; handleSocketEvent fills it, HTTP matching reads it, and a tracer marked
   * tracked by a lookup is expired differently by the timer.
   */
  private final Map<String, NetworkMethodTracer> socketSdMap = new ConcurrentHashMap<>();
  /**
   * OkHttp events by uuid; fillFromOkhttpEvent removes an event once all its phases are copied,
   * and the timer drops any event 90 s after its end time.
   */
  private final Map<String, Okhttp3Event> okhttpEventMap = new ConcurrentHashMap<>();

  /**
   * HTTP results parked while their OkHttp event has not arrived, keyed by the event uuid; the
   * timer retries the match on each tick and publishes the result without OkHttp data after 10
   * minutes.
   */
  private final Map<String, NetResultBean> pendingResultMap = new ConcurrentHashMap<>();

  /**
   * First non-empty CNAME chain seen per host, returned by getCnameList when a later lookup comes
   * back empty.
   */
  private final Map<String, List> cnameCache = new ConcurrentHashMap<>();
  /**
   * Set once any valid OkHttp event has been stored and never reset, not even by stop; while
   * false, handleNetworkData never parks results and drops successful transactions that have no
   * socket match.
   */
  private boolean hasOkhttpEvent = false;

  /**
   * Runs on the worker looper, so every store and build step executes on that one thread, one
   * message at a time in order of delivery time.
   */
  final class NetworkHandler extends Handler {

    private NetworkHandler(Looper looper) {
      super(looper);
    }

    /**
     * Each case casts obj to the type its enqueue method posted; a mismatched what and obj pair
     * would throw ClassCastException here, which this method does not catch.
     */
    @Override
    public final void handleMessage(Message msg) {
      Object message = msg.obj;
      // Payload messages with a null obj are ignored; only the timer tick is allowed through
      // without one.
      if (message == null && msg.what != MSG_TIMER_TICK) {
        return;
      }
      switch (msg.what) {
        case MSG_WEBSOCKET_DATA:
          parseReceivedData((WebSocketData) message);
          break;
        case MSG_SO_DATA:
          storeSoData((SoData) message);
          break;
        case MSG_SOCKET_EVENT:
          handleSocketEvent((NetworkMetrics) message);
          break;
        case MSG_XHR_DATA:
          handleXhrData((NetworkMetricsLookup) message);
          break;
        case MSG_OKHTTP_EVENT:
          storeOkhttpEvent((Okhttp3Event) message);
          break;
        case MSG_WEBVIEW_ERROR:
          handleWebviewError((WebViewErrorBean) message);
          break;
        case MSG_NETWORK_DATA:
          handleNetworkData((HttpTransaction) message);
          break;
        case MSG_TIMER_TICK:
          cleanupTimerTick();
          break;
      }
    }
  }

  /**
   * 私有构造
   */
  private NetworkDataManager() {
  }

  // so数据按开始时间排序
  private Comparator<SoData> soDataComparator = new Comparator<SoData>() {
    // Orders entries by getStartTime ascending; if either side is null the pair counts as equal
    // instead of throwing, so nulls stay wherever sorting leaves them.
    @Override
    public int compare(SoData o1, SoData o2) {
      if (o1 != null && o2 != null) {
        if (o1.getStartTime() > o2.getStartTime()) {
          return 1;
        } else if (o1.getStartTime() < o2.getStartTime()) {
          return -1;
        } else {
          return 0;
        }
      }
      return 0;
    }
  };


  /**
   * Returns the single instance, created lazily when InstanceHolder is first loaded.
   */
  public static NetworkDataManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Restarts the worker: any previous thread is stopped first, then a new HandlerThread is started
   * and the first cleanup tick is scheduled TIMER_INTERVAL_MS out. Failures are printed and
   * logged, not thrown, so callers cannot tell whether the worker came up except through
   * isWorkerAlive.
   */
  protected final void startWorker() {
    try {
      // Stopping first keeps repeated starts from leaving an older thread and its pending messages
      // running alongside the new one.
      stopWorker();
      workerThread = new HandlerThread("BR-Network-HandlerThread");
      workerThread.start();
      // HandlerThread.getLooper waits for the started thread to create its looper and returns null
      // if the thread is no longer alive; in that case no handler is built, isWorkerAlive stays
      // false and every enqueue call is dropped.
      if (workerThread.getLooper() != null) {
        workerHandler = new NetworkHandler(workerThread.getLooper());
        workerHandler.sendEmptyMessageDelayed(MSG_TIMER_TICK, TIMER_INTERVAL_MS);
      }
    } catch (Throwable e) {
      e.printStackTrace();
      LogRegistry.getLogger().logException("network-handler startWorker error ", e);
    }
  }

  /**
   * 外部停止worker
   */
  protected final void stop() {
    // Stops the thread before clearing, so queued messages are removed before the stores are
    // emptied; results not yet drained by getNetResults are discarded as well.
    stopWorker();
    clearAll();
  }

  /**
   * Quits the looper and removes pending messages, including the timer tick; the finally block
   * nulls both fields even when quitting throws, which makes isWorkerAlive false from then on.
   */
  private void stopWorker() {
    try {
      if (workerThread != null) {
        workerThread.quit();
      }
      if (workerHandler != null) {
        workerHandler.removeCallbacksAndMessages(null);
      }
    } catch (Throwable e) {
      e.printStackTrace();
      LogRegistry.getLogger().logException("network-handler stopWorker error ", e);
    } finally {
      workerThread = null;
      workerHandler = null;
    }
  }

  /**
   * 清除结果列表和所有map数据
   */
  private void clearAll() {
    // Empties the result list and every raw-data map, each under its own monitor; hasOkhttpEvent
    // keeps its value.
    clearResultList();
    synchronized (soDataMap) {
      if (!soDataMap.isEmpty()) {
        soDataMap.clear();
      }
    }
    synchronized (socketDataMap) {
      if (!socketDataMap.isEmpty()) {
        socketDataMap.clear();
      }
    }

    synchronized (socketSdMap) {
      if (!socketSdMap.isEmpty()) {
        socketSdMap.clear();
      }
    }

    synchronized (okhttpEventMap) {
      if (!okhttpEventMap.isEmpty()) {
        okhttpEventMap.clear();
      }
    }

    synchronized (pendingResultMap) {
      if (!pendingResultMap.isEmpty()) {
        pendingResultMap.clear();
      }
    }

    synchronized (cnameCache) {
      if (!cnameCache.isEmpty()) {
        cnameCache.clear();
      }
    }
  }

  /**
   * 清除netResultList
   */
  private void clearResultList() {
    // Not synchronized by itself; getNetResults calls it while holding the list's monitor so the
    // copy and the clear happen as one step.
    if (netResultList != null && netResultList.size() > 0) {
      netResultList.clear();
    }
  }

  /**
   * 清除所有map数据
   */
  private void clearMaps() {
    // Clears the same maps as clearAll but leaves netResultList untouched.
    synchronized (soDataMap) {
      if (!soDataMap.isEmpty()) {
        soDataMap.clear();
      }
    }
    synchronized (socketDataMap) {
      if (!socketDataMap.isEmpty()) {
        socketDataMap.clear();
      }
    }

    synchronized (socketSdMap) {
      if (!socketSdMap.isEmpty()) {
        socketSdMap.clear();
      }
    }

    synchronized (okhttpEventMap) {
      if (!okhttpEventMap.isEmpty()) {
        okhttpEventMap.clear();
      }
    }

    synchronized (pendingResultMap) {
      if (!pendingResultMap.isEmpty()) {
        pendingResultMap.clear();
      }
    }

    synchronized (cnameCache) {
      if (!cnameCache.isEmpty()) {
        cnameCache.clear();
      }
    }
  }

  /**
   * 添加so结果到队列中
   */
  final void enqueueSoData(SoData soData) {
    // DNS-hook data is posted with no delay, so it is stored ahead of delayed transaction and
    // WebView messages that look it up; when the worker is down the entry is dropped without a log
    // line.
    if (!isWorkerAlive()) {
      return;
    }
    Message msg = Message.obtain();
    msg.what = MSG_SO_DATA;
    msg.obj = soData;
    workerHandler.sendMessage(msg);
  }

  private boolean isWorkerAlive() {
    if (workerThread != null
        && workerHandler != null
        && workerThread.isAlive()
        && workerHandler.getLooper() != null
        && workerThread.getLooper() != null) {
      return true;
    }
    return false;
  }

  /**
   * Posted with no delay, ahead of the HTTP transactions that look the event up 10 s after their
   * own enqueue.
   */
  final void enqueueOkhttpEvent(Okhttp3Event okhttpEvent) {
    if (!isWorkerAlive()) {
      return;
    }
    Message msg = Message.obtain();
    msg.what = MSG_OKHTTP_EVENT;
    msg.obj = okhttpEvent;
    workerHandler.sendMessage(msg);
  }

  /**
   * Socket events are posted with no delay; when the worker is down the event is lost after an
   * info log.
   */
  final void enqueueSocketEvent(NetworkMetrics networkMetrics) {
    if (!isWorkerAlive()) {
      LOGGER.info("handler not Alive ");
      return;
    }
    Message msg = Message.obtain();
    msg.what = MSG_SOCKET_EVENT;
    msg.obj = networkMetrics;
    workerHandler.sendMessage(msg);
  }

  /**
   * Posted with a 10000 ms delay, so so-data, socket and OkHttp event messages sent up to that
   * point are delivered first and are already in the maps when handleNetworkData matches against
   * them.
   */
  final void enqueueNetworkData(HttpTransaction httpTransaction) {
    if (!isWorkerAlive()) {
      LOGGER.info("handler not Alive ");
      return;
    }

    Message msg = Message.obtain();
    msg.what = MSG_NETWORK_DATA;
    msg.obj = httpTransaction;
    workerHandler.sendMessageDelayed(msg, 10000);
  }

  /**
   * 添加webview数据到队列中
   */
  final void dispatchWebEvent(WebDataBean webData) {

    // Only the first non-null of WebSocket payload, XHR data and WebView error is posted, checked
    // in that order. Page and XHR data wait 5000 ms and errors 6000 ms, so an error sent together
    // with page data is handled after it and shouldSkipWebviewError can find the page's entry in
    // netResultList. A null webData throws here.
    if (webData.getWebSocketData() != null) {
      WebSocketData webSocketData = webData.getWebSocketData();
      if (isWorkerAlive()) {
        Message msg = Message.obtain();
        msg.what = MSG_WEBSOCKET_DATA;
        msg.obj = webSocketData;
        workerHandler.sendMessageDelayed(msg, 5000);
      }
    } else if (webData.getXhrData() != null) {
      NetworkMetricsLookup xhrData = webData.getXhrData();
      if (isWorkerAlive()) {
        Message msg = Message.obtain();
        msg.what = MSG_XHR_DATA;
        msg.obj = xhrData;
        workerHandler.sendMessageDelayed(msg, 5000);
      }
    } else if (webData.getWebViewError() != null) {
      WebViewErrorBean webViewError = webData.getWebViewError();
      if (isWorkerAlive()) {
        Message msg = Message.obtain();
        msg.what = MSG_WEBVIEW_ERROR;
        msg.obj = webViewError;
        workerHandler.sendMessageDelayed(msg, 6000);
      }
    }
  }

  /**
   * Same posting as the WebSocket branch of dispatchWebEvent, with the same 5000 ms delay.
   */
  private void enqueueWebSocketData(WebSocketData webSocketData) {
    if (!isWorkerAlive()) {
      return;
    }
    Message msg = Message.obtain();
    msg.what = MSG_WEBSOCKET_DATA;
    msg.obj = webSocketData;
    workerHandler.sendMessageDelayed(msg, 5000);
  }

  /**
   * Same posting as the XHR branch of dispatchWebEvent, with the same 5000 ms delay.
   */
  private void enqueueXhrData(NetworkMetricsLookup xhrData) {
    if (!isWorkerAlive()) {
      return;
    }
    Message msg = Message.obtain();
    msg.what = MSG_XHR_DATA;
    msg.obj = xhrData;
    workerHandler.sendMessageDelayed(msg, 5000);
  }

  /**
   * Same posting as the error branch of dispatchWebEvent; the extra second keeps errors behind
   * page data posted at the same moment.
   */
  private void enqueueWebviewError(WebViewErrorBean webViewError) {
    if (!isWorkerAlive()) {
      return;
    }
    Message msg = Message.obtain();
    msg.what = MSG_WEBVIEW_ERROR;
    msg.obj = webViewError;
    workerHandler.sendMessageDelayed(msg, 6000);
  }

  /**
   * 定时清理过期数据
   */
  private void cleanupTimerTick() {
    // Runs every TIMER_INTERVAL_MS on the worker thread. Any queued tick is removed first so only
    // one stays pending, and the next one is posted at the end even when a step throws, because
    // the catch sits inside. With a null handler it returns without rescheduling, which ends the
    // cycle until startWorker runs again.
    if (workerHandler == null) {
      return;
    }
    try {
      workerHandler.removeMessages(MSG_TIMER_TICK);
      long currentTime = SystemClock.uptimeMillis();

      // Drops so entries whose start time, divided by 1000, is more than 90 s behind uptime, but
      // only while the list still holds more than one entry; a domain therefore always keeps its
      // last surviving entry and findSoData keeps a fallback.
      synchronized (soDataMap) {
        Iterator<Map.Entry<String, List<SoData>>> it = soDataMap.entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry<String, List<SoData>> entry = it.next();
          List<SoData> list = entry.getValue();
          if (list.size() <= 0) {
            it.remove();
            continue;
          }

          Iterator<SoData> listIt = list.iterator();
          while (listIt.hasNext()) {
            SoData soData = listIt.next();
            long stayTime = (currentTime - soData.getStartTime() / 1000);
            if (stayTime > 90 * ONE_SECOND_MS && list.size() > 1) {
              listIt.remove();
            }
          }

          if (list.size() <= 0) {
            it.remove();
          }
        }
      }

      // Connections whose connect started within the last 90 s are left alone. Older ones on
      // untracked tracers go through isSocketDataExpired, which may publish them as raw socket
      // results; on tracked tracers they are removed after 90 s without updates, otherwise only
      // their old segments are pruned. A tracer whose transaction map ends up empty is removed.
      synchronized (socketSdMap) {
        Iterator<Map.Entry<String, NetworkMethodTracer>> it = socketSdMap.entrySet().iterator();
        LOGGER.info("mSocketSdMap size():  " + socketSdMap.size());
        while (it.hasNext()) {
          Map.Entry<String, NetworkMethodTracer> entry = it.next();
          NetworkMethodTracer networkMethodTracer = entry.getValue();

          Map<Long, SocketData> serializeDataMap = networkMethodTracer.getTransactions();

          // A tracer without a transaction map is kept as it is.
          if (null == serializeDataMap) {
            continue;
          }
          Iterator<Map.Entry<Long, SocketData>> itt = serializeDataMap.entrySet().iterator();
          LOGGER.info(entry.getKey() + "   serializeDataMap size() :  " + serializeDataMap.size());
          while (itt.hasNext()) {
            Map.Entry<Long, SocketData> entryItem = itt.next();
            SocketData socketData = entryItem.getValue();
            if (null == socketData) {
              continue;
            }
            long totalStayTime = (currentTime - socketData.getConnectStartTime());
            if (totalStayTime <= 90 * ONE_SECOND_MS) {
              continue;
            }
            // Untracked means no HTTP transaction has looked this tracer up, so its traffic is
            // reported through addSocketNetResult when it expires.
            if (!networkMethodTracer.getTracked()) {
              if (isSocketDataExpired(socketData)) {
                itt.remove();
              }
            } else {
              long stayTime = (currentTime - socketData.getUpdateTime());
              if (stayTime > 90 * ONE_SECOND_MS) {
                itt.remove();
              } else {
                cleanSocketLists(socketData);
              }
            }
          }
          if (serializeDataMap.isEmpty()) {
            it.remove();
          }
        }
      }

      // Pruned only once it holds more than 30 connections; entries whose connect start, divided
      // by 1000, is over an hour behind uptime are removed, after which fillBasicTimings would
      // treat that key as a new connection again.
      synchronized (socketDataMap) {
        if (socketDataMap.size() > 30) {
          Iterator<Map.Entry<String, SocketData>> it = socketDataMap.entrySet().iterator();
          while (it.hasNext()) {
            Map.Entry<String, SocketData> entry = it.next();
            long stayTime = (currentTime - entry.getValue().getConnectStartTime() / 1000);
            if (stayTime > ONE_HOUR_MS) {
              it.remove();
            }
          }
        }
      }

      // Retries each parked HTTP result. The text after the first underscore of the uuid key is
      // read as a start time on the uptime clock: key x_5000 at uptime 605001 gives 600001 ms,
      // over 10 minutes, so the result is finished without OkHttp data and published. Otherwise an
      // event that has since arrived is merged and the result published and removed. A key without
      // a numeric suffix throws, and the outer catch skips the remaining steps of this tick.
      synchronized (pendingResultMap) {
        Iterator<Map.Entry<String, NetResultBean>> iterator = pendingResultMap.entrySet()
            .iterator();
        while (iterator.hasNext()) {
          Map.Entry<String, NetResultBean> entry = iterator.next();
          NetResultBean netResultBean = entry.getValue();
          int okhttpEventPos = entry.getKey().indexOf("_");
          String startTime = entry.getKey().substring(okhttpEventPos + 1);
          long stayTime = currentTime - Long.valueOf(startTime);
          boolean ok = false;
          if (stayTime > 10 * ONE_SECOND_MS * 60) {
            LOGGER.info("timeout 10 fenzhong");
            fillFinalFields(netResultBean, HostUtils.getDomain(netResultBean.mRequestUrl));
            addResult(netResultBean);
            iterator.remove();
          } else {
            String okhttpEventUuid = entry.getKey();
            LOGGER.info("okhttp3Event mathch start:" + okhttpEventUuid);
            Okhttp3Event okhttpEvent = getOkhttpEvent(okhttpEventUuid);
            if (okhttpEvent != null) {
              LOGGER.info("okhttp3Event mathch end:" + okhttpEventUuid);
              fillFromOkhttpEvent(netResultBean, okhttpEvent);
              fillFinalFields(netResultBean, HostUtils.getDomain(netResultBean.mRequestUrl));
              LOGGER.info("原生 okhttp3：" + netResultBean.toString());
              addResult(netResultBean);
              ok = true;
            }
          }
          if (ok) {
            iterator.remove();
          }
        }
      }

      // OkHttp events that were never consumed are dropped 90 s after their end time.
      synchronized (okhttpEventMap) {
        Iterator<Map.Entry<String, Okhttp3Event>> it = okhttpEventMap.entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry<String, Okhttp3Event> entry = it.next();
          long stayTime = (currentTime - entry.getValue().getEndTime());
          if (stayTime > 90 * ONE_SECOND_MS) {
            it.remove();
          }
        }
      }
    } catch (Throwable throwable) {
      // The failure is only logged; the tick is still rescheduled below.
      LOGGER.info("timer exception:", throwable);
    }
    workerHandler.sendEmptyMessageDelayed(MSG_TIMER_TICK, TIMER_INTERVAL_MS);
  }

  /**
   * 清除过期数据
   */
  private void cleanExpiredData() {
    // Performs the same expiry and retry steps as cleanupTimerTick, but neither reschedules a tick
    // nor catches, so an exception here reaches the caller.
    long currentTime = SystemClock.uptimeMillis();

    synchronized (soDataMap) {
      Iterator<Map.Entry<String, List<SoData>>> it = soDataMap.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<String, List<SoData>> entry = it.next();
        List<SoData> list = entry.getValue();
        if (list.size() <= 0) {
          it.remove();
          continue;
        }

        Iterator<SoData> listIt = list.iterator();
        while (listIt.hasNext()) {
          SoData soData = listIt.next();
          long stayTime = (currentTime - soData.getStartTime() / 1000);
          if (stayTime > 90 * ONE_SECOND_MS && list.size() > 1) {
            listIt.remove();
          }
        }

        if (list.size() <= 0) {
          it.remove();
        }
      }
    }

    synchronized (socketSdMap) {
      Iterator<Map.Entry<String, NetworkMethodTracer>> it = socketSdMap.entrySet().iterator();
      LOGGER.info("mSocketSdMap size():  " + socketSdMap.size());
      while (it.hasNext()) {
        Map.Entry<String, NetworkMethodTracer> entry = it.next();
        NetworkMethodTracer networkMethodTracer = entry.getValue();

        Map<Long, SocketData> serializeDataMap = networkMethodTracer.getTransactions();

        if (null == serializeDataMap) {
          continue;
        }
        Iterator<Map.Entry<Long, SocketData>> itt = serializeDataMap.entrySet().iterator();
        LOGGER.info(entry.getKey() + "   serializeDataMap size() :  " + serializeDataMap.size());
        while (itt.hasNext()) {
          Map.Entry<Long, SocketData> entryItem = itt.next();
          SocketData socketData = entryItem.getValue();
          if (null == socketData) {
            continue;
          }
          long totalStayTime = (currentTime - socketData.getConnectStartTime());
          if (totalStayTime <= 90 * ONE_SECOND_MS) {
            continue;
          }
          if (!networkMethodTracer.getTracked()) {
            if (isSocketDataExpired(socketData)) {
              itt.remove();
            }
          } else {
            long stayTime = (currentTime - socketData.getUpdateTime());
            if (stayTime > 90 * ONE_SECOND_MS) {
              itt.remove();
            } else {
              cleanSocketLists(socketData);
            }
          }
        }
        if (serializeDataMap.isEmpty()) {
          it.remove();
        }
      }
    }

    synchronized (socketDataMap) {
      if (socketDataMap.size() > 30) {
        Iterator<Map.Entry<String, SocketData>> it = socketDataMap.entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry<String, SocketData> entry = it.next();
          long stayTime = (currentTime - entry.getValue().getConnectStartTime() / 1000);
          if (stayTime > ONE_HOUR_MS) {
            it.remove();
          }
        }
      }
    }

    synchronized (pendingResultMap) {
      Iterator<Map.Entry<String, NetResultBean>> iterator = pendingResultMap.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, NetResultBean> entry = iterator.next();
        NetResultBean netResultBean = entry.getValue();
        int okhttpEventPos = entry.getKey().indexOf("_");
        String startTime = entry.getKey().substring(okhttpEventPos + 1);
        long stayTime = currentTime - Long.valueOf(startTime);
        boolean ok = false;
        if (stayTime > 10 * ONE_SECOND_MS * 60) {
          LOGGER.info("timeout 10 fenzhong");
          fillFinalFields(netResultBean, HostUtils.getDomain(netResultBean.mRequestUrl));
          addResult(netResultBean);
          iterator.remove();
        } else {
          String okhttpEventUuid = entry.getKey();
          LOGGER.info("okhttp3Event mathch start:" + okhttpEventUuid);
          Okhttp3Event okhttpEvent = getOkhttpEvent(okhttpEventUuid);
          if (okhttpEvent != null) {
            LOGGER.info("okhttp3Event mathch end:" + okhttpEventUuid);
            fillFromOkhttpEvent(netResultBean, okhttpEvent);
            fillFinalFields(netResultBean, HostUtils.getDomain(netResultBean.mRequestUrl));
            LOGGER.info("原生 okhttp3：" + netResultBean.toString());
            addResult(netResultBean);
            ok = true;
          }
        }
        if (ok) {
          iterator.remove();
        }
      }
    }

    synchronized (okhttpEventMap) {
      Iterator<Map.Entry<String, Okhttp3Event>> it = okhttpEventMap.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<String, Okhttp3Event> entry = it.next();
        long stayTime = (currentTime - entry.getValue().getEndTime());
        if (stayTime > 90 * ONE_SECOND_MS) {
          it.remove();
        }
      }
    }
  }

  /**
   * Drops request segments that ended, and response segments stamped, more than 90 s before now;
   * uptime is read again for each segment, and null lists are skipped.
   */
  private static void cleanSocketLists(SocketData socketData) {
    List<RequestSegment> segmentRequestList = socketData.getRequestSegments(); //请求
    List<ResponseSegment> segmentResponseList = socketData.getResponseSegments();//响应
    if (segmentRequestList != null) {
      Iterator<RequestSegment> it = segmentRequestList.iterator();
      while (it.hasNext()) {
        RequestSegment request = it.next();
        long totalStayTime = SystemClock.uptimeMillis() - request.getEndTime();
        if (totalStayTime > 90 * ONE_SECOND_MS) {
          it.remove();
        }
      }
    }
    if (segmentResponseList != null) {
      Iterator<ResponseSegment> it = segmentResponseList.iterator();
      while (it.hasNext()) {
        ResponseSegment response = it.next();
        long stayTime = SystemClock.uptimeMillis() - response.getTime();
        if (stayTime > 90 * ONE_SECOND_MS) {
          it.remove();
        }
      }
    }
  }

  /**
   * Decides whether an old connection on an untracked tracer can go, publishing what it carried on
   * the way. A positive sub error publishes one error result and returns true; no request list
   * returns true with nothing published; otherwise each request segment that ended over 60 s ago
   * becomes its own result and is removed, and the connection goes once none remain. Example:
   * segments that ended 70 s and 20 s ago publish one result and keep the connection.
   */
  private boolean isSocketDataExpired(SocketData socketData) {
    if (socketData.getSubErrorId() > 0) {
      addSocketNetResult(socketData, null);
      return true;
    }

    List<RequestSegment> segmentRequestList = socketData.getRequestSegments();
    if (segmentRequestList == null) {
      return true;
    }

    Iterator<RequestSegment> it = segmentRequestList.iterator();
    while (it.hasNext()) {
      RequestSegment request = it.next();
      long totalStayTime = SystemClock.uptimeMillis() - request.getEndTime();
      if (totalStayTime > 60 * ONE_SECOND_MS) {
        addSocketNetResult(socketData, request);
        it.remove();
      }
    }
    if (segmentRequestList.isEmpty()) {
      return true;
    }
    return false;
  }

  /**
   * Builds a raw socket result, protocol type 7 with url domain:port, from a connection and
   * optionally one request segment. Error connections carry their error ids, connect end and DNS
   * data; others get sub error 200, the once-per-connection figures from fillBasicTimings and the
   * segment's size and time. The result still has to pass addResult's checks.
   */
  private void addSocketNetResult(SocketData socketData, RequestSegment request) {
    if (null == socketData || socketData.getDomain() == null) {
      return;
    }
    NetResultBean netResultBean = new NetResultBean();

    // 过滤代理地址
    if (getProxy() != null && getProxy().equals((socketData.getDomain() + socketData.getPort()))) {
      LOGGER.info("代理过滤domain：" + socketData.getDomain());
      return;
    }

    //端口80，443不处理
    if (socketData.getPort() == 80 || socketData.getPort() == 443) {
      // Connections on ports 80 and 443 are not reported as raw socket results.
      LOGGER.info("过滤80 443 端口：" + socketData.getDomain() + "   port " + socketData.getPort());
      return;
    }
    netResultBean.mRequestUrl = socketData.getDomain() + ":" + socketData.getPort();

    netResultBean.mProtocolType = 7;
    netResultBean.mTargetIpNew = socketData.getIp();
    netResultBean.mTargetPort = socketData.getPort();

    if (0 < socketData.getErrorId()) {
      netResultBean.mErrorId = socketData.getErrorId();
      netResultBean.mSubErrorId = socketData.getSubErrorId();
      netResultBean.mEndTimeUs = AgentConfig.toTimeUs(socketData.getConnectEndTime());
      fillDnsInfo(netResultBean, socketData);
    } else {
      netResultBean.mErrorId = 0;
      netResultBean.mSubErrorId = 200;
      fillBasicTimings(netResultBean, socketData);

      // A request segment supplies its own size; when that is positive its time is end minus start
      // scaled by 1000, or 1000 when either stamp is absent or the order is wrong, and the result
      // ends at the segment end instead of the connect end.
      if (request != null) {
        netResultBean.mRequestDataSize = request.getSize();
        if (netResultBean.mRequestDataSize > 0) {
          if (request.getEndTime() > 0 && request.getStartTime() > 0
              && request.getEndTime() > request.getStartTime()) {
            netResultBean.mRequestTimeUs = (int) ((request.getEndTime() - request.getStartTime()) * 1000);
          } else {
            netResultBean.mRequestTimeUs = 1 * 1000;
          }
        }
        netResultBean.mEndTimeUs = AgentConfig.toTimeUs(request.getEndTime());
      } else {
        netResultBean.mEndTimeUs = AgentConfig.toTimeUs(socketData.getConnectEndTime());
      }
    }

    netResultBean.mIsBackground = socketData.isBackground();
    netResultBean.mStartTimeUs = AgentConfig.toTimeUs(socketData.getConnectStartTime());
    netResultBean.mNetStateInfo = DeviceInfoManager.getInstance().collectNetState();
    netResultBean.mResponseHeaderGuid = HostUtils.getResponseHeaderGuid(netResultBean.mResponseHeader);

    netResultBean.mDeviceLocalDnsIp = AgentConfig.getLocalDnsIp();
    netResultBean.mIsWebview = false;
    AgentConfig2.getInstance();
    netResultBean.mMemberId = UserInfo.getMemberId();
    AgentConfig2.getInstance();
    netResultBean.mKeyValue = UserInfo.getKeyValue();
    netResultBean.mNetworkStandard = DeviceInfoManager.getInstance().getNetworkStandard();
    // A fresh bean has no CNAME yet unless fillDnsInfo set one, so the chain is looked up for the
    // connection's domain.
    if (TextUtils.isEmpty(netResultBean.mLastCName)) {
      List<String> cnameList = getCnameList(socketData.getDomain());
      if (cnameList.size() > 0) {
        netResultBean.mLastCName = cnameList.get(cnameList.size() - 1);
      }
      netResultBean.mCNameArray = cnameList;
    }
    LOGGER.info("原生：" + netResultBean.toString());
    addResult(netResultBean);
  }

  /**
   * Fills a caller-supplied bean with the same fields addSocketNetResult sets, with the
   * fillBasicTimings logic written inline, but without the proxy and port filters, the CNAME
   * lookup or publishing.
   */
  private void fillFromSocketData(NetResultBean netResultBean, SocketData socketData,
      RequestSegment request) {
    netResultBean.mRequestUrl = socketData.getDomain() + ":" + socketData.getPort();

    netResultBean.mProtocolType = 7;
    netResultBean.mTargetIpNew = socketData.getIp();
    netResultBean.mTargetPort = socketData.getPort();

    if (0 < socketData.getErrorId()) {
      netResultBean.mErrorId = socketData.getErrorId();
      netResultBean.mSubErrorId = socketData.getSubErrorId();
      netResultBean.mEndTimeUs = AgentConfig.toTimeUs(socketData.getConnectEndTime());
      fillDnsInfo(netResultBean, socketData);
    } else {
      netResultBean.mErrorId = 0;
      netResultBean.mSubErrorId = 200;

      // The key concatenates domain, port and connect start, e.g. host, 8080 and 12345 give
      // host808012345.
      String hashuuid = socketData.getDomain() + socketData.getPort() + socketData.getConnectStartTime();

      boolean distribute = socketDataMap.containsKey(hashuuid);
      if (!distribute) {
        fillDnsInfo(netResultBean, socketData);
        if (socketData.getConnectEndTime() > socketData.getConnectStartTime()) {
          netResultBean.mConnectTimeUs = (int) ((socketData.getConnectEndTime() - socketData.getConnectStartTime()) * 1000);
        } else {
          netResultBean.mConnectTimeUs = 1 * 1000;
        }
        netResultBean.mResponseDataSize = socketData.getResponseDataSize();
        if (netResultBean.mResponseDataSize > 0) {
          netResultBean.mResponseTimeUs = socketData.getResponseTime() * 1000;
          if (socketData.getResponseDataSize() > 0) {
            netResultBean.mDownloadTimeUs = netResultBean.mResponseTimeUs;
          }
        }

        if (socketData.getSslTime() > 0) {
          netResultBean.mSslTimeUs = (int) (socketData.getSslTime() * 1000);
        }

        synchronized (socketDataMap) {
          socketDataMap.put(hashuuid, socketData);
        }
      }
      if (request != null) {
        netResultBean.mRequestDataSize = request.getSize();
        if (netResultBean.mRequestDataSize > 0) {
          if (request.getEndTime() > 0 && request.getStartTime() > 0
              && request.getEndTime() > request.getStartTime()) {
            netResultBean.mRequestTimeUs = (int) ((request.getEndTime() - request.getStartTime()) * 1000);
          } else {
            netResultBean.mRequestTimeUs = 1 * 1000;
          }
        }
        netResultBean.mEndTimeUs = AgentConfig.toTimeUs(request.getEndTime());
      } else {
        netResultBean.mEndTimeUs = AgentConfig.toTimeUs(socketData.getConnectEndTime());
      }
    }

    netResultBean.mIsBackground = socketData.isBackground();
    netResultBean.mStartTimeUs = AgentConfig.toTimeUs(socketData.getConnectStartTime());

    netResultBean.mNetStateInfo = DeviceInfoManager.getInstance().collectNetState();
    netResultBean.mResponseHeaderGuid = HostUtils.getResponseHeaderGuid(netResultBean.mResponseHeader);

    netResultBean.mDeviceLocalDnsIp = AgentConfig.getLocalDnsIp();
    netResultBean.mIsWebview = false;
    AgentConfig2.getInstance();
    netResultBean.mMemberId = UserInfo.getMemberId();
    AgentConfig2.getInstance();
    netResultBean.mKeyValue = UserInfo.getKeyValue();
    netResultBean.mNetworkStandard = DeviceInfoManager.getInstance().getNetworkStandard();
  }

  /**
   * Gives a connection's DNS, connect, response and SSL figures only to the first result built
   * from it. If socketDataMap already holds the domain + port + connect start key nothing is
   * filled; otherwise the figures are copied and the key stored. Connect time is end minus start
   * scaled by 1000, or 1000 when the end is not after the start; response time is reused as
   * download time when data came back.
   */
  private void fillBasicTimings(NetResultBean netResultBean, SocketData socketData) {
    String hashuuid = socketData.getDomain() + socketData.getPort() + socketData.getConnectStartTime();
    boolean distribute = socketDataMap.containsKey(hashuuid);
    if (!distribute) {
      fillDnsInfo(netResultBean, socketData);
      if (socketData.getConnectEndTime() > socketData.getConnectStartTime()) {
        netResultBean.mConnectTimeUs = (int) ((socketData.getConnectEndTime() - socketData.getConnectStartTime()) * 1000);
      } else {
        netResultBean.mConnectTimeUs = 1 * 1000;
      }
      netResultBean.mResponseDataSize = socketData.getResponseDataSize();
      if (netResultBean.mResponseDataSize > 0) {
        netResultBean.mResponseTimeUs = socketData.getResponseTime() * 1000;
        if (socketData.getResponseDataSize() > 0) {
          netResultBean.mDownloadTimeUs = netResultBean.mResponseTimeUs;
        }
      }

      if (socketData.getSslTime() > 0) {
        netResultBean.mSslTimeUs = (int) (socketData.getSslTime() * 1000);
      }

      synchronized (socketDataMap) {
        socketDataMap.put(hashuuid, socketData);
      }
    }
  }

  /**
   * Adds DNS figures only when the IP is unknown or the domain does not contain it. A so entry
   * found by time window supplies address, DNS time and CNAME chain; without one, the domain is
   * resolved synchronously on the worker thread just to time the lookup, and the chain comes from
   * getCnameList.
   */
  private void fillDnsInfo(NetResultBean netResultBean, SocketData socketData) {
    if (socketData.getIp() == null
        || !socketData.getDomain().contains(socketData.getIp())) {
      // 没有使用ip地址请求
      SoData soData = findSoData(socketData.getDomain(), socketData.getConnectStartTime(),
          socketData.getConnectEndTime(), socketData.getSubErrorId(), socketData.getPort() == 443);
      if (soData != null) {
        if (TextUtils.isEmpty(netResultBean.mTargetIpNew)) {
          netResultBean.mTargetIpNew = soData.getIp();
          netResultBean.mTargetPort = soData.getPort();
        }
        // DNS time here is the so entry's end minus start, without the factor of 1000 applied in
        // the lookup branch below.
        netResultBean.mDnsTimeUs = (int) (soData.getEndTime() - soData.getStartTime());//dns time
        List<String> cnameList = splitCname(soData.getCname());
        if (cnameList.size() > 0) {
          netResultBean.mLastCName = cnameList.get(cnameList.size() - 1);
        }
        netResultBean.mCNameArray = cnameList;
      } else {//so 匹配不到
        long dnsStartTime = SystemClock.uptimeMillis();
        String domain = socketData.getDomain();
        try {
          // The resolved address is discarded; only the time taken around the call is used.
          InetAddress.getByName(domain).getHostAddress();
        } catch (Throwable e) {
          Logs.logException("getIPByDomain:", e);
        }
        long dnsEndTime = SystemClock.uptimeMillis();
        // The cast to int applies to the elapsed milliseconds before the multiplication by 1000.
        netResultBean.mDnsTimeUs = (int) (dnsEndTime - dnsStartTime) * 1000;

        List<String> cnameList = getCnameList(socketData.getDomain());
        if (cnameList.size() > 0) {
          netResultBean.mLastCName = cnameList.get(cnameList.size() - 1);
        }
        netResultBean.mCNameArray = cnameList;
      }
    }
  }

  /**
   * Stores only events carrying both url and uuid; a later event with the same uuid replaces the
   * earlier one.
   */
  private void storeOkhttpEvent(Okhttp3Event okhttpEvent) {
    if (okhttpEvent != null
        && !TextUtils.isEmpty(okhttpEvent.getUrl())
        && !TextUtils.isEmpty(okhttpEvent.getUuid())) {
      LOGGER.info("okhttp3Event:" + okhttpEvent.toString());
      hasOkhttpEvent = true;
      synchronized (okhttpEventMap) {
        okhttpEventMap.put(okhttpEvent.getUuid(), okhttpEvent);
      }
    }
  }

  /**
   * Same step as the timer's retry: on a hit the event is merged, the bean finished and published,
   * and true returned; the caller still has to remove its pending entry itself.
   */
  private boolean matchOkhttpEvent(NetResultBean netResultBean, String okhttpEventUuid) {
    LOGGER.info("okhttp3Event mathch start:" + okhttpEventUuid);
    Okhttp3Event okhttpEvent = getOkhttpEvent(okhttpEventUuid);
    if (okhttpEvent != null) {
      LOGGER.info("okhttp3Event mathch end:" + okhttpEventUuid);
      fillFromOkhttpEvent(netResultBean, okhttpEvent);
      fillFinalFields(netResultBean, HostUtils.getDomain(netResultBean.mRequestUrl));
      LOGGER.info("原生 okhttp3：" + netResultBean.toString());
      addResult(netResultBean);
      return true;
    }
    return false;
  }

  /**
   * Builds the result for one HTTP transaction. Its own timings come first; an OkHttp event, a
   * socket transaction and a so entry matched from the maps then fill the gaps; a connect
   * correction is tried when the phases leave over 3,000,000 unexplained; finally the result is
   * parked for a late OkHttp event or finished and published. Any throwable is logged and the
   * transaction lost.
   */
  private void handleNetworkData(HttpTransaction httpTransaction) {
    try {
      if (httpTransaction == null || httpTransaction.getUrl() == null) {
        LOGGER.info("package networkdata is null");
        return;
      }

      NetResultBean netResultBean = new NetResultBean();
      netResultBean.mRequestUrl = httpTransaction.getUrl();
      netResultBean.mIsBackground = httpTransaction.isBackground();
      netResultBean.mStartTimeUs = AgentConfig.toTimeUs(httpTransaction.getStartTime());

      netResultBean.mErrorId = httpTransaction.getErrorId();
      netResultBean.mSubErrorId = httpTransaction.getSubErrorId();
      // An explicit protocol string decides the type; otherwise the url scheme does.
      if (!StringUtils2.isEmpty(httpTransaction.getProtocol())) {
        netResultBean.mProtocolType = getProtocolType(httpTransaction.getProtocol(), httpTransaction.getUrl());
      } else {
        netResultBean.mProtocolType = protocolFromUrl(httpTransaction.getUrl());
      }

      netResultBean.mTargetIpNew = httpTransaction.getIp();
      netResultBean.mTargetPort = httpTransaction.getPort();

      netResultBean.mRequestTimeUs = httpTransaction.getRequestTime() * 1000;
      netResultBean.mRequestDataSize = (int) httpTransaction.getRequestDataSize();
      if (isWebSocketSend(httpTransaction)) {
        if (netResultBean.mRequestUrl.startsWith("https://")) {
          netResultBean.mRequestUrl = netResultBean.mRequestUrl.replace("https:", "wss:");
        } else if (netResultBean.mRequestUrl.startsWith("http://")) {
          netResultBean.mRequestUrl = netResultBean.mRequestUrl.replace("http:", "ws:");
        }
      } else {

        // Negative values pass through unscaled; non-negative ones are multiplied by 1000.
        netResultBean.mDnsTimeUs = httpTransaction.getDnsTime() >= 0 ?
            httpTransaction.getDnsTime() * 1000 : httpTransaction.getDnsTime();
        netResultBean.mConnectTimeUs = httpTransaction.getConnectTime() >= 0 ?
            httpTransaction.getConnectTime() * 1000 : httpTransaction.getConnectTime();
        netResultBean.mSslTimeUs = httpTransaction.getSslTime() >= 0 ?
            httpTransaction.getSslTime() * 1000 : httpTransaction.getSslTime();
        netResultBean.mResponseDataSize = (int) httpTransaction.getResponseDataSize();
        // On SDK above 26 with https, response time is the whole call span minus DNS and connect,
        // or the whole span when it is not larger. Example: call from 0 to 50 with DNS 10000 and
        // connect 15000 gives 50000 - 25000 = 25000.
        if (isSecureSdk(netResultBean.mRequestUrl)) {
          int rspTime = (int) ((httpTransaction.getCallEndTime() - httpTransaction.getCallStartTime()) * 1000);
          if (rspTime > netResultBean.mDnsTimeUs + netResultBean.mConnectTimeUs) {
            netResultBean.mResponseTimeUs =
                rspTime - netResultBean.mDnsTimeUs - netResultBean.mConnectTimeUs;
          } else {
            netResultBean.mResponseTimeUs = rspTime;
          }
        } else {
          // Other requests take the transaction's response time and fall back to content size when
          // no response size was recorded.
          netResultBean.mResponseTimeUs = httpTransaction.getResponseTime() * 1000;
          if (netResultBean.mResponseDataSize <= 0) {
            netResultBean.mResponseDataSize = (int) httpTransaction.getContentSize();
          }
        }

        netResultBean.mDownloadTimeUs = httpTransaction.getDownloadTime() * 1000;
        if (netResultBean.mDownloadTimeUs <= 0) {
          netResultBean.mDownloadTimeUs = httpTransaction.getReadTime() * 1000;
        }
        netResultBean.mMimeType = httpTransaction.getMimeType();
      }
      if (httpTransaction.getRequestHeader() != null && httpTransaction.getRequestHeader().length() > 0) {
        netResultBean.mRequestHeaderGuid = HostUtils.getRequestHeaderGuid(httpTransaction.getRequestHeader());
      }
      if (httpTransaction.getResponseHeader() != null && httpTransaction.getResponseHeader().length() > 0) {
        netResultBean.mResponseHeaderGuid = HostUtils.getResponseHeaderGuid(httpTransaction.getResponseHeader());
      }
      // Headers are kept only for errors: the request header from 400 upwards, the response header
      // only from 400 to 599.
      if (netResultBean.mErrorId >= 400) {
        netResultBean.mRequestHeader = httpTransaction.getRequestHeader();
        if (netResultBean.mErrorId < 600) {
          netResultBean.mResponseHeader = httpTransaction.getResponseHeader();
        }
      }
      // 设置结束时间
      netResultBean.mEndTimeUs = AgentConfig.toTimeUs(httpTransaction.getEndTime());
      netResultBean.mNetStateInfo = DeviceInfoManager.getInstance().collectNetState();
      netResultBean.mDeviceLocalDnsIp = AgentConfig.getLocalDnsIp();
      netResultBean.mIsWebview = false;
      AgentConfig2.getInstance();
      netResultBean.mMemberId = UserInfo.getMemberId();
      AgentConfig2.getInstance();
      netResultBean.mKeyValue = UserInfo.getKeyValue();
      netResultBean.mNetworkStandard = DeviceInfoManager.getInstance().getNetworkStandard();

      // An OkHttp event with the transaction's uuid overrides address, url, start and end and the
      // phase times, as far as the error code allows.
      Okhttp3Event okhttpEvent = getOkhttpEvent(httpTransaction.getOkhttpEventUuid());
      String url = httpTransaction.getUrl();
      String domain = HostUtils.getDomain(url);
      if (okhttpEvent != null) {
        fillFromOkhttpEvent(netResultBean, okhttpEvent);
      }
      // The so lookup uses the call start and end as its window; https urls may use entries on
      // port 443.
      SoData soData = findSoData(domain, httpTransaction.getCallStartTime(), httpTransaction.getCallEndTime(),
          httpTransaction.getErrorId(), url.startsWith("https://"));
      boolean issslMothed = url.startsWith("https://");
      // Tracers are looked up by the transaction's socket key when it has one, otherwise by
      // domain.
      String socketMethodKey = domain;
      if (!TextUtils.isEmpty(httpTransaction.getSocketKey())) {
        socketMethodKey = httpTransaction.getSocketKey();
      }
      SocketData socketData = null;

      if (socketSdMap.containsKey(socketMethodKey)) {
        NetworkMethodTracer networkMethodTracer = socketSdMap.get(socketMethodKey);
        if (networkMethodTracer != null) {
          // Marks the tracer tracked, so the timer expires its transactions by update time instead
          // of publishing them as raw socket results.
          networkMethodTracer.setTracked(true);
          Map<Long, SocketData> transactions = networkMethodTracer.getTransactions();
          if (null != transactions) {
            // First pass looks for a transaction whose recorded start times include this
            // transaction's start. https skips port-80 connections, a connection with an error
            // must carry the same error id, and mergeSocketData must return a slice, otherwise the
            // search goes on.
            Iterator<Map.Entry<Long, SocketData>> iterator = transactions.entrySet().iterator();
            // 先按开始时间找socket transaction
            while (iterator.hasNext()) {
              Map.Entry<Long, SocketData> entry = iterator.next();
              SocketData item = entry.getValue();
              if (null != item) {
                if (issslMothed && item.getPort() == 80) {
                  //https 不寻找80的
                  continue;
                }
                if (item.getErrorId() != 0
                    && httpTransaction.getErrorId() != item.getErrorId()) {
                  continue;
                }
                if (item.getStartTimes() != null && item.getStartTimes().contains(httpTransaction.getStartTime())) {
                  socketData = mergeSocketData(item, httpTransaction);
                  if (socketData == null) {
                    continue;
                  }
                  LOGGER.info(" start time equal");
                  break;
                }
              }
            }
            // 再按线程id找
            if (socketData == null) {
              // Second pass, only when the first found nothing: a transaction that saw this
              // transaction's thread id, with the same filters.
              iterator = transactions.entrySet().iterator();
              while (iterator.hasNext()) {
                Map.Entry<Long, SocketData> entry = iterator.next();
                SocketData item = entry.getValue();
                if (null != item) {
                  if (issslMothed && item.getPort() == 80) {
                    //https 不寻找80的
                    continue;
                  }
                  if (item.getErrorId() != 0
                      && httpTransaction.getErrorId() != item.getErrorId()) {
                    continue;
                  }
                  if (item.getThreadIds().contains(httpTransaction.getThreadId())) {
                    socketData = mergeSocketData(item, httpTransaction);
                    if (socketData == null) {
                      continue;
                    }
                    LOGGER.info(" thread id contails");
                    break;
                  }
                }
              }
            }
          }

        }
      }

      // WebSocket sends only take an address, from the socket match first and the so entry second,
      // and only when none is set yet.
      if (isWebSocketSend(httpTransaction)) {
        if (TextUtils.isEmpty(netResultBean.mTargetIpNew)) {
          if (socketData != null) {
            netResultBean.mTargetIpNew = socketData.getIp();
            netResultBean.mTargetPort = socketData.getPort();
          } else if (soData != null) {
            netResultBean.mTargetIpNew = soData.getIp();
            netResultBean.mTargetPort = soData.getPort();
          }
        }
      } else {
        // A successful transaction without a socket match is dropped here unless OkHttp events
        // have been seen and it carries a uuid.
        if (socketData == null && netResultBean.mErrorId <= 0
            && (!hasOkhttpEvent || TextUtils.isEmpty(httpTransaction.getOkhttpEventUuid()))) {
          LOGGER.info("没有关联到socketData:" + netResultBean.mRequestUrl);
          return;
        }
        if (socketData == null) {// socket没关联到
          LOGGER.info("没有关联到socketData:" + netResultBean.mRequestUrl);
        } else {
          LOGGER.info("socketData mathch:" + socketData.toString());
          // Each error code stops the filling at a fixed point: 659 takes nothing from the socket,
          // 652 only the address, 653 adds connect, 641 adds SSL, 642 adds request figures, any
          // other code gets every phase. Each field is filled only while it is still zero or
          // below.
          if (!isError659(netResultBean.mErrorId)) {
            if (TextUtils.isEmpty(netResultBean.mTargetIpNew)) {
              // When the socket's IP is part of the proxy string no address is taken, so
              // fillFinalFields resolves one from the url later.
              if (getProxy() != null && getProxy().contains(socketData.getIp())) {//过滤代理数据
                LOGGER.info(" socketData proxy ");
              } else {
                netResultBean.mTargetIpNew = socketData.getIp();
                netResultBean.mTargetPort = socketData.getPort();
              }
            }
            if (!isError652(netResultBean.mErrorId)) {
              if (netResultBean.mConnectTimeUs <= 0
                  && (socketData.getConnectEndTime() > 0 && socketData.getConnectStartTime() > 0)) {
                netResultBean.mConnectTimeUs = (int) ((socketData.getConnectEndTime() - socketData.getConnectStartTime()) * 1000);
              }

              if (!isError653(netResultBean.mErrorId)) {
                if (netResultBean.mSslTimeUs <= 0
                    && isSecureUrl(netResultBean.mRequestUrl)) {
                  netResultBean.mSslTimeUs = (int) (socketData.getSslTime() * 1000);
                }

                if (!isError641(netResultBean.mErrorId)) {
                  if (netResultBean.mRequestTimeUs <= 0
                      && (socketData.getRequestStartTime() > 0)) {
                    // Request time is request end minus start scaled by 1000, or 1000 when not
                    // positive; response time likewise runs from request start to response start;
                    // download runs from response start to end, or is 0.
                    if (socketData.getRequestEndTime() - socketData.getRequestStartTime() > 0) {
                      netResultBean.mRequestTimeUs = (int) ((socketData.getRequestEndTime() - socketData.getRequestStartTime()) * 1000);
                    } else {
                      netResultBean.mRequestTimeUs = 1 * 1000;
                    }
                  }
                  if (netResultBean.mRequestDataSize <= 0) {
                    netResultBean.mRequestDataSize = socketData.getRequestDataSize();
                  }
                  if (!isError642(netResultBean.mErrorId)) {
                    if (netResultBean.mResponseTimeUs <= 0
                        && (socketData.getResponseStartTime() > 0) && (socketData.getRequestStartTime() > 0)) {
                      if (socketData.getResponseStartTime() - socketData.getRequestStartTime() > 0) {
                        netResultBean.mResponseTimeUs = (int) ((socketData.getResponseStartTime() - socketData.getRequestStartTime()) * 1000);
                      } else {
                        netResultBean.mResponseTimeUs = 1 * 1000;
                      }
                    }
                    if (netResultBean.mDownloadTimeUs <= 0
                        && (socketData.getResponseStartTime() > 0) && (socketData.getResponseEndTime() > 0)) {
                      if (socketData.getResponseEndTime() - socketData.getResponseStartTime() > 0) {
                        netResultBean.mDownloadTimeUs = (int) ((socketData.getResponseEndTime() - socketData.getResponseStartTime()) * 1000);
                      } else {
                        netResultBean.mDownloadTimeUs = 0;
                      }
                    }
                    if (netResultBean.mResponseDataSize <= 0) {
                      netResultBean.mResponseDataSize = socketData.getResponseDataSize();
                    }
                  }
                }
              }
            }
          }
        }

        // The so entry fills address, DNS time if still unset and CNAME chain, except under error
        // 659; when its IP is part of the proxy string, DNS time and CNAME are skipped too.
        if (soData == null) {
          LOGGER.info("没有关联到soData:" + netResultBean.mRequestUrl);
        } else if (!isError659(netResultBean.mErrorId)) {
          boolean isProxy = false;
          if (TextUtils.isEmpty(netResultBean.mTargetIpNew)) {
            if (getProxy() != null && getProxy().contains(soData.getIp())) {//过滤代理数据
              isProxy = true;
            } else {
              netResultBean.mTargetIpNew = soData.getIp();
              netResultBean.mTargetPort = soData.getPort();
            }
          }
          if (!isProxy) {
            if (netResultBean.mDnsTimeUs <= 0) {
              netResultBean.mDnsTimeUs = (int) (soData.getEndTime() - soData.getStartTime());
            }
            List<String> cnameList = splitCname(soData.getCname());

            if (cnameList.size() > 0) {
              netResultBean.mLastCName = cnameList.get(cnameList.size() - 1);
            }
            netResultBean.mCNameArray = cnameList;
          }
        }
      }

      //平衡掉socket存在建链接e一直为0的情况 和 没有ssl回调的情况
      if (netResultBean.mEndTimeUs - netResultBean.mStartTimeUs -
          (netResultBean.mDnsTimeUs + netResultBean.mConnectTimeUs
              + netResultBean.mSslTimeUs + netResultBean.mRequestTimeUs +
              netResultBean.mResponseTimeUs + netResultBean.mDownloadTimeUs) > 3 * 1000
          * 1000) {
        // Reached when the span from start to end exceeds the sum of all phases by more than
        // 3,000,000, e.g. span 5,000,000 with phases summing 1,500,000. The connect time is then
        // recomputed from connections looked up by domain, not by socket key.
        fillConnectFromSocketSd(netResultBean, domain, httpTransaction);
      }

      // If OkHttp events are in use, the transaction names one and it has not arrived yet, a
      // successful result is parked under the uuid for the timer to finish; error results are
      // finished now.
      if (hasOkhttpEvent && !TextUtils.isEmpty(httpTransaction.getOkhttpEventUuid()) && okhttpEvent == null) {
        if (netResultBean.mErrorId == 0) {
          LOGGER.info("可能是okhttp3Event 缓存在发送");
          String okhttpEventUuid = httpTransaction.getOkhttpEventUuid();
          synchronized (pendingResultMap) {
            pendingResultMap.put(okhttpEventUuid, netResultBean);
          }
          return;
        }
      }

      // Defaults and address and CNAME resolution are applied, then addResult runs its own filters
      // before storing.
      fillFinalFields(netResultBean, domain);
      LOGGER.info("原生：" + netResultBean.toString());
      addResult(netResultBean);
    } catch (Throwable t) {
      Logs.logException("package networkdata fail:", t);
    }
  }

  /**
   * Fills the transaction-only fields the same way the first part of handleNetworkData does, with
   * the call span multiplied as a long before the int cast; it matches nothing and publishes
   * nothing.
   */
  private void fillFromNetworkData(NetResultBean netResultBean, HttpTransaction httpTransaction) {
    netResultBean.mRequestUrl = httpTransaction.getUrl();
    netResultBean.mIsBackground = httpTransaction.isBackground();
    netResultBean.mStartTimeUs = AgentConfig.toTimeUs(httpTransaction.getStartTime());

    netResultBean.mErrorId = httpTransaction.getErrorId();
    netResultBean.mSubErrorId = httpTransaction.getSubErrorId();
    if (!StringUtils2.isEmpty(httpTransaction.getProtocol())) {
      netResultBean.mProtocolType = getProtocolType(httpTransaction.getProtocol(), httpTransaction.getUrl());
    } else {
      netResultBean.mProtocolType = protocolFromUrl(httpTransaction.getUrl());
    }

    netResultBean.mTargetIpNew = httpTransaction.getIp();
    netResultBean.mTargetPort = httpTransaction.getPort();

    netResultBean.mRequestTimeUs = httpTransaction.getRequestTime() * 1000;
    netResultBean.mRequestDataSize = (int) httpTransaction.getRequestDataSize();
    if (isWebSocketSend(httpTransaction)) {
      if (netResultBean.mRequestUrl.startsWith("https://")) {
        netResultBean.mRequestUrl = netResultBean.mRequestUrl.replace("https:", "wss:");
      } else if (netResultBean.mRequestUrl.startsWith("http://")) {
        netResultBean.mRequestUrl = netResultBean.mRequestUrl.replace("http:", "ws:");
      }
    } else {
      netResultBean.mDnsTimeUs = httpTransaction.getDnsTime() >= 0 ?
          httpTransaction.getDnsTime() * 1000 : httpTransaction.getDnsTime();
      netResultBean.mConnectTimeUs = httpTransaction.getConnectTime() >= 0 ?
          httpTransaction.getConnectTime() * 1000 : httpTransaction.getConnectTime();
      netResultBean.mSslTimeUs = httpTransaction.getSslTime() >= 0 ?
          httpTransaction.getSslTime() * 1000 : httpTransaction.getSslTime();
      netResultBean.mResponseDataSize = (int) httpTransaction.getResponseDataSize();

      if (isSecureSdk(netResultBean.mRequestUrl)) {
        int rspTime = (int) (1000L * (httpTransaction.getCallEndTime() - httpTransaction.getCallStartTime()));
        if (rspTime > netResultBean.mDnsTimeUs + netResultBean.mConnectTimeUs) {
          netResultBean.mResponseTimeUs =
              rspTime - netResultBean.mDnsTimeUs - netResultBean.mConnectTimeUs;
        } else {
          netResultBean.mResponseTimeUs = rspTime;
        }
      } else {
        netResultBean.mResponseTimeUs = httpTransaction.getResponseTime() * 1000;
        if (netResultBean.mResponseDataSize <= 0) {
          netResultBean.mResponseDataSize = (int) httpTransaction.getContentSize();
        }
      }

      netResultBean.mDownloadTimeUs = httpTransaction.getDownloadTime() * 1000;
      if (netResultBean.mDownloadTimeUs <= 0) {
        netResultBean.mDownloadTimeUs = 1 * 1000 * httpTransaction.getReadTime();
      }
      netResultBean.mMimeType = httpTransaction.getMimeType();

    }
    if (httpTransaction.getRequestHeader() != null && httpTransaction.getRequestHeader().length() > 0) {
      netResultBean.mRequestHeaderGuid = HostUtils.getRequestHeaderGuid(httpTransaction.getRequestHeader());
    }
    if (httpTransaction.getResponseHeader() != null && httpTransaction.getResponseHeader().length() > 0) {
      netResultBean.mResponseHeaderGuid = HostUtils.getResponseHeaderGuid(httpTransaction.getResponseHeader());
    }
    if (netResultBean.mErrorId >= 400) {
      netResultBean.mRequestHeader = httpTransaction.getRequestHeader();
      if (netResultBean.mErrorId < 600) {
        netResultBean.mResponseHeader = httpTransaction.getResponseHeader();
      }
    }
    // 设置结束时间
    netResultBean.mEndTimeUs = AgentConfig.toTimeUs(httpTransaction.getEndTime());
    netResultBean.mNetStateInfo = DeviceInfoManager.getInstance().collectNetState();
    netResultBean.mDeviceLocalDnsIp = AgentConfig.getLocalDnsIp();
    netResultBean.mIsWebview = false;
    AgentConfig2.getInstance();
    netResultBean.mMemberId = UserInfo.getMemberId();
    AgentConfig2.getInstance();
    netResultBean.mKeyValue = UserInfo.getKeyValue();
    netResultBean.mNetworkStandard = DeviceInfoManager.getInstance().getNetworkStandard();

  }

  /**
   * An empty uuid yields null without touching the map.
   */
  private Okhttp3Event getOkhttpEvent(String okhttpEventUuid) {
    if (TextUtils.isEmpty(okhttpEventUuid)) {
      return null;
    }
    synchronized (okhttpEventMap) {
      return okhttpEventMap.get(okhttpEventUuid);
    }
  }

  /**
   * Copies event data over the bean's, stopping early per error code: 659 copies nothing, 652
   * stops after DNS, 653 after connect, 641 after SSL, 642 after request time. Address is copied
   * only when the event has an IP, and SSL only for https or wss urls. The event leaves the map
   * only when every phase was copied; after an early return it stays until the timer's 90 s
   * expiry.
   */
  private void fillFromOkhttpEvent(NetResultBean netResultBean, Okhttp3Event okhttpEvent) {
    if (isError659(netResultBean.mErrorId)) {
      return;
    }
    if (!TextUtils.isEmpty(okhttpEvent.getIp())) {
      netResultBean.mTargetIpNew = okhttpEvent.getIp();
      netResultBean.mTargetPort = okhttpEvent.getPort();
    }
    netResultBean.mRequestUrl = okhttpEvent.getUrl();
    netResultBean.mStartTimeUs = AgentConfig.toTimeUs(okhttpEvent.getStartTime());
    netResultBean.mEndTimeUs = AgentConfig.toTimeUs(okhttpEvent.getEndTime());
    netResultBean.mDnsTimeUs = okhttpEvent.getDnsTime() * 1000;
    if (isError652(netResultBean.mErrorId)) {
      return;
    }
    netResultBean.mConnectTimeUs = okhttpEvent.getConnectTime() * 1000;
    if (isError653(netResultBean.mErrorId)) {
      return;
    }
    if (isSecureUrl(netResultBean.mRequestUrl)) {
      netResultBean.mSslTimeUs = okhttpEvent.getSslTime() * 1000;
    }
    if (isError641(netResultBean.mErrorId)) {
      return;
    }
    netResultBean.mRequestTimeUs = okhttpEvent.getRequestTime() * 1000;
    if (isError642(netResultBean.mErrorId)) {
      return;
    }
    netResultBean.mResponseTimeUs = okhttpEvent.getResponseTime() * 1000;
    netResultBean.mDownloadTimeUs = 1000 * okhttpEvent.getDownloadTime();
    netResultBean.mResponseDataSize = (int) okhttpEvent.getResponseDataSize();
    synchronized (okhttpEventMap) {
      okhttpEventMap.remove(okhttpEvent.getUuid());
    }
  }


  /**
   * Returns the first entry in start order that began after the request start and ended before the
   * request end; port-443 entries count only for secure requests, and under error 652 an entry
   * with result code 0 is skipped. When none fits, the latest entry is returned regardless of port
   * or time, so a non-null result does not prove a window match. Example: request 100 to 200,
   * entries starting at 50 and at 120 (ending 130) give the second.
   */
  private SoData findSoData(String url, long reqStartTime, long reqEndTime, int errorId,
      boolean secure) {
    List<SoData> soDataList = soDataMap.get(url);
    if (soDataList == null || soDataList.isEmpty()) {
      return null;
    }
    for (SoData soData : soDataList) {
      // 非https请求不使用443的so数据
      if (soData.getPort() != 443 || secure) {
        if (soData.getStartTime() > reqStartTime &&
            soData.getEndTime() < reqEndTime) {
          if (!(isError652(errorId) && soData.getResultCode() == 0)) {
            return soData;
          }
        }
      }
    }
    return soDataList.get(soDataList.size() - 1);
  }

  /**
   * Same two-pass search as written inline in handleNetworkData: first merged match by start time,
   * then by thread id, else null; it also marks the tracer tracked.
   */
  private SocketData findSocketData(String url, HttpTransaction httpTransaction,
      boolean secure) {
    String socketMethodKey = url;
    if (!TextUtils.isEmpty(httpTransaction.getSocketKey())) {
      socketMethodKey = httpTransaction.getSocketKey();
    }
    if (!socketSdMap.containsKey(socketMethodKey)) {
      return null;
    }
    NetworkMethodTracer networkMethodTracer = socketSdMap.get(socketMethodKey);
    if (networkMethodTracer == null) {
      return null;
    }
    networkMethodTracer.setTracked(true);
    Map<Long, SocketData> transactions = networkMethodTracer.getTransactions();
    if (null == transactions) {
      return null;
    }
    Iterator<Map.Entry<Long, SocketData>> iterator = transactions.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<Long, SocketData> entry = iterator.next();
      SocketData item = entry.getValue();
      if (null != item) {
        if (secure && item.getPort() == 80) {
          //https 不寻找80的
          continue;
        }
        if (item.getErrorId() != 0
            && httpTransaction.getErrorId() != item.getErrorId()) {
          continue;
        }
        if (item.getStartTimes() != null && item.getStartTimes().contains(httpTransaction.getStartTime())) {
          SocketData socketData = mergeSocketData(item, httpTransaction);
          if (socketData == null) {
            continue;
          }
          LOGGER.info(" start time equal");
          return socketData;
        }
      }
    }
    iterator = transactions.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<Long, SocketData> entry = iterator.next();
      SocketData item = entry.getValue();
      if (null != item) {
        if (secure && item.getPort() == 80) {
          //https 不寻找80的
          continue;
        }
        if (item.getErrorId() != 0
            && httpTransaction.getErrorId() != item.getErrorId()) {
          continue;
        }
        if (item.getThreadIds().contains(httpTransaction.getThreadId())) {
          SocketData socketData = mergeSocketData(item, httpTransaction);
          if (socketData == null) {
            continue;
          }
          LOGGER.info(" thread id contails");
          return socketData;
        }
      }
    }
    return null;
  }

  /**
   * Maps the url scheme to a type code: http 1, https 2, h2c 3, h2 4, ws 5, wss 6, file and
   * about:blank 1, anything else or empty 7.
   */
  private static int protocolFromUrl(String url) {
    int type = 7;

    if (StringUtils2.isEmpty(url)) {
      return type;
    }
    if (url.startsWith("http://")) {
      type = 1;
    } else if (url.startsWith("https://")) {
      type = 2;
    } else if (url.startsWith("h2://")) {
      type = 4;
    } else if (url.startsWith("h2c://")) {
      type = 3;
    } else if (url.startsWith("ws://")) {
      type = 5;
    } else if (url.startsWith("wss://")) {
      type = 6;
    } else if (url.startsWith("file://") // file和空白页按http处理
        || url.equals("about:blank")) {
      type = 1;
    }

    return type;
  }

  /**
   * Turns an http or https url into ws or wss form, as the inline code in handleNetworkData does.
   */
  private static void replaceHttpWithWs(NetResultBean bean) {
    if (bean.mRequestUrl.startsWith("https://")) {
      bean.mRequestUrl = bean.mRequestUrl.replace("https:", "wss:");
    } else if (bean.mRequestUrl.startsWith("http://")) {
      bean.mRequestUrl = bean.mRequestUrl.replace("http:", "ws:");
    }
  }

  /**
   * True only for the protocol strings ws_send and wss_send, matched case-sensitively; a null
   * protocol gives false.
   */
  private static boolean isWebSocketSend(HttpTransaction httpTransaction) {
    if (httpTransaction.getProtocol() != null) {
      return httpTransaction.getProtocol().equals("ws_send") || httpTransaction.getProtocol()
          .equals("wss_send");
    }
    return false;
  }

  /**
   * Sets the address only when none is set, preferring the socket match over the so entry, the
   * same order handleNetworkData uses for WebSocket sends.
   */
  private static void fillTargetAddress(NetResultBean netResultBean, SocketData socketData,
      SoData soData) {
    if (!TextUtils.isEmpty(netResultBean.mTargetIpNew)) {
      return;
    }
    if (socketData != null) {
      netResultBean.mTargetIpNew = socketData.getIp();
      netResultBean.mTargetPort = socketData.getPort();
      return;
    }
    if (soData != null) {
      netResultBean.mTargetIpNew = soData.getIp();
      netResultBean.mTargetPort = soData.getPort();
    }
  }

  /**
   * Same gap filling as the socket block in handleNetworkData, written as early returns per error
   * code instead of nested checks.
   */
  private void fillFromSocketMatch(NetResultBean netResultBean, SocketData socketData) {
    if (socketData == null) {
      LOGGER.info("没有关联到socketData:" + netResultBean.mRequestUrl);
      return;
    }
    LOGGER.info("socketData mathch:" + socketData.toString());
    if (isError659(netResultBean.mErrorId)) {
      return;
    }
    if (TextUtils.isEmpty(netResultBean.mTargetIpNew)) {
      if (getProxy() != null && getProxy().contains(socketData.getIp())) {
        LOGGER.info(" socketData proxy ");
      } else {
        netResultBean.mTargetIpNew = socketData.getIp();
        netResultBean.mTargetPort = socketData.getPort();
      }
    }
    if (isError652(netResultBean.mErrorId)) {
      return;
    }
    if (netResultBean.mConnectTimeUs <= 0
        && socketData.getConnectEndTime() > 0 && socketData.getConnectStartTime() > 0) {
      netResultBean.mConnectTimeUs = (int) ((socketData.getConnectEndTime() - socketData.getConnectStartTime()) * 1000);
    }
    if (isError653(netResultBean.mErrorId)) {
      return;
    }
    if (netResultBean.mSslTimeUs <= 0 && isSecureUrl(netResultBean.mRequestUrl)) {
      netResultBean.mSslTimeUs = (int) (socketData.getSslTime() * 1000);
    }
    if (isError641(netResultBean.mErrorId)) {
      return;
    }
    if (netResultBean.mRequestTimeUs <= 0 && socketData.getRequestStartTime() > 0) {
      netResultBean.mRequestTimeUs = socketData.getRequestEndTime() - socketData.getRequestStartTime() > 0
          ? (int) ((socketData.getRequestEndTime() - socketData.getRequestStartTime()) * 1000) : 1000;
    }
    if (netResultBean.mRequestDataSize <= 0) {
      netResultBean.mRequestDataSize = socketData.getRequestDataSize();
    }
    if (isError642(netResultBean.mErrorId)) {
      return;
    }
    if (netResultBean.mResponseTimeUs <= 0 && socketData.getResponseStartTime() > 0
        && socketData.getRequestStartTime() > 0) {
      netResultBean.mResponseTimeUs = socketData.getResponseStartTime() - socketData.getRequestStartTime() > 0
          ? (int) ((socketData.getResponseStartTime() - socketData.getRequestStartTime()) * 1000) : 1000;
    }
    if (netResultBean.mDownloadTimeUs <= 0 && socketData.getResponseEndTime() > 0
        && socketData.getResponseStartTime() > 0) {
      netResultBean.mDownloadTimeUs = socketData.getResponseEndTime() - socketData.getResponseStartTime() > 0
          ? (int) ((socketData.getResponseEndTime() - socketData.getResponseStartTime()) * 1000) : 0;
    }
    if (netResultBean.mResponseDataSize <= 0) {
      netResultBean.mResponseDataSize = socketData.getResponseDataSize();
    }
  }

  /**
   * Same filling as the so block in handleNetworkData; a proxy IP returns before DNS time and
   * CNAME are set.
   */
  private void fillFromSoData(NetResultBean netResultBean, SoData soData) {
    if (soData == null) {
      LOGGER.info("没有关联到soData:" + netResultBean.mRequestUrl);
      return;
    }
    if (isError659(netResultBean.mErrorId)) {
      return;
    }
    if (TextUtils.isEmpty(netResultBean.mTargetIpNew)) {
      if (getProxy() != null && getProxy().contains(soData.getIp())) {
        return;
      }
      netResultBean.mTargetIpNew = soData.getIp();
      netResultBean.mTargetPort = soData.getPort();
    }
    if (netResultBean.mDnsTimeUs <= 0) {
      netResultBean.mDnsTimeUs = (int) (soData.getEndTime() - soData.getStartTime());
    }
    List<String> cnameList = splitCname(soData.getCname());
    if (cnameList.size() > 0) {
      netResultBean.mLastCName = cnameList.get(cnameList.size() - 1);
    }
    netResultBean.mCNameArray = cnameList;
  }

  /**
   * Depends on the device: true only on SDK above 26 with an https url.
   */
  private static boolean isSecureSdk(String url) {
    return Build.VERSION.SDK_INT > 26 && url.startsWith("https://");
  }

  /**
   * Splits on #, discards the part before the first #, trims each name and swaps first and last.
   * Example: x#a#b#c gives [c, b, a]; null or no # gives an empty list.
   */
  private List<String> splitCname(String cname) {
    List<String> cnameList = new ArrayList<>();
    if (cname == null) {
      return cnameList;
    }
    String temp[] = cname.split("#");
    for (int i = 1; i < temp.length; i++) {
      cnameList.add(temp[i].trim());
    }
    swapCnameOrder(cnameList);
    return cnameList;
  }

  /**
   * https and wss count as secure; an empty or null url does not.
   */
  private static boolean isSecureUrl(String url) {
    if (!TextUtils.isEmpty(url)) {
      return url.startsWith("https://") || url.startsWith("wss://");
    }
    return false;
  }

  /**
   * Cuts from a connection the traffic that falls inside one HTTP transaction and returns it as a
   * new SocketData, or null. Response segments stamped within the window add their size and widen
   * the receive range; after a match, a segment past the window extends it only if marked
   * continuation, otherwise scanning stops, and it also stops once a positive content length is
   * reached. Request segments lying fully inside the window add their size and set the request
   * range.
   */
  private SocketData mergeSocketData(SocketData item, HttpTransaction httpTransaction) {
    SocketData socketData;
    List<RequestSegment> segmentRequestList = item.getRequestSegments();
    List<ResponseSegment> segmentResponseList = item.getResponseSegments();
    int totalReceiveSize = 0;
    int currentSocketReceiveDataTime = 0;
    long min_receive_time = 0;
    long max_receive_time = 0;
    long max_request_time = 0;
    long min_request_time = 0;
    int totalRequestSize = 0;
    int abandonValue = 0;
    long forceStart = 0;
    long forceEnd = 0;
    // A connection opened strictly inside the transaction passes its connect window and SSL time
    // on as forceStart, forceEnd and abandonValue.
    if (item.getConnectStartTime() > httpTransaction.getStartTime()
        && item.getConnectEndTime() < httpTransaction.getEndTime()) {
      forceStart = item.getConnectStartTime();
      forceEnd = item.getConnectEndTime();
      abandonValue = (int) item.getSslTime();
    }

    if (segmentResponseList != null && !segmentResponseList.isEmpty()) {
      for (int i = 0; i < segmentResponseList.size(); i++) {
        if (httpTransaction.getContentLength() > 0 && httpTransaction.getContentLength() <= totalReceiveSize) {
          LOGGER.info("receive body big");
          break;
        }
        if (
            segmentResponseList.get(i).getTime() >= httpTransaction.getStartTime()
                && segmentResponseList.get(i).getTime() <= httpTransaction.getEndTime()) {
          if (min_receive_time == 0 ||
              (min_receive_time > segmentResponseList.get(i).getTime()
                  && segmentResponseList.get(i).getTime() > 0)) {
            min_receive_time = segmentResponseList.get(i).getTime();
          }
          if (max_receive_time < segmentResponseList.get(i).getTime()) {
            max_receive_time = segmentResponseList.get(i).getTime();
          }
          currentSocketReceiveDataTime = 1;
          totalReceiveSize += segmentResponseList.get(i).getSize();

        } else if
        (segmentResponseList.get(i).getTime() >= httpTransaction.getStartTime() && currentSocketReceiveDataTime > 0) {
          //结束时间在范围外
          if (segmentResponseList.get(i).isContinuation()) {
            if (max_receive_time < segmentResponseList.get(i).getTime()) {
              max_receive_time = segmentResponseList.get(i).getTime();
              totalReceiveSize += segmentResponseList.get(i).getSize();
            }
          } else {
            LOGGER.info("receive time again send");
            break;
          }
        }
      }
    }

    if (segmentRequestList != null && !segmentRequestList.isEmpty()) {
      for (int j = 0; j < segmentRequestList.size(); j++) {
        if (segmentRequestList.get(j).getStartTime() >= httpTransaction.getStartTime()
            && segmentRequestList.get(j).getEndTime() <= httpTransaction.getEndTime()) {

          if (min_request_time == 0 || min_request_time > segmentRequestList.get(j).getStartTime()) {
            min_request_time = segmentRequestList.get(j).getStartTime();
          }
          // The request end stops advancing once it reaches or passes the first receive time, so
          // later sends on the same connection do not stretch it.
          if ((max_request_time == 0 || max_request_time < min_receive_time)
              && max_request_time < segmentRequestList.get(j).getEndTime()) {
            max_request_time = segmentRequestList.get(j).getEndTime();
          }
          totalRequestSize += segmentRequestList.get(j).getSize();
        }
      }
    }
    // A slice is kept when it both sent and received data, or the request is https on SDK above
    // 26, or the transaction has an error. Example: window 100 to 200, a 50-byte request segment
    // from 110 to 120 and responses at 150 (300 bytes) and 180 (200 bytes) give request 110 to 120
    // with 50 bytes and receive 150 to 180 with 500 bytes.
    if ((totalRequestSize > 0 && totalReceiveSize > 0)//无发无返 不要
        || isSecureSdk(httpTransaction.getUrl()) || httpTransaction.getErrorId() > 0// 使用sdk 忽略 || 错误
    ) {
      socketData = new SocketData(item);
      socketData.setTimings(min_request_time, max_request_time, min_receive_time, max_receive_time,
          totalRequestSize, totalReceiveSize, abandonValue, forceStart, forceEnd);
    } else {
      socketData = null;
    }
    return socketData;
  }

  /**
   * Recomputes connect time from connections the transaction's thread opened inside its window,
   * from earliest connect start to latest connect end, scaled by 1000. It replaces the current
   * value only when larger and still shorter than the whole result span. Example: connects 1000 to
   * 1040 and 1050 to 1060 give 60000. The tracer is marked tracked.
   */
  private void fillConnectFromSocketSd(NetResultBean netResultBean, String socketMethodKey,
      HttpTransaction httpTransaction) {

    synchronized (socketSdMap) {
      if (socketSdMap.containsKey(socketMethodKey)) {
        NetworkMethodTracer networkMethodTracer = socketSdMap.get(socketMethodKey);
        if (networkMethodTracer != null) {
          networkMethodTracer.setTracked(true);
          Map<Long, SocketData> transactions = networkMethodTracer.getTransactions();
          if (null != transactions && !transactions.isEmpty()) {
            Iterator<Map.Entry<Long, SocketData>> iterator = transactions.entrySet()
                .iterator();
            long javaConnectTimeStart = -1;
            long javaConnectTimeEnd = -1;
            while (iterator.hasNext()) {
              Map.Entry<Long, SocketData> entry = iterator.next();
              SocketData item = entry.getValue();
              if (null != item) {
                if (httpTransaction.getStartTime()
                    <= item.getConnectStartTime() &&
                    httpTransaction.getEndTime()
                        >= item.getConnectEndTime()) {
                  //找到参与建链接的tcp  可能有假数据 以避免建链接时间异常
                  if (item.getThreadIds().contains(httpTransaction.getThreadId())) {
                    if (javaConnectTimeStart < 0 || javaConnectTimeStart > item.getConnectStartTime()) {
                      javaConnectTimeStart = item.getConnectStartTime();
                    }
                    if (!(javaConnectTimeEnd < 0) && javaConnectTimeEnd >= item.getConnectEndTime()) {
                      continue;
                    }
                    javaConnectTimeEnd = item.getConnectEndTime();
                  }
                }
              }
            }
            if (javaConnectTimeEnd > javaConnectTimeStart) {
              long javaConnectTime =
                  javaConnectTimeEnd * 1000 - javaConnectTimeStart * 1000;
              if (javaConnectTime > netResultBean.mConnectTimeUs) {
                LOGGER.info("javaconnectTime:" + javaConnectTime + "   one :"
                    + netResultBean.mConnectTimeUs);
                if (netResultBean.mEndTimeUs - netResultBean.mStartTimeUs
                    - javaConnectTime > 0) {
                  netResultBean.mConnectTimeUs = (int) (javaConnectTime);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Applies the same gap test as handleNetworkData, then the same connect recomputation as
   * fillConnectFromSocketSd.
   */
  private void fillConnectTime(NetResultBean netResultBean, String socketMethodKey,
      HttpTransaction httpTransaction) {
    if (netResultBean.mEndTimeUs
        - netResultBean.mStartTimeUs -
        (netResultBean.mDnsTimeUs + netResultBean.mConnectTimeUs
            + netResultBean.mSslTimeUs +
            netResultBean.mRequestTimeUs +
            netResultBean.mResponseTimeUs +
            netResultBean.mDownloadTimeUs) > 3 * 1000 * 1000
        ) {
      synchronized (socketSdMap) {
        if (socketSdMap.containsKey(socketMethodKey)) {
          NetworkMethodTracer networkMethodTracer = socketSdMap.get(socketMethodKey);
          if (networkMethodTracer != null) {
            networkMethodTracer.setTracked(true);

            Map<Long, SocketData> transactions = networkMethodTracer.getTransactions();
            if (null != transactions && !transactions.isEmpty()) {
              Iterator<Map.Entry<Long, SocketData>> iterator = transactions.entrySet().iterator();
              long javaConnectTimeStart = -1;
              long javaConnectTimeEnd = -1;
              while (iterator.hasNext()) {
                Map.Entry<Long, SocketData> entry = iterator.next();
                SocketData item = entry.getValue();
                if (null != item) {
                  if (httpTransaction.getStartTime()
                      <= item.getConnectStartTime() &&
                      httpTransaction.getEndTime()
                          >= item.getConnectEndTime()) {
                    //找到参与建链接的tcp  可能有假数据 以避免建链接时间异常
                    if (item.getThreadIds().contains(httpTransaction.getThreadId())) {
                      if (javaConnectTimeStart < 0 || javaConnectTimeStart > item.getConnectStartTime()) {
                        javaConnectTimeStart = item.getConnectStartTime();
                      }
                      if (javaConnectTimeEnd < 0 || javaConnectTimeEnd < item.getConnectEndTime()) {
                        javaConnectTimeEnd = item.getConnectEndTime();
                      }
                    }
                  }
                }
              }
              if (javaConnectTimeEnd > javaConnectTimeStart) {
                long javaConnectTime =
                    (javaConnectTimeEnd) * 1000 - (javaConnectTimeStart) * 1000;
                if (javaConnectTime > netResultBean.mConnectTimeUs) {
                  LOGGER.info("javaconnectTime:" + javaConnectTime + "   one :"
                      + netResultBean.mConnectTimeUs);
                  if (netResultBean.mEndTimeUs - netResultBean.mStartTimeUs - javaConnectTime > 0) {
                    netResultBean.mConnectTimeUs = (int) (javaConnectTime);
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Last normalisation before publishing, shared by the native and parked-result paths.
   */
  private void fillFinalFields(NetResultBean netResultBean, String domain) {
    // Without a connect phase DNS time is cleared, except under error 652.
    if (!isError652(netResultBean.mErrorId)) {
      if (netResultBean.mConnectTimeUs <= 0) {
        netResultBean.mDnsTimeUs = 0;
      }
    }

    // A response phase without download time gets the 999 floor.
    if (netResultBean.mResponseTimeUs > 0) {
      if (netResultBean.mDownloadTimeUs <= 0) {
        netResultBean.mDownloadTimeUs = MIN_DURATION_US;
      }
    }

    // Secure urls or port 443 get the 999 floor for an absent SSL phase when a connect phase
    // exists; every other result has SSL cleared.
    if (isSecureUrl(netResultBean.mRequestUrl) || netResultBean.mTargetPort == 443) {
      if (netResultBean.mConnectTimeUs > 0 && netResultBean.mSslTimeUs <= 0) {
        netResultBean.mSslTimeUs = MIN_DURATION_US;
      }
    } else {
      netResultBean.mSslTimeUs = 0;
    }

    // An address that is empty or 0 is resolved from the url, blocking on a DNS lookup, unless the
    // error is 659.
    if ((TextUtils.isEmpty(netResultBean.mTargetIpNew)
        || netResultBean.mTargetIpNew.equals("0"))
        && !isError659(netResultBean.mErrorId)) {
      String[] ipAndPort = resolveIpAndPort(netResultBean.mRequestUrl, domain);
      netResultBean.mTargetIpNew = ipAndPort[0];
      netResultBean.mTargetPort = Integer.parseInt(ipAndPort[1]);
    }

    // The CNAME chain is loaded only when no last CNAME was set by an earlier step.
    if (TextUtils.isEmpty(netResultBean.mLastCName)) {
      List<String> cnameList = getCnameList(domain);
      if (cnameList.size() > 0) {
        netResultBean.mLastCName = cnameList.get(cnameList.size() - 1);
      }
      netResultBean.mCNameArray = cnameList;
    }
  }

  /**
   * 添加网络结果
   */
  private void addResult(NetResultBean netResultBean) {
    // The only way into netResultList; the whole step runs under the list's monitor, and a null
    // bean is ignored.
    if (null == netResultBean) {
      return;
    }
    synchronized (netResultList) {
      // 直接使用ip请求时不需要dns数据
      if (!TextUtils.isEmpty(netResultBean.mRequestUrl) && !TextUtils.isEmpty(
          netResultBean.mTargetIpNew)
          && netResultBean.mRequestUrl.contains(netResultBean.mTargetIpNew)) {
        // Reached when the url contains the target IP, meaning the request went to the address
        // directly, so DNS time and CNAME data are cleared.
        netResultBean.mDnsTimeUs = 0;
        netResultBean.mCNameArray = new ArrayList<>();
        netResultBean.mLastCName = "";
      }
      // Eviction happens before the checks below, so the oldest entry goes even if this bean is
      // then rejected.
      if (netResultList.size() > MAX_QUEUE_SIZE) {
        netResultList.remove(0);
      }
      // Native results with no request, response or download time and no error are rejected;
      // WebView results are exempt.
      if (netResultBean.mRequestTimeUs <= 0
          && netResultBean.mResponseTimeUs <= 0
          && netResultBean.mDownloadTimeUs <= 0
          && netResultBean.mErrorId == 0
          && !netResultBean.mIsWebview) {
        LOGGER.info("network data is exception");
        return;
      }
      // Native results also need an address that is neither empty nor 0, unless the error is 659.
      if (!netResultBean.mIsWebview) {
        if ((TextUtils.isEmpty(netResultBean.mTargetIpNew)
            || netResultBean.mTargetIpNew.equals("0"))
            && !isError659(netResultBean.mErrorId)) {
          LOGGER.info("network address ip is null");
          return;
        }
      }

      netResultList.add(netResultBean);
    }
  }

  /**
   * Maps a negotiated protocol string after lower-casing: http/1 prefixes give 1 or 2 by scheme
   * and 7 for other schemes, h2 prefixes 4, ws or ws_send 5, wss or wss_send 6; anything else
   * falls back to protocolFromUrl.
   */
  private int getProtocolType(String protocol, String url) {
    int protocolType;
    if (StringUtils2.isEmpty(protocol)) {
      protocolType = 7;
    } else {
      protocol = protocol.toLowerCase();
      if (protocol.startsWith("http/1")) {
        if (url.startsWith("http://")) {
          protocolType = 1;
        } else if (url.startsWith("https://")) {
          protocolType = 2;
        } else {
          protocolType = 7;
        }
      } else if (protocol.startsWith("h2")) {
        protocolType = 4;
      } else if ("ws".equals(protocol) || "ws_send".equals(protocol)) {
        protocolType = 5;
      } else if ("wss".equals(protocol) || "wss_send".equals(protocol)) {
        protocolType = 6;
      } else {
        protocolType = protocolFromUrl(url);
      }
    }
    return protocolType;
  }

  /**
   * Parses a WebView script payload holding a PD page entry and an RD resource list. The page is
   * recorded first through convertPageData, and its start time becomes the base for each resource
   * start in addWebviewResources. If Gson fails on the whole payload, RD and PD are read as
   * strings with JSONObject and parsed separately; a failure there is logged and the payload
   * dropped.
   */
  private void parseReceivedData(WebSocketData webSocketData) {
    if (webSocketData == null || webSocketData.getPayload() == null) {
      return;
    }
    long ns = 0;
    Gson gson = new Gson();
    try {
      ReceivedData receivedData = gson.fromJson(webSocketData.getPayload(), ReceivedData.class);
      List<ReceivedData.RDBean> rdBeans = receivedData.getRD();
      ReceivedData.PDBean pdBean = receivedData.getPD();
      long startTime = convertPageData(webSocketData.getWebviewName(), pdBean, webSocketData.getTimestamp());
      // With no page entry the navigation start passed down is 0.
      addWebviewResources(rdBeans, pdBean == null ? 0 : pdBean.getNs(), webSocketData.getTimestamp(),
          startTime, webSocketData.isBackground());
    } catch (Throwable throwable) {
      LOGGER.error("exception pageData:\r\n%s", webSocketData.getPayload());
      LOGGER.logException("parse ReceivedData exception:", throwable);
      LOGGER.info("try to parse again!");
      try {
        JSONObject jsonObject = new JSONObject(webSocketData.getPayload());

        String RD = jsonObject.optString("RD");
        String PD = jsonObject.optString("PD");

        ReceivedData.PDBean pdBean = new ReceivedData.PDBean();
        if (!StringUtils2.isEmpty(PD)) {
          pdBean = gson.fromJson(PD, pdBean.getClass());
        }
        List<ReceivedData.RDBean> rdBeans = new ArrayList<>();
        // An empty array string is skipped so the resource list stays empty.
        if (!StringUtils2.isEmpty(RD) && !"[]".equals(RD)) {
          rdBeans = gson.fromJson(RD, rdBeans.getClass());
        }
        long startTime = convertPageData(webSocketData.getWebviewName(), pdBean, webSocketData.getTimestamp());
        addWebviewResources(rdBeans, pdBean != null ? pdBean.getNs() : ns, webSocketData.getTimestamp(),
            startTime, webSocketData.isBackground());
      } catch (Throwable throwable1) {
        LOGGER.logException("parse again ReceivedData exception", throwable1);
      }
    }
  }

  /***
   * 添加网络链接
   */
  private void addWebviewResources(List<ReceivedData.RDBean> rdBeanList, long ns,
      long timestamp, long frequentlyUrlStartTime, boolean isBackground) {
    // Turns each resource timing entry into a WebView result; entries without a name are skipped,
    // and a throwable stops the remaining entries.
    if (rdBeanList == null || rdBeanList.isEmpty()) {
      return;
    }

    try {
      for (ReceivedData.RDBean rdBean : rdBeanList) {
        WebviewResourceBean webviewResourceBean = new WebviewResourceBean();
        // convert data to webviewResourceBean
        webviewResourceBean.navigationStart = ns;
        webviewResourceBean.startTime = rdBean.getSt();
        webviewResourceBean.resourceType = rdBean.getRt();
        webviewResourceBean.name = rdBean.getName();
        webviewResourceBean.duration = rdBean.getDr();
        webviewResourceBean.fetchStart = rdBean.getFs();
        webviewResourceBean.domainLookupStart = rdBean.getDls();
        webviewResourceBean.domainLookupEnd = rdBean.getDle();
        webviewResourceBean.connectStart = rdBean.getCs();
        webviewResourceBean.connectEnd = rdBean.getCe();
        webviewResourceBean.secureConnectionStart = rdBean.getScs();
        webviewResourceBean.requestStart = rdBean.getReqs();
        webviewResourceBean.responseStart = rdBean.getRsps();
        webviewResourceBean.responseEnd = rdBean.getRspe();
        webviewResourceBean.transferSize = rdBean.getTs();
        webviewResourceBean.encodedBodySize = rdBean.getEns();
        webviewResourceBean.decodedBodySize = rdBean.getDes();
        webviewResourceBean.nextHopProtocol = rdBean.getPr();

        String pageUrl = webviewResourceBean.name;
        if (StringUtils2.isEmpty(pageUrl)) {
          continue;
        }

        String domain = StringUtils2.getHost(pageUrl);
        NetResultBean netResultBean = new NetResultBean();
        // Timing marks are multiplied by 1000 before the phase differences are taken.
        double dls = webviewResourceBean.domainLookupStart * 1000;
        double dle = webviewResourceBean.domainLookupEnd * 1000;
        double cs = webviewResourceBean.connectStart * 1000;
        double ce = webviewResourceBean.connectEnd * 1000;
        double scs = webviewResourceBean.secureConnectionStart * 1000;
        double rsps = webviewResourceBean.responseStart * 1000;
        double rspe = webviewResourceBean.responseEnd * 1000;
        double reqs = webviewResourceBean.requestStart * 1000;
        double ts = 0.00;
        // Size prefers decoded body size, then encoded body size, then transfer size.
        if (webviewResourceBean.decodedBodySize > 0) {
          ts = webviewResourceBean.decodedBodySize;
        } else if (webviewResourceBean.encodedBodySize > 0) {
          ts = webviewResourceBean.encodedBodySize;
        } else if (webviewResourceBean.transferSize > 0) {
          ts = webviewResourceBean.transferSize;
        }

        netResultBean.mRequestUrl = pageUrl;
        //string 获取 这里是ms开始的时间 没有进行时间同步 所以将native对应的时间减去相应的时间设置为开始时间
        long startTime = 0l;
        // Without a page start, the start is the payload timestamp converted by
        // AgentConfig.toTimeUs minus the resource offset; with one, the page start plus the
        // offset. Example: page start 2,000,000 and offset 150 give 2,150,000.
        if (frequentlyUrlStartTime <= 0) {
          startTime = AgentConfig.toTimeUs(timestamp);
          if (webviewResourceBean.startTime > 0) {
            startTime -= (long) webviewResourceBean.startTime * 1000;
          }
        } else {
          startTime = frequentlyUrlStartTime;
          if (webviewResourceBean.startTime > 0) {
            startTime += (long) webviewResourceBean.startTime * 1000;
          }
        }

        netResultBean.mStartTimeUs = startTime;

        int mSslTimeUs = 0;
        int mConnectTimeUs = 0;
        int mRequestTimeUs = 0;
        int mResponseTimeUs = 0;
        int mDownloadTimeUs = 0;

        int mResponseDataSize = 0;
        int mRequestDataSize = 0;

        int mDnsTimeUs = 0;

        // Phases are absolute differences of the marks: DNS dle-dls, connect from cs to scs (to ce
        // without SSL), SSL ce-scs, request reqs-ce, response rsps-reqs, download rspe-rsps.
        // Example: cs 20 and ce 35 with scs 0 give connect 15000.
        mDnsTimeUs = (int) StringUtils2.round(Math.abs(dle - dls), 1);
        mConnectTimeUs = (int) StringUtils2.round(Math.abs((scs > 0 ? scs : ce) - cs), 1);
        mSslTimeUs = (int) StringUtils2.round(Math.abs(ce - scs), 1);
        mRequestTimeUs = (int) StringUtils2.round(Math.abs(reqs - ce), 1);
        mResponseTimeUs = (int) StringUtils2.round(Math.abs(rsps - reqs), 1);
        mDownloadTimeUs = (int) StringUtils2.round(Math.abs(rspe - rsps), 1);
        mResponseDataSize = (int) StringUtils2.round(Math.abs(ts), 1);

        netResultBean.mDnsTimeUs = mDnsTimeUs;
        netResultBean.mConnectTimeUs = mConnectTimeUs;
        // For https, SSL becomes 1000 when the request start lies within 1000 of the SSL start;
        // non-https urls get 0.
        if (pageUrl.startsWith("https://")) {
          if (Math.abs(reqs - scs) < 1000) {
            mSslTimeUs = 1000;
          }
        } else {
          mSslTimeUs = 0;
        }

        netResultBean.mSslTimeUs = mSslTimeUs;
        netResultBean.mRequestTimeUs = mRequestTimeUs;
        netResultBean.mResponseTimeUs = mResponseTimeUs;
        netResultBean.mDownloadTimeUs = (int) (float) mDownloadTimeUs;
        // The end adds only request, response and download to the start.
        netResultBean.mEndTimeUs =
            netResultBean.mStartTimeUs + mRequestTimeUs + mResponseTimeUs + netResultBean.mDownloadTimeUs;
        netResultBean.mRequestHeader = "";
        netResultBean.mRequestDataSize = mRequestDataSize;
        netResultBean.mResponseHeader = "";
        netResultBean.mResponseDataSize = mResponseDataSize;
        netResultBean.mErrorId = 0;
        netResultBean.mNetStateInfo = DeviceInfoManager.getInstance().collectNetState();
        netResultBean.mSubErrorId = 200;
        netResultBean.mProtocolType = getProtocolTypeByHeader(pageUrl,
            webviewResourceBean.nextHopProtocol);

        netResultBean.mIsBackground = isBackground;
        netResultBean.mMimeType = MimeTypes.fromUrl(pageUrl);

        netResultBean.mDeviceLocalDnsIp = AgentConfig.getLocalDnsIp();
        netResultBean.mIsWebview = true;
        netResultBean.mRequestHeaderGuid = "";
        netResultBean.mResponseHeaderGuid = "";
        AgentConfig2.getInstance();
        netResultBean.mMemberId = UserInfo.getMemberId();
        AgentConfig2.getInstance();
        netResultBean.mKeyValue = UserInfo.getKeyValue();
        netResultBean.mNetworkStandard = DeviceInfoManager.getInstance().getNetworkStandard();

        // Address, port and CNAME chain are resolved from the url, blocking on DNS.
        fillCnameAndIp(netResultBean, domain);

        LOGGER.info("WebviewResourceBean：" + netResultBean.toString());
        addResult(netResultBean);

      }
    } catch (Throwable throwable) {
      LOGGER.logException("add webview resource exception:", throwable);
    }
  }

  /**
   * Looks the given string up as a socketDataMap key; that map's keys are domain + port + connect
   * start.
   */
  private boolean hasSocketSession(String domain) {
    if (socketDataMap.containsKey(domain)) {
      return true;
    } else {
      return false;
    }
  }

  /***
   * 添加网络请求
   */
  private void addWebviewResource(WebviewResourceBean webviewResourceBean, long ns,
      long startTime, boolean isBackground) {

    // Builds one WebView result from a single resource bean, with ns converted as the fallback
    // base. Its phase formulas differ from addWebviewResources: connect is scs-cs, request
    // rsps-reqs, response rspe-rsps and download reqs-rsps.
    String pageUrl = webviewResourceBean.name;
    if (StringUtils2.isEmpty(pageUrl)) {
      return;
    }
    String domain = StringUtils2.getHost(pageUrl);
    NetResultBean netResultBean = new NetResultBean();
    double dls = webviewResourceBean.domainLookupStart * 1000;
    double dle = webviewResourceBean.domainLookupEnd * 1000;
    double cs = webviewResourceBean.connectStart * 1000;
    double ce = webviewResourceBean.connectEnd * 1000;
    double scs = webviewResourceBean.secureConnectionStart * 1000;
    double rsps = webviewResourceBean.responseStart * 1000;
    double rspe = webviewResourceBean.responseEnd * 1000;
    double reqs = webviewResourceBean.requestStart * 1000;
    double ts = 0.00;
    if (webviewResourceBean.decodedBodySize > 0) {
      ts = webviewResourceBean.decodedBodySize;
    } else if (webviewResourceBean.encodedBodySize > 0) {
      ts = webviewResourceBean.encodedBodySize;
    } else if (webviewResourceBean.transferSize > 0) {
      ts = webviewResourceBean.transferSize;
    }

    netResultBean.mRequestUrl = pageUrl;
    //string 获取 这里是ms开始的时间 没有进行时间同步 所以将native对应的时间减去相应的时间设置为开始时间
    long oldStartTime = 0l;
    if (startTime <= 0) {
      oldStartTime = AgentConfig.toTimeUs(ns);
      if (webviewResourceBean.startTime > 0) {
        oldStartTime -= (long) webviewResourceBean.startTime * 1000;
      }
    } else {
      oldStartTime = startTime;
      if (webviewResourceBean.startTime > 0) {
        oldStartTime += (long) webviewResourceBean.startTime * 1000;
      }
    }

    netResultBean.mStartTimeUs = oldStartTime;

    int mSslTimeUs = 0;
    int mConnectTimeUs = 0;
    int mRequestTimeUs = 0;
    int mResponseTimeUs = 0;
    int mDownloadTimeUs = 0;

    int mResponseDataSize = 0;
    int mRequestDataSize = 0;

    int mDnsTimeUs = 0;

    mDnsTimeUs = (int) StringUtils2.round(Math.abs(dle - dls), 1);
    mConnectTimeUs = (int) StringUtils2.round(Math.abs(scs - cs), 1);
    mSslTimeUs = (int) StringUtils2.round(Math.abs(ce - scs), 1);
    mRequestTimeUs = (int) StringUtils2.round(Math.abs(rsps - reqs), 1);
    mResponseTimeUs = (int) StringUtils2.round(Math.abs(rspe - rsps), 1);
    mDownloadTimeUs = (int) StringUtils2.round(Math.abs(reqs - rsps), 1);
    mResponseDataSize = (int) StringUtils2.round(Math.abs(ts), 1);

    netResultBean.mDnsTimeUs = mDnsTimeUs;
    netResultBean.mConnectTimeUs = mConnectTimeUs;
    if (pageUrl.startsWith("https://")) {
      if (Math.abs(reqs - scs) < 1000) {
        mSslTimeUs = 1000;
      }
    } else {
      mSslTimeUs = 0;
    }

    netResultBean.mSslTimeUs = mSslTimeUs;
    netResultBean.mRequestTimeUs = mRequestTimeUs;
    netResultBean.mResponseTimeUs = mResponseTimeUs;
    netResultBean.mDownloadTimeUs = (int) (float) mDownloadTimeUs;
    netResultBean.mEndTimeUs =
        netResultBean.mStartTimeUs + mRequestTimeUs + mResponseTimeUs + netResultBean.mDownloadTimeUs;
    netResultBean.mRequestHeader = "";
    netResultBean.mRequestDataSize = mRequestDataSize;
    netResultBean.mResponseHeader = "";
    netResultBean.mResponseDataSize = mResponseDataSize;
    netResultBean.mErrorId = 0;
    netResultBean.mNetStateInfo = DeviceInfoManager.getInstance().collectNetState();
    netResultBean.mSubErrorId = 200;
    netResultBean.mProtocolType = getProtocolTypeByHeader(pageUrl,
        webviewResourceBean.nextHopProtocol);

    netResultBean.mIsBackground = isBackground;
    netResultBean.mMimeType = MimeTypes.fromUrl(pageUrl);

    netResultBean.mDeviceLocalDnsIp = AgentConfig.getLocalDnsIp();
    netResultBean.mIsWebview = true;
    netResultBean.mRequestHeaderGuid = "";
    netResultBean.mResponseHeaderGuid = "";
    AgentConfig2.getInstance();
    netResultBean.mMemberId = UserInfo.getMemberId();
    AgentConfig2.getInstance();
    netResultBean.mKeyValue = UserInfo.getKeyValue();
    netResultBean.mNetworkStandard = DeviceInfoManager.getInstance().getNetworkStandard();

    fillCnameAndIp(netResultBean, domain);

    LOGGER.info("WebviewResourceBean：" + netResultBean.toString());
    addResult(netResultBean);
  }

  /**
   * Records the page load and returns the start it chose, which parseReceivedData passes on as the
   * base for the page's resources; 0 when url or timing is absent.
   */
  private long addWebViewInfo(WebViewInfoBean webViewInfoBean, long startTime) {
    if (StringUtils2.isEmpty(webViewInfoBean.url)
        || webViewInfoBean.webviewPerformanceTiming == null) {
      return 0;
    }

    String pageUrl = webViewInfoBean.url;
    String domain = StringUtils2.getHost(pageUrl);

    WebviewPerformanceTiming p = webViewInfoBean.webviewPerformanceTiming;
    NetResultBean netResultBean = new NetResultBean();
    double dle = p.dle * 1000;
    double dls = p.dls * 1000;
    double ce = p.ce * 1000;
    double cs = p.cs * 1000;
    double scs = p.scs * 1000;
    double rspe = p.rspe * 1000;
    double rsps = p.rsps * 1000;
    double reqs = p.reqs * 1000;

    netResultBean.mRequestUrl = pageUrl;
    //string 获取 这里是ms开始的时间 没有进行时间同步 所以将native对应的时间减去相应的时间设置为开始时间
    long oldStartTime = AgentConfig.toTimeUs(startTime);
    // The start is the timestamp converted minus lee scaled by 1000, or minus dc when lee is not
    // positive.
    if (p.lee > 0) {
      oldStartTime -= (long) (p.lee * 1000);
    } else if (p.dc > 0) {
      oldStartTime -= (long) (p.dc * 1000);
    }
    netResultBean.mStartTimeUs = oldStartTime;

    int mSslTimeUs = 0;
    int mConnectTimeUs = 0;
    int mRequestTimeUs = 0;
    int mResponseTimeUs = 0;
    int mDownloadTimeUs = 0;

    int mRequestDataSize = 0;

    int mDnsTimeUs = 0;

    // Same phase formulas as addWebviewResources; response size then comes from pfl and background
    // state from ListenerRegistry at processing time.
    mDnsTimeUs = (int) StringUtils2.round(Math.abs(dle - dls), 1);
    mConnectTimeUs = (int) StringUtils2.round(Math.abs((scs > 0 ? scs : ce) - cs), 1);
    mSslTimeUs = (int) StringUtils2.round(Math.abs(ce - scs), 1);
    mRequestTimeUs = (int) StringUtils2.round(Math.abs(reqs - ce), 1);
    mResponseTimeUs = (int) StringUtils2.round(Math.abs(rsps - reqs), 1);
    mDownloadTimeUs = (int) StringUtils2.round(Math.abs(rspe - rsps), 1);

    netResultBean.mDnsTimeUs = mDnsTimeUs;
    netResultBean.mConnectTimeUs = mConnectTimeUs;
    if (pageUrl.startsWith("https://")) {
      if (Math.abs(reqs - scs) < 1000) {
        mSslTimeUs = 1000;
      }
    } else {
      mSslTimeUs = 0;
    }

    netResultBean.mSslTimeUs = mSslTimeUs;
    netResultBean.mRequestTimeUs = mRequestTimeUs;
    netResultBean.mResponseTimeUs = mResponseTimeUs;
    netResultBean.mDownloadTimeUs = mDownloadTimeUs;
    netResultBean.mEndTimeUs =
        netResultBean.mStartTimeUs + mRequestTimeUs + netResultBean.mResponseTimeUs
            + netResultBean.mDownloadTimeUs;
    netResultBean.mRequestHeader = "";
    netResultBean.mRequestDataSize = mRequestDataSize;
    netResultBean.mResponseHeader = "";
    netResultBean.mResponseDataSize = webViewInfoBean.pfl;
    netResultBean.mErrorId = 0;
    netResultBean.mNetStateInfo = DeviceInfoManager.getInstance().collectNetState();
    netResultBean.mSubErrorId = 200;
    netResultBean.mProtocolType = getProtocolTypeByHeader(pageUrl, webViewInfoBean.nextHopProtocol);

    netResultBean.mIsBackground = ListenerRegistry.isBackground();
    netResultBean.mMimeType = MimeTypes.fromUrl(pageUrl);

    netResultBean.mDeviceLocalDnsIp = AgentConfig.getLocalDnsIp();
    netResultBean.mIsWebview = true;
    netResultBean.mRequestHeaderGuid = "";
    netResultBean.mResponseHeaderGuid = "";
    AgentConfig2.getInstance();
    netResultBean.mMemberId = UserInfo.getMemberId();
    AgentConfig2.getInstance();
    netResultBean.mKeyValue = UserInfo.getKeyValue();
    netResultBean.mNetworkStandard = DeviceInfoManager.getInstance().getNetworkStandard();

    fillCnameAndIp(netResultBean, domain);
    LOGGER.info("WebViewInfoBean：" + netResultBean.toString());
    addResult(netResultBean);

    return netResultBean.mStartTimeUs;
  }

  /**
   * Copies the PD timing fields into a WebviewPerformanceTiming, wraps it with url, name, pvid and
   * pfl, and records it through addWebViewInfo; returns that start, or 0 for a null entry.
   */
  private long convertPageData(String webviewName, ReceivedData.PDBean pdBean, long timestamp) {
    if (pdBean == null) {
      return 0;
    }

    String host = StringUtils2.getHost(pdBean.getUrl());
    WebviewPerformanceTiming performanceTiming = new WebviewPerformanceTiming();
    performanceTiming.ns = pdBean.getNs();
    performanceTiming.fs = pdBean.getFs();
    performanceTiming.reqs = pdBean.getReqs();
    performanceTiming.rsps = pdBean.getRsps();
    performanceTiming.rspe = pdBean.getRspe();
    performanceTiming.dcles = pdBean.getDcles();
    performanceTiming.dclee = pdBean.getDclee();
    performanceTiming.di = pdBean.getDi();
    performanceTiming.dc = pdBean.getDc();
    performanceTiming.dl = pdBean.getDl();
    performanceTiming.les = pdBean.getLes();
    performanceTiming.lee = pdBean.getLee();
    performanceTiming.ues = pdBean.getUes();
    performanceTiming.uee = pdBean.getUee();
    performanceTiming.cs = pdBean.getCs();
    performanceTiming.ce = pdBean.getCe();
    performanceTiming.dls = pdBean.getDls();
    performanceTiming.dle = pdBean.getDle();
    performanceTiming.rds = pdBean.getRds();
    performanceTiming.rde = pdBean.getRde();
    performanceTiming.scs = pdBean.getScs();

    WebViewInfoBean webViewInfoBean = new WebViewInfoBean();
    webViewInfoBean.pvid = pdBean.getPvid();
    webViewInfoBean.url = pdBean.getUrl();
    webViewInfoBean.webviewName = webviewName;
    webViewInfoBean.webviewPerformanceTiming = performanceTiming;
    webViewInfoBean.jsErrorNumber = pdBean.getJen();
    webViewInfoBean.pfl = pdBean.getPfl();
    if (StringUtils2.isEmpty(host)) {
      return addWebViewInfo(webViewInfoBean, timestamp);
    }
    if (webViewInfoBean.webviewResources != null &&
        !webViewInfoBean.webviewResources.isEmpty()) {
      Iterator<WebviewResourceBean> it = webViewInfoBean.webviewResources.iterator();
      while (it.hasNext()) {
        WebviewResourceBean item = it.next();
        if (host.equals(StringUtils2.getHost(item.name))) {
          webViewInfoBean.nextHopProtocol = item.nextHopProtocol;
          break;
        }
      }
    }

    return addWebViewInfo(webViewInfoBean, timestamp);
  }

  /**
   * Parses an XHR payload with Gson. A url without a supported scheme is resolved against the page
   * url, and the record is dropped if that yields nothing; with no page url the relative url is
   * kept. Parse failures are logged.
   */
  private void handleXhrData(NetworkMetricsLookup xhrData) {
    if (xhrData == null || StringUtils2.isEmpty(xhrData.getPayload())) {
      return;
    }

    try {
      XhrDataBean xhrDataBean = new Gson().fromJson(xhrData.getPayload(), XhrDataBean.class);
      long timeStamp = xhrData.getTimestamp();
      boolean isBackground = xhrData.isBackground();

      if (xhrDataBean != null && !StringUtils2.isEmpty(xhrDataBean.url)) {
        String pageData = xhrDataBean.url;
        boolean isIncludeScheme =
            !StringUtils2.isEmpty(pageData)
                && (pageData.startsWith("http://")
                || pageData.startsWith("https://")
                || pageData.startsWith("ws://")
                || pageData.startsWith("wss://")
                || pageData.startsWith("h2c://")
                || pageData.startsWith("h2://")
                || pageData.startsWith("file://"));
        if (!isIncludeScheme) {
          // 补全url
          String pageUrl = xhrDataBean.pageUrl;
          if (!StringUtils2.isEmpty(pageUrl)) {
            pageUrl = StringUtils2.resolveUrl(pageUrl, xhrDataBean.url);
            if (StringUtils2.isEmpty(pageUrl)) {
              return;
            }
            xhrDataBean.url = pageUrl;
          }
        }

        // add valid data
        addAjaxDataNoCheck(xhrDataBean, timeStamp, isBackground);
      }
    } catch (Throwable throwable) {
      LOGGER.logException("parse xhr bean exception:", throwable);
    }
  }

  /***
   * 添加ajax数据
   */
  private void addAjaxData(XhrDataBean xhrData, long timeStamp, boolean isBackground) {
    // Same scheme completion as handleXhrData for an already parsed bean, followed by
    // addAjaxDataNoCheck.
    if (xhrData == null) {
      return;
    }

    if (StringUtils2.isEmpty(xhrData.url)) {
      return;
    }

    String pageData = xhrData.url;
    boolean isIncludeScheme =
        !StringUtils2.isEmpty(pageData)
            && (pageData.startsWith("http://")
            || pageData.startsWith("https://")
            || pageData.startsWith("ws://")
            || pageData.startsWith("wss://")
            || pageData.startsWith("h2c://")
            || pageData.startsWith("h2://")
            || pageData.startsWith("file://"));
    if (!isIncludeScheme) {
      // 补全url
      String pageUrl = xhrData.pageUrl;
      if (!StringUtils2.isEmpty(pageUrl)) {
        pageUrl = StringUtils2.resolveUrl(pageUrl, xhrData.url);
        if (StringUtils2.isEmpty(pageUrl)) {
          return;
        }
        xhrData.url = pageUrl;
      }
    }
    addAjaxDataNoCheck(xhrData, timeStamp, isBackground);
  }

  /**
   * Same scheme list as the inline checks in handleXhrData and addAjaxData; empty input gives
   * false.
   */
  private static boolean isSupportedUrl(String urlString) {
    if (StringUtils2.isEmpty(urlString)) {
      return false;
    }
    return urlString.startsWith("http://")
        || urlString.startsWith("https://")
        || urlString.startsWith("ws://")
        || urlString.startsWith("wss://")
        || urlString.startsWith("h2c://")
        || urlString.startsWith("h2://")
        || urlString.startsWith("file://");
  }

  /**
   * Blocks on an InetAddress lookup and discards the address; a failure is only logged.
   */
  private static void resolveHostAsync(String url) {
    try {
      InetAddress.getByName(url).getHostAddress();
    } catch (Throwable e) {
      Logs.logException("getIPByDomain:", e);
    }
  }

  /**
   * Builds a WebView result from XHR timings; a null bean or empty url is ignored.
   */
  private void addAjaxDataNoCheck(XhrDataBean xhrData, long timeStamp, boolean isBackground) {
    if (xhrData == null) {
      return;
    }

    if (StringUtils2.isEmpty(xhrData.url)) {
      return;
    }
    String urlString = xhrData.url;
    String domain = StringUtils2.getHost(urlString);

    NetResultBean netResultBean = new NetResultBean();
    netResultBean.mRequestUrl = urlString;
    netResultBean.mDnsTimeUs = (int) StringUtils2.round((xhrData.dnsEnd - xhrData.dnsStart) * 1000,
        DEFAULT_SCALE);

    // The start is the timestamp converted minus the first-byte offset; if that goes negative, the
    // bean's startTime scaled by 1000 is used.
    long xhrStartTime = AgentConfig.toTimeUs(timeStamp);
    if (xhrData.firstByteEndTime > 0) {
      xhrStartTime -= (long) (xhrData.firstByteEndTime * 1000.0);
    }

    if (xhrStartTime < 0) {
      xhrStartTime = StringUtils2.round(xhrData.startTime * 1000, DEFAULT_SCALE);
    }
    netResultBean.mStartTimeUs = xhrStartTime;

    // SSL is connectEnd - ssl when positive, for https only; for https, connect time then excludes
    // it when larger. Example: connectStart 10, ssl 20, connectEnd 30 give SSL 10000 and connect
    // 20000 - 10000 = 10000.
    int mSslTimeUs = (xhrData.connectEnd - xhrData.ssl) > 0.0 ? (int) StringUtils2.round(
        (xhrData.connectEnd - xhrData.ssl) * 1000, DEFAULT_SCALE) : 0;
    mSslTimeUs = urlString.startsWith("https://") ? mSslTimeUs : 0;
    netResultBean.mSslTimeUs = mSslTimeUs;

    int mConnectTimeUs = (int) StringUtils2.round(
        (xhrData.connectEnd - xhrData.connectStart) * 1000, DEFAULT_SCALE);
    if (urlString.startsWith("https://") && mConnectTimeUs > netResultBean.mSslTimeUs) {
      mConnectTimeUs -= netResultBean.mSslTimeUs;
    }
    netResultBean.mConnectTimeUs = mConnectTimeUs;

    // Request, response and download come straight from endTime, firstByteEndTime and duration,
    // each scaled by 1000, not from differences of marks.
    int mRequestTimeUs = (int) StringUtils2.round(xhrData.endTime * 1000, DEFAULT_SCALE);
    netResultBean.mRequestTimeUs = mRequestTimeUs;

    int mResponseTimeUs = (int) StringUtils2
        .round(xhrData.firstByteEndTime * 1000, DEFAULT_SCALE);
    netResultBean.mResponseTimeUs = mResponseTimeUs;

    int mDownloadTimeUs = (int) StringUtils2.round(xhrData.duration * 1000, DEFAULT_SCALE);
    netResultBean.mDownloadTimeUs = mDownloadTimeUs;

    long endTimeUs = netResultBean.mStartTimeUs + netResultBean.mRequestTimeUs
        + netResultBean.mResponseTimeUs + netResultBean.mDownloadTimeUs;
    // A negative end falls back to endTime + startTime scaled; an end still before the start is
    // reset to start plus request time.
    if (endTimeUs < 0) {
      endTimeUs = StringUtils2
          .round((xhrData.endTime + xhrData.startTime) * 1000, DEFAULT_SCALE);
    }
    if (endTimeUs < netResultBean.mStartTimeUs) {
      LOGGER.warn("xhr endTimeUs less than startTime!!!");
      endTimeUs = netResultBean.mStartTimeUs + netResultBean.mRequestTimeUs;
    }
    netResultBean.mEndTimeUs = endTimeUs;
    netResultBean.mRequestHeader = "";
    netResultBean.mRequestDataSize = xhrData.requestLength;
    netResultBean.mResponseDataSize = xhrData.responseLength;

    // file urls report the status as the error; otherwise 200 is success, 0 becomes 652, and other
    // codes become the error and keep the response header. The raw status always lands in the sub
    // error.
    if (netResultBean.mRequestUrl.startsWith("file://")) {
      netResultBean.mErrorId = xhrData.statusCode;
    } else {
      if (xhrData.statusCode == 200) {
        netResultBean.mResponseHeader = "";
        netResultBean.mErrorId = 0;
      } else {
        netResultBean.mErrorId = xhrData.statusCode == 0 ? 652
            : xhrData.statusCode;
        netResultBean.mResponseHeader = xhrData.responseHeader;
      }
    }

    netResultBean.mNetStateInfo = DeviceInfoManager.getInstance().collectNetState();
    netResultBean.mSubErrorId = xhrData.statusCode;
    netResultBean.mProtocolType = getProtocolTypeByHeader(urlString, xhrData.nextHopProtocol);

    // h2 negotiated over an http url is rewritten to https, both in the result and in the bean.
    if (netResultBean.mProtocolType == 4
        && netResultBean.mRequestUrl.startsWith("http://")) {
      netResultBean.mRequestUrl =
          "https://" + netResultBean.mRequestUrl.substring("http://".length());
      xhrData.url = netResultBean.mRequestUrl;
    }
    netResultBean.mIsBackground = isBackground;

    // The mime type comes from the response header, or from the url when the header gives none.
    String mimetype = MimeTypes.fromHeader(xhrData.responseHeader, null);
    netResultBean.mMimeType =
        StringUtils2.isEmpty(mimetype) ? MimeTypes.fromUrl(urlString)
            : mimetype;
    netResultBean.mDeviceLocalDnsIp = AgentConfig.getLocalDnsIp();
    netResultBean.mIsWebview = true;
    netResultBean.mRequestHeaderGuid = "";
    netResultBean.mResponseHeaderGuid = "";
    AgentConfig2.getInstance();
    netResultBean.mMemberId = UserInfo.getMemberId();
    AgentConfig2.getInstance();
    netResultBean.mKeyValue = UserInfo.getKeyValue();
    netResultBean.mNetworkStandard = DeviceInfoManager.getInstance().getNetworkStandard();

    fillCnameAndIp(netResultBean, domain);
    LOGGER.info("Ajax：" + netResultBean.toString());
    addResult(netResultBean);
  }

  /**
   * Returns ip, port and elapsed lookup ms as strings, defaulting to an empty ip, port 0 and time
   * 0 for empty input. http gives port 80 and https 443. A domain with a colon resolves the part
   * before it and takes a numeric part after it as port; without a colon only http and https urls
   * are resolved. Lookups block; failures are logged and keep the empty ip. Example: https url
   * with domain h:8443 gives h's address and 8443.
   */
  private static String[] resolveIpAndPort(String url, String domain) {
    String ipAndPort[] = {"", "0", "0"};

    if (StringUtils2.isEmpty(url) || StringUtils2.isEmpty(domain)) {
      return ipAndPort;
    }

    long dnsStartTime = SystemClock.uptimeMillis();
    if (url.startsWith("http://")) {
      ipAndPort[1] = "80";
    } else if (url.startsWith("https://")) {
      ipAndPort[1] = "443";
    }
    try {
      if (domain.contains(":")) {
        String arr[] = domain.split(":");
        ipAndPort[0] = InetAddress.getByName(arr[0]).getHostAddress();
        if (StringUtils2.isNumeric(arr[1])) {
          ipAndPort[1] = arr[1];
        } else {
          if (url.startsWith("https://")) {
            if (url.startsWith("http://")) {
              ipAndPort[1] = "80";
            } else {
              ipAndPort[1] = "443";
            }
          }
        }
      } else {
        if (url.startsWith("http://")) {
          ipAndPort[0] = InetAddress.getByName(domain).getHostAddress();
          ipAndPort[1] = "80";
        } else if (url.startsWith("https://")) {
          ipAndPort[0] = InetAddress.getByName(domain).getHostAddress();
          ipAndPort[1] = "443";
        }
      }
    } catch (UnknownHostException e) {
      LOGGER.logException("getIPAndPortByDomain error", e);
    } catch (Throwable e) {
      LOGGER.logException("getIPAndPortByDomain error", e);
    }

    // When the domain already contains the returned address the time slot is 0 instead of the
    // elapsed lookup time.
    if (ipAndPort[0] != null && domain.contains(ipAndPort[0])) {
      ipAndPort[2] = "0";
    } else {
      long dnsEndTime = SystemClock.uptimeMillis();
      ipAndPort[2] = String.valueOf(dnsEndTime - dnsStartTime);
    }
    return ipAndPort;
  }


  //建立socket连接 不一定立马发送数据
  private void handleSocketEvent(NetworkMetrics networkMetrics) {
    // Folds one socket event into the tracer for its domain under socketSdMap's monitor. The
    // transaction key is the event time plus its hash, so events with the same time and hash
    // update the same SocketData. Events without a domain are ignored.
    if (networkMetrics == null || networkMetrics.getDomain() == null) {
      return;
    }
    synchronized (socketSdMap) {
      String domain = networkMetrics.getDomain();
      Long networkMethodTracerKey = networkMetrics.getTime() + networkMetrics.getHash();//时间 + hash地址
      if (socketSdMap.containsKey(domain) && socketSdMap.get(domain) != null) {
        NetworkMethodTracer networkMethodTracer = socketSdMap.get(domain);
        Map<Long, SocketData> transactions = networkMethodTracer.getTransactions();
        if (null == transactions) {
          storeSocketData(null, networkMethodTracer,
              null, networkMetrics, networkMethodTracerKey, domain);
        } else {
          SocketData socketData = transactions.get(networkMethodTracerKey);
          storeSocketData(transactions, networkMethodTracer,
              socketData, networkMetrics, networkMethodTracerKey, domain);
        }
      } else {
        storeSocketData(null, null, null,
            networkMetrics, networkMethodTracerKey, domain);
      }
    }
  }

  /**
   * Creates the SocketData from the first event or reuses the existing one, applies update(event),
   * then creates the transaction map and tracer when absent and stores the tracer under the
   * domain; the tracer argument here is named networkMetrics.
   */
  private void storeSocketData(Map<Long, SocketData> transactions,
      NetworkMethodTracer networkMetrics, SocketData socketData,
      NetworkMetrics event, Long networkMethodTracerKey, String domain) {
    if (null == socketData) {
      socketData = new SocketData(event);
    }
    socketData.update(event);
    if (transactions == null) {
      transactions = new ConcurrentHashMap<>();
    }
    transactions.put(networkMethodTracerKey, socketData);

    if (networkMetrics == null) {
      networkMetrics = new NetworkMethodTracer(transactions);
    } else {
      networkMetrics.setTransactions(transactions);
    }
    socketSdMap.put(domain, networkMetrics);
  }

  /**
   * 储存so数据
   */
  private void storeSoData(SoData msg) {
    // Keeps only entries with both domain and IP. A new entry is appended and the list re-sorted
    // by start time, which findSoData's first match and last-entry fallback depend on.
    try {
      if (msg != null && !TextUtils.isEmpty(msg.getDomain())
          && !TextUtils.isEmpty(msg.getIp())) {
        String key = msg.getDomain();
        if (soDataMap.containsKey(key)) {
          List<SoData> soDataList = soDataMap.get(key);
          if (soDataList != null) {
            soDataList.add(msg);
            Collections.sort(soDataList, soDataComparator);
          }
        } else {
          List<SoData> soDataList = new ArrayList<>();
          soDataList.add(msg);
          soDataMap.put(key, soDataList);
        }
        LOGGER.info("so 返回数据：" + msg.getDomain() + " : " + msg.getIp());
      }
    } catch (Throwable throwable) {
      LOGGER.logException("network so parser:", throwable);
    }
  }

  /**
   * Looks the given string up as a soDataMap key, whose keys are domains.
   */
  private boolean hasSoData(String cname) {
    if (soDataMap.containsKey(cname)) {
      return true;
    }
    return false;
  }


  /**
   * Error-code predicates used to stop the phase filling at fixed points in handleNetworkData,
   * fillFromOkhttpEvent and the fill helpers.
   */
  private static boolean isError652(int errorId) {
    return errorId == 652;
  }

  private static boolean isError659(int errorId) {
    return errorId == 659;
  }

  private static boolean isError653(int errorId) {
    return errorId == 653;
  }

  private static boolean isError641(int errorId) {
    return errorId == 641;
  }

  private static boolean isError642(int errorId) {
    return errorId == 642;
  }

  /***
   * 开始错误处理
   */
  private void handleWebviewError(WebViewErrorBean webViewErrorBean) {
    // Records a WebView load error with error id 691 and the WebView code as sub error, unless
    // shouldSkipWebviewError returns false because it merged the error into an existing entry. The
    // host is resolved for address, port and CNAME chain. Code -2 on a host that contains its
    // resolved address records nothing, since the bean is set to null and addResult ignores null.
    // Throwables are swallowed.
    if (!shouldSkipWebviewError(webViewErrorBean)) {
      return;
    }
    if (webViewErrorBean == null) {
      return;
    }
    try {
      String pageUrl;
      NetResultBean netResultBean = null;
      if (null != webViewErrorBean && !StringUtils2.isEmpty(pageUrl = webViewErrorBean.url)) {
        netResultBean = new NetResultBean();
        netResultBean.mRequestUrl = pageUrl;
        String domain = StringUtils2.getHost(pageUrl);
        if (!StringUtils2.isEmpty(domain)) {
          String[] ipAndPort = resolveIpAndPort(netResultBean.mRequestUrl, domain);
          netResultBean.mTargetIpNew = ipAndPort[0];
          if (!TextUtils.isEmpty(netResultBean.mTargetIpNew)
              && domain.contains(netResultBean.mTargetIpNew)
              && webViewErrorBean.errorCode == -2) {
            netResultBean = null;
            LOGGER.info("WebviewError:%s", netResultBean);
            addResult(netResultBean);
            return;
          }

          netResultBean.mTargetPort = Integer.parseInt(ipAndPort[1]);
          List<String> cnameList = getCnameList(domain);
          if (cnameList.size() - 1 >= 0) {
            netResultBean.mLastCName = cnameList.get(cnameList.size() - 1);
          }
          netResultBean.mCNameArray = cnameList;
        }

        if (!StringUtils2.isEmpty(webViewErrorBean.requestHeader)) {
          netResultBean.mRequestHeader = webViewErrorBean.requestHeader;
          netResultBean.mRequestDataSize = webViewErrorBean.requestDataSize;
        }
        if (!StringUtils2.isEmpty(webViewErrorBean.responseHeader)) {
          netResultBean.mResponseHeader = webViewErrorBean.responseHeader;
          netResultBean.mResponseDataSize = webViewErrorBean.responseDataSize;
        }
        netResultBean.mErrorId = 691;
        netResultBean.mSubErrorId = webViewErrorBean.errorCode;
        netResultBean.mIsBackground = webViewErrorBean.background;
        if (!StringUtils2.isEmpty(webViewErrorBean.mimeType)) {
          netResultBean.mMimeType = webViewErrorBean.mimeType;
        } else {
          netResultBean.mMimeType = MimeTypes.fromUrl(pageUrl);
        }
        netResultBean.mDeviceLocalDnsIp = AgentConfig.getLocalDnsIp();
        netResultBean.mIsWebview = true;
        netResultBean.mNetStateInfo = DeviceInfoManager.getInstance().collectNetState();
        AgentConfig2.getInstance();
        netResultBean.mMemberId = UserInfo.getMemberId();
        AgentConfig2.getInstance();
        netResultBean.mKeyValue = UserInfo.getKeyValue();
        netResultBean.mProtocolType = protocolFromUrl(pageUrl);
      }
      LOGGER.info("WebviewError:%s", netResultBean);
      addResult(netResultBean);
    } catch (Throwable th) {
    }
  }

  /**
   * Returns true when handleWebviewError should add a new entry. Under the list's monitor, the
   * first successful WebView entry with exactly this url is removed and true returned. A fragment
   * that splits into five dash-separated parts marks a window error, matched against 691 entries
   * by the url before #: one with sub error 0 takes this error's code, one already holding it is
   * kept; both cases return false.
   */
  private boolean shouldSkipWebviewError(WebViewErrorBean webViewErrorBean) {
    if (webViewErrorBean == null || StringUtils2.isEmpty(webViewErrorBean.url)) {
      return false;
    }
    String pageUrl = webViewErrorBean.url;
    synchronized (netResultList) {
      int sharpIndex = pageUrl.indexOf("#");
      boolean isAppendinfo = sharpIndex != -1;
      String frequentlyInfo = isAppendinfo ? (pageUrl.substring(sharpIndex + 1)) : "";
      boolean isWindowError =
          (frequentlyInfo.split("-").length == 5);

      String baseUrl = pageUrl.substring(0, sharpIndex == -1 ? pageUrl.length() : sharpIndex);
      Iterator<NetResultBean> iterator = netResultList.iterator();
      while (iterator.hasNext()) {
        NetResultBean originalItem = iterator.next();

        boolean isOronginalWebviewSuccess =
            originalItem.mIsWebview && (originalItem.mErrorId == 200 || originalItem.mSubErrorId == 200);
        //原有的200数据 把数据移除
        if (isOronginalWebviewSuccess && pageUrl.equals(originalItem.mRequestUrl)) {
          iterator.remove();
          LOGGER.warn("remove correct webview netresult data:%s", originalItem);
          break;
        }
        boolean isOriginalWebviewError = originalItem.mIsWebview && originalItem.mErrorId == 691;
        if (isWindowError && isOriginalWebviewError && baseUrl.equals(originalItem.mRequestUrl)) {
          if (originalItem.mSubErrorId == 0) {
            LOGGER.warn("will replace js NetResult subErrorId！old:%s", originalItem);
            originalItem.mSubErrorId = webViewErrorBean.errorCode;
            LOGGER.warn("new js NetResult subErrorId:%d", originalItem.mSubErrorId);
            // Each size or header takes the new value when the entry's own is zero or empty, and
            // is otherwise set to 0 or empty; null headers become empty strings.
            originalItem.mRequestDataSize = originalItem.mRequestDataSize == 0 ? webViewErrorBean.requestDataSize : 0;
            originalItem.mResponseDataSize = originalItem.mResponseDataSize == 0 ? webViewErrorBean.responseDataSize : 0;
            originalItem.mRequestHeader = (StringUtils2.isEmpty(originalItem.mRequestHeader)) ? webViewErrorBean.requestHeader : "";
            originalItem.mRequestHeader = originalItem.mRequestHeader == null ? "" : originalItem.mRequestHeader;
            originalItem.mResponseHeader = (StringUtils2.isEmpty(originalItem.mResponseHeader)) ? webViewErrorBean.responseHeader : "";
            originalItem.mResponseHeader = originalItem.mResponseHeader == null ? "" : originalItem.mResponseHeader;
            return false;
          }
          //已经替换js错误过一次
          if (originalItem.mSubErrorId == webViewErrorBean.errorCode) {
            originalItem.mRequestDataSize = originalItem.mRequestDataSize == 0 ? webViewErrorBean.requestDataSize : 0;
            originalItem.mResponseDataSize = originalItem.mResponseDataSize == 0 ? webViewErrorBean.responseDataSize : 0;
            originalItem.mRequestHeader = (StringUtils2.isEmpty(originalItem.mRequestHeader)) ? webViewErrorBean.requestHeader : "";
            originalItem.mRequestHeader = originalItem.mRequestHeader == null ? "" : originalItem.mRequestHeader;
            originalItem.mResponseHeader = (StringUtils2.isEmpty(originalItem.mResponseHeader)) ? webViewErrorBean.responseHeader : "";
            originalItem.mResponseHeader = originalItem.mResponseHeader == null ? "" : originalItem.mResponseHeader;
            LOGGER.warn("no need add webview error NetResult!");
            return false;
          }
        }
      }
      return true;
    }
  }

  /**
   * Builds the same 691 result as handleWebviewError without publishing it; returns null for an
   * empty url or for code -2 on a host that contains its resolved address.
   */
  private NetResultBean buildWebviewError(WebViewErrorBean webViewErrorBean) {
    if (webViewErrorBean == null) {
      return null;
    }
    NetResultBean netResultBean = null;
    String pageUrl = webViewErrorBean.url;
    if (StringUtils2.isEmpty(pageUrl)) {
      return null;
    }

    netResultBean = new NetResultBean();
    netResultBean.mRequestUrl = pageUrl;
    String domain = StringUtils2.getHost(pageUrl);

    if (!StringUtils2.isEmpty(domain)) {
      String[] ipAndPort = resolveIpAndPort(pageUrl, domain);
      netResultBean.mTargetIpNew = ipAndPort[0];
      if (!TextUtils.isEmpty(netResultBean.mTargetIpNew)
          && domain.contains(netResultBean.mTargetIpNew)
          && webViewErrorBean.errorCode == -2) {
        return null;
      }

      netResultBean.mTargetPort = Integer.parseInt(ipAndPort[1]);
      List<String> cnameList = getCnameList(domain);
      if (cnameList.size() - 1 >= 0) {
        netResultBean.mLastCName = cnameList.get(cnameList.size() - 1);
      }
      netResultBean.mCNameArray = cnameList;
    }

    if (!StringUtils2.isEmpty(webViewErrorBean.requestHeader)) {
      netResultBean.mRequestHeader = webViewErrorBean.requestHeader;
      netResultBean.mRequestDataSize = webViewErrorBean.requestDataSize;
    }
    if (!StringUtils2.isEmpty(webViewErrorBean.responseHeader)) {
      netResultBean.mResponseHeader = webViewErrorBean.responseHeader;
      netResultBean.mResponseDataSize = webViewErrorBean.responseDataSize;
    }
    netResultBean.mErrorId = 691;
    netResultBean.mSubErrorId = webViewErrorBean.errorCode;
    netResultBean.mIsBackground = webViewErrorBean.background;
    if (!StringUtils2.isEmpty(webViewErrorBean.mimeType)) {
      netResultBean.mMimeType = webViewErrorBean.mimeType;
    } else {
      netResultBean.mMimeType = MimeTypes.fromUrl(pageUrl);
    }
    netResultBean.mDeviceLocalDnsIp = AgentConfig.getLocalDnsIp();
    netResultBean.mIsWebview = true;
    netResultBean.mNetStateInfo = DeviceInfoManager.getInstance().collectNetState();
    AgentConfig2.getInstance();
    netResultBean.mMemberId = UserInfo.getMemberId();
    AgentConfig2.getInstance();
    netResultBean.mKeyValue = UserInfo.getKeyValue();
    netResultBean.mProtocolType = protocolFromUrl(pageUrl);
    return netResultBean;
  }

  private static String getProxy() {
    Properties props = System.getProperties(); //获得系统属性集
    String proxyHost = props.getProperty("http.proxyHost");
    String proxyPort = props.getProperty("http.proxyPort");

    String proxyHosts = props.getProperty("https.proxyHost");
    String proxyPorts = props.getProperty("https.proxyPort");
    if (!TextUtils.isEmpty(proxyHost)) {
      return proxyHost + proxyPort;
    } else if (!TextUtils.isEmpty(proxyHosts)) {
      return proxyHosts + proxyPorts;
    }
    return null;
  }

  /***
   * 获取所有结果
   */
  final List<NetResultBean> getNetResults() {
    // Copies and clears under one lock, so each result is handed out once and results added
    // concurrently land in the next batch.
    List<NetResultBean> exportResults;
    synchronized (netResultList) {
      exportResults = new ArrayList<>(netResultList);
      clearResultList();
    }
    return exportResults;
  }

  /**
   * Same address fallback as in fillFinalFields.
   */
  private void fillTargetIp(NetResultBean netResultBean, String domain) {
    if ((TextUtils.isEmpty(netResultBean.mTargetIpNew)
        || netResultBean.mTargetIpNew.equals("0"))
        && !isError659(netResultBean.mErrorId)) {
      String[] ipAndPort = resolveIpAndPort(netResultBean.mRequestUrl, domain);
      netResultBean.mTargetIpNew = ipAndPort[0];
      netResultBean.mTargetPort = Integer.parseInt(ipAndPort[1]);
    }
  }

  /**
   * Looks up the CNAME chain for a host from NetWorkSoEngine, dropping any colon suffix first, and
   * orders it as splitCname does. The first non-empty chain per host is cached and never replaced;
   * an empty lookup returns the cached list object itself, shared with every bean it was given to.
   */
  private List<String> getCnameList(String domain) {

    List<String> cnameList = new ArrayList<>();

    if (StringUtils2.isEmpty(domain)) {
      return cnameList;
    }

    if (domain.contains(":")) {
      String[] strArray = domain.split(":");
      domain = strArray[0];
    }

    try {
      String cnameStr = NetWorkSoEngine.getInstance().getCname(domain);
      if (cnameStr != null) {
        String temp[] = cnameStr.split("#");
        for (int i = 1; i < temp.length; i++) {
          cnameList.add(temp[i].trim());
        }
      }
      swapCnameOrder(cnameList);
    } catch (Throwable throwable) {
      LOGGER.logException("get CNAME Array by domain error,domain =" + domain, throwable);

    }
    if (!cnameCache.containsKey(domain)) {
      if (!cnameList.isEmpty()) {
        synchronized (cnameCache) {
          cnameCache.put(domain, cnameList);
        }
      }
    }
    if (cnameList.isEmpty() && cnameCache.containsKey(domain)) {
      synchronized (cnameCache) {
        cnameList = cnameCache.get(domain);
      }
    }
    return cnameList;
  }

  /**
   * Same direct-address rule addResult applies inline: DNS time and CNAME data are cleared when
   * the url contains the target IP.
   */
  private static void clearDnsIfSameHost(NetResultBean netResultBean) {
    if (!TextUtils.isEmpty(netResultBean.mRequestUrl) && !TextUtils.isEmpty(
        netResultBean.mTargetIpNew)
        && netResultBean.mRequestUrl.contains(netResultBean.mTargetIpNew)) {
      // 直接使用ip请求时不需要dns数据
      netResultBean.mDnsTimeUs = 0;
      netResultBean.mCNameArray = new ArrayList<>();
      netResultBean.mLastCName = "";
    }
  }

  /**
   * Copies a SocketData and applies setTimings with the given values in parameter order.
   */
  private static SocketData copyWithTimings(SocketData source,
      long requestSpace, long requestTime, long responseSpace, long responseTime,
      int responseNumber, int useBandwidth, int dtsbar, long receiveMinTime, long receiveMaxTime) {
    SocketData clone = new SocketData(source);
    clone.setTimings(requestSpace, requestTime, responseSpace, responseTime, responseNumber, useBandwidth,
        dtsbar, receiveMinTime, receiveMaxTime);
    return clone;
  }

  /**
   * Last step of the connect recomputation for an explicit range: ignored when the range is empty
   * or not longer than the current value, applied only when it leaves the result span positive.
   */
  private static void fillConnectFromRange(NetResultBean netResultBean, long connectStartTime,
      long connectEndTime) {
    if (connectEndTime <= connectStartTime) {
      return;
    }
    long javaConnectTime =
        connectEndTime * 1000 - connectStartTime * 1000;
    if (javaConnectTime <= netResultBean.mConnectTimeUs) {
      return;
    }

    LOGGER.info("javaconnectTime:" + javaConnectTime + "   one :"
        + netResultBean.mConnectTimeUs);
    if (netResultBean.mEndTimeUs - netResultBean.mStartTimeUs
        - javaConnectTime > 0) {
      netResultBean.mConnectTimeUs = (int) (javaConnectTime);
    }
  }

  /**
   * Always overwrites address and port from resolveIpAndPort, then loads the CNAME chain; an empty
   * host clears DNS time and CNAME data instead.
   */
  private void fillCnameAndIp(NetResultBean netResultBean, String domain) {
    String cName[] = resolveIpAndPort(netResultBean.mRequestUrl, domain);
    netResultBean.mTargetIpNew = cName[0];
    netResultBean.mTargetPort = Integer.parseInt(cName[1]);

    if (!StringUtils2.isEmpty(domain)) {
      List<String> cnameList = getCnameList(domain);
      if (cnameList.size() > 0) {
        netResultBean.mLastCName = cnameList.get(cnameList.size() - 1);
      }
      netResultBean.mCNameArray = cnameList;
    } else {
      netResultBean.mDnsTimeUs = 0;
      netResultBean.mCNameArray = new ArrayList<>();
      netResultBean.mLastCName = "";
    }
  }

  // 交换首尾两个cname
  private static void swapCnameOrder(List<String> cnameList) {
    // An empty list throws on get(0), which the catch absorbs; a one-element list swaps with
    // itself and stays unchanged.
    try {
      String first = cnameList.get(0);
      cnameList.set(0, cnameList.get(cnameList.size() - 1));
      cnameList.set(cnameList.size() - 1, first);
    } catch (Throwable throwable) {
      //list index err
    }
  }

  /**
   * Maps a WebView protocol string matched exactly and case-sensitively: http/1.1 gives 1 (2 for
   * https urls), h2c 3, h2 4, ws 5, wss 6; file and about:blank urls give 1; other strings, or
   * none, fall back to protocolFromUrl. An empty url gives 1.
   */
  private int getProtocolTypeByHeader(String url, String protocol) {
    int protocolType;
    if (StringUtils2.isEmpty(url)) {
      protocolType = 1;
      return protocolType;
    }
    if (StringUtils2.isEmpty(protocol)) {
      protocolType = protocolFromUrl(url);
    } else {
      if ("http/1.1".equals(protocol)) {
        protocolType = 1;
        if (url.startsWith("https://")) {
          protocolType = 2;
        }
      } else if ("h2c".equals(protocol)) {
        protocolType = 3;
      } else if ("h2".equals(protocol)) {
        protocolType = 4;
      } else if ("ws".equals(protocol)) {
        protocolType = 5;
      } else if ("wss".equals(protocol)) {
        protocolType = 6;
      } else if (url.startsWith("file://") // file和空白页按http处理
          || url.equals("about:blank")) {
        protocolType = 1;
      } else {
        protocolType = protocolFromUrl(url);
      }
    }
    return protocolType;
  }


  /**
   * Holds the singleton; the JVM initializes this class once, on the first getInstance call, and
   * that creates the instance.
   */
  static final class InstanceHolder {

    private static final NetworkDataManager INSTANCE = new NetworkDataManager();

    private InstanceHolder() {
    }
  }
}

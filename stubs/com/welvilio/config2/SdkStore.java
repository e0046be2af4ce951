// Stand-in for the monitoring agent's uploader of collected data (outside SDK that no registry serves).
package com.welvilio.config2;

import android.content.Context;

import com.google.gson.Gson;
import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.business.entity.transfer.SDKProtoHeaderBean;
import com.welvilio.agent.android.business.entity.transfer.SDKRequestBean;
import com.welvilio.agent.android.business.entity.transfer.UploadDataBean;
import com.welvilio.agent.android.business.entity.transfer.UploadDataResponseBean;
import com.welvilio.agent.android.business.util.UploadDataFormatter;
import com.welvilio.config.AgentConfig;
import com.welvilio.config.AgentConfig2;
import com.welvilio.custom.UserInfo;
import com.welvilio.device.DeviceInfoManager;
import com.welvilio.interact.InteractMonitor;
import com.welvilio.logging.LogRegistry;
import com.welvilio.logging.Logger;
import com.welvilio.network.NetworkMonitor;
import com.welvilio.state.SerializationUtil;
import com.welvilio.usertrack.UserTracker;
import com.welvilio.util2.StringUtils2;
import com.welvilio.viewtrace.GzipUtil;
import com.welvilio.viewtrace.ViewTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gathers what the modules collected into one upload, packs it and posts it to the upload address
 * the host configured; with no address nothing is sent. A failed upload is kept in a local cache
 * and sent again after the next successful one.
 */
public final class SdkStore {
    static final int TYPE_UPLOAD = 1;
    private static final int TIMEOUT_MILLIS = 10000;

    private final AgentConfig2 agentConfig;
    private final SerializationUtil state;
    private final Logger logger = LogRegistry.getLogger();
    private final Map<Integer, UploadResponseHandler> responses = new ConcurrentHashMap<Integer, UploadResponseHandler>();
    private final Gson gson = new Gson();
    private volatile boolean started;
    private LocalFileCache cache;
    private long agentStartTime;

    public SdkStore(AgentConfig2 agentConfig, SerializationUtil state) {
        this.agentConfig = agentConfig;
        this.state = state;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        agentStartTime = AgentConfig.currentTimeUs();
        Context context = agentConfig.getContext();
        if (context != null) {
            cache = new LocalFileCache(new File(context.getFilesDir(), "welvilio/upload").getAbsolutePath());
        }
    }

    public synchronized void stop() {
        started = false;
    }

    public UploadResponseHandler getResponse(int type) {
        return responses.get(type);
    }

    /**
     * The server needs no data: collecting for upload ends.
     */
    void handleNoTrace() {
        state.stopTracing();
    }

    public void upload() {
        if (!started || !state.getConfig().isEnabled()) {
            return;
        }
        String uploadUrl = AgentConfig.getInstance().getUploadUrl();
        if (StringUtils2.isEmpty(uploadUrl)) {
            return;
        }
        UploadDataBean data = collect();
        if (!data.isEmpty()) {
            byte[] body = pack(data);
            if (body == null) {
                return;
            }
            if (!post(uploadUrl, body)) {
                saveForLater(body);
                return;
            }
        }
        sendCached(uploadUrl);
    }

    private UploadDataBean collect() {
        UploadDataBean data = new UploadDataBean();
        data.mAgentStartTime = agentStartTime;
        data.mActivityResult = ViewTracker.getActivityResults();
        data.mInstractResult = InteractMonitor.getResults();
        data.mNetResult = NetworkMonitor.getNetResults();
        data.mCustomEventResult = UserInfo.getSessions();
        data.mCustomActivityResult = UserInfo.getActivities();
        data.mCustomCrashLogs = UserInfo.getCrashLogs();
        data.mDefinedInfoBeans = UserInfo.getInfos();
        data.mActivityTracks = UserTracker.getUserTrackList();
        data.mNetStateInfo = DeviceInfoManager.getInstance().collectNetState();
        return data;
    }

    private byte[] pack(UploadDataBean data) {
        try {
            SDKProtoHeaderBean header = new SDKProtoHeaderBean();
            header.mApplicationToken = AgentConfig.getInstance().getAppToken();
            header.mDeviceInfo = DeviceInfoManager.getInstance().collectDeviceInfo();
            header.mSdkVersion = Agent.getAgentVersion();
            SDKRequestBean request = new SDKRequestBean();
            request.mSdkProtoHeader = header;
            request.mUploadDataRequest = new SDKRequestBean.UploadDataRequest();
            request.mUploadDataRequest.mUploadDatas = Collections.singletonList(data);
            String json = StringUtils2.toJson(request);
            String packed = UploadDataFormatter.formatUploadData(json, true);
            byte[] body = (packed != null ? packed : json).getBytes("UTF-8");
            return AgentConfig.getInstance().isGzipEnabled() ? GzipUtil.compress(body) : body;
        } catch (Throwable e) {
            logger.logException("pack upload data failed", e);
            return null;
        }
    }

    private boolean post(String uploadUrl, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("ProtoType", "json");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            boolean gzip = AgentConfig.getInstance().isGzipEnabled();
            if (gzip) {
                connection.setRequestProperty("Br-Content-Encoding", "gzip");
                connection.setRequestProperty("Br-Accept-Encoding", "gzip");
            }
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            if (code < HttpURLConnection.HTTP_OK || code >= HttpURLConnection.HTTP_MULT_CHOICE) {
                logger.warn("upload answered %d", code);
                return false;
            }
            byte[] answer = readAll(connection.getInputStream());
            if ("gzip".equals(connection.getHeaderField("Br-Content-Encoding"))) {
                answer = GzipUtil.decompress(answer);
            }
            UploadDataResponseBean response = gson.fromJson(new String(answer, "UTF-8"), UploadDataResponseBean.class);
            if (response != null) {
                UploadResponseHandler handler = responses.get(TYPE_UPLOAD);
                if (handler == null) {
                    handler = new UploadResponseHandler(this);
                    responses.put(TYPE_UPLOAD, handler);
                }
                handler.handleResponse(response);
            }
            return true;
        } catch (Throwable e) {
            logger.logException("upload failed", e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream input) throws java.io.IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toByteArray();
        } finally {
            input.close();
        }
    }

    private void saveForLater(byte[] body) {
        if (cache != null) {
            String name = "upload_" + System.currentTimeMillis();
            cache.saveObject(name, new UploadPayload(name, body));
        }
    }

    /**
     * Sends the oldest kept upload; it is deleted once the server took it.
     */
    private void sendCached(String uploadUrl) {
        if (cache == null) {
            return;
        }
        File file = cache.getFirstFile();
        Object payload = LocalFileCache.loadObject(file);
        if (payload instanceof UploadPayload && ((UploadPayload) payload).isValid()) {
            if (post(uploadUrl, ((UploadPayload) payload).data)) {
                cache.deleteFile(file.getName());
            }
        } else if (file != null) {
            cache.deleteFile(file.getName());
        }
    }
}

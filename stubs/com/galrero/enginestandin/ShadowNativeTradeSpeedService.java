// Stand-in for the native trade speed-test service (libPoboTradeSpeedJNI): reads the trade nodes file and measures no servers.
package com.galrero.enginestandin;

import com.galrero.tradespeedunit.jni.NativeTradeSpeedService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The trade nodes come from tradeserverspeed.cfg in the module configuration folder, a JSON of the
 * login types and their nodes ({"LoginType":[..],"LoginType_8":{"NodeCount":1,"Node1":{..}}}).
 */
@Implements(value = NativeTradeSpeedService.class, isInAndroidSdk = false)
public class ShadowNativeTradeSpeedService {
    static final String NODES_FILE = "tradeserverspeed.cfg";

    private static final Map<String, Integer> currentNodes = new HashMap<String, Integer>();
    private static final Map<String, Integer> defaultNodes = new HashMap<String, Integer>();

    @Implementation
    protected int Init() {
        return 0;
    }

    @Implementation
    protected int GetModulInfo(byte[] result, int buffSize) {
        return PbEngineStandIn.fill(result, buffSize, ShadowNativeTradeSpeedModule.SERVICE_NAME);
    }

    @Implementation
    protected int GetRunStat(byte[] result, int iBuffSize) {
        return 0;
    }

    @Implementation
    protected int TSP_GetServerList(String ZSID, int GroupID, byte[] result) {
        return 0;
    }

    @Implementation
    protected int TSP_GetServerListInNode(String ZSID, int GroupID, int NodeID, byte[] result, String PortType) {
        return 0;
    }

    @Implementation
    protected int TSP_GetServerListOrg(String ZSID, int GroupID, byte[] result) {
        return 0;
    }

    /** Called as (buffer size, buffer): the file's length, copied when it fits; -1 without the file. */
    @Implementation
    protected int TSP_GetServerFromFile(int GroupID, byte[] result) {
        String folder = PbEngineStandIn.modulePath(PbEngineStandIn.TRADE_SPEED);
        if (folder == null) {
            return -1;
        }
        File file = new File(folder, NODES_FILE);
        if (!file.isFile()) {
            return -1;
        }
        try {
            byte[] data = read(file);
            PbEngineStandIn.copy(result, GroupID, data);
            return data.length;
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected int TSP_SetDefaultNode(String ZSID, int GroupID) {
        synchronized (defaultNodes) {
            defaultNodes.put(ZSID, GroupID);
        }
        return 0;
    }

    @Implementation
    protected int TSP_GetDefaultNode(String ZSID) {
        synchronized (defaultNodes) {
            Integer node = defaultNodes.get(ZSID);
            return node == null ? 0 : node;
        }
    }

    @Implementation
    protected int TSP_SetConLastServer(String ZSID, String LastServer) {
        return 0;
    }

    @Implementation
    protected int TSP_SpeedTest(String ZSID, int GroupID, int iSpeed) {
        return 0;
    }

    @Implementation
    protected int TSP_GetCurrentNode(String ZSID) {
        synchronized (currentNodes) {
            Integer node = currentNodes.get(ZSID);
            return node == null ? 0 : node;
        }
    }

    @Implementation
    protected int TSP_SetCurrentNode(String ZSID, int iNode, boolean IsRepeate) {
        synchronized (currentNodes) {
            currentNodes.put(ZSID, iNode);
        }
        return 0;
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1;) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}

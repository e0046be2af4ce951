// Stand-in for the video server that the video SDK logs in to: holds the accounts, service queues and agents that a run hands it.
package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.qualerex.cloudroomvideosdk.model.QueueInfo;
import com.qualerex.cloudroomvideosdk.model.QueuingInfo;
import com.qualerex.cloudroomvideosdk.model.VideoSessionInfo;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server's data for one run: accounts, queues and the agents who serve them, put in by a test
 * or the start command; nothing is held until the run puts it in. The server stands on this
 * machine: a login reaches it only at an address on 127.0.0.1. An agent, when the run has it call
 * the next user, calls in the first user waiting in its queue, into a new meeting of the two; the
 * call ends when the user rejects or hangs it up or logs out.
 */
public final class QualerexVideoServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SecureRandom random = new SecureRandom();

    private static final Map<String, String> accounts = new HashMap<>();
    /** Each queue's waiting users, first come first, with the time each began to wait. */
    private static final Map<Integer, LinkedHashMap<String, Long>> queues = new LinkedHashMap<>();
    /** Each agent's queue. */
    private static final Map<String, Integer> agents = new LinkedHashMap<>();
    private static final Map<String, Call> calls = new HashMap<>();
    private static int meetingCount;
    private static int callCount;

    /** A call of an agent to a user, and the meeting it opens. */
    private static final class Call {
        final String callID;
        final String agentID;
        final String userID;
        final MeetInfo meeting = new MeetInfo();
        boolean accepted;

        Call(String callID, String agentID, String userID) {
            this.callID = callID;
            this.agentID = agentID;
            this.userID = userID;
        }
    }

    private QualerexVideoServer() {
    }

    // ---- what a run hands the server ----

    /** An account that SDKs log in with (LoginDat's authAcnt) and its password. */
    public static synchronized void putAccount(String account, String password) {
        accounts.put(account, password);
    }

    /** A service queue, empty. */
    public static synchronized void putQueue(int queID) {
        if (!queues.containsKey(queID)) {
            queues.put(queID, new LinkedHashMap<String, Long>());
        }
    }

    /** An agent serving queue queID. */
    public static synchronized void putAgent(String agentID, int queID) {
        if (!queues.containsKey(queID)) {
            throw new IllegalStateException("no queue " + queID);
        }
        agents.put(agentID, queID);
    }

    /**
     * The agent, when in no call, calls in the first user waiting in its queue, into a new meeting.
     *
     * @return the called user, or null when the agent is in a call or nobody waits
     */
    public static String callNext(String agentID) {
        Call call;
        synchronized (QualerexVideoServer.class) {
            Integer queID = agents.get(agentID);
            if (queID == null) {
                throw new IllegalStateException("no agent " + agentID);
            }
            LinkedHashMap<String, Long> waiting = queues.get(queID);
            if (waiting.isEmpty() || inCall(agentID)) {
                return null;
            }
            String userID = waiting.keySet().iterator().next();
            waiting.remove(userID);
            callCount++;
            call = new Call(agentID + "_call" + callCount, agentID, userID);
            meetingCount++;
            call.meeting.ID = meetingCount;
            call.meeting.pswd = String.valueOf(100000 + random.nextInt(900000));
            calls.put(call.callID, call);
        }
        // the called user's SDK hears of it outside the server's lock
        MeetInfo meeting = new MeetInfo();
        meeting.ID = call.meeting.ID;
        meeting.pswd = call.meeting.pswd;
        QualerexVideoMgr.getInstance().callIn(call.userID, call.callID, meeting, agentID);
        return call.userID;
    }

    /** Forgets everything the run handed in, the queued users and the calls. */
    public static synchronized void reset() {
        accounts.clear();
        queues.clear();
        agents.clear();
        calls.clear();
    }

    // ---- what the SDK asks ----

    /**
     * Checks a login at serverAddr: the server answers only on this machine, and only to an
     * account it holds whose password's MD5 digest (as hex) is the one the login gives.
     */
    static synchronized CRVIDEOSDK_ERR_DEF login(String serverAddr, LoginDat loginDat) {
        if (!onThisMachine(serverAddr)) {
            return CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOSERVER_RSP;
        }
        String password = loginDat.authAcnt == null ? null : accounts.get(loginDat.authAcnt);
        if (password == null || !md5(password).equalsIgnoreCase(String.valueOf(loginDat.authPswd))) {
            return CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_ANCTPSWD_ERR;
        }
        return CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
    }

    /** The user leaves the queues and ends its calls. */
    static synchronized void logout(String userID) {
        leaveQueues(userID);
        Iterator<Call> it = calls.values().iterator();
        while (it.hasNext()) {
            if (it.next().userID.equals(userID)) {
                it.remove();
            }
        }
    }

    static synchronized ArrayList<QueueInfo> queueInfos() {
        ArrayList<QueueInfo> infos = new ArrayList<>();
        for (Integer queID : queues.keySet()) {
            QueueInfo info = new QueueInfo();
            info.queID = queID;
            infos.add(info);
        }
        return infos;
    }

    /**
     * Puts the user at the end of queue queID.
     *
     * @return false when the server has no such queue
     */
    static synchronized boolean startQueuing(String userID, int queID) {
        LinkedHashMap<String, Long> waiting = queues.get(queID);
        if (waiting == null) {
            return false;
        }
        leaveQueues(userID);
        waiting.put(userID, System.currentTimeMillis());
        return true;
    }

    static synchronized void stopQueuing(String userID) {
        leaveQueues(userID);
    }

    /** Where the user waits: the queue, the place (1 is next) and the seconds waited; or null. */
    static synchronized QueuingInfo queuingInfo(String userID) {
        for (Map.Entry<Integer, LinkedHashMap<String, Long>> queue : queues.entrySet()) {
            int position = 0;
            for (Map.Entry<String, Long> waiting : queue.getValue().entrySet()) {
                position++;
                if (waiting.getKey().equals(userID)) {
                    QueuingInfo info = new QueuingInfo();
                    info.queID = queue.getKey();
                    info.position = position;
                    info.queuingTime = (int) ((System.currentTimeMillis() - waiting.getValue()) / 1000);
                    return info;
                }
            }
        }
        return null;
    }

    /** The call the user is in, or null. */
    static synchronized VideoSessionInfo sessionInfo(String userID) {
        for (Call call : calls.values()) {
            if (call.userID.equals(userID)) {
                VideoSessionInfo info = new VideoSessionInfo();
                info.meetingID = call.meeting.ID;
                info.callID = call.callID;
                info.peerID = call.agentID;
                return info;
            }
        }
        return null;
    }

    /** @return false when callID is no call to this user */
    static synchronized boolean acceptCall(String userID, String callID) {
        Call call = calls.get(callID);
        if (call == null || !call.userID.equals(userID)) {
            return false;
        }
        call.accepted = true;
        return true;
    }

    /**
     * Ends the user's call callID, rejected or hung up.
     *
     * @return false when callID is no call to this user
     */
    static synchronized boolean endCall(String userID, String callID) {
        Call call = calls.get(callID);
        if (call == null || !call.userID.equals(userID)) {
            return false;
        }
        calls.remove(callID);
        return true;
    }

    /** Whether the user may enter meeting meetID with password: that of an accepted call of theirs. */
    static synchronized boolean mayEnterMeeting(String userID, int meetID, String password) {
        for (Call call : calls.values()) {
            if (call.accepted && call.userID.equals(userID) && call.meeting.ID == meetID
                    && call.meeting.pswd.equals(password)) {
                return true;
            }
        }
        return false;
    }

    // ---- the server's own work ----

    private static void leaveQueues(String userID) {
        for (LinkedHashMap<String, Long> waiting : queues.values()) {
            waiting.remove(userID);
        }
    }

    private static boolean inCall(String agentID) {
        for (Call call : calls.values()) {
            if (call.agentID.equals(agentID)) {
                return true;
            }
        }
        return false;
    }

    private static boolean onThisMachine(String serverAddr) {
        if (serverAddr == null) {
            return false;
        }
        int colon = serverAddr.indexOf(':');
        String host = colon < 0 ? serverAddr : serverAddr.substring(0, colon);
        return "127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

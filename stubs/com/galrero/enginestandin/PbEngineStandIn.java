// Stand-in for the native quote, trade, cloud-order and update engines: holds what the run hands it and answers through the module callbacks.
package com.galrero.enginestandin;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The engines' data for one run: markets, instruments, quotes and trade accounts put in by a test
 * or the start command. Nothing is held until the run puts it in. Answers go out on one delivery
 * thread, the way the native engines answer from their network thread.
 */
public final class PbEngineStandIn {

    static final String HQ = "hq";
    static final String HQ_SPEED = "hqspeed";
    static final String TRADE = "trade";
    static final String TRADE_SPEED = "tradespeed";
    static final String UPDATE = "update";
    static final String YUNTZ = "yuntz";

    /** The in-process servers' address, reported where the engines report a connected server. */
    static final String LOCAL_ADDRESS = "127.0.0.1";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final Map<String, Integer> moduleIds = new HashMap<String, Integer>();
    private static final Map<String, PbModuleCallbackInterface> callbacks = new HashMap<String, PbModuleCallbackInterface>();
    private static final Map<String, String> modulePaths = new HashMap<String, String>();

    private static final Map<Integer, JSONObject> markets = new LinkedHashMap<Integer, JSONObject>();
    private static final Map<Integer, Map<String, JSONObject>> instruments = new LinkedHashMap<Integer, Map<String, JSONObject>>();
    private static final Map<String, JSONObject> quotes = new LinkedHashMap<String, JSONObject>();
    private static final Map<String, JSONObject> trends = new HashMap<String, JSONObject>();
    private static final Map<String, JSONObject> histories = new HashMap<String, JSONObject>();
    private static final Map<String, JSONArray> ticks = new HashMap<String, JSONArray>();
    private static final Map<String, JSONObject> options = new LinkedHashMap<String, JSONObject>();
    private static final Map<String, String> configFiles = new LinkedHashMap<String, String>();
    private static final Set<String> subscriptions = new LinkedHashSet<String>();
    private static final Map<String, Account> accounts = new HashMap<String, Account>();
    private static final Map<Integer, Session> sessions = new LinkedHashMap<Integer, Session>();

    private static final AtomicInteger requestNumbers = new AtomicInteger();
    private static final AtomicInteger connectionIds = new AtomicInteger();

    private static String hqLogin;
    private static boolean hqConnected;
    private static JSONObject appUpdate;

    private static final ExecutorService delivery = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "PbEngineStandIn");
            thread.setDaemon(true);
            return thread;
        }
    });

    private PbEngineStandIn() {
    }

    // ---- what a run hands the engines ----

    /** A market of the quote server; its groups are handed with putGroup. */
    public static synchronized void putMarket(int marketId, String code, String name) {
        JSONObject market = new JSONObject();
        market.put("ID", String.valueOf(marketId));
        market.put("Code", code);
        market.put("Name", name);
        market.put("Group", new JSONArray());
        markets.put(marketId, market);
    }

    /**
     * A group of a market, after the ones handed before it: its code, name and the flag that tells
     * the kind of its instruments (read by PbDataTools, for example 205 a bond repo). The
     * instruments put after it, until the next group of the market, are placed in it.
     */
    public static synchronized void putGroup(int marketId, String code, String name, int flag) {
        JSONObject market = markets.get(marketId);
        if (market == null) {
            throw new IllegalStateException("no market " + marketId);
        }
        JSONObject group = new JSONObject();
        group.put("Code", code);
        group.put("Name", name);
        group.put("Flag", String.valueOf(flag));
        ((JSONArray) market.get("Group")).add(group);
    }

    /**
     * An instrument of a market's name table, placed in the market's group handed last ("17" its
     * offset among the market's groups); one put before any group of its market has none.
     */
    public static synchronized void putInstrument(int marketId, String code, String name, int priceDecimal,
            int priceRate, int volumeUnit, int multiplier) {
        JSONObject item = new JSONObject();
        item.put("10", code);
        item.put("3", name);
        item.put("14", String.valueOf(priceDecimal));
        item.put("15", String.valueOf(volumeUnit));
        item.put("16", String.valueOf(priceRate));
        JSONObject market = markets.get(marketId);
        int groups = market == null ? 0 : ((JSONArray) market.get("Group")).size();
        if (groups > 0) {
            item.put("17", String.valueOf(groups - 1));
        }
        item.put("19", String.valueOf(multiplier));
        Map<String, JSONObject> table = instruments.get(marketId);
        if (table == null) {
            table = new LinkedHashMap<String, JSONObject>();
            instruments.put(marketId, table);
        }
        table.put(code, item);
    }

    /**
     * The latest quote of an instrument, its fields under the quote protocol's numbers (for
     * example "29" last price, "23" last close, "35" volume). A subscribed instrument is pushed.
     */
    public static void putQuote(int marketId, String code, String fieldsJson) {
        JSONObject quote = parseObject(fieldsJson);
        quote.put("10", code);
        quote.put("11", String.valueOf(marketId));
        boolean subscribed;
        synchronized (PbEngineStandIn.class) {
            quotes.put(key(marketId, code), quote);
            subscribed = hqConnected && subscriptions.contains(key(marketId, code));
        }
        if (subscribed) {
            JSONArray data = new JSONArray();
            data.add(quote);
            push(HQ, 0, 10, dataJson(data));
        }
    }

    /**
     * Today's trend of an instrument: the one Data entry of a trend answer, for example
     * {"20":trade date,"23":last close,"TrendSize":[{"22":time,"29":price,"35":volume}]}.
     */
    public static synchronized void putTrend(int marketId, String code, String dataJson) {
        trends.put(key(marketId, code), parseObject(dataJson));
    }

    /**
     * The K-line history of an instrument for one period (the history type the app asks: 0 day,
     * 5 week, 6 month, 1/2/3 minute bases): the one Data entry of a history answer, for example
     * {"KLineSize":[{"21":date,"26":open,"27":high,"28":low,"34":close}]}.
     */
    public static synchronized void putHistory(int marketId, String code, int period, String dataJson) {
        histories.put(key(marketId, code) + ":" + period, parseObject(dataJson));
    }

    /**
     * The day's ticks of an instrument, oldest first: a JSON array of
     * {"21":date,"22":time,"29":price,"35":the day's volume so far,"45":direction}.
     */
    public static synchronized void putTicks(int marketId, String code, String ticksJson) {
        Object parsed = JSONValue.parse(ticksJson);
        ticks.put(key(marketId, code), parsed instanceof JSONArray ? (JSONArray) parsed : new JSONArray());
    }

    /**
     * The base data of an option (its fields under the option protocol's numbers, for example
     * "3001" underlying as code.marketCode, "3003" type, "3004" strike price, "3005" expiry date,
     * "3007" call or put), answered to the base data query of its market.
     */
    public static synchronized void putOption(int marketId, String code, String fieldsJson) {
        JSONObject option = parseObject(fieldsJson);
        option.put("10", code);
        option.put("11", String.valueOf(marketId));
        options.put(key(marketId, code), option);
    }

    /**
     * A file of the quote server's file folder, by its name (for example "1000.ini", the main
     * futures contracts), that a config file query naming it downloads.
     */
    public static synchronized void putConfigFile(String name, String text) {
        configFiles.put(name, text);
    }

    /** A trade account; loginFieldsJson holds the login answer's fields (for example "74" name). */
    public static synchronized void putAccount(String account, String password, String loginFieldsJson) {
        accounts.put(account, new Account(password, parseObject(loginFieldsJson)));
    }

    /** The rows (a JSON array) that an account's queries with this function number answer. */
    public static synchronized void putTradeRows(String account, int functionNo, String rowsJson) {
        Account holder = accounts.get(account);
        if (holder == null) {
            throw new IllegalStateException("no account " + account);
        }
        Object rows = JSONValue.parse(rowsJson);
        holder.rows.put(functionNo, rows instanceof JSONArray ? (JSONArray) rows : new JSONArray());
    }

    /**
     * An update of the app that the update server offers: its version as the server names it
     * (for example "5.3.20.0.1", the app's four parts and a build), its notes and the address of
     * its package, on this machine.
     */
    public static synchronized void putAppUpdate(String version, String notes, String address) {
        appUpdate = new JSONObject();
        appUpdate.put("RemoteVer", version);
        appUpdate.put("VersionNote", notes);
        appUpdate.put("Info", address);
    }

    /**
     * The account's last request of the function as the app sent it (an order 6021, a cancel 6022,
     * or a request with fields such as an auto-exercise setting 6110), or null.
     */
    public static synchronized String lastRequest(String account, int functionNo) {
        Account holder = accounts.get(account);
        return holder == null ? null : holder.requests.get(functionNo);
    }

    /** Forgets everything the run handed in, the logins and the quote connection. */
    public static synchronized void reset() {
        markets.clear();
        instruments.clear();
        quotes.clear();
        trends.clear();
        histories.clear();
        ticks.clear();
        options.clear();
        configFiles.clear();
        subscriptions.clear();
        accounts.clear();
        sessions.clear();
        hqLogin = null;
        hqConnected = false;
        appUpdate = null;
        PbCloudStandIn.reset();
    }

    // ---- module wiring ----

    static synchronized void attach(String module, int moduleId, PbModuleCallbackInterface callback, String path) {
        moduleIds.put(module, moduleId);
        callbacks.put(module, callback);
        modulePaths.put(module, path);
    }

    static synchronized String modulePath(String module) {
        return modulePaths.get(module);
    }

    static int nextRequestNo() {
        return requestNumbers.incrementAndGet();
    }

    /** A reply to a request, as the engine's DataAllReturn. */
    static void answer(final String module, final int reservId, final int owner, final int receiver,
            final int requestNo, final int functionNo, final long errorCode, final String json) {
        final PbModuleCallbackInterface callback;
        final int moduleId;
        synchronized (PbEngineStandIn.class) {
            callback = callbacks.get(module);
            moduleId = moduleIds.containsKey(module) ? moduleIds.get(module) : 0;
        }
        if (callback == null) {
            return;
        }
        delivery.execute(new Runnable() {
            @Override
            public void run() {
                callback.DataAllReturn(moduleId, reservId, owner, receiver, requestNo, functionNo, errorCode, 1,
                        bytes(json).length, json);
            }
        });
    }

    static void push(final String module, final int reservId, final int functionNo, final String json) {
        final PbModuleCallbackInterface callback;
        final int moduleId;
        synchronized (PbEngineStandIn.class) {
            callback = callbacks.get(module);
            moduleId = moduleIds.containsKey(module) ? moduleIds.get(module) : 0;
        }
        if (callback == null) {
            return;
        }
        delivery.execute(new Runnable() {
            @Override
            public void run() {
                callback.DataPush(moduleId, reservId, functionNo, bytes(json).length, json);
            }
        });
    }

    static void status(final String module, final int reservId, final int status, final String json) {
        final PbModuleCallbackInterface callback;
        final int moduleId;
        synchronized (PbEngineStandIn.class) {
            callback = callbacks.get(module);
            moduleId = moduleIds.containsKey(module) ? moduleIds.get(module) : 0;
        }
        if (callback == null) {
            return;
        }
        delivery.execute(new Runnable() {
            @Override
            public void run() {
                callback.ModuleCurStatus(moduleId, reservId, status, bytes(json).length, json);
            }
        });
    }

    // ---- quote server ----

    /** Connecting walks the statuses the app waits for: connecting, connected, markets, codes, ready. */
    static void connectHQ(String loginJson) {
        JSONArray marketIds = new JSONArray();
        synchronized (PbEngineStandIn.class) {
            hqLogin = loginJson;
            hqConnected = true;
            for (Integer marketId : markets.keySet()) {
                marketIds.add(String.valueOf(marketId));
            }
        }
        JSONObject marketList = new JSONObject();
        marketList.put("Markets", marketIds);
        status(HQ, 0, 2, "");
        status(HQ, 0, 3, "");
        status(HQ, 0, 4, marketList.toJSONString());
        status(HQ, 0, 5, marketList.toJSONString());
        status(HQ, 0, 20, "");
    }

    static synchronized String hqLogin() {
        return hqLogin;
    }

    static synchronized void disconnectHQ() {
        hqConnected = false;
    }

    static synchronized boolean isHQConnected() {
        return hqConnected;
    }

    static synchronized JSONObject market(int marketId) {
        JSONObject market = markets.get(marketId);
        if (market == null) {
            return null;
        }
        JSONObject copy = new JSONObject(market);
        JSONArray groups = new JSONArray();
        groups.addAll((JSONArray) market.get("Group"));
        copy.put("Group", groups);
        Map<String, JSONObject> table = instruments.get(marketId);
        copy.put("MaxNumber", String.valueOf(table == null ? 0 : table.size()));
        return copy;
    }

    static synchronized List<JSONObject> instruments(int marketId) {
        Map<String, JSONObject> table = instruments.get(marketId);
        return table == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(table.values());
    }

    /** The held quotes of these instruments; a null code stands for every quote of its market. */
    static synchronized JSONArray quotes(List<String[]> marketCodes) {
        JSONArray found = new JSONArray();
        for (String[] marketCode : marketCodes) {
            if (marketCode[1] == null) {
                for (JSONObject quote : quotes.values()) {
                    if (marketCode[0].equals(quote.getAsString("11"))) {
                        found.add(quote);
                    }
                }
            } else {
                JSONObject quote = quotes.get(marketCode[0] + ":" + marketCode[1]);
                if (quote != null) {
                    found.add(quote);
                }
            }
        }
        return found;
    }

    /** The held trend of an instrument as answer Data: one entry, or none when none was handed in. */
    static synchronized JSONArray trend(int marketId, String code) {
        return entry(trends.get(key(marketId, code)));
    }

    static synchronized JSONArray history(int marketId, String code, int period) {
        return entry(histories.get(key(marketId, code) + ":" + period));
    }

    /** The last count ticks held for an instrument, oldest first (all of them when count is not above 0). */
    static synchronized JSONArray ticks(int marketId, String code, int count) {
        JSONArray held = ticks.get(key(marketId, code));
        JSONArray last = new JSONArray();
        if (held != null) {
            last.addAll(held.subList(count > 0 ? Math.max(0, held.size() - count) : 0, held.size()));
        }
        return last;
    }

    /** The held options of these markets, in the order they were handed in. */
    static synchronized JSONArray options(List<String> marketIds) {
        JSONArray found = new JSONArray();
        for (JSONObject option : options.values()) {
            if (marketIds.contains(option.getAsString("11"))) {
                found.add(option);
            }
        }
        return found;
    }

    /**
     * The held files, by name, that an asked file name matches: its part after the server's folder
     * ("..\block\1000.ini" names 1000.ini), where "*.ini" stands for every held .ini file.
     */
    static synchronized Map<String, String> configFiles(String askedName) {
        String name = askedName == null ? "" : askedName.substring(Math.max(askedName.lastIndexOf('\\'),
                askedName.lastIndexOf('/')) + 1);
        Map<String, String> found = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> file : configFiles.entrySet()) {
            if (name.startsWith("*") ? file.getKey().endsWith(name.substring(1)) : file.getKey().equals(name)) {
                found.put(file.getKey(), file.getValue());
            }
        }
        return found;
    }

    private static JSONArray entry(JSONObject held) {
        JSONArray data = new JSONArray();
        if (held != null) {
            data.add(held);
        }
        return data;
    }

    static synchronized void subscribe(List<String[]> marketCodes, boolean subscribe) {
        for (String[] marketCode : marketCodes) {
            if (marketCode[1] == null) {
                continue;
            }
            if (subscribe) {
                subscriptions.add(marketCode[0] + ":" + marketCode[1]);
            } else {
                subscriptions.remove(marketCode[0] + ":" + marketCode[1]);
            }
        }
    }

    // ---- trade server ----

    /**
     * Opens a connection and answers its login (function 6011) with the account's login fields, or
     * with error -1 when the account is unknown or the password differs. Returns the connection id.
     */
    static int login(int owner, int receiver, String loginType, String accountType, String account, String password) {
        int cid = connectionIds.incrementAndGet();
        int requestNo = nextRequestNo();
        JSONObject reply = new JSONObject();
        synchronized (PbEngineStandIn.class) {
            Account holder = accounts.get(account);
            if (holder == null || !holder.password.equals(password)) {
                reply.put("1", "-1");
                reply.put("2", "账号或密码错误");
            } else {
                Session session = new Session(account, loginType, accountType);
                JSONArray data = new JSONArray();
                data.add(holder.loginFields);
                reply.put("1", "0");
                reply.put("data", data);
                session.answers.put(6011, reply.toJSONString());
                sessions.put(cid, session);
            }
        }
        answer(TRADE, cid, owner, receiver, requestNo, 6011, errorCode(reply), reply.toJSONString());
        return cid;
    }

    static synchronized boolean isLoggedIn(int cid) {
        return sessions.containsKey(cid);
    }

    /** Whether an account is logged in on some connection with this login type. */
    static synchronized boolean hasLogin(String account, String loginType) {
        for (Session session : sessions.values()) {
            if (session.account.equals(account) && session.loginType.equals(loginType)) {
                return true;
            }
        }
        return false;
    }

    static synchronized void logout(int cid) {
        sessions.remove(cid);
    }

    /**
     * A query on a logged-in connection: answered with the rows the run handed for the account and
     * function (none handed means none held). Returns the request number, or -1 when not logged in.
     */
    static int query(int owner, int receiver, int cid, int functionNo) {
        JSONObject reply = new JSONObject();
        synchronized (PbEngineStandIn.class) {
            Session session = sessions.get(cid);
            if (session == null) {
                return -1;
            }
            JSONArray rows = accounts.get(session.account).rows.get(functionNo);
            reply.put("1", "0");
            reply.put("data", rows == null ? new JSONArray() : rows);
            session.answers.put(functionNo, reply.toJSONString());
        }
        int requestNo = nextRequestNo();
        answer(TRADE, cid, owner, receiver, requestNo, functionNo, 0, reply.toJSONString());
        return requestNo;
    }

    /**
     * A request with fields (WTRequest): kept as the account's last of its function, then answered
     * as a query. Returns the request number, or -1 when not logged in.
     */
    static int request(int owner, int receiver, int cid, int functionNo, String request) {
        synchronized (PbEngineStandIn.class) {
            Session session = sessions.get(cid);
            if (session == null) {
                return -1;
            }
            accounts.get(session.account).requests.put(functionNo, request);
        }
        return query(owner, receiver, cid, functionNo);
    }

    /**
     * An order or a cancel: the stand-in routes no orders, so it keeps the request and answers
     * with the rows the run handed for the function, or with error -1 when it holds none.
     */
    static int order(int owner, int receiver, int cid, int functionNo, String request) {
        JSONObject reply = new JSONObject();
        synchronized (PbEngineStandIn.class) {
            Session session = sessions.get(cid);
            if (session == null) {
                return -1;
            }
            accounts.get(session.account).requests.put(functionNo, request);
            JSONArray rows = accounts.get(session.account).rows.get(functionNo);
            if (rows == null) {
                reply.put("1", "-1");
                reply.put("2", "本机交易服务不接受委托");
            } else {
                reply.put("1", "0");
                reply.put("data", rows);
            }
            session.answers.put(functionNo, reply.toJSONString());
        }
        int requestNo = nextRequestNo();
        answer(TRADE, cid, owner, receiver, requestNo, functionNo, errorCode(reply), reply.toJSONString());
        return requestNo;
    }

    /**
     * Logs a connection in again after it dropped: answers its held login (6011) once more.
     * Returns the connection id, or -1 when it is not logged in.
     */
    static int relogin(int owner, int receiver, int cid) {
        String login = lastAnswer(cid, 6011);
        if (login == null) {
            return -1;
        }
        answer(TRADE, cid, owner, receiver, nextRequestNo(), 6011, 0, login);
        return cid;
    }

    /**
     * A password change (6023): "253" the old password, "166" the new one. The account keeps the
     * new one when the old one is its password, and the change is refused otherwise.
     */
    static int changePassword(int owner, int receiver, int cid, String requestJson) {
        JSONObject request = parseObject(requestJson);
        JSONObject reply = new JSONObject();
        synchronized (PbEngineStandIn.class) {
            Session session = sessions.get(cid);
            if (session == null) {
                return -1;
            }
            Account holder = accounts.get(session.account);
            if (holder.password.equals(request.getAsString("253")) && request.getAsString("166") != null) {
                holder.password = request.getAsString("166");
                reply.put("1", "0");
            } else {
                reply.put("1", "-1");
                reply.put("2", "原密码错误");
            }
            session.answers.put(6023, reply.toJSONString());
        }
        int requestNo = nextRequestNo();
        answer(TRADE, cid, owner, receiver, requestNo, 6023, errorCode(reply), reply.toJSONString());
        return requestNo;
    }

    /**
     * A login that proceeds: the engine now has the account's positions (6014), orders (6019) and
     * deals (6013), held from the rows the run handed, and tells the pages with a 56004 push of each
     * kind ("223" 5, 1, 3), after which they read them; it pushes the account's shareholder accounts
     * (6040) as they are. Returns 0, or -1 when not logged in.
     */
    static int proceed(int cid) {
        int[][] kinds = {{6014, 5}, {6019, 1}, {6013, 3}, {6040, 0}};
        synchronized (PbEngineStandIn.class) {
            Session session = sessions.get(cid);
            if (session == null) {
                return -1;
            }
            for (int[] kind : kinds) {
                JSONArray rows = accounts.get(session.account).rows.get(kind[0]);
                JSONObject reply = new JSONObject();
                reply.put("1", "0");
                reply.put("data", rows == null ? new JSONArray() : rows);
                session.answers.put(kind[0], reply.toJSONString());
            }
        }
        for (int[] kind : kinds) {
            if (kind[1] == 0) {
                push(TRADE, cid, kind[0], lastAnswer(cid, kind[0]));
            } else {
                JSONObject note = new JSONObject();
                note.put("223", String.valueOf(kind[1]));
                push(TRADE, cid, 56004, note.toJSONString());
            }
        }
        return 0;
    }

    /** The last answer of a function on a connection, or null. */
    static synchronized String lastAnswer(int cid, int functionNo) {
        Session session = sessions.get(cid);
        return session == null ? null : session.answers.get(functionNo);
    }

    /** {"Count":n,"Accinfo":[{"CID":..,"LoginType":..,...}]} of the logged-in connections. */
    static synchronized String loginList() {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Session> entry : sessions.entrySet()) {
            list.add(loginDetail(entry.getKey(), entry.getValue()));
        }
        JSONObject result = new JSONObject();
        result.put("Count", list.size());
        result.put("Accinfo", list);
        return result.toJSONString();
    }

    static synchronized String loginDetail(int cid) {
        Session session = sessions.get(cid);
        return session == null ? null : loginDetail(cid, session).toJSONString();
    }

    private static JSONObject loginDetail(int cid, Session session) {
        JSONObject detail = new JSONObject();
        detail.put("CID", cid);
        detail.put("LoginType", session.loginType);
        detail.put("AccountType", session.accountType);
        detail.put("Account", session.account);
        detail.put("ServiceIP", LOCAL_ADDRESS);
        detail.put("Port", "0");
        return detail;
    }

    // ---- update server ----

    /** The held update of the app as a version list entry of type 0 (the app), or null. */
    static synchronized JSONObject appUpdate() {
        if (appUpdate == null) {
            return null;
        }
        JSONObject entry = new JSONObject(appUpdate);
        entry.put("Type", "0");
        entry.put("Method", "0");
        return entry;
    }

    // ---- helpers ----

    static byte[] bytes(String text) {
        return text == null ? new byte[0] : text.getBytes(UTF8);
    }

    static String text(byte[] data, int length) {
        if (data == null) {
            return "";
        }
        int end = Math.min(Math.max(length, 0), data.length);
        int zero = 0;
        while (zero < end && data[zero] != 0) {
            zero++;
        }
        return new String(data, 0, zero, UTF8);
    }

    /** Copies the text into the buffer when it fits in bufferLength bytes; true if it did. */
    static boolean copy(byte[] buffer, int bufferLength, byte[] data) {
        if (buffer == null || data.length > Math.min(buffer.length, bufferLength)) {
            return false;
        }
        System.arraycopy(data, 0, buffer, 0, data.length);
        if (data.length < buffer.length) {
            buffer[data.length] = 0;
        }
        return true;
    }

    /** The usual getter: copies when it fits and returns the full length either way. */
    static int fill(byte[] buffer, int bufferLength, String text) {
        byte[] data = bytes(text);
        copy(buffer, bufferLength, data);
        return data.length;
    }

    static String dataJson(JSONArray data) {
        JSONObject result = new JSONObject();
        result.put("Data", data);
        return result.toJSONString();
    }

    /** The whole number in text, or otherwise when there is none. */
    static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static JSONObject parseObject(String json) {
        Object parsed = json == null || json.isEmpty() ? null : JSONValue.parse(json);
        return parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
    }

    /** The answer code in field "1", the engines' error code of a reply. */
    private static long errorCode(JSONObject reply) {
        return Long.parseLong(reply.getAsString("1"));
    }

    private static String key(int marketId, String code) {
        return marketId + ":" + code;
    }

    private static final class Account {
        String password;
        final JSONObject loginFields;
        final Map<Integer, JSONArray> rows = new HashMap<Integer, JSONArray>();
        final Map<Integer, String> requests = new HashMap<Integer, String>();

        Account(String password, JSONObject loginFields) {
            this.password = password;
            this.loginFields = loginFields;
        }
    }

    private static final class Session {
        final String account;
        final String loginType;
        final String accountType;
        final Map<Integer, String> answers = new HashMap<Integer, String>();

        Session(String account, String loginType, String accountType) {
            this.account = account;
            this.loginType = loginType;
            this.accountType = accountType;
        }
    }
}

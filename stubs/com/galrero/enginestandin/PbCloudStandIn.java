// Stand-in for the broker's cloud servers that the app reaches over HTTP: the cloud certification's trade-token sign-in and the cloud condition-order service, on 127.0.0.1.
package com.galrero.enginestandin;

import com.galrero.uimanager.data.PbGlobalData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The cloud users of one run, put in by a test or the start command: a user signs in with the
 * trade token that the trade login hands the app (login field "7043"), and gets a session. The
 * condition-order service answers only that session (headers uid and sid): it binds trade
 * accounts that are logged in on this machine, and keeps, lists and cancels their condition
 * orders. Both listen at the addresses of the app's config centre ({@code reg.serverUrl} and
 * {@code condition.serverUrl}), which must be on 127.0.0.1.
 */
public final class PbCloudStandIn {

    /** Minutes a session lasts, as the sign-in reports it ("tokenActiveTime"). */
    private static final int SESSION_MINUTES = 120;

    private static final SecureRandom random = new SecureRandom();

    /** Trade token to the cloud user's login name. */
    private static final Map<String, String> users = new HashMap<String, String>();
    /** Login name to user id; ids are given in order from 1. */
    private static final Map<String, Long> userIds = new LinkedHashMap<String, Long>();
    /** Session token to user id. */
    private static final Map<String, Long> sessions = new HashMap<String, Long>();
    private static final Map<String, Binding> bindings = new LinkedHashMap<String, Binding>();
    private static final Map<String, JSONObject> conditions = new LinkedHashMap<String, JSONObject>();
    private static final Map<Integer, HttpServer> servers = new HashMap<Integer, HttpServer>();
    private static int bindingCount;
    private static int conditionCount;

    private PbCloudStandIn() {
    }

    private static final class Binding {
        final long userId;
        final String account;
        final String accountType;
        final String loginType;
        final String seatNum;

        Binding(long userId, String account, String accountType, String loginType, String seatNum) {
            this.userId = userId;
            this.account = account;
            this.accountType = accountType;
            this.loginType = loginType;
            this.seatNum = seatNum;
        }
    }

    // ---- what a run hands the servers ----

    /**
     * A cloud user who signs in with this trade token. The servers start listening at the app's
     * addresses, so the app must have started.
     */
    public static synchronized void putCloudUser(String loginName, String tradeToken) {
        users.put(tradeToken, loginName);
        if (!userIds.containsKey(loginName)) {
            userIds.put(loginName, (long) userIds.size() + 1);
        }
        serve(PbGlobalData.getInstance().getCloudCertifyRootUrl(), new CertifyHandler());
        serve(PbGlobalData.getInstance().getCloudTradeUrl(), new ConditionHandler());
    }

    /** Stops listening and forgets the users, sessions, bindings and orders. */
    static synchronized void reset() {
        for (HttpServer server : servers.values()) {
            server.stop(0);
        }
        servers.clear();
        users.clear();
        userIds.clear();
        sessions.clear();
        bindings.clear();
        conditions.clear();
    }

    /** Whether a user id and token are a session that the sign-in gave out. */
    static synchronized boolean isSession(String userId, String token) {
        Long id = token == null ? null : sessions.get(token);
        return id != null && String.valueOf(id).equals(userId);
    }

    private static void serve(String address, HttpHandler handler) {
        URI uri = URI.create(address);
        if (!PbEngineStandIn.LOCAL_ADDRESS.equals(uri.getHost()) || uri.getPort() <= 0) {
            throw new IllegalStateException("the app's cloud address is not on this machine: " + address);
        }
        HttpServer server = servers.get(uri.getPort());
        try {
            if (server == null) {
                server = HttpServer.create(new InetSocketAddress(PbEngineStandIn.LOCAL_ADDRESS, uri.getPort()), 0);
                server.start();
                servers.put(uri.getPort(), server);
            }
            server.createContext(uri.getPath(), handler);
        } catch (IllegalArgumentException alreadyServed) {
            // the same context from an earlier user of this run
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen at " + address, e);
        }
    }

    // ---- the certification's sign-in with a trade token ----

    private static final class CertifyHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            if (!"POST".equals(exchange.getRequestMethod()) || !path.endsWith("/tradeToken")) {
                reply(exchange, 404, "");
                return;
            }
            Map<String, String> form = form(body(exchange));
            JSONObject loginUser = new JSONObject();
            synchronized (PbCloudStandIn.class) {
                String loginName = users.get(form.get("tradeToken"));
                if (loginName == null) {
                    loginUser.put("returnFlag", -1);
                    loginUser.put("loginName", "交易令牌无效");
                } else {
                    byte[] bytes = new byte[16];
                    random.nextBytes(bytes);
                    StringBuilder token = new StringBuilder();
                    for (byte b : bytes) {
                        token.append(String.format("%02x", b & 0xff));
                    }
                    long userId = userIds.get(loginName);
                    sessions.put(token.toString(), userId);
                    loginUser.put("returnFlag", 0);
                    loginUser.put("token", token.toString());
                    loginUser.put("userId", userId);
                    loginUser.put("loginName", loginName);
                    loginUser.put("tokenBeginTime",
                            Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())));
                    loginUser.put("tokenActiveTime", SESSION_MINUTES);
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("loginUser", loginUser);
            reply(exchange, 200, answer.toJSONString());
        }
    }

    // ---- the condition-order service ----

    private static final class ConditionHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            // the path after the service root: android/<organisation>/<resource>
            String[] parts = uri.getPath().substring(exchange.getHttpContext().getPath().length()).split("/", 3);
            if (parts.length < 3) {
                reply(exchange, 404, "");
                return;
            }
            String resource = parts[2];
            Map<String, String> query = form(uri.getRawQuery());
            JSONObject request = PbEngineStandIn.parseObject(body(exchange));
            // asked of the trade server before this server's lock, which a reset holds after the trade server's
            boolean tradeLogin = request.getAsString("account") != null && request.getAsString("loginType") != null
                    && PbEngineStandIn.hasLogin(request.getAsString("account"), request.getAsString("loginType"));
            JSONObject answer;
            synchronized (PbCloudStandIn.class) {
                Long userId = sessions.get(exchange.getRequestHeaders().getFirst("sid"));
                if (userId == null || !String.valueOf(userId).equals(exchange.getRequestHeaders().getFirst("uid"))) {
                    answer = result("401", "云认证已失效，请重新登录");
                } else {
                    answer = answer(userId, method, resource, query, request, tradeLogin);
                }
            }
            reply(exchange, answer == null ? 404 : 200, answer == null ? "" : answer.toJSONString());
        }
    }

    private static JSONObject answer(long userId, String method, String resource, Map<String, String> query,
            JSONObject request, boolean tradeLogin) {
        if ("POST".equals(method) && "registration/detail".equals(resource)) {
            return result("0", "注册成功");
        }
        if ("GET".equals(method) && "binding/list".equals(resource)) {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Binding> entry : bindings.entrySet()) {
                Binding binding = entry.getValue();
                if (binding.userId == userId && binding.accountType.equalsIgnoreCase(query.get("accountType"))
                        && binding.loginType.equalsIgnoreCase(query.get("loginType"))
                        && (query.get("account") == null || binding.account.equalsIgnoreCase(query.get("account")))) {
                    list.add(bindingRow(entry.getKey(), binding));
                }
            }
            JSONObject answer = result("0", "");
            answer.put("result", list);
            return answer;
        }
        if ("POST".equals(method) && "binding/detail".equals(resource)) {
            return bind(userId, request, tradeLogin);
        }
        if (resource.startsWith("binding/detail/")) {
            String bindId = resource.substring("binding/detail/".length());
            Binding binding = bindings.get(bindId);
            if (binding == null || binding.userId != userId) {
                return result("-1", "未找到绑定关系");
            }
            if ("DELETE".equals(method)) {
                bindings.remove(bindId);
                return result("0", "解绑成功");
            }
            return "PUT".equals(method) ? result("0", "修改成功") : null;
        }
        if ("POST".equals(method) && "condition/detail".equals(resource)) {
            return saveCondition(userId, null, request);
        }
        if ("PUT".equals(method) && resource.startsWith("condition/detail/")) {
            return saveCondition(userId, resource.substring("condition/detail/".length()), request);
        }
        if ("GET".equals(method) && ("condition/undonelist".equals(resource) || "condition/donelist".equals(resource))) {
            return conditionList(userId, "condition/donelist".equals(resource), query);
        }
        if ("PUT".equals(method) && resource.startsWith("condition/status/")) {
            JSONObject condition = conditions.get(resource.substring("condition/status/".length()));
            if (condition == null || !isOwnBinding(userId, condition.getAsString("bindId"))) {
                return result("-1", "条件单不存在");
            }
            if (!"delete".equals(request.getAsString("command"))) {
                return result("-1", "不支持的操作");
            }
            conditions.remove(condition.getAsString("id"));
            return result("0", "删除成功");
        }
        return null;
    }

    /** A trade account is bound when it is logged in on this machine with that login type. */
    private static JSONObject bind(long userId, JSONObject request, boolean tradeLogin) {
        String account = request.getAsString("account");
        String loginType = request.getAsString("loginType");
        String accountType = request.getAsString("accountType");
        if (!tradeLogin || accountType == null) {
            return result("-1", "交易账号未登录");
        }
        String bindId = null;
        for (Map.Entry<String, Binding> entry : bindings.entrySet()) {
            Binding binding = entry.getValue();
            if (binding.userId == userId && binding.account.equalsIgnoreCase(account)
                    && binding.loginType.equalsIgnoreCase(loginType) && binding.accountType.equalsIgnoreCase(accountType)) {
                bindId = entry.getKey();
            }
        }
        if (bindId == null) {
            bindId = String.valueOf(++bindingCount);
            bindings.put(bindId, new Binding(userId, account, accountType, loginType, request.getAsString("seatNum")));
        }
        JSONObject answer = result("0", "绑定成功");
        answer.put("bindID", bindId);
        return answer;
    }

    /** A new condition order (id null) or a change of one; it must belong to one of the user's bindings. */
    private static JSONObject saveCondition(long userId, String id, JSONObject request) {
        String bindId = request.getAsString("bindID");
        if (!isOwnBinding(userId, bindId)) {
            return result("-1", "交易账号未绑定");
        }
        if (!(JSONValue.parse(String.valueOf(request.getAsString("conditionValue"))) instanceof JSONObject)) {
            return result("-1", "条件内容有误");
        }
        JSONObject condition;
        if (id == null) {
            condition = new JSONObject();
            condition.put("id", String.valueOf(++conditionCount));
            condition.put("userId", String.valueOf(userId));
            condition.put("status", "22");
            condition.put("source", "android");
            condition.put("createUser", String.valueOf(userId));
        } else {
            condition = conditions.get(id);
            if (condition == null || !isOwnBinding(userId, condition.getAsString("bindId"))) {
                return result("-1", "条件单不存在");
            }
            String status = request.getAsString("status");
            if ("22".equals(status) || "23".equals(status)) {
                condition.put("status", status);
            }
        }
        condition.put("bindId", bindId);
        condition.put("type", request.getAsString("type"));
        condition.put("subType", request.getAsString("subType"));
        condition.put("name", request.getAsString("name"));
        condition.put("contractname", request.getAsString("contractName"));
        condition.put("conditionValue", request.getAsString("conditionValue"));
        conditions.put(condition.getAsString("id"), condition);
        return result("0", id == null ? "新增成功" : "修改成功");
    }

    /**
     * The user's orders of a type, not yet triggered (running "22" or paused "23") or done
     * (triggered "24"), narrowed by binding, sub-type and contract code when the query gives them.
     */
    private static JSONObject conditionList(long userId, boolean done, Map<String, String> query) {
        JSONArray list = new JSONArray();
        for (JSONObject condition : conditions.values()) {
            String status = condition.getAsString("status");
            boolean isDone = "24".equals(status);
            if (isDone != done || !isOwnBinding(userId, condition.getAsString("bindId"))
                    || !condition.getAsString("type").equals(query.get("type"))
                    || !matches(query.get("bindId"), condition.getAsString("bindId"))
                    || !matches(query.get("subType"), condition.getAsString("subType"))
                    || !matches(query.get("contractCode"), contractCode(condition))) {
                continue;
            }
            list.add(condition);
        }
        JSONObject page = new JSONObject();
        page.put("list", list);
        JSONObject answer = result("0", "");
        answer.put("result", page);
        return answer;
    }

    private static String contractCode(JSONObject condition) {
        Object value = JSONValue.parse(condition.getAsString("conditionValue"));
        Object contracts = value instanceof JSONObject ? ((JSONObject) value).get("Contracts") : null;
        if (contracts instanceof JSONArray && !((JSONArray) contracts).isEmpty()
                && ((JSONArray) contracts).get(0) instanceof JSONObject) {
            return ((JSONObject) ((JSONArray) contracts).get(0)).getAsString("ContractCode");
        }
        return null;
    }

    private static boolean matches(String asked, String value) {
        return asked == null || asked.isEmpty() || asked.equalsIgnoreCase(value);
    }

    private static boolean isOwnBinding(long userId, String bindId) {
        Binding binding = bindId == null ? null : bindings.get(bindId);
        return binding != null && binding.userId == userId;
    }

    private static JSONObject bindingRow(String bindId, Binding binding) {
        JSONObject row = new JSONObject();
        row.put("bindID", bindId);
        row.put("loginType", binding.loginType);
        row.put("account", binding.account);
        row.put("type", binding.accountType);
        row.put("seatGroup", binding.seatNum);
        row.put("seatGroupName", "");
        return row;
    }

    private static JSONObject result(String code, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    // ---- HTTP ----

    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            data.write(buffer, 0, n);
        }
        return new String(data.toByteArray(), "UTF-8");
    }

    /** The fields of a form body or a query string. */
    private static Map<String, String> form(String text) throws UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return fields;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

// Stand-in for the SDK server (a plain stand-in, not the real thing): an HTTP server on loopback
// answering the SDK's requests (form field data, see entity.ParamsGenerate) from each request, state in memory; unpaid unless setPaid.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SdkServer {
    private static HttpServer sServer;
    private static String sBaseUrl = "";
    private static String sBasePath = "/";
    private static final Map<String, Integer> sCounts = new HashMap<String, Integer>();
    private static final Map<String, JSONObject> sLastRequests = new HashMap<String, JSONObject>();
    private static final Map<String, String> sChannelUsers = new HashMap<String, String>(); // channel token -> username
    private static final Map<String, String> sAccounts = new HashMap<String, String>(); // username -> password
    private static final Map<String, String> sBound = new HashMap<String, String>(); // "phone:"/"id_card:" + username -> value
    private static JSONObject sConfig;
    private static String sPaidAmount;
    private static boolean sPaySwitch;
    private static String sFilterExt1;
    private static int sOrderSeq;

    /** Serves on the loopback host and port of baseUrl, from defaults; if already started, reuses it. */
    public static synchronized void start(String baseUrl) {
        if (sServer != null) {
            return;
        }
        try {
            URL url = new URL(baseUrl);
            InetAddress host = InetAddress.getByName(url.getHost());
            if (!host.isLoopbackAddress()) {
                throw new IllegalArgumentException("loopback only: " + baseUrl);
            }
            sBaseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
            sBasePath = new URL(sBaseUrl).getPath();
            HttpServer server = null;
            for (int i = 0; server == null; i++) {
                try {
                    server = HttpServer.create(new InetSocketAddress(host, url.getPort()), 0);
                } catch (BindException e) {
                    if (i == 40) {
                        throw e;
                    }
                    if (i == 0) {
                        // Another class loader of this JVM (another Robolectric sandbox) may serve
                        // the port with its own copy of this class: ask it to let go.
                        new URL(sBaseUrl + "__release?pid=" + ProcessHandle.current().pid()).openStream().close();
                    }
                    Thread.sleep(50);
                }
            }
            reset();
            server.createContext(sBasePath, new Handler());
            server.start();
            sServer = server;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("SdkServer cannot start on " + baseUrl, e);
        }
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    /** Clears all state; the config and switches go back to their defaults. */
    public static synchronized void reset() {
        sCounts.clear();
        sLastRequests.clear();
        sChannelUsers.clear();
        sAccounts.clear();
        sBound.clear();
        sPaidAmount = null;
        sPaySwitch = false;
        sFilterExt1 = "0";
        sOrderSeq = 0;
        try {
            sConfig = new JSONObject().put("enter_url", sBaseUrl + "page/login").put("adult_verify", "0")
                    .put("buoy", "1").put("native", "0").put("channel_offline", 0).put("login_swift", "1")
                    .put("update_switch", 0).put("version_code", 1).put("download_url", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The config that sdk_config serves; tests may change its fields. Emptied, sdk_config answers an error. */
    public static synchronized JSONObject config() {
        return sConfig;
    }

    /** pay_status_query answers paid with this amount (yuan); null: unpaid. */
    public static synchronized void setPaid(String amount) {
        sPaidAmount = amount;
    }

    public static synchronized void setPaySwitch(boolean on) {
        sPaySwitch = on;
    }

    public static synchronized void setFilterExt1(String ext1) {
        sFilterExt1 = ext1;
    }

    /** Adds an account with a password, as register would. */
    public static synchronized void addAccount(String username, String password) {
        sAccounts.put(username, password);
    }

    /** The last form field data sent to this method; null if none. */
    public static synchronized JSONObject lastRequest(String method) {
        return sLastRequests.get(method);
    }

    public static synchronized int count(String method) {
        Integer n = sCounts.get(method);
        return n == null ? 0 : n;
    }

    /** The 4096 bytes served for download/<name>. */
    public static byte[] apkBytes(String name) {
        byte[] bytes = new byte[4096];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (name.hashCode() * 31 + i * 7 + (i >> 8));
        }
        return bytes;
    }

    private static synchronized JSONObject answer(String method, JSONObject req, HttpExchange exchange) throws JSONException {
        sCounts.put(method, count(method) + 1);
        sLastRequests.put(method, req);
        String username = req.optString("username");
        switch (method) {
            case "combine_sdk_login": {
                JSONObject data = req.optJSONObject("data");
                String token = data == null ? "" : data.optString("access_token");
                if (token.isEmpty()) {
                    return fail("登录凭证为空");
                }
                String user = sChannelUsers.get(token);
                JSONObject out = ok("登录成功").put("is_register", user == null);
                if (user == null) {
                    user = "yx" + (100001 + sChannelUsers.size());
                    sChannelUsers.put(token, user);
                }
                String sessionId = UUID.randomUUID().toString().replace("-", "");
                exchange.getResponseHeaders().add("Set-Cookie", "sid=" + sessionId + "; Path=/");
                return out.put("username", user).put("session_id", sessionId)
                        .put("token", UUID.randomUUID().toString().replace("-", ""))
                        .put("timestamp", Instant.now().getEpochSecond())
                        .put("id", String.valueOf(3000000000L + Long.parseLong(user.substring(2))));
            }
            case "combine_sdk_pay": {
                double amount = number(req.optString("amount"));
                if (username.isEmpty()) {
                    return fail("用户名为空");
                }
                if (!(amount > 0)) {
                    return fail("金额无效");
                }
                sOrderSeq++;
                return ok("下单成功").put("amount", amount)
                        .put("order_id", "YX" + Instant.now().getEpochSecond() + "_" + sOrderSeq);
            }
            case "pay_status_query":
                return ok("查询成功").put("amount", sPaidAmount == null ? "0" : sPaidAmount)
                        .put("result", sPaidAmount == null ? "0" : "1");
            case "sdk_config":
                return sConfig.length() == 0 ? fail("配置不存在") : ok("成功").put("config", new JSONObject(sConfig.toString()));
            case "sdk_pay_switch":
                return ok("成功").put("bool", sPaySwitch);
            case "sdk_filter_switch":
                return ok("成功").put("items", new JSONArray().put(new JSONObject().put("ext1", sFilterExt1)));
            case "device_active":
            case "valid_user":
            case "enter_game":
                return ok("成功");
            case "register":
                if (username.isEmpty()) {
                    return fail("用户名不能为空");
                }
                if (req.optString("password").length() < 6) {
                    return fail("密码不能少于6位");
                }
                if (sAccounts.containsKey(username)) {
                    return fail("用户名已存在");
                }
                sAccounts.put(username, req.optString("password"));
                return ok("注册成功");
            case "modify_password":
                if (!sAccounts.containsKey(username)) {
                    return fail("用户不存在");
                }
                if (!sAccounts.get(username).equals(req.optString("old_password"))) {
                    return fail("原密码错误");
                }
                if (req.optString("password").isEmpty()) {
                    return fail("新密码不能为空");
                }
                sAccounts.put(username, req.optString("password"));
                return ok("密码修改成功");
            case "bind_phone":
                if (!req.optString("phone").matches("\\d{11}")) {
                    return fail("手机号须为11位数字");
                }
                sBound.put("phone:" + username, req.optString("phone"));
                return ok("手机绑定成功");
            case "id_card":
                if (req.optString("real_name").isEmpty()) {
                    return fail("请填写真实姓名");
                }
                if (req.optString("id_number").length() != 18) {
                    return fail("身份证号须为18位");
                }
                sBound.put("id_card:" + username, req.optString("id_number"));
                return ok("实名认证成功");
            case "pay_user_cash":
                if (username.isEmpty()) {
                    return fail("用户未登录");
                }
                if (!(number(req.optString("money")) >= 2)) {
                    return fail("提现金额不能少于2元");
                }
                return ok("提现申请已提交");
            default:
                return null;
        }
    }

    private static JSONObject ok(String msg) throws JSONException {
        return new JSONObject().put("status", 0).put("msg", msg);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("status", 1).put("msg", msg);
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static synchronized void release() {
        final HttpServer server = sServer;
        sServer = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                server.stop(0);
            }
        }).start();
    }

    private static class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getPath().substring(sBasePath.length());
                Map<String, String> form = form(exchange.getRequestURI().getRawQuery());
                form.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                JSONObject req = new JSONObject(form.containsKey("data") ? form.get("data") : "{}");
                if (path.equals("__release") && form.containsKey("pid")
                        && form.get("pid").equals(String.valueOf(ProcessHandle.current().pid()))) {
                    send(exchange, 200, "text/plain", new byte[0]);
                    release();
                } else if (path.startsWith("sdk/")) {
                    JSONObject out = answer(path.substring(4), req, exchange);
                    if (path.equals("sdk/pay_submit")) {
                        html(exchange, "支付", "订单金额 " + req.optString("amount") + " 元 " + req.optString("product"));
                    } else if (out == null) {
                        send(exchange, 404, "text/plain", new byte[0]);
                    } else {
                        send(exchange, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
                    }
                } else if (path.equals("page/login")) {
                    html(exchange, "登录", "欢迎来到游戏");
                } else if (path.startsWith("page/gift/")) {
                    html(exchange, "礼包", "游戏 " + path.substring(10) + " 的礼包");
                } else if (path.startsWith("download/") && path.endsWith(".apk")) {
                    download(exchange, apkBytes(path.substring(9)));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            } catch (JSONException e) {
                send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        }

        private void download(HttpExchange exchange, byte[] bytes) throws IOException {
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range == null || !range.matches("bytes=\\d+-")) {
                send(exchange, 200, "application/vnd.android.package-archive", bytes);
                return;
            }
            long from = Long.parseLong(range.substring(6, range.length() - 1));
            if (from >= bytes.length) {
                send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
            send(exchange, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(bytes, (int) from, bytes.length));
        }

        private void html(HttpExchange exchange, String title, String text) throws IOException {
            String body = text.replace("&", "&amp;").replace("<", "&lt;");
            send(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + title + "</title></head><body><p>" + body + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }

        private void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
        }

        private Map<String, String> form(String text) {
            Map<String, String> map = new HashMap<String, String>();
            for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            return map;
        }
    }
}

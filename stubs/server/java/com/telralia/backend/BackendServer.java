/*
 * Stand-in for the game's backend server (a game's server, which is not rebuilt here).
 *
 * A small HTTP server on 127.0.0.1, on a port chosen at start, that answers the SDK's endpoints
 * (Constant.Api): a POST of the request's JSON gets {"code":0,"message":"…","data":{…}}, or a code
 * other than 0 with a message for an error. Replies are computed from the requests: it issues
 * access tokens, SMS codes, users with stable openids, login tokens and orders, and checks them when
 * they come back. GET /page/NAME serves the web pages it names (agreement, privacy, user center, pay
 * page, …) and GET /static/NAME.gif a one-pixel image. Every call is printed and kept in calls().
 */
package com.telralia.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telralia.library.common.Constant;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Each POST goes through handle, which records it in mCalls under this object's lock and lets
 * answer pick the reply by path. Any path but init needs an access_token from an earlier init, or
 * it gets code 1001, so clients must call init first. SMS, account, one-tap and channel logins all
 * end in login, which keeps one openid per user name and maps a fresh auto_login_token to that
 * user for auto-login. An SMS code is removed once used, a one-tap token is accepted once, and an
 * account's first password is stored and required afterwards.
 */
public class BackendServer {

    /** One call as it arrived: the path and the request's JSON. */
    public static class Call {
        public final String path;
        public final JSONObject body;

        Call(String path, JSONObject body) {
            this.path = path;
            this.body = body;
        }
    }

    private final SecureRandom mRandom = new SecureRandom();
    private final List<Call> mCalls = new ArrayList<>();
    private final Set<String> mAccessTokens = new HashSet<>();
    private final Map<String, String> mSmsCodes = new HashMap<>();     // mobile -> code
    private final Map<String, String> mPasswords = new HashMap<>();    // account name -> password
    private final Map<String, String> mLoginTokens = new HashMap<>();  // auto-login token -> user
    private final Map<String, String> mOpenids = new HashMap<>();      // user -> openid
    private final Set<String> mUsedOneTapTokens = new HashSet<>();
    private int mOrderCount;

    private boolean mOneTap;
    private boolean mChannelLogin;
    private boolean mSwitchPay;
    private boolean mWebLoading;
    private int mReportInterval = 60;

    private HttpServer mServer;

    /** One-tap login on: init sends a client secret. */
    public BackendServer setOneTap(boolean oneTap) {
        mOneTap = oneTap;
        return this;
    }

    /** Channel login on: init answers switch_login 1. */
    public BackendServer setChannelLogin(boolean channelLogin) {
        mChannelLogin = channelLogin;
        return this;
    }

    /** Switch-pay on: orders answer o_type 2. */
    public BackendServer setSwitchPay(boolean switchPay) {
        mSwitchPay = switchPay;
        return this;
    }

    /** Init names a loading image that it serves. */
    public BackendServer setWebLoading(boolean webLoading) {
        mWebLoading = webLoading;
        return this;
    }

    /** The online-report interval in seconds that init answers. */
    public BackendServer setReportInterval(int seconds) {
        mReportInterval = seconds;
        return this;
    }

    public BackendServer start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The calls that arrived at path, oldest first. */
    public synchronized List<Call> calls(String path) {
        List<Call> calls = new ArrayList<>();
        for (Call call : mCalls) {
            if (call.path.equals(path)) {
                calls.add(call);
            }
        }
        return calls;
    }

    /** The code last sent to mobile, as the SMS gateway would have delivered it. */
    public synchronized String smsCode(String mobile) {
        return mSmsCodes.get(mobile);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                serve(exchange, path);
                return;
            }
            JSONObject request = new JSONObject(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
            JSONObject reply;
            synchronized (this) {
                mCalls.add(new Call(path, request));
                System.out.println("[backend] " + path + " " + request);
                reply = answer(path, request);
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String path, JSONObject request) throws JSONException {
        if (Constant.Api.INIT.equals(path)) {
            return init(request);
        }
        if (!mAccessTokens.contains(request.optString("access_token"))) {
            return error(1001, "access_token无效，请重新初始化");
        }
        switch (path) {
            case Constant.Api.SMS:
                return sendSms(request.optString("mobile"));
            case Constant.Api.SMS_CODE_LOGIN:
                return phoneLogin(request.optString("mobile"), request.optString("code"));
            case Constant.Api.ACCOUNT_LOGIN:
                return accountLogin(request.optString("uname"), request.optString("upass"));
            case Constant.Api.CMCC_LOGIN:
                return oneTapLogin(request.optString("cmcc_login_token"));
            case Constant.Api.AUTO_LOGIN:
                String user = mLoginTokens.get(request.optString("login_token"));
                return user == null ? error(1007, "登录已失效，请重新登录") : login(user);
            case Constant.Api.CHANNEL_LOGIN:
                return channelLogin(request.optString("login_data"));
            case Constant.Api.ORDER:
                return order(request);
            case Constant.Api.LOGOUT:
            case Constant.Api.REPORT:
            case Constant.Api.ONLINE:
                return ok(new JSONObject());
            default:
                return null;
        }
    }

    private JSONObject init(JSONObject request) throws JSONException {
        if (request.optString("appid").isEmpty() || request.optString("appkey").isEmpty()) {
            return error(1000, "appid或appkey为空");
        }
        String accessToken = UUID.randomUUID().toString();
        mAccessTokens.add(accessToken);
        JSONObject data = new JSONObject()
                .put("access_token", accessToken)
                .put("agreement", page("agreement", ""))
                .put("privacy", page("privacy", ""))
                .put("customer_service", page("customer_service", ""))
                .put("forget_password", page("forget_password", ""))
                .put("float_icon", base64(url() + "/static/float_icon.gif"))
                .put("web_loading", mWebLoading ? base64(url() + "/static/loading.gif") : "")
                .put("notice", "欢迎来到" + request.optString("appid"))
                .put("report", mReportInterval)
                .put("switch_login", mChannelLogin ? 1 : 0);
        if (mOneTap) {
            // the secret of this app for the one-tap SDK
            data.put("moblie_direct_login", new JSONObject().put("clientSecret",
                    new JSONObject().put("clientSecret", UUID.nameUUIDFromBytes(request.optString("appid").getBytes(StandardCharsets.UTF_8)).toString())));
        } else {
            data.put("moblie_direct_login", new org.json.JSONArray());
        }
        return ok(data);
    }

    private JSONObject sendSms(String mobile) throws JSONException {
        if (!mobile.matches("\\d{11}")) {
            return error(1002, "请输入11位手机号");
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mSmsCodes.put(mobile, code);
        System.out.println("[backend] SMS to " + mobile + ": " + code);
        return ok(new JSONObject());
    }

    private JSONObject phoneLogin(String mobile, String code) throws JSONException {
        if (code.isEmpty() || !code.equals(mSmsCodes.get(mobile))) {
            return error(1003, "验证码错误");
        }
        mSmsCodes.remove(mobile);
        return login(mobile);
    }

    private JSONObject accountLogin(String name, String password) throws JSONException {
        if (name.isEmpty() || password.isEmpty()) {
            return error(1004, "账号或密码不能为空");
        }
        String known = mPasswords.get(name);
        if (known == null) {
            mPasswords.put(name, password);
        } else if (!known.equals(password)) {
            return error(1005, "账号或密码错误");
        }
        return login(name);
    }

    /** A token of the one-tap stand-in names the device's number: NUMBER-UUID, used once. */
    private JSONObject oneTapLogin(String token) throws JSONException {
        if (!token.matches("\\d{11}-[0-9a-f-]{36}") || !mUsedOneTapTokens.add(token)) {
            return error(1006, "一键登录失败，请使用其他方式登录");
        }
        return login(token.substring(0, 11));
    }

    private JSONObject channelLogin(String loginData) throws JSONException {
        JSONObject data = loginData.isEmpty() ? new JSONObject() : new JSONObject(loginData);
        String uid = data.optString("uid");
        if (uid.isEmpty()) {
            return error(1008, "渠道登录信息无效");
        }
        return login("channel_" + uid);
    }

    private JSONObject login(String user) throws JSONException {
        String openid = mOpenids.get(user);
        if (openid == null) {
            openid = UUID.randomUUID().toString().replace("-", "");
            mOpenids.put(user, openid);
        }
        String loginToken = UUID.randomUUID().toString();
        mLoginTokens.put(loginToken, user);
        return ok(new JSONObject()
                .put("openid", openid)
                .put("uname", user)
                .put("game_session_id", UUID.randomUUID().toString())
                .put("auto_login_token", loginToken)
                .put("user_center", page("user_center", "openid=" + openid))
                .put("user_notice", page("user_notice", "")));
    }

    private JSONObject order(JSONObject request) throws JSONException {
        int amount;
        try {
            amount = Integer.parseInt(request.optString("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return error(1009, "订单金额错误");
        }
        String orderId = "OD" + System.currentTimeMillis() + "-" + (++mOrderCount);
        return ok(new JSONObject()
                .put("order_id", orderId)
                .put("o_type", mSwitchPay ? 2 : 1)
                .put("o_content", page("pay", "order_id=" + orderId + "&amount=" + amount))
                .put("callback_url", page("pay", "order_id=" + orderId + "&result=1"))
                .put("ext", request.optString("ext")));
    }

    private String page(String name, String query) {
        return base64(url() + "/page/" + name + (query.isEmpty() ? "" : "?" + query));
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("message", "ok").put("data", data);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    private void serve(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("/static/") && path.endsWith(".gif")) {
            // a one-pixel GIF
            byte[] gif = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP+DBQAAACH5BAAAAAAALAAAAAABAAEAAAICRAEAOw==");
            send(exchange, 200, "image/gif", gif);
        } else if (path.startsWith("/page/")) {
            String name = path.substring("/page/".length());
            String query = exchange.getRequestURI().getQuery();
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>"
                    + "<h1>" + name + "</h1><p>" + (query == null ? "" : query) + "</p>"
                    + ("user_center".equals(name) ? "<a href=\"javascript:ddGameSdkJS.logout()\">注销</a> " : "")
                    + "<a href=\"javascript:ddGameSdkJS.closeV()\">关闭</a></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

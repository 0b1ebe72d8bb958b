// Stand-in for the passport (sign-in) and billing server of com.obdetix.sdk; see the class comment.
package passport;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in for the passport (sign-in) and billing server of com.obdetix.sdk: a small HTTP server on
 * 127.0.0.1 that answers every endpoint of BaseApiRequestUrl (by the last path segment) from what it
 * holds in memory: accounts, the captchas it "sent" and orders. Nothing is sent anywhere: each captcha
 * is written to System.out, as an SMS or mail gateway would log it. The sign is not checked.
 * Every reply is a JSON object with code (1 = success) and msg.
 * It also stands in for the report collector: the data reports (HttpReport) POSTed to i/sdk are kept
 * and each is written to System.out as one line with its action and fields.
 * A login reply's config switches and forcedVerifyIdCard can be set by system properties named
 * "passport." + the key (-Dpassport.isTouristPromptBind=false, -Dpassport.forcedVerifyIdCard=true);
 * without them it answers with CONFIG and forcedVerifyIdCard false.
 * Run alone: java [-Dpassport.key=value ...] stubs/passport/PassportServer.java [port]
 */
public class PassportServer {

    /** KingSoftConfig's switches at the code's defaults, except that JD and WeChat pay are on. */
    private static final Map<String, Object> CONFIG = map(
            "isMultiQuickLoginAccount", true, "isMultiConnectPhone", false,
            "isLongTermSaveQuickAccount", false, "isEnableJDPayment", true, "isEnableWXPayment", true,
            "isEnableAlipayPayment", true, "isEnableQQPayment", true, "isEnableRCARDPayment", true,
            "isEnableAlibankPayment", true, "isEnableMobilePayment", false, "uiType", 1,
            "isEnableLogStat", true, "isDisplayLanguageBar", true, "isDisplayRegisterPhone", false,
            "usePurge", true, "accontHistoryLimit", 3, "isTouristPromptBind", true);

    static class Account {
        String passportId, password, uid, token, phone, email, expId, identifier;
        int accountType = 1; // 3 = tourist
        boolean realName;
    }

    private final HttpServer server;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> captchas = new HashMap<>(); // passportId -> last captcha
    private final Map<String, String> orders = new HashMap<>(); // orderId -> pay notice
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Random random = new Random();
    private int nextUid = 10001;
    private int nextExpId = 1;
    private int nextOrder = 1;

    private PassportServer(HttpServer server) {
        this.server = server;
        server.createContext("/", exchange -> {
            Map<String, String> p = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            if ("POST".equals(exchange.getRequestMethod())) { // a report's form body
                query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            }
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    p.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
            byte[] body = toJson(answer(exchange.getRequestURI().getPath(), p)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** Starts on 127.0.0.1 and the given port (0 = any free port). */
    public static PassportServer start(int port) {
        try {
            PassportServer s = new PassportServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last captcha "sent" for this passport id (as the log shows), or null. */
    public synchronized String lastCaptcha(String passportId) {
        return captchas.get(key(passportId));
    }

    /** The reports received so far, oldest first (as the log shows). */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    public static void main(String[] args) {
        PassportServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[PassportServer] listening on " + s.getBaseUrl());
    }

    private synchronized Map<String, Object> answer(String path, Map<String, String> p) {
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "login": { // 0
                Account a = byPassport(p.get("passportId"));
                if (a == null) return reply(701, "账号不存在");
                if (!a.password.equals(p.get("password"))) return reply(702, "密码错误");
                return user(a, "登录成功");
            }
            case "tokenLogin": { // 14
                Account a = find(x -> x.token.equals(p.get("token")));
                return a == null ? reply(704, "登录已失效，请重新登录") : user(a, "登录成功");
            }
            case "registerExpPlayer": { // 7: the tourist of this device, or a new one
                String identifier = p.getOrDefault("identifier", "");
                Account a = find(x -> x.accountType == 3 && !identifier.isEmpty() && identifier.equals(x.identifier));
                if (a == null) {
                    a = newAccount();
                    a.accountType = 3;
                    a.expId = String.valueOf(nextExpId++);
                    a.identifier = identifier;
                }
                return user(a, "登录成功");
            }
            case "isExist": // 8
                return byPassport(p.get("passportId")) == null ? reply(701, "账号不存在") : reply(1, "该账号已被注册");
            case "sendSms": // 2: registration and phone binding
                if (empty(p.get("phone"))) return reply(706, "手机号不能为空");
                sendCaptcha(p.get("passportId"), "SMS to " + p.get("phone"));
                return reply(1, "验证码已发送");
            case "sendMail": // 30
                if (empty(p.get("email"))) return reply(706, "邮箱不能为空");
                sendCaptcha(p.get("passportId"), "mail to " + p.get("email"));
                return reply(1, "验证码已发送");
            case "register": { // 1; with a tourist's token (register and bind) the tourist becomes this account
                String passportId = p.get("passportId");
                if (empty(passportId) || empty(p.get("password"))) return reply(706, "账号或密码不能为空");
                if (byPassport(passportId) != null) return reply(705, "该账号已被注册");
                if (!captchaOk(passportId, p.get("captcha"))) return reply(703, "验证码错误");
                Account a = tourist(p.get("token"));
                if (a == null) a = newAccount();
                a.accountType = 1;
                a.expId = null;
                a.identifier = null;
                a.passportId = passportId;
                a.password = p.get("password");
                a.phone = empty(p.get("phone")) ? null : p.get("phone");
                a.email = empty(p.get("email")) ? null : p.get("email");
                return user(a, "注册成功");
            }
            case "forgetPassword": { // 21: the captcha goes to the email, else to the phone
                Account a = byPassport(p.get("passportId"));
                if (a == null) return reply(701, "账号不存在");
                if (a.email == null && a.phone == null) return reply(707, "该账号未绑定手机或邮箱");
                Map<String, Object> r = reply(1, "验证码已发送");
                if (a.email != null) r.putAll(map("email", a.email, "emailDisplay", mask(a.email)));
                if (a.phone != null) r.putAll(map("phone", a.phone, "phoneDisplay", mask(a.phone)));
                sendCaptcha(a.passportId, a.email != null ? "mail to " + a.email : "SMS to " + a.phone);
                return r;
            }
            case "resetPassword": { // 3
                Account a = byPassport(p.get("passportId"));
                if (a == null) return reply(701, "账号不存在");
                if (!captchaOk(a.passportId, p.get("captcha"))) return reply(703, "验证码错误");
                if (empty(p.get("password"))) return reply(706, "密码不能为空");
                a.password = p.get("password");
                return user(a, "密码重置成功");
            }
            case "bindPassport": { // 4: the passport account takes over the tourist's uid
                Account t = tourist(p.get("token"));
                if (t == null) return reply(704, "游客登录已失效");
                Account a = byPassport(p.get("passportId"));
                if (a == null) return reply(701, "账号不存在");
                if (!a.password.equals(p.get("password"))) return reply(702, "密码错误");
                a.uid = t.uid;
                accounts.remove(t);
                return user(a, "绑定成功");
            }
            case "bindPhone": { // 5: a bound phone's reply carries fuzzyMobile
                Account a = find(x -> x.token.equals(p.get("token")));
                Map<String, Object> r;
                if (a == null) {
                    r = reply(704, "登录已失效，请重新登录");
                } else if (!captchaOk(p.get("passportId"), p.get("captcha"))) {
                    r = reply(703, "验证码错误");
                } else {
                    a.phone = p.get("phone");
                    r = reply(1, "绑定成功");
                    r.put("fuzzyMobile", mask(a.phone));
                }
                return r;
            }
            case "realNameAuth": { // 40
                Account a = byPassport(p.get("passportId"));
                if (a == null) return reply(701, "账号不存在");
                String name = p.getOrDefault("name", "");
                if (!name.matches("[\\p{IsHan}·]{2,}") || !idNumberOk(p.getOrDefault("idNumber", ""))) {
                    return reply(709, "姓名或身份证号码不正确");
                }
                a.realName = true;
                return reply(1, "实名认证成功");
            }
            case "order": // 9
                return order(p);
            case "notice": { // 10
                if (!orders.containsKey(p.get("orderId"))) return reply(802, "订单不存在");
                orders.put(p.get("orderId"), p.get("sdkOrderId"));
                System.out.println("[PassportServer] pay notice for order " + p.get("orderId") + ": " + p.get("sdkOrderId"));
                return reply(1, "通知已收到");
            }
            case "sdk": // the report collector (i/sdk)
                reports.add(p);
                System.out.println("[PassportServer] report " + p.get("action") + ": " + new TreeMap<>(p));
                return reply(1, "上报成功");
            default:
                return reply(404, "未知接口");
        }
    }

    private Map<String, Object> order(Map<String, String> p) {
        String channelId = p.getOrDefault("channelId", "");
        String orderId = String.format("%d%04d", System.currentTimeMillis(), nextOrder++);
        String tradeNo = "T" + orderId;
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> extra;
        switch (channelId) {
            case "376": // Alipay
                extra = map("payInfo", "out_trade_no=" + orderId + "&subject=" + p.get("productName")
                        + "&total_fee=" + p.get("price"));
                break;
            case "391": // JD
                extra = map("orderId", orderId, "merchant", "110000001", "appId", "jdpay_stand_in",
                        "signData", hex());
                break;
            case "405": // QQ wallet
                extra = map("appId", "YOUR_QQ_APP_ID", "serialNumber", orderId,
                        "callbackScheme", "qwalletYOUR_QQ_APP_ID", "tokenId", hex(), "pubAcc", "stand_in",
                        "pubAccHint", "stand_in", "nonce", hex(), "timeStamp", now, "bargainorId", "1000000001",
                        "sig", hex(), "sigType", "HMAC-SHA1");
                break;
            case "401": // WeChat
                extra = map("appid", "YOUR_WECHAT_APP_ID", "partnerid", "YOUR_WECHAT_PARTNER_ID", "prepayid", "wx" + orderId,
                        "package", "stand_in_package", "noncestr", hex(), "timestamp", now, "sign", hex());
                break;
            default:
                return reply(801, "不支持的支付方式");
        }
        orders.put(orderId, "");
        System.out.println("[PassportServer] order " + orderId + " channel " + channelId + " price " + p.get("price"));
        Map<String, Object> r = reply(1, "下单成功");
        r.putAll(map("orderId", orderId, "tradeNo", tradeNo, "extra", toJson(extra)));
        return r;
    }

    /** A login reply: the user keys the SDK reads, and the config object. */
    private Map<String, Object> user(Account a, String msg) {
        Map<String, Object> r = reply(1, msg);
        r.putAll(map("token", a.token, "uid", a.uid, "accountType", a.accountType,
                "hasBindedPhone", a.phone != null, "hasBindedEmail", a.email != null,
                "needVerifyIdCard", !a.realName,
                "forcedVerifyIdCard", Boolean.getBoolean("passport.forcedVerifyIdCard"),
                "certification", a.realName ? "1" : "0", "canTouristPay", true, "config", config()));
        if (a.passportId != null) r.put("passportId", a.passportId);
        if (a.expId != null) r.put("expId", a.expId);
        if (a.phone != null) r.put("fuzzyMobile", mask(a.phone));
        return r;
    }

    /** CONFIG with each switch that a system property "passport." + its key sets. */
    private static Map<String, Object> config() {
        Map<String, Object> config = new LinkedHashMap<>(CONFIG);
        for (Map.Entry<String, Object> e : config.entrySet()) {
            String value = System.getProperty("passport." + e.getKey());
            if (value != null) e.setValue(e.getValue() instanceof Integer ? Integer.valueOf(value) : Boolean.valueOf(value));
        }
        return config;
    }

    private Account newAccount() {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.token = UUID.randomUUID().toString().replace("-", "");
        accounts.add(a);
        return a;
    }

    private Account find(Predicate<Account> test) {
        for (Account a : accounts) {
            if (test.test(a)) return a;
        }
        return null;
    }

    private Account byPassport(String passportId) {
        return find(x -> x.passportId != null && x.passportId.equalsIgnoreCase(passportId));
    }

    private Account tourist(String token) {
        return find(x -> x.accountType == 3 && x.token.equals(token));
    }

    private void sendCaptcha(String passportId, String to) {
        String captcha = String.format("%06d", random.nextInt(1000000));
        captchas.put(key(passportId), captcha);
        System.out.println("[PassportServer] " + to + ": captcha " + captcha + " (passport " + passportId + ")");
    }

    /** Passport ids match whatever their case: the SDK keeps them lower-cased. */
    private static String key(String passportId) {
        return passportId == null ? "" : passportId.toLowerCase();
    }

    private boolean captchaOk(String passportId, String captcha) {
        return !empty(captcha) && captcha.equals(captchas.get(key(passportId)));
    }

    /** 18-character resident ID number with its check character. */
    private static boolean idNumberOk(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** 138****0000 for a phone, a***@example.com for an email. */
    private static String mask(String s) {
        int at = s.indexOf('@');
        if (at > 0) return s.charAt(0) + "***" + s.substring(at);
        return s.length() < 7 ? s : s.substring(0, 3) + "****" + s.substring(s.length() - 4);
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static Map<String, Object> reply(int code, String msg) {
        return map("code", code, "msg", msg);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** Maps, strings, numbers and booleans as JSON. */
    private static String toJson(Object v) {
        if (v instanceof Map) {
            StringBuilder b = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (b.length() > 1) b.append(',');
                b.append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
            }
            return b.append('}').toString();
        }
        if (!(v instanceof String)) return String.valueOf(v);
        StringBuilder b = new StringBuilder("\"");
        for (char c : ((String) v).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}

// Stand-in for the app's account server (the API the Retrofit services in wewinprinterprofessional/api
// call), its picture storage and its resource host: an HTTP server on 127.0.0.1 that sends SMS codes (kept
// per phone, readable with getCode instead of being texted), logs in by phone and code with a new token,
// records the phone model, stores edited user info, changes the phone, logs out, deletes accounts, answers
// the latest version it holds (with an upgrade note and the address of the package file it serves), takes
// feedback (one a minute per phone, else business code 429), keeps each user's saved labels and counts
// template shares. For picture storage, getSts answers credentials whose endpoint is the stand-in itself;
// it keeps the bytes of each object the OSS SDK puts (PUT /bucket/key, signature headers accepted
// unchecked) and serves them at /key. Replies are the app's envelope {success, code, message, result,
// timestamp}; on the "/aes" paths the result (and the editInfo and template bodies) is AES/ECB/PKCS5 Base64
// text under the key the app's RequestEncryptInterceptor uses. Any other GET is a file under
// stubs/com/ixvodor/standin/www at its path (GET /res/templates.xml -> www/res/templates.xml), so it is
// started from the project folder.
// Start: mvn -B -q compile exec:java -Dexec.mainClass=com.ixvodor.standin.StandInApiServer -Dexec.args="8080 5.2.2"
// (port default 8080, latest version default 5.2.2); the app reaches it with -Dapi.baseUrl=http://127.0.0.1:8080/
// and -Dres.baseUrl=http://127.0.0.1:8080/ (catalogues, pictures, update package)
package com.ixvodor.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInApiServer implements Closeable {
    static final String API = "/makeid_platform_api/makeid-app/makeidapp/api/";
    static final SecretKeySpec KEY = new SecretKeySpec("REPLACE_WITH_KEY".getBytes(), "AES");

    static final String PACKAGE = "update/label-printer.apk";   // the package file under www
    static final Path WWW = Paths.get("stubs/com/ixvodor/standin/www").toAbsolutePath();

    private final HttpServer server;
    private final String versionNum;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();      // phone -> SMS code
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();  // phone -> user info
    private final Map<String, String> tokens = new ConcurrentHashMap<>();     // token -> phone
    private final Map<String, String> phoneModels = new ConcurrentHashMap<>();
    private final Map<String, Long> lastFeedback = new ConcurrentHashMap<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();            // object key -> bytes
    private final Map<String, List<JSONObject>> labels = new ConcurrentHashMap<>();   // phone -> saved labels
    private final Map<Integer, Integer> shares = new ConcurrentHashMap<>();           // label id -> shares
    private int lastId;
    private int lastLabelId;

    public StandInApiServer(int port, String versionNum) throws IOException {
        this.versionNum = versionNum;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API, this::handle);
        server.createContext("/", this::file);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The code last sent to this phone (no text message goes out). */
    public String getCode(String phone) {
        return codes.get(phone);
    }

    /** The bytes stored under this object key, or null. */
    public byte[] getObject(String key) {
        return objects.get(key);
    }

    public synchronized List<JSONObject> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** The labels this phone's user saved (spec, templateName, templateUrl, id). */
    public List<JSONObject> getLabels(String phone) {
        return labels.getOrDefault(phone, new ArrayList<>());
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String token = String.valueOf(exchange.getRequestHeaders().getFirst("X-Access-Token"));
        JSONObject reply;
        try {
            reply = answer(exchange.getRequestURI().getPath().substring(API.length()), body, token);
        } catch (Exception e) {
            reply = reply(500, e.toString(), null);
        }
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(reply.getIntValue("code") == 404 ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] bytes = objects.get(path);
        if (exchange.getRequestMethod().equals("PUT")) {
            objects.put(path.substring(path.indexOf('/') + 1), body);
            exchange.getResponseHeaders().set("ETag", "\"" + UUID.nameUUIDFromBytes(body) + "\"");
            exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
            bytes = new byte[0];
        } else if (bytes == null) {
            Path file = WWW.resolve(path).normalize();
            bytes = file.startsWith(WWW) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        }
        int status = bytes == null ? 404 : 200;
        String range = exchange.getRequestHeaders().getFirst("Range");   // the app's FileDownloader asks by range
        if (bytes != null && range != null && range.startsWith("bytes=")) {
            String[] fromTo = range.substring(6).split("-");
            int to = fromTo.length > 1 ? Math.min(Integer.parseInt(fromTo[1]), bytes.length - 1) : bytes.length - 1;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + fromTo[0] + "-" + to + "/" + bytes.length);
            bytes = Arrays.copyOfRange(bytes, Integer.parseInt(fromTo[0]), to + 1);
            status = 206;
        }
        exchange.sendResponseHeaders(status, bytes == null || bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    private synchronized JSONObject answer(String path, String body, String token) throws Exception {
        String phone = tokens.get(token);
        boolean needsLogin = path.startsWith("userInfo/") || path.equals("login/logout")
                || path.equals("login/checkOldPhone") || path.equals("login/changePhone/aes")
                || path.startsWith("template/");
        if (needsLogin && phone == null) {
            return reply(401, "Token invalid, please log in again", null);
        }
        JSONObject in = path.endsWith("/editInfo/aes") || path.equals("template/aes")
                ? JSON.parseObject(aes(Cipher.DECRYPT_MODE, body))
                : body.startsWith("{") ? JSON.parseObject(body) : new JSONObject();
        switch (path) {
            case "login/sendSms":
                codes.put(in.getString("mobile"), String.format("%04d", random.nextInt(10000)));
                return reply(200, "Code sent", null);
            case "login/mobileLogin/aes": {
                String mobile = in.getString("mobile");
                if (!checkCode(mobile, in.getString("captcha"))) {
                    return reply(500, "Wrong verification code", null);
                }
                JSONObject user = users.computeIfAbsent(mobile, m -> newUser(m));
                String newToken = UUID.randomUUID().toString();
                tokens.put(newToken, mobile);
                JSONObject result = new JSONObject();
                result.put("token", newToken);
                result.put("userInfo", user);
                return reply(200, "Logged in", aes(Cipher.ENCRYPT_MODE, result.toJSONString()));
            }
            case "userInfo/recordPhone":
                phoneModels.put(phone, URLDecoder.decode(body.replaceFirst("^phoneModel=", ""), "UTF-8"));
                return reply(200, "OK", null);
            case "userInfo/editInfo/aes": {
                JSONObject user = users.get(phone);
                for (String key : new String[]{"username", "sex", "area", "avatar"}) {
                    if (in.containsKey(key)) {
                        user.put(key, in.get(key));
                    }
                }
                // the app sends "yyyy-MM-dd 00:00:00" and adds the time itself to what it gets
                if (in.containsKey("birth")) {
                    user.put("birth", in.getString("birth").split(" ")[0]);
                }
                return reply(200, "Saved", null);
            }
            case "login/logout":
                tokens.remove(token);
                return reply(200, "Logged out", null);
            case "userInfo/logoff":
                users.remove(phone);
                tokens.values().removeIf(phone::equals);
                return reply(200, "Account deleted", null);
            case "login/checkOldPhone":
                if (!phone.equals(in.getString("mobile")) || !checkCode(phone, in.getString("captcha"))) {
                    return reply(500, "Wrong verification code", null);
                }
                return reply(200, "OK", null);
            case "login/checkPhoneUnique":
                if (users.containsKey(in.getString("mobile"))) {
                    return reply(500, "This number is already registered", null);
                }
                return reply(200, "OK", null);
            case "login/changePhone/aes": {
                String newMobile = in.getString("newMobile");
                if (!phone.equals(in.getString("oldMobile")) || users.containsKey(newMobile)
                        || !checkCode(newMobile, in.getString("captcha"))) {
                    return reply(500, "Wrong verification code", null);
                }
                JSONObject user = users.remove(phone);
                user.put("phone", newMobile);
                users.put(newMobile, user);
                tokens.replaceAll((t, p) -> p.equals(phone) ? newMobile : p);
                return reply(200, "Phone changed", null);
            }
            case "version/getLatestVersion/aes": {
                JSONObject version = new JSONObject();
                version.put("versionNum", versionNum);
                version.put("upgradeNote", "Version " + versionNum + ": fixes and improvements.");
                version.put("resourceUrl", "http://127.0.0.1:" + getPort() + "/" + PACKAGE);
                return reply(200, "OK", aes(Cipher.ENCRYPT_MODE, version.toJSONString()));
            }
            case "feedback/add": {
                String from = String.valueOf(in.getString("phone"));
                Long last = lastFeedback.get(from);
                if (last != null && System.currentTimeMillis() - last < 60_000) {
                    return reply(429, "Too many feedbacks, please try again later", null);
                }
                lastFeedback.put(from, System.currentTimeMillis());
                feedbacks.add(in);
                return reply(200, "Thank you", null);
            }
            case "common/getSts": {
                JSONObject sts = new JSONObject();
                sts.put("accessKeyId", "STS." + UUID.randomUUID());
                sts.put("accessKeySecret", UUID.randomUUID().toString());
                sts.put("securityToken", UUID.randomUUID().toString());
                sts.put("expiration", LocalDateTime.now().plusHours(1).withNano(0).toString());
                sts.put("endPoint", "http://127.0.0.1:" + getPort());
                sts.put("bucketName", "standin");
                return reply(200, "OK", sts);
            }
            case "template/aes": {
                in.put("id", ++lastLabelId);
                labels.computeIfAbsent(phone, p -> new ArrayList<>()).add(in);
                JSONObject saved = new JSONObject();
                saved.put("id", lastLabelId);
                return reply(200, "Saved", aes(Cipher.ENCRYPT_MODE, saved.toJSONString()));
            }
            case "template/shareTemplate":
                shares.merge(in.getIntValue("templateId"), in.getIntValue("total"), Integer::sum);
                return reply(200, "OK", null);
            default:
                return reply(404, "Not found: " + path, null);
        }
    }

    private boolean checkCode(String phone, String captcha) {
        if (captcha == null || !captcha.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private JSONObject newUser(String phone) {
        JSONObject user = new JSONObject();
        user.put("id", ++lastId);
        user.put("username", "User" + phone.substring(Math.max(0, phone.length() - 4)));
        user.put("sex", 0);
        user.put("birth", "");
        user.put("area", "");
        user.put("phone", phone);
        user.put("avatar", "");
        return user;
    }

    private static JSONObject reply(int code, String message, Object result) {
        JSONObject reply = new JSONObject();
        reply.put("success", code == 200);
        reply.put("code", code);
        reply.put("message", message);
        reply.put("result", result);
        reply.put("timestamp", System.currentTimeMillis());
        return reply;
    }

    private static String aes(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, KEY);
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        StandInApiServer server = new StandInApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "5.2.2");
        System.out.println("StandInApiServer on http://127.0.0.1:" + server.getPort() + "/");
    }
}

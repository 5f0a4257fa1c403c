/*
 * Stand-in for the app's server (sign-in, billing and content behind PROJECT_URL + "api/v3/"),
 * which is not rebuilt here. A plain in-memory stand-in on 127.0.0.1, seeded from
 * standin/server.json, that answers the calls the app makes so the app's code can run.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quanebex.advertutils.utils.MyLog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Answers {"code","msg","data"} with code "0" on success. Error codes: 400 missing or bad field,
 * 401 unknown token, 201 wrong phone or password, 202 phone taken, 203 wrong verify code,
 * 204 unknown VIP plan, 205 unknown phone, 209 unknown message, 404 unknown call.
 */
public class AppServer {
    private static final String TAG = "AppServer";
    private static final String CONTEXT = "/advert/";
    private static final String API = "api/v3/";
    private static final String FILES = "files/";
    private static final String PRIVACY = "privacy.html";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Random random = new Random();
    private HttpServer server;
    private ExecutorService executor;

    private List<Map<String, Object>> users;
    private List<Map<String, Object>> messages;
    private List<Map<String, Object>> plans;
    private Map<String, Object> version;
    private String privacy;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private int orders;
    private int uploads;

    /** Loads the seed data and listens on a free port of 127.0.0.1. */
    public void start() throws IOException {
        seed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext(CONTEXT, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        MyLog.i(TAG, "started at " + projectUrl());
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public String projectUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + CONTEXT;
    }

    public String serverUrl() {
        return projectUrl() + API;
    }

    /** The last code issued by getVerifyCode for this phone, or null. */
    public synchronized String verifyCode(String phone) {
        return codes.get(phone);
    }

    /** Number of orders createTrans has made since start. */
    public synchronized int orderCount() {
        return orders;
    }

    /** The bytes served under PROJECT_URL + path (e.g. "files/head_up1.png"), or null. */
    public synchronized byte[] file(String path) {
        return path.startsWith(FILES) ? files.get(path.substring(FILES.length())) : null;
    }

    /** Sets the version code getControlVersion answers (the app treats code > 3 as newer). */
    public synchronized void setVersionCode(int code) {
        version.put("code", code);
    }

    private synchronized void seed() throws IOException {
        InputStream in = AppServer.class.getResourceAsStream("/standin/server.json");
        Map<String, Object> data;
        try {
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() {}.getType());
        } finally {
            in.close();
        }
        users = (List<Map<String, Object>>) data.get("users");
        messages = (List<Map<String, Object>>) data.get("messages");
        plans = (List<Map<String, Object>>) data.get("vipPlans");
        version = (Map<String, Object>) data.get("version");
        version.put("code", ((Number) version.get("code")).intValue());
        files.clear();
        for (Map<String, Object> image : (List<Map<String, Object>>) data.get("images")) {
            files.put(image.get("name").toString(), png(((Number) image.get("width")).intValue(),
                    ((Number) image.get("height")).intValue(),
                    Integer.parseInt(image.get("color").toString().substring(1), 16)));
        }
        // The update that getControlVersion offers: the app's own package archive, which
        // build/resources.sh makes with aapt, served at the version's access path.
        File archive = new File(data.get("packageArchive").toString());
        if (archive.isFile()) {
            files.put(version.get("access").toString().substring(FILES.length()),
                    Files.readAllBytes(archive.toPath()));
        }
        privacy = data.get("privacy").toString();
        tokens.clear();
        codes.clear();
        orders = 0;
        uploads = 0;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
        if (path.startsWith(FILES) || path.equals(PRIVACY)) {
            byte[] data = path.equals(PRIVACY) ? privacy.getBytes(StandardCharsets.UTF_8) : file(path);
            if (data == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png"
                    : path.equals(PRIVACY) ? "text/html;charset=utf-8" : "application/octet-stream");
            exchange.sendResponseHeaders(200, data.length);
            exchange.getResponseBody().write(data);
            return;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        int status = 200;
        if (path.startsWith(API)) {
            Map<String, Object> params = readParams(exchange);
            MyLog.i(TAG, path + " " + params);
            try {
                Object data;
                synchronized (this) {
                    data = api(path.substring(API.length()), params);
                }
                reply.put("code", "0");
                reply.put("msg", "成功");
                reply.put("data", data);
            } catch (ApiError e) {
                reply.put("code", e.code);
                reply.put("msg", e.getMessage());
                reply.put("data", null);
                status = "404".equals(e.code) ? 404 : 200;
            }
        } else {
            reply.put("code", "404");
            reply.put("msg", "接口不存在");
            status = 404;
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private Object api(String name, Map<String, Object> p) throws ApiError {
        switch (name) {
            case "login": {
                Map<String, Object> user = findUser(require(p, "phone"));
                if (user == null || !user.get("pass").equals(require(p, "pass"))) {
                    throw new ApiError("201", "手机号或密码错误");
                }
                return loginData(user);
            }
            case "getVipPriceList":
                userOf(require(p, "token"));
                return plans;
            case "createTrans": {
                Map<String, Object> user = userOf(require(p, "token"));
                String payType = require(p, "payType");
                int vipId = toInt(p, "vipId");
                for (Map<String, Object> plan : plans) {
                    if (Integer.parseInt(plan.get("id").toString()) == vipId) {
                        orders++;
                        return "out_trade_no=" + String.format("SO%08d", orders)
                                + "&total_amount=" + plan.get("price") + ".00"
                                + "&subject=会员" + plan.get("count") + "个月"
                                + "&pay_type=" + payType + "&buyer=" + user.get("phone");
                    }
                }
                throw new ApiError("204", "会员套餐不存在");
            }
            case "getMsgDetail": {
                int id = toInt(p, "id");
                optionalToken(p);
                for (Map<String, Object> msg : messages) {
                    if (Integer.parseInt(msg.get("id").toString()) == id) {
                        Map<String, Object> detail = new LinkedHashMap<>();
                        detail.put("title", msg.get("title"));
                        detail.put("content", msg.get("content").toString()
                                .replace("src=\"" + FILES, "src=\"" + projectUrl() + FILES));
                        detail.put("cTime", msg.get("cTime"));
                        detail.put("cUName", msg.get("cUName"));
                        return detail;
                    }
                }
                throw new ApiError("209", "消息不存在或已删除");
            }
            case "getControlVersion":
                return version;
            case "updatehead": {
                Map<String, Object> user = userOf(require(p, "token"));
                if (!(p.get("head") instanceof Upload)) {
                    throw new ApiError("400", "缺少参数：head");
                }
                Upload head = (Upload) p.get("head");
                int dot = head.filename.lastIndexOf('.');
                String file = "head_up" + (++uploads) + (dot >= 0 ? head.filename.substring(dot) : ".png");
                files.put(file, head.data);
                user.put("head", FILES + file);
                return FILES + file;
            }
            case "getMsgList": {
                int page = toInt(p, "page");
                int size = toInt(p, "size");
                optionalToken(p);
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = Math.max(page, 0) * size; i < messages.size() && i < (page + 1) * size; i++) {
                    Map<String, Object> msg = messages.get(i);
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", msg.get("id"));
                    row.put("title", msg.get("title"));
                    row.put("content", msg.get("content").toString().replaceAll("<[^>]*>", ""));
                    row.put("cTime", msg.get("cTime"));
                    rows.add(row);
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("rows", rows);
                result.put("total", messages.size());
                return result;
            }
            case "getVerifyCode": {
                String phone = require(p, "phone");
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return "验证码已发送";
            }
            case "register": {
                String phone = require(p, "phone");
                String pass = require(p, "pass");
                String code = require(p, "code");
                if (findUser(phone) != null) {
                    throw new ApiError("202", "该手机号已注册");
                }
                checkCode(phone, code);
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("phone", phone);
                user.put("pass", pass);
                user.put("username", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
                user.put("head", FILES + "head_default.png");
                users.add(user);
                return loginData(user);
            }
            case "resetPass": {
                String phone = require(p, "phone");
                String pass = require(p, "pass");
                String code = require(p, "code");
                Map<String, Object> user = findUser(phone);
                if (user == null) {
                    throw new ApiError("205", "该手机号未注册");
                }
                checkCode(phone, code);
                user.put("pass", pass);
                return "密码已重置";
            }
            default:
                throw new ApiError("404", "接口不存在");
        }
    }

    private Map<String, Object> loginData(Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("phone").toString());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("username", user.get("username"));
        data.put("head", user.get("head"));
        data.put("phone", user.get("phone"));
        return data;
    }

    private Map<String, Object> findUser(String phone) {
        for (Map<String, Object> user : users) {
            if (user.get("phone").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> userOf(String token) throws ApiError {
        Map<String, Object> user = tokens.containsKey(token) ? findUser(tokens.get(token)) : null;
        if (user == null) {
            throw new ApiError("401", "登录已失效，请重新登录");
        }
        return user;
    }

    /** A token is optional on some calls, but one that is sent must be known. */
    private void optionalToken(Map<String, Object> p) throws ApiError {
        Object token = p.get("token");
        if (token != null && !token.toString().isEmpty()) {
            userOf(token.toString());
        }
    }

    private void checkCode(String phone, String code) throws ApiError {
        if (!code.equals(codes.get(phone))) {
            throw new ApiError("203", "验证码错误");
        }
        codes.remove(phone);
    }

    private static String require(Map<String, Object> p, String name) throws ApiError {
        Object value = p.get(name);
        if (value == null || value.toString().trim().isEmpty()) {
            throw new ApiError("400", "缺少参数：" + name);
        }
        return value.toString().trim();
    }

    /** Reads whole numbers leniently: "3" and "3.0" both give 3. */
    private static int toInt(Map<String, Object> p, String name) throws ApiError {
        String value = require(p, name);
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new ApiError("400", "参数错误：" + name);
        }
    }

    private static Map<String, Object> readParams(HttpExchange exchange) throws IOException {
        Map<String, Object> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1), params);
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, Object> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Splits a multipart/form-data body; file parts become an Upload, the others strings. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, Object> params) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        Pattern namePattern = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
        Pattern filePattern = Pattern.compile("filename=\"([^\"]*)\"");
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + blank.length, next - 2);
            Matcher name = namePattern.matcher(headers);
            Matcher file = filePattern.matcher(headers);
            if (name.find()) {
                params.put(name.group(1), file.find() ? new Upload(file.group(1), data)
                        : new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    /** A solid-colour RGB PNG. */
    private static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] raw = new byte[height * (1 + width * 3)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(idat);
        deflater.write(raw);
        deflater.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt(data.length);
        d.write(name);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    private static class Upload {
        final String filename;
        final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    private static class ApiError extends Exception {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}

// Stand-in for synorio's own backend (SynorioAPI.OILGESHTTP), which can't be had here. It keeps
// users, verification codes, tokens and uploads in memory and reads articles and index series
// from synorio-data.txt beside it; the SMS gateway is replaced by a log line.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class SynorioServer {
    public static final int PAGE_SIZE = 10;
    static final String SUCCESS = "1001", NO_LOGIN = "1000", PARM_ERROR = "1002", ERROR = "1003",
            LOGIN_ERROR = "1004", TOKEN_ERROR = "1005", PERMS_ERROR = "1006", NO_YZM = "1007",
            NO_YHM = "1008", NO_PWD = "1009", USER_EXISTS = "1010";

    static class User {
        int id;
        String userName, mobile, pwd, token, img = "", realName = "", companyName = "";
        boolean gender = true;
        final Set<String> paidChannels = new HashSet<>();
    }

    static class Article {
        int id;
        String cid, dateTime, title, content;
    }

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Article> articles = new ArrayList<>();
    /** type -> series name -> [date, value] rows in file order */
    private final Map<String, Map<String, List<String[]>>> series = new LinkedHashMap<>();

    public SynorioServer() throws IOException {
        loadData();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        SynorioServer server = new SynorioServer().start();
        System.out.println("synorio stand-in server at " + server.url() + " (Ctrl-C stops it)");
    }

    public SynorioServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address to give the app in the synorio.server property. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The code last sent to this mobile, as the SMS gateway would have delivered it. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** Marks these channels as paid for by this member; only tests call it. */
    public synchronized void grantChannels(String userName, String... cids) {
        users.get(userName).paidChannels.addAll(Arrays.asList(cids));
    }

    private void loadData() throws IOException {
        InputStream in = SynorioServer.class.getResourceAsStream("synorio-data.txt");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            if (f[0].equals("A")) {
                Article a = new Article();
                a.id = Integer.parseInt(f[1]);
                a.cid = f[2];
                a.dateTime = f[3];
                a.title = f[4];
                a.content = f[5];
                articles.add(a);
            } else if (f[0].equals("S")) {
                series.computeIfAbsent(f[1], k -> new LinkedHashMap<>())
                        .computeIfAbsent(f[2], k -> new ArrayList<>()).add(new String[]{f[3], f[4]});
            }
        }
        reader.close();
        articles.sort((a, b) -> a.dateTime.equals(b.dateTime) ? b.id - a.id : b.dateTime.compareTo(a.dateTime));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", placeholderPng(path));
                return;
            }
            if (path.startsWith("/uploads/")) {
                byte[] file;
                synchronized (this) {
                    file = uploads.get(path.substring("/uploads/".length()));
                }
                send(ex, file == null ? 404 : 200, "image/png", file == null ? new byte[0] : file);
                return;
            }
            JsonObject data = parseData(ex.getRequestURI().getRawQuery());
            JsonObject reply;
            synchronized (this) {
                reply = answer(path, data, ex);
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=UTF-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String path, JsonObject d, HttpExchange ex) throws IOException {
        switch (path) {
            case "/user/Identifying.app": return identifying(d);
            case "/user/registerUser.app": return register(d);
            case "/user/updateUser.app": return resetPassword(d);
            case "/user/updatePwd.app": return changePassword(d);
            case "/user/login.app": return login(d);
            case "/user/personal.app": return personal(d, false);
            case "/user/updatePersonal.app": return personal(d, true);
            case "/upload/upload2.app": return upload(d, ex);
            case "/content/list.app": return list(d);
            case "/content/listDetailed.app": return detail(d);
            case "/content/zs.app": return zs(d);
            case "/content/checkChannel.app": return checkChannel(d);
            default: return null;
        }
    }

    private JsonObject identifying(JsonObject d) {
        String mobile = str(d, "mobile");
        if (mobile.isEmpty()) {
            return msg(PARM_ERROR, "手机号为空");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[stand-in SMS] verification code for " + mobile + ": " + code);
        return msg(SUCCESS, "验证码已发送");
    }

    /** Checks the fields that register and reset share; null when they pass. */
    private JsonObject checkAccountFields(JsonObject d) {
        if (str(d, "userName").isEmpty()) {
            return msg(NO_YHM, "用户名为空");
        }
        if (str(d, "pwd").isEmpty()) {
            return msg(NO_PWD, "密码为空");
        }
        return checkCode(d);
    }

    private JsonObject checkCode(JsonObject d) {
        String code = str(d, "identifying");
        if (code.isEmpty()) {
            return msg(NO_YZM, "验证码为空");
        }
        if (!code.equals(codes.get(str(d, "mobile")))) {
            return msg(PARM_ERROR, "验证码错误");
        }
        return null;
    }

    private JsonObject register(JsonObject d) {
        JsonObject bad = checkAccountFields(d);
        if (bad != null) {
            return bad;
        }
        if (users.containsKey(str(d, "userName"))) {
            return msg(USER_EXISTS, "用户名已存在");
        }
        User u = new User();
        u.id = users.size() + 1;
        u.userName = str(d, "userName");
        u.mobile = str(d, "mobile");
        u.pwd = str(d, "pwd");
        users.put(u.userName, u);
        codes.remove(u.mobile);
        return msg(SUCCESS, "注册成功");
    }

    private JsonObject resetPassword(JsonObject d) {
        JsonObject bad = checkAccountFields(d);
        if (bad != null) {
            return bad;
        }
        User u = users.get(str(d, "userName"));
        if (u == null || !u.mobile.equals(str(d, "mobile"))) {
            return msg(ERROR, "用户不存在或手机号不符");
        }
        u.pwd = str(d, "pwd");
        codes.remove(u.mobile);
        return msg(SUCCESS, "密码已重置");
    }

    private JsonObject changePassword(JsonObject d) {
        User u = userOf(d);
        if (u == null) {
            return loginError(d);
        }
        JsonObject bad = checkCode(d);
        if (bad != null) {
            return bad;
        }
        if (!u.mobile.equals(str(d, "mobile")) || !u.pwd.equals(str(d, "pwd"))) {
            return msg(ERROR, "手机号或原密码错误");
        }
        if (str(d, "newpwd").isEmpty()) {
            return msg(NO_PWD, "新密码为空");
        }
        u.pwd = str(d, "newpwd");
        codes.remove(u.mobile);
        return msg(SUCCESS, "修改成功");
    }

    private JsonObject login(JsonObject d) {
        if (str(d, "userName").isEmpty()) {
            return msg(NO_YHM, "用户名为空");
        }
        if (str(d, "pwd").isEmpty()) {
            return msg(NO_PWD, "密码为空");
        }
        User u = users.get(str(d, "userName"));
        if (u == null || !u.pwd.equals(str(d, "pwd"))) {
            return msg(LOGIN_ERROR, "用户名或密码错误");
        }
        u.token = UUID.randomUUID().toString();
        JsonObject r = msg(SUCCESS, "登录成功");
        r.addProperty("userId", u.id);
        r.addProperty("token", u.token);
        return r;
    }

    private JsonObject personal(JsonObject d, boolean update) {
        User u = userOf(d);
        if (u == null) {
            return loginError(d);
        }
        if (update) {
            u.gender = !d.has("gender") || d.get("gender").getAsBoolean();
            u.companyName = str(d, "companyName");
            u.realName = str(d, "realName");
        }
        JsonObject r = msg(SUCCESS, "");
        r.addProperty("img", u.img);
        r.addProperty("realName", u.realName);
        r.addProperty("companyName", u.companyName);
        r.addProperty("gender", u.gender);
        return r;
    }

    private JsonObject upload(JsonObject d, HttpExchange ex) throws IOException {
        User u = userOf(d);
        if (u == null) {
            return loginError(d);
        }
        byte[] file = multipartFile(ex, "uploadFile");
        if (file == null || file.length == 0) {
            return msg(PARM_ERROR, "没有文件");
        }
        String name = "u" + u.id + "-" + (uploads.size() + 1) + ".png";
        uploads.put(name, file);
        u.img = url() + "/uploads/" + name;
        JsonObject r = msg(SUCCESS, "上传成功");
        r.addProperty("url", u.img);
        return r;
    }

    private JsonObject list(JsonObject d) {
        Set<String> cids = new HashSet<>(Arrays.asList(str(d, "cid").split(",")));
        List<Article> found = new ArrayList<>();
        for (Article a : articles) {
            if (cids.contains(a.cid)) {
                found.add(a);
            }
        }
        int totalPage = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int pageNo = str(d, "pageNo").isEmpty() ? 1 : Integer.parseInt(str(d, "pageNo"));
        JsonArray rows = new JsonArray();
        for (int i = (pageNo - 1) * PAGE_SIZE; i < Math.min(found.size(), pageNo * PAGE_SIZE); i++) {
            Article a = found.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("id", a.id);
            row.addProperty("title", a.title);
            row.addProperty("dateTime", a.dateTime);
            row.addProperty("titleImg", url() + "/img/t" + a.id + ".png");
            row.addProperty("typeImg", url() + "/img/b" + a.id + ".png");
            row.addProperty("url", url() + "/content/listDetailed.app?id=" + a.id);
            rows.add(row);
        }
        JsonObject r = msg(SUCCESS, "");
        r.addProperty("totalPage", totalPage);
        r.add("List", rows);
        return r;
    }

    private JsonObject detail(JsonObject d) {
        for (Article a : articles) {
            if (String.valueOf(a.id).equals(str(d, "id"))) {
                JsonObject r = msg(SUCCESS, "");
                r.addProperty("id", a.id);
                r.addProperty("title", a.title);
                r.addProperty("dateTime", a.dateTime);
                r.addProperty("content", a.content);
                return r;
            }
        }
        return msg(PARM_ERROR, "文章不存在");
    }

    private JsonObject zs(JsonObject d) {
        JsonArray rows = new JsonArray();
        for (String type : str(d, "type").split(",")) {
            Map<String, List<String[]>> ofType = series.get(type);
            if (ofType == null) {
                continue;
            }
            for (Map.Entry<String, List<String[]>> s : ofType.entrySet()) {
                List<String[]> values = s.getValue();
                String[] last = values.get(values.size() - 1);
                double now = Double.parseDouble(last[1]);
                double change = values.size() < 2 ? 0 : now - Double.parseDouble(values.get(values.size() - 2)[1]);
                JsonObject row = new JsonObject();
                row.addProperty("date", last[0]);
                row.addProperty("name", s.getKey());
                row.addProperty("number", String.format("%.2f", now));
                row.addProperty("upDown", String.format("%+.2f", change));
                row.addProperty("hasUp", change > 0);
                rows.add(row);
            }
        }
        JsonObject r = msg(SUCCESS, "");
        r.add("list", rows);
        return r;
    }

    private JsonObject checkChannel(JsonObject d) {
        User u = userOf(d);
        if (u == null) {
            return loginError(d);
        }
        String[] asked = str(d, "cids").split(",", -1);
        StringBuilder granted = new StringBuilder();
        for (int i = 0; i < asked.length; i++) {
            if (u.paidChannels.contains(asked[i])) {
                granted.append(granted.length() == 0 ? "" : ",").append(i + 1);
            }
        }
        if (granted.length() == 0) {
            return msg(PERMS_ERROR, "用户权限不足");
        }
        JsonObject r = msg(SUCCESS, "");
        r.addProperty("cids", granted.toString());
        return r;
    }

    /** The user whose userId and token the request carries, or null. */
    private User userOf(JsonObject d) {
        for (User u : users.values()) {
            if (String.valueOf(u.id).equals(str(d, "userId")) && u.token != null && u.token.equals(str(d, "token"))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject loginError(JsonObject d) {
        return str(d, "token").isEmpty() ? msg(NO_LOGIN, "未登录") : msg(TOKEN_ERROR, "用户信息不匹配");
    }

    private static JsonObject msg(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static String str(JsonObject d, String key) {
        JsonElement e = d.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject parseData(String rawQuery) throws IOException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith("data=")) {
                    return JsonParser.parseString(URLDecoder.decode(pair.substring(5), "UTF-8")).getAsJsonObject();
                }
            }
        }
        return new JsonObject();
    }

    /** The bytes of the named part of a multipart/form-data body, or null. */
    private static byte[] multipartFile(HttpExchange ex, String name) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        byte[] body = readAll(ex.getRequestBody());
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int start = indexOf(body, boundary, 0); start >= 0; ) {
            int head = indexOf(body, headEnd, start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (head < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, head + headEnd.length, next - 2);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A plain one-colour PNG, the colour taken from the image's name. */
    private static byte[] placeholderPng(String name) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.8f);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}

// Stands in for the app's backend server: every path util/ToolNet_ posts to and the web pages the
// app loads from its root URL, on 127.0.0.1, with its state in memory seeded from
// /backend/data.json (users, schools, grades, news, ads, messages, courses and bookings).
// Run alone: java -cp <classes>:<gson.jar> backend.Backend [port]   (0 or nothing = any free port)
// Embed: Backend b = new Backend().start(0); ... b.getPort() ... b.lastCode(mobile) ... b.stop();
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static backend.Pages.esc;
import static backend.Pages.str;

public class Backend {
    interface Route { Object handle(Http r, JsonObject me) throws Exception; }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String BAD_CODE = "验证码错误或已失效", BAD_MOBILE = "手机号码格式不正确";
    private static final String[] MY_FIELDS = {"truename", "gender", "email", "qq", "homepage", "telephone",
            "company", "address", "business", "mail", "areaid"};

    private final JsonObject data;
    private final JsonArray users, messages, bookings, feedback = new JsonArray();
    private final Map<String, String> sessions = new HashMap<>();   // token -> user id
    private final Set<String> oldMobileChecked = new HashSet<>();   // tokens whose current number passed its code
    private final Map<String, String> resets = new HashMap<>();     // PHPSESSID -> mobile (appforgot.php)
    private final Map<String, String> codes = new HashMap<>();      // mobile -> SMS code not yet used
    private final Map<String, byte[]> uploads = new HashMap<>();    // relative path -> uploaded file
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;
    private HttpServer server;
    private ExecutorService executor;

    public Backend() {
        data = GSON.fromJson(new InputStreamReader(Backend.class.getResourceAsStream("/backend/data.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        users = data.getAsJsonArray("users");
        messages = data.getAsJsonArray("messages");
        bookings = data.getAsJsonArray("bookings");
        accountRoutes();
        userRoutes();
        contentRoutes();
        mobileRoutes();
        pageRoutes();
    }

    public static void main(String[] args) throws IOException {
        Backend b = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + b.getPort());
    }

    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The last code sent by sendCode (or appforgot.php) to this number and not used yet, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** A copy of the user with this number as userinfo answers it, or null. */
    public synchronized JsonObject user(String mobile) {
        JsonObject u = byMobile(mobile);
        return u == null ? null : view(u);
    }

    /** A copy of the feedback received through guestbook.php: user, content, time. */
    public synchronized JsonArray feedback() {
        return feedback.deepCopy();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Http r = new Http(ex);
            Http.Body body;
            synchronized (this) {
                body = answer(r);
            }
            r.reply(ex, body);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    private Http.Body answer(Http r) throws Exception {
        if (r.path.startsWith("/static/") && r.path.endsWith(".png"))
            return new Http.Body(200, "image/png", Pages.png(r.path));
        byte[] up = uploads.get(r.path.substring(1));
        if (up != null) {
            String type = URLConnection.guessContentTypeFromName(r.path);
            return new Http.Body(200, type == null ? "application/octet-stream" : type, up);
        }
        Route route = routes.get(r.path);
        if (route == null) return Http.Body.html(404, Pages.page("页面不存在", ""));
        JsonObject me = byId(sessions.get(r.cookies.get("token")));
        Object out = route.handle(r, me);
        if (out instanceof Http.Body) return (Http.Body) out;
        return new Http.Body(200, "application/json; charset=UTF-8", GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
    }

    private void api(String path, Route route) {
        routes.put(path, route);
    }

    /** A route that needs a signed-in user: an unknown or missing token is refused. */
    private void user(String path, Route route) {
        routes.put(path, (r, me) -> me == null ? fail("请先登录") : route.handle(r, me));
    }

    // ---- /api/base: sign-in, codes, register, reset, lists ----

    private void accountRoutes() {
        api("/api/base/sendCode", (r, me) -> sendCode(r.get("mobile")) ? ok("验证码已发送", null) : fail(BAD_MOBILE));
        api("/api/base/login", (r, me) -> {
            if (r.get("mobile").isEmpty() || r.get("password").isEmpty()) return fail("手机号和密码不能为空");
            JsonObject u = byMobile(r.get("mobile"));
            if (u == null) return fail("该手机号未注册");
            if (!str(u, "password").equals(r.get("password"))) return fail("密码错误");
            return signIn(r, u);
        });
        api("/api/base/smsLogin", (r, me) -> {
            String mobile = r.get("mobile");
            if (!useCode(mobile, r.get("code"))) return fail(BAD_CODE);
            JsonObject u = byMobile(mobile);
            return signIn(r, u != null ? u : newUser(mobile, "", "1".equals(r.get("userType"))));
        });
        api("/api/base/register", (r, me) -> {
            String mobile = r.get("mobile");
            if (byMobile(mobile) != null) return fail("该手机号已注册");
            if (r.get("password").isEmpty()) return fail("密码不能为空");
            if (!useCode(mobile, r.get("code"))) return fail(BAD_CODE);
            return ok("注册成功", view(newUser(mobile, r.get("password"), "1".equals(r.get("userType")))));
        });
        api("/api/base/forgetPassword", (r, me) -> {
            JsonObject u = byMobile(r.get("mobile"));
            String bad = u == null ? "该手机号未注册" : newPassword(r);
            if (bad == null && !useCode(r.get("mobile"), r.get("code"))) bad = BAD_CODE;
            if (bad != null) return fail(bad);
            u.addProperty("password", r.get("password"));
            return ok("密码重置成功，请使用新密码登录", null);
        });
        api("/api/base/getSchools", (r, me) -> ok("", data.get("schools")));
        api("/api/base/getGrades", (r, me) -> ok("", data.get("grades")));
    }

    // ---- /api/user, upload, record: the signed-in user's own data ----

    private void userRoutes() {
        api("/api/user/logout", (r, me) -> {
            sessions.remove(r.cookies.get("token"));
            oldMobileChecked.remove(r.cookies.get("token"));
            r.setCookie("token", "");
            r.setCookie("PHPSESSID", "");
            return ok("已退出登录", null);
        });
        user("/api/user/userinfo", (r, me) -> ok("", view(me)));
        user("/api/user/editProfile", this::editProfile);
        user("/api/user/editMobile", (r, me) -> {
            String mobile = r.get("mobile"), token = r.cookies.get("token");
            if ("1".equals(r.get("verify_old"))) {
                if (!mobile.equals(str(me, "mobile"))) return fail("请输入当前账号的手机号码");
                if (!useCode(mobile, r.get("code"))) return fail(BAD_CODE);
                oldMobileChecked.add(token);
                return ok("验证成功，请绑定新手机号码", null);
            }
            String bad = !oldMobileChecked.contains(token) ? "请先验证原手机号码" : !mobile.matches("1\\d{10}") ? BAD_MOBILE
                    : byMobile(mobile) != null ? "该手机号码已被使用" : !useCode(mobile, r.get("code")) ? BAD_CODE : null;
            if (bad != null) return fail(bad);
            oldMobileChecked.remove(token);
            me.addProperty("mobile", mobile);
            me.addProperty("username", mobile);
            me.getAsJsonObject("person").addProperty("mobile", mobile);
            return ok("手机号码修改成功，请重新登录", null);
        });
        user("/api/user/editPassword", (r, me) -> {
            boolean sms = "1".equals(r.get("sms"));
            String bad = !sms && !str(me, "password").equals(r.get("oldpassword")) ? "原密码错误" : newPassword(r);
            if (bad == null && sms && !useCode(str(me, "mobile"), r.get("code"))) bad = BAD_CODE;
            if (bad != null) return fail(bad);
            me.addProperty("password", r.get("password"));
            return ok("密码修改成功", null);
        });
        user("/api/upload/uploadAvatar", (r, me) -> {
            Http.Upload f = r.files.get("file");
            if (f == null || f.bytes.length == 0) return fail("请选择头像图片");
            me.addProperty("head_pic", store("uploads/avatar/" + str(me, "id") + "-", f));
            return ok("头像上传成功", me.get("head_pic"));
        });
        user("/api/user/messages", this::messages);
        user("/api/record/qrcode", (r, me) -> {
            if (me.getAsJsonObject("person").get("is_teacher").getAsInt() != 1) return fail("只有老师可以签到");
            JsonObject b = null;
            for (JsonElement e : bookings)
                if (str(e.getAsJsonObject(), "code").equals(r.get("code")) && str(e.getAsJsonObject(), "perm").equals(r.get("perm")))
                    b = e.getAsJsonObject();
            if (b == null || r.get("code").isEmpty()) return fail("预约码无效");
            if (b.get("signed").getAsInt() == 1) return fail("该预约码已于" + str(b, "sign_time") + "签到");
            b.addProperty("signed", 1);
            b.addProperty("sign_time", now());
            JsonObject course = find(data.getAsJsonArray("courses"), "id", str(b, "course"));
            JsonObject out = new JsonObject();
            out.addProperty("code", str(b, "code"));
            out.addProperty("name", str(byId(str(b, "user")).getAsJsonObject("person"), "name"));
            out.addProperty("course", str(course, "title"));
            out.addProperty("sign_time", str(b, "sign_time"));
            return ok("签到成功：" + str(out, "name") + "，" + str(out, "course"), out);
        });
    }

    private Object editProfile(Http r, JsonObject me) {
        JsonObject person = me.getAsJsonObject("person");
        int changed = 0;
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String key = e.getKey(), v = e.getValue().trim();
            boolean child = key.startsWith("child_");
            String field = child ? key.substring(6) : key;
            JsonObject target = child ? firstChild(person) : person;
            switch (key) {
                case "name": case "company": case "id_number": case "child_name":
                    target.addProperty(field, v);
                    break;
                case "sex": case "child_sex":
                    if (!v.matches("[12]")) return fail("性别只能是男或女");
                    target.addProperty(field, v);
                    break;
                case "is_party":
                    if (!v.matches("[12]")) return fail("党员只能选是或否");
                    target.addProperty(field, Integer.parseInt(v));
                    break;
                case "child_age":
                    if (!v.matches("\\d{1,2}")) return fail("年龄只能填数字");
                    target.addProperty(field, v);
                    break;
                case "child_grade":
                    if (!v.matches("\\d{1,2}") || Integer.parseInt(v) >= data.getAsJsonArray("grades").size())
                        return fail("年级不存在");
                    target.addProperty(field, Integer.parseInt(v));
                    break;
                case "school_id": case "child_school_id":
                    JsonObject school = school(v);
                    if (school == null) return fail("学校不存在");
                    target.addProperty(field, v);
                    target.add("school", school);
                    break;
                default:
                    continue;
            }
            changed++;
        }
        return changed == 0 ? fail("没有要修改的资料") : ok("修改成功", view(me));
    }

    private Object messages(Http r, JsonObject me) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : messages)
            if (str(e.getAsJsonObject(), "touser").equals(str(me, "id"))) mine.add(e.getAsJsonObject());
        mine.sort(Comparator.comparing((JsonObject m) -> str(m, "create_time")).thenComparing(m -> m.get("id").getAsInt()).reversed());
        String action = r.get("action");
        if (action.equals("list")) {
            String isRead = r.get("is_read");
            if (isRead.equals("1") || isRead.equals("2")) mine.removeIf(m -> !str(m, "is_read").equals(isRead));
            return page(mine, r.get("page"));
        }
        if (action.equals("show")) {
            JsonObject m = find(mine, "id", r.get("msg_id"));
            if (m == null) return fail("消息不存在");
            m.addProperty("is_read", 2);
            return ok("", m);
        }
        Set<String> ids = new HashSet<>();
        r.params.forEach((k, v) -> { if (k.startsWith("ids")) ids.add(v.trim()); });
        mine.removeIf(m -> !ids.contains(str(m, "id")));
        if (mine.isEmpty()) return fail("请选择消息");
        if (action.equals("mark")) {
            for (JsonObject m : mine) m.addProperty("is_read", 2);
            return ok("已标记为已读", null);
        }
        if (action.equals("delete")) {
            for (JsonObject m : mine) messages.remove(m);
            return ok("已删除" + mine.size() + "条消息", null);
        }
        return fail("未知操作");
    }

    // ---- /api/article, /api/banner: public content ----

    private void contentRoutes() {
        api("/api/article/category", (r, me) -> ok("", data.get("categories")));
        api("/api/article/index", (r, me) -> articles(r, "category", r.get("category")));
        api("/api/article/tuijian", (r, me) -> articles(r, "tuijian", "1"));
        api("/api/banner/index", (r, me) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("ads"))
                if (str(e.getAsJsonObject(), "position").equals(r.get("position"))) out.add(e);
            return ok("", out);
        });
    }

    /** A page of articles whose field equals value (value "0" or empty: all), newest first, without their text. */
    private Object articles(Http r, String field, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.remove("content");
            if (value.isEmpty() || value.equals("0") || str(a, field).equals(value)) list.add(a);
        }
        list.sort(Comparator.comparing((JsonObject a) -> str(a, "createtime")).reversed());
        return page(list, r.get("page"));
    }

    // ---- /mobile/*.php and /member/my.php: BaseInfo answers ----

    private void mobileRoutes() {
        api("/mobile/guestbook.php", (r, me) -> {
            if (r.get("content").isEmpty()) return base(0, "请填写反馈内容");
            JsonObject f = new JsonObject();
            f.addProperty("user", me == null ? "" : str(me, "id"));
            f.addProperty("content", r.get("content"));
            f.addProperty("time", now());
            feedback.add(f);
            return base(1, "感谢您的反馈，我们会尽快处理");
        });
        api("/mobile/category.php", (r, me) -> {
            JsonElement cats = data.getAsJsonObject("cats").get(r.get("moduleid"));
            if (cats == null) return base(0, "分类不存在");
            JsonObject out = base(1, "");
            out.add("list", cats);
            return out;
        });
        api("/mobile/area.php", (r, me) -> {
            JsonArray areas = data.getAsJsonArray("areas").deepCopy();
            if (r.get("level").equals("1")) for (JsonElement a : areas) a.getAsJsonObject().remove("children");
            JsonObject out = base(1, "");
            out.add("list", areas);
            return out;
        });
        api("/mobile/appforgot.php", (r, me) -> {
            if (r.get("action").equals("reset")) {
                String mobile = resets.get(r.cookies.get("PHPSESSID"));
                String bad = mobile == null ? "请先获取验证码" : r.get("password").isEmpty() ? "新密码不能为空"
                        : !useCode(mobile, r.get("code")) ? BAD_CODE : null;
                if (bad != null) return base(0, bad);
                resets.remove(r.cookies.get("PHPSESSID"));
                byMobile(mobile).addProperty("password", r.get("password"));
                return base(1, "密码已重置，请使用新密码登录");
            }
            String mobile = r.get("mobile");
            if (byMobile(mobile) == null) return base(0, "该手机号未注册");
            sendCode(mobile);
            String session = UUID.randomUUID().toString().replace("-", "");
            resets.put(session, mobile);
            r.setCookie("PHPSESSID", session);
            return base(1, "验证码已发送");
        });
        user("/mobile/appupload.php", (r, me) -> {
            JsonArray paths = new JsonArray();
            for (Http.Upload f : r.files.values()) if (f.bytes.length > 0) paths.add(store("uploads/image/", f));
            if (paths.size() == 0) return base(0, "请选择图片");
            JsonObject out = base(1, "上传成功");
            out.add("obj", paths.get(0));
            out.add("list", paths);
            return out;
        });
        user("/mobile/message.php", (r, me) -> {
            JsonObject to = byId(r.get("touser"));
            if (to == null) to = byMobile(r.get("touser"));
            if (to == null) return base(0, "收信人不存在");
            if (r.get("title").isEmpty() || r.get("content").isEmpty()) return base(0, "标题和内容不能为空");
            JsonObject m = new JsonObject();
            m.addProperty("id", nextId++);
            m.addProperty("touser", str(to, "id"));
            m.addProperty("fromuser", str(me, "id"));
            m.addProperty("fromuserNick", str(me.getAsJsonObject("person"), "name"));
            m.addProperty("typeid", r.get("typeid").isEmpty() ? "2" : r.get("typeid"));
            m.addProperty("status", 1);
            m.addProperty("is_read", 1);
            m.addProperty("create_time", now());
            m.addProperty("title", r.get("title"));
            m.addProperty("content", r.get("content"));
            messages.add(m);
            return base(1, "消息已发送");
        });
        user("/member/my.php", (r, me) -> {
            int changed = 0;
            for (String f : MY_FIELDS)
                if (r.params.containsKey(f)) { me.addProperty(f, r.get(f)); changed++; }
            if (changed == 0) return base(0, "没有要修改的资料");
            JsonObject out = base(1, "资料已保存");
            out.add("obj", view(me));
            return out;
        });
    }

    // ---- web pages ----

    private void pageRoutes() {
        api("/index/article/show", (r, me) -> {
            JsonObject p = data.getAsJsonObject("pages").getAsJsonObject(r.get("name"));
            if (p != null) return Http.Body.html(200, Pages.page(str(p, "title"), "<p>" + esc(str(p, "content")) + "</p>"));
            JsonObject a = find(data.getAsJsonArray("articles"), "id", r.get("id"));
            return a == null ? Http.Body.html(404, Pages.page("文章不存在", "")) : Http.Body.html(200, Pages.article(a));
        });
        api("/api/user/books", (r, me) -> {
            String label = str(data.getAsJsonObject("bookTypes"), r.get("type"));
            if (me == null || label.isEmpty()) return Http.Body.html(me == null ? 401 : 404, Pages.page(me == null ? "请先登录" : "预约类型不存在", ""));
            JsonArray rows = new JsonArray();
            for (JsonElement e : bookings) {
                JsonObject b = e.getAsJsonObject(), c = find(data.getAsJsonArray("courses"), "id", str(b, "course"));
                if (!str(b, "user").equals(str(me, "id")) || !str(c, "type").equals(r.get("type"))) continue;
                JsonObject row = c.deepCopy();
                row.addProperty("code", str(b, "code"));
                row.addProperty("state", b.get("signed").getAsInt() == 1 ? "已签到" : "未签到");
                rows.add(row);
            }
            return Http.Body.html(200, Pages.page("我的预约：" + label, Pages.table(rows,
                    new String[]{"title", "time", "place", "code", "state"}, new String[]{"课程", "时间", "地点", "预约码", "状态"}, "暂无预约")));
        });
        api("/api/user/courses", (r, me) -> {
            String label = str(data.getAsJsonObject("bookTypes"), r.get("type"));
            if (me == null || label.isEmpty()) return Http.Body.html(me == null ? 401 : 404, Pages.page(me == null ? "请先登录" : "课程类型不存在", ""));
            JsonArray rows = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("courses")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                if (!str(c, "teacher").equals(str(me, "id")) || !str(c, "type").equals(r.get("type"))) continue;
                int booked = 0, signed = 0;
                for (JsonElement b : bookings)
                    if (str(b.getAsJsonObject(), "course").equals(str(c, "id"))) { booked++; signed += b.getAsJsonObject().get("signed").getAsInt(); }
                c.addProperty("booked", booked);
                c.addProperty("signed", signed);
                rows.add(c);
            }
            return Http.Body.html(200, Pages.page("我的课程：" + label, Pages.table(rows,
                    new String[]{"title", "time", "place", "booked", "signed"}, new String[]{"课程", "时间", "地点", "预约人数", "已签到"}, "暂无课程")));
        });
        api("/api/user/volunteer", (r, me) -> {
            if (me == null) return Http.Body.html(401, Pages.page("请先登录", ""));
            JsonObject p = me.getAsJsonObject("person");
            if (p.get("is_volunteer").getAsInt() != 1) return Http.Body.html(200, Pages.page("志愿服务", "<p>您还不是志愿者</p>"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("volunteer"))
                if (str(e.getAsJsonObject(), "user").equals(str(me, "id"))) rows.add(e);
            return Http.Body.html(200, Pages.page("志愿服务", "<p>" + esc(str(p, "name")) + "，" + esc(str(p, "volunteer_dept"))
                    + "</p><p>服务时长：" + esc(str(p, "volunteer_service_time")) + " 小时，积分：" + esc(str(p, "score")) + "</p>"
                    + Pages.table(rows, new String[]{"title", "date", "hours", "score"}, new String[]{"服务", "日期", "时长", "积分"}, "暂无服务记录")));
        });
    }

    // ---- helpers ----

    private boolean sendCode(String mobile) {
        if (!mobile.matches("1\\d{10}")) return false;
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[SMS to " + mobile + "] 您的验证码是 " + code);
        return true;
    }

    /** True when code is the one last sent to mobile; a code works once. */
    private boolean useCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(codes.get(mobile))) return false;
        codes.remove(mobile);
        return true;
    }

    private static String newPassword(Http r) {
        if (r.get("password").isEmpty()) return "新密码不能为空";
        return r.get("password").equals(r.get("repassword")) ? null : "两次输入的密码不一致";
    }

    private JsonObject signIn(Http r, JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, str(u, "id"));
        r.setCookie("token", token);
        r.setCookie("PHPSESSID", UUID.randomUUID().toString().replace("-", ""));
        return ok("登录成功", view(u));
    }

    private JsonObject newUser(String mobile, String password, boolean teacher) {
        JsonObject person = new JsonObject(), u = new JsonObject();
        person.addProperty("id", String.valueOf(nextId++));
        person.addProperty("mobile", mobile);
        person.addProperty("is_teacher", teacher ? 1 : 0);
        person.addProperty("is_volunteer", 0);
        person.addProperty("score", "0");
        person.add("children", new JsonArray());
        if (!teacher) firstChild(person);
        u.addProperty("id", String.valueOf(nextId++));
        u.addProperty("person_id", str(person, "id"));
        u.addProperty("username", mobile);
        u.addProperty("mobile", mobile);
        u.addProperty("password", password);
        u.add("person", person);
        users.add(u);
        return u;
    }

    private JsonObject firstChild(JsonObject person) {
        JsonArray children = person.getAsJsonArray("children");
        if (children.size() == 0) {
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(nextId++));
            children.add(c);
        }
        return children.get(0).getAsJsonObject();
    }

    /** The school with this id as a School entity (id, name, district_id), or null. */
    private JsonObject school(String id) {
        for (JsonElement d : data.getAsJsonArray("schools"))
            for (JsonElement s : d.getAsJsonObject().getAsJsonArray("children"))
                if (str(s.getAsJsonObject(), "areaid").equals(id)) {
                    JsonObject out = new JsonObject();
                    out.addProperty("id", id);
                    out.addProperty("name", str(s.getAsJsonObject(), "areaname"));
                    out.addProperty("district_id", str(d.getAsJsonObject(), "areaid"));
                    return out;
                }
        return null;
    }

    private String store(String prefix, Http.Upload f) {
        String ext = f.filename.replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
        String path = prefix + nextId++ + ext;
        uploads.put(path, f.bytes);
        return path;
    }

    private JsonObject byMobile(String mobile) {
        return mobile.isEmpty() ? null : find(users, "mobile", mobile);
    }

    private JsonObject byId(String id) {
        return id == null ? null : find(users, "id", id);
    }

    private static JsonObject find(Iterable<? extends JsonElement> list, String key, String value) {
        for (JsonElement e : list)
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    /** The user as the app sees it: everything but the password. */
    private static JsonObject view(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        return v;
    }

    private JsonObject page(List<JsonObject> items, String pageParam) {
        int size = data.get("pageSize").getAsInt(), total = items.size();
        int p = pageParam.matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(pageParam)) : 1;
        JsonArray slice = new JsonArray();
        for (int i = (p - 1) * size; i < Math.min(total, p * size); i++) slice.add(items.get(i));
        JsonObject d = new JsonObject();
        d.addProperty("total", total);
        d.addProperty("per_page", size);
        d.addProperty("current_page", p);
        d.addProperty("last_page", Math.max(1, (total + size - 1) / size));
        d.add("data", slice);
        return ok("", d);
    }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = fail(msg);
        o.addProperty("code", 1);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", msg);
        return o;
    }

    /** A BaseInfo answer: result 2 (done) on success, 0 on a refusal. */
    private static JsonObject base(int code, String msg) {
        JsonObject o = fail(msg);
        o.addProperty("code", code);
        o.addProperty("result", code == 1 ? 2 : 0);
        return o;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}

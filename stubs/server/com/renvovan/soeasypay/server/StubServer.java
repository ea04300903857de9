/*
 * Stand-in for the app's server (the real one can't be had): a small HTTP server on the loopback
 * address that serves every endpoint the app's Retrofit interfaces (*Api) call, keeping its state
 * in memory (ServerData). Each reply is computed from the request and that state, in the envelope
 * {"code":"200","msg":"","data":...}; errors carry their own code and a Chinese message, and user
 * endpoints answer "0000" when the "token" header is unknown.
 *
 * Payment is a billing stand-in: an order stays unpaid until a test calls markPaid.
 * Sign-in: authParam issues a target_id for the current Alipay account (setAlipayAccount); the
 * AuthTask stand-in answers it back as auth_code, which login accepts once.
 * Bill record rule (code "700021"): the amount must be a number with at most 2 decimals, from 0.01
 * to 50000 yuan.
 *
 * Start: java ... com.renvovan.soeasypay.server.StubServer [port, default 8080] (binds 127.0.0.1).
 * Tests: StubServer server = StubServer.start(0); server.baseUrl(); ...; server.stop();
 */
package com.renvovan.soeasypay.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.renvovan.soeasypay.server.ServerData.*;
import com.renvovan.soeasypay.server.ServerData.Record;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StubServer {

    /** The seeded user: phone bound, children ST0001 (王小明) and ST0002 (王小红) bound. */
    public static final String SEED_USER_NO = "U10001";
    public static final String SEED_ALIPAY_USER_ID = "2088102000000001";
    public static final String SEED_PHONE = "13800000001";
    /** The Alipay account sign-ins use until setAlipayAccount: no user yet, so a new one. */
    public static final String DEFAULT_ALIPAY_USER_ID = "2088102000000099";

    static final String CODE_TOKEN = "0000";
    static final String CODE_RULE = "700021";
    static final BigDecimal MAX_RECORD_AMOUNT = new BigDecimal("50000");
    static final long SMS_RETRY_MS = 60_000L;
    static final long SMS_VALID_MS = 10 * 60_000L;
    private static final String[] RECORD_TYPES = {"", "教育", "家庭", "服装", "医药"};

    /** What a user sent through the feedback endpoint. */
    public static final class Feedback {
        public final String userNo;
        public final String content;
        public final List<String> fileKeys;

        Feedback(String userNo, String content, List<String> fileKeys) {
            this.userNo = userNo;
            this.content = content;
            this.fileKeys = Collections.unmodifiableList(fileKeys);
        }
    }

    static final class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Answers the request with the code and message when the condition holds. */
    static void reject(boolean when, String code, String msg) {
        if (when) {
            throw new ApiError(code, msg);
        }
    }

    static final class Part {
        String name;
        String fileName;
        byte[] bytes;
    }

    static final class Req {
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final List<Part> parts = new ArrayList<>();
        User user;

        String param(String name) {
            return first(params, name);
        }

        String optional(String name) {
            String value = param(name);
            return value == null ? "" : value.trim();
        }

        String required(String name) {
            String value = optional(name);
            reject(value.isEmpty(), "1002", "参数错误：缺少" + name);
            return value;
        }

        long number(String name, long absent) {
            try {
                return param(name) == null ? absent : Long.parseLong(required(name));
            } catch (NumberFormatException e) {
                throw new ApiError("1002", "参数错误：" + name);
            }
        }

        long requiredLong(String name) {
            required(name);
            return number(name, 0);
        }
    }

    interface Route {
        Object handle(Req req);
    }

    private final ServerData data = new ServerData();
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> openRoutes = new HashSet<>();
    private final Random random = new SecureRandom();
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;

    private String alipayAccount = DEFAULT_ALIPAY_USER_ID;
    private int latestVersionCode = 1;
    private String latestVersionName = "1.0.0";
    private boolean forcedUpdate;
    private String versionContent = "";

    private StubServer() {
        data.seed(System.currentTimeMillis());
        data.files.put("splash.png", new FileEntry("image/png", png(360, 640, (x, y) ->
                (x - 180) * (x - 180) + (y - 256) * (y - 256) < 4900 ? 0xFFFFFF : 0xFF0020 | (0x80 + 0x60 * y / 640) << 8)));
        data.files.put("avatar.png", new FileEntry("image/png", png(96, 96, (x, y) ->
                (x - 48) * (x - 48) + (y - 48) * (y - 48) < 44 * 44 ? 0x3A8EE6 : 0xFFFFFF)));
        routes();
    }

    // ------------------------------------------------------------------ start, stop, test hooks

    /** Starts on 127.0.0.1 at the port (0 = a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::exchange);
        server.http.start();
        server.baseUrl = "http://127.0.0.1:" + server.http.getAddress().getPort();
        return server;
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubServer (stand-in for the app's server) listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The billing stand-in: marks the order (by orderNo or billNo) paid. False when it was paid. */
    public synchronized boolean markPaid(String orderOrBillNo) {
        Bill bill = data.billByOrderOrBillNo(orderOrBillNo);
        if (bill == null) {
            throw new IllegalArgumentException("no such order or bill: " + orderOrBillNo);
        }
        if (!bill.paid) {
            data.pay(bill, System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String smsCode(String phone) {
        SmsCode code = data.smsCodes.get(phone);
        return code == null ? null : code.code;
    }

    /** The version checkVersion reports as the latest (default 1 / "1.0.0", the app's own). */
    public synchronized void setLatestVersion(int versionCode, String versionName, boolean forced, String content) {
        latestVersionCode = versionCode;
        latestVersionName = versionName;
        forcedUpdate = forced;
        versionContent = content == null ? "" : content;
    }

    /** Makes the token unknown, as when it expired. */
    public synchronized void expireToken(String token) {
        data.tokens.remove(token);
    }

    /** Logs the user in without the Alipay sign-in and returns the new token. */
    public synchronized String issueToken(String userNo) {
        if (!data.users.containsKey(userNo)) {
            throw new IllegalArgumentException("no such user: " + userNo);
        }
        return newToken(data.users.get(userNo));
    }

    /** The Alipay account the next authParam requests sign in as (SEED_ALIPAY_USER_ID = the seed user). */
    public synchronized void setAlipayAccount(String alipayUserId) {
        alipayAccount = alipayUserId;
    }

    public synchronized List<Feedback> feedbacks() {
        return new ArrayList<>(data.feedbacks);
    }

    // ------------------------------------------------------------------ routes

    private void route(String method, String path, boolean auth, Route route) {
        routes.put(method + " " + path, route);
        if (!auth) {
            openRoutes.add(method + " " + path);
        }
    }

    private void routes() {
        route("GET", "/api/app/splash", false,
                r -> obj("time", 3, "path", baseUrl + "/files/splash.png", "url", baseUrl + "/protocol.html"));
        route("GET", "/api/app/user/authParam", false, this::authParam);
        route("POST", "/api/app/user/login", false, this::login);
        route("GET", "/api/app/version/checkVersion", false, this::checkVersion);
        route("GET", "/wireless/train/allCity", false, r -> list(data.cities.values(), StubServer::cityJson));
        route("POST", "/wireless/train/getCity", false, this::getCity);
        route("POST", "/wireless/train/getDistrictsByCityId", false, r -> {
            long cityId = r.requiredLong("cityId");
            return list(data.districts.stream().filter(d -> d.cityId == cityId).collect(Collectors.toList()),
                    d -> obj("id", d.id, "name", d.name));
        });
        route("POST", "/api/app/school/schools", false, this::schools);

        route("POST", "/api/app/user/sendSmsCode", true, this::sendSmsCode);
        route("POST", "/api/app/user/bindPhone", true, this::bindPhone);
        route("POST", "/api/app/file/upload", true, this::upload);
        route("POST", "/api/app/student/queryAndBind", true, this::queryAndBind);
        route("GET", "/api/app/student/bill/query", true, this::queryBills);
        route("POST", "/api/app/school/checkSchoolObsolete", true, this::checkSchool);
        route("GET", "/api/app/user/getBindStudents", true, r -> list(r.user.pendingStudentNos, this::studentJson));
        route("POST", "/api/app/user/bindStudents", true, this::bindStudents);
        route("GET", "/api/app/user/listStudentsByUserNo", true, r -> list(r.user.studentNos, this::studentJson));
        route("POST", "/api/app/user/unBindUserStudent", true, r -> {
            reject(!r.user.studentNos.remove(r.required("studentNo")), "2103", "未绑定该学生");
            return new JSONObject();
        });
        route("POST", "/api/app/bill/record/add", true, r -> saveRecord(r, null));
        route("POST", "/api/app/bill/record/update", true, r -> saveRecord(r, ownRecord(r)));
        route("GET", "/api/app/bill/record/del", true, r -> {
            data.records.remove(ownRecord(r).id);
            return new JSONObject();
        });
        route("GET", "/api/app/bill/record/list", true, this::listRecords);
        route("GET", "/api/app/student/bill/getBillByBillNo", true, this::billByBillNo);
        route("POST", "/api/app/pay/getPayUrl", true, r -> {
            Bill bill = unpaidBill(r);
            bill.payerUserNo = r.user.userNo;
            bill.channelId = "1000";
            return obj("url", payPageUrl(bill.billNo, "1000"), "billNo", bill.billNo);
        });
        route("POST", "/api/school/pay/channels", true, r -> channelsJson(schoolOf(unpaidBill(r).studentNo)));
        route("POST", "/api/app/pay/getPayStatus", true, r -> {
            Bill bill = data.billByOrderOrBillNo(r.required("orderNo"));
            reject(bill == null || !visible(r.user, bill), "2001", "订单不存在");
            return obj("status", bill.paid);
        });
        route("POST", "/api/app/pay/getSchoolAttr", true, r -> schoolAttr(school(r.required("schoolNo"))));
        route("POST", "/api/app/pay/face/getPayUrl", true, r -> payAnytime(r, "1000"));
        route("POST", "/app/allinPay/getFacePayPage", true, r -> payAnytime(r, r.required("channelId")));
        route("POST", "/api/app/common/trans", true, r -> {
            String key = r.required("key");
            School school = data.schools.values().stream().filter(s -> s.transKey().equals(key)).findFirst().orElse(null);
            reject(school == null, "3002", "无效的缴费码");
            return schoolWithStudents(r.user, school);
        });
        route("POST", "/api/app/user/listStudentsByUserSchoolNo", true,
                r -> schoolWithStudents(r.user, school(r.required("schoolNo"))));
        route("POST", "/api/app/feedback/add", true, this::feedback);
    }

    // ------------------------------------------------------------------ sign-in, phone, version

    private Object authParam(Req r) {
        String targetId = Long.toString(System.currentTimeMillis(), 36) + Long.toHexString(random.nextLong());
        data.authCodes.put(targetId, alipayAccount);
        String unsigned = "apiname=com.alipay.account.auth&app_id=2016101000000001&app_name=mc&auth_type=AUTHACCOUNT"
                + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=2088101000000001"
                + "&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=" + targetId;
        return obj("reqUrl", unsigned + "&sign_type=RSA2&sign=" + urlEncode(sign(unsigned)));
    }

    private Object login(Req r) {
        String alipayUserId = data.authCodes.remove(r.required("authCode"));
        reject(alipayUserId == null, "1010", "授权码无效，请重新授权登录");
        User user = data.userByAlipayId(alipayUserId);
        user = user != null ? user : data.newUser(alipayUserId);
        JSONObject json = loginJson(user);
        json.put("token", newToken(user));
        return json;
    }

    /** One token per user: a new login makes the old token unknown. */
    private String newToken(User user) {
        data.tokens.values().remove(user.userNo);
        String token = UUID.randomUUID().toString().replace("-", "");
        data.tokens.put(token, user.userNo);
        return token;
    }

    private JSONObject loginJson(User user) {
        return obj("bindPhone", user.phone == null, "bindChild", user.studentNos.isEmpty(),
                "userNo", user.userNo, "alias", "alias_" + user.userNo,
                "userInfo", obj("username", user.username, "avatar", baseUrl + "/files/avatar.png"));
    }

    private Object sendSmsCode(Req r) {
        String phone = phone(r);
        long now = System.currentTimeMillis();
        SmsCode last = data.smsCodes.get(phone);
        long wait = last == null ? 0 : SMS_RETRY_MS - (now - last.sentAt);
        reject(wait > 0, "1004", "验证码发送太频繁，请" + (wait / 1000 + 1) + "秒后再试");
        data.smsCodes.put(phone, new SmsCode(String.format("%04d", random.nextInt(10000)), now));
        return obj("result", true, "tryTime", (int) (SMS_RETRY_MS / 1000));
    }

    private Object bindPhone(Req r) {
        String phone = phone(r);
        SmsCode sent = data.smsCodes.get(phone);
        reject(sent == null || !sent.code.equals(r.required("code")), "1001", "验证码错误");
        reject(System.currentTimeMillis() - sent.sentAt > SMS_VALID_MS, "1007", "验证码已过期，请重新获取");
        User other = data.userByPhone(phone);
        reject(other != null && other != r.user, "1006", "该手机号已绑定其他账号");
        data.smsCodes.remove(phone);
        r.user.phone = phone;
        r.user.pendingStudentNos.clear();
        for (Student s : data.students.values()) {
            if (phone.equals(s.parentMobile) && !r.user.studentNos.contains(s.studentNo)) {
                r.user.pendingStudentNos.add(s.studentNo);
            }
        }
        return loginJson(r.user);
    }

    private static String phone(Req r) {
        String phone = r.required("phone");
        reject(!phone.matches("1\\d{10}"), "1003", "请输入正确的手机号");
        return phone;
    }

    private Object checkVersion(Req r) {
        int type = latestVersionCode > r.requiredLong("versionCode") ? (forcedUpdate ? 2 : 1) : 0;
        return obj("updateType", type, "versionCode", latestVersionCode, "versionName", latestVersionName,
                "content", type == 0 ? "" : versionContent,
                "url", baseUrl + "/download.html?versionCode=" + latestVersionCode);
    }

    // ------------------------------------------------------------------ cities, schools, children

    private static JSONObject cityJson(City city) {
        return obj("id", city.id, "cityName", city.name, "cityNo", city.cityNo, "provinceId", city.provinceId,
                "spell", city.spell, "key", city.id, "value", city.name);
    }

    private Object getCity(Req r) {
        String name = r.required("cityName");
        for (City city : data.cities.values()) {
            if (city.name.equals(name) || city.name.equals(name + "市") || city.spell.equalsIgnoreCase(name)) {
                return cityJson(city);
            }
        }
        throw new ApiError("3003", name + "暂未开通服务");
    }

    private Object schools(Req r) {
        long cityId = r.number("cityId", 0);
        String cityName = r.optional("cityName").replace("市", "");
        String name = r.optional("schoolName");
        List<String> types = Arrays.asList(r.optional("schoolType").split("\\s*,\\s*"));
        long districtId = r.number("districtId", 0);
        long pageIndex = Math.max(1, r.number("pageIndex", 1));
        long pageSize = Math.max(1, r.number("pageSize", 20));
        List<JSONObject> rows = new ArrayList<>();
        for (School s : data.schools.values()) {
            boolean cityOk = cityId != 0 ? s.cityId == cityId : data.cities.get(s.cityId).name.startsWith(cityName);
            if (cityOk && (types.contains("") || types.contains(s.type))
                    && (districtId == 0 || s.districtId == districtId) && s.name.contains(name)) {
                rows.add(schoolJson(s));
            }
        }
        return obj("rows", rows.stream().skip((pageIndex - 1) * pageSize).limit(pageSize).collect(Collectors.toList()),
                "total", rows.size(), "pageNo", pageIndex);
    }

    private static JSONObject schoolJson(School s) {
        return obj("schoolNo", s.schoolNo, "schoolName", s.name, "schoolType", s.type, "attrValue", s.attr);
    }

    private School school(String schoolNo) {
        School school = data.schools.get(schoolNo);
        reject(school == null, "3001", "学校不存在");
        return school;
    }

    private School schoolOf(String studentNo) {
        return data.schools.get(data.students.get(studentNo).schoolNo);
    }

    private static String identityLabel(String attr) {
        return "ID_NO".equals(attr) ? "身份证号" : "STUDENT_CODE".equals(attr) ? "学号" : "家长手机号";
    }

    private static String identityField(String attr) {
        return "ID_NO".equals(attr) ? "studentCard" : "STUDENT_CODE".equals(attr) ? "studentCode" : "parentMobile";
    }

    /** The student of the school with this name and the identity the school asks for, or null. */
    private Student findStudent(School school, String name, String identity) {
        for (Student s : data.students.values()) {
            if (s.schoolNo.equals(school.schoolNo) && s.name.equals(name.trim())
                    && s.identity(school.attr).equalsIgnoreCase(identity.trim())) {
                return s;
            }
        }
        return null;
    }

    private Object queryAndBind(Req r) {
        School school = school(r.required("schoolNo"));
        String name = r.required("studentName");
        String identity = r.optional(identityField(school.attr));
        reject(identity.isEmpty(), "1002", "请填写" + identityLabel(school.attr));
        Student student = findStudent(school, name, identity);
        reject(student == null, "2101", "未查询到该学生，请核对学生姓名和" + identityLabel(school.attr));
        reject(!r.user.studentNos.add(student.studentNo), "2102", "您已绑定该学生");
        r.user.pendingStudentNos.remove(student.studentNo);
        return new JSONObject();
    }

    /** The answer to the candidates of getBindStudents: binds the chosen ones, drops all candidates. */
    private Object bindStudents(Req r) {
        List<String> bind = r.params.getOrDefault("bindUserDtos", Collections.<String>emptyList());
        for (String no : bind) {
            reject(!r.user.pendingStudentNos.contains(no), "2104", "学生" + no + "不在待确认列表中");
        }
        r.user.studentNos.addAll(bind);
        r.user.pendingStudentNos.clear();
        return new JSONObject();
    }

    /** Carries only the identity the school checks, the one the app shows for the child. */
    private JSONObject studentJson(String studentNo) {
        Student s = data.students.get(studentNo);
        School school = data.schools.get(s.schoolNo);
        return obj("checkType", school.attr, "schoolNo", s.schoolNo, "schoolName", school.name,
                "studentName", s.name, "studentNo", s.studentNo, "classGradeName", s.className, "selected", true,
                identityField(school.attr), s.identity(school.attr));
    }

    private Object checkSchool(Req r) {
        return obj("alertMsg", r.user.studentNos.stream().map(no -> schoolOf(no).obsoleteMsg)
                .filter(Objects::nonNull).distinct().collect(Collectors.joining("\n")));
    }

    private JSONObject schoolWithStudents(User user, School school) {
        return obj("schoolInfo", schoolJson(school), "students", list(user.studentNos.stream()
                .filter(no -> data.students.get(no).schoolNo.equals(school.schoolNo))
                .collect(Collectors.toList()), this::studentJson));
    }

    // ------------------------------------------------------------------ bills and payment

    private boolean visible(User user, Bill bill) {
        return user.studentNos.contains(bill.studentNo) || user.userNo.equals(bill.payerUserNo);
    }

    private static JSONArray itemsJson(List<Item> items) {
        return list(items, item -> obj("item_name", item.name, "item_price", item.price));
    }

    private JSONObject billJson(Bill b) {
        Student s = data.students.get(b.studentNo);
        School school = data.schools.get(s.schoolNo);
        return obj("billId", b.id, "billNo", b.billNo, "orderNo", b.orderNo, "title", b.title,
                "billRemark", b.remark, "totalFee", b.total(), "payItems", itemsJson(b.items),
                "studentNo", s.studentNo, "studentName", s.name, "classGradeName", b.className,
                "schoolNo", school.schoolNo, "schoolName", school.name, "gmtCreate", b.gmtCreate,
                "billType", b.billType, "userNo", b.payerUserNo);
    }

    private JSONObject recordJson(Record rec) {
        Student s = data.students.get(rec.studentNo);
        School school = data.schools.get(s.schoolNo);
        User payer = rec.userNo == null ? null : data.users.get(rec.userNo);
        Bill bill = rec.billNo == null ? null : data.bills.get(rec.billNo);
        JSONArray pics = new JSONArray();
        if (rec.fileKey != null) {
            pics.add(obj("fileKey", rec.fileKey, "fileUrl", baseUrl + "/files/" + rec.fileKey));
        }
        return obj("id", rec.id, "userNo", rec.userNo, "amount", rec.amount, "type", rec.type,
                "billDate", rec.billDate, "gmtCreate", rec.gmtCreate, "remark", rec.remark,
                "billRecordSource", rec.source, "paymentMethod", rec.paymentMethod,
                "title", bill != null ? bill.title : RECORD_TYPES[rec.type],
                "payItems", itemsJson(bill != null ? bill.items
                        : Collections.singletonList(new Item(RECORD_TYPES[rec.type], rec.amount))),
                "billType", bill != null ? String.valueOf(bill.billType) : null,
                "classGradeName", bill != null ? bill.className : s.className,
                "studentNo", s.studentNo, "studentName", s.name, "schoolNo", school.schoolNo, "schoolName", school.name,
                "userName", payer == null ? null : payer.username,
                "avatar", payer == null ? null : baseUrl + "/files/avatar.png",
                "pics", pics, "totalServiceFee", 0);
    }

    /** Records of the user's children and the user's own, newest first. */
    private List<Record> visibleRecords(User user) {
        return data.records.values().stream()
                .filter(rec -> user.studentNos.contains(rec.studentNo) || user.userNo.equals(rec.userNo))
                .sorted((a, b) -> a.billDate != b.billDate ? Long.compare(b.billDate, a.billDate) : b.id - a.id)
                .collect(Collectors.toList());
    }

    /** Home: the unpaid bills of the user's children, newest first, and the 20 newest records. */
    private Object queryBills(Req r) {
        List<Bill> unpaid = data.bills.values().stream()
                .filter(b -> !b.paid && r.user.studentNos.contains(b.studentNo))
                .sorted((a, b) -> Long.compare(b.gmtCreate, a.gmtCreate)).collect(Collectors.toList());
        List<Record> records = visibleRecords(r.user);
        return obj("studentBills", list(unpaid, this::billJson),
                "userBillRecords", list(records.subList(0, Math.min(20, records.size())), this::recordJson));
    }

    /** An unpaid bill comes as a BillInfo, a paid one as its record; empty lists when not the user's. */
    private Object billByBillNo(Req r) {
        Bill bill = data.bills.get(r.required("billNo"));
        reject(bill == null, "2001", "账单不存在");
        JSONArray bills = new JSONArray();
        JSONArray records = new JSONArray();
        if (visible(r.user, bill) && !bill.paid) {
            bills.add(billJson(bill));
        } else if (visible(r.user, bill) && data.records.containsKey(bill.recordId)) {
            records.add(recordJson(data.records.get(bill.recordId)));
        }
        return obj("studentBills", bills, "userBillRecords", records);
    }

    /** The unpaid bill of the billNo (and schoolNo, when sent) the user may pay. */
    private Bill unpaidBill(Req r) {
        Bill bill = data.bills.get(r.required("billNo"));
        String schoolNo = r.optional("schoolNo");
        reject(bill == null || !visible(r.user, bill)
                || (!schoolNo.isEmpty() && !schoolNo.equals(schoolOf(bill.studentNo).schoolNo)), "2001", "账单不存在");
        reject(bill.paid, "2002", "该账单已支付");
        return bill;
    }

    private String payPageUrl(String billNo, String channelId) {
        return baseUrl + "/pay/page?billNo=" + urlEncode(billNo) + "&channelId=" + urlEncode(channelId)
                + "&openId=&returnUrl=" + urlEncode("soeasypay://back");
    }

    private static JSONObject channelsJson(School school) {
        return obj("minAmount", school.minAmount,
                "channels", list(school.channels, c -> obj("channelId", c[0], "channelName", c[1])));
    }

    private JSONObject schoolAttr(School school) {
        return obj("schoolNo", school.schoolNo, "requiredRemark", school.requiredRemark ? "Y" : "N",
                "classSet", school.classSet ? "ON" : "OFF", "channelInfo", channelsJson(school),
                "classGrades", list(school.classes, c -> obj("classGradeName", c, "classGradeNo", school.classNo(c))));
    }

    /** Pay any time: finds (and binds) the student, raises a bill for the amount, answers its pay link. */
    private Object payAnytime(Req r, String channelId) {
        School school = school(r.required("schoolNo"));
        reject(school.channelName(channelId) == null, CODE_RULE, "该学校不支持此支付方式");
        String studentNo = r.optional("studentNo");
        Student student;
        if (!studentNo.isEmpty()) {
            student = data.students.get(studentNo);
            reject(student == null || !student.schoolNo.equals(school.schoolNo)
                    || !r.user.studentNos.contains(studentNo), CODE_RULE, "学生信息有误，请重新选择学生");
        } else {
            student = findStudent(school, r.optional("studentName"), r.optional("value"));
            reject(student == null, CODE_RULE, "未找到该学生，请核对学生姓名和" + identityLabel(school.attr));
        }
        String amountText = r.optional("amount");
        BigDecimal amount = amountText.matches("\\d{1,9}(\\.\\d{1,2})?") ? new BigDecimal(amountText) : BigDecimal.ZERO;
        reject(amount.signum() <= 0, CODE_RULE, "请输入正确的缴费金额");
        reject(!"1000".equals(channelId) && amount.compareTo(BigDecimal.valueOf(school.minAmount)) < 0,
                CODE_RULE, "分期缴费金额不能低于" + school.minAmount + "元");
        String remark = r.optional("remark");
        reject(school.requiredRemark && remark.isEmpty(), CODE_RULE, "该学校要求填写缴费备注");
        String classGrade = r.optional("classGrade");
        String className = classGrade.isEmpty() ? student.className : classGrade;
        if (school.classSet && studentNo.isEmpty()) {
            className = school.classes.stream().filter(c -> classGrade.equals(school.classNo(c)) || classGrade.equals(c))
                    .findFirst().orElse(null);
            reject(className == null, CODE_RULE, "请选择班级");
        }
        r.user.studentNos.add(student.studentNo);
        r.user.pendingStudentNos.remove(student.studentNo);
        Bill bill = data.newBill(student.studentNo, "随时付-" + school.name, remark, 2, System.currentTimeMillis(),
                new Item(remark.isEmpty() ? "随时付" : remark, amount.doubleValue()));
        bill.className = className;
        bill.payerUserNo = r.user.userNo;
        bill.channelId = channelId;
        return obj("url", "1000".equals(channelId) ? payPageUrl(bill.billNo, channelId) : "", "billNo", bill.billNo);
    }

    // ------------------------------------------------------------------ bill records

    private Record ownRecord(Req r) {
        Record rec = data.records.get((int) r.requiredLong("id"));
        reject(rec == null || rec.source != 2 || !r.user.userNo.equals(rec.userNo), "2201", "记录不存在或无权修改");
        return rec;
    }

    private Object saveRecord(Req r, Record rec) {
        String studentNo = r.required("studentNo");
        reject(!r.user.studentNos.contains(studentNo), "2202", "请先绑定该学生");
        long type = r.requiredLong("type");
        reject(type < 1 || type > 4, "1002", "参数错误：type");
        String amountText = r.required("amount");
        BigDecimal amount = amountText.matches("\\d{1,9}(\\.\\d{1,2})?") ? new BigDecimal(amountText) : null;
        reject(amount == null || amount.signum() <= 0 || amount.compareTo(MAX_RECORD_AMOUNT) > 0, CODE_RULE,
                "记账金额需在0.01元到50000元之间，且最多两位小数");
        long billDate = r.requiredLong("billDates");
        String pic = r.optional("pic");
        reject(!pic.isEmpty() && !data.files.containsKey(pic), "2203", "凭证图片不存在，请重新上传");
        if (rec == null) {
            rec = data.newRecord(r.user.userNo, studentNo, (int) type, amount.doubleValue(), billDate,
                    System.currentTimeMillis(), r.optional("remark"), null, 2);
        }
        rec.studentNo = studentNo;
        rec.type = (int) type;
        rec.amount = amount.doubleValue();
        rec.billDate = billDate;
        rec.remark = r.optional("remark");
        rec.fileKey = pic.isEmpty() ? null : pic;
        return new JSONObject();
    }

    /** The records of the month billDate falls in (server time zone), one page of them, and the month's total. */
    private Object listRecords(Req r) {
        ZonedDateTime month = Instant.ofEpochMilli(r.requiredLong("billDate")).atZone(ZoneId.systemDefault())
                .toLocalDate().withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault());
        long from = month.toInstant().toEpochMilli();
        long to = month.plusMonths(1).toInstant().toEpochMilli();
        long pageIndex = r.number("pageIndex", 1);
        long pageSize = r.number("pageSize", 10);
        reject(pageIndex < 1 || pageSize < 1, "1002", "参数错误：分页");
        List<Record> rows = visibleRecords(r.user).stream().filter(rec -> rec.billDate >= from && rec.billDate < to)
                .collect(Collectors.toList());
        BigDecimal total = BigDecimal.ZERO;
        for (Record rec : rows) {
            total = total.add(BigDecimal.valueOf(rec.amount));
        }
        return obj("totalAmount", total.doubleValue(), "pageInfo", obj(
                "rows", list(rows.stream().skip((pageIndex - 1) * pageSize).limit(pageSize)
                        .collect(Collectors.toList()), this::recordJson),
                "pageNo", pageIndex, "pageTotal", (rows.size() + pageSize - 1) / pageSize, "total", rows.size()));
    }

    // ------------------------------------------------------------------ files, feedback

    private String storeFile(Part part) {
        String key = data.newFileKey(part.fileName);
        String k = key.toLowerCase();
        String type = k.endsWith(".png") ? "image/png" : k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg"
                : k.endsWith(".gif") ? "image/gif" : k.endsWith(".webp") ? "image/webp" : "application/octet-stream";
        data.files.put(key, new FileEntry(type, part.bytes));
        return key;
    }

    private Object upload(Req r) {
        Part part = r.parts.stream().filter(p -> "file".equals(p.name)).findFirst().orElse(null);
        reject(part == null, "1002", "请选择要上传的文件");
        String key = storeFile(part);
        return obj("fileKey", key, "fileUrl", baseUrl + "/files/" + key);
    }

    private Object feedback(Req r) {
        String content = r.optional("content");
        reject(content.isEmpty(), "4001", "请填写反馈内容");
        reject(content.length() > 200, "4002", "反馈内容不能超过200字");
        List<String> keys = new ArrayList<>();
        for (Part part : r.parts) {
            if ("files".equals(part.name)) {
                keys.add(storeFile(part));
            }
        }
        data.feedbacks.add(new Feedback(r.user.userNo, content, keys));
        return new JSONObject();
    }

    // ------------------------------------------------------------------ pages

    /** The HTML page of a GET path, or null when the path is no page. */
    private String page(String path, Map<String, List<String>> q) {
        if ("/protocol.html".equals(path)) {
            return html("用户服务协议", "<h3>校易收用户服务协议</h3>"
                    + "<p>欢迎使用校易收。您通过支付宝授权登录并绑定手机号后，可以查看和缴纳学校账单、记录孩子的消费。</p>"
                    + "<p>我们仅将您提供的孩子信息用于与学校核对身份，不会向第三方提供。</p>"
                    + "<p>缴费由支付渠道完成，缴费结果以学校确认为准。</p>");
        } else if ("/download.html".equals(path)) {
            return html("下载新版本", "<h3>校易收 " + esc(latestVersionName) + "</h3><p>" + esc(versionContent) + "</p>");
        } else if (!"/pay/page".equals(path)) {
            return null;
        }
        Bill bill = data.bills.get(String.valueOf(first(q, "billNo")));
        if (bill == null) {
            return html("账单不存在", "<p>账单不存在</p>");
        }
        Student s = data.students.get(bill.studentNo);
        School school = data.schools.get(s.schoolNo);
        String channelId = first(q, "channelId");
        String channel = school.channelName(String.valueOf(channelId));
        if (!bill.paid && channel != null) {
            bill.channelId = channelId;
        }
        String back = first(q, "returnUrl");
        return html("账单支付", "<h3>" + esc(bill.title) + "</h3>"
                + "<p>学生：" + esc(s.name) + "（" + esc(school.name) + " " + esc(bill.className) + "）</p>"
                + "<p>金额：￥" + String.format("%.2f", bill.total()) + "</p>"
                + "<p>支付方式：" + esc(channel == null ? "未选择" : channel) + "</p>"
                + "<p>订单号：" + esc(bill.orderNo) + "</p>"
                + "<p id=\"status\">状态：" + (bill.paid ? "已支付" : "待支付") + "</p>"
                + (back == null || back.isEmpty() ? "" : "<p><a href=\"" + esc(back) + "\">返回</a></p>"));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, List<String>> query = parseQuery(ex.getRequestURI().getRawQuery());
            synchronized (this) {
                FileEntry file = "GET".equals(method) && path.startsWith("/files/")
                        ? data.files.get(path.substring("/files/".length())) : null;
                String page = "GET".equals(method) ? page(path, query) : null;
                Route route = routes.get(method + " " + path);
                if (file != null) {
                    send(ex, 200, file.contentType, file.bytes);
                } else if (page != null) {
                    send(ex, page.contains("<p>账单不存在</p>") ? 404 : 200, "text/html; charset=utf-8", utf8(page));
                } else if (route == null) {
                    boolean other = routes.containsKey(("GET".equals(method) ? "POST " : "GET ") + path);
                    send(ex, other ? 405 : 404, "text/plain; charset=utf-8", utf8(other ? "method not allowed" : "not found"));
                } else {
                    JSONObject envelope = new JSONObject(true);
                    try {
                        Object result = route.handle(request(ex, method + " " + path, query, body));
                        envelope.put("code", "200");
                        envelope.put("msg", "");
                        envelope.put("data", result);
                    } catch (ApiError e) {
                        envelope.put("code", e.code);
                        envelope.put("msg", e.getMessage());
                    }
                    send(ex, 200, "application/json; charset=utf-8",
                            utf8(JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect)));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", utf8("server error"));
        } finally {
            ex.close();
        }
    }

    /** Reads the fields (query, form or multipart) and, for user endpoints, the user of the token. */
    private Req request(HttpExchange ex, String key, Map<String, List<String>> query, byte[] body) {
        Req req = new Req();
        req.params.putAll(query);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            for (Part part : parseMultipart(body, type)) {
                if (part.fileName == null) {
                    req.params.computeIfAbsent(part.name, k -> new ArrayList<>()).add(new String(part.bytes, StandardCharsets.UTF_8));
                } else {
                    req.parts.add(part);
                }
            }
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8))
                    .forEach((k, v) -> req.params.computeIfAbsent(k, x -> new ArrayList<>()).addAll(v));
        }
        if (!openRoutes.contains(key)) {
            String userNo = data.tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
            reject(userNo == null, CODE_TOKEN, "登录已失效，请重新登录");
            req.user = data.users.get(userNo);
            String sentUserNo = req.optional("userNo");
            reject(!sentUserNo.isEmpty() && !sentUserNo.equals(userNo), "1005", "用户信息不匹配，请重新登录");
        }
        return req;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                map.computeIfAbsent(urlDecode(eq < 0 ? pair : pair.substring(0, eq)), k -> new ArrayList<>())
                        .add(eq < 0 ? "" : urlDecode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String first(Map<String, List<String>> map, String key) {
        List<String> values = map.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    static List<Part> parseMultipart(byte[] body, String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        reject(!m.find(), "1002", "参数错误：multipart");
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (start > body.length || body[start - 2] == '-' || next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            Part part = new Part();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    Matcher n = NAME.matcher(line.substring(line.indexOf(':') + 1).trim());
                    Matcher f = FILENAME.matcher(line);
                    part.name = n.find() ? n.group(1) : null;
                    part.fileName = f.find() ? f.group(1) : null;
                }
            }
            part.bytes = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            if (part.name != null) {
                parts.add(part);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject json = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            json.put((String) keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    private static <T> JSONArray list(Collection<T> items, java.util.function.Function<T, JSONObject> toJson) {
        JSONArray list = new JSONArray();
        items.forEach(item -> list.add(toJson.apply(item)));
        return list;
    }

    /**
     * Returns only a Base64 SHA-256 digest of the text. Alipay's sign_type RSA2 means a
     * SHA256withRSA signature made with the app's private key, which this stub does not compute.
     */
    private static String sign(String text) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(utf8(text)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ generated images

    interface Pixel {
        int rgb(int x, int y);
    }

    /** A PNG (8-bit RGB) of the pixels, for the splash picture and the avatar. */
    static byte[] png(int w, int h, Pixel pixel) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    int rgb = pixel.rgb(x, y);
                    raw.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) {
                idat.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                    (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(body);
        d.writeInt(body.length);
        d.writeBytes(type);
        d.write(body);
        d.writeInt((int) crc.getValue());
    }
}

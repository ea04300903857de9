/*
 * Stand-in for the app's server (the real one can't be had): the in-memory state of StubServer and
 * the seed data it starts with. Cities, districts, schools of each type (schoolType "1".."5", each
 * asking parents for one identity: ID_NO, STUDENT_CODE or PHONE), students, their bills, one seeded
 * user with two bound children and a few bill records. Nothing here is written to disk.
 */
package com.renvovan.soeasypay.server;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ServerData {

    static final class City {
        int id;
        int provinceId;
        String name;
        String cityNo;
        String spell;
    }

    static final class District {
        long id;
        int cityId;
        String name;
    }

    static final class School {
        String schoolNo;
        String name;
        String type;
        /** What parents identify a child by: ID_NO, STUDENT_CODE, anything else = the parent's phone. */
        String attr;
        int cityId;
        long districtId;
        /** Non-null when the school no longer takes payments through the app. */
        String obsoleteMsg;
        boolean requiredRemark;
        boolean classSet;
        int minAmount;
        /** {channelId, channelName} */
        final List<String[]> channels = new ArrayList<>();
        /** Class names in order; the class number is schoolNo + "-" + (index + 1). */
        final List<String> classes = new ArrayList<>();

        /** The key of the school's pay-any-time code (common/trans). */
        String transKey() {
            return "PAY" + schoolNo;
        }

        String classNo(String className) {
            int i = classes.indexOf(className);
            return i < 0 ? null : schoolNo + "-" + (i + 1);
        }

        String channelName(String channelId) {
            for (String[] c : channels) {
                if (c[0].equals(channelId)) {
                    return c[1];
                }
            }
            return null;
        }
    }

    static final class Student {
        String studentNo;
        String name;
        String schoolNo;
        String className;
        String idCard;
        String studentCode;
        String parentMobile;

        /** The identity the school asks for (attr). */
        String identity(String attr) {
            return "ID_NO".equals(attr) ? idCard : "STUDENT_CODE".equals(attr) ? studentCode : parentMobile;
        }
    }

    static final class User {
        String userNo;
        String alipayUserId;
        String username;
        String phone;
        final Set<String> studentNos = new LinkedHashSet<>();
        /** Students found by the bound phone that wait for the user's answer (getBindStudents). */
        final Set<String> pendingStudentNos = new LinkedHashSet<>();
    }

    static final class SmsCode {
        final String code;
        final long sentAt;

        SmsCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    static final class Item {
        final String name;
        final double price;

        Item(String name, double price) {
            this.name = name;
            this.price = price;
        }
    }

    /** A bill a school (or pay-any-time) raised for a student; its order is paid or not. */
    static final class Bill {
        long id;
        String billNo;
        String orderNo;
        String studentNo;
        String title;
        String remark;
        String className;
        /** 1 school bill, 2 pay any time */
        int billType;
        long gmtCreate;
        final List<Item> items = new ArrayList<>();
        boolean paid;
        /** The user who asked for a pay page of this bill last (the payer once paid). */
        String payerUserNo;
        String channelId;
        int recordId;

        double total() {
            double sum = 0;
            for (Item item : items) {
                sum += item.price;
            }
            return Math.round(sum * 100) / 100.0;
        }
    }

    /** A bill record: source 1 = a bill paid through the app, source 2 = written by a user. */
    static final class Record {
        int id;
        String userNo;
        String studentNo;
        int type;
        double amount;
        long billDate;
        long gmtCreate;
        String remark;
        String fileKey;
        int source;
        String billNo;
        int paymentMethod;
    }

    static final class FileEntry {
        final String contentType;
        final byte[] bytes;

        FileEntry(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final Map<Integer, City> cities = new LinkedHashMap<>();
    final List<District> districts = new ArrayList<>();
    final Map<String, School> schools = new LinkedHashMap<>();
    final Map<String, Student> students = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    /** token -> userNo */
    final Map<String, String> tokens = new LinkedHashMap<>();
    /** auth code (target_id) issued by authParam -> Alipay user id it was issued for */
    final Map<String, String> authCodes = new LinkedHashMap<>();
    final Map<String, SmsCode> smsCodes = new LinkedHashMap<>();
    final Map<String, Bill> bills = new LinkedHashMap<>();
    final Map<Integer, Record> records = new LinkedHashMap<>();
    final Map<String, FileEntry> files = new LinkedHashMap<>();
    final List<StubServer.Feedback> feedbacks = new ArrayList<>();

    private int userSeq = 10000;
    private int billSeq = 0;
    private int recordSeq = 0;
    private int fileSeq = 0;

    User newUser(String alipayUserId) {
        do {
            userSeq++;
        } while (users.containsKey("U" + userSeq));
        User user = new User();
        user.userNo = "U" + userSeq;
        user.alipayUserId = alipayUserId;
        user.username = "支付宝用户" + alipayUserId.substring(Math.max(0, alipayUserId.length() - 4));
        users.put(user.userNo, user);
        return user;
    }

    User userByAlipayId(String alipayUserId) {
        return users.values().stream().filter(u -> u.alipayUserId.equals(alipayUserId)).findFirst().orElse(null);
    }

    User userByPhone(String phone) {
        return users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().orElse(null);
    }

    Bill newBill(String studentNo, String title, String remark, int billType, long gmtCreate, Item... items) {
        Bill bill = new Bill();
        bill.id = ++billSeq;
        String day = String.format("%1$tY%1$tm%1$td", gmtCreate);
        bill.billNo = String.format("B%s%05d", day, bill.id);
        bill.orderNo = String.format("O%s%05d", day, bill.id);
        bill.studentNo = studentNo;
        bill.title = title;
        bill.remark = remark;
        bill.className = students.get(studentNo).className;
        bill.billType = billType;
        bill.gmtCreate = gmtCreate;
        bill.items.addAll(Arrays.asList(items));
        bills.put(bill.billNo, bill);
        return bill;
    }

    Bill billByOrderOrBillNo(String no) {
        return bills.values().stream().filter(b -> b.billNo.equals(no) || b.orderNo.equals(no)).findFirst().orElse(null);
    }

    Record newRecord(String userNo, String studentNo, int type, double amount, long billDate, long gmtCreate,
            String remark, String fileKey, int source) {
        Record record = new Record();
        record.id = ++recordSeq;
        record.userNo = userNo;
        record.studentNo = studentNo;
        record.type = type;
        record.amount = amount;
        record.billDate = billDate;
        record.gmtCreate = gmtCreate;
        record.remark = remark;
        record.fileKey = fileKey;
        record.source = source;
        records.put(record.id, record);
        return record;
    }

    /** Marks the bill paid and writes its record (source 1). */
    Record pay(Bill bill, long when) {
        if (bill.payerUserNo == null) {
            bill.payerUserNo = users.values().stream().filter(u -> u.studentNos.contains(bill.studentNo))
                    .map(u -> u.userNo).findFirst().orElse(null);
        }
        bill.paid = true;
        Record record = newRecord(bill.payerUserNo, bill.studentNo, 1, bill.total(), when, when,
                bill.remark, null, 1);
        record.billNo = bill.billNo;
        record.paymentMethod = paymentMethod(bill.channelId);
        bill.recordId = record.id;
        return record;
    }

    /** Pay channel -> EnumPayMentMethod code of the app. */
    static int paymentMethod(String channelId) {
        return "2001".equals(channelId) ? 9 : "2002".equals(channelId) ? 10 : "1001".equals(channelId) ? 5 : 1;
    }

    String newFileKey(String fileName) {
        String ext = "";
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0 && fileName.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
            ext = fileName.substring(dot).toLowerCase();
        }
        return "f" + (++fileSeq) + ext;
    }

    /** An 18-char resident ID: the 17 digits given plus the check character. */
    static String idCard(String first17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }

    /** A city and its districts, each given as "id name". */
    private void city(int id, int provinceId, String name, String cityNo, String spell, String... districtList) {
        City city = new City();
        city.id = id;
        city.provinceId = provinceId;
        city.name = name;
        city.cityNo = cityNo;
        city.spell = spell;
        cities.put(id, city);
        for (String d : districtList) {
            District district = new District();
            district.id = Long.parseLong(d.substring(0, d.indexOf(' ')));
            district.cityId = id;
            district.name = d.substring(d.indexOf(' ') + 1);
            districts.add(district);
        }
    }

    private School school(String no, String name, String type, String attr, int cityId, long districtId,
            String... classes) {
        School school = new School();
        school.schoolNo = no;
        school.name = name;
        school.type = type;
        school.attr = attr;
        school.cityId = cityId;
        school.districtId = districtId;
        school.classes.addAll(Arrays.asList(classes));
        school.channels.add(new String[]{"1000", "支付宝教育缴费"});
        school.channels.add(new String[]{"1001", "微信支付"});
        schools.put(no, school);
        return school;
    }

    private void student(String no, String name, String schoolNo, String className, String id17,
            String studentCode, String parentMobile) {
        Student s = new Student();
        s.studentNo = no;
        s.name = name;
        s.schoolNo = schoolNo;
        s.className = className;
        s.idCard = idCard(id17);
        s.studentCode = studentCode;
        s.parentMobile = parentMobile;
        students.put(no, s);
    }

    /** Fills the seed data; times are relative to now so that "this month" always has records. */
    void seed(long now) {
        city(1, 33, "杭州市", "330100", "hangzhou", "330102 上城区", "330105 拱墅区", "330106 西湖区", "330108 滨江区");
        city(2, 11, "北京市", "110100", "beijing", "110101 东城区", "110108 海淀区");
        city(3, 31, "上海市", "310100", "shanghai", "310104 徐汇区", "310115 浦东新区");
        city(4, 44, "广州市", "440100", "guangzhou", "440104 越秀区", "440106 天河区");
        city(5, 51, "成都市", "510100", "chengdu", "510104 锦江区", "510107 武侯区");
        city(6, 32, "南京市", "320100", "nanjing", "320102 玄武区", "320106 鼓楼区");
        city(7, 43, "长沙市", "430100", "changsha", "430102 芙蓉区");

        school("S0001", "杭州市西湖区实验幼儿园", "1", "PHONE", 1, 330106, "小班(1)班", "大班(1)班");
        school("S0002", "杭州市春芽托育园", "2", "STUDENT_CODE", 1, 330102, "托班(1)班");
        School xj = school("S0003", "杭州市学军小学", "3", "ID_NO", 1, 330106, "三年级(1)班", "三年级(2)班");
        xj.channels.add(new String[]{"2001", "信用卡分期(免息)"});
        xj.minAmount = 600;
        School wl = school("S0004", "杭州市文澜中学", "4", "STUDENT_CODE", 1, 330105, "初二(3)班", "初三(1)班");
        wl.classSet = true;
        School ez = school("S0005", "杭州市第二中学", "5", "PHONE", 1, 330108, "高一(5)班");
        ez.requiredRemark = true;
        ez.channels.add(new String[]{"2002", "信用卡分期(含手续费)"});
        ez.minAmount = 1000;
        School old = school("S0006", "杭州市上城区旧城小学", "3", "ID_NO", 1, 330102, "五年级(1)班");
        old.obsoleteMsg = "杭州市上城区旧城小学已停止使用校易收缴费，请联系学校了解缴费方式";
        school("S0101", "北京市海淀实验小学", "3", "STUDENT_CODE", 2, 110108, "二年级(4)班");
        school("S0102", "北京市第四中学", "5", "ID_NO", 2, 110101, "高二(2)班");
        school("S0201", "上海市徐汇区向阳幼儿园", "1", "PHONE", 3, 310104, "中班(2)班");
        school("S0501", "成都市武侯实验中学", "4", "ID_NO", 5, 510107, "初一(6)班");

        student("ST0001", "王小明", "S0003", "三年级(2)班", "33010620140506001", "33010620140506000101", "13800000001");
        student("ST0002", "王小红", "S0001", "大班(1)班", "33010620180912002", "33010620180912000202", "13800000001");
        student("ST0003", "李华", "S0003", "三年级(1)班", "33010620140203003", "33010620140203000303", "13900000002");
        student("ST0004", "陈晨", "S0004", "初二(3)班", "33010520110817004", "33010520110817000404", "13700000003");
        student("ST0005", "赵磊", "S0005", "高一(5)班", "33010820090121005", "33010820090121000505", "13600000004");
        student("ST0006", "刘洋", "S0006", "五年级(1)班", "33010220120630006", "33010220120630000606", "13500000005");
        student("ST0007", "孙悦", "S0101", "二年级(4)班", "11010820150411007", "11010820150411000707", "13800000001");
        student("ST0008", "李雷", "S0004", "初三(1)班", "33010520100305008", "33010520100305000808", "13900000002");
        student("ST0009", "周杰", "S0002", "托班(1)班", "33010220210718009", "33010220210718000909", "13300000006");
        student("ST0010", "吴敏", "S0201", "中班(2)班", "31010420190223010", "31010420190223001010", "13200000007");
        student("ST0011", "郑爽", "S0102", "高二(2)班", "11010120080909011", "11010120080909001111", "13100000008");
        student("ST0012", "黄琪", "S0501", "初一(6)班", "51010720120101012", "51010720120101001212", "13000000009");

        User zhang = new User();
        zhang.userNo = StubServer.SEED_USER_NO;
        zhang.alipayUserId = StubServer.SEED_ALIPAY_USER_ID;
        zhang.username = "张伟";
        zhang.phone = StubServer.SEED_PHONE;
        zhang.studentNos.add("ST0001");
        zhang.studentNos.add("ST0002");
        users.put(zhang.userNo, zhang);

        long day = 24L * 3600 * 1000;
        ZonedDateTime first = Instant.ofEpochMilli(now).atZone(ZoneId.systemDefault()).toLocalDate()
                .withDayOfMonth(1).atTime(10, 0).atZone(ZoneId.systemDefault());
        long thisMonth = Math.min(now, first.toInstant().toEpochMilli());
        long lastMonth = first.minusMonths(1).toInstant().toEpochMilli();

        newBill("ST0001", "秋季学期学费", "请于月底前缴清", 1, now - 3 * day,
                new Item("学费", 2500), new Item("教材费", 320.5), new Item("保险费", 0));
        newBill("ST0001", "课后托管费", "", 1, now - 2 * day, new Item("托管费", 600));
        newBill("ST0002", "保育费", "本学期保育费", 1, now - day, new Item("保育费", 1800), new Item("餐费", 450));
        newBill("ST0003", "秋季学期学费", "", 1, now - 3 * day, new Item("学费", 2500), new Item("教材费", 320.5));
        newBill("ST0004", "学期杂费", "", 1, now - 5 * day, new Item("杂费", 880));
        newBill("ST0005", "高一学费", "", 1, now - 4 * day, new Item("学费", 3200), new Item("住宿费", 1200));
        newBill("ST0006", "学费", "", 1, now - 6 * day, new Item("学费", 1500));
        newBill("ST0007", "春季研学费", "", 1, now - 2 * day, new Item("研学费", 960));
        newBill("ST0009", "托育费", "", 1, now - day, new Item("托育费", 3000));
        Bill spring = newBill("ST0001", "春季学期学费", "已缴", 1, lastMonth,
                new Item("学费", 2500), new Item("教材费", 298));
        spring.payerUserNo = zhang.userNo;
        pay(spring, lastMonth + 4 * day);

        newRecord(zhang.userNo, "ST0001", 1, 300, Math.max(thisMonth, now - 2 * 3600 * 1000), now, "钢琴课", null, 2);
        newRecord(zhang.userNo, "ST0002", 3, 159.9, Math.max(thisMonth, now - 3 * 3600 * 1000), now, "冬季校服", null, 2);
        newRecord(zhang.userNo, "ST0002", 4, 86.5, lastMonth + 10 * day, lastMonth + 10 * day, "感冒药", null, 2);
    }
}

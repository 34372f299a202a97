package com.zaldaria.stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The stub server's in-memory data: users, SMS codes and outbox, and the start data (areas).
 * All methods are synchronized on this store; StubServer also runs each handler while holding it.
 */
public final class Store {
    /** One account. Reply fields other than userId/userAccount/userPhone live in {@link #profile}. */
    public static final class User {
        public final String id;
        public String account, mobile, password, screat;
        public final Map<String, Object> profile = new LinkedHashMap<String, Object>();

        User(String id, String account, String mobile, String password) {
            this.id = id;
            this.account = account;
            this.mobile = mobile;
            this.password = password;
            for (String k : TEXT_FIELDS) profile.put(k, "");
            profile.put("userScore", 0.0);
            for (String k : INT_FIELDS) profile.put(k, 0);
        }

        /** The user object as login returns it (the fields UserInfo.updateFromJson reads). */
        public Map<String, Object> toJson() {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("userId", id);
            m.put("userAccount", account);
            m.put("userPhone", mobile);
            m.putAll(profile);
            return m;
        }
    }

    static final String[] TEXT_FIELDS = {"userNickname", "userIcon", "userCalling", "userName", "userProvince",
            "userCity", "userBrithday", "userQq", "userEmail", "userSign"};
    static final String[] INT_FIELDS = {"userSex", "total_clients", "sell_total", "myproductorders_count",
            "follow_total", "userState", "invite_num", "personal_v_status", "business_v_status",
            "myfriends_count", "userPoints"};

    /** Result of checking an SMS code. */
    public enum CodeCheck { OK, WRONG, LOCKED, NONE }

    static final int MAX_TRIES = 3;
    static final long CODE_TTL_MS = 10 * 60 * 1000L;

    private static final class Code {
        final String value;
        final long expires;
        int wrong;

        Code(String value, long expires) {
            this.value = value;
            this.expires = expires;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Code> codes = new HashMap<String, Code>(); // key: purpose + ":" + mobile
    private final List<String[]> outbox = new ArrayList<String[]>();
    /** Ids go on across the stand-ins one JVM starts, so each test's users are new to the chat server too. */
    private static final java.util.concurrent.atomic.AtomicInteger nextId = new java.util.concurrent.atomic.AtomicInteger(10001);
    private Consumer<String[]> smsListener;

    public final List<String> provinces = new ArrayList<String>();
    public final List<List<String>> cities = new ArrayList<List<String>>();

    public Store() {
        loadAreas();
    }

    // ---- users ----

    public synchronized User addUser(String account, String mobile, String password) {
        User u = new User(String.valueOf(nextId.getAndIncrement()), account, mobile, password);
        users.put(u.id, u);
        return u;
    }

    public synchronized User user(String id) {
        return id == null ? null : users.get(id);
    }

    /** Every user, in the order added. */
    public synchronized List<User> users() {
        return new ArrayList<User>(users.values());
    }

    public synchronized User userByMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) return null;
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    /** The user whose account or mobile is the given login name. */
    public synchronized User userByLogin(String name) {
        if (name == null || name.isEmpty()) return null;
        for (User u : users.values()) if (name.equals(u.account) || name.equals(u.mobile)) return u;
        return null;
    }

    /** Gives the user a new screat token (the old one stops working) and returns it. */
    public synchronized String issueScreat(User u) {
        u.screat = token();
        return u.screat;
    }

    /** The user whose current screat token this is, or null. */
    public synchronized User userByScreat(String screat) {
        if (screat == null || screat.isEmpty()) return null;
        for (User u : users.values()) if (screat.equals(u.screat)) return u;
        return null;
    }

    /** The user named by params userId + screat, or null when they don't match. */
    public synchronized User auth(Map<String, String> params) {
        User u = user(params.get("userId"));
        String screat = params.get("screat");
        return u != null && u.screat != null && u.screat.equals(screat) ? u : null;
    }

    // ---- SMS codes ----

    /** Sends a new 6-digit code for this purpose to the mobile (replacing any earlier one) and returns it. */
    public synchronized String sendCode(String purpose, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + mobile, new Code(code, System.currentTimeMillis() + CODE_TTL_MS));
        String[] sms = {mobile, "【样例应用】您的验证码是" + code + "，请勿告诉他人。"};
        outbox.add(sms);
        if (smsListener != null) smsListener.accept(sms);
        return code;
    }

    /**
     * Checks a code sent to the mobile for this purpose. OK uses the code up; the MAX_TRIES-th wrong
     * try voids it and gives LOCKED; NONE when no live code exists.
     */
    public synchronized CodeCheck checkCode(String purpose, String mobile, String code) {
        String key = purpose + ":" + mobile;
        Code c = codes.get(key);
        if (c == null || System.currentTimeMillis() > c.expires) {
            codes.remove(key);
            return CodeCheck.NONE;
        }
        if (c.value.equals(code)) {
            codes.remove(key);
            return CodeCheck.OK;
        }
        if (++c.wrong >= MAX_TRIES) {
            codes.remove(key);
            return CodeCheck.LOCKED;
        }
        return CodeCheck.WRONG;
    }

    /** Every SMS sent so far, oldest first, as {mobile, body}. */
    public synchronized List<String[]> outbox() {
        return Collections.unmodifiableList(new ArrayList<String[]>(outbox));
    }

    /** Body of the last SMS sent to the mobile, or null. */
    public synchronized String lastSms(String mobile) {
        for (int i = outbox.size() - 1; i >= 0; i--) if (outbox.get(i)[0].equals(mobile)) return outbox.get(i)[1];
        return null;
    }

    /** The code in the last SMS sent to the mobile (read as SmsReceiver does), or null. */
    public synchronized String lastCode(String mobile) {
        String body = lastSms(mobile);
        if (body == null) return null;
        int i = body.indexOf("验证码是") + "验证码是".length();
        return body.substring(i, i + 6);
    }

    /** Called with {mobile, body} for each SMS as it is sent. */
    public synchronized void setSmsListener(Consumer<String[]> listener) {
        smsListener = listener;
    }

    // ---- helpers ----

    public synchronized String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    /** Opens a start-data file: the dir in system property stub.data, else stubs/server/ under the cwd, else the classpath. */
    static InputStream openData(String name) throws IOException {
        String dir = System.getProperty("stub.data");
        File f = new File(dir != null ? dir : "stubs/server", name);
        if (f.isFile()) return new FileInputStream(f);
        InputStream in = Store.class.getResourceAsStream("/" + name);
        if (in == null) throw new IOException("stub data file not found: " + f.getAbsolutePath() + " (set -Dstub.data=DIR)");
        return in;
    }

    private void loadAreas() {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(openData("areas.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                line = line.trim();
                int colon = line.indexOf(':');
                if (line.isEmpty() || line.startsWith("#") || colon < 0) continue;
                provinces.add(line.substring(0, colon).trim());
                List<String> list = new ArrayList<String>();
                for (String c : Arrays.asList(line.substring(colon + 1).split(","))) if (!c.trim().isEmpty()) list.add(c.trim());
                cities.add(list);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}

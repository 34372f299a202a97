package com.zaldaria.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Profile and account: complete the profile (c=register complete_info), WeChat sign-in (c=wxopen wx_login),
 * phone + password for a WeChat account, password, phone and e-mail changes by code, basic info, avatar
 * (c=ucenter ...), personal and merchant verification (c=verfication ...). Calls other than wx_login need
 * userId + screat (Msg 1 otherwise). Industry, province and city come as indexes (industry 1-based, as in
 * industries.txt) and are kept and answered as names. Codes go out through Store.sendCode (an e-mail's code
 * too), each good only for the account and the mobile or e-mail it was sent to. Uploaded files (multipart)
 * are kept in memory and served back at GET /upload/<name>; the URL is what the calls answer.
 */
final class ProfileApi {
    static final String WX_BIND = "wx_bind", CHANGE_MOBILE = "change_mobile", CHANGE_EMAIL = "change_email";
    /** Points for the first save of the basic profile (update_user_info's score_add). */
    static final int FIRST_EDIT_POINTS = 10;
    static final String[] PERSONAL = {"realname", "mobile", "idcard", "address", "pic", "idcard_face", "idcard_back"};
    static final String[] BUSINESS = {"company_name", "company_address", "linkman", "linkman_phone", "legal_person",
            "business_license", "introduction", "business_license_pic"};

    private interface UserHandler {
        Map<String, Object> handle(Request r, Store.User u);
    }

    private final StubServer server;
    private final Store st;
    private final List<String> industries = new ArrayList<String>();
    private final Map<String, String> wxUsers = new HashMap<String, String>(); // WeChat openid -> userId
    private final Set<String> usedWxCodes = new HashSet<String>();
    private final Map<String, String> emails = new HashMap<String, String>(); // e-mail bound here -> userId
    private final Set<String> editedOnce = new HashSet<String>(); // users given the first-edit points
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>(); // name -> file
    private final Map<String, Map<String, String>> personal = new HashMap<String, Map<String, String>>();
    private final Map<String, Map<String, String>> business = new HashMap<String, Map<String, String>>();

    static void install(StubServer s) {
        new ProfileApi(s);
    }

    private ProfileApi(StubServer s) {
        server = s;
        st = s.store();
        loadIndustries();

        // nickname, calling, province, city. Msg 2: a value missing or out of range.
        onUser("register/complete_info", (r, u) -> {
            String industry = industry(r), nick = r.get("nickname");
            String[] area = area(r);
            if (nick.trim().isEmpty() || industry == null || area == null) return StubServer.fail(2);
            u.profile.put("userNickname", nick);
            setArea(u, industry, area);
            return StubServer.ok();
        });

        // code (from the WeChat app: "wxcode-<openid>.<nonce>", good once) -> result: user + screat, need: 1
        // while the account has no phone and password. An openid seen first gets a new account. Msg 3: bad code.
        server.on("wxopen/wx_login", r -> {
            String code = r.get("code");
            int dot = code.lastIndexOf('.');
            if (!code.startsWith("wxcode-") || dot <= 7 || !usedWxCodes.add(code)) return StubServer.fail(3);
            String openid = code.substring(7, dot);
            Store.User u = st.user(wxUsers.get(openid));
            if (u == null) {
                u = st.addUser("", "", "");
                wxUsers.put(openid, u.id);
            }
            Map<String, Object> result = u.toJson();
            result.put("screat", st.issueScreat(u));
            Map<String, Object> reply = StubServer.ok("result", result);
            reply.put("need", hasLogin(u) ? 0 : 1);
            return reply;
        });

        // mobile, phonecode -> SMS code. Msg 3: malformed mobile, 4: the account has phone and password
        // already, 5: the mobile is taken.
        onUser("ucenter/full_mobile_pass_send", (r, u) -> {
            String mobile = r.get("mobile");
            if (!AccountApi.validMobile(mobile)) return StubServer.fail(3);
            if (hasLogin(u)) return StubServer.fail(4);
            if (st.userByLogin(mobile) != null) return StubServer.fail(5);
            st.sendCode(WX_BIND + u.id, mobile);
            return StubServer.ok();
        });

        // mobile, password, code -> phone and password set (the phone is the account). Msg 2: password
        // under 6 or mobile taken, 3: no live code for this mobile, 4: 3rd wrong try (code void), 5: wrong code.
        onUser("ucenter/full_mobile_pass_set", (r, u) -> {
            String mobile = r.get("mobile"), pass = r.get("password");
            if (pass.length() < 6 || st.userByLogin(mobile) != null) return StubServer.fail(2);
            switch (st.checkCode(WX_BIND + u.id, mobile, r.get("code"))) {
                case NONE: return StubServer.fail(3);
                case LOCKED: return StubServer.fail(4);
                case WRONG: return StubServer.fail(5);
                default:
                    u.mobile = u.account = mobile;
                    u.password = pass;
                    return StubServer.ok();
            }
        });

        // oldpassword, newpassword, repassword. Msg 7: old password wrong, 5: new one under 6 or not repeated.
        onUser("ucenter/change_user_password", (r, u) -> {
            String pass = r.get("newpassword");
            if (!u.password.equals(r.get("oldpassword"))) return StubServer.fail(7);
            if (pass.length() < 6 || !pass.equals(r.get("repassword"))) return StubServer.fail(5);
            u.password = pass;
            return StubServer.ok();
        });

        // mobile, phonecode -> SMS code. Msg 3: malformed, 4: already this account's phone, 5: taken.
        onUser("ucenter/change_mobile_send", (r, u) -> {
            String mobile = r.get("mobile");
            if (!AccountApi.validMobile(mobile)) return StubServer.fail(3);
            if (mobile.equals(u.mobile)) return StubServer.fail(4);
            if (st.userByLogin(mobile) != null) return StubServer.fail(5);
            st.sendCode(CHANGE_MOBILE + u.id, mobile);
            return StubServer.ok();
        });

        // mobile, code -> the account's phone. Msg 5: no code, 3: no live code for this mobile (or void), 4: wrong.
        onUser("ucenter/do_change_mobile", (r, u) -> {
            String mobile = r.get("mobile");
            Map<String, Object> bad = checkCode(CHANGE_MOBILE + u.id, mobile, r.get("code"));
            if (bad != null) return bad;
            if (st.userByLogin(mobile) != null) return StubServer.fail(2);
            u.mobile = mobile;
            return StubServer.ok();
        });

        // email -> code sent there. Msg 3: malformed, 4: already this account's e-mail, 5: another's.
        onUser("ucenter/change_email_send", (r, u) -> {
            String email = r.get("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return StubServer.fail(3);
            if (email.equals(u.profile.get("userEmail"))) return StubServer.fail(4);
            if (emails.containsKey(email)) return StubServer.fail(5);
            st.sendCode(CHANGE_EMAIL + u.id, email);
            return StubServer.ok();
        });

        // email, ecode -> the account's e-mail. Msgs as do_change_mobile.
        onUser("ucenter/do_change_email", (r, u) -> {
            String email = r.get("email");
            Map<String, Object> bad = checkCode(CHANGE_EMAIL + u.id, email, r.get("ecode"));
            if (bad != null) return bad;
            if (emails.containsKey(email)) return StubServer.fail(2);
            emails.remove(String.valueOf(u.profile.get("userEmail")));
            emails.put(email, u.id);
            u.profile.put("userEmail", email);
            return StubServer.ok();
        });

        // userNickname, userName, userBirthday, userSex, userQq, userSign, calling, province, city ->
        // score_add: points for the first save (added to userPoints), else 0. Msg 2: a value missing.
        onUser("ucenter/update_user_info", (r, u) -> {
            String industry = industry(r);
            String[] area = area(r);
            for (String k : new String[] {"userNickname", "userName", "userBirthday", "userQq", "userSign"}) {
                if (r.get(k).trim().isEmpty()) return StubServer.fail(2);
            }
            if (industry == null || area == null) return StubServer.fail(2);
            for (String k : new String[] {"userNickname", "userName", "userQq", "userSign"}) u.profile.put(k, r.get(k));
            u.profile.put("userBrithday", r.get("userBirthday"));
            u.profile.put("userSex", r.getInt("userSex", 1));
            setArea(u, industry, area);
            int points = editedOnce.add(u.id) ? FIRST_EDIT_POINTS : 0;
            u.profile.put("userPoints", (Integer) u.profile.get("userPoints") + points);
            return StubServer.ok("score_add", points);
        });

        // calling, province, city. Msg 2: out of range.
        onUser("ucenter/update_user_area", (r, u) -> {
            String industry = industry(r);
            String[] area = area(r);
            if (industry == null || area == null) return StubServer.fail(2);
            setArea(u, industry, area);
            return StubServer.ok();
        });

        // multipart, file part "stream" -> userIcon: its URL, now the account's icon. Msg 2: no file.
        onUser("ucenter/change_header", (r, u) -> {
            String url = save(r.files.get("stream"));
            if (url == null) return StubServer.fail(2);
            u.profile.put("userIcon", url);
            return StubServer.ok("userIcon", url);
        });

        // multipart, file part "photo" -> result: its URL. Msg 2: no file.
        onUser("verfication/upload", (r, u) -> {
            String url = save(r.files.get("photo"));
            return url == null ? StubServer.fail(2) : StubServer.ok("result", url);
        });

        // GET /upload/<name>: a file kept by save (404 when none).
        server.on("/upload/", r -> {
            byte[] file = uploads.get(r.route.substring("/upload/".length()));
            return file == null ? null : StubServer.raw(isPng(file) ? "image/png" : "image/jpeg", file);
        });

        verification("personal", PERSONAL, personal, "personal_v_status");
        verification("business", BUSINESS, business, "business_v_status");
    }

    /**
     * <kind>_verfication: every field of the record, the pictures being URLs of uploads here -> the record is
     * kept and the status becomes 2 (submitted). Msg 2: a field missing, 3: submitted already.
     * <kind>_verfication_info -> result: the record. Msg 2: none submitted.
     */
    private void verification(String kind, String[] fields, Map<String, Map<String, String>> records, String status) {
        onUser("verfication/" + kind + "_verfication", (r, u) -> {
            Map<String, String> record = new LinkedHashMap<String, String>();
            for (String f : fields) {
                String v = r.get(f).trim();
                boolean pic = f.contains("pic") || f.startsWith("idcard_");
                if (v.isEmpty() || pic && !uploads.containsKey(v.substring(v.lastIndexOf('/') + 1))) return StubServer.fail(2);
                record.put(f, v);
            }
            if (records.containsKey(u.id)) return StubServer.fail(3);
            records.put(u.id, record);
            u.profile.put(status, 2);
            return StubServer.ok();
        });
        onUser("verfication/" + kind + "_verfication_info", (r, u) ->
                records.containsKey(u.id) ? StubServer.ok("result", records.get(u.id)) : StubServer.fail(2));
    }

    private void onUser(String route, UserHandler h) {
        server.on(route, r -> {
            Store.User u = st.auth(r.params);
            return u == null ? StubServer.fail(1) : h.handle(r, u);
        });
    }

    /** An account can log in by itself once it has both a phone and a password. */
    static boolean hasLogin(Store.User u) {
        return !u.mobile.isEmpty() && !u.password.isEmpty();
    }

    /** null when the code is good for this purpose and address; else the failure (5 empty, 3 void, 4 wrong). */
    private Map<String, Object> checkCode(String purpose, String to, String code) {
        if (code.isEmpty()) return StubServer.fail(5);
        switch (st.checkCode(purpose, to, code)) {
            case OK: return null;
            case WRONG: return StubServer.fail(4);
            default: return StubServer.fail(3);
        }
    }

    private String industry(Request r) {
        int i = r.getInt("calling", 0);
        return i >= 1 && i <= industries.size() ? industries.get(i - 1) : null;
    }

    /** {province, city} named by the params' indexes, or null. */
    private String[] area(Request r) {
        int p = r.getInt("province", -1), c = r.getInt("city", -1);
        if (p < 0 || p >= st.provinces.size() || c < 0 || c >= st.cities.get(p).size()) return null;
        return new String[] {st.provinces.get(p), st.cities.get(p).get(c)};
    }

    private static void setArea(Store.User u, String industry, String[] area) {
        u.profile.put("userCalling", industry);
        u.profile.put("userProvince", area[0]);
        u.profile.put("userCity", area[1]);
    }

    /** Keeps an uploaded file and returns its URL, or null when there is none. */
    private String save(byte[] file) {
        if (file == null || file.length == 0) return null;
        String name = st.token().substring(0, 16) + (isPng(file) ? ".png" : ".jpg");
        uploads.put(name, file);
        return server.url() + "/upload/" + name;
    }

    private static boolean isPng(byte[] b) {
        return b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    private void loadIndustries() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(Store.openData("industries.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) industries.add(line.trim());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    /** Splits a multipart/form-data body: text parts into params, file parts (with a filename) into files. */
    static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) return;
        String delim = "--" + b.group(1);
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (int pos = text.indexOf(delim); pos >= 0; ) {
            int start = pos + delim.length();
            int next = text.indexOf("\r\n" + delim, start);
            if (text.startsWith("--", start) || next < 0) break;
            String part = text.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(split < 0 ? "" : part.substring(0, split));
            if (name.find()) {
                byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, split).contains("filename=")) files.put(name.group(1), content);
                else params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }
}

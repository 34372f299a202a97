package com.zaldaria.stub;

import java.util.LinkedHashMap;
import java.util.Map;

/** Log in, register by SMS code, reset a forgotten password (c=login, c=register, c=ucenter findpass*). */
final class AccountApi {
    private AccountApi() {}

    static final String REGISTER = "register", FINDPASS = "findpass";

    static boolean validMobile(String m) {
        return m.matches("1\\d{10}");
    }

    static void install(StubServer s) {
        Store st = s.store();

        // userAccount (account or mobile), password -> result: user fields + screat. Msg 2: bad account/password.
        s.on("login/login", r -> {
            Store.User u = st.userByLogin(r.get("userAccount"));
            if (u == null || !u.password.equals(r.get("password"))) return StubServer.fail(2);
            Map<String, Object> result = u.toJson();
            result.put("screat", st.issueScreat(u));
            Map<String, Object> reply = StubServer.ok("result", result);
            reply.put("need", 0);
            return reply;
        });

        // mobile -> SMS code. Msg 2: malformed mobile, 3: mobile already registered.
        s.on("register/mobile_register_1", r -> {
            String mobile = r.get("mobile");
            if (!validMobile(mobile)) return StubServer.fail(2);
            if (st.userByLogin(mobile) != null) return StubServer.fail(3);
            st.sendCode(REGISTER, mobile);
            return StubServer.ok();
        });

        // phonecode, password, repassword, mobile, code[, invite_code] -> return: {screat, userId}.
        // Msg 2: bad mobile/password, 3: account exists, 5: code not the one sent to this mobile.
        s.on("register/mobile_register_2", r -> {
            String mobile = r.get("mobile"), pass = r.get("password");
            if (!validMobile(mobile) || pass.length() < 6 || !pass.equals(r.get("repassword"))) return StubServer.fail(2);
            if (st.userByLogin(mobile) != null) return StubServer.fail(3);
            if (st.checkCode(REGISTER, mobile, r.get("code")) != Store.CodeCheck.OK) return StubServer.fail(5);
            Store.User u = st.addUser(mobile, mobile, pass);
            Store.User inviter = st.userByLogin(r.get("invite_code"));
            if (inviter == null) inviter = st.user(r.get("invite_code"));
            if (inviter != null && inviter != u) inviter.profile.put("invite_num", (Integer) inviter.profile.get("invite_num") + 1);
            Map<String, Object> ret = new LinkedHashMap<String, Object>();
            ret.put("screat", st.issueScreat(u));
            ret.put("userId", u.id);
            return StubServer.ok("return", ret);
        });

        // mobile -> SMS code. Msg 1: no user has this mobile.
        s.on("ucenter/findpass", r -> {
            String mobile = r.get("mobile");
            if (st.userByMobile(mobile) == null) return StubServer.fail(1);
            st.sendCode(FINDPASS, mobile);
            return StubServer.ok();
        });

        // mobile, code, pass, repass -> sets the password. Msg 2: pass < 6 or != repass (app shows
        // request_error_prompt), 4: wrong code, 5: 3rd wrong try (code void), 6: no live code for this mobile.
        s.on("ucenter/findpass_check", r -> {
            String mobile = r.get("mobile"), pass = r.get("pass");
            if (pass.length() < 6 || !pass.equals(r.get("repass"))) return StubServer.fail(2);
            Store.User u = st.userByMobile(mobile);
            switch (st.checkCode(FINDPASS, mobile, r.get("code"))) {
                case WRONG: return StubServer.fail(4);
                case LOCKED: return StubServer.fail(5);
                case NONE: return StubServer.fail(6);
                default:
                    if (u == null) return StubServer.fail(6);
                    u.password = pass;
                    return StubServer.ok();
            }
        });
    }
}

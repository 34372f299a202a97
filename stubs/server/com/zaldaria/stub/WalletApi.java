package com.zaldaria.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Points, sign-in and gifts, share rewards and invites, the wallet and withdrawals:
 * c=gift (gift_list, gift_detail, gift_exchange), c=user_sign (sign_on, sign_record),
 * c=ucenter (user_status, share_add_score, user_bonuses), c=sktpay (account_recharge),
 * c=user_withdrawals (application, application_list). Gifts' start data: gifts.txt.
 * Points are the user's profile field userPoints (int), the balance userScore (double, yuan),
 * the paid service userState. There is no billing partner here: no payment is ever confirmed paid,
 * so account_recharge credits nothing and opens no service.
 */
final class WalletApi {
    static final int PAGE = 10;
    static final int SIGN_SCORE = 5;          // points for a day's sign-in
    static final int SHARE_SCORE = 10;        // points for each of the day's first SHARE_REWARDS shares
    static final int SHARE_REWARDS = 2;
    static final int INVITE_BONUS = 20;       // yuan per user who registered with one's invite code

    static final class Gift {
        String id, name, content;
        int points, count;
    }

    private final StubServer server;
    private final List<Gift> gifts = new ArrayList<Gift>();
    private final Map<String, Set<LocalDate>> signs = new HashMap<String, Set<LocalDate>>();
    private final Map<String, Map<LocalDate, Integer>> shares = new HashMap<String, Map<LocalDate, Integer>>();
    private final Map<String, String> paySigns = new HashMap<String, String>();
    private final Map<String, List<Map<String, Object>>> withdrawals = new HashMap<String, List<Map<String, Object>>>();
    final List<Map<String, String>> exchanges = new ArrayList<Map<String, String>>();

    private WalletApi(StubServer server) {
        this.server = server;
        loadGifts();
    }

    static void install(StubServer s) {
        WalletApi w = new WalletApi(s);
        s.on("gift/gift_list", r -> w.authed(r, u -> w.giftList(r)));
        s.on("gift/gift_detail", r -> w.authed(r, u -> w.giftDetail(r)));
        s.on("gift/gift_exchange", r -> w.authed(r, u -> w.exchange(r, u)));
        s.on("user_sign/sign_on", r -> w.authed(r, w::signOn));
        s.on("user_sign/sign_record", r -> w.authed(r, w::signRecord));
        s.on("ucenter/user_status", r -> w.authed(r, w::userStatus));
        s.on("ucenter/share_add_score", r -> w.authed(r, w::shareAddScore));
        s.on("ucenter/user_bonuses", r -> w.authed(r, u -> {
            int invites = (Integer) u.profile.get("invite_num");
            Map<String, Object> reply = StubServer.ok("invite_num", invites);
            reply.put("bonuses", invites * INVITE_BONUS);
            return reply;
        }));
        s.on("sktpay/account_recharge", r -> w.authed(r, u -> w.recharge(r, u)));
        s.on("user_withdrawals/application", r -> w.authed(r, u -> w.withdraw(r, u)));
        s.on("user_withdrawals/application_list", r -> w.authed(r, u -> page(w.withdrawals(u), r)));
    }

    interface UserHandler {
        Map<String, Object> handle(Store.User u);
    }

    /** Runs the handler for the user named by userId + screat; Msg 1 when they don't match. */
    private Map<String, Object> authed(Request r, UserHandler h) {
        Store.User u = server.store().auth(r.params);
        return u == null ? StubServer.fail(1) : h.handle(u);
    }

    /** One page (param p, from 1) of the list: result[] and page_nums. */
    static Map<String, Object> page(List<?> all, Request r) {
        int p = Math.max(1, r.getInt("p", 1));
        int from = Math.min(all.size(), (p - 1) * PAGE);
        Map<String, Object> reply = StubServer.ok("result", new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + PAGE))));
        reply.put("page_nums", (all.size() + PAGE - 1) / PAGE);
        return reply;
    }

    static int points(Store.User u) {
        return ((Number) u.profile.get("userPoints")).intValue();
    }

    static double balance(Store.User u) {
        return ((Number) u.profile.get("userScore")).doubleValue();
    }

    // ---- gifts ----

    private Map<String, Object> giftJson(Gift g) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("gid", g.id);
        m.put("gname", g.name);
        m.put("gpoints", g.points);
        m.put("gpicture", server.url() + "/gifts/" + g.id + ".png");
        m.put("gcount", g.count);
        return m;
    }

    private Gift gift(String id) {
        for (Gift g : gifts) if (g.id.equals(id)) return g;
        return null;
    }

    private Map<String, Object> giftList(Request r) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Gift g : gifts) all.add(giftJson(g));
        return page(all, r);
    }

    // gid -> result{gid,gname,gpoints,gpicture,gcount,gcontent}. Msg 2: no such gift.
    private Map<String, Object> giftDetail(Request r) {
        Gift g = gift(r.get("gid"));
        if (g == null) return StubServer.fail(2);
        Map<String, Object> m = giftJson(g);
        m.put("gcontent", g.content);
        return StubServer.ok("result", m);
    }

    // gid, linkman, mobile, address, mail -> takes the gift's points and one from its count.
    // Msg 2: none left, 3: too few points, 4: no such gift or a field empty.
    private Map<String, Object> exchange(Request r, Store.User u) {
        Gift g = gift(r.get("gid"));
        if (g == null) return StubServer.fail(4);
        for (String k : new String[] {"linkman", "mobile", "address", "mail"}) if (r.get(k).trim().isEmpty()) return StubServer.fail(4);
        if (g.count <= 0) return StubServer.fail(2);
        if (points(u) < g.points) return StubServer.fail(3);
        u.profile.put("userPoints", points(u) - g.points);
        g.count--;
        Map<String, String> order = new LinkedHashMap<String, String>();
        order.put("userId", u.id);
        order.put("gid", g.id);
        for (String k : new String[] {"linkman", "mobile", "address", "mail"}) order.put(k, r.get(k));
        exchanges.add(order);
        return StubServer.ok();
    }

    // ---- sign-in ----

    private Set<LocalDate> signs(Store.User u) {
        return signs.computeIfAbsent(u.id, k -> new HashSet<LocalDate>());
    }

    // -> score (points added). Msg 2: already signed today.
    private Map<String, Object> signOn(Store.User u) {
        if (!signs(u).add(LocalDate.now())) return StubServer.fail(2);
        u.profile.put("userPoints", points(u) + SIGN_SCORE);
        return StubServer.ok("score", SIGN_SCORE);
    }

    // -> result{month: today yyyy-MM-dd, week: blank cells before day 1 (weeks start on Sunday),
    //    sign_info: "0,1,..." one per day of this month, 1 = signed}
    private Map<String, Object> signRecord(Store.User u) {
        LocalDate today = LocalDate.now(), first = today.withDayOfMonth(1);
        StringBuilder info = new StringBuilder();
        for (int d = 1; d <= today.lengthOfMonth(); d++) {
            info.append(d > 1 ? "," : "").append(signs(u).contains(first.withDayOfMonth(d)) ? 1 : 0);
        }
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("month", today.toString());
        result.put("week", first.getDayOfWeek().getValue() % 7);
        result.put("sign_info", info.toString());
        return StubServer.ok("result", result);
    }

    // ---- earn points ----

    // -> result{share_times today, userinfo 1 when the profile is complete, personal_v_status, business_v_status}
    private Map<String, Object> userStatus(Store.User u) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("share_times", shares.computeIfAbsent(u.id, k -> new HashMap<LocalDate, Integer>()).getOrDefault(LocalDate.now(), 0));
        int complete = 1;
        for (String k : new String[] {"userNickname", "userIcon", "userProvince", "userCity", "userCalling"}) {
            if (String.valueOf(u.profile.get(k)).isEmpty()) complete = 0;
        }
        result.put("userinfo", complete);
        result.put("personal_v_status", u.profile.get("personal_v_status"));
        result.put("business_v_status", u.profile.get("business_v_status"));
        return StubServer.ok("result", result);
    }

    // Counts a share; the day's first SHARE_REWARDS shares add SHARE_SCORE points -> score_add (0 after that).
    private Map<String, Object> shareAddScore(Store.User u) {
        int n = shares.computeIfAbsent(u.id, k -> new HashMap<LocalDate, Integer>()).merge(LocalDate.now(), 1, Integer::sum);
        int add = n <= SHARE_REWARDS ? SHARE_SCORE : 0;
        u.profile.put("userPoints", points(u) + add);
        return StubServer.ok("score_add", add);
    }

    // ---- wallet ----

    // Step 1 (no sign): result = a new order sign for this user. Step 2 (sign, str = the pay result,
    // str1, payway, number, payMonth): Msg 4 when the sign is not the one issued; otherwise the
    // payment would have to be confirmed by the billing partner, and none is here: Msg 5 (not paid),
    // nothing credited, no service opened.
    private Map<String, Object> recharge(Request r, Store.User u) {
        if (!r.params.containsKey("sign")) {
            String sign = server.store().token();
            paySigns.put(u.id, sign);
            return StubServer.ok("result", sign);
        }
        String issued = paySigns.remove(u.id);
        if (issued == null || !issued.equals(r.get("sign"))) return StubServer.fail(4);
        return StubServer.fail(5);
    }

    private List<Map<String, Object>> withdrawals(Store.User u) {
        return withdrawals.computeIfAbsent(u.id, k -> new ArrayList<Map<String, Object>>());
    }

    // number (yuan), alipayAccount, realName -> takes the amount from the balance, a pending record.
    // Msg 2: not a positive whole hundred, 3: more than the balance, 4: account or name empty.
    private Map<String, Object> withdraw(Request r, Store.User u) {
        int number = r.getInt("number", -1);
        if (number <= 0 || number % 100 != 0) return StubServer.fail(2);
        if (number > balance(u)) return StubServer.fail(3);
        if (r.get("alipayAccount").isEmpty() || r.get("realName").isEmpty()) return StubServer.fail(4);
        u.profile.put("userScore", balance(u) - number);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("atime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        m.put("otime", "");
        m.put("number", String.valueOf(number));
        m.put("alipayAccount", r.get("alipayAccount"));
        m.put("realName", r.get("realName"));
        m.put("status", 1);
        withdrawals(u).add(0, m);
        return StubServer.ok();
    }

    private void loadGifts() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(Store.openData("gifts.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.trim().split("\\|");
                if (line.trim().startsWith("#") || f.length < 5) continue;
                Gift g = new Gift();
                g.id = f[0].trim();
                g.name = f[1].trim();
                g.points = Integer.parseInt(f[2].trim());
                g.count = Integer.parseInt(f[3].trim());
                g.content = f[4].trim();
                gifts.add(g);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}

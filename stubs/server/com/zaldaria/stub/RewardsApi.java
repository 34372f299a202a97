package com.zaldaria.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Rewards for leads (c=sellxs), product-sale tasks and the clients reported for them (c=productsale),
 * tender details (c=projects). Start data (industry names, tasks, tenders): sales.txt.
 * <p>
 * Money is the user's balance, profile field userScore. Publishing a reward of amount A costs
 * int(A x 1.2) (A is held for the providers, the rest is the fee); its review passes at once, as for
 * leads (sellxsflag 1: in the market). A reward under review (0, set by tests) is ended by {@link #review},
 * which approves it or rejects it (2: the charge is refunded; it may then be edited, which charges again
 * and passes review again).
 * Deleting a reward nobody provided for refunds A x 1.2 while under review, A once approved.
 * Paying a provider (give_score) gives him A, from the amount held, else from the publisher's balance.
 * A claimed task, and the clients reported for it, belong to the user who claimed it; the clients
 * themselves are the user's clients in ClientsApi. Tenders belong to the paid service (userState 1).
 * Msg 1: not logged in; 2: a missing or bad field, not one's own, or (claim, tender) closed / not paid for;
 * 3: give_score with the held amount spent and too little balance, a task with all its claims taken,
 * a client already reported, no such tender; 10: a reward's total above the balance.
 */
public final class RewardsApi {
    static final int PAGE = 10;
    private static final Map<StubServer, RewardsApi> ALL = Collections.synchronizedMap(new WeakHashMap<StubServer, RewardsApi>());

    public static final class Reward {
        public final String id;
        public final Store.User owner;
        public String name, content, overDate, date;
        public int province, city, calling, money, flag, held;
        public final List<Provision> gets = new ArrayList<Provision>();
        final Set<Store.User> visitors = new LinkedHashSet<Store.User>();

        Reward(String id, Store.User owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    public static final class Provision {
        public final String id;
        public final Store.User user;
        public String content, money, clientName, clientPhone, date;
        public boolean paid;

        Provision(String id, Store.User user) {
            this.id = id;
            this.user = user;
        }
    }

    public static final class Task {
        public String id, name, commissionText, content, low, high, marketLow, marketHigh, commission, linkMan, linkPhone,
                website, title, publisher, intro, date;
        public int province, city, calling, packets, shares, limit;
        public double packet;
        public boolean banner, closed;
        public List<String> pics = new ArrayList<String>();
        int views;
    }

    /** A user's claim of a task, with the clients reported for it ({ucId, stageName, addTime}). */
    public static final class Claim {
        public final String id;
        public final Task task;
        public final Store.User user;
        public final String time;
        public final List<Map<String, Object>> clients = new ArrayList<Map<String, Object>>();
        int shares;
        boolean packetGot;

        Claim(String id, Task task, Store.User user, String time) {
            this.id = id;
            this.task = task;
            this.user = user;
            this.time = time;
        }
    }

    private final StubServer server;
    private final Store store;
    final List<String> industries = new ArrayList<String>();
    public final List<Reward> rewards = new ArrayList<Reward>();
    public final List<Task> tasks = new ArrayList<Task>();
    public final List<Claim> claims = new ArrayList<Claim>();
    /** Red-packet shares of users who have not claimed the task: key psid + "/" + userId. */
    private final Map<String, Claim> sharers = new LinkedHashMap<String, Claim>();
    final Map<String, String[]> tenders = new LinkedHashMap<String, String[]>();
    private int nextId = 1;

    private RewardsApi(StubServer server) {
        this.server = server;
        this.store = server.store();
        load();
    }

    /** This area's data on the server. */
    public static RewardsApi of(StubServer s) {
        return ALL.get(s);
    }

    static void install(StubServer s) {
        RewardsApi a = new RewardsApi(s);
        ALL.put(s, a);
        s.on("sellxs/sellxs_list", r -> a.authed(r, u -> a.market(r)));
        s.on("sellxs/my_sellxs_list", r -> a.authed(r, u -> a.mine(r, u)));
        s.on("sellxs/sellxs_detail", r -> a.authed(r, u -> a.detail(r, u)));
        s.on("sellxs/sellxs_publish", r -> a.authed(r, u -> a.publish(r, u, null)));
        s.on("sellxs/update_sellxs", r -> a.authed(r, u -> {
            Reward w = a.reward(r.get("sellxsId"));
            return w == null || w.owner != u ? StubServer.fail(2) : a.publish(r, u, w);
        }));
        s.on("sellxs/del_sellxs", r -> a.authed(r, u -> a.delete(r, u)));
        s.on("sellxs/provide_sellxs", r -> a.authed(r, u -> a.provide(r, u)));
        s.on("sellxs/give_score", r -> a.authed(r, u -> a.pay(r, u)));
        s.on("productsale/productsale_list", r -> a.authed(r, u -> a.taskList(r)));
        s.on("productsale/productsale_info", r -> a.authed(r, u -> a.taskInfo(r, u)));
        s.on("productsale/productsale_receive", r -> a.authed(r, u -> a.claim(r, u)));
        s.on("productsale/get_pred", r -> a.authed(r, u -> a.redPacket(r, u)));
        s.on("productsale/my_productsale_get", r -> a.authed(r, u -> a.myClaims(r, u)));
        s.on("productsale/del_my_productsale", r -> a.authed(r, u -> {
            Claim c = a.claim(r.get("psid"), u);
            if (c == null) return StubServer.fail(2);
            a.claims.remove(c);
            u.profile.put("myproductorders_count", Math.max(0, (Integer) u.profile.get("myproductorders_count") - 1));
            return StubServer.ok();
        }));
        s.on("productsale/productsale_client_list", r -> a.authed(r, u -> a.taskClients(r, u)));
        s.on("productsale/productsale_add_client", r -> a.authed(r, u -> a.addClient(r, u)));
        s.on("productsale/productsale_select_client", r -> a.authed(r, u -> a.selectClient(r, u)));
        s.on("projects/project_detail", r -> a.authed(r, u -> {
            // the tenders are part of the paid service
            if (!Integer.valueOf(1).equals(u.profile.get("userState"))) return StubServer.fail(2);
            String[] t = a.tenders.get(r.get("pid"));
            if (t == null) return StubServer.fail(3);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("pid", t[0]);
            m.put("area", t[1]);
            m.put("ptime", t[2]);
            m.put("pname", t[3]);
            m.put("pcontent", t[4]);
            return StubServer.ok("result", m);
        }));
    }

    interface UserHandler {
        Map<String, Object> handle(Store.User u);
    }

    /** Runs the handler for the user named by userId + screat; Msg 1 when they don't match. */
    private Map<String, Object> authed(Request r, UserHandler h) {
        Store.User u = store.auth(r.params);
        return u == null ? StubServer.fail(1) : h.handle(u);
    }

    // ---- rewards ----

    /** A reward as the market and review would leave it (for tests and start-up). */
    public synchronized Reward addReward(Store.User owner, String name, String content, int province, int city, int calling,
            int money, String overDate, int flag) {
        Reward w = new Reward(String.valueOf(nextId++), owner);
        w.name = name;
        w.content = content;
        w.province = province;
        w.city = city;
        w.calling = calling;
        w.money = money;
        w.overDate = overDate;
        w.date = today();
        w.flag = flag;
        w.held = flag == 0 || flag == 1 ? money : 0;
        rewards.add(0, w);
        return w;
    }

    /** A lead provided for the reward, as provide_sellxs leaves it. */
    public synchronized Provision addProvision(Reward w, Store.User u, String content, String money, String clientName,
            String clientPhone) {
        Provision p = new Provision(String.valueOf(nextId++), u);
        p.content = content;
        p.money = money;
        p.clientName = clientName;
        p.clientPhone = clientPhone;
        p.date = today();
        w.gets.add(p);
        return p;
    }

    /** The review's verdict: approved goes to the market, rejected gets its charge back. */
    public synchronized void review(Reward w, boolean approved) {
        if (w.flag != 0) return;
        w.flag = approved ? 1 : 2;
        if (!approved) {
            addScore(w.owner, (int) (w.money * 1.2));
            w.held = 0;
        }
    }

    public synchronized Reward reward(String id) {
        for (Reward w : rewards) if (w.id.equals(id)) return w;
        return null;
    }

    private Map<String, Object> publish(Request r, Store.User u, Reward edit) {
        String name = r.get("sellxsName").trim(), content = r.get("sellxsContent").trim(), over = r.get("sellxsOverDate");
        int money = r.getInt("sellxsInfoMoney", 0), province = r.getInt("province", -1), city = r.getInt("city", -1),
                calling = r.getInt("sellxsCalling", 0);
        if (name.isEmpty() || content.isEmpty() || over.isEmpty() || money <= 0 || province < 0
                || province >= store.provinces.size() || city < 0 || city >= store.cities.get(province).size()
                || calling < 1 || calling > industries.size()) {
            return StubServer.fail(2);
        }
        if (edit != null && edit.flag != 2) return StubServer.fail(2); // only a rejected reward is edited
        int total = (int) (money * 1.2);
        if (score(u) < total) return StubServer.fail(10);
        addScore(u, -total);
        Reward w = edit != null ? edit : new Reward(String.valueOf(nextId++), u);
        w.name = name;
        w.content = content;
        w.province = province;
        w.city = city;
        w.calling = calling;
        w.money = money;
        w.held = money;
        w.overDate = over;
        w.date = today();
        w.flag = 1;
        if (edit == null) rewards.add(0, w);
        return StubServer.ok("result", w.id);
    }

    private Map<String, Object> market(Request r) {
        String keyword = r.get("keyword").trim();
        int province = r.getInt("province", -1), city = r.getInt("city", -1), calling = r.getInt("Calling", -1);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Reward w : rewards) {
            if (w.flag != 1 || !keyword.isEmpty() && !w.name.contains(keyword) && !w.content.contains(keyword)) continue;
            if (province != -1 && w.province != province || city != -1 && w.city != city || calling != -1 && w.calling != calling) continue;
            Map<String, Object> m = row(w);
            m.put("userNickname", w.owner.profile.get("userNickname"));
            m.put("userIcon", w.owner.profile.get("userIcon"));
            m.put("personal_v_status", w.owner.profile.get("personal_v_status"));
            m.put("business_v_status", w.owner.profile.get("business_v_status"));
            rows.add(m);
        }
        return page(rows, r);
    }

    private Map<String, Object> mine(Request r, Store.User u) {
        String keyword = r.get("keyword").trim();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Reward w : rewards) {
            if (w.owner != u || !keyword.isEmpty() && !w.name.contains(keyword) && !w.content.contains(keyword)) continue;
            Map<String, Object> m = row(w);
            m.put("sellxsflag", w.flag);
            rows.add(m);
        }
        return page(rows, r);
    }

    private Map<String, Object> row(Reward w) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("sellxsId", w.id);
        m.put("sellxsName", w.name);
        m.put("sellxsInfoMoney", w.money);
        m.put("sellxsDate", w.date);
        m.put("sellxsContent", w.content);
        m.put("CallingName", industries.get(w.calling - 1));
        m.put("sellxsArea", store.provinces.get(w.province) + "-" + store.cities.get(w.province).get(w.city));
        return m;
    }

    private Map<String, Object> detail(Request r, Store.User u) {
        Reward w = reward(r.get("sellxsId"));
        if (w == null || w.owner != u && w.flag != 1) return StubServer.fail(2);
        if (w.owner != u) w.visitors.add(u);
        Map<String, Object> m = row(w);
        m.put("sellxsOverDate", w.overDate);
        m.put("sellxsflag", w.flag);
        m.put("userId", w.owner.id);
        m.put("usercalling", industryOf(w.owner));
        List<Map<String, Object>> visitors = new ArrayList<Map<String, Object>>();
        for (Store.User v : w.visitors) visitors.add(user(v));
        m.put("visitor", visitors);
        List<Map<String, Object>> gets = new ArrayList<Map<String, Object>>();
        for (Provision p : w.gets) {
            if (w.owner != u && p.user != u) continue; // a provider sees only his own
            Map<String, Object> g = user(p.user);
            g.put("userNickname", p.user.profile.get("userNickname"));
            g.put("userCalling", industries.indexOf(industryOf(p.user)) + 1); // SellRecord reads its number
            g.put("personal_v_status", p.user.profile.get("personal_v_status"));
            g.put("business_v_status", p.user.profile.get("business_v_status"));
            g.put("sellxsgetId", p.id);
            g.put("sellxsGetDate", p.date);
            g.put("sellxsGetContent", p.content.replace("\n", "<br />"));
            g.put("sellxsGetMoney", p.money);
            g.put("sellxsGetclientName", p.clientName);
            g.put("sellxsGetclientPhone", p.clientPhone);
            g.put("isPay", p.paid ? 1 : 0);
            gets.add(g);
        }
        Map<String, Object> reply = StubServer.ok("result", m);
        reply.put("ismy", w.owner == u ? 1 : 0);
        reply.put("get", gets);
        return reply;
    }

    private Map<String, Object> provide(Request r, Store.User u) {
        Reward w = reward(r.get("sellxsId"));
        if (w == null || w.flag != 1 || w.owner == u) return StubServer.fail(2);
        String content = r.get("sellxsGetContent").trim(), money = r.get("sellxsGetMoney").trim(),
                name = r.get("sellxsGetclientName").trim(), phone = r.get("sellxsGetclientPhone").trim();
        if (content.isEmpty() || money.isEmpty() || name.isEmpty() || phone.isEmpty()) return StubServer.fail(2);
        return StubServer.ok("result", addProvision(w, u, content, money, name, phone).id);
    }

    private Map<String, Object> delete(Request r, Store.User u) {
        Reward w = reward(r.get("sellxsId"));
        if (w == null || w.owner != u) return StubServer.fail(2);
        if (w.gets.isEmpty()) {
            if (w.flag == 0) addScore(u, w.money * 1.2);
            else if (w.flag == 1) addScore(u, w.money);
        }
        rewards.remove(w);
        return StubServer.ok();
    }

    private Map<String, Object> pay(Request r, Store.User u) {
        for (Reward w : rewards) {
            for (Provision p : w.gets) {
                if (!p.id.equals(r.get("sellxsgetId"))) continue;
                if (w.owner != u || p.paid) return StubServer.fail(2);
                if (w.held >= w.money) {
                    w.held -= w.money;
                } else if (score(u) >= w.money) {
                    addScore(u, -w.money);
                } else {
                    return StubServer.fail(3);
                }
                addScore(p.user, w.money);
                p.paid = true;
                return StubServer.ok();
            }
        }
        return StubServer.fail(2);
    }

    // ---- product-sale tasks ----

    public synchronized Task task(String psid) {
        for (Task t : tasks) if (t.id.equals(psid)) return t;
        return null;
    }

    public synchronized Claim claim(String psid, Store.User u) {
        for (Claim c : claims) if (c.task.id.equals(psid) && c.user == u) return c;
        return null;
    }

    private Map<String, Object> taskRow(Task t) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("psid", t.id);
        m.put("picture", t.pics.isEmpty() ? "" : server.url() + t.pics.get(0));
        m.put("picturetitle", t.title);
        return m;
    }

    private Map<String, Object> taskList(Request r) {
        int province = r.getInt("province", -1), city = r.getInt("city", -1), calling = r.getInt("Calling", -1);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(), banner = new ArrayList<Map<String, Object>>();
        for (Task t : tasks) {
            if (t.banner) banner.add(taskRow(t));
            // a task for the whole country (-1) shows under every area
            if (province != -1 && t.province != -1 && t.province != province) continue;
            if (city != -1 && t.city != -1 && t.city != city || calling != -1 && t.calling != calling) continue;
            rows.add(taskRow(t));
        }
        Map<String, Object> reply = page(rows, r);
        reply.put("suggest", banner);
        return reply;
    }

    private Map<String, Object> taskInfo(Request r, Store.User u) {
        Task t = task(r.get("psid"));
        if (t == null) return StubServer.fail(2);
        t.views++;
        Claim mine = claim(t.id, u), shared = mine != null ? mine : sharers.get(t.id + "/" + u.id);
        Map<String, Object> m = taskRow(t);
        m.put("pname", t.name);
        m.put("commissiondescribe", t.commissionText);
        m.put("pcontent", t.content);
        m.put("pslowprice", t.low);
        m.put("pshighprice", t.high);
        m.put("pmlowprice", t.marketLow);
        m.put("pmhighprice", t.marketHigh);
        m.put("pcommission", t.commission);
        m.put("userNickname", t.publisher);
        m.put("userIcon", server.url() + "/pics/publisher" + t.id + ".png");
        m.put("business_v_status", 1);
        m.put("introduction", t.intro);
        m.put("parea", t.province < 0 ? "全国" : store.provinces.get(t.province));
        m.put("city", t.province < 0 || t.city < 0 ? "" : store.cities.get(t.province).get(t.city));
        m.put("predpackets", String.valueOf(t.packets));
        m.put("prednum", t.packet);
        m.put("predtimes", t.shares);
        m.put("is_getpred", shared != null && shared.packetGot ? 1 : 0);
        m.put("share_times", shared == null ? 0 : shared.shares);
        m.put("plinkman", t.linkMan);
        m.put("plinkphone", t.linkPhone);
        m.put("website", t.website);
        m.put("paddTime", t.date);
        m.put("is_myorder", mine != null ? 1 : 0);
        List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
        for (String p : t.pics) {
            Map<String, Object> pic = new LinkedHashMap<String, Object>();
            pic.put("picpathname", server.url() + p);
            pics.add(pic);
        }
        m.put("pics", pics);
        m.put("v_times", t.views);
        List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
        for (Claim c : claims) if (c.task == t) users.add(user(c.user));
        m.put("getuser", users);
        return StubServer.ok("result", m);
    }

    /** Claims the task. Msg 2: the task is closed, 3: as many users as it takes have claimed it. */
    private Map<String, Object> claim(Request r, Store.User u) {
        Task t = task(r.get("psid"));
        if (t == null || t.closed) return StubServer.fail(2);
        if (claim(t.id, u) != null) return StubServer.fail(4);
        int n = 0;
        for (Claim c : claims) if (c.task == t) n++;
        if (t.limit > 0 && n >= t.limit) return StubServer.fail(3);
        addClaim(t, u);
        return StubServer.ok();
    }

    /** The user's claim of the task, as productsale_receive leaves it. */
    public synchronized Claim addClaim(Task t, Store.User u) {
        Claim c = new Claim(String.valueOf(nextId++), t, u, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        Claim shared = sharers.remove(t.id + "/" + u.id);
        if (shared != null) {
            c.shares = shared.shares;
            c.packetGot = shared.packetGot;
        }
        claims.add(c);
        u.profile.put("myproductorders_count", (Integer) u.profile.get("myproductorders_count") + 1);
        return c;
    }

    /**
     * Counts one share of the task by the user (the app calls it on each share callback). The share
     * that reaches the task's count gives the red packet (balance += its yuan, one packet fewer) and
     * answers -1; other shares answer the count so far.
     */
    private Map<String, Object> redPacket(Request r, Store.User u) {
        Task t = task(r.get("psid"));
        if (t == null) return StubServer.fail(2);
        Claim c = claim(t.id, u);
        if (c == null) {
            c = sharers.get(t.id + "/" + u.id);
            if (c == null) sharers.put(t.id + "/" + u.id, c = new Claim("", t, u, ""));
        }
        if (c.packetGot || t.packets <= 0) return StubServer.fail(2);
        c.shares++;
        if (c.shares < t.shares) return StubServer.ok("result", c.shares);
        c.packetGot = true;
        t.packets--;
        addScore(u, t.packet);
        return StubServer.ok("result", -1);
    }

    private Map<String, Object> myClaims(Request r, Store.User u) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = claims.size() - 1; i >= 0; i--) {
            Claim c = claims.get(i);
            if (c.user != u) continue;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("mypdoid", c.id);
            m.put("psid", c.task.id);
            m.put("pname", c.task.name);
            m.put("mypdotime", c.time);
            m.put("plinkphone", c.task.linkPhone);
            m.put("client_count", String.valueOf(c.clients.size()));
            rows.add(m);
        }
        return page(rows, r);
    }

    /** A new client of the user's (in the clients stand-in), reported for his claimed task. */
    private Map<String, Object> addClient(Request r, Store.User u) {
        Claim c = claim(r.get("psid"), u);
        String man = r.get("clientLinkMan").trim(), mobile = r.get("clientMobileTel").trim();
        if (c == null || man.isEmpty() || mobile.isEmpty()) return StubServer.fail(2);
        Map<String, Object> client = ClientsApi.of(server).addClient(u, man, man, mobile, 0);
        for (String k : new String[] {"clientsPhone", "clientsAddress", "clientsEmail", "clientQQ", "clientsContent"}) {
            client.put(k, r.get(k).replace("\n", "<br />"));
        }
        report(c, client);
        u.profile.put("sell_total", (Integer) u.profile.get("sell_total") + 1);
        return StubServer.ok("result", client.get("ucId"));
    }

    /** Reports one of the user's clients (clientId = its ucId) for his claimed task. Msg 3: already reported. */
    private Map<String, Object> selectClient(Request r, Store.User u) {
        Claim c = claim(r.get("psid"), u);
        Map<String, Object> client = ClientsApi.of(server).client(u.id, r.get("clientId"));
        if (c == null || client == null) return StubServer.fail(2);
        for (Map<String, Object> m : c.clients) if (m.get("ucId").equals(client.get("ucId"))) return StubServer.fail(3);
        report(c, client);
        u.profile.put("sell_total", (Integer) u.profile.get("sell_total") + 1);
        return StubServer.ok();
    }

    /** Reports the client for the claim, as productsale_select_client does. */
    public static void report(Claim c, Map<String, Object> client) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("ucId", client.get("ucId"));
        row.put("stageName", ClientsApi.STAGES[0]);
        row.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        c.clients.add(row);
    }

    /** The clients reported for the claim, newest first, with their names as the clients stand-in holds them now. */
    private Map<String, Object> taskClients(Request r, Store.User u) {
        Claim c = claim(r.get("psid"), u);
        if (c == null) return StubServer.fail(2);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = c.clients.size() - 1; i >= 0; i--) {
            Map<String, Object> client = ClientsApi.of(server).client(u.id, (String) c.clients.get(i).get("ucId"));
            if (client == null) continue; // deleted since
            Map<String, Object> row = new LinkedHashMap<String, Object>(c.clients.get(i));
            row.put("clientsName", client.get("clientsName"));
            rows.add(row);
        }
        return page(rows, r);
    }

    // ---- helpers ----

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static double score(Store.User u) {
        return ((Number) u.profile.get("userScore")).doubleValue();
    }

    private static void addScore(Store.User u, double amount) {
        u.profile.put("userScore", score(u) + amount);
    }

    private String industryOf(Store.User u) {
        String calling = String.valueOf(u.profile.get("userCalling")).trim();
        try {
            return industries.get(Integer.parseInt(calling) - 1);
        } catch (RuntimeException e) {
            return industries.contains(calling) ? calling : "";
        }
    }

    private static Map<String, Object> user(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("userId", u.id);
        m.put("userIcon", u.profile.get("userIcon"));
        return m;
    }

    /** Page p (from 1) of the rows as "result", with "page_nums". */
    static Map<String, Object> page(List<Map<String, Object>> rows, Request r) {
        int p = Math.max(1, r.getInt("p", 1)), from = Math.min(rows.size(), (p - 1) * PAGE);
        Map<String, Object> reply = StubServer.ok("result", new ArrayList<Map<String, Object>>(rows.subList(from, Math.min(rows.size(), from + PAGE))));
        reply.put("page_nums", (rows.size() + PAGE - 1) / PAGE);
        return reply;
    }

    private void load() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(Store.openData("sales.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                if ("industry".equals(f[0])) {
                    industries.addAll(Arrays.asList(f).subList(1, f.length));
                } else if ("tender".equals(f[0])) {
                    tenders.put(f[1], Arrays.copyOfRange(f, 1, 6));
                } else if ("task".equals(f[0])) {
                    Task t = new Task();
                    t.id = f[1];
                    t.name = f[2];
                    t.commissionText = f[3];
                    t.content = f[4];
                    t.province = Integer.parseInt(f[5]);
                    t.city = Integer.parseInt(f[6]);
                    t.calling = Integer.parseInt(f[7]);
                    t.low = f[8];
                    t.high = f[9];
                    t.marketLow = f[10];
                    t.marketHigh = f[11];
                    t.commission = f[12];
                    t.packets = Integer.parseInt(f[13]);
                    t.packet = Double.parseDouble(f[14]);
                    t.shares = Integer.parseInt(f[15]);
                    t.linkMan = f[16];
                    t.linkPhone = f[17];
                    t.website = f[18];
                    t.banner = "1".equals(f[19]);
                    t.title = f[20];
                    t.pics.addAll(Arrays.asList(f[21].split(",")));
                    t.publisher = f[22];
                    t.intro = f[23];
                    t.date = today();
                    tasks.add(t);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}

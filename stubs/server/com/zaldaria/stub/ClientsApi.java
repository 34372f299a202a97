package com.zaldaria.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BiFunction;
import java.util.function.Predicate;

/**
 * My clients, their follow-ups (visit records) and visit plans (c=users_clients client_*, client_follows_*,
 * client_followplan_*) and the phone-book import (c=clients_import), each user's own. Lists page by p
 * (PAGE rows, newest first) with page_nums. Msg 1: not logged in; 2: a missing or bad field; 3: no such
 * client / follow-up of this user. The visit types and stages are 1-based, named as the app's
 * t_visit_type / t_business_stage arrays.
 */
public final class ClientsApi {
    static final int PAGE = 10;
    static final String[] VISIT_TYPES = {"电话", "上门拜访", "短信", "邮件", "微信", "其他"};
    static final String[] STAGES = LeadsApi.STAGES;
    static final String[] CLIENT_FIELDS = {"clientsName", "clientLinkMan", "clientMobileTel", "clientsPhone",
            "clientsAddress", "clientsEmail", "clientQQ", "clientsContent"};

    private static final Map<StubServer, ClientsApi> INSTANCES = new WeakHashMap<StubServer, ClientsApi>();

    private final Store store;
    /** userId -> clients (maps with ucId, clientType, addTime and CLIENT_FIELDS), oldest first. */
    private final Map<String, List<Map<String, Object>>> clients = new LinkedHashMap<String, List<Map<String, Object>>>();
    /** userId -> follow-ups and plans (plan: Boolean), oldest first. */
    private final Map<String, List<Map<String, Object>>> follows = new LinkedHashMap<String, List<Map<String, Object>>>();
    private int nextId = 1;
    /** (userId, sellId) -> the lead's name; the leads' part of the stand-in may set it. */
    public BiFunction<String, String, String> sellNames = (user, sellId) -> "";

    private ClientsApi(StubServer s) {
        store = s.store();
    }

    /** This server's clients part. */
    public static synchronized ClientsApi of(StubServer s) {
        return INSTANCES.computeIfAbsent(s, ClientsApi::new);
    }

    static void install(StubServer s) {
        ClientsApi api = of(s);
        String c = "users_clients/";
        s.on(c + "client_list", r -> api.auth(r, u -> api.clientList(u, r)));
        s.on(c + "client_add", r -> api.auth(r, u -> api.saveClient(u, r, null)));
        s.on(c + "client_update", r -> api.auth(r, u -> api.withClient(u, r, cl -> api.saveClient(u, r, cl))));
        s.on(c + "client_detail", r -> api.auth(r, u -> api.withClient(u, r, cl -> StubServer.ok("result", cl))));
        s.on(c + "client_delete", r -> api.auth(r, u -> api.withClient(u, r, cl -> {
            api.clients(u.id).remove(cl);
            api.follows(u.id).removeIf(f -> f.get("ucId").equals(cl.get("ucId")));
            api.count(u);
            return StubServer.ok();
        })));
        for (boolean plan : new boolean[] {false, true}) {
            String p = plan ? c + "client_followplan_" : c + "client_follows_";
            s.on(p + "list", r -> api.auth(r, u -> api.followList(u, r, plan)));
            s.on(p + "add", r -> api.auth(r, u -> api.saveFollow(u, r, plan, null)));
            s.on(p + "update", r -> api.auth(r, u -> api.withFollow(u, r, plan, f -> api.saveFollow(u, r, plan, f))));
            s.on(p + "detail", r -> api.auth(r, u -> api.withFollow(u, r, plan, f -> StubServer.ok("result", api.followJson(u, f)))));
            s.on(p + "delete", r -> api.auth(r, u -> api.withFollow(u, r, plan, f -> {
                api.follows(u.id).remove(f);
                return StubServer.ok();
            })));
        }
        s.on("clients_import/clients_import", r -> api.auth(r, u -> api.importContacts(u, r)));
    }

    // ---- for the tests and the other parts of the stand-in ----

    /** The user's clients, oldest first (a copy). */
    public List<Map<String, Object>> clients(Store.User u) {
        synchronized (store) {
            return new ArrayList<Map<String, Object>>(clients(u.id));
        }
    }

    /** The user's follow-ups and plans, oldest first (a copy). */
    public List<Map<String, Object>> follows(Store.User u) {
        synchronized (store) {
            return new ArrayList<Map<String, Object>>(follows(u.id));
        }
    }

    /** The user's client with this ucId, or null. */
    public Map<String, Object> client(String userId, String ucId) {
        synchronized (store) {
            for (Map<String, Object> cl : clients(userId)) if (cl.get("ucId").equals(ucId)) return cl;
            return null;
        }
    }

    /** Adds a client as client_add would. */
    public Map<String, Object> addClient(Store.User u, String name, String linkMan, String mobile, int type) {
        synchronized (store) {
            Map<String, Object> cl = newClient(u.id);
            cl.put("clientsName", name);
            cl.put("clientLinkMan", linkMan);
            cl.put("clientMobileTel", mobile);
            cl.put("clientType", type);
            return cl;
        }
    }

    /** Adds a follow-up (or a plan: date and content null) as client_follows_add would. */
    public Map<String, Object> addFollow(Store.User u, Map<String, Object> client, String sellId, String title,
            String date, String content, String nextDate, String nextContent) {
        synchronized (store) {
            Map<String, Object> f = newFollow(u.id, date == null);
            f.put("ucId", client.get("ucId"));
            f.put("sellId", sellId == null ? "" : sellId);
            f.put("followTitle", title);
            f.put("followType", 1);
            f.put("sellStage", 1);
            f.put("followDate", date == null ? "" : date);
            f.put("followContent", content == null ? "" : content);
            f.put("nextFollowDate", nextDate == null ? "" : nextDate);
            f.put("nextFollowContent", nextContent == null ? "" : nextContent);
            return f;
        }
    }

    // ---- handlers ----

    private interface UserHandler {
        Map<String, Object> handle(Store.User u);
    }

    private interface ItemHandler {
        Map<String, Object> handle(Map<String, Object> item);
    }

    private Map<String, Object> auth(Request r, UserHandler h) {
        Store.User u = store.auth(r.params);
        return u == null ? StubServer.fail(1) : h.handle(u);
    }

    private Map<String, Object> withClient(Store.User u, Request r, ItemHandler h) {
        Map<String, Object> cl = client(u.id, r.get("ucId"));
        return cl == null ? StubServer.fail(3) : h.handle(cl);
    }

    private Map<String, Object> withFollow(Store.User u, Request r, boolean plan, ItemHandler h) {
        for (Map<String, Object> f : follows(u.id)) {
            if (f.get("followId").equals(r.get("followId")) && f.get("plan").equals(plan)) return h.handle(f);
        }
        return StubServer.fail(3);
    }

    private Map<String, Object> clientList(Store.User u, Request r) {
        String keyword = r.get("keyword").trim();
        int type = r.getInt("clientType", -1);
        List<Map<String, Object>> found = newestFirst(clients(u.id), cl -> (type == -1 || cl.get("clientType").equals(type))
                && (keyword.isEmpty() || matches(keyword, cl, "clientsName", "clientLinkMan", "clientMobileTel", "clientsPhone")));
        return page(found, r);
    }

    private Map<String, Object> saveClient(Store.User u, Request r, Map<String, Object> cl) {
        int type = r.getInt("clientsType", 0);
        if (r.get("clientLinkMan").trim().isEmpty() || r.get("clientMobileTel").trim().isEmpty() || type < 0
                || type > 4) {
            return StubServer.fail(2);
        }
        if (cl == null) cl = newClient(u.id);
        for (String k : CLIENT_FIELDS) cl.put(k, r.get(k).replace("\n", "<br />"));
        cl.put("clientType", type);
        return StubServer.ok();
    }

    private Map<String, Object> followList(Store.User u, Request r, boolean plan) {
        String keyword = r.get("keyword").trim(), ucId = r.get("ucId"), sellId = r.get("sellId");
        List<Map<String, Object>> found = newestFirst(follows(u.id), f -> f.get("plan").equals(plan)
                && (ucId.isEmpty() || ucId.equals(f.get("ucId"))) && (sellId.isEmpty() || sellId.equals(f.get("sellId")))
                && (keyword.isEmpty() || matches(keyword, followJson(u, f), "followTitle", "followContent",
                        "nextFollowContent", "clientsName", "clientLinkMan")));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : found) rows.add(followJson(u, f));
        return page(rows, r);
    }

    private Map<String, Object> saveFollow(Store.User u, Request r, boolean plan, Map<String, Object> f) {
        Map<String, Object> cl = client(u.id, r.get("ucId"));
        if (cl == null) return StubServer.fail(3);
        int type = r.getInt("followType", 0), stage = r.getInt("sellStage", 0);
        String date = r.get("followDate"), next = r.get("nextFollowDate");
        if (r.get("followTitle").trim().isEmpty() || type < 1 || type > VISIT_TYPES.length || stage < 1
                || stage > STAGES.length || (plan ? !isDate(next) || r.get("nextFollowContent").trim().isEmpty()
                        : !isDate(date) || r.get("followContent").trim().isEmpty() || !next.isEmpty() && !isDate(next))) {
            return StubServer.fail(2);
        }
        if (f == null) {
            f = newFollow(u.id, plan);
            u.profile.put("follow_total", (Integer) u.profile.get("follow_total") + 1);
        }
        f.put("ucId", cl.get("ucId"));
        f.put("sellId", r.get("sellId"));
        f.put("followTitle", r.get("followTitle"));
        f.put("followType", type);
        f.put("sellStage", stage);
        f.put("followStat", r.getInt("followStat", 0));
        for (String k : new String[] {"followDate", "followContent", "nextFollowDate", "nextFollowContent"}) {
            f.put(k, r.get(k).replace("\n", "<br />"));
        }
        return StubServer.ok();
    }

    /** content: [{"clientMobileTel","clientLinkMan"}...], type 1..4; a mobile already among the clients is skipped. */
    private Map<String, Object> importContacts(Store.User u, Request r) {
        int type = r.getInt("type", 0);
        List<Map<String, String>> rows;
        try {
            rows = new MiniJson(r.get("content")).objects();
        } catch (RuntimeException e) {
            return StubServer.fail(2);
        }
        if (type < 1 || type > 4 || rows.isEmpty()) return StubServer.fail(2);
        int added = 0;
        for (Map<String, String> row : rows) {
            String mobile = row.get("clientMobileTel"), name = row.get("clientLinkMan");
            if (mobile == null || mobile.isEmpty() || name == null) continue;
            boolean known = false;
            for (Map<String, Object> cl : clients(u.id)) known |= mobile.equals(cl.get("clientMobileTel"));
            if (!known) {
                addClient(u, "", name, mobile, type);
                added++;
            }
        }
        return StubServer.ok("count", added);
    }

    // ---- helpers ----

    private List<Map<String, Object>> clients(String userId) {
        return clients.computeIfAbsent(userId, k -> new ArrayList<Map<String, Object>>());
    }

    private List<Map<String, Object>> follows(String userId) {
        return follows.computeIfAbsent(userId, k -> new ArrayList<Map<String, Object>>());
    }

    private Map<String, Object> newClient(String userId) {
        Map<String, Object> cl = new LinkedHashMap<String, Object>();
        cl.put("ucId", String.valueOf(nextId++));
        for (String k : CLIENT_FIELDS) cl.put(k, "");
        cl.put("clientType", 0);
        cl.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        clients(userId).add(cl);
        count(store.user(userId));
        return cl;
    }

    private Map<String, Object> newFollow(String userId, boolean plan) {
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("followId", String.valueOf(nextId++));
        f.put("plan", plan);
        follows(userId).add(f);
        return f;
    }

    private void count(Store.User u) {
        u.profile.put("total_clients", clients(u.id).size());
    }

    /** A follow-up as the lists and the detail give it: its fields with the names of its type, stage, client and lead. */
    private Map<String, Object> followJson(Store.User u, Map<String, Object> f) {
        Map<String, Object> m = new LinkedHashMap<String, Object>(f);
        m.remove("plan");
        Map<String, Object> cl = client(u.id, (String) f.get("ucId"));
        m.put("clientsId", f.get("ucId"));
        m.put("clientsName", cl == null ? "" : cl.get("clientsName"));
        m.put("clientLinkMan", cl == null ? "" : cl.get("clientLinkMan"));
        m.put("followtypeName", VISIT_TYPES[(Integer) f.get("followType") - 1]);
        m.put("stageName", STAGES[(Integer) f.get("sellStage") - 1]);
        String sellId = (String) f.get("sellId");
        m.put("sellName", sellId.isEmpty() ? "" : sellNames.apply(u.id, sellId));
        return m;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> all, Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (int i = all.size() - 1; i >= 0; i--) if (keep.test(all.get(i))) found.add(all.get(i));
        return found;
    }

    private static boolean matches(String keyword, Map<String, Object> m, String... keys) {
        for (String k : keys) if (String.valueOf(m.get(k)).contains(keyword)) return true;
        return false;
    }

    /** Page p (1-based) of the rows, with page_nums and total (the count of all the rows). */
    private static Map<String, Object> page(List<Map<String, Object>> rows, Request r) {
        int p = Math.max(1, r.getInt("p", 1));
        int from = Math.min(rows.size(), (p - 1) * PAGE);
        Map<String, Object> reply = StubServer.ok("result", new ArrayList<Map<String, Object>>(
                rows.subList(from, Math.min(rows.size(), from + PAGE))));
        reply.put("total", String.valueOf(rows.size()));
        reply.put("page_nums", (rows.size() + PAGE - 1) / PAGE);
        return reply;
    }

    private static boolean isDate(String s) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        f.setLenient(false);
        try {
            f.parse(s);
            return s.matches("\\d{4}-\\d{1,2}-\\d{1,2}");
        } catch (ParseException e) {
            return false;
        }
    }

    /** Reads a JSON array of flat objects whose values are strings (the import's content). */
    private static final class MiniJson {
        private final String s;
        private int i;

        MiniJson(String s) {
            this.s = s;
        }

        List<Map<String, String>> objects() {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            expect('[');
            while (peek() != ']') {
                Map<String, String> m = new LinkedHashMap<String, String>();
                expect('{');
                while (peek() != '}') {
                    String k = string();
                    expect(':');
                    m.put(k, string());
                    if (peek() == ',') i++;
                }
                i++;
                list.add(m);
                if (peek() == ',') i++;
            }
            return list;
        }

        private char peek() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        private void expect(char c) {
            if (peek() != c) throw new IllegalArgumentException("expected " + c + " at " + i);
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else if (c == 'n') {
                        c = '\n';
                    } else if (c == 't') {
                        c = '\t';
                    }
                }
                sb.append(c);
            }
            return sb.toString();
        }
    }
}

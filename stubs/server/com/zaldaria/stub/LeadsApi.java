package com.zaldaria.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Sales leads (c=users_sell, c=users_clients client_sell_*, c=sell, c=user_exp). A lead belongs to its owner;
 * a private lead names one of the owner's clients (ClientsApi), a lead published with a contact names none.
 * A published lead whose review passed (sellfbflag 1) and that nobody bought stands in the market for every
 * user; buying it moves its price (sellInfoMoney) in the balance userScore from the buyer to the seller and
 * gives the buyer the contact as a new client with a copy of the lead that can't be sold again.
 * A lead marked public (isexp) is shown on its owner's card (user_exp). Lists page by p (PAGE rows, newest
 * first) with page_nums. Msg 1: not logged in; 3: no such lead of this user (or not for sale); other codes as
 * each action says. Industries, sources and stages are 1-based, named as the app's t_industry,
 * t_business_from, t_business_stage arrays; areas are the indexes of the start data (Store.provinces/cities).
 */
public final class LeadsApi {
    static final int PAGE = 15;
    static final String[] INDUSTRIES = {"互联网", "金融", "房地产", "教育培训", "医疗健康", "制造业", "批发零售", "物流运输",
            "餐饮酒店", "广告传媒", "建筑装修", "汽车", "旅游", "农业", "能源化工", "其他"};
    static final String[] SOURCES = {"电话营销", "客户介绍", "网络推广", "展会", "陌生拜访", "其他"};
    static final String[] STAGES = {"初步接触", "需求确认", "方案报价", "商务谈判", "合同审核", "签约成交", "丢单"};
    /** Review states of a published lead (sellfbflag). */
    public static final int REVIEWING = 0, PASSED = 1, REJECTED = 2;

    /** One lead. */
    public static final class Lead {
        public final String id, owner;
        public String ucId = "", clientName = "", clientTel = "", name, money, content, overDate = "", date;
        public int from, stage, price, province = -1, city = -1, calling, flag;
        public boolean published, exp, resellable = true;
        /** The user who bought it, or null. */
        public String buyer;
        public final Set<String> visitors = new LinkedHashSet<String>();

        Lead(String id, String owner) {
            this.id = id;
            this.owner = owner;
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        }

        boolean inMarket() {
            return published && flag == PASSED && buyer == null;
        }
    }

    private static final Map<StubServer, LeadsApi> INSTANCES = new WeakHashMap<StubServer, LeadsApi>();

    private final StubServer server;
    private final Store store;
    private final List<Lead> leads = new ArrayList<Lead>();
    private int nextId = 1;

    private LeadsApi(StubServer s) {
        server = s;
        store = s.store();
    }

    /** This server's leads part. */
    public static synchronized LeadsApi of(StubServer s) {
        return INSTANCES.computeIfAbsent(s, LeadsApi::new);
    }

    static void install(StubServer s) {
        LeadsApi api = of(s);
        ClientsApi.of(s).sellNames = (user, sellId) -> {
            Lead l = api.lead(sellId);
            return l == null || !l.owner.equals(user) ? "" : l.name;
        };
        s.on("users_sell/publish_new_sell", r -> api.auth(r, u -> api.publishNew(u, r)));
        s.on("users_sell/unpublished_sell_list", r -> api.auth(r, u -> api.myList(u, r, false)));
        s.on("users_sell/published_sell_list", r -> api.auth(r, u -> api.myList(u, r, true)));
        s.on("users_sell/publish_private_sell", r -> api.auth(r, u -> api.mine(u, r, l -> api.publishPrivate(l, r))));
        s.on("users_sell/sell_return_unpublished", r -> api.auth(r, u -> api.mine(u, r, l -> {
            if (!l.published || l.buyer != null) return StubServer.fail(3);
            l.published = false;
            l.flag = REVIEWING;
            return StubServer.ok();
        })));
        String c = "users_clients/";
        s.on(c + "client_sell_add", r -> api.auth(r, u -> api.savePrivate(u, r, null)));
        s.on(c + "client_sell_update", r -> api.auth(r, u -> api.mine(u, r, l -> api.savePrivate(u, r, l))));
        s.on(c + "client_sell_detail", r -> api.auth(r, u -> api.mine(u, r, l -> StubServer.ok("result", api.detail(l, true)))));
        s.on(c + "client_sell_delete", r -> api.auth(r, u -> api.mine(u, r, l -> {
            api.leads.remove(l);
            api.count(u);
            return StubServer.ok();
        })));
        s.on(c + "client_sell_list", r -> api.auth(r, u -> {
            String ucId = r.get("ucId");
            return api.page(api.find(r, l -> l.owner.equals(u.id) && l.ucId.equals(ucId)), r, l -> api.row(l, false));
        }));
        s.on("sell/sell_list", r -> api.auth(r, u -> api.market(r)));
        s.on("sell/sell_detail", r -> api.auth(r, u -> {
            Lead l = api.lead(r.get("sellId"));
            boolean mine = l != null && l.owner.equals(u.id);
            if (l == null || !mine && !l.inMarket()) return StubServer.fail(3);
            if (!mine) l.visitors.add(u.id);
            Map<String, Object> reply = StubServer.ok("result", api.detail(l, mine));
            reply.put("ismy", mine ? 1 : 0);
            return reply;
        }));
        s.on("sell/sell_buy", r -> api.auth(r, u -> api.buy(u, r)));
        s.on("user_exp/exp_list", r -> api.auth(r, u -> {
            String friendId = r.get("friendId");
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Lead l : api.find(r, l -> l.exp && l.owner.equals(friendId))) rows.add(api.row(l, false));
            return StubServer.ok("result", rows);
        }));
        s.on("user_exp/exp_detail", r -> api.auth(r, u -> {
            Lead l = api.lead(r.get("sellId"));
            return l == null || !l.exp ? StubServer.fail(3) : StubServer.ok("result", api.expDetail(l));
        }));
        s.on("user_exp/exp_del", r -> api.auth(r, u -> api.mine(u, r, l -> {
            if (!l.exp) return StubServer.fail(3);
            l.exp = false;
            return StubServer.ok();
        })));
    }

    // ---- for the tests ----

    /** Every lead, oldest first (a copy). */
    public List<Lead> leads() {
        synchronized (store) {
            return new ArrayList<Lead>(leads);
        }
    }

    /** The user's leads, oldest first. */
    public List<Lead> leads(Store.User u) {
        List<Lead> found = new ArrayList<Lead>();
        for (Lead l : leads()) if (l.owner.equals(u.id)) found.add(l);
        return found;
    }

    /** Adds a private lead of the user (a contact, no client), as client_sell_add would. */
    public Lead add(Store.User u, String name, int from, int stage) {
        synchronized (store) {
            Lead l = newLead(u);
            l.name = name;
            l.clientName = "张先生";
            l.clientTel = "13812345678";
            l.from = from;
            l.stage = stage;
            l.money = "50000";
            l.content = name + "，需求明确";
            return l;
        }
    }

    /** Adds a lead published to the market by the user, as publish_new_sell would (review passed). */
    public Lead publish(Store.User u, String name, int price, int province, int city, int calling) {
        synchronized (store) {
            Lead l = add(u, name, 1, 2);
            l.price = price;
            l.province = province;
            l.city = city;
            l.calling = calling;
            l.published = true;
            l.flag = PASSED;
            return l;
        }
    }

    /** Ends the review of a published lead: PASSED puts it in the market, REJECTED lets its owner withdraw it. */
    public void review(Lead l, int flag) {
        synchronized (store) {
            l.flag = flag;
        }
    }

    // ---- handlers ----

    private interface UserHandler {
        Map<String, Object> handle(Store.User u);
    }

    private interface LeadHandler {
        Map<String, Object> handle(Lead l);
    }

    private Map<String, Object> auth(Request r, UserHandler h) {
        Store.User u = store.auth(r.params);
        return u == null ? StubServer.fail(1) : h.handle(u);
    }

    /** The caller's own lead named by sellId. */
    private Map<String, Object> mine(Store.User u, Request r, LeadHandler h) {
        Lead l = lead(r.get("sellId"));
        return l == null || !l.owner.equals(u.id) ? StubServer.fail(3) : h.handle(l);
    }

    /**
     * clientLinkMan, clientTel, sellName, province, city, calling, clientFrom, sellStage, sellMoney, sellContent,
     * sellInfoMoney, isexp. Msg 2: the contact isn't a Chinese name, 3: not a mobile number, 6: the name has no
     * Chinese, 7/8/9/10/11: no such province/city/industry/source/stage, 12: the money isn't a whole number,
     * 13: no description, 14: the price isn't a whole number.
     */
    private Map<String, Object> publishNew(Store.User u, Request r) {
        int province = r.getInt("province", -1), city = r.getInt("city", -1);
        if (!r.get("clientLinkMan").matches("[\\u4e00-\\u9fa5]{2,}")) return StubServer.fail(2);
        if (!r.get("clientTel").matches("1\\d{10}")) return StubServer.fail(3);
        if (!r.get("sellName").matches(".*[\\u4e00-\\u9fa5].*")) return StubServer.fail(6);
        if (province < 0 || province >= store.provinces.size()) return StubServer.fail(7);
        if (city < 0 || city >= store.cities.get(province).size()) return StubServer.fail(8);
        if (!in(r, "calling", INDUSTRIES)) return StubServer.fail(9);
        if (!in(r, "clientFrom", SOURCES)) return StubServer.fail(10);
        if (!in(r, "sellStage", STAGES)) return StubServer.fail(11);
        if (!r.get("sellMoney").matches("\\d+")) return StubServer.fail(12);
        if (r.get("sellContent").trim().isEmpty()) return StubServer.fail(13);
        if (!r.get("sellInfoMoney").matches("\\d+")) return StubServer.fail(14);
        Lead l = newLead(u);
        l.clientName = r.get("clientLinkMan");
        l.clientTel = r.get("clientTel");
        fill(l, r);
        l.province = province;
        l.city = city;
        l.calling = r.getInt("calling", 0);
        l.price = r.getInt("sellInfoMoney", 0);
        l.published = true;
        l.flag = PASSED;
        return StubServer.ok();
    }

    /**
     * ucId, sellName, clientFrom, sellMoney, sellStage, sellContent, sellOverDate, isexp (update: sellId).
     * Msg 2: a missing or bad field, 3: no such client.
     */
    private Map<String, Object> savePrivate(Store.User u, Request r, Lead l) {
        // a lead published with a contact has no client: its edit keeps none
        boolean none = l != null && l.ucId.isEmpty() && r.get("ucId").isEmpty();
        Map<String, Object> client = none ? null : ClientsApi.of(server).client(u.id, r.get("ucId"));
        if (client == null && !none) return StubServer.fail(3);
        if (r.get("sellName").trim().isEmpty() || !in(r, "clientFrom", SOURCES) || !in(r, "sellStage", STAGES)
                || !r.get("sellMoney").matches("\\d+") || !r.get("sellOverDate").matches("\\d{4}-\\d{1,2}-\\d{1,2}")
                || r.get("sellContent").trim().isEmpty()) {
            return StubServer.fail(2);
        }
        if (l == null) l = newLead(u);
        if (client != null) {
            l.ucId = r.get("ucId");
            String name = String.valueOf(client.get("clientsName"));
            l.clientName = name.isEmpty() ? String.valueOf(client.get("clientLinkMan")) : name;
            l.clientTel = String.valueOf(client.get("clientMobileTel"));
        }
        fill(l, r);
        l.overDate = r.get("sellOverDate");
        return StubServer.ok();
    }

    /** sellId, point, province, city, calling. Msg 2: the price isn't a whole number, 3: published, bought or not the caller's, 4: no such area or industry. */
    private Map<String, Object> publishPrivate(Lead l, Request r) {
        if (l.published || !l.resellable) return StubServer.fail(3);
        if (!r.get("point").matches("\\d+")) return StubServer.fail(2);
        int province = r.getInt("province", -1), city = r.getInt("city", -1);
        if (province < 0 || province >= store.provinces.size() || city < 0 || city >= store.cities.get(province).size()
                || !in(r, "calling", INDUSTRIES)) {
            return StubServer.fail(4);
        }
        l.price = r.getInt("point", 0);
        l.province = province;
        l.city = city;
        l.calling = r.getInt("calling", 0);
        l.published = true;
        l.flag = PASSED;
        return StubServer.ok();
    }

    /** p, keyword, [sellStage], [clientFrom]: the caller's published or unpublished leads. */
    private Map<String, Object> myList(Store.User u, Request r, boolean published) {
        int stage = r.getInt("sellStage", 0), from = r.getInt("clientFrom", 0);
        return page(find(r, l -> l.owner.equals(u.id) && l.published == published && (stage == 0 || l.stage == stage)
                && (from == 0 || l.from == from)), r, l -> row(l, published));
    }

    /** p, keyword, [province], [city], [Calling]: the leads in the market. */
    private Map<String, Object> market(Request r) {
        int province = r.getInt("province", -1), city = r.getInt("city", -1), calling = r.getInt("Calling", -1);
        return page(find(r, l -> l.inMarket() && (province == -1 || l.province == province)
                && (city == -1 || l.city == city) && (calling == -1 || l.calling == calling)), r, l -> {
            Map<String, Object> row = row(l, false);
            Store.User owner = store.user(l.owner);
            row.put("userNickname", owner.profile.get("userNickname"));
            row.put("userIcon", owner.profile.get("userIcon"));
            row.put("CallingName", industry(owner));
            row.put("personal_v_status", owner.profile.get("personal_v_status"));
            row.put("business_v_status", owner.profile.get("business_v_status"));
            return row;
        });
    }

    /** sellId. Msg 3: not in the market, 4: bought already or the caller's own, 5: the balance is short of its price. */
    private Map<String, Object> buy(Store.User u, Request r) {
        Lead l = lead(r.get("sellId"));
        if (l == null || !l.published || l.flag != PASSED) return StubServer.fail(3);
        if (l.buyer != null || l.owner.equals(u.id)) return StubServer.fail(4);
        double balance = ((Number) u.profile.get("userScore")).doubleValue();
        if (balance < l.price) return StubServer.fail(5);
        Store.User seller = store.user(l.owner);
        u.profile.put("userScore", balance - l.price);
        seller.profile.put("userScore", ((Number) seller.profile.get("userScore")).doubleValue() + l.price);
        l.buyer = u.id;
        Map<String, Object> client = ClientsApi.of(server).addClient(u, l.clientName, l.clientName, l.clientTel, 1);
        Lead copy = newLead(u);
        copy.ucId = (String) client.get("ucId");
        copy.clientName = l.clientName;
        copy.clientTel = l.clientTel;
        copy.name = l.name;
        copy.money = l.money;
        copy.content = l.content;
        copy.from = l.from;
        copy.stage = l.stage;
        copy.province = l.province;
        copy.city = l.city;
        copy.calling = l.calling;
        copy.resellable = false;
        return StubServer.ok();
    }

    // ---- rows ----

    /** A row of the lists: the fields SellInfo reads, with the client's name (and sellfbflag for my published ones). */
    private Map<String, Object> row(Lead l, boolean published) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("sellId", l.id);
        m.put("sellName", l.name);
        m.put("stageName", STAGES[l.stage - 1]);
        m.put("sellDate", l.date);
        m.put("sellContent", l.content);
        m.put("sellflag", l.published ? 1 : 0);
        m.put("sellInfoMoney", l.price);
        m.put("sellCalling", l.calling == 0 ? "" : INDUSTRIES[l.calling - 1]);
        m.put("sellMoney", l.money);
        m.put("clientsName", l.clientName);
        m.put("sellArea", area(l));
        if (published) m.put("sellfbflag", l.flag);
        return m;
    }

    /** A lead's detail; the client and the contact only to its owner. */
    private Map<String, Object> detail(Lead l, boolean owner) {
        Map<String, Object> m = row(l, l.published);
        m.put("fromName", SOURCES[l.from - 1]);
        m.put("clientsColling", m.get("sellCalling"));
        m.put("area", area(l));
        m.put("clientsId", owner ? l.ucId : "");
        m.put("clientsName", owner ? l.clientName : "");
        m.put("sellOverDate", l.overDate);
        m.put("psid", "");
        m.put("pname", "");
        m.put("cansell", !l.published && l.resellable ? 1 : 0);
        m.put("userId", l.owner);
        m.put("CallingName", industry(store.user(l.owner)));
        List<Map<String, Object>> visitors = new ArrayList<Map<String, Object>>();
        for (String id : l.visitors) {
            Map<String, Object> v = new LinkedHashMap<String, Object>();
            v.put("userId", id);
            v.put("userIcon", store.user(id).profile.get("userIcon"));
            visitors.add(v);
        }
        m.put("visitor", visitors);
        return m;
    }

    private Map<String, Object> expDetail(Lead l) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("sellId", l.id);
        m.put("clientsName", l.clientName);
        m.put("sellName", l.name);
        m.put("sellDate", l.date);
        m.put("clientFrom", SOURCES[l.from - 1]);
        m.put("sellMoney", l.money);
        m.put("sellArea", area(l));
        m.put("sellCalling", l.calling == 0 ? "" : INDUSTRIES[l.calling - 1]);
        m.put("sellStage", STAGES[l.stage - 1]);
        m.put("sellContent", l.content);
        m.put("userId", l.owner);
        return m;
    }

    // ---- helpers ----

    private Lead lead(String id) {
        for (Lead l : leads) if (l.id.equals(id)) return l;
        return null;
    }

    private Lead newLead(Store.User u) {
        Lead l = new Lead(String.valueOf(nextId++), u.id);
        leads.add(l);
        count(u);
        return l;
    }

    /** The fields publish_new_sell and client_sell_add/update share. */
    private static void fill(Lead l, Request r) {
        l.name = r.get("sellName");
        l.from = r.getInt("clientFrom", 0);
        l.stage = r.getInt("sellStage", 0);
        l.money = r.get("sellMoney");
        l.content = r.get("sellContent").replace("\n", "<br />");
        l.exp = "1".equals(r.get("isexp"));
    }

    private void count(Store.User u) {
        int n = 0;
        for (Lead l : leads) if (l.owner.equals(u.id)) n++;
        store.user(u.id).profile.put("sell_total", n);
    }

    private static boolean in(Request r, String key, String[] names) {
        int i = r.getInt(key, 0);
        return i >= 1 && i <= names.length;
    }

    private String area(Lead l) {
        if (l.province < 0) return "";
        return store.provinces.get(l.province) + " " + store.cities.get(l.province).get(l.city);
    }

    /** The user's industry (profile userCalling: its number or its name) by name. */
    private static String industry(Store.User u) {
        String calling = String.valueOf(u.profile.get("userCalling"));
        return calling.matches("\\d+") && Integer.parseInt(calling) >= 1 && Integer.parseInt(calling) <= INDUSTRIES.length
                ? INDUSTRIES[Integer.parseInt(calling) - 1] : calling;
    }

    /** The matches of the keyword (in the name, description or client) among the leads kept, newest first. */
    private List<Lead> find(Request r, Predicate<Lead> keep) {
        String keyword = r.get("keyword").trim();
        List<Lead> found = new ArrayList<Lead>();
        for (int i = leads.size() - 1; i >= 0; i--) {
            Lead l = leads.get(i);
            if (keep.test(l) && (keyword.isEmpty() || l.name.contains(keyword) || l.content.contains(keyword)
                    || l.clientName.contains(keyword))) {
                found.add(l);
            }
        }
        return found;
    }

    /** Page p (1-based) of the leads as rows, with page_nums. */
    private static Map<String, Object> page(List<Lead> found, Request r, Function<Lead, Map<String, Object>> row) {
        int p = Math.max(1, r.getInt("p", 1));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = (p - 1) * PAGE; i < Math.min(found.size(), p * PAGE); i++) rows.add(row.apply(found.get(i)));
        Map<String, Object> reply = StubServer.ok("result", rows);
        reply.put("page_nums", (found.size() + PAGE - 1) / PAGE);
        return reply;
    }
}

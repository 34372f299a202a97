package com.zaldaria.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Friends, finding people and the user card (c=friends myfriends_list, delete_friend, user_list, friend_search,
 * user_detail, make_friends_send), a user's own tags (c=ucenter user_tags, tags_set, tag_del) and the tag picker
 * (c=common get_tags). All need userId + screat (Msg 1 otherwise) but get_tags. A friend request becomes a
 * friend-add message (newstype 1) of the other user. Start data: tags.txt (the picker), industries.txt.
 * Chat itself goes through the XMPP server (stubs/prosody), so this server holds no chat messages.
 */
public final class FriendsApi {
    static final int PAGE = 10, MAX_TAG_BYTES = 12;
    /** The most tags a user may have. */
    public static final int MAX_TAGS = 10;
    /** Each user's friends (both ways). All data is guarded by the store's lock, as the handlers run under it. */
    public final Map<String, Set<String>> friends = new LinkedHashMap<String, Set<String>>();
    /** Each user's tags as {tid, tname}, in the order added. */
    public final Map<String, List<String[]>> tags = new LinkedHashMap<String, List<String[]>>();
    /** Friend requests sent, as {from, to}. */
    public final List<String[]> requests = new ArrayList<String[]>();
    final List<String> picker = load("tags.txt"), industries = load("industries.txt");
    private int nextTagId = 1;

    private static final Map<StubServer, FriendsApi> DATA = Collections.synchronizedMap(new WeakHashMap<StubServer, FriendsApi>());

    /** This server's friends-area data. */
    public static FriendsApi of(StubServer s) {
        return DATA.get(s);
    }

    private Store store;

    /** Makes two users friends. */
    public void befriend(String a, String b) {
        synchronized (store) {
            friendsOf(a).add(b);
            friendsOf(b).add(a);
            counted(a, b);
        }
    }

    /** Keeps the users' myfriends_count (as login answers it) equal to their friends. */
    private void counted(String... ids) {
        for (String id : ids) if (store.user(id) != null) store.user(id).profile.put("myfriends_count", friendsOf(id).size());
    }

    /** Gives the user a tag and returns its tid. */
    public String addTag(String userId, String name) {
        synchronized (store) {
            String tid = String.valueOf(nextTagId++);
            tagsOf(userId).add(new String[] {tid, name});
            return tid;
        }
    }

    public Set<String> friendsOf(String id) {
        synchronized (store) {
            Set<String> f = friends.get(id);
            if (f == null) friends.put(id, f = new LinkedHashSet<String>());
            return f;
        }
    }

    public List<String[]> tagsOf(String id) {
        synchronized (store) {
            List<String[]> t = tags.get(id);
            if (t == null) tags.put(id, t = new ArrayList<String[]>());
            return t;
        }
    }

    static void install(StubServer s) {
        FriendsApi f = new FriendsApi();
        DATA.put(s, f);
        Store st = f.store = s.store();

        // keyword (nickname or account contains it; none = all), p -> result[] one page of friends, page_nums.
        s.on("friends/myfriends_list", r -> authed(st, r, u -> {
            String keyword = r.get("keyword");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (String id : f.friendsOf(u.id)) {
                Store.User o = st.user(id);
                if (keyword.isEmpty() || text(o, "userNickname").contains(keyword) || o.account.contains(keyword)) {
                    Map<String, Object> m = f.card(o, "friendId");
                    m.put("userAccount", o.account);
                    m.put("unreadmsgcount", 0); // chat messages are the XMPP server's
                    list.add(m);
                }
            }
            return page(list, r.getInt("p", 1));
        }));
        // friendId -> no longer friends (both ways). Msg 2: not a friend.
        s.on("friends/delete_friend", r -> authed(st, r, u -> {
            String other = r.get("friendId");
            if (!f.friendsOf(u.id).remove(other)) return StubServer.fail(2);
            f.friendsOf(other).remove(u.id);
            f.counted(u.id, other);
            return StubServer.ok();
        }));
        // optional province, city (indexes, as get_province/get_city list them), Calling (1-based industry), p ->
        // one page of the other users who are not yet friends and match every filter given.
        s.on("friends/user_list", r -> authed(st, r, u -> {
            String province = at(st.provinces, r.getInt("province", -1)), city = null, industry = null;
            if (province != null) city = at(st.cities.get(r.getInt("province", -1)), r.getInt("city", -1));
            if (r.getInt("Calling", -1) > 0) industry = at(f.industries, r.getInt("Calling", -1) - 1);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Store.User o : st.users()) {
                if (o == u || f.friendsOf(u.id).contains(o.id)) continue;
                if ((province == null || province.equals(o.profile.get("userProvince")))
                        && (city == null || city.equals(o.profile.get("userCity")))
                        && (industry == null || industry.equals(o.profile.get("userCalling")))) {
                    list.add(f.card(o, "userId"));
                }
            }
            return page(list, r.getInt("p", 1));
        }));
        // friendAccount (account or mobile) -> result{userId, userNickname, userCalling, userIcon}. Msg 2: no such user.
        s.on("friends/friend_search", r -> authed(st, r, u -> {
            Store.User o = st.userByLogin(r.get("friendAccount").trim());
            if (o == null) return StubServer.fail(2);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("userId", o.id);
            m.put("userNickname", text(o, "userNickname"));
            m.put("userCalling", text(o, "userCalling"));
            m.put("userIcon", text(o, "userIcon"));
            return StubServer.ok("result", m);
        }));
        // friendId -> result: the user's card, isfriend 1/0. Msg 2: no such user.
        s.on("friends/user_detail", r -> authed(st, r, u -> {
            Store.User o = st.user(r.get("friendId"));
            if (o == null) return StubServer.fail(2);
            Map<String, Object> m = f.card(o, "userId");
            m.put("userAccount", o.account);
            m.put("userPhone", o.mobile);
            for (String k : new String[] {"userQq", "userEmail", "userSign"}) m.put(k, text(o, k));
            Map<String, Object> reply = StubServer.ok("result", m);
            reply.put("isfriend", f.friendsOf(u.id).contains(o.id) ? 1 : 0);
            return reply;
        }));
        // friendId, nickname (the sender's) -> a friend-add message to the other user. Msg 2: no such user or
        // oneself, 3: already friends.
        s.on("friends/make_friends_send", r -> authed(st, r, u -> {
            Store.User o = st.user(r.get("friendId"));
            if (o == null || o == u) return StubServer.fail(2);
            if (f.friendsOf(u.id).contains(o.id)) return StubServer.fail(3);
            String nick = r.get("nickname").isEmpty() ? u.account : r.get("nickname");
            f.requests.add(new String[] {u.id, o.id});
            Map<String, Object> news = new LinkedHashMap<String, Object>();
            news.put("msgContent", nick + " 请求加您为好友");
            news.put("callback", u.id);
            news.put("userIcon", text(u, "userIcon"));
            HomeApi.addNews(s, o.id, 1, news);
            return StubServer.ok();
        }));

        // uid -> result[]{tid, tname}: that user's tags.
        s.on("ucenter/user_tags", r -> authed(st, r, u -> {
            Store.User o = st.user(r.get("uid"));
            if (o == null) return StubServer.fail(2);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (String[] t : f.tagsOf(o.id)) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("tid", t[0]);
                m.put("tname", t[1]);
                list.add(m);
            }
            return StubServer.ok("result", list);
        }));
        // tags (a name) -> tid: a new tag of one's own. Msg 2: empty or over 12 bytes (a CJK char counts 2),
        // 3: MAX_TAGS tags already, 4: one's tag of this name exists.
        s.on("ucenter/tags_set", r -> authed(st, r, u -> {
            String name = r.get("tags").trim();
            if (name.isEmpty() || bytes(name) > MAX_TAG_BYTES) return StubServer.fail(2);
            List<String[]> mine = f.tagsOf(u.id);
            if (mine.size() >= MAX_TAGS) return StubServer.fail(3);
            for (String[] t : mine) if (t[1].equals(name)) return StubServer.fail(4);
            return StubServer.ok("tid", f.addTag(u.id, name));
        }));
        // tid -> one's tag removed. Msg 2: not one's tag.
        s.on("ucenter/tag_del", r -> authed(st, r, u -> {
            for (String[] t : f.tagsOf(u.id)) {
                if (t[0].equals(r.get("tid").trim())) {
                    f.tagsOf(u.id).remove(t);
                    return StubServer.ok();
                }
            }
            return StubServer.fail(2);
        }));
        // result[]{tagname}: the tags offered in the picker.
        s.on("common/get_tags", r -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (String t : f.picker) list.add(Collections.<String, Object>singletonMap("tagname", t));
            return StubServer.ok("result", list);
        });
    }

    /** The fields a list row and the card share: id (under idKey), nickname, icon, industry, area, verification. */
    Map<String, Object> card(Store.User o, String idKey) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put(idKey, o.id);
        m.put("userNickname", text(o, "userNickname"));
        m.put("userIcon", text(o, "userIcon"));
        m.put("CallingName", text(o, "userCalling"));
        m.put("userArea", text(o, "userProvince") + text(o, "userCity"));
        m.put("personal_v_status", o.profile.get("personal_v_status"));
        m.put("business_v_status", o.profile.get("business_v_status"));
        return m;
    }

    static Map<String, Object> authed(Store st, Request r, java.util.function.Function<Store.User, Map<String, Object>> call) {
        Store.User u = st.auth(r.params);
        return u == null ? StubServer.fail(1) : call.apply(u);
    }

    static Map<String, Object> page(List<Map<String, Object>> all, int p) {
        int from = Math.max(0, (p - 1) * PAGE);
        Map<String, Object> reply = StubServer.ok("result",
                from >= all.size() ? new ArrayList<Object>() : all.subList(from, Math.min(all.size(), from + PAGE)));
        reply.put("page_nums", (all.size() + PAGE - 1) / PAGE);
        return reply;
    }

    static String text(Store.User u, String key) {
        Object v = u.profile.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static String at(List<String> list, int i) {
        return i >= 0 && i < list.size() ? list.get(i) : null;
    }

    /** Length as the app counts it (AppUtils.byteLength): chars up to 255 count 1, others 2. */
    static int bytes(String s) {
        int n = 0;
        for (char c : s.toCharArray()) n += c <= 255 ? 1 : 2;
        return n;
    }

    private static List<String> load(String name) {
        List<String> list = new ArrayList<String>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(Store.openData(name), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) list.add(line.trim());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return list;
    }
}

package com.zaldaria.stub;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;

/**
 * Home area: quick login by key and the version check (c=login qlogin, get_top_version), the
 * messages of the four assistants and the sales-knowledge articles (c=news news_count, news_list,
 * news_del, softnews_list, softnews_detail, softnews_praise, softnews_share, set_all_read), feedback
 * (c=user_ideas send_idea), and the pages and files these hand out: the article page, the about
 * page (/m/about.php) and the update APK (/download/); the article pictures are files (StubServer).
 * Articles' start data: softnews.txt. Other areas post a user's messages with {@link #addNews}.
 */
public final class HomeApi {
    static final int PAGE = 10;
    /** The version get_top_version offers (newer than the app's 1.0) and its notes. */
    public String version = "1.1.0", versionNotes = "1.修复已知问题\n2.优化消息中心", apkName = "salesapp-1.1.0.apk";
    public int versionMust = 0;
    /** Each user's messages (newstype 1 add-friend, 2 business, 3 remind), oldest first. */
    public final List<Map<String, Object>> news = new ArrayList<Map<String, Object>>();
    /** Sales-knowledge articles, newest first. */
    public final List<Article> articles = new ArrayList<Article>();
    /** Feedback sent, as {userId, content}. */
    public final List<String[]> ideas = new ArrayList<String[]>();
    private int nextMsgId = 1;

    public static final class Article {
        public final String id, title, description, key, date, content;
        public final boolean suggest;
        public int reads, shares;
        public final Set<String> praisedBy = new HashSet<String>(), readBy = new HashSet<String>();

        Article(String id, String title, String description, String key, boolean suggest, String date, String content) {
            this.id = id;
            this.title = title;
            this.description = description;
            this.key = key;
            this.suggest = suggest;
            this.date = date;
            this.content = content;
        }
    }

    private static final Map<StubServer, HomeApi> DATA = Collections.synchronizedMap(new WeakHashMap<StubServer, HomeApi>());

    /** This server's home-area data. */
    public static HomeApi of(StubServer s) {
        return DATA.get(s);
    }

    /**
     * Posts a message to a user: type 1 add-friend, 2 business assistant, 3 remind. fields holds
     * msgContent and, as the message needs, msgType, callback (the id it opens) and userIcon.
     */
    public static void addNews(StubServer s, String toUserId, int type, Map<String, Object> fields) {
        HomeApi h = of(s);
        synchronized (s.store()) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("msgId", String.valueOf(h.nextMsgId++));
            m.put("msgType", 0);
            m.put("msgContent", "");
            m.put("msgTime", now("yyyy-MM-dd HH:mm"));
            m.put("callback", "");
            m.put("userIcon", "");
            m.putAll(fields);
            m.put("to", toUserId);
            m.put("newstype", type);
            m.put("read", false);
            h.news.add(m);
        }
    }

    static void install(StubServer s) {
        HomeApi h = new HomeApi();
        h.loadArticles();
        DATA.put(s, h);
        Store st = s.store();

        // screat -> as login. Msg 1: the key is no longer any user's (the app asks to log in again).
        s.on("login/qlogin", r -> {
            Store.User u = st.userByScreat(r.get("screat"));
            if (u == null) return StubServer.fail(1);
            Map<String, Object> result = u.toJson();
            result.put("screat", u.screat);
            Map<String, Object> reply = StubServer.ok("result", result);
            reply.put("need", ProfileApi.hasLogin(u) ? 0 : 1);
            return reply;
        });
        s.on("login/get_top_version", r -> {
            Map<String, Object> v = new LinkedHashMap<String, Object>();
            v.put("v_number", h.version);
            v.put("v_url", "http://api.salesapp.example/download/" + h.apkName);
            v.put("v_update", h.versionNotes);
            v.put("v_must", h.versionMust);
            return StubServer.ok("result", v);
        });
        s.on("/download/", r -> r.route.equals("/download/" + h.apkName)
                ? StubServer.raw("application/vnd.android.package-archive", apk(h.version)) : null);
        s.on("/m/about.php", r -> html("关于我们", "<p>销售助手：客户、商机、悬赏与积分，一个应用里管理。</p><p>最新版本 "
                + h.version + "</p>"));

        // count: unread messages of the three assistants + unread articles (the app adds its chat count).
        s.on("news/news_count", r -> authed(st, r, u -> {
            int count = 0;
            for (int t = 1; t <= 4; t++) count += h.unread(u, t);
            return StubServer.ok("count", count);
        }));
        // newstype 4: num1..num4 unread and str1..str4 the latest text of each assistant;
        // newstype 1..3: that assistant's messages, newest first, one page (p) of them; they become read.
        s.on("news/news_list", r -> authed(st, r, u -> {
            int type = r.getInt("newstype", 0);
            if (type == 4) {
                Map<String, Object> reply = StubServer.ok();
                for (int t = 1; t <= 4; t++) {
                    reply.put("num" + t, h.unread(u, t));
                    reply.put("str" + t, h.latest(u, t));
                }
                return reply;
            }
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : h.news) {
                if (u.id.equals(m.get("to")) && type == (Integer) m.get("newstype")) list.add(0, m);
            }
            List<Map<String, Object>> page = page(list, r.getInt("p", 1));
            List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : page) {
                m.put("read", true);
                Map<String, Object> item = new LinkedHashMap<String, Object>(m);
                item.remove("to");
                item.remove("newstype");
                item.remove("read");
                result.add(item);
            }
            Map<String, Object> reply = StubServer.ok("result", result);
            reply.put("page_nums", pages(list.size()));
            return reply;
        }));
        // msgId -> removes the user's message. Msg 1: no such message of this user.
        s.on("news/news_del", r -> authed(st, r, u -> {
            for (Map<String, Object> m : h.news) {
                if (m.get("msgId").equals(r.get("msgId")) && u.id.equals(m.get("to"))) {
                    h.news.remove(m);
                    return StubServer.ok();
                }
            }
            return StubServer.fail(1);
        }));

        // p -> result[] one page of articles, suggest[] the recommended ones (the banner), page_nums.
        s.on("news/softnews_list", r -> authed(st, r, u -> {
            List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(), suggest = new ArrayList<Map<String, Object>>();
            for (Article a : page(h.articles, r.getInt("p", 1))) result.add(h.json(a, u));
            for (Article a : h.articles) if (a.suggest) suggest.add(h.json(a, u));
            Map<String, Object> reply = StubServer.ok("result", result);
            reply.put("suggest", suggest);
            reply.put("page_nums", pages(h.articles.size()));
            return reply;
        }));
        // NewsId -> the article's page (read by the user from now on).
        s.on("news/softnews_detail", r -> {
            Store.User u = st.auth(r.params);
            Article a = h.article(r.get("NewsId"));
            if (u == null || a == null) return html("销售助手", "<p>" + (u == null ? "登录已过期" : "文章不存在") + "</p>");
            a.reads++;
            a.readBy.add(u.id);
            return html(a.title, "<p class=\"date\">" + a.date + " 阅读 " + a.reads + "</p><p>" + a.content + "</p>");
        });
        // NewsId -> one more like. Msg 2: liked before, 3: no such article.
        s.on("news/softnews_praise", r -> authed(st, r, u -> {
            Article a = h.article(r.get("NewsId"));
            if (a == null) return StubServer.fail(3);
            if (!a.praisedBy.add(u.id)) return StubServer.fail(2);
            return StubServer.ok();
        }));
        // NewsId -> one more share (the app sends no user). Msg 3: no such article.
        s.on("news/softnews_share", r -> {
            Article a = h.article(r.get("NewsId"));
            if (a == null) return StubServer.fail(3);
            a.shares++;
            return StubServer.ok();
        });
        // Every article becomes read by the user.
        s.on("news/set_all_read", r -> authed(st, r, u -> {
            for (Article a : h.articles) a.readBy.add(u.id);
            return StubServer.ok();
        }));

        // content -> kept. Msg 2: under 10 characters, 3: over 500.
        s.on("user_ideas/send_idea", r -> authed(st, r, u -> {
            String content = r.get("content").trim();
            if (content.length() < 10) return StubServer.fail(2);
            if (content.length() > 500) return StubServer.fail(3);
            h.ideas.add(new String[] {u.id, content});
            return StubServer.ok();
        }));
    }

    /** Runs the call for the user named by userId + screat; Msg 1 when they don't match. */
    static Map<String, Object> authed(Store st, Request r, Function<Store.User, Map<String, Object>> call) {
        Store.User u = st.auth(r.params);
        return u == null ? StubServer.fail(1) : call.apply(u);
    }

    int unread(Store.User u, int type) {
        int n = 0;
        if (type == 4) {
            for (Article a : articles) if (!a.readBy.contains(u.id)) n++;
            return n;
        }
        for (Map<String, Object> m : news) {
            if (u.id.equals(m.get("to")) && type == (Integer) m.get("newstype") && !(Boolean) m.get("read")) n++;
        }
        return n;
    }

    String latest(Store.User u, int type) {
        if (type == 4) return articles.isEmpty() ? "" : articles.get(0).title;
        String last = "";
        for (Map<String, Object> m : news) {
            if (u.id.equals(m.get("to")) && type == (Integer) m.get("newstype")) last = (String) m.get("msgContent");
        }
        return last;
    }

    Article article(String id) {
        for (Article a : articles) if (a.id.equals(id)) return a;
        return null;
    }

    Map<String, Object> json(Article a, Store.User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("NewsId", a.id);
        m.put("NewsTitle", a.title);
        m.put("NewsDescription", a.description);
        m.put("NewsDate", a.date);
        m.put("NewsKey", a.key);
        m.put("Newpic", "http://api.salesapp.example/upload/news/" + a.id + ".png");
        m.put("News_rtimes", String.valueOf(a.reads));
        m.put("News_ztimes", String.valueOf(a.praisedBy.size()));
        m.put("News_stimes", String.valueOf(a.shares));
        m.put("canzan", a.praisedBy.contains(u.id) ? 1 : 0);
        return m;
    }

    static <T> List<T> page(List<T> all, int p) {
        int from = Math.max(0, (p - 1) * PAGE);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    static int pages(int size) {
        return (size + PAGE - 1) / PAGE;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static Map<String, Object> html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return StubServer.raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A stand-in APK: a zip header and 64 KB of filler naming the version. */
    static byte[] apk(String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] line = ("salesapp " + version + "\n").getBytes(StandardCharsets.UTF_8);
        out.write('P');
        out.write('K');
        while (out.size() < 64 * 1024) out.write(line, 0, line.length);
        return out.toByteArray();
    }

    /** softnews.txt: title|description|key|suggest(0/1)|content, newest first; ids count down from the top. */
    private void loadArticles() {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(Store.openData("softnews.txt"), StandardCharsets.UTF_8))) {
            List<String[]> rows = new ArrayList<String[]>();
            for (String line; (line = r.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) rows.add(line.split("\\|", 5));
            }
            long day = 24 * 3600 * 1000L, today = System.currentTimeMillis();
            for (int i = 0; i < rows.size(); i++) {
                String[] f = rows.get(i);
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(today - i * day));
                articles.add(new Article(String.valueOf(rows.size() - i), f[0], f[1], f[2], "1".equals(f[3]), date, f[4]));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}

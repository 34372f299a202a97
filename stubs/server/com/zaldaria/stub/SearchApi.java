package com.zaldaria.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The paid company search (c=sktsearch search, search_client_detail, collect_search_client) over the
 * directory in companies.txt, and the web search the app fetches from www.sogou.com (the page /web,
 * parsed by SogouSearchTask) over the stand-in's own pages: one per company plus webpages.txt, served
 * under /site/<id>.html. Msg 1: not logged in or no such company; 2: the user's search service is not
 * open (userState other than 1 active or 4 trial); 4: the company is already one of the user's clients.
 */
final class SearchApi {
    static final int PAGE = 10;

    /** One company: comId, comName, province, city, industry, comAddress, comLinkMan, comMobileTel, comPhone, comEmail, comQQ, clientsContent. */
    static final String[] FIELDS = {"comId", "comName", "province", "city", "industry", "comAddress", "comLinkMan",
            "comMobileTel", "comPhone", "comEmail", "comQQ", "clientsContent"};
    static final String[] SEARCHED = {"comName", "province", "city", "industry", "comAddress", "comLinkMan"};

    private final StubServer server;
    private final List<Map<String, String>> companies = new ArrayList<Map<String, String>>();
    /** Web pages: id, title, text. */
    private final List<String[]> pages = new ArrayList<String[]>();
    /** userId -> comId -> ucId of the client that collecting it made. */
    private final Map<String, Map<String, String>> collected = new HashMap<String, Map<String, String>>();

    private SearchApi(StubServer s) {
        server = s;
        for (String[] f : read("companies.txt", FIELDS.length)) {
            Map<String, String> c = new LinkedHashMap<String, String>();
            for (int i = 0; i < FIELDS.length; i++) c.put(FIELDS[i], f[i]);
            companies.add(c);
            pages.add(new String[] {"c" + f[0], f[1] + " - 企业黄页", f[1] + "，" + f[4] + "行业，地址：" + f[5] + "，联系人："
                    + f[6] + "，手机：" + f[7] + "，电话：" + f[8] + "，邮箱：" + f[9] + "。" + f[11]});
        }
        pages.addAll(read("webpages.txt", 3));
    }

    static void install(StubServer s) {
        SearchApi api = new SearchApi(s);
        Store st = s.store();

        // keyword, p -> result[] (PAGE a page), page_nums, total: the companies whose name, area, industry,
        // address or contact holds the keyword.
        s.on("sktsearch/search", r -> api.open(st.auth(r.params), u -> {
            List<Map<String, String>> found = new ArrayList<Map<String, String>>();
            for (Map<String, String> c : api.companies) if (matches(c, r.get("keyword"))) found.add(c);
            int p = Math.max(1, r.getInt("p", 1));
            List<Map<String, String>> result = new ArrayList<Map<String, String>>();
            for (int i = (p - 1) * PAGE; i < Math.min(found.size(), p * PAGE); i++) result.add(api.brief(found.get(i)));
            Map<String, Object> reply = StubServer.ok("result", result);
            reply.put("page_nums", (found.size() + PAGE - 1) / PAGE);
            reply.put("total", String.valueOf(found.size()));
            return reply;
        }));

        // clientId (a comId) -> result: the company with its clientsContent.
        s.on("sktsearch/search_client_detail", r -> api.open(st.auth(r.params), u -> {
            Map<String, String> c = api.company(r.get("clientId"));
            return c == null ? StubServer.fail(1) : StubServer.ok("result", new LinkedHashMap<String, Object>(c));
        }));

        // clientId (a comId) -> the company becomes one of the user's clients (clientType 1).
        s.on("sktsearch/collect_search_client", r -> api.open(st.auth(r.params), u -> {
            Map<String, String> c = api.company(r.get("clientId"));
            if (c == null) return StubServer.fail(1);
            ClientsApi clients = ClientsApi.of(s);
            Map<String, String> mine = api.collected.computeIfAbsent(u.id, k -> new HashMap<String, String>());
            String ucId = mine.get(c.get("comId"));
            if (ucId != null && clients.client(u.id, ucId) != null) return StubServer.fail(4);
            Map<String, Object> cl = clients.addClient(u, c.get("comName"), c.get("comLinkMan"), c.get("comMobileTel"), 1);
            cl.put("clientsPhone", c.get("comPhone"));
            cl.put("clientsAddress", c.get("comAddress"));
            cl.put("clientsEmail", c.get("comEmail"));
            cl.put("clientQQ", c.get("comQQ"));
            cl.put("clientsContent", c.get("clientsContent"));
            mine.put(c.get("comId"), (String) cl.get("ucId"));
            return StubServer.ok();
        }));

        // The results page of www.sogou.com/web?...&q=<keyword>&sitequery=<site>&num=<n>&page=<p>.
        s.on("/web", r -> html(api.results(r)));
        s.on("/site/", r -> {
            String[] page = api.page(r.route.substring("/site/".length()).replace(".html", ""));
            return page == null ? null : html("<html><head><meta charset=\"utf-8\"><title>" + esc(page[1])
                    + "</title></head><body><h1>" + esc(page[1]) + "</h1><p>" + esc(page[2]) + "</p></body></html>");
        });
    }

    private interface UserHandler {
        Map<String, Object> handle(Store.User u);
    }

    /** Runs the handler for a logged-in user whose search service is open. */
    private Map<String, Object> open(Store.User u, UserHandler h) {
        if (u == null) return StubServer.fail(1);
        String state = String.valueOf(u.profile.get("userState"));
        return state.equals("1") || state.equals("4") ? h.handle(u) : StubServer.fail(2);
    }

    private static boolean matches(Map<String, String> c, String keyword) {
        for (String f : SEARCHED) if (c.get(f).toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT))) return true;
        return false;
    }

    private Map<String, String> company(String comId) {
        for (Map<String, String> c : companies) if (c.get("comId").equals(comId)) return c;
        return null;
    }

    /** A company as the search lists it (the fields Client.updateCompany reads). */
    private Map<String, String> brief(Map<String, String> c) {
        Map<String, String> m = new LinkedHashMap<String, String>(c);
        m.remove("province");
        m.remove("city");
        m.remove("industry");
        m.remove("clientsContent");
        return m;
    }

    private String[] page(String id) {
        for (String[] p : pages) if (p[0].equals(id)) return p;
        return null;
    }

    /**
     * The pages holding any word of q or sitequery (the words split at spaces and '+'), most words first,
     * num a page: a .results block of h3 links, with the link to the next page when there are more.
     * A page past the last gives a page without results.
     */
    private String results(Request r) {
        Set<String> words = new LinkedHashSet<String>();
        for (String w : (r.get("q") + " " + r.get("sitequery")).split("[\\s+]+")) if (!w.isEmpty()) words.add(w);
        List<String[]> hits = new ArrayList<String[]>();
        List<Integer> scores = new ArrayList<Integer>();
        for (String[] p : pages) {
            int score = 0;
            for (String w : words) if ((p[1] + p[2]).contains(w)) score++;
            int at = 0;
            while (at < scores.size() && scores.get(at) >= score) at++;
            if (score > 0) {
                hits.add(at, p);
                scores.add(at, score);
            }
        }
        int num = Math.max(1, r.getInt("num", 10)), p = Math.max(1, r.getInt("page", 1));
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + esc(r.get("q"))
                + " - 搜狗搜索</title></head><body>\n");
        if ((p - 1) * num >= hits.size()) {
            sb.append("<div id=\"noresult\">抱歉，没有找到与“").append(esc(r.get("q"))).append("”相关的网页。</div>\n");
        } else {
            sb.append("<div class=\"results\">\n");
            for (String[] h : hits.subList((p - 1) * num, Math.min(hits.size(), p * num))) {
                sb.append("<div class=\"vrwrap\"><h3 class=\"vrTitle\"><a href=\"").append(server.url()).append("/site/")
                        .append(h[0]).append(".html\" target=\"_blank\">").append(esc(h[1])).append("</a></h3>\n<p class=\"str-text\">")
                        .append(esc(h[2].length() > 60 ? h[2].substring(0, 60) + "..." : h[2])).append("</p></div>\n");
            }
            sb.append("</div>\n");
        }
        if (p * num < hits.size()) {
            sb.append("<div id=\"pagebar_container\"><a id=\"sogou_next\" href=\"?").append(esc(form(r.params, "page", String.valueOf(p + 1))))
                    .append("\" class=\"np\">下一页</a></div>\n");
        }
        return sb.append("</body></html>").toString();
    }

    /** The params as a query string, with one of them replaced. */
    private static String form(Map<String, String> params, String key, String value) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            try {
                sb.append(e.getKey()).append('=').append(java.net.URLEncoder.encode(
                        e.getKey().equals(key) ? value : e.getValue(), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException x) {
                throw new IllegalStateException(x);
            }
        }
        return sb.toString();
    }

    private static Map<String, Object> html(String page) {
        return StubServer.raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The lines of a start-data file, split at '|' into n fields (comments and short lines skipped). */
    private static List<String[]> read(String name, int n) {
        List<String[]> lines = new ArrayList<String[]>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(Store.openData(name), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.trim().split("\\|", -1);
                if (!line.startsWith("#") && f.length >= n) lines.add(f);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return lines;
    }
}

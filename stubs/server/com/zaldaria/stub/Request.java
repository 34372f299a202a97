package com.zaldaria.stub;

import java.util.Map;

/** One call to the stub: its "c/a" route, its params (query + form body, or multipart text parts), its files and the caller's IP. */
public final class Request {
    public final String route;
    public final Map<String, String> params;
    public final String ip;
    /** The file parts of a multipart body, by part name. */
    public final Map<String, byte[]> files = new java.util.LinkedHashMap<String, byte[]>();

    Request(String route, Map<String, String> params, String ip) {
        this.route = route;
        this.params = params;
        this.ip = ip;
    }

    /** The param's value, or "" when absent. */
    public String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The param as an int, or def when absent or not a number. */
    public int getInt(String name, int def) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}

// Stand-in for the Qiyu SDK's session state: per-session values that the server's messages set.
package com.qiyukf.unicorn;

import java.util.HashMap;
import java.util.Map;

public class d_2 {
    private static final d_2 instance = new d_2();
    public final Map<String, Integer> c = new HashMap<>();
    public final Map<String, Integer> f = new HashMap<>();
    public final Map<String, Integer> g = new HashMap<>();

    public static d_2 g() {
        return instance;
    }

    public int c(String sessionId) {
        return c.getOrDefault(sessionId, 0);
    }

    public int f(String sessionId) {
        return f.getOrDefault(sessionId, 0);
    }

    public int g(String sessionId) {
        return g.getOrDefault(sessionId, 0);
    }
}

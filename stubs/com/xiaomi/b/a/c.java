// Stands in for the Xiaomi push SDK's performance record (com.xiaomi.b.a.c).
package com.xiaomi.b.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A performance record as com.xiaomi.b.c.g keeps it in its file: the key fields e, f, g and a,
 * and the summed time b and count c_4 under that key.
 */
public class c extends d {

    public int a;
    public long b;
    public long c_4;
    public int e;
    public String f;
    public int g;

    /**
     * A new empty record.
     */
    public static c c() {
        return new c();
    }

    /**
     * The record as one JSON line.
     */
    public String b() {
        JSONObject json = new JSONObject();
        try {
            json.put("e", e);
            json.put("f", f);
            json.put("g", g);
            json.put("a", a);
            json.put("b", b);
            json.put("c", c_4);
        } catch (JSONException ex) {
            com.xiaomi.a.a.a.c.a(ex);
        }
        return json.toString();
    }
}

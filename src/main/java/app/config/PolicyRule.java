/*
 * Caches policy rules parsed from a JSON array stored in shared preferences under "polFls". They
 * go into two static concurrent maps: rules maps each key to its rule, and ids maps each key to
 * its value. getIds and checkTimeout fill the maps on demand through loadPolicies. loadPolicies
 * adds or replaces entries without clearing the maps first.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import app.util2.Prefs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class PolicyRule {
    static Map<String, PolicyRule> rules = new ConcurrentHashMap<>();
    static Map<String, String> ids = new ConcurrentHashMap<>();
    public String key;
    public String value;

    /**
     * Returns the shared ids map itself, not a copy, so callers see entries added by later loads;
     * if it is still empty after one load, defaultIds decides the result.
     */
    public static Map<String, String> getIds(Context context) {
        if (!ids.isEmpty()) {
            return ids;
        }
        loadPolicies(context);
        if (!ids.isEmpty()) {
            return ids;
        }
        return defaultIds();
    }

    public static Map<String, String> defaultIds() {
        if (!TextUtils.isEmpty("")) {
            ids.put("nvc", "");
        }
        if (!TextUtils.isEmpty("")) {
            ids.put("s", "");
        }
        return ids;
    }

    public static void checkTimeout(Context context, String packageName) {
        try {
            // A miss for packageName also forces a reload, so an unknown package rereads and
            // reparses the whole stored JSON on every call.
            if (rules.size() < 1) {
                loadPolicies(context);
            } else {
                PolicyRule rule = rules.get(packageName);
                if (rule == null) {
                    loadPolicies(context);
                }
            }
            PolicyRule policyRule = rules.get(packageName);

            // Prefs.get picks its getter from the default's type, so the Integer 240 and Long 0L
            // defaults match these casts; with nothing stored, timeout is 240 min = 14,400,000 ms
            // and the interval is 0 - 0 = 0.
            int timeS = (int) Prefs.get(context, "ene", 240);

            long curTime = (long) Prefs.get(context, "visRec", 0L);
            long tInterval = (long) curTime - (long) (Prefs.get(context, "con", 0L));
            long timeout = TimeUnit.MINUTES.toMillis((long) timeS);
            // compares the stored minutes with the time between both stored timestamps; the result is not used
            if (timeout < tInterval) {

            } else {
                int c = timeout == tInterval ? 0 : 1;
            }

        } catch (Exception e) {
        }
    }

    public static void loadPolicies(Context context) {
        try {
            String json = (String) Prefs.get(context, "polFls", "");
            // A missing or empty stored string returns early and leaves both maps as they were.
            if (TextUtils.isEmpty(json)) return;
            JSONArray entries = new JSONArray(json);
            if (entries.length() > 0) {
                for (int i = 0; i < entries.length(); i++) {
                    // optJSONObject yields null for a non-object element, so the next call throws;
                    // the catch ends the loop, keeping the entries stored before it.
                    JSONObject entry = entries.optJSONObject(i);
                    PolicyRule rule = new PolicyRule();
                    rule.key = entry.optString("leaRefFil");
                    rule.value = entry.optString("reaCod");
                    int mon = entry.optInt("mon");
                    int colWdgMod = entry.optInt("colWdgMod");
                    int mar = entry.optInt("mar");
                    int ill = entry.optInt("ill");
                    int lowUsa = entry.optInt("lowUsa");
                    int r = entry.optInt("rea");
                    long c = entry.optLong("cos");
                    boolean cap = entry.optBoolean("cap");
                    boolean droLev = entry.optBoolean("droLev");
                    boolean pri = entry.optBoolean("pri");
                    boolean spo = entry.optBoolean("spo");
                    boolean tifEnc = entry.optBoolean("tifEnc");
                    boolean lowJmcUti = entry.optBoolean("lowJmcUti");
                    boolean und = entry.optBoolean("und");
                    boolean strDef = entry.optBoolean("strDef");

                    if (rules != null) {
                        // A repeated key replaces the earlier rule and id.
                        rules.put(rule.key, rule);
                    }
                    if (ids != null) {
                        ids.put(rule.key, rule.value);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}

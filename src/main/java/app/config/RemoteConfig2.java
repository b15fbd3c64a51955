/*
 * Builds one cached config from a JSON object stored in shared preferences under "chrDweUti": two
 * ints and a list of ad unit id strings. getInstance loads it into a static field on first use,
 * and the accessors read through it. When nothing is stored, they return a default list, null or
 * 0.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import app.util2.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteConfig2 {
    static RemoteConfig2 instance;

    public List<String> ids;
    public int configValue;
    public int extraValue;

    public static RemoteConfig2 getInstance(Context context) {
        try {
            // If load finds no stored JSON or throws before assigning instance, null is returned
            // and the next call tries the load again.
            if (instance != null) return instance;
            load(context);
        } catch (Exception ex) {
        }
        return instance;
    }

    private static List<String> defaultAdUnitIds() {
        List<String> ids = new ArrayList<>();
        if (!TextUtils.isEmpty("YOUR_AD_UNIT_ID_1")) {
            ids.add("YOUR_AD_UNIT_ID_1");
        }
        if (!TextUtils.isEmpty("YOUR_AD_UNIT_ID_2")) {
            ids.add("YOUR_AD_UNIT_ID_2");
        }
        if (!TextUtils.isEmpty("YOUR_AD_UNIT_ID_3")) {
            ids.add("YOUR_AD_UNIT_ID_3");
        }
        return ids;
    }

    /**
     * Gives null, not an empty list, for a missing or empty array; non-string elements are
     * converted to text by optString.
     */
    private static List<String> parseList(JSONArray jArray) {
        if (jArray != null && jArray.length() > 0) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                list.add(jArray.optString(i));
            }
            return list;
        }
        return null;
    }

    public static List<String> getAdUnitIds(Context context) {
        final RemoteConfig2 config = getInstance(context);
        // Null and empty ids are treated alike, and each such call builds a fresh default list;
        // otherwise the instance's own list is returned.
        if (config == null || config.ids == null || config.ids.isEmpty()) {
            return defaultAdUnitIds();
        } else {
            return config.ids;
        }
    }

    public static int getConfigValue(Context context) {
        final RemoteConfig2 config = getInstance(context);
        return config != null ? config.configValue : 0;
    }

    /**
     * Unlike getAdUnitIds, returns null instead of defaults, so callers can tell nothing was
     * configured.
     */
    public static List<String> findAdUnitIds(Context context) {
        final RemoteConfig2 config = getInstance(context);
        if (config == null || config.ids == null || config.ids.isEmpty()) {
            return null;
        } else {
            return config.ids;
        }
    }

    public static void load(Context context) {
        try {
            String json = (String) Prefs.get(context, "chrDweUti", "");
            if (TextUtils.isEmpty(json)) return;
            final JSONObject jObj = new JSONObject(json);
            instance = new RemoteConfig2();
            instance.extraValue = jObj.optInt("heiCal");
            instance.configValue = jObj.optInt("rotUdz");
            instance.ids = parseList(jObj.optJSONArray("thrIej"));
        } catch (Exception ex) {
        }
    }
}

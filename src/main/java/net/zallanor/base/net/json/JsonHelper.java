package net.zallanor.base.net.json;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonHelper {

    /** The array under the key, or an empty array when there is none. */
    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        JSONArray array = jsonObject == null ? null : jsonObject.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }
}

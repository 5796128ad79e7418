/*
 * Converts between JSON and Java objects with gson. A shared Gson serves plain calls, while toJson
 * with field names builds a one-off Gson that skips those fields.
 */
package sdk.core.net.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * JSON for the SDK's request and response beans (gson).
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    /** Serialises the object, leaving out the named fields. */
    public static String toJson(Object object, String... excludes) {
        if (excludes.length == 0) {
            return GSON.toJson(object);
        }
        List<String> names = Arrays.asList(excludes);
        return new GsonBuilder().setExclusionStrategies(new com.google.gson.ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(com.google.gson.FieldAttributes f) {
                // Fields are matched by name in any class, so toJson(bean, "body"), for example,
                // also drops a nested object's body field.
                return names.contains(f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create().toJson(object);
    }

    public static <T> T fromJson(Class<T> type, String json) {
        return GSON.fromJson(json, type);
    }

    public static Map<String, Object> toMap(String json) {
        // The TypeToken keeps the generic type. gson reads JSON numbers here as Double, so 20000,
        // for example, becomes 20000.0.
        return GSON.fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
    }
}

package com.quanebex.advertutils.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the JSON messages of the control connection.
 */
public class ParseUtils {
    private static final String TAG = "ParseUtils";

    /**
     * LONG_OR_DOUBLE keeps 5 as Long 5 and 2.5 as Double; Gson's default would turn 5 into 5.0.
     */
    private static final Gson gson = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create();

    /**
     * Parses the first JSON object in json into a Map. Whole numbers stay whole (Long), and a
     * string value that itself holds a JSON object becomes a Map too, at any depth; other strings
     * stay strings. Returns an empty map when the text is not (yet) a whole JSON object, so a
     * reader can keep appending to it.
     */
    public static Map parseJsonToMap(String json) {
        try {
            // Only the first value is read, so text after a complete object is ignored. A cut-off
            // object throws and yields an empty map.
            Map map = gson.fromJson(new JsonReader(new StringReader(json)), Map.class);
            if (map == null) {
                return new HashMap();
            }
            return (Map) expand(map);
        } catch (Exception e) {
            MyLog.i(TAG, "parseJsonToMap not readable yet: " + e.getMessage());
            return new HashMap();
        }
    }

    private static Object expand(Object value) {
        if (value instanceof Map) {
            for (Object entry : ((Map) value).entrySet()) {
                Map.Entry mapEntry = (Map.Entry) entry;
                // Replacing a value through its entry is not a structural change, so setting while
                // iterating is allowed.
                mapEntry.setValue(expand(mapEntry.getValue()));
            }
        } else if (value instanceof List) {
            List list = (List) value;
            for (int i = 0; i < list.size(); i++) {
                list.set(i, expand(list.get(i)));
            }
        } else if (value instanceof String && ((String) value).trim().startsWith("{")) {
            try {
                if (JsonParser.parseString((String) value).isJsonObject()) {
                    // Recursing also expands strings inside the parsed object, so
                    // {"a":"{\"b\":1}"} ends as a={b=1}.
                    return expand(gson.fromJson((String) value, Map.class));
                }
            } catch (Exception e) {
                MyLog.i(TAG, "string kept as text: " + e.getMessage());
            }
        }
        return value;
    }
}

package com.quanebex.advertutils.utils;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Server calls and the encoding shared by the phone and the screen.
 */
public class RuntHTTPApi {
    private static final String TAG = "RuntHTTPApi";

    /** Base address of the project; images and downloads are relative to it. */
    public static String PROJECT_URL;
    /** Base address of the api; toReApi appends the api name. */
    public static String SERVER_URL;

    private static OkHttpClient client;

    /**
     * Posts params to SERVER_URL + name: a form, or a multipart form when a value is a File.
     * Null values are left out. The reply goes to callBack on OkHttp's thread.
     */
    public static void toReApi(String name, Map params, MyStringCallBack callBack) {
        // One File value anywhere switches the whole request to multipart.
        boolean hasFile = false;
        for (Object value : params.values()) {
            if (value instanceof File) {
                hasFile = true;
            }
        }
        RequestBody body;
        if (hasFile) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                if (value instanceof File) {
                    File file = (File) value;
                    builder.addFormDataPart(key.toString(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else if (value != null) {
                    // Other values are sent as toString(): Long 5 as "5", Double 5.0 as "5.0".
                    builder.addFormDataPart(key.toString(), value.toString());
                }
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    builder.add(key.toString(), value.toString());
                }
            }
            body = builder.build();
        }
        MyLog.i(TAG, "toReApi " + SERVER_URL + name + " params:" + params);
        Request request = new Request.Builder().url(SERVER_URL + name).post(body).build();
        // enqueue returns at once. The reply arrives on an OkHttp thread, and MyStringCallBack
        // moves it to the main thread.
        getClient().newCall(request).enqueue(callBack);
    }

    /**
     * Synchronized so concurrent first calls still build one client, whose connection pool every
     * call then shares.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * Encodes a map for the other side: Base64 of its JSON.
     */
    public static String toSign(Map map) {
        String json = new Gson().toJson(map);
        // NO_WRAP leaves out line breaks. For {"a":1} the 7 JSON bytes become eyJhIjoxfQ== (12
        // characters, padded).
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Reverses toSign; whole numbers come back as Long. Returns null when the text is not an
     * encoded JSON object.
     */
    public static Map deCrypt(String sign) {
        try {
            // Text that is not valid Base64 throws here and yields null.
            String json = new String(Base64.decode(sign, Base64.NO_WRAP), StandardCharsets.UTF_8);
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonObject()) {
                return null;
            }
            // Same number policy as ParseUtils, so {"a":1} returns a=Long 1. Strings holding JSON
            // are not expanded here.
            Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
            return gson.fromJson(element, Map.class);
        } catch (Exception e) {
            MyLog.e(TAG, "deCrypt " + e.getMessage());
            return null;
        }
    }
}

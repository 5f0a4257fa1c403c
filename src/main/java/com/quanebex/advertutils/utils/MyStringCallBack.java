/*
 * Turns the asynchronous reply to one server request into a single call on a ResPonse, made on the
 * main thread. OkHttp calls onFailure or onResponse on its own thread. onResponse reads and closes
 * the body there. Both then post to the main looper, which closes a BaseActivity context's loading
 * dialog before toasting and reporting.
 */
package com.quanebex.advertutils.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanebex.advertutils.base.BaseActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reads the server's reply {"code","msg","data"} and hands it to a ResPonse on the main thread:
 * data on success, the code as text on another code, and MESS_TIP_NET_ERROR when the request
 * fails or the reply cannot be read. The caller's loading dialog is closed first.
 */
public class MyStringCallBack implements Callback {
    private static final String TAG = "MyStringCallBack";

    private Context mContext;
    private ResPonse resPonse;
    /**
     * Bound to the main looper so the toasts and the ResPonse calls run on the UI thread, not on
     * OkHttp's.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public MyStringCallBack(Context context, ResPonse resPonse) {
        this.mContext = context;
        this.resPonse = resPonse;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        MyLog.e(TAG, "onFailure " + call.request().url() + " " + e.getMessage());
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                netError();
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String body;
        try {
            // Non-2xx replies and missing bodies become null; handleBody then fails to parse the
            // null and reports MESS_TIP_NET_ERROR.
            body = response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } finally {
            // Releases the connection even when string() throws.
            response.close();
        }
        MyLog.i(TAG, "onResponse " + call.request().url() + " " + body);
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                handleBody(body);
            }
        });
    }

    private void handleBody(String body) {
        JsonObject reply;
        String code;
        try {
            // A null body, text that is not an object, or an object without a code all throw here
            // and land in the catch.
            JsonElement element = JsonParser.parseString(body);
            reply = element.getAsJsonObject();
            code = reply.get(Configuration.KEY_MES_CODE).getAsString();
        } catch (Exception e) {
            MyLog.e(TAG, "unreadable reply " + body);
            netError();
            return;
        }
        if (Configuration.KEY_CODE_SUCCESS.equals(code)) {
            JsonElement data = reply.get(Configuration.KEY_DATA);
            // Gson's default Object mapping yields maps, lists, strings and Doubles, so {"id":5}
            // arrives as a map with id 5.0; a missing or null data gives doSuccess(null).
            Object obj = data == null || data.isJsonNull() ? null : new Gson().fromJson(data, Object.class);
            resPonse.doSuccess(obj);
        } else {
            JsonElement msg = reply.get(Configuration.KEY_MES_MESSAGE);
            if (msg != null && msg.isJsonPrimitive()) {
                Toast.makeText(mContext, msg.getAsString(), Toast.LENGTH_SHORT).show();
            }
            // doError receives the failing code itself, such as "401", after the server's msg has
            // been toasted when it is a plain value.
            resPonse.doError(code);
        }
    }

    private void netError() {
        Toast.makeText(mContext, Configuration.MESS_TIP_NET_ERROR, Toast.LENGTH_SHORT).show();
        resPonse.doError(Configuration.MESS_TIP_NET_ERROR);
    }

    private void dismissLoading() {
        // Any other Context has no dialog to close.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).loadingDissmiss();
        }
    }
}

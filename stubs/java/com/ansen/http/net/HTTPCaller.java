/*
 * Stand-in for com.ansen.http.net.HTTPCaller (the ansen HTTPCaller library, which no registry
 * serves): downloads a URL to a file with OkHttp and reports the progress on the main thread.
 */
package com.ansen.http.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ansen.http.entity.HttpConfig;

import io.github.lizhangqu.coreprogress.ProgressUIListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HTTPCaller {
    private static final String TAG = "HTTPCaller";
    private static HTTPCaller instance;

    private HttpConfig httpConfig = new HttpConfig();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HTTPCaller getInstance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    public void setHttpConfig(HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }

    /**
     * Saves url to saveFilePath. On the main thread the listener hears the start, each chunk and
     * the end; a failed download is logged, its partial file removed and no end is reported.
     *
     * @param headers request headers, or null
     */
    public void downloadFile(String url, final String saveFilePath, Map<String, String> headers,
                             final ProgressUIListener listener) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(httpConfig.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(httpConfig.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(httpConfig.getWriteTimeout(), TimeUnit.MILLISECONDS)
                .build();
        Request.Builder builder = new Request.Builder().url(url).get();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "download failed: " + call.request().url(), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(saveFilePath);
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    save(response, file, listener);
                } catch (IOException e) {
                    Log.e(TAG, "download failed: " + call.request().url(), e);
                    file.delete();
                } finally {
                    response.close();
                }
            }
        });
    }

    private void save(Response response, File file, final ProgressUIListener listener) throws IOException {
        final long total = response.body().contentLength();
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUIProgressStart(total);
            }
        });
        long start = System.currentTimeMillis();
        long count = 0;
        byte[] buffer = new byte[8192];
        InputStream input = response.body().byteStream();
        OutputStream output = new FileOutputStream(file);
        try {
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
                count += len;
                final long numBytes = count;
                final float percent = total > 0 ? (float) numBytes / total : 0;
                final float speed = (float) numBytes / Math.max(1, System.currentTimeMillis() - start);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUIProgressChanged(numBytes, total, percent, speed);
                    }
                });
            }
        } finally {
            output.close();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUIProgressFinish();
            }
        });
    }
}

/*
 * Fetches a URL as text with OkHttp on a new background thread and reports through FetchCallback
 * on the thread that created the fetcher. fetchString builds a fetcher, sets the callback and
 * starts it. start runs a blocking call with 10-second connect and read timeouts and posts the
 * outcome through a Handler.
 */
package com.obvivex.libbeautycommon.online.http;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class StringFetcher {
    private String url;
    private FetchCallback listener;
    /**
     * The Handler binds to the creating thread's Looper, so a fetcher must be built on a thread
     * that has one, and callbacks run there.
     */
    private final Handler handler = new Handler();

    public StringFetcher(String url) {
        this.url = url;
    }

    public interface FetchCallback {
        void onFetchSuccess(final String response);

        void onFetchError(Exception e);
    }

    public static void fetchString(String url, FetchCallback callback) {
        StringFetcher fetcher = new StringFetcher(url);
        fetcher.setCallback(callback);
        fetcher.start();
    }

    public void setCallback(FetchCallback listener) {
        this.listener = listener;
    }


    /**
     * Each call starts a new thread with a new OkHttpClient.
     */
    public void start() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {      // 在后台执行 Http 请求
                String result = null;
                Request request = null;
                Call call = null;
                try {
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .build();
                    request = new Request.Builder().url(url).build();
                    call = okHttpClient.newCall(request);
                    Response response = call.execute();
                    //响应消息体
                    ResponseBody body = response.body();
                    // Only a successful 2xx response with a body yields text; other status codes
                    // and any exception leave result null.
                    if (null != body && response.isSuccessful()) {
                        result = body.string();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final String tempResult = result;
                handler.post(new Runnable() {
                    public void run() {
                        // 执行结束后返回到界面线程
                        if (StringFetcher.this.listener != null) {

                            // A null or empty result is reported as onFetchError(null), so the
                            // error callback may receive no exception.
                            if (tempResult != null && tempResult.length() > 0)
                                StringFetcher.this.listener.onFetchSuccess(tempResult);
                            else
                                StringFetcher.this.listener.onFetchError(null);
                        }
                    }
                });
            }
        };
        new Thread(runnable).start();

    }


}

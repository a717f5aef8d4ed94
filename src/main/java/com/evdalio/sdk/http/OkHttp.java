/*
 * Singleton wrapper around one OkHttpClient. post sends form bodies, parses the body with Gson
 * into the callback's declared type argument, and delivers the outcome on the main thread.
 * download sends ranged GETs and hands raw responses back. Cookies from any response are kept by
 * name in a static map, are never sent by the cookie jar, and are added to a post as one Cookie
 * header only when asked.
 */
package com.evdalio.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * SDK 的 okhttp3 封装
 */
public class OkHttp {
    private static OkHttp sInstance;
    /** SDK 服务器设置的 cookie, 按名字保存 */
    private static final Map<String, String> sCookies = new LinkedHashMap<String, String>();

    private OkHttpClient mClient;
    /**
     * Main-looper handler that moves every post outcome off OkHttp's worker thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private OkHttp() {
        mClient = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // Runs on OkHttp threads, so writes lock the same map that getCookie reads.
                synchronized (sCookies) {
                    for (Cookie cookie : cookies) {
                        // Only name and value are kept. Domain, path and expiry are dropped, so
                        // cookies from every host share one space.
                        sCookies.put(cookie.name(), cookie.value());
                    }
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // Returning no cookies stops okhttp from adding any itself. post adds them through
                // an explicit header.
                return java.util.Collections.emptyList();
            }
        }).build();
    }

    /**
     * The context is not used. The first call creates the client and every later call shares it.
     */
    public static synchronized OkHttp getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OkHttp();
        }
        return sInstance;
    }

    /**
     * Joins stored pairs in insertion order as "a=1; b=2". Returns empty text when none are
     * stored.
     */
    public static String getCookie() {
        StringBuilder sb = new StringBuilder();
        synchronized (sCookies) {
            for (Map.Entry<String, String> entry : sCookies.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * @param withCookie 是否带上 SDK 服务器设置的 cookie
     */
    public void post(String url, OkHttpParams params, boolean withCookie, final OKHttpCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
            // Null values are sent as empty fields rather than skipped.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request.Builder builder = new Request.Builder().url(url).post(form.build());
        String cookie = getCookie();
        // The header is added only when asked and when at least one cookie is stored.
        if (withCookie && cookie.length() > 0) {
            builder.header("Cookie", cookie);
        }
        mClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-2xx status becomes an IOException naming the code and message, such as
                    // "HTTP 404" plus the message.
                    if (!response.isSuccessful()) {
                        deliverFailure(callback, new IOException("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    final String body = response.body().string();
                    // Parsing runs on the worker thread. A Gson error lands in the catch below and
                    // is reported as a failure.
                    final Object parsed = parse(callback, body);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body, parsed);
                        }
                    });
                } catch (Exception e) {
                    deliverFailure(callback, e);
                } finally {
                    // Closing in finally frees the connection on every path, including the early
                    // return.
                    response.close();
                }
            }
        });
    }

    /**
     * 从 seek 字节处开始下载 (Range), HTTP 错误交给 listener.fail, 正常返回交给 callback
     */
    public void download(String url, final DownloadListener listener, long seek, final Callback callback) {
        // "bytes=N-" asks for everything from byte N onward. A seek of 0 asks for the whole file.
        Request request = new Request.Builder().url(url).header("Range", "bytes=" + seek + "-").build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors go to the raw callback on the OkHttp thread, not to the listener
                // and not through the main handler.
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // HTTP errors go to the listener, and the response is closed here. Successful
                // responses are not closed here, so the callback owns closing them.
                if (!response.isSuccessful()) {
                    listener.fail(response.code(), response.message());
                    response.close();
                    return;
                }
                callback.onResponse(call, response);
            }
        });
    }

    private Object parse(OKHttpCallback callback, String body) {
        // Only interfaces declared directly on the callback's class are checked. An anonymous new
        // OKHttpCallback<Response>() exposes Response here, while an implementation without a type
        // argument yields null.
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType) {
                return new Gson().fromJson(body, ((ParameterizedType) type).getActualTypeArguments()[0]);
            }
        }
        return null;
    }

    private void deliverFailure(final OKHttpCallback callback, final Exception e) {
        // Failures are posted to the main thread, matching how successes are delivered.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }
}

/*
 * Base for the SDK's web pages. onCreate sets the layout, enables JavaScript and lets the subclass
 * add its methods through setJSMethod. It then registers a receiver for JSMethod.ACTION and only
 * after that loads the intent's URL, so the methods and the receiver are in place before the page
 * loads. Each received broadcast goes to the subclass's onBroadcastReceiver, and onDestroy
 * unregisters the receiver.
 */
package com.evdalio.sdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdalio.sdk.logic.JSMethod;
import com.evdalio.sdk.utils.XResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Base of the SDK's web pages: shows the intent's "url" in a WebView (posting "postData" as a
 * form when "type" is 1) and hands the broadcasts JSMethod sends to onBroadcastReceiver.
 */
public abstract class WebViewActivity extends Activity {

    protected WebView mWebView;

    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses may override loadViewLayout, but the layout must hold a WebView with the id
        // yx_webview.
        loadViewLayout();
        mWebView = findViewById(XResourceUtil.getId(this, "yx_webview"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this WebView, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        setJSMethod();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBroadcastReceiver(intent);
            }
        };
        registerReceiver(mReceiver, new IntentFilter(JSMethod.ACTION));
        loadUrl(getIntent());
    }

    protected void loadViewLayout() {
        setContentView(XResourceUtil.getLayoutId(this, "yx_webview_common"));
    }

    public abstract void setJSMethod();

    public abstract void onBroadcastReceiver(Intent intent);

    private void loadUrl(Intent intent) {
        String url = intent.getStringExtra("url");
        // Type 1 posts a form; any other value, including a missing extra read as 0, loads the URL
        // with GET.
        if (intent.getIntExtra("type", 0) == 1) {
            mWebView.postUrl(url, formOf(intent.getStringExtra("postData")).getBytes());
        } else {
            mWebView.loadUrl(url);
        }
    }

    /**
     * The JSON object's keys and values as a form body: key=value&... , URL-encoded in UTF-8.
     */
    private String formOf(String postData) {
        StringBuilder form = new StringBuilder();
        try {
            // For example, {"a":"x y","b":1} gives a=x+y&b=1; the key order follows JSONObject's
            // iteration.
            JSONObject object = new JSONObject(postData);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(object.optString(key), "UTF-8"));
            }
        } catch (JSONException e) {
            // On bad JSON, the pairs built so far are posted, and with none the body is empty.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return form.toString();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super, so broadcasts stop before the page is torn down.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}

// Stand-in for the URL launcher plug-in's in-app web view activity, outside code that can't be had
// here: it shows the intent's "url" in a WebView with its JavaScript, DOM storage and header extras.
package io.flutter.plugins.urllauncher

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView

class WebViewActivity : Activity()
{
    override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)
        // No WebViewClient is set here, unlike the plug-in's activity, so the system may open
        // followed links outside this WebView.
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = intent.getBooleanExtra("enableJavaScript", false)
        webView.settings.domStorageEnabled = intent.getBooleanExtra("enableDomStorage", false)
        val headers = HashMap<String, String>()
        val bundle = intent.getBundleExtra("com.android.browser.headers")
        if (bundle != null) {
            for (key in bundle.keySet()) {
                headers[key] = bundle.getString(key) ?: ""
            }
        }
        webView.loadUrl(intent.getStringExtra("url") ?: "", headers)
        setContentView(webView)
    }
}

/*
 * Shows an ad's landing page, taking the title and url from the starting intent's extras and
 * loading the page once in onCreate.
 */
package com.fenralia.app.appfactory

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.ralrevo.app.R

/**
 * The page a start ad opens: its "url" in a WebView under its "title".
 */
class StartAdInfoActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_ad_info)
        findViewById<TextView>(R.id.start_ad_title).text = intent.getStringExtra("title")
        val webView = findViewById<WebView>(R.id.start_ad_web)
        // Links inside the ad stay in this page.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        // Without a url extra nothing is loaded and the WebView stays blank.
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }
}

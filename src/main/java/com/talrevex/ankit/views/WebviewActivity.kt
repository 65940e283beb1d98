package com.talrevex.ankit.views

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView

import app.lifecycle.LoggingActivity

import com.talrevex.ankit.R

/**
 * Shows a web page under a toolbar with the given title. Up goes back.
 */
class WebviewActivity : LoggingActivity() {

    companion object {
        fun start(activity: Activity, url: String, title: String) {
            activity.startActivity(Intent(activity, WebviewActivity::class.java)
                .putExtra("url", url)
                .putExtra("title", title))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = intent.getStringExtra("title")

        intent.getStringExtra("url")?.let { findViewById<WebView>(R.id.webview).loadUrl(it) }
    }
}

package com.talrevex.fontify.ui.settings

import android.content.Context
import android.os.Bundle
import android.view.View
import app.lifecycle.LoggingActivity
import com.talrevex.ankit.views.WebviewActivity
import com.talrevex.fontify.R
import navigation.ActivityLauncher

/**
 * The settings screen; its one item opens the privacy policy, the same page as the paywall's.
 */
class SettingsActivity : LoggingActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<View>(R.id.settings_privacy_policy).setOnClickListener {
            WebviewActivity.start(this, "https://www.app.example/privacy-policy", getString(R.string.settings_item_privacy_policy))
        }
    }

    companion object {
        fun start(context: Context) {
            ActivityLauncher.launch(context, SettingsActivity::class.java)
        }
    }
}

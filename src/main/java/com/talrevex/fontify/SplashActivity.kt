package com.talrevex.fontify

import android.os.Bundle
import app.lifecycle.LoggingActivity

/**
 * Entry activity that opens [MainActivity] and finishes right away.
 */
class SplashActivity : LoggingActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishing here keeps this activity out of the back stack behind the main screen.
        MainActivity.Launcher.start(this)
        finish()
    }

}

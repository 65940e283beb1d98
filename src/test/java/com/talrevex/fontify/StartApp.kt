/*
 * Prints the home screen's toolbar title, then each list row with its texts joined by two spaces,
 * after a full launchHome start.
 */
package com.talrevex.fontify

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app in Robolectric and prints its home screen: `mvn -q test -Dtest=StartApp`.
 * Not a test: the plain test run skips it.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val home = launchHome()
        println(home.toolbarTitle())
        home.fontList().rowTexts().forEach { println(it.joinToString("  ")) }
    }
}

/*
 * Hands the application context to StaticContextProvider so later reads of its context succeed.
 */
package appcontext

import android.content.Context

object ContextInitializer {
    fun initialize(context: Context) {
        StaticContextProvider.init(context.applicationContext)
    }
}

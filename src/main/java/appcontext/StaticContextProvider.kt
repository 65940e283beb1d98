/*
 * Holds one process-wide Context for ContextProvider users; reading it before init throws
 * IllegalStateException.
 */
package appcontext

import android.content.Context

/**
 * Must be initialized before [context] is read.
 *
 * @see [ContextInitializer]
 */
object StaticContextProvider : ContextProvider {
    private var storedContext: Context? = null

    override val context: Context
        get() = storedContext ?: throw IllegalStateException(
            "StaticContextProvider has not been initialized."
        )

    fun init(context: Context) {
        // Keeps applicationContext, or the given context itself when that is null.
        storedContext = context.applicationContext ?: context
    }
}

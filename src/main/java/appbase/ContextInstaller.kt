package appbase

import android.app.Application
import appcontext.StaticContextProvider

object ContextInstaller {
    /**
     * Called from attachBaseContext, so that [StaticContextProvider] holds the application before
     * Application.onCreate runs.
     */
    fun install(app: Application) {
        StaticContextProvider.init(app)
    }
}

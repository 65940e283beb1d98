package navigation

import android.app.Activity
import android.content.Context
import android.content.Intent

object ActivityLauncher {
    fun launch(context: Context, activityClass: Class<out Activity>) {
        context.startActivity(Intent(context, activityClass))
    }
}

package extensions

import android.app.Activity
import android.view.WindowManager

/**
 * The window shrinks above the keyboard instead of being covered by it.
 */
fun Activity.setUpActivity() {
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
}

/**
 * The home screen's list shrinks above the keyboard, and HomeFragment then scrolls the selected row
 * back into view.
 */
fun setupMainActivity(activity: Activity) {
    activity.setUpActivity()
}

package appcontext

import android.content.Context

interface ContextProvider {
    val context: Context
}

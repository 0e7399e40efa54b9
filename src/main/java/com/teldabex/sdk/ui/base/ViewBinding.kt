package com.teldabex.sdk.ui.base

import android.view.View
import androidx.lifecycle.LifecycleObserver

class ViewBinding(private val root: () -> View?) : LifecycleObserver {

    val viewCache = mutableMapOf<Int, View?>()

    // Looks the view up again while no view has been found for the id
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T? {
        // Once found, a view stays cached even if root() later returns a different hierarchy.
        if (viewCache[id] == null) viewCache[id] = root()?.findViewById(id)
        // A view of another type yields null rather than throwing.
        return viewCache[id] as? T
    }
}

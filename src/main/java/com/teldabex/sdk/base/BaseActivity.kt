/*
 * Base for the SDK's activities: it takes its Koin container from KoinHolder, finds views through
 * a ViewBinding rooted at the content view, and observes LiveData with the activity as lifecycle
 * owner. The view cache is cleared in onDestroy, before the framework's own teardown runs.
 */
package com.teldabex.sdk.base

import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import com.teldabex.sdk.di.KoinActivity
import com.teldabex.sdk.di.KoinHolder
import com.teldabex.sdk.ui.base.ViewBinding
import org.koin.core.Koin

internal abstract class BaseActivity : AppCompatActivity(), KoinActivity {

    override fun getKoin(): Koin = KoinHolder.instance.get()
    protected val viewCache = ViewBinding { findViewById(android.R.id.content) }

    override fun onDestroy() {
        viewCache.viewCache.clear()
        super.onDestroy()
    }

    protected fun <T> LiveData<T>.observeData(action: (T) -> Unit) {
        // Null values are dropped, so action only ever sees non-null data.
        observe(this@BaseActivity) { data -> data?.let(action) }
    }

    protected fun LiveData<Unit>.observeUnitData(action: () -> Unit) {
        observe(this@BaseActivity) { action() }
    }

    protected fun setViewVisibility(@IdRes viewId: Int, isVisible: Boolean) {
        viewCache.findView<View>(viewId)?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
    
    protected fun View.setOnClick(action: () -> Unit) {
        setOnClickListener { action() }
    }
}

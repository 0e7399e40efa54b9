/*
 * Base for the SDK's fragments: it inflates the given layout, takes its Koin container from
 * KoinHolder and finds views through a ViewBinding rooted at the fragment's current view. The
 * cache is cleared in onDestroyView, so a later view never gets views from the destroyed one.
 * Observe helpers come with two owners, the fragment itself or its view lifecycle, and view
 * setters do nothing when the id is not found.
 */
package com.teldabex.sdk.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.teldabex.sdk.di.KoinActivity
import com.teldabex.sdk.di.KoinHolder
import com.teldabex.sdk.flow.ErrorConfig
import com.teldabex.sdk.flow.ErrorMessageHandler
import com.teldabex.sdk.ui.base.ViewBinding
import org.koin.core.Koin

internal abstract class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId), KoinActivity {

    override fun getKoin(): Koin = KoinHolder.instance.get()
    protected val viewCache = ViewBinding { view }

    override fun onDestroyView() {
        viewCache.viewCache.clear()
        super.onDestroyView()
    }

    protected fun <T> observeData(liveData: LiveData<T>, action: (T) -> Unit) {
        liveData.observe(this) { data -> data?.let(action) }
    }

    /**
     * viewLifecycleOwner throws when there is no view, so call this only between onCreateView and
     * onDestroyView; the observer goes away with the view, unlike observeData, whose owner lives
     * until the fragment is destroyed.
     */
    protected fun <T> observeViewData(liveData: LiveData<T>, action: (T) -> Unit) {
        liveData.observe(viewLifecycleOwner) { data -> data?.let(action) }
    }

    protected fun observeUnitData(liveData: LiveData<Unit>, action: () -> Unit) {
        liveData.observe(this) { action() }
    }

    protected fun observeViewUnitData(liveData: LiveData<Unit>, action: () -> Unit) {
        liveData.observe(viewLifecycleOwner) { action() }
    }

    /**
     * The receiver is the child being added; the transaction uses this fragment's child manager,
     * and commit runs it asynchronously.
     */
    protected fun Fragment.replaceChildFragment(@IdRes containerId: Int) {
        this@BaseFragment.childFragmentManager.beginTransaction().apply {
            replace(containerId, this@replaceChildFragment)
            commit()
        }
    }

    protected fun setTextResource(@IdRes viewId: Int, @StringRes textId: Int) {
        viewCache.findView<TextView>(viewId)?.setText(textId)
    }

    protected fun setText(@IdRes viewId: Int, string: String) {
        viewCache.findView<TextView>(viewId)?.text = string
    }

    protected fun setImageResource(@IdRes viewId: Int, @DrawableRes imageId: Int) {
        viewCache.findView<ImageView>(viewId)?.setImageResource(imageId)
    }

    protected fun hideView(@IdRes viewId: Int) {
        viewCache.findView<View>(viewId)?.visibility = View.GONE
    }

    protected fun disableView(@IdRes viewId: Int) {
        viewCache.findView<View>(viewId)?.isEnabled = false
    }

    protected fun showView(@IdRes viewId: Int) {
        viewCache.findView<View>(viewId)?.visibility = View.VISIBLE
    }

    /**
     * Dropped silently when the host activity does not implement ErrorMessageHandler.
     */
    protected fun showError(errorMessage: ErrorConfig) {
        (activity as? ErrorMessageHandler)?.showError(errorMessage)
    }

    protected fun View.setOnClick(action: () -> Unit) {
        setOnClickListener { action() }
    }
}

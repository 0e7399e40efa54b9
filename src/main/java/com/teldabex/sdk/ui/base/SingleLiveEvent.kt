/*
 * Extends MutableLiveData so that a value set with setValue reaches an observer once. setValue
 * raises a pending flag, and each wrapped observer atomically clears it before calling through.
 */
package com.teldabex.sdk.ui.base

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KProperty

// Delivers each set value only once after it was set
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    /**
     * Lets the instance serve as a property delegate with by, returning itself.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>) = this

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        // Only the first wrapped observer to run after a set gets the value. An observer that
        // subscribes later gets nothing, because the flag is already cleared.
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    @MainThread
    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }
}

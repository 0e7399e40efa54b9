package com.teldabex.sdk.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teldabex.sdk.ui.base.SingleLiveEvent
import kotlin.reflect.KProperty

/** LiveData that always holds a value; used as a `by` delegate it yields itself. */
internal open class ObservableValue<T>(initial: T) : LiveData<T>(initial) {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(): T = super.getValue() as T

    operator fun getValue(thisRef: Any?, property: KProperty<*>) = this
}

/** ObservableValue anyone may write. */
internal class MutableObservableValue<T>(initial: T) : ObservableValue<T>(initial) {
    public override fun setValue(value: T) = super.setValue(value)

    public override fun postValue(value: T) = super.postValue(value)
}

/** Writable LiveData without a first value; used as a `by` delegate it yields itself. */
internal class DocumentsStore<T> : MutableLiveData<T>() {
    operator fun getValue(thisRef: Any?, property: KProperty<*>) = this
}

/** One-shot events: each value reaches one observer once, equal values included. */
internal object CompletedStoreFactory {
    fun <T> create() = SingleLiveEvent<T>()
}

internal object DocumentsStoreFactory {
    fun <T> create(initial: T) = MutableObservableValue(initial)
}

internal fun <T> liveDataProperty() = DocumentsStore<T>()

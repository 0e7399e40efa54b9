package com.teldabex.sdk.base

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teldabex.sdk.ui.base.SingleLiveEvent

/**
 * Unit always equals Unit, so on the main thread a non-SingleLiveEvent already holding Unit skips
 * this; only a SingleLiveEvent fires on every call.
 */
fun LiveData<Unit>.triggerEvent() {
    setValueOnMain(Unit)
}

// On the main thread skips unchanged values unless this is a SingleLiveEvent and sets directly;
// elsewhere always posts, since a pending post may not be in value yet.
fun <T> LiveData<T>.setValueOnMain(value: T) {
    if (this !is SingleLiveEvent<*> && this.value == value && Looper.myLooper() == Looper.getMainLooper()) {
        return
    }
    // A LiveData that is neither MutableLiveData nor MutableObservableValue is left unchanged.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        when (this) {
            is MutableLiveData<T> -> this.value = value
            is MutableObservableValue<T> -> this.value = value
        }
    } else {
        // postValue keeps only the latest value, so several posts before the main thread runs
        // deliver only the last.
        when (this) {
            is MutableLiveData<T> -> this.postValue(value)
            is MutableObservableValue<T> -> this.postValue(value)
        }
    }
}

/** The helpers above for Java callers and for calls by name. */
internal object LiveDataUtils {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> setValueOnMain(liveData: LiveData<T>, value: T?) = (liveData as LiveData<T?>).setValueOnMain(value)

    @JvmStatic
    fun triggerEvent(liveData: LiveData<Unit>) = liveData.triggerEvent()
}

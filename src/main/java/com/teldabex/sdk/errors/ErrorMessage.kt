package com.teldabex.sdk.errors

import android.content.Context
import androidx.annotation.StringRes
import com.teldabex.sdk.di.KoinHolder

/**
 * Title and description of an error shown to the user. Texts are read from the SDK's Context at
 * the moment they are shown, so they follow the chosen language.
 */
open class ErrorMessage(@StringRes val titleRes: Int, @StringRes val descriptionRes: Int) {
    val title: CharSequence get() = text(titleRes)
    val description: CharSequence get() = text(descriptionRes)

    fun resId(): Int = descriptionRes

    private fun text(@StringRes res: Int) = KoinHolder.get().get<Context>().getText(res)
}

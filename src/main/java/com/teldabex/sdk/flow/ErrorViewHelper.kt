package com.teldabex.sdk.flow

import android.view.View

/** Shows or hides the error panel's parts (missing views are skipped). */
internal object ErrorViewHelper {
    fun show(top: View?, bottom: View?, overlay: View?) = setVisibility(View.VISIBLE, top, bottom, overlay)

    fun hide(top: View?, bottom: View?, overlay: View?) = setVisibility(View.GONE, top, bottom, overlay)

    private fun setVisibility(visibility: Int, vararg views: View?) = views.forEach { it?.visibility = visibility }
}

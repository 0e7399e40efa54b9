package com.teldabex.sdk.success

import androidx.fragment.app.Fragment
import com.teldabex.sdk.screen.StepScreenProvider

/** The success screen used unless the host app gives its own. */
object DefaultSuccessScreenProvider : StepScreenProvider {
    override fun get(onContinue: () -> Unit): Fragment = SuccessFragment().also { it.onContinue = onContinue }
}

package com.teldabex.sdk.start

import androidx.fragment.app.Fragment
import com.teldabex.sdk.screen.StepScreenProvider

/** The start screen used unless the host app gives its own. */
object DefaultStartScreenProvider : StepScreenProvider {
    override fun get(onContinue: () -> Unit): Fragment = StartFragment().also { it.onContinue = onContinue }
}

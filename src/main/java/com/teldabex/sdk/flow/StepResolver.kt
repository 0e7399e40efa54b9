package com.teldabex.sdk.flow

import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.ui.main.Step

/**
 * A cursor over steps. An index of -1 means no step has been returned yet.
 */
internal class StepResolver(private val session: SessionConfig) {
    internal var steps = ArrayList<Step>()

    internal var index = -1

    /**
     * Pre-increments, so the first call returns steps[0]. Past the last entry it returns null.
     */
    fun next(): Step? {
        return steps.getOrNull(++index)
    }

    /**
     * Stops at 0, and at 0 returns steps[0] again.
     */
    fun previous(): Step? {
        if (index > 0) {
            index--
        }
        return steps[index]
    }
}

package com.teldabex.sdk.screen

import androidx.fragment.app.Fragment

/** Gives the screen of one step; the screen calls onContinue when the user moves on. */
interface StepScreenProvider {
    fun get(onContinue: () -> Unit): Fragment
}

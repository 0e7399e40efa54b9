package com.teldabex.sdk.screen

import androidx.fragment.app.Fragment

/** Gives the screen shown while the face scan is being prepared. */
interface LoadingScreenProvider {
    fun get(): Fragment
}

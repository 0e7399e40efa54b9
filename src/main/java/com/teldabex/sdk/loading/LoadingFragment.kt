package com.teldabex.sdk.loading

import com.teldabex.sdk.R
import com.teldabex.sdk.base.BaseFragment

/**
 * Fragment that only displays the loading layout.
 */
@Suppress("MagicNumber", "StringLiteralDuplication")
internal class LoadingFragment : BaseFragment(R.layout.teldabex_fragment_loading) {
    companion object
}

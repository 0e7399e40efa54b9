package com.teldabex.sdk.success

import android.os.Bundle
import android.view.View
import com.teldabex.sdk.R
import com.teldabex.sdk.base.BaseFragment

/** The SDK's own success screen; its button calls onContinue. */
internal class SuccessFragment : BaseFragment(R.layout.teldabex_fragment_success) {
    /** Set by DefaultSuccessScreenProvider; a recreated instance is replaced when the step is shown again. */
    var onContinue: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCache.findView<View>(R.id.teldabexSuccessButton)?.setOnClick { onContinue() }
    }
}

package com.teldabex.sdk.sessionview

import com.teldabex.sdk.base.BaseViewModel
import com.teldabex.sdk.locale.LocaleProvider2
import com.teldabex.sdk.session.SessionController

/**
 * No screen uses it yet.
 */
internal class SessionViewModel(
    private val sessionController: SessionController,
    private val localeProvider: LocaleProvider2
) : BaseViewModel()

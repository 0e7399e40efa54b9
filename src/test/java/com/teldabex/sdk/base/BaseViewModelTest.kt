/*
 * Checks how BaseViewModel.launchSafely handles a failing block: the throwable reaches
 * errorAction, showError gets a message in the app's current language, and isLoading ends false.
 * Koin runs in TEST mode for each test. tearDown switches the locale back to English so that a
 * language change does not carry over.
 */
package com.teldabex.sdk.base

import android.os.Looper
import com.teldabex.sdk.R
import com.teldabex.sdk.TeldabexConfig
import com.teldabex.sdk.di.KoinHolder
import com.teldabex.sdk.enums.Language
import com.teldabex.sdk.error.NoNetworkException
import com.teldabex.sdk.error.NotAuthorizedException
import com.teldabex.sdk.r.AppModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * An empty subclass, so only BaseViewModel's own behaviour is exercised.
     */
    private val viewModel = object : BaseViewModel() {}

    @Before
    fun setUp() = KoinHolder.startKoin(AppModule(app, TeldabexConfig.Mode.TEST))

    @After
    fun tearDown() {
        KoinHolder.stopKoin()
        LocaleUtils.setAppLocale(app, Language.English)
    }

    private val caught = mutableListOf<Throwable>()

    /**
     * The block throws at once; idling the main looper lets the launched work and the updates it
     * posts run before the test asserts.
     */
    private fun fail(throwable: Throwable) {
        viewModel.launchSafely(errorAction = { caught += it }) { throw throwable }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun `an unauthorized failure reaches the caller, shows the unauthorized message and stops loading`() {
        val failure = NotAuthorizedException()
        fail(failure)
        assertEquals(listOf(failure), caught)
        val message = viewModel.showError.value!!.message
        assertEquals(R.string.teldabex_error_unauthorized_message, message.resId())
        // The message holds both its resource id and the text resolved from that id.
        assertEquals(app.getText(R.string.teldabex_error_unauthorized_message), message.description)
        assertEquals(false, viewModel.isLoading.value)

        // A quick operation off the main thread: its false is not lost behind the pending true.
        runBlocking { viewModel.launchSafely(Dispatchers.IO) {}.join() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, viewModel.isLoading.value)
    }

    @Test
    fun `error texts follow the chosen language`() {
        LocaleUtils.setAppLocale(app, Language.German)
        fail(NoNetworkException())
        // With German set, the no-network title is the German text.
        assertEquals("Keine Verbindung", viewModel.showError.value!!.message.title.toString())
    }
}

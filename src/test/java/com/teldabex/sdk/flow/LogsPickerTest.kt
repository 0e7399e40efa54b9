package com.teldabex.sdk.flow

import android.view.View
import com.teldabex.sdk.R
import com.teldabex.sdk.identificationstate.HostRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogsPickerTest {
    private val run = HostRun()

    @After
    fun tearDown() = run.stop()

    @Test
    fun logsButtonIsHiddenOutsideTheTestApp() {
        run.start()
        assertEquals(View.GONE, run.main.get().findViewById<View>(R.id.logsPicker).visibility)
    }
}

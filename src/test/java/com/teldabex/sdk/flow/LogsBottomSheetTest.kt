/*
 * Checks the logs bottom sheet reached through the logsPicker button in a HostRun. The sheet shows
 * the stored identification id and the log file, and it copies, shares, exports and clears that
 * log. LogsPickerTest runs the same host under the plain RobolectricTestRunner, where the button
 * is hidden, while LogsBottomSheetTest runs under TestAppRunner.
 */
package com.teldabex.sdk.flow

import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.teldabex.sdk.R
import com.teldabex.sdk.di.KoinHolder
import com.teldabex.sdk.identificationstate.HostRun
import com.teldabex.sdk.identificationstate.idle
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.ui.main.Step
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(TestAppRunner::class)
class LogsBottomSheetTest {
    private val run = HostRun()

    @After
    fun tearDown() = run.stop()

    /**
     * The sheet's views live in its dialog, found through the fragment tag bottom_sheet_tag, not
     * in the activity.
     */
    private fun sheet(id: Int): TextView = (run.main.get().supportFragmentManager.findFragmentByTag("bottom_sheet_tag")
        as LogsBottomSheet).requireDialog().findViewById(id)

    private fun press(id: Int) = sheet(id).performClick().also { idle() }

    @Test
    fun sheetShowsCopiesSharesExportsAndClearsLog() {
        // The id stored is that of the identification before (canceled with Back).
        run.start()
        val firstId = KoinHolder.get().get<SessionConfig>().userId
        run.steps.navigateTo(Step.IDENTIFICATION_WAITING_PAGE)
        // Back on the waiting page cancels this first identification, and deliverResult hands that
        // result to the host before the second start.
        run.main.get().onBackPressed()
        idle()
        run.deliverResult()
        run.start()
        run.click(R.id.logsPicker)

        val logFile = File(run.app.filesDir, "logs.txt")
        val logged = logFile.readText()
        // The cancel was logged as a failure of the first id.
        assertTrue("$firstId failed" in logged)
        assertEquals(firstId, sheet(R.id.idvid).text.toString())
        assertEquals(logged, sheet(R.id.logsBlock).text.toString())

        press(R.id.copyLogs)
        assertEquals(logged, run.app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        press(R.id.shareLogsButton)
        val chooser = shadowOf(run.main.get()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        // Sharing wraps a send intent in a chooser; its stream is a content URI for logs.txt under
        // the test provider's authority.
        assertEquals("content://com.teldabex.sdk.test.provider/logs/logs.txt", uri.toString())

        // Created beforehand so the export has a Downloads folder to write into.
        val downloads = Environment.getExternalStoragePublicDirectory("Download").apply { mkdirs() }
        press(R.id.downloadLogs)
        assertEquals(logged, downloads.listFiles()!!.single { it.name.startsWith("logs_") }.readText())

        press(R.id.clearLogs)
        // Clear deletes the file and empties the shown text.
        assertFalse(logFile.exists())
        assertEquals("", sheet(R.id.logsBlock).text.toString())
    }
}

@RunWith(RobolectricTestRunner::class)
class LogsPickerTest {
    private val run = HostRun()

    @After
    fun tearDown() = run.stop()

    @Test
    fun logsButtonHiddenOutsideTestApp() {
        run.start()
        assertEquals(View.GONE, run.main.get().findViewById<View>(R.id.logsPicker).visibility)
    }
}

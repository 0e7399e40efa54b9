package com.teldabex.sdk.flow

import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.teldabex.sdk.R
import com.teldabex.sdk.di.KoinHolder
import com.teldabex.sdk.identificationstate.HostRun
import com.teldabex.sdk.identificationstate.idle
import com.teldabex.sdk.session.SessionConfig
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(TestAppRunner::class)
class LogsBottomSheetTest {
    private val run = HostRun()

    @After
    fun tearDown() = run.stop()

    private fun sheetView(id: Int): View =
        (run.main.get().supportFragmentManager.findFragmentByTag("bottom_sheet_tag") as LogsBottomSheet)
            .requireDialog().findViewById(id)

    private fun press(id: Int) = sheetView(id).performClick().also { idle() }

    @Test
    fun logsSheetShowsCopiesSharesExportsAndClearsTheLog() {
        // A first identification, closed with Back, stores its id; the sheet is opened in the next one.
        run.start()
        val firstId = KoinHolder.get().get<SessionConfig>().userId
        run.main.get().onBackPressed()
        idle()
        run.deliverResult()
        run.start()
        run.click(R.id.logsPicker)

        val logFile = File(run.app.filesDir, "logs.txt")
        val logged = logFile.readText()
        assertTrue(logged.contains("Identification $firstId failed"))
        assertEquals(firstId, (sheetView(R.id.idvid) as TextView).text.toString())
        assertEquals(logged, (sheetView(R.id.logsBlock) as EditText).text.toString())

        press(R.id.copyLogs)
        val clipboard = run.app.getSystemService(ClipboardManager::class.java)
        assertEquals(logged, clipboard.primaryClip!!.getItemAt(0).text.toString())

        press(R.id.shareLogsButton)
        val chooser = shadowOf(run.main.get()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.teldabex.sdk.test.provider/logs/logs.txt", uri.toString())

        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        press(R.id.downloadLogs)
        assertEquals(logged, downloads.listFiles()!!.single { it.name.startsWith("logs_") }.readText())

        press(R.id.clearLogs)
        assertFalse(logFile.exists())
        assertEquals("", (sheetView(R.id.logsBlock) as EditText).text.toString())
    }
}

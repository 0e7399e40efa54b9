package com.teldabex.sdk.databinding

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Views of teldabex_logs_bottom_sheet, written by hand; LogsBottomSheet finds each one first.
 */
internal class LogsBottomSheetBinding(
    val root: ConstraintLayout,
    val clearLogs: Button,
    val copyLogs: Button,
    val downloadLogs: Button,
    val idvid: TextView,
    val logsBlock: EditText,
    val shareLogsButton: Button
)

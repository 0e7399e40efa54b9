/*
 * Shows a bottom sheet with the stored identification id and the text of a log file, with buttons
 * to copy, clear, share or export that file. onCreateView binds the inflated layout by hand and
 * throws if a required view is absent. onViewCreated then reads from LogFileManager and wires the
 * buttons, and each button asks LogFileManager for the file again when clicked. The binding exists
 * only between onCreateView and onDestroyView, so the binding getter must not be read outside that
 * window.
 */
package com.teldabex.sdk.flow

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.viewbinding.ViewBindings

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.teldabex.sdk.R
import com.teldabex.sdk.helpers.LogFileManager
import com.teldabex.sdk.databinding.LogsBottomSheetBinding

@Suppress("TooGenericExceptionCaught")
class LogsBottomSheet : BottomSheetDialogFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not hold the view
     * hierarchy after the view is gone.
     */
    private var _binding: LogsBottomSheetBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflate = inflater.inflate(R.layout.teldabex_logs_bottom_sheet, container, false)
        // Views are looked up in order; the id of the first missing one is reported
        var viewId = R.id.buttonsLayout
        // buttonsLayout, idLabel and logsLabel are only checked for presence and are not kept in
        // the binding.
        if (ViewBindings.findChildViewById<LinearLayout>(inflate, viewId) != null) {
            viewId = R.id.clearLogs
            val clearLogs = ViewBindings.findChildViewById<Button>(inflate, viewId)
            if (clearLogs != null) {
                viewId = R.id.copyLogs
                val copyLogs = ViewBindings.findChildViewById<Button>(inflate, viewId)
                if (copyLogs != null) {
                    viewId = R.id.downloadLogs
                    val downloadLogs = ViewBindings.findChildViewById<Button>(inflate, viewId)
                    if (downloadLogs != null) {
                        viewId = R.id.idLabel
                        if (ViewBindings.findChildViewById<TextView>(inflate, viewId) != null) {
                            viewId = R.id.idvid
                            val idvid = ViewBindings.findChildViewById<TextView>(inflate, viewId)
                            if (idvid != null) {
                                viewId = R.id.logsBlock
                                val logsBlock = ViewBindings.findChildViewById<EditText>(inflate, viewId)
                                if (logsBlock != null) {
                                    viewId = R.id.logsLabel
                                    if (ViewBindings.findChildViewById<TextView>(inflate, viewId) != null) {
                                        // The cast throws ClassCastException if the layout root is
                                        // not a ConstraintLayout.
                                        val root = inflate as ConstraintLayout
                                        viewId = R.id.shareLogsButton
                                        val shareLogsButton = ViewBindings.findChildViewById<Button>(inflate, viewId)
                                        if (shareLogsButton != null) {
                                            _binding = LogsBottomSheetBinding(
                                                root,
                                                clearLogs,
                                                copyLogs,
                                                downloadLogs,
                                                idvid,
                                                logsBlock,
                                                shareLogsButton
                                            )
                                            return root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // viewId still holds the last id tried, so if logsBlock is missing the message names
        // logsBlock's resource.
        val resourceName = inflate.resources.getResourceName(viewId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no context the fragment is detached, and nothing is filled in or wired.
        val packageName = context?.packageName ?: return
        // For any other package the host activity is finished and the sheet stays empty.
        if (packageName != "com.teldabex.sdk.test") {
            activity?.finish()
            return
        }
        val storageHelper = LogFileManager(requireContext())
        // Shows an empty string when the preference is absent.
        binding.idvid.text = storageHelper.preferences.getString("IDV_ID_KEY", "")
        // When there is no log file the text box is set to empty.
        storageHelper.getLogFile()?.let {
            binding.logsBlock.setText(storageHelper.readLogFile(it))
        } ?: run { binding.logsBlock.setText("") }
        binding.copyLogs.setOnClickListener {
            storageHelper.getLogFile()?.let {
                try {
                    // A null clipboard service makes the copy a silent no-op.
                    val clipboard: ClipboardManager? =
                        ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)
                    val clip = ClipData.newPlainText("Label", storageHelper.readLogFile(it))
                    clipboard?.setPrimaryClip(clip)
                } catch (ex: Exception) {
                    // A failure while reading or copying is shown as a long toast with the
                    // exception message.
                    Toast.makeText(context, ex.message, Toast.LENGTH_LONG).show()
                }
            }
        }

        binding.clearLogs.setOnClickListener {
            // The result of delete is ignored, and the text box is cleared whether or not a file
            // existed.
            if (storageHelper.getLogFile()?.exists() == true) {
                storageHelper.getLogFile()?.delete()
            }
            binding.logsBlock.setText("")
        }

        binding.shareLogsButton.setOnClickListener {
            val activity = requireActivity()
            // Nothing happens without a log file; the authority is the package name plus
            // ".provider" and must match a FileProvider declared for the app, or getUriForFile
            // throws.
            storageHelper.getLogFile()?.also { logFile ->
                val fileUri = FileProvider.getUriForFile(
                    activity,
                    storageHelper.appContext.packageName + ".provider",
                    logFile
                )

                // The log is attached as a stream URI rather than sent as inline text.
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_STREAM, fileUri)
                }.let {
                    Intent.createChooser(it, "Send Logs").apply {
                        // The read grant lets the app the user picks open the content URI.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                }

                try {
                    // A failure to start, such as no app handling the intent, is only printed.
                    activity.startActivity(shareIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        binding.downloadLogs.setOnClickListener {
            storageHelper.getLogFile()?.let {
                // Export is handed to LogFileManager, and its outcome is not reported here.
                storageHelper.exportLogToDownloads(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed views can be collected.
        _binding = null
    }
}

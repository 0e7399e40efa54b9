/*
 * Runs the launch screen of the flow. It wires up logging, starts the view model, asks for the
 * camera permission when the view model signals it, then opens MainActivity for a result and
 * reports the outcome through Teldabex callbacks before finishing. Control goes from
 * viewModel.start to cameraPermissionNeeded and requestCameraPermission, then either straight to
 * startMainActivity or through the permission result. restartRequested carries a restart asked for
 * in MainActivity's result into the next viewModel.start and the next MainActivity intent. It is
 * reset once that intent is sent. When pendingPermissionCheck is set, onResume repeats the
 * permission request.
 */
package com.teldabex.sdk.ui.launcher

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.teldabex.sdk.Teldabex
import com.teldabex.sdk.TeldabexError
import com.teldabex.sdk.R
import com.teldabex.sdk.base.BaseActivity
import com.teldabex.sdk.launcher.LauncherViewModel
import com.teldabex.sdk.launcher.SettingsOpener
import com.teldabex.sdk.helpers.PermissionDialog
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.logging.DocumentPort
import com.teldabex.sdk.logging.LogsSender
import com.teldabex.sdk.logging.Logger
import com.teldabex.sdk.ui.main.MainActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import java.io.File

internal class LauncherActivity : BaseActivity() {

    /**
     * Each dependency is fetched from Koin on first access, not at construction.
     */
    private val source: SessionConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<SessionConfig>() }
    private val logsSender: LogsSender by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<LogsSender>() }
    private val logsSaver: DocumentPort by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<DocumentPort>() }
    private val recFile: File by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<File>(named("rec")) }
    private val viewModel: LauncherViewModel by viewModel()
    private var restartRequested = false
    var pendingPermissionCheck = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)

        // Setup runs only on a fresh start. After recreation the logger and the view model were
        // already set up, so start is not repeated. Here restartRequested is still false.
        if (savedInstanceState == null) {

            Logger.logsSender = logsSender
            Logger.logsSaver = logsSaver

            viewModel.start(restartRequested, Teldabex.config, this)
        }

        viewModel.cameraPermissionNeeded.observeUnitData { requestCameraPermission() }
        // Any error ends the launcher. The unauthorized message maps to WRONG_BUILD and every
        // other message maps to BAD_SERVER_RESPONSE.
        viewModel.errors.observeData {
            if (it.message.resId() == R.string.teldabex_error_unauthorized_message) {
                Teldabex.onError(source.userId, TeldabexError.WRONG_BUILD)
            } else {
                Teldabex.onError(source.userId, TeldabexError.BAD_SERVER_RESPONSE)
            }
            finish()
        }

        // The splash logo and the progress bar are alternatives chosen by config.
        if (Teldabex.config.showSplashScreen) {
            setViewVisibility(R.id.teldabexLogoImageView, true)
            setViewVisibility(R.id.teldabexLogoDescription, true)
        } else {
            setViewVisibility(R.id.progressBar, true)
        }

        // Loading changes toggle the progress bar only when no splash is shown, so the splash
        // stays visible throughout.
        viewModel.loading.observeData { isVisible ->
            if (!Teldabex.config.showSplashScreen)
                setViewVisibility(R.id.progressBar, isVisible)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        if (requestCode == CAMERA_PERMISSION_REQUEST_ID) {
            // Any denied entry shows the dialog and stops. An empty grantResults (an interrupted
            // request) counts as denied.
            if (grantResults.isEmpty() || grantResults.any { it != PERMISSION_GRANTED }) return PermissionDialog.showCameraPermissionDialog(this, openSettingsClicked = SettingsOpener(this))
            startMainActivity()
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // When the flag has been set, for example before the user goes to settings, the check is
        // repeated on return.
        if (pendingPermissionCheck) requestCameraPermission()
    }

    // Starts the flow right away when the camera permission is already granted
    private fun requestCameraPermission() {
        // Clearing the flag first means one resume triggers at most one check.
        pendingPermissionCheck = false
        if (hasCameraPermission()) startMainActivity()
        else ActivityCompat.requestPermissions(
            this@LauncherActivity,
            listOfNotNull(CAMERA).toTypedArray(),
            CAMERA_PERMISSION_REQUEST_ID
        )
    }

    /**
     * Compares the result directly with PERMISSION_GRANTED, so any other result, such as denied,
     * counts as missing.
     */
    private fun hasCameraPermission() = ContextCompat.checkSelfPermission(
        this@LauncherActivity, CAMERA
    ) == PERMISSION_GRANTED

    private fun startMainActivity() {
        startActivityForResult(Intent(this, MainActivity::class.java)
            .apply { putExtra(IS_RESTART, restartRequested) }, REQUEST_CODE)
        // Reset after sending, so later launches are not marked as restarts unless a new result
        // asks for one again.
        restartRequested = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Teldabex.onSuccess(source.userId)
                finish()
            } else {
                // A missing intent or extra means no restart and CANCELED. For example, finishing
                // MainActivity without setting a result gives RESULT_CANCELED with null data, so
                // onError receives CANCELED.
                val restart = data?.getBooleanExtra(RESTART, false) ?: false
                val error = data?.getSerializableExtra(ERROR) as? TeldabexError ?: TeldabexError.CANCELED
                restartRequested = restart
                // A restart leaves the launcher open and runs start again. restartRequested stays
                // true until startMainActivity sends it as IS_RESTART.
                if (restart) viewModel.start(restart, Teldabex.config, this@LauncherActivity)
                else {
                    Teldabex.onError(source.userId, error)
                    finish()
                }
            }
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * The two request codes tell MainActivity's result apart from the permission result.
         * RESTART and ERROR are the extra keys read from that result, and IS_RESTART is the key
         * sent to MainActivity.
         */
        private const val REQUEST_CODE = 10234
        private const val CAMERA_PERMISSION_REQUEST_ID = 10236
        private const val IS_RESTART = "IS_RESTART"
        private const val RESTART = "teldabex.key.restart"
        private const val ERROR = "teldabex.key.error"
    }
}

package com.teldabex.sdk.launcher

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.teldabex.sdk.ui.launcher.LauncherActivity

/**
 * Opens the app's settings page; the launcher checks the camera permission again when it resumes.
 */
internal class SettingsOpener(private val activity: LauncherActivity) : () -> Unit {
    override fun invoke() {
        activity.pendingPermissionCheck = true
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}

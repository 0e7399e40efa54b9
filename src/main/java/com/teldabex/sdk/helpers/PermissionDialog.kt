/*
 * Shows a camera-permission alert with a single positive button that runs openSettingsClicked.
 * Since no other button is set, dismissing the dialog any other way calls nothing.
 */
package com.teldabex.sdk.helpers

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.teldabex.sdk.R

object PermissionDialog {

    fun showCameraPermissionDialog(
        context: Context,
        openSettingsClicked: () -> Unit,
    ) {
        AlertDialog.Builder(context)
            .setTitle(R.string.FaceTec_camera_permission_header)
            .setPositiveButton(R.string.FaceTec_camera_permission_launch_settings) { dialog, _ ->
                openSettingsClicked()
            }
            .show()
    }
}

/*
 * Defines the fixed set of capture steps as singleton objects. Each one bundles string resources
 * for its title, hint and description, an icon drawable, and a flag for whether the photo shows
 * the user holding a document. sendDocument branches on the step's type to choose where the image
 * is uploaded.
 */
package com.teldabex.sdk.capture

import com.teldabex.sdk.R

internal sealed class CaptureStep(
    val titleRes: Int,
    val hintRes: Int,
    val descriptionRes: Int,
    val withDocument: Boolean,
    val iconRes: Int,
) {
    companion object

    /**
     * PassportFront and the four ID card and driver licence steps below share one hint string and
     * one description string, differing only in title and icon.
     */
    object PassportFront : CaptureStep(
        R.string.teldabex_capture_passport_front_title,
        R.string.teldabex_capture_check_taken_photo,
        R.string.teldabex_capture_check_taken_photo_description,
        false,
        R.drawable.teldabex_passport_icon,
    )
    object IdCardFront : CaptureStep(
        R.string.teldabex_capture_id_card_front_title,
        R.string.teldabex_capture_check_taken_photo,
        R.string.teldabex_capture_check_taken_photo_description,
        false,
        R.drawable.teldabex_id_icon_front,
    )
    object IdCardBack : CaptureStep(
        R.string.teldabex_capture_id_card_back_title,
        R.string.teldabex_capture_check_taken_photo,
        R.string.teldabex_capture_check_taken_photo_description,
        false,
        R.drawable.teldabex_id_icon_back,
    )
    object DriverLicenseFront : CaptureStep(
        R.string.teldabex_capture_driver_licence_front_title,
        R.string.teldabex_capture_check_taken_photo,
        R.string.teldabex_capture_check_taken_photo_description,
        false,
        R.drawable.teldabex_driving_license_icon_front,
    )
    object DriverLicenseBack : CaptureStep(
        R.string.teldabex_capture_driver_license_back_title,
        R.string.teldabex_capture_check_taken_photo,
        R.string.teldabex_capture_check_taken_photo_description,
        false,
        R.drawable.teldabex_driving_license_icon_back,
    )
    /**
     * SelfieWithDocument is the only step with withDocument set to true.
     */
    object SelfieWithDocument : CaptureStep(
        R.string.teldabex_capture_yourself_with_document_title,
        R.string.teldabex_capture_check_taken_photo_with_document,
        R.string.teldabex_capture_check_taken_photo_with_document_description,
        true,
        R.drawable.teldabex_selfie_with_document_icon,
    )
    /**
     * PoaDocument shares the with-document hint and description with SelfieWithDocument, but keeps
     * withDocument false and passes 0 instead of a drawable for its icon.
     */
    object PoaDocument : CaptureStep(
        R.string.teldabex_capture_poa_document_title,
        R.string.teldabex_capture_check_taken_photo_with_document,
        R.string.teldabex_capture_check_taken_photo_with_document_description,
        false,
        0,
    )
}

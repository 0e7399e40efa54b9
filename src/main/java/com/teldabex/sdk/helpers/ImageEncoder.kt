/*
 * Turns the image file at the receiver path into a Base64 string, either at its own size or first
 * scaled to a fixed height. Both functions decode the file, compress the bitmap at quality 100 in
 * the given format, and encode the bytes with Base64.DEFAULT, which breaks the output into lines.
 */
package com.teldabex.sdk.helpers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream

fun String.encodeImageToBase64(compressFormat: Bitmap.CompressFormat): String {
    val imageBitmap = BitmapFactory.decodeFile(this)
    val baos = ByteArrayOutputStream()
    imageBitmap.compress(compressFormat, 100, baos)
    val imageBytes = baos.toByteArray()
    return Base64.encodeToString(imageBytes, Base64.DEFAULT)
}

// Scales the image to a fixed height, keeping its aspect ratio, before encoding
fun String.encodeScaledImageToBase64(compressFormat: Bitmap.CompressFormat): String {
    val imageBitmap = BitmapFactory.decodeFile(this)
    val width = imageBitmap.width
    val height = imageBitmap.height
    val finalHeight = 700
    // Width keeps the aspect ratio. A 1400x1000 image becomes 1400/1000*700 = 980 by 700, and
    // toInt drops any fraction. The final false turns off filtering while scaling.
    val actualResized = Bitmap.createScaledBitmap(
        imageBitmap,
        (width.toDouble() / height * finalHeight).toInt(),
        finalHeight,
        false
    )

    val baos = ByteArrayOutputStream()
    actualResized.compress(compressFormat, 100, baos)
    val imageBytes = baos.toByteArray()
    return Base64.encodeToString(imageBytes, Base64.DEFAULT)
}

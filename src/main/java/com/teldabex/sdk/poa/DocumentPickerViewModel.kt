package com.teldabex.sdk.poa

import android.content.ContentResolver
import android.net.Uri
import androidx.lifecycle.LiveData
import com.teldabex.sdk.additionaldocument.RequestMapper
import com.teldabex.sdk.base.BaseViewModel
import com.teldabex.sdk.base.CompletedStoreFactory
import com.teldabex.sdk.base.triggerEvent
import com.teldabex.sdk.filewriter.CaptureState
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the chosen proof-of-address file and uploads it as an additional document.
 */
internal class DocumentPickerViewModel(
    private val sendAdditionalDocumentUseCase: RequestMapper,
) : BaseViewModel() {
    val completed: LiveData<Unit> by CompletedStoreFactory.create<Unit>()

    /** The last chosen file, kept so a failed upload can be tried again. */
    var document: Uri? = null

    fun upload(resolver: ContentResolver, uri: Uri) {
        document = uri
        launchSafely {
            val bytes = withContext(Dispatchers.IO) {
                resolver.openInputStream(uri)?.use { it.readBytes() } ?: throw FileNotFoundException(uri.toString())
            }
            sendAdditionalDocumentUseCase(bytes, CaptureState.Poa)
            completed.triggerEvent()
        }
    }
}

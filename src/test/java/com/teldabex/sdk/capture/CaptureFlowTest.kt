/*
 * Drives MainActivity through the capture screens against a BackendStandIn, with Koin in TEST mode
 * and the session's user set to user-1. start seeds the StepResolver and opens the activity. The
 * helpers click through instructions, capture and review, hand bytes to the camera's picture
 * listener, and poll the backend until an upload arrives. Uploaded images are decoded from base64
 * back to bytes, so each test checks exactly which picture was sent, and for which user, document
 * type and side.
 */
package com.teldabex.sdk.capture

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonElement
import com.otaliastudios.cameraview.CameraView
import com.teldabex.backend.BackendStandIn
import com.teldabex.sdk.R
import com.teldabex.sdk.Teldabex
import com.teldabex.sdk.TeldabexConfig
import com.teldabex.sdk.di.KoinHolder
import com.teldabex.sdk.error.BadDocumentTypeException
import com.teldabex.sdk.filewriter.CaptureState
import com.teldabex.sdk.flow.StepController
import com.teldabex.sdk.flow.StepResolver
import com.teldabex.sdk.r.AppModule
import com.teldabex.sdk.session.SessionConfig
import com.teldabex.sdk.ui.main.MainActivity
import com.teldabex.sdk.ui.main.Step
import com.teldabex.sdk.usecase.document.DocumentType
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CaptureFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The backend lives for one test: it is started in setUp and shut down in tearDown, so its
     * received counts keep growing across every start call in a test.
     */
    private val backend = BackendStandIn("{}")
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        Teldabex.init(TeldabexConfig.Builder().baseUrl(backend.start()).build())
        KoinHolder.startKoin(AppModule(app, TeldabexConfig.Mode.TEST))
        // Every upload carries this id, as the last assertion of
        // documentSidesAreUploadedWithTheirTypeAndTheFlowMovesOn shows.
        KoinHolder.get().get<SessionConfig>().userId = "user-1"
    }

    @After
    fun tearDown() {
        KoinHolder.stopKoin()
        backend.shutdown()
    }

    /** Runs MainActivity over the given steps (then SUCCESS, which waits) for the chosen document. */
    private fun start(type: DocumentType, vararg steps: Step) {
        KoinHolder.get().get<SessionConfig>().documentType = type
        // Index -1 means no step is taken yet, so the flow first shows steps[0]. SUCCESS follows
        // the given steps, so waitStep(Step.SUCCESS) marks the end of the captures.
        KoinHolder.get().get<StepResolver>().apply { this.steps = arrayListOf(*steps, Step.SUCCESS, Step.FINISH); index = -1 }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun view(id: Int): View = activity.findViewById(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    private fun click(id: Int) = view(id).performClick().also { idle() }
    /**
     * The same activity-scoped controller the screens use, so its step tells where the flow is.
     */
    private fun stepController() = activity.getViewModel<StepController>()
    private fun waitStep(step: Step) = waitFor { stepController().getStep().value == step }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(20)
        }
        // One more idle after the condition holds, so UI work posted by the same change has run
        // before the caller looks.
        idle()
    }

    /** Hands bytes to the camera listener's picture callback, as the camera would. */
    private fun takePicture(bytes: ByteArray) {
        val camera = view(R.id.cameraView) as CameraView
        // CameraView keeps its listeners in the private field mListeners, read here by reflection;
        // single() fails unless exactly one PictureCameraListener is registered.
        val listeners = CameraView::class.java.getDeclaredField("mListeners").apply { isAccessible = true }.get(camera) as List<*>
        listeners.filterIsInstance<PictureCameraListener>().single().callback(bytes)
        idle()
    }

    /**
     * Decodes the body's base64 image into a List<Byte>, which compares by content, where a
     * ByteArray would compare by identity.
     */
    private fun image(body: JsonElement?) = Base64.decode(body!!.asJsonObject.get("image").asString, Base64.NO_WRAP).toList()

    /** Instructions → capture → picture → review → confirm; returns the capture screen's title and icon. */
    private fun photograph(bytes: ByteArray, sent: Int, kind: String = "document"): String {
        click(R.id.instructionsContinueButton)
        // The title gets " +icon" only when the capture screen shows an icon drawable, so one
        // string checks both.
        val title = text(R.id.captureTitle) + if ((view(R.id.captureIcon) as ImageView).drawable != null) " +icon" else ""
        takePicture(bytes)
        assertEquals(View.VISIBLE, view(R.id.reviewLayout).visibility)
        click(R.id.confirmButton)
        // sent is the running total of requests of that kind in this test, e.g. 3 for the ID
        // card's back, the third document upload.
        waitFor { backend.received(kind).size == sent }
        return title
    }

    @Test
    fun documentSidesAreUploadedWithTheirTypeAndTheFlowMovesOn() {
        start(DocumentType.Passport, Step.CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS, Step.CAPTURE_DOCUMENT_BACK_INSTRUCTIONS)
        // The instructions screen and the capture screen show the same title for a passport front.
        assertEquals(app.getString(R.string.teldabex_capture_passport_front_title), text(R.id.instructionsTitle))
        assertEquals(app.getString(R.string.teldabex_capture_passport_front_title) + " +icon", photograph(byteArrayOf(1, 2), 1))
        // A passport has no back: the flow goes on to SUCCESS.
        waitStep(Step.SUCCESS)
        // Finished before the next start, so a new MainActivity runs the next document's steps.
        activity.finish()

        start(DocumentType.IdCard, Step.CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS, Step.CAPTURE_DOCUMENT_BACK_INSTRUCTIONS)
        assertEquals(app.getString(R.string.teldabex_capture_id_card_front_title) + " +icon", photograph(byteArrayOf(3), 2))
        // An ID card has a back, so the flow moves to the back instructions.
        waitStep(Step.CAPTURE_DOCUMENT_BACK_INSTRUCTIONS)
        assertEquals(app.getString(R.string.teldabex_capture_id_card_back_title) + " +icon", photograph(byteArrayOf(4), 3))
        waitStep(Step.SUCCESS)
        activity.finish()

        start(DocumentType.DriverLicense, Step.CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS)
        assertEquals(app.getString(R.string.teldabex_capture_driver_licence_front_title) + " +icon", photograph(byteArrayOf(5), 4))

        // The side is the capture state's name, Captured for a front and Idle for a back, as in
        // "user-1 IdCard Idle [4]".
        assertEquals(
            "user-1 Passport Captured [1, 2]; user-1 IdCard Captured [3]; user-1 IdCard Idle [4]; user-1 DriverLicense Captured [5]",
            backend.received("document").joinToString("; ") {
                val body = it.body!!.asJsonObject
                "${it.id} ${body.get("documentType").asString} ${body.get("side").asString} ${image(body)}"
            }
        )
    }

    @Test
    fun retakeDiscardsThePicture() {
        start(DocumentType.Passport, Step.CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS)
        click(R.id.instructionsContinueButton)
        takePicture(byteArrayOf(9))
        // Retake hides the review and discards byte 9, so only the second picture is uploaded.
        click(R.id.retakeButton)
        assertEquals(View.GONE, view(R.id.reviewLayout).visibility)
        takePicture(byteArrayOf(7))
        click(R.id.confirmButton)
        waitFor { backend.received("document").isNotEmpty() }
        assertEquals(listOf<Byte>(7), image(backend.received("document").single().body))
    }

    @Test
    fun failedUploadShowsTheErrorAndKeepsThePictureForTryAgain() {
        start(DocumentType.Passport, Step.CAPTURE_DOCUMENT_FRONT_INSTRUCTIONS)
        click(R.id.instructionsContinueButton)
        takePicture(byteArrayOf(8))
        // From here the backend answers 500, so the upload on confirm fails.
        backend.failStatus = 500
        click(R.id.confirmButton)
        waitFor { view(R.id.errorTopLayout).visibility == View.VISIBLE }
        // A failed upload leaves the flow on the capture step, with the review still showing the
        // picture.
        assertEquals(Step.TAKE_DOCUMENT_FRONT, stepController().getStep().value)
        assertEquals(View.VISIBLE, view(R.id.reviewLayout).visibility)
        backend.failStatus = null
        // Try again resends the kept picture; single() shows that only this successful upload was
        // recorded.
        click(R.id.errorTryAgainButton)
        waitStep(Step.SUCCESS)
        assertEquals(listOf<Byte>(8), image(backend.received("document").single().body))
    }

    @Test
    fun selfieWithDocumentAndPoaPhotoGoThroughTheAdditionalDocumentPath() {
        start(DocumentType.IdCard, Step.SELECT_POA_METHOD, Step.CAPTURE_SELFIE_WITH_DOCUMENT_INSTRUCTIONS)
        // The camera choice leads to a POA capture, whose title comes without an icon.
        click(R.id.poaCameraButton)
        assertEquals(app.getString(R.string.teldabex_capture_poa_document_title), photograph(byteArrayOf(6), 1, "additionalDocument"))
        waitStep(Step.CAPTURE_SELFIE_WITH_DOCUMENT_INSTRUCTIONS)
        assertEquals(app.getString(R.string.teldabex_capture_yourself_with_document_title) + " +icon", photograph(byteArrayOf(7), 2, "additionalDocument"))
        waitStep(Step.SUCCESS)
        // Both uploads go to additionalDocument and are told apart by kind: Poa for the POA
        // picture, Face for the selfie with the document.
        assertEquals(
            listOf("Poa" to listOf<Byte>(6), "Face" to listOf<Byte>(7)),
            backend.received("additionalDocument").map { it.body!!.asJsonObject.get("kind").asString to image(it.body) }
        )
    }

    @Test
    fun poaFileChosenOnTheUploadScreenIsUploaded() {
        start(DocumentType.IdCard, Step.SELECT_POA_METHOD)
        click(R.id.poaFileButton)
        click(R.id.poaChooseFileButton)
        // Choosing a file opens the system document picker for a result.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        val file = File(app.filesDir, "bill.pdf").apply { writeBytes(byteArrayOf(37, 80, 68, 70)) }
        // The picker's answer is a file URI, and the file's bytes are uploaded unchanged as the
        // POA.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitStep(Step.SUCCESS)
        val sent = backend.received("additionalDocument").single().body!!.asJsonObject
        assertEquals("Poa", sent.get("kind").asString)
        assertEquals(listOf<Byte>(37, 80, 68, 70), image(sent))
    }

    @Test
    fun captureStepFollowsStateAndDocumentType() {
        // Captured maps to the front and Idle to the back of the given type; Face and Poa map to
        // their own steps, and Poa does so even with no type.
        assertEquals(CaptureStep.PassportFront, CaptureStep.forState(CaptureState.Captured, DocumentType.Passport))
        assertEquals(CaptureStep.IdCardBack, CaptureStep.forState(CaptureState.Idle, DocumentType.IdCard))
        assertEquals(CaptureStep.DriverLicenseBack, CaptureStep.forState(CaptureState.Idle, DocumentType.DriverLicense))
        assertEquals(CaptureStep.SelfieWithDocument, CaptureStep.forState(CaptureState.Face, DocumentType.Passport))
        assertEquals(CaptureStep.PoaDocument, CaptureStep.forState(CaptureState.Poa, null))
        // No step exists for a passport back or for an Unknown type, so forState returns null.
        assertNull(CaptureStep.forState(CaptureState.Idle, DocumentType.Passport))
        assertNull(CaptureStep.forState(CaptureState.Captured, DocumentType.Unknown))
        // Without a step a picture is dropped and sending fails with BadDocumentTypeException.
        val viewModel = KoinHolder.get().get<CaptureViewModel>()
        OnPictureTakenReference(viewModel).invoke(byteArrayOf(1))
        assertEquals(0, viewModel.imageBytes.size)
        val error = runCatching { runBlocking { viewModel.sendDocument() } }.exceptionOrNull()
        assertTrue(error is BadDocumentTypeException)
    }
}

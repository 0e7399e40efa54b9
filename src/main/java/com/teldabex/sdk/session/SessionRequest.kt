package com.teldabex.sdk.session

/**
 * The verification status the backend answers for a setup: what the flow must collect.
 * document.types lists the same document types as documentInfo.documents.
 */
internal class SessionRequest(
    val nfc: Nfc,
    val requirements: DocumentRequirements,
    val documentInfo: DocumentInfo,
    val livenessMode: LivenessMode,
    val proof: Toggle,
    val document: Document?,
    val face: Toggle?,
    val waitingPage: Toggle?
) {
    class Nfc(val enabled: Boolean, val scan: Scan)
    class Scan(val name: String)
    class DocumentInfo(val documents: List<SessionScreen>)
    class Document(val enabled: Boolean, val types: List<SessionScreen>)
    class LivenessMode(val active: Boolean)
    class Toggle(val enabled: Boolean)
}

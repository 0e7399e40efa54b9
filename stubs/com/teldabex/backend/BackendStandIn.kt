// Stand-in for the verification backend: a local mockwebserver serving BackEndApi's endpoints from a setup JSON.
package com.teldabex.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * Setup format (all optional): steps (Steps.StepType names), screenRecording, documents [{type, parts}],
 * documentEnabled (document step on without types), requirements (DocumentRequirements.Requirement names),
 * selfieEnabled, nfc (scan name; absent = off), livenessActive, proof, face, waitingPage, theme {color},
 * keys {key, appId, expiryDate, deviceKeyIdentifier, publicFaceScanEncryptionKey}. See README.md and setup-idcard.json.
 */
class BackendStandIn(setupJson: String) {

    data class Received(val kind: String, val id: String, val body: JsonElement?)

    private val setup = JsonParser.parseString(setupJson).asJsonObject
    private val server = MockWebServer()
    private val store = CopyOnWriteArrayList<Received>()

    val received: List<Received> get() = store.toList()

    /** When set, every call answers with this HTTP code. */
    @Volatile
    var failStatus: Int? = null

    fun received(kind: String) = store.filter { it.kind == kind }

    fun start(): String {
        server.dispatcher = SetupDispatcher()
        server.start()
        return server.url("/").toString()
    }

    fun shutdown() = server.shutdown()

    private fun flag(name: String) = setup.get(name)?.takeIf { !it.isJsonNull }?.asBoolean ?: false
    private fun names(name: String) = setup.getAsJsonArray(name)?.map { it.asString } ?: emptyList()
    private fun documents() = setup.getAsJsonArray("documents") ?: JsonArray()
    private fun stepId(type: String) = "step-$type"

    private fun json(vararg pairs: Pair<String, Any?>): JsonObject = Gson().toJsonTree(mapOf(*pairs)).asJsonObject

    /** null when a setup document type has all its parts; else the type last sent, or "Document" if none was. */
    private fun documentError(): String? {
        if (documents().size() == 0) return null
        val sent = received("document").map { it.body!!.asJsonObject }
        val complete = documents().any { doc ->
            val type = doc.asJsonObject.get("type").asString
            val sides = doc.asJsonObject.getAsJsonArray("parts").map { if (it.asString == "Back") "Idle" else "Captured" }
            sides.all { side -> sent.any { it.get("documentType").asString == type && it.get("side").asString == side } }
        }
        return if (complete) null else sent.lastOrNull()?.get("documentType")?.asString ?: "Document"
    }

    /** What the setup requires and has not been received yet, as error names. */
    private fun missing(): List<String> {
        val errors = listOfNotNull(documentError()).toMutableList()
        if (flag("face") && received("faceScan").isEmpty()) errors.add("Face")
        val additional = received("additionalDocument").map { it.body!!.asJsonObject.get("kind").asString }
        val requirements = names("requirements")
        if (flag("selfieEnabled") && "SelfieWithDoc" in requirements && "Face" !in additional) errors.add("SelfieWithDoc")
        if ("ProofOfAddress" in requirements && "Poa" !in additional) errors.add("ProofOfAddress")
        if ("Registration" in names("steps") && received("registration").isEmpty()) errors.add("Registration")
        return errors
    }

    /** The SessionRequest the SDK reads after resolving the scan step. */
    private fun status(): JsonObject {
        val nfc = setup.get("nfc")?.takeIf { !it.isJsonNull }?.asString
        return JsonObject().apply {
            add("nfc", json("enabled" to (nfc != null), "scan" to mapOf("name" to (nfc ?: "No"))))
            add("requirements", json("selfieEnabled" to flag("selfieEnabled"), "items" to names("requirements")))
            add("documentInfo", JsonObject().apply { add("documents", documents()) })
            add("document", JsonObject().apply { addProperty("enabled", flag("documentEnabled") || documents().size() > 0); add("types", documents()) })
            add("livenessMode", json("active" to flag("livenessActive")))
            add("proof", json("enabled" to flag("proof")))
            add("face", json("enabled" to flag("face")))
            add("waitingPage", json("enabled" to flag("waitingPage")))
        }
    }

    private inner class SetupDispatcher : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            failStatus?.let { return MockResponse().setResponseCode(it) }
            val path = request.requestUrl!!.encodedPath.trim('/').split('/')
            val body = request.body.readUtf8().takeIf { it.isNotEmpty() }?.let { JsonParser.parseString(it) }
            fun store(kind: String, id: String = path[1]): JsonElement? { this@BackendStandIn.store.add(Received(kind, id, body)); return null }
            val answer: JsonElement? = when (request.method + " " + path.mapIndexed { i, s -> if (i % 2 == 1 && path[0] != "liveness") "*" else s }.joinToString("/")) {
                "GET verifications/*/theme", "GET verifications/*/theme-config" -> setup.get("theme") ?: JsonObject()
                "GET verifications/*/setup" -> JsonObject().apply {
                    add("steps", Gson().toJsonTree(names("steps").mapIndexed { i, type ->
                        mapOf("type" to type, "setupId" to stepId(type), "order" to i)
                    }))
                    add("sessionScreenRecording", json("enabled" to flag("screenRecording")))
                }
                "GET verifications/*/face-auth" -> json("step" to mapOf("faceAuthentication" to
                        if ("FaceAuthentication" in names("steps")) mapOf("id" to "face-auth-${path[1]}") else null))
                "POST verifications/*/device-info" -> store("deviceInfo")
                "GET verifications/*/steps/*" -> json("setupId" to "setup-${path[3]}")
                "GET setups/*/status" -> status()
                "GET liveness/keys" -> setup.get("keys") ?: JsonObject()
                "GET liveness/session-token" -> json("sessionToken" to UUID.randomUUID().toString())
                "POST identifications/*/documents" -> store("document")
                "POST identifications/*/face-scans", "PUT identifications/*/face-scans" -> store("faceScan")
                "POST identifications/*/additional-documents" -> store("additionalDocument")
                "POST registrations" -> store("registration", request.getHeader("Authorization") ?: "")
                "POST identifications/*/logs" -> store("log")
                "POST identifications/*" -> store("identification")
                "POST identifications/*/complete" -> store("complete")
                "POST face-auth/*/complete" -> store("faceAuthComplete")
                "GET identifications/*/status" -> if (missing().isEmpty()) json("status" to "pending") else
                    json("status" to "rejected", "reason" to when (documentError()) {
                        null -> "SomethingWentWrong"
                        "Document" -> "MISCELLANEOUS"
                        else -> "DataNotMatch"
                    })
                "GET identifications/*/verification" -> json("errors" to missing())
                else -> return MockResponse().setResponseCode(404)
            }
            return MockResponse().setResponseCode(200).setBody(answer?.toString() ?: "{}")
        }
    }
}

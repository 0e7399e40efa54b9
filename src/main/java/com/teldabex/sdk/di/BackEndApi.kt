/*
 * Declares the backend's calls for Retrofit. Each suspend method becomes one request: @Path
 * arguments fill the path, and @Body values are serialized with the Gson converter. Failed calls
 * surface as exceptions rather than return values. Four kinds of id appear: the verification id
 * for theme, setup, face-auth and device info; the setup id for status; the identification (user)
 * id for uploads, status and completion; and the face-auth session id for completeFaceAuth.
 */
package com.teldabex.sdk.di

import com.teldabex.sdk.api.registration.RegistrationRequest
import com.teldabex.sdk.configuration.FaceAuthResponse
import com.teldabex.sdk.configuration.Setup
import com.teldabex.sdk.configuration.SetupIdResponse
import com.teldabex.sdk.identificationdata.IdentificationData
import com.teldabex.sdk.identity.DocumentData
import com.teldabex.sdk.identity.IdentityData
import com.teldabex.sdk.liveness2.LivenessProductionKeyResponse
import com.teldabex.sdk.liveness2.LivenessUserAgentResponse
import com.teldabex.sdk.logs.LogRequest
import com.teldabex.sdk.session.SessionRequest
import com.teldabex.sdk.theme.SessionTheme
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The verification backend. Paths are relative to TeldabexConfig.baseUrl.
 */
internal interface BackEndApi {

    @GET("verifications/{id}/theme")
    suspend fun getTheme(@Path("id") verificationId: String): SessionTheme

    @GET("verifications/{id}/theme-config")
    suspend fun getThemeConfig(@Path("id") verificationId: String): SessionTheme

    @GET("verifications/{id}/setup")
    suspend fun getSetup(@Path("id") verificationId: String): Setup

    @GET("verifications/{id}/face-auth")
    suspend fun getFaceAuthStatus(@Path("id") verificationId: String): FaceAuthResponse

    @POST("verifications/{id}/device-info")
    suspend fun sendDeviceInfo(@Path("id") verificationId: String, @Body deviceInfo: DeviceInfoRequest)

    /**
     * EventBus.resolveSetupId takes its two ids in the opposite order to this method and swaps
     * them when calling.
     */
    @GET("verifications/{id}/steps/{stepId}")
    suspend fun resolveSetupId(@Path("id") verificationId: String, @Path("stepId") stepId: String): SetupIdResponse

    /**
     * Takes the setup id returned by resolveSetupId, not the verification id.
     */
    @GET("setups/{setupId}/status")
    suspend fun getVerificationStatus(@Path("setupId") setupId: String): SessionRequest

    /**
     * Takes no id, so the same keys come back for every identification.
     */
    @GET("liveness/keys")
    suspend fun getKeys(): LivenessProductionKeyResponse

    @GET("liveness/session-token")
    suspend fun getSessionToken(): LivenessUserAgentResponse

    @POST("identifications/{id}/documents")
    suspend fun submitDocument(@Path("id") id: String, @Body documentData: DocumentData)

    /**
     * First submission of a face scan; the resubmission below uses the same path with PUT.
     */
    @POST("identifications/{id}/face-scans")
    suspend fun submitFaceScan(@Path("id") id: String, @Body identityData: IdentityData)

    @PUT("identifications/{id}/face-scans")
    suspend fun resubmitFaceScan(@Path("id") id: String, @Body identityData: IdentityData)

    @POST("identifications/{id}/additional-documents")
    suspend fun uploadAdditionalDocument(@Path("id") id: String, @Body request: AdditionalDocumentRequest)

    /**
     * The only call carrying an Authorization header; the caller passes the header value as it is.
     */
    @POST("registrations")
    suspend fun sendRegistrations(
        @Header("Authorization") authorization: String,
        @Body registrationList: List<RegistrationRequest>
    )

    @POST("identifications/{id}/logs")
    suspend fun uploadLog(@Path("id") identificationId: String, @Body request: LogRequest)

    @POST("identifications/{id}")
    suspend fun sendIdentification(@Path("id") userId: String, @Body identificationData: IdentificationData)

    /**
     * Completes the identification by user id, whereas completeFaceAuth completes by the face-auth
     * session id.
     */
    @POST("identifications/{id}/complete")
    suspend fun complete(@Path("id") userId: String)

    @POST("face-auth/{id}/complete")
    suspend fun completeFaceAuth(@Path("id") sessionId: String)

    @GET("identifications/{id}/status")
    suspend fun getIdentificationStatus(@Path("id") userId: String): IdentificationStatusResponse

    @GET("identifications/{id}/verification")
    suspend fun getVerification(@Path("id") userId: String): VerificationResponse
}

/**
 * Body of sendDeviceInfo; Gson writes each property under its own name.
 */
internal class DeviceInfoRequest(val manufacturer: String, val model: String, val osVersion: String)

/**
 * Body of uploadAdditionalDocument, built by AdditionalDocumentRepositoryImpl.
 */
internal class AdditionalDocumentRequest(val kind: String, val image: String)

/** status is "pending" or "rejected" (then reason names a RejectedStatus), null while in progress. */
internal class IdentificationStatusResponse(val status: String?, val reason: String?)

/**
 * Gson fills errors from the response's "errors" array.
 */
internal class VerificationResponse(val errors: List<String>)

/*
 * Checks that ErrorInterceptor turns an HTTP 400 answer into BadRequestException and a connection
 * that cannot be made into NoNetworkException. It does this by sending real OkHttp calls to a
 * local BackendStandIn before and after shutting it down.
 */
package com.teldabex.sdk.http

import com.teldabex.backend.BackendStandIn
import com.teldabex.sdk.error.BadRequestException
import com.teldabex.sdk.error.NoNetworkException
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ErrorInterceptorTest {

    private val client = OkHttpClient.Builder().addInterceptor(ErrorInterceptor()).build()

    private fun call(url: String) = client.newCall(Request.Builder().url(url + "liveness/keys").build()).execute()

    @Test
    fun `a refused request and a bad request become the SDK's exceptions`() {
        val backend = BackendStandIn("{}")
        val url = backend.start()
        backend.failStatus = 400
        assertThrows(BadRequestException::class.java) { call(url) }
        // After shutdown nothing listens at url, so the same call cannot connect.
        backend.shutdown()
        assertThrows(NoNetworkException::class.java) { call(url) }
    }
}

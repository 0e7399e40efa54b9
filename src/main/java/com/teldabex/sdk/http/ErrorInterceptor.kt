package com.teldabex.sdk.http

import com.teldabex.sdk.error.BadRequestException
import com.teldabex.sdk.error.InternalServerErrorException
import com.teldabex.sdk.error.NoNetworkException
import com.teldabex.sdk.error.NotAuthorizedException
import com.teldabex.sdk.error.TimeoutException
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Turns failed calls into the SDK's exceptions, which BaseViewModel maps to error messages.
 * Other HTTP codes reach the caller as Retrofit's HttpException.
 */
internal class ErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = try {
            chain.proceed(chain.request())
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: IOException) {
            throw NoNetworkException()
        }
        val error = when (response.code) {
            400 -> BadRequestException()
            401 -> NotAuthorizedException()
            in 500..599 -> InternalServerErrorException()
            else -> return response
        }
        response.close()
        throw error
    }
}

/*
 * Base for the SDK's view models: launchSafely runs work in viewModelScope with a shared exception
 * handler and raises isLoading around it. A failure reaches the caller's errorAction first, then
 * the handler, which logs it, clears isLoading and posts on showError an ErrorConfig whose message
 * is picked by exception type. The three streams come from store factories and are written through
 * setValueOnMain, which writes only to a MutableLiveData or MutableObservableValue.
 */
package com.teldabex.sdk.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teldabex.sdk.WrongBuildException
import com.teldabex.sdk.error.BadRequestException
import com.teldabex.sdk.error.InternalServerErrorException
import com.teldabex.sdk.error.NoNetworkException
import com.teldabex.sdk.error.NotAuthorizedException
import com.teldabex.sdk.error.TimeoutException
import com.teldabex.sdk.errormessage.BadRequestError
import com.teldabex.sdk.errormessage.InternalServerError
import com.teldabex.sdk.errormessage.NoNetworkError
import com.teldabex.sdk.errormessage.NotAuthorizedError
import com.teldabex.sdk.errormessage.TimeoutError
import com.teldabex.sdk.errormessage.UnknownError
import com.teldabex.sdk.errormessage.WrongBuildError
import com.teldabex.sdk.flow.ErrorConfig
import com.teldabex.sdk.logging.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal abstract class BaseViewModel : ViewModel() {

    private val exceptionHandler = ViewModelExceptionHandler(this)

    val showError: LiveData<ErrorConfig> by CompletedStoreFactory.create()
    val hideError: LiveData<Unit> by CompletedStoreFactory.create()
    val isLoading: ObservableValue<Boolean> by DocumentsStoreFactory.create(false)
    
    fun launchSafely(
        context: CoroutineContext = EmptyCoroutineContext,
        showLoading: Boolean = true,
        errorAction: ((throwable: Throwable) -> Unit)? = null,
        operation: suspend CoroutineScope.() -> Unit
    ): Job {
        // Adding the handler last means it replaces any handler passed in context, since the right
        // side of + wins for the same key; viewModelScope's supervisor job keeps one failed launch
        // from cancelling the others.
        return viewModelScope.launch(context + exceptionHandler) {
            if (showLoading) {
                isLoading.setValueOnMain(true)
            }
            // If operation throws, the reset below is skipped, and the exception handler clears
            // isLoading instead; the caller's errorAction gets the failure first.
            try {
                operation()
            } catch (e: Exception) {
                // Only Exception is caught, so an Error skips errorAction but still reaches the
                // handler; cancellation is rethrown without errorAction, and the handler does not
                // receive it.
                if (e !is CancellationException) errorAction?.invoke(e)
                throw e
            }
            if (showLoading) {
                isLoading.setValueOnMain(false)
            }
        }
    }

    private class ViewModelExceptionHandler(
        private val viewModel: BaseViewModel
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, throwable: Throwable) {
            // The message carries the concrete subclass name, since viewModel::class is the
            // runtime class.
            Logger.ErrorLogger.log(
                throwable = throwable,
                message = "Error @ ${viewModel::class.simpleName}"
            )
            // Cleared even when the launch used showLoading = false; on the main thread, setting
            // false again is skipped by setValueOnMain when already false.
            viewModel.isLoading.setValueOnMain(false)
            // The first matching branch wins, so a subclass must come before its parent; for
            // example a TimeoutException becomes ErrorConfig(TimeoutError), and anything unlisted
            // becomes UnknownError.
            viewModel.showError.setValueOnMain(
                value =  ErrorConfig(
                    message = when (throwable) {
                        is NoNetworkException -> NoNetworkError
                        is NotAuthorizedException -> NotAuthorizedError
                        is BadRequestException -> BadRequestError
                        is InternalServerErrorException -> InternalServerError
                        is TimeoutException -> TimeoutError
                        is WrongBuildException -> WrongBuildError
                        else -> UnknownError
                    }
                )
            )
        }
    }
}

package com.teldabex.sdk.waiting

/** Why the waiting page gave up: its countdown ran out, or the user chose to try again at once. */
internal enum class WaitingError { Timeout, TryAgain }

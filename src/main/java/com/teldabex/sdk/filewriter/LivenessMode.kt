package com.teldabex.sdk.filewriter

/**
 * What a liveness screen is for: Active is the first face scan of an identification, FaceAuth
 * authenticates a returning user with a new scan.
 */
internal enum class LivenessMode { Default, Active, FaceAuth }

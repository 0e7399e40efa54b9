package com.teldabex.sdk

/** The verification's setup asks for something this build of the SDK cannot do. */
internal class WrongBuildException : Exception()

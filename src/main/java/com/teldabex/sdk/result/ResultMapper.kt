package com.teldabex.sdk.result

// Registered in koin/AppModule; nothing in the SDK asks for it yet, so it has no members.
internal class ResultMapper

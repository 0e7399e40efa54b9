package com.teldabex.sdk.enums

/** Whether the chip of an ID card is read over NFC; names match the backend's nfc.scan values. */
enum class NFCScan { No, Optional, Required }

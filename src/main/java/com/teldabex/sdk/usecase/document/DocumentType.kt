package com.teldabex.sdk.usecase.document

/**
 * type is the value the backend expects for the document.
 */
enum class DocumentType(val type: String) {
    Passport("Passport"),
    IdCard("IdCard"),
    DriverLicense("DriverLicense"),
    Unknown("Unknown")
}

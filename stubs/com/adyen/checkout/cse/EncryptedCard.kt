// Adyen Checkout 5.x stand-in: card fields encrypted by CardEncrypter (null where the field was not set).
package com.adyen.checkout.cse

class EncryptedCard(
    val encryptedCardNumber: String?,
    val encryptedExpiryMonth: String?,
    val encryptedExpiryYear: String?,
    val encryptedSecurityCode: String?,
)

// Adyen Checkout 5.x stand-in: thrown when card fields can't be encrypted (e.g. empty or malformed public key).
package com.adyen.checkout.cse

class EncryptionException(message: String, cause: Throwable?) : RuntimeException(message, cause)

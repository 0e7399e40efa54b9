// Adyen Checkout 5.x stand-in: plain card fields to be encrypted by CardEncrypter.
package com.adyen.checkout.cse

class UnencryptedCard(
    val number: String?,
    val expiryMonth: String?,
    val expiryYear: String?,
    val cvc: String?,
    val holderName: String?,
) {
    class Builder {
        private var number: String? = null
        private var expiryMonth: String? = null
        private var expiryYear: String? = null
        private var cvc: String? = null
        private var holderName: String? = null

        fun setNumber(number: String) = apply { this.number = number }
        fun setExpiryDate(expiryMonth: String, expiryYear: String) = apply {
            this.expiryMonth = expiryMonth
            this.expiryYear = expiryYear
        }
        fun setCvc(cvc: String) = apply { this.cvc = cvc }
        fun setHolderName(holderName: String) = apply { this.holderName = holderName }
        fun build() = UnencryptedCard(number, expiryMonth, expiryYear, cvc, holderName)
    }
}

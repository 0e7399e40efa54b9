// Adyen Checkout 5.x stand-in: encrypts each card field with RSA using the JDK's crypto.
package com.adyen.checkout.cse

import java.math.BigInteger
import java.security.KeyFactory
import java.security.spec.RSAPublicKeySpec
import java.util.Base64
import javax.crypto.Cipher

object CardEncrypter {
    /**
     * [publicKey] is Adyen's key text `exponent|modulus` in hex. Each set field becomes the Base64 of its
     * RSA/ECB/PKCS1Padding ciphertext; the holder name is not encrypted.
     */
    fun encryptFields(unencryptedCard: UnencryptedCard, publicKey: String): EncryptedCard {
        try {
            val parts = publicKey.split("|")
            require(parts.size == 2) { "Public key is not exponent|modulus" }
            val key = KeyFactory.getInstance("RSA")
                .generatePublic(RSAPublicKeySpec(BigInteger(parts[1], 16), BigInteger(parts[0], 16)))
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            fun encrypt(value: String?) = value?.let {
                cipher.init(Cipher.ENCRYPT_MODE, key)
                Base64.getEncoder().encodeToString(cipher.doFinal(it.toByteArray()))
            }
            return EncryptedCard(
                encryptedCardNumber = encrypt(unencryptedCard.number),
                encryptedExpiryMonth = encrypt(unencryptedCard.expiryMonth),
                encryptedExpiryYear = encrypt(unencryptedCard.expiryYear),
                encryptedSecurityCode = encrypt(unencryptedCard.cvc),
            )
        } catch (e: Exception) {
            throw EncryptionException("Card encryption failed: ${e.message}", e)
        }
    }
}

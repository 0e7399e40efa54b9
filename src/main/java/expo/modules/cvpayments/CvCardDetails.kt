/*
 * Card fields passed to encryptCard; the same record is returned with number, code and expiry
 * replaced by encrypted strings.
 */
package expo.modules.cvpayments

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import java.io.Serializable

class CvCardDetails(
    @Field
    val holderName: String = "",
    @Field
    val cardNumber: String = "",
    @Field
    val securityCode: String = "",
    @Field
    val expiryYear: String = "",
    @Field
    val expiryMonth: String = ""
) : Record, Serializable

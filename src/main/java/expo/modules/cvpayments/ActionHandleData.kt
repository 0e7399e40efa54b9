/*
 * Carries a payment action from JavaScript as flat string fields; an empty default stands in for
 * any field the caller leaves out, and handleActionAsync rebuilds action JSON from them.
 */
package expo.modules.cvpayments

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import java.io.Serializable

class ActionHandleData(
    @Field
    val type: String = "",
    @Field
    val subtype: String = "",
    @Field
    val paymentData: String = "",
    @Field
    val paymentMethodType: String = "",
    @Field
    val authorisationToken: String = "",
    @Field
    val token: String = "",
    @Field
    val url: String = "",
) : Record, Serializable

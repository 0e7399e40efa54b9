/*
 * Holds the most recently created generic and redirect action components in process-wide mutable
 * slots.
 */
package expo.modules.cvpayments

import com.adyen.checkout.components.core.internal.ActionComponent
import com.adyen.checkout.redirect.RedirectComponent

object ActionHandler {
    var component: ActionComponent? = null
    var redirectComponent: RedirectComponent? = null
}

package expo.modules.cvpayments

import android.content.Intent
import com.adyen.checkout.action.core.GenericActionComponent
import expo.modules.core.interfaces.ReactActivityLifecycleListener

/**
 * Hands an intent that returns from a redirect (it carries the return URL as data) to the component waiting for it:
 * the redirect component, else the generic one. The component reports back to CvPaymentsModule. A component that
 * got its return is done, so its slot is cleared and a later action's return can't reach it.
 */
class CvPaymentsReactActivityLifecycleListener : ReactActivityLifecycleListener {
    override fun onNewIntent(intent: Intent): Boolean {
        if (intent.data == null) return false
        ActionHandler.redirectComponent?.let {
            ActionHandler.redirectComponent = null
            it.handleIntent(intent)
            return true
        }
        val component = ActionHandler.component as? GenericActionComponent ?: return false
        ActionHandler.component = null
        component.handleIntent(intent)
        return true
    }
}

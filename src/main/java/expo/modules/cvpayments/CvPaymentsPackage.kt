package expo.modules.cvpayments

import android.content.Context
import expo.modules.core.interfaces.Package
import expo.modules.core.interfaces.ReactActivityLifecycleListener

/**
 * Adds one activity lifecycle listener for each React activity context the host app creates.
 */
class CvPaymentsPackage : Package {
    override fun createReactActivityLifecycleListeners(activityContext: Context): List<ReactActivityLifecycleListener> {
        return listOf(
            CvPaymentsReactActivityLifecycleListener()
        )
    }
}

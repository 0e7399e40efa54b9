package expo.modules.cvpayments

/**
 * A top-level constant, so every file in the package uses one spelling.
 */
const val ACTION_RESULT_RECEIVED = "onActionResult"

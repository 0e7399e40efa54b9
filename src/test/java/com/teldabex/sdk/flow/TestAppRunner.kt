package com.teldabex.sdk.flow

import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.internal.ManifestFactory
import org.robolectric.internal.ManifestIdentifier

/**
 * Runs a test as the SDK's test app (com.teldabex.sdk.test): Robolectric takes the app package from the
 * resource apk, so this uses the one the build makes for that app.
 */
class TestAppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun getManifestFactory(config: Config): ManifestFactory {
        val sdk = super.getManifestFactory(config).identify(config)
        val target = sdk.apkFile.parent
        return ManifestFactory {
            ManifestIdentifier(
                "com.teldabex.sdk.test", target.resolve("manifest-testapp/AndroidManifest.xml"), sdk.resDir,
                sdk.assetDir, sdk.libraries, target.resolve("resources-testapp.ap_")
            )
        }
    }
}

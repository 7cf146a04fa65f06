/*
 * Holds replaceable reader feature flags and serves the current value as a property delegate.
 */
package com.stripe.jvmcore.featureflag

import com.stripe.proto.model.config.ReaderFeatureFlags
import kotlin.reflect.KProperty

class ReaderFeatureFlagsProvider {
    var featureFlags = ReaderFeatureFlags()

    operator fun getValue(thisRef: Any?, property: KProperty<*>) = featureFlags
}

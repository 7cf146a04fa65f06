/*
 * Exposes two observability switches, each read from the reader feature flags supplied by
 * featureFlagProvider.
 */
package com.stripe.jvmcore.featureflag

import com.stripe.jvmcore.logging.ObservabilityFeatureFlags
import com.stripe.proto.model.config.ReaderFeatureFlags

/**
 * [ObservabilityFeatureFlags] that derives values from [ReaderFeatureFlags].
 */
internal class DefaultObservabilityFeatureFlags(
    featureFlagProvider: ReaderFeatureFlagsProvider,
) : ObservabilityFeatureFlags {
    /**
     * Delegated property: both getters read it on every access, so each read goes through the
     * provider's getValue instead of a value captured at construction.
     */
    private val featureFlags: ReaderFeatureFlags by featureFlagProvider

    override val enableClientLoggerDispatcher: Boolean
        get() = featureFlags.enable_client_logger_dispatcher

    override val enableTracesToObservabilityDataEndpoint: Boolean
        get() = featureFlags.enable_traces_to_observability_data_endpoint
}

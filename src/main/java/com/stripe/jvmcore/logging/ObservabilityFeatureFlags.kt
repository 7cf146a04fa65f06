/*
 * Two read-only switches gating client logger dispatch and trace sending.
 */
package com.stripe.jvmcore.logging

interface ObservabilityFeatureFlags {
    val enableClientLoggerDispatcher: Boolean

    val enableTracesToObservabilityDataEndpoint: Boolean
}

/*
 * Logs a forms stage as a health message: the default logger fills the name of a StageScope
 * through a health logger for the FormsDomain.
 */
package com.stripe.jvmcore.forms.logger

import com.stripe.jvmcore.logging.HealthLogger
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.forms.FormsDomain
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.forms.StageScope

interface FormsIntegrationLogger {
    fun logStage(stage: String)
}

internal class DefaultFormsIntegrationLogger(
    private val stageHealthMetrics: HealthLogger<FormsDomain, FormsDomain.Builder, StageScope, StageScope.Builder>,
) : FormsIntegrationLogger {
    override fun logStage(stage: String) = stageHealthMetrics.log { name(stage) }
}

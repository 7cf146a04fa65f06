/*
 * Dagger bindings for the forms feature. The health logger is a singleton scoped to the forms
 * domain and its stage scope, and it feeds the singleton integration logger. The transformers,
 * validator and simulated reader result maker are @Reusable, and the validator binding is injected
 * into the result maker.
 */
package com.stripe.jvmcore.forms.dagger

import com.stripe.forms.DefaultSimulatedReaderResultMaker
import com.stripe.forms.SimulatedReaderResultMaker
import com.stripe.forms.validation.CollectInputsSdkParametersValidator
import com.stripe.forms.validation.DefaultCollectInputsSdkParametersValidator
import com.stripe.jvmcore.forms.logger.DefaultFormsIntegrationLogger
import com.stripe.jvmcore.forms.logger.FormsIntegrationLogger
import com.stripe.jvmcore.forms.transform.CollectInputsExternalModelTransformer
import com.stripe.jvmcore.forms.transform.CollectInputsParametersTransformer
import com.stripe.jvmcore.logging.HealthLogger
import com.stripe.jvmcore.logging.HealthLoggerBuilder
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.forms.FormsDomain
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.forms.StageScope
import dagger.Module
import dagger.Provides
import dagger.Reusable
import javax.inject.Singleton

/**
 * Dependencies for the JVM forms module.
 */
@Module
object JvmFormsModule {
    @Provides
    @Singleton
    internal fun provideFormsStageHealthMetrics(
        builder: HealthLoggerBuilder,
    ): HealthLogger<FormsDomain, FormsDomain.Builder, StageScope, StageScope.Builder> {
        // Wraps the shared builder for the forms domain. The lambda tells the generic builder to
        // place each FormsDomain payload into the top-level health builder through forms(domain).
        val domainedBuilder =
            HealthLoggerBuilder.DomainedBuilder(
                builder,
                FormsDomain::class.java,
                FormsDomain.Builder::class.java,
            ) { healthBuilder, domain -> healthBuilder.forms(domain) }
        // Nests the stage scope under the forms domain through stage(scope). The built logger's
        // four type arguments must match those requested by provideFormsIntegrationLogger, or
        // Dagger finds no binding.
        return HealthLoggerBuilder.DomainedBuilder.ScopedBuilder(
            domainedBuilder,
            StageScope::class.java,
            StageScope.Builder::class.java,
        ) { domainBuilder, scope -> domainBuilder.stage(scope) }
            .build()
    }

    @Provides
    @Singleton
    fun provideFormsIntegrationLogger(
        stageHealthMetrics: HealthLogger<FormsDomain, FormsDomain.Builder, StageScope, StageScope.Builder>,
    ): FormsIntegrationLogger {
        return DefaultFormsIntegrationLogger(stageHealthMetrics)
    }

    @Reusable
    @Provides
    fun provideCollectInputsExternalModelTransformer(): CollectInputsExternalModelTransformer {
        return CollectInputsExternalModelTransformer()
    }

    @Reusable
    @Provides
    fun provideCollectInputsParametersTransformer(): CollectInputsParametersTransformer {
        return CollectInputsParametersTransformer()
    }

    @Reusable
    @Provides
    fun provideCollectInputsSdkParametersValidator(): CollectInputsSdkParametersValidator {
        return DefaultCollectInputsSdkParametersValidator()
    }

    @Reusable
    @Provides
    fun provideSimulatedReaderResultMaker(
        collectInputsSdkParametersValidator: CollectInputsSdkParametersValidator,
    ): SimulatedReaderResultMaker {
        // Receives whichever CollectInputsSdkParametersValidator is bound, which in this module is
        // the default one from provideCollectInputsSdkParametersValidator.
        return DefaultSimulatedReaderResultMaker(collectInputsSdkParametersValidator)
    }
}

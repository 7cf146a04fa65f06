/*
 * Demonstrates the library end to end. It prints the observability flags before and after
 * replacing the provider's reader flags. It then sends the command-line arguments as spans and log
 * events through the two client logger dispatchers into an in-memory service. Last, it builds the
 * Dagger forms graph and logs each argument as a forms stage. Both dispatchers read one shared
 * online variable through their connectivity lambdas, so flipping it changes every later dispatch.
 */
import com.stripe.forms.SimulatedReaderResultMaker
import com.stripe.forms.validation.CollectInputsSdkParametersValidator
import com.stripe.jvmcore.clientlogger.schemaevent.ClientLoggerSchemaEventDispatcher
import com.stripe.jvmcore.clientlogger.trace.ClientLoggerTraceDispatcher
import com.stripe.jvmcore.featureflag.DefaultObservabilityFeatureFlags
import com.stripe.jvmcore.featureflag.ReaderFeatureFlagsProvider
import com.stripe.jvmcore.forms.dagger.JvmFormsModule
import com.stripe.jvmcore.forms.logger.FormsIntegrationLogger
import com.stripe.jvmcore.forms.transform.CollectInputsExternalModelTransformer
import com.stripe.jvmcore.forms.transform.CollectInputsParametersTransformer
import com.stripe.jvmcore.logging.HealthLoggerBuilder
import com.stripe.logwriter.LogWriter
import com.stripe.proto.api.gator.LogEvent
import com.stripe.proto.api.gator.ProxySpanPb
import com.stripe.proto.model.config.ReaderFeatureFlags
import com.stripe.proto.terminal.clientlogger.pub.api.InMemoryClientLoggerApi
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Dagger generates DaggerFormsComponent from this interface, and each exposed object comes from
 * JvmFormsModule plus the instance passed to the factory.
 */
@Singleton
@Component(modules = [JvmFormsModule::class])
interface FormsComponent {
    val logger: FormsIntegrationLogger
    val externalModelTransformer: CollectInputsExternalModelTransformer
    val parametersTransformer: CollectInputsParametersTransformer
    val validator: CollectInputsSdkParametersValidator
    val simulatedReaderResultMaker: SimulatedReaderResultMaker

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance builder: HealthLoggerBuilder): FormsComponent
    }
}

fun main(args: Array<String>) = runBlocking {
    val provider = ReaderFeatureFlagsProvider()
    val flags = DefaultObservabilityFeatureFlags(provider)
    // The second pass prints the flags after the provider's value was replaced, so it shows
    // whether the flags read the provider on each access.
    repeat(2) {
        println("flags: ${flags.enableClientLoggerDispatcher} ${flags.enableTracesToObservabilityDataEndpoint}")
        provider.featureFlags = ReaderFeatureFlags(enable_client_logger_dispatcher = true)
    }

    val api = InMemoryClientLoggerApi()
    var online = true
    // The trace dispatcher takes a supplier of the service, while the event dispatcher takes the
    // service itself.
    val traces = ClientLoggerTraceDispatcher(Dispatchers.IO, { api }, LogWriter()) { online }
    val events = ClientLoggerSchemaEventDispatcher(Dispatchers.IO, api, LogWriter()) { online }
    println("sent: ${traces.dispatch(args.map { ProxySpanPb(it) })} ${events.dispatch(args.map { LogEvent(it) })}")
    println("received: ${api.spans} ${api.events}")
    online = false
    println("offline: ${traces.dispatch(listOf(ProxySpanPb()))}")

    val forms = DaggerFormsComponent.factory().create(HealthLoggerBuilder { println("health: $it") })
    args.forEach(forms.logger::logStage)
    with(forms) { println("forms: $externalModelTransformer $parametersTransformer $validator $simulatedReaderResultMaker") }
}

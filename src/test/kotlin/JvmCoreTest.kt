/*
 * Tests the trace and event dispatchers against the in-memory service, checking both the returned
 * result and what the service stored. It then checks that the observability flags follow the
 * provider and that a forms stage reaches the reporter as one health message.
 */
import com.stripe.jvmcore.clientlogger.schemaevent.ClientLoggerSchemaEventDispatcher
import com.stripe.jvmcore.clientlogger.trace.ClientLoggerTraceDispatcher
import com.stripe.jvmcore.featureflag.DefaultObservabilityFeatureFlags
import com.stripe.jvmcore.featureflag.ReaderFeatureFlagsProvider
import com.stripe.jvmcore.logging.HealthLoggerBuilder
import com.stripe.logwriter.LogWriter
import com.stripe.proto.api.gator.LogEvent
import com.stripe.proto.api.gator.ProxySpanPb
import com.stripe.proto.model.config.ReaderFeatureFlags
import com.stripe.proto.terminal.clientlogger.pub.api.InMemoryClientLoggerApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okio.ByteString.Companion.decodeHex
import org.junit.Assert.assertEquals
import org.junit.Test

class JvmCoreTest {
    private val api = InMemoryClientLoggerApi()
    /**
     * Set only when the trace dispatcher calls its service supplier, so a test can tell whether
     * the service was fetched at all.
     */
    private var apiObtained = false
    private val corrupt = ProxySpanPb("corrupt", "ff".decodeHex())

    /**
     * Builds a new dispatcher per call, all storing into the same api, with a connectivity lambda
     * that returns the online argument.
     */
    private fun send(vararg spans: ProxySpanPb, online: Boolean = true) = runBlocking {
        ClientLoggerTraceDispatcher(Dispatchers.IO, { apiObtained = true; api }, LogWriter()) { online }
            .dispatch(spans.toList())
    }

    @Test
    fun sendsTheSpansThatConvert() {
        // The corrupt span is expected to fail conversion and be left out, while the batch still
        // reports Success.
        assertEquals("Success [ProxySpanPb{name=span}]", "${send(corrupt, ProxySpanPb("span"))} ${api.spans}")
    }

    @Test
    fun sendsNothingOfflineOrWhenNothingConverts() {
        // Offline gives Retry, a batch where nothing converts gives Drop, and neither path is
        // expected to fetch the service.
        assertEquals("Retry(reason=NO_NETWORK) Drop false", "${send(ProxySpanPb(), online = false)} ${send(corrupt)} $apiObtained")
    }

    @Test
    fun sendsLogEvents() = runBlocking {
        val result = ClientLoggerSchemaEventDispatcher(Dispatchers.IO, api, LogWriter()) { true }
            .dispatch(listOf(LogEvent("event")))
        assertEquals("Success [LogEvent{name=event}]", "$result ${api.events}")
    }

    @Test
    fun flagsFollowTheReaderFeatureFlags() {
        val provider = ReaderFeatureFlagsProvider()
        val flags = DefaultObservabilityFeatureFlags(provider)
        val read = { "${flags.enableClientLoggerDispatcher} ${flags.enableTracesToObservabilityDataEndpoint}" }
        assertEquals("false false", read())
        provider.featureFlags = ReaderFeatureFlags(enable_traces_to_observability_data_endpoint = true)
        assertEquals("false true", read())
    }

    @Test
    fun formsStageIsLoggedAsOneHealthMessage() {
        val reported = mutableListOf<String?>()
        DaggerFormsComponent.factory().create(HealthLoggerBuilder { reported += it.forms?.stage?.name })
            .logger.logStage("stage")
        assertEquals(listOf("stage"), reported)
    }
}

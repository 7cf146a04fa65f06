/*
 * Sends batches of ProxySpanPb spans to the client logger trace endpoint on the io dispatcher. It
 * mirrors the schema event dispatcher: check the network, convert each span with
 * toClientLoggerProxySpanPb, then map the reportTrace response through toResult. The API is held
 * as a Dagger Lazy.
 */
package com.stripe.jvmcore.clientlogger.trace

import com.stripe.jvmcore.batchdispatcher.Dispatcher
import com.stripe.jvmcore.clientlogger.toResult
import com.stripe.jvmcore.clientlogger.toClientLoggerProxySpanPb
import com.stripe.logwriter.LogWriter
import com.stripe.proto.api.gator.ProxySpanPb
import com.stripe.proto.terminal.clientlogger.pub.api.ClientLoggerApi
import com.stripe.proto.terminal.clientlogger.pub.api.ReportTraceRequest
import dagger.Lazy
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class ClientLoggerTraceDispatcher(
    private val io: CoroutineDispatcher,
    private val api: Lazy<ClientLoggerApi>,
    private val logWriter: LogWriter,
    private val isNetworkAvailable: Provider<Boolean>,
) : Dispatcher<ProxySpanPb> {
    override suspend fun dispatch(batch: List<ProxySpanPb>): Dispatcher.Result {
        return withContext(io) {
            if (!isNetworkAvailable.get()) {
                return@withContext Dispatcher.Result.Retry(Dispatcher.Result.RetryReason.NO_NETWORK)
            }

            val spans = batch.mapNotNull { it.toClientLoggerProxySpanPb(logWriter) }

            if (spans.isEmpty()) {
                Dispatcher.Result.Drop
            } else {
                val request = ReportTraceRequest(spans)
                // Lazy.get() runs only here, so the API instance is not created for a batch that
                // is retried for no network or dropped because every span failed conversion.
                api.get().reportTrace(request)
                    .toResult()
            }
        }
    }
}

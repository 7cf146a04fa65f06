/*
 * Sends batches of LogEvent to the client logger API on the io dispatcher. Each event is converted
 * with toClientLoggerLogEvent, and the API response becomes a Dispatcher.Result through toResult.
 * Network availability is checked before any conversion, so an offline batch is retried whole with
 * NO_NETWORK.
 */
package com.stripe.jvmcore.clientlogger.schemaevent

import com.stripe.jvmcore.batchdispatcher.Dispatcher
import com.stripe.jvmcore.clientlogger.toResult
import com.stripe.jvmcore.clientlogger.toClientLoggerLogEvent
import com.stripe.logwriter.LogWriter
import com.stripe.proto.api.gator.LogEvent
import com.stripe.proto.terminal.clientlogger.pub.api.ClientLoggerApi
import com.stripe.proto.terminal.clientlogger.pub.api.ReportLogEventsRequest
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class ClientLoggerSchemaEventDispatcher(
    private val io: CoroutineDispatcher,
    private val api: ClientLoggerApi,
    private val logWriter: LogWriter,
    private val isNetworkAvailable: Provider<Boolean>,
) : Dispatcher<LogEvent> {
    override suspend fun dispatch(batch: List<LogEvent>): Dispatcher.Result {
        return withContext(io) {
            if (!isNetworkAvailable.get()) {
                return@withContext Dispatcher.Result.Retry(Dispatcher.Result.RetryReason.NO_NETWORK)
            }

            // Events whose conversion returns null are skipped. If none remain, the batch is
            // dropped without calling the API, so a batch of three unconvertible events yields
            // Drop, not Retry.
            val events = batch.mapNotNull { it.toClientLoggerLogEvent(logWriter) }

            if (events.isEmpty()) {
                Dispatcher.Result.Drop
            } else {
                val request = ReportLogEventsRequest(events)
                api.reportLogEvents(request)
                    .toResult()
            }
        }
    }
}

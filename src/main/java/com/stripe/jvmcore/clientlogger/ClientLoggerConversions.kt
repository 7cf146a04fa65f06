/*
 * Maps client logger responses to dispatcher results, and turns gator spans and events into the
 * client logger's message types by encoding them and decoding the bytes with the target adapter.
 */
package com.stripe.jvmcore.clientlogger

import com.stripe.jvmcore.batchdispatcher.Dispatcher.Result
import com.stripe.logwriter.LogWriter
import com.stripe.proto.api.gator.LogEvent
import com.stripe.proto.api.gator.ProxySpanPb
import com.stripe.proto.terminal.clientlogger.pub.api.ClientLoggerResponse
import java.io.IOException
import com.stripe.proto.terminal.clientlogger.pub.api.LogEvent as ClientLoggerLogEvent
import com.stripe.proto.terminal.clientlogger.pub.api.ProxySpanPb as ClientLoggerProxySpanPb

/**
 * For example, 204 gives Success, 503 gives Retry with SERVER_ERROR, and 400 or 302 gives Drop.
 */
internal fun ClientLoggerResponse.toResult() = when (code) {
    in 200..299 -> Result.Success
    in 500..599 -> Result.Retry(Result.RetryReason.SERVER_ERROR)
    else -> Result.Drop
}

internal fun ProxySpanPb.toClientLoggerProxySpanPb(logWriter: LogWriter) =
    logWriter.decodeOrNull { ClientLoggerProxySpanPb.ADAPTER.decode(encode()) }

internal fun LogEvent.toClientLoggerLogEvent(logWriter: LogWriter) =
    logWriter.decodeOrNull { ClientLoggerLogEvent.ADAPTER.decode(encode()) }

/**
 * Only IOException is caught: it is logged and null is returned.
 */
private fun <T> LogWriter.decodeOrNull(decode: () -> T) = try {
    decode()
} catch (e: IOException) {
    e("Could not convert", e)
    null
}

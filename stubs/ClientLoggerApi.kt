// Stand-in for the client logger service API, with an in-memory service.
package com.stripe.proto.terminal.clientlogger.pub.api

class ClientLoggerResponse(val code: Int)

interface ClientLoggerApi {
    fun reportTrace(request: ReportTraceRequest): ClientLoggerResponse

    fun reportLogEvents(request: ReportLogEventsRequest): ClientLoggerResponse
}

class InMemoryClientLoggerApi : ClientLoggerApi {
    val spans = mutableListOf<ProxySpanPb>()
    val events = mutableListOf<LogEvent>()

    override fun reportTrace(request: ReportTraceRequest) = store(spans, request.spans)

    override fun reportLogEvents(request: ReportLogEventsRequest) = store(events, request.events)

    private fun <T> store(into: MutableList<T>, items: List<T>) = ClientLoggerResponse(if (into.addAll(items)) 200 else 400)
}

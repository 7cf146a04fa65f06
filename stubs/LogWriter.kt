// Stand-in for the log writer: writes each line to standard error.
package com.stripe.logwriter

class LogWriter {
    fun e(message: String, throwable: Throwable) = System.err.println("$message: $throwable")
}

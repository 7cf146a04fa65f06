/*
 * Contract for sending a batch: each call reports success, drop, or retry with a reason.
 */
package com.stripe.jvmcore.batchdispatcher

interface Dispatcher<T> {
    suspend fun dispatch(batch: List<T>): Result

    sealed class Result {
        data object Success : Result()

        data object Drop : Result()

        data class Retry(val reason: RetryReason) : Result()

        enum class RetryReason { NO_NETWORK, SERVER_ERROR }
    }
}

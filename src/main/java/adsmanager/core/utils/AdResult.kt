package adsmanager.core.utils

import adsmanager.core.api.AdError

/**
 * Result type for ad operations.
 * Represents success or failure without throwing exceptions.
 */
sealed class AdResult<out T> {
    /**
     * Operation succeeded with a value.
     */
    data class Success<out T>(val value: T) : AdResult<T>()

    /**
     * Operation failed with an error.
     */
    data class Failure(val error: AdError) : AdResult<Nothing>()

    /**
     * Returns true if this is a success result.
     */
    fun isSuccess(): Boolean = this is Success

    /**
     * Returns true if this is a failure result.
     */
    fun isFailure(): Boolean = this is Failure

    /**
     * Returns the value if success, null if failure.
     */
    fun getOrNull(): T? = (this as? Success)?.value

    /**
     * Returns the error if failure, null if success.
     */
    fun exceptionOrNull(): AdError? = (this as? Failure)?.error

    /**
     * Maps the success value to a new type.
     */
    inline fun <R> map(transform: (T) -> R): AdResult<R> =
        when (this) {
            is Success -> Success(transform(value))
            is Failure -> this
        }

    /**
     * Maps the success value to a new AdResult.
     */
    inline fun <R> flatMap(transform: (T) -> AdResult<R>): AdResult<R> =
        when (this) {
            is Success -> transform(value)
            is Failure -> this
        }

    /**
     * Executes action if this is a success.
     */
    inline fun onSuccess(action: (T) -> Unit): AdResult<T> {
        // Returns the same instance, so onSuccess and onFailure can be chained. The action runs
        // inline on the caller's thread.
        if (this is Success) action(value)
        return this
    }

    /**
     * Executes action if this is a failure.
     */
    inline fun onFailure(action: (AdError) -> Unit): AdResult<T> {
        if (this is Failure) action(error)
        return this
    }

    companion object {
        /**
         * Declared as AdResult<T> rather than Success<T>, so a variable initialized from it can
         * later hold a Failure.
         */
        fun <T> success(value: T): AdResult<T> = Success(value)

        /**
         * T cannot be inferred from the argument, so callers name it explicitly or rely on the
         * expected type.
         */
        fun <T> failure(error: AdError): AdResult<T> = Failure(error)
    }
}

package com.vellazo.common

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The state of a value that is fetched asynchronously: not asked for yet, loading, loaded or failed.
 */
sealed class Async<out T>(private val value: T?) {
    open operator fun invoke(): T? = value

    companion object {
        fun Async<*>.isLoading(): Boolean = this is Loading

        fun Async<*>.isSuccessful(): Boolean = this is Success

        val Async<*>.isFail: Boolean get() = this is Fail

        fun <T> Async<T>.asSuccess(): Success<T>? = this as? Success<T>

        fun Async<*>.asFail(): Fail? = this as? Fail
    }
}

data object Uninitialized : Async<Nothing>(null)

data class Loading<out T>(private val value: T? = null) : Async<T>(value)

data class Success<out T>(private val value: T) : Async<T>(value) {
    override operator fun invoke(): T = value
}

data class Fail(val error: Throwable) : Async<Nothing>(null)

/** Applies [transform] to a loaded value; every other state is kept as it is. */
fun <T, R> Async<T>.map(transform: (T) -> R): Async<R> = when (this) {
    is Success -> Success(transform(this()))
    is Loading -> Loading(this()?.let(transform))
    is Fail -> this
    Uninitialized -> Uninitialized
}

fun <T, R> Flow<Async<T>>.asyncMap(transform: (T) -> R): Flow<Async<R>> = map { it.map(transform) }

/** Suspends until the flow gives its first result that is no longer pending: a Success or a Fail. */
suspend fun <T> Flow<Async<T>>.firstCompletion(): Async<T> = first { it is Success || it is Fail }

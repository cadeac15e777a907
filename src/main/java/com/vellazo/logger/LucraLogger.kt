/*
 * Sends error logs to Timber, which drops them unless a tree is planted.
 */
package com.vellazo.logger

import timber.log.Timber

class LucraLogger {
    fun e(throwable: Throwable?, message: String) = Timber.e(throwable, message)
}

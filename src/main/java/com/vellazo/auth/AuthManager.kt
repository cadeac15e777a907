package com.vellazo.auth

import com.vellazo.common.Async
import kotlinx.coroutines.flow.Flow

interface AuthManager {
    /** Whether a user is signed in, followed as it changes. */
    fun isSignedIn(): Flow<Async<Boolean>>
}

package com.vellazo.data.repository

import com.vellazo.LucraUser
import com.vellazo.ReferralDeeplink
import com.vellazo.common.Async
import com.vellazo.data.model.Configuration
import kotlinx.coroutines.flow.Flow

interface ConfigurationRepository {
    /** The newest configuration; null until one has been loaded. */
    val latestConfiguration: Flow<Configuration?>
}

interface UserRepository {
    val currentUserFlow: Flow<Async<LucraUser?>>
}

interface ReferralRepository {
    /** A link that leads whoever opens it to what [deeplink] names. */
    fun generateNavigateLink(deeplink: ReferralDeeplink): Flow<Async<String>>
}

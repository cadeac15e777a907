/*
 * Bundles the services the SDK's screens need and exposes them through a static composition local.
 * The local has no usable default: reading it with no provider above throws IllegalStateException
 * from error, with a message naming the provider to add.
 */
package com.vellazo.di

import androidx.compose.runtime.staticCompositionLocalOf
import com.vellazo.auth.AuthManager
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.contest_repository.ContestRepository
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository

/** What the SDK's screens are built from; the host provides it through [LocalSdkDependencies]. */
class SdkDependencies(
    val authManager: AuthManager,
    val configurationRepository: ConfigurationRepository,
    val contestRepository: ContestRepository,
    val featureFlagRepository: FeatureFlagRepository,
)

val LocalSdkDependencies = staticCompositionLocalOf<SdkDependencies> {
    error("No SdkDependencies provided: wrap the SDK's screens in CompositionLocalProvider(LocalSdkDependencies provides ...)")
}

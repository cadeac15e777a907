/*
 * The feature gates that a FeatureFlagRepository can be asked about.
 */
package com.vellazo.data.repository.feature_flag.impl

enum class Gate {
    SPREADS_ENABLED,
}

package com.vellazo.data.repository

import com.vellazo.data.model.Configuration

/** Which kinds of contest a user may create. */
sealed class AllowedContestTypeConfiguration {
    /** Whether SYW contests are free to play. */
    abstract val isSYWFTP: Boolean

    data class Both(override val isSYWFTP: Boolean) : AllowedContestTypeConfiguration() {
        companion object {
            fun default() = Both(isSYWFTP = false)
        }
    }

    data object GYP : AllowedContestTypeConfiguration() {
        override val isSYWFTP = false
    }

    data class SYW(override val isSYWFTP: Boolean) : AllowedContestTypeConfiguration()

    companion object {
        /** GYP alone when SYW is off, SYW alone when GYP is off, otherwise both. */
        fun toAllowedContestTypeConfiguration(configuration: Configuration): AllowedContestTypeConfiguration =
            when {
                !configuration.sywEnabled -> GYP
                !configuration.gypEnabled -> SYW(configuration.sywFreeToPlay)
                else -> Both(configuration.sywFreeToPlay)
            }
    }
}

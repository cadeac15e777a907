package com.vellazo.data.model

/** The SDK's configuration, as the server sends it. */
data class Configuration(
    val winnerFeeRate: Double = 0.0,
    val liveContestMaxAcceptMinutes: Int = 0,
    val maxTeamSize: Int = 1,
    /** Whether games-you-play (GYP) contests can be created. */
    val gypEnabled: Boolean = true,
    /** Whether sports-you-watch (SYW) contests can be created. */
    val sywEnabled: Boolean = true,
    /** Whether SYW contests are free to play, with nothing at stake. */
    val sywFreeToPlay: Boolean = false,
)

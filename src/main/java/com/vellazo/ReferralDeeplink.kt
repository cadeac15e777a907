package com.vellazo

/** What a referral link leads to: a games matchup's team, or a matchup. */
data class ReferralDeeplink(
    val referrerId: String,
    val referredId: String,
    val gameId: String? = null,
    val gameTeamId: String? = null,
    val matchupId: String? = null,
)

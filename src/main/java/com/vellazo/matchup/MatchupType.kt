package com.vellazo.matchup

import com.vellazo.VerificationProcedure
import com.vellazo.sports_contests.ShareItem

/** A contest between users, as the contest lists show it. */
sealed class MatchupType {
    abstract val id: String
    abstract val shares: List<ShareItem>
    abstract val updatedAt: String
    abstract val atStake: Double

    /** A matchup with money at stake needs the user's identity; a free one a verified phone. */
    fun requiredVerificationProcedure(): VerificationProcedure =
        if (atStake > 0) VerificationProcedure.IDENTITY else VerificationProcedure.PHONE
}

sealed class TopLevelMatchupType : MatchupType() {
    abstract val cryptoProvider: String?
    abstract val tieType: String?
    abstract val matchupType: String
    abstract val merchantId: String?
    abstract val endDate: String?
    abstract val creationDate: String
    abstract val merchantThumbnailUrl: String?
    abstract val status: String
    abstract val direction: String?

    abstract fun matchupTypeGameId(): String?

    abstract fun matchupWinner(): String?

    /** The reward the tenant puts up for this matchup, needed to accept it. */
    abstract fun tenantReward(): String?

    data class TopLevelMatchupTypeMatchup(
        override val id: String,
        override val cryptoProvider: String? = null,
        override val tieType: String? = null,
        val matchupTypeGameId: String? = null,
        override val matchupType: String,
        override val merchantId: String? = null,
        override val shares: List<ShareItem> = emptyList(),
        override val endDate: String? = null,
        override val creationDate: String,
        override val atStake: Double,
        override val merchantThumbnailUrl: String? = null,
        override val status: String,
        override val direction: String? = null,
        val matchupWinner: String? = null,
        val reward: String? = null,
        override val updatedAt: String = creationDate,
    ) : TopLevelMatchupType() {
        override fun matchupTypeGameId() = matchupTypeGameId

        override fun matchupWinner() = matchupWinner

        override fun tenantReward() = reward
    }
}

/** A legacy matchup between two teams of users. */
data class GamesMatchupType(
    override val id: String,
    override val shares: List<ShareItem> = emptyList(),
    override val updatedAt: String,
    override val atStake: Double,
    val ownerId: String,
    val teams: List<GamesTeam>,
) : MatchupType() {
    data class GamesTeam(val id: String, val userIds: List<String>)

    /** The team that the owner is not on. */
    fun opponentTeam(): GamesTeam? = teams.firstOrNull { ownerId !in it.userIds }

    /** The user's own team, or else the team facing the owner. */
    fun teamIdToJoinContest(userId: String): String? =
        (teams.firstOrNull { userId in it.userIds } ?: opponentTeam())?.id
}

data class TournamentMatchupType(
    override val id: String,
    override val shares: List<ShareItem> = emptyList(),
    override val updatedAt: String,
    override val atStake: Double,
    val name: String,
) : MatchupType()

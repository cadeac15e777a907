/*
 * Wraps a matchup with what a contest row needs. Each concrete item holds one kind of matchup,
 * exposes it as contest, and can be copied with a replacement matchup. The two data classes have
 * the same fields and differ only in their matchup type and in where the title comes from.
 */
package com.vellazo.contest_list_item

import com.vellazo.LucraUser
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.matchup.TournamentMatchupType

/** One row of a contest list: a matchup as the current user sees it. Hosts add their own kinds. */
abstract class ContestListItem {
    abstract val contest: MatchupType
    abstract val referralLink: String?

    /** The name the row shows for its matchup. */
    abstract val title: String

    /**
     * Both implementations cast the new matchup to their own kind, so passing the other kind
     * throws a ClassCastException.
     */
    abstract fun copy(contest: MatchupType): ContestListItem

    fun retrieveReferralLink(): String? = referralLink
}

data class TopLevelContestListItem(
    val matchupType: TopLevelMatchupType,
    val currentUser: LucraUser,
    val winnerFeeRate: Double,
    val isInvite: Boolean,
    val liveContestMaxAcceptMinutes: Int,
    override val referralLink: String?,
    val maxTeamSize: Int,
) : ContestListItem() {
    override val contest: MatchupType get() = matchupType
    override val title: String get() = matchupType.matchupType

    override fun copy(contest: MatchupType) = copy(matchupType = contest as TopLevelMatchupType)
}

data class TournamentContestListItem(
    val matchupType: TournamentMatchupType,
    val currentUser: LucraUser,
    val winnerFeeRate: Double,
    val isInvite: Boolean,
    val liveContestMaxAcceptMinutes: Int,
    override val referralLink: String?,
    val maxTeamSize: Int,
) : ContestListItem() {
    override val contest: MatchupType get() = matchupType
    /**
     * Tournament rows take their title from the matchup's name, top-level rows from its
     * matchupType string.
     */
    override val title: String get() = matchupType.name

    override fun copy(contest: MatchupType) = copy(matchupType = contest as TournamentMatchupType)
}

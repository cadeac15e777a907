package com.vellazo.data.repository.contest_repository

import com.vellazo.common.Async
import com.vellazo.matchup.GamesMatchupType
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.sports_contests.LucraPlayer
import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.sports_contests.LucraSport
import com.vellazo.sports_contests.ShareItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

interface ContestRepository {
    /** Accepts a top-level matchup with the tenant's reward; gives the matchup's id. */
    fun acceptTvtTopLevelMatchup(contest: TopLevelMatchupType, tenantReward: String): Flow<Async<String>>

    /** Joins a games matchup on [teamId]; gives the matchup's id. */
    fun acceptContest(contest: GamesMatchupType, isLucraBucksContest: Boolean, teamId: String?): Flow<Async<String>>

    fun shareContest(id: String, shares: List<ShareItem>): Flow<Async<Unit>>

    fun remindFriends(shares: List<ShareItem>): Flow<Async<Unit>>

    /** Declines the share with [shareId]; gives its id. */
    fun declineContest(shareId: String): Flow<Async<String>>

    /** Up to [limit] players of the sports, of one team or all when [teamsId] is null, matching [searchText]. */
    fun getRecommendedPlayers(
        sportsId: List<String>,
        limit: Int,
        searchText: String?,
        teamsId: String?,
    ): Flow<Async<List<LucraPlayer>>>

    fun getRecommendedTeamSchedules(sportIds: List<String>): Flow<Async<List<LucraSchedule>>>

    /** The sports that have active games, and those games. */
    fun queryActiveSportsAndSchedules(): Flow<Async<Pair<List<LucraSport>, List<LucraSchedule>>>>
}

interface CompositeContestRepository {
    /** The matchups the user was invited to, kept current for as long as [scope] lives. */
    fun subAndQueryAllReceivedContestInvites(scope: CoroutineScope, userId: String): Flow<Async<List<MatchupType>>>
}

/*
 * Stand-in for the SDK's server, which can't be had here: contests and invites, users and sign-in,
 * referral links, configuration, feature gates and analytics, all kept in memory. It answers from
 * what was put into it and records what it is asked to do. Compiled for the example and the tests,
 * not into the library.
 */
package com.vellazo.stubs

import com.vellazo.LucraUser
import com.vellazo.ReferralDeeplink
import com.vellazo.auth.AuthManager
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.data.model.Configuration
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.ReferralRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.contest_repository.CompositeContestRepository
import com.vellazo.data.repository.contest_repository.ContestRepository
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.events.Event
import com.vellazo.events.EventService
import com.vellazo.matchup.GamesMatchupType
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.sports_contests.LucraPlayer
import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.sports_contests.LucraSport
import com.vellazo.sports_contests.ShareItem
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Answers every repository, sign-in, gate and event call from public in-memory lists and state
 * flows that callers fill beforehand, and records accepts, declines, reminders, shares and events
 * for later checking. Most one-shot calls go through answer, which emits Loading and then, on each
 * collection, either a Fail with an IOException when the call's name is in failingCalls or a
 * Success whose result, and any recording, runs only then. declineContest also fails when no
 * invited matchup has a share with that id. The invite, user and sign-in flows are derived from
 * the MutableStateFlows, so later changes to invites or currentUser reach their collectors.
 */
class InMemoryBackend :
    ContestRepository,
    CompositeContestRepository,
    UserRepository,
    ReferralRepository,
    ConfigurationRepository,
    FeatureFlagRepository,
    AuthManager,
    EventService {
    val sports = mutableListOf<LucraSport>()
    val schedules = mutableListOf<LucraSchedule>()
    val players = mutableListOf<LucraPlayer>()

    /** The matchups each user (by id) was invited to. */
    val invites = MutableStateFlow<Map<String, List<MatchupType>>>(emptyMap())

    /** The signed-in user; null when signed out. */
    val currentUser = MutableStateFlow<LucraUser?>(null)
    val configuration = MutableStateFlow<Configuration?>(null)
    val openGates = mutableSetOf<Gate>()

    /** Names of the calls that fail, as they would on a server error. */
    val failingCalls = mutableSetOf<String>()

    data class Accept(val matchupId: String, val tenantReward: String?, val isLucraBucks: Boolean, val teamId: String?)

    val accepts = mutableListOf<Accept>()
    val declinedShareIds = mutableListOf<String>()
    val reminders = mutableListOf<List<ShareItem>>()
    val sharesSent = mutableListOf<Pair<String, List<ShareItem>>>()
    val events = mutableListOf<Event>()

    private fun <T> answer(call: String, result: () -> T): Flow<Async<T>> = flow {
        emit(Loading())
        emit(if (call in failingCalls) Fail(IOException("$call failed")) else Success(result()))
    }

    override fun acceptTvtTopLevelMatchup(contest: TopLevelMatchupType, tenantReward: String) =
        answer("acceptTvtTopLevelMatchup") {
            accepts += Accept(contest.id, tenantReward, isLucraBucks = false, teamId = null)
            contest.id
        }

    override fun acceptContest(contest: GamesMatchupType, isLucraBucksContest: Boolean, teamId: String?) =
        answer("acceptContest") {
            accepts += Accept(contest.id, null, isLucraBucksContest, teamId)
            contest.id
        }

    override fun shareContest(id: String, shares: List<ShareItem>) =
        answer("shareContest") { sharesSent += id to shares; Unit }

    override fun remindFriends(shares: List<ShareItem>) = answer("remindFriends") { reminders += shares; Unit }

    override fun declineContest(shareId: String): Flow<Async<String>> = flow {
        emit(Loading())
        val known = invites.value.values.flatten().any { matchup -> matchup.shares.any { it.id == shareId } }
        if ("declineContest" in failingCalls || !known) {
            emit(Fail(IOException("no share $shareId to decline")))
        } else {
            declinedShareIds += shareId
            emit(Success(shareId))
        }
    }

    override fun getRecommendedPlayers(sportsId: List<String>, limit: Int, searchText: String?, teamsId: String?) =
        answer("getRecommendedPlayers") {
            players.filter { player ->
                player.team?.sport?.id in sportsId &&
                    (teamsId == null || player.team?.id == teamsId) &&
                    (searchText == null || player.fullName.contains(searchText, ignoreCase = true))
            }.take(limit)
        }

    override fun getRecommendedTeamSchedules(sportIds: List<String>) =
        answer("getRecommendedTeamSchedules") { schedules.filter { it.homeTeam?.sport?.id in sportIds } }

    /** The games not yet finished, and the sports they belong to. */
    override fun queryActiveSportsAndSchedules() = answer("queryActiveSportsAndSchedules") {
        val active = schedules.filter { it.status != LucraSchedule.Status.COMPLETED }
        val activeSportIds = active.mapNotNull { it.homeTeam?.sport?.id }.toSet()
        sports.filter { it.id in activeSportIds } to active
    }

    override fun subAndQueryAllReceivedContestInvites(scope: CoroutineScope, userId: String): Flow<Async<List<MatchupType>>> =
        invites.map<Map<String, List<MatchupType>>, Async<List<MatchupType>>> { Success(it[userId].orEmpty()) }
            .stateIn(scope, SharingStarted.Eagerly, Loading())

    override val currentUserFlow: Flow<Async<LucraUser?>> = currentUser.map { Success(it) }

    override fun generateNavigateLink(deeplink: ReferralDeeplink) = answer("generateNavigateLink") {
        val fields = listOf(
            "referrerId" to deeplink.referrerId,
            "referredId" to deeplink.referredId,
            "gameId" to deeplink.gameId,
            "gameTeamId" to deeplink.gameTeamId,
            "matchupId" to deeplink.matchupId,
        )
        "vellazo://referral?" + fields.filter { it.second != null }.joinToString("&") { "${it.first}=${it.second}" }
    }

    override val latestConfiguration: Flow<Configuration?> get() = configuration

    override suspend fun checkGate(gate: Gate) = gate in openGates

    override fun isSignedIn(): Flow<Async<Boolean>> = currentUser.map { Success(it != null) }

    override fun track(event: Event) {
        events += event
    }
}

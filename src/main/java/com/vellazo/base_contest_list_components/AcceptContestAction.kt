package com.vellazo.base_contest_list_components

import com.vellazo.Balance
import com.vellazo.LucraUser
import com.vellazo.matchup.GamesMatchupType
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.matchup.TournamentMatchupType

internal class AcceptContestAction(
    private val contest: MatchupType,
    private val viewModel: BaseContestViewModel,
    private val balance: Balance,
    private val user: LucraUser,
) {
    suspend operator fun invoke() {
        when (contest) {
            is TopLevelMatchupType -> {
                viewModel.contestRepository.acceptTvtTopLevelMatchup(contest, contest.tenantReward()!!)
            }
            is GamesMatchupType -> {
                viewModel.contestRepository.acceptContest(
                    contest = contest,
                    isLucraBucksContest = balance is Balance.LucraBucks,
                    teamId = contest.teamIdToJoinContest(user.id),
                )
            }
            is TournamentMatchupType -> {
                viewModel._uiState.value = ContestListUiState.Error("There has been an unexpected error.")
                null
            }
        }?.collect(AcceptContestCollector(viewModel, contest))
    }
}

package com.vellazo.base_contest_list_components

import com.vellazo.LucraUser
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.common.parseDate
import com.vellazo.matchup.MatchupType
import timber.log.Timber

internal class SubscribeToOpenInvitesAction(
    private val viewModel: BaseContestViewModel,
) {
    suspend operator fun invoke(
        privateInvites: Async<List<MatchupType>>,
        user: LucraUser,
    ) {
        when (privateInvites) {
            is Success -> {
                viewModel.contestInviteList =
                    privateInvites()
                        .sortedBy { it.updatedAt.parseDate() }
                        .reversed()
                        .map {
                            with(viewModel) { it.toContestListItem(isInvite = true) }
                        }
                viewModel.filteredContestInvites =
                    viewModel.filteredContests(
                        viewModel.contestInviteList,
                    )
            }
            is Fail -> Timber.e(privateInvites.error, "error loading home page invites")
            else -> {}
        }
    }
}

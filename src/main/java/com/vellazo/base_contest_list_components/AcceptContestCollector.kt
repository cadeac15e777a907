package com.vellazo.base_contest_list_components

import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.data.model.AlertData
import com.vellazo.events.Event
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.TopLevelMatchupType
import kotlinx.coroutines.flow.FlowCollector

internal class AcceptContestCollector<T>(
    private val viewModel: BaseContestViewModel,
    private val contest: MatchupType,
) : FlowCollector<Async<T>> {
    override suspend fun emit(response: Async<T>) {
        when (response) {
            is Success -> {
                viewModel.dialogState = ContestListDialog.Alert(AlertData(text = "Matchup Accepted!", buttonText = "Awesome"))
                viewModel._uiState.value = ContestListUiState.Success
                val event: Event =
                    when (contest) {
                        is TopLevelMatchupType -> Event.SportsContestAccepted(contest.id)
                        else -> Event.GamesContestAccepted(contest.id)
                    }
                viewModel.eventService.track(event)
            }
            is Fail -> {
                viewModel.dialogState =
                    ContestListDialog.Alert(
                        AlertData(
                            text = "There was an error accepting this matchup. Please try again.",
                            buttonText = "Ok",
                            data = response.error.message,
                        ),
                    )
                viewModel._uiState.value = ContestListUiState.Error(response.error.message ?: "There has been an error")
            }
            else -> viewModel._uiState.value = ContestListUiState.Loading("Accepting matchup...") // Loading
        }
    }
}

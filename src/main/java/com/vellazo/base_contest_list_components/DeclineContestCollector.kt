package com.vellazo.base_contest_list_components

import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.data.model.AlertData
import kotlinx.coroutines.flow.FlowCollector

internal class DeclineContestCollector<T>(
    private val viewModel: BaseContestViewModel,
    private val declineContestDialog: ContestListDialog.Alert,
) : FlowCollector<Async<T>> {
    override suspend fun emit(response: Async<T>) {
        when (response) {
            is Success -> {
                if (response.invoke() == true) {
                    viewModel.dialogState =
                        ContestListDialog.Alert(
                            AlertData(
                                text = "Matchup declined!",
                                buttonText = "Ok",
                            ),
                        )
                    viewModel._uiState.value = ContestListUiState.Success
                } else {
                    viewModel.dialogState = declineContestDialog
                }
            }
            is Fail -> {
                viewModel.dialogState = declineContestDialog
                viewModel._uiState.value =
                    ContestListUiState.Error(
                        response.error.message ?: "There was an error declining this matchup. Please try again.",
                    )
            }
            else -> viewModel._uiState.value = ContestListUiState.Loading("Declining matchup...")
        }
    }
}

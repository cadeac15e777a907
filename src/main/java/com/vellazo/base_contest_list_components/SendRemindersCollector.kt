package com.vellazo.base_contest_list_components

import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.data.model.AlertData
import kotlinx.coroutines.flow.FlowCollector

internal class SendRemindersCollector<T>(
    private val viewModel: BaseContestViewModel,
) : FlowCollector<Async<T>> {
    override suspend fun emit(response: Async<T>) {
        when (response) {
            is Success -> {
                if (response.invoke() == true) {
                    viewModel._uiState.value = ContestListUiState.Success
                    viewModel.dialogState =
                        ContestListDialog.Alert(
                            AlertData(
                                text = "Reminders Sent!",
                                buttonText = "Ok",
                            ),
                        )
                } else {
                    viewModel.dialogState =
                        ContestListDialog.Alert(
                            AlertData(
                                text = "There was an error sending the reminders. Please try again.",
                                buttonText = "Ok",
                            ),
                        )
                    viewModel._uiState.value = ContestListUiState.Error("There was an error. Please try again")
                }
            }
            is Fail -> {
                viewModel.dialogState =
                    ContestListDialog.Alert(
                        AlertData(
                            text = "There was an error sending the reminders. Please try again.",
                            buttonText = "Ok",
                        ),
                    )
                viewModel._uiState.value =
                    ContestListUiState.Error(
                        response.error.message ?: "There was an error. Please try again.",
                    )
            }
            else -> viewModel._uiState.value = ContestListUiState.Loading("Sending reminders...")
        }
    }
}

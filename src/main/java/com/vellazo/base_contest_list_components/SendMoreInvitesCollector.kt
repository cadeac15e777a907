package com.vellazo.base_contest_list_components

import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.data.model.AlertData
import com.vellazo.sports_contests.ShareItem
import kotlinx.coroutines.flow.FlowCollector

internal class SendMoreInvitesCollector<T>(
    private val shareList: List<ShareItem>,
    private val contestListItem: ContestListItem,
    private val viewModel: BaseContestViewModel,
) : FlowCollector<Async<T>> {
    override suspend fun emit(response: Async<T>) {
        when (response) {
            is Success -> {
                val link =
                    if (shareList.contains(ShareItem.Text)) {
                        contestListItem.retrieveReferralLink()
                    } else {
                        null
                    }
                viewModel.dialogState =
                    ContestListDialog.Alert(
                        AlertData(
                            text = "Matchup Shared!",
                            buttonText = "Ok",
                        ),
                        link,
                    )
                viewModel._uiState.value = ContestListUiState.Success
            }
            is Fail -> {
                viewModel._uiState.value =
                    ContestListUiState.Error(
                        response.error.message ?: "There has been an error",
                    )
            }
            else -> {}
        }
    }
}

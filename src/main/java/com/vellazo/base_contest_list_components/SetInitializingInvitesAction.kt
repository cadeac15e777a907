package com.vellazo.base_contest_list_components

/**
 * Clears the view model's initializing flag for invites.
 */
internal class SetInitializingInvitesAction(
    private val viewModel: BaseContestViewModel,
) {
    suspend operator fun invoke(value: Unit?) {
        viewModel.isInitializingInvites = false
    }
}

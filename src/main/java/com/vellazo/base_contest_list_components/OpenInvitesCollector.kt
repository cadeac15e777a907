package com.vellazo.base_contest_list_components

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class OpenInvitesCollector<T>(
    private val dispatcher: CoroutineDispatcher,
    private val viewModel: BaseContestViewModel,
) : FlowCollector<T> {

    /**
     * Each value is handled on the given dispatcher, and emit suspends until handleOpenInvite
     * returns, so the upstream flow waits for it.
     */
    override suspend fun emit(value: T) {
        withContext(dispatcher) {
            handleOpenInvite(value, viewModel)
        }
    }
}

/** Hands each open invite on to the action that ends the view model's initializing state. */
internal suspend fun handleOpenInvite(value: Any?, viewModel: BaseContestViewModel) =
    SetInitializingInvitesAction(viewModel)(value as? Unit)

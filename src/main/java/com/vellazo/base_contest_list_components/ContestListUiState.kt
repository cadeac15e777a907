package com.vellazo.base_contest_list_components

sealed class ContestListUiState {
    /**
     * Loading and Error are plain classes, so equality is by instance, not by their text.
     */
    class Loading(val overlayText: String? = null) : ContestListUiState()
    class Error(val message: String) : ContestListUiState()
    data object Success : ContestListUiState()

    /** The loading state, with [overlayText] shown over the list. */
    fun loadingUiState(overlayText: String): ContestListUiState = Loading(overlayText)

    /** Ends a loading state, showing the list again; any other state stays as it is. */
    fun resetUiState(): ContestListUiState = if (this is Loading) Success else this
}

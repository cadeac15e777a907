package com.vellazo.base_contest_list_components

sealed class ContestListUiState {
    /**
     * Loading and Error are plain classes, so equality is by instance, not by their text.
     */
    class Loading(val overlayText: String? = null) : ContestListUiState()
    class Error(val message: String) : ContestListUiState()
    data object Success : ContestListUiState()
}

/*
 * Names the one dialog a contest list shows at a time; None shows nothing.
 */
package com.vellazo.base_contest_list_components

import com.vellazo.VerificationProcedure
import com.vellazo.data.model.AlertData

sealed class ContestListDialog {
    data object None : ContestListDialog()
    data object InsufficientFunds : ContestListDialog()
    data class IdVerification(val verificationProcedure: VerificationProcedure) : ContestListDialog()
    data object SecurityRequired : ContestListDialog()
    /**
     * Not a data class, so two alerts with equal fields still compare unequal.
     */
    class Alert(
        val alertData: AlertData,
        val textMessage: String? = null,
    ) : ContestListDialog()
}

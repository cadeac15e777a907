/*
 * The three outcomes of checking whether a user may stake an amount.
 */
package com.vellazo

sealed class FundsCheckStatus {
    data object IdVerificationRequired : FundsCheckStatus()
    data object InsufficientFunds : FundsCheckStatus()
    data object SufficientFunds : FundsCheckStatus()
}

package com.vellazo

/** The balance a matchup is paid from. */
sealed class Balance {
    data class User(val amount: Double) : Balance()
    data object LucraBucks : Balance()
}

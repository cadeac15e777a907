package com.vellazo.core.designsystem.theme

import com.vellazo.core.designsystem.R

object LucraPlaceholder {
    /** Shown while a player's headshot loads, or when it has none. */
    val playerImage = R.drawable.placeholder_player
}

package com.vellazo.core.designsystem.icon

import com.vellazo.core.designsystem.R

object LucraIcons {
    /** Marks a game in progress. */
    val live = R.drawable.icon_live
}

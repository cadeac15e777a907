/*
 * A no-op handler for a schedule and team pair: invoking it ignores both arguments and returns
 * Unit.
 */
package com.vellazo.base_contest_list_components.team_and_player_selection

import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.sports_contests.LucraTeam

private object TeamSelectionScheduleTeamHandler : (LucraSchedule, LucraTeam) -> Unit {
    override fun invoke(schedule: LucraSchedule, team: LucraTeam) = Unit
}

/*
 * Callbacks for three filter selections (sport, schedule and player), none taking arguments.
 */
package com.vellazo.base_contest_list_components.listeners

interface FilterEventListener {
    fun onSportSelected()
    fun onScheduleSelected()
    fun onPlayerSelected()
}

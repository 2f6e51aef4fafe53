/*
 * Holds the timer's current phase, starting at BEFORE; updateTimerState replaces it.
 */
package com.rentebex.fabo.rankplugin.service

object InternalStatusService {
    var timerState = TimerState.BEFORE

    fun updateTimerState(newState: TimerState) {
        timerState = newState
    }

    enum class TimerState {
        BEFORE, RUNNING, PAUSED, AFTER
    }
}

package com.syritia.evchan.write.ui.design

// =====================================================================================================================
// SPEAK RANGE — one shared range for all games.
// =====================================================================================================================

object Speak {
    /** Upper bound of the speak range. */
    const val speakMax = 210

    /** Lower bound of the speak range. */
    const val speakMin = 110
}

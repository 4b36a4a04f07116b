package com.syritia.evchan.write

import com.syritia.evchan.write.tracing.Level

// Type-safe destinations: a small sealed interface keeps destinations
// honest and exhaustive.
sealed interface Screen {
    data object Home : Screen
    data object AbcBook : Screen
    data object Parent : Screen
    data object Write : Screen
    data object Bubbles : Screen
    /**
     * Practice is the only destination that carries data: the glyph to practise and the level to
     * practise it at.
     */
    data class Practice(val glyphId: String, val level: Level) : Screen
}

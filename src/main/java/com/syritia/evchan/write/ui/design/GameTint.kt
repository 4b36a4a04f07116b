package com.syritia.evchan.write.ui.design

import androidx.compose.ui.graphics.Color

/**
 * Per-game tint: the clay hue, its lip, and the room background colours.
 */
class GameTint(
    val clay: Color,
    val lip: Color,
    val room: Color,
    val roomDeep: Color,
)

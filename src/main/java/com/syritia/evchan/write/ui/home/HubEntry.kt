package com.syritia.evchan.write.ui.home

import androidx.compose.ui.graphics.vector.ImageVector
import com.syritia.evchan.write.Screen
import com.syritia.evchan.write.ui.design.GameTint
import com.syritia.evchan.write.ui.design.Palette
import com.syritia.evchan.write.voice.VoiceLine

/**
 * One playable game on the home hub: what the hub needs to render its card and to
 * start the game.
 */
class HubEntry(
    val id: String,
    val name: String,
    val line: VoiceLine,
    val icon: () -> ImageVector,
    val tint: (Palette) -> GameTint,
    val screen: Screen,
)

package com.syritia.evchan.write.ui.home

import com.syritia.evchan.write.Screen
import com.syritia.evchan.write.ui.design.AppIcons
import com.syritia.evchan.write.ui.design.GameTint
import com.syritia.evchan.write.ui.design.Palette
import com.syritia.evchan.write.ui.design.balloons
import com.syritia.evchan.write.ui.design.book
import com.syritia.evchan.write.ui.design.write
import com.syritia.evchan.write.voice.VoiceLine

/**
 * The playable hub games, in order.
 */
val HubEntries: List<HubEntry> = listOf(
    HubEntry(
        "write", "Пиши буквички", VoiceLine.nav_game_write,
        { AppIcons.pencil }, { it.write }, Screen.Write,
    ),
)

/** Tints reserved for upcoming games. */
@Suppress("unused")
private val plannedTints: List<(Palette) -> GameTint> = listOf(
    { it.balloons }, { it.book },
)

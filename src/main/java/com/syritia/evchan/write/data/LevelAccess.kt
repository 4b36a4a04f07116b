package com.syritia.evchan.write.data

import com.syritia.evchan.write.tracing.Level

/** A level is passed once it has been completed with at least one star. */
fun Progress.isPassed(glyphId: String, level: Level): Boolean = starsOf(glyphId, level) > 0

/** The levels the child may enter right now: every passed level plus the
 *  first one not yet passed. */
fun Progress.openLevels(glyphId: String): Set<Level> {
    // When every level is passed this is null, so all levels are open; with none passed only the
    // first entry is open.
    val firstUnpassed = Level.entries.firstOrNull { !isPassed(glyphId, it) }
    return Level.entries
        .filter { it == firstUnpassed || isPassed(glyphId, it) }
        .toSet()
}

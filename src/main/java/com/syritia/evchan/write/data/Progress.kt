package com.syritia.evchan.write.data

import com.syritia.evchan.write.tracing.Level

/**
 * Persistent player state.
 */
data class Progress(
    /** Best stars per glyph per level. */
    val stars: Map<GlyphLevel, Int> = emptyMap(),
    /** Total attempts. */
    val attempts: Int = 0,
    val lastGlyphId: String? = null,
    val lastLevel: Level = Level.CONTOUR,
    val profileKey: String = "easy",
    val soundOn: Boolean = true,
    val slantOn: Boolean = true,
    val theme: ThemeMode = ThemeMode.LIGHT,
    /** Reward tokens already celebrated, so each one is celebrated only once. */
    val celebrated: Set<String> = emptySet(),
) {
    /**
     * Missing entries count as zero stars, so an unplayed level reads as not passed.
     */
    fun starsOf(glyphId: String, level: Level): Int = stars[GlyphLevel(glyphId, level)] ?: 0

    /** Best stars across the levels. */
    fun bestOf(glyphId: String): Int =
        Level.entries.maxOfOrNull { starsOf(glyphId, it) } ?: 0

    /** A glyph is learned only with 3★ on all levels, not with a sum. */
    fun isLearned(glyphId: String): Boolean =
        Level.entries.all { starsOf(glyphId, it) == 3 }

    /**
     * Sums best stars per glyph-level pair, so replaying a level never adds more than its
     * improvement.
     */
    val totalStars: Int get() = stars.values.sum()
}

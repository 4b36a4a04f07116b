package com.syritia.evchan.write.data

import com.syritia.evchan.write.glyph.GlyphGroup
import com.syritia.evchan.write.tracing.Level
import kotlin.math.max

/**
 * Reward token ids and the reward a fresh result earns.
 */
object Rewards {
    /**
     * The token is the glyph id itself, so ids must not start with "section:".
     */
    fun glyphToken(glyphId: String): String = glyphId

    fun sectionToken(group: GlyphGroup): String = "section:${group.name}"

    /**
     * The reward a fresh result earns, or null when it earns no stars.
     * A finished section is checked first, then a learned glyph, else plain stars.
     */
    fun after(
        before: Progress,
        glyphId: String,
        group: GlyphGroup,
        level: Level,
        stars: Int,
        sectionIds: List<String>,
    ): Reward? {
        if (stars <= 0) return null
        val stored = GlyphLevel(glyphId, level)
        // Progress as it would be with this result, keeping the better of the old and new stars.
        val now = before.copy(
            stars = before.stars + (stored to max(before.stars[stored] ?: 0, stars)),
        )
        val sectionToken = sectionToken(group)
        return when {
            // An empty section never counts as done; otherwise finishing the last glyph of a
            // section wins over the glyph's own reward.
            sectionIds.isNotEmpty() &&
                sectionIds.all { now.isLearned(it) } &&
                sectionToken !in before.celebrated ->
                Reward.SectionDone(group, glyphId)

            // Checked against before, so a glyph already celebrated falls back to plain stars.
            now.isLearned(glyphId) && glyphToken(glyphId) !in before.celebrated ->
                Reward.GlyphLearned(glyphId)

            else -> Reward.Stars(stars.coerceAtMost(3))
        }
    }
}

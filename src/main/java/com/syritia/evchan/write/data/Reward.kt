package com.syritia.evchan.write.data

import com.syritia.evchan.write.glyph.GlyphGroup

/** What the child earns for one result. */
sealed interface Reward {
    /**
     * Count is not checked here; Rewards.after caps it at 3 and never builds it with zero.
     */
    class Stars(val count: Int) : Reward          // 1–3
    /**
     * Its token is the bare glyph id, so it shares a token with a SectionDone naming the same
     * glyph.
     */
    data class GlyphLearned(val glyphId: String) : Reward   // 3★ on every level
    data class SectionDone(val group: GlyphGroup, val glyphId: String) : Reward

    /** Tokens recorded once this reward has been celebrated. */
    val tokens: List<String>
        get() = when (this) {
            is Stars -> emptyList()
            is GlyphLearned -> listOf(Rewards.glyphToken(glyphId))
            is SectionDone -> listOf(Rewards.sectionToken(group), Rewards.glyphToken(glyphId))
        }
}

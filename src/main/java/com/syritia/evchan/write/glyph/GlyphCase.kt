package com.syritia.evchan.write.glyph

/**
 * Регистър на глифа; `key` е текстовият ключ, по който [Companion.of] го намира.
 */
enum class GlyphCase(val key: String) {
    LOWER("lower"),
    UPPER("upper"),
    NONE("none");

    /**
     * Returns null for an unknown key instead of throwing, so callers decide whether an unmatched
     * case key is an error.
     */
    companion object { fun of(key: String): GlyphCase? = entries.firstOrNull { it.key == key } }
}

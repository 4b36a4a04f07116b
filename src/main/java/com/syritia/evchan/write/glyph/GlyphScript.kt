/*
 * Ties each glyph script to a string key and looks a script up by its key.
 */
package com.syritia.evchan.write.glyph

/** Писменост на глифа. */
enum class GlyphScript(val key: String) {
    CYR("cyr"),
    LAT("lat"),
    DIGIT("digit");

    companion object {
        /**
         * Matching is exact and case-sensitive, so an unknown key gives null.
         */
        fun of(key: String): GlyphScript? = entries.firstOrNull { it.key == key }
    }
}

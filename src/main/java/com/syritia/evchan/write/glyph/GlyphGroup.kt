package com.syritia.evchan.write.glyph

/** Групи глифи в азбучника. */
enum class GlyphGroup { LOWER_LETTERS, UPPER_LETTERS, DIGITS }

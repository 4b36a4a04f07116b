package com.syritia.evchan.write.glyph

/**
 * Входна/изходна точка за споени връзки.
 */
data class GlyphJoin(val entry: Point?, val exit: Point?)

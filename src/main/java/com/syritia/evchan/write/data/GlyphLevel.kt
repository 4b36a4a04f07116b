package com.syritia.evchan.write.data

import com.syritia.evchan.write.tracing.Level

/** Composite key for per-glyph per-level results. */
data class GlyphLevel(val glyphId: String, val level: Level)

package com.syritia.evchan.write.glyph

/**
 * One stroke of a traceable glyph.
 *
 * [d] holds the stroke's path data; [hint] is an optional tag for the stroke and stays
 * null when not given.
 */
data class Stroke(
    val d: String,
    val hint: String? = null,
)

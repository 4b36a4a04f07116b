package com.syritia.evchan.write.glyph

/**
 * Глиф = набор от полилинии + метрика.
 */
class GlyphOutline(
    val glyph: Glyph,
    val metrics: GlyphMetrics,
    val strokes: List<Polyline>,
) {
    /** Ограничаваща рамка на всички щрихи. */
    val bounds: Rect by lazy {
        // reduce throws on an empty stroke list, so a glyph must have at least one stroke.
        strokes.map { it.bounds }.reduce { acc, r -> acc.union(r) }
    }

    /** Обща дължина на траекторията. */
    val totalLength: Float
        get() = strokes.sumOf { it.length.toDouble() }.toFloat()

    /** Ширина на коридора: 20% от x-височината. */
    val corridorWidth: Float get() = metrics.xHeight * 0.2f

    /**
     * minOf throws when strokes is empty.
     */
    fun nearestDistance(point: Point): Float =
        strokes.minOf { it.nearestDistance(point) }

    /**
     * Half the corridor width on each side of the path; xHeight 60 gives corridor 12, tolerance 6.
     */
    fun isInsideCorridor(point: Point): Boolean =
        nearestDistance(point) <= corridorWidth / 2f
}

package com.syritia.evchan.write.tracing

import com.syritia.evchan.write.glyph.Glyph
import com.syritia.evchan.write.glyph.GlyphGeometry
import com.syritia.evchan.write.glyph.GlyphMetrics
import com.syritia.evchan.write.glyph.GlyphOutline
import com.syritia.evchan.write.glyph.Point
import com.syritia.evchan.write.glyph.Polyline

/**
 * The prepared tracing model for one glyph: its outline plus the derived corridor, dash
 * pattern, checkpoints and start hints used for guiding and judging.
 */
class TraceTarget(
    val glyph: Glyph,
    val metrics: GlyphMetrics,
    val level: Level,
    val profile: GradingProfile = GradingProfile.default,
) {
    val outline: GlyphOutline = GlyphGeometry.outline(glyph, metrics)
    /** Full corridor width, scaled by the glyph's x-height. */
    val corridorWidth: Float = metrics.xHeight * profile.corridorFor(level)

    /** Channel edge width, scaled by the glyph's x-height. */
    val channelEdge: Float = metrics.xHeight * 0.035f
    /** Dash pattern for the dotted level; null otherwise. */
    val dash: DashPattern? = when (level) {
        Level.DOTTED -> DashPattern(
            on = metrics.xHeight * 0.07f,
            off = metrics.xHeight * 0.09f,
        )
        else -> null
    }

    /**
     * A level whose profile gives zero corridor width has no guide; the inside tests then use
     * other tolerances.
     */
    val hasGuide: Boolean get() = corridorWidth > 0f

    /** Distance from the outline within which a point counts as inside the corridor; zero without a guide. */
    val insideTolerance: Float =
        if (hasGuide) corridorWidth / 2f else 0f

    fun isInsideCorridor(point: Point): Boolean =
        hasGuide && outline.nearestDistance(point) <= insideTolerance

    fun distanceToStroke(index: Int, point: Point): Float =
        outline.strokes[index].nearestDistance(point)

    /**
     * Which stroke a drawn point belongs to, measured against centerlines. Ties resolve to
     * the lower stroke index, i.e. draw order.
     */
    fun nearestStroke(point: Point): Int {
        var best = 0
        var bestDistance = Float.MAX_VALUE
        outline.strokes.forEachIndexed { index, stroke ->
            val d = stroke.nearestDistance(point)
            // A stroke must be nearer by more than 1e-4 to replace the current best, so near-ties
            // keep the earlier stroke.
            if (d < bestDistance - 1e-4f) {
                bestDistance = d
                best = index
            }
        }
        return best
    }

    /** Coverage credited to [strokeIndex] from only the points that are nearest to it. */
    fun exclusiveCoverageOf(strokeIndex: Int, drawn: List<Point>): Float =
        coverageOf(strokeIndex, drawn.filter { nearestStroke(it) == strokeIndex })

    /**
     * Fraction of [drawn] within [insideTolerance] of the outline (or a looser x-height-relative
     * tolerance when there is no guide) — the same yardstick [strokeIsDone] uses.
     */
    fun insideShare(drawn: List<Point>): Float {
        if (drawn.isEmpty()) return 0f
        // Without a guide insideTolerance is zero, so a looser 0.2 x-height tolerance stands in,
        // the same as checkpointSpacing.
        val tolerance = if (hasGuide) insideTolerance else metrics.xHeight * 0.2f
        return drawn.count { outline.nearestDistance(it) <= tolerance }.toFloat() / drawn.size
    }

    /**
     * A stroke is done when the points nearest to it cover enough of its checkpoints and
     * enough of them lie inside the corridor.
     */
    fun strokeIsDone(index: Int, drawn: List<Point>, minCoverage: Float, minInside: Float): Boolean {
        // Crediting only points nearest to this stroke keeps one drawn line from completing two
        // strokes that share ground.
        val credited = drawn.filter { nearestStroke(it) == index }
        return coverageOf(index, credited) >= minCoverage && insideShare(credited) >= minInside
    }

    /**
     * The first stroke in draw order not yet [strokeIsDone], or [strokeCount] when all are.
     */
    fun firstUncovered(drawn: List<Point>, minCoverage: Float, minInside: Float): Int {
        var i = 0
        // Stops at the first unfinished stroke, so later finished strokes do not count until
        // earlier ones are done.
        while (i < strokeCount && strokeIsDone(i, drawn, minCoverage, minInside)) i++
        return i
    }

    val strokes: List<Polyline> get() = outline.strokes
    val strokeCount: Int get() = outline.strokes.size

    /** Distance between checkpoints along each stroke. */
    val checkpointSpacing: Float = metrics.xHeight * 0.2f
    /** How close a drawn point must come to a checkpoint to cover it. */
    val coverageRadius: Float = checkpointSpacing * profile.coverageRatio
    val startTolerance: Float = metrics.xHeight * profile.startTolerance
    val checkpoints: List<List<Point>> = outline.strokes.map { stroke ->
        stroke.checkpoints(checkpointSpacing)
    }
    /** Checkpoints not within [coverageRadius] of another stroke; all of them if none qualify. */
    val requiredCheckpoints: List<List<Point>> = checkpoints.mapIndexed { index, stroke ->
        stroke.filter { point ->
            outline.strokes.indices.none { other ->
                other != index && outline.strokes[other].nearestDistance(point) <= coverageRadius
            }
        }.ifEmpty { stroke }
    }
    val startPoints: List<Point> = outline.strokes.map { stroke -> stroke.start }
    val startDirections: List<Point> = outline.strokes.map { stroke ->
        stroke.startDirection()
    }

    /**
     * Returns 0 for empty input. strokeIndex must be within requiredCheckpoints or this throws.
     */
    fun coverageOf(strokeIndex: Int, drawn: List<Point>): Float {
        val required = requiredCheckpoints[strokeIndex]
        if (required.isEmpty() || drawn.isEmpty()) return 0f
        val covered = required.count { checkpoint ->
            drawn.any { GlyphGeometry.dist(it, checkpoint) <= coverageRadius }
        }
        return covered.toFloat() / required.size
    }

    /** Overall coverage across all strokes, weighted by each stroke's checkpoint count. */
    fun coverage(drawnByStroke: List<List<Point>>): Float {
        if (checkpoints.isEmpty()) return 0f
        val total = checkpoints.sumOf { it.size }
        if (total == 0) return 0f
        // Each stroke's weighted share is truncated to an Int, so partial coverage rounds down.
        // For example, 0.7 of 3 checkpoints counts as 2 of 3.
        val coveredWeight = checkpoints.indices.sumOf { index ->
            (coverageOf(index, drawnByStroke.getOrNull(index).orEmpty()) * checkpoints[index].size).toInt()
        }
        return coveredWeight.toFloat() / total
    }
}

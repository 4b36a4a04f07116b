package com.syritia.evchan.write.tracing

import com.syritia.evchan.write.glyph.GlyphGeometry
import com.syritia.evchan.write.glyph.Point
import com.syritia.evchan.write.glyph.Polyline
import com.syritia.evchan.write.glyph.Rect
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.max

/**
 * Grades one tracing attempt against a [TraceTarget].
 *
 * Three measures feed the star count:
 *
 * - **Coverage** - the share of the model checkpoints that some drawn point
 *   came within the coverage radius of.
 * - **Shape** - the mean distance from the drawn ink to the model outline,
 *   in x-heights.
 * - **Match** - for [Level.ALONE] only, the silhouette overlap from [ShapeMatch].
 *
 * Stroke, smoothness, size and placement problems are reported as [Issue]s;
 * some of them also cap or lift the star count.
 */
class Grader(private val target: TraceTarget) {

    private val profile = target.profile
    private val metrics = target.metrics
    private val xHeight = metrics.xHeight

    private val TRIM = 0.04f                            // robust size: trim 4% outliers per side
    private val REFERENCE_SAMPLES = 120

    // The reference strokes never change, so their robust bounds are computed once.
    private val referenceBounds: Rect by lazy {
        // Resampling makes the reference bounds independent of how densely the model strokes were
        // stored.
        robustBounds(target.strokes.flatMap { it.resample(REFERENCE_SAMPLES) })
    }

    fun grade(childStrokes: List<List<Point>>): Grade {
        // Strokes with fewer than two points, such as taps, are dropped because they cannot form a
        // polyline.
        val strokes = childStrokes.filter { it.size >= 2 }
        if (strokes.isEmpty()) {
            // Nothing drawn counts as incomplete.
            return Grade(0, listOf(Issue.Incomplete), Float.MAX_VALUE, 0f)
        }

        val issues = mutableListOf<Issue>()
        val aligned = align(strokes, issues)
        val polys = aligned.map { Polyline(it) }

        // The drawn points each reference stroke collects.
        val visits = target.strokes.indices.map { visit(it, polys) }
        val shapeError = shapeOf(polys)
        val coverage = coverageOf(polys)
        // ALONE also scores the silhouette overlap with the model.
        val compared = if (target.level == Level.ALONE) {
            ShapeMatch.compare(target.strokes, polys, target.outline.bounds,
                xHeight * BRUSH, xHeight * STRAY_DISTANCE)
        } else ShapeMatch.Match.NONE
        val match = compared.iou

        checkStrokes(visits, polys, issues)
        // A wandering segment joined to a real stroke hides from the per-stroke
        // check above; catch it by the share of stray ink instead.
        if (compared.strayShare > MAX_STRAY && issues.none { it is Issue.StrokeExtra }) {
            issues.add(Issue.StrokeExtra(0))
        }
        checkSmoothness(polys, issues)

        // Stars are computed before the size adjustments below, which can only lower three to two
        // or raise zero to one.
        var stars = stars(shapeError, coverage, match, issues)

        // Size and placement faults cost the third star, but lift a near miss to one.
        val sizeIssue = issues.any { it is Issue.TooBig || it is Issue.TooSmall || it is Issue.OffBaseline }
        if (sizeIssue && stars == 3) stars = 2
        // The lift to one star needs coverage above 60% of the normal one-star coverage threshold.
        if (sizeIssue && stars == 0 && coverage > profile.oneStarCoverage * 0.6f) stars = 1

        // A failed attempt with no more important issue gets a plain "try again".
        if (stars == 0 && issues.none { it.priority < Issue.TryAgain.priority }) {
            issues.add(Issue.TryAgain)
        }

        return Grade(stars, issues, shapeError, coverage, match)
    }

    // -- size and placement -------------------------------------------------

    /**
     * Robust size: a bbox built from the middle ([TRIM] .. 1-[TRIM]) of each
     * axis's sorted coordinates, so a single stray point barely moves the
     * center or the size. With fewer than 40 points it is the plain bbox.
     */
    private fun robustBounds(points: List<Point>): Rect {
        if (points.size < 40) return Rect.of(points)
        val xs = points.map { it.x }.sorted()
        val ys = points.map { it.y }.sorted()
        // Never trimming fewer than one point per side means a single stray point is always
        // dropped. With 100 points, k is 4 and the box spans xs[4] to xs[95].
        val k = (points.size * TRIM).toInt().coerceAtLeast(1)
        return Rect(xs[k], ys[k], xs[xs.size - 1 - k], ys[ys.size - 1 - k])
    }

    /**
     * For [Level.ALONE], reports size and placement faults and rescales and
     * moves the drawing onto the model's bounds, within the profile's limits.
     */
    private fun align(strokes: List<List<Point>>, issues: MutableList<Issue>): List<List<Point>> {
        if (target.level != Level.ALONE) return strokes
        val me = robustBounds(strokes.flatten())
        val ref = referenceBounds
        // A flat drawing, such as a single horizontal line, has no usable height to divide by, so
        // it is graded unaligned.
        if (me.height <= 1e-3f || ref.height <= 1e-3f) return strokes

        val ratio = me.height / ref.height
        when {
            ratio > profile.scaleMax -> issues += Issue.TooBig
            ratio < profile.scaleMin -> issues += Issue.TooSmall
        }

        // The clamp bounds are the inverses of the size limits, so a drawing outside them is only
        // rescaled as far as the limit. With scaleMax 1.5, a drawing twice the model height wants
        // scale 0.5 but gets about 0.667 and stays visibly too big.
        val scale = (ref.height / me.height).coerceIn(1f / profile.scaleMax, 1f / profile.scaleMin)
        // The drawing is scaled about its own center, so this shift maps that center onto the
        // model's center and is the real misplacement. It is tested against the offset limit
        // before clamping, so OffBaseline reflects it.
        val cx = ref.centerX - me.centerX
        val cy = ref.centerY - me.centerY
        val xt = profile.translateMax * ref.height
        if (abs(cy) > xt) issues += Issue.OffBaseline

        // The shift is clamped, so a badly misplaced drawing is not pulled all the way back.
        val clampX = 1.5f * xt
        // Sideways drift is tolerated 1.5 times more than vertical drift, which is measured
        // against the baseline.
        val tx = cx.coerceIn(-clampX, clampX)
        val ty = cy.coerceIn(-xt, xt)
        return strokes.map { s ->
            s.map { Point(me.centerX + (it.x - me.centerX) * scale + tx,
                me.centerY + (it.y - me.centerY) * scale + ty) }
        }
    }

    /** The ring on screen and the "missed" dots sit on this circle. */
    private val nearRadius get() = max(target.coverageRadius * 1.5f, xHeight * 0.25f)

    // -- coverage and direction -------------------------------------------

    /** A point counts for a stroke only while nothing else is closer. */
    private fun visit(referenceIndex: Int, polys: List<Polyline>): Visit {
        val stroke = target.strokes[referenceIndex]
        val points = mutableListOf<Point>()
        val along = mutableListOf<Float>()
        val near = nearRadius
        for (p in polys.asSequence().flatMap { it.points }) {
            if (stroke.nearestDistance(p) > near) continue
            // Each point is credited only to the reference stroke nearest to it, so where strokes
            // cross, one drawn point never counts twice.
            if (target.nearestStroke(p) != referenceIndex) continue
            points += p
            along += stroke.nearestPosition(p)
        }
        return Visit(along, points, target.coverageOf(referenceIndex, points))
    }

    /**
     * Mean distance from the resampled drawing to the model outline, in x-heights.
     */
    private fun shapeOf(polys: List<Polyline>): Float {
        val pts = polys.flatMap { it.resample(64) }
        // An empty sample gives the worst possible error, so no star condition can pass.
        if (pts.isEmpty()) return Float.MAX_VALUE
        val mean = (pts.sumOf { target.outline.nearestDistance(it).toDouble() } / pts.size).toFloat()
        return mean / xHeight
    }

    /**
     * Share of the model checkpoints that some drawn point came within the
     * coverage radius of.
     */
    private fun coverageOf(polys: List<Polyline>): Float {
        val pts = polys.flatMap { it.points }
        val total = target.checkpoints.sumOf { it.size }
        // With no checkpoints or no drawn points, coverage is 0 and nothing is divided by zero.
        if (total == 0 || pts.isEmpty()) return 0f
        val hit = target.checkpoints.sumOf { pl -> pl.count { cp ->
            pts.any { GlyphGeometry.dist(it, cp) <= target.coverageRadius }
        } }
        return hit.toFloat() / total
    }

    // -- strokes, shape, direction ----------------------------------------

    private fun checkStrokes(visits: List<Visit>, polys: List<Polyline>, issues: MutableList<Issue>) {
        visits.forEachIndexed { i, v ->
            when {
                // With a single stroke, low coverage is incomplete rather than missing.
                target.strokeCount > 1 && v.coverage < 0.30f -> issues += Issue.StrokeMissing(i)
                // The when stops at the first match, so a stroke reported missing is not also
                // reported incomplete. Incomplete can still be added once per stroke.
                v.coverage < 0.85f -> issues += Issue.Incomplete
            }
        }
        polys.forEachIndexed { i, p ->
            // A drawn line is extra when too few of its points lie near the model outline.
            val near = p.points.count { target.outline.nearestDistance(it) <= nearRadius }
            // A line needs at least 35% of its points within nearRadius of the outline to avoid
            // counting as extra.
            if (near < p.points.size * 0.35f) issues += Issue.StrokeExtra(i)
        }
    }

    private fun checkSmoothness(polys: List<Polyline>, issues: MutableList<Issue>) {
        val turning = polys.sumOf { turning(it).toDouble() }.toFloat()
        val expected = target.strokes.sumOf { turning(it).toDouble() }.toFloat()
        // Nearly straight model strokes give no meaningful ratio, so smoothness is not judged.
        if (expected <= 1e-3f) return
        val ratio = turning / expected
        if (ratio < 0.55f) issues += Issue.TooAngular
        if (ratio > 2.2f) issues += Issue.TooWavy
    }

    /** Total absolute turning angle, in radians, along the resampled line. */
    private fun turning(line: Polyline): Float {
        val points = line.resample(64)
        var sum = 0f
        // Lines with fewer than three samples have no interior point and turn by 0.
        for (i in 1 until points.size - 1) {
            val ax = points[i].x - points[i - 1].x
            val ay = points[i].y - points[i - 1].y
            val bx = points[i + 1].x - points[i].x
            val by = points[i + 1].y - points[i].y
            val la = GlyphGeometry.dist(points[i - 1], points[i])
            val lb = GlyphGeometry.dist(points[i], points[i + 1])
            // Skip zero-length segments, which have no direction.
            if (la <= 1e-5f || lb <= 1e-5f) continue
            // Rounding can push the cosine slightly past ±1, where acos returns NaN.
            val cos = ((ax * bx + ay * by) / (la * lb)).coerceIn(-1f, 1f)
            sum += acos(cos)
        }
        return sum
    }

    private fun stars(shapeError: Float, coverage: Float, match: Float, issues: List<Issue>): Int {
        val strayInk = issues.any { it is Issue.StrokeMissing || it is Issue.StrokeExtra }
        return if (target.level == Level.ALONE) {
            when {
                // ALONE also has to clear the silhouette match bar for each star.
                match >= profile.threeStarMatch && shapeError < profile.threeStarShape &&
                    coverage > profile.threeStarCoverage && !strayInk -> 3
                match >= profile.twoStarMatch && shapeError < profile.twoStarShape &&
                    coverage > profile.twoStarCoverage && !strayInk -> 2
                // One star drops the stray-ink requirement and allows 1.3 times the two-star shape
                // error.
                match >= profile.oneStarMatch && coverage > profile.oneStarCoverage &&
                    shapeError < profile.twoStarShape * 1.3f -> 1
                else -> 0
            }
        } else {
            when {
                shapeError < profile.threeStarShape && coverage > profile.threeStarCoverage && !strayInk -> 3
                shapeError < profile.twoStarShape && coverage > profile.twoStarCoverage && !strayInk -> 2
                coverage > profile.oneStarCoverage &&
                    shapeError < profile.twoStarShape * 1.3f -> 1
                else -> 0
            }
        }
    }

    private data class Visit(val positions: List<Float>, val points: List<Point>, val coverage: Float)

    private companion object {
        const val BRUSH = 0.12f
        const val MAX_STRAY = 0.12f
        const val STRAY_DISTANCE = 0.25f
    }
}
